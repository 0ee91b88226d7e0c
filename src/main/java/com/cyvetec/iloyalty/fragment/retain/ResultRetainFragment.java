/*
 * Sends MemberApi.login with a username and password from a retained fragment and hands the
 * MemberLogin or error to a target EditProfilePasswordInputFragment through onPasswordVerified or
 * onPasswordError. request starts a call only while loading is clear. The listener delivers at
 * once while attached and otherwise parks the outcome for onAttach to replay and clear. loading is
 * released only on delivery, so a parked outcome blocks a new login until the next attach.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.editprofile.EditProfilePasswordInputFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.MemberLogin;

import java.util.List;

public class ResultRetainFragment extends RetainFragment {
    private MemberLogin result;
    private VolleyError error;

    private boolean loading;

    /**
     * Finds or creates the instance in android.R.id.content, records the class name once in the
     * AppState keyword list, and retargets on every call so a recreated caller receives the
     * outcome.
     */
    public static ResultRetainFragment obtain(FragmentManager fm, Fragment target) {
        ResultRetainFragment fragment = (ResultRetainFragment) fm.findFragmentByTag(
                ResultRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new ResultRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, ResultRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, ResultRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        List<String> list = AppState.getInstance().getKeywords();
        if (!list.contains(ResultRetainFragment.class.getSimpleName())) {
            list.add(ResultRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);

        return fragment;
    }

    private class ResultListener implements Response.Listener<MemberLogin>, Response.ErrorListener {

        @Override
        public void onResponse(MemberLogin response) {
            handleResult(response);
        }

        public void handleResult(MemberLogin response) {
            if (!detached) {
                deliverResult(response);
            } else {
                // Parked until onAttach; a later request is refused meanwhile because loading is
                // still set.
                result = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverError(error);
            } else {
                ResultRetainFragment.this.error = error;
            }
        }
    }

    /**
     * The target must be an EditProfilePasswordInputFragment. loading is cleared after
     * onPasswordError returns.
     */
    private void deliverError(VolleyError error) {
        ((EditProfilePasswordInputFragment) getTargetFragment()).onPasswordError(error);
        loading = false;
    }

    private void deliverResult(MemberLogin response) {
        ((EditProfilePasswordInputFragment) getTargetFragment()).onPasswordVerified(response);
        loading = false;
    }

    /**
     * Repeat calls while a login is in flight are dropped, including their credentials.
     */
    public void request(CharSequence username, CharSequence password) {
        if (!loading) {
            loading = true;

            ResultListener listener = new ResultListener();
            MemberApi.getInstance()
                    .login(username, password, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The error is replayed before the result; each field is cleared so it reaches the target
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
