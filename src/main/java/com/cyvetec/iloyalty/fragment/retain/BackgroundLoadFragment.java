/*
 * Runs a point-of-sale socket connection for a target loading fragment and hands the outcome back
 * to it. While the fragment is detached, it holds that outcome instead. obtainInstance finds or
 * adds the fragment under its class's simple name and makes the caller its target. requestData
 * then installs a CacheListener as the socket client's callback and connects inside a
 * CompatAsyncTask. The listener's onStart and onStop report success or failure to the target, or
 * set pendingSuccess or pendingFailure while detached, and onAttach replays those flags.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.membership.callback.StatusCallback;
import com.cyvetec.iloyalty.fragment.purchase.PurchaseOnlineLoadingFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.task.CompatAsyncTask;

import java.util.List;

public class BackgroundLoadFragment extends RetainFragment {

	/**
	 * True from requestData until CacheListener gets onStart or onStop; while true, further
	 * requestData calls do nothing.
	 */
	private boolean loading;
	
	private boolean pendingSuccess;
	private boolean pendingFailure;
	
    private VolleyError pendingError;
    private ApiResponse pendingResult;
	private boolean busy;

    public static BackgroundLoadFragment obtainInstance(FragmentManager fm, Fragment target) {

        // Reuses the instance already registered under the class's simple name, so repeated calls
        // share one fragment and its pending state.
        BackgroundLoadFragment fragment = (BackgroundLoadFragment) fm.findFragmentByTag(BackgroundLoadFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new BackgroundLoadFragment();
        	// The FlagStore flag picks commit, which throws if the host state is already saved, or
        	// commitAllowingStateLoss, which does not.
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, BackgroundLoadFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, BackgroundLoadFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        // The contains check keeps the keyword list from holding the name twice when
        // obtainInstance is called again.
        if (!events.contains(BackgroundLoadFragment.class.getSimpleName())) {
        	events.add(BackgroundLoadFragment.class.getSimpleName());
        }

        // The target is reset on every call, so the caller that most recently obtained the
        // fragment receives the callbacks.
        fragment.setTargetFragment(target, -1);
        
        return fragment;
    }
    
    public void requestData(final String data) {
    	if (!loading) {

            loading = true;
            
    		new CompatAsyncTask() {
    		   
    		    @Override
    			protected Object doInBackground(Object... params) {
    		        CacheListener listener = new CacheListener();
    		        // The callback is set before connect so the connection's start or stop reaches
    		        // this fragment's listener.
    		        PosSocketClient.getInstance().setCallback(listener);
    		        PosSocketClient.getInstance().connect(data);
    		        return null;
    			}
    		}.executeCompat();
    	}
    }
    
    private class CacheListener implements StatusCallback {

        @Override
        public void onStart() {
            // Cleared first, so a new requestData is accepted whether the result is delivered now
            // or held for onAttach.
            loading = false;
        	if (!detached) {
        		// A target of the purchase package's loading fragment gets onConnectSuccess; any
        		// other target is cast to the online store class of the same name and gets
        		// onSocketSuccess.
        		if (getTargetFragment() instanceof PurchaseOnlineLoadingFragment) { 
        			((PurchaseOnlineLoadingFragment) getTargetFragment()).onConnectSuccess();
        		} else {
        			((com.cyvetec.iloyalty.fragment.onlinestore.PurchaseOnlineLoadingFragment) getTargetFragment()).onSocketSuccess();
        		}
        	} else {
        		pendingSuccess = true;
        	}
        }

        @Override
        public void onStop() {
            loading = false;
        	if (!detached) {
        		if (getTargetFragment() instanceof PurchaseOnlineLoadingFragment) { 
        			((PurchaseOnlineLoadingFragment) getTargetFragment()).onConnectFailed();
        		} else {
        			((com.cyvetec.iloyalty.fragment.onlinestore.PurchaseOnlineLoadingFragment) getTargetFragment()).onSocketFailed();
        		}
        	} else {
        		pendingFailure = true;
        	}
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
		
        if (pendingSuccess) {
        	((PurchaseOnlineLoadingFragment) getTargetFragment()).onConnectSuccess();
        	pendingSuccess = false;
        }

        if (pendingFailure) {
        	((PurchaseOnlineLoadingFragment) getTargetFragment()).onConnectFailed();
        	pendingFailure = false;
        }
    }
    
    private void deliverError(VolleyError error) {
    	((PurchaseOnlineLoadingFragment) getTargetFragment()).onVolleyError(error);
    	busy = false;
    }

    private void deliverResult(ApiResponse result) {
    	((PurchaseOnlineLoadingFragment) getTargetFragment()).onConnectionEvent(result);
    	busy = false;
    }
}
