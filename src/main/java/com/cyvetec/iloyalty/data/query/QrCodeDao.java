/*
 * Resolves a scanned QR code string against the QRCODE table of the server database. It can return
 * the linked content item, that item's id, the code's content type, or the item's CMS code. Each
 * lookup binds its key as a ? argument and keeps the last row the cursor yields. The item lookups
 * join CONTENT_ITEM, QRCODE and CONTENT_ITEM_CATEGORY, so an item is found only if it has a QR
 * code row and at least one category row.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.util.Logger;

public class QrCodeDao {
    private QrCodeDao() { }

    public static QrCodeDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Matches only published items; no publish window is checked here. When the item sits in
     * several categories the join yields one row per category and the loop keeps the last. Null
     * means no match.
     */
    public ContentItem getItemByQrCode(String qrCode) {

        String sql =
                "SELECT * FROM CONTENT_ITEM, QRCODE, CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM.ID = QRCODE.ITEM_ID AND"
                        + " CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND"
                        + " QRCODE.QRCODE = ?"
                        + " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' ";

        Logger.log("getContentItemByQRCode " + sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        // String.valueOf on a null code gives the text "null", so a null argument is bound as that
        // string rather than as SQL NULL.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(qrCode)});

        ContentItem contentItem = null;
        if (c.moveToFirst()) {
            do {
                contentItem = new ContentItem(c);
            } while (c.moveToNext());
        }

        c.close();
        return contentItem;
    }

    /**
     * Uses the same join as getItemByQrCode but is keyed on the item id, so an item with no QRCODE
     * row is not found.
     */
    public ContentItem getItemById(String id) {

        String sql =
                "SELECT * FROM CONTENT_ITEM, QRCODE, CONTENT_ITEM_CATEGORY WHERE CONTENT_ITEM.ID = QRCODE.ITEM_ID AND"
                        + " CONTENT_ITEM.ID = CONTENT_ITEM_CATEGORY.ITEM_ID AND"
                        + " CONTENT_ITEM.ID = ?"
                        + " AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' ";

        Logger.log("getContentItemByQRCode " + sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});

        ContentItem contentItem = null;
        if (c.moveToFirst()) {
            do {
                contentItem = new ContentItem(c);
            } while (c.moveToNext());
        }

        c.close();
        return contentItem;
    }

    /**
     * Returns the CONTENT_TYPE of the last matching row, or null when the code is unknown.
     */
    public String getQrCodeType(String qrCode) {
        String sql = "SELECT Content_Type FROM QRCODE WHERE QRCODE = ?";
        Logger.log("getQRCodeType " + sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(qrCode)});
        String type = null;
        if (c.moveToFirst()) {
            do {
                type = c.getString(0);
            } while (c.moveToNext());
        }

        c.close();
        return type;
    }

    /**
     * Returns Integer rather than int so that an unknown code gives null instead of a number.
     */
    public Integer getItemIdByQrCode(String qrCode) {

        String sql =
                "SELECT ITEM_ID FROM QRCODE WHERE QRCODE = ?";

        Logger.log("getItemIdByQRCode " + sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(qrCode)});

        Integer itemId = null;
        if (c.moveToFirst()) {
            do {
                itemId = c.getInt(0);
            } while (c.moveToNext());
        }

        c.close();
        return itemId;
    }

    /**
     * The subquery finds the item behind the scanned code, and the outer query picks that item's
     * code whose type is CMS. Unlike the other lookups, this one returns an empty string rather
     * than null when nothing matches.
     */
    public String getCmsQrCodeByItemId(String qrCode) {
        String sql = "SELECT QRCODE from QRCODE WHERE CONTENT_TYPE = \"CMS\" AND ITEM_ID = (SELECT ITEM_ID FROM QRCODE WHERE QRCODE = ?)";
        Logger.log("getCMSQRCodeByItemId " + sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(qrCode)});
        String typeContent = "";
        if (c.moveToFirst()) {
            do {
                typeContent = c.getString(0);
            } while (c.moveToNext());
        }

        c.close();
        return typeContent;
    }

    // lazy holder for the singleton instance
    private static class InstanceHolder {
        /**
         * The nested holder defers creating the instance until the first getInstance call, and JVM
         * class initialisation runs that creation once.
         */
        public static QrCodeDao INSTANCE = new QrCodeDao();
    }
}
