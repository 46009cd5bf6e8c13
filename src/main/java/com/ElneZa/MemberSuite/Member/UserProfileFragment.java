/*
 * Shows the signed-in member's profile and runs the account actions reached from it. A load sends
 * the profile request and the organisation-list request together, and their responses go to local
 * database objects. refreshProfile then reads User and orgList back and redraws every section
 * through showData. Most show* methods dereference User without a null check, so drawing has to
 * wait until refreshProfile has loaded it. The same screen also handles logout, admin login-as and
 * switch-back, two-step account deletion with a one-time code, and join or renew purchases that
 * first clear the server cart and then open the membership screens.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.NewsPreferencesDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MemberCard;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.service.SessionReminderJobService;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Localised yes and no texts, loaded in onCreateView. getChapterTextView shows one of them as
     * the chapter-applied value, so they must be set before any chapter row is built.
     */
    public String APP_Yes;
    public String APP_No;
    /**
     * Read again on every showData call. The chapter section is shown only when this value is "1"
     * (case-insensitive) and the loaded User has a non-empty CHAPTER.
     */
    public String App_Chapter_Filter_Enable;
    protected ImageView imgUser;
    /**
     * Member whose profile is drawn. refreshProfile loads it from the local user database, and it
     * stays null until then. Most show* and membership* helpers read its fields directly, so they
     * must only run after it is set; refreshProfile guards this by calling showData only when User
     * is non-null.
     */
    protected UserInfo User = null;
    protected MaterialButton btn_refresh;
    protected MaterialButton btn_logout;
    protected MaterialButton btn_login_as;
    protected MaterialButton btn_switch_admin;
    protected MaterialButton btn_delete_acc;
    protected TextView txt_delete_msg;
    private CustomInputEditText edit_login_id;
    private CustomTextInputLayout til_login_id;
    protected ImageView img_edit;
    protected ImageView img_membership_card;
    /**
     * Makes onResume post the delayed Continue redraw only on the first resume of this instance.
     * onTabFragmentPresented sets it back to true when the tab stack is restored, so a restored
     * screen redraws once more.
     */
    private boolean firsttime = true;
    /**
     * Set to "Renew" or "Join" by showRenewOption and sent as the analytics event name when the
     * membership button is tapped. It stays "" if neither branch of showRenewOption has run.
     */
    protected String Module = "";
    /**
     * Used only to post Continue 100 ms after the first resume.
     */
    Handler mHandler = new Handler();
    /**
     * Shared by the login-as dialog and the one-time-code dialog. Each show* dialog method
     * overwrites it, and the buttons of whichever dialog was built last dismiss it through this
     * field.
     */
    private Dialog dialog;
    private MySwipeRefreshLayout swipeContainer;
    protected TextView txtUser;
    protected TextView txt_user_name, txt_company;
    private String APP_SPRES_OTHR_ADD;
    protected String APP_SPRES_HOME_ADD;
    private String APP_SPRES_WORK_ADD;
    protected TextView txt_biography;
    protected TextView txt_bio_desc;
    protected MaterialButton txt_member_ship;
    protected TextView txt_help_instr_desc;
    protected TextView txt_contact_info;
    protected TextView txt_demographics;
    protected TextView txt_readMore;
    View divider_bottom_line;
    protected TextView txt_title;
    protected TextView txt_member_ship_info;
    protected TextView txt_chapter_info;
    protected TextView txt_preferences_privacy;
    protected TextView txt_preferences_connect;
    protected LinearLayout ll_membership;
    protected LinearLayout ll_membership_info;
    protected LinearLayout ll_chapter_info;
    protected LinearLayout ll_chapter;
    protected LinearLayout ll_contact_info;
    protected LinearLayout ll_contact;
    protected LinearLayout ll_display_pref_privacy;
    protected LinearLayout ll_display_pref_connect;
    protected LinearLayout ll_demographic_info;
    protected LinearLayout ll_organizations;
    protected LinearLayout ll_org_list;
    protected TextView txt_org_list;
    protected TextView txtShowMem;
    public RelativeLayout ll_qrcode;
    protected TextView txtShowQRCode;
    protected ImageView img_qr;
    public RelativeLayout ll_membershipCard;
    protected String APP_SPRES_HOME_PHONE;
    protected String APP_SPRES_WORK_PHONE;
    public String APP_SPRES_MOBILE_PHONE;
    /**
     * Organisations of the member, read from UserOrganizationDB by refreshProfile and
     * refreshOrgList. showOrganizationList hides the whole section when this list is null or
     * empty.
     */
    protected ArrayList<UserOrganizationInfo> orgList;
    /**
     * Renew-link text, fetched once per showOrganizationList call and reused for every row in that
     * pass.
     */
    protected String APP_Renew_Membership;
    protected String App_ShowAddress;
    protected String App_ShowContactPhone;
    private List<MemberCard> membCardList = new ArrayList<>();
    /**
     * Reset to false in onViewCreated and set to true by startDrawingLogin after a successful
     * switch to another login. The cancel icon closes the host only while it is true.
     */
    private boolean isLoginChanged = false;
    /**
     * Organisation settings read during view setup. showHelpInstructionDesc fetches it again if it
     * is still null.
     */
    private OrganizationInfo organizationInfo;

    /**
     * Callback for the profile request. The spinner is stopped whatever the outcome, so a
     * pull-to-refresh never stays spinning.
     */
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if(swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            // On failure nothing is redrawn, and the screen keeps whatever was last drawn from the
            // local database.
            if (isSuccess)
                refreshProfile();
        }
    };
    /**
     * Callback for the organisation-list request. It reloads the list from the database and
     * redraws only the organisation section. It does not check for success, so a failed request
     * just redraws the stored list.
     */
    private RunnableResponse runOrgList = new RunnableResponse() {
        @Override
        public void run() {
            refreshOrgList();

        }
    };

    /**
     * Posted from onResume. It draws from whatever the local database already holds, without
     * waiting for the network round trip started in onViewCreated.
     */
    Runnable Continue = new Runnable() {
        @Override
        public void run() {
            refreshProfile();
        }
    };
    /**
     * Handles the reply to the pending-order upload. The reply is read as XML, and its
     * ERROR_MESSAGE field must equal "success" (case-insensitive). The callback object must also
     * be "SAVE_ORDER". Only then is the local pending order deleted; in any other case it stays
     * stored, and the next pull-to-refresh sends it again.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String status = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MESSAGE");

                if (CommonFunctions.HasValue(status) && status.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object != null && runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        MembershipOrderDB memberShipDB = new MembershipOrderDB(getContext());
                        memberShipDB.DeleteOrder();
                        memberShipDB.close();
                    }
                }
            }
        }
    };
    /**
     * Handles both steps of account deletion. The callback object holds the code that was sent
     * with the request. A successful reply with a non-empty code means the deletion is confirmed:
     * the flag is set locally and the button is swapped for the message. A successful reply to the
     * first, empty-code request opens the code dialog. A failure with a message shows that
     * message, and an empty reply does nothing.
     */
    private RunnableResponse runDeleteAccount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String status = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MESSAGE");

                if (CommonFunctions.HasValue(status) && status.equalsIgnoreCase("success")) {
                    if (runDeleteAccount.object != null && CommonFunctions.HasValue(runDeleteAccount.object.toString())) {
                        User.IS_DELETE_REQUESTED = true;
                        showAccDeleteStatus();
                    } else {
                        showOTPDialog();
                    }
                } else {
                    if (CommonFunctions.HasValue(status)) {
                        ShowAlert(status);
                    }
                }
            }
        }
    };


    protected ImageView imgItem;
    protected TextView txtText;

    /**
     * Inflates the layout, records a view of "User Profile" and a local analytics row, and turns
     * off the ads flag. It runs again every time the view is recreated, so each recreation logs
     * another row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so layout_ attributes on the root element of
        // fragment_user_profile are not applied.
        View v = inflater.inflate(R.layout.fragment_user_profile, null);

        trackView("User Profile");
        updateAnalytics();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        ChangeFontSize = true;
        APP_Yes = getMessage(getContext(), "APP_Yes");
        APP_No = getMessage(getContext(), "APP_No");

        return v;
    }

    /**
     * Required override. This screen does its setup in onCreateView and onViewCreated instead.
     */
    @Override
    public void performOncreate() {


    }

    /**
     * Views must be found before getProfileData runs, because its offline branch calls
     * swipeContainer.setRefreshing.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh view starts with no login switch recorded, so the cancel icon does not close the
        // host until LoginUser succeeds.
        isLoginChanged = false;

        initializeViewsAndSetListeners(view);

        // false means the first load shows no spinner and no offline alert; only user-started
        // refreshes pass true.
        getProfileData(false);
    }

    /**
     * The back button is shown when the current tab holds more than one fragment. Otherwise the
     * home screen hides it.
     */
    @Override
    public void ShowButtons() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else if (getHomeInstance() != null)
            getHomeInstance().HideBackButton();
    }

    /**
     * The signed-out member's profile leaves the main window, as after its own Logout.
     */
    @Override
    public void PerformLogout() {
        performBack();
        super.PerformLogout();
    }

    @Override
    public void onStart() {
        super.onStart();
        GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor);
        // The edit icon's visibility is recomputed on start only while no detail fragment is open
        // on top of this profile.
        if (img_edit != null) {
            if (detail == null)
                showEditOption();
        }
    }

    /**
     * img_edit is hidden when APP_IsEditProfileEnable equals "1" exactly. It is shown for any
     * other value, including an empty one.
     */
    protected void showEditOption() {
        if (img_edit != null) {
            if (getMessage(getContext(), "APP_IsEditProfileEnable").equals("1")) {
                img_edit.setVisibility(View.GONE);
            } else {
                img_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from onViewCreated and again from refreshProfile on every reload. Because
     * setOnClickListener replaces rather than adds, repeating it reassigns texts, tints and
     * listeners without stacking them.
     */
    protected void initializeViewsAndSetListeners(@NonNull View view) {

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        if (getContext() != null) {
            // The edit icon is looked up through getContext() rather than the fragment's view, so
            // it belongs to the surrounding screen and outlives this view. That is why onDestroy
            // hides it. Its visibility is set only when this fragment is the top of the current
            // tab.
            img_edit = getContext().findViewById(R.id.img_edit);
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof UserProfileFragment) {
                showEditOption();
            }
            // The click goes to onClick, which opens EditUserProfileActivity with request code
            // 203.
            img_edit.setOnClickListener(this);
        }
        btn_refresh = view.findViewById(R.id.btn_refresh);
        ViewCompat.setBackgroundTintList(btn_refresh, ColorStateList.valueOf(Constants.brandcolor));
        btn_refresh.setText(getMessage(getContext(), "APP_Refresh"));
        btn_refresh.setOnClickListener(this);

        btn_login_as = view.findViewById(R.id.btn_login_as);
        btn_login_as.setTag("donotchangefont");
        btn_login_as.setText(getMessage(getContext(), "APP_Login_As"));
        btn_login_as.setOnClickListener(this);
        ViewCompat.setBackgroundTintList(btn_login_as, ColorStateList.valueOf(Constants.brandcolor));

        btn_switch_admin = view.findViewById(R.id.btn_switch_admin);
        btn_switch_admin.setTag("donotchangefont");
        // Outlined style for switch-to-admin: a white fill with brand-coloured stroke and text,
        // unlike the filled refresh and login-as buttons.
        ViewCompat.setBackgroundTintList(btn_switch_admin, ColorStateList.valueOf(getResources().getColor(R.color.white)));
        btn_switch_admin.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        btn_switch_admin.setTextColor(Constants.brandcolor);
        btn_switch_admin.setText(getMessage(getContext(), "APP_Switch_To_Admin"));
        btn_switch_admin.setOnClickListener(this);

        btn_logout = view.findViewById(R.id.btn_logout);
        btn_logout.setTag("donotchangefont");
        btn_logout.setText(getMessage(getContext(), "APP_Logout"));
        btn_logout.setOnClickListener(this);

        btn_delete_acc = view.findViewById(R.id.btn_delete_acc);
        btn_delete_acc.setTag("donotchangefont");
        btn_delete_acc.setText(getMessage(getContext(), "APP_btn_deletion"));
        btn_delete_acc.setOnClickListener(this);

        img_membership_card = view.findViewById(R.id.img_membership_card);


        imgUser = view.findViewById(R.id.img_user);
        txtUser = view.findViewById(R.id.txt_user);
        txtUser.setTag("donotchangefont");

        txt_user_name = view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        txt_delete_msg = view.findViewById(R.id.txt_delete_msg);
        txt_delete_msg.setTag("donotchangefont");
        txt_delete_msg.setText(getMessage(getContext(), "APP_Deletion_Req_Msg"));
        txt_company = view.findViewById(R.id.txt_company);
        txt_company.setTag("donotchangefont");

        txt_org_list = view.findViewById(R.id.txt_org_list);
        txt_org_list.setTag("donotchangefont");

        txt_biography = view.findViewById(R.id.txt_biography);
        txt_biography.setTag("donotchangefont");
        txt_bio_desc = view.findViewById(R.id.txt_bio_desc);
        txt_bio_desc.setTag("donotchangefont");
        txt_member_ship = view.findViewById(R.id.txt_member_ship);
        txt_member_ship.setTag("donotchangefont");
        txtShowMem = view.findViewById(R.id.txt_show_mem);
        txtShowMem.setTag("donotchangefont");
        txt_contact_info = view.findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");

        txt_member_ship_info = view.findViewById(R.id.txt_member_ship_info);
        txt_member_ship_info.setTag("donotchangefont");

        txt_chapter_info = view.findViewById(R.id.txt_chapter_info);
        txt_chapter_info.setTag("donotchangefont");

        txt_demographics = view.findViewById(R.id.txt_demographics);
        txt_demographics.setTag("donotchangefont");

        txt_preferences_privacy = view.findViewById(R.id.txt_preferences_privacy);
        txt_preferences_privacy.setTag("donotchangefont");

        txt_preferences_connect = view.findViewById(R.id.txt_preferences_connect);
        txt_preferences_connect.setTag("donotchangefont");

        ll_contact_info = view.findViewById(R.id.ll_contact_info);
        ll_contact = view.findViewById(R.id.ll_contact);

        ll_organizations = view.findViewById(R.id.ll_organizations);
        ll_org_list = view.findViewById(R.id.ll_org_list);

        ll_membership_info = view.findViewById(R.id.ll_membership_info);
        ll_membership = view.findViewById(R.id.ll_membership);

        ll_chapter_info = view.findViewById(R.id.ll_chapter_info);
        ll_chapter = view.findViewById(R.id.ll_chapter);

        ll_display_pref_privacy = view.findViewById(R.id.ll_display_pref_privacy);
        ll_display_pref_connect = view.findViewById(R.id.ll_display_pref_connect);

        ll_demographic_info = view.findViewById(R.id.ll_demographic_info);
        txt_help_instr_desc = view.findViewById(R.id.txt_help_instr_desc);
        txt_help_instr_desc.setTag("donotchangefont");
        txt_readMore = view.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");
        divider_bottom_line = view.findViewById(R.id.divider_bottom_line);


        ll_qrcode = view.findViewById(R.id.ll_qrcode);
        ll_membershipCard = view.findViewById(R.id.ll_membershipCard);
        txtShowQRCode = view.findViewById(R.id.txt_show_qr);
        img_qr = view.findViewById(R.id.img_qr);
        txtShowQRCode.setTag("donotchangefont");
        // The QR row always opens ShowQRCode when tapped. Whether the row is visible at all is
        // decided later by showQRCode.
        ll_qrcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), ShowQRCode.class);
                startActivity(intent);
            }
        });
        img_qr.setImageDrawable(GetDrawable(R.drawable.ic_qr_code, getResources().getColor(R.color.label_color)));


        this.organizationInfo = getCurrentOrganisazion();


        // Opens the full-size picture from User.cPICTURE.
        imgUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.enlargeImage(getContext(), User.cPICTURE);
            }
        });


        txt_readMore.setTextColor(brandcolor);
        // Toggles the biography between collapsed and expanded. A max-line count above 3 means it
        // is currently expanded (Integer.MAX_VALUE), so a tap collapses it to 3 lines and shows
        // the read-more text. Any other state expands it to unlimited lines and shows the
        // read-less text.
        txt_readMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txt_bio_desc.getMaxLines() > 3) {
                    txt_bio_desc.setMaxLines(3);
                    SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    txt_readMore.setText(spannableString);
                } else {

                    txt_bio_desc.setMaxLines(Integer.MAX_VALUE);
                    SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    txt_readMore.setText(spannableString);
                }
            }
        });
    }


    /**
     * Redraws every section from User, orgList and the current settings. Every step is
     * self-contained, but showAccDeleteStatus must come after the line that shows the delete
     * button, because it may hide that button again.
     */
    protected void showData() {


        // Login-as is offered whenever an admin ID is stored, which refreshProfile does for an
        // admin member.
        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()))
            btn_login_as.setVisibility(View.VISIBLE);
        else
            btn_login_as.setVisibility(View.GONE);

        // Switch-back is shown only while an admin ID is stored and the loaded member is someone
        // else, meaning the admin is currently signed in as another member. Example: stored admin
        // "A1" with User.ID "M7" shows the button; with User.ID "a1" it is hidden, because the
        // comparison ignores case.
        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && User != null && !User.ID.equalsIgnoreCase(AppSharedPref.getAdmin_UserID())) {
            btn_switch_admin.setVisibility(View.VISIBLE);
        } else
            btn_switch_admin.setVisibility(View.GONE);
        btn_logout.setVisibility(View.VISIBLE);
        btn_delete_acc.setVisibility(View.VISIBLE);

        showUserPicture();

        showName();

        showCompany();

        showBiography();

        showRenewOption();

        showMembershipCard();
        showOrganizationList();

        showContactInfo();

        showMembershipInfo();

        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        // When the chapter section is not shown, its divider is hidden here too, because
        // showChapterInfo is the only method that makes it visible.
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && User != null && CommonFunctions.HasValue(User.CHAPTER)) {
            showChapterInfo();
        } else {
            ll_chapter.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.divider_chapter).setVisibility(View.GONE);
            }

        }

        showDemographicInfo();

        showPreferencesInfo();

        showHelpInstructionDesc();

        showQRCode();
        // Runs last so that a pending deletion request overrides the visible delete button set
        // above.
        showAccDeleteStatus();
    }

    /**
     * Shows or hides the QR row, its arrow and its divider together. They are shown only when
     * APP_Profile_QR_Enable is "1" (case-insensitive). The arrow and divider are skipped if the
     * fragment has no view yet.
     */
    private void showQRCode() {
        String APP_Profile_QR_Enable = getMessage(getContext(), "APP_Profile_QR_Enable");
        if (CommonFunctions.HasValue(APP_Profile_QR_Enable) && APP_Profile_QR_Enable.equalsIgnoreCase("1")) {
            txtShowQRCode.setVisibility(View.VISIBLE);
            txtShowQRCode.setText(getMessage(getContext(), "APP_Profile_QR_Code"));
            img_qr.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().findViewById(R.id.img_arrow_qr).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_qr).setVisibility(View.VISIBLE);
            }
            ll_qrcode.setVisibility(View.VISIBLE);
        } else {
            txtShowQRCode.setVisibility(View.GONE);
            img_qr.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.img_arrow_qr).setVisibility(View.GONE);
                getView().findViewById(R.id.divider_qr).setVisibility(View.GONE);
            }
            ll_qrcode.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the organisation's HTML help text under the profile, together with the bottom divider.
     * Both are hidden when there is no organisation or no text.
     */
    private void showHelpInstructionDesc() {
        if (organizationInfo == null)
            organizationInfo = getCurrentOrganisazion();

        if (organizationInfo != null && CommonFunctions.HasValue(organizationInfo.PROF_HELP_INSTR_DESC)) {

            txt_help_instr_desc.setText(Html.fromHtml(organizationInfo.PROF_HELP_INSTR_DESC));
            txt_help_instr_desc.setVisibility(View.VISIBLE);
            divider_bottom_line.setVisibility(View.VISIBLE);

            txt_help_instr_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the help text walks every URLSpan in it. Each one with a non-empty
                    // address is opened in the in-app web view in document order, so text with two
                    // links opens both, one after another.
                    if (txt_help_instr_desc != null && txt_help_instr_desc.getUrls() != null) {
                        for (URLSpan url : txt_help_instr_desc.getUrls()) {
                            if (url != null && CommonFunctions.HasValue(url.getURL())) {
                                openURLInWebView(url.getURL());
                            }
                        }
                    }
                }
            });
        } else {
            txt_help_instr_desc.setVisibility(View.GONE);
            divider_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * Both avatar views start hidden, and exactly one of them is then shown unless the company
     * image takes over. A picture address that does not end in "/no-image-person.png" is loaded as
     * a circle crop. Otherwise the first letter of the trimmed first name is used, falling back to
     * the last name and then the full name. Example: FIRST_NAME " anna" gives "a". With no name at
     * all but a company, the company image is drawn into imgUser instead. With neither, "#" is
     * shown on a colour chosen by MemberInitialColor.
     */
    protected void showUserPicture() {
        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);

        if (User != null) {

            if (CommonFunctions.HasValue(User.cPICTURE)) {
                if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                    imgUser.setVisibility(View.VISIBLE);
                    // The Glide load is skipped when the fragment is not attached, leaving imgUser
                    // visible but not loaded.
                    if (getContext() != null && isAdded())
                        Glide.with(getContext()).load(User.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(imgUser);

                } else {
                    String Title = null;
                    if (CommonFunctions.HasValue(User.FIRST_NAME)) {
                        Title = User.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(User.LAST_NAME)) {
                        Title = User.LAST_NAME;
                    } else if (CommonFunctions.HasValue(User.FULL_NAME)) {
                        Title = User.FULL_NAME;
                    }

                    String letter = "#";

                    if (CommonFunctions.HasValue(Title)) {
                        letter = Title.trim().substring(0, 1);
                    } else if (CommonFunctions.HasValue(User.COMPANY)) {
                        CommonFunctions.showCompanyProfileImage(getContext(), imgUser);
                        return;
                    }

                    txtUser.setVisibility(View.VISIBLE);
                    ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(letter)));
                    txtUser.setText(letter);
                }
            } else {
                // No picture address at all follows the same initial-letter and company fallback
                // as the placeholder-image branch above.
                String Title = null;
                if (CommonFunctions.HasValue(User.FIRST_NAME)) {
                    Title = User.FIRST_NAME;
                } else if (CommonFunctions.HasValue(User.LAST_NAME)) {
                    Title = User.LAST_NAME;
                } else if (CommonFunctions.HasValue(User.FULL_NAME)) {
                    Title = User.FULL_NAME;
                }

                String letter = "#";
                if (CommonFunctions.HasValue(Title)) {
                    letter = Title.trim().substring(0, 1);
                } else if (CommonFunctions.HasValue(User.COMPANY)) {
                    CommonFunctions.showCompanyProfileImage(getContext(), imgUser);
                    return;
                }

                txtUser.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(letter)));
                txtUser.setText(letter);

            }
        }
    }

    /**
     * An empty FULL_NAME leaves the previous text in place rather than clearing it.
     */
    protected void showName() {
        if (CommonFunctions.HasValue(User.FULL_NAME))
            txt_user_name.setText(User.FULL_NAME);
    }

    /**
     * Company and job title each get their own row, which is hidden when the value is empty.
     */
    protected void showCompany() {
        if (CommonFunctions.HasValue(User.COMPANY)) {
            txt_company.setText(User.COMPANY);
            txt_company.setVisibility(View.VISIBLE);
        } else {
            txt_company.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(User.TITLE)) {
            txt_title.setText(User.TITLE);
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the biography heading, text and divider only when a profile description exists.
     */
    protected void showBiography() {
        if (CommonFunctions.HasValue(User.cPROFILE_DESCRIPTION)) {
            txt_biography.setText(getMessage(getContext(), "APP_BIO"));
            txt_biography.setVisibility(View.VISIBLE);

            txt_bio_desc.setText(User.cPROFILE_DESCRIPTION);

            txt_bio_desc.setVisibility(View.VISIBLE);
            // Posted so that it runs after layout. Before layout getLineCount returns 0, so
            // checking right away would never show read-more. Text longer than 3 lines is
            // collapsed to 3 lines with a read-more link; shorter text hides the link.
            txt_bio_desc.post(new Runnable() {
                @Override
                public void run() {
                    if (txt_bio_desc.getLineCount() > 3) {
                        txt_bio_desc.setMaxLines(3);
                        txt_readMore.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        txt_readMore.setText(spannableString);
                    } else {
                        txt_readMore.setVisibility(View.GONE);
                    }
                }
            });
            if (getView() != null) {
                getView().findViewById(R.id.divider2).setVisibility(View.VISIBLE);
            }
        } else {
            txt_biography.setVisibility(View.GONE);
            txt_bio_desc.setVisibility(View.GONE);
            txt_readMore.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.divider2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the single join-or-renew button. Renew takes priority over join, and both need
     * JOIN_RENEW_ENABLED. With no URL and no in-app purchase the button is hidden. An address
     * containing "http" gets the localised label and is kept for the tag. Any other URL text is
     * shown as-is with clickable links, and url is blanked so no tag is set. With no URL but
     * purchase allowed, the label is shown and a tap goes through clearCart instead.
     */
    protected void showRenewOption() {
        ViewCompat.setBackgroundTintList(txt_member_ship, ColorStateList.valueOf(Constants.brandcolor));
        txt_member_ship.setVisibility(View.VISIBLE);
        txt_member_ship.setOnClickListener(this);
        String url = null;
        if (User.JOIN_RENEW_ENABLED) {
            if (User.DISPLAY_RENEW) {
                url = User.RENEW_URL;
                if (!CommonFunctions.HasValue(url) && !User.ALLOW_MEMBERSHIP_PURCHASE) {
                    txt_member_ship.setVisibility(View.GONE);
                    txt_member_ship.setOnClickListener(null);
                } else if (CommonFunctions.HasValue(url)) {
                    if (url.contains("http")) {
                        txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                    } else {
                        txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                        txt_member_ship.setText(url);
                        url = "";
                    }
                } else {
                    txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                }
                Module = "Renew";
            } else if (User.DISPLAY_JOIN) {
                url = User.JOIN_URL;
                if (!CommonFunctions.HasValue(url) && !User.ALLOW_MEMBERSHIP_PURCHASE) {
                    txt_member_ship.setVisibility(View.GONE);
                } else if (CommonFunctions.HasValue(url)) {
                    if (url.contains("http")) {
                        txt_member_ship.setText(getMessage(getContext(), "joinMembership"));
                    } else {
                        txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                        txt_member_ship.setText(url);
                        url = "";
                    }
                } else {
                    txt_member_ship.setText(getMessage(getContext(), "joinMembership"));
                }
                Module = "Join";
            } else {
                txt_member_ship.setVisibility(View.GONE);
            }
        } else {
            txt_member_ship.setVisibility(View.GONE);
        }
        // Only a surviving http address is stored on the button. onClick reads it back when
        // purchases are not allowed.
        if (CommonFunctions.HasValue(url))
            txt_member_ship.setTag(R.id.url, url);

    }

    /**
     * The card row appears when any of the five DISPLAY_MBRCARD flags is set. A tap passes the
     * whole User to MembershipCardsActivity as an extra, so the cards there come from the profile
     * loaded here.
     */
    protected void showMembershipCard() {
        boolean validCard = false;
        if (User.DISPLAY_MBRCARD || User.DISPLAY_MBRCARD2 || User.DISPLAY_MBRCARD3
                || User.DISPLAY_MBRCARD4 || User.DISPLAY_MBRCARD5) {
            validCard = true;
        }

        if (validCard) {
            txtShowMem.setText(getMessage(getContext(), "APP_Tap_Memb_Card"));
            img_membership_card.setImageDrawable(GetDrawable(R.drawable.ic_member_ship, getResources().getColor(R.color.label_color)));
            txtShowMem.setVisibility(View.VISIBLE);
            img_membership_card.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
            ll_membershipCard.setVisibility(View.VISIBLE);
            ll_membershipCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getContext(), MembershipCardsActivity.class);
                    intent.putExtra("User", User);
                    startActivity(intent);
                }
            });
        } else {
            txtShowMem.setVisibility(View.GONE);
            img_membership_card.setVisibility(View.GONE);
            ll_membershipCard.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.img_arrow).setVisibility(View.GONE);
                getView().findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the organisation rows from scratch. removeAllViews runs first, so repeated calls
     * from refreshProfile and refreshOrgList never duplicate rows. Null entries are skipped, as is
     * every row once the context is gone.
     */
    protected void showOrganizationList() {

        if (orgList != null && orgList.size() > 0) {
            ll_organizations.setVisibility(View.VISIBLE);
            APP_Renew_Membership = getMessage(getContext(), "APP_Renew_Membership");
            txt_org_list.setText(getMessage(getContext(), "APP_My_Organizations"));
            ll_org_list.removeAllViews();
            for (int i = 0; i < orgList.size(); i++) {
                UserOrganizationInfo info = orgList.get(i);
                if (info == null || getContext() == null)
                    continue;
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.item_organization_profile, null);
                // The row carries its own UserOrganizationInfo. A tap opens that organisation's
                // profile as a detail view, using its ID and company name.
                v.setTag(info);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (v.getTag() != null) {
                            UserOrganizationInfo selected = (UserOrganizationInfo) v.getTag();
                            if (selected != null)
                                ShowDetailView(new UserProfileOrgFragment().newInstance(selected.getID(), selected.getCOMPANY()), getMessage(getContext(), "APP_Profile"), true);
                        }
                    }
                });


                TextViewPlus txtTitle = (TextViewPlus) v.findViewById(R.id.txt_title);

                txtTitle.setTag("donotchangefont");
                if (CommonFunctions.HasValue(info.getTITLE())) {
                    txtTitle.setText(info.getTITLE());
                    txtTitle.setVisibility(View.VISIBLE);
                } else {
                    txtTitle.setVisibility(View.GONE);
                }


                //item text
                TextView txtText = (TextView) v.findViewById(R.id.txt_company);
                txtText.setTag("donotchangefont");
                if (CommonFunctions.HasValue(info.getCOMPANY())) {
                    txtText.setText(info.getCOMPANY());
                    txtText.setVisibility(View.VISIBLE);
                } else {
                    txtText.setVisibility(View.GONE);
                }

                //renew
                TextView txtRenew = (TextView) v.findViewById(R.id.txt_renew);

                // A row gets a renew link only when the member may join or renew, purchases are
                // allowed, and that organisation is flagged for renewal.
                if (User != null && User.JOIN_RENEW_ENABLED && User.ALLOW_MEMBERSHIP_PURCHASE && info.isDISPLAY_RENEW()) {
                    txtRenew.setTag("donotchangefont");
                    txtRenew.setText(APP_Renew_Membership);
                    txtRenew.setPaintFlags(txtRenew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txtRenew.setVisibility(View.VISIBLE);
                    txtRenew.setTag(R.id.selected, info);
                    txtRenew.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserOrganizationInfo selInfo = (UserOrganizationInfo) v.getTag(R.id.selected);
                            if (selInfo != null) {
                                // Passing the organisation ID and billing cycle makes
                                // runCartStatus open the product screen for that organisation's
                                // cycle once the cart is cleared. Example: ID "O42" and cycle
                                // "Annual" become the callback object "O42|Annual".
                                clearCart(selInfo.getID(), selInfo.getBILLING_CYCLE());
                            }
                        }
                    });

                } else {
                    txtRenew.setVisibility(View.GONE);
                }
                // Every row except the one at the last list index gets a divider.
                if (i < orgList.size() - 1) {
                    v.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }

                ll_org_list.addView(v);

            }
            // The child count can be zero even with a non-empty list when every entry was null or
            // the context was missing. In that case only the divider is hidden.
            if (ll_org_list.getChildCount() > 0) {
                ll_org_list.setVisibility(View.VISIBLE);
                if (getView() != null)
                    getView().findViewById(R.id.divider_org_list).setVisibility(View.VISIBLE);
            } else {
                if (getView() != null)
                    getView().findViewById(R.id.divider_org_list).setVisibility(View.GONE);
            }
        } else {
            ll_organizations.setVisibility(View.GONE);
            if (getView() != null)
                getView().findViewById(R.id.divider_org_list).setVisibility(View.GONE);
        }
    }

    /**
     * Builds contact rows in the order email, work, home and mobile phone, fax, then address. Each
     * row appears only when its value is non-empty. The heading, container and divider are shown
     * when at least one row exists and hidden otherwise.
     */
    protected void showContactInfo() {
        String Address = User.FULL_ADDRESS;

        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addPhones();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Address"), Address);
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            txt_contact_info.setVisibility(View.VISIBLE);

            if (getView() != null)
                getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
            // getContactInfoTextView always shows a row divider, so the divider of the last row is
            // hidden here to avoid a line under the final entry.
            ll_contact_info.getChildAt(ll_contact_info.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            txt_contact_info.setVisibility(View.GONE);
            ll_contact.setVisibility(View.GONE);
            if (getView() != null)
                getView().findViewById(R.id.divider_contact_info).setVisibility(View.GONE);
        }

    }

    /**
     * Phones are added in the order work, home, mobile. Being protected and separate, this step
     * can be overridden to change which phones appear.
     */
    protected void addPhones() {
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Mobilephone"), User.MOBILE_PHONE);
    }

    /**
     * Adds membership rows for ID, type, status, category, partnership (UD_FIELD4) and loyalty
     * (UD_FIELD5). Paid-through adds nothing here, because its body is empty. Each helper drops
     * empty values, so the section is made visible only when at least one value exists.
     */
    protected void showMembershipInfo() {

        txt_member_ship_info.setText(getMessage(getContext(), "APP_Membership"));

        ll_membership_info.removeAllViews();
        membershipID(true, ll_membership_info);
        membershipType(true, ll_membership_info);

        membershipStatus(true, ll_membership_info);
        membershipCategory(true, ll_membership_info);
        membershipPartnership(true, ll_membership_info);
        membershipLoyaltyStatus(true, ll_membership_info);
        membershipPaidThrough(true, ll_membership_info);


        if (ll_membership_info.getChildCount() > 0) {
            ll_membership.setVisibility(View.VISIBLE);
            if (getView() != null)
                getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Adds the chapter-name row and the chapter-applied row, and shows the section when either was
     * built. getChapterTextView returns a view whenever a context exists, so the applied row alone
     * is enough.
     */
    protected void showChapterInfo() {
        txt_chapter_info.setText(getMessage(getContext(), "App_Chapter"));
        ll_chapter_info.removeAllViews();
        chapterStatus(true, ll_chapter_info);
        if (ll_chapter_info.getChildCount() > 0) {
            ll_chapter.setVisibility(View.VISIBLE);
            if (getView() != null)
                getView().findViewById(R.id.divider_chapter).setVisibility(View.VISIBLE);
        }
    }

    /**
     * demographic() adds nothing here, so in this class the demographic block and its divider end
     * up hidden unless an override adds rows.
     */
    protected void showDemographicInfo() {
        txt_demographics.setText(getMessage(getContext(), "APP_Demographics"));
        ll_demographic_info.removeAllViews();
        demographic();

        if (ll_demographic_info.getChildCount() > 0) {
            ll_demographic_info.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().findViewById(R.id.ll_demographic).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_demographic).setVisibility(View.VISIBLE);
            }
        } else {
            ll_demographic_info.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.ll_demographic).setVisibility(View.GONE);
                getView().findViewById(R.id.divider_demographic).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Lists the member's privacy and connect preferences as bullet items. The privacy block is
     * drawn only when APP_Pref_Display is "1". It covers suppressed email, suppressed phones and a
     * suppressed home address.
     */
    protected void showPreferencesInfo() {
        String APP_Pref_Display = getMessage(getContext(), "APP_Pref_Display");
        if (CommonFunctions.HasValue(APP_Pref_Display) && APP_Pref_Display.equalsIgnoreCase("1")) {
            txt_preferences_privacy.setText(getMessage(getContext(), "APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);
            ll_display_pref_privacy.removeAllViews();
            if (User.cSUPPRESS_EMAIL) {
                String supressEmail = getMessage(getContext(), "supressEmail");
                addPreferenceItem(supressEmail, ll_display_pref_privacy);
            }
            addPreferencePhone();

            App_ShowAddress = getMessage(getContext(), "App_ShowAddress");
            boolean skip = false;
            // Short-circuit order matters. APP_SPRES_HOME_ADD is assigned inside this condition,
            // so it is only refreshed when App_ShowAddress is "1". The address item needs both
            // settings to be "1" and the member's SUPPRESS_ADDRESS1 flag.
            if (CommonFunctions.HasValue(App_ShowAddress)
                    && App_ShowAddress.equalsIgnoreCase("1")
                    && CommonFunctions.HasValue(APP_SPRES_HOME_ADD = getMessage(getContext(), "APP_SPRES_HOME_ADD"))
                    && APP_SPRES_HOME_ADD.equalsIgnoreCase("1")
                    && User.SUPPRESS_ADDRESS1) {
                skip = true;
            }
            if (skip) {
                addPreferenceItem(getMessage(getContext(), "APP_EDIT_ADDRESS"), ll_display_pref_privacy);
            }
            if (ll_display_pref_privacy.getChildCount() > 0) {
                ll_display_pref_privacy.setVisibility(View.VISIBLE);
                if (getView() != null)
                    getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.VISIBLE);
                txt_preferences_privacy.setVisibility(View.VISIBLE);
            } else {
                ll_display_pref_privacy.setVisibility(View.GONE);
                if (getView() != null)
                    getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.GONE);
                txt_preferences_privacy.setVisibility(View.GONE);
            }
        }
        // The connect block needs a Connect licence. It lists opting out and allowing connections
        // by request, and it hides itself when neither flag is set.
        if (isConnectLicenced()) {
            txt_preferences_connect.setText(getMessage(getContext(), "APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);
            ll_display_pref_connect.removeAllViews();
            if (User.cOPT_OUT) {
                String optOut = getMessage(getContext(), "optOut");
                addPreferenceItem(optOut, ll_display_pref_connect);
            }
            if (User.cCONNECT_THRO_REQUEST) {
                String allowMemReq = getMessage(getContext(), "allowMemReq");
                addPreferenceItem(allowMemReq, ll_display_pref_connect);
            }

            if (ll_display_pref_connect.getChildCount() > 0) {
                ll_display_pref_connect.setVisibility(View.VISIBLE);
                if (getView() != null)
                    getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.VISIBLE);
                txt_preferences_connect.setVisibility(View.VISIBLE);
            } else {
                ll_display_pref_connect.setVisibility(View.GONE);
                if (getView() != null)
                    getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.GONE);
                txt_preferences_connect.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A pending deletion request replaces the delete button with the explanatory message.
     * runDeleteAccount calls this again right after a confirmed request.
     */
    protected void showAccDeleteStatus() {
        if (User.IS_DELETE_REQUESTED) {
            txt_delete_msg.setVisibility(View.VISIBLE);
            btn_delete_acc.setVisibility(View.GONE);
        } else {
            txt_delete_msg.setVisibility(View.GONE);
            btn_delete_acc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each phone is listed as suppressed only when three conditions all hold: App_ShowContactPhone
     * is "1", that phone's own setting is "1", and the member's suppress flag for it is set. The
     * *Valid flags mean "list it". Example: all settings "1" and only SUPPRESS_WORK_PHONE set adds
     * a single work-phone item. Without the global setting, none are added.
     */
    protected void addPreferencePhone() {

        App_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
        boolean homeValid = false;
        boolean workValid = false;
        boolean mobileValid = false;
        if (CommonFunctions.HasValue(App_ShowContactPhone)
                && App_ShowContactPhone.equalsIgnoreCase("1")) {

            APP_SPRES_HOME_PHONE = getMessage(getContext(), "APP_SPRES_HOME_PHONE");
            APP_SPRES_WORK_PHONE = getMessage(getContext(), "APP_SPRES_WORK_PHONE");
            APP_SPRES_MOBILE_PHONE = getMessage(getContext(), "APP_SPRES_MOBILE_PHONE");

            boolean skip = false;
            if (CommonFunctions.HasValue(APP_SPRES_HOME_PHONE)
                    && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1")
                    && User.SUPPRESS_HOME_PHONE) {
                skip = true;
            }
            homeValid = skip;


            skip = false;
            if (CommonFunctions.HasValue(APP_SPRES_WORK_PHONE)
                    && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1")
                    && User.SUPPRESS_WORK_PHONE) {
                skip = true;
            }
            workValid = skip;

            skip = false;
            if (CommonFunctions.HasValue(APP_SPRES_MOBILE_PHONE)
                    && APP_SPRES_MOBILE_PHONE.equalsIgnoreCase("1")
                    && User.SUPPRESS_MOBILE_PHONE) {
                skip = true;
            }
            mobileValid = skip;

        }
        if (homeValid) {
            addPreferenceItem(getMessage(getContext(), "APP_EDIT_HOME_PHONE"), ll_display_pref_privacy);
        }

        if (workValid) {
            addPreferenceItem(getMessage(getContext(), "APP_EDIT_WORK_PHONE"), ll_display_pref_privacy);
        }

        if (mobileValid) {
            addPreferenceItem(getMessage(getContext(), "APP_EDIT_MOBILE_PHONE"), ll_display_pref_privacy);
        }
    }

    /**
     * Adds one bullet line to the given container, and does nothing once the fragment has lost its
     * context.
     */
    protected void addPreferenceItem(String Text, LinearLayout llParent) {
        if (getContext() != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_preferences_user_profile, null);

            //icon
            ImageView imgIcon = (ImageView) v.findViewById(R.id.imgItem);
            // The bullet is recoloured through a GradientDrawable cast, so dot_small has to stay a
            // shape drawable or this cast fails.
            Drawable dot = GetDrawable(R.drawable.dot_small);
            ((GradientDrawable) dot).setColor(getResources().getColor(R.color.text_value));
            imgIcon.setImageDrawable(dot);

            //text
            TextView txtText = (TextView) v.findViewById(R.id.txtText);
            txtText.setTag("donotchangefont");
            txtText.setTextColor(getResources().getColor(R.color.text_value));
            txtText.setText(Text);

            llParent.addView(v);
        }

    }

    /**
     * Each membership* helper adds one label and value row when its flag is true. Every caller in
     * showData passes true, and empty values are dropped by addMemberShipField.
     */
    protected void membershipID(Boolean showMembershipId, LinearLayout llMembership) {
        if (showMembershipId) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Member_ID"), User.ID);
        }
    }

    protected void membershipType(Boolean showMemberType, LinearLayout llMembership) {
        if (showMemberType) {
            addMemberShipField(llMembership, getMessage(getContext(), "APP_Member_Type"), User.MEMBER_TYPE);
        }
    }

    /**
     * Empty in this class, so paid-through never appears unless overridden.
     */
    protected void membershipPaidThrough(Boolean showPaidThrough, LinearLayout llMembership) {
    }

    protected void membershipStatus(Boolean showStatus, LinearLayout llMembership) {
        if (showStatus) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Status"), User.STATUS_DESC);
        }
    }

    protected void membershipCategory(Boolean showCategory, LinearLayout llMembership) {
        if (showCategory) {
            addMemberShipField(llMembership, getMessage(getContext(), "APP_Category"), User.CATEGORY);
        }
    }

    protected void membershipPartnership(Boolean showPartnership, LinearLayout llMembership) {
        if (showPartnership) {
            addMemberShipField(llMembership, getMessage(getContext(), "APP_Partnership"), User.UD_FIELD4);
        }
    }

    protected void membershipLoyaltyStatus(Boolean showLoyaltyStatus, LinearLayout llMembership) {
        if (showLoyaltyStatus) {
            addMemberShipField(llMembership, getMessage(getContext(), "APP_Loyalty_Status"), User.UD_FIELD5);
        }
    }

    /**
     * The chapter-name row needs a non-empty CHAPTER. The filter row is added with empty text, so
     * it shows only its label and the yes or no taken from MY_CHAPTER_ITEMS.
     */
    protected void chapterStatus(Boolean chapterStatus, LinearLayout llMembership) {
        if (chapterStatus) {
            addChapterValue(llMembership, getMessage(getContext(), "App_Chapter_Name"), User.CHAPTER);
            addChapterField(llMembership, getMessage(getContext(), "APP_Chapter_Filter_Lable"), "");
        }
    }

    /**
     * Hook for demographic rows; it adds none here.
     */
    protected void demographic() {

    }

    /**
     * Skips empty values, and also skips rows that could not be built because the context is gone.
     */
    protected void addContactInfoIfValue(ViewGroup llContainer, String Label, String Text) {
        if (CommonFunctions.HasValue(Text)) {
            View v = getContactInfoTextView(Label, Text);
            if (v != null) {
                llContainer.addView(v);
            }
        }
    }

    /**
     * Rows are built only for non-empty values, so the "---" branch inside is not reached from
     * here.
     */
    protected void addMemberShipField(ViewGroup llContainer, String Label, String Text) {
        if (CommonFunctions.HasValue(Text)) {

            View v = getMemberShipTextView(Label, CommonFunctions.HasValue(Text) ? Text : "---");
            if (v != null) {
                llContainer.addView(v);
            }
        }
    }

    protected void addChapterValue(ViewGroup llContainer, String Label, String Text) {
        if (CommonFunctions.HasValue(Text)) {

            View v = getMemberShipTextView(Label, CommonFunctions.HasValue(Text) ? Text : "---");
            if (v != null) {
                llContainer.addView(v);
            }
        }
    }

    /**
     * Unlike the other add helpers, this one adds the row even when Text is empty, which lets the
     * chapter-applied row appear with just its label.
     */
    protected void addChapterField(ViewGroup llContainer, String Label, String Text) {
        View v = getChapterTextView(Label, Text);
        if (v != null) {
            llContainer.addView(v);
        }
    }

    /**
     * Builds one contact row and picks its icon and actions by comparing Label with the localised
     * label strings. Callers must therefore pass exactly those getMessage values. Address: the
     * icon opens the map, the text uses ShowAddress, and a long press offers address options.
     * Phones: a tap dials and a long press offers call options. Fax: icon only. Email: a tap
     * composes an email.
     */
    protected View getContactInfoTextView(String Label, String Text) {
        if (getContext() == null)
            return null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_profile_new_member_profile, null);

        //icon
        ImageView imgIcon = (ImageView) v.findViewById(R.id.imgItem);

        //text
        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(brandcolor);

        if (Label != null && Label.equals(getMessage(getContext(), "APP_Address"))) {
            imgIcon.setImageResource(R.drawable.ic_adress);

            // The address is stored on the icon, so the click reads the value the row was built
            // with. The long-press handlers read User.FULL_ADDRESS again instead.
            imgIcon.setTag(Text);
            imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        String address = v.getTag().toString();
                        if (CommonFunctions.HasValue(address))
                            ShowMap(address);
                    }
                }
            });
            txtText.setOnClickListener(ShowAddress);

            txtText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (User != null) {
                        String Address = User.FULL_ADDRESS;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        showAddressDialog(Name, User.COMPANY, User.CONTACT_PHONE, Address, User.EMAIL);
                    }

                    // Returning true consumes the long press, so the click listener (map, dial
                    // or email) does not also run when the finger lifts. The same applies to
                    // every long-press listener below.
                    return true;
                }
            });

            imgIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (User != null) {
                        String Address = User.FULL_ADDRESS;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        showAddressDialog(Name, User.COMPANY, User.CONTACT_PHONE, Address, User.EMAIL);
                    }
                    return true;
                }
            });
        }
        if (Label != null && Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgIcon.setImageResource(R.drawable.ic_call);

            imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (User != null && CommonFunctions.HasValue(User.WORK_PHONE)) {
                        // Spaces are stripped before dialling. Example: "+1 555 0100" becomes
                        // "+15550100".
                        String phone = removeSpaces(User.WORK_PHONE);
                        call(phone);
                    }
                }
            });
            txtText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User != null && CommonFunctions.HasValue(User.WORK_PHONE)) {
                        String phone = removeSpaces(User.WORK_PHONE);
                        call(phone);
                    }
                }
            });
            txtText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (User != null) {
                        String Phone = User.WORK_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }

                    return true;
                }
            });

            imgIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (User != null) {
                        String Phone = User.WORK_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }
                    return true;
                }
            });

        }
        if (Label != null && Label.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgIcon.setImageResource(R.drawable.ic_call);

            imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (User != null && CommonFunctions.HasValue(User.HOME_PHONE)) {
                        String phone = removeSpaces(User.HOME_PHONE);
                        call(phone);
                    }
                }
            });
            txtText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User != null && CommonFunctions.HasValue(User.HOME_PHONE)) {
                        String phone = removeSpaces(User.HOME_PHONE);
                        call(phone);
                    }
                }
            });

            txtText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (User != null) {
                        String Phone = User.HOME_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }

                    return true;
                }
            });

            imgIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (User != null) {
                        String Phone = User.HOME_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }

                    return true;
                }
            });
        }
        if (Label != null && Label.equals(getMessage(getContext(), "APP_Mobilephone"))) {
            imgIcon.setImageResource(R.drawable.ic_call);

            imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (User != null && CommonFunctions.HasValue(User.MOBILE_PHONE)) {
                        String phone = removeSpaces(User.MOBILE_PHONE);
                        call(phone);
                    }
                }
            });
            txtText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User != null && CommonFunctions.HasValue(User.MOBILE_PHONE)) {
                        String phone = removeSpaces(User.MOBILE_PHONE);
                        call(phone);
                    }
                }
            });

            txtText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (User != null) {
                        String Phone = User.MOBILE_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }

                    return true;
                }
            });

            imgIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (User != null) {
                        String Phone = User.MOBILE_PHONE;
                        String Name = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                        String Address = User.FULL_ADDRESS;
                        showCallDialog(Name, User.COMPANY, Phone, Address, User.EMAIL);
                    }
                    return true;
                }
            });
        }

        if (Label != null && Label.equals(getMessage(getContext(), "APP_Fax"))) {
            imgIcon.setImageResource(R.drawable.ic_fax);
        }

        if (Label != null && Label.equals(getMessage(getContext(), "APP_Email"))) {
            imgIcon.setImageResource(R.drawable.ic_email_new);

            imgIcon.setTag(Text);
            imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        String email = v.getTag().toString();
                        if (CommonFunctions.HasValue(email))
                            Email(email);
                    }

                }
            });
            txtText.setOnClickListener(MakeEmail);
        }
        // Phone rows are prefixed with a short type word coloured in the brand colour. Example:
        // mobile "555 0100" becomes "Mobile 555 0100", with the first six characters tinted. Other
        // rows show the plain value.
        if (Label != null && (Label.equals(getMessage(getContext(), "APP_Homephone")) || Label.equals(getMessage(getContext(), "APP_Workphone")) || Label.equals(getMessage(getContext(), "APP_Mobilephone")))) {
            String type;
            if (Label.equals(getMessage(getContext(), "APP_Mobilephone"))) {
                type = getMessage(getContext(), "APP_Mobile");
            } else if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
                type = getMessage(getContext(), "APP_Home");
            } else
                type = getMessage(getContext(), "APP_Work");
            SpannableString spannableString = new SpannableString(type + " " + Text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(brandcolor);
            spannableString.setSpan(foregroundColorSpan, 0, type.length(), 0);
            txtText.setText(spannableString);
        } else {
            txtText.setText(Text);
        }

        // Every row starts with its divider visible. showContactInfo hides the divider of the last
        // row.
        v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Builds a label and value row with fixed styling: a 16sp regular label in the label colour
     * with 5dp above it, and an 18sp value with 5dp below. An empty label is hidden. Returns null
     * without a context, which the add helpers skip.
     */
    protected View getMemberShipTextView(String Label, String Text) {
        if (getContext() == null)
            return null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.profile_item, null);
        LinearLayout llLabel = (LinearLayout) v.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
        layoutParams.setMargins(0, CommonFunctions.convertDpToPixel(5F, getContext()), 0, 0);
        llLabel.setLayoutParams(layoutParams);
        TextViewPlus txtLabel = (TextViewPlus) v.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        txtLabel.setTextColor(getResources().getColor(R.color.label_color));

        txtLabel.setText(Label);
        if (CommonFunctions.HasValue(Label))
            txtLabel.setVisibility(View.VISIBLE);
        else
            txtLabel.setVisibility(View.GONE);

        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams layoutParamsVal = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        layoutParamsVal.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5F, getContext()));
        txtText.setLayoutParams(layoutParamsVal);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);

        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);

        return v;

    }

    /**
     * Same layout and styling as getMemberShipTextView, with two additions. An empty value is
     * hidden. A third text shows APP_Yes or APP_No from User.MY_CHAPTER_ITEMS, and it is left
     * untouched when User is null.
     */
    protected View getChapterTextView(String Label, String Text) {
        if (getContext() == null)
            return null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.chapter_item, null);
        LinearLayout llLabel = (LinearLayout) v.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
        layoutParams.setMargins(0, CommonFunctions.convertDpToPixel(5F, getContext()), 0, 0);
        llLabel.setLayoutParams(layoutParams);
        TextViewPlus txtLabel = (TextViewPlus) v.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        txtLabel.setTextColor(getResources().getColor(R.color.label_color));

        txtLabel.setText(Label);
        if (CommonFunctions.HasValue(Label))
            txtLabel.setVisibility(View.VISIBLE);
        else
            txtLabel.setVisibility(View.GONE);

        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams layoutParamsVal = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        layoutParamsVal.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5F, getContext()));
        txtText.setLayoutParams(layoutParamsVal);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);

        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);

        if (CommonFunctions.HasValue(Text))
            txtText.setVisibility(View.VISIBLE);
        else
            txtText.setVisibility(View.GONE);

        TextViewPlus chapterApplied = (TextViewPlus) v.findViewById(R.id.txtChapterApplied);
        chapterApplied.setTag("donotchangefont");

        chapterApplied.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        if (User != null) {
            if (User.MY_CHAPTER_ITEMS) {
                chapterApplied.setText(APP_Yes);
            } else {
                chapterApplied.setText(APP_No);
            }
        }
        return v;

    }

    /**
     * Reloads the member and organisations from local storage, keeps the stored admin ID in line
     * with them, and then redraws. If the mapped parser is null, User keeps its previous value.
     * With no User at all, nothing is redrawn.
     */
    protected void refreshProfile() {
        UserInfoParser database = ClientMappingProxyClass.getUserInfoParser(getContext());
        if (database != null) {
            User = database.getUserFromID(GetUserID());
            database.close();
        }

        UserOrganizationDB userOrgDB = new UserOrganizationDB(getContext());
        orgList = userOrgDB.getOrgList();
        userOrgDB.close();


        String ADMIN_IDS = getOrg("ADMIN_IDS");
        if (User != null) {
            // An admin whose ID appears in the organisation's ADMIN_IDS text is remembered as the
            // admin login, unless one is already stored. A stored admin ID equal to the current
            // member, who no longer qualifies, is cleared. Login-as and switch-back in showData
            // depend on this value.
            if (User.IS_ADMIN && CommonFunctions.HasValue(ADMIN_IDS) && ADMIN_IDS.contains(User.ID)) {
                if (!CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID())) {
                    String stId = GetUserID();
                    AppSharedPref.putString(AppSharedPref.Admin_UserID, stId);
                }
            } else if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && AppSharedPref.getAdmin_UserID().equalsIgnoreCase(User.ID)) {
                AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
            }

            // Views are looked up again before drawing, because this can run from network
            // callbacks and activity results as well as from onViewCreated.
            if (getView() != null) {
                initializeViewsAndSetListeners(getView());
                showData();
            }
        }
    }

    /**
     * Called from runOrgList. It touches only the organisation section, so a late org-list reply
     * does not redraw the rest of the profile.
     */
    private void refreshOrgList() {
        UserOrganizationDB userOrgDB = new UserOrganizationDB(getContext());
        orgList = userOrgDB.getOrgList();
        userOrgDB.close();

        showOrganizationList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Font sizes are adjusted once, then Continue draws from the database 100 ms later, after
        // the first frame.
        if (firsttime && getContext() != null) {
            changeFontSize(getContext());
            mHandler.postDelayed(Continue, 100);
        }
        firsttime = false;

        // Runs on every resume, not only the first.
        stopAdd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit:
            case R.id.imgEdit:
                Intent editIntent = new Intent(getContext(), EditUserProfileActivity.class);
                // Request code 203 is matched in onActivityResult, which reloads the profile after
                // editing.
                startActivityForResult(editIntent, 203);

                break;
            case R.id.imgCancel:
                // The host is closed from the cancel icon only after a login switch has happened
                // on this screen.
                if (isLoginChanged) {
                    finish();
                }

                break;
            case R.id.btn_refresh:
            case R.id.imgRefresh:
                // Both refresh controls fetch with the spinner on and with the offline alert
                // enabled.
                getProfileData(true);
                break;
            case R.id.btn_delete_acc:
                // An empty code starts the deletion flow. runDeleteAccount answers by opening the
                // code dialog.
                callDeleteUser("");
                break;
            case R.id.btn_login_as:
                showLoginAsDialog();
                break;
            case R.id.btn_switch_admin:
                // Logs back in as the stored admin ID, through the same LoginUser path used by
                // login-as.
                LoginUser(AppSharedPref.getAdmin_UserID());
                break;
            case R.id.btn_logout:
                CustomDialog customDialog = new CustomDialog();
                // Logout asks for confirmation first; No only closes the dialog.
                customDialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "logOutMessage"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog alertDialog) {


                        alertDialog.dismiss();

                        // If the fragment has lost its context after the dialog closes, nothing is
                        // cleared and the member stays signed in.
                        if (getContext() == null)
                            return;
                        new AppAnalytic(getContext()).SendAnalytic("LOGOUT", "", "", "", "", true);
                        MosaicApplication.getInstance().trackLogoutApp(User.ID, User.MEMBER_TYPE);
                        // Constants.IsWSCalled is reset only when an event code is present.
                        if (CommonFunctions.HasValue(GetEventCode()))
                            Constants.IsWSCalled = false;
                        // The order runs as follows: local sign-out and preference keys first,
                        // then cached events, downloads, resource library, forum and news
                        // preferences, then filters, tips, message counts, cookies and scheduled
                        // reminders. Only after that is the home screen told and this screen left.
                        UserInfoParser database = new UserInfoParser(getContext());
                        database.Logout();
                        database.close();

                        AppSharedPref.putString(AppSharedPref.UserID, "");
                        AppSharedPref.setLOGIN_OTP(false);
                        AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                        AppSharedPref.putString("events_selected_tag", "");
                        AppSharedPref.putString(AppSharedPref.Admin_UserID, "");


                        clearCertificatesData();

                        EventsDB eventsDB = new EventsDB(getContext());
                        eventsDB.removeAllEventsMoreDate();
                        eventsDB.removeAllEventsSession();
                        eventsDB.close();

                        GetFavDownloadResLibDB getFavDownloadDB = new GetFavDownloadResLibDB(getContext());
                        getFavDownloadDB.clearAllDownloadedFiles();
                        getFavDownloadDB.clearAllFavFiles();
                        getFavDownloadDB.DeleteAll();
                        getFavDownloadDB.close();


                        GetResLibDB getResLibDB = new GetResLibDB(getContext());
                        getResLibDB.DeleteAll();
                        getResLibDB.close();

                        AppSharedPref.putString("RES_LIB_TOKEN", "");
                        ResourceLibRepository resRepo = new ResourceLibRepository();
                        resRepo.deleteAllDownloadedResources(getContext());
                        ForumCommunityDB forumCommunityDB = new ForumCommunityDB(getContext());
                        forumCommunityDB.DeleteAll();
                        forumCommunityDB.close();

                        NewsPreferencesDB newsPreferencesDB = new NewsPreferencesDB(getContext());
                        newsPreferencesDB.DeleteAll();
                        newsPreferencesDB.close();

                        resetFilterOptions();
                        AppSharedPref.setShowForumInstrPopup(true);
                        AppSharedPref.setShowDirectoryTooltip(true);

                        AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                        AppSharedPref.putString(AppSharedPref.HL_UNREAD_MESSAGE_COUNT, "");


                        clearCookies(getContext());

                        clearReminders();
                        CustomToast customToast = new CustomToast();
                        customToast.showToast(getContext(), getMessage(getContext(), "LogoutSuccess"));

                        if (getHomeInstance() != null)
                            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
                        // A standalone UserProfileActivity host is finished with RESULT_OK and a
                        // HomeScreen intent. Inside the tabbed home screen, the way out depends on
                        // the current tab name.
                        if (getActivity() != null && getActivity() instanceof UserProfileActivity) {
                            Intent returnIntent = new Intent(getContext(), HomeScreen.class);
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } else {
                            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName() != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                                // An empty tab name leads to PerformLogout, which pops this screen
                                // before the inherited logout handling.
                                PerformLogout();
                            } else if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName() != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Explore")
                                    || getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
                                // On the Explore or Home tab the screen backs out. On Home with
                                // dashboard theme T11 or T10, the logout is also passed to the
                                // connect feed or events fragment found on the stack, so that
                                // screen can react.
                                onBackPressed();
                                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
                                    if (getHomeInstance().getDashboardTheme().equalsIgnoreCase("T11") || getHomeInstance().getDashboardTheme().equalsIgnoreCase("T10")) {
                                        if (getHomeInstance().getDashboardTheme().equalsIgnoreCase("T11")) {
                                            ConnectFeedFragment frag = getHomeInstance().getConnectFragmentFromStack();
                                            if (frag != null) {
                                                frag.PerformLogout();
                                            }
                                        } else if (getHomeInstance().getDashboardTheme().equalsIgnoreCase("T10")) {
                                            NewEventsActivity frag = getHomeInstance().getEventsFragmentFromStack();
                                            if (frag != null) {
                                                frag.PerformLogout();
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        AppSharedPref.putString("news_selected_tag", "");


                    }

                    @Override
                    public void onNegativeButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                    }
                });

                break;
            case R.id.txt_member_ship:
                if (getContext() == null)
                    return;

                // Module comes from showRenewOption, so the event is recorded as either "Renew" or
                // "Join".
                new AppAnalytic(getContext()).SendAnalytic(Module, "", "", "", "");
                if (User.ALLOW_MEMBERSHIP_PURCHASE) {
                    // With in-app purchase the cart is cleared first, with no organisation or
                    // cycle. runCartStatus then opens the product screen for the member's own
                    // billing cycle when renewal is shown, and registration otherwise.
                    clearCart("", "");
                } else {
                    // the tag is only set for http join/renew links
                    Object urlTag = v.getTag(R.id.url);
                    if (urlTag != null) {
                        Intent intent_join = new Intent(getContext(), LoadWebview.class);
                        intent_join.putExtra("Data", urlTag.toString());
                        startActivity(intent_join);
                    }
                }

                break;

        }

    }

    /**
     * Sends the profile and organisation-list requests through one WSResponce. The profile reply
     * goes to a UserInfoParser in update-only mode and then to run. The org reply replaces the
     * stored list, because DeleteAllBeforeInsert is set, and then reaches runOrgList. showMessage
     * turns on the spinner when online and the alert when offline.
     */
    protected void getProfileData(boolean showMessage) {

        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (showMessage)
                swipeContainer.setRefreshing(true);

            UserInfoParser userInfoParser = new UserInfoParser(getContext());
            userInfoParser.UpdateOnly = true;
            WSResponce ws = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", run, WSResponce.METHOD_POST);
            req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));

            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(userInfoParser);
            ws.AddRequest(req);

            UserOrganizationDB userOrgInfoParser = new UserOrganizationDB(getContext());
            userOrgInfoParser.DeleteAllBeforeInsert = true;
            WSRequest reqOrgLIst = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
            reqOrgLIst.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
            reqOrgLIst.SetUploadJsonResponce(true);
            reqOrgLIst.SetdatabaseObj(userOrgInfoParser);
            ws.AddRequest(reqOrgLIst);
            ws.showProgressDialog(false);
            ws.Start();
        } else {
            // Offline, the spinner is always stopped, but the alert is shown only for user-started
            // refreshes.
            swipeContainer.setRefreshing(false);
            if (showMessage)
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }


    /**
     * The organisation-list request alone, sent after a login switch so the new member's
     * organisations replace the old ones.
     */
    private void getUserOrgs() {

        WSResponce ws = new WSResponce(getContext());
        UserOrganizationDB userOrgInfoParser = new UserOrganizationDB(getContext());
        userOrgInfoParser.DeleteAllBeforeInsert = true;
        WSRequest reqOrgLIst = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
        reqOrgLIst.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
        reqOrgLIst.SetUploadJsonResponce(true);
        reqOrgLIst.SetdatabaseObj(userOrgInfoParser);
        ws.AddRequest(reqOrgLIst);
        ws.showProgressDialog(false);
        ws.Start();
    }

    /**
     * Uploads a locally saved membership order, if one is pending. The database is closed in both
     * branches before any network call, and nothing is sent when the built XML is empty.
     */
    private void savePendingOrder() {
        MembershipOrderDB memberShipDB = new MembershipOrderDB(getContext());
        boolean isPendingRegistration = memberShipDB.isPendingRegistrationSyncData();
        if (isPendingRegistration) {
            String XML_PARAM = memberShipDB.createXMLForOrderData();
            memberShipDB.close();
            if (CommonFunctions.HasValue(XML_PARAM)) {
                updateUserCart(XML_PARAM, "SAVE_ORDER");
            }
        } else {
            memberShipDB.close();
        }
    }

    /**
     * FOR_CODE is stored on the callback so runCartUpdate knows which upload it is answering.
     * Offline, the retry dialog gets the marker "CART_UPDATE", which RetryDialog turns back into
     * savePendingOrder.
     */
    private void updateUserCart(String XML_PARAM, String FOR_CODE) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = FOR_CODE;
            WSResponce ws = new WSResponce(getContext());

            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", XML_PARAM));

            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            ws.AddRequest(req);
            ws.Start();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Used for both deletion steps: first with an empty code, then with the code from the OTP
     * dialog. The code is kept on the callback object because runDeleteAccount decides its next
     * step from it.
     */
    private void callDeleteUser(String TOKEN) {

        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runDeleteAccount.object = TOKEN;
            WSResponce ws = new WSResponce(getContext());

            WSRequest req = new WSRequest(Constants.WSUrl + "/DeleteUserAccount", "", runDeleteAccount, WSResponce.METHOD_POST);
            req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getDeleteUserParam(TOKEN)));

            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            ws.AddRequest(req);
            ws.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }

    }

    /**
     * Clears the saved member-directory, job-board and event filters. Logout and login switching
     * both call it, so the next member starts unfiltered.
     */
    protected void resetFilterOptions() {
        CommonFunctions.resetMemberFilterPref();
        CommonFunctions.resetJobBoardPref();
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * Schedules a one-off SessionReminderJobService job with a "delete_all" extra and no deadline
     * delay, so it runs as soon as the scheduler allows. It reuses SESSION_REMINDER_JOB_ID, so a
     * pending job with that ID is replaced by this one.
     */
    private void clearReminders() {
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("delete_all", true);
        JobInfo job = new JobInfo.Builder(Constants.SESSION_REMINDER_JOB_ID, new ComponentName(getContext(), SessionReminderJobService.class))
                .setPersisted(true)
                .setExtras(extras)
                .setOverrideDeadline(0).build();

        JobScheduler scheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        scheduler.schedule(job);

    }

    /**
     * Asks for another member's login ID. The dialog can be closed only with its own cancel icon.
     * An empty ID, or one equal to the current member's ID ignoring case, shows an inline error
     * and keeps the dialog open. Any other ID closes it and starts LoginUser.
     */
    public void showLoginAsDialog() {
        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_as_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        edit_login_id = (CustomInputEditText) dialog.findViewById(R.id.edit_login_id);
        til_login_id = (CustomTextInputLayout) dialog.findViewById(R.id.til_login_id);
        til_login_id.enableView(true);
        TextView txt_tilte = (TextView) dialog.findViewById(R.id.txt_alert_title);
        TextView txt_Title = (TextView) dialog.findViewById(R.id.txt_enter_title);
        MaterialButton btn_login = (MaterialButton) dialog.findViewById(R.id.btn_login_as);
        btn_login.setText(getMessage(getContext(), "APP_Login"));

        ViewCompat.setBackgroundTintList(btn_login, ColorStateList.valueOf(Constants.brandcolor));

        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String login_id = edit_login_id != null && edit_login_id.getText() != null ? edit_login_id.getText().toString() : "";

                if (CommonFunctions.HasValue(login_id)) {
                    if (User != null && login_id.equalsIgnoreCase(User.ID)) {
                        edit_login_id.setErrorMessage(getMessage(getContext(), "APP_LoginID_Same"));
                        edit_login_id.requestFocus();
                    } else {
                        dialog.dismiss();

                        LoginUser(login_id);

                    }
                } else {
                    edit_login_id.setErrorMessage(getMessage(getContext(), "APP_Alias_ID_Error"));
                    edit_login_id.requestFocus();
                }
            }
        });

        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);
        imgCancel.setImageDrawable(GetDrawableMutate(R.drawable.ic_cancel_dialog, Constants.brandcolor));

        // The cancel icon's background is cast to GradientDrawable to get a 1dp brand-coloured
        // ring, so its layout background has to stay a shape drawable.
        Drawable d = imgCancel.getBackground();
        ((GradientDrawable) d).setStroke(CommonFunctions.convertDpToPixel(1F, getContext()), Constants.brandcolor);
        imgCancel.setBackground(d);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txt_tilte.setText(getMessage(getContext(), "APP_Login_As"));
        txt_Title.setText(getMessage(getContext(), "APP_Enter_Alias_ID"));

        dialog.show();
        // The keyboard is forced open so the ID can be typed right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edit_login_id.requestFocus();
    }

    private CustomInputEditText edit_otp;
    private CustomTextInputLayout til_otp;

    /**
     * Second step of account deletion, opened by runDeleteAccount after the first request
     * succeeds. A non-empty code closes the dialog and sends callDeleteUser with it. An empty code
     * keeps the dialog and shows a warning.
     */
    public void showOTPDialog() {
        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_otp_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        edit_otp = (CustomInputEditText) dialog.findViewById(R.id.edit_otp);
        til_otp = (CustomTextInputLayout) dialog.findViewById(R.id.til_otp);
        til_otp.enableView(true);
        edit_otp.setHint(getMessage(getContext(), "APP_Enter_OTP_Title"));
        TextView txt_tilte = (TextView) dialog.findViewById(R.id.txt_alert_title);
        TextView txt_Title = (TextView) dialog.findViewById(R.id.txt_enter_title);
        String strTotp = getMessage(getContext(), "APP_deletion_alert_title");
        String strTotpMsg = getMessage(getContext(), "APP_deletion_alert_msg");
        txt_tilte.setText(strTotp);
        txt_Title.setText(strTotpMsg);

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(getMessage(getContext(), "APP_Btn_Confirm"));
        btn_positive.setBackgroundColor(Constants.brandcolor);
        btn_positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String otp_token = edit_otp != null && edit_otp.getText() != null ? edit_otp.getText().toString() : "";

                if (CommonFunctions.HasValue(otp_token)) {
                    dialog.dismiss();
                    callDeleteUser(otp_token);
                } else {
                    edit_otp.requestFocus();
                    ShowAlert(getMessage(getContext(), "APP_EnterOTPWarning"));
                }
            }
        });

        MaterialButton btn_negative = (MaterialButton) dialog.findViewById(R.id.btn_negative);
        btn_negative.setText(getMessage(getContext(), "APP_Cancel"));
        btn_negative.setTextColor(Constants.brandcolor);
        btn_negative.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edit_otp.requestFocus();
    }

    /**
     * Signs in as the given ID without a password field, and startDrawingLogin handles the reply.
     * Offline, the retry dialog receives the ID, so Retry calls LoginUser again with it.
     */
    public void LoginUser(String str) {

        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce ws = new WSResponce(getContext());

            WSRequest req = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(str, "", "")));

            req.SetUploadJsonResponce(true);
            ws.AddRequest(req);
            ws.Start();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), str);
        }

    }

    /**
     * Switches the app to the member returned by the login reply. A reply counts only if it is
     * non-empty and contains no "ERROR_MESSAGE" text anywhere.
     */
    private RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            UserInfo loginInfo = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                userInfoParser.SetResponse(Response);
                // The reply is stored and the new ID is read back from it. The saved user ID and
                // cached data belonging to the previous member are then cleared, the same way
                // logout does it. News timestamps are cleared per news feed, using the two feed
                // names as key suffixes.
                userInfoParser.InsertRecodsFromResponce();
                userInfoParser.Logout();
                String Id = userInfoParser.getString("ID");
                loginInfo = userInfoParser.getUserFromID(Id);
                userInfoParser.close();

                AppSharedPref.putString(AppSharedPref.UserID, Id);
                AppSharedPref.setLOGIN_OTP(false);
                AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                AppSharedPref.putString("events_selected_tag", "");
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(getContext(), "APP_News1"), "");
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(getContext(), "APP_News2"), "");
                EventsDB eventsDB = new EventsDB(getContext());
                eventsDB.removeAllEventsMoreDate();
                eventsDB.removeAllEventsSession();
                eventsDB.close();

                ForumCommunityDB forumCommunityDB = new ForumCommunityDB(getContext());
                forumCommunityDB.DeleteAll();
                forumCommunityDB.close();

                GetFavDownloadResLibDB getFavDownloadDB = new GetFavDownloadResLibDB(getContext());

                getFavDownloadDB.clearAllDownloadedFiles();
                getFavDownloadDB.clearAllFavFiles();
                getFavDownloadDB.DeleteAll();
                getFavDownloadDB.close();


                GetResLibDB getResLibDB = new GetResLibDB(getContext());

                getResLibDB.DeleteAll();
                getResLibDB.close();

                AppSharedPref.putString("RES_LIB_TOKEN", "");
                ResourceLibRepository resRepo = new ResourceLibRepository();
                resRepo.deleteAllDownloadedResources(getContext());

                resetFilterOptions();
                AppSharedPref.setShowForumInstrPopup(true);
                AppSharedPref.setShowDirectoryTooltip(true);
                clearCookies(getContext());
                clearReminders();
                if (getHomeInstance() != null)
                    getHomeInstance().onLoginLogoutReturn(Constants.Login);
                isLoginChanged = true;

            }
            // The profile is redrawn only when a member with an ID could be loaded. Otherwise,
            // including on a rejected reply, an invalid-credentials toast is shown and the screen
            // keeps the previous member.
            if (loginInfo != null && CommonFunctions.HasValue(loginInfo.ID)) {
                AppSharedPref.putString("news_selected_tag_" + getMessage(getContext(), "APP_News1"), "");
                AppSharedPref.putString("news_selected_tag_" + getMessage(getContext(), "APP_News2"), "");
                refreshProfile();
                getUserOrgs();
            } else {
                CustomToast customToast = new CustomToast();
                customToast.showErrorToast(getContext(), getMessage(getContext(), "invalidCredentials"));
            }

        }
    };

    /**
     * Warning with Retry and Cancel. Retry repeats the action named by id, and Cancel closes the
     * dialog.
     */
    private void RetryDialog(String sMsg, final String id) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "APP_Warning_dots"), sMsg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                // a failed cart update is retried as such, not as a login
                if ("CART_UPDATE".equals(id)) {
                    savePendingOrder();
                } else {
                    LoginUser(id);
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * A pull-to-refresh refetches with the spinner on and also resends any membership order still
     * waiting locally.
     */
    @Override
    public void onRefresh() {
        getProfileData(true);
        savePendingOrder();
    }

    /**
     * Hook called during logout; it clears nothing here.
     */
    public void clearCertificatesData() {

    }

    /**
     * Offers map, add-to-contacts and copy for an address. The item indexes 0, 1 and 2 in the
     * click handler must match the order the options are added.
     */
    @Override
    public void showAddressDialog(final String Name, final String COMPANY, final String PhoneNumber, final String Address, final String Email) {
        ArrayList<String> option = new ArrayList<>();
        option.add(getMessage(getContext(), "APP_Open_in_Maps"));
        option.add(getMessage(getContext(), "APP_Add_to_Contacts"));
        option.add(getMessage(getContext(), "APP_Copy"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));

        CharSequence[] cArray = option.toArray(new CharSequence[option.size()]);

        builder.setItems(cArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    ShowMap(Address);
                } else if (item == 1) {
                    CommonFunctions.addToContacts(getContext(), Name, COMPANY, PhoneNumber, Address, Email);
                } else if (item == 2) {
                    CommonFunctions.copyToClipBoard(getContext(), "Address", Address);
                }

            }
        });
        builder.show();

    }


    /**
     * Offers call, text message, add-to-contacts and copy, matched by item indexes 0 to 3. A text
     * message is attempted only when a SIM is present. A missing messaging app shows the same
     * no-SIM toast.
     */
    @Override
    public void showCallDialog(final String Name, final String Company, final String PhoneNumber, final String Address, final String Email) {
        ArrayList<String> option = new ArrayList<>();
        option.add(getMessage(getContext(), "APP_Call") + " " + PhoneNumber);
        option.add(getMessage(getContext(), "APP_Text_Message"));
        option.add(getMessage(getContext(), "APP_Add_to_Contacts"));
        option.add(getMessage(getContext(), "APP_Copy"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));

        CharSequence[] cArray = option.toArray(new CharSequence[option.size()]);

        builder.setItems(cArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    call(PhoneNumber);
                } else if (item == 1) {
                    if (getContext() == null)
                        return;

                    TelephonyManager telMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telMgr != null && telMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + PhoneNumber)));
                        } catch (ActivityNotFoundException e) {
                            CustomToast customToast = new CustomToast();
                            customToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                        }
                    } else {

                        CustomToast customToast = new CustomToast();
                        customToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                    }
                } else if (item == 2) {
                    CommonFunctions.addToContacts(getContext(), Name, Company, PhoneNumber, Address, Email);
                } else if (item == 3) {
                    CommonFunctions.copyToClipBoard(getContext(), "PhoneNumber", PhoneNumber);
                }

            }
        });
        builder.show();
    }

    /**
     * Builds the XML that clears the member's server cart, setting order status CART_CLEAR and a
     * zero discount. CREATED_FROM is the device ID followed by "|Android", or just "|Android" when
     * there is no device ID. ID and CYCLE_NAME are not put into the XML; they only travel on the
     * callback, to choose the screen opened afterwards.
     */
    protected void clearCart(String ID, String CYCLE_NAME) {
        String XML_PARAM = "<ROOT>";

        XML_PARAM += "<ITEM>";
        XML_PARAM += "<ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        XML_PARAM += "<MEETING></MEETING>";
        XML_PARAM += "<BILL_AMOUNT></BILL_AMOUNT>";
        XML_PARAM += "<DISCOUNT>0</DISCOUNT>";
        XML_PARAM += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars("CART_CLEAR") + "</ORDER_STATUS>";

        String ANDROID_ID = CommonFunctions.getANDROID_ID(getContext());
        String CREATED_FROM = CommonFunctions.decodeSpecialChars((CommonFunctions.HasValue(ANDROID_ID) ? ANDROID_ID : "") + "|" + "Android");

        XML_PARAM += "<CREATED_FROM>" + CREATED_FROM + "</CREATED_FROM>";
        XML_PARAM += "<APP_NAME>MOSAIC365</APP_NAME>";
        XML_PARAM += "</ITEM>";
        XML_PARAM += "</ROOT>";

        updateUserCartStatus(XML_PARAM, "CART_CLEAR", ID, CYCLE_NAME);
    }

    private void updateUserCartStatus(String XML_PARAM, String FOR_CODE, String ID, String CYCLE_NAME) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            // The callback object carries ID and cycle only when CYCLE_NAME has a value.
            if (CommonFunctions.HasValue(CYCLE_NAME))
                runCartStatus.object = ID + "|" + CYCLE_NAME;
            else
                runCartStatus.object = null;
            WSResponce ws = new WSResponce(getContext());

            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);
            req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM));

            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            ws.AddRequest(req);
            ws.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Runs after the cart-clear request and opens the next purchase screen. It does not look at
     * the reply. The callback object is split on "|": "O42|Annual" opens the product screen for
     * cycle "Annual" and ID "O42". Without an object it opens the product screen for the member's
     * own cycle when renewal is shown, and registration otherwise.
     */
    private RunnableResponse runCartStatus = new RunnableResponse() {

        @Override
        public void run() {
            super.run();

            String cycleName = null;
            String UserId = null;
            if (runCartStatus.object != null) {
                String data = runCartStatus.object.toString();
                String arr[] = data.split("\\|");
                if (arr.length > 1) {
                    UserId = arr[0];
                    cycleName = arr[1];
                }

            }

            if (CommonFunctions.HasValue(cycleName)) {

                if (getActivity() != null) {
                    Intent intent = new Intent(getContext(), MembershipProdActivity.class);
                    intent.putExtra("CYCLE_NAME", cycleName);
                    intent.putExtra("USER_ID", UserId);
                    // Started from the activity with request code 2010, so the result goes to the
                    // activity first.
                    getActivity().startActivityForResult(intent, 2010);
                }


            } else if (User != null && User.DISPLAY_RENEW) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getContext(), MembershipProdActivity.class);
                    intent.putExtra("CYCLE_NAME", User.BILLING_CYCLE);
                    intent.putExtra("USER_ID", GetUserID());
                    getActivity().startActivityForResult(intent, 2010);
                }

            } else {
                if (getActivity() != null) {
                    Intent intent = new Intent(getContext(), MembershipRegActivity.class);
                    getActivity().startActivityForResult(intent, 2010);
                }
            }


        }
    };

    /**
     * Only RESULT_OK results are handled. Code 2010 goes to the open detail fragment if there is
     * one. Otherwise a success message is shown, and OK refetches the profile with the spinner on.
     * Code 203 reloads from the local database after editing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2010) {

                if (detail != null)
                    detail.onActivityResult(requestCode, resultCode, data);
                else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), "", getMessage(getContext(), "App_Membership_success"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            getProfileData(true);
                        }
                    });
                }


            }
            if (requestCode == 203) {
                refreshProfile();
            }
        }
    }

    /**
     * A restored tab stack sets firsttime again, so the next onResume redraws once. Coming back
     * from a detail screen clears detail, reloads from the database and shows the bottom
     * navigation again.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        if (presentReason == TabStacker.PresentReason.RESTORING_STACK) {
            firsttime = true;
        } else if (presentReason == TabStacker.PresentReason.BACK) {
            detail = null;
            refreshProfile();

            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The edit icon belongs to the surrounding screen rather than this view, so it is hidden
        // here or it would stay visible after the profile is gone.
        if (img_edit != null)
            img_edit.setVisibility(View.GONE);
    }

    /**
     * Writes a local PROFILE/CLICK analytics row stamped with the current GMT time in
     * yyyy-MM-ddTHH:mm:ss form, together with the inherited Header value.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("PROFILE", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analyticsDB.close();
    }
}
