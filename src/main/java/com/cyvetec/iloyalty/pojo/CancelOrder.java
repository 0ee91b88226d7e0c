/*
 * Reply to cancelling an order, filled by Gson from JSON and also passed between Android
 * components as a Parcel. The parcel constructor and writeToParcel keep the same order: the
 * ApiResponse part first, then pageRedirect, errorMsg and errorCode. Only pageRedirect has a
 * getter; errorMsg and errorCode show up only in toString and the parcel.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelOrder extends ApiResponse {

    @SerializedName("pageRedirect")
    private String pageRedirect;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("errorCode")
    private int errorCode;

    public CancelOrder() {
    }

    protected CancelOrder(Parcel parcel) {
        super(parcel);
        pageRedirect = parcel.readString();
        errorMsg = parcel.readString();
        errorCode = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pageRedirect);
        dest.writeString(errorMsg);
        dest.writeInt(errorCode);
    }


    /**
     * Typed over ApiResponse, but it always builds CancelOrder instances and CancelOrder arrays.
     */
    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel parcel) {
            return new CancelOrder(parcel);
        }

        @Override
        public ApiResponse[] newArray(int i) {
            return new CancelOrder[i];
        }
    };

    public String getPageRedirect() {
        return pageRedirect;
    }

    @Override
    public String toString() {
        return "CancelOrder{" +
                "pageRedirect='" + pageRedirect + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
