/*
 * Shows user guide pages, loaded from the content database, in a pager with a circle indicator.
 * onCreate reads the extras, loads the pages and only then builds the pager, because the page
 * count sets how many pages stay off screen. isFromMainSection reports whether the launching
 * intent carried FROM_MAIN_SECTION; only the key's presence counts, not its value.
 */
package com.cyvetec.iloyalty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cyvetec.iloyalty.adapter.ItemPagerAdapter;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.pojo.UserGuide;
import com.cyvetec.iloyalty_cn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity {

	List<UserGuide> guidePages = new ArrayList<>();
	private boolean fromMainSection;
	
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("FROM_MAIN_SECTION")) {
			fromMainSection = true;
		}
	}

	private void setupViewPager() {
		ViewPager viewPager = (ViewPager)findViewById(R.id.user_guide_viewpager);
		// Keeps every guide page alive, so none is rebuilt while swiping.
		viewPager.setOffscreenPageLimit(guidePages.size());
		
        viewPager.setAdapter(new ItemPagerAdapter(getSupportFragmentManager(), guidePages, false));
        
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
	}

	private void loadGuidePages() {
		guidePages.addAll(ContentMiscDao.getInstance().getUserGuides());
	}

	public boolean isFromMainSection() {
		return fromMainSection;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_layout);

		readIntentExtras();
		
		loadGuidePages();

		setupViewPager();
	}

}
