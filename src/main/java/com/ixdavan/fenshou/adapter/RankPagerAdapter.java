/*
 * Supplies a two-page pager of ranking screens, with page titles taken from the titles array.
 * Every page is a RankingFragment told its page index through a "position" bundle entry. The page
 * count follows the number of titles.
 */
package com.ixdavan.fenshou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdavan.fenshou.ui.fragment.RankingFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles = new String[]{"粉兽榜", "财富榜"};

	public RankPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position",position);
		return RankingFragment.newInstance(bundle);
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
