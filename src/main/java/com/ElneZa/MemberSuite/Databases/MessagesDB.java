package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Connect messages of the signed-in member, one table per member. The server (ConnectMessages)
 * sends ITEM rows with MESSAGE_ID, SENDERID, RECEIVERID, MESSAGE (Base64 when IS_ENCRYPTED is 1),
 * SENT_DATE, STATUS ("P" unread, "R" read), MEETING and, for each side, SENDER_NAME/SENDER_PICTURE
 * and RECEIVER_NAME/RECEIVER_PICTURE. Each row also keeps the other member as USERID, FULL_NAME
 * and PICTURE, which the message lists show.
 */
public class MessagesDB extends MainDB {

    public MessagesDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MESSAGE_ID", "SENDERID", "RECEIVERID", "MESSAGE", "SENT_DATE", "STATUS", "IS_ENCRYPTED",
                "MEETING", "USERID", "FULL_NAME", "PICTURE", "isLocalyCreated"};
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        tblTable = "tblMessages_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("MESSAGE_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        boolean isSender = GetUserID().equalsIgnoreCase(objContent.getAsString("SENDERID"));
        String side = isSender ? "RECEIVER" : "SENDER";
        objContent.put("USERID", objContent.getAsString(side + "ID"));
        if (objContent.containsKey(side + "_NAME")) {
            objContent.put("FULL_NAME", objContent.getAsString(side + "_NAME"));
        }
        if (objContent.containsKey(side + "_PICTURE")) {
            objContent.put("PICTURE", objContent.getAsString(side + "_PICTURE"));
        }
        objContent.put("isLocalyCreated", "0");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Stores a message that arrived by push notification, as received and unread.
     */
    public long InsertMessage(String MESSAGE_ID, String SENDERID, String MESSAGE, boolean IS_ENCRYPTED, String SENT_DATE,
                              String FULL_NAME, String MEETING) {
        try {
            ContentValues values = new ContentValues();
            values.put("MESSAGE_ID", MESSAGE_ID);
            values.put("_id", MESSAGE_ID);
            values.put("SENDERID", SENDERID);
            values.put("RECEIVERID", GetUserID());
            values.put("USERID", SENDERID);
            values.put("MESSAGE", MESSAGE);
            values.put("IS_ENCRYPTED", IS_ENCRYPTED ? "1" : "0");
            values.put("SENT_DATE", SENT_DATE);
            values.put("FULL_NAME", FULL_NAME);
            values.put("MEETING", MEETING);
            values.put("STATUS", "P");
            values.put("isLocalyCreated", "0");
            return DBtracker.insert(tblTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void DeleteLocalSendItems() {
        try {
            DBtracker.delete(tblTable, "isLocalyCreated = '1'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The highest message id stored; the next ConnectMessages request asks for the ones after it.
     */
    public int GetLastID() {
        return queryInt("select max(CAST(MESSAGE_ID as INTEGER)) from " + tblTable, null);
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
     * Unread messages to the signed-in member; its parameter, the member id, comes first in unreadArgs.
     */
    private static final String UNREAD_WHERE = "RECEIVERID = ? and STATUS = 'P'";

    private static String[] unreadArgs(String... args) {
        String[] all = new String[args.length + 1];
        all[0] = GetUserID();
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    private Cursor rawQuery(String query, String[] args) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery(query, args);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Unread messages received by the signed-in member.
     */
    public int GetNewMessageCount() {
        return queryInt("select count(*) from " + tblTable + " where " + UNREAD_WHERE, unreadArgs());
    }

    /**
     * Unread messages; inEvent limits them to the current event.
     */
    public int GetNewMessageCount(boolean inEvent) {
        return inEvent ? GetNewMessageCount(GetEventCode()) : GetNewMessageCount();
    }

    /**
     * Unread messages sent within one event.
     */
    public int GetNewMessageCount(String MEETING) {
        return queryInt("select count(*) from " + tblTable + " where " + UNREAD_WHERE + " and MEETING = ?", unreadArgs(MEETING));
    }

    /**
     * Unread messages from one member.
     */
    public int GetUserMessageCount(String SENDERID) {
        return queryInt("select count(*) from " + tblTable + " where " + UNREAD_WHERE + " and SENDERID = ?", unreadArgs(SENDERID));
    }

    /**
     * Unread received messages, newest first. The caller closes the cursor.
     */
    public Cursor getUnreadMessages() {
        return rawQuery("select * from " + tblTable + " where " + UNREAD_WHERE + " order by datetime(SENT_DATE) DESC", unreadArgs());
    }

    /**
     * Id of the newest unread message from the member, or 0.
     */
    public int getLatestUnreadMessage(String MemberID) {
        return queryInt("select max(CAST(MESSAGE_ID as INTEGER)) from " + tblTable + " where " + UNREAD_WHERE + " and SENDERID = ?", unreadArgs(MemberID));
    }

    public void MarkAsRead(String MemberID) {
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", "R");
            DBtracker.update(tblTable, values, UNREAD_WHERE + " and SENDERID = ?", unreadArgs(MemberID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CONVERSATION_WHERE = "(SENDERID = ? and RECEIVERID = ?) OR (SENDERID = ? and RECEIVERID = ?)";

    private static String[] conversationArgs(String MemberID) {
        return new String[]{MemberID, GetUserID(), GetUserID(), MemberID};
    }

    /**
     * The conversation with one member, oldest first.
     */
    public ArrayList<MessageBean> getMessageList(String MemberID) {
        return toList(rawQuery("select * from " + tblTable + " where " + CONVERSATION_WHERE
                + " order by datetime(SENT_DATE), CAST(MESSAGE_ID as INTEGER)", conversationArgs(MemberID)));
    }

    /**
     * The newest message of the conversation, or null when there is none.
     */
    public MessageBean getLastMessage(String MemberID) {
        ArrayList<MessageBean> list = toList(rawQuery("select * from " + tblTable + " where " + CONVERSATION_WHERE
                + " order by datetime(SENT_DATE) DESC, CAST(MESSAGE_ID as INTEGER) DESC LIMIT 1", conversationArgs(MemberID)));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * One row per conversation partner with the newest message, partner names matching Search.
     * STATUS of the row is "P" while the partner has unread messages.
     */
    public Cursor getConnectMessageList(String Search, boolean inEvent) {
        ArrayList<String> args = new ArrayList<>();
        args.add(GetUserID());
        args.add("%" + CommonFunctions.convertStringToLowerCase(Search) + "%");
        String query = "select m.MESSAGE_ID, m.SENDERID, m.RECEIVERID, m.MESSAGE, m.SENT_DATE, m.IS_ENCRYPTED, m.MEETING, m.USERID, m.FULL_NAME, m.PICTURE,"
                + " m.USERID as ID, LOWER(m.FULL_NAME) as sortcolumn,"
                + " CASE WHEN (select count(*) from " + tblTable + " u where u.SENDERID = m.USERID and u." + UNREAD_WHERE + ") > 0 THEN 'P' ELSE 'R' END as STATUS"
                + " from " + tblTable + " m where CAST(m.MESSAGE_ID as INTEGER) = (select max(CAST(x.MESSAGE_ID as INTEGER)) from " + tblTable
                + " x where x.USERID = m.USERID) and LOWER(IFNULL(m.FULL_NAME,'')) like ?";
        if (inEvent) {
            query += " and m.MEETING = ?";
            args.add(GetEventCode());
        }
        query += " order by datetime(m.SENT_DATE) DESC";
        return rawQuery(query, args.toArray(new String[0]));
    }

    public ArrayList<MessageBean> getConnectMessageList(String Search) {
        return toList(getConnectMessageList(Search, false));
    }

    /**
     * Unread messages sent within the events (past or coming) that match the event list filters.
     */
    public int getTabCount(boolean isPastSearch, String searchkey, boolean isRegistered,
                           String city, String state, String region, String country) {
        ArrayList<String> codes = tabMeetingCodes(this, isPastSearch, searchkey, isRegistered, city, state, region, country);
        if (codes.size() == 0) {
            return 0;
        }
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            in.append(i > 0 ? ",?" : "?");
        }
        return queryInt("select count(*) from " + tblTable + " where " + UNREAD_WHERE + " and MEETING IN (" + in + ")",
                unreadArgs(codes.toArray(new String[0])));
    }

    /**
     * Codes of the events the event list shows for these filters (as RequestsDB.getTabCount selects them).
     */
    static ArrayList<String> tabMeetingCodes(MainDB db, boolean isPastSearch, String searchkey, boolean isRegistered,
                                             String city, String state, String region, String country) {
        ArrayList<String> codes = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT MEETING_CODE FROM " + NewEventInfoParser.getTableName() + " WHERE (IS_PAST like ? OR IS_PAST = ?)";
            ArrayList<String> args = new ArrayList<>(Arrays.asList(String.valueOf(isPastSearch), isPastSearch ? "1" : "0"));
            if (isRegistered) {
                query += " AND IS_REG='1'";
            }
            String[][] filters = {{"CITY", city}, {"STATE_PROVINCE", state}, {"COUNTRY", country}};
            for (String[] filter : filters) {
                if (CommonFunctions.HasValue(filter[1])) {
                    query += " AND LOWER(" + filter[0] + ") like ?";
                    args.add("%" + CommonFunctions.convertStringToLowerCase(filter[1]) + "%");
                }
            }
            if (CommonFunctions.HasValue(region)) {
                String[] arRegion = region.split("\\|");
                query += " AND (";
                for (int i = 0; i < arRegion.length; i++) {
                    query += (i > 0 ? " OR " : "") + "LOWER(REGION) like ?";
                    args.add("%" + CommonFunctions.convertStringToLowerCase(arRegion[i]) + "%");
                }
                query += ")";
            }
            String search = "%" + CommonFunctions.convertStringToLowerCase(searchkey) + "%";
            query += " AND (LOWER(TITLE) like ? OR BEGIN_DATE like ? OR LOWER(MEETING_CODE) like ? OR LOWER(TAGS) like ?)";
            args.addAll(Arrays.asList(search, search, search, search));

            cursor = db.DBtracker.rawQuery(query, args.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    codes.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return codes;
    }

    private ArrayList<MessageBean> toList(Cursor cursor) {
        ArrayList<MessageBean> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursorToMessage(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return list;
    }

    public static MessageBean cursorToMessage(Cursor cursor) {
        MessageBean message = new MessageBean();
        message.setSenderId(getString(cursor, "SENDERID"));
        message.setMessage(getString(cursor, "MESSAGE"));
        message.setEncrypted(getBoolean(cursor, "IS_ENCRYPTED"));
        message.setSentDate(getString(cursor, "SENT_DATE"));
        message.setStatus(getString(cursor, "STATUS"));
        message.setSender(GetUserID().equalsIgnoreCase(message.getSenderId()));

        UserInfo user = new UserInfo();
        user.ID = getString(cursor, "USERID");
        user.USERID = user.ID;
        user.SENDERID = message.getSenderId();
        user.FULL_NAME = getString(cursor, "FULL_NAME");
        user.cPICTURE = getString(cursor, "PICTURE");
        user.MESSAGE = message.getMessage();
        user.IS_ENCRYPTED = message.isEncrypted();
        user.SENT_DATE = message.getSentDate();
        user.STATUS = message.getStatus();
        message.setUserInfo(user);
        return message;
    }
}
