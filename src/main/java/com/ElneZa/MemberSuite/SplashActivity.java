/*
 * Runs the launch screen: on creation it copies a stored user id from older preferences, clears
 * cached files and events when the stored version is not 18.6.4, fills in default language and
 * hour format, and starts the background services. After SPLASH_TIMER the run task checks local
 * organisation and menu data. If both are present it calls GoDashboard at once; otherwise it shows
 * the spinner and calls GetOrganisationInfo, whose Responce callback calls GoDashboard.
 * GoDashboard first gets a notification permission answer on API 33+, then opens HomeScreen or
 * shows a server error dialog. The exit flag and mHandler are shared so that back presses and
 * teardown cancel or block the pending start.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.service.MyBackgroundService;
import com.ElneZa.MemberSuite.service.SendLocationService;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SplashActivity extends CommonActivity {
    /**
     * On API 33+ ShowPermissionOrExitAlert requests this array under request code 3.
     */
    public static String storge_permissions_33[] = {Manifest.permission.POST_NOTIFICATIONS,};
    /*Duration of wait*/
    private final int SPLASH_TIMER = 3000;
    View llLoading;
    TextViewPlus tvPoweredByBrand;
    private Handler mHandler;
    /**
     * Read once in onCreate, before run or GoDashboard overwrite VersionCode, so both ClearData
     * checks see the version as it was at launch.
     */
    private String oldVersion;
    /**
     * When false, onBackPressed does nothing; run clears it while organisation info loads and
     * GoDashboard sets it again.
     */
    private boolean exit = true;
    /**
     * Set once a notification permission result arrives, so GoDashboard stops asking even if the
     * answer was a denial.
     */
    boolean isPermsissionGranted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SpannableStringBuilder powededByText=new SpannableStringBuilder("Powered by VERTEX Apps.");
        BackgroundColorSpan blackSpan=new BackgroundColorSpan(ContextCompat.getColor(this,R.color.brand_color));
        powededByText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this,R.color.brand_color)), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//covers a character
        powededByText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.white)),14,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        llLoading = findViewById(R.id.ll_Loading);
        tvPoweredByBrand = (TextViewPlus) findViewById(R.id.txt_powered_brand);

        oldVersion = AppSharedPref.getString("VersionCode", "");
        Log.d("currentVersion", oldVersion);

        // An empty VersionCode is treated as a first start under these preferences, so USER_ID is
        // copied over from the "MemberOne" preferences file.
        if (!CommonFunctions.HasValue(oldVersion)) {

            String oldMemberone = getSharedPreferences("MemberOne", MODE_PRIVATE).getString("USER_ID", "");
            AppSharedPref.putString("USER_ID", oldMemberone);
        }
        // Any stored version other than 18.6.4, including an empty one, wipes the caches and
        // events; GoDashboard repeats the same test against oldVersion.
        if (!"18.6.4".equals(oldVersion))
            ClearData();
        if (!CommonFunctions.HasValue(AppSharedPref.getAppLanguage()))
            storeDeviceLang();
        if (!CommonFunctions.HasValue(getCurrentHourFormat()))
            storeDeviceHourFormat();
        // The service is started only when it is not already running, so relaunching the splash
        // does not start it twice.
        if (!CommonFunctions.isServiceRunning(SplashActivity.this, MyBackgroundService.class.getName())) {
            startService(new Intent(SplashActivity.this, MyBackgroundService.class));
        }
        // A signed-in member's position goes to the service (InsertUserLocation).
        if (CommonFunctions.HasValue(AppSharedPref.getUserID()))
            startService(new Intent(SplashActivity.this, SendLocationService.class));

        mHandler = new Handler();
        // The handler is created on the main thread here, so run executes on the main thread after
        // the delay unless onDestroy or onBackPressed removes it first.
        mHandler.postDelayed(run, SPLASH_TIMER);
    }

    public void storeDeviceLang() {
        AppSharedPref.putString(AppSharedPref.AppLanguage, "en");
    }

    /**
     * Turns the locale's short date pattern into a fixed form through getPattern; the MM/dd/yyyy
     * fallback applies only when getPattern returns an empty string.
     */
    public void storeDeviceDateFormat() {
        java.text.DateFormat shortFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

        String Fomat = ((SimpleDateFormat) shortFormat).toLocalizedPattern();
        if (Fomat.contains("/")) {
            Fomat = getPattern(Fomat, "/");
        } else if (Fomat.contains("-")) {
            Fomat = getPattern(Fomat, "-");
        } else if (Fomat.contains(".")) {
            Fomat = getPattern(Fomat, "\\.");
        }
        if (!CommonFunctions.HasValue(Fomat)) Fomat = "MM/dd/yyyy";
        AppSharedPref.putString(AppSharedPref.AppDateFormat, Fomat);

    }
    public void storeDeviceHourFormat() {

        String HourFormat = android.text.format.DateFormat.is24HourFormat(this) ? "HH:mm" : "hh:mm a";
        AppSharedPref.putString(AppSharedPref.AppHourFormat, HourFormat);

    }
    /**
     * Splits on seperator as a regex and rebuilds each part, testing for m before y before d, then
     * joins the parts with seperator as literal text; for example "dd-MMM-y" gives "dd", "MM",
     * "yyyy", which makes "dd-MM-yyyy".
     */
    private String getPattern(String pattern, String seperator) {
        StringBuilder buffer = new StringBuilder(50);
        if (CommonFunctions.HasValue(seperator)) {
            String[] split = pattern.split(seperator);
            for (int i = 0; i < split.length; i++) {
                String tempstring = CommonFunctions.convertStringToLowerCase(split[i]);
                if (tempstring.contains("m")) {
                    buffer.append("MM");
                } else if (tempstring.contains("y")) {
                    buffer.append("yyyy");
                } else if (tempstring.contains("d")) {
                    buffer.append("dd");
                } else
                    buffer.append(split[i]);
                // The separator goes only between parts, so nothing trails after the last part.
                if (i + 1 < split.length)
                    buffer.append(seperator);
            }
        }
        return buffer.toString();
    }
    /**
     * Deletes the cache root and its Photos folder, then empties the events table.
     */
    void ClearData() {
        CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("", SplashActivity.this));
        CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", SplashActivity.this));
        new EventsDB(this).removeAllEvents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // On API 33+ only request code 9 is handled; other codes go to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (requestCode) {
                case 9: {
                    // An empty result array means the request was cancelled, so the method returns
                    // and the flow waits for the next request.
                    if (grantResults.length == 0) {
                        return;
                    }
                    // Any non-empty result sets the flag, granted or not, so the GoDashboard call
                    // below moves past the permission check.
                    if (requestCode == 9) { // 9 : check for notification permission
                        isPermsissionGranted = true;
                        GoDashboard(true);
                    }
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else {
            // Below API 33, codes 2 and 3 share this branch, but only code 3 is acted on.
            switch (requestCode) { // 3 : check for storage permission
                case 3:
                case 2: {

                    if (grantResults.length == 0) {
                        return;
                    }

                    if (requestCode == 3) { // 3 : check for storage permission
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            GoDashboard(true);

                        } else {
                            // A denial leaves the user on the splash screen with the dialog from
                            // showPermissionDialog.
                            showPermissionDialog(this, getMessage(this, "APP_StoragePermDenny"));
                        }

                    }

                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    /**
     * Below API 33 the list holds WRITE_EXTERNAL_STORAGE only while it is missing, so the request
     * may go out with an empty array.
     */
    private void ShowPermissionOrExitAlert() {
        ArrayList<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(SplashActivity.this, storge_permissions_33, 3);
        } else {
            if (!isStorageGranted()) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(SplashActivity.this, permissionList.toArray(new String[permissionList.size()]), 3);
        }
    }

    private void ShowAlert(final String Message) {
        // The dialog is built inside runOnUiThread, so it runs on the main thread whichever thread
        // calls ShowAlert.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog alertDialog = new CustomDialog();
                alertDialog.showAlert(SplashActivity.this, null, Message, getMessage(SplashActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Ask again while the needed permission is still missing
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (!isNotificationGranted())
                                ShowPermissionOrExitAlert();
                        } else if (!isStorageGranted()) {
                            ShowPermissionOrExitAlert();
                        }
                    }

                });
            }
        });
    }

    /**
     * Decides between going straight on and fetching organisation info first; posted once from
     * onCreate.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {

            boolean blnOrgFound = false;
            OrganzationController orgCntrl = new OrganzationController();

            int orgCount = orgCntrl.GetOrgCount("select * from tblOrganization", SplashActivity.this);


            if (orgCount != 0) {
                blnOrgFound = true;
            }
            MainMenuDB db = new MainMenuDB(SplashActivity.this);
            // An empty main menu table counts as missing data even when organisation rows exist.
            if (db.GetCount() < 1) {
                blnOrgFound = false;
            }
            db.close();


            boolean blnClear = false;
            if (!"18.6.4".equalsIgnoreCase(AppSharedPref.getString("VersionCode", ""))) { // Stored version differs: reset update state and reload organisation info
                AppSharedPref.putString("VersionCode", "18.6.4");
                AppSharedPref.putString("LAST_UPDATED", "1900-01-01");
                AppSharedPref.putBoolean("APP_UPDATED", true);
                // A version change always forces a refetch, whatever the local tables hold.
                blnOrgFound = false;
                blnClear = true;
            }

            OrganizationInfo currentOrg = getCurrentOrganisazion();

            // Skipping the fetch needs all four: no version reset, both tables filled, a current
            // organisation, and a non-empty WebService_Url.
            if (!blnClear && blnOrgFound == true && currentOrg != null && CommonFunctions.HasValue(currentOrg.WebService_Url)) {
                GoDashboard(true);

            } else {
                // Back is ignored from here until GoDashboard sets exit again.
                exit = false;
                startLoaderAnimation();
                Constants.langChange = false;
                // Responce is the completion callback; its run method goes on to GoDashboard.
                GetOrganisationInfo("", false, Responce);
            }

        }

    };

    /**
     * Fades the brand text from full to zero alpha over 1500 ms, then hides it and fades in the
     * loading view.
     */
    private void showPoweredByAimation() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(tvPoweredByBrand, View.ALPHA, 1, 0);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(1500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
               llLoading.setVisibility(View.VISIBLE);
               tvPoweredByBrand.setVisibility(View.GONE);
                showLoadingAimation();
            }
        });
        anim.start();

    }

    private void showLoadingAimation() {
        llLoading.setVisibility(View.VISIBLE);
        // Fades the loading view in from zero to full alpha over 2000 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(llLoading, View.ALPHA, 0, 1);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(2000);
        anim.start();

    }

    RunnableResponse Responce = new RunnableResponse() {

        @Override
        public void run() {
            GoDashboard(true);
        }


    };

    private void startLoaderAnimation() {

        showLoadingAimation();
        // Rotates about the image centre, one turn per 1000 ms; 1000 repeats give 1001 turns,
        // about 1001 seconds of spinning.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ImageView imageView = findViewById(R.id.imgLoading);
        imageView.startAnimation(rotateAnimation);

    }



    public void GoDashboard(boolean Check) {
        updateColors();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When neither the permission nor an earlier answer is present, the method asks and
            // returns; onRequestPermissionsResult with code 9 calls it again with the flag set.
            if (!isNotificationGranted() && !isPermsissionGranted) {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 9);
                return;
            }
        }

        if (!"18.6.4".equals(oldVersion))
            ClearData();


        exit = true;

        /**
         * Check for already logged in or not.
         * */

        boolean blnOrgFound = false;
        OrganzationController orgCntrl = new OrganzationController();

        int orgCount = orgCntrl.GetOrgCount("select * from tblOrganization", SplashActivity.this);

        // Hides the loader before either the move to HomeScreen or the error dialog.
        if (llLoading != null)
            llLoading.setVisibility(View.GONE);
        if (orgCount > 0) {
            blnOrgFound = true;
        }
        MainMenuDB db = new MainMenuDB(SplashActivity.this);
        // Same rule as in run: without menu rows, the data counts as not found.
        if (db.GetCount() < 1) {
            blnOrgFound = false;
        }
        db.close();

        if (blnOrgFound == true) {

            Intent i = new Intent(SplashActivity.this, HomeScreen.class);
            // The Module, AlertType and USERID extras pass to HomeScreen only when the launching
            // intent carries them.
            if (getIntent() != null && getIntent().getStringExtra("Module") != null)
                i.putExtra("Module",getIntent().getStringExtra("Module"));
            if (getIntent() != null && getIntent().getStringExtra("AlertType") != null)
                i.putExtra("AlertType",getIntent().getStringExtra("AlertType"));
            if (getIntent() != null && getIntent().getStringExtra("USERID") != null)
                i.putExtra("USERID",getIntent().getStringExtra("USERID"));

            startActivity(i);
            // The activity finishes before the version is saved, so the next launch finds 18.6.4
            // and skips ClearData.
            finish();

            AppSharedPref.putString("VersionCode", "18.6.4");
            // When there is no APP_CHANG_LANG text, the language is set to "EN", in upper case
            // unlike the "en" that storeDeviceLang writes.
            if (!CommonFunctions.HasValue(getMessage(this, "APP_CHANG_LANG")))
                AppSharedPref.putString(AppSharedPref.AppLanguage, "EN");

        } else {
            String APP_Srarterror_KEY = "";
            // Uses the server's serverError text when it exists, otherwise the built-in English
            // message.
            if (CommonFunctions.HasValue(getMessage(SplashActivity.this, "serverError")))
                APP_Srarterror_KEY = getMessage(SplashActivity.this, "serverError");
            else
                APP_Srarterror_KEY = "The server is returning an error. Please check your connectivity and try again later.";
            CustomDialog alertDialog = new CustomDialog();

            alertDialog.showAlert(SplashActivity.this, null, APP_Srarterror_KEY, getMessage(SplashActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    // Dismissing only closes the dialog; the splash stays open with no retry.
                    dialog.dismiss();

                }

            });
        }

    }


    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Removing the pending run keeps it from firing after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // While exit is false, back presses are ignored, so the loading step cannot be left
        // halfway.
        if (exit) {

            if (mHandler != null)
                mHandler.removeCallbacks(run);
            super.onBackPressed();
        }

    }

}
