/*
 * Shows a list of images, loading each InfoImageBean's url into one ImageView per row. Binding
 * uses the application instance as the image loading context, and a room_bottom_icon placeholder
 * stands in for the image.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.InfoImageBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.ArrayList;

public class InfoImageAdapter extends RecyclerView.Adapter<InfoImageAdapter.InfoImageHolder> {
    /**
     * Read as passed; null or empty gives no rows.
     */
    private ArrayList<InfoImageBean> images;

    public InfoImageAdapter(ArrayList<InfoImageBean> images) {
        this.images = images;
    }

    @Override
    public InfoImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(InfoImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return Checks.isEmpty(images) ? 0 : images.size();
    }

    public InfoImageHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout_ sizes without attaching
        // the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wawa_info_image, parent, false);
        return new InfoImageHolder(view);
    }

    public void bindHolder(InfoImageHolder holder, int position) {
        // The application context is used because the adapter holds no activity.
        ImageLoader.getInstance().load(
                MyApp.getInstance(),
                images.get(position).url,
                holder.image,
                R.mipmap.room_bottom_icon,
                R.mipmap.room_bottom_icon,
                ImageLoader.DEFAULT_OPTIONS,
                0);
    }

    class InfoImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        /**
         * Looks up the image view once per holder, so binding only starts a load.
         */
        InfoImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_wawainfo_image);

        }
    }
}
