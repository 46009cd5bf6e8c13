/*
 * Reads dashboard items from the "Dashboard" table, keyed by ITEM_TYPE, ITEM_NUMBER and ITEM_PATH.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

public class DashboardDB extends MainDB {

    public DashboardDB(Context _context) {
        super(_context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HOME_HEADER_DETAIL_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "Dashboard";
        PrimaryKey.clear();
        PrimaryKey.add("ITEM_TYPE");
        PrimaryKey.add("ITEM_NUMBER");
        PrimaryKey.add("ITEM_PATH");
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
     * Returns the enabled items of one type, with ITEM_ENABLED matched as the text 'true' or the
     * number 1. Items are ordered by ITEM_NUMBER cast to an integer, so "9" comes before "10". The
     * cursor comes back on its first row and the caller must close it; it is null if the query
     * throws.
     */
    public Cursor FetchItems(String ITEM_TYPE) {
        Cursor c = null;
        try {
            c = DBtracker.query(tblTable, null, "ITEM_TYPE like ? AND (ITEM_ENABLED like 'true' OR ITEM_ENABLED = 1)", new String[]{String.valueOf(ITEM_TYPE)}, null, null, "CAST(ITEM_NUMBER as integer)");
            c.moveToFirst();
        } catch (Exception e) {
        }
        return c;
    }

}
