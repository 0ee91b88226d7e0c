/*
 * Carries a list of ContentItem objects through a Parcel. Android calls writeToParcel to write the
 * list with writeList, then CREATOR's createFromParcel calls the Parcel constructor, which reads
 * the same list back with readList.
 */
package com.cyvetec.iloyalty.pojo.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.pojo.ContentItem;

import java.util.ArrayList;
import java.util.List;

//This warper group is allow us to pass list object between activity
public class ContentItemWrapper implements Parcelable {

    private List<ContentItem> contentItems = new ArrayList<>();

    /**
     * Holds the caller's list reference; the initial empty list in the field is replaced.
     */
    public ContentItemWrapper(List<ContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    /**
     * Starts from an empty ArrayList and fills it with readList, using ContentItem's class loader
     * to rebuild each element.
     */
    public ContentItemWrapper(Parcel in) {

        contentItems = new ArrayList<>();

        in.readList(contentItems, ContentItem.class.getClassLoader());
    }

    public static final Creator<ContentItemWrapper> CREATOR = new Creator<ContentItemWrapper>() {
        @Override
        public ContentItemWrapper createFromParcel(Parcel in) {
            return new ContentItemWrapper(in);
        }

        @Override
        public ContentItemWrapper[] newArray(int size) {
            return new ContentItemWrapper[size];
        }
    };

    public List<ContentItem> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<ContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeList(contentItems);
    }
}
