/*
 * Stores connection requests between the current user and other users in a table named after
 * GetUserID, keyed by the SENDERID and RECEIVERID pair. ReqFilds, PrimaryKey and
 * InsertDefaultValues set up the MainDB base, and SendRequest, ReceiveRequest and the update
 * methods also write rows directly. Reads build SQL text with values passed through sqlText. The
 * counts take rows whose REQUEST_STATUS is 's' in any case, and markRequestAsRead and its variants
 * change 'S' to 'P'. getTabCount links this table to the event table from NewEventInfoParser by
 * first collecting matching meeting codes.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class RequestsDB extends MainDB {

    public RequestsDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        // REQUEST_DATE_FULL is listed along with the other columns because InsertDefaultValues
        // fills it from REQUEST_DATE.
        ReqFilds = new String[]{"SENDERID", "RECEIVERID", "REQUEST_STATUS", "REQUEST_DATE", "REQUEST_DATE_FULL", "FULL_NAME", "PICTURE", "MEETING"};
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_GET_REQUESTS_DELTA_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");

        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }

        // Each user gets a separate table, so GetUserID must already return the right user when
        // this runs.
        tblTable = "tblRequests_" + GetUserID();

        PrimaryKey.clear();
        // The key pairs sender and receiver, so two users can have one row for each direction.
        PrimaryKey.add("SENDERID");
        PrimaryKey.add("RECEIVERID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        // REQUEST_DATE_FULL keeps the incoming value as it is, while REQUEST_DATE keeps only its
        // first 19 characters; a 23-character value with fractional seconds loses the last 4, and
        // shorter values stay unchanged.
        String datetime = objContent.getAsString("REQUEST_DATE");
        if (CommonFunctions.HasValue(datetime)) {
            objContent.put("REQUEST_DATE_FULL", datetime);
            if (datetime.length() >= 19)
                objContent.put("REQUEST_DATE", datetime.substring(0, 19));
        }

    }

    /**
     * Orders by the cut REQUEST_DATE but returns the uncut REQUEST_DATE_FULL of the newest request
     * in either direction; an empty table or an error gives an empty string, not null.
     */
    public String GetLastModifiedDate() {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = ExecuteRawQuery("select REQUEST_DATE_FULL from " + tblTable + " where (RECEIVERID like '" + sqlText(GetUserID()) + "' or SENDERID like '" + sqlText(GetUserID()) + "') and REQUEST_DATE_FULL is not null order by datetime(REQUEST_DATE) DESC LIMIT 1 ");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
        } catch (Exception ce) {

        } finally {
            cursorDeactivate(cursor);
        }


        return result;
    }

    /**
     * Removes rows whose receiver is null or empty; errors are ignored.
     */
    public void DeleteNullRecords() {
        try {
            DBtracker.delete(tblTable, "RECEIVERID is null OR RECEIVERID is ''", null);
        } catch (Exception e) {

        }
    }

    /**
     * Returns an open cursor already on its first row, or null on error, and the caller must close
     * it. Both directions between the two users match, newest first.
     */
    public Cursor GetStatus(String USRID) {
        Cursor cursor = null;
        try {
            cursor = ExecuteRawQuery("select * from " + tblTable + " where (RECEIVERID like '" + sqlText(GetUserID()) + "' AND SENDERID like '" + sqlText(USRID) + "') or (RECEIVERID like '" + sqlText(USRID) + "' AND SENDERID like '" + sqlText(GetUserID()) + "') order by datetime(REQUEST_DATE) DESC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception ce) {

        }


        return cursor;
    }

    /**
     * Get Status of Two Connected People
     */
    public String GetStatusInString(String USERID) {
        // The newest row in either direction decides the status; no row or an error gives an empty
        // string.
        String query = "";
        String result = "";
        Cursor cursor = null;
        try {
            query = "select REQUEST_STATUS from " + tblTable + " where (RECEIVERID like '" + sqlText(GetUserID()) + "' AND SENDERID like '" + sqlText(USERID) + "') or (RECEIVERID like '" + sqlText(USERID) + "' AND SENDERID like '" + sqlText(GetUserID()) + "') order by datetime(REQUEST_DATE) DESC";

            cursor = ExecuteRawQuery(query);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
        } catch (Exception ce) {

        }

        cursorDeactivate(cursor);

        return result;
    }

    /**
     * Sets the same status on the row in each direction between the two users, whichever of them
     * exist.
     */
    public void UpdateStatus(String USERID, String STATUS_VALUE) {

        try {
            ContentValues objContent = new ContentValues();
            objContent.put("REQUEST_STATUS", STATUS_VALUE);
            DBtracker.update(tblTable, objContent, "(SENDERID like '" + sqlText(USERID) + "' and RECEIVERID like '" + sqlText(GetUserID()) + "') OR (RECEIVERID like '" + sqlText(USERID) + "' and SENDERID like '" + sqlText(GetUserID()) + "')", null);
        } catch (Exception ce) {

        }
    }

    public void UpdateStatusAsRead(String USERID, String STATUS_VALUE) {

        try {
            ContentValues objContent = new ContentValues();
            objContent.put("REQUEST_STATUS", STATUS_VALUE);
            // Only the row sent by USERID to the current user changes, and only while its status
            // contains an s; SQLite LIKE ignores case, so 'S' and 's' both match.
            DBtracker.update(tblTable, objContent, "(SENDERID like '" + sqlText(USERID) + "' and RECEIVERID like '" + sqlText(GetUserID()) + "') and REQUEST_STATUS like '%s%'", null);
        } catch (Exception e) {

        }
    }

    /**
     * DeleteFromId is called with each order of the pair, in key order sender then receiver,
     * before the new outgoing row is inserted. PrimaryKeyValues keeps the last pair afterwards.
     */
    public void SendRequest(String USRID, String pSTATUS) {

        try {
            ContentValues objContent = new ContentValues();
            objContent.put("SENDERID", GetUserID());
            objContent.put("RECEIVERID", USRID);
            objContent.put("REQUEST_STATUS", pSTATUS);

            PrimaryKeyValues = new String[]{USRID, GetUserID()};
            DeleteFromId(PrimaryKeyValues);
            PrimaryKeyValues = new String[]{GetUserID(), USRID};
            DeleteFromId(PrimaryKeyValues);

            DBtracker.insert(tblTable, null, objContent);
        } catch (Exception c) {

        }
    }

    /**
     * If a row from USRID to the user exists, only its status changes and its MEETING stays;
     * otherwise a new row is inserted with pMEETING. The FetchFromID cursor is used only for its
     * row count, and the reverse-direction row is not touched.
     */
    public void ReceiveRequest(String USRID, String pSTATUS, String pMEETING) {

        try {
            PrimaryKeyValues = new String[]{USRID, GetUserID()};
            Cursor cursor = FetchFromID(PrimaryKeyValues);
            if (cursor != null && cursor.getCount() >= 1) {
                ContentValues objContent = new ContentValues();
                objContent.put("REQUEST_STATUS", pSTATUS);
                DBtracker.update(tblTable, objContent, "RECEIVERID like '" + sqlText(GetUserID()) + "' And SENDERID like '" + sqlText(USRID) + "'", null);
            } else {
                ContentValues objContent = new ContentValues();
                objContent.put("RECEIVERID", GetUserID());
                objContent.put("SENDERID", USRID);
                objContent.put("REQUEST_STATUS", pSTATUS);
                objContent.put("MEETING", pMEETING);
                DBtracker.insert(tblTable, null, objContent);
            }
            cursorDeactivate(cursor);
        } catch (Exception c) {

        }
    }


    /**
     * Counts requests received by the user whose status is exactly 's' in any case; when DBtracker
     * is null no query runs and 0 is returned.
     */
    public int GetRequestCount() {
        int cnt = 0;
        Cursor cursor = null;
        if (DBtracker != null) {
            try {
                cursor = ExecuteRawQuery("select Count(*) from " + tblTable + " where (LOWER(REQUEST_STATUS) like 's') and RECEIVERID like '" + sqlText(GetUserID()) + "'");
                if (cursor != null) {
                    cursor.moveToFirst();
                    cnt = cursor.getInt(0);
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        cursorDeactivate(cursor);
        return cnt;
    }

    public int GetEventRequestCount() {
        int cnt = 0;
        Cursor cursor = null;
        if (DBtracker != null) {
            try {
                // Same count limited to rows tied to a meeting: empty MEETING and the two
                // DIRECTORY values are excluded, and NULL MEETING fails the != tests in SQL, so
                // those rows are not counted either.
                cursor = ExecuteRawQuery("select Count(*) from " +
                        tblTable + " where (LOWER(REQUEST_STATUS) like 's') and RECEIVERID like '" + sqlText(GetUserID()) +
                        "' AND MEETING != '' AND MEETING != 'DIRECTORY' AND MEETING != 'DIRECTORY_OLD'");
                if (cursor != null) {
                    cursor.moveToFirst();
                    cnt = cursor.getInt(0);
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        cursorDeactivate(cursor);

        return cnt;
    }

    public int GetRequestCount(String meetingcode) {
        int cnt = 0;
        Cursor cursor = null;
        if (DBtracker != null) {
            try {
                String query = "select Count(*) from " + tblTable + " where (LOWER(REQUEST_STATUS) like 's') and RECEIVERID like '" + sqlText(GetUserID()) + "'";
                // When meetingcode has no value this counts the same rows as GetRequestCount();
                // otherwise only rows of that meeting count.
                if (CommonFunctions.HasValue(meetingcode)) {
                    query += " and MEETING = '" + sqlText(meetingcode) + "'";
                }

                cursor = ExecuteRawQuery(query);
                if (cursor != null) {
                    cursor.moveToFirst();
                    cnt = cursor.getInt(0);
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        cursorDeactivate(cursor);
        return cnt;
    }

    public Cursor getPendingRequest(String meetingcode) {
        Cursor cursor = null;
        if (DBtracker != null) {
            try {
                // The cursor comes back open at its first row and the caller must close it;
                // RECEIVERID is also returned under the alias ID.
                String query = "SELECT *,RECEIVERID AS ID from " + tblTable + " where (LOWER(REQUEST_STATUS) like 's') and RECEIVERID like '" + sqlText(GetUserID()) + "'";
                if (CommonFunctions.HasValue(meetingcode))
                    query += " and MEETING = '" + sqlText(meetingcode) + "'";

                cursor = ExecuteRawQuery(query);

                if (cursor != null) {
                    cursor.moveToFirst();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * Works in two steps: it selects the MEETING_CODE of events that match the filters, then
     * counts 's' requests to the user whose MEETING is among those codes. No matching event, or an
     * error, gives 0.
     */
    public int getTabCount(boolean isPastSearch, String searchkey, boolean isRegistered,
                           String city, String state, String region, String country) {
        int cnt = 0;
        Cursor cursor = null;
        try {
            String search = CommonFunctions.convertStringToLowerCase(searchkey);
            // Quotes are doubled here because search goes into the SQL text without sqlText.
            search = search.replace("'", "''");
            // The flag is matched both as the boolean's text and as a number; isPastSearch true
            // gives IS_PAST like 'true' OR IS_PAST = 1.
            String query = "SELECT MEETING_CODE FROM " + NewEventInfoParser.getTableName() + " WHERE (IS_PAST like '" + isPastSearch + "' OR IS_PAST = " + (isPastSearch ? 1 : 0) + ") AND ";

            if (isRegistered)
                query += "IS_REG='1' AND ";

            if (CommonFunctions.HasValue(city)) {
                query += " LOWER(CITY) like '%" + sqlText(city) + "%' AND ";
            }
            if (CommonFunctions.HasValue(state)) {
                query += " LOWER(STATE_PROVINCE) like '%" + sqlText(state) + "%' AND ";
            }
            if (CommonFunctions.HasValue(country)) {
                query += " LOWER(COUNTRY) like '%" + sqlText(country) + "%' AND ";
            }
            // Region holds pipe-separated names, and several of them are joined with OR inside one
            // bracket: "EU|NA" gives (LOWER(REGION) like '%EU%' OR LOWER(REGION) like '%NA%') AND.
            if (CommonFunctions.HasValue(region)) {
                String[] arRegion = region.split("\\|");

                if (arRegion != null) {
                    if (arRegion.length > 1) {
                        for (int i = 0; i < arRegion.length; i++) {
                            String reg = sqlText(arRegion[i]);

                            if (i == 0) {
                                query += " (LOWER(REGION) like '%" + reg + "%' ";
                            } else {
                                query += " OR LOWER(REGION) like '%" + reg + "%'";
                            }
                        }
                        query = query + ") AND ";
                    } else {
                        query += " LOWER(REGION) like '%" + sqlText(region) + "%' AND ";
                    }
                }
            }
            // Every filter above ends in AND, so this search clause always closes the WHERE; an
            // empty search becomes '%%', which matches any non-null value.
            query += " (LOWER(TITLE) like '%" + search + "%' OR BEGIN_DATE like '%" + search +
                    "%' OR LOWER(MEETING_CODE) like '%" + search + "%' OR LOWER(TAGS) like '%" + search + "%')";
            String meetingCodes = "";
            cursor = ExecuteRawQuery(query);
            // Requests are only counted when at least one meeting matches the filters
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(meetingCodes)) {
                        meetingCodes += ",";
                    }
                    // Each code is quoted and comma-joined for the IN list; codes A1 and B2 give
                    // 'A1','B2'.
                    meetingCodes += "'" + sqlText(MainDB.getString(cursor, "MEETING_CODE")) + "'";
                }
                while (cursor.moveToNext());

                String requestQuery = "select Count(*) from " +
                        tblTable + " where (LOWER(REQUEST_STATUS) like 's') and RECEIVERID like '" + sqlText(GetUserID()) + "'";

                if (CommonFunctions.HasValue(meetingCodes)) {
                    requestQuery += " and MEETING IN (" + meetingCodes + ")";
                }

                // The cursor variable is reused, so the cursorDeactivate call below gets the count
                // cursor.
                cursor = ExecuteRawQuery(requestQuery);
                cursor.moveToFirst();
                cnt = cursor.getInt(0);
            }
        } catch (Exception ce) {
        }

        cursorDeactivate(cursor);

        return cnt;

    }


    /**
     * fromsender chooses outgoing requests, where the user is SENDERID, or incoming ones, where
     * the user is RECEIVERID, and ID is aliased to the other party. Only 's' and 'p' statuses are
     * kept, filtered on FULL_NAME, newest first. Returns the open cursor, or null on error.
     */
    public Cursor GetRequests(boolean fromsender, String searchkey) {
        Cursor cursor = null;
        try {
            String search = CommonFunctions.convertStringToLowerCase(searchkey);
            search = search.replace("'", "''");
            String query = "";

            if (fromsender) {
                query = "SELECT *,RECEIVERID AS ID,LOWER(FULL_NAME) as sortcolumn from " + tblTable + " WHERE SENDERID='";
            } else {
                query = "SELECT *,SENDERID AS ID,LOWER(FULL_NAME) as sortcolumn from " + tblTable + " WHERE RECEIVERID = '";
            }

            query = query + sqlText(GetUserID()) + "' AND (LOWER(REQUEST_STATUS) ='s' OR LOWER(REQUEST_STATUS) ='p') AND LOWER(FULL_NAME) like '%" + search + "%'";

            query += " ORDER BY datetime(REQUEST_DATE) DESC";

            cursor = ExecuteRawQuery(query);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void markRequestAsRead(String meetingcode) {
        // Changes every 'S' request to the user into 'P', or only those of one meeting when
        // meetingcode has a value.
        String query = "UPDATE " + tblTable + " SET REQUEST_STATUS = 'P' WHERE RECEIVERID='" + sqlText(GetUserID()) + "' AND REQUEST_STATUS = 'S'";

        if (CommonFunctions.HasValue(meetingcode)) {
            query += " AND MEETING = '" + sqlText(meetingcode) + "'";
        }

        ExecuteQuery(query);
    }

    public void markSingleRequestAsRead(String senderId) {
        String query = "UPDATE " + tblTable + " SET REQUEST_STATUS = 'P' WHERE RECEIVERID='" + sqlText(GetUserID()) + "' AND REQUEST_STATUS = 'S'";

        // With an empty senderId this updates every 'S' request to the user, the same as
        // markRequestAsRead with no meeting.
        if (CommonFunctions.HasValue(senderId)) {
            query += " AND SENDERID = '" + sqlText(senderId) + "'";
        }

        ExecuteQuery(query);
    }

    public Cursor GetRequests(String pSenderID) {
        Cursor cursor = null;

        try {
            String query = "";

            query = "SELECT *,SENDERID AS ID from " + tblTable + " WHERE RECEIVERID = '" + sqlText(GetUserID()) + "' AND SENDERID like '" + sqlText(pSenderID) + "'";

            query += " AND (LOWER(REQUEST_STATUS) ='s' OR LOWER(REQUEST_STATUS) ='p')";

            query += " ORDER BY datetime(REQUEST_DATE) DESC";

            // The update runs before the select, so the returned rows from this sender already
            // show 'P'. The cursor is open at its first row and the caller owns it.
            String updateQuery = "UPDATE " + tblTable + " SET REQUEST_STATUS = 'P' WHERE RECEIVERID='" + sqlText(GetUserID()) + "' AND SENDERID like '" + sqlText(pSenderID) + "' AND REQUEST_STATUS = 'S'";

            ExecuteQuery(updateQuery);

            cursor = ExecuteRawQuery(query);

            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Doubles single quotes so a value can sit inside a '...' SQL literal, so it's becomes it''s;
     * null stays null, and string concatenation then writes it as the text null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
