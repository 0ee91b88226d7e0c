/*
 * Shows a single store item through StoreItemDetailsFragment, with the action-bar title taken from
 * the launching intent. The cart and order-history buttons are shown unless the
 * SHOW_SHOPPING_CART_AND_ORDER_BTN extra is false. onCreate reads the extras first and then
 * configures the action bar, so the title is already filled when it is used.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreItemDetailsFragment;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

public class StoreDetailActivity extends BaseActionBarActivity {

    private ContentSection section;
    private String title;

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreItemDetailsFragment.class;
    }

    @Override
    protected boolean isCartEnabled() {
        // Defaults to true when the key is absent; getExtras() is dereferenced, so a launch with
        // no extras at all throws NullPointerException.
        return getIntent().getExtras().getBoolean(
                "SHOW_SHOPPING_CART_AND_ORDER_BTN", true);
    }

    @Override
    protected boolean isOrderHistoryEnabled() {
        return getIntent().getExtras().getBoolean(
                "SHOW_SHOPPING_CART_AND_ORDER_BTN", true);
    }

    private void setupPopupAdListeners() {
        Bundle bundle = getIntent().getExtras();
        section = bundle.getParcelable("CONTENT_SECTION");
        title = bundle.getString("ONLINE_STORE_TITLE");
    }

    private void setupMessageButton() {
        // Uses the title read from the extras by the earlier step; a missing ONLINE_STORE_TITLE
        // extra leaves it null.
        setTitle(title);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the extras must be read before setupMessageButton uses the title.
        setupPopupAdListeners();
        setupMessageButton();
    }
}
