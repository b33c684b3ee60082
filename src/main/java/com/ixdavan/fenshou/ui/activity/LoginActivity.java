/*
 * Logs in with a phone number and password. attemptLogin validates both fields and posts them. On
 * code 0 it stores the user data in MyApp.mUserDataBean, caches the raw response JSON in Prefs
 * under "userdata", and starts MainActivity in a fresh task. The forget-password button passes the
 * current phone text to ForgetPasswordActivity, and the register button opens RegisterActivity.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserDataBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Prefs;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_loginactivity_login:
				attemptLogin();
				break;
			case R.id.btn_loginactivity_forget_password:
				Bundle bundle = new Bundle();
				// ForgetPasswordActivity reads this under "phone" and prefills its own field with
				// it.
				bundle.putString("phone", phoneInput.getText().toString());
				startActivity(ForgetPasswordActivity.class, bundle);
				break;
			case R.id.btn_phone_loginactivity_register:
				startActivity(RegisterActivity.class);
				break;
		}
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public int bindLayout() {
		return R.layout.activity_login;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		initTitleBar("登录");

		phoneInput = (EditText) findViewById(R.id.tv_view_phone);
		passwordInput = (EditText) findViewById(R.id.tv_view_password);
		loginButton = (Button) findViewById(R.id.btn_loginactivity_login);
	}

	@Override
	public void setListener() {
		findViewById(R.id.btn_phone_loginactivity_register).setOnClickListener(this);
		findViewById(R.id.btn_loginactivity_forget_password).setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void attemptLogin() {
		String phone = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		// Phone format is checked first, then password length, using the same checks as
		// ForgetPasswordActivity.
		if (!Checks.isPhoneNumber(phone)) {
			UiUtils.showToast(getResources().getString(R.string.pohone_err), this);
			return;
		}
		if (!Checks.isLengthValid(password)) {
			UiUtils.showToastRes(R.string.psw_err);
			return;
		}
		Dialog dialog = DialogHelper.getInstance().showLoading(this, "登录中...");
		Map<String, Object> map = new HashMap<>();
		map.put("phoneno", phone);
		map.put("password", password);
		HttpClient.post("server/index.php?c=auth&a=login", map, dialog, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String data) {
				UserDataBean userDataBean = JsonUtils.fromJson(data, UserDataBean.class);
				if (userDataBean.code != 0) {
					showToast(userDataBean.msg);
					return;
				}
				// The global user is set before the raw JSON is cached, so the in-memory copy is
				// ready before MainActivity starts.
				MyApp.mUserDataBean = userDataBean.data;
				// 缓存用户信息
				Prefs.getDefault().putString("userdata", data);

				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK makes MainActivity the root of a cleared task.
				// This removes the login screen and everything beneath it, so Back does not return
				// here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				showToast("登陆成功");


			}
		});
	}

	public void getUserData(String openId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("openid", openId);
		finish();
	}
}
