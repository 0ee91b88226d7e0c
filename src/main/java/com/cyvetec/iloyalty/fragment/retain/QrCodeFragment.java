/*
 * Drives two QR code requests for the hosting QRCodeCaptureActivity: addQrCodeHistory records a
 * scanned code, and scanQrCode looks up the item behind it. The history request is guarded by
 * busy, and its ResultListener delivers to displayContentItem or onScanRequestFailed;
 * pendingResult and pendingError hold outcomes while detached and are replayed in onAttach. The
 * scan request is guarded by awaitingResult. Its ErrorDialogListener hands a found item to the
 * activity, or shows an alert targeted back at this fragment with request code 1001.
 * awaitingResult is cleared when onActivityResult gets that code or when the fragment resumes.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.qrcode.QRCodeCaptureActivity;
import com.cyvetec.iloyalty.api.QrCodeApi;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.PromotionQRScanItem;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class QrCodeFragment extends RetainFragment {

	private ApiResponse pendingResult;
    private VolleyError pendingError;
    private boolean busy;
    /**
     * True from scanQrCode until onActivityResult with 1001 or onResume clears it; while true,
     * scanQrCode does nothing.
     */
    private boolean awaitingResult;

    /**
     * No target fragment is set here; results go to getActivity() cast to QRCodeCaptureActivity.
     */
    public static QrCodeFragment obtainInstance(FragmentManager fm) {

        QrCodeFragment fragment = (QrCodeFragment) fm.findFragmentByTag(QrCodeFragment.class.getSimpleName());
        if (fragment == null) {
        	fragment = new QrCodeFragment();
        	if (FlagStore.getInstance().isEnabled()) {
        		fm.beginTransaction().replace(android.R.id.content, fragment, QrCodeFragment.class.getSimpleName()).commit();
        	} else {
        		fm.beginTransaction().replace(android.R.id.content, fragment, QrCodeFragment.class.getSimpleName()).commitAllowingStateLoss();
        	}
        }

        // Register this retain fragment with the app state
        List<String> events = AppState.getInstance().getKeywords();
        if (!events.contains(QrCodeFragment.class.getSimpleName())) {
        	events.add(QrCodeFragment.class.getSimpleName());
        }

        return fragment;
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
    			// Qualified with QrCodeFragment.this to name the outer fragment's field from
    			// inside the listener.
    			QrCodeFragment.this.pendingResult = result;
    		}
    	}
    }
    
    private class ErrorDialogListener implements Response.ErrorListener, Response.Listener<PromotionQRScanItem> {

    	/**
    	 * A scan result reaching a detached fragment is dropped, not stored. When attached, the
    	 * activity loads the item and then resumeScanning is called with 1000L.
    	 */
    	public void deliverQrResult(PromotionQRScanItem data) {
        	if (!detached) {
        		((QRCodeCaptureActivity) getActivity()).loadItemByType(data);
        		((QRCodeCaptureActivity) getActivity()).resumeScanning(1000L);
        	}
    	}
    	
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// No dialog is shown while detached, and awaitingResult stays set until onResume
        	// clears it.
        	if (detached) return;

    		AlertDialogFragment alert = AlertDialogFragment.newInstance(false);
    		AlertDialogFragment.setTitleRes(alert, R.string.system_message);

    		String error;
    		// An ApiError carries a server response whose message is localized. Any other failure
    		// is shown as no network connection.
    		if (volleyError instanceof ApiError) {
    			ApiResponse response = ((ApiError) volleyError).getResponse();
    			error = LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(), response.getMessageSc());
    		} else {
    			error = ViewUtils.getLocalizedText("alert_no_network_connection");
    		}
			AlertDialogFragment.setMessageText(alert, error);

			AlertDialogFragment.setPositiveLabelRes(alert, R.string.ok);
			// Request code 1001 is the code onActivityResult below matches to clear
			// awaitingResult.
			alert.setTargetFragment(QrCodeFragment.this, 1001);
			alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }

        @Override
        public void onResponse(PromotionQRScanItem data) {
        	deliverQrResult(data);
        }
    }
    
    private void deliverError(VolleyError error) {
    	((QRCodeCaptureActivity) getActivity()).onScanRequestFailed(error);
    	busy = false;
    }

    private void deliverResult(ApiResponse result) {
    	((QRCodeCaptureActivity) getActivity()).displayContentItem(result);
    	busy = false;
    }
    
    public void addQrCodeHistory(final String memberId, final String qrCode) {
    	// busy and awaitingResult are separate, so a history request and a scan request can run at
    	// the same time.
    	if (!busy) {
    		busy = true;

    		ResultListener listener = new ResultListener();
    		QrCodeApi.getInstance().addQrCodeHistory(memberId, qrCode, listener, listener);
    	}    	
    }
    
    public void scanQrCode(final String memberId, final String qrCode) {
    	if (!awaitingResult) {
    		awaitingResult = true;
    		
    		ErrorDialogListener listener = new ErrorDialogListener();
    		QrCodeApi.getInstance().scanQrCode(memberId, qrCode, listener, listener);
    	}    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any other request code is passed to the superclass unchanged.
    	switch (requestCode) {
	    	case 1001:
		    	awaitingResult = false;
		    	break;
    		default:
		    	super.onActivityResult(requestCode, resultCode, data);
		    	break;
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

		// If there's an error to delivery
		if (pendingError != null) {
			// Only history-request outcomes are replayed here; scan outcomes are never stored.
			deliverError(pendingError);
			pendingError = null;
		}

		// If there's a response to delivery
		if (pendingResult != null) {
			deliverResult(pendingResult);
			pendingResult = null;
		}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Coming back to the foreground re-enables scanQrCode even if no dialog result arrived.
    	awaitingResult = false;
    }
}
