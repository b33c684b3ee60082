/*
 * Shows rooms from a WAWABean in a RecyclerView: toy name, price, a playing or idle badge, watcher
 * count and cover image. Tapping a room opens WAWAANewctivity with its id under "roomid". setData
 * swaps in a new bean and redraws every row.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

public class WawaAdapter extends RecyclerView.Adapter
{

    private BaseActivity activity;
    private WAWABean data;

    public WawaAdapter(WAWABean data, BaseActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from createHolder, so onBindViewHolder's cast to WawaViewHolder
        // holds.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WawaViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Null data or an empty list gives zero items.
        return (data == null || Checks.isEmpty(data.data.list)) ? 0 : data.data.list.size();
    }

    public WawaViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wawa, parent, false);
        return new WawaViewHolder(root);
    }

    public void bindHolder(WawaViewHolder holder, final int position) {
        final WAWABean.DataBean.ListBean item = data.data.list.get(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The numeric id is sent as a string, e.g. 15 becomes "15".
                bundle.putString("roomid", String.valueOf(item.id));
                activity.startActivity(WAWAANewctivity.class, bundle);
            }
        });
        holder.nameView.setText(item.toyname);
        // Price is prefixed with "x", e.g. 20 shows as "x20".
        holder.priceView.setText("x" + item.price);
        // Only the exact status "play" selects the playing text, background and icon; any other
        // value, null included, shows idle.
        holder.stateText.setText("play".equals(item.status) ? "游戏中" : "空闲中");
        holder.gameStateLayout.setBackgroundResource("play".equals(item.status) ? R.drawable.shape_room_state_normal : R.drawable.shape_room_state_idle);
        holder.stateIcon.setImageResource("play".equals(item.status) ? R.mipmap.normal : R.mipmap.idle);
        // e.g. opened 8 shows "8人在围观".
        holder.audienceView.setText(item.opened + "人在围观");
        ImageLoader.getInstance().loadImage(holder.root.getContext(), data.data.list.get(position).cover_image, holder.imageView, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_TYPE, 0.0F);
    }

    public void setData(WAWABean data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
