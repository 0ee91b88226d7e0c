/*
 * Hosts StoreDeliveryAddressListFragment with the edit and add action-bar items enabled, and asks
 * for confirmation before leaving with unsaved changes. Two public flags drive the behaviour, and
 * this class only ever sets them to false, so any code that can reach them sets them true.
 * isModified makes the back key and the up button open a discard-changes dialog. isAwaitingConfirm
 * makes the same positive callback run the list fragment's done action instead of leaving. Either
 * dialog answer clears isAwaitingConfirm.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreDeliveryAddressListFragment;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreDeliveryAddressActivity extends BaseActionBarActivity {

    /**
     * While true, the back key and the up button open the discard-changes confirmation instead of
     * leaving.
     */
    public boolean isModified = false;
    /**
     * While true, the next positive answer runs the fragment's done action instead of leaving.
     */
    public boolean isAwaitingConfirm = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected boolean isEditEnabled() {
        return true;
    }

    @Override
    protected boolean isAddEnabled() {
        return true;
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreDeliveryAddressListFragment.class;
    }

    @Override
    public void onBackPressed() {
        if (isModified) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleText(alertDialog, null);
            // Request code 1 is set, but the callbacks below tell their cases apart by
            // isAwaitingConfirm, not by this code.
            AlertDialogFragment.setRequestCode(alertDialog, 1);
            AlertDialogFragment.setMessageText(alertDialog, ViewUtils.getLocalizedText("alert_DA_modify_cancel"));
            AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.alert_button_ok);
            AlertDialogFragment.setNegativeLabelRes(alertDialog, R.string.alert_button_cancel);
            alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else {
            super.onBackPressed();
        }
    }

    private void setupPopupAdListeners() {
        setTitle(ViewUtils.getLocalizedText("delivery_address_title"));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed only when there are changes, so the dialog appears;
                // otherwise it finishes without the base back handling.
                if (isModified) {
                    onBackPressed();

                } else {
                    finish();
                }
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
        Logger.log("StoreDeliveryAddressActivity onAlertDialogPositiveEvent");
        if (isAwaitingConfirm) {
            isAwaitingConfirm = false;
            showLoadingDialog(false);
            // The cast assumes the container holds the list fragment; any other fragment there
            // throws ClassCastException.
            StoreDeliveryAddressListFragment fragment = (StoreDeliveryAddressListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            fragment.onDoneButtonClick();
        } else {
            // With no confirmation pending, the positive answer means discard. The base back
            // handling is called directly, so the isModified check cannot reopen the dialog.
            super.onBackPressed();
        }
    }

    @Override
    public void onNegativeClicked() {
        Logger.log("StoreDeliveryAddressActivity onAlertDialogNegativeEvent");
        if (isAwaitingConfirm) {
            // The negative answer only clears the pending confirmation; the user stays on the
            // list.
            isAwaitingConfirm = false;
        }
    }
}
