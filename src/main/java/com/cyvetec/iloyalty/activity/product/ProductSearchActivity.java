/*
 * Shows SearchResultFragment in a layout without the action bar. It closes itself when a child
 * started with request 10001 returns result 10002.
 */
package com.cyvetec.iloyalty.activity.product;

import android.content.Intent;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.purchasehistory.SearchResultFragment;
import com.cyvetec.iloyalty_cn.R;

public class ProductSearchActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout_without_actionbar);
    }

    @Override
    protected Class<SearchResultFragment> getFragmentClass() {
        return SearchResultFragment.class;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-sends result 10002 to its own caller before finishing, so a caller checking for 10002
        // can close in the same way.
        if (requestCode == 10001 &&
            resultCode == 10002) {
            setResult(10002);
            finish();
        }
    }
}
