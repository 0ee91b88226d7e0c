/*
 * Reads one section's content tree from the server database: the published categories at the top
 * level or under a parent, and the product items filed under them. Each query checks publish
 * status and a start/end window against the device's local time, where a null bound counts as
 * open. Each method opens a raw cursor and maps its rows, in cursor order, to POJOs. It closes the
 * cursor before returning the list, and the list is empty rather than null when nothing matches.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentCategoryDao {
    private ContentCategoryDao () {}

    public static ContentCategoryDao getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Top-level categories are the rows whose PARENT_ID is -1. sectionId is concatenated into the
     * SQL as an int, and results follow SEQUENCE.
     */
    public List<ContentCategory> getTopLevelCategories (int sectionId) {
        String sql =
                "SELECT * FROM CONTENT_CATEGORY WHERE CONTENT_CATEGORY.PARENT_ID = -1" +
                        " AND CONTENT_CATEGORY.SECTION_ID = " + sectionId + " AND CONTENT_CATEGORY.PUBLISH_STATUS = 'publish'" +
                        " AND (CONTENT_CATEGORY.PUBLISH_START_DATETIME IS null or CONTENT_CATEGORY.PUBLISH_START_DATETIME <= datetime('now', 'localtime'))" +
                        " AND (CONTENT_CATEGORY.PUBLISH_END_DATETIME IS null or CONTENT_CATEGORY.PUBLISH_END_DATETIME >= datetime('now', 'localtime'))" +
                        " ORDER BY SEQUENCE";
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentCategory> categorys = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                categorys.add(new ContentCategory(c));
            } while (c.moveToNext());
        }

        c.close();
        return categorys;
    }

    /**
     * Uses the same filters as getTopLevelCategories for the children of parentId, so passing -1
     * gives the top level again.
     */
    public List<ContentCategory> getSubCategories (int parentId, int sectionId) {
        final String sql =
                "SELECT * FROM CONTENT_CATEGORY WHERE CONTENT_CATEGORY.PARENT_ID = " + parentId +
                        " AND CONTENT_CATEGORY.SECTION_ID = " + sectionId + " AND CONTENT_CATEGORY.PUBLISH_STATUS = 'publish'" +
                        " AND (CONTENT_CATEGORY.PUBLISH_START_DATETIME IS null or" +
                        " CONTENT_CATEGORY.PUBLISH_START_DATETIME <= datetime('now', 'localtime'))" +
                        " AND (CONTENT_CATEGORY.PUBLISH_END_DATETIME IS null or" +
                        " CONTENT_CATEGORY.PUBLISH_END_DATETIME >= datetime('now', 'localtime'))" +
                        " ORDER BY CONTENT_CATEGORY.SEQUENCE"
                ;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentCategory> categorys = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                categorys.add(new ContentCategory(c));
            } while (c.moveToNext());
        }

        c.close();
        return categorys;
    }

    /**
     * Ids come from each category's getContentId value. For an empty list the string stays empty
     * and the SQL reads IN (), which SQLite accepts as matching no rows, so an empty list comes
     * back.
     */
    public List<ContentItemProduct> getProductsByCategories (List<ContentCategory> categories) {
        String  categoryIds = "";
        if(!categories.isEmpty())
        {
            for (ContentCategory category: categories) {
                categoryIds += category.getContentId() + ",";
            }
            // The loop leaves a trailing comma, which is cut off here: ids 3, 5 and 8 build
            // "3,5,8," and become "3,5,8".
            categoryIds = categoryIds.substring(0, categoryIds.lastIndexOf(","));
        }
        Logger.log("getContentItemProductList  " + categoryIds);

        // SELECT * across three tables returns several columns named ID. The aliases give the
        // product id, the item id and the item's IS_NEW flag names of their own in the cursor.
        // Only the item's publish window is checked here, not the category's, and rows come
        // ordered by category and then by sequence.
        String sql =
                "SELECT *, CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, " +
                        " CONTENT_ITEM.IS_NEW AS IS_NEW, " +
                        " CONTENT_ITEM.ID AS ITEM_ID" +
                        " FROM CONTENT_ITEM_CATEGORY, CONTENT_ITEM, CONTENT_ITEM_PRODUCT WHERE" +
                        " CONTENT_ITEM_CATEGORY.ITEM_ID = CONTENT_ITEM.ID AND" +
                        " CONTENT_ITEM_CATEGORY.CATEGORY_ID IN (" + categoryIds + ")" +
                        " AND CONTENT_ITEM_PRODUCT.ITEM_ID = CONTENT_ITEM.ID" +
                        " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' AND " +
                        "(CONTENT_ITEM.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now', 'localtime'))" +
                        " AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now', 'localtime')) order by " +
                        "CATEGORY_ID,SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItemProduct> products = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                products.add(new ContentItemProduct(c));
            } while (c.moveToNext());
        }

        c.close();
        return products;
    }

    /**
     * Joins four tables to collect every published item that sits in a published category of the
     * section, together with its product row. Both the item's and the category's status and window
     * must pass.
     */
    public List<ContentItemProduct> getProductsBySection (int sectionId) {
        // An item filed under several categories of the section would appear once per category in
        // the join, and GROUP BY CONTENT_ITEM.ID reduces that to one row per item. The TITLE
        // aliases keep the item's titles apart from same-named columns of the other joined tables.
        String sql =
                "SELECT *, CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                        "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                        "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC FROM" +
                        " CONTENT_ITEM_CATEGORY, CONTENT_ITEM, CONTENT_CATEGORY, CONTENT_ITEM_PRODUCT WHERE" +
                        " CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND" +
                        " CONTENT_CATEGORY.ID = CONTENT_ITEM_CATEGORY.CATEGORY_ID AND" +
                        " CONTENT_ITEM_PRODUCT.ITEM_ID = CONTENT_ITEM.ID AND" +
                        " CONTENT_ITEM_CATEGORY.SECTION_ID = " + sectionId +
                        " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now', 'localtime')) AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now', 'localtime')) AND CONTENT_CATEGORY.PUBLISH_STATUS" +
                        " = 'publish' AND (CONTENT_CATEGORY.PUBLISH_START_DATETIME IS null or CONTENT_CATEGORY.PUBLISH_START_DATETIME" +
                        " <= datetime('now', 'localtime')) AND (CONTENT_CATEGORY.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_CATEGORY.PUBLISH_END_DATETIME >= datetime('now', 'localtime'))" +
                        " GROUP BY CONTENT_ITEM.ID";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItemProduct> products = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                products.add(new ContentItemProduct(c));
            } while (c.moveToNext());
        }

        c.close();
        return products;
    }

    // lazy holder
    // store the instance only for saving everytime instantiating object (Singleton...)
    private static class InstanceHolder {
        /**
         * The nested class, and with it the instance, is initialised only on the first getInstance
         * call. JVM class initialisation makes that creation happen exactly once, even across
         * threads.
         */
        private static ContentCategoryDao INSTANCE = new ContentCategoryDao();
    }
}
