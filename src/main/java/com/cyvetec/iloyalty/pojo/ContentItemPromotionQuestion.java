/*
 * Holds one promotion question read from a cursor row: its text in three language columns, a
 * question type string and a SEQUENCE value. stepNumber and answerList are not filled from the
 * cursor. stepNumber is 0 until setStepNumber is called, and answerList starts as an empty list.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * This DAO class stores the information of a promotion question and its step number
 *
 */

public class ContentItemPromotionQuestion {
    private int id;
    private int itemId;
    private String questionZh;
    private String questionSc;
    private String questionEn;
    private String questionType;
    private int sequence;
    /**
     * Set only through setStepNumber and separate from the SEQUENCE column value held in sequence.
     */
    private int stepNumber;
    /**
     * Each instance gets its own empty list, so toString prints an empty list rather than null.
     */
    private List<ContentItemPromotionAnswer> answerList = new ArrayList<>();

    /**
     * Reads the cursor's current row; the question type and sequence are taken straight from their
     * columns without checks.
     */
    public ContentItemPromotionQuestion(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        questionZh = cursor.getString(cursor.getColumnIndex("QUESTION_ZH"));
        questionSc = cursor.getString(cursor.getColumnIndex("QUESTION_SC"));
        questionEn = cursor.getString(cursor.getColumnIndex("QUESTION_EN"));
        questionType = cursor.getString(cursor.getColumnIndex("QUESTION_TYPE"));
        sequence = cursor.getInt(cursor.getColumnIndex("SEQUENCE"));
    }

    public int getId() {
        return id;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public String getQuestionZh() {
        return questionZh;
    }

    public String getQuestionSc() {
        return questionSc;
    }

    public String getQuestionEn() {
        return questionEn;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getQuestionType() {
        return questionType;
    }

    @Override
    public String toString() {
        return "ContentItemPromotionQuestion{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", questionZH='" + questionZh + '\'' +
                ", questionSC='" + questionSc + '\'' +
                ", questionEN='" + questionEn + '\'' +
                ", questionType='" + questionType + '\'' +
                ", sequence=" + sequence +
                ", stepNumber=" + stepNumber +
                ", contentItemPromotionAnswerList=" + answerList +
                '}';
    }
}
