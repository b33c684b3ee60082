/*
 * Base screen that every activity here extends. onCreate runs one fixed sequence: it locks the
 * screen to portrait, then hands off to initRoot. If initRoot returns false, it passes the intent
 * extras to initParms, builds the content view, hides the title, colors the status bar, and calls
 * initView, setListener and doBusiness in that order. The allowFullScreen, screenRotate and
 * isSetStatusBar flags are read only during that sequence, so their setters take effect only if
 * called before the base onCreate reaches them. It also holds shared helpers: request parameters
 * carrying the logged-in user, title-bar wiring whose clicks reach widgetClick, navigation, toasts
 * and dialogs.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 是否设置状态栏颜色
     */
    public boolean isSetStatusBar = true;

    /**
     * Holds the intent extras captured in onCreate, or null when the intent carries none. The same
     * value is passed to initParms.
     */
    public Bundle mBundle;
    /**
     * When true, onCreate requests a window without the title feature.
     */
    private boolean allowFullScreen = true;
    /**
     * Despite the name, true makes onCreate lock the screen to portrait. False leaves orientation
     * unset.
     */
    private boolean screenRotate = true;

    /**
     * Stays null when bindView returns null and bindLayout returns 0. initView is still called,
     * with null.
     */
    private View contentView = null;

    static {
        // Runs once when the class loads, before any subclass instance exists, so vector resources
        // are enabled for every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other requests.
     * With no logged-in user the map comes back empty.
     */
    public Map<String, Object> getBaseData() {
        Map<String, Object> baseData = new HashMap<>();
        setBaseData(baseData);
        return baseData;
    }

    /**
     * Fills the given map in place. With no user loaded, it starts SplashActivity and finishes the
     * current screen instead of adding keys.
     */
    public void setBaseData(Map<String, Object> baseData) {
        if (MyApp.mUserDataBean != null) {
            baseData.put("userid", MyApp.mUserDataBean.userid);
            baseData.put("token", MyApp.mUserDataBean.token);
        } else {
            startActivity(SplashActivity.class);
            finish();
        }
    }

    /**
     * 绑定布局
     */
    public abstract int bindLayout();

    /**
     * 绑定布局
     * 优先加载 直接绑定的布局
     */
    public abstract View bindView();


    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 初始化监听器
     */
    public abstract void setListener();

    /**
     * 逻辑代码，数据加载
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 控件点击事件
     */
    public abstract void widgetClick(View v);

    /**
     * Hook for screens that build themselves. Returning true makes onCreate stop right after
     * super.onCreate, skipping initParms, the layout and all three init callbacks.
     */
    public boolean initRoot() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports app start to the push agent before any other setup.
        PushAgent.getInstance(this).onAppStart();
        // The orientation request is made before super.onCreate.
        if (screenRotate) {
            //只允许竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        //如果界面需要自己处理逻辑
        if (initRoot()) {
            // Early exit. The window background, mBundle and the content view are left untouched.
            return;
        }
        // Clears the window background drawable, so only the content layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        mBundle = getIntent().getExtras();
        // initParms receives null when the intent has no extras, so subclasses must allow for
        // that.
        initParms(mBundle);
        //先加载view和layout,都为空时不加载
        contentView = bindView();
        // bindView takes priority. bindLayout is used only when it is non-zero and is evaluated
        // twice, so it must return the same value each time.
        if (contentView == null && bindLayout() != 0) {
            contentView = View.inflate(this, bindLayout(), null);
        }

        //隐藏顶部栏目
        if (allowFullScreen) {
            // A window feature must be requested before setContentView, which is why this comes
            // before the content is set below.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        if (isSetStatusBar) {
            // Passes the default color resource. Subclasses choose a different one through
            // getStatusBarColor.
            steepStatusBar(R.color.status_bar_default_color);
        }

        if (contentView != null) {
            setContentView(contentView);
        }
        // Runs after setContentView, so subclasses can look up views by id here.
        initView(contentView);
        setListener();
        // The activity itself is passed as the Context.
        doBusiness(this);
    }

    /**
     * 设置状态栏颜色
     */
    public void steepStatusBar(int defaultColor) {
        // On platforms older than Lollipop nothing happens and the system status bar stays as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int statusBarColor = 0;
            // getStatusBarColor returns a color resource id, with 0 meaning use defaultColor. For
            // example, an override returning a color resource makes the second branch resolve that
            // resource instead.
            if (getStatusBarColor() == 0) {
                statusBarColor = getResources().getColor(defaultColor);
            } else {
                statusBarColor = getResources().getColor((getStatusBarColor()));
            }

            // 设置状态栏颜色
            Window window = getWindow();
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

    }


    /**
     * 界面Intent传递的参数初始化
     */
    public abstract void initParms(Bundle bundle);

    /**
     * 设置titlebar
     *
     * @param title
     */
    protected void initTitleBar(String title) {
        // The current layout must contain the base title-bar ids. Otherwise findViewById yields
        // null and setText fails.
        TextView tv_title = (TextView) findViewById(R.id.tv_base_titlebar_title);
        tv_title.setText(title);
        // The back icon routes to onClick, which first calls widgetClick and then finishes the
        // screen.
        findViewById(R.id.iv_base_titlebar_finish).setOnClickListener(this);
    }

    protected void initTitleBarWithRight(String title, String rightTitle) {
        TextView tv_title = (TextView) findViewById(R.id.tv_base_titlebar_title);
        tv_title.setText(title);
        findViewById(R.id.iv_base_titlebar_finish).setOnClickListener(this);

        // The right-hand text is made visible and wired to this activity, so its clicks arrive in
        // widgetClick under its id.
        TextView tv_right = (TextView) findViewById(R.id.tv_base_titlebar_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(rightTitle);
        tv_right.setOnClickListener(this);
    }

    protected void initTitleBarWithIcon(String title, int resId) {
        TextView tv_title = (TextView) findViewById(R.id.tv_base_titlebar_title);
        tv_title.setText(title);
        findViewById(R.id.iv_base_titlebar_right).setOnClickListener(this);
        // Shows the icon resource and routes its clicks to widgetClick.
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_base_titlebar_right);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(resId);
        iv_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses see every click first, including the back icon, before the base class checks
        // for finish.
        widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_base_titlebar_finish:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * Empty hook that subclasses may override.
     */
    public void refreshData() {
    }

    /**
     * 扩展用于获取状态栏的颜色（返回0时为默认）
     */
    protected int getStatusBarColor() {
        // 0 tells steepStatusBar to use its default color.
        return 0;
    }


    /**
     * activity 跳转
     */
    public void startActivity(Class<?> clazz) {
        // Uses an explicit intent with no extras.
        startActivity(new Intent(this, clazz));
    }

    /**
     * activity 跳转 传递数据
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null bundle just starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Same as the bundle overload, but the result comes back to this activity under requestCode.
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens an analytics session for this screen. It is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }


    /**
     * Shows the message and also writes it to the log under a fixed tag.
     */
    public void showToast(String msg) {
        UiUtils.showMessage(msg);
        Logger.logChunked("吐司", msg);
    }


    /**
     * @param allowFullScreen 是否全屏
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * @param isSetStatusBar 是否设置状态栏颜色
     */
    public void setSteepStatusBar(boolean isSetStatusBar) {

        this.isSetStatusBar = isSetStatusBar;
    }

    public void setScreenRotate(boolean screenRotate) {
        this.screenRotate = screenRotate;
    }

    /**
     * 显示等待的对话框
     *
     * @param title   标题
     * @param content 具体显示
     */
    protected ProgressDialog showProgressDialog(String title, String content) {
        // Empty title or content is replaced by "". The dialog can be cancelled by touch or back,
        // and the caller owns dismissing the returned instance.
        ProgressDialog pd = ProgressDialog.show(BaseActivity.this, Checks.isEmpty(title) ? "" : title, Checks.isEmpty(content) ? "" : content);
        pd.setCanceledOnTouchOutside(true);
        pd.setCancelable(true);
        pd.show();
        return pd;
    }

    /**
     * 显示带积分的toast效果
     */
    public void showTaskToast(String text, int score) {
        TextView tv;
        TextView tv_jifen;
        //获取toast
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        tv = (TextView) view.findViewById(R.id.tv_toast_text);
        tv_jifen = (TextView) view.findViewById(R.id.tv_toast_jifen);
        tv.setText(text);
        tv_jifen.setText(" + " + score);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示任务弹框
     */
    public void showTaskDialog(String jifen, String jibai, String fenshouBi) {
        // Passes the three strings to CustomDialog unchanged, then shows the dialog.
        CustomDialog dialog = new CustomDialog(this);
        dialog.showTaskDialog(jifen, jibai, fenshouBi);
        dialog.show();
    }


}
