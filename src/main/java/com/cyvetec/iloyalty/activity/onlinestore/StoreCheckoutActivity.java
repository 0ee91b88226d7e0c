/*
 * Hosts the checkout flow, which starts with StoreCheckoutFragment in the fragment container, and
 * puts a confirmation in front of leaving the payment step. The back key and the up button both
 * look at the fragment that currently fills R.id.fragment_container. When that fragment is
 * StorePaymentWebFragment, a two-button alert opens instead of leaving. The positive callback then
 * runs the base back handling, while the negative and cancel callbacks leave the user where they
 * are. Activity results are only logged here.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreCheckoutFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StorePaymentWebFragment;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreCheckoutActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreCheckoutFragment.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only logs the codes; the super call comes first so any base handling of the result still
        // runs.
        Logger.log("StoreCheckoutActivity-requestCode:" + requestCode + ", resultCode:" + resultCode);

    }

    @Override
    public void onBackPressed() {
        // Only the fragment now in the container counts, so the behaviour changes once the payment
        // fragment has replaced the checkout fragment there.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof StorePaymentWebFragment) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleText(alertDialog, getString(R.string.system_error));
            AlertDialogFragment.setMessageText(alertDialog, ViewUtils.getLocalizedText("alert_cancel_payment"));
            AlertDialogFragment.setPositiveLabelText(alertDialog, getString(R.string.alert_button_ok));
            AlertDialogFragment.setNegativeLabelText(alertDialog, getString(R.string.cancel));
            // Request code 1234 is attached to the dialog; the callbacks below do not look at it.
            AlertDialogFragment.setRequestCode(alertDialog, 1234);
            alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else {
            super.onBackPressed();
        }
    }

    private void setupPopupAdListeners() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the up button through onBackPressed so the payment-page confirmation
                // applies to it as well.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    @Override
    public void onPositiveClicked() {
        Logger.log("StoreCheckoutAcitivty onAlertDialogPositiveEvent");
        // Calls the base back handling directly and skips this class's override; going through
        // onBackPressed would find the payment fragment again and reopen the dialog.
        super.onBackPressed();
    }

    @Override
    public void onNegativeClicked() {
        // The negative answer only logs, so the user stays on the current page.
        Logger.log("StoreCheckoutAcitivty onAlertDialogNegativeEvent");
    }

    @Override
    public void onCancelled() {
    }
}
