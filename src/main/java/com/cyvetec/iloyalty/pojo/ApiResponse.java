/*
 * Parcelable carrier of a server reply's status code and its error message in three languages.
 * Gson fills it through the @SerializedName keys, or code uses the constructors. writeToParcel and
 * the Parcel constructor must keep the same field order (the int, then the Zh, Sc and En strings),
 * or unparcelled messages land in the wrong language.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server reply: a status (0 = ok) and the error message in three languages.
 * RequestManager turns a non-zero status into an ApiError holding this reply.
 */
public class ApiResponse implements Parcelable {

    @SerializedName("status")
    private int status;
    @SerializedName("errMsgZh")
    private String errMsgZh;
    @SerializedName("errMsgSc")
    private String errMsgSc;
    @SerializedName("errMsgEn")
    private String errMsgEn;

    /**
     * Required by Parcelable; Android uses it to rebuild replies passed through an Intent or
     * Bundle.
     */
    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel parcel) {
            return new ApiResponse(parcel);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    /**
     * Leaves status at 0 and the messages null until Gson or the caller fills them.
     */
    public ApiResponse() {
    }

    public ApiResponse(int status, String errMsgZh, String errMsgSc, String errMsgEn) {
        this.status = status;
        this.errMsgZh = errMsgZh;
        this.errMsgSc = errMsgSc;
        this.errMsgEn = errMsgEn;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two methods must be changed
     * together.
     */
    public ApiResponse(Parcel parcel) {
        status = parcel.readInt();
        errMsgZh = parcel.readString();
        errMsgSc = parcel.readString();
        errMsgEn = parcel.readString();
    }

    public int getStatus() {
        return status;
    }

    /**
     * getStatusCode, getCode and getResultCode are aliases that all return the same status as
     * getStatus.
     */
    public int getStatusCode() {
        return status;
    }

    public int getCode() {
        return status;
    }

    public int getResultCode() {
        return status;
    }

    public String getErrMsgZh() {
        return errMsgZh;
    }

    public String getErrMsgSc() {
        return errMsgSc;
    }

    public String getErrMsgEn() {
        return errMsgEn;
    }

    /**
     * The getMessage getters are aliases returning the same strings as the matching getErrMsg
     * getters.
     */
    public String getMessageZh() {
        return errMsgZh;
    }

    public String getMessageSc() {
        return errMsgSc;
    }

    public String getMessageEn() {
        return errMsgEn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeString(errMsgZh);
        parcel.writeString(errMsgSc);
        parcel.writeString(errMsgEn);
    }
}
