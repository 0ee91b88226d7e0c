/*
 * Builds one delivery option from a database row: id, type, redirect target and icon are copied as
 * stored, while the title is resolved once through LocaleHelper. All fields are set only in the
 * constructor and exposed through getters, so an instance is fixed once created.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.LocaleHelper;

public class DeliveryOptionCategory {
    /**
     * Taken from the row's ID column.
     */
    protected int optionId; //option ID
    protected String deliveryType;
    protected String optionTitle;
    protected String redirectUrl;
    protected String redirectMethod;
    protected String redirectParams;
    protected String deliveryIcon;

    /**
     * Reads by column name from the cursor's current row; the cursor must already be placed on a
     * row holding all nine columns used here.
     */
    public DeliveryOptionCategory(Cursor c) {
        this.optionId = c.getInt(c.getColumnIndex("ID"));
        this.deliveryType = c.getString(c.getColumnIndex("DELIVERY_TYPE"));
        // Stores only the single string LocaleHelper.localize returns from the three title
        // columns; the other two languages are not kept, so a later language change does not alter
        // this value.
        this.optionTitle = LocaleHelper.getInstance().localize(
                c.getString(c.getColumnIndex("TITLE_EN")),
                c.getString(c.getColumnIndex("TITLE_ZH")),
                c.getString(c.getColumnIndex("TITLE_SC"))
        );
        // URL, method and parameters are kept as raw column text for whatever code performs the
        // redirect.
        this.redirectUrl = c.getString(c.getColumnIndex("REDIRECT_URL"));
        this.redirectMethod = c.getString(c.getColumnIndex("REDIRECT_METHOD"));
        this.redirectParams = c.getString(c.getColumnIndex("REDIRECT_PARAMS"));
        // The icon comes from the IMAGE_URL column and, unlike ItemImage, is stored without being
        // passed through ContentUtils.
        this.deliveryIcon =  c.getString(c.getColumnIndex("IMAGE_URL"));
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectMethod() {
        return redirectMethod;
    }

    public String getRedirectParams() {
        return redirectParams;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public String getDeliveryIcon() {
        return deliveryIcon;
    }

    /**
     * Prints the already localized title, not the three source columns.
     */
    public String toString() {
        return "DeliveryOptionCategory{" +
                "optionId=" + optionId +
                ", deliveryType='" + deliveryType + '\'' +
                ", optionTitle='" + optionTitle + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", redirectMethod='" + redirectMethod + '\'' +
                ", redirectParams='" + redirectParams + '\'' +
                ", deliveryIcon='" + deliveryIcon + '\'' +
                '}';
    }
}
