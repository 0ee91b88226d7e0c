/*
 * Holds one image row of a content item and passes it across components as a Parcelable. The
 * Cursor constructor resolves the stored image through ContentUtils.resolveImageUrl, and the
 * parcel carries only id, item id, image and sequence. largeImage, smallImage and selected are set
 * by callers through setters and come back unset after unparceling.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.util.ContentUtils;

public class ItemImage  implements Parcelable {
    /**
     * Taken from the row's ID column and written first to the parcel.
     */
    private int itemImageId;
    private int itemId;
    private String image;
    private int sequence;
    private String largeImage;
    private String smallImage;
    /**
     * Plain UI state; it is neither read from the cursor nor written to the parcel.
     */
    private boolean selected;

    /**
     * Reads the cursor's current row by column name; the cursor must already point at a row with
     * ID, ITEM_ID, IMAGE and SEQUENCE.
     */
    public ItemImage(Cursor c) {
        this.itemImageId = c.getInt(c.getColumnIndex("ID"));
        this.itemId =  c.getInt(c.getColumnIndex("ITEM_ID"));
        // The raw IMAGE column is passed through ContentUtils.resolveImageUrl, so the field holds
        // the resolved value, not the stored one.
        this.image = ContentUtils.resolveImageUrl(c.getString(c.getColumnIndex("IMAGE")));
        this.sequence =  c.getInt(c.getColumnIndex("SEQUENCE"));
    }

    /**
     * Reads int, int, string, int, matching writeToParcel; the image read back is the already
     * resolved value.
     */
    public ItemImage(Parcel in) {
        this.itemImageId = in.readInt();
        this.itemId = in.readInt();
        this.image = in.readString();
        this.sequence =  in.readInt();
    }

    public int getItemId() {
        return itemId;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImage() {
        return image;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "Image{" +
                "id=" + itemImageId +
                ", itemId=" + itemId +
                ", image='" + image + '\'' +
                ", sequence=" + sequence +
                '}';
    }

    /**
     * Lets the platform rebuild ItemImage objects from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ItemImage> CREATOR = new Parcelable.Creator() {

        public ItemImage createFromParcel(Parcel in) {
            return new ItemImage(in);
        }

        public ItemImage[] newArray(int size) {
            return new ItemImage[size];
        }
    };

    /**
     * Writes only the four persistent fields; adding one here needs the matching read in the
     * Parcel constructor at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(itemImageId);
        out.writeInt(itemId);
        out.writeString(image);
        out.writeInt(sequence);
    }
}
