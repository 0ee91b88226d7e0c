/*
 * Gson target for one entry in a member's point history: transaction dates, point amount and
 * balance, receipt and gift indicators, shop code and item and action codes. The three localized
 * shop names have no JSON key and are filled afterwards through their setters, so the object is
 * complete only once that step has run.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GPRewardItem {

    @SerializedName("actionType")
    private String actionType;

    /**
     * Gson builds Date fields using the date format configured on the Gson instance that parses
     * the response.
     */
    @SerializedName("transactionDate")
    private Date transactionDate;

    /**
     * A float, so fractional points come through; a missing key leaves it at 0.
     */
    @SerializedName("pointAmount")
    private float pointAmount;

    /**
     * Read by Gson but reachable only through toString.
     */
    @SerializedName("pointBalance")
    private float pointBalance;

    @SerializedName("receiptInd")
    private String receiptInd;


    @SerializedName("giftInd")
    private String giftInd;

    @SerializedName("shopCode")
    private String shopCode;

    /**
     * No SerializedName: Gson would bind it only from a key spelled shopNameEn, so code is
     * expected to fill the three shop names through their setters.
     */
    private String shopNameEn;

    private String shopNameZh;

    private String shopNameSc;

    @SerializedName("salesMemo")
    private String salesMemo;

    /**
     * A second timestamp separate from transactionDate; only this one has a getter.
     */
    @SerializedName("transactionDatetime")
    private Date transactionDatetime;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("actionCode")
    private String actionCode;


    public float getPointAmount() {
        return pointAmount;
    }

    public void setShopNameEn(String shopNameEn) {
        this.shopNameEn = shopNameEn;
    }

    public String getReceiptInd() {
        return receiptInd;
    }

    public void setShopNameZh(String shopNameZh) {
        this.shopNameZh = shopNameZh;
    }

    public String getGiftInd() {
        return giftInd;
    }

    public void setShopNameSc(String shopNameSc) {
        this.shopNameSc = shopNameSc;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopNameEn() {
        return shopNameEn;
    }

    public String getShopNameZh() {
        return shopNameZh;
    }

    public String getShopNameSc() {
        return shopNameSc;
    }

    public String getSalesMemo() {
        return salesMemo;
    }

    public Date getTransactionDatetime() {
        return transactionDatetime;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getActionCode() {
        return actionCode;
    }

    /**
     * Labels the shop names and transaction datetime with upper-case suffixes that differ from the
     * field names.
     */
    public String toString() {
        return "GPRewardItem{" +
                "actionType='" + actionType + '\'' +
                ", transactionDate=" + transactionDate +
                ", pointAmount=" + pointAmount +
                ", pointBalance=" + pointBalance +
                ", receiptInd='" + receiptInd + '\'' +
                ", giftInd='" + giftInd + '\'' +
                ", shopCode='" + shopCode + '\'' +
                ", shopNameEN='" + shopNameEn + '\'' +
                ", shopNameZH='" + shopNameZh + '\'' +
                ", shopNameSC='" + shopNameSc + '\'' +
                ", salesMemo='" + salesMemo + '\'' +
                ", transactionDateTime=" + transactionDatetime +
                ", itemCode='" + itemCode + '\'' +
                ", actionCode='" + actionCode + '\'' +
                '}';
    }
}
