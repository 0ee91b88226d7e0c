/*
 * Answers small lookups on the server database: a category's parent id, the images for a set of
 * items, and the user guide entries. Each method builds its SQL, maps every cursor row and closes
 * the cursor before returning.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.UserGuide;

import java.util.ArrayList;
import java.util.List;

public class ContentMiscDao {
    private ContentMiscDao(){}

    public static ContentMiscDao getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        public static ContentMiscDao INSTANCE = new ContentMiscDao();
    }

    /**
     * Reads PARENT_ID from the CONTENT_CATEGORY row whose ID equals id. It returns -1 when no such
     * category exists, and if several rows match, the last one read wins.
     */
    public int getParentId(int id) {
        String query = "SELECT PARENT_ID " +
                "FROM CONTENT_CATEGORY " +
                "WHERE ID = " + id;

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        int returnVal = -1;
        if(cursor.moveToFirst()){
            do{
                returnVal = cursor.getInt(cursor.getColumnIndex("PARENT_ID"));
            }
            while(cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }

    /**
     * Example: ids [12, 15] become the IN list "12,15". Every image row of each item is returned,
     * so one item can contribute several ItemImage objects. An empty list leaves the IN list
     * empty.
     */
    public List<ItemImage> getImagesForItems(List<Integer> ids){
        String idRefs = "";
        if(!ids.isEmpty()){
            for(Integer id : ids){
                idRefs += id + ",";
            }
            idRefs = idRefs.substring(0, idRefs.lastIndexOf(","));
        }

        String query = "SELECT * " +
                "FROM CONTENT_ITEM_IMAGE " +
                "WHERE ITEM_ID IN (" + idRefs + ")";


        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ItemImage> itemImages = new ArrayList<ItemImage>();
        if(cursor.moveToFirst()){
            do{
                itemImages.add(new ItemImage(cursor));
            }
            while(cursor.moveToNext());
        }
        cursor.close();

        return itemImages;
    }

    /**
     * Returns all USER_GUIDE rows ordered by SEQUENCE, one UserGuide per row, or an empty list
     * when the table has none.
     */
    public List<UserGuide> getUserGuides(){
        String query = "SELECT * " +
                "FROM USER_GUIDE " +
                "ORDER BY SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<UserGuide> returnVal = new ArrayList<UserGuide>();
        if(cursor.moveToFirst()){
            do{
                returnVal.add(new UserGuide(cursor));
            }
            while(cursor.moveToNext());
        }
        cursor.close();

        return returnVal;
    }
}
