/*
 * Extends the infinite pager so that a nested ViewPager under the drag gets the horizontal scroll
 * when it has more than one page. Every other view uses the default check.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.antonyt.infiniteviewpager.InfiniteViewPager;

public class NestedParentInfiniteViewPager extends InfiniteViewPager {

  public NestedParentInfiniteViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    if (v != this && v instanceof ViewPager) {
      PagerAdapter adapter = ((ViewPager) v).getAdapter();
      // A child with no adapter or only one page reports that it can't scroll, so this pager turns
      // the page instead.
      return adapter != null && adapter.getCount() > 1;
    }

    return super.canScroll(v, checkV, dx, x, y);
  }

}
