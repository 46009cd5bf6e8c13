/*
 * Keeps the current user's per-exhibitor Selected and Visited flags in a per-event table, together
 * with an A/D status, a last-updated time and a flag marking rows changed on the device, and
 * mirrors those flags onto the exhibitor table. ExhibitorUpdate, which takes a single status code,
 * and updateSelectedVisited, which takes both flags, each delete the user's row for the exhibitor,
 * insert a replacement, and then call the matching UpdateStatus overload. GetXml exports only the
 * current user's locally changed rows, and updateStatusToExh resets that flag, adding the column
 * first when an older table lacks it. UpdateAllExbStatus reapplies the stored flags to every
 * exhibitor in a fixed order.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * This database will maintain all the user status (Selected / Visited) with exhibitors
 * Update status to exh and MyExhibitor table with other tags if exist
 */
public class MyExhibitorDB_16 extends MainDB {

    /**
     * Status codes passed to ExhibitorUpdate and UpdateStatus; rows store them as separate
     * SELECTED and VISITED flags plus an A or D STATUS.
     */
    public static int Selected = 1, Visited = 2, NonSelected = 0;
    private final String TAG = "MyExhibitorDB_16";
    public MyExhibitorDB_16(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Per-event table name with hyphens and spaces stripped; here the user column is ID, not
        // USER_ID.
        tblTable = "MyExb_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
        PrimaryKey.add("ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        // Restricts counting to rows for the current user or with an empty ID.
        return " Where " + GetQuery();
    }

    public String GetXml() {
        String xml = "";
        Cursor cursor = null;
        try {

            String IUserEventCode = GetEventCode();
            String IUserId = GetUserID();
            // Only the current user's rows flagged as locally updated are exported; rows with an
            // empty ID are excluded here, unlike in GetQuery.
            String sQuery = "select * from " + tblTable + " Where ID='" + IUserId + "' and IS_LOCALLY_UPDATED = '1'";
            cursor = ExecuteRawQuery(sQuery);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The ROOT and ITEM element names match the object tag set in inisializeMainDB.
                xml = "<ROOT>";
                do {
                    xml += "<ITEM>";
                    // ID and MEETING come from the current session rather than from the row.
                    xml += "<ID>" + IUserId + "</ID>";
                    xml += "<MEETING>" + IUserEventCode + "</MEETING>";
                    xml += "<EXB_ID>" + (getString(cursor, "EXB_ID")) + "</EXB_ID>";
                    xml += "<SELECTED>" + getString(cursor, "SELECTED") + "</SELECTED>";
                    xml += "<VISITED>" + getString(cursor, "VISITED") + "</VISITED>";
                    xml += "<STATUS>" + getString(cursor, "STATUS") + "</STATUS>";
                    xml += "</ITEM>";
                } while (cursor.moveToNext());
                xml = xml + "</ROOT>";
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(cursor);
        }
        return xml;
    }

    public int ExhibitorUpdate(String EXB_ID, int iStatus, boolean IS_LOCALLY_UPDATED) {
        DeleteExb(EXB_ID);
        int iResult = 0;
        try {
            // Visited sets VISITED to "1", Selected sets SELECTED to "1", and either one makes
            // STATUS "A". NonSelected or any other code leaves both flags at "0" and STATUS at
            // "D".
            String IStatus = "D", sVisited = "0", sSelected = "0";
            if (iStatus == Visited) {
                sVisited = "1";
                IStatus = "A";
            }
            if (iStatus == Selected) {
                sSelected = "1";
                IStatus = "A";
            }
            ContentValues values = new ContentValues();
            values.put("STATUS", IStatus);
            values.put("SELECTED", sSelected);
            values.put("VISITED", sVisited);
            values.put("EXB_ID", EXB_ID);
            values.put("ID", GetUserID());
            values.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            // The flag decides whether GetXml will export this row.
            values.put("IS_LOCALLY_UPDATED ", (!IS_LOCALLY_UPDATED ? "0" : "1"));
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
    /**
     * Writes both flags directly, so a row can be both selected and visited. STATUS is always "A",
     * even when both flags are 0, and the three-argument UpdateStatus mirrors the flags onto the
     * exhibitor table.
     */
    public int updateSelectedVisited(String EXB_ID, int iSelected,int iVisited, boolean IS_LOCALLY_UPDATED) {
        DeleteExb(EXB_ID);
        int iResult = 0;
        try {
            String selected = Integer.toString(iSelected);
            String visited = Integer.toString(iVisited);
            ContentValues values = new ContentValues();
            values.put("STATUS", "A");
            values.put("SELECTED", selected);
            values.put("VISITED", visited);
            values.put("EXB_ID", EXB_ID);
            values.put("ID", GetUserID());
            values.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            values.put("IS_LOCALLY_UPDATED ", (IS_LOCALLY_UPDATED)?"1":"0");
            DBtracker.insert(tblTable, null, values);
            values.clear();
            iResult = 1;
            UpdateStatus(EXB_ID, iSelected,iVisited);
        } catch (Exception ex) {
            ex.printStackTrace();
            iResult = 0;
        }
        return iResult;
    }

    public void DeleteExb(String EXB_ID) {
        try {
            // The exhibitor id is a bound LIKE pattern, and the delete covers both the current
            // user's rows and rows with an empty ID.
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
        // Matches rows whose ID is empty or equals the current user's id.
        return " (" + "ID" + " like '" + "" + "' or " + "ID" + " like '" + GetUserID() + "')";
    }

    /**
     * Sets Status on the exhibitor table and adjusts the flags. Visited sets only VISITED and
     * Selected sets only SELECTED, so a flag set earlier is left as it was, while NonSelected
     * clears both.
     */
    public void UpdateStatus(String EXB_ID, int iStatus) {
        String sQuery = "Update " + ExhibitorDB.GetTableName(GetEventCode()) + " set " + "Status" + " = '" + iStatus + "'";

        if (iStatus == Visited) sQuery += " ," + "VISITED" + " = '1'";
        else if (iStatus == Selected) sQuery += " ," + "SELECTED" + " = '1'";
        else sQuery += " ," + "VISITED" + " = '0', " + "SELECTED" + " = '0'";

        if (CommonFunctions.HasValue(EXB_ID)) {
            executeForExbId(sQuery + " WHERE " + "EXB_ID" + " = ?", EXB_ID);
            return;
        }

        // Without an exhibitor id, the Visited and Selected passes target exhibitors that have a
        // matching flagged row. The NonSelected pass targets exhibitors with no row that is
        // visited, selected or has STATUS "A".
        if (iStatus == Visited)
            sQuery = sQuery + " WHERE " + "EXB_ID" + " in(select " + "EXB_ID" + " from " + tblTable + " where " + "VISITED" + " = '1' and " + GetQuery() + ")";

        else if (iStatus == Selected)
            sQuery = sQuery + " WHERE " + "EXB_ID" + " in(select " + "EXB_ID" + " from " + tblTable + " where " + "SELECTED" + " = '1' and " + GetQuery() + ")";

        else
            sQuery = sQuery + " WHERE " + "EXB_ID" + " not in(select " + "EXB_ID" + " from " + tblTable + " where (" + "VISITED" + " = '1' OR " + "SELECTED" + " = '1' OR " + "STATUS" + " = 'A') and " + GetQuery() + ")";

        ExecuteQuery(sQuery);
    }

    /**
     * Overwrites both flags without touching Status.
     */
    public void UpdateStatus(String EXB_ID, int iSELECTED, int iVISITED) {
        String sQuery = "Update " + ExhibitorDB.GetTableName(GetEventCode());
        sQuery += " set " + "VISITED" + " = '" + Integer.toString(iVISITED)+ "'";
        sQuery += ", " + "SELECTED" + " = '" + Integer.toString(iSELECTED)+ "'";
        if (CommonFunctions.HasValue(EXB_ID)) {
            executeForExbId(sQuery + " WHERE " + "EXB_ID" + " = ?", EXB_ID);
            return;
        }
        // With no exhibitor id, the update has no WHERE clause and sets the flags on every row of
        // the exhibitor table.
        ExecuteQuery(sQuery);
    }

    private void executeForExbId(String sQuery, String EXB_ID) {
        try {
            DBtracker.execSQL(sQuery, new Object[]{EXB_ID});
        } catch (Exception ex) {
        }
    }

    public void UpdateAllExbStatus() {
        try {
            // Clearing runs first and Visited runs last, so an exhibitor that has both flags set
            // ends with Status 2 and both SELECTED and VISITED equal to 1.
            UpdateStatus("", NonSelected);
            UpdateStatus("", Selected);
            UpdateStatus("", Visited);
        } catch (Exception ex) {
        }
    }

    public void updateStatusToExh(){
        try{
            // The column must exist before the reset query runs. Rows that were 1 or null become
            // 0, so GetXml no longer exports them.
            if(!field_exists(tblTable,"IS_LOCALLY_UPDATED"))addColumn("IS_LOCALLY_UPDATED");
            ExecuteQuery("Update " + tblTable + " set " + "IS_LOCALLY_UPDATED " + " = '0' where " + "IS_LOCALLY_UPDATED" + " = '1' OR "+"IS_LOCALLY_UPDATED"+" is null");

        }catch (Exception e){
            AndroidLog.e(TAG,e.getMessage()+"");
        }
    }

    public void addColumn(String Name) {
        ExecuteQuery("alter table " + tblTable + " add column " + Name.trim() + " text");
        // Fills the new column with an empty string instead of null in existing rows.
        ExecuteQuery("UPDATE " + tblTable + " SET " + Name.trim() + " = IFNULL(" + Name.trim() + ",'')");
    }
    @Override
    public void SetRequiredFields() {
        // Names the fields every stored record must provide.
        String[] ReqFilds = {"EXB_ID","MEETING","SELECTED","VISITED","STATUS","ID","LAST_UPDATED","IS_LOCALLY_UPDATED"};
        this.ReqFilds = ReqFilds;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        // Records inserted through the base class start as not locally updated, so GetXml does not
        // send them back.
        objContent.put("IS_LOCALLY_UPDATED", "0");
    }
    /**
     * Returns the newest LAST_UPDATED for the current user. The default survives only if the query
     * throws or gives no cursor; when no rows match, the aggregate returns null.
     */
    public String GetMAXDate() {
        String GMTDate = "1900-01-01T00:00:00";
        Cursor cursor = null;
        try {
            String sQuery = "select MAX(datetime(" + "LAST_UPDATED" + ")) from " + tblTable + " where (" + "ID" + " = '" + GetUserID() + "')";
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
