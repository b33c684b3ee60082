/*
 * Wraps one shared Novate client for GET and POST requests whose string responses go to an
 * HttpCallback. init must run first, because it builds that client. The post overloads all end in
 * the five-argument version. That version strips server/ from the path and adds version and
 * channel to the caller's parameter map. On success, error or cancel it also dismisses the
 * optional dialog and stops the optional refresh view.
 */
package com.ixdavan.fenshou.util;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.config.ChannelConfig;
import com.ixdavan.fenshou.view.SwipeRefreshView;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import java.util.Map;

public class HttpClient {
    /**
     * Null until init runs; get and post use it without checking.
     */
    private static Novate novate;

    private static MyApp app;

    public static void init() {
        app = MyApp.getInstance();
        // Cookies and caching are off; the fenshou.server system property overrides the base URL,
        // and logging follows MyApp.isDebug.
        novate = new Novate.Builder(app)
                .addCookie(false)
                .addCache(false)
                .baseUrl(System.getProperty("fenshou.server", "https://server.example/"))
                .addLog(MyApp.isDebug)
                .build();
    }

    /**
     * Unlike post, get sends url unchanged and adds no version or channel; an error shows a
     * network message and then calls onFailure, while a cancel only calls onFailure.
     */
    public static void get(final String url, Map<String, Object> parameters, final HttpCallback callback) {
        novate.rxGet(url, parameters, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Logger.logChunked("访问网络成功", "地址:(" + url + ")" + response);
                callback.onSuccess(tag, response);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                UiUtils.showNetworkError(app, "地址:(" + url + ")" + e.toString());
                callback.onFailure(tag, e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                callback.onFailure(tag, e);
            }
        });
    }

    /**
     * post 访问网络无进度对话框显示
     *
     * @param url
     * @param parameters 请求参数
     * @param callback   请求结果回调
     */
    public static void post(String url, Map<String, Object> parameters, final HttpCallback callback) {
        post(url, parameters, null, callback);
    }

    /**
     * post 访问网络并在结束时关闭加载对话框
     *
     * @param url
     * @param parameters   请求参数
     * @param progressView 提示加载对话框
     * @param callback     请求结果回调
     */
    public static void post(String url, Map<String, Object> parameters, final Dialog progressView, final HttpCallback callback) {
        post(url, parameters, progressView, null, callback);
    }

    /**
     * post 访问网络显示加载进度
     *
     * @param url
     * @param parameters 请求参数
     * @param dialog     加载对话框
     * @param callback   请求结果回调
     */
    public static void post(final String url, final Map<String, Object> parameters, final Dialog dialog,
                            final SwipeRefreshView refreshView, final HttpCallback callback) {
        // Every occurrence of server/ is removed, so "server/index.php?c=room&a=playcount" becomes
        // "index.php?c=room&a=playcount" before it reaches Novate.
        final String path = url.replace("server/", "");
        //添加版本号与渠道
        PackageManager pm = MyApp.getInstance().getPackageManager();
        String versionCode;
        try {
            PackageInfo pi = pm.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
            // The int versionCode is sent as a string; "-1" marks a failed package lookup.
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "-1";
        }
        // These puts write into the caller's map, so it must be mutable, keeps version and channel
        // after the call, and has any existing keys of those names overwritten.
        parameters.put("version", versionCode);
        parameters.put("channel", ChannelConfig.channel);

        novate.rxPost(path, parameters, new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                UiUtils.showNetworkError(app, "url:(" + path + ")" + "    " + e.toString()
                        +"  Message:"+e.getMessage() +"  Code:"+e.getCode()+"   参数:"+parameters.toString());
                // After the error is shown, the failure callback and UI cleanup are shared with
                // onCancel.
                onCancel(tag, e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if (callback != null) {
                    callback.onFailure(tag, e);
                }
                // The dialog and refresh view are reset on failure as on success, so the UI leaves
                // its loading state either way.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (refreshView != null) {
                    refreshView.setRefreshing(false);
                    refreshView.setLoading(false);
                }
            }

            @Override
            public void onNext(Object tag, String response) {
                Logger.logChunked("访问网络成功", "url:(" + path + ")" + "    " + response);
                // The callback runs before the dialog is dismissed and the refresh view is reset.
                callback.onSuccess(tag, response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (refreshView != null) {
                    refreshView.setRefreshing(false);
                    refreshView.setLoading(false);
                }
            }
        });
    }

    /**
     * Only onSuccess must be implemented; onFailure does nothing by default, so callers such as
     * UserRoomApi override onSuccess alone.
     */
    public static abstract class HttpCallback {
        public void onFailure(Object tag, Throwable e) {

        }

        public abstract void onSuccess(Object tag, String response);
    }
}
