/*
 * Describes one line item in a purchase record: an item code, English and Chinese names, a
 * quantity and a net amount, all filled by Gson. It is not tied to the shared response base.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class PurchaseHistoryRecordItem {
    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemNameEng")
    private String itemNameEng;

    @SerializedName("itemNameChi")
    private String itemNameChi;

    /**
     * Defaults to 0 when the key is missing.
     */
    @SerializedName("itemQty")
    private int itemQty;

    /**
     * A float with no getter, so it can only be seen through toString.
     */
    @SerializedName("itemNetAmt")
    private float itemNetAmt;

    public String getItemCode() {
        return itemCode;
    }

    public String getItemNameEng() {
        return itemNameEng;
    }

    public String getItemNameChi() {
        return itemNameChi;
    }

    public int getItemQty() {
        return itemQty;
    }

    /**
     * The printed label reads PurchaseHistoryRecord, not this class's name, so log lines from the
     * container and from its items start alike.
     */
    @Override
    public String toString() {
        return "PurchaseHistoryRecord{" +
                "itemCode='" + itemCode + '\'' +
                ", itemNameEng='" + itemNameEng + '\'' +
                ", itemNameChi='" + itemNameChi + '\'' +
                ", itemQty=" + itemQty +
                ", itemNetAmt=" + itemNetAmt +
                '}';
    }
}
