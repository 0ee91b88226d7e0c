// Stand-in for antonyt's InfiniteViewPager: a support ViewPager that, given an InfiniteStatePagerAdapter,
// starts in the middle of its repeated range and maps setCurrentItem(realIndex) to the nearest virtual
// position showing that page (page-change listeners receive virtual positions; reduce them modulo the
// real count). With any other adapter it behaves as a plain ViewPager.
package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteStatePagerAdapter && ((InfiniteStatePagerAdapter) adapter).isLooping()) {
            super.setCurrentItem(((InfiniteStatePagerAdapter) adapter).getStartPosition(), false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toVirtual(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toVirtual(item), smoothScroll);
    }

    /** The real page index shown (the virtual position reduced modulo the real count). */
    public int getRealCurrentItem() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfiniteStatePagerAdapter) {
            return ((InfiniteStatePagerAdapter) adapter).toRealPosition(getCurrentItem());
        }
        return getCurrentItem();
    }

    /**
     * A real index (0 .. realCount-1) becomes the virtual position nearest the current one that shows
     * that page; any other value is taken as a virtual position already.
     */
    private int toVirtual(int item) {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof InfiniteStatePagerAdapter)) {
            return item;
        }
        InfiniteStatePagerAdapter infinite = (InfiniteStatePagerAdapter) adapter;
        int n = infinite.getRealCount();
        if (!infinite.isLooping() || item < 0 || item >= n) {
            return item;
        }
        int current = getCurrentItem();
        int candidate = current - infinite.toRealPosition(current) + item;
        if (candidate - current > n / 2 && candidate - n >= 0) {
            candidate -= n;
        } else if (current - candidate > n / 2 && candidate + n < infinite.getCount()) {
            candidate += n;
        }
        return candidate;
    }
}
