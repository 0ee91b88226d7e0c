/*
 * Extends ViewPager so that a nested ViewPager takes the horizontal drag only when its adapter has
 * more than one page. Every other view uses the default check.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NestedParentViewPager extends ViewPager {

  public NestedParentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    if (v != this && v instanceof ViewPager) {
      PagerAdapter adapter = ((ViewPager) v).getAdapter();
      // When the child has no adapter or one page, the drag goes to this outer pager.
      return adapter != null && adapter.getCount() > 1;
    }

    return super.canScroll(v, checkV, dx, x, y);
  }

}
