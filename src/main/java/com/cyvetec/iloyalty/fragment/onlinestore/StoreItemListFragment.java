/*
 * Shows the online-store item list for one parent category, with a sort spinner, a promotion line
 * and the member's gift points and expiry date. onViewCreated reads the fragment arguments, asks a
 * retained fragment to load the items and the member profile, and wires up the spinner and an
 * initially empty RecyclerView adapter. The public on… callbacks are not called from inside this
 * class, so they are the entry points for those results. onItemsLoaded keeps only the items that
 * have both a local product and a payment rate, and then builds the sort options. storeItems is
 * shared between that loading step and the spinner sorting.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.adapter.StoreItemAdapter;
import com.cyvetec.iloyalty.adapter.SortSpinnerAdapter;
import com.cyvetec.iloyalty.adapter.swipe.DetailListener;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreItemListActivity;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.ContentSectionDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.StoreItemList;
import com.cyvetec.iloyalty.pojo.StoreItemListItem;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as the adapter's DetailListener, so taps on a row's info or shop action arrive at
 * onDetailSelected and onDetailUpdated.
 */
public class StoreItemListFragment extends BaseFragment implements DetailListener {
    private OnlineStoreRetainFragment retainFragment;
    private StoreItemAdapter productListAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private Spinner spinner;
    private SortSpinnerAdapter adapter;
    /**
     * Holds the option codes 0 to 3 that the spinner shows. buildSortOptions fills it after a
     * load, and the spinner listener turns a position into a code through it.
     */
    private List<Integer> sortOptions = new ArrayList<>();
    private TextView promotionTextView;
    private TextView expiryDateTextView;
    private TextView giftPointsTextView;
    private Boolean purchaseItemInd;
    private Integer parentId;
    /**
     * Stays null until onItemsLoaded runs, which is why each sort case guards against null. The
     * same list object is handed to the adapter.
     */
    private List<StoreItemListItem> storeItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_item_list_layout, container, false);
        spinner = (Spinner) view.findViewById(R.id.store_item_list_drop_down_spinner);
        promotionTextView = (TextView) view.findViewById(R.id.store_item_list_layout_promotion_text_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.store_item_list_layout_recyclerview);
        giftPointsTextView = (TextView) view.findViewById(R.id.store_item_details_layout_current_gift_point_textview);
        expiryDateTextView = (TextView) view.findViewById(R.id.store_item_details_layout_expiry_date_textview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing PARENT_ID argument reads as 0 from getInt. -1 is the value handled specially
        // on the next lines.
        parentId = getArguments().getInt("PARENT_ID");
        purchaseItemInd = getArguments().getBoolean("PURCHASE_ITEM_IND");
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        // -1 becomes an empty parent id, so no category filter is sent. The purchase indicator is
        // passed as "Y" when set and as an empty string otherwise.
        retainFragment.loadItems(parentId == -1 ? "" : Integer.toString(parentId), purchaseItemInd != null && purchaseItemInd ? "Y" : "");
        retainFragment.loadProfile(UserPreferences.getInstance().getMemberId());

        if (purchaseItemInd) {
            ((StoreItemListActivity) getActivity()).setupBookmarkButton();
        }

        // sortOptions is still empty here, so the spinner shows nothing until buildSortOptions
        // adds entries and notifies this adapter.
        adapter = new SortSpinnerAdapter(getActivity(), R.layout.spinner_dropdown_topbar, R.layout.spinner_view_topbar, sortOptions);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Option values map to sort keys: 0 (and anything unknown) sorts by
                // itemDefaultSequence, and 1 to 3 sort by itemSortingSequence1 to 3. On a null or
                // empty list each case returns early, so the adapter is not touched.
                switch (sortOptions.get(position)) {
                    case 1:
                        if (storeItems == null || storeItems.isEmpty()) {
                            return;
                        }
                        Collections.sort(storeItems, new Comparator<StoreItemListItem>() {
                            @Override
                            public int compare(StoreItemListItem left, StoreItemListItem right) {
                                // The cast boxes the int field so Integer.compareTo can give
                                // ascending order. Collections.sort is stable, so items with equal
                                // keys keep their current relative order.
                                return ((Integer) left.itemSortingSequence1).compareTo(right.itemSortingSequence1);
                            }
                        });
                        break;
                    case 2:
                        if (storeItems == null || storeItems.isEmpty()) {
                            return;
                        }
                        Collections.sort(storeItems, new Comparator<StoreItemListItem>() {
                            @Override
                            public int compare(StoreItemListItem left, StoreItemListItem right) {
                                return ((Integer) left.itemSortingSequence2).compareTo(right.itemSortingSequence2);
                            }
                        });
                        break;
                    case 3:
                        if (storeItems == null || storeItems.isEmpty()) {
                            return;
                        }
                        Collections.sort(storeItems, new Comparator<StoreItemListItem>() {
                            @Override
                            public int compare(StoreItemListItem left, StoreItemListItem right) {
                                return ((Integer) left.itemSortingSequence3).compareTo(right.itemSortingSequence3);
                            }
                        });
                        break;
                    case 0:
                    default:
                        if (storeItems == null || storeItems.isEmpty()) {
                            return;
                        }
                        Collections.sort(storeItems, new Comparator<StoreItemListItem>() {
                            @Override
                            public int compare(StoreItemListItem left, StoreItemListItem right) {
                                return ((Integer) left.itemDefaultSequence).compareTo(right.itemDefaultSequence);
                            }
                        });
                        break;
                }
                // The adapter gets the same list that was just sorted in place.
                productListAdapter.setStockItems(storeItems);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Starts with empty lists so the RecyclerView has an adapter before any data arrives.
        // onItemsLoaded later replaces its contents.
        productListAdapter = new StoreItemAdapter(new ArrayList<ContentItemProduct>(), new ArrayList<StorePaymentRate>(), new ArrayList<StoreItemListItem>(), this);
        recyclerView.setAdapter(productListAdapter);

        // The host activity must be a StoreItemListActivity, or this cast throws. The returned
        // category supplies the localized ad line, and a null category leaves the line empty.
        ContentCategory adContentCategory = ((StoreItemListActivity) getActivity()).setupShareButton();
        String adLine = "";
        if (adContentCategory != null) {
            adLine = LocaleHelper.getInstance().localize(adContentCategory.getAdLineEn(), adContentCategory.getAdLineZh(), adContentCategory.getAdLineSc());
        }
        // An empty or missing ad line hides the promotion view so it takes no space.
        if (TextUtils.isEmpty(adLine)) {
            promotionTextView.setVisibility(View.GONE);
        } else {
            promotionTextView.setText(adLine);
        }
    }

    /**
     * Adds option 0 and then codes 1 to 3 only when the config values are exactly "Y". Example:
     * with SHOWONLINESTORESORTING and only ENABLESORTING2 set to "Y", the list is [0, 2], so
     * spinner position 1 sorts by itemSortingSequence2. If the master flag is not "Y", no options
     * are added.
     */
    private void buildSortOptions () {
        if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.SHOWONLINESTORESORTING))) {
            sortOptions.add(0);
            if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.ENABLESORTING1))) {
                sortOptions.add(1);
            }
            if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.ENABLESORTING2))) {
                sortOptions.add(2);
            }
            if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.ENABLESORTING3))) {
                sortOptions.add(3);
            }
        }
        // Runs even when nothing was added, so the spinner always redraws against the current
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no member info is cached yet, which leaves both text views unchanged.
     */
    public void showPointsInfo() {
        if (AppState.getInstance().getMemberInfo() != null) {
            float giftPoints = AppState.getInstance().getMemberInfo().getGpBalance();
            // The float balance is truncated by the int cast, so 120.9 points display as 120.
            String currentGiftPointsString = ViewUtils.getLocalizedText("store_current_gift_points") + ": " + (int) giftPoints;
            giftPointsTextView.setText(currentGiftPointsString);
            Date expiryDate = AppState.getInstance().getMemberInfo().getExpiryDate();
            com.sina.weibo.sdk.c.d.a(getClass().getSimpleName(), expiryDate == null ? "expiryDate is null" : "expiryDate not null");
            com.sina.weibo.sdk.c.d.a(getClass().getSimpleName(), "expiryDate:" + expiryDate);
            // Uses the device default locale with a day/month/year pattern. A null expiry date
            // shows the label followed by an empty value.
            SimpleDateFormat dd_MM_yyyy = new SimpleDateFormat("dd/MM/yyyy");
            String expiryDateString = ViewUtils.getLocalizedText("store_points_expiry_date") + ": " + (expiryDate != null ? dd_MM_yyyy.format(expiryDate) : "");
            expiryDateTextView.setText(expiryDateString);
        }
    }

    /**
     * A failed load still builds the sort options, so the spinner is filled even though storeItems
     * stays null and sorting does nothing.
     */
    public void onItemsError(final VolleyError volleyError) {
        new VolleyErrorHandler().handleVolleyError(volleyError, getActivity());
        buildSortOptions();
    }

    public void onItemsLoaded(StoreItemList storeItemList) {
        storeItems = new ArrayList<>();
        // storeItems was just set to an empty list, so this branch is taken whenever the status
        // code is non-zero. In that case the localized server message is shown and storeItems
        // stays empty.
        if (storeItemList.getStatusCode() != 0 && storeItems.size() <= 0) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
            String alertString = storeItemList.getMessageEn();
            String message = LocaleHelper.getInstance().localize(alertString, storeItemList.getMessageZh(), storeItemList.getMessageSc());
            AlertDialogFragment.setMessageText(alertDialog, message);
            AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
            alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else {
            storeItems = storeItemList.items;
            // Sort
            for (int i = 0; i < storeItems.size(); i++) {
                for (int j = 1; j < storeItems.size(); j++) {
                    if (storeItems.get(j - 1).itemDefaultSequence > storeItems.get(j).itemDefaultSequence) {
                        StoreItemListItem tempStockItemList = storeItems.get(j - 1);
                        storeItems.set(j - 1, storeItems.get(j));
                        storeItems.set(j, tempStockItemList);
                    }
                }
            }

            List<ContentItemProduct> itemList = new ArrayList<>();
            List<StorePaymentRate> paymentRateList = new ArrayList<>();

            // Walks backwards so that remove(i) only shifts elements that have already been
            // visited. Inserting at index 0 keeps both lists in the same order as storeItems.
            // Example: for A, B, C where B has no rate, the pass keeps C, drops B, then prepends
            // A, which gives [A, C] in every list.
            for (int i = storeItems.size() - 1; i >= 0; i--) {
                ContentItemProduct product;

                // The purchase-item lookup uses the "Any" variant. Other lists use the plain
                // product lookup.
                if (purchaseItemInd) {
                    product = OnlineStoreSqlManager.getInstance().findContentItemProductAny(storeItems.get(i).itemId);
                } else {
                    product = OnlineStoreSqlManager.getInstance().findContentItemProduct(storeItems.get(i).itemId);
                }

                StorePaymentRate paymentRate = OnlineStoreSqlManager.getInstance().findFirstPaymentRate(storeItems.get(i).itemId);
                if (product == null || paymentRate == null) {
                    // Drop items without a matching local product or payment rate
                    storeItems.remove(i);
                } else {
                    itemList.add(0, product);
                    paymentRateList.add(0, paymentRate);
                }
            }

            // The adapter is only replaced when at least one item survived. Otherwise it keeps its
            // earlier contents.
            if (itemList.size() > 0 && paymentRateList.size() > 0) {
                productListAdapter.clearItems();
                productListAdapter.updateData(itemList, paymentRateList, storeItems);
            }

            buildSortOptions();
        }
    }

    /**
     * On failure, shows whatever member info is already cached and still closes the progress
     * indicator.
     */
    public void onAccountUpdateError(final VolleyError volleyError) {
        showPointsInfo();
        dismissProgress();
    }

    /**
     * Caches the fresh profile first, because showPointsInfo reads from AppState rather than from
     * the argument.
     */
    public void onAccountUpdated(UserProfile userProfile) {
        AppState.getInstance().setMemberInfo(userProfile);
        // Display updated points info
        showPointsInfo();
        dismissProgress();
    }

    @Override
    public void onDetailSelected(ContentItemProduct product) {
        // Logs the info-button click with the product's section, category and itemId3 before
        // opening the detail screen.
        UserLogDao.getInstance().logClick
                ("CLICK",
                        product.getSectionId(),
                        product.getCategoryId(),
                        product.getItemId3(),
                        String.format("%s[%s]", "Online Store Product Info Button Click", product.getTitleEn()));

        // The ContentItem is built from the product, and its item id is overwritten with itemId3.
        // The same id is used for the image lookup and as the store item id below.
        ContentItem contentItem = new ContentItem(product);
        contentItem.setItemId(product.getItemId3());
        contentItem.setCategoryId(product.getCategoryId());

        // Find the first product section
        List<ContentSection> sections = ContentSectionDao.getInstance().getVisibleSections();
        // Stays null if no visible section has the PRODUCT content type, and the null section is
        // then passed into the bundle as is.
        ContentSection contentSection = null;
        for (ContentSection section : sections) {
            if (section.getContentType() == ContentSection.ContentType.PRODUCT) {
                contentSection = section;
                break;
            }
        }

        List<Integer> obtainGiftDetailsList = new ArrayList<>();
        obtainGiftDetailsList.add(product.getItemId3());
        contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(obtainGiftDetailsList));

        // A product flagged as new has its itemId, not itemId3, recorded in the selected ids and
        // passed to markAsNew.
        if (product.isNew()) {
            AppState.getInstance().getSelectedIds().add(product.getItemId());
            NewItemDao.getInstance().markAsNew(product.getItemId());
        }

        contentItem.setStoreItemId(product.getItemId3());

        // Start product details activity
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle args = BundleFactory.relatedContentBundle(contentItem, contentSection, false);
        intent.putExtras(args);
        // Started through the activity, so the result for request code 10001 goes to the
        // activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 10001);
    }

    /**
     * Opens the store detail screen for the chosen product. The section and title extras come from
     * the StoreItemListActivity methods setupPopupAdListeners and setupMessageButton, and the
     * click is logged after the launch.
     */
    @Override
    public void onDetailUpdated(ContentItemProduct product, String stateCode, String state) {
        Intent newIntent = new Intent(getActivity(), StoreDetailActivity.class);
        newIntent.putExtra("CONTENT_SECTION", ((StoreItemListActivity) getActivity()).setupPopupAdListeners());
        newIntent.putExtra("ONLINE_STORE_TITLE", ((StoreItemListActivity) getActivity()).setupMessageButton());
        newIntent.putExtra("CONTENT_ITEM_PRODUCT", product);
        newIntent.putExtra("STORE_ITEM_STATE_CODE", stateCode);
        newIntent.putExtra("STORE_ITEM_STATE", state);
        getActivity().startActivity(newIntent);

        UserLogDao.getInstance().logClick
                ("CLICK",
                        product.getSectionId(),
                        product.getCategoryId(),
                        product.getItemId3(),
                        String.format("%s[%s]", "Online Store Shop Online Button Click", product.getTitleEn()));
    }
}
