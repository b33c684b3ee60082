/*
 * Mirrors OkHttp's WebSocket events: open, text and binary messages, closing, closed and failure,
 * with the OkHttp Response where one exists. onReconnect is added for reconnects.
 */
package com.pridatra.wawajisdk.core.listener;

import okhttp3.Response;
import okio.ByteString;

/**
 * Events of a WebSocketClient connection.
 */
public interface SocketListener {
    void onOpen(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onReconnect();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
