/*
 * Hosts the shopping cart and checkout, starting with ShoppingCartFragment. When
 * StoreConfirmationFragment occupies the container, leaving is guarded by a cancel-checkout
 * prompt. The ContentSection passed in the launch intent is read in onCreate and handed out
 * through setupPopupAdListeners(). The public inCheckout flag decides whether the up arrow leaves
 * edit mode or goes back. The positive choice and a pending AppState loading flag both exit edit
 * mode on the confirmation fragment and then call super.onBackPressed(), skipping the prompt.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.ShoppingCartFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreConfirmationFragment;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreShoppingCartActivity extends BaseActionBarActivity {
    private ContentSection contentSection;
    public boolean          inCheckout = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return ShoppingCartFragment.class;
    }

    private void setupShareButton() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inCheckout) {
                    setEditMode(false);
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Requires the launching intent to carry extras, because the bundle is used directly. If the
     * "CONTENT_SECTION" parcelable is absent, the field stays null.
     */
    private void setupMessageButton() {
        Bundle bundle = getIntent().getExtras();
        contentSection = bundle.getParcelable("CONTENT_SECTION");
    }

    /**
     * Returns the section read in onCreate, or null if called before then or if the intent carried
     * none.
     */
    public ContentSection setupPopupAdListeners() {

        return contentSection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupShareButton();
        setupMessageButton();
    }

    @Override
    protected boolean isEditEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("StoreShoppingCartActivity-requestCode:" + requestCode + ", resultCode:" +
                   resultCode);
        // Only request 1005 paired with result 1006 refreshes the cart and leaves edit mode. The
        // container must still hold a ShoppingCartFragment here, because the cast fails for any
        // other fragment.
        if (requestCode == 1005 &&
            resultCode == 1006) {
            ShoppingCartFragment shoppingCartFragment =
                (ShoppingCartFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            shoppingCartFragment.refreshCart();
            setEditMode(false);
        }
    }

    /**
     * On the confirmation step, back shows an OK/Cancel dialog with request code 1 instead of
     * leaving. On the cart, back uses the default behaviour. With any other fragment, or none, in
     * the container, the press is ignored.
     */
    @Override
    public void onBackPressed() {
        Fragment fm =
            getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fm instanceof StoreConfirmationFragment) {
            AlertDialogFragment alertDialogFragment =
                AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleText(alertDialogFragment, null);
            AlertDialogFragment.setRequestCode(alertDialogFragment, 1);
            AlertDialogFragment.setMessageText(alertDialogFragment,
                                               ViewUtils.getLocalizedText("cart_cancel_checkout"));
            AlertDialogFragment.setPositiveLabelText(alertDialogFragment,
                                                     getString(R.string.alert_button_ok));
            AlertDialogFragment.setNegativeLabelText(alertDialogFragment,
                                                     getString(R.string.cancel));
            alertDialogFragment.show(getSupportFragmentManager(),
                                     AlertDialogFragment.class.getSimpleName());
        } else if (fm instanceof ShoppingCartFragment) {
            super.onBackPressed();
        }
    }

    /**
     * Leaves edit mode on the confirmation fragment if it is showing. It then calls
     * super.onBackPressed() rather than this class's override, which would otherwise raise the
     * cancel-checkout dialog again.
     */
    @Override
    public void onPositiveClicked() {
        Logger.log("StoreShoppingCartActivity onAlertDialogPositiveEvent");

        Fragment fm =
            getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fm instanceof StoreConfirmationFragment) {
            StoreConfirmationFragment fragment =
                (StoreConfirmationFragment)fm;
            fragment.exitEditMode();
        }
        super.onBackPressed();
    }

    @Override
    public void onNegativeClicked() {
        Logger.log("StoreShoppingCartActivity onAlertDialogNegativeEvent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AppState flag is cleared before acting, so the exit happens once per setting rather
        // than on every later resume. The rest mirrors onPositiveClicked.
        if (AppState.getInstance().isShowLoading()) {
            AppState.getInstance().setShowLoading(false);
            Fragment fm =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fm instanceof StoreConfirmationFragment) {
                StoreConfirmationFragment fragment =
                    (StoreConfirmationFragment)fm;
                fragment.exitEditMode();
            }
            super.onBackPressed();
        }
    }
}
