package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checkbox list of items to mail. Selection is tracked by id in a HashSet, so duplicate ids count
 * once.
 */
public class MailWawaAdapter extends BaseAdapter {
    private List<UserWAWABean.DataBean.ListBean> wawas;
    private Set<String> selectedIds = new HashSet<>();
    private Set<String> boundIds = new HashSet<>();

    public MailWawaAdapter(List<UserWAWABean.DataBean.ListBean> wawas) {
        this.wawas = wawas;
    }

    /**
     * Returns the live set, not a copy. Later checks and binds keep changing it.
     */
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getCount() {
        return Checks.isEmpty(wawas) ? 0 : wawas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_apple_mail_wawa, null);
        }

        CheckBox selectedView = view.findViewById(R.id.cb_item_apple_wawa);
        ImageView wawaImageView = view.findViewById(R.id.iv_item_apple_wawa_pic);
        TextView wawaNameView = view.findViewById(R.id.tv_item_apple_wawa_name);
        final UserWAWABean.DataBean.ListBean bean = wawas.get(position);
        // The first bind of a row adds its id, so every row that has been shown counts as selected
        // until its box is unchecked; a later bind keeps the user's choice.
        if (boundIds.add(bean.id)) {
            selectedIds.add(bean.id);
        }
        // The box shows this row's selection; the old listener is dropped first so that setting it
        // does not change the row previously bound to this view.
        selectedView.setOnCheckedChangeListener(null);
        selectedView.setChecked(selectedIds.contains(bean.id));
        // The listener is replaced on each bind, so a recycled checkbox updates the id of the row
        // currently bound to it.
        selectedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(bean.id);
                } else {
                    selectedIds.remove(bean.id);
                }
            }
        });
        wawaNameView.setText(bean.name);
        ImageLoader.getInstance().loadImage(parent.getContext(), bean.pic, wawaImageView, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_TYPE, 0.0F);
        return view;
    }
}
