/*
 * Represents one selectable delivery time: the stored value, the display label and a sequence
 * number. It is built from a cursor row or from a Parcel. writeToParcel and the Parcel constructor
 * both handle the string, the string and then the int in that order.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreDeliveryTime implements Parcelable {

    /**
     * Delegates to the protected Parcel constructor.
     */
    public static final Creator<StoreDeliveryTime> CREATOR = new Creator<StoreDeliveryTime>() {
        @Override
        public StoreDeliveryTime createFromParcel(Parcel in) {
            return new StoreDeliveryTime(in);
        }

        @Override
        public StoreDeliveryTime[] newArray(int size) {
            return new StoreDeliveryTime[size];
        }
    };

    public String value;
    /**
     * Filled from the AVAILABLE_TIME column, not from a column named after the field.
     */
    public String deliveryTime;
    public int sequence;

    public StoreDeliveryTime() {
    }

    /**
     * Reads the current row, so the caller positions the cursor first. The query must include
     * VALUE, AVAILABLE_TIME and SEQUENCE, because getColumnIndex returns -1 for a missing column.
     */
    public StoreDeliveryTime(Cursor cursor) {
        this.value = cursor.getString(cursor.getColumnIndex("VALUE"));
        this.deliveryTime = cursor.getString(cursor.getColumnIndex("AVAILABLE_TIME"));
        this.sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
    }

    protected StoreDeliveryTime(Parcel in) {
        value = in.readString();
        deliveryTime = in.readString();
        sequence = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "StoreDeliveryTime{" +
                "value='" + value + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", sequence=" + sequence +
                '}';
    }


    /**
     * Writes value, deliveryTime and sequence in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(deliveryTime);
        dest.writeInt(sequence);
    }

}
