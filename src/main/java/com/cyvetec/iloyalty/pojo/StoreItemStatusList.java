/*
 * Holds a reply listing item statuses under the JSON key "itemStatusList". Each entry is an inner
 * StoreItemStatus. The outer and inner classes both implement Serializable, so the whole reply can
 * be Java-serialized.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreItemStatusList extends ApiResponse implements Serializable {


    /**
     * Null when the key is absent.
     */
    @SerializedName("itemStatusList")
    public List<StoreItemStatus> itemStatusList;

    @Override
    public String toString() {
        return "StoreItemStatusList{" +
                ", items=" + itemStatusList +
                '}';
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * StoreItemStatusList.
     */
    public class StoreItemStatus implements Serializable{

        /**
         * itemId and remainQty are boxed Integers and stay null when their keys are missing. Here
         * the quantity key is remainQty, while StoreItemListItem uses remainingQty.
         */
        @SerializedName("itemId")
        public Integer itemId;

        @SerializedName("itemStatusCode")
        public String itemStatusCode;

        @SerializedName("itemStatus")
        public String itemStatus;

        @SerializedName("remainQty")
        public Integer remainQty;

        @Override
        public String toString() {
            return "StoreItemStatus{" +
                    "itemId=" + itemId +
                    ", itemStatusCode='" + itemStatusCode + '\'' +
                    ", itemStatus='" + itemStatus + '\'' +
                    ", remainQty=" + remainQty +
                    '}';
        }

    }
}
