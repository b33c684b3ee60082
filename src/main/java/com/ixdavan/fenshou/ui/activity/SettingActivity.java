/*
 * Shows two switches whose states are restored from a three-character setting string in Prefs in
 * initView and written back on every toggle. setListener must attach the listeners after initView
 * has set the initial checked states; otherwise restoring them would itself rewrite the
 * preference.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.Prefs;

/**
 * 设置: background music and vibration, kept in Prefs "setting" as read by WAWAANewctivity
 * (char 0 music, char 2 vibration, '1' = on; char 1 is kept as it is).
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat musicSwitch;
    private SwitchCompat vibrateSwitch;

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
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
        initTitleBar("设置");
        // "101" is used when nothing is saved: music on, middle char '0', vibration on. The stored
        // value must have at least three characters.
        String setting = Prefs.getDefault().getString("setting", "101");
        // The switch inside each SettingItemView row; a row tap flips it too.
        musicSwitch = (SwitchCompat) findViewById(R.id.siv_setting_music).findViewById(R.id.rightswitch);
        vibrateSwitch = (SwitchCompat) findViewById(R.id.siv_setting_vibrate).findViewById(R.id.rightswitch);
        musicSwitch.setChecked(setting.charAt(0) == '1');
        vibrateSwitch.setChecked(setting.charAt(2) == '1');
    }

    @Override
    public void setListener() {
        musicSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String old = Prefs.getDefault().getString("setting", "101");
        // Rebuilds the whole string from both switches rather than only the toggled one, and
        // re-reads the middle char so it survives; e.g. old "101" with vibration turned off gives
        // "100".
        String setting = (musicSwitch.isChecked() ? "1" : "0") + old.charAt(1) + (vibrateSwitch.isChecked() ? "1" : "0");
        Prefs.getDefault().putString("setting", setting);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
