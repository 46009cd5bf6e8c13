/*
 * Queries and updates the member directory rows stored in the table named MemberLocatorDB, turning
 * rows into UserInfo objects through UserCursorToObj. The list methods either return a raw Cursor,
 * which the caller must close, or a list built from one and closed here. The list sorted by
 * ROW_NUM also works out, for members without a real picture, the single initial the UI shows in
 * place of a photo. Other methods delete rows, mark a member as a contact, and set up the table
 * name and the exception tags for MainDB.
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

public class MemberLocatorDB extends MainDB {

    public MemberLocatorDB(Context c) {
        super(c);
    }

    // doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSql(String value) {
        // Doubles each single quote, so a value such as D'Souza stays inside its SQL string
        // literal; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Keeps rows with a non-empty full and last name whose full name or company contains Search.
     * GROUP BY ID collapses duplicate IDs to one row, and results are sorted by LAST_NAME through
     * the sortcolumn alias. The caller owns the returned cursor.
     */
    public Cursor GetList(String Search) {

        String qry = "select DISTINCT *, LAST_NAME AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) AND (LOWER(FULL_NAME) like '%" + escapeSql(Search) + "%' OR LOWER(COMPANY) like '%" + escapeSql(Search) + "%')GROUP BY  ID order by sortcolumn";

        return ExecuteRawQuery(qry);
    }

    /**
     * The default query ignores search, and ordering by CATEGORY swaps in a query without GROUP BY
     * ID, so duplicate IDs can then appear. Either way, rows are sorted numerically by ROW_NUM.
     */
    public ArrayList<UserInfo> GetList(String search, String order) {
        String qry = createQueryForGetList(search);
        if (order.equalsIgnoreCase("CATEGORY")) {
            qry = "select DISTINCT *, ROW_NUM AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' )";
        }
        qry += " ORDER BY CAST (ROW_NUM AS INTEGER)";
        Cursor curs = ExecuteRawQuery(qry);
        ArrayList<UserInfo> objList = new ArrayList<>();
        if (curs != null && curs.moveToFirst()) {
            do {
                UserInfo object = UserCursorToObj(curs);
                // Only person records with no picture, or with the placeholder image, get an
                // initial. The initial comes from the first name, else the last name, else the
                // full name: " anna " gives "a". When none of these has a value, "#" is used.
                if (!object.IS_COMPANY_RECORD && (!CommonFunctions.HasValue(object.cPICTURE) || object.cPICTURE.endsWith("/no-image-person.png"))) {
                    object.IS_SHOW_INITIAL_CHARACTER_NAME = true;
                    if (CommonFunctions.HasValue(object.FIRST_NAME)) {
                        object.INITIAL_CHARACTER_NAME = object.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(object.LAST_NAME)) {
                        object.INITIAL_CHARACTER_NAME = object.LAST_NAME;
                    } else if (CommonFunctions.HasValue(object.FULL_NAME)) {
                        object.INITIAL_CHARACTER_NAME = object.FULL_NAME;
                    }
                    if (CommonFunctions.HasValue(object.INITIAL_CHARACTER_NAME)) {
                        object.INITIAL_CHARACTER_NAME = object.INITIAL_CHARACTER_NAME.trim().substring(0, 1);
                    } else {
                        object.INITIAL_CHARACTER_NAME = "#";
                    }
                }
                objList.add(object);
            } while (curs.moveToNext());
        }
        if (curs != null) {
            curs.close();
        }
        return objList;
    }

    protected String createQueryForGetList(String search) {
        return "select DISTINCT *, ROW_NUM AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) GROUP BY  ID";
    }

    /**
     * Search is not used, and the query has no ORDER BY, so which rows fall on each page depends
     * on SQLite's row order. The cursor is moved to its first row before it is returned.
     */
    public Cursor GetList(String Search, int limit, int offset) {

        String qry = "select *,LAST_NAME AS sortcolumn from " + tblTable + " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' )";

        qry += " LIMIT " + limit + " OFFSET " + offset;

        Cursor y = ExecuteRawQuery(qry);
        y.moveToFirst();

        return y;
    }

    /**
     * The inner finally closes the cursor even when UserCursorToObj throws. Any exception is
     * printed and null is returned.
     */
    @Override
    public UserInfo getFromID(String userID) {
        try {
            String sql = "select * from " + tblTable + " where ID='" + escapeSql(userID) + "'";
            Cursor curs = ExecuteRawQuery(sql);
            try {
                curs.moveToFirst();
                return UserCursorToObj(curs);
            } finally {
                curs.close();
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a list from the paged cursor and closes it here, so callers get plain objects and no
     * open cursor.
     */
    public List<UserInfo> GetListObj(String Search, int limit, int offset) {
        List<UserInfo> objList = new ArrayList<UserInfo>();

        Cursor curs = GetList(Search, limit, offset);
        if (curs != null && curs.moveToFirst()) {
            do {
                UserInfo object = UserCursorToObj(curs);
                objList.add(object);
            } while (curs.moveToNext());
        }
        if (curs != null) {
            curs.close();
        }

        return objList;
    }

    public void deleteRecordForId(String memberId) {
        try {
            String deletionQuery = "delete from " + tblTable + " where ID='" + escapeSql(memberId) + "'";
            ExecuteQuery(deletionQuery);
        } catch (Exception ex) {
            AndroidLog.e("MemberLocatorDB", "" + ex.getMessage());
        }
    }

    public void deleteAllRecords() {
        try {
            String deletionQuery = "delete from " + tblTable;
            ExecuteQuery(deletionQuery);
        } catch (Exception ex) {
            AndroidLog.e("MemberLocatorDB", "" + ex.getMessage());
        }
    }

    //==== Update the contact flag of the given user ====//
    public void UpdateMyContact(String USERID, String IS_MYCONTACT) {
        try {

            ContentValues objContent = new ContentValues();
            objContent.put("IS_MYCONTACT", IS_MYCONTACT);
            int row = DBtracker.update(tblTable, objContent, "(ID like '" + escapeSql(USERID) + "')", null);

            AndroidLog.e("MemberLocatorDB", "UpdateMyContact : updated rows" + row);

        } catch (Exception ex) {
            AndroidLog.e("MemberLocatorDB", "UpdateMyContact : " + ex.getMessage());
        }
    }

    // this method can be used to initialize the variables
    @Override
    public void inisializeMainDB() {
        // tblTable is the name every query in this class reads from.
        tblTable = "MemberLocatorDB";
        String[] primaryarray = {"ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE",
                "ROOT", "ERROR_MESSAGE", "EXCEPTION_DETAIL", "ERROR_CODE"};

        ExceptionFields = Arrays.asList(primaryarray);

        PrimaryKey.clear();
        ObjEndTag = "ITEM";

    }

    // fields a record must have
    @Override
    public void SetRequiredFields() {
        // A record needs these fields; the lists group by ID and order by ROW_NUM before the first page is stored.
        String[] allFields = {"LAST_NAME", "FIRST_NAME", "FULL_NAME", "COMPANY", "ID", "ROW_NUM"};
        // Hands the required field names to MainDB through its ReqFilds field.
        ReqFilds = allFields;

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
