/*
 * Turns a failed network request into a user-facing alert, or into a logout when the API reports
 * status -2. handleVolleyError picks a branch by the error's class and takes the message either
 * from string resources or from the app-wide string map through LocaleHelper. It passes that
 * message to a dialog helper that shows nothing while the activity is paused. Each protected
 * shouldIgnore method returns false here and is checked before its alert, so a subclass can
 * suppress a category by overriding it.
 */
package com.cyvetec.iloyalty.helper;

import android.support.v4.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActivity;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.Map;

public class VolleyErrorHandler {

  /**
   * Shows the no-connection alert with OK and a second button labelled from the
   * button_offline_shopping text. The alert_no_network_connection key must be in the string map,
   * because a missing key leaves lo null and the getter call throws.
   */
  public static void showOfflineAlert(final BaseActivity activity) {
        if (!activity.isPaused()) {
            final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleRes(dialogFragment, R.string.system_message);
            LanguageObject lo = AppState.getInstance().getItemsByKey().get("alert_no_network_connection");
            final String messageText = LocaleHelper.getInstance().localize(lo.getMessageEn()
                                                                                   , lo.getMessageZh()
                                                                                   , lo.getMessageSc());
            AlertDialogFragment.setMessageText(dialogFragment, messageText);
            AlertDialogFragment.setRequestCode(dialogFragment, 1001);
            AlertDialogFragment.setPositiveLabelRes(dialogFragment, R.string.ok);
            AlertDialogFragment.setNegativeLabelText(dialogFragment, ViewUtils.getLocalizedText("button_offline_shopping"));
            dialogFragment.show(activity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Builds the dialog from two string resource ids, for messages that come from resources and
     * not the string map.
     */
    private void showAlertWithCodes(final BaseActivity activity, int titleRes, int messageRes) {
        if (!activity.isPaused()) {
            final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(dialogFragment, titleRes);
            AlertDialogFragment.setMessageRes(dialogFragment, messageRes);
            AlertDialogFragment.setPositiveLabelRes(dialogFragment, R.string.ok);
            dialogFragment.show(activity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Same as showAlertWithCodes, but takes the message as ready text, as looked up in the string
     * map or taken from an API response.
     */
    private void showAlertWithMessage(final BaseActivity activity, int titleRes, String  messageText) {
        if (!activity.isPaused()) {
            final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(dialogFragment, titleRes);
            AlertDialogFragment.setMessageText(dialogFragment, messageText);
            AlertDialogFragment.setPositiveLabelRes(dialogFragment, R.string.ok);
            dialogFragment.show(activity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }


    /**
     * The cast runs before the null check, so even a null error with an activity that is not a
     * BaseActivity throws ClassCastException. Otherwise a null error shows nothing.
     */
    public void handleVolleyError(VolleyError error, FragmentActivity fragmentActivity) {
        BaseActivity activity = (BaseActivity) fragmentActivity;
        if(error != null) {
            // Order matters here. Volley's NoConnectionError is a subclass of NetworkError, so it
            // must be tested first, or it would fall into the NetworkError branch and its
            // shouldIgnoreNetworkError hook.
            if (error instanceof ServerError) {
                if (shouldIgnoreServerError()) return;
                showAlertWithCodes(activity, R.string.system_message, R.string.server_error);
            } else if (error instanceof AuthFailureError) {
                if (shouldIgnoreAuthFailure()) return;
                showAlertWithCodes(activity, R.string.system_message, R.string.auth_failure_error);
            } else if (error instanceof TimeoutError) {
                if (shouldIgnoreTimeout()) return;
                // Timeout text comes from the alert_api_call_timeout entry, and as in
                // showOfflineAlert, a missing key leaves lo null.
                Map<String, LanguageObject> strings = AppState.getInstance().getItemsByKey();
                LanguageObject lo = strings.get("alert_api_call_timeout");
                final String messageText = LocaleHelper.getInstance().localize(lo.getMessageEn()
                                                                                       , lo.getMessageZh()
                                                                                       , lo.getMessageSc());
                showAlertWithMessage(activity, R.string.system_message, messageText);
            } else if (error instanceof NoConnectionError) {
                if (shouldIgnoreNoConnection()) return;
                Map<String, LanguageObject> strings = AppState.getInstance().getItemsByKey();
                LanguageObject lo = strings.get("alert_no_network_connection");
                final String messageText = LocaleHelper.getInstance().localize(lo.getMessageEn()
                                                                                       , lo.getMessageZh()
                                                                                       , lo.getMessageSc());
                showAlertWithMessage(activity, R.string.system_message, messageText);
            } else if (error instanceof NetworkError) {
                // Reached only by a NetworkError that is not a NoConnectionError, yet it shows the
                // same alert_no_network_connection text.
                if (shouldIgnoreNetworkError()) return;
                Map<String, LanguageObject> strings = AppState.getInstance().getItemsByKey();
                LanguageObject lo = strings.get("alert_no_network_connection");
                final String messageText = LocaleHelper.getInstance().localize(lo.getMessageEn()
                                                                                       , lo.getMessageZh()
                                                                                       , lo.getMessageSc());
                showAlertWithMessage(activity, R.string.system_message, messageText);

            } else if (error instanceof ApiError) {
                ApiResponse response = ((ApiError) error).getResponse();
                // status -2: log the user out, showing the server's message
                if (response.getStatusCode() == -2) {

                    // This path never consults shouldIgnoreError, so a subclass cannot suppress
                    // the logout, and the localized message goes to SessionManager instead of a
                    // dialog here.
                    SessionManager.getInstance().logout(fragmentActivity, LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(), response.getMessageSc()));
                }
                else {
                   // Any other status shows the server's localized message unless
                   // shouldIgnoreError returns true for this error.
                   if(!shouldIgnoreError(error)) {
                       final String messageText = LocaleHelper.getInstance().localize(response.getMessageEn()
                                                                                              , response.getMessageZh()
                                                                                              , response.getMessageSc());
                       showAlertWithMessage(activity, R.string.system_message, messageText);
                   }
                }
            } else {
                // Any other VolleyError subclass gets the generic system error, and no hook can
                // suppress it.
                showAlertWithCodes(activity, R.string.system_message, R.string.system_error);
            }
        }

    }

    protected boolean shouldIgnoreServerError() {
        return false;
    }

    /**
     * The only hook that receives the error, so an override can inspect the ApiError's response.
     * It is consulted only for API statuses other than -2.
     */
    protected boolean shouldIgnoreError(VolleyError volleyError)
    {
        return false;
    }

    protected boolean shouldIgnoreAuthFailure() {
        return false;
    }

    protected boolean shouldIgnoreTimeout() {
        return false;
    }

    protected boolean shouldIgnoreNoConnection() {
        return false;
    }

    protected boolean shouldIgnoreNetworkError() {
        return false;
    }


}
