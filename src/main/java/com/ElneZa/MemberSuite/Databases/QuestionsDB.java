/*
 * Reads question rows from a table whose name is built from the current event code, and turns each
 * row into a Question bean. inisializeMainDB sets the table name, the key column QUESTION_ID and
 * the tag lists that the MainDB base keeps in its shared fields. FromDatabase filters on answered
 * state, orders the rows and maps each one through cursorToQuestion. isSpeaker reads a flag from
 * the same table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Question;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionsDB extends MainDB {

    public QuestionsDB(Context Context) {
        super(Context);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Hyphens and spaces are stripped from the event code, so a code such as "AB-12 X" gives
        // the table Questions_AB12X.
        tblTable = "Questions_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Cleared before adding so that a repeated call leaves one key column rather than
        // duplicates.
        PrimaryKey.clear();
        PrimaryKey.add("QUESTION_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        // Rows with empty QUESTION text are left out of the count, the same filter FromDatabase
        // applies.
        return "WHERE QUESTION <>'' ";
    }

    public ArrayList<Question> FromDatabase(int State, boolean isSpeaker) {
        ArrayList<Question> lstQuestions = new ArrayList<Question>();
        Cursor cursor = null;
        String sortQuery = "";

        // Speakers get IS_ANSWERED ascending first, so rows with 0 come before rows with 1, then
        // most votes, then newest; others get votes and date only.
        if (isSpeaker) {
            sortQuery = "IS_ANSWERED , " +
                    "TOTAL_VOTES DESC , " +
                    "datetime(CREATED_DATE) DESC";
        } else {
            sortQuery = "TOTAL_VOTES DESC, " +
                    "datetime(CREATED_DATE) DESC";
        }

        try {

            // State 0 takes every non-empty question, 1 only IS_ANSWERED = 1, 2 all the rest; any
            // other value leaves cursor null and returns an empty list.
            if (State == 0) {
                cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') ", null, null, null, sortQuery);
            } else if (State == 1) {//Answered
                cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') AND IS_ANSWERED =?", new String[]{String.valueOf(1)}, null, null, sortQuery);
            } else if (State == 2) {//Not answered
                cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') AND IS_ANSWERED <>?", new String[]{String.valueOf(1)}, null, null, sortQuery);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    lstQuestions.add(cursorToQuestion(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            // Runs on both the normal and the exception path; an error part-way through returns
            // the questions gathered so far.
            cursorDeactivate(cursor);
        }

        return lstQuestions;
    }

    /**
     * Maps only the row the cursor is on and never moves it, so the caller positions it first. An
     * exception after the constructor returns a Question holding only the fields set before the
     * failure.
     */
    public static Question cursorToQuestion(Cursor cursor) {
        Question objQuestion = null;
        try {
            objQuestion = new Question();

            objQuestion.ID = MainDB.getString(cursor, "ID");
            objQuestion.QUESTION_ID = MainDB.getString(cursor, "QUESTION_ID");
            objQuestion.MEETING = MainDB.getString(cursor, "MEETING");
            objQuestion.SESSION = MainDB.getString(cursor, "SESSION");
            objQuestion.SPEAKER_ID = MainDB.getString(cursor, "SPEAKER_ID");
            objQuestion.SPEAKER_NAME = MainDB.getString(cursor, "SPEAKER_NAME");
            objQuestion.QUESTION = MainDB.getString(cursor, "QUESTION");
            objQuestion.ASKED_BY = MainDB.getString(cursor, "ASKED_BY");
            objQuestion.LAST_UPDATED = MainDB.getDate(cursor, "LAST_UPDATED");
            objQuestion.CREATED_DATE = MainDB.getDate(cursor, "CREATED_DATE");
            objQuestion.STATUS = MainDB.getString(cursor, "STATUS");

            // The three flags go through MainDB.getBoolean, while the date columns use getDate and
            // the rest getString.
            objQuestion.IS_ANSWERED = MainDB.getBoolean(cursor, "IS_ANSWERED");
            objQuestion.VOTING_STATUS = MainDB.getBoolean(cursor, "VOTING_STATUS");
            objQuestion.IS_ANONYMOUS = MainDB.getBoolean(cursor, "IS_ANONYMOUS");

            objQuestion.ANS_DATE = MainDB.getDate(cursor, "ANS_DATE");

            // Votes stay a string on the bean; the ordering by votes happens in SQL.
            objQuestion.TOTAL_VOTES = MainDB.getString(cursor, "TOTAL_VOTES");
            objQuestion.USER_NAME = MainDB.getString(cursor, "USER_NAME");
            objQuestion.MESSAGE = MainDB.getString(cursor, "MESSAGE");
            objQuestion.GMT_DATE = MainDB.getDate(cursor, "GMT_DATE");
        } catch (Exception ce) {

        }

        return objQuestion;
    }

    /**
     * Only the first row returned is read, with no ORDER BY, so which row decides depends on the
     * database; an empty table or an error gives false.
     */
    public boolean isSpeaker() {
        boolean result = false;

        try {
            Cursor cursor = DBtracker.query(tblTable, null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = MainDB.getBoolean(cursor, "IS_SPEAKER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
