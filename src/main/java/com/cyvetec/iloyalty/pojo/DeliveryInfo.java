/*
 * Carries a reply whose only own field is a delivery number. It sits beside the inherited status
 * fields and is Java-serializable.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryInfo extends ApiResponse implements Serializable {

    @SerializedName("deliveryNo")
    public String deliveryNo;
}
