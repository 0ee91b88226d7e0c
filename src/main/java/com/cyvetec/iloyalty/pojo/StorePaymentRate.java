/*
 * Holds one payment rate row: a product code, a payment option id, a sequence, three title groups
 * each in Zh, Sc and En, a quantity range from qtyFrom to qtyTo, and unit values for GP and cash.
 * Values come in only through the cursor constructor or through subclasses, since the fields are
 * protected and have no setters. rateId, productCode and sequence have no getters and appear only
 * in toString.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

/**
 * PaymentRate POJO
 *
 */
public class StorePaymentRate {

    protected int rateId;
    protected String productCode;
    protected int paymentOptionId; //FK for payment option
    protected int sequence;
    protected String titleZh;
    protected String titleSc;
    protected String titleEn;
    /**
     * Each title group (title, stitle, dtitle) has one string per language, read from the column
     * of the same stem with the _ZH, _SC or _EN suffix.
     */
    protected String stitleZh;
    protected String stitleSc;
    protected String stitleEn;
    protected String dtitleZh;
    protected String dtitleSc;
    protected String dtitleEn;
    protected int qtyFrom;
    protected int qtyTo;
    /**
     * Unit values are read with getDouble, so fractional amounts survive, unlike the quantity
     * bounds, which are ints.
     */
    protected double unitGp;
    protected double unitCash;

    /**
     * The cursor must already sit on a row that contains every listed column name; getColumnIndex
     * returns -1 for a name the cursor lacks.
     */
    public StorePaymentRate(Cursor cursor) {
        rateId = cursor.getInt(cursor.getColumnIndex("ID"));
        productCode = cursor.getString(cursor.getColumnIndex("PRODUCT_CODE"));
        paymentOptionId = cursor.getInt(cursor.getColumnIndex("PAYMENT_OPTION_ID"));
        sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        stitleZh = cursor.getString(cursor.getColumnIndex("STITLE_ZH"));
        stitleSc = cursor.getString(cursor.getColumnIndex("STITLE_SC"));
        stitleEn = cursor.getString(cursor.getColumnIndex("STITLE_EN"));
        dtitleZh = cursor.getString(cursor.getColumnIndex("DTITLE_ZH"));
        dtitleSc = cursor.getString(cursor.getColumnIndex("DTITLE_SC"));
        dtitleEn = cursor.getString(cursor.getColumnIndex("DTITLE_EN"));
        qtyFrom = cursor.getInt(cursor.getColumnIndex("QTY_FROM"));
        qtyTo = cursor.getInt(cursor.getColumnIndex("QTY_TO"));
        unitGp = cursor.getDouble(cursor.getColumnIndex("UNIT_GP"));
        unitCash = cursor.getDouble(cursor.getColumnIndex("UNIT_CASH"));
    }

    /**
     * Leaves every int and double at 0 and every string null.
     */
    public StorePaymentRate() {
    }

    public int getPaymentOptionId() {
        return paymentOptionId;
    }

    public String getTitleZh() {
        return titleZh;
    }

    public String getTitleSc() {
        return titleSc;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getStitleZh() {
        return stitleZh;
    }

    public String getStitleSc() {
        return stitleSc;
    }

    public String getStitleEn() {
        return stitleEn;
    }

    public String getDtitleZh() {
        return dtitleZh;
    }

    public String getDtitleSc() {
        return dtitleSc;
    }

    public String getDtitleEn() {
        return dtitleEn;
    }

    public int getQtyFrom() {
        return qtyFrom;
    }

    public int getQtyTo() {
        return qtyTo;
    }

    public double getUnitGp() {
        return unitGp;
    }

    public double getUnitCash() {
        return unitCash;
    }

    @Override
    public String toString() {
        return "StorePaymentRate{" +
                "id=" + rateId +
                ", productCode='" + productCode + '\'' +
                ", paymentOption=" + paymentOptionId +
                ", sequence=" + sequence +
                ", titleZH='" + titleZh + '\'' +
                ", titleSC='" + titleSc + '\'' +
                ", titleEN='" + titleEn + '\'' +
                ", stitleZH='" + stitleZh + '\'' +
                ", stitleSC='" + stitleSc + '\'' +
                ", stitleEN='" + stitleEn + '\'' +
                ", dtitleZH='" + dtitleZh + '\'' +
                ", dtitleSC='" + dtitleSc + '\'' +
                ", dtitleEN='" + dtitleEn + '\'' +
                ", qtyFrom=" + qtyFrom +
                ", qtyTo=" + qtyTo +
                ", unitGP=" + unitGp +
                ", unitCash=" + unitCash +
                '}';
    }

}
