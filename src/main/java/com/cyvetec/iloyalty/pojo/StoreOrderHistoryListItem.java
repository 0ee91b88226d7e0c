/*
 * Summarises one past store order: an error code and message, the delivery number, the order date,
 * the delivery text, the delivery status text and code, and a cancel indicator. Gson fills each
 * public field from a reply.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class StoreOrderHistoryListItem {

    /**
     * Defaults to 0 when absent.
     */
    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;

    @SerializedName("deliveryNo")
    public String deliveryNo;

    /**
     * Kept as a raw string with no date parsing, so ordering entries by date needs parsing
     * elsewhere.
     */
    @SerializedName("orderDate")
    public String orderDate;

    @SerializedName("deliveryStatus")
    public String deliveryStatus;

    @SerializedName("orderDelivery")
    public String orderDelivery;

    @SerializedName("deliveryStatusCode")
    public String deliveryStatusCode;

    /**
     * cancelInd is a string flag, not a boolean. It stays null when the key is missing.
     */
    @SerializedName("cancelInd")
    public String cancelInd;

    @Override
    public String toString() {
        return "StoreOrderHistoryListItem{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", deliveryNo='" + deliveryNo + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", orderDelivery='" + orderDelivery + '\'' +
                ", deliveryStatusCode='" + deliveryStatusCode + '\'' +
                ", cancelInd='" + cancelInd + '\'' +
                '}';
    }

}
