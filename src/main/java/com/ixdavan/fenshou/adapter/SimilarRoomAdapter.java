/*
 * Shows rooms similar to the current one, each with a cover image and a state label. Tapping an
 * image opens WAWAANewctivity with that room's id under "roomid" and then finishes the current
 * activity. Holders are SimilarRoomHolder, created and bound through createItemHolder and
 * bindHolder.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.SimilarLists;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

public class SimilarRoomAdapter extends RecyclerView.Adapter<SimilarRoomHolder> {

    /**
     * Read as passed; null or empty gives no rows.
     */
    private List<SimilarLists.DataBean.ListBean> rooms;
    /**
     * Starts the new room screen and is finished after it.
     */
    private BaseActivity activity;
    public SimilarRoomAdapter(List<SimilarLists.DataBean.ListBean> rooms, BaseActivity activity) {
        this.rooms = rooms;
        this.activity = activity;
    }

    @Override
    public SimilarRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SimilarRoomHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Checks.isEmpty guards both null and empty, so bindHolder never runs on a missing list.
        return Checks.isEmpty(rooms) ? 0 : rooms.size();
    }


    public SimilarRoomHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout_ sizes without attaching
        // the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_wawa_identical,
                parent,
                false);
        return new SimilarRoomHolder(view);
    }


    public void bindHolder(SimilarRoomHolder holder, int position) {
        // Captured as final so the listener opens this bind's room.
        final SimilarLists.DataBean.ListBean room = rooms.get(position);

        // Only the exact value "play" gives the in-game label; anything else, null included, gives
        // the idle label, because equals is called on the literal.
        holder.stateText.setText(("play".equals(room.roomStatus) ? "游戏中" : "空闲中"));

        // Loads with the holder view's own context.
        ImageLoader.getInstance().load(
                holder.itemView.getContext(),
                room.pic,
                holder.image,
                R.mipmap.placeholder,
                R.mipmap.placeholder,
                ImageLoader.DEFAULT_OPTIONS,
                0
        );
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("roomid", String.valueOf(room.id));
                activity.startActivity(WAWAANewctivity.class, bundle);
                // Finishing after the start closes the current room screen, so back does not
                // return to it.
                activity.finish();
            }
        });
    }


}
