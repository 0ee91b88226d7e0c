/*
 * Shows PurchaseOfflineFragment in the layout without an action bar. Only the layout and fragment
 * class are supplied, with no action bar setup or result handling.
 */
package com.cyvetec.iloyalty.activity.purchase;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.purchase.PurchaseOfflineFragment;
import com.cyvetec.iloyalty_cn.R;

public class PurchaseOffineActivity extends BaseActionBarActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout_without_actionbar);

	}

	@Override
	protected Class<PurchaseOfflineFragment> getFragmentClass() {
		return PurchaseOfflineFragment.class;
	}

}
