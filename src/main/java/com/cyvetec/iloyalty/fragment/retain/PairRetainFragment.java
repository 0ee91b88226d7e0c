/*
 * Runs two separate promotion requests, submitting question answers and redeeming at a shop, and
 * sends each outcome to a different kind of target. Answer outcomes go to a QuestionFragment and
 * redeem outcomes to a StoreDetailFragment, so the target set by the latest attachTo must match
 * the request that was started. Each request has its own in-flight flag and pending slots.
 * Callbacks that arrive while the inherited detached flag is set are stored and replayed in
 * onAttach.
 */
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

public class PairRetainFragment extends RetainFragment {

    /**
     * Answer outcome stored while detached; answerInFlight keeps it to one pending outcome.
     */
    private ApiResponse pendingAnswer;
    private VolleyError pendingAnswerError;
    private boolean answerInFlight;

    /**
     * Redeem outcome stored while detached, guarded in the same way by redeemInFlight.
     */
    private DeliveryInfo pendingRedeem;
    private VolleyError pendingRedeemError;
    private boolean redeemInFlight;

    public PairRetainFragment() {

    }

    /**
     * Finds or creates the single instance by class name. A new one goes in through replace on
     * android.R.id.content, which removes other fragments in that container; every call sets a new
     * target.
     */
    public static PairRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        PairRetainFragment fragment = (PairRetainFragment) fragmentManager.findFragmentByTag(
                PairRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new PairRetainFragment();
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
     * This is the error path of the answer request and clears only answerInFlight.
     */
    private void deliverError(VolleyError error) {
        // Fails with a ClassCastException if the current target is not a QuestionFragment.
        com.cyvetec.iloyalty.fragment.detail.QuestionFragment fragment = (com.cyvetec.iloyalty.fragment.detail.QuestionFragment) getTargetFragment();
        fragment.onError(error);

        answerInFlight = false;
    }

    /**
     * Redeem success goes to onPickupResult, so the target must be a StoreDetailFragment at
     * delivery time.
     */
    private void deliverRedeem(DeliveryInfo result) {
        StoreDetailFragment fragment = (StoreDetailFragment) getTargetFragment();
        fragment.onPickupResult(result);

        redeemInFlight = false;
    }

    /**
     * Answer success goes to onAnswerSubmitted and clears answerInFlight only.
     */
    private void deliverAnswer(ApiResponse result) {
        QuestionFragment fragment = (QuestionFragment) getTargetFragment();
        fragment.onAnswerSubmitted(result);

        answerInFlight = false;
    }

    /**
     * Routes by the detached flag: immediate delivery to the store target, or storage in the
     * redeem slots.
     */
    private class RedeemListener implements Response.ErrorListener, Response.Listener<DeliveryInfo> {

        @Override
        public void onResponse(DeliveryInfo result) {
            deliverRedeem(result);
        }

        public void deliverRedeem(DeliveryInfo result) {
            if (!detached) {
                PairRetainFragment.this.deliverRedeem(result);
            } else {
                pendingRedeem = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                PairRetainFragment.this.deliverRedeemError(error);
            } else {
                pendingRedeemError = error;
            }
        }
    }

    public void requestRedeemAtShop(String memberId, String promotionId, String shopId) {
        // Ignored while a redeem request is outstanding. Only deliverRedeem or
        // deliverRedeemError clears redeemInFlight.
        if (!redeemInFlight) {
            redeemInFlight = true;

            RedeemListener listener = new RedeemListener();
            PromotionApi.getInstance().redeemAtShop(memberId, promotionId, shopId, listener, listener);
        }
    }

    /**
     * Redeem error goes to onRequestError on the StoreDetailFragment target and frees the redeem
     * request.
     */
    private void deliverRedeemError(VolleyError error) {
        StoreDetailFragment fragment = (StoreDetailFragment) getTargetFragment();
        fragment.onRequestError(error);

        redeemInFlight = false;
    }

    /**
     * Same pattern as RedeemListener, for the answer slots and the QuestionFragment target.
     */
    private class AnswerListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onResponse(ApiResponse result) {
            deliverAnswer(result);
        }

        public void deliverAnswer(ApiResponse result) {
            if (!detached) {
                PairRetainFragment.this.deliverAnswer(result);
            } else {
                pendingAnswer = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                PairRetainFragment.this.deliverError(error);
            } else {
                pendingAnswerError = error;
            }
        }
    }

    /**
     * Ignored while an answer is outstanding; the flag is cleared only by deliverAnswer or
     * deliverError.
     */
    public void submitAnswer(String memberId, String promotionId, String sectionAnswers, String answers) {
        if (!answerInFlight) {
            answerInFlight = true;

            AnswerListener listener = new AnswerListener();
            PromotionApi.getInstance().submitAnswer(memberId, promotionId, sectionAnswers, answers, listener, listener);
        }
    }

    /**
     * Replays answer error, answer result, redeem result and redeem error in that order, clearing
     * each slot. A stored outcome still goes to the target type its request expects, so the target
     * at attach time must match.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingAnswerError != null) {
            deliverError(pendingAnswerError);
            pendingAnswerError = null;
        }

        if (pendingAnswer != null) {
            deliverAnswer(pendingAnswer);
            pendingAnswer = null;
        }

        if (pendingRedeem != null) {
            deliverRedeem(pendingRedeem);
            pendingRedeem = null;
        }

        if (pendingRedeemError != null) {
            deliverRedeemError(pendingRedeemError);
            pendingRedeemError = null;
        }
    }
}
