/*
 * Lets the user ask friends to top up their balance by sharing a payment link. The replace button
 * and the panel's cancel text both toggle a bottom sheet. Its two share entries read which of four
 * check boxes is ticked, build a link from the user id, that choice and a random value, and pass
 * it to WxShare.shareWebpage before collapsing the panel. A shared click listener keeps exactly
 * one box ticked, and the title bar's right text opens the record list.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.util.WxShare;

/**
 * 找人代充
 */

public class ReplaceActivity extends BaseActivity {

    /**
     * Panel behaviour of the bottom sheet, bound in initView; every panel case in widgetClick
     * reads or sets its state.
     */
    private BottomSheetBehavior<NestedScrollView> bottomSheet;
    /**
     * The four amount choices, which setListener ties into a single-choice group; the share cases
     * read them in order 1 to 4.
     */
    private CheckBox item1CheckBox;
    private CheckBox item2CheckBox;
    private CheckBox item3CheckBox;
    private CheckBox item4CheckBox;

    @Override
    public int bindLayout() {
        return R.layout.activity_replace;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_view_search_cancel://关闭面板
            case R.id.btn_replace_replace://替充
                // Toggle: only an expanded sheet collapses, and any other state expands it.
                bottomSheet.setState(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tv_ar_rule:

                // WebActivity is given the page address under "url" and its title under "title".
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://app.example/img/daichongguize.jpg");
                bundle.putString("title", "代充规则说明及协议");

                startActivity(WebActivity.class, bundle);
                break;
            case R.id.tv_base_titlebar_right://爱的记录
                startActivity(ReplaceListActivity.class);

                break;
            case R.id.tv_web_search_wechat: {
                // Defaults to "1" when no box is ticked; otherwise the first ticked box in order 1
                // to 4 wins, e.g. only item 3 ticked gives id=3.
                String payId = "1";
                if (item1CheckBox.isChecked()) {
                    payId = "1";
                } else if (item2CheckBox.isChecked()) {
                    payId = "2";
                } else if (item3CheckBox.isChecked()) {
                    payId = "3";
                } else if (item4CheckBox.isChecked()) {
                    payId = "4";
                }
                //产生一个0-10000之间的随机数
                Double n = Math.random() * 10000;
                // n lies in [0, 10000) and is appended as t in its full double text, so two shares
                // of the same choice produce different links.
                String url = "http://app.example/helppay.php?" + "userid=" + MyApp.mUserDataBean.userid + "&id=" + payId + "&t=" + n;
                // Passes 0 as the first argument; the second share case builds the same link and
                // passes 1.
                WxShare.shareWebpage(0, "喜欢我，就给我一点宠爱", "替我充点粉兽币把", url);
                // Collapses instead of toggling, so the panel closes after sharing whatever state
                // it was in.
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
            case R.id.tv_web_search_wechat2: {
                String payId = "1";
                if (item1CheckBox.isChecked()) {
                    payId = "1";
                } else if (item2CheckBox.isChecked()) {
                    payId = "2";
                } else if (item3CheckBox.isChecked()) {
                    payId = "3";
                } else if (item4CheckBox.isChecked()) {
                    payId = "4";
                }
                //产生一个0-10000之间的随机数
                Double n = Math.random() * 10000;
                String url = "http://app.example/helppay.php?" + "userid=" + MyApp.mUserDataBean.userid + "&id=" + payId + "&t=" + n;
                // Same link and texts as the first share entry; only the first argument to
                // shareWebpage differs.
                WxShare.shareWebpage(1, "喜欢我，就给我一点宠爱", "替我充点粉兽币把", url);
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
        }

    }


    @Override
    public void initView(View rootView) {
        initTitleBarWithRight("找Ta代充", "爱的记录");
        // The sheet view is cast to NestedScrollView, so the layout must declare it with that type
        // or the cast throws.
        bottomSheet = BottomSheetBehavior.from((NestedScrollView) findViewById(R.id.nsv_search_bottomsheet));
        ((TextView) findViewById(R.id.tv_web_search_qq)).setText("找人代充");
        findViewById(R.id.tv_web_search_weibo).setVisibility(View.GONE);

        item1CheckBox = (CheckBox) findViewById(R.id.cb_replace_item1);
        item2CheckBox = (CheckBox) findViewById(R.id.cb_replace_item2);
        item3CheckBox = (CheckBox) findViewById(R.id.cb_replace_item3);
        item4CheckBox = (CheckBox) findViewById(R.id.cb_replace_item4);
    }


    @Override
    public void setListener() {
        findViewById(R.id.btn_replace_replace).setOnClickListener(this);
        findViewById(R.id.tv_view_search_cancel).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat2).setOnClickListener(this);

        findViewById(R.id.tv_ar_rule).setOnClickListener(this);
        // Shared by the four boxes: it clears all of them and then re-ticks the tapped one. After
        // any tap exactly one is ticked, even a tap on an already ticked box, which the box's own
        // toggle would otherwise untick.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item1CheckBox.setChecked(false);
                item2CheckBox.setChecked(false);
                item3CheckBox.setChecked(false);
                item4CheckBox.setChecked(false);
                CheckBox cb = (CheckBox) v;
                cb.setChecked(true);
            }
        };
        item1CheckBox.setOnClickListener(listener);
        item2CheckBox.setOnClickListener(listener);
        item3CheckBox.setOnClickListener(listener);
        item4CheckBox.setOnClickListener(listener);
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
