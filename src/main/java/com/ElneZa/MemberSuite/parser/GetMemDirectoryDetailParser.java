/*
 * Points the MainDB base at the member directory table and searches it by name. inisializeMainDB
 * keeps any ObjEndTag or tblTable already set and only fills in defaults. FetchAll runs a
 * parameterised LIKE query over the name columns.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class GetMemDirectoryDetailParser extends MainDB {

    public GetMemDirectoryDetailParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MEMBER_DIRECTORYResult", "ERROR_MESSAGE");
        // Existing values win; for example, a preset tblTable is used instead of "tblMembers".
        if (!CommonFunctions.HasValue(ObjEndTag)) ObjEndTag = "DIS_APP_GET_MEMBER_DIRECTORYResult";
        if (!CommonFunctions.HasValue(tblTable)) tblTable = "tblMembers";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public Cursor FetchAll(String Letter) {
        String txt = "LOWER(FIRST_NAME) LIKE ? OR LOWER(LAST_NAME) LIKE ? " +
                " OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE ? " +
                " OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE ? " +
                " OR LOWER(FULL_NAME) LIKE ?";
        // For Letter "an", "%an%" is bound to all five placeholders, so a row matches when any
        // name form contains "an"; a null Letter becomes "%null%".
        String pattern = "%" + Letter + "%";
        String[] args = new String[]{pattern, pattern, pattern, pattern, pattern};

        Cursor c = null;
        try {
            // Rows with an empty FULL_NAME or LAST_NAME are never returned; sortcolumn gives
            // callers the trimmed, upper-case last name.
            c = DBtracker.query(
                    tblTable, new String[]{"*", "TRIM(UPPER(LAST_NAME)) as sortcolumn"},
                    "(FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) and (" + txt + ")", args,
                    null, null, null);
            c.moveToFirst();
        } catch (Exception ex) {
            // On failure the cursor is deactivated but still returned, so callers may receive null
            // or a deactivated cursor.
            cursorDeactivate(c);
        }
        return c;
    }

    @Override
    public void SetRequiredFields() {
    }
}
