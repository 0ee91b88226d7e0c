/*
 * Fetches one purchase-history receipt for a member, chosen by date, sales memo and shop code, and
 * shows it or the error on a PurchaseHistoryReceiptFragment target. A single in-flight flag allows
 * only one fetch at a time. Volley callbacks that arrive while the inherited detached flag is set
 * are stored and replayed in onAttach.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.PurchaseHistoryApi;
import com.cyvetec.iloyalty.fragment.account.PurchaseHistoryReceiptFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryReceipt;

import java.util.Date;
import java.util.List;

public class DatedRetainFragment extends RetainFragment {

    /**
     * Receipt or error stored while detached; at most one of them is set, since only one fetch can
     * be outstanding.
     */
    private PurchaseHistoryReceipt pendingDated;
    private VolleyError pendingDatedError;
    private boolean datedInFlight;

    public DatedRetainFragment() {

    }

    /**
     * Finds or creates the single instance by class name. A new one goes in through replace on
     * android.R.id.content, which removes other fragments in that container.
     */
    public static DatedRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        DatedRetainFragment fragment = (DatedRetainFragment) fragmentManager.findFragmentByTag(
                DatedRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new DatedRetainFragment();
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, DatedRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, DatedRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(DatedRetainFragment.class.getSimpleName())) {
            keywords.add(DatedRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * Error path: showError on the target, which must be a PurchaseHistoryReceiptFragment, then
     * clears datedInFlight.
     */
    private void deliverError(VolleyError error) {
        PurchaseHistoryReceiptFragment fragment = (PurchaseHistoryReceiptFragment) getTargetFragment();
        fragment.showError(error);

        datedInFlight = false;
    }

    /**
     * Success path: showReceipt on the target, then clears datedInFlight.
     */
    private void deliverDated(PurchaseHistoryReceipt result) {
        PurchaseHistoryReceiptFragment fragment = (PurchaseHistoryReceiptFragment) getTargetFragment();
        fragment.showReceipt(result);

        datedInFlight = false;
    }

    /**
     * Delivers at once when attached and otherwise fills the matching pending slot.
     */
    private class DatedListener implements Response.ErrorListener, Response.Listener<PurchaseHistoryReceipt> {

        @Override
        public void onResponse(PurchaseHistoryReceipt result) {
            deliverDated(result);
        }

        public void deliverDated(PurchaseHistoryReceipt result) {
            if (!detached) {
                DatedRetainFragment.this.deliverDated(result);
            } else {
                pendingDated = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                DatedRetainFragment.this.deliverError(error);
            } else {
                pendingDatedError = error;
            }
        }
    }

    /**
     * Replays a stored error before a stored receipt and clears each slot so it is delivered only
     * once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingDatedError != null) {
            deliverError(pendingDatedError);
            pendingDatedError = null;
        }

        if (pendingDated != null) {
            deliverDated(pendingDated);
            pendingDated = null;
        }
    }

    /**
     * Does nothing while a fetch is outstanding; the flag is cleared only when the receipt or
     * error reaches the target.
     */
    public void requestDated(String memberId, Date purchaseDatetime, String salesMemo, String shopCode) {
        if (!datedInFlight) {
            datedInFlight = true;

            DatedListener listener = new DatedListener();
            PurchaseHistoryApi.getInstance().fetchPurchaseHistory(memberId, purchaseDatetime, salesMemo, shopCode, listener, listener);
        }
    }
}
