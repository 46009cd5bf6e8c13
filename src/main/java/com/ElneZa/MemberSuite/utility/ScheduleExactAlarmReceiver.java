/*
 * Listens for the broadcast sent when the exact-alarm permission state changes, and then schedules
 * SessionReminderJobService once through JobScheduler. On API 31 and up it schedules only if exact
 * alarms are now allowed; on older versions it always schedules. The job uses
 * Constants.SESSION_REMINDER_JOB_ID, is not persisted across reboots and has a deadline of 0, so
 * it runs as soon as possible. Scheduling again with the same id replaces a pending job.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ElneZa.MemberSuite.service.SessionReminderJobService;

public class ScheduleExactAlarmReceiver extends BroadcastReceiver {

    private final String TAG = "ScheduleExactAlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED.equals(intent.getAction()) ){
            AndroidLog.e(TAG, "onScheduleExact Permission granted....");
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(alarmMgr != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The permission can be turned off as well as on, so the current state is
                    // checked before scheduling.
                    boolean canScheduleExactAlarms = alarmMgr.canScheduleExactAlarms();
                    if(canScheduleExactAlarms){
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        JobInfo.Builder builder = new JobInfo.Builder(Constants.SESSION_REMINDER_JOB_ID, new ComponentName(context, SessionReminderJobService.class));
                        builder.setPersisted(false)
                                .setOverrideDeadline(0)//used for one time setup shceduler
                                .build();
                        jobScheduler.schedule(builder.build());
                    }
                } else {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    JobInfo.Builder builder = new JobInfo.Builder(Constants.SESSION_REMINDER_JOB_ID, new ComponentName(context, SessionReminderJobService.class));
                    builder.setPersisted(false)
                            .setOverrideDeadline(0)//used for one time setup shceduler
                            .build();
                    jobScheduler.schedule(builder.build());
                }
            }

        }
    }
}
