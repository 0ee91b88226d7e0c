/*
 * Holds a promotion's settings, first read from a database row and then updated with per-customer
 * values. The cursor constructor fills the code, flags, GP value and pickup group.
 * applyPersonalization then overwrites the lucky-draw, GP, participation, point-gift, coupon,
 * delivery and promotion-date fields from a PersonalizationSequence. The order of calls matters,
 * because any of those fields set through a setter before applyPersonalization can be replaced by
 * it. The publish dates come only from their setters.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.text.TextUtils;

import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This DAO class stores the information of a promotion
 *
 */

public class ContentItemPromotion {

    private int id;
    private int itemId;
    private String promotionCode;
    private boolean isLuckyDraw;
    private String luckyDrawType;
    private boolean isPublic;
    private String gp;
    private boolean isPointGift;
    private Integer pickupGroupId;
    private Date publishStartDate;
    private Date publishEndDate;
    private String promotionType;
    private boolean isParticipate;
    private String couponSerialNumber;
    private String couponStatusCode;
    private String couponStatus;
    private Date promotionStartDate;
    private Date promotionEndDate;
    private String deliveryNo;

    public ContentItemPromotion(){

    }

    /**
     * The three flag columns are converted by ContentUtils.isYes. PICKUP_GROUP_ID is read as an
     * int and boxed, so on this path pickupGroupId is never null, even though its setter accepts
     * null.
     */
    public ContentItemPromotion(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        promotionCode = cursor.getString(cursor.getColumnIndex("PROMOTION_CODE"));
        Logger.log("isLuckyDraw11111111");
        isLuckyDraw = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("IS_LUCKY_DRAW")));
        luckyDrawType = cursor.getString(cursor.getColumnIndex("LUCKY_DRAW_TYPE"));
        isPublic = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("IS_PUBLIC")));
        gp = cursor.getString(cursor.getColumnIndex("GP"));
        isPointGift = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("IS_POINT_GIFT")));
        pickupGroupId = cursor.getInt(cursor.getColumnIndex("PICKUP_GROUP_ID"));
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Overrides the lucky draw, gift and coupon info with the values
     * returned by the customer personalization
     */
    public void applyPersonalization(PersonalizationSequence personalizationSequence) {

        Logger.log("promotionPersonalizationSequence " + personalizationSequence);

        // Redefine the isLuckyDraw attribute according to the personalization result
        if (!TextUtils.isEmpty(personalizationSequence.getPmtType())) {
            // Reached only for a non-empty type: exactly "L" gives true, and any other value, such
            // as lower-case "l", gives false. A null or empty type skips this and keeps the
            // earlier value.
            isLuckyDraw = personalizationSequence.getPmtType().equals("L");
        }

        // Unlike isLuckyDraw, promotionType and gp are replaced unconditionally, so a null type or
        // GP from the personalization clears the values held before.
        promotionType = personalizationSequence.getPmtType();
        gp = personalizationSequence.getGp();
        // Reset first so a repeated call cannot keep an earlier true. Only "Y" sets it; null,
        // empty or "N" leave it false, and isEmpty guards the equals call against null.
        isParticipate = false;
        if(!TextUtils.isEmpty(personalizationSequence.getClickInd()) && personalizationSequence.getClickInd().equals("Y")) {
            isParticipate = true;
        }
        // Also reset, which discards the IS_POINT_GIFT value read from the cursor: a
        // personalization without a point-gift value leaves false.
        isPointGift = false;
        if(!TextUtils.isEmpty(personalizationSequence.getIsPointGift()) && personalizationSequence.getIsPointGift().equals("Y")) {
            isPointGift = true;
        }
        // Coupon and delivery values are copied as given, null included.
        couponSerialNumber = personalizationSequence.getCouponNo();
        couponStatusCode = personalizationSequence.getCouponStatusCode();
        couponStatus = personalizationSequence.getCouponStatus();
        deliveryNo =personalizationSequence.getDeliveryNo();
        // An empty start time keeps the previous promotionStartDate, while a present but
        // unparsable one clears it to null; the end date below follows the same rule.
        if (!TextUtils.isEmpty(personalizationSequence.getStartDatetime())) {
            try {
                // The pattern is year-month-day with 24-hour time, parsed in the device's default
                // time zone, using a new formatter on each call.
                promotionStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(personalizationSequence.getStartDatetime());
            } catch (ParseException e) {
                promotionStartDate = null;
            }
        }
        if (!TextUtils.isEmpty(personalizationSequence.getEndDatetime())) {
            try {
                promotionEndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(personalizationSequence.getEndDatetime());
            } catch (ParseException e) {
                promotionEndDate = null;
            }
        }
    }

    public void setPickupGroupId(Integer pickupGroupId) {
        this.pickupGroupId = pickupGroupId;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setPublishStartDate(Date publishStartDate) {
        this.publishStartDate = publishStartDate;
    }


    public void setLuckyDraw(boolean luckyDraw) {
        isLuckyDraw = luckyDraw;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponStatusCode(String couponStatusCode) {
        this.couponStatusCode = couponStatusCode;
    }

    public void setPublishEndDate(Date publishEndDate) {
        this.publishEndDate = publishEndDate;
    }

    public void setParticipate(boolean b) {
        this.isParticipate = b;
    }

    public boolean isLuckyDraw() {
        return isLuckyDraw;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public void setPromotionStartDate(Date promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    public String getGp() {
        return gp;
    }

    public void setPromotionEndDate(Date promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public boolean isPointGift() {
        return isPointGift;
    }

    /**
     * Null only after setPickupGroupId(null); the cursor constructor always stores a number.
     */
    public Integer getPickupGroupId() {
        return pickupGroupId;
    }

    public Date getPublishStartDate() {
        return publishStartDate;
    }

    public Date getPublishEndDate() {
        return publishEndDate;
    }

    public boolean isParticipate() {
        return isParticipate;
    }

    public String getCouponSerialNumber() {
        return couponSerialNumber;
    }

    public Date getPromotionStartDate() {
        return promotionStartDate;
    }

    public Date getPromotionEndDate() {
        return promotionEndDate;
    }

    public String getCouponStatusCode() {
        return couponStatusCode;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    @Override
    public String toString() {
        return "ContentItemPromotion{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", promotionCode='" + promotionCode + '\'' +
                ", isLuckyDraw=" + isLuckyDraw +
                ", luckyDrawType='" + luckyDrawType + '\'' +
                ", isPublic=" + isPublic +
                ", gp='" + gp + '\'' +
                ", isPointGift=" + isPointGift +
                ", pickupGroupId=" + pickupGroupId +
                ", publishStartDate=" + publishStartDate +
                ", publishEndDate=" + publishEndDate +
                ", promotionType='" + promotionType + '\'' +
                ", isParticipate=" + isParticipate +
                ", couponSerialNumber='" + couponSerialNumber + '\'' +
                ", couponStatusCode='" + couponStatusCode + '\'' +
                ", couponStatus='" + couponStatus + '\'' +
                ", promotionStartDate=" + promotionStartDate +
                ", promotionEndDate=" + promotionEndDate +
                ", deliveryNo='" + deliveryNo + '\'' +
                '}';
    }
}
