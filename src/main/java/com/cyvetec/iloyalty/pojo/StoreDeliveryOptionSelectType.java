/*
 * Describes one delivery-option select type: its own id, the option it belongs to, a type code and
 * titles in three languages. It can be built from a cursor row, written to a Parcel, or rebuilt by
 * CREATOR. CREATOR reads the fields back in the order writeToParcel writes them.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreDeliveryOptionSelectType implements Parcelable {

    /**
     * id and optionId are plain ints. They are 0 on an object built with the no-arg constructor
     * until set.
     */
    public int id;
    public int optionId;
    public String selectType;
    public String titleZh;
    public String titleSc;
    public String titleEn;

    public StoreDeliveryOptionSelectType(){

    }

    /**
     * Reads the current cursor row. The caller must have moved the cursor to a valid row.
     * getColumnIndex returns -1 for a name that is not in the result set, so the query must select
     * ID, OPTION_ID, SELECT_TYPE and the three TITLE columns.
     */
    public StoreDeliveryOptionSelectType(Cursor cursor){
        this.id = cursor.getInt(cursor.getColumnIndex("ID"));
        this.optionId = cursor.getInt(cursor.getColumnIndex("OPTION_ID"));
        this.selectType = cursor.getString(cursor.getColumnIndex("SELECT_TYPE"));
        this.titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        this.titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        this.titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "StoreDeliveryOptionSelectType{" +
                "id=" + id +
                ", optionId=" + optionId +
                ", selectType='" + selectType + '\'' +
                ", titleZh='" + titleZh + '\'' +
                ", titleSc='" + titleSc + '\'' +
                ", titleEn='" + titleEn + '\'' +
                '}';
    }

    /**
     * Writes two ints and then four strings. CREATOR reads them back in exactly this order, so any
     * new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(optionId);
        dest.writeString(selectType);
        dest.writeString(titleZh);
        dest.writeString(titleSc);
        dest.writeString(titleEn);
    }

    /**
     * Builds through the no-arg constructor and assigns each public field directly, instead of
     * using a Parcel constructor as the sibling classes do. Its read order must still mirror
     * writeToParcel.
     */
    public static final Parcelable.Creator<StoreDeliveryOptionSelectType> CREATOR = new Parcelable.Creator<StoreDeliveryOptionSelectType>() {
        @Override
        public StoreDeliveryOptionSelectType createFromParcel(Parcel in) {
            StoreDeliveryOptionSelectType item = new StoreDeliveryOptionSelectType();
            item.id = in.readInt();
            item.optionId = in.readInt();
            item.selectType = in.readString();
            item.titleZh = in.readString();
            item.titleSc = in.readString();
            item.titleEn = in.readString();
            return item;
        }

        @Override
        public StoreDeliveryOptionSelectType[] newArray(int size) {
            return new StoreDeliveryOptionSelectType[size];
        }
    };
}
