/*
 * Helpers that bring the app and the server into a known state before a test checks it. mineTab
 * logs in through the SMS login screen, then plays rounds over a WebSocket and form posts as a
 * second client would. Only then does it take MainActivity and open Mine, so the caught dolls are
 * already on the server when Mine first loads. post and firstOrderId reuse the userid and token
 * that the login left in MyApp.mUserDataBean, so they work only after a login. open and comeBack
 * keep activities under controllers, so a test can leave a screen and return to it.
 */
package com.ixdavan.fenshou.prize;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the prize tests share: log in, play rounds as a second game client would, open the Mine tab. */
class PrizeSteps {
    /**
     * One client is shared by every post and every WebSocket round.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Logs the phone in, plays the rounds (true: grabbed, so caught; false: missed; round i in room i+1), opens Mine. */
    static MainActivity mineTab(StandInServer server, String phone, boolean... rounds) throws Exception {
        WechatLoginActivity login = AppTestBase.start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, phone, server);
        for (int i = 0; i < rounds.length; i++) {
            // Rounds run before MainActivity is taken, so its first Mine load already lists the
            // caught dolls; with no rounds Mine is empty.
            play(server, i + 1, rounds[i]);
        }
        MainActivity main = AppTestBase.next(login, MainActivity.class);
        // ll_main_menu_layout4 opens Mine; rv_my_wawa exists only once that tab's view is made.
        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        AppTestBase.waitFor(() -> main.findViewById(R.id.rv_my_wawa) != null);
        return main;
    }

    /** Taps the first doll on Mine: its detail (WAWAInfoActivity), loaded. */
    static ActivityController<WAWAInfoActivity> openDoll(MainActivity main) throws Exception {
        RecyclerView dolls = (RecyclerView) main.findViewById(R.id.rv_my_wawa);
        // The list fills asynchronously; the first row is the one opened.
        AppTestBase.waitFor(() -> dolls.getChildCount() > 0);
        dolls.getChildAt(0).findViewById(R.id.ivsc_item_mywawa).performClick();
        ActivityController<WAWAInfoActivity> info = open(main, WAWAInfoActivity.class);
        TextView name = (TextView) info.get().findViewById(R.id.tv_wawa_info_name);
        // A non-empty name means the detail reply has been bound.
        AppTestBase.waitFor(() -> name.length() > 0);
        return info;
    }

    /** The activity the given one started, brought up under a controller, so it can be resumed later. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be opened once. The class check fails the test if a different activity was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, which gives a
        // controller the caller can later drive through comeBack.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The user comes back to this activity from one it started. */
    static void comeBack(ActivityController<?> controller) {
        // This is the lifecycle order of returning to a screen, so screens that load on restart,
        // start or resume load again.
        controller.pause().stop().restart().start().resume();
    }

    /** A form post to the stand-in as the logged-in user; the reply body. */
    static String post(StandInServer server, String route, String... fields) throws IOException {
        // For "order/editadress" the URL becomes index.php?c=order&a=editadress; a route without a
        // slash fails at ca[1].
        String[] ca = route.split("/");
        FormBody.Builder form = new FormBody.Builder()
                .add("userid", MyApp.mUserDataBean.userid).add("token", MyApp.mUserDataBean.token);
        // fields are name, value pairs added after userid and token; an odd count fails at
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "index.php?c=" + ca[0] + "&a=" + ca[1])
                .post(form.build()).build();
        // The call blocks on the calling thread, and try-with-resources closes the response once
        // the body is read.
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The id of the newest of the user's orders with this status. */
    static String firstOrderId(StandInServer server, String status) throws IOException {
        // Returns the first entry of the list in the reply's data object; an empty list fails with
        // an index error.
        return JsonParser.parseString(post(server, "order/lists", "status", status)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Taps a SettingItemView row. */
    static void tapRow(View root, int id) {
        // The tap goes to the rootLayout child inside the row, not to the row itself.
        root.findViewById(id).findViewById(R.id.rootLayout).performClick();
    }

    /** One round in a room (machine 100 + room): insert_coins, spend_wawabi, then grab or let the time run out. */
    private static void play(final StandInServer server, final int room, final boolean grab) throws Exception {
        // A grabbed round gets 30000 ms so that the control message ends it; a missed round times
        // out after 100 ms with no grab sent.
        server.setRoundTimeoutMillis(grab ? 30000 : 100);
        final String userid = MyApp.mUserDataBean.userid;
        // Completes when the socket closes, or exceptionally on a failure, so the test thread can
        // block until the round is over.
        final CompletableFuture<Object> done = new CompletableFuture<>();
        // Room 1 is machine 101, room 2 is machine 102, and so on.
        HTTP.newWebSocket(new Request.Builder().url(server.baseUrl() + "ws?room=" + (100 + room) + "&userid=" + userid).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                        String method = m.has("method") ? m.get("method").getAsString() : "";
                        if (method.equals("room_ready")) {
                            // Once the room is ready, coins go in; the reply that carries data
                            // holds the round's game_session_id.
                            socket.send("{\"id\":\"1\",\"method\":\"insert_coins\"}");
                        } else if (m.has("data")) {
                            String session = m.getAsJsonObject("data").get("game_session_id").getAsString();
                            try {
                                // Spends 10 coins for this round on the server, tied to the
                                // session; a failed post fails the wait below.
                                post(server, "user/spend_wawabi", "roomid", "" + room, "count", "10", "gamesessionid", session);
                            } catch (IOException e) {
                                done.completeExceptionally(e);
                            }
                            if (grab) {
                                // Sent only for a grabbed round; a missed round sends nothing and
                                // waits for the server's timeout.
                                socket.send("{\"id\":\"2\",\"method\":\"control\",\"params\":{\"operation\":\"\"}}");
                            }
                        } else if (method.equals("game_result")) {
                            // game_result ends the round, and closing with code 1000 leads to
                            // onClosed.
                            socket.close(1000, null);
                        }
                    }

                    @Override
                    public void onClosed(WebSocket socket, int code, String reason) {
                        // The close, not the result message itself, is what lets play return.
                        done.complete(null);
                    }

                    @Override
                    public void onFailure(WebSocket socket, Throwable t, Response response) {
                        done.completeExceptionally(t);
                    }
                });
        // A round that does not close within 10 s throws TimeoutException; a socket failure or a
        // failed post throws ExecutionException.
        done.get(10, TimeUnit.SECONDS);
    }
}
