/*
 * Holds the app's shared in-memory state in a single process-wide instance reached through
 * getInstance: UI flags, sort and filter modes, downloaded content lists, coupon and language
 * maps, member and delivery details, and the current selection. Screens pass data to each other
 * either through setters or by filling the collections that the getters return. Those getters hand
 * out the live containers rather than copies, so changes made through them are seen by every other
 * caller. Every collection starts empty and only sectionItems can be swapped for another map. No
 * method here clears anything, so old data stays until a caller clears or overwrites it.
 */
package com.cyvetec.iloyalty;

import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSelection;
import com.cyvetec.iloyalty.pojo.Coupon;
import com.cyvetec.iloyalty.pojo.DeliveryInfo;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberPersonHomeItem;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.pojo.Selection;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.galriro.library.cache.BasicImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppState {

    // Internal static class lazy initialization holder
    private static class InstanceHolder {
        /**
         * The JVM initializes InstanceHolder only when getInstance first reads this field, and
         * class initialization runs once under the JVM's own lock, so exactly one AppState is ever
         * built, without explicit locking.
         */
        public static final AppState instance = new AppState();
    }

    // Tutorial seen flag
    private boolean tutorialSeen = false;

    // Language objects by key
    private Map<String, LanguageObject> itemsByKey = new HashMap<>();

    // Settings key values
    private Map<EnvironmentConfig.ConfigKey, String> configValues = new HashMap<>();

    /**
     * Starts at -2 and changes only through setSortMode; this class stores the value without
     * interpreting it.
     */
    private int sortMode = -2;

    /**
     * Same pattern as sortMode: starts at -2 and is only stored and returned, never checked here.
     */
    private int filterMode = -2;

    // Filter data
    private List<ContentCategory> filterOptions = new ArrayList<>();

    // Product Items
    private List<ContentSelection> newArrivals = new ArrayList<>();
    /**
     * Like newArrivals, these lists have no setters; callers fill and clear them in place through
     * their getters, so the list object itself never changes.
     */
    private List<ContentSelection> featuredItems = new ArrayList<>();
    private List<ContentSelection> storeItems = new ArrayList<>();
    private List<ContentSelection> categoryItems = new ArrayList<>();

    private List<ContentSelection> recommendedItems = new ArrayList<>();

    // Home banner list
    private List<MemberPersonHomeItem> bannerList = new ArrayList<>();

    // Section items
    private Map<Integer, List<PersonalizationSequence>> sectionItems = new HashMap<>();

    /**
     * Unlike sectionItems there is no setter, so this map is only ever filled through the object
     * returned by getPromotionItems.
     */
    private Map<Integer, List<PersonalizationSequence>> promotionItems = new HashMap<>();

    // Keywords
    private List<String> keywords = new ArrayList<>();
    // Coupons by id
    private Map<Integer, Coupon> couponsById = new HashMap<>();
    // Section groups
    private List<ContentSectionGroup> menuItems = new ArrayList<>();

    // Member info
    private UserProfile memberInfo;

    // Delivery info
    private DeliveryInfo deliveryInfo = null;

    // Selected ids
    private List<Integer> selectedIds = new ArrayList<>();

    // Delivery number handed to the order or promotion screens
    private String deliveryNo;
    /**
     * Null until setImageCache runs, so getImageCache returns null to any caller that runs
     * earlier.
     */
    private BasicImageCache imageCache;
    /**
     * The counters and flags from here on take Java defaults (0, false, null) until their setters
     * are called.
     */
    private int retryCount;
    private int pageCount;
    private boolean offlineMode;
    private boolean checkoutRequired;
    private boolean resetRequired;
    private boolean loadingMore;
    private boolean cacheEnabled = false;
    private boolean updateAvailable;
    private boolean showLoading;
    /**
     * Null means nothing is selected; it is only replaced through setCurrentSelection, which also
     * decides when it is cleared.
     */
    private Selection currentSelection;
    private boolean syncPending;
    private boolean autoSelected;

    /**
     * Private so that getInstance is the only way to reach an AppState.
     */
    private AppState() {
    }

    public static AppState getInstance() {
        return InstanceHolder.instance;
    }

    public void setTutorialSeen(boolean tutorialSeen) {
        this.tutorialSeen = tutorialSeen;
    }

    public boolean isResetRequired() {
        return resetRequired;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public boolean isAutoSelected() {
        return autoSelected;
    }

    /**
     * Returns a fixed address that ignores SERVER_ENV and the system-property overrides in
     * EnvironmentConfig.
     */
    public String getWebsiteUrl() {
        return "http://www.brand-shop.example/App/iShop_CN";
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isCheckoutRequired() {
        return checkoutRequired;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public boolean isTutorialSeen() {
        return tutorialSeen;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Builds a Selection only when all three inputs are usable; otherwise it clears the current
     * one. For example (0, section, category) or (3, null, category) both leave
     * getCurrentSelection returning null. A negative position still counts as non-zero and is
     * stored.
     */
    public void setCurrentSelection(int position, ContentSection section,
                                    ContentCategory category) {
        if (position != 0 && section != null && category != null) {
            currentSelection = new Selection(position, section, category);
        } else {
            this.currentSelection = null;
        }
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public void setMemberInfo(UserProfile member) {
        this.memberInfo = member;
    }

    public void setImageCache(BasicImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    /**
     * Stores the caller's map itself, so later changes to it show through getSectionItems; passing
     * null makes getSectionItems return null.
     */
    public void setSectionItems(Map<Integer, List<PersonalizationSequence>> sectionItems) {
        this.sectionItems = sectionItems;
    }

    public void setCacheEnabled(boolean enabledCaching) {
        this.cacheEnabled = enabledCaching;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public Selection getCurrentSelection() {
        return currentSelection;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public BasicImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Returns the live map, so entries put by one caller are visible to all others.
     */
    public Map<String, LanguageObject> getItemsByKey() {
        return itemsByKey;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public List<ContentSectionGroup> getMenuItems() {
        return menuItems;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public Map<Integer, Coupon> getCouponsById() {
        return couponsById;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public UserProfile getMemberInfo() {
        return memberInfo;
    }

    public Map<Integer, List<PersonalizationSequence>> getPromotionItems() {
        return promotionItems;
    }

    public Map<Integer, List<PersonalizationSequence>> getSectionItems() {
        return sectionItems;
    }

    public List<MemberPersonHomeItem> getBannerList() {
        return bannerList;
    }

    public List<ContentSelection> getNewArrivals() {
        return newArrivals;
    }

    public List<ContentSelection> getFeaturedItems() {
        return featuredItems;
    }

    public List<ContentSelection> getStoreItems() {
        return storeItems;
    }

    public List<ContentSelection> getCategoryItems() {
        return categoryItems;
    }

    public List<ContentSelection> getRecommendedItems() {
        return recommendedItems;
    }

    public Map<EnvironmentConfig.ConfigKey, String> getConfigValues() {
        return configValues;
    }

    public void setAutoSelected(boolean autoSelected) {
        this.autoSelected = autoSelected;
    }

    public void setCheckoutRequired(boolean checkoutRequired) {
        this.checkoutRequired = checkoutRequired;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setResetRequired(boolean resetRequired) {
        this.resetRequired = resetRequired;
    }
}
