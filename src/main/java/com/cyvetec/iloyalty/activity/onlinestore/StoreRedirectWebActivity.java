package com.cyvetec.iloyalty.activity.onlinestore;

import L.LayoutIds;
import L.ThemeRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreRedirectWebFragment;
import com.cyvetec.iloyalty.util.DataUtil;

/**
 * Hosts StoreRedirectWebFragment under a toolbar titled from the language map.
 */
public class StoreRedirectWebActivity extends BaseActivity {
    public StoreRedirectWebActivity() {
    }

    /**
     * Packs the redirect parameters under fixed extra keys; readers must use the same strings.
     * Note that url goes under REDIRECT_URL, returnUrl under CALLBACK_URL and postData under
     * REDIRECT_PARAMS.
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
        // Called after super.onCreate so toolbar and backButton are already available.
        this.setupViews();
    }

    protected Class getFragmentClass() {
        return StoreRedirectWebFragment.class;
    }

    protected void setContentLayout() {
        this.setContentView(LayoutIds.activity_with_toolbar);
    }

    private void setupViews() {
        this.setToolbarTitle(DataUtil.getStringFromLanguageMap("delivery_redirect_pagetitle"));
        toolbar.setBackgroundResource(ThemeRes.toolbar_background);
        toolbarHelper.setNavigationIcon(ThemeRes.toolbar_button_icon, 1);
        // Back closes the whole activity rather than stepping back inside the hosted fragment.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StoreRedirectWebActivity.this.finish();
            }
        });
    }
}
