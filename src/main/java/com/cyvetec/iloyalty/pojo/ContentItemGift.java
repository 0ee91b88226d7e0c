/*
 * Holds a redeemable gift: its code, the points it needs, and benefit, size, ingredient,
 * how-to-use and custom text, each in three language columns. Two cursor constructors read the
 * same gift columns. The one-argument form first lets ContentItem read the same row, while the
 * form with a boolean runs the no-argument superclass constructor instead. The points balance and
 * expiry date come from no column and are filled only through their setters. The ID column, not
 * ITEM_ID, backs the overridden getItemId and setItemId.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

import java.util.Date;

/**
 * This DAO class stores the information of a gift
 *
 */

public class ContentItemGift extends ContentItem {

    /**
     * Row ID from the ID column; this is what getItemId returns and setItemId replaces.
     */
    private int id;
    /**
     * ITEM_ID column value, kept apart from id, which the overridden item id accessors use.
     */
    private int itemId2;
    private String giftCode;
    /**
     * Points required to redeem the gift, read as a float so fractional amounts are kept.
     */
    private float pointNeed;
    private String benefitZh;
    private String benefitSc;
    private String benefitEn;
    private String sizeZh;
    private String sizeSc;
    private String sizeEn;
    private String ingredientZh;
    private String ingredientSc;
    private String ingredientEn;
    private String howToUseZh;
    private String howToUseSc;
    private String howToUseEn;
    private String customZh;
    private String customSc;
    private String customEn;
    /**
     * Stays 0 until setGiftPointsBalance is called; no constructor reads it.
     */
    private float giftPointsBalance;
    /**
     * Null until setPointsExpiryDate is called.
     */
    private Date pointsExpiryDate;


    /**
     * Leaves every field at its default; of the gift fields, only pointNeed, id, the balance and
     * the expiry date can be set afterwards.
     */
    public ContentItemGift() {

    }

    /**
     * super(cursor) runs first on the same row, so the cursor must already be positioned before
     * the gift columns are read.
     */
    public ContentItemGift(Cursor cursor) {
        super(cursor);
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId2 = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        giftCode = cursor.getString(cursor.getColumnIndex("GIFT_CODE"));
        pointNeed = cursor.getFloat(cursor.getColumnIndex("POINT_NEED"));
        benefitZh = cursor.getString(cursor.getColumnIndex("BENEFIT_ZH"));
        benefitSc = cursor.getString(cursor.getColumnIndex("BENEFIT_SC"));
        benefitEn = cursor.getString(cursor.getColumnIndex("BENEFIT_EN"));
        sizeZh = cursor.getString(cursor.getColumnIndex("SIZE_ZH"));
        sizeSc = cursor.getString(cursor.getColumnIndex("SIZE_SC"));
        sizeEn = cursor.getString(cursor.getColumnIndex("SIZE_EN"));
        ingredientZh = cursor.getString(cursor.getColumnIndex("INGREDIENT_ZH"));
        ingredientSc = cursor.getString(cursor.getColumnIndex("INGREDIENT_SC"));
        ingredientEn = cursor.getString(cursor.getColumnIndex("INGREDIENT_EN"));
        howToUseZh = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_ZH"));
        howToUseSc = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_SC"));
        howToUseEn = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_EN"));
        customZh = cursor.getString(cursor.getColumnIndex("CUSTOM_ZH"));
        customSc = cursor.getString(cursor.getColumnIndex("CUSTOM_SC"));
        customEn = cursor.getString(cursor.getColumnIndex("CUSTOM_EN"));
    }

    /**
     * Reads the same gift columns as the constructor above, but calls no cursor constructor of
     * ContentItem, so the inherited fields keep what the no-argument superclass constructor gives
     * them.
     */
    public ContentItemGift(Cursor cursor, boolean forView) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId2 = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        giftCode = cursor.getString(cursor.getColumnIndex("GIFT_CODE"));
        pointNeed = cursor.getFloat(cursor.getColumnIndex("POINT_NEED"));
        benefitZh = cursor.getString(cursor.getColumnIndex("BENEFIT_ZH"));
        benefitSc = cursor.getString(cursor.getColumnIndex("BENEFIT_SC"));
        benefitEn = cursor.getString(cursor.getColumnIndex("BENEFIT_EN"));
        sizeZh = cursor.getString(cursor.getColumnIndex("SIZE_ZH"));
        sizeSc = cursor.getString(cursor.getColumnIndex("SIZE_SC"));
        sizeEn = cursor.getString(cursor.getColumnIndex("SIZE_EN"));
        ingredientZh = cursor.getString(cursor.getColumnIndex("INGREDIENT_ZH"));
        ingredientSc = cursor.getString(cursor.getColumnIndex("INGREDIENT_SC"));
        ingredientEn = cursor.getString(cursor.getColumnIndex("INGREDIENT_EN"));
        howToUseZh = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_ZH"));
        howToUseSc = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_SC"));
        howToUseEn = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_EN"));
        customZh = cursor.getString(cursor.getColumnIndex("CUSTOM_ZH"));
        customSc = cursor.getString(cursor.getColumnIndex("CUSTOM_SC"));
        customEn = cursor.getString(cursor.getColumnIndex("CUSTOM_EN"));
    }

    public int getItemId2() {
        return itemId2;
    }

    public float getPointNeed() {
        return pointNeed;
    }

    public float getGiftPointsBalance() {
        return giftPointsBalance;
    }

    public Date getPointsExpiryDate() {
        return pointsExpiryDate;
    }

    /**
     * Returns the ID column value held in id; getItemId2 returns the ITEM_ID value instead.
     */
    @Override
    public int getItemId() {
        return id;
    }

    public void setPointNeed(float pointNeed) {
        this.pointNeed = pointNeed;
    }

    @Override
    public void setItemId(int id) {
        this.id = id;
    }

    public void setPointsExpiryDate(Date pointsExpiryDate) {
        this.pointsExpiryDate = pointsExpiryDate;
    }

    public void setGiftPointsBalance(float giftPointsBalance) {
        this.giftPointsBalance = giftPointsBalance;
    }

    @Override
    public String toString() {
        // The itemId label shows itemId2, the ITEM_ID column, not the value getItemId returns.
        return "ContentItemGift{" +
                "id=" + id +
                ", itemId=" + itemId2 +
                ", giftCode='" + giftCode + '\'' +
                ", pointNeed=" + pointNeed +
                ", benefitZH='" + benefitZh + '\'' +
                ", benefitSC='" + benefitSc + '\'' +
                ", benefitEN='" + benefitEn + '\'' +
                ", sizeZH='" + sizeZh + '\'' +
                ", sizeSC='" + sizeSc + '\'' +
                ", sizeEN='" + sizeEn + '\'' +
                ", ingredientZH='" + ingredientZh + '\'' +
                ", ingredientSC='" + ingredientSc + '\'' +
                ", ingredientEN='" + ingredientEn + '\'' +
                ", howToUseZH='" + howToUseZh + '\'' +
                ", howToUseSC='" + howToUseSc + '\'' +
                ", howToUseEN='" + howToUseEn + '\'' +
                ", customZH='" + customZh + '\'' +
                ", customSC='" + customSc + '\'' +
                ", customEN='" + customEn + '\'' +
                ", giftPointsBalance='" + giftPointsBalance + '\'' +
                ", pointsExpiryDate=" + pointsExpiryDate +
                '}';
    }
}
