package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One TILL_ID row: the shop (store code and name), the till and the POS id printed in the till's
 * QR code. Found by TillIdDao from a scanned code and passed to the purchase screens in a Bundle.
 */
public class ProductInfo implements Parcelable {
    private int id;
    private String shopCode;
    private String shopName;
    private String till;
    private String posId;

    /**
     * Arguments come in the TILL_ID column order: id, store_code, store_name, store_till, pos_id.
     */
    public ProductInfo(int id, String shopCode, String shopName, String till, String posId) {
        this.id = id;
        this.shopCode = shopCode;
        this.shopName = shopName;
        this.till = till;
        this.posId = posId;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected ProductInfo(Parcel in) {
        id = in.readInt();
        shopCode = in.readString();
        shopName = in.readString();
        till = in.readString();
        posId = in.readString();
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    /**
     * The store code, the key of ContentItemShopDao.getShopByCode.
     */
    public String getShopCode() {
        return shopCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shopCode);
        dest.writeString(shopName);
        dest.writeString(till);
        dest.writeString(posId);
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "id=" + id +
                ", shopCode='" + shopCode + '\'' +
                ", shopName='" + shopName + '\'' +
                ", till='" + till + '\'' +
                ", posId='" + posId + '\'' +
                '}';
    }
}
