/*
 * Static helpers that turn content rows and server strings into usable values, keeping no state.
 * buildImageSet and resolveImageUrl both choose a size suffix from the screen density and splice
 * it into an image file name before its extension, prefixed with EnvironmentConfig.imageBaseUrl.
 * mergeCategories and mergeSubCategories flatten headers and their items into one list. The
 * remaining methods map flag, date, type and setting-key strings to values.
 */
package com.cyvetec.iloyalty.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentUtils {

    /**
     * Build the image set from the content.
     */
    public static ImageUrlSet buildImageSet(Cursor cursor) {
        // Density is compared as a float, e.g. 2.625 picks the "xl" images and 1.5 the "l"
        // images. The top tier reads the IMAGE_IPHONE6_* columns instead of IMAGE_*.
        float density = AndroidApplication.appContext.getResources().getDisplayMetrics().density;

        // Tiers are tested from the highest down, so the first threshold met wins: density 3.0
        // reads the IMAGE_IPHONE6_* columns with xl3, and density 1.0 falls through to s.
        if (density >= 3.0) {
            // buildImageUrl returns an empty string for a blank or unusable name, in which case
            // the URL is just the base URL.
            String imageZH = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_IPHONE6_ZH", "xl3");
            String imageSC = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_IPHONE6_SC", "xl3");
            String imageEN = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_IPHONE6_EN", "xl3");
            return new ImageUrlSet(imageZH, imageSC, imageEN);
        }
        else if (density >= 2.0) {
            String imageZH = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_ZH", "xl");
            String imageSC = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_SC", "xl");
            String imageEN = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_EN", "xl");
            return new ImageUrlSet(imageZH, imageSC, imageEN);
        }
        else if (density >= 1.5) {
            String imageZH = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_ZH", "l");
            String imageSC = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_SC", "l");
            String imageEN = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_EN", "l");
            return new ImageUrlSet(imageZH, imageSC, imageEN);
        }
        else {
            String imageZH = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_ZH", "s");
            String imageSC = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_SC", "s");
            String imageEN = EnvironmentConfig.imageBaseUrl + buildImageUrl(cursor, "IMAGE_EN", "s");
            return new ImageUrlSet(imageZH, imageSC, imageEN);
        }

    }

    /**
     * Build the image url with the size suffix (s, l, xl, xl3) inserted before the extension.
     */
    private static String buildImageUrl(Cursor cursor, String column, String size) {
        String imageUrl = cursor.getString(cursor.getColumnIndex(column));
        if (!TextUtils.isEmpty(imageUrl)) {
            // split takes a regex, so the dot is escaped. Only names with exactly one dot get the
            // suffix: "banner.jpg" with xl becomes "bannerxl.jpg", while "a.b.jpg", "banner" and
            // "banner." (split drops the trailing empty part) give an empty string.
            String[] imageUrlSplit = imageUrl.split("\\.");
            if (imageUrlSplit.length == 2) {
                return imageUrlSplit[0] + size + "." +imageUrlSplit[1];
            }
            else {
                return "";
            }
        }
        else {
            return "";
        }
    }

    /**
     * Resolve the image url
     */
    public static String resolveImageUrl(String originalImageUrl) {
        float density = AndroidApplication.appContext.getResources().getDisplayMetrics().density;
        String[] sizeArray = {"s", "l", "xl", "xxl"};
        if (!TextUtils.isEmpty(originalImageUrl)) {
            String[] imageUrlSplit = originalImageUrl.split("\\.");
            if (imageUrlSplit.length == 2) {
                String imageName = imageUrlSplit[0];
                int sizeIndex;
                // Any density above 2.01 takes index 3 in this chain.
                if (density <= 1.01f) {
                    sizeIndex = 0;
                }
                else if (density <= 1.51f) {
                    sizeIndex = 1;
                }
                else if (density <= 2.01f) {
                    sizeIndex = 2;
                }
                else if (density <= 3.01f || density >= 3.0f) {
                    sizeIndex = 3;
                }
                else {
                    sizeIndex = 0;
                }


                // Shifting up one and clamping to 2..3 means the suffix is always xl or xxl:
                // density 1.5 gives 1, then 2, xl; density 2.0 gives 2, then 3, xxl; density 3.0
                // gives 4, clamped to 3, xxl.
                sizeIndex += 1;
                if (sizeIndex < 2) {
                    sizeIndex = 2;
                }
                if (sizeIndex >= sizeArray.length) {
                    sizeIndex = sizeArray.length - 1;
                }
                // Unlike buildImageUrl, an unusable name returns an empty string rather than the
                // bare base URL; e.g. "promo.png" at density 2.625 becomes the base URL plus
                // "promoxxl.png".
                return EnvironmentConfig.imageBaseUrl + imageName + sizeArray[sizeIndex] + "." +imageUrlSplit[1];
            }
            else {
                return "";
            }
        }
        else {
            return "";
        }
    }

    /**
     * Merge contentCategoryList and contentList as one list
     * @param contentCategoryList The categories
     * @param contentList The content items placed under their category
     * @return The merged result
     */
    public static <T extends ContentItem> List<Object> mergeCategories(List<ContentCategory> contentCategoryList, List<T> contentList) {
        // Output is each category followed by its items in contentList order; e.g. categories 1
        // and 2 with items in categories 1 and 3 give only category 1 and its item, since category
        // 2 has no items and the category 3 item has no header. Each category scans the whole item
        // list.
        List<Object> list = new ArrayList<>();

        if (!contentCategoryList.isEmpty()) {
            for (int i = 0; i < contentCategoryList.size(); i++) {
                list.add(contentCategoryList.get(i));
                boolean added = false;
                for (T contentItem : contentList) {
                    // A category id that appears twice in the list puts its items under each copy.
                    if (contentCategoryList.get(i).getContentId() == contentItem.getCategoryId()) {
                        list.add(contentItem);
                        added = true;
                    }
                }
                if (!added) {
                    //remove if no content under this category
                    list.remove(list.size() - 1);
                }
            }
        }
        else {
            Logger.log("contentCategoryList empty");
            // With no categories every item is kept in its order; Logger.log does nothing.
            list.addAll(contentList);
        }

        return list;
    }

    /**
     * Merge sectionList and contentList as one list
     * @param sectionList The sections
     * @param contentList The content items placed under their section
     * @return The merged result
     */
    public static List<Object> mergeSubCategories(List<ContentSection> sectionList, List<ContentItem> contentList) {
        // Same layout as mergeCategories, matching section getId against item getSectionId; an
        // empty section list returns all items without the log call.
        List<Object> list = new ArrayList<>();

        if (!sectionList.isEmpty()) {
            for (int i = 0; i < sectionList.size(); i++) {
                list.add(sectionList.get(i));
                boolean added = false;
                for (ContentItem contentItem : contentList) {
                    if (sectionList.get(i).getId() == contentItem.getSectionId()) {
                        list.add(contentItem);
                        added = true;
                    }
                }
                if (!added) {
                    //remove if no content under this section
                    list.remove(list.size() - 1);
                }
            }
        }
        else {
            list.addAll(contentList);
        }

        return list;
    }

    /**
     * Is it "Y"? Return true.
     * @param flag To be decided
     * @return If true or false
     */
    public static boolean isYes(String flag) {
        // The match is exact and case-sensitive, so "y" or "Yes" give false, as do null and empty
        // strings.
        if (!TextUtils.isEmpty(flag) && flag.equals("Y")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Parse a date in the format yyyy-MM-dd HH:mm:ss.
     * @param stringDate the date string to parse
     * @return The date, or null if it cannot be parsed
     */
    public static Date parseDate(String stringDate) {
        try {
            // A fresh SimpleDateFormat per call avoids sharing one, since the class is not
            // thread-safe. It uses the default locale and time zone, and only ParseException is
            // caught and turned into null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsed = sdf.parse(stringDate);

            return parsed;
        }
        catch (ParseException e) {
            return null;
        }
    }

    /**
     * Cast the string to ContentType
     * @param type The type string
     * @return The corresponding ContentType
     */
    public static ContentSection.ContentType toHardcodeType(String type) {
        // Exact, case-sensitive matches: the hyphenated names map to underscore constants and
        // "Online Store" to ONLINE_STORE. A null type throws NullPointerException at the first
        // equals.
        if (type.equals("HARDCODE-PRODUCTQ1")) {
            return ContentSection.ContentType.HARDCODE_PRODUCTQ1;
        }
        else if (type.equals("HARDCODE-CONTACTUS")) {
            return ContentSection.ContentType.HARDCODE_CONTACTUS;
        }
        else if (type.equals("HARDCODE-MYACCOUNT")) {
            return ContentSection.ContentType.HARDCODE_MYACCOUNT;
        }
        else if (type.equals("HARDCODE-QRSCAN")) {
            return ContentSection.ContentType.HARDCODE_QRSCAN;
        }
        else if (type.equals("HARDCODE-FAVOURITE")) {
            return ContentSection.ContentType.HARDCODE_FAVOURITE;
        }
        else if (type.equals("HARDCODE-USERGUIDE")) {
            return ContentSection.ContentType.HARDCODE_USERGUIDE;
        }
        else if (type.equals("HARDCODE-SETTING")) {
            return ContentSection.ContentType.HARDCODE_SETTING;
        }
        else if (type.equals("HARDCODE-POLICY")) {
            return ContentSection.ContentType.HARDCODE_POLICY;
        }
        else if (type.equals("HARDCODE-SCHEME")) {
            return ContentSection.ContentType.HARDCODE_SCHEME;
        }
        else if (type.equals("HARDCODE-STORE")) {
            return ContentSection.ContentType.HARDCODE_STORE;
        }
        else if (type.equals("Online Store")) {
            return ContentSection.ContentType.ONLINE_STORE;
        }
        else {
            // Any other string must equal a constant name exactly, or valueOf throws
            // IllegalArgumentException.
            return ContentSection.ContentType.valueOf(type);
        }
    }

    /**
     * Cast the string to ConfigKey
     * @param key The key string
     * @return The corresponding ConfigKey, or null if unknown
     */
    public static EnvironmentConfig.ConfigKey toSettingKey(String key) {
        // Exact, case-sensitive lookup; unlike toHardcodeType, an unknown key returns null instead
        // of throwing, so callers must check for null. A null key throws NullPointerException.
        if (key.equals("IOSVERSION")) {
            return EnvironmentConfig.ConfigKey.IOSVERSION;
        }
        else if (key.equals("ANDROIDVERSION")) {
            return EnvironmentConfig.ConfigKey.ANDROIDVERSION;
        }
        else if (key.equals("SHOWSECTIONFILTERATHOME")) {
            return EnvironmentConfig.ConfigKey.SHOWSECTIONFILTERATHOME;
        }
        else if (key.equals("SHOWADSECOND")) {
            return EnvironmentConfig.ConfigKey.SHOWADSECOND;
        }
        else if (key.equals("HOMEPERSONALIZATION")) {
            return EnvironmentConfig.ConfigKey.HOMEPERSONALIZATION;
        }
        else if (key.equals("MEMBERSCHEME_ZH")) {
            return EnvironmentConfig.ConfigKey.MEMBERSCHEME_ZH;
        }
        else if (key.equals("MEMBERSCHEME_SC")) {
            return EnvironmentConfig.ConfigKey.MEMBERSCHEME_SC;
        }
        else if (key.equals("MEMBERSCHEME_EN")) {
            return EnvironmentConfig.ConfigKey.MEMBERSCHEME_EN;
        }
        else if (key.equals("DATAPOLICY_ZH")) {
            return EnvironmentConfig.ConfigKey.DATAPOLICY_ZH;
        }
        else if (key.equals("DATAPOLICY_SC")) {
            return EnvironmentConfig.ConfigKey.DATAPOLICY_SC;
        }
        else if (key.equals("DATAPOLICY_EN")) {
            return EnvironmentConfig.ConfigKey.DATAPOLICY_EN;
        }
        else if (key.equals("CONNECTTIMEOUT")) {
            return EnvironmentConfig.ConfigKey.CONNECTTIMEOUT;
        }
        else if (key.equals("SHOWMENUBARATHOME")) {
            return EnvironmentConfig.ConfigKey.SHOWMENUBARATHOME;
        }
        else if(key.equals("APPDEFAULTLANGUAGE")){
            return EnvironmentConfig.ConfigKey.APPDEFAULTLANGUAGE;
        }
        else if(key.equals("APPLANGUAGEEN")){
            return EnvironmentConfig.ConfigKey.APPLANGUAGEEN;
        }
        else if(key.equals("APPLANGUAGESC")){
            return EnvironmentConfig.ConfigKey.APPLANGUAGESC;
        }
        else if(key.equals("APPLANGUAGEZH")){
            return EnvironmentConfig.ConfigKey.APPLANGUAGEZH;
        }
        else if(key.equals("APPSNSFACEBOOK")){
            return EnvironmentConfig.ConfigKey.APPSNSFACEBOOK;
        }
        else if(key.equals("APPSNSTWITTER")){
            return EnvironmentConfig.ConfigKey.APPSNSTWITTER;
        }
        else if(key.equals("APPSNSWECHAT")){
            return EnvironmentConfig.ConfigKey.APPSNSWECHAT;
        }
        else if(key.equals("APPSNSWEIBO")){
            return EnvironmentConfig.ConfigKey.APPSNSWEIBO;
        }
        else if(key.equals("APPDISPLAYDPBAL")){
            return EnvironmentConfig.ConfigKey.APPDISPLAYDPBAL;
        }
        else if(key.equals("APPVIDEOHOST")){
            return EnvironmentConfig.ConfigKey.APPVIDEOHOST;
        }
        else if(key.equals("APPMAPHOST")){
            return EnvironmentConfig.ConfigKey.APPMAPHOST;
        }
        else if(key.equals("STOREDELIVERYTIMESELECT")){
            return EnvironmentConfig.ConfigKey.STOREDELIVERYTIMESELECT;
        }
        else if (key.equals("SMSVERIFY")) {
            return EnvironmentConfig.ConfigKey.SMSVERIFY;
        }
        else if (key.equals("SHOWONLINESTORESORTING")) {
            return EnvironmentConfig.ConfigKey.SHOWONLINESTORESORTING;
        }
        else if (key.equals("ENABLESORTING1")) {
            return EnvironmentConfig.ConfigKey.ENABLESORTING1;
        }
        else if (key.equals("ENABLESORTING2")) {
            return EnvironmentConfig.ConfigKey.ENABLESORTING2;
        }
        else if (key.equals("ENABLESORTING3")) {
            return EnvironmentConfig.ConfigKey.ENABLESORTING3;
        }
        else if (key.equals("CSENQUIRYURL")) {
            return EnvironmentConfig.ConfigKey.CSENQUIRYURL;
        }
        else if (key.equals("APPSHOWORDERHIST")) {
            return EnvironmentConfig.ConfigKey.APPSHOWORDERHIST;
        }
        else if (key.equals("APPSHOWADDRSETUP")) {
            return EnvironmentConfig.ConfigKey.APPSHOWADDRSETUP;
        }
        else {
            return null;
        }
    }

    /**
     * Holds one URL per language; the constructor order is zh, sc, en, matching buildImageSet, and
     * there are no setters.
     */
    public static class ImageUrlSet {
        private String zh, sc, en;

        public ImageUrlSet(String zh, String sc, String en) {
            this.zh = zh;
            this.sc = sc;
            this.en = en;
        }

        public String getZh() {
            return zh;
        }

        public String getSc() {
            return sc;
        }

        public String getEn() {
            return en;
        }
    }
}
