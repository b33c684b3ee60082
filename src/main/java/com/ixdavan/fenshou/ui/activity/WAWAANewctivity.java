/*
 * Runs one remote claw-machine room. Room details arrive over HTTP and a TXLivePlayer plays the
 * preview stream. A Handler task polls player count, chat and machine status every 3 seconds. The
 * app logs into the LiveManager video SDK and a group IM conversation whose JSON messages become
 * danmaku. Pressing start checks the coin balance, pauses polling, sends IM status "4" and joins
 * the video room; a successful join fetches a websocket URL and connects PlayerManager. From there
 * gameListener chains queue, coin insert, server charge and a countdown thread until a result
 * dialog either re-queues or returns to the preview. Fields such as roomUpdatesPaused, gameIdle,
 * grabStopped and countdown carry this state between callbacks, the countdown thread and the UI.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.ChatAdapter;
import com.ixdavan.fenshou.adapter.InfoImageAdapter;
import com.ixdavan.fenshou.adapter.MessageModeAdapter;
import com.ixdavan.fenshou.adapter.RecentCatchAdapter;
import com.ixdavan.fenshou.adapter.SimilarRoomAdapter;
import com.ixdavan.fenshou.assembly.MusicService;
import com.ixdavan.fenshou.assembly.RecordService;
import com.ixdavan.fenshou.bean.InfoImageBean;
import com.ixdavan.fenshou.bean.MsgDataBean;
import com.ixdavan.fenshou.bean.RecentCatchBean;
import com.ixdavan.fenshou.bean.RoomDetailNewBean;
import com.ixdavan.fenshou.bean.RoomStatus;
import com.ixdavan.fenshou.bean.RoomUserContBean;
import com.ixdavan.fenshou.bean.SimilarLists;
import com.ixdavan.fenshou.bean.ToastBean;
import com.ixdavan.fenshou.bean.WAWABIBean;
import com.ixdavan.fenshou.bean.WSurlBean;
import com.ixdavan.fenshou.keyboard.KeyboardHeightWatcher;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.Prefs;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.ixdavan.fenshou.util.WxShare;
import com.ixdavan.fenshou.view.CircleProgressBar;
import com.ixdavan.fenshou.view.CustomDialog;
import com.pridatra.wawajisdk.core.LiveManager;
import com.pridatra.wawajisdk.core.PlayerManager;
import com.pridatra.wawajisdk.core.callback.LiveCallback;
import com.pridatra.wawajisdk.core.listener.ConnectionListener;
import com.pridatra.wawajisdk.core.listener.GameListener;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * Implements the BaseActivity hooks (initParms, initRoot, initView, setListener, doBusiness,
 * bindLayout) and handles clicks in widgetClick for the views that setListener, or a status poll,
 * gives this activity as listener.
 */
public class WAWAANewctivity extends BaseActivity {
    /**
     * Taken from the "roomid" extra in initParms and sent as "roomid" with most server requests.
     */
    private String roomId;
    /**
     * LiveManager singleton, initialised in initView with appId and accountType and logged in by
     * loginWawajiSdk after the room detail loads.
     */
    private LiveManager wawajiSdk;
    //聊天信息
    private ListView msgListView;
    //弹幕
    private DanmakuContext danmakuContext;
    private DanmakuView danmakuView;
    /**
     * Set to true only in the danmaku view's prepared callback, right before the view is started.
     */
    private boolean danmakuReady;
    /**
     * Null until the room detail request succeeds. toggleCollect checks for null, but loginIm,
     * joinVideoChannel, fetchWsUrl, refreshRoomStatus and spendWawabi read roomDetail.data
     * directly, so they must only run after it is set.
     */
    private RoomDetailNewBean roomDetail;
    /**
     * Assigned only when the third character of the "setting" preference is '1'; while null,
     * direction touches do not vibrate.
     */
    private Vibrator vibrator;
    private BottomSheetBehavior<NestedScrollView> bottomSheet;
    /**
     * A new handler is built for each Weibo share click and kept here so onNewIntent can pass the
     * share result to weiboShareCallback.
     */
    private WbShareHandler weiboShareHandler;
    /**
     * Built in setListener; reports a successful share to the server and then asks for the share
     * task reward.
     */
    private WbShareCallback weiboShareCallback;
    private LinearLayout startButton;
    private TextView timeView, priceView, startHintView, userName, collectionTextView, goldView, cancelView, coinView, challengeView;
    /**
     * Circular progress view that is also the drop-claw button (cpb_wawa_go in widgetClick);
     * CountdownTask sets its progress to grabCount.
     */
    private CircleProgressBar grabProgress;
    //抓取倒计时
    private int countdown = 30, grabCount = 0;
    /**
     * Cost of one play, read from the room detail; compared with the integer in goldView before a
     * game starts.
     */
    private int ticketPrice;
    /**
     * Shared by doBusiness, fetchWsUrl, leaveRoom and beginSaveVideo, each of which replaces it
     * with a new map before filling it.
     */
    private HashMap<String, Object> requestParams;
    private RecyclerView identicalList, latelyList, infoImageList, msgModeList;
    private TextView infoNameView, userCountView;
    private View gameStartLayer, goldSetLayer, msgPanel;
    private EditText msgEdit;
    private LinearLayout userInfoLayout;
    private ImageView userIcon, collectionIcon, switchView, firstGoldIcon;
    /**
     * The three avatar slots filled in initView; refreshRoomUsers shows at most this many recent
     * players.
     */
    private ArrayList<ImageView> userAvatarViews = new ArrayList<>();
    /**
     * Replaced by a new CountdownTask thread on each successful coin insert; onDestroy drops the
     * reference.
     */
    private Thread gameThread;
    /**
     * grabStopped is set when the claw is dropped and ends the CountdownTask loop; collected
     * mirrors the room's favourite state and decides which status toggleCollect sends.
     */
    private boolean grabStopped = false, collected;
    /**
     * False from a successful coin insert until a game result or a queue kick-off; while false,
     * leaving through the close button or back key asks for confirmation first.
     */
    private boolean gameIdle = true;
    /**
     * gameSessionId comes from the coin-insert data and is sent to spend_wawabi; orderId comes
     * from that response and is sent to begin_save.
     */
    private String orderId = "", gameSessionId = "";
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private MediaProjectionManager projectionManager;
    private Intent musicIntent;
    private ServiceConnection serviceConnection;
    private boolean serviceBound;
    private RecordService recordService;
    /**
     * Created in initView and replayed through stop, prepare and start so each sound plays from
     * its beginning; onDestroy releases both.
     */
    private MediaPlayer grabSound = null, clickSound = null;
    /**
     * Container handed to LiveManager.joinRoom for the in-game video; switchView swaps its views
     * while a game is on.
     */
    private AVRootView avRootView;
    /**
     * RTMP URL of the preview channel now playing; switchView alternates it between the first two
     * channels.
     */
    private String streamUrl = "";
    /**
     * Replaced by a new TXLivePlayer on every startPlayer call; stopPlayer stops the current one
     * without nulling it.
     */
    private TXLivePlayer livePlayer;
    /**
     * Preview surface; hidden once the video room is joined and shown again by returnToPreview.
     */
    private TXCloudVideoView videoView;
    //为 true 时停止刷新房间状态
    private boolean roomUpdatesPaused = false;
    private String imContent = "";
    //SDKAPPID 即 1400 开头的 AppId。
    private int appId = 0;
    //AccountType 即对应APP ID 的 account type。
    private int accountType = 0;
    /**
     * Group conversation keyed by the first channel's channel_no, opened after IM login;
     * sendImStatus does nothing while it is null.
     */
    private TIMConversation imConversation;
    /**
     * Kept so onDestroy can remove the same listener from TIMManager.
     */
    private TIMMessageListener imListener;

    /**
     * Dispatches clicks by view id; every branch ends after its own case, and ids without a case
     * are ignored.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_view_search_cancel:
            case R.id.iv_wawwa_share:
                // The share button and the sheet's cancel button both toggle the bottom sheet
                // between expanded and collapsed.
                bottomSheet.setState(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.btn_start_wawa:
                Logger.logChunked("", "startzhuawawa()");
                // goldView must hold an integer or Integer.valueOf throws. Example: a balance of
                // 20 with a price of 30 shows the recharge confirmation and returns without
                // starting a game.
                if (Integer.valueOf(goldView.getText().toString()) < ticketPrice) {
                    DialogHelper.getInstance().showConfirm(WAWAANewctivity.this, "", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(RechargeActivity.class);
                        }
                    }, null, "", "");
                    return;
                }
                // The start button is greyed and its listener removed so a second press cannot
                // start another join while this one is in progress.
                startButton.setBackgroundResource(R.mipmap.start_game_nor);
                startButton.setOnClickListener(null);
                gameStartLayer.setVisibility(View.GONE);
                goldSetLayer.setVisibility(View.VISIBLE);
                startHintView.setText("");
                priceView.setText(ticketPrice + "");
                priceView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                // Pausing and removing the pending refreshTask stops status polls from turning the
                // start button back on during the game.
                roomUpdatesPaused = true;
                handler.removeCallbacks(refreshTask);
                startGame();
                break;
            case R.id.iv_wawa_send_msg:
                // Focusing the field and showing the keyboard makes KeyboardHeightWatcher reveal
                // msgPanel.
                msgEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) msgEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.showSoftInput(msgEdit, 0);
                break;
            case R.id.tv_wawa_send_msg:
                assert getSystemService(INPUT_METHOD_SERVICE) != null;
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                // Empty text is neither sent nor cleared; sent text is cleared at once, before the
                // server replies.
                String content = msgEdit.getText().toString();
                if (!Checks.isEmpty(content)) {
                    sendChatMessage(content);
                    msgEdit.setText("");
                }
                break;
            case R.id.tv_wawa_colse:
                // While a game runs, the same exit sequence waits for the user's confirmation;
                // when idle it runs straight away.
                if (!gameIdle) {
                    DialogHelper.getInstance().showConfirm(WAWAANewctivity.this, "", "您要放弃游戏吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlayerManager.getInstance().sendControl("");
                            // sendImStatus("3") runs before logoutIm so the leave notice goes out
                            // while the IM login is still in place.
                            leaveRoom();
                            sendImStatus("3");
                            logoutIm();
                            finish();
                        }
                    }, null);
                } else {
                    PlayerManager.getInstance().sendControl("");
                    leaveRoom();
                    sendImStatus("3");
                    logoutIm();
                    finish();
                }

                break;
            case R.id.cpb_wawa_go:
                // After the drop control is sent, grabStopped ends the countdown loop within its
                // current one-second sleep, and the outcome arrives later in
                // gameListener.onGameResult.
                PlayerManager.getInstance().sendControl("");
                timeView.setText("已下抓，等待游戏结果");
                grabStopped = true;
                if (grabSound != null) {
                    // A stopped MediaPlayer must be prepared again before start, which is why
                    // prepare sits between stop and start.
                    grabSound.stop();
                    try {
                        grabSound.prepare();
                        grabSound.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_add_gold:
                startActivity(RechargeActivity.class);
                break;
            case R.id.tv_web_search_wechat:
                // Shares a page carrying the user's id as invite code; the next case differs only
                // in the first argument to WxShare.shareWebpage.
                WxShare.shareWebpage(0, "我在粉兽红人榜“快来Pick我”", "输入我的邀请码" + MyApp.mUserDataBean.userid + ",还可以免费抓娃娃哦");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_web_search_wechat2:
                WxShare.shareWebpage(1, "我在粉兽红人榜“快来Pick我”", "输入我的邀请码" + MyApp.mUserDataBean.userid + ",还可以免费抓娃娃哦");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_web_search_weibo:
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Registers a new Weibo handler and shares a text-only message; the result comes
                // back through onNewIntent.
                weiboShareHandler = new WbShareHandler(this);
                weiboShareHandler.registerApp();
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = "我在粉兽红人榜“快来Pick我”";
                weiboMessage.textObject = textObject;
                weiboShareHandler.shareMessage(weiboMessage, false);
                break;
            case R.id.rl_wawa_collection:
                toggleCollect();
                break;
            case R.id.iv_wawa_feedback:
                startActivity(FeedBackActivity.class);
                break;
        }
    }

    /**
     * Sends status "0" when the room is already a favourite and "1" when it is not; nothing is
     * sent before the room detail has loaded.
     */
    private void toggleCollect() {
        if (roomDetail == null)
            return;
        HashMap<String, Object> requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("roomid", roomId);
        if (collected) {
            requestParams.put("status", "0");
        } else {
            requestParams.put("status", "1");
        }
        HttpClient.post("server/index.php?c=room&a=docollect", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                // On success the icon is swapped and collected is flipped, so the next call sends
                // the opposite status.
                if (collected) {
                    collectionTextView.setText("");
                    collectionIcon.setBackgroundResource(R.drawable.shape_defout_collection_bg);
                } else {
                    collectionTextView.setText("");
                    collectionIcon.setBackgroundResource(R.drawable.shape_defout_collection2_bg);
                }
                collected = !collected;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (weiboShareHandler != null) {
            weiboShareHandler.doResultIntent(intent, weiboShareCallback);
        }

    }

    /**
     * Posts a chat line with the user's nick; on code 0 the list adapter is replaced with the chat
     * list returned by the server, not appended to.
     */
    private void sendChatMessage(String content) {
        HashMap<String, Object> requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("usernick", MyApp.mUserDataBean.nick);
        requestParams.put("roomid", roomId);
        requestParams.put("content", content);
        HttpClient.post("server/index.php?c=chat&a=submit_chat", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                MsgDataBean msgDataBean = JsonUtils.fromJson(result, MsgDataBean.class);
                if (msgDataBean.code == 0) {
                    msgListView.setAdapter(new ChatAdapter(msgDataBean.data.list));
                }
            }
        });
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        // Removing the listener before stopping means no more play events reach this activity's
        // handler from that player.
        if (livePlayer != null) {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    /**
     * 开始播放
     */
    private void startPlayer() {
        // Builds a new player on each call and plays streamUrl, so streamUrl must be set first.
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            public void onPlayEvent(int event, Bundle param) {
                Log.d("playEventLog", "receive event: " + event + ", " + param.getString(""));
                // Event 2004 (start of playback, per the comment) hides the loading mask and shows
                // the chat list; the other two listed codes stop the player.
                if (event == 2004) {
                    //视频播放开始，播放loading动画可以消失了
                    findViewById(R.id.iv_web_mask).setVisibility(View.GONE);
                    msgListView.setVisibility(View.VISIBLE);
                } else if (event == -2301 || event == 2006) {
                    stopPlayer();
                }
            }

            public void onNetStatus(Bundle status) {
            }
        });
        livePlayer.enableHardwareDecode(true);
        // The picture is rendered rotated by 270 degrees.
        livePlayer.setRenderRotation(270);
        livePlayer.setRenderMode(0);
        TXLivePlayConfig config = new TXLivePlayConfig();
        HashMap headers = new HashMap();
        headers.put("Referer", "qcloud.com");
        config.setHeaders(headers);
        // Auto-adjust is on, but the minimum and maximum cache times are both 1 second, so the
        // buffer stays at 1 second.
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1f);
        config.setMaxAutoAdjustCacheTime(1f);
        livePlayer.setConfig(config);
        livePlayer.startPlay(streamUrl, 0);
    }

    @Override
    public void initParms(Bundle parms) {
        // Without a room id the activity finishes, since every room request needs it.
        roomId = parms.getString("roomid");
        if (Checks.isEmpty(roomId)) {
            finish();
        }
    }

    @Override
    public boolean initRoot() {
        // Keeps the screen on for the whole time the room is open.
        getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return false;
    }

    /**
     * Binds the views, sizes the video area, sets up danmaku, lists, sounds and the SDKs; it does
     * no network work.
     */
    @Override
    public void initView(View view) {
        NestedScrollView searchBottomSheet = (NestedScrollView) findViewById(R.id.nsv_search_bottomsheet);
        LinearLayout weiboView = (LinearLayout) findViewById(R.id.tv_web_search_weibo);
        // The Weibo share entry is hidden when the package com.sina.weibo is not installed.
        if (!isWeiboInstalled(this)) {
            weiboView.setVisibility(View.GONE);
        }

        bottomSheet = BottomSheetBehavior.from(searchBottomSheet);
        startButton = (LinearLayout) findViewById(R.id.btn_start_wawa);
        startHintView = (TextView) findViewById(R.id.tv_wawa_start);
        priceView = (TextView) findViewById(R.id.tv_wawa_price);
        danmakuView = (DanmakuView) findViewById(R.id.mDanmakuView);
        danmakuView.enableDanmakuDrawingCache(true);
        // Danmaku may only start once the view reports prepared, so start is called from that
        // callback.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                danmakuReady = true;
                danmakuView.start();
            }
        });

        danmakuContext = DanmakuContext.create();
        // The parser yields an empty collection, so every danmaku comes from showDanmaku at run
        // time.
        danmakuView.prepare(danmakuParser, danmakuContext);
        userInfoLayout = (LinearLayout) findViewById(R.id.lineaeUserInfo);
        userIcon = (ImageView) findViewById(R.id.ivIcon);
        userName = (TextView) findViewById(R.id.tvName);
        userName.setText(MyApp.mUserDataBean.nick);
        goldView = (TextView) findViewById(R.id.tv_gold_cont);
        avRootView = (AVRootView) findViewById(R.id.avRootView);
        firstGoldIcon = (ImageView) findViewById(R.id.iv_first_get_gold);
        timeView = (TextView) findViewById(R.id.tvTime);
        switchView = (ImageView) findViewById(R.id.ivSwitch);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a game the two game video views are swapped; otherwise the preview
                // toggles between the first two channels, and nothing happens with fewer than two.
                if (roomUpdatesPaused) {
                    LiveManager.getInstance().swapVideoViews();
                } else {
                    if (roomDetail == null || roomDetail.data.lv_channel_list.size() < 2)
                        return;
                    stopPlayer();

                    ArrayList<RoomDetailNewBean.DataBean.ChannelBean> channels = roomDetail.data.lv_channel_list;
                    // Example: if streamUrl equals channel 0's URL it becomes channel 1's; any
                    // other value, including channel 1's, goes back to channel 0.
                    if (channels.get(0).live_rtmp_url.equals(streamUrl)) {
                        streamUrl = channels.get(1).live_rtmp_url;
                    } else {
                        streamUrl = channels.get(0).live_rtmp_url;
                    }
                    startPlayer();
                }
            }
        });
        collectionIcon = (ImageView) findViewById(R.id.iv_collection);
        collectionTextView = (TextView) findViewById(R.id.tv_collection);
        // Video height is screen height minus status bar minus 50dp. Example: 1920 - 72 - 150
        // (50dp at density 3) gives 1698 pixels.
        int statusBarHeight = UiUtils.getStatusBarHeight(getApplicationContext());
        int reservedHeight = UiUtils.dpToPx(getApplicationContext(), 50.0F);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rl_wawa_video);
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) rlVideo.getLayoutParams();
        videoParams.height = screenHeight - statusBarHeight - reservedHeight;
        rlVideo.setLayoutParams(videoParams);
        gameStartLayer = findViewById(R.id.fl_wawa_start_game);
        goldSetLayer = findViewById(R.id.rl_set_gold);
        grabProgress = (CircleProgressBar) findViewById(R.id.cpb_wawa_go);
        identicalList = (RecyclerView) findViewById(R.id.rv_wawa_identical);

        LinearLayoutManager identicalLayoutManager = new LinearLayoutManager(this);
        identicalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        identicalList.setLayoutManager(identicalLayoutManager);
        latelyList = (RecyclerView) findViewById(R.id.lv_wawa_lately);
        infoImageList = (RecyclerView) findViewById(R.id.rl_wawa_info_image);
        LinearLayoutManager latelyLayoutManager = new LinearLayoutManager(this);
        latelyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        latelyList.setLayoutManager(latelyLayoutManager);
        LinearLayoutManager infoImageLayoutManager = new LinearLayoutManager(this);
        infoImageList.setLayoutManager(infoImageLayoutManager);
        infoNameView = (TextView) findViewById(R.id.tv_wawa_info_name);
        msgPanel = findViewById(R.id.rl_wawa_msg);
        msgModeList = (RecyclerView) findViewById(R.id.rv_wawa_msg_mode);
        LinearLayoutManager msgLayoutManager = new LinearLayoutManager(this);
        msgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        msgModeList.setLayoutManager(msgLayoutManager);
        msgEdit = (EditText) findViewById(R.id.et_wawa_msg);
        msgModeList.setAdapter(new MessageModeAdapter(msgEdit));

        ImageView matchImage1 = (ImageView) findViewById(R.id.iv_wawa_match_image1);
        ImageView matchImage2 = (ImageView) findViewById(R.id.iv_wawa_match_image2);
        ImageView matchImage3 = (ImageView) findViewById(R.id.iv_wawa_match_image3);

        // Slot order matters: refreshRoomUsers puts the i-th recent player into slot i.
        userAvatarViews.add(matchImage1);
        userAvatarViews.add(matchImage2);
        userAvatarViews.add(matchImage3);

        userCountView = (TextView) findViewById(R.id.tv_room_user_cont);
        msgListView = (ListView) findViewById(R.id.lv_msg_content);

        clickSound = MediaPlayer.create(this, R.raw.btn);
        grabSound = MediaPlayer.create(this, R.raw.down);
        // 初始化SDK
        wawajiSdk = LiveManager.getInstance();
        wawajiSdk.initSdk(getBaseContext(), appId, accountType);
        //配置实时音视频参数
        ILVLiveConfig config = new ILVLiveConfig();
        //初始化实时音视频
        ILVLiveManager.getInstance().init(config);

        LiveManager.setLogEnabled(false);

        // 初始化SDK
        PlayerManager.init(getBaseContext(), true);
        PlayerManager.setLogEnabled(true);
        // Every game event from PlayerManager, from room ready to game result, goes to
        // gameListener.
        PlayerManager.getInstance().setManagerListener(gameListener);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
    }

    /**
     * Each error retries the login by recursion while retryCount stays below 10, so a run of
     * failures from zero makes at most 10 attempts. The counter is shared with joinVideoChannel
     * and reset only by a successful login.
     */
    private void loginWawajiSdk() {
        wawajiSdk.login(MyApp.mUserDataBean.userid, MyApp.mUserDataBean.videosign, new LiveCallback() {
            @Override
            public void onError(String module, int errorCode, String errorMsg) {
                retryCount++;
                if (retryCount < 10)
                    loginWawajiSdk();
            }

            @Override
            public void onSuccess() {
                retryCount = 0;
            }
        });
    }

    /**
     * Logs into the IM SDK with the user's id and videosign; the user's account type and app id
     * are set as strings.
     */
    private void loginIm() {
        TIMUser user = new TIMUser();
        user.setIdentifier(MyApp.mUserDataBean.userid);
        user.setAccountType("" + accountType);
        user.setAppIdAt3rd("" + appId);
        TIMManager.getInstance().login(
                appId,
                user,
                MyApp.mUserDataBean.videosign,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.d("loginTI", "login failed. code: " + code + " errmsg: " + desc);
                        Toast.makeText(WAWAANewctivity.this, desc, Toast.LENGTH_SHORT).show();
                    }

                    // Success opens the group conversation of the first channel, announces status
                    // "2" and registers the message listener, so the room detail must already be
                    // loaded.
                    @Override
                    public void onSuccess() {
                        Log.d("loginTI", "login succ");
                        ArrayList<RoomDetailNewBean.DataBean.ChannelBean> channels = roomDetail.data.lv_channel_list;
                        imConversation = TIMManager.getInstance().getConversation(
                                TIMConversationType.Group,
                                channels.get(0).channel_no + "");
                        sendImStatus("2");
                        TIMManager.getInstance().addMessageListener(imListener = new TIMMessageListener() {//设置消息监听器，收到新消息时，通过此监听器回调
                            public boolean onNewMessages(List<TIMMessage> msgs) {
                                // A null message list is skipped, and each message may hold
                                // several elements, each handled by its type.
                                for (int m = 0; msgs != null && m < msgs.size(); m++) {
                                    TIMMessage message = msgs.get(m);
                                    for (int i = 0; i < message.getElementCount(); ++i) {
                                        TIMElem elem = message.getElement(i);
                                        //获取当前元素的类型
                                        TIMElemType elemType = elem.getType();
                                        Log.d("", "elem type: " + elemType.name());
                                        // Group system elements only print their reason.
                                        if (elemType == TIMElemType.GroupSystem) {
                                            //系统消息
                                            TIMGroupSystemElem e = (TIMGroupSystemElem) elem;
                                            String reason = e.getOpReason();
                                            System.out.print(reason);
                                        } else if (elemType == TIMElemType.Text) {
                                            //文本消息
                                            TIMTextElem e = (TIMTextElem) elem;
                                            String content = e.getText();
                                            try {
                                                // Text elements must be JSON with msgType, content,
                                                // sendName and headimgurl; a missing key or non-JSON
                                                // text throws and is only printed.
                                                JSONObject jsonObject = new JSONObject(content);
                                                String msgType = jsonObject.getString("msgType");
                                                String sendContent = jsonObject.getString("content");
                                                String sendName = jsonObject.getString("sendName");
                                                String headUrl = jsonObject.getString("headimgurl");
                                                // Type "4", the status startGame sends, puts the
                                                // sender's avatar into userIcon; any other type
                                                // becomes a danmaku of the name and content.
                                                if ("4".equals(msgType)) {
                                                    ImageLoader.getInstance().display(WAWAANewctivity.this, headUrl,
                                                            userIcon, R.mipmap.user_header, R.mipmap.user_header, ImageLoader.DEFAULT_OPTIONS, 0F);
                                                } else {
                                                    showDanmaku(sendName + " " + sendContent, false);
                                                }
                                            } catch (Exception exception) {
                                                System.out.print(exception.getMessage());
                                            }
                                        }
                                    }
                                }
                                return false; //返回true将终止回调链，不再调用下一个新消息监听器
                            }
                        });
                    }
                }
        );
    }

    /**
     * Sends a JSON text message with the user's avatar, nick and msgType. Types used here are "2"
     * after login, "4" on start, "5" on a win, "0" on a loss and "3" on leaving.
     */
    private void sendImStatus(String msgType) {
        if (imConversation == null) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        JSONObject obj = new JSONObject();
        try {
            obj.put("headimgurl", MyApp.mUserDataBean.headimgurl);
            obj.put("sendName", MyApp.mUserDataBean.nick);
            obj.put("msgType", msgType);

            // Each known type sets the content to empty; "5" and "0", the game results, also ask
            // for task reward type "3".
            if ("2".equals(msgType)) {
                imContent = "";
                obj.put("content", "");
            } else if ("3".equals(msgType)) {
                imContent = "";
                obj.put("content", "");
            } else if ("4".equals(msgType)) {
                imContent = "";
                obj.put("content", "");
            } else if ("5".equals(msgType)) {
                imContent = "";
                obj.put("content", "");
                requestTaskReward("每天累计抓粉兽", "3");
            } else if ("0".equals(msgType)) {
                imContent = "";
                obj.put("content", "");
                requestTaskReward("每天累计抓粉兽", "3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        elem.setText(obj.toString());
        msg.addElement(elem);
        // Sending is asynchronous: success only reads the message id and failure is only printed.
        imConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                handleSent(timMessage);
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // 消息发送失败
                System.out.print(errDesc);
            }

            public void handleSent(TIMMessage timMessage) {
                timMessage.getMsgId();
            }

        });
    }

    /**
     * A logout failure is only logged, and success does nothing more.
     */
    private void logoutIm() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d("logoutTI", "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Adds one right-to-left scrolling danmaku at the view's current time so it shows at once; if
     * the factory returns null, nothing is shown.
     */
    private void showDanmaku(String string, boolean isSelf) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        danmaku.text = string;
        danmaku.padding = 5;
        danmaku.textSize = sp2px(14);
        danmaku.textColor = Color.BLACK;
        danmaku.textShadowColor = Color.YELLOW;
        danmaku.setTime(danmakuView.getCurrentTime());
        // isSelf adds a green border; the only call in this activity passes false.
        if (isSelf)
            danmaku.borderColor = Color.GREEN;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Rounds to the nearest pixel. Example: 14sp at scaledDensity 3 gives 14 * 3 + 0.5 = 42.5,
     * cast to 42.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Empty source for the danmaku view; see prepare in initView.
     */
    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * Needs at least two channels: it uses channel 0's channel_no and master_no and channel 1's
     * master_no. Errors retry through the shared retryCount, like loginWawajiSdk.
     */
    private void joinVideoChannel() {
        final ArrayList<RoomDetailNewBean.DataBean.ChannelBean> channels = roomDetail.data.lv_channel_list;
        LiveManager.getInstance().joinRoom(channels.get(0).channel_no, channels.get(0).master_no, channels.get(1).master_no,
                avRootView, new LiveCallback() {
                    @Override
                    public void onError(String module, int errorCode, String errorMsg) {
                        retryCount++;
                        if (retryCount < 10)
                            joinVideoChannel();
                    }

                    @Override
                    public void onSuccess() {
                        // Once in the video room the user becomes a guest, the preview is hidden
                        // and stopped, and only then is the game websocket looked up.
                        wawajiSdk.switchToGuest(null);
                        videoView.setVisibility(View.GONE);
                        stopPlayer();
                        fetchWsUrl();
                    }
                });
    }

    /**
     * Posts the machine_room_id; only code 0 leads to connectWebSocket, so any other code leaves
     * the game flow stalled at this step.
     */
    private void fetchWsUrl() {
        requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("machine_room_id", roomDetail.data.machine_room_id);
        HttpClient.post("server/index.php?c=room&a=get_ws_url", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                WSurlBean wSurlBean = JsonUtils.fromJson(result, WSurlBean.class);
                if (wSurlBean.code == 0) {
                    connectWebSocket(wSurlBean.data.ws_url);
                }
            }
        });
    }

    /**
     * Quits the video room and tells the server the user left; both results are ignored. Used by
     * the exit paths and returnToPreview.
     */
    private void leaveRoom() {
        LiveManager.getInstance().quitRoom(new LiveCallback() {
            @Override
            public void onError(String s, int i, String s1) {

            }

            @Override
            public void onSuccess() {

            }
        });
        requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("roomid", roomId);
        HttpClient.post("server/index.php?c=room&a=leave", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {

            }
        });
    }

    /**
     * Connect outcomes are not handled here; game progress arrives through gameListener, set in
     * initView.
     */
    private void connectWebSocket(String url) {
        PlayerManager.getInstance().connect(url, new ConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onConnectionFailed(Throwable e) {

            }
        });
    }

    /**
     * Wires the clickable views to widgetClick, the four direction buttons to touchListener, and
     * sets up the keyboard watcher and Weibo callback.
     */
    @Override
    public void setListener() {
        findViewById(R.id.tv_add_gold).setOnClickListener(this);
        findViewById(R.id.iv_wawa_send_msg).setOnClickListener(this);
        findViewById(R.id.tv_wawa_send_msg).setOnClickListener(this);
        findViewById(R.id.iv_wawa_toggle_camera).setOnClickListener(this);
        findViewById(R.id.tv_wawa_colse).setOnClickListener(this);
        findViewById(R.id.iv_wawwa_share).setOnClickListener(this);
        findViewById(R.id.tv_view_search_cancel).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat2).setOnClickListener(this);
        findViewById(R.id.tv_web_search_weibo).setOnClickListener(this);
        findViewById(R.id.rl_wawa_collection).setOnClickListener(this);
        findViewById(R.id.iv_wawa_feedback).setOnClickListener(this);
        grabProgress.setOnClickListener(this);
        findViewById(R.id.ib_opt_right).setOnTouchListener(touchListener);
        findViewById(R.id.ib_opt_left).setOnTouchListener(touchListener);
        findViewById(R.id.ib_opt_up).setOnTouchListener(touchListener);
        findViewById(R.id.ib_opt_down).setOnTouchListener(touchListener);
        // Stops parent views from taking the touch stream so the chat list can scroll inside its
        // container.
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                msgListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // msgPanel is visible only while the soft keyboard is shown.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int visibleHeight) {
                msgPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int visibleHeight) {
                msgPanel.setVisibility(View.GONE);
            }
        });

        weiboShareCallback = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                // The share report sends userid and token by hand instead of through setBaseData;
                // its success asks for task reward type "2".
                HashMap<String, Object> requestParams = new HashMap<>();
                requestParams.put("userid", MyApp.mUserDataBean.userid);
                requestParams.put("token", MyApp.mUserDataBean.token);
                HttpClient.post("server/index.php?c=user&a=doshare", requestParams, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String result) {
                        requestTaskReward("", "2");
                    }
                });
            }

            @Override
            public void onWbShareCancel() {
            }

            @Override
            public void onWbShareFail() {
            }
        };
    }

    /**
     * Runs on every touch event of a direction button, moves included. Each event vibrates for 500
     * ms when vibration is enabled and replays the click sound.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (vibrator != null)
                vibrator.vibrate(500);
            if (clickSound != null) {
                clickSound.stop();
                try {
                    clickSound.prepare();
                    clickSound.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each direction sends a control on down, up and cancel, so lifting or cancelling a
            // press also sends a control.
            if (v.getId() == R.id.ib_opt_up) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_UP:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.ib_opt_left) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_UP:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.ib_opt_down) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_UP:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.ib_opt_right) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PlayerManager.getInstance().sendControl("");
                        break;
                    case MotionEvent.ACTION_UP:
                        PlayerManager.getInstance().sendControl("rr");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        PlayerManager.getInstance().sendControl("rr");
                        break;
                    default:
                        break;
                }
            }
            // Returns false, leaving the event to the view's own handling.
            return false;
        }
    };

    /**
     * Reads the sound and vibration switches, then starts the room detail, similar rooms and
     * recent catches requests; the rest of the setup waits for the detail.
     */
    @Override
    public void doBusiness(final Context mContext) {
        // The setting string needs at least three characters: character 0 turns on music and
        // character 2 vibration. Example: the default "101" turns on both.
        String settings = Prefs.getDefault().getString("setting", "101");
        Logger.log(settings);
        if ('1' == settings.charAt(2)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if ('1' == settings.charAt(0)) {
            Random random = new Random();
            // Music type is a random 0 to 3 passed as a string extra.
            int musicType = random.nextInt(4);
            musicIntent = new Intent(this, MusicService.class);
            musicIntent.putExtra("Type", musicType + "");
            startService(musicIntent);
        }
        // The same map, holding the base data and roomid, is sent with all three requests.
        requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("roomid", roomId);
        HttpClient.post("server/index.php?c=room&a=detail", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                roomDetail = JsonUtils.fromJson(result, RoomDetailNewBean.class);
                // A non-zero code closes the room.
                if (roomDetail.code != 0) {
                    finish();
                    return;
                }
                RoomDetailNewBean.DataBean data = roomDetail.data;

                // collect "1" means the room is a favourite; is_pay 0 shows the first-gold icon.
                collected = "1".equals(data.collect);
                if (!collected) {
                    collectionTextView.setText("");
                    collectionIcon.setBackgroundResource(R.drawable.shape_defout_collection_bg);
                } else {
                    collectionTextView.setText("");
                    collectionIcon.setBackgroundResource(R.drawable.shape_defout_collection2_bg);
                }
                if (roomDetail.data.is_pay == 0) {
                    firstGoldIcon.setVisibility(View.VISIBLE);
                } else {
                    firstGoldIcon.setVisibility(View.GONE);
                }
                ticketPrice = data.price;
                startHintView.setText("");
                priceView.setText(ticketPrice + "");
                priceView.setVisibility(View.VISIBLE);
                infoNameView.setText(data.name);
                ArrayList<InfoImageBean> infoImages = new ArrayList<>();
                InfoImageBean linkImage = new InfoImageBean();

                linkImage.url = data.detail_image;
                infoImages.add(linkImage);
                infoImageList.setAdapter(new InfoImageAdapter(infoImages));

                // Order matters: the preview starts on channel 0, then polling resumes, which
                // reads roomDetail, then both SDK logins, which need the channel list.
                ArrayList<RoomDetailNewBean.DataBean.ChannelBean> channels = roomDetail.data.lv_channel_list;

                streamUrl = channels.get(0).live_rtmp_url;
                startPlayer();
                roomUpdatesPaused = false;
                handler.post(refreshTask);
                loginWawajiSdk();
                loginIm();
            }
        });
        // Fills the similar rooms list and its free and count labels.
        HttpClient.post("server/index.php?c=room&a=similar_lists", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                SimilarLists similarLists = JsonUtils.fromJson(result, SimilarLists.class);
                if (similarLists.code == 0) {
                    identicalList.setAdapter(new SimilarRoomAdapter(similarLists.data.list, WAWAANewctivity.this));

                    ((TextView) findViewById(R.id.tv_identical_free)).setText(similarLists.data.free + "");
                    ((TextView) findViewById(R.id.tv_identical_count)).setText(similarLists.data.count + "");
                }
            }
        });
        // Fills the recent catches list.
        HttpClient.post("server/index.php?c=room&a=recentcatch", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                RecentCatchBean recentCatchBean = JsonUtils.fromJson(result, RecentCatchBean.class);
                if (recentCatchBean.code == 0) {
                    latelyList.setAdapter(new RecentCatchAdapter(recentCatchBean.data.list, WAWAANewctivity.this));
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so refreshTask runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Polls users and machine status, then reposts itself after 3000 ms. Each post starts its own
     * repeating chain, and removeCallbacks in widgetClick and onDestroy stops it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshRoomUsers();
            refreshRoomStatus();
            handler.postDelayed(this, 3000);
        }

        void refreshRoomUsers() {
            UserRoomApi.loadRoomPlayCount(new UserRoomApi.RoomCountCallback() {
                @Override
                public void onResult(RoomUserContBean.DataBean data) {
                    // Player count and chat list are replaced on each poll.
                    userCountView.setText(data.count + "");
                    msgListView.setAdapter(new ChatAdapter(data.chat));
                    List<RoomUserContBean.DataBean.ListBean> list = data.list;
                    // An empty list returns early and leaves the avatars from the last poll as
                    // they were.
                    if (Checks.isEmpty(list)) {
                        return;
                    }
                    // Shows at most three avatars. Example: five players fill slots 0 to 2; two
                    // players show slots 0 and 1 and hide slot 2.
                    int len = list.size();
                    if (len > 3) {
                        len = 3;
                    }
                    for (int i = 0; i < userAvatarViews.size(); i++) {
                        userAvatarViews.get(i).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < len; i++) {
                        userAvatarViews.get(i).setVisibility(View.VISIBLE);
                        RoomUserContBean.DataBean.ListBean listBean = list.get(i);
                        ImageLoader.getInstance().display(MyApp.getInstance(), listBean.header,
                                userAvatarViews.get(i), R.mipmap.user_header, R.mipmap.user_header,
                                ImageLoader.DEFAULT_OPTIONS, 0F);
                    }
                }
            }, roomId);
        }

        void refreshRoomStatus() {
            UserRoomApi.loadRoomStatus(new UserRoomApi.RoomStatusCallback() {
                @Override
                public void onResult(RoomStatus result) {
                    synchronized (this) {
                        // Responses that arrive after a game started are dropped, so they cannot
                        // re-enable the start button.
                        if (roomUpdatesPaused)
                            return;
                        // Status "1" enables the start button and gives it this activity as click
                        // listener; any other status greys it and removes the listener.
                        if ("1".equals(result.getData().getStatus())) {
                            startButton.setBackgroundResource(R.mipmap.start_game_sel);
                            startButton.setOnClickListener(WAWAANewctivity.this);
                            gameStartLayer.setVisibility(View.GONE);
                            goldSetLayer.setVisibility(View.VISIBLE);
                            startHintView.setText("");
                            priceView.setText(ticketPrice + "");
                            priceView.setVisibility(View.VISIBLE);
                            timeView.setVisibility(View.GONE);
                        } else {
                            startButton.setBackgroundResource(R.mipmap.start_game_nor);
                            startButton.setOnClickListener(null);
                            gameStartLayer.setVisibility(View.GONE);
                            goldSetLayer.setVisibility(View.VISIBLE);
                            startHintView.setText("");
                            priceView.setText(ticketPrice + "");
                            priceView.setVisibility(View.VISIBLE);
                            timeView.setVisibility(View.GONE);
                        }
                    }
                }
            }, roomDetail.data.machine_room_id);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 101 with RESULT_OK, builds a MediaProjection (on API 21 and above,
        // otherwise null) and gives it to recordService to start recording.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                MediaProjection mediaProjection = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                }
                recordService.setMediaProjection(mediaProjection);
                recordService.startRecording();
            }
        }
    }

    @Override
    public void onResume() {
        // Resumes the live video and reloads the coin balance each time, for example on return
        // from RechargeActivity.
        super.onResume();
        LiveManager.getInstance().resumeLive();
        UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
            @Override
            public void onResult(String wawabi) {
                goldView.setText(wawabi);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveManager.getInstance().pauseLive();
    }

    /**
     * Shared retry counter for loginWawajiSdk and joinVideoChannel.
     */
    private int retryCount = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back-key down is handled; repeats and key-ups pass to the superclass.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            // An open message panel is closed along with the keyboard, and the key is consumed.
            if (msgPanel.getVisibility() == View.VISIBLE) {
                assert getSystemService(INPUT_METHOD_SERVICE) != null;
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                msgPanel.setVisibility(View.GONE);
                return true;
            }
            // Otherwise leaving follows the same rules as the close button; in the idle case the
            // event still reaches the superclass after finish.
            if (!gameIdle) {
                DialogHelper.getInstance().showConfirm(WAWAANewctivity.this, "", "您要放弃游戏吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlayerManager.getInstance().sendControl("");
                        leaveRoom();
                        sendImStatus("3");
                        logoutIm();
                        finish();
                    }
                }, null);
                return true;
            } else {
                PlayerManager.getInstance().sendControl("");
                leaveRoom();
                sendImStatus("3");
                logoutIm();
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 游戏通信SDK回调
     */
    private GameListener gameListener = new GameListener() {
        // Flow: onRoomReady asks to queue, a successful queue result inserts coins, and a
        // successful insert starts the countdown. A failed insert queues again.
        @Override
        public void onRoomReady(JSONObject jsonData) {
            Log.d("PlayerManagerListener", "roomReady -> "  + jsonData.toString());
            PlayerManager.getInstance().sendStartQueue();
        }

        @Override
        public void onRoomError(int errorCode, String errorMsg) {
            Log.d("PlayerManagerListener", "roomError -> errcode=" + errorCode + ", errmsg=" + errorMsg);
        }

        @Override
        public void onExitResult(boolean isSuccess, int machineStatusCode, String machineStatusDescription) {

        }

        @Override
        public void onInsertCoinsResult(boolean success, JSONObject data, int code, String message) {
            String msg = "insertCoinResult -> success=" + success;
            if (data != null) {
                msg += ", data=" + data.toString();
                // With a game_session_id the server is charged through spendWawabi; if the key is
                // missing, the exception skips the charge.
                try {
                    gameSessionId = data.getString("game_session_id");
                    spendWawabi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("PlayerManagerListener", msg);
            if (!success) {
                PlayerManager.getInstance().sendStartQueue();
            } else {
                ImageLoader.getInstance().display(WAWAANewctivity.this, MyApp.mUserDataBean.headimgurl, userIcon, R.mipmap.user_header, R.mipmap.placeholder, ImageLoader.DEFAULT_OPTIONS, 0F);
                userInfoLayout.setVisibility(View.VISIBLE);
                gameIdle = false;
                timeView.setVisibility(View.VISIBLE);
                gameStartLayer.setVisibility(View.VISIBLE);
                goldSetLayer.setVisibility(View.GONE);
                // Counters and grabStopped are reset before the new thread starts, so each round
                // counts down from 30.
                countdown = 30;
                grabCount = 0;
                grabStopped = false;
                gameThread = new Thread(new CountdownTask());
                gameThread.start();
            }
        }

        @Override
        public void onGameReconnect(JSONObject jsonData) {
            Log.d("PlayerManagerListener", "gameReconnect -> "  + jsonData.toString());
        }

        // Marks the game as idle and announces "5" for a win or "0" for a loss; both ask for a
        // task reward. A loss also re-enables the start button behind the dialog.
        @Override
        public void onGameResult(boolean isSuccess, int sessionId) {
            Log.d("PlayerManagerListener", "receiveGameResult -> "  + "success=" + isSuccess + ", sessionId=" + sessionId);
            gameIdle = true;
            userInfoLayout.setVisibility(View.GONE);
            if (isSuccess) {
                sendImStatus("5");
                showResultDialog(true);
            } else {
                sendImStatus("0");
                showResultDialog(false);
                startButton.setBackgroundResource(R.mipmap.start_game_sel);
                startButton.setOnClickListener(WAWAANewctivity.this);
                gameStartLayer.setVisibility(View.GONE);
                goldSetLayer.setVisibility(View.VISIBLE);
                startHintView.setText("");
                priceView.setText(ticketPrice + "");
                priceView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConnectionClosed() {
            Log.d("PlayerManagerListener", "websocketClosed");
        }

        @Override
        public void onStartQueueResult(boolean success, int errCode, String errMsg) {
            if (success) {
                PlayerManager.getInstance().sendInsertCoins();
            }
        }

        @Override
        public void onQueueStatus(int errorCode, int errorCount) {
        }

        // Being removed from the queue marks the game as idle, so leaving needs no confirmation.
        @Override
        public void onQueueKickOff() {
            gameIdle = true;
        }

        @Override
        public void onGameReady(int machineStatusCode) {
        }
    };

    /**
     * Releases the sounds, music, danmaku, polling, video room, IM listener, service binding and
     * players. roomUpdatesPaused is set so a status response still in flight does nothing.
     */
    @Override
    protected void onDestroy() {
        if (grabSound != null) {
            if (grabSound.isPlaying()) {
                grabSound.stop();
            }
            grabSound.release();
        }
        if (clickSound != null) {
            if (clickSound.isPlaying()) {
                clickSound.stop();
            }
            clickSound.release();
        }
        gameThread = null;
        if (musicIntent != null) {
            stopService(musicIntent);
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        roomUpdatesPaused = true;
        handler.removeCallbacks(refreshTask);
        LiveManager.getInstance().destroyRoom();
        if (imListener != null) {
            TIMManager.getInstance().removeMessageListener(imListener);
        }
        if(serviceBound){
            unbindService(serviceConnection);
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Music is stopped while the activity is hidden and restarted in onRestart, but only if
        // doBusiness started it.
        super.onStop();
        if (musicIntent != null) {
            stopService(musicIntent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (musicIntent != null) {
            startService(musicIntent);
        }
    }

    /**
     * 抓取结果弹出框
     *
     * @param isSuccess 判断是否抓到
     */
    private void showResultDialog(final boolean isSuccess) {
        // Not cancelable, so the user has to pick a button; the coin label copies the current
        // balance text.
        final Dialog resultDialog = new Dialog(this, R.style.Translucent_NoTitle);
        resultDialog.setCancelable(false);
        // 抓取结果的布局
        View inflate = View.inflate(this, R.layout.pop_wawa_new, null);
        resultDialog.setContentView(inflate);
        coinView = (TextView) inflate.findViewById(R.id.tvCoin);
        coinView.setText("" + goldView.getText().toString() + "");
        cancelView = (TextView) inflate.findViewById(R.id.tvCancel);
        challengeView = (TextView) inflate.findViewById(R.id.tvChallenge);
        // A win hides the retry button, changes the title and icon and hides the divider.
        if (isSuccess) {
            challengeView.setVisibility(View.GONE);
            cancelView.setText("");
            ((TextView) inflate.findViewById(R.id.tv_title)).setText("来来来，再来挑战一局吧！");
            ((ImageView) inflate.findViewById(R.id.iv_icon)).setImageDrawable(getDrawable(R.mipmap.icon_wawa_success));
            inflate.findViewById(R.id.rl_line).setVisibility(View.GONE);
        }
        // Cancel goes back to the preview: polling resumes, the video room is left and the preview
        // stream restarts.
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultDialog.dismiss();
                returnToPreview();
            }
        });
        challengeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.logChunked("", "startzhuawawa()");
                // Same balance check as the start button. Too few coins shows the recharge prompt
                // and returns to the preview; otherwise the player queues again while staying in
                // the game room.
                if (Integer.valueOf(goldView.getText().toString()) < ticketPrice) {
                    DialogHelper.getInstance().showConfirm(WAWAANewctivity.this, "", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(RechargeActivity.class);
                        }
                    }, null, "", "");
                    returnToPreview();
                } else {
                    grabDoll();
                }
                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    /**
     * Announces the start over IM, then joins the video room, which leads to the websocket and
     * gameListener.
     */
    private void startGame() {
        sendImStatus("4");
        joinVideoChannel();
    }

    /**
     * Reverses a game start: polling resumes, the video room is left and a new preview player
     * starts on streamUrl.
     */
    private void returnToPreview() {
        roomUpdatesPaused = false;
        handler.post(refreshTask);
        leaveRoom();
        videoView.setVisibility(View.VISIBLE);
        startPlayer();
    }

    /**
     * Queues again; the rest of the round runs through gameListener as for the first game.
     */
    private void grabDoll() {
        PlayerManager.getInstance().sendStartQueue();
    }

    /**
     * Charges the room price for this game session. On code 0 it shows the new balance, keeps
     * orderId and asks the server to begin saving the video.
     */
    private void spendWawabi() {
        HashMap<String, Object> requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("count", roomDetail.data.price + "");
        requestParams.put("roomid", roomId);
        requestParams.put("gamesessionid", gameSessionId);
        HttpClient.post("server/index.php?c=user&a=spend_wawabi", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                WAWABIBean wawabi = JsonUtils.fromJson(result, WAWABIBean.class);
                if (wawabi.code == 0) {
                    ((TextView) findViewById(R.id.tv_gold_cont)).setText(wawabi.data.wawabi);
                    orderId = wawabi.data.orderid;
                    beginSaveVideo();
                }
            }
        });
    }

    private void beginSaveVideo() {
        requestParams = new HashMap<>();
        setBaseData(requestParams);
        requestParams.put("roomid", roomId);
        requestParams.put("orderid", orderId);
        HttpClient.post("server/index.php?c=video&a=begin_save", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                JsonUtils.fromJson(result, RoomStatus.class).getCode();
            }
        });
    }


    /**
     * Scans the installed package list for com.sina.weibo; a null list counts as not installed.
     */
    private boolean isWeiboInstalled(Context context) {

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (packageInfoList.get(i).packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on its own thread and ticks once a second until countdown reaches 0 or grabStopped is
     * set. The text update goes through runOnUiThread and reads countdown when it runs.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            while (countdown > 0 && !grabStopped) {
                countdown--;
                grabCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after 12 ticks countdown is 18 and the label shows 18"; after
                        // the 30th tick it shows the waiting text.
                        if (countdown == 0) {
                            timeView.setText("已下抓，等待游戏结果......");
                        } else {
                            timeView.setText(countdown + "\"");
                        }
                    }
                });
                grabProgress.setProgress(grabCount);
                try {
                    // grabStopped is checked only at the top of the loop, so a drop takes effect
                    // after the current sleep.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks whether a task toast or dialog should be shown; the toast shows the title with a fixed
     * 3 points.
     */
    private void requestTaskReward(final String title, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", MyApp.mUserDataBean.userid);
        params.put("token", MyApp.mUserDataBean.token);
        params.put("type", type);
        HttpClient.post("server/index.php?c=task&a=get_task_show", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                ToastBean toastBean = JsonUtils.fromJson(result, ToastBean.class);
                if (toastBean.code == 0) {
                    if (toastBean.data.needshowsmall == 1) {
                        showTaskToast(title, 3);
                    }
                    if (toastBean.data.needshow == 1) {
                        // Points are rounded down to 50, 25, 15, 10 or 5, and 5 or less gives 0.
                        // Example: 30 becomes 25, exactly 50 also becomes 25, and 5 becomes 0.
                        int todayjifen = 0;
                        if (toastBean.data.todayjifen > 50) {
                            todayjifen = 50;
                        } else if (toastBean.data.todayjifen > 25) {
                            todayjifen = 25;
                        } else if (toastBean.data.todayjifen > 15) {
                            todayjifen = 15;
                        } else if (toastBean.data.todayjifen > 10) {
                            todayjifen = 10;
                        } else if (toastBean.data.todayjifen > 5) {
                            todayjifen = 5;
                        }
                        showTaskDialog(todayjifen + "", toastBean.data.dabai + "%", "+" + toastBean.data.addwawabi);
                    }
                }
            }
        });
    }

    /**
     * Shows a long, centred toast with a custom layout holding the text and " + points".
     */
    @Override
    public void showTaskToast(String str, int jifen) {
        Toast toast = new Toast(this);
        //使用自定义Toast样式
        View inflate = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        TextView tvText = (TextView) inflate.findViewById(R.id.tv_toast_text);
        TextView tvToastJifen = (TextView) inflate.findViewById(R.id.tv_toast_jifen);
        tvText.setText(str);
        tvToastJifen.setText(" + " + jifen + "");
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_LONG);
        //设置显示位置，并设置XY轴偏移量
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showTaskDialog(String jifen, String jibai, String wawabi) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showTaskDialog(jifen, jibai, wawabi);
        customDialog.show();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_wawa_new;
    }

    @Override
    public View bindView() {
        return null;
    }
}
