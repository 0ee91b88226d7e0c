/*
 * Reads the store delivery options from the server database in ascending SEQUENCE order.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOptionDao {

    private static class SingletonHolder{
        private static DeliveryOptionDao INSTANCE = new DeliveryOptionDao();
    }

    public static DeliveryOptionDao getInstance(){return SingletonHolder.INSTANCE;}

    private DeliveryOptionDao(){}

    /**
     * Each STORE_DELIVERY_OPTION row becomes one DeliveryOptionCategory built from the cursor; an
     * empty table yields an empty list rather than null.
     */
    public List<DeliveryOptionCategory> getDeliveryOptions(){
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        String sql = "SELECT * FROM STORE_DELIVERY_OPTION ORDER BY SEQUENCE ASC";
        Cursor cursor = db.rawQuery(sql, null);
        List<DeliveryOptionCategory> categories = new ArrayList<DeliveryOptionCategory>();
        if(cursor.moveToFirst()){
            do{
                categories.add(new DeliveryOptionCategory(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return categories;

    }
}
