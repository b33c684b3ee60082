/*
 * Shows notification messages in a list, with pull-to-refresh and load-more paging keyed by the id
 * of the last item shown. loadFirstPage runs on start and on refresh; it replaces the adapter's
 * content and sets lastId. loadMore sends lastId as "lastid" and appends the next page, moving
 * lastId forward. A null lastId means there are no more pages, so loadMore only ends the loading
 * indicator. Both requests pass refreshView to HttpClient.post along with the callback.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.MsgListAdapter;
import com.ixdavan.fenshou.bean.MsgListBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.List;
import java.util.Map;

/**
 * 通知中心
 */

public class NoticeActivity extends BaseActivity {

    private SwipeRefreshView refreshView;
    private MsgListAdapter noticeAdapter;
    /**
     * Paging cursor holding the id of the last item shown. It is null when no further page should
     * be requested.
     */
    private String lastId;

    @Override
    public int bindLayout() {
        return R.layout.activity_notice;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        initTitleBar("通知中心");
        ListView mLVNotice = (ListView) findViewById(R.id.lv_notice_content);
        noticeAdapter = new MsgListAdapter(NoticeActivity.this);
        mLVNotice.setAdapter(noticeAdapter);
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_notice_refresh);
        // The spinner is shown at once because doBusiness starts the first load.
        refreshView.setRefreshing(true);
    }

    private void loadMore() {
        // With no cursor there is nothing to send, so only the load-more indicator is stopped.
        if (Checks.isEmpty(lastId)) {
            refreshView.setLoading(false);
            return;
        }
        final Map<String, Object> infos = getBaseData();
        // The request is the base fields plus the cursor; the first-page request leaves the cursor
        // out.
        infos.put("lastid", lastId);
        HttpClient.post("server/index.php?c=message&a=lists", infos, null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                MsgListBean bean = JsonUtils.fromJson(jsonStr, MsgListBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                    return;
                }

                List<MsgListBean.DataBean.ListBean> list = bean.data.list;
                // An empty page leaves lastId unchanged, so the next load-more sends the same id
                // again.
                if (Checks.isEmpty(list)) {
                    showToast("列表为空");
                    return;
                }

                // The cursor moves to the last item of the appended page. There is no short-page
                // check here, so more pages are requested until one comes back empty.
                lastId = list.get(list.size() - 1).id;
                noticeAdapter.appendList(list);
            }
        });
    }

    @Override
    public void setListener() {
        // Load-more appends to the list, while refresh starts again from the first page and
        // replaces the list.
        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        loadFirstPage();
    }

    private void loadFirstPage() {
        HttpClient.post("server/index.php?c=message&a=lists", getBaseData(), null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                MsgListBean bean = JsonUtils.fromJson(jsonStr, MsgListBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                    return;
                }

                List<MsgListBean.DataBean.ListBean> list = bean.data.list;
                if (Checks.isEmpty(list)) {
                    // The empty placeholder is shown and the adapter is given the empty list, so
                    // older items do not remain on screen.
                    findViewById(R.id.ll_notice_empty_no).setVisibility(View.VISIBLE);
                    noticeAdapter.setList(list);
                    lastId = null;
                    return;
                } else {
                    findViewById(R.id.ll_notice_empty_no).setVisibility(View.GONE);
                }

                noticeAdapter.setList(list);

                lastId = list.get(list.size() - 1).id;
                // A short page is the last one: with no lastId, loadMore stops until a refresh
                // brings a full page again.
                if (list.size() < 10) {
                    lastId = null;
                }

            }
        });
    }
}
