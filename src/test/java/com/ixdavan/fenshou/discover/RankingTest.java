/*
 * Checks the Find tab's two ranking previews, the worship action, the two-page full ranking screen
 * and an expired session. The rankings come from two other registered players, who play 3 and 2
 * rounds, and the logged-in user, who plays 1. findTab is every test's entry: it logs in by SMS,
 * plays the user's single round the first time only, builds MainActivity through resume and opens
 * the Find tab. page finds a ranking page by the tag its pager adapter gives it, and the text
 * helpers read a TextView by id.
 */
package com.ixdavan.fenshou.discover;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RankingActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.ui.fragment.MainTabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rankings on the Find tab and the full ranking screen, after other users played and spent. */
public class RankingTest extends AppTestBase {
    /**
     * Static so the user's round is played once for the whole class; a round per test would change
     * counts the tests assert, such as 周抓取数: 1个.
     */
    private static boolean played;

    @Test
    public void previewShowsTopPlayersAndBuyersAndOpensProfile() throws Exception {
        MainActivity main = findTab().get();
        // The rankings arrive asynchronously; with 3 rounds 阿强 heads the play preview, and 阿珍,
        // with 2, comes second.
        waitFor(() -> "阿强".equals(text(main, R.id.iv_find1_name1)));
        assertEquals("3", text(main, R.id.iv_find1_cont1));
        assertEquals("阿珍", text(main, R.id.iv_find1_name2));
        waitFor(() -> "30".equals(text(main, R.id.iv_find2_cont1)) && "阿强".equals(text(main, R.id.iv_find2_name1)));

        main.findViewById(R.id.iv_find1_head1).performClick();
        // next creates the UserInfoActivity the tap started; its profile loads on its own, so the
        // text for 阿强's 3 rounds is awaited.
        UserInfoActivity info = next(main, UserInfoActivity.class);
        waitFor(() -> visibleTexts(info.getWindow().getDecorView()).contains("抓中 3 次"));
        assertTrue(visibleTexts(info.getWindow().getDecorView()).contains("阿强"));
    }

    @Test
    public void worshipFirstOnceADay() throws Exception {
        MainActivity main = findTab().get();
        // The layout shows "0" already: the worship button's listener comes with get_mobai's count.
        waitFor(() -> main.findViewById(R.id.tv_find1_worship).hasOnClickListeners()
                && "0".equals(text(main, R.id.tv_find1_worship_cont)) && "阿强".equals(text(main, R.id.iv_find1_name1)));
        main.findViewById(R.id.ll_find_ranking).performClick();
        RankingActivity ranking = next(main, RankingActivity.class);
        RecyclerView rows = page(ranking, 0).findViewById(R.id.rv_wawa_ranking);
        waitFor(() -> rows.getChildCount() > 0 && "0".equals(text(rows.getChildAt(0), R.id.tv_mobai_cont)));

        rows.getChildAt(0).findViewById(R.id.tv_find1_worship).performClick();
        waitFor(() -> "  已膜拜".equals(text(rows.getChildAt(0), R.id.tv_find1_worship)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("今日膜拜获得随机金币"));

        // Back on the Find tab the day's worship is used up: the second tap is refused and the
        // count there still reads 0.
        main.findViewById(R.id.tv_find1_worship).performClick();
        waitFor(() -> "今天已经膜拜过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(main, R.id.tv_find1_worship_cont));
    }

    @Test
    public void fullRankingShowsWeekPlayBuyAndMyRankThenBackToPlay() throws Exception {
        // The controller is kept so MainActivity can be stopped while the ranking covers it and
        // brought back once the ranking finishes.
        ActivityController<MainActivity> controller = findTab();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_find_complete_list).performClick();
        RankingActivity ranking = next(main, RankingActivity.class);
        controller.pause().stop();
        View play = page(ranking, 0);
        // The user's 1 round ranks below 3 and 2, so the user is third.
        waitFor(() -> visibleTexts(play).contains("我的排位: 3位"));
        assertTrue(visibleTexts(play).containsAll(Arrays.asList("周抓取数: 1个", "以上榜")));
        RecyclerView rows = play.findViewById(R.id.rv_wawa_ranking);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertEquals("阿强", text(rows.getChildAt(0), R.id.tv_item_ranking_name));
        assertEquals("3", text(rows.getChildAt(0), R.id.tv_item_ranking_cont));

        ViewPager pager = ranking.findViewById(R.id.vp_ranking);
        // Page 1 is the buy ranking, where 阿强 shows 30 and the user is third again.
        pager.setCurrentItem(1);
        waitFor(() -> visibleTexts(page(ranking, 1)).containsAll(Arrays.asList("阿强", "30", "我的排位: 3位")));

        // The button on the play page finishes the ranking; once MainActivity resumes, its frame
        // holds MainTabFragment instead of the Find tab.
        play.findViewById(R.id.tv_ranking_button).performClick();
        assertTrue(ranking.isFinishing());
        controller.restart().start().resume();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof MainTabFragment);
    }

    @Test
    public void expiredSessionShowsTheServersMessageOnBothRankings() throws Exception {
        MainActivity main = findTab().get();
        // Replacing the token after login makes the ranking requests fail on the server;
        // awaitRequests lets them finish, and idling the main looper runs the reply callbacks that
        // show the toast.
        MyApp.mUserDataBean.token = "expired";
        main.findViewById(R.id.tv_find_complete_list).performClick();
        next(main, RankingActivity.class);
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请重新登录"));
    }

    @BeforeClass
    public static void othersPlay() throws Exception {
        // Runs once before any test, so every test sees the same ranking: 3 rounds for 阿强, 2 for
        // 阿珍.
        Players.play(server, Players.register(server, "13900000362", "阿强"), 3);
        Players.play(server, Players.register(server, "13900000363", "阿珍"), 2);
    }

    // The user logs in on the login screen (and once plays a round itself); then opens the Find tab.
    private ActivityController<MainActivity> findTab() throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13900000361", server);
        if (!played) {
            played = true;
            // Passes the user's id and token as the same two-element array that Players.register's
            // result is given to Players.play as.
            Players.play(server, new String[]{MyApp.mUserDataBean.userid, MyApp.mUserDataBean.token}, 1);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_main_menu_layout2).performClick();
        waitFor(() -> main.findViewById(R.id.vp_find_ranking) != null);
        return controller;
    }

    private static View page(RankingActivity ranking, int position) {
        // The tag has the form android:switcher:<pager id>:<position>, the one
        // FragmentPagerAdapter gives each page. The pager must already have created that page;
        // otherwise getView is called on null.
        return ranking.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_ranking + ":" + position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        // Searches the whole window, so views inside the Find fragment are found too.
        return text(main.getWindow().getDecorView(), id);
    }
}
