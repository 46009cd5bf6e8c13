/*
 * Keeps the current user's Selected or Visited status for each exhibitor in a per-event table
 * keyed on exhibitor and user, copies that status onto the exhibitor table, and builds an XML
 * payload from it. ExhibitorUpdate replaces the user's row for one exhibitor by deleting it,
 * inserting a fresh one stamped with the current GMT time, and then calling UpdateStatus to mirror
 * the status onto ExhibitorDB's table. GetQuery supplies the user filter shared by counting,
 * deleting, exporting and bulk status updates. GetXml joins exhibitor notes when the notes table
 * exists, and GetMAXDate reports the newest stored timestamp for the user.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * This database will maintain all the user status (Selected / Visited) with exhibitors
 * Update status to exh and MyExhibitor table
 */
public class MyExhibitorDB extends MainDB {

    /**
     * Status codes stored in the Status column: GetXml turns them into separate SELECTED and
     * VISITED flags, and InsertDefaultValues derives them from those flags.
     */
    public static int Selected = 1, Visited = 2, NonSelected = 0;

    public MyExhibitorDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Table name is per event with hyphens and spaces removed, so event code "AB-12 X" gives
        // "MyExhibitor_AB12X".
        tblTable = "MyExhibitor_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // The composite key of exhibitor and user lets several users keep separate rows for the
        // same exhibitor.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
        PrimaryKey.add("USER_ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        // Counts only rows that belong to the current user or have an empty user id, matching the
        // filter used by deletes and exports.
        return " Where " + GetQuery();
    }

    public String GetXml() {
        String xml = "";
        String sQuery;
        Cursor cursorELB = null;
        try {
            // The notes join runs only when the notes table exists; otherwise a plain query
            // supplies an empty Notes column. The left join keeps exhibitors that have no note,
            // and GMT_DATE takes the later of the status and note timestamps, treating null or
            // empty dates as the earliest possible value.
            if (Table_exists(NotesDB.GetTableName(GetEventCode())))
                sQuery = "select E.EXB_ID,E.Status,N.Notes,N.IS_ENCRYPTED,CASE WHEN datetime(CASE WHEN E.GMT_DATE is null OR E.GMT_DATE = '' THEN '1900-01-01' ELSE E.GMT_DATE END) > datetime(CASE WHEN N.GMT_DATE is null OR N.GMT_DATE = '' THEN '1900-01-01' ELSE N.GMT_DATE END) THEN E.GMT_DATE ELSE N.GMT_DATE END AS GMT_DATE from " + tblTable + " E " +
                        "left join (select  * from " + NotesDB.GetTableName(GetEventCode()) + " where Type = 'E') N " +
                        "on E.EXB_ID = N.ID where " + GetQuery();
            else
                sQuery = "select EXB_ID,Status,'' as Notes,GMT_DATE from " + tblTable + " Where " + GetQuery();

            cursorELB = ExecuteRawQuery(sQuery);
            // When no rows match, the method returns an empty string rather than an empty XML
            // element.
            if (cursorELB != null && cursorELB.getCount() > 0) {
                cursorELB.moveToFirst();
                xml = "<XML>";
                do {
                    // Each status maps to at most one true flag: 1 gives SELECTED true and VISITED
                    // false, 2 gives the reverse, and 0 gives both false.
                    int nStatus = getInt(cursorELB, "Status");
                    xml = xml + "<DIS_MEET_USER_EXB>";
                    xml = xml + "<EXB_ID>" + getString(cursorELB, "EXB_ID") + "</EXB_ID>";
                    xml = xml + "<SELECTED>" + (nStatus == Selected ? "true" : "false") + "</SELECTED>";
                    xml = xml + "<VISITED>" + (nStatus == Visited ? "true" : "false") + "</VISITED>";
                    // Notes are HTML-encoded so that characters such as < or & in user text cannot
                    // break the XML structure.
                    xml = xml + "<NOTES>" + escapeXmlText(getString(cursorELB, "Notes")) + "</NOTES>";
                    xml = xml + "<IS_ENCRYPTED>" + ((getBoolean(cursorELB, "IS_ENCRYPTED")) ? 1 : 0) + "</IS_ENCRYPTED>";
                    xml = xml + "<GMT_DATE>" + getString(cursorELB, "GMT_DATE") + "</GMT_DATE>";
                    xml = xml + "</DIS_MEET_USER_EXB>";
                } while (cursorELB.moveToNext());
                xml = xml + "</XML>";
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(cursorELB);
        }
        return xml;
    }

    /**
     * Deleting first leaves at most one row per exhibitor and user. The method returns 1 after a
     * successful insert and mirror, and 0 if an exception is thrown.
     */
    public int ExhibitorUpdate(String EXB_ID, int iStatus) {
        DeleteExb(EXB_ID);
        int iResult = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("Status", iStatus);
            values.put("EXB_ID", EXB_ID);
            values.put("USER_ID", GetUserID());
            // This ISO-style timestamp is later compared through SQLite datetime() in GetXml and
            // GetMAXDate.
            values.put("GMT_DATE", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            DBtracker.insert(tblTable, null, values);
            values.clear();
            iResult = 1;
            UpdateStatus(EXB_ID, iStatus);
        } catch (Exception ex) {
            ex.printStackTrace();
            iResult = 0;
        }
        return iResult;
    }

    public void DeleteExb(String EXB_ID) {
        try {
            // The exhibitor id is bound as a LIKE pattern, and the user filter also removes rows
            // that have an empty user id.
            DBtracker.delete(tblTable, "EXB_ID like ? and " + GetQuery(), new String[]{EXB_ID});
        } catch (Exception ex) {
        }
    }

    public void DeleteAllExb() {
        try {
            DBtracker.delete(tblTable, GetQuery(), null);
        } catch (Exception ex) {
        }
    }

    public String GetQuery() {
        // Matches rows whose USER_ID is empty or equals the current user's id.
        return " (" + "USER_ID" + " like '" + "" + "' or " + "USER_ID" + " like '" + GetUserID() + "')";
    }

    /**
     * With an exhibitor id, only that exhibitor's row in the exhibitor table is updated, using a
     * bound parameter. With an empty id, every exhibitor whose stored row has this status for the
     * user is updated.
     */
    public void UpdateStatus(String EXB_ID, int iStatus) {
        String sQuery = "Update " + ExhibitorDB.GetTableName(GetEventCode()) + " set " + "Status" + " = '" + iStatus + "'";
        if (CommonFunctions.HasValue(EXB_ID)) {
            executeForExbId(sQuery + " WHERE " + "EXB_ID" + " = ?", EXB_ID);
            return;
        }
        sQuery = sQuery + " WHERE " + "EXB_ID" + " in(select " + "EXB_ID" + " from " + tblTable + " where " + "STATUS" + " = '" + iStatus + "' and " + GetQuery() + ")";
        ExecuteQuery(sQuery);
    }

    private static String escapeXmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    private void executeForExbId(String sQuery, String EXB_ID) {
        try {
            DBtracker.execSQL(sQuery, new Object[]{EXB_ID});
        } catch (Exception ex) {
        }
    }

    public void UpdateAllExbStatus() {
        try {
            // The passes run in order, so when an exhibitor matches rows with different statuses,
            // a later pass overwrites an earlier one and Visited wins over Selected and
            // NonSelected.
            UpdateStatus("", NonSelected);
            UpdateStatus("", Selected);
            UpdateStatus("", Visited);
        } catch (Exception ex) {
        }
    }

    @Override
    public void SetRequiredFields() {
        String[] ReqFilds1 = {"EXB_ID", "Status", "USER_ID", "GMT_DATE"};
        ReqFilds = ReqFilds1;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        // Both SELECTED and VISITED must be present in the incoming values. SELECTED takes
        // precedence, so if both are "1" the stored status is Selected.
        objContent.put("Status", (objContent.getAsString("SELECTED").equalsIgnoreCase("1") ? Selected : (objContent.getAsString("VISITED").equalsIgnoreCase("1") ? Visited : NonSelected)));
        objContent.put("USER_ID", GetUserID());
    }

    /**
     * Returns the newest GMT_DATE among the current user's rows. The default is kept only if the
     * query throws or returns no cursor, because the MAX aggregate always yields one row, which is
     * null when no rows match.
     */
    public String GetMAXDate() {
        String GMTDate = "1900-01-01T00:00:00";
        Cursor cursor = null;
        try {
            String sQuery = "select MAX(datetime(" + "GMT_DATE" + ")) from " + tblTable + " where (" + "User_ID" + " = '" + GetUserID() + "')";
            cursor = ExecuteRawQuery(sQuery);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                GMTDate = cursor.getString(0);
            }
            cursorDeactivate(cursor);
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return GMTDate;
    }
}
