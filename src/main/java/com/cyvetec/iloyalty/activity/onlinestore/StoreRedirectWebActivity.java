/*
 * Opens a web page during the online store's delivery flow. createIntent packs the cart group
 * position, delivery option id, redirect method, target URL, callback URL and post data into
 * intent extras. The activity gives its base class the general layout and StoreRedirectWebFragment
 * as its fragment class. After the base onCreate, setupViews sets a localized title, the top bar
 * background and back icon, and a handler on the up area that closes the screen.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreRedirectWebFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreRedirectWebActivity extends BaseActionBarActivity {
    public StoreRedirectWebActivity() {
    }

    /**
     * Extras use fixed string keys, so any reader must use the same names. A null url, returnUrl
     * or postData is stored as a null extra, not left out.
     */
    public static Intent createIntent(Context c, int cartGroupPosition, int selectedDeliveryOptionId, String url, String redirectMethod, String returnUrl, String postData) {
        Intent intent = new Intent(c, StoreRedirectWebActivity.class);
        intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", cartGroupPosition);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
        intent.putExtra("REDIRECT_METHOD", redirectMethod);
        intent.putExtra("REDIRECT_URL", url);
        intent.putExtra("CALLBACK_URL", returnUrl);
        intent.putExtra("REDIRECT_PARAMS", postData);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the action bar views are already available.
        this.setupViews();
    }

    protected Class getFragmentClass() {
        return StoreRedirectWebFragment.class;
    }

    protected void initLayout() {
        this.setContentView(R.layout.general_layout);
    }

    /**
     * The title comes from ViewUtils.getLocalizedText under the delivery_redirect_pagetitle key,
     * not from the intent.
     */
    private void setupViews() {
        this.setTitle(ViewUtils.getLocalizedText("delivery_redirect_pagetitle"));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);
        // Tapping the up area only finishes this activity and sets no result for the caller.
        this.actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StoreRedirectWebActivity.this.finish();
            }
        });
    }
}
