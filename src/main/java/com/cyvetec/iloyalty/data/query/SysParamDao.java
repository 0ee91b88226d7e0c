/*
 * Reads configuration from the server database. loadSysParams copies each SYS_PARAM row whose
 * PARAM_NAME ContentUtils.toSettingKey maps to a ConfigKey into AppState's config values, and
 * getContactPhone reads the CONTACT_US table.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.util.ContentUtils;

public class SysParamDao {

    private SysParamDao() {}

    public static SysParamDao getInstance() {
        return InstanceHolder.instance;
    }

    public void loadSysParams() {
        String query = "SELECT * FROM SYS_PARAM";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        //Move to first row
        if (cursor.moveToFirst()) {
            do {
                EnvironmentConfig.ConfigKey key = ContentUtils.toSettingKey(cursor.getString(cursor.getColumnIndex("PARAM_NAME")));
                // A name without a matching ConfigKey (toSettingKey returns null) is skipped
                // rather than stored.
                if (key != null) {
                    AppState.getInstance().getConfigValues().put(key, cursor.getString(cursor.getColumnIndex("PARAM_VALUE")));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Only the first row's PHONE is used. An empty table yields an empty string, not null.
     */
    public String getContactPhone() {
        String query = "SELECT * FROM CONTACT_US";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);
        String result = "";
        //Move to first row
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("PHONE"));
        }
        cursor.close();
        return result;
    }

    private static class InstanceHolder {
        public static SysParamDao instance = new SysParamDao();
    }
}
