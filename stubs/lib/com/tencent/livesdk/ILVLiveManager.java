// Stand-in for Tencent livesdk's ILVLiveManager: joining a room succeeds on the main thread.
package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

public class ILVLiveManager {
    private static final ILVLiveManager instance = new ILVLiveManager();
    private ILVLiveConfig config;
    private AVRootView avRootView;
    private int roomId;
    private boolean paused;

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        return 0;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Ignores the option and always succeeds; no audio or video session is opened.
     */
    public int joinRoom(final int roomId, ILVLiveRoomOption option, final ILiveCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ILVLiveManager.this.roomId = roomId;
                callback.onSuccess(null);
            }
        });
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
        avRootView = view;
    }
}
