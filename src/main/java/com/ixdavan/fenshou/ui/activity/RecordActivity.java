/*
 * Lists the user's grab records with pull-to-refresh and cursor paging. Tapping a row opens that
 * record's details or, when the screen was launched with "request" true, returns the tapped record
 * to the caller as the activity result. loadRecords fetches the first page and replaces records,
 * while the load-more listener appends further pages. Both send status "11" and share lastId,
 * which holds the id of the last loaded row and is emptied once a load returns no rows.
 * setListener uses the views found in initView, so initView has to run first.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.WawaRecordAdapter;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 记录页面
 */
public class RecordActivity extends BaseActivity {

    /**
     * True when the caller wants a record handed back instead of opening its detail page. It
     * defaults to false when there is no bundle.
     */
    private boolean fromRequest;
    private ListView recordList;
    private WawaRecordAdapter recordAdapter;
    /**
     * Paging cursor holding the id of the last row loaded. An empty value stops load-more
     * requests.
     */
    private String lastId;
    /**
     * Backing list for row clicks, replaced on each first-page load and extended in place by
     * load-more. A click at position n reads element n of this list.
     */
    private List<UserWAWABean.DataBean.ListBean> records;

    private SwipeRefreshView refreshView;

    @Override
    public int bindLayout() {
        return R.layout.activity_record;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            fromRequest = parms.getBoolean("request", false);
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("我的抓取记录");
        recordList = (ListView) findViewById(R.id.lv_record_listview);
        recordAdapter = new WawaRecordAdapter();
        recordList.setAdapter(recordAdapter);
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_record_refresh);
        // The spinner is shown before any data arrives. refreshView is also handed to each
        // HttpClient.post call below.
        refreshView.setRefreshing(true);
    }

    @Override
    public void setListener() {
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserWAWABean.DataBean.ListBean recordBean = records.get(position);
                // In request mode the record goes back under "result" with RESULT_OK and the
                // screen finishes. Otherwise its id is passed to WAWAInfoActivity.
                if (fromRequest) {
                    Intent intent = new Intent();
                    intent.putExtra("result", recordBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", recordBean.id);
                    startActivity(WAWAInfoActivity.class, bundle);
                }
            }
        });

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty cursor means no page with rows has loaded, or the last load returned
                // none, so no request is sent.
                if (Checks.isEmpty(lastId)) return;

                Map<String, Object> params = new HashMap<>();
                setBaseData(params);
                params.put("status", "11");
                // For example, if the previous page ended with a row whose id is "120", this
                // request sends lastid "120".
                params.put("lastid", lastId);
                HttpClient.post("server/index.php?c=order&a=lists", params, null, refreshView, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String resultJson) {
                        UserWAWABean recordsBean = JsonUtils.fromJson(resultJson, UserWAWABean.class);
                        if (recordsBean.code != 0) {
                            showToast(recordsBean.msg);
                        } else {
                            List<UserWAWABean.DataBean.ListBean> list = recordsBean.data.list;
                            // An empty page clears the cursor, so further pull-ups send nothing
                            // until a refresh finds rows again.
                            if (Checks.isEmpty(list)) {
                                lastId = "";
                                showToast("没有更多的数据");
                            } else {
                                lastId = list.get(list.size() - 1).id;
                                records.addAll(list);
                                recordAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        loadRecords();
    }

    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        setBaseData(params);
        params.put("status", "11");
        HttpClient.post("server/index.php?c=order&a=lists", params, null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                UserWAWABean recordsBean = JsonUtils.fromJson(resultJson, UserWAWABean.class);
                if (recordsBean.code != 0) {
                    showToast(recordsBean.msg);
                } else {
                    // A refresh replaces records with the new first page, dropping any rows added
                    // by load-more.
                    records = recordsBean.data.list;
                    if (Checks.isEmpty(records)) {
                        // An empty first page shows the placeholder, empties the adapter and
                        // clears the cursor, so rows and paging match the empty records.
                        findViewById(R.id.ll_record_empty_no).setVisibility(View.VISIBLE);
                        recordAdapter.setList(records);
                        lastId = "";
                        return;
                    }
                    findViewById(R.id.ll_record_empty_no).setVisibility(View.GONE);
                    recordAdapter.setList(records);
                    lastId = records.get(records.size() - 1).id;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}
