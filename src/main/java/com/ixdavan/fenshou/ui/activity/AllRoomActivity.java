/*
 * Shows rooms in a grid with a category filter. loadCateList puts the category titles into the
 * hidden single-choice typeListView and keeps the full response in cateList; tapping the type text
 * shows that list. doBusiness loads all rooms through RoomListAdapter. Picking a category replaces
 * the grid's adapter with a RoomAdapter over that category's rooms. Both loads end refreshLayout's
 * indicator, which initView and each category pick start with autoRefresh.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.CateDetailBean;
import com.ixdavan.fenshou.bean.CateListBean;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//所有房间
public class AllRoomActivity extends BaseActivity {

    private GridView gridView;
    private CheckBox typeCheckBox;
    private TextView typeText;
    private ListView typeListView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept so a tapped list position can be turned back into a category id. The titles in the list
     * are built in the same order as cate_list.
     */
    private CateListBean cateList;

    @Override
    public int bindLayout() {
        return R.layout.activity_all_room;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void widgetClick(View v) {
        // Only the type text is wired to this method. It opens the category list and checks the
        // checkbox to mark the list as open; the item click undoes both.
        if (v.getId() == R.id.tv_all_type) {
            typeListView.setVisibility(View.VISIBLE);
            typeCheckBox.setChecked(true);
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("全部");
        gridView = (GridView) findViewById(R.id.gv_all_activity);
        typeCheckBox = (CheckBox) findViewById(R.id.cb_all_type);
        typeText = (TextView) findViewById(R.id.tv_all_type);
        typeText.setOnClickListener(this);
        typeListView = (ListView) findViewById(R.id.lv_all_room_type);
        typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The category request is sent before the refresh starts. Its result only fills the type
        // list and does not depend on the room load.
        loadCateList();
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srv_content);
        // The indicator shown here is ended by finishRefresh in loadRooms or loadCateDetail.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setListener() {
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeListView.setVisibility(View.GONE);
                typeCheckBox.setChecked(false);
                refreshLayout.autoRefresh();
                // The tapped row is the TextView inflated from item_all_room_type by the
                // ArrayAdapter, so its text can be copied into the header as the selected type.
                typeText.setText(((TextView)view).getText());
                // position indexes cate_list directly. This holds because cateList is assigned
                // before the adapter that produced this row is created.
                loadCateDetail(cateList.data.cate_list.get(position).id);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        loadRooms();
    }

    private void loadCateDetail(String cateId){
        HashMap<String, Object> params = new HashMap<>();
        // setBaseData fills params before cate_id is put, so cate_id replaces any entry with the
        // same key.
        setBaseData(params);
        params.put("cate_id", cateId);
        HttpClient.post("server/index.php?c=cate&a=get_cate_detail", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                refreshLayout.finishRefresh();
                CateDetailBean detailBean = new Gson().fromJson(jsonStr, CateDetailBean.class);
                // Success swaps in a RoomAdapter over this category's rooms. On failure the grid
                // keeps whatever adapter it had and the server message is shown.
                if(detailBean.code==0){
                    gridView.setAdapter(new RoomAdapter(detailBean.data.cate_data.roomarr,AllRoomActivity.this));
                }else {
                    UiUtils.showMessage(detailBean.msg);
                }
            }
        });
    }


    private void loadRooms() {
        HashMap<String, Object> params = new HashMap<>();
        setBaseData(params);
        // The list request is sent with type set to all, and success installs a RoomListAdapter
        // over wbean.data.list.
        params.put("type", "all");
        HttpClient.post("server/index.php?c=room&a=lists", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                refreshLayout.finishRefresh();
                WAWABean wbean = JsonUtils.fromJson(jsonStr, WAWABean.class);
                if (wbean.code == 0) {
                    gridView.setAdapter(new RoomListAdapter(wbean.data.list,AllRoomActivity.this));
                } else {
                    UiUtils.showMessage(wbean.msg);
                }
            }
        });
    }


    private void loadCateList() {
        HttpClient.post("server/index.php?c=cate&a=get_cate_list", getBaseData(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                cateList = new Gson().fromJson(jsonStr, CateListBean.class);
                // values is sized and filled from cate_list index by index, so row n of the list
                // shows the title of category n.
                String values[] = new String[cateList.data.cate_list.size()];
                for (int i = 0; i < cateList.data.cate_list.size(); i++) {
                    values[i] = cateList.data.cate_list.get(i).title;
                }
                ArrayAdapter<String> roomTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.item_all_room_type, values);
                typeListView.setAdapter(roomTypeAdapter);
            }
        });

    }


    /**
     * Grid adapter for one category's rooms. It holds the list it was given and the activity it
     * uses to start screens and build requests.
     */
    private class RoomAdapter extends BaseAdapter {

        private final BaseActivity activity;
        private final List<CateDetailBean.DataBean.DetailBean> items;
        private boolean deleteMode;

        public RoomAdapter(List<CateDetailBean.DataBean.DetailBean> items, BaseActivity activity) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Checks.isEmpty guards items.size(), giving 0 rows when the category has no room
            // list.
            return Checks.isEmpty(items) ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders. getView reads items directly, so nothing
            // here depends on them.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View content, ViewGroup parent) {
            // Recycled views are reused as given, so every text, image and listener below must be
            // set again for position i.
            if (content == null) {
                content = View.inflate(parent.getContext(), R.layout.item_brand_info, null);
            }
            final CateDetailBean.DataBean.DetailBean detail = items.get(i);
            // The click listener is replaced on each bind, so a recycled cell opens the room at
            // its current position. The id is passed as the string roomid.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("roomid", String.valueOf(detail.id));
                    activity.startActivity(WAWAANewctivity.class, params);
                }
            });

            View del = content.findViewById(R.id.iv_item_brand_del);
            if (deleteMode) {
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getInstance().showConfirm(activity, "提示", "确定删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, Object> params = activity.getBaseData();
                                params.put("roomid", items.get(i).id);
                                params.put("status", "0");
                                HttpClient.post("server/index.php?c=room&a=docollect", params, new HttpClient.HttpCallback() {
                                    @Override
                                    public void onSuccess(Object where, String jsonStr) {
                                        items.remove(i);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }, null, "是", "否");
                    }
                });
            }
            del.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            TextView priceText = (TextView) content.findViewById(R.id.tv_item_rand_info_gold);
            ImageView coverImage = (ImageView) content.findViewById(R.id.iv_item_brand_info);
            ((TextView) content.findViewById(R.id.tv_brand_info_name)).setText(detail.toyname);
            // The price follows a leading space and an x; for example, a price of 30 is shown as "
            // x30".
            priceText.setText(" x" + detail.price);
            ImageLoader.getInstance().load(parent.getContext(), detail.cover_image, coverImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);

            return content;
        }

    }


}
