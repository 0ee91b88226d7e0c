package com.cyvetec.iloyalty.pojo;

import java.util.List;

/**
 * Detail page slideshow row: the title (En, Tc, Sc, the order LocaleHelper.localize takes), the
 * slide images, and the section, category and content ids logged when a slide is tapped. The
 * adapter stores the slide on screen in currentSlide, so a rebound row reopens on it; it starts
 * at 0.
 */
public class SlideshowItem {
    private String titleEn;
    private String titleTc;
    private String titleSc;
    private List<ItemImage> slides;
    private int sectionId;
    private int categoryId;
    private int contentId;
    private int currentSlide;

    public SlideshowItem(String titleEn, String titleTc, String titleSc, List<ItemImage> slides,
                         int sectionId, int categoryId, int contentId) {
        this.titleEn = titleEn;
        this.titleTc = titleTc;
        this.titleSc = titleSc;
        this.slides = slides;
        this.sectionId = sectionId;
        this.categoryId = categoryId;
        this.contentId = contentId;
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

    public List<ItemImage> getSlides() {
        return slides;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getCurrentSlide() {
        return currentSlide;
    }

    public void setCurrentSlide(int currentSlide) {
        this.currentSlide = currentSlide;
    }
}
