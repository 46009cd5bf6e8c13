/*
 * Reads the list of news feed tag strings from the NEWS_FEED_TAGS table, optionally led by a
 * localized "all" entry. inisializeMainDB sets the table name that the reader uses.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsFeedTagsDB extends MainDB {

    private static final String TAG = "NewsFeedTagsDB";

    public NewsFeedTagsDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList(new String[]{"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"}); // SUResult Fields
        ObjEndTag = "ITEM";  //Tag in Object with highest SUResult level used to END List creation on that Tag
        tblTable = "NEWS_FEED_TAGS";
    }


    /**
     * Returns the VALUE column of every row in cursor order. When All is true, the APP_All message
     * is put first, so a table with two tags gives three entries. An empty table or a failed query
     * gives null even when All is true.
     */
    public ArrayList<String> getNewsFeedTags(boolean  All) {
        Cursor mCursor = null;
        ArrayList<String> list = null;

        try {
            mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(mCursor);
            return list;
        }

        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                list = new ArrayList<String>();
                if (All) {
                    list.add(getMessage(context, "APP_All"));
                }

                mCursor.moveToFirst();
                do {
                    list.add(mCursor.getString(mCursor.getColumnIndex("VALUE")));


                } while (mCursor.moveToNext());


            }
        } catch (Exception e) {
        }
        cursorDeactivate(mCursor);
        return list;

    }


}
