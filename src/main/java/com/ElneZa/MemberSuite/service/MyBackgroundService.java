package com.ElneZa.MemberSuite.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ElneZa.MemberSuite.MosaicApplication;

/**
 * Started by the splash and kept while the app runs: when the user removes the app from the
 * recent tasks, the open analytics visit is closed (its end time stamped and the rows sent).
 */
public class MyBackgroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MosaicApplication.getInstance().updateAnalyticsEnd();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
