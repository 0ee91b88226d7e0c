/*
 * Wraps a purchase-history reply: a list of purchase entries decoded by Gson from the JSON key
 * "item", alongside the inherited status fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseHistory extends ApiResponse{
    /**
     * The key is singular although it holds an array. The list is null when the key is absent, so
     * callers should check it before iterating.
     */
    @SerializedName("item")
    private List<PurchaseHistoryItem> items;
    public List<PurchaseHistoryItem> getItems() {
        return items;
    }
    @Override
    public String toString() {
        return "PurchaseHistory{" +
                "purchaseHistoryItemList=" + items +
                '}';
    }
}
