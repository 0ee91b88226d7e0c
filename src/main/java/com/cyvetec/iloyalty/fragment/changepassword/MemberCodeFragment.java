/*
 * Collects a member code split across prefix, serial and check-digit fields, moving focus between
 * them as they fill or empty. Once their lengths add up to 13 it submits the joined code to a
 * MembershipRetainFragment, and the create-account button asks the same retain fragment for a UUID
 * validation instead. Replies arrive through onMemberCodeResponse, onRegistrationResponse,
 * handleError and showError, and each of these first dismisses the progress. Status 2 and 3 errors
 * open the registration or terms screens, and onActivityResult turns their results into a result
 * for the host activity, usually finishing it.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.login.MemberCodeActivity;
import com.cyvetec.iloyalty.activity.login.RegistrationActivity;
import com.cyvetec.iloyalty.activity.login.TermsOfServiceActivity;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.MembershipRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberValidate;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class MemberCodeFragment extends BaseFragment {

    private View rootView;

    private TextView descriptionFirstLabel;
    private TextView descriptionSecondLabel;
    private Button confirmButton;
    private TextView orLabel;
    private TextView noMemberFirstLabel;
    private TextView noMemberSecondLabel;
    private Button uuidButton;
    private EditText prefixField;
    private EditText serialField;
    private EditText checkDigitField;

    /**
     * Text entries read from AppState's table in setupContent. Each one holds En, Zh and Sc
     * variants for LocaleHelper to choose from.
     */
    private LanguageObject descriptionFirstText;
    private LanguageObject descriptionSecondText;
    private LanguageObject confirmText;
    private LanguageObject registrationOrText;
    private LanguageObject noMemberFirstText;
    private LanguageObject noMemberSecondText;
    private LanguageObject createAccountText;

    private MembershipRetainFragment retainFragment;

    /**
     * Set to true only when the arguments contain a FROM_LOGIN key, whatever its value.
     * readArguments never sets it back to false.
     */
    private boolean fromLogin;

    /**
     * The joined code from the last submission that passed the length check. handleError reuses it
     * as the member id extra, so it is only filled once submitMemberCode has sent a request.
     */
    private CharSequence memberCode;

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("FROM_LOGIN"))
            fromLogin = true;
    }

    /**
     * Runs from onActivityCreated, after onViewCreated has found the views. It localizes every
     * label, then installs the focus watchers and the submit listeners.
     */
    private void setupContent() {
        descriptionFirstText = AppState.getInstance().getItemsByKey().get("member_code_description_first");
        descriptionSecondText = AppState.getInstance().getItemsByKey().get("member_code_description_second");
        confirmText = AppState.getInstance().getItemsByKey().get("member_code_confirm");
        registrationOrText = AppState.getInstance().getItemsByKey().get("registration_or");
        noMemberFirstText = AppState.getInstance().getItemsByKey().get(
                "member_code_no_member_first");
        noMemberSecondText = AppState.getInstance().getItemsByKey()
                .get("member_code_no_member_second");
        createAccountText = AppState.getInstance().getItemsByKey()
                .get("member_code_create_account");

        descriptionFirstLabel.setText(LocaleHelper.getInstance().localize(
                descriptionFirstText.getMessageEn(),
                descriptionFirstText.getMessageZh(),
                descriptionFirstText.getMessageSc()));
        descriptionSecondLabel.setText(LocaleHelper.getInstance().localize(
                descriptionSecondText.getMessageEn(),
                descriptionSecondText.getMessageZh(),
                descriptionSecondText.getMessageSc()));
        confirmButton.setText(LocaleHelper.getInstance().localize(confirmText.getMessageEn(), confirmText.getMessageZh(), confirmText.getMessageSc()));
        orLabel.setText(LocaleHelper.getInstance().localize(registrationOrText.getMessageEn(), registrationOrText.getMessageZh(), registrationOrText.getMessageSc()));
        noMemberFirstLabel.setText(LocaleHelper.getInstance().localize(noMemberFirstText.getMessageEn(), noMemberFirstText.getMessageZh(), noMemberFirstText.getMessageSc()));
        noMemberSecondLabel.setText(LocaleHelper.getInstance().localize(noMemberSecondText.getMessageEn(), noMemberSecondText.getMessageZh(), noMemberSecondText.getMessageSc()));
        uuidButton.setText(LocaleHelper.getInstance().localize(createAccountText.getMessageEn(), createAccountText.getMessageZh(), createAccountText.getMessageSc()));

        prefixField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Two or more characters in the prefix move focus to the serial field. For
                // example, typing "AB" jumps on after the second letter, and so does a paste of
                // "ABC".
                if(prefixField.length() >= 2) {
                    serialField.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }
        });

        serialField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                EditText next;
                // An emptied serial field sends focus back to the prefix, so backspacing carries
                // on there. Seven or more characters send focus forward to the check digit, and
                // lengths 1 to 6 leave focus where it is.
                if(serialField.length() == 0) {
                    next = prefixField;
                } else {
                    if(serialField.length() < 7) {
                        return;
                    }

                    next = checkDigitField;
                }

                next.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }
        });

        checkDigitField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only clearing the check digit moves focus, back to the serial field. Filling it
                // leaves focus in place for Enter to submit.
                if(checkDigitField.length() == 0) {
                    serialField.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }
        });

        checkDigitField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                try {
                    // Same key-down-only Enter test as the login screen. It submits the code
                    // whether or not the length check will pass.
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        submitMemberCode();
                        handled = true;
                    }
                } catch (Exception localException) {
                }
                return handled;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMemberCode();
            }
        });

        uuidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field content is checked before this request. Only the progress is shown
                // first.
                showProgress(false);
                retainFragment.validateUuid();
            }
        });
    }

    private void submitMemberCode() {
        // Only the sum of the three lengths is compared. For example, 2 + 7 + 4 characters passes,
        // and so would 3 + 6 + 4; a total of 12 or 14 shows the alert and sends nothing.
        if ((prefixField.getText().length() + serialField.getText().length() + checkDigitField.getText().length()) != 13) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            AlertDialogFragment.setMessageRes(dialog, R.string.member_code_no_member_code_alert);
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            return;
        }

        // TextUtils.concat joins the three fields in order with no separator. The result is kept
        // in memberCode for handleError.
        memberCode = TextUtils.concat(prefixField.getText(), serialField.getText(), checkDigitField.getText());
        showProgress(false);
        retainFragment.loadMembership(memberCode);
    }

    /**
     * Progress is dismissed before the status is examined. The handler's default processing is
     * left to run only when shouldIgnoreError returns false.
     */
    public void handleError(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler() {
            @Override
            protected boolean shouldIgnoreError(VolleyError error) {
                Intent intent;

                ApiError apiError = (ApiError) error;
                MemberValidate response = (MemberValidate) apiError.getResponse();
                // Status 1 returns false, so the handler's default processing deals with this
                // error.
                if (response.getStatus() == 1) {
                    return false;
                }

                // Status 2 opens registration under request 10011 and status 3 opens the terms
                // screen under 10021. Both pass the submitted code as the member id. Any other
                // status returns true without starting a screen.
                if (response.getStatus() == 2) {
                    intent = new Intent(getActivity(), RegistrationActivity.class);
                    intent.putExtras(BundleFactory.memberIdBundle(memberCode.toString()));
                    startActivityForResult(intent, 10011);
                } else if (response.getStatus() == 3) {
                    intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                    intent.putExtras(BundleFactory.memberIdBundle(memberCode.toString()));
                    startActivityForResult(intent, 10021);
                } else {
                    return true;
                }
                return true;
            }
        }.handleVolleyError(error, getActivity());
    }

    public void onMemberCodeResponse(MemberValidate response) {
        // A valid code does not navigate from here; control passes to the host's
        // setupPopupAdListeners. The cast requires this fragment to be hosted by
        // MemberCodeActivity.
        dismissProgress();
        ((MemberCodeActivity) getActivity()).setupPopupAdListeners();
    }

    public void onRegistrationResponse(ApiResponse response) {
        dismissProgress();
        // The registration screen opens with no extras, under request 10021. Its result is
        // therefore read in onActivityResult under the same code as the terms screen.
        Intent intent = new Intent(getActivity(), RegistrationActivity.class);
        startActivityForResult(intent, 10021);
    }

    public void showError(VolleyError error) {
        dismissProgress();
        // Unlike handleError, no status is inspected. The error goes straight to a default
        // VolleyErrorHandler.
        new VolleyErrorHandler()
                .handleVolleyError(error, getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        // Retain fragment initialization
        retainFragment = MembershipRetainFragment.attachTo(getFragmentManager(), this);
        // View initialization
        setupContent();
    }

    /**
     * Four cases finish the host. Request 10021 with 10031 forwards 10031. 10041 (registered)
     * from either request forwards 10041. 10012 from either request forwards 10012. Request 10011
     * with 10031, or any result for 10032, finishes without setting a result. Any other pair is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("memberCodeFragment  requestCode " + requestCode);
        Logger.log("memberCodeFragment  resultCode " + resultCode);
        if (requestCode == 10021 && resultCode == 10031) {
            getActivity().setResult(10031);
        } else if (resultCode == 10041) {
            getActivity().setResult(10041);
            getActivity().finish();
            return;
        } else if (requestCode == 10021 && resultCode == 10012
                || requestCode == 10011 && resultCode == 10012) {
            getActivity().setResult(10012);
        } else if (!(requestCode == 10011 && resultCode == 10031
                || requestCode == 10032)) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.login_member_code_layout,
                container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lifecycle runs this before onActivityCreated, so setupContent can set texts and
        // listeners on these views.
        descriptionFirstLabel = (TextView) rootView.findViewById(R.id.member_code_description_first);
        descriptionSecondLabel = (TextView) rootView.findViewById(R.id.member_code_description_second);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        orLabel = (TextView) rootView.findViewById(R.id.registration_or);
        noMemberFirstLabel = (TextView) rootView.findViewById(R.id.member_code_no_member_first);
        noMemberSecondLabel = (TextView) rootView.findViewById(R.id.member_code_no_member_second);
        uuidButton = (Button) rootView.findViewById(R.id.uuid_button);
        prefixField = (EditText) rootView.findViewById(R.id.login_member_code_prefix_textview);
        serialField = (EditText) rootView.findViewById(R.id.login_member_code_serial_textview);
        checkDigitField = (EditText) rootView.findViewById(R.id.login_member_code_check_digit_textview);
    }
}
