/*
 * Runs the online-store checkout screen: it reads a validated order, the selected cart items and
 * their original ids from the fragment arguments, then shows the totals, a promotion line, one
 * delivery row per validated item through CheckoutAdapter and the e-invoice choices through
 * InvoiceAdapter. Row actions come back through the ItemActionListener callbacks, which start
 * picker screens for a result. onActivityResult feeds each picker's answer into the adapter and
 * into the pickup fields held here. The checkout button opens a confirmation dialog; its OK result
 * builds and checks one order line per selected item before the retain fragment submits the order.
 * onSubmitOrderResult then opens the payment page or a success dialog, and closing that dialog
 * prunes the saved cart and leads to order history.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.onlinestore.StoreCheckoutActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDeliveryAddressActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StorePickupLocationActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreRedirectActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreSelfPickupLocationActivity;
import com.cyvetec.iloyalty.adapter.CheckoutAdapter;
import com.cyvetec.iloyalty.adapter.InvoiceAdapter;
import com.cyvetec.iloyalty.adapter.swipe.ItemActionListener;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.StoreEInvoiceOption;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSection.ContentType;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.PaymentRedirect;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.pojo.StorePickupGroup;
import com.cyvetec.iloyalty.pojo.StoreValidateOrder;
import com.cyvetec.iloyalty.pojo.request.RequestSubmitOrder.SubmitOrderItemDetail;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Each adapter row action arrives through one of the four listener callbacks, and each callback
 * starts a different picker screen under its own request code.
 */
public class StoreCheckoutFragment extends BaseFragment implements ItemActionListener {

    private TextView promotionTextView;
    private RecyclerView cartRecyclerView;
    private TextView totalPaymentTitle;
    private TextView totalAmountTitle;
    private TextView totalAmountText;
    private TextView totalGiftPointTitle;
    private TextView totalGiftPointText;
    private Button checkoutButton;
    private TextView bottomMessage;

    private LinearLayoutManager cartLayoutManager;
    private CheckoutAdapter cartAdapter;

    private OnlineStoreRetainFragment retainFragment;
    /**
     * Server-checked order from the arguments. Its items back the adapter rows, so index i in the
     * checkout loop is also the adapter row index. Its totals, checkoutId and einvoiceInd are read
     * here as well.
     */
    private StoreValidateOrder validateOrderList;
    /**
     * Items sent in the order, one SubmitOrderItemDetail each. The first item's topCategoryId
     * picks the promotion text.
     */
    private ArrayList<ShoppingCartItem> selectedCartItems;
    /**
     * Filled by the self-pickup screen's result and handed back to that screen the next time it
     * opens.
     */
    private ArrayList<Integer> deliveryAddressIds;
    private DeliveryAddress deliveryAddress;
    /**
     * Address row to preselect in the delivery address screen; -1 means none. It is set from that
     * screen's result and reset to -1 whenever the delivery option changes.
     */
    private int selectedAddressPosition = -1;
    /**
     * Last delivery option opened through onItemMoved; -1 until the first call.
     */
    private int selectedDeliveryOptionId = -1;
    private String pickupName;
    private String pickupMobile;
    /**
     * Static, so it is shared by every instance of this fragment and outlives a single one. It is
     * cleared to an empty string when the screen is entered from the confirmation fragment. In
     * self-pickup mode the checkout copies it into the order, and only a null value raises the
     * missing-location alert.
     */
    private static String pickupPointValue;
    private String pickupRemark;
    private ScrollView scrollView;
    /**
     * Item ids removed from the saved shopping cart once the order succeeds.
     */
    private List<Integer> originalSelectedItemIds;
    /**
     * False after an address is chosen. After the self-pickup screen it takes that screen's extra,
     * which defaults to true. When true and the delivery option is not REDIRECT, the checkout uses
     * pickupPointValue in place of an address id.
     */
    private boolean selfPickUpMode;

    /**
     * Request codes given to showMessageDialog. Each dialog's outcome comes back through
     * onActivityResult under the same code: success dialog, push-settings prompt and checkout
     * confirmation.
     */
    private final int orderSuccessRequestCode = 5001;
    private final int pushSettingsRequestCode = 5002;
    private final int checkoutConfirmRequestCode = 5003;

    private LinearLayout physicalInvoiceLayout;
    private TextView physicalInvoiceTitle;
    private RecyclerView physicalInvoiceRecycler;
    private
    InvoiceAdapter physicalInvoiceAdapter;
    private RecyclerView.LayoutManager invoiceLayoutManager;
    /**
     * invoiceValue holds the latest document value reported by the invoice list and is sent with
     * the order.
     */
    private String invoiceValue = "",invoiceNote="";
    /**
     * Set by the invoice list. When true, both mobile fields of the invoice adapter must be filled
     * and equal before the order is submitted.
     */
    private boolean invoiceRequired;

    /**
     * Parses the string as a URI and returns the value of its "url" query parameter, or null when
     * there is none. For example "path?url=abc&k=v" gives "abc".
     */
    private String extractUrlParam(String baseUri) {
        Uri uri = Uri.parse(baseUri);
        return uri.getQueryParameter("url");
    }

    /**
     * Looks up the category of the first selected item and shows its localized ad line, hiding the
     * view when that line is empty. With no selected items it returns at once, so any text set
     * earlier in onActivityCreated stays.
     */
    private void refreshPromotionText() {
        if(selectedCartItems==null||selectedCartItems.isEmpty())
            return;
        ContentCategory contentCategory = ContentItemDao.getInstance().getCategory(selectedCartItems.get(0).topCategoryId);

        promotionTextView.setText(LocaleHelper.getInstance().localize(contentCategory.getAdLineEn(), contentCategory.getAdLineZh(),contentCategory.getAdLineSc()));
        if(!TextUtils.isEmpty(promotionTextView.getText().toString()))
        {
            promotionTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            promotionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemMoved(int shoppingCartListPosition, int deliveryId) {
        // The remembered address row only applies to one delivery option. When the option is new
        // or differs (say 3, then 7), the row position drops to -1 so that option's screen opens
        // with nothing preselected.
        if(selectedDeliveryOptionId == -1 || selectedDeliveryOptionId !=deliveryId) {
            selectedDeliveryOptionId = deliveryId;
            selectedAddressPosition = -1;
        }
        Intent intent = new Intent(getActivity(), StoreDeliveryAddressActivity.class);
        intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", shoppingCartListPosition);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID", deliveryId);
        intent.putExtras(BundleFactory.onlineStoreBundle(true));
        intent.putExtra("DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS",selectedAddressPosition);
        // The chosen address comes back in the 10143 case of onActivityResult.
        startActivityForResult(intent, 10143);
    }

    @Override
    public void onItemUpdated(int shoppingCartListPosition, int deliveryId,String deliveryOptionType,String redirectUrl,String formFields) {
        // Joins formFields to the redirect URL with '&' when the URL already has a query and '?'
        // when it does not. For example "a?x=1" with "k=v" gives "a?x=1&k=v", and "a" gives
        // "a?k=v". The "url" parameter is then read from the joined string, so it may come from
        // formFields.
        String redirectParameters = (redirectUrl != null && redirectUrl.contains("?") ? "&" : "?")+formFields;
        String postUrlParam = extractUrlParam(redirectUrl+redirectParameters);
        Intent intent = StoreRedirectActivity.createIntent(getActivity(), shoppingCartListPosition, deliveryId,redirectUrl,deliveryOptionType,postUrlParam,formFields);
        // The redirect screen's JSON response is handled in the 10146 case and handed to the
        // adapter for this group.
        startActivityForResult(intent, 10146);
    }

    @Override
    public void onItemSelected(int shoppingCartListPosition, int deliveryId) {
        // Passes the earlier address ids, pickup name and mobile so the self-pickup screen can
        // show what was entered before. Its result is handled in the 10145 case.
        Intent intent = new Intent(getActivity(), StoreSelfPickupLocationActivity.class);
        intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", shoppingCartListPosition);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID", deliveryId);
        intent.putExtra("DELIVERY_ADDRESS_ID_LIST", deliveryAddressIds);
        intent.putExtra("IS_SELF_PICK_UP_MODE", true);
        intent.putExtra("DELIVERY_PICKUP_NAME", pickupName);
        intent.putExtra("DELIVERY_PICKUP_MOBILE_NUM", pickupMobile);
        startActivityForResult(intent, 10145);
    }

    @Override
    public void onItemExpanded(int shoppingCartListPosition, int deliveryId) {
        // One pickup screen is started for the first SHOP section found in the menu. If there is
        // none, nothing opens.
        Intent intent = null;
        for (ContentSectionGroup csg : AppState.getInstance().getMenuItems()) {
            for (ContentSection cs : csg.getSections()) {
                if (cs.getContentType() == ContentType.SHOP) {
                    intent = new Intent(getActivity(), StorePickupLocationActivity.class);
                    intent.putExtras(BundleFactory.contentSectionBundle(cs));

                    intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", shoppingCartListPosition);
                    // The pickup codes belong to this delivery option and limit which stores the
                    // pickup screen lists. That screen replies under request code 10141 with
                    // result code 10142.
                    String pickupLocationCodes = OnlineStoreSqlManager.getInstance().findPickupCodes(deliveryId);
                    intent.putExtra("PICKUP_STORE_LIST", pickupLocationCodes);
                    intent.putExtras(BundleFactory.onlineStoreBundle(true));
                    startActivityForResult(intent, 10141);
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the soft keyboard hidden when the checkout screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((StoreCheckoutActivity) getActivity()).setTitle(ViewUtils.getLocalizedText("cart_flowc_title"));

        // The arguments must hold VALIDATE_ORDER_LIST. Its totals and items are read below without
        // a null check.
        Bundle args = getArguments();
        validateOrderList = (StoreValidateOrder) args.getSerializable("VALIDATE_ORDER_LIST");
        selectedCartItems = args.getParcelableArrayList("SELECTED_SHOPPING_CART_ITEM");
        originalSelectedItemIds = args.getIntegerArrayList("ORIGINAL_SELECTED_SHOPPING_CART_ITEM");

        // Entering from the confirmation fragment wipes the static adapter selections and the
        // static pickup point, which every instance shares. The flag is written back as false in
        // the same argument bundle, so a later re-run with these arguments keeps the user's new
        // choices.
        boolean isFromConfirmationFragment = args.getBoolean("IS_FROM_CONFIRMATION_FRAGMENT", false);
        if (isFromConfirmationFragment) {
            args.putBoolean("IS_FROM_CONFIRMATION_FRAGMENT", false);
            pickupPointValue ="";
            CheckoutAdapter.addressIds = new HashMap<>();
            CheckoutAdapter.addresses = new ArrayList<>();
            CheckoutAdapter.stores = new ArrayList<>();
            CheckoutAdapter.addressTexts = new HashMap<>();
            CheckoutAdapter.addressResponses = new ArrayList<>();
            CheckoutAdapter.rowPosition = 0;
            CheckoutAdapter.selectedDeliveryIndex = 0;
            CheckoutAdapter.rowPosition = 0;
        }

        // The retain fragment carries the order submission; it is removed again in onDetach.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);

        totalPaymentTitle.setText(ViewUtils.getLocalizedText("store_title_totalpay"));
        totalAmountTitle.setText(ViewUtils.getLocalizedText("store_title_totalpayamo"));
        totalGiftPointTitle.setText(ViewUtils.getLocalizedText("store_title_totalgp"));

        // A whole amount is shown without decimals and any other amount as a float. For example
        // 120.0 shows "120" and 99.5 shows "99.5".
        if (validateOrderList.totalAmount % 1 == 0) {
            totalAmountText.setText("" + validateOrderList.totalAmount.intValue());
        } else {
            totalAmountText.setText("" + validateOrderList.totalAmount.floatValue());
        }

        // Gift points are shown as an integer; intValue drops any fraction.
        totalGiftPointText.setText("" + validateOrderList.totalGp.intValue());
        checkoutButton.setText(ViewUtils.getLocalizedText("cart_checkout_c"));
        bottomMessage.setText(ViewUtils.getLocalizedText("checkout_bottom_message"));

        // Each HARDCODE_STORE section in the menu overwrites the promotion text with its
        // category's ad line, so the last one found wins. refreshPromotionText at the end of this
        // method replaces it again when there are selected items.
        for (ContentSectionGroup csg : AppState.getInstance().getMenuItems()) {
            for (ContentSection cs : csg.getSections()) {
                if (cs.getContentType() == ContentType.HARDCODE_STORE) {
                    ContentCategory contentCategory = OnlineStoreSqlManager.getInstance().findCategoryBySection(cs.getId());
                    promotionTextView.setText(LocaleHelper.getInstance().localize(contentCategory.getAdLineEn(), contentCategory.getAdLineZh(),contentCategory.getAdLineSc()));
                    if(!TextUtils.isEmpty(promotionTextView.getText().toString()))
                    {
                        promotionTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        promotionTextView.setVisibility(View.GONE);
                    }
                }
            }
        }

        cartRecyclerView.setHasFixedSize(false);

        cartLayoutManager = new LinearLayoutManager(getActivity());
        cartRecyclerView.setLayoutManager(cartLayoutManager);
        // This fragment is passed as the adapter's ItemActionListener, so row taps come back
        // through the onItem callbacks above.
        cartAdapter = new CheckoutAdapter(getActivity(), validateOrderList.items, this);

        cartRecyclerView.setAdapter(cartAdapter);

        // Scrolls the outer ScrollView back to the top 500 ms after the adapters are attached. The
        // delay only logs and scrolls; it changes no data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("shoppingCartListRecyclerView: post Delay: smoothScrollToPosition");
                scrollView.scrollTo(0, 0);
            }
        }, 500);

        physicalInvoiceTitle.setText(ViewUtils.getLocalizedText("checkout_title_einvoice"));
        // Invoice options of type "TYPE" come from the local store database.
        List<StoreEInvoiceOption> physicalOptions = OnlineStoreSqlManager.getInstance().findEinvoiceOptions("TYPE");
        // Invoice options are listed by ascending sequence.
        Collections.sort(physicalOptions, new Comparator<StoreEInvoiceOption>() {
            @Override
            public int compare(StoreEInvoiceOption invoiceOption, StoreEInvoiceOption invoiceOption2) {
                return invoiceOption.sequence <= invoiceOption2.sequence ? -1 : 1;
            }
        });

        invoiceLayoutManager = new LinearLayoutManager(getActivity());
        physicalInvoiceRecycler.setLayoutManager(invoiceLayoutManager);
        // The listener only records the latest choice. The checkout branch reads invoiceRequired
        // and invoiceValue when OK is pressed.
        physicalInvoiceAdapter = new InvoiceAdapter(physicalOptions, new InvoiceAdapter.InvoiceSelectionListener() {
            @Override
            public void onInvoiceChanged(int position, boolean invoiceRequired, String docu) {
                StoreCheckoutFragment.this.invoiceRequired = invoiceRequired;
                StoreCheckoutFragment.this.invoiceValue = docu;
            }
        });
        physicalInvoiceRecycler.setAdapter(physicalInvoiceAdapter);

        // The invoice section is made visible only when the order's einvoiceInd is "Y". The
        // options are loaded either way.
        if("Y".equals(validateOrderList.einvoiceInd)) {
            physicalInvoiceLayout.setVisibility(View.VISIBLE);
        }

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the confirmation dialog is open, so a second tap cannot start a
                // second checkout. It is enabled again on cancel, after a validation alert, in
                // showVolleyError and in onSubmitOrderResult.
                checkoutButton.setEnabled(false);
                showMessageDialog(null, ViewUtils.getLocalizedText("checkout_confirm"), getString(R.string.alert_button_ok), getString(R.string.cancel), checkoutConfirmRequestCode, false);
            }
        });

        refreshPromotionText();
    }

    /**
     * Routes results from the picker screens and from the message dialogs by request code. Picker
     * results are applied only on their success code, and each one carries its cart group
     * position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("[onActivityResult]requestCode:" + requestCode+",resultCode:"+resultCode);
        switch (requestCode) {
            case 10141:
                // the pickup location screen answers with its own result code
                if (resultCode == 10142) {
                    int storePosition = data.getIntExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
                    ContentItemShop store = data.getParcelableExtra("ONLINE_STORE_CONTENT_ITEM_SHOP");
                    // Puts the picked store on the cart group the pickup screen was opened for.
                    cartAdapter.setStore(store,storePosition);
                }
                break;
            case 10143:
                if (resultCode == Activity.RESULT_OK) {

                    DeliveryAddress deliveryAddress = (DeliveryAddress) data.getSerializableExtra("DELIVERY_ADDRESS");
                    int deliveryAddressGroupPosition = data.getIntExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
                    // Kept so the next onItemMoved for the same option preselects this row.
                    selectedAddressPosition = data.getIntExtra("DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS", -1);
                    // Choosing a home address leaves self-pickup mode, so the checkout then
                    // requires a delivery address id.
                    selfPickUpMode = false;
                    pickupName = data.getStringExtra("DELIVERY_PICKUP_NAME");
                    pickupMobile = data.getStringExtra("DELIVERY_PICKUP_MOBILE_NUM");

                    int deliveryOptionId = data.getIntExtra("SELECTED_DELIVERY_OPTION_ID",-1);
                    // The row position is set from the returned delivery option id before the
                    // address is applied, the same order used in the 10145 and 10146 cases.
                    cartAdapter.setRowPosition(deliveryOptionId);
                    cartAdapter.setAddress(deliveryAddress, deliveryAddressGroupPosition,deliveryOptionId,false);
                }
                break;
            // In this prompt the positive button opens the app's system settings, where
            // notifications can be switched on, and the fragment stays. The negative button goes
            // to order history and closes this activity.
            case pushSettingsRequestCode:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Intent orderHistoryIntent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
                        startActivity(orderHistoryIntent);
                        getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                        getActivity().finish();
                        break;
                    case Activity.RESULT_OK:
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        Intent intent = new Intent();
                        // API 9 and later use the application-details settings action with a
                        // package URI. Older versions start the settings app's details activity
                        // directly, with an extra key that depends on whether the version is 8.
                        if (currentapiVersion >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:com.cyvetec.iloyalty_cn"));
                        } else {
                            String appPackageName = null;
                            if (currentapiVersion == 8)
                                appPackageName = "pkg";
                            else
                                appPackageName = "com.android.settings.ApplicationPkgName";

                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra(appPackageName, "com.cyvetec.iloyalty_cn");
                        }
                        startActivity(intent);

                        break;
                }
                break;


            // Self-pickup result: all pickup fields are replaced with the returned values. The
            // remark is passed to the adapter before the address is applied with the self-pickup
            // flag set.
            case 10145:
                if(resultCode==Activity.RESULT_OK) {
                    Logger.logWithTag(getClass().getSimpleName(), " ONLINE_STORE_PICKUP_ADDRESS_LOCATION_REQUEST_CODE RESULT OK");
                    deliveryAddress = (DeliveryAddress) data.getSerializableExtra("DELIVERY_ADDRESS");
                    deliveryAddressIds = data.getIntegerArrayListExtra("DELIVERY_ADDRESS_ID_LIST");
                    selfPickUpMode = data.getBooleanExtra("IS_SELF_PICK_UP_MODE", true);
                    pickupName = data.getStringExtra("DELIVERY_PICKUP_NAME");
                    pickupMobile = data.getStringExtra("DELIVERY_PICKUP_MOBILE_NUM");
                    pickupPointValue = data.getStringExtra("DELIVERY_PICKUP_POINT_VALUE");
                    pickupRemark = data.getStringExtra("DELIVERY_PICKUP_POINT_REMARK");
                    int deliveryAddressGroupPosition = data.getIntExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
                    cartAdapter.setRemark(pickupRemark);
                    int deliveryOptionId = data.getIntExtra("SELECTED_DELIVERY_OPTION_ID",-1);
                    cartAdapter.setRowPosition(deliveryOptionId);
                    cartAdapter.setAddress(deliveryAddress, deliveryAddressGroupPosition,deliveryOptionId,true);
                }
                break;
            // Redirect result: the response JSON is handed to the adapter, which loads it as the
            // address for that group and option.
            case 10146:
                if(resultCode==Activity.RESULT_OK) {
                    String responseJSON = data.getStringExtra("REDIRECT_RESPONSE_JSON");
                    int groupPosition = data.getIntExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
                    int deliveryOptionId = data.getIntExtra("SELECTED_DELIVERY_OPTION_ID",-1);
                    cartAdapter.setRowPosition(deliveryOptionId);
                    cartAdapter.onAddressLoaded(groupPosition,deliveryOptionId,responseJSON);
                }
                break;
            case checkoutConfirmRequestCode: // Checkout confirmation dialog
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        checkoutButton.setEnabled( true);
                        break;
                    case Activity.RESULT_OK:
                        // One order line is built per selected item. The loop stops at the first
                        // item that fails a check, and nothing is submitted in that case.
                        List<SubmitOrderItemDetail> orderList = new ArrayList<>();

                        String alertTitle = null;
                        String alertMessage = null;
                        String alertButtonText = null;
                        boolean hasMissingLocation = false;
                        for (ShoppingCartItem shoppingCartItem : selectedCartItems) {
                            Logger.log("ShoppingCartFragment shoppingCartItem:" + shoppingCartItem.toString());
                            Integer pickupLocationId = null;
                            Integer deliveryAddressId = null;
                            String category = null;
                            String timeslot = null;
                            String pickup_point_value = null;
                            // Finds the first validated row with the same topCategoryId and
                            // pickupGroupId; its index i is used for the adapter lookups. With no
                            // match, the store, address, category and timeslot stay null.
                            for (int i = 0; i < validateOrderList.items.size(); i++) {
                                Logger.log("ShoppingCartFragment storeValidateOrder:" + validateOrderList.items.get(i).toString());
                                if (shoppingCartItem.topCategoryId == validateOrderList.items.get(i).topCategoryId &&
                                        shoppingCartItem.pickupGroupId == validateOrderList.items.get(i).pickupGroupId) {
                                    // Store, location and time slot come from row i. The delivery
                                    // address id is the adapter's single selected address, the
                                    // same for every item.
                                    pickupLocationId = cartAdapter.getStoreId(i);
                                    deliveryAddressId = cartAdapter.getSelectedAddressId();
                                    category = cartAdapter.getSelectedLocation(i);
                                    timeslot = cartAdapter.getSelectedTime(i);

                                    // For REDIRECT delivery, name and mobile come from row i's
                                    // option map at the adapter's selected delivery index. They
                                    // overwrite the fragment fields, so later items reuse them.
                                    // The point value is row i's stored address response at the
                                    // current row position, turned into a query string.
                                    if(cartAdapter.getDeliveryOptionType().equals("REDIRECT")){
                                        pickupName = cartAdapter.getDeliveryOptionItems().get(i).get(cartAdapter.getSelectedDeliveryIndex()).get("REDIRECT_INPUT_NAME");
                                        pickupMobile = cartAdapter.getDeliveryOptionItems().get(i).get(cartAdapter.getSelectedDeliveryIndex()).get("REDIRECT_INPUT_MOBILE");
                                        pickup_point_value = ViewUtils.toQueryString(cartAdapter.getAddressResponses().get(i).get(cartAdapter.getRowPosition()));
                                    }


                                    break;
                                }
                            }
                            // The item's pickup group decides what it needs. deliveryInd "N" needs
                            // a picked store. "Y" needs name, mobile and a point value for
                            // REDIRECT, a pickup point in self-pickup mode, and an address id
                            // otherwise.
                            StorePickupGroup storePickupGroup = OnlineStoreSqlManager.getInstance().findPickupGroup(
                                    shoppingCartItem.pickupGroupId);
                            String alertMessageKey = null;
                            if ("N".equals(storePickupGroup.getDeliveryInd()) && pickupLocationId == null) {
                                Logger.logWithTag(getClass().getSimpleName(),"1");
                                alertMessageKey = "alert_no_location_selected";
                            } else if ("Y".equals(storePickupGroup.getDeliveryInd())) {
                                if (cartAdapter.getDeliveryOptionType().equals("REDIRECT")) {
                                    if (TextUtils.isEmpty(pickupName) || TextUtils.isEmpty(pickupMobile)) {
                                        alertMessageKey = "delivery_redirect_alert_missing_fields";
                                    } else if (TextUtils.isEmpty(pickup_point_value)) {
                                        alertMessageKey = "alert_no_location_selected";
                                    }
                                } else if (selfPickUpMode) {
                                    pickup_point_value = pickupPointValue;
                                    if (pickup_point_value == null) {
                                        alertMessageKey = "alert_no_location_selected";
                                    }
                                } else if (deliveryAddressId == null) {
                                    alertMessageKey = "alert_missing_dlocation";
                                }
                            }
                            // The first failing item sets the alert text and ends the loop.
                            // hasMissingLocation then skips both the invoice check and the
                            // submission.
                            if (alertMessageKey != null) {
                                alertTitle = getString(R.string.system_message);
                                alertMessage = ViewUtils.getLocalizedText(alertMessageKey);
                                alertButtonText = ViewUtils.getLocalizedText("alert_button_no_location");
                                hasMissingLocation = true;
                                break;
                            }
                            // pickup_point_value stays null unless the option is REDIRECT or
                            // self-pickup mode supplied it.
                            orderList.add(new SubmitOrderItemDetail(shoppingCartItem.topCategoryId, shoppingCartItem.paymentOptionId,
                                    shoppingCartItem.pickupGroupId, shoppingCartItem.quantity, shoppingCartItem.itemId,
                                    pickupLocationId, deliveryAddressId, category, timeslot, pickupName, pickupMobile, pickup_point_value));
                        }

                        // When an invoice is required, both mobile fields must be filled and
                        // match. For example "0912" and "0913" raise the not-identical alert, and
                        // an empty field raises the missing-fields alert.
                        if (!hasMissingLocation) {
                            if (invoiceRequired) {
                                if (TextUtils.isEmpty(physicalInvoiceAdapter.getMobileInfo()) || TextUtils.isEmpty(physicalInvoiceAdapter.getMobileConfirmation())) {
                                    alertTitle = getString(R.string.system_message);
                                    alertMessage = ViewUtils.getLocalizedText("alert_missing_customfields");
                                    alertButtonText = getString(R.string.alert_button_ok);
                                } else if (!TextUtils.isEmpty(physicalInvoiceAdapter.getMobileInfo()) && !physicalInvoiceAdapter.getMobileInfo().equals(physicalInvoiceAdapter.getMobileConfirmation())) {
                                    alertTitle = getString(R.string.system_message);
                                    alertMessage = ViewUtils.getLocalizedText("alert_not_identical_fields");
                                    alertButtonText = getString(R.string.alert_button_ok);
                                } else {
                                    // Returning here leaves the checkout button disabled until
                                    // onSubmitOrderResult or showVolleyError enables it again.
                                    retainFragment.submitOrder(validateOrderList.checkoutId, orderList, invoiceValue, physicalInvoiceAdapter.getMobileInfo());
                                    return;
                                }
                            } else {
                                retainFragment.submitOrder(validateOrderList.checkoutId, orderList, invoiceValue, physicalInvoiceAdapter.getMobileInfo());
                                return;
                            }
                        }
                        // Shows the validation alert without a request code, so closing it
                        // triggers no further step, and lets the user try again.
                        showMessageDialog(alertTitle, alertMessage, alertButtonText, null, null, false);
                        checkoutButton.setEnabled(true);
                        break;


                }
                break;

            // Success dialog closed. Groups and items are walked from the end so that removing by
            // index does not shift entries still to be visited. Items whose id is in
            // originalSelectedItemIds are dropped, any group left empty is dropped, and the cart
            // is saved.
            case orderSuccessRequestCode: // Order success
                List<ShoppingCartGroup> shoppingCartGroupList = UserPreferences.getInstance().getShoppingCartList();
                for(int j = shoppingCartGroupList.size()-1;j>=0;j--){
                    ShoppingCartGroup shoppingCartGroup = shoppingCartGroupList.get(j);
                    for(int i = shoppingCartGroup.getShoppingCartItemList().size()-1;i>=0;i--){
                        ShoppingCartItem shoppingCartItem = shoppingCartGroup.getShoppingCartItemList().get(i);
                        for(Integer itemId:originalSelectedItemIds){
                            if(itemId == shoppingCartItem.itemId){
                                 shoppingCartGroup.getShoppingCartItemList().remove(i);
                            }
                        }
                    }

                    if(shoppingCartGroup.getShoppingCartItemList().size() == 0){
                        shoppingCartGroupList.remove(shoppingCartGroup);
                    }
                }
                UserPreferences.getInstance().setShoppingCartList(shoppingCartGroupList);
                // With notifications off, the user is offered the settings prompt, whose result
                // arrives under pushSettingsRequestCode. Otherwise order history opens, the
                // loading flag is set and this activity finishes.
                if (!ScreenUtils.isNotificationEnabled(getContext())) {
                    showMessageDialog(null, ViewUtils.getLocalizedText("alert_allow_push_for_order_notification"), getString(R.string.push_confirm), getString(R.string.alert_button_ok), pushSettingsRequestCode, false);
                } else {
                    Intent orderHistoryIntent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
                    startActivity(orderHistoryIntent);
                    getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                    AppState.getInstance().setShowLoading(true);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and binds the views. All text, adapters and listeners are set
        // later in onActivityCreated, which needs these fields to be non-null.
        View view = inflater.inflate(R.layout.store_checkout_fragment_layout, container, false);

        scrollView=(ScrollView) view.findViewById(R.id.svMainContainer);
        promotionTextView=(TextView) view.findViewById(R.id.store_checkout_fragment_layout_promotion_textview);
        cartRecyclerView=(RecyclerView) view.findViewById(R.id.store_checkout_fragment_layout_recyclerview);
        totalPaymentTitle=(TextView) view.findViewById(R.id.store_checkout_fragment_layout_total_payment_title_text_view);
        totalAmountTitle=(TextView) view.findViewById(R.id.store_checkout_fragment_layout_total_amount_title_text_view);
        totalAmountText = (TextView) view.findViewById(R.id.store_checkout_fragment_layout_total_amount_text_view);
        totalGiftPointTitle=(TextView) view.findViewById(R.id.store_checkout_fragment_layout_total_gift_point_title_text_view);
        totalGiftPointText = (TextView) view.findViewById(R.id.store_checkout_fragment_layout_total_gift_point_text_view);
        physicalInvoiceLayout = (LinearLayout) view.findViewById(R.id.store_checkout_fragment_physical_invoice_layout);
        physicalInvoiceTitle = (TextView) view.findViewById(R.id.store_checkout_fragment_layout_physical_invoice_title);
        physicalInvoiceRecycler = (RecyclerView) view.findViewById(R.id.rvPhysicalInvoice);
        checkoutButton=(Button) view.findViewById(R.id.store_checkout_fragment_layout_checkout_button);
        bottomMessage=(TextView) view.findViewById(R.id.store_checkout_fragment_layout_bottom_message);



        return view;
    }

    /**
     * Called when the order request fails. The button is enabled again so the user can retry, and
     * the error is passed to VolleyErrorHandler for display.
     */
    public void showVolleyError(VolleyError error) {
        checkoutButton.setEnabled(true);
        VolleyErrorHandler errorhandler = new VolleyErrorHandler();
        errorhandler.handleVolleyError(error, getActivity());
    }

    /**
     * Status 0 is success. With a payment gateway URL, the payment web fragment opens with the
     * response and the selected items. Without one, a success dialog is shown under
     * orderSuccessRequestCode, so closing it prunes the cart. Any other status shows the server's
     * localized message with no follow-up.
     */
    public void onSubmitOrderResult(PaymentRedirect response) {
        dismissProgress();
        checkoutButton.setEnabled(true);
        Logger.log("[" + this + "]" + response.toString());
        String title = null;
        String message = null;
        String buttonText = null;
        Integer requestCode = null;
        if (response.getStatus() == 0) {
            if (!TextUtils.isEmpty(response.paymentGatewayUrl)) {
                Bundle args = new Bundle();
                args.putSerializable("SUBMIT_ORDER", response);
                args.putParcelableArrayList("SELECTED_SHOPPING_CART_ITEM", selectedCartItems);
                StorePaymentWebFragment fragment = new StorePaymentWebFragment();
                fragment.setArguments(args);
                FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.fragment_container, true);
                return;
            } else {
                message = ViewUtils.getLocalizedText("alert_checkout_success");
                buttonText = getString(R.string.alert_button_ok);
                requestCode = orderSuccessRequestCode;
            }
        } else {
            title = getString(R.string.system_message);
            message = LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(),response.getMessageSc());
            buttonText = getString(R.string.alert_button_ok);
        }

        showMessageDialog(title, message, buttonText, null, requestCode, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeFragment(retainFragment);
    }
}
