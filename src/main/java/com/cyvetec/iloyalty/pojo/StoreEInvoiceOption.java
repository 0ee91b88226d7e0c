/*
 * Holds one e-invoice option record with text in three language variants (Zh, Sc, En) for its
 * title, description and two textboxes. An instance is built either from the current row of a
 * database Cursor, matched by column name, or from a Parcel. writeToParcel and the Parcel
 * constructor move the same eighteen fields in the same order, so an object can be passed between
 * Android components and rebuilt.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreEInvoiceOption implements Parcelable {
    public int id;
    public String optionType;
    public String value ;
    public String titleZh;
    public String titleSc;
    public String titleEn;
    public String defaultInd;
    public String customInd;
    public String descZh;
    public String descSc;
    public String descEn;
    public int sequence;
    public String textbox1Zh;
    public String textbox1Sc;
    public String textbox1En;
    public String textbox2Zh;
    public String textbox2Sc;
    public String textbox2En;

    /**
     * Reads only the row the cursor currently points at, so the caller must move the cursor to a
     * row first. This constructor neither moves nor closes the cursor. Each column is found by
     * name, so column order in the query does not matter. If a named column is absent,
     * getColumnIndex returns -1.
     */
    public StoreEInvoiceOption(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("ID"));
        this.optionType = cursor.getString(cursor.getColumnIndex("OPTION_TYPE"));
        this.value = cursor.getString(cursor.getColumnIndex("VALUE"));
        this.titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        this.titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        this.titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        this.defaultInd = cursor.getString(cursor.getColumnIndex("DEFAULT_IND"));
        this.customInd = cursor.getString(cursor.getColumnIndex("CUSTOM_IND"));
        this.descZh = cursor.getString(cursor.getColumnIndex("DESC_ZH"));
        this.descSc = cursor.getString(cursor.getColumnIndex("DESC_SC"));
        this.descEn = cursor.getString(cursor.getColumnIndex("DESC_EN"));
        this.sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        this.textbox1Zh = cursor.getString(cursor.getColumnIndex("TEXTBOX1_ZH"));
        this.textbox1Sc = cursor.getString(cursor.getColumnIndex("TEXTBOX1_SC"));
        this.textbox1En = cursor.getString(cursor.getColumnIndex("TEXTBOX1_EN"));
        this.textbox2Zh = cursor.getString(cursor.getColumnIndex("TEXTBOX2_ZH"));
        this.textbox2Sc = cursor.getString(cursor.getColumnIndex("TEXTBOX2_SC"));
        this.textbox2En = cursor.getString(cursor.getColumnIndex("TEXTBOX2_EN"));
    }

    /**
     * Leaves every field at its Java default: id and sequence are 0 and all strings are null.
     */
    public StoreEInvoiceOption() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. The two ints sit first and
     * twelfth, and the rest are strings. Reordering or adding a field in one method without the
     * other shifts every later read onto the wrong field.
     */
    protected StoreEInvoiceOption(Parcel in) {
        id = in.readInt();
        optionType = in.readString();
        value = in.readString();
        titleZh = in.readString();
        titleSc = in.readString();
        titleEn = in.readString();
        defaultInd = in.readString();
        customInd = in.readString();
        descZh = in.readString();
        descSc = in.readString();
        descEn = in.readString();
        sequence = in.readInt();
        textbox1Zh = in.readString();
        textbox1Sc = in.readString();
        textbox1En = in.readString();
        textbox2Zh = in.readString();
        textbox2Sc = in.readString();
        textbox2En = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild instances. createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<StoreEInvoiceOption> CREATOR = new Creator<StoreEInvoiceOption>() {
        @Override
        public StoreEInvoiceOption createFromParcel(Parcel in) {
            return new StoreEInvoiceOption(in);
        }

        @Override
        public StoreEInvoiceOption[] newArray(int size) {
            return new StoreEInvoiceOption[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no field holds a special object such as a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the two ints are not. A null string
        // prints as null inside the quotes.
        return "StoreEInvoiceOption{" +
                "id=" + id +
                ", optionType='" + optionType + '\'' +
                ", value='" + value + '\'' +
                ", titleZh='" + titleZh + '\'' +
                ", titleSc='" + titleSc + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", defaultInd='" + defaultInd + '\'' +
                ", customInd='" + customInd + '\'' +
                ", descZh='" + descZh + '\'' +
                ", descSc='" + descSc + '\'' +
                ", descEn='" + descEn + '\'' +
                ", sequence=" + sequence +
                ", textbox1Zh='" + textbox1Zh + '\'' +
                ", textbox1Sc='" + textbox1Sc + '\'' +
                ", textbox1En='" + textbox1En + '\'' +
                ", textbox2Zh='" + textbox2Zh + '\'' +
                ", textbox2Sc='" + textbox2Sc + '\'' +
                ", textbox2En='" + textbox2En + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored. The write order here defines the layout that the Parcel
        // constructor reads back.
        dest.writeInt(id);
        dest.writeString(optionType);
        dest.writeString(value);
        dest.writeString(titleZh);
        dest.writeString(titleSc);
        dest.writeString(titleEn);
        dest.writeString(defaultInd);
        dest.writeString(customInd);
        dest.writeString(descZh);
        dest.writeString(descSc);
        dest.writeString(descEn);
        dest.writeInt(sequence);
        dest.writeString(textbox1Zh);
        dest.writeString(textbox1Sc);
        dest.writeString(textbox1En);
        dest.writeString(textbox2Zh);
        dest.writeString(textbox2Sc);
        dest.writeString(textbox2En);
    }
}
