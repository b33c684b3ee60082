/*
 * Hosts four bottom tabs by swapping one fragment at a time into the main frame layout, and checks
 * the daily sign-in state when the activity runs its business step. Tab clicks and onStart both go
 * through addFragment, then update two separate controls: the matching bottom RadioButton and the
 * RadioGroup's checked id. checkSign posts to the server, and if the user has not signed in today
 * it shows a dialog with seven day boxes. Pressing the dialog's button posts the sign action,
 * updates the dialog in place, and then calls loadTaskInfo to fetch the reward display. A static
 * flag set by showWawa makes the next onStart return to the home tab, and dispatchKeyEvent turns
 * Back into a two-press exit.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.SimpleDataBean;
import com.ixdavan.fenshou.bean.ToastBean;
import com.ixdavan.fenshou.bean.UserSignBean;
import com.ixdavan.fenshou.ui.fragment.BaseFragment;
import com.ixdavan.fenshou.ui.fragment.FindFragment;
import com.ixdavan.fenshou.ui.fragment.MainTabFragment;
import com.ixdavan.fenshou.ui.fragment.MineFragment;
import com.ixdavan.fenshou.ui.fragment.PointsMallFragment;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {


    /**
     * The four tab fragments are created once in initView and reused, so every tab switch puts
     * back the same instance rather than a new one.
     */
    private BaseFragment homeFragment, mineFragment, findFragment, pointsMallFragment;
    /**
     * Time in milliseconds of the last Back press that showed the exit hint. It starts at zero, so
     * the first press always shows the hint.
     */
    private long lastExitTime;
    private TextView menuName1, menuName2, menuName3, menuName4;
    /**
     * Static, so it is shared by all MainActivity instances and lasts as long as the process does.
     * showWawa sets it and onStart clears it.
     */
    private static boolean needRefresh = false;

    //底部导航按钮
    private RadioGroup bottomRadioGroup;
    /**
     * These are separate from the RadioGroup's main_rb_* ids, and every tab change sets both so
     * they stay in step.
     */
    private RadioButton bottomRadio1, bottomRadio2, bottomRadio3, bottomRadio4;

    @Override
    public void widgetClick(View v) {
        // Each menu layout id maps to one fragment, one bottom RadioButton and one group id, so a
        // new tab needs all three added together.
        switch (v.getId()) {
            case R.id.ll_main_menu_layout1:
                addFragment(homeFragment);
                bottomRadio1.setChecked(true);
                bottomRadioGroup.check(R.id.main_rb_1);
                break;
            case R.id.ll_main_menu_layout2:
                addFragment(findFragment);
                bottomRadio2.setChecked(true);
                bottomRadioGroup.check(R.id.main_rb_2);
                break;
            case R.id.ll_main_menu_layout3:
                addFragment(pointsMallFragment);
                bottomRadio3.setChecked(true);
                bottomRadioGroup.check(R.id.main_rb_3);
                break;
            case R.id.ll_main_menu_layout4:
                addFragment(mineFragment);
                bottomRadio4.setChecked(true);
                bottomRadioGroup.check(R.id.main_rb_4);
                break;
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        menuName1 = (TextView) findViewById(R.id.tv_main_menu_name1);
        menuName2 = (TextView) findViewById(R.id.tv_main_menu_name2);
        menuName3 = (TextView) findViewById(R.id.tv_main_menu_name3);
        menuName4 = (TextView) findViewById(R.id.tv_main_menu_name4);

        bottomRadio1 = (RadioButton) findViewById(R.id.main_rb_bottom1);
        bottomRadio2 = (RadioButton) findViewById(R.id.main_rb_bottom2);
        bottomRadio3 = (RadioButton) findViewById(R.id.main_rb_bottom3);
        bottomRadio4 = (RadioButton) findViewById(R.id.main_rb_bottom4);

        bottomRadioGroup = (RadioGroup) findViewById(R.id.main_radioGroup);

        // The fragments must exist before the click listeners below are attached, because a click
        // passes these fields to addFragment.
        homeFragment = new MainTabFragment();
        findFragment = new FindFragment();
        pointsMallFragment = new PointsMallFragment();
        mineFragment = new MineFragment();

        findViewById(R.id.ll_main_menu_layout1).setOnClickListener(this);
        findViewById(R.id.ll_main_menu_layout2).setOnClickListener(this);
        findViewById(R.id.ll_main_menu_layout3).setOnClickListener(this);
        findViewById(R.id.ll_main_menu_layout4).setOnClickListener(this);

        // At startup the first tab is selected and shown. Only the group is checked here;
        // bottomRadio1 is not set.
        bottomRadioGroup.check(R.id.main_rb_1);
        addFragment(homeFragment);
    }

    public void addFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in main_framelayout and inserts this one. There is
        // no addToBackStack call, so switching tabs leaves no history.
        ft.replace(R.id.main_framelayout, fragment);
        // commit is asynchronous, so the fragment is attached on a later pass of the main thread,
        // not before this method returns.
        ft.commit();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
        checkSign(mContext);
    }

    private void checkSign(final Context context) {
        // The dialog appears only when the response has code 0 and is_sign is 0. Any other
        // successful response shows nothing.
        HttpClient.post("server/index.php?c=user&a=getuser_sign", getBaseData(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                final UserSignBean signBean = JsonUtils.fromJson(jsonStr, UserSignBean.class);
                if (signBean.code == 0) {
                    if (signBean.data.is_sign == 0) {
                        final Dialog signDialog = new Dialog(context, R.style.Translucent_NoTitle);
                        final View signView = View.inflate(context, R.layout.view_zhuawawa_sign, null);
                        ArrayList<CheckBox> checkBoxList = new ArrayList<>();
                        final TextView tv_view_sign_gold = (TextView) signView.findViewById(R.id.tv_view_sign_gold);
                        final TextView tv_view_sign_continuity = (TextView) signView.findViewById(R.id.tv_view_sign_continuity);
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign1));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign2));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign3));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign4));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign5));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign6));
                        checkBoxList.add((CheckBox) signView.findViewById(R.id.cb_view_sign7));
                        // sign_day is the count of days already signed, and that many boxes are
                        // ticked from the first one. For example, 3 ticks boxes 1 to 3.
                        for (int i = 0; i < signBean.data.sign_day; i++) {
                            checkBoxList.get(i).setChecked(true);
                        }
                        signView.findViewById(R.id.iv_view_sign_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                signDialog.dismiss();
                            }
                        });

                        // The balance comes from a separate request, so the gold text stays empty
                        // until this callback fills it. The leading space is part of the shown
                        // text.
                        UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
                            @Override
                            public void onResult(String wawabi) {
                                tv_view_sign_gold.setText(" " + wawabi);
                            }
                        });
                        // Prefixing "" turns the int into a String. Passing the int to setText
                        // directly would make it a resource id lookup.
                        tv_view_sign_continuity.setText("" + signBean.data.sign_day);

                        final TextView signButton = (TextView) signView.findViewById(R.id.tv_view_sign);
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is passed to HttpClient.post together with
                                // the sign request.
                                Dialog dialog = DialogHelper.getInstance().showLoading(MainActivity.this, "请稍后...");
                                HttpClient.post("server/index.php?c=user&a=dosign", getBaseData(), dialog, new HttpClient.HttpCallback() {
                                    @Override
                                    public void onSuccess(Object tag, String jsonStr) {
                                        SimpleDataBean bean = JsonUtils.fromJson(jsonStr, SimpleDataBean.class);
                                        if (bean.code == 0) {
                                            // After a successful sign the dialog stays open. The
                                            // new label and grey background show that the state
                                            // has changed.
                                            signButton.setText("已签到");
                                            signButton.setBackgroundColor(0xffe7e7e7);
                                            // The new count is computed locally because signBean
                                            // is never updated. For example, sign_day 3 is shown
                                            // as 4.
                                            tv_view_sign_continuity.setText("" + (signBean.data.sign_day + 1));
                                            // Index sign_day is the first box after the ones
                                            // already ticked. With 3 days, indexes 0 to 2 were
                                            // ticked and index 3 (the fourth box) is ticked now.
                                            checkBoxList.get(signBean.data.sign_day).setChecked(true);
                                            UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
                                                @Override
                                                public void onResult(String wawabi) {
                                                    tv_view_sign_gold.setText(" " + wawabi);
                                                }
                                            });
                                            // Reward info is requested only after a successful
                                            // sign, never when the dialog first opens.
                                            loadTaskInfo();
                                        } else {
                                            showToast(bean.msg);
                                        }
                                    }
                                });
                            }
                        });

                        signDialog.setContentView(signView);
                        signDialog.show();

                        // 获取屏幕宽、高用
                        WindowManager wm = MainActivity.this.getWindowManager();
                        Display d = wm.getDefaultDisplay();
                        WindowManager.LayoutParams p = signDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                        // The dialog width is set to 90% of the display width; for example, a 1080
                        // px display gives 972 px. Its height still comes from the layout.
                        p.width = (int) (d.getWidth() * 0.9);
                        signDialog.getWindow().setAttributes(p);     //设置生效
                    }
                }
            }
        });
    }

    private void loadTaskInfo() {
        // The base fields are sent plus type "7", and the reply decides which reward UI appears.
        Map<String, Object> data = new HashMap<>();
        setBaseData(data);
        data.put("type", "7");
        HttpClient.post("server/index.php?c=task&a=get_task_show", data, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                final ToastBean bean = JsonUtils.fromJson(jsonStr, ToastBean.class);
                if (bean.code == 0) {
                    // needshowsmall and needshow are checked independently, so one response can
                    // show both the toast and the dialog.
                    if (bean.data.needshowsmall == 1) {
                        showTaskToast("每日签到", bean.data.todayjifen);
                    }
                    if (bean.data.needshow == 1) {
                        // todayjifen is rounded down to a tier using strict greater-than: 60 gives
                        // 50, exactly 50 gives 25, 12 gives 10, and 5 or less gives 0.
                        int todayjifen = 0;
                        if (bean.data.todayjifen > 50) {
                            todayjifen = 50;
                        } else if (bean.data.todayjifen > 25) {
                            todayjifen = 25;
                        } else if (bean.data.todayjifen > 15) {
                            todayjifen = 15;
                        } else if (bean.data.todayjifen > 10) {
                            todayjifen = 10;
                        } else if (bean.data.todayjifen > 5) {
                            todayjifen = 5;
                        }
                        // The dabai value gets a percent sign and addwawabi gets a plus sign
                        // before they are passed to the dialog.
                        showTaskDialog("" + todayjifen, bean.data.dabai + "%", "+" + bean.data.addwawabi);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back event is consumed here, including ACTION_UP and repeats, so the default back
        // handling never runs. Only the first down event of a press is acted on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                handleBackPress();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleBackPress() {
        // Two presses within 2000 ms exit. For example, presses at 0 ms and 1500 ms exit. With
        // presses at 0 ms and 2500 ms, the second shows the hint again and restarts the two-second
        // window.
        if (System.currentTimeMillis() - lastExitTime > 2000) {
            UiUtils.showToast("再按一次退出程序", this);
            lastExitTime = System.currentTimeMillis();
        } else {
            // The analytics library is told the process is ending before the activity finishes.
            MobclickAgent.onKillProcess(this);
            finish();
        }
    }

    @Override
    public void finish() {
        // Clears the window's content views before the normal finish runs. This happens on every
        // finish call, not only when leaving through Back.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needRefresh) {
            // The flag is cleared first, so each showWawa call acts on only one onStart.
            needRefresh = false;
            addFragment(homeFragment);
            menuName1.setVisibility(View.VISIBLE);
            bottomRadio1.setChecked(true);
            bottomRadioGroup.check(R.id.main_rb_1);
        }
    }

    /**
     * Can be called without an instance. Its effect waits until the next onStart of MainActivity.
     */
    public static void showWawa() {
        needRefresh = true;
    }
}
