/*
 * Holds a reply with a list of order detail entries under the JSON key "items", next to the
 * inherited status and three error messages.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreOrderDetailsList extends ApiResponse {

    @SerializedName("items")
    private List<StoreOrderDetailsListItem> items;

    /**
     * Returns the list field itself. It is null when the key is absent.
     */
    public List<StoreOrderDetailsListItem> getItems(){return items;}

    @Override
    public String toString() {
        // The list is labelled StoreOrderHistoryListItem in the output even though its entries are
        // StoreOrderDetailsListItem.
        return "StoreOrderDetailsList[" +
                "status=" + getStatus() +
                ", errMsgZh='" + getErrMsgZh() +
                ", errMsgSc='" + getErrMsgSc() +
                ", errMsgEn='" + getErrMsgEn() +
                ", StoreOrderHistoryListItem=" + items + "]";
    }

}
