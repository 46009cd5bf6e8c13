/*
 * Stores per-event notes in a "MyNotes_" table through the state inherited from MainDB (tblTable,
 * DBtracker, PrimaryKey), where a note is keyed by ITEMID plus the user ID held in column ID.
 * inisializeMainDB names the table from the current event code and sets the composite key. Local
 * writes set IS_LOCALLY_UPDATED to "1". GetInsertNotes turns those rows, for the current user and
 * event, into an XML payload, and updateStatusToNotes resets the flags to '0'.
 * insertNotesFromOldTable moves rows from the NotesDB table into this one, turning the letters "S"
 * and "E" into the TYPE constants and marking each copied row in the old table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import java.util.Arrays;

public class NotesDB_16 extends MainDB {

    private String tblTable_CREATE = "";
    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    private static final String TAG = "NotesDB_16";

    /**
     * These type values replace the single letters "S" and "E" found in the old NotesDB table; see
     * insertNotesFromOldTable.
     */
    public static final String TYPE_SESSION = "SESSION";
    public static final String TYPE_EXHIBITOR = "EXHIBITOR";

    public NotesDB_16(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE", "RESPONSE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // For event code "X-1 2" this gives "MyNotes_X12", the same name GetTableName builds.
        tblTable = "MyNotes_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing first keeps the list at exactly ITEMID and ID even if initialisation runs more
        // than once.
        PrimaryKey.clear();
        PrimaryKey.add("ITEMID");
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        objContent.put("IS_LOCALLY_UPDATED", "0");
        objContent.put("ID", GetUserID());
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MyNotes", "IS_LOCALLY_UPDATED",
                "TYPE", "MEETING", "ITEMID", "NOTES",
                "IS_ENCRYPTED", "ID", "SUBITEMID"};
    }

    @Override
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
     * Static twin of the naming in inisializeMainDB, for use without an instance.
     */
    public static String GetTableName(String MeetingCode) {
        return "MyNotes_" + MeetingCode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * Deletes on (UserID, Type, ItemID) and then inserts; returns 1 only when insert gives a row
     * id other than -1, and 0 on failure or exception.
     */
    public int NotesInsert(String UserID, String MeetingCode, String Type, String ItemID, String SubItemID,
                           String Notes, boolean isEncrypted, boolean isLocallyUpdated) {
        int Count = 0;
        Delete(UserID, Type, ItemID);
        try {

            ContentValues objContentValues = new ContentValues();
            objContentValues.put("ID", UserID);
            objContentValues.put("MEETING", MeetingCode);
            objContentValues.put("TYPE", Type);
            objContentValues.put("ITEMID", ItemID);
            objContentValues.put("SUBITEMID", SubItemID);
            objContentValues.put("NOTES", Notes);
            objContentValues.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
            objContentValues.put("IS_LOCALLY_UPDATED ", isLocallyUpdated ? "1" : "0");
            long rowId = DBtracker.insert(tblTable, null, objContentValues);
            objContentValues.clear();
            Count = rowId == -1 ? 0 : 1;
        } catch (Exception ex) {
        }
        return Count;

    }

    /**
     * Returns the number of rows changed, or 0 on exception. The where clause also matches rows
     * with a blank or null ID, and the values overwrite ID with UserID, so such a row becomes
     * owned by this user.
     */
    public int NotesUpdate(String UserID, String MeetingCode, String Type, String ItemID, String SubItemID,
                           String Notes, boolean isEncrypted, boolean isLocallyUpdated) {
        int Count = 0;
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("ID", UserID);
            objContentValues.put("MEETING", MeetingCode);
            objContentValues.put("TYPE", Type);
            objContentValues.put("ITEMID", ItemID);
            objContentValues.put("SUBITEMID", SubItemID);
            objContentValues.put("NOTES", Notes);
            objContentValues.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
            objContentValues.put("IS_LOCALLY_UPDATED ", isLocallyUpdated ? "1" : "0");
            Count = DBtracker.update(tblTable, objContentValues, "ITEMID=? and "
                    + "Type=? and " + "(ID=? " + " or ID=''" + " or ID is null)"
                    , new String[]{ItemID, Type, UserID == null ? "" : UserID});
            objContentValues.clear();
        } catch (Exception ex) {
        }
        return Count;

    }

    /**
     * Matches the user's rows plus rows whose ID is blank or null, as the other queries here do.
     */
    public void Delete(String UserID, String Type, String ItemID) {
        try {
            DBtracker.delete(tblTable, "TYPE=? and ITEMID=? and (ID=? " + " or ID='' or ID is null)"
                    , new String[]{Type, ItemID, UserID});
        } catch (Exception ex) {
        }

    }

    /**
     * After adding the text column, the UPDATE turns existing NULLs into '' so that later equality
     * tests see a value on old rows.
     */
    public void addColumn(String FieldName) {
        String qry = "alter table " + tblTable + " add column " + FieldName.trim() + " text";
        ExecuteQuery(qry);
        qry = "UPDATE " + tblTable + " SET " + FieldName.trim() + " = IFNULL(" + FieldName.trim() + ",'')";
        ExecuteQuery(qry);
    }

    /**
     * Adds the flag column if needed, then sets every '1' or NULL flag to '0'; after this
     * GetInsertNotes returns "" until a new local write sets a flag again.
     */
    public void updateStatusToNotes() {
        try {
            if (!field_exists(tblTable, "IS_LOCALLY_UPDATED")) {
                addColumn("IS_LOCALLY_UPDATED");
            }
            // NULL needs its own test, because "= '1'" never matches a NULL flag.
            String qry = "Update " + tblTable + " set IS_LOCALLY_UPDATED  = '0' where IS_LOCALLY_UPDATED = '1' OR IS_LOCALLY_UPDATED is null";
            ExecuteQuery(qry);

        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * Same as in NotesDB, but the ID argument is matched against ITEMID and the user against
     * column ID.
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
     * ID is the ITEMID, and a null UserID is bound as "" so that blank and null owners still
     * match.
     */
    private Cursor getNotesCursor(String ID, String Type, String UserID) {
        Cursor objCursor = null;
        try {
            objCursor = DBtracker.query(tblTable, new String[]{"NOTES", "IS_ENCRYPTED"}
                    , "ITEMID=? and Type=? and (ID=? or ID='' or ID is null)",
                    new String[]{ID, Type, UserID == null ? "" : UserID}, null, null, null);
        } catch (Exception ex) {
        }
        return objCursor;
    }

    /**
     * The caller must close the returned cursor, which is null if the query threw.
     */
    public Cursor GetNotes(String Type, String UserID) {
        Cursor objCursor = null;
        try {

            objCursor = DBtracker.query(tblTable, new String[]{"NOTES"},
                    "TYPE=? and (ID=?  or ID=''or ID is null)",
                    new String[]{Type,
                            UserID == null ? "" : UserID},
                    null, null, null);
        } catch (Exception ex) {
        }
        return objCursor;
    }

    /**
     * Blanks MyNotes on every row of this table.
     */
    public void emptyDecryptedNotes() {
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("MyNotes", "");
            DBtracker.update(tblTable, objContentValues, null, null);
        } catch (Exception ex) {
        }

    }

    @Override
    public void DeleteAll() {
        try {
            DBtracker.delete(tblTable, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Removes both the old single-letter "E" rows and rows stored with TYPE_EXHIBITOR.
     */
    public void DeleteAllExhibitors() {
        try {
            DBtracker.delete(tblTable, "TYPE=? or TYPE=?", new String[]{"E", TYPE_EXHIBITOR});
        } catch (Exception ex) {
        }
    }

    @Override
    public void ExecuteQuery(String sQuery) {
        try {
            DBtracker.execSQL(sQuery);
        } catch (Exception e) {
        }
    }

    @Override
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

    @Override
    public void cursorDeactivate(Cursor objCursor) {
        if (objCursor != null) {
            objCursor.deactivate();
            objCursor.close();
        }
    }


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

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Builds "<ROOT><ITEM>...</ITEM></ROOT>" from the current user's flagged rows in the current
     * event, and returns "" when there are none or on error. For one row with TYPE SESSION, ITEMID
     * 5 and NOTES "a<b", the item holds
     * <TYPE>SESSION</TYPE><ITEMID>5</ITEMID><SUBITEMID></SUBITEMID><NOTES>a&lt;b</NOTES>, followed
     * by IS_ENCRYPTED and MEETING.
     */
    public String GetInsertNotes() {
        String Xml = "";
        Cursor objCursor = null;
        try {
            String EventCode = GetEventCode();
            String UserID = GetUserID();
            String EventQry = "select MEETING,TYPE,ITEMID,NOTES,IS_ENCRYPTED from " + tblTable
                    + " Where (ID = ? and MEETING=? and IS_LOCALLY_UPDATED = '1')";

            objCursor = DBtracker.rawQuery(EventQry, new String[]{UserID, EventCode});
            if (objCursor != null && objCursor.moveToFirst()) {
                Xml = "<ROOT>";
                do {
                    Xml += "<ITEM>";
                    // TYPE, ITEMID and NOTES go through htmlEncode so that characters such as <
                    // and & do not break the XML.
                    Xml += "<TYPE>" + TextUtils.htmlEncode(getString(objCursor, "TYPE")) + "</TYPE>";
                    Xml += "<ITEMID>" + TextUtils.htmlEncode(getString(objCursor, "ITEMID")) + "</ITEMID>";
                    Xml += "<SUBITEMID></SUBITEMID>";
                    Xml += "<NOTES>" + TextUtils.htmlEncode(getString(objCursor, "NOTES")) + "</NOTES>";
                    Xml += "<IS_ENCRYPTED>" + getString(objCursor, "IS_ENCRYPTED") + "</IS_ENCRYPTED>";
                    // MEETING uses the same event code the query filtered on, so it equals the
                    // row's MEETING value.
                    Xml += "<MEETING>" + EventCode + "</MEETING>";
                    Xml += "</ITEM>";
                } while (objCursor.moveToNext());
                Xml += "</ROOT>";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the try block, so the cursor is closed on both the normal path and the error
        // path.
        cursorDeactivate(objCursor);
        return Xml;
    }

    @Override
    public void close() {

    }

    // copies notes of the current event from the old Notes_ table into this table
    public void insertNotesFromOldTable(Context ctx) {
        // Migration runs only when the old table exists and holds at least one row.
        String EventCode = GetEventCode();
        boolean haveNotes = Table_exists(NotesDB.GetTableName(EventCode))
                && NotesDB.GetRecordsCount(NotesDB.GetTableName(EventCode), ctx) > 0;

        if (haveNotes) {
            NotesDB oldDB = new NotesDB(ctx);
            Cursor cursor = null;
            Cursor existingCursor = null;
            String UserID = "", Type = "", ID = "", Notes = "", qry;
            boolean encrypted = false;
            int insertCount = 0;
            try {
                // Without an IS_MOVED column no row has been marked yet, so every row is read;
                // otherwise only rows whose IS_MOVED is NULL or '' are read.
                if (!oldDB.field_exists("IS_MOVED")) {
                    qry = "select * from " + NotesDB.GetTableName(EventCode);
                } else {
                    qry = "select * from " + NotesDB.GetTableName(EventCode) + " where (IS_MOVED is NULL OR IS_MOVED = '')";
                }
                cursor = ExecuteRawQuery(qry);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UserID = getString(cursor, "UserID");
                        Type = getString(cursor, "Type");
                        // Turns the old single-letter types into the constants; any other
                        // non-empty type is copied as it is.
                        if (CommonFunctions.HasValue(Type)) {
                            if (Type.equalsIgnoreCase("S")) {
                                Type = TYPE_SESSION;
                            } else if (Type.equalsIgnoreCase("E")) {
                                Type = TYPE_EXHIBITOR;
                            }
                        }
                        ID = getString(cursor, "ID");
                        Notes = getString(cursor, "Notes");
                        encrypted = getString(cursor, "IS_ENCRYPTED").equals("1");
                        // A note already present for this item, type and user is updated,
                        // otherwise one is inserted; either way it is flagged as locally updated
                        // so GetInsertNotes will include it.
                        existingCursor = getNotesCursor(ID, Type, UserID);
                        insertCount = existingCursor != null && existingCursor.getCount() > 0 ?
                                NotesUpdate(UserID, EventCode, Type, ID, "", Notes, encrypted, true)
                                : NotesInsert(UserID, EventCode, Type, ID, "", Notes, encrypted, true);
                        cursorDeactivate(existingCursor);
                        // Old rows are marked moved only after a successful write, so a failed row
                        // is read again on the next call.
                        if (insertCount > 0) {
                            oldDB.updateMovedStatus(ID);
                        }
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                AndroidLog.e(TAG, "" + ex.getMessage());
            }

        }
    }


}
