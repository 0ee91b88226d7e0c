// Stand-in for antonyt InfiniteViewPager's AndroidFragmentStatePagerAdapter: a fragment-per-page adapter
// on the support FragmentManager that keeps pages and their saved state by position in sparse maps, so it
// also works with the very large positions an InfiniteStatePagerAdapter hands it (getItem receives those
// positions unchanged; callers reduce them modulo their own count).
package com.antonyt.infiniteviewpager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class AndroidFragmentStatePagerAdapter extends PagerAdapter {

    private static final String KEY_POSITIONS = "positions";
    private static final String KEY_STATES = "states";
    private static final String KEY_FRAGMENT_PREFIX = "f";

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public AndroidFragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment for a position (a new instance each time it is called). */
    public abstract Fragment getItem(int position);

    /** The fragment currently alive at a position, or null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment existing = fragments.get(position);
        if (existing != null) {
            return existing;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        Fragment.SavedState state = savedStates.get(position);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.put(position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment.SavedState state = fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null;
        if (state != null) {
            savedStates.put(position, state);
        } else {
            savedStates.remove(position);
        }
        fragments.remove(position);
        if (fragment == primaryItem) {
            primaryItem = null;
        }
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        int n = savedStates.size();
        int[] positions = new int[n];
        Parcelable[] states = new Parcelable[n];
        for (int i = 0; i < n; i++) {
            positions[i] = savedStates.keyAt(i);
            states[i] = savedStates.valueAt(i);
        }
        state.putIntArray(KEY_POSITIONS, positions);
        state.putParcelableArray(KEY_STATES, states);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f != null && f.isAdded()) {
                fragmentManager.putFragment(state, KEY_FRAGMENT_PREFIX + fragments.keyAt(i), f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        savedStates.clear();
        fragments.clear();
        int[] positions = bundle.getIntArray(KEY_POSITIONS);
        Parcelable[] states = bundle.getParcelableArray(KEY_STATES);
        if (positions != null && states != null) {
            for (int i = 0; i < Math.min(positions.length, states.length); i++) {
                if (states[i] instanceof Fragment.SavedState) {
                    savedStates.put(positions[i], (Fragment.SavedState) states[i]);
                }
            }
        }
        for (String key : bundle.keySet()) {
            if (!key.startsWith(KEY_FRAGMENT_PREFIX)) {
                continue;
            }
            int position;
            try {
                position = Integer.parseInt(key.substring(KEY_FRAGMENT_PREFIX.length()));
            } catch (NumberFormatException e) {
                continue;
            }
            Fragment f = fragmentManager.getFragment(bundle, key);
            if (f != null) {
                f.setMenuVisibility(false);
                fragments.put(position, f);
            }
        }
    }
}
