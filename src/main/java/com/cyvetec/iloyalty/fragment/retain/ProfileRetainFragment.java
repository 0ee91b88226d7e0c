/*
 * Loads three kinds of account data for a member, purchase history, GP rewards and the user
 * profile, and passes each result or error to a MyAccountFragment target. Each request has its own
 * in-flight flag, so the three can run together but none runs twice at once. Listeners check the
 * inherited detached flag when Volley calls back, delivering at once or storing the outcome, and
 * onAttach replays anything stored. Each outcome type has its own target callback.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.account.MyAccountFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.GPReward;
import com.cyvetec.iloyalty.pojo.PurchaseHistory;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class ProfileRetainFragment extends RetainFragment {

    /**
     * Purchase-history slots: outcome stored while detached, plus the flag that blocks a second
     * request.
     */
    private PurchaseHistory pendingPurchaseHistory;
    private VolleyError pendingPurchaseHistoryError;
    private boolean purchaseHistoryInFlight;

    /**
     * GP-reward slots, with the same rules as the purchase-history ones.
     */
    private GPReward pendingGpReward;
    private VolleyError pendingGpRewardError;
    private boolean gpRewardInFlight;

    /**
     * User-profile slots, with the same rules.
     */
    private UserProfile pendingUserProfile;
    private VolleyError pendingUserProfileError;
    private boolean userProfileInFlight;

    public ProfileRetainFragment() {

    }

    /**
     * Finds the instance by class name or adds a new one to main_retain_fragment without removing
     * others. The class name is recorded once in the keyword list and the target is replaced on
     * each call.
     */
    public static ProfileRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        ProfileRetainFragment fragment = (ProfileRetainFragment) fragmentManager.findFragmentByTag(
                ProfileRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new ProfileRetainFragment();

            // With the flag enabled a plain commit is used, which the support library rejects
            // after the activity's state is saved; otherwise commitAllowingStateLoss is used.
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ProfileRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ProfileRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(ProfileRetainFragment.class.getSimpleName())) {
            keywords.add(ProfileRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * This is the error path of the purchase-history request and clears only purchaseHistoryInFlight. The
     * target must be a MyAccountFragment or the cast throws.
     */
    private void deliverError(VolleyError error) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.showLoadError(error);

        purchaseHistoryInFlight = false;
    }

    /**
     * GP-reward success goes to onGpRewardsLoaded and frees only the GP-reward request.
     */
    private void deliverGpReward(GPReward result) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.onGpRewardsLoaded(result);

        gpRewardInFlight = false;
    }

    /**
     * Each result type goes to its own loaded method on the target.
     */
    private void deliverPurchaseHistory(PurchaseHistory result) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.onPurchaseHistoryLoaded(result);

        purchaseHistoryInFlight = false;
    }

    /**
     * Profile success goes to onAccountLoaded and frees only the profile request.
     */
    private void deliverUserProfile(UserProfile result) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.onAccountLoaded(result);

        userProfileInFlight = false;
    }

    /**
     * GP-reward errors go to showRequestError, not to showLoadError as purchase-history errors do.
     */
    private void deliverGpRewardError(VolleyError error) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.showRequestError(error);

        gpRewardInFlight = false;
    }

    /**
     * Profile errors go to hideProgressAndShowError and clear userProfileInFlight.
     */
    private void deliverUserProfileError(VolleyError error) {
        MyAccountFragment fragment = (MyAccountFragment) getTargetFragment();
        fragment.hideProgressAndShowError(error);

        userProfileInFlight = false;
    }

    public void requestPurchaseHistory(String memberId) {
        // Ignored while a purchase-history request is outstanding. Only deliverPurchaseHistory or
        // deliverError clears the flag, so while detached it stays set until onAttach.
        if (!purchaseHistoryInFlight) {
            purchaseHistoryInFlight = true;

            PurchaseHistoryListener listener = new PurchaseHistoryListener();
            MemberApi.getInstance().getPurchaseHistory(memberId, listener, listener);
        }
    }

    private class PurchaseHistoryListener implements Response.ErrorListener, Response.Listener<PurchaseHistory> {

        @Override
        public void onResponse(PurchaseHistory result) {
            deliverPurchaseHistory(result);
        }

        public void deliverPurchaseHistory(PurchaseHistory result) {
            if (!detached) {
                ProfileRetainFragment.this.deliverPurchaseHistory(result);
            } else {
                pendingPurchaseHistory = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ProfileRetainFragment.this.deliverError(error);
            } else {
                pendingPurchaseHistoryError = error;
            }
        }
    }

    /**
     * Ignored while a GP-reward request is outstanding; runs separately from the other two
     * requests.
     */
    public void requestGpReward(String memberId) {
        if (!gpRewardInFlight) {
            gpRewardInFlight = true;

            GpRewardListener listener = new GpRewardListener();
            MemberApi.getInstance().getGpReward(memberId, listener, listener);
        }
    }

    /**
     * Delivers at once or stores the outcome in the GP-reward slots, depending on the detached
     * flag.
     */
    private class GpRewardListener implements Response.ErrorListener, Response.Listener<GPReward> {

        @Override
        public void onResponse(GPReward result) {
            deliverGpReward(result);
        }

        public void deliverGpReward(GPReward result) {
            if (!detached) {
                ProfileRetainFragment.this.deliverGpReward(result);
            } else {
                pendingGpReward = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ProfileRetainFragment.this.deliverGpRewardError(error);
            } else {
                pendingGpRewardError = error;
            }
        }
    }

    /**
     * Ignored while a profile request is outstanding; the flag clears only when the outcome
     * reaches the target.
     */
    public void requestUserProfile(String memberId) {
        if (!userProfileInFlight) {
            userProfileInFlight = true;

            UserProfileListener listener = new UserProfileListener();
            MemberApi.getInstance().getProfile(memberId, listener, listener);
        }
    }

    private class UserProfileListener implements Response.ErrorListener, Response.Listener<UserProfile> {

        @Override
        public void onResponse(UserProfile result) {
            deliverUserProfile(result);
        }

        /**
         * The result is logged before the detached check, so it is logged even when it is only
         * stored. On replay, onAttach calls the outer method directly and this log line does not
         * run.
         */
        public void deliverUserProfile(UserProfile result) {
            Logger.log("userProfile fdlskjflds " + result);

            if (!detached) {
                ProfileRetainFragment.this.deliverUserProfile(result);
            } else {
                pendingUserProfile = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ProfileRetainFragment.this.deliverUserProfileError(error);
            } else {
                pendingUserProfileError = error;
            }
        }
    }

    /**
     * Replays each stored outcome after super.onAttach: purchase-history error then result,
     * GP-reward result then error, and profile result then error. Each slot is cleared after
     * delivery so nothing is replayed twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingPurchaseHistoryError != null) {
            deliverError(pendingPurchaseHistoryError);
            pendingPurchaseHistoryError = null;
        }

        if (pendingPurchaseHistory != null) {
            deliverPurchaseHistory(pendingPurchaseHistory);
            pendingPurchaseHistory = null;
        }

        if (pendingGpReward != null) {
            deliverGpReward(pendingGpReward);
            pendingGpReward = null;
        }

        if (pendingGpRewardError != null) {
            deliverGpRewardError(pendingGpRewardError);
            pendingGpRewardError = null;
        }

        if (pendingUserProfile != null) {
            deliverUserProfile(pendingUserProfile);
            pendingUserProfile = null;
        }

        if (pendingUserProfileError != null) {
            deliverUserProfileError(pendingUserProfileError);
            pendingUserProfileError = null;
        }
    }
}
