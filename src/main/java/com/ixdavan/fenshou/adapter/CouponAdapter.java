/*
 * Lists coupons in a ListView-style BaseAdapter, showing an end time and a face value for each.
 * getView reuses a recycled row when one is passed and fills it from the coupon at that position.
 */
package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.GetYouhuiListBean;
import com.ixdavan.fenshou.util.Checks;

import java.util.List;

/**
 * 我的优惠券列表
 */

public class CouponAdapter extends BaseAdapter {
    /**
     * Read on each getView call; a null or empty list gives no rows.
     */
    private List<GetYouhuiListBean.DataBean.ListBean> coupons;

    public CouponAdapter(List<GetYouhuiListBean.DataBean.ListBean> data) {
        this.coupons = data;
    }

    @Override
    public int getCount() {
        // With an empty result getView is never called, so coupons.get is never reached on a null
        // list.
        return Checks.isEmpty(coupons) ? 0 : coupons.size();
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
        // Inflated only when no recycled row is given; a reused row just has its texts
        // overwritten.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_coupon, null);
        }
        GetYouhuiListBean.DataBean.ListBean bean = coupons.get(position);
        TextView timeText = ((TextView) convertView.findViewById(R.id.tv_coupon_time));
        TextView faceValueText = ((TextView) convertView.findViewById(R.id.tv_coupon_face_value));
        timeText.setText(bean.getEndtime());
        // The amount is joined with the currency suffix, so 10 shows as "10元".
        faceValueText.setText(bean.getJine() + "元");
        return convertView;
    }
}
