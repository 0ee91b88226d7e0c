/*
 * Supplies content sections from the server database and decides which ones the app shows.
 * getVisibleSections loads CONTENT_SECTION in SEQUENCE order and applies the per-version overrides
 * from getVersionPublishMap first. For sections without an override on a standard server, it falls
 * back to the section's own publish status and window. The result is cached in the sections field
 * for the life of the singleton; hasStoreSection reads through that cache, while findByContentType
 * and getSectionGroups query the database on every call.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.ContentSectionVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentSectionDao {
    /**
     * Filled by the first getVisibleSections call. While it is non-null it is returned as is, so
     * later database changes are not reflected by getVisibleSections or hasStoreSection.
     */
    private List<ContentSection> sections = null;

    private static class SingletonHolder {
        public static ContentSectionDao INSTANCE = new ContentSectionDao();
    }

    public static ContentSectionDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ContentSectionDao() {
    }

    /**
     * Binds contentType as a query argument and returns the last matching section, or null;
     * String.valueOf turns a null argument into the text "null".
     */
    public ContentSection findByContentType(String contentType) {
        String query = "SELECT *" +
                "FROM CONTENT_SECTION " +
                "WHERE CONTENT_TYPE =?";
        ContentSection section = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(contentType)});
        if(cursor.moveToFirst()){
            do {
                section = new ContentSection(cursor);
            }
            while(cursor.moveToNext());
        }
        cursor.close();

        return section;
    }

    public List<ContentSection> getVisibleSections() {
        // Every call after the first hands back this same mutable list object.
        if(this.sections != null) return this.sections;

        String query = "SELECT * " +
                "FROM CONTENT_SECTION " +
                "ORDER BY SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        // Publish states listed for this app version take precedence over the section's own state
        Map<Integer, Boolean> versionPublishMap = getVersionPublishMap();
        List<ContentSection> returnVal = new ArrayList<ContentSection>();
        if(cursor.moveToFirst()) {
            do {
                ContentSection cs = new ContentSection(cursor);
                // A section listed in the version map is kept or dropped by that entry alone: true
                // keeps an unpublished section, and false hides a published one.
                if(versionPublishMap.containsKey(cs.getId())) {
                    if(!versionPublishMap.get(cs.getId())) continue;
                } else {
                    boolean store = cs.getContentType().equals(ContentSection.ContentType.HARDCODE_STORE);
                    Date currentDate = new Date();
                    // Without a version entry, a standard server keeps the section only if its
                    // status is "publish" and isPublishedAt accepts the current time; on any other
                    // server every such section is kept.
                    if(EnvironmentConfig.isStandardServer() &&
                        !("publish".equals(cs.getPublishStatus()) && cs.isPublishedAt(currentDate))) continue;
                }

                returnVal.add(cs);
            } while(cursor.moveToNext());
        }
        cursor.close();

        sections = returnVal;
        return sections;
    }

    /**
     * Builds a map from section id to a visibility override for the running Android app version.
     * The sqlite_master check returns an empty map when CONTENT_SECTION_VERSION is absent, which
     * avoids a query error on a missing table. Only "publish" (true) and "unpublish" (false) are
     * recorded; other statuses leave the section to the default rules, and a later row for the
     * same section replaces an earlier one.
     */
    protected Map<Integer, Boolean> getVersionPublishMap() {
        String version = AndroidApplication.instance.getAppVersion();
        String query_table = "SELECT name FROM sqlite_master " +
                             "WHERE type='table' AND name='CONTENT_SECTION_VERSION'";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query_table, null);
        boolean has = cursor.getCount() > 0;
        cursor.close();

        Map<Integer, Boolean> returnVal = new HashMap<Integer, Boolean>();
        if(has) {
            String query_version = String.format("SELECT * FROM CONTENT_SECTION_VERSION " +
                    "WHERE DEVICE_TYPE = 'ANDROID' " +
                    "AND VERSION = '%s'", version);

            db = DatabaseManager.getInstance().getServerDb();
            cursor = db.rawQuery(query_version, null);
            // A freshly returned cursor sits before the first row, so moveToNext alone visits
            // every row.
            while(cursor.moveToNext()) {
                ContentSectionVersion csv = new ContentSectionVersion(cursor);
                String status = csv.getPublishStatus();
                if("publish".equals(status)) returnVal.put(csv.getSectionId(), true);
                else if("unpublish".equals(status)) returnVal.put(csv.getSectionId(), false);
            }
            cursor.close();
        }

        return returnVal;
    }
    /**
     * Goes through getVisibleSections, so calling this first also fills the section cache.
     */
    public boolean hasStoreSection(){
        for(ContentSection section : getVisibleSections()){
            if(section.getContentType().equals(ContentSection.ContentType.HARDCODE_STORE)) return true;
        }
        return false;
    }

    /**
     * Builds the groups directly from the ID, TITLE_ZH, TITLE_SC, TITLE_EN and SEQUENCE columns,
     * in whatever order the table returns them since there is no ORDER BY; the last constructor
     * argument is always false here.
     */
    public List<ContentSectionGroup> getSectionGroups(){
        String query = "SELECT * " +
                "FROM CONTENT_SECTION_GROUP";


        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor cursor = db.rawQuery(query, null);
        List<ContentSectionGroup> returnVal = new ArrayList<ContentSectionGroup>();
        if(cursor.moveToFirst()) {
            do {
                ContentSectionGroup csg = new ContentSectionGroup(cursor.getInt(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("TITLE_ZH")),
                        cursor.getString(cursor.getColumnIndex("TITLE_SC")),
                        cursor.getString(cursor.getColumnIndex("TITLE_EN")),
                        cursor.getInt(cursor.getColumnIndex("SEQUENCE")), false);
                returnVal.add(csg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return returnVal;
    }
}
