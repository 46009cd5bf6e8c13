/*
 * Shows the sign-in screen: the user enters a login ID and password, and the login button turns
 * brand-colored and clickable only while both fields have text. Login posts the credentials to the
 * organization's web service. When no service URL is known yet, it first requests organization
 * info and then continues through the shared `loginAfterOrgInfo` flag and the `startDrawing`
 * callback. A successful response is handled by `startDrawingLogin`, which stores the user, clears
 * cached news, event and forum data, records admin status and analytics, returns `RESULT_OK` and
 * finishes. An OTP path runs through `LoginOptionActivity` and `onActivityResult`, and back
 * navigation follows the organization's `LOGIN_CHECK` setting.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.DatabaseController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.Date;

public class LogInActivity extends BaseActivity {

    /**
     * Request code for `LoginOptionActivity`; `onActivityResult` matches it to pick out the OTP
     * result.
     */
    private static final int LOGIN_OTP_REQEST = 6030;
    private ImageView img_loginLogo, img_back;
    private TextView txt_LoginID;
    protected CustomInputEditText edit_LoginID;
    private TextView txt_Password;
    protected CustomInputEditText edit_Password;
    private TextView txt_ForgotPassword;
    protected MaterialButton btn_LoginIn;
    protected MaterialButton btn_LoginOTP;
    private TextView txt_CreateNewAccount,txt_tnc_policy;
    private View dividerCreateAcc;
    protected RequestManager imageLoader;
    /**
     * Set only by `LoginUser` when it must fetch organization info before logging in.
     * `startDrawing` reads and clears it, so the fetch made from `initializeViewsAndSetListeners`
     * only caches the result and does not start a login.
     */
    private boolean loginAfterOrgInfo = false;
    CustomTextInputLayout til_email, til_Password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackView("Login");
        setContentView(R.layout.activity_log_in);
        updateAnalytics();
        // Must run before `initializeViewsAndSetListeners`, which paints the OTP button, links and
        // divider with `Constants.brandcolor`.
        Constants.brandcolor = getBrandColor();
        imageLoader = Glide.with(this);
        initializeViewsAndSetListeners();
        changeFontSize(LogInActivity.this);
        // Runs once after the views exist so the login button's initial color and clickability
        // match whatever text the fields already hold.
        textChanged();
    }

    @Override
    public void updateStatusBar() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // The cast requires `rootView`'s parent to give it `FrameLayout` params; any other layout
        // throws `ClassCastException`. Only the bottom margin is set, using the stored navigation
        // bar height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        // Both flags are set before `super.onResume()` so the base class sees them as false when
        // it runs.
        refresh = false;
        ShowAds = false;
        super.onResume();
    }

    /**
     * The enable rule trims the login ID but not the password. ID "  " with password "x" gives a
     * grey, unclickable button; ID "a" with password " " enables it. Each view is null-checked, so
     * this can be called at any time.
     */
    protected void textChanged() {
        if (edit_LoginID != null && edit_LoginID.getText() != null && edit_LoginID.getText().toString().trim().length() > 0
                && edit_Password != null && edit_Password.getText() != null && edit_Password.getText().toString().length() > 0) {
            if (btn_LoginIn != null) {
                btn_LoginIn.setBackgroundColor(Constants.brandcolor);
                btn_LoginIn.setClickable(true);
            }
        } else {
            if (btn_LoginIn != null) {
                btn_LoginIn.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
                // Alpha is only lowered here; the enabled branch leaves it at whatever it was last
                // set to.
                btn_LoginIn.setAlpha(0.90f);
                btn_LoginIn.setClickable(false);
            }
        }
    }

    protected void initializeViewsAndSetListeners() {
        ProcessMessage = replaceAll(CommonActivity.getMessage(this, "APP_Authenticate_usr"));

        edit_LoginID = (CustomInputEditText) findViewById(R.id.edit_LoginID);
        til_email = (CustomTextInputLayout) findViewById(R.id.til_email);
        edit_LoginID.setEnabled(true);
        til_email.setErrorTextEnabled(false);
        til_email.setHelperTextEnabled(false);
        // Every keystroke in either field re-runs `textChanged`, so the button state follows the
        // text live.
        edit_LoginID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_Password = (CustomInputEditText) findViewById(R.id.edit_Password);
        til_Password = (CustomTextInputLayout) findViewById(R.id.til_Password);
        edit_Password.setEnabled(true);
        til_Password.setErrorTextEnabled(false);
        til_Password.setHelperTextEnabled(false);

        edit_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_loginLogo = (ImageView) findViewById(R.id.img_loginLogo);
        img_back = (ImageView) findViewById(R.id.img_back);

        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pressing the keyboard's Done key on the password field routes to the login button; see
        // `DoneOnEditorActionListener`.
        edit_Password.setOnEditorActionListener(
                new DoneOnEditorActionListener()
        );

        txt_ForgotPassword = (TextView) findViewById(R.id.txt_ForgotPassword);

        btn_LoginIn = findViewById(R.id.btn_LoginIn);
        btn_LoginIn.setTag("donotchangefont");

        btn_LoginOTP = findViewById(R.id.btn_LoginOTP);
        btn_LoginOTP.setTag("donotchangefont");

        // The OTP button is drawn as an outline: white fill, with brand-colored stroke and text.
        ViewCompat.setBackgroundTintList(btn_LoginOTP,
                ColorStateList.valueOf(getResources().getColor(R.color.white)));
        btn_LoginOTP.setStrokeColor(ColorStateList.valueOf( Constants.brandcolor));
        btn_LoginOTP.setTextColor(Constants.brandcolor);
        btn_LoginOTP.setText(getMessage(LogInActivity.this, "APP_login_with_OTP_Button"));
        btn_LoginOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogInActivity.this, LoginOptionActivity.class);
                startActivityForResult(intent, LOGIN_OTP_REQEST);
            }
        });

        OrganizationInfo currentOrg = getCurrentOrganisazion();
        // A null organization or a false `ENABLE_EMAIL_LOGIN` hides the OTP option entirely.
        if (currentOrg != null && currentOrg.ENABLE_EMAIL_LOGIN) {
            btn_LoginOTP.setVisibility(View.VISIBLE);
        } else {
            btn_LoginOTP.setVisibility(View.GONE);
        }

        txt_CreateNewAccount = (TextView) findViewById(R.id.txt_CreateNewAccount);
        dividerCreateAcc = findViewById(R.id.dividerCreateAcc);
        txt_tnc_policy = (TextView) findViewById(R.id.txt_tnc_policy);

        btn_LoginIn.setText(CommonActivity.getMessage(this, "APP_Login"));
        // Starts grey; `textChanged`, called from `onCreate`, sets the real state afterwards.
        btn_LoginIn.setBackgroundColor(getResources().getColor(R.color.uncheck_color));

        edit_LoginID.setHint(CommonActivity.getMessage(this, "APP_User_ID"));
        edit_Password.setHint(CommonActivity.getMessage(this, "APP_Password"));
        txt_ForgotPassword.setText(CommonActivity.getMessage(this, "APP_Need_Help"));
        txt_ForgotPassword.setTag("donotchangefont");
        txt_CreateNewAccount.setText(CommonActivity.getMessage(this, "APP_Create_acc"));
        txt_CreateNewAccount.setTag("donotchangefont");

        String fulltext = getMessage(LogInActivity.this, "APP_TermsConditions");

        // Placeholders in the localized sentence are swapped for anchor tags. For example, "Agree
        // to {TERMS}" with text "Terms" and link L becomes "Agree to <a href='L'>Terms</a>".
        fulltext = fulltext.replace("{TERMS}",makeHyperLink((getMessage(LogInActivity.this, "APP_TermsText")),getMessage(LogInActivity.this, "APP_TermsLink")));

        fulltext = fulltext.replace("{PRIVACY_POLICY}", makeHyperLink((getMessage(LogInActivity.this, "APP_PrivacyText")), getMessage(LogInActivity.this, "APP_PrivacyLink")));


        txt_tnc_policy.setText(Html.fromHtml(fulltext));
        // `LinkMovementMethod` makes the anchors produced by `Html.fromHtml` respond to taps;
        // without it they would render but not open.
        txt_tnc_policy.setMovementMethod(LinkMovementMethod.getInstance());
        txt_tnc_policy.setLinkTextColor(Constants.brandcolor);
        txt_tnc_policy.setTag("donotchangefont");


        txt_CreateNewAccount.setTextColor(Constants.brandcolor);
        txt_ForgotPassword.setTextColor(Constants.brandcolor);
        dividerCreateAcc.setBackgroundColor(Constants.brandcolor);

        txt_CreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at click time, so the alert covers the case where the
                // setting is empty when tapped.
                String regUrl = getOrg("USER_REG_URL");
                if (CommonFunctions.HasValue(regUrl)) {
                    MosaicApplication.getInstance().trackSignupApp();
                    openURLInWebView(regUrl, "");
                } else {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "RegisterUrlNil"),
                            CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // When there is no registration URL, the link and its divider are both hidden.
        if (CommonFunctions.HasValue(getOrg("USER_REG_URL"))) {
            txt_CreateNewAccount.setVisibility(View.VISIBLE);
        } else {
            txt_CreateNewAccount.setVisibility(View.GONE);
            dividerCreateAcc.setVisibility(View.GONE);
        }
        txt_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = getOrg("LOGIN_HELP_URL");
                if (CommonFunctions.HasValue(helpUrl)) {
                    trackView("Forgot Password");
                    openURLInWebView(helpUrl, "");
                } else {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "LoginHelpUrlNil"),
                            CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        if (CommonFunctions.HasValue(getOrg("LOGIN_HELP_URL"))) {
            txt_ForgotPassword.setVisibility(View.VISIBLE);
        } else {
            txt_ForgotPassword.setVisibility(View.GONE);
            // The divider is hidden if either URL is missing, so it shows only when both the
            // registration and help URLs have values.
            dividerCreateAcc.setVisibility(View.GONE);
        }

        btn_LoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authLogin();
            }
        });

        String logoUrl = getOrg("ORG_LOGO");
        // The logo loads through Glide with the shared request options. With no logo URL the image
        // view is removed from layout instead of staying empty.
        if (CommonFunctions.HasValue(logoUrl)) {
            imageLoader.load(logoUrl).apply(CommonFunctions.getGlideRequestOptions(this)).into(img_loginLogo);
        } else {
            img_loginLogo.setVisibility(View.GONE);
        }

        if (checkNetworkRechability()) {
            WSResponce req = new WSResponce(this);
            OrganizationInfo currentOrganizationInfo = getCurrentOrganisazion();
            // Prefetch runs only when neither `Constants.WSUrl` nor the organization's
            // `WebService_Url` has a value. It uses `StartInBackGround`, while `LoginUser` sends
            // the same request with `Start`.
            if (!CommonFunctions.HasValue(Constants.WSUrl) &&
                    (currentOrganizationInfo == null || !CommonFunctions.HasValue(currentOrganizationInfo.WebService_Url))) {
                Constants.langChange = false;
                WSRequest wsRequest = new WSRequest(Constants.WsMainURL + "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
                wsRequest.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group, "18.6"));
                wsRequest.SetUploadJsonResponce(true);
                req.AddRequest(wsRequest);
                req.StartInBackGround();
            }
        }
    }

    /**
     * Wraps the text in an HTML anchor; both arguments are inserted as given, without escaping.
     */
    private CharSequence makeHyperLink(String linkName,String link) {
        String shareBody = "<a href='"+ link +"'>" + linkName + "</a>";
        return shareBody;
    }

    /**
     * `performClick` invokes the login button's listener even while the button is set unclickable,
     * so Done with empty fields still reaches `authLogin`'s validation messages. Returning true
     * consumes only the Done action; other actions fall through to default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById(R.id.btn_LoginIn).performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Handles the `GetOrgInfo` reply from either the prefetch or `LoginUser`. A non-empty
     * `WEBSERVICE_URL` becomes the shared `Constants.WSUrl`, and the whole response is stored
     * through `DatabaseController`.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // Stores the day of the month (1 to 31) from `Calendar.DATE`, not a full date,
                // along with the current epoch milliseconds.
                AppSharedPref.putInt("OrgRefdate", Calendar.getInstance().get(Calendar.DATE));
                AppSharedPref.putLong("lastUpdatecall", new Date().getTime());
                String WebServiceUrl = CommonFunctions.GetFieldFromXML(Response, "WEBSERVICE_URL");
                CommonFunctions.GetFieldFromXML(Response, "Org_ID");
                if (CommonFunctions.HasValue(WebServiceUrl)) {
                    AndroidLog.e("WEBSERVICE_URL", "WSURL: After Login " + WebServiceUrl);
                    Constants.WSUrl = WebServiceUrl;
                    DatabaseController controller = new DatabaseController(getApplicationContext());
                    controller.ChangeEndTag("ITEM");
                    // Stored records are deleted before the new response is inserted, so earlier
                    // organization rows are not kept alongside the new ones.
                    controller.DeleteAll();
                    controller.SetResponse(Response);
                    controller.InsertRecodsFromResponce();
                    controller.close();
                }
            }
            if (loginAfterOrgInfo) {
                // The flag is cleared before acting, so a later organization-info reply cannot
                // trigger a second login. If no URL came back, the orientation lock that
                // `LoginUser` set is released here, because no login request will follow to
                // release it.
                loginAfterOrgInfo = false;
                if (CommonFunctions.HasValue(Constants.WSUrl)) {
                    LoginUser();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    };

    /**
     * Checks the login ID first and stops at the first failure, showing a localized error and
     * moving focus to the offending field. The text is not trimmed here, so whitespace-only input
     * is judged by `HasValue` alone.
     */
    protected void authLogin() {
        hideKeyboard();

        String strLoginID = "";
        if (edit_LoginID != null && edit_LoginID.getText() != null)
            strLoginID = edit_LoginID.getText().toString();

        if (CommonFunctions.HasValue(strLoginID) == false) {
            if (edit_LoginID != null) {
                edit_LoginID.setErrorMessage(CommonActivity.getMessage(this, "APP_LoginID_Error"));
                edit_LoginID.requestFocus();
            }
            return;
        }
        String strPassword = "";
        if (edit_Password != null && edit_Password.getText() != null)
            strPassword = edit_Password.getText().toString();

        if (CommonFunctions.HasValue(strPassword) == false) {
            if (edit_Password != null) {
                edit_Password.setErrorMessage(CommonActivity.getMessage(this, "APP_Password_Error"));
                edit_Password.requestFocus();
            }
            return;
        }

        LoginUser();
    }

    /**
     * Covers three cases. If neither URL is known, it fetches organization info, marks the login
     * as pending and returns. If only the organization has a URL, that URL is copied into
     * `Constants.WSUrl`. If `Constants.WSUrl` is already set, it is used as is. The field values
     * are read again at send time.
     */
    public void LoginUser() {
        if (checkNetworkRechability()) {
            // Sets a fixed orientation while a request is in flight. The response callbacks set it
            // back to `SCREEN_ORIENTATION_SENSOR`.
            setRequestedOrientation(getResources().getConfiguration().orientation);

            WSResponce responce = new WSResponce(this);
            OrganizationInfo currentOrganizationInfo = getCurrentOrganisazion();
            AndroidLog.e("WEBSERVICE_URL", "WSURL: Before Login " + Constants.WSUrl);
            if (!CommonFunctions.HasValue(Constants.WSUrl) &&
                    (currentOrganizationInfo == null || !CommonFunctions.HasValue(currentOrganizationInfo.WebService_Url))) {
                Constants.langChange = false;
                WSRequest wsRequest = new WSRequest(Constants.WsMainURL + "/GetOrgInfo", "", startDrawing, WSResponce.METHOD_POST);
                wsRequest.AddParameters("request body", CommonFunctions.getOrgInfoParam(Constants.Org_Group, "18.6"));
                wsRequest.SetUploadJsonResponce(true);
                responce.AddRequest(wsRequest);
                loginAfterOrgInfo = true;
                responce.Start();
                return;
            } else if (!CommonFunctions.HasValue(Constants.WSUrl)) {
                // `currentOrganizationInfo` cannot be null here: with `WSUrl` empty, the first
                // test failed only because the organization exists and has a `WebService_Url`.
                Constants.WSUrl = currentOrganizationInfo.WebService_Url;
            }

            WSRequest logReq = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "",
                    startDrawingLogin, WSResponce.METHOD_POST);
            String userID = "";
            if (edit_LoginID != null && edit_LoginID.getText() != null)
                userID = edit_LoginID.getText().toString();

            String pass = "";
            if (edit_Password != null && edit_Password.getText() != null)
                pass = edit_Password.getText().toString();

            // The first `getLoginParam` argument is empty for password login; `loginUserWithID`
            // fills that slot instead and leaves the user ID and password empty.
            logReq.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", userID, pass)));
            logReq.SetUploadJsonResponce(true);
            responce.AddRequest(logReq);
            responce.Start();
        } else {
            // Offline, the retry dialog's Retry button calls `LoginUser` again and re-checks
            // connectivity.
            RetryDialog(CommonActivity.getMessage(this, "internetUnavailable"));
        }
    }
    /**
     * Success requires a non-empty response without the text `ERROR_MESSAGE`. The parser stores
     * the records, reads the `ID` field and looks up the matching user. `performLoginActions` runs
     * as soon as the response passes that test, even if the user lookup then finds nothing.
     */
    protected RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            UserInfo userInfo = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser parser = new UserInfoParser(LogInActivity.this);
                parser.SetResponse(Response);
                parser.InsertRecodsFromResponce();
                String userId = parser.getString("ID");
                userInfo = parser.getUserFromID(userId);
                parser.close();
                AppSharedPref.putString(AppSharedPref.UserID, userId);
                // Records that this login came from the password path, not OTP.
                AppSharedPref.setLOGIN_OTP(false);
                performLoginActions();
            }

            if (userInfo != null && CommonFunctions.HasValue(userInfo.ID)) {
                performAdminActions(userInfo);
                // `RESULT_OK` tells the activity that started this screen that a user is now
                // logged in.
                setResult(RESULT_OK);
                finish();
            } else {
                // Shows the response's `ERROR_MESSAGE` field. This covers an error reply, an empty
                // response, and a success reply whose user could not be found.
                new CustomToast().showErrorToast(LogInActivity.this, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
            }
            // Runs on every outcome, releasing the orientation lock set when the request was sent.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    };

    protected void resetFilterOptions() {
        CommonFunctions.resetMemberFilterPref();
        CommonFunctions.resetJobBoardPref();
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * Blanks the stored news tags and timestamps rather than removing the keys. The keys join a
     * fixed prefix with a localized feed name, for example `"news_selected_tag_"` plus the
     * `APP_News1` text. It also clears stored event data and all forum community records.
     */
    protected void performLoginActions() {
        AppSharedPref.putString("news_selected_tag_" + getMessage(this, "APP_News1"), "");
        AppSharedPref.putString("news_selected_tag_" + getMessage(this, "APP_News2"), "");
        AppSharedPref.putString("EVENT_LAST_UPDATED", "");
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        AppSharedPref.putString("events_selected_tag", "");
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(this, "APP_News1"), "");
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(this, "APP_News2"), "");
        EventsDB eventsDB = new EventsDB(this);
        eventsDB.removeAllEventsMoreDate();
        eventsDB.removeAllEventsSession();
        eventsDB.close();

        ForumCommunityDB forumCommunityDB = new ForumCommunityDB(LogInActivity.this);
        forumCommunityDB.DeleteAll();
        forumCommunityDB.close();
    }

    /**
     * Admin needs three things: the user's `IS_ADMIN` flag, a non-empty `ADMIN_IDS` setting, and
     * `ADMIN_IDS` containing the user's ID. `contains` is a substring test, so ID "23" matches
     * within "1234,567". The stored admin ID comes from `GetUserID()`, not `User.ID`; every other
     * case stores an empty string.
     */
    protected void performAdminActions(UserInfo User) {
        String ADMIN_IDS = getOrg("ADMIN_IDS");
        if (User != null && User.IS_ADMIN && CommonFunctions.HasValue(ADMIN_IDS) && ADMIN_IDS.contains(User.ID)) {
            String UserId = GetUserID();
            AppSharedPref.putString(AppSharedPref.Admin_UserID, UserId);
        } else {
            AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
        }
        String USERID = "";
        if (User != null) {
            USERID = User.ID;
        }

        // A null user is tracked with an empty ID.
        MosaicApplication.getInstance().trackLoginApp(USERID);

        AnalyticsDB analyticsDB = new AnalyticsDB(LogInActivity.this);
        // Stamps the analytics end date with the current GMT time in the same pattern
        // `updateAnalytics` uses.
        analyticsDB.updateEndDate(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        analyticsDB.close();
    }

    /**
     * Cancel only closes the dialog and leaves the user on this screen.
     */
    protected void RetryDialog(String sMsg) {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(this, null, sMsg, CommonActivity.getMessage(this, "APP_Retry"),
                CommonActivity.getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        LoginUser();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // `LOGIN_CHECK` is compared case-insensitively against localized values. An empty setting,
        // the "not required" value, or an unknown value leaves normally. "Required" asks for exit
        // confirmation. "Prompt" offers Login, which just closes the dialog and stays, or Cancel,
        // which leaves.
        String loginCheck = getOrg("LOGIN_CHECK");
        if (!CommonFunctions.HasValue(loginCheck)) {
            super.onBackPressed();
        } else if (loginCheck.equalsIgnoreCase(CommonActivity.getMessage(LogInActivity.this, "APP_Login_RequiredCheck"))) {
            ShowLoginRequiredAlert();
        } else if (loginCheck.equalsIgnoreCase(CommonActivity.getMessage(LogInActivity.this, "APP_Login_NotRequiredCheck"))) {
            super.onBackPressed();
        } else if (loginCheck.equalsIgnoreCase(CommonActivity.getMessage(LogInActivity.this, "APP_Login_PromptCheck"))) {
            showAlertWithTwoButton("", CommonActivity.getMessage(LogInActivity.this,
                    "APP_Login_Prompt"), CommonActivity.getMessage(LogInActivity.this, "APP_Login"),
                    CommonActivity.getMessage(LogInActivity.this, "APP_Cancel"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // `LogInActivity.super` reaches the base back handling from inside the
                            // anonymous listener. Calling `onBackPressed()` here would re-enter
                            // this override and show the dialog again.
                            LogInActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes leaves the screen through the base back handling; No keeps the user on the login screen.
     */
    public void ShowLoginRequiredAlert() {
        showAlertWithTwoButton("", CommonActivity.getMessage(LogInActivity.this,
                "APP_Login_Exit"), CommonActivity.getMessage(LogInActivity.this, "APP_Yes"),
                CommonActivity.getMessage(LogInActivity.this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        LogInActivity.super.onBackPressed();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_OTP_REQEST) {
            // Acts only on `RESULT_OK` with a `selected_id` extra; a cancel or a missing extra
            // leaves the screen open.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("selected_id")) {
                String id = data.getStringExtra("selected_id");
                UserInfoParser parser = new UserInfoParser(LogInActivity.this);
                // The user is looked up from records already held by `UserInfoParser`; no response
                // is parsed here. Unlike the password path, this branch does not store `UserID` or
                // reset the OTP flag.
                UserInfo userInfo = parser.getUserFromID(id);
                parser.close();
                performLoginActions();
                performAdminActions(userInfo);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Logs in by ID alone, with empty user ID and password fields. Unlike `LoginUser`, it uses
     * `Constants.WSUrl` directly with no organization-info fallback, and it explicitly shows the
     * progress dialog. Its reply goes to `startDrawingLogin`.
     */
    public void loginUserWithID(String id) {
        if (checkNetworkRechability()) {
            setRequestedOrientation(getResources().getConfiguration().orientation);

            WSResponce responce = new WSResponce(this);

            WSRequest logReq = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "",
                    startDrawingLogin, WSResponce.METHOD_POST);
            logReq.AddParameters("request body", CommonFunctions.getRequestBody("", "",
                    CommonFunctions.getLoginParam(id, "", "")));
            logReq.SetUploadJsonResponce(true);
            responce.AddRequest(logReq);
            responce.showProgressDialog(true);
            responce.Start();
        } else {
            RetryDialog(CommonActivity.getMessage(this, "internetUnavailable"));
        }
    }
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(LogInActivity.this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", "Login");
        analyticsDB.close();
    }
}
