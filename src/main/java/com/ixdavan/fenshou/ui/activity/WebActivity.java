/*
 * Opens the page given by the "url" and "title" extras in an embedded WebView under a titled bar,
 * and lets the back key walk the page history before closing. Without extras it loads a fixed
 * address under the default title; onDestroy detaches the clients, clears history and cache and
 * destroys the view before the base teardown.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.Logger;
import com.tencent.smtt.sdk.WebView;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    private String title = "积分商城";

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            url = parms.getString("url");
            // When a bundle is present but has no "title", getString returns null and replaces the
            // default title.
            title = parms.getString("title");
        } else {
            url = "www.kuchuan.com";
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar(title);
        webView = (WebView) findViewById(R.id.wv_web_activity);
        Logger.logChunked("打开", url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it steps back through page history and closes the
        // screen only when there is nothing left to go back to; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //先判断webView是否还可以后退
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView has assigned the view.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
    }
}
