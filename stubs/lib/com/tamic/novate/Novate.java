// Stand-in for Novate (com.tamic.novate): GET with query parameters and form POST over OkHttp.
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tamic.novate.callback.RxStringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Novate {
    /** Code for a failure with no HTTP status (network error, unreadable body). */
    public static final int NETWORK_ERROR = 1000;

    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    private final boolean log;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Novate(OkHttpClient client, HttpUrl baseUrl, boolean log) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.log = log;
    }

    /**
     * Requests go straight to OkHttp; the library sends them through Retrofit and RxJava.
     */
    public Novate rxGet(String url, Map<String, Object> params, RxStringCallback callback) {
        HttpUrl.Builder builder = resolve(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), url, callback);
        return this;
    }

    public Novate rxPost(String url, Map<String, Object> params, RxStringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(resolve(url)).post(form.build()).build(), url, callback);
        return this;
    }

    private HttpUrl resolve(String url) {
        HttpUrl resolved = baseUrl == null ? HttpUrl.parse(url) : baseUrl.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        return resolved;
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    private void enqueue(final Request request, final Object tag, final RxStringCallback callback) {
        if (log) {
            Log.d("Novate", request.method() + " " + request.url());
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(tag, callback, null, new Throwable(e, NETWORK_ERROR, e.toString()), call.isCanceled());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (log) {
                        Log.d("Novate", response.code() + " " + request.url() + " " + body);
                    }
                    if (response.isSuccessful()) {
                        deliver(tag, callback, body, null, false);
                    } else {
                        deliver(tag, callback, null, new Throwable(null, response.code(),
                                "HTTP " + response.code() + " " + response.message()), false);
                    }
                } catch (IOException e) {
                    deliver(tag, callback, null, new Throwable(e, NETWORK_ERROR, e.toString()), call.isCanceled());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Object tag, final RxStringCallback callback, final String body,
                         final Throwable error, final boolean canceled) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onNext(tag, body);
                } else if (canceled) {
                    callback.onCancel(tag, error);
                } else {
                    callback.onError(tag, error);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private boolean cookie;
        private boolean cache;
        private boolean log;
        private String baseUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCookie(boolean cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder addCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addLog(boolean log) {
            this.log = log;
            return this;
        }

        public Novate build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (cookie) {
                builder.cookieJar(new MemoryCookieJar());
            }
            if (cache && context != null) {
                builder.cache(new Cache(new File(context.getCacheDir(), "novate"), 10 * 1024 * 1024));
            }
            return new Novate(builder.build(), baseUrl == null ? null : HttpUrl.parse(baseUrl), log);
        }
    }

    /** Keeps cookies for the life of the process. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    Cookie old = cookies.get(i);
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        cookies.remove(i);
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie cookie : cookies) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
