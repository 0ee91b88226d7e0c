/*
 * Represents either a product code row or one purchase history line as a ContentItem, so both can
 * be shown through the inherited title and thumbnail fields. The cursor constructor reads the
 * code's ID, ITEM_ID, code and thumbnail. The purchase history constructor copies the code,
 * quantity and names.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

import com.cyvetec.iloyalty.util.ContentUtils;

/**
 * This DAO class stores a product code of a content item
 *
 */

public class ContentItemProductCode extends ContentItem {

    private int productCodeId;
    private int itemId4;
    private String productCode;
    private int sequence2;

    public ContentItemProductCode() {

    }

    /**
     * Only these four columns are read; the thumbnail path is resolved to a URL before being
     * stored, and sequence2 stays 0.
     */
    public ContentItemProductCode(Cursor cursor, Boolean isDetails) {
        productCodeId = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId4 = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        productCode = cursor.getString(cursor.getColumnIndex("PRODUCT_CODE"));
        thumbnail = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("THUMBNAIL")));
    }

    public ContentItemProductCode(PurchaseHistoryRecordItem phri) {
        // sequence2 holds the purchased quantity here; titleSc reuses the Chinese name because the
        // record supplies just one Chinese name.
        sequence2 = phri.getItemQty();
        productCode = phri.getItemCode();

        titleEn = phri.getItemNameEng();
        titleZh = phri.getItemNameChi();
        titleSc = phri.getItemNameChi();
    }

    public int getProductCodeId() {
        return productCodeId;
    }

    public int getItemId4() {
        return itemId4;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getSequence2() {
        return sequence2;
    }

    public void setSequence2(int sequence2) {
        this.sequence2 = sequence2;
    }

    @Override
    public String toString() {
        return "ContentItemProductCode{" +
                "productCodeId=" + productCodeId +
                ", itemId=" + itemId4 +
                ", productCode=" + productCode +
                '}';
    }
}
