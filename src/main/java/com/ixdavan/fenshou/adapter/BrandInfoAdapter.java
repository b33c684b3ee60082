/*
 * Fills the horizontal item strip inside each brand series row, showing an item's name, count and
 * image. Each cell is bound in bindHolder, and tapping it opens WAWAANewctivity with the item's id
 * under "roomid". The list and BrandActivity come from BrandAdapter, which builds a new instance
 * of this adapter at every row bind.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.BrandActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

/**
 * Package-private, since only the brand row adapter in this package creates it.
 */
class BrandInfoAdapter extends RecyclerView.Adapter<BrandInfoAdapter.BrandInfoHolder> {
    private final BrandActivity activity;
    /**
     * Read as passed; may be null.
     */
    private final List<BrandBean.BrandData.BrandSeries.BrandSeriesItem> items;

    public BrandInfoAdapter(BrandActivity activity, List<BrandBean.BrandData.BrandSeries.BrandSeriesItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public BrandInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BrandInfoHolder holder, int position) {

        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives no cells, so bindHolder never indexes into it.
        return items == null ? 0 : items.size();
    }


    public BrandInfoHolder createItemHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ size attributes are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_item_brand_info, null);
        return new BrandInfoHolder(view);
    }


    public void bindHolder(BrandInfoHolder holder, final int position) {
        // Captured as final so the click listener opens the item of this bind.
        final BrandBean.BrandData.BrandSeries.BrandSeriesItem item = items.get(position);

        holder.nameText.setText(item.itemName);
        // For a count of "3" the text reads " x3".
        holder.goldText.setText(" x" + item.count);
        ImageLoader.getInstance().load(
                activity,
                item.itemImage,
                holder.itemImage,
                R.mipmap.placeholder,
                R.mipmap.placeholder,
                ImageLoader.DEFAULT_OPTIONS,
                0);
        // The whole cell is the tap target, and the listener is replaced on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item id is sent under the same "roomid" key RoomListAdapter and
                // SimilarRoomAdapter use for WAWAANewctivity.
                bundle.putString("roomid", String.valueOf(item.itemId));
                activity.startActivity(WAWAANewctivity.class, bundle);
            }
        });
    }


    class BrandInfoHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the inherited itemView field but holds the same view, set in the constructor.
         */
        private final View itemView;
        private final ImageView itemImage;
        private final TextView nameText;
        private final TextView goldText;

        public BrandInfoHolder(View view) {
            super(view);
            itemView = view;
            goldText = (TextView) view.findViewById(R.id.tv_item_rand_info_gold);
            itemImage = (ImageView) view.findViewById(R.id.iv_item_brand_info);
            nameText = (TextView) view.findViewById(R.id.tv_brand_info_name);
        }
    }


}
