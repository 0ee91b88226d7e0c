/*
 * Runs two member requests for a target EditProfileFragment from a retained fragment: a password
 * change tracked by loadingPending and a profile update tracked by loading. Each request has its
 * own listener, its own pair of parked fields and its own target callbacks. These are
 * onSubmitSuccess and onSubmitError for the password change, and onVerifyResponse and
 * onChangeError for the profile update. While detached, listeners park outcomes, and onAttach
 * replays them. Each flag is released only when its outcome reaches the target, so the two
 * requests can overlap but neither can repeat while its own outcome is pending.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.editprofile.EditProfileFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

public class RegisterRetainFragment extends RetainFragment {
    private ApiResponse result;
    private VolleyError error;

    private ApiResponse pending;
    private VolleyError pendingError;

    private boolean loading;
    private boolean loadingPending;

    /**
     * Finds or creates the instance in android.R.id.content, choosing commit or
     * commitAllowingStateLoss from the FlagStore flag, and records the class name once in the
     * AppState keyword list.
     */
    public static RegisterRetainFragment obtain(FragmentManager fm, Fragment target) {
        RegisterRetainFragment fragment = (RegisterRetainFragment) fm.findFragmentByTag(
                RegisterRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new RegisterRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, RegisterRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, RegisterRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        List<String> list = AppState.getInstance().getKeywords();
        if (!list.contains(RegisterRetainFragment.class.getSimpleName())) {
            list.add(RegisterRetainFragment.class.getSimpleName());
        }

        // Set on every call, not only on creation, so after the caller is recreated the deliveries
        // reach its new instance. The request code -1 is never read in this class.
        fragment.setTargetFragment(target, -1);

        return fragment;
    }

    private class ResultListener implements Response.Listener<ApiResponse>, Response.ErrorListener {

        @Override
        public void onResponse(ApiResponse response) {
            handleResult(response);
        }

        public void handleResult(ApiResponse response) {
            if (!detached) {
                deliverResult(response);
            } else {
                // Parked until onAttach. loading stays set meanwhile, so requestWithBirth ignores
                // calls made in the gap.
                result = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverError(error);
            } else {
                RegisterRetainFragment.this.error = error;
            }
        }
    }

    /**
     * obtain must have set a target that is an EditProfileFragment, or this cast fails. The flag
     * is released after the callback returns.
     */
    private void deliverError(VolleyError error) {
        ((EditProfileFragment) getTargetFragment()).onChangeError(error);
        loading = false;
    }

    private void deliverResult(ApiResponse response) {
        ((EditProfileFragment) getTargetFragment()).onVerifyResponse(response);
        loading = false;
    }

    private class PendingListener implements Response.Listener<ApiResponse>, Response.ErrorListener {

        @Override
        public void onResponse(ApiResponse response) {
            handleResult(response);
        }

        /**
         * Handles the password change outcome and parks it in pending and pendingError rather than
         * result and error.
         */
        public void handleResult(ApiResponse response) {
            if (!detached) {
                deliverPendingResult(response);
            } else {
                pending = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverPendingError(error);
            } else {
                pendingError = error;
            }
        }
    }

    /**
     * Releases loadingPending only after onSubmitError returns, so a request call made inside that
     * callback is ignored.
     */
    private void deliverPendingError(VolleyError error) {
        ((EditProfileFragment) getTargetFragment()).onSubmitError(error);
        loadingPending = false;
    }

    private void deliverPendingResult(ApiResponse response) {
        ((EditProfileFragment) getTargetFragment()).onSubmitSuccess(response);
        loadingPending = false;
    }

    /**
     * A call made while a password change is in flight is dropped with no callback. The separate
     * flag lets it overlap a profile update.
     */
    public void request(String memberId, CharSequence oldPassword, CharSequence newPassword, CharSequence confirmPassword) {
        if (!loadingPending) {
            loadingPending = true;

            PendingListener listener = new PendingListener();
            MemberApi.getInstance()
                    .changePassword(memberId, oldPassword, newPassword, confirmPassword, listener, listener);
        }
    }
    public void requestWithBirth(String memberId, CharSequence firstName, CharSequence lastName, CharSequence mobile,
                                 CharSequence email, String skinTypeCode, String genderCode, String location, CharSequence city, String monthCode, String yearCode,
                                 String smsCode) {
        // Written before the loading check, so even dropped calls produce this log line.
        Logger.log("monthOfBirth "+monthCode+" "+yearCode);
        // Starts updateProfile only when no profile update is in flight; otherwise every argument
        // is discarded.
        if (!loading) {
            loading = true;

            ResultListener listener = new ResultListener();
            MemberApi.getInstance()
                    .updateProfile(memberId, firstName, lastName, mobile,
                            email, skinTypeCode, genderCode, location, city, monthCode, yearCode,
                            smsCode, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The profile update outcome is replayed before the password change outcome, and error
        // before success in each; every field is cleared after delivery.
        if (error != null) {
            deliverError(error);
            error = null;
        }

        if (result != null) {
            deliverResult(result);
            result = null;
        }

        if (pendingError != null) {
            deliverPendingError(pendingError);
            pendingError = null;
        }

        if (pending != null) {
            deliverPendingResult(pending);
            pending = null;
        }
    }
}
