package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ContentItemHome extends ContentItem {

    private ItemDisplayType displayType;

    public ContentItemHome(Cursor cursor) {
        super(cursor);

        // The display type column is optional. getColumnIndex gives -1 when the query did not
        // select it, and displayType then stays null.
        int displayTypeIndex = cursor.getColumnIndex(
                "CONTENT_ITEM_HOME_ITEM_DISPLAY_TYPE");
        if (displayTypeIndex != -1) {
            // valueOf needs the exact enum constant name. An unknown name throws; a null value
            // leaves displayType null.
            String displayTypeName = cursor.getString(displayTypeIndex);
            displayType = displayTypeName != null ? ItemDisplayType.valueOf(displayTypeName) : null;
        }
    }

    @Override
    public ItemDisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(ItemDisplayType displayType) {
        this.displayType = displayType;
    }

    @Override
    public String toString() {
        return "ContentItemHome{" +
                "contentItemHomeDisplayType=" + displayType +
                '}';
    }

    //////////////////Parcelable Part/////////////////////
    public ContentItemHome(Parcel in) {
        super(in);
        String displayTypeName = in.readString();
        this.displayType = displayTypeName != null ? ItemDisplayType.valueOf(displayTypeName) : null;
    }

    public static final Parcelable.Creator<ContentItemHome> CREATOR = new Parcelable.Creator<ContentItemHome>() {
        @Override
        public ContentItemHome createFromParcel(Parcel parcel) {
            return new ContentItemHome(parcel);
        }

        @Override
        public ContentItemHome[] newArray(int i) {
            return new ContentItemHome[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // displayType may be null and is then written as a null string. It is written after the
        // parent's fields, which is the order the Parcel constructor reads them back.
        dest.writeString(this.displayType != null ? this.displayType.toString() : null);
    }
}
