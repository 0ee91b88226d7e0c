/*
 * Looks up content items in the server database through DatabaseManager, using raw SQL that joins
 * CONTENT_ITEM with its category rows and either its gift or its product-code rows. One shared,
 * stateless instance serves all callers, and each method opens a cursor, turns rows into pojos and
 * closes it. findProductCodeItems matches purchase history records to stored product-code items,
 * keeps the records' order, and patches titles and quantity from the records.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemProductCode;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecordItem;
import com.cyvetec.iloyalty.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentSqlManager {

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call;
     * JVM class initialisation makes that happen once even with concurrent callers.
     */
    private static class InstanceHolder {

        public static ContentSqlManager instance = new ContentSqlManager();
    }

    private ContentSqlManager() {
    }

    public static ContentSqlManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each joined category row yields a row and the loop overwrites the result, so the item from
     * the last row is returned; null when no gift matches.
     */
    public ContentItemGift findItemByGiftCode(String giftCode) {
        String rawQuery = "SELECT *, CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC FROM CONTENT_ITEM, CONTENT_ITEM_GIFT, CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM.ID = CONTENT_ITEM_GIFT.ITEM_ID AND CONTENT_ITEM_CATEGORY.ITEM_ID = CONTENT_ITEM.ID AND CONTENT_ITEM_GIFT.GIFT_CODE = ? ";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(rawQuery, new String[]{String.valueOf(giftCode)});
        ContentItemGift contentItemGift = null;
        if (cursor.moveToFirst()) {
            do {
                contentItemGift = new ContentItemGift(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contentItemGift;
    }

    /**
     * Returns exactly one entry per record in phrItems, in the same order; phrItems must not be
     * null, as isEmpty is called on it first.
     */
    public List<ContentItemProductCode> findProductCodeItems(List<PurchaseHistoryRecordItem> phrItems) {
        String productCodes = "";
        List<String> productCodeArgs = new ArrayList<String>();
        if (!phrItems.isEmpty()) {
            for (PurchaseHistoryRecordItem item : phrItems) {
                // One placeholder per record, then the trailing comma is cut: three records give
                // "?,?,?" with three bound codes. An empty list leaves the parentheses empty.
                productCodes += "?,";
                productCodeArgs.add(String.valueOf(item.getItemCode()));
            }
            productCodes = productCodes.substring(0, productCodes.lastIndexOf(","));
        }
        String rawQuery = "SELECT *, CONTENT_ITEM_PRODUCT_CODE.ID AS PRODUCT_CODE_ID FROM CONTENT_ITEM_PRODUCT_CODE, CONTENT_ITEM, CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM_PRODUCT_CODE.ITEM_ID = CONTENT_ITEM.ID AND CONTENT_ITEM_CATEGORY.ITEM_ID = CONTENT_ITEM.ID AND CONTENT_ITEM_PRODUCT_CODE.PRODUCT_CODE IN (" + productCodes + ")";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(rawQuery, productCodeArgs.toArray(new String[0]));
        List<ContentItemProductCode> validItems = new ArrayList<ContentItemProductCode>();
        List<ContentItemProductCode> invalidItems = new ArrayList<ContentItemProductCode>();

        List<ContentItemProductCode> contentItems = new ArrayList<ContentItemProductCode>();
        if (cursor.moveToFirst()) {
            do {
                // Rows are added in cursor order, so index i in contentItems is cursor position i,
                // which the matching loop below relies on when it moves the cursor back.
                ContentItemProductCode contentItem = new ContentItemProductCode(cursor, true);
                contentItems.add(contentItem);
            } while (cursor.moveToNext());
        }

        // Prefer the stored content item for each purchased item, else fall back to the record itself
        for (PurchaseHistoryRecordItem phrItem : phrItems) {
            ContentItemProductCode contentItem = new ContentItemProductCode(phrItem);
            boolean found = false;
            for (int i = 0; i < contentItems.size(); i++) {
                ContentItemProductCode item = contentItems.get(i);
                if (item.getProductCode().equals(contentItem.getProductCode())) {
                    // A separate object per record, read again from the same cursor row
                    cursor.moveToPosition(i);
                    validItems.add(new ContentItemProductCode(cursor, true));
                    found = true;
                    break;
                }
            }
            if (!found) {
                validItems.add(contentItem);
            }
        }

        // invalidItems is still empty here, so this is false only when phrItems is empty, and then
        // an empty list is returned.
        if (invalidItems.size() != phrItems.size()) {
            for (PurchaseHistoryRecordItem item : phrItems) {
                int foundIndex = -1;
                // Only the entry at this record's own position is taken. The loop keeps running to
                // log every product code id.
                for (int index = 0; index < validItems.size(); index++) {
                    if (index == invalidItems.size() && item.getItemCode().equals(validItems.get(index).getProductCode())) {
                        foundIndex = index;
                    }
                    Logger.log("content Item Product Code: " + validItems.get(index).getProductCodeId());
                }

                ContentItemProductCode contentItem;

                // Example: records A then B, with a stored row only for A. The first pass gives
                // [stored A, record-built B]. Here record A takes stored A with titles filled and
                // quantity set, and record B takes a new item from its record unless position 1's
                // product code equals B's item code.
                if (foundIndex != -1) {
                    contentItem = validItems.get(foundIndex);

                    // Missing titles are taken from the purchase record
                    if (TextUtils.isEmpty(contentItem.getTitleEn()) || TextUtils.isEmpty(contentItem.getTitleZh()) || TextUtils.isEmpty(contentItem.getTitleSc())) {
                        contentItem.setTitleEn(item.getItemNameEng());
                        contentItem.setTitleZh(item.getItemNameChi());
                        // The simplified-Chinese title gets the same Chinese name as TitleZh, and
                        // all three titles are overwritten when any one is empty.
                        contentItem.setTitleSc(item.getItemNameChi());
                    }
                    contentItem.setSequence2(item.getItemQty());


                } else {
                    contentItem = new ContentItemProductCode(item);
                }
                invalidItems.add(contentItem);
            }
        }
        // The cursor stays open until here because the first pass moves it back to matched rows.
        cursor.close();
        return invalidItems;
    }
}
