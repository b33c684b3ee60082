/*
 * Builds the main tabbed screen: a TabLayout tied to a ViewPager whose pages come from
 * BrandPagerAdapter, plus two header icons that each open another activity. initViews looks up the
 * views and wires the clicks, and loadData then creates the adapter, so loadData relies on
 * initViews having set pager and tabLayout first.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.BrandPagerAdapter;
import com.ixdavan.fenshou.ui.activity.NoticeActivity;
import com.ixdavan.fenshou.ui.activity.SearchActivity;

public class MainTabFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager pager;
    private BrandPagerAdapter pagerAdapter;

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhuawawa, null);
    }

    @Override
    protected void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_main_tab);
        pager = (ViewPager) view.findViewById(R.id.vp_main_pager);
        view.findViewById(R.id.iv_main_menu).setOnClickListener(this);
        view.findViewById(R.id.iv_my_user_info).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        pagerAdapter = new BrandPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        // iv_main_menu opens NoticeActivity and iv_my_user_info opens SearchActivity; any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_main_menu:
                openActivity(NoticeActivity.class);
                break;
            case R.id.iv_my_user_info:
                openActivity(SearchActivity.class);
                break;
        }
    }
}
