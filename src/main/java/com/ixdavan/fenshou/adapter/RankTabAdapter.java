/*
 * Supplies a two-tab pager with titles from its own array, using a separate fragment class for
 * each tab instead of passing an index argument.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdavan.fenshou.ui.fragment.BuyRankingFragment;
import com.ixdavan.fenshou.ui.fragment.PlayRankingFragment;

public class RankTabAdapter extends FragmentPagerAdapter {
    private final String[] titles = new String[]{"粉兽榜", "财富榜"};

    public RankTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Index 0 gives PlayRankingFragment and every other index gives BuyRankingFragment, so a
        // third title would show the buy page again.
        return position == 0 ? PlayRankingFragment.newInstance() : BuyRankingFragment.newInstance();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
