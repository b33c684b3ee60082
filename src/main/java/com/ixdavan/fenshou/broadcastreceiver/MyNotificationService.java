/*
 * Shows each incoming push message as one system notification and routes its click and its
 * dismissal back to NotificationBroadcast. UmengNotificationService starts this service with the
 * raw message JSON in the UmengMsg extra. onStartCommand parses that JSON and reports any
 * still-pending earlier message as dismissed. showNotification then clears the app's existing
 * notifications and posts the new one. The static pendingMessage is shared with
 * NotificationBroadcast, which clears it when a notification is clicked.
 */
package com.ixdavan.fenshou.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixdavan.fenshou.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {
    /**
     * Last message shown: set in showNotification, cleared by NotificationBroadcast on a click,
     * and read in onStartCommand to report a replaced notification as dismissed.
     */
    public static UMessage pendingMessage;


    public MyNotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no message, so nothing is shown.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String msgData = intent.getStringExtra("UmengMsg");

        UMessage msg;
        try {
            // Malformed JSON ends in the JSONException catch below, so no notification appears and
            // pendingMessage stays as it was.
            msg = new UMessage(new JSONObject(msgData));
            if (pendingMessage != null) {
                // track last notification by 'clear previous'
                UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                // report the previous notification as dismissed
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(pendingMessage);
            }
            showNotification(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage msg) {

        // The id is random for each message; because cancelAll runs first, the app shows at most
        // one notification at a time.
        int mNotificationId = new Random(System.nanoTime()).nextInt();
        // Recorded before display, so the next incoming message or a click can see it.
        pendingMessage = msg;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();

        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(msg.title) // 设置通知栏标题
                .setContentText(msg.text) // 设置通知栏显示内容
                .setTicker(msg.ticker) // 通知首次出现在通知栏时的提示文字
                .setWhen(System.currentTimeMillis()) // 通知产生的时间
                .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小ICON
                .setAutoCancel(true);
        Notification notification = builder.getNotification();

        // Tapping fires contentIntent and swiping away fires deleteIntent; both broadcast the raw
        // message JSON to NotificationBroadcast.
        PendingIntent clickIntent = createClickIntent(this, msg);
        notification.deleteIntent = createDismissIntent(this, msg);
        notification.contentIntent = clickIntent;

        mNotificationManager.notify(mNotificationId, notification);

    }


    public PendingIntent createClickIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        // 10: 点击通知
        intent.putExtra("ACTION", 10);
        // The request code is the current time cast to int, and createDismissIntent adds 1, so
        // click and dismiss intents built in the same millisecond differ; FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with the same code.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent createDismissIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        // 11: 移除通知
        intent.putExtra("ACTION", 11);
        // The +1 keeps this request code apart from the click intent's code.
        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
