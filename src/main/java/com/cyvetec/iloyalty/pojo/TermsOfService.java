/*
 * Gson-mapped reply with an old and a new membership id on top of ApiResponse. The old id comes
 * from the key "oldMembershipid" and has no getter.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class TermsOfService extends ApiResponse {

    @SerializedName("oldMembershipid")
    private String oldMembershipId;

    @SerializedName("newMembershipId")
    private String newMembershipId;

    public String getNewMembershipId() {
        return newMembershipId;
    }

    @Override
    public String toString() {
        return "TermsOfService{" +
                "oldMembershipid='" + oldMembershipId + '\'' +
                ", newMembershipId='" + newMembershipId + '\'' +
                '}';
    }
}
