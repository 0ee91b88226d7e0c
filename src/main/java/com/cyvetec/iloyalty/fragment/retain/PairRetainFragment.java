package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.PromotionApi;
import com.cyvetec.iloyalty.fragment.detail.QuestionFragment;
import com.cyvetec.iloyalty.fragment.map.StoreDetailFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.DeliveryInfo;

import java.util.List;

/**
 * Serves two different targets. The answer request delivers to a QuestionFragment and the redeem
 * request to a StoreDetailFragment. Only the request matching the current target's type may be
 * used, or the cast throws.
 */
public class PairRetainFragment extends RetainFragment {

    private ApiResponse pendingPairVersion;
    private VolleyError pendingPairError;
    private boolean pairInFlight;

    private DeliveryInfo pendingPairDetail;
    private VolleyError pendingPairDetailError;
    private boolean pairDetailInFlight;

    public PairRetainFragment() {

    }

    public static PairRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        PairRetainFragment fragment = (PairRetainFragment) fragmentManager.findFragmentByTag(
                PairRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new PairRetainFragment();
            // replace removes other fragments in android.R.id.content. commit throws once the
            // state is saved; commitAllowingStateLoss does not, but the change may be lost on
            // restore.
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, PairRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, PairRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(PairRetainFragment.class.getSimpleName())) {
            keywords.add(PairRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * This is the error path of the answer request and clears only pairInFlight.
     */
    private void deliverError(VolleyError error) {
        com.cyvetec.iloyalty.fragment.detail.QuestionFragment fragment = (com.cyvetec.iloyalty.fragment.detail.QuestionFragment) getTargetFragment();
        fragment.onError(error);

        pairInFlight = false;
    }

    private void deliverPairDetail(DeliveryInfo result) {
        StoreDetailFragment fragment = (StoreDetailFragment) getTargetFragment();
        fragment.onPickupResult(result);

        pairDetailInFlight = false;
    }

    private void deliverPairVersion(ApiResponse result) {
        QuestionFragment fragment = (QuestionFragment) getTargetFragment();
        fragment.onAnswerSubmitted(result);

        pairInFlight = false;
    }

    private class PairDetailListener implements Response.ErrorListener, Response.Listener<DeliveryInfo> {

        @Override
        public void onResponse(DeliveryInfo result) {
            deliverPairDetail(result);
        }

        public void deliverPairDetail(DeliveryInfo result) {
            // Not delivered while detached; onAttach replays the stored value.
            if (!detached) {
                PairRetainFragment.this.deliverPairDetail(result);
            } else {
                pendingPairDetail = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                PairRetainFragment.this.deliverPairDetailError(error);
            } else {
                pendingPairDetailError = error;
            }
        }
    }

    public void requestPairDetail(String username, String objId, String timestamp) {
        // Ignored while a redeem request is outstanding. Only deliverPairDetail or
        // deliverPairDetailError clears pairDetailInFlight.
        if (!pairDetailInFlight) {
            pairDetailInFlight = true;

            PairDetailListener listener = new PairDetailListener();
            PromotionApi.getInstance().redeemAtShop(username, objId, timestamp, listener, listener);
        }
    }

    private void deliverPairDetailError(VolleyError error) {
        StoreDetailFragment fragment = (StoreDetailFragment) getTargetFragment();
        fragment.onRequestError(error);

        pairDetailInFlight = false;
    }

    private class PairVersionListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onResponse(ApiResponse result) {
            deliverPairVersion(result);
        }

        public void deliverPairVersion(ApiResponse result) {
            if (!detached) {
                PairRetainFragment.this.deliverPairVersion(result);
            } else {
                pendingPairVersion = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                PairRetainFragment.this.deliverError(error);
            } else {
                pendingPairError = error;
            }
        }
    }

    public void requestPair(String objId, String promoId, String questionId, String optionId) {
        // Answer submission has the same guard with its own flag, so one request of each kind can
        // be outstanding.
        if (!pairInFlight) {
            pairInFlight = true;

            PairVersionListener listener = new PairVersionListener();
            PromotionApi.getInstance().submitAnswer(objId, promoId, questionId, optionId, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Each stored value is replayed and then cleared, so the next attach does not repeat it.
        super.onAttach(activity);

        if (pendingPairError != null) {
            deliverError(pendingPairError);
            pendingPairError = null;
        }

        if (pendingPairVersion != null) {
            deliverPairVersion(pendingPairVersion);
            pendingPairVersion = null;
        }

        if (pendingPairDetail != null) {
            deliverPairDetail(pendingPairDetail);
            pendingPairDetail = null;
        }

        if (pendingPairDetailError != null) {
            deliverPairDetailError(pendingPairDetailError);
            pendingPairDetailError = null;
        }
    }
}
