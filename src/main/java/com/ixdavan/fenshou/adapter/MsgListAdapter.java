/*
 * Backs a ListView of messages, each showing a title, a date and the content, with at most one row
 * expanded at a time. selectedPosition holds the expanded row's index. Tapping a row's area
 * toggles that index and redraws the whole list. getView then draws that row's content over
 * several lines with an up arrow, and every other row on one line with a down arrow. A jump link
 * on each row opens a screen chosen by the message type. setList replaces the data and appendList
 * adds to it, and both trigger a redraw.
 */
package com.ixdavan.fenshou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.MsgListBean;
import com.ixdavan.fenshou.ui.activity.GoldDetailedActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private List<MsgListBean.DataBean.ListBean> list;
    /**
     * A value of -1 means no row is expanded. It is a list index, so after setList or appendList
     * it still points at the same index, even if a different message now sits there.
     */
    private int selectedPosition = -1;//选中的位置
    private Context context;

    public MsgListAdapter(Context context) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MsgViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_msg_listview, viewGroup, false);
            holder = new MsgViewHolder();
            holder.area = (LinearLayout) view.findViewById(R.id.layout_showArea);
            holder.titleView = (TextView) view.findViewById(R.id.tv_item_msgadapter_title);
            holder.contentView = (TextView) view.findViewById(R.id.tv_item_msgadapter);
            holder.date = (TextView) view.findViewById(R.id.tv_item_msgadapter_date);
            holder.arrow = (ImageView) view.findViewById(R.id.tv_item_arraw);
            holder.jumpView = (TextView) view.findViewById(R.id.tv_notice_jump);
            view.setTag(holder);
        } else {
            holder = (MsgViewHolder) view.getTag();
        }

        // The list must have been set by now; while it is null getCount returns 0, so getView is
        // not asked for rows.
        MsgListBean.DataBean.ListBean bean = list.get(position);
        holder.titleView.setText(bean.title);
        holder.date.setText(bean.createTime);
        holder.contentView.setText(bean.content);
        holder.jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read when the link is tapped, not when the row is bound. Types "101"
                // and "102" both open GoldDetailedActivity, "201" opens TaskActivity, and "301"
                // opens WAWAInfoActivity with jumpid passed under "id". Any other type value does
                // nothing.
                switch (list.get(position).type) {
                    case "101":
                    case "102":
                        context.startActivity(new Intent(context, GoldDetailedActivity.class));
                        break;
                    case "201":
                        context.startActivity(new Intent(context, TaskActivity.class));
                        break;
                    case "301":
                        Bundle bundle = new Bundle();
                        bundle.putString("id",list.get(position).jumpid);
                        context.startActivity(new Intent(context,WAWAInfoActivity.class).putExtras(bundle));

                        break;
                }
            }
        });
        // The tag carries the index of the row this view is showing right now, so the click
        // handler reads the correct position even after the view is recycled.
        holder.area.setTag(position);
        // Both branches set the line mode and the arrow, because a recycled view still carries the
        // previous row's expanded or collapsed look.
        if (selectedPosition == position) {
            holder.contentView.setSingleLine(false);
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
        } else {
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.contentView.setSingleLine(true);
        }

        // Tapping an item expands it, tapping it again collapses it
        holder.area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with selectedPosition 2, tapping row 2 sets it to -1 and collapses the
                // row. Tapping row 5 instead sets it to 5, and on redraw row 2 collapses while row
                // 5 expands.
                int pos = (int) view.getTag();
                if (pos == selectedPosition)
                    selectedPosition = -1;
                else
                    selectedPosition = pos;
                MsgListAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }


    /**
     * The caller's list object is kept, not copied, so a later appendList adds into that same
     * object.
     */
    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Requires setList to have been called first, because it adds into the list held from that
     * call.
     */
    public void appendList(List list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private static class MsgViewHolder {
        private TextView titleView;
        private TextView contentView;
        public TextView date;
        private LinearLayout area;
        public ImageView arrow;
        private TextView jumpView;
    }

}
