/*
 * Holds a promotion QR scan reply made of a promotion id and a content id, decoded by Gson on top
 * of the shared response fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class PromotionQRScanItem extends ApiResponse {

    /**
     * Has no getter, so other code can only see it through toString.
     */
    @SerializedName("pmtId")
    private String pmtId;

    @SerializedName("contentId")
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    /**
     * Prints only the two own fields. The inherited status and error messages are left out.
     */
    @Override
    public String toString() {
        return "PromotionQRScanItem{" +
                "pmtId='" + pmtId + '\'' +
                ", contentId='" + contentId + '\'' +
                '}';
    }
}
