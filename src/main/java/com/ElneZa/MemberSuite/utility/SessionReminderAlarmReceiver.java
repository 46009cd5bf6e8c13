/*
 * Handles a session-reminder alarm broadcast, but only when both the app-wide and the session
 * notification preferences are on. onReceive reads the event id, session id and lead time from the
 * intent, loads the matching reminder row and marks it received, then loads localized text
 * snippets from the resource message table. showNotification builds either "start in" plus a
 * minutes label or "starts now", with an optional location line. If the app's package is among the
 * foreground processes, the data is rebroadcast to an action tied to the package; otherwise a
 * system notification that opens HomeScreen is posted.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.Databases.SessionReminderDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.SessionReminderBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SessionReminderAlarmReceiver extends BroadcastReceiver {
    private final String TAG = SessionReminderAlarmReceiver.class.getSimpleName();
    private SessionReminderBean session;
    /**
     * Lead time in minutes, read from the intent; it is one of the keys for the reminder row and
     * picks the message wording, and 0 or less means the session starts now.
     */
    private int BEFORE_TIME;

    private String event_id;
    private String session_id;
    private Context context;
    /**
     * These localized texts are filled in onReceive before showNotification reads them, so
     * showNotification must not run before that loading.
     */
    private String APP_Location_Colon;
    private String APP_Start_in;
    private String APP_Starts_now;
    private String APP_15_min;
    private String APP_30_min;
    private String APP_45_min;
    private String APP_60_min;

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidLog.e(TAG, "onReceive");
        // If either preference is off, the broadcast is ignored and the reminder row is not marked
        // received.
        if (AppSharedPref.getAppNotification() && AppSharedPref.getAppSessionNotification()) {
            this.context = context;
            // A missing extra leaves the field unchanged, which on a new instance is null for the
            // ids and 0 for BEFORE_TIME.
            if (intent.hasExtra("event_id"))
                event_id = intent.getStringExtra("event_id");

            if (intent.hasExtra("session_id"))
                session_id = intent.getStringExtra("session_id");

            if (intent.hasExtra("BEFORE_TIME"))
                BEFORE_TIME = intent.getIntExtra("BEFORE_TIME", 0);

            // Without a session id nothing is looked up or shown.
            if (CommonFunctions.HasValue(session_id)) {
                SessionReminderDB srDB = new SessionReminderDB(context);
                session = srDB.getSessionReminder(session_id, event_id, BEFORE_TIME);
                // The row is marked received with the same three keys as the lookup, even when the
                // lookup returned null.
                srDB.SessionUpdateReceived(session_id, event_id, BEFORE_TIME);
                srDB.close();

                APP_Location_Colon = getMessage(context, "APP_Location_Colon");
                APP_Start_in = getMessage(context, "APP_Start_in");
                APP_Starts_now = getMessage(context, "APP_Starts_now");
                APP_15_min = getMessage(context, "APP_15_min");
                APP_30_min = getMessage(context, "APP_30_min");
                APP_45_min = getMessage(context, "APP_45_min");
                APP_60_min = getMessage(context, "APP_60_min");

                // No matching reminder row means no broadcast and no notification.
                if (session != null) {
                    showNotification();
                }
            }
        }
    }

    private void showNotification() {
        // get Running Status
        boolean isAppForground = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> packageList = new HashSet<>();

        // Packages of every foreground process go into one set, and the flag is recomputed against
        // that growing set, so once the app's package is found the flag stays true.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager
                .getRunningAppProcesses()) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageList.addAll(Arrays.asList(runningAppProcessInfo.pkgList));
                isAppForground = packageList.contains(context.getPackageName());
            }
        }

        String msg = "";
        if (BEFORE_TIME > 0) {
            String minString = "";
            // For example, BEFORE_TIME 30 gives APP_Start_in + " " + APP_30_min; any other
            // positive value, such as 20, falls through to the 60-minute label.
            if (BEFORE_TIME == 15)
                minString = APP_15_min;
            else if (BEFORE_TIME == 30)
                minString = APP_30_min;
            else if (BEFORE_TIME == 45)
                minString = APP_45_min;
            else
                minString = APP_60_min;
            msg = APP_Start_in + " " + minString;
        } else {
            msg = APP_Starts_now;
        }

        if (CommonFunctions.HasValue(session.getLOCATION())) {
            msg += "\n" + APP_Location_Colon + " " + session.getLOCATION();
        }

        if (isAppForground) {
            String appPackageName = context.getApplicationContext().getPackageName();
            // The action is "GCM_MESSAGE" followed by the package name, so only receivers
            // registered for that exact action get it.
            Intent intent = new Intent("GCM_MESSAGE" + appPackageName);
            intent.putExtra("AlertType", "SESSION_REMINDER");
            intent.putExtra("MEETING", session.getEVENT_ID());
            intent.putExtra("ContentText", msg);
            intent.putExtra("SESSION_ID", session.getSESSION());
            intent.putExtra("LOCATION", session.getLOCATION());
            intent.putExtra("SESSION_TITLE", session.getTITLE());
            context.sendBroadcast(intent);

        } else {

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            Notification.Builder mBuilder;
            Intent notificationIntent = new Intent(context, HomeScreen.class);
            notificationIntent.putExtra("Module", 20);
            notificationIntent.putExtra("AlertType", "SESSION_REMINDER");
            notificationIntent.putExtra("MEETING", session.getEVENT_ID());
            notificationIntent.putExtra("SESSION_ID", session.getSESSION());
            // The USERID extra carries the session title, not a user id.
            notificationIntent.putExtra("USERID", session.getTITLE());
            notificationIntent.putExtra("LOCATION", session.getLOCATION());
            // The request code comes from the current time so that each reminder gets its own
            // PendingIntent. Matching ignores extras, so a repeated code could hand back an
            // earlier PendingIntent that still holds the old extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, (int) System.currentTimeMillis(), notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            // Notification channels exist only from Android O; creating the same channel id again
            // on each alarm is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel
                        (NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            } else {
                mBuilder = new Notification.Builder(context);
            }
            mBuilder
                    .setContentTitle(session.getTITLE())
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            // The reminder's row number is the notification id, so a later alert for the same row
            // replaces the earlier one.
            notificationManager.notify(session.getROW(), mBuilder.build());
        }
    }

    /**
     * Each call opens and closes its own database through getResourceMessage.
     */
    public String getMessage(Context context, String code) {
        return getResourceMessage(context, code).RESOURCE_TEXT;
    }

    public ResourceMessages getResourceMessage(Context context, String code) {
        ResourceMessagesDB rmDB = new ResourceMessagesDB(context);

        Cursor curResourceMsg = rmDB.FetchResourceMessages(code);
        ResourceMessages resourceM = new ResourceMessages();

        try {
            // A null or empty cursor, or an exception while reading, leaves the returned object
            // without values from the database, because the exception is swallowed.
            if (curResourceMsg != null && curResourceMsg.getCount() > 0) {
                resourceM.RESOURCE_CODE = MainDB.getString(curResourceMsg, "RESOURCE_CODE");
                resourceM.RESOURCE_TEXT = MainDB.getString(curResourceMsg, "RESOURCE_TEXT");
            }
        } catch (Exception e) {

        }
        // The cursor and database are released after the read, whether it succeeded or not.
        rmDB.cursorDeactivate(curResourceMsg);
        rmDB.close();

        return resourceM;
    }
}
