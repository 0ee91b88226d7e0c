/*
 * Read-only product entry built from a single database cursor row. Price text, ad line and short
 * ad line each come from three language columns, and LocaleHelper picks one text at construction
 * time, so each object keeps the choice made when it was built. Flag fields are stored raw,
 * without that choice.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.LocaleHelper;

public class ContentItemStoreProduct {
    /**
     * Only shown in toString; no getter exposes it.
     */
    protected int id;
    protected int itemId;
    protected int pickupGroupId;
    protected String itemFlag;
    protected String itemFlagWord;
    protected String adLine;
    protected String shortAdLine;
    protected String priceText;

    /**
     * Reads the row at the cursor's current position; every column named here must be present.
     */
    public ContentItemStoreProduct(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        pickupGroupId = cursor.getInt(cursor.getColumnIndex("PICKUP_GROUP_ID"));
        // localize takes the English, Traditional and Simplified texts in that order, matching the
        // EN, ZH, SC column order passed here.
        priceText = LocaleHelper.getInstance().localize(
                cursor.getString(cursor.getColumnIndex("PRICE_TEXT_EN")),
                cursor.getString(cursor.getColumnIndex("PRICE_TEXT_ZH")),
                cursor.getString(cursor.getColumnIndex("PRICE_TEXT_SC")));
        // Stored as read, without any language choice, unlike the price and ad line texts.
        itemFlag = cursor.getString(cursor.getColumnIndex("ITEM_FLAG"));
        itemFlagWord = cursor.getString(cursor.getColumnIndex("ITEM_FLAG_WORD"));
        adLine = LocaleHelper.getInstance().localize(
                cursor.getString(cursor.getColumnIndex("AD_LINE_EN")),
                cursor.getString(cursor.getColumnIndex("AD_LINE_ZH")),
                cursor.getString(cursor.getColumnIndex("AD_LINE_SC")));
        shortAdLine = LocaleHelper.getInstance().localize(
                cursor.getString(cursor.getColumnIndex("SHORT_AD_LINE_EN")),
                cursor.getString(cursor.getColumnIndex("SHORT_AD_LINE_ZH")),
                cursor.getString(cursor.getColumnIndex("SHORT_AD_LINE_SC")));
    }

    public int getItemId() {
        return itemId;
    }

    public int getPickupGroupId() {
        return pickupGroupId;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getItemFlag() {
        return itemFlag;
    }

    public String getItemFlagWord() {
        return itemFlagWord;
    }

    public String getAdLine() {
        return adLine;
    }

    public String getShortAdLine() {
        return shortAdLine;
    }

    @Override
    public String toString() {
        return "ContentItemStoreProduct{" +
            "id=" + id +
            ", itemId=" + itemId +
            ", pickupGroupId=" + pickupGroupId +
            ", itemFlag='" + itemFlag + '\'' +
            ", itemFlagWord='" + itemFlagWord + '\'' +
            ", adLine='" + adLine + '\'' +
            ", shortAdLine='" + shortAdLine + '\'' +
            ", priceText='" + priceText + '\'' +
            '}';
    }
}
