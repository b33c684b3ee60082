/*
 * Shows the brand series list in a vertical RecyclerView. The list comes from the intent extra
 * "data" when present; otherwise it is fetched from the server with the user's base parameters
 * once the view is built.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.BrandAdapter;
import com.ixdavan.fenshou.adapter.BrandBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.UiUtils;

public class BrandActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Either the bean passed in by the caller or the parsed server response.
     */
    private BrandBean listData;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle bundle) {
        if (bundle != null) {
            // The extra must be a serialized BrandBean stored under "data".
            listData = (BrandBean) bundle.getSerializable("data");
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("品牌专区");
        recyclerView = (RecyclerView) findViewById(R.id.rv_brand);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Passed-in data skips the network request completely.
        if (listData == null) {
            HttpClient.post("server/index.php?c=brand&a=get_brand_list", getBaseData(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(Object data, String jsonStr) {
                    listData = new Gson().fromJson(jsonStr, BrandBean.class);
                    // brandId acts as the status here: 0 renders the series list, and any other
                    // value shows brandName as a message.
                    if (listData.brandId == 0) {
                        BrandAdapter adapter = new BrandAdapter(BrandActivity.this, listData.data.series);
                        recyclerView.setAdapter(adapter);
                    } else {
                        UiUtils.showMessage(listData.brandName);
                    }

                }
            });
        } else {
            // The adapter is built directly from the series already supplied.
            recyclerView.setAdapter(new BrandAdapter(this, listData.data.series));
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_brand;
    }

    @Override
    public View bindView() {
        return null;
    }
}
