/*
 * Holds one entry of a personalised content order decoded by Gson. The entry places an item within
 * a section and category by sequence and carries promotion, coupon, validity-window and flag
 * strings. The four fields with setters (clickInd, couponStatus, couponStatusCode, deliveryNo) can
 * be changed after parsing. Every other field is only read through getters or printed by toString.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class PersonalizationSequence {

    /**
     * The int fields sectionId, categoryId, itemId and sequence fall back to 0 when their key is
     * missing from the JSON. A real value of 0 cannot be told apart from an absent one.
     */
    @SerializedName("sectionId")
    private int sectionId;

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("itemId")
    private int itemId;

    /**
     * Gson maps this by enum constant name. A value that matches no ContentItem.ItemDisplayType
     * constant leaves the field null, so callers must handle null.
     */
    @SerializedName("itemDisplayType")
    private ContentItem.ItemDisplayType itemDisplayType;

    /**
     * Read only by toString. No getter exposes ranking.
     */
    @SerializedName("ranking")
    private String ranking;

    @SerializedName("sequence")
    private int sequence;

    @SerializedName("newInd")
    private String newInd;

    @SerializedName("clickInd")
    private String clickInd;

    @SerializedName("pmtId")
    private String pmtId;

    @SerializedName("pmtType")
    private String pmtType;

    @SerializedName("couponNo")
    private String couponNo;

    @SerializedName("couponStatus")
    private String couponStatus;

    @SerializedName("couponStatusCode")
    private String couponStatusCode;

    /**
     * Kept as raw strings exactly as sent, with no date parsing here. Any comparison against the
     * current time has to parse them first.
     */
    @SerializedName("startDatetime")
    private String startDatetime;

    @SerializedName("endDatetime")
    private String endDatetime;

    @SerializedName("isPointGift")
    private String isPointGift;

    @SerializedName("gp")
    private String gp;

    @SerializedName("isNew")
    private String isNew;

    @SerializedName("deliveryNo")
    private String deliveryNo;

    public int getSectionId() {
        return sectionId;
    }

    /**
     * Lets caller code record a click locally on an object that was already parsed. getClickInd
     * then returns the new value.
     */
    public void setClickInd(String clickInd) {
        this.clickInd = clickInd;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * couponStatus and couponStatusCode have separate setters. Updating one leaves the other
     * unchanged, so a caller changing coupon state should set both to keep them consistent.
     */
    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponStatusCode(String couponStatusCode) {
        this.couponStatusCode = couponStatusCode;
    }

    public int getItemId() {
        return itemId;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public ContentItem.ItemDisplayType getItemDisplayType() {
        return itemDisplayType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getNewInd() {
        return newInd;
    }

    public String getClickInd() {
        return clickInd;
    }

    public String getPmtId() {
        return pmtId;
    }

    public String getPmtType() {
        return pmtType;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCouponStatusCode() {
        return couponStatusCode;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getIsPointGift() {
        return isPointGift;
    }

    public String getGp() {
        return gp;
    }

    public String getIsNew() {
        return isNew;
    }

    /**
     * Joins the promotion id and coupon number into one bracketed string through String.format.
     * For pmtId "P1" and couponNo "C9" the result is "[P1] [C9]". A null field prints as "[null]".
     */
    public String getPmtCouponSummary(){
        return String.format("[%s] [%s]", pmtId, couponNo);
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    /**
     * Labels the two date fields startDateTime and endDateTime, with a capital T, in the output
     * even though the fields are named with a lowercase t.
     */
    @Override
    public String toString() {
        return "PersonalizationSequence{" +
                "sectionId=" + sectionId +
                ", categoryId=" + categoryId +
                ", itemId=" + itemId +
                ", itemDisplayType=" + itemDisplayType +
                ", ranking='" + ranking + '\'' +
                ", sequence=" + sequence +
                ", newInd='" + newInd + '\'' +
                ", clickInd='" + clickInd + '\'' +
                ", pmtId='" + pmtId + '\'' +
                ", pmtType='" + pmtType + '\'' +
                ", couponNo='" + couponNo + '\'' +
                ", couponStatus='" + couponStatus + '\'' +
                ", couponStatusCode='" + couponStatusCode + '\'' +
                ", startDateTime='" + startDatetime + '\'' +
                ", endDateTime='" + endDatetime + '\'' +
                ", isPointGift='" + isPointGift + '\'' +
                ", gp='" + gp + '\'' +
                ", isNew='" + isNew + '\'' +
                ", deliveryNo='" + deliveryNo + '\'' +
                '}';
    }
}
