/*
 * Shows each brand series as a single clickable image in a RecyclerView. It takes a whole
 * BrandData and indexes its series list; tapping an image opens BrandInfoActivity with that series
 * serialized under "data". Creation and binding go through createItemHolder and bindHolder.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.BrandInfoActivity;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.view.ImageViewSubClass;

/**
 * 品牌列表
 */

public class FindBrandAdapter extends RecyclerView.Adapter<FindBrandAdapter.FindBrandHolder> {


    /**
     * May be null; when set, its series list must be non-null, since the count and binds read it
     * directly.
     */
    private final BrandBean.BrandData brandData;
    /**
     * Context for image loading and the starter for the detail screen.
     */
    private final BaseActivity activity;

    public FindBrandAdapter(BrandBean.BrandData brandData, BaseActivity activity) {
        this.brandData = brandData;
        this.activity = activity;
    }

    @Override
    public FindBrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FindBrandHolder holder, int position) {

        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null brandData gives no rows, but a non-null one with a null series list throws here.
        return brandData == null ? 0 : brandData.series.size();
    }


    public FindBrandHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout_ sizes while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_find_brand,
                parent,
                false
        );
        return new FindBrandHolder(view);
    }


    public void bindHolder(FindBrandHolder holder, int position) {
        // Captured as final so the listener opens this bind's series.
        final BrandBean.BrandData.BrandSeries series = brandData.series.get(position);
        // Only the image is the tap target; the listener is replaced on each bind.
        holder.brandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the same "data" key as BrandAdapter, so BrandInfoActivity gets a series
                // either way.
                bundle.putSerializable("data", series);
                activity.startActivity(
                        BrandInfoActivity.class, bundle
                );
            }
        });
        ImageLoader.getInstance().load(
                activity,
                series.image,
                holder.brandImage,
                R.mipmap.placeholder,
                R.mipmap.placeholder,
                ImageLoader.DEFAULT_OPTIONS,
                0
        );
    }

    class FindBrandHolder extends RecyclerView.ViewHolder {
        private final ImageViewSubClass brandImage;

        public FindBrandHolder(View view) {
            super(view);
            brandImage = (ImageViewSubClass) view.findViewById(R.id.ivsc_item_find_brand);
        }
    }
}
