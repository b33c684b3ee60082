/*
 * Tests the room screen end to end against the server: entering from the home list, watching,
 * playing rounds, back handling, chat, collecting, sharing and side screens, plus MusicService on
 * its own. enterRoom logs a phone in, opens MainActivity, taps the named toy and waits until the
 * room can play. It keeps MainActivity in main, so a test can switch tabs afterwards. The server
 * times each round: the default 30000 ms leaves time to grab, while a lowered timeout makes every
 * round a miss, and restoreRoundTimeout puts the default back after each test.
 */
package com.ixdavan.fenshou.room;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.assembly.MusicService;
import com.ixdavan.fenshou.ui.activity.CollectionActivity;
import com.ixdavan.fenshou.ui.activity.FeedBackActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RechargeActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen (WAWAANewctivity), reached by tapping a room on the home list. */
public class RoomTest extends AppTestBase {
    /**
     * Set by enterRoom; playRoundCatchesDoll uses it to open Mine after the round.
     */
    private MainActivity main;

    @After
    public void restoreRoundTimeout() {
        // Runs after every test, even a failed one, so a lowered timeout does not reach the next
        // test.
        server.setRoundTimeoutMillis(30000);
    }

    /** Logs the phone in, opens the home tab and taps the room named toyname. */
    private WAWAANewctivity enterRoom(String phone, String toyname) throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), phone, server);
        main = start(MainActivity.class, new Intent());
        // The home list loads asynchronously; the toy is found by its name among the shown text
        // views.
        waitFor(() -> find(main.getWindow().getDecorView(), toyname) != null);
        View row = find(main.getWindow().getDecorView(), toyname);
        // The name's text view is not itself clickable, so climbing parents reaches the row that
        // holds the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        WAWAANewctivity room = next(main, WAWAANewctivity.class);
        // The room is ready once the start button has its listener and the coin count is no longer
        // "0".
        waitFor(() -> room.findViewById(R.id.btn_start_wawa).hasOnClickListeners() && !"0".equals(text(room, R.id.tv_gold_cont)));
        return room;
    }

    private static View find(View view, String text) {
        // Searches depth first for a shown TextView whose text equals the given one exactly. The
        // first match in child order wins, and null means none.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(WAWAANewctivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** The round's result dialog (pop_wawa_new) once it shows. */
    private static Dialog resultDialog() throws Exception {
        // The one-slot array lets the lambda hand the dialog out.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a showing dialog that has tvChallenge counts, which tells the result dialog
                // from other dialogs; the last such dialog in the list is kept.
                if (dialog.isShowing() && dialog.findViewById(R.id.tvChallenge) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void watch() throws Exception {
        WAWAANewctivity room = enterRoom("13900050001", "小熊抱枕");
        assertEquals("小熊抱枕", text(room, R.id.tv_wawa_info_name));
        // This toy's room shows price 15.
        assertEquals("15", text(room, R.id.tv_wawa_price));
        // Similar rooms and recent catches are replies of their own, apart from the detail.
        waitFor(() -> "5".equals(text(room, R.id.tv_identical_count))
                && ((RecyclerView) room.findViewById(R.id.lv_wawa_lately)).getAdapter() != null);
        assertEquals(5, ((RecyclerView) room.findViewById(R.id.rv_wawa_identical)).getAdapter().getItemCount());
        // The user count is 1: this user.
        waitFor(() -> "1".equals(text(room, R.id.tv_room_user_cont)));
        assertTrue(room.findViewById(R.id.btn_start_wawa).isShown());
    }

    @Test
    public void playRoundCatchesDoll() throws Exception {
        WAWAANewctivity room = enterRoom("13900050002", "皮卡丘公仔");
        // A new account starts at 100 coins, and the round below costs 10, so the count drops to
        // 90.
        assertEquals("100", text(room, R.id.tv_gold_cont));
        room.findViewById(R.id.btn_start_wawa).performClick();
        waitFor(() -> "90".equals(text(room, R.id.tv_gold_cont)) && room.findViewById(R.id.cpb_wawa_go).isShown());
        // Releasing "right" sends a move ("rr"), which does not end the round.
        room.findViewById(R.id.ib_opt_right).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // With the default 30000 ms timeout, this tap ends the round before the time runs out, and
        // the round is a catch.
        room.findViewById(R.id.cpb_wawa_go).performClick();
        Dialog result = resultDialog();
        // After a catch the play-again button is gone.
        assertEquals(View.GONE, result.findViewById(R.id.tvChallenge).getVisibility());
        result.findViewById(R.id.tvCancel).performClick();
        assertFalse(result.isShowing());
        // The preview that the round hid shows again.
        assertEquals(View.VISIBLE, room.findViewById(R.id.video_view).getVisibility());

        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        waitFor(() -> {
            RecyclerView dolls = (RecyclerView) main.findViewById(R.id.rv_my_wawa);
            // Both the adapter count and the laid-out children must be 1 before the row can be
            // tapped.
            return dolls != null && dolls.getAdapter() != null && dolls.getAdapter().getItemCount() == 1 && dolls.getChildCount() == 1;
        });
        // The round's recording plays from the doll's detail.
        main.findViewById(R.id.rv_my_wawa).findViewById(R.id.ivsc_item_mywawa).performClick();
        WAWAInfoActivity info = next(main, WAWAInfoActivity.class);
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_wawa_info_name)).length() > 0);
        info.findViewById(R.id.ll_wawa_info_play).performClick();
        // Playing starts an activity whose data is the recording's .mp4 path.
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().endsWith(".mp4"));
    }

    @Test
    public void missedRoundsPlayAgainUntilTooFewCoinsOffersRecharge() throws Exception {
        // With 200 ms every round ends by timeout, as a miss.
        server.setRoundTimeoutMillis(200);
        WAWAANewctivity room = enterRoom("13900050003", "卡通水杯");
        room.findViewById(R.id.btn_start_wawa).performClick();
        // This room's rounds cost 20. From 100 the first round leaves 80, and each play-again
        // takes 20 more, so the loop sees 80, 60, 40, 20 and 0: five results and five play-again
        // taps.
        for (int left = 80; left >= 0; left -= 20) {
            String balance = "" + left;
            waitFor(() -> balance.equals(text(room, R.id.tv_gold_cont)));
            Dialog result = resultDialog();
            result.findViewById(R.id.tvChallenge).performClick();
            assertFalse(result.isShowing());
        }
        // The last tap, at 0 coins, starts no round and shows the recharge offer instead.
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(recharge.isShowing());
        // Behind the offer the room is back to its preview, not left on the finished round.
        assertEquals(View.VISIBLE, room.findViewById(R.id.video_view).getVisibility());
        // In this dialog the negative button leads to RechargeActivity; idling runs the work its
        // click posted.
        recharge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(room, RechargeActivity.class);
    }

    @Test
    public void backDuringRoundAsksBeforeLeaving() throws Exception {
        WAWAANewctivity room = enterRoom("13900050009", "兔子钥匙扣");
        room.findViewById(R.id.btn_start_wawa).performClick();
        waitFor(() -> room.findViewById(R.id.cpb_wawa_go).isShown());
        // A down then an up make one press of back; during a round the room stays open and asks.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // In this dialog the negative button confirms leaving.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomOpensOnlyOnItsDetail() throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13900050010", server);
        WAWAANewctivity room;
        // Switching the camera before the detail has answered does nothing.
        synchronized (server) {
            room = start(WAWAANewctivity.class, new Intent().putExtra("roomid", "3"));
            room.findViewById(R.id.ivSwitch).performClick();
        }
        // Room 3 shows price 20 once its detail arrives.
        waitFor(() -> "20".equals(text(room, R.id.tv_wawa_price)));
        // A room the server does not know closes without showing its detail.
        WAWAANewctivity missing = start(WAWAANewctivity.class, new Intent().putExtra("roomid", "999"));
        waitFor(missing::isFinishing);
        // The price text was never set, so it is still empty.
        assertEquals("", text(missing, R.id.tv_wawa_price));
    }

    @Test
    public void musicServiceKeepsOnePlayer() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports 1000 ms with no preparation delay, so each player can prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class,
                new Intent().putExtra("Type", "1")).create().startCommand(0, 1);
        // Started again while playing, the earlier track stops for the new one.
        music.startCommand(0, 2);
        // Two starts made two players: the first is at END, and the second plays.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        // A sticky restart brings no intent.
        music.get().onStartCommand(null, 0, 3);
        assertTrue(players.get(2).isPlaying());
    }

    @Test
    public void chat() throws Exception {
        WAWAANewctivity room = enterRoom("13900050004", "兔子钥匙扣");
        room.findViewById(R.id.iv_wawa_send_msg).performClick();
        // The soft keyboard (not drawn here) opens the message panel.
        room.findViewById(R.id.rl_wawa_msg).setVisibility(View.VISIBLE);
        waitFor(() -> find(room.findViewById(R.id.rv_wawa_msg_mode), "棒棒哒") != null);
        // A chosen preset phrase is sent and appears in the chat as the sender's name, a colon and
        // the text.
        find(room.findViewById(R.id.rv_wawa_msg_mode), "棒棒哒").performClick();
        room.findViewById(R.id.tv_wawa_send_msg).performClick();
        waitFor(() -> find(room.findViewById(R.id.lv_msg_content), "用户0004: 棒棒哒") != null);
        ((TextView) room.findViewById(R.id.et_wawa_msg)).setText("加油");
        room.findViewById(R.id.tv_wawa_send_msg).performClick();
        waitFor(() -> find(room.findViewById(R.id.lv_msg_content), "用户0004: 加油") != null);
    }

    @Test
    public void collectAndUncollect() throws Exception {
        WAWAANewctivity room = enterRoom("13900050005", "兔子玩偶");
        View icon = room.findViewById(R.id.iv_collection);
        room.findViewById(R.id.rl_wawa_collection).performClick();
        // The background resource of the icon tells collected (collection2) from not collected.
        waitFor(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.shape_defout_collection2_bg);
        CollectionActivity collection = start(CollectionActivity.class, new Intent());
        // A fresh CollectionActivity loads the list from the server and shows the toy.
        waitFor(() -> find(collection.getWindow().getDecorView(), "兔子玩偶") != null);

        room.findViewById(R.id.rl_wawa_collection).performClick();
        waitFor(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.shape_defout_collection_bg);
        CollectionActivity emptied = start(CollectionActivity.class, new Intent());
        // With nothing collected, the list container is hidden.
        waitFor(() -> !emptied.findViewById(R.id.srv_collection_cont).isShown());
    }

    @Test
    public void musicAndVibrationFollowSetting() throws Exception {
        WAWAANewctivity room = enterRoom("13900050006", "恐龙公仔");
        // Entering with default settings starts MusicService.
        assertEquals(MusicService.class.getName(), shadowOf(room).getNextStartedService().getComponent().getClassName());
        room.findViewById(R.id.ib_opt_up).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Pressing a control button vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) room.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The room reads the setting on entry, so it is closed and entered again; with "000" no
        // music service starts.
        Prefs.getDefault().putString("setting", "000");
        room.findViewById(R.id.tv_wawa_colse).performClick();
        WAWAANewctivity quiet = enterRoom("13900050006", "恐龙公仔");
        assertNull(shadowOf(quiet).getNextStartedService());
    }

    @Test
    public void shareWechatOnlyWithoutWeibo() throws Exception {
        WAWAANewctivity room = enterRoom("13900050007", "皮卡丘公仔");
        // The Weibo option is not visible at all.
        assertFalse(room.findViewById(R.id.tv_web_search_weibo).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_wawwa_share).performClick();
        View sheet = room.findViewById(R.id.nsv_search_bottomsheet);
        // The sheet reaches the expanded state only after its animation, which idling for a second
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        room.findViewById(R.id.tv_web_search_wechat).performClick();
        // WeChat is not installed in the test environment, so the app shows a toast instead of
        // sharing.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAndRechargeButtons() throws Exception {
        WAWAANewctivity room = enterRoom("13900050008", "皮卡丘公仔");
        room.findViewById(R.id.iv_wawa_feedback).performClick();
        // Each tap starts its own screen, and next checks the started activities in order.
        next(room, FeedBackActivity.class);
        room.findViewById(R.id.tv_add_gold).performClick();
        next(room, RechargeActivity.class);
    }
}
