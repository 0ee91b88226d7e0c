/*
 * Hosts CategoryFragment in the general layout with a styled action bar whose up arrow hands
 * navigation to FragmentUtils.popOrFinish. Like the other product screens, it also passes result
 * 10002 up and closes when a child launched with request 10001 returns that result.
 */
package com.cyvetec.iloyalty.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.purchasehistory.CategoryFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class ProductSubCategoryActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<CategoryFragment> getFragmentClass() {
        return CategoryFragment.class;
    }

    /**
     * No title is set here. Only the top bar background, the back icon and the up click are
     * configured.
     */
    private void setupPopupAdListeners() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes this activity's support fragment manager and the activity itself to the
                // helper.
                FragmentUtils.popOrFinish(getSupportFragmentManager(), ProductSubCategoryActivity.this);
            }
        });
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
        // Any other request and result pair leaves the activity open. Only 10001 with 10002 passes
        // 10002 upward and finishes.
        if (requestCode == 10001 &&
            resultCode == 10002) {
            setResult(10002);
            finish();
        }
    }
}
