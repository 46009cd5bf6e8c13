package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsChapterBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The chapters news can be filtered by. The server (GetNewsChapters) sends ITEM rows with
 * CHAPTER_CODE and CHAPTER_NAME.
 */
public class NewsChapterDB extends MainDB {

    public NewsChapterDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CHAPTER_CODE", "CHAPTER_NAME"};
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
        tblTable = "NEWS_CHAPTERS";
        PrimaryKey.clear();
        PrimaryKey.add("CHAPTER_CODE");
    }

    /**
     * The chapters by name; null only when the table cannot be read.
     */
    public ArrayList<NewsChapterBean> getNewsChapters() {
        ArrayList<NewsChapterBean> list = null;
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "CHAPTER_CODE is not null and CHAPTER_CODE != ''", null, null, null, "LOWER(CHAPTER_NAME)");
            list = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NewsChapterBean chapter = new NewsChapterBean();
                    chapter.setCHAPTER_CODE(getString(cursor, "CHAPTER_CODE"));
                    chapter.setCHAPTER_NAME(getString(cursor, "CHAPTER_NAME"));
                    list.add(chapter);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return list;
    }
}
