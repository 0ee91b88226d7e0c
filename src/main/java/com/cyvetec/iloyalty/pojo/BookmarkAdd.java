/*
 * Gson-mapped reply to adding a bookmark, holding the bookmark id and item id beside what
 * ApiResponse carries; both ints stay 0 when their JSON keys are absent, and toString prints only
 * these two.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class BookmarkAdd extends ApiResponse {

    @SerializedName("bookmarkId")
    private int bookmarkId;

    @SerializedName("itemId")
    private int itemId;

    public BookmarkAdd() {}

    public int getBookmarkId() {
        return bookmarkId;
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "BookmarkAdd{" +
                "bookmarkId=" + bookmarkId +
                ", itemId=" + itemId +
                '}';
    }
}
