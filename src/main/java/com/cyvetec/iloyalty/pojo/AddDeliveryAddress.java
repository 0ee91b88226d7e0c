/*
 * Holds the reply to an add-delivery-address request. It has the status and three error messages
 * inherited from the shared response base, plus the id of the new address, and it can be passed
 * around through Java serialization.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDeliveryAddress extends ApiResponse implements Serializable {

    /**
     * Boxed Integer, so it stays null when the reply has no addressId key, instead of defaulting
     * to 0.
     */
    @SerializedName("addressId")
    public Integer addressId;

    @Override
    public String toString() {
        return "AddDeliveryAddress{" +
                "status=" + getStatus() +
                ", errMsgEn='" + getErrMsgEn() + '\'' +
                ", errMsgZh='" + getErrMsgZh() + '\'' +
                ", errMsgSc='" + getErrMsgSc() +
                "'addressId=" + addressId +
                '}';
    }
}
