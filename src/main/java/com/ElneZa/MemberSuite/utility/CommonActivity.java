/*
 * Gives every screen one base activity. It sets up crash reporting, colours and the web-service
 * base URL in onCreate and onStart, then tints the header once a layout is set.
 * GetOrganisationInfo fetches the organisation record, and its startDrawing callback queues one
 * batch of GetData requests that refill the local tables (menu, resources, dashboard, time zones,
 * countries, states, regions) before it runs the caller's callback. onResume fetches resources or
 * the menu again when either table is empty. It also offers static permission checks,
 * resource-message lookup, fragment swapping and colour helpers, and leaves empty hooks for
 * subclasses.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.EditFeedCommentActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailActivity;
import com.ElneZa.MemberSuite.Databases.CategoryDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.NewsPreferencesDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlarge;
import com.ElneZa.MemberSuite.Events.AddAppointment;
import com.ElneZa.MemberSuite.Events.AskQuestionActivity;
import com.ElneZa.MemberSuite.Events.BookAppointment;
import com.ElneZa.MemberSuite.Events.CheckoutActivity;
import com.ElneZa.MemberSuite.Events.Feedback;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.Events.LoadFragmentPopup;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.Events.RegBadgeActivity;
import com.ElneZa.MemberSuite.Events.RegBadgeMaintenanceActivity;
import com.ElneZa.MemberSuite.Events.RegCardInfoActivity;
import com.ElneZa.MemberSuite.Events.RegProgramActivity1;
import com.ElneZa.MemberSuite.Events.RegProgramActivity2;
import com.ElneZa.MemberSuite.Events.RegistrationActivity;
import com.ElneZa.MemberSuite.Events.ShowFirepacContributionActivity;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.TimeZoneInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonActivity extends AppCompatActivity {

    /**
     * Request code for the calendar permission request; onRequestPermissionsResult handles only
     * this code itself and passes all others to the superclass.
     */
    public static final int RC_HANDLE_CALENDER_PERM = 6;
    /**
     * Shared by all activities and overwritten in each onCreate with CommonFunctions.isTablet for
     * the activity being created.
     */
    public static boolean isTablet = true;
    /**
     * A single static handler shared by every activity, so only one delayed launch can be pending
     * in its fields at a time.
     */
    public static MyHandler handler = new MyHandler();

    /**
     * Starts an activity half a second after startDelayActivity is called, and reports the result
     * to an optional listener.
     */
    public static class MyHandler extends Handler {
        public Intent intent;
        public Context context;
        public OnHandletLIstner handletLIstner;

        /**
         * Reads the intent, context and listener fields as they are when the message arrives, not
         * as they were when it was posted.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // With no context, the launch goes through the application object, which needs
                // FLAG_ACTIVITY_NEW_TASK because it is not an activity. Note that setFlags
                // replaces any flags the caller put on the intent.
                if (context != null) context.startActivity(intent);
                else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MosaicApplication.getInstance().startActivity(intent);
                }
                // onSuccess runs only when startActivity returns without throwing. Both catch
                // blocks map any failure to onFailure, and only the generic case prints a stack
                // trace.
                if (handletLIstner != null) handletLIstner.onSuccess();

            } catch (ActivityNotFoundException e) {
                if (handletLIstner != null) handletLIstner.onFailure();
            } catch (Exception e) {
                if (handletLIstner != null) handletLIstner.onFailure();
                e.printStackTrace();
            }
        }

        /**
         * Stores the launch details and posts an empty message with a 500 ms delay. A second call
         * before that message fires overwrites the stored intent, context and listener.
         */
        public void startDelayActivity(Intent intent, Context context, OnHandletLIstner listner) {
            this.intent = intent;
            this.context = context;
            this.handletLIstner = listner;
            this.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Loading text shown by getDialog and by the fetch batch. GetOrganisationInfo replaces it with
     * its Message argument.
     */
    public String ProcessMessage = getMessage(getBaseContext(), "APP_Loading_dots");
    public boolean ChangeOri = true;
    /**
     * Set from the ChangeOrientation boolean resource in onCreate. The orientation request in
     * onCreate does not consult it.
     */
    public boolean ChangeOrientation = false;

    /**
     * The steps run in this order: the status bar gets the current brand colour, preferences are
     * initialised before any pref read, this activity becomes the process-wide crash handler, and
     * the thread policy is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Constants.brandcolor);
        AppSharedPref.Inisialize(this);
        // The handler captures CommonActivity.this, so whichever activity was created most
        // recently is the one that reports and finishes on a crash.
        Thread.setDefaultUncaughtExceptionHandler(onBlooey);
        // permitAll lifts every StrictMode thread-policy check, so disk and network work on the
        // main thread are not flagged. The synchronous database reads in this class depend on
        // that.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        CommonActivity.isTablet = CommonFunctions.isTablet(this);
        ChangeOrientation = getResources().getBoolean(R.bool.ChangeOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When a default organisation exists with a non-empty WebService_Url, that URL becomes the
        // base for every later request that uses Constants.WSUrl.
        OrganizationInfo current_organisazion = getCurrentOrganisazion();
        if (current_organisazion != null) {
            if (CommonFunctions.HasValue(current_organisazion.WebService_Url))
                Constants.WSUrl = current_organisazion.WebService_Url;
        }
    }

    /**
     * The stored event code, or an empty string. An empty value means no event is active, and the
     * colour code checks this to choose between event and app colours.
     */
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    public String GetMeetingCode() {
        // Module 8 maps to DIRECTORY_OLD, 29 to DIRECTORY and 40 to DIRECTORY2. Any other module
        // returns the event code, for example an empty string when none is stored.
        String code = AppSharedPref.getString("EventCode", "");
        if (HomeScreen.CurrentModule == 8) code = "DIRECTORY_OLD";
        else if (HomeScreen.CurrentModule == 29) code = "DIRECTORY";
        else if (HomeScreen.CurrentModule == 40) code = "DIRECTORY2";
        return code;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The theme is applied only after the layout is inflated, because changeTheme and
        // changeHeaderTextColor look views up by id. HomeScreen is excluded from this styling.
        super.setContentView(layoutResID);
        if (!(this instanceof HomeScreen)) {
            changeTheme();
            changeHeaderTextColor();
        }
    }

    /**
     * Loads the row whose isSetDefault is '1'. It returns whatever GetOrg yields, which onCreate
     * treats as possibly null.
     */
    public OrganizationInfo getCurrentOrganisazion() {
        OrganizationInfo uinfo = null;
        OrganzationController orgController = new OrganzationController();
        uinfo = orgController.GetOrg("select * from tblOrganization where isSetDefault = '1'", this);
        return uinfo;
    }

    /**
     * Reads one column of the organisation record; the colour getters use it with column names
     * such as PRIMARY_COLOR.
     */
    public String getOrg(String Column) {
        OrganzationController orgController = new OrganzationController();
        return orgController.getString(Column, this);
    }

    /**
     * Builds a plain-text crash report: device and firmware fields from Build, then, if ex is not
     * null, the message and each stack frame, then the direct cause and its frames. Deeper causes
     * are not included.
     */
    public static String GetStackTrace(final Context ctx, Throwable ex) {
        StringBuilder report = new StringBuilder("Please send us this mail with below error log.\n\n\n");
        report.append("----------- Device -----------\n");
        report.append("Brand: " + Build.BRAND + "\n");
        report.append("Device: " + Build.DEVICE + "\n");
        report.append("Model: " + Build.MODEL + "\n");
        report.append("Id: " + Build.ID + "\n");
        report.append("Product: " + Build.PRODUCT + "\n");
        report.append("\n");
        report.append("----------- Firmware -----------\n");
        report.append("SDK: " + Build.VERSION.SDK_INT + "\n");
        report.append("Release: " + Build.VERSION.RELEASE + "\n");
        report.append("Incremental: " + Build.VERSION.INCREMENTAL + "\n");
        if (ex != null) {
            report.append("\n");
            report.append("----------- Stack trace -----------\n");
            if (ex.getMessage() != null)
                report.append(ex.getMessage() + "\n");
            if (ex.getStackTrace() != null)
                for (int i = 0; i < ex.getStackTrace().length; i++) {
                    report.append("    " + ex.getStackTrace()[i].toString() + "\n");
                }
            Throwable cause = ex.getCause();
            if (cause != null) {
                report.append("\n");
                report.append("----------- Cause -----------\n");
                report.append(cause.toString() + "\n");
                StackTraceElement[] causeStackTrace = cause.getStackTrace();
                for (int i = 0; i < causeStackTrace.length; i++) {
                    report.append("    " + causeStackTrace[i].toString() + "\n");
                }
            }
        }
        return report.toString();
    }

    /**
     * Runs on an uncaught exception on any thread. It logs, closes analytics, opens the error
     * email chooser with the report, forwards to the saved default handler in non-debuggable
     * builds, then finishes and exits the process.
     */
    private Thread.UncaughtExceptionHandler onBlooey = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, final Throwable ex) {
            AndroidLog.appendLog("CommonActivity", "App Crashed....");
            MosaicApplication.getInstance().updateAnalyticsEnd();
            GenerateException(CommonActivity.this, GetStackTrace(CommonActivity.this, ex));

            // re-throw critical exception further to the os (important)
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                Thread.UncaughtExceptionHandler mDefaultUEH = MosaicApplication.getInstance().getmDefaultUEH();
                if (mDefaultUEH != null) mDefaultUEH.uncaughtException(thread, ex);
            }
            CommonActivity.this.finish();
            System.exit(0);
        }
    };

    /**
     * Opens a chooser for ACTION_SEND with type message/rfc822, which limits the offered apps to
     * email clients. It fills in the recipient from R.string.errormail, a subject built from the
     * version string, and the report as the body.
     */
    public static void GenerateException(final Context ctx, final String sException) {

        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ctx.getResources().getString(R.string.errormail)});
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error in " + ctx.getString(R.string.version));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, sException);
        ctx.startActivity(Intent.createChooser(intent, "Send Error mail..."));
    }

    /**
     * Width in pixels of the default display as reported by Display.getSize.
     */
    public int getScreenWidth() {
        int columnWidth;
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        columnWidth = point.x;
        return columnWidth;
    }

    /**
     * Height in pixels of the default display; it reuses the width method's structure and reads
     * point.y.
     */
    public int getScreenHeight() {
        int columnWidth;
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        columnWidth = point.y;
        return columnWidth;
    }

    /**
     * Returns Configuration.orientation, for example ORIENTATION_PORTRAIT or
     * ORIENTATION_LANDSCAPE.
     */
    public int getScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation;
    }

    /**
     * Fully qualified runtime class name, so for a subclass it names the subclass. Several methods
     * compare it with SplashActivity's name.
     */
    public String getCurrentCalss() {
        String mCurrentFragmentTitle = getClass().getName();
        return mCurrentFragmentTitle;
    }

    public String getCurrentCalssPackage() {
        String mCurrentFragmentTitle = getClass().getPackage().getName();
        return mCurrentFragmentTitle;
    }

    /**
     * Creates and shows an indeterminate, cancelable progress dialog with ProcessMessage, and
     * returns it so the caller can dismiss it.
     */
    public ProgressDialog getDialog(Context con) {
        ProgressDialog dialog = new ProgressDialog(con);
        dialog.setMessage(ProcessMessage);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        String currentCalss = getCurrentCalss();
        // On the splash screen the dialog sits at the bottom of the window, raised by a y offset
        // of 100 pixels.
        if (currentCalss.equalsIgnoreCase(SplashActivity.class.getName())) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().y = 100;
        }
        dialog.show();
        return dialog;
    }

    /**
     * Callback for the GetOrgDetail request queued by startDrawing. The organisation id arrives in
     * object, set just before that request is built.
     */
    private RunnableResponse startDrawingOrg = new RunnableResponse() {
        @Override
        public void run() {
            // A non-empty response updates the rows of that organisation in place. An empty
            // response clears the table that DatabaseController handles.
            if (CommonFunctions.HasValue(Response)) {
                DatabaseController databaseController = new DatabaseController(CommonActivity.this);
                databaseController.ChangeEndTag("ITEM");
                databaseController.Org_ID = "" + object;
                databaseController.UpdateOnly = true;
                databaseController.SetResponse(Response);
                databaseController.InsertRecodsFromResponce();
                databaseController.close();
            } else {
                DatabaseController databaseController = new DatabaseController(CommonActivity.this);
                databaseController.DeleteAll();
                databaseController.close();
            }
        }
    };

    /**
     * Offers Retry and Cancel when the organisation fetch cannot run. Each label falls back to a
     * built-in English text when the looked-up string has no value.
     */
    private void RetryDialog(String sMsg) {
        String msg = CommonFunctions.HasValue(sMsg) ? sMsg : "Internet not available.";
        String warning = getMessage(this, "APP_Warning_dots");
        warning = CommonFunctions.HasValue(warning) ? warning : "Warning..";
        String APP_Retry = getMessage(this, "APP_Retry");
        APP_Retry = CommonFunctions.HasValue(APP_Retry) ? APP_Retry : "Retry";
        String APP_Cancel = getMessage(this, "APP_Cancel");
        APP_Cancel = CommonFunctions.HasValue(APP_Cancel) ? APP_Cancel : "Cancel";
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(this, warning, msg, APP_Retry, APP_Cancel,
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Retry repeats the fetch with the same loading text and the same final
                        // callback that was saved in startDrawing.object.
                        GetOrganisationInfo(ProcessMessage, false, (RunnableResponse) startDrawing.object);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Cancel closes the activity only on the splash screen; on other screens
                        // it just dismisses the dialog.
                        if (getCurrentCalss().equalsIgnoreCase(SplashActivity.class.getName()))
                            CommonActivity.this.finish();
                    }
                });
    }

    /**
     * Saves the loading text and the final callback, then clears the stored location. With Update
     * true it only builds and returns the GetOrgInfo request, and the caller must queue it.
     * Otherwise it sends the request itself and returns null.
     */
    public WSRequest GetOrganisationInfo(String Message, boolean Update, RunnableResponse responce) {
        ProcessMessage = Message;
        startDrawing.object = responce;
        AppSharedPref.putString("LOCATION_LATITUDE", "");
        AppSharedPref.putString("LOCATION_LONGITUDE", "");
        if (Update) {
            WSRequest request = new WSRequest(Constants.WsMainURL + "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
            // The body is built from the organisation group and the fixed value "18.6" that
            // getOrgInfoParam takes.
            request.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group, "18.6"));
            request.SetUploadJsonResponce(true);
            return request;

        }

        // Without a network the retry dialog appears instead of a request. When a loading message
        // is given the request goes through Start; with an empty message it uses
        // StartInBackGround.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce1 = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WsMainURL + "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group, "18.6"));
            request.SetUploadJsonResponce(true);
            responce1.AddRequest(request);
            if (CommonFunctions.HasValue(Message)) responce1.Start();
            else responce1.StartInBackGround();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"));
        }
        return null;
    }

    /**
     * Handles the GetOrgInfo response. If the response is empty or has no WebService_Url, nothing
     * happens and the caller's callback is never run. Otherwise it rebuilds the organisation table
     * and sends a single batch of follow-up requests, ending with that callback.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // Records the day of the month and the epoch milliseconds of this refresh, to mark
                // when the organisation data was last fetched.
                AppSharedPref.putInt("OrgRefdate", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                AppSharedPref.putLong("lastUpdatecall", new Date().getTime());
                String url = CommonFunctions.GetFieldFromXML(Response, "WebService_Url");
                if (CommonFunctions.HasValue(url)) {

                    DatabaseController databaseController = new DatabaseController(CommonActivity.this);
                    databaseController.ChangeEndTag("ITEM");
                    // Clears the table before inserting, so the response replaces all stored
                    // organisation rows rather than merging with them.
                    databaseController.DeleteAll();
                    databaseController.SetResponse(Response);
                    databaseController.InsertRecodsFromResponce();
                    databaseController.close();

                    String orgId = CommonFunctions.GetFieldFromXML(Response, "Org_ID");

                    // Constants.WSUrl must be set here, before the profile and user-organisation
                    // requests below are built, because those requests read Constants.WSUrl and
                    // not the local url.
                    Constants.WSUrl = url;
                    WSResponce responce = new WSResponce(CommonActivity.this);
                    startDrawingOrg.object = orgId;
                    WSRequest request = new WSRequest(url + "/GetData", "", startDrawingOrg, WSResponce.METHOD_POST);
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetOrgDetail), "", ""));
                    request.SetUploadJsonResponce(true);
                    responce.AddRequest(request);


                    ResourceMessagesDB DBResource = new ResourceMessagesDB(CommonActivity.this);
                    if (Constants.langChange) {
                        DBResource.DeleteAllBeforeInsert = true;
                        AndroidLog.appendLog("WS Resources", "Resources lang changed");
                    }
                    // "1900-01-01" marks that no resources have been fetched yet, which sends an
                    // empty filter and downloads everything. A stored date such as 2020-05-01
                    // sends LAST_UPDATED>2020-05-01, so only newer rows come back.
                    String last_updated = AppSharedPref.getString("LAST_UPDATED", "1900-01-01");
                    request = new WSRequest(url + "/GetData", "", resourceMessage, WSResponce.METHOD_POST);
                    String param = "";
                    if (!last_updated.equalsIgnoreCase("1900-01-01"))
                        param = "LAST_UPDATED>" + last_updated;
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResources), param, ""));
                    request.SetUploadJsonResponce(true);
                    request.SetdatabaseObj(DBResource);
                    responce.AddRequest(request);

                    String userid = AppSharedPref.getString(AppSharedPref.UserID, "");
                    // After an app update with a signed-in user, the profile and the user's
                    // organisation list are refreshed once. The flag is cleared as soon as the
                    // requests are queued, so the next fetch skips this block.
                    if (AppSharedPref.getBoolean("APP_UPDATED", false) && CommonFunctions.HasValue(userid)) {
                        request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", startDrawingLogin, WSResponce.METHOD_POST);

                        UserInfoParser dbparser = new UserInfoParser(CommonActivity.this);
                        dbparser.UpdateOnly = true;

                        request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(userid, "", "")));
                        request.SetUploadJsonResponce(true);
                        request.SetdatabaseObj(dbparser);
                        responce.AddRequest(request);

                        AppSharedPref.putBoolean("APP_UPDATED", false);
                        UserOrganizationDB dbOrgs = new UserOrganizationDB(CommonActivity.this);
                        dbOrgs.DeleteAllBeforeInsert = true;
                        request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
                        request.SetUploadJsonResponce(true);
                        request.SetdatabaseObj(dbOrgs);
                        responce.AddRequest(request);
                    }


                    MainMenuDB menuDB = new MainMenuDB(CommonActivity.this);
                    menuDB.DeleteAllBeforeInsert = true;
                    // The menu callback comes from getMenuRunnable, which returns null here, so
                    // only subclasses that override it get notified when the menu arrives.
                    request = new WSRequest(url + "/GetData", "", getMenuRunnable(), WSResponce.METHOD_POST);
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
                    request.SetUploadJsonResponce(true);
                    request.SetdatabaseObj(menuDB);
                    responce.AddRequest(request);
                    // A language change sends the profile and organisation requests again, this
                    // time with tables cleared before insert, so rows stored in the old language
                    // are replaced.
                    if (Constants.langChange) {
                        UserInfoParser dbparser = new UserInfoParser(CommonActivity.this);
                        dbparser.DeleteAllBeforeInsert = true;
                        if (CommonFunctions.HasValue(AppSharedPref.getUserID())) {
                            request = new WSRequest(url + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", null, WSResponce.METHOD_POST);
                            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(AppSharedPref.getUserID(), "", "")));
                            request.SetUploadJsonResponce(true);
                            request.SetdatabaseObj(dbparser);
                            responce.AddRequest(request);
                            UserOrganizationDB dbOrgs = new UserOrganizationDB(CommonActivity.this);
                            dbOrgs.DeleteAllBeforeInsert = true;
                            request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
                            request.SetUploadJsonResponce(true);
                            request.SetdatabaseObj(dbOrgs);
                            responce.AddRequest(request);
                        }
                    }

                    DashboardDB dashboardDB = new DashboardDB(CommonActivity.this);
                    dashboardDB.DeleteAllBeforeInsert = true;
                    request = new WSRequest(url + "/GetData", "", null, WSResponce.METHOD_POST);
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetHomeNew), "", ""));
                    request.SetUploadJsonResponce(true);
                    request.SetdatabaseObj(dashboardDB);
                    responce.AddRequest(request);

                    // Some requests in this batch use the local url and others use
                    // Constants.WSUrl; the two are equal here because of the assignment above.
                    request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

                    NewsPreferencesDB dbNewsPref = new NewsPreferencesDB(CommonActivity.this);
                    dbNewsPref.DeleteAllBeforeInsert = true;
                    request.SetdatabaseObj(dbNewsPref);
                    request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsPreferences), "", ""));
                    request.SetUploadJsonResponce(true);
                    responce.AddRequest(request);

                    responce.AddRequest(retrieveTimeZoneInfo(url));

                    // The device's zone id is stored only when the user has no selected zone yet,
                    // so an existing choice is kept.
                    if (!CommonFunctions.HasValue(AppSharedPref.getSelectedTimeZone())) {
                        String tz = CommonFunctions.getCurrentTimezoneID();
                        AndroidLog.appendLog("TimeZoneList", "default time zone ID: " + tz);
                        AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, tz);
                    }

                    // Passing true makes each helper return its request with the table attached
                    // instead of sending it, so the lists join this batch.
                    responce.AddRequest(startGetCountryListThread(url + "/GetData", true));

                    responce.AddRequest(startGetStatesListThread(url + "/GetData", true));

                    responce.AddRequest(startGetRegionListThread(url + "/GetData", true));

                    responce.SetLoadingMessage(ProcessMessage);
                    // The caller's callback runs when the whole batch finishes, and the loading
                    // text decides whether the batch runs through Start or StartInBackGround.
                    responce.SetRunnableResponce((RunnableResponse) startDrawing.object);

                    if (CommonFunctions.HasValue(ProcessMessage)) {
                        responce.Start();
                    } else {
                        responce.StartInBackGround();
                    }
                }
            }
        }
    };
    /**
     * Hook that subclasses can override to get a callback when the main menu response is handled;
     * the base returns null.
     */
    protected RunnableResponse getMenuRunnable() {
        return null;
    }
    private RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {

        }
    };


    /**
     * After a successful resource fetch, stores the newest last-updated date held in the table, so
     * the next request asks only for newer rows. Any exception is swallowed, which leaves the
     * previous date in place.
     */
    private RunnableResponse resourceMessage = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    ResourceMessagesDB dbRes = new ResourceMessagesDB(CommonActivity.this);
                    AppSharedPref.putString("LAST_UPDATED", dbRes.GetLastUpdatedDate());
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Picks a default zone when none is selected. It first matches by the device zone's name and
     * UTC offset, then by offset alone, and then falls back to the organisation's
     * DEFAULT_TIME_ZONE column; the first match wins.
     */
    private RunnableResponse resTimeZoneList = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            String tzId = "";
            if (isSuccess && !CommonFunctions.HasValue(AppSharedPref.getSelectedTimeZone())) {
                ArrayList<TimeZoneInfo> mTimeZoneList;
                TimeZoneInfo defaultTimeZone = CommonFunctions.getCurrentTimezone();
                TimeZoneDB db = new TimeZoneDB(CommonActivity.this);
                mTimeZoneList = db.GetTimeZoneListByName(defaultTimeZone.getNAME(), defaultTimeZone.getCURRENT_UTC_OFFSET());
                if (mTimeZoneList != null && mTimeZoneList.size() > 0) {
                    tzId = mTimeZoneList.get(0).getNAME();
                } else {
                    mTimeZoneList = db.GetTimeZoneListByZone(defaultTimeZone.getCURRENT_UTC_OFFSET());
                    if (mTimeZoneList != null && mTimeZoneList.size() > 0)
                        tzId = mTimeZoneList.get(0).getNAME();
                }
                db.close();
                if (!CommonFunctions.HasValue(tzId)) {
                    tzId = CommonActivity.this.getOrg("DEFAULT_TIME_ZONE");
                }
                AndroidLog.appendLog("TimeZoneList", "default time zone: " + tzId);
                AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, tzId);
            }
        }

    };

    /**
     * Builds, but does not send, a request for details about the device's current time zone. The
     * table is emptied before the response is inserted.
     */
    public WSRequest retrieveTimeZoneInfo(String url) {
        TimeZoneInfoDB dbOrgs = new TimeZoneInfoDB(CommonActivity.this);
        dbOrgs.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(url + "/GetData", "", null, WSResponce.METHOD_POST);
        String param = CommonFunctions.getTimeZoneInfoParam(CommonFunctions.getCurrentTimezoneID());
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetTimeZoneInfo), "", param));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(dbOrgs);
        return request;
    }

    /**
     * Looks up the localized text for a code. When no text is found it returns the code itself,
     * except APP_Currency, which becomes "$". For example, a missing APP_Retry returns
     * "APP_Retry".
     */
    public static String getMessage(Context con, String Code) {
        String val = getResourceMessage(con, Code).RESOURCE_TEXT;
        if (val == null) {
            if (Code.equalsIgnoreCase("APP_Currency")) {
                Code = "$";
            }
        } else {
            Code = val;
        }
        return Code;
    }

    /**
     * Always returns a ResourceMessages object. Its fields stay null when the cursor is null or
     * empty, or when reading it throws. The cursor and database are released on every path.
     */
    public static ResourceMessages getResourceMessage(Context con, String Code) {
        ResourceMessages resMsg = null;
        ResourceMessagesDB resourceMessagesDB = new ResourceMessagesDB(con);
        Cursor cursor = resourceMessagesDB.FetchResourceMessages(Code);
        resMsg = new ResourceMessages();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    resMsg.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
                    resMsg.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
                }

            } catch (Exception ex) {
            }
        }
        resourceMessagesDB.cursorDeactivate(cursor);
        resourceMessagesDB.close();
        return resMsg;
    }

    /**
     * Pops the whole back stack, then puts the fragment in the container without a back-stack
     * entry, so Back does not return to the old content. A null fragment only pops.
     * commitAllowingStateLoss lets the call succeed after state has been saved, and any exception
     * is swallowed.
     */
    public void LoadFragment(int LayoutID, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (fragment != null)
                ft.replace(LayoutID, fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    /**
     * Same as LoadFragment, but the replacement is pushed as a "nested" back-stack entry, so Back
     * undoes it and restores the earlier container content.
     */
    public void AddFragment(int LayoutID, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (fragment != null) {
                ft.replace(LayoutID, fragment);
                ft.addToBackStack("nested");
            }
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    /**
     * Callbacks for the foreground list fetches; each calls the matching Show hook once its
     * request has finished.
     */
    RunnableResponse runCon = new RunnableResponse() {
        @Override
        public void run() {
            ShowCountries();
        }
    };

    RunnableResponse runCategory = new RunnableResponse() {
        @Override
        public void run() {
            ShowCategories();
        }
    };

    RunnableResponse runRegion = new RunnableResponse() {
        @Override
        public void run() {
            ShowRegions();
        }
    };

    RunnableResponse runState = new RunnableResponse() {
        @Override
        public void run() {
            ShowStates();
        }
    };

    /**
     * With background true it returns the request with the table attached, for use in a larger
     * batch. With false it sends the request at once, runs ShowCountries afterwards and returns
     * null. The table is emptied before insert either way.
     */
    public WSRequest startGetCountryListThread(String URL, boolean background) {
        CountriesDB db = new CountriesDB(this);
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(URL, "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.FetchCountries), "", ""));
        request.SetUploadJsonResponce(true);
        if (background) {
            request.SetdatabaseObj(db);
            return request;
        }
        WSResponce responce = new WSResponce(CommonActivity.this);
        responce.SetRunnableResponce(runCon);
        responce.AddRequest(request);
        responce.SetdatabaseObj(db);
        responce.Start();
        return null;
    }

    /**
     * Same pattern as the country fetch, using FetchCategories, CategoryDB and ShowCategories.
     */
    public WSRequest startGetCategoryListThread(String URL, boolean background) {
        CategoryDB db = new CategoryDB(this);
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(URL, "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.FetchCategories), "", ""));
        request.SetUploadJsonResponce(true);
        if (background) {
            request.SetdatabaseObj(db);
            return request;
        }
        WSResponce responce = new WSResponce(CommonActivity.this);
        responce.SetRunnableResponce(runCategory);
        responce.AddRequest(request);
        responce.SetdatabaseObj(db);
        responce.Start();
        return null;
    }

    /**
     * Same pattern as the country fetch, using FetchStates, StatesDB and ShowStates.
     */
    public WSRequest startGetStatesListThread(String URL, boolean background) {
        StatesDB db = new StatesDB(this);
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(URL, "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.FetchStates), "", ""));
        request.SetUploadJsonResponce(true);
        if (background) {
            request.SetdatabaseObj(db);
            return request;
        }
        WSResponce responce = new WSResponce(CommonActivity.this);
        responce.SetRunnableResponce(runState);
        responce.AddRequest(request);
        responce.SetdatabaseObj(db);
        responce.Start();
        return null;
    }

    /**
     * Same pattern as the country fetch, but it requests GetEventRegions into RegionDB and ends
     * with ShowRegions.
     */
    public WSRequest startGetRegionListThread(String URL, boolean background) {

        RegionDB db = new RegionDB(this);
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(URL, "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEventRegions), "", ""));
        request.SetUploadJsonResponce(true);
        if (background) {
            request.SetdatabaseObj(db);
            return request;
        }
        WSResponce responce = new WSResponce(CommonActivity.this);
        responce.SetRunnableResponce(runRegion);
        responce.AddRequest(request);
        responce.SetdatabaseObj(db);
        responce.Start();
        return null;
    }

    /**
     * Empty hook that subclasses override to refresh UI after a foreground fetch; the three below
     * serve the same purpose.
     */
    public void ShowCountries() {
    }

    public void ShowCategories() {
    }

    public void ShowStates() {
    }

    public void ShowRegions() {
    }

    /**
     * Outside the splash screen, it fetches resources again if their table is empty and the menu
     * again if its table is empty. A database left unused is closed, and a batch is started only
     * when at least one request was queued.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String currentCalss = getCurrentCalss();
        if (!currentCalss.equalsIgnoreCase(SplashActivity.class.getName())) {
            WSResponce responce = new WSResponce(this);
            boolean isResume = false;
            ResourceMessagesDB DBResource = new ResourceMessagesDB(this);
            if (DBResource.GetCount() < 1) {
                isResume = true;
                String last_updated = AppSharedPref.getString("LAST_UPDATED", "1900-01-01");
                WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", resourceMessage, WSResponce.METHOD_POST);
                String param = "";
                if (!last_updated.equalsIgnoreCase("1900-01-01"))
                    param = "LAST_UPDATED>" + last_updated;
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResources), param, ""));
                request.SetUploadJsonResponce(true);
                request.SetdatabaseObj(DBResource);
                responce.AddRequest(request);
            } else {
                DBResource.close();
            }

            MainMenuDB menuDB = new MainMenuDB(this);
            if (menuDB.GetCount() < 1) {
                isResume = true;
                WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
                request.SetUploadJsonResponce(true);
                request.SetdatabaseObj(menuDB);
                responce.AddRequest(request);
            } else {
                menuDB.close();
            }
            if (isResume && responce.GetReqCount() > 0) {

                responce.Start();
            }
        }
    }

    /**
     * The tinted drawables are discarded. Drawables from the same resource share state until
     * mutated, so this tint reaches other places that load these icons.
     */
    public void changeTheme() {
        GetDrawable(R.drawable.icon_memership_card, Constants.brandcolor);

        GetDrawable(R.drawable.connect_profile, Constants.brandcolor);
        GetDrawable(R.drawable.profile_indecator, Constants.brandcolor);
        GetDrawable(R.drawable.checked, Constants.brandcolor);

        ChangeHeaderColor();
    }

    /**
     * Action labels in the header use the event colour while an event code is stored and the brand
     * colour otherwise. Ids missing from the current layout are skipped.
     */
    public void changeHeaderTextColor() {
        int color = Constants.brandcolor;
        if (CommonFunctions.HasValue(GetEventCode())) color = Constants.Eventbrandcolor;
        TextViewPlus cancel = findViewById(R.id.imgCancel);
        if (cancel != null) cancel.setTextColor(color);

        TextViewPlus done = findViewById(R.id.imgSave);
        if (done != null) done.setTextColor(color);

        TextViewPlus edit = findViewById(R.id.imgEditResLib);
        if (edit != null) edit.setTextColor(color);

        TextViewPlus delete = findViewById(R.id.imgDelete);
        if (delete != null) delete.setTextColor(color);

        TextViewPlus image_edit = findViewById(R.id.imgEdit);
        if (image_edit != null) image_edit.setTextColor(color);

        TextViewPlus imgBrowser = findViewById(R.id.imgBrowser);
        if (imgBrowser != null) imgBrowser.setTextColor(color);

        TextViewPlus next = findViewById(R.id.txtNext);
        if (next != null) next.setTextColor(color);

        TextViewPlus txtSubmit = findViewById(R.id.txtSubmit);
        if (txtSubmit != null) txtSubmit.setTextColor(color);

    }


    /**
     * Chooses the header background by screen type. Registration, floor map, appointment and
     * feedback screens always get the event gradient; Q&A, PDF, QR, web view, feed and image
     * screens get it only while an event code is set; login and every other screen get the app
     * gradient.
     */
    public void ChangeHeaderColor() {
        if (findViewById(R.id.LLHeader) == null) return;
        GradientDrawable drawable = CommonFunctions.getEventGradient();
        GradientDrawable appGradient = CommonFunctions.getAppGradient();

        if (this instanceof QAListActivity
                || this instanceof AskQuestionActivity
                || this instanceof PdfViewerActivity) {
            ViewCompat.setBackground(findViewById(R.id.LLHeader), !CommonFunctions.HasValue(GetEventCode()) ? appGradient : drawable);
        } else if (this instanceof FloorMap
                || this instanceof LoadFragmentPopup
                || this instanceof AddAppointment
                || this instanceof BookAppointment
        ) {
            findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
        } else if (this instanceof ShowQRCode) {
            if (CommonFunctions.HasValue(GetEventCode()))
                findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
            else findViewById(R.id.LLHeader).setBackgroundDrawable(appGradient);
        } else if (this instanceof Feedback) {
            findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
        } else if (this instanceof LoadWebview) {
            if (CommonFunctions.HasValue(GetEventCode()))
                findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
            else findViewById(R.id.LLHeader).setBackgroundDrawable(appGradient);
        } else if (this instanceof LogInActivity) {
            findViewById(R.id.LLHeader).setBackgroundDrawable(appGradient);
        } else if (this instanceof CreateFeedPostActivity
                || this instanceof FeedDetailActivity
                || this instanceof EditFeedCommentActivity
                || this instanceof ImageEnlarge) {
            if (CommonFunctions.HasValue(GetEventCode()))
                findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
            else findViewById(R.id.LLHeader).setBackgroundDrawable(appGradient);
        }else if(this instanceof RegistrationActivity
                || this instanceof ShowFirepacContributionActivity
                || this instanceof RegProgramActivity1
                || this instanceof RegProgramActivity2
                || this instanceof RegBadgeActivity
                || this instanceof RegBadgeMaintenanceActivity
                || this instanceof CheckoutActivity
                || this instanceof RegCardInfoActivity){
            findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
        }

        else
            findViewById(R.id.LLHeader).setBackgroundDrawable(appGradient);
    }

    /**
     * Applies the tint with SRC_ATOP on an unmutated drawable, so, as with changeTheme, other
     * drawables loaded from the same resource may show it.
     */
    public Drawable GetDrawable(int Recource, int myColor) {
        Drawable d = GetDrawable(Recource);
        d.setColorFilter(myColor, PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_IN tint, which keeps the drawable's
     * alpha and replaces its colour, stays local to it.
     */
    public Drawable GetDrawableMutate(int Recource, int myColor) {
        Drawable d = GetDrawable(Recource).mutate();
        d.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        return d;
    }

    public Drawable GetDrawable(Drawable d, int myColor) {
        d.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        return d;
    }

    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(this, Recource);

    }

    /**
     * Each colour getter reads an organisation column and passes the app's resource colour as a
     * fallback, which GetColor uses when the column cannot supply one.
     */
    public int getBrandColor() {
        return CommonFunctions.GetColor(getOrg("PRIMARY_COLOR"), getResources().getColor(R.color.brandColor));
    }

    public int getSecondaryColor() {
        return CommonFunctions.GetColor(getOrg("SECONDARY_COLOR"), getResources().getColor(R.color.listItemSel));
    }

    public int getMenuSelectorColor() {
        return CommonFunctions.GetColor(getOrg("MENU_SEL_COLOR"), getResources().getColor(R.color.md__textselcolor));
    }

    /**
     * MENU_BG_COLOR may hold two colours as "first|second". This method takes the first;
     * getMenuBgColor2 takes the second. Without a "|" both return the same colour.
     */
    public int getMenuBgColor() {
        String color = getOrg("MENU_BG_COLOR");
        if (color.contains("|"))
            return CommonFunctions.GetColor(color.split("\\|")[0], getResources().getColor(R.color.md__defaultBackground));
        else return CommonFunctions.GetColor(color, getResources().getColor(R.color.md__defaultBackground));
    }

    public int getMenuBgColor2() {
        String color = getOrg("MENU_BG_COLOR");
        if (color.contains("|"))
            return CommonFunctions.GetColor(color.split("\\|")[1], getResources().getColor(R.color.md__defaultBackground));
        else return CommonFunctions.GetColor(color, getResources().getColor(R.color.md__defaultBackground));
    }

    /**
     * Turns each literal backslash-n sequence in server text into a real newline. It returns an
     * empty string when the input has no value.
     */
    public String replaceAll(String str) {
        if (!CommonFunctions.HasValue(str)) return "";
        return str.replaceAll("\\\\n", "\n");
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    public void log(String message) {
        Log.d("test", message);
    }

    /**
     * From Android 11 (API 30) this returns true without any check; below that it tests
     * WRITE_EXTERNAL_STORAGE.
     */
    public static boolean isStorageGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Both calendar read and write must be granted.
     */
    public static boolean isCalendarGranted() {
        int wPermission = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_CALENDAR);
        int rPermission = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.READ_CALENDAR);
        return wPermission == PackageManager.PERMISSION_GRANTED && rPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isThelephoneGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageImagesGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.READ_MEDIA_IMAGES);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageVideoGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.READ_MEDIA_VIDEO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageAudioGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.READ_MEDIA_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationGranted() {
        int n = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS);
        return n == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either fine or coarse location is enough for this to return true.
     */
    public static boolean isLocationGranted() {
        int gps = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        int network = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return gps == PackageManager.PERMISSION_GRANTED || network == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isContactGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.WRITE_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMicrophoneGranted() {
        int result = ActivityCompat.checkSelfPermission(MosaicApplication.getInstance(), Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 13 it asks only for the media permissions not yet granted; earlier versions ask
     * for legacy read and write storage. Request code 3 reaches the superclass in
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPermissions(getRequestPremissionListForStorage(), 3);
        else requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    }

    public void requestCalenderPermission() {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
        }, RC_HANDLE_CALENDER_PERM);
    }

    /**
     * Colours are refreshed from the current organisation before super.onStart, so Constants
     * carries up-to-date values for the rest of the start-up sequence.
     */
    @Override
    protected void onStart() {
        updateColors();
        super.onStart();
    }

    /**
     * Writes into static Constants that other screens read, so the colours of whichever activity
     * started last apply app-wide.
     */
    public void updateColors() {
        Constants.brandcolor = getBrandColor();
        Constants.secondaryColor = getSecondaryColor();
        Constants.MenuBackgroundColor = getMenuBgColor();
        Constants.MenuBackgroundColor2 = getMenuBgColor2();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; it returns 0 when the
     * identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Continue opens the app's system settings page, where the user can grant the permission by
     * hand; Cancel only dismisses.
     */
    public void showPermissionDialog(final Context context, String msg) {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(context, null, msg, getMessage(context, "APP_Continue"),
                getMessage(context, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        CommonFunctions.startAppInfo(context);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Joins the non-empty address parts, separated by ", \n", then appends the country after "
     * \n". For example, ADDRESS_1 "12 Main St", CITY "Springfield", ZIP "12345" and COUNTRY "US"
     * give "12 Main St, \nSpringfield - 12345 \nUS". A null event gives an empty string.
     */
    public String getAddress(NewEventInfo eventinfo) {
        String Address = "";
        if (eventinfo == null) return Address;
        if (CommonFunctions.HasValue(eventinfo.ADDRESS_1))
            Address += eventinfo.ADDRESS_1;
        if (CommonFunctions.HasValue(eventinfo.ADDRESS_2)) {
            if (CommonFunctions.HasValue(Address))
                Address += ", \n";
            Address += eventinfo.ADDRESS_2;
        }
        if (CommonFunctions.HasValue(eventinfo.ADDRESS_3)) {
            if (CommonFunctions.HasValue(Address))
                Address += ", \n";
            Address += eventinfo.ADDRESS_3;
        }
        if (CommonFunctions.HasValue(eventinfo.CITY) ||
                CommonFunctions.HasValue(eventinfo.STATE_PROVINCE) ||
                CommonFunctions.HasValue(eventinfo.ZIP)) {
            if (CommonFunctions.HasValue(Address))
                Address += ", \n";
            if (CommonFunctions.HasValue(eventinfo.CITY))
                Address += eventinfo.CITY;
            if (CommonFunctions.HasValue(eventinfo.STATE_PROVINCE)) {
                if (CommonFunctions.HasValue(eventinfo.CITY))
                    Address += ", ";
                Address += eventinfo.STATE_PROVINCE;
            }
            // The " - " goes in front of the ZIP only when a city or state precedes it, so a ZIP
            // alone appears without a dash.
            if (CommonFunctions.HasValue(eventinfo.ZIP)) {
                if (CommonFunctions.HasValue(eventinfo.CITY) ||
                        CommonFunctions.HasValue(eventinfo.STATE_PROVINCE))
                    Address += " - ";
                Address += eventinfo.ZIP;
            }
        }
        if (CommonFunctions.HasValue(eventinfo.COUNTRY)) {
            if (CommonFunctions.HasValue(Address))
                Address += " \n";
            Address += eventinfo.COUNTRY;
        }
        return Address;
    }

    /**
     * Collects only the media permissions still missing, so the array can be empty when all three
     * are already granted.
     */
    private String[] getRequestPremissionListForStorage() {
        List<String> permissions = new ArrayList<String>();
        if (!isStorageImagesGranted())
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        if (!isStorageAudioGranted())
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        if (!isStorageVideoGranted())
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        return Arrays.copyOf(permissions.toArray(), permissions.size(), String[].class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_HANDLE_CALENDER_PERM) {
            // An empty result array, which occurs when the request is interrupted, is ignored.
            // Only the first result, WRITE_CALENDAR as requested first, decides grant or deny.
            if (grantResults.length != 0) {
                String Msg = "";
                switch (requestCode) {
                    case RC_HANDLE_CALENDER_PERM:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            PerformCalendarPermissionGrant();
                        } else {
                            Msg = "calendarNotAccess";
                            PerformCalendarPermissionDeny();
                        }
                        break;
                }
                // Only a denial sets Msg, so the settings dialog appears only then, with the
                // localized calendarNotAccess text.
                if (CommonFunctions.HasValue(Msg))
                    showPermissionDialog(this, CommonActivity.getMessage(this, Msg));
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hooks that subclasses override to react to the calendar permission being granted or denied;
     * the base does nothing.
     */
    public void PerformCalendarPermissionGrant() {

    }

    public void PerformCalendarPermissionDeny() {

    }

    /**
     * Listener for MyHandler.startDelayActivity: onSuccess after the launch returns normally,
     * onFailure when the launch throws.
     */
    public interface OnHandletLIstner {
        void onSuccess();

        void onFailure();
    }
}
