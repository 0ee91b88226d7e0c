/*
 * Registration screen hosting RegistrationFragment, where leaving requires confirmation. Both the
 * top-bar back area and the hardware back key call setupMessageButton. That method asks the
 * fragment to bind its views and shows a two-button alert with the localized
 * incomplete-registration message. A positive click then hands off to FragmentUtils.popOrFinish.
 */
package com.cyvetec.iloyalty.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.changepassword.RegistrationFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class RegistrationActivity extends BaseActionBarActivity {

    private void setupPopupAdListeners() {
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        setTitleRes(R.string.signup_page_signup_member_topic);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupMessageButton();
            }
        });
    }

    private void setupMessageButton() {
        // Assumes the fragment in fragment_container is a RegistrationFragment. An empty container
        // throws NullPointerException, and a different fragment type throws ClassCastException.
        RegistrationFragment f = (RegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        f.bindViews();

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
        // There is no fallback here: if AppState has no "alert_incomplete_registration" item, item
        // is null and the next line throws.
        LanguageObject item = AppState.getInstance().getItemsByKey().get("alert_incomplete_registration");
        String message = LocaleHelper.getInstance().localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc());
        AlertDialogFragment.setMessageText(dialog, message);
        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
        AlertDialogFragment.setNegativeLabelRes(dialog, R.string.cancel);
        // TermsOfServiceActivity uses the same request code, 10021, for its own copy of this
        // alert.
        AlertDialogFragment.setRequestCode(dialog, 10021);

        dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPositiveClicked() {
        FragmentUtils.popOrFinish(getSupportFragmentManager(), this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<RegistrationFragment> getFragmentClass() {
        return RegistrationFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true consumes the back key so the superclass never handles it; the
            // confirmation dialog appears instead.
            if(keyCode == KeyEvent.KEYCODE_BACK )
            {
                setupMessageButton();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }
}
