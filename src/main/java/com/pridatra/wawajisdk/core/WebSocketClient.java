/*
 * Keeps one OkHttp WebSocket at a time and relays its events to a SocketListener on the main
 * looper. The webSocket field names the current socket: every callback compares its own socket
 * with it and drops the event if they differ. That check is what silences a socket after
 * disconnect() or replacement. connect() opens only when no socket is current and disconnect()
 * clears the field before closing. A failure clears it and may schedule reconnectTask, which opens
 * a new socket later unless disconnect() came first.
 */
package com.pridatra.wawajisdk.core;

import android.content.Context;
import android.os.Handler;

import com.pridatra.wawajisdk.core.listener.SocketListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket over OkHttp. Listener calls arrive on the main thread, and only from the current
 * socket: after disconnect() nothing more is reported. After a failure it opens a new socket
 * once the reconnect delay has passed, if reconnect is on and disconnect() has not been called.
 */
public class WebSocketClient {
    /**
     * Wait before a reconnect after a failure. Each failed attempt schedules the next, so attempts
     * repeat at this pace while failures continue.
     */
    private static final long RECONNECT_DELAY_MS = 3000;

    private final Handler handler;
    private final OkHttpClient client;
    private final boolean reconnect;
    private final String url;
    private SocketListener listener;
    /**
     * These are written on the main looper and on whatever thread calls connect or disconnect,
     * while send() and isConnected() may read them from any thread, so they are volatile for
     * visibility.
     */
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile boolean manualClose;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Rechecked when the task runs, so a disconnect() made after scheduling still stops
            // the reopen.
            if (manualClose) {
                return;
            }
            if (listener != null) {
                listener.onReconnect();
            }
            // open() installs the new socket as current, so only its events reach the listener
            // from now on.
            open();
        }
    };

    private WebSocketClient(Builder builder) {
        // The context only supplies the main looper and is not kept.
        handler = new Handler(builder.context.getMainLooper());
        // Without a client from the Builder, each WebSocketClient creates its own OkHttpClient.
        client = builder.client != null ? builder.client : new OkHttpClient();
        reconnect = builder.reconnect;
        url = builder.url;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void connect() {
        manualClose = false;
        // Cancelling a pending reconnect stops it from opening a second socket next to the one
        // opened here.
        handler.removeCallbacks(reconnectTask);
        // While a socket exists, even one still in its handshake, connect() only cancels the
        // pending reconnect and opens nothing.
        if (webSocket == null) {
            open();
        }
    }

    public void disconnect() {
        manualClose = true;
        handler.removeCallbacks(reconnectTask);
        WebSocket ws = webSocket;
        // Clearing the field before closing makes every later callback of the old socket fail the
        // identity check, so the listener hears nothing more, not even onClosed.
        webSocket = null;
        connected = false;
        // close() returns false when a close is already underway or the socket is already closed
        // or cancelled; cancel() then drops the connection at once.
        if (ws != null && !ws.close(1000, null)) {
            ws.cancel();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean send(String text) {
        WebSocket ws = webSocket;
        // Returns false during the handshake, after a close or failure, and when OkHttp refuses
        // the frame, e.g. because the socket is closing or its outgoing queue is full.
        return ws != null && connected && ws.send(text);
    }

    private void open() {
        Request request = new Request.Builder().url(url).build();
        // The returned socket becomes the current one that SocketCallback's identity checks
        // compare against.
        webSocket = client.newWebSocket(request, new SocketCallback());
    }

    /**
     * Receives OkHttp's events on OkHttp's threads and posts each to the main looper. The identity
     * check runs there against the field's value at run time, not at callback time.
     */
    private class SocketCallback extends WebSocketListener {
        @Override
        public void onOpen(final WebSocket ws, final Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws != webSocket) {
                        return;
                    }
                    // connected becomes true only here, so send() refuses until the handshake has
                    // been reported.
                    connected = true;
                    if (listener != null) {
                        listener.onOpen(response);
                    }
                }
            });
        }

        @Override
        public void onMessage(final WebSocket ws, final String text) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws == webSocket && listener != null) {
                        listener.onMessage(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(final WebSocket ws, final ByteString bytes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws == webSocket && listener != null) {
                        listener.onMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onClosing(final WebSocket ws, final int code, final String reason) {
            // Answers the peer's close frame so that OkHttp goes on to onClosed.
            ws.close(1000, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws != webSocket) {
                        return;
                    }
                    // connected drops at once so send() refuses during the close handshake.
                    // webSocket stays set until onClosed, so connect() does not open another
                    // socket yet.
                    connected = false;
                    if (listener != null) {
                        listener.onClosing(code, reason);
                    }
                }
            });
        }

        @Override
        public void onClosed(final WebSocket ws, final int code, final String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws != webSocket) {
                        return;
                    }
                    connected = false;
                    // A clean close clears the socket without scheduling a reconnect; only
                    // onFailure schedules one.
                    webSocket = null;
                    if (listener != null) {
                        listener.onClosed(code, reason);
                    }
                }
            });
        }

        @Override
        public void onFailure(final WebSocket ws, final Throwable t, final Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ws != webSocket) {
                        return;
                    }
                    connected = false;
                    webSocket = null;
                    if (listener != null) {
                        listener.onFailure(t, response);
                    }
                    // The reconnect goes through the same handler, so a later connect() or
                    // disconnect() can remove it before it runs.
                    if (reconnect && !manualClose) {
                        handler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
                    }
                }
            });
        }
    }

    /**
     * context is required because the constructor reads its main looper, and url must be set
     * before connect(). reconnect defaults to false, and client defaults to a new OkHttpClient.
     */
    public static class Builder {
        private final Context context;
        private OkHttpClient client;
        private boolean reconnect;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder reconnect(boolean reconnect) {
            this.reconnect = reconnect;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public WebSocketClient build() {
            return new WebSocketClient(this);
        }
    }
}
