/*
 * Lets the user request shipment of selected orders. loadOrders fetches three things: the orders
 * shown through MailWawaAdapter, the saved addresses, and the wawabi value from UserRoomApi. It
 * runs from doBusiness, on each resume and on pull-to-refresh. The first address fills the header,
 * and the edit button lets the user pick another from a dialog. submitMail checks the adapter's
 * selected ids and the header texts, posts them with the note field, and closes the screen on
 * success.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.AddressDialogAdapter;
import com.ixdavan.fenshou.adapter.MailWawaAdapter;
import com.ixdavan.fenshou.bean.AdressBean;
import com.ixdavan.fenshou.bean.SimpleDataBean;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

//申请发货
public class ApplyMailActivity extends BaseActivity {
    private SwipeRefreshView refreshView;
    private ListView wawaListView;
    private MailWawaAdapter orderAdapter;
    private TextView addrNameText;
    private TextView addrText;
    /**
     * Addresses from the last loadAddrs response. showAddrDialog opens only when Checks.isEmpty
     * says this list is not empty.
     */
    private List<AdressBean.DataBean.ListBean> addrItems;
    private TextView postageText;
    private TextView goldText;
    private RelativeLayout addrLayout;

    @Override
    public int bindLayout() {
        return R.layout.activity_apply_mail;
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
        switch (v.getId()) {
            case R.id.tv_apply_mail_add_addr:
                // Opens the address list without the i flag, so AddrActivity edits addresses
                // rather than returning a pick. onResume reloads the addresses on return.
                startActivity(AddrActivity.class);
                break;
            case R.id.tv_request_apply:
                submitMail();
                break;
            case R.id.tv_appply_edit_addr:
                showAddrDialog();
                break;
        }
    }

    private void submitMail() {
        // no adapter yet when no order has been loaded
        Set<String> selectedIds = orderAdapter == null ? Collections.<String>emptySet() : orderAdapter.getSelectedIds();
        // Checks run in order: at least one order must be selected, then the name and address
        // texts must be nonempty. A failed check shows a toast and sends nothing.
        if (selectedIds.size() == 0) {
            showToast("请至少勾选一个娃娃");
            return;
        }
        if (Checks.isEmpty(addrNameText.getText().toString()) || Checks.isEmpty(addrText.getText().toString())) {
            showToast("请检查地址");
            return;
        }
        Dialog dialog = DialogHelper.getInstance().showLoading(this, "请稍后...");
        Map<String, Object> baseData = getBaseData();
        StringBuffer orderid = new StringBuffer();
        // Each id is followed by a bar, and the last bar is cut below. For example, ids 12 and 15
        // give 12|15|, which is sent as 12|15. The order follows the set's iteration.
        for (String id : selectedIds) {
            orderid.append(id);
            orderid.append("|");
        }
        String jstring = orderid.toString();
        baseData.put("orderid", jstring.substring(0, jstring.length() - 1));
        // addrNameText is written as "name phone". It is split at its last space, so split[0] is
        // the name, spaces included, and split[1] the phone.
        String[] split = addrNameText.getText().toString().split(" (?=[^ ]*$)");
        // For a header reading a b 123, mailname is a b and mailphone is 123.
        baseData.put("mailname", split[0]);
        baseData.put("mailphone", split[1]);
        // The address is sent as displayed, so any # separators that were turned into spaces for
        // display are sent as spaces.
        baseData.put("mailaddress", addrText.getText().toString());
        String beizhuStr = ((EditText) findViewById(R.id.et_apply_beizhu)).getText().toString();
        baseData.put("beizhu", beizhuStr);
        HttpClient.post("server/index.php?c=order&a=sendmail", baseData, dialog, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                SimpleDataBean bean = JsonUtils.fromJson(jsonStr, SimpleDataBean.class);
                if (bean.code == 0) {
                    showToast("提交成功");
                    // Only success closes the screen. On an error code the selection stays for
                    // another try.
                    finish();
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }


    private void showAddrDialog() {
        if (!Checks.isEmpty(addrItems)) {
            // A new dialog is built each time it opens. Picking a row writes the header in the
            // same name-then-phone format that submitMail splits, then dismisses the dialog.
            final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
            View view = View.inflate(this, R.layout.view_addr_list_dialog, null);
            ListView addrListView = (ListView) view.findViewById(R.id.lv_dialog_addr_list);
            addrListView.setAdapter(new AddressDialogAdapter(addrItems));
            addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AdressBean.DataBean.ListBean listBean = addrItems.get(i);
                    addrNameText.setText(listBean.mailname + " " + listBean.mailphone);
                    // Stored addresses use # between parts and are shown with spaces; for example,
                    // a#b becomes a b.
                    addrText.setText(listBean.mailaddress.replace("#", " "));
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("发货");
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_apply_mail);
        // The indicator is shown before the first load, which passes refreshView to
        // HttpClient.post along with the callback.
        refreshView.setRefreshing(true);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        wawaListView = (ListView) findViewById(R.id.nslv_apply_mail_all_wawa);
        addrNameText = (TextView) findViewById(R.id.tv_apply_addr_name);
        addrText = (TextView) findViewById(R.id.tv_apply_addr);
        addrLayout = (RelativeLayout) findViewById(R.id.rl_apply_addr);
        postageText = (TextView) findViewById(R.id.tv_mail_postage);
        goldText = (TextView) findViewById(R.id.tv_mail_gold);
    }

    private void loadOrders() {
        Map<String, Object> baseData = getBaseData();
        setBaseData(baseData);
        baseData.put("status", "1");
        baseData.put("issendemail", "2");
        // Orders are filtered to the logged-in user from MyApp.mUserDataBean, which must be set
        // before this screen loads.
        baseData.put("searchuserid", MyApp.mUserDataBean.userid);
        HttpClient.post("server/index.php?c=order&a=lists", baseData, null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                UserWAWABean allWawaBean = JsonUtils.fromJson(jsonStr, UserWAWABean.class);
                if (allWawaBean.code == 0) {
                    // An empty result drops the previous adapter, so no stale order can be sent.
                    // submitMail handles that null adapter.
                    if (allWawaBean.data.list.size() > 0) {
                        orderAdapter = new MailWawaAdapter(allWawaBean.data.list);
                        wawaListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter = null;
                        wawaListView.setAdapter(null);
                    }

                }
            }
        });
        // Addresses are requested with the same map, so the order filters status, issendemail and
        // searchuserid are sent with the address call too.
        loadAddrs(baseData);
        UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
            @Override
            public void onResult(String wawabi) {
                goldText.setText(wawabi);
            }
        });

    }


    @Override
    public void setListener() {
        findViewById(R.id.tv_apply_mail_add_addr).setOnClickListener(this);
        findViewById(R.id.tv_appply_edit_addr).setOnClickListener(this);
        findViewById(R.id.tv_request_apply).setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up addresses added in AddrActivity.
        loadOrders();
    }

    private void loadAddrs(Map<String, Object> baseData) {
        // Turns the indicator on again because the addresses load as a separate request.
        refreshView.setRefreshing(true);
        HttpClient.post("server/index.php?c=order&a=adress", baseData, null, refreshView, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object where, String jsonStr) {
                AdressBean bean = JsonUtils.fromJson(jsonStr, AdressBean.class);
                addrItems = bean.data.list;
                // Only a success code with at least one address fills the header, and always from
                // the first address. Otherwise the header row is hidden.
                if (bean.code == 0 && addrItems.size() > 0) {
                    AdressBean.DataBean.ListBean listBean = addrItems.get(0);
                    addrNameText.setText(listBean.mailname + " " + listBean.mailphone);
                    addrText.setText(listBean.mailaddress.replace("#", " "));
                    addrLayout.setVisibility(View.VISIBLE);
                } else {
                    addrLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
