// Stand-in for Firebase Crashlytics (a hosted crash-report service, not served here): keeps the
// user id and custom keys it is given and writes them to the log; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final Map<String, String> keys = new HashMap<>();
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
        Log.d(TAG, "user " + id);
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.d(TAG, key + "=" + value);
    }
}
