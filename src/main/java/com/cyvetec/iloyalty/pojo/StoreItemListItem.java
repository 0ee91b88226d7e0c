/*
 * Holds one store item entry: an error code and message, an item id, a default sequence, three
 * alternative sorting sequences, a status text, a status code and a remaining quantity. Gson fills
 * every field.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class StoreItemListItem {
    /**
     * errorCode, itemId and the four sequence fields are plain ints, so each one is 0 when its key
     * is missing. A missing value cannot be told apart from a real 0.
     */
    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;

    @SerializedName("itemId")
    public int itemId;

    @SerializedName("itemDefaultSequence")
    public int itemDefaultSequence;

    @SerializedName("itemSortingSequence1")
    public int itemSortingSequence1;

    @SerializedName("itemSortingSequence2")
    public int itemSortingSequence2;

    @SerializedName("itemSortingSequence3")
    public int itemSortingSequence3;

    @SerializedName("itemStatus")
    public String itemStatus;

    @SerializedName("itemStatusCode")
    public String itemStatusCode;

    /**
     * A boxed Integer, unlike the other numbers, so a missing quantity stays null instead of
     * becoming 0. Callers unboxing it must check for null first.
     */
    @SerializedName("remainingQty")
    public Integer remainingQty;

    @Override
    public String toString() {
        return "StoreItemListItem{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", itemId=" + itemId +
                ", itemDefaultSequence=" + itemDefaultSequence +
                ", itemSortingSequence1=" + itemSortingSequence1 +
                ", itemSortingSequence2=" + itemSortingSequence2 +
                ", itemSortingSequence3=" + itemSortingSequence3 +
                ", itemStatus='" + itemStatus + '\'' +
                ", itemStatusCode='" + itemStatusCode + '\'' +
                ", remainingQty=" + remainingQty +
                '}';
    }
}
