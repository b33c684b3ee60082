/*
 * Holds the single image view of a payment option row, found once when the row is created so
 * binding does not search the layout again.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixdavan.fenshou.R;

public class PayConfigViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public PayConfigViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.iv_pay_config_image);
    }
}
