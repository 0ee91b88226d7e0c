/*
 * Wraps a list of ContentCategory objects so the whole list can travel in a Parcel, for example in
 * an Intent or Bundle. writeToParcel writes the list with writeList, and the Parcel constructor,
 * reached through CREATOR, reads it back with readList in the same order.
 */
package com.cyvetec.iloyalty.pojo.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.pojo.ContentCategory;

import java.util.ArrayList;
import java.util.List;

public class ContentCategoryWrapper implements Parcelable {

    /**
     * Both constructors replace this initial empty list, so it only matters if neither is used.
     */
    private List<ContentCategory> contentCategories = new ArrayList<>();

    public ContentCategoryWrapper(List<ContentCategory> contentCategories) {
        this.contentCategories = contentCategories;
    }

    /**
     * Reads into a fresh ArrayList with ContentCategory's class loader, which Parcel needs to
     * rebuild each element written by writeToParcel.
     */
    public ContentCategoryWrapper(Parcel in) {
        contentCategories = new ArrayList<>();

        in.readList(contentCategories, ContentCategory.class.getClassLoader());

    }

    public static final Creator<ContentCategoryWrapper> CREATOR = new Creator<ContentCategoryWrapper>() {
        @Override
        public ContentCategoryWrapper createFromParcel(Parcel in) {
            return new ContentCategoryWrapper(in);
        }

        @Override
        public ContentCategoryWrapper[] newArray(int size) {
            return new ContentCategoryWrapper[size];
        }
    };

    public List<ContentCategory> getContentCategories() {
        return contentCategories;
    }

    /**
     * Stores the caller's list reference as is, the same as the first constructor.
     */
    public void setContentCategories(List<ContentCategory> contentCategories) {
        this.contentCategories = contentCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeList(contentCategories);
    }
}
