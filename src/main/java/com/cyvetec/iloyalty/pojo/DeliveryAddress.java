/*
 * Describes one delivery address as Gson maps it from JSON, with each field bound to the key in
 * its SerializedName. Being Serializable, the whole object, the UI-side selected flag included,
 * can be passed through Java serialization.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddress implements Serializable {
    /**
     * Boxed Integer, so it stays null when the JSON has no addressID key instead of defaulting to
     * zero.
     */
    @SerializedName("addressID")
    public Integer addressId;

    @SerializedName("defaultAddressIndicator")
    public String  defaultAddressIndicator;

    @SerializedName("name")
    public String  name;

    @SerializedName("phone")
    public String phone; //phone number

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    @SerializedName("area")
    public String area;

    @SerializedName("street")
    public String street;

    @SerializedName("addressLine1")
    public String  addressLine1;

    @SerializedName("addressLine2")
    public String  addressLine2;

    @SerializedName("selectedDeliveryDate")
    public String  selectedDeliveryDate;

    @SerializedName("selectedDeliveryTime")
    public String  selectedDeliveryTime;

    /**
     * Has no SerializedName; Gson still binds it by its field name, and otherwise it keeps false
     * until set in code.
     */
    public boolean selected;

    /**
     * Prints the id under the JSON key name addressID and every other field by its own name.
     */
    public String toString() {
        return "DeliveryAddress{" +
                "addressID=" + addressId +
                ", defaultAddressIndicator='" + defaultAddressIndicator + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", street='" + street + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                ", selectedDeliveryDate='" + selectedDeliveryDate + '\'' +
                ", selectedDeliveryTime='" + selectedDeliveryTime + '\'' +
                ", selected=" + selected +
                '}';
    }
}
