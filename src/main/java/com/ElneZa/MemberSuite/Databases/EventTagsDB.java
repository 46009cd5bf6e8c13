/*
 * Stores one event's tags in a per-event table keyed by TAG and reads them back either as beans or
 * as plain strings. The base class works from the settings made in inisializeMainDB. getTagsList
 * and getAllTags query the whole table, convert each row through cursorToObj or the TAG column,
 * and close the cursor in finally. getAllTags puts the localised APP_All text ahead of the tags.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventTags;

import java.util.ArrayList;
import java.util.Arrays;

public class EventTagsDB extends MainDB {
    private static final String TAG = "EventMoreDB";

    public EventTagsDB(Context pcontext) {
        super(pcontext);
    }

    @Override
    public void inisializeMainDB() {

        this.ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        this.ObjEndTag = "ITEM";

        this.tblTable = "EventTags_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        this.PrimaryKey.clear();
        this.PrimaryKey.add("TAG");
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * DISTINCT over all columns removes only rows that are identical in every column. The cursor
     * comes back open and belongs to the caller.
     */
    public Cursor getList() {
        String sql = "select DISTINCT * from " + this.tblTable;
        return this.ExecuteRawQuery(sql);
    }

    public int getCount()
    {
        Cursor pCursor = this.getList();
        return pCursor.getCount();
    }

    /**
     * Returns null rather than an empty list when the table has no rows or the query fails before
     * any row is read, so callers must check for null.
     */
    public ArrayList<EventTags> getTagsList() {
        ArrayList<EventTags> result = null;
        Cursor pCursor = null;
        try {
            pCursor = this
                    .DBtracker
                    .query(this.tblTable, null, null, null, null, null, null);
            if (pCursor != null && pCursor.getCount() > 0) {
                result = new ArrayList<>();
                pCursor.moveToFirst();
                do {
                    result.add(cursorToObj(pCursor));
                } while (pCursor.moveToNext());
            }
        } catch (Exception exp) {

        } finally {
            cursorDeactivate(pCursor);
        }
        return result;
    }

    /**
     * Also returns null for an empty table. Otherwise the localised APP_All text comes first, so
     * three tags give a list of four.
     */
    public ArrayList<String> getAllTags() {
        ArrayList<String> result = null;
        Cursor pCursor = null;
        try {
            pCursor = this
                    .DBtracker
                    .query(this.tblTable, null, null, null, null, null, null);
            if (pCursor != null && pCursor.getCount() > 0) {
                result = new ArrayList<>();
                result.add(getMessage(context, "APP_All"));
                pCursor.moveToFirst();
                do {
                    result.add(this.getString(pCursor, "TAG"));
                } while (pCursor.moveToNext());
            }
        } catch (Exception exp) {

        } finally {
            cursorDeactivate(pCursor);
        }
        return result;
    }

    /**
     * Static, so other code can convert a cursor row without an instance. TOTAL_COUNT is kept as
     * text, as read by MainDB.getString.
     */
    public static EventTags cursorToObj(final Cursor pCursor) {
        EventTags instance = new EventTags();
        instance.TOTAL_COUNT = MainDB.getString(pCursor, "TOTAL_COUNT");
        instance.TAG = MainDB.getString(pCursor, "TAG");
        return instance;
    }
}
