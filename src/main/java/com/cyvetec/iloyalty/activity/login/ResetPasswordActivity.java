/*
 * Forgotten-password screen that hosts ForgetPasswordFragment under the standard top bar. After
 * the base onCreate it sets the title, back icon and background. It also wires the back area to
 * FragmentUtils.popOrFinish with this activity's fragment manager, so pressing back in the bar
 * goes through that helper instead of calling finish() directly.
 */
package com.cyvetec.iloyalty.activity.login;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.account.ForgetPasswordFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class ResetPasswordActivity extends BaseActionBarActivity {

    private void setupPopupAdListeners() {
        setTitleRes(R.string.forget_password_forget);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(), ResetPasswordActivity.this);
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<ForgetPasswordFragment> getFragmentClass() {
        return ForgetPasswordFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }
}
