/*
 * Callbacks for one game room's lifecycle: the room becoming ready or failing, coin insertion,
 * joining and leaving the queue, queue position and kick-off, the countdown to play, and each
 * round's catch result. Failures come as a false flag with an error code and message, and JSON
 * payloads are passed on as the room sent them.
 */
package com.pridatra.wawajisdk.core.listener;

import org.json.JSONObject;

/**
 * Game room events reported by PlayerManager.
 */
public interface GameListener {
    void onRoomReady(JSONObject params);

    void onGameReconnect(JSONObject params);

    void onRoomError(int errcode, String errmsg);

    void onInsertCoinsResult(boolean success, JSONObject data, int errcode, String errmsg);

    void onGameResult(boolean isCatch, int gameSessionId);

    void onConnectionClosed();

    void onStartQueueResult(boolean success, int errcode, String errmsg);

    void onExitResult(boolean success, int errcode, String errmsg);

    void onQueueStatus(int queueNo, int position);

    void onGameReady(int timeLeft);

    void onQueueKickOff();
}
