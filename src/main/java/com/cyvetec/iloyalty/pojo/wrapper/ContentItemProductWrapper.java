/*
 * Lets a list of ContentItemProduct objects pass through a Parcel as one object. The list
 * constructor or setter holds the list, writeToParcel flattens it with writeList, and CREATOR
 * rebuilds a wrapper through the Parcel constructor, which reads the elements back with readList.
 */
package com.cyvetec.iloyalty.pojo.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.pojo.ContentItemProduct;

import java.util.ArrayList;
import java.util.List;

public class ContentItemProductWrapper implements Parcelable {

    private List<ContentItemProduct> contentItemProductList = new ArrayList<>();

    /**
     * Keeps the given list reference; the field's initial empty list is discarded.
     */
    public ContentItemProductWrapper(List<ContentItemProduct> categoryList) {
        this.contentItemProductList = categoryList;
    }

    /**
     * Needs ContentItemProduct's class loader so readList can rebuild elements of that type;
     * elements are read in the order writeToParcel wrote them.
     */
    public ContentItemProductWrapper(Parcel in) {

        contentItemProductList = new ArrayList<>();

        in.readList(contentItemProductList, ContentItemProduct.class.getClassLoader());
    }

    public static final Creator<ContentItemProductWrapper> CREATOR = new Creator<ContentItemProductWrapper>() {
        @Override
        public ContentItemProductWrapper createFromParcel(Parcel in) {
            return new ContentItemProductWrapper(in);
        }

        @Override
        public ContentItemProductWrapper[] newArray(int size) {
            return new ContentItemProductWrapper[size];
        }
    };

    public List<ContentItemProduct> getContentItemProductList() {
        return contentItemProductList;
    }

    /**
     * Replaces the held list with the caller's reference, as the list constructor does.
     */
    public void setContentItemProductList(List<ContentItemProduct> categoryList) {
        this.contentItemProductList = categoryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeList(contentItemProductList);
    }
}
