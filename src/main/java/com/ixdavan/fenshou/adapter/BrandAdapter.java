/*
 * Shows brand series as vertical rows, each with an image, title, description, an underlined link,
 * and a nested horizontal list of that series' items. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createItemHolder and bindHolder. bindHolder wires two taps:
 * the row area opens BrandInfoActivity with the whole series under "data", and the link opens
 * WebActivity with the series url under "url". The nested list is filled by a BrandInfoAdapter
 * over series.items, sharing the same BrandActivity.
 */
package com.ixdavan.fenshou.adapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.BrandActivity;
import com.ixdavan.fenshou.ui.activity.BrandInfoActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.view.ImageViewSubClass;

import java.util.List;

/**
 * 厂商列表的列表Adapter
 */

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {
    /**
     * Serves as the context for image loading and dividers, and starts screens through its
     * startActivity(Class, Bundle).
     */
    private final BrandActivity activity;
    /**
     * Kept as the list passed in and read at every count and bind, so the caller's changes to it
     * show on the next refresh.
     */
    private final List<BrandBean.BrandData.BrandSeries> brands;

    public BrandAdapter(BrandActivity activity, List<BrandBean.BrandData.BrandSeries> brands) {
        this.activity = activity;
        this.brands = brands;
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BrandHolder holder, int position) {

        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is bound and bindHolder never reads the null
        // list.
        return brands == null ? 0 : brands.size();
    }


    public BrandHolder createItemHolder(final ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout_ size attributes are not applied
        // against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_brand_adapter, null);
        return new BrandHolder(view);
    }


    public void bindHolder(BrandHolder holder, final int position) {

        // Captured as final so both click listeners below open the series of this bind, not
        // whatever the holder shows later.
        final BrandBean.BrandData.BrandSeries series = brands.get(position);

        // setOnClickListener replaces the previous listener, so a recycled holder opens the series
        // it now shows.
        holder.allArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Can go into the Bundle because BrandSeries and its nested item class are
                // Serializable.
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
        holder.nameText.setText(series.title);
        holder.docText.setText(series.description);
        holder.moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        holder.moreText.getPaint().setAntiAlias(true);  //抗锯齿
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", series.url);
                activity.startActivity(
                        WebActivity.class,
                        bundle
                );
            }
        });
        // Each bind gives the nested list its own horizontal layout manager and a new adapter for
        // this row's items; the divider between the items is added once per holder.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemList.setLayoutManager(linearLayoutManager);
        // A recycled holder comes back here with its decoration still attached, so without this
        // check every rebind would stack one more divider.
        if (holder.itemList.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
            holder.itemList.addItemDecoration(dividerItemDecoration);
        }

        // A null series.items gives an empty nested list, since BrandInfoAdapter counts null as
        // zero.
        BrandInfoAdapter adapter = new BrandInfoAdapter(activity, series.items);

        holder.itemList.setAdapter(adapter);
    }


    /**
     * Looks up every child view once, so binding only sets data and listeners.
     */
    class BrandHolder extends RecyclerView.ViewHolder {
        private final View allArea;
        private ImageViewSubClass brandImage;
        private TextView nameText;
        private TextView docText;
        private TextView moreText;
        private RecyclerView itemList;

        public BrandHolder(View view) {
            super(view);
            allArea = view.findViewById(R.id.tv_brand_all);
            brandImage = (ImageViewSubClass) view.findViewById(R.id.ivsc_brand_image);
            nameText = (TextView) view.findViewById(R.id.tv_brand_name);
            docText = (TextView) view.findViewById(R.id.tv_brand_doc);
            moreText = (TextView) view.findViewById(R.id.tv_brand_info_more);
            itemList = (RecyclerView) view.findViewById(R.id.rv_item_brand);
        }

    }
}
