/*
 * Loads event-type category rows from the CategoryDb table into
 * EventFilterActivityProxy.CategoryItem objects. getAll opens a cursor over the whole table,
 * cursorToCategory copies EVENT_TYPE, TOTAL_COUNT and ROW_NUM from one row as strings, and
 * FromDatabase walks getAll's rows and then closes the cursor. FromDatabase returns an empty list,
 * not null, when there are no rows or the read fails.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Events.EventFilterActivityProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryEventDB extends MainDB {

    public CategoryEventDB(Context c) {
        super(c);
    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE", "ROOT",
                "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        tblTable = "CategoryDb";
        PrimaryKey.clear();
        // EVENT_TYPE is the key, so the table holds at most one row per event type.
        PrimaryKey.add("EVENT_TYPE");

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Returns an open cursor already moved to its first row, and the caller owns it and must close
     * it. On an exception the cursor is deactivated here before it is returned.
     */
    public Cursor getAll() {

        Cursor objCur = null;
        try {

            objCur = DBtracker.query(tblTable, null, null, null, null, null, null);
            objCur.moveToFirst();

        } catch (Exception e) {
            cursorDeactivate(objCur);
        }
        return objCur;
    }

    /**
     * Reads the current row without moving the cursor. If a read throws, the item is returned with
     * only the fields set so far; null is returned only when the item itself cannot be created.
     */
    public EventFilterActivityProxy.CategoryItem cursorToCategory(final Cursor c) {
        EventFilterActivityProxy.CategoryItem eventobj = null;
        try {
            eventobj = new EventFilterActivityProxy.CategoryItem();

            eventobj.EVENT_TYPE = getString(c,
                    "EVENT_TYPE");

            eventobj.TOTAL_COUNT = getString(c,
                    "TOTAL_COUNT");

            eventobj.ROW_NUM = getString(c,
                    "ROW_NUM");
        } catch (Exception exp) {

        }

        return eventobj;
    }


    public List<EventFilterActivityProxy.CategoryItem> FromDatabase() {
        Cursor objCur = null;
        List<EventFilterActivityProxy.CategoryItem> events = new ArrayList<EventFilterActivityProxy.CategoryItem>();
        try {
            objCur = this.getAll();
            if (objCur != null && objCur.getCount() > 0) {
                // Moving to the first row again makes the loop start at row one whatever getAll
                // left behind.
                objCur.moveToFirst();
                do {
                    EventFilterActivityProxy.CategoryItem Obj = cursorToCategory(objCur);
                    events.add(Obj);
                } while (objCur.moveToNext());
            }
        } catch (Exception exp) {

        } finally {
            cursorDeactivate(objCur);
        }
        return events;
    }


}
