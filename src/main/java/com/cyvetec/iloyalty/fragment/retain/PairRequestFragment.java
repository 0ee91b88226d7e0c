/*
 * Sends a password reset for an id and email through MemberApi and passes the ApiResponse or
 * Volley error to the target ForgetPasswordFragment. requestPair sets busy and registers a
 * ResultListener for both outcomes. The listener calls onResetResult or showError when attached,
 * and otherwise stores the value in pendingResult or pendingError. onAttach replays and clears
 * those fields, and every delivery resets busy.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.changepassword.ForgetPasswordFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;

import java.util.List;

public class PairRequestFragment extends RetainFragment {

    private ApiResponse pendingResult;
    private VolleyError pendingError;
	/**
	 * True from requestPair until a reply is delivered, so calls made during the request, or while
	 * its reply waits for onAttach, send nothing.
	 */
	private boolean busy;

    public static PairRequestFragment obtainInstance(FragmentManager fm, Fragment target) {

        // The tag is the class's simple name, which is also added to the AppState keyword list
        // below.
        PairRequestFragment fragment = (PairRequestFragment) fm.findFragmentByTag(PairRequestFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new PairRequestFragment();
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, PairRequestFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, PairRequestFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        if (!events.contains(PairRequestFragment.class.getSimpleName())) {
        	events.add(PairRequestFragment.class.getSimpleName());
        }

        // Rebinding the target on each call points deliveries at the caller that most recently
        // obtained the fragment.
        fragment.setTargetFragment(target, -1);
        
        return fragment;
    }
    
    private class ResultListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// The inherited detached flag decides between delivering now and storing the value for
        	// onAttach.
        	if (!detached) {
        		deliverError(volleyError);
        	} else {
    			pendingError = volleyError;
    		}
        }

        @Override
        public void onResponse(ApiResponse data) {
        	handleResult(data);
        }
        
    	/**
    	 * pendingResult is set only while detached; onAttach delivers and clears it.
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
    	((ForgetPasswordFragment) getTargetFragment()).showError(error);
    	busy = false;
    }
    
    private void deliverResult(ApiResponse response) {
    	((ForgetPasswordFragment) getTargetFragment()).onResetResult(response);
    	busy = false;
    }
    
    /**
     * id and email are passed to resetPassword as they are, with no checks here.
     */
    public void requestPair(final CharSequence id, final CharSequence email) {
    	if (!busy) {
    		busy = true;

    		ResultListener listener = new ResultListener();
    		MemberApi.getInstance().resetPassword(id, email, listener, listener);
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

		// If there's an error to delivery
		if (pendingError != null) {
			// Replay order is the error first, then the result.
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
