/*
 * Records which item ids have been flagged as new in the separate is-new database and reads them
 * back, through a lazily created shared instance. markAsNew writes at most one row per id, and
 * getNewItemIds returns every stored id.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewItemDao {
    private NewItemDao() {
    }

    public static NewItemDao getInstance() {
        return NewItemDaoHolder.instance;
    }

    /**
     * Uses INSERT ... SELECT ... WHERE NOT EXISTS so the row is inserted only when no row with
     * this ITEM_ID exists. Calling markAsNew(42) twice leaves a single row for 42.
     */
    public void markAsNew(int itemId) {
        StringBuilder isNewSb = new StringBuilder();
        isNewSb.append("INSERT INTO IS_NEW" + " (");
        isNewSb.append("ITEM_ID");
        isNewSb.append(") ");
        isNewSb.append(
                "SELECT " + "\"" + itemId + "\"" + " WHERE NOT EXISTS (SELECT 1 FROM IS_NEW WHERE ITEM_ID= " + "\"" + itemId
                        + "\"" + ")");

        DatabaseManager.getInstance().getIsNewDb().execSQL(isNewSb.toString());

        Logger.log("insertClick" + itemId);
    }

    /**
     * No ORDER BY is given, so ids come back in whatever order SQLite returns the rows. An empty
     * table yields an empty list.
     */
    public List<Integer> getNewItemIds() {
        String sql = "SELECT * FROM IS_NEW";
        Cursor cursor = DatabaseManager.getInstance().getIsNewDb().rawQuery(sql, null);

        List<Integer> isNewList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int item_id = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
                isNewList.add(item_id);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Logger.log("isNewList " + isNewList);
        return isNewList;
    }

    private static class NewItemDaoHolder {
        public static NewItemDao instance = new NewItemDao();
    }
}
