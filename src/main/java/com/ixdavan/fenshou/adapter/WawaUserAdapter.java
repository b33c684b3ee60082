/*
 * Shows the user's caught toys in a RecyclerView, with name, time, picture and a video icon. In
 * info mode a tap opens WAWAInfoActivity with the item's id; otherwise a tap opens the item's
 * videourl in an outside viewer, with its MIME type guessed from the URL's extension. The video
 * icon appears when a local recording named by catchorderid exists, and it opens WAWAVideoActivity
 * with that file's path. setWawas replaces the list; addWawas appends to it, so setWawas must come
 * first.
 */
package com.ixdavan.fenshou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserInfoBean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;
import com.ixdavan.fenshou.ui.activity.WAWAVideoActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.io.File;
import java.util.List;

public class WawaUserAdapter extends RecyclerView.Adapter {
    private List<UserInfoBean.DataBean.ListBean> wawas;
    private BaseActivity activity;
    /**
     * Chooses the tap action: item details when true, remote video playback when false.
     */
    private boolean infoMode;

    public WawaUserAdapter(BaseActivity activity, boolean infoMode, Context context) {
        this.activity = activity;
        this.infoMode = infoMode;
        this.context = context;
    }

    /**
     * Used to start the info and viewer activities and to show toasts; the video screen starts
     * through activity's BaseActivity helper.
     */
    private Context context;


    public void setWawas(List<UserInfoBean.DataBean.ListBean> wawas) {
        this.wawas = wawas;
        notifyDataSetChanged();
    }

    public void addWawas(List<UserInfoBean.DataBean.ListBean> newWawas) {
        // Appends to the current list object, which must be non-null and changeable.
        this.wawas.addAll(newWawas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WawaUserViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return Checks.isEmpty(wawas) ? 0 : wawas.size();
    }

    public WawaUserViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_wawa, parent, false);
        return new WawaUserViewHolder(root);
    }

    public void bindHolder(WawaUserViewHolder holder, final int position) {
        final UserInfoBean.DataBean.ListBean bean = wawas.get(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoMode) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.id);
                    context.startActivity(new Intent(context, WAWAInfoActivity.class).putExtras(bundle));
                } else {
                    // A null or empty URL shows a toast and opens nothing.
                    if (wawas.get(position).videourl == null || wawas.get(position).videourl.equals("")) {
                        ToastUtils.showLongToast(context, "视频地址不正确");
                    } else {
                        final String videoUrl = wawas.get(position).videourl;

                        // e.g. ".../clip.mp4" gives extension "mp4" and MIME type "video/mp4"; an
                        // unknown extension gives a null type.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(videoUrl);
                        intent.setDataAndType(uri, mimeType);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // e.g. catchorderid 42 maps to "<external storage>/抓娃娃视频/42.mp4".
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/抓娃娃视频/" + bean.catchorderid + ".mp4";
        File file = new File(filePath);
        if (file.exists()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", filePath);
                    // The local file path is passed under the key "uri".
                    activity.startActivity(WAWAVideoActivity.class, bundle);
                }
            });
        } else {
            // A recycled holder must not keep another item's icon and recording.
            holder.videoIcon.setVisibility(View.GONE);
            holder.videoIcon.setOnClickListener(null);
        }
        holder.nameView.setText(bean.name);
        holder.timeView.setText(bean.time);
        if (!infoMode) {
            // Outside info mode the icon is always shown, overriding the file check above; its
            // click listener stays as that check left it.
            holder.videoIcon.setVisibility(View.VISIBLE);
        }
        String url = wawas.get(position).pic;
        ImageLoader.getInstance().loadImage(holder.root.getContext(), url, holder.image, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_TYPE, 0.0F);
    }
}
