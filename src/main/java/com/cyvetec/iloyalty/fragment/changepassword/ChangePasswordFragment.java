/*
 * Lets a logged-in member set a new password: onCreateView binds the two password fields, their
 * labels and the confirm button, then onActivityCreated reads the login record and old password
 * from the arguments, applies localized label text and wires the button. A tap disables the
 * button, validates the input and, if it passes, shows progress and asks the retained loader to
 * send the change request. The loader reports back through onChangeError or onChangeSuccess; a
 * success starts a session login with the stored member ids, and every outcome turns the button
 * back on.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.TargetRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty_cn.R;

public class ChangePasswordFragment extends BaseFragment {

    private EditText newPasswordEdit;
    private EditText reenterPasswordEdit;
    private TextView newPasswordLabel;
    private TextView reenterPasswordLabel;
    private Button confirmButton;
    private TargetRetainFragment passwordLoader;
    private MemberLogin loginInfo;
    private String oldPassword;

    /**
     * Shows an OK-only alert whose text comes from the shared localized-string table; when the key
     * has no entry the raw key is shown instead, so a missing "alert_password_not_match" entry
     * displays exactly that string.
     */
    private void showMessageDialog(String key) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(this,
                0, true);
        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);

        LanguageObject message = AppState.getInstance().getItemsByKey().get(key);
        AlertDialogFragment.setMessageText(dialog, (message != null ?
                LocaleHelper.getInstance().localize(message.getMessageEn(), message.getMessageZh(), message.getMessageSc()) : key));
        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
        dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    /**
     * Passes only when both fields are non-empty and their text matches exactly, with no trimming
     * or case folding, so "abc" against "abc " fails. Each failure shows an alert and makes the
     * button clickable again, because the click handler disabled it before calling here.
     */
    private boolean validateInput() {

        if (!TextUtils.isEmpty(newPasswordEdit.getText()) && !TextUtils.isEmpty(reenterPasswordEdit.getText())) {
            if (newPasswordEdit.getText().toString().equals(reenterPasswordEdit.getText().toString())) {
                return true;
            } else {
                showMessageDialog("alert_password_not_match");
                confirmButton.setClickable(true);
                return false;
            }
        } else {
            showMessageDialog("alert_forget_password_content_not_filled");
            confirmButton.setClickable(true);
            return false;
        }

    }

    /**
     * Error path from the loader: hides progress and re-enables the button before handing the
     * error to the shared Volley handler, so the user can retry.
     */
    public void onChangeError(VolleyError e) {
        dismissProgress();
        confirmButton.setClickable(true);
        new VolleyErrorHandler().handleVolleyError(e, getActivity());
    }

    /**
     * The button is re-enabled at once, but progress stays up until the session login reports
     * completion.
     */
    public void onChangeSuccess(ApiResponse model) {
        confirmButton.setClickable(true);
        SessionManager.getInstance().login(getActivity(), loginInfo.getCyvetecMemberId(),
                loginInfo.getMemberSk(), new SessionManager.SessionCallback() {
                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both arguments must be supplied by whoever creates this fragment; loginInfo is read
        // later for the member ids without a null check.
        loginInfo = getArguments().getParcelable("LOGIN");
        oldPassword = getArguments().getString("OLD_PASSWORD");

        // The retained fragment delivers request results back to this fragment through
        // onChangeSuccess and onChangeError.
        passwordLoader = TargetRetainFragment.obtain(getFragmentManager(), this);

        confirmButton.setClickable(true);


        for (int i = 0; i < 2; i++) {
            // Each label keeps its layout text when the table has no entry for its key.
            LanguageObject localizedText = AppState.getInstance().getItemsByKey().get("my_account_detail_new_password");
            if (localizedText != null) {
                newPasswordLabel.setText(LocaleHelper.getInstance().localize(localizedText.getMessageEn(), localizedText.getMessageZh(),
                        localizedText.getMessageSc()));
            }

            localizedText = AppState.getInstance().getItemsByKey().get("my_account_detail_confirm_password");
            if (localizedText != null) {
                reenterPasswordLabel.setText(LocaleHelper.getInstance().localize(localizedText.getMessageEn(), localizedText.getMessageZh(),
                        localizedText.getMessageSc()));
            }

            localizedText = AppState.getInstance().getItemsByKey().get(
                    "edit_profile_confirm");
            if (localizedText != null) {
                confirmButton.setText(LocaleHelper.getInstance().localize(localizedText.getMessageEn(), localizedText.getMessageZh(),
                        localizedText.getMessageSc()));
            }

        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot send a second request; validateInput and
                // both loader callbacks turn it back on.
                confirmButton.setClickable(false);
                if (validateInput()) {
                    showProgress(false);
                    // Both the new and the re-entered password are sent, after the check above
                    // found them equal.
                    passwordLoader.request(loginInfo.getCyvetecMemberId(), oldPassword, newPasswordEdit
                            .getText().toString(), reenterPasswordEdit.getText().toString());
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair acts: it returns to MemberOptionActivity,
        // clearing any activities stacked above it, and closes the current one. Other results are
        // ignored.
        if (requestCode == 10021) {
            if (resultCode == 10012) {
                Intent intent = new Intent(getActivity(), MemberOptionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found here are used in onActivityCreated, which runs after this method.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootview = inflater.inflate(R.layout.change_password_fragment_layout, container,
                false);

        newPasswordLabel = (TextView) rootview.findViewById(R.id.change_password_fragment_layout_new_password_textview);
        newPasswordEdit = (EditText) rootview.findViewById(R.id.change_password_fragment_layout_new_password_edittext);
        reenterPasswordLabel = (TextView) rootview.findViewById(R.id.change_password_fragment_layout_reenter_password_textview);
        reenterPasswordEdit = (EditText) rootview.findViewById(R.id.change_password_fragment_layout_reenter_password_edittext);
        confirmButton = (Button) rootview.findViewById(R.id.change_password_fragment_layout_confirm_button);
        newPasswordLabel = (TextView) rootview.findViewById(R.id.change_password_fragment_layout_new_password_textview);
        reenterPasswordLabel = (TextView) rootview.findViewById(R.id.change_password_fragment_layout_reenter_password_textview);

        return rootview;
    }
}
