package com.ixdavan.fenshou.prize;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.StandInServer;

/** Steps the prize tests share: log in, play rounds as a second game client would, open the Mine tab. */
class PrizeSteps {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Logs the phone in, plays the rounds (true: grabbed, so caught; false: missed), opens Mine. */
    static MainActivity mineTab(StandInServer server, String phone, boolean... rounds) throws Exception {
        WechatLoginActivity login = AppTestBase.start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, phone, server);
        for (boolean grab : rounds) {
            play(server, grab);
        }
        MainActivity main = AppTestBase.next(login, MainActivity.class);
        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        return main;
    }

    /** Taps a SettingItemView row. */
    static void tapRow(View root, int id) {
        root.findViewById(id).findViewById(R.id.rootLayout).performClick();
    }

    /** One round in room 1 (machine 101): insert_coins, spend_wawabi, then grab or let the time run out. */
    private static void play(StandInServer server, final boolean grab) throws Exception {
        server.setRoundTimeoutMillis(grab ? 30000 : 100);
        final String userid = MyApp.mUserDataBean.userid, token = MyApp.mUserDataBean.token;
        final String api = server.baseUrl() + "index.php?c=user&a=spend_wawabi";
        final CompletableFuture<Object> done = new CompletableFuture<>();
        HTTP.newWebSocket(new Request.Builder().url(server.baseUrl() + "ws?room=101&userid=" + userid).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                        String method = m.has("method") ? m.get("method").getAsString() : "";
                        if (method.equals("room_ready")) {
                            socket.send("{\"id\":\"1\",\"method\":\"insert_coins\"}");
                        } else if (m.has("data")) {
                            String session = m.getAsJsonObject("data").get("game_session_id").getAsString();
                            try (Response r = HTTP.newCall(new Request.Builder().url(api).post(new FormBody.Builder()
                                    .add("userid", userid).add("token", token).add("roomid", "1").add("count", "10")
                                    .add("gamesessionid", session).build()).build()).execute()) {
                                r.body().string();
                            } catch (Exception e) {
                                done.completeExceptionally(e);
                            }
                            if (grab) {
                                socket.send("{\"id\":\"2\",\"method\":\"control\",\"params\":{\"operation\":\"\"}}");
                            }
                        } else if (method.equals("game_result")) {
                            socket.close(1000, null);
                        }
                    }

                    @Override
                    public void onClosed(WebSocket socket, int code, String reason) {
                        done.complete(null);
                    }

                    @Override
                    public void onFailure(WebSocket socket, Throwable t, Response response) {
                        done.completeExceptionally(t);
                    }
                });
        done.get(10, TimeUnit.SECONDS);
    }
}
