/*
 * Reads, pages and deletes member rows in one table through raw SQL strings, and turns each cursor
 * row into a UserInfo with the inherited UserCursorToObj. Every listing query keeps only rows
 * whose FULL_NAME and LAST_NAME are both non-null and non-empty. The two-argument GetList also
 * marks people without a usable picture to show an initial letter instead. tblTable is assigned in
 * inisializeMainDB, so that must run before any query here builds its SQL.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemberLocatorLRDB extends MainDB {

    public MemberLocatorLRDB(Context c) {
        super(c);
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public Cursor GetList(String Search) {
        // Search sits between % wildcards, so "smi" matches any FULL_NAME or COMPANY containing
        // it; only the columns are lowercased, so a search with capitals finds nothing.
        return ExecuteRawQuery("select DISTINCT *, LAST_NAME AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) AND (LOWER(FULL_NAME) like '%" + escapeSql(Search) + "%' OR LOWER(COMPANY) like '%" + escapeSql(Search) + "%')" +
                "GROUP BY  ID order by sortcolumn");
    }

    public ArrayList<UserInfo> GetList(String Search, String strSortby) {
        List<UserInfo> lstUseInfo = new ArrayList<>();
        String strSurquery = "";
        // createQueryForGetList ignores Search, so every row that passes the name filter is
        // returned.
        strSurquery = createQueryForGetList(Search);
        //when sort by Category then apply query to get Group data according to Row number
        if (strSortby.equalsIgnoreCase("CATEGORY")) {
            // The CATEGORY query drops GROUP BY ID, so rows sharing an ID are no longer collapsed.
            strSurquery = "select DISTINCT *, ROW_NUM AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' )";
        }
        // ROW_NUM is cast to an integer so "10" sorts after "9", not before "2" as text would.
        Cursor cursor = ExecuteRawQuery(strSurquery + " ORDER BY CAST (ROW_NUM AS INTEGER)");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserInfo userinfo = UserCursorToObj(cursor);
                // Company records never get an initial; a person gets one when the picture is
                // empty or is the placeholder image path.
                if (!userinfo.IS_COMPANY_RECORD && (!CommonFunctions.HasValue(userinfo.cPICTURE) || userinfo.cPICTURE.endsWith("/no-image-person.png"))) {
                    userinfo.IS_SHOW_INITIAL_CHARACTER_NAME = true;
                    if (CommonFunctions.HasValue(userinfo.FIRST_NAME)) {
                        userinfo.INITIAL_CHARACTER_NAME = userinfo.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(userinfo.LAST_NAME)) {
                        userinfo.INITIAL_CHARACTER_NAME = userinfo.LAST_NAME;
                    } else if (CommonFunctions.HasValue(userinfo.FULL_NAME)) {
                        userinfo.INITIAL_CHARACTER_NAME = userinfo.FULL_NAME;
                    }
                    // The first name with a value is used, in the order first, last, full; " anna"
                    // trims to "a", and "#" is used when no name has a value.
                    if (CommonFunctions.HasValue(userinfo.INITIAL_CHARACTER_NAME)) {
                        userinfo.INITIAL_CHARACTER_NAME = userinfo.INITIAL_CHARACTER_NAME.trim()
                                .substring(0, 1);
                    } else {
                        userinfo.INITIAL_CHARACTER_NAME = "#";
                    }
                }
                lstUseInfo.add(userinfo);


            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // The cast holds because the list was created as an ArrayList.
        return (ArrayList<UserInfo>) lstUseInfo;
    }

    /**
     * Protected so a subclass can supply a query that uses Search; this one returns every row
     * grouped by ID.
     */
    protected String createQueryForGetList(String Search) {

      return  "select DISTINCT *, ROW_NUM AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) GROUP BY  ID" ;
    }

    public Cursor GetList(String Search, int limit, int offset) {
        String strSurquery = "";
        // Search is unused; there is no ORDER BY, so page order rests on how the table returns
        // rows.
        strSurquery = "select *,LAST_NAME AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' )";

        // With limit 20 and offset 40 the cursor holds rows 41 to 60 of the filtered set.
        Cursor cursor = ExecuteRawQuery(strSurquery + " LIMIT " + limit + " OFFSET " + offset);
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public UserInfo getFromID(String Id) {
        UserInfo userInfo = null;
        try {
            // Only the first matching row is read; any exception is printed and null is returned.
            String sql = "select * from " + tblTable + " where ID='" + escapeSql(Id) + "'";
            Cursor cx = ExecuteRawQuery(sql);
            cx.moveToFirst();
            userInfo = UserCursorToObj(cx);
            cx.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public List<UserInfo> GetListObj(String Search, int limit, int offset) {
        List<UserInfo> lsUserinfo = new ArrayList<UserInfo>();

        Cursor cursor = GetList(Search, limit, offset);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                lsUserinfo.add(UserCursorToObj(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return lsUserinfo;
    }

    public void deleteRecordForId(String strId) {
        try {
            // Failures are only logged, so callers cannot tell whether a row was deleted.
            ExecuteQuery("delete from " + tblTable + " where ID='" + escapeSql(strId) + "'");
        } catch (Exception e) {

            AndroidLog.e("MemberLocatorDB", "" + e.getMessage());
        }
    }

    public void deleteAllRecords() {
        try {
            ExecuteQuery("delete from " + tblTable);
        } catch (Exception e) {

            AndroidLog.e("MemberLocatorDB", "" + e.getMessage());
        }
    }

    public void UpdateMyContact(String USERID, String IS_MYCONTACT) {
        try {
            ContentValues UFields = new ContentValues();
            UFields.put("IS_MYCONTACT", IS_MYCONTACT);
            // The ID is matched with LIKE, so % or _ inside USERID act as wildcards; the
            // updated-row count is only logged.
            int updatedRows = DBtracker.update(tblTable, UFields, "(ID like '" + escapeSql(USERID) + "')", null);
            AndroidLog.e("MemberLocatorDB", "UpdateMyContact : updated rows" + updatedRows);
        } catch (Exception ex) {
            AndroidLog.e("MemberLocatorDB", "UpdateMyContact : " + ex.getMessage());
        }
    }

    @Override
    public void inisializeMainDB() {
        // Every query in this class reads or writes this table; PrimaryKey is emptied so no key
        // columns are set here.
        tblTable = "ACTIVE_MEMBERS_FRA";
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "EXCEPTION_DETAIL", "ERROR_CODE"});
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{
                "LAST_NAME",
                "FIRST_NAME",
                "FULL_NAME",
                "COMPANY"};
    }

    @Override
    public void InsertDefaultValues(ContentValues UFields) {

    }

    @Override
    public String UpdateGetCountQuery() {
        // Returns null rather than a count query.
        return null;
    }
}
