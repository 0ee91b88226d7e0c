/*
 * Sends a password reset request for a member id and email, and reports the ApiResponse or
 * VolleyError to a ForgetPasswordFragment target. attachTo returns the one instance tagged with
 * the class name, adding it if absent, and resets its target on each call. submit allows one
 * request at a time. ResultListener shows the outcome at once, or stores it while detached so
 * onAttach can show it later.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.account.ForgetPasswordFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;

import java.util.List;

public class CredentialsRetainFragment extends RetainFragment {
    private ApiResponse pendingResult;
    private VolleyError pendingError;
    /**
     * Cleared only by showError or showResult, so a submit made while an outcome is still pending
     * is ignored.
     */
    private boolean inProgress;

    public static CredentialsRetainFragment attachTo(FragmentManager fm, Fragment target) {
        CredentialsRetainFragment frag = (CredentialsRetainFragment)fm.findFragmentByTag(CredentialsRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new CredentialsRetainFragment();

            // The flag picks the commit call; commitAllowingStateLoss still succeeds after the
            // host has saved its state.
            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(android.R.id.content, frag, CredentialsRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(android.R.id.content, frag, CredentialsRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        List<String> keywords = AppState.getInstance().getKeywords();
        // The name is added only once; a second attachTo leaves the list unchanged.
        if (!keywords.contains(CredentialsRetainFragment.class.getSimpleName())) keywords.add(CredentialsRetainFragment.class.getSimpleName());

        // The target is replaced on every attachTo, so a pending outcome reaches whichever
        // ForgetPasswordFragment attached last, not necessarily the one that called submit.
        frag.setTargetFragment(target, -1);
        return frag;
    }

    private void showError(VolleyError error) {
        ((ForgetPasswordFragment)getTargetFragment()).showError(error);
        inProgress = false;
    }

    private void showResult(ApiResponse result) {
        ((ForgetPasswordFragment)getTargetFragment()).onResetResponse(result);
        inProgress = false;
    }

    public void submit(CharSequence memberId, CharSequence email) {
        if (!inProgress) {
            inProgress = true;
            ResultListener listener = new ResultListener();
            MemberApi.getInstance().resetPassword(memberId, email, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Errors are replayed first, then results; each pending field is nulled after delivery so
        // it is shown only once.
        if (pendingError != null) {
            showError(pendingError);
            pendingError = null;
        }

        if (pendingResult != null) {
            showResult(pendingResult);
            pendingResult = null;
        }
    }

    private class ResultListener implements Response.ErrorListener, Response.Listener<ApiResponse> {
        @Override
        public void onResponse(ApiResponse response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // While detached, the outcome is kept so onAttach can hand it over once a host is attached again.
            if (!detached) showError(error);
            else pendingError = error;
        }

        public void onResult(ApiResponse result) {
            if (!detached) showResult(result);
            else pendingResult = result;
        }
    }
}
