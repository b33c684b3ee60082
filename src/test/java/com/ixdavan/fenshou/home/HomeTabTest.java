/*
 * Tests the home tab of MainActivity: each category tab's room list, the BannerViewPager
 * carousel's taps, automatic rolling and arrow, NoScrollListView's height, reloading after a
 * failed load once the network returns, and SearchActivity. Most tests log in with their own phone
 * number through HomeSteps.home and read views through HomeSteps.page and texts. Time moves by
 * idling the paused main looper for set durations, so rolling and posted work run only when a test
 * idles. Tests that point the backend at an unreachable address put it back in finally, so later
 * tests still reach server.
 */
package com.ixdavan.fenshou.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.BannerBean;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RewardActivity;
import com.ixdavan.fenshou.ui.activity.SearchActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.view.NoScrollListView;
import com.ixdavan.fenshou.view.carousel.BannerAdapter;
import com.ixdavan.fenshou.view.carousel.BannerViewPager;
import com.ixdavan.fenshou.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

import static com.ixdavan.fenshou.home.HomeSteps.backendAt;
import static com.ixdavan.fenshou.home.HomeSteps.listeningForNetwork;
import static com.ixdavan.fenshou.home.HomeSteps.page;
import static com.ixdavan.fenshou.home.HomeSteps.started;
import static com.ixdavan.fenshou.home.HomeSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: room lists by tab, the banner carousel, reload after a failed load, search. */
public class HomeTabTest extends AppTestBase {
    @Before
    public void freshGlide() throws Exception {
        // Clears Glide's singletons so no image load from an earlier test holds up this one.
        HomeSteps.freshGlide();
    }

    @Test
    public void tabsListTheirOwnRoomsAndOpenTheRoom() throws Exception {
        MainActivity main = HomeSteps.home("13900000411", server);
        // Page 0 holds all six rooms.
        waitFor(() -> texts(page(main, 0), R.id.tv_wawa_name).size() == 6);
        // Requested twice (loadData and the refresh layout's auto refresh); each reply replaces the list.
        assertEquals(Arrays.asList("皮卡丘公仔", "小熊抱枕", "卡通水杯", "兔子钥匙扣", "兔子玩偶", "恐龙公仔"),
                texts(page(main, 0), R.id.tv_wawa_name));
        RecyclerView all = (RecyclerView) page(main, 0).findViewById(R.id.rv_wawa_content);
        ImageView cover = (ImageView) all.getChildAt(0).findViewById(R.id.iv_wawa_image);
        // Waits until the first row's cover is a Glide bitmap, so images of the list do load.
        waitFor(() -> HomeSteps.loaded(cover) != null);

        ((TabLayout) main.findViewById(R.id.tl_main_tab)).getTabAt(2).select();
        waitFor(() -> !texts(page(main, 2), R.id.tv_wawa_name).isEmpty());
        assertEquals(Arrays.asList("卡通水杯", "兔子钥匙扣"), texts(page(main, 2), R.id.tv_wawa_name));

        ((RecyclerView) page(main, 2).findViewById(R.id.rv_wawa_content)).getChildAt(0).performClick();
        // Row 0 of that page is 卡通水杯, room 3.
        assertEquals("3", started(main, WAWAANewctivity.class).getStringExtra("roomid"));
    }

    @Test
    public void bannerRollsAndOpensByKind() throws Exception {
        MainActivity main = HomeSteps.home("13900000412", server);
        BannerViewPager banner = (BannerViewPager) page(main, 0).findViewById(R.id.bvp_main_banner_viewpager);
        waitFor(() -> banner.getAdapter() != null);
        // The carousel's pages sit in the ViewPager that is BannerViewPager's first child.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Pages are found by their left edge, since the pager's child order need not follow page
        // position. Page 0 opens a web page and page 1 the reward screen, so the tap action
        // follows each banner's kind.
        pageAt(pages, 0).performClick();
        assertEquals("https://www.example.com/activity.html", started(main, WebActivity.class).getStringExtra("url"));
        pageAt(pages, 1).performClick();
        started(main, RewardActivity.class);

        // One roll within four seconds of looper time moves page 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 now lies beside the current page 1, so it is laid out and can be tapped.
        pageAt(pages, 2).performClick();
        started(main, TaskActivity.class);

        // ▶ from page 1 to the last page (4), and from there back to the first at once.
        View right = page(main, 0).findViewById(R.id.iv_wawa_layout_banner_right);
        // Three taps: 1 to 2, 2 to 3, 3 to 4.
        for (int page = 1; page < 4; page++) {
            right.performClick();
        }
        assertEquals(4, pages.getCurrentItem());
        right.performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    /** The banner page shown at this position (pages are laid out side by side). */
    private static View pageAt(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page's left edge is its position times the pager's width: with a width of 400
            // pixels, page 2 starts at 800. A page the pager has not created makes this throw.
            if (pages.getChildAt(i).getLeft() == position * pages.getWidth()) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page at " + position);
    }

    @Test
    public void bannerSetWhileShownRollsAfterTheWindowReturnsAndOneSetNotToRollStays() throws Exception {
        MainActivity main = HomeSteps.home("13900000416", server);
        // The window manager shows the window (here it starts out not shown), then the banners get their pages.
        windowShown(main, false);
        windowShown(main, true);
        // Two banners built in code, one of them told not to roll, both attached while the window
        // is shown.
        BannerViewPager rolling = new BannerViewPager(main);
        BannerViewPager still = new BannerViewPager(main);
        still.setAutoRolling(false);
        for (BannerViewPager banner : Arrays.asList(rolling, still)) {
            ((ViewGroup) main.findViewById(android.R.id.content)).addView(banner, new ViewGroup.LayoutParams(400, 200));
            // Three blank banner entries give enough pages to roll between.
            List<BannerBean.DataBean.ListBean> pages = Arrays.asList(new BannerBean.DataBean.ListBean(),
                    new BannerBean.DataBean.ListBean(), new BannerBean.DataBean.ListBean());
            banner.setAdapter(new BannerAdapter(pages, main));
        }
        // Another screen hides the window, then it shows again; the banner not rolling is swiped to page 1.
        windowShown(main, false);
        windowShown(main, true);
        ((ViewPager) still.getChildAt(0)).setCurrentItem(1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A roll waits until 80% of its interval has passed since the last page settled, on the wall clock.
        Thread.sleep(3300);
        // After the wall-clock wait, four seconds of looper time let the rolling banner go from 0
        // to 1, while the still one stays where it was swiped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, rolling.getCurrentPosition());
        assertEquals(1, still.getCurrentPosition());
    }

    private static void windowShown(MainActivity main, boolean shown) {
        // dispatchAppVisibility passes the window's shown state to its views, as the window
        // manager does; the short idle runs what that posts.
        main.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void noScrollListIsAsTallAsItsRows() {
        NoScrollListView list = new NoScrollListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Collections.nCopies(20, "row")));
        // Under an UNSPECIFIED height a plain ListView measures about one row; this list must
        // measure all twenty.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Twenty rows are far taller than 400 pixels.
        assertTrue(list.getMeasuredHeight() > 800);
    }

    @Test
    public void roomsReloadWhenTheNetworkComesBack() throws Exception {
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, "13900000413", server);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network, so the backend is out of reach: the failed room list registers the receiver.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Switched before MainActivity is created, so its first room load fails.
        backendAt("http://127.0.0.1:1/");
        MainActivity main = next(login, MainActivity.class);
        try {
            // The receiver is registered once the room request has failed, and the list stays
            // empty.
            waitFor(HomeSteps::listeningForNetwork);
            assertEquals(Collections.emptyList(), texts(page(main, 0), R.id.tv_wawa_name));
        } finally {
            // Restored before the network returns, so the reload reaches server.
            backendAt(server.baseUrl());
        }
        // A connected Wi-Fi network, then the connectivity broadcast the receiver listens for.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(page(main, 0), R.id.tv_wawa_name).size() == 6);
        // Reloaded, the list no longer listens: a later change does not load (and set the banner) again.
        assertFalse(listeningForNetwork());
    }

    @Test
    public void roomsReloadWhenTheNetworkDropsAndComesBack() throws Exception {
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, "13900000415", server);
        // The network is up but the backend is out of reach: the failed room list registers the receiver.
        backendAt("http://127.0.0.1:1/");
        MainActivity main = next(login, MainActivity.class);
        try {
            waitFor(HomeSteps::listeningForNetwork);
        } finally {
            backendAt(server.baseUrl());
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected network info to restore after the drop.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast for the dropped network before the network returns; the
        // second broadcast, with the network up again, brings the reload.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(page(main, 0), R.id.tv_wawa_name).size() == 6);
    }

    @Test
    public void searchShowsHotTagsAndMatchingRooms() throws Exception {
        MainActivity main = HomeSteps.home("13900000414", server);
        // iv_my_user_info on the home screen opens SearchActivity.
        main.findViewById(R.id.iv_my_user_info).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        TagFlowLayout tags = (TagFlowLayout) search.findViewById(R.id.flow_search);
        // Three hot tags come from the server.
        waitFor(() -> tags.getChildCount() == 3);
        assertEquals(Arrays.asList("皮卡丘", "兔子", "小熊"), visibleTexts(tags));

        ListView matches = (ListView) search.findViewById(R.id.lv_search);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the check below can see that it is still up after
        // typing.
        keyboard.showSoftInput(box, 0);
        box.setText("兔子");
        // Typing fetches suggestions; two rooms match 兔子.
        waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("兔子钥匙扣", "兔子玩偶"), visibleTexts(matches));
        // The suggestions for what is typed leave the keyboard up.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        box.setText("飞机");
        // No room matches 飞机, so the suggestions become empty.
        waitFor(() -> matches.getAdapter().getCount() == 0);
        assertTrue(visibleTexts(matches).isEmpty());

        // A tapped tag shows its rooms, and no suggestion for its text comes after them (one request at a time, in order).
        GridView rooms = (GridView) search.findViewById(R.id.gv_search);
        Dispatcher requests = HomeSteps.requests();
        requests.setMaxRequests(1);
        try {
            tags.getChildAt(0).performClick();
            // Zero running and queued calls means every request the tap caused, suggestions
            // included, has finished.
            waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0 && rooms.getAdapter() != null);
            // Idling delivers those replies to the views.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // 64 is OkHttp's default limit.
            requests.setMaxRequests(64);
        }
        // The tapped tag's text is put into the search box.
        assertEquals("皮卡丘", box.getText().toString());
        assertEquals(View.VISIBLE, rooms.getVisibility());
        // The grid is visible and holds the one room matching 皮卡丘.
        assertEquals(Collections.singletonList("皮卡丘公仔"), texts(rooms, R.id.tv_brand_info_name));
    }
}
