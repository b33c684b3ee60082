/*
 * Receives WeChat SDK callbacks routed to this activity, shows the user a short message and
 * republishes each response on the default EventBus. A successful share starts two chained server
 * posts, doshare then get_task_show. The second reply decides whether a centered toast, a reward
 * dialog, both or neither appear before the activity closes. The static helpers serve the login
 * side: startWechatLogin sends an authorization request through the app-wide API held in MyApp,
 * and requestOpenId trades the returned code for an openid at the WeChat OAuth endpoint.
 */
package com.ixdavan.fenshou.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.ToastBean;
import com.ixdavan.fenshou.bean.WXAccessTokenBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.CustomDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles WeChat SDK callbacks for login and share. It finishes after every response (a successful
 * share once its reward reply is handled), so each instance serves a single callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API handle is kept only for this call; handleIntent parses the launching intent and
		// calls back onResp or onReq on this activity.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.logChunked("微信WX收到回调 错误码", resp.errCode + "");
		// Denied and cancelled responses share one message. Any other error code shows nothing
		// here but is still posted and finishes the activity below.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				UiUtils.showMessage("失败");
				break;
			case BaseResp.ErrCode.ERR_OK:
				//分享回调处理
				if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UiUtils.showMessage("分享成功");
					Map<String, Object> params = new HashMap<>();
					params.put("userid", MyApp.mUserDataBean.userid);
					params.put("token", MyApp.mUserDataBean.token);
					// The reward request is chained to doshare, so nothing is granted unless
					// doshare succeeds. This activity stays until then, so the reward dialog has a window.
					HttpClient.post("server/index.php?c=user&a=doshare", params, new HttpClient.HttpCallback() {
						@Override
						public void onSuccess(Object obj, String json) {
							grantShareReward();
						}

						@Override
						public void onFailure(Object obj, Throwable e) {
							finish();
						}
					});
				}
				break;
		}
		// Posted for every response, failures included, before the activity decides whether to
		// finish.
		EventBus.getDefault().post(resp);
		// Only a successful share survives this check, because its network callbacks finish the
		// activity later. A successful login, or any other response type, finishes here.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			finish();
		}
	}


	/**
	 * Asks the server for the share task's display info, with type 2. The reply's needshowsmall
	 * and needshow flags choose the toast and the dialog independently.
	 */
	private void grantShareReward() {
		Map<String, Object> params = new HashMap<>();
		params.put("userid", MyApp.mUserDataBean.userid);
		params.put("token", MyApp.mUserDataBean.token);
		params.put("type", "2");
		HttpClient.post("server/index.php?c=task&a=get_task_show", params, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object obj, String json) {
				ToastBean bean = JsonUtils.fromJson(json, ToastBean.class);
				// A non-zero code skips both displays and falls through to finish below.
				if (bean.code == 0){
					if (bean.data.needshowsmall == 1){
						// The share toast always credits a fixed 3, whatever todayjifen holds.
						showTaskToast("成功分享", 3);
					}
					if (bean.data.needshow == 1){
						// Rounds todayjifen down to a tier of 50, 25, 15, 10 or 5 using strict
						// comparisons. For example, 30 gives 25, exactly 25 gives 15, and 5 or
						// less gives 0.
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
						// With dabai 12 and addwawabi 3, the dialog gets "12%" and "+3".
						showTaskDialog(todayjifen + "", bean.data.dabai+ "%", "+" + bean.data.addwawabi );
					}
				}
				// Without the reward dialog nothing is left to show; the dialog finishes on dismiss.
				if (bean.code != 0 || bean.data.needshow != 1) {
					finish();
				}
			}

			@Override
			public void onFailure(Object obj, Throwable e) {
				finish();
			}
		});
	}

	/**
	 * Builds a long, centered toast from toast_layout, with str in one text view and " + jifen" in
	 * the other.
	 */
	public void showTaskToast(String str, int jifen){
		Toast toast = new Toast(this);
		View view = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
		TextView tv_toast_text = (TextView) view.findViewById(R.id.tv_toast_text);
		TextView tv_toast_jifen = (TextView) view.findViewById(R.id.tv_toast_jifen);
		tv_toast_text.setText(str);
		tv_toast_jifen.setText(" + " +jifen);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showTaskDialog(String jifen , String lv ,String huoli){
		CustomDialog dialog = new CustomDialog(this);
		dialog.showTaskDialog(
				jifen,
				lv,
				huoli
		);
		// Closing the dialog by any means ends the activity, which is what keeps the dialog's
		// window alive until then.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests sent from WeChat are only logged.
		Logger.logChunked("onReq", "onReq");
	}

	/**
	 * Receives the openid produced by requestOpenId.
	 */
	public interface OpenIdCallback {
		void onOpenId(String openId);
	}

	/**
	 * 微信登录
	 */
	public static void startWechatLogin() {
		// Returns after a message when WeChat is not installed, so no request is sent.
		if (!MyApp.mWxApi.isWXAppInstalled()) {
			UiUtils.showMessage("微信未安装");
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo requests profile access; the SDK echoes state back in the login
		// response, and here it is a fixed value.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		MyApp.mWxApi.sendReq(req);
	}

	/**
	 * Exchanges a login code for an openid. The dialog is dismissed on network failure or an error
	 * body. On success, closing it is left to the callback's owner.
	 */
	public static void requestOpenId(String reqCode, final Dialog dialog, final OpenIdCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("appid", "YOUR_WX_APP_ID");
		params.put("secret", "YOUR_WX_APP_SECRET");
		params.put("code", reqCode);
		params.put("grant_type", "authorization_code");
		// Calls the WeChat OAuth access_token endpoint directly with the app id, secret, code and
		// grant type.
		HttpClient.get("https://api.weixin.qq.com/sns/oauth2/access_token", params, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object obj, String json) {
				WXAccessTokenBean bean = JsonUtils.fromJson(json, WXAccessTokenBean.class);
				String wxOpenId = bean.getOpenid();
				// An error body parses with no openid: the callback is skipped and the dialog closed.
				if (wxOpenId != null) {
					callback.onOpenId(wxOpenId);
				} else if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Object obj, Throwable e) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
}
