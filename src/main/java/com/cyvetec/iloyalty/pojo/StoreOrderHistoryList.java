/*
 * Holds a reply listing past store orders under the JSON key "items", together with the inherited
 * status and three error messages.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreOrderHistoryList extends ApiResponse {

    @SerializedName("items")
    private List<StoreOrderHistoryListItem> items;

    /**
     * Returns the list field itself. It is null when the key is absent, so callers should check
     * before iterating.
     */
    public List<StoreOrderHistoryListItem> getItems(){return items;}

    /**
     * Each error message is prefixed with a quote but not closed with one, so the quotes in the
     * output are unbalanced.
     */
    @Override
    public String toString() {
        return "StoreOrderHistoryList[" +
                "status=" + getStatus() +
                ", errMsgZh='" + getErrMsgZh() +
                ", errMsgSc='" + getErrMsgSc() +
                ", errMsgEn='" + getErrMsgEn() +
                ", StoreOrderHistoryListItem=" + items + "]";
    }

}
