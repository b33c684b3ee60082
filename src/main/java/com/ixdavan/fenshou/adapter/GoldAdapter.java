/*
 * Lists gold changes in a BaseAdapter, showing each record's title, time and signed amount.
 * getView colours the amount by the sign in its text and restores the layout's own colour when
 * there is no sign. A recycled row keeps that original colour in its tag, set once when the row is
 * inflated.
 */
package com.ixdavan.fenshou.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.GoldListBean;
import com.ixdavan.fenshou.util.Checks;

import java.util.List;

/**
 * 金币变化记录
 */

public class GoldAdapter extends BaseAdapter {
    /**
     * Public and read on every getView call; a null or empty list gives no rows.
     */
    public List<GoldListBean.DataBean.ListBean> items;

    public GoldAdapter(List<GoldListBean.DataBean.ListBean> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return Checks.isEmpty(items) ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag is set only here, on a fresh row, so a recycled row still holds the layout's
        // colour rather than the red or green set for an earlier record.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_gold_info, null);
            // The amount's own colour, for a count with neither sign.
            convertView.setTag(((TextView) convertView.findViewById(R.id.tv_item_gold_gold)).getTextColors());
        }
        GoldListBean.DataBean.ListBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_gold_info_name)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.tv_item_gold_info_time)).setText(bean.time);
        // Must not be null, since contains is called on it.
        String count = bean.count;
        TextView amountView = (TextView) convertView.findViewById(R.id.tv_item_gold_gold);
        // "+" colours the amount red and "-" colours it green. A count with neither sign gets the
        // view's own colour back.
        if (count.contains("+")) {
            // "+" is checked first, so "+20" is red, "-5" is green and "20" keeps the stored
            // colour.
            amountView.setTextColor(Color.RED);
        } else if (count.contains("-")) {
            amountView.setTextColor(0xff00e000);
        } else {
            // Without this reset a recycled row would keep the red or green of its earlier record.
            amountView.setTextColor((ColorStateList) convertView.getTag());
        }
        amountView.setText(count);
        return convertView;
    }

}
