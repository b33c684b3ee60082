/*
 * Registers a new account with a phone number, password, SMS code and optional invite code. Asking
 * for a code starts a 60-second countdown on the code button and posts the phone number to the
 * server. The first such tap also tries to watch the SMS inbox so SmsContentObserver can fill the
 * code field, asking for READ_SMS at runtime on Android 6.0 and later. A successful registration
 * stores the returned user data in memory and in preferences, then starts MainActivity in a fresh
 * task. onDestroy undoes the observer and cancels the timer, so the timer, created in initView,
 * must exist by then.
 */
package com.ixdavan.fenshou.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.assembly.SmsContentObserver;
import com.ixdavan.fenshou.bean.UserDataBean;
import com.ixdavan.fenshou.bean.VCodeBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Prefs;
import com.ixdavan.fenshou.util.SmsCountDownTimer;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 注册界面
 */

public class RegisterActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText inviteInput;

    private View registerButton;

    /**
     * Set only once the observer is registered, which is why onDestroy checks the flag before
     * using it.
     */
    private SmsContentObserver smsObserver;
    /**
     * Stops the observer from being registered twice, and stops onDestroy from unregistering one
     * that was never registered.
     */
    private boolean smsObserverRegistered;
    /**
     * Tag that onRequestPermissionsResult matches to recognise the READ_SMS request.
     */
    private int smsPermissionRequestCode = 321;
    private SmsCountDownTimer countDownTimer;


    @Override
    public int bindLayout() {
        return R.layout.activity_register;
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
        phoneInput = (EditText) findViewById(R.id.tv_view_phone);
        codeInput = (EditText) findViewById(R.id.tv_view_codemsg);
        passwordInput = (EditText) findViewById(R.id.tv_view_password);
        inviteInput = (EditText) findViewById(R.id.tv_registeractivity_invite);
        registerButton = findViewById(R.id.btn_registeractivity_regist);
        TextView tvSmsCode = (TextView) findViewById(R.id.tv_view_getmsgcode);
        tvSmsCode.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks gives sixty one-second steps on the code button.
        countDownTimer = new SmsCountDownTimer(60000, 1000, tvSmsCode);

        initTitleBar("新用户注册");
    }

    @Override
    public void setListener() {
        registerButton.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_registeractivity_regist:
                doRegister();
                break;
            case R.id.tv_view_getmsgcode:
                // Observer setup is retried on each tap until it succeeds, so a denied permission
                // is asked for again on the next tap. The code request below is sent whether or
                // not the observer could be set up.
                if (!smsObserverRegistered) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestSmsPermission();
                    } else {
                        registerSmsObserver();
                    }
                }
                requestVerifyCode();
                break;
            default:
                break;
        }
    }

    private void registerSmsObserver() {
        smsObserver = new SmsContentObserver(new Handler(), this, codeInput);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        smsObserverRegistered = true;
    }


    private void requestSmsPermission() {
        String permission = Manifest.permission.READ_SMS;
        // If the permission is already granted, the observer is set up at once without a dialog.
        int grant = PermissionChecker.checkSelfPermission(this, permission);
        if (grant != PermissionChecker.PERMISSION_GRANTED) {
            String[] permissions = new String[1];
            permissions[0] = permission;
            ActivityCompat.requestPermissions(this, permissions, smsPermissionRequestCode);
        } else {
            registerSmsObserver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == smsPermissionRequestCode) {
            String permission = Manifest.permission.READ_SMS;
            // The permission is checked again instead of reading grantResults. Only a grant leads
            // to the observer, and a denial shows nothing.
            int grant = PermissionChecker.checkSelfPermission(this, permission);
            if (grant == PermissionChecker.PERMISSION_GRANTED) {
                UiUtils.showMessage("授权成功");
                registerSmsObserver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (smsObserverRegistered) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void doRegister() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        String invite = inviteInput.getText().toString();

        // Checks run in the order phone, password, code, and the first failure shows a toast and
        // sends nothing. The invite code is not checked and may be sent empty.
        if (!Checks.isPhoneNumber(phone)) {
            UiUtils.showToast("请检查手机号", this);
            return;
        }
        if (!Checks.isLengthValid(password)) {
            UiUtils.showToast("密码不合法", this);
            return;
        }
        if (Checks.isEmpty(code)) {
            UiUtils.showToast("短信验证码为空", this);
            return;
        }
        final ProgressDialog progressDialog = showProgressDialog("", "请稍后");
        Map<String, Object> params = new HashMap<>();
        params.put("phoneno", phone);
        params.put("password", password);
        params.put("vcode", code);
        params.put("nick", "哈哈哈哈");
        params.put("sharecode", invite);

        HttpClient.post("server/index.php?c=auth&a=regist", params, progressDialog, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                // The dialog is closed here before parsing, as well as being handed to
                // HttpClient.post above.
                progressDialog.dismiss();
                UserDataBean dataBean = JsonUtils.fromJson(resultJson, UserDataBean.class);
                if (dataBean.code != 0) {
                    showToast(dataBean.msg);
                } else {
                    // The user data is kept both in MyApp.mUserDataBean for the running process
                    // and as the raw response JSON under "userdata" in preferences.
                    MyApp.mUserDataBean = dataBean.data;
                    Prefs.getDefault().putString("userdata", resultJson);
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath
                    // it, so Back from MainActivity does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    showToast("注册成功");
                }
            }
        });
    }

    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        if (!Checks.isPhoneNumber(phone)) {
            UiUtils.showToast("请检查手机号", this);
            return;
        }
        // The countdown starts before the server answers, so it keeps running even when the server
        // rejects the request and its message is shown.
        countDownTimer.start();
        Map<String, Object> params = new HashMap<>();
        params.put("phoneno", phone);
        HttpClient.post("server/index.php?c=auth&a=get_vcode", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                VCodeBean vCodeBean = JsonUtils.fromJson(resultJson, VCodeBean.class);
                if (vCodeBean.code != 0) {
                    showToast(vCodeBean.msg);
                } else {
                    showToast("短信下发成功");
                }
            }
        });
    }
}
