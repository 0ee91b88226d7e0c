/*
 * Holds one content category with its Zh, Sc and En titles and ad lines, parent id, level,
 * sequence and publish window. It moves this data between a SQLite query cursor, an Android Parcel
 * and display code. The Cursor constructor maps named columns onto fields, storing the image
 * through ContentUtils.resolveImageUrl and the dates through ContentUtils.parseDate. The Parcel
 * constructor and writeToParcel must visit the same fields in the same order. Display text comes
 * from getDefaultText, which prefers the plain title set by the short constructors and otherwise
 * lets LocaleHelper choose among the three language titles.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.ParcelUtil;

import java.util.Date;

/**
 * getDefaultText and getDefaultNumber fill the DefaultValues contract with a display title and the
 * content id.
 */
public class ContentCategory extends DefaultValues  implements Parcelable{

    /**
     * Comes from the ID column in the cursor path and is also the value getDefaultNumber returns.
     */
    private int contentId;
    private int sectionId;
    private int parentId;
    /**
     * Set only by the two- and five-argument constructors and by unparceling. The Cursor
     * constructor leaves it null, so a category read from a cursor always falls through to the
     * localized titles in getDefaultText.
     */
    private String title;
    private String titleZh;
    private String titleSc;
    private String titleEn;
    private String wordStyle;
    private String image;
    private int categoryLevel;
    private String listItemInd;
    private String purchaseItemInd;
    private String storeNature;
    private String adLineZh;
    private String adLineSc;
    private String adLineEn;
    private int sequence;
    private String publishStatus;

    private Date publishStartDateTime;
    private Date publishEndDateTime;
    private Date createDateTime;


    public ContentCategory (){}
    /**
     * Builds a bare category with only an id and a plain title, leaving every other field at its
     * Java default (0 or null).
     */
    public ContentCategory(int categoryId, String categoryName) {
        this.contentId = categoryId;
        this.title = categoryName;
    }
    /**
     * Sets the id, the plain title and the three language titles. If the plain title is null or
     * empty, getDefaultText localizes the other three instead.
     */
    public ContentCategory(int categoryId, String title, String titleEn, String titleZh, String titleSc) {
        this.contentId = categoryId;
        this.title= title;
        this.titleEn = titleEn;
        this.titleZh = titleZh;
        this.titleSc = titleSc;
    }
    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row. Every
     * column is read without a presence check, which means the query must select all of them.
     */
    public ContentCategory(Cursor cursor){
        this.contentId = cursor.getInt(cursor.getColumnIndex("ID"));
        this.sectionId = cursor.getInt(cursor.getColumnIndex("SECTION_ID"));
        this.parentId = cursor.getInt(cursor.getColumnIndex("PARENT_ID"));
        this.titleZh = cursor.getString(cursor.getColumnIndex("TITLE_ZH"));
        this.titleSc = cursor.getString(cursor.getColumnIndex("TITLE_SC"));
        this.titleEn = cursor.getString(cursor.getColumnIndex("TITLE_EN"));
        this.wordStyle = cursor.getString(cursor.getColumnIndex("WORD_STYLE"));
        // Stores the value returned by ContentUtils.resolveImageUrl rather than the raw column
        // text, so getImage hands back that resolved value.
        this.image = ContentUtils.resolveImageUrl(cursor.getString(cursor.getColumnIndex("IMAGE")));
        this.categoryLevel = cursor.getInt(cursor.getColumnIndex("CATEGORY_LEVEL"));
        this.listItemInd = cursor.getString(cursor.getColumnIndex("LIST_ITEM_IND"));
        this.purchaseItemInd = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_IND"));
        this.storeNature = cursor.getString(cursor.getColumnIndex("STORE_NATURE"));
        this.adLineZh = cursor.getString(cursor.getColumnIndex("AD_LINE_ZH"));
        this.adLineSc = cursor.getString(cursor.getColumnIndex("AD_LINE_SC"));
        this.adLineEn = cursor.getString(cursor.getColumnIndex("AD_LINE_EN"));
        this.sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
        this.publishStatus = cursor.getString(cursor.getColumnIndex("PUBLISH_STATUS"));
        // All three date columns are read as text and converted by ContentUtils.parseDate.
        this.publishStartDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_START_DATETIME")));
        this.publishEndDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("PUBLISH_END_DATETIME")));
        this.createDateTime = ContentUtils.parseDate(cursor.getString(cursor.getColumnIndex("CREATE_DATETIME")));

    }
    /**
     * Reads must follow writeToParcel field for field and type for type. The plain title is
     * parceled too, so a category built with a title keeps it.
     */
    public ContentCategory(Parcel parcel){
        this.contentId = parcel.readInt();
        this.sectionId = parcel.readInt();
        this.parentId = parcel.readInt();
        this.title = parcel.readString();
        this.titleZh = parcel.readString();
        this.titleSc = parcel.readString();
        this.titleEn = parcel.readString();
        this.wordStyle = parcel.readString();
        this.image = parcel.readString();
        this.categoryLevel = parcel.readInt();
        this.listItemInd = parcel.readString();
        this.purchaseItemInd = parcel.readString();
        this.storeNature = parcel.readString();
        this.adLineZh = parcel.readString();
        this.adLineSc = parcel.readString();
        this.adLineEn = parcel.readString();
        this.sequence = parcel.readInt();
        this.publishStatus = parcel.readString();
        this.publishStartDateTime = ParcelUtil.readDate(parcel);
        this.publishEndDateTime = ParcelUtil.readDate(parcel);
        this.createDateTime = ParcelUtil.readDate(parcel);

    }

    @Override
    public String getDefaultText() {
        // TextUtils.isEmpty counts both null and "" as empty. Example: new ContentCategory(3,
        // "All") returns "All", while a cursor-built category, whose title is null, returns
        // whichever language title LocaleHelper picks.
        if(!TextUtils.isEmpty(title)){
            return title;
        }
        // The arguments go in English, Zh, Sc order; changing that order would hand LocaleHelper
        // the wrong text for each language.
        return LocaleHelper.getInstance().localize(titleEn, titleZh, titleSc);
    }
    @Override
    public int getDefaultNumber() {
        return contentId;
    }
    public int getContentId() {
        return contentId;
    }
    public int getParentId() {
        return parentId;
    }
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
    public String getTitleZh() {
        return titleZh;
    }
    public void setTitleZh(String titleZh) {
        this.titleZh = titleZh;
    }
    public String getTitleSc() {
        return titleSc;
    }
    public void setTitleSc(String titleSc) {
        this.titleSc = titleSc;
    }
    public String getTitleEn() {
        return titleEn;
    }
    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getWordStyle() {
        return wordStyle;
    }
    public String getImage() {
        return this.image;
    }

    public String getListItemInd() {
        return listItemInd;
    }

    public String getPurchaseItemInd() {
        return purchaseItemInd;
    }

    public String getStoreNature() {
        return storeNature;
    }


    public String getAdLineZh() {
        return adLineZh;
    }

    public String getAdLineSc() {
        return adLineSc;
    }

    public String getAdLineEn() {
        return adLineEn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format the Parcel constructor reads back. Adding,
        // removing or moving a field needs the same change there, or every later field lands in
        // the wrong slot.
        dest.writeInt(this.contentId);
        dest.writeInt(this.sectionId);
        dest.writeInt(this.parentId);
        dest.writeString(this.title);
        dest.writeString(this.titleZh);
        dest.writeString(this.titleSc);
        dest.writeString(this.titleEn);
        dest.writeString(this.wordStyle);
        dest.writeString(this.image);
        dest.writeInt(this.categoryLevel);
        dest.writeString(this.listItemInd);
        dest.writeString(this.purchaseItemInd);
        dest.writeString(this.storeNature);
        dest.writeString(this.adLineZh);
        dest.writeString(this.adLineSc);
        dest.writeString(this.adLineEn);
        dest.writeInt(this.sequence);
        dest.writeString(this.publishStatus);
        // Dates go through ParcelUtil.writeDate so that ParcelUtil.readDate can restore them from
        // the same three positions.
        ParcelUtil.writeDate(dest, this.publishStartDateTime);
        ParcelUtil.writeDate(dest, this.publishEndDateTime);
        ParcelUtil.writeDate(dest, this.createDateTime);

    }

    /**
     * Android looks up this public static field to rebuild categories from a parcel. newArray
     * returns an array of nulls for the framework to fill.
     */
    public static final Creator<ContentCategory> CREATOR = new Creator<ContentCategory>() {
        public ContentCategory createFromParcel(Parcel source) {
            return new ContentCategory(source);
        }

        public ContentCategory[] newArray(int size) {
            return new ContentCategory[size];
        }
    };

    @Override
    public String toString() {
        // Debug text that lists every field, with contentId shown under the label id.
        return "ContentCategory{" +
                "id=" + contentId +
                ", sectionId=" + sectionId +
                ", parentId=" + parentId +
                ", title='" + title + '\'' +
                ", titleZH='" + titleZh + '\'' +
                ", titleSC='" + titleSc + '\'' +
                ", titleEN='" + titleEn + '\'' +
                ", wordStyle='" + wordStyle + '\'' +
                ", image='" + image + '\'' +
                ", categoryLevel=" + categoryLevel +
                ", listItemInd='" + listItemInd + '\'' +
                ", purchaseItemInd='" + purchaseItemInd + '\'' +
                ", storeNature='" + storeNature + '\'' +
                ", adLineZh='" + adLineZh + '\'' +
                ", adLineSc='" + adLineSc + '\'' +
                ", adLineEn='" + adLineEn + '\'' +
                ", sequence=" + sequence +
                ", publishStatus='" + publishStatus + '\'' +
                ", publishStartDateTime=" + publishStartDateTime +
                ", publishEndDateTime=" + publishEndDateTime +
                ", createDateTime=" + createDateTime +
                '}';
    }
}
