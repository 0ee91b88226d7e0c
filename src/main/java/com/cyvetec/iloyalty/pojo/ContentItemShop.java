/*
 * Shop entry that extends ContentItem and can be built from a database cursor row or from a
 * Parcel, with Gson annotations mapping JSON keys onto the same fields. Each constructor calls the
 * base constructor first, so base fields are consumed before the shop fields, and writeToParcel
 * writes in that same order. The cursor constructor fills neither distance nor selected: distance
 * comes from setDistance or from a parcel, and selected is only set through setSelected. getItemId
 * and setItemId are overridden to work on the shop id rather than on the separate item id field.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItemShop extends ContentItem implements Serializable {
    /**
     * Holds the JSON "id" key or the "ID" column, and is the value getItemId returns and setItemId
     * replaces.
     */
    @SerializedName("id")
    private int shopId;
    /**
     * Separate from shopId and exposed only through getShopItemId, so getItemId never returns this
     * value.
     */
    @SerializedName("itemId")
    private int shopItemId;
    @SerializedName("shopCode")
    private String shopCode;
    @SerializedName("shopType")
    private String shopType;
    @SerializedName("addressZH")
    private String addressZh;
    @SerializedName("addressSC")
    private String addressSc;
    @SerializedName("addressEN")
    private String addressEn;
    @SerializedName("phone")
    private String phone;
    @SerializedName("officeHourZH")
    private String officeHourZh;
    @SerializedName("officeHourSC")
    private String officeHourSc;
    @SerializedName("officeHourEN")
    private String officeHourEn;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Stays 0 after cursor construction until setDistance is called, but it is carried across a
     * parcel round trip.
     */
    @SerializedName("distance")
    private float distance;
    /**
     * UI selection flag that is neither read from the cursor nor written to or read from a parcel,
     * so a copy rebuilt from a parcel starts with it false.
     */
    @SerializedName("isSelected")
    private boolean selected;

    /**
     * Reads one row at the cursor's current position, so the caller must have moved the cursor
     * onto a row; each column name looked up here must exist in the query.
     */
    public ContentItemShop(Cursor cursor) {
        super(cursor);

        shopId = cursor.getInt(cursor.getColumnIndex("ID"));
        shopItemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        shopCode = cursor.getString(cursor.getColumnIndex("SHOP_CODE"));
        shopType = cursor.getString(cursor.getColumnIndex("SHOP_TYPE"));
        addressZh = cursor.getString(cursor.getColumnIndex("ADDRESS_ZH"));
        addressSc = cursor.getString(cursor.getColumnIndex("ADDRESS_SC"));
        addressEn = cursor.getString(cursor.getColumnIndex("ADDRESS_EN"));
        phone = cursor.getString(cursor.getColumnIndex("PHONE"));
        officeHourZh = cursor.getString(cursor.getColumnIndex("OFFICE_HOUR_ZH"));
        officeHourSc = cursor.getString(cursor.getColumnIndex("OFFICE_HOUR_SC"));
        officeHourEn = cursor.getString(cursor.getColumnIndex("OFFICE_HOUR_EN"));
        // Coordinates are read as doubles, so a null column comes back as whatever the cursor
        // yields for getDouble rather than as a missing value.
        latitude = cursor.getDouble(cursor.getColumnIndex("LATITUDE"));
        longitude = cursor.getDouble(cursor.getColumnIndex("LONGITUDE"));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super has consumed the
     * base fields; reordering either side shifts every later value.
     */
    public ContentItemShop(Parcel source) {
        super(source);

        shopId = source.readInt();
        shopItemId = source.readInt();
        shopCode = source.readString();
        shopType = source.readString();
        addressZh = source.readString();
        addressSc = source.readString();
        addressEn = source.readString();
        phone = source.readString();
        officeHourZh = source.readString();
        officeHourSc = source.readString();
        officeHourEn = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        // Read last because writeToParcel writes it last; selected has no matching write, so
        // nothing follows it here.
        distance = source.readFloat();
    }

    public int getShopItemId() {
        return shopItemId;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopType() {
        return shopType;
    }

    public String getAddressZh() {
        return addressZh;
    }

    public String getAddressSc() {
        return addressSc;
    }

    public String getAddressEn() {
        return addressEn;
    }

    public String getPhone() {
        return phone;
    }

    public String getOfficeHourZh() {
        return officeHourZh;
    }

    public String getOfficeHourSc() {
        return officeHourSc;
    }

    public String getOfficeHourEn() {
        return officeHourEn;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Overrides the base id with shopId, so callers that use getItemId receive the shop id, not
     * shopItemId.
     */
    @Override
    public int getItemId() {
        return shopId;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Writes shopId, so a value set here is what getItemId and the parcel's first shop int later
     * return.
     */
    @Override
    public void setItemId(int itemId) {
        this.shopId = itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "ContentItemShop{" +
            "id=" + shopId +
            ", itemId=" + shopItemId +
            ", shopCode='" + shopCode + '\'' +
            ", shopType='" + shopType + '\'' +
            ", addressZH='" + addressZh + '\'' +
            ", addressSC='" + addressSc + '\'' +
            ", addressEN='" + addressEn + '\'' +
            ", phone='" + phone + '\'' +
            ", officeHourZH='" + officeHourZh + '\'' +
            ", officeHourSC='" + officeHourSc + '\'' +
            ", officeHourEN='" + officeHourEn + '\'' +
            ", latitude=" + latitude +
            ", longitude=" + longitude +
            ", distance=" + distance +
            ", isSelected=" + selected +
            '}';
    }

    /**
     * Base fields go first through super, then the shop fields in the order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(shopId);
        dest.writeInt(shopItemId);
        dest.writeString(shopCode);
        dest.writeString(shopType);
        dest.writeString(addressZh);
        dest.writeString(addressSc);
        dest.writeString(addressEn);
        dest.writeString(phone);
        dest.writeString(officeHourZh);
        dest.writeString(officeHourSc);
        dest.writeString(officeHourEn);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(distance);
    }

    /**
     * Lets Android rebuild instances from a Parcel by calling the Parcel constructor.
     */
    public static final Parcelable.Creator<ContentItemShop> CREATOR = new Parcelable.Creator<ContentItemShop>() {
        @Override
        public ContentItemShop createFromParcel(Parcel in) {
            return new ContentItemShop(in);
        }

        @Override
        public ContentItemShop[] newArray(int size) {
            return new ContentItemShop[size];
        }
    };
}
