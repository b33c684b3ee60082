/*
 * Drives the Mine tab and the screens it opens through Robolectric, against the test server from
 * AppTestBase. Each test logs in a phone number no other test uses, so the coins, coupons and
 * records it checks belong to a new account. The mine helper logs in, builds MainActivity from the
 * intent the login screen started, and keeps its controller in a field so a test can later run
 * MainActivity's lifecycle. Tests tap rows, follow the next started activity with next, and poll
 * with waitFor because server replies arrive asynchronously. Toasts and dialogs are read from
 * Robolectric's shadows, so a test resets ShadowToast before it checks that a new toast appeared
 * or that none did.
 */
package com.ixdavan.fenshou.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.AboutActivity;
import com.ixdavan.fenshou.ui.activity.CollectionActivity;
import com.ixdavan.fenshou.ui.activity.CouponActivity;
import com.ixdavan.fenshou.ui.activity.FeedBackActivity;
import com.ixdavan.fenshou.ui.activity.GoldDetailedActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.PackageActivity;
import com.ixdavan.fenshou.ui.activity.PutRewardActivity;
import com.ixdavan.fenshou.ui.activity.RechargeActivity;
import com.ixdavan.fenshou.ui.activity.ReplaceActivity;
import com.ixdavan.fenshou.ui.activity.ReplaceListActivity;
import com.ixdavan.fenshou.ui.activity.RewardActivity;
import com.ixdavan.fenshou.ui.activity.SettingActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab (tab 4) and the screens it opens, each reached from a fresh login. */
public class MineTest extends AppTestBase {
    /**
     * Set by mine and kept so collectionsRemoveARoomAndStartMainShowsHome can pause, stop and
     * restart the same MainActivity; each call of mine replaces it.
     */
    private ActivityController<MainActivity> controller;

    /** Logs the phone in and opens the Mine tab of the MainActivity the login started. */
    private MainActivity mine(String phone) throws Exception {
        // The SMS steps must finish before getNextStartedActivity is read, because that call
        // returns the intent the login screen started for MainActivity.
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, phone, server);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // setup runs create, start and resume, so the bottom menu exists before the fourth tab is
        // clicked.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        // The Mine views appear only after the tab switch; mine_name is the first view the tests
        // read, so its presence marks the tab as shown.
        waitFor(() -> main.findViewById(R.id.mine_name) != null);
        return main;
    }

    /**
     * The click goes to the rootLayout inside the row with the given id, the view these tests
     * treat as the row's click target.
     */
    private static void tapRow(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.rootLayout).performClick();
    }

    /**
     * Reads the right-hand text of such a row, where the Mine rows show figures such as the coin
     * balance.
     */
    private static String rightText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_right_text)).getText().toString();
    }

    /** Lets sheet animations run to their end. */
    private static void settle() {
        // idleFor advances the main looper's clock by one second and runs whatever became due, so
        // a sheet's state is read after its animation has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Gives null when no toast has been shown since the last reset, so callers compare with the
     * expected text on the left.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Collects the rooms as the room screen's collect button does. */
    private static void collect(MainActivity main, String... rooms) throws Exception {
        // A one-element array lets the callbacks count replies from inside the anonymous class;
        // only onSuccess counts, so the wait ends once every room's post has succeeded.
        int[] done = {0};
        for (String room : rooms) {
            // The base data is fetched again for every room before roomid and status 1 are set on
            // it.
            Map<String, Object> data = main.getBaseData();
            data.put("roomid", room);
            data.put("status", "1");
            HttpClient.post("server/index.php?c=room&a=docollect", data, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(Object tag, String response) {
                    done[0]++;
                }
            });
        }
        // The posts reply asynchronously; for rooms 1 and 3 the wait ends when the counter reaches
        // 2.
        waitFor(() -> done[0] == rooms.length);
    }

    /** The system WebView the X5 WebView of the mall tab wraps. */
    private static android.webkit.WebView mallView(MainActivity main) {
        // getView gives the wrapped view, cast to the platform WebView so Robolectric's shadow can
        // report loaded URLs and the settings can be read.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wv_web_activity)).getView();
    }

    @Test
    public void overviewShowsUserBalanceAndPoints() throws Exception {
        MainActivity main = mine("13966600001");
        // Name and id come from the stored user, so they are checked without waiting.
        assertEquals(MyApp.mUserDataBean.nick, ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        assertEquals(MyApp.mUserDataBean.userid, ((TextView) main.findViewById(R.id.mine_id)).getText().toString());
        // The balance and points rows fill in from a later server reply, hence the wait; 100 coins
        // and 0 points are what a new account holds.
        waitFor(() -> rightText(main, R.id.siv_my_fragment_gold).equals("100")
                && rightText(main, R.id.siv_my_fragment_integral).equals("0"));
    }

    @Test
    public void rechargeOffersServerOptionsAndBothPaymentsStayUnpaid() throws Exception {
        MainActivity main = mine("13966600002");
        tapRow(main, R.id.siv_my_fragment_gold);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        RecyclerView options = (RecyclerView) recharge.findViewById(R.id.rv_recharge_pay_config);
        // The wait covers both the adapter arriving and the four server options being laid out,
        // since getChildAt needs laid-out rows.
        waitFor(() -> options.getAdapter() != null && options.getChildCount() == 4);
        // Reset so the count checked after the loop covers only toasts from the two payment
        // attempts.
        ShadowToast.reset();
        for (int pay : new int[]{R.id.ll_tv_dp_wechat_pay, R.id.ll_tv_dp_ali_pay}) {
            // The second option's image opens the payment popup; choosing a payment closes it and
            // shows a loading dialog whose closing marks the reply.
            options.getChildAt(1).findViewById(R.id.iv_pay_config_image).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(pay).performClick();
            assertFalse(popup.isShowing());
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        }
        // The sleep and idle give any late reply time to post a toast; none is expected for either
        // payment.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Calling onResume directly makes the screen show its balance again as on return from a
        // payment; 100 shows nothing was charged.
        recharge.onResume();
        waitFor(() -> ((TextView) recharge.findViewById(R.id.tv_recharge_balance)).getText().toString().equals("100"));
    }

    @Test
    public void coinHistoryListsChanges() throws Exception {
        MainActivity main = mine("13966600003");
        tapRow(main, R.id.siv_my_fragment_gold);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        TextView balance = (TextView) recharge.findViewById(R.id.tv_recharge_balance);
        // The wait lets the recharge screen fill its balance before its title bar's right button
        // opens the detail screen.
        waitFor(() -> balance.getText().length() > 0);
        recharge.findViewById(R.id.tv_base_titlebar_right).performClick();
        GoldDetailedActivity detail = next(recharge, GoldDetailedActivity.class);
        // The total of 100 is shown at once, while the list rows load later; the new-user gift row
        // with its +100 is expected.
        assertEquals("100", ((TextView) detail.findViewById(R.id.tv_golddetailed_allgold)).getText().toString());
        waitFor(() -> visibleTexts(detail.findViewById(R.id.lv_gold_list_content)).contains("新用户赠送"));
        assertTrue(visibleTexts(detail.findViewById(R.id.lv_gold_list_content)).contains("+100"));
    }

    @Test
    public void couponRowOpensRechargeWithItsId() throws Exception {
        MainActivity main = mine("13966600004");
        tapRow(main, R.id.siv_my_fragment_coupon);
        CouponActivity coupons = next(main, CouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupom_list);
        // A new account holds two coupons, and both rows must be laid out before the second is
        // clicked.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(visibleTexts(list).contains("10元"));
        waitFor(() -> visibleTexts(coupons.findViewById(R.id.tv_ac_pay_show)).contains("使用优惠券充值可立减对应金额"));
        // Position 1 is the second coupon, whose id, 2, reaches the recharge screen as the id
        // extra; the coupon screen finishes after starting it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        RechargeActivity recharge = next(coupons, RechargeActivity.class);
        assertEquals(2, recharge.getIntent().getIntExtra("id", -1));
        assertTrue(coupons.isFinishing());
    }

    @Test
    public void askSomeoneToPaySharesAndShowsRecords() throws Exception {
        MainActivity main = mine("13966600005");
        tapRow(main, R.id.siv_my_fragment_gold);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        recharge.findViewById(R.id.tv_replace_recharge).performClick();
        ReplaceActivity replace = next(recharge, ReplaceActivity.class);
        // The sheet's behavior is taken before any tap, so its state can be compared after each
        // step.
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(replace.findViewById(R.id.nsv_search_bottomsheet));
        // The third option is checked before the request button expands the sheet.
        replace.findViewById(R.id.cb_replace_item3).performClick();
        replace.findViewById(R.id.btn_replace_replace).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // Without the share app installed, the share option shows a not-installed toast and the
        // sheet collapses.
        replace.findViewById(R.id.tv_web_search_wechat).performClick();
        assertEquals("微信未安装", toast());
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // The title bar's right button opens the records; a new account has none, so the list
        // screen toasts and its adapter stays empty.
        replace.findViewById(R.id.tv_base_titlebar_right).performClick();
        ReplaceListActivity records = next(replace, ReplaceListActivity.class);
        waitFor(() -> "没有记录".equals(toast()));
        assertEquals(0, ((ListView) records.findViewById(R.id.lv_happy_list)).getAdapter().getCount());
    }

    @Test
    public void giftCodeAddsCoinsOnceAndWrongCodeShowsServerMsg() throws Exception {
        MainActivity main = mine("13966600006");
        tapRow(main, R.id.siv_my_fragment_package);
        PackageActivity gift = next(main, PackageActivity.class);
        EditText code = (EditText) gift.findViewById(R.id.et_package_code);
        code.setText("WELCOME2024");
        gift.findViewById(R.id.btn_package_put).performClick();
        // The wait checks for the result dialog's own text view, so a different latest dialog does
        // not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_package_dialog_bi) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code grants 50 coins and 20 points; the dialog's button dismisses it.
        assertEquals("50粉兽币和20任务积分", ((TextView) dialog.findViewById(R.id.tv_package_dialog_bi)).getText().toString());
        dialog.findViewById(R.id.tv_package_dialog_button).performClick();
        assertFalse(dialog.isShowing());

        // The same code a second time is refused by the server, and an unknown code gets its own
        // message, both as toasts.
        gift.findViewById(R.id.btn_package_put).performClick();
        waitFor(() -> "该礼包码已领取".equals(toast()));
        code.setText("NOSUCHCODE");
        gift.findViewById(R.id.btn_package_put).performClick();
        waitFor(() -> "礼包码无效".equals(toast()));

        tapRow(main, R.id.siv_my_fragment_gold);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        // The balance shows the grant was added once: 100 from sign-up plus 50 is 150.
        waitFor(() -> ((TextView) recharge.findViewById(R.id.tv_recharge_balance)).getText().toString().equals("150"));
    }

    @Test
    public void inviteRewardShowsMyCodeAndSetsAMaster() throws Exception {
        MainActivity first = mine("13966600007");
        first.findViewById(R.id.ll_my_fragment_reward).performClick();
        RewardActivity reward = next(first, RewardActivity.class);
        // The invite code is shown one character per child view, six in all, so the wait counts
        // children and the join rebuilds the code.
        waitFor(() -> ((ViewGroup) reward.findViewById(R.id.ll_reward_code)).getChildCount() == 6);
        String masterCode = String.join("", visibleTexts(reward.findViewById(R.id.ll_reward_code)));

        // The second login starts with no stored user, so the profile read afterwards belongs to
        // the second phone.
        MyApp.mUserDataBean = null;
        MainActivity main = mine("13966600008");
        main.findViewById(R.id.ll_my_fragment_reward).performClick();
        RewardActivity mine = next(main, RewardActivity.class);
        waitFor(() -> ((ViewGroup) mine.findViewById(R.id.ll_reward_code)).getChildCount() == 6);
        String ownCode = String.join("", visibleTexts(mine.findViewById(R.id.ll_reward_code)));
        mine.findViewById(R.id.tv_base_titlebar_right).performClick();
        PutRewardActivity put = next(mine, PutRewardActivity.class);
        EditText input = (EditText) put.findViewById(R.id.et_put_reward);
        // A three-character code is refused at once without a server reply, while the next two
        // cases wait for the server: one's own code and a code no user has.
        input.setText("AB1");
        put.findViewById(R.id.btn_reward_put).performClick();
        assertEquals("邀请码错误,请重新输入", toast());
        input.setText(ownCode);
        put.findViewById(R.id.btn_reward_put).performClick();
        waitFor(() -> "不能填写自己的邀请码".equals(toast()));
        input.setText("ZZZZZZ");
        put.findViewById(R.id.btn_reward_put).performClick();
        waitFor(() -> "邀请码不存在".equals(toast()));
        // The first account's code succeeds; after that a second submit is refused at once because
        // a master is already set.
        input.setText(masterCode);
        put.findViewById(R.id.btn_reward_put).performClick();
        waitFor(() -> "设置成功".equals(toast()));
        put.findViewById(R.id.btn_reward_put).performClick();
        assertEquals("您已经有师傅了!", toast());
    }

    @Test
    public void collectionsRemoveARoomAndStartMainShowsHome() throws Exception {
        MainActivity main = mine("13966600009");
        // Rooms 1 and 3 are collected first, so the grid opens with two rooms.
        collect(main, "1", "3");
        tapRow(main, R.id.siv_my_fragment_collection);
        CollectionActivity collection = next(main, CollectionActivity.class);
        GridView grid = (GridView) collection.findViewById(R.id.rv_collection_cont);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        TextView edit = (TextView) collection.findViewById(R.id.tv_base_titlebar_right);
        // The title bar's right text reads 编辑 outside edit mode; tapping it shows a delete icon on
        // each item.
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        waitFor(() -> grid.getChildAt(0).findViewById(R.id.iv_item_brand_del).isShown());
        // The second item's name is saved to check that deleting the first leaves it.
        String kept = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_brand_info_name)).getText().toString();
        grid.getChildAt(0).findViewById(R.id.iv_item_brand_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog puts 是 on its negative button, so that button is the one that
        // deletes.
        Button yes = confirm.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        waitFor(() -> grid.getChildCount() == 1);
        tapRow(main, R.id.siv_my_fragment_collection);
        // A fresh collection screen shows only the kept room, so the delete reached the server and
        // not just the grid.
        CollectionActivity again = next(main, CollectionActivity.class);
        GridView left = (GridView) again.findViewById(R.id.rv_collection_cont);
        waitFor(() -> left.getAdapter() != null && left.getChildCount() == 1);
        assertEquals(kept, ((TextView) left.getChildAt(0).findViewById(R.id.tv_brand_info_name)).getText().toString());

        // The start button finishes the screen; MainActivity is then run through pause, stop,
        // restart, start and resume to replay the return to it.
        again.findViewById(R.id.tv_collection_start_main).performClick();
        assertTrue(again.isFinishing());
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Mine's views are gone and the first bottom button is checked, so the home tab is shown
        // after the return.
        assertTrue(main.findViewById(R.id.mine_name) == null);
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_bottom1)).isChecked());
    }

    @Test
    public void twoDeletesConfirmedTogetherRemoveTheirOwnRooms() throws Exception {
        MainActivity main = mine("13966600015");
        // Three rooms are collected; the third is the one neither delete touches.
        collect(main, "1", "2", "3");
        tapRow(main, R.id.siv_my_fragment_collection);
        CollectionActivity collection = next(main, CollectionActivity.class);
        GridView grid = (GridView) collection.findViewById(R.id.rv_collection_cont);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        String kept = ((TextView) grid.getChildAt(2).findViewById(R.id.tv_brand_info_name)).getText().toString();
        collection.findViewById(R.id.tv_base_titlebar_right).performClick();
        waitFor(() -> grid.getChildAt(1).findViewById(R.id.iv_item_brand_del).isShown());
        // the second delete is confirmed before the first one's reply
        for (int i = 0; i < 2; i++) {
            // Position 1 still holds the second room because the first reply has not removed an
            // item yet, so the passes target rooms one and two.
            grid.getChildAt(i).findViewById(R.id.iv_item_brand_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        waitFor(() -> grid.getChildCount() == 1);
        // The one remaining item is the third room.
        assertEquals(kept, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_brand_info_name)).getText().toString());
    }

    @Test
    public void helpPayRecordsPageOnAfterARefresh() throws Exception {
        // No MainActivity is built; the records screen is started directly after the login.
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13966600016", server);
        String me = MyApp.mUserDataBean.userid;
        for (int i = 1; i <= 5; i++) {
            // Each record gets a numbered friend nickname and an amount made by appending a zero,
            // so friend 3 pays 30.
            server.helpPay(me, "好友" + i, i + "0");
        }
        ReplaceListActivity records = start(ReplaceListActivity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.lv_happy_list);
        // The first five records are listed on opening.
        waitFor(() -> list.getAdapter().getCount() == 5);
        for (int i = 6; i <= 12; i++) {
            server.helpPay(me, "好友" + i, i + "0");
        }
        // pulled down: the newest ten; scrolled to their end: the two oldest after them
        pullDown(records.findViewById(R.id.srv_replaceList_refresh));
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Scrolling to index 9, the last of the first ten, triggers the next load, which brings
        // the two oldest.
        scrollTo(list, 9);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Index 11 is the twelfth and last row; it holds friend 1, the first record added, because
        // the list runs newest first.
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("好友1", ((TextView) last.findViewById(R.id.iv_replace_nickname)).getText().toString());
    }

    @Test
    public void pointsMallPageShowsImagesOnceLoaded() throws Exception {
        MainActivity main = mine("13966600017");
        main.findViewById(R.id.ll_main_menu_layout3).performClick();
        // The mall tab's web view exists only after the tab switch.
        waitFor(() -> main.findViewById(R.id.wv_web_activity) != null);
        android.webkit.WebView mall = mallView(main);
        waitFor(() -> shadowOf(mall).getLastLoadedUrl() != null);
        // Network images stay blocked while the page loads; progress 100 through the chrome client
        // unblocks them.
        assertTrue(mall.getSettings().getBlockNetworkImage());
        shadowOf(mall).getWebChromeClient().onProgressChanged(mall, 100);
        assertFalse(mall.getSettings().getBlockNetworkImage());
    }

    @Test
    public void pointsMallRefusedShowsServerMsg() throws Exception {
        MainActivity main = mine("13966600018");
        // An expired token makes the server refuse; both the points row and the mall tab then show
        // its message instead of opening anything.
        MyApp.mUserDataBean.token = "expired";
        tapRow(main, R.id.siv_my_fragment_integral);
        waitFor(() -> "请重新登录".equals(toast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Reset so the second wait needs a new toast from the mall tab.
        ShadowToast.reset();
        main.findViewById(R.id.ll_main_menu_layout3).performClick();
        waitFor(() -> "请重新登录".equals(toast()));
        assertNull(shadowOf(mallView(main)).getLastLoadedUrl());
    }

    @Test
    public void customerSheetOpensAppealAndOnlineService() throws Exception {
        MainActivity main = mine("13966600010");
        tapRow(main, R.id.siv_my_fragment_customer);
        // The sheet reports expanded only after its animation time has run.
        settle();
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(main.findViewById(R.id.nsv_customer_menu));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        main.findViewById(R.id.tv_customer_menu_online).performClick();
        // The online option starts an ACTION_VIEW intent for a chat link.
        Intent online = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertTrue(online.getDataString().contains("wpa.qq.com"));
        // The appeal option opens the complaint screen and collapses the sheet.
        main.findViewById(R.id.tv_customer_menu_appeal).performClick();
        next(main, FeedBackActivity.class);
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void aboutRatesChecksUpgradeAndOpensPages() throws Exception {
        MainActivity main = mine("13966600011");
        tapRow(main, R.id.siv_my_fragment_about);
        AboutActivity about = next(main, AboutActivity.class);
        tapRow(about, R.id.siv_about_score);
        // Rating opens the market details page for the app's package.
        assertEquals("market://details?id=com.ixdavan.fenshou", shadowOf(about).getNextStartedActivity().getDataString());
        tapRow(about, R.id.siv_about_check_up);
        tapRow(about, R.id.siv_about_agreement);
        // Agreement and common questions share WebActivity and differ only by the title extra.
        assertEquals("用户协议", next(about, WebActivity.class).getIntent().getStringExtra("title"));
        tapRow(about, R.id.siv_about_common);
        assertEquals("常见问题", next(about, WebActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void ownProfileShowsNickAndCatchCount() throws Exception {
        MainActivity main = mine("13966600012");
        main.findViewById(R.id.rl_my_fragment_wawa).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals(MyApp.mUserDataBean.nick, ((TextView) info.findViewById(R.id.tv_user_info_nick)).getText().toString());
        // The nick is set at once; the catch count line loads later and reads 0 for a new account.
        waitFor(() -> visibleTexts(info.getWindow().getDecorView()).contains("抓中 0 次"));
    }

    @Test
    public void tasksShowTodaysFigures() throws Exception {
        MainActivity main = mine("13966600013");
        tapRow(main, R.id.siv_my_fragment_task);
        TaskActivity task = next(main, TaskActivity.class);
        TextView content = (TextView) task.findViewById(R.id.tv_task_content);
        // The task text loads from the server; a new account has 0 accumulated points.
        waitFor(() -> content.getText().toString().contains("累计积分：0"));
        // The main screen's own task entry opens the same screen.
        main.findViewById(R.id.ll_task).performClick();
        next(main, TaskActivity.class);
    }

    @Test
    public void settingsSwitchesWriteTheStoredSetting() throws Exception {
        MainActivity main = mine("13966600014");
        main.findViewById(R.id.mine_set).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        tapRow(setting, R.id.siv_setting_music);
        // The stored string falls back to 101 when unset; tapping music turns it into 001, so
        // music holds the first character.
        assertEquals("001", Prefs.getDefault().getString("setting", "101"));
        tapRow(setting, R.id.siv_setting_vibrate);
        tapRow(setting, R.id.siv_setting_music);
        // From 001, vibrate and music give 100: music sets the first character back to 1 and
        // vibrate clears the third.
        assertEquals("100", Prefs.getDefault().getString("setting", "101"));
    }
}
