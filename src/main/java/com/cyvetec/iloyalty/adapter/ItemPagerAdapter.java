/*
 * Pages through user guide entries, building a new UserGuideFragment for each position from the
 * entry, its index, the last index and the showPrice flag.
 */
package com.cyvetec.iloyalty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvetec.iloyalty.fragment.guide.UserGuideFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.pojo.UserGuide;

import java.util.List;

public class ItemPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Holds the fragment most recently created by getItem, which is not necessarily the page on
	 * screen.
	 */
	private UserGuideFragment currentFragment;

	private List<UserGuide> items;
	private boolean showPrice;

	public ItemPagerAdapter(FragmentManager fm, List<UserGuide> items, boolean showPrice) {
		super(fm);
		this.items = items;
		this.showPrice = showPrice;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		currentFragment = new UserGuideFragment();

		// With 3 items, every fragment receives last index 2, and the fragment at position 2 has
		// an index equal to it.
		currentFragment.setArguments(BundleFactory.userGuideBundle(items.get(position), position, items.size()-1, showPrice));

		return currentFragment;
	}
}
