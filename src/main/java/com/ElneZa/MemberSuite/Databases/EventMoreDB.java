/*
 * Lists the "More" menu entries for the current event from a separate table per event.
 * getEventMoreList maps the active rows that are not BADGE rows into EventMoreDetail objects.
 * isBadgeVisible checks for an active BADGE row. Both methods release their cursors.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.ArrayList;
import java.util.Arrays;

public class EventMoreDB extends MainDB {

    // region Variables
    private static final String TAG = "EventMoreDB";
    // endregion

    public EventMoreDB(Context _context) {
        super(_context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SESSION_LIST_GENERAL_DELTA_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The table name drops hyphens and spaces from the event code, so the code "AB-12 X" gives
        // "EventMore_AB12X".
        tblTable = "EventMore_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("ID");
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

    /**
     * Retrieve the active Event More items, excluding the badge entry
     *
     * @return Returns EventMoreDetail array list, or null when there are none
     */
    public ArrayList<EventMoreDetail> getEventMoreList() {
        ArrayList<EventMoreDetail> arrEventMore = null;
        Cursor c = null;
        try {
            // No ORDER BY is given, so items come back in the order SQLite returns them; SortOrder
            // is copied into each item for the caller.
            c = DBtracker.query(tblTable, null, "IsActive='1' AND TYPE!='BADGE'", null, null, null, null);
            if (c != null && c.getCount() > 0) {
                arrEventMore = new ArrayList<>();
                c.moveToFirst();
                do {
                    EventMoreDetail eventMoreDetail = cursorToObj(c);
                    arrEventMore.add(eventMoreDetail);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // items read before the failure are still returned
        } finally {
            // The cursor is released in finally, so it is also released after an exception.
            cursorDeactivate(c);
        }
        return arrEventMore;
    }

    /**
     * Is Badge Visible or not
     *
     * @return Returns true when badge exist, otherwise false
     */
    public boolean isBadgeVisible() {
        Cursor c = null;
        boolean isBadgeVisible = false;
        c = ExecuteRawQuery("select * from " + tblTable + " where IsActive='1' AND TYPE ='BADGE'");
        // moveToFirst returns false on an empty result, so a single active BADGE row is enough to
        // return true.
        if (c != null && c.moveToFirst()) {
            isBadgeVisible = true;
        }
        cursorDeactivate(c);
        return isBadgeVisible;
    }

    /**
     * Reads the current row without moving the cursor. IsActive is true only when the stored value
     * equals 1.
     */
    public static EventMoreDetail cursorToObj(Cursor c) {
        EventMoreDetail eventMoreDetail = new EventMoreDetail();
        eventMoreDetail.Contents = getString(c, "Contents");
        eventMoreDetail.EventID = getString(c, "EventID");
        eventMoreDetail.Image = getString(c, "Image");
        eventMoreDetail.ID = getString(c, "ID");
        eventMoreDetail.Type = getString(c, "Type");
        eventMoreDetail.Title = getString(c, "Title");
        eventMoreDetail.URL = getString(c, "URL");
        eventMoreDetail.Security = getInt(c, "Security");
        eventMoreDetail.SortOrder = getInt(c, "SortOrder");
        eventMoreDetail.IsActive = getInt(c, "IsActive") == 1;
        return eventMoreDetail;
    }
}
