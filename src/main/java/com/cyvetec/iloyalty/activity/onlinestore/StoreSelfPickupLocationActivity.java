/*
 * Shows DeliveryAddressFragment in the general layout under a pickup-location title, with a back
 * arrow whose tap simply finishes the activity. The action bar is configured once in onCreate,
 * after the base class's onCreate.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.DeliveryAddressFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreSelfPickupLocationActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DeliveryAddressFragment.class;
    }

    /**
     * The title comes from the "pickup_location_pagetitle" localized text. The up area calls
     * finish() directly, so fragments are not popped one by one first.
     */
    private void setupPopupAdListeners() {
        setTitle(ViewUtils.getLocalizedText("pickup_location_pagetitle"));

        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
