/*
 * Copies the whole LANGUAGE_SHEET table from the server database into the message map held by
 * AppState, keyed by each row's MESSAGE_ID. A lazily created shared instance does the work.
 * Nothing here clears the map first, so a reload only adds or replaces keys.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.LanguageObject;

public class LanguageDao {

    private LanguageDao() {}

    /**
     * Uses the same holder idiom as the other DAOs: the instance is created once, on the first
     * call.
     */
    public static LanguageDao getInstance() {
        return LanguageDaoHolder.instance;
    }

    public void loadLanguageMessages() {
        String sql = "SELECT * FROM LANGUAGE_SHEET";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        // An empty table skips the loop and leaves the map unchanged.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String sectionName = cursor.getString(cursor.getColumnIndex("SECTION_NAME"));
                String itemName = cursor.getString(cursor.getColumnIndex("ITEM_NAME"));
                String messageZh = cursor.getString(cursor.getColumnIndex("MESSAGE_ZH"));
                String messageSc = cursor.getString(cursor.getColumnIndex("MESSAGE_SC"));
                String messageEn = cursor.getString(cursor.getColumnIndex("MESSAGE_EN"));
                String messageId = cursor.getString(cursor.getColumnIndex("MESSAGE_ID"));

                // The numeric ID, the names and the three language texts go into the object, while
                // MESSAGE_ID serves only as the map key.
                LanguageObject languageObject = new LanguageObject(id, sectionName, itemName, messageZh, messageSc, messageEn);
                AppState.getInstance().getItemsByKey().put(messageId, languageObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private static class LanguageDaoHolder {
        public static LanguageDao instance = new LanguageDao();
    }
}
