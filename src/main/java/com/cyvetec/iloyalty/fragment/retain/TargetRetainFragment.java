/*
 * Sends MemberApi.changePassword from a retained fragment and hands the ApiResponse or error to a
 * target ChangePasswordFragment through onChangeSuccess or onChangeError. request starts a call
 * only while loading is clear. The listener delivers at once while attached and otherwise parks
 * the outcome in result or error. onAttach replays the parked outcome, error first, and clears it.
 * loading is released only on delivery, so a parked outcome blocks a new change until the next
 * attach.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.changepassword.ChangePasswordFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;

import java.util.List;

public class TargetRetainFragment extends RetainFragment {
    private ApiResponse result;
    private VolleyError error;

    private boolean loading;

    /**
     * Finds or creates the instance in android.R.id.content, records the class name once in the
     * AppState keyword list, and retargets on every call so the caller's current instance gets the
     * outcome.
     */
    public static TargetRetainFragment obtain(FragmentManager fm, Fragment target) {
        TargetRetainFragment fragment = (TargetRetainFragment) fm.findFragmentByTag(
                TargetRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new TargetRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, TargetRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, TargetRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        List<String> list = AppState.getInstance().getKeywords();
        if (!list.contains(TargetRetainFragment.class.getSimpleName())) {
            list.add(TargetRetainFragment.class.getSimpleName());
        }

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
                // Parked until onAttach, and loading stays set, so request refuses new calls in
                // the gap.
                result = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverError(error);
            } else {
                TargetRetainFragment.this.error = error;
            }
        }
    }

    /**
     * The target must be a ChangePasswordFragment or the cast fails. loading is cleared after the
     * callback returns.
     */
    private void deliverError(VolleyError error) {
        ((ChangePasswordFragment) getTargetFragment()).onChangeError(error);
        loading = false;
    }

    private void deliverResult(ApiResponse response) {
        ((ChangePasswordFragment) getTargetFragment()).onChangeSuccess(response);
        loading = false;
    }

    /**
     * While a change is in flight, further calls are dropped with no callback, their passwords
     * included.
     */
    public void request(String memberId, CharSequence oldPassword, CharSequence newPassword, CharSequence confirmPassword) {
        if (!loading) {
            loading = true;

            ResultListener listener = new ResultListener();
            MemberApi.getInstance()
                    .changePassword(memberId, oldPassword, newPassword, confirmPassword, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The error is replayed before the result, and each field is cleared so it is delivered
        // once.
        if (error != null) {
            deliverError(error);
            error = null;
        }

        if (result != null) {
            deliverResult(result);
            result = null;
        }
    }
}
