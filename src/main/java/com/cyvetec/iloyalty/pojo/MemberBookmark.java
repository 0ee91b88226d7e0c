/*
 * Gson target for a bookmark response, whose JSON item array maps to a list of Coupon.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberBookmark extends ApiResponse {
    /**
     * Stays null when the response has no item key.
     */
    @SerializedName("item")
    private List<Coupon> memberBookmarkList;

    public List<Coupon> getMemberBookmarkList() {
        return memberBookmarkList;
    }

    public String toString() {
        return "MemberBookmark{" +
                "memberBookmarkList=" + memberBookmarkList +
                '}';
    }
}
