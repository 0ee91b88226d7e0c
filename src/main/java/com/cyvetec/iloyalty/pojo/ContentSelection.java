package com.cyvetec.iloyalty.pojo;

/**
 * One CONTENT_SELECTION row (gender, skin type, country or month choice) with its code and
 * trilingual title. The spinners also hold made-up entries with id -1 (an empty or "-" first
 * choice, and the generated year list).
 */
public class ContentSelection {
    private int id;
    private String selectionType;
    private String code;
    private String titleZh;
    private String titleSc;
    private String titleEn;
    private int sequence;

    /**
     * The titles come in Zh, Sc, En order, the column order of ContentSelectionDao's query.
     */
    public ContentSelection(int id, String selectionType, String code, String titleZh, String titleSc, String titleEn, int sequence) {
        this.id = id;
        this.selectionType = selectionType;
        this.code = code;
        this.titleZh = titleZh;
        this.titleSc = titleSc;
        this.titleEn = titleEn;
        this.sequence = sequence;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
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

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "ContentSelection{" +
                "id=" + id +
                ", selectionType='" + selectionType + '\'' +
                ", code='" + code + '\'' +
                ", titleZh='" + titleZh + '\'' +
                ", titleSc='" + titleSc + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", sequence=" + sequence +
                '}';
    }
}
