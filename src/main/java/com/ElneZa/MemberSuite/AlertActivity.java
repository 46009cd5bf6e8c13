/*
 * Shows a two-tab screen: member alerts read from a MemberMessagesDB cursor, and user
 * notifications held in a list loaded from UserNotificaitonDB. When the view is created, the tabs
 * are built, the header buttons are wired and the current tab is bound. callWsWhenNetAvail then
 * either sends alert deletions queued while offline or asks HomeScreen to fetch alerts, and the
 * fetch callback rebinds the tab. An edit mode, shared by both tabs through inDeleteMode and the
 * IDs list, lets rows be selected and then deleted or marked read, both in the local databases and
 * through InsertUpdateRecord requests. Outside edit mode, a tapped row opens an alert detail or a
 * screen chosen by the notification's module code.
 */
package com.ElneZa.MemberSuite;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.checkNetworkRechability;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.surveys.SurveyDetailFragment;
import com.ElneZa.MemberSuite.surveys.SurveyQueDetailFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.voting.VotingDetailFragment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AlertActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Comma-separated alert numbers whose deletion could not be sent while offline.
     * updateAlertDelete mirrors this into the "IdsToDelete" preference, and callWsWhenNetAvail
     * empties both once it sends them. Being static, the value is shared by every instance of this
     * screen.
     */
    public static String idsToDelete = "";
    /**
     * Type of the alert last opened or passed in the arguments. When it equals JOINRENEW, the
     * delayed handler in onViewCreated opens the profile screen.
     */
    String ALERT_TYPE = "";
    String CATEGORY = "";
    /**
     * Localized type label shown on Q&A notifications. It is read in onViewCreated, and read again
     * by NotificationAdapter's constructor if it is still empty.
     */
    String APP_ModuleQnA = "";
    RecyclerView rvNotification;
    /**
     * Backing list for NotificationAdapter. BindNotification refills it from the database, and
     * updateNotificationRecord patches single entries after a row is opened.
     */
    ArrayList<UserNotification> userNotifications = new ArrayList<>();
    MySwipeRefreshLayout swipeContainer;
    NotificationAdapter notificationAdapter;
    TabLayout tabLayout;
    private final String TAG = "AlertActivity";
    /**
     * inDeleteMode is true while rows can be selected: both adapters then show checkboxes and
     * LLDelete shows its bar. fromCallWs tells the delete-response handler run whether to fetch
     * alerts again; only callWsWhenNetAvail sets it to true.
     */
    private boolean inDeleteMode = false,
            fromCallWs = false;
    /**
     * imgEdit and imgCancel are found in the host activity's header, the others in this fragment's
     * own layout. imgCancel is the view whose id is imgSave.
     */
    private TextView imgEdit, imgCancel, imgDelete, imgDeleteAll, txtMarkAsRead;
    private ConstraintLayout LLDelete;
    private View v;
    private LinearLayout llMain;
    private LayoutInflater inflater;
    /**
     * Cursor adapter for the alert tab. It stays null until Bind finds at least one row, so
     * PerformDetail checks it before use.
     */
    private ListAdaper adapter;
    /**
     * Set while a notification page request is in flight, so loadMore does not start a second one;
     * runNotification clears it.
     */
    private boolean isLoading = false;

    /**
     * Set when a page response is empty or carries ERROR_MESSAGE. It stops further paging until
     * ExecuteEvent resets it for a new fetch.
     */
    private boolean isErrorFound = false;
    /**
     * Selected alert numbers or notification IDs. One list serves whichever tab is current, so
     * switching tabs, entering edit mode and cancelling each clear it.
     */
    private List<String> IDs = new ArrayList<>();
    /**
     * WSCalled becomes true once alerts were fetched for a signed-in user; ExecuteEvent then only
     * rebinds from stored data. Login or logout, a push and pull-to-refresh reset it. alertExist
     * records whether the alert tab has rows, and it decides whether the edit button shows.
     */
    private boolean WSCalled = false,
            alertExist = false;
    /**
     * Tab positions; they match the order in which onViewCreated adds the tabs, and they are
     * compared with TabLayout positions and CurrentTab.
     */
    private final int TAB_ALERT = 0, TAB_NOTIFICATION = 1;
    /**
     * Module passed through newInstance(int); -1 when none was given.
     */
    private int MODULE = -1;
    /**
     * Set by select-all on the notification tab. Bound rows are then marked selected, and read and
     * delete requests use the "A" and "DA" actions instead of "R" and "D".
     */
    private boolean isSelectAll = false;
    /**
     * Banner ads parsed in onCreateView from a cached file. When the list is non-empty, both
     * adapters place a banner at position 0.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts on the alert tab with the 50/50 layout off, and the shared ad
        // preference is switched off.
        is5050View = false;
        CurrentTab = TAB_ALERT;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        // Restores the values onSaveInstanceState stored under the same keys, before the
        // superclass handles the bundle.
        if (savedInstanceState != null) {
            LastID = savedInstanceState.getString("AlertID");
            ALERT_TYPE = savedInstanceState.getString("ALERT_TYPE");
            inDeleteMode = savedInstanceState.getBoolean("inDeleteMode");
            CurrentTab = savedInstanceState.getInt("CurrentTab");
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // These keys must match the ones read back in onViewStateRestored and onViewCreated.
        outState.putString("AlertID", LastID);
        outState.putString("ALERT_TYPE", ALERT_TYPE);
        outState.getBoolean("inDeleteMode", inDeleteMode);
        outState.putInt("CurrentTab", CurrentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Signed in or out: the new user's alerts are fetched, as a fresh open fetches them.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // Without this reset, ExecuteEvent would only redraw the previous user's stored alerts.
        WSCalled = false;
        callWsWhenNetAvail();
    }

    @Override
    public void onPushNotificationReceive(String Type) {
        // A push may carry a new item, so the fetch guard is cleared and a fetch is started before
        // the superclass handles the push type.
        WSCalled = false;
        callWsWhenNetAvail();
        super.onPushNotificationReceive(Type);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());

        // On a tablet the detail pane is hidden and the list width is reset, so this screen uses
        // the whole width.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        this.inflater = inflater;
        v = inflater.inflate(R.layout.fragment_alert_notification, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        LLDelete = v.findViewById(R.id.LLDelete);

        // The cache file is "<eventCode>_ImageSub" inside an event and "Ads" otherwise, so an
        // event code E1 reads E1_ImageSub. Inside an event the ALERTS entries come from the
        // sub-module section.
        String cacheFileName = CommonFunctions.HasValue(GetEventCode()) ? GetEventCode() + "_ImageSub" : "Ads";
        GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(cacheFileName, MosaicApplication.getInstance())));
        if (CommonFunctions.HasValue(GetEventCode())) {
            sponsorshipData = sponsorshipDataParser.getSponsorshipDataSubModule("ALERTS");
        } else {
            sponsorshipData = sponsorshipDataParser.getSponsorshipData("ALERTS");
        }

        return v;
    }

    /**
     * Configures this same instance rather than a new one; onViewCreated later reads AlertID into
     * LastID and reads ALERT_TYPE.
     */
    AlertActivity newInstance(String AlertID, String ALERT_TYPE) {
        Bundle args = new Bundle();
        args.putString("AlertID", AlertID);
        args.putString("ALERT_TYPE", ALERT_TYPE);
        setArguments(args);
        return this;
    }

    /**
     * Passes only a module number; onViewCreated switches to the notification tab when it is 43 or
     * 14.
     */
    AlertActivity newInstance(int MODULE) {
        Bundle args = new Bundle();
        args.putInt("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Module and SubModule label analytics and banner views: "EVENT" and "ALERT" inside an
        // event, otherwise the selected menu and an empty sub-module.
        Module = CommonFunctions.HasValue(GetEventCode()) ? "EVENT" : AppSharedPref.getSelectedMenu();
        SubModule = CommonFunctions.HasValue(GetEventCode()) ? "ALERT" : "";
        changeFontSize(getContext());
        APP_ModuleQnA = getMessage(MosaicApplication.getInstance(), "APP_ModuleQnA");

        ChangeFontSize = false;

        // Arguments choose the alert to open and the tab. A MODULE of 43 or 14, or any non-empty
        // ALERT_TYPE, also tags the analytics source as push notification.
        if (getArguments() != null) {
            LastID = getArguments().getString("AlertID");
            ALERT_TYPE = getArguments().getString("ALERT_TYPE");
            if (getArguments().containsKey("MODULE")) {
                MODULE = getArguments().getInt("MODULE");
                if (MODULE == 43 || MODULE == 14) {
                    CurrentTab = TAB_NOTIFICATION;
                    Constants.selected_source = "PUSH NOTIFICATION";
                }
            } else if (HasValue(ALERT_TYPE)) {
                Constants.selected_source = "PUSH NOTIFICATION";
            }
        }
        // A saved tab overrides the one chosen from the arguments; TAB_ALERT is the fallback when
        // the key is missing.
        if (savedInstanceState != null && savedInstanceState.containsKey("CurrentTab")) {
            CurrentTab = savedInstanceState.getInt("CurrentTab", TAB_ALERT);
        }

        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
        LinearLayout llHeader = getView().findViewById(R.id.llHeader);

        tabLayout = getView().findViewById(R.id.tab_layout);
        // Tabs are cleared first so that recreating the view does not add a second pair.
        tabLayout.removeAllTabs();
        setupTabView(tabLayout);

        // Each tab gets a custom view with a hidden badge; showBadge and removeBadge find that
        // ivBadge again through tab.view.
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setCustomView(R.layout.layout_tab_item);
        ImageView ivBadge_1 = firstTab.view.findViewById(R.id.ivBadge);
        ivBadge_1.setImageResource(R.drawable.badge_icon);
        ivBadge_1.setVisibility(View.GONE);
        TextViewPlus tabTitle_1 = firstTab.view.findViewById(android.R.id.text1);
        tabTitle_1.setCustomFont(Font.SemiBold);
        tabTitle_1.setTextColor(tabLayout.getTabTextColors());
        firstTab.setText(getMessage(getContext(), "APP_Alerts_Title"));
        // The tab for CurrentTab is added as selected. The listener is attached only afterwards,
        // so this selection does not call OnTabClick; initializeViewsAndSetListeners binds the tab
        // instead.
        tabLayout.addTab(firstTab, CurrentTab == TAB_ALERT);


        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setCustomView(R.layout.layout_tab_item);
        ImageView ivBadge_2 = secondTab.view.findViewById(R.id.ivBadge);
        ivBadge_2.setImageResource(R.drawable.badge_icon);
        ivBadge_2.setVisibility(View.GONE);
        TextViewPlus tabTitle_2 = secondTab.view.findViewById(android.R.id.text1);
        tabTitle_2.setCustomFont(Font.SemiBold);
        tabTitle_2.setTextColor(tabLayout.getTabTextColors());
        secondTab.setText(getMessage(getContext(), "APP_Notification_Title"));
        tabLayout.addTab(secondTab, CurrentTab == TAB_NOTIFICATION);


        // A selected tab becomes CurrentTab and is rebound through OnTabClick; unselect and
        // reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The header background is the event gradient inside an event and the app gradient
        // otherwise, drawn top-left to bottom-right.
        GradientDrawable backgroundGradient;
        if (CommonFunctions.HasValue(GetEventCode())) {
            backgroundGradient = CommonFunctions.getEventGradient();

        } else {
            backgroundGradient = CommonFunctions.getAppGradient();
        }
        backgroundGradient.setOrientation(GradientDrawable.Orientation.TL_BR);


        ViewCompat.setBackground(llHeader, backgroundGradient);

        // Needs the view to exist, because it finds the edit-bar views and binds the current tab.
        initializeViewsAndSetListeners();

        // Runs on the creating thread's looper about 500 ms later. If the screen was opened for a
        // JOINRENEW alert, it routes to PerformDetail with category JOINRENEW, which opens the
        // profile.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (HasValue(ALERT_TYPE) && ALERT_TYPE.equalsIgnoreCase("JOINRENEW")) {

                    PerformDetail(LastID, ALERT_TYPE, "JOINRENEW");
                }

            }
        }.sendEmptyMessageDelayed(0, 500);
        super.onViewCreated(view, savedInstanceState);

        // Fetching starts only while no detail screen is showing.
        if (inDetail() == false) {
            callWsWhenNetAvail();
        }

        if (inDetail() == false) {
            callWsWhenNetAvail();
        }
        showHideEditButton();
    }

    /**
     * Sets alertExist from whether the alert query returns any rows. It shows the edit button only
     * when the current tab has rows and edit mode is off; for the notification tab, the count
     * comes from the database, not the in-memory list.
     */
    public void showHideEditButton() {
        MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
        Cursor cursor = dbMessage.MemberMessagesSearch(inDeleteMode);
        if (cursor != null && cursor.getCount() != 0) {
            alertExist = true;
        } else {
            alertExist = false;
        }

        UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
        // Example: on the notification tab with 3 stored notifications, the button shows; with the
        // same data and inDeleteMode true, the last branch hides it.
        if (CurrentTab == TAB_NOTIFICATION && userNotificaitonDB.getUserNotificaiton().size() > 0 && inDeleteMode == false) {
            imgEdit.setVisibility(View.VISIBLE);
        } else if (CurrentTab == TAB_ALERT && alertExist == true && inDeleteMode == false) {
            {
                imgEdit.setVisibility(View.VISIBLE);
            }
        } else {
            imgEdit.setVisibility(View.GONE);
        }
        userNotificaitonDB.close();
    }

    /**
     * Applies the semi-bold typeface to every TextView directly inside the tab's view.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        FontHelper fontHelper = FontHelper.getInstance(getHomeInstance());
        ViewGroup root = tab.view;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(fontHelper.getTypeface(Font.SemiBold));
            }
        }
    }

    @Override
    public void OnTabClick(int Tab) {
        inDeleteMode = false;
        if (imgCancel != null)
            imgCancel.setVisibility(View.GONE);
        if (LLDelete != null)
            LLDelete.setVisibility(View.GONE);
        IDs.clear();
        if (CurrentTab == TAB_ALERT) {
            Bind();
        } else {
            BindNotification(true);
        }
        updateAnalytics();
    }

    /**
     * Needs an attached activity and a created view: the listener calls that follow do not check
     * for null.
     */
    private void initializeViewsAndSetListeners() {

        if (getActivity() != null) {
            imgEdit = getActivity().findViewById(R.id.imgEdit);
            imgCancel = getActivity().findViewById(R.id.imgSave);
        }

        if (getView() != null) {
            imgDelete = getView().findViewById(R.id.txtDelete);
            imgDeleteAll = getView().findViewById(R.id.txtDeleteAll);
            txtMarkAsRead = getView().findViewById(R.id.txtMarkAsRead);
        }

        imgCancel.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDeleteAll.setOnClickListener(this);
        txtMarkAsRead.setOnClickListener(this);

        // ColorStateList uses the first state row that matches, so a disabled view gets
        // text_disabled, an enabled one label_color, and the wildcard catches anything else. The
        // adapters toggle enabled according to whether IDs is empty.
        ColorStateList cslTxtColor = new ColorStateList(
                new int[][]
                        {
                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled}, //enabled
                                StateSet.WILD_CARD
                        },
                new int[]
                        {
                                ContextCompat.getColor(getContext(), R.color.text_disabled), //disabled
                                ContextCompat.getColor(getContext(), R.color.label_color), //enabled
                                ContextCompat.getColor(getContext(), R.color.label_color)
                        }
        );
        // Same states for the delete button, with red in place of the label colour while enabled.
        ColorStateList cslDeleteColor = new ColorStateList(
                new int[][]
                        {
                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled}, //enabled
                                StateSet.WILD_CARD
                        },
                new int[]
                        {
                                ContextCompat.getColor(getContext(), R.color.text_disabled), //disabled
                                ContextCompat.getColor(getContext(), R.color.redPoints), //enabled
                                ContextCompat.getColor(getContext(), R.color.redPoints)
                        }
        );
        txtMarkAsRead.setTextColor(cslTxtColor);
        imgDelete.setTextColor(cslDeleteColor);

        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
        txtMarkAsRead.setText(getMessage(getContext(), "APP_MarkAsRead"));
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));
        imgCancel.setText(getMessage(getContext(), "APP_Cancel"));

        // Binds the current tab from stored data, so the list shows before any fetch returns.
        performCurrentTab();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Acts only while this fragment is on top of the tab stack: it resets the header, shows the
     * back button when the stack holds more than one fragment, and sets the edit button as
     * showHideEditButton does, but with the cached alertExist.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
            setHeader(Header);
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else {
                if (getHomeInstance() != null)
                    getHomeInstance().HideBackButton();
            }
            UserNotificaitonDB userNotificaitonDB = new UserNotificaitonDB(getContext());
            if (CurrentTab == TAB_NOTIFICATION && userNotificaitonDB.getUserNotificaiton().size() > 0 && inDeleteMode == false) {
                imgEdit.setVisibility(View.VISIBLE);
            } else if (CurrentTab == TAB_ALERT && alertExist == true && inDeleteMode == false) {
                {
                    imgEdit.setVisibility(View.VISIBLE);
                }
            } else {
                imgEdit.setVisibility(View.GONE);
            }
            userNotificaitonDB.close();
        }
    }

    /**
     * Only rebinds when alerts were already fetched or the fragment is detached. Otherwise it
     * resets the paging and error state and asks HomeScreen to fetch alerts, with
     * startDrawingAlert as the callback; the context must be a HomeScreen.
     */
    void ExecuteEvent() {
        if (WSCalled || getContext() == null) {
            performCurrentTab();
            return;
        }
        isErrorFound = false;
        pageIndex = 1;
        ((HomeScreen) getContext()).getUserAlerts(startDrawingAlert);
    }

    private void performCurrentTab() {
        OnTabClick(CurrentTab);
    }

    /**
     * Runs when the alert fetch ends: it clears the object that onRefresh set, stops the refresh
     * spinner and rebinds the current tab. WSCalled is set only for a signed-in user, so
     * signed-out visits fetch again each time.
     */
    private RunnableResponse startDrawingAlert = new RunnableResponse() {
        @Override
        public void run() {
            object = null;
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            performCurrentTab();
            if (HasValue(GetUserID())) {
                WSCalled = true;
            }
        }
    };


    /**
     * Refreshes both tab badges from unread counts, queries the alert cursor for the current edit
     * state and sets alertExist. It then shows the error screen, or builds a new RecyclerView with
     * a ListAdaper. Any exception is printed and leaves the list as it was at that point.
     */
    public void Bind() {

        try {
            // check unread notification count
            UserNotificaitonDB notificationDBHelper = new UserNotificaitonDB(getContext());
            // The notification badge needs both a signed-in user and at least one unread
            // notification.
            if (notificationDBHelper.GetUnReadCount() > 0 && CommonFunctions.HasValue(GetUserID())) {
                showBadge(TAB_NOTIFICATION);
            } else {
                removeBadge(TAB_NOTIFICATION);
            }

            notificationDBHelper.close();

            //Member alerts
            MemberMessagesDB memberMessagesDBHelper = new MemberMessagesDB(getContext());

            // Inside an event, only that event's unread messages are counted; otherwise the member
            // message count is used.
            int UnreadMemberCount = CommonFunctions.HasValue(GetEventCode()) ? memberMessagesDBHelper.MemberUnreadEventMessageCount(GetEventCode()) : memberMessagesDBHelper.MemberUnreadMemberMessageCount();
            memberMessagesDBHelper.close();
            if (UnreadMemberCount > 0) {
                showBadge(TAB_ALERT);
            } else {
                removeBadge(TAB_ALERT);
            }


            HomeScreen.LLTabList.setVisibility(View.VISIBLE);

            //member messages
            MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
            Cursor cursor = dbMessage.MemberMessagesSearch(inDeleteMode);

            // Stops at the first row whose ALERT_TYPE is ALERT or ANNOUNCE. This loop only sets
            // alertExist to true, so an earlier true value survives a scan that finds no such row.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                if (MainDB.getString(cursor, "ALERT_TYPE").equals("ALERT") || MainDB.getString(cursor, "ALERT_TYPE").equals("ANNOUNCE")) {
                    alertExist = true;
                    break;
                }
                cursor.moveToNext();
            }

            // The edit button is hidden while an AlertDetail is on top, and shown only when this
            // fragment itself is on top.
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
                    if (imgEdit != null)
                        imgEdit.setVisibility(View.GONE);
                } else if (alertExist && inDeleteMode == false && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                    if (imgEdit != null)
                        imgEdit.setVisibility(View.VISIBLE);
                }
            }


            LinearLayout LLList = (LinearLayout) getView().findViewById(R.id.LLlist);
            // With no rows, the error screen shows NO_DATA when the network is reachable and
            // NO_NETWORK otherwise. The no-result text is 5 sp above the base size, so a base of
            // 14 gives 19 sp.
            if (cursor == null || cursor.getCount() == 0) {
                if (imgEdit != null)
                    imgEdit.setVisibility(View.GONE);
                LLList.removeAllViews();
                TextView tvNoResults = v.findViewById(R.id.txtNoResult);
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, "NoAlerts");
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, "internetUnavailable");
                }
                int fontSize;
                if (isTablet) {
                    fontSize = Constants.TabletFontSize;
                } else {
                    fontSize = (Constants.FontSize);
                }
                fontSize += 5;
                tvNoResults.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                rvNotification = null;
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                LLList.removeAllViews();
                // Every bind with rows creates a new RecyclerView and adapter, which replace
                // whatever LLlist held before.
                rvNotification = new RecyclerView(getContext(), null);
                rvNotification.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rvNotification.setVisibility(View.VISIBLE);
                rvNotification.setHasFixedSize(true);
                rvNotification.setClipToPadding(false);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 0, 0);
                rvNotification.addItemDecoration(dividerItemDecoration);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                rvNotification.setLayoutManager(layoutManager);

                adapter = new ListAdaper(getContext(), cursor);
                // One ad is chosen at random per bind and placed at position 0, above the first
                // alert.
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    int random = new Random().nextInt(sponsorshipData.size());
                    adapter.setSponsorshipData(sponsorshipData.get(random), Module, SubModule, SubCode);
                    adapter.setShowSearch(true);
                    adapter.setCustomViewPos(0);
                } else {
                    adapter.setShowSearch(false);
                }
                rvNotification.setAdapter(adapter);
                LLList.removeAllViews();
                LLList.addView(rvNotification, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.changeCursor(cursor);
            }
            dbMessage.close();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles one key: with IDs [5], selecting 5 leaves [] and selecting 7 gives [5, 7].
     */
    void DoItemSelection(String ID) {
        if (IDs.contains(ID)) {
            IDs.remove(ID);
        } else {
            IDs.add(ID);
        }
    }

    /**
     * This opens the alert detail, or the profile screen when CATEGORY is JOINRENEW. It then marks
     * the alert read, re-queries so the row loses its unread style, and updates the home screen's
     * alert count. The list is re-queried only when Bind has found rows and so made the adapter.
     */
    public void PerformDetail(String ALERT_NUM, String ALERT_TYPE, String CATEGORY) {
        // The bottom navigation is hidden and the back button shown before the detail opens.
        getHomeInstance().hideBottomNavigation();
        ShowBackButtonInMobile();
        LastID = ALERT_NUM;
        this.ALERT_TYPE = ALERT_TYPE;
        popBackStackInclusive();
        if (HasValue(CATEGORY) && CATEGORY.equalsIgnoreCase("JOINRENEW")) {
            if (getHomeInstance() != null) {
                if (imgEdit != null) {
                    imgEdit.setVisibility(View.GONE);
                }
                ShowDetailView(getHomeInstance().getModuleFragment(13, "PROFILE"), getMessage(getContext(), "APP_Profile"), true);
            }
        } else {
            MainFragment lFragment = new AlertDetail().newInstance(ALERT_NUM, ALERT_TYPE);
            lFragment.Header = getMessage(getContext(), "APP_Alert_Details");
            ShowDetailView(lFragment, lFragment.Header);
        }
        if (HasValue(ALERT_NUM)) {

            // On a phone the edit button is hidden here in every case; on a tablet, where list and
            // detail show together, it is hidden only when there are no alerts.
            if (isTablet == false || (isTablet == true && alertExist == false)) {
                if (imgEdit != null)
                    imgEdit.setVisibility(View.GONE);
            }
            MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
            // Marks the alert read in the local table only; no web request is sent here.
            dbMessage.UpdateFlag(ALERT_NUM);
            Cursor cursor = dbMessage.MemberMessagesSearch(inDeleteMode);
            if (adapter != null)
                adapter.changeCursor(cursor);
            ((HomeScreen) getContext()).showAlertCount();
            dbMessage.close();
        }
    }

    /**
     * Checks in order: an AlertDetail on top hides edit; otherwise alerts plus no edit mode show
     * edit; otherwise, while editing, the cancel button and delete bar show and the selection is
     * cleared.
     */
    public void toggleEditButtons() {

        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            imgEdit.setVisibility(View.GONE);
        } else if (alertExist && inDeleteMode == false) {
            imgEdit.setVisibility(View.VISIBLE);
        } else if (inDeleteMode) {
            imgCancel.setVisibility(View.VISIBLE);
            if (LLDelete != null)
                LLDelete.setVisibility(View.VISIBLE);
            IDs.clear();
        }
    }

    /**
     * In edit mode, back acts as cancel and is consumed. On a phone, leaving a detail clears
     * LastID and lastid before the superclass handles back.
     */
    @Override
    public boolean performBack() {
        if (inDeleteMode) {
            if (imgCancel != null) {
                imgCancel.performClick();
            }
            return true;
        }
        if (!isTablet && inDetail()) {
            LastID = "";
            lastid = -1;
        }
        return super.performBack();
    }

    /**
     * Applies the same edit-button rule as toggleEditButtons before the superclass shows its
     * buttons, then hides the top divider line.
     */
    @Override
    public void ShowButtons() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            ShowBackButtonInMobile();
            if (imgEdit != null)
                imgEdit.setVisibility(View.GONE);
        } else if (alertExist && inDeleteMode == false) {
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                    && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                if (imgEdit != null)
                    imgEdit.setVisibility(View.VISIBLE);
            }
        }
        super.ShowButtons();
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE); // remove black line from top
    }

    /**
     * Posts the read state to InsertUpdateRecord and does not wait for a reply, since no callback
     * is given. With isSelectAll it sends action "A" with only the first ID, so "11,12,13" sends
     * "11"; otherwise it sends "R" with the whole list.
     */
    private void UpdateMemberNotificationStatus(String ID) {
        WSResponce WS = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String parameters = "", notificationID = isSelectAll ? ID.split(",")[0] : ID;

        parameters = CommonFunctions.getUserNotificationParam(isSelectAll ? "A" : "R", notificationID, GetUserID());
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", parameters));
        req.SetUploadJsonResponce(true);
        WS.AddRequest(req);
        WS.StartInBackGround();
    }


    /**
     * Posts action "R" for the given comma-separated alert numbers. The device is identified by
     * its ANDROID_ID followed by "|Android".
     */
    private void UpdateMemberAlertStatus(String ID) {
        WSResponce WS = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android";

        String parameters = CommonFunctions.getMemberAlertParam(android_id, "R", ID, GetUserID());
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", parameters));
        req.SetUploadJsonResponce(true);
        WS.AddRequest(req);
        WS.StartInBackGround();
    }

    /**
     * Callback for delete requests. When the reply is non-empty and the delete came from
     * callWsWhenNetAvail, it fetches alerts again through ExecuteEvent; deletes the user starts
     * set fromCallWs to false and skip this.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (HasValue(Response)) {
                if (fromCallWs) {
                    ExecuteEvent();
                }
            }

        }
    };

    /**
     * When online, posts action "D" for the IDs. Offline, the IDs are appended to the queue: with
     * the preference holding "3,4" and id "7", the queue becomes "3,4,7". With an empty
     * preference, id is appended to whatever idsToDelete already holds.
     */
    private void updateAlertDelete(final String id) {

        if (checkNetworkRechability(getActivity())) {
            WSResponce WS = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android";
            String parameters = CommonFunctions.getMemberAlertParam(android_id, "D", id, GetUserID());
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.UpdateMemberAlerts, this), "", "", parameters));
            req.SetUploadJsonResponce(true);
            WS.AddRequest(req);
            WS.StartInBackGround();

        } else {
            if (HasValue(AppSharedPref.getString("IdsToDelete", ""))) {
                idsToDelete = AppSharedPref.getString("IdsToDelete", "") + ",";
            }
            idsToDelete = idsToDelete + id;
            AppSharedPref.putString("IdsToDelete", idsToDelete);
        }


    }

    /**
     * Sends the delete only when online, with "DA" under select-all and "D" otherwise. Nothing is
     * queued offline, while the caller still deletes the local rows.
     */
    private void updateNotificationDelete(final String id) {


        if (checkNetworkRechability(getActivity())) {
            WSResponce WS = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String parameters = CommonFunctions.getUserNotificationParam(isSelectAll ? "DA" : "D", id, GetUserID());
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetUserNotification, this), "", "", parameters));
            req.SetUploadJsonResponce(true);
            WS.AddRequest(req);
            WS.StartInBackGround();
        }
    }

    /**
     * Posts a connect request with action "P" for the two member IDs and the meeting code from
     * HomeScreen. It uses the base context c and runs with Start, showing a message if the network
     * is unavailable.
     */
    private void markAsRead(String senderId, String receiverId) {
        WSResponce WS = new WSResponce(c);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", null, WSResponce.METHOD_POST);

        String parameters = CommonFunctions.getSendContactReqParam(senderId, receiverId, ((HomeScreen) c).GetMeetingCode(), "P", "MOSAIC");
        req.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", parameters));
        req.SetUploadJsonResponce(true);
        WS.AddRequest(req);
        WS.SetShowNetNotavalableMessage(true);
        WS.Start();
    }

    /**
     * If deletions are queued and the network is up, sends them, empties the queue and returns;
     * the alert fetch then follows in the run callback, once the delete reply arrives. In any
     * other case it goes straight to ExecuteEvent.
     */
    public void callWsWhenNetAvail() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (HasValue(AppSharedPref.getString("IdsToDelete", ""))) {
            if (CommonFunctions.checkNetworkRechability(getActivity())) {
                fromCallWs = true;
                String ids = AppSharedPref.getString("IdsToDelete", "");
                updateAlertDelete(ids);
                AppSharedPref.putString("IdsToDelete", "");
                idsToDelete = "";
                return;
            }
        }
        ExecuteEvent();
    }

    @Override
    public void onRefresh() {
        isSelectAll = false;
        startDrawingAlert.object = true;
        WSCalled = false;
        if (swipeContainer != null)
            swipeContainer.setRefreshing(true);
        callWsWhenNetAvail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
        if ((!dbMessage.isMemberAlert(LastID)) & !isTablet) {
            ShowMenuButton();
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                    && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {
                setHeader(getMessage(getContext(), "APP_Alerts_Title"));
            }
        }
        if (requestCode != 2025) {
            callWsWhenNetAvail();

        }


        switch (requestCode) {
            case Constants.Login:
            case Constants.Logout:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Both header and bar ids are handled. Cancel also clears select-all, and save then leaves
     * edit mode for the current tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEdit:
                edit();
                break;
            case R.id.imgCancel:
            case R.id.imgSave:
                isSelectAll = false;
                save();
                break;
            case R.id.txtMarkAsRead:
                markRead();
                break;
            case R.id.imgDelete:
            case R.id.txtDelete:
                deleteSelected();
                break;
            case R.id.imgDeleteAll:
            case R.id.txtDeleteAll:
                selectedAll();
                break;
        }
    }

    private void selectedAll() {

        if (CurrentTab == TAB_ALERT) {
            selecteAllAlert();
        } else {
            selecteAllNotification();
        }

    }

    /**
     * Acts as a toggle: with nothing selected, every loaded notification is selected and
     * isSelectAll is set. With any selection, all are deselected, so 2 of 5 selected becomes 0
     * selected, not 5.
     */
    private void selecteAllNotification() {

        if (IDs.isEmpty()) {
            isSelectAll = true;
            for (int i = 0; i < userNotifications.size(); i++) {
                IDs.add(userNotifications.get(i).NOTIFICATION_ID);
            }
        } else {
            isSelectAll = false;
            for (int i = 0; i < userNotifications.size(); i++) {
                IDs.remove(userNotifications.get(i).NOTIFICATION_ID);
            }
        }

        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Same toggle for alerts, reading ALERT_NUM at each cursor position. It needs adapter, which
     * exists only after Bind found rows.
     */
    private void selecteAllAlert() {
        if (IDs.isEmpty()) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                IDs.clear();
                cursor.getPosition();
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    IDs.add(MainDB.getString(cursor, "ALERT_NUM"));
                }
            }
        } else {
            Cursor cursor = adapter.getCursor();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                IDs.remove(MainDB.getString(cursor, "ALERT_NUM"));
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void deleteSelected() {
        if (CurrentTab == TAB_ALERT) {
            deleteSelectedAlert();
        } else {
            deleteSelectedNotification();
        }
    }

    /**
     * After confirmation, the selection is joined and sent for deletion only for a signed-in user;
     * signed out, the rows are removed locally only. The alert count is refreshed, and the cancel
     * click leaves edit mode and rebinds, which recomputes the list.
     */
    private void deleteSelectedAlert() {
        if (IDs.size() > 0) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle")
                    , getMessage(getContext(), "App_deleteSelectedAlerts")
                    , getMessage(getContext(), "APP_Yes")
                    , getMessage(getContext(), "APP_No")
                    , new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog Dialog) {
                            Dialog.dismiss();
                            String ids = "";
                            // Puts a comma before every item but the first, so [4, 9] becomes
                            // "4,9".
                            for (String item : IDs) {
                                if (HasValue(ids) == true) {
                                    ids += ",";
                                }
                                ids += item;
                            }
                            MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
                            if (HasValue(GetUserID())) {
                                fromCallWs = false;
                                updateAlertDelete(ids);
                            }

                            dbMessage.MemberMessagesDelete(ids);
                            dbMessage.close();
                            alertExist = false;
                            ((HomeScreen) getContext()).showAlertCount();
                            LastID = "";
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog Dialog) {
                            Dialog.dismiss();
                        }
                    });
        } else {
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    /**
     * The server delete is attempted whether or not a user is signed in, the local rows are
     * removed, and alertExist then reflects the remaining notification count.
     */
    private void deleteSelectedNotification() {
        if (IDs.size() > 0) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle")
                    , getMessage(getContext(), "App_deleteSelectedNotifications")
                    , getMessage(getContext(), "APP_Yes")
                    , getMessage(getContext(), "APP_No")
                    , new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog Dialog) {
                            Dialog.dismiss();
                            String ids = "";
                            for (String item : IDs) {
                                if (HasValue(ids) == true) {
                                    ids += ",";
                                }
                                ids += item;
                            }
                            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
                            fromCallWs = false;

                            updateNotificationDelete(ids);
                            dbMessage.UserNotificationDelete(ids);
                            alertExist = dbMessage.GetCount() > 0 ? true : false;
                            dbMessage.close();
                            LastID = "";
                            imgCancel.performClick();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog Dialog) {
                            Dialog.dismiss();
                        }
                    });
        } else {
            ShowAlert(getMessage(getContext(), "alertDeleteZero"));
        }
    }

    private void save() {
        if (CurrentTab == TAB_ALERT) {
            saveAlert();
        } else {
            saveNotification();
        }
    }

    /**
     * Leaves edit mode and rebinds, doing the same reset as OnTabClick but without logging
     * analytics.
     */
    private void saveAlert() {
        inDeleteMode = false;

        if (imgCancel != null)
            imgCancel.setVisibility(View.GONE);
        if (LLDelete != null)
            LLDelete.setVisibility(View.GONE);
        IDs.clear();
        Bind();
    }

    /**
     * Rebuilds the notification list from the database with a new adapter.
     */
    private void saveNotification() {
        inDeleteMode = false;

        if (imgCancel != null)
            imgCancel.setVisibility(View.GONE);

        if (LLDelete != null)
            LLDelete.setVisibility(View.GONE);

        IDs.clear();
        BindNotification(true);
    }

    private void edit() {
        if (CurrentTab == TAB_ALERT) {
            editAlert();
        } else {
            editNotification();
        }
    }

    /**
     * Enters edit mode with delete and mark-read disabled; binding a row enables them again once
     * IDs is not empty.
     */
    private void editAlert() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        imgDelete.setEnabled(false);
        txtMarkAsRead.setEnabled(false);
        if (LLDelete != null)
            LLDelete.setVisibility(View.VISIBLE);
        IDs.clear();
        Bind();
    }

    private void editNotification() {
        inDeleteMode = true;
        imgEdit.setVisibility(View.GONE);
        imgCancel.setVisibility(View.VISIBLE);
        imgDelete.setEnabled(false);
        txtMarkAsRead.setEnabled(false);
        if (LLDelete != null)
            LLDelete.setVisibility(View.VISIBLE);
        IDs.clear();
        BindNotification(true);
    }

    private void markRead() {
        if (CurrentTab == TAB_ALERT) {
            markReadAlert();
        } else {
            markReadNotificaion();
        }
    }

    /**
     * The server update needs a signed-in user, while the local flag is set in either case. The
     * cancel click then leaves edit mode and rebinds, so the rows show as read.
     */
    private void markReadAlert() {
        if (IDs.size() > 0) {
            String ids = "";
            for (String item : IDs) {
                if (HasValue(ids) == true) {
                    ids += ",";
                }
                ids += item;
            }
            MemberMessagesDB dbMessage = new MemberMessagesDB(getContext());
            if (HasValue(GetUserID())) {
                fromCallWs = false;
                UpdateMemberAlertStatus(ids);
            }

            dbMessage.UpdateFlag(ids);
            dbMessage.close();
            ((HomeScreen) getContext()).showAlertCount();
            LastID = "";
            if (imgCancel != null)
                imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }

    /**
     * Unlike alerts, the server update is sent without checking for a signed-in user.
     */
    private void markReadNotificaion() {
        if (IDs.size() > 0) {
            String ids = "";
            for (String item : IDs) {
                if (HasValue(ids) == true) {
                    ids += ",";
                }
                ids += item;
            }
            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
            fromCallWs = false;
            UpdateMemberNotificationStatus(ids);

            dbMessage.UpdateFlag(ids);
            dbMessage.close();
            LastID = "";
            if (imgCancel != null)
                imgCancel.performClick();
        } else {
            ShowAlert(getMessage(getContext(), "App_alertMarkAsReadZero"));
        }
    }


    /**
     * When the screen is shown again through back, the analytics guard is cleared, the theme reset
     * and imgCancel's text and listener restored to this screen. An edit session stays open but
     * its selection is cleared. Alerts rebind, while notification rows refresh in place, keeping
     * the pages already loaded.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (presentReason == TabStacker.PresentReason.BACK) {
            currentSubMod = "";
            ResetTheme();
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setOnClickListener(this);
            if (inDeleteMode) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.VISIBLE);
                if (LLDelete != null)
                    LLDelete.setVisibility(View.VISIBLE);
                IDs.clear();
            }
            if (CurrentTab == TAB_ALERT) {
                performCurrentTab();
            } else {
                if (notificationAdapter != null) {
                    notificationAdapter.notifyDataSetChanged();
                }
            }
        }
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertDetail) {
            if (imgEdit != null)
                imgEdit.setVisibility(View.GONE);
        }
        // The bottom navigation shows only outside an event.
        if (!CommonFunctions.HasValue(GetEventCode())) {
            getHomeInstance().showBottomNavigation();
        }
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE); // remove black line from top
    }

    /**
     * Reloads the list from the database only for a signed-in user, so signed out the empty screen
     * shows. With isRefresh, a new RecyclerView, adapter and paging listener are built; without
     * it, the existing adapter is notified and the RecyclerView is kept.
     */
    public void BindNotification(boolean isRefresh) {
        try {
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
            userNotifications.clear();

            if (HasValue(GetUserID())) {
                userNotifications.addAll(dbMessage.getUserNotificaiton());
            }

            if (dbMessage.GetUnReadCount() > 0 && CommonFunctions.HasValue(GetUserID())) {
                showBadge(TAB_NOTIFICATION);
            } else {
                removeBadge(TAB_NOTIFICATION);
            }

            dbMessage.close();
            // The edit button shows only while this fragment is on top of the stack and not in
            // edit mode.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AlertActivity) {

                if (userNotifications.size() > 0 && inDeleteMode == false && getHomeInstance().mTabStacker.getCurrentTopFragment()
                        instanceof AlertActivity) {
                    imgEdit.setVisibility(View.VISIBLE);
                }
            } else {
                imgEdit.setVisibility(View.GONE);
            }
            LinearLayout LLList = (LinearLayout) getView().findViewById(R.id.LLlist);
            if (userNotifications.size() == 0) {
                if (imgEdit != null)
                    imgEdit.setVisibility(View.GONE);
                LLList.removeAllViews();
                removeBadge(TAB_NOTIFICATION);
                TextView tvNoResults = v.findViewById(R.id.txtNoResult);
                if (checkNetworkRechability(getContext())) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, "App_NoNotifications");
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, "internetUnavailable");
                }
                int fontSize;
                if (isTablet) {
                    fontSize = Constants.TabletFontSize;
                } else {
                    fontSize = (Constants.FontSize);
                }
                fontSize += 5;
                tvNoResults.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                rvNotification = null;
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (isRefresh) {
                    LLList.removeAllViews();
                    rvNotification = new RecyclerView(getContext(), null);
                    rvNotification.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    rvNotification.setVisibility(View.VISIBLE);
                    rvNotification.setHasFixedSize(true);
                    rvNotification.setClipToPadding(false);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 0, 0);
                    rvNotification.addItemDecoration(dividerItemDecoration);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    rvNotification.setLayoutManager(layoutManager);
                    rvNotification.addOnScrollListener(new HidingScrollListener() {
                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onShow() {

                        }

                        // Requests the next page only when no request is running, no error was
                        // seen and the last loaded row is short of the total: ROW_NUM 50 with
                        // TOTAL_COUNT 120 asks for page 2, while ROW_NUM 120 stops. ROW_NUM must
                        // parse as an int.
                        @Override
                        public void loadMore() {
                            super.loadMore();
                            AndroidLog.e(TAG, "Load More...");
                            if (isLoading)
                                return;
                            if (userNotifications == null || userNotifications.size() <= 0)
                                return;
                            UserNotification lastNotification = userNotifications.get(userNotifications.size() - 1);
                            int totalCount = lastNotification.TOTAL_COUNT;
                            int rowNum = Integer.parseInt(lastNotification.ROW_NUM);
                            if (rowNum < totalCount && !isErrorFound) {
                                pageIndex++;
                                getNotificationData();
                            }
                        }
                    });
                    LLList.removeAllViews();
                    LLList.addView(rvNotification, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    notificationAdapter = new NotificationAdapter();
                    rvNotification.setAdapter(notificationAdapter);
                } else {
                    if (notificationAdapter != null) {
                        notificationAdapter.notifyDataSetChanged();
                    } else {
                        notificationAdapter = new NotificationAdapter();
                        rvNotification.setAdapter(notificationAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on MODULE_CODE. Apart from Q&A, each opened module marks the notification read on
     * the server and locally, sets STATUS to "R" in the list and opens a detail screen. Any code,
     * known or not, ends with the notification badge refreshed from the database.
     */
    private void openModule(UserNotification notification) {
        String module_CODE = "", module_KEY = "";
        if (notification != null && CommonFunctions.HasValue(notification.MODULE_CODE)) {
            module_CODE = notification.MODULE_CODE;
        }
        if (notification != null && CommonFunctions.HasValue(notification.MODULE_KEY)) {
            module_KEY = notification.MODULE_KEY;
        }


        if (module_CODE.equals("Q&A")) {
            // The key is "meeting/session", so "M1/S7" opens meeting M1, session S7; a key without
            // "/" fails at index 1. Signed-out users are sent to login instead.
            String[] mModuleKey = module_KEY.split("/");
            if (!HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                startActivity(new Intent(getContext(), QAListActivity.class)
                        .putExtra("SESSION", mModuleKey[1])
                        .putExtra("MEETING", mModuleKey[0]));
            }
        } else if (module_CODE.equals("FORUM") || module_CODE.equals("EVENT_FEED")) {
            // The key is "page/post", so "P3/88" opens post 88 on page P3. The event key comes
            // from the first part of MODULE_SUB_KEY, falling back to the fixed default, and
            // EVENT_FEED sets the last flag.
            if (CommonFunctions.HasValue(module_KEY)) {
                fromCallWs = false;
                UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
                if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                    UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                    dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                    dbMessage.close();
                }
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                String[] notificationKey = module_KEY.split("/");
                if (notificationKey != null && notificationKey.length > 0) {
                    String postID = notificationKey[1];
                    String pageID = notificationKey[0];
                    FeedInfo info = new FeedInfo();
                    info.setPOST_ID(postID);
                    info.setFEED_PAGE_ID(pageID);
                    String eventKey = "MOSAIC";
                    if (CommonFunctions.HasValue(notification.MODULE_SUB_KEY)) {
                        String[] moduleSubKey = notification.MODULE_SUB_KEY.split("/");
                        if (moduleSubKey != null && moduleSubKey.length > 0) {
                            eventKey = moduleSubKey[0];
                        }
                    }
                    ShowDetailView(ClientMappingProxyClass.getFeedDetailFragment().newInstance(info, false, notification.TITLE, eventKey, module_CODE.equals("EVENT_FEED") ? true : false)
                            , getMessage(getContext(), "APP_Feed_Detail"), true);
                    getHomeInstance().hideBottomNavigation();
                }
            }

        } else if (module_CODE.equals("CONNECT")) {
            // Besides the usual read update, the request from ACTION_BY is marked read in
            // RequestsDB before that member's profile opens.
            if (CommonFunctions.HasValue(notification.ACTION_BY)) {
                fromCallWs = false;
                UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
                if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                    UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                    dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                    dbMessage.close();
                }
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                RequestsDB connectsDB = new RequestsDB(getContext());
                if (notification != null && HasValue(notification.ACTION_BY)) {
                    connectsDB.markSingleRequestAsRead(notification.ACTION_BY);
                    connectsDB.close();
                }
                ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(notification.ACTION_BY, false, "LEFT_CONNECT"), getMessage(getContext(), "APP_Profile"), true);
                getHomeInstance().hideBottomNavigation();
            }
        } else if (module_CODE.equals("CONNECT_MSG")) {
            // Opens the message thread with ACTION_BY, titled with the sender's full name.
            if (CommonFunctions.HasValue(notification.ACTION_BY)) {
                fromCallWs = false;
                UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
                if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                    UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                    dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                    dbMessage.close();
                }
                notification.STATUS = "R";
                updateNotificationRecord(notification);
                ShowDetailView(new MessageDetail().newInstance(notification.ACTION_BY), notification.FULL_NAME, true);
                getHomeInstance().hideBottomNavigation();
            }

        } else if (module_CODE.equals("SURVEY")) {
            // Opens the survey question screen from the module key and sub key.
            fromCallWs = false;
            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
            if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                dbMessage.close();
            }
            notification.STATUS = "R";
            updateNotificationRecord(notification);
            getHomeInstance().hideBottomNavigation();
            ShowDetailView(new SurveyQueDetailFragment().newInstance(module_KEY, notification.MODULE_SUB_KEY, "1", "1"), getMessage(getContext(), "APP_Question"), true);
        } else if (module_CODE.equals("SURVEY_REMINDER")) {
            // Builds a SurveyBean carrying only the survey ID taken from the module key.
            fromCallWs = false;
            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
            if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                dbMessage.close();
            }
            notification.STATUS = "R";
            updateNotificationRecord(notification);
            getHomeInstance().hideBottomNavigation();
            SurveyBean mSurveyBean = new SurveyBean();
            mSurveyBean.setSURVEY_ID(module_KEY);
            ShowDetailView(new SurveyDetailFragment().newInstance(mSurveyBean, false), getMessage(getContext(), "App_Survey_Details"), true);
        } else if (module_CODE.equals("VOTING")) {
            // The voting detail is titled with the notification's MODULE text.
            fromCallWs = false;
            UserNotificaitonDB dbMessage = new UserNotificaitonDB(getContext());
            if (notification != null && HasValue(notification.NOTIFICATION_ID)) {
                UpdateMemberNotificationStatus(notification.NOTIFICATION_ID);
                dbMessage.UpdateFlag(notification.NOTIFICATION_ID);
                dbMessage.close();
            }
            notification.STATUS = "R";
            updateNotificationRecord(notification);
            getHomeInstance().hideBottomNavigation();
            ShowDetailView(new VotingDetailFragment().newInstance(module_KEY, notification.MODULE_SUB_KEY), notification.MODULE, true);
        }
        UserNotificaitonDB notificationDBHelper = new UserNotificaitonDB(getContext());
        if (notificationDBHelper.GetUnReadCount() > 0 && CommonFunctions.HasValue(GetUserID())) {
            showBadge(TAB_NOTIFICATION);
        } else {
            removeBadge(TAB_NOTIFICATION);
        }
        notificationDBHelper.close();
    }


    /**
     * Offsets positions by one when banner ads exist: position 0 is the banner and row n is bound
     * from list item n-1. With 3 notifications and ads, the count is 4 and position 2 shows item
     * 1.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        NotificationAdapter() {
            if (!HasValue(APP_ModuleQnA))
                APP_ModuleQnA = getMessage(MosaicApplication.getInstance(), "APP_ModuleQnA");

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0://BannerAd
                    return new BannerAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false));
                default:
                    return new NotificationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_notification, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                // A new random ad is picked on every bind, so rebinding can change the banner
                // shown.
                int random = new Random().nextInt(sponsorshipData.size());
                new BannerAdItemView(getContext(), sponsorshipData.get(random), Module, SubModule, SubCode, false).getBannerImage(((BannerAdViewHolder) holder).img_banner);
            } else {
                int pos;
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    pos = position - 1;
                } else {
                    pos = position;
                }
                ((NotificationHolder) holder).bind(pos);
            }
        }

        @Override
        public int getItemCount() {
            int length = userNotifications.size();
            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                length++;
            }
            return length;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0 && (sponsorshipData != null && sponsorshipData.size() > 0)) {
                viewType = 0;
            } else {
                viewType = 1;
            }
            return viewType;
        }

        private class NotificationHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_main;
            TextViewPlus txtMessageTitle, txtType, txtDate;
            ImageView imageCheck, imgModuleIcon, ivBadge;
            View rlAlertItem;


            public NotificationHolder(@NonNull View itemView) {
                super(itemView);
                ll_main = itemView.findViewById(R.id.ll_main);
                txtMessageTitle = itemView.findViewById(R.id.txtMessageTitle);
                txtType = itemView.findViewById(R.id.txtType);
                txtDate = itemView.findViewById(R.id.txtDate);
                imageCheck = itemView.findViewById(R.id.imageCheck);
                rlAlertItem = itemView.findViewById(R.id.rlAlertItem);
                imgModuleIcon = itemView.findViewById(R.id.imgModuleIcon);
                ivBadge = itemView.findViewById(R.id.ivBadge);
            }

            /**
             * Fills one notification row: its label, date, text, read state and, in edit mode, its
             * check state. The row's click either toggles its selection or opens its module.
             */
            void bind(final int pos) {
                final UserNotification notification = userNotifications.get(pos);

                if (notification != null) {
                    txtMessageTitle.setText(HasValue(notification.TITLE) ? notification.TITLE : "");
                }
                Context context = itemView.getContext();

                if ("Q&A".equals(notification.MODULE_CODE)) {
                    txtType.setText(APP_ModuleQnA);
                } else {
                    txtType.setText(notification.MODULE);
                }
                txtType.setBackground(getAlertTypeDrawable());
                txtType.setTextColor(brandcolor);
                // GMT_DATE is written as a sortable string and parsed back as local time, and the
                // date shown is relative to now.
                String sortableDateTime = CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", notification.GMT_DATE);
                Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", sortableDateTime);
                String readableDate = CommonFunctions.getReadableDate(date, new Date());
                txtDate.setText(readableDate);
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));
                // A CONNECT_MSG description is "prefix:encoded text", and the part after the first
                // colon is Base64-decoded. Text after a second colon is not shown, and a
                // description without a colon is shown as stored.
                if (notification.MODULE_CODE.equals("CONNECT_MSG")) {
                    String[] description = notification.DESCRIPTION.split(":");
                    if (description != null && description.length > 1) {
                        description[1] = CommonFunctions.convertBase64ToString(description[1]);
                        String messageTitle = description[0] + ": " + description[1];
                        txtMessageTitle.setText(messageTitle);
                    } else {
                        txtMessageTitle.setText(notification != null && HasValue(notification.DESCRIPTION) ? notification.DESCRIPTION : "");
                    }
                } else {
                    txtMessageTitle.setText(notification != null && HasValue(notification.DESCRIPTION) ? notification.DESCRIPTION : "");
                }

                // A non-empty STATUS other than "R" counts as unread: the badge shows and the row
                // gets a 10% brand tint. An empty STATUS counts as read.
                if (CommonFunctions.HasValue(notification.STATUS) && !notification.STATUS.equals("R")) {
                    ivBadge.setVisibility(View.VISIBLE);
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                    ll_main.setBackgroundColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                } else {
                    ivBadge.setVisibility(View.GONE);
                    txtMessageTitle.setCustomFont(context, context.getString(R.string.semi_bold));
                    txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
                    ll_main.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // In edit mode a row is checked when its ID is selected or select-all is on; under
                // select-all, binding also adds the ID, so rows bound later join the selection.
                // Delete and mark-read are enabled whenever anything is selected.
                if (inDeleteMode) {
                    if (IDs.contains(notification.NOTIFICATION_ID) || isSelectAll) {
                        if (!IDs.contains(notification.NOTIFICATION_ID)) {
                            IDs.add(notification.NOTIFICATION_ID);
                        }
                        imageCheck.setSelected(true);
                        imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill, brandcolor));
                    } else {
                        imageCheck.setSelected(false);
                        imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    imageCheck.setVisibility(View.VISIBLE);
                    boolean isEnabled = !IDs.isEmpty();
                    imgDelete.setEnabled(isEnabled);
                    txtMarkAsRead.setEnabled(isEnabled);
                    if (CommonFunctions.HasValue(notification.STATUS) && !notification.STATUS.equals("R")) {
                        ll_main.setBackgroundColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                    } else {
                        ll_main.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                } else {
                    imageCheck.setVisibility(View.GONE);
                }

                if ("Q&A".equals(notification.MODULE_CODE)) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_question_answer, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else if (notification.MODULE_CODE.equals("CONNECT_MSG") || notification.MODULE_CODE.equals("CONNECT")) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_forums, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else if (notification.MODULE_CODE.equals("FORUM")) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_forums, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else if (notification.MODULE_CODE.equals("EVENT_FEED")) {
                    imgModuleIcon.setImageDrawable(GetDrawableMutate(R.drawable.ic_calendar_notification, brandcolor));
                    imgModuleIcon.setVisibility(View.VISIBLE);
                } else {
                    imgModuleIcon.setVisibility(View.INVISIBLE);
                }
                imgModuleIcon.setVisibility(View.GONE);

                // The select-all label is updated on each bind, to reflect whether anything is
                // selected.
                if (IDs.isEmpty()) {
                    imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
                } else {
                    imgDeleteAll.setText(getMessage(getContext(), "APP_UnSelectAll"));
                }

                // A tap ends select-all. In edit mode it toggles this row's ID and redraws all
                // rows; otherwise it opens the notification's module.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectAll = false;
                        if (inDeleteMode) {
                            if (IDs.contains(String.valueOf(notification.NOTIFICATION_ID))) {
                                IDs.remove(String.valueOf(notification.NOTIFICATION_ID));
                            } else {
                                IDs.add(String.valueOf(notification.NOTIFICATION_ID));
                            }
                            boolean isEnabled = !IDs.isEmpty();
                            imgDelete.setEnabled(isEnabled);
                            txtMarkAsRead.setEnabled(isEnabled);
                            notifyDataSetChanged();
                        } else {
                            openModule(notification);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a new refresh layout whose pull calls onRefresh, coloured with the brand colour.
     */
    private MySwipeRefreshLayout getSwipeRefreshLayout() {
        MySwipeRefreshLayout swipeRefreshLayout = new MySwipeRefreshLayout(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Constants.brandcolor);
        return swipeRefreshLayout;
    }

    /**
     * Indexes past the last tab are ignored; unlike showBadge, it needs tabLayout to be set.
     */
    public void removeBadge(int tab_no) {
        if (tab_no < tabLayout.getTabCount()) {
            ImageView ivBadge = null;
            TabLayout.Tab tab = tabLayout.getTabAt(tab_no);
            if (tab != null) {
                ivBadge = tab.view.findViewById(R.id.ivBadge);
            }
            if (ivBadge != null) {
                ivBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while tabLayout is null or the index is past the last tab; the badge image is
     * set again before it is shown.
     */
    public void showBadge(int tab_no) {
        if (tabLayout != null && tab_no < tabLayout.getTabCount()) {
            ImageView ivBadge = null;
            TabLayout.Tab tab = tabLayout.getTabAt(tab_no);
            if (tab != null) {
                ivBadge = tab.view.findViewById(R.id.ivBadge);
            }
            if (ivBadge != null) {
                ivBadge.setImageResource(R.drawable.badge_icon);
                ivBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One-based page of notifications; ExecuteEvent resets it and loadMore advances it.
     */
    private int pageIndex = 1;
    /**
     * Handles a page reply: stops the spinner and clears isLoading. An empty or error reply sets
     * isErrorFound, which stops paging. Otherwise the list is rebound in place from the database
     * the request was given.
     */
    private RunnableResponse runNotification = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            isLoading = false;
            if (!HasValue(Response) || Response.contains("ERROR_MESSAGE")) {
                isErrorFound = true;
            } else {
                BindNotification(false);
            }
            Response = "";
        }
    };

    /**
     * Posts a GetData request carrying the page index and "50". The database helper is handed to
     * the request, and the response is read into Response for runNotification.
     */
    private void getNotificationData() {
        isLoading = true;
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
        UserNotificaitonDB dbHelper = new UserNotificaitonDB(getContext());
        WSRequest req;
        req = new WSRequest(Constants.WSUrl + "/GetData", "", runNotification, WSResponce.METHOD_POST);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification), "", "", Integer.toString(pageIndex), "50"));

        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dbHelper);
        req.SetReadResponse(true);
        WSResponce ws = new WSResponce(getContext());
        ws.AddRequest(req);
        ws.showProgressDialog(false);
        ws.Start();
    }

    /**
     * Replaces the first list entry whose ID matches, ignoring case, so the adapter sees the new
     * STATUS. It does nothing when the list is empty or no ID matches.
     */
    private void updateNotificationRecord(UserNotification userNotification) {
        if (userNotifications == null || userNotifications.size() <= 0)
            return;
        for (int i = 0; i < userNotifications.size(); i++) {
            if (userNotification.NOTIFICATION_ID.equalsIgnoreCase(userNotifications.get(i).NOTIFICATION_ID)) {
                userNotifications.set(i, userNotification);
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        currentSubMod = "";
    }

    /**
     * Sub-module last logged by updateAnalytics; a repeat of the same value is skipped.
     */
    private String currentSubMod = "";

    @Override
    public void updateAnalytics() {
        String subModule = "";
        String listKey = "";
        if (CurrentTab == TAB_ALERT) {
            if (CommonFunctions.HasValue(currentSubMod) && currentSubMod.equalsIgnoreCase("ALERT")) {
                return;
            }
            currentSubMod = "ALERT";
            subModule = "ALERT";
            listKey = "ALERT LIST";
        } else {
            if (CommonFunctions.HasValue(currentSubMod) && currentSubMod.equalsIgnoreCase("NOTIFICATION")) {
                return;
            }
            currentSubMod = "NOTIFICATION";
            subModule = "NOTIFICATION";
            listKey = "NOTIFICATION LIST";
        }
        String module = AppSharedPref.getSelectedMenu();
        if (CommonFunctions.HasValue(GetEventCode())) {
            module = "EVENT";
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(module, subModule, "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", listKey);
        analyticsDB.close();
    }

    /**
     * Cursor adapter for alert rows, with an optional banner shown for view type 0.
     */
    class ListAdaper extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private GetSponsorshipData sponsorshipDataBean;
        private String Module, SubModule, SubCode;
        String App_alerttype_events = "";

        /**
         * Stores the chosen ad along with the module labels the banner reports with.
         */
        public void setSponsorshipData(GetSponsorshipData sponsorshipDataBean, String Module, String SubModule, String SubCode) {
            this.sponsorshipDataBean = sponsorshipDataBean;
            this.Module = Module;
            this.SubModule = SubModule;
            this.SubCode = SubCode;
        }

        public ListAdaper(Context context, Cursor cursor) {
            super(context, cursor);
            mContext = context;
            // Label for alerts tied to a meeting, read once per adapter.
            App_alerttype_events = getMessage(context, "App_alerttype_events");
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtMessageTitle, txtDescription, txtType, txtDate;
            private ImageView ivBadge, imageCheck, imgUser;
            public View rowView;

            public MyViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                txtMessageTitle = (TextView) rowView.findViewById(R.id.txtMessageTitle);
                txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
                txtType = (TextView) rowView.findViewById(R.id.txtType);
                txtDate = (TextView) rowView.findViewById(R.id.txtDate);
                ivBadge = rowView.findViewById(R.id.ivBadge);
                imageCheck = rowView.findViewById(R.id.imageCheck);
            }
        }

        /**
         * Type 0 inflates a banner and type 1 an alert row; any other type yields null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder itemView = null;
            switch (viewType) {
                case 0://sponsorship adds
                    View viewFeed = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                    itemView = new BannerAdViewHolder(viewFeed);
                    break;
                case 1://alert item
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false);
                    itemView = new MyViewHolder(v);
                    break;
            }
            return itemView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            switch (holder.getItemViewType()) {
                case 0://sponsorship adds
                    new BannerAdItemView(mContext, sponsorshipDataBean, Module, SubModule, SubCode, false).getBannerImage(((BannerAdViewHolder) holder).img_banner);
                    break;
                case 1://alert item
                    final int pos = cursor.getPosition();
                    MyViewHolder mHolder = null;
                    // The events label shows only for alerts tied to a meeting while outside an
                    // event.
                    if (HasValue(MainDB.getString(cursor, "MEETING")) && !HasValue(GetEventCode())) {
                        mHolder = (MyViewHolder) holder;
                        mHolder.txtType.setVisibility(View.VISIBLE);
                        mHolder.txtType.setText(App_alerttype_events);
                    } else {
                        mHolder = (MyViewHolder) holder;
                        mHolder.txtType.setVisibility(View.GONE);

                    }
                    mHolder = (MyViewHolder) holder;
                    mHolder.txtType.setTextColor(brandcolor);
                    String readableDate = "";
                    // SENT_DATE_GMT is preferred and SENT_DATE used as the fallback. A missing
                    // column (index -1) or an empty value is skipped, and with neither the date is
                    // blank.
                    if (cursor.getColumnIndex("SENT_DATE_GMT") != -1 && HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) {
                        readableDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT"))), new Date());
                    } else if (cursor.getColumnIndex("SENT_DATE") != -1 && HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE")))) {
                        readableDate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE"))), new Date());
                    }
                    mHolder.txtDate.setText(readableDate);
                    mHolder.txtDate.setTextColor(ContextCompat.getColor(mContext, R.color.textColorDate));
                    mHolder.txtMessageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColorAlert));

                    String title = HasValue(MainDB.getString(cursor, "ALERT_TITLE")) ? MainDB.getString(cursor, "ALERT_TITLE") : "";
                    mHolder.txtMessageTitle.setText(title);

                    //Description
                    String shortDesc = MainDB.getString(cursor, "SHORT_DESC");
                    // Everything up to and including the closing style tag is dropped, when
                    // there is one.
                    if (HasValue(shortDesc) && shortDesc.contains("<style>") && shortDesc.contains("</style>")) {
                        shortDesc = shortDesc.substring(shortDesc.indexOf("</style>") + "</style>".length());
                    }
                    // "<br />" tags are removed and the text trimmed, so "Hello<br />world " shows
                    // as "Helloworld". The view hides when nothing is left.
                    shortDesc = shortDesc.replace("<br />", "").trim();
                    mHolder.txtDescription.setText(shortDesc);
                    if (HasValue(shortDesc))
                        mHolder.txtDescription.setVisibility(View.VISIBLE);
                    else
                        mHolder.txtDescription.setVisibility(View.GONE);

                    final String ALERT_NUM = MainDB.getString(cursor, "ALERT_NUM");
                    // The row keeps its alert number and cursor position as tags, so the click
                    // listener can re-read the row later, after the cursor has moved on.
                    mHolder.rowView.setTag(ALERT_NUM);
                    mHolder.rowView.setTag(R.id.selected, pos);
                    mHolder.rowView.setId(pos + 500);
                    // An alert with ISREAD false gets the badge and the 10% brand tint; a read
                    // alert gets white.
                    if (MainDB.getBoolean(cursor, "ISREAD") == false) {
                        mHolder.txtType.setBackground(getAlertTypeDrawable());
                        mHolder.ivBadge.setVisibility(View.VISIBLE);
                        mHolder.rowView.setBackgroundColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                    } else {
                        mHolder.txtType.setBackground(getAlertTypeDrawable());
                        mHolder.ivBadge.setVisibility(View.GONE);
                        mHolder.rowView.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    mHolder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.textColorAlertShortDesc));
                    // Check state follows IDs, and delete and mark-read are enabled as soon as one
                    // alert is selected.
                    if (inDeleteMode) {
                        if (IDs.contains(ALERT_NUM)) {
                            mHolder.imageCheck.setSelected(true);
                            mHolder.imageCheck.setImageDrawable(GetDrawableMutate(R.drawable.ic_checked_fill, brandcolor));
                        } else {
                            mHolder.imageCheck.setSelected(false);
                            mHolder.imageCheck.setImageResource(R.drawable.unchecked);
                        }
                        mHolder.imageCheck.setVisibility(View.VISIBLE);
                        boolean isEnabled = IDs.isEmpty() == false;
                        imgDelete.setEnabled(isEnabled);
                        txtMarkAsRead.setEnabled(isEnabled);
                    } else {
                        mHolder.imageCheck.setVisibility(View.GONE);
                        if (HasValue(LastID)) {
                            ALERT_NUM.equalsIgnoreCase(LastID);
                        }
                    }
                    if (IDs.isEmpty()) {
                        imgDeleteAll.setText(getMessage(getContext(), "App_SelectAll"));
                    } else {
                        imgDeleteAll.setText(getMessage(getContext(), "APP_UnSelectAll"));
                    }

                    mHolder.rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the adapter's cursor to the tagged row to read its keys, then
                            // puts it back where it was, so the adapter's own position is
                            // unchanged.
                            int position = (int) v.getTag(R.id.selected);

                            Cursor alertCursor = adapter.getCursor();
                            int currentPos = alertCursor.getPosition();
                            alertCursor.moveToPosition(position);

                            String ALERT_NUM = MainDB.getString(alertCursor, "ALERT_NUM");
                            String ALERT_TYPE = MainDB.getString(alertCursor, "ALERT_TYPE");
                            String CATEGORY = MainDB.getString(alertCursor, "CATEGORY");

                            alertCursor.moveToPosition(currentPos);
                            // In edit mode the tap toggles the selection and redraws; otherwise
                            // the alert opens through PerformDetail.
                            if (inDeleteMode) {
                                DoItemSelection(ALERT_NUM);
                                boolean isEnabled = IDs.isEmpty() == false;
                                imgDelete.setEnabled(isEnabled);
                                txtMarkAsRead.setEnabled(isEnabled);
                                adapter.notifyDataSetChanged();
                            } else {
                                PerformDetail(ALERT_NUM, ALERT_TYPE, CATEGORY);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Position 0 is a banner only when an ad was set; otherwise case 0 falls through to
         * default and every position is an alert row.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0://banner ad
                    if (sponsorshipDataBean != null)
                        return 0;
                default:
                    return 1;
            }
        }
    }

    /**
     * Builds a white rounded label background with 8 dp corners, 7 and 5 dp padding and a 0.5 dp
     * border; sizes use the system display metrics. Each call returns a new drawable, so rows do
     * not share one instance.
     */
    private MaterialShapeDrawable getAlertTypeDrawable() {
        float radius = CommonFunctions.dp2px(Resources.getSystem(), 8);
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCornerSizes(radius)
                .build();
        MaterialShapeDrawable shapeDrawable_1 = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable_1.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
        shapeDrawable_1.setFillColor(ColorStateList.valueOf(Color.WHITE));
        shapeDrawable_1.setStroke(CommonFunctions.convertDpToPixel(0.5f, getContext()), 0xFFCDD6DE);
        return shapeDrawable_1;
    }

    @Override
    public void performOncreate() {

    }
}
