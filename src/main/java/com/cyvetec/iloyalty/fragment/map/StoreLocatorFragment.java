/*
 * Lists the shops of one content section grouped by shop type, with city and region spinners to
 * narrow the list. onActivityCreated reads the arguments, then setupListeners creates the adapters
 * and listeners, then loadData loads the shops, derives the city and region lists and builds the
 * first list; loadRegions relies on the adapters already existing. Shops, cities and regions are
 * loaded once. Each filter change rebuilds listItems from the stores list by regrouping it through
 * storesByDistrict. In online-store mode only the pickup stores passed in are listed. A cart group
 * position adds an "all" entry at the top of both spinners.
 */
package com.cyvetec.iloyalty.fragment.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.CenteredSpinnerAdapter;
import com.cyvetec.iloyalty.adapter.MixedListAdapter;
import com.cyvetec.iloyalty.activity.shop.ShopDetailActivity;
import com.cyvetec.iloyalty.activity.shop.ShopNearByActivity;
import com.cyvetec.iloyalty.data.query.ContentItemShopDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreLocatorFragment extends BaseFragment {

    private View rootView;
    private Spinner citySpinner;
    private Spinner regionSpinner;
    private ListView storeListView;
    private MixedListAdapter storeAdapter;
    private CenteredSpinnerAdapter cityAdapter;
    private CenteredSpinnerAdapter regionAdapter;
    private LinearLayout nearbyButton;

    private ContentSection section;
    private boolean isOnlineStore;
    private boolean isDetailPromotion;
    private String promotionId;

    /**
     * Passed with the section id to the DAO in online-store mode, to limit the shops loaded.
     */
    private String pickupStoreList;
    private List<ContentItemShop> stores = new ArrayList<ContentItemShop>();
    /**
     * Shared with storeAdapter. It mixes Integer 2 markers, String shop-type headings and
     * ContentItemShop rows; clicks act only on the rows.
     */
    private List<Object> listItems = new ArrayList<Object>();
    /**
     * Keyed by getShopType. It only stages one grouping: appendDistrictGroups empties it on every
     * refresh, so each filter starts regrouping from an empty map.
     */
    private Map<String, List<ContentItemShop>> storesByDistrict = new HashMap<String, List<ContentItemShop>>();
    private List<ContentCategory> cities = new ArrayList<ContentCategory>();
    private List<ContentCategory> regions = new ArrayList<ContentCategory>();
    private List<ContentCategory> filteredRegions = new ArrayList<ContentCategory>();
    /**
     * Maps a city's content id to its regions that still have shops; buildRegionIndex fills it
     * once, and the city spinner reads it.
     */
    private Map<Integer,List<ContentCategory>> regionsByCity = new HashMap<Integer, List<ContentCategory>>();

    /**
     * Ids of the synthetic "all" city and "all" region. The "all" region's parent is set to
     * cityAllId, so the index places it under the "all" city.
     */
    private final int cityAllId = -2;
    private final int regionAllId = -3;

    /**
     * -1 means no cart group position was passed; any other value turns on the "all" entries in
     * loadRegions.
     */
    private int cartGroupPosition = -1;

    private void bindViews() {
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        regionSpinner = (Spinner) rootView.findViewById(R.id.region_spinner);
        storeListView = (ListView) rootView.findViewById(R.id.store_locator_listview);
        nearbyButton = (LinearLayout) rootView.findViewById(R.id.store_locator_nearby_button);
    }

    /**
     * Receives region content ids from the spinners and compares them with each shop's category
     * id: selecting region 12 keeps only shops whose category id is 12. The id regionAllId (-3)
     * keeps every shop. listItems is cleared first because refreshListItems only appends.
     */
    private void filterByCity(int cityId) {

        listItems.clear();
        if(cityId == regionAllId){

            for (ContentItemShop contentItem : stores) {
                addToDistrictGroup(contentItem);
            }
        } else {

            for (ContentItemShop contentItem : stores) {
                if(contentItem.getCategoryId() == cityId){
                    addToDistrictGroup(contentItem);
                }
            }
        }

        refreshListItems();
    }

    /**
     * Clears the badge on the row at once, without reloading the data.
     */
    private void clearNewMark(ContentItemShop contentItem) {
        contentItem.setNew(false);
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a non-null arguments Bundle. Absent booleans read as false and absent strings as
     * null.
     */
    private void readArguments() {
        Bundle argBundle = getArguments();

        section = argBundle.getParcelable("CONTENT_SECTION");

        isDetailPromotion = argBundle.getBoolean("IS_DETAIL_PROMOTION");

        promotionId = argBundle.getString("PROMOTION_ID");

        isOnlineStore = argBundle.getBoolean("IS_ONLINE_STORE");
        pickupStoreList = argBundle.getString("PICKUP_STORE_LIST");
    }

    /**
     * The first shop of a type creates its list; later shops of that type are appended in the
     * order of stores.
     */
    private void addToDistrictGroup(ContentItemShop store){

        if(!storesByDistrict.containsKey(store.getShopType())){
            List<ContentItemShop> storesBySameType = new ArrayList<ContentItemShop>();
            storesBySameType.add(store);
            storesByDistrict.put(store.getShopType(), storesBySameType);
        } else {
            storesByDistrict.get(store.getShopType()).add(store);
        }

    }

    private void setupListeners() {
        // The adapter shares listItems, so later rebuilds only need notifyDataSetChanged.
        storeAdapter = new MixedListAdapter(getActivity(), listItems);
        storeListView.setAdapter(storeAdapter);

        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Marker and heading entries are ignored.
                if(listItems.get(position) instanceof  ContentItemShop){

                    ContentItemShop contentItem = (ContentItemShop) listItems.get(position);

                    // For a shop flagged new, the id is added to AppState's selected ids and
                    // recorded through NewItemDao.markAsNew, and the flag is cleared locally.
                    if (contentItem.isNew()) {
                        AppState.getInstance().getSelectedIds()
                                .add(contentItem.getShopItemId());
                        NewItemDao.getInstance().markAsNew(contentItem.getShopItemId());
                        clearNewMark(contentItem);
                    }

                    // The detail screen receives the online-store, promotion and section context
                    // together with the shop itself.
                    Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                    intent.putExtras(BundleFactory.onlineStoreBundle(isOnlineStore));
                    intent.putExtra("IS_DETAIL_PROMOTION", isDetailPromotion);
                    intent.putExtra("CONTENT_SECTION", section);
                    intent.putExtra("PROMOTION_ID", promotionId);

                    intent.putExtras(BundleFactory.shopItemBundle(contentItem));
                    // The detail screen is started for a result with request code 10141.
                    startActivityForResult(intent, 10141);

                    UserLogDao.getInstance().logClick("CLICK", contentItem.getSectionId(), contentItem.getCategoryId(), contentItem.getShopItemId(), String.format("Store Locator Record Click [%s]", contentItem.getTitleZh()));

                }
            }
        });

        nearbyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopNearByActivity.class);
                // The nearby screen receives this fragment's own arguments unchanged.
                intent.putExtras(getArguments());
                startActivity(intent);
                UserLogDao.getInstance().logClick("CLICK", -1, -1, -1, "Store Locator Find My Nearby Store Button Click");
            }
        });


        // Both spinner adapters share the lists they show: cityAdapter shows cities and
        // regionAdapter shows filteredRegions.
        cityAdapter= new CenteredSpinnerAdapter(getActivity(), R.layout.spinner_dropdown_choose, R.layout.spinner_view_choose, cities);
        citySpinner.setAdapter(cityAdapter);


        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {


                // A city selection replaces filteredRegions with that city's regions and resets
                // the region spinner to index 0. It then finds the selected region in subRegions
                // by content id and filters the shops by it. In cart mode the "all" city holds
                // only the "all" region, so the list goes through filterByCity(-3) and shows every
                // shop.
                filteredRegions.clear();
                List<ContentCategory> subRegions = regionsByCity.get(cities.get(arg2).getContentId());
                filteredRegions.addAll(subRegions);
                regionAdapter.notifyDataSetChanged();
                regionSpinner.setSelection(0);


                for(int i = 0 ; i< subRegions.size(); i++){

                    if(subRegions.get(i).getContentId()==((ContentCategory)regionSpinner.getSelectedItem()).getContentId()){
                        filterByCity(subRegions.get(i).getContentId());
                        break;
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The city listener above uses regionAdapter, which is assigned here, still inside
        // setupListeners and before loadData fills the lists.
        regionAdapter = new CenteredSpinnerAdapter(getActivity(), R.layout.spinner_dropdown_choose, R.layout.spinner_view_choose, filteredRegions);
        regionSpinner.setAdapter(regionAdapter);

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Picking a region filters the shops by that region's id directly.
                filterByCity(filteredRegions.get(arg2).getContentId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The nearby button is shown only for physical stores.
        if (!isOnlineStore) {
            nearbyButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores are loaded before regions because region pruning needs the shops' category ids. The
     * list is refreshed last, from the groups built while loading the stores.
     */
    private void loadData() {
        loadStores();
        loadRegions();
        refreshListItems();
    }

    private void loadStores() {

        // Online-store mode limits the section's shops to pickupStoreList; otherwise every shop of
        // the section is loaded.
        if (isOnlineStore) {
            stores.addAll(ContentItemShopDao.getInstance()
                    .getShopListBySectionAndItems(section.getId(), pickupStoreList));
        } else {
            stores.addAll(ContentItemShopDao.getInstance().getShopListBySection(
                    section.getId()));
        }

        // Any shop whose id appears in NewItemDao.getNewItemIds loses its new flag.
        List<Integer> newItemIds = NewItemDao.getInstance().getNewItemIds();
        for (ContentItemShop contentItem : stores) {
            if (contentItem.isNew()) {
                for (Integer newItemId : newItemIds) {
                    if (newItemId == contentItem.getShopItemId()) {
                        contentItem.setNew(false);
                    }
                }
            }
        }

        // This first grouping is used by the refreshListItems call in loadData.
        for (ContentItemShop contentItem : stores) {
            addToDistrictGroup(contentItem);
        }
    }

    private void loadRegions(){
        // When opened from the shopping cart, index 0 of both category lists holds an "all" entry
        int startingIndex = 0;
        // Cart mode only. When no localized text exists, the "all" entries use the raw key as
        // every label.
        if(cartGroupPosition != -1){
            LanguageObject item_all = AppState.getInstance()
                    .getItemsByKey().get("store_location_all");
            ContentCategory cityAll;
            ContentCategory regionAll;
            if (item_all != null){
                LocaleHelper.getInstance().localize(item_all.getMessageEn(), item_all.getMessageZh(),
                        item_all.getMessageSc());
                cityAll = new ContentCategory(cityAllId,
                        LocaleHelper.getInstance().localize(item_all.getMessageEn(), item_all.getMessageZh(),
                                item_all.getMessageSc()), item_all.getMessageEn(),
                        item_all.getMessageZh(), item_all.getMessageSc());
                regionAll = new ContentCategory(regionAllId,
                        LocaleHelper.getInstance().localize(item_all.getMessageEn(), item_all.getMessageZh(),
                                item_all.getMessageSc()), item_all.getMessageEn(),
                        item_all.getMessageZh(), item_all.getMessageSc());
                regionAll.setParentId(cityAllId);
            } else {
                cityAll = new ContentCategory(cityAllId,
                        "store_location_all", "store_location_all",
                        "store_location_all", "store_location_all");
                regionAll = new ContentCategory(regionAllId,
                        "store_location_all", "store_location_all",
                        "store_location_all", "store_location_all");
                regionAll.setParentId(cityAllId);
            }

            // Inserted at index 0. startingIndex becomes 1 so the pruning loops below never remove
            // these entries.
            cities.add(0, cityAll);
            regions.add(0, regionAll);

            startingIndex = 1;
        }

        // Cities are the section's parent categories, and regions are the child categories of
        // those cities.
        cities.addAll(ContentItemShopDao.getInstance()
                .getParentCategories(section.getId()));
        for (ContentCategory region : ContentItemShopDao.getInstance().getCategoriesByParents(
                cities)) {
            regions.add(region);
        }

        Set<Integer> regionIds = new HashSet<Integer>();

        for (int i = 0; i < stores.size(); i++) {
            regionIds.add(stores.get(i).getCategoryId());
        }

        // Removes regions that no loaded shop belongs to. The loop runs backwards so a removal
        // never shifts an index not yet visited. Example: for shops in categories {11, 12} and
        // regions 11 and 12 under city 1 and 21 under city 2, region 21 is dropped.
        for (int i = regions.size() - 1; i >= startingIndex; i--) {

            if (!regionIds.contains(regions.get(i).getContentId())) {
                regions.remove(regions.get(i));
            }
        }

        // Keeps only cities that are the parent of a remaining region; in the example above city 2
        // is dropped and city 1 stays.
        Set<Integer> cityIds = new HashSet<Integer>();

        for (int i = startingIndex; i < regions.size(); i++) {
            cityIds.add(regions.get(i).getParentId());
        }

        for (int i = cities.size() - 1; i >= startingIndex; i--) {

            if (!cityIds.contains(cities.get(i).getContentId())) {
                cities.remove(cities.get(i));
            }
        }

        buildRegionIndex();
        // Starts with the regions of cities.get(0): the "all" city in cart mode, otherwise the
        // first city that remains. If no city remains, the region list stays empty. The adapters
        // already exist because setupListeners runs before loadData.
        if (!cities.isEmpty()) {
            filteredRegions.addAll(regionsByCity.get(cities.get(0).getContentId()));
        }

        cityAdapter.notifyDataSetChanged();
        regionAdapter.notifyDataSetChanged();
    }

    /**
     * Appends and never clears, so callers must start with an empty listItems: loadData runs on
     * the initial empty list and filterByCity clears it first. The result looks like [2, typeA,
     * shops…, typeB, shops…, 2]. The group order follows HashMap iteration order, not the order of
     * the shops.
     */
    private void refreshListItems() {

        listItems.add(2);

        appendDistrictGroups();

        listItems.add(2);

        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Every city first gets an empty list, so a city with no regions maps to an empty list rather
     * than being absent. Each region is then appended under its parent id, in the order of
     * regions.
     */
    private void buildRegionIndex(){
        for(ContentCategory contentCategory : cities){
            if(!regionsByCity.containsKey(contentCategory.getContentId())){
                List<ContentCategory> newRegions = new ArrayList<ContentCategory>();
                regionsByCity.put(contentCategory.getContentId(), newRegions);
            }
        }


        for(ContentCategory contentCategory : regions){
            regionsByCity.get(contentCategory.getParentId())
                    .add(contentCategory);
        }
    }
    /**
     * Entries are removed through the iterator while it walks the map, which avoids a
     * ConcurrentModificationException and leaves storesByDistrict empty for the next grouping.
     */
    private void appendDistrictGroups(){

        Iterator<Map.Entry<String, List<ContentItemShop>>> iterator = storesByDistrict
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ContentItemShop>> entry = iterator.next();

            listItems.add(entry.getKey());
            listItems.addAll(entry.getValue());

            iterator.remove();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before loadData because loadRegions checks it; it stays -1 when the key is absent.
        if(getArguments() != null) {
            cartGroupPosition= getArguments().getInt("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
        }
        readArguments();
        setupListeners();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.store_locator_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound here so they exist before onActivityCreated wires and fills them.
        bindViews();
    }
}
