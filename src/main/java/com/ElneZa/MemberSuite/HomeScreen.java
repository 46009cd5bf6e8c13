package com.ElneZa.MemberSuite;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Events.EventSessionActivityCalendar;
import com.ElneZa.MemberSuite.Events.EventSplashLoad;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.NewLocatorDetail;
import com.ElneZa.MemberSuite.GameZone.GameZoneHome;
import com.ElneZa.MemberSuite.Help.HelpFragment;
import com.ElneZa.MemberSuite.Home.DashboardT2;
import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT7Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT8Weather;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.MembershipCardsActivity;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.ResourceLibraryHL.HLResourceLibFragment;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.surveys.SurveyListingFragment;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;
import com.ElneZa.MemberSuite.voting.VotingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main window. Its header, a bottom bar with the home dashboard, the first menu modules and
 * "More" (ExploreFragment, the other modules), and the content area in which every module screen
 * runs: each bottom tab keeps its own fragment stack (mTabStacker), and back pops it. On a tablet a
 * detail pane (LLTabDetail, mTabStacker_Detail) shows beside the list (LLTabList).
 */
public class HomeScreen extends BaseActivity {

    public static final String TAB_HOME = "Home", TAB_MORE = "TAB_MORE", TAB_APP_INFO = "INFO";
    private static final int BOTTOM_MODULES = 3;

    public static LinearLayout LLTabList, LLTabDetail;
    public TabStacker mTabStacker, mTabStacker_Detail;
    /**
     * The menu rows (MainMenuDB) and the root screen of the module in view.
     */
    public List<Item> Menu = new ArrayList<>();
    public MainFragment mf;
    /**
     * The events list that opened the event in view.
     */
    public MainFragment events;
    public boolean isLoginOpen = false;
    /** The user whose data the kept screens show since the last afterLoginLogout. */
    private String screensUser;
    public boolean StopAdd = true;
    private NewEventInfo pendingEvent;
    private LinearLayout llBottomNav;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        Constants.HomeInstance = this;
        LLTabList = findViewById(R.id.LLTabList);
        LLTabDetail = findViewById(R.id.LLTabDetail);
        llBottomNav = findViewById(R.id.llBottomNav);
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.LLTabList);
        mTabStacker_Detail = new TabStacker(getSupportFragmentManager(), R.id.LLTabDetail);

        findViewById(R.id.llBackButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgMenu).setOnClickListener(v -> switchToTab(TAB_MORE));
        ((TextView) findViewById(R.id.back)).setText(getMessage(this, "APP_Back"));

        updateColors();
        new AppAdvertisement().Inisialize(this, null, null);
        RefreshMenu();
        switchToTab(TAB_HOME);
        openLaunchModule(getIntent());
        showAlertCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLaunchModule(intent);
    }

    /**
     * A notification may start the app on a module (extra "Module", a menu name).
     */
    private void openLaunchModule(Intent intent) {
        if (intent == null || !CommonFunctions.HasValue(intent.getStringExtra("Module"))) return;
        for (Item item : Menu) {
            if (item != null && item.mModuleName.equalsIgnoreCase(intent.getStringExtra("Module"))) {
                onMainMenuClick(item);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (Constants.HomeInstance == this) Constants.HomeInstance = null;
        eventUpdateHandler.removeCallbacks(eventUpdateCheck);
        super.onDestroy();
    }

    // ---- menu and modules ----

    public String getDashboardTheme() {
        String theme = "";
        DashboardDB db = new DashboardDB(this);
        Cursor c = db.Fetch();
        if (c != null && !c.isClosed() && c.getCount() > 0) {
            c.moveToFirst();
            theme = MainDB.getString(c, "THEME_TYPE");
        }
        db.cursorDeactivate(c);
        db.close();
        return theme == null ? "" : theme;
    }

    /**
     * Reads the menu rows again and rebuilds the bottom bar: home, the first modules, "More".
     */
    public void RefreshMenu() {
        MainMenuDB db = new MainMenuDB(this);
        Menu = new ArrayList<>();
        for (Item item : db.FromDatabase(getDashboardTheme()))
            if (item != null) Menu.add(item);
        db.close();
        llBottomNav.removeAllViews();
        addBottomTab(TAB_HOME, getMessage(this, "APP_Home"));
        int added = 0;
        for (Item item : Menu) {
            if (added == BOTTOM_MODULES) break;
            if (!isBottomItem(item)) continue;
            added++;
            if (item.mModule != 1) addBottomTab(item.mModuleName, item.mTitle);
        }
        addBottomTab(TAB_MORE, getMessage(this, "APP_More"));
        highlightBottomTab();
    }

    /**
     * The first three menu rows of these types are on the bottom bar, the others under "More"
     * (as MainMenuDB.getExploreItems leaves them out).
     */
    private static boolean isBottomItem(Item item) {
        return item.type != null && (item.type.equalsIgnoreCase("LICENSE") || item.type.equalsIgnoreCase("SYSTEM")
                || item.type.equalsIgnoreCase("LINK"));
    }

    private void addBottomTab(final String tab, String title) {
        TextViewPlus txt = new TextViewPlus(this);
        txt.setText(title);
        txt.setTag(tab);
        txt.setGravity(android.view.Gravity.CENTER);
        txt.setSingleLine(true);
        int pad = CommonFunctions.convertDpToPixel(12, this);
        txt.setPadding(4, pad, 4, pad);
        txt.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        txt.setOnClickListener(v -> switchToTab(tab));
        llBottomNav.addView(txt);
    }

    private void highlightBottomTab() {
        String current = mTabStacker == null ? "" : mTabStacker.getCurrentTabName();
        for (int i = 0; i < llBottomNav.getChildCount(); i++) {
            TextView t = (TextView) llBottomNav.getChildAt(i);
            t.setTextColor(current.equals(t.getTag()) ? Constants.brandcolor : Color.DKGRAY);
        }
    }

    /**
     * Shows the stack of a bottom tab, creating its first screen when the tab is new.
     */
    public void switchToTab(String tab) {
        Item item = null;
        if (!TAB_HOME.equals(tab) && !TAB_MORE.equals(tab)) {
            item = findMenuItem(tab);
            if (item == null) return;
            // Login, profile, event and card rows open their screen rather than a tab of their own.
            if (item.mModule == 11 || item.mModule == 13 || item.mModule == 30 || item.mModule == 47) {
                onMainMenuClick(item);
                return;
            }
        }
        AppSharedPref.putString("cuttentBottomTab", tab);
        if (item != null) setCurrentModule(item);
        else if (TAB_HOME.equals(tab)) {
            CurrentModule = 1;
            AppSharedPref.putString(AppSharedPref.SELECTED_MENU, "HOME");
        }
        ResetTheme();   // the organisation's header colours; the tab's screen then sets its own (changeTheme)
        if (!mTabStacker.switchToTab(tab)) {
            MainFragment root;
            String title;
            if (TAB_HOME.equals(tab)) {
                root = getHomeFragment();
                title = getMessage(this, "APP_Home");
            } else if (TAB_MORE.equals(tab)) {
                root = ClientMappingProxyClass.getExploreFragment();
                title = getMessage(this, "APP_More");
            } else {
                root = getModuleFragment(item.mModule, item.mModuleName);
                title = item.mTitle;
            }
            root.Header = title;
            mf = root;
            mTabStacker.push(root);
        }
        ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(tab);
        if (stack != null && !stack.isEmpty() && stack.get(0).mFragment instanceof MainFragment)
            mf = (MainFragment) stack.get(0).mFragment;
        highlightBottomTab();
    }

    private Item findMenuItem(String moduleName) {
        for (Item item : Menu) if (item.mModuleName.equalsIgnoreCase(moduleName)) return item;
        return null;
    }

    private void setCurrentModule(Item item) {
        CurrentModule = item.mModule;
        CurrentModuleTitle = item.mTitle;
        CurrentModuleName = item.mModuleName;
        AppSharedPref.putString(AppSharedPref.SELECTED_MENU, item.mModuleName);
    }

    /**
     * The home dashboard of the organisation's theme (THEME_TYPE of the dashboard row).
     */
    public MainFragment getHomeFragment() {
        String theme = getDashboardTheme();
        switch (theme.toUpperCase()) {
            case "T1":
                return ClientMappingProxyClass.getDashboardT1_New().newInstance("NEWS");
            case "T2":
                return new DashboardT2();
            case "T3":
                return new DashboardT3();
            case "T6":
                return ClientMappingProxyClass.getDashboardT6Fragment();
            case "T7":
                return new DashboardT7Fragment();
            case "T8":
                return new DashboardT8Weather();
            case "T9":
                return ClientMappingProxyClass.getDashboardT9Widgets().newInstance("NEWS");
            case "T10":
                return ClientMappingProxyClass.getNewEventsActivity();
            case "T11":
                return ClientMappingProxyClass.getConnectFeedFragment().newInstance(false, true);
            default:
                return new DashbordModule();
        }
    }

    /**
     * The first screen of a module (numbers as MainMenuDB.cursorToObj gives them).
     */
    public MainFragment getModuleFragment(int module, String moduleName) {
        MainFragment fragment = null;
        switch (module) {
            case 1:
                fragment = getHomeFragment();
                break;
            case 2:
                fragment = new AlertActivity();
                break;
            case 3:
                fragment = ClientMappingProxyClass.getNewEventsActivity();
                break;
            case 4:
                fragment = ClientMappingProxyClass.getOrganizationInfoList();
                break;
            case 5:
            case 17:
            case 18:
            case 42:
                fragment = ClientMappingProxyClass.getOrganizationMoreActivity().newInstance(moduleName);
                break;
            case 6:
                fragment = ClientMappingProxyClass.getDashboardSocialActivity();
                break;
            case 7:
            case 48:
                fragment = getDashboardTheme().equalsIgnoreCase("T6") ? ClientMappingProxyClass.getDashboardNewsT6Fragment()
                        : ClientMappingProxyClass.getDashboardT1_New().newInstance(moduleName);
                break;
            case 8:
            case 29:
                fragment = ClientMappingProxyClass.getMemberLocatorFragment();
                break;
            case 9:
                // Members within a radius: MapMarker draws the radius list for 9.
                fragment = new Locator();
                break;
            case 40:
                // The second directory (GetSecondaryDirectory).
                fragment = ClientMappingProxyClass.getMemberLocator2Fragment();
                if (fragment == null) fragment = ClientMappingProxyClass.getMemberLocatorFragment();
                break;
            case 10:
                fragment = ClientMappingProxyClass.getSettingsFragment();
                break;
            case 12:
                fragment = new HelpFragment();
                break;
            case 13:
                fragment = ClientMappingProxyClass.getUserProfileFragment();
                break;
            case 14:
                fragment = ClientMappingProxyClass.getConnectFeedFragment().newInstance(false, false);
                break;
            case 15:
                // The events and their map: MapMarker shows the event filter for 15.
                fragment = ClientMappingProxyClass.getNewEventsActivity();
                break;
            case 26:
                // The games are fetched and one chosen, as the event's Game Zone tile does.
                fragment = new com.ElneZa.MemberSuite.GameZone.GameList();
                break;
            case 28:
                fragment = ClientMappingProxyClass.getResourceLibActivityFragment();
                break;
            case 33:
                fragment = ClientMappingProxyClass.getGetLocalNewsDetails();
                break;
            case 38:
                fragment = ClientMappingProxyClass.getJobBoardFragment();
                break;
            case 39:
                fragment = new HL_MemberLocator();
                break;
            case 44:
                fragment = new HLResourceLibFragment();
                break;
            case 46:
                fragment = new EventSessionActivityCalendar();
                break;
            case 49:
                fragment = new com.ElneZa.MemberSuite.Podcast.PodcastTabFragment();
                break;
            case 50:
                fragment = new SurveyListingFragment();
                break;
            case 51:
                fragment = ClientMappingProxyClass.getResourceLibFragment2_1();
                break;
            case 52:
                fragment = new VotingListFragment();
                break;
            default:
                break;
        }
        if (fragment == null) {
            // A menu row of its own page (a link): its URL in the web view.
            Item item = findMenuItem(moduleName);
            String url = item != null ? item.mURL : "";
            fragment = new ShowWebViewActivity().newInstance(url, item != null ? item.mTitle : moduleName);
        }
        fragment.Module = moduleName;
        return fragment;
    }

    /**
     * A menu row chosen (the "More" list, a dashboard link): opens its module above the current
     * screen.
     */
    public void onMainMenuClick(Item item) {
        if (item == null) return;
        if (item.mModule == 11) {
            startLoginActivityForResult();
        } else if (item.mModule == 13) {
            startActivityForResult(new Intent(this, UserProfileActivity.class).putExtra("HeaderText", item.mTitle), Constants.Logout);
        } else if (item.mModule == 47) {
            // The member's cards, as the profile's card row opens them; a guest signs in first.
            if (getLoggedInUser() == null) startLoginActivityForResult();
            else startActivity(new Intent(this, MembershipCardsActivity.class).putExtra("User", getLoggedInUser()));
        } else if (isTablet && item.mModule == 3) {
            OpenEventPopup(item);
        } else if (item.mModule == 30) {
            SetFragment(item);
        } else {
            setCurrentModule(item);
            Constants.selected_source = AppSharedPref.getSelectedMenu();
            MainFragment fragment = getModuleFragment(item.mModule, item.mModuleName);
            if (CommonFunctions.HasValue(item.mURL) && fragment instanceof ShowWebViewActivity)
                fragment = new ShowWebViewActivity().newInstance(item.mURL, item.mTitle);
            fragment.Header = item.mTitle;
            mf = fragment;
            mTabStacker.push(fragment);
        }
    }

    /**
     * A menu row of type EVENT: the event it names (its URL holds the meeting code).
     */
    public void SetFragment(Item item) {
        if (item == null) return;
        setCurrentModule(item);
        getEventInfoFromServer(CommonFunctions.HasValue(item.mURL) ? item.mURL : item.mModuleName, false);
    }

    /**
     * On a tablet the events list opens as a popup over the current screen.
     */
    public void OpenEventPopup(Item item) {
        setCurrentModule(item);
        MainFragment fragment = getModuleFragment(3, item.mModuleName);
        fragment.Header = item.mTitle;
        fragment.ShowAsDialog = true;
        fragment.show(getSupportFragmentManager(), "EVENTS");
    }

    public boolean isSpeakerinMore() {
        return MainDB.isSpecificFooterVisible("SPEAKERS");
    }

    // ---- events ----

    public void getEventInfoFromServer(String meetingCode, boolean isLocator) {
        getEventInfoFromServer(meetingCode, isLocator, true);
    }

    /**
     * Fetches the event by its meeting code, then opens it.
     */
    public void getEventInfoFromServer(final String meetingCode, final boolean isLocator, boolean showLoading) {
        getEventInfoFromServer(meetingCode, isLocator, showLoading, null);
    }

    /**
     * Fetches the event into the events table, then runs response (instead of opening the event).
     */
    public void getEventInfoFromServer(String meetingCode, boolean isLocator, RunnableResponse response) {
        getEventInfoFromServer(meetingCode, isLocator, true, response);
    }

    private void getEventInfoFromServer(final String meetingCode, final boolean isLocator, boolean showLoading, final RunnableResponse after) {
        if (!CommonFunctions.HasValue(meetingCode)) return;
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (after != null) {
                    after.SetSuccess(isSuccess);
                    after.SetResponce(Response);
                    after.run();
                    return;
                }
                NewEventInfoParser parser = new NewEventInfoParser(HomeScreen.this);
                NewEventInfo event = parser.getEventFromMeetingCode(meetingCode);
                parser.close();
                if (event != null && CommonFunctions.HasValue(event.MEETING_CODE)) goNxt(event, isLocator);
                else ShowAlert(getMessage(HomeScreen.this, "APP_No_Event_Found"));
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEvents), "MEETING_CODE=" + meetingCode, ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(ClientMappingProxyClass.getNewEventInfoParser(this));
        responce.AddRequest(request);
        if (showLoading) responce.Start();
        else responce.StartInBackGround();
    }

    /**
     * Opens an event: a locator-only event shows its detail; any other becomes the selected event
     * (EventCode), its splash runs, then its dashboard opens.
     */
    public void goNxt(NewEventInfo event, boolean isLocator) {
        if (event == null) return;
        if (isLocator) {
            MainFragment detail = new NewLocatorDetail().newInstance(event);
            detail.Header = event.TITLE;
            mTabStacker.push(detail);
            return;
        }
        pendingEvent = event;
        AppSharedPref.putString("EventCode", event.MEETING_CODE);
        updateColors();
        startActivityForResult(new Intent(this, EventSplashLoad.class), Constants.EventSplash);
    }

    private void openEventDashboard() {
        MainFragment dashboard = ClientMappingProxyClass.getDashboardEventFragment();
        dashboard.Header = pendingEvent != null ? pendingEvent.TITLE : "";
        mTabStacker.push(dashboard);
        pendingEvent = null;
    }

    public NewEventsActivity getEventsFragmentFromStack() {
        Fragment f = findInStacks(NewEventsActivity.class);
        return f == null ? null : (NewEventsActivity) f;
    }

    public ConnectFeedFragment getConnectFragmentFromStack() {
        Fragment f = findInStacks(ConnectFeedFragment.class);
        return f == null ? null : (ConnectFeedFragment) f;
    }

    private Fragment findInStacks(Class<?> type) {
        ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(mTabStacker.getCurrentTabName());
        if (stack == null) return null;
        for (int i = stack.size() - 1; i >= 0; i--)
            if (type.isInstance(stack.get(i).mFragment)) return stack.get(i).mFragment;
        return null;
    }

    /** How long after an event sync the next background check of the event runs (ms). */
    private static final long EVENT_UPDATE_INTERVAL = 15 * 60 * 1000;
    private final android.os.Handler eventUpdateHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable eventUpdateCheck = () -> {
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (top instanceof com.ElneZa.MemberSuite.utility.BaseEventDetailFragment)
            ((com.ElneZa.MemberSuite.utility.BaseEventDetailFragment) top).GetInfo(this, false);
    };

    /**
     * The background update job of the selected event, started when an event sync ends: after
     * EVENT_UPDATE_INTERVAL the event screen on top asks the server whether its data changed
     * (GetInfo without download; newer data shows the update popup). One check is queued at a time.
     */
    public void StartEventUpdateJob() {
        eventUpdateHandler.removeCallbacks(eventUpdateCheck);
        eventUpdateHandler.postDelayed(eventUpdateCheck, EVENT_UPDATE_INTERVAL);
    }

    public void ShowEventUpdatePopup() {
        View v = findViewById(R.id.imgRefresh);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    public void HideEventUpdatePopup() {
        View v = findViewById(R.id.imgRefresh);
        if (v != null) v.setVisibility(View.GONE);
    }

    // ---- header and bars ----

    public boolean shouldShowBackButton() {
        return !TAB_HOME.equals(mTabStacker.getCurrentTabName()) && !TAB_MORE.equals(mTabStacker.getCurrentTabName())
                && findMenuItem(mTabStacker.getCurrentTabName()) == null;
    }

    public void ShowBackButton() {
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.imgMenu).setVisibility(View.GONE);
    }

    public void HideBackButton() {
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
    }

    public void ShowMenuButton() {
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
        findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
    }

    /**
     * The header's buttons that the screens show and hide.
     */
    public static final int[] HEADER_BUTTONS = {R.id.imgSearch, R.id.imgFilter, R.id.imgSort, R.id.imgShare, R.id.imgRefresh, R.id.imgBookmark,
            R.id.imgNewTweet, R.id.imgHandOut, R.id.imgEdit, R.id.imgProfile, R.id.imgFAQ, R.id.imgSave, R.id.imgCancel,
            R.id.imgOpenApp, R.id.imgDelete, R.id.imgCapture, R.id.LLSearch, R.id.imgFloorMap, R.id.img_edit,
            R.id.LLSaved, R.id.txtNext, R.id.LLMessages, R.id.txtSubmit, R.id.point_root, R.id.txtSeeAns, R.id.txtBackGame};

    /**
     * Hides the screen-specific header buttons, leaving back and menu.
     */
    public void ResetButtonExceptMenu() {
        for (int id : HEADER_BUTTONS) {
            View v = findViewById(id);
            if (v != null) v.setVisibility(View.GONE);
        }
    }

    public void ResetButton() {
        ResetButtonExceptMenu();
        ShowMenuButton();
    }

    public void hideHeader() {
        findViewById(R.id.LLSearch).setVisibility(View.GONE);
    }

    public void hideBottomNavigation() {
        llBottomNav.setVisibility(View.GONE);
    }

    public void showBottomNavigation() {
        llBottomNav.setVisibility(View.VISIBLE);
    }

    /**
     * Tablet: list and detail share the width; phone: the list takes it all.
     */
    public void ResetListDetailWidth() {
        LinearLayout.LayoutParams list = (LinearLayout.LayoutParams) LLTabList.getLayoutParams();
        LinearLayout.LayoutParams detail = (LinearLayout.LayoutParams) LLTabDetail.getLayoutParams();
        list.weight = 1;
        detail.weight = isTablet ? 1 : 0;
        LLTabList.setLayoutParams(list);
        LLTabDetail.setLayoutParams(detail);
        if (!isTablet) LLTabDetail.setVisibility(View.GONE);
    }

    /**
     * The colours of the organisation (or of the selected event) on the header, bars and icons.
     */
    public void ResetTheme() {
        updateColors();
        findViewById(R.id.LLHeader).setBackgroundColor(Color.WHITE);
        ((TextView) findViewById(R.id.txtHeader)).setTextColor(Constants.brandcolor);
        ((ImageView) findViewById(R.id.imgMenu)).setColorFilter(Constants.brandcolor);
        highlightBottomTab();
    }

    /**
     * Number of the member's unread alerts on the bottom tab of the alerts module.
     */
    public void showAlertCount() {
        int count = 0;
        if (CommonFunctions.HasValue(GetUserID())) {
            MemberMessagesDB db = new MemberMessagesDB(this);
            count = db.MemberUnreadMemberMessageCount();
            db.close();
        }
        Item alerts = null;
        for (Item item : Menu) if (item.mModule == 2) alerts = item;
        if (alerts == null) return;
        View tab = llBottomNav.findViewWithTag(alerts.mModuleName);
        if (tab instanceof TextView)
            ((TextView) tab).setText(count > 0 ? alerts.mTitle + " (" + count + ")" : alerts.mTitle);
    }

    /**
     * Fetches the first page of the user's notifications (as AlertActivity's loadMore fetches the
     * next) and the user's new alerts into their tables, then runs response.
     */
    public void getUserAlerts(RunnableResponse response) {
        String lastOpenDate = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int lastAlert = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        WSResponce responce = new WSResponce(this);
        WSRequest notifications = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        notifications.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification), "", "", "1", "50"));
        notifications.SetUploadJsonResponce(true);
        notifications.SetdatabaseObj(new UserNotificaitonDB(this));
        responce.AddRequest(notifications);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMemberAlerts), "",
                CommonFunctions.getMemberAlertParam((deviceId == null ? "" : deviceId) + "|Android", lastOpenDate, lastAlert + "")));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new MemberMessagesDB(this));
        responce.AddRequest(request);
        // When the fetch ends (after the screen's response), the tab counts the fetched alerts.
        responce.SetRunnableResponce(new RunnableResponse() {
            @Override
            public void run() {
                showAlertCount();
            }
        });
        responce.StartInBackGround();
    }

    /**
     * Shares the app: its name and the organisation's share link in the organisation's words.
     */
    public void share() {
        MosaicApplication.getInstance().trackAppShare();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getMessage(this, "ShareAppsubject").replace("{APP_NAME}", getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, getMessage(this, "ShareAppMessage")
                .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
                .replace("{URL}", getOrg("APP_SHARE_URL")));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Session reminders need the exact-alarm permission from Android 12.
     */
    public void showAlarmPermissionAlert() {
        showAlertWithTwoButton(null, getMessage(this, "APP_Alarm_Permission"), getMessage(this, "APP_Continue"),
                getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                    }

                    @Override
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    // ---- user ----

    /**
     * True when the user's security level reaches the given one (0 or less: open to all).
     */
    public boolean checkUserMembership(int securityLevel) {
        if (securityLevel <= 0) return true;
        com.ElneZa.MemberSuite.bean.UserInfo user = getLoggedInUser();
        return user != null && user.SECURITY_LEVEL >= securityLevel;
    }

    /**
     * Checks that the stored user is still known to the server; a refused user is logged out.
     */
    public void getLoginStatus() {
        if (!CommonFunctions.HasValue(GetUserID())) return;
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE",
                new RunnableResponse() {
                    @Override
                    public void run() {
                        if (isSuccess && !CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ID"))) {
                            logoutOnError();
                            onLoginLogoutReturn(Constants.Logout);
                        }
                    }
                }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * The device's push registration of the user (on login and logout).
     */
    public void UpdateUserDevice(boolean loggedIn) {
        AppSharedPref.putBoolean("DEVICE_REGISTERED", loggedIn);
    }

    /**
     * After the login or profile screen: the menu changes with the user, the screens rebuild.
     */
    public void onLoginLogoutReturn(int requestCode) {
        isLoginOpen = false;
        UpdateUserDevice(CommonFunctions.HasValue(GetUserID()));
        RefreshMenu();
        showAlertCount();
        // Every kept screen follows the user too, whoever signed in or out (the login or profile
        // screen, a profile's Logout in this window, a refused token), once for each change: the
        // profile screen reports its Logout itself and again through its result.
        if (!String.valueOf(GetUserID()).equals(screensUser)) afterLoginLogout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.EventSplash) {
            openEventDashboard();
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            onLoginLogoutReturn(requestCode);
        } else if (resultCode == RESULT_OK && requestCode == Constants.MEMBERSHIP_PAYMENT_REQUEST) {
            // The membership screens, started from the activity, answer the profile shown here as
            // UserProfileActivity hands their result on (its edit screen's result reaches it itself).
            Fragment profile = findInStacks(com.ElneZa.MemberSuite.Member.UserProfileFragment.class);
            if (profile != null) profile.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a sign-in or sign-out: every screen the main window holds, in every tab, from each
     * stack's first, runs its own PerformLogin or PerformLogout and rebuilds for the new user
     * (MainFragment.afterLoginLogout); the shared header then shows the buttons of the screens in
     * view, as a tab switch does.
     */
    public void afterLoginLogout() {
        screensUser = String.valueOf(GetUserID());
        for (TabStacker stacker : new TabStacker[]{mTabStacker, mTabStacker_Detail})
            for (ArrayList<FragmentInfo> stack : stacker.mStacks.values())
                for (FragmentInfo info : new ArrayList<>(stack))
                    if (info.mFragment instanceof MainFragment && info.mFragment.isAdded())
                        ((MainFragment) info.mFragment).afterLoginLogout();
        for (TabStacker stacker : new TabStacker[]{mTabStacker, mTabStacker_Detail})
            if (stacker.getCurrentTopFragment() instanceof MainFragment && stacker.getCurrentTopFragment().isAdded())
                ((MainFragment) stacker.getCurrentTopFragment()).onTabFragmentPresented(TabStacker.PresentReason.RESTORING_STACK);
    }

    /**
     * Records an action of the user (a tweet, a viewed handout, a survey) on the server.
     */
    public void InsertActivity(String activityType, String subCode, String itemCode, String description, OnCompletelistner listener) {
        InsertUserActivity(itemCode, activityType, subCode, description, listener);
    }

    public void InsertUserActivity(String itemId, String activityType, String subCode, String itemType, final OnCompletelistner listener) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            if (listener != null) listener.onFail();
            return;
        }
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", new RunnableResponse() {
            @Override
            public void run() {
                if (listener == null) return;
                if (isSuccess) listener.onComplete();
                else listener.onFail();
            }
        }, WSResponce.METHOD_POST);
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("UserId", GetUserID()).put("ItemId", itemId).put("ActivityType", activityType)
                    .put("SubCode", subCode).put("ItemType", itemType).put("MeetingCode", GetEventCode());
        } catch (org.json.JSONException ignored) {
        }
        request.AddParameters("request body", CommonFunctions.getRequestBody("USER_ACTIVITY", "", params.toString()));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    // ---- keyboard ----

    public void attachKeyboardListeners() {
        if (keyboardListener != null) return;
        final View root = findViewById(android.R.id.content);
        keyboardListener = () -> {
            int heightDiff = root.getRootView().getHeight() - root.getHeight();
            Fragment top = mTabStacker.getCurrentTopFragment();
            if (heightDiff < CommonFunctions.convertDpToPixel(200, HomeScreen.this) && top instanceof MainFragment)
                ((MainFragment) top).onHideKeyboard();
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void removeKeyboardListeners() {
        if (keyboardListener != null)
            findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = null;
    }

    // ---- back ----

    /**
     * Back: the screen on top may handle it; otherwise the current tab's stack is popped, then the
     * home tab is shown, then the app closes.
     */
    @Override
    public void onBackPressed() {
        if (isTablet && mTabStacker_Detail.getCurrentTabSize() > 0) {
            Fragment detailTop = mTabStacker_Detail.getCurrentTopFragment();
            if (detailTop instanceof MainFragment && ((MainFragment) detailTop).performBack()) return;
        }
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (top instanceof MainFragment && ((MainFragment) top).performBack() || mTabStacker.onBackPressed()) {
            // The module closed by back is no longer the one in view: the tab's first screen is.
            ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(mTabStacker.getCurrentTabName());
            if (mf != null && !mf.isAdded() && stack != null && !stack.isEmpty() && stack.get(0).mFragment instanceof MainFragment)
                mf = (MainFragment) stack.get(0).mFragment;
            return;
        }
        if (!TAB_HOME.equals(mTabStacker.getCurrentTabName())) {
            switchToTab(TAB_HOME);
            return;
        }
        super.onBackPressed();
    }
}
