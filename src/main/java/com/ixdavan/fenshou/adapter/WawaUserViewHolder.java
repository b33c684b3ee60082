/*
 * Finds the views of one item_user_wawa row once, when the holder is made, so each bind in
 * WawaUserAdapter reuses them without searching again. The adapter sets videoIcon's visibility and
 * click listener on every bind, since a recycled holder keeps the previous item's state.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

class WawaUserViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public TextView nameView, timeView;
    public ImageView image,videoIcon;
    public WawaUserViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        nameView = itemView.findViewById(R.id.tv_user_wawa_name);
        timeView = itemView.findViewById(R.id.tv_user_wawa_time);
        image = itemView.findViewById(R.id.iv_user_wawa_image);
        videoIcon = itemView.findViewById(R.id.iv_user_video);
    }
}
