/*
 * Static helpers for the home tests: they switch the backend, log in to MainActivity, reset Glide,
 * reach the app's OkHttp dispatcher and read back views and started intents. freshGlide and
 * requests reach private fields by name through reflection. Renaming glide, applicationManager,
 * novate or client in those classes makes them throw NoSuchFieldException. texts and page return
 * an empty list or null rather than failing, which lets callers poll them in waitFor before the
 * views exist.
 */
package com.ixdavan.fenshou.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;

import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.assembly.NetworkConnectChangedReceiver;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.util.HttpClient;
import com.tamic.novate.Novate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

import static com.ixdavan.fenshou.AppTestBase.next;
import static com.ixdavan.fenshou.AppTestBase.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home tests: log in to the home screen, read a room list, check what a tap started. */
class HomeSteps {
    /** Points the app at url, through the fenshou.server setting HttpClient.init reads. */
    static void backendAt(String url) {
        // Order matters: init reads the property, so it must be set first.
        System.setProperty("fenshou.server", url);
        HttpClient.init();
    }

    /** Whether the home tab's NetworkConnectChangedReceiver is registered. */
    static boolean listeningForNetwork() {
        // Reads the receivers the Robolectric shadow application has on record.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(each -> each.broadcastReceiver instanceof NetworkConnectChangedReceiver);
    }

    static MainActivity home(String phone, StandInServer server) throws Exception {
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, phone, server);
        // next creates the MainActivity that a successful login starts.
        return next(login, MainActivity.class);
    }

    /**
     * Glide 3 keeps one static instance (and the application's RequestManager holding it); a load
     * still running when an earlier test ended never completes (its reply to the main looper is
     * dropped with that test) and holds up later loads of the same image, so each test gets its own.
     */
    static void freshGlide() throws Exception {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // With the static field null, the next Glide.get builds a new instance.
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        // The retriever singleton caches the application's RequestManager, which still points at
        // the old Glide; clearing it makes a new one be built against the new instance.
        manager.set(RequestManagerRetriever.get(), null);
    }

    /** The dispatcher of the app's HTTP client, which runs its requests. */
    static Dispatcher requests() throws Exception {
        Field novate = HttpClient.class.getDeclaredField("novate");
        Field client = Novate.class.getDeclaredField("client");
        novate.setAccessible(true);
        client.setAccessible(true);
        // novate is static, hence get(null). The dispatcher belongs to the app's client, so a
        // limit set on it applies to every app request until it is reset.
        return ((OkHttpClient) client.get(novate.get(null))).dispatcher();
    }

    /** The image Glide put into the view (cross-faded from the placeholder or straight from its cache), or null. */
    static GlideBitmapDrawable loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            // Layer 0 of Glide's cross-fade is the placeholder and layer 1 the loaded image.
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) shown : null;
    }

    /** The root view of the home tab's page (0 全部 .. 3 潮流). */
    static View page(MainActivity main, int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
        // The pager pages live in the home fragment's child fragment manager under
        // FragmentPagerAdapter's tag; a page not yet created gives null.
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":" + position);
        return page == null ? null : page.getView();
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // A null root, such as a page not yet created, yields an empty list.
        if (root == null) {
            return found;
        }
        // Parent before children, then children by index: this depth-first order is the layout
        // order the tests compare lists in.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Asserts that the last thing the activity started is the given screen; returns its intent. */
    static Intent started(android.app.Activity from, Class<?> expected) {
        // getNextStartedActivity takes the recorded intent off the queue, so each start is checked
        // once; with none, the assertion fails by comparing against null rather than throwing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
