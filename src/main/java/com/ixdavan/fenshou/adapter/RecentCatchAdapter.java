/*
 * Lists recent catches, each showing a time, a nickname and a head image loaded with HEAD_OPTIONS.
 * Tapping a row opens UserInfoActivity through a plain Intent carrying the user id, head image and
 * nickname as extras. Creation and binding go through createItemHolder and bindHolder, and the
 * BaseActivity serves as both the image loading context and the screen starter.
 */
package com.ixdavan.fenshou.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.RecentCatchBean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

public class RecentCatchAdapter extends RecyclerView.Adapter<RecentCatchAdapter.RecentCatchHolder> {
    private BaseActivity activity;
    /**
     * Read as passed; null or empty gives no rows.
     */
    private List<RecentCatchBean.DataBean.ListBean> items;

    public RecentCatchAdapter(List<RecentCatchBean.DataBean.ListBean> items, BaseActivity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecentCatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecentCatchHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Checks.isEmpty guards both null and empty, so bindHolder never runs on a missing list.
        return Checks.isEmpty(items) ? 0 : items.size();
    }


    public RecentCatchHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout_ sizes without attaching
        // the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_wawa_lately,
                parent,
                false
        );
        return new RecentCatchHolder(view);
    }


    public void bindHolder(RecentCatchHolder holder, int position) {
        // Captured as final so the listener sends this bind's user.
        final RecentCatchBean.DataBean.ListBean item = items.get(position);
        holder.timeText.setText(item.time);
        holder.nicknameText.setText(item.nick);
        // HEAD_OPTIONS rather than DEFAULT_OPTIONS, unlike the other lists here.
        ImageLoader.getInstance().load(
                activity,
                item.header,
                holder.headImage,
                R.mipmap.placeholder,
                R.mipmap.placeholder,
                ImageLoader.HEAD_OPTIONS,
                0
        );
        // The whole row is the tap target, and the listener is replaced on each bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_code", item.userid);
                bundle.putString("head", item.header);
                bundle.putString("nickname", item.nick);
                // Uses the standard startActivity(Intent), so the extras are attached with
                // putExtras, not passed through the Class-and-Bundle form.
                activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtras(bundle));
            }
        });
    }


    class RecentCatchHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView headImage;
        public TextView nicknameText;
        public TextView timeText;

        public RecentCatchHolder(View view) {
            super(view);
            // Holds the row root, which serves as the tap target.
            container = view;
            headImage = view.findViewById(R.id.iv_lately_head);
            nicknameText = view.findViewById(R.id.tv_lately_user_name);
            timeText = view.findViewById(R.id.tv_lately_user_time);
        }
    }
}
