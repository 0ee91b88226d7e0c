package com.cyvetec.iloyalty.activity.browser;

import L.LayoutIds;
import L.ThemeRes;
import Y.WebFragment;
import com.cyvetec.iloyalty.activity.BaseActivity;

import android.os.Bundle;
import android.view.View;

/**
 * Hosts WebFragment under a toolbar whose title comes from the launching intent.
 */
public class BrowserActivity extends BaseActivity {


    @Override
    protected Class getFragmentClass() {
        return WebFragment.class;
    }


    @Override
    protected void setContentLayout() {
        setContentView(LayoutIds.activity_with_toolbar);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the toolbar fields are already bound.
        setupToolbar(getIntent().getExtras());
        // Swipe-back is turned off for this screen.
        setSwipeBackEnabled(false);
    }


    /**
     * Setup common toolbar for this activity
     *
     * @param extra intent extras holding the title
     */
    private void setupToolbar(Bundle extra) {

        // Expects the launching intent to carry extras; a missing KEY_TITLE gives an empty title.
        setToolbarTitle(extra.getString("KEY_TITLE", ""));

        toolbar.setBackgroundResource(ThemeRes.toolbar_background);
        toolbarHelper.setNavigationIcon(ThemeRes.toolbar_button_icon, 1);

        backButton.setOnClickListener(this::onCloseClicked);
    }


    /**
     * Handle close button clicked
     */
    private void onCloseClicked(View v) {
        finish();
    }

}
