/*
 * Shows the user's coin balance and a paged list of coin changes. The balance comes from a
 * "wawabi" extra when one is given, otherwise from UserRoomApi. loadGoldList fetches the first
 * page, replaces the adapter and reattaches load-more. onLoadMore posts the id of the last loaded
 * item as lastid and appends the returned page. Pull-to-refresh calls loadGoldList again.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.GoldAdapter;
import com.ixdavan.fenshou.bean.GoldListBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.Map;

public class GoldDetailedActivity extends BaseActivity {

	private ListView listView;
	private SwipeRefreshView refreshView;
	private TextView allGoldView;
	private GoldAdapter adapter;
	/**
	 * Kept in a field so loadGoldList can reattach the same listener after an empty page removed
	 * it.
	 */
	private SwipeRefreshView.OnLoadMoreListener loadMoreListener;

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_gold_detailed;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		initTitleBar("我的粉兽币");
		refreshView = (SwipeRefreshView) findViewById(R.id.srfv_gold_list_content);
		// The spinner is shown at once because doBusiness starts the first load.
		refreshView.setRefreshing(true);
		listView = (ListView) findViewById(R.id.lv_gold_list_content);

		allGoldView = (TextView) findViewById(R.id.tv_golddetailed_allgold);
	}

	@Override
	public void setListener() {
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadGoldList();
			}
		});
		refreshView.setOnLoadMoreListener(loadMoreListener = new SwipeRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Paging runs only when more than 10 items are loaded. With exactly 10 items the
				// loading indicator is simply cleared and nothing is requested.
				if (adapter.items.size() > 10) {
					Map<String, Object> map = getBaseData();
					// Sends the id of the last item shown as lastid, so the request continues from
					// the end of the list.
					map.put("lastid", adapter.items.get(adapter.items.size() - 1).id);
					HttpClient.post("server/index.php?c=user&a=get_wawabi_changelist", map, null, refreshView, new HttpClient.HttpCallback() {
						@Override
						public void onSuccess(Object tag, String data) {
							GoldListBean bean = JsonUtils.fromJson(data, GoldListBean.class);
							// Loading is cleared before the code check, so an error reply also
							// ends the indicator.
							refreshView.setLoading(false);
							if (bean.code != 0) {
								showToast(bean.msg);
								return;
							}
							if (bean.data.list.size() > 0) {
								adapter.items.addAll(bean.data.list);
								adapter.notifyDataSetChanged();
							} else {
								showToast("没有更多了");
								// An empty page detaches load-more until the next first
								// page reattaches it.
								refreshView.setOnLoadMoreListener(null);
							}
						}
					});
				} else {
					refreshView.setLoading(false);
				}
			}
		});
	}

	@Override
	public void doBusiness(Context mContext) {
		if (mBundle != null) {
			// A caller-supplied "wawabi" string skips the balance request.
			allGoldView.setText(mBundle.getString("wawabi"));
		} else {
			// 获取当前用户粉币数
			UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
				@Override
				public void onResult(String wawabi) {
					allGoldView.setText(wawabi);
				}
			});
		}

		loadGoldList();
	}

	private void loadGoldList() {
		HttpClient.post("server/index.php?c=user&a=get_wawabi_changelist", getBaseData(), null, refreshView, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String data) {
				GoldListBean bean = JsonUtils.fromJson(data, GoldListBean.class);
				if (bean.code != 0) {
					showToast(bean.msg);
					return;
				}
				// An empty first page shows the empty view and returns before any adapter is set,
				// so an earlier adapter and listener stay as they were.
				if (bean.data.list.size() == 0) {
					findViewById(R.id.ll_gold_detailed_empty_no).setVisibility(View.VISIBLE);
					return;
				} else {
					findViewById(R.id.ll_gold_detailed_empty_no).setVisibility(View.GONE);
				}
				// A refresh replaces the adapter, dropping pages loaded earlier, and pages again.
				adapter = new GoldAdapter(bean.data.list);
				listView.setAdapter(adapter);
				refreshView.setOnLoadMoreListener(loadMoreListener);
			}
		});
	}
}
