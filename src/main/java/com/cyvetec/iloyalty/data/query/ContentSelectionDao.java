/*
 * Loads the option rows of one selection type from CONTENT_SELECTION in the server database, in
 * SEQUENCE order. Each row's id, type, code, three titles and sequence are copied into a
 * ContentSelection, and a holder class supplies the single instance.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentSelectionDao {
    private ContentSelectionDao() {}

    public static ContentSelectionDao getInstance() {
        return InstanceHolder.instance;
    }

    public List<ContentSelection> getContentSelections(SelectionType selectionType) {

        // The enum name is lowercased with the English locale and quoted, so SelectionType.SKIN
        // filters on "skin". The fixed locale keeps the lowercasing independent of the device
        // language.
        String query = "SELECT * FROM CONTENT_SELECTION WHERE " +
                "SELECTION_TYPE = \"" + selectionType.toString().toLowerCase(Locale.ENGLISH) + "\" " +
                "ORDER BY SEQUENCE";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(query, null);

        List<ContentSelection> list = new ArrayList<>();

        //Move to first row
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so the column order in the table does not matter.
                ContentSelection entry = new ContentSelection(cursor.getInt(cursor.getColumnIndex("ID"))
                        , cursor.getString(cursor.getColumnIndex("SELECTION_TYPE"))
                        , cursor.getString(cursor.getColumnIndex("CODE"))
                        , cursor.getString(cursor.getColumnIndex("TITLE_ZH"))
                        , cursor.getString(cursor.getColumnIndex("TITLE_SC"))
                        , cursor.getString(cursor.getColumnIndex("TITLE_EN"))
                        , cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
                list.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static enum SelectionType {
        COUNTRY, SKIN, MONTH, GENDER
    }

    private static class InstanceHolder {
        public static ContentSelectionDao instance = new ContentSelectionDao();
    }
}
