/*
 * Shows the app settings list: language and font size rows that open their own change screens,
 * Facebook, Twitter and Weibo account switches, two receipt opt-in switches, a logout button and
 * the app version. onCreateView inflates the layout and onViewCreated binds the widgets.
 * onActivityCreated then starts a receipt preference fetch through an InfoRequestFragment before
 * setupViews fills in texts and listeners. Changes made on the sub-screens come back through
 * onActivityResult, keyed by request and result code pairs. Each receipt switch press sends both
 * receipt flags through the same controller.
 */
package com.cyvetec.iloyalty.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.setting.FontSizeChangeActivity;
import com.cyvetec.iloyalty.activity.setting.LanguageChangeActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.InfoRequestFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.helper.ShareHelper;
import com.cyvetec.iloyalty.helper.TwitterShare;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.helper.WeiboShareHelper;
import com.cyvetec.iloyalty.layout.OnOffSwitchBtn;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ReceiptPreference;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.Arrays;

public class SettingsFragment extends BaseFragment {

    // Result codes
    public static final int LANGUAGE_CHANGE_RESULT_CODE = 10072;
    public static final int FONT_SIZE_CHANGE_RESULT_CODE = 10082;

    // Request codes
    private static final int LANGUAGE_CHANGE_REQUEST_CODE = 10071;
    private static final int FONT_SIZE_CHANGE_REQUEST_CODE  = 10081;
    /**
     * Passed to the logout dialog. Under this code, onActivityResult treats RESULT_OK as confirm
     * and RESULT_CANCELED or 1002 as dismiss.
     */
    private static final int LOGOUT_REQUEST_CODE = 1001;

    private View rootView;

    private View languageButton;
    private View fontSizeButton;
    private OnOffSwitchBtn facebookSwitch;
    private OnOffSwitchBtn twitterSwitch;
    private OnOffSwitchBtn weiboSwitch;
    private OnOffSwitchBtn emailReceiptSwitch;
    private OnOffSwitchBtn receiptCopySwitch;
    private TextView currentLanguageText;
    private TextView currentFontSizeText;
    private View logoutButton;
    private TextView versionText;

    // Receipt controller fragment
    private InfoRequestFragment receiptController;

    // Dialogs
    private AlertDialogFragment logoutDialog;

    private void bindViews() {
        languageButton = rootView.findViewById(R.id.setting_layout_language_button);
        fontSizeButton = rootView.findViewById(R.id.setting_layout_font_size_button);
        currentLanguageText = (TextView) rootView.findViewById(R.id.setting_layout_current_language);
        currentFontSizeText = (TextView) rootView.findViewById(R.id.setting_layout_current_font_size);
        facebookSwitch = (OnOffSwitchBtn) rootView.findViewById(R.id.setting_facebook_checkbox);
        twitterSwitch = (OnOffSwitchBtn) rootView.findViewById(R.id.setting_twitter_checkbox);
        weiboSwitch = (OnOffSwitchBtn) rootView.findViewById(R.id.setting_weibo_checkbox);
        emailReceiptSwitch = (OnOffSwitchBtn) rootView.findViewById(R.id.setting_email_receipt_checkbox);
        receiptCopySwitch = (OnOffSwitchBtn) rootView.findViewById(R.id.setting_receipt_copy_checkbox);
        logoutButton = rootView.findViewById(R.id.setting_logout_button);
        versionText = (TextView) rootView.findViewById(R.id.version_text);
    }

    /**
     * Applies the on and off backgrounds and four text colours to a switch; every one of the five
     * switches is styled through here.
     */
    private void styleSwitch(OnOffSwitchBtn switchBtn, String leftText, String rightText) {
        switchBtn.setBackgroundResources(R.drawable.setting_switch_btn_on, R.drawable.setting_switch_btn_off);
        switchBtn.setTextColors(getResources().getColor(R.color.actionbar_icon_background), getResources().getColor(R.color.white),
                getResources().getColor(R.color.general_blue_color), getResources().getColor(R.color.white));
    }

    /**
     * The language row is visible exactly when at least two of the three language flags are "Y".
     * With EN and SC on and ZH off, EN^SC is false, so the row follows EN and shows. With only EN
     * on, EN^SC is true, so the row follows ZH and hides.
     */
    private void setupViews() {
        // Hide if only one language is allowed
        languageButton.setVisibility(("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEEN)) ^
                "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGESC))) ?
                ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEZH)) ? View.VISIBLE: View.GONE) :
                ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEEN))? View.VISIBLE: View.GONE));

        // Language
        currentLanguageText.setText(LocaleHelper.getInstance().getLanguageNameResId());

        // Font size
        updateFontSizeText();

        // Version
        try {
            // A failed package lookup is swallowed, and the version text keeps whatever the layout
            // holds.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText("v" + versionName);
        } catch (Exception exception) {

        }


        // Listeners
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so the language change comes back to onActivityResult under
                // LANGUAGE_CHANGE_REQUEST_CODE.
                Intent intent = new Intent(SettingsFragment.this.getActivity(), LanguageChangeActivity.class);
                startActivityForResult(intent, LANGUAGE_CHANGE_REQUEST_CODE);
            }
        });
        fontSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsFragment.this.getActivity(), FontSizeChangeActivity.class);
                startActivityForResult(intent, FONT_SIZE_CHANGE_REQUEST_CODE);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built anew on every press, with this fragment as target and LOGOUT_REQUEST_CODE.
                // The message is localized from the alert_logout entry in the app state's text
                // items.
                logoutDialog = AlertDialogFragment.newInstance(SettingsFragment.this, LOGOUT_REQUEST_CODE, true);
                AlertDialogFragment.setTitleRes(logoutDialog, R.string.system_message);
                LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("alert_logout");
                AlertDialogFragment.setMessageText(logoutDialog, LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(logoutDialog, R.string.setting_confirm);
                AlertDialogFragment.setNegativeLabelRes(logoutDialog, R.string.alert_button_cancel);
                logoutDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        });

        // Conventional switches
        styleSwitch(facebookSwitch, getResources().getString(R.string.setting_account_connected), getResources().getString(R.string.setting_account_no_connection));
        styleSwitch(twitterSwitch, getResources().getString(R.string.setting_account_connected), getResources().getString(R.string.setting_account_no_connection));
        styleSwitch(weiboSwitch, getResources().getString(R.string.setting_account_connected), getResources().getString(R.string.setting_account_no_connection));
        styleSwitch(emailReceiptSwitch, getResources().getString(R.string.setting_receive_email_receipt_on_choice), getResources().getString(R.string.setting_receive_email_receipt_off_choice));
        styleSwitch(receiptCopySwitch, getResources().getString(R.string.setting_receive_print_on_choice), getResources().getString(R.string.setting_receive_print_off_choice));

        // Init the switches
        setupFacebookSwitch();
        setupTwitterSwitch();
        setupWeiboSwitch();

        // Init the receipt opt-in/out functions
        setupEmailReceiptSwitch();
        setupPrintReceiptSwitch();
    }

    /**
     * Uses the same three exact float values FontSizeFragment writes; any other stored size leaves
     * the text unchanged.
     */
    private void updateFontSizeText() {
        if (UserPreferences.getInstance().getFontSize() == 14.0f) {
            currentFontSizeText.setText(R.string.setting_font_small_choice);
        } else if (UserPreferences.getInstance().getFontSize() == 16.0f) {
            currentFontSizeText.setText(R.string.setting_font_medium_choice);
        } else if (UserPreferences.getInstance().getFontSize() == 22.0f) {
            currentFontSizeText.setText(R.string.setting_font_large_choice);
        }
    }

    /**
     * LEFT means connected: the switch starts LEFT when ShareHelper reports a login. A left press
     * starts a Facebook login asking only for public_profile, and a right press logs out through
     * ShareHelper.
     */
    private void setupFacebookSwitch() {

        // Set the initial state
        facebookSwitch.setState(ShareHelper.getInstance().isLoggedIn() ?
                OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);

        // Setup listeners
        facebookSwitch.setOnClickListener(new OnOffSwitchBtn.OnSwitchListener() {
            @Override
            public void onLeftPressed() {
                Logger.log("facebook left");

                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
            }

            @Override
            public void onRightPressed() {
                Logger.log("facebook right");

                ShareHelper.getInstance().logOut(getActivity());
            }
        });
    }

    private void setupTwitterSwitch() {

        // Set the initial state
        twitterSwitch.setState(TwitterShare.getInstance().isLoggedIn() ? OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);

        // Setup listeners
        twitterSwitch.setOnClickListener(new OnOffSwitchBtn.OnSwitchListener() {
            @Override
            public void onLeftPressed() {
                // The left press calls share with no content and false. The callback then sets the
                // switch LEFT on success and RIGHT otherwise, so a failed call shows as
                // disconnected.
                TwitterShare.getInstance().share(getActivity(), null, null, null, null, false, new TwitterShare.ShareCallback() {
                    @Override
                    public void onResult(boolean success) {
                        twitterSwitch.setState(success ? OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);
                    }
                });
            }

            @Override
            public void onRightPressed() {
                TwitterShare.getInstance().logout();
            }
        });
    }

    private void setupWeiboSwitch() {

        // Set the initial state
        weiboSwitch.setState(WeiboShareHelper.getInstance().isAuthorized() ?
                OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);

        // Setup listeners
        weiboSwitch.setOnClickListener(new OnOffSwitchBtn.OnSwitchListener() {
            @Override
            public void onLeftPressed() {
                Logger.log("weibo left");

                WeiboShareHelper.getInstance().share(getActivity(), null, null,  null, null, false, new WeiboShareHelper.ShareCallback() {

                });
            }

            @Override
            public void onRightPressed() {
                Logger.log("weibo right");

                // Clears the stored Weibo login flag before clearing the helper's authorization.
                UserPreferences.getInstance().setWeiboLoggedIn(false);
                WeiboShareHelper.getInstance().clearAuth(getActivity());
            }
        });
    }

    /**
     * Each press sends both flags: the print flag read from receiptCopySwitch and the email flag
     * from this press. Turning email on while the print switch is RIGHT calls
     * requestInfoWithFlags(memberId, false, true).
     */
    private void setupEmailReceiptSwitch() {
        emailReceiptSwitch.setOnClickListener(new OnOffSwitchBtn.OnSwitchListener() {
            @Override
            public void onLeftPressed() {
                receiptController.requestInfoWithFlags(UserPreferences.getInstance().getMemberId(), receiptCopySwitch.getCurrentState() == OnOffSwitchBtn.SwitchState.LEFT,true);
            }

            @Override
            public void onRightPressed() {
                receiptController.requestInfoWithFlags(UserPreferences.getInstance().getMemberId(), receiptCopySwitch.getCurrentState() == OnOffSwitchBtn.SwitchState.LEFT,false);
            }
        });
    }

    /**
     * Mirror of the email switch with the argument order kept: the second argument is this press's
     * print flag and the third is the current email switch state. Turning print off with email
     * LEFT sends (memberId, false, true).
     */
    private void setupPrintReceiptSwitch() {
        receiptCopySwitch.setOnClickListener(new OnOffSwitchBtn.OnSwitchListener() {
            @Override
            public void onLeftPressed() {
                receiptController.requestInfoWithFlags(UserPreferences.getInstance().getMemberId(),true, emailReceiptSwitch.getCurrentState() == OnOffSwitchBtn.SwitchState.LEFT);
            }

            @Override
            public void onRightPressed() {
                receiptController.requestInfoWithFlags(UserPreferences.getInstance().getMemberId(),false, emailReceiptSwitch.getCurrentState() == OnOffSwitchBtn.SwitchState.LEFT);
            }
        });
    }

    /**
     * Hands fetch failures to VolleyErrorHandler together with the host activity.
     */
    public void onFetchError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    public void onPrefsResult(ApiResponse result) {
    }

    /**
     * Sets the receipt switches only when the preference and both its fields are present, mapping
     * "Y" to LEFT and any other value to RIGHT. A partial preference leaves both switches as they
     * are.
     */
    public void applyReceiptPreferences(ReceiptPreference preference) {
        if (preference != null && preference.getEmailReceipt() != null && preference.getPrintReceipt() != null) {
            emailReceiptSwitch.setState(preference.getEmailReceipt().equals("Y") ? OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);
            receiptCopySwitch.setState(preference.getPrintReceipt().equals("Y") ? OnOffSwitchBtn.SwitchState.LEFT : OnOffSwitchBtn.SwitchState.RIGHT);
        }
    }

    /**
     * Same handling as onFetchError, for failed preference updates.
     */
    public void onUpdateError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetch the receipt preferences
        receiptController = InfoRequestFragment.obtainInstance(getFragmentManager(), this);
        // The fetch is requested before setupViews wires the switches. The receipt switches keep
        // their layout state until applyReceiptPreferences sets them.
        receiptController.requestInfo(UserPreferences.getInstance().getMemberId());

        // Init the layout
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A language change rebuilds the fragment texts, marks auto-selection in the app state,
        // redraws the bottom menu and message button, and fetches the receipt preferences again.
        // The casts require the host to be both a BaseActionBarActivity and a MainSectionActivity.
        if (requestCode == LANGUAGE_CHANGE_REQUEST_CODE && resultCode == LANGUAGE_CHANGE_RESULT_CODE) {
            // Reload the texts in the fragment
            reattach();

            AppState.getInstance().setAutoSelected(true);
            ((BaseActionBarActivity) getActivity()).setupBottomMenu();
            ((MainSectionActivity) getActivity()).setupMessageButton();

            // Reload the preferences
            receiptController = InfoRequestFragment.obtainInstance(getFragmentManager(), this);
            receiptController.requestInfo(UserPreferences.getInstance().getMemberId());
        } else if (requestCode == LOGOUT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Confirming logout hands the whole session teardown to SessionManager.
            SessionManager.getInstance().logout(getActivity(), null);
        } else if (requestCode == LOGOUT_REQUEST_CODE && (resultCode == Activity.RESULT_CANCELED || resultCode == 1002)) {
            // Guarded because the dialog field is set only once the logout button has been
            // pressed.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
        } else if (requestCode == FONT_SIZE_CHANGE_REQUEST_CODE && resultCode == FONT_SIZE_CHANGE_RESULT_CODE) {
            // Only the label needs refreshing, since FontSizeFragment has already saved the new
            // size.
            updateFontSizeText();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept for bindViews, which runs in onViewCreated before onActivityCreated
        // uses the widgets.
        rootView = inflater.inflate(R.layout.setting_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }
}
