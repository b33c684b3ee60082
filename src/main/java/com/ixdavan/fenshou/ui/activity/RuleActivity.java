/*
 * Shows the static reward rules page: it only inflates activity_rule and sets the title bar, with
 * no listeners, parameters or requests.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixdavan.fenshou.R;

public class RuleActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        // All of the page's content comes from this layout.
        return R.layout.activity_rule;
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

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView(View rootView) {
        initTitleBar("奖励规则");
    }


    @Override
    public void doBusiness(Context mContext) {

    }

}
