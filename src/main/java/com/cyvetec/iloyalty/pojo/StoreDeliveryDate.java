/*
 * Represents one selectable delivery date: a display label, the underlying date value and an
 * availability flag. It is built from a database cursor row or from a Parcel, and written back to
 * a Parcel with the three strings in a fixed order.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreDeliveryDate implements Parcelable {

    /**
     * Delegates to the Parcel constructor, which reads the fields in the order writeToParcel
     * writes them.
     */
    public static final Creator<StoreDeliveryDate> CREATOR = new Creator<StoreDeliveryDate>() {
        @Override
        public StoreDeliveryDate createFromParcel(Parcel in) {
            return new StoreDeliveryDate(in);
        }

        @Override
        public StoreDeliveryDate[] newArray(int size) {
            return new StoreDeliveryDate[size];
        }
    };

    public String availableDateForDisplay;
    public String deliveryDate;

    /**
     * Both the no-arg and the Cursor constructors leave this at "Y". Only the Parcel constructor
     * replaces it, with whatever value was written.
     */
    public String available = "Y"; //Default available


    public StoreDeliveryDate(){

    }

    /**
     * Reads the current row without moving the cursor, so the caller must position it first.
     * getColumnIndex returns -1 for a missing column, so the query must include AVAILABLE_DATE and
     * VALUE.
     */
    public StoreDeliveryDate(Cursor cursor) {
        this.availableDateForDisplay = cursor.getString(cursor.getColumnIndex("AVAILABLE_DATE"));
        this.deliveryDate = cursor.getString(cursor.getColumnIndex("VALUE"));
    }

    protected StoreDeliveryDate(Parcel in) {
        availableDateForDisplay = in.readString();
        deliveryDate = in.readString();
        available = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "StoreDeliveryDate{" +
                "availableDateForDisplay='" + availableDateForDisplay + '\'' +
                ", deliveryDate='" + deliveryDate + '\'' +
                ", available='" + available + '\'' +
                '}';
    }

    /**
     * Writes the label, then the date, then the flag, in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(availableDateForDisplay);
        dest.writeString(deliveryDate);
        dest.writeString(available);
    }

}
