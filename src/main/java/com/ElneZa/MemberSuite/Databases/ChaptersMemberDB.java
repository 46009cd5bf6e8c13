/*
 * Keeps chapter members in the ChaptersMemberDB table, keyed by ID, and serves them in three ways.
 * getAllMembers returns open cursors, either over all rows or over a filtered set, and the caller
 * must close them. getUserFromID turns the row with one ID into a UserInfo. isAllDownloaded checks
 * whether the local row count has reached the TOTAL_COUNT stored on the most recently updated row.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ChaptersMemberDB extends MainDB {

    public ChaptersMemberDB(Context c) {
        super(c);
    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public void inisializeMainDB() {
        String[] excption = { "TO_DELETE",
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE" };

        ExceptionFields = Arrays.asList(excption);

        ObjEndTag = "ITEM";
        tblTable = "ChaptersMemberDB";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    public Cursor getAllMembers() {
        ArrayList<com.ElneZa.MemberSuite.bean.User> arrMembers = new ArrayList<com.ElneZa.MemberSuite.bean.User>();
        try {
            return Fetch();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The filter matches as a substring of FULL_NAME, LAST_NAME, FIRST_NAME or TITLE. An empty or
     * null filter leaves value empty, so each pattern becomes %% and every row with at least one
     * of these columns not null is returned. On an exception the result is null.
     */
    public Cursor getAllMembers(String filter) {
        ArrayList<com.ElneZa.MemberSuite.bean.User> arrMembers = new ArrayList<com.ElneZa.MemberSuite.bean.User>();
        try {
            String value = "";
            if (CommonFunctions.HasValue(filter)) {
                value = filter.replace("'", "''");
            }
            String query = "Select * from " + tblTable;
            query += " where FULL_NAME like '%" + value + "%'";
            query += " or LAST_NAME like '%" + value + "%'";
            query += " or FIRST_NAME like '%" + value + "%'";
            query += " or TITLE like '%" + value + "%'";

            return ExecuteRawQuery(query);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no row has that ID; otherwise the first matching row is converted.
     */
    public UserInfo getUserFromID(final String MsgID) {
        UserInfo user = null;
        Cursor c = this.FetchFromID(MsgID);
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                user = UserCursorToObj(c);
            }
        } catch (Exception ex) {
        }
        return user;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Compares the TOTAL_COUNT on the newest row with the number of rows held locally. For
     * example, TOTAL_COUNT 250 with 250 local rows gives true, while 249 local rows gives false.
     * An empty table gives false, and so does a TOTAL_COUNT that parseInt cannot read, because its
     * exception is caught here.
     */
    public boolean isAllDownloaded() {


        String query = "SELECT TOTAL_COUNT "

                + " from " + tblTable + "  " + "ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";
        boolean isalldownloaded = false;
        try {
            Cursor objCur = ExecuteRawQuery(query);
            if (objCur != null && objCur.moveToFirst()) {
                String totcnt = getString(objCur,
                        "TOTAL_COUNT");

                int localcount = GetCount();
                if (localcount == Integer.parseInt(totcnt)) {
                    isalldownloaded = true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return isalldownloaded;
    }

}
