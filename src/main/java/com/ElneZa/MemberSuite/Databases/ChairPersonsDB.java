/*
 * Stores chair person records in a table named per user and reads them back as cursors or as
 * UserInfo objects. SearchForInvite and getAllContactsList return open cursors that the caller
 * must close. GetConnectName, GetLastModifiedDate and GetLastRecord close their own cursors in a
 * finally block. UpdateMyContact changes the IS_MYCONTACT value of matching IDs.
 * GetLastModifiedDate and GetLastRecord report the newest LAST_UPDATED value and the row with the
 * highest ROW_NUM.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ChairPersonsDB extends MainDB {

    public ChairPersonsDB(Context c) {
        super(c);
    }

    @Override
    public void SetRequiredFields() {
        String[] reqFld = { "FULL_NAME",
                "PICTURE", "COMPANY" };
        ReqFilds = reqFld;

    }

    @Override
    public void inisializeMainDB() {
        String[] excption = {
                "ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult",
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE" };

        ExceptionFields = Arrays.asList(excption);
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // The table name includes the result of GetUserID at initialisation, so each user id gets
        // a separate table. For example, a user id of 42 gives ChairPersons_42.
        tblTable = "ChairPersons_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Looks the row up through FetchFromID and returns an empty string, never null, when no row
     * exists or the read fails.
     */
    public String GetConnectName(final String ID) {
        String FullName = "";
        Cursor objCur = FetchFromID(ID);
        try {
            if (objCur != null && objCur.getCount() > 0) {
                if (objCur.moveToFirst()) {
                    FullName = getString(objCur,
                            "FULL_NAME");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursorDeactivate(objCur);
        }
        return FullName;
    }

    /**
     * The input is lowercased and compared with LOWER(FULL_NAME) between % signs, so the search
     * ignores case and matches anywhere in the name. Rows with ID 0 and the current user's own row
     * are excluded, and the order comes from getSortingOrder for SORT_ATTENDEES.
     */
    public Cursor SearchForInvite(String strStartsWith) {
        strStartsWith = CommonFunctions
                .convertStringToLowerCase(strStartsWith);
        Cursor objCur = null;
        try {
            // quotes are doubled so the text stays inside the SQL literal
            if (CommonFunctions.HasValue(strStartsWith)) {
                strStartsWith = strStartsWith.replace("'", "''");
            }
            String whereClause = "LOWER(FULL_NAME) like '%" + strStartsWith + "%' and ID != '0' and ID !='"
                    + GetUserID() + "'";
            String[] arrColumns = new String[] { "*" };
            objCur = DBtracker.query(tblTable, arrColumns, whereClause, null,
                    null, null, getSortingOrder("SORT_ATTENDEES", false));

            // The cursor is returned already at its first row, and closing it is up to the caller.
            objCur.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(objCur);
        }

        return objCur;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Copies the current row into a new UserInfo without moving the cursor. A null cursor gives an
     * empty UserInfo, never null.
     */
    public static UserInfo UserCursorToObj(final Cursor c) {
        UserInfo user = new UserInfo();
        if (c != null) {
            user.ID = getString(c, "ID");
            user.FIRST_NAME = getString(c,
                    "FIRST_NAME");
            user.LAST_NAME = getString(c,
                    "LAST_NAME");
            user.LIST_LINE_2 = getString(c,
                    "LIST_LINE_2");
            user.LIST_LINE_3 = getString(c,
                    "LIST_LINE_3");
            user.CONNECT_ID = getInt(c, "CONNECT_ID");
            user.IS_MYCONTACT = getBoolean(c,
                    "IS_MYCONTACT");

            user.REQUEST_STATUS = getString(c,
                    "REQUEST_STATUS");
            user.cCONNECT_THRO_REQUEST = getBoolean(c,
                    "CONNECT_THRO_REQUEST");
            // The icon colour is produced by getConnectIconColor from the row instead of being
            // read as a single column.
            user.CONNECT_ICON_COLOR = getConnectIconColor(c);
            user.IS_COMPANY_RECORD = getBoolean(c,
                    "IS_COMPANY_RECORD");

            user.cPICTURE = getString(c,
                    "PICTURE");

            user.COMPANY = getString(c, "COMPANY");
            user.TITLE = getString(c, "TITLE");

            user.TOTAL_COUNT = getString(c,
                    "TOTAL_COUNT");
            user.SUB_ROW_NUM = getString(c,
                    "SUB_ROW_NUM");
            user.ROW_NUM = getString(c, "ROW_NUM");
            user.LOGIN_USER_ID = getString(c,
                    "LOGIN_USER_ID");
            user.FULL_NAME = getString(c,
                    "FULL_NAME");

        }
        return user;
    }

    /**
     * for Contact List
     */

    public Cursor getAllContactsList(String filter) {
        // Returns every column plus sortcolumn, the lowercased last name. Rows are ordered by
        // lowercase LAST_NAME with COLLATE LOCALIZED, which on Android sorts by the device locale.
        // An empty filter becomes %%, which matches every row whose FULL_NAME is not null.
        String searchingText = CommonFunctions
                .convertStringToLowerCase(filter);
        Cursor objCur = null;
        try {
            // quotes are doubled so the text stays inside the SQL literal
            if (CommonFunctions.HasValue(searchingText)) {
                searchingText = searchingText.replace("'", "''");
            }
            String query = "SELECT *," + "LOWER(LAST_NAME)"
                    + " AS sortcolumn" + " FROM " + tblTable + " WHERE "
                    + "LOWER(FULL_NAME)" + " like '%"
                    + searchingText + "%'"
                    + " ORDER BY LOWER(LAST_NAME) COLLATE LOCALIZED";
            objCur = ExecuteRawQuery(query);
            objCur.moveToFirst();

        } catch (Exception e) {
            cursorDeactivate(objCur);
        }
        return objCur;
    }

    public void UpdateMyContact(String userID, String isMyContact) {
        try {
            ContentValues objContent = new ContentValues();
            objContent.put("IS_MYCONTACT", isMyContact);

            // ID is compared with LIKE against a bound argument, so a % or _ inside userID acts as
            // a wildcard and can match several rows. The number of rows changed is logged.
            long records = DBtracker.update(tblTable, objContent, "(ID like ?)", new String[] { String.valueOf(userID) });
            AndroidLog.e("FeedMembersDB", "UpdateMyContact : updated rows" + records);
        } catch (Exception e) {
            AndroidLog.e("FeedMembersDB", "UpdateMyContact : " + e.getMessage());
        }
    }

    /**
     * datetime() makes the rows sort by parsed time rather than by raw text. The default
     * 1900-01-01 is returned when the table is empty or the query fails, so a caller sees the
     * earliest possible date.
     */
    public String GetLastModifiedDate() {
        String LAST_MODIFIED_DATE = "1900-01-01";
        Cursor objCur = null;
        try {
            String query = "select LAST_UPDATED from " + tblTable + " order by datetime(LAST_UPDATED) DESC LIMIT 1";
            objCur = ExecuteRawQuery(query);
            if (objCur != null && objCur.getCount() > 0) {
                objCur.moveToFirst();
                LAST_MODIFIED_DATE = objCur.getString(0);
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(objCur);

        }
        return LAST_MODIFIED_DATE;
    }

    public UserInfo GetLastRecord() {
        Cursor objCur = null;
        UserInfo user = null;
        try {
            // The cast makes ROW_NUM compare as a number, so 10 ranks above 9 where text order
            // would put 9 first. The result is null when the table is empty.
            String query = "select * from " + tblTable + " order by CAST (ROW_NUM AS INTEGER) DESC LIMIT 1";

            objCur = ExecuteRawQuery(query);
            try {
                if (objCur != null && objCur.getCount() > 0) {
                    objCur.moveToFirst();
                    user = UserCursorToObj(objCur);
                }
            } catch (Exception e) {
            } finally {
                cursorDeactivate(objCur);

            }
        } catch (Exception e) {
        }

        return user;
    }

}
