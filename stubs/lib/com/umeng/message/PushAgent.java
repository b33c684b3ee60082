// Stand-in for Umeng's PushAgent. Test entry point standing for the push server: deliver(UMessage) hands a message
// to the app on the main thread: after_open "go_custom" goes to the click handler's dealWithCustomAction, any other
// message to the push intent service (message JSON in extra "body") if one is set, else to the message handler.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String deviceToken;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private Class<?> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Makes a random local token and always succeeds, where the real agent registers with Umeng's
     * servers and may call onFailure.
     */
    public void register(final IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setPushIntentServiceClass(Class<?> cls) {
        serviceClass = cls;
    }

    /**
     * Empty in this stub; nothing is reported to Umeng.
     */
    public void onAppStart() {
    }

    public void deliver(final UMessage msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
                    clickHandler.dealWithCustomAction(context, msg);
                } else if (serviceClass != null) {
                    context.startService(new Intent(context, serviceClass).putExtra("body", msg.getRaw().toString()));
                } else {
                    messageHandler.dealWithNotificationMessage(context, msg);
                }
            }
        });
    }
}
