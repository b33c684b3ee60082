/*
 * Resets a password using the phone number, an SMS code and a new password. Tapping the get-code
 * button registers an SMS content observer once, asking for READ_SMS first on API 23 and up. It
 * then checks the phone, starts a 60-second countdown and requests a code. Submitting validates
 * all three fields, posts them, and finishes only when the server returns code 0.
 * smsObserverRegistered prevents a second registration and tells onDestroy whether to unregister;
 * onDestroy also cancels the countdown timer built in initView.
 */
package com.ixdavan.fenshou.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.assembly.SmsContentObserver;
import com.ixdavan.fenshou.bean.SimpleDataBean;
import com.ixdavan.fenshou.bean.VCodeBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.SmsCountDownTimer;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private View submitButton;
	private SmsContentObserver smsObserver;
	/**
	 * Set true only after registration succeeds. It blocks re-registering on repeated taps and
	 * gates unregistering in onDestroy.
	 */
	private boolean smsObserverRegistered;
	/**
	 * A phone number passed in by the caller (LoginActivity sends its current input) and used to
	 * prefill the field.
	 */
	private String phone;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_forget_psw_updata:
				resetPassword();
				break;
			case R.id.tv_view_getmsgcode:

				// The observer is set up before the phone is checked, so it happens even when
				// startCountdown then rejects the number. On M and above, registration waits for
				// the permission result.
				if (!smsObserverRegistered) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requestSmsPermission();
					} else {
						registerSmsObserver();
					}
				}

				startCountdown();
				break;
		}
	}

	private void registerSmsObserver() {
		// new Handler() binds to the looper of the calling thread, which here is the UI thread
		// handling the click. The observer is handed codeInput.
		smsObserver = new SmsContentObserver(new Handler(), this, codeInput);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
		smsObserverRegistered = true;
	}

	private void resetPassword() {
		String phone = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		String smscode = codeInput.getText().toString();
		// Checks run in order: phone, then password length, then a non-empty code. The first
		// failure shows a toast and stops.
		if (!Checks.isPhoneNumber(phone)) {
			UiUtils.showToast("请检查手机号", this);
			return;
		}
		if (!Checks.isLengthValid(password)) {
			UiUtils.showToast("密码错误", this);
			return;
		}
		if (Checks.isEmpty(smscode)) {
			UiUtils.showToast("短信验证码错误", this);
			return;
		}
		ProgressDialog progressDialog = showProgressDialog("", "请稍后");
		Map<String, Object> map = new HashMap<>();
		map.put("tel", phone);
		map.put("password", password);
		map.put("smscode", smscode);
		HttpClient.post("server/index.php?c=auth&a=forget_password", map, progressDialog, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String resultJson) {
				SimpleDataBean bean = JsonUtils.fromJson(resultJson, SimpleDataBean.class);
				// The server message is shown whatever the outcome, and only code 0 closes the
				// screen.
				showToast(bean.msg);
				if (bean.code == 0) {
					finish();
				}
			}
		});
	}

	@Override
	public void initParms(Bundle parms) {
		if (parms != null) {
			phone = parms.getString("phone");
		}
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_forget_password;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		initTitleBar("重设密码");

		phoneInput = (EditText) findViewById(R.id.tv_view_phone);
		if (phone != null) {
			phoneInput.setText(phone);
		}
		codeInput = (EditText) findViewById(R.id.tv_view_codemsg);
		passwordInput = (EditText) findViewById(R.id.tv_view_password);
		submitButton = findViewById(R.id.btn_forget_psw_updata);

		TextView timeText = (TextView) findViewById(R.id.tv_view_getmsgcode);
		timeText.setOnClickListener(this);
		// 60000 ms total with 1000 ms steps gives 60 one-second ticks shown on the get-code text.
		countDownTimer = new SmsCountDownTimer(60000, 1000, timeText);
	}

	@Override
	public void setListener() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * Request code for the READ_SMS prompt, matched in onRequestPermissionsResult.
	 */
	private int smsPermissionCode = 321;
	private SmsCountDownTimer countDownTimer;

	private void requestSmsPermission() {
		int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_SMS);
		if (permissionCheck != PermissionChecker.PERMISSION_GRANTED) {
			// The grant arrives later in onRequestPermissionsResult, not here.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_SMS},
					smsPermissionCode);
		} else {
			registerSmsObserver();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == smsPermissionCode) {
			// Re-reads the real permission state rather than grantResults. After a denial the
			// observer stays unregistered, so the next tap asks again.
			int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_SMS);
			if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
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
		// Stops any pending ticks so the timer does not keep updating the view after destroy.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private void startCountdown() {
		String phone = phoneInput.getText().toString();
		if (!Checks.isPhoneNumber(phone)) {
			UiUtils.showToast("请检查手机号", this);
			return;
		}
		// The countdown starts before the server answers, so it runs even if the code request
		// fails.
		countDownTimer.start();
		Map<String, Object> map = new HashMap<>();
		// This request uses the key "phoneno", while resetPassword sends the number as "tel".
		map.put("phoneno", phone);
		HttpClient.post("server/index.php?c=auth&a=get_vcode", map, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String resultJson) {
				VCodeBean bean = JsonUtils.fromJson(resultJson, VCodeBean.class);
				showToast(bean.code == 0 ? "短信下发成功" : bean.msg);
			}
		});
	}
}
