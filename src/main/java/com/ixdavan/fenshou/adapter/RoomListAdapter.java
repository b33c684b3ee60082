/*
 * Lists the user's rooms in a BaseAdapter, each with a name, price and cover image, and a delete
 * control shown only in edit mode. Tapping a row opens WAWAANewctivity with the room id under
 * "roomid". In edit mode, the delete control asks for confirmation, then posts the room id with
 * status "0" to the docollect endpoint, and removes the room from the list once the post succeeds.
 * setEditable changes only a flag, which getView reads the next time rows are drawn.
 */
package com.ixdavan.fenshou.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的娃娃列表
 */

public class RoomListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    /**
     * Shared with the caller and changed here on a successful delete, so the caller's list loses
     * the room too.
     */
    private final List<WAWABean.DataBean.ListBean> rooms;
    /**
     * False until setEditable is called, so delete controls start hidden.
     */
    private boolean editable;

    public RoomListAdapter(List<WAWABean.DataBean.ListBean> data, final BaseActivity activity) {
        this.activity = activity;
        this.rooms = data;
    }


    /**
     * Rows already on screen change only when getView runs again for them.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // Null or empty gives no rows, so rooms.get is never reached on a missing list.
        return Checks.isEmpty(rooms) ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated only when no recycled row is given; every field is set again below.
            convertView = View.inflate(parent.getContext(), R.layout.item_brand_info, null);

        }
        final WAWABean.DataBean.ListBean room = rooms.get(position);
        // Replaced on each call, so a recycled row opens the room now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("roomid", String.valueOf(room.id));
                activity.startActivity(WAWAANewctivity.class, bundle);
            }
        });
        View delView = convertView.findViewById(R.id.iv_item_brand_del);
        // When not editable, a recycled row may keep an earlier delete listener, but the control
        // is GONE below and cannot be tapped.
        if (editable) {
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive button has a callback; the negative passes null and just
                    // closes the dialog.
                    DialogHelper.getInstance().showConfirm(activity, "提示",
                            "确定删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts from the activity's base request data, then adds the
                                    // room id and status.
                                    Map<String, Object> baseData = activity.getBaseData();
                                    baseData.put("roomid", room.id);
                                    baseData.put("status", "0");
                                    HttpClient.post("server/index.php?c=room&a=docollect",
                                            baseData, new HttpClient.HttpCallback() {
                                                @Override
                                                public void onSuccess(Object data, String message) {
                                                    // The room is removed only inside onSuccess, so a
                                                    // post that does not succeed leaves the list as it
                                                    // was. It is removed as an item, since an earlier
                                                    // removal may have shifted its position.
                                                    rooms.remove(room);
                                                    RoomListAdapter.this.notifyDataSetChanged();
                                                }
                                            });
                                }
                            }, null, "是", "否");
                }
            });
        }
        // Set on every call so a recycled row matches the current mode.
        delView.setVisibility(editable ? View.VISIBLE : View.GONE);
        TextView goldText = (TextView) convertView.findViewById(R.id.tv_item_rand_info_gold);
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.iv_item_brand_info);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_brand_info_name);
        nameText.setText(room.toyname);
        // A price of "10" reads " x10".
        goldText.setText(" x" + room.price);
        // The parent's context is used for loading, not the stored activity.
        ImageLoader.getInstance().load(
                parent.getContext(),
                room.cover_image,
                itemImage,
                R.mipmap.placeholder,
                R.mipmap.placeholder,
                ImageLoader.DEFAULT_OPTIONS,
                0
        );

        return convertView;
    }
}
