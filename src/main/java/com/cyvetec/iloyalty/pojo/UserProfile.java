/*
 * Holds a member profile that arrives as JSON through Gson and travels between Android components
 * as a Parcel. Year of birth, skin type, country, month of birth and gender are stored as codes,
 * each looked up in a list held by the AppState singleton. The matching ContentSelection yields a
 * localized title through LocaleHelper, the code itself, or a position in that list. Those lookups
 * read AppState at call time, so they give "" or a fallback index when the list lacks the code.
 * The parcel constructor and writeToParcel must stay in step field for field.
 */
package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserProfile extends ApiResponse {

    @SerializedName("yearOfBirth")
    private String yearOfBirth;

    @SerializedName("lastName")
    private String lastName;
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("mobile")
    private String mobile;
    /**
     * A primitive float, so it reads 0 when the reply omits gpBalance.
     */
    @SerializedName("gpBalance")
    private float gpBalance;

    /**
     * Boxed so a missing dpBalance stays null; the parcel code uses writeValue and readValue to
     * keep that null.
     */
    @SerializedName("dpBalance")
    private Integer dpBalance;

    @SerializedName("skinType")
    private String skinType;

    @SerializedName("cyvetecMemberId")
    private String cyvetecMemberId;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    @SerializedName("vipGradeName")
    private String vipGradeName;

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    @SerializedName("monthOfBirth")
    private String monthOfBirth;

    @SerializedName("gender")
    private String gender;

    /**
     * Carried through the parcel as a Serializable rather than as a string.
     */
    @SerializedName("expiryDate")
    private Date expiryDate;

    @SerializedName("dpUpgradeTarget")
    private String dpUpgradeTarget;

    @SerializedName("dpUpgradeText")
    private String dpUpgradeText;

    /**
     * Rebuilds UserProfile instances from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel parcel) {
            return new UserProfile(parcel);
        }

        @Override
        public UserProfile[] newArray(int i) {
            return new UserProfile[i];
        }
    };

    public UserProfile() {
    }

    /**
     * The first four arguments go to ApiResponse and the rest are stored as given, with no lookup
     * or check. Codes passed here must already be in the form the label getters search for.
     */
    public UserProfile(int status, String errMsgZh, String errMsgSc, String errMsgEn, String yearOfBirth, String lastName, Date expiryDate, float gpBalance, Integer dpBalance, String skinType, String cyvetecMemberId, String country, String city, String vipGradeName, String email, String name, String monthOfBirth, String gender, String firstName, String mobile, String dpUpgradeTarget, String dpUpgradeText) {
        super(status, errMsgZh, errMsgSc, errMsgEn);
        this.yearOfBirth = yearOfBirth;
        this.lastName = lastName;
        this.expiryDate = expiryDate;
        this.gpBalance = gpBalance;
        this.dpBalance = dpBalance;
        this.skinType = skinType;
        this.cyvetecMemberId = cyvetecMemberId;
        this.country = country;
        this.city = city;
        this.vipGradeName = vipGradeName;
        this.email = email;
        this.name = name;
        this.monthOfBirth = monthOfBirth;
        this.gender = gender;
        this.firstName = firstName;
        this.mobile = mobile;
        this.dpUpgradeTarget = dpUpgradeTarget;
        this.dpUpgradeText = dpUpgradeText;
    }

    /**
     * Reads the ApiResponse part first, then each field in the order writeToParcel writes them.
     * That is not the declaration order, since firstName and mobile come after gender, so a new
     * field must be inserted at the same position in both methods.
     */
    public UserProfile(Parcel parcel) {
        super(parcel);
        this.yearOfBirth = parcel.readString();
        this.lastName = parcel.readString();
        this.expiryDate = (Date) parcel.readSerializable();
        this.gpBalance = parcel.readFloat();
        // readValue restores the Integer, or the null, that writeValue stored.
        this.dpBalance = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.skinType = parcel.readString();
        this.cyvetecMemberId = parcel.readString();
        this.country = parcel.readString();
        this.city = parcel.readString();
        this.vipGradeName = parcel.readString();
        this.email = parcel.readString();
        this.name = parcel.readString();
        this.monthOfBirth = parcel.readString();
        this.gender = parcel.readString();
        this.firstName = parcel.readString();
        this.mobile = parcel.readString();
        this.dpUpgradeTarget = parcel.readString();
        this.dpUpgradeText = parcel.readString();
    }

    public String getDpUpgradeTarget() {return dpUpgradeTarget;}

    public String getDpUpgradeText() {return dpUpgradeText;}

    /**
     * Walks AppState's recommended items and returns the localized title of the first whose code
     * equals yearOfBirth. For example, an item with code "A1" matches a yearOfBirth of "A1", and
     * its En, Zh or Sc title comes back as LocaleHelper chooses. No match, including a null
     * yearOfBirth, gives "". Each item needs a non-null code, since equals is called on it.
     */
    public String getYearOfBirthLabel() {
        for (ContentSelection i : AppState.getInstance().getRecommendedItems())
            if (i.getCode().equals(yearOfBirth))
                return LocaleHelper.getInstance().localize(i.getTitleEn(), i.getTitleZh(), i.getTitleSc());
        return "";
    }
    /**
     * Returns the matching code, which equals yearOfBirth itself, or "" when the recommended items
     * hold no such code, so an unknown or null value comes back as "".
     */
    public String getYearOfBirthCode() {
        for (ContentSelection i : AppState.getInstance().getRecommendedItems())
            if (i.getCode().equals(yearOfBirth))
                return i.getCode();
        return "";
    }

    public String getLastName() {
        return lastName;
    }

    public Date getExpiryDate() { return expiryDate; }

    public float getGpBalance() {
        return gpBalance;
    }

    public Integer getDpBalance() {
        return dpBalance;
    }


    /**
     * Same lookup as getYearOfBirthLabel, but over AppState's featured items and matched against
     * skinType.
     */
    public String getSkinTypeLabel() {
        for (ContentSelection i : AppState.getInstance().getFeaturedItems())
            if (i.getCode().equals(skinType))
                return LocaleHelper.getInstance().localize(i.getTitleEn(), i.getTitleZh(), i.getTitleSc());
            return "";
    }

    public String getSkinType() {return skinType;}

    /**
     * Returns the zero-based position of skinType among the featured items, e.g. 2 when the third
     * item matches. With no match it returns 0, the same as a match on the first item, whereas
     * getCountryIndex returns -1.
     */
    public int getSkinTypeIndex() {
        int j = 0;
        for (ContentSelection i : AppState.getInstance().getFeaturedItems()) {
            if (i.getCode().equals(skinType))
                return j;

            j++;
        }
        return 0;
    }

    public String getCyvetecMemberId() {
        return cyvetecMemberId;
    }

    /**
     * Localized title of the store item whose code equals country, or "" when none matches.
     */
    public String getCountryLabel() {
        for (ContentSelection i : AppState.getInstance().getStoreItems())
            if (i.getCode().equals(country))
                return LocaleHelper.getInstance().localize(i.getTitleEn(), i.getTitleZh(), i.getTitleSc());
        return "";
    }

    public String getCountry() {
        return country;
    }

    /**
     * Position of country among AppState's store items, e.g. 0 when the first item matches, or -1
     * when none does.
     */
    public int getCountryIndex() {
        int j = 0;
        for (ContentSelection i : AppState.getInstance().getStoreItems()) {
            if (i.getCode().equals(country))  return j;

            j++;
        }
        return -1;
    }

    public String getCity() {
        return city;
    }

    public String getVipGradeName() {
        return vipGradeName;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    /**
     * Month of birth is looked up in AppState's category items, both for this label and for the
     * code below; both give "" when monthOfBirth is not found.
     */
    public String getMonthOfBirthLabel() {
        for (ContentSelection i : AppState.getInstance().getCategoryItems())
            if (i.getCode().equals(monthOfBirth))
                return LocaleHelper.getInstance().localize(i.getTitleEn(), i.getTitleZh(), i.getTitleSc());
        return "";
    }
    public String getMonthOfBirthCode() {
        for (ContentSelection i : AppState.getInstance().getCategoryItems())
            if (i.getCode().equals(monthOfBirth))
                return i.getCode();
        return "";
    }

    /**
     * Gender is looked up in AppState's new-arrivals list; the label and the code both fall back
     * to "" when nothing matches.
     */
    public String getGenderLabel() {
        for (ContentSelection i : AppState.getInstance().getNewArrivals())
            if (i.getCode().equals(gender))
                return LocaleHelper.getInstance().localize(i.getTitleEn(), i.getTitleZh(), i.getTitleSc());
        return "";
    }

    public String getGenderCode() {
        for (ContentSelection i : AppState.getInstance().getNewArrivals())
            if (i.getCode().equals(gender))
                return i.getCode();
        return "";
    }
    @Override
    public String toString() {
        return "UserProfile{" +
                "yearOfBirth='" + yearOfBirth + '\'' +
                ", lastName='" + lastName + '\'' +
                ", expiryDate=" + expiryDate +
                ", gpBalance=" + gpBalance +
                ", dpBalance=" + dpBalance +
                ", skinType='" + skinType + '\'' +
                ", cyvetecMemeberId='" + cyvetecMemberId + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", vipGradeName='" + vipGradeName + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", monthOfBirth='" + monthOfBirth + '\'' +
                ", gender='" + gender + '\'' +
                ", firstName='" + firstName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", dpUpgradeTarget='" + dpUpgradeTarget + '\'' +
                ", dpUpgradeText='" + dpUpgradeText + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The ApiResponse part goes first because the parcel constructor calls super(parcel)
        // before reading these fields.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.yearOfBirth);
        parcel.writeString(this.lastName);
        parcel.writeSerializable(this.expiryDate);
        parcel.writeFloat(this.gpBalance);
        parcel.writeValue(this.dpBalance);
        parcel.writeString(this.skinType);
        parcel.writeString(this.cyvetecMemberId);
        parcel.writeString(this.country);
        parcel.writeString(this.city);
        parcel.writeString(this.vipGradeName);
        parcel.writeString(this.email);
        parcel.writeString(this.name);
        parcel.writeString(this.monthOfBirth);
        parcel.writeString(this.gender);
        parcel.writeString(this.firstName);
        parcel.writeString(this.mobile);
        parcel.writeString(this.dpUpgradeTarget);
        parcel.writeString(this.dpUpgradeText);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMobile() {
        return mobile;
    }
}
