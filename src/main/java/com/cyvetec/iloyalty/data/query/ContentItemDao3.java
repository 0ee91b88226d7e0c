package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Singleton DAO. Every query reads the server database from DatabaseManager and closes its cursor
 * before returning.
 */
public class ContentItemDao3 {

    private ContentItemDao3 () {}

    public static ContentItemDao3 getInstance () {
        return InstanceHolder.INSTANCE;
    }

    // drops every item that has a non-public promotion
    private List<ContentItem> removeNonPublic(List<ContentItem> items) {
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

        // The ListIterator lets items be removed during the walk without a
        // ConcurrentModificationException.
        for (ListIterator<ContentItem> iter = items.listIterator(); iter.hasNext(); ) {
            ContentItem item = iter.next();
            Boolean isRemove = false;
            // One matching promotion is enough to mark the item for removal.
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
     * Returns categories linked to at least one item in the section, with status 'publish' and now
     * inside the publish window. A null start or end leaves that side open. The bounds are
     * compared as text against datetime('now','localtime'), so they must use the same 'YYYY-MM-DD
     * HH:MM:SS' layout to order correctly.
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
        // moveToFirst is false on an empty result, so the list stays empty.
        if (c.moveToFirst()) {
            do {
                categorys.add(new ContentCategory(c));
            } while (c.moveToNext());
        }

        c.close();
        return categorys;
    }

    /**
     * The section and the item must both be published and inside their windows. An item linked to
     * several categories gives one row per link, so it can appear more than once. SELECT * returns
     * the TITLE_* and publish columns of two tables, so the aliases give the section and item
     * values their own names.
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
        // The promotion filter runs after the query, so callers only ever get items without a
        // non-public promotion.
        return removeNonPublic(contentItems);
    }

    /**
     * Same filters as getAllPublishedItems, limited to one section.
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
     * Returns one entry per category link, so a section id can repeat. The list is empty when the
     * item has no links. Publish status is not checked here.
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

    // lazy holder for the singleton instance
    private static class InstanceHolder {
        public static ContentItemDao3 INSTANCE = new ContentItemDao3();
    }

}
