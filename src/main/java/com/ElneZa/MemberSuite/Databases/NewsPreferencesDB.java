/*
 * Looks up a stored news filter preference row in APP_USER_PREFERENCES and returns it as a
 * NewsPreferencesBean, choosing between two preference names by a flag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsPreferencesBean;

import java.util.Arrays;

public class NewsPreferencesDB extends MainDB {


    private static final String TAG = "NewsPreferencesDB";

    public NewsPreferencesDB(Context context) {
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
        tblTable = "APP_USER_PREFERENCES";
    }



    /**
     * A true bMyNews reads NEWS_FILTER and a false one reads NEWS2_FILTER. The method returns null
     * when no row matches or the query throws.
     */
    public NewsPreferencesBean getNewsPreferences(boolean bMyNews) {
        Cursor mCursor = null;
        NewsPreferencesBean oNews = null;
        try {
            String sPreference;
            if(bMyNews)
            {
                sPreference = "NEWS_FILTER";
            }else{
                sPreference = "NEWS2_FILTER";
            }

            // The name is placed directly in the SQL text. Since it holds no wildcard characters,
            // LIKE matches the whole name, ignoring ASCII case in SQLite.
            mCursor = DBtracker.query(tblTable, null, "PREFERENCE_NAME like '" + sPreference + "'", null, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(mCursor);
            return oNews;
        }
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // A fresh bean is built for each matching row and replaces the previous one, so
                // when several rows match, the last row in cursor order is returned.
                do {
                    oNews = new NewsPreferencesBean();
                    oNews.setID(mCursor.getString(mCursor.getColumnIndex("ID")));
                    oNews.setPREFERENCE_NAME(mCursor.getString(mCursor.getColumnIndex("PREFERENCE_NAME")));
                    oNews.setVALUE(mCursor.getString(mCursor.getColumnIndex("VALUE")));
                    oNews.setDATE_ADDED(mCursor.getString(mCursor.getColumnIndex("DATE_ADDED")));
                    oNews.setLAST_UPDATED(mCursor.getString(mCursor.getColumnIndex("LAST_UPDATED")));

                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
        }//End Catch For Filling List Else Close Cursor

        cursorDeactivate(mCursor);
        return oNews;
    }


}
