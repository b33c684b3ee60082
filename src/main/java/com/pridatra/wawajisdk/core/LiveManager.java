/*
 * Wraps the Tencent ILiveSDK in one shared instance that sets up the SDK, logs in, joins a room
 * with control role Guest and automatic camera, mic, speaker and focus off, lays out two video
 * views, swaps them, changes role and quits. Calls go in order: initSdk, then login, then
 * joinRoom, because joinRoom builds its room option from the logged-in user id. Each asynchronous
 * call stores the caller's LiveCallback in a field that the SDK's anonymous ILiveCallBack reads
 * when it completes. A second call of the same kind before the first completes therefore redirects
 * the first result to the newer callback.
 */
package com.pridatra.wawajisdk.core;

import android.content.Context;
import android.util.Log;

import com.pridatra.wawajisdk.core.callback.LiveCallback;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;

/**
 * description：直播管理【Singleton】
 * <p>
 * 负责ILiveSDK的初始化、登录、进出房间、角色切换以及视频画面的管理
 * </p>
 */
public class LiveManager implements ILiveLoginManager.TILVBStatusListener, ILiveRoomOption.onRoomDisconnectListener {


    /**
     * Records the last value passed to setLogEnabled; the constructor sets it to false when the
     * instance is first created.
     */
    private static boolean logEnabled;

    /**
     * Inner class, Single Instance Holder
     */
    private static class SingletonHolder {
        /**
         * Real static instance
         */
        private final static LiveManager instance = new LiveManager();
    }

    /**
     * Default Constructor.
     */
    private LiveManager() {
        // 禁用日志
        setLogEnabled(false);
    }

    /**
     * Get instance.
     *
     * @return LiveManager object.
     */
    public static synchronized LiveManager getInstance() {
        // The holder class is loaded on the first call here, so the instance, and the
        // constructor's disabling of log printing, are created lazily at that point.
        return SingletonHolder.instance;
    }

    private Context context;
    private LiveCallback loginCallback;
    private LiveCallback joinCallback;
    private LiveCallback quitCallback;
    private LiveCallback roleCallback;

    /**
     * Set to true only by a successful login.
     */
    private boolean loggedIn = false;
    private boolean inRoom = false;

    private AVRootView rootView;
    private String remoteUserId;
    private String localUserId;
    /**
     * 0 means index 0 shows the local user and index 1 the remote user; 1 means swapVideoViews has
     * exchanged them.
     */
    private int swapState = 0;

    /**
     * 被强制下线回调【ILiveSDK强制下线】
     */
    @Override
    public void onForceOffline(int error, String message) {
        // Reports a forced logout through the callback stored by the latest login, which also
        // registered this listener, using "onForceOffline" as the module name.
        this.loginCallback.onError("onForceOffline", error, message);
    }

    public void resumeLive() {
        ILVLiveManager.getInstance().onResume();
    }

    public void pauseLive() {
        ILVLiveManager.getInstance().onPause();
    }

    public void destroyRoom() {
        ILiveRoomManager.getInstance().onDestory();
    }


    /**
     * Must run before login or joinRoom; after init it turns the SDK log level off regardless of
     * setLogEnabled.
     */
    public void initSdk(Context context, int sdkAppId, int accountType) {
        this.context = context;

        // 必须首先执行初始化
        ILiveSDK.getInstance().initSdk(this.context, sdkAppId, accountType);

        // 关闭日志
        ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.OFF);
    }

    /**
     * 登录: 登录结果通过callBack回调，返回值为调用时的登录状态
     */
    public boolean login(String identifier, String userSig, LiveCallback callback) {
        //  初始化房间管理
        ILiveRoomManager.getInstance().init(new ILiveRoomConfig<>());

        //  设置用户状态监听
        ILiveLoginManager.getInstance().setUserStatusListener(this);

        // Stored before iLiveLogin so the inner callback can read it when the SDK completes.
        loginCallback = callback;

        ILiveLoginManager.getInstance().iLiveLogin(identifier, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                loggedIn = true;
                loginCallback.onSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginCallback.onError(module, errCode, errMsg);
            }
        });

        // Reports the state at call time, not this call's result: a first login normally returns
        // false unless the SDK calls onSuccess synchronously, while a later login after an earlier
        // success returns true.
        return loggedIn;
    }

    public void joinRoom(final int roomId, String remoteUserId, String localUserId, AVRootView rootView, LiveCallback callback) {
        // A room id of -1 returns at once without calling the callback or changing any stored
        // state.
        if (-1 == roomId) {
            return;
        }
        // Kept in fields because the success handler reads them through LiveManager.this after the
        // join completes.
        this.remoteUserId = remoteUserId;
        this.localUserId = localUserId;
        this.rootView = rootView;
        this.joinCallback = callback;

        // 加入房间
        ILVLiveRoomOption option = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .controlRole("Guest")
                .videoMode(1)
                .autoSpeaker(false).autoCamera(false).autoMic(false).autoFocus(false);


        ILVLiveManager.getInstance().joinRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                inRoom = true;
                // 关闭自动旋转
                LiveManager.this.rootView.setAutoOrientation(false);
                // Binds the local user to index 0 and the remote user to index 1; swapVideoViews
                // exchanges exactly these two indices.
                LiveManager.this.rootView.bindIdAndView(0, 1, LiveManager.this.localUserId);
                LiveManager.this.rootView.bindIdAndView(1, 1, LiveManager.this.remoteUserId);

                LiveManager.this.rootView.setGravity(2);
                LiveManager.this.rootView.setSubMarginY(0);
                LiveManager.this.rootView.setSubMarginX(0);
                LiveManager.this.rootView.setSubPadding(0);
                // The sub view takes the root view's width and height as they are when the join
                // succeeds.
                LiveManager.this.rootView.setSubWidth(LiveManager.this.rootView.getWidth());
                LiveManager.this.rootView.setSubHeight(LiveManager.this.rootView.getHeight());


                LiveManager.this.rootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
                    @Override
                    public void onSubViewCreated() {
                        // Visits indices 0 through 9, rotating each view 180 degrees and setting
                        // black-fill and scale-to-fit render modes.
                        for (int i = 0; i < 10; i++) {
                            final AVVideoView videoView = LiveManager.this.rootView.getViewByIndex(i);
                            videoView.setRotate(true);

                            videoView.setRotation(180);

                            videoView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                            videoView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                        }
                    }
                });
                // The bindings were just reset to local at 0 and remote at 1, so the swap state
                // returns to 0.
                swapState = 0;
                // The root view is handed to ILVLiveManager before the caller is told the join
                // succeeded.
                ILVLiveManager.getInstance().setAvVideoView(LiveManager.this.rootView);
                joinCallback.onSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                joinCallback.onError(module, errCode, errMsg);
            }
        });
    }

    @Override
    public void onRoomDisconnect(int error, String errorInfo) {
    }

    public void quitRoom(LiveCallback callback) {
        quitCallback = callback;
        ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // On success, inRoom is cleared and PlayerManager disconnected before the caller
                // is notified.
                inRoom = false;
                PlayerManager.getInstance().disconnect();
                quitCallback.onSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                quitCallback.onError(module, errCode, errMsg);
            }
        });
    }

    public void switchToGuest(LiveCallback callback) {
        roleCallback = callback;
        // Unlike the other operations, this one checks the stored callback for null, so a null
        // callback is allowed.
        ILiveRoomManager.getInstance().changeRole("LiveGuest", new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.v("[DEV]XHLiveManager", "change LiveGuest succ !!");
                if (roleCallback != null) {
                    roleCallback.onSuccess();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.v("[DEV]XHLiveManager", "change LiveGuest   failed  : " + errCode + " msg " + errMsg);
                if (roleCallback != null) {
                    roleCallback.onError(module, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 交换view,大小view交换
     */
    public void swapVideoViews() {
        // Before joinRoom has stored a root view, this does nothing and leaves swapState
        // unchanged.
        if (rootView == null) {
            return;
        }
        rootView.swapVideoView(0, 1);

        // Toggles the state on each call, so two swaps give 0, 1, 0.
        swapState = swapState == 1 ? 0 : 1;
    }

    /**
     * 返回视频流是否交换了
     *
     * @return 1 已交换，0 未交换
     */
    public int getSwapState() {
        return swapState;
    }


    /**
     * Enable log print or not. If this set to false, then all log will be hidden.
     *
     * @param enable true then print log, false vise versa.
     */
    public static void setLogEnabled(final boolean enable) {
        logEnabled = enable;
        // Enables or disables SDK log printing.
        ILiveLog.setLogPrint(enable);
    }


}
