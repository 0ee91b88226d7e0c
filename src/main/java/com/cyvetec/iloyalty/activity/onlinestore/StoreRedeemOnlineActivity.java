/*
 * Hosts PurchaseOnlineLoadingFragment under the top bar with an empty title. Both ways out, the
 * back key and the up button, ask the PosSocketClient singleton to disconnect before this screen
 * closes.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.onlinestore.PurchaseOnlineLoadingFragment;
import com.cyvetec.iloyalty_cn.R;

public class StoreRedeemOnlineActivity extends BaseActionBarActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout);
	}

	@Override
	protected Class<PurchaseOnlineLoadingFragment> getFragmentClass() {
		return PurchaseOnlineLoadingFragment.class;
	}

	@Override
	public void onBackPressed() {
		// The disconnect request comes before the base back handling, the same as on the up-button
		// path below.
		PosSocketClient.getInstance().requestDisconnect();
		super.onBackPressed();
	}

	private void setupPopupAdListeners() {
		// With an empty title the top bar shows no text, only the back button.
		setTitle("");
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);	
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosSocketClient.getInstance().requestDisconnect();
                finish();
            }
        });
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPopupAdListeners();
	}

}
