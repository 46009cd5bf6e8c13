package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The member's alerts, one table per member. The server (GetMemberAlerts) sends ITEM rows with
 * ALERT_NUM, ALERT_TYPE (ALERT, ANNOUNCE, APPOINTMENTS, ...), ALERT_TITLE, SHORT_DESC, ALERT_DESC,
 * CATEGORY, MEETING, SENT_DATE, SENT_DATE_GMT, LAST_UPDATED and ISREAD ("1" once read).
 * Alerts that arrive by push notification are stored the same way.
 */
public class MemberMessagesDB extends MainDB {

    public MemberMessagesDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ALERT_NUM", "ALERT_TYPE", "ALERT_TITLE", "SHORT_DESC", "ALERT_DESC", "CATEGORY", "MEETING",
                "SENT_DATE", "SENT_DATE_GMT", "LAST_UPDATED", "ISREAD", "STATUS"};
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        tblTable = "tblMemberMessages_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("ALERT_NUM");
        PrimaryKey.add("ALERT_TYPE");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        if (!CommonFunctions.HasValue(objContent.getAsString("ISREAD"))) {
            objContent.put("ISREAD", "0");
        }
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    private static String[] ids(String commaList) {
        String[] parts = commaList == null ? new String[0] : commaList.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        return sb.toString();
    }

    private int queryInt(String query, String[] args) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery(query, args);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return result;
    }

    /**
     * Stores an alert that came by push notification, unread.
     */
    public long MemberMessagesInsert(MemberMessage message) {
        try {
            ContentValues values = new ContentValues();
            values.put("_id", message.MESSAGE_ID);
            values.put("ALERT_NUM", message.MESSAGE_ID);
            values.put("ALERT_TYPE", message.ALERT_TYPE);
            values.put("ALERT_TITLE", message.MESSAGE_TITLE);
            values.put("SHORT_DESC", message.MESSAGE_TEXT);
            values.put("MEETING", message.MEETING);
            String sent = message.SENT_DATE != null ? CommonFunctions.convertDateToString(COMMON_DATE_FORMAT, message.SENT_DATE) : "";
            values.put("SENT_DATE", sent);
            values.put("LAST_UPDATED", sent);
            values.put("ISREAD", "0");
            return DBtracker.insert(tblTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Alerts newest first, of the current event when one is open. In delete mode only alerts and
     * announcements, the ones a member may delete, are listed.
     */
    public Cursor MemberMessagesSearch(boolean inDeleteMode) {
        String where = "1=1";
        ArrayList<String> args = new ArrayList<>();
        if (CommonFunctions.HasValue(GetEventCode())) {
            where += " and MEETING = ?";
            args.add(GetEventCode());
        }
        if (inDeleteMode) {
            where += " and ALERT_TYPE in ('ALERT','ANNOUNCE')";
        }
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select * from " + tblTable + " where " + where + " order by datetime(SENT_DATE) DESC, CAST(ALERT_NUM as INTEGER) DESC",
                    args.toArray(new String[0]));
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor MemberMessagesFetch(String ALERT_NUM, String ALERT_TYPE) {
        return FetchFromID(new String[]{ALERT_NUM, ALERT_TYPE});
    }

    public Cursor MemberGetUnreadMessage() {
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select * from " + tblTable + " where IFNULL(ISREAD,'0') != '1' order by datetime(SENT_DATE) DESC", null);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public int MemberUnreadMemberMessageCount() {
        return queryInt("select count(*) from " + tblTable + " where IFNULL(ISREAD,'0') != '1'", null);
    }

    public int MemberUnreadEventMessageCount(String MEETING) {
        return queryInt("select count(*) from " + tblTable + " where IFNULL(ISREAD,'0') != '1' and MEETING = ?", new String[]{MEETING});
    }

    /**
     * Marks the alerts of a comma separated list of ALERT_NUMs as read.
     */
    public void UpdateFlag(String ALERT_NUMS) {
        try {
            String[] list = ids(ALERT_NUMS);
            ContentValues values = new ContentValues();
            values.put("ISREAD", "1");
            DBtracker.update(tblTable, values, "ALERT_NUM in (" + placeholders(list.length) + ")", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void MemberMessagesDelete(String ALERT_NUMS) {
        try {
            String[] list = ids(ALERT_NUMS);
            DBtracker.delete(tblTable, "ALERT_NUM in (" + placeholders(list.length) + ")", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMemberAlert(String ALERT_NUM) {
        return CommonFunctions.HasValue(ALERT_NUM)
                && queryInt("select count(*) from " + tblTable + " where ALERT_NUM = ?", new String[]{ALERT_NUM}) > 0;
    }

    public boolean isDescriptionExist(String ALERT_NUM) {
        return queryInt("select count(*) from " + tblTable + " where ALERT_NUM = ? and IFNULL(ALERT_DESC,'') != ''", new String[]{ALERT_NUM}) > 0;
    }

    public void updateDescription(String ALERT_NUM, String ALERT_DESC) {
        try {
            ContentValues values = new ContentValues();
            values.put("ALERT_DESC", ALERT_DESC);
            DBtracker.update(tblTable, values, "ALERT_NUM = ?", new String[]{ALERT_NUM});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the member's answer ("A" accepted, "R" refused) to the appointment alert with this
     * description.
     */
    public void UpdateStatus(String UserID, String ALERT_DESC, String STATUS) {
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", STATUS);
            values.put("ISREAD", "1");
            DBtracker.update(tblTable, values, "ALERT_TYPE = 'APPOINTMENTS' and ALERT_DESC = ?", new String[]{ALERT_DESC});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The newest LAST_UPDATED stored ("" when none); the next GetMemberAlerts asks for later ones.
     */
    public String GetLastUpdateDate() {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select LAST_UPDATED from " + tblTable + " where IFNULL(LAST_UPDATED,'') != '' order by datetime(LAST_UPDATED) DESC LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return result;
    }

    public int GetLastAlertNumb() {
        return queryInt("select max(CAST(ALERT_NUM as INTEGER)) from " + tblTable, null);
    }

    /**
     * Unread alerts of the events (past or coming) that match the event list filters.
     */
    public int getTabCount(boolean isPastSearch, String searchkey, boolean isRegistered,
                           String city, String state, String region, String country) {
        ArrayList<String> codes = MessagesDB.tabMeetingCodes(this, isPastSearch, searchkey, isRegistered, city, state, region, country);
        if (codes.size() == 0) {
            return 0;
        }
        return queryInt("select count(*) from " + tblTable + " where IFNULL(ISREAD,'0') != '1' and MEETING IN (" + placeholders(codes.size()) + ")",
                codes.toArray(new String[0]));
    }
}
