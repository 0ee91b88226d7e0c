/*
 * Shows PurchasePasscodeFragment in the layout without an action bar. The class adds nothing
 * beyond choosing that layout and fragment.
 */
package com.cyvetec.iloyalty.activity.purchase;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.purchase.PurchasePasscodeFragment;
import com.cyvetec.iloyalty_cn.R;

public class PurchasePassCodeActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout_without_actionbar);
    }

    @Override
    protected Class<PurchasePasscodeFragment> getFragmentClass() {
        return PurchasePasscodeFragment.class;
    }
}
