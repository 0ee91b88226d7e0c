/*
 * Version record for one section and device type, read from a single database cursor row. Only the
 * section id and publish status have getters; the other fields appear only in toString.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

public class ContentSectionVersion {
    private int id;
    private int sectionId;
    private String deviceType;
    private String version;
    private String publishStatus;

    /**
     * Reads the row at the cursor's current position; each named column must exist in the query.
     */
    public ContentSectionVersion(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        sectionId = cursor.getInt(cursor.getColumnIndex("SECTION_ID"));
        deviceType = cursor.getString(cursor.getColumnIndex("DEVICE_TYPE"));
        version = cursor.getString(cursor.getColumnIndex("VERSION"));
        publishStatus = cursor.getString(cursor.getColumnIndex("PUBLISH_STATUS"));
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    @Override
    public String toString() {
        return "ContentSectionVersion{" +
            "id=" + id +
            ", sectionId=" + sectionId +
            ", deviceType='" + deviceType + '\'' +
            ", version='" + version + '\'' +
            ", publishStatus='" + publishStatus + '\'' +
            '}';
    }
}
