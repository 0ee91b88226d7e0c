package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One bookmark in the memberGetBookmark reply: the bookmark id (as in BookmarkAdd) and the bookmarked
 * content item id. AppState keeps them by bookmark id; ContentItemLookupDao looks their items up.
 */
public class Coupon {
    @SerializedName("bookmarkId")
    private int id;

    @SerializedName("itemId")
    private int itemId;

    public Coupon(int id, int itemId) {
        this.id = id;
        this.itemId = itemId;
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "id=" + id +
                ", itemId=" + itemId +
                '}';
    }
}
