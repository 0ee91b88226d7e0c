/*
 * Shows the confirmation list of selected cart items passed in through fragment arguments, grouped
 * by top category, and lets the user edit quantities before going on to checkout. The arguments
 * supply the selected ShoppingCartItem list and a StoreValidateOrder. From these,
 * refreshShoppingCartList works out each group's title and price remark and gives copies to the
 * adapter. Edit mode is adapter mode 1, and edits act only on those copies. On Done, zero-quantity
 * items are dropped, quantities are checked against payment rates, and the list goes to the
 * retained OnlineStoreRetainFragment for validation. onValidateOrderResult merges accepted edits
 * back into selectedCartItems, cancelling rebuilds the list from it, and dialog and detail-screen
 * answers arrive in onActivityResult keyed by request code.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.adapter.ShoppingCartRecyclerAdapter;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreCheckoutActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreShoppingCartActivity;
import com.cyvetec.iloyalty.adapter.swipe.CheckListener;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.StoreValidateOrder;
import com.cyvetec.iloyalty.pojo.request.RequestStoreValidateOrder;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself as the adapter's last constructor argument, and onItemChecked opens
 * the product detail screen for an item.
 */
public class StoreConfirmationFragment extends BaseFragment implements CheckListener {
    private RecyclerView recyclerView;
    private ShoppingCartRecyclerAdapter adapter;
    private TextView promotionTextView;
    private RelativeLayout topRelativeLayout;
    private Button deleteButton;
    private Button checkoutButton;
    private OnlineStoreRetainFragment retainFragment;

    /**
     * Reply of the last successful validation. refreshShoppingCartList reads its items for the
     * group price remarks, so it must be set before any refresh.
     */
    private StoreValidateOrder storeValidateOrder;
    /**
     * The accepted cart contents. The adapter only ever receives clones of these items, so this
     * list changes only on a successful validation merge.
     */
    private ArrayList<ShoppingCartItem> selectedCartItems;
    /**
     * The three dialog request codes below are distinct keys matched in onActivityResult,
     * alongside the detail screen's request code.
     */
    private final int modifyDoneRequestCode = 1004;
    private final int modifyCancelRequestCode = 1005;
    private final int emptyCartRequestCode = 1008;
    /**
     * Item ids as they arrived in the arguments, before any edit; checkout receives them next to
     * the possibly edited selectedCartItems.
     */
    private ArrayList<Integer> originalSelectedItemIds = new ArrayList<>();

    /**
     * Turns each cart item into a ValidateStoreItemDetail carrying category, payment option,
     * pickup group, quantity and id, then asks the retain fragment to validate the order. The
     * reply is handled by onValidateOrderResult, which dismisses the progress shown here.
     */
    private void updatePickupGroups(List<ShoppingCartItem> shoppingCartItems) {
        List<RequestStoreValidateOrder.ValidateStoreItemDetail> itemDetailList = new ArrayList<>();


        List<ShoppingCartItem> shoppingCartList = new ArrayList<>();
        for (ShoppingCartItem shoppingCartItem : shoppingCartItems) {
            Logger.log("ShoppingCartFragment pickupGroup:" + shoppingCartItem.pickupGroupId);
            shoppingCartList.add(shoppingCartItem);

            itemDetailList.add(new RequestStoreValidateOrder.ValidateStoreItemDetail(
                    shoppingCartItem.topCategoryId,
                    shoppingCartItem.paymentOptionId,
                    shoppingCartItem.pickupGroupId,
                    shoppingCartItem.quantity,
                    shoppingCartItem.itemId
            ));

        }
        showProgress(false);
        retainFragment.validateOrder(itemDetailList);
    }

    private void initPlaceholder() {
    }

    /**
     * Uses the ad line of the first selected item's top category for the whole screen. When the
     * list is null or empty, the text and visibility stay as they were.
     */
    private void updatePromotionText() {

        if (selectedCartItems != null && !selectedCartItems.isEmpty()) {

            ContentCategory category = ContentItemDao.getInstance().getCategory(selectedCartItems.get(0).topCategoryId);
                promotionTextView.setText(LocaleHelper.getInstance().localize(
                        category.getAdLineEn(),
                        category.getAdLineZh(),
                        category.getAdLineSc()));


            // An empty localized ad line hides the banner rather than leaving a blank row.
            if (!TextUtils.isEmpty(promotionTextView.getText().toString())) {
                promotionTextView.setVisibility(View.VISIBLE);
            } else {
                promotionTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the adapter's data from selectedCartItems, so any unsaved edits held by the adapter
     * are thrown away. This relies on items of the same top category being adjacent. For example,
     * with categories [5, 5, 7], item 0 gets the title of category 5 and an empty remark. Item 1
     * is the last item of its group (the next one is 7), so it gets the priceText of category 5.
     * Item 2 gets both the title and the remark of category 7.
     */
    public void refreshShoppingCartList() {
        Logger.log("[StoreConfirmationFragment]updateShoppingCartList");
        updatePromotionText();

        // These two lists stay index-aligned with selectedCartItems, one product and one store
        // product looked up per item.
        List<ContentItemProduct> contentItemProductList = new ArrayList<>();
        List<ContentItemStoreProduct> storeProductList = new ArrayList<>();

        for (int i = 0; i < selectedCartItems.size(); i++) {
            // the last item of each top category group carries the group's remark
            if (i == selectedCartItems.size() - 1 || (i != selectedCartItems.size() - 1 && selectedCartItems.get(i).topCategoryId != selectedCartItems.get(i + 1).topCategoryId)) {
                // Takes the priceText of the first checkout item in the same top category. If none
                // matches, groupRemark is left unchanged.
                for (StoreValidateOrder.CheckoutItem checkoutItem : this.storeValidateOrder.items) {
                    if (checkoutItem.topCategoryId == selectedCartItems.get(i).topCategoryId) {
                        selectedCartItems.get(i).groupRemark = checkoutItem.priceText;
                        break;
                    }
                }
            } else {
                // Only the last item of a group shows a remark; this clears a remark left over
                // from an earlier grouping.
                selectedCartItems.get(i).groupRemark = "";
            }

            // The first item of each category run carries the group title. Other items keep
            // whatever groupTitle they already had.
            if (i == 0 || (selectedCartItems.get(i).topCategoryId != selectedCartItems.get(i - 1).topCategoryId)) {
                Logger.log("topCategoryID: " + selectedCartItems.get(i).topCategoryId);
                ContentCategory category = ContentItemDao.getInstance().getCategory(selectedCartItems.get(i).topCategoryId);
                selectedCartItems.get(i).groupTitle = LocaleHelper.getInstance().localize(
                        category.getTitleEn(),
                        category.getTitleZh(),
                        category.getTitleSc());
                Logger.log("group Title: " + selectedCartItems.get(i).groupTitle);
            }

            ContentItemProduct contentItemProduct =
                    OnlineStoreSqlManager.getInstance().findContentItemProduct(
                            selectedCartItems.get(i).itemId);
            ContentItemStoreProduct contentItemStoreProduct =
                    OnlineStoreSqlManager.getInstance().findStoreProductByItem(
                            selectedCartItems.get(i).itemId);

            contentItemProductList.add(contentItemProduct);
            storeProductList.add(contentItemStoreProduct);

        }

        // The adapter receives clones, so quantity changes made in edit mode land on the copies
        // and not on selectedCartItems. An item whose clone throws is left out of the copy list.
        List<ShoppingCartItem> shoppingCartItemsCopy = new ArrayList<>();
        for (ShoppingCartItem shoppingCartItem : selectedCartItems) {
            try {
                shoppingCartItemsCopy.add(shoppingCartItem.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        adapter.setData(shoppingCartItemsCopy,
                contentItemProductList,
                storeProductList,
                new ArrayList<>());

    }

    @Override
    public void onAllChecked(boolean isAllChecked) {

    }

    /**
     * Opens the product detail screen for the tapped item with its current quantity and the edit
     * flag. The screen's result comes back under request code 2005.
     */
    @Override
    public void onItemChecked(int itemId, int itemQty, boolean isEdit) {
        ContentItemProduct product = OnlineStoreSqlManager.getInstance().findContentItemProduct(itemId);
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("CONTENT_SECTION", ((StoreShoppingCartActivity) getActivity()).setupPopupAdListeners());
        intent.putExtra("CONTENT_ITEM_PRODUCT", product);
        intent.putExtra("SHOW_SHOPPING_CART_AND_ORDER_BTN", false);
        intent.putExtra("FROM_EDIT_MODE", isEdit);
        intent.putExtra("ITEM_QTY", itemQty);
        intent.putExtra("SHOW_RELATED_ITEM_TAB", false);
        startActivityForResult(intent, 2005);
    }

    /**
     * Delegates to VolleyErrorHandler, which reports the network error against the hosting
     * activity.
     */
    public void showError(VolleyError volleyError) {
        VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler();
        volleyErrorHandler.handleVolleyError(volleyError, getActivity());
    }

    /**
     * Handles the validation reply that updatePickupGroups asked for. Status 0 means accepted:
     * edit mode ends, edits are merged and the normal layout returns. Any other status keeps edit
     * mode on and shows the localized error, so the user can correct the list.
     */
    public void onValidateOrderResult(StoreValidateOrder results) {
        dismissProgress();
        if (results.getStatus() == 0) {
            // mode 1 is the edit mode
            if (adapter.mode == 1) {
                // Read before setMode(0), because these are the edited copies that must be merged
                // back.
                List<ShoppingCartItem> afterCheckItemList = adapter.getItems();

                ((StoreShoppingCartActivity) getActivity()).inCheckout = false;

                // Walks backwards because items are removed from selectedCartItems inside the
                // loop. Items missing from the adapter's list were deleted in edit mode and are
                // dropped, and the rest take the edited quantity, matched by itemId. For example,
                // selected [A qty 2, B qty 1] with adapter list [A qty 3] becomes [A qty 3].
                adapter.setMode(0);
                // Walks backwards because items are removed from selectedCartItems inside the
                // loop. Items missing from the adapter's list were deleted in edit mode and are
                // dropped; the rest take the edited quantity, matched by itemId.
                for (int i = selectedCartItems.size() - 1; i >= 0; i--) {
                    ShoppingCartItem shoppingCartItem = selectedCartItems.get(i);
                    boolean itemExisted = false;
                    for (ShoppingCartItem afterCheckItem : afterCheckItemList) {
                        if (shoppingCartItem.itemId == afterCheckItem.itemId) {
                            shoppingCartItem.quantity = afterCheckItem.quantity;
                            itemExisted = true;
                            break;
                        }
                    }
                    if (!itemExisted) {
                        selectedCartItems.remove(shoppingCartItem);
                    }
                }
            }

            // The new reply must be stored before the refresh, since the group price remarks are
            // read from it.
            storeValidateOrder = results;
            refreshShoppingCartList();

            topRelativeLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.VISIBLE);

            ((BaseActionBarActivity) getActivity()).setupEditButton();

        } else {
            // Keeps the adapter in edit mode so the edits survive for another try.
            adapter.setMode(1);

            showMessageDialog(getString(R.string.system_message),
                    LocaleHelper.getInstance().localize(
                            results.getErrMsgEn(),
                            results.getErrMsgZh(),
                            results.getErrMsgSc()),
                    getString(R.string.alert_button_ok), null, null, false);

        }
    }

    /**
     * Checks each adapter item against its payment-rate tiers, taking the first tier's qtyFrom as
     * the minimum and the last tier's qtyTo as the maximum. With tiers 1–9 and 10–49, a quantity
     * of 0 fails the minimum and 60 fails the maximum. Validation stops at the first failing item
     * after one dialog, and no request is sent. Items with no rates are not checked.
     */
    public void validateQuantities() {
        for (ShoppingCartItem shoppingCartItem : adapter.getItems()) {
            boolean minimumOrMaximumFlag = false;
            List<StorePaymentRate> paymentRateList = OnlineStoreSqlManager.getInstance().findPaymentRatesByItem(shoppingCartItem.itemId);
            if (paymentRateList != null && !paymentRateList.isEmpty()) {


                if (paymentRateList.get(0).getQtyFrom() > shoppingCartItem.quantity) {
                    minimumOrMaximumFlag = true;
                    String msg = ViewUtils.getLocalizedText("alert_minimum_quantity_failed");
                    // The localized template holds a %QTY_FROM placeholder that is swapped for the
                    // tier's lower bound.
                    msg = msg.replace("%QTY_FROM", Integer.toString(paymentRateList.get(0).getQtyFrom()));
                    showMessageDialog(getString(R.string.system_message),
                            msg,
                            getString(R.string.alert_button_ok), null, null, true);
                } else if (paymentRateList.get(paymentRateList.size() - 1)
                        .getQtyTo() < shoppingCartItem.quantity) {
                    minimumOrMaximumFlag = true;
                    String msg = ViewUtils.getLocalizedText("alert_maximum_quantity_failed");
                    msg = msg.replace("%QTY_TO", Integer.toString(paymentRateList.get(paymentRateList.size() - 1).getQtyTo()));
                    showMessageDialog(getString(R.string.system_message),
                            msg,
                            getString(R.string.alert_button_ok), null, null, true);
                }

                if (minimumOrMaximumFlag) {
                    return;
                }
            }
        }

        // Reached only when every item passed, so only a fully valid list goes to the server.
        updatePickupGroups(adapter.getItems());
    }

    /**
     * Leaves edit mode without saving: the adapter goes back to normal mode and is refilled from
     * selectedCartItems, which drops the edits held by the copies.
     */
    public void exitEditMode() {
        Logger.log("onBackPressed");

        ((StoreShoppingCartActivity) getActivity()).inCheckout = false;
        adapter.setMode(0);
        refreshShoppingCartList();

        topRelativeLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        checkoutButton.setVisibility(View.VISIBLE);
        ((BaseActionBarActivity) getActivity()).setupEditButton();
    }

    /**
     * Enters edit mode by showing the delete controls, hiding checkout and flagging the activity
     * as in checkout.
     */
    @Override
    public void onEditClick() {
        super.onEditClick();
        adapter.setMode(1);

        topRelativeLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.GONE);

        ((StoreShoppingCartActivity) getActivity()).inCheckout = true;
    }

    /**
     * Counts adapter items whose quantity is not 0. If none remain, the empty-cart dialog is
     * shown; otherwise the save-changes dialog is shown. The choice decides which request code
     * onActivityResult receives.
     */
    @Override
    public void onDoneClick() {
        super.onDoneClick();
        int cartItemQtyCount = 0;
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            if (adapter.getItems().get(i).quantity != 0) {
                cartItemQtyCount++;
            }
        }

        String message;
        String positiveButtonName;
        String negativeButtonName;
        int requestCode;
        if (cartItemQtyCount == 0) {
            message = ViewUtils.getLocalizedText("alert_no_product_cart");
            positiveButtonName = ViewUtils.getLocalizedText("alert_cart_modify_done_confirm");
            negativeButtonName = ViewUtils.getLocalizedText("alert_cart_modify_done_cancel");
            requestCode = emptyCartRequestCode;
        } else {
            message = ViewUtils.getLocalizedText("alert_cart_modify_done");
            positiveButtonName = ViewUtils.getLocalizedText("alert_cart_modify_done_confirm");
            negativeButtonName = ViewUtils.getLocalizedText("alert_cart_modify_done_cancel");
            requestCode = modifyDoneRequestCode;
        }


        showMessageDialog(null,
                message,
                positiveButtonName,
                negativeButtonName,
                requestCode, true);
    }

    /**
     * Asks before discarding edits. Confirming arrives in onActivityResult under
     * modifyCancelRequestCode.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        String message = ViewUtils.getLocalizedText("alert_cart_modify_cancel");
        String positiveButtonName = ViewUtils.getLocalizedText("alert_cart_modify_cancel_confirm");
        String negativeButtonName = ViewUtils.getLocalizedText("alert_cart_modify_cancel_cancel");

        showMessageDialog(null,
                message,
                positiveButtonName,
                negativeButtonName,
                modifyCancelRequestCode, true);
    }


    /**
     * Setup order matters here: the arguments and the adapter must exist before the final refresh,
     * because refreshShoppingCartList reads selectedCartItems and storeValidateOrder and writes to
     * the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((StoreShoppingCartActivity) getActivity()).setTitle(ViewUtils.getLocalizedText("cart_flowb_title"));

        deleteButton.setText(ViewUtils.getLocalizedText("cart_button_delete_all"));

        // Both arguments are required; a missing one fails on the loop below or in the first
        // refresh.
        storeValidateOrder = (StoreValidateOrder) getArguments().getSerializable("VALIDATE_ORDER_LIST");
        selectedCartItems = getArguments().getParcelableArrayList("SELECTED_SHOPPING_CART_ITEM");
        for (ShoppingCartItem shoppingCartItem : selectedCartItems) {
            originalSelectedItemIds.add(shoppingCartItem.itemId);
        }
        Logger.log("[StoreConfirmationFragment]storeValidateOrder size:" + storeValidateOrder.toString());
        Logger.log("[StoreConfirmationFragment]selectedCartItem size:" + selectedCartItems.size());

        // The retain fragment carries the validation request. It is attached here and removed
        // again in onDetach.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);


        //RecyclerView
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; the refresh at the end of this method fills it.
        adapter = new ShoppingCartRecyclerAdapter(
                new ArrayList<ShoppingCartItem>(),
                new ArrayList<ContentItemProduct>(),
                new ArrayList<ContentItemStoreProduct>(),
                new ArrayList<>(),
                false,
                this);
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops rows from cross-fading each time a quantity or the
        // data set is updated.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        initPlaceholder();

        topRelativeLayout.setVisibility(View.GONE);


        // Clears only the adapter's list. selectedCartItems stays as it is unless a later Done and
        // validation merge accepts the result.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.clearAll();
            }
        });


        checkoutButton.setText(ViewUtils.getLocalizedText("cart_checkout_b"));
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends checkout the same two keys this fragment received, plus the original item
                // ids and a flag naming this screen as the source.
                Bundle args = new Bundle();
                args.putSerializable("VALIDATE_ORDER_LIST", storeValidateOrder);
                args.putParcelableArrayList("SELECTED_SHOPPING_CART_ITEM", selectedCartItems);
                args.putIntegerArrayList("ORIGINAL_SELECTED_SHOPPING_CART_ITEM", originalSelectedItemIds);
                args.putBoolean("IS_FROM_CONFIRMATION_FRAGMENT", true);

                Intent intent = new Intent(getActivity(), StoreCheckoutActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        updatePromotionText();
        refreshShoppingCartList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logWithTag(getClass().getSimpleName(), "[onActivityResult]RequestCode = " + requestCode + " , resultCode= " + resultCode);
        switch (requestCode) {
            // Result from the product detail screen. A changed quantity is applied to the matching
            // adapter copy, and only while in edit mode.
            case 2005:
                if (resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    int contentItemProductID = bundle.getInt("CONTENT_ITEM_ID");
                    int itemQtyFromItemDetail = bundle.getInt("ITEM_QTY");
                    boolean isEditMode = adapter.mode == 1;
                    if (isEditMode) {
                        Logger.log("[StoreConfirmationFragment] onActivity Result - GO_TO_EDIT_ITEM_ERQUEST_CODE : EDIT MODE");
                        for (ShoppingCartItem shoppingCartItem : adapter.getItems()) {
                            if (shoppingCartItem.itemId == contentItemProductID) {
                                shoppingCartItem.quantity = itemQtyFromItemDetail;
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Confirmed with nothing left in the cart: flags checkout as required and returns to
            // MainSectionActivity. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
            // instance in the task.
            case emptyCartRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    AppState.getInstance().setCheckoutRequired(true);
                    Intent intent = new Intent(getActivity(), MainSectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case modifyDoneRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // Walks backwards so that removing an index does not shift the items still to
                    // be checked.
                    for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                        if (adapter.getItems().get(i).quantity == 0) {
                            adapter.getItems().remove(i);
                        }
                    }

                    validateQuantities();
                }
                break;
            // Confirmed cancel: restores the normal layout and rebuilds the list from
            // selectedCartItems, dropping the adapter's edited copies.
            case modifyCancelRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    ((StoreShoppingCartActivity) getActivity()).inCheckout = false;
                    adapter.setMode(0);
                    checkoutButton.setVisibility(View.VISIBLE);
                    topRelativeLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    ((BaseActionBarActivity) getActivity()).setupEditButton();

                    refreshShoppingCartList();
                }
                break;
        }
    }

    /**
     * Only inflates the layout and binds views here; data and listeners are set up in
     * onActivityCreated, once the activity and arguments are available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.store_confirmation_fragment_layout, container, false);
        promotionTextView = (TextView) layout.findViewById(R.id.store_confirmation_fragment_layout_promotion_text_view);
        topRelativeLayout = (RelativeLayout) layout.findViewById(R.id.store_confirmation_fragment_layout_top_relative_layout);
        deleteButton = (Button) layout.findViewById(R.id.store_confirmation_fragment_layout_delete_button);
        recyclerView = (RecyclerView) layout.findViewById(R.id.store_confirmation_fragment_layout_recycler_view);
        checkoutButton = (Button) layout.findViewById(R.id.store_confirmation_fragment_layout_checkout_button);
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the retain fragment attached in onActivityCreated, so no validation result
        // reaches this detached fragment.
        removeFragment(retainFragment);
    }
}
