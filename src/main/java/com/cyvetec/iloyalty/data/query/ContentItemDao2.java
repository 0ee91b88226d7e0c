package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItem;

/**
 * Singleton lookup of a single content item from the server database.
 */
public class ContentItemDao2 {

    private ContentItemDao2() {
    }

    public static ContentItemDao2 getInstance() {
        return ContentItemDaoHolder.instance;
    }

    /**
     * Unlike the ContentDao lookups, there is no publish status or date filter. Returns null when
     * no main-category row exists, and the last row read otherwise.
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

    private static class ContentItemDaoHolder {
        public static ContentItemDao2 instance = new ContentItemDao2();
    }

}
