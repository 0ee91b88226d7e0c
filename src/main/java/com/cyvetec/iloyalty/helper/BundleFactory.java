/*
 * Builds the argument Bundles that screens pass to one another, one static method per destination.
 * Each method makes a new Bundle, puts its arguments under fixed string keys and returns it, with
 * no state kept between calls. The keys are plain literals, so the code that reads a bundle must
 * use the same spelling. Several methods share keys such as CONTENT_SECTION, PROMOTION_ID and
 * CONTENT_ITEM_LIST, so one receiving screen can accept bundles from more than one builder.
 */
package com.cyvetec.iloyalty.helper;

import android.os.Bundle;

import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty.pojo.UserGuide;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.parcel.ParcelableList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BundleFactory {
    /**
     * Sets FROM_LOGIN to true, and no other method here writes that key, so a getBoolean read with
     * its default of false separates the login path from every other bundle.
     */
    public static Bundle loginBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_LOGIN", true);
        return bundle;
    }

    /**
     * Stores a two-level selection. The section, category and sub-category go in alongside it, and
     * position and subPosition are stored as given with no range check, so the receiver must check
     * them against its own lists.
     */
    public static Bundle positionedContentBundle(int position, int subPosition,
                                                 ContentSection mainSelectedSection,
                                                 ContentCategory detailContentCategory,
                                                 ContentCategory detailSubContentCategory) {
        final Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putInt("SUB_POSITION", subPosition);
        bundle.putParcelable("CONTENT_SECTION", mainSelectedSection);
        bundle.putParcelable("DETAIL_CONTENT_CATEGORY", detailContentCategory);
        bundle.putParcelable("DETAIL_SUB_CONTENT_CATEGORY",
                             detailSubContentCategory);
        return bundle;
    }

    /**
     * The one-level form of positionedContentBundle, with the same POSITION, CONTENT_SECTION and
     * DETAIL_CONTENT_CATEGORY keys but no SUB_POSITION, so a reader of SUB_POSITION gets getInt's
     * default of 0.
     */
    public static Bundle sectionCategoryBundle(int position,
                                                ContentSection mainSelectedSection,
                                                ContentCategory detailContentCategory) {
        final Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putParcelable("CONTENT_SECTION", mainSelectedSection);
        bundle.putParcelable("DETAIL_CONTENT_CATEGORY", detailContentCategory);
        return bundle;
    }

    public static Bundle purchaseHistoryBundle(PurchaseHistoryItem purchaseHistoryItem) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("PURCHASE_HISTORY_ITEM", purchaseHistoryItem);
        return bundle;
    }

    /**
     * Here position is an index in a view pager and lastPosition the final index. noButton is
     * stored under REMOVE_BUTTON, so readers must look up that key, not the parameter name.
     */
    public static Bundle userGuideBundle(UserGuide userGuide, int position, int lastPosition, boolean noButton)
    {
         final Bundle bundle = new Bundle();
       bundle.putParcelable("USERGUIDE_OBJECT",
                               userGuide);
        bundle.putInt("VIEW_PAGER_POSITION",
                      position);
        bundle.putInt("VIEW_PAGER_LAST_POSITION",
                      lastPosition);
       bundle.putBoolean("REMOVE_BUTTON", noButton);
        return bundle;
      
    }

    public static Bundle userProfileBundle(UserProfile userProfile) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("USER_PROFILE", userProfile);
        return bundle;
    }

    /**
     * The item object, its numeric id and a string promotion id are independent values, and
     * nothing here checks that contentItemId matches contentItem.
     */
    public static Bundle contentItemBundle(ContentItem contentItem, int contentItemId, String promotionId) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CONTENT_ITEM", contentItem);
        bundle.putInt("CONTENT_ITEM_ID", contentItemId);
        bundle.putString("PROMOTION_ID", promotionId);
        return bundle;
    }

    /**
     * Wraps one item in a one-element list with selected position 0, under the same keys as
     * contentListBundle, so a list reader handles it like any list. For example, one item gives a
     * list of size 1 whose only valid index is the stored 0.
     */
    public static Bundle relatedContentBundle(ContentItem contentItem, ContentSection contentSection, boolean fromRelatedSection)  {
         final Bundle bundle = new Bundle();

        final List<ContentItem> contentItemList = new ArrayList<>();
        contentItemList.add(contentItem);
        bundle.putParcelable("CONTENT_ITEM_LIST", new ParcelableList(contentItemList));
        bundle.putInt("CONTENT_ITEM_SELECTED_POSITION", 0);
        bundle.putParcelable("CONTENT_SECTION", contentSection);
        bundle.putBoolean("IS_RELATED", fromRelatedSection);
        return bundle;
    }

    /**
     * Unlike relatedContentBundle, this passes the item directly under CONTENT_ITEM, with no list
     * or section.
     */
    public static Bundle relatedItemBundle(ContentItem contentItem, boolean isRelated)
    {
         final Bundle bundle= new Bundle();

        bundle.putParcelable("CONTENT_ITEM",
                                contentItem);
        bundle.putBoolean("IS_RELATED",
                          isRelated);

        return bundle;
    }

    public static Bundle shopItemBundle(ContentItemShop shop)
    {
        final Bundle bundle= new Bundle();
        bundle.putParcelable("CONTENT_ITEM_SHOP",
                                shop);
        return bundle;
    }
    public static Bundle contentSectionBundle(ContentSection contentSection) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CONTENT_SECTION", contentSection);
        return bundle;
    }

    /**
     * isOnlineStore is a boxed Boolean that putBoolean unboxes, so a null argument throws
     * NullPointerException here.
     */
    public static Bundle onlineStoreBundle(Boolean isOnlineStore)
    {
                final Bundle bundle= new Bundle();

        bundle.putBoolean("IS_ONLINE_STORE", isOnlineStore);
        return bundle;
    }

    public static Bundle passcodeBundle(String passcode)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("PURCHASE_PASSCODE",
                         passcode);
        return bundle;
    }

    /**
     * Shares both keys with onlinePurchaseBundle, which adds PROMOTION_ID and COUPON_NO, so
     * reading those keys from a bundle built here gives null.
     */
    public static Bundle onlineQrBundle(String qrCode, ProductInfo productInfo)
    {
        final Bundle bundle = new Bundle();
          bundle.putParcelable("PURCHASE_ONLINE_OBJECT",
                           productInfo);
          bundle.putString("PURCHASE_ONLINE_QRCODE",
                           qrCode);
        return bundle;

    }

    public static Bundle onlinePurchaseBundle(String qrCode, ProductInfo productInfo, String promotionId, String couponNo)
    {
         final Bundle bundle = new Bundle();
          bundle.putParcelable("PURCHASE_ONLINE_OBJECT",
                           productInfo);
          bundle.putString("PURCHASE_ONLINE_QRCODE",
                           qrCode);
          bundle.putString("PROMOTION_ID", promotionId);
          bundle.putString("COUPON_NO", couponNo);
        return bundle;

    }

    public static Bundle couponBundle(String promotionId, String couponNo) {
        final Bundle bundle = new Bundle();
        bundle.putString("PROMOTION_ID", promotionId);
        bundle.putString("COUPON_NO", couponNo);
        return bundle;
    }

    /**
     * dataCacheId is stored as a long, so it must be read back with getLong.
     */
    public static Bundle sharingBundle(String title, String message, String imageUrl, String dataLink, long dataCacheId) {
        final Bundle bundle = new Bundle();

        bundle.putString("SHARING_TITLE", title);
        bundle.putString("SHARING_MESSAGE", message);
        bundle.putString("SHARING_IMAGE", imageUrl);
        bundle.putString("SHARING_LINK", dataLink);
        bundle.putLong("DATA_CACHE_ID", dataCacheId);
        return bundle;
    }

    /**
     * Stores the date as epoch milliseconds from getTime, so purchaseDate must not be null and the
     * reader rebuilds it with new Date(long). journalMemo goes under SALES_MEMO.
     */
    public static Bundle purchaseDateBundle(Date purchaseDate, String journalMemo, String shopCode)
    {
              final Bundle bundle= new Bundle();
        bundle.putLong("PURCHASE_DATE_TIME", purchaseDate.getTime());
        bundle.putString("SALES_MEMO", journalMemo);
        bundle.putString("SHOP_CODE", shopCode);
        return bundle;

    }

    /**
     * The list is wrapped in a ParcelableList so it can go through putParcelable, and
     * selectedPosition is not checked against the list size.
     */
    public static Bundle contentListBundle(List<ContentItem> contentItemList, int selectedPosition, ContentSection contentSection) {
         final Bundle bundle = new Bundle();

        bundle.putParcelable("CONTENT_ITEM_LIST", new ParcelableList(contentItemList));
        bundle.putParcelable("CONTENT_SECTION", contentSection);
        bundle.putInt("CONTENT_ITEM_SELECTED_POSITION", selectedPosition);
        return bundle;
    }

    /**
     * Sets FROM_MAIN_SECTION to true, and, as with FROM_LOGIN, no other method here writes that
     * key.
     */
    public static Bundle fromMainSectionBundle()
    {
             final Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_MAIN_SECTION", true);
        return bundle;

    }

    /**
     * Uses ONLINE_STORE_CONTENT_ITEM_SHOP, not shopItemBundle's CONTENT_ITEM_SHOP, so a reader of
     * one key will not find a shop stored under the other.
     */
    public static Bundle onlineStoreShopBundle(ContentItemShop contentItemShop)
    {
                final Bundle bundle = new Bundle();
            bundle.putParcelable("ONLINE_STORE_CONTENT_ITEM_SHOP",
                                contentItemShop);
        return bundle;

    }

    public static Bundle sectionBundle(ContentSection contentSection)
    {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CONTENT_SECTION", contentSection);

        return bundle;
    }
    /**
     * The YouTube and Youku builders use different keys, so a reader can tell the two apart by
     * which key is present.
     */
    public static Bundle youtubeLinkBundle(String youtubeLink) {
        final Bundle bundle = new Bundle();
        bundle.putString("YOUTUBE_LINK", youtubeLink);
        return bundle;
    }
    public static Bundle youkuLinkBundle(String youkuLink) {
        final Bundle bundle = new Bundle();
        bundle.putString("YOUKU_LINK", youkuLink);
        return bundle;
    }

    public static Bundle logoutMessageBundle(String message) {
         final Bundle bundle = new Bundle();
        bundle.putString("LOGOUT_MESSAGE", message);
        return bundle;
    }

    public static Bundle messageIdBundle(String messageId) {
        final Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_ID", messageId);
        return bundle;
    }

    public static Bundle memberIdBundle(String memberId) {
        final Bundle bundle = new Bundle();
        bundle.putString("MEMBER_ID", memberId);
        return bundle;
    }
}
