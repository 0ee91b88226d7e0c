/*
 * Holds one pickup group row: an id, titles in Zh, Sc and En, and a delivery indicator string. The
 * cursor constructor copies these by column name, and the no-arg one leaves them at 0 or null.
 * Only deliveryInd has a getter; the rest are visible only through toString.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

/**
 * Store Pickup Group Object
 *
 */
public class StorePickupGroup {

    private int id;

    private String titleZh;

    private String titleSc;

    private String titleEn;

    private String deliveryInd;

    public StorePickupGroup() {

    }

    /**
     * The cursor must be positioned on a row holding ID, TITLE_ZH, TITLE_SC, TITLE_EN and
     * DELIVERY_IND.
     */
    public StorePickupGroup(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        deliveryInd = cursor.getString(cursor.getColumnIndex("DELIVERY_IND"));
    }

    public String getDeliveryInd() {
        return deliveryInd;
    }


    @Override
    public String toString() {
        return "StorePickupGroup[id:" + id + ", titleZh:" + titleZh + ", titleSc:" + titleSc + ", titleEn:" + titleEn + ", deliveryInd:" + deliveryInd + "]";
    }
}
