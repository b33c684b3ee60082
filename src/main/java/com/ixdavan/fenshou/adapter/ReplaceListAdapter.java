/*
 * Backs a ListView of payment records. Each row shows the helping payer's avatar and nickname, the
 * creation time and the total_fee value. setList replaces the data and appendList adds another
 * batch to the current list, and both redraw. getCount reports zero until setList has been called.
 */
package com.ixdavan.fenshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.ReplaceListBean;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

public class ReplaceListAdapter extends BaseAdapter {
    private List<ReplaceListBean.DataBean.ListBean> list;
    private Context context;

    public ReplaceListAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReplaceViewHolder holder;
        // Row views are looked up once per inflation and kept in the tag, so recycled rows reuse
        // them.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_replace_list_layout, viewGroup, false);
            holder = new ReplaceViewHolder();
            holder.header = (ImageView) view.findViewById(R.id.iv_replace_header);
            holder.nickname = (TextView) view.findViewById(R.id.iv_replace_nickname);
            holder.dateView = (TextView) view.findViewById(R.id.iv_replace_date);
            holder.moneyView = (TextView) view.findViewById(R.id.iv_replace_money);
            view.setTag(holder);
        } else {
            holder = (ReplaceViewHolder) view.getTag();
        }
        ReplaceListBean.DataBean.ListBean bean = list.get(position);
        // Uses the constructor's context, and shows the user_header image while loading and when
        // the avatar fails to load.
        ImageLoader.getInstance().load(context, bean.helppayuserheader, holder.header, R.mipmap.user_header, R.mipmap.user_header, ImageLoader.TRANSFORM_CENTER_CROP, 0);
        holder.nickname.setText(bean.helppayusernick);
        holder.dateView.setText(bean.createTime);
        // The amount is shown exactly as the bean holds it, with no formatting.
        holder.moneyView.setText(bean.total_fee);
        return view;
    }


    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list object given to setList, so the caller's list grows. setList must come
     * first.
     */
    public void appendList(List list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private static class ReplaceViewHolder {
        private ImageView header;
        private TextView nickname;
        private TextView dateView;
        private TextView moneyView;
    }

}
