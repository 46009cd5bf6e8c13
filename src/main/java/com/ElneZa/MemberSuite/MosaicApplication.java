/*
 * Application subclass that sets up app-wide services when the process starts: Firebase, the
 * download folder globals, shared preferences and a background NTP time sync. It also registers
 * itself as the process lifecycle observer. It hands out one Retrofit instance, built on first use
 * and rebuilt whenever ApiBaseUrl changes. Its tracking helpers log Firebase events and tag them
 * with the logged-in user's ID and member type, looked up through MainDB and UserInfoParser. When
 * the process stops, it stamps an end date in AnalyticsDB and uploads pending rows. When it
 * starts, it uploads again, refreshes the visible fragment's analytics and, after a delay, checks
 * login status. The static flag Constants.isSyncAnalytics is shared by syncAnalytics and the
 * runAnalytics callback so that only one upload is in flight at a time.
 */
package com.ElneZa.MemberSuite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Globals;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.library.truetime.TrueTime;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MosaicApplication extends MultiDexApplication implements LifecycleObserver
{
    /**
     * Captured at the end of onCreate and exposed through getmDefaultUEH; this class installs no
     * handler of its own.
     */
    private Thread.UncaughtExceptionHandler mDefaultUEH;
    private final String TAG = MosaicApplication.class.getSimpleName();

    /**
     * Set in onCreate, so getInstance returns null if called before the Application has been
     * created.
     */
    private static MosaicApplication mInstance;

    /**
     * Non-null only when CommonFunctions.isBlackBerry() returned true during onCreate, so callers
     * must check it before use.
     */
    public FlurryAgent.Builder flurryAgent;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Cached Retrofit instance; getRetrofitInstance replaces it when its base URL no longer
     * matches ApiBaseUrl.
     */
    private static Retrofit retrofit = null;
    /** Base URL of the Retrofit services (MosaicAPIService); tests point it at the stand-in server. */
    public static String ApiBaseUrl = "https://api.web.app-host.example/";

    /**
     * Limits checkLoginStatus to a single delayed retry per foreground; reset to false by the
     * first delayed check.
     */
    private boolean isLoginChecked = false;
    public static synchronized MosaicApplication getInstance()
    {
        return mInstance;
    }

    /**
     * Compares the cached instance's base URL text with ApiBaseUrl and rebuilds when they differ,
     * so changing ApiBaseUrl takes effect on the next call. Instances already handed out keep the
     * old URL. Retrofit requires the base URL to end in "/" and throws otherwise.
     */
    public static synchronized Retrofit getRetrofitInstance()
    {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(ApiBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiBaseUrl)
                    // Retrofit's own default on Android; stated so callbacks reach the main thread on any VM.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        /**
         * initialize Application instance
         */
        mInstance = this;
        FirebaseApp.initializeApp(this);

        Globals.FOLDER_NAME = "Mosaic 365";
        // getExternalFilesDir can return null when shared storage is unavailable, so
        // FOLDER_MAIN_DIR may be null.
        Globals.FOLDER_MAIN_DIR = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        AndroidLog.setPrefix();
        Globals.DEBUG = false;
        AndroidLog.deleteLogfile();

        if (CommonFunctions.isBlackBerry()) {
            flurryAgent = new FlurryAgent.Builder();
        }
        AppSharedPref.Inisialize(this);
        // The NTP lookup runs in an AsyncTask so that onCreate does not wait on the network.
        initTrueTime();

        // Observing ProcessLifecycleOwner makes onAppForegrounded and onAppBackground fire once
        // for the whole app, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Read after the setup above, so this holds whatever default handler is installed by the
        // end of onCreate.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * analytics by Firebase
     * @param screenName
     */
    public void trackScreenView(String screenName)
    {
        // Returning early also skips initCrashUser, so the Crashlytics user keys are never set on
        // an emulator.
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Each call queries the database for the user, and the result is null when no user ID is
        // stored.
        UserInfo user = getLoggedInUser();
        if (user != null) {
            if (CommonFunctions.HasValue(user.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", user.ID);
            }
            if (CommonFunctions.HasValue(user.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }

        //Crash
        initCrashUser();
    }

    /**
     * initiate NTP client
     */
    private void initTrueTime()
    {
        InitTrueTimeAsyncTask initTrueTimeAsyncTask = new InitTrueTimeAsyncTask();
        initTrueTimeAsyncTask.execute();
    }

    /**
     * analytics by Firebase
     */
    public void trackAppShare()
    {
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

        UserInfo user = getLoggedInUser();
        if (user != null) {
            if (CommonFunctions.HasValue(user.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", user.ID);
            }
            if (CommonFunctions.HasValue(user.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    /**
     * analytics by Firebase
     */
    public void trackLoginApp(String userID)
    {
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userID);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        UserInfo user = getLoggedInUser();
        if (user != null) {
            if (CommonFunctions.HasValue(user.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", user.ID);
            }
            if (CommonFunctions.HasValue(user.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    /**
     * analytics by Firebase
     */
    public void trackLogoutApp(String userID, String MemberType)
    {
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Unlike the other helpers, the ID and member type come from the arguments rather than
        // from getLoggedInUser.
        bundle.putString("user_id", userID);
        mFirebaseAnalytics.logEvent("logout", bundle);
        if (CommonFunctions.HasValue(userID)) {
            mFirebaseAnalytics.setUserProperty("ID", userID);
        }
        if (CommonFunctions.HasValue(MemberType)) {
            mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", MemberType);
        }
    }

    /**
     * analytics by Firebase
     */
    public void trackSignupApp()
    {
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * analytics by Firebase
     */
    public void trackLinkOpen(String linkName)
    {
        if (CommonFunctions.isEmulator()) {
            // no tracking in emulators
            return;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("link_name", linkName);
        mFirebaseAnalytics.logEvent("link_open", bundle);

        UserInfo user = getLoggedInUser();
        if (user != null) {
            if (CommonFunctions.HasValue(user.ID)) {
                mFirebaseAnalytics.setUserProperty("ID", user.ID);
            }
            if (CommonFunctions.HasValue(user.MEMBER_TYPE)) {
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    public void trackEvent(String category, String action, String label) {
    }

    public void trackException(Exception e) {
    }

    /**
     * Returns null when MainDB holds no user ID; otherwise it returns whatever UserInfoParser
     * finds for that ID.
     */
    public UserInfo getLoggedInUser() {
        UserInfo user = null;
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            UserInfoParser dbINFO = new UserInfoParser(this);
            user = dbINFO.getUserFromID(MainDB.GetUserID());
            dbINFO.close();
        }
        return user;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        AndroidLog.e(TAG, "onAppBackground");
        updateAnalyticsEnd();
    }

    public void updateAnalyticsEnd() {
        AnalyticsDB analyticsDB = new AnalyticsDB(MosaicApplication.this);
        // The end time is stored in GMT in the form year-month-day, a literal T, then
        // hours:minutes:seconds.
        analyticsDB.updateEndDate(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        analyticsDB.close();

        // Skips the upload while another one is still waiting for its runAnalytics callback.
        if (!Constants.isSyncAnalytics) {
            syncAnalytics();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        AndroidLog.e(TAG, "onAppForegrounded");
        // A flag left true by an upload whose callback never ran would otherwise block every later
        // syncAnalytics call.
        Constants.isSyncAnalytics = false; // make sure no locks
        syncAnalytics();

        if(Constants.HomeInstance != null) {
            AndroidLog.e(TAG, "instance available");
            // Prefers the top fragment of the tab stack and falls back to HomeInstance.mf only
            // when there is no stack or no top fragment.
            if(Constants.HomeInstance.mTabStacker != null && Constants.HomeInstance.mTabStacker.getCurrentTopFragment() != null) {
                Fragment fragment = Constants.HomeInstance.mTabStacker.getCurrentTopFragment();
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).updateAnalytics();
                }
            } else if (Constants.HomeInstance.mf != null) {
                MainFragment fragment = Constants.HomeInstance.mf;
                if (fragment instanceof MainFragment) {
                    fragment.updateAnalytics();
                }
            }
        }

        // check login status after a short delay
        Handler loginHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Resetting the flag here gives each foreground one retry. Timeline: the app
                // starts, after 4 s the first check runs, and if it fails a second check runs 5 s
                // later with the flag set to true, after which no more checks are scheduled.
                isLoginChecked = false;
                checkLoginStatus();
            }
        };
        loginHandler.sendEmptyMessageDelayed(0, 4000);
    }

    private void checkLoginStatus() {
        // Login status is fetched only when a user ID is stored and the home screen exists; a
        // missing HomeInstance counts as a failed check and leads to the retry.
        if (CommonFunctions.HasValue(MainDB.GetUserID()) && Constants.HomeInstance != null) { // user has been logged-in
            Constants.HomeInstance.getLoginStatus();
        } else {
            if (!isLoginChecked) {
                // if it has not been checked, check again now
                Handler loginHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        isLoginChecked = true;
                        checkLoginStatus();
                    }
                };
                loginHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    private void syncAnalytics() {
        if (Constants.isSyncAnalytics) {
            return;
        }
        // The flag is set before the database read so that a second call made in the meantime
        // returns at the check above.
        Constants.isSyncAnalytics = true;
        AnalyticsDB analyticsDB = new AnalyticsDB(MosaicApplication.this);
        String requestBody = analyticsDB.GetAnalyticsDataReq();
        analyticsDB.close();

        if(CommonFunctions.HasValue(requestBody)) {
            WSResponce res = new WSResponce(MosaicApplication.this);
            String body = CommonFunctions.getRequestBody(getString(R.string.InsertAnalytic), "", "", requestBody);
            // runAnalytics is passed in as the completion callback, and it is what clears the flag
            // once the request finishes.
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnalytics, WSResponce.METHOD_POST);
            req.AddParameters("request body", body);
            req.SetUploadJsonResponce(true);
            res.AddRequest(req);
            res.showProgressDialog(false);
            res.Start();
        } else {
            // With nothing to send no callback will run, so the flag has to be cleared here or
            // later syncs would never start.
            Constants.isSyncAnalytics = false; // no data
        }
    }

    private RunnableResponse runAnalytics = new RunnableResponse() {

        @Override
        public void run() {
            // The flag is cleared whether or not the request returned a response, so the next sync
            // can try again.
            Constants.isSyncAnalytics = false;
            // Rows are deleted only when the response has a value; on failure they stay in
            // AnalyticsDB and go out with the next sync.
            if(CommonFunctions.HasValue(Response)) {
                // sync complete, clear DB
                AnalyticsDB analyticsDB = new AnalyticsDB(MosaicApplication.this);
                analyticsDB.DeleteAllSynced();
                analyticsDB.close();
            }
        }
    };

    /**
     * Runs the blocking TrueTime initialisation off the main thread and returns nothing to
     * onPostExecute.
     */
    private class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                /**
                 * initialize TrueTime object
                 */
                TrueTime.build()
                        .withNtpHost("time.google.com")
                        .withLoggingEnabled(false)
                        .withConnectionTimeout(31428)
                        .initialize();
            }
            catch (IOException e)
            {
                // On failure the app carries on without NTP time; the error is only printed and
                // appended to the app log.
                e.printStackTrace();
                AndroidLog.appendLog(TAG, "something went wrong when trying to initialize TrueTime" + e.getMessage());
            }

            return null;
        }
    }

    public Thread.UncaughtExceptionHandler getmDefaultUEH() {
        return mDefaultUEH;
    }

    //Crash
    protected void initCrashUser(){
        // MainDB may return null or empty values, which are replaced with "" so Crashlytics always
        // gets a non-null string.
        String userID = MainDB.GetUserID();
        String eventCode = MainDB.GetEventCode();

        userID = !CommonFunctions.HasValue(userID)?"":userID;
        FirebaseCrashlytics.getInstance().setUserId(userID);
        eventCode = !CommonFunctions.HasValue(eventCode)?"":eventCode;
        FirebaseCrashlytics.getInstance().setCustomKey("EventCode", eventCode);
    }
}
