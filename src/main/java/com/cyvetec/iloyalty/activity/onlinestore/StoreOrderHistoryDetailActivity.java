/*
 * Shows one order's details in OrderHistoryDetailFragment under the standard top bar. The title is
 * AppState's localized order_history_details_title string, or the key itself when AppState holds
 * no such entry. The up button goes through onBackPressed, so it behaves like the back key.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.OrderHistoryDetailFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty_cn.R;

public class StoreOrderHistoryDetailActivity extends BaseActionBarActivity {
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout);
	}

	@Override
	protected Class<? extends Fragment> getFragmentClass() {
		return OrderHistoryDetailFragment.class;
	}

	private void setupPopupAdListeners() {
        // The lookup may return null; the ternary on the next line handles that case instead of
        // throwing.
        LanguageObject order_history_details_title = AppState.getInstance().getItemsByKey().get("order_history_details_title");
		setTitle(order_history_details_title != null ? LocaleHelper.getInstance().localize(order_history_details_title.getMessageEn(), order_history_details_title.getMessageZh(), order_history_details_title.getMessageSc()) : "order_history_details_title");        
		actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
		actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);		
		actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPopupAdListeners();
	}
}
