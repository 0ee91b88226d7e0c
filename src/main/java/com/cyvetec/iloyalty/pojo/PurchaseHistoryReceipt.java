/*
 * Holds a receipt reply whose content is a single string under the JSON key "item", alongside the
 * shared response fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class PurchaseHistoryReceipt extends ApiResponse{
    /**
     * Null when the reply has no "item" key.
     */
    @SerializedName("item")
    private String item;
    public String getItem() {
        return item;
    }
    @Override
    public String toString() {
        return "PurchaseHistoryReceipt{" +
                "item='" + item + '\'' +
                '}';
    }
}
