/*
 * Sends a replace-card request for a member through MemberApi and delivers the TermsOfService
 * reply or the Volley error to the target TermsOfServiceFragment. requestReplaceCard is guarded by
 * busy and passes one DetailListener as both success and error callback. The listener delivers at
 * once when attached, or stores the value in pendingDetail or pendingError. onAttach replays the
 * stored error first, then the stored detail, and each delivery clears busy.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.changepassword.TermsOfServiceFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.TermsOfService;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

public class DetailRequestFragment extends RetainFragment {

    private TermsOfService pendingDetail;
    private VolleyError pendingError;
	/**
	 * Set by requestReplaceCard and cleared only in deliverError or deliverDetail, so a reply held
	 * while detached keeps new requests blocked until onAttach delivers it.
	 */
	private boolean busy;

    public static DetailRequestFragment obtainInstance(FragmentManager fm, Fragment target) {

        // Looks up the shared instance by the class's simple name; only when none exists is a new
        // one added over android.R.id.content.
        DetailRequestFragment fragment = (DetailRequestFragment) fm.findFragmentByTag(DetailRequestFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new DetailRequestFragment();
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, DetailRequestFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, DetailRequestFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        if (!events.contains(DetailRequestFragment.class.getSimpleName())) {
        	events.add(DetailRequestFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        
        return fragment;
    }
    
    private class DetailListener implements Response.ErrorListener, Response.Listener<TermsOfService> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// The error is logged before the attached check, so it is logged even when it is only
        	// stored.
        	Logger.log("onErrorResponse " + volleyError);
        	if (!detached) {
        		deliverError(volleyError);
        	} else {
    			pendingError = volleyError;
        	}
        }

        @Override
        public void onResponse(TermsOfService data) {
        	handleDetail(data);
        }
        
    	public void handleDetail(TermsOfService detail) {
    		Logger.log("onResponse " + detail);
    		if (!detached) {
    			deliverDetail(detail);
    		} else {
    			// pendingDetail is set only when the detail could not be delivered now; onAttach
    			// delivers and clears it.
    			pendingDetail = detail;
    		}
    	}
    }
    
    private void deliverError(VolleyError error) {
    	((TermsOfServiceFragment) getTargetFragment()).showError(error);
    	busy = false;
    }
    
    private void deliverDetail(TermsOfService result) {
    	((TermsOfServiceFragment) getTargetFragment()).onLoginSuccess(result);
    	busy = false;
    }
    
    public void requestReplaceCard(final String memberId) {
    	if (!busy) {
    		busy = true;

    		DetailListener listener = new DetailListener();
    		// The same listener object serves as both the success and the error callback.
    		MemberApi.getInstance().replaceCard(memberId, listener, listener);
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

		// If there's an error to delivery
		if (pendingError != null) {
			// Errors are replayed before details; if both are stored, the target sees showError
			// and then onLoginSuccess.
			deliverError(pendingError);
			pendingError = null;
		}

		// If there's a response to delivery
		if (pendingDetail != null) {
			deliverDetail(pendingDetail);
			pendingDetail = null;
		}
    }
}
