/*
 * Hosts AddDeliveryAddressFragment in the general layout, with a localized title and a back button
 * in the action bar. When the activity is launched with the DELIVERY_IS_NO_ADDRESS extra set to
 * true, the back key and the up button both finish with RESULT_CANCELED. They also return a result
 * intent that carries the same flag, which the launching activity can read in onActivityResult.
 * Otherwise the back key uses the base handling and the up button simply finishes.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.AddDeliveryAddressFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreAddDeliveryAddressActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return AddDeliveryAddressFragment.class;
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false, so a launch without it takes the plain back path.
        if (getIntent().getBooleanExtra("DELIVERY_IS_NO_ADDRESS", false)) {
            Intent intent = new Intent();
            intent.putExtra("DELIVERY_IS_NO_ADDRESS", true);
            setResult(RESULT_CANCELED, intent);
            finish();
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
                // Unlike onBackPressed, the up button always finishes directly; without the flag
                // it sets no result here.
                if (getIntent().getBooleanExtra("DELIVERY_IS_NO_ADDRESS", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("DELIVERY_IS_NO_ADDRESS", true);
                    setResult(RESULT_CANCELED, intent);
                }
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
