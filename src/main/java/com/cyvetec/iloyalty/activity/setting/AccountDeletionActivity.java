/*
 * Hosts AccountDeletionFragment in the activity_with_toolbar layout. After the base onCreate, it
 * styles the toolbar background and navigation icon. It also sets the back button to pop the
 * fragment back stack through FragmentTransactionUtil.
 */
package com.cyvetec.iloyalty.activity.setting;

import L.LayoutIds;
import L.ThemeRes;
import k0.AccountDeletionFragment;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActivity;
import com.cyvetec.iloyalty.util.FragmentTransactionUtil;

public class AccountDeletionActivity extends BaseActivity {

    @Override
    protected Class getFragmentClass() {
        return AccountDeletionFragment.class;
    }

    @Override
    protected void setContentLayout() {
        setContentView(LayoutIds.activity_with_toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBackButton();
    }

    private void setupBackButton() {
        toolbar.setBackgroundResource(ThemeRes.toolbar_background);
        toolbarHelper.setNavigationIcon(ThemeRes.toolbar_button_icon, 1);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Back passes the support fragment manager and this activity to
                // FragmentTransactionUtil instead of calling finish directly.
                FragmentTransactionUtil.popBackStack(getSupportFragmentManager(), AccountDeletionActivity.this);
            }
        });
    }
}
