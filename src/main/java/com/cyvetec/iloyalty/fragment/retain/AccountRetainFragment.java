/*
 * Runs a member login request from a fragment that outlives its host, and hands the MemberLogin or
 * VolleyError to a LoginFragment target. attachTo finds or adds the one tagged instance and points
 * it at the current target. login sends at most one request at a time through MemberApi. An
 * AccountListener then shows the outcome right away or, while detached, parks it in a pending
 * field that onAttach replays.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.changepassword.LoginFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.MemberLogin;

import java.util.List;

public class AccountRetainFragment extends RetainFragment {
    /**
     * pendingAccount and pendingError hold an outcome that arrived while detached; onAttach
     * delivers each and then nulls it.
     */
    private MemberLogin pendingAccount;
    private VolleyError pendingError;
    /**
     * Stays true from login until an outcome is shown, including while one waits in a pending
     * field, so login calls made in that time are dropped.
     */
    private boolean inProgress;

    public static AccountRetainFragment attachTo(FragmentManager fm, Fragment target) {
        // Reusing the instance tagged with the class's simple name lets repeated calls share one
        // request and its state.
        AccountRetainFragment frag = (AccountRetainFragment)fm.findFragmentByTag(AccountRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new AccountRetainFragment();

            // commitAllowingStateLoss is used when the flag is off, and it does not throw if the
            // host's state was already saved.
            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(android.R.id.content, frag, AccountRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(android.R.id.content, frag, AccountRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(AccountRetainFragment.class.getSimpleName())) keywords.add(AccountRetainFragment.class.getSimpleName());

        // Runs on every call, so outcomes go to the most recently passed target; -1 is the request
        // code.
        frag.setTargetFragment(target, -1);
        return frag;
    }

    private void showError(VolleyError error) {
        ((LoginFragment)getTargetFragment()).handleError(error);
        inProgress = false;
    }

    private void showAccount(MemberLogin account) {
        ((LoginFragment)getTargetFragment()).handleLoginResponse(account);
        inProgress = false;
    }

    public void login(CharSequence loginName, CharSequence password) {
        if (!inProgress) {
            inProgress = true;
            AccountListener listener = new AccountListener();
            MemberApi.getInstance().login(loginName, password, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An error is delivered before a stored account.
        if (pendingError != null) {
            showError(pendingError);
            pendingError = null;
        }

        if (pendingAccount != null) {
            showAccount(pendingAccount);
            pendingAccount = null;
        }
    }

    private class AccountListener implements Response.ErrorListener, Response.Listener<MemberLogin> {
        @Override
        public void onResponse(MemberLogin response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // While detached, the outcome is kept so onAttach can deliver it after a re-attach.
            if (!detached) showError(error);
            else pendingError = error;
        }

        public void onResult(MemberLogin result) {
            if (!detached) showAccount(result);
            else pendingAccount = result;
        }
    }
}
