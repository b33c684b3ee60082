/*
 * Feeds Umeng messages into the PushAgent that the app set up at start and plays the system's part
 * by hand. It idles the main looper, starts each service the agent asked for in turn, and sends
 * the notification's PendingIntents straight into NotificationBroadcast. The checks then read back
 * the notification shown, the clicks and dismissals UTrack recorded, or the toast a custom action
 * shows. push must run before fire, since fire takes its intents from the notification that push
 * returns.
 */
package com.ixdavan.fenshou.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.broadcastreceiver.MyNotificationService;
import com.ixdavan.fenshou.broadcastreceiver.NotificationBroadcast;
import com.ixdavan.fenshou.broadcastreceiver.UmengNotificationService;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Umeng pushes as MyApp joins them at start: the notification, its click and dismiss, a custom action. */
public class PushTest extends AppTestBase {

    @Test
    public void notificationShownAndClickTracked() throws Exception {
        Notification shown = push("c1");
        // The title is "Push " plus the id, as message builds it.
        assertEquals("Push c1", shown.extras.getString(Notification.EXTRA_TITLE));
        fire(shown.contentIntent);
        List<UMessage> clicked = UTrack.getInstance(app()).getClicked();
        // The newest click recorded must be this message.
        assertEquals("c1", clicked.get(clicked.size() - 1).msg_id);
    }

    @Test
    public void dismissTracked() throws Exception {
        fire(push("d1").deleteIntent);
        List<UMessage> dismissed = UTrack.getInstance(app()).getDismissed();
        assertEquals("d1", dismissed.get(dismissed.size() - 1).msg_id);
    }

    @Test
    public void customActionShowsToast() throws Exception {
        // With after_open set to go_custom, the toast shows the message's custom field, which
        // message builds as "custom " plus the id.
        PushAgent.getInstance(app()).deliver(message("a1", "go_custom"));
        // Delivery posts its work to the main looper; idling runs it before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("custom a1", ShadowToast.getTextOfLatestToast());
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails early if the application under test is not MyApp.
        assertTrue(app instanceof MyApp);
        return app;
    }

    private static UMessage message(String id, String afterOpen) throws Exception {
        return new UMessage(new JSONObject().put("msg_id", id).put("display_type", "notification")
                .put("body", new JSONObject().put("title", "Push " + id).put("text", "text " + id)
                        .put("ticker", "ticker " + id).put("after_open", afterOpen).put("custom", "custom " + id)));
    }

    /** Pushes a notification message and starts the services as the system would; the notification shown. */
    private static Notification push(String id) throws Exception {
        Application app = app();
        PushAgent.getInstance(app).deliver(message(id, "go_app"));
        shadowOf(Looper.getMainLooper()).idle();
        // Started services come off the queue in order: UmengNotificationService first, and
        // starting it queues MyNotificationService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UmengNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UmengNotificationService.class, started).create().startCommand(0, 1);
        started = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyNotificationService.class, started).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is expected: the one this message made.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Sends a notification's PendingIntent as the system would: to the receiver its saved intent names. */
    private static void fire(PendingIntent pending) {
        // Click and dismiss intents must be broadcasts aimed at NotificationBroadcast, which is
        // then called directly with the app as context.
        assertTrue(shadowOf(pending).isBroadcastIntent());
        Intent intent = shadowOf(pending).getSavedIntent();
        assertEquals(NotificationBroadcast.class.getName(), intent.getComponent().getClassName());
        new NotificationBroadcast().onReceive(app(), intent);
    }
}
