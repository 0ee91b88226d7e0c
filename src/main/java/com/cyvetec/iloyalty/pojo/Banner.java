/*
 * Holds one banner's localized text, link and publish-window fields, and moves them between a
 * database row and an Android Parcel. The Cursor constructor fills the fields from a positioned
 * row, with the three date columns parsed by ContentUtils.parseDate. writeToParcel and the Parcel
 * constructor must read and write exactly the same sequence of values. CREATOR lets the platform
 * rebuild a Banner from that sequence.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.ParcelUtil;

import java.util.Date;

public class Banner implements Parcelable {

    /**
     * Primary key taken from the row's ID column; it is the first value in the parcel layout.
     */
    public int idValue;
    public String nameEn;
    public String nameZh;
    public String nameSc;
    public String descriptionEn;
    public String descriptionZh;
    public String descriptionSc;
    public String summaryEn;
    public String summaryZh;
    public String summarySc;
    public String itemId;
    public String urlLinkEn;
    public String urlLinkZh;
    public String urlLinkSc;
    public Date publishStartDatetime;
    public Date publishEndDatetime;
    public Date createDatetime;

    public Banner() {}

    /**
     * Reads the cursor's current row by column name, so the cursor must already be moved onto a
     * row that has every column named below.
     */
    public Banner(Cursor c) {
        ContentUtils.ImageUrlSet imageUrlSet = ContentUtils.buildImageSet(c);
        this.idValue = c.getInt(c.getColumnIndex("ID"));
        // The En, Zh and Sc values of the one ImageUrlSet built from the row fill the name,
        // description and summary triples alike.
        this.nameEn = imageUrlSet.getEn();
        this.nameZh = imageUrlSet.getZh();
        this.nameSc = imageUrlSet.getSc();
        this.descriptionEn = imageUrlSet.getEn();
        this.descriptionZh = imageUrlSet.getZh();
        this.descriptionSc = imageUrlSet.getSc();
        this.summaryEn = imageUrlSet.getEn();
        this.summaryZh = imageUrlSet.getZh();
        this.summarySc = imageUrlSet.getSc();
        this.itemId = c.getString(c.getColumnIndex("ITEM_ID"));
        // The three link columns are read straight from the row without any resolving or
        // localizing.
        this.urlLinkZh = c.getString(c.getColumnIndex("URL_LINK_ZH"));
        this.urlLinkSc = c.getString(c.getColumnIndex("URL_LINK_SC"));
        this.urlLinkEn = c.getString(c.getColumnIndex("URL_LINK_EN"));
        // Each timestamp column is stored as text in the row and turned into a Date here by
        // ContentUtils.parseDate.
        this.publishStartDatetime = ContentUtils.parseDate(c.getString(c.getColumnIndex("PUBLISH_START_DATETIME")));
        this.publishEndDatetime = ContentUtils.parseDate(c.getString(c.getColumnIndex("PUBLISH_END_DATETIME")));
        this.createDatetime = ContentUtils.parseDate(c.getString(c.getColumnIndex("CREATE_DATETIME")));
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, nine text fields, itemId, links as
     * Zh, Sc, En (not declaration order), then three dates. Any change on one side must be
     * mirrored on the other, or every later field shifts.
     */
    public Banner(Parcel parcel) {
        this.idValue = parcel.readInt();
        this.nameEn = parcel.readString();
        this.nameZh = parcel.readString();
        this.nameSc = parcel.readString();
        this.descriptionEn = parcel.readString();
        this.descriptionZh = parcel.readString();
        this.descriptionSc = parcel.readString();
        this.summaryEn = parcel.readString();
        this.summaryZh = parcel.readString();
        this.summarySc = parcel.readString();
        this.itemId = parcel.readString();
        this.urlLinkZh = parcel.readString();
        this.urlLinkSc = parcel.readString();
        this.urlLinkEn = parcel.readString();
        // ParcelUtil.readDate is the counterpart of ParcelUtil.writeDate and must stay paired with
        // it, value for value.
        this.publishStartDatetime = ParcelUtil.readDate(parcel);
        this.publishEndDatetime = ParcelUtil.readDate(parcel);
        this.createDatetime = ParcelUtil.readDate(parcel);
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getNameSc() {
        return nameSc;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Zero tells the platform the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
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
     * The flags argument is not used; the write order here defines the layout the Parcel
     * constructor expects.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(idValue);
        out.writeString(nameEn);
        out.writeString(nameZh);
        out.writeString(nameSc);
        out.writeString(descriptionEn);
        out.writeString(descriptionZh);
        out.writeString(descriptionSc);
        out.writeString(summaryEn);
        out.writeString(summaryZh);
        out.writeString(summarySc);
        out.writeString(itemId);
        out.writeString(urlLinkZh);
        out.writeString(urlLinkSc);
        out.writeString(urlLinkEn);
        ParcelUtil.writeDate(out, publishStartDatetime);
        ParcelUtil.writeDate(out, publishEndDatetime);
        ParcelUtil.writeDate(out, createDatetime);
    }

    /**
     * Used by the platform to unparcel Banner objects; newArray only allocates an empty array of
     * the requested length.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {

        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
