/*
 * Reads content sections and items from the server database with SQLite raw queries and turns each
 * result row into a pojo. Each query that builds item objects joins CONTENT_ITEM to its section
 * through CONTENT_ITEM_CATEGORY. It keeps only rows whose item and section are both marked
 * 'publish' and whose optional start and end datetimes enclose the current local time. The id-list
 * methods turn the ids into a comma-separated SQL IN list. The home list is then filtered in Java
 * against promotion rows marked non-public. One shared instance is reached through getInstance, no
 * state is kept between calls, and each query opens and closes its own cursor.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemHome;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields, so the single instance can be shared by every caller; all data comes from the
 * database on each call.
 */
public class ContentDao {

    /**
     * Private so that instances come only from the holder class at the bottom.
     */
    private ContentDao() {
    }

    /**
     * The first call touches ContentDaoHolder, which triggers its class initialization. The JVM
     * runs that initialization once, so every caller gets the same lazily created instance.
     */
    public static ContentDao getInstance() {
        return ContentDaoHolder.instance;
    }

    // Drops every item that has a non-public promotion entry
    private List<ContentItemHome> removeHiddenItems(List<ContentItemHome> items) {
        // Loads every promotion row flagged IS_PUBLIC = 'N' up front, so the whole item list can
        // be checked against them without running one query per item.
        String sql = "SELECT * FROM CONTENT_ITEM_PROMOTION WHERE IS_PUBLIC = 'N';";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentItemPromotion> hiddenItems = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentItemPromotion item = new ContentItemPromotion(cs);
                hiddenItems.add(item);
            } while(cs.moveToNext());
        }
        cs.close();

        // Removal goes through the iterator because deleting from the list inside a for-each loop
        // would throw ConcurrentModificationException. The list passed in is itself modified and
        // then returned.
        Iterator itemsIterator = items.listIterator();
        while (itemsIterator.hasNext()) {
            ContentItemHome item = (ContentItemHome) itemsIterator.next();
            Boolean remove = false;

            // Each item is compared against every hidden entry, so the cost grows with items times
            // hidden entries, and one match is enough to drop it. For example, items 5, 8 and 9
            // with hidden ids 8 and 12 leave 5 and 9.
            for (ContentItemPromotion hiddenItem : hiddenItems) {
                if (hiddenItem.getItemId() == item.getItemId()) {
                    remove = true;
                }
            }

            if (remove) {
                itemsIterator.remove();
            }
        }

        return items;
    }

    /**
     * Returns the item with this id if it and its main-category section are both currently
     * published; otherwise returns null.
     */
    public ContentItem getSectionedItem(int itemId) {
        // SELECT * returns same-named columns such as TITLE_EN from more than one table. The
        // aliases add each table's titles under distinct names, and the item's publish window is
        // added again under the plain names. A NULL start or end datetime leaves that side of the
        // window open, and the comparisons use the device's local time.
        String sql = "SELECT *, " +
                "CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH," +
                "CONTENT_SECTION.TITLE_SC AS CONTENT_SECTION_TITLE_SC, " +
                "CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                "CONTENT_ITEM.PUBLISH_START_DATETIME AS PUBLISH_START_DATETIME, " +
                "CONTENT_ITEM.PUBLISH_END_DATETIME AS PUBLISH_END_DATETIME " +
                "FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_SECTION.ID = CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "AND CONTENT_ITEM.ID IN (" + itemId + ") " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) ";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        ContentItem item = null;
        // If several rows match, each pass overwrites item, so the last row read is the one
        // returned.
        if (cs.moveToFirst()) {
            do {
                item = new ContentItem(cs);
            } while(cs.moveToNext());
        }
        cs.close();

        return item;
    }

    /**
     * Builds the same joined rows as getSectionedItem for a set of ids. The result follows the
     * query's row order, not the order of ids, and unpublished or unknown ids are simply absent.
     */
    public List<ContentItemHome> getItemsByIds(List<Integer> ids) {
        String idString = "";
        // For ids [3, 7, 9] the loop builds "3,7,9," and the substring cuts at the last comma,
        // giving "3,7,9". An empty list leaves the string empty, which produces IN (). SQLite
        // accepts that and matches no rows, so an empty list comes back.
        if (!ids.isEmpty()) {
            for (Integer id : ids) {
                idString += id + ",";
            }
            idString = idString.substring(0 , idString.lastIndexOf(","));
        }
        // The WHERE clause is the same as in getSectionedItem, with the single id replaced by the
        // joined list.
        String sql = "SELECT *, " +
                "CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH," +
                "CONTENT_SECTION.TITLE_SC AS CONTENT_SECTION_TITLE_SC, " +
                "CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                "CONTENT_ITEM.PUBLISH_START_DATETIME AS PUBLISH_START_DATETIME, " +
                "CONTENT_ITEM.PUBLISH_END_DATETIME AS PUBLISH_END_DATETIME " +
                "FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_SECTION.ID = CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "AND CONTENT_ITEM.ID IN (" + idString + ") " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) ";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentItemHome> items = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentItemHome item = new ContentItemHome(cs);
                items.add(item);
            } while(cs.moveToNext());
        }
        cs.close();

        return items;
    }

    /**
     * Lists sections that hold at least one home-page item through its main category and are
     * currently published, ordered by the section's SEQUENCE column.
     */
    public List<ContentSection> getSections() {
        String sql = "SELECT * " +
                "FROM CONTENT_SECTION " +
                "WHERE ID IN (SELECT CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "FROM CONTENT_ITEM_HOME, CONTENT_ITEM_CATEGORY " +
                "WHERE " +
                "CONTENT_ITEM_HOME.ITEM_ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y'" +
                ") " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "ORDER BY SEQUENCE";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentSection> sections = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentSection section = new ContentSection(cs);
                sections.add(section);
            } while(cs.moveToNext());
        }
        cs.close();

        return sections;
    }

    /**
     * Uses the same id handling and query as getItemsByIds, but each row becomes a ContentItem
     * instead of a ContentItemHome.
     */
    public List<ContentItem> getContentItemsByIds(List<Integer> ids) {
        String idString = "";
        if (!ids.isEmpty()) {
            for (Integer id : ids) {
                idString += id + ",";
            }
            idString = idString.substring(0 , idString.lastIndexOf(","));
        }
        String sql = "SELECT *, " +
                "CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH," +
                "CONTENT_SECTION.TITLE_SC AS CONTENT_SECTION_TITLE_SC, " +
                "CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                "CONTENT_ITEM.PUBLISH_START_DATETIME AS PUBLISH_START_DATETIME, " +
                "CONTENT_ITEM.PUBLISH_END_DATETIME AS PUBLISH_END_DATETIME " +
                "FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_SECTION.ID = CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "AND CONTENT_ITEM.ID IN (" + idString + ") " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) ";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentItem> items = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentItem item = new ContentItem(cs);
                items.add(item);
            } while(cs.moveToNext());
        }
        cs.close();

        return items;
    }

    /**
     * Returns true when at least one CONTENT_ITEM_HOME row points at this id and the id also
     * exists in CONTENT_ITEM. Publish status and dates are not checked here.
     */
    public boolean isHomeItem(int itemId) {
        String sql = "SELECT ITEM_ID FROM CONTENT_ITEM, CONTENT_ITEM_HOME WHERE CONTENT_ITEM.ID = CONTENT_ITEM_HOME.ITEM_ID AND CONTENT_ITEM.ID = " + itemId;
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<Integer> list = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                list.add(cs.getInt(cs.getColumnIndex("ITEM_ID")));
            } while(cs.moveToNext());
        }
        cs.close();

        // The ids are gathered only to test for emptiness, so whether any row exists decides the
        // answer.
        return !list.isEmpty();
    }

    /**
     * Returns the currently published home-page items in home SEQUENCE order, minus any item that
     * has a non-public promotion row.
     */
    public List<ContentItemHome> getHomeItems() {
        // Besides the shared joins, this query adds CONTENT_ITEM_HOME and exposes its display type
        // under an alias. GROUP BY CONTENT_ITEM.ID collapses the extra rows produced when an item
        // has several home or main-category rows into one row per item. Which of those rows
        // supplies the remaining values is left to SQLite.
        String sql = "SELECT *, " +
                "CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH," +
                "CONTENT_SECTION.TITLE_SC AS CONTENT_SECTION_TITLE_SC, " +
                "CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                "CONTENT_ITEM_HOME.ITEM_DISPLAY_TYPE AS CONTENT_ITEM_HOME_ITEM_DISPLAY_TYPE, " +
                "CONTENT_ITEM.PUBLISH_START_DATETIME AS PUBLISH_START_DATETIME, " +
                "CONTENT_ITEM.PUBLISH_END_DATETIME AS PUBLISH_END_DATETIME " +
                "FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION, CONTENT_ITEM_HOME " +
                "WHERE " +
                "CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_ITEM.ID = CONTENT_ITEM_HOME.ITEM_ID " +
                "AND CONTENT_SECTION.ID = CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "GROUP BY CONTENT_ITEM.ID ORDER BY CONTENT_ITEM_HOME.SEQUENCE";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentItemHome> items = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentItemHome item = new ContentItemHome(cs);
                items.add(item);
            } while(cs.moveToNext());
        }
        cs.close();

        // The hidden-promotion filter runs after the query, in Java, on the list already built.
        return removeHiddenItems(items);
    }

    /**
     * Unlike the other id lookups, this query does not require MAIN_CATEGORY_IND = 'Y'. An item
     * linked to several categories therefore yields one row per published section, and rows come
     * back ordered by the category link's SEQUENCE.
     */
    public List<ContentItem> getSortedItemsByIds(List<Integer> ids) {
        String idString = "";
        // The StringBuilder turns ids [3, 7, 9] into "3,7,9," and the substring strips the
        // trailing comma. An empty list leaves idString empty, as in the other id lookups.
        StringBuilder sb = new StringBuilder();
        if (!ids.isEmpty()) {
            for (Integer id : ids) {
                sb.append(id).append(",");
            }
            Logger.log("getContentItem idString " + idString);
            idString = sb.toString().substring(0, sb.toString().lastIndexOf(","));
        }
        String sql = "SELECT *, " +
                "CONTENT_SECTION.TITLE_ZH AS CONTENT_SECTION_TITLE_ZH," +
                "CONTENT_SECTION.TITLE_SC AS CONTENT_SECTION_TITLE_SC, " +
                "CONTENT_SECTION.TITLE_EN AS CONTENT_SECTION_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_EN AS CONTENT_ITEM_TITLE_EN, " +
                "CONTENT_ITEM.TITLE_ZH AS CONTENT_ITEM_TITLE_ZH, " +
                "CONTENT_ITEM.TITLE_SC AS CONTENT_ITEM_TITLE_SC, " +
                "CONTENT_ITEM.PUBLISH_START_DATETIME AS PUBLISH_START_DATETIME, " +
                "CONTENT_ITEM.PUBLISH_END_DATETIME AS PUBLISH_END_DATETIME " +
                "FROM CONTENT_ITEM, CONTENT_ITEM_CATEGORY, CONTENT_SECTION " +
                "WHERE " +
                "CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_SECTION.ID = CONTENT_ITEM_CATEGORY.SECTION_ID " +
                "AND CONTENT_ITEM.ID IN (" + idString + ") " +
                "AND CONTENT_SECTION.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_SECTION.PUBLISH_START_DATETIME IS null or CONTENT_SECTION.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_SECTION.PUBLISH_END_DATETIME IS null or CONTENT_SECTION.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " +
                "AND (CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now','localtime')) " +
                "AND (CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now','localtime')) " +
                "ORDER BY CONTENT_ITEM_CATEGORY.SEQUENCE";
        Cursor cs = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        List<ContentItem> items = new ArrayList<>();
        if (cs.moveToFirst()) {
            do {
                ContentItem item = new ContentItem(cs);
                items.add(item);
            } while(cs.moveToNext());
        }
        cs.close();

        return items;
    }

    /**
     * The static field is created on the holder's first use, which gives lazy, once-only
     * construction without explicit locking.
     */
    private static class ContentDaoHolder {
        public static ContentDao instance = new ContentDao();
    }

}
