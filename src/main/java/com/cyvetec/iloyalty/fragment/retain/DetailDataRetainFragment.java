/*
 * Runs one coupon selection through PromotionApi.selectCoupon from a fragment instance kept across
 * activity recreation, with loadingPending turning away further calls until the reply arrives.
 * DataListener clears that flag on either outcome and passes the outcome to onLoadResult or
 * onLoadError only while an activity is attached, and it also stores every error in pendingError.
 * onAttach passes any stored pendingError or pending to those same hooks. It then hands result and
 * error to the host DetailActivity's bookmark callbacks and clears each field, so a stored value
 * is passed on only once.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.PromotionApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty_cn.R;

public class DetailDataRetainFragment extends RetainFragment {
    private ApiResponse result;
    private VolleyError error;

    private ApiResponse pending;
    private VolleyError pendingError;

    private boolean loading;
    private boolean loadingPending;

    /**
     * Returns the instance tagged with the simple class name and creates one in
     * R.id.fragment_retain_fragment only when none is found. The FlagStore flag chooses commit,
     * which throws once the manager's state is saved, or commitAllowingStateLoss, which does not.
     * Both commit asynchronously, so the tag lookup finds the new fragment only after the
     * transaction has run.
     */
    public static DetailDataRetainFragment obtain(FragmentManager fm) {
        DetailDataRetainFragment fragment = (DetailDataRetainFragment) fm.findFragmentByTag(
                DetailDataRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new DetailDataRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(R.id.fragment_retain_fragment, fragment, DetailDataRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(R.id.fragment_retain_fragment, fragment, DetailDataRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        return fragment;
    }

    private class DataListener implements Response.Listener<ApiResponse>, Response.ErrorListener {

        @Override
        public void onResponse(ApiResponse response) {
            // Cleared before the hook runs, so a request call made from that hook starts a new
            // selection instead of being dropped.
            loadingPending = false;
            handleResult(response);
        }

        public void handleResult(ApiResponse response) {
            if (!detached) {
                onLoadResult(response);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingPending = false;
            if (!detached) {
                onLoadError(error);
            }

            // Stored even when onLoadError has just received it, so the next onAttach passes the
            // same error to onLoadError again before clearing it.
            pendingError = error;
        }
    }

    /**
     * The host must be a DetailActivity or the cast fails; loading is cleared only after the
     * callback returns.
     */
    private void deliverError(VolleyError error) {
        ((DetailActivity) getActivity()).onBookmarkError(error);
        loading = false;
    }

    private void deliverResult(ApiResponse response) {
        ((DetailActivity) getActivity()).onBookmarkUpdated(response);
        loading = false;
    }

    private void onLoadError(VolleyError error) {
    }

    private void onLoadResult(ApiResponse response) {
    }

    public void request(String memberId, String promotionId, String couponNo) {
        // Repeat calls while a selection is in flight are dropped with no callback, arguments
        // included.
        if (!loadingPending) {
            loadingPending = true;

            DataListener listener = new DataListener();
            PromotionApi.getInstance().selectCoupon(memberId, promotionId, couponNo, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingError != null) {
            onLoadError(pendingError);
            pendingError = null;
        }

        if (pending != null) {
            onLoadResult(pending);
            pending = null;
        }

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
