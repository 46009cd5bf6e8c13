/*
 * Keeps a local NewsDetail table of news articles with a Selected value, managed through its own
 * CustomSQLiteDatabase rather than through MainDB. The constructor creates the table if it is
 * missing. NewsInsert replaces any row with the same NewsID and adds the Security column to a
 * table that lacks it. The fetch methods return open cursors positioned on the first row, which
 * the caller must release, for example with cursorDeactivate.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

//Selected or Not News DB Class
public class NewsSelectedDB {
    public final String NewsDetail = "NewsDetail";
    /**
     * The table has no primary key, so NewsInsert keeps one row per NewsID by deleting before it
     * inserts.
     */
    private final String NewsDetail_CREATE = "create table if not exists " + NewsDetail + "(_id INTEGER,NewsID text,StartDate text,ImagePath text,Article text,Selected text,Title text,VideoPath text,List_Desc text, Security text) ";
    public CustomSQLiteDatabase DBtracker;

    public NewsSelectedDB(Context mContext) {
        DBtracker = new CustomSQLiteDatabase(mContext);
        create();
    }


    /**
     * Returns the row count, or 0 if the query fails.
     */
    public int GetCount() {
        int count = 0;
        Cursor mCursor = null;
        try {
            String sql = "select count(*) from " + NewsDetail;
            mCursor = ExecuteRawQuery(sql);
            mCursor.moveToFirst();

            if (mCursor != null) {
                count = mCursor.getInt(0);
            }
            cursorDeactivate(mCursor);

        } catch (Exception e) {
            cursorDeactivate(mCursor);
        }

        return count;
    }

    public Cursor NewsFetch() {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.query(NewsDetail, null, null, null, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(mCursor);
        }
        return mCursor;
    }

    /**
     * With a plain NewsID and no wildcard, LIKE matches the whole id, ignoring ASCII case in
     * SQLite.
     */
    public Cursor NewsFetch(String NewsID) {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.query(NewsDetail, null, "NewsID like ?", new String[]{NewsID}, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(mCursor);
        }
        return mCursor;
    }

    //check if Column exist in Table
    public boolean field_exists(String sField) {
        Cursor cur = null;
        // The condition 1=2 matches no row, so the query yields only the table's column names. The
        // comparison ignores case, so 'security' finds Security.
        cur = DBtracker.query(NewsDetail, null, "1=2", null, null, null, null);
        if (null != cur) {
            boolean Exists = false;
            for (String curField : cur.getColumnNames()) {
                if (curField.equalsIgnoreCase(sField)) {
                    Exists = true;
                    break;
                }
            }
            if (Exists == true) {
                return true;
            }
        }
        cur.close();
        return false;
    }

    public int NewsInsert(FetchNews fn, String Selected) {

        // Deleting first means that inserting the same NewsID again leaves one row holding the
        // latest values.
        NewsDelete(fn.NewsID);

        try {
            //Add this field in existing table
            if (field_exists("Security") == false) {
                ExecuteQuery("alter table " + NewsDetail + " add column Security text");
            }

            ContentValues values = new ContentValues();
            values.put("NewsID", fn.NewsID);
            values.put("StartDate", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", fn.StartDate));
            values.put("ImagePath", fn.ImagePath);
            values.put("Article", fn.Article);
            values.put("List_Desc", fn.List_Desc);
            values.put("Selected", Selected);
            values.put("Title", fn.Title);
            values.put("VideoPath", fn.VideoPath);
            values.put("Security", Integer.valueOf(fn.Security));
            DBtracker.insert(NewsDetail, null, values);
            values.clear();

            // Returns 1 once the insert call has run without throwing, and 0 on any exception in
            // this block.
            return 1;
        } catch (Exception e) {
            return 0;
        }

    }

    public void NewsDelete(String NewsID) {
        try {
            DBtracker.delete(NewsDetail, "NewsID=?", new String[]{NewsID});
        } catch (Exception e) {
        }

    }


    public void NewsDeleteAll() {
        try {
            DBtracker.delete(NewsDetail, null, null);
        } catch (Exception e) {
        }
    }

    public void create() {
        ExecuteQuery(NewsDetail_CREATE);
    }

    /**
     * Because the create statement uses IF NOT EXISTS, this only creates a missing table. Column
     * changes rely on NewsInsert.
     */
    public void upgrade() {
        create();
    }

    public void ExecuteQuery(String sQuery) {
        try {
            DBtracker.execSQL(sQuery);
        } catch (Exception e) {
        }
    }

    public Cursor ExecuteRawQuery(String sQuery) {
        Cursor mCursor = null;
        try {
            // Returns the cursor already moved to its first row, or null if the query throws.
            mCursor = DBtracker.rawQuery(sQuery, null);
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts null, so callers can pass a cursor that was never opened.
     */
    public void cursorDeactivate(Cursor c) {
        if (c != null) {
            c.deactivate();
            c.close();
        }
    }

    public void close() {

    }
}
