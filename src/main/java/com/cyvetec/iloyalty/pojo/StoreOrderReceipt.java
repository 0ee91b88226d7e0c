/*
 * Holds a reply carrying the text of one store order receipt under the JSON key "iReceiptText". It
 * sits next to the inherited status fields and is Java-serializable.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreOrderReceipt extends ApiResponse implements Serializable {

    @SerializedName("iReceiptText")
    public String iReceiptText;

    /**
     * Prints only the receipt text. The inherited status fields are left out.
     */
    @Override
    public String toString() {
        return "StoreOrderReceipt{" +
                "iReceiptText='" + iReceiptText + '\'' +
                '}';
    }

}
