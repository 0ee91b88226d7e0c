/*
 * Holds the fields of an edit-delivery-address request for Gson, with the same member, locale and
 * address fields as the add request, without deliveryOptionId and with an added addressId. All
 * fields start null and are set directly by the caller.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestEditDeliveryAddress implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    /**
     * Boxed Integer, so an unset id stays null and Gson by default omits it from the JSON rather
     * than sending 0.
     */
    @SerializedName("addressId")
    public Integer addressId;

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
     * Prints every field in declared order, with addressId quoted like the strings and null shown
     * as the text null.
     */
    @Override
    public String toString() {
        return "RequestEditDeliveryAddress{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", language='" + language + '\'' +
                ", systemType='" + systemType + '\'' +
                ", location='" + location + '\'' +
                ", addressId='" + addressId + '\'' +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", province='" + province + '\'' +
                ", street='" + street + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                '}';
    }
}
