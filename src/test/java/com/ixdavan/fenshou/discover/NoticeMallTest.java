/*
 * Each test logs a phone in through LoginSteps, opens a fresh MainActivity and drives the notice
 * list, its paging and the mall entries with real clicks. Notices come from the server: a new user
 * has 2, and each caught round from Players.play adds one, so one round gives 3 and ten rounds
 * give 12. Mall pages are checked through the system WebView inside the X5 view, by the URL it
 * last loaded and by the URLs its WebViewClient takes over.
 */
package com.ixdavan.fenshou.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.GoldDetailedActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.NoticeActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice centre, the points mall (tab 3, Find and Mine entries) and the web page it opens. */
public class NoticeMallTest extends AppTestBase {
    /**
     * The exact URL the mall must load from the tab, the Find entry and the Mine entry.
     */
    private static final String MALL = "https://mall.example.com/index.html?from=login";

    @Test
    public void noticeCentreListsNoticesAndJumpsByType() throws Exception {
        MainActivity main = loggedIn();
        // One caught round, so the list should hold the new user's 2 notices plus one for the
        // catch: 3 rows.
        Players.play(server, new String[]{MyApp.mUserDataBean.userid, MyApp.mUserDataBean.token}, 1);
        main.findViewById(R.id.iv_main_menu).performClick();
        NoticeActivity notice = next(main, NoticeActivity.class);
        ListView list = notice.findViewById(R.id.lv_notice_content);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("抓取成功", "每日任务上线", "签到、分享、游戏都能得积分", "新用户福利")));
        // A tapped row expands and a second tap collapses it; each tap redraws the list.
        list.getChildAt(0).findViewById(R.id.layout_showArea).performClick();
        waitFor(() -> expanded(list, 0));
        list.getChildAt(0).findViewById(R.id.layout_showArea).performClick();
        waitFor(() -> !expanded(list, 0));

        // Each row's jump goes by the notice type: the catch notice opens the item detail, and the
        // other two open tasks and the gold history.
        list.getChildAt(0).findViewById(R.id.tv_notice_jump).performClick();
        WAWAInfoActivity detail = next(notice, WAWAInfoActivity.class);
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("皮卡丘公仔"));
        list.getChildAt(1).findViewById(R.id.tv_notice_jump).performClick();
        next(notice, TaskActivity.class);
        list.getChildAt(2).findViewById(R.id.tv_notice_jump).performClick();
        next(notice, GoldDetailedActivity.class);
    }

    @Test
    public void aRefreshWithAFullPageLoadsTheNextOnScrollingToTheEnd() throws Exception {
        // A phone of its own keeps this user's notice count apart from the default user of
        // loggedIn().
        MainActivity main = loggedIn("13900000392");
        main.findViewById(R.id.iv_main_menu).performClick();
        NoticeActivity notice = next(main, NoticeActivity.class);
        ListView list = notice.findViewById(R.id.lv_notice_content);
        // A new user starts with 2 notices, before any play.
        waitFor(() -> list.getCount() == 2);
        // Ten rounds bring the total to 12, more than one page.
        Players.play(server, new String[]{MyApp.mUserDataBean.userid, MyApp.mUserDataBean.token}, 10);
        // Pulled down: the ten newest notices, a full page.
        SwipeRefreshView refresh = notice.findViewById(R.id.srv_notice_refresh);
        // pullDown only calls the listener, so the spinner is switched on by hand as a real pull
        // would do; the spinner going off again marks the refresh as done.
        refresh.setRefreshing(true);
        pullDown(refresh);
        // A page holds 10, so 10 of the 12 are loaded.
        waitFor(() -> list.getCount() == 10 && !refresh.isRefreshing());
        // Scrolled to the last row: the other two follow.
        scrollTo(list, 9);
        waitFor(() -> list.getCount() == 12);
    }

    @Test
    public void mallTabLoadsMallAndOpensItsLinksAsWebPages() throws Exception {
        MainActivity main = loggedIn();
        // The third tab hosts the mall; the wait is for its web view to be inflated.
        main.findViewById(R.id.ll_main_menu_layout3).performClick();
        waitFor(() -> main.findViewById(R.id.wv_web_activity) != null);
        android.webkit.WebView mall = system(main);
        waitFor(() -> MALL.equals(shadowOf(mall).getLastLoadedUrl()));
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("积分商城"));

        String goods = "https://mall.example.com/goods.html?id=7";
        // Returning true means the link is taken over instead of loading in place. The WebActivity
        // started for it must carry the mall title and load the goods URL.
        assertTrue(shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, goods));
        WebActivity page = next(main, WebActivity.class);
        assertEquals("积分商城", ((TextView) page.findViewById(R.id.tv_base_titlebar_title)).getText().toString());
        assertEquals(goods, shadowOf(system(page)).getLastLoadedUrl());
    }

    @Test
    public void findAndMineMallEntriesOpenMallPage() throws Exception {
        MainActivity main = loggedIn();
        // The second tab's mall entry starts WebActivity, which may not happen at once, hence the
        // wait on a started intent.
        main.findViewById(R.id.ll_main_menu_layout2).performClick();
        waitFor(() -> main.findViewById(R.id.ll_find_mall) != null);
        main.findViewById(R.id.ll_find_mall).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebActivity page = next(main, WebActivity.class);
        assertTrue(visibleTexts(page.getWindow().getDecorView()).contains("积分商城"));
        assertEquals(MALL, shadowOf(system(page)).getLastLoadedUrl());

        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        waitFor(() -> main.findViewById(R.id.siv_my_fragment_integral) != null);
        // On the fourth tab, the click is performed on the integral row's inner rootLayout, not on
        // the row itself.
        main.findViewById(R.id.siv_my_fragment_integral).findViewById(R.id.rootLayout).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MALL, shadowOf(system(next(main, WebActivity.class))).getLastLoadedUrl());
    }

    private MainActivity loggedIn() throws Exception {
        // Default phone for tests that only need some logged-in user.
        return loggedIn("13900000391");
    }

    private MainActivity loggedIn(String phone) throws Exception {
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, phone, server);
        // getNextStartedActivity removes each intent it returns, so this empty loop drains
        // everything the login started, and none of it is left in the queue for a later next() to
        // pick up.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the login screen's own start of MainActivity
        }
        // A new MainActivity is built here instead of following the login's intent.
        return start(MainActivity.class, new Intent());
    }

    private static boolean expanded(ListView list, int row) {
        // Any max line count above 1 counts as expanded.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_msgadapter)).getMaxLines() > 1;
    }

    /** The system WebView the X5 WebView wraps (no X5 core on this machine). */
    private static android.webkit.WebView system(android.app.Activity activity) {
        View x5 = activity.findViewById(R.id.wv_web_activity);
        // The cast requires the view to be an X5 WebView whose getView() returns a system WebView;
        // Robolectric's shadow of that view records the loaded URLs and the WebViewClient.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }
}
