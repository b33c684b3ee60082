/*
 * Acts as another client of StandInServer directly over OkHttp, without the app. Form posts go to
 * index.php with a controller c and an action a, and a WebSocket carries each game round. play()
 * pays for a round over HTTP, then opens the room socket, waits for a first message, inserts
 * coins, grabs, and requires a game_result before closing. Each wait is a 5-second poll on a queue
 * that the socket listener fills.
 */
package com.ixdavan.fenshou.discover;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Other players, straight against the stand-in: register, and play rounds that catch. */
class Players {
    /**
     * One client is shared by every call, and each request blocks the calling test thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static JsonObject post(StandInServer server, String c, String a, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds flat pairs: even indexes are names and odd ones are values, so ("phoneno",
        // "1380...") posts phoneno=1380.... An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "index.php?c=" + c + "&a=" + a).post(body.build()).build();
        // execute() is synchronous, and the body is parsed as JSON whatever the HTTP status.
        return new Gson().fromJson(HTTP.newCall(request).execute().body().string(), JsonObject.class);
    }

    /** {userid, token} of a newly registered user. */
    static String[] register(StandInServer server, String phone, String nick) throws Exception {
        // The code request must come first, because regist sends the code the server has just
        // recorded for this phone.
        post(server, "auth", "get_vcode", "phoneno", phone);
        JsonObject data = post(server, "auth", "regist", "phoneno", phone, "vcode", server.lastSmsCode(phone), "password", "pw",
                "nick", nick).getAsJsonObject("data");
        return new String[]{data.get("userid").getAsString(), data.get("token").getAsString()};
    }

    /** Rounds in room 1 (10 coins each), each grabbed and so caught. */
    static void play(StandInServer server, String[] user, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // Spends 10 coins in room 1 before each round; the socket below then joins room 101.
            post(server, "user", "spend_wawabi", "userid", user[0], "token", user[1], "roomid", "1", "count", "10", "gamesessionid", "0");
            // Capacity 10 limits unread messages: add throws IllegalStateException if more arrive
            // before they are polled.
            BlockingQueue<String> got = new ArrayBlockingQueue<>(10);
            WebSocket ws = HTTP.newWebSocket(new Request.Builder().url(server.baseUrl() + "ws?room=101&userid=" + user[0]).build(),
                    new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            got.add(text);
                        }
                    });
            // Any first message is taken as the sign that the socket is open. A poll that times
            // out returns null, and the round carries on.
            got.poll(5, TimeUnit.SECONDS);
            ws.send("{\"id\":\"1\",\"method\":\"insert_coins\"}");
            // Waits for the reply to insert_coins before grabbing.
            got.poll(5, TimeUnit.SECONDS);
            ws.send("{\"method\":\"control\",\"params\":{\"operation\":\"grab\"}}");
            // The grab's reply must mention game_result. A timeout yields null and the call
            // throws, failing the test.
            assertTrue(got.poll(5, TimeUnit.SECONDS).contains("game_result"));
            // Closes with normal closure code 1000 before the next round opens a new socket.
            ws.close(1000, null);
        }
    }
}
