/*
 * Wraps a reply listing the line items of one purchase record, decoded by Gson from the JSON key
 * "item" next to the inherited status fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseHistoryRecord extends ApiResponse{
    /**
     * Null when the key is absent. An empty JSON array gives an empty list instead.
     */
    @SerializedName("item")
    private List<PurchaseHistoryRecordItem> items;
    public List<PurchaseHistoryRecordItem> getItems() {
        return items;
    }
    @Override
    public String toString() {
        return "PurchaseHistoryRecord{" +
                "purchaseHistoryRecordItemList=" + items +
                '}';
    }
}
