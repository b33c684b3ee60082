/*
 * Shows the user's collected machines in a grid with pull-to-refresh. loadCollection runs at start
 * and on every refresh, and each successful non-empty load builds a new adapter. The title bar's
 * right button toggles edit mode, and its text ("编辑" or "完成") is the only record of that mode. An
 * empty result hides both the grid container and the edit button.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.List;

/**
 * 我收藏的
 */
public class CollectionActivity extends BaseActivity {

    private SwipeRefreshView swipeRefreshView;
    private GridView gridView;
    private View emptyView;
    /**
     * Null until the first non-empty load, so edit toggles before then do nothing.
     */
    private RoomListAdapter adapter;
    private TextView editButton;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collection_start_main:
                finish();
                // Finishes this screen, then calls the static MainActivity.showWawa.
                MainActivity.showWawa();
                break;
            case R.id.tv_base_titlebar_right:
                if (adapter != null) {
                    // The button text decides the direction: "编辑" switches on edit mode and "完成"
                    // switches it off. Any other text leaves the mode unchanged but still redraws.
                    if (editButton.getText().equals("编辑")) {
                        editButton.setText("完成");
                        adapter.setEditable(true);
                    } else if (editButton.getText().equals("完成")) {
                        editButton.setText("编辑");
                        adapter.setEditable(false);
                    }
                    // Redraws the grid so items reflect the new editable flag.
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        // The right-hand button starts as "编辑", which means edit mode is off.
        initTitleBarWithRight("我收藏的娃娃机", "编辑");
        findViewById(R.id.tv_collection_start_main).setOnClickListener(this);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.srv_collection_cont);
        // The spinner is shown before the first request starts.
        swipeRefreshView.setRefreshing(true);
        gridView = (GridView) findViewById(R.id.rv_collection_cont);
        emptyView = findViewById(R.id.ll_collection_empty);
        editButton = (TextView) findViewById(R.id.tv_base_titlebar_right);
    }

    @Override
    public void setListener() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads the full list and replaces the adapter.
                loadCollection();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        loadCollection();
    }

    private void loadCollection() {
        // The refresh view is handed to the request call along with the callback.
        HttpClient.post("server/index.php?c=room&a=mycollectlist", getBaseData(), null, swipeRefreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object data, String jsonStr) {
                WAWABean wawaBean = new Gson().fromJson(jsonStr, WAWABean.class);
                // Only code 0 is treated as success. Any other code shows the server's msg.
                if (wawaBean.code == 0) {
                    List<WAWABean.DataBean.ListBean> list = wawaBean.data.list;
                    if (Checks.isEmpty(list)) {
                        // Hiding the edit button here also blocks edit toggles while there is
                        // nothing to edit.
                        swipeRefreshView.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                    } else {
                        editButton.setVisibility(View.VISIBLE);
                        swipeRefreshView.setVisibility(View.VISIBLE);
                        adapter = new RoomListAdapter(
                                list,
                                CollectionActivity.this);
                        // A refresh keeps the edit mode the button shows.
                        adapter.setEditable(editButton.getText().equals("完成"));
                        // Replacing the adapter discards any previous list.
                        gridView.setAdapter(adapter);
                    }
                } else {
                    UiUtils.showMessage(wawaBean.msg);
                }


            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_collection;
    }

    @Override
    public View bindView() {
        return null;
    }
}
