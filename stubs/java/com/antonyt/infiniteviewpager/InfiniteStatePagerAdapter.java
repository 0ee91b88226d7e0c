// Stand-in for antonyt InfiniteViewPager's InfiniteStatePagerAdapter: wraps a real pager adapter and
// reports LOOPS times its page count, so an InfiniteViewPager can start in the middle and swipe past the
// last page back to the first. Virtual positions are handed unchanged to the wrapped adapter (whose
// getItem reduces them modulo its count); with fewer than two real pages nothing is repeated.
package com.antonyt.infiniteviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteStatePagerAdapter extends PagerAdapter {

    /** How many times the real pages are repeated. */
    public static final int LOOPS = 1000;

    private final FragmentManager fragmentManager;
    private final PagerAdapter adapter;

    public InfiniteStatePagerAdapter(FragmentManager fm, PagerAdapter adapter) {
        this.fragmentManager = fm;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                InfiniteStatePagerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /** Whether pages repeat (two or more real pages). */
    public boolean isLooping() {
        return getRealCount() >= 2;
    }

    /** The real page index of a virtual position. */
    public int toRealPosition(int position) {
        int n = getRealCount();
        if (n <= 0) {
            return position;
        }
        int r = position % n;
        return r < 0 ? r + n : r;
    }

    /** The virtual position a pager starts at: the first real page in the middle of the range. */
    public int getStartPosition() {
        return isLooping() ? getRealCount() * (LOOPS / 2) : 0;
    }

    @Override
    public int getCount() {
        int n = getRealCount();
        return n >= 2 ? n * LOOPS : n;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
