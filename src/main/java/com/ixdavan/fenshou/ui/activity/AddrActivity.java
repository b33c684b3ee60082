/*
 * Lists the user's saved shipping addresses and serves one of two roles, chosen by the boolean
 * extra i. As a picker it returns the tapped address to the caller with RESULT_OK; otherwise a tap
 * opens PutAddrActivity to edit that address. doBusiness fetches the list into addrList and a new
 * AddressAdapter. A long press confirms a delete, posts it and then fetches again. onRestart
 * reloads too, so changes made in PutAddrActivity show when the user comes back.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.AddressAdapter;
import com.ixdavan.fenshou.bean.AdressBean;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;

import java.util.List;
import java.util.Map;

//地址选择
public class AddrActivity extends BaseActivity {
    private ListView addrListView;
    /**
     * Set only by a successful load. Item clicks read it by position, which matches the adapter
     * built from this same list.
     */
    private List<AdressBean.DataBean.ListBean> addrList;
    /**
     * False unless the starting bundle carries i set to true.
     */
    private boolean fromPicker;

    @Override
    public int bindLayout() {
        return R.layout.activity_addr;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        // Any view that uses this activity as its click listener adds a new address. In this class
        // only the add text does, because the title bar's back button has its own listener.
        startActivity(PutAddrActivity.class);
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            fromPicker = parms.getBoolean("i", false);
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("收货地址管理");
        addrListView = (ListView) findViewById(R.id.lv_addr_list_cont);
        findViewById(R.id.tv_addr_put).setOnClickListener(this);
        findViewById(R.id.iv_base_titlebar_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdressBean.DataBean.ListBean item = addrList.get(i);
                if (fromPicker) {
                    Intent data = new Intent();
                    data.putExtra("data", item);
                    // The bean goes back under the data extra for the caller's result handler, and
                    // finish returns there right away.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    startActivity(PutAddrActivity.class, bundle);
                }
            }
        });
        addrListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                DialogHelper.getInstance().showConfirm(AddrActivity.this, "", "确定删除收货地址吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> params = getBaseData();
                        // i is final so the dialog callback can read it. The id is looked up in
                        // addrList only when the user confirms.
                        params.put("adressid", addrList.get(i).id);
                        HttpClient.post("server/index.php?c=order&a=deladress", params, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(Object where, String jsonStr) {
                                // Reloads the whole list instead of removing the row locally.
                                // doBusiness does not use its context argument, so null is passed.
                                doBusiness(null);
                            }
                        });
                    }
                }, null);
                return true;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        Dialog dialog = DialogHelper.getInstance().showLoading(this, "请稍后...");

        Map<String, Object> params = getBaseData();
        HttpClient.post("server/index.php?c=order&a=adress", params, dialog, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                AdressBean bean = JsonUtils.fromJson(jsonStr, AdressBean.class);
                // A nonzero code shows the server's message and keeps the old list and adapter.
                if (bean.code == 0) {
                    addrList = bean.data.list;
                    addrListView.setAdapter(new AddressAdapter(addrList));
                } else {
                    showToast(bean.msg);
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        doBusiness(this);
    }
}
