package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;
import com.cyvetec.iloyalty.pojo.ContentRelatedSection;
import com.cyvetec.iloyalty.pojo.ContentSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-item lookups against the server content tables. Item IDs are integers, so they are
 * concatenated straight into the SQL.
 */
public class ContentItemDao {

    private static class SingletonHolder {
        public static ContentItemDao INSTANCE = new ContentItemDao();
    }

    public static ContentItemDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ContentItemDao() {
    }


    /**
     * Descriptions are ordered by SEQUENCE. No rows gives an empty list.
     */
    public List<ContentItemDescription> getItemDescriptions(int itemId) {
        String query = "SELECT * " +
                "FROM CONTENT_ITEM_DESCRIPTION " +
                "WHERE CONTENT_ITEM_DESCRIPTION.ITEM_ID = " + itemId + " " +
                "ORDER BY SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ContentItemDescription> returnVal = new ArrayList<ContentItemDescription>();
        if (cursor.moveToFirst() == true) {
            do {
                ContentItemDescription descirption = new ContentItemDescription(cursor);
                returnVal.add(descirption);
            } while (cursor.moveToNext() == true);
        }
        cursor.close();

        return returnVal;
    }

    /**
     * Only related items whose own category is the main one are returned. Both the item and its
     * section must be "publish" and inside their publish window at local time now.
     */
    public List<ContentRelatedSection> getRelatedItems(int itemId) {
        // The joined tables share column names such as ID and TITLE_*, so the aliases after * fix
        // which table each name reads from.
        String query = "SELECT " +
                " *, cir.RELATED_SECTION_ID AS RELATED_SECTION_ID, " +
                " cir.RELATED_ITEM_ID AS RELATED_ITEM_ID, " +
                " cic.CATEGORY_ID AS CATEGORY_ID, " +
                " cs.ID AS SECTION_ID, " +
                " cs.CONTENT_TYPE AS CONTENT_TYPE ," +
                " cic.ITEM_DISPLAY_TYPE AS ITEM_DISPLAY_TYPE, " +
                "ci.TITLE_ZH AS TITLE_ZH, ci.TITLE_SC AS TITLE_SC, ci.TITLE_EN AS TITLE_EN " +
                "from CONTENT_ITEM as ci, CONTENT_RELATED_ITEM as cir, CONTENT_ITEM_CATEGORY as cic, CONTENT_SECTION as cs " +
                " where " +
                " ci.ID = cir.RELATED_ITEM_ID " +
                " and cs.ID = cir.RELATED_SECTION_ID " +
                " and cic.ITEM_ID = ci.ID " +
                " and cic.SECTION_ID = cs.ID " +
                " and cic.MAIN_CATEGORY_IND = 'Y' " +
                " and ci.PUBLISH_STATUS = 'publish' " +
                " and (ci.PUBLISH_START_DATETIME is null or ci.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                " and (ci.PUBLISH_END_DATETIME is null or ci.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                " and cs.PUBLISH_STATUS = 'publish' " +
                " and (cs.PUBLISH_START_DATETIME is null or cs.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                " and (cs.PUBLISH_END_DATETIME is null or cs.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                " and cir.ITEM_ID = " + itemId;


        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ContentRelatedSection> relatedSections = new ArrayList<ContentRelatedSection>();
        // Walks exactly getCount() rows after moving to the first one.
        int count = cursor.getCount();
        if (count != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                ContentRelatedSection section = new ContentRelatedSection(cursor);
                relatedSections.add(section);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return relatedSections;
    }

    /**
     * Unlike the other single-row lookups, this returns an empty ContentItemPromotion instead of
     * null when the item has no promotion. With several rows, the last one wins.
     */
    public ContentItemPromotion getPromotion(int itemId) {
        String query = "SELECT * " +
                "FROM CONTENT_ITEM_PROMOTION " +
                "WHERE ITEM_ID = " + itemId;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        ContentItemPromotion returnVal = new ContentItemPromotion();
        if (cursor.moveToFirst()) {
            do {
                returnVal = new ContentItemPromotion(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }

    /**
     * Returns null when the item has no gift row. Otherwise the last matching row wins.
     */
    public ContentItemGift getGift(int itemId) {
        String query = "SELECT * " +
                "FROM CONTENT_ITEM_GIFT " +
                "WHERE ITEM_ID = " + itemId;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        ContentItemGift returnVal = null;
        if (cursor.moveToFirst()) {
            do {
                returnVal = new ContentItemGift(cursor, true);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }

    public ContentItemProduct getProduct(int itemId) {
        // Both tables have ID and IS_NEW columns, so the aliases make PRODUCT_ID and IS_NEW
        // resolve to the intended table.
        String query = "SELECT *," +
                " CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, " +
                " CONTENT_ITEM.IS_NEW AS IS_NEW " +
                "FROM CONTENT_ITEM_PRODUCT, CONTENT_ITEM " +
                " WHERE CONTENT_ITEM_PRODUCT.ITEM_ID = " + itemId +
                " AND CONTENT_ITEM.ID = CONTENT_ITEM_PRODUCT.ITEM_ID";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);

        // Only the first row is read. The result is null when there are no rows.
        if (cursor.moveToFirst()) {
            ContentItemProduct product = new ContentItemProduct(cursor, true);
            cursor.close();
            return product;
        }
        cursor.close();

        return null;
    }

    /**
     * Restricted to the category flagged MAIN_CATEGORY_IND = 'Y'. Null if the item has none.
     */
    public ContentSection getMainSection(int itemId) {
        String query = "SELECT * " +
                "FROM " +
                "CONTENT_ITEM_CATEGORY, " +
                "CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM_CATEGORY.ITEM_ID = " + itemId + " " +
                "AND CONTENT_ITEM_CATEGORY.SECTION_ID = CONTENT_SECTION.ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y'";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        ContentSection returnVal = null;
        if (cursor.moveToFirst()) {
            do {
                returnVal = new ContentSection(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }
    /**
     * Unlike getMainSection, any category link matches. With several links, the section of the
     * last row returned wins.
     */
    public ContentSection getSection(int itemId) {
        String query = "SELECT * " +
                "FROM " +
                "CONTENT_ITEM_CATEGORY, " +
                "CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM_CATEGORY.ITEM_ID = " + itemId + " " +
                "AND CONTENT_ITEM_CATEGORY.SECTION_ID = CONTENT_SECTION.ID " ;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        ContentSection returnVal = null;
        if (cursor.moveToFirst()) {
            do {
                returnVal = new ContentSection(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }
    /**
     * The argument is matched against CONTENT_CATEGORY.ID. Null when no category has that ID.
     */
    public ContentCategory getCategory(int itemId) {
        String query = "SELECT * " +
                "FROM " +
                "CONTENT_CATEGORY " +
                "WHERE " +
                "ID = " + itemId + " " ;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        ContentCategory returnVal = null;
        if (cursor.moveToFirst()) {
            do {
                returnVal = new ContentCategory(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }
}
