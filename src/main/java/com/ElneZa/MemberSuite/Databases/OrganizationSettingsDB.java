/*
 * Runs housekeeping queries on sqlite_master. deleteAllTables drops every table whose name is not
 * in a fixed keep list, and getEventCode collects event codes from the names of "MySessions_" or
 * "MyExhibitor_" tables. The MainDB hooks are left empty or return null, since this class uses no
 * table of its own.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrganizationSettingsDB extends MainDB {


    public OrganizationSettingsDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    public void deleteAllTables() {
        try {
            // Names are compared with contains, so a table is kept only when its name matches an
            // entry exactly, case included.
            List<String> ExceptionTableList = Arrays.asList("tblOrganization", "MenuTable", "ResourceMessages", "Countries", "States", "Dashboard", "tblUsers");
            // sqlite_master is not filtered by type here, so rows for indexes and triggers also
            // yield the name of their table.
            String Query = "select tbl_name from sqlite_master";
            Cursor cursor = DBtracker.rawQuery(Query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (!ExceptionTableList.contains(getString(cursor, "tbl_name"))) {
                        String Qry = "Drop table " + getString(cursor, "tbl_name");
                        ExecuteQuery(Qry);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);

        } catch (Exception ex) {

        }
    }

    public List<String> getEventCode(boolean forSessions) {
        List<String> Events = new ArrayList<String>();
        String QueryName = forSessions ? "MySessions_" : "MyExhibitor_";
        Cursor cursor = null;
        try {
            // LIKE with a trailing % matches any name that starts with the prefix; SQLite's LIKE
            // ignores ASCII case.
            String Query = "select tbl_name from sqlite_master WHERE type = 'table' and tbl_name like '" + QueryName + "%%'";
            cursor = DBtracker.rawQuery(Query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String EventCode = getString(cursor, "tbl_name");
                    // the event code follows the table name prefix
                    if (CommonFunctions.HasValue(EventCode) && EventCode.length() >= (forSessions ? 11 : 12)) {
                        // 11 and 12 are the lengths of "MySessions_" and "MyExhibitor_", so
                        // "MySessions_AB12" yields "AB12".
                        Events.add(EventCode.substring(forSessions ? 11 : 12));
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception ex) {
        }
        return Events;
    }
}
