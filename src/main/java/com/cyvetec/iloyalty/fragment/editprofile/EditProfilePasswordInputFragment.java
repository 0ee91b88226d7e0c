/*
 * Asks the member to re-enter the password before profile editing is allowed. Confirm checks that
 * the box is not empty, shows progress and sends the member id and password through a
 * ResultRetainFragment. On success the callback opens EditProfileFragment in the fragment
 * container with this fragment's own arguments; on failure it clears progress and shows the error.
 * The forgot-password button clears the box and opens ResetPasswordActivity.
 */
package com.cyvetec.iloyalty.fragment.editprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.login.ResetPasswordActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.ResultRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class EditProfilePasswordInputFragment extends BaseFragment {

    /**
     * Obtained in onActivityCreated with this fragment passed in; the confirm listener uses it, so
     * listeners are attached only after it exists.
     */
    private ResultRetainFragment passwordLoader;

    private View rootView;
    private View confirmButton;
    private View forgotPasswordButton;
    private EditText passwordEdit;

    private void bindViews() {
        confirmButton = rootView.findViewById(R.id.confirm_button);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edittext);
        forgotPasswordButton = rootView.findViewById(R.id.forget_password_button);
    }

    private void setClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePassword()) {
                    // Request for password verification
                    showProgress(false);

                    // Progress stays on until onPasswordVerified or onPasswordError dismisses it.
                    passwordLoader.request(UserPreferences.getInstance().getMemberId(),
                            passwordEdit.getText());
                }
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed password before leaving for the reset screen.
                passwordEdit.setText("");
                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * An empty box shows a localized alert with dialog id 1001 and blocks the request; any
     * non-empty text passes, with no length or format check.
     */
    private boolean validatePassword() {
        // Check password
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            AlertDialogFragment alert = AlertDialogFragment.newInstance(this, 1001, true);
            // The message comes from the cached language table, and LocaleHelper picks one of its
            // three variants.
            LanguageObject obj = AppState.getInstance().getItemsByKey().get("alert_invalid_missing_password");
            AlertDialogFragment.setMessageText(alert, LocaleHelper.getInstance().localize(obj.getMessageEn(),
                    obj.getMessageZh(), obj.getMessageSc()));
            AlertDialogFragment.setPositiveLabelRes(alert, R.string.alert_button_ok);
            alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            return false;
        }
        return true;
    }

    public void onPasswordError(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    public void onPasswordVerified(MemberLogin member) {
        dismissProgress();
        EditProfileFragment f = new EditProfileFragment();
        // Forwards the arguments unchanged, so the USER_PROFILE entry that EditProfileFragment
        // reads must already be in them.
        f.setArguments(getArguments());
        FragmentUtils.addFragment(getFragmentManager(), f, R.id.fragment_container, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        passwordLoader = ResultRetainFragment.obtain(getFragmentManager(), this);

        setClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.edit_profile_password_input_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }
}
