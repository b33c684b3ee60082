/*
 * Shows the user's invitation code and lets them share it. doBusiness fetches mycode, sharecode
 * and a message; the message goes into a text view and mycode is drawn as one framed box per
 * character. The share button opens a bottom sheet with two share entries that put mycode into the
 * shared text. The title bar's right text opens PutRewardActivity with sharecode in its bundle.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.SharecodeBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.WxShare;

import java.util.HashMap;

/**
 * 邀请奖励
 */

public class RewardActivity extends BaseActivity {


    private BottomSheetBehavior<NestedScrollView> bottomSheet;
    private LinearLayout codeContainer;
    /**
     * Taken from the server's sharecode field and passed on to PutRewardActivity; null until the
     * request succeeds.
     */
    private String shareCode;
    /**
     * The user's own code from mycode, drawn as boxes and put into the share text.
     */
    private String myCode;
    private TextView docView;

    @Override
    public int bindLayout() {
        return R.layout.activity_reward;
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
            case R.id.tv_view_search_cancel:
            case R.id.btn_reward_share://打开关闭面板
                // Only an expanded sheet collapses; any other state expands it.
                bottomSheet.setState(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tv_base_titlebar_right: {
                Bundle bundle = new Bundle();
                // Sent under the key "sharecode"; it is null if the code request has not yet
                // succeeded.
                bundle.putString("sharecode", shareCode);
                startActivity(PutRewardActivity.class, bundle);
                break;
            }
            case R.id.tv_web_search_wechat: {
                // Passes 0 as the first argument, and the next case passes 1 with the same text;
                // both then collapse the panel rather than toggle it.
                WxShare.shareWebpage(0, "快来粉兽抓娃娃", "输入我的邀请码" + myCode + "还可以获得粉兽币奖励哦");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                break;
            }
            case R.id.tv_web_search_wechat2: {
                WxShare.shareWebpage(1, "快来粉兽抓娃娃", "输入我的邀请码" + myCode + "还可以获得粉兽币奖励哦");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                break;
            }
        }
    }

    @Override
    public void initView(View rootView) {
        initTitleBarWithRight("邀请奖励", "输入邀请码");
        bottomSheet = BottomSheetBehavior.from((NestedScrollView) findViewById(R.id.nsv_search_bottomsheet));
        codeContainer = (LinearLayout) findViewById(R.id.ll_reward_code);
        docView = (TextView) findViewById(R.id.tv_reward_doc);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_reward_share).setOnClickListener(this);
        findViewById(R.id.tv_view_search_cancel).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat2).setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {
        HashMap<String, Object> parms = new HashMap<>();
        // setBaseData fills the map with the base parameters, and no other field is added for this
        // request.
        setBaseData(parms);

        HttpClient.post("server/index.php?c=user&a=get_sharecode", parms, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object sign, String response) {
                SharecodeBean bean = JsonUtils.fromJson(response, SharecodeBean.class);
                // A nonzero code shows the server message and adds no code boxes.
                if (bean.code != 0) {
                    showToast(bean.msg);
                } else {
                    myCode = bean.data.mycode;
                    shareCode = bean.data.sharecode;
                    docView.setText(bean.data.message);
                    // one framed TextView per character of the invitation code
                    for (int i = 0; i < myCode.length(); i++) {
                        // Takes character i; e.g. the code "A1B2" yields four boxes, A, 1, B and
                        // 2, left to right.
                        char c = myCode.toCharArray()[i];
                        TextView child = new TextView(RewardActivity.this);
                        child.setText("" + c);
                        child.setBackgroundResource(R.drawable.shape_defout_yelo_bg);
                        // Text size is in scaled pixels, while the padding here and the margins
                        // below are raw pixels that do not scale with screen density.
                        child.setTextSize(30);
                        child.setPadding(9, 3, 9, 8);
                        // Opaque colour in ARGB form, with alpha FF.
                        child.setTextColor(0xFFFF2966);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(7, 0, 7, 0);
                        child.setLayoutParams(params);
                        // Each box is added after any children already in the container.
                        codeContainer.addView(child);
                    }


                }
            }
        });

    }


}
