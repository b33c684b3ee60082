/*
 * Login screen with two routes: WeChat authorization and phone number with SMS code. The WeChat
 * button starts authorization through WXEntryActivity, and the result comes back as a BaseResp on
 * the EventBus, which onWechatAuth turns into a server login with the returned code. The phone
 * route first requests a code, starting a 60-second countdown on the button, then posts number and
 * code. On success both routes store the user data in MyApp and in preferences under "userdata"
 * and start MainActivity as a new task. The bus registration made in initView and the countdown
 * are both released in onDestroy.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserDataBean;
import com.ixdavan.fenshou.bean.VCodeBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.Prefs;
import com.ixdavan.fenshou.util.SmsCountDownTimer;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatLoginActivity extends BaseActivity {

    private View wechatLoginView;
    private View phoneLoginView;
    private TextView loginSwitchText;
    private TextView getCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private SmsCountDownTimer countDownTimer;
    private Dialog loadingDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_wechat_login;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_login:
                login();
                break;
            case R.id.tv_view_getmsgcode:
                // The number is checked before anything else, so an invalid one neither starts the
                // countdown nor sends a request.
                String phone = phoneEdit.getText().toString();
                if (!Checks.isPhoneNumber(phone)) {
                    UiUtils.showToast("请检查手机号", this);
                    return;
                }
                // The countdown starts before the request is sent and runs whatever the server
                // answers.
                countDownTimer.start();//开始计时
                Map<String, Object> params = new HashMap<>();
                params.put("phoneno", phone);
                HttpClient.post("server/index.php?c=auth&a=get_vcode", params, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String response) {
                        VCodeBean vCodeBean = JsonUtils.fromJson(response, VCodeBean.class);
                        if (vCodeBean.code == 0) {
                            showToast("短信下发成功");
                        } else {
                            showToast(vCodeBean.msg);
                        }
                    }
                });
                break;
            case R.id.tv_wechat_login:
                WXEntryActivity.startWechatLogin();
                break;
            case R.id.tv_phone_login:
                // The switch's own text is the only record of the mode: when it shows the one-tap
                // label, a tap shows the WeChat view and relabels it for the phone route, and the
                // other way round.
                if ("微信一键登录".equals(loginSwitchText.getText())) {
                    loginSwitchText.setText("使用手机号登录");
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    wechatLoginView.setVisibility(View.VISIBLE);
                    phoneLoginView.setVisibility(View.GONE);
                } else {
                    loginSwitchText.setText("微信一键登录");
                    wechatLoginView.setVisibility(View.GONE);
                    phoneLoginView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_user_protocol:
                Bundle bd = new Bundle();
                bd.putString("url", "http://app.example/img/yonghuxieyi.jpg");
                bd.putString("title", "用户协议");
                startActivity(WebActivity.class, bd);
                break;
        }
    }

    private void login() {
        // Number and code are sent as typed; the response code alone decides whether the login
        // succeeded.
        final String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        Dialog loginLoading = DialogHelper.getInstance().showLoading(this, "登录中...");
        Map<String, Object> params = new HashMap<>();
        params.put("phoneno", phone);
        params.put("vcode", code);
        HttpClient.post("server/index.php?c=auth&a=login_dx", params, loginLoading, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                UserDataBean bean = JsonUtils.fromJson(response, UserDataBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                } else {
                    MyApp.mUserDataBean = bean.data;
                    // The raw response is stored, not just the parsed data, under the same
                    // "userdata" key the WeChat route writes.
                    Prefs.getDefault().putString("userdata", response);
                    Intent intent = new Intent(WechatLoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                    // back from MainActivity does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    showToast("登陆成功");
                }
            }
        });
    }

    @Override
    public void setListener() {
        // Uses views looked up in initView, so it needs initView to have run first; the protocol
        // link gets its listener in initView instead.
        loginSwitchText.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        //如果是状态栏模式，则设置沉浸式。
        if (isSetStatusBar) {
            // isSetStatusBar comes from BaseActivity; only when it is set is the login color
            // applied to the status bar.
            steepStatusBar(R.color.status_bar_default_color_login);
        }
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        //EventBus注册事件监听
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_user_protocol)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginSwitchText = (TextView) findViewById(R.id.tv_phone_login);
        wechatLoginView = findViewById(R.id.tv_wechat_login);
        phoneLoginView = findViewById(R.id.ll_phone_login);
        getCodeView = (TextView) findViewById(R.id.tv_view_getmsgcode);

        //验证码
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, getCodeView);
        phoneEdit = (EditText) findViewById(R.id.et_wechatlogin_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_awl_verification);
        // The screen opens on the WeChat route with the phone form hidden.
        wechatLoginView.setVisibility(View.VISIBLE);
        phoneLoginView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatAuth(BaseResp resp) {
        // type 1: response to a SendAuth request
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Kept in a field because loginWithWechat, which takes only the code, passes this
            // dialog to its request.
            loadingDialog = DialogHelper.getInstance().showLoading(this, "请稍后,正在获取您的个人信息");
            String code = ((SendAuth.Resp) resp).code;
            // Only a marker is logged, not the authorization code itself.
            Logger.logChunked("微信resp.code", "received");
            loginWithWechat(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops the countdown from ticking on the button after the screen is gone.
        countDownTimer.cancel();
    }

    private void loginWithWechat(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        HttpClient.post("server/index.php?c=auth&a=login_wx_mac", params, loadingDialog, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                UserDataBean bean = JsonUtils.fromJson(response, UserDataBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                } else {
                    MyApp.mUserDataBean = bean.data;
                    // Records the sign-in with the analytics library under the "wechat" provider
                    // and the returned user id, a step the phone route does not take.
                    MobclickAgent.onProfileSignIn("wechat", bean.data.userid);
                    Prefs.getDefault().putString("userdata", response);
                    Intent intent = new Intent(WechatLoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    showToast("登陆成功");
                }
            }
        });
    }
}
