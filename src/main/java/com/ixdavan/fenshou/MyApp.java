/*
 * Sets up the whole process once at start: it keeps itself as a static instance, registers push
 * delivery through Umeng with Xiaomi and Huawei channels, starts the login, share, crash, browser,
 * analytics and live-streaming SDKs, and finally readies HttpClient. The static fields mWxApi and
 * mUserDataBean are shared across the app; the address adapters read userid and token from
 * mUserDataBean. attachBaseContext runs before onCreate and installs MultiDex there, so classes
 * from secondary dex files can load during the init steps.
 */
package com.ixdavan.fenshou;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.wxlib.util.SysUtil;
import com.ixdavan.fenshou.bean.UserDataBean;
import com.ixdavan.fenshou.config.ChannelConfig;
import com.ixdavan.fenshou.util.HttpClient;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.TIMManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApp extends Application
{
    public static boolean isDebug = false;

    public static IWXAPI mWxApi;
    public static UserDataBean.DataBean mUserDataBean;
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any init step runs, so code they trigger that calls getInstance already
        // sees this object.
        instance = this;
        initPush();
        initMiPush();
        initHuawei();
        initThirdPartySdks();
        // HttpClient is readied last, after every SDK above.
        HttpClient.init();
    }

    /**
     * Field initializers run when the object is built, before onCreate, so this handler is already
     * set when initPush registers it.
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Shows the message's custom payload as a long toast.
            Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
        }
    };

    UmengMessageHandler messageHandler = new UmengMessageHandler(){
        @Override
        public void dealWithNotificationMessage(Context context, UMessage uMessage) {
            // Keeps the default notification display; nothing is added after it.
            super.dealWithNotificationMessage(context, uMessage);

        }
    };

    private void initPush(){

        UMConfigure.init(this, "YOUR_UMENG_APPKEY",
                null, UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration finishes asynchronously; success logs the device token, and failure logs
        // both strings from the callback.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String string, String string1) {
                Log.e("deviceToken", string);
                Log.e("deviceToken", string1);
            }
        });
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setPushIntentServiceClass(com.ixdavan.fenshou.broadcastreceiver.UmengNotificationService.class);


    }


    private void initMiPush() {
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    private void initHuawei() {
        HuaWeiRegister.register(this);
    }



    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }

    private void initThirdPartySdks() {

        //城市选择器
        CityPickerView.getInstance().init(this);
        TIMManager.getInstance();
        //sina
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_REDIRECT_URL", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write"));
        //wechat
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Bugly starts only when isDebug is false, so the debug flag passed to it is always false.
        if (!isDebug) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug);
        }
        //腾讯x5内核
        QbSdk.initX5Environment(this, null);
//        友盟
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Umeng's own capture of uncaught exceptions is switched off.
        MobclickAgent.setCatchUncaughtExceptions(false);
        //UM日志开关
        UMConfigure.setLogEnabled(true);

        try {
            // Reads the UMENG_CHANNEL meta-data from the manifest into ChannelConfig.channel; only
            // NameNotFoundException is caught, and then the channel keeps its prior value.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ChannelConfig.channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SysUtil.setApplication(this);
        // Everything above runs in every process; in the TCMS service process the method stops
        // here, so live streaming and crash report setup are skipped.
        if (SysUtil.isTCMSServiceProcess(this)) {
            //在TCMS SDK的服务进程里，无需执行如下业务的初始化代码
            return;
        }

        //直播场景
        TXLiveBase.setConsoleEnabled(true);
        TXLiveBase.setAppID("YOUR_TXLIVE_APP_ID");  // 设置 App ID

        //初始化bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The version reported with crashes is the live SDK version string, not the app's own.
        strategy.setAppVersion(TXLiveBase.getSDKVersionStr());

        CrashReport.initCrashReport(getApplicationContext(), strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so secondary dex files are loaded before
        // any init code needs them.
        MultiDex.install(this);
    }
}
