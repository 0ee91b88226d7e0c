/*
 * Carries the profile data from a member validation response, as Gson fills it, and makes it
 * Parcelable for handing between components. The parcel layout is layered: ApiResponse writes and
 * reads its own part first, and this class follows with its ten strings. Both the Parcel
 * constructor and writeToParcel must keep the same order.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberValidate extends ApiResponse implements Parcelable {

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
    /**
     * Height, weight and birth year are kept as strings exactly as received.
     */
    @SerializedName("height")
    private String height;
    @SerializedName("weight")
    private String weight;
    @SerializedName("birthdayYear")
    private String birthdayYear;

    /**
     * Kept for Gson and for building an empty instance in code.
     */
    public MemberValidate() {
    }

    /**
     * Reads the ApiResponse part, then the ten strings in the order writeToParcel writes them.
     */
    public MemberValidate(Parcel in) {
        // Must be the first read, since writeToParcel calls super.writeToParcel before writing any
        // field of this class.
        super(in);
        this.name = in.readString();
        this.cyvetecMemberId = in.readString();
        this.lastName = in.readString();
        this.firstName = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
        this.birthdayYear = in.readString();
    }

    /**
     * Lets the platform rebuild MemberValidate objects, parent data included, through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MemberValidate> CREATOR = new Parcelable.Creator<MemberValidate>() {
        @Override
        public MemberValidate createFromParcel(Parcel in) {
            return new MemberValidate(in);
        }

        @Override
        public MemberValidate[] newArray(int size) {
            return new MemberValidate[size];
        }
    };

    /**
     * Prints only this class's fields; nothing from ApiResponse appears.
     */
    public String toString() {
        return "MemberValidate{" +
                "name='" + name + '\'' +
                ", cyvetecMemberId='" + cyvetecMemberId + '\'' +
                ", lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", birthdayYear='" + birthdayYear + '\'' +
                '}';
    }

    public void writeToParcel(Parcel out, int flags) {
        // The parent part goes first so the Parcel constructor can hand the same parcel to
        // super(in) before reading the ten strings.
        super.writeToParcel(out, flags);
        out.writeString(this.name);
        out.writeString(this.cyvetecMemberId);
        out.writeString(this.lastName);
        out.writeString(this.firstName);
        out.writeString(this.mobile);
        out.writeString(this.email);
        out.writeString(this.gender);
        out.writeString(this.height);
        out.writeString(this.weight);
        out.writeString(this.birthdayYear);
    }
}
