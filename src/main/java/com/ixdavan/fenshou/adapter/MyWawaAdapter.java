/*
 * Binds a list of the user's items to a RecyclerView. Each row inflates item_my_wawa and loads the
 * item's picture into its ImageView, cropped to a circle. Tapping the picture asks the host
 * activity to open the detail screen with the item's id. The activity serves both as the
 * image-loading context and as the launcher of the next screen.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

/**
 * Shows the user's items from list, one image per row; tapping an image opens WAWAInfoActivity for
 * that item.
 */
public class MyWawaAdapter extends RecyclerView.Adapter<MyWawaAdapter.WawaViewHolder> {

    private final List<UserWAWABean.DataBean.ListBean> list;
    private final BaseActivity activity;

    public MyWawaAdapter(List<UserWAWABean.DataBean.ListBean> list, BaseActivity activity) {
        // The caller's list is kept as is, so a caller that changes it must notify this adapter
        // itself.
        this.list = list;
        this.activity = activity;
    }

    @Override
    public WawaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the size attributes on the layout's root are dropped and
        // the RecyclerView supplies default layout params.
        View view = View.inflate(parent.getContext(), R.layout.item_my_wawa, null);
        return new WawaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WawaViewHolder holder, int position) {
        // bean is final so the click handler keeps the item bound at this position.
        final UserWAWABean.DataBean.ListBean bean = list.get(position);

        // The same placeholder is shown while loading and when the load fails; TRANSFORM_CIRCLE
        // makes ImageLoader crop the picture to its centred circle.
        ImageLoader.getInstance().load(activity, bean.pic, holder.image, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.TRANSFORM_CIRCLE, 0);
        // A new listener is set on every bind, replacing the one from the holder's previous
        // position, so a recycled row opens the item it now shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // WAWAInfoActivity receives the item under the key "id".
                bundle.putString("id", bean.id);
                activity.startActivity(WAWAInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows whenever Checks.isEmpty(list) holds; otherwise one row per element.
        return Checks.isEmpty(list) ? 0 : list.size();
    }

    /**
     * Keeps the row's ImageView so it is looked up once per inflated view rather than on every
     * bind.
     */
    class WawaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public WawaViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivsc_item_mywawa);
        }
    }
}
