// Stand-in for Tencent iLive's ILiveRoomManager: quitting and changing role succeed on the main thread.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ILiveRoomConfig config;
    private String role;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public int init(ILiveRoomConfig config) {
        this.config = config;
        return 0;
    }

    public void onDestory() {
        config = null;
    }

    /**
     * Always succeeds in this stub, as there is no real room to leave.
     */
    public int quitRoom(final ILiveCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
        return 0;
    }

    /**
     * Stores the role and always succeeds; no server is asked.
     */
    public int changeRole(final String role, final ILiveCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ILiveRoomManager.this.role = role;
                callback.onSuccess(null);
            }
        });
        return 0;
    }
}
