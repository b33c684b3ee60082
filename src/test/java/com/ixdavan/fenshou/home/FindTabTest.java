/*
 * Drives the Find tab against the test server and checks which screen each tap opens and with
 * which extras. find logs in through HomeSteps.home, switches to the tab and waits for the brand
 * list to get its adapter. Most taps are checked only through the intent Robolectric recorded,
 * read by HomeSteps.started. next builds the started screen when the test goes on inside it. Each
 * test logs in with its own phone number, and Glide is reset before each one.
 */
package com.ixdavan.fenshou.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.BrandBean;
import com.ixdavan.fenshou.ui.activity.AllRoomActivity;
import com.ixdavan.fenshou.ui.activity.BrandActivity;
import com.ixdavan.fenshou.ui.activity.BrandInfoActivity;
import com.ixdavan.fenshou.ui.activity.HotActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.SearchActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static com.ixdavan.fenshou.home.HomeSteps.backendAt;
import static com.ixdavan.fenshou.home.HomeSteps.started;
import static com.ixdavan.fenshou.home.HomeSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab (FindFragment) and the lists it opens: hot, everyone playing, all rooms, brands (a tall screen shows each list whole). */
@Config(qualifiers = "w411dp-h1400dp")
public class FindTabTest extends AppTestBase {
    @Before
    public void freshGlide() throws Exception {
        // A Glide load left over from an earlier test would hold up this test's image loads.
        HomeSteps.freshGlide();
    }

    private static MainActivity find(String phone) throws Exception {
        MainActivity main = HomeSteps.home(phone, server);
        main.findViewById(R.id.ll_main_menu_layout2).performClick();
        // The view shows the tab is inflated; the adapter shows its brand data has been bound.
        waitFor(() -> main.findViewById(R.id.rv_find_brand) != null
                && ((RecyclerView) main.findViewById(R.id.rv_find_brand)).getAdapter() != null);
        return main;
    }

    @Test
    public void discoverShowsBrandsNewCheapAndFirstRooms() throws Exception {
        MainActivity main = find("13900000421");
        // Waits for exactly three names in the everyone grid before reading their order.
        waitFor(() -> texts(main.findViewById(R.id.gv_find_everyone), R.id.tv_brand_info_name).size() == 3);
        assertEquals(Arrays.asList("皮卡丘公仔", "小熊抱枕", "卡通水杯"), texts(main.findViewById(R.id.gv_find_everyone), R.id.tv_brand_info_name));
        // A Glide bitmap in iv_cheap2 shows the cheap section has been filled before its images
        // are tapped.
        waitFor(() -> HomeSteps.loaded((ImageView) main.findViewById(R.id.iv_cheap2)) != null);

        main.findViewById(R.id.iv_new_good).performClick();
        // The new-product image opens the room screen; the room id arrives as a String extra.
        assertEquals("1", started(main, WAWAANewctivity.class).getStringExtra("roomid"));
        main.findViewById(R.id.iv_cheap1).performClick();
        started(main, AllRoomActivity.class);
        RecyclerView brands = (RecyclerView) main.findViewById(R.id.rv_find_brand);
        waitFor(() -> brands.getChildCount() > 0);
        // The first brand row is 宝可梦; tapping its image passes the series as the serializable
        // extra data.
        brands.getChildAt(0).findViewById(R.id.ivsc_item_find_brand).performClick();
        BrandBean.BrandData.BrandSeries series = (BrandBean.BrandData.BrandSeries)
                started(main, BrandInfoActivity.class).getSerializableExtra("data");
        assertEquals("宝可梦", series.title);
        main.findViewById(R.id.tv_find_search).performClick();
        started(main, SearchActivity.class);
    }

    @Test
    public void newProductImageOpensNothingWhileItsRequestHasFailed() throws Exception {
        // Logging in before the switch keeps the login's own requests on server; only the main
        // screen's loads go to the unreachable address, and the finally block restores the address
        // for later tests.
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, "13900000425", server);
        backendAt("http://127.0.0.1:1/");
        try {
            MainActivity main = next(login, MainActivity.class);
            main.findViewById(R.id.ll_main_menu_layout2).performClick();
            waitFor(() -> main.findViewById(R.id.iv_new_good) != null);
            // awaitRequests lets the failing request end, and idling the main looper runs its
            // failure callback before the tap.
            awaitRequests();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.iv_new_good).performClick();
            // With its request failed, the image has nothing to open, so no intent is recorded.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            backendAt(server.baseUrl());
        }
    }

    @Test
    public void hotAndEveryonePlayingLists() throws Exception {
        MainActivity main = find("13900000422");
        main.findViewById(R.id.ll_find_hot).performClick();
        HotActivity hot = next(main, HotActivity.class);
        // HotActivity serves both lists; its title tells which one was opened.
        assertEquals("热门商品", ((TextView) hot.findViewById(R.id.tv_base_titlebar_title)).getText().toString());
        waitFor(() -> texts(hot.findViewById(R.id.gv_hot_activity), R.id.tv_brand_info_name).size() == 6);
        // The title bar's right button leads to all rooms.
        hot.findViewById(R.id.tv_base_titlebar_right).performClick();
        started(hot, AllRoomActivity.class);

        main.findViewById(R.id.tv_everyone_all).performClick();
        HotActivity everyone = next(main, HotActivity.class);
        assertEquals("大家都在抓", ((TextView) everyone.findViewById(R.id.tv_base_titlebar_title)).getText().toString());
        GridView grid = (GridView) everyone.findViewById(R.id.gv_hot_activity);
        // The adapter marks the reply as applied, so the empty list below is final and not merely
        // still loading.
        waitFor(() -> grid.getAdapter() != null);
        // Nobody else has played a round on this server yet.
        assertEquals(Collections.emptyList(), texts(grid, R.id.tv_brand_info_name));
    }

    @Test
    public void allRoomsByCategory() throws Exception {
        MainActivity main = find("13900000423");
        main.findViewById(R.id.ll_find_all).performClick();
        AllRoomActivity all = next(main, AllRoomActivity.class);
        View grid = all.findViewById(R.id.gv_all_activity);
        waitFor(() -> texts(grid, R.id.tv_brand_info_name).size() == 6);

        // The category picker lists two categories.
        all.findViewById(R.id.tv_all_type).performClick();
        ListView categories = (ListView) all.findViewById(R.id.lv_all_room_type);
        waitFor(() -> categories.getChildCount() == 2);
        assertEquals(Arrays.asList("毛绒公仔", "生活用品"), visibleTexts(categories));
        // performItemClick with position 1 and id 0 picks 生活用品; the label changes at once, but the
        // grid reloads asynchronously.
        categories.performItemClick(categories.getChildAt(1), 1, 0);
        assertEquals("生活用品", ((TextView) all.findViewById(R.id.tv_all_type)).getText().toString());
        waitFor(() -> texts(grid, R.id.tv_brand_info_name).equals(Arrays.asList("卡通水杯", "兔子钥匙扣")));
        ((GridView) grid).getChildAt(1).performClick();
        assertEquals("4", started(all, WAWAANewctivity.class).getStringExtra("roomid"));
    }

    @Test
    public void brandZoneAndSeries() throws Exception {
        MainActivity main = find("13900000424");
        main.findViewById(R.id.tv_brand_all).performClick();
        BrandActivity zone = next(main, BrandActivity.class);
        RecyclerView rows = (RecyclerView) zone.findViewById(R.id.rv_brand);
        // Each brand row holds its own nested RecyclerView of that brand's rooms.
        waitFor(() -> texts(rows, R.id.tv_brand_name).size() == 2);
        assertEquals(Arrays.asList("宝可梦", "萌物工坊"), texts(rows, R.id.tv_brand_name));
        assertEquals(Arrays.asList("皮卡丘公仔", "兔子玩偶"), texts(rows.getChildAt(0), R.id.tv_brand_info_name));
        // Rows bound again keep one divider between their items.
        rows.getAdapter().notifyDataSetChanged();
        // Waits for the rebind and its layout pass, so the decoration count is read from the new
        // binding.
        waitFor(() -> !rows.hasPendingAdapterUpdates() && !rows.isLayoutRequested());
        assertEquals(1, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_item_brand)).getItemDecorationCount());
        ((RecyclerView) rows.getChildAt(1).findViewById(R.id.rv_item_brand)).getChildAt(0).performClick();
        assertEquals("2", started(zone, WAWAANewctivity.class).getStringExtra("roomid"));

        // The first row's see-all opens BrandInfoActivity for 宝可梦; next creates it so its
        // description, grid and link can be checked.
        rows.getChildAt(0).findViewById(R.id.tv_brand_all).performClick();
        BrandInfoActivity series = next(zone, BrandInfoActivity.class);
        assertEquals("宝可梦正版授权", ((TextView) series.findViewById(R.id.tv_brand_doc)).getText().toString());
        GridView toys = (GridView) series.findViewById(R.id.gv_brand_info);
        waitFor(() -> texts(toys, R.id.tv_brand_info_name).size() == 2);
        assertEquals(Arrays.asList("皮卡丘公仔", "兔子玩偶"), texts(toys, R.id.tv_brand_info_name));
        // The second toy, 兔子玩偶, opens room 5; the more link then opens WebActivity with the
        // brand's page as url.
        toys.getChildAt(1).performClick();
        assertEquals("5", started(series, WAWAANewctivity.class).getStringExtra("roomid"));
        series.findViewById(R.id.tv_brand_info_more).performClick();
        assertEquals("https://www.example.com/pokemon.html", started(series, WebActivity.class).getStringExtra("url"));
    }
}
