package com.ElneZa.MemberSuite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.SessionReminderDB;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.SessionReminderBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.SessionReminderAlarmReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The job extras choose the mode. delete_all takes precedence over update_before_time. With
 * neither set, a reminder is created for every session from GetMysessions.
 */
public class SessionReminderJobService extends JobService {

    private static final String TAG = SessionReminderJobService.class.getSimpleName();
    private JobParameters jobParameters;
    private boolean update_before_time;
    private boolean delete_all = false;

    @Override
    public boolean onStartJob(JobParameters jobParams) {

        AndroidLog.appendLog(TAG, "-----onStartJob-----");

        // A missing key reads as false.
        if (jobParams != null && jobParams.getExtras() != null) {
            update_before_time = jobParams.getExtras().getBoolean("update_before_time", false);
            delete_all = jobParams.getExtras().getBoolean("delete_all", false);
        }
        if (delete_all) {
            SessionReminderDB sessionReminderDB = new SessionReminderDB(this);
            // The full list is read and the database closed before any reminder is deleted.
            List<SessionReminderBean> sessionReminderList = sessionReminderDB.getSessionReminders();//get all session reminders
            sessionReminderDB.close();
            if (sessionReminderList != null && sessionReminderList.size() > 0) {

                for (SessionReminderBean session_bean : sessionReminderList) {
                    CommonFunctions.deleteSessionReminder(session_bean.getSESSION(), session_bean.getEVENT_ID(), SessionReminderJobService.this);
                }
            }
        } else if (update_before_time) {

            SessionReminderDB sessionReminderDB = new SessionReminderDB(this);
            List<SessionReminderBean> sessionReminderList = sessionReminderDB.getSessionReminders();//get all session reminders
            sessionReminderDB.close();

            if (sessionReminderList != null && sessionReminderList.size() > 0) {

                for (SessionReminderBean session_bean : sessionReminderList) {
                    SessionReminderDB reminderDB = new SessionReminderDB(this);
                    // A reminder already stored with a before time is updated in place. Otherwise
                    // a new one is built from the current notification-before setting.
                    SessionReminderBean sessionReminderBean = reminderDB.getSessionReminderWithBefore(session_bean.getSESSION(), session_bean.getEVENT_ID());//get session with before time
                    if (sessionReminderBean != null) {
                        CommonFunctions.updateSessionReminder(session_bean, session_bean.getEVENT_ID(), SessionReminderJobService.this);
                        reminderDB.close();
                    } else {
                        int noti_before_time = AppSharedPref.getNotificationBeforeTime();//notification before time in minutes
                        long millis = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", session_bean.getBEGIN_DATE_TIME()).getTime();//get time of session
                        // For a session at 10:00:00 with a 15-minute setting, subtracting 15 * 60
                        // * 1000 = 900000 ms gives an alarm at 09:45:00.
                        long after_sub_noti_time = millis - (noti_before_time * 60 * 1000);//subtract notification before time in session time

                        if (after_sub_noti_time != -1 && after_sub_noti_time != 0) {
                            String date_str = CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", new Date(after_sub_noti_time));
                            Date current_date = new Date();
                            long current_ms = current_date.getTime();//get current time in millis

                            // Reminders whose alarm time has already passed are neither inserted
                            // nor scheduled.
                            if (current_ms < after_sub_noti_time) {//if notification alarm time is greater then current time then insert into session reminder table

                                reminderDB.SessionInsert(session_bean.getTITLE(), session_bean.getSESSION(), date_str, session_bean.getEVENT_ID(), noti_before_time, session_bean.getLOCATION());
                                SessionReminderBean insertedReminder = reminderDB.getSessionReminder(session_bean.getSESSION(), session_bean.getEVENT_ID(), noti_before_time);
                                reminderDB.close();

                                // The row is read back so that its row number can serve as a
                                // per-reminder request code.
                                if (insertedReminder != null) {
                                    Intent intent = new Intent(this, SessionReminderAlarmReceiver.class);
                                    intent.putExtra("session_id", session_bean.getSESSION());
                                    intent.putExtra("event_id", session_bean.getEVENT_ID());
                                    intent.putExtra("BEFORE_TIME", session_bean.getBEFORE_TIME());
                                    // Because each PendingIntent uses the row number as its
                                    // request code, every reminder gets its own alarm.
                                    // FLAG_UPDATE_CURRENT replaces the extras of an existing
                                    // intent for the same row.
                                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                    // Create a PendingIntent that will be triggered when a scheduled alarm's time is reached
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, insertedReminder.getROW(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    // Check if alarms can be scheduled on the current device
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {

                                    } else {
                                        // If scheduling throws, the failure is swallowed and the
                                        // inserted row is left without an alarm.
                                        try {
                                            // Schedule the alarm
                                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, after_sub_noti_time, pendingIntent);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            List<EventSessions> mysessions = new ArrayList<>();
            EventSessionDB eventSessionDB = new EventSessionDB(this);
            mysessions = eventSessionDB.GetMysessions("");
            eventSessionDB.close();

            if (mysessions.size() > 0) {
                for (EventSessions sessions : mysessions) {
                    // The same event code, an empty string when unset, is used for every session.
                    String eventCode = AppSharedPref.getString("EventCode", "");
                    CommonFunctions.createSessionReminder(sessions, eventCode, SessionReminderJobService.this);
                }
            }
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AndroidLog.appendLog(TAG, "onStopJob");
        // Returning false means the system does not retry the job when it is stopped.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidLog.appendLog(TAG, "-----Destroy-----");
    }

}
