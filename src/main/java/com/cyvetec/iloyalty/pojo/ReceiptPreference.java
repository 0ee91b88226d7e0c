/*
 * Gson target for a member's receipt settings, with print and email choices kept as the raw
 * strings received.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class ReceiptPreference extends ApiResponse {

    @SerializedName("printReceipt")
    private String printReceipt;
    @SerializedName("emailReceipt")
    private String emailReceipt;

    public String getPrintReceipt() {
        return printReceipt;
    }

    public String getEmailReceipt() {
        return emailReceipt;
    }

}
