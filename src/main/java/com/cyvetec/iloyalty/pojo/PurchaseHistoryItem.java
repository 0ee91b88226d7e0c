/*
 * Represents one purchase entry: when it happened, the sales memo, the shop code, the shop name in
 * three languages, the total, an indicator flag and an error code with its message. Gson fills it
 * from JSON. It also implements Parcelable so it can travel between Android components. The Parcel
 * constructor and writeToParcel must handle the fields in exactly the same order, and CREATOR
 * relies on that order to rebuild an item.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.util.ParcelUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PurchaseHistoryItem implements Parcelable{
    /**
     * Gson converts both purchaseDate and purchaseDatetime into Date objects, so the incoming text
     * must match a date format that the Gson instance doing the parsing accepts.
     */
    @SerializedName("purchaseDate")
    private Date purchaseDate;
    @SerializedName("purchaseDatetime")
    private Date purchaseDatetime;
    @SerializedName("salesMemo")
    private String salesMemo;
    @SerializedName("shopCode")
    private String shopCode;
    @SerializedName("shopNameZh")
    private String shopNameZh;
    @SerializedName("shopNameSc")
    private String shopNameSc;
    @SerializedName("shopNameEn")
    private String shopNameEn;
    /**
     * Kept as a float, so an amount such as 10.10 is held only approximately. It also defaults to
     * 0 when the key is missing.
     */
    @SerializedName("totalAmount")
    private float totalAmount;
    @SerializedName("ireceiptInd")
    private String ireceiptInd;
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Reads the fields in the order writeToParcel wrote them: two dates through ParcelUtil, five
     * strings, one float, then three strings. Adding a field or reordering one on only one side
     * shifts every later read onto the wrong value.
     */
    public PurchaseHistoryItem(Parcel in) {
        purchaseDate = ParcelUtil.readDate(in);
        purchaseDatetime = ParcelUtil.readDate(in);
        salesMemo = in.readString();
        shopCode = in.readString();
        shopNameZh = in.readString();
        shopNameSc = in.readString();
        shopNameEn = in.readString();
        totalAmount = in.readFloat();
        ireceiptInd = in.readString();
        errorCode = in.readString();
        errorMessage = in.readString();

    }
    public Date getPurchaseDatetime() {
        return purchaseDatetime;
    }

    /**
     * The three shop-name setters let caller code replace names after parsing. They change only
     * the name in the matching language.
     */
    public void setShopNameZh(String shopNameZh) {
        this.shopNameZh = shopNameZh;
    }

    public String getSalesMemo() {
        return salesMemo;
    }

    public void setShopNameSc(String shopNameSc) {
        this.shopNameSc = shopNameSc;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopNameEn(String shopNameEn) {
        this.shopNameEn = shopNameEn;
    }

    public String getShopNameZh() {
        return shopNameZh;
    }

    public String getShopNameSc() {
        return shopNameSc;
    }

    public String getShopNameEn() {
        return shopNameEn;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getIreceiptInd() {
        return ireceiptInd;
    }

    /**
     * Android uses this to rebuild items from a Parcel. createFromParcel delegates to the Parcel
     * constructor, and newArray supplies a typed array of the requested size.
     */
    public static final Creator<PurchaseHistoryItem> CREATOR = new Creator<PurchaseHistoryItem>() {
        @Override
        public PurchaseHistoryItem createFromParcel(Parcel in) {
            return new PurchaseHistoryItem(in);
        }

        @Override
        public PurchaseHistoryItem[] newArray(int size) {
            return new PurchaseHistoryItem[size];
        }
    };

    @Override
    public String toString() {
        return "PurchaseHistoryItem{" +
                "purchaseDate=" + purchaseDate +
                ", purchaseDateTime=" + purchaseDatetime +
                ", salesMemo='" + salesMemo + '\'' +
                ", shopCode='" + shopCode + '\'' +
                ", shopNameZH='" + shopNameZh + '\'' +
                ", shopNameSc='" + shopNameSc + '\'' +
                ", shopNameEn='" + shopNameEn + '\'' +
                ", totalAmount=" + totalAmount +
                ", ireceiptInd=" + ireceiptInd +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The dates go through
     * ParcelUtil.writeDate instead of a plain Parcel call, so both sides must use its matching
     * read and write methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeDate(dest, purchaseDate);
        ParcelUtil.writeDate(dest, purchaseDatetime);
        dest.writeString(salesMemo);
        dest.writeString(shopCode);
        dest.writeString(shopNameZh);
        dest.writeString(shopNameSc);
        dest.writeString(shopNameEn);
        dest.writeFloat(totalAmount);
        dest.writeString(ireceiptInd);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);

    }
}
