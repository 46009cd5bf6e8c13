/*
 * Builds the home dashboard as a vertical stack of widget cards: events, two news feeds, forum
 * posts or community groups, ads, alerts, a resource library, a member directory and live
 * sessions. The order comes from the "WIDGETS" rows of the local dashboard table. Each show method
 * either binds a card from in-memory lists and local tables, or starts a web-service or Retrofit
 * request whose callback stores the result and binds the card later. Every card is tagged, and
 * getPrevLoadedPosition uses the row indices in mapWidget to slot late arrivals into their
 * configured place. The responses list holds pending callbacks so the swipe spinner stops only
 * when all have returned; hideShowErrorMessage shows a no-data screen when no card exists.
 * Returning from a detail screen refreshes one card through flags held by the view binders, while
 * pull-to-refresh clears every cache and refetches.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.DirectoryHomeAdapter;
import com.ElneZa.MemberSuite.Alerts.AlertViewBinder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.CommunityViewBinder;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.HomeEventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.NewEventInfoHomeParser;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Databases.NewsPreferencesDB;
import com.ElneZa.MemberSuite.Events.EventSessionViewBinder;
import com.ElneZa.MemberSuite.Events.EventViewBinder;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.News.NewsViewBinder;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceViewBinder;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLib2ViewBinder;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.NewsPreferencesBean;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SpacesItemDecoration;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, so a swipe calls onRefresh. As a TokenRepository
 * listener it replays the pending resource-library call once a fresh token arrives after a 401.
 */
public class DashboardT9Widgets extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener, TokenRepository.TokenListener {

    private final String TAG = "DashboardT9Widgets";
    /**
     * Community groups shown by the Forum card when isHigherLogic is set. runGroupList fills it
     * from the server or from ForumCommunityDB.
     */
    protected ArrayList<FeedGroupInfo> groupList;
    /**
     * Static and only read in this class: onTabFragmentPresented compares its id with the first
     * item of resourcesList2. A match rebinds the second resource card; otherwise the list is
     * fetched again.
     */
    public static ResLibData resLibData;
    private MySwipeRefreshLayout swipe_container;
    private LinearLayout ll_widget_container;
    private ArrayList<NewEventInfo> eventsList;
    private ArrayList<DashboardT6Bean> dashboardAds;
    private ArrayList<NewsFeedInfo> newsFeedList;
    private ArrayList<NewsFeedInfo> newsFeedList2;
    private ArrayList<UserInfo> memberArrayList;
    private NewsPreferencesBean newsPreferences;
    private NewsPreferencesBean newsPreferences2;
    private ArrayList<FeedInfo> feedList;
    private ArrayList<GetResLib> resourcesList;
    private ArrayList<ResLibData> resourcesList2;
    private ArrayList<EventSessions> sessionList;
    private UserInfo userInfo;
    private OrganizationInfo organizationInfo;
    /**
     * Error view shown in place of the widget stack by hideShowErrorMessage when no card could be
     * bound.
     */
    private View appErrorView;
    private RequestManager imageLoader;
    /**
     * Module key of the first news feed. It names the NewsFeedDB table, the news timestamp
     * preference and the title lookup, so it must be set through newInstance before the view is
     * created.
     */
    private String MODULE;
    private String SOURCE;
    private String APP_News1, APP_News, APP_Events, APP_Alerts_Title, APP_ResourceHome, App_See_All, APP_Tab_Directory, APP_Sessions, APP_Groups
            , APP_Home_event_sub_title, APP_Home_news_sub_title, APP_Home_session_sub_title, APP_Home_connect_sub_title, APP_Home_directory_sub_title;
    private String APP_News2;
    private String APP_Home_news_sub_title_2;
    private String APP_Home_alert_sub_title;
    private String APP_ResourceHome_sub_title;
    private String APP_Chapter_Filter_Lable, App_Chapter_Filter_Enable, App_Chapter_Disable, App_Chapter_Enable;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    private ToolTipView mBlueToolTipView;
    private ImageView img_share, imgChapter, imgProfile;
    /**
     * Freshness windows in minutes for cached events and news. Both stay 0 unless the message
     * value is all digits.
     */
    private int wsEventTimeDuration, wsNewsTimeDuration;
    /**
     * Maps a widget tag to the index of its row in the WIDGETS cursor. getPrevLoadedPosition uses
     * it so asynchronously bound cards keep the configured order; refreshView clears it before
     * each rebuild.
     */
    private HashMap<String, Integer> mapWidget = new HashMap<>();
    /**
     * Set when See All for events is opened. On return, onTabFragmentPresented clears eventsList
     * and rebuilds the events card from fresh data.
     */
    private boolean isEventAllOpened = false;
    protected boolean isHigherLogic = false;
    /**
     * Set when See All for forum or communities is opened. On return, feedList is cleared and the
     * forum widget is fetched again.
     */
    private boolean isFeedAllOpened = false;
    /**
     * Receives the ids of downloaded resources before the second resource card binds. It is handed
     * to ResourceLib2ViewBinder.
     */
    private List<String> downloadedResIds = new ArrayList<>();

    /**
     * Last Retrofit call made for the second resource library. onTokenReceived hands it back to
     * the repository to run again after a token refresh.
     */
    private RetrofitCallObject callObject;

    /**
     * Stores MODULE in the arguments bundle and returns this same instance rather than a new
     * fragment. onCreateView reads the value back into the MODULE field.
     */
    public DashboardT9Widgets newInstance(String MODULE) {
        Bundle b = new Bundle();
        b.putString("MODULE", MODULE);
        setArguments(b);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the view of the selected menu entry before any widget loads.
        trackView(AppSharedPref.getSelectedMenu());

        // Turns the shared ads flag off for this dashboard; ShowButtons repeats this whenever the
        // header is shown again.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The layout is inflated without a parent, so match-parent layout params are set by hand;
        // without them the root would get default parameters from its eventual container.
        View v = inflater.inflate(R.layout.dashboard_t9_widgets, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        organizationInfo = getCurrentOrganisazion();
        appErrorView = v.findViewById(R.id.appError);
        isHigherLogic = isHigherLogicLicenced();
        // Localized labels are looked up once by key and kept in fields. Each bind method reuses
        // them for card titles, subtitles and See All text.
        APP_News1 = getMessage(getContext(), "APP_News1");
        APP_News = getMessage(getContext(), "APP_News");
        APP_News2 = getMessage(getContext(), "APP_News2");
        APP_Events = getMessage(getContext(), "APP_Events");
        APP_Groups = getMessage(getContext(), "APP_Groups");
        App_See_All = getMessage(getContext(), "App_See_All");
        APP_Alerts_Title = getMessage(getContext(), "APP_Alerts_Title");
        APP_ResourceHome = getMessage(getContext(), "APP_ResourceHome");
        App_See_All = getMessage(getContext(), "App_See_All");
        APP_Tab_Directory = getMessage(getContext(), "APP_Tab_Directory");
        APP_Sessions = getMessage(getContext(), "APP_Sessions");
        APP_Home_event_sub_title = getMessage(getContext(), "APP_Home_event_sub_title");
        APP_Home_news_sub_title = getMessage(getContext(), "APP_Home_news_sub_title");
        APP_Home_news_sub_title_2 = getMessage(getContext(), "APP_Home_news_sub_title_2");
        APP_Home_session_sub_title = getMessage(getContext(), "APP_Home_session_sub_title");
        APP_Home_directory_sub_title = getMessage(getContext(), "APP_Home_directory_sub_title");
        APP_Home_connect_sub_title = getMessage(getContext(), "APP_Home_connect_sub_title");
        APP_Home_alert_sub_title = getMessage(getContext(), "APP_Home_alert_sub_title");
        APP_ResourceHome_sub_title = getMessage(getContext(), "APP_ResourceHome_sub_title");
        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        App_Chapter_Disable = getMessage(getContext(), "App_Chapter_Disable");
        App_Chapter_Enable = getMessage(getContext(), "App_Chapter_Enable");
        APP_Chapter_Filter_Lable = getMessage(getContext(), "APP_Chapter_Filter_Lable");
        // Only an all-digit value is parsed. For example "15" gives a 15-minute window, while
        // "15m" or an empty value leaves wsEventTimeDuration at 0.
        String eventtimeduration = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(eventtimeduration) && eventtimeduration.matches("\\d+"))
            wsEventTimeDuration = Integer.parseInt(eventtimeduration);
        String newstimeduration = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(newstimeduration) && newstimeduration.matches("\\d+"))
            wsNewsTimeDuration = Integer.parseInt(newstimeduration);
        // A null userInfo marks a guest. Chapter filtering is then off, the directory card is not
        // bound and the header shows the default login picture.
        if (CommonFunctions.HasValue(GetUserID())) {
            userInfo = getLoggedInUser();
        } else {
            userInfo = null;
        }

        ll_widget_container = v.findViewById(R.id.ll_widget_container);

        swipe_container = v.findViewById(R.id.swipe_container);
        // Swipes on the container call onRefresh, and the spinner uses the brand color.
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        // The share, chapter and profile icons belong to the home activity's header, not to this
        // layout. Their click listeners are replaced here each time the view is created.
        img_share = getHomeInstance().findViewById(R.id.imgShare);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeInstance().share();
            }
        });

        // The header's refresh icon is reused as the chapter-filter toggle. Tapping it shows the
        // tooltip, or hides it when the tooltip layer is already visible.
        imgChapter = getHomeInstance().findViewById(R.id.imgRefresh);
        imgChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolTipFrameLayout != null && mToolTipFrameLayout.getVisibility() ==
                        View.VISIBLE) {
                    hidePopupTip();
                } else {
                    showPopupTip();
                }
            }
        });
        mToolTipFrameLayout = v.findViewById(R.id.ttFrame);
        imgProfile = getHomeInstance().findViewById(R.id.imgProfile);
        // MODULE stays null when no argument was supplied, and showNewsWidget then treats the feed
        // as not being APP_News1.
        if (getArguments() != null && getArguments().containsKey("MODULE")) {
            MODULE = getArguments().getString("MODULE");
        }
        // Image requests are bound to this fragment's lifecycle. showProfileOption may rebind the
        // loader to the context.
        imageLoader = Glide.with(this);

        // Starting with an empty list makes the first bindEventData call load events from the
        // local table.
        eventsList = new ArrayList<>();

        updateAnalytics();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String userid = GetUserID();
        DashboardDB db = new DashboardDB(getContext());
        // The cursor count is read after the database is closed; only the row count is used here.
        Cursor cWidgets = db.FetchItems("WIDGETS");
        db.close();
        if (cWidgets != null && cWidgets.getCount() > 0) {
            refreshView();
        } else {
            getDataFromServer();
        }
        current_user = userid;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The first run on a new day blanks EVENTS_WS_TIME. Because showEventWidget needs a
        // non-empty timestamp to use the cache, the events card is then fetched from the server.
        if (((BaseActivity) getContext()).isNextDay("T9Theme")) {
            ((BaseActivity) getContext()).storeCurrentDay("T9Theme");
            AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        }
        setDefaultSort();
        // The header profile view is shared with other tabs, so it is only changed while this
        // dashboard is the top fragment.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT9Widgets) {
            if (userInfo != null) {
                showProfileOption();
            } else {
                Glide.with(getContext())
                        .load(R.drawable.ic_login_default)
                        .circleCrop()
                        .placeholder(R.drawable.ic_login_default)
                        .into(imgProfile);
                imgProfile.setVisibility(View.VISIBLE);
            }
        }
        // Stops any spinner left from earlier loads before the synchronous rebuild.
        swipe_container.setRefreshing(false);
        // Old cards and old row indices are dropped together. A stale mapWidget entry would
        // otherwise misplace cards from the new configuration.
        ll_widget_container.removeAllViews();
        mapWidget.clear();
        DashboardDB db = new DashboardDB(getContext());
        Cursor cWidgets = db.FetchItems("WIDGETS");
        // updateWidgets reads the cursor before the database is closed on the next line.
        updateWidgets(cWidgets);
        db.close();
    }

    /**
     * Shows the logged-in user's picture in the header. The initial comes from the first non-empty
     * of first, last and full name, trimmed. For example a first name " anna" gives "a", and no
     * name at all gives "#".
     */
    private void showProfileOption() {
        String name = null;
        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
            name = userInfo.FIRST_NAME;
        else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
            name = userInfo.LAST_NAME;
        else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
            name = userInfo.FULL_NAME;
        String initial = null;
        if (CommonFunctions.HasValue(name))
            initial = name.trim().substring(0, 1);
        else {
            initial = "#";
        }

        // A round badge with the initial, colored by MemberInitialColor. It serves as both
        // placeholder and error image, so a failed picture load still shows the initial.
        TextDrawable drawablenew = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular)).endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        // A picture URL ending in the no-image file means no real photo. A user with no name but a
        // company then gets the company image, and anyone else gets the initial badge.
        if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
            // Rebinds Glide to the context when one is available; otherwise the loader from
            // onCreateView is reused.
            if (getContext() != null)
                imageLoader = Glide.with(getContext());
            imageLoader.load(userInfo.cPICTURE)
                    .placeholder(drawablenew)
                    .error(drawablenew)
                    .circleCrop()
                    .into(imgProfile);

        } else if (initial.equals("#") && CommonFunctions.HasValue(userInfo.COMPANY)) {
            CommonFunctions.showCompanyProfileImage(getContext(), imgProfile);
        } else {
            imgProfile.setImageDrawable(drawablenew);
        }
        imgProfile.setVisibility(View.VISIBLE);
    }

    /**
     * currentSortBy: 0 is ascending and 1 descending. currentSortByType uses byTitle 0,
     * byResourceType 1 and byDate 2; the defaults are descending by date.
     */
    protected int currentSortBy = 1, currentSortByType = 2;
    protected int byTitle = 0, byResourceType = 1, byDate = 2, byDESC = 1;

    /**
     * SORT_RES_LIBRARY holds "field|order" written in localized labels. A field equal to the title
     * label gives type 0 and one equal to the type label gives 1; anything else gives date, 2. The
     * order is ascending (0) only when a second part exists and equals the ascending label, so a
     * value with no "|" sorts descending.
     */
    protected void setDefaultSort() {
        String[] splitresLib = organizationInfo.SORT_RES_LIBRARY.split("\\|");
        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(splitresLib[0]))
            currentSortByType = 0;
        else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(splitresLib[0]))
            currentSortByType = 1;
        else
            currentSortByType = 2;
        if (splitresLib.length > 1 && getMessage(getContext(), "APP_RL_ORDER_ASC").equals(splitresLib[1]))
            currentSortBy = 0;
        else
            currentSortBy = 1;
    }

    /**
     * Loads ads from the "AD" rows only when the in-memory list is empty, so later rebuilds reuse
     * it until onRefresh clears it. The ads are sorted by ITEM_NUMBER and bound as one card, and
     * the error view is rechecked afterwards.
     */
    private void showAds() {
        if (dashboardAds == null || dashboardAds.size() <= 0) {
            Cursor cAds;
            AndroidLog.e(TAG, "Getting Ads Data");
            dashboardAds = new ArrayList<DashboardT6Bean>();
            DashboardDB db = new DashboardDB(getContext());
            cAds = db.FetchItems("AD");
            // Rows are read only when an ITEM_PATH column exists; without it dashboardAds stays
            // empty and no ads card is bound.
            if (cAds != null && cAds.getCount() > 0 && cAds.getColumnIndex("ITEM_PATH") != -1) {
                cAds.moveToFirst();
                do {
                    String url = MainDB.getString(cAds, "ITEM_URL");
                    MainMenuDB mainMenu = new MainMenuDB(getContext());
                    mainMenu.isModuleVisible(url);
                    mainMenu.close();
                    DashboardT6Bean dashboardAd = new DashboardT6Bean();
                    dashboardAd.setIS_MODULE(MainDB.getBoolean(cAds, "IS_MODULE"));
                    dashboardAd.setITEM_ENABLED(MainDB.getBoolean(cAds, "ITEM_ENABLED"));
                    dashboardAd.setITEM_NUMBER(MainDB.getInt(cAds, "ITEM_NUMBER"));
                    dashboardAd.setITEM_PATH(MainDB.getString(cAds, "ITEM_PATH"));
                    dashboardAd.setITEM_TEXT(MainDB.getString(cAds, "ITEM_TEXT"));
                    dashboardAd.setITEM_CODE(MainDB.getString(cAds, "ITEM_CODE"));
                    dashboardAd.setITEM_TYPE(MainDB.getString(cAds, "ITEM_TYPE"));
                    dashboardAd.setITEM_URL(url);
                    dashboardAd.setTITLE(MainDB.getString(cAds, "TITLE"));
                    dashboardAds.add(dashboardAd);
                } while (cAds.moveToNext());
                if (dashboardAds != null && dashboardAds.size() > 0) {
                    // Ascending by ITEM_NUMBER. For example items numbered 3 and 1 compare as 3 -
                    // 1 = 2, a positive result, so item 1 comes first.
                    Comparator<DashboardT6Bean> sortByNumber = new Comparator<DashboardT6Bean>() {
                        @Override
                        public int compare(DashboardT6Bean o1, DashboardT6Bean o2) {
                            return o1.getITEM_NUMBER() - o2.getITEM_NUMBER();
                        }
                    };
                    Collections.sort(dashboardAds, sortByNumber);
                }
                db.close();
            }
        }
        // Binds whenever ads exist, whether they were just loaded or kept from an earlier pass.
        if (dashboardAds != null && dashboardAds.size() > 0) {
            bindAdData();
        }
        hideShowErrorMessage();

    }

    /**
     * Walks the configured rows in order. Each known type whose module is visible records its row
     * index in mapWidget and starts its widget. Ads and Sessions have no visibility check, and
     * Forum also needs a logged-in user.
     */
    private void updateWidgets(Cursor cWidgets) {
        if (cWidgets != null && cWidgets.getCount() > 0) {
            cWidgets.moveToFirst();
            int i = -1;
            do {
                // i counts every row, including rows that are skipped or hidden, so mapWidget
                // holds row indices rather than card positions. For example rows Event, Forum
                // (guest), News give Event 0 and News 2.
                i = i + 1;
                // ITEM_TEXT is matched without regard to case. Unknown or empty types draw nothing
                // but still use up an index.
                String type = MainDB.getString(cWidgets, "ITEM_TEXT");
                if (CommonFunctions.HasValue(type)) {
                    if (type.equalsIgnoreCase("Event")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("EVENTS");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("Event", i);
                            showEventWidget();
                        }
                    } else if (type.equalsIgnoreCase("News")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("NEWS");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("News", i);
                            showNewsWidget();
                        }
                    } else if (type.equalsIgnoreCase("News-2")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("NEWS2");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("NEWS2", i);
                            showNews2Widget();
                        }
                    } else if (type.equalsIgnoreCase("Forum") && CommonFunctions.HasValue(GetUserID())) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("CONNECT");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("Forum", i);
                            showForumWidget();
                        }
                    } else if (type.equalsIgnoreCase("Ads")) {
                        mapWidget.put("Ads", i);
                        showAds();
                    } else if (type.equalsIgnoreCase("Alerts")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("ALERTS");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("Alerts", i);
                            showAlertWidget();
                        }
                    } else if (type.equalsIgnoreCase("Resource Library")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isVisible = db.isModuleVisible("RESOURCE_LIB2");
                        db.close();
                        if (isVisible) {
                            mapWidget.put("RESOURCE_LIB2", i);
                            showResourceLib2Widget();
                        }
                    } else if (type.equalsIgnoreCase("DIRECTORY")) {
                        MainMenuDB db = new MainMenuDB(getContext());
                        boolean isMemberVisible = false;
                        if (userInfo != null && CommonFunctions.HasValue(GetUserID()))
                            isMemberVisible = userInfo.DIRECTORY_ENABLED;
                        else if (organizationInfo != null)
                            isMemberVisible = organizationInfo.DIRECTORY_ENABLED;

                        boolean isVisible = db.isModuleVisible("DIRECTORY");
                        db.close();
                        if (isVisible || isMemberVisible) {
                            mapWidget.put("DIRECTORY", i);
                            showDirectoryWidget();
                        }
                    } else if (type.equalsIgnoreCase("Sessions")) {
                        mapWidget.put("Sessions", i);
                        showSessionWidget();
                    }
                }
            } while (cWidgets.moveToNext());
        }
        // Catches the case where no card was bound synchronously. While requests are pending the
        // spinner is on, so the empty screen waits for their callbacks.
        hideShowErrorMessage();
    }

    /**
     * ADViewBinder turns the whole ad list into one view tagged "Ads", which is placed at its
     * configured slot.
     */
    private void bindAdData() {
        ADViewBinder adViewBinder = new ADViewBinder(getContext(), this, dashboardAds);
        View adView = adViewBinder.bindViewData();
        adView.setTag("Ads");
        // The insertion pattern shared by every card: with no children the card is appended.
        // Otherwise getPrevLoadedPosition gives an index, used only when it is below the child
        // count; a larger index, such as a row number past the current stack, appends instead.
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Ads");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(adView, position);
            else
                ll_widget_container.addView(adView);
        } else {
            ll_widget_container.addView(adView);
        }
        AndroidLog.e(TAG, "Loaded Ads Data");
    }

    /**
     * Uses the cached events when a fetch timestamp exists and shouldCallEventsWS finds it fresh.
     * Otherwise it clears the refresh bypass and fetches.
     */
    private void showEventWidget() {
        if (!shouldCallEventsWS() && CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            bindEventData("");
        } else {
            onRefreshEvent = false;
            executeEvent();
        }
    }

    private void showNewsWidget() {
        // The first news feed counts as APP_News1 only when MODULE equals that localized label,
        // ignoring case.
        boolean isNews1 = CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1);
        NewsPreferencesDB newsPrefDB = new NewsPreferencesDB(getContext());
        newsPreferences = newsPrefDB.getNewsPreferences(isNews1);
        newsPrefDB.close();
        // No timestamp means the feed was never fetched or was reset, so it always fetches. With a
        // timestamp the cache is bound when it is still fresh or the device is offline, and
        // fetched only when stale and online.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(MODULE))) {
            if (!shouldCallNewsFeedWS(true) || !CommonFunctions.checkNetworkRechability(getContext())) {
                bindNewsData();
            } else {
                getNewsFeedPosts(true, true);
            }
        } else {
            getNewsFeedPosts(true, true);
        }
    }

    /**
     * Same decision as showNewsWidget, keyed by APP_News2. Its preferences are always read with
     * the non-first-feed flag.
     */
    private void showNews2Widget() {
        NewsPreferencesDB newsPrefDB = new NewsPreferencesDB(getContext());
        newsPreferences2 = newsPrefDB.getNewsPreferences(false);
        newsPrefDB.close();
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(APP_News2))) {
            if (!shouldCallNewsFeedWS(false) || !CommonFunctions.checkNetworkRechability(getContext())) {
                bindNews2Data();
            } else {
                getNewsFeedPosts(true, false);
            }
        } else {
            getNewsFeedPosts(true, false);
        }
    }

    /**
     * isHigherLogic selects community groups instead of forum posts. A non-empty cached list is
     * rebound without a request.
     */
    private void showForumWidget() {
        if (isHigherLogic) {
            if (groupList != null && groupList.size() > 0)
                bindCommunityData();
            else {
                getFeedGroup();
            }
        } else {
            if (feedList != null && feedList.size() > 0)
                bindForumData();
            else {
                getFeedPosts();
            }
        }
    }

    /**
     * Binds from local messages when some exist and no forced download is pending. onRefresh sets
     * downoadAlertData to force a fetch, and getAlertData clears it.
     */
    private void showAlertWidget() {
        MemberMessagesDB db = new MemberMessagesDB(getContext());
        int count = 0;
        Cursor cursor = db.MemberMessagesSearch(false);
        if (cursor != null)
            count = cursor.getCount();
        db.close();

        if (count > 0 && !downoadAlertData) {
            bindAlertData();
        } else {
            getAlertData();
        }
    }

    /**
     * && binds tighter than ||, so the cache is bound when the in-memory list has items, or when
     * the table has rows and the device is offline. Offline with an empty table matches neither
     * branch and draws no card.
     */
    private void showResourceLibWidget() {
        GetResLibDB getResLibDB = new GetResLibDB(getContext());
        int count = getResLibDB.GetCount();
        getResLibDB.close();
        if ((resourcesList != null && resourcesList.size() > 0) || count > 0 && !CommonFunctions.checkNetworkRechability(getContext()))
            bindResourceLibData();
        else if (CommonFunctions.checkNetworkRechability(getContext())) {
            getResourceLib();
        }
    }

    private void showResourceLib2Widget() {
        // Downloaded ids are refreshed before binding so the binder can mark downloaded items.
        // Offline with an empty list draws no card.
        new ResourceLibRepository().getDownloadedIds(getContext(), downloadedResIds);
        if (resourcesList2 != null && resourcesList2.size() > 0)
            bindResourceLib2Data();
        else {
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                getResourceLib2();
            }
        }
    }

    /**
     * Offline, bindDirectoryData falls back to MemberLocatorDB; online with no cached members, it
     * fetches.
     */
    private void showDirectoryWidget() {
        if ((memberArrayList != null && memberArrayList.size() > 0) || !CommonFunctions.checkNetworkRechability(getContext()))
            bindDirectoryData();
        else if (CommonFunctions.checkNetworkRechability(getContext())) {
            getDirectory();
        }
    }

    /**
     * Sessions are preloaded from the local table. Online they are always refetched; offline the
     * local copy is bound.
     */
    private void showSessionWidget() {
        HomeEventSessionDB db = new HomeEventSessionDB(getContext());
        sessionList = db.getSessions();
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            bindSessionData();
        } else if (CommonFunctions.checkNetworkRechability(getContext())) {
            getSessionsData();
        }
    }

    /**
     * Fetches events through GetData, which stores them with the parser after deleting earlier
     * rows. It asks for page 1 of one item, with featured events first and then by begin date. The
     * chapter condition is added only when the chapter filter is "1" and the user has a chapter
     * with MY_CHAPTER_ITEMS on.
     */
    protected void executeEvent() {
        swipe_container.setRefreshing(true);
        NewEventInfoHomeParser eventInfoParser = new NewEventInfoHomeParser(getContext());
        String filter = "";
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS) {
            filter = "TO_DELETE=0,IS_PAST=0,CHAPTER=%" + userInfo.CHAPTER;
        } else
            filter = "TO_DELETE=0,IS_PAST=0";
        eventInfoParser.DeleteAllBeforeInsert = true;
        // The callback is registered in responses before the request starts, so checkDataStatus
        // keeps the spinner until it returns.
        responses.add(startDrawing);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce res = new WSResponce(getContext());
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), filter, "", "1", "1", "FEATURED_EVENT DESC,BEGIN_DATE ASC"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(eventInfoParser);
        request.SetReadResponse(true);
        res.showProgressDialog(false);
        res.AddRequest(request);
        res.Start();
    }

    /**
     * Runs when the events request completes. A response without an error yields the MEETING_CODE
     * passed to bindEventData. Exceptions are swallowed, but the callback is still removed from
     * responses and the spinner and error view are updated after the try block.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        public void run() {
            try {
                String MEETING_CODE = "";
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    MEETING_CODE = CommonFunctions.GetFieldFromXML(Response, "MEETING_CODE");
                }
                bindEventData(MEETING_CODE);
                // Clears the payload so a later run of this same callback object does not reuse
                // it.
                Response = "";
            } catch (Exception e) {

            }
            responses.remove(startDrawing);
            checkDataStatus();
            hideShowErrorMessage();
        }
    };

    /**
     * Loads eventsList from the local parser only when it is empty, filtered by the meeting code
     * and, if active, the user's chapter. The card shows only the first event and is added only
     * when events exist. Any earlier "Event" card is removed first, so repeated binds do not stack
     * duplicates.
     */
    protected void bindEventData(String MEETING_CODE) {

        if (eventsList == null || eventsList.size() <= 0) {
            AndroidLog.e(TAG, "Getting Events Data");
            String CHAPTER = "";

            if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS) {
                CHAPTER = userInfo.CHAPTER;
            }

            NewEventInfoHomeParser newEventInfoHomeParser_Home = new NewEventInfoHomeParser(getContext());
            eventsList = newEventInfoHomeParser_Home.fetchDashboardT9Data(MEETING_CODE, CHAPTER);
            newEventInfoHomeParser_Home.close();
        }
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("EVENTS");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_Events;
        View eventView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = eventView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = eventView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_event_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = eventView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // On Android 12 (S) and later, See All opens the events module only when exact
                // alarms may be scheduled; otherwise it shows the permission alert. Older
                // versions, or a null AlarmManager, open it directly. Clearing EVENTS_WS_TIME and
                // setting isEventAllOpened make the card reload when the user comes back.
                AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (alarmMgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmMgr.canScheduleExactAlarms()) {
                        isEventAllOpened = true;
                        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                        MainFragment eventsFragment = getHomeInstance().getModuleFragment(3, "EVENTS");
                        ShowDetailView(eventsFragment, eventsFragment.getHeader("EVENTS"), true);
                    } else {
                        showAlarmPermissionAlert();
                    }
                }else{
                    isEventAllOpened = true;
                    AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                    MainFragment eventsFragment = getHomeInstance().getModuleFragment(3, "EVENTS");
                    ShowDetailView(eventsFragment, eventsFragment.getHeader("EVENTS"), true);
                }
            }
        });
        LinearLayout event_container = eventView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        eventView.setTag("Event");
        // With no events the inflated card is dropped, and any earlier "Event" card stays in
        // place.
        if (eventsList != null && eventsList.size() > 0) {
            event_container.addView(showEventItem());
            View v = ll_widget_container.findViewWithTag("Event");
            if (v != null)
                ll_widget_container.removeView(v);
            if (ll_widget_container.getChildCount() > 0) {
                int position = getPrevLoadedPosition("Event");
                if (ll_widget_container.getChildCount() > position)
                    ll_widget_container.addView(eventView, position);
                else
                    ll_widget_container.addView(eventView);
            } else {
                ll_widget_container.addView(eventView);
            }

        }
        AndroidLog.e(TAG, "Loaded Events Data");
    }

    /**
     * Binds only the first event; the caller has already checked that the list is not empty.
     */
    private View showEventItem() {
        EventViewBinder eventViewBinder;
        View eventItemView;
        eventViewBinder = new EventViewBinder(getContext(), this, eventsList.get(0));
        eventItemView = eventViewBinder.bindData();
        return eventItemView;
    }

    /**
     * Returns false, keeping the cache, only when the local table has rows, no refresh is forcing
     * a fetch, and the minutes since EVENTS_WS_TIME are within wsEventTimeDuration. Both times are
     * parsed in the same GMT-based format. For example, with a 15-minute window and 12 minutes
     * elapsed it returns false; with 20 elapsed it returns true. A parse error returns false.
     */
    private boolean shouldCallEventsWS() {
        try {
            NewEventInfoHomeParser db = new NewEventInfoHomeParser(getContext());
            if (db.GetCount() > 0 && !onRefreshEvent) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date sdate = sdf.parse(AppSharedPref.getEventsWsTime());
                Date edate = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                int mins = CommonFunctions.dateDiffInMin(sdate, edate);
                if (mins <= wsEventTimeDuration)
                    return false;
            }
            return true;
        } catch (Exception e) {
            AndroidLog.e("", e.getMessage() + "");
        }
        return false;

    }

    /**
     * Set by onRefresh so shouldCallEventsWS skips the cache. showEventWidget clears it when it
     * starts a fetch.
     */
    private boolean onRefreshEvent = false;

    /**
     * Returns true when the minutes since the feed's timestamp exceed wsNewsTimeDuration, or when
     * the local table is empty; within the window with rows it returns false. For example a
     * 30-minute window with 45 minutes elapsed fetches. Any exception, such as an unparsable
     * timestamp, returns false, which makes the caller bind the cache.
     */
    private boolean shouldCallNewsFeedWS(boolean isNews1) {
        try {
            NewsFeedDB db;
            if (isNews1)
                db = new NewsFeedDB(getContext(), MODULE);
            else
                db = new NewsFeedDB(getContext(), APP_News2);
            ArrayList<NewsFeedInfo> list = db.getNewsFeedList();
            db.close();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date sdate = sdf.parse(AppSharedPref.getNewsFeedWsTime(isNews1 ? MODULE : APP_News2));
            Date edate = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            int mins = CommonFunctions.dateDiffInMin(sdate, edate);
            if (mins > wsNewsTimeDuration) {
                return true;
            } else {
                if (list == null || list.size() == 0)
                    return true;
                else {
                    return false;
                }
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return false;
    }


    /**
     * Runs when the first news feed request finishes. It deregisters itself and updates the
     * spinner, then empties newsFeedList so bindNewsData reloads from the table just written. The
     * fetch time is stamped under the MODULE key so the next freshness check counts from now.
     */
    private RunnableResponse startDrawingNews = new RunnableResponse() {
        public void run() {
            responses.remove(startDrawingNews);
            checkDataStatus();
            try {
                if (newsFeedList != null)
                    newsFeedList.clear();
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindNewsData();
                Response = "";
            } catch (Exception e) {

            }
            hideShowErrorMessage();
        }
    };

    /**
     * Fetches the newest 30 posts of one feed, chosen by isNews1, into that feed's NewsFeedDB
     * table. The table is wiped first only for a refresh while online, so an offline call keeps
     * the old posts. The chapter value is sent only when HasDoubleValue accepts it.
     */
    private void getNewsFeedPosts(boolean isRefresh, boolean isNews1) {
        startDrawingNews.object = isRefresh;
        swipe_container.setRefreshing(true);
        // The callback that matches the feed is registered, so only the right binder runs and the
        // spinner waits for it.
        if (isNews1)
            responses.add(startDrawingNews);
        else
            responses.add(startDrawingNews2);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", isNews1 ? startDrawingNews : startDrawingNews2, WSResponce.METHOD_POST);
        WSResponce res = new WSResponce(getContext());
        NewsFeedDB newsFeedDB = isNews1 ? new NewsFeedDB(getContext(), MODULE) : new NewsFeedDB(getContext(), APP_News2);
        if (isRefresh && CommonFunctions.checkNetworkRechability(getContext()))
            newsFeedDB.DeleteAll();
        request.SetdatabaseObj(newsFeedDB);
        String CHAPTER = getChapterParam(userInfo);

        String filter = "";
        if (!CommonFunctions.HasDoubleValue(CHAPTER))
            filter = "";
        else
            filter = CHAPTER;
        String filetrPost = CommonFunctions.getNewsFeedPostParam(filter, "", isNews1 ? MODULE : APP_News2, "");

        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), "", filetrPost, "1", "30", "CREATED_ON  DESC"));
        request.SetUploadJsonResponce(true);
        res.AddRequest(request);
        request.SetReadResponse(true);
        res.showProgressDialog(false);
        res.Start();
    }

    /**
     * Returns the user's chapter only when the chapter filter message is "1", a user is logged in,
     * has a chapter and has MY_CHAPTER_ITEMS on; in every other case it returns an empty string.
     */
    protected String getChapterParam(UserInfo userInfo) {
        String CHAPTER = "";
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS) {
            CHAPTER = userInfo.CHAPTER;
        }
        return CHAPTER;
    }

    /**
     * Refills newsFeedList from the MODULE table only when it is empty. The title is the menu name
     * for MODULE, then the "NEWS" entry when MODULE is "NEWS1", then the APP_News label. The old
     * "News" card is removed before the conditional add, so an empty feed leaves no news card.
     */
    private void bindNewsData() {
        if (newsFeedList == null || newsFeedList.size() <= 0) {
            AndroidLog.e(TAG, "Getting News Data");
            NewsFeedDB newsDB = new NewsFeedDB(getContext(), MODULE);
            ArrayList<NewsFeedInfo> list = newsDB.getNewsFeedList();
            newsDB.close();
            if (list != null && list.size() > 0) {
                if (newsFeedList == null) {
                    newsFeedList = new ArrayList<>();
                }
                newsFeedList.addAll(list);
            }
        }

        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName(MODULE);
        if (!CommonFunctions.HasValue(title) && CommonFunctions.HasValue(MODULE) && MODULE.equals("NEWS1"))
            title = db.FetchName("NEWS");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_News;
        View newsView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = newsView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = newsView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_news_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = newsView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // See All opens the module fragment registered for "NEWS" and uses its header.
                MainFragment newsFragment = getHomeInstance().getModuleFragment(7, "NEWS");
                ShowDetailView(newsFragment, newsFragment.getHeader("NEWS"), true);
            }
        });
        LinearLayout event_container = newsView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        newsView.setTag("News");
        View v = ll_widget_container.findViewWithTag("News");
        if (v != null) {
            ll_widget_container.removeView(v);
        }
        if (newsFeedList != null) {
            if (newsFeedList.size() > 0) {
                // Only the first post is shown on the card.
                addNewsFeedItem(event_container, newsFeedList.get(0), true);
                if (ll_widget_container.getChildCount() > 0) {
                    int position = getPrevLoadedPosition("News");
                    if (ll_widget_container.getChildCount() > position)
                        ll_widget_container.addView(newsView, position);
                    else
                        ll_widget_container.addView(newsView);
                } else {
                    ll_widget_container.addView(newsView);
                }
            }
        }
        AndroidLog.e(TAG, "Loaded News Data");
    }

    /**
     * Finds where a card should go among those already shown. It starts from the tag's own row
     * index, or 0 when unknown, then scans children from last to first. Each child whose row index
     * is greater than the new tag's overwrites the result with that child's index, so the final
     * value is the first card that belongs after it. Example: rows Event 0, News 2, Alerts 4 with
     * children [Event, Alerts]; inserting News gives 1, between them. If no such child exists, the
     * row index is returned and the caller appends when it is not below the child count.
     */
    private int getPrevLoadedPosition(String tag) {
        int previousPostion = 0;
        previousPostion = mapWidget != null && mapWidget.get(tag) != null ? mapWidget.get(tag) : 0;
        for (int i = ll_widget_container.getChildCount() - 1; i >= 0; i--) {
            View v = ll_widget_container.getChildAt(i);
            if (v != null) {
                // Every child must carry a tag, since getTag().toString() is called on it; each
                // bind method sets a tag before adding its card. Tags missing from mapWidget count
                // as row 0.
                String prevLoadedTag = ll_widget_container.getChildAt(i).getTag().toString();
                int prevpos = 0;
                if (mapWidget != null && mapWidget.containsKey(prevLoadedTag))
                    prevpos = mapWidget.get(prevLoadedTag);
                int nextpos = 0;
                if (mapWidget != null && mapWidget.containsKey(tag))
                    nextpos = mapWidget.get(tag);
                if (prevpos > nextpos) {
                    previousPostion = i;
                }
            }
        }
        return previousPostion;
    }

    /**
     * Adds one bound news item to a card's item container.
     */
    private void addNewsFeedItem(final LinearLayout ll_event_container, NewsFeedInfo newsFeedInfo, boolean isNews1) {
        ll_event_container.addView(showNewsItem(newsFeedInfo, isNews1));
    }

    /**
     * ClientMappingProxyClass supplies the news binder, and the module key tells it which feed the
     * post belongs to.
     */
    private View showNewsItem(NewsFeedInfo newsFeedInfo, boolean isNews1) {
        NewsViewBinder newsViewBinder;
        View newsItemView;
        newsViewBinder = ClientMappingProxyClass.getNewsViewBinder(getContext(), this, newsFeedInfo, organizationInfo, isNews1 ? MODULE : APP_News2);
        newsItemView = newsViewBinder.bindData();
        return newsItemView;
    }

    /**
     * Same as startDrawingNews for the second feed. It clears newsFeedList2 and stamps the fetch
     * time under the APP_News2 key.
     */
    private RunnableResponse startDrawingNews2 = new RunnableResponse() {
        public void run() {
            responses.remove(startDrawingNews2);
            checkDataStatus();
            try {
                if (newsFeedList2 != null)
                    newsFeedList2.clear();
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + APP_News2, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindNews2Data();
                Response = "";
            } catch (Exception e) {

            }
            hideShowErrorMessage();
        }
    };

    /**
     * Refills newsFeedList2 from the APP_News2 table only when it is empty. The title comes from
     * the header of the module fragment for APP_News2 and is blank when that fragment is null. An
     * old "NEWS2" card is removed first and re-added only when posts exist.
     */
    private void bindNews2Data() {
        if (newsFeedList2 == null || newsFeedList2.size() <= 0) {
            AndroidLog.e(TAG, "Getting News Data");
            NewsFeedDB newsDB = new NewsFeedDB(getContext(), APP_News2);
            ArrayList<NewsFeedInfo> list = newsDB.getNewsFeedList();
            newsDB.close();
            if (list != null && list.size() > 0) {
                if (newsFeedList2 == null) {
                    newsFeedList2 = new ArrayList<NewsFeedInfo>();
                }
                newsFeedList2.addAll(list);
            }
        }

        MainFragment newsFragment = getHomeInstance().getModuleFragment(7, APP_News2);
        String title = newsFragment != null ? newsFragment.getHeader("NEWS2") : "";
        View newsView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = newsView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = newsView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_news_sub_title_2);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = newsView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                MainFragment newsFragment = getHomeInstance().getModuleFragment(7, APP_News2);
                ShowDetailView(newsFragment, newsFragment.getHeader("NEWS2"), true);
            }
        });
        LinearLayout event_container = newsView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        newsView.setTag("NEWS2");
        View v = ll_widget_container.findViewWithTag("NEWS2");
        if (v != null) {
            ll_widget_container.removeView(v);
        }
        if (newsFeedList2 != null) {
            if (newsFeedList2.size() > 0) {
                addNewsFeedItem(event_container, newsFeedList2.get(0), false);
                if (ll_widget_container.getChildCount() > 0) {
                    int position = getPrevLoadedPosition("NEWS2");
                    if (ll_widget_container.getChildCount() > position)
                        ll_widget_container.addView(newsView, position);
                    else
                        ll_widget_container.addView(newsView);
                } else {
                    ll_widget_container.addView(newsView);
                }
            }
        }
        AndroidLog.e(TAG, "Loaded News Data");
    }

    /**
     * Requests the first page of 30 forum posts. There is no database object, so startDrawingForum
     * parses the raw response. WSResponce.currentReq points at this request until the callback
     * clears it.
     */
    private void getFeedPosts() {
        responses.add(startDrawingForum);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawingForum, WSResponce.METHOD_POST);
        WSResponce res = new WSResponce(getContext());
        String filterString = CommonFunctions.getFeedPostParam("", "", "", "1");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts, this), "", filterString, "1", "30"));
        request.SetUploadJsonResponce(true);
        res.AddRequest(request);
        WSResponce.currentReq = request;
        res.showProgressDialog(false);
        res.StartInThread();
    }

    /**
     * Parses forum posts from a response without an error. feedList is replaced and the card
     * rebound only when at least one post came back, so an empty or failed response keeps the
     * previous card.
     */
    private RunnableResponse startDrawingForum = new RunnableResponse() {
        public void run() {
            responses.remove(startDrawingForum);
            checkDataStatus();
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    AndroidLog.e(TAG, "Getting Feeds Data");
                    ArrayList<FeedInfo> tempList;
                    FeedPostParser feedParser = new FeedPostParser(Response);
                    tempList = (ArrayList<FeedInfo>) feedParser.GetList();
                    if (tempList != null && tempList.size() > 0) {
                        if (feedList == null)
                            feedList = new ArrayList<FeedInfo>();
                        else
                            feedList.clear();
                        feedList.addAll(tempList);
                        bindForumData();
                    }
                }
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(TAG, ex.getMessage() + "");
            }
            hideShowErrorMessage();
        }
    };


    /**
     * Builds the Forum card from feedList with up to three posts. The title is the "CONNECT" menu
     * name or the APP_Groups label. A 10dp top margin separates the items from the header, and any
     * earlier "Forum" card is replaced.
     */
    private void bindForumData() {
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("CONNECT");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_Groups;
        View forumView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = forumView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = forumView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_connect_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = forumView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isFeedAllOpened = true;
                getHomeInstance().ResetButton();
                MainFragment forumFragment = getHomeInstance().getModuleFragment(14, "CONNECT");
                ShowDetailView(forumFragment, forumFragment.Header, true);
            }
        });
        LinearLayout event_container = forumView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        // The cast requires ll_event_container to sit inside a ConstraintLayout in
        // dashboard_t9_widget_item; any other parent type throws a ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) event_container.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), 0, 0);
        event_container.setLayoutParams(params);
        addFeedViewBinder(event_container);
        forumView.setTag("Forum");
        if (this.ll_widget_container.findViewWithTag("Forum") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("Forum"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Forum");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(forumView, position);
            else
                ll_widget_container.addView(forumView);
        } else {
            ll_widget_container.addView(forumView);
        }
        AndroidLog.e(TAG, "Loaded Feeds Data");
    }

    /**
     * Requests the allowed community groups for the forum. runGroupList handles the response on
     * completion.
     */
    private void getFeedGroup() {
        responses.add(runGroupList);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", runGroupList, WSResponce.METHOD_POST);
        WSResponce res = new WSResponce(getContext());
        String filterString = CommonFunctions.getForumPostParam("FORUM");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedGroup, this), "ALLOWED=1", filterString));
        request.SetUploadJsonResponce(true);
        request.SetReadResponse(true);
        WSResponce.currentReq = request;
        res.AddRequest(request);
        res.showProgressDialog(false);
        res.StartInThread();
    }

    /**
     * Holds the groups parsed from the latest response or read from ForumCommunityDB. groupList
     * receives copies of its elements through addAll.
     */
    protected ArrayList<FeedGroupInfo> groupListTemp;

    /**
     * Handles the community groups response. Error codes "21" and "22" from performRun end early
     * with only an error-view update. A good response replaces groupList, saves the groups in
     * ForumCommunityDB and binds the card. Codes "03" and "02" parse the error info. Any other
     * failure falls back to the groups saved in ForumCommunityDB.
     */
    private RunnableResponse runGroupList = new RunnableResponse() {
        public void run() {
            responses.remove(runGroupList);
            checkDataStatus();
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22")) {
                hideShowErrorMessage();
                return;
            }
            WSResponce.currentReq = null;
            try {
                AndroidLog.e(TAG, "Group Response: " + Response);
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedGroupParser parser = new FeedGroupParser(Response);
                    if (groupListTemp != null && groupListTemp.size() > 0)
                        groupListTemp.clear();
                    groupListTemp = (ArrayList<FeedGroupInfo>) parser.GetList();
                    if (groupListTemp != null && groupListTemp.size() > 0) {
                        if (groupList == null)
                            groupList = new ArrayList<>();
                        else
                            groupList.clear();
                        groupList.addAll(groupListTemp);
                        if (groupList != null && groupList.size() > 0) {
                            // SOURCE takes the value of the last group in the list.
                            SOURCE = groupList.get(groupList.size() - 1).getSOURCE();
                        }
                        ForumCommunityDB db = new ForumCommunityDB(getContext());
                        db.insertCommunities(groupListTemp);
                        db.close();
                        bindCommunityData();
                    } else {
                        hideShowErrorMessage();
                    }
                } else if (errorCode.equals("03") || errorCode.equals("02")) {
                    ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
                    errorCodeParser.GetErrorInfo();
                    hideShowErrorMessage();
                } else {
                    //Fetch from local db
                    if (isHigherLogic) {
                        if (groupListTemp != null && groupListTemp.size() > 0)
                            groupListTemp.clear();
                        ForumCommunityDB db = new ForumCommunityDB(getContext());
                        groupListTemp = db.getCommunityList();
                        db.close();
                        if (groupListTemp != null && groupListTemp.size() > 0) {
                            if (groupList == null)
                                groupList = new ArrayList<>();
                            else
                                groupList.clear();
                            groupList.addAll(groupListTemp);
                            bindCommunityData();
                        } else {
                            hideShowErrorMessage();
                        }
                    } else {
                        hideShowErrorMessage();
                    }
                }
                Response = "";
            } catch (Exception e) {
            }
        }
    };

    /**
     * Same card as bindForumData, but its items are the first three community groups. It also
     * replaces any card tagged "Forum", so only one of the two kinds is shown at a time.
     */
    private void bindCommunityData() {
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("CONNECT");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_Groups;
        View forumView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = forumView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = forumView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_connect_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = forumView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isFeedAllOpened = true;
                getHomeInstance().ResetButton();
                MainFragment communityFragment = getHomeInstance().getModuleFragment(14, "CONNECT");
                ShowDetailView(communityFragment, communityFragment.Header, true);
            }
        });
        LinearLayout event_container = forumView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) event_container.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), 0, 0);
        event_container.setLayoutParams(params);
        addCommunityViewBinder(event_container);
        forumView.setTag("Forum");
        if (this.ll_widget_container.findViewWithTag("Forum") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("Forum"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Forum");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(forumView, position);
            else
                ll_widget_container.addView(forumView);
        } else {
            ll_widget_container.addView(forumView);
        }
        AndroidLog.e(TAG, "Loaded Feeds Data");
    }

    @Override
    public void onPushNotificationReceive(String Type) {
        getAlertData();
        showEventWidget();
        super.onPushNotificationReceive(Type);
    }

    /**
     * Requests only alerts newer than what was seen. It sends the per-user last open date, which
     * defaults to a sentinel date, and the last alert number, with the device id suffixed
     * "|Android". The request writes results into MemberMessagesDB, and startDrawingAlert binds
     * them afterwards.
     */
    private void getAlertData() {
        downoadAlertData = false;
        final String lastOpenDate = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int lastalertnumb = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
        String android_ID = "";
        WSResponce response = new WSResponce(getContext());
        responses.add(startDrawingAlert);
        WSRequest reqMessage = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingAlert, WSResponce.METHOD_POST);
        android_ID = CommonFunctions.getANDROID_ID(getContext());
        String paramMemberMessage = CommonFunctions.getMemberAlertParam((CommonFunctions.HasValue(android_ID) ? android_ID : "") + "|Android", lastOpenDate, lastalertnumb + "");
        reqMessage.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMemberAlerts), "", paramMemberMessage));
        reqMessage.SetUploadJsonResponce(true);
        reqMessage.SetdatabaseObj(new MemberMessagesDB(getContext()));
        response.AddRequest(reqMessage);
        response.showProgressDialog(false);
        response.StartInThread();
    }


    /**
     * After a successful alert download, LAST_OPEN_DATE moves to the newest stored date. It moves
     * only when that date has at least 19 characters and is later than the stored one, comparing
     * the first 19 characters in the timestamp format, or when the stored value is still the
     * sentinel. The last alert number keeps the larger value, so it never decreases; for example a
     * stored 12 and a database value of 9 keep 12.
     */
    private RunnableResponse startDrawingAlert = new RunnableResponse() {
        public void run() {
            object = null;
            responses.remove(startDrawingAlert);
            checkDataStatus();
            MemberMessagesDB db = new MemberMessagesDB(getContext());
            int count = 0;
            Cursor messageCursor = db.MemberMessagesSearch(false);
            if (messageCursor != null) {
                count = messageCursor.getCount();
            }
            if (isSuccess) {
                String lastOpenDateNew = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
                String strDate = db.GetLastUpdateDate();
                if (CommonFunctions.HasValue(strDate) && strDate.length() >= 19
                        && (lastOpenDateNew.equalsIgnoreCase("1900-01-01")
                        || CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", lastOpenDateNew.substring(0, 19))
                        .before(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strDate.substring(0, 19)))))
                    AppSharedPref.putString(GetUserID() + "LAST_OPEN_DATE", strDate);
                int lastalertnumb = db.GetLastAlertNumb();
                AppSharedPref.putInt("LastAlert_NUM" + GetUserID(), Math.max(lastalertnumb, AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0)));
            }
            db.close();
            // The card is bound only when local messages exist, whether or not the request
            // succeeded.
            if (count > 0) {
                bindAlertData();
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Builds the Alerts card from the local messages read by AlertViewBinder. See All sets
     * isAlertClick, so on return onTabFragmentPresented either rebuilds the card or removes it
     * when no messages remain.
     */
    private void bindAlertData() {
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("ALERTS");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_Alerts_Title;
        View forumView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_title = forumView.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = forumView.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_alert_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = forumView.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                AlertViewBinder.isAlertClick = true;
                MainFragment alertFragment = getHomeInstance().getModuleFragment(2, "ALERTS");
                MainMenuDB db = new MainMenuDB(getContext());
                String title = db.FetchName("ALERTS");
                db.close();
                alertFragment.Header = title;
                ShowDetailView(alertFragment, alertFragment.Header, true);
            }
        });
        LinearLayout event_container = forumView.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        addAlertsViewBinder(event_container);
        forumView.setTag("Alerts");
        if (this.ll_widget_container.findViewWithTag("Alerts") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("Alerts"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Alerts");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(forumView, position);
            else
                ll_widget_container.addView(forumView);
        } else {
            ll_widget_container.addView(forumView);
        }
        AndroidLog.e(TAG, "Loaded Alert Data");
    }

    /**
     * When true, showAlertWidget downloads alerts even if local messages exist; onRefresh sets it
     * and getAlertData clears it.
     */
    private boolean downoadAlertData = false;

    /**
     * Fetches the first page of the second resource library through Retrofit. It forces type 1 and
     * order 1, which overrides setDefaultSort, so sortBy is "date" because the type is not
     * byTitle, and the direction string comes from GetResLibDB.getSortBy(1). A request is made
     * only when online and logged in, and its call object is kept for a possible replay after a
     * token refresh.
     */
    private void getResourceLib2() {
        // The literal always has a value, so the page limit is 30.
        int l = CommonFunctions.HasValue("30") ? Integer.parseInt("30") : 30;
        swipe_container.setRefreshing(true);
        currentSortByType = 1;
        currentSortBy = 1;
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            swipe_container.setRefreshing(true);
            String sortBy = "";
            String order = "";
            if (currentSortByType == byTitle)
                sortBy = "title";
            else
                sortBy = "date";
            GetResLibDB resLibDB = new GetResLibDB(getContext());
            order = resLibDB.getSortBy(currentSortBy);
            ResLibReqDataBean dataBean = new ResLibReqDataBean();
            dataBean.setCategoryId("all");
            dataBean.setSubCategoryId("all");
            dataBean.setSearchText(Search);
            dataBean.setAscDesc(order);
            dataBean.setSortBy(sortBy);
            dataBean.setPage("1");
            dataBean.setLimit(l);
            dataBean.setFavorite(false);
            dataBean.setMyResource(false);
            callObject = new ResourceLibRepository().retrieveResourcesData(dataBean, resDataCallback);
        }
    }

    /**
     * A body present stops the spinner, saves the base path used for resource files, and replaces
     * and rebinds the list when data is not empty. A 401 asks TokenRepository for a new token;
     * onTokenReceived then replays callObject. Other codes, and transport failures, only stop the
     * spinner.
     */
    private Callback<ResLibBean> resDataCallback = new Callback<ResLibBean>() {
        @Override
        public void onResponse(Call<ResLibBean> call, Response<ResLibBean> response) {
            if (response.body() != null) {
                swipe_container.setRefreshing(false);
                ResLibBean resLibBean = response.body();
                if (resLibBean != null && resLibBean.getData() != null) {
                    AndroidLog.e(TAG, "Resources count : " + resLibBean.getTotalCount());
                    AppSharedPref.putString("RES_LIB_BASE_PATH", resLibBean.getBasePath());
                    ArrayList<ResLibData> list = (ArrayList<ResLibData>) resLibBean.getData();

                    if (list != null && list.size() > 0) {
                        if (resourcesList2 == null)
                            resourcesList2 = new ArrayList<>();
                        else
                            resourcesList2.clear();
                        resourcesList2.addAll(list);
                        bindResourceLib2Data();
                    }
                }
            } else if (response.code() == Constants.ERROR_CODE_401) {
                TokenRepository tokenRepository = new TokenRepository();
                tokenRepository.retrieveToken(getContext(), DashboardT9Widgets.this);
            } else {
                swipe_container.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(Call<ResLibBean> call, Throwable t) {
            swipe_container.setRefreshing(false);
        }
    };

    /**
     * Fetches the first 30 resources through GetData into GetResLibDB after deleting old rows.
     * Local file paths from an older table are migrated first. The order clause combines a column
     * with the direction; for example type 0 with order 0 gives "TITLE " plus the direction from
     * getSortBy(0). A type outside 0 to 2 sends the request with no order argument.
     */
    private void getResourceLib() {
        swipe_container.setRefreshing(true);
        GetFavDownloadResLibDB favDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
        favDownloadResLibDB.insertLocalFilePathFromOldTable(getContext());
        favDownloadResLibDB.close();
        responses.add(startDrawingResourceLib);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingResourceLib, WSResponce.METHOD_POST);
        GetResLibDB getResLibDB = new GetResLibDB(getContext());
        getResLibDB.DeleteAllBeforeInsert = true;
        String filter = CommonFunctions.getCategoryIDParam("");
        String order = "";
        if (currentSortByType == byTitle)
            order = "TITLE " + getResLibDB.getSortBy(currentSortBy);
        else if (currentSortByType == byDate)
            order = "PUBLISH_DATE " + getResLibDB.getSortBy(currentSortBy);
        else if (currentSortByType == byResourceType)
            order = "RESOURCE_TYPE " + getResLibDB.getSortBy(currentSortBy);
        if (CommonFunctions.HasValue(order))
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), "", filter, Integer.toString(1), "30", order));
        else
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), "", filter, Integer.toString(1), "30"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(getResLibDB);
        WSResponce res = new WSResponce(getContext());
        res.AddRequest(request);
        // When online and logged in, a second request on the same response object syncs the user's
        // resource records. Records belonging to another user are deleted and the sync date reset.
        // After that only rows with LAST_UPDATED later than the saved date are asked for; with the
        // default date no filter is sent.
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
            if (!manageUserResDB.getUserIdFromDB().equalsIgnoreCase(GetUserID())) {
                manageUserResDB.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }

            String lastUpdated = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            WSRequest manageResourceReq = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            String filterString = "";
            if (!lastUpdated.equalsIgnoreCase("1900-01-01"))
                filterString = "LAST_UPDATED>" + lastUpdated;
            manageResourceReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), filterString, ""));
            manageResourceReq.SetUploadJsonResponce(true);
            manageResourceReq.SetdatabaseObj(manageUserResDB);
            res.AddRequest(manageResourceReq);
        }
        res.showProgressDialog(false);
        res.StartInThread();
    }

    /**
     * After a successful download, resources are reread from GetResLibDB in the current sort. The
     * first one is kept in getResLib, so a later return from the library can tell whether the top
     * item changed.
     */
    private RunnableResponse startDrawingResourceLib = new RunnableResponse() {
        public void run() {
            WSResponce.currentReq = null;
            responses.remove(startDrawingResourceLib);
            checkDataStatus();
            try {
                if (isSuccess) {
                    AndroidLog.e(TAG, "Getting Resource lib Data");
                    GetResLibDB getResLibDB = new GetResLibDB(getContext());
                    ArrayList<GetResLib> list = getResLibDB.getResources(currentSortByType, currentSortBy);
                    getResLibDB.close();
                    if (list != null && list.size() > 0) {
                        if (resourcesList == null)
                            resourcesList = new ArrayList<>();
                        else
                            resourcesList.clear();
                        resourcesList.addAll(list);
                        getResLib = resourcesList.get(0);
                        bindResourceLibData();
                    }
                }
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(TAG, ex.getMessage() + "");
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Snapshot of the first resource at the last fetch. onTabFragmentPresented compares its
     * RESOURCE_ID with the reread list to choose between rebinding and refetching.
     */
    private static GetResLib getResLib;

    /**
     * Falls back to GetResLibDB when resourcesList is empty and shows only the first resource. See
     * All sets ResourceViewBinder.isResourceLibOpen so the card is checked again on return.
     */
    private void bindResourceLibData() {
        if (resourcesList == null || resourcesList.isEmpty()) {
            GetResLibDB getResLibDB = new GetResLibDB(getContext());
            ArrayList<GetResLib> list = getResLibDB.getResources(currentSortByType, currentSortBy);
            getResLibDB.close();
            if (list != null && list.size() > 0) {
                if (resourcesList == null)
                    resourcesList = new ArrayList<>();
                else
                    resourcesList.clear();
                resourcesList.addAll(list);
            }
        }
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("RESOURCE_LIB");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_ResourceHome;
        // Inflating against the container without attaching gives the card layout params suited to
        // the widget container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, ll_widget_container, false);
        TextViewPlus txt_title = view.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = view.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_ResourceHome_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ResourceViewBinder.isResourceLibOpen = true;
                MainFragment resourceLibFragment = getHomeInstance().getModuleFragment(28, "RESOURCE_LIB");
                MainMenuDB db = new MainMenuDB(getContext());
                String title = db.FetchName("RESOURCE_LIB");
                db.close();
                resourceLibFragment.Header = title;
                ShowDetailView(resourceLibFragment, resourceLibFragment.Header, true);
            }
        });
        LinearLayout event_container = view.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        addResourceLibViewBinder(event_container);
        view.setTag("RESOURCE_LIB");
        if (this.ll_widget_container.findViewWithTag("RESOURCE_LIB") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("RESOURCE_LIB"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("RESOURCE_LIB");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else {
            ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded RESOURCE_LIB Data");
    }

    /**
     * Unlike the first library there is no database fallback. With an empty resourcesList2 nothing
     * is drawn and any existing card stays. See All sets ResourceLib2ViewBinder.isResourceLibOpen
     * for the return check.
     */
    private void bindResourceLib2Data() {
        if (resourcesList2 != null && !resourcesList2.isEmpty()) {
            MainMenuDB db = new MainMenuDB(getContext());
            String title = db.FetchName("RESOURCE_LIB2");
            db.close();
            if (!CommonFunctions.HasValue(title))
                title = APP_ResourceHome;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, ll_widget_container, false);
            TextViewPlus txt_title = view.findViewById(R.id.txt_widget_title);
            txt_title.setText(title);
            TextViewPlus txt_title_sub = view.findViewById(R.id.txt_widget_title_1);
            txt_title_sub.setText(APP_ResourceHome_sub_title);
            txt_title.setTag("donotchangefont");
            txt_title_sub.setTag("donotchangefont");
            MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
            btn_see_all.setTag("donotchangefont");
            btn_see_all.setText(App_See_All);
            btn_see_all.setTextColor(brandcolor);
            btn_see_all.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    ResourceLib2ViewBinder.isResourceLibOpen = true;
                    MainFragment resourceLibFragment = getHomeInstance().getModuleFragment(51, "RESOURCE_LIB2");
                    MainMenuDB db = new MainMenuDB(getContext());
                    String title = db.FetchName("RESOURCE_LIB2");
                    db.close();
                    resourceLibFragment.Header = title;
                    ShowDetailView(resourceLibFragment, resourceLibFragment.Header, true);
                }
            });
            LinearLayout event_container = view.findViewById(R.id.ll_event_container);
            event_container.removeAllViews();
            addResourceLib2ViewBinder(event_container);
            view.setTag("RESOURCE_LIB2");
            if (this.ll_widget_container.findViewWithTag("RESOURCE_LIB2") != null) {
                this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("RESOURCE_LIB2"));
            }
            if (ll_widget_container.getChildCount() > 0) {
                int position = getPrevLoadedPosition("RESOURCE_LIB2");
                if (ll_widget_container.getChildCount() > position)
                    ll_widget_container.addView(view, position);
                else
                    ll_widget_container.addView(view);
            } else {
                ll_widget_container.addView(view);
            }
            AndroidLog.e(TAG, "Loaded RESOURCE_LIB2 Data");
        }
    }

    /**
     * Fetches the first 30 members sorted by last and then first name. A chapter condition is
     * added under the same rule as getChapterParam, and getDirectoryParam supplies the extra
     * filter.
     */
    private void getDirectory() {
        swipe_container.setRefreshing(true);
        responses.add(startDrawingDirectory);
        String CHAPTER = "";
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingDirectory, WSResponce.METHOD_POST);
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS) {
            CHAPTER = "CHAPTER=%" + userInfo.CHAPTER;
        }
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers, this), CHAPTER, getDirectoryParam(), Integer.toString(1), "30", "LAST_NAME, FIRST_NAME"));
        request.SetUploadJsonResponce(true);
        WSResponce res = new WSResponce(getContext());
        res.AddRequest(request);
        res.showProgressDialog(false);
        res.StartInThread();
    }

    /**
     * Returns an empty filter here; because it is protected, a subclass can supply another.
     */
    protected String getDirectoryParam() {
        return "";
    }

    /**
     * Parses members from a successful response and rebinds the directory only when at least one
     * came back, so an empty result keeps the previous card.
     */
    private RunnableResponse startDrawingDirectory = new RunnableResponse() {
        public void run() {
            responses.remove(startDrawingDirectory);
            checkDataStatus();
            try {
                if (isSuccess) {
                    ArrayList<UserInfo> list;
                    AndroidLog.e(TAG, "Getting Directory Data");
                    PersonInfoParser whomInfo = new PersonInfoParser(Response);
                    list = (ArrayList<UserInfo>) whomInfo.GetList(true);
                    if (list != null && list.size() > 0) {
                        if (memberArrayList == null)
                            memberArrayList = new ArrayList<>();
                        else
                            memberArrayList.clear();
                        memberArrayList.addAll(list);
                        bindDirectoryData();
                    }
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "Directory " + e.getMessage());
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Guests never get a directory card. With no cached members, every row of MemberLocatorDB is
     * read, using an empty where clause. If that is also empty, the method returns without a card.
     */
    private void bindDirectoryData() {
        if (userInfo == null) {
            return;
        }
        if (memberArrayList == null || memberArrayList.isEmpty()) {
            MemberLocatorDB memberLocatorDB = ClientMappingProxyClass.getMemberLocatorDB(getContext());
            String where = "";
            ArrayList<UserInfo> localList = memberLocatorDB.GetList(where, "");
            memberLocatorDB.close();
            if (memberArrayList == null)
                memberArrayList = new ArrayList<>();
            if (localList != null && localList.size() > 0) {
                if (memberArrayList == null)
                    memberArrayList = new ArrayList<>();
                else
                    memberArrayList.clear();
                memberArrayList.addAll(localList);
            } else {
                if (memberArrayList.isEmpty())
                    return;
            }
        }
        MainMenuDB db = new MainMenuDB(getContext());
        String title = db.FetchName("DIRECTORY");
        db.close();
        if (!CommonFunctions.HasValue(title))
            title = APP_Tab_Directory;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, ll_widget_container, false);
        TextViewPlus txt_title = view.findViewById(R.id.txt_widget_title);
        txt_title.setText(title);
        TextViewPlus txt_title_sub = view.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_directory_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                MainFragment memberFragment = getHomeInstance().getModuleFragment(29, "DIRECTORY");
                MainMenuDB db = new MainMenuDB(getContext());
                String title = db.FetchName("DIRECTORY");
                db.close();
                memberFragment.Header = CommonFunctions.HasValue(title) ? title : APP_Tab_Directory;
                ShowDetailView(memberFragment, memberFragment.Header, true);
            }
        });
        LinearLayout event_container = view.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        addDirectoryViewBinder(event_container);
        view.setTag("DIRECTORY");
        if (this.ll_widget_container.findViewWithTag("DIRECTORY") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("DIRECTORY"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("DIRECTORY");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else {
            ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded DIRECTORY Data");
    }

    /**
     * Fetches live sessions into HomeEventSessionDB after deleting old rows. startDrawingSessions
     * then rereads the table.
     */
    private void getSessionsData() {
        swipe_container.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingSessions, WSResponce.METHOD_POST);
        HomeEventSessionDB homeEventSessionDB = new HomeEventSessionDB(getContext());
        homeEventSessionDB.DeleteAllBeforeInsert = true;
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetLiveSessions), "", "", Integer.toString(1), "30"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(homeEventSessionDB);
        request.SetReadResponse(true);
        WSResponce res = new WSResponce(getContext());
        res.AddRequest(request);
        res.showProgressDialog(false);
        res.StartInThread();
    }

    /**
     * Converts stored session times to local time before reading when the response marks the event
     * as virtual. sessionList is replaced and bound only when the table holds sessions.
     */
    private RunnableResponse startDrawingSessions = new RunnableResponse() {
        public void run() {
            responses.remove(this);
            checkDataStatus();
            try {
                if (isSuccess) {
                    AndroidLog.e(TAG, "Getting Session Data");
                    String IS_EVENT_VIRTUAL = CommonFunctions.GetFieldFromXML(Response, "IS_EVENT_VIRTUAL");
                    HomeEventSessionDB db = new HomeEventSessionDB(getContext());
                    if (CommonFunctions.HasValue(IS_EVENT_VIRTUAL) && IS_EVENT_VIRTUAL.equalsIgnoreCase("1")) {
                        db.updateSessionDateTOLocal();
                    }
                    ArrayList<EventSessions> list = db.getSessions();
                    db.close();
                    if (list != null && list.size() > 0) {
                        if (sessionList == null)
                            sessionList = new ArrayList<>();
                        else
                            sessionList.clear();
                        sessionList.addAll(list);
                        bindSessionData();

                    }
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "Session :" + e.getMessage());
            }
            hideShowErrorMessage();
        }
    };

    /**
     * Falls back to the local session table when sessionList is empty and returns without a card
     * if none exist. The card title is the APP_Sessions label and it shows up to two sessions.
     */
    private void bindSessionData() {

        if (sessionList == null || sessionList.isEmpty()) {
            HomeEventSessionDB homeEventSessionDB = new HomeEventSessionDB(getContext());
            ArrayList<EventSessions> list = homeEventSessionDB.getSessions();
            homeEventSessionDB.close();
            if (sessionList == null)
                sessionList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                if (sessionList == null)
                    sessionList = new ArrayList<>();
                else
                    sessionList.clear();
                sessionList.addAll(list);
            } else {
                if (sessionList.isEmpty())
                    return;
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_t9_widget_item, ll_widget_container, false);
        TextViewPlus txt_title = view.findViewById(R.id.txt_widget_title);
        txt_title.setText(APP_Sessions);
        TextViewPlus txt_title_sub = view.findViewById(R.id.txt_widget_title_1);
        txt_title_sub.setText(APP_Home_session_sub_title);
        txt_title.setTag("donotchangefont");
        txt_title_sub.setTag("donotchangefont");
        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setTextColor(brandcolor);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // See All opens the event of the first session, behind the same exact-alarm check
                // on Android 12 and later as the events card. When the event is not stored
                // locally, it is fetched from the server and looked up again. If it is still
                // missing, the user sees an access-denied message when online or a no-internet
                // message when offline.
                AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (alarmMgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    if (alarmMgr.canScheduleExactAlarms()) {
                        final EventSessions eventSession = sessionList.get(0);
                        NewEventInfoParser eventInfoParser = new NewEventInfoParser(getContext());
                        NewEventInfo newsEventInfo = eventInfoParser.getEventFromMeetingCode(eventSession.MEETING);
                        eventInfoParser.close();
                        if (newsEventInfo == null) {
                            getHomeInstance().getEventInfoFromServer(eventSession.MEETING, false, new RunnableResponse() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        NewEventInfoParser eventInfoParser = new NewEventInfoParser(getHomeInstance());
                                        NewEventInfo newsEventInfo = eventInfoParser.getEventFromMeetingCode(eventSession.MEETING);
                                        eventInfoParser.close();
                                        if (newsEventInfo != null) {
                                            openSessionList(eventSession);
                                        } else {
                                            String message = CommonFunctions.checkNetworkRechability(getHomeInstance()) ? "Event_Access_Denied" : "internetUnavailable";
                                            getHomeInstance().ShowAcessDeniedAlert(getMessage(getHomeInstance(), message));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            openSessionList(eventSession);
                        }
                    }else {
                        showAlarmPermissionAlert();
                    }
                }else {
                    final EventSessions eventSession = sessionList.get(0);
                    NewEventInfoParser eventInfoParser = new NewEventInfoParser(getContext());
                    NewEventInfo newsEventInfo = eventInfoParser.getEventFromMeetingCode(eventSession.MEETING);
                    eventInfoParser.close();
                    if (newsEventInfo == null) {
                        getHomeInstance().getEventInfoFromServer(eventSession.MEETING, false, new RunnableResponse() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    NewEventInfoParser eventInfoParser = new NewEventInfoParser(getHomeInstance());
                                    NewEventInfo newsEventInfo = eventInfoParser.getEventFromMeetingCode(eventSession.MEETING);
                                    eventInfoParser.close();
                                    if (newsEventInfo != null) {
                                        openSessionList(eventSession);
                                    } else {
                                        String message = CommonFunctions.checkNetworkRechability(getHomeInstance()) ? "Event_Access_Denied" : "internetUnavailable";
                                        getHomeInstance().ShowAcessDeniedAlert(getMessage(getHomeInstance(), message));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        openSessionList(eventSession);
                    }
                }
            }
        });
        LinearLayout event_container = view.findViewById(R.id.ll_event_container);
        event_container.removeAllViews();
        addSessionsViewBinder(event_container);
        view.setTag("Sessions");
        if (this.ll_widget_container.findViewWithTag("Sessions") != null) {
            this.ll_widget_container.removeView(this.ll_widget_container.findViewWithTag("Sessions"));
        }
        if (ll_widget_container.getChildCount() > 0) {
            int position = getPrevLoadedPosition("Sessions");
            if (ll_widget_container.getChildCount() > position)
                ll_widget_container.addView(view, position);
            else
                ll_widget_container.addView(view);
        } else {
            ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded Sessions Data");
    }

    /**
     * Hides the bottom navigation and stores the session's meeting code under "EventCode" before
     * creating the detail fragment. GetInfo is called after the fragment is shown.
     */
    private void openSessionList(EventSessions eventSession) {
        getHomeInstance().hideBottomNavigation();
        AppSharedPref.putString("EventCode", eventSession.MEETING);
        BaseEventDetailFragment f = ClientMappingProxyClass.getEventSessionActivity().newInstance(false);
        ShowDetailView(f, getMessage(getContext(), "APP_Session_Details"), false, false);
        f.GetInfo(getContext(), true);
    }

    /**
     * Walks feedList in order and adds only POST, EVENT and FORUM posts until the container holds
     * three items. Tags use the feedList index, so they can skip numbers; for example types POST,
     * POLL, EVENT, FORUM, POST show indices 0, 2 and 3.
     */
    private void addFeedViewBinder(LinearLayout ll_event_container) {
        FeedViewBinder feedViewBinder;
        View feedItemView;
        for (int i = 0; i < feedList.size() && ll_event_container.getChildCount() < 3; i++) {
            FeedInfo feed = feedList.get(i);
            if (feed.getPOST_TYPE().equalsIgnoreCase("POST") || feed.getPOST_TYPE().equalsIgnoreCase("EVENT") || feed.getPOST_TYPE().equalsIgnoreCase("FORUM")) {
                feedViewBinder = ClientMappingProxyClass.getFeedViewBinder(getContext(), DashboardT9Widgets.this, feedList.get(i));
                feedItemView = feedViewBinder.bindData();
                feedItemView.setTag("feed_view_binder" + i);
                ll_event_container.addView(feedItemView);
            }
        }
    }

    /**
     * Adds the first three groups, each tagged with its list index.
     */
    private void addCommunityViewBinder(LinearLayout ll_event_container) {
        CommunityViewBinder communityViewBinder;
        View communityItemView;
        for (int i = 0; i < groupList.size() && ll_event_container.getChildCount() < 3; i++) {
            FeedGroupInfo group = groupList.get(i);
            communityViewBinder = new CommunityViewBinder(getContext(), DashboardT9Widgets.this, group, i);
            communityItemView = communityViewBinder.bindData();
            communityItemView.setTag("feed_view_binder" + i);
            ll_event_container.addView(communityItemView);
        }
    }

    /**
     * AlertViewBinder receives no list and builds its view from its own data source.
     */
    private void addAlertsViewBinder(LinearLayout ll_event_container) {
        AlertViewBinder alertViewBinder;
        View alertItemView;
        alertViewBinder = new AlertViewBinder(getContext(), this);
        alertItemView = alertViewBinder.bindData();
        alertItemView.setTag("alerts_view_binder");
        ll_event_container.addView(alertItemView);
    }

    /**
     * Shows only the first resource; callers bind this card only when resourcesList has items.
     */
    private void addResourceLibViewBinder(LinearLayout ll_event_container) {
        ResourceViewBinder resourceViewBinder;
        View resItemView;
        resourceViewBinder = new ResourceViewBinder(getContext(), this, resourcesList.get(0));
        resItemView = resourceViewBinder.bindData();
        resItemView.setTag("resource_lib_view_binder");
        ll_event_container.addView(resItemView);
    }

    /**
     * Shows only the first resource of resourcesList2, with the downloaded ids and the shared
     * image loader.
     */
    private void addResourceLib2ViewBinder(LinearLayout ll_event_container) {
        ResourceLib2ViewBinder resourceLib2ViewBinder;
        View resItemView;
        resourceLib2ViewBinder = new ResourceLib2ViewBinder(getContext(), this, imageLoader, resourcesList2.get(0), downloadedResIds);
        resItemView = resourceLib2ViewBinder.bindData();
        resItemView.setTag("resource_lib2_view_binder");
        ll_event_container.addView(resItemView);
    }

    /**
     * Lays out members in a two-column grid with 10dp spacing, including the outer edges. Nested
     * scrolling is off so the outer dashboard scroll moves the grid.
     */
    private void addDirectoryViewBinder(LinearLayout ll_event_container) {
        RecyclerView rv_pending_reservations_list = new RecyclerView(ll_event_container.getContext());
        rv_pending_reservations_list.setLayoutManager(new GridLayoutManager(ll_event_container.getContext(), 2));
        rv_pending_reservations_list.setNestedScrollingEnabled(false);
        int spanCount = 2;
        int spacing = CommonFunctions.convertDpToPixel(10, ll_event_container.getContext());
        boolean includeEdge = true;
        rv_pending_reservations_list.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        rv_pending_reservations_list.setAdapter(new DirectoryHomeAdapter(memberArrayList, new DirectoryHomeAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(UserInfo item) {
                // Tapping your own record opens the profile activity for a result, with
                // Constants.Logout as the request code. Any other member opens that member's
                // profile fragment with the APP_Details header.
                if (item != null) {
                    if (GetUserID().equalsIgnoreCase(item.ID)) {
                        if (getContext() != null)
                            getContext().startActivityForResult(
                                    new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")),
                                    Constants.Logout);
                    } else {
                        NewMemberProfile memberProfile = ClientMappingProxyClass.getMemberProfileFragment().newInstance(item.ID, item.IS_COMPANY_RECORD, "MEMBER_LOCATOR", item.MAP_PINS);
                        memberProfile.Header = getMessage(getContext(), "APP_Details");
                        ShowDetailView(memberProfile, memberProfile.Header);
                    }
                }
            }
        }));
        rv_pending_reservations_list.setTag("directory_view_binder");
        ll_event_container.addView(rv_pending_reservations_list);
    }

    /**
     * Shows at most two sessions, each bound against the container.
     */
    private void addSessionsViewBinder(LinearLayout ll_event_container) {
        if (sessionList != null && sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size() && i < 2; i++) {
                EventSessionViewBinder eventSessionViewBinder = new EventSessionViewBinder(getContext(), this, sessionList.get(i));
                View eventItemView = eventSessionViewBinder.bindData(ll_event_container);
                eventItemView.setTag("sessions_view_binder");
                ll_event_container.addView(eventItemView);
            }
        }
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        stopAdd();
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                ShowBackButtonInBoth();
            else
                getHomeInstance().HideBackButton();

        }
        if (img_share != null) {
            img_share.setImageResource(R.drawable.ic_share_forum);
            img_share.setColorFilter(Color.BLACK);
            img_share.setVisibility(View.VISIBLE);

        }
        setChapterIcon();
        if (userInfo != null) {
            showProfileOption();
        } else {
            Glide.with(imgProfile)
                    .load(R.drawable.ic_login_default)
                    .circleCrop()
                    .placeholder(R.drawable.ic_login_default)
                    .into(imgProfile);
            imgProfile.setVisibility(View.VISIBLE);
        }
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    isProfileOpened = true;
                    UserProfileFragment fragment = ClientMappingProxyClass.getUserProfileFragment();
                    ShowDetailView(fragment, getMessage(getContext(), "APP_Profile"), true);
                } else {
                    startLoginActivityForResult();
                }
            }
        });
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        if (img_share != null) {
            img_share.setImageResource(R.drawable.ic_share_forum);
            img_share.setColorFilter(Color.BLACK);
        }
        setChapterIcon();
    }

    /**
     * Set when the profile screen is opened from the header, so the next BACK presentation reloads
     * the user and refreshes.
     */
    private boolean isProfileOpened = false;
    /**
     * Id of the user the dashboard was built for. A stack restore compares it with the current id
     * to decide on a full refresh.
     */
    private String current_user = "";

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            ResetTheme();
            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();
            setHeader(Header);
            ShowButtons();
            updateAnalytics();
            // Coming back from the full forum list clears feedList so showForumWidget downloads
            // again; in community mode the cached groups are reused.
            if (isFeedAllOpened) {
                isFeedAllOpened = false;
                if (feedList != null) {
                    feedList.clear();
                }
                showForumWidget();
            } else {
                // An edited post replaces the entry with the same POST_ID, and a deleted one is
                // removed. The card is rebuilt only when it is shown and has items.
                if (FeedViewBinder.selectedFeedInfo != null) {
                    for (int i = 0; i < feedList.size(); i++) {
                        if (feedList.get(i).getPOST_ID().equalsIgnoreCase(FeedViewBinder.selectedFeedInfo.getPOST_ID())) {
                            if (FeedViewBinder.selectedFeedInfo.isIS_DELETED())
                                feedList.remove(i);
                            else
                                feedList.set(i, FeedViewBinder.selectedFeedInfo);
                            break;
                        }
                    }
                    if (ll_widget_container.findViewWithTag("Forum") != null) {
                        LinearLayout forum_container = ll_widget_container.findViewWithTag("Forum").findViewById(R.id.ll_event_container);
                        if (forum_container != null && forum_container.getChildCount() > 0) {
                            forum_container.removeAllViews();
                            addFeedViewBinder(forum_container);
                        }
                    }
                    FeedViewBinder.selectedFeedInfo = null;
                } else if (CommunityViewBinder.selectedGroupInfo != null) {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).getPAGE_ID().equalsIgnoreCase(CommunityViewBinder.selectedGroupInfo.getPAGE_ID())) {
                            groupList.set(i, CommunityViewBinder.selectedGroupInfo);
                            break;
                        }
                    }
                    if (ll_widget_container.findViewWithTag("Forum") != null) {
                        LinearLayout forum_container = ll_widget_container.findViewWithTag("Forum").findViewById(R.id.ll_event_container);
                        if (forum_container != null && forum_container.getChildCount() > 0) {
                            forum_container.removeAllViews();
                            addCommunityViewBinder(forum_container);
                        }
                    }
                    CommunityViewBinder.selectedGroupInfo = null;
                } else if (NewsViewBinder.selectedNewsFeedInfo != null) {
                    NewsFeedInfo newsFeedInfo;
                    NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), MODULE);
                    newsFeedInfo = newsFeedDB.getNewsFeedPost(NewsViewBinder.selectedNewsFeedInfo.getPOST_ID());
                    newsFeedDB.close();
                    if (ll_widget_container.findViewWithTag("News") != null) {
                        LinearLayout news_container = ll_widget_container.findViewWithTag("News").findViewById(R.id.ll_event_container);
                        if (news_container != null && news_container.getChildCount() > 0) {
                            news_container.removeAllViews();
                            addNewsFeedItem(news_container, newsFeedInfo, true);
                        }
                    }
                    NewsViewBinder.selectedNewsFeedInfo = null;
                } else if (NewsViewBinder.selectedNewsFeedInfo2 != null) {
                    NewsFeedInfo newsFeedInfo;
                    NewsFeedDB newsFeedDB = new NewsFeedDB(getContext(), APP_News2);
                    newsFeedInfo = newsFeedDB.getNewsFeedPost(NewsViewBinder.selectedNewsFeedInfo2.getPOST_ID());
                    newsFeedDB.close();
                    if (ll_widget_container.findViewWithTag("NEWS2") != null) {
                        LinearLayout news_container = ll_widget_container.findViewWithTag("NEWS2").findViewById(R.id.ll_event_container);
                        if (news_container != null && news_container.getChildCount() > 0) {
                            news_container.removeAllViews();
                            addNewsFeedItem(news_container, newsFeedInfo, false);
                        }
                    }
                    NewsViewBinder.selectedNewsFeedInfo2 = null;
                } else if (AlertViewBinder.isAlertClick) {
                    MemberMessagesDB db = new MemberMessagesDB(getContext());
                    int count = 0;
                    Cursor c = db.MemberMessagesSearch(false);
                    if (c != null)
                        count = c.getCount();
                    db.close();
                    if (ll_widget_container != null) {
                        View w = ll_widget_container.findViewWithTag("Alerts");
                        if (w != null) {
                            LinearLayout alerts_container = w.findViewById(R.id.ll_event_container);
                            alerts_container.removeAllViews();
                            if (count > 0)
                                addAlertsViewBinder(alerts_container);
                            else
                                this.ll_widget_container.removeView(w);
                        }
                    }
                    AlertViewBinder.isAlertClick = false;
                } else if (ResourceViewBinder.isResourceLibOpen) {
                    ResourceViewBinder.isResourceLibOpen = false;
                    GetResLibDB getResLibDB = new GetResLibDB(getContext());
                    ArrayList<GetResLib> list = getResLibDB.getResources(currentSortByType, currentSortBy);
                    getResLibDB.close();
                    if (list != null && list.size() > 0) {
                        if (resourcesList == null)
                            resourcesList = new ArrayList<>();
                        else
                            resourcesList.clear();
                        resourcesList.addAll(list);
                    }
                    if (this.ll_widget_container.findViewWithTag("RESOURCE_LIB") != null) {
                        LinearLayout resource_container = ll_widget_container.findViewWithTag("RESOURCE_LIB").findViewById(R.id.ll_event_container);
                        if (resource_container != null && resource_container.getChildCount() > 0) {
                            if (getResLib.RESOURCE_ID.equals(list.get(0).RESOURCE_ID)) {
                                resource_container.removeAllViews();
                                addResourceLibViewBinder(resource_container);
                            } else {
                                getResourceLib();
                            }
                        }
                    }
                } else if (ResourceLib2ViewBinder.isResourceLibOpen) {
                    ResourceLib2ViewBinder.isResourceLibOpen = false;
                    if (this.ll_widget_container.findViewWithTag("RESOURCE_LIB2") != null) {
                        LinearLayout resource_container = ll_widget_container.findViewWithTag("RESOURCE_LIB2").findViewById(R.id.ll_event_container);
                        if (resource_container != null && resource_container.getChildCount() > 0) {
                            if (resLibData != null && resLibData.getId().equals(resourcesList2.get(0).getId())) {
                                resource_container.removeAllViews();
                                addResourceLib2ViewBinder(resource_container);
                            } else {
                                getResourceLib2();
                            }
                        }
                    }
                } else if (isProfileOpened) {
                    isProfileOpened = false;

                    if (!CommonFunctions.HasValue(GetUserID())) {
                        userInfo = null;
                    } else {
                        userInfo = getLoggedInUser();
                    }

                    onRefresh();
                } else if (isEventAllOpened) {
                    isEventAllOpened = false;
                    if (eventsList != null) {
                        eventsList.clear();
                    }
                    showEventWidget();
                }
            }

        } else if (reason == TabStacker.PresentReason.RESTORING_STACK) {
            if (!current_user.equals(GetUserID())) {
                current_user = GetUserID();
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (eventsList != null) {
            eventsList.clear();
        }
        if (newsFeedList != null) {
            newsFeedList.clear();
        }
        if (newsFeedList2 != null) {
            newsFeedList2.clear();
        }
        if (feedList != null) {
            feedList.clear();
        }
        if (dashboardAds != null) {
            dashboardAds.clear();
        }
        if (resourcesList != null) {
            resourcesList.clear();
        }
        if (resourcesList2 != null) {
            resourcesList2.clear();
        }
        if (memberArrayList != null) {
            memberArrayList.clear();
        }
        if (sessionList != null) {
            sessionList.clear();
        }
        downoadAlertData = true;
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + APP_News2, "");
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, "");
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        onRefreshEvent = true;
        responses.clear();
        getDataFromServer();
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        if (CommonFunctions.HasValue(GetUserID())) {
            userInfo = getLoggedInUser();
        } else {
            userInfo = null;
        }
        onRefresh();
    }

    /**
     * Callbacks of requests still in flight. Each fetch adds its callback before starting, and
     * each callback removes itself and then calls checkDataStatus.
     */
    ArrayList<RunnableResponse> responses = new ArrayList<>();

    /**
     * With at least one card the stack is shown and the error view hidden. With none, the no-data
     * screen appears only after the spinner stops, so it does not flash while requests are
     * pending. When empty and still refreshing, both views are left as they are.
     */
    private void hideShowErrorMessage() {
        if (ll_widget_container.getChildCount() >= 1) {
            appErrorView.setVisibility(View.GONE);
            ll_widget_container.setVisibility(View.VISIBLE);
        } else if (!swipe_container.isRefreshing()) {
            appErrorView.setVisibility(View.VISIBLE);
            ll_widget_container.setVisibility(View.GONE);
            AppErrorUtility.showErrorScreen(appErrorView, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
    }

    /**
     * Rereads the chapter filter message each time. The toggle is shown only when it is "1" and
     * the user has a chapter, with the checked icon while MY_CHAPTER_ITEMS is on.
     */
    private void setChapterIcon() {
        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) {
            imgChapter.setVisibility(View.VISIBLE);
            if (imgChapter != null) {
                imgChapter.setImageResource(userInfo.MY_CHAPTER_ITEMS ? R.drawable.ic_chap_filter_chk : R.drawable.ic_chapter_filter);
            }
        } else {
            imgChapter.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a tooltip with enable and disable radio options and pre-checks the one matching
     * MY_CHAPTER_ITEMS. Options with empty labels are left out. It needs a non-null userInfo;
     * setChapterIcon shows the anchor icon only when a user with a chapter exists.
     */
    protected void showPopupTip() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chapter_tooltip, null);
        LinearLayout ll_chapter_content = view.findViewById(R.id.ll_chapter_content);
        TextViewPlus title = view.findViewById(R.id.txt_title);
        title.setText(APP_Chapter_Filter_Lable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 10, 20);
        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setLayoutParams(params);
        String selectedValue = userInfo.MY_CHAPTER_ITEMS ? App_Chapter_Enable : App_Chapter_Disable;
        String[] requestedValues = new String[]{App_Chapter_Enable, App_Chapter_Disable};
        String[] requestedValuesID = new String[]{"1", "2"};
        for (int i = 0; i < 2; i++) {
            if (CommonFunctions.HasValue(requestedValues[i])) {
                RadioButton rdbtn = new RadioButton(getContext());
                // The fixed ids 1 and 2 let the group report which button is checked.
                rdbtn.setId(Integer.parseInt(requestedValuesID[i]));
                rdbtn.setText(requestedValues[i]);
                if (CommonFunctions.HasValue(selectedValue) && selectedValue.equalsIgnoreCase(requestedValues[i])) {
                    rdbtn.setChecked(true);
                }
                // Unchecked buttons get a fixed grey tint and checked ones the brand color; the
                // text color also changes with the checked state.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked},
                                new int[]{android.R.attr.state_checked}
                        },
                        new int[]{
                                0xFFE6E6E6,
                                Constants.brandcolor //selected
                        }
                );
                ColorStateList textColor = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked},
                                new int[]{android.R.attr.state_checked}
                        },
                        new int[]{
                                0xFF647787,
                                0xFF000000
                        }
                );
                rdbtn.setTextColor(textColor);
                rdbtn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rdbtn.setButtonTintList(colorStateList);
                rdbtn.setPadding(0, 12, 0, 12);
                rdbtn.setTag(requestedValuesID[i]);
                rdbtn.setGravity(Gravity.RIGHT);
                RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.RIGHT;
                params2.setMargins(0, 0, 0, 10);
                radioGroup.addView(rdbtn, params2);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int i) {
                // Any change closes the tooltip and saves "1" when the checked label equals the
                // enable label, and "0" otherwise.
                RadioButton selectedRadio = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
                String value = selectedRadio.getText().toString();
                hidePopupTip();
                saveProfile(value.equalsIgnoreCase(App_Chapter_Enable) ? "1" : "0");
            }
        });
        ll_chapter_content.addView(radioGroup, params);
        // The tooltip is anchored to the chapter icon. A tap on the tooltip itself also hides it.
        ToolTip toolTip = new ToolTip()
                .withContentView(view)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, imgChapter);
        mBlueToolTipView.setPadding(0, 0, 15, 0);
        mBlueToolTipView.setOnToolTipViewClickedListener(view1 -> hidePopupTip());
        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the tooltip view if one was shown and hides its layer; it is safe to call when
     * nothing is open.
     */
    protected void hidePopupTip() {
        if (mBlueToolTipView != null) {
            mBlueToolTipView.remove();
        }
        if (mToolTipFrameLayout != null) {
            mToolTipFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the chapter preference for the user's ID. The value travels to the run callback
     * through run.object.
     */
    protected void saveProfile(String CHAPTER_ITEM) {
        WSResponce res = new WSResponce(getContext());
        run.object = CHAPTER_ITEM;
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.EditprofileAuth), "", run, WSResponce.METHOD_POST);
        String userParams = CommonFunctions.getEditUserChapterInfoParam(userInfo.ID, CHAPTER_ITEM);
        String params = CommonFunctions.getEditParam(userParams);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EditProfile), "", "", params));
        request.SetUploadJsonResponce(true);
        res.AddRequest(request);
        res.Start();
    }

    /**
     * On ERROR_CODE "00" the in-memory flag is set from the value sent, then saved locally. The
     * icon is updated and a full refresh runs so the chapter filters apply to every widget.
     */
    protected RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                userInfo.MY_CHAPTER_ITEMS = run.object.toString().equalsIgnoreCase("1");
                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                userInfoParser.setChapterFilter(userInfo.MY_CHAPTER_ITEMS);
                userInfoParser.close();
                setChapterIcon();
                onRefresh();
            }
        }
    };

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        String eventCode = "";
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            eventCode = getDashboardTheme();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(),
                "", "", "", "CLICK", eventCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        analyticsDB.close();
    }

    /**
     * Stops the spinner only once every registered request has reported back.
     */
    private void checkDataStatus() {
        if (responses.isEmpty() && swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
    }


    @Override
    public void onTokenReceived(String token) {
        new ResourceLibRepository().executePendingReq(callObject);
    }

    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        String errorCode = errorInfo.getERROR_CODE();
        String errorMsg = errorInfo.getERROR_MESSAGE();
        if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
            getHomeInstance().logoutOnError();
            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
            if (getHomeInstance().mf != null)
                getHomeInstance().mf.PerformLogout();
            if (CommonFunctions.HasValue(errorMsg)) {
                CustomDialog alertDialog = new CustomDialog();
                alertDialog.showAlert(getContext(), "", errorMsg, getMessage(getContext(), "APP_OK"),
                        new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                startLoginActivityForResult();
                            }
                        });
            }
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
            if (CommonFunctions.HasValue(errorMsg)) {
                new CustomToast().showToast(getContext(), errorMsg);
            }
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
            if (CommonFunctions.HasValue(errorMsg)) {
                CustomDialog alertDialog = new CustomDialog();
                alertDialog.showAlert(getContext(), "", errorMsg, getMessage(getContext(), "APP_OK"),
                        new CustomDialog.AlertButtonListener() {

                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        updateAnalytics();
    }

}
