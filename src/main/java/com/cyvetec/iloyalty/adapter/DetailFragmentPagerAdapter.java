/*
 * Pages through content items as DetailFragments, each built with arguments from its item and the
 * showDetails flag. When a page is destroyed, its fragment's data is cleared before the base class
 * removes it, and a counter requests a garbage collection periodically.
 */
package com.cyvetec.iloyalty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.antonyt.infiniteviewpager.AndroidFragmentStatePagerAdapter;
import com.cyvetec.iloyalty.fragment.detail.DetailFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

public class DetailFragmentPagerAdapter extends AndroidFragmentStatePagerAdapter {

	List<ContentItem> items;
	boolean showDetails;

	/**
	 * Pages destroyed since the last gc request; it cycles 0 to 4, so the fifth destruction
	 * triggers System.gc and resets it.
	 */
	int gcCounter = 0;

	public DetailFragmentPagerAdapter(FragmentManager fm, List<ContentItem> items, boolean showDetails) {
		super(fm);
		this.items = items;
		this.showDetails = showDetails;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.log("clean system object " + object);
		((DetailFragment)object).clearData();
		super.destroyItem(container, position, object);

		// Requests a garbage collection every fifth destroyed page
		if (gcCounter >= 4) {
			System.gc();
			gcCounter = 0;
		} else {
			gcCounter++;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is created on each call; all its data travels in the arguments bundle.
		DetailFragment fragment = new DetailFragment();

		fragment.setArguments(BundleFactory.relatedItemBundle(items.get(position), showDetails));

		return fragment;
	}
}
