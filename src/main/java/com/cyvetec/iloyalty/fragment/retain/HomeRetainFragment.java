/*
 * Finds or adds a tagged fragment in the content container, records its class name once in the
 * app's keyword list and sets the given target. Unlike the other retain fragments here, it sends
 * no requests and stores no outcomes.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.helper.FlagStore;

import java.util.List;

public class HomeRetainFragment extends RetainFragment {
    public static HomeRetainFragment attachTo(FragmentManager fm, Fragment target) {
        HomeRetainFragment frag = (HomeRetainFragment)fm.findFragmentByTag(HomeRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new HomeRetainFragment();

            // When the flag is off, commitAllowingStateLoss lets the add go through even after the
            // host's state is saved.
            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(android.R.id.content, frag, HomeRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(android.R.id.content, frag, HomeRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(HomeRetainFragment.class.getSimpleName())) keywords.add(HomeRetainFragment.class.getSimpleName());

        frag.setTargetFragment(target, -1);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
