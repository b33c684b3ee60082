/*
 * Shows the user's top-up records in a list with pull-to-refresh and paging. loadList fetches the
 * first page with the user id and token and replaces the adapter's rows. loadMore sends the id of
 * the last row shown as lastid and appends the next page. lastId carries that cursor between the
 * two, and after each first page the load-more listener is detached or re-attached depending on
 * its size.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.ReplaceListAdapter;
import com.ixdavan.fenshou.bean.ReplaceListBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.view.SwipeRefreshView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代充记录
 */

public class ReplaceListActivity extends BaseActivity {


    private Context context;
    private SwipeRefreshView refreshView;
    private ListView listView;
    private ReplaceListAdapter adapter;
    /**
     * Id of the last row received; it is null until a non-empty page arrives, and loadMore sends
     * no request while it is empty.
     */
    private String lastId;
    /**
     * Kept so loadList can re-attach the same listener after a short page removed it.
     */
    private SwipeRefreshView.OnLoadMoreListener loadMoreListener;

    @Override
    public int bindLayout() {
        return R.layout.activity_semple_listview;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        loadList();
    }

    private void loadList() {


        Map<String, Object> paraMap = new HashMap<>();
        // Both values are read from MyApp.mUserDataBean, which must be set before this runs.
        paraMap.put("userid", MyApp.mUserDataBean.userid);
        paraMap.put("token", MyApp.mUserDataBean.token);

        HttpClient.post("server/index.php?c=pay&a=get_helppay_list", paraMap, null, refreshView, new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(Object sign, String response) {
                ReplaceListBean bean = JsonUtils.fromJson(response, ReplaceListBean.class);
                // A nonzero code is an error: its msg is shown and the list is left as it was.
                if (bean.code != 0) {
                    showToast(bean.msg);
                } else {
                    List<ReplaceListBean.DataBean.ListBean> list = bean.data.list;
                    // An empty page shows a toast and returns before setList, so old rows stay and
                    // lastId and the listener keep their values.
                    if (Checks.isEmpty(list)) {

                        ToastUtils.showLongToast(context, "没有记录");
                        return;
                    }
                    // Replaces rather than appends, so a pull-to-refresh starts the list over from
                    // the first page.
                    adapter.setList(list);
                    // A page of fewer than 10 rows is treated as the last: the load-more listener
                    // is removed. A full page puts it back, as after a refresh.
                    lastId = list.get(list.size() - 1).id;
                    if (list.size() < 10) {
                        refreshView.setOnLoadMoreListener(null);
                    } else {
                        refreshView.setOnLoadMoreListener(loadMoreListener);
                    }
                }
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
    }

    @Override
    public void initView(View rootView) {
        initTitleBar("爱的记录");
        context = this;
        adapter = new ReplaceListAdapter(context);
        listView = (ListView) findViewById(R.id.lv_happy_list);
        listView.setAdapter(adapter);
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_replaceList_refresh);
        // The listener is stored in loadMoreListener in the same statement, so loadList can
        // restore it later.
        refreshView.setOnLoadMoreListener(loadMoreListener = new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // A pull re-runs loadList, which replaces the rows and the cursor when the page is
        // non-empty.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList();
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {

    }


    private void loadMore() {
        if (Checks.isEmpty(lastId)) {
            // Ends the loading state without a request, so the view can trigger load-more again.
            refreshView.setLoading(false);
            return;
        }
        // Takes the base parameters from getBaseData and then adds the paging cursor.
        Map<String, Object> paraMap = getBaseData();
        paraMap.put("lastid", lastId);

        HttpClient.post("server/index.php?c=pay&a=get_helppay_list", paraMap, null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object sign, String response) {
                ReplaceListBean bean = JsonUtils.fromJson(response, ReplaceListBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                } else {
                    List<ReplaceListBean.DataBean.ListBean> list = bean.data.list;
                    if (Checks.isEmpty(list)) {
                        showToast("列表为空");
                        return;
                    }
                    // Advances the cursor to this page's last row; e.g. rows ending with id 57
                    // make the next request send lastid=57.
                    lastId = list.get(list.size() - 1).id;
                    // Adds the page after the rows already shown.
                    adapter.appendList(list);
                }
            }
        });

    }
}
