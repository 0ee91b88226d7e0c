/*
 * Loads the questions of one promotion item from the server database, then the answers that belong
 * to those questions. getAnswersByQuestions takes the list that getQuestionsByItemId returns, so
 * the two calls run in that order. Both share the single instance held by the nested holder.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.pojo.ContentItemPromotionAnswer;
import com.cyvetec.iloyalty.pojo.ContentItemPromotionQuestion;
import com.cyvetec.iloyalty.helper.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class PromotionDao {
    private PromotionDao() {}

    public static PromotionDao getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Questions come back in SEQUENCE order, and no match yields an empty list. itemId goes into
     * the SQL text as an int.
     */
    public List<ContentItemPromotionQuestion> getQuestionsByItemId (int itemId) {
        String sql = "SELECT * FROM CONTENT_ITEM_PROMOTION_QUESTION" +
                " WHERE ITEM_ID = " + itemId + " ORDER BY SEQUENCE";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItemPromotionQuestion> questions = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                questions.add(new ContentItemPromotionQuestion(c));
            } while (c.moveToNext());
        }

        c.close();
        return questions;
    }

    public List<ContentItemPromotionAnswer> getAnswersByQuestions (List<ContentItemPromotionQuestion> questions) {
        String questionIds = "";

        if(!questions.isEmpty())
        {
            for (ContentItemPromotionQuestion question:questions) {
                questionIds += question.getId() + ",";
            }
            // Drops the trailing comma, so ids 4 and 9 give "4,9". For an empty list the SQL reads
            // IN (), which SQLite treats as matching nothing.
            questionIds = questionIds.substring(0, questionIds.lastIndexOf(","));}

        // There is no ORDER BY, so answers arrive in whatever order SQLite returns them.
        String sql = "SELECT * FROM CONTENT_ITEM_PROMOTION_ANSWER WHERE" +
                " PROMOTION_QUESTION_ID IN (" + questionIds + ")";

        SQLiteDatabase db = DatabaseManager.getInstance().getServerDb();
        Cursor c = db.rawQuery(sql, null);

        List<ContentItemPromotionAnswer> answers = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                answers.add(new ContentItemPromotionAnswer(c));
            } while (c.moveToNext());
        }

        c.close();
        return answers;
    }

    // store the instance only for saving everytime instantiating object (Singleton...)
    private static class InstanceHolder {
        public static PromotionDao INSTANCE = new PromotionDao();
    }
}
