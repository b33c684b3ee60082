/*
 * Lets the user file a complaint about one game record. When the order-list request with status
 * "0" answers, its first record fills the card; an empty list closes the screen. Tapping the
 * choice link opens RecordActivity for a result, and onActivityResult replaces the card with the
 * picked record. orderId and videoUrl hold the record on screen: initParms, doBusiness and
 * onActivityResult write them, and submitComplaint and the play button read them. On submit, the
 * checked radio label, or "其他原因:" plus the typed text, is posted with the order id.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.SimpleDataBean;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

	/**
	 * The checked button's label is the complaint reason. The label "其他原因" also shows or hides the
	 * free-text field through the listener added in setListener.
	 */
	private RadioGroup radioGroup;
	/**
	 * Both views are given the same record picture.
	 */
	private ImageView wawaImage, wawaImage2;
	private TextView wawaName, wawaTime, wawaNum, wawaChoice;
	/**
	 * Id of the record being complained about. While it is null or empty, submitComplaint refuses
	 * to send.
	 */
	private String orderId;
	/**
	 * Playback address of the record on screen, opened by the play button.
	 */
	private String videoUrl;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_feed_back:
				submitComplaint();
				break;
			case R.id.tv_base_titlebar_right:
				Bundle bundle = new Bundle();
				// WebActivity receives the address under "url" and the page title under "title".
				bundle.putString("url", "http://app.example/img/shensuwenti.jpg");
				bundle.putString("title", "申诉常见问题");
				startActivity(WebActivity.class, bundle);
				break;
			case R.id.tv_feed_back_wawa_choice:
				Bundle bundle1 = new Bundle();
				// "request" true asks RecordActivity to return a picked record, and 123 is the
				// code onActivityResult matches.
				bundle1.putBoolean("request", true);
				startActivityForResult(RecordActivity.class, bundle1, 123);
				break;

			case R.id.tv_feed_play:
				// doBusiness sets videoUrl from the first listed order; a picked record replaces it.
				if (videoUrl == null || videoUrl.equals("")) {
					ToastUtils.showLongToast(getBaseContext(), "视频地址不正确");
					return;
				}
				String url = videoUrl;
				// The type is derived from the address, so a URL ending in ".mp4" gives extension
				// "mp4" and type "video/mp4". An unknown extension makes getMimeTypeFromExtension
				// return null.
				String extension = MimeTypeMap.getFileExtensionFromUrl(url);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimeType);
				startActivity(i);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent under request 123 updates the card.
		if (requestCode == 123 && data != null) {
			// The picked record comes back as a Serializable under the key "result".
			UserWAWABean.DataBean.ListBean listBean = (UserWAWABean.DataBean.ListBean) data.getExtras().getSerializable("result");
			ImageLoader.getInstance().display(this, listBean.pic, wawaImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_OPTIONS, 0);
			ImageLoader.getInstance().display(this, listBean.pic, wawaImage2, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_OPTIONS, 0);
			wawaName.setText(listBean.name);
			wawaTime.setText("游戏时间:" + listBean.time);
			wawaNum.setText("编号:" + listBean.catchorderid);
			// submitComplaint sends this id, and play opens this video, so both follow the record on
			// screen.
			orderId = listBean.id;
			videoUrl = listBean.videourl;
		}
	}

	/**
	 * 提交申诉
	 */
	private void submitComplaint() {
		// No order is shown yet (the list has not answered and none was passed in): nothing to send.
		if (Checks.isEmpty(orderId)) {
			showToast("还没有可申诉的游戏记录哦");
			return;
		}
		// The reason sent is the label text of the checked radio button itself.
		String reason = ((TextView) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
		if (reason.equals("其他原因")) {
			String other = ((EditText) findViewById(R.id.et_feed_back)).getText().toString();
			if (Checks.isEmpty(other)) {
				showToast("请填写原因");
				return;
			}
			// Typing "尺寸不符" sends "其他原因:尺寸不符". An empty field stops the submit with a toast
			// instead.
			reason = "其他原因:" + other;
		}
		// The loading dialog is passed into the request below.
		Dialog dialog = DialogHelper.getInstance().showLoading(this, "请稍后...");
		Map<String, Object> map = new HashMap<>();
		// setBaseData fills the common request fields before the order id and content are added.
		setBaseData(map);
		map.put("orderid", orderId);
		map.put("content", reason);
		HttpClient.post("server/index.php?c=order&a=complaint", map, dialog, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String data) {
				SimpleDataBean bean = JsonUtils.fromJson(data, SimpleDataBean.class);
				// A non-zero code (an order already complained about) shows the server message.
				if (bean.code != 0) {
					showToast(bean.msg);
					return;
				}
				showToast("提交成功");
				finish();
			}
		});
	}

	@Override
	public void initParms(Bundle parms) {
		// Takes a caller-supplied order id. With no bundle, orderId stays null until the order
		// list answers, and that answer overwrites it either way.
		if (parms != null) {
			orderId = parms.getString("orderid");
		}
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_feed_back;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		initTitleBarWithRight("我要申诉", "申诉常见问题");
		findViewById(R.id.btn_feed_back).setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_feed_back);

		wawaImage = (ImageView) findViewById(R.id.iv_feed_back_wawa_image);
		wawaName = (TextView) findViewById(R.id.tv_feed_back_wawa_name);
		wawaTime = (TextView) findViewById(R.id.tv_feed_back_wawa_time);
		wawaNum = (TextView) findViewById(R.id.tv_feed_back_wawa_num);
		wawaChoice = (TextView) findViewById(R.id.tv_feed_back_wawa_choice);
		// Underlines the choice link and smooths its text so it reads as tappable.
		wawaChoice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		wawaChoice.getPaint().setAntiAlias(true);//抗锯齿
		wawaChoice.setOnClickListener(this);

		wawaImage2 = (ImageView) findViewById(R.id.iv_feed_back_wawa_image2);
		findViewById(R.id.tv_feed_play).setOnClickListener(this);
	}

	@Override
	public void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The label of the newly checked button decides whether the free-text field is
				// shown or removed.
				TextView rb = (TextView) findViewById(checkedId);
				if (rb.getText().toString().equals("其他原因")) {
					findViewById(R.id.et_feed_back).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.et_feed_back).setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void doBusiness(Context mContext) {
		Map<String, Object> map = getBaseData();
		// Asks for the order list filtered by status "0".
		map.put("status", "0");
		HttpClient.post("server/index.php?c=order&a=lists", map, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object tag, String data) {
				UserWAWABean bean = JsonUtils.fromJson(data, UserWAWABean.class);
				if (bean.code != 0) {
					showToast(bean.msg);
					return;
				}
				List<UserWAWABean.DataBean.ListBean> list = bean.data.list;
				// With no records there is nothing to complain about, so the screen closes and
				// shows a toast.
				if (Checks.isEmptyList(list)) {
					finish();
					showToast("还没有可申诉的游戏记录哦");
					return;
				}
				// The first record pre-fills the card and becomes both the complaint target and
				// the video to play.
				UserWAWABean.DataBean.ListBean listBean = list.get(0);
				ImageLoader.getInstance().display(FeedBackActivity.this, listBean.pic, wawaImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_OPTIONS, 0);
				ImageLoader.getInstance().display(FeedBackActivity.this, listBean.pic, wawaImage2, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_OPTIONS, 0);
				wawaName.setText(listBean.name);
				wawaTime.setText("游戏时间:" + listBean.time);
				wawaNum.setText("编号:" + listBean.catchorderid);
				videoUrl = listBean.videourl;
				orderId = listBean.id;
			}
		});
	}
}
