package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * The user's own schedule for the current event: one row per SESSION and user (User_ID) with
 * STATUS "A" (added) or "D" (removed). Rows changed on the device carry IS_LOCALLY_UPDATED = '1'
 * until the server has them; rows that came from the server carry isFromServer = '1'.
 * The server (GetMySessions) sends ITEM rows with MEETING, SESSION, ID (the user), STATUS,
 * LAST_UPDATED and TO_DELETE.
 */
public class MySessionDB extends MainDB {
    private static final String TAG = "MySessionDB";

    public MySessionDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE", "RESPONSE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = GetTableName(GetEventCode());
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
        PrimaryKey.add("ID");
    }

    public static String GetTableName(String MeetingCode) {
        return "MySession_" + MeetingCode.replaceAll("-", "").replaceAll(" ", "");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "ID", "User_ID", "MEETING", "STATUS", "LAST_UPDATED", "isFromServer", "IS_LOCALLY_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        // Rows that arrive through sync belong to the signed-in user and are not sent back.
        if (!CommonFunctions.HasValue(objContent.getAsString("ID"))) {
            objContent.put("ID", GetUserID());
        }
        objContent.put("User_ID", objContent.getAsString("ID"));
        objContent.put("isFromServer", "1");
        objContent.put("IS_LOCALLY_UPDATED", "0");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Rows of the signed-in user (or of no user); its one parameter, the user id, comes last in userArgs.
     */
    private static final String USER_WHERE = "(User_ID = ? OR User_ID is NULL OR User_ID = '')";

    private static String[] userArgs(String... args) {
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = GetUserID();
        return all;
    }

    /**
     * Number of sessions the current user has added.
     */
    @Override
    public int GetCount() {
        return count("STATUS = 'A' and " + USER_WHERE, userArgs());
    }

    private int count(String where, String[] args) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select count(*) from " + tblTable + " where " + where, args);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
        cursorDeactivate(cursor);
        return count;
    }

    /**
     * Adds the session for the current user (STATUS "A"), replacing an earlier row of it.
     * isFromServer marks rows the server already holds; isLocallyUpdated marks rows to upload.
     */
    public int MySessionInsert(String SESSION, boolean isFromServer, boolean isLocallyUpdated) {
        int ret = 0;
        try {
            MySessionDelete(SESSION);
            ContentValues values = new ContentValues();
            values.put("SESSION", SESSION);
            values.put("ID", GetUserID());
            values.put("User_ID", GetUserID());
            values.put("MEETING", GetEventCode());
            values.put("STATUS", "A");
            values.put("LAST_UPDATED", CommonFunctions.getGMTDate(COMMON_DATE_FORMAT));
            values.put("isFromServer", isFromServer ? "1" : "0");
            values.put("IS_LOCALLY_UPDATED", isLocallyUpdated ? "1" : "0");
            if (DBtracker.insert(tblTable, null, values) > 0) {
                ret = 1;
            }
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
        return ret;
    }

    public void MySessionDelete(String SESSION) {
        try {
            DBtracker.delete(tblTable, "SESSION = ? and " + USER_WHERE, userArgs(SESSION));
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * Personal sessions are stored with "_" and the user id appended (see MyPersonalSessionDB).
     */
    public void MySessionDeletePersonalSessions() {
        try {
            DBtracker.delete(tblTable, "SESSION like ? escape '\\' and isFromServer = '1' and " + USER_WHERE,
                    userArgs("%\\_" + GetUserID()));
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * Sets the status ("A" or "D") of one session and marks it for upload.
     */
    public void updateStatus(String STATUS, String SESSION) {
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", STATUS);
            values.put("IS_LOCALLY_UPDATED", "1");
            values.put("LAST_UPDATED", CommonFunctions.getGMTDate(COMMON_DATE_FORMAT));
            DBtracker.update(tblTable, values, "SESSION = ? and " + USER_WHERE, userArgs(SESSION));
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    public int GetMySessionCount() {
        return GetCount();
    }

    /**
     * 1 when the current user has added this session, else 0.
     */
    public int GetMySessionCount(String SESSION) {
        return count("SESSION = ? and STATUS = 'A' and " + USER_WHERE, userArgs(SESSION));
    }

    public void addColumn(String Name) {
        ExecuteQuery("alter table " + tblTable + " add column " + Name.trim() + " text");
        ExecuteQuery("UPDATE " + tblTable + " SET " + Name.trim() + " = IFNULL(" + Name.trim() + ",'')");
    }

    public void updatePollStatus(int status, String SESSION) {
        updateFlag("POLL_COMPLETED", status, SESSION);
    }

    public void updateEvoluationStatus(int status, String SESSION) {
        updateFlag("EVALUATION_COMPLETED", status, SESSION);
    }

    private void updateFlag(String column, int status, String SESSION) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, String.valueOf(status));
            DBtracker.update(tblTable, values, "SESSION = ? and " + USER_WHERE, userArgs(SESSION));
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * Rows stored from the server without a user get the signed-in user.
     */
    public void updateUserIDToMySession() {
        try {
            ContentValues values = new ContentValues();
            values.put("User_ID", GetUserID());
            DBtracker.update(tblTable, values, "User_ID is NULL OR User_ID = ''", null);
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * Server rows that came without a status count as added.
     */
    public void updateStatusToMySession() {
        ExecuteQuery("Update " + tblTable + " set STATUS = 'A' where (STATUS is NULL OR STATUS = '') and isFromServer = '1'");
    }

    /**
     * Before an upload, rows without a status are settled: added when flagged as my session.
     */
    public void updateStatusFromIsMySession() {
        if (!field_exists(tblTable, "IS_LOCALLY_UPDATED")) {
            addColumn("IS_LOCALLY_UPDATED");
        }
        ExecuteQuery("Update " + tblTable + " set STATUS = 'A' where (STATUS is NULL OR STATUS = '')");
    }

    /**
     * After the server accepted the upload the local changes are no longer pending.
     */
    public void updateLocalStatusToMySess() {
        try {
            ContentValues values = new ContentValues();
            values.put("IS_LOCALLY_UPDATED", "0");
            values.put("isFromServer", "1");
            DBtracker.update(tblTable, values, "(IS_LOCALLY_UPDATED = '1' OR IS_LOCALLY_UPDATED is null) and " + USER_WHERE, userArgs());
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * After the online scheduler accepted the schedule, the current user's rows are the server's.
     */
    public void MakeMysessionFromServer() {
        try {
            ContentValues values = new ContentValues();
            values.put("isFromServer", "1");
            values.put("IS_LOCALLY_UPDATED", "0");
            DBtracker.update(tblTable, values, USER_WHERE, userArgs());
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }

    /**
     * The current user's pending rows as "<ROOT><ITEM>..</ITEM></ROOT>", or "" when none.
     */
    public String GetInsertMySessions() {
        String Xml = "";
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select SESSION,STATUS,LAST_UPDATED from " + tblTable
                    + " where IS_LOCALLY_UPDATED = '1' and " + USER_WHERE, userArgs());
            if (cursor != null && cursor.moveToFirst()) {
                Xml = "<ROOT>";
                do {
                    Xml += "<ITEM>";
                    Xml += "<ID>" + GetUserID() + "</ID>";
                    Xml += "<MEETING>" + GetEventCode() + "</MEETING>";
                    Xml += "<SESSION>" + getString(cursor, "SESSION") + "</SESSION>";
                    Xml += "<STATUS>" + getString(cursor, "STATUS") + "</STATUS>";
                    Xml += "<LAST_UPDATED>" + getString(cursor, "LAST_UPDATED") + "</LAST_UPDATED>";
                    Xml += "</ITEM>";
                } while (cursor.moveToNext());
                Xml += "</ROOT>";
            }
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
        cursorDeactivate(cursor);
        return Xml;
    }

    public String GetMAXDate() {
        String GMTDate = "1900-01-01T00:00:00";
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select MAX(datetime(LAST_UPDATED)) from " + tblTable + " where " + USER_WHERE, userArgs());
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                GMTDate = cursor.getString(0);
            }
        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
        cursorDeactivate(cursor);
        return GMTDate;
    }
}
