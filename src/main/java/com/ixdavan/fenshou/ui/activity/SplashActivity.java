/*
 * Decides the first screen from the saved login. doBusiness parses the JSON stored in Prefs and
 * publishes its data part as MyApp.mUserDataBean for other screens. It then starts MainActivity or
 * WechatLoginActivity and finishes itself.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.bean.UserDataBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Prefs;

/**
 * 启动页: restores the user saved under "userdata" and opens MainActivity, else the login screen.
 * It never calls setBaseData, so a missing user does not send it back to itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return 0;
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

    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        String userdata = Prefs.getDefault().getString("userdata", "");
        // An empty string skips parsing; a saved object without a data part counts as logged out,
        // the same as no object at all.
        UserDataBean bean = Checks.isEmpty(userdata) ? null : JsonUtils.fromJson(userdata, UserDataBean.class);
        if (bean != null && bean.data != null) {
            MyApp.mUserDataBean = bean.data;
            startActivity(MainActivity.class);
        } else {
            startActivity(WechatLoginActivity.class);
        }
        // Finishing here takes the splash off the back stack, so pressing back on the next screen
        // does not return to it.
        finish();
    }
}
