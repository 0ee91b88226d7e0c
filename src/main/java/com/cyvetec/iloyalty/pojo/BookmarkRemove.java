/*
 * Gson-mapped reply to removing a bookmark, holding only the item id on top of ApiResponse; it
 * stays 0 when the key is absent.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class BookmarkRemove extends ApiResponse {

    @SerializedName("itemId")
    private int itemId;

    public BookmarkRemove() {}

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "BookmarkRemove{" +
                "itemId=" + itemId +
                '}';
    }
}
