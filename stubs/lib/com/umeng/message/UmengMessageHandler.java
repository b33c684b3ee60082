// Stand-in for Umeng push's message handler; the default posts a plain notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("umeng", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("umeng");
        }
        builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true);
        // A repeated msg_id replaces its earlier notification, and all messages without an id
        // share id 0.
        manager.notify(msg.msg_id == null ? 0 : msg.msg_id.hashCode(), builder.build());
    }
}
