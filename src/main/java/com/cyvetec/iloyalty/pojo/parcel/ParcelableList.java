/*
 * Carries a list of ContentItem across an Android Parcel: writeToParcel writes the whole list with
 * writeList, and CREATOR rebuilds an instance through the Parcel constructor, which reads the
 * entries back in the order they were written.
 */
package com.cyvetec.iloyalty.pojo.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.pojo.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class ParcelableList implements Parcelable{

    private List<ContentItem> items = new ArrayList<>();

    public ParcelableList(Parcel pc){
        // Fills the field's initial empty ArrayList, using ContentItem's class loader to rebuild
        // each element.
        pc.readList(items, ContentItem.class.getClassLoader());
    }

    public ParcelableList(List<ContentItem> items) {
        this.items = items;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.items);
    }


    public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {
        public ParcelableList createFromParcel(Parcel pc) {
            return new ParcelableList(pc);
        }

        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };

}
