/*
 * Fetches and saves a member's receipt preferences through ReceiptApi for a target
 * SettingsFragment, running the two calls as independent requests. requestInfo uses the loading
 * flag and an InfoListener, whose replies go to applyReceiptPreferences or onFetchError.
 * requestInfoWithFlags uses busy and a ResultListener, whose replies go to onPrefsResult or
 * onUpdateError. Each listener delivers at once when attached, and otherwise stores the value in
 * its own pending field. onAttach replays the save outcome before the fetch outcome, and each
 * delivery clears the flag of its own request.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.ReceiptApi;
import com.cyvetec.iloyalty.fragment.settings.SettingsFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ReceiptPreference;

import java.util.List;

public class InfoRequestFragment extends RetainFragment {

	/**
	 * Guards the fetch only; busy guards the save, so a fetch and a save can be in flight
	 * together.
	 */
	private boolean loading;
	
	/**
	 * Fetch error held while detached, kept apart from pendingError, which belongs to the save
	 * request.
	 */
	private VolleyError pendingFailure;
	private ReceiptPreference pendingInfo;
	
    private VolleyError pendingError;
	private boolean busy;
    private ApiResponse pendingResult;

    public static InfoRequestFragment obtainInstance(FragmentManager fm, Fragment target) {

        InfoRequestFragment fragment = (InfoRequestFragment) fm.findFragmentByTag(InfoRequestFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new InfoRequestFragment();
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, InfoRequestFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, InfoRequestFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        // Adds the class's simple name to the AppState keyword list only if it is absent.
        if (!events.contains(InfoRequestFragment.class.getSimpleName())) {
        	events.add(InfoRequestFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        
        return fragment;
    }
    
    private class InfoListener implements Response.ErrorListener, Response.Listener<ReceiptPreference> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	if (!detached) {
        		deliverDetailError(volleyError);
        	} else {
    			// Stored under pendingFailure, not pendingError, so onAttach routes it to
    			// onFetchError instead of onUpdateError.
    			pendingFailure = volleyError;
        	}
        }

        @Override
        public void onResponse(ReceiptPreference data) {
        	handleInfo(data);
        }
        
    	/**
    	 * The detail is delivered at once, or while detached kept in pendingInfo, which onAttach
    	 * delivers and clears.
    	 */
    	public void handleInfo(ReceiptPreference detail) {
    		if (!detached) {
    			deliverInfo(detail);
    		} else {
    			pendingInfo = detail;
    		}
    	}
    }
    
    private class ResultListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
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
        
    	public void handleResult(ApiResponse result) {
    		if (!detached) {
    			deliverResult(result);
    		} else {
    			pendingResult = result;
    		}
    	}
    }
    
    private void deliverDetailError(VolleyError error) {
    	((SettingsFragment) getTargetFragment()).onFetchError(error);
    	// Clearing loading here, rather than busy, re-enables requestInfo only.
    	loading = false;
    }
    
    private void deliverError(VolleyError error) {
    	((SettingsFragment) getTargetFragment()).onUpdateError(error);
    	busy = false;
    }
    
    private void deliverInfo(ReceiptPreference detail) {
    	((SettingsFragment) getTargetFragment()).applyReceiptPreferences(detail);
    	loading = false;
    }
    
    private void deliverResult(ApiResponse result) {
    	((SettingsFragment) getTargetFragment()).onPrefsResult(result);
    	busy = false;
    }
    
    public void requestInfo(final String memberId) {
    	if (!loading) {
    		loading = true;

    		InfoListener listener = new InfoListener();
    		// The InfoListener instance is both the response and the error callback for
    		// fetchReceipt.
    		ReceiptApi.getInstance().fetchReceipt(memberId, listener, listener);
    	}
    }
    
    /**
     * Sends the print and email receipt choices as given; the call is ignored while a previous
     * save has not been delivered.
     */
    public void requestInfoWithFlags(final String memberId, final boolean printReceipt, final boolean emailReceipt) {
    	if (!busy) {
    		busy = true;

    		ResultListener listener = new ResultListener();
    		ReceiptApi.getInstance().saveReceiptOptions(memberId, printReceipt, emailReceipt, listener, listener);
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
        
		// If there's a failure to delivery
        if (pendingFailure != null) {
        	deliverDetailError(pendingFailure);
        	pendingFailure = null;
		}

        // If there's a info to be delivered
        if (pendingInfo != null) {
        	deliverInfo(pendingInfo);
        	pendingInfo = null;
		}
    }
}
