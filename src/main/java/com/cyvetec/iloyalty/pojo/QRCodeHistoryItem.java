/*
 * Holds one QR history entry: the code text, the related item id and the time it was created. Gson
 * fills all three.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class QRCodeHistoryItem {
    @SerializedName("qrcode")
    private String qrcode;

    /**
     * Defaults to 0 when the reply omits itemId.
     */
    @SerializedName("itemId")
    private int itemId;

    /**
     * Gson converts the incoming value to a Date, so it must match a date format the parsing Gson
     * instance accepts.
     */
    @SerializedName("createDatetime")
    private Date createDatetime;

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "QRCodeHistoryItem{" +
                "qrcode='" + qrcode + '\'' +
                ", itemId=" + itemId +
                ", createDatetime=" + createDatetime +
                '}';
    }
}
