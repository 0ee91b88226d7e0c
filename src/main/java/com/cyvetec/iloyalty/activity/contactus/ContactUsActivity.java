/*
 * Shows the contact page in the shared general layout, naming its fragment class for the base
 * activity to place. It then sets a string-resource title, the top bar and a back button that
 * closes the screen.
 */
package com.cyvetec.iloyalty.activity.contactus;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.contact.ContactUsFragment;
import com.cyvetec.iloyalty_cn.R;

/**
 * Hosts ContactUsFragment, the customer service enquiry page.
 */
public class ContactUsActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<ContactUsFragment> getFragmentClass() {
        return ContactUsFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource, not from the localized text table.
        setTitleRes(R.string.about_cyvetec_contact_us);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with no result set, so the caller gets the default cancelled result.
                finish();
            }
        });
    }
}
