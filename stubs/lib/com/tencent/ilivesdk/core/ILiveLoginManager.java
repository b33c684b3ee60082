// Stand-in for Tencent iLive's ILiveLoginManager: login succeeds on the main thread and remembers the user id.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private TILVBStatusListener statusListener;
    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Always succeeds with the given id; sig is ignored, and the status listener is never called
     * in this stub.
     */
    public void iLiveLogin(final String id, String sig, final ILiveCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                myUserId = id;
                callback.onSuccess(null);
            }
        });
    }

    public String getMyUserId() {
        return myUserId;
    }
}
