/*
 * Lets a signed-in member review and edit their own profile: name, contact details, address,
 * biography, photo and, where configured, privacy, connect and chapter preferences. onCreate loads
 * the stored UserInfo for the current user ID, and initializeViewsAndSetListeners fills the form
 * from it. A set of boolean dirty flags plus validateFields track whether anything differs from
 * that stored copy, so back navigation can ask before leaving. Saving runs a chain of callbacks:
 * an optional photo upload (runPhoto), the edit request (saveProfile, then run), and a refetch of
 * profile and organisation data (runProfile), which closes the screen with RESULT_OK. Country and
 * state pickers read the local CountriesDB and StatesDB tables, and the state field switches
 * between a picker and free text depending on whether states exist for the chosen country.
 */
package com.ElneZa.MemberSuite.Member;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ChangePicOptListener;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CropImage;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.checkNetworkRechability;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.isEmailValid;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.isUnitedStates;

public class EditUserProfileActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = EditUserProfileActivity.class.getSimpleName();
    /**
     * Localised screen title. It is read in onCreate before updateAnalytics runs, so the analytics
     * row is stamped with it.
     */
    private String APP_Edit_Profile;
    protected CustomInputEditText edit_first_name, edit_last_name, edit_address_1, edit_address_2, edit_address_3, edit_city, edit_state, edit_zip, edit_country, edit_phone_work, edit_phone_home, edit_MobilePhone, edit_email, edit_profile_desc;
    protected CustomTextInputLayout til_first_name, til_last_name, til_address_1, til_address_2, til_address_3, til_city, til_state, til_zip, til_country, til_phone_work, til_phone_home, til_mobilePhone, til_email, til_profile_desc;
    protected TextView txt_first_name, txt_last_name, txt_address_1, txt_address_2, txt_address_3, txt_city, txt_state, txt_zip, txt_country, txt_phone_work, txt_phone_home, txt_MobilePhone, txt_email,txt_biography, txt_user;
    private TextViewPlus imgSave;
    protected ImageView img_change_picture, img_user, img_circle_border;
    private EditText edtFax;
    /**
     * Picker dialogs are built once and then cached. alertState is reset to null whenever a
     * country is picked, so the next state picker is rebuilt for that country.
     */
    private AlertDialog alertCountry, alertState;
    /**
     * Content URI of the file that the camera or gallery image is written to. It is set on each
     * tap of the change-picture button and read again in onActivityResult and onImageSelected, so
     * those handlers need that tap to have happened first.
     */
    private Uri outputFileUri;
    /**
     * isPicturePathChanged is set when a new image path differs from the stored one, and
     * isPhotoDeleted when the delete option is chosen. Either flag makes validateFields report a
     * change and makes onBackPressed ask before leaving.
     */
    protected boolean isPicturePathChanged = false, isPhotoDeleted = false;
    /**
     * Set only by the Save button. runProfile closes the screen only while this is true, and both
     * initialise methods clear it.
     */
    protected boolean Savedclicked = false;
    /**
     * Per-checkbox dirty flags set by onCheckedChanged. The initial setChecked calls that load
     * User values also fire that listener, so the initialise methods clear these flags again after
     * loading.
     */
    protected boolean edcheckvalue = false;
    protected boolean edSuppressHomePhoneValue = false;
    protected boolean edSuppressWorkPhoneValue = false;
    protected boolean edSuppressHomeAddValue = false;
    protected boolean edSuppressWorkAddValue = false;
    protected boolean edSuppressOtherAddValue = false;
    protected boolean edSupressemailvalue = false;
    protected boolean edAllowMembersvalue = false;
    protected boolean edSuppressMobileValue = false;
    protected boolean edChapterValue = false;
    protected boolean edDoNotDisturbvalue = false;
    /**
     * Starts as an empty UserInfo so field reads are possible before onCreate loads the real
     * record. It is then replaced by the parser result and can become null, in which case the form
     * is never initialised.
     */
    protected UserInfo User = new UserInfo();
    protected CheckBox chk_opt_out, chk_suppress_home_phone, chk_suppress_work_phone, chk_suppress_mobile_phone, chk_suppress_home_add, chk_suppress_work_add, chk_suppress_other_add, chk_suppress_email, chk_allow_members, chk_do_not_disturb;
    protected SwitchMaterial chk_chapter;
    /**
     * Configuration strings read through getMessage, where "1" means enabled. The suppress
     * switches decide both which privacy boxes are shown and which suppress values
     * getEditProfileParams sends.
     */
    protected String APP_SPRES_HOME_PHONE, APP_SPRES_HOME_ADD,APP_SPRES_WORK_PHONE,APP_SPRES_MOBILE_PHONE,APP_SPRES_WORK_ADD,APP_SPRES_OTHR_ADD,App_ShowContactPhone,App_ShowAddress,App_Edit_Profile_Header,App_Click_edit_profile,APP_Edit_Link,App_Chapter_Filter_Enable;
    protected TextView txt_preferences_privacy, txt_preferences_connect,txt_edit_link_lable,txt_edit_link_value,txt_chapter_lable,txt_chapter_value;
    protected LinearLayout ll_preferences_privacy, ll_preferences_connect,ll_chapter;
    /**
     * Completion callback of the edit request started in saveProfile. When the server returned any
     * response, it logs an analytics event and queues two follow-up requests on one WSResponce
     * before starting them together.
     */
    protected RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response ends the chain here: no refetch, no toast, and the screen stays
            // open.
            if (HasValue(Response)) {
                new AppAnalytic(MosaicApplication.getInstance()).SendAnalytic("EDIT", "EDIT PROFILE", "", "", "", "", "EDIT PROFILE");
                UserInfoParser uparser = new UserInfoParser(EditUserProfileActivity.this);
                uparser.UpdateOnly = true;
                WSResponce wsResponce = new WSResponce(EditUserProfileActivity.this);
                // The login profile call is re-run for the same user, and its JSON goes through a
                // UserInfoParser in update-only mode, so the local copy of the user reflects the
                // saved edits.
                WSRequest pRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", null, WSResponce.METHOD_POST);
                pRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));
                pRequest.SetUploadJsonResponce(true);
                pRequest.SetdatabaseObj(uparser);
                wsResponce.AddRequest(pRequest);

                // The user-organisations result replaces every existing row in UserOrganizationDB,
                // because DeleteAllBeforeInsert is set.
                UserOrganizationDB uoDB = new UserOrganizationDB(EditUserProfileActivity.this);
                uoDB.DeleteAllBeforeInsert = true;
                pRequest = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
                pRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
                pRequest.SetUploadJsonResponce(true);
                pRequest.SetdatabaseObj(uoDB);
                wsResponce.AddRequest(pRequest);

                // runProfile is attached to the whole batch, so it runs after both requests, not
                // after each one.
                wsResponce.SetRunnableResponce(runProfile);
                wsResponce.Start();
            }
        }
    };
    /**
     * Final step of the save chain. It acts only when Savedclicked is true, so running it at any
     * other time changes nothing.
     */
    protected RunnableResponse runProfile = new RunnableResponse() {
        @Override
        public void run() {
            if (Savedclicked) {
                // The chapter-only filter preference is only ever cleared here. If the chapter
                // switch is off while the preference is true, the preference is written as false.
                // Turning the switch on leaves the preference as it was.
                boolean filterValue = AppSharedPref.getBoolean("MemChapterOnly", false);
                if (HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && chk_chapter != null) {

                    if (!chk_chapter.isChecked() && filterValue) {
                        AppSharedPref.putBoolean("MemChapterOnly", chk_chapter.isChecked());
                    }
                }
                CustomToast ct = new CustomToast();
                ct.showToast(EditUserProfileActivity.this, CommonActivity.getMessage(EditUserProfileActivity.this, "profileUpdated"));
                // RESULT_OK tells the calling screen that the profile was saved before this screen
                // finishes.
                EditUserProfileActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };
    // After the photo upload, stores the returned image name and saves the profile
    private RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            // The upload reply's ImageName field replaces the local file path in User, so
            // getEditProfileParams sends the server-side name. If that field is empty, saveProfile
            // is not called and the save stops without a message.
            if (HasValue(Response)) {
                if (User != null)
                    User.cPICTURE = CommonFunctions.GetFieldFromXML(Response, "ImageName");
                if (User != null && HasValue(User.cPICTURE))
                    saveProfile();
            }
        }
    };

    /**
     * Sets up the window and the localised strings, then loads the user record and builds the
     * form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackView("Edit Profile");
        // Resize mode lets the scrollable form shrink above the soft keyboard instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_edit_user_profile);
        // permitAll lifts every StrictMode thread rule for the main thread, so the database and
        // file work this class does on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The title must be read before updateAnalytics, which records it.
        APP_Edit_Profile = getMessage(this, "APP_Edit_Profile");
        updateAnalytics();
        ChangeHeaderColor();
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(this);
        // onCreate already runs on the UI thread, so runOnUiThread executes this block immediately
        // rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.txtHeader)).setText(APP_Edit_Profile);
                // The parser comes from ClientMappingProxyClass and is closed right after the
                // lookup. If the parser is null, or it finds no user,
                // initializeViewsAndSetListeners is skipped and the fields stay empty.
                UserInfoParser uParser = ClientMappingProxyClass.getUserInfoParser(EditUserProfileActivity.this);
                if (uParser != null) {
                    User = uParser.getUserFromID(GetUserID());
                    uParser.close();
                    if (User != null) initializeViewsAndSetListeners();
                }
                // The enter animation is set here, after the form is built.
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_hold);
            }
        });
    }

    /**
     * Pushes the header below the status bar and the root content above the navigation bar, using
     * margins stored in AppSharedPref. The casts require the header to sit in a RelativeLayout and
     * the root LinearLayout to sit in a FrameLayout; any other parent throws a ClassCastException.
     */
    @Override
    public void updateStatusBar(){
        RelativeLayout relativeLayout = findViewById(R.id.headerId);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        relativeLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        LinearLayout linearLayout = findViewById(R.id.rootView);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        frameLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        linearLayout.setLayoutParams(frameLayoutParams);
    }

    /**
     * Reapplies the font size each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeFontSize(this);
    }

    /**
     * Builds the privacy and connect preference sections. Privacy is shown only when
     * APP_Pref_Display is "1", and connect only when isConnectLicenced is true. Listeners are
     * attached before the boxes are loaded from User, so loading marks them dirty; the flag resets
     * at the end of each block undo that.
     */
    protected void initializeConnect() {
        Savedclicked = false;
        chk_opt_out = findViewById(R.id.chk_opt_out);
        chk_suppress_home_phone = findViewById(R.id.chk_suppress_home_phone);
        chk_suppress_work_phone = findViewById(R.id.chk_suppress_work_phone);
        chk_suppress_mobile_phone = findViewById(R.id.chk_suppress_mobile_phone);
        chk_suppress_home_add = findViewById(R.id.chk_suppress_home_add);
        chk_suppress_work_add = findViewById(R.id.chk_suppress_work_add);
        chk_suppress_other_add = findViewById(R.id.chk_suppress_other_add);
        chk_suppress_email = findViewById(R.id.chk_suppress_email);
        chk_do_not_disturb = findViewById(R.id.chk_do_not_disturb);
        chk_allow_members = findViewById(R.id.chk_allow_members);

        String APP_Pref_Display = getMessage(this, "APP_Pref_Display");
        // ll_preferences_privacy stays null unless this block runs. getEditProfileParams uses that
        // null to fall back to the stored email-suppress value.
        if (HasValue(APP_Pref_Display) && APP_Pref_Display.equalsIgnoreCase("1")) {
            txt_preferences_privacy = findViewById(R.id.txt_preferences_privacy);
            // The "donotchangefont" tag is a marker that this class sets on most labels and fields
            // but never reads itself.
            txt_preferences_privacy.setTag("donotchangefont");
            txt_preferences_privacy.setText(getMessage(this, "APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);

            ll_preferences_privacy = findViewById(R.id.ll_preferences_privacy);
            ll_preferences_privacy.setTag("donotchangefont");
            ll_preferences_privacy.setVisibility(View.VISIBLE);

            App_ShowContactPhone = getMessage(this, "App_ShowContactPhone");
            // Each phone suppress box needs both App_ShowContactPhone and its own switch set to
            // "1"; otherwise it is hidden.
            if (HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_PHONE = getMessage(this, "APP_SPRES_HOME_PHONE");
                if (HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1")) {
                    chk_suppress_home_phone.setVisibility(View.VISIBLE);
                } else {
                    chk_suppress_home_phone.setVisibility(View.GONE);
                }
                APP_SPRES_WORK_PHONE = getMessage(this, "APP_SPRES_WORK_PHONE");
                if (HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1")) {
                    chk_suppress_work_phone.setVisibility(View.VISIBLE);
                } else {
                    chk_suppress_work_phone.setVisibility(View.GONE);
                }
                APP_SPRES_MOBILE_PHONE = getMessage(this, "APP_SPRES_MOBILE_PHONE");
                if (HasValue(APP_SPRES_MOBILE_PHONE) && APP_SPRES_MOBILE_PHONE.equalsIgnoreCase("1")) {
                    chk_suppress_mobile_phone.setVisibility(View.VISIBLE);
                } else {
                    chk_suppress_mobile_phone.setVisibility(View.GONE);
                }
            } else {
                chk_suppress_home_phone.setVisibility(View.GONE);
                chk_suppress_work_phone.setVisibility(View.GONE);
                chk_suppress_mobile_phone.setVisibility(View.GONE);

            }
            App_ShowAddress = getMessage(this, "App_ShowAddress");
            // Only the home-address box is shown or hidden here. The work- and other-address boxes
            // are looked up but keep their layout visibility.
            if (HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_ADD = getMessage(this, "APP_SPRES_HOME_ADD");
                if (HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1")) {
                    chk_suppress_home_add.setVisibility(View.VISIBLE);
                } else {
                    chk_suppress_home_add.setVisibility(View.GONE);
                }
            } else {
                chk_suppress_home_add.setVisibility(View.GONE);

            }
            chk_suppress_email.setOnCheckedChangeListener(this);
            chk_suppress_home_add.setOnCheckedChangeListener(this);
            chk_suppress_home_phone.setOnCheckedChangeListener(this);
            chk_suppress_work_phone.setOnCheckedChangeListener(this);
            chk_suppress_mobile_phone.setOnCheckedChangeListener(this);

            chk_suppress_home_phone.setText(getMessage(getBaseContext(), "APP_EDIT_HOME_PHONE"));
            chk_suppress_home_phone.setTag("donotchangefont");
            chk_suppress_work_phone.setText(getMessage(getBaseContext(), "APP_EDIT_WORK_PHONE"));
            chk_suppress_work_phone.setTag("donotchangefont");
            chk_suppress_mobile_phone.setText(getMessage(getBaseContext(), "APP_EDIT_MOBILE_PHONE"));
            chk_suppress_mobile_phone.setTag("donotchangefont");
            chk_suppress_home_add.setText(getMessage(getBaseContext(), "APP_EDIT_ADDRESS"));
            chk_suppress_home_add.setTag("donotchangefont");
            chk_suppress_email.setText(getMessage(getBaseContext(), "supressEmail"));
            chk_suppress_email.setTag("donotchangefont");

            // Loading the saved values fires onCheckedChanged for each box whose state changes,
            // which is why the flags below are cleared right after.
            showPrivacyPref();

            edSuppressHomePhoneValue = false;
            edSuppressWorkPhoneValue = false;
            edSuppressHomeAddValue = false;
            edSuppressMobileValue = false;
            edSupressemailvalue = false;

        }
        // ll_preferences_connect is assigned only here, so a null value later means connect was
        // not licensed.
        if (isConnectLicenced()) {
            txt_preferences_connect = findViewById(R.id.txt_preferences_connect);
            txt_preferences_connect.setTag("donotchangefont");
            txt_preferences_connect.setText(getMessage(this, "APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);

            ll_preferences_connect = findViewById(R.id.ll_preferences_connect);
            ll_preferences_connect.setTag("donotchangefont");
            ll_preferences_connect.setVisibility(View.VISIBLE);



            chk_allow_members.setOnCheckedChangeListener(this);
            chk_do_not_disturb.setOnCheckedChangeListener(this);
            chk_opt_out.setOnCheckedChangeListener(this);

            chk_opt_out.setText(getMessage(getBaseContext(), "optOut"));
            chk_opt_out.setTag("donotchangefont");
            chk_allow_members.setText(getMessage(getBaseContext(), "allowMemReq"));
            chk_allow_members.setTag("donotchangefont");
            chk_do_not_disturb.setText(getMessage(getBaseContext(), "doNotDist"));
            // Opt-out is applied after a delay inside showConnectPref, so its flag is reset there
            // rather than only here.
            showConnectPref();

            // These resets undo the flags set by the setChecked calls in showConnectPref that have
            // already run.
            edcheckvalue = false;
            edAllowMembersvalue = false;
            edDoNotDisturbvalue = false;

        }
    }
    /**
     * Shows the chapter switch, set from User.MY_CHAPTER_ITEMS. The label appears only when
     * APP_Chapter text exists. edChapterValue is cleared at the end because setChecked fires
     * onCheckedChanged.
     */
    protected void initializeChapter() {
        Savedclicked = false;
        chk_chapter = findViewById(R.id.chk_chapter);
        String chapterLable=getMessage(this,"APP_Chapter");

        if (HasValue(chapterLable)) {
            txt_chapter_lable = findViewById(R.id.txt_chapter_lable);
            txt_chapter_lable.setTag("donotchangefont");

            txt_chapter_lable.setText(chapterLable);
            txt_chapter_lable.setVisibility(View.VISIBLE);
        }
        txt_chapter_value = findViewById(R.id.txt_chapter_value);
        txt_chapter_value.setTag("donotchangefont");
        txt_chapter_value.setVisibility(View.VISIBLE);
        txt_chapter_value.setText(getMessage(getBaseContext(), "APP_Chapter_Filter_Lable"));
        chk_chapter.setTag("donotchangefont");
        chk_chapter.setOnCheckedChangeListener(this);

        if (User != null) {
            chk_chapter.setChecked(User.MY_CHAPTER_ITEMS);
            // updateToggle is called directly because setChecked fires the listener only when the
            // state actually changes. An unchanged switch would otherwise keep the wrong track
            // colour.
            updateToggle(chk_chapter.isChecked());
         }
        ll_chapter = findViewById(R.id.ll_chapter);
        ll_chapter.setTag("donotchangefont");
        ll_chapter.setVisibility(View.VISIBLE);

        edChapterValue=false;
    }

    /**
     * Shows a header and a link for editing the profile elsewhere. Tapping the link opens
     * APP_Edit_Link in a web view. It is called only when APP_Edit_Link passes validateURL.
     */
    protected void showEditLink() {
        App_Edit_Profile_Header = getMessage(this, "App_Edit_Profile_Header");
        App_Click_edit_profile = getMessage(this, "App_Click_edit_profile");

        txt_edit_link_lable = findViewById(R.id.txt_edit_link_lable);
        txt_edit_link_lable.setTag("donotchangefont");
        txt_edit_link_lable.setVisibility(View.VISIBLE);
        txt_edit_link_lable.setText(App_Edit_Profile_Header);

        txt_edit_link_value = findViewById(R.id.txt_edit_link_value);
        txt_edit_link_value.setTag("donotchangefont");
        txt_edit_link_value.setVisibility(View.VISIBLE);
        txt_edit_link_value.setText(App_Click_edit_profile);
        // The link text uses the brand colour so it stands apart from the grey labels.
        txt_edit_link_value.setTextColor(Constants.brandcolor);
        txt_edit_link_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openURLInWebView(APP_Edit_Link, "");
            }
        });
    }

    /**
     * Draws the icons for the boxes' current state first, then loads the User values. Requires
     * User to be non-null for the two immediate setChecked calls.
     */
    protected void showConnectPref() {
        setCompoundDrawables(chk_opt_out, chk_opt_out.isChecked());
        setCompoundDrawables(chk_allow_members, chk_allow_members.isChecked());
        setCompoundDrawables(chk_do_not_disturb, chk_do_not_disturb.isChecked());

        chk_allow_members.setChecked(User.cCONNECT_THRO_REQUEST);
        chk_do_not_disturb.setChecked(User.CDO_NOT_DISTURB);
        // Opt-out is set 500 ms later through a Handler bound to the current thread's looper. Its
        // change fires onCheckedChanged, which marks it dirty and enables or disables the
        // allow-members and do-not-disturb boxes. edcheckvalue is therefore cleared inside the
        // same delayed step.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (User != null)
                    chk_opt_out.setChecked(User.cOPT_OUT);
                edcheckvalue = false;
            }
        }.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Same pattern for the privacy boxes. The icons drawn first reflect the state before User is
     * applied, and onCheckedChanged redraws any box whose state then changes.
     */
    protected void showPrivacyPref() {
        setCompoundDrawables(chk_suppress_home_phone, chk_suppress_home_phone.isChecked());
        setCompoundDrawables(chk_suppress_work_phone, chk_suppress_work_phone.isChecked());
        setCompoundDrawables(chk_suppress_mobile_phone, chk_suppress_mobile_phone.isChecked());
        setCompoundDrawables(chk_suppress_home_add, chk_suppress_home_add.isChecked());
        setCompoundDrawables(chk_suppress_email, chk_suppress_email.isChecked());

        chk_suppress_home_phone.setChecked(User.SUPPRESS_HOME_PHONE);
        chk_suppress_work_phone.setChecked(User.SUPPRESS_WORK_PHONE);
        chk_suppress_mobile_phone.setChecked(User.SUPPRESS_MOBILE_PHONE);
        chk_suppress_home_add.setChecked(User.SUPPRESS_ADDRESS1);
        chk_suppress_email.setChecked(User.cSUPPRESS_EMAIL);
    }

    /**
     * Wires every view once, after the user is loaded. Order matters: showData fills the text
     * fields before initializeConnect runs. The chapter and edit-link sections are added last, and
     * only when their configuration enables them.
     */
    protected void initializeViewsAndSetListeners() {
        refresh = false;

        img_change_picture = findViewById(R.id.img_change_picture);
        img_change_picture.setOnClickListener(this);

        // If APP_IsEditPicEnabled is "0", the change-picture button is hidden; any other value
        // shows it.
        if (getMessage(EditUserProfileActivity.this, "APP_IsEditPicEnabled").equals("0")) {
            img_change_picture.setVisibility(View.GONE);
        } else {
            img_change_picture.setVisibility(View.VISIBLE);

        }
        txt_user = findViewById(R.id.txt_user);
        txt_user.setTag("donotchangefont");

        img_user = findViewById(R.id.img_user);
        img_circle_border = findViewById(R.id.img_circle_border);

        // Describe Yourself
        txt_biography = findViewById(R.id.txt_biography);
        txt_biography.setText(getMessage(this, "APP_BIO"));
        txt_biography.setTag("donotchangefont");

        edit_profile_desc = findViewById(R.id.edit_profile_desc);
        til_profile_desc = findViewById(R.id.til_profile_desc);
        edit_profile_desc.setEnabled(true);
        edit_profile_desc.setTag("donotchangefont");
        til_profile_desc.setHelperTextEnabled(false);
        til_profile_desc.setErrorTextEnabled(false);
        // Inside the scrolling form, the focused biography field asks its parent not to intercept
        // touches, so the field's own text can scroll. A scroll action hands control back to the
        // parent and is consumed. Returning false otherwise leaves normal EditText handling in
        // place.
        edit_profile_desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edit_profile_desc.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        edit_first_name = findViewById(R.id.edit_first_name);
        til_first_name = findViewById(R.id.til_first_name);
        edit_first_name.setEnabled(true);
        edit_first_name.setTag("donotchangefont");
        // First and last name are marked required with the localised text, while email gets an
        // empty required text.
        edit_first_name.setRequired(getMessage(this, "APP_Required"));

        edit_last_name = findViewById(R.id.edit_last_name);
        til_last_name = findViewById(R.id.til_last_name);
        edit_last_name.setEnabled(true);
        edit_last_name.setTag("donotchangefont");
        edit_last_name.setRequired(getMessage(this, "APP_Required"));

        edit_address_1 = findViewById(R.id.edit_address_1);
        til_address_1 = findViewById(R.id.til_address_1);
        edit_address_1.setEnabled(true);
        edit_address_1.setTag("donotchangefont");
        til_address_1.setHelperTextEnabled(false);
        til_address_1.setErrorTextEnabled(false);

        edit_address_2 = findViewById(R.id.edit_address_2);
        til_address_2 = findViewById(R.id.til_address_2);
        edit_address_2.setEnabled(true);
        edit_address_2.setTag("donotchangefont");
        til_address_2.setHelperTextEnabled(false);
        til_address_2.setErrorTextEnabled(false);

        edit_address_3 = findViewById(R.id.edit_address_3);
        til_address_3 = findViewById(R.id.til_address_3);
        edit_address_3.setEnabled(true);
        edit_address_3.setTag("donotchangefont");
        til_address_3.setHelperTextEnabled(false);
        til_address_3.setErrorTextEnabled(false);

        edit_zip = findViewById(R.id.edit_zip);
        til_zip = findViewById(R.id.til_zip);
        edit_zip.setEnabled(true);
        edit_zip.setTag("donotchangefont");
        til_zip.setHelperTextEnabled(false);
        til_zip.setErrorTextEnabled(false);

        edit_city = findViewById(R.id.edit_city);
        til_city = findViewById(R.id.til_city);
        edit_city.setEnabled(true);
        edit_city.setTag("donotchangefont");
        til_city.setHelperTextEnabled(false);
        til_city.setErrorTextEnabled(false);

        edit_state = findViewById(R.id.edit_state);
        til_state = findViewById(R.id.til_state);
        edit_state.setEnabled(true);
        edit_state.setTag("donotchangefont");
        til_state.setHelperTextEnabled(false);
        til_state.setErrorTextEnabled(false);
        // Tapping the state field opens the picker only when the current country has states.
        // Otherwise the field is typed into directly.
        edit_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getStateCount() > 0)
                    ShowStates();
            }
        });

        edit_country = findViewById(R.id.edit_country);
        til_country = findViewById(R.id.til_country);
        edit_country.setEnabled(true);
        edit_country.setTag("donotchangefont");
        til_country.setHelperTextEnabled(false);
        til_country.setErrorTextEnabled(false);
        // The end icon clears the country. Through SetCountry, this also clears state and city
        // when a country was set.
        til_country.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetCountry("");
            }
        });
        edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country field always opens the picker, or starts a fetch when no countries
                // are stored yet.
                countryList(true);
            }
        });

        edit_phone_work = findViewById(R.id.edit_phone_work);
        til_phone_work = findViewById(R.id.til_phone_work);
        edit_phone_work.setEnabled(true);
        edit_phone_work.setTag("donotchangefont");
        til_phone_work.setHelperTextEnabled(false);
        til_phone_work.setErrorTextEnabled(false);

        edit_phone_home = findViewById(R.id.edit_phone_home);
        til_phone_home = findViewById(R.id.til_phone_home);
        edit_phone_home.setEnabled(true);
        edit_phone_home.setTag("donotchangefont");
        til_phone_home.setHelperTextEnabled(false);
        til_phone_home.setErrorTextEnabled(false);

        edit_MobilePhone = findViewById(R.id.edit_MobilePhone);
        til_mobilePhone = findViewById(R.id.til_mobilePhone);
        edit_MobilePhone.setEnabled(true);
        edit_MobilePhone.setTag("donotchangefont");
        til_mobilePhone.setHelperTextEnabled(false);
        til_mobilePhone.setErrorTextEnabled(false);


        edit_email = findViewById(R.id.edit_email);
        til_email = findViewById(R.id.til_email);
        edit_email.setEnabled(true);
        edit_email.setTag("donotchangefont");
        til_email.setHelperTextEnabled(false);
        til_email.setErrorTextEnabled(false);
        edit_email.setRequired("");

        txt_first_name = findViewById(R.id.txt_first_name);
        txt_first_name.setText(getMessage(this, "APP_Firstname"));
        txt_first_name.setTag("donotchangefont");

        txt_last_name = findViewById(R.id.txt_last_name);
        txt_last_name.setText(getMessage(this, "APP_Lastname"));
        txt_last_name.setTag("donotchangefont");

        txt_address_1 = findViewById(R.id.txt_address_1);
        txt_address_1.setText(getMessage(this, "APP_Address1"));
        txt_address_1.setTag("donotchangefont");

        txt_address_2 = findViewById(R.id.txt_address_2);
        txt_address_2.setText(getMessage(this, "APP_Address2"));
        txt_address_2.setTag("donotchangefont");

        txt_address_3 = findViewById(R.id.txt_address_3);
        txt_address_3.setText(getMessage(this, "APP_Address3"));
        txt_address_3.setTag("donotchangefont");

        txt_city = findViewById(R.id.txt_city);
        txt_city.setText(getMessage(this, "APP_City"));
        txt_city.setTag("donotchangefont");

        txt_state = findViewById(R.id.txt_state);
        txt_state.setText(getMessage(this, "APP_State"));
        txt_state.setTag("donotchangefont");

        txt_zip = findViewById(R.id.txt_zip);
        txt_zip.setText(getMessage(this, "APP_Profile_Zip"));
        txt_zip.setTag("donotchangefont");

        txt_country = findViewById(R.id.txt_country);
        txt_country.setText(getMessage(this, "APP_Country"));
        txt_country.setTag("donotchangefont");

        txt_phone_work = findViewById(R.id.txt_phone_work);
        txt_phone_work.setText(getMessage(this, "APP_Workphone"));
        txt_phone_work.setTag("donotchangefont");

        txt_phone_home = findViewById(R.id.txt_phone_home);
        txt_phone_home.setText(getMessage(this, "APP_Homephone"));
        txt_phone_home.setTag("donotchangefont");

        txt_MobilePhone = findViewById(R.id.txt_MobilePhone);
        txt_MobilePhone.setText(getMessage(this, "APP_Mobilephone"));
        txt_MobilePhone.setTag("donotchangefont");

        txt_email = findViewById(R.id.txt_email);
        txt_email.setText(getMessage(this, "APP_Email"));
        txt_email.setTag("donotchangefont");

        // The Save button is styled in code: 16 sp bold text from the localised APP_Save string.
        imgSave = findViewById(R.id.imgSave);
        imgSave.setTag("donotchangefont");
        imgSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        imgSave.setCustomFont(this, getString(R.string.bold));
        imgSave.setText(getMessage(this, "APP_Save"));
        imgSave.setOnClickListener(this);


        // The text back control is hidden; the header back button handles going back.
        TextView txtBack = findViewById(R.id.txt_back);
        txtBack.setText(getMessage(this, "APP_Back"));
        txtBack.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);

        // Fields are filled before the preference sections, so any field that relies on country
        // text already has it.
        showData();

        initializeConnect();

        // The chapter section needs both the feature switch at "1" and a non-empty User.CHAPTER.
        App_Chapter_Filter_Enable = getMessage(EditUserProfileActivity.this, "App_Chapter_Filter_Enable");

        if (HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")) {
            if (User != null) {
                if(HasValue(User.CHAPTER)) {
                    initializeChapter();
                }
            }
        }

        // The edit link appears only for a non-empty value that passes validateURL.
        APP_Edit_Link=getMessage(EditUserProfileActivity.this,"APP_Edit_Link");
        if (HasValue(APP_Edit_Link) && CommonFunctions.validateURL(APP_Edit_Link)) {
            showEditLink();
        }

    }

    /**
     * Fills each form field from User. Country comes before state because showState reads the
     * state count from the country text that showCountry writes.
     */
    protected void showData() {
        showUserPicture();
        showProfileDesc();
        showFirstName();
        showLastName();
        showEmailAddress();
        showCountry();
        showCity();
        showState();
        showZipcode();
        showWorkPhone();
        showHomePhone();
        showMobilePhone();
        showAddress_1();
        showAddress_2();
        showAddress_3();

    }

    /**
     * Shows the avatar. When cPICTURE is set and is not the default no-image path, it is a Glide
     * circle-cropped image; otherwise it is a coloured initial in txt_user. Both views are hidden
     * first, so at most one ends up visible.
     */
    protected void showUserPicture() {
        img_user.setVisibility(View.GONE);
        txt_user.setVisibility(View.GONE);

        if (User != null) {
            if (HasValue(User.cPICTURE)) {
                // A remote URL and a local file path both go through Glide here, so a freshly
                // cropped local image is previewed the same way as a stored one.
                if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                    img_user.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(User.cPICTURE).placeholder(R.drawable.ic_default_user);
                    thumbnailRequest.circleCrop().into(img_user);
                } else {
                    // The initial comes from first name, then last name, then full name. Example:
                    // an empty first name and a last name of "  xy" give "x" after trim. With no
                    // name but a company, the company image replaces the avatar and txt_user stays
                    // hidden; with neither, "#" is shown.
                    String initialsLabel = null;

                    if (HasValue(User.FIRST_NAME))
                        initialsLabel = User.FIRST_NAME;
                    else if (HasValue(User.LAST_NAME))
                        initialsLabel = User.LAST_NAME;
                    else if (HasValue(User.FULL_NAME))
                        initialsLabel = User.FULL_NAME;

                    String initial = "#";
                    if (HasValue(initialsLabel)) {
                        initial = initialsLabel.trim().substring(0, 1);
                    } else if (HasValue(User.COMPANY)) {
                        CommonFunctions.showCompanyProfileImage(this, img_user);
                        return;
                    }
                    txt_user.setVisibility(View.VISIBLE);
                    // The circle's tint comes from MemberInitialColor for the chosen initial, "#"
                    // included.
                    txt_user.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                    txt_user.setText(initial);
                }
            } else {
                // Same fallback as above, for a user with no picture value at all.
                String initialsLabel = null;

                if (HasValue(User.FIRST_NAME))
                    initialsLabel = User.FIRST_NAME;
                else if (HasValue(User.LAST_NAME))
                    initialsLabel = User.LAST_NAME;
                else if (HasValue(User.FULL_NAME))
                    initialsLabel = User.FULL_NAME;

                String initial = "#";
                if (HasValue(initialsLabel)) {
                    initial = initialsLabel.trim().substring(0, 1);
                } else if (HasValue(User.COMPANY)) {
                    CommonFunctions.showCompanyProfileImage(this, img_user);
                    return;
                }
                txt_user.setVisibility(View.VISIBLE);
                txt_user.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                txt_user.setText(initial);
            }
        }
    }

    /**
     * The biography ends with label_color text. Because that line runs after enableEditFields, it
     * overrides the black set there.
     */
    protected void showProfileDesc() {
        if (User != null)
            edit_profile_desc.setText(User.cPROFILE_DESCRIPTION);

        til_profile_desc.setEndIconVisible(false);
        enableEditFields(til_profile_desc, edit_profile_desc, true);
        edit_profile_desc.setTextColor(getResources().getColor(R.color.label_color));
    }

    protected void showFirstName() {
        if (User != null)
            edit_first_name.setText(User.FIRST_NAME);

        til_first_name.setEndIconVisible(false);
        enableEditFields(til_first_name, edit_first_name, true);
    }

    protected void showLastName() {
        if (User != null)
            edit_last_name.setText(User.LAST_NAME);
        til_last_name.setEndIconVisible(false);
        enableEditFields(til_last_name, edit_last_name, true);
    }

    protected void showEmailAddress() {
        if (User != null)
            edit_email.setText(User.EMAIL);

        til_email.setEndIconVisible(false);
        enableEditFields(til_email, edit_email, true);

    }

    /**
     * SetCountry is used instead of setText, so the state input type and the zip keyboard follow
     * the stored country. An empty stored country leaves the field blank.
     */
    protected void showCountry() {
        if (User != null && HasValue(User.COUNTRY))
            SetCountry(User.COUNTRY);

        enableEditFields(til_country, edit_country, true);
    }

    protected void showCity() {
        if (User != null)
            edit_city.setText(User.CITY);

        til_city.setEndIconVisible(false);
        enableEditFields(til_city, edit_city, true);
    }

    /**
     * Shows the state name that StatesDB finds for the stored code and country, or the stored
     * value itself when no name is found.
     */
    protected void showState() {
        String stateName = "";
        if (User != null) {
            StatesDB sDB = new StatesDB(this);
            stateName = sDB.GetState(User.STATE_PROVINCE, User.COUNTRY);
            sDB.close();
        }
        edit_state.setText(HasValue(stateName) ? stateName : User.STATE_PROVINCE);

        // With states available, the keyboard is suppressed and the end icon shown, so the field
        // acts as a picker. Otherwise it is plain text input.
        if (getStateCount() > 0) {
            til_state.setEndIconVisible(true);
            edit_state.setInputType(InputType.TYPE_NULL);
        } else {
            til_state.setEndIconVisible(false);
            edit_state.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        enableEditFields(til_state, edit_state, true);
    }

    protected void showZipcode() {
        if (User != null)
            edit_zip.setText(User.ZIP);

        til_zip.setEndIconVisible(false);
        enableEditFields(til_zip, edit_zip, true);
    }

    protected void showWorkPhone() {
        if (User != null)
            edit_phone_work.setText(User.WORK_PHONE);

        til_phone_work.setEndIconVisible(false);
        enableEditFields(til_phone_work, edit_phone_work, true);
    }

    protected void showHomePhone() {
        if (User != null)
            edit_phone_home.setText(User.HOME_PHONE);

        til_phone_home.setEndIconVisible(false);
        enableEditFields(til_phone_home, edit_phone_home, true);
    }

    protected void showMobilePhone() {
        if (User != null)
            edit_MobilePhone.setText(User.MOBILE_PHONE);

        til_mobilePhone.setEndIconVisible(false);
        enableEditFields(til_mobilePhone, edit_MobilePhone, true);
    }

    protected void showAddress_1() {
        if (User != null)
            edit_address_1.setText(User.ADDRESS_1);
        til_address_1.setEndIconVisible(false);
        enableEditFields(til_address_1, edit_address_1, true);
    }

    protected void showAddress_2() {
        if (User != null)
            edit_address_2.setText(User.ADDRESS_2);

        til_address_2.setEndIconVisible(false);
        enableEditFields(til_address_2, edit_address_2, true);
    }

    protected void showAddress_3() {
        String AppStrings_APP_IsShowAddr3 = getMessage(EditUserProfileActivity.this, "APP_IsShowAddr3");
        if (HasValue(AppStrings_APP_IsShowAddr3) && AppStrings_APP_IsShowAddr3.equalsIgnoreCase("1")) {
            if (User != null)
                edit_address_3.setText(User.ADDRESS_3);

            til_address_3.setEndIconVisible(false);
            enableEditFields(til_address_3, edit_address_3, true);

            txt_address_3.setVisibility(View.VISIBLE);
            til_address_3.setVisibility(View.VISIBLE);
        } else {
            txt_address_3.setVisibility(View.GONE);
            til_address_3.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the country picker when CountriesDB has rows. Otherwise it starts a fetch through
     * startGetCountryListThread and shows nothing yet. The argument is not read, and the return
     * value is always false.
     */
    protected boolean countryList(boolean IsCurrentAddress) {
        CountriesDB cDB = new CountriesDB(EditUserProfileActivity.this);
        int count = cDB.GetCount();
        cDB.close();
        if (count > 0)
            ShowCountries();
        else
            startGetCountryListThread(Constants.WSUrl, false);
        return false;
    }
    /**
     * Enables or greys out the allow-members and do-not-disturb boxes. onCheckedChanged calls it
     * with the opposite of the opt-out state, so opting out locks them. Each box icon is redrawn
     * to match, tinted with the brand colour when enabled and with nonEditable when not.
     */
    protected void enableFields(boolean enable) {
        chk_allow_members.setEnabled(enable);
        chk_do_not_disturb.setEnabled(enable);

        if (enable) {
            chk_allow_members.setTextColor(getResources().getColor(R.color.black));
            chk_do_not_disturb.setTextColor(getResources().getColor(R.color.black));
            Drawable checked = GetDrawableMutate(R.drawable.ic_checked, Constants.brandcolor);
            Drawable unchecked = GetDrawable(R.drawable.ic_unchecked).mutate();
            chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(false == chk_allow_members.isChecked() ? unchecked : checked, null, null, null);
            chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(false == chk_do_not_disturb.isChecked() ? unchecked : checked, null, null, null);
        } else {
            chk_allow_members.setTextColor(getResources().getColor(R.color.nonEditable));
            chk_do_not_disturb.setTextColor(getResources().getColor(R.color.nonEditable));
            Drawable checked = GetDrawableMutate(R.drawable.ic_checked, getResources().getColor(R.color.nonEditable));
            Drawable unchecked = GetDrawableMutate(R.drawable.ic_unchecked, getResources().getColor(R.color.nonEditable));
            chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(false == chk_allow_members.isChecked() ? unchecked : checked, null, null, null);
            chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(false == chk_do_not_disturb.isChecked() ? unchecked : checked, null, null, null);
        }

    }

    /**
     * Styles a field pair as editable (white box, border colour, black text) or read-only
     * (disabled background, label-coloured text). Every call in this class passes true.
     */
    protected void enableEditFields(CustomTextInputLayout customTextInputLayout, EditText etText, Boolean isEnable) {
        if (isEnable) {
            customTextInputLayout.setBoxBackgroundColor(getResources().getColor(R.color.white));
            customTextInputLayout.setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border));
            etText.setTextColor(getResources().getColor(R.color.black));
            etText.setEnabled(true);
        } else {
            customTextInputLayout.setBoxBackgroundColor(getResources().getColor(R.color.disabled_edit));
            etText.setTextColor(getResources().getColor(R.color.label_color));
            etText.setEnabled(true);
            etText.setEnabled(false);
        }
    }
    /**
     * Number of states StatesDB holds for the country resolved by getCountry. Zero means the state
     * field is free text.
     */
    protected int getStateCount() {
        String countryName = getCountry();
        StatesDB sDB = new StatesDB(EditUserProfileActivity.this);
        int stateCount = sDB.GetStateCount(countryName);
        sDB.close();

        return stateCount;
    }
    /**
     * Returns the trimmed country text. When that text has no states and isUnitedStates accepts
     * it, it returns instead the first fixed United States spelling that does have states.
     */
    protected String getCountry() {
        String countryName = "";
        if (edit_country != null && edit_country.getText() != null)
            countryName = edit_country.getText().toString().trim();

        StatesDB sDB = new StatesDB(EditUserProfileActivity.this);
        // Example: the field reads "USA", no states are stored under that spelling, states are
        // stored under "US", and isUnitedStates accepts "USA"; then "US" is returned. With no
        // match, the original text is kept.
        if (sDB.GetStateCount(countryName) == 0 && isUnitedStates(countryName)) {
            String[] countryNames = new String[]{"US", "USA", "United States", "United States of America"};
            for (String sountry : countryNames) {
                if (sDB.GetStateCount(sountry) > 0) {
                    countryName = sountry;
                    break;
                }
            }
        }
        sDB.close();
        return countryName;
    }
    /**
     * Builds the country picker once from CountriesDB and reuses it. If the table is empty,
     * nothing is built or shown.
     */
    public void ShowCountries() {
        if (alertCountry == null) {
            CountriesDB cDB = new CountriesDB(this);
            final String[] list = cDB.GetCountries();
            cDB.close();

            if (list != null && list.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Picking a country drops the cached state picker, so the next one lists
                        // states of the new country.
                        SetCountry(list[item]);

                        alertState = null;
                    }
                });
                alertCountry = builder.create();
            }
        }
        if (alertCountry != null && !alertCountry.isShowing())
            alertCountry.show();
    }
    /**
     * Writes the country and updates the fields that depend on it.
     */
    protected void SetCountry(String Country) {
        String oldCountry = "";
        if (edit_country != null && edit_country.getText() != null)
            oldCountry = edit_country.getText().toString();

        if (edit_country != null)
            edit_country.setText(Country);

        // A change, compared ignoring case, clears state and city because they belonged to the old
        // country. Re-picking the same country keeps them.
        if (!oldCountry.equalsIgnoreCase(Country)) {
            edit_state.setText("");
            edit_city.setText("");
        }

        // States available means a picker with no keyboard; otherwise the field is capitalised
        // free text.
        if (getStateCount() > 0) {
            edit_state.setInputType(InputType.TYPE_NULL);
        } else {
            edit_state.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // Zip takes a numeric keyboard for the United States and plain text for every other
        // country.
        if (isUnitedStates(Country)) {
            edit_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            edit_zip.setInputType(InputType.TYPE_CLASS_TEXT);
        }

    }
    /**
     * Builds the state picker for getCountry once and caches it until a new country is picked.
     * With an empty country, or no states, nothing is built or shown.
     */
    public void ShowStates() {
        if (alertState == null) {
            String countryName = getCountry();
            if (HasValue(countryName)) {
                StatesDB sDB = new StatesDB(this);
                final String[] listState = sDB.GetStates(countryName);
                sDB.close();

                if (listState != null && listState.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(listState, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            edit_state.setText(listState[item]);
                        }
                    });
                    alertState = builder.create();
                }
            }
        }
        if (alertState != null && !alertState.isShowing())
            alertState.show();

    }

    /**
     * Called after every checkbox change and image result, so Save stays enabled once anything is
     * touched.
     */
    public void checkStatus() {
        imgSave.setEnabled(true);
    }

    /**
     * Leaves directly only when the form matches the stored user and none of the checked flags is
     * set. Otherwise it asks through showAlert. validateEditFields returns true for an unchanged
     * form.
     */
    @Override
    public void onBackPressed() {

        if (validateEditFields()) {
            if (!edcheckvalue && !edSuppressHomePhoneValue && !edSuppressWorkPhoneValue && !edSuppressMobileValue && !edSuppressHomeAddValue && !edSupressemailvalue && !edAllowMembersvalue && !edChapterValue && !isPicturePathChanged && !isPhotoDeleted) {
                finish();
                imgSave.setVisibility(View.GONE);
            } else {
                showAlert();
            }
        } else {
            // A changed form keeps Save visible behind the prompt, so the user can save instead of
            // leaving.
            imgSave.setVisibility(View.VISIBLE);
            showAlert();
        }
    }

    /**
     * Returns true only when nothing differs from User. Every trimmed text field must equal its
     * stored value, the state must match, licensed connect boxes must match, and no photo may have
     * been changed or deleted. String.equals with a null stored value is false, so a null field in
     * User counts as a change even when its box is empty.
     */
    protected boolean validateFields() {
        String stateCode = "", sState = "";
        if (edit_state != null && edit_state.getText() != null)
            sState = edit_state.getText().toString();

        // The state text is mapped to a code, so either a matching code or a name equal ignoring
        // case counts as unchanged. A missing code becomes "", which fails the code check and
        // leaves the decision to the name comparison.
        StatesDB sDB = new StatesDB(this);
        stateCode = sDB.GetStateCode(sState);
        sDB.close();
        if (stateCode == null)
            stateCode = "";

        String edfnamevalue = edit_first_name != null && edit_first_name.getText() != null ? edit_first_name.getText().toString().trim() : "";
        String edlnamevalue = edit_last_name != null && edit_last_name.getText() != null ? edit_last_name.getText().toString().trim() : "";
        String edadd1value = edit_address_1 != null && edit_address_1.getText() != null ? edit_address_1.getText().toString().trim() : "";
        String edadd2value = edit_address_2 != null && edit_address_2.getText() != null ? edit_address_2.getText().toString().trim() : "";
        String edadd3value = edit_address_3 != null && edit_address_3.getText() != null ? edit_address_3.getText().toString().trim() : "";
        String edcitivalue = edit_city != null && edit_city.getText() != null ? edit_city.getText().toString().trim() : "";
        String edstatevalue = edit_state != null && edit_state.getText() != null ? edit_state.getText().toString().trim() : "";
        String edzipvalue = edit_zip != null && edit_zip.getText() != null ? edit_zip.getText().toString().trim() : "";
        String edcountryvalue = edit_country != null && edit_country.getText() != null ? edit_country.getText().toString().trim() : "";
        String edworkvalue = edit_phone_work != null && edit_phone_work.getText() != null ? edit_phone_work.getText().toString().trim() : "";
        String edhomevalue = edit_phone_home != null && edit_phone_home.getText() != null ? edit_phone_home.getText().toString().trim() : "";
        String edmobvalue = edit_MobilePhone != null && edit_MobilePhone.getText() != null ? edit_MobilePhone.getText().toString().trim() : "";
        String ededmailvalue = edit_email != null && edit_email.getText() != null ? edit_email.getText().toString().trim() : "";
        String edbiovalue = edit_profile_desc != null && edit_profile_desc.getText() != null ? edit_profile_desc.getText().toString().trim() : "";

        return edfnamevalue.equals(User.FIRST_NAME) &&
                edlnamevalue.equals(User.LAST_NAME) &&
                edadd1value.equals(User.ADDRESS_1) &&
                edadd2value.equals(User.ADDRESS_2) &&
                edadd3value.equals(User.ADDRESS_3) &&
                edcitivalue.equals(User.CITY) &&
                ((HasValue(stateCode) && stateCode.trim().equals(User.STATE_PROVINCE)) || edstatevalue.equalsIgnoreCase(User.STATE_PROVINCE)) &&
                edzipvalue.equals(User.ZIP) &&
                edcountryvalue.equals(User.COUNTRY) &&
                edworkvalue.equals(User.WORK_PHONE) &&
                edhomevalue.equals(User.HOME_PHONE) &&
                edmobvalue.equals(User.MOBILE_PHONE) &&
                ededmailvalue.equals(User.EMAIL) &&
                edbiovalue.equals(User.cPROFILE_DESCRIPTION) &&
                (!isConnectLicenced() ||
                        (isConnectLicenced() &&
                                chk_opt_out.isChecked() == User.cOPT_OUT &&
                                chk_suppress_home_phone.isChecked() == User.SUPPRESS_HOME_PHONE &&
                                chk_suppress_work_phone.isChecked() == User.SUPPRESS_WORK_PHONE &&
                                chk_suppress_email.isChecked() == User.cSUPPRESS_EMAIL &&
                                chk_allow_members.isChecked() == User.cCONNECT_THRO_REQUEST &&
                                chk_suppress_home_add.isChecked() == User.SUPPRESS_ADDRESS1)) && !isPicturePathChanged && !isPhotoDeleted;
    }
    /**
     * Returns validateFields unchanged: true means the form matches the stored user.
     */
    protected boolean validateEditFields() {
        boolean isFieldChanges = validateFields();

        if (isFieldChanges)
            return true;
        else
            return false;
    }

    /**
     * Two-button prompt. Yes closes the screen without sending anything; No dismisses the dialog
     * and keeps the edits.
     */
    public void showAlert() {

        CustomDialog cd = new CustomDialog();
        cd.showAlertWithTwoButton(EditUserProfileActivity.this, null, getMessage(EditUserProfileActivity.this, "APP_EditProfile_Save"), getMessage(EditUserProfileActivity.this, "APP_Yes"), getMessage(EditUserProfileActivity.this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBackButton:
                onBackPressed();
                break;
            case R.id.img_change_picture:
                // Without camera permission, it requests it with code 2 and stops.
                // onRequestPermissionsResult replays this click if permission is granted.
                if (!CommonActivity.isCameraGranted()) {
                    List<String> listPermissionsNeeded = new ArrayList<>();
                    listPermissionsNeeded.add(Manifest.permission.CAMERA);
                    String[] permissionsArray = new String[listPermissionsNeeded.size()];
                    permissionsArray = listPermissionsNeeded.toArray(permissionsArray);
                    if (permissionsArray.length > 0) {
                        ActivityCompat.requestPermissions(this, permissionsArray, 2);
                        return;
                    }
                }
                // The target file is named with the current time in milliseconds inside the app's
                // external pictures folder. It is exposed through the FileProvider authority
                // packageName + ".provider", which must match the declared provider.
                File savedImage = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
                outputFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", savedImage);
                CommonFunctions.openImagePicker(this, outputFileUri, new ChangePicOptListener() {
                    @Override
                    public void onDeletePicture() {
                        User.cPICTURE = "";
                        isPhotoDeleted = true;
                        showUserPicture();
                    }
                });
                break;
            case R.id.imgSave:
                // Savedclicked is set before validation, so a later runProfile can close the
                // screen even if this attempt fails validation.
                Savedclicked = true;
                if (!isValidateBeforeSubmit())
                    return;
                if (checkNetworkRechability(EditUserProfileActivity.this)) {
                    if (HasValue(User.cPICTURE)) {
                        // A cPICTURE not starting with "http" is treated as a local file and
                        // uploaded first; runPhoto then saves the profile with the returned image
                        // name. A URL, or an empty picture, goes straight to saveProfile.
                        if (!User.cPICTURE.trim().startsWith("http")) {
                            WSResponce wsResponce = new WSResponce(EditUserProfileActivity.this);
                            WSRequest pRequest = null;
                            pRequest = new WSRequest(Constants.WSUrl + "/" + "UploadPhoto", "", runPhoto, WSResponce.METHOD_POST);
                            // FileWidth is static, so this value applies to every WSRequest upload
                            // from now on, not just this one.
                            WSRequest.FileWidth = 1024;
                            pRequest.AddParameters("request body", CommonFunctions.getUploadPhotoParam("PROFILE", CommonFunctions.GetFileBase64(new File(User.cPICTURE), 2048)));
                            pRequest.SetUploadJsonResponce(true);
                            wsResponce.AddRequest(pRequest);
                            wsResponce.Start();

                        } else {
                            saveProfile();

                        }
                    } else {
                        saveProfile();
                    }

                } else {
                    // Offline, nothing is sent; only an alert is shown.
                    ShowAlert(getMessage(EditUserProfileActivity.this, "internetUnavailable"));
                }
                break;

        }
    }

    /**
     * Handles request codes 2 and 3. A granted code 2 clicks the change-picture button again, so
     * the user continues without a second tap. A granted code 3 does nothing more. A denial shows
     * the permission dialog with the matching message key.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3 || requestCode == 2) {
            String messageKey = "";
            if (grantResults.length != 0) {
                if (requestCode == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (findViewById(R.id.img_change_picture) != null)
                            findViewById(R.id.img_change_picture).performClick();
                        return;
                    } else {
                        messageKey = "APP_Camera_Permisson";
                    }
                } else if (requestCode == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        messageKey = "APP_StoragePermDenny";
                    }
                }
            }
            showPermissionDialog(this, getMessage(this, messageKey));
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the edit-profile request built by getEditProfileParams. Its result goes to run, which
     * refetches the profile and then closes the screen.
     */
    protected void saveProfile() {
        WSResponce wsResponce = new WSResponce(EditUserProfileActivity.this);
        WSRequest pRequest = null;
        pRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.EditprofileAuth), "", run, WSResponce.METHOD_POST);
        String content = CommonFunctions.getEditParam(getEditProfileParams());
        pRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EditProfile), "", "", content));
        pRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(pRequest);
        wsResponce.Start();

    }

    /**
     * Builds the edit-profile parameter string from the form. Text values are sent untrimmed,
     * unlike the trimmed values validateFields compares.
     */
    protected String getEditProfileParams() {

        String stateCode = "";
        String sState = edit_state != null && edit_state.getText() != null ? edit_state.getText().toString() : "";

        StatesDB sDatabase = new StatesDB(this);
        stateCode = sDatabase.GetStateCode(sState);
        sDatabase.close();

        // The picture value is the server image name after an upload, a URL when unchanged, or
        // empty after a delete.
        String cPICTURE = "";
        if (User != null && HasValue(User.cPICTURE))
            cPICTURE = User.cPICTURE;

        String SUPPRESS_HOME_PHONE = "", SUPPRESS_WORK_PHONE = "", SUPPRESS_MOBILE_PHONE = "", SUPPRESS_ADDRESS1 = "", SUPPRESS_WORK_ADD = "", SUPPRESS_OTHER_ADD = "", cSUPPRESS_EMAIL = "", cCONNECT_THRO_REQUEST = "", cOPT_OUT = "0",MY_CHAPTER_ITEMS= "";
        String ID = User != null ? User.ID : "";
        String F_NAME = edit_first_name != null && edit_first_name.getText() != null ? edit_first_name.getText().toString() : "";
        String L_NAME = edit_last_name != null && edit_last_name.getText() != null ? edit_last_name.getText().toString() : "";
        String ADDRESS = edit_address_1 != null && edit_address_1.getText() != null ? edit_address_1.getText().toString() : "";
        String ADDRESS2 = edit_address_2 != null && edit_address_2.getText() != null ? edit_address_2.getText().toString() : "";
        String ADDRESS3 = edit_address_3 != null && edit_address_3.getText() != null ? edit_address_3.getText().toString() : "";
        String CITY = edit_city != null && edit_city.getText() != null ? edit_city.getText().toString() : "";
        String STATE = edit_state != null && edit_state.getText() != null ? edit_state.getText().toString() : "";
        String ZIP = edit_zip != null && edit_zip.getText() != null ? edit_zip.getText().toString() : "";
        String COUNTRY = edit_country != null && edit_country.getText() != null ? edit_country.getText().toString() : "";
        String WORK_PHONE = edit_phone_work != null && edit_phone_work.getText() != null ? edit_phone_work.getText().toString() : "";
        String HOME_PHONE = edit_phone_home != null && edit_phone_home.getText() != null ? edit_phone_home.getText().toString() : "";
        String MOBILE_PHONE = edit_MobilePhone != null && edit_MobilePhone.getText() != null ? edit_MobilePhone.getText().toString() : "";
        String EMAIL = edit_email != null && edit_email.getText() != null ? edit_email.getText().toString() : "";
        String cPROFILE_DESCRIPTION = edit_profile_desc != null && edit_profile_desc.getText() != null ? edit_profile_desc.getText().toString() : "";

        CommonFunctions commonFunctions = ClientMappingProxyClass.getCommonFunctions();
        // The state text is replaced by its StatesDB code when one is found; otherwise the typed
        // text is sent.
        if (CommonFunctions.HasValue(stateCode)) STATE = stateCode;
        // Each suppress value is "1" or "0" only when its switch is "1", and stays "" otherwise.
        // Example: with APP_SPRES_HOME_PHONE "1" and the box checked, "1" is sent.
        if (HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1"))
            SUPPRESS_HOME_PHONE = chk_suppress_home_phone.isChecked() ? "1" : "0";
        if (HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1"))
            SUPPRESS_WORK_PHONE = chk_suppress_work_phone.isChecked() ? "1" : "0";
        if (HasValue(APP_SPRES_MOBILE_PHONE) && APP_SPRES_MOBILE_PHONE.equalsIgnoreCase("1"))
            SUPPRESS_MOBILE_PHONE = chk_suppress_mobile_phone.isChecked() ? "1" : "0";
        if (HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1"))
            SUPPRESS_ADDRESS1 = chk_suppress_home_add.isChecked() ? "1" : "0";
        if (HasValue(APP_SPRES_WORK_ADD) && APP_SPRES_WORK_ADD.equalsIgnoreCase("1"))
            SUPPRESS_WORK_ADD = chk_suppress_work_add.isChecked() ? "1" : "0";
        if (HasValue(APP_SPRES_OTHR_ADD) && APP_SPRES_OTHR_ADD.equalsIgnoreCase("1"))
            SUPPRESS_OTHER_ADD = chk_suppress_other_add.isChecked() ? "1" : "0";
        // Email suppress, allow-members and opt-out use the checkboxes only when their section was
        // built. Otherwise they send the stored User values, so a hidden section never changes
        // them.
        cSUPPRESS_EMAIL = (ll_preferences_privacy != null ? chk_suppress_email.isChecked() : User.cSUPPRESS_EMAIL) ? "1" : "0";
        cCONNECT_THRO_REQUEST = (ll_preferences_connect != null ? chk_allow_members.isChecked() : User.cCONNECT_THRO_REQUEST) ? "1" : "0";
        cOPT_OUT = (ll_preferences_connect != null ? chk_opt_out.isChecked() : User.cOPT_OUT) ? "1" : "0";
        // The chapter value stays "" unless the switch exists and the feature is on.
        if (chk_chapter != null && HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")) {
            MY_CHAPTER_ITEMS = chk_chapter.isChecked() ? "1" : "0";
        }
        return commonFunctions.getEditUserInfoParam(ID, F_NAME, L_NAME, WORK_PHONE, HOME_PHONE, MOBILE_PHONE, "", EMAIL, ADDRESS, ADDRESS2,
                ADDRESS3, CITY, STATE, ZIP, COUNTRY, SUPPRESS_HOME_PHONE, SUPPRESS_WORK_PHONE, SUPPRESS_MOBILE_PHONE, SUPPRESS_ADDRESS1, SUPPRESS_WORK_ADD,
                SUPPRESS_OTHER_ADD, cSUPPRESS_EMAIL, cCONNECT_THRO_REQUEST, cPROFILE_DESCRIPTION, "0", cOPT_OUT, cPICTURE, MY_CHAPTER_ITEMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results for 123 and 203 are handled here, and everything else goes to
        // the base class.
        if (!((requestCode == Constants.CAMERA_REQUEST || requestCode == 203) && resultCode == RESULT_OK)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            File savedImage;
            Uri picUri;
            // Camera result: the file behind outputFileUri becomes the new picture path, and the
            // flag records whether it differs from the old one. The image then goes to the crop
            // screen, whose result comes back here under 203.
            if (requestCode == Constants.CAMERA_REQUEST) {
                savedImage = FileProvider.getFileForUri(EditUserProfileActivity.this, getPackageName() + ".provider", outputFileUri);
                String newpath = savedImage.getAbsolutePath();
                if (User != null && newpath.equals(User.cPICTURE)) {
                    isPicturePathChanged = false;
                } else {
                    isPicturePathChanged = true;
                }
                if(User!=null)
                   User.cPICTURE = newpath;
                picUri = outputFileUri;
                CropImage.activity(picUri).start(EditUserProfileActivity.this);
            } else if (requestCode == 203) {
                // Crop result: the cropped file path replaces cPICTURE, and the avatar is redrawn
                // from it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    User.cPICTURE = resultUri.getPath();
                    showUserPicture();
                } else if (resultCode == 204) {
                    Exception error = result.getError();
                    error.printStackTrace();
                }
            }
            // Save is enabled after either handled result.
            checkStatus();
        }
    }

    /**
     * Checks input before saving and stops at the first failure, marking that field with an error
     * and focusing it. The checks run in this order: email format (only when email is non-empty),
     * non-empty first and last name, then a zip of at least 4 characters if one is given. Example:
     * "123" fails, while "" and "12345" pass.
     */
    protected boolean isValidateBeforeSubmit() {

        String zipCode = "";

        if (edit_email != null && edit_email.getText() != null && HasValue(edit_email.getText().toString()) && !isEmailValid(edit_email.getText().toString())) {
            edit_email.setErrorMessage(getMessage(this, "emailNotValid"));
            edit_email.requestFocus();
            return false;

        }
        if (edit_first_name != null && edit_first_name.getText() != null && !HasValue(edit_first_name.getText().toString())) {
            edit_first_name.setErrorMessage(getMessage(this, "enterFName"));
            edit_first_name.requestFocus();
            return false;

        }
        if (edit_last_name != null && edit_last_name.getText() != null && !HasValue(edit_last_name.getText().toString())) {
            edit_last_name.setErrorMessage(getMessage(this, "enterLName"));
            edit_last_name.requestFocus();
            return false;

        }
        if (edit_zip != null && edit_zip.getText() != null)
            zipCode = edit_zip.getText().toString().trim();

        if (HasValue(zipCode) && zipCode.length() < 4) {
            edit_zip.setErrorMessage(getMessage(this, "APP_Min_ZipCode"));
            edit_zip.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Each tracked box enables Save, sets its own dirty flag and redraws its icon. The chapter
     * switch recolours its track instead.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {


        if (buttonView.getId() == R.id.chk_opt_out) {
            checkStatus();
            edcheckvalue = true;
            // Opt-out greys out the allow-members and do-not-disturb boxes while it is checked.
            enableFields(isChecked ? false : true);
            setCompoundDrawables(buttonView, isChecked);

        }
        if (buttonView.getId() == R.id.chk_suppress_home_phone) {
            checkStatus();
            edSuppressHomePhoneValue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_suppress_work_phone) {
            checkStatus();
            edSuppressWorkPhoneValue = true;
            setCompoundDrawables(buttonView, isChecked);

        }
        if (buttonView.getId() == R.id.chk_suppress_mobile_phone) {
            checkStatus();
            edSuppressMobileValue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_suppress_home_add) {
            checkStatus();
            edSuppressHomeAddValue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_suppress_work_add) {
            checkStatus();
            edSuppressWorkAddValue = true;
        }
        if (buttonView.getId() == R.id.chk_suppress_other_add) {
            checkStatus();
            edSuppressOtherAddValue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_suppress_email) {
            checkStatus();
            edSupressemailvalue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_allow_members) {
            checkStatus();
            edAllowMembersvalue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_do_not_disturb) {
            checkStatus();
            edDoNotDisturbvalue = true;
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.chk_chapter) {
            checkStatus();
            edChapterValue = true;
            updateToggle(chk_chapter.isChecked());
        }
    }
    /**
     * Swaps the box's left icon between a brand-tinted checked icon and a mutated unchecked icon.
     * The swap is posted to the view's queue, so it runs after the current callback returns, using
     * the state captured at call time. mutate keeps the tint from spreading to other uses of the
     * same drawable.
     */
    protected void setCompoundDrawables(final CompoundButton buttonView, final boolean isChecked) {
        buttonView.post(new Runnable() {
            @Override
            public void run() {
                Drawable checked = GetDrawableMutate(R.drawable.ic_checked, Constants.brandcolor);
                Drawable unchecked = GetDrawable(R.drawable.ic_unchecked).mutate();
                buttonView.setCompoundDrawablesWithIntrinsicBounds(false == isChecked ? unchecked : checked, null, null, null);
            }
        });
    }
    /**
     * Colours the chapter switch track with the brand colour when on, and with a fixed colour when
     * off.
     */
    private void updateToggle(boolean checked) {
        if (checked) {
            chk_chapter.setTrackTintList(ColorStateList.valueOf(Constants.brandcolor));
        } else {
            chk_chapter.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
        }
    }
    /**
     * Gallery result. It reads the chosen image as a Bitmap and passes it, with outputFileUri, to
     * getImageUri. The file path of outputFileUri becomes the new picture.
     */
    @Override
    public void onImageSelected(Uri uri) {
        if (uri != null) {
            try {
                String path = "";
                if (User != null)
                    path = User.cPICTURE;
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                CommonFunctions.getImageUri(bitmap, outputFileUri, this);
                String newPath = CommonFunctions.getFilePath(outputFileUri, this);
                // Comparing with the old path sets isPicturePathChanged, so re-selecting into the
                // same file is not counted as a change.
                if (newPath.equals(path)) {
                    isPicturePathChanged = false;
                } else {
                    isPicturePathChanged = true;
                }
                AndroidLog.d(TAG, newPath + " " + path);
                if (User != null)
                    User.cPICTURE = newPath;
                // saveExifdata receives the source URI and the new path. The crop screen is then
                // started on the original URI, and its result arrives in onActivityResult under
                // 203.
                CommonFunctions.saveExifdata(uri, CommonFunctions.getFilePath(outputFileUri, this), this);

                CropImage.activity(uri).start(EditUserProfileActivity.this);
            } catch (FileNotFoundException e) {
                // Read or write errors are only logged. Save is still enabled afterwards.
                AndroidLog.e(TAG, "" + e.getMessage());
            } catch (IOException e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
            checkStatus();
        }
    }

    /**
     * Stores a local analytics row for opening the screen. It is stamped with the current GMT time
     * in yyyy-MM-dd'T'HH:mm:ss format and tagged with the screen title.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB aDB = new AnalyticsDB(this);
        aDB.InsertAnalytics("EDIT PROFILE", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Edit_Profile);
        aDB.close();
    }
}
