/*
 * Gson target for a personalized home response, mapping its item array to MemberPersonHomeItem
 * objects in the order received.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberPersonHome extends ApiResponse {
    @SerializedName("item")
    private List<MemberPersonHomeItem> memberPersonHomeItemList;

    public List<MemberPersonHomeItem> getMemberPersonHomeItemList() {
        return memberPersonHomeItemList;
    }

    public String toString() {
        return "MemberPersonHome{" +
            "memberPersonHomeItemList=" + memberPersonHomeItemList +
            '}';
    }
}
