/*
 * Fetches content items and sections for id lists taken from other objects: coupons, QR code
 * history entries or already loaded items. Each method joins the ids into a comma-separated
 * string, splices it into an IN clause, and maps every returned row to a pojo. The item lookups
 * join CONTENT_ITEM_CATEGORY with MAIN_CATEGORY_IND = 'Y', so each item arrives with its
 * main-category row. Results come in the order the query yields them, not the order of the input
 * list.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.Coupon;
import com.cyvetec.iloyalty.pojo.QRCodeHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class ContentItemLookupDao {

    private static class SingletonHolder{
        public static ContentItemLookupDao INSTANCE = new ContentItemLookupDao();
    }

    public static ContentItemLookupDao getInstance(){return SingletonHolder.INSTANCE;}

    private ContentItemLookupDao(){}

    /**
     * Example: coupons with item ids 4, 9 and 4 build "4,9,4,", and cutting at the last comma
     * gives "4,9,4"; the repeated id adds no extra rows, because IN only tests membership. An
     * empty coupon list leaves the IN list empty.
     */
    public List<ContentItem> getItemsByItemRefs(List<Coupon> couponList){
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();

        String idRefs = "";
        if(!couponList.isEmpty()){
            for(Coupon coupon : couponList){
                idRefs += coupon.getItemId() + ",";
            }
            idRefs = idRefs.substring(0,idRefs.lastIndexOf(","));
        }

        String query = "SELECT * " +
                "FROM CONTENT_ITEM, " +
                "CONTENT_ITEM_CATEGORY " +
                "WHERE CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_ITEM.ID IN (" + idRefs + ")";

        Cursor cursor = db.rawQuery(query, null);
        List<ContentItem> contentItems = new ArrayList<ContentItem>();
        if (cursor.moveToFirst()) {
            do {
                contentItems.add(new ContentItem(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contentItems;
    }

    /**
     * Same lookup as getItemsByItemRefs, keyed by the item ids of QR code history entries; an
     * empty history list likewise leaves the IN list empty.
     */
    public List<ContentItem> getItemsByIdRefs(List<QRCodeHistoryItem> historyItems){
        String idRefs = "";
        if(!historyItems.isEmpty()){
            for(QRCodeHistoryItem item : historyItems){
                idRefs += item.getItemId()  + ",";
            }
            idRefs = idRefs.substring(0,idRefs.lastIndexOf(","));
        }

        String query = "SELECT * " +
                "FROM CONTENT_ITEM, " +
                "CONTENT_ITEM_CATEGORY " +
                "WHERE CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID " +
                "AND CONTENT_ITEM_CATEGORY.MAIN_CATEGORY_IND = 'Y' " +
                "AND CONTENT_ITEM.ID IN (" + idRefs + ")";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ContentItem> contentItems = new ArrayList<ContentItem>();
        if (cursor.moveToFirst()) {
            do {
                contentItems.add(new ContentItem(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contentItems;
    }

    /**
     * Collects distinct section ids in first-seen order using a linear contains check. For
     * example, items in sections 2, 5 and 2 give [2, 5] and the IN list "2,5". It then returns one
     * ContentSection per matching CONTENT_SECTION row.
     */
    public List<ContentSection> getSectionsForItems(List<ContentItem> items){
        List<Integer> idRefs = new ArrayList<Integer>();
        for(ContentItem item : items){
            if(!idRefs.contains(item.getSectionId())){
                idRefs.add(item.getSectionId());
            }
        }
        String wrappedIdRefs = "";
        if(!idRefs.isEmpty()){
            for(int id : idRefs){
                wrappedIdRefs += id + ",";
            }
            wrappedIdRefs = wrappedIdRefs.substring(0, wrappedIdRefs.lastIndexOf(","));
        }


        String query = "SELECT * " +
                "FROM CONTENT_SECTION " +
                "WHERE ID IN (" + wrappedIdRefs + ")";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ContentSection> sections = new ArrayList<ContentSection>();
        if (cursor.moveToFirst()) {
            do {
                sections.add(new ContentSection(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return sections;
    }
}
