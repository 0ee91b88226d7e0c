/*
 * Gson-mapped payment reply with four public string fields: gateway URL, redirect URL, transaction
 * id and delivery number, and it is Serializable on top of the ApiResponse base. toString labels
 * itself "BaseAPIObject" and adds the base status and the three localized error messages.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRedirect extends ApiResponse implements Serializable {

    @SerializedName("paymentGatewayUrl")
    public String paymentGatewayUrl;

    @SerializedName("redirectUrl")
    public String redirectUrl;

    @SerializedName("paymentTxnId")
    public String paymentTxnId;

    @SerializedName("deliveryNo")
    public String deliveryNo;

    public PaymentRedirect() {
    }

    @Override
    public String toString() {
        return "BaseAPIObject{" +
                "deliveryNo=" + deliveryNo +
                "'paymentGatewayUrl=" + paymentGatewayUrl +
                "'redirectUrl=" + redirectUrl +
                "'paymentTxnId=" + paymentTxnId +
                "'status=" + getStatus() +
                ", errMsgZh='" + getErrMsgZh() + '\'' +
                ", errMsgSc='" + getErrMsgSc() + '\'' +
                ", errMsgEn='" + getErrMsgEn() + '\'' +
                '}';
    }

}
