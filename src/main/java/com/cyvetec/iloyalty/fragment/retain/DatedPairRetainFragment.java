/*
 * Runs one purchase-history item request for a member, chosen by date, sales memo and shop code,
 * and hands the record or the error to a PurchaseHistoryRecordFragment target. One flag blocks a
 * second request until an outcome is delivered. While the inherited detached flag is set, the
 * listener stores the outcome instead, and onAttach replays it.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.purchasehistory.PurchaseHistoryRecordFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecord;

import java.util.Date;
import java.util.List;

public class DatedPairRetainFragment extends RetainFragment {

    /**
     * Outcome stored while detached; only one can be pending because datedPairInFlight blocks new
     * requests until delivery.
     */
    private PurchaseHistoryRecord pendingDatedPair;
    private VolleyError pendingDatedPairError;
    private boolean datedPairInFlight;

    public DatedPairRetainFragment() {

    }

    /**
     * Reuses the instance found under the class's simple name. A new one is put in with replace on
     * android.R.id.content, which removes any other fragments added to that container first.
     */
    public static DatedPairRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        DatedPairRetainFragment fragment = (DatedPairRetainFragment) fragmentManager.findFragmentByTag(
                DatedPairRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new DatedPairRetainFragment();
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, DatedPairRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, DatedPairRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(DatedPairRetainFragment.class.getSimpleName())) {
            keywords.add(DatedPairRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * Error path: calls onRecordsError on the target, which must be a
     * PurchaseHistoryRecordFragment, then allows a new request.
     */
    private void deliverError(VolleyError error) {
        PurchaseHistoryRecordFragment fragment = (PurchaseHistoryRecordFragment) getTargetFragment();
        fragment.onRecordsError(error);

        datedPairInFlight = false;
    }

    /**
     * Success path: calls onRecordsLoaded on the target and clears the in-flight flag.
     */
    private void deliverDatedPair(PurchaseHistoryRecord result) {
        PurchaseHistoryRecordFragment fragment = (PurchaseHistoryRecordFragment) getTargetFragment();
        fragment.onRecordsLoaded(result);

        datedPairInFlight = false;
    }

    /**
     * Chooses between immediate delivery and storage by the detached flag at the moment Volley
     * calls back.
     */
    private class DatedPairListener implements Response.ErrorListener, Response.Listener<PurchaseHistoryRecord> {

        @Override
        public void onResponse(PurchaseHistoryRecord result) {
            deliverDatedPair(result);
        }

        public void deliverDatedPair(PurchaseHistoryRecord result) {
            if (!detached) {
                DatedPairRetainFragment.this.deliverDatedPair(result);
            } else {
                pendingDatedPair = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                DatedPairRetainFragment.this.deliverError(error);
            } else {
                pendingDatedPairError = error;
            }
        }
    }

    /**
     * Ignored while a request is outstanding. The flag is cleared only by deliverDatedPair or
     * deliverError, so a call made while detached with a stored outcome is ignored until onAttach.
     */
    public void requestDatedPair(String memberId, Date purchaseDatetime, String salesMemo, String shopCode) {
        if (!datedPairInFlight) {
            datedPairInFlight = true;

            DatedPairListener listener = new DatedPairListener();
            MemberApi.getInstance().getPurchaseHistoryItem(memberId, purchaseDatetime, salesMemo, shopCode, listener, listener);
        }
    }

    /**
     * Replays the stored result before any stored error, clearing each slot after delivery so a
     * later attach does not repeat it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingDatedPair != null) {
            deliverDatedPair(pendingDatedPair);
            pendingDatedPair = null;
        }

        if (pendingDatedPairError != null) {
            deliverError(pendingDatedPairError);
            pendingDatedPairError = null;
        }
    }
}
