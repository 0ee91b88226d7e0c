/*
 * Reads shop and category rows from the server database through the single instance returned by
 * getInstance. Each shop query joins CONTENT_ITEM_SHOP to CONTENT_ITEM on ITEM_ID, and for a
 * section also to CONTENT_ITEM_CATEGORY, then builds one ContentItemShop per cursor row; the
 * category queries build ContentCategory rows instead. getParentCategories returns a section's
 * categories whose PARENT_ID is -1, and getCategoriesByParents takes such a list to fetch the next
 * level, so callers can walk the tree one level at a time. Every query method closes its cursor
 * before returning.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.GPReward;
import com.cyvetec.iloyalty.pojo.GPRewardItem;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentItemShopDao {

    private ContentItemShopDao() {
    }

    public static ContentItemShopDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The shop code is bound as a parameter. When several joined rows match, each one replaces the
     * last, so the last row wins; null is returned when none matches.
     */
    public ContentItemShop getShopByCode(String shopCode) {
        String query = "SELECT * FROM CONTENT_ITEM_SHOP"
                + ", CONTENT_ITEM"
                + " WHERE SHOP_CODE = ?"
                + " AND CONTENT_ITEM_SHOP.ITEM_ID"
                + " = CONTENT_ITEM.ID";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, new String[]{String.valueOf(shopCode)});
        ContentItemShop result = null;
        //Move to first row
        if (cursor.moveToFirst()) {
            do {
                result = new ContentItemShop(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;

    }

    /**
     * This is a three-way inner join, so a shop appears once for each CONTENT_ITEM_CATEGORY row
     * linking its item to the section, placed by that row's SEQUENCE. sectionId is spliced into
     * the SQL as a number.
     */
    public List<ContentItemShop> getShopListBySection(int sectionId) {
        Logger.log("getShopList sectionId:" + sectionId);
        String query = "SELECT * FROM CONTENT_ITEM_SHOP"
                + ", CONTENT_ITEM, CONTENT_ITEM_CATEGORY"
                + " WHERE CONTENT_ITEM_SHOP.ITEM_ID"
                + " = CONTENT_ITEM.ID"
                + " AND CONTENT_ITEM.ID"
                + " = CONTENT_ITEM_CATEGORY.ITEM_ID"
                + " AND CONTENT_ITEM_CATEGORY.SECTION_ID"
                + " = " + sectionId +
                " ORDER BY CONTENT_ITEM_CATEGORY.SEQUENCE";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        List<ContentItemShop> shopList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                shopList.add(new ContentItemShop(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shopList;
    }

    /**
     * itemIds goes straight into the IN list, so the caller passes a comma-separated id string
     * such as "3,7,9". Otherwise the query is the same as in getShopListBySection.
     */
    public List<ContentItemShop> getShopListBySectionAndItems(int sectionId, String itemIds) {
        Logger.log("getShopList sectionId:" + sectionId);
        String query = "SELECT * FROM CONTENT_ITEM_SHOP"
                + ", CONTENT_ITEM, CONTENT_ITEM_CATEGORY"
                + " WHERE CONTENT_ITEM_SHOP.ITEM_ID"
                + " = CONTENT_ITEM.ID"
                + " AND CONTENT_ITEM.ID"
                + " = CONTENT_ITEM_CATEGORY.ITEM_ID"
                + " AND CONTENT_ITEM_CATEGORY.SECTION_ID"
                + " = " + sectionId +
                " AND CONTENT_ITEM.ID IN (" + itemIds + ")" +
                "ORDER BY CONTENT_ITEM_CATEGORY.SEQUENCE";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        List<ContentItemShop> shopList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                shopList.add(new ContentItemShop(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shopList;
    }

    public List<ContentItemShop> getShopListByShops(GPReward reward) {
        String shopCodes = "";
        List<String> shopCodeArgs = new ArrayList<>();
        // Each reward item adds one placeholder and one bound argument. Three items give "?,?,?,",
        // which is trimmed at the last comma to "?,?,?" with three shop-code args in the same
        // order.
        if (!reward.getGpRewardItemList().isEmpty()) {
            for (GPRewardItem item : reward.getGpRewardItemList()) {
                shopCodes += "?,";
                shopCodeArgs.add(String.valueOf(item.getShopCode()));
            }
            shopCodes = shopCodes.substring(0, shopCodes.lastIndexOf(","));
        }

        String query = "SELECT * FROM CONTENT_ITEM_SHOP"
                + ", CONTENT_ITEM"
                + " WHERE SHOP_CODE IN (" + shopCodes + ")"
                + " AND CONTENT_ITEM_SHOP.ITEM_ID"
                + " = CONTENT_ITEM.ID";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, shopCodeArgs.toArray(new String[0]));
        List<ContentItemShop> shopList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                shopList.add(new ContentItemShop(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shopList;

    }

    /**
     * Returns the children of all the given parents in one list, ordered by SEQUENCE across
     * parents rather than grouped by parent.
     */
    public List<ContentCategory> getCategoriesByParents(List<ContentCategory> categoryList) {
        String categoryIds = "";
        if (!categoryList.isEmpty()) {
            for (ContentCategory item : categoryList) {
                // Parent content ids are joined directly into the SQL. Ids 4 and 9 give "4,9,",
                // and the substring then drops the trailing comma to leave "4,9".
                categoryIds += String.valueOf(item.getContentId()) + ",";
            }
            categoryIds = categoryIds.substring(0, categoryIds.lastIndexOf(","));
        }

        String query = "SELECT * FROM CONTENT_CATEGORY"
                + " WHERE CONTENT_CATEGORY.PARENT_ID IN (" + categoryIds + ")" +
                " ORDER BY CONTENT_CATEGORY.SEQUENCE";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        List<ContentCategory> subcategoryList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                subcategoryList.add(new ContentCategory(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subcategoryList;

    }

    /**
     * Selects the section's categories whose PARENT_ID is -1, in SEQUENCE order; this is the level
     * that getCategoriesByParents expands.
     */
    public List<ContentCategory> getParentCategories(int sectionId) {
        String query = "SELECT * FROM CONTENT_CATEGORY"
                + " WHERE CONTENT_CATEGORY.SECTION_ID = " + sectionId
                + " AND CONTENT_CATEGORY.PARENT_ID = -1"
                + " ORDER BY CONTENT_CATEGORY.SEQUENCE";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        List<ContentCategory> contentCategoryList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                contentCategoryList.add(new ContentCategory(cursor));
            } while (cursor.moveToNext());
        }

        Logger.log("getShopParentCategory contentCategoryList " + contentCategoryList);
        cursor.close();
        return contentCategoryList;
    }


    /**
     * Holder idiom: the JVM creates the single instance once, on the first getInstance() call.
     */
    private static class InstanceHolder {
        public static ContentItemShopDao instance = new ContentItemShopDao();
    }
}
