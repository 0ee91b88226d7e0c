/*
 * Carries one user-guide page: an id, one image per language and a sequence. It is built either
 * from a database row, where ContentUtils.buildImageSet supplies the three images, or from a
 * Parcel through CREATOR, and writeToParcel writes it back. Only the images have getters.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.util.ContentUtils;

public class UserGuide implements Parcelable {

    private int guideId;

    private String imageZh;

    private String imageSc;

    private String imageEn;

    private int sequence;

    public static final Parcelable.Creator<UserGuide> CREATOR = new Parcelable.Creator<UserGuide>() {
        @Override
        public UserGuide createFromParcel(Parcel parcel) {
            return new UserGuide(parcel);
        }

        @Override
        public UserGuide[] newArray(int i) {
            return new UserGuide[i];
        }
    };

    /**
     * The cursor must be on a row with ID and SEQUENCE columns, plus whatever columns
     * buildImageSet reads.
     */
    public UserGuide(Cursor cursor) {
        guideId = cursor.getInt(cursor.getColumnIndex("ID"));
        ContentUtils.ImageUrlSet imageUrlSet = ContentUtils.buildImageSet(cursor);
        imageZh = imageUrlSet.getZh();
        imageSc = imageUrlSet.getSc();
        imageEn = imageUrlSet.getEn();
        sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
    }

    /**
     * Reads guideId, the Zh, Sc and En images, then sequence, the exact order writeToParcel
     * writes; changing one side without the other would shift every field.
     */
    public UserGuide(Parcel parcel) {
        guideId = parcel.readInt();
        imageZh = parcel.readString();
        imageSc = parcel.readString();
        imageEn = parcel.readString();
        sequence = parcel.readInt();
    }

    public String getImageZh() {
        return imageZh;
    }

    public String getImageSc() {
        return imageSc;
    }

    public String getImageEn() {
        return imageEn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        return "UserGuide{" +
                "id=" + guideId +
                ", imageZH='" + imageZh + '\'' +
                ", imageSC='" + imageSc + '\'' +
                ", imageEN='" + imageEn + '\'' +
                ", sequence=" + sequence +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(guideId);
        parcel.writeString(imageZh);
        parcel.writeString(imageSc);
        parcel.writeString(imageEn);
        parcel.writeInt(sequence);
    }
}
