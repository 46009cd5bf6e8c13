/*
 * Shows one member's or one company's profile and the connect actions that go with it, inside a
 * tab of the home screen. initializeConnect loads a UserInfo record into UserConn from a local
 * store chosen by module, or asks the server through getPersonInfo, whose callback
 * runnablePersonInfo stores the record and draws it. showData then fills the header, picture, bio
 * and contact rows, reads the request state from RequestsDB into Status, isSend and
 * displayReqButtons, and lets setConnectFields pick the buttons and the static Current_Code.
 * Clicks send InsertUpdateConnect requests whose callbacks call initializeConnect and refreshData
 * again, so the screen is rebuilt after each change. onCreateView has to run first, because it
 * reads MemberID, module and the cached labels that the later steps depend on.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.HLReplyMessage;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FirmPrimaryContactsInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.parser.FirmPrimaryContactsParser;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomScrollview;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

/**
 * The fragment is its own click, long-click and checked-change listener: onClick, onLongClick and
 * onCheckedChanged switch on view ids and on the connect state instead of each view getting its
 * own handler.
 */
public class NewMemberProfile extends BaseConnectDetailFragment implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Action codes. getStatusNumber returns one of 1 to 6, or 0 when no case applies, and
     * setConnectFields switches on that result. MESSAGES and EDIT_PROFILE are only ever stored in
     * Current_Code, so that a tap on btnStatus opens messages or the profile editor.
     */
    public static final int SEND_CONNECT_REQUEST = 1;
    public static final int CONNECT_REQUEST_SENT = 2;
    public static final int BLOCKED = 4;
    public static final int UNBLOCK = 3;
    public static final int DISCONNECT = 5;
    public static final int BLOCK = 6;
    public static final int MESSAGES = 7;
    public static final int EDIT_PROFILE = 8;
    /**
     * Static, so every profile instance shares one value. setConnectFields sets it, performBack
     * resets it to 0, and onClick reads it for btnStatus and btnRoster. When setConnectFields
     * matches no case, the last value stays.
     */
    public static int Current_Code;
    /**
     * Name of the screen that opened this profile, such as DIRECTORY or EVENT_CONNECT. It picks
     * the local store, the server connect type, the analytics names and which connect controls are
     * shown.
     */
    public String module;
    public TextView txt_attendee;
    protected LinearLayout llContactFields;
    protected LinearLayout llDesc;
    protected LinearLayout LLReqButtons;
    protected View divider, divider3, divider4;
    protected FrameLayout frlStatus;
    protected TextViewPlus btnStatus, imgEdit, btnIgnore, btnAccept, btnRoster;
    protected TextView txtPending;
    /**
     * True when GetEventCode has a value at the time the view is created.
     */
    boolean isFromEvent;
    protected String mapPins;
    ImageView imgUser;
    protected boolean isCompany = false;
    protected UserInfo UserConn = null;
    protected boolean isSend = false;
    protected boolean isMyProfile = false;
    protected TextView txtDisconnect;
    protected AppCompatImageView imgDisconnect;
    protected AppCompatImageView imgBlock;
    protected TextView txtBlock;
    protected boolean displayReqButtons = false;
    /**
     * Upper-cased first letter of REQUEST_STATUS from RequestsDB, for example 'B', 'R', 'D', 'S',
     * 'P' or 'A'. The space is the starting value, and getStatusNumber treats it like 'R'.
     * showData assigns it only when it finds a row with a non-empty status.
     */
    protected char Status = ' ';
    protected View v;
    protected ImageView imgItem;
    protected TextView txtText;
    protected boolean isHigherLogic = false;
    protected boolean isYM = false;
    protected SwitchMaterial switchBlock;
    boolean FromAttendee = false;
    protected String company;
    /**
     * Callback for getPersonInfo. It parses the person returned by GetDataConnect and, when there
     * is one, draws the whole profile from it.
     */
    protected RunnableResponse runnablePersonInfo = new RunnableResponse() {
        public void run() {
            super.run();
            // The shared WSResponce.currentReq is kept only for return codes "21" and "22". Every
            // other code clears it.
            String RCode = super.performRun(getContext());
            if (!RCode.equals("21") && !RCode.equals("22")) {
                WSResponce.currentReq = null;
            }
            // A response that is empty or contains ERROR_MESSAGE is dropped without any message,
            // and the screen stays as it was.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                ArrayList<UserInfo> Lu = (ArrayList<UserInfo>) new PersonInfoParser(Response).GetList();
                if (Lu != null) {
                    if (Lu.size() > 0) {
                        UserConn = Lu.get(0);
                        if (UserConn != null) {
                            // CONNECT_ICON_COLOR is worked out here from the connect licence and
                            // the DISPLAY_CONNECT footer flag, because setConnectFields picks the
                            // Message, Pending or Connect label by its value (1, 2 or 3).
                            UserConn.CONNECT_ICON_COLOR = MainDB.getConnectIconColor(UserConn, isConnectLicenced(), isSpecificFooterVisible("DISPLAY_CONNECT"));
                            // Only the first parsed record is used. The picture is drawn, then the
                            // fields, then a CLICK analytics row is written, because onViewCreated
                            // skipped updateAnalytics while UserConn was still null.
                            showUserPicture();
                            showData();
                            updateAnalytics();
                        }
                    }

                }
            }
        }
    };
    /**
     * Member ID taken from the "ID" argument. When it is empty, onCreateView returns no view and
     * nothing else in the fragment runs.
     */
    protected String MemberID;
    /**
     * Message strings cached in onCreateView. getLabelTextView compares each row label with these
     * strings to choose the icon and the click handling, so callers of addview must pass exactly
     * these values as labels.
     */
    protected String APP_Block;
    protected String APP_Unblock;
    protected String APP_ADDRESS_1;
    protected String APP_ADDRESS_2;
    protected String APP_Email;
    protected String APP_WEBSITE;
    protected String APP_CELLPHONE;
    protected String APP_Workphone;
    protected String APP_Homephone;
    protected String APP_Fax;
    protected String APP_DISTANCE;
    /**
     * The App_Show fields hold flags: only the string "1" turns the matching phone or address on.
     * Wherever a cached flag is empty, the code fetches it again with getMessage.
     */
    protected String App_ShowContactPhone;
    protected String App_ShowWorkPhone;
    protected String App_ShowHomePhone;
    protected String App_ShowAddress;
    protected String APP_YouAreBlock;
    private TextView txtUser;
    private ImageView imgIgnore;
    private CustomScrollview svMyProfile;
    /**
     * Response handler that reads OUTPUT_MESSAGE. On "success", in any letter case, it records a
     * sent request with status "S" for this member in RequestsDB, reloads the screen and confirms
     * with a message.
     */
    RunnableResponse runReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String ErrorMessage = CommonFunctions.GetFieldFromXML(Response, "OUTPUT_MESSAGE");
                if (ErrorMessage.equalsIgnoreCase("success")) {
                    if (UserConn != null) {
                        RequestsDB rdb = new RequestsDB(getContext());
                        rdb.SendRequest(UserConn.ID, "S");
                        rdb.close();
                    }
                    initializeConnect();
                    refreshData(MemberID);
                    ShowAlert((getMessage(getContext(), "APP_REQ_SEND_SUCC")));
                } else {
                    // The server's OUTPUT_MESSAGE text is passed to getMessage as a key, so a
                    // message key sent back by the server is shown translated.
                    showErrorAlert(getMessage(getContext(), ErrorMessage), MemberID);
                }
            }
        }
    };
    /**
     * Callback for UpdateStatus. Its object field holds the status letter that was sent ("A", "R",
     * "D" or "B"), so after a success the local RequestsDB can be made to match what the server
     * accepted.
     */
    RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            String RCode = super.performRun(getContext());
            if (!RCode.equals("21") && !RCode.equals("22")) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                // Return code "00" means success. Any other code shows the ERROR_MESSAGE from the
                // response, translated through HomeScreen.getMessage.
                if (RCode.equalsIgnoreCase("00")) {
                    if (UserConn != null) {
                        RequestsDB rdb = new RequestsDB(getContext());
                        // Accepting writes two rows, a sent request with "A" and a received one
                        // with the meeting code, so GetStatus later finds the accepted state.
                        // Every other letter just overwrites the status of the existing row.
                        if (object.toString().equals("A")) {
                            rdb.SendRequest(UserConn.ID, "A");
                            rdb.ReceiveRequest(UserConn.ID, object.toString(), GetMeetingCode());
                        } else {
                            rdb.UpdateStatus(UserConn.ID, object.toString());
                        }
                        rdb.close();
                    }
                    initializeConnect();
                    refreshData(MemberID);
                } else {
                    ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };
    /**
     * Callback for the HL and YM requests from UpdateStatusHL and UnFriendHL. The server keeps
     * that state, so nothing is written to RequestsDB; on "00" the screen just reloads.
     */
    protected RunnableResponse runReqUpdateHL = new RunnableResponse() {
        @Override
        public void run() {
            String RCode = super.performRun(getContext());
            if (!RCode.equals("21") && !RCode.equals("22")) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (RCode.equalsIgnoreCase("00")) {
                    initializeConnect();
                    refreshData(MemberID);
                } else {
                    String ErrorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(ErrorMessage);
                }
            }
        }
    };
    /**
     * Callback for getPrimaryContacts. It opens an email chooser addressed to every primary
     * contact returned. An empty or missing list does nothing, and a response with ERROR_MESSAGE
     * shows that message without translation.
     */
    protected RunnableResponse runFirmPrimaryContacts = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    ArrayList<FirmPrimaryContactsInfo> Lr = (ArrayList<FirmPrimaryContactsInfo>) new FirmPrimaryContactsParser(Response).GetList();
                    if (Lr != null) {
                        if (Lr.size() > 0) {
                            // The recipients keep the order of the parsed list, one address per
                            // contact, even when getEMAIL is empty.
                            String[] recipients = new String[Lr.size()];

                            for (int i = 0; i < Lr.size(); i++) {
                                recipients[i] = Lr.get(i).getEMAIL();
                            }

                            Intent emailIntent = new Intent();
                            emailIntent.setAction(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                            // The subject is a message template in which the {APP_NAME}
                            // placeholder is replaced with the app's name string resource.
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "App_Referral_Subject").replace("{APP_NAME}", getString(R.string.app_name)));
                            // The message/rfc822 type limits the chooser to apps that handle email
                            // messages.
                            emailIntent.setType("message/rfc822");

                            startActivity(Intent.createChooser(emailIntent,
                                    getMessage(getContext(), "APP_Email_client")));

                        }
                    }
                } else {
                    String ErrorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(ErrorMessage);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the arguments on this same instance and returns it, so a caller can write new
     * NewMemberProfile().newInstance(...). Calling it again replaces all earlier arguments.
     */
    public NewMemberProfile newInstance(String ID, boolean IsCompany, String module) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putBoolean("isCompany", IsCompany);
        args.putString("module", module);
        setArguments(args);
        return this;
    }

    /**
     * Same as the three-argument form, plus a mapPins string that onCreateView copies into the
     * mapPins field.
     */
    public NewMemberProfile newInstance(String ID, boolean IsCompany, String module, String mapPins) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putBoolean("isCompany", IsCompany);
        args.putString("module", module);
        args.putString("mapPins", mapPins);
        setArguments(args);
        return this;
    }

    /**
     * Same as the three-argument form, plus FromAttendee. When that is true, setConnectFields
     * returns before any connect buttons are set up.
     */
    public NewMemberProfile newInstance(String ID, boolean IsCompany, String module, boolean isFromAtendee) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putBoolean("isCompany", IsCompany);
        args.putString("module", module);
        args.putBoolean("FromAttendee", isFromAtendee);
        setArguments(args);
        return this;
    }

    /**
     * Reads the arguments and caches labels and licence flags for the rest of the fragment's life.
     * Returning null when there is no member ID means no view is built, so none of the setup in
     * onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sets the showAdds flag to false. toggleEventButtons and ShowButtons set it again,
        // because the base class may change it.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ImageColor = Constants.Eventbrandcolor;
        // Missing arguments fall back to "" for ID and module and to false for the booleans, so
        // later equalsIgnoreCase calls on module never meet null.
        MemberID = getArguments() != null && getArguments().containsKey("ID") ? getArguments().getString("ID") : "";
        isCompany = getArguments() != null && getArguments().getBoolean("isCompany");
        module = getArguments() != null && getArguments().containsKey("module") ? getArguments().getString("module") : "";
        FromAttendee = getArguments() != null && getArguments().getBoolean("FromAttendee");
        if (getArguments() != null && getArguments().getString("mapPins") != null)
            mapPins = getArguments().getString("mapPins");
        // SubCode carries the member ID, after getValueIfNotNull, for the base class.
        SubCode = getValueIfNotNull(MemberID);
        if (!CommonFunctions.HasValue(MemberID)) return null;

        if (HomeScreen.CurrentModule == 29) {
            is5050View = false;
        } else {
            is5050View = false;
        }

        View view = inflater.inflate(R.layout.individual_new_member_profile, container, false);

        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDefaultHeader();

        // The bottom navigation stays hidden while the profile is shown.
        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }
        // Every label used to match rows in getLabelTextView is looked up once here.
        // setOtherFields and addPhones fetch a label again only if it came back empty.
        APP_YouAreBlock = getMessage(getContext(), "APP_YouAreBlock");
        APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
        APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
        APP_DISTANCE = getMessage(getContext(), "APP_DISTANCE");
        APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
        APP_Workphone = getMessage(getContext(), "APP_Workphone");
        APP_Homephone = getMessage(getContext(), "APP_Homephone");
        APP_Fax = getMessage(getContext(), "APP_Fax");
        APP_Email = getMessage(getContext(), "APP_Email");
        APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
        APP_Unblock = getMessage(getContext(), "APP_Unblock");
        APP_Block = getMessage(getContext(), "APP_Block");
        App_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
        App_ShowWorkPhone = getMessage(getContext(), "App_ShowWorkPhone");
        App_ShowHomePhone = getMessage(getContext(), "App_ShowHomePhone");
        App_ShowAddress = getMessage(getContext(), "App_ShowAddress");
        // The licence checks are done once. The cached isHigherLogic and isYM then choose between
        // the HL, YM and MOSAIC request paths in every later method.
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();
        isFromEvent = CommonFunctions.HasValue(GetEventCode());

        return view;
    }

    /**
     * Binds the views, colours the accept and ignore buttons, then calls initializeConnect to load
     * and draw the member. The header's imgEdit view belongs to the host activity, so it is found
     * through getHomeInstance and turned into the referral button.
     */
    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (v != null) {
            ChangeFontSize = false;
            Drawable iconmy = GetDrawable(R.drawable.icon_profile);
            iconmy.setColorFilter(null);
            svMyProfile = (CustomScrollview) v.findViewById(R.id.svMyProfile);
            // Scrolling back to the top shows the bottom ad and scrolling down hides it. Reaching
            // the bottom does nothing.
            svMyProfile.setListener(new CustomScrollview.ScrollListener() {
                @Override
                public void onScrollTop() {
                    showBottomAd();
                }


                @Override
                public void onScrollBottom() {

                }

                @Override
                public void onScrollDown() {
                    hideBottomAd();
                }
            });
            llContactFields = (LinearLayout) v.findViewById(R.id.llContactFields);
            LLReqButtons = (LinearLayout) v.findViewById(R.id.LLReqButtons);
            frlStatus = (FrameLayout) v.findViewById(R.id.frlStatus);
            btnStatus = (TextViewPlus) v.findViewById(R.id.btnStatus);
            txtPending = (TextView) v.findViewById(R.id.txtPending);
            btnRoster = (TextViewPlus) v.findViewById(R.id.btnRoster);
            btnIgnore = (TextViewPlus) v.findViewById(R.id.btnIgnore);
            btnAccept = (TextViewPlus) v.findViewById(R.id.btnAccept);

            // imgEdit is searched for in the activity's layout, not in this fragment's view, and
            // is relabelled with App_Refer_Contact and the refer icon. ShowButtons decides whether
            // it is visible.
            imgEdit = (TextViewPlus) getHomeInstance().findViewById(R.id.imgEdit);
            imgEdit.setCustomFont(getContext(), getString(R.string.semi_bold));
            imgEdit.setText(getMessage(getContext(), "App_Refer_Contact"));
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(imgEdit, GetDrawable(R.drawable.ic_refer), null, null, null);
            imgEdit.setOnClickListener(this);

            //profile details layout
            if (getView() != null) {
                imgUser = (ImageView) getView().findViewById(R.id.imgUser);
                txtUser = (TextView) getView().findViewById(R.id.txtUser);
                txt_attendee = (TextView) getView().findViewById(R.id.txt_attendee);
                txt_attendee.setTag("donotchangefont");
                txt_attendee.setBackground(GetDrawableMutate(R.drawable.img_pinned, brandcolor));
                imgIgnore = (ImageView) getView().findViewById(R.id.imgIgnore);
            }


            // The accept button's rounded background is filled with the brand colour at full
            // alpha, both through the GradientDrawable colour and through the background tint
            // lists.
            btnAccept.setText(getMessage(getContext(), "APP_Accept"));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.rounded_background_message));
            btnAccept.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
            ((GradientDrawable) btnAccept.getBackground()).setColor(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f));
            ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(brandcolor));

            btnIgnore.setText(getMessage(getContext(), "APP_Ignore"));
            btnIgnore.setTextColor(getResources().getColor(R.color.textColorDate));

            // btnStatus gets its listener here, and showData sets it again on every redraw,
            // because setConnectFields removes it while the state is Pending.
            btnStatus.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnIgnore.setOnClickListener(this);

            divider = v.findViewById(R.id.divider);
            divider3 = v.findViewById(R.id.divider3);

            imgDisconnect = v.findViewById(R.id.imgDisconnect);
            txtDisconnect = v.findViewById(R.id.txtDisconnect);
            txtDisconnect.setOnClickListener(this);
            divider4 = v.findViewById(R.id.divider4);
            imgBlock = v.findViewById(R.id.imgBlock);
            txtBlock = (TextView) v.findViewById(R.id.txtBlock);
            txtBlock.setOnClickListener(this);
            switchBlock = v.findViewById(R.id.switchBlock);

            // When the record is found in a local store, UserConn is set before the next line runs
            // and analytics are written at once. When it has to be fetched, runnablePersonInfo
            // writes them later.
            initializeConnect();
            if (UserConn != null) {
                updateAnalytics();
            }

        }
    }

    /**
     * Loads UserConn from the local store that belongs to module. A module with no branch here
     * leaves UserConn as it was. LOGGED_IN_USER looks up GetUserID instead of MemberID.
     */
    protected void initializeUserInfo(String module) {
        if (module.equalsIgnoreCase("DIRECTORY")) {
            GetMemDirectoryDetailParser directoryDetailParser = new GetMemDirectoryDetailParser(getContext());
            UserConn = directoryDetailParser.getFromID(MemberID);
            directoryDetailParser.close();
        } else if (module.equalsIgnoreCase("MEMBER_LOCATOR")) {
            // For MEMBER_LOCATOR the local table is read only when there is no network. Online,
            // UserConn is left alone and initializeConnect asks the server instead.
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                MemberLocatorDB mdb = new MemberLocatorDB(getContext());
                UserConn = mdb.getFromID(MemberID);
                mdb.close();
            }
        } else if (module.equalsIgnoreCase("EVENT_CONNECT")) {
            // EVENT_CONNECT also sets SubModule to ATTENDEES, which the base class may use.
            ConnectAttendeesDB cdb = new ConnectAttendeesDB(getContext());
            UserConn = cdb.getFromID(MemberID);
            cdb.close();
            SubModule = "ATTENDEES";
        } else if (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("NEWS_MODULE")) {
            ConnectContactsDB Cdb = new ConnectContactsDB(getContext());
            UserConn = Cdb.getFromID(MemberID);
            Cdb.close();
        } else if (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")) {
            HigherLogicContactsDB hdb = new HigherLogicContactsDB(getContext());
            UserConn = hdb.getFromID(MemberID);
            hdb.close();
        } else if (module.equalsIgnoreCase("COMPANY_ROSTER")) {
            CompanyRosterParser crdb = new CompanyRosterParser(getContext());
            UserConn = crdb.getFromID(MemberID);
            crdb.close();
        } else if (module.equalsIgnoreCase("LOGGED_IN_USER")) {
            UserInfoParser uip = new UserInfoParser(getContext());
            UserConn = uip.getUserFromID(GetUserID());
            uip.close();
        } else if (module.equalsIgnoreCase("GROUP_MEMBER")) {
            FeedMembersDB fdb = new FeedMembersDB(getContext());
            UserConn = fdb.getFromID(MemberID);
            fdb.close();
        } else if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB rdb = new StaffDirectoryDB(getContext());
            UserConn = rdb.getUserFromID(MemberID);
            rdb.close();
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB rdb = new ChaptersMemberDB(getContext());
            UserConn = rdb.getUserFromID(MemberID);
            rdb.close();
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB rdb = new BoardMemberDB(getContext());
            UserConn = rdb.getUserFromID(MemberID);
            rdb.close();
        }
    }

    /**
     * Works out isMyProfile, loads the local record, then either draws it straight away or fetches
     * it from the server.
     */
    public void initializeConnect() {
        try {
            isMyProfile = MemberID.equals(GetUserID());
            initializeUserInfo(module);
            // fetch the person from the server unless the local record is enough or there is no network
            if ((UserConn != null && CommonFunctions.HasValue(UserConn.ID) || !(module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("EVENT_CONNECT") || module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || module.equalsIgnoreCase("GROUP_MEMBER") || module.equalsIgnoreCase("NEWS_MODULE")))
                    && !module.equalsIgnoreCase("MEMBER_LOCATOR") && !module.equalsIgnoreCase("GROUP_MEMBER")
                    || !CommonFunctions.checkNetworkRechability(getContext())) {
                // Worked cases: DIRECTORY online with no local record takes this branch and draws
                // nothing. EVENT_CONNECT online with no local record fetches. GROUP_MEMBER and
                // MEMBER_LOCATOR always fetch when online. With no network every module draws its
                // local record, if there is one.
                if (UserConn != null && CommonFunctions.HasValue(UserConn.ID)) {
                    showData();
                }
            } else {
                getPersonInfo(MemberID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log("new mem profile catch: "+ex.getMessage());
        }
    }

    /**
     * Rebuilds the whole profile from UserConn and the local request state. It runs again after
     * every connect request and refresh, so it first hides every action control and removes the
     * old contact rows; otherwise rows would pile up and earlier buttons would stay visible.
     */
    protected void showData() {
        llContactFields.removeAllViews();
        divider.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        imgDisconnect.setVisibility(View.GONE);
        txtDisconnect.setVisibility(View.GONE);
        btnRoster.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        frlStatus.setVisibility(View.GONE);
        btnStatus.setVisibility(View.GONE);
        // The listener is set again because setConnectFields removes it while showing Pending.
        btnStatus.setOnClickListener(this);
        txtPending.setVisibility(View.GONE);
        divider4.setVisibility(View.GONE);
        imgBlock.setVisibility(View.GONE);
        txtBlock.setVisibility(View.GONE);
        switchBlock.setVisibility(View.GONE);
        // The switch listener is removed here, and setConnectFields calls setChecked before adding
        // it back, so drawing the block state does not fire onCheckedChanged and send a request.
        switchBlock.setOnCheckedChangeListener(null);
        // The Speaker badge appears only in EVENT_CONNECT and only for speakers. For attendees the
        // text is set but the badge stays hidden.
        if (module.equalsIgnoreCase("EVENT_CONNECT")) {
            if (UserConn != null && UserConn.IS_SPEAKER) {
                txt_attendee.setText(getMessage(getContext(), "APP_Speaker"));
                txt_attendee.setVisibility(View.VISIBLE);

            } else {
                txt_attendee.setText(getMessage(getContext(), "APP_Attendee"));
                txt_attendee.setVisibility(View.GONE);
            }
        } else {
            txt_attendee.setVisibility(View.GONE);
        }
        // With no record the lookup uses "" as the ID, so no row is expected and the request state
        // is left as it is.
        RequestsDB rdb = new RequestsDB(getContext());
        String connectId = UserConn != null ? UserConn.ID : "";
        Cursor cur = rdb.GetStatus(connectId);

        if (cur != null && cur.getCount() > 0) {
            String RStatus = MainDB.getString(cur, "REQUEST_STATUS");
            String senderId = MainDB.getString(cur, "SENDERID");
            // isSend tells whether the logged-in user sent the request row; getStatusNumber uses
            // it to tell a block you placed from one placed on you, and your pending request from
            // one you received.
            isSend = senderId != null && senderId.equals(GetUserID());

            // For example, a stored status of "pending" becomes 'P'.
            if (CommonFunctions.HasValue(RStatus))
                Status = CommonFunctions.convertStringToUpperCase(RStatus).charAt(0);
        }
        rdb.cursorDeactivate(cur);
        // Any row from GetRequests for this member sets displayReqButtons, which shows the Accept
        // and Ignore buttons in setConnectFields.
        cur = rdb.GetRequests(connectId);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            displayReqButtons = true;
        } else {
            displayReqButtons = false;
        }
        rdb.cursorDeactivate(cur);
        rdb.close();
        // Without a record, the whole scroll area is hidden, so the screen is left empty.
        if (UserConn != null) {
            setUserFields();
            setOtherFields();
        } else if (getView() != null) {
            View view = getView().findViewById(R.id.svMyProfile);
            view.setVisibility(View.GONE);
        }
        // Companies and opted-out members skip setConnectFields. Companies outside the staff,
        // chapter and board modules get the roster button and the header buttons instead. An
        // opted-out individual gets no action controls.
        if (isCompany || isOptOut()) {
            if (isCompany && !module.equalsIgnoreCase("STAFF_MEMBERS") && !module.equalsIgnoreCase("CHAPTER_MEMBERS") && !module.equalsIgnoreCase("BORAD_MEMBERS")) {
                if (btnRoster != null) {
                    btnRoster.setText(getMessage(getContext(), "APP_Roster_List"));
                    btnRoster.setTextColor(brandcolor);
                    btnRoster.setBackground(getResources().getDrawable(R.drawable.rounded_background_white));
                    ((GradientDrawable) btnRoster.getBackground()).setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f));
                    btnRoster.setOnClickListener(this);
                    btnRoster.setVisibility(View.VISIBLE);
                }
                ShowButtons();
            }
        } else {
            setConnectFields();
        }

        // Staff, chapter and board profiles hide every connect control, whatever the steps above
        // set.
        if (module.equalsIgnoreCase("STAFF_MEMBERS") || module.equalsIgnoreCase("CHAPTER_MEMBERS") || module.equalsIgnoreCase("BORAD_MEMBERS")) {
            frlStatus.setVisibility(View.GONE);
            LLReqButtons.setVisibility(View.GONE);
            imgDisconnect.setVisibility(View.GONE);
            txtDisconnect.setVisibility(View.GONE);
            imgBlock.setVisibility(View.GONE);
            txtBlock.setVisibility(View.GONE);
            switchBlock.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }

        // The search icon in the header is hidden only when there is no detail pane.
        isTablet = getContext() != null && CommonFunctions.isTablet(getContext());
        if (getHomeInstance() != null && detail == null)
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
    }

    /**
     * Asks GetDataConnect for one person, and the reply goes to runnablePersonInfo. connectType
     * follows the module and the licences. In the HL modules it is HL with a HigherLogic licence,
     * else YM with a YM licence, else MOSAIC. In GROUP_MEMBER it is HL or MOSAIC, so a YM-only
     * install gets MOSAIC there. All other modules use MOSAIC.
     */
    protected void getPersonInfo(String ID) {
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnablePersonInfo, WSResponce.METHOD_POST);
        WSResponce w = new WSResponce(getContext());
        String connectType = "";
        if (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")) {
            if (isHigherLogic) {
                connectType = "HL";
            } else if (isYM) {
                connectType = "YM";
            } else {
                connectType = "MOSAIC";
            }
        } else if (module.equalsIgnoreCase("GROUP_MEMBER")) {
            if (isHigherLogic) {
                connectType = "HL";
            } else {
                connectType = "MOSAIC";
            }
        } else {
            connectType = "MOSAIC";
        }
        String contParam = CommonFunctions.getPersonInfoParam(ID, connectType);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetPersonInfo, this), "", contParam));
        req.SetUploadJsonResponce(true);
        w.AddRequest(req);
        // The request is published in WSResponce.currentReq before Start, and the callbacks clear
        // it afterwards except for codes "21" and "22".
        WSResponce.currentReq = req;
        w.Start();
    }

    /**
     * Fills name, title and company. The company field joins title and company with " | ", so
     * title "Director" and company "Research" give "Director | Research", and a company alone
     * gives "Research". Company records show neither the title row nor the company row.
     */
    protected void setUserFields() {
        if (getView() != null && UserConn != null) {
            showViewIfValue(UserConn.FULL_NAME, (TextView) getView().findViewById(R.id.txtUserName));
        }
        company = UserConn != null && CommonFunctions.HasValue(UserConn.TITLE) ? UserConn.TITLE : "";
        if (UserConn != null && CommonFunctions.HasValue(UserConn.COMPANY)) {
            if (CommonFunctions.HasValue(company)) {
                company = company + " | " + UserConn.COMPANY;
            } else {
                company = UserConn.COMPANY;
            }
        }
        if (CommonFunctions.HasValue(UserConn.TITLE) && !UserConn.IS_COMPANY_RECORD) {
            showViewIfValue(UserConn.TITLE, (TextView) getView().findViewById(R.id.txtTitle));
        }
        if (CommonFunctions.HasValue(UserConn.COMPANY) && !UserConn.IS_COMPANY_RECORD) {
            showViewIfValue(UserConn.COMPANY, (TextView) getView().findViewById(R.id.txtCompany));
        }
        setProfileDesc();
    }

    /**
     * Shows the profile description as HTML in a WebView, together with the Bio heading and its
     * divider. With no description, all three keep their layout state.
     */
    protected void setProfileDesc() {
        if (UserConn != null && CommonFunctions.HasValue(UserConn.cPROFILE_DESCRIPTION) && getView() != null) {
            WebView txtDesc = (WebView) getView().findViewById(R.id.txtDescription);
            // Pinch zoom works without on-screen zoom buttons, text is auto-sized, and JavaScript
            // stays off while the HTML is shown.
            WebSettings settings = txtDesc.getSettings();
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            settings.setJavaScriptEnabled(false);
            settings.setDefaultFontSize(15);
            txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false));
            // Masking with 0xffffff drops the alpha byte, so a resource colour of 0xFF757575
            // becomes "#757575" for the HTML text colour.
            String hexColor = "#" + Integer.toHexString(getResources().getColor(R.color.user_info_text_color) & 0xffffff);
            // There is no base URL and the history URL is about:blank. ApplicationWebViewClient,
            // set just above, handles the links in the description.
            txtDesc.loadDataWithBaseURL(null, CommonFunctions.getHtmlData(MosaicApplication.getInstance(), hexColor, UserConn.cPROFILE_DESCRIPTION), "text/html", "utf-8", "about:blank");
            txtDesc.setVisibility(View.VISIBLE);
            showViewIfValue(getMessage(getContext(), "APP_BIO"), (TextView) getView().findViewById(R.id.txtContactInfo));
            getView().findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the text and shows the view only when the text has a value. It never hides a view, so
     * an empty value leaves the view as the layout made it.
     */
    protected void showViewIfValue(String Text, TextView txt) {
        if (CommonFunctions.HasValue(Text)) {
            txt.setText(Text);
            txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null and adds nothing when the text is empty, so optional fields leave no blank
     * rows.
     */
    protected View addviewIfValue(ViewGroup viewGroup, String Label, String Text) {
        return CommonFunctions.HasValue(Text) ? addview(viewGroup, Label, Text) : null;
    }

    /**
     * Unlike addviewIfValue, this always adds a row and shows "---" in place of an empty value.
     */
    protected View addview(ViewGroup viewGroup, String Label, String Text) {
        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }

        View view = getLabelTextView(Label, Text);
        viewGroup.addView(view);
        return view;
    }

    /**
     * Builds one contact row. The icon and the click handling come from comparing Label with the
     * cached label strings. Each check is a separate if, so one row can pick up several of them.
     * The handlers read UserConn when they are tapped, not when the row is built, so they always
     * use the current record.
     */
    protected View getLabelTextView(String Label, String Text) {
        // v, imgItem and txtText are fields that each new row overwrites, so after the call they
        // point at the last row built.
        v = getLayoutInflater().inflate(R.layout.item_profile_new_member_profile, null);
        imgItem = v.findViewById(R.id.imgItem);
        txtText = v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(brandcolor);
        // Address rows use the map handler from the base class for taps. A long press opens a
        // contact dialog that includes the cell phone only when App_ShowContactPhone is "1".
        if (Label.equalsIgnoreCase(APP_ADDRESS_1) || Label.equalsIgnoreCase(APP_ADDRESS_2)) {
            imgItem.setImageResource(R.drawable.ic_adress);
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (UserConn != null) {
                        String name = "";
                        String number = "";

                        if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                            name = UserConn.FULL_NAME;

                        // The cached flag is used when it has a value, otherwise the flag is
                        // fetched again.
                        String ShowContactPhone = CommonFunctions.HasValue(App_ShowContactPhone) ? App_ShowContactPhone : getMessage(getContext(), "App_ShowContactPhone");
                        if (CommonFunctions.HasValue(ShowContactPhone) && ShowContactPhone.equalsIgnoreCase("1"))
                            number = UserConn.CONTACT_PHONE;

                        showAddressDialog(name,UserConn.COMPANY, number, UserConn.ADDRESS_1, UserConn.EMAIL);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        // The distance row shares the address row's tap handler, but gets no icon and no long
        // press.
        if (Label.equalsIgnoreCase(APP_DISTANCE)) {
            txtText.setOnClickListener(ShowAddress);
        }
        // A tap dials CONTACT_PHONE with the spaces removed. A long press opens a call dialog
        // whose address part is filled only when App_ShowAddress is "1".
        if (Label.equalsIgnoreCase(APP_CELLPHONE)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserConn != null) {
                        // The number comes from UserConn, not from the row text, so the "Cell"
                        // prefix added below never gets into the dialled number.
                        String number = removeSpaces(UserConn.CONTACT_PHONE);
                        call(number);
                    }
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (UserConn != null) {
                        String name = "";
                        String address = "";
                        if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                            name = UserConn.FULL_NAME;

                        String ShowAddress = CommonFunctions.HasValue(App_ShowAddress) ? App_ShowAddress : getMessage(getContext(), "App_ShowAddress");
                        if (CommonFunctions.HasValue(ShowAddress) && ShowAddress.equalsIgnoreCase("1"))
                            address = getAddress();

                        showCallDialog(name, UserConn.COMPANY,
                                UserConn.CONTACT_PHONE,
                                address, UserConn.EMAIL);
                    }
                    return true;
                }
            });
        }

        // Same as the cell row, but with WORK_PHONE.
        if (Label.equalsIgnoreCase(APP_Workphone)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserConn != null) {
                        String number = removeSpaces(UserConn.WORK_PHONE);
                        call(number);
                    }
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (UserConn != null) {
                        String name = "";
                        String address = "";
                        if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                            name = UserConn.FULL_NAME;

                        String ShowAddress = CommonFunctions.HasValue(App_ShowAddress) ? App_ShowAddress : getMessage(getContext(), "App_ShowAddress");
                        if (CommonFunctions.HasValue(ShowAddress) && ShowAddress.equalsIgnoreCase("1"))
                            address = getAddress();

                        showCallDialog(name, UserConn.COMPANY, UserConn.WORK_PHONE, address, UserConn.EMAIL);
                    }
                    return true;
                }
            });
        }

        // Same as the cell row, but with HOME_PHONE.
        if (Label.equalsIgnoreCase(APP_Homephone)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserConn != null) {
                        String number = removeSpaces(UserConn.HOME_PHONE);
                        call(number);
                    }
                }
            });

            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (UserConn != null) {
                        String name = "";
                        String address = "";
                        if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                            name = UserConn.FULL_NAME;

                        String ShowAddress = CommonFunctions.HasValue(App_ShowAddress) ? App_ShowAddress : getMessage(getContext(), "App_ShowAddress");
                        if (CommonFunctions.HasValue(ShowAddress) && ShowAddress.equalsIgnoreCase("1"))
                            address = getAddress();

                        showCallDialog(name, UserConn.COMPANY, UserConn.HOME_PHONE, address, UserConn.EMAIL);
                    }
                    return true;
                }
            });
        }
        if (Label.equals(APP_Fax)) {
            imgItem.setImageResource(R.drawable.ic_fax);
        }

        // The row whose text equals UD_FIELD5, which setOtherFields adds with an empty label, gets
        // its own icon and black text instead of the brand colour.
        if (UserConn != null && CommonFunctions.HasValue(UserConn.UD_FIELD5) && Text.equals(UserConn.UD_FIELD5)) {
            imgItem.setImageResource(R.drawable.ic_cng_plus_member);
            txtText.setTextColor(getResources().getColor(R.color.black));
        }

        if (Label.equals(APP_Email)) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);
        }

        // The website icon gets 4dp of padding on each side, and a tap opens the row's shown text
        // in the in-app web view.
        if (Label.equals(APP_WEBSITE)) {
            imgItem.setImageResource(R.drawable.ic_web_icon);
            int padding = CommonFunctions.convertDpToPixel(4, getContext());
            imgItem.setPadding(padding, padding, padding, padding);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(((TextView) view).getText().toString());
                }
            });
        }

        // Phone rows show a short prefix before the number: a work phone row shows the APP_Work
        // message, a space, then the number. The other rows show the text unchanged.
        if (Label.equals(getMessage(getContext(), "APP_Homephone")) || Label.equals(getMessage(getContext(), "APP_Workphone")) || Label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
            String phoneLabel = "";
            if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
                phoneLabel = getMessage(getContext(), "APP_Home");
            } else if (Label.equals(getMessage(getContext(), "APP_Workphone"))) {
                phoneLabel = getMessage(getContext(), "APP_Work");
            } else if (Label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
                phoneLabel = getMessage(getContext(), "APP_Cell");
            }
            Text = phoneLabel + " " + Text;
            SpannableString ss = new SpannableString(Text);
            txtText.setText(ss);
        } else {
            txtText.setText(Text);
        }
        // Every row starts with its bottom divider visible, and setOtherFields hides it on the
        // last row.
        v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Adds the contact rows in a fixed order: UD_FIELD5, email, the phones from addPhones, fax,
     * website, then the two address lines. It then shows or hides the contact block and its
     * dividers depending on whether any row was added.
     */
    protected void setOtherFields() {
        if (getView() != null && UserConn != null) {
            TextView label = (TextView) getView().findViewById(R.id.txtDescTitle);
            label.setText(getMessage(getContext(), "APP_Connect_Info"));
            llDesc = (LinearLayout) getView().findViewById(R.id.llDesc);

            // A label that came back empty in onCreateView is fetched again just before use. An
            // empty label would never match in getLabelTextView.
            if (!CommonFunctions.HasValue(APP_Email)) {
                APP_Email = getMessage(getContext(), "APP_Email");
            }

            addviewIfValue(llContactFields, "", UserConn.UD_FIELD5);
            addviewIfValue(llContactFields, APP_Email, UserConn.EMAIL);
            addPhones();
            if (!CommonFunctions.HasValue(APP_Fax)) {
                APP_Fax = getMessage(getContext(), "APP_Fax");
            }
            if (CommonFunctions.HasValue(UserConn.FAX)) {
                addviewIfValue(llContactFields, APP_Fax, UserConn.FAX);
            }
            if (CommonFunctions.HasValue(UserConn.WEBSITE)) {
                if (!CommonFunctions.HasValue(APP_WEBSITE)) {
                    APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
                }
                addviewIfValue(llContactFields, APP_WEBSITE, UserConn.WEBSITE);
            }

            // Both address lines are added only when App_ShowAddress is "1".
            String ShowAddress = CommonFunctions.HasValue(App_ShowAddress) ? App_ShowAddress : getMessage(getContext(), "App_ShowAddress");
            if (CommonFunctions.HasValue(ShowAddress) && ShowAddress.equalsIgnoreCase("1")) {
                if (!CommonFunctions.HasValue(APP_ADDRESS_1)) {
                    APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
                }
                if (!CommonFunctions.HasValue(APP_ADDRESS_2)) {
                    APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
                }

                if (CommonFunctions.HasValue(UserConn.ADDRESS_1)) {
                    // Addresses are trimmed and carriage returns become newlines, so
                    // "Line1\rLine2" shows on two lines.
                    addviewIfValue(llContactFields, APP_ADDRESS_1, UserConn.ADDRESS_1.trim().replace("\r", "\n"));
                }
                if (CommonFunctions.HasValue(UserConn.ADDRESS_2)) {
                    addviewIfValue(llContactFields, APP_ADDRESS_2, UserConn.ADDRESS_2.trim().replace("\r", "\n"));
                }
            }

            // When there is at least one row, the last row's divider is hidden so the block does
            // not end with a line. When there are none, the whole llDesc block is hidden.
            if (llContactFields.getChildCount() > 0) {
                llDesc.setVisibility(View.VISIBLE);
                llContactFields.getChildAt(llContactFields.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
            } else {
                llDesc.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds the cell, work and home phone rows, in that order, each only when its App_Show flag is
     * "1" and the number has a value.
     */
    protected void addPhones() {
        if (UserConn == null) {
            return;
        }
        String ShowContactPhone = CommonFunctions.HasValue(App_ShowContactPhone) ? App_ShowContactPhone : getMessage(getContext(), "App_ShowContactPhone");
        if (CommonFunctions.HasValue(ShowContactPhone) && ShowContactPhone.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_CELLPHONE)) {
                APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
            }
            addviewIfValue(llContactFields, APP_CELLPHONE, UserConn.CONTACT_PHONE);
        }
        String ShowWorkPhone = CommonFunctions.HasValue(App_ShowWorkPhone) ? App_ShowWorkPhone : getMessage(getContext(), "App_ShowWorkPhone");
        if (CommonFunctions.HasValue(ShowWorkPhone) && ShowWorkPhone.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_Workphone)) {
                APP_Workphone = getMessage(getContext(), "APP_Workphone");
            }
            addviewIfValue(llContactFields, APP_Workphone, UserConn.WORK_PHONE);
        }
        String ShowHomePhone = CommonFunctions.HasValue(App_ShowHomePhone) ? App_ShowHomePhone : getMessage(getContext(), "App_ShowHomePhone");
        if (CommonFunctions.HasValue(ShowHomePhone) && ShowHomePhone.equalsIgnoreCase("1")) {
            if (!CommonFunctions.HasValue(APP_Homephone)) {
                APP_Homephone = getMessage(getContext(), "APP_Homephone");
            }
            addviewIfValue(llContactFields, APP_Homephone, UserConn.HOME_PHONE);
        }
    }

    private void addView(int id, String value, int image) {
        if (CommonFunctions.HasValue(value)) {
            View space = new View(getContext());
            int height = getContext() != null ? CommonFunctions.convertDpToPixel(40, getContext()) : 0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
            space.setLayoutParams(layoutParams);

            llContactFields.addView(space);

            LinearLayout buttonContainer = new LinearLayout(getContext());
            buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonContainer.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

            if (isCompany) {
                addImageView(image, buttonContainer);

                addTextView(value, buttonContainer);

            } else {

                addTextView(value, buttonContainer);
                addImageView(image, buttonContainer);

            }

            if (id != 0) {
                buttonContainer.setId(id);
                buttonContainer.setOnClickListener(this);
                buttonContainer.setOnLongClickListener(this);
            }

            llContactFields.addView(buttonContainer);
        }

    }

    private void addViewConnect(int id, String value, int image) {
        if (CommonFunctions.HasValue(value)) {
            LinearLayout buttonContainer = new LinearLayout(getContext());
            buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonContainer.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);

            if (isCompany) {
                addImageView(image, buttonContainer);

                addTextView(value, buttonContainer);

            } else {
                addImageView(image, buttonContainer);

                addTextView(value, buttonContainer);

            }

            if (id != 0) {
                buttonContainer.setId(id);
                buttonContainer.setOnClickListener(this);
                buttonContainer.setOnLongClickListener(this);
            }

        }

    }

    /**
     * Builds one text cell that takes up the row's remaining width. The text is red when it equals
     * the "you are blocked" message and uses the disabled colour otherwise.
     */
    private void addTextView(String value, LinearLayout buttonContainer) {
        TextView btn = CommonFunctions.getCoustomTextviewRegular(getContext());
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btn.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 5, 5, 5);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

        if (value.equalsIgnoreCase(APP_YouAreBlock)) {
            btn.setTextColor(getResources().getColor(R.color.red));
        } else {
            btn.setTextColor(getResources().getColor(R.color.btn_disable));
        }

        btn.setText(value);

        buttonContainer.addView(btn);
    }

    /**
     * Adds an 18dp square icon. An image id of 0 or a missing context adds nothing.
     */
    private void addImageView(int image, LinearLayout buttonContainer) {
        if (image != 0 && getContext() != null) {
            ImageView imgView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(18, getContext()), CommonFunctions.convertDpToPixel(18, getContext()));
            layoutParams.setMargins(0, 5, 23, 5);
            imgView.setLayoutParams(layoutParams);
            imgView.setImageResource(image);
            GetDrawable(image, getColor(R.color.textColor));
            buttonContainer.addView(imgView);
        }
    }

    /**
     * Chooses which connect controls to show, and sets Current_Code to match. It returns early,
     * without showing controls, when there is no record, when an EVENT_CONNECT user is not
     * registered for the event, or when the profile was opened from an attendee list.
     */
    protected void setConnectFields() {
        if (UserConn == null) return;
         boolean isRegisteredInEvent = isREGInEvent();
        //if the user is not registered for the event, show no connect options
        if (module.equalsIgnoreCase("EVENT_CONNECT") && !isRegisteredInEvent)
        {
            return;
        }

        String userId = CommonFunctions.HasValue(GetUserID()) ? GetUserID() : "";

        if (FromAttendee)
            return;

        if (displayReqButtons) {
            LLReqButtons.setVisibility(View.VISIBLE);
        } else {
            LLReqButtons.setVisibility(View.GONE);
        }

        // The controls are meant for another member's profile. An opted-out member still qualifies
        // only outside EVENT_CONNECT and only with a HigherLogic or YM licence. For example, an
        // opted-out member in DIRECTORY without those licences falls through to the my-profile
        // check and then to the hidden branch.
        if (!(UserConn != null ? UserConn.ID : "").equals(getContext() != null ? ((HomeScreen) getContext()).GetUserID() : "") && (!isOptOut() || (!module.equalsIgnoreCase("EVENT_CONNECT") && (module.equalsIgnoreCase("EVENT_CONNECT") || isHigherLogic || isYM)))) {
            // A non-zero CONNECT_ID means the local connect state applies. The first choice of
            // button comes from the contact flags and from CONNECT_ICON_COLOR, which
            // runnablePersonInfo sets.
            if (UserConn.CONNECT_ID != 0) {

                // A member who is not a contact and needs no request to connect gets a Message
                // button straight away.
                if (!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) {
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_white));
                    ((GradientDrawable) btnStatus.getBackground()).setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f));

                } else if (UserConn.CONNECT_ICON_COLOR == 1) {
                    // CONNECT_ICON_COLOR 1 shows Message with the light brand-tinted background.
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_white));
                    ((GradientDrawable) btnStatus.getBackground()).setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f));
                } else if (UserConn.CONNECT_ICON_COLOR == 2) {
                    // CONNECT_ICON_COLOR 2 shows Pending.
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    // The listener removed here is set again by showData on the next refresh, so
                    // the button is unclickable only while it shows Pending.
                    btnStatus.setOnClickListener(null);
                } else if (UserConn.CONNECT_ICON_COLOR == 3) {
                    // CONNECT_ICON_COLOR 3 shows Connect with the solid brand background.
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);

                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_message));
                    btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
                }
                // The refinement below runs only with a connect licence, on another member's
                // profile, and in EVENT_CONNECT only when the DISPLAY_CONNECT footer is shown.
                if (UserConn != null && UserConn.CONNECT_ID != 0 && !isMyProfile && isConnectLicenced() && (!module.equalsIgnoreCase("EVENT_CONNECT") || module.equalsIgnoreCase("EVENT_CONNECT") && isSpecificFooterVisible("DISPLAY_CONNECT"))) {
                    // While a request is waiting, the Accept and Ignore buttons are shown.
                    // btnStatus stays visible only for direct-message members, for whom a tap
                    // opens messages.
                    if (displayReqButtons) {
                        LLReqButtons.setVisibility(View.VISIBLE);
                        if (!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) {
                            btnStatus.setVisibility(View.VISIBLE);
                            frlStatus.setVisibility(View.VISIBLE);
                            Current_Code = MESSAGES;
                        } else {
                            btnStatus.setVisibility(View.GONE);
                            frlStatus.setVisibility(View.VISIBLE);
                        }

                        txtPending.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        LLReqButtons.setVisibility(View.GONE);
                        // Contacts, direct-message members and accepted requests all make a
                        // btnStatus tap open messages. The switch below can still change that to
                        // SEND_CONNECT_REQUEST.
                        if ((!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) || (UserConn.IS_MYCONTACT) || Status == 'A') {
                            Current_Code = MESSAGES;
                        }
                        // A result of 0 matches no case and keeps the setup above.
                        switch (getStatusNumber()) {
                            // The other member blocked the current user: the block and unblock
                            // controls are hidden, leaving no way to act.
                            case BLOCKED:
                                txtPending.setVisibility(View.GONE);
                                txtBlock.setText(getMessage(getContext(), "APP_YouAreBlock"));
                                if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
                                    divider4.setVisibility(View.GONE);
                                }
                                imgBlock.setVisibility(View.GONE);
                                txtBlock.setVisibility(View.GONE);
                                switchBlock.setVisibility(View.GONE);
                                break;

                            // The current user placed the block. The tag true makes a tap on
                            // txtBlock unblock at once with UpdateStatus("R"), and Disconnect is
                            // offered as well.
                            case UNBLOCK:
                                txtPending.setVisibility(View.GONE);
                                txtBlock.setText(APP_Unblock);
                                // The switch is checked before its listener is attached, so
                                // drawing this state sends nothing.
                                txtBlock.setTag(R.id.selected, true);
                                switchBlock.setChecked(true);
                                switchBlock.setOnCheckedChangeListener(this);
                                switchBlock.setTrackTintList(ColorStateList.valueOf(brandcolor));
                                txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                                txtDisconnect.setVisibility(View.VISIBLE);

                                if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
                                    divider4.setVisibility(View.VISIBLE);
                                }
                                imgBlock.setVisibility(View.GONE);
                                txtBlock.setVisibility(View.VISIBLE);
                                switchBlock.setVisibility(View.GONE);
                                break;

                            // No open request: Connect with the solid brand background, and a tap
                            // sends a request.
                            case SEND_CONNECT_REQUEST:
                                divider.setVisibility(View.VISIBLE);
                                imgDisconnect.setVisibility(View.GONE);
                                txtDisconnect.setVisibility(View.GONE);
                                btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                                Current_Code = SEND_CONNECT_REQUEST;
                                frlStatus.setVisibility(View.VISIBLE);
                                btnStatus.setVisibility(View.VISIBLE);
                                txtPending.setVisibility(View.GONE);
                                btnStatus.setTextColor(brandcolor);

                                btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_message));
                                btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));

                                break;

                            // The current user's request is still open: a Pending label replaces
                            // the button, and the button's listener is removed.
                            case CONNECT_REQUEST_SENT:

                                divider.setVisibility(View.VISIBLE);
                                imgDisconnect.setVisibility(View.GONE);
                                txtDisconnect.setVisibility(View.GONE);
                                txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                                frlStatus.setVisibility(View.VISIBLE);
                                btnStatus.setVisibility(View.GONE);
                                txtPending.setVisibility(View.VISIBLE);

                                btnStatus.setOnClickListener(null);

                                break;

                            // Already connected through a request: Disconnect is offered. divider3
                            // shows only when there are contact rows above it.
                            case DISCONNECT:
                                imgDisconnect.setVisibility(View.GONE);
                                txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                                txtDisconnect.setVisibility(View.VISIBLE);
                                if (txtDisconnect.getVisibility() == View.VISIBLE && llContactFields.getChildCount() > 0) {
                                    divider3.setVisibility(View.VISIBLE);
                                } else {
                                    divider3.setVisibility(View.GONE);
                                }

                                break;
                            // A contact who may be blocked: the tag false makes a tap on txtBlock
                            // ask for confirmation before blocking.
                            case BLOCK:
                                txtBlock.setText(APP_Block);
                                txtBlock.setTag(R.id.selected, false);
                                switchBlock.setChecked(false);
                                switchBlock.setOnCheckedChangeListener(this);
                                // The track uses a fixed colour rather than the brand colour for
                                // the unchecked state.
                                switchBlock.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
                                txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                                txtDisconnect.setVisibility(View.VISIBLE);
                                if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
                                    divider4.setVisibility(View.VISIBLE);
                                }
                                imgBlock.setVisibility(View.GONE);
                                txtBlock.setVisibility(View.VISIBLE);
                                switchBlock.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            } else if (!isMyProfile && (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER"))))) {

                // With CONNECT_ID 0 on an HL or YM profile, the record's own REQUEST_STATUS
                // decides. A contact gets Message and Disconnect. "X" gets Connect, "P" gets
                // Pending, and "RR" gets the Accept and Ignore buttons.
                if (UserConn.IS_MYCONTACT) {
                    if (llContactFields.getChildCount() > 0) {
                        divider3.setVisibility(View.VISIBLE);
                    } else {
                        divider3.setVisibility(View.GONE);
                    }
                    imgDisconnect.setVisibility(View.GONE);
                    txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
                    txtDisconnect.setVisibility(View.VISIBLE);
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_white));
                    ((GradientDrawable) btnStatus.getBackground()).setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f));

                } else if (UserConn.REQUEST_STATUS != null && UserConn.REQUEST_STATUS.equalsIgnoreCase("X")) {
                    // "X": a tap on Connect sends a request through the HL path in onClick.
                    btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
                    divider.setVisibility(View.VISIBLE);
                    imgDisconnect.setVisibility(View.GONE);
                    txtDisconnect.setVisibility(View.GONE);
                    Current_Code = SEND_CONNECT_REQUEST;
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.VISIBLE);
                    txtPending.setVisibility(View.GONE);
                    btnStatus.setTextColor(brandcolor);

                    btnStatus.setBackground(getResources().getDrawable(R.drawable.rounded_background_message));
                    btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));

                } else if (UserConn.REQUEST_STATUS != null && UserConn.REQUEST_STATUS.equalsIgnoreCase("P")) {
                    // "P": a request is open, so only the Pending label shows and btnStatus loses
                    // its listener.
                    txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                    frlStatus.setVisibility(View.VISIBLE);
                    btnStatus.setVisibility(View.GONE);
                    txtPending.setVisibility(View.VISIBLE);

                    btnStatus.setOnClickListener(null);
                } else if (UserConn.REQUEST_STATUS != null && UserConn.REQUEST_STATUS.equalsIgnoreCase("RR")) {
                    // "RR": only the Accept and Ignore buttons are shown. onClick sends them as HL
                    // updates in these modules.
                    LLReqButtons.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        } else if (isMyProfile) {
            // On your own profile the button reads Edit Profile, and onClick opens the editor.
            btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Edit_Profile"));
            Current_Code = EDIT_PROFILE;
            btnStatus.setVisibility(View.VISIBLE);
            frlStatus.setVisibility(View.VISIBLE);
            txtPending.setVisibility(View.GONE);
        } else {
            // In every other case, such as an opted-out member without an HL or YM licence, no
            // action button is shown.
            frlStatus.setVisibility(View.GONE);
            btnStatus.setVisibility(View.GONE);
            txtPending.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps for the whole fragment. On another member's profile it switches on the view id.
     * On your own profile only btnStatus does anything.
     */
    @Override
    public void onClick(View v) {
        //case for another member's profile
        if (!isMyProfile) {
            switch (v.getId()) {
                case R.id.txtHomePhone:
                    if (UserConn != null) {
                        call(UserConn.HOME_PHONE);
                    }
                    break;
                // A guest is sent to login first. For an individual, Current_Code decides:
                // SEND_CONNECT_REQUEST sends a request through the HL or the standard path, and
                // MESSAGES opens the message thread. Any other code opens the HL reply screen, and
                // only in the HL modules.
                case R.id.btnStatus:
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        if (UserConn != null) {
                            if (!isCompany) {
                                if (Current_Code == SEND_CONNECT_REQUEST) {
                                    if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER")))) {
                                        sendConnectRequestHL(UserConn.ID, runReqUpdateHL);
                                    } else {
                                        sendConnectRequest(UserConn.ID);
                                    }

                                } else if (Current_Code == MESSAGES) {
                                    ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
                                } else {
                                    if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER")))) {
                                        Intent intent = new Intent(getContext(), HLReplyMessage.class);
                                        intent.putExtra("RECEIVERID", UserConn.ID);
                                        intent.putExtra("DISPLAY_NAME", UserConn.FULL_NAME);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                // A company tap opens the company roster. Module 40 uses the
                                // fragment supplied by ClientMappingProxyClass and passes the
                                // company name as well.
                                if (HomeScreen.CurrentModule == 40) {
                                    ShowDetailView(ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module, UserConn.COMPANY), UserConn.FULL_NAME, true);
                                } else {
                                    CompanyRosterActivity companyRoster = new CompanyRosterActivity().newInstance(UserConn.ID, module);
                                    ShowDetailView(companyRoster, UserConn.FULL_NAME, true);
                                }
                            }
                        }
                    }
                    break;
                // The roster button follows the same rules as btnStatus, but always uses the
                // standard request path and needs no login check.
                case R.id.btnRoster:
                    if (UserConn != null) {
                        if (!isCompany) {
                            if (Current_Code == SEND_CONNECT_REQUEST) {
                                sendConnectRequest(UserConn.ID);
                            } else if (Current_Code == MESSAGES) {
                                ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
                            }
                        } else {
                            if (HomeScreen.CurrentModule == 40) {
                                ShowDetailView(ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module, UserConn.COMPANY), UserConn.FULL_NAME, true);
                            } else {
                                CompanyRosterActivity companyRoster = new CompanyRosterActivity().newInstance(UserConn.ID, module);
                                ShowDetailView(companyRoster, UserConn.FULL_NAME, true);
                            }
                        }
                    }
                    break;
                // The referral button looks up the logged-in user's CO_ID, empty if unknown, and
                // asks for the primary contacts of that firm and of this profile's ID.
                case R.id.imgEdit:
                    if (CommonFunctions.HasValue(GetUserID())) {
                        UserInfoParser uip = new UserInfoParser(getContext());
                        UserInfo ui = uip.getUserFromID(GetUserID());
                        uip.close();
                        String CO_ID = ui != null && CommonFunctions.HasValue(ui.CO_ID) ? ui.CO_ID : "";
                        getPrimaryContacts(CO_ID, UserConn.ID);
                    } else {
                        startLoginActivityForResult();
                    }
                    break;
                case R.id.txtPhone:
                    if (UserConn != null) {
                        call(UserConn.CONTACT_PHONE);
                    }
                    break;
                case R.id.txtWorkPhone:
                    if (UserConn != null) {
                        call(UserConn.WORK_PHONE);
                    }
                    break;
                case R.id.txtEmail:
                    if (UserConn != null)
                        Email(UserConn.EMAIL);
                    break;
                case R.id.txtAddress1:
                    if (UserConn != null) {
                        ShowMap(UserConn.ADDRESS_1);
                    }
                    break;
                case R.id.txtAddress2:
                    if (UserConn != null) {
                        ShowMap(UserConn.ADDRESS_2);
                    }
                    break;
                case R.id.txtWebsite:
                    if (UserConn != null)
                        openURLInWebView(UserConn.WEBSITE);

                    break;
                // Ignore sends "R" and Accept sends "A", through UpdateStatusHL in the HL modules
                // and through UpdateStatus otherwise.
                case R.id.btnIgnore:
                    if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER")))) {
                        UpdateStatusHL("R");
                    } else {
                        UpdateStatus("R");
                    }
                    break;
                case R.id.btnAccept:
                    if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER")))) {
                        UpdateStatusHL("A");
                    } else {
                        UpdateStatus("A");
                    }
                    break;
                // Disconnect always asks for confirmation first, and showAlert sends "D" when the
                // user confirms.
                case R.id.txtDisconnect:
                    showAlert(getMessage(getContext(), "disconnectPerson"), "D");
                    break;
                case R.id.txtBlock:
                    // The tag is set only by setConnectFields. Before that, a tap does nothing.
                    // true unblocks at once and false asks before blocking.
                    if (txtBlock.getTag(R.id.selected) != null) {
                        boolean Unblock = (boolean) txtBlock.getTag(R.id.selected);
                        if (Unblock) {
                            UpdateStatus("R");
                        } else {
                            showAlert(getMessage(getContext(), "blockPerson"), "B");
                        }
                    }
                    break;
            }
        } else {
            //case for my profile, redirects to edit profile screen
            if (v.getId() == R.id.btnStatus) {
                // Request code 205 makes onActivityResult reload the profile once the editor
                // returns RESULT_OK.
                Intent i = new Intent(getActivity(), EditUserProfileActivity.class);
                startActivityForResult(i, 205);
            }
        }
    }

    /**
     * Handles long presses for rows that use the fragment as their listener: phone ids open a call
     * dialog and address ids an address dialog. The phone and address parts are filled only when
     * their App_Show flags are "1". It returns false, so the press is never marked consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (UserConn == null) {
            return false;
        }
        if(!isMyProfile) {
            String name = "";
            String phone = "";
            String address = "";
            if (CommonFunctions.HasValue(UserConn.FULL_NAME))
                name = UserConn.FULL_NAME;

            // phone is used only by the address dialogs and address only by the call dialogs, so
            // each dialog shows the other detail when its flag allows.
            String ShowContactPhone = CommonFunctions.HasValue(App_ShowContactPhone) ? App_ShowContactPhone : getMessage(getContext(), "App_ShowContactPhone");
            if (CommonFunctions.HasValue(ShowContactPhone) && ShowContactPhone.equalsIgnoreCase("1"))
                phone = UserConn.CONTACT_PHONE;

            String ShowAddress = CommonFunctions.HasValue(App_ShowAddress) ? App_ShowAddress : getMessage(getContext(), "App_ShowAddress");
            if (CommonFunctions.HasValue(ShowAddress) && ShowAddress.equalsIgnoreCase("1"))
                address = getAddress();

            switch (v.getId()) {
                case R.id.txtHomePhone:
                    if (UserConn != null) {
                        showCallDialog(name, UserConn.COMPANY, UserConn.HOME_PHONE, address, UserConn.EMAIL);
                    }
                    break;
                case R.id.txtPhone:
                    if (UserConn != null) {
                        showCallDialog(name, UserConn.COMPANY, UserConn.CONTACT_PHONE, address, UserConn.EMAIL);
                    }
                    break;
                case R.id.txtWorkPhone:
                    if (UserConn != null) {
                        showCallDialog(name, UserConn.COMPANY, UserConn.WORK_PHONE, address, UserConn.EMAIL);
                    }
                    break;
                case R.id.txtAddress1:
                    showAddressDialog(name, UserConn.COMPANY, phone, UserConn.ADDRESS_1, UserConn.EMAIL);
                    break;
                case R.id.txtAddress2:
                    showAddressDialog(name, UserConn.COMPANY, phone, UserConn.ADDRESS_2, UserConn.EMAIL);
                    break;

            }
        }
        return false;
    }

    /**
     * Reloads after the profile editor returns RESULT_OK. Login and logout results go to the base
     * class, and any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 205) {
            refreshData(MemberID);
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The connect screens are reset before the base class logs out.
     */
    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    /**
     * Calls PerformLoginLogout on a new NewConnectHome instance, then swaps the host from the
     * detail pane back to the list pane.
     */
    @Override
    public void ConnectDetailLogout() {
        NewConnectHome fragment = new NewConnectHome();
        fragment.PerformLoginLogout();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the modules that reload on resume instead of closing when the member has opted out.
     */
    protected boolean isNotOptOutModule() {
        return module.equalsIgnoreCase("MEMBER_LOCATOR") || module.equalsIgnoreCase("DIRECTORY") || module.equalsIgnoreCase("COMPANY_ROSTER") || module.equalsIgnoreCase("EVENT_CONNECT");
    }

    /**
     * Runs on every resume. Modules in the list above reload, which also picks up an opt-out
     * change. In the other modules an opted-out profile closes the detail pane, in EVENT_CONNECT
     * or when neither HigherLogic nor YM is licensed.
     */
    private void performOptout() {
        if (isNotOptOutModule()) {
            setDefaultHeader();
            initializeConnect();
        } else if (isOptOut() && (module.equalsIgnoreCase("EVENT_CONNECT") || !module.equalsIgnoreCase("EVENT_CONNECT") && !isHigherLogic && !isYM)) {
            ConnectDetailLogout();
        }
    }

    /**
     * Sets the Profile header only when this fragment is on top of its tab stack, so an instance
     * behind another screen does not change the shared header.
     */
    private void setDefaultHeader() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof NewMemberProfile) {
            Header = getMessage(getContext(), "APP_Profile");
            setHeader(Header);
        }
    }


    /**
     * Draws the avatar. It runs from runnablePersonInfo and from every onResume, and isAdded stops
     * it once the fragment is detached. Both views are hidden first, so only the picture or the
     * letter badge shows.
     */
    protected void showUserPicture() {
        if (getContext() != null && isAdded()) {
            imgUser.setVisibility(View.GONE);
            txtUser.setVisibility(View.GONE);
            String UserText = null;
            if (UserConn != null) {
                if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
                    if (CommonFunctions.HasValue(UserConn.FIRST_NAME)) {
                        UserText = UserConn.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(UserConn.LAST_NAME)) {
                        UserText = UserConn.LAST_NAME;
                    } else if (CommonFunctions.HasValue(UserConn.FULL_NAME)) {
                        UserText = UserConn.FULL_NAME;
                    }
                    // The initial is the first letter of the first non-empty name field:
                    // FIRST_NAME "  xyz" trims to "xyz" and gives "x". With no name the badge
                    // shows "#". The badge colour comes from MemberInitialColor for that letter.
                    String initials = "#";
                    if (CommonFunctions.HasValue(UserText)) {
                        initials = UserText.trim().substring(0, 1);
                    }
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                            .endConfig()
                            .buildRound(initials, MemberInitialColor.getColor(initials));
                    // Companies get a fitted picture with the default company image as
                    // placeholder. A URL ending in /no-image-person.png is not loaded, and the
                    // default image is shown instead.
                    if (isCompany) {
                        imgUser.setVisibility(View.VISIBLE);
                        if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
                            imgUser.setVisibility(View.VISIBLE);
                            if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
                                Glide.with(this).asBitmap().load(UserConn.cPICTURE).fitCenter().placeholder(R.drawable.ic_company_default)
                                        .listener(new RequestListener<Bitmap>() {

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                // On a failed load the default company image is set.
                                                // Returning false lets Glide go on with its own
                                                // failure handling.
                                                if (imgUser != null) imgUser.setImageResource(R.drawable.ic_company_default);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                                if (imgUser != null && getContext() != null) {
                                                    // The frame gets a width of 0dp, which means match
                                                    // constraints inside a ConstraintLayout, and a
                                                    // height of 40% of the screen width: a 1080 px wide
                                                    // screen gives 432 px.
                                                    int width = getScreenWidth();
                                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgUser.getLayoutParams();
                                                    layoutParams.width = CommonFunctions.convertDpToPixel(0, getContext());
                                                    layoutParams.height = (int) (width * .40);
                                                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                                                    layoutParams.topMargin = CommonFunctions.convertDpToPixel(10, getContext());
                                                    imgUser.setLayoutParams(layoutParams);
                                                    imgUser.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                                    imgUser.setImageBitmap(resource);
                                                }
                                                // Returning true tells Glide the bitmap is already
                                                // handled, since it was set by hand after the
                                                // resize.
                                                return true;
                                            }
                                        })
                                        .into(imgUser);


                            } else {
                                imgUser.setImageResource(R.drawable.ic_company_default);
                            }
                        } else {
                            imgUser.setImageResource(R.drawable.ic_company_default);
                        }

                    } else {
                        // People with a real picture get it circle-cropped, with the initials
                        // drawable shown if it fails to load. The no-image URL shows the large
                        // letter badge instead.
                        if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
                            imgUser.setVisibility(View.VISIBLE);
                            Glide.with(this)
                                    .load(UserConn.cPICTURE).placeholder(R.drawable.ic_default_user)
                                    .error(drawable)
                                    .circleCrop().into(imgUser);
                        } else {
                            txtUser.setVisibility(View.VISIBLE);
                            ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initials)));
                            txtUser.setText(initials);
                            txtUser.setTextSize(69);
                        }

                    }
                } else {
                    // With no picture URL at all, the letter badge is always shown.
                    if (CommonFunctions.HasValue(UserConn.FIRST_NAME)) {
                        UserText = UserConn.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(UserConn.LAST_NAME)) {
                        UserText = UserConn.LAST_NAME;
                    } else if (CommonFunctions.HasValue(UserConn.FULL_NAME)) {
                        UserText = UserConn.FULL_NAME;
                    }
                    String initials = "#";
                    if (CommonFunctions.HasValue(UserText)) {
                        initials = UserText.trim().substring(0, 1);
                    }
                    txtUser.setVisibility(View.VISIBLE);
                    ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(initials)));
                    txtUser.setText(initials);
                    txtUser.setTextSize(69);
                }

            }
            // A tap on the picture opens the picture URL enlarged.
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(getContext(), UserConn.cPICTURE);
                }
            });
        }

    }


    /**
     * On phones the messages panel of the host is hidden. performOptout runs before the base
     * onResume, and the avatar is redrawn after it.
     */
    @Override
    public void onResume() {
        if (!isTablet) {
            if (getActivity() != null)
                getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        }

        performOptout();

        super.onResume();
        showUserPicture();
    }

    /**
     * After the base class updates the event buttons, the sort, search, bookmark and filter icons
     * are hidden, since they have no use on a profile.
     */
    @Override
    public void toggleEventButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
        }
    }

    /**
     * After the base class shows its buttons, the referral button is shown only when
     * App_Show_Referal is "1". It is never hidden here.
     */
    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
        String App_Show_Referal = getMessage(getContext(), "App_Show_Referal");
        if (imgEdit != null && CommonFunctions.HasValue(App_Show_Referal) && App_Show_Referal.equalsIgnoreCase("1"))
            imgEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the user to confirm a disconnect ("D") or a block ("B"). On Yes the code goes to
     * UnFriendHL in the HL modules or to UpdateStatus otherwise, and a disconnect hides its
     * control at once without waiting for the reply.
     */
    protected void showAlert(String msg, final String code) {
        new CustomDialog().showAlertWithTwoButton(getContext(), null, msg, getMessage(getContext(), "APP_Yes"),
                getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || ((isHigherLogic || isYM) && (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("GROUP_MEMBER")))) {
                            UnFriendHL(code);
                        } else {
                            UpdateStatus(code);
                        }
                        if (code.equals("D")) {
                            divider3.setVisibility(View.VISIBLE);
                            imgDisconnect.setVisibility(View.GONE);
                            txtDisconnect.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Cancelling a block puts the tag and the switch back to unblocked. The
                        // listener is detached while the switch is unchecked, because
                        // onCheckedChanged would otherwise send an unblock request.
                        if (code.equals("B")) {
                            txtBlock.setTag(R.id.selected, false);
                            switchBlock.setOnCheckedChangeListener(null);
                            switchBlock.setChecked(false);
                            switchBlock.setOnCheckedChangeListener(NewMemberProfile.this);
                        }
                    }
                });
    }

    /**
     * Sends a status letter for this member on the MOSAIC path. The letter is stored on
     * runReqUpdate first, because the callback reads it to update RequestsDB after a success.
     */
    protected void UpdateStatus(String Status) {
        runReqUpdate.object = Status;
        WSResponce w = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);
        // The request carries the current user, the other member, the meeting code from
        // GetMeetingCode and the letter.
        String contParam = CommonFunctions.getSendContactReqParam(GetUserID(), UserConn.ID, GetMeetingCode(), runReqUpdate.object.toString(), "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", contParam));
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        WSResponce.currentReq = request;
        // WSResponce is asked to show its no-network message if the request cannot go out.
        w.SetShowNetNotavalableMessage(true);
        w.Start();
    }

    /**
     * Sends a disconnect or block on the HL or YM path. YM identifies the member by UserConn.ID,
     * and HL uses its unfriend parameters with the same ID.
     */
    private void UnFriendHL(String Status) {
        runReqUpdateHL.object = Status;
        WSResponce w = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);
        String contParam = "";
        if (isYM) {
            contParam = CommonFunctions.getUpdateContactReqYMParam(UserConn.ID, runReqUpdateHL.object.toString(), "YM");
        } else {
            contParam = CommonFunctions.getUnfriendContactHLParam(UserConn.ID, runReqUpdateHL.object.toString(), "HL");
        }
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", contParam));
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        WSResponce.currentReq = request;
        w.SetShowNetNotavalableMessage(true);
        w.Start();
    }

    /**
     * Answers a received request on the HL or YM path. HL identifies the request by
     * FRIEND_REQUEST_RECORD_KEY rather than by the member ID.
     */
    protected void UpdateStatusHL(String Status) {
        runReqUpdateHL.object = Status;
        WSResponce w = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);
        String contParam = "";
        if (isYM) {
            contParam = CommonFunctions.getUpdateContactReqYMParam(UserConn.ID, runReqUpdateHL.object.toString(), "YM");
        } else {
            contParam = CommonFunctions.getUpdateContactReqHLParam(UserConn.FRIEND_REQUEST_RECORD_KEY, runReqUpdateHL.object.toString(), "HL");
        }
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", contParam));
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        WSResponce.currentReq = request;
        w.SetShowNetNotavalableMessage(true);
        w.Start();
    }

    /**
     * Asks GetData for the primary contacts of one or two firms. The IDs are joined with "|":
     * CO_ID "10" and FIRM_ID "20" give "10|20", one alone is sent by itself, and two empty IDs
     * send "".
     */
    protected void getPrimaryContacts(String CO_ID, String FIRM_ID) {
        WSResponce w = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runFirmPrimaryContacts, WSResponce.METHOD_POST);
        String firmIDs = "";
        if (CommonFunctions.HasValue(CO_ID)) {
            firmIDs = CO_ID;
        }
        if (CommonFunctions.HasValue(FIRM_ID)) {
            if (CommonFunctions.HasValue(CO_ID)) {
                firmIDs = firmIDs + "|" + FIRM_ID;
            } else
                firmIDs = FIRM_ID;
        }
        String param = CommonFunctions.getFirmPrimaryContacts(firmIDs);
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.GetFirmPrimaryContacts), "", param));
        request.SetUploadJsonResponce(true);
        w.AddRequest(request);
        WSResponce.currentReq = request;
        w.SetShowNetNotavalableMessage(true);
        w.Start();
    }

    /**
     * Push types about connect messages, connect requests and HL connects reload this profile.
     * Other types are ignored.
     */
    @Override
    public void onPushNotificationReceive(String Type) {
        if (Type.equals("CONNECT_MSG") || Type.equals("CONNECT") || Type.equals("CONNECT_REQ") || Type.equals("HLCONNECT")) {

            refreshData(MemberID);
        }
    }

    /**
     * Reloads the profile, then passes the call on to the detail fragment when there is one.
     */
    @Override
    public void performOncreate() {
        initializeConnect();
        if (detail != null)
            detail.performOncreate();
    }

    /**
     * Turns the connect flags and Status into an action code. A CONNECT_ID of 0 gives 0 at once.
     */
    public int getStatusNumber() {
        if (UserConn.CONNECT_ID == 0) {
            return 0;
        }

        // 'B' is a block: UNBLOCK when the current user placed it, BLOCKED when the other member
        // did.
        if (Status == 'B') {
            if (isSend) {
                return UNBLOCK;
            }
            return BLOCKED;
        }

        // Here the member is a contact or needs no request. A contact connected through a request
        // gives DISCONNECT, and any other contact gives BLOCK. A non-contact who needs no request
        // gives 0.
        if (!UserConn.cCONNECT_THRO_REQUEST || UserConn.IS_MYCONTACT) {
            if (UserConn.IS_MYCONTACT) {
                if (UserConn.cCONNECT_THRO_REQUEST) {
                    return DISCONNECT;
                }
                return BLOCK;
            }
            return 0;
        }
        // From here the member needs a request and is not a contact. No request yet, a rejected
        // one ('R') or a disconnected one ('D') offers Connect again.
        if (Status == 'R' || Status == ' ') {
            return SEND_CONNECT_REQUEST;
        }

        if (Status == 'D') {
            return SEND_CONNECT_REQUEST;
        }

        // 'S' or 'P' sent by the current user shows Pending. The same states received from the
        // other member, and 'A', fall through to 0.
        if (Status == 'S' || Status == 'P') {
            if (isSend) {
                return CONNECT_REQUEST_SENT;
            }
        }
        return 0;
    }

    /**
     * Resets the shared Current_Code, then copies the latest request status and contact flag into
     * ConnectFeedFragment.selectedUserInfo, so the feed shows changes made on this profile.
     */
    @Override
    public boolean performBack() {
        Current_Code = 0;
        if (ConnectFeedFragment.selectedUserInfo != null && UserConn != null) {
            ConnectFeedFragment.selectedUserInfo.REQUEST_STATUS = UserConn.REQUEST_STATUS;
            ConnectFeedFragment.selectedUserInfo.IS_MYCONTACT = UserConn.IS_MYCONTACT;
        }
        return super.performBack();
    }

    /**
     * Switch handler: unchecking unblocks at once with "R", and checking asks for confirmation
     * before blocking.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            UpdateStatus("R");
        } else {
            showAlert(getMessage(getContext(), "blockPerson"), "B");
        }
    }

    /**
     * Returns the organisation value stored under ORG_NAME_MASTER.
     */
    protected String getOrgName() {
        return getOrg("ORG_NAME_MASTER");
    }

    /**
     * Uses ADDRESS_1 when it has a value and ADDRESS_2 otherwise, even when that one is empty.
     * Without a record it returns "".
     */
    protected String getAddress() {
        if (UserConn != null)
            return CommonFunctions.HasValue(UserConn.ADDRESS_1) ? UserConn.ADDRESS_1 : UserConn.ADDRESS_2;
        return "";
    }

    /**
     * Coming back to this tab restores the header, and for companies the header buttons, since the
     * screen that was on top may have changed them.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            if (isCompany && !module.equalsIgnoreCase("STAFF_MEMBERS") && !module.equalsIgnoreCase("CHAPTER_MEMBERS") && !module.equalsIgnoreCase("BORAD_MEMBERS")) {
                ShowButtons();
            }
        }
    }

    /**
     * Writes one CLICK analytics row for this profile. The local variable named module hides the
     * field, so the field is read as this.module. Every case records the member's full name as
     * visit_id and the member ID as type, in the order InsertAnalytics takes them.
     */
    @Override
    public void updateAnalytics() {
        if (UserConn == null) {
            return;
        }
        String app_id = "";
        String module = "";
        String submodule = "";
        String submodule_id = "";
        String type = "";
        String visit_id = "";

        // EVENT_CONNECT also records the event code as app_id, with module EVENT and submodule
        // CONNECT. Other modules leave app_id empty.
        if (this.module.equalsIgnoreCase("EVENT_CONNECT")) {
            app_id = GetEventCode();
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "EVENT";
            submodule = "CONNECT";
        } else if (this.module.equalsIgnoreCase("MEMBER_LOCATOR")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "MEMBER DIRECTORY";
        } else if (this.module.equalsIgnoreCase("LEFT_CONNECT")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "FORUM";
            submodule = "FORUM CONTACTS";
        } else if (this.module.equalsIgnoreCase("GROUP_MEMBER") || this.module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "FORUM";
            submodule = "FORUM MEMBER";
        } else if (this.module.equalsIgnoreCase("STAFF_MEMBERS")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "INFO";
            submodule = "STAFF MEMBERS";
        } else if (this.module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "INFO";
            submodule = "CHAPTER MEMBERS";
        } else if (this.module.equalsIgnoreCase("BORAD_MEMBERS")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "INFO";
            submodule = "BOARD MEMBERS";
        } else if (this.module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")) {
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
            module = "HL Resource Library";
            submodule = "HL Resource Library MEMBERS";
        } else {
            // Modules not listed above, such as DIRECTORY, record empty module and submodule
            // names.
            visit_id = UserConn.FULL_NAME;
            type = UserConn.ID;
        }
        // The names chosen here are also kept in the fragment's Module and SubModule fields.
        this.Module = module;
        SubModule = submodule;
        AnalyticsDB db = new AnalyticsDB(getContext());
        // The timestamp is the current GMT time in yyyy-MM-dd'T'HH:mm:ss format, and the current
        // Header text is stored with the row.
        db.InsertAnalytics(module, submodule, app_id, "", "CLICK", type, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", visit_id, Header);
        db.close();
    }

    public int getCategoryIcon(int CategoryNo) {
        // Categories 1 to 9 map to icons m1 to m9. Any other number returns 0, which addImageView
        // treats as no icon.
        int image = 0;
        switch (CategoryNo) {
            case 1:
                image = R.drawable.m1;
                break;

            case 2:
                image = R.drawable.m2;
                break;

            case 3:
                image = R.drawable.m3;
                break;

            case 4:
                image = R.drawable.m4;
                break;

            case 5:
                image = R.drawable.m5;
                break;

            case 6:
                image = R.drawable.m6;
                break;

            case 7:
                image = R.drawable.m7;
                break;

            case 8:
                image = R.drawable.m8;
                break;

            case 9:
                image = R.drawable.m9;
                break;

        }
        return image;
    }
}
