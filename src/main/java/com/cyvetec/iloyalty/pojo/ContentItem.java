/*
 * Carries one content item: titles, short descriptions, video and URL links in Zh, Sc and En, plus
 * images, display type, ranking and a publish window. It can be built from a SQLite cursor row,
 * from an Android Parcel, or by copying the getters of ContentItemGift, ContentItemProduct,
 * ContentItemProductCode or ContentRelatedSection. The Cursor constructor reads some columns only
 * when the query selected them. Columns prefixed CONTENT_ITEM_ overwrite the plain title and
 * publish dates, so the values from a joined query win. writeToParcel and the Parcel constructor
 * share a single field order, sending the display type as its constant name with an empty string
 * meaning none.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentItem implements Parcelable {

    /**
     * The constant names are the exact text that valueOf matches when reading ITEM_DISPLAY_TYPE
     * and when unparceling, and the text writeToParcel writes. Renaming or removing a constant
     * makes stored text such as "BANNER" throw IllegalArgumentException when it is read.
     */
    public enum ItemDisplayType {
        BIG, SMALL, TEXT, BANNER, AD
    }

    /**
     * Comes from ITEM_ID in the cursor path. The gift and product-code copies take it from
     * getItemId2 and getItemId4 instead.
     */
    protected int itemId;
    protected int sectionId;
    protected int categoryId;
    /**
     * Null when the cursor lacks the column or holds NULL there, when the parcel carries an empty
     * string, or when the item was built with the no-argument constructor and never set.
     */
    protected ItemDisplayType itemDisplayType;
    protected String mainCategoryInd;
    protected int ranking;
    protected int sequence;
    /**
     * Filled only by the Cursor constructor, from an optional column. writeToParcel has no slot
     * for it, and the four copy constructors do not take it.
     */
    protected String promotionCode;
    protected String thumbnail;
    protected String bannerImage;
    protected String adImage;
    protected String titleZh;
    protected String titleSc;
    protected String titleEn;
    protected String shortDescriptionZh;
    protected String shortDescriptionSc;
    protected String shortDescriptionEn;
    protected String videoLinkZh;
    protected String videoLinkSc;
    protected String videoLinkEn;
    protected String videoDuration;
    protected String urlLinkZh;
    protected String urlLinkSc;
    protected String urlLinkEn;
    protected int imageNumShowVideoUrl;
    protected int bannerLinkSectionId;
    protected int bannerLinkCategoryId;
    /**
     * Boxed, so it stays null until something sets it. Callers that unbox getStoreItemId must
     * check for null first. After a parcel round trip, a missing id comes back as -1.
     */
    protected Integer storeItemId;
    /**
     * Set from IS_NEW through ContentUtils.isYes and parceled with ParcelUtil.writeBoolean.
     */
    protected boolean isNew;
    protected String publishStatus;
    protected Date publishStartDateTime;
    protected Date publishEndDateTime;
    protected Date createDateTime;
    protected String sectionTitleEn;
    protected String sectionTitleZh;
    protected String sectionTitleSc;
    /**
     * Set through setImageCurrentPosition and copied by the four conversion constructors. The
     * parcel has no slot for it, so an unparceled item starts at 0.
     */
    protected int imageCurrentPosition;
    /**
     * Initialized here so the list already exists when a constructor body runs: the Parcel
     * constructor's readList and the copy constructors' addAll both append into it.
     */
    protected List<ItemImage> imageList = new ArrayList<>();
    protected String tag;
    protected boolean isPublic;
    /**
     * Set through setCode and carried as the last string in the parcel. The cursor and copy
     * constructors leave it null.
     */
    protected String code;



    public int getImageNumShowVideoUrl() {
        return imageNumShowVideoUrl;
    }

    public int getBannerLinkSectionId() {
        return bannerLinkSectionId;
    }

    public int getBannerLinkCategoryId() {
        return bannerLinkCategoryId;
    }

    public Integer getStoreItemId() {
        return storeItemId;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public Date getPublishStartDateTime() {
        return publishStartDateTime;
    }

    public Date getPublishEndDateTime() {
        return publishEndDateTime;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }


    /**
     * Returns the live list, so any change the caller makes to it changes this item.
     */
    public List<ItemImage> getImageList() {
        return imageList;
    }

    public int getImageCurrentPosition() {
        return imageCurrentPosition;
    }

    /**
     * Returns the same value as getItemDisplayType.
     */
    public ItemDisplayType getDisplayType() {
        return itemDisplayType;
    }


    public String getCode() {
        return code;
    }

    public int getItemId() {
        return itemId;
    }


    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemDisplayType(ItemDisplayType itemDisplayType) {
        this.itemDisplayType = itemDisplayType;
    }

    public void setTitleZh(String titleZh) {
        this.titleZh = titleZh;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes through either reference
     * show in both.
     */
    public void setImageList(List<ItemImage> imageList) {
        this.imageList = imageList;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setTitleSc(String titleSc) {
        this.titleSc = titleSc;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getSectionTitleZh() {
        return sectionTitleZh;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Takes a primitive int that is then boxed, so this setter can never reset the id to null.
     */
    public void setStoreItemId(int storeItemId) {
        this.storeItemId = storeItemId;
    }

    public String getSectionTitleSc() {
        return sectionTitleSc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImageCurrentPosition(int imageCurrentPosition) {
        this.imageCurrentPosition = imageCurrentPosition;
    }

    public String getSectionTitleEn() {
        return sectionTitleEn;
    }


    public String getMainCategoryInd() {
        return mainCategoryInd;
    }

    public ItemDisplayType getItemDisplayType() {
        return itemDisplayType;
    }

    public int getRanking() {
        return ranking;
    }

    public int getSequence() {
        return sequence;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getAdImage() {
        return adImage;
    }


    public String getTitleZh() {
        return titleZh;
    }

    public String getTitleSc() {
        return titleSc;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getShortDescriptionZh() {
        return shortDescriptionZh;
    }

    public String getShortDescriptionSc() {
        return shortDescriptionSc;
    }

    public String getShortDescriptionEn() {
        return shortDescriptionEn;
    }

    public String getVideoLinkZh() {
        return videoLinkZh;
    }

    public String getVideoLinkSc() {
        return videoLinkSc;
    }

    public String getVideoLinkEn() {
        return videoLinkEn;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getUrlLinkZh() {
        return urlLinkZh;
    }

    public String getUrlLinkSc() {
        return urlLinkSc;
    }

    public String getUrlLinkEn() {
        return urlLinkEn;
    }

    /**
     * Leaves every field at its default: imageList empty, itemDisplayType and storeItemId null,
     * numbers 0. Callers fill the item through the setters.
     */
    public ContentItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the cursor's current row. ITEM_ID and every column read without a check, from
     * THUMBNAIL through CREATE_DATETIME, must be in the query. The other columns are first looked
     * up with getColumnIndex, which returns -1 for a column the query did not select.
     */
    public ContentItem(Cursor cursor) {
        this.itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        // When a guarded column is absent, its field keeps its Java default (0 or null), so one
        // constructor can serve queries that select different column sets.
        if (cursor.getColumnIndex("SECTION_ID") != -1) {
            this.sectionId = cursor.getInt(cursor.getColumnIndex("SECTION_ID"));
        }
        if (cursor.getColumnIndex("CATEGORY_ID") != -1) {
            this.categoryId = cursor.getInt(cursor.getColumnIndex("CATEGORY_ID"));
        }
        if (cursor.getColumnIndex("MAIN_CATEGORY_IND") != -1) {
            this.mainCategoryInd = cursor.getString(cursor.getColumnIndex("MAIN_CATEGORY_IND"));
        }
        if (cursor.getColumnIndex("ITEM_DISPLAY_TYPE") != -1) {
            // A column that is present but holds SQL NULL leaves the display type null.
            // Enum.valueOf throws IllegalArgumentException for text matching no constant.
            String displayType = cursor.getString(cursor.getColumnIndex("ITEM_DISPLAY_TYPE"));
            this.itemDisplayType = displayType == null ? null : ItemDisplayType.valueOf(displayType);
        }
        if (cursor.getColumnIndex("RANKING") != -1) {
            this.ranking = cursor.getInt(cursor.getColumnIndex("RANKING"));
        }
        if (cursor.getColumnIndex("SEQUENCE") != -1) {
            this.sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        }
        if (cursor.getColumnIndex("PROMOTION_CODE") != -1) {
            this.promotionCode = cursor.getString(cursor.getColumnIndex("PROMOTION_CODE"));
        }
        // All three image columns are stored after passing through ContentUtils.resolveImageUrl,
        // not as the raw column text.
        this.thumbnail = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("THUMBNAIL")));
        this.bannerImage = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("BANNER_IMAGE")));
        this.adImage = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("AD_IMAGE")));
        // These plain title values may be replaced further down by the CONTENT_ITEM_TITLE_
        // columns.
        this.titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        this.titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        this.titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        this.shortDescriptionZh = cursor.getString(cursor.getColumnIndex("SHORT_DESCRIPTION_ZH"));
        this.shortDescriptionSc = cursor.getString(cursor.getColumnIndex("SHORT_DESCRIPTION_SC"));
        this.shortDescriptionEn = cursor.getString(cursor.getColumnIndex("SHORT_DESCRIPTION_EN"));
        this.videoLinkZh = cursor.getString(cursor.getColumnIndex("VIDEO_LINK_ZH"));
        this.videoLinkSc = cursor.getString(cursor.getColumnIndex("VIDEO_LINK_SC"));
        this.videoLinkEn = cursor.getString(cursor.getColumnIndex("VIDEO_LINK_EN"));
        this.videoDuration = cursor.getString(cursor.getColumnIndex("VIDEO_DURATION"));
        this.urlLinkZh = cursor.getString(cursor.getColumnIndex("URL_LINK_ZH"));
        this.urlLinkSc = cursor.getString(cursor.getColumnIndex("URL_LINK_SC"));
        this.urlLinkEn = cursor.getString(cursor.getColumnIndex("URL_LINK_EN"));
        this.imageNumShowVideoUrl = cursor.getInt(cursor.getColumnIndex("IMAGE_NUM_SHOW_VIDEO_URL"));
        this.bannerLinkSectionId = cursor.getInt(cursor.getColumnIndex("BANNER_LINK_SECTION_ID"));
        this.bannerLinkCategoryId = cursor.getInt(cursor.getColumnIndex("BANNER_LINK_CATEGORY_ID"));
        // getInt returns a primitive that is boxed here, so the cursor path never leaves
        // storeItemId null.
        this.storeItemId = cursor.getInt(cursor.getColumnIndex("STORE_ITEM_ID"));
        this.isNew = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("IS_NEW")));
        this.publishStatus = cursor.getString(cursor.getColumnIndex("PUBLISH_STATUS"));
        this.publishStartDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_START_DATETIME")));
        this.publishEndDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_END_DATETIME")));
        this.createDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("CREATE_DATETIME")));

        // Each index is looked up once and reused. A value of -1 means the column is absent and
        // the field is left unchanged.
        int columnIndex;
        columnIndex = cursor.getColumnIndex("CONTENT_SECTION_TITLE_EN");
        if (columnIndex != -1) {
            this.sectionTitleEn = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("CONTENT_SECTION_TITLE_ZH");
        if (columnIndex != -1) {
            this.sectionTitleZh = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("CONTENT_SECTION_TITLE_SC");
        if (columnIndex != -1) {
            this.sectionTitleSc = cursor.getString(columnIndex);
        }

        // These run after TITLE_ZH, TITLE_SC and TITLE_EN were read, so when a query selects both
        // kinds, the CONTENT_ITEM_ value wins. Example: TITLE_EN "A" with CONTENT_ITEM_TITLE_EN
        // "B" leaves titleEn "B"; without the second column it stays "A". A present column holding
        // NULL overwrites the title with null.
        columnIndex = cursor.getColumnIndex("CONTENT_ITEM_TITLE_EN");
        if (columnIndex != -1) {
            this.titleEn = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("CONTENT_ITEM_TITLE_ZH");
        if (columnIndex != -1) {
            this.titleZh = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("CONTENT_ITEM_TITLE_SC");
        if (columnIndex != -1) {
            this.titleSc = cursor.getString(columnIndex);
        }
        // The same override applies to the publish window: these dates replace the ones parsed
        // from PUBLISH_START_DATETIME and PUBLISH_END_DATETIME. createDateTime has no such
        // override.
        if (cursor.getColumnIndex("CONTENT_ITEM_PUBLISH_START_DATETIME") != -1) {
            this.publishStartDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("CONTENT_ITEM_PUBLISH_START_DATETIME")));
        }
        if (cursor.getColumnIndex("CONTENT_ITEM_PUBLISH_END_DATETIME") != -1) {
            this.publishEndDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("CONTENT_ITEM_PUBLISH_END_DATETIME")));
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes. Any change to one must be mirrored in the
     * other, or each later read takes the wrong slot, and an int read where a string was written
     * corrupts everything that follows.
     */
    public ContentItem(Parcel in) {
        this.itemId = in.readInt();
        this.sectionId = in.readInt();
        this.categoryId = in.readInt();
        this.sectionTitleZh = in.readString();
        this.sectionTitleSc = in.readString();
        this.sectionTitleEn = in.readString();
        this.mainCategoryInd = in.readString();
        String itemDisplayTypeString = in.readString();
        // Reverses writeToParcel's encoding: "" maps back to null, and any other text must be a
        // constant name for valueOf. Example: SMALL is written as "SMALL" and read back as SMALL;
        // null is written as "" and read back as null.
        this.itemDisplayType = itemDisplayTypeString == null || TextUtils.isEmpty(itemDisplayTypeString) ? null : ItemDisplayType.valueOf(itemDisplayTypeString);
        this.ranking = in.readInt();
        this.sequence = in.readInt();
        this.thumbnail = in.readString();
        this.bannerImage = in.readString();
        this.adImage = in.readString();
        this.titleZh = in.readString();
        this.titleSc = in.readString();
        this.titleEn = in.readString();
        this.shortDescriptionZh = in.readString();
        this.shortDescriptionSc = in.readString();
        this.videoLinkZh = in.readString();
        this.videoLinkSc = in.readString();
        this.videoLinkEn = in.readString();
        this.videoDuration = in.readString();
        this.urlLinkZh = in.readString();
        this.urlLinkSc = in.readString();
        this.urlLinkEn = in.readString();
        this.imageNumShowVideoUrl = in.readInt();
        this.bannerLinkSectionId = in.readInt();
        this.bannerLinkCategoryId = in.readInt();
        // The -1 written for a missing id is read back as the Integer -1, not as null.
        this.storeItemId = in.readInt();
        // Must stay paired with the ParcelUtil.writeBoolean call at the same position in
        // writeToParcel.
        this.isNew = ParcelUtil.readBoolean(in);
        this.publishStatus = in.readString();
        // Read with ParcelUtil.readDate in the same three positions where writeToParcel used
        // ParcelUtil.writeDate.
        this.publishStartDateTime = ParcelUtil.readDate(in);
        this.publishEndDateTime = ParcelUtil.readDate(in);
        this.createDateTime = ParcelUtil.readDate(in);
        // Appends into the empty imageList created by the field initializer. ItemImage's class
        // loader lets the parcel rebuild the ItemImage elements.
        in.readList(imageList, ItemImage.class.getClassLoader());
        // code occupies the final slot, matching the last write in writeToParcel.
        this.code = in.readString();

    }
    /**
     * Copies the gift's fields through its getters, taking the id from getItemId2. sectionId,
     * promotionCode, tag, isPublic and code are not taken, so they keep their defaults.
     */
    public ContentItem(ContentItemGift itemGift) {
        this.itemId = itemGift.getItemId2();
        this.categoryId = itemGift.getCategoryId();
        this.sectionTitleZh = itemGift.getSectionTitleZh();
        this.sectionTitleSc = itemGift.getSectionTitleSc();
        this.sectionTitleEn = itemGift.getSectionTitleEn();
        this.mainCategoryInd = itemGift.getMainCategoryInd();
        this.itemDisplayType = itemGift.getItemDisplayType();
        this.ranking = itemGift.getRanking();
        this.sequence = itemGift.getSequence();
        this.thumbnail = itemGift.getThumbnail();
        this.bannerImage = itemGift.getBannerImage();
        this.adImage = itemGift.getAdImage();
        this.titleZh = itemGift.getTitleZh();
        this.titleSc = itemGift.getTitleSc();
        this.titleEn = itemGift.getTitleEn();
        this.shortDescriptionZh = itemGift.getShortDescriptionZh();
        this.shortDescriptionSc = itemGift.getShortDescriptionSc();
        this.shortDescriptionEn = itemGift.getShortDescriptionEn();
        this.videoLinkZh = itemGift.getVideoLinkZh();
        this.videoLinkSc = itemGift.getVideoLinkSc();
        this.videoLinkEn = itemGift.getVideoLinkEn();
        this.videoDuration = itemGift.getVideoDuration();
        this.urlLinkZh = itemGift.getUrlLinkZh();
        this.urlLinkSc = itemGift.getUrlLinkSc();
        this.urlLinkEn = itemGift.getUrlLinkEn();
        this.imageNumShowVideoUrl = itemGift.getImageNumShowVideoUrl();
        this.bannerLinkSectionId = itemGift.getBannerLinkSectionId();
        this.bannerLinkCategoryId = itemGift.getBannerLinkCategoryId();
        this.storeItemId = itemGift.getStoreItemId();
        this.isNew = itemGift.isNew();
        this.publishStatus = itemGift.getPublishStatus();
        this.publishStartDateTime = itemGift.getPublishStartDateTime();
        this.publishEndDateTime = itemGift.getPublishEndDateTime();
        this.createDateTime = itemGift.getCreateDateTime();
        // addAll copies the element references into this item's own list. Adding to or removing
        // from either list later does not affect the other, but the ItemImage objects themselves
        // are shared.
        this.imageList.addAll(itemGift.getImageList());
        this.imageCurrentPosition = itemGift.getImageCurrentPosition();
    }

    /**
     * Performs the same field copy as the gift constructor, taking the id from getItemId and
     * likewise leaving sectionId at 0.
     */
    public ContentItem(ContentItemProduct itemProduct) {
        this.itemId = itemProduct.getItemId();
        this.categoryId = itemProduct.getCategoryId();
        this.sectionTitleZh = itemProduct.getSectionTitleZh();
        this.sectionTitleSc = itemProduct.getSectionTitleSc();
        this.sectionTitleEn = itemProduct.getSectionTitleEn();
        this.mainCategoryInd = itemProduct.getMainCategoryInd();
        this.itemDisplayType = itemProduct.getItemDisplayType();
        this.ranking = itemProduct.getRanking();
        this.sequence = itemProduct.getSequence();
        this.thumbnail = itemProduct.getThumbnail();
        this.bannerImage = itemProduct.getBannerImage();
        this.adImage = itemProduct.getAdImage();
        this.titleZh = itemProduct.getTitleZh();
        this.titleSc = itemProduct.getTitleSc();
        this.titleEn = itemProduct.getTitleEn();
        this.shortDescriptionZh = itemProduct.getShortDescriptionZh();
        this.shortDescriptionSc = itemProduct.getShortDescriptionSc();
        this.shortDescriptionEn = itemProduct.getShortDescriptionEn();
        this.videoLinkZh = itemProduct.getVideoLinkZh();
        this.videoLinkSc = itemProduct.getVideoLinkSc();
        this.videoLinkEn = itemProduct.getVideoLinkEn();
        this.videoDuration = itemProduct.getVideoDuration();
        this.urlLinkZh = itemProduct.getUrlLinkZh();
        this.urlLinkSc = itemProduct.getUrlLinkSc();
        this.urlLinkEn = itemProduct.getUrlLinkEn();
        this.imageNumShowVideoUrl = itemProduct.getImageNumShowVideoUrl();
        this.bannerLinkSectionId = itemProduct.getBannerLinkSectionId();
        this.bannerLinkCategoryId = itemProduct.getBannerLinkCategoryId();
        this.storeItemId = itemProduct.getStoreItemId();
        this.isNew = itemProduct.isNew();
        this.publishStatus = itemProduct.getPublishStatus();
        this.publishStartDateTime = itemProduct.getPublishStartDateTime();
        this.publishEndDateTime = itemProduct.getPublishEndDateTime();
        this.createDateTime = itemProduct.getCreateDateTime();
        this.imageList.addAll(itemProduct.getImageList());
        this.imageCurrentPosition = itemProduct.getImageCurrentPosition();
    }
    /**
     * Performs the same field copy again, with the id taken from getItemId4 and sectionId left at
     * 0.
     */
    public ContentItem(ContentItemProductCode itemProductCode) {
        this.itemId = itemProductCode.getItemId4();
        this.categoryId = itemProductCode.getCategoryId();
        this.sectionTitleZh = itemProductCode.getSectionTitleZh();
        this.sectionTitleSc = itemProductCode.getSectionTitleSc();
        this.sectionTitleEn = itemProductCode.getSectionTitleEn();
        this.mainCategoryInd = itemProductCode.getMainCategoryInd();
        this.itemDisplayType = itemProductCode.getItemDisplayType();
        this.ranking = itemProductCode.getRanking();
        this.sequence = itemProductCode.getSequence();
        this.thumbnail = itemProductCode.getThumbnail();
        this.bannerImage = itemProductCode.getBannerImage();
        this.adImage = itemProductCode.getAdImage();
        this.titleZh = itemProductCode.getTitleZh();
        this.titleSc = itemProductCode.getTitleSc();
        this.titleEn = itemProductCode.getTitleEn();
        this.shortDescriptionZh = itemProductCode.getShortDescriptionZh();
        this.shortDescriptionSc = itemProductCode.getShortDescriptionSc();
        this.shortDescriptionEn = itemProductCode.getShortDescriptionEn();
        this.videoLinkZh = itemProductCode.getVideoLinkZh();
        this.videoLinkSc = itemProductCode.getVideoLinkSc();
        this.videoLinkEn = itemProductCode.getVideoLinkEn();
        this.videoDuration = itemProductCode.getVideoDuration();
        this.urlLinkZh = itemProductCode.getUrlLinkZh();
        this.urlLinkSc = itemProductCode.getUrlLinkSc();
        this.urlLinkEn = itemProductCode.getUrlLinkEn();
        this.imageNumShowVideoUrl = itemProductCode.getImageNumShowVideoUrl();
        this.bannerLinkSectionId = itemProductCode.getBannerLinkSectionId();
        this.bannerLinkCategoryId = itemProductCode.getBannerLinkCategoryId();
        this.storeItemId = itemProductCode.getStoreItemId();
        this.isNew = itemProductCode.isNew();
        this.publishStatus = itemProductCode.getPublishStatus();
        this.publishStartDateTime = itemProductCode.getPublishStartDateTime();
        this.publishEndDateTime = itemProductCode.getPublishEndDateTime();
        this.createDateTime = itemProductCode.getCreateDateTime();
        this.imageList.addAll(itemProductCode.getImageList());
        this.imageCurrentPosition = itemProductCode.getImageCurrentPosition();
    }

    /**
     * Performs the same field copy, but also fills sectionId, taking it from getRelatedSectionId.
     */
    public ContentItem(ContentRelatedSection relatedSection) {
        this.itemId = relatedSection.getItemId();
        this.sectionId = relatedSection.getRelatedSectionId();
        this.categoryId = relatedSection.getCategoryId();
        this.sectionTitleZh = relatedSection.getSectionTitleZh();
        this.sectionTitleSc = relatedSection.getSectionTitleSc();
        this.sectionTitleEn = relatedSection.getSectionTitleEn();
        this.mainCategoryInd = relatedSection.getMainCategoryInd();
        this.itemDisplayType = relatedSection.getItemDisplayType();
        this.ranking = relatedSection.getRanking();
        this.sequence = relatedSection.getSequence();
        this.thumbnail = relatedSection.getThumbnail();
        this.bannerImage = relatedSection.getBannerImage();
        this.adImage = relatedSection.getAdImage();
        this.titleZh = relatedSection.getTitleZh();
        this.titleSc = relatedSection.getTitleSc();
        this.titleEn = relatedSection.getTitleEn();
        this.shortDescriptionZh = relatedSection.getShortDescriptionZh();
        this.shortDescriptionSc = relatedSection.getShortDescriptionSc();
        this.shortDescriptionEn = relatedSection.getShortDescriptionEn();
        this.videoLinkZh = relatedSection.getVideoLinkZh();
        this.videoLinkSc = relatedSection.getVideoLinkSc();
        this.videoLinkEn = relatedSection.getVideoLinkEn();
        this.videoDuration = relatedSection.getVideoDuration();
        this.urlLinkZh = relatedSection.getUrlLinkZh();
        this.urlLinkSc = relatedSection.getUrlLinkSc();
        this.urlLinkEn = relatedSection.getUrlLinkEn();
        this.imageNumShowVideoUrl = relatedSection.getImageNumShowVideoUrl();
        this.bannerLinkSectionId = relatedSection.getBannerLinkSectionId();
        this.bannerLinkCategoryId = relatedSection.getBannerLinkCategoryId();
        this.storeItemId = relatedSection.getStoreItemId();
        this.isNew = relatedSection.isNew();
        this.publishStatus = relatedSection.getPublishStatus();
        this.publishStartDateTime = relatedSection.getPublishStartDateTime();
        this.publishEndDateTime = relatedSection.getPublishEndDateTime();
        this.createDateTime = relatedSection.getCreateDateTime();
        this.imageList.addAll(relatedSection.getImageList());
        this.imageCurrentPosition = relatedSection.getImageCurrentPosition();
    }

    @Override
    public String toString() {
        return "ContentItem{" +
                "id=" + itemId +
                ", sectionId=" + sectionId +
                ", categoryId=" + categoryId +
                ", sectionZH='" + sectionTitleZh + '\'' +
                ", sectionSC='" + sectionTitleSc + '\'' +
                ", sectionEN='" + sectionTitleEn + '\'' +
                ", mainCategoryInd='" + mainCategoryInd + '\'' +
                ", itemDisplayType=" + itemDisplayType +
                ", ranking=" + ranking +
                ", sequence=" + sequence +
                ", thumbnail='" + thumbnail + '\'' +
                ", bannerImage='" + bannerImage + '\'' +
                ", adImage='" + adImage + '\'' +
                ", titleZH='" + titleZh + '\'' +
                ", titleSC='" + titleSc + '\'' +
                ", titleEN='" + titleEn + '\'' +
                ", shortDescriptionZH='" + shortDescriptionZh + '\'' +
                ", shortDescriptionSC='" + shortDescriptionSc + '\'' +
                ", shortDescriptionEN='" + shortDescriptionEn + '\'' +
                ", videoLinkZH='" + videoLinkZh + '\'' +
                ", videoLinkSC='" + videoLinkSc + '\'' +
                ", videoLinkEN='" + videoLinkEn + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                ", urlLinkZH='" + urlLinkZh + '\'' +
                ", urlLinkSC='" + urlLinkSc + '\'' +
                ", urlLinkEN='" + urlLinkEn + '\'' +
                ", imageNumShowVideoUrl=" + imageNumShowVideoUrl +
                ", bannerLinkSectionId=" + bannerLinkSectionId +
                ", bannerLinkCategoryId=" + bannerLinkCategoryId +
                ", isNew=" + isNew +
                ", publishStatus='" + publishStatus + '\'' +
                ", publishStartDateTime=" + publishStartDateTime +
                ", publishEndDateTime=" + publishEndDateTime +
                ", createDateTime=" + createDateTime +
                ", imageList=" + imageList +
                ", imageCurrentPosition=" + imageCurrentPosition +
                ", isPublic=" + isPublic +
                ", code='" + promotionCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format; the Parcel constructor must read it back call
        // for call.
        dest.writeInt(this.itemId);
        dest.writeInt(this.sectionId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.sectionTitleZh);
        dest.writeString(this.sectionTitleSc);
        dest.writeString(this.sectionTitleEn);
        dest.writeString(this.mainCategoryInd);
        // Writes the constant name, or an empty string when there is no display type, because the
        // reader turns "" back into null.
        dest.writeString(itemDisplayType != null ? itemDisplayType.toString() : "");
        dest.writeInt(this.ranking);
        dest.writeInt(this.sequence);
        dest.writeString(this.thumbnail);
        dest.writeString(this.bannerImage);
        dest.writeString(this.adImage);
        dest.writeString(this.titleZh);
        dest.writeString(this.titleSc);
        dest.writeString(this.titleEn);
        dest.writeString(this.shortDescriptionZh);
        dest.writeString(this.shortDescriptionSc);
        dest.writeString(this.videoLinkZh);
        dest.writeString(this.videoLinkSc);
        dest.writeString(this.videoLinkEn);
        dest.writeString(this.videoDuration);
        dest.writeString(this.urlLinkZh);
        dest.writeString(this.urlLinkSc);
        dest.writeString(this.urlLinkEn);
        dest.writeInt(this.imageNumShowVideoUrl);
        dest.writeInt(this.bannerLinkSectionId);
        dest.writeInt(this.bannerLinkCategoryId);
        // a missing store item id is written as -1
        dest.writeInt(this.storeItemId != null ? this.storeItemId : -1);
        // Booleans and dates go through ParcelUtil helpers whose read counterparts sit at the same
        // positions in the Parcel constructor.
        ParcelUtil.writeBoolean(dest, isNew);
        dest.writeString(this.publishStatus);
        ParcelUtil.writeDate(dest, this.publishStartDateTime);
        ParcelUtil.writeDate(dest, this.publishEndDateTime);
        ParcelUtil.writeDate(dest, this.createDateTime);
        // writeList writes each ItemImage so that the reader's readList, given ItemImage's class
        // loader, can rebuild them in the same order.
        dest.writeList(this.imageList);
        dest.writeString(code);
    }

    /**
     * Android looks up this public static field to rebuild items from a parcel. newArray returns
     * an array of nulls for the framework to fill.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        public ContentItem createFromParcel(Parcel source) {
            return new ContentItem(source);
        }

        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

}
