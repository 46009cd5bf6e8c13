/*
 * Keeps a user's connect options for each event in tblUserEventConnectOptions, keyed by ID and by
 * the current event code in MEETING. The event code fills MEETING on insert through
 * InsertDefaultValues and fills the second key value through addLocalPrimaryKeyvalue. GetDetails
 * filters on the same code, so it reads back only rows of the current event.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserEventOptions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class EventConnectInfoDB extends MainDB {

    public EventConnectInfoDB(Context _context) {
        super(_context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult", "ArrayOfDIS_APP_CONNECT_ALL_CONTACTS_DELTA_SPResult", "ERROR_MESSAGE", "ERROR_CODE");
        // ObjEndTag is set only when it has no value yet, so a tag set earlier is kept.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "DIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult";
        }

        tblTable = "tblUserEventConnectOptions";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
        PrimaryKey.add("MEETING");
    }

    @Override
    public void SetRequiredFields() {
        // MEETING is the one required field.
        ReqFilds = new String[]{"MEETING"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Returns the four role flags from the first row matching the ID and the current event.
     * Returns null when nothing matches or the query throws; the cursor is released on both paths.
     */
    public UserEventOptions GetDetails(String ID) {
        UserEventOptions objUserEvent = null;
        Cursor c = null;
        try {
            // single quotes are doubled so the ID stays inside the SQL literal
            c = ExecuteRawQuery("select * from " + tblTable + " where ID Like '" + String.valueOf(ID).replace("'", "''") + "' and MEETING like '" + GetEventCode() + "'");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {

                objUserEvent = CursorToObj(c);
            }
            cursorDeactivate(c);
        } catch (Exception ex) {
            cursorDeactivate(c);
            objUserEvent = null;
        }
        return objUserEvent;
    }

    @Override
    public void addLocalPrimaryKeyvalue() {
        // Index 1 follows the PrimaryKey order (ID, then MEETING), so the event code fills the
        // MEETING slot before the superclass uses the values.
        PrimaryKeyValues[1] = GetEventCode();
        super.addLocalPrimaryKeyvalue();
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        objContent.put("MEETING", GetEventCode());
    }

    /**
     * Reads the row the cursor is on without moving it. If a read throws, the partly filled object
     * is still returned.
     */
    public static UserEventOptions CursorToObj(Cursor c) {
        UserEventOptions objUserEventDetails = null;
        try {
            objUserEventDetails = new UserEventOptions();

            objUserEventDetails.ATTENDEE = getBoolean(c, "ATTENDEE");
            objUserEventDetails.SPEAKER = getBoolean(c, "SPEAKER");
            objUserEventDetails.EXHIBITOR = getBoolean(c, "EXHIBITOR");
            objUserEventDetails.STAFF = getBoolean(c, "STAFF");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return objUserEventDetails;
    }
}
