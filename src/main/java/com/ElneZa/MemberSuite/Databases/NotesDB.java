/*
 * Keeps per-event notes in an SQLite table named "Notes_" plus the stored EventCode, with hyphens
 * and spaces removed, and reaches it through a CustomSQLiteDatabase. The constructor creates the
 * table and then adds the GMT_DATE, IS_ENCRYPTED and MyNotes columns when they are missing, so
 * every later method can rely on them. Writes replace rows by deleting on ID, Type and UserID
 * before inserting. Reads match the given user's rows as well as rows whose UserID is blank or
 * null. Nearly every method swallows exceptions and returns an empty or zero result instead.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class NotesDB {

    /**
     * Derived once in the constructor; for EventCode "AB-12 3" both replaceAll calls give
     * "Notes_AB123".
     */
    public String tblTable = "";
    private String tblTable_CREATE = "";
    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    public com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase DBtracker;

    public NotesDB(Context ctx) {
        DBtracker = new CustomSQLiteDatabase(ctx);
        tblTable = "Notes_" + AppSharedPref.getString("EventCode", "").replaceAll("-", "").replaceAll(" ", "");
        tblTable_CREATE = "create table if not exists " + tblTable + "(Type text,ID text,Notes text,UserID text) ";
        // Must run before the field_exists checks below, which query this table and would
        // otherwise have no table to read.
        create();

        // Each column is added only when absent, so building this object again for a table that
        // was already upgraded runs no ALTER.
        if (!field_exists("GMT_DATE")) {
            String qry = "alter table " + tblTable + " add column GMT_DATE text";
            ExecuteQuery(qry);
        }

        if (!field_exists("IS_ENCRYPTED")) {
            // SQLite needs a non-null default to add a NOT NULL column, and existing rows receive
            // 0 here.
            String qry = "alter table " + tblTable + " add column IS_ENCRYPTED text NOT NULL default 0";
            ExecuteQuery(qry);
        }

        if (!field_exists("MyNotes")) {
            String qry = "alter table " + tblTable + " add column MyNotes text default ''";
            ExecuteQuery(qry);
        }
    }

    /**
     * Matches the column name case-insensitively, so "gmt_date" finds GMT_DATE.
     */
    public boolean field_exists(String fieldname) {
        boolean exists = false;
        Cursor ctest = null;
        // query returns no rows, only the column names are read
        ctest = DBtracker.query(tblTable, null, "1=2", null, null, null, null);
        if (ctest != null) {
            String[] TestArray = ctest.getColumnNames();
            for (String s : TestArray) {
                if (s.equalsIgnoreCase(fieldname)) {
                    exists = true;
                    break;
                }
            }
        }
        ctest.close();

        return exists;
    }


    /**
     * Applies the same naming rule as the constructor, so callers can name another event's table
     * without building this object.
     */
    public static String GetTableName(String MeetingCode) {
        return "Notes_" + MeetingCode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * Returns 1 whenever the insert call finishes without throwing and 0 when something throws;
     * the row id from insert is not looked at.
     */
    public int NotesInsert(String ID, String Type, String UserID, String Notes,
                           String GMT_DATE, boolean isEncrypted) {
        int Count = 0;

        // Deleting first keeps at most one note per key, and it also removes matching rows with a
        // blank or null UserID, so a user's note replaces a shared one.
        Delete(ID, Type, UserID);
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("Notes", Notes);
            objContentValues.put("Type", Type);
            objContentValues.put("ID", ID);
            objContentValues.put("UserID", UserID);
            objContentValues.put("GMT_DATE", GMT_DATE);
            objContentValues.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
            DBtracker.insert(tblTable, null, objContentValues);
            objContentValues.clear();
            Count = 1;
        } catch (Exception ex) {
        }
        return Count;

    }

    public void Delete(String ID, String Type, String UserID) {
        try {
            // A row matches when ID and Type are equal and UserID is the given user, '' or NULL.
            String whereClause = "ID=?  and " + "Type=?  and (UserID=? "
                    + " or UserID=''" + " or UserID is null)";

            // A null cannot be bound here, so null becomes "", and then UserID=? matches the same
            // blank rows that the OR terms cover.
            if (UserID == null) {
                UserID = "";
            }
            String[] whereArgs = new String[]{
                    ID, Type, UserID};
            DBtracker.delete(tblTable, whereClause, whereArgs);
        } catch (Exception ex) {
        }

    }

    /**
     * Reads column 1 of getNotesCursor's projection (Notes, IS_ENCRYPTED) on the first match; no
     * match, or a null value whose equals throws, gives false.
     */
    public boolean isEncrypted(String ID, String Type, String UserID) {
        boolean isEncrypted = false;
        Cursor objCursor = null;

        try {
            objCursor = getNotesCursor(ID, Type, UserID);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                isEncrypted = objCursor.getString(1).equals("1");
            }
            cursorDeactivate(objCursor);
        } catch (Exception ex) {
            cursorDeactivate(objCursor);
        }
        return isEncrypted;
    }

    /**
     * Returns the Notes text of the first matching row, or "" when there is no row or the query
     * fails.
     */
    public String GetNotes(String ID, String Type, String UserID) {
        String Notes = "";
        Cursor objCursor = null;

        try {
            objCursor = getNotesCursor(ID, Type, UserID);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                Notes = objCursor.getString(0);
            }
            cursorDeactivate(objCursor);
        } catch (Exception ex) {
            cursorDeactivate(objCursor);
        }
        return Notes;
    }

    /**
     * Gives null when the query throws; GetNotes and isEncrypted close the cursor through
     * cursorDeactivate.
     */
    private Cursor getNotesCursor(String ID, String Type, String UserID) {
        Cursor objCursor = null;
        try {
            objCursor = DBtracker.query(tblTable, new String[]{"Notes", "IS_ENCRYPTED"}, "ID=? and Type=? and (UserID=? or UserID='' or UserID is null)",
                    new String[]{ID, Type, UserID == null ? "" : UserID}, null, null, null);
        } catch (Exception ex) {
        }
        return objCursor;
    }

    /**
     * The caller owns the returned cursor and must close it; it may be null if the query failed.
     */
    public Cursor GetNotes(String Type, String UserID) {
        Cursor objCursor = null;
        try {

            objCursor = DBtracker.query(tblTable, new String[]{"Notes"},
                    "Type=? and (UserID=?  or UserID=''or UserID is null)",
                    new String[]{Type,
                            UserID == null ? "" : UserID},
                    null, null, null);
        } catch (Exception ex) {
        }
        return objCursor;
    }

    /**
     * Blanks MyNotes on every row, since the update has no where clause.
     */
    public void emptyDecryptedNotes() {
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("MyNotes", "");
            DBtracker.update(tblTable, objContentValues, null, null);
        } catch (Exception ex) {
        }

    }

    public void DeleteAll() {
        try {
            DBtracker.delete(tblTable, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes only rows whose Type is exactly "E".
     */
    public void DeleteAllExhibitors() {
        try {
            DBtracker.delete(tblTable, "Type=?", new String[]{"E"});
        } catch (Exception ex) {
        }
    }

    public void create() {
        ExecuteQuery(tblTable_CREATE);
    }

    /**
     * Running create again is harmless because the statement uses "if not exists".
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

    /**
     * Returns a cursor already moved to its first row, or null if the query or the move throws.
     */
    public Cursor ExecuteRawQuery(String sQuery) {

        Cursor objCursor = null;
        try {
            objCursor = DBtracker.rawQuery(sQuery, null);
            objCursor.moveToFirst();
        } catch (Exception ex) {
            return null;
        }

        return objCursor;
    }

    public void cursorDeactivate(Cursor objCursor) {
        if (objCursor != null) {
            objCursor.deactivate();
            objCursor.close();
        }
    }


    /**
     * Opens its own CustomSQLiteDatabase, so it needs no instance; count(*) yields one row, and
     * any exception, such as a missing table, leaves the result at 0.
     */
    public static int GetRecordsCount(String sTableName, Context objContext) {
        int iCount = 0;
        try {
            String TQ;
            TQ = "select count(*) from " + sTableName;

            CustomSQLiteDatabase DBtracker = new CustomSQLiteDatabase(objContext);
            Cursor objCursor = DBtracker.rawQuery(TQ, null);
            objCursor.moveToFirst();
            if (objCursor != null) {
                iCount = objCursor.getInt(0);
                objCursor.close();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iCount;
    }

    /**
     * Adds IS_MOVED on first use, then sets it to "1" on every row with this ID, whatever its Type
     * or UserID; insertNotesFromOldTable calls this after copying a note.
     */
    public void updateMovedStatus(String ID) {
        if (!field_exists("IS_MOVED")) {
            String qry = "alter table " + tblTable + " add column IS_MOVED text";
            ExecuteQuery(qry);
        }
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("IS_MOVED", "1");
            DBtracker.update(tblTable, objContentValues, "ID=?", new String[]{ID});
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing; the DBtracker is left as it is.
     */
    public void close() {
    }
}
