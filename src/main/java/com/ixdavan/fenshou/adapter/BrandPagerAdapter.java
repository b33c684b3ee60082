/*
 * Supplies four fixed tabs, each a WawaListFragment that gets its tab index under "position" in
 * its arguments. The page count comes from the title array, so pages and titles stay in step.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdavan.fenshou.ui.fragment.WawaListFragment;

/**
 * 厂商的四个页面
 */

public class BrandPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so its order is the tab order.
     */
    private final String[] titles = {"全部", "新品", "娃娃", "潮流"};

    public BrandPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // A fragment tells its tab apart only by this index, 0 to 3.
        bundle.putInt("position", position);
        return WawaListFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid only for 0 to 3; a position past the array throws.
        return titles[position];
    }
}
