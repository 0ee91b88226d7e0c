/*
 * Hosts PurchaseOfflineFragment in the general_layout_without_actionbar layout and, unlike the
 * other store screens, sets no title or up button.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.PurchaseOfflineFragment;
import com.cyvetec.iloyalty_cn.R;

public class StoreRedeemOfflineActivity extends BaseActionBarActivity {
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout_without_actionbar);
	}

	@Override
	protected Class<PurchaseOfflineFragment> getFragmentClass() {
		return PurchaseOfflineFragment.class;
	}

}
