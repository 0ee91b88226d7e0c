/*
 * Content section built either by hand through the id and title constructors, from a database
 * cursor row, or from a Parcel. The cursor constructor turns flag strings into booleans with
 * ContentUtils.isYes and date strings into Date values with ContentUtils.parseDate, while the
 * parcel path uses ParcelUtil helpers and must keep the same field order as writeToParcel.
 * getDefaultText supplies the display title, preferring a plain title over the language choice,
 * and isPublishedAt tests a time against the optional publish window. Children, position, selected
 * and the plain title are runtime state that is never parceled.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentSection extends DefaultValues implements Parcelable {
    private int id;
    private ContentType contentType;
    private int sectionGroupId;
    private String titleZh;
    private String titleSc;
    private String titleEn;
    private boolean swipeSection;
    private boolean displayCategoryDdl;
    private boolean displayCategoryBar;
    private int categoryLevel;
    private boolean showMenuBar;
    private int sequence;
    private boolean enablePersonalization;
    private String publishStatus;
    private Date publishStartDateTime;
    private Date publishEndDateTime;
    private Date createDateTime;
    private boolean selected;
    private int position;
    /**
     * Mutable list handed out directly by getChildren, so callers add items to this instance; it
     * is not written to a parcel.
     */
    private List<ContentItem> children = new ArrayList<>();
    /**
     * Set only by the (id, title) constructor; when non-empty it overrides the three language
     * titles in getDefaultText.
     */
    private String title;

    /**
     * Fields not passed in keep Java defaults, such as 0 for sectionGroupId and false for every
     * flag.
     */
    public ContentSection(int id, ContentType contentType, String titleZh, String titleSc, String titleEn) {
        this.id = id;
        this.contentType = contentType;
        this.titleZh = titleZh;
        this.titleSc = titleSc;
        this.titleEn = titleEn;
    }

    public ContentSection(int id, ContentType contentType, String titleZh, String titleSc, String titleEn, boolean showMenuBar) {
        this.id = id;
        this.contentType = contentType;
        this.titleZh = titleZh;
        this.titleSc = titleSc;
        this.titleEn = titleEn;
        this.showMenuBar = showMenuBar;
    }

    /**
     * contentType stays null here, which writeToParcel stores as an empty string and the Parcel
     * constructor turns back into null.
     */
    public ContentSection(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads the row at the cursor's current position; publish dates may come back null from
     * parseDate, which isPublishedAt treats as an open bound.
     */
    public ContentSection(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        contentType = ContentUtils.toHardcodeType(cursor.getString(cursor.getColumnIndex("CONTENT_TYPE")));
        // The group id column is parsed as text, so a null or non-numeric value throws
        // NumberFormatException instead of becoming 0.
        sectionGroupId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SECTION_GROUP_ID")));
        titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        swipeSection = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("SWIPE_SECTION")));
        displayCategoryDdl = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("DISPLAY_CATEGORY_DDL")));
        displayCategoryBar = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("DISPLAY_CATEGORY_BAR")));
        categoryLevel = cursor.getInt(cursor.getColumnIndex("CATEGORY_LEVEL"));
        showMenuBar = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("SHOW_MENU_BAR")));
        sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        enablePersonalization = ContentUtils.isYes(cursor.getString(cursor.getColumnIndex("ENABLE_PERSONALIZATION")));
        publishStatus = cursor.getString(cursor.getColumnIndex("PUBLISH_STATUS"));
        publishStartDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_START_DATETIME")));
        publishEndDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_END_DATETIME")));
        createDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("CREATE_DATETIME")));
    }

    /**
     * Field order must match writeToParcel exactly, since a Parcel has no field names.
     */
    public ContentSection(Parcel source) {
        id = source.readInt();
        String type = source.readString();
        // An empty or null string leaves contentType null; any non-empty text must be an exact
        // constant name, or valueOf throws IllegalArgumentException.
        if(!TextUtils.isEmpty(type)) {
            contentType = ContentType.valueOf(type);
        }
        sectionGroupId = source.readInt();
        titleZh = source.readString();
        titleSc = source.readString();
        titleEn = source.readString();
        swipeSection = ParcelUtil.readBoolean(source);
        displayCategoryDdl = ParcelUtil.readBoolean(source);
        displayCategoryBar = ParcelUtil.readBoolean(source);
        categoryLevel = source.readInt();
        // Read as a raw byte because writeToParcel writes this flag with writeByte rather than
        // ParcelUtil, and the two sides must stay paired.
        showMenuBar = source.readByte() != 0x00;
        sequence = source.readInt();
        enablePersonalization = ParcelUtil.readBoolean(source);
        publishStatus = source.readString();
        publishStartDateTime = ParcelUtil.readDate(source);
        publishEndDateTime = ParcelUtil.readDate(source);
        createDateTime = ParcelUtil.readDate(source);
    }

    @Override
    public String getDefaultText() {
        if(!TextUtils.isEmpty(title)) {
            return title;
        }

        return LocaleHelper.getInstance().localize(titleEn, titleZh, titleSc);
    }

    @Override
    public int getDefaultNumber() {
        return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Both bounds are inclusive and a null bound is open: with start 10:00 and end 12:00, a time
     * of 12:00 gives true because end.before(12:00) is false, while 12:01 gives false.
     */
    public boolean isPublishedAt(Date time) {
        // Fails fast, since Date.after and Date.before would otherwise fail on a null argument.
        if(time == null) {
            throw new NullPointerException("Parameter time is null");
        }

        if(publishStartDateTime != null && publishStartDateTime.after(time)) {
            return false;
        }

        if(publishEndDateTime != null && publishEndDateTime.before(time)) {
            return false;
        }

        return true;
    }

    public int getId() {
        return id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getSectionGroupId() {
        return sectionGroupId;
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

    public boolean isSwipeSection() {
        return swipeSection;
    }

    public boolean isDisplayCategoryDdl() {
        return displayCategoryDdl;
    }

    public boolean isDisplayCategoryBar() {
        return displayCategoryBar;
    }

    public boolean isShowMenuBar() {
        return showMenuBar;
    }

    public boolean isEnablePersonalization() {
        return enablePersonalization;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up in this section.
     */
    public List<ContentItem> getChildren() {
        return children;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "ContentSection{" +
            "id=" + id +
            ", contentType=" + contentType +
            ", sectionGroupId=" + sectionGroupId +
            ", titleZH='" + titleZh + '\'' +
            ", titleSC='" + titleSc + '\'' +
            ", titleEN='" + titleEn + '\'' +
            ", swipeSection=" + swipeSection +
            ", displayCategoryDdl=" + displayCategoryDdl +
            ", displayCategoryBar=" + displayCategoryBar +
            ", categoryLevel=" + categoryLevel +
            ", showMenuBar=" + showMenuBar +
            ", sequence=" + sequence +
            ", enablePersonalization=" + enablePersonalization +
            ", publishStatus='" + publishStatus + '\'' +
            ", publishStartDateTime=" + publishStartDateTime +
            ", publishEndDateTime=" + publishEndDateTime +
            ", createDateTime=" + createDateTime +
            ", isSelected=" + selected +
            '}';
    }

    /**
     * No file descriptors are written, so 0 is the only flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class DefaultValues writes nothing here, so the id is the first value in the
        // parcel.
        dest.writeInt(id);
        // an empty string stands for a missing content type
        dest.writeString(contentType != null ? contentType.toString() : "");
        dest.writeInt(sectionGroupId);
        dest.writeString(titleZh);
        dest.writeString(titleSc);
        dest.writeString(titleEn);
        ParcelUtil.writeBoolean(dest, swipeSection);
        ParcelUtil.writeBoolean(dest, displayCategoryDdl);
        ParcelUtil.writeBoolean(dest, displayCategoryBar);
        dest.writeInt(categoryLevel);
        // Paired with the raw readByte in the Parcel constructor, where any non-zero byte reads
        // back as true.
        dest.writeByte((byte) (showMenuBar ? 0x01 : 0x00));
        dest.writeInt(sequence);
        ParcelUtil.writeBoolean(dest, enablePersonalization);
        dest.writeString(publishStatus);
        ParcelUtil.writeDate(dest, publishStartDateTime);
        ParcelUtil.writeDate(dest, publishEndDateTime);
        ParcelUtil.writeDate(dest, createDateTime);
    }

    public static final Creator<ContentSection> CREATOR = new Creator<ContentSection>() {
        @Override
        public ContentSection createFromParcel(Parcel in) {
            return new ContentSection(in);
        }

        @Override
        public ContentSection[] newArray(int size) {
            return new ContentSection[size];
        }
    };

    /**
     * The constant names are what writeToParcel stores and what ContentType.valueOf reads back, so
     * a parcel holds the exact name text.
     */
    public enum ContentType {
        HOME,
        PRODUCT,
        PROMOTION,
        SHOP,
        GIFT,
        ABOUT,
        GENERAL,
        HARDCODE_PRODUCTQ1,
        HARDCODE_CONTACTUS,
        HARDCODE_MYACCOUNT,
        HARDCODE_QRSCAN,
        HARDCODE_FAVOURITE,
        HARDCODE_USERGUIDE,
        HARDCODE_SETTING,
        HARDCODE_POLICY,
        HARDCODE_SCHEME,
        iReceipt,
        HARDCODE_STORE, ONLINE_STORE
    }
}
