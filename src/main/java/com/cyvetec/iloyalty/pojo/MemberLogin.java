/*
 * Carries a member's login profile as Gson reads it from the login response, and can also be
 * written to and rebuilt from a Parcel. The Parcel constructor and writeToParcel share one fixed
 * order of thirteen strings. Only the member id, status and memberSk have getters; the rest are
 * seen through toString.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberLogin extends ApiResponse {

    /**
     * Every profile field is a String, including monthOfBirth, so no number or date parsing
     * happens at this level.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("cyvetecMemberId")
    private String cyvetecMemberId;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("monthOfBirth")
    private String monthOfBirth;
    @SerializedName("country")
    private String country;
    @SerializedName("city")
    private String city;
    @SerializedName("skinType")
    private String skinType;
    @SerializedName("memberStatus")
    private String memberStatus;
    @SerializedName("memberSk")
    private String memberSk;

    /**
     * Kept for Gson and for building an empty instance in code.
     */
    public MemberLogin() {}

    public String getCyvetecMemberId() {
        return cyvetecMemberId;
    }

    /**
     * Reads thirteen strings in the exact order writeToParcel writes them, starting at name;
     * nothing from ApiResponse is read here.
     */
    public MemberLogin(Parcel in) {
        this.name = in.readString();
        this.cyvetecMemberId = in.readString();
        this.lastName = in.readString();
        this.firstName = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.gender =  in.readString();
        this.monthOfBirth =  in.readString();
        this.country = in.readString();
        this.city =  in.readString();
        this.skinType =  in.readString();
        this.memberStatus =  in.readString();
        this.memberSk = in.readString();
    }

    /**
     * Lets the platform rebuild MemberLogin objects from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<MemberLogin> CREATOR = new Parcelable.Creator() {

        public MemberLogin createFromParcel(Parcel in) {
            return new MemberLogin(in);
        }

        public MemberLogin[] newArray(int size) {
            return new MemberLogin[size];
        }
    };


    public String getMemberStatus() {
        return memberStatus;
    }

    public String getMemberSk() {
        return memberSk;
    }

    /**
     * Prints under the label Login with every profile field, including mobile and email.
     */
    public String toString() {
        return "Login{" +
                "name='" + name + '\'' +
                ", cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", monthOfBirth='" + monthOfBirth + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", skinType='" + skinType + '\'' +
                ", memberStatus='" + memberStatus + '\'' +
                ", memberSk='" + memberSk + '\'' +
                '}';
    }

    /**
     * Unlike MemberValidate, this writes no ApiResponse data first, which is why the reading
     * constructor starts straight at name; the flags argument is not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(cyvetecMemberId);
        out.writeString(this.lastName);
        out.writeString(this.firstName);
        out.writeString(this.mobile);
        out.writeString(this.email);
        out.writeString(this.gender);
        out.writeString(this.monthOfBirth);
        out.writeString(this.country);
        out.writeString(this.city);
        out.writeString(this.skinType);
        out.writeString(this.memberStatus);
        out.writeString(this.memberSk);
    }
}
