/*
 * Shows the ranking screen as swipeable pages under a tab strip. The pages come from
 * RankPagerAdapter, and the activity itself loads no data and handles no clicks.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RankPagerAdapter;

/**
 * Description : 排行榜界面
 */
public class RankingActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private RankPagerAdapter pagerAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_ranking;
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
    public void initView(View view) {
        initTitleBar("红人榜");
        tabLayout = (TabLayout) findViewById(R.id.tab_ranking);
        viewPager = (ViewPager) findViewById(R.id.vp_ranking);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step. It needs the adapter already set, which the line above
        // does.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
