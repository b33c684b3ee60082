/*
 * Holds the state label and cover image of one similar room row, looked up once when the holder is
 * built. SimilarRoomAdapter binds into these fields.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

class SimilarRoomHolder extends RecyclerView.ViewHolder {
    /**
     * Hides the inherited itemView field but holds the same view.
     */
    public View itemView;
    public TextView stateText;
    public ImageView image;

    public SimilarRoomHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        stateText = itemView.findViewById(R.id.tv_item_identical_state);
        image = itemView.findViewById(R.id.iv_item_identical);
    }
}
