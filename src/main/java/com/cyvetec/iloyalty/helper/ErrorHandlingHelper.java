/*
 * Maps a failed Volley request to what the user sees. errorHandle picks a branch by the error's
 * runtime type and asks the matching protected hook whether a subclass has already handled it. If
 * not, it shows a localized alert or logs the member out. Every hook here returns false, so the
 * default reaction runs unless a subclass overrides a hook to return true. Alerts go through
 * private overloads that do nothing once the activity has saved its state. The static helpers
 * build fixed dialogs for the no-record and database-download cases from the shared language map.
 */
package com.cyvetec.iloyalty.helper;

import core.AppDataStore;
import core.StringRes;

import base.BaseActivity;

import dialog.AlertDialogFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.pojo.BaseAPIObject;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.DataUtil;
import com.cyvetec.iloyalty.volley.CyvetecVolleyError;

public class ErrorHandlingHelper {

    /**
     * The context must be a BaseActivity, since it is cast without a check and any other
     * FragmentActivity throws ClassCastException; a null error does nothing.
     */
    public void errorHandle(VolleyError error, FragmentActivity context) {

        BaseActivity baseActivity = (BaseActivity) context;

        if (error != null) {
            // In Volley, NoConnectionError extends NetworkError, so it must be tested first.
            // Otherwise it would fall into the NetworkError branch and consult
            // networkExceptionErrorHandler instead of its own hook.
            if (error instanceof ServerError) {
                if (!serverExceptionErrorHandler()) {
                    showAlertDialog(baseActivity, StringRes.alertTitle, StringRes.serverErrorMessage);
                }
            } else if (error instanceof AuthFailureError) {
                if (!authFailureExceptionErrorHandler()) {
                    // if it is login state
                    if (SharedPreferenceHelper.getInstance().getMemberId() != null && !SharedPreferenceHelper.getInstance().getMemberId().isEmpty()) {
                        // A non-null, non-empty member id means a session exists, so it is ended
                        // through AccountManagerHelper with the auth-failure text instead of
                        // showing a dialog; without a member id only the alert appears.
                        AccountManagerHelper.getInstance().logout(context, context.getString(StringRes.authFailureMessage));
                    } else {
                        showAlertDialog(baseActivity, StringRes.alertTitle, StringRes.authFailureMessage);
                    }
                }
            } else if (error instanceof TimeoutError) {
                if (!timeoutExceptionErrorHandler()) {
                    // The language map entry is resolved to the current locale by LocaleHelper
                    // from its EN, ZH and SC variants. The key must be present: a missing entry
                    // leaves languageObject null and the getter calls throw.
                    LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_api_call_timeout");
                    showAlertDialog(baseActivity, StringRes.alertTitle, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                }
            } else if (error instanceof NoConnectionError) {
                if (!noConnectionExceptionErrorHandler()) {
                    // Both connection branches show the same "alert_no_network_connection" text.
                    LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_no_network_connection");
                    showAlertDialog(baseActivity, StringRes.alertTitle, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                }
            } else if (error instanceof NetworkError) {
                if (!networkExceptionErrorHandler()) {
                    LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_no_network_connection");
                    showAlertDialog(baseActivity, StringRes.alertTitle, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                }
            } else if (error instanceof CyvetecVolleyError) {
                // The server's BaseAPIObject carries the status code and the per-language error
                // messages; it must be non-null, since getStatus is called on it directly.
                BaseAPIObject baseAPIObject = ((CyvetecVolleyError) error).getmBaseAPIObject();
                // Status -2 always logs out, before cyvetecExceptionErrorHandler is asked, so that
                // hook cannot suppress it.
                if (baseAPIObject.getStatus() == -2) {
                    AccountManagerHelper.getInstance().logout(context, LocaleHelper.getInstance().getLocaleText(baseAPIObject.getErrMsgEn(), baseAPIObject.getErrMsgZh(), baseAPIObject.getErrMsgSc()));
                } else if (!cyvetecExceptionErrorHandler(error)) {
                    // For any status other than -2, the server's own message in the current locale
                    // is shown, unless the hook returns true.
                    showAlertDialog(baseActivity, StringRes.alertTitle, LocaleHelper.getInstance().getLocaleText(baseAPIObject.getErrMsgEn(), baseAPIObject.getErrMsgZh(), baseAPIObject.getErrMsgSc()));
                }
            } else {
                // Unknown error:
                showAlertDialog(baseActivity, StringRes.alertTitle, StringRes.unknownErrorMessage);
            }
        }
    }

    /**
     * Each hook returns true when a subclass has fully handled that error type, which suppresses
     * the default dialog or logout; the base versions return false.
     */
    protected boolean authFailureExceptionErrorHandler() {
        return false;
    }

    /**
     * Receives the raw error so that an override can read the CyvetecVolleyError and its status;
     * it is never consulted for status -2.
     */
    protected boolean cyvetecExceptionErrorHandler(VolleyError error) {
        return false;
    }

    protected boolean networkExceptionErrorHandler() {
        return false;
    }

    protected boolean noConnectionExceptionErrorHandler() {
        return false;
    }

    protected boolean serverExceptionErrorHandler() {
        return false;
    }

    protected boolean timeoutExceptionErrorHandler() {
        return false;
    }

    private void showAlertDialog(BaseActivity baseActivity, int title, int message) {
        // Showing a DialogFragment after onSaveInstanceState throws IllegalStateException, so in
        // that state the alert is dropped rather than deferred.
        if (!baseActivity.isStateSaved()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(alertDialogFragment, title);
            AlertDialogFragment.setMessageRes(alertDialogFragment, message);
            AlertDialogFragment.setPositiveButtonRes(alertDialogFragment, StringRes.confirmButton);
            alertDialogFragment.show(baseActivity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Same steps as the int overload, but takes a message string that is already resolved, used
     * for language-map and server texts.
     */
    private void showAlertDialog(BaseActivity baseActivity, int title, String message) {
        if (!baseActivity.isStateSaved()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(alertDialogFragment, title);
            AlertDialogFragment.setMessage(alertDialogFragment, message);
            AlertDialogFragment.setPositiveButtonRes(alertDialogFragment, StringRes.confirmButton);
            alertDialogFragment.show(baseActivity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * The dialog is built first and shown through the fragment's own FragmentManager only while
     * the fragment is added and its state is not saved; otherwise it is discarded.
     */
    public static <T extends BaseAPIObject> void showNoRecordDialog(Fragment fragment, T baseAPIObject) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(false);
        AlertDialogFragment.setTitleRes(alertDialogFragment, StringRes.alertTitle);
        LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_no_record");
        AlertDialogFragment.setMessage(alertDialogFragment, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
        AlertDialogFragment.setPositiveButtonRes(alertDialogFragment, StringRes.confirmButton);
        if (fragment.isAdded() && !fragment.isStateSaved()) {
            alertDialogFragment.show(fragment.getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Offers two choices: the confirm button and a negative button labelled from the
     * "button_offline_shopping" language entry. The result carries request code 1001, which the
     * single-button variant also uses.
     */
    public static void showDownloadDbErrorDialog(BaseActivity baseActivity) {
        if (!baseActivity.isStateSaved()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleRes(alertDialogFragment, StringRes.alertTitle);
            LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_no_network_connection");
            AlertDialogFragment.setMessage(alertDialogFragment, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
            AlertDialogFragment.setRequestCode(alertDialogFragment, 1001);
            AlertDialogFragment.setPositiveButtonRes(alertDialogFragment, StringRes.confirmButton);
            AlertDialogFragment.setNegativeButtonText(alertDialogFragment, DataUtil.getStringFromLanguageMap("button_offline_shopping"));
            alertDialogFragment.show(baseActivity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Same message and request code as showDownloadDbErrorDialog, but with one confirm button set
     * through setSingleButtonRes and no negative choice.
     */
    public static void showDownloadDbErrorDialogWithOnlyOneOkButton(BaseActivity baseActivity) {
        if (!baseActivity.isStateSaved()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleRes(alertDialogFragment, StringRes.alertTitle);
            LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_no_network_connection");
            AlertDialogFragment.setMessage(alertDialogFragment, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
            AlertDialogFragment.setRequestCode(alertDialogFragment, 1001);
            AlertDialogFragment.setSingleButtonRes(alertDialogFragment, StringRes.confirmButton);
            alertDialogFragment.show(baseActivity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

}
