/*
 * Gson target for a member's reward summary: profile and balance values arrive as strings, and the
 * point history arrives as a list of GPRewardItem under the item key. Only the item list has a
 * getter; the other fields are visible through toString.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GPReward extends ApiResponse {

    @SerializedName("name")
    private String name;

    @SerializedName("discount")
    private String discount;

    @SerializedName("vipGradeName")
    private String vipGradeName;

    @SerializedName("cyvetecMemberId")
    private String cyvetecMemberId;

    @SerializedName("gpBalance")
    private String gpBalance;

    @SerializedName("dpBalance")
    private String dpBalance;

    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * Gson fills this from the JSON array named item; it stays null when that key is missing.
     */
    @SerializedName("item")
    private List<GPRewardItem> gpRewardItemList;


    public List<GPRewardItem> getGpRewardItemList() {
        return gpRewardItemList;
    }

    /**
     * Prints expiryDate without quotes although it is a String like the fields around it.
     */
    public String toString() {
        return "GPReward{" +
                "name='" + name + '\'' +
                ", discount='" + discount + '\'' +
                ", vipGradeName='" + vipGradeName + '\'' +
                ", cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", gpBalance='" + gpBalance + '\'' +
                ", dpBalance='" + dpBalance + '\'' +
                ", expiryDate=" + expiryDate +
                ", gpRewardItemList=" + gpRewardItemList +
                '}';
    }
}
