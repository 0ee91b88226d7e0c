/*
 * Hosts the e-receipt fragment in the shared general layout, and supplies that fragment's class to
 * the base activity. It then sets the title, the top bar and the back icon. Its back tap goes
 * through FragmentUtils.popOrFinish rather than finishing directly, as the other simple screens
 * here do.
 */
package com.cyvetec.iloyalty.activity.account;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.account.PurchaseHistoryReceiptFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * E-receipt screen hosting PurchaseHistoryReceiptFragment. The purchase date bundle of the caller
 * becomes the fragment's arguments.
 */
public class PurchaseHistoryReceiptActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<PurchaseHistoryReceiptFragment> getFragmentClass() {
        return PurchaseHistoryReceiptFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar views are only touched after super.onCreate has run.
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        setTitleRes(R.string.my_account_tab_title_purchase_record);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back tap hands both the support fragment manager and this activity to
                // popOrFinish.
                FragmentUtils.popOrFinish(getSupportFragmentManager(), PurchaseHistoryReceiptActivity.this);
            }
        });
    }
}
