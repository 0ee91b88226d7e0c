/*
 * In-memory group of content sections and items with an id, titles in three languages, an order
 * value, expand and collapse state, and a list position. Nothing is read from a cursor or parcel;
 * the constructor sets the fixed fields, and the two lists start empty and are filled by callers
 * through the lists returned by getSections and getItems.
 */
package com.cyvetec.iloyalty.pojo;

import java.util.ArrayList;
import java.util.List;

public class ContentSectionGroup {
    private int id;
    private String titleZh;
    private String titleSc;
    private String titleEn;
    /**
     * Stored from the constructor but used only in toString; no getter exposes it.
     */
    private int sequence;
    /**
     * Returned directly by getSections, so callers add to and remove from this list in place.
     */
    private List<ContentSection> sections = new ArrayList<>();
    private List<ContentItem> items = new ArrayList<>();
    private boolean expandable;
    /**
     * Starts false even when expandable is true, until setExpanded is called.
     */
    private boolean expanded;
    private int position;

    public ContentSectionGroup(int id, String titleZh, String titleSc, String titleEn, int sequence,
                               boolean expandable) {
        this.id = id;
        this.titleZh = titleZh;
        this.titleSc = titleSc;
        this.titleEn = titleEn;
        this.sequence = sequence;
        this.expandable = expandable;
    }

    public int getId() {
        return id;
    }

    /**
     * Position is not set by the constructor and stays 0 until this is called.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public String getTitleZh() {
        return titleZh;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitleSc() {
        return titleSc;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public List<ContentSection> getSections() {
        return sections;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getPosition() {
        return position;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    /**
     * Includes each section's own toString through the list, but leaves out items, expanded and
     * position.
     */
    @Override
    public String toString() {
        return "ContentSectionGroup{" +
            "id=" + id +
            ", titleZH='" + titleZh + '\'' +
            ", titleSC='" + titleSc + '\'' +
            ", titleEN='" + titleEn + '\'' +
            ", sequence=" + sequence +
            ", isExpandable=" + expandable +
            ", contentSectionList=" + sections +
            '}';
    }
}
