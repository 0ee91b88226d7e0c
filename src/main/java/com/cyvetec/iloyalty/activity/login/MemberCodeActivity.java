/*
 * Sign-up screen hosting MemberCodeFragment with a standard top bar whose back area goes through
 * FragmentUtils.popOrFinish. It can also show an "already a member" alert, and a positive click
 * handled here opens LoginActivity and closes this screen.
 */
package com.cyvetec.iloyalty.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.changepassword.MemberCodeFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class MemberCodeActivity extends BaseActionBarActivity {

    private void setupMessageButton() {
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitleRes(R.string.login_button_sign_up);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(), MemberCodeActivity.this);
            }
        });
    }

    /**
     * Public and not called from within this class. Shows a one-button alert with request code
     * 10023, tagged with the AlertDialogFragment class name.
     */
    public void setupPopupAdListeners() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
        AlertDialogFragment.setMessageRes(dialog, R.string.alert_already_a_member);
        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
        AlertDialogFragment.setRequestCode(dialog, 10023);
        dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPositiveClicked() {
        // No request code is checked, so every positive click routed to this method starts
        // LoginActivity. finish() then removes this screen from the back stack.
        Intent it = new Intent(this, LoginActivity.class);
        startActivityForResult(it, 10011);
        finish();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<MemberCodeFragment> getFragmentClass() {
        return MemberCodeFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMessageButton();
    }
}
