/*
 * Holds the fields of an add-delivery-address request; Gson maps each public field to the JSON key
 * named in its SerializedName annotation, and Serializable lets the object be stored or passed
 * whole. Every field starts null and is set directly by the caller.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestAddDeliveryAddress implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    @SerializedName("area")
    public String area;

    @SerializedName("city")
    public String city;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("province")
    public String province;

    @SerializedName("street")
    public String street;

    @SerializedName("addressLine1")
    public String addressLine1;

    @SerializedName("addressLine2")
    public String addressLine2;

    /**
     * Boxed Integer so it can stay null; by default Gson leaves null fields out of the JSON.
     */
    @SerializedName("deliveryOptionId")
    public Integer deliveryOptionId;

    /**
     * Lists every field in declared order; null fields print as the text null, and
     * deliveryOptionId is quoted like the strings.
     */
    @Override
    public String toString() {
        return "RequestAddDeliveryAddress{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", language='" + language + '\'' +
                ", systemType='" + systemType + '\'' +
                ", location='" + location + '\'' +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", province='" + province + '\'' +
                ", street='" + street + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                ", deliveryOptionId='" + deliveryOptionId + '\'' +
                '}';
    }
}
