/*
 * Builds a two-button alert announcing an app update, with its message taken from the
 * localized-string table under "alert_app_version_updated". newInstance stores the caller in a
 * static field, and each button checks that caller's type to pick which method of the hosting
 * activity to call, for SplashScreenActivity or MainSectionActivity; for any other caller a button
 * press only closes the dialog.
 */
package com.cyvetec.iloyalty.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty_cn.R;

public class AppUpdateDialog extends DialogFragment {


    private int dialogStyle = DialogFragment.STYLE_NORMAL;
    private int dialogTheme = R.style.DialogLightStyle;
    /**
     * Static, so it is shared by all instances and holds the activity passed to the latest
     * newInstance call.
     */
    private static Activity callerActivity = null;

    public static AppUpdateDialog newInstance(Activity activity, boolean cancelable) {
        AppUpdateDialog dialog = new AppUpdateDialog();
        dialog.setCancelable(cancelable);
        callerActivity = activity;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the light dialog style before onCreateDialog builds the dialog.
        setStyle(dialogStyle, dialogTheme);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        // The builder constructor taking a theme argument exists only from API level 11, so older
        // devices use the default-theme builder.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), 3);
        }
        builder.setTitle(R.string.system_message);
        LanguageObject message = AppState.getInstance().getItemsByKey().get("alert_app_version_updated");

        builder.setMessage(LocaleHelper.getInstance().localize(message.getMessageEn(), message.getMessageZh(), message.getMessageSc()));
        builder.setPositiveButton(R.string.alert_app_version_updated_button_update, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The type test uses the stored caller, but the call goes to the activity the
                // fragment is currently attached to.
                if (callerActivity instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) getActivity()).openUpdateUrl();
                } else if (callerActivity instanceof MainSectionActivity) {
                    ((MainSectionActivity) getActivity()).setupShareButton();
                }
            }
        });
        builder.setNegativeButton(R.string.alert_app_version_updated_button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel follows the same dispatch as the update button, with a different target
                // method per activity type.
                if (callerActivity instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) getActivity()).onUpdateDismissed();
                } else if (callerActivity instanceof MainSectionActivity) {
                    ((MainSectionActivity) getActivity()).setupBookmarkButton();
                }
            }
        });

        AlertDialog dialog = builder.create();

        return dialog;
    }

}
