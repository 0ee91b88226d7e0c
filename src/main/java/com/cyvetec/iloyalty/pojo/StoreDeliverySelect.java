/*
 * Represents one selectable delivery choice. Each choice has an id, a type code, a value, a parent
 * id, titles and display remarks in three languages, a sequence and a default flag. It is built
 * from a database cursor row, and it travels between Android components as a Parcel through
 * writeToParcel and the private Parcel constructor, which CREATOR calls. Those two must keep the
 * same field order.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreDeliverySelect implements Parcelable {

    /**
     * id and sequence are the only ints. Every other field is a string, parentId included, so
     * comparing parentId with another row's id needs a conversion.
     */
    public int id;
    public String selectType;
    public String value;
    public String parentId;
    public String titleZh;
    public String titleSc;
    public String titleEn;
    public String displayRemarksZh;
    public String displayRemarksSc;
    public String displayRemarksEn;
    /**
     * Holds the SEQUENCE column as is. Nothing in this class sorts by it.
     */
    public int sequence;
    public String defaultInd;

    public StoreDeliverySelect() {

    }

    /**
     * Copies the current row into the fields. The cursor must already be positioned on a row, and
     * the query must select every named column. getColumnIndex returns -1 for an absent name, so
     * the lookup for that column fails. The column names are upper-case with underscores, while
     * the field names are camelCase.
     */
    public StoreDeliverySelect(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("ID"));
        this.selectType = cursor.getString(cursor.getColumnIndex("SELECT_TYPE"));
        this.value = cursor.getString(cursor.getColumnIndex("VALUE"));
        this.parentId = cursor.getString(cursor.getColumnIndex("PARENT_ID"));
        this.titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        this.titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        this.titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        this.displayRemarksZh = cursor.getString(cursor.getColumnIndex("DISPLAY_REMARKS_ZH"));
        this.displayRemarksSc = cursor.getString(cursor.getColumnIndex("DISPLAY_REMARKS_SC"));
        this.displayRemarksEn = cursor.getString(cursor.getColumnIndex("DISPLAY_REMARKS_EN"));
        this.sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        this.defaultInd = cursor.getString(cursor.getColumnIndex("DEFAULT_IND"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Labels the three remark fields displayRemark, without the s, in the output.
     */
    @Override
    public String toString() {
        return "StoreDeliverySelect{" +
                "id=" + id +
                ", selectType='" + selectType + '\'' +
                ", value='" + value + '\'' +
                ", parentId='" + parentId + '\'' +
                ", titleZh='" + titleZh + '\'' +
                ", titleSc='" + titleSc + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", displayRemarkZh='" + displayRemarksZh + '\'' +
                ", displayRemarkSc='" + displayRemarksSc + '\'' +
                ", displayRemarkEn='" + displayRemarksEn + '\'' +
                ", sequence=" + sequence +
                ", defaultInd='" + defaultInd + '\'' +
                '}';
    }

    /**
     * Order written: id, selectType, value, parentId, three titles, three remarks, sequence,
     * defaultInd. The private Parcel constructor reads them back in the same order. Inserting a
     * field on only one side makes every later read pick up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(selectType);
        dest.writeString(value);
        dest.writeString(parentId);
        dest.writeString(titleZh);
        dest.writeString(titleSc);
        dest.writeString(titleEn);
        dest.writeString(displayRemarksZh);
        dest.writeString(displayRemarksSc);
        dest.writeString(displayRemarksEn);
        dest.writeInt(sequence);
        dest.writeString(defaultInd);
    }

    /**
     * Private, so other code rebuilds instances from a Parcel only through CREATOR.
     */
    private StoreDeliverySelect(Parcel in) {
        this.id = in.readInt();
        this.selectType = in.readString();
        this.value = in.readString();
        this.parentId = in.readString();
        this.titleZh = in.readString();
        this.titleSc = in.readString();
        this.titleEn = in.readString();
        this.displayRemarksZh = in.readString();
        this.displayRemarksSc = in.readString();
        this.displayRemarksEn = in.readString();
        this.sequence = in.readInt();
        this.defaultInd = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a choice and newArray to allocate a typed array of
     * the requested length.
     */
    public static final Parcelable.Creator<StoreDeliverySelect> CREATOR = new Parcelable.Creator<StoreDeliverySelect>() {
        @Override
        public StoreDeliverySelect createFromParcel(Parcel source) {
            return new StoreDeliverySelect(source);
        }

        @Override
        public StoreDeliverySelect[] newArray(int size) {
            return new StoreDeliverySelect[size];
        }
    };

}
