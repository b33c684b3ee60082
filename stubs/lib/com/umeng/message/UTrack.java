// Stand-in for Umeng push's UTrack; click and dismiss reports are kept in lists (getClicked/getDismissed) instead of sent to Umeng.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static UTrack instance;
    private final List<UMessage> clicked = new ArrayList<>();
    private final List<UMessage> dismissed = new ArrayList<>();
    private boolean clearPrevMessage;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /**
     * Stored only; nothing in this stub reads it.
     */
    public void setClearPrevMessage(boolean clear) {
        clearPrevMessage = clear;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicked.add(msg);
    }

    public synchronized void trackMsgDismissed(UMessage msg) {
        dismissed.add(msg);
    }

    public synchronized List<UMessage> getClicked() {
        return new ArrayList<>(clicked);
    }

    public synchronized List<UMessage> getDismissed() {
        return new ArrayList<>(dismissed);
    }
}
