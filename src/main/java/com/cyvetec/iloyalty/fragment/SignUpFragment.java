/*
 * Builds and checks a member sign-up form. onViewCreated runs bindViews, which looks up the inputs
 * and sets localized texts. When the SMSVERIFY config value is "Y", bindViews also shows the SMS
 * code controls. onActivityCreated then fills the spinners from lists held in AppState. Subclasses
 * shape the form through the hook methods returning booleans, which decide which spinners are
 * filled and whether the country list starts with a "-" placeholder. validateForm and
 * validateMobile collect localization keys for each failed check, show them together in one
 * dialog, and return false.
 */
package com.cyvetec.iloyalty.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.adapter.HeaderedListAdapter;
import com.cyvetec.iloyalty.adapter.HideSelectedSpinnerAdapter;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.data.query.ContentSelectionDao;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentSelection;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class SignUpFragment extends BaseFragment {

    /**
     * Stays null unless SMS verification is switched on; validateForm checks for null before
     * reading it.
     */
    protected EditText verificationCodeEdit;
    protected TextView mandatoryFieldText;
    protected EditText cityEdit;

    protected TextView memberIdTitle;
    protected TextView memberId;
    protected EditText lastNameEdit;
    protected EditText firstNameEdit;
    protected EditText emailEdit;
    protected EditText confirmEmailEdit;
    protected EditText mobileEdit;
    protected EditText passwordEdit;
    protected EditText confirmPasswordEdit;
    protected View submitButton;
    protected Spinner genderSpinner;
    protected Spinner monthSpinner;
    protected Spinner yearSpinner;
    protected Spinner skinTypeSpinner;
    protected Spinner countrySpinner;
    /**
     * Must be set before onViewCreated runs, because bindViews looks every view up in it; this
     * class does not assign it.
     */
    protected View rootView;

    /**
     * When an empty option is allowed, position 0 is marked as the adapter's selected position;
     * for the country list that is the "-" placeholder.
     */
    private void setupSpinner(List<ContentSelection> contentSelectionList, Spinner spinner) {
        HideSelectedSpinnerAdapter sensitiveIngredientAdapter = new HideSelectedSpinnerAdapter(getActivity(),
                R.layout.spinner_dropdown_choose,
                R.layout.spinner_view_choose,
                contentSelectionList);
        if (allowsEmptyOption()) {
            sensitiveIngredientAdapter.setSelectedPosition(0);
        }
        spinner.setAdapter(sensitiveIngredientAdapter);
    }

    /**
     * setupTexts and setupSmsVerification must come after the lookups because they use mobileEdit,
     * mandatoryFieldText and rootView.
     */
    private void bindViews() {
        memberIdTitle = (TextView) rootView.findViewById(R.id.registration_layout_member_id_title);
        memberId = (TextView) rootView.findViewById(R.id.registration_layout_member_id);
        lastNameEdit = ((EditText) rootView.findViewById(R.id.last_name_edittext));
        firstNameEdit = ((EditText) rootView.findViewById(R.id.first_name_edittext));
        emailEdit = ((EditText) rootView.findViewById(R.id.email_edittext));
        confirmEmailEdit = ((EditText) rootView.findViewById(R.id.confirm_email_edittext));
        mobileEdit = ((EditText) rootView.findViewById(R.id.mobile_number_edittext));
        passwordEdit = ((EditText) rootView.findViewById(R.id.password_edittext));
        confirmPasswordEdit = ((EditText) rootView.findViewById(R.id.confirm_password_edittext));
        monthSpinner = (Spinner) rootView.findViewById(R.id.month_spinner);
        yearSpinner = (Spinner) rootView.findViewById(R.id.year_spinner);
        genderSpinner = (Spinner) rootView.findViewById(R.id.gender_spinner);
        skinTypeSpinner = (Spinner) rootView.findViewById(R.id.skin_type_spinner);
        countrySpinner = (Spinner) rootView.findViewById(R.id.country_spinner);
        cityEdit = (EditText) rootView.findViewById(R.id.city_edittext);
        submitButton = rootView.findViewById(R.id.submit_btn);

        mandatoryFieldText = (TextView) rootView.findViewById(R.id.signup_mandatory_field_textview);
        setupTexts();
        setupSmsVerification();
    }

    private void setupGenderSpinner() {
        // The list is passed as AppState holds it, without a copy, unlike the country list.
        List<ContentSelection> genderList = AppState.getInstance().getNewArrivals();
        Logger.log("genderList " + AppState.getInstance().getNewArrivals());
        setupSpinner(genderList, genderSpinner);
    }

    private void setupSkinTypeSpinner() {
        // Unlike setupSpinner, this adapter takes a localized header text, and allowsEmptyOption
        // has no effect on it.
        HeaderedListAdapter skintypeAdapter = new HeaderedListAdapter(getActivity(),
                R.layout.spinner_dropdown_choose,
                R.layout.spinner_view_choose,
                AppState.getInstance().getFeaturedItems(),
                ViewUtils.getLocalizedText("edit_profile_skin_type"));
        Logger.log("skinList " + AppState.getInstance().getFeaturedItems());
        skinTypeSpinner.setAdapter(skintypeAdapter);
    }

    private void setupCountrySpinner() {
        // Copied so that inserting the placeholder at index 0 leaves the list held by AppState
        // unchanged; with the placeholder, spinner position n shows store item n-1.
        List<ContentSelection> countryList = new ArrayList<>(AppState.getInstance().getStoreItems());
        if (allowsEmptyOption()) {
            countryList.add(0, new ContentSelection(-1, ContentSelectionDao.SelectionType.COUNTRY.toString(), "-", "", "", "", -1));
        }
        Logger.log("countryList " + AppState.getInstance().getStoreItems());
        setupSpinner(countryList, countrySpinner);
    }

    private void setupMonthSpinner() {
        HeaderedListAdapter monthsAdapter = new HeaderedListAdapter(getActivity(),
                R.layout.spinner_dropdown_choose,
                R.layout.spinner_view_choose,
                AppState.getInstance().getCategoryItems(),
                ViewUtils.getLocalizedText("signup_month"));
        Logger.log("monthList " + AppState.getInstance().getCategoryItems());
        monthSpinner.setAdapter(monthsAdapter);
    }

    private void setupYearSpinner() {
        List<ContentSelection> recommendedItemList = AppState.getInstance().getRecommendedItems();
        Logger.log("yearList " + AppState.getInstance().getRecommendedItems());
        setupSpinner(recommendedItemList, yearSpinner);
    }

    private void setupTexts() {
        mobileEdit.setHint(ViewUtils.getLocalizedText("edit_profile_mobile_no"));
        mandatoryFieldText.setText(ViewUtils.getLocalizedText("signup_mandatory_description"));
    }

    private void setupSmsVerification() {

        // Any other value, or a missing key, leaves the send button, code field and remarks as the
        // layout defines them and verificationCodeEdit null.
        if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.SMSVERIFY))) { //Open SMS Verification

            final TextView sendButton = (TextView) rootView.findViewById(R.id.SendVerificationBtn);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText(ViewUtils.getLocalizedText("send_mobile_sms_button"));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateMobile()) {
                        // Disabled and restyled at once so repeated taps cannot send more requests
                        // until the timer below restores the button.
                        sendButton.setClickable(false);
                        sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.template_btn_redeemed));
                        // Undoes the placeholder offset: with allowsEmptyOption true, position 3
                        // gives store item 2, and the placeholder at position 0 gives -1, clamped
                        // to 0, so the first store item.
                        int countryIndex = Math.max(0, countrySpinner.getSelectedItemPosition() - (allowsEmptyOption() ? 1 : 0));
                        // Joins the country's code and the trimmed number with an underscore, e.g.
                        // code X and " 12345 " give "X_12345".
                        String mobile = AppState.getInstance().getStoreItems().get(countryIndex).getCode() + "_" + mobileEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(mobile)) {
                            // Failures are shown through VolleyErrorHandler against the current
                            // activity.
                            MemberApi.getInstance().sendSmsVerify(mobile, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    ApiResponse apiResponse = (ApiResponse) response;

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyErrorHandler handler = new VolleyErrorHandler();
                                    handler.handleVolleyError(error, getActivity());
                                }
                            });
                        }

                        // re-enable the send button after one minute
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getResources() throws if the fragment is no longer attached when
                                // the timer fires a minute later; the catch swallows that.
                                try {
                                    sendButton.setClickable(true);
                                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.template_btn_redeem));
                                } catch (Exception e) {

                                }
                            }
                        }, 1000 * 60l);
                    }
                }
            });


            // Made visible only here, and validateForm requires a code only when this field is
            // visible.
            verificationCodeEdit = (EditText) rootView.findViewById(R.id.VerificationCode);
            verificationCodeEdit.setHint(ViewUtils.getLocalizedText("registration_verification_code"));
            verificationCodeEdit.setVisibility(View.VISIBLE);
            TextView remarks = (TextView) rootView.findViewById(R.id.VerificationContext);
            remarks.setVisibility(View.VISIBLE);
            remarks.setText(ViewUtils.getLocalizedText("registration_verification_remarks"));

        }
    }

    /**
     * The dialog targets this fragment with request code 0; each entry is a localization key, not
     * display text.
     */
    protected void showErrors(List<String> errors) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(this, 0, true);
        AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
        String messageText = "";
        for (int i = 0; i < errors.size(); i++) {
            // Texts are joined with newlines and no trailing break, e.g. keys a and b give
            // "text(a)\ntext(b)".
            messageText = (i != 0 ? messageText + "\n": messageText ) + ViewUtils.getLocalizedText(errors.get(i));
        }
        AlertDialogFragment.setMessageText(alertDialog, messageText);
        AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
        alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    protected boolean showGenderField() {
        return true;
    }

    protected boolean showMonthField() {
        return true;
    }

    protected boolean showYearField() {
        return true;
    }

    /**
     * Default false; a subclass returning true adds a "-" entry at the head of the country list,
     * so country positions shift by one.
     */
    protected boolean allowsEmptyOption() {
        return false;
    }

    /**
     * Every check runs and all failures are reported together in the order checked. For example, a
     * filled email with an empty confirmation yields both alert_invalid_missing_retype_email and
     * alert_email_not_match.
     */
    protected boolean validateForm() {
        List<String> errors = new ArrayList<>();

        if (TextUtils.isEmpty(firstNameEdit.getText())) {
            errors.add("alert_invalid_missing_first_name");
        }

        if (TextUtils.isEmpty(lastNameEdit.getText())) {
            errors.add("alert_invalid_missing_last_name");
        }
        if (TextUtils.isEmpty(emailEdit.getText())) {
            errors.add("alert_invalid_missing_email");
        }
        if (TextUtils.isEmpty(confirmEmailEdit.getText())) {
            errors.add("alert_invalid_missing_retype_email");
        }
        if (TextUtils.isEmpty(mobileEdit.getText())) {
            errors.add("alert_invalid_missing_mobile_no");
        }
        if (passwordEdit != null && TextUtils.isEmpty(passwordEdit.getText())) {
            errors.add("alert_invalid_missing_password");
        }
        if (confirmPasswordEdit != null && TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            errors.add("alert_invalid_missing_retype_password");
        }

        // confirmation fields must match
        if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            errors.add("alert_password_not_match");
        }
        if (!emailEdit.getText().toString().equals(confirmEmailEdit.getText().toString())) {
            errors.add("alert_email_not_match");
        }

        // Checked only when SMS verification was switched on in bindViews.
        if (verificationCodeEdit != null && verificationCodeEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verificationCodeEdit.getText())) {
            errors.add("alert_missing_sms_verification_key");
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the field is non-empty, using a different key from the empty-mobile check
     * in validateForm.
     */
    protected boolean validateMobile() {
        List<String> errors = new ArrayList<>();

        if (TextUtils.isEmpty(mobileEdit.getText())) {
            errors.add("alert_missing_mobile");
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return false;
        }
        return true;
    }


    /**
     * Runs after onViewCreated, so bindViews has already found the spinners filled here. Skin type
     * and country are always set up; gender, month and year depend on the hooks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (showGenderField()) {
            setupGenderSpinner();
        }

        setupSkinTypeSpinner();
        setupCountrySpinner();

        if (showMonthField()) {
            setupMonthSpinner();
        }
        if (showYearField()) {
            setupYearSpinner();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }


}
