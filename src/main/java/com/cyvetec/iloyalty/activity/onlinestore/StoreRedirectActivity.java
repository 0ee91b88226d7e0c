/*
 * Opens a screen that hosts StoreRedirectWebFragment in the general layout, under a localized
 * title and a back arrow that closes it. Callers build the launch intent with createIntent. It
 * stores a cart group position, a delivery option id and the redirect URL, method, callback URL
 * and parameters as extras. The action bar is styled in onCreate, after super.onCreate() has
 * returned.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreRedirectWebFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreRedirectActivity extends BaseActionBarActivity {
    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreRedirectWebFragment.class;
    }

    /**
     * Sets the title from the "delivery_redirect_pagetitle" localized key, along with the top bar
     * background and the back icon. The up area then calls finish() directly, without going
     * through onBackPressed().
     */
    private void setupPopupAdListeners() {
        setTitle(ViewUtils.getLocalizedText("delivery_redirect_pagetitle"));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreRedirectActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    /**
     * Each argument goes under its own fixed key, so code reading the extras must use the same
     * strings. For example, createIntent(ctx, 2, 7, ...) yields
     * ONLINE_STORE_SHOPPING_CART_GROUP_POSITION=2 and SELECTED_DELIVERY_OPTION_ID=7. Null strings
     * are stored as null extras.
     */
    public static Intent createIntent(Context context,
                                      int cartGroupPosition,
                                      int selectedOptionId,
                                      String url,
                                      String method,
                                      String callback,
                                      String params) {
        Intent intent = new Intent(context, StoreRedirectActivity.class);
        intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION",
                        cartGroupPosition);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID",
                        selectedOptionId);
        intent.putExtra("REDIRECT_METHOD", method);
        intent.putExtra("REDIRECT_URL", url);
        intent.putExtra("CALLBACK_URL", callback);
        intent.putExtra("REDIRECT_PARAMS", params);
        return intent;
    }
}
