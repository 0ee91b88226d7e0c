package com.cyvetec.iloyalty.pojo;

/**
 * Detail page title row: the title and an optional thumbnail URL (an empty one hides the image).
 * Texts come in the En, Tc, Sc order that LocaleHelper.localize takes.
 */
public class TitleItem {
    private String titleEn;
    private String titleTc;
    private String titleSc;
    private String thumbnailUrl;

    public TitleItem(String titleEn, String titleTc, String titleSc, String thumbnailUrl) {
        this.titleEn = titleEn;
        this.titleTc = titleTc;
        this.titleSc = titleSc;
        this.thumbnailUrl = thumbnailUrl;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
