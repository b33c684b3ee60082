/*
 * Checks the splash's routing both ways. With nothing stored, it starts WechatLoginActivity and
 * the expected login text is shown. After an SMS login and a cleared in-memory user, it starts
 * MainActivity, the user is restored, and the first pager page shows item text that comes from the
 * server.
 */
package com.ixdavan.fenshou;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.SplashActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start from its launcher, with and without a saved user. */
public class StartTest extends AppTestBase {

    @Test
    public void withoutSavedUserShowsLogin() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        WechatLoginActivity login = next(splash, WechatLoginActivity.class);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("微信一键登录"));
    }

    @Test
    public void withSavedUserOpensHomeTab() throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13800000001", server);
        // Forgets only the in-memory user, so the splash must restore it from what the login
        // stored.
        MyApp.mUserDataBean = null;
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(MyApp.mUserDataBean != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_pager);
        // The item text arrives from the server, so the wait comes first; only then is the pager
        // checked to still be on page 0.
        waitFor(() -> visibleTexts(main.getWindow().getDecorView()).contains("皮卡丘公仔"));
        assertEquals(0, pager.getCurrentItem());
    }
}
