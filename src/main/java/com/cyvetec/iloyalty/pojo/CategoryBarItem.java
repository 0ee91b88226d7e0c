package com.cyvetec.iloyalty.pojo;

/**
 * Detail page category bar row: only a title, in the En, Tc, Sc order that LocaleHelper.localize
 * takes.
 */
public class CategoryBarItem {
    private String titleEn;
    private String titleTc;
    private String titleSc;

    public CategoryBarItem(String titleEn, String titleTc, String titleSc) {
        this.titleEn = titleEn;
        this.titleTc = titleTc;
        this.titleSc = titleSc;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleTc() {
        return titleTc;
    }

    public String getTitleSc() {
        return titleSc;
    }
}
