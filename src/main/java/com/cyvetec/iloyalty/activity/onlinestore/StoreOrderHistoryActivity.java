/*
 * Shows the order-history list in OrderHistoryListFragment, with the cart button disabled.
 * onCreate reads two launch extras. GO_BACK_TO_MESSAGE_PAGE goes into returnToMessage and decides
 * where the back key leads. DELIVERY_NO is written into the AppState singleton. onCreate then sets
 * up the title and the up button. The title is AppState's localized order_history_title string, or
 * the raw key when AppState has no such entry.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.MessageActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.OrderHistoryListFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class StoreOrderHistoryActivity extends BaseActionBarActivity {

    /**
     * Set only in onCreate; stays false when the activity has no intent.
     */
    private boolean returnToMessage = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return OrderHistoryListFragment.class;
    }

    @Override
    protected boolean isCartEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // With GO_BACK_TO_MESSAGE_PAGE, back opens MessageActivity with FLAG_ACTIVITY_CLEAR_TOP.
        // If MessageActivity is already in the task, the activities above it, this one included,
        // are removed. This activity is also finished explicitly.
        if (returnToMessage) {
            Logger.log("[onBackPressed]backToMessagePage");
            Intent intent = new Intent(this, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Plain back also finishes directly instead of calling the base handler.
            Logger.log("[onBackPressed]");
            finish();
        }
    }

    private void setupPopupAdListeners() {

        // Looks up the localized string by key; a null result makes the key itself the title on
        // the next line.
        LanguageObject order_history_title = AppState.getInstance().getItemsByKey().get("order_history_title");
        setTitle(order_history_title != null ? LocaleHelper.getInstance().localize(order_history_title.getMessageEn(), order_history_title.getMessageZh(), order_history_title.getMessageSc()) : "order_history_title");
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        isCartEnabled();
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly without going through onBackPressed, so the up button ignores
                // returnToMessage.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Every launch with an intent overwrites the stored delivery number. The
            // DELIVERY_NO extra is stored, and a missing extra sets it to null.
            returnToMessage = intent.getBooleanExtra("GO_BACK_TO_MESSAGE_PAGE", false);
            if (intent.hasExtra("DELIVERY_NO")) {
                AppState.getInstance().setDeliveryNo(intent.getStringExtra("DELIVERY_NO"));
            } else {
                AppState.getInstance().setDeliveryNo(null);
            }
        }

        setupPopupAdListeners();
    }
}
