/*
 * Finds the views of one item_wawa row once per holder, so WawaAdapter's binds reuse them. On each
 * bind the adapter sets the text, cover image and, from the room status, the state text, the
 * gameStateLayout background and stateIcon, so a recycled holder never keeps another room's badge.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

class WawaViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public TextView nameView, priceView, stateText, audienceView;
    public ImageView imageView, stateIcon;
    public View gameStateLayout;
    public WawaViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        nameView = itemView.findViewById(R.id.tv_wawa_name);
        imageView = itemView.findViewById(R.id.iv_wawa_image);
        priceView = itemView.findViewById(R.id.tv_wawa_price);
        stateText = itemView.findViewById(R.id.tv_wawa_state);
        stateIcon = itemView.findViewById(R.id.iv_wawa_state);
        audienceView = itemView.findViewById(R.id.tv_wawa_room_audience);
        gameStateLayout = itemView.findViewById(R.id.ll_game_state);
    }
}
