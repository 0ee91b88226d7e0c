/*
 * Adds submission to the inherited sign-up form and hands the fields to a retained
 * FormSubmitFragment. Success dismisses the progress, then shows the server's localized message in
 * a dialog tagged 10041. When that request code comes back through onActivityResult, the host
 * activity finishes with the same code. Errors dismiss the progress before the base class reports
 * them.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.SignUpFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.FormSubmitFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Registration form on SignUpFragment. The card's member id comes in the MEMBER_ID argument; without
 * one, register.do gets "new_member". Success shows the server's message, and its OK leaves with
 * result 10041, which opens login.
 */
public class RegistrationFragment extends SignUpFragment {

    private FormSubmitFragment retainFragment;

    /**
     * Hides the soft keyboard; the host calls it before its leave confirmation.
     */
    public void bindViews() {
        // Needs rootView, which onCreateView sets.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    public void onSignUpSuccess(ApiResponse response) {
        dismissProgress();
        // The code 10041 given to the dialog is the one onActivityResult checks.
        AlertDialogFragment alert = AlertDialogFragment.newInstance(this, 10041, false);
        AlertDialogFragment.setTitleRes(alert, R.string.system_message);
        AlertDialogFragment.setMessageText(alert, LocaleHelper.getInstance().localize(response.getMessageEn(),
                response.getMessageZh(), response.getMessageSc()));
        AlertDialogFragment.setPositiveLabelRes(alert, R.string.ok);
        alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void showError(VolleyError error) {
        // Dismissed first so the progress does not stay over the error the base class shows.
        dismissProgress();
        super.showError(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result from the success dialog closes the
        // screen.
        if (requestCode == 10041) {
            getActivity().setResult(10041);
            getActivity().finish();
        }
    }

    /**
     * Each spinner's position indexes its AppState list as SignUpFragment fills it; the referral
     * code has no field and goes empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retainFragment = FormSubmitFragment.obtainInstance(getFragmentManager(), this);

        // Null when there are no arguments or the key is missing; the same value is captured for
        // every submit.
        final String id = getArguments() == null ? null : getArguments().getString("MEMBER_ID");
        memberIdTitle.setText(ViewUtils.getLocalizedText("signup_member_id"));
        // A null id shows as an empty field.
        memberId.setText(id);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent, and no progress is shown, unless validation passes.
                if (validateForm()) {
                    showProgress(false);
                    AppState state = AppState.getInstance();
                    // Arguments are positional and must follow submitForm's parameter order. For
                    // example, gender spinner position 2 sends getNewArrivals().get(2).getCode().
                    retainFragment.submitForm(id, lastNameEdit.getText(), firstNameEdit.getText(), mobileEdit.getText(),
                            emailEdit.getText(), confirmEmailEdit.getText(),
                            state.getNewArrivals().get(genderSpinner.getSelectedItemPosition()).getCode(),
                            passwordEdit.getText(), confirmPasswordEdit.getText(),
                            state.getFeaturedItems().get(skinTypeSpinner.getSelectedItemPosition()).getCode(),
                            state.getStoreItems().get(countrySpinner.getSelectedItemPosition()).getCode(),
                            cityEdit.getText(),
                            state.getCategoryItems().get(monthSpinner.getSelectedItemPosition()).getCode(),
                            state.getRecommendedItems().get(yearSpinner.getSelectedItemPosition()).getCode(),
                            "", verificationCodeEdit == null ? "" : verificationCodeEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the base class builds is not returned; rootView is replaced by
        // registration_layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.registration_layout, container, false);
        return rootView;
    }
}
