/*
 * Shared JUnit base for Robolectric tests of the app. Each test class gets one StandInServer,
 * started before its tests and shut down after all of them. Before each test, static state that
 * would leak between tests is cleared; after each test, the base waits until HttpClient's OkHttp
 * dispatcher is idle. Every helper builds on waitFor, which drains the main looper and then
 * rechecks its condition, because replies arrive on OkHttp threads and reach the UI only as posted
 * work.
 */
package com.ixdavan.fenshou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.Prefs;
import com.tamic.novate.Novate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend on a local port and points HttpClient at it (the "fenshou.server"
 * setting) before Robolectric builds MyApp; helpers to wait for replies and read screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        System.setProperty("fenshou.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void resetStatics() throws Exception {
        // Prefs caches SharedPreferences of an earlier test's Application; the user is static too.
        Field cache = Prefs.class.getDeclaredField("cache");
        // The field is private, hence reflection. get(null) reads it as a static field, and the
        // cast requires it to be a Map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Without this, a user logged in by an earlier test would make the next test's screens act
        // as if a user were already signed in.
        MyApp.mUserDataBean = null;
    }

    /**
     * Lets this test's requests in flight answer now: a reply arriving after the test ended would
     * run its callback (a dialog, a toast, a started screen) in the next test.
     */
    @After
    public void awaitRequests() throws Exception {
        // Two private fields are read in turn: HttpClient's static novate, read with null, then
        // that Novate's OkHttpClient, whose Dispatcher tracks the app's calls.
        Field novate = HttpClient.class.getDeclaredField("novate");
        Field client = Novate.class.getDeclaredField("client");
        novate.setAccessible(true);
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(novate.get(null))).dispatcher();
        // Running plus queued also counts calls not yet started. Because waitFor runs the main
        // looper, callbacks that late replies post are run now, inside this test, and the same 15
        // s limit applies.
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15000 ms from now. It is checked only after the condition has failed, so
        // a condition that holds on the first pass never times out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task posted to the main looper so far, including callbacks that OkHttp
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test with "timed out" once the deadline has passed. A condition that
            // throws ends the test at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short pause between passes gives background threads time to deliver without
            // spinning.
            Thread.sleep(20);
        }
    }

    /** Starts an activity as the system would, resumed and visible. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() drives create, start, post-create, resume and visible, so the layout is inflated
        // and click listeners are live before the test touches any view.
        return controller.setup().get();
    }

    /** The next activity the given one started, brought up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // consumed once; a second call yields the one after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // Compares class names through the intent's component, so the started intent must be
        // explicit.
        assertTrue("started " + intent.getComponent(),
                expected.getName().equals(intent.getComponent().getClassName()));
        // The same intent is reused, so its extras reach the new screen.
        return start(expected, intent);
    }

    /** A user's pull-down on a refresh layout: its refresh listener runs. */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read directly. A listener must already be set, or onRefresh is called on null.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Scrolls the list until row is its last visible one, and lets the scroll come to rest there. */
    public static void scrollTo(ListView list, int row) throws Exception {
        // setSelection may not lay the list out at once, so the wait lets layout passes run on the
        // looper.
        list.setSelection(row);
        waitFor(() -> list.getLastVisiblePosition() == row);
        // No real fling happens, so the idle scroll state is sent by hand, and listeners that load
        // more when scrolling stops react to it. The list must have an OnScrollListener set.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible or not attached, so a
        // hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are dropped. An EditText is a TextView, so text typed into one does count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Walks depth-first with children in index order; this order is the "layout order" of the
        // result.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
