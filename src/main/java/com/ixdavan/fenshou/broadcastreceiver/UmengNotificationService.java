/*
 * Takes the pushed message body from the body extra and starts MyNotificationService with it under
 * the UmengMsg extra; parsing and display happen there.
 */
package com.ixdavan.fenshou.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

/**
 * 接收到通知直接开启MyNotificationService
 */

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        String msg = intent.getStringExtra("body");
        Intent service = new Intent();
        service.setClass(context, MyNotificationService.class);
        service.putExtra("UmengMsg", msg);

        context.startService(service);
    }
}
