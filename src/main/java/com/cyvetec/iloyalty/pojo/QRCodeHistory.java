/*
 * Wraps a reply listing earlier QR code entries, decoded from the JSON key "item", with the
 * inherited status fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QRCodeHistory extends ApiResponse{
    /**
     * Null when the key is absent. Callers should check for null before iterating.
     */
    @SerializedName("item")
    private List<QRCodeHistoryItem> items;

    public List<QRCodeHistoryItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "QRCodeHistory{" +
                "qrCodeHistoryItemList=" + items +
                '}';
    }
}
