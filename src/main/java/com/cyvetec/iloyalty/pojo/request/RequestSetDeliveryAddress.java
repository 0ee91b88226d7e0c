/*
 * Holds the fields of a set-delivery-address request for Gson, pairing an address id with delivery
 * date and time values and a time description, alongside the member, uuid and locale fields.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestSetDeliveryAddress implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    /**
     * Primitive int, unlike the boxed ids in the other requests: it defaults to 0 and Gson always
     * writes it, so an unset id goes out as 0.
     */
    @SerializedName("addressId")
    public int addressId;

    @SerializedName("deliveryDateValue")
    public String deliveryDateValue;

    @SerializedName("deliveryTimeValue")
    public String deliveryTimeValue;

    @SerializedName("deliveryTimeDesc")
    public String deliveryTimeDesc;

    /**
     * addressId is printed as a bare number, without quotes.
     */
    @Override
    public String toString() {
        return "RequestSetDeliveryAddress{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", language='" + language + '\'' +
                ", systemType='" + systemType + '\'' +
                ", location='" + location + '\'' +
                ", addressId=" + addressId +
                ", deliveryDateValue='" + deliveryDateValue + '\'' +
                ", deliveryTimeValue='" + deliveryTimeValue + '\'' +
                ", deliveryTimeDesc='" + deliveryTimeDesc + '\'' +
                '}';
    }
}
