/*
 * Terms-and-conditions screen hosting TermsOfServiceFragment. The top-bar back area and the
 * hardware back key both call setupPopupAdListeners, which records a disagreeTOS decision and
 * shows the same two-button incomplete-registration alert that RegistrationActivity uses. A
 * positive click sets a result code based on the stored decision and the terms text, then
 * finishes.
 */
package com.cyvetec.iloyalty.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.changepassword.TermsOfServiceFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class TermsOfServiceActivity extends BaseActionBarActivity {

    /**
     * The choice is recorded before the alert is shown; onPositiveClicked reads it to pick a
     * result code.
     */
    private enum TermsDecision
    {
        backRegistration,
        disagreeTOS
    }

    /**
     * Set only through setTermsText and stays null until that method is called.
     */
    private String termsText;
    private TermsDecision decision;

    private void setupMessageButton() {
        setTitle(ViewUtils.getLocalizedText("terms_service_terms_conditions"));
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPopupAdListeners();
            }
        });
    }

    public void setupPopupAdListeners() {
        decision = TermsDecision.disagreeTOS;

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
        LanguageObject item = AppState.getInstance().getItemsByKey().get("alert_incomplete_registration");
        // Same precondition as in RegistrationActivity: a missing localized item leaves item null,
        // and this line throws.
        String message = LocaleHelper.getInstance().localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc());
        AlertDialogFragment.setMessageText(dialog, message);
        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
        AlertDialogFragment.setNegativeLabelRes(dialog, R.string.cancel);
        AlertDialogFragment.setRequestCode(dialog, 10021);
        dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }


    @Override
    public void onPositiveClicked() {
        // Both conditions must hold to give 100123. When the user arrives through the alert,
        // decision is disagreeTOS, so the result is 10012 whatever termsText holds; an empty or
        // null termsText alone is not enough.
        if (TextUtils.isEmpty(termsText) && decision == TermsDecision.backRegistration) {
            setResult(100123);
        } else {
            setResult(10012);
        }
        finish();
    }

    public void setTermsText(String text) {
        this.termsText = text;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<TermsOfServiceFragment> getFragmentClass() {
        return TermsOfServiceFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMessageButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK )
        {
            setupPopupAdListeners();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
