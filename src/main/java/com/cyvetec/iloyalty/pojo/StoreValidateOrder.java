/*
 * Gson-mapped result of validating an order, holding a checkout id, a total amount, a total in GP,
 * an e-invoice indicator and a list of checkout items. Unlike the reply types built on
 * ApiResponse, it declares its own status and three localized error messages, which are private
 * with getters, while the order fields are public. Both it and CheckoutItem implement
 * Serializable.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreValidateOrder implements Serializable{

    @SerializedName("status")
    private int status;
    @SerializedName("errMsgZh")
    private String errMsgZh;
    @SerializedName("errMsgSc")
    private String errMsgSc;
    @SerializedName("errMsgEn")
    private String errMsgEn;
    @SerializedName("checkoutId")
    public int checkoutId;
    /**
     * Boxed Doubles, so totalAmount and totalGp stay null when the reply omits them, while
     * checkoutId falls back to 0.
     */
    @SerializedName("totalAmount")
    public Double totalAmount;
    @SerializedName("einvoiceInd")
    public String einvoiceInd;
    @SerializedName("totalGp")
    public Double totalGp;
    @SerializedName("items")
    public List<CheckoutItem> items;

    public StoreValidateOrder() {
    }

    public int getStatus() {
        return status;
    }

    public String getErrMsgZh() {
        return errMsgZh;
    }

    public String getErrMsgSc() {
        return errMsgSc;
    }

    public String getErrMsgEn() {
        return errMsgEn;
    }

    /**
     * A non-static inner class, so each item instance is tied to an enclosing StoreValidateOrder.
     */
    public class CheckoutItem implements Serializable {

        @SerializedName("errorItem")
        public String errorItem;

        @SerializedName("topCategoryId")
        public int topCategoryId;

        @SerializedName("pickupGroupId")
        public int pickupGroupId;

        @SerializedName("priceText")
        public String priceText;

        @SerializedName("invoiceText")
        public String invoiceText;

        @Override
        public String toString() {
            return "Item{" +
                    "errorItem='" + errorItem + '\'' +
                    ", topCategoryId=" + topCategoryId +
                    ", pickupGroupId=" + pickupGroupId +
                    ", priceText='" + priceText + '\'' +
                    ", invoiceText='" + invoiceText + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // itemList is printed through each CheckoutItem's toString, which labels entries
        // "Item{...}".
        return "StoreValidateOrder{" +
                "status=" + status +
                ", errMsgZh='" + errMsgZh + '\'' +
                ", errMsgSc='" + errMsgSc + '\'' +
                ", errMsgEn='" + errMsgEn + '\'' +
                ", checkoutId=" + checkoutId +
                ", totalAmount=" + totalAmount +
                ", einvoiceInd='" + einvoiceInd + '\'' +
                ", totalGp=" + totalGp +
                ", itemList=" + items +
                '}';
    }

}
