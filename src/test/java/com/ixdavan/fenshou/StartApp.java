/*
 * Opens SplashActivity with a MAIN intent as a launcher would, then loads whichever activity class
 * it started by name and brings that up. The optional phone login runs first, and the in-memory
 * user is then cleared, so routing depends only on what the login left stored. The landing screen
 * is drained of work, given time for replies, then its texts are printed and its decor view is
 * rendered to a PNG.
 */
package com.ixdavan.fenshou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixdavan.fenshou.ui.activity.SplashActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): MyApp, the launcher SplashActivity, then the
 * screen it opens, against the stand-in backend on this machine. With -Dstart.phone=NUMBER that
 * phone first logs in by SMS code on the login screen, so the start finds a saved user. Prints the
 * visible texts of the screen it lands on and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
            LoginSteps.smsLogin(login, phone, server);
            // Clears only the in-memory user, so the splash has to decide from what the login
            // stored, as it would in a fresh process.
            MyApp.mUserDataBean = null;
        }
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Whatever SplashActivity started becomes the landing screen, so either the login screen
        // or MainActivity can be followed. If the splash started nothing, intent is null and the
        // next line throws.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity landed = start(cls, intent);
        // waitFor with a condition that is always true is a single drain of the looper. Posted
        // work runs first, then a 1.5 s pause lets network replies and delayed posts arrive, then
        // a second drain runs what they posted.
        waitFor(() -> true);
        Thread.sleep(1500);
        waitFor(() -> true);
        View root = landed.getWindow().getDecorView();
        System.out.println("Landed on " + cls.getSimpleName() + ": " + visibleTexts(root));
        // Draws at the decor view's laid-out size. The w360dp-h640dp qualifier fixes that size,
        // and the NATIVE graphics mode makes the canvas produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
