/*
 * Describes one entry on a member's personalized home: which content item, how it is shown, and
 * where it sits.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class MemberPersonHomeItem  {

    @SerializedName("itemId")
    private int itemId;

    /**
     * Gson maps the JSON text to an ItemDisplayType constant by name; an unknown value leaves the
     * field null.
     */
    @SerializedName("itemDisplayType")
    private ContentItem.ItemDisplayType itemDisplayType;

    @SerializedName("sequence")
    private int sequence;
    /**
     * Can come from JSON or be set afterwards through setDeliveryNo.
     */
    @SerializedName("deliveryNo")
    private String deliveryNo;

    public int getItemId() {
        return itemId;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public ContentItem.ItemDisplayType getItemDisplayType() {
        return itemDisplayType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    /**
     * Leaves deliveryNo out of the printed text.
     */
    public String toString() {
        return "MemberPersonHomeItem{" +
                "itemId=" + itemId +
                ", itemDisplayType=" + itemDisplayType +
                ", sequence=" + sequence +
                '}';
    }
}
