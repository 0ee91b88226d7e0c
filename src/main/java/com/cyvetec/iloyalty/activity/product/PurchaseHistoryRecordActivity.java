/*
 * Hosts PurchaseHistoryRecordFragment with the purchase record title, a styled top bar and an up
 * arrow routed through FragmentUtils.popOrFinish. isMessageEnabled returns true to the base class.
 * A child returning 10002 for request 10001 makes this screen return 10002 too and finish.
 */
package com.cyvetec.iloyalty.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.purchasehistory.PurchaseHistoryRecordFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class PurchaseHistoryRecordActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<PurchaseHistoryRecordFragment> getFragmentClass() {
        return PurchaseHistoryRecordFragment.class;
    }

    /**
     * Takes its title from a string resource, unlike the store screens, which look up localized
     * text keys. The up area goes through FragmentUtils.popOrFinish with this activity.
     */
    private void setupPopupAdListeners() {
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);
        setTitleRes(R.string.my_account_tab_title_purchase_record);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(), PurchaseHistoryRecordActivity.this);
            }
        });
    }

    @Override
    protected boolean isMessageEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Follows the same rule as the product search and category screens: 10001 paired with
        // 10002 finishes this activity and passes 10002 to its caller.
        if (requestCode == 10001 &&
            resultCode == 10002) {
            setResult(10002);
            finish();
        }
    }
}
