/*
 * Runs the about screen, which has five setting rows. Each row sends its clicks to click(), and
 * the row id picks the action: open this app's store page, run an upgrade check, show the
 * agreement or the common-questions image in WebActivity, or open a feedback web page. setListener
 * registers the activity itself as the listener on every row, so click only receives ids of those
 * rows.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.SettingItemView;
import com.tencent.bugly.beta.Beta;

//关于我们
public class AboutActivity extends BaseActivity implements SettingItemView.OnItemClickListener{

    @Override
    public int bindLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView(View view) {
        initTitleBar("关于我们");
    }

    @Override
    public void setListener() {
        // The rows are looked up here rather than in initView. Each cast assumes the layout
        // declares a SettingItemView with that id.
        SettingItemView sivAboutScore = (SettingItemView) findViewById(R.id.siv_about_score);
        SettingItemView sivAboutCheckUp = (SettingItemView) findViewById(R.id.siv_about_check_up);
        SettingItemView sivAboutAgreement = (SettingItemView) findViewById(R.id.siv_about_agreement);
        SettingItemView sivAboutFankui = (SettingItemView) findViewById(R.id.siv_about_fankui);
        SettingItemView sivAboutCommon = (SettingItemView) findViewById(R.id.siv_about_common);
        sivAboutScore.setOnItemClickListener(this);
        sivAboutCheckUp.setOnItemClickListener(this);
        sivAboutAgreement.setOnItemClickListener(this);
        sivAboutFankui.setOnItemClickListener(this);
        sivAboutCommon.setOnItemClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {


    }

    /**
     * isCheck is ignored and only the row id picks the action. An id not listed in the switch does
     * nothing.
     */
    @Override
    public void click(boolean isCheck, int id) {
        switch (id) {
            case R.id.siv_about_score:
                try{
                    // The market scheme asks any installed store app for this package's page. If
                    // no app handles it, startActivity throws, and the catch turns that into a
                    // message instead of a crash.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                    UiUtils.showMessage("您未安装Android应用市场");
                    e.printStackTrace();
                }
                break;
            case R.id.siv_about_check_up:
                // Starts an upgrade check through the Beta library. Its outcome is handled there,
                // not in this class.
                Beta.checkUpgrade();
                break;
            case R.id.siv_about_agreement:
                // The agreement opens in WebActivity with its address under the url key and its
                // title under the title key. The common-questions row below uses the same two
                // keys.
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://app.example/img/yonghuxieyi1.jpg");
                bundle.putString("title", "用户协议");
                startActivity(WebActivity.class, bundle);
                break;
            case R.id.siv_about_fankui:
                Uri uri2 = Uri.parse("https://weibo.com/1000000000/profile?rightmod=1&wvr=6&mod=personinfo&is_all=1");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;
            case R.id.siv_about_common:
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "http://app.example/img/0121.jpg");
                bundle1.putString("title", "常见问题");
                startActivity(WebActivity.class, bundle1);
                break;
        }
    }





}
