/*
 * Shows the cart saved in UserPreferences as a list of category header rows and item rows, so the
 * user can select items and check out, or switch to edit mode to change quantities and delete
 * rows. On resume, syncCartIds sends the cart's item ids to OnlineStoreRetainFragment. The status
 * response is stored in statusItems, and reloadCartView then rebuilds the rows, with matching
 * product, store product and status lists, into the adapter. In edit mode (adapter mode 1) changes
 * stay in the adapter's own list until commitCartChanges copies them back into the saved groups.
 * Checkout checks the selected rows against statusItems before asking the retain fragment to
 * validate the order, and a successful validation opens StoreConfirmationFragment.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreShoppingCartActivity;
import com.cyvetec.iloyalty.adapter.ShoppingCartRecyclerAdapter;
import com.cyvetec.iloyalty.adapter.swipe.CheckListener;
import com.cyvetec.iloyalty.adapter.swipe.DeleteSwipeCallback;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.StoreValidateOrder;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.request.RequestStoreValidateOrder;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's CheckListener, so row taps arrive in onItemChecked and selection changes
 * arrive in onAllChecked; it also takes callbacks for edit, done and back from the hosting
 * activity.
 */
public class ShoppingCartFragment extends BaseFragment implements CheckListener{

    private TextView promotionTextView;
    private CheckBox selectAllCheckBox;
    private Button deleteButton;
    private TextView selectReminderTextView;
    private RecyclerView recyclerView;
    private TextView giftPointsTextView;
    private TextView expiryDateTextView;
    private Button checkoutButton;
    private View bottomLayout;
    private ShoppingCartRecyclerAdapter cartAdapter;
    /**
     * Built in onActivityCreated but attached to the list only while in edit mode, which enables
     * swipe-to-delete just there.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Filled with the selected rows when checkout passes its local checks, then passed to
     * StoreConfirmationFragment once the order is validated.
     */
    private List<ShoppingCartItem> selectedItems;

    /**
     * These dialog request codes are passed to showMessageDialog and matched again in
     * onActivityResult; the product detail screen uses the literal 1005 instead.
     */
    private final int REQUEST_MODIFY_DONE = 1004;
    private final int REQUEST_MODIFY_CANCEL = 1007;
    private final int REQUEST_EMPTY_CART = 1008;

    private OnlineStoreRetainFragment retainFragment;

    /**
     * Item statuses from the last successful status response. reloadCartView and the checkout
     * handler search it by itemId, so both rely on a response having arrived first.
     */
    private List<StoreItemStatusList.StoreItemStatus> statusItems;
    /**
     * Built by reloadCartView in the same order as the adapter rows, with null for header rows.
     * Checkout searches it to get product titles for its error lists.
     */
    List<ContentItemProduct> products = new ArrayList<ContentItemProduct>();
    private DeleteSwipeCallback touchCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.shopping_cart_list_fragment_layout, container, false);
        // Views are only looked up here; their text and listeners are set in onActivityCreated.
        promotionTextView = (TextView) view.findViewById(R.id.shopping_cart_list_fragment_layout_promotion_textview);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.shopping_cart_list_fragment_layout_select_all_checkbox);
        deleteButton = (Button) view.findViewById(R.id.shopping_cart_list_fragment_layout_delete_button);
        selectReminderTextView = (TextView) view.findViewById(R.id.shopping_cart_list_fragment_layout_cart_select_reminder_text_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.shopping_cart_list_fragment_layout_recyclerview);
        giftPointsTextView = (TextView) view.findViewById(R.id.store_item_details_layout_current_gift_point_textview);
        expiryDateTextView = (TextView) view.findViewById(R.id.store_item_details_layout_expiry_date_textview);
        checkoutButton = (Button) view.findViewById(R.id.shopping_cart_list_fragment_layout_checkout_button);
        bottomLayout = view.findViewById(R.id.shopping_cart_list_fragment_bottom_layout);
        return view;
    }

    /**
     * Labels come from ViewUtils.getLocalizedText by key, not from Android string resources.
     */
    private void updateButtonLabels() {
        selectReminderTextView.setText(ViewUtils.getLocalizedText("cart_select_reminder"));
        checkoutButton.setText(ViewUtils.getLocalizedText("cart_checkout"));
        selectAllCheckBox.setText(ViewUtils.getLocalizedText("cart_button_selectall"));
    }

    /**
     * Picks the ad line of the first saved group whose category has store nature "SALES" and
     * parentId -1. If none matches, it uses the first group's category when its localized ad line
     * is not empty. This method only ever hides the view, so callers later show it again based on
     * whether text was set.
     */
    private void updatePromotionText() {
        List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();
        if (groups == null || groups.isEmpty()) {
            promotionTextView.setVisibility(View.GONE);
        } else {
            ContentCategory cat;
            boolean promoSet = false;
            for (int i = 0; i < groups.size(); i++){
                cat = ContentItemDao.getInstance().getCategory(groups.get(i).getCategoryId());
                if ("SALES".equals(cat.getStoreNature()) && cat.getParentId() == -1) {
                    promotionTextView.setText(LocaleHelper.getInstance().localize(cat.getAdLineEn(), cat.getAdLineZh(), cat.getAdLineSc()));
                    promoSet = true;
                    break;
                }
            }
            // Fallback example: groups for categories 7 and 9 with neither a SALES top-level
            // category means category 7's ad line is shown, or the view is hidden if that line is
            // empty.
            if (!promoSet) {
                cat = ContentItemDao.getInstance().getCategory(groups.get(0).getCategoryId());
                if (cat != null && !TextUtils.isEmpty(LocaleHelper.getInstance().localize(cat.getAdLineEn(), cat.getAdLineZh(), cat.getAdLineSc()))) {
                    promotionTextView.setText(LocaleHelper.getInstance().localize(cat.getAdLineEn(), cat.getAdLineZh(), cat.getAdLineSc()));
                } else {
                    promotionTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing until member info is loaded. The float balance is cast to int, which truncates,
     * so 120.9 shows as 120.
     */
    public void updateGiftPoints() {
        if (AppState.getInstance().getMemberInfo() != null) {
            float point = AppState.getInstance().getMemberInfo().getGpBalance();
            giftPointsTextView.setText(ViewUtils.getLocalizedText("store_current_gift_points") + ": " + (int) point);
            Date date = AppState.getInstance().getMemberInfo().getExpiryDate();
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            // A null expiry date leaves only the label and ": ".
            expiryDateTextView.setText(ViewUtils.getLocalizedText("store_points_expiry_date") + ": ".concat(date == null ? "" : format.format(date)));
        }

    }

    /**
     * Despite its name, this opens the product detail screen for the tapped row. It passes the
     * row's quantity, and passes the checked flag as FROM_EDIT_MODE. The result comes back to
     * onActivityResult under request code 1005.
     */
    @Override
    public void onItemChecked(int itemId, int qty, boolean checked) {
        //Navigate to product details
        ContentItemProduct contentItemProduct = OnlineStoreSqlManager.getInstance().findContentItemProduct(itemId);
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("CONTENT_SECTION", ((StoreShoppingCartActivity) getActivity()).setupPopupAdListeners());
        intent.putExtra("CONTENT_ITEM_PRODUCT", contentItemProduct);
        intent.putExtra("SHOW_SHOPPING_CART_AND_ORDER_BTN", false);
        intent.putExtra("ITEM_QTY", qty); //Item Qty
        intent.putExtra("FROM_EDIT_MODE", checked);
        intent.putExtra("SHOW_RELATED_ITEM_TAB", false);
        startActivityForResult(intent, 1005);

    }

    /**
     * Still refreshes the points line from whatever member info is cached before hiding the
     * progress indicator.
     */
    public void onRefreshError(VolleyError error) {
        updateGiftPoints();
        dismissProgress();
    }

    /**
     * Status 0 means success. The statuses are stored first so that reloadCartView can attach one
     * to each row. Any other status shows the localized server error, and the list is left as it
     * was.
     */
    public void onStoreItemStatusResponse(StoreItemStatusList result) {

        Logger.logWithTag(getClass().getSimpleName(), "[onGetStoreItemStatusResponse]response:" + result.toString());
        dismissProgress();
        if (result.getStatus() == 0) {
            this.statusItems = result.itemStatusList;
            reloadCartView();

        } else {
            showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(result.getErrMsgEn(),  result.getErrMsgZh(), result.getErrMsgSc()), getString(R.string.alert_button_ok), null, null, false);
        }
    }

    /**
     * Re-enables the checkout button that the click handler disabled. It does this on both success
     * and failure.
     */
    public void onValidateOrderResponse(StoreValidateOrder result) {
        dismissProgress();
        checkoutButton.setEnabled(true);
        if (result.getStatus() == 0) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("VALIDATE_ORDER_LIST", result);
            // The cast holds because the checkout handler always creates selectedItems as an
            // ArrayList.
            bundle.putParcelableArrayList("SELECTED_SHOPPING_CART_ITEM", (ArrayList<? extends Parcelable>) selectedItems);
            StoreConfirmationFragment orderFragment = new StoreConfirmationFragment();
            orderFragment.setArguments(bundle);
            FragmentUtils.addFragment(getFragmentManager(),
                    orderFragment
                    , R.id.fragment_container, true);
        } else {

            showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(result.getErrMsgEn(),  result.getErrMsgZh(), result.getErrMsgSc()), getString(R.string.alert_button_ok), null, null, false);
        }
    }

    /**
     * Saves the returned profile as member info, so updateGiftPoints shows its balance and expiry
     * date.
     */
    public void onCartUpdateResponse(UserProfile result) {
        AppState.getInstance().setMemberInfo(result);
        updateGiftPoints();
        dismissProgress();
    }

    /**
     * In check mode, isAll true ticks the select-all box only after confirming that every non-null
     * row is selected; isAll false always unticks it. After that, the selection flags are written
     * back to the saved cart so they survive a reload.
     */
    @Override
    public void onAllChecked(boolean isAll) {

        if (isAll) {
            // mode 0: check mode
            if (cartAdapter.mode == 0) {

                boolean checkedAll = true;
                for (ShoppingCartItem item : cartAdapter.getItems()) {
                    if (item != null && !item.selected) {
                        checkedAll = false;
                        break;
                    }
                }

                if (checkedAll) {
                    // The listener is removed while the box is set from code. Otherwise
                    // SelectAllListener would call selectAll and overwrite the rows' own
                    // selections.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(true);
                    selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
                }
            }
        } else {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
        }

        if (cartAdapter.mode == 0) {

            List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();
            List<ShoppingCartItem> items = cartAdapter.getItems();
            // Matches saved items to adapter rows by itemId and copies each row's selected flag.
            // Null header rows are skipped by the null checks.
            for (ShoppingCartGroup group : groups) {
                for (int j = group.getShoppingCartItemList().size() - 1; j >= 0; j--) {
                    ShoppingCartItem item1 = group.getShoppingCartItemList().get(j);
                    for (ShoppingCartItem item2: items){
                        if(item2!= null && item1 != null && item1.itemId == item2.itemId) {
                            item1.selected = item2.selected;
                            break;
                        }
                    }

                }
            }
            UserPreferences.getInstance().setShoppingCartList(groups);
        }
    }

    /**
     * Applies edit-mode changes to the saved cart, but first checks each row's quantity against
     * its payment rates. The first rate's qtyFrom is the minimum and the last rate's qtyTo is the
     * maximum. For example, with rates 1–5 and 6–10 a quantity of 12 fails with the limit 10. On
     * the first failure it shows a dialog and returns, leaving edit mode on.
     */
    public void commitCartChanges() {

        for (ShoppingCartItem item : cartAdapter.getItems()) {

            if(item!=null) {
                List<StorePaymentRate> rates = OnlineStoreSqlManager.getInstance().findPaymentRatesByItem(item.itemId);
                // Items with no payment rates skip the range check.
                if(rates == null || rates.isEmpty()){
                    continue;
                }
                String title;
                String message;
                if( rates.get(0).getQtyFrom() > item.quantity) {
                    message = ViewUtils.getLocalizedText("alert_minimum_quantity_failed");
                    title = getString(R.string.system_message);
                    message = message.replace("%QTY_FROM", Integer.toString(rates.get(0).getQtyFrom()));
                } else if(rates.get(rates.size()-1).getQtyTo() < item.quantity) {
                    message = ViewUtils.getLocalizedText("alert_maximum_quantity_failed");
                    title = getString(R.string.system_message);
                    message = message.replace("%QTY_TO", Integer.toString(rates.get(rates.size()-1).getQtyTo()));
                } else {
                    continue;
                }
                showMessageDialog(title, message, getString(R.string.alert_button_ok), null, null, true);
                return;
            }
        }
        ((StoreShoppingCartActivity) getActivity()).inCheckout = false;

        // Leaving edit mode before the rebuild makes later reloads build rows from the saved
        // groups instead of the adapter list.
        cartAdapter.setMode(0);
        List<ShoppingCartItem> items = cartAdapter.getItems();
        List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();
        if (groups != null) {

            for (ShoppingCartGroup group : groups) {
                // Walks each group backwards because saved items missing from the adapter rows
                // (deleted in edit mode) are removed during the loop. Removing while walking
                // backwards does not shift the indices still to be visited. Items that are found
                // take the edited quantity.
                for (int j = group.getShoppingCartItemList().size() - 1; j >= 0; j--) {
                    boolean fond = false;
                    ShoppingCartItem item1 = group.getShoppingCartItemList().get(j);
                    for (ShoppingCartItem item2: items
                            ) {
                        if (item1!=null && item2 != null && item1.itemId == item2.itemId) {
                            item1.quantity = item2.quantity;
                            fond = true;
                            break;
                        }
                    }
                    if (item1 != null && !fond) {
                        group.getShoppingCartItemList().remove(item1);
                    }
                }
            }

            // Groups left with no items are removed, again walking backwards so that removal is
            // safe while iterating.
            for (int i = groups.size()-1; i >= 0; i--) {
                if(groups.get(i).getShoppingCartItemList().size() == 0){
                    groups.remove(i);
                }
            }
            UserPreferences.getInstance().setShoppingCartList(groups);
            // Saves the groups, then requests fresh statuses; the status response rebuilds the
            // list.
            syncCartIds();
            selectAllCheckBox.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Shows the promotion again only if updatePromotionText left text in it.
            if(!TextUtils.isEmpty(promotionTextView.getText().toString())) {
                promotionTextView.setVisibility(View.VISIBLE);
            } else {
                promotionTextView.setVisibility(View.GONE);
            }
            selectReminderTextView.setVisibility(View.VISIBLE);
            ((BaseActionBarActivity)getActivity()).setupEditButton();
        }
    }



    /**
     * Logs the error, hides progress and hands the error to the shared Volley error handler.
     */
    public void onStoreItemStatusError(VolleyError volleyError) {
        Logger.logWithTag(getClass().getSimpleName(), "[onGetStoreItemStatusErrorResponse]volleyError:" + volleyError.getMessage());
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(volleyError, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the soft keyboard hidden while the cart is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((StoreShoppingCartActivity) getActivity()).setTitle(ViewUtils.getLocalizedText("cart_title"));
        deleteButton.setText(ViewUtils.getLocalizedText("cart_button_delete_all"));

        // The retain fragment loads item statuses, and the list is filled when onStoreItemStatusResponse
        // calls reloadCartView.
        retainFragment = OnlineStoreRetainFragment.attachTo(this.getFragmentManager(), this);
        // Loads the member profile through the retain fragment, separately from the item status
        // request.
        retainFragment.loadProfile(UserPreferences.getInstance().getMemberId());
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();

        // Starts with empty lists, so nothing is shown until reloadCartView supplies rows.
        cartAdapter = new ShoppingCartRecyclerAdapter(new ArrayList<ShoppingCartItem>(),new ArrayList<ContentItemProduct>(), new ArrayList<ContentItemStoreProduct>(), new ArrayList<StoreItemStatusList.StoreItemStatus>(), true, this);
        recyclerView.setAdapter(cartAdapter);
        // An empty saved cart shows a notice with no request code, so no result is handled for it.
        if (groups == null || groups.isEmpty()) {
            String message = ViewUtils.getLocalizedText("alert_shopping_cart_empty");
            showMessageDialog(getString(R.string.system_message), message, getString(R.string.alert_button_ok), null, null, true);
        }

        // The swipe callback works directly on the adapter. The helper is created here but
        // attached only in onEditClick.
        touchCallback = new DeleteSwipeCallback(cartAdapter);
        touchCallback.setSwipeEnabled(true);
        itemTouchHelper = new ItemTouchHelper(touchCallback);

        updateButtonLabels();

        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartAdapter.clearAll();
                UserLogDao.getInstance().logClick("CLICK", -1, -1, -1, "Edit Mode Delete All Button");

            }
        });

        checkoutButton.setVisibility(View.VISIBLE);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserLogDao.getInstance().logClick("CLICK", -1, -1, -1, "Shopping Cart Checkout Button");

                // Disabled to block repeated taps. Every path that does not send the validation
                // request re-enables it here, and the validation response and error handlers
                // re-enable it otherwise.
                checkoutButton.setEnabled(false);
                List<ShoppingCartItem> validItems = cartAdapter.getSelectedItems();
                if (validItems != null && !validItems.isEmpty()) {

                    List<RequestStoreValidateOrder.ValidateStoreItemDetail> validateStoreItemDetails = new ArrayList<RequestStoreValidateOrder.ValidateStoreItemDetail>();
                    selectedItems = new ArrayList<ShoppingCartItem>();

                    List<String> expiredProductTitleList = new ArrayList<String>();
                    List<String> productTitleList = new ArrayList<String>();
                    Map<Integer, String> categoryTitleMap = new HashMap<Integer, String>();
                    for (int i = 0; i < validItems.size(); i++) {

                        ContentItemProduct itemProduct = null;

                        // Finds the product for the row by comparing getItemId3 with the row's
                        // itemId, using the list from the last reloadCartView.
                        for (int j = 0; j < products.size(); j++) {
                            if (validItems.get(i) != null && products.get(j) != null && products.get(j).getItemId3() == validItems.get(i).itemId) {
                                itemProduct = products.get(j);
                                break;
                            }
                        }

                        // An "EXP" status marks the item as expired. A quantity above remainQty
                        // marks it as short; for example, quantity 3 with remainQty 2 adds its
                        // title to the short list.
                        for (StoreItemStatusList.StoreItemStatus status : statusItems) {
                            if (status != null && validItems != null && status.itemId == validItems.get(i).itemId) {
                                if (status.itemStatusCode.equals("EXP")) {
                                    expiredProductTitleList.add(LocaleHelper.getInstance().localize(itemProduct.getTitleEn(), itemProduct.getTitleZh(), itemProduct.getTitleSc()));
                                    checkoutButton.setEnabled(true);
                                }
                                if (validItems.get(i).quantity > status.remainQty) {
                                    productTitleList.add(LocaleHelper.getInstance().localize(itemProduct.getTitleEn(), itemProduct.getTitleZh(), itemProduct.getTitleSc()));
                                    checkoutButton.setEnabled(true);
                                }
                            }
                        }

                        if (i != 0) {
                            if (validItems.get(i).topCategoryId != validItems.get(i - 1).topCategoryId) {
                                ContentCategory category = ContentItemDao.getInstance().getCategory(validItems.get(i).topCategoryId);
                                categoryTitleMap.put(validItems.get(i).topCategoryId, LocaleHelper.getInstance().localize(category.getTitleEn(), category.getTitleZh(), category.getTitleSc()));
                            }
                        } else {
                            ContentCategory category = ContentItemDao.getInstance().getCategory(validItems.get(i).topCategoryId);
                            categoryTitleMap.put(validItems.get(i).topCategoryId, LocaleHelper.getInstance().localize(category.getTitleEn(), category.getTitleZh(), category.getTitleSc()));
                        }

                        // Each selected row goes into both selectedItems and the validation
                        // request, with its category, payment option, pickup group, quantity and
                        // id.
                        selectedItems.add(validItems.get(i));
                        validateStoreItemDetails.add(new RequestStoreValidateOrder.ValidateStoreItemDetail(validItems.get(i).topCategoryId,
                                validItems.get(i).paymentOptionId,
                                validItems.get(i).pickupGroupId,
                                validItems.get(i).quantity,
                                validItems.get(i).itemId));
                    }

                    // Expired items take precedence: one generic message is shown, and stock
                    // shortages are not reported until none are expired.
                    if (expiredProductTitleList.size() != 0) {
                        showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_product_expire"), getString(R.string.alert_button_ok), null, null, true);
                    } else if (productTitleList.size() != 0) {
                        // Titles are joined with ", ", so two short items A and B produce "[A,
                        // B]".
                        String errorProducts = "";
                        for (int i = 0; i < productTitleList.size(); i++) {
                            if (i == 0)
                                errorProducts = productTitleList.get(i);
                            else
                                errorProducts += ", " + productTitleList.get(i);
                        }
                        showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_qty_notenough") + " [" + errorProducts + "]", getString(R.string.alert_button_ok), null, null, true);
                    } else {
                        // The request is sent only when no local check failed. Progress shows
                        // until the request completes.
                        showProgress(false);
                        retainFragment.validateOrder(validateStoreItemDetails);
                    }

                } else {
                    showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_miss_selectitem"), getString(R.string.alert_button_ok), null, null, true);
                    checkoutButton.setEnabled(true);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MODIFY_DONE:
                // Swipe-to-delete is attached only in edit mode, so it is detached when the edit
                // dialog returns and attached again if edit mode continues.
                itemTouchHelper.attachToRecyclerView(null);
                // Rows whose quantity was set to zero are dropped from the adapter list before
                // committing, so commitCartChanges removes them from the saved cart as well.
                if (resultCode == Activity.RESULT_OK) {
                    // drop rows whose quantity was set to zero
                    for (int j = cartAdapter.getItems().size() - 1; j >= 0; j--) {
                        if (cartAdapter.getItems().get(j) != null && cartAdapter.getItems().get(j).quantity == 0) {
                            cartAdapter.getItems().remove(j);
                        }
                    }
                    commitCartChanges();
                }
                // commitCartChanges returns before setMode(0) when a quantity is out of range, so
                // the mode is still 1 and swipe is attached again. The same happens when the
                // dialog was not confirmed.
                if (cartAdapter.mode == 1) {
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                }
                break;
            // Result from the product detail screen opened in onItemChecked, carrying the item id
            // and the chosen quantity.
            case 1005:
                // returned from the product details screen
                if (resultCode == Activity.RESULT_OK) {
                    int id, qty;
                    Bundle bundle = data.getExtras();
                    id = bundle.getInt("CONTENT_ITEM_ID");
                    qty = bundle.getInt("ITEM_QTY");
                    // In edit mode only the adapter row changes, to be committed later. In check
                    // mode the saved group item is updated right away and the list is rebuilt from
                    // storage.
                    if (cartAdapter.mode == 1) {
                        List<ShoppingCartItem> item = cartAdapter.getItems();
                        for (ShoppingCartItem item1 : item) {
                            if(item1!=null){
                                if(item1.itemId == id){
                                    item1.quantity = qty;
                                    break;
                                }
                            }
                        }
                        cartAdapter.notifyDataSetChanged();
                    } else {

                        List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();
                        if (groups != null && groups.size() > 0) {
                            boolean fond = false;
                            for (ShoppingCartGroup group : groups) {
                                for (int j = 0; j < group.getShoppingCartItemList().size(); j++) {
                                    if (group.getShoppingCartItemList().get(j).itemId == id) {
                                        group.getShoppingCartItemList().get(j).quantity = qty;
                                        fond = true;
                                        break;
                                    }
                                }
                                if(fond){
                                    break;
                                }
                            }
                        }
                        UserPreferences.getInstance().setShoppingCartList(groups);
                        reloadCartView();
                    }
                }

                break;
            // Discards edits. setMode(0) comes before reloadCartView so the rows are rebuilt from
            // the saved groups, not from the edited adapter list. The check-mode controls are then
            // restored.
            case REQUEST_MODIFY_CANCEL: {
                itemTouchHelper.attachToRecyclerView(null);
                if (resultCode == Activity.RESULT_OK) {
                    ((StoreShoppingCartActivity) getActivity()).inCheckout = false;
                    cartAdapter.setMode(0);

                    reloadCartView();

                    selectAllCheckBox.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(promotionTextView.getText().toString())) {
                        promotionTextView.setVisibility(View.VISIBLE);
                    } else {
                        promotionTextView.setVisibility(View.GONE);
                    }
                    selectReminderTextView.setVisibility(View.VISIBLE);
                    ((BaseActionBarActivity)getActivity()).setupEditButton();
                    ((StoreShoppingCartActivity) getActivity()).inCheckout = false;
                }
                break;
            }
            // Confirming with no items left removes the zero-quantity rows and commits, then sets
            // the checkout-required flag and returns to MainSectionActivity with
            // FLAG_ACTIVITY_CLEAR_TOP.
            case REQUEST_EMPTY_CART: {

                if (resultCode == Activity.RESULT_OK) {
                    for (int j = cartAdapter.getItems().size() - 1; j >= 0; j--) {

                        ShoppingCartItem item1 = cartAdapter.getItems().get(j);
                        if (item1 != null && item1.quantity == 0) {
                            cartAdapter.getItems().remove(j);
                        }
                    }

                    commitCartChanges();
                    AppState.getInstance().setCheckoutRequired(true);
                    Intent intent = new Intent(getActivity(), MainSectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                break;
            }

        }
    }

    /**
     * Joins the item ids of the current rows with commas and requests their statuses. For example,
     * rows [header, 12, 15] send "12,15" after the trailing comma is trimmed. The adapter's rows
     * are used when getSelectedItems is non-null and the adapter has rows; otherwise rows are
     * built from storage. With no items, no request is sent and no progress is shown.
     */
    public void syncCartIds() {

        List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();
        String ids = "";

        if (cartAdapter.getSelectedItems() != null && cartAdapter.getItems().size() != 0) {
            items = cartAdapter.getItems();
        } else {
            items = buildCartRows();
        }

        for (ShoppingCartItem item: items
                ) {
            if (item != null) {
                ids += item.itemId + ",";
            }

        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
            showProgress(false);
            retainFragment.loadItemStatus(UserPreferences.getInstance().getMemberId(), ids);
        }
    }

    /**
     * Passes the select-all box state to the adapter. It is detached whenever the box is changed
     * from code.
     */
    public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            cartAdapter.selectAll(isChecked);
        }

    }

    /**
     * Enters edit mode: attaches swipe-to-delete and switches the adapter to mode 1. It also hides
     * the checkout bar, the select-all box and the reminder, and sets the activity's inCheckout
     * flag to true.
     */
    @Override
    public void onEditClick() {
        super.onEditClick();
        //Set edit mode
        itemTouchHelper.attachToRecyclerView(recyclerView);
        cartAdapter.setMode(1);

        deleteButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.GONE);
        selectReminderTextView.setVisibility(View.GONE);
        ((StoreShoppingCartActivity) getActivity()).inCheckout = true;

    }

    /**
     * Counts non-null rows with a non-zero quantity to choose the confirmation. For example, rows
     * [header, qty 0, qty 2] give a count of 1 and the REQUEST_MODIFY_DONE dialog, while all zeros
     * give REQUEST_EMPTY_CART. The confirmed choice is handled in onActivityResult.
     */
    @Override
    public void onDoneClick() {
        super.onDoneClick();
        String message;
        String messageOk;
        String messageCancel;
        int requestCodeOK;
        int count = 0;

        for (int i=cartAdapter.getItems().size()-1; i >= 0; i--){
            if(cartAdapter.getItems().get(i)!=null)
                if(cartAdapter.getItems().get(i).quantity != 0){
                    count++;
                }
        }

        if(count > 0){
            message = ViewUtils.getLocalizedText("alert_cart_modify_done");
            messageOk = ViewUtils.getLocalizedText("alert_cart_modify_done_confirm");
            messageCancel = ViewUtils.getLocalizedText("alert_cart_modify_done_cancel");
            requestCodeOK = REQUEST_MODIFY_DONE;
        }else{
            message = ViewUtils.getLocalizedText("alert_no_product_cart");
            messageOk = ViewUtils.getLocalizedText("alert_cart_modify_done_confirm");
            messageCancel = ViewUtils.getLocalizedText("alert_cart_modify_done_cancel");
            requestCodeOK = REQUEST_EMPTY_CART;
        }
        showMessageDialog(null, message, messageOk, messageCancel, requestCodeOK, true);
    }

    /**
     * Asks whether to discard the edits; confirming comes back as REQUEST_MODIFY_CANCEL.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        String message;
        String messageOk;
        String messageCancel;
        message = ViewUtils.getLocalizedText("alert_cart_modify_cancel");
        messageOk = ViewUtils.getLocalizedText("alert_cart_modify_cancel_confirm");
        messageCancel = ViewUtils.getLocalizedText("alert_cart_modify_cancel_cancel");
        showMessageDialog(null, message, messageOk, messageCancel, REQUEST_MODIFY_CANCEL, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so statuses and rows are refreshed whenever the fragment returns
        // to the front.
        syncCartIds();
    }

    /**
     * Flattens the saved groups into adapter rows after sorting them in place with
     * Collections.sort. A null row comes before each group's first item, and that item gets the
     * localized category title. For example, groups A[1,2] and B[3] give [null, 1, 2, null, 3].
     */
    public List<ShoppingCartItem> buildCartRows() {
        List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();
        if (UserPreferences.getInstance().getShoppingCartList() != null && UserPreferences.getInstance().getShoppingCartList().size() > 0) {
            List<ShoppingCartGroup> groups = UserPreferences.getInstance().getShoppingCartList();
            Collections.sort(groups);

            for (ShoppingCartGroup group : groups) {
                for (int j = 0; j < group.getShoppingCartItemList().size(); j++) {
                    ShoppingCartItem data = group.getShoppingCartItemList().get(j);
                    ContentCategory cat = ContentItemDao.getInstance().getCategory(group.getCategoryId());
                    // Overwrites each item's topCategoryId with the content id of its group's
                    // category. The checkout handler compares these ids between neighbouring rows.
                    data.topCategoryId = cat.getContentId();
                    //Prepare category Header
                    if (j == 0) {
                        data.groupTitle = LocaleHelper.getInstance().localize(cat.getTitleEn(), cat.getTitleZh(), cat.getTitleSc());
                        items.add(null);
                    }
                    items.add(data);
                }
            }
        }
        return items;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The retain fragment is removed together with this fragment.
        removeFragment(retainFragment);
    }

    /**
     * Re-enables checkout after a failed validation request and passes the error to the shared
     * handler.
     */
    public void onCheckoutError(VolleyError volleyError) {
        dismissProgress();
        checkoutButton.setEnabled(true);
        new VolleyErrorHandler().handleVolleyError(volleyError, getActivity());
    }

    /**
     * reloadCartView runs before setMode(0). If this is called in edit mode, the rows come from
     * the adapter's current list, not from storage.
     */
    public void refreshCart() {
        reloadCartView();
        cartAdapter.setMode(0);
    }

    /**
     * Builds product, store product and status lists in the same order as the rows, with null
     * entries for header rows, so index i in each list refers to the same row. It replaces the
     * products field for checkout and hands all four lists to the adapter.
     */
    public void reloadCartView() {

        updatePromotionText();
        List<ShoppingCartItem> rows;
        // mode 1: edit mode
        if(cartAdapter.mode == 1){
            rows = cartAdapter.getItems();
        }else {
            rows = buildCartRows();
        }
        List<ContentItemProduct> products = new ArrayList<ContentItemProduct>();
        List<ContentItemStoreProduct> storeProducts = new ArrayList<ContentItemStoreProduct>();
        List<StoreItemStatusList.StoreItemStatus> tempStatusItems = new ArrayList<StoreItemStatusList.StoreItemStatus>(rows.size());
        for (ShoppingCartItem row :
                rows) {
            ContentItemProduct product = null;
            ContentItemStoreProduct storeProduct = null;
            if(row != null) {
                product = OnlineStoreSqlManager.getInstance().findContentItemProductAny(row.itemId);
                storeProduct = OnlineStoreSqlManager.getInstance().findStoreProductByItem(row.itemId);
                StoreItemStatusList.StoreItemStatus rowStatus = null;
                // Searches the last response for this row's status. A row with no match gets null.
                for (StoreItemStatusList.StoreItemStatus statusItem : statusItems) {
                    if (statusItem.itemId == row.itemId){
                        rowStatus = statusItem;
                        break;
                    }
                }
                tempStatusItems.add(rowStatus);
            }
            else{
                tempStatusItems.add(null);
            }
            products.add(product);
            storeProducts.add(storeProduct);
        }

        this.products = products;
        // The rows are converted to JSON only to be written to the log.
        String test = new Gson().toJson(rows, new TypeToken<List<ShoppingCartItem>>() {
        }.getType());
        Logger.logWithTag(getClass().getSimpleName(), test);

        cartAdapter.setData(rows, products, storeProducts, tempStatusItems);
    }
}
