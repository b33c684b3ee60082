/*
 * Recharge screen that loads the purchasable amounts from the server into a two-column grid, shows
 * the current balance, and starts a WeChat or Alipay payment for the chosen amount. Tapping a grid
 * item stores its amount in money and opens a bottom popup. The popup's buttons come back through
 * widgetClick, which dismisses the popup and posts money, plus an optional coupon id from the
 * launch bundle, to the matching pay endpoint. The balance is reloaded on every onResume and gates
 * the detail screen. payPopup is built in initView, which has to happen before a selection or the
 * back-key handler uses it.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.PayConfigAdapter;
import com.ixdavan.fenshou.bean.BaseDataBean;
import com.ixdavan.fenshou.bean.PayConfigBean;
import com.ixdavan.fenshou.bean.WXPayBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 充值界面
 */
public class RechargeActivity extends BaseActivity {

    private RecyclerView payConfigList;
    private TextView balanceText;
    /**
     * One popup is built in initPayPopup and reused for every selection. It is shown by
     * showPayPopup and closed by its own buttons or the back key.
     */
    private PopupWindow payPopup;

    /**
     * Amount picked from the grid, sent as "money" by both pay methods. It stays null until an
     * item is tapped.
     */
    private String money;
    /**
     * Last balance delivered by loadWawabi. It stays null until that callback runs, so the detail
     * link does nothing before then.
     */
    private String balance;

    @Override
    public int bindLayout() {
        return R.layout.activity_recharge;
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
        initTitleBarWithRight("充值", "明细");
        balanceText = (TextView) findViewById(R.id.tv_recharge_balance);
        payConfigList = (RecyclerView) findViewById(R.id.rv_recharge_pay_config);
        // With two columns, a list of six amounts fills three rows.
        payConfigList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        initPayPopup();
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_replace_recharge).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        Dialog loading = DialogHelper.getInstance().showLoading(RechargeActivity.this, "请稍后...");

        HashMap<String, Object> params = new HashMap<>();
        setBaseData(params);
        HttpClient.post("server/index.php?c=app&a=pay_config", params, loading, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                PayConfigBean payConfigBean = JsonUtils.fromJson(resultJson, PayConfigBean.class);
                if (payConfigBean.code != 0) {
                    showToast(payConfigBean.msg);
                } else {
                    // The adapter reports the tapped amount as a string, which replaces money
                    // before the popup opens, so a pay request always uses the latest choice.
                    payConfigList.setAdapter(new PayConfigAdapter(payConfigBean.data.list, new PayConfigAdapter.PayItemListener() {
                        @Override
                        public void onPaySelected(String item) {
                            money = item;
                            showPayPopup();
                        }
                    }));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from a pay app, so the shown
        // balance and the stored balance are refreshed together.
        UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
            @Override
            public void onResult(String wawabi) {
                balance = wawabi;
                balanceText.setText(wawabi);
            }
        });
    }

    private void initPayPopup() {
        View contentView = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.dialog_pay, null, false);
        // All three popup buttons use the activity as their listener, so their clicks land in
        // widgetClick beside the screen's own buttons.
        contentView.findViewById(R.id.tv_dp_cancel).setOnClickListener(RechargeActivity.this);
        contentView.findViewById(R.id.ll_tv_dp_wechat_pay).setOnClickListener(RechargeActivity.this);
        contentView.findViewById(R.id.ll_tv_dp_ali_pay).setOnClickListener(RechargeActivity.this);
        payPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // On older platform versions a PopupWindow only dismisses on outside touches when it has a
        // background drawable. The empty BitmapDrawable provides one without drawing anything.
        payPopup.setBackgroundDrawable(new BitmapDrawable());
        payPopup.setOutsideTouchable(true);
        payPopup.setTouchable(true);
    }

    private void showPayPopup() {
        View parentView = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.activity_recharge, null);
        payPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_replace_recharge: // 代充
                startActivity(ReplaceActivity.class);
                break;
            case R.id.tv_base_titlebar_right: // 明细
                // The balance is passed to GoldDetailedActivity under "wawabi", so the screen is
                // only opened once a balance has been loaded.
                if (!Checks.isEmpty(balance)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wawabi", balance);
                    startActivity(GoldDetailedActivity.class, bundle);
                }
                break;
            case R.id.tv_dp_cancel: // 取消支付
                payPopup.dismiss();
                break;
            case R.id.ll_tv_dp_wechat_pay: // 微信支付
                // Each pay branch closes the popup before its request starts, so the popup is not
                // left open behind the loading dialog.
                payPopup.dismiss();
                payWithWechat();
                break;
            case R.id.ll_tv_dp_ali_pay: // 支付宝支付
                payPopup.dismiss();
                payWithAlipay();
                break;
        }
    }

    private void payWithAlipay() {
        Dialog loading = DialogHelper.getInstance().showLoading(RechargeActivity.this, null);
        HashMap<String, Object> params = new HashMap<>();
        setBaseData(params);
        params.put("money", money);
        // A coupon id is added only when the launch bundle holds "id". -1 is the default that
        // marks it absent, so an id of -1 itself is never sent.
        if (mBundle != null && mBundle.getInt("id", -1) != -1) {
            params.put("youhuiquan", mBundle.getInt("id"));
        }

        HttpClient.post("server/index.php?c=pay&a=alipay", params, loading, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                BaseDataBean baseDataBean = JsonUtils.fromJson(resultJson, BaseDataBean.class);
                if (baseDataBean.code != 0) {
                    return;
                }
                // The order string comes back with "&amp;" escaped and is unescaped before it goes
                // to the Alipay SDK.
                final String payInfo = baseDataBean.data.result.replace("&amp;", "&");

                // payV2 blocks until the Alipay flow finishes, so it runs on a new thread rather
                // than on the thread that delivered the response. Its second argument asks the SDK
                // to show its own loading view.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        if (result.keySet().contains("resultStatus")) {
                            result.get("resultStatus").equals("9000");
                        }

                        // Every entry of the SDK result map, resultStatus included, is written to
                        // the log.
                        for (String key : result.keySet()) {
                            Logger.logChunked(key, result.get(key));
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    private void payWithWechat() {
        Dialog loading = DialogHelper.getInstance().showLoading(RechargeActivity.this, null);
        HashMap<String, Object> params = new HashMap<>();
        setBaseData(params);
        params.put("money", money);
        if (mBundle != null && mBundle.getInt("id", -1) != -1) {
            params.put("youhuiquan", mBundle.getInt("id"));
        }

        HttpClient.post("server/index.php?c=pay&a=wx", params, loading, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                WXPayBean wxPayBean = JsonUtils.fromJson(resultJson, WXPayBean.class);
                if (wxPayBean.code != 0) {
                    showToast(wxPayBean.msg);
                } else {
                    // The server's prepay fields are copied one to one into the SDK request.
                    // packageValue is the fixed value the WeChat app-pay API expects, and the
                    // timestamp is turned into a string by concatenation.
                    WXPayBean.DataBean.ResultBean result = wxPayBean.data.result;
                    PayReq request = new PayReq();
                    request.appId = result.appid;
                    request.partnerId = result.partnerid;
                    request.prepayId = result.prepayid;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = result.noncestr;
                    request.timeStamp = "" + result.timestamp;
                    request.sign = result.sign;
                    // The API object is created without an app id and then registered with the
                    // appid from this response before sendReq. Each payment therefore uses the app
                    // id the server returned.
                    IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, null);
                    api.registerApp(result.appid);
                    api.sendReq(request);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of Back is handled, so holding the key closes the popup once
        // rather than on every repeat.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // While the popup is open, Back only closes it and the event is consumed. Otherwise
            // Back goes to the default handling.
            if (payPopup.isShowing()) {
                payPopup.dismiss();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
