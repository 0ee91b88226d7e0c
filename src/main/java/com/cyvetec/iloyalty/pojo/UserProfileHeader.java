/*
 * Adds to a user profile the header button currently selected, one of three, starting at
 * PURCHASE_RECORD. The copy constructor builds it from an existing profile, and toString prints
 * only the selected button, not the inherited profile fields.
 */
package com.cyvetec.iloyalty.pojo;

public class UserProfileHeader extends UserProfile {


    public enum ButtonType {
        PURCHASE_RECORD,
        GP_REWARDS,
        ACCOUNT_DETAILS
    }

    /**
     * The copy constructor does not set this, so every copy starts on PURCHASE_RECORD until
     * setCurrentBtnType is called.
     */
    private ButtonType currentBtnType = ButtonType.PURCHASE_RECORD;

    public ButtonType getCurrentBtnType() {
        return currentBtnType;
    }

    public void setCurrentBtnType(ButtonType currentBtnType) {
        this.currentBtnType = currentBtnType;
    }

    public UserProfileHeader() {}

    /**
     * Passes the codes for year of birth, skin type, country, month and gender, so the copy's code
     * and label getters give what the profile's do.
     */
    public UserProfileHeader(UserProfile userProfile) {
        // Year of birth, month of birth and gender pass through their code getters, which return
        // "" when AppState's lists lack the code, so the copy then stores "" there; skin type and
        // country are passed as stored. These lookups read AppState now, so the copy reflects the
        // lists as they stand at construction time.
        super(userProfile.getStatus(),
                userProfile.getErrMsgZh(),
                userProfile.getErrMsgSc(),
                userProfile.getErrMsgEn(),
                userProfile.getYearOfBirthCode(),
                userProfile.getLastName(),
                userProfile.getExpiryDate(),
                userProfile.getGpBalance(),
                userProfile.getDpBalance(),
                userProfile.getSkinType(),
                userProfile.getCyvetecMemberId(),
                userProfile.getCountry(),
                userProfile.getCity(),
                userProfile.getVipGradeName(),
                userProfile.getEmail(),
                userProfile.getName(),
                userProfile.getMonthOfBirthCode(),
                userProfile.getGenderCode(),
                userProfile.getFirstName(),
                userProfile.getMobile(),
                userProfile.getDpUpgradeTarget(),
                userProfile.getDpUpgradeText()
        );
    }

    @Override
    public String toString() {
        return "UserProfileHeader{" +
                "currentBtnType=" + currentBtnType +
                '}';
    }
}
