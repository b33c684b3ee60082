/*
 * Receives WeChat payment results and shows a toast for each outcome. On success it asks the
 * server for the recharge task's display info, with type 5, to show a toast, a reward dialog or
 * both. The API handle is kept in a field so that onNewIntent can route a later result into the
 * same instance. A failed result finishes at once, while a success finishes when the reward reply
 * arrives or when its dialog is closed.
 */
package com.ixdavan.fenshou.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.ToastBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.view.CustomDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Kept as a field because onNewIntent reuses it for results delivered to an existing instance.
	 */
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the newest result instead of the launching
		// one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.logChunked("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode + "resp.errStr:     " + resp.errStr);
		// A paid result stays until its reward reply, so the reward dialog has a window. finish only
		// schedules teardown, so the toasts below still run.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The reward request starts before the success toast is shown, and its reply arrives
			// later on the callback.
			grantRechargeReward();
			Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
			Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
		} else {
			Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Follows the share reward flow, with three differences: type 5, a small toast that credits
	 * todayjifen itself, and a third dialog value without a plus sign.
	 */
	private void grantRechargeReward() {
		Map<String, Object> params = new HashMap<>();
		params.put("userid", MyApp.mUserDataBean.userid);
		params.put("token", MyApp.mUserDataBean.token);
		params.put("type", "5");
		HttpClient.post("server/index.php?c=task&a=get_task_show", params, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object obj, String json) {
				ToastBean bean = JsonUtils.fromJson(json, ToastBean.class);
				if (bean.code == 0){
					if (bean.data.needshowsmall == 1){
						showTaskToast("充值成功", bean.data.todayjifen);
					}
					if (bean.data.needshow == 1){
						// Same tier rounding as the share reward: 60 gives 50, 12 gives 10, and 3
						// gives 0.
						int todayjifen = 0;
						if (bean.data.todayjifen > 50){
							todayjifen = 50;
						}else if (bean.data.todayjifen > 25){
							todayjifen = 25;
						}else if (bean.data.todayjifen > 15){
							todayjifen = 15;
						}else if (bean.data.todayjifen > 10){
							todayjifen = 10;
						}else if (bean.data.todayjifen > 5){
							todayjifen = 5;
						}
						showTaskDialog(todayjifen + "", bean.data.dabai+ "%", bean.data.addwawabi + "" );
					}
				}
				// Without the reward dialog nothing is left to show; the dialog finishes on dismiss.
				if (bean.code != 0 || bean.data.needshow != 1) {
					finish();
				}
			}

			@Override
			public void onFailure(Object tag, Throwable e) {
				finish();
			}
		});
	}

	public void showTaskToast(String str, int jifen){
		Toast toast = new Toast(this);
		//获取布局填充器
		View view = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
		TextView tv_toast_text = (TextView) view.findViewById(R.id.tv_toast_text);
		TextView tv_toast_jifen = (TextView) view.findViewById(R.id.tv_toast_jifen);
		tv_toast_text.setText(str);
		tv_toast_jifen.setText(" + " +jifen);
		toast.setView(view);
		// Short duration here, where the share toast uses a long one.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showTaskDialog(String jifen , String lv ,String huoli){
		// Built on this activity, which finishes once the dialog is closed.
		CustomDialog dialog = new CustomDialog(this);
		dialog.showTaskDialog(
				jifen,
				lv,
				huoli
		);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}
}
