/*
 * Finds the one advertisement banner whose publish window covers the current local time, reading
 * it from the server database that DatabaseManager holds, and serves callers through one shared
 * instance.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.Banner;
import com.cyvetec.iloyalty.util.Logger;

public class AdDao {
    private AdDao () {}

    public static AdDao getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when no row matches. A null start or end date leaves that side of the window
     * open, and LIMIT 1 means the loop builds at most one Banner.
     */
    public Banner getActiveAd () {

        String adSql =
                "SELECT * FROM AD WHERE " +
                        " (PUBLISH_START_DATETIME IS null or PUBLISH_START_DATETIME <= datetime('now','localtime'))" +
                        " AND (PUBLISH_END_DATETIME IS null or PUBLISH_END_DATETIME >= datetime('now','localtime')) "
                        + " LIMIT 1 ";

        Logger.log("XXX AD SQL:" + adSql);
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(adSql, null);

        Banner ad = null;
        if (c.moveToFirst()) {
            do {
                ad = new Banner(c);
            } while (c.moveToNext());
        }

        c.close();
        return ad;
    }

    // lazy holder for the singleton instance
    private static class InstanceHolder {
        public static AdDao INSTANCE = new AdDao();
    }
}
