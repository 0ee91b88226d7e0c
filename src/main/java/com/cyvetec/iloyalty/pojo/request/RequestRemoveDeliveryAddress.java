/*
 * Holds the fields of a remove-delivery-address request for Gson: the shared member and locale
 * fields plus a list of address ids, so one request can name several addresses.
 */
package com.cyvetec.iloyalty.pojo.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestRemoveDeliveryAddress implements Serializable {

    @SerializedName("cyvetecMemberId")
    public String cyvetecMemberId;

    @SerializedName("language")
    public String language;

    @SerializedName("systemType")
    public String systemType;

    @SerializedName("location")
    public String location;

    /**
     * Gson by default leaves a null list out of the JSON, while an empty list is written as [].
     */
    @SerializedName("addressIds")
    public List<Integer> addressIds;

    @Override
    public String toString() {
        return "RequestRemoveDeliveryAddress{" +
                "cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", language='" + language + '\'' +
                ", systemType='" + systemType + '\'' +
                ", location='" + location + '\'' +
                ", addressId='" + addressIds + '\'' +
                '}';
    }
}
