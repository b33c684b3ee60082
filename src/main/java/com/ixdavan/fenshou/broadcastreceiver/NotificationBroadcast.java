/*
 * Receives the click and dismiss broadcasts built by MyNotificationService. It rebuilds the
 * message from the raw JSON in the MSG extra and reports the event to UTrack.
 */
package com.ixdavan.fenshou.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {


    private static final String TAG = NotificationBroadcast.class.getName();


    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("MSG");
        // ACTION 10 means click and 11 means dismiss; a missing extra yields -1, which falls to
        // the no-op default.
        int action = intent.getIntExtra("ACTION", -1);
        UMessage umsg;
        try {
            umsg = new UMessage(new JSONObject(msg));

            switch (action) {
                case 10:
                    Log.i(TAG, "click notification");
                    // track last notification by 'clear previous'
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    // Only a click clears pendingMessage; a dismissal leaves it set.
                    MyNotificationService.pendingMessage = null;
                    UTrack.getInstance(context).trackMsgClick(umsg);
                    break;
                case 11:
                    Log.i(TAG, "dismiss notification");
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(umsg);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure while parsing or tracking is printed here instead of propagating
            // out of onReceive.
            e.printStackTrace();
        }

    }

}
