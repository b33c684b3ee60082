/*
 * Manages one WebSocket connection to a game room and turns its JSON traffic into GameListener and
 * ConnectionListener calls. Callers must init with a Context, set a manager listener and then
 * connect; each connect replaces any earlier socket with a new client that pings every 15 seconds.
 * Incoming text is split into server method calls, keyed by "method", and replies to our requests,
 * keyed by "id". Each reply is matched against the id stored when its request was sent. The socket
 * callbacks and public senders share these ids, gameState and closeNotified. resetState clears the
 * ids and game state on open, after a game result and on failure. Test mode changes the flow:
 * room_ready no longer inserts coins automatically, a result no longer disconnects, and
 * sendStartQueue sends only in test mode.
 */
package com.pridatra.wawajisdk.core;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridatra.wawajisdk.core.listener.ConnectionListener;
import com.pridatra.wawajisdk.core.listener.GameListener;
import com.pridatra.wawajisdk.core.listener.SocketListener;

public class PlayerManager {
    private final String logTag = "[DEV]PlayerManager";
    /**
     * Static and set by init, so it applies to every later connection of the singleton.
     */
    private static boolean testMode;
    private static boolean reservedFlag;
    /**
     * Holds the id of the last request of its kind, and empty means none is pending. Ids come from
     * RequestFactory's counter, so a reply matches only the latest request of that kind.
     */
    private String insertCoinsId = "";
    private String pendingCloseId = "";
    private String startQueueId = "";
    private String exitRequestId = "";   //为了标志退出结果
    private GameListener managerListener;
    private ConnectionListener connectionListener;
    /**
     * Makes onConnectionClosed fire at most once per opened connection. onClosed or onFailure sets
     * it under lock, and onOpen clears it.
     */
    private boolean closeNotified = false;  //为了标志连接是否被关闭
    private String playUrl;
    private Context context;
    /**
     * Set to 1 by game_reconnect or a successful insert-coins reply, to 2 by game_result, and back
     * to 0 by resetState.
     */
    private int gameState = 0; //记录游戏房间状态 0为未入币，1为已入币，2为结束
    /**
     * Guards only the check-and-set of closeNotified shared by onClosed and onFailure.
     */
    private Object lock = new Object();   //同步锁
    /**
     * Static and false by default, so nothing is logged until setLogEnabled(true).
     */
    private static boolean logEnabled;  //判断是否打印

    private PlayerManager() {
    }

    /**
     * The JVM creates INSTANCE on first access to this holder, which happens in getInstance.
     */
    private static class InstanceHolder {
        private static final PlayerManager INSTANCE = new PlayerManager();
    }

    /**
     * PlayerManager唯一实例
     */
    public static synchronized PlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run before connect, which throws without a context.
     */
    public static void init(Context context, boolean testEnabled) {
        getInstance().context = context;
        testMode = testEnabled;
    }

    /**
     * 设置监听器
     */
    public void setManagerListener(final GameListener listener) {
        managerListener = listener;
    }

    /**
     * 连接游戏房间
     */
    public void connect(String url, ConnectionListener playerConnectionListener) {
        // All three checks throw before any field changes, so a rejected call leaves the current
        // connection in place.
        if (playerConnectionListener == null) {
            throw new NullPointerException("playerConnectionListener is null");
        }
        if (managerListener == null) {
            throw new NullPointerException("managerListener is null");
        }
        if (context == null) {
            throw new NullPointerException("PlayerManager not init");
        }

        playUrl = url;
        connectionListener = playerConnectionListener;
        // The earlier connection is disconnected and dropped before the new one is built.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        // retryOnConnectionFailure configures OkHttp's own retry, while reconnect(true) is an
        // option of WebSocketClient.
        connection = new WebSocketClient
                .Builder(context)
                .client(new OkHttpClient().newBuilder().pingInterval(15, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true).build())
                .reconnect(true).url(url).build();
        connection.setListener(socketListener);
        connection.connect();
    }

    private SocketListener socketListener = new SocketListener() {
        @Override
        public void onOpen(Response response) {
            log("PlayerManager-----onOpen");
            // Discards request ids from the previous socket so that late replies cannot match
            // them. Done before onConnected, so requests sent from it keep their ids.
            resetState();
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
            // Re-arms the one-time close notice for this connection.
            closeNotified = false;
        }

        @Override
        public void onMessage(String text) {
            log("PlayerManager-----onMessage string" + text);
            // Null or unparsable text yields null, and the message is dropped.
            JSONObject json = parseJson(text);
            if (json == null) {
                return;
            }
            try {
                // A message with both "method" and "id" is handled as a method call. Any method
                // name not listed below is ignored.
                if (isMethodMessage(json)) { //判断是函数调用还是响应消息
                    String method = json.getString("method");
                    JSONObject params = null;
                    if (method.equals("room_ready")) {
                        params = json.getJSONObject("params");
                        managerListener.onRoomReady(params);
                        if (!testMode){  //非测试模式直接发送入币请求
                            sendInsertCoins();
                        }
                    } else if (method.equals("game_reconnect")) {
                        // Rejoining a running game counts as coins already inserted.
                        gameState = 1;
                        params = json.getJSONObject("params");
                        managerListener.onGameReconnect(params);
                    } else if (method.equals("room_error")) {
                        // room_error carries errcode and errmsg at the top level, not inside
                        // params.
                        int errcode = json.getInt("errcode");
                        String errmsg = json.getString("errmsg");
                        managerListener.onRoomError(errcode, errmsg);
                    } else if (method.equals("game_result")) {
                        params = json.getJSONObject("params");
                        // An is_catch of 1 is a catch, and any other value is a miss.
                        int isCatch = params.getInt("is_catch");
                        int gameSessionId = params.getInt("game_session_id");
                        boolean success = false;
                        if (isCatch == 1) {
                            success = true;
                        }
                        managerListener.onGameResult(success, gameSessionId);
                        gameState = 2;
                        // Outside test mode the socket closes after a result; the ids and
                        // gameState are reset in either mode.
                        if (!testMode) {
                            connection.disconnect();
                        }
                        resetState();
                    } else if (method.equals("room_queue_status")){
                        params = json.getJSONObject("params");
                        int queue_no = params.getInt("queue_no");
                        int position = params.getInt("position");
                        managerListener.onQueueStatus(queue_no, position);
                    }else if (method.equals("game_ready")){
                        params = json.getJSONObject("params");
                        int time_left = params.getInt("time_left");
                        managerListener.onGameReady(time_left);
                    }else if (method.equals("room_queue_kick_off")){
                        managerListener.onQueueKickOff();
                    }
                } else if (isResponse(json)) {
                    // The id is compared against the insert-coins, close, queue and exit ids in
                    // that order, and an id that matches none is ignored.
                    String id = json.getString("id");
                    if (id.equals(insertCoinsId)) {   //是入币响应
                        boolean success = false;
                        int errcode = 0;
                        String errmsg = "";
                        JSONObject data = null;
                        // Success means the reply has no errcode key, and only then is data read.
                        // A failure reply must hold both errcode and errmsg, or the JSONException
                        // ends handling.
                        if (isSuccess(json)) {
                            success = true;
                            data = json.getJSONObject("data");
                            gameState = 1;
                        } else {
                            errcode = json.getInt("errcode");
                            errmsg = json.getString("errmsg");
                        }
                        managerListener.onInsertCoinsResult(success, data, errcode, errmsg);
                    } else if (id.equals(pendingCloseId)) {
                        connection.disconnect();
                    }else if (id.equals(startQueueId)) {   //是开始排队响应
                        boolean success = false;
                        int errcode = 0;
                        String errmsg = "";
                        if (isSuccess(json)) {
                            success = true;
                        } else {
                            errcode = json.getInt("errcode");
                            errmsg = json.getString("errmsg");
                        }
                        managerListener.onStartQueueResult(success, errcode, errmsg);
                    }else if (id.equals(exitRequestId)) {   //是退出响应
                        boolean success = false;
                        int errcode = 0;
                        String errmsg = "";
                        if (isSuccess(json)) {
                            success = true;
                        } else {   //退出失败
                            errcode = json.getInt("errcode");
                            errmsg = json.getString("errmsg");
                        }
                        managerListener.onExitResult(success, errcode, errmsg);
                    }
                }
            } catch (JSONException e) {
                // A missing key or wrong type aborts this message only, and its listener call is
                // skipped.
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            // Binary frames are logged and otherwise ignored.
            log("PlayerManager-----onMessage bytes");
        }

        @Override
        public void onReconnect() {
            // Only logged; the ids and listeners are left unchanged.
            log("PlayerManager-----onReconnect");
        }

        @Override
        public void onClosing(int code, String reason) {
            log("PlayerManager-----onClosing");
        }

        @Override
        public void onClosed(int code, String reason) {
            log("PlayerManager-----onClosed");
            // Shares the flag with onFailure, so onConnectionClosed fires once per connection even
            // if both callbacks run.
            synchronized (lock) {
                if (managerListener != null && closeNotified == false) {   //通知连接关闭
                    closeNotified = true;
                    managerListener.onConnectionClosed();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, final Response response) {
            log("PlayerManager-----onFailure:" + t.toString());
            if (response != null){
                log("PlayerManager-----response:" + response.toString());
            }
            synchronized (lock) {
                if (managerListener != null && closeNotified == false) {   //通知连接关闭
                    closeNotified = true;
                    managerListener.onConnectionClosed();
                }
            }
            // connectionListener hears every failure, while the game listener's close notice stays
            // once-only.
            if (connectionListener != null) {  //连接失败
                connectionListener.onConnectionFailed(t);
            }
            // The ids are cleared before the socket is disconnected.
            resetState();
            connection.disconnect();
        }
    };

    /**
     * The current socket, replaced on each connect and null until the first one.
     */
    private WebSocketClient connection;

    /**
     * 解析Json
     *
     * @param text 待解析的字符串
     * @return JSONObject Json对象
     */
    private JSONObject parseJson(String text) {
        JSONObject jsonObject = null;
        // Null text returns null without parsing; invalid JSON prints its stack trace and also
        // returns null.
        if (text != null) {
            try {
                jsonObject = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 判断是否是函数调用
     *
     * @param json Json对象
     * @return true:是，false:否
     */
    private boolean isMethodMessage(final JSONObject json) {
        return json.has("method");
    }

    /**
     * 判断是否是响应消息
     *
     * @param json Json对象
     * @return true:是，false:否
     */
    private boolean isResponse(final JSONObject json) {
        return json.has("id");
    }

    /**
     * 判断请求是否成功 （当isResponse为true时才可使用）
     *
     * @param json Json对象
     * @return true：是，false：否
     */
    private boolean isSuccess(final JSONObject json) {
        // An errcode key of any value, even 0, counts as failure.
        return isResponse(json) && !json.has("errcode");
    }

    /**
     * 重置状态，包括请求ID，和游戏状态
     */
    private void resetState() {
        // closeNotified and the connection are left untouched.
        gameState = 0;
        insertCoinsId = "";
        pendingCloseId = "";
        startQueueId = "";
        exitRequestId = "";
    }

    /**
     * 发送JSON消息
     *
     * @param jsonObject 消息的json对象
     */
    private void sendJson(final JSONObject jsonObject) {
        // Sends are dropped without notice when no socket is open, and any id the caller stored
        // stays set.
        if (connection == null || !connection.isConnected()) {
            return;
        }
        String msg = jsonObject.toString();
        log("sendMessage " + msg);
        connection.send(msg);
    }

    /**
     * 旋转摇杆
     *
     * @param direction 方向
     * @return 转换后的方向
     */
    private String rotateDirection(String direction) {
        // When LiveManager reports swap state 1, each direction turns one step: l to d, d to r, r
        // to u, u to l. The doubled forms follow the same way: lr to dr, dr to rr, rr to ur, ur to
        // lr. Other strings pass through unchanged.
        if (LiveManager.getInstance().getSwapState() == 1) {   //需要转换
            if (direction.equals("l")) {
                direction = "d";
            } else if (direction.equals("lr")) {
                direction = "dr";
            } else if (direction.equals("d")) {
                direction = "r";
            } else if (direction.equals("dr")) {
                direction = "rr";
            } else if (direction.equals("r")) {
                direction = "u";
            } else if (direction.equals("rr")) {
                direction = "ur";
            } else if (direction.equals("u")) {
                direction = "l";
            } else if (direction.equals("ur")) {
                direction = "lr";
            }
        }
        return direction;
    }

    /**
     * 发送控制摇杆请求
     *
     * @param direction 方向
     */
    public void sendControl(final String direction) {
        try {
            // Control requests get an id, but it is never stored, so their replies match no branch
            // in onMessage.
            JSONObject jsonObject = RequestFactory.createControlRequest(rotateDirection(direction));
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印log
     */
    private void log(String logContent) {
        if (!logEnabled) {
            return;
        }
        Log.d(logTag, logContent);
    }

    /**
     * 连接断开
     */
    public void disconnect() {
        // Only closes the socket; the ids and gameState keep their values.
        if (connection == null) {
            return;
        }
        connection.disconnect();
    }

    /**
     * 发送入币请求
     */
    public void sendInsertCoins() {
        try {
            JSONObject jsonObject = RequestFactory.createInsertCoinsRequest();
            // The id is stored before sending so that onMessage can match the reply.
            insertCoinsId = jsonObject.getString("id");
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送开始排队请求
     */
    public void sendStartQueue() {
        // Sends only in test mode; outside it, room_ready triggers insert-coins instead.
        if (!testMode){
            return;
        }
        try {
            JSONObject jsonObject = RequestFactory.createStartQueueRequest();
            startQueueId = jsonObject.getString("id");
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setLogEnabled(boolean enabled) {
        // Static, so it affects logging for the single instance.
        logEnabled = enabled;
    }
}
