/*
 * Shows the points mall in an embedded web view under a fixed title. loadData posts the base data
 * to get_jifen_url_index and, with code 0, loads the returned URL; any other code shows the
 * message as a toast. The WebViewClient set afterwards sends each navigation whose URL lacks
 * "from=login" to a separate WebActivity carrying that URL and the title. URLs that contain it
 * load in place.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.JifenUrlBean;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.view.ProgressWebview;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * 积分商城页面
 */

public class PointsMallFragment extends BaseFragment {

	private ProgressWebview webView;
	private String title="积分商城";
	@Override
	public View inflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_answer, null);
	}

	@Override
	protected void initViews(View view) {
		((TextView)view.findViewById(R.id.tv_base_titlebar_title)).setText(title);
		// Hides the title bar's finish icon.
		view.findViewById(R.id.iv_base_titlebar_finish).setVisibility(View.GONE);
		webView = (ProgressWebview) view.findViewById(R.id.wv_web_activity);
	}

	@Override
	public void loadData() {
		String url="server/index.php?c=jifen&a=get_jifen_url_index";
		Map<String, Object> baseData = activity.getBaseData();
		HttpClient.post(url,baseData, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object flag, String responseString) {
				JifenUrlBean bean = JsonUtils.fromJson(responseString, JifenUrlBean.class);
				if (bean.code != 0) {
					showToast(bean.msg);
					return;
				}
				webView.loadUrl(bean.data.url);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if(!url.contains("from=login")) {
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							bundle.putString("title", title);
							activity.startActivity(WebActivity.class, bundle);
							// Returning true marks the navigation as handled, so the embedded view
							// stays on its current page.
							return true;
						}
						return false;
					}
				});

			}
		});
	}

}
