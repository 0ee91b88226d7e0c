package com.cyvetec.iloyalty.pojo;

import java.util.Date;

/**
 * Detail page promotion date row with its redeem or participate button. Redeem dates, when both
 * are set, are shown instead of the promotion dates. couponStatusCode is the server's coupon state
 * ("10", "20", "30", "90"); pickupStoreId may be null. participation marks a promotion that is
 * joined rather than redeemed, and participated that the member has joined it.
 */
public class PromotionDateItem {
    private Date promotionStartDate;
    private Date promotionEndDate;
    private Date redeemStartDate;
    private Date redeemEndDate;
    private String promotionPeriod;
    private String couponNo;
    private String couponStatusCode;
    private String deliveryNo;
    private Integer pickupStoreId;
    private boolean participation;
    private boolean participated;

    public PromotionDateItem(Date promotionStartDate, Date promotionEndDate, Date redeemStartDate,
                             Date redeemEndDate, String promotionPeriod, String couponNo,
                             String couponStatusCode, String deliveryNo, Integer pickupStoreId,
                             boolean participation, boolean participated) {
        this.promotionStartDate = promotionStartDate;
        this.promotionEndDate = promotionEndDate;
        this.redeemStartDate = redeemStartDate;
        this.redeemEndDate = redeemEndDate;
        this.promotionPeriod = promotionPeriod;
        this.couponNo = couponNo;
        this.couponStatusCode = couponStatusCode;
        this.deliveryNo = deliveryNo;
        this.pickupStoreId = pickupStoreId;
        this.participation = participation;
        this.participated = participated;
    }

    public Date getPromotionStartDate() {
        return promotionStartDate;
    }

    public Date getPromotionEndDate() {
        return promotionEndDate;
    }

    public Date getRedeemStartDate() {
        return redeemStartDate;
    }

    public Date getRedeemEndDate() {
        return redeemEndDate;
    }

    public String getPromotionPeriod() {
        return promotionPeriod;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponStatusCode() {
        return couponStatusCode;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public Integer getPickupStoreId() {
        return pickupStoreId;
    }

    public boolean isParticipation() {
        return participation;
    }

    public boolean isParticipated() {
        return participated;
    }
}
