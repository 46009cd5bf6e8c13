/*
 * Stores the user's personal sessions in a per-event table keyed on session and user. The user id
 * is appended to each session id, both in the local primary key and in incoming records, so the
 * same session gives distinct rows for different users. Each insert also registers the session in
 * MySessionDB, and DeleteAll removes the user's locally created rows there as well as here. The
 * query overrides close the database when a statement fails, and a failed raw query returns a null
 * cursor.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class MyPersonalSessionDB extends MainDB {

    public MyPersonalSessionDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields  = Arrays.asList("ArrayOfDIS_APP_INSERT_GET_USER_SESSIONS_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "Session_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
        PrimaryKey.add("ID");
    }

    @Override
    public void addLocalPrimaryKeyvalue() {
        // Appends the user id to the session key, for example "S1" for user "U7" becomes "S1_U7".
        // This must match the suffix added in InsertDefaultValues.
        PrimaryKeyValues[0] = PrimaryKeyValues[0] + "_" + GetUserID(); // To get different session id
        super.addLocalPrimaryKeyvalue();
    }

    /**
     * Static, so other classes can compute the table name from a meeting code without creating an
     * instance.
     */
    public static String GetTableName(String MeetingCode) {
        return "Session_" + MeetingCode.replaceAll("-", "").replaceAll(" ", "");
    }

    @Override
    public void ExecuteQuery(String sQuery) {
        try {
            DBtracker.execSQL(sQuery);
        } catch (Exception ex) {
            close();
        }
    }

    @Override
    public Cursor ExecuteRawQuery(String sQuery) {
        Cursor cursor;
        try {
            cursor = DBtracker.rawQuery(sQuery, null);
            // The cursor is returned already positioned on its first row.
            cursor.moveToFirst();
        } catch (Exception ex) {
            cursor = null;
            close();
        }
        return cursor;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        String SessionID = objContent.getAsString("SESSION");
        objContent.remove("SESSION");
        // Uses the same suffix as addLocalPrimaryKeyvalue so that stored ids and keys agree.
        objContent.put("SESSION", SessionID + "_" + GetUserID()); // To get different session id
        objContent.put("isLocalyCreated", "1");
        MySessionDB mySessionDB = new MySessionDB(context);
        // Registers the suffixed session id in the session list, so that MySessionDB also holds
        // the session.
        mySessionDB.MySessionInsert(objContent.getAsString("SESSION"), true,false);
        mySessionDB.close();
    }

    @Override
    public void DeleteAll() {
        try {
            // The escaped pattern matches ids ending in a literal "_" followed by the user id, for
            // example "S1_U7". Only rows created on the device are deleted.
            DBtracker.delete(tblTable, "SESSION " + " like '%\\_" + GetUserID() + "' escape '\\' and " + "isLocalyCreated" + " = '1'", null);
            MySessionDB mySessionDB = new MySessionDB(context);
            mySessionDB.MySessionDeletePersonalSessions();
            mySessionDB.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public String UpdateGetCountQuery() {
        // Counts the user's rows, or rows with a null ID when there is no user id.
        if(CommonFunctions.HasValue(GetUserID()))return "where " + "ID" + " like '" + GetUserID() + "'";
        else return "where " + "ID" + " is null";
    }

    @Override
    public void SetRequiredFields() {
        String[] ReqFilds1 = {"isLocalyCreated"};
        ReqFilds = ReqFilds1;
    }
}
