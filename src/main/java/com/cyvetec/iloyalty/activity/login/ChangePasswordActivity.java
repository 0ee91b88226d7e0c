/*
 * Screen shown after login that offers a password change, hosting ChangePasswordFragment under an
 * action bar whose right-hand text item skips the change. onCreate lets the base activity build
 * itself, then reads the parcelable login data from the intent and fills the title and skip label
 * from AppState's localized items, with string resources as fallbacks. Pressing skip shows a
 * progress dialog, logs in through SessionManager with the stored member identifiers, and
 * dismisses the dialog in the callback. The show and dismiss methods are linked by the fragment
 * tag they share.
 */
package com.cyvetec.iloyalty.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.changepassword.ChangePasswordFragment;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty_cn.R;

public class ChangePasswordActivity extends BaseActionBarActivity {

    private String skipLabel;
    private MemberLogin loginData;

    private void setupPopupAdListeners() {
        // Requires an extras bundle holding a MemberLogin under "LOGIN". With no extras this line
        // throws, and the skip handler later dereferences loginData.
        loginData = getIntent().getExtras().getParcelable("LOGIN");

        LanguageObject skipItem = AppState.getInstance().getItemsByKey().get("change_password_skip");
        if (skipItem != null) {
            actionBarItemText.setText(LocaleHelper.getInstance().localize(skipItem.getMessageEn(), skipItem.getMessageZh(), skipItem.getMessageSc()));
        } else {
            actionBarItemText.setText(R.string.change_password_skip);
        }

        LanguageObject titleItem = AppState.getInstance().getItemsByKey().get("change_password_title");
        if (titleItem != null) {
            setTitle(LocaleHelper.getInstance().localize(titleItem.getMessageEn(), titleItem.getMessageZh(), titleItem.getMessageSc()));
        } else {
            setTitleRes(R.string.change_password_title);
        }

        // The skip label set above is replaced here. When there is no "change_password_skip" item,
        // the fallback is the literal key text, not the string resource used earlier.
        actionBarItemText.setVisibility(View.VISIBLE);
        LanguageObject languageItem = AppState.getInstance().getItemsByKey().get("change_password_skip");
        skipLabel = languageItem != null ? LocaleHelper.getInstance().localize(languageItem.getMessageEn(), languageItem.getMessageZh(), languageItem.getMessageSc()) : "change_password_skip";
        actionBarItemText.setText(skipLabel);
        actionBarItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(false);
                // The callback only dismisses the progress dialog; nothing else in this class
                // reacts to the login finishing.
                SessionManager.getInstance().login(ChangePasswordActivity.this, loginData.getCyvetecMemberId(), loginData.getMemberSk(), new SessionManager.SessionCallback() {
                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
            }
        });

        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
    }

    @Override
    public void dismissLoadingDialog() {
        // Found by the same simple-class-name tag that showLoadingDialog uses. If no dialog is
        // attached, nothing happens.
        Fragment f = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
        if (f != null) {
            ProgressDialogFragment dialog = (ProgressDialogFragment) f;
            dialog.dismiss();
        }
    }

    @Override
    public void showLoadingDialog(boolean includeBackground) {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(includeBackground);
        dialog.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<ChangePasswordFragment> getFragmentClass() {
        return ChangePasswordFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }
}
