/*
 * Wraps the com.tencent.smtt WebView with a loading overlay, fixed browser settings and navigation
 * rules that keep pages inside this view. A loading view is added as a child at construction and
 * sized on the first non-zero layout. It is shown while progress is below 100 and hidden at 100 or
 * when the page finishes. Network images stay blocked until progress reaches 100. An optional
 * ProgressListener receives the same progress and page-finished events after the overlay has been
 * updated.
 */
package com.ixdavan.fenshou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.Logger;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 带有百分比的WebView
 */
@SuppressLint("ClickableViewAccessibility")
public class ProgressWebview extends WebView {
    /**
     * Optional; every callback checks it for null before calling it.
     */
    private ProgressListener webViewListener;
    private View loadingView;
    private int laidOutHeight;

    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);

    }

    private void initSettings(Context context) {
        /**
         * 加载中视图
         */
        loadingView = View.inflate(context, R.layout.view_dialog_loading, null);
        // Added as a direct child of the web view, so it stays in place until one of the clients
        // hides it.
        addView(loadingView);
        WebSettings webSettings = getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With multiple windows on, window-opening requests from a page reach onCreateWindow in
        // ChromeClient.
        webSettings.setSupportMultipleWindows(true);
        // 是否支持放大、缩小
        webSettings.setBuiltInZoomControls(false);
        // 允许加载网页图片
        webSettings.setBlockNetworkImage(false);
        /*设置支持JavaScript的执行*/
        webSettings.setJavaScriptEnabled(true);
        /*不使用缓存*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // 不使用宽视口
        webSettings.setUseWideViewPort(false);
        // 设置文件是否可访问
        webSettings.setAllowFileAccess(true);
        // 设置是否显示缩放按钮
        webSettings.setBuiltInZoomControls(false);
        // 设置渲染优先
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开始不加载图片
        webSettings.setBlockNetworkImage(true);
        // Settings apply in order, so the later setBlockNetworkImage(true) overrides the earlier
        // false. Images are unblocked once the page has loaded (progress 100).
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());
        // Logs the download details, then hands only http or https URLs to an ACTION_VIEW intent
        // so another app fetches the file; any other scheme is dropped.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.logChunked("tag", "url=" + url);
                Logger.logChunked("tag", "userAgent=" + userAgent);
                Logger.logChunked("tag", "contentDisposition=" + contentDisposition);
                Logger.logChunked("tag", "mimetype=" + mimetype);
                Logger.logChunked("tag", "contentLength=" + contentLength);
                if (!hasScheme(url, "http", "https")) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    private static boolean hasScheme(String url, String... schemes) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        for (String s : schemes) {
            if (s.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // laidOutHeight is only a once-flag: the loading view is sized to full width by 1500 pixels
        // at the top-left once. If the first layout reports height 0, this repeats on a later
        // layout.
        if (laidOutHeight == 0) {
            laidOutHeight = getHeight();
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1500, 0, 0);
            loadingView.setLayoutParams(params);
        }
    }

    /**
     * WebViewClient主要用来帮助webview处理各种通知，请求事件
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates by itself. Http and https URLs
            // load in this view, file URLs load only when the current page is also a file URL, and
            // any other scheme is ignored.
            if (hasScheme(url, "http", "https")
                    || (hasScheme(url, "file") && hasScheme(view.getUrl(), "file"))) {
                view.loadUrl(url);
                Logger.logChunked("在当前Activity打开", url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            // Hides the overlay before notifying the listener, then lets the base client run.
            loadingView.setVisibility(GONE);
            if (webViewListener != null) {
                webViewListener.onPageFinished(webview);
            }
            super.onPageFinished(webview, url);
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、
     * 网站图标、网站标题、加载进度等等
     */
    private class ChromeClient extends WebChromeClient {
        @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Any progress below 100 brings the overlay back, so a new navigation shows it again
            // after an earlier page hid it.
            if (progress == 100) {
                loadingView.setVisibility(GONE);
                // Lifts the image block set at construction, so images load only after the page
                // itself has finished.
                view.getSettings().setBlockNetworkImage(false);
            } else {
                if (loadingView.getVisibility() == GONE) {
                    loadingView.setVisibility(VISIBLE);
                }
            }
            if (webViewListener != null) {
                webViewListener.onProgressChanged(view, progress);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands this same view back as the new window, so a page that opens a window keeps
            // loading in this view; returning true reports the window as created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and null removes it.
     */
    public void setOnWebViewListener(ProgressListener listener) {
        this.webViewListener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(WebView view, int progress);

        void onPageFinished(WebView view);
    }
}
