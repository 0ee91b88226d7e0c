/*
 * Looks up till records by POS id in the database returned by DatabaseManager.getQrcodeDb(), and
 * serves as the base class of PosSocketClient.
 */
package com.cyvetec.iloyalty.data.query.device;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ProductInfo;

public class TillIdDao {

    /**
     * Looks up the till record for a POS id; the last matching row wins, null when none matches.
     */
    public ProductInfo getTillByPosId(String posId) {
        String query = "SELECT * FROM TILL_ID WHERE POS_ID = ?" + ";";
        // The POS id is bound as a query argument instead of being spliced into the SQL.
        Cursor cur = DatabaseManager.getInstance().getQrcodeDb().rawQuery(query, new String[]{String.valueOf(posId)});
        ProductInfo result = null;
        if (cur.moveToFirst()) {
            do {
                // Each row is read by lowercase column name into the id, store code, store name,
                // store till and POS id.
                result = new ProductInfo(
                        cur.getInt(cur.getColumnIndex("id")),
                        cur.getString(cur.getColumnIndex("store_code")),
                        cur.getString(cur.getColumnIndex("store_name")),
                        cur.getString(cur.getColumnIndex("store_till")),
                        cur.getString(cur.getColumnIndex("pos_id")));
            } while (cur.moveToNext());
        }
        cur.close();
        return result;
    }
}
