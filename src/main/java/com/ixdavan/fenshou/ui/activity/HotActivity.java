/*
 * Shows a grid of rooms in one of two variants picked by the "type" extra: "hot", or anything else
 * for rooms others are playing. The type chooses both the title and the endpoint. doBusiness posts
 * the base data with type "all" and, on code 0, fills the grid with a RoomListAdapter. The
 * right-hand title action leads to AllRoomActivity, and the back icon finishes.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.HashMap;

public class HotActivity extends BaseActivity {

	private String type;
	private GridView gridView;

	@Override
	public void widgetClick(View v) {
		// The view id is not checked, so every click routed here opens AllRoomActivity.
		startActivity(AllRoomActivity.class);
	}

	@Override
	public void initParms(Bundle parms) {
		// Read without a null check. Any value other than "hot" selects the others-playing
		// variant.
		type = parms.getString("type");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_hot;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		if ("hot".equals(type)) {
			initTitleBarWithRight("热门商品", "查看全部");
		} else {
			initTitleBarWithRight("大家都在抓", "查看全部");
		}

		gridView = (GridView) findViewById(R.id.gv_hot_activity);

		// The back icon gets its own listener that closes the screen.
		findViewById(R.id.iv_base_titlebar_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

		String url;
		if ("hot".equals(type)) {
			url = "server/index.php?c=room&a=get_hotnew_rooms";
		} else {
			url = "server/index.php?c=room&a=get_othersplay_rooms";
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		setBaseData(map);
		map.put("type", "all");
		HttpClient.post(url, map, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String data) {
				WAWABean bean = new Gson().fromJson(data, WAWABean.class);
				// A non-zero code shows the server message and leaves the grid without an adapter.
				if (bean.code == 0) {
					gridView.setAdapter(new RoomListAdapter(bean.data.list, HotActivity.this));
				} else {
					UiUtils.showMessage(bean.msg);
				}
			}
		});
	}
}
