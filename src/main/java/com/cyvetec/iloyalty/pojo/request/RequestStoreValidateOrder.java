/*
 * Holds a store-order validation request for Gson: the member and locale fields plus a list of
 * ValidateStoreItemDetail entries, each naming one store item with its quantity, top category,
 * payment option and pickup group. Callers build the entries with the full constructor or fill
 * them after the no-argument one.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestStoreValidateOrder implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    /**
     * Each list element becomes one JSON object; toString relies on the elements' own toString to
     * print them.
     */
    @SerializedName("validateStoreItemDetails")
    public List<ValidateStoreItemDetail> validateStoreItemDetails;

    @Override
    public String toString() {
        return "RequestStoreValidateOrder{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", language='" + language + '\'' +
                ", location='" + location + '\'' +
                ", systemType='" + systemType + '\'' +
                ", validateStoreItemDetails=" + validateStoreItemDetails +
                '}';
    }

    public static class ValidateStoreItemDetail {
        @SerializedName("topCategoryId")
        public Integer topCategoryId;

        @SerializedName("paymentOptionId")
        public Integer paymentOptionId;

        @SerializedName("pickupGroupId")
        public Integer pickupGroupId;

        @SerializedName("qty")
        public Integer qty;

        @SerializedName("storeItemId")
        public Integer storeItemId;

        /**
         * Leaves every field null so Gson or a caller can fill the fields afterward.
         */
        public ValidateStoreItemDetail() {

        }

        /**
         * Arguments are positional and all Integer, so swapped values still compile; keep the
         * order topCategoryId, paymentOptionId, pickupGroupId, qty, storeItemId.
         */
        public ValidateStoreItemDetail(Integer topCategoryId, Integer paymentOptionId, Integer pickupGroupId, Integer qty, Integer storeItemId) {
            this.topCategoryId = topCategoryId;
            this.paymentOptionId = paymentOptionId;
            this.pickupGroupId = pickupGroupId;
            this.qty = qty;
            this.storeItemId = storeItemId;
        }

        @Override
        public String toString() {
            return "ValidateStoreItemDetail{" +
                    "topCategoryId=" + topCategoryId +
                    ", paymentOptionId=" + paymentOptionId +
                    ", pickupGroupId=" + pickupGroupId +
                    ", qty=" + qty +
                    ", storeItemId=" + storeItemId +
                    '}';
        }
    }
}
