/*
 * Turns rows of the content tables into pojos by handing the positioned cursor to each pojo's
 * constructor. Single-record lookups walk every matching row and keep the last one, except
 * getProduct, which keeps the first; list lookups collect every row. The published-item queries
 * accept an item or section only when its status is 'publish' and now, in the device's local time,
 * falls inside its optional start/end window. Their results then go through removeNonPublic, which
 * strips items that have a promotion with IS_PUBLIC = 'N'. Ids are concatenated straight into the
 * SQL text, and the class holds no state beyond its one instance.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;
import com.cyvetec.iloyalty.pojo.ContentRelatedSection;
import com.cyvetec.iloyalty.pojo.ContentSection;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ContentItemDao {

    // lazy holder for the singleton instance
    private static class SingletonHolder {
        /**
         * Created the first time SingletonHolder is touched, which only happens inside
         * getInstance; JVM class initialization guarantees a single instance even when several
         * threads call getInstance at once.
         */
        public static ContentItemDao INSTANCE = new ContentItemDao();
    }

    public static ContentItemDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ContentItemDao() {
    }


    /**
     * Returns every description row of the item, ordered by SEQUENCE, as one
     * ContentItemDescription each; an item with no rows yields an empty list, not null.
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
     * Lists the items linked to itemId through CONTENT_RELATED_ITEM. A linked item is kept only
     * when both it and the linked section are published now, and it is matched through its own
     * main-category row in that section.
     */
    public List<ContentRelatedSection> getRelatedItems(int itemId) {
        // Each alias takes the value from one named table, because SELECT * over four joined
        // tables returns more than one column with the same name, for instance ID from both
        // CONTENT_ITEM and CONTENT_SECTION.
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
        // The loop runs getCount() times instead of testing moveToNext, and each
        // ContentRelatedSection is built from the current row before the cursor advances; with
        // zero rows the cursor is never moved.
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
     * Builds from the last matching row. When the item has no promotion it returns a blank object
     * from the no-argument constructor, so this method never returns null.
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
     * Unlike getPromotion, returns null when no CONTENT_ITEM_GIFT row exists; with several rows,
     * the last one read wins.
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

    /**
     * Joins the product row to its CONTENT_ITEM row and builds the product from the first result
     * only; returns null when there is no product row or no matching CONTENT_ITEM.
     */
    public ContentItemProduct getProduct(int itemId) {
        // PRODUCT_ID carries CONTENT_ITEM_PRODUCT.ID and IS_NEW carries CONTENT_ITEM.IS_NEW under
        // fixed names, because SELECT * over both tables returns an ID column from each.
        String query = "SELECT *," +
                " CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, " +
                " CONTENT_ITEM.IS_NEW AS IS_NEW " +
                "FROM CONTENT_ITEM_PRODUCT, CONTENT_ITEM " +
                " WHERE CONTENT_ITEM_PRODUCT.ITEM_ID = " + itemId +
                " AND CONTENT_ITEM.ID = CONTENT_ITEM_PRODUCT.ITEM_ID";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);

        // The cursor is closed on both return paths before the result leaves the method.
        if (cursor.moveToFirst()) {
            ContentItemProduct product = new ContentItemProduct(cursor, true);
            cursor.close();
            return product;
        }
        cursor.close();

        return null;
    }

    /**
     * Finds the section that holds the item's main category (MAIN_CATEGORY_IND = 'Y'); returns
     * null if the item has none.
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
     * Same join as getMainSection but without the main-category filter. For an item filed in
     * several sections it returns whichever row the cursor reads last, and with no ORDER BY the
     * SQL does not fix which one that is.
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
     * Despite the parameter name, the value is matched against CONTENT_CATEGORY.ID, so callers
     * pass a category id; returns null when no category has that id.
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

    /**
     * Loads the item joined to its main-category row, so CONTENT_ITEM_CATEGORY fields sit on the
     * same cursor row; an item without a main category gives null.
     */
    public ContentItem getContentItem(int itemId) {
        String sql = "SELECT * FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = \"Y\" AND CONTENT_ITEM.ID = " + itemId;
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        ContentItem item = null;
        if (cs.moveToFirst()) {
            do {
                item = new ContentItem(cs);
            } while(cs.moveToNext());
        }
        cs.close();

        return item;
    }

    // Singleton DAO. Every query reads the server database from DatabaseManager and closes its
    // cursor before returning.
    // drops every item that has a non-public promotion
    private List<ContentItem> removeNonPublic(List<ContentItem> items) {
        // All non-public promotions are read once up front, whatever items are passed in, and the
        // list is then filtered in memory.
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        String sql = "SELECT * FROM CONTENT_ITEM_PROMOTION WHERE IS_PUBLIC = 'N';";
        Cursor c = db.rawQuery(sql, null);

        List<ContentItemPromotion> promotions = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                promotions.add(new ContentItemPromotion(c));
            } while (c.moveToNext());
        }
        c.close();

        // Removing through the ListIterator edits the caller's list in place without a
        // ConcurrentModificationException, and that same list object is returned. Each item is
        // checked against every promotion: 20 items and 5 promotions make 100 comparisons.
        for (ListIterator<ContentItem> iter = items.listIterator(); iter.hasNext(); ) {
            ContentItem item = iter.next();
            Boolean isRemove = false;
            for (ContentItemPromotion promo: promotions) {
                if (promo.getItemId() == item.getItemId()) {
                    isRemove = true;
                }
            }

            if (isRemove) {
                iter.remove();
            }
        }
        return items;
    }

    /**
     * Returns the categories that have at least one CONTENT_ITEM_CATEGORY row in the section and
     * are published at the current local time, ordered by the category's SEQUENCE. The IN subquery
     * yields each category once, however many items share it.
     */
    public List<ContentCategory> getPublishedCategories (int sectionId) {
        String sql =
                "SELECT * FROM CONTENT_CATEGORY WHERE ID IN (SELECT CONTENT_ITEM_CATEGORY.CATEGORY_ID" +
                        " FROM CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM_CATEGORY.SECTION_ID = " + sectionId + ")" +
                        " AND CONTENT_CATEGORY.PUBLISH_STATUS = 'publish' AND (CONTENT_CATEGORY.PUBLISH_START_DATETIME IS null or" +
                        " CONTENT_CATEGORY.PUBLISH_START_DATETIME <= datetime('now','localtime')) AND" +
                        " (CONTENT_CATEGORY.PUBLISH_END_DATETIME IS null or CONTENT_CATEGORY.PUBLISH_END_DATETIME >= datetime('now','localtime')) ORDER BY SEQUENCE";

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
     * Returns every item-category pairing whose item and section are both published now, ordered
     * by CONTENT_ITEM_CATEGORY.SEQUENCE. There is no main-category filter, so an item filed under
     * two published categories appears twice. The prefixed aliases keep section titles apart from
     * item titles and name the item's publish dates, since both tables have same-named columns.
     */
    public List<ContentItem> getAllPublishedItems () {
        String sql =
                "SELECT *, CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH, CONTENT_SECTION.TITLE_SC " +
                        "AS CONTENT_SECTION_TITLE_SC, CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                        "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                        "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                        "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                        "CONTENT_ITEM.PUBLISH_START_DATETIME AS CONTENT_ITEM_PUBLISH_START_DATETIME, " +
                        "CONTENT_ITEM.PUBLISH_END_DATETIME AS CONTENT_ITEM_PUBLISH_END_DATETIME FROM" +
                        " CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION WHERE" +
                        " CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND" +
                        " CONTENT_ITEM_CATEGORY.SECTION_ID =  CONTENT_SECTION.ID " +
                        " AND CONTENT_SECTION.PUBLISH_STATUS = 'publish'" +
                        " AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime'))" +
                        " AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime'))" +
                        " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish'" +
                        " AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime'))" +
                        " AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime'))" +
                        " ORDER BY CONTENT_ITEM_CATEGORY.SEQUENCE"
                ;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItem> contentItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                contentItems.add(new ContentItem(c));
            } while (c.moveToNext());
        }

        c.close();
        // Filtering runs after this cursor is closed; removeNonPublic issues a second query of its
        // own.
        return removeNonPublic(contentItems);
    }

    /**
     * Same query as getAllPublishedItems, narrowed to one section by CONTENT_SECTION.ID. An
     * unpublished or unknown section gives an empty list, and the result also passes through
     * removeNonPublic.
     */
    public List<ContentItem> getPublishedItemsBySection (int sectionId) {
        String sql =
                "SELECT *, CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH, CONTENT_SECTION.TITLE_SC" +
                        " AS CONTENT_SECTION_TITLE_SC, CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                        "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                        "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                        "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                        "CONTENT_ITEM.PUBLISH_START_DATETIME AS CONTENT_ITEM_PUBLISH_START_DATETIME, " +
                        "CONTENT_ITEM.PUBLISH_END_DATETIME AS CONTENT_ITEM_PUBLISH_END_DATETIME FROM" +
                        " CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION WHERE" +
                        " CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND" +
                        " CONTENT_SECTION.ID = " + sectionId + " AND" +
                        " CONTENT_ITEM_CATEGORY.SECTION_ID =  CONTENT_SECTION.ID " +
                        " AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) AND" +
                        " (CONTENT_SECTION.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime'))" +
                        " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) AND" +
                        " (CONTENT_ITEM.PUBLISH_END_DATETIME IS null" +
                        " or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) ORDER BY CONTENT_ITEM_CATEGORY.SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItem> contentItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                contentItems.add(new ContentItem(c));
            } while (c.moveToNext());
        }

        c.close();
        return removeNonPublic(contentItems);
    }

    /**
     * Returns one SECTION_ID per CONTENT_ITEM_CATEGORY row of the item, with no publish filter and
     * no de-duplication, so an item in two categories of one section yields that id twice. The
     * list is empty when the CONTENT_ITEM row does not exist.
     */
    public List<Integer> getSectionIdsByItemId (int itemId) {
        String sql = "SELECT SECTION_ID FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY" +
                " WHERE CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND" +
                " CONTENT_ITEM.ID = " + itemId;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<Integer> sectionIds = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                sectionIds.add(c.getInt(c.getColumnIndex("SECTION_ID")));
            } while (c.moveToNext());
        }

        c.close();
        return sectionIds;
    }
}
