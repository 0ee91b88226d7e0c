/*
 * Runs the member login screen. The confirm button or the Enter key on the password field calls
 * attemptLogin, which checks both fields and sends them to an AccountRetainFragment attached in
 * onActivityCreated. The outcome comes back through handleLoginResponse or handleError. A
 * "password_reset" member is sent on to change the password, a status 3 error opens the terms
 * screen, and other errors go to the shared Volley error handler. Results from the child screens
 * started for a result are turned into a result for the host by onActivityResult, which then
 * finishes it.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.login.ChangePasswordActivity;
import com.cyvetec.iloyalty.activity.login.MemberCodeActivity;
import com.cyvetec.iloyalty.activity.login.ResetPasswordActivity;
import com.cyvetec.iloyalty.activity.login.TermsOfServiceActivity;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.AccountRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Login screen. Both fields must be non-empty before credentials go to the retain fragment. Results from
 * child screens are passed up to the host activity, which then finishes.
 */
public class LoginFragment extends BaseFragment {
    /**
     * Inflated layout kept from onCreateView. findViews looks up every widget in it, so it has to
     * be set before onViewCreated runs.
     */
    private View rootView;

    private TextView emailLabel;
    private TextView passwordLabel;
    private EditText memberIdField;
    private EditText passwordField;
    private Button forgetPasswordButton;
    private Button confirmButton;
    private Button signUpButton;
    private TextView orLabel;

    /**
     * Set in onActivityCreated. attemptLogin sends the typed credentials through it.
     */
    private AccountRetainFragment retainFragment;

    /**
     * Depends on rootView from onCreateView. onViewCreated calls it before setupLabels, which
     * writes to these fields.
     */
    private void findViews() {
        emailLabel = (TextView) rootView.findViewById(R.id.login_email_textview);
        passwordLabel = (TextView) rootView.findViewById(R.id.login_password_textview);
        memberIdField = (EditText) rootView.findViewById(R.id.member_id_edittext);
        passwordField = (EditText) rootView.findViewById(R.id.password_edittext);
        forgetPasswordButton = (Button) rootView.findViewById(R.id.forget_password_button);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        signUpButton = (Button) rootView.findViewById(R.id.sign_up_button);
        orLabel = (TextView) rootView.findViewById(R.id.login_or_textview);
    }

    /**
     * Sets every visible text from ViewUtils.getLocalizedText keys. It also installs the Enter-key
     * listener on the password field, so the keyboard submit path exists from onViewCreated on,
     * while the button listeners wait for onActivityCreated.
     */
    private void setupLabels() {
        emailLabel.setText(ViewUtils.getLocalizedText("login_email_member_label"));
        passwordLabel.setText(ViewUtils.getLocalizedText("login_password_label"));
        forgetPasswordButton.setText(ViewUtils.getLocalizedText("login_forget_password"));
        confirmButton.setText(ViewUtils.getLocalizedText("login_confirm_button"));
        signUpButton.setText(ViewUtils.getLocalizedText("login_button_sign_up"));
        orLabel.setText(ViewUtils.getLocalizedText("registration_or"));
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                try {
                    // Only the key-down half of an Enter key event counts, so one press that also
                    // delivers ACTION_UP starts a single login. An editor action with a null event
                    // is not handled here and returns false.
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        attemptLogin();
                        handled = true;
                    }
                } catch (Exception localException) {
                }

                return handled;
            }
        });
    }

    /**
     * Progress is shown only after validation passes. The matching dismiss comes from handleError,
     * or from the session callback in handleLoginResponse.
     */
    private void attemptLogin() {
        if (validateInput()) {
            showProgress(false);
            retainFragment.login(memberIdField.getText(), passwordField.getText());
        }
    }

    private boolean validateInput() {
        // TextUtils.isEmpty treats an empty field and null text alike as missing. Whitespace-only
        // input passes this check.
        if (TextUtils.isEmpty(memberIdField.getText()) || TextUtils.isEmpty(passwordField.getText())) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);

            // The message comes from the AppState text table, with LocaleHelper picking among the
            // En, Zh and Sc variants. The title and button label use string resources instead.
            LanguageObject lo = AppState.getInstance().getItemsByKey().get("alert_login_content_not_filled");
            AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(lo.getMessageEn(), lo.getMessageZh(), lo.getMessageSc()));

            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());

            // Returning false stops attemptLogin before any progress is shown, so nothing needs
            // dismissing.
            return false;
        }
        return true;
    }

    /**
     * Progress is dismissed first, whatever the error. The anonymous handler's shouldIgnoreError
     * returns true in both branches. For any status other than 3 it therefore runs a fresh default
     * handler itself, so that error is still reported.
     */
    public void handleError(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler() {
            @Override
            protected boolean shouldIgnoreError(VolleyError error) {
                ApiError apiError = (ApiError) error;
                MemberLogin memberLogin = ((MemberLogin) apiError.getResponse());
                if (memberLogin.getStatus() != 3) {
                    new VolleyErrorHandler().handleVolleyError(error, getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                    // The member id comes from the login reply, not from the typed field.
                    intent.putExtras(BundleFactory.memberIdBundle(memberLogin.getCyvetecMemberId()));
                    // A password_reset member also carries the typed password and the whole login
                    // reply to the terms screen. These are the same OLD_PASSWORD and LOGIN extras
                    // that handleLoginResponse gives ChangePasswordActivity.
                    if ("password_reset".equals(memberLogin.getMemberStatus())) {
                        intent.putExtra("OLD_PASSWORD", passwordField.getText().toString());
                        intent.putExtra("LOGIN", memberLogin);
                    }

                    // Started for a result under 10011, so onActivityResult can forward the terms
                    // screen's outcome to the host.
                    startActivityForResult(intent, 10011);
                }
                return true;
            }
        }.handleVolleyError(error, getActivity());
    }

    public void handleLoginResponse(MemberLogin response) {
        // This branch replaces the whole task with the change-password screen, using NEW_TASK with
        // CLEAR_TASK, and finishes this activity. That is why progress is not dismissed here.
        if ("password_reset".equals(response.getMemberStatus())) {
            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
            intent.putExtra("OLD_PASSWORD", passwordField.getText().toString());
            intent.putExtra("LOGIN", response);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            Logger.log("onLoginResponse");
            // Otherwise the session is opened with the member id and key from the reply. The
            // progress shown by attemptLogin stays up until SessionManager calls onComplete.
            SessionManager.getInstance()
                    .login(getActivity(), response.getCyvetecMemberId(), response.getMemberSk(),
                            new SessionManager.SessionCallback() {
                                @Override
                                public void onComplete() {
                                    dismissProgress();
                                }
                            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retain fragment initialization
        retainFragment = AccountRetainFragment.attachTo(getFragmentManager(), this);
        // View initialization
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // Sign-up opens the member code screen with the login bundle under request 10011, so its
        // results follow the same forwarding rules as the terms screen.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberCodeActivity.class);
                intent.putExtras(BundleFactory.loginBundle());
                startActivityForResult(intent, 10011);
            }
        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed password is cleared before leaving for the reset screen. That screen
                // is started without a result, so nothing comes back through onActivityResult.
                passwordField.setText("");
                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10011 ending with 10031 forwards 10031. 10012 from request 10011 or 10021
        // forwards 10012. Both cases then finish the host; every other pair returns early and
        // keeps this screen open.
        if (requestCode == 10011 && resultCode == 10031) {
            getActivity().setResult(10031);
        } else if (requestCode == 10021 && resultCode == 10012
                || requestCode == 10011 && resultCode == 10012) {
            getActivity().setResult(10012);
        } else {
            return;
        }
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.login_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lifecycle calls this before onActivityCreated, so the button listeners installed
        // there find the views already looked up.
        findViews();
        setupLabels();
    }
}
