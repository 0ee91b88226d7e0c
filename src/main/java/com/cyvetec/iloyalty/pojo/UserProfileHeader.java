package com.cyvetec.iloyalty.pojo;

public class UserProfileHeader extends UserProfile {


    public enum ButtonType {
        PURCHASE_RECORD,
        GP_REWARDS,
        ACCOUNT_DETAILS
    }

    /**
     * A new header starts on PURCHASE_RECORD until set.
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
     * Passes the localized labels, not the codes, for year of birth, skin type, country, month and
     * gender. In the copy, those fields hold display text, so the label getters match only where a
     * title equals a code.
     */
    public UserProfileHeader(UserProfile userProfile) {
        super(userProfile.getStatus(),
                userProfile.getErrMsgZh(),
                userProfile.getErrMsgSc(),
                userProfile.getErrMsgEn(),
                userProfile.getYearOfBirthLabel(),
                userProfile.getLastName(),
                userProfile.getExpiryDate(),
                userProfile.getGpBalance(),
                userProfile.getDpBalance(),
                userProfile.getSkinTypeLabel(),
                userProfile.getCyvetecMemberId(),
                userProfile.getCountryLabel(),
                userProfile.getCity(),
                userProfile.getVipGradeName(),
                userProfile.getEmail(),
                userProfile.getName(),
                userProfile.getMonthOfBirthLabel(),
                userProfile.getGenderLabel(),
                userProfile.getFirstName(),
                userProfile.getMobile(),
                userProfile.getDpUpgradeTarget(),
                userProfile.getDpUpgradeText()
        );
    }

    /**
     * Prints only the button state, not the copied profile fields.
     */
    @Override
    public String toString() {
        return "UserProfileHeader{" +
                "currentBtnType=" + currentBtnType +
                '}';
    }
}
