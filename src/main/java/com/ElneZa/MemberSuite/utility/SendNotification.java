/*
 * Turns one incoming push message into either an in-app broadcast or a system notification. Send
 * picks a per-type handler from ALERT_TYPE. Handlers may record the message in a local database or
 * in shared preferences, and they build a notification style. Each handler then calls
 * createNotification. That method broadcasts to the app if its package is in the foreground;
 * otherwise it posts a branded notification whose tap intent opens SplashActivity or HomeScreen,
 * and starts a background fetch of member alerts. The constructor must run first, because it
 * initialises the shared preferences that Send and the forum handler read.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("ALL")
public class SendNotification {
    /**
     * Assigned only in createNotification's background branch, just before it is used there.
     */
    private NotificationManager mNotificationManager;
    /**
     * The message being dispatched; Send and its handlers overwrite some of its fields (MEMBER_ID,
     * MESSAGE_TEXT) before using them.
     */
    private MemberMessage obj;
    private Context context;

    //region Module Constants
    public final static int ALERT_MODULE = 1;
    public final static int CONNECT_MODULE = 2;
    public final static int EVENT_MODULE = 3;
    //endregion
    public SendNotification(Context context, MemberMessage obj) {
        this.obj = obj;
        this.context = context;
        AppSharedPref.Inisialize(context);
    }

    /**
     * Nothing happens if there is no message, no alert type, or notifications are switched off in
     * preferences. ANNOUNCE skips the member lookup. Every other type needs a stored member ID and
     * is silently dropped without one.
     */
    public void Send() {
        if (obj != null && obj.ALERT_TYPE != null && AppSharedPref.getAppNotification()) {
            if (obj.ALERT_TYPE.equalsIgnoreCase("ANNOUNCE")) {
                sendNotification(obj);
            } else {
                UserInfoParser user = new UserInfoParser(context);
                // The member ID from stored user info replaces whatever the push carried;
                // CONNECT_MSG then replaces it again with the sender taken from MESSAGE_TITLE.
                obj.MEMBER_ID = user.getString("ID");
                user.close();
                if (!CommonFunctions.HasValue(obj.MEMBER_ID)) {
                    return;
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS")) {
                    // For appointments the message ID becomes the stored text, because
                    // sendNotification inserts the message with this field.
                    obj.MESSAGE_TEXT = obj.MESSAGE_ID;
                    sendNotification(obj);
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("CONNECT_MSG")) {
                    obj.MEMBER_ID = obj.MESSAGE_TITLE;
                    sendMessage(obj);
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("CONNECT") || obj.ALERT_TYPE.equalsIgnoreCase("CONNECT_REQ")){
                    sendConnectRequest(obj);
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("HLCONNECT")) {
                    sendHLConnectNotification(obj);
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("Q&A")) {
                    sendQANotification(obj);
                } else if (obj.ALERT_TYPE.equalsIgnoreCase("FORUM") || obj.ALERT_TYPE.equalsIgnoreCase("EVENT_FEED")) {
                    sendForumNotification(obj);
                } else if (obj.ALERT_TYPE.equals("SURVEY")) {
                    sendSurveyNotification(obj);
                } else if (obj.ALERT_TYPE.equals("SURVEY_REMINDER")) {
                    sendSurveyReminderNotification(obj);
                } else if (obj.ALERT_TYPE.equals("VOTING")) {
                    sendVotingNotification(obj);
                } else {
                    // Any unrecognised type is handled as a general alert.
                    sendNotification(obj);
                }
            }
        }
    }

    /**
     * Detects duplicates by looking up message ID plus alert type; only an unseen message produces
     * a notification. ANNOUNCE messages and messages with a member ID are stored. Any other
     * message is only shown as an extra inbox line, and the unread lines are added after it.
     */
    private void sendNotification(MemberMessage Message) {
        MemberMessagesDB db = new MemberMessagesDB(context);
        int AlreadyReceivedCount = 0;
        Cursor cr = db.FetchFromID(new String[]{Message.MESSAGE_ID, Message.ALERT_TYPE});
        if (cr != null && !cr.isClosed()) AlreadyReceivedCount = cr.getCount();

        if (AlreadyReceivedCount < 1) {
            Notification.InboxStyle inboxstyle = new Notification.InboxStyle();
            if (Message.ALERT_TYPE.equalsIgnoreCase("ANNOUNCE") || CommonFunctions.HasValue(Message.MEMBER_ID)) {
                db.MemberMessagesInsert(Message);
            } else {
                inboxstyle.addLine(Html.fromHtml(Message.MESSAGE_TITLE.replace("<br />","").trim()));
            }
            // Counted after the insert, so a newly stored message is included in the unread total.
            int count = db.MemberUnreadMemberMessageCount();
            int i = 0;
            Cursor cursor = db.MemberGetUnreadMessage();

            inboxstyle.setBigContentTitle(context.getString(R.string.app_name));
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Adds unread titles until the cursor ends or min(3, count) lines are added;
                    // with count 5 that is the first 3 rows. Because the check follows the body,
                    // at least one row is added whenever the cursor has rows.
                    do {
                        inboxstyle.addLine(Html.fromHtml(MainDB.getString(cursor, "ALERT_TITLE").replace("<br />","").trim()));
                        i++;
                    } while (cursor.moveToNext() && i < Math.min(3, count));
                }
            }
            inboxstyle.setSummaryText(getMessage(context, "APP_New_Alert"));
            db.cursorDeactivate(cursor);

            // The fixed alert id is used unless a MEETING value is present. In that case
            // getPNModule chooses the id, for example 30 for an ordinary meeting or CONNECT_MODULE
            // for a directory one.
            int NotificationID = ALERT_MODULE;
            if (CommonFunctions.HasValue(Message.MEETING)) {
                NotificationID = getPNModule(Message);
            }

            String content = "";
            // Only ids 30 and 41 pass the meeting value on, and it becomes the MEETING extra of
            // the tap intent; all other ids pass an empty string.
            if (NotificationID == 30 || NotificationID == 41) {
                content = Message.MEETING;
            }

            // The inbox style is used only when more than one message is unread. With count 1 the
            // notification shows just the title as its text.
            createNotification(count, NotificationID, Message.ALERT_TYPE, Message.MESSAGE_ID, content, (count <= 1) ? null : inboxstyle, Message.MESSAGE_TITLE);
        }
        // The duplicate-check cursor is released on both paths, including when the message was
        // already received.
        db.cursorDeactivate(cr);
        db.close();
    }

    /**
     * CONNECT_REQ is shown at once without storing anything. CONNECT first records the request
     * with status "S" and then counts pending requests. With 3 pending, the plural resource text
     * has {COUNT} replaced by "3"; with one, the push text is shown.
     */
    private void sendConnectRequest(MemberMessage Message) {
        RequestsDB db = new RequestsDB(context);

        if (Message.ALERT_TYPE.equalsIgnoreCase("CONNECT_REQ")) {
            createNotification(0, CONNECT_MODULE, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MEETING, null, Message.MESSAGE_TEXT);
        } else {
            db.ReceiveRequest(Message.MESSAGE_TITLE, "S", Message.MEETING);
            int count = db.GetRequestCount();

            String text = "";
            if (count > 1) {
                text = getMessage(context, "APP_Connect_Reqs");
            } else {
                text = getMessage(context, "APP_Connect_Req");
            }
            text = text.replace("{COUNT}",count + "");

            createNotification(0, CONNECT_MODULE, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MEETING, null, count > 1 ? text : Message.MESSAGE_TEXT);
        }
        db.close();
    }

    /**
     * The message ID travels in the MEETING slot, so it reaches the tap intent's MEETING extra
     * under id 41.
     */
    private void sendQANotification(MemberMessage Message) {
        String text = Message.MESSAGE_TEXT;
        createNotification(0, 41, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MESSAGE_ID, null, text);
    }

    /**
     * The forum key is the part of MESSAGE_ID before the first "/", e.g. "12/7" gives "12". Split
     * always returns at least one element, so the length check always holds.
     */
    private void sendForumNotification(MemberMessage Message) {
        String ForumKey = "";
        String[] Array = Message.MESSAGE_ID.split("/");
        if(Array != null && Array.length > 0){
            ForumKey = Array[0];
        }

        String msgs = "";
        HashMap<String, String> NotificationContent = AppSharedPref.loadForumNotificationContent();
        // Titles for the same key are stored as one "|"-joined string in shared preferences,
        // growing with each post until something else clears it.
        if (NotificationContent != null && NotificationContent.containsKey(ForumKey)) {
            msgs = NotificationContent.get(ForumKey);
            msgs = msgs + "|" + Message.MESSAGE_TITLE;
            NotificationContent.put(ForumKey, msgs);
        } else {
            // When the key is absent a new map is built, so the saved map then holds only this
            // key.
            NotificationContent = new HashMap<>();
            NotificationContent.put(ForumKey, Message.MESSAGE_TITLE);
            msgs = Message.MESSAGE_TITLE;
        }
        AppSharedPref.saveForumNotificationContent(NotificationContent);

        Notification.InboxStyle inboxstyle = new Notification.InboxStyle();
        // Lines are added newest first. If the stored "A|B" becomes "A|B|C", the lines show C, B,
        // A and the summary reads "3" plus the plural update text.
        List<String> lst = Arrays.asList(msgs.split("\\|"));
        for (int i = lst.size() - 1; i >= 0; i--) {
            inboxstyle.addLine(lst.get(i));
        }
        String str = getMessage(context, "APP_update");
        String strs = getMessage(context,"APP_updates");
        inboxstyle.setSummaryText(lst.size() + " " + (lst.size() == 1 ? str : strs));

        // Id 43 makes createNotification use the message text as title and this title as body. It
        // also derives the notify id from the MESSAGE_ID passed here as MEETING.
        createNotification(0, 43, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MESSAGE_ID, inboxstyle, Message.MESSAGE_TEXT);
    }

    /**
     * Shares CONNECT_MODULE with connect requests, so under the fixed-id rule in
     * createNotification one notification replaces the other.
     */
    private void sendHLConnectNotification(MemberMessage Message) {
        String text = Message.MESSAGE_TEXT;
        createNotification(0, CONNECT_MODULE, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MEETING, null, text);
    }

    /**
     * Packs "messageId|meeting" into the MEETING slot for the tap intent.
     */
    private void sendSurveyNotification(MemberMessage Message) {
        String text = Message.MESSAGE_TEXT;
        createNotification(0, 50, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MESSAGE_ID + "|" + Message.MEETING, null, text);
    }

    /**
     * Reminders use their own id 53, so they replace only earlier reminders, not survey
     * notifications.
     */
    private void sendSurveyReminderNotification(MemberMessage Message) {
        String text = Message.MESSAGE_TEXT;
        createNotification(0, 53, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MESSAGE_ID, null, text);
    }

    /**
     * The value after "|" becomes the notify id and the PendingIntent request code. For "9|17"
     * that is 17, so it must parse as an integer or Integer.parseInt throws.
     */
    private void sendVotingNotification(MemberMessage Message) {
        String text = Message.MESSAGE_TEXT;
        createNotification(0, 52, Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MESSAGE_ID + "|" + Message.MEETING, null, text);
    }


    /**
     * Direct messages are de-duplicated by message ID alone. The sender name comes from the
     * resource template's text before {CONNECT_NAME}. With template "Connected with
     * {CONNECT_NAME}" and text "Connected with X", that prefix is removed, leaving "X". Otherwise
     * the text before the first ":" is used, and failing that the whole text.
     */
    private void sendMessage(MemberMessage Message) {
        MessagesDB db = new MessagesDB(context);
        Cursor cursor = db.FetchFromID(Message.MESSAGE_ID);
        int AlreadyReceivedCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            AlreadyReceivedCount = cursor.getCount();
        }

        if (AlreadyReceivedCount < 1) {
            String atext = getMessage(context, "APP_PUSH_CONNECTED");
            String  name = Message.MESSAGE_TEXT;
            if(CommonFunctions.HasValue(atext)){
                if (atext != null && atext.contains("{CONNECT_NAME}")) {
                    String s = atext.substring(0, atext.indexOf("{CONNECT_NAME}"));
                    if (Message.MESSAGE_TEXT.contains(s)) {
                        // replaceAll treats the template prefix as a regular expression.
                        name = Message.MESSAGE_TEXT.replaceAll(s, "");
                    } else {
                        if(Message.MESSAGE_TEXT.indexOf(":") != -1){
                            name = Message.MESSAGE_TEXT.substring(0,Message.MESSAGE_TEXT.indexOf(":")).trim();
                        }
                    }
                }
            }

            // The stored text is what follows the first ":" trimmed. With no colon indexOf gives
            // -1, so substring starts at 0 and keeps the whole text. The sent date is stored in
            // "yyyy-MM-dd'T'HH:mm:ss" form.
            db.InsertMessage(Message.MESSAGE_ID, Message.MEMBER_ID, Message.MESSAGE_TEXT.substring(Message.MESSAGE_TEXT.indexOf(":") + 1).trim(), false, CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", Message.SENT_DATE),name,Message.MEETING);

            int count = db.GetNewMessageCount(),  i = 0;
            Cursor cr = db.getUnreadMessages();
            Notification.Style inboxstyle = null;
            boolean isEncrypted = false;
            String strMsg = "";

            // One unread row gives a BigTextStyle with the full message. More rows give an
            // InboxStyle of up to min(5, count) lines, built by the same do-while pattern as the
            // alert inbox.
            if (cr != null && cr.getCount() > 0) {
                if (cr.getCount() == 1) {
                    inboxstyle = new Notification.BigTextStyle();
                } else {
                    inboxstyle = new Notification.InboxStyle();
                }

                cr.moveToFirst();
                do {
                    // CONNECTED rows show their stored text as is. Rows with a sender name get
                    // "name: " in front, after base64 decoding when IS_ENCRYPTED is set.
                    if (cr.getColumnIndex("MESSAGE_TYPE") != -1 && MainDB.getString(cr, "MESSAGE_TYPE").equalsIgnoreCase("CONNECTED")) {
                        strMsg = MainDB.getString(cr, "MESSAGE");
                    } else {
                        if (CommonFunctions.HasValue(MainDB.getString(cr, "FULL_NAME"))) {
                            isEncrypted = MainDB.getBoolean(cr, "IS_ENCRYPTED");

                            strMsg = MainDB.getString(cr, "MESSAGE");
                            if (isEncrypted) {
                                strMsg = CommonFunctions.convertBase64ToString(strMsg);
                            }
                            strMsg = MainDB.getString(cr, "FULL_NAME") + ": " + strMsg;
                        } else {
                            strMsg = MainDB.getString(cr, "MESSAGE");
                        }
                    }
                    if (cr.getCount() == 1) {
                        ((Notification.BigTextStyle) inboxstyle).bigText(strMsg);
                    } else {
                        ((Notification.InboxStyle) inboxstyle).addLine(strMsg);
                    }
                    i++;
                }
                while (cr.moveToNext() && i < Math.min(5, count));
            }

            // The cast must match the style chosen above from the same row count.
            if (cr.getCount() == 1) {
                ((Notification.BigTextStyle) inboxstyle).setSummaryText(getMessage(context, "APP_New_Message"));
            } else {
                ((Notification.InboxStyle) inboxstyle).setSummaryText(getMessage(context, "APP_New_Message"));
            }
            db.cursorDeactivate(cr);

            String content = "";
            String text;
            // The body is the singular or plural unread template with {COUNT} filled in. When
            // count is below 1 it falls back to the raw push text.
            if (count > 1) {
                text = getMessage(context, "APP_Unread_msgs");
            } else {
                text = getMessage(context, "APP_Unread_msg");
            }
            text = text.replace("{COUNT}",count + "");
            content = text;

            if (count < 1) {
                content = Message.MESSAGE_TEXT;
            }
            // Message notifications use the directory or event id from getMeetingCode, so a later
            // message replaces the earlier one with the same id.
            createNotification(0, getMeetingCode(Message.MEETING), Message.ALERT_TYPE, Message.MESSAGE_TITLE, Message.MEETING, inboxstyle, content);
        }
        db.cursorDeactivate(cursor);
        db.close();
    }

    /**
     * Q&A gives 41, VOTING gives 52, a directory meeting value gives Connect, any other message
     * with a meeting gives 30, and the rest use the alert id.
     */
    private int getPNModule(MemberMessage code) {
        if (code.ALERT_TYPE.equals("Q&A"))
            return 41;
        else if (code.ALERT_TYPE.equals("VOTING"))
            return 52;
        else if ("DIRECTORY".equals(code.MEETING) || "DIRECTORY_OLD".equals(code.MEETING))
            return CONNECT_MODULE;
        else if (CommonFunctions.HasValue(code.MEETING))
            return 30;
        else
            return ALERT_MODULE;
    }

    /**
     * DIRECTORY and DIRECTORY_OLD map to CONNECT_MODULE, any other non-empty value to
     * EVENT_MODULE, and an empty value to CONNECT_MODULE. The HasValue check comes before calling
     * equals on code.
     */
    private int getMeetingCode(String code) {
        if (CommonFunctions.HasValue(code)) {
            if (code.equals("DIRECTORY") || code.equals("DIRECTORY_OLD"))
                return CONNECT_MODULE;
        }

        if (CommonFunctions.HasValue(code))
            return EVENT_MODULE;
        else
            return CONNECT_MODULE;

    }

    /**
     * myProcess becomes non-null once the app's package appears in the package list of any
     * foreground process seen so far. In that case only a broadcast "GCM_MESSAGE"+package is sent,
     * with the USERID argument as its ContentText extra. No system notification is posted and no
     * alert refresh starts.
     */
    void createNotification(int NumberOfMessage, int Noti_ID, String Type, String USERID, String MEETING, Notification.Style inboxStylea, String ContentText) {
        final int NOTIFICATION_ID = Noti_ID;
        ActivityManager.RunningAppProcessInfo myProcess = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> currentActivesApps = new HashSet<String>();
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                currentActivesApps.addAll(Arrays.asList(processInfo.pkgList));
            if (currentActivesApps.contains(context.getPackageName())) {
                myProcess = processInfo;
            }
        }
        if (myProcess != null) {
            context.sendBroadcast(new Intent("GCM_MESSAGE" + context.getApplicationContext().getPackageName()).putExtra("AlertType", Type).putExtra("MEETING", MEETING).putExtra("ContentText", USERID));
        } else {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            Notification.Builder mBuilder = null;
            // A brand colour of -1 in Constants means it is read from the organisation's
            // PRIMARY_COLOR, with R.color.brandColor as fallback. If the result is still -1, grey
            // "#999999" is used below.
            int BrandColor = Constants.brandcolor;
            if (Constants.brandcolor == -1)
                BrandColor = CommonFunctions.GetColor(new OrganzationController().getString("PRIMARY_COLOR", context), context.getResources().getColor(R.color.brandColor));
            // From Android O the channel is created on every call. Re-creating an existing channel
            // ID keeps the user's existing settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            } else {
                mBuilder = new Notification.Builder(context);
            }
            // The title is the content text for forum posts, the alert type for voting, and the
            // app name for everything else.
            if (Noti_ID == 43) {
                mBuilder.setShowWhen(true);
                mBuilder.setContentTitle(ContentText).setSmallIcon(R.drawable.ic_stat_ic_notification);
            } else if (Noti_ID == 52) {
                mBuilder.setShowWhen(true);
                mBuilder.setContentTitle(Type).setSmallIcon(R.drawable.ic_stat_ic_notification);
            } else {
                mBuilder.setShowWhen(true);
                mBuilder.setContentTitle(context.getString(R.string.app_name)).setSmallIcon(R.drawable.ic_stat_ic_notification);
            }
            mBuilder.setColor((BrandColor == -1) ? Color.parseColor("#999999") : BrandColor);
            mBuilder.setDefaults(24).setOnlyAlertOnce(true).setSound(soundUri);
            if (inboxStylea != null)
                mBuilder.setStyle(inboxStylea);
            // Forum notifications put the post title, passed as USERID, in the body.
            if (Noti_ID == 43) {
                mBuilder.setContentText(USERID);
            } else {
                mBuilder.setContentText(ContentText);
            }

            // The badge count is set only when positive; every caller except sendNotification
            // passes 0.
            if (NumberOfMessage > 0) {
                mBuilder.setNumber(NumberOfMessage);
            }
            CommonFunctions.setBadge(context);

            mBuilder.setContentIntent(getPendingIntent(Noti_ID, Type, USERID, MEETING));

            // Forum posts use the number before "/" in MEETING as the notify id, so each forum key
            // keeps one notification that later posts replace. An empty key gives 0.
            if (Noti_ID == 43) {
                String postId = "";
                String[] Array = MEETING.split("/");
                if (Array != null && Array.length > 0) {
                    postId = Array[0];
                }

                int id = 0;
                if (CommonFunctions.HasValue(postId)) {
                    id = Integer.parseInt(postId);
                }
                mNotificationManager.notify(id, mBuilder.build());
            } else if (Noti_ID == 52) {
                String key = "";
                String[] Array = MEETING.split("\\|");
                if (Array != null && Array.length > 1) {
                    key = Array[1];
                }

                int qid = 0;
                if (CommonFunctions.HasValue(key)) {
                    qid = Integer.parseInt(key);
                }
                mNotificationManager.notify(qid, mBuilder.build());
            } else {
                // All other types use their fixed module id, so a new alert replaces the visible
                // one with the same id.
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }

            // Runs only after a system notification is posted; foreground broadcasts skip it.
            getUpdatedAlert();
        }
    }

    /**
     * Queues a POST to WSUrl + "/GetData" for member alerts. It sends the device's ANDROID_ID
     * joined with "|Android", the user's last open date (default "1900-01-01") and the last alert
     * number (default 0). The JSON reply is uploaded into MemberMessagesDB, and the request runs
     * in the background so this returns at once.
     */
    private void getUpdatedAlert() {
        String ModuleDate = AppSharedPref.getString(AppSharedPref.getUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int index = AppSharedPref.getInt("LastAlert_NUM" + AppSharedPref.getUserID(), 0);
        WSResponce wsResponce = new WSResponce(context);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String requestBody = CommonFunctions.getRequestBody(context.getString(R.string.GetMemberAlerts), "", CommonFunctions.getMemberAlertParam(deviceID + "|" + "Android", ModuleDate, index + ""));
        wsRequest.AddParameters("request body", requestBody);
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(new MemberMessagesDB(context));
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();
    }

    /**
     * Visibility comes from the main menu database's "CONNECT" module entry.
     */
    public boolean isConnectVisible() {
        MainMenuDB mldb = new MainMenuDB(context);
        boolean ShowMeetings = mldb.isModuleVisible("CONNECT");
        mldb.close();
        return ShowMeetings;
    }

    public boolean isConnectEnabled() {
        UserInfoParser user = new UserInfoParser(context);
        // Only the stored value "true", in any letter case, counts as enabled.
        boolean connectProfile = user.getString("CONNECT_PROFILE").equalsIgnoreCase("true") ? true : false;
        user.close();
        return connectProfile;
    }

    /**
     * The request code is the notification id, or the numeric voting key for id 52. Items sharing
     * a code share one PendingIntent, and FLAG_CANCEL_CURRENT replaces the earlier one's extras.
     */
    PendingIntent getPendingIntent(int ID, String Type, String USERID, String MEETING) {
        int number = ID;
        if (ID == 52) {
            String key = "";
            String[] Array = MEETING.split("\\|");
            if (Array != null && Array.length > 1) {
                key = Array[1];
            }
            if (CommonFunctions.HasValue(key)) {
                number = Integer.parseInt(key);
            }
        }
        return PendingIntent.getActivity(context, number, getIntent(ID, Type, USERID, MEETING, true), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    Intent getIntent(int ID, String Type, String USERID, String MEETING, boolean addflag) {
        Intent resultIntent = new Intent();
        MainMenuDB mlDB = new MainMenuDB(context);
        // An empty main menu table sends the tap to SplashActivity instead of HomeScreen.
        if (mlDB.GetCount() < 1)
            resultIntent.setClass(context, SplashActivity.class);
        else
            resultIntent.setClass(context, HomeScreen.class);

        mlDB.close();

        // Maps the notification id to the navigation module opened on tap
        int module = 3;
        // For example ALERT_MODULE gives 2, CONNECT_MODULE gives 14, the listed ids pass through
        // unchanged, and anything else, such as EVENT_MODULE, gives 3.
        if (ID == ALERT_MODULE) {
            module = 2;
        } else if (ID == CONNECT_MODULE) {
            module = 14;
        } else if (ID == 30 || ID == 41 || ID == 43 || ID == 50 || ID == 52 || ID == 53) {
            module = ID;
        }

        resultIntent.putExtra("Module", module);
        resultIntent.putExtra("AlertType", Type);
        resultIntent.putExtra("USERID", USERID);
        resultIntent.putExtra("MEETING", MEETING);

        // New-task plus clear-task means a tap starts a fresh task instead of returning to an
        // existing back stack.
        if (addflag)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return resultIntent;
    }

    //region Get Messages from Db
    public String getMessage(Context c, String Code) {
        // Looks up a localised resource string by code from the resource messages table.
        ResourceMessages rm = getResourceMessage(c, Code);
        return rm.RESOURCE_TEXT;
    }

    /**
     * Fills the bean from the cursor only when it has rows. Any exception while reading is
     * swallowed, returning the bean as far as it was filled; the cursor and database are released
     * in every case.
     */
    public ResourceMessages getResourceMessage(Context c, String Code) {
        ResourceMessagesDB rmDB = new ResourceMessagesDB(c);
        Cursor cur = rmDB.FetchResourceMessages(Code);
        ResourceMessages rmm = new ResourceMessages();
        try {
            if (cur != null && cur.getCount() > 0) {
                rmm.RESOURCE_CODE = MainDB.getString(cur, "RESOURCE_CODE");
                rmm.RESOURCE_TEXT = MainDB.getString(cur, "RESOURCE_TEXT");
            }
        } catch (Exception e) {

        }
        rmDB.cursorDeactivate(cur);
        rmDB.close();
        return rmm;
    }
    //endregion
}
