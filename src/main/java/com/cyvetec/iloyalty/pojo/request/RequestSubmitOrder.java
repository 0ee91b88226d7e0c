/*
 * Holds an order-submission request for Gson: the member and locale fields, a checkout id, an
 * e-invoice type and custom value, and a list of SubmitOrderItemDetail entries. Each entry carries
 * the same five item fields as ValidateStoreItemDetail plus shop, address, delivery date and time,
 * contact name and phone, and pickup point.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestSubmitOrder implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    /**
     * Boxed Integer, so a missing checkout id stays null and Gson by default leaves it out instead
     * of sending 0.
     */
    @SerializedName("checkoutId")
    public Integer checkoutId;

    @SerializedName("einvoiceType")
    public String einvoiceType;

    @SerializedName("einvoiceCustom")
    public String einvoiceCustom;

    @SerializedName("storeItemDetails")
    public List<SubmitOrderItemDetail> storeItemDetails;

    @Override
    public String toString() {
        // Prints the list through each SubmitOrderItemDetail's own toString; einvoiceCustom is not
        // part of the output.
        return "RequestSubmitOrder{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", language='" + language + '\'' +
                ", systemType='" + systemType + '\'' +
                ", location='" + location + '\'' +
                ", checkoutId=" + checkoutId +
                ", einvoiceType='" + einvoiceType + '\'' +
                ", validateStoreItemDetails=" + storeItemDetails +
                '}';
    }

    /**
     * Has only the twelve-argument constructor, so code that builds entries must supply every
     * field, passing null where a value is not set.
     */
    public static class SubmitOrderItemDetail {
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

        @SerializedName("shopId")
        public Integer shopId;

        @SerializedName("addressId")
        public Integer addressId;

        @SerializedName("deliveryDate")
        public String deliveryDate;

        @SerializedName("deliveryTime")
        public String deliveryTime;

        @SerializedName("contactName")
        public String contactName;

        @SerializedName("contactPhone")
        public String contactPhone;

        @SerializedName("pickupPoint")
        public String pickupPoint;

        /**
         * Arguments are positional: the first seven are Integer and the last five are String, so
         * two values of the same type swapped in a call still compile and land under the wrong
         * JSON key. The order is topCategoryId, paymentOptionId, pickupGroupId, qty, storeItemId,
         * shopId, addressId, then deliveryDate, deliveryTime, contactName, contactPhone,
         * pickupPoint.
         */
        public SubmitOrderItemDetail(Integer topCategoryId, Integer paymentOptionId, Integer pickupGroupId, Integer qty, Integer storeItemId, Integer shopId, Integer addressId, String deliveryDate, String deliveryTime, String contactName, String contactPhone, String pickupPoint) {
            this.topCategoryId = topCategoryId;
            this.paymentOptionId = paymentOptionId;
            this.pickupGroupId = pickupGroupId;
            this.qty = qty;
            this.storeItemId = storeItemId;
            this.shopId = shopId;
            this.addressId = addressId;
            this.deliveryDate = deliveryDate;
            this.deliveryTime = deliveryTime;
            this.contactName = contactName;
            this.contactPhone = contactPhone;
            this.pickupPoint = pickupPoint;
        }

        @Override
        public String toString() {
            // Output starts with the label ValidateStoreItemDetail, so log lines from both nested
            // types begin alike; the fields after storeItemId tell them apart.
            return "ValidateStoreItemDetail{" +
                    "topCategoryId=" + topCategoryId +
                    ", paymentOptionId=" + paymentOptionId +
                    ", pickupGroupId=" + pickupGroupId +
                    ", qty=" + qty +
                    ", storeItemId=" + storeItemId +
                    ", shopId=" + shopId +
                    ", addressId=" + addressId +
                    ", deliveryDate='" + deliveryDate + '\'' +
                    ", deliveryTime='" + deliveryTime + '\'' +
                    ", contactName='" + contactName + '\'' +
                    ", contactPhone='" + contactPhone + '\'' +
                    ", pickupPoint='" + pickupPoint + '\'' +
                    '}';
        }
    }
}
