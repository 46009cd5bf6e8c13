// Stand-in for the Firebase app registry (a hosted service, not served here): initializeApp only
// records that the app was set up; the analytics and crash stand-ins need nothing more.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
