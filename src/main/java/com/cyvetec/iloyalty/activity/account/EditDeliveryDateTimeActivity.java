package com.cyvetec.iloyalty.activity.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.account.EditDeliveryDateTimeFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Screen for choosing the delivery date and time of one address. It shows
 * EditDeliveryDateTimeFragment, which reads DELIVERY_ADDRESS and SELECTED_DELIVERY_OPTION_ID from
 * the caller's extras and finishes with RESULT_OK once the server accepts the choice.
 */
public class EditDeliveryDateTimeActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return EditDeliveryDateTimeFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ViewUtils.getLocalizedText("delivery_address_set_datetime_title"));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
