/*
 * Attaches a single retained fragment instance and forwards section-content requests for a member
 * to MemberPersonApi, passing the caller's PromotionResponseListener as both the success and the
 * error listener. Nothing is stored or replayed here; callers read the inherited detached flag
 * through isRetainDetached.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberPersonApi;
import com.cyvetec.iloyalty.fragment.content.PromotionFragment.PromotionResponseListener;
import com.cyvetec.iloyalty.helper.FlagStore;

import java.util.List;

public class IndexedRetainFragment extends RetainFragment {

    public IndexedRetainFragment() {

    }

    /**
     * Finds or creates the instance by class name. A new one goes in through replace on
     * android.R.id.content, which removes other fragments in that container.
     */
    public static IndexedRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        IndexedRetainFragment fragment = (IndexedRetainFragment) fragmentManager.findFragmentByTag(
                IndexedRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new IndexedRetainFragment();
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, IndexedRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, IndexedRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(IndexedRetainFragment.class.getSimpleName())) {
            keywords.add(IndexedRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * No in-flight guard, so every call starts a new request, and the outcome goes straight to the
     * supplied listener whether or not this fragment is detached.
     */
    public void requestIndexed(PromotionResponseListener listener, String memberId, int sectionId) {
        MemberPersonApi.getInstance().fetchPersonContentBySection(memberId, sectionId, listener, listener);
    }

    /**
     * Exposes the inherited detached flag, since requestIndexed leaves any detached handling to
     * the caller's listener.
     */
    public boolean isRetainDetached() {
        return detached;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
