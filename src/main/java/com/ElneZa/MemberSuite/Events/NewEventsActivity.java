/*
 * Shows the events screen inside the host home screen: a list of past or upcoming events in two
 * tabs, a map view, a strip of tag chips, a search bar and a filter button. ExecuteEvent sends a
 * GetData web-service call whose parser fills a local event cache. The startDrawing callback then
 * rebuilds the tag chips and the cursor-backed list from that cache through bindTags and Bind.
 * Search text, selected tag, sort option and the location and category filters are shared fields
 * that Bind, OnTabClick, updateCount and updateAnalytics all read, so every handler that changes
 * them rebinds afterwards. The search bar, filter icon, menu and profile icons belong to the host
 * screen and are shown or hidden as the search bar opens and closes. Taps on a row or a map marker
 * set the event field and go through OnListItemClick to the host's detail navigation.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CalendarContract.Events;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.EventFilterViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Fragment that also handles its own header-button clicks, pull-to-refresh and the search field's
 * keyboard action; the three interface methods are onClick, onRefresh and onEditorAction below.
 */
public class NewEventsActivity extends BaseTabFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {
    /**
     * Localized labels, loaded in onCreateView. They are displayed and also compared with stored
     * filter and tag values, so they must be loaded before getFilterOptions or any tag handling
     * runs.
     */
    protected String APP_ALL;
    protected String APP_All_Chap_Events;
    protected String APP_All_Tags;
    protected String APP_SortAllEVents;
    protected String APP_SortMyChapaters;
    protected String APP_SortMyEvents;
    protected String APP_Tag_Pinned;
    /**
     * True on first display and again after goNxt opens a detail. While it is true, OnTabClick may
     * refetch from the server, and an empty upcoming list may fall back to the past tab.
     */
    protected boolean firsttime = true;
    protected boolean firstTime_Tags = true;
    /**
     * These values equal the tab positions created in setUpTabs (Past at 0, Upcoming at 1), so
     * tab.getPosition() can be stored directly in CurrentTab. MapTab has no tab there and is only
     * passed straight to OnTabClick.
     */
    protected final int PastEvents = 0;
    protected final int UpcomingEvents = 1;
    protected final int MapTab = 2;
    protected View v;
    protected LinearLayout LLEvent, LLMap, LLSearch;
    protected ListRecyclerAdapter recyclerAdapter;
    protected TextView txtMessage;
    protected ImageView imgFilter, imgSearchBar, imgSearch, imgMenu;
    /**
     * Maps a Calendar month (0 to 11) to the index of the first non-featured row in that month.
     * setPositionForSection fills it, and only for non-past tabs.
     */
    private HashMap<Integer, Integer> positionList = new HashMap<Integer, Integer>();
    protected UserInfo userInfo;
    /**
     * -1 means no sort or chapter option. Otherwise it holds one of the sort menu ids, which
     * Fetch, GetMapList and updateAnalytics all read.
     */
    protected int selectedSortOpt = -1;
    protected boolean isMyEventOnly = false;
    /**
     * Tracks whether selected_tag is non-empty. Both values are passed to the cursor query in
     * Bind.
     */
    protected boolean isTAGSearch = false;
    protected NewEventInfo event;
    protected String selected_tag;
    protected String currentCity;
    protected String currentState;
    protected String currentRegion;
    protected String currentCountry;
    protected RequestManager imageLoader;
    protected String currentCategory;
    protected ChipGroup chip_groupCategory;
    protected TextViewPlus imgCancel;
    protected EditText et_search;
    protected EventFilterViewModel memberFilterViewModel;
    /**
     * Adapter position plus one of the last tapped row, taken from the card tag. It is refreshed
     * with notifyItemChanged when the screen is presented again after a back navigation.
     */
    protected int selected_pos;
    private TabLayout tabLayout;
    private View LLHeader;
    private MySwipeRefreshLayout swipeContainer;
    private TextViewPlus txtCancelSearch;
    /**
     * elapsedRealtime of the last row tap that was accepted, used to drop taps less than 1000 ms
     * apart.
     */
    private long lastClickTime = 0;
    private boolean isForceTabClickAvoid = false;
    private ImageView imgProfile;
    protected String CurrentCategory = "";
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    private ArrayList<String> eventTags;
    private HorizontalScrollView hsv_tags;
    private Chip selectedChip;
    /**
     * Time-zone abbreviation appended to the times of virtual events, whose dates are shown in
     * GMT-based device time rather than the event's own zone.
     */
    private String deviceTimeZoneAbbr;
    /**
     * Minutes a cached event list stays fresh. It stays 0 when APP_EventListTimeMin is empty, so
     * any cached list older than a minute is then refetched.
     */
    private int wsTimeDuration;
    /**
     * Callback for the GetData response and also for local rebinds after a search. It stops the
     * refresh spinner, records the fetch time on a real response, and redraws the active tab from
     * the cache.
     */
    protected RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (swipeContainer != null)
                    swipeContainer.setRefreshing(false);
                // Timestamps are only updated when the body has no ERROR_MESSAGE, so a failed
                // fetch leaves the old time and the next freshness check can still ask for a
                // refetch.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    String lastUpdated = new NewEventInfoParser(getContext()).getLastUpdatedDate();
                    AppSharedPref.putString("EVENT_LAST_UPDATED", lastUpdated);
                    // Stored in the same GMT pattern that shouldCallEventsWS parses. A different
                    // pattern would make that parse throw, and the check would then return false.
                    AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                }
                // Bind only fills the list, so on the map tab the marker fragment is rebuilt
                // instead.
                if (CurrentTab != MapTab) {
                    bindTags();
                    Bind();
                } else
                    OnTabClick(MapTab);
                // Cleared so that later direct calls to run(), from search and clear-search
                // handlers, see no response and do not restamp the fetch time.
                Response = "";
            } catch (Exception exp) {
            }
        }
    };
    /**
     * Callback for the pin and unpin request. It reads ERROR_MESSAGE from the XML response and
     * refetches the whole event list on SUCCESS. Any other message stops the spinner and is shown
     * as an alert.
     */
    private RunnableResponse eventPin = new RunnableResponse() {

        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response)) {
                    String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (ERROR_MESSAGE.equalsIgnoreCase("SUCCESS")) {
                        // A refetch is needed because the pinned flag lives in the cached rows
                        // that Bind reads. ExecuteEvent's startDrawing stops the spinner
                        // afterwards.
                        ExecuteEvent();
                        Response = "";
                    } else {
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }
                        ShowAlert(ERROR_MESSAGE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Runs after a map marker's info window is tapped. The marker listener stores the tapped
     * NewEventInfo in object, and it is then handled like a list row tap.
     */
    protected RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (object != null) {
                event = (NewEventInfo) object;
                OnListItemClick(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        // Set before super.onCreate so that the flag is already in place while the base class
        // creates the fragment. Ads are also switched off for this screen.
        ShowAsDialog = true;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(icicle);
    }

    @Override
    public void onPushNotificationReceive(String type) {
        // Rebinds from the local cache only, with no web call, so unread badges and rows reflect
        // what the push handling stored.
        Bind();
        super.onPushNotificationReceive(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created first, then replaced by the layout inflated here, which is what
        // this method returns.
        super.onCreateView(inflater, container, savedInstanceState);

        // Records the screen view under the current menu, then logs a CLICK, SEARCH or FILTER
        // analytics row for the current state.
        trackView(AppSharedPref.getSelectedMenu());
        updateAnalytics();

        // Inflated without a parent, so full-size params are set explicitly.
        v = inflater.inflate(R.layout.new_event_tabs, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        // Module is read later when the sponsor banner view is built. The sponsorship list is
        // parsed from the cached Ads file and filtered to EVENTS entries; an empty list means no
        // banner row in the adapter.
        Module = "EVENT";
        String temp = CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()).getPath();
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(temp));
        sponsorshipData = parser.getSponsorshipData("EVENTS");

        LLEvent = (LinearLayout) v.findViewById(R.id.LLEvent);
        LLMap = (LinearLayout) v.findViewById(R.id.LLMap);
        LLHeader = v.findViewById(R.id.LLHeader);
        txtMessage = (TextView) v.findViewById(R.id.txtNoResult);
        txtMessage.setTag("donotchangefont");
        // Pull-to-refresh calls onRefresh on this fragment, which refetches from the server.
        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        hsv_tags = (HorizontalScrollView) v.findViewById(R.id.hsv_tags);
        chip_groupCategory = (ChipGroup) v.findViewById(R.id.chip_groupCategory);

        // The Glide request manager is tied to this fragment's lifecycle, so loads stop when the
        // fragment stops.
        imageLoader = Glide.with(this);
        // The header views belong to the host screen, so all of them stay null when there is no
        // host; later code null-checks them.
        if (getHomeInstance() != null) {
            imgProfile = (ImageView) getHomeInstance().findViewById(R.id.imgProfile);

            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user opens the profile; otherwise login is started for a result
                    // that onActivityResult routes to PerformLoginLogout.
                    if (CommonFunctions.HasValue(GetUserID())) {
                        UserProfileFragment frag = ClientMappingProxyClass.getUserProfileFragment();
                        ShowDetailView(frag, getMessage(getContext(), "APP_Profile"), true);
                    } else {
                        startLoginActivityForResult();
                    }
                }
            });
            imgFilter = (ImageView) getHomeInstance().findViewById(R.id.imgFilter);
            imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
            imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);

            imgSearch.setOnClickListener(this);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            txtCancelSearch.setOnClickListener(this);

            // Stretches the host's search layout across the header with 10 dp side margins for
            // this screen.
            RelativeLayout.LayoutParams llSearchArLayoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            llSearchArLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            llSearchArLayoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()),
                    0,
                    CommonFunctions.convertDpToPixel(10, getContext()),
                    0);
            LLSearch.setLayoutParams(llSearchArLayoutParams);
            ((GradientDrawable) LLSearch.findViewById(R.id.LLSearchBar).getBackground().mutate()).setColor(Color.WHITE);

            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setOnEditorActionListener(this);
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            // Removes any compound drawables from the field, so no inline icon shows inside the
            // text.
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(this);
        }
        // These labels must be set before getFilterOptions below, because that method compares the
        // stored chapter value with APP_All_Chap_Events and APP_SortMyChapaters.
        APP_Tag_Pinned = getMessage(getContext(), "APP_Event_Featured");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_SortAllEVents = getMessage(getContext(), "APP_SortAllEVents");
        APP_SortMyEvents = getMessage(getContext(), "APP_SortMyEvents");
        APP_SortMyChapaters = getMessage(getContext(), "APP_SortMyChapaters");
        APP_All_Chap_Events = getMessage(getContext(), "APP_All_Chap_Events");
        APP_ALL = getMessage(getContext(), "APP_ALL");

        // Looks up the device zone abbreviation once, for use in every row's time label; the
        // database is closed straight away.
        TimeZoneInfoDB db = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = db.getTimeZoneAbbr();
        db.close();

        temp = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(temp))
            wsTimeDuration = Integer.parseInt(temp);

        // NewInstanceFactory just constructs the view model, so it is not kept by any store and
        // each onCreateView reads the filter values fresh through init.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(EventFilterViewModel.class);
        memberFilterViewModel.init(getContext());

        // The stored tag uses the All label to mean no tag filter, so it is turned into an empty
        // string. For example, a stored "All" gives selected_tag "" and isTAGSearch false.
        selected_tag = AppSharedPref.getString("events_selected_tag");
        if (selected_tag.equalsIgnoreCase(APP_ALL))
            selected_tag = "";
        isTAGSearch = CommonFunctions.HasValue(selected_tag);

        // The user is loaded first because getFilterOptions and isFilterApplied read userInfo's
        // chapter fields.
        getUserInfo();
        getFilterOptions();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the logged-in user from the local user parser, or clears userInfo and hides the filter
     * icon for a guest. The filter icon is not shown while a search is active, because the open
     * search bar takes its place.
     */
    private void getUserInfo() {
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser parser = new UserInfoParser(getContext());
            userInfo = parser.getUserFromID(GetUserID());
            parser.close();
            if (!CommonFunctions.HasValue(Search)) {
                showFilterOption();
            }
        } else {
            userInfo = null;
            if (imgFilter != null)
                imgFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the saved filter choices from the view model into the fields that Bind and
     * updateCount query with. It then maps the chapter option to a sort menu id and switches the
     * filter icon between its filled and plain forms.
     */
    protected void getFilterOptions() {
        isMyEventOnly = memberFilterViewModel.getEventOnly();
        currentCity = memberFilterViewModel.getDefaultCity();
        currentState = memberFilterViewModel.getDefaultState();
        currentRegion = memberFilterViewModel.getDefaultRegion();
        currentCountry = memberFilterViewModel.getDefaultCountry();
        currentCategory = memberFilterViewModel.getDefaultCategory();
        String myChapter = memberFilterViewModel.getDefaultChapter(getContext(), userInfo != null ? userInfo.CHAPTER : "",
                userInfo != null ? userInfo.MY_CHAPTER_ITEMS : false, APP_SortMyChapaters);

        // An All-chapter-events value maps to sortChapEvents and a My-chapter value to
        // sortMyChapEvents. Any other non-empty value leaves selectedSortOpt unchanged, and an
        // empty value resets it to -1.
        if (CommonFunctions.HasValue(myChapter)) {
            if (myChapter.equalsIgnoreCase(APP_All_Chap_Events))
                selectedSortOpt = R.id.sortChapEvents;
            else if (myChapter.equalsIgnoreCase(APP_SortMyChapaters))
                selectedSortOpt = R.id.sortMyChapEvents;
        } else
            selectedSortOpt = -1;

        if (isFilterApplied()) {
            if (imgFilter != null) {
                imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                // On tablets the fragment's own layout also has an imgFilter, which has to show
                // the same state as the host's icon.
                if (isTablet && getView() != null) {
                    ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                }
            }
        } else {
            if (imgFilter != null) {
                imgFilter.setImageResource(R.drawable.ic_filter);
            }
        }
    }

    /**
     * Any active filter counts. For example, only currentCity "Boston" set gives true, while all
     * fields empty with isMyEventOnly false and no chapter gives false.
     */
    protected boolean isFilterApplied() {
        String myChapter = memberFilterViewModel.getDefaultChapter(getContext(), userInfo != null ? userInfo.CHAPTER : "",
                userInfo != null ? userInfo.MY_CHAPTER_ITEMS : false, APP_SortMyChapaters);
        return isMyEventOnly ||
                CommonFunctions.HasValue(currentCity) ||
                CommonFunctions.HasValue(currentState) ||
                CommonFunctions.HasValue(currentRegion) ||
                CommonFunctions.HasValue(currentCountry) ||
                CommonFunctions.HasValue(currentCategory) ||
                CommonFunctions.HasValue(myChapter);
    }

    /**
     * Restores the host header for this screen each time it becomes visible. It rewires click and
     * editor listeners, shows either the filter and search icons or the open search bar, and picks
     * back-button or profile visibility from the tab stack depth.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSearch).setOnClickListener(this);
            getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        }

        if (txtCancelSearch != null)
            txtCancelSearch.setOnClickListener(this);
        if (et_search != null)
            et_search.setOnEditorActionListener(this);

        // When the search bar is closed and there is no search, the icons return. When a search
        // text exists, it is put back into the field and the bar is reopened.
        if (LLSearch != null && LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
            showFilterOption();
            showSearchOption();
        } else if (CommonFunctions.HasValue(Search)) {
            et_search.setText(Search);
            showSearchBar(true);
        }
        // A stack deeper than one fragment in the current tab needs a back button; at the root the
        // host hides it.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else if (getHomeInstance() != null)
            getHomeInstance().HideBackButton();
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(true);
        }
        // The profile icon only appears when this screen is the single fragment of the Home tab.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1
                && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            if (imgProfile != null) imgProfile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The filter icon is only for logged-in users. Its image shows whether any filter is active,
     * and clicks go to onClick, which opens EventFilterActivity.
     */
    protected void showFilterOption() {
        if (userInfo != null && imgFilter != null) {
            imgFilter.setVisibility(View.VISIBLE);
            imgFilter.setImageResource(isFilterApplied() ? R.drawable.ic_filter_filled_new : R.drawable.ic_filter);
            imgFilter.setOnClickListener(this);
        }
    }

    protected void showSearchOption() {
        if (imgSearch != null)
            imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Font-size changes are turned off before the base resume runs. Rows are redrawn so that
     * badges and counts changed elsewhere show up.
     */
    @Override
    public void onResume() {
        ChangeFontSize = false;
        super.onResume();
        if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();

        // The header is only rebuilt when this fragment is the top one in the tab stack, so a
        // detail fragment above it keeps its own buttons.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof NewEventsActivity) {
            ShowButtons();
        }
    }

    /**
     * Requests the full event list and caches it through the parser. The response goes to
     * startDrawing, which redraws the list or map.
     */
    protected void ExecuteEvent() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        // Reapplies configuration handling for the current configuration, so layout matches the
        // device state before new data arrives.
        onConfigurationChanged(getContext().getResources().getConfiguration());

        swipeContainer.setRefreshing(true);

        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        CommonFunctions.HasValue(AppSharedPref.getString("EVENT_LAST_UPDATED", ""));
        // With DeleteAllBeforeInsert set, the parser replaces the cached rows instead of adding to
        // them, so events removed on the server disappear locally.
        parser.DeleteAllBeforeInsert = true;
        WSRequest _req = new WSRequest(Constants.WSUrl + "/GetData", "",
                startDrawing, WSResponce.METHOD_POST);
        WSResponce _Res;
        _Res = new WSResponce(getContext());
        // The GetEvents template body is sent with TO_DELETE=0 as its filter argument.
        _req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", ""));

        _req.SetUploadJsonResponce(true);
        _req.SetdatabaseObj(parser);      /* ************ Parsing Class Object Passed For DataBase Cache ******************* */
        _req.SetReadResponse(true);
        _Res.showProgressDialog(false);   /* ************* For Showing Progress Dialog Pass TRUE Otherwise false ************* */
        _Res.AddRequest(_req);
        _Res.Start();
    }

    /**
     * Sends a pin or unpin change for one event, identified by its meeting code, with the flag as
     * the given int. The result goes to eventPin. Without a network connection it only shows the
     * internet-unavailable alert.
     */
    private void ExecuteEventPin(String MEETING_CODE, int IS_PINNED) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipeContainer.setRefreshing(true);
            WSRequest _req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                    eventPin, WSResponce.METHOD_POST);
            WSResponce _Res = new WSResponce(getContext());
            String pinJson = CommonFunctions.getEventPin(MEETING_CODE, IS_PINNED);
            _req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "", "", pinJson));
            _req.SetUploadJsonResponce(true);
            _Res.showProgressDialog(false);// For Showing Progress Dialog Pass TRUE Otherwise false
            _Res.AddRequest(_req);
            _Res.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Rebuilds the list adapter from a fresh cursor over the cached events, applying the current
     * tab, search, tag, chapter, sort and location filters. It also chooses between rows and an
     * error screen, and refreshes the tab badges.
     */
    public void Bind() {
        ChangeFontSize = false;
        String state = currentState;
        // For the United States the state name is turned into its code from StatesDB, and an empty
        // state stays empty. For other countries the state name is passed unchanged.
        if (CommonFunctions.isUnitedStates(currentCountry)) {
            state = "";
            if (CommonFunctions.HasValue(currentState)) {
                StatesDB statesDB = new StatesDB(getContext());
                state = statesDB.GetStateCode(currentState);
                statesDB.close();
            }
        }

        NewEventInfoParser parser = ClientMappingProxyClass.getNewEventInfoParser(getContext());
        boolean IS_PAST = CurrentTab == PastEvents ? true : false;
        String chapter = userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "";
        Cursor c = parser.Fetch(IS_PAST, Search, selected_tag, isTAGSearch,
                chapter, selectedSortOpt, isMyEventOnly, currentCity, state, currentRegion, currentCountry, currentCategory);

        // Month positions are only worked out for the upcoming list; past events skip this.
        if (CurrentTab != PastEvents) {
            setPositionForSection(c);
        }
        // The bottom and top 10 dp padding, with clipToPadding off, lets rows scroll under the
        // padding instead of being cut off at it.
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()));
        // A new adapter is made on every bind. Its search callback stores the query and redraws
        // through startDrawing.
        recyclerAdapter = new ListRecyclerAdapter(getContext(), c, new SearchListner() {
            @Override
            public void onSearch(String query, boolean isClear) {
                Search = query;
                startDrawing.run();
            }
        });

        // With sponsors, position 0 is reserved for the banner row and search is enabled in the
        // adapter.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            recyclerAdapter.setShowSearch(true);
            recyclerAdapter.setCustomViewPos(0);
        } else
            recyclerAdapter.setShowSearch(false);

        recyclerView.setAdapter(recyclerAdapter);

        // With at least one row the error view is hidden. An empty upcoming list on first display
        // switches to the past tab. Otherwise a no-search-result or no-record screen is shown.
        if (recyclerAdapter != null && recyclerAdapter.getCursor() != null && recyclerAdapter.getCursor().getCount() >= 1) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        } else if (CurrentTab == UpcomingEvents && firsttime) {
            // firsttime is cleared before selecting the tab. The selection listener then calls
            // OnTabClick(PastEvents), which binds again, and this fallback cannot run a second
            // time.
            firsttime = false;
            CurrentTab = PastEvents;
            if (tabLayout != null && tabLayout.getTabAt(PastEvents) != null)
                tabLayout.getTabAt(PastEvents).select();
        } else if (CommonFunctions.HasValue(Search))
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
        else
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        updateCount();
        firsttime = false;
    }

    /**
     * Loads the distinct tags of past or upcoming cached events and rebuilds the chip strip. No
     * tags clears the strip.
     */
    private void bindTags() {
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        boolean IS_PAST = CurrentTab == PastEvents ? true : false;
        eventTags = parser.getTags(IS_PAST);
        parser.close();
        if (eventTags != null && eventTags.size() > 0)
            setCategory(eventTags);
        else if (chip_groupCategory != null) {
            chip_groupCategory.removeAllViews();
        }
    }

    /**
     * Walks every row and records, for each calendar month, the index of the first row whose
     * FEATURED_EVENT is "false". For example, rows [featured, Mar, Mar, Apr] give {2:1, 3:3}. Only
     * the month is used, so January of two different years shares one key and the first row wins.
     * The cursor is left past its last row.
     */
    protected void setPositionForSection(Cursor cursor) {
        int index = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (positionList != null)
                positionList.clear();
            do {
                int colIndex = cursor.getColumnIndex("FEATURED_EVENT");
                // Rows without the column, or with featured set, are skipped but still counted in
                // index, so the stored values stay real cursor positions.
                if (colIndex != -1 && cursor.getString(colIndex).equalsIgnoreCase("false")) {
                    colIndex = cursor.getColumnIndex("sortdate");
                    if (colIndex != -1) {
                        Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", cursor.getString(colIndex));
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(date);
                        int month = mCalendar.get(Calendar.MONTH);
                        if (!positionList.containsKey(month))
                            positionList.put(month, index);
                    }
                }
                index++;
            } while (cursor.moveToNext());
        }
    }

    /**
     * Opens the selected event's detail through the host screen. isLocator is true for events with
     * no meeting type. Setting firsttime again lets the next tab click refetch when the cache is
     * stale.
     */
    public void goNxt(boolean isLocator) {
        showSearchBar(false);
        if (CommonFunctions.isTablet(getContext())) {
            // Tablets mark module 3 as the current module before navigating.
            BaseActivity.CurrentModule = 3;
        }

        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
            getHomeInstance().events = this;
            getHomeInstance().goNxt(event, isLocator);
        }
        firsttime = true;
    }

    /**
     * On tablets, where this screen can be a dialog, cancelling without a chosen event refreshes
     * the host menu and dismisses. The base handling always runs afterwards.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (getContext() != null && CommonFunctions.isTablet(getContext())) {

            if (event == null && getHomeInstance() != null) {
                getHomeInstance().RefreshMenu();
            }
            dismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    /**
     * Handles a chosen event, kept in the event field. On Android 12 and later without exact-alarm
     * permission it only asks for that permission. Otherwise it decides between locator view,
     * detail view, or a download prompt for past events.
     */
    public void OnListItemClick(boolean afterDeletingEventData) {
        AlarmManager alarmManager = (AlarmManager) MainDB.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            showAlarmPermissionAlert();
        } else {
            // The current page and two detail defaults are reset before navigating, so the detail
            // screen opens fresh.
            AppSharedPref.putInt("CURRENT_PAGE", 0);
            if (event != null) {
                Constants.IsWSCalled = false;
                Constants.SHOW_EVENT_INFO_DEFAULT = true;
                // An event with meeting type NONE opens in locator mode.
                if (event.MEET_TYPE.equalsIgnoreCase("NONE"))
                    goNxt(true);
                else if (CurrentTab == PastEvents && !isDataDownloaded(event.MEETING_CODE) && !afterDeletingEventData) {
                    showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "downloadEventData"),
                            getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    goNxt(false);
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else
                    goNxt(false);
            }
        }
    }

    /**
     * Runs when the screen is set up in the host. It shows the menu button on phones, hides the
     * host header, builds the tabs once, and loads the upcoming tab when it is current or no tab
     * is set yet.
     */
    @Override
    public void performOncreate() {

        if (!isTablet) {
            ShowMenuButton();
        }

        // hide the header when this screen is shown inside HomeScreen
        if (getHomeInstance() != null) {
            getHomeInstance().hideHeader();
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1
                    && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home"))
                showProfileOption();
        }

        // Tabs are only built when none exist, so returning to the screen keeps the selected tab.
        if (tabLayout != null && tabLayout.getTabCount() == 0) {
            setUpTabs();
            firsttime = true;
        }

        // CurrentTab -1 means no tab chosen yet; the past tab is left to its own selection
        // handling.
        if (CurrentTab == UpcomingEvents || CurrentTab == -1) {
            OnTabClick(UpcomingEvents);
        }
        updateCount();
    }

    /**
     * Creates Past then Upcoming tabs, so their positions match PastEvents and UpcomingEvents.
     * Each tab gets a hidden badge image that updateCount turns on. CurrentTab is set to Upcoming
     * first, so only that tab is added as selected.
     */
    private void setUpTabs() {
        CurrentTab = UpcomingEvents;
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            setupTabView(tabLayout);

            TabLayout.Tab tabPast = tabLayout.newTab();
            tabPast.setCustomView(R.layout.layout_tab_item);
            TextViewPlus textViewPlus = tabPast.view.findViewById(android.R.id.text1);
            textViewPlus.setTextColor(tabLayout.getTabTextColors());
            ImageView ivBadge = tabPast.view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.GONE);
            tabPast.setText(getMessage(getContext(), "APP_Tab_Past"));
            tabLayout.addTab(tabPast, CurrentTab == PastEvents ? true : false);

            TabLayout.Tab tabFuture = tabLayout.newTab();
            tabFuture.setCustomView(R.layout.layout_tab_item);
            TextViewPlus textViewFuture = tabFuture.view.findViewById(android.R.id.text1);
            textViewFuture.setTextColor(tabLayout.getTabTextColors());
            ImageView iv_Badge = tabFuture.view.findViewById(R.id.ivBadge);
            iv_Badge.setImageResource(R.drawable.badge_icon);
            iv_Badge.setVisibility(View.GONE);
            tabFuture.setText(getMessage(getContext(), "APP_Tab_Upcoming"));
            tabLayout.addTab(tabFuture, CurrentTab == UpcomingEvents ? true : false);
            setTabTextStyle(tabPast);
            setTabTextStyle(tabFuture);

            // Only onTabSelected acts; reselecting the current tab does nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                public void onTabSelected(TabLayout.Tab tab) {
                    // CurrentTab is updated before OnTabClick, because Bind and bindTags read it
                    // to choose past or upcoming rows. Tabclicked stays true only while the click
                    // is handled.
                    CurrentTab = tab.getPosition();
                    Tabclicked = true;
                    if (!isForceTabClickAvoid) {
                        OnTabClick(tab.getPosition());
                    }
                    isForceTabClickAvoid = false;
                    setTabTextStyle(tab);
                    Tabclicked = false;
                }

                public void onTabUnselected(TabLayout.Tab arg0) {
                }

                public void onTabReselected(TabLayout.Tab arg0) {
                }
            });
        }
    }

    /**
     * Draws the host's profile icon, only when this screen is the root of the Home tab; otherwise
     * the icon is hidden. A logged-in user gets a photo or an initial badge, and a guest gets the
     * default login icon.
     */
    private void showProfileOption() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1
                && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            if (userInfo != null) {

                String nameInitial = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                    nameInitial = userInfo.FIRST_NAME;
                else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                    nameInitial = userInfo.LAST_NAME;
                else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
                    nameInitial = userInfo.FULL_NAME;

                // The initial is the first character of the first non-empty name after trimming,
                // for example " anna" gives "a". With no name it stays "#" and picks its color
                // from MemberInitialColor.
                String initial = "#";
                if (CommonFunctions.HasValue(nameInitial))
                    initial = nameInitial.trim().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initial, MemberInitialColor.getColor(initial));
                // A real picture URL loads as a circle with the initial badge as placeholder and
                // error image. With no picture and no initial, a company image is used when a
                // company exists; otherwise the badge alone is shown.
                if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    if (getContext() != null)
                        imageLoader = Glide.with(getContext());
                    imageLoader.load(userInfo.cPICTURE)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(imgProfile);
                } else if (initial.equals("#") && CommonFunctions.HasValue(userInfo.COMPANY)) {
                    CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
                } else {
                    imgProfile.setImageDrawable(drawable);
                }
            } else {
                Glide.with(getContext())
                        .load(R.drawable.ic_login_default)
                        .circleCrop()
                        .placeholder(R.drawable.ic_login_default)
                        .into(imgProfile);
            }
            imgProfile.setVisibility(View.VISIBLE);
        } else
            imgProfile.setVisibility(View.GONE);
    }

    /**
     * Only with a Connect licence, sums unread items from messages, requests and member messages,
     * each queried twice with the same search and location filters. The true-flag total drives the
     * badge of tab 0 (Past) and the false-flag total the badge of tab 1 (Upcoming). The host then
     * refreshes its own alert count.
     */
    protected void updateCount() {
        if (isConnectLicenced()) {
            // The same United States state-code conversion as in Bind, so the counts use the same
            // filters as the list.
            String state = currentState;
            if (CommonFunctions.isUnitedStates(currentCountry)) {
                state = "";
                if (CommonFunctions.HasValue(currentState)) {
                    StatesDB statesDB = new StatesDB(getContext());
                    state = statesDB.GetStateCode(currentState);
                    statesDB.close();
                }
            }
            MessagesDB messagesDB = new MessagesDB(getContext());
            int MYCount = messagesDB.getTabCount(true, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            int NAMCount = messagesDB.getTabCount(false, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            messagesDB.close();

            RequestsDB requestsDB = new RequestsDB(getContext());
            MYCount += requestsDB.getTabCount(true, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            NAMCount += requestsDB.getTabCount(false, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            requestsDB.close();

            MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());

            MYCount += memberMessagesDB.getTabCount(true, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            NAMCount += memberMessagesDB.getTabCount(false, Search, isMyEventOnly, currentCity, state, currentRegion, currentCountry);
            memberMessagesDB.close();

            ImageView iv_BadgeMY = null;
            TabLayout.Tab tab;
            // A badge is only shown for a positive total. For example, totals of 3 and 0 show the
            // Past badge and hide the Upcoming one.
            if (tabLayout != null && tabLayout.getTabCount() > 0) {
                tab = tabLayout.getTabAt(0);
                if (tab != null)
                    iv_BadgeMY = tab.view.findViewById(R.id.ivBadge);
                if (iv_BadgeMY != null) {
                    if (MYCount > 0) {
                        iv_BadgeMY.setVisibility(View.VISIBLE);
                    } else {
                        iv_BadgeMY.setVisibility(View.GONE);
                    }
                }
            }

            ImageView iv_BadgeNAM = null;
            if (tabLayout != null && tabLayout.getTabCount() > 0) {
                tab = tabLayout.getTabAt(1);
                if (tab != null)
                    iv_BadgeNAM = tab.view.findViewById(R.id.ivBadge);
                if (iv_BadgeNAM != null) {
                    if (NAMCount > 0) {
                        iv_BadgeNAM.setVisibility(View.VISIBLE);
                    } else {
                        iv_BadgeNAM.setVisibility(View.GONE);
                    }
                }
            }
            if (getHomeInstance() != null)
                getHomeInstance().showAlertCount();
        }
    }

    /**
     * After login or logout, reloads the user, profile icon and filters, then refetches when the
     * cache is stale or no fetch time has been stored yet.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        getUserInfo();
        showProfileOption();
        getFilterOptions();
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            ExecuteEvent();
        }
    }

    /**
     * Header button clicks. The search icon opens the bar, the filter icon opens
     * EventFilterActivity for a result, and cancel closes the bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                // While a tag filter is active the field is not refilled from Search.
                if (!isTAGSearch) {
                    et_search.setText(Search);
                }
                break;

            case R.id.imgFilter:
                startActivityForResult(new Intent(getContext(), EventFilterActivity.class), Constants.REQ_EVENT_FILTER);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                HideKeyBord();
                // Only an active search needs clearing. The list is redrawn from the cache and the
                // cleared state is logged.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    et_search.setText("");
                    startDrawing.run();
                    updateAnalytics();
                }
                break;
            default:
                break;
        }
    }

    /**
     * true opens the search bar and hides the menu, profile, back button, search and filter icons.
     * Each hidden header view is tagged with R.id.selected, so closing the bar restores only those
     * views. false closes the bar and undoes it.
     */
    protected void showSearchBar(boolean isclear) {
        if (isclear) {
            if (LLSearch != null) LLSearch.setVisibility(View.VISIBLE);
            if (txtCancelSearch != null) txtCancelSearch.setVisibility(View.VISIBLE);
            if (imgSearchBar != null) imgSearchBar.setVisibility(View.VISIBLE);
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (imgProfile != null && imgProfile.getVisibility() == View.VISIBLE) {
                imgProfile.setVisibility(View.GONE);
                imgProfile.setTag(R.id.selected, true);
            }

            LinearLayout llBackButton = null;
            if (getHomeInstance() != null) {
                llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                // The host's menu count badge is hidden with the back button.
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);

            }

            if (imgSearch != null) imgSearch.setVisibility(View.GONE);
            if (imgFilter != null) imgFilter.setVisibility(View.GONE);
        } else {
            if (LLSearch != null) LLSearch.setVisibility(View.GONE);
            if (txtCancelSearch != null) txtCancelSearch.setVisibility(View.GONE);
            if (imgSearchBar != null) imgSearchBar.setVisibility(View.GONE);
            if (imgSearch != null) imgSearch.setVisibility(View.VISIBLE);
            // The filter icon comes back only for a logged-in user, matching showFilterOption.
            if (CommonFunctions.HasValue(GetUserID()))
                imgFilter.setVisibility(View.VISIBLE);
            // The tag is cleared after restoring, so a later close does not reshow a view that was
            // hidden for another reason.
            if (imgProfile != null && imgProfile.getTag(R.id.selected) != null) {
                imgProfile.setVisibility(View.VISIBLE);
                imgProfile.setTag(R.id.selected, null);
            }

            LinearLayout llBackButton = null;
            if (getHomeInstance() != null)
                llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

            // The menu is restored first. The back button is only considered when the menu was not
            // hidden, and it is shown again only if the tab stack is still deeper than one.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                    ShowBackButtonInBoth();
                else if (getHomeInstance() != null)
                    getHomeInstance().HideBackButton();
                llBackButton.setTag(R.id.selected, null);
            }
        }
    }

    /**
     * Each sort option clears the search, stores its menu id, redraws the list or map, logs
     * analytics and sets the filter icon. Only sortAllEvent shows the plain icon; the other three
     * show the filled one.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);

        switch (id) {
            case R.id.sortMyEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);
                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet && getView() != null) {
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;
            case R.id.sortMyChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortMyChapEvents;

                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);
                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet && getView() != null) {
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;
            case R.id.sortAllEvent:
                Search = "";
                selectedSortOpt = R.id.sortAllEvent;

                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);
                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter);
                    if (isTablet && getView() != null) {
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
                    }
                }
                break;
            case R.id.sortChapEvents:
                Search = "";
                selectedSortOpt = R.id.sortChapEvents;
                if (CurrentTab != MapTab)
                    Bind();
                else
                    OnTabClick(MapTab);
                updateAnalytics();
                if (imgFilter != null) {
                    imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    if (isTablet && getView() != null) {
                        ((ImageView) getView().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
                    }
                }
                break;
        }
    }

    /**
     * Brings the search icon back if the search bar is closed, detaches the adapter so old rows
     * vanish, logs analytics, then refetches from the server.
     */
    @Override
    public void onRefresh() {
        if (txtCancelSearch != null && txtCancelSearch.getVisibility() != View.VISIBLE) {
            if (imgSearch != null)
                imgSearch.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        updateAnalytics();
        ExecuteEvent();
    }

    /**
     * Search, Done and Go keys run a search with the trimmed text. An empty field only shows a
     * toast. The keyboard is hidden in both cases, and the action is consumed; other actions are
     * left to the system.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                Search = et_search.getText().toString().trim();
                updateAnalytics();
                startDrawing.run();
            } else
                Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
            HideKeyBord();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins city, state or province and country with ", ", skipping empty parts. For example, city
     * "Austin", no state and country "US" give "Austin, US"; all empty gives "".
     */
    protected String bindAddress(String Region, NewEventInfo info) {
        String address = "";
        if (CommonFunctions.HasValue(info.CITY))
            address += info.CITY;
        if (CommonFunctions.HasValue(info.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(address))
                address += ", ";
            address += info.STATE_PROVINCE;
        }
        if (CommonFunctions.HasValue(info.COUNTRY)) {
            if (CommonFunctions.HasValue(address))
                address += ", ";
            address += info.COUNTRY;
        }
        return address;
    }

    /**
     * Shows a stock image chosen from the first character of txt. A character that is not in
     * indexSections, or empty text, falls back to "#". CODE_6 maps the character to 1 to 5, and
     * any other value picks stock_6. The result gets 15 dp rounded top corners.
     */
    protected void showRandomBg(ImageView imgImage, String txt) {
        if (imgImage == null)
            return;
        // Tablets stretch the image to fill its view, while phones keep its proportions.
        if (isTablet)
            imgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String initial = "#";
        if (CommonFunctions.HasValue(txt))
            initial = txt.trim().substring(0, 1);
        if (!indexSections.contains(initial))
            initial = "#";
        Bitmap stockImage = null;
        switch (EventInitialPosition.CODE_6.get(initial)) {
            case 1:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
                break;
            case 2:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
                break;
            case 3:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
                break;
            case 4:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
                break;
            case 5:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
                break;
            default:
                stockImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);
                break;
        }
        stockImage = CommonFunctions.getTopRoundedCornerBitmap(stockImage, CommonFunctions.convertDpToPixel(15, getContext()));
        imgImage.setImageBitmap(stockImage);
    }

    /**
     * Same character choice as showRandomBg, but CODE_4 picks one of four flat colors. Any mapped
     * value other than 1, 2 or 3 uses color 4. The image is cleared, so only the background shows.
     */
    private void showRandomBgColor(ImageView imgImage, String txt) {
        if (imgImage == null)
            return;
        String initial = "#";
        if (CommonFunctions.HasValue(txt))
            initial = txt.trim().substring(0, 1);
        if (!indexSections.contains(initial))
            initial = "#";
        int colorCode = 0;
        switch (EventInitialPosition.CODE_4.get(initial)) {
            case 1:
                colorCode = getResources().getColor(R.color.event_bg_color_1);
                break;
            case 2:
                colorCode = getResources().getColor(R.color.event_bg_color_2);
                break;
            case 3:
                colorCode = getResources().getColor(R.color.event_bg_color_3);
                break;

            default:
                colorCode = getResources().getColor(R.color.event_bg_color_4);
                break;
        }
        imgImage.setImageDrawable(null);
        imgImage.setBackgroundColor(colorCode);
    }

    /**
     * Confirms the reset dialog opened by a long press. The event's cached data is deleted before
     * the base handling closes the dialog.
     */
    @Override
    public void onYesButtonClick() {
        deleteAllEventData();
        super.onYesButtonClick();
    }

    /**
     * Removes the event's downloaded data and the stored event code, then opens the event with
     * afterDeletingEventData true, so no download prompt appears right after the reset.
     */
    public void deleteAllEventData() {
        EventsDB eventsDB = new EventsDB(getContext());
        eventsDB.removeEventData(event.MEETING_CODE);
        AppSharedPref.putString("EventCode", "");
        if (event != null) {
            OnListItemClick(true);
        }
    }

    /**
     * Switches between the list and map containers. For list tabs it shows search or filter icons,
     * then either refetches or binds from cache. For the map tab it builds a new marker fragment
     * from the cached events.
     */
    @Override
    public void OnTabClick(int Tab) {
        switch (Tab) {
            case UpcomingEvents:
            case PastEvents:
                if (LLEvent != null)
                    LLEvent.setVisibility(View.VISIBLE);
                if (LLMap != null)
                    LLMap.setVisibility(View.GONE);
                if (LLSearch != null && LLSearch.getVisibility() == View.GONE) {
                    showFilterOption();
                    showSearchOption();
                } else {
                    showSearchBar(true);
                }
                // A server fetch only happens on first display, and then only when the cache is
                // stale or no fetch time is stored. Every other case binds straight from the
                // cache.
                if (firsttime && (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())))
                    ExecuteEvent();
                else {
                    Bind();
                    bindTags();
                }
                // With the search bar open, the keyboard is closed after binding, so results are
                // not covered.
                if (LLSearch != null && LLSearch.getVisibility() == View.VISIBLE)
                    HideKeyBord();
                break;
            case MapTab:
                if (LLEvent != null)
                    LLEvent.setVisibility(View.GONE);
                if (LLMap != null)
                    LLMap.setVisibility(View.VISIBLE);

                NewEventInfoParser parser = ClientMappingProxyClass.getNewEventInfoParser(getContext());
                String chapter = userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) ? userInfo.CHAPTER : "";
                // The map list only uses search text, chapter and sort option; the location,
                // category and tag filters from the list are not applied to markers.
                List<NewEventInfo> list = parser.GetMapList(Search, chapter, selectedSortOpt);

                // The previous map fragment is removed before loading the new one into LLMap.
                RemoveMap();
                MapMarker lf = new MapMarker();
                lf.SetInfoClickListener(new MapMarker.InfoClickListner() {

                    public void onClick(Object object) {
                        run.object = object;
                        // The tap is handed to run through a Handler post, so OnListItemClick runs
                        // after the marker click handling returns, not inside it.
                        Handler h = new Handler();
                        h.post(run);
                    }
                });
                lf.setEventlist(list);
                lf.Header = Header;
                LoadFragment(R.id.LLMap, lf, false);
                showFilterOption();
                break;
            default:
                break;
        }
    }

    /**
     * The list container exists only while the fragment view exists; null otherwise.
     */
    @Override
    public LinearLayout GetListParantView() {
        if (getView() != null)
            return (LinearLayout) getView().findViewById(R.id.LLEvent);
        return null;
    }

    /**
     * Search requests from the base class store the query and redraw through startDrawing, the
     * same way as the adapter's search callback.
     */
    @Override
    public void PerformListSearch(String query, boolean clear) {
        Search = query;
        startDrawing.run();
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * Returns true when the cache is empty, or when the stored fetch time is more than
     * wsTimeDuration minutes before the current GMT time. For example, with 30 minutes, a fetch at
     * 10:00 and now 10:45, the difference is 45, which is above 30, so it returns true. Any parse
     * or database exception returns false.
     */
    public boolean shouldCallEventsWS() {
        try {
            NewEventInfoParser parser = new NewEventInfoParser(getContext());
            int count = parser.GetCount();
            if (count <= 0)
                return true;

            // Both times use the same pattern and both were produced by getGMTDate, so parsing
            // them with the default zone still gives the right difference in minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date wsTime = sdf.parse(AppSharedPref.getEventsWsTime());
            String gmtTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
            Date curTime = sdf.parse(gmtTime);
            long diff = CommonFunctions.dateDiffInMin(wsTime, curTime);

            if (diff > wsTimeDuration)
                return true;
        } catch (Exception e) {
            AndroidLog.e("", "" + e.getMessage());
        }
        return false;
    }

    /**
     * Hides the soft keyboard for the header search field with both flag variants, then drops the
     * field's focus so the keyboard does not reopen. Errors are printed and ignored.
     */
    protected void HideKeyBord() {
        try {
            if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Cursor adapter for the event list, with an optional sponsor banner at position 0. Rows show
     * date, time, image, tags, unread badge and month headers, with share, calendar and detail
     * actions.
     */
    public class ListRecyclerAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private Cursor cursor;
        private String APP_Share, Event_AddCalendar, APP_Details;
        /**
         * Month label of the last header drawn. It is reset to empty by pinned or featured rows,
         * so the first regular upcoming row after them gets a header even in the same month. Its
         * value depends on the order rows are bound in.
         */
        private String lastHeader;

        /**
         * Image area height: half of the screen width minus 20 dp. For example, 1080 px wide at
         * density 3 gives (1080 - 60) / 2 = 510 px.
         */
        private int itemHeight;

        private SearchListner searchListner;
        String[] sections = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        public ListRecyclerAdapter(Context context, Cursor c, SearchListner searchListner) {
            super(context, c);

            this.mContext = context;
            this.searchListner = searchListner;
            this.cursor = c;
            // The context is cast to HomeScreen, so this adapter is meant to be created with the
            // host activity as its context.
            itemHeight = (CommonFunctions.getScreenWidth((HomeScreen) context) - CommonFunctions.convertDpToPixel(20, getContext())) / 2;
            // Action labels are looked up once here instead of once per bound row.
            APP_Share = getMessage(mContext, "APP_Share");
            Event_AddCalendar = getMessage(mContext, "Event_AddCalendar");
            APP_Details = getMessage(mContext, "APP_Details");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            switch (viewType) {
                // View type 0 inflates the banner and type 1 an event row. Any other type would
                // leave vh null, but getItemViewType only returns these two.
                case 0: // sponsor banner
                    View itemLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_banner_ad, parent, false);
                    vh = new BannerAdViewHolder(itemLayoutView);
                    break;
                case 1: // event row
                    View itemLayoutView2 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.event_list_item_new, parent, false);
                    vh = new MyViewHolder(itemLayoutView2);
                    break;

            }

            return vh;
        }

        /**
         * Type 0 only at position 0 and only when sponsorship data exists; every other position is
         * an event row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && sponsorshipData != null && sponsorshipData.size() > 0)
                return 0;

            return 1;
        }

        /**
         * Binds an event row from the cursor's current row, or fills the banner. The cursor is
         * moved back one row to compare months for the header and then moved forward again, so the
         * order of those moves matters.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, Cursor c) {
            switch (viewHolder.getItemViewType()) {
                case 1:
                    NewEventInfo vo = NewEventInfoParser.cursorToObj(c);
                    String txt = "";
                    // The title is only displayed when DISPLAY_TITLE_IN_LISTING is "1"; otherwise
                    // txt stays empty and the title view is hidden.
                    if (CommonFunctions.HasValue(vo.DISPLAY_TITLE_IN_LISTING) && vo.DISPLAY_TITLE_IN_LISTING.equalsIgnoreCase("1"))
                        txt = vo.TITLE;
                    String logo = "";
                    if (CommonFunctions.HasValue(vo.MEET_LOGO))
                        logo = vo.MEET_LOGO;

                    String img = "";

                    if (CommonFunctions.HasValue(vo.MEET_IMAGE))
                        img = vo.MEET_IMAGE;

                    String eventAddress = bindAddress("", vo);

                    // Virtual events use their GMT dates and in-person events their local dates.
                    // The same choice is made for the previous row in the header check.
                    Date begin_date = vo.IS_VIRTUAL ? vo.BEGIN_DATE_GMT : vo.BEGIN_DATE;
                    Date end_date = vo.IS_VIRTUAL ? vo.END_DATE_GMT : vo.END_DATE;

                    String time = "";
                    String dateTime;
                    SpannableString spannableText = null;
                    if (begin_date != null && end_date != null) {
                        String monthBegin = CommonFunctions.convertDateToString("MMM", begin_date);
                        String monthEnd = CommonFunctions.convertDateToString("MMM", end_date);
                        String dayBegin = CommonFunctions.convertDateToString("dd", begin_date);
                        String dayEnd = CommonFunctions.convertDateToString("dd", end_date);
                        String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), begin_date);
                        String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), end_date);

                        String dateTime1;
                        // Dates collapse by month and day. For example, Mar 05 to Mar 05 gives
                        // "Mar 05", Mar 05 to Mar 07 gives "Mar 05-07", and Mar 30 to Apr 02 gives
                        // "Mar 30 - Apr 02".
                        if (monthBegin.equalsIgnoreCase(monthEnd)) {
                            if (dayBegin.equalsIgnoreCase(dayEnd)) {
                                dateTime1 = monthBegin + " " + dayBegin;
                                spannableText = new SpannableString(dateTime1);
                            } else {
                                dateTime1 = monthBegin + " " + dayBegin + "-" + dayEnd;
                                spannableText = new SpannableString(dateTime1);
                            }
                        } else {
                            dateTime1 = monthBegin + " " + dayBegin + " - " + monthEnd + " " + dayEnd;
                            spannableText = new SpannableString(dateTime1);
                        }

                        // the time range is only shown for single-day events that are not all-day
                        if ((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) &&
                                (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {
                            time = "";
                        } else if (!monthBegin.equalsIgnoreCase(monthEnd) || !dayBegin.equalsIgnoreCase(dayEnd)) {
                            time = "";
                        } else {
                            time = beginTime + " - " + endTime;
                        }
                    } else if (begin_date != null) {
                        String monthBegin = CommonFunctions.convertDateToString("MMM", begin_date);
                        String dateBegin = CommonFunctions.convertDateToString("dd", begin_date);

                        String dateTime1 = monthBegin + " " + dateBegin;
                        spannableText = new SpannableString(dateTime1);

                        time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), begin_date);
                    }

                    MyViewHolder holder = (MyViewHolder) viewHolder;
                    // dateTime keeps the plain date text for sharing. It is empty when no date
                    // label was built, so the share text then leaves out date and time.
                    if (holder.txtEventDate != null && spannableText != null) {
                        dateTime = spannableText.toString();
                        holder.txtEventDate.setText(spannableText);
                        holder.txtEventDate.setVisibility(View.VISIBLE);
                    } else {
                        dateTime = "";
                    }
                    // In-person events append their own zone abbreviation, and virtual ones the
                    // device zone. For example, "09:00 AM - 11:00 AM" becomes "09:00 AM - 11:00 AM
                    // EST". An empty time hides the time view.
                    if (CommonFunctions.HasValue(time)) {
                        if (!vo.IS_VIRTUAL && CommonFunctions.HasValue(vo.TIME_ZONE_ABBR)) {
                            time = time + " " + vo.TIME_ZONE_ABBR;
                        } else if (vo.IS_VIRTUAL) {
                            time = time + " " + deviceTimeZoneAbbr;
                        }

                        if (CommonFunctions.HasValue(dateTime))
                            dateTime = dateTime + " " + time;

                        holder.txtEventTime.setText(time.toUpperCase());
                        holder.txtEventTime.setVisibility(View.VISIBLE);
                    } else
                        holder.txtEventTime.setVisibility(View.GONE);

                    // The share and calendar views carry the combined date-and-time text under
                    // R.id.txtTag, which eventShare reads back.
                    holder.imgShare.setTag(R.id.txtTag, dateTime);
                    holder.card_share.setTag(R.id.txtTag, dateTime);
                    holder.card_calender.setTag(R.id.txtTag, dateTime);

                    // Group labels use "MMM yyyy" in the app's locale, for example "Mar 2025". A
                    // missing start date gives an empty label.
                    SimpleDateFormat catFormat = new SimpleDateFormat("MMM yyyy", setLocale());

                    String cat = begin_date != null ? catFormat.format(begin_date) : "";

                    boolean showHeader = false;
                    // moveToPrevious is false on the first row, which always gets a header unless
                    // it is an upcoming pinned or featured event.
                    if (c.moveToPrevious()) {
                        try {
                            Date prevDate = MainDB.getDate(c, MainDB.getBoolean(c, "IS_VIRTUAL") ? "BEGIN_DATE_GMT" : "BEGIN_DATE");
                            SimpleDateFormat catTmpFormat = new SimpleDateFormat("MMM yyyy", setLocale());
                            String catTmp = catTmpFormat.format(prevDate);

                            boolean IS_PINNED = MainDB.getBoolean(c, "IS_PINNED");
                            boolean FEATURED_EVENT = MainDB.getBoolean(c, "FEATURED_EVENT");

                            // Moving forward again restores the cursor to the row being bound
                            // before any other use of it.
                            c.moveToNext();

                            // A pinned or featured previous upcoming row resets lastHeader. For
                            // example, for [featured Mar 2025, regular Mar 2025], the second row
                            // has the same label as the previous one but differs from the empty
                            // lastHeader, so it shows "Mar 2025".
                            if (!vo.IS_PAST && (IS_PINNED || FEATURED_EVENT)) {
                                lastHeader = "";
                            }

                            AndroidLog.e("test", "Title: " + vo.TITLE + ", GroupCurr: " + cat + ", GroupLast: " + catTmp + ", Last Header: " + lastHeader);

                            // A month change always adds a header. Within the same month, only
                            // upcoming rows can also get one when the label differs from
                            // lastHeader.
                            if (!cat.equals(catTmp))
                                showHeader = true;
                            else if (!vo.IS_PAST && !cat.equals(lastHeader))
                                showHeader = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!vo.IS_PAST && (vo.IS_PINNED || vo.FEATURED_EVENT)) {
                            lastHeader = "";
                        }
                        showHeader = true;
                    }

                    // Upcoming pinned and featured rows never show a month header. Past rows show
                    // one whenever showHeader is set.
                    if (!vo.IS_PAST) {
                        if (showHeader && !vo.FEATURED_EVENT && !vo.IS_PINNED) {
                            lastHeader = cat;
                            holder.txtHeader.setText(cat);
                            holder.llDividerView.setVisibility(View.VISIBLE);
                        } else {
                            holder.llDividerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (showHeader) {
                            lastHeader = cat;
                            holder.txtHeader.setText(cat);
                            holder.llDividerView.setVisibility(View.VISIBLE);
                        } else {
                            holder.llDividerView.setVisibility(View.GONE);
                        }
                    }

                    // The featured label only appears on upcoming events.
                    if (vo.FEATURED_EVENT && !vo.IS_PAST) {
                        holder.txtPinned.setText(APP_Tag_Pinned);
                        holder.txtPinned.setVisibility(View.VISIBLE);
                    } else
                        holder.txtPinned.setVisibility(View.GONE);

                    // Shows the time-until-start text from dateBetweenEvent; an empty result hides
                    // the view.
                    String diff = CommonFunctions.dateBetweenEvent(new Date(), begin_date);
                    if (CommonFunctions.HasValue(diff)) {
                        holder.txtTimeRemaining.setText(diff);
                        holder.txtTimeRemaining.setVisibility(View.VISIBLE);
                    } else
                        holder.txtTimeRemaining.setVisibility(View.GONE);

                    // Member message unread counts always count toward the badge. Event message
                    // and request counts are added only with a Connect licence. Any positive total
                    // shows the badge without a number.
                    int totalNewMessage;

                    MessagesDB messagesDB = new MessagesDB(mContext);
                    int newMessageCount = messagesDB.GetNewMessageCount(vo.MEETING_CODE);
                    messagesDB.close();

                    RequestsDB requestsDB = new RequestsDB(mContext);
                    int requestCount = requestsDB.GetRequestCount(vo.MEETING_CODE);
                    requestsDB.close();
                    MemberMessagesDB memberMessagesDB = new MemberMessagesDB(getContext());

                    totalNewMessage = memberMessagesDB.MemberUnreadEventMessageCount(vo.MEETING_CODE);

                    memberMessagesDB.close();
                    if (isConnectLicenced()) {
                        totalNewMessage += newMessageCount + requestCount;
                    }

                    if (totalNewMessage > 0) {
                        String unread_message_counts = Integer.toString(totalNewMessage);
                        holder.ivBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivBadge.setVisibility(View.GONE);
                    }
                    if (holder.txtTitle != null && CommonFunctions.HasValue(txt)) {
                        holder.txtTitle.setText(txt);
                        holder.txtTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                    }
                    if (holder.txtEventAddress != null && CommonFunctions.HasValue(eventAddress)) {
                        holder.txtEventAddress.setText(Html.fromHtml(eventAddress));
                        holder.ll_address.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_address.setVisibility(View.GONE);
                    }

                    // The image area gets the fixed itemHeight, so every row's image has the same
                    // height whatever image loads.
                    if (holder.rlImage != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.rlImage.getLayoutParams();
                        params.height = itemHeight;
                        holder.rlImage.setLayoutParams(params);
                    }

                    // The image view carries the title text and its cursor position as tags.
                    holder.imgImage.setTag(txt);
                    holder.imgImage.setTag(R.id.position, c.getPosition());

                    holder.imgImage.setBackgroundColor(getResources().getColor(R.color.transparent));

                    // Remote images load as bitmaps with a spinner placeholder and a transform
                    // sized against rlImage. Rows without an image get their bitmap cleared, so a
                    // recycled view does not show another event's picture.
                    if (CommonFunctions.HasValue(img)) {
                        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(holder.imgImage.getContext());
                        circularProgressDrawable.setStrokeWidth(6f);
                        circularProgressDrawable.setCenterRadius(40f);
                        circularProgressDrawable.start();
                        imageLoader.asBitmap().load(img)
                                .placeholder(circularProgressDrawable)
                                .transform(new EventImageTransformation(holder.rlImage))
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        // Returning true marks the failure as handled, so Glide
                                        // does not hand an error result to the view and the
                                        // placeholder stays.
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning true below means Glide does not set the bitmap
                                        // itself, so this listener has to place it on the view.
                                        if (target != null) {
                                            BitmapImageViewTarget viewTarget = (BitmapImageViewTarget) target;
                                            ImageView view = viewTarget.getView();
                                            int screenWidth = getScreenWidth();

                                            RelativeLayout rlParent = (RelativeLayout) view.getParent();
                                            Bitmap finalBitmap = resource;
                                            // Integer ratio of the long side to the short side.
                                            // For example, 1200x600 gives 2 and gets 15 dp rounded
                                            // top corners, while 1000x600 gives 1 and is shown
                                            // unchanged.
                                            int answer = resource.getWidth() > resource.getHeight() ? (resource.getWidth() / resource.getHeight()) : (resource.getHeight() / resource.getWidth());
                                            if (answer == 2) {
                                                finalBitmap = CommonFunctions.getTopRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(15, mContext));
                                            }
                                            view.setImageBitmap(finalBitmap);
                                        }

                                        return true;
                                    }
                                })
                                .into(holder.imgImage);
                    } else {
                        holder.imgImage.setImageBitmap(null);
                    }
                    // The share, calendar and detail cards carry the row's NewEventInfo as their
                    // tag, which the click handlers read back.
                    holder.imgShare.setTag(vo);
                    holder.card_share.setTag(vo);
                    holder.card_calender.setTag(vo);
                    holder.txt_share.setText(APP_Share);
                    holder.txt_calender.setText(Event_AddCalendar);
                    holder.txt_details.setText(APP_Details);
                    holder.card_view_event.setTag(vo);
                    // Stores position plus one, which becomes selected_pos on tap.
                    holder.card_view_event.setTag(R.id.selected, c.getPosition() + 1);
                    holder.card_view_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Preventing multiple clicks, using threshold of 1 second
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            event = (NewEventInfo) v.getTag();
                            // The tapped event and position come from the card's tags, not from
                            // the cursor, whose current row may have moved since binding.
                            selected_pos = (Integer) v.getTag(R.id.selected);

                            OnListItemClick(false);
                        }
                    });

                    // Rows with tags show at most three tag views and move the badge to the top.
                    // Rows without tags hide the box and push the badge down by 16 dp.
                    if (CommonFunctions.HasValue(vo.TAGS)) {
                        ((MyViewHolder) viewHolder).tagViewBox.removeAllViews();
                        ((MyViewHolder) viewHolder).tagViewBox.setVisibility(View.VISIBLE);
                        showTags(vo.TAGS, ((MyViewHolder) viewHolder).tagViewBox);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                                ((MyViewHolder) viewHolder).ivBadge.getLayoutParams();
                        params.topMargin = CommonFunctions.convertDpToPixel(0, ((MyViewHolder) viewHolder).ivBadge.getContext());
                    } else {
                        ((ConstraintLayout.LayoutParams) ((MyViewHolder) viewHolder).ivBadge.getLayoutParams()).topMargin = CommonFunctions.convertDpToPixel(16, ((MyViewHolder) viewHolder).ivBadge.getContext());
                        ((MyViewHolder) viewHolder).tagViewBox.setVisibility(View.GONE);
                    }
                    // Long press acts only on events whose MEET_TYPE is not "NONE". If their data
                    // is downloaded, it offers a reset; otherwise it opens the event. It always
                    // consumes the long press.
                    holder.card_view_event.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            event = arg0.getTag() != null ? (NewEventInfo) arg0.getTag() : null;
                            if (event != null && !event.MEET_TYPE.equalsIgnoreCase("NONE")) {
                                if (isDataDownloaded(event.MEETING_CODE)) {
                                    ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                                } else {
                                    OnListItemClick(false);
                                }
                            } else {
                                return true;
                            }
                            return true;
                        }
                    });
                    break;
                case 0:
                    // A random sponsor is chosen on every bind of the banner row; this branch only
                    // runs when the list is not empty.
                    int position = new Random().nextInt(sponsorshipData.size());
                    BannerAdItemView bannerView = new BannerAdItemView(mContext, sponsorshipData.get(position), Module, SubModule, SubCode, false, is5050View);
                    bannerView.getBannerImage(((BannerAdViewHolder) viewHolder).img_banner);
                    break;
            }
        }

        /**
         * Builds a plain-text share message and opens the system chooser. The message holds the
         * title, then the date and time from the view's tag, a formatted address and the short
         * description when present, then the app-sharing text with the organization name and share
         * URL filled in. Without an event tag nothing happens.
         */
        protected void eventShare(View view) {
            NewEventInfo vo = view.getTag() != null ? (NewEventInfo) view.getTag() : null;
            if (vo == null)
                return;
            String dateTime = "";

            if (view.getTag(R.id.txtTag) != null)
                dateTime = view.getTag(R.id.txtTag).toString();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, vo.TITLE);

            String txtBody = getMessage(getContext(), "App_Event_Colon") + "\n" + vo.TITLE;

            if (CommonFunctions.HasValue(dateTime))
                txtBody += "\n\n" + getMessage(getContext(), "APP_EventDateTimeColon") + "\n" + dateTime.replaceAll("\n", " ");

            String address = CommonFunctions.FormatAddress(vo.ADDRESS_1, vo.ADDRESS_2, vo.ADDRESS_3, vo.CITY, vo.STATE_PROVINCE, vo.ZIP, vo.COUNTRY);
            if (CommonFunctions.HasValue(address))
                txtBody += "\n\n" + getMessage(getContext(), "APP_Location_Colon") + "\n" + address;

            if (CommonFunctions.HasValue(vo.SHORT_DESCRIPTION))
                txtBody += "\n\n" + vo.SHORT_DESCRIPTION;

            String appSharingInfo = getMessage(getContext(), "ShareAppMessage");
            appSharingInfo = appSharingInfo.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
            appSharingInfo = appSharingInfo.replace("{URL}", getOrg("APP_SHARE_URL"));

            if (CommonFunctions.HasValue(appSharingInfo))
                txtBody += "\n\n" + appSharingInfo;

            shareIntent.putExtra(Intent.EXTRA_TEXT, txtBody);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

        /**
         * Without calendar permission it only requests it. Otherwise it opens the system calendar
         * editor, filled with the event's GMT start and end in milliseconds, title, HTML
         * description as text, address and the GMT time-zone ID. Any exception, such as a missing
         * date, is swallowed and nothing opens.
         */
        protected void addToCalender(View view) {
            if (!CommonActivity.isCalendarGranted()) {
                requestCalenderPermission();
                return;
            }

            NewEventInfo vo = view.getTag() != null ? (NewEventInfo) view.getTag() : null;
            if (vo == null)
                return;

            try {
                Calendar calDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

                Intent addEvent = new Intent(Intent.ACTION_EDIT);

                addEvent.setType("vnd.android.cursor.item/event");

                addEvent.putExtra(Events.DTSTART, vo.BEGIN_DATE_GMT.getTime());
                addEvent.putExtra(Events.DTEND, vo.END_DATE_GMT.getTime());
                addEvent.putExtra("beginTime", vo.BEGIN_DATE_GMT.getTime());
                addEvent.putExtra("endTime", vo.END_DATE_GMT.getTime());
                addEvent.putExtra("lastDate", vo.END_DATE_GMT.getTime());
                // The meeting code is appended in brackets when present, for example "Annual Gala
                // (CODE1)".
                addEvent.putExtra(Events.TITLE, vo.TITLE + (CommonFunctions.HasValue(vo.MEETING_CODE) ? " (" + vo.MEETING_CODE + ")" : ""));
                addEvent.putExtra(Events.DESCRIPTION, Html.fromHtml(vo.DESCRIPTION));
                addEvent.putExtra(Events.EVENT_LOCATION, getAddress(vo));
                addEvent.putExtra(Events.EVENT_TIMEZONE, calDate.getTimeZone().getID());

                startActivity(addEvent);
            } catch (Exception exp) {
            }
        }

        /**
         * Holds one event row's views. The share and calendar click handlers are set once here,
         * and they read the event bound to the view from the view's tag.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtTitle, txtEventTime, WebArticle, txtEventAddress, txtEventDate, txtHeader;
            ImageView imgImage, imgShare, ivBadge;
            View rootView, viewShade;
            LinearLayout llDividerView, ll_details, ll_add_calender, ll_address;
            FlexboxLayout tagViewBox;
            TextView txtPinned, txtTimeRemaining, txt_share, txt_calender, txt_details;
            MaterialCardView card_view_event, card_share, card_calender, card_details;
            private RelativeLayout rlImage;

            public MyViewHolder(View v) {
                super(v);
                txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                WebArticle = (TextView) v.findViewById(R.id.WebArticle);
                WebArticle.setTag("donotchangefont");
                txtEventAddress = (TextView) v.findViewById(R.id.txtEventAddress);
                txtEventAddress.setTag("donotchangefont");
                txtEventDate = (TextView) v.findViewById(R.id.txtEventDate);
                txtEventDate.setTag("donotchangefont");
                txtEventDate.setTextColor(Constants.brandcolor);
                card_view_event = v.findViewById(R.id.card_view_event);

                card_share = v.findViewById(R.id.card_share);
                card_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventShare(view);
                    }
                });

                card_calender = v.findViewById(R.id.card_calender);
                card_calender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToCalender(view);
                    }
                });
                card_details = v.findViewById(R.id.card_details);
                txtEventTime = (TextView) v.findViewById(R.id.txtEventTime);
                txtEventTime.setTag("donotchangefont");
                txtEventTime.setVisibility(View.GONE);
                txtEventTime.setTextColor(Constants.brandcolor);
                txtHeader = (TextView) v.findViewById(R.id.txtListHeader);
                txtHeader.setTag("donotchangefont");
                rlImage = v.findViewById(R.id.rlImage);
                viewShade = v.findViewById(R.id.viewShade);
                imgImage = v.findViewById(R.id.imgImage);
                txtPinned = v.findViewById(R.id.txtPinned);
                txtPinned.setTag("donotchangefont");
                txt_share = v.findViewById(R.id.txt_share);
                txt_calender = v.findViewById(R.id.txt_calender);
                txt_details = v.findViewById(R.id.txt_details);
                txtTimeRemaining = v.findViewById(R.id.txtTimeRemaining);
                txtPinned.setBackgroundColor(brandcolor);
                llDividerView = v.findViewById(R.id.llDividerView);
                ll_address = v.findViewById(R.id.ll_address);
                ll_add_calender = v.findViewById(R.id.ll_add_calender);
                ll_details = v.findViewById(R.id.ll_details);

                ivBadge = v.findViewById(R.id.ivBadge);
                imgShare = v.findViewById(R.id.imgShare);
                tagViewBox = v.findViewById(R.id.tagViewBox);
                tagViewBox.setFlexWrap(FlexWrap.WRAP);
                rootView = v;
            }
        }

        /**
         * Holds views for a search header row: it shows the current search, runs a search from the
         * icon or keyboard, and clears it with the close icon. Both search paths report through
         * the adapter's searchListner.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgSearch;
            private ImageView imgClose;
            /**
             * Set by any search attempt and cleared by the close icon. While it is true, emptying
             * the field by typing keeps the close icon visible so that the search can still be
             * cleared.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(final View itemView) {
                super(itemView);
                et_search = itemView.findViewById(R.id.et_search);
                imgClose = itemView.findViewById(R.id.imgClose);
                imgSearch = itemView.findViewById(R.id.imgSearch);

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets an empty query with isClear true, which Bind's
                        // callback stores as the search and redraws.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    // The close icon appears once the text reaches one character. It hides at zero
                    // length only if no search has been run.
                    public void afterTextChanged(Editable arg0) {
                        if (arg0.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (arg0.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });
            }

            /**
             * Hides the keyboard and moves focus to the close icon, so the field does not grab
             * focus again.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            /**
             * Runs a trimmed search when the field has text, or shows a toast when it is empty.
             * isSearched is set in both cases.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                } else
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT)
                            .show();
                HideKeyBord();
            }
        }
    }

    /**
     * Adds one view per comma-separated tag, but stops at the third. That third view becomes a "+N
     * more" chip holding the whole tag string. For example, "a,b,c,d" shows "a", "b" and "+2
     * more". Tags longer than 20 characters are cut to 20 plus "...".
     */
    protected void showTags(String meetingTags, FlexboxLayout tagViewBox) {
        List<String> tagsAll = Arrays.asList(meetingTags.split(","));
        for (int i = 0; i < tagsAll.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tagView = inflater.inflate(R.layout.tag_view_event, null);

            MaterialCardView card_view = tagView.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a normal tag filters by it, saves it as the stored tag, and rebuilds
                    // chips and list. Tapping the more chip opens the tag picker with the tags
                    // split from the stored string, and a choice filters the same way.
                    if (view.getTag() != null) {
                        String tag = view.getTag().toString();
                        AndroidLog.e("", "selected tag: " + tag);
                        if (tag.equalsIgnoreCase("more_tag")) {
                            String remainingTags = view.getTag(R.id.selected) != null ? view.getTag(R.id.selected).toString() : "";
                            String[] tags = remainingTags.split(",");
                            ArrayList<String> categoryTags = new ArrayList<>();
                            if (tags != null && tags.length > 0) {
                                categoryTags.addAll(Arrays.asList(tags));
                            }
                            openCategorySelection(categoryTags, false, selected_tag, APP_All_Tags, new TagsAdapter.OnTagSelectListner() {
                                @Override
                                public void onTagSelected(String tag) {
                                    AndroidLog.e("EventList", "Selected tag: " + tag);
                                    selected_tag = tag;
                                    isTAGSearch = true;
                                    AppSharedPref.putString("events_selected_tag", tag);
                                    bindTags();
                                    Bind();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            selected_tag = tag;
                            isTAGSearch = true;
                            AppSharedPref.putString("events_selected_tag", tag);
                            bindTags();
                            Bind();
                        }
                    }
                }
            });
            TextView txt_tag = tagView.findViewById(R.id.txtTag);
            txt_tag.setTag("donotchangefont");
            if (CommonFunctions.HasValue(tagsAll.get(i)) && tagsAll.get(i).length() > 20)
                txt_tag.setText(tagsAll.get(i).substring(0, 20) + "...");
            else
                txt_tag.setText(tagsAll.get(i));
            card_view.setTag(tagsAll.get(i));
            tagViewBox.addView(tagView);
            // The third view is added first, then relabeled. The count is the total minus the two
            // named tags.
            if (i > 1) {
                txt_tag.setText("+" + String.valueOf(tagsAll.size() - 2) + " " + getMessage(getContext(), "App_more_tags"));
                card_view.setTag("more_tag");
                card_view.setTag(R.id.selected, meetingTags);
                break;
            }
        }
    }

    /**
     * Rebuilds the tag chip strip. An empty stored tag is first saved as the All label. At most
     * two chips are added: the first filters directly, and the second opens the picker. The chip
     * that matches the stored tag is styled as checked in the brand color.
     */
    private void setCategory(final List<String> list_sponsor) {
        List<String> list = new ArrayList<>();

        String ALL = APP_ALL;

        if (list_sponsor != null) {
            String CurrentCat = AppSharedPref.getString("events_selected_tag");
            CurrentCategory = CurrentCat;
            if (!CommonFunctions.HasValue(CurrentCat)) {
                AppSharedPref.putString("events_selected_tag", ALL);
                CurrentCategory = ALL;
            }

            chip_groupCategory.removeAllViews();
            for (int i = 0; i < list_sponsor.size(); i++) {
                Chip chip = new Chip(getContext());
                ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
                // The chip equal to the current category gets a 10% brand-colored background and
                // brand text. The others get a transparent background and black text.
                if (list_sponsor.get(i) != null && list_sponsor.get(i).equalsIgnoreCase(CurrentCategory)) {
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    chip.setTextColor(brandcolor);
                    chip.setChipDrawable(chipDrawable);
                    chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                    chip.setChecked(true);

                } else {
                    chip.setTextColor(getResources().getColor(R.color.black));
                    chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                    chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                    chip.setChipDrawable(chipDrawable);
                }
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Checking a chip first clears all checks in the group and then rechecks it, so
                // only one chip looks selected. Unchecking resets the transparent, black style.
                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                        if (isChecked) {
                            chip_groupCategory.clearCheck();
                            chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                            chip.setChecked(true);
                            chip.setTextColor(brandcolor);
                            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        } else {
                            chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                            chip.setChipDrawable(chipDrawable);
                            chip.setChecked(false);
                            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                            chip.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                });
                chip.setText(CommonFunctions.HasValue(list_sponsor.get(i)) ? list_sponsor.get(i) : "");
                if (i != 1) {
                    int finalI = i;
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag is saved before setCategory runs, because setCategory reads
                            // the stored tag to pick which chip is checked. Choosing the All label
                            // clears the tag filter before the list is rebound.
                            AppSharedPref.putString("events_selected_tag", list_sponsor.get(finalI));
                            setCategory(eventTags);
                            selected_tag = list_sponsor.get(finalI);

                            if (selected_tag.equalsIgnoreCase(APP_ALL)) {
                                selected_tag = "";
                                isTAGSearch = false;
                            } else
                                isTAGSearch = true;
                            Bind();
                        }
                    });
                    chip_groupCategory.addView(chip);
                } else {
                    // the second chip opens the full tag list
                    chip.setTag("more_tag");
                    // When All is current, the more chip shows the Tags label. Otherwise it shows
                    // the current tag name and is checked.
                    if (ALL.equals(CurrentCategory)) {
                        chip.setText(getMessage(getContext(), "APP_Tags"));
                    } else {
                        chip.setText(CurrentCategory);
                        chip.setChecked(true);
                    }
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = getMessage(getContext(), "APP_All_Tags");
                            final ArrayList<String> categoryTags = new ArrayList<>();
                            // The picker lists every loaded tag except the All label. A choice
                            // only updates state; the chips and list are rebuilt when the picker
                            // is dismissed.
                            categoryTags.addAll(eventTags);
                            categoryTags.remove(ALL);
                            openCategorySelection(categoryTags, false, CurrentCategory, title, new TagsAdapter.OnTagSelectListner() {
                                @Override
                                public void onTagSelected(String tag) {
                                    AppSharedPref.putString("events_selected_tag", tag);
                                    CurrentCategory = tag;
                                    selected_tag = tag;
                                    if (selected_tag.equalsIgnoreCase(APP_ALL)) {
                                        selected_tag = "";
                                        isTAGSearch = false;
                                    } else
                                        isTAGSearch = true;
                                }

                                @Override
                                public void onDismiss() {
                                    setCategory(eventTags);
                                    Bind();
                                }
                            });
                        }
                    });
                    chip_groupCategory.addView(chip);
                    break;
                }
            }

            // After 500 ms, scrolls the chip strip to selectedChip when that field is set, which
            // gives the chips time to be laid out first.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (selectedChip != null) {
                        hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                    }
                }
            };
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * A confirmed filter screen reloads the filter fields, rebinds and logs the change. A
     * successful login runs the same refresh as a login or logout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQ_EVENT_FILTER && resultCode == Activity.RESULT_OK) {
            getFilterOptions();
            Bind();
            updateAnalytics();
        } else if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK)
            PerformLoginLogout();
    }

    /**
     * When this screen comes back after a back navigation, ads stop, the header and bottom
     * navigation return, and buttons and theme are reset. The last tapped row is redrawn, then
     * badges, user and profile icon are refreshed.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            setHeader(Header);
            updateAnalytics();
            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();
            ShowButtons();
            ResetTheme();
            if (recyclerAdapter != null)
                recyclerAdapter.notifyItemChanged(selected_pos);
            updateCount();
            getUserInfo();
            showProfileOption();
        }
    }

    /**
     * Logs one EVENT analytics row. An active search is logged as SEARCH with its text. A sort
     * option other than all events is logged as FILTER with its label. Anything else is CLICK. The
     * dashboard theme is only included when this screen is the root of the Home tab.
     */
    @Override
    public void updateAnalytics() {
        String strSearch = "", strAction = "";
        if (CommonFunctions.HasValue(Search)) {
            strSearch = Search;
            strAction = "SEARCH";
        } else if (selectedSortOpt != -1 && selectedSortOpt != R.id.sortAllEvent) {
            if (selectedSortOpt == R.id.sortMyEvents)
                strSearch = APP_SortMyEvents;
            else if (selectedSortOpt == R.id.sortMyChapEvents)
                strSearch = APP_SortMyChapaters;
            else if (selectedSortOpt == R.id.sortChapEvents)
                strSearch = APP_All_Chap_Events;
            strAction = "FILTER";
        } else {
            strAction = "CLICK";
        }

        String mod = "";

        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1
                && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home"))
            mod = getDashboardTheme();

        String source = "";
        if (CommonFunctions.HasValue(Constants.selected_source))
            source = Constants.selected_source;
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "", "", "", strAction, mod, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                source, strSearch, "", Header);
        analyticsDB.close();
    }
}
