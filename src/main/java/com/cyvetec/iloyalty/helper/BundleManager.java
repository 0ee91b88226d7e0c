/*
 * Builds Android Bundles that carry arguments between screens, using a shared set of string key
 * constants. Each static factory allocates a new Bundle, puts a fixed set of keys and returns it,
 * so no state is shared between calls and no call order is needed. A receiving screen must read
 * values back with the same constants and the matching getter type (putInt needs getInt,
 * putParcelable needs getParcelable). If a factory does not set a key, the Bundle getters fall
 * back to their defaults: null for objects, 0 for numbers, false for booleans.
 */
package com.cyvetec.iloyalty.helper;

import android.os.Bundle;

import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.pojo.UserGuide;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.wrapper.ContentItemWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BundleManager {
    /**
     * Every key string here is distinct, so values put into one Bundle never overwrite each other.
     * Most strings equal the constant's name, which keeps lookups by literal text readable in
     * logs.
     */
    public final static String PUSH_TYPE = "PUSH_TYPE";

    public final static String USERGUIDE_OBJECT = "USERGUIDE_OBJECT";
    public final static String VIEW_PAGER_POSITION = "VIEW_PAGER_POSITION";
    public final static String VIEW_PAGER_LAST_POSITION = "VIEW_PAGER_LAST_POSITION";
    public final static String REMOVE_BUTTON = "REMOVE_BUTTON";

    public final static String MEMBER_ID = "MEMBER_ID";

    public final static String USER_PROFILE = "USER_PROFILE";

    public final static String FROM_MAIN_SECTION = "FROM_MAIN_SECTION";

    public final static String LOGIN = "LOGIN";

    public final static String HEADLINE_IMAGE_URL = "HEADLINE_IMAGE_URL";

    public final static String CONTENT_SECTION = "CONTENT_SECTION";

    public static final String DETAIL_CONTENT_CATEGORY = "DETAIL_CONTENT_CATEGORY";
    public static final String DETAIL_SUB_CONTENT_CATEGORY = "DETAIL_SUB_CONTENT_CATEGORY";

    public final static String POSITION = "POSITION";
    public final static String SUB_POSITION = "SUB_POSITION";
    public final static String FROM_DEEP_LINK = "FROM_DEEP_LINK";
    public final static String PRODUCT_CATEGORY = "PRODUCT_CATEGORY";
    public final static String PARENT_ID = "PARENT_ID";

    public final static String YOUKU_LINK = "YOUKU_LINK";
    public final static String YOUTUBE_LINK = "YOUTUBE_LINK";

    public final static String CALL_DIALOG_MOBILE_NO = "CALL_DIALOG_MOBILE_NO";

    public final static String CONTENT_ITEM = "CONTENT_ITEM";
    public final static String CONTENT_ITEM_SHOP = "CONTENT_ITEM_SHOP";
    public final static String CONTENT_ITEM_SELECTED_POSITION = "CONTENT_ITEM_SELECTED_POSITION";
    public final static String CONTENT_ITEM_LIST = "CONTENT_ITEM_LIST";
    public final static String CONTENT_ITEM_PRODUCT = "CONTENT_ITEM_PRODUCT";
    public final static String CONTENT_ITEM_PRODUCT_LIST = "CONTENT_ITEM_PRODUCT_LIST";
    public final static String CONTENT_ITEM_POSITION = "CONTENT_ITEM_POSITION";
    public final static String IS_RELATED = "IS_RELATED";

    public static final String CONTENT_ITEM_DESCRIPTION = "CONTENT_ITEM_DESCRIPTION";
    public static final String CONTENT_ITEM_ID = "CONTENT_ITEM_ID";
    public static final String PROMOTION_ID = "PROMOTION_ID";

    public static final String PURCHASE_HISTORY_ITEM = "PURCHASE_HISTORY_ITEM";

    public static final String MESSAGE_ID = "MESSAGE_ID";

    public static final String LOGOUT_MESSAGE = "LOGOUT_MESSAGE";

    public static final String SHARING_TITLE = "SHARING_TITLE";
    public static final String SHARING_MESSAGE = "SHARING_MESSAGE";
    public static final String SHARING_IMAGE = "SHARING_IMAGE";
    public static final String SHARING_IS_VIDEO = "SHARING_IS_VIDEO";
    public static final String SHARING_LINK = "SHARING_LINK";
    
    public static final String DATA_CACHE_ID = "DATA_CACHE_ID";

    public static final String PURCHASE_ONLINE_OBJECT = "PURCHASE_ONLINE_OBJECT";
    public static final String PURCHASE_ONLINE_QRCODE = "PURCHASE_ONLINE_QRCODE";
    public static final String ORDER_NO = "ORDER_NO";
    public static final String ORDER_STATUS_CODE = "ORDER_STATUS_CODE";
    public static final String VALIDATE_ORDER_LIST = "VALIDATE_ORDER_LIST";
    public static final String SUBMIT_ORDER = "SUBMIT_ORDER";
    public static final String ORDER_DELIVERY = "ORDER_DELIVERY";
    public static final String SHOP_CODE = "SHOP_CODE";
    public static final String SALES_MEMO = "SALES_MEMO";
    public static final String PURCHASE_DATE_TIME = "PURCHASE_DATE_TIME";
    public static final String CANCEL_IND = "CANCEL_IND";
    public static final String PURCHASE_ITEM_IND = "PURCHASE_ITEM_IND";

    public static final String ORDER_HISTORY_I_RECEIPT_WEB_CONTENT = "ORDER_HISTORY_I_RECEIPT_WEB_CONTENT";
    public static final String PURCHASE_HISTORY_I_RECEIPT_WEB_CONTENT = "PURCHASE_HISTORY_I_RECEIPT_WEB_CONTENT";

    public static final String CALLBACK_URL = "CALLBACK_URL";
    public static final String REDIRECT_URL = "REDIRECT_URL";
    public static final String REDIRECT_PARAMS = "REDIRECT_PARAMS";
    public static final String REDIRECT_METHOD = "REDIRECT_METHOD";
    public static final String REDIRECT_RESPONSE_JSON = "REDIRECT_RESPONSE_JSON";

    public static final String CANCEL_ORDER_REDIRECT = "CANCEL_ORDER_REDIRECT";

    public static final String DELIVERY_PICKUP_NAME = "DELIVERY_PICKUP_NAME";
    public static final String DELIVERY_PICKUP_MOBILE_NUM = "DELIVERY_PICKUP_MOBILE_NUM";
    public static final String DELIVERY_PICKUP_POINT_VALUE = "DELIVERY_PICKUP_POINT_VALUE";
    public static final String DELIVERY_PICKUP_POINT_REMARK = "DELIVERY_PICKUP_POINT_REMARK";
    public static final String DELIVERY_ADDRESS = "DELIVERY_ADDRESS";
    public static final String DELIVERY_NO = "DELIVERY_NO";
    public static final String DELIVERY_IS_NO_ADDRESS = "DELIVERY_IS_NO_ADDRESS";
    public static final String DELIVERY_ADDRESS_TO_BE_UPDATE = "DELIVERY_ADDRESS_TO_BE_UPDATE";
    public static final String DELIVERY_ADDRESS_ID_LIST = "DELIVERY_ADDRESS_ID_LIST";
    public static final String DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS = "DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS";
    public static final String ACTIONBAR_TITLE = "ACTIONBAR_TITLE";
    
    public static final String EINVOICE_NAME = "EINVOICE_NAME";
    public static final String EINVOICE_CONTENT = "EINVOICE_CONTENT";
    /**
     * The stored key text is EINVOICE_TYPE rather than the constant's name, so any reader that
     * uses a literal string instead of this constant must use that text.
     */
    public static final String EINVOICE_HEADING = "EINVOICE_TYPE";
    
    public static final String SHOW_SHOPPING_CART_AND_ORDER_BTN = "SHOW_SHOPPING_CART_AND_ORDER_BTN";

    public static final String COUPON_NO = "COUPON_NO";
    public static final String IS_ONLINE_STORE = "IS_ONLINE_STORE";

    public static final String PICKUP_STORE_LIST = "PICKUP_STORE_LIST";
    public static final String ONLINE_STORE_TITLE = "ONLINE_STORE_TITLE";
    public static final String ONLINE_STORE_CONTENT_ITEM_SHOP = "ONLINE_STORE_CONTENT_ITEM_SHOP";
    
    public static final String PURCHASE_PASSCODE = "PURCHASE_PASSCODE";

    public static final String FROM_EDIT_MODE = "FROM_EDIT_MODE";
    public static final String GO_BACK_TO_MESSAGE_PAGE = "GO_BACK_TO_MESSAGE_PAGE";
    public static final String MEMBER_VALIDATE = "MEMBER_VALIDATE";

    public static final String STORE_ITEM_STATE = "STORE_ITEM_STATE";
    public static final String STORE_ITEM_STATE_CODE = "STORE_ITEM_STATE_CODE";
    
    public static final String IS_SELF_PICK_UP_MODE = "IS_SELF_PICK_UP_MODE";
    public static final String ITEM_QTY = "ITEM_QTY";
    
    public static final String ORIGINAL_SELECTED_SHOPPING_CART_ITEM = "ORIGINAL_SELECTED_SHOPPING_CART_ITEM";
    public static final String SHOW_RELATED_ITEM_TAB = "SHOW_RELATED_ITEM_TAB";
    public static final String SELECTED_SHOPPING_CART_ITEM = "SELECTED_SHOPPING_CART_ITEM";
    public static final String ONLINE_STORE_SHOPPING_CART_GROUP_POSITION = "ONLINE_STORE_SHOPPING_CART_GROUP_POSITION";
    public static final String IS_FROM_CONFIRMATION_FRAGMENT = "IS_FROM_CONFIRMATION_FRAGMENT";
    public static final String FROM_SHOPPING_CART = "FROM_SHOPPING_CART";
    
    public static final String OLD_PASSWORD = "OLD_PASSWORD";
    
    public static final String SELECTED_DELIVERY_OPTION_ID = "SELECTED_DELIVERY_OPTION_ID";
    
    public static final String IS_MY_ACCOUNT = "IS_MY_ACCOUNT";
    public static final String GO_MY_ACCOUNT = "GO_MY_ACCOUNT";
    
    public static final String IS_SHOW_PURCHASE_OFFLINE = "IS_SHOW_PURCHASE_OFFLINE";
    
    public static final String FROM_LOGIN = "FROM_LOGIN";
    public static final String TERMS_OF_SERVICE_ENTRY_POINT = "TERMS_OF_SERVICE_ENTRY_POINT";
    public static final String IS_DETAIL_PROMOTION = "IS_DETAIL_PROMOTION";

    /**
     * Wraps one Parcelable profile under USER_PROFILE; the receiver gets it back with
     * getParcelable.
     */
    public static Bundle userProfileBundle(UserProfile param) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(USER_PROFILE, param);

        return bundle;
    }

    /**
     * Stores four strings and the cache id, but never SHARING_IS_VIDEO, so a receiver reading that
     * key gets false. Null strings are stored as null and read back as null.
     */
    public static Bundle sharingBundle(String messageTitle, String message, String imageUrl, String url, long dataCacheId) {
        final Bundle bundle = new Bundle();
        bundle.putString(SHARING_TITLE, messageTitle);
        bundle.putString(SHARING_MESSAGE, message);
        bundle.putString(SHARING_IMAGE, imageUrl);
        bundle.putString(SHARING_LINK, url);
        bundle.putLong(DATA_CACHE_ID, dataCacheId);

        return bundle;
    }

    /**
     * The ProductInfo argument goes under PURCHASE_ONLINE_OBJECT and the QR code string under
     * PURCHASE_ONLINE_QRCODE.
     */
    public static Bundle purchaseOnlineObjectBundle(String qrcode, ProductInfo tillId) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PURCHASE_ONLINE_OBJECT, tillId);
        bundle.putString(PURCHASE_ONLINE_QRCODE, qrcode);
        return bundle;
    }

    /**
     * Puts the same two keys as purchaseOnlineObjectBundle plus PROMOTION_ID and COUPON_NO, so one
     * receiver can serve both. With the plain bundle, getString returns null for the two extra
     * keys, which marks the case without a coupon.
     */
    public static Bundle purchaseOnlineObjectCouponBundle(String qrcode, ProductInfo tillId, String promotionId, String couponNo) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PURCHASE_ONLINE_OBJECT, tillId);
        bundle.putString(PURCHASE_ONLINE_QRCODE, qrcode);
        bundle.putString(PROMOTION_ID, promotionId);
        bundle.putString(COUPON_NO, couponNo);
        return bundle;
    }

    public static Bundle purchasePasscodeBundle(String passcode) {
        final Bundle bundle = new Bundle();
        bundle.putString(PURCHASE_PASSCODE, passcode);
        return bundle;
    }

    public static Bundle purchaseHistoryItemBundle(PurchaseHistoryItem item) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PURCHASE_HISTORY_ITEM, item);
        return bundle;
    }

    public static Bundle messageIdBundle(String messageId) {
        final Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_ID, messageId);
        return bundle;
    }

    public static Bundle logoutMessage(String message) {
        final Bundle bundle = new Bundle();
        bundle.putString(LOGOUT_MESSAGE, message);

        return bundle;
    }

    /**
     * Only sets FROM_LOGIN to true; bundles from other factories lack the key, so getBoolean
     * returns false for them.
     */
    public static Bundle fromLogin() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_LOGIN, true);
        return bundle;
    }

    /**
     * Marks only FROM_MAIN_SECTION as true; a receiver that gets no bundle, or one without this
     * key, reads false.
     */
    public static Bundle userGuideBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_MAIN_SECTION, true);

        return bundle;
    }

    /**
     * Carries one guide page together with its own index and the index of the last page. A
     * receiver can compare the two: with 4 pages, position 3 and lastPosition 3 identify the final
     * page. The removeButton flag is passed through unchanged.
     */
    public static Bundle viewPagerUserGuideBundle(UserGuide guide, int position, int lastPosition, boolean removeButton) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(USERGUIDE_OBJECT, guide);
        bundle.putInt(VIEW_PAGER_POSITION, position);
        bundle.putInt(VIEW_PAGER_LAST_POSITION, lastPosition);
        bundle.putBoolean(REMOVE_BUTTON, removeButton);

        return bundle;
    }

    /**
     * Delegates with fromDeepLink false, so FROM_DEEP_LINK is always present in bundles from
     * either overload.
     */
    public static Bundle contentCategoryListBundle(int viewpagerPosition, ContentSection contentSection, ContentCategory contentCategory) {
        return contentCategoryListBundle(viewpagerPosition, contentSection, contentCategory, false);
    }

    /**
     * Puts the pager position as an int and the section and category as Parcelables; any of the
     * objects may be null and is read back as null.
     */
    public static Bundle contentCategoryListBundle(int viewpagerPosition, ContentSection contentSection, ContentCategory contentCategory,
            boolean fromDeepLink) {
        final Bundle bundle = new Bundle();
        bundle.putInt(POSITION, viewpagerPosition);
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        bundle.putParcelable(DETAIL_CONTENT_CATEGORY, contentCategory);
        bundle.putBoolean(FROM_DEEP_LINK, fromDeepLink);
        return bundle;
    }

    /**
     * Adds SUB_POSITION and DETAIL_SUB_CONTENT_CATEGORY on top of the category keys but sets no
     * FROM_DEEP_LINK, so a receiver reads that flag as false here.
     */
    public static Bundle subContentCategoryListBundle(int viewpagerPosition, int subFragementPosition, ContentSection contentSection,
            ContentCategory contentCategory, ContentCategory subContentCategory) {
        final Bundle bundle = new Bundle();
        bundle.putInt(POSITION, viewpagerPosition);
        bundle.putInt(SUB_POSITION, subFragementPosition);
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        bundle.putParcelable(DETAIL_CONTENT_CATEGORY, contentCategory);
        bundle.putParcelable(DETAIL_SUB_CONTENT_CATEGORY, subContentCategory);
        return bundle;
    }

    /**
     * Passing null means no PRODUCT_CATEGORY key is put at all.
     */
    public static Bundle swipePageBundle(ContentSection contentSection) {
        return swipePageBundle(contentSection, null);
    }

    /**
     * The null check is needed because putInt takes a primitive int, and unboxing a null Integer
     * would throw NullPointerException. Since getInt returns 0 for a missing key, a receiver must
     * use containsKey to tell index 0 from no index. Example: swipePageBundle(s, 3) stores
     * PRODUCT_CATEGORY 3; swipePageBundle(s) stores only CONTENT_SECTION.
     */
    public static Bundle swipePageBundle(ContentSection contentSection, Integer position) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        if (position != null) {
            bundle.putInt(PRODUCT_CATEGORY, position);
        }
        return bundle;
    }

    public static Bundle headlineImageUrlBundle(ItemImage image) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(HEADLINE_IMAGE_URL, image);
        return bundle;
    }

    public static Bundle youkuLinkBundle(String link) {
        final Bundle bundle = new Bundle();
        bundle.putString(YOUKU_LINK, link);

        return bundle;
    }

    public static Bundle youtubeLinkBundle(String link) {
        final Bundle bundle = new Bundle();
        bundle.putString(YOUTUBE_LINK, link);

        return bundle;
    }

    public static Bundle callDialogBundle(String param) {
        final Bundle bundle = new Bundle();
        bundle.putString(CALL_DIALOG_MOBILE_NO, param);
        return bundle;
    }

    /**
     * The list is not put directly. It is wrapped in a ContentItemWrapper that is stored as one
     * Parcelable, so readers call getParcelable on CONTENT_ITEM_LIST and unwrap it. The position
     * is meant to index into this same list.
     */
    public static Bundle contentItemtListBundle(List<ContentItem> param, int position, ContentSection contentSection) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_ITEM_LIST, new ContentItemWrapper(param));
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        bundle.putInt(CONTENT_ITEM_SELECTED_POSITION, position);
        return bundle;
    }

    /**
     * Despite the name, only the content section is stored; no item or product list keys are set.
     */
    public static Bundle contentItemtProductListBundle(ContentSection contentSection) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        return bundle;
    }

    /**
     * Stores the item, its numeric id as an int, and the promotion id string together, so a
     * receiver can work from the id when the item itself is null.
     */
    public static Bundle contentItemIdBundle(ContentItem param, int id, String promotionId) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_ITEM, param);
        bundle.putInt(CONTENT_ITEM_ID, id);
        bundle.putString(PROMOTION_ID, promotionId);
        return bundle;
    }

    /**
     * Single Parcelable under CONTENT_ITEM_SHOP, a different key from
     * ONLINE_STORE_CONTENT_ITEM_SHOP used by onlineStoreSelectShopBundle.
     */
    public static Bundle contentItemShop(ContentItemShop param) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_ITEM_SHOP, param);
        return bundle;
    }

    /**
     * Puts the item with its index and the related-item flag, but no CONTENT_SECTION, unlike
     * contentSingleItemBundle.
     */
    public static Bundle contentItemContentSectionBundle(ContentItem item, int itemPos, boolean isRelatedItem) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_ITEM, item);
        bundle.putInt(CONTENT_ITEM_POSITION, itemPos);
        bundle.putBoolean(IS_RELATED, isRelatedItem);
        return bundle;
    }

    /**
     * Turns one item into a one-element list with selected position 0, using the same keys as
     * contentItemtListBundle, so a receiver built for lists also handles a single item. Example:
     * item X becomes list [X], and position 0 selects X. IS_RELATED is added on top.
     */
    public static Bundle contentSingleItemBundle(ContentItem item, ContentSection contentSection, boolean isRelatedItem) {
        final Bundle bundle = new Bundle();
        // A new ArrayList is built on each call, so the list is never shared between bundles.
        List<ContentItem> list = new ArrayList<ContentItem>();
        list.add(item);
        bundle.putParcelable(CONTENT_ITEM_LIST, new ContentItemWrapper(list));
        bundle.putInt(CONTENT_ITEM_SELECTED_POSITION, 0);
        bundle.putParcelable(CONTENT_SECTION, contentSection);
        bundle.putBoolean(IS_RELATED, isRelatedItem);
        return bundle;
    }

    /**
     * The store ids are passed as a single string, not a list; any splitting is up to the
     * receiver.
     */
    public static Bundle pickupStoreIdListBundle(String storeIdList) {
        final Bundle bundle = new Bundle();
        bundle.putString(PICKUP_STORE_LIST, storeIdList);
        return bundle;
    }

    /**
     * putBoolean takes a primitive, so a null Boolean argument throws NullPointerException when it
     * is unboxed.
     */
    public static Bundle onlineStoreModeBundle(Boolean param) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ONLINE_STORE, param);
        return bundle;
    }

    /**
     * Uses ONLINE_STORE_CONTENT_ITEM_SHOP, so a receiver that reads CONTENT_ITEM_SHOP will not
     * find this shop.
     */
    public static Bundle onlineStoreSelectShopBundle(ContentItemShop param) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ONLINE_STORE_CONTENT_ITEM_SHOP, param);
        return bundle;
    }

    /**
     * The Date is stored as epoch milliseconds through getTime(), because Bundle has no Date
     * putter. The receiver rebuilds it with new Date(getLong(PURCHASE_DATE_TIME)). A null date
     * throws NullPointerException here.
     */
    public static Bundle purchaseHistoryReceipt(Date purchaseDateTime, String salesMemo, String shopCode) {
        final Bundle bundle = new Bundle();
        bundle.putLong(PURCHASE_DATE_TIME, purchaseDateTime.getTime());
        bundle.putString(SALES_MEMO, salesMemo);
        bundle.putString(SHOP_CODE, shopCode);
        return bundle;
    }
    
    /**
     * This overload takes ready receipt content and stores it under
     * PURCHASE_HISTORY_I_RECEIPT_WEB_CONTENT instead of the date, memo and shop keys. A receiver
     * can tell the two forms apart by which keys are present.
     */
    public static Bundle purchaseHistoryReceipt(String receiptContent) {
        final Bundle bundle = new Bundle();
        bundle.putString(PURCHASE_HISTORY_I_RECEIPT_WEB_CONTENT, receiptContent);
        return bundle;
    }
    
    /**
     * Only MEMBER_ID is stored. TERMS_OF_SERVICE_ENTRY_POINT is not set here, so it reads as null
     * if a receiver looks it up in this bundle.
     */
    public static Bundle termsOfServiceBundle(String memberId) {
        final Bundle bundle = new Bundle();
        bundle.putString(MEMBER_ID, memberId);
        return bundle;
    }
}
