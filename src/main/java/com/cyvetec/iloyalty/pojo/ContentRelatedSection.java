/*
 * ContentItem that also carries the id of a related section, read from the RELATED_SECTION_ID
 * column or from a parcel after the base class has handled its own fields.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ContentRelatedSection extends ContentItem {
    private int relatedSectionId;

    public ContentRelatedSection(Cursor cursor) {
        super(cursor);

        relatedSectionId = cursor.getInt(cursor.getColumnIndex("RELATED_SECTION_ID"));
    }

    public ContentRelatedSection(Parcel source) {
        super(source);

        // Read after super so it lines up with the int writeToParcel appends after the base
        // fields.
        relatedSectionId = source.readInt();
    }

    public int getRelatedSectionId() {
        return relatedSectionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(relatedSectionId);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ContentRelatedSection> CREATOR = new Parcelable.Creator<ContentRelatedSection>() {
        @Override
        public ContentRelatedSection createFromParcel(Parcel in) {
            return new ContentRelatedSection(in);
        }

        @Override
        public ContentRelatedSection[] newArray(int size) {
            return new ContentRelatedSection[size];
        }
    };
}
