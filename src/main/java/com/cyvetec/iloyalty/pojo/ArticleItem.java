package com.cyvetec.iloyalty.pojo;

/**
 * Detail page article row: thumbnail, title, the video URLs (all empty means no video) with the
 * video's duration text, and a flag count (null or 0 hides the flag). Texts come in the En, Tc, Sc
 * order that LocaleHelper.localize takes.
 */
public class ArticleItem {
    private String thumbnailUrl;
    private String titleEn;
    private String titleTc;
    private String titleSc;
    private String videoUrlEn;
    private String videoUrlTc;
    private String videoUrlSc;
    private String videoDuration;
    private Integer flag;

    public ArticleItem(String thumbnailUrl, String titleEn, String titleTc, String titleSc,
                       String videoUrlEn, String videoUrlTc, String videoUrlSc,
                       String videoDuration, Integer flag) {
        this.thumbnailUrl = thumbnailUrl;
        this.titleEn = titleEn;
        this.titleTc = titleTc;
        this.titleSc = titleSc;
        this.videoUrlEn = videoUrlEn;
        this.videoUrlTc = videoUrlTc;
        this.videoUrlSc = videoUrlSc;
        this.videoDuration = videoDuration;
        this.flag = flag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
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

    public String getVideoUrlEn() {
        return videoUrlEn;
    }

    public String getVideoUrlTc() {
        return videoUrlTc;
    }

    public String getVideoUrlSc() {
        return videoUrlSc;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public Integer getFlag() {
        return flag;
    }
}
