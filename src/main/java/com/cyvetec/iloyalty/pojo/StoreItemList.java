/*
 * Holds a reply listing store items with their status data, decoded by Gson from the JSON key
 * "items".
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreItemList extends ApiResponse {
    /**
     * Public and null when the key is absent.
     */
    @SerializedName("items")
    public List<StoreItemListItem> items;

    @Override
    public String toString() {
        return "StoreItemList[ StoreItemListItem=" + items + "]";
    }
}
