/*
 * Submits a member registration form through MemberApi for a target RegistrationFragment and
 * passes back the ApiResponse or the Volley error. submitForm runs only when busy is false, sets
 * it, and registers a ResultListener for both outcomes. The listener calls onSignUpSuccess or
 * showError when the fragment is attached, and otherwise stores the value in pendingResult or
 * pendingError. onAttach delivers what was stored and clears it. Every delivery resets busy so the
 * next submission can go out.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.changepassword.RegistrationFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;

import java.util.List;

public class FormSubmitFragment extends RetainFragment {

    private ApiResponse pendingResult;
    private VolleyError pendingError;
	/**
	 * Guards submitForm against a second request while one is outstanding, including while its
	 * result waits in a pending field.
	 */
	private boolean busy;

    public static FormSubmitFragment obtainInstance(FragmentManager fm, Fragment target) {

        FormSubmitFragment fragment = (FormSubmitFragment) fm.findFragmentByTag(FormSubmitFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new FormSubmitFragment();
        	// With the FlagStore flag on, the transaction uses commit; otherwise it uses
        	// commitAllowingStateLoss, which does not throw after the host has saved its state.
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, FormSubmitFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, FormSubmitFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        // Each obtainInstance call checks the AppState keyword list so the class name is added
        // only once.
        if (!events.contains(FormSubmitFragment.class.getSimpleName())) {
        	events.add(FormSubmitFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        
        return fragment;
    }
    
    private class ResultListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// While detached, only the latest error is kept; a second error before onAttach
        	// overwrites the first.
        	if (!detached) {
        		deliverError(volleyError);
        	} else {
        		pendingError = volleyError;
        	}
        }

        @Override
        public void onResponse(ApiResponse response) {
        	handleResult(response);
        }
        
    	/**
    	 * pendingResult is set only when the result could not be delivered now; onAttach delivers
    	 * and clears it.
    	 */
    	public void handleResult(ApiResponse result) {
    		if (!detached) {
    			deliverResult(result);
    		} else {
    			pendingResult = result;
    		}
    	}
    }
    
    private void deliverError(VolleyError error) {
    	((RegistrationFragment) getTargetFragment()).showError(error);
    	busy = false;
    }
    
    private void deliverResult(ApiResponse result) {
    	((RegistrationFragment) getTargetFragment()).onSignUpSuccess(result);
    	busy = false;
    }

	/**
	 * All sixteen form values go to MemberApi.register unchanged; a call made while busy is true
	 * is ignored, not queued.
	 */
	public void submitForm(
			String memberId,
			CharSequence lastName, CharSequence firstName, CharSequence mobile, CharSequence email, CharSequence confirmEmail, String title,
			CharSequence password, CharSequence confirmPassword, String skinType, String residence, CharSequence district,
			String birthMonth, String birthYear, String referralCode, String smsCode) {
		
    	if (!busy) {
    		busy = true;

    		ResultListener listener = new ResultListener();
    		MemberApi.getInstance().register(
    				memberId, lastName, firstName, mobile, email, confirmEmail, title, password, confirmPassword, skinType,
    				residence, district, birthMonth, birthYear, referralCode, smsCode,
    				listener, listener);
    	}
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

		// If there's an error to delivery
		if (pendingError != null) {
			deliverError(pendingError);
			pendingError = null;
		}

		// If there's a response to delivery
		if (pendingResult != null) {
			deliverResult(pendingResult);
			pendingResult = null;
		}
    }
}
