/*
 * Shows one online-store product, lets the user pick a quantity and adds it to the stored shopping
 * cart or returns an edited quantity to the caller. onCreateView binds the widgets, then
 * onActivityCreated reads the arguments, loads product data, payment rates and images, builds the
 * tabs, and wires the quantity controls and the add-to-cart button. The list of payment rates is
 * read both by updateTotalCost, to price the chosen quantity, and by AddToCartClickListener, to
 * check quantity bounds. Confirmation dialogs carry request code 10702, which onActivityResult
 * handles by either returning the quantity or finishing the activity. Member points shown on
 * screen are refreshed through the retain fragment's profile callbacks, onCartResponse and
 * onLoadError.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.HeadlinePagerAdapter;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Depends on onCreateView having run before onActivityCreated, because the latter writes into
 * every view field. Arguments must include a parcelable CONTENT_ITEM_PRODUCT; the other keys have
 * defaults.
 */
public class StoreItemDetailsFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult; on RESULT_OK, outside edit mode, it removes this
     * item from the cart, and in edit mode it returns the quantity.
     */
    private final int itemRequestCode = 8001;

    private ImageView flagImageView;
    private TextView flagTextView;
    private AutoScrollViewPager imageViewPager;
    private CirclePageIndicator pageIndicator;
    private TextView nameView;
    private TextView descriptionView;
    private TextView imagePartView;
    private TextView itemStateView;
    private TextView quantityView;
    private Button decreaseButton;
    private Button increaseButton;
    private EditText quantityEdit;
    private TextView totalCostView;
    private LinearLayout quantityLayout;
    private LinearLayout addToCartLayout;
    private ImageView addToCartImage;
    private TextView addToCartTextView;
    private LinearLayout paymentRateLayout;
    private TextView paymentQtyView;
    private TextView paymentPriceView;
    private TextView paymentDiscountView;

    private TextView giftPointsView;
    private TextView expiryDateView;

    private FragmentTabHost tabHost;

    /**
     * Product passed in the arguments; its image list and current image position are also written
     * back here by setupImageSlider.
     */
    private ContentItemProduct storeItem;
    private ContentItemStoreProduct productDetail;
    /**
     * Rates from the store database, in the order it returns them. The first rate's qtyFrom is
     * taken as the minimum and the last rate's qtyTo as the maximum allowed quantity.
     */
    private List<StorePaymentRate> paymentRates;
    /**
     * Topmost ancestor of the product's category; its content id keys the cart group this item
     * goes into.
     */
    private ContentCategory rootCategory;

    /**
     * ITEM_QTY argument, or -1 when absent. Zero or more means an existing cart quantity is being
     * edited: the button shows the update label and is not relabelled per quantity. Negative means
     * a fresh add.
     */
    private Integer itemQty;
    private String itemState;
    /**
     * One of "OFS", "EXP" or "NOR" selects the visibility of the state, quantity and cart views;
     * any other value, including the default empty string, leaves the layout defaults in place.
     */
    private String itemStateCode;
    /**
     * True when opened to edit a cart line; then the cart is not saved here and the quantity is
     * returned to the calling activity instead.
     */
    private boolean fromEditMode;
    private boolean showRelatedItemTab;

    String addToCartText;
    String giftPointsUnit;
    String cashUnit;
    String discountLabel;
    String outOfStockText;
    String expiredText;

    /**
     * Attached in onActivityCreated and used to load the member profile, which later reaches
     * onCartResponse or onLoadError.
     */
    private OnlineStoreRetainFragment retainFragment;
    String costTitle;


    public StoreItemDetailsFragment() {
    }

    /**
     * Inflates the tab indicator with no parent, so the tab host supplies the layout params when
     * the view is added.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_item_details_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.store_item_details_tab_title_textview);
        tv.setText(text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.showProgress(false);
        this.retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        // Starts the member profile load; the result arrives asynchronously in onCartResponse or,
        // on failure, onLoadError.
        this.retainFragment.loadProfile(UserPreferences.getInstance().getMemberId());


        storeItem = getArguments().getParcelable("CONTENT_ITEM_PRODUCT");
        showRelatedItemTab = getArguments().getBoolean("SHOW_RELATED_ITEM_TAB", true);
        itemStateCode = getArguments().getString("STORE_ITEM_STATE_CODE", "");
        // Only overwrite itemState when the argument is present, so the field stays null otherwise
        // and the state view shows nothing.
        if (getArguments().getString("STORE_ITEM_STATE") != null) {
            itemState = getArguments().getString("STORE_ITEM_STATE");
        }
        Logger.log("[StoreItemDetailsFragment]itemStateCode:" + itemStateCode);
        Logger.log("[StoreItemDetailsFragment]itemState:" + itemState);
        // Must come after storeItem is read, because the walk starts from its category id.
        rootCategory = findRootCategory();

        Logger.log("[onActivtiyCreated] contentItem:" + storeItem.getItemId());
        // productDetail is kept for the ad line here and for the pickup group id when a new cart
        // item is created.
        productDetail = OnlineStoreSqlManager.getInstance().findStoreProductByItem(storeItem.getItemId());

        nameView.setText(LocaleHelper.getInstance().localize(storeItem.getTitleEn(), storeItem.getTitleZh(), storeItem.getTitleSc()));

        if (productDetail.getAdLine().isEmpty()) { // hide ad line if it is empty
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(productDetail.getAdLine());
        }


        loadLabels();

        ContentItemStoreProduct storeProduct = OnlineStoreSqlManager.getInstance().findStoreProductByItem(storeItem.getItemId());
        bindFlag(storeProduct.getItemFlag(), storeProduct.getItemFlagWord());
        this.setupImageSlider();
        this.setupPaymentRates();
        this.setupTabs();


        // Edit-mode flag and quantity are read after the views are set up. The initial setText
        // calls below happen before the TextWatcher is attached, so they do not trigger it;
        // updateTotalCost is called explicitly instead.
        fromEditMode = getArguments().getBoolean("FROM_EDIT_MODE", false);
        itemQty = getArguments().getInt("ITEM_QTY", -1);
        // Editing an existing cart line: show its stored quantity and swap the button to the
        // update label with its image hidden. Otherwise start at 1 with the plain add label from
        // loadLabels.
        if (itemQty >= 0) {
            quantityEdit.setText(Integer.toString(itemQty));
            updateTotalCost(itemQty);
            addToCartImage.setVisibility(View.GONE);
            addToCartTextView.setText(ViewUtils.getLocalizedText("store_quantity_update"));
        } else {
            quantityEdit.setText("1");
            updateTotalCost(1);
        }

        this.itemStateView.setText(this.itemState);
        // Out-of-stock and expired items show the overlay text on the image and the state text,
        // and hide every quantity and add-to-cart control so nothing can be added. Normal items
        // show the reverse.
        switch (this.itemStateCode) {
            case "OFS":
                imagePartView.setText(outOfStockText);
                imagePartView.setVisibility(View.VISIBLE);
                itemStateView.setVisibility(View.VISIBLE);
                quantityView.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                addToCartLayout.setVisibility(View.GONE);
                break;
            case "EXP":
                imagePartView.setText(expiredText);
                imagePartView.setVisibility(View.VISIBLE);
                itemStateView.setVisibility(View.VISIBLE);
                quantityView.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                addToCartLayout.setVisibility(View.GONE);
                break;
            case "NOR":
                imagePartView.setVisibility(View.GONE);
                itemStateView.setVisibility(View.GONE);
                quantityView.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.VISIBLE);
                addToCartLayout.setVisibility(View.VISIBLE);
                break;
        }

        this.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isDigitsOnly returns true for an empty string, so the separate isEmpty
                // check is what keeps parseInt from seeing "". Text with a sign or other
                // characters is ignored.
                if (TextUtils.isDigitsOnly(StoreItemDetailsFragment.this.quantityEdit.getText().toString()) && !TextUtils.isEmpty(StoreItemDetailsFragment.this.quantityEdit.getText().toString())) {
                    int qty = Integer.parseInt(StoreItemDetailsFragment.this.quantityEdit.getText().toString());
                    // Stops at 0. For example, "1" becomes "0" and another press does nothing.
                    // Zero is allowed here; the add-to-cart handler deals with it.
                    if (qty > 0) {
                        qty--;
                        StoreItemDetailsFragment.this.quantityEdit.setText(Integer.toString(qty));
                        // Only in add mode is the label rewritten with the count, e.g. with add
                        // text "Add" and qty 3 it reads "Add 3pc"; in edit mode the update label
                        // stays.
                        if (itemQty < 0) {
                            StoreItemDetailsFragment.this.addToCartTextView.setText(addToCartText + " " + Integer.toString(qty) + "pc");
                        }
                        updateTotalCost(qty);
                    }
                }
            }
        });

        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same digit and empty guard as the decrease button; there is no upper bound here,
                // since the rate limits are enforced on add-to-cart.
                if (TextUtils.isDigitsOnly(StoreItemDetailsFragment.this.quantityEdit.getText().toString()) && !TextUtils.isEmpty(StoreItemDetailsFragment.this.quantityEdit.getText().toString())) {
                    int qty = Integer.parseInt(StoreItemDetailsFragment.this.quantityEdit.getText().toString());
                    qty++;
                    StoreItemDetailsFragment.this.quantityEdit.setText(Integer.toString(qty));
                    if (itemQty < 0) {
                        StoreItemDetailsFragment.this.addToCartTextView.setText(addToCartText + " " + Integer.toString(qty) + "pc");
                    }
                    updateTotalCost(qty);
                } else if (TextUtils.isEmpty(StoreItemDetailsFragment.this.quantityEdit.getText().toString())) {
                    StoreItemDetailsFragment.this.quantityEdit.setText("1");
                    if (itemQty < 0) {
                        StoreItemDetailsFragment.this.addToCartTextView.setText(addToCartText + " 1pc");
                    }
                }
            }
        });

        this.quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from the buttons, so the total and add
                // label always follow the field. Empty or non-digit text shows a dash for the
                // cost.
                if (TextUtils.isDigitsOnly(StoreItemDetailsFragment.this.quantityEdit.getText().toString()) && !TextUtils.isEmpty(StoreItemDetailsFragment.this.quantityEdit.getText().toString())) {
                    int qty = Integer.parseInt(StoreItemDetailsFragment.this.quantityEdit.getText().toString());
                    if (itemQty < 0) {
                        StoreItemDetailsFragment.this.addToCartTextView.setText(addToCartText + " " + Integer.toString(qty) + "pc");
                    }
                    updateTotalCost(qty);
                } else {
                    StoreItemDetailsFragment.this.totalCostView.setText(costTitle + ": - ");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Attached last, after all state the listener reads (rates, rootCategory, itemQty,
        // fromEditMode) has been set.
        this.addToCartLayout.setOnClickListener(new AddToCartClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 10702 is the request code the add-to-cart dialogs pass to showMessageDialog. In edit
            // mode (itemQty zero or more) the edited quantity is returned with RESULT_OK before
            // finishing.
            case 10702:
                if (itemQty >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CONTENT_ITEM_ID", storeItem.getItemId());
                    bundle.putInt("ITEM_QTY", Integer.parseInt(quantityEdit.getText().toString()));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
                break;
            case itemRequestCode:
                // Any result other than RESULT_OK leaves the cart and activity untouched.
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (!fromEditMode) {
                    // remove item from cart
                    ContentItemStoreProduct storeProduct = OnlineStoreSqlManager.getInstance().findStoreProductByItem(storeItem.getItemId());

                    List<ShoppingCartGroup> shoppingCartList = UserPreferences.getInstance().getShoppingCartList();
                    // Both loops run backwards so that removing by index does not shift entries
                    // that are still to be checked. Every line with this item id is removed from
                    // every group, and a group left empty is removed as well.
                    for (int i = shoppingCartList.size() - 1; i >= 0; i--) {
                        ShoppingCartGroup cartGroup = shoppingCartList.get(i);
                        for (int j = cartGroup.getShoppingCartItemList().size() - 1; j >= 0; j--) {
                            ShoppingCartItem cartItem = cartGroup.getShoppingCartItemList().get(j);
                            if (storeProduct.getItemId() == cartItem.itemId) {
                                cartGroup.getShoppingCartItemList().remove(j);
                            }
                        }
                        if (cartGroup.getShoppingCartItemList().size() == 0) {
                            shoppingCartList.remove(cartGroup);
                        }
                    }
                    // The pruned list is saved back before the badge is refreshed, so the badge
                    // reads the updated cart.
                    UserPreferences.getInstance().setShoppingCartList(shoppingCartList); // update cart
                    ((StoreDetailActivity) getActivity()).refreshCartBadge();
                } else {
                    // Edit mode returns the current field quantity to the caller instead of
                    // touching the cart.
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("CONTENT_ITEM_ID", storeItem.getItemId());
                    bundle2.putInt("ITEM_QTY", Integer.parseInt(quantityEdit.getText().toString()));
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle2);
                    getActivity().setResult(Activity.RESULT_OK, intent2);
                }
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field used later. The slider height keeps a 320:206 ratio to the device
        // width; for example, a 1080 px wide screen gives 1080 / 320 * 206 = 695.25, cast to 695
        // px.
        final View v = inflater.inflate(R.layout.store_item_details_layout, container, false);
        this.flagImageView = (ImageView) v.findViewById(R.id.store_item_details_flag_imageview);
        this.flagTextView = (TextView) v.findViewById(R.id.store_item_details_flag_textview);
        this.imageViewPager = (AutoScrollViewPager) v.findViewById(R.id.store_item_details_layout_viewpager);
        this.pageIndicator = (CirclePageIndicator) v.findViewById(R.id.store_item_details_layout_circlePageIndicator);
        this.nameView = (TextView) v.findViewById(R.id.store_item_details_layout_name_textview);
        this.descriptionView = (TextView) v.findViewById(R.id.store_item_details_layout_description_textview);
        this.imagePartView = (TextView) v.findViewById(R.id.store_item_details_layout_imagepart_textview);
        this.itemStateView = (TextView) v.findViewById(R.id.store_item_details_layout_textviewpart_textview);
        this.quantityView = (TextView) v.findViewById(R.id.store_item_details_layout_quantity_textview);
        this.decreaseButton = (Button) v.findViewById(R.id.store_item_details_layout_decrease_quantity_button);
        this.increaseButton = (Button) v.findViewById(R.id.store_item_details_layout_increase_quantity_button);
        this.quantityEdit = (EditText) v.findViewById(R.id.store_item_details_layout_quantity_edittext);
        this.totalCostView = (TextView) v.findViewById(R.id.store_item_details_layout_total_cost_text_view);
        this.addToCartLayout = (LinearLayout) v.findViewById(R.id.store_item_details_layout_add_to_cart_linear_layout);
        this.addToCartImage = (ImageView) v.findViewById(R.id.store_item_details_layout_add_to_cart_image_view);
        this.addToCartTextView = (TextView) v.findViewById(R.id.store_item_details_layout_add_to_cart_text_view);
        this.quantityLayout = (LinearLayout) v.findViewById(R.id.store_item_details_layout_quantity_relativeLayout);
        this.paymentRateLayout = (LinearLayout) v.findViewById(R.id.store_item_details_layout_payment_rate_linearlayout);
        this.tabHost = (FragmentTabHost) v.findViewById(R.id.store_item_details_layout_tabhost);
        this.giftPointsView = (TextView) v.findViewById(R.id.store_item_details_layout_current_gift_point_textview);
        this.expiryDateView = (TextView) v.findViewById(R.id.store_item_details_layout_expiry_date_textview);

        // set up header layout height
        imageViewPager.getLayoutParams().height = (int) ((float) ScreenUtils.getDeviceWidth(getActivity()) / 320.0f * 206.0f);

        return v;
    }

    /**
     * Prices the quantity against every rate whose qtyFrom to qtyTo range contains it; the loop
     * does not stop at a match, so with overlapping ranges the last match wins. Option 1 is gift
     * points only, option 2 gift points plus cash, option 3 cash only. For example, with option 1
     * and unitGp 50, quantity 3 gives "150" gift points.
     */
    private void updateTotalCost(int quantity) {
        boolean rateFound = false;
        // Records the payment option of the last rate in the list. If no range matches, that
        // option decides which zero-cost text is shown; with an empty list it stays 0, no case
        // matches and the text is left unchanged.
        int theLastRate = 0; // for determine last coin type when out of range
        for (StorePaymentRate rate : paymentRates) {
            theLastRate = rate.getPaymentOptionId();
            if (quantity >= rate.getQtyFrom() && quantity <= rate.getQtyTo()) {
                switch (rate.getPaymentOptionId()) {
                    case 1: {
                        double costPerItem = rate.getUnitGp();
                        // Gift points are truncated to int for display, so 2.5 points times 3 =
                        // 7.5 shows as 7.
                        double totalCost = (double) quantity * costPerItem;

                        totalCostView.setText(costTitle + ": " + ((int) totalCost) + " " + giftPointsUnit);
                        rateFound = true;
                        break;
                    }
                    // Both parts are scaled by quantity. For example, with unitGp 20, unitCash 15
                    // and quantity 2 it shows 40 gift points plus cash 30, the cash going through
                    // ViewUtils.formatNumber.
                    case 2: {
                        double coinCostPerItem = rate.getUnitGp();
                        double coinCost = (double) quantity * coinCostPerItem;

                        double cashCostPerItem = rate.getUnitCash();
                        double cashCost = (double) quantity * cashCostPerItem;

                        totalCostView.setText(costTitle + ": " + ((int) coinCost) + " " + giftPointsUnit + " + " + cashUnit + " " + ViewUtils.formatNumber(cashCost, 0));
                        rateFound = true;
                        break;
                    }
                    case 3: {
                        double costPerItem = rate.getUnitCash();
                        double totalCost = (double) quantity * costPerItem;

                        totalCostView.setText(costTitle + ": " + cashUnit + " " + ViewUtils.formatNumber(totalCost, 0));
                        rateFound = true;
                        break;
                    }
                }
            }
        }
        // Quantity outside every range, such as 0 or above the last qtyTo, shows a zero total in
        // the currency style of the last rate rather than a dash.
        if (!rateFound) {
            switch (theLastRate) {
                case 1: {
                    totalCostView.setText(costTitle + ": 0 " + giftPointsUnit);
                    break;
                }
                case 2: {
                    totalCostView.setText(costTitle + ": 0 " + giftPointsUnit + " + " + cashUnit + " 0");
                    break;
                }
                case 3: {
                    totalCostView.setText(costTitle + ": " + cashUnit + " 0");
                    break;
                }
            }
        }
    }

    /**
     * The flag shows only when both the colour and the text are non-empty; otherwise both flag
     * views are hidden. The flag drawable is tinted with the given colour.
     */
    private void bindFlag(String flagColor, String flagText) {
        if (!TextUtils.isEmpty(flagColor) && !TextUtils.isEmpty(flagText)) {
            this.flagImageView.setVisibility(View.VISIBLE);
            flagTextView.setVisibility(View.VISIBLE);

            Bitmap bitmap = ViewUtils.decodeMutableBitmap(getContext().getResources(), R.drawable.cyvetec_btn_flag);

            Logger.logWithTag(getClass().getSimpleName(), "[onBindViewHolder] Flag Color:" + flagColor + ", Flag Text:" + flagText);
            // Accepts colours stored with or without a leading hash, so "FF0000" and "#FF0000"
            // both reach tintBitmap as "#FF0000".
            if (!flagColor.startsWith("#")) {
                flagColor = "#" + flagColor; // add #
            }
            Bitmap tintedBitmap = ViewUtils.tintBitmap(bitmap, flagColor);
            this.flagImageView.setImageBitmap(tintedBitmap);
            // Text that spans lines gets the smaller flag font so that both lines fit.
            if (flagText.contains("\n")) {
                flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.online_shop_flag_small_font_size));
            } else {
                flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.online_shop_flag_font_size));
            }
            flagTextView.setText(flagText);

        } else {
            this.flagImageView.setVisibility(View.GONE);
            flagTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads this item's images from the misc table, stores them on storeItem, and builds an
     * auto-scrolling slider only when at least one image exists.
     */
    private void setupImageSlider() {
        List<Integer> itemIds = new ArrayList<>();
        itemIds.add(storeItem.getItemId());
        List<ItemImage> images = ContentMiscDao.getInstance().getImagesForItems(itemIds);

        storeItem.setImageList(images);

        // set up the view pager only if the item has images
        if (!storeItem.getImageList().isEmpty()) {

            HeadlinePagerAdapter adapter = new HeadlinePagerAdapter(getActivity(), storeItem.getImageList(), true, false);
            imageViewPager.setAdapter(adapter);
            // Restores the last viewed image; onPageSelected keeps that position on storeItem as
            // the user or auto-scroll changes pages.
            imageViewPager.setCurrentItem(storeItem.getImageCurrentPosition());
            imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    storeItem.setImageCurrentPosition(position);
                }
            });
            // Advances every 5000 ms, with the scroll animation slowed by a factor of 5.
            imageViewPager.setInterval(5000);
            imageViewPager.setScrollDurationFactor(5d);
            imageViewPager.startAutoScroll();

            // only show page indicator if exists more than one image
            if (storeItem.getImageList().size() > 1) {
                // With a single image the indicator is never attached to the pager.
                pageIndicator.setViewPager(imageViewPager);
            }

        }

    }

    /**
     * Must run after the tab host view exists. The related-products tab is added first, and only
     * when the argument allows it and at least one related item id is found; the product info tab
     * is always added last.
     */
    private void setupTabs() {
        tabHost.setup(getActivity(), getFragmentManager(), android.R.id.tabcontent);

        String tabHeader;
        new ArrayList<>();
        List<Integer> relatedItemIds = OnlineStoreSqlManager.getInstance().findRelatedItemIds(storeItem.getItemId());
        if (showRelatedItemTab && relatedItemIds.size() != 0) {

            // Tab titles come from the localized string table; when the key is missing, the raw
            // key is used as the title. The title text also serves as the tab tag.
            LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("store_other_products");

            if (languageObject != null) {
                tabHeader = LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc());
            } else {
                tabHeader = "store_other_products";
            }
            Bundle bundle = new Bundle();
            bundle.putInt("PARENT_ID", storeItem.getCategoryId());
            bundle.putInt("CONTENT_ITEM_ID", storeItem.getItemId());
            tabHost.addTab(tabHost.newTabSpec(tabHeader).setIndicator(createTabView(tabHost.getContext(), tabHeader)), StoreRelatedProductFragment.class, bundle);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("CONTENT_ITEM_PRODUCT", storeItem);
        LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("store_item_info");

        if (languageObject != null) {
            tabHeader = LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc());
        } else {
            tabHeader = "store_item_info";
        }
        tabHost.addTab(tabHost.newTabSpec(tabHeader).setIndicator(createTabView(tabHost.getContext(), tabHeader)), ProductDetailsInfoFragment.class, bundle);
    }

    /**
     * Caches the localized labels that the quantity listeners and updateTotalCost concatenate, so
     * it must run before either is used.
     */
    private void loadLabels() {
        quantityView.setText(ViewUtils.getLocalizedText("store_item_quantity"));
        addToCartText = ViewUtils.getLocalizedText("store_add_to_cart");
        addToCartTextView.setText(addToCartText);
        giftPointsUnit = ViewUtils.getLocalizedText("store_gift_points_unit");
        cashUnit = ViewUtils.getLocalizedText("store_cash_unit");
        discountLabel = ViewUtils.getLocalizedText("store_purchase_option_discount");
        outOfStockText = ViewUtils.getLocalizedText("online_store_item_out_of_stock");
        expiredText = ViewUtils.getLocalizedText("online_store_item_expired");
        costTitle = ViewUtils.getLocalizedText("store_cost_title");
    }

    /**
     * Walks up the parent links until a category whose parent id is -1 is reached and returns that
     * top category; a category that is already top-level is returned as is. It depends on every
     * parent id resolving to a category.
     */
    private ContentCategory findRootCategory() {
        ContentCategory parent = ContentItemDao.getInstance().getCategory(storeItem.getCategoryId());
        ContentCategory parent2 = null;
        while (parent.getParentId() != -1) {
            parent2 = ContentItemDao.getInstance().getCategory(parent.getParentId());
            parent = parent2;
        }
        if (parent2 == null) {
            return parent;
        }
        return parent2;
    }

    /**
     * Does nothing when no member profile is cached yet. Otherwise it shows the gift point balance
     * truncated to int, and the expiry date as day/month/year, left blank when the profile has no
     * date.
     */
    private void refreshPoints() {
        UserProfile memberInfo = AppState.getInstance().getMemberInfo();
        if (memberInfo != null) {
            float gpBalance = memberInfo.getGpBalance();
            giftPointsView.setText(ViewUtils.getLocalizedText("store_current_gift_points") + ": " + ((int) gpBalance));

            Date dueDate = memberInfo.getExpiryDate();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dueDateStr = ViewUtils.getLocalizedText("store_points_expiry_date") + ": " + (dueDate == null ? "" : dateFormat.format(dueDate));
            expiryDateView.setText(dueDateStr);
        }
    }

    /**
     * Adds one row per rate under the rate layout, each with a 10 dp bottom margin. The three
     * payment text fields are reassigned per row, so after the loop they point at the last row.
     * paymentRates is stored for later pricing and bounds checks.
     */
    public void setupPaymentRates() {
        paymentRates = OnlineStoreSqlManager.getInstance().findPaymentRatesByItem(storeItem.getItemId());
        for (StorePaymentRate paymentRate : paymentRates) {
            LinearLayout rateLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.store_item_details_payment_rate_row, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) ViewUtils.dpToPx(10.0f, getContext()));
            paymentQtyView = (TextView) rateLayout.findViewById(R.id.store_item_details_payment_rate_row_qty_textview);
            paymentPriceView = (TextView) rateLayout.findViewById(R.id.store_item_details_payment_rate_row_price_textview);
            paymentDiscountView = (TextView) rateLayout.findViewById(R.id.store_item_details_payment_rate_row_discount_textview);

            Logger.logWithTag(getClass().getSimpleName(), "[setupPaymentRate]PaymentRate:" + LocaleHelper.getInstance().localize(paymentRate.getDtitleEn(), paymentRate.getDtitleZh(), paymentRate.getDtitleSc()));
            paymentQtyView.setText(LocaleHelper.getInstance().localize(paymentRate.getStitleEn(), paymentRate.getStitleZh(), paymentRate.getStitleSc()));
            // The title is wrapped in a font tag and rendered through Html.fromHtml so it shows
            // coloured.
            String priceText = "<font color=#00b9f1>" + LocaleHelper.getInstance().localize(paymentRate.getTitleEn(), paymentRate.getTitleZh(), paymentRate.getTitleSc()) + " </font>";

            String discountText = LocaleHelper.getInstance().localize(paymentRate.getDtitleEn(), paymentRate.getDtitleZh(), paymentRate.getDtitleSc());
            // The discount row is filled only when the localized discount title is non-empty;
            // otherwise that view keeps its layout text.
            if (!TextUtils.isEmpty(discountText)) {
                discountText = " <font color=#FF5E56>" + discountText + "</font>";
                paymentDiscountView.setText(Html.fromHtml(discountText));
            }
            Logger.logWithTag(getClass().getSimpleName(), "[setupPaymentRate]PaymentRate:priceText" + priceText);
            paymentPriceView.setText(Html.fromHtml(priceText));
            rateLayout.setLayoutParams(layoutParams);
            paymentRateLayout.addView(rateLayout);
        }
    }

    /**
     * A failed profile load still shows whatever profile AppState already holds, and ends the
     * progress started in onActivityCreated.
     */
    public void onLoadError(VolleyError error) {
        refreshPoints();
        dismissProgress();
    }

    /**
     * The profile is stored in AppState first because refreshPoints reads it from there.
     */
    public void onCartResponse(UserProfile result) {
        AppState.getInstance().setMemberInfo(result);
        refreshPoints();
        dismissProgress();
    }

    /**
     * Logs the click, then validates the quantity against the rate bounds, merges the item into
     * the cart group of its root category, and shows a dialog whose request code 10702 leads to
     * onActivityResult. Any failed check returns before the cart is saved.
     */
    private class AddToCartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!fromEditMode) {
                UserLogDao.getInstance().logClick("CLICK", storeItem.getSectionId(), storeItem.getCategoryId(), storeItem.getItemId(), String.format("Online Store Product Add to Cart Button Click[%s]", storeItem.getTitleEn()));
            } else {
                ContentCategory category = ContentItemDao.getInstance().getCategory(storeItem.getCategoryId());
                UserLogDao.getInstance().logClick("CLICK", storeItem.getSectionId(), storeItem.getCategoryId(), storeItem.getItemId(), String.format("Edit Mode Product Detail Quantity Update Button[%s]", category.getTitleEn()));
            }
            Logger.logWithTag(getClass().getSimpleName(), "QuantityEditText isEmpty:" + quantityEdit.getText().toString().isEmpty());


            // Non-empty text is assumed to be digits here, because the listeners only ever write
            // numbers; Integer.parseInt is called on it directly.
            if (!quantityEdit.getText().toString().isEmpty()) {
                // Setting 0 while editing an existing line skips all validation and jumps to the
                // update dialog, so the caller receives quantity 0.
                if (!(itemQty != null && itemQty >= 0 && "0".equals(StoreItemDetailsFragment.this.quantityEdit.getText().toString()) && fromEditMode)) {
                    if (paymentRates != null && !paymentRates.isEmpty()) {
                        // Checks the entered amount alone against the range, e.g. with rates 1-5
                        // and 6-20, entering 25 gives the maximum alert with %QTY_TO replaced by
                        // 20.
                        if (paymentRates.get(0).getQtyFrom() > Integer.parseInt(quantityEdit.getText().toString())) {
                            String alertMessage = ViewUtils.getLocalizedText("alert_minimum_quantity_failed");
                            showMessageDialog(getString(R.string.system_message), alertMessage.replace("%QTY_FROM", Integer.toString(paymentRates.get(0).getQtyFrom())),
                                    getString(R.string.alert_button_ok), null, null, true);
                            return;
                        }
                        if (paymentRates.get(paymentRates.size() - 1).getQtyTo() < Integer.parseInt(quantityEdit.getText().toString())) {
                            String alertMessage = ViewUtils.getLocalizedText("alert_maximum_quantity_failed");
                            showMessageDialog(getString(R.string.system_message), alertMessage.replace("%QTY_TO", Integer.toString(paymentRates.get(paymentRates.size() - 1).getQtyTo())),
                                    getString(R.string.alert_button_ok), null, null, true);
                            return;
                        }
                    }
                    List<ShoppingCartGroup> shoppingCartGroupList = UserPreferences.getInstance().getShoppingCartList(); // get existing shopping cart

                    Log.d(getClass().getSimpleName(), "" + storeItem.getItemId());
                    ContentItemStoreProduct product = OnlineStoreSqlManager.getInstance().findStoreProductByItem(storeItem.getItemId());

                    //Search the shoppingCartGroup index by categoryId
                    int shoppingCartGroupIndex = -1;
                    // A missing cart list is replaced with an empty one; otherwise the first group
                    // whose category id equals the root category's content id is chosen.
                    if (shoppingCartGroupList != null) {
                        for (int i = 0; i < shoppingCartGroupList.size(); i++) {
                            if (shoppingCartGroupList.get(i).getCategoryId() == rootCategory.getContentId()) {
                                shoppingCartGroupIndex = i;
                                break;
                            }
                        }
                    } else {
                        shoppingCartGroupList = new ArrayList<>();
                    }


                    //If not found, add the shoppingCartGroup into shoppingCartGroupList
                    if (shoppingCartGroupIndex == -1) {
                        // A new group starts with zeros in its two numeric fields and an empty
                        // item list, and is appended so its index is the last one.
                        shoppingCartGroupList.add(new ShoppingCartGroup(rootCategory.getContentId(), 0, 0, new ArrayList<ShoppingCartItem>()));
                        shoppingCartGroupIndex = shoppingCartGroupList.size() - 1;
                    }

                    //Search shoppingCartItem's index by itemId
                    Integer shoppingCartItemIndex = null;
                    // The loop has no break, so if the item appears more than once the last
                    // matching index is used.
                    for (int i = 0; i < shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().size(); i++) {
                        if (shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(i).itemId == product.getItemId()) {
                            shoppingCartItemIndex = i;
                        }
                    }


                    if (shoppingCartItemIndex != null) { // item exists
                        int quantity = Integer.parseInt(quantityEdit.getText().toString());
                        // Edit mode replaces the stored quantity; add mode adds to it, e.g. 4
                        // already in the cart plus 3 entered gives 7.
                        if (itemQty >= 0) { // edit quantity
                            shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(shoppingCartItemIndex).quantity = quantity;
                        } else {
                            shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(shoppingCartItemIndex).quantity += quantity;
                        }
                        // When rates exist, the payment option always comes from the first rate,
                        // whatever quantity was chosen.
                        if (paymentRates != null && !paymentRates.isEmpty()) {
                            shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(shoppingCartItemIndex).paymentOptionId = paymentRates.get(0).getPaymentOptionId();
                        }

                        if (paymentRates != null && !paymentRates.isEmpty()) {
                            // Re-checks the merged quantity: with 15 already in the cart, 10 added
                            // and a maximum of 20, the sum 25 triggers the maximum alert.
                            // Returning here leaves the saved cart unchanged, because
                            // setShoppingCartList has not yet been called.
                            if (paymentRates.get(0).getQtyFrom() > shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(shoppingCartItemIndex).quantity) {
                                String alertMessage = ViewUtils.getLocalizedText("alert_minimum_quantity_failed");
                                showMessageDialog(getString(R.string.system_message), alertMessage.replace("%QTY_FROM", Integer.toString(paymentRates.get(0).getQtyFrom())),
                                        getString(R.string.alert_button_ok), null, null, true);
                                return;
                            }
                            if (paymentRates.get(paymentRates.size() - 1).getQtyTo() < shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().get(shoppingCartItemIndex).quantity) {
                                String alertMessage = ViewUtils.getLocalizedText("alert_maximum_quantity_failed");
                                showMessageDialog(getString(R.string.system_message), alertMessage.replace("%QTY_TO", Integer.toString(paymentRates.get(paymentRates.size() - 1).getQtyTo())),
                                        getString(R.string.alert_button_ok), null, null, true);
                                return;
                            }
                        }
                    } else {// item not exists
                        // A new line records the quantity, the first rate's payment option when
                        // rates exist, and the pickup group of the product detail loaded in
                        // onActivityCreated.
                        ShoppingCartItem item = new ShoppingCartItem();
                        item.itemId = product.getItemId();
                        item.quantity = Integer.parseInt(quantityEdit.getText().toString());
                        if (paymentRates != null && !paymentRates.isEmpty()) {
                            item.paymentOptionId = paymentRates.get(0).getPaymentOptionId();
                        }
                        item.pickupGroupId = productDetail.getPickupGroupId();

                        shoppingCartGroupList.get(shoppingCartGroupIndex).getShoppingCartItemList().add(item);
                    }

                    // update cart if not edit mode
                    if (!fromEditMode) {
                        UserPreferences.getInstance().setShoppingCartList(shoppingCartGroupList);
                    }
                    // show message dialog

                    String message = ViewUtils.getLocalizedText(itemQty >= 0 ? "alert_store_quantity_update" : "alert_check_cart");
                    showMessageDialog(getString(R.string.system_message), message, getString(R.string.alert_button_ok), null, Integer.valueOf(10702), false);
                    ((StoreDetailActivity) getActivity()).refreshCartBadge();
                } else { //Quantity updated to zero in Edit Mode
                    // Same request code as the normal path, so onActivityResult returns quantity 0
                    // to the caller and finishes.
                    showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("alert_store_quantity_update"),
                            getString(R.string.alert_button_ok), null, Integer.valueOf(10702), true);
                    return;
                }

            } else { //Quantity is empty
                // An empty field shows the minimum quantity alert, using the first rate's lower
                // bound, or the default quantity of 1 when there are no rates.
                String alertMessage = ViewUtils.getLocalizedText("alert_minimum_quantity_failed");
                showMessageDialog(getString(R.string.system_message), alertMessage.replace("%QTY_FROM", (paymentRates != null && !paymentRates.isEmpty()) ? Integer.toString(paymentRates.get(0).getQtyFrom()) : "1"),
                        getString(R.string.alert_button_ok), null, null, true);
            }


        }

    }
}
