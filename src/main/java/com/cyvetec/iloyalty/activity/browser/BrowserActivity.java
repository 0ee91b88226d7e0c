package com.cyvetec.iloyalty.activity.browser;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreWebViewFragment;
import com.cyvetec.iloyalty_cn.R;

import android.os.Bundle;
import android.view.View;

/**
 * Hosts StoreWebViewFragment, which shows the page at the CANCEL_ORDER_REDIRECT extra, under a
 * toolbar whose title comes from the launching intent.
 */
public class BrowserActivity extends BaseActionBarActivity {


    @Override
    protected Class getFragmentClass() {
        return StoreWebViewFragment.class;
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the action bar fields are already bound.
        setupToolbar(getIntent().getExtras());
    }


    /**
     * Setup common toolbar for this activity
     *
     * @param extra intent extras holding the title
     */
    private void setupToolbar(Bundle extra) {

        // Expects the launching intent to carry extras; a missing KEY_TITLE gives an empty title.
        setTitle(extra.getString("KEY_TITLE", ""));

        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(this::onCloseClicked);
    }


    /**
     * Handle close button clicked
     */
    private void onCloseClicked(View v) {
        finish();
    }

}
