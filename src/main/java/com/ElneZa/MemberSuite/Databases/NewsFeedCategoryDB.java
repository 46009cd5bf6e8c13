package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The news categories (media types) the news filter offers. The server (GetNewsFeedCategories)
 * sends ITEM rows whose VALUE is the category.
 */
public class NewsFeedCategoryDB extends MainDB {

    public NewsFeedCategoryDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"VALUE"};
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
        ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "NEWS_FEED_CATEGORIES";
    }

    /**
     * The categories in stored order, or null when there are none.
     */
    public ArrayList<String> getNewsFeedTags() {
        ArrayList<String> list = null;
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, new String[]{"VALUE"}, "VALUE is not null and VALUE != ''", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return list;
    }
}
