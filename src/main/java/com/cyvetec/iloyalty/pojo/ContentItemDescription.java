/*
 * Holds one localized description of a content item: an image, text in three language columns and
 * a sequence value. An instance is built either from the current row of a database cursor or from
 * a Parcel. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel carries no field names. The image path goes through
 * ContentUtils.resolveImageUrl only on the cursor path, so a parcelled copy carries the already
 * resolved value.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.util.ContentUtils;

/**
 * This DAO class stores one sequenced description of a content item
 *
 */

public class ContentItemDescription implements Parcelable {
    private int id;
    private int itemId;
    private String image;
    private String descriptionZh;
    private String descriptionSc;
    private String descriptionEn;
    private int sequence;

    /**
     * Columns are looked up by name in the cursor's current row, so the caller must position the
     * cursor before constructing.
     */
    public ContentItemDescription(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        image = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("IMAGE")));
        descriptionZh = cursor.getString(cursor.getColumnIndex("DESCRIPTION_ZH"));
        descriptionSc = cursor.getString(cursor.getColumnIndex("DESCRIPTION_SC"));
        descriptionEn = cursor.getString(cursor.getColumnIndex("DESCRIPTION_EN"));
        sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
    }

    protected ContentItemDescription(Parcel in) {
        id = in.readInt();
        itemId = in.readInt();
        image = in.readString();
        descriptionZh = in.readString();
        descriptionSc = in.readString();
        descriptionEn = in.readString();
        sequence = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; it hands the parcel to
     * the protected Parcel constructor.
     */
    public static final Creator<ContentItemDescription> CREATOR = new Creator<ContentItemDescription>() {
        @Override
        public ContentItemDescription createFromParcel(Parcel in) {
            return new ContentItemDescription(in);
        }

        @Override
        public ContentItemDescription[] newArray(int size) {
            return new ContentItemDescription[size];
        }
    };

    public String getImage() {
        return image;
    }

    public String getDescriptionZh() {
        return descriptionZh;
    }

    public String getDescriptionSc() {
        return descriptionSc;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public String toString() {
        return "ContentItemDescription{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", image='" + image + '\'' +
                ", descriptionZH='" + descriptionZh + '\'' +
                ", descriptionSC='" + descriptionSc + '\'' +
                ", descriptionEN='" + descriptionEn + '\'' +
                ", sequence=" + sequence +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, itemId, image, the three descriptions, then sequence; changing it
        // without changing the Parcel constructor would shift every later value.
        dest.writeInt(id);
        dest.writeInt(itemId);
        dest.writeString(image);
        dest.writeString(descriptionZh);
        dest.writeString(descriptionSc);
        dest.writeString(descriptionEn);
        dest.writeInt(sequence);
    }
}
