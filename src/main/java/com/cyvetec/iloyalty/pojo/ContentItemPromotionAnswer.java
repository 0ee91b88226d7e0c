/*
 * Holds one answer option of a promotion question, read from a cursor row with its question id,
 * key and text in three language columns. Whether the user picked it is kept separately in
 * answerSelected. No column fills that field; it starts false and changes only through
 * setAnswerSelected.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

/**
 * This DAO class stores an answer to a promotion question
 *
 */

public class ContentItemPromotionAnswer {

    private int id;
    private int promotionQuestionId;
    private String key;
    private String answerZh;
    private String answerSc;
    private String answerEn;
    /**
     * Selection state kept beside the database values; false by default.
     */
    private boolean answerSelected;

    public ContentItemPromotionAnswer(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        // Links the answer to the question whose getId() returns the same number; this class holds
        // the link but does no grouping itself.
        promotionQuestionId = cursor.getInt(cursor.getColumnIndex("PROMOTION_QUESTION_ID"));
        key = cursor.getString(cursor.getColumnIndex("KEY"));
        answerZh = cursor.getString(cursor.getColumnIndex("ANSWER_ZH"));
        answerSc = cursor.getString(cursor.getColumnIndex("ANSWER_SC"));
        answerEn = cursor.getString(cursor.getColumnIndex("ANSWER_EN"));
    }

    public int getPromotionQuestionId() {
        return promotionQuestionId;
    }

    public void setAnswerSelected(boolean answerSelected) {
        this.answerSelected = answerSelected;
    }

    public String getKey() {
        return key;
    }

    public String getAnswerZh() {
        return answerZh;
    }

    public String getAnswerSc() {
        return answerSc;
    }

    public String getAnswerEn() {
        return answerEn;
    }

    public boolean isAnswerSelected() {
        return answerSelected;
    }

    @Override
    public String toString() {
        // Leaves out answerSelected, so logged output does not show whether the option was chosen.
        return "ContentItemPromotionAnswer{" +
                "id=" + id +
                ", promotionQuestionId=" + promotionQuestionId +
                ", key='" + key + '\'' +
                ", answerZH='" + answerZh + '\'' +
                ", answerSC='" + answerSc + '\'' +
                ", answerEN='" + answerEn + '\'' +
                '}';
    }
}
