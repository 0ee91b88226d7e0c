/*
 * Holds five product text sections, each as En, Tc and Sc variants. They are set only through the
 * constructor and read back through plain getters, so an instance never changes after it is built.
 */
package com.cyvetec.iloyalty.pojo;

/**
 * Detail page product article row: benefit, size, ingredient, how-to-use and custom field texts.
 * A section whose localized text is empty is hidden. Each text comes in the En, Tc, Sc order that
 * LocaleHelper.localize takes.
 */
public class PointArticleItem {
    /**
     * There are no setters, so each field keeps its constructor value, and a null passes straight
     * through to its getter.
     */
    private String benefitEn;
    private String benefitTc;
    private String benefitSc;
    private String sizeEn;
    private String sizeTc;
    private String sizeSc;
    private String ingredientEn;
    private String ingredientTc;
    private String ingredientSc;
    private String howToUseEn;
    private String howToUseTc;
    private String howToUseSc;
    private String customFieldEn;
    private String customFieldTc;
    private String customFieldSc;

    /**
     * All fifteen arguments are Strings in section order benefit, size, ingredient, how-to-use and
     * custom field, each given as En, Tc, Sc. Swapping two arguments still compiles, but the text
     * then shows in the wrong section or language.
     */
    public PointArticleItem(String benefitEn, String benefitTc, String benefitSc, String sizeEn,
                            String sizeTc, String sizeSc, String ingredientEn, String ingredientTc,
                            String ingredientSc, String howToUseEn, String howToUseTc,
                            String howToUseSc, String customFieldEn, String customFieldTc,
                            String customFieldSc) {
        this.benefitEn = benefitEn;
        this.benefitTc = benefitTc;
        this.benefitSc = benefitSc;
        this.sizeEn = sizeEn;
        this.sizeTc = sizeTc;
        this.sizeSc = sizeSc;
        this.ingredientEn = ingredientEn;
        this.ingredientTc = ingredientTc;
        this.ingredientSc = ingredientSc;
        this.howToUseEn = howToUseEn;
        this.howToUseTc = howToUseTc;
        this.howToUseSc = howToUseSc;
        this.customFieldEn = customFieldEn;
        this.customFieldTc = customFieldTc;
        this.customFieldSc = customFieldSc;
    }

    /**
     * Each getter returns its field exactly as stored, with no fallback to another language when a
     * variant is null or empty.
     */
    public String getBenefitEn() {
        return benefitEn;
    }

    public String getBenefitTc() {
        return benefitTc;
    }

    public String getBenefitSc() {
        return benefitSc;
    }

    public String getSizeEn() {
        return sizeEn;
    }

    public String getSizeTc() {
        return sizeTc;
    }

    public String getSizeSc() {
        return sizeSc;
    }

    public String getIngredientEn() {
        return ingredientEn;
    }

    public String getIngredientTc() {
        return ingredientTc;
    }

    public String getIngredientSc() {
        return ingredientSc;
    }

    public String getHowToUseEn() {
        return howToUseEn;
    }

    public String getHowToUseTc() {
        return howToUseTc;
    }

    public String getHowToUseSc() {
        return howToUseSc;
    }

    public String getCustomFieldEn() {
        return customFieldEn;
    }

    public String getCustomFieldTc() {
        return customFieldTc;
    }

    public String getCustomFieldSc() {
        return customFieldSc;
    }
}
