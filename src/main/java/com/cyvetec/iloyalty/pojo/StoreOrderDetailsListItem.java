/*
 * Describes the details of one store order. It holds an error code and message, the delivery
 * number, status text and status code, the location, info and invoice lines, an e-receipt
 * indicator, and electronic invoice data: heading, name, content, a link, a text line and create
 * and change indicators. Gson fills all of it from a reply, and every field is public.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class StoreOrderDetailsListItem {
    @SerializedName("errorMessage")
    public String errorMessage;

    /**
     * deliveryStatusCode is listed separately from the human-readable deliveryStatus text. Both
     * are kept as strings.
     */
    @SerializedName("deliveryStatusCode")
    public String deliveryStatusCode;

    @SerializedName("infoLine")
    public String infoLine;

    @SerializedName("deliveryLocation")
    public String deliveryLocation;

    @SerializedName("invoiceText")
    public String invoiceText;

    @SerializedName("deliveryNo")
    public String deliveryNo;

    /**
     * The only numeric field. It defaults to 0 when the key is missing, while every string field
     * stays null.
     */
    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("ireceiptInd")
    public String ireceiptInd;

    @SerializedName("deliveryStatus")
    public String deliveryStatus;

    @SerializedName("einvoiceHeading")
    public String einvoiceHeading;

    @SerializedName("einvoiceName")
    public String einvoiceName;

    @SerializedName("einvoiceContent")
    public String einvoiceContent;

    /**
     * createInvoiceInd and changeInvoiceInd are kept as raw strings. Nothing in this class turns
     * them into booleans.
     */
    @SerializedName("createInvoiceInd")
    public String createInvoiceInd;

    @SerializedName("changeInvoiceInd")
    public String changeInvoiceInd;

    @SerializedName("einvoiceUrl")
    public String einvoiceUrl;

    @SerializedName("einvoiceLine")
    public String einvoiceLine;


    /**
     * Prints einvoiceName and changeInvoiceInd without quotes and renames ireceiptInd to
     * iReceiptInd in the output.
     */
    @Override
    public String toString() {
        return "StoreOrderDetailsListItem{" +
                "errorMessage='" + errorMessage + '\'' +
                ", deliveryStatusCode='" + deliveryStatusCode + '\'' +
                ", infoLine='" + infoLine + '\'' +
                ", deliveryLocation='" + deliveryLocation + '\'' +
                ", invoiceText='" + invoiceText + '\'' +
                ", deliveryNo='" + deliveryNo + '\'' +
                ", errorCode=" + errorCode +
                ", iReceiptInd='" + ireceiptInd + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", einvoiceHeading='" + einvoiceHeading + '\'' +
                ", einvoiceName=" + einvoiceName +
                ", einvoiceContent='" + einvoiceContent + '\'' +
                ", createInvoiceInd='" + createInvoiceInd + '\'' +
                ", changeInvoiceInd=" + changeInvoiceInd +
                ", einvoiceUrl='" + einvoiceUrl + '\'' +
                ", einvoiceLine='" + einvoiceLine + '\'' +
                '}';
    }

}
