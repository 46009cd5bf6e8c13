/*
 * Shows an event's sessions as a list with tabs for All Sessions, My Sessions and, when the
 * live-session query returns rows, Live Sessions. Each of the first two tabs can be sorted by
 * date, track, notes or location, searched by text or tag, and paged by day through a strip of
 * date chips. A tab change or data refresh runs OnTabClick, which restores that tab's day, loads
 * the distinct days through responceToList, and applies a perform*Filter method that sets the sort
 * mode and calls BindEventSessionList. That call shows or hides the date strip and runs
 * RebindData, which picks a database query from CurrentTab, the sort mode, Search and CurrDate,
 * fills sessionsArrayList and refreshes SessionAdapter. Adapter rows are shifted by one banner row
 * when sponsorship data exists. Adding or removing sessions updates the local My Sessions table
 * and reminders, and calendar export writes the user's sessions into the device calendar.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.CalendarAccount;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

public class EventSessionActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SubSessionTimelineAdapter.OnSubSessionClickListner {

    public static final int MAX_EXPAND_LEVEL = 3;
    /**
     * Set to false after the My Sessions tab first sends the user to the login screen, so later
     * visits to that tab do not prompt again; it is saved and restored with the instance state.
     */
    public boolean firstTime = true;
    /**
     * Sort-mode codes. CurrentShort_All holds the mode for All Sessions and CurrentShort_My the
     * mode for My Sessions; both start at 1, which equals ByDate. ByTrack is only ever assigned to
     * CurrentShort_All, because the My Sessions sort menu has no track entry.
     */
    protected int ByDate = 1, ByTrack = 2, ByNote = 3, ByLocation = 4, CurrentShort_All = 1, CurrentShort_My = 1;
    TabLayout tabLayout;
    LinearLayout llHeader;
    GravitySnapRecyclerView recyclerViewDate;
    MySwipeRefreshLayout swipeContainer;
    private View rootView;
    private View LLHeader;
    private View LLlist;
    private View LLDate;
    /**
     * Day index remembered per tab. OnTabClick copies the tab's value into CurrDate before
     * loading, and the jump dialog, the previous/next methods and chip selection write it back, so
     * each tab returns to its own day. A value of -1 lets responceToList choose the day.
     */
    private int MyCurrDate = -1, AllCurrDate = -1, LiveCurrDate = -1;
    private ImageView imgSort, imgAddCalendar, imgSearch, imgSearchBar, imgMenu;
    /**
     * Session whose removal on the server is pending. addToMySession sets it before sending the
     * request, runDelete reads it when the reply arrives, and DeleteMySession clears it.
     */
    private EventSessions sessionDelete;
    /**
     * Index into sessionDates of the day shown in date sort, or -1 when there is none.
     * responceToList clamps it to the last index, so an empty date list turns it into -1.
     */
    private int CurrDate = -1;
    /**
     * Distinct session days for the current tab, filled by responceToList. It backs the date chips
     * and the per-day query in RebindData.
     */
    private List<Date> sessionDates = new ArrayList<>();
    /**
     * Section name mapped to the list index where that section starts. Both maps are rebuilt from
     * sessionsArrayList each time a jump-to dialog opens, and the dialog turns the picked label
     * back into a scroll position through them.
     */
    private HashMap<String, Integer> tracks = new HashMap<>(),
            locations = new HashMap<>();
    /**
     * Receives the saved row index on restore and is reset to 0 at the end of every RebindData.
     */
    private int Pos = 0;
    /**
     * Sorted labels shown in the jump-to dialogs. The clicked index picks a label, which is then
     * looked up in tracks or locations to get the scroll position.
     */
    private String[] tacksCal, locationsCal;
    private SessionAdapter sesstionAdapter;
    DateSelectAdapter dateSelectAdapter;
    FrameLayout adContainer;
    private TextView txtMessage;
    private TextViewPlus imgCancel;
    protected boolean onSessionClick = true, fromTrackModule = false;
    protected String trackID = "", trackTitle = "";
    private EditText et_search;
    private String APP_SCHEDULED,APP_SCHEDULE,APP_Search_Result,APP_withoutNotes,APP_withNote,APP_LIVE,deviceTimeZoneAbbr,APP_sub_sessions,APP_end_of_session;
    private NewEventInfo event;
    private TextViewPlus txtCancelSearch;
    LinearLayout LLSearch;
    /**
     * Sessions currently bound to the list. After the banner row, adapter positions run one ahead
     * of these indexes whenever sponsorship data exists.
     */
    ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();
    /**
     * Banners for the SESSIONS sub-module. When this list is non-empty the session list gains one
     * extra row at bannerAdPos, and each bind of that row shows one item chosen at random.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<GetSponsorshipData>();
    /**
     * Adapter position of the banner row. Nothing here changes it from 0, so with banners present
     * the banner is the first row and every session row moves down by one.
     */
    private int bannerAdPos = 0;
    /**
     * True while the list shows tag results. In that mode RebindData queries FetchForTAG and
     * getSectionName returns Search for every row, so the whole list sits under one header.
     */
    boolean isTAGSearch = false;
    /**
     * Set just before searchForTAGS selects a tab in code, so the tab listener updates CurrentTab
     * and the text style but skips its own reload. The listener clears it again after one
     * selection.
     */
    boolean isForceTabClickAvoid = false;
    /**
     * Snapshot of MySessionDB taken in RebindData. When this screen comes back into view,
     * onTabFragmentPresented compares it with the database and rebinds only if the count or the
     * latest date differs.
     */
    private int totalMysession = 0;
    private String mySessionMaxDate = "";
    /**
     * Last current-time string produced by getUTCTime. getUTCDate reuses it and the live-session
     * query passes it, so both see the same moment until getUTCTime runs again.
     */
    String startDate;
    /**
     * Whether FetchLiveSessions returned rows at the last check in defaultTab or goNxt. It decides
     * whether the third tab exists.
     */
    boolean isLiveSessionEnabled = false;
    /**
     * Handles the reply to the delete request sent from addToMySession. An empty reply does
     * nothing. ERROR_CODE "00" removes the session locally through DeleteMySession, and any other
     * code shows the server's ERROR_MESSAGE in an alert.
     */
    RunnableResponse runDelete = new RunnableResponse() {

        @Override
        public void run() {

            if (HasValue(Response)) {
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (ERROR_CODE.equalsIgnoreCase("00")) {
                    DeleteMySession(sessionDelete);
                } else {
                    ShowAlert(HomeScreen.getMessage(c,
                            CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };
    /**
     * Draws a 60-unit header above each row where the section name changes. The callbacks receive
     * adapter positions and subtract one for rows after the banner before calling isSection and
     * getSectionName. With the banner at 0, adapter position 3 reads sessionsArrayList index 2.
     */
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(
            60, R.layout.divider_session_list, true,
            new RecyclerSectionItemDecoration.SectionCallback() {

                @Override
                public boolean isSection(int position) {
                    // The banner row itself never starts a section, so no header is drawn above
                    // it.
                    if (position == bannerAdPos && sponsorshipData != null && sponsorshipData.size() > 0) {
                        return false;
                    } else {
                        int i = position;
                        if (bannerAdPos < position) {
                            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                                i = position - 1;
                            }
                        }
                        return EventSessionActivity.this.isSection(i);
                    }
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    int i = position;
                    if (bannerAdPos < position) {
                        if (sponsorshipData != null && sponsorshipData.size() > 0) {
                            i = position - 1;
                        }
                    }
                    return EventSessionActivity.this
                            .getSectionName(i);
                }
            });

    @Override
    public void onCreate(Bundle icicle) {
        // Set before super.onCreate runs; the same flag is passed to every banner view built in
        // onBindViewHolder.
        is5050View = true;
        super.onCreate(icicle);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // Reads back the sort modes, selected day, Pos and the login flag under the same keys that
        // onSaveInstanceState writes, before the base class restores its own state.
        if (savedInstanceState != null) {
            CurrentShort_All = savedInstanceState.getInt("CurrentShort_All");
            CurrentShort_My = savedInstanceState.getInt("CurrentShort_My");
            CurrDate = savedInstanceState.getInt("CurrDate");
            Pos = savedInstanceState.getInt("Pos");
            firstTime = savedInstanceState.getBoolean("firstTime");

        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        arg0.putInt("CurrentShort_All", CurrentShort_All);
        arg0.putInt("CurrentShort_My", CurrentShort_My);
        arg0.putInt("CurrDate", CurrDate);
        // Rows store their position plus 500 in lastid, so subtracting 500 saves the plain row
        // index. A tapped row 4 gives lastid 504 and saves 4, while the unset value -1 saves -501.
        arg0.putInt("Pos", lastid - 500);
        arg0.putBoolean("firstTime", firstTime);
        super.onSaveInstanceState(arg0);
    }

    /**
     * Puts the arguments on this instance and returns it rather than building a new fragment, so
     * it has to be called before the fragment is added. The track ID and title are left empty,
     * which gives the plain session list.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromTrackModule", fromTrackModule);
        bundle.putBoolean("onSessionClick", true);
        bundle.putString("trackID", "");
        bundle.putString("trackTitle", "");
        setArguments(bundle);
        return this;
    }

    /**
     * Same as the method above but narrows the list to one track. onCreateView reads trackID and
     * trackTitle back, and the title becomes the screen header.
     */
    public EventSessionActivity newInstance(boolean fromTrackModule, String trackID, String trackTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromTrackModule", fromTrackModule);
        bundle.putBoolean("onSessionClick", true);
        bundle.putString("trackID", trackID);
        bundle.putString("trackTitle", trackTitle);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments override the field defaults only when present; with none, the fragment behaves
        // as the plain session module.
        if (getArguments() != null) {
            onSessionClick = getArguments().getBoolean("onSessionClick");
            fromTrackModule = getArguments().getBoolean("fromTrackModule");
            trackID = getArguments().getString("trackID");
            trackTitle = getArguments().getString("trackTitle");
        }

        // Analytics context. In track mode the sub-module is TRACKS with the track ID as sub-code;
        // updateAnalytics and the banner views read these same fields.
        Module = "EVENT";
        if (fromTrackModule) {
            trackView("Event-Track Details - " + GetEventCode());
            SubModule = "TRACKS";
            SubCode = trackID;
        } else {
            trackView("Event-Sessions - " + GetEventCode());
            SubModule = "SESSION";
        }
        rootView = inflater.inflate(R.layout.fragment_session_list,
                null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        llHeader = rootView.findViewById(R.id.llHeader);
        // Tablets get a title plus a vertical divider in the llTitle container.
        if (isTablet) {
            LinearLayout LLVirtualBottom = rootView.findViewById(R.id.llTitle);
            LLVirtualBottom.addView(addTitle(getMessage(getContext(), "APP_Sessions")));
            LLVirtualBottom.addView(addVerticleLine());
        }
        Header = fromTrackModule ? trackTitle : getMessage(getContext(), "APP_Sessions");
        ChangeFontSize = false;
        showHideBack();
        // Track mode has no sort menu, so both tabs are forced to date sort.
        if (fromTrackModule) {
            CurrentShort_All = CurrentShort_My = ByDate;
        }
        event = getEventInfo();
        // Stores the event's login-required flag where OnTabClick and addToMySession read it back.
        AppSharedPref.putBoolean("MY_SESSION_LOGIN", event.MY_SESSION_LOGIN);
        // Sponsorship banners come from the event's cached _ImageSub file, narrowed to the
        // SESSIONS sub-module.
        GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(
                CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance())));
        sponsorshipData = sponsorshipDataParser.getSponsorshipDataSubModule("SESSIONS");
        // The device time-zone abbreviation is read once here; bind shows it beside the dates of
        // virtual events.
        TimeZoneInfoDB timeZoneInfoDb = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = timeZoneInfoDb.getTimeZoneAbbr();
        timeZoneInfoDb.close();
        // These toolbar views belong to the HomeScreen layout rather than rootView, so this
        // fragment attaches its own click listeners to them each time its view is created.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgAddCalendar = getHomeInstance().findViewById(R.id.imgAddCalendar);
        imgAddCalendar.setImageResource(R.drawable.ic_add_to_calendar);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        imgAddCalendar.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // Stretches the shared search bar to full width with 10dp side margins.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(relativeLayoutParams);
        LinearLayout SearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the background drawable, so painting it white
        // does not change other views that share the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) SearchBar.getBackground().mutate();
        gradientDrawable.setColor(Color.WHITE);
        ViewCompat.setBackground(SearchBar, gradientDrawable);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go all submit. Blank text shows a toast. Otherwise the list
                // reloads only when the trimmed text differs from the current Search, so
                // submitting the same words twice does nothing. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if (HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim()))
                        { Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);}
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        recyclerViewDate = rootView.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(llm);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());

        // The date chips snap so the chosen chip settles in the centre of the strip.
        final GravitySnapHelper snapHelper = recyclerViewDate.getSnapHelper();
        snapHelper.setSnapToPadding(false);
        snapHelper.setGravity(Gravity.CENTER, true);
        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeColors(brandcolor);
        adContainer = rootView
                .findViewById(R.id.adContainer);

        txtMessage = rootView.findViewById(R.id.txtNoResult);


        LLlist = rootView.findViewById(R.id.LLlist);
        LLDate = rootView.findViewById(R.id.LLDate);

        return rootView;
    }

    private void showHideBack() {
        // The host's back button is made visible only on tablets and only for two values of
        // HomeScreen.CurrentModule.
        if (isTablet && getContext() != null && (HomeScreen.CurrentModule == 30 || HomeScreen.CurrentModule == 3)) {
            getContext().findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toggleEventButtons() {
        // After the base buttons, swaps the sort icon for the overflow icon and shows menu or back
        // in the host toolbar. When this fragment is on top and has rows, it also restores either
        // the filter and search icons or the open search bar.
        super.toggleEventButtons();
        if (imgSort != null)
            imgSort.setImageResource(R.drawable.ic_more_header);
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
            if (sesstionAdapter != null && sesstionAdapter.getItemCount() > 0) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity)
                    if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
                        showFilterOption();
                        showSearchOption();
                    } else {
                        showSearchBar(true);
                    }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are cached before the adapter is created because the SessionHolder constructor
        // sets APP_sub_sessions, APP_end_of_session and APP_LIVE on each new row view.
        APP_SCHEDULE = getMessage(MosaicApplication.getInstance(),"APP_SCHEDULE");
        APP_SCHEDULED = getMessage(MosaicApplication.getInstance(),"APP_SCHEDULED");
        APP_Search_Result = getMessage(MosaicApplication.getInstance(),"APP_Search_Result");
        APP_withoutNotes = getMessage(MosaicApplication.getInstance(),"APP_withoutNotes");
        APP_withNote = getMessage(MosaicApplication.getInstance(),"APP_withNote");
        APP_LIVE = getMessage(MosaicApplication.getInstance(),"APP_LIVE");
        APP_sub_sessions = getMessage(MosaicApplication.getInstance(), "APP_sub_sessions");
        APP_end_of_session = getMessage(MosaicApplication.getInstance(), "APP_end_of_session");

        sesstionAdapter = getNewSessionAdapter();
        recyclerView.setAdapter(sesstionAdapter);
        // A tag search requested before the view existed runs now, once the adapter is attached.
        if (isTAGSearch)
            searchForTAGS(Search);
    }


    /**
     * Builds the "now" used for live and past checks. Virtual events use the device clock. Other
     * events take UTC now, add the event's offset and format the result in UTC, giving the event's
     * wall-clock time: at 14:00 UTC with UTC_OFFSET_MINUTE -300 the result is 09:00. The string is
     * also kept in startDate.
     */
    public String getUTCTime() {
        NewEventInfo event = getEventInfo();
        if (event.IS_VIRTUAL) {
            startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        } else {
            final Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long currentTime = calendar.getTimeInMillis();
            long utcOffset = event.UTC_OFFSET_MINUTE * 1000 * 60;
            Date date = new Date(currentTime + utcOffset);
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            startDate = formatter.format(date);
        }
        return startDate;
    }

    /**
     * Parses startDate back into a Date and computes it first only when it is empty. After that
     * the moment stays fixed until getUTCTime next runs, as it does in defaultTab and goNxt.
     */
    public Date getUTCDate() {
        if (!HasValue(startDate))
            return CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", getUTCTime());
        else
            return CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", startDate);
    }

    @Override
    public void performOncreate() {
        // defaultTab resets CurrentTab to 0 and refreshes the live flag. The tabs are then All
        // (0), My (1) and, when live sessions exist, Live (2), and these positions are the
        // CurrentTab values used throughout. Track mode skips the tab bar, and on phones it loads
        // the list directly.
        CurrentTab = defaultTab();
        sessionDates = new ArrayList<>();

        updateAnalytics();
        //tab code
        tabLayout = getView().findViewById(R.id.tab_layout);
        setupTabView(tabLayout);
        if (!fromTrackModule) {
            llHeader.setVisibility(View.VISIBLE);
            tabLayout.removeAllTabs();

            TabLayout.Tab allSession = tabLayout.newTab();
            allSession.setText(getMessage(getContext(), "APP_All_Sessions")); // Set the Tab name
            tabLayout.addTab(allSession, CurrentTab == 0);

            TabLayout.Tab mySession = tabLayout.newTab();
            mySession.setText(getMessage(getContext(), "APP_My_Sessions")); // Set the Tab name
            tabLayout.addTab(mySession, CurrentTab == 1);

            if (isLiveSessionEnabled) {
                TabLayout.Tab liveSessions = tabLayout.newTab();
                liveSessions.setText(getMessage(getContext(), "APP_Live_Sessions")); // Set the Tab name
                tabLayout.addTab(liveSessions, CurrentTab == 2);
                setTabTextStyle(liveSessions);
            }
            setTabTextStyle(allSession);
            setTabTextStyle(mySession);

            // Old listeners are cleared first because goNxt can call this method again when the
            // live tab appears. Without this, each rebuild would add another listener, and every
            // tab change would reload once per listener.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Tabclicked is true only while this callback runs, so OnTabClick can tell
                    // that the user switched tabs and clear the search.
                    CurrentTab = tab.getPosition();
                    Tabclicked = true;
                    if (!isForceTabClickAvoid) {
                        if (sesstionAdapter != null)
                            sesstionAdapter.resetLastExpand();
                        OnTabClick(tab.getPosition());
                        updateAnalytics();
                    }
                    isForceTabClickAvoid = false;
                    setTabTextStyle(tab);
                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabTextStyle(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            // to handle fromTrackModule also call OnTabClick method
            if (!isTablet) {
                OnTabClick(0);
            }
        }
    }


    /**
     * Always returns 0 and sets CurrentTab to 0. Its real work is the live-tab flag, set from
     * whether FetchLiveSessions returns rows for the current search and time; a null cursor leaves
     * the flag unchanged.
     */
    protected int defaultTab() {
        EventSessionDB db = new EventSessionDB(getActivity());
        CurrentTab = 0;
        String startDate = getUTCTime();
        Cursor liveSessionCursor = db.FetchLiveSessions(Search, startDate);
        if (liveSessionCursor != null) {
            if (liveSessionCursor.getCount() > 0) {
                isLiveSessionEnabled = true;
            } else {
                isLiveSessionEnabled = false;
            }
        }
        db.close();
        return CurrentTab;
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) LLlist;
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // Clears LastID so no earlier row stays selected, reloads days and rows for the new
        // Search, records a SEARCH or CLICK analytics row, and then lets the base class finish.
        isTAGSearch = false;
        LastID = "";
        responceToList();
        BindEventSessionList();
        updateAnalytics();
        super.PerformListSearch(Search, Clear);
    }

    public void searchForTAGS(String TAG, boolean isFromMySession) {
        // Search is set first because RebindData reads it. isForceTabClickAvoid makes the
        // programmatic tab selection skip its own reload, so the single reload below runs with the
        // tag query.
        Search = TAG;
        isForceTabClickAvoid = true;
        if (!fromTrackModule)
            tabLayout.getTabAt(isFromMySession ? 1 : 0).select();
        isTAGSearch = true;
        setHeader(Header);
        et_search.setText(TAG);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);
    }

    public void searchForTAGS(String TAG) {
        // TAG only fills the search field. The query reads the Search field, and onViewCreated
        // passes Search in, so the two match on that path.
        isTAGSearch = true;
        setHeader(Header);
        et_search.setText(TAG);
        LastID = "";
        responceToList();
        BindEventSessionList();
        showSearchBar(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    @Override
    public void ShowButtons() {
        // Phones turn off the showAdds preference before the base class shows its buttons.
        if (!isTablet)
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);

    }
    private void showFilterOption() {
        // The sort icon stays hidden on the Live tab, while the search bar is open, and always in
        // track mode.
        if (CurrentTab != 2 && LLSearch.getVisibility() != View.VISIBLE)
            imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    private void showSearchBar(boolean shouldShow) {
        // Switches the shared toolbar into search mode and back. Closing restores menu or back in
        // the host, the search icon, and the sort icon except on Live or in track mode.
        if (shouldShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (getHomeInstance() != null)
                getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgAddCalendar.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
                    getHomeInstance().ShowMenuButton();
                else if (isTablet)
                    getHomeInstance().ShowBackButton();
                else {
                    getHomeInstance().ShowBackButton();
                }
            }
            imgSearch.setVisibility(View.VISIBLE);
            if (CurrentTab != 2)
                imgSort.setVisibility(fromTrackModule ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pwMore != null && pwMore.isShowing())
            pwMore.dismiss();
    }

    public void performDateFilter() {
        // Only tabs 0 and 1 have a sort mode; on Live this just rebinds. Each perform*Filter
        // method ends by dismissing pwMore when it is set.
        if (CurrentTab == 0)
            CurrentShort_All = ByDate;
        else if (CurrentTab == 1)
            CurrentShort_My = ByDate;
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performTrackfilter() {
        // Only CurrentShort_All changes because track sort is offered only on All Sessions. The
        // date chips are hidden because they apply only to date sort.
        LLDate.setVisibility(View.GONE);
        CurrentShort_All = ByTrack;
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performNotefilter() {
        LLDate.setVisibility(View.GONE);
        if (CurrentTab == 0)
            CurrentShort_All = ByNote;
        else if (CurrentTab == 1)
            CurrentShort_My = ByNote;
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performLocationFilter() {
        getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
        if (CurrentTab == 0)
            CurrentShort_All = ByLocation;
        else if (CurrentTab == 1)
            CurrentShort_My = ByLocation;
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    @Override
    public void onClick(View v) {

        // Each click first hides the keyboard through the base class.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;

            case R.id.txtCancelSearch:
                isTAGSearch = false;
                showSearchBar(false);
                et_search.setText("");
                if (HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;

            case R.id.imgSort:
                // A LinkedHashMap keeps insertion order, so the popup lists items in the order
                // added. All Sessions offers four sorts plus a jump entry matching the current
                // sort. My Sessions adds calendar export and, when enabled, room reservation and
                // personal sessions.
                LinkedHashMap<Integer, String> mActionItems = new LinkedHashMap<>();

                if (CurrentTab == 0) {
                    mActionItems.put(R.id.sortbydate, "sortDate");
                    mActionItems.put(R.id.sortbytrack, "sortTrack");
                    mActionItems.put(R.id.sortbynote, "sortNotes");
                    mActionItems.put(R.id.sortbyLocation, "APP_Sortby_location");
                    if (CurrentShort_All == ByTrack)
                        mActionItems.put(R.id.jumpto, "jumpToTrack");
                    if (CurrentShort_All == ByLocation)
                        mActionItems.put(R.id.jumptoLoc, "APP_JumpToLocation");
                } else {
                    mActionItems.put(R.id.addtocalendar, "AddToDeviceCalender");
                    String Room_Dis = getMessage(getContext(), "APP_Room_Display");
                    // Room reservation needs APP_Room_Display set to 1, a user ID, registration in
                    // the event, and an event that is neither past nor virtual.
                    boolean ShowReserveroom = HasValue(Room_Dis) && Room_Dis.equalsIgnoreCase("1");
                    if (HasValue(GetUserID()) && isREGInEvent() && getEventInfo() != null && !getEventInfo().IS_PAST && ShowReserveroom) {
                        NewEventInfo event = this.event;
                        if (event != null && !event.IS_VIRTUAL)
                            mActionItems.put(R.id.reserveroom, "roomReservation");
                    }
                    String PSession_Dis = getMessage(getContext(), "APP_PSession_Display");
                    // Personal sessions need APP_PSession_Display set to 1, a user ID,
                    // registration in the event, and a non-virtual event; unlike room reservation,
                    // past events still qualify.
                    boolean ShowPersonalSession = HasValue(PSession_Dis) && PSession_Dis.equalsIgnoreCase("1");
                    if (HasValue(GetUserID()) && isREGInEvent() && ShowPersonalSession) {
                        NewEventInfo event = this.event;
                        if (event != null && !event.IS_VIRTUAL)
                            mActionItems.put(R.id.addtopersonal, "AddPersonalSession");
                    }
                    mActionItems.put(R.id.sortbydate, "sortDate");
                    mActionItems.put(R.id.sortbynote, "sortNotes");
                    mActionItems.put(R.id.sortbyLocation, "APP_Sortby_location");
                    if (CurrentShort_My == ByLocation)
                        mActionItems.put(R.id.jumptoLoc, "APP_JumpToLocation");
                }
                showPopUpWindow(v, mActionItems);
                break;
            case R.id.imgAddCalendar:

                // Acts only away from the All tab. When calendar export is the only entry, it runs
                // at once instead of opening a one-item popup.
                if (CurrentTab != 0) {
                    LinkedHashMap<Integer, String> mActionsitemsCalender = new LinkedHashMap<>();
                    mActionsitemsCalender.put(R.id.addtocalendar, "Event_AddCalendar");
                    String Room_Dis = getMessage(getContext(), "APP_Room_Display");
                    boolean ShowReserveroom = HasValue(Room_Dis) && Room_Dis.equalsIgnoreCase("1");
                    if (HasValue(GetUserID()) && isREGInEvent() && getEventInfo() != null && !getEventInfo().IS_PAST && ShowReserveroom) {
                        mActionsitemsCalender.put(R.id.reserveroom, "roomReservation");
                    }
                    String PSession_Dis = getMessage(getContext(), "APP_PSession_Display");
                    boolean ShowPersonalSession = HasValue(PSession_Dis) && PSession_Dis.equalsIgnoreCase("1");
                    if (HasValue(GetUserID()) && isREGInEvent() && ShowPersonalSession) {
                        mActionsitemsCalender.put(R.id.addtopersonal, "AddPersonalSession");
                    }
                    if (mActionsitemsCalender.size() > 1) {
                        showPopUpWindow(v, mActionsitemsCalender);
                    } else {
                        onMenuClick(R.id.addtocalendar);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onMenuClick(int id) {
        // Routes popup choices. The sort entries clear LastID, detail and Search before switching
        // mode, so no old selection or query carries into the new list.
        super.onMenuClick(id);
        switch (id) {

            case R.id.addtocalendar:
                if (!CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                } else {
                    addToCalenderClick();
                }
                break;
            case R.id.addtopersonal:
                if (!HasValue(GetUserID()))
                    startLoginActivityForResult();
                else if (CommonFunctions.checkNetworkRechability(getContext())) {
                    Intent intentAppointment = new Intent(getContext(), AddAppointment.class);
                    startActivityForResult(intentAppointment, Constants.AddSession);
                } else
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                break;
            case R.id.jumpto:
                // In date sort the jump list shows each day as weekday plus the app date format,
                // and picking one makes it the current day. In other sorts the list offers one
                // entry per section.
                if ((CurrentTab == 0 && CurrentShort_All == ByDate)
                        || (CurrentTab == 1 && CurrentShort_My == ByDate)) {

                    String[] List = new String[sessionDates.size()];
                    int i = 0;
                    for (Date PopItemDate : sessionDates) {
                        SimpleDateFormat dfSource = new SimpleDateFormat(
                                "EEEE, " + getCurrentDateFormat(), setLocale());
                        List[i] = dfSource.format(PopItemDate);
                        i = i + 1;
                    }
                    if (List.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
                        builder.setItems(List,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The pick is remembered for the current tab and the
                                        // search cleared, so the chosen day is shown unfiltered.
                                        CurrDate = which;
                                        if (CurrentTab == 0)
                                            AllCurrDate = CurrDate;
                                        else
                                            MyCurrDate = CurrDate;
                                        Search = "";
                                        LastID = "";
                                        performDateFilter();
                                    }
                                });
                        builder.show();
                    } else
                        ShowAlert(getMessage(getContext(), "noSession"));
                } else {
                    try {
                        // Maps each section name to the index where that section starts: heads A,
                        // A, B give {A: 0, B: 2}.
                        tracks.clear();
                        for (int i = 0; i < sessionsArrayList.size(); i++) {
                            if (isSection(i)) {
                                tracks.put(getSectionName(i), i);
                            }
                        }
                        tacksCal = new String[tracks.keySet().size()];
                        int ti = 0;
                        Iterator<String> keySetIterator = tracks.keySet()
                                .iterator();
                        while (keySetIterator.hasNext()) {
                            String key = keySetIterator.next();
                            tacksCal[ti] = key;
                            ti = ti + 1;
                        }
                    } catch (Exception ex) {

                    }
                    tacksCal = new String[tracks.keySet().size()];
                    int ti = 0;
                    for (String key : tracks.keySet()) {
                        tacksCal[ti] = key;
                        ti = ti + 1;
                    }
                    if (tacksCal.length > 0) {
                        // Labels are sorted, and "#", the name given to blank sections, is moved
                        // to the end when it sorts first.
                        Arrays.sort(tacksCal);
                        if (tacksCal[0].equalsIgnoreCase("#"))
                            tacksCal = CommonFunctions
                                    .sortHasToLast(tacksCal);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (recyclerView.getLayoutManager() != null) {
                                    // An offset of 0 puts the section's first row at the top of
                                    // the list.
                                    final int pos = tracks.get(tacksCal[which]);
                                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                                    if (layoutManager != null && tracks != null)
                                        layoutManager.scrollToPositionWithOffset(pos, 0);

                                }
                            }
                        };
                        builder.setItems(tacksCal, onClickListener);
                        builder.show();
                    } else
                        ShowAlert(getMessage(getContext(), "noSession"));
                }
                break;
            case R.id.jumptoLoc:
                try {
                    // Same as the track jump above, but over location sections.
                    locations.clear();
                    for (int i = 0; i < sessionsArrayList.size(); i++) {
                        if (isSection(i)) {
                            locations.put(getSectionName(i), i);
                        }
                    }
                    locationsCal = new String[locations.keySet().size()];
                    int ti = 0;
                    Iterator<String> keySetIterator = locations.keySet()
                            .iterator();
                    while (keySetIterator.hasNext()) {
                        String key = keySetIterator.next();
                        locationsCal[ti] = key;
                        ti = ti + 1;
                    }
                } catch (Exception ex) {

                }

                int ti = 0;
                locationsCal = new String[locations.keySet().size()];
                for (String key : locations.keySet()) {
                    locationsCal[ti] = key;
                    ti = ti + 1;
                }
                if (locationsCal.length > 0) {
                    Arrays.sort(locationsCal);
                    if (locationsCal[0].equalsIgnoreCase("#"))
                        locationsCal = CommonFunctions
                                .sortHasToLast(locationsCal);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (recyclerView.getLayoutManager() != null) {
                                final int pos = locations.get(locationsCal[which]);
                                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                                if (layoutManager != null && locations != null)
                                    layoutManager.scrollToPositionWithOffset(pos, 0);

                            }
                        }
                    };
                    builder.setItems(locationsCal, onClickListener);
                    builder.show();
                } else
                    ShowAlert(getMessage(getContext(), "noSession"));

                break;

            case R.id.reserveroom:
                if (!HasValue(GetUserID()))
                    startLoginActivityForResult();

                else if (CommonFunctions.checkNetworkRechability(getContext())) {
                    Intent intentRooms = new Intent(getContext(), BookAppointment.class);
                    startActivityForResult(intentRooms, Constants.BookSession);
                } else
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                break;
            case R.id.sortbyLocation:
                // Clearing LastID, detail and Search before the location sort means the new list
                // starts with no selected row and no filter.
                LastID = "";
                detail = null;
                Search = "";
                performLocationFilter();
                break;
            case R.id.sortbydate:
                LastID = "";
                detail = null;
                Search = "";
                // Switching into date sort from another mode drops the adapter, so RebindData
                // builds a fresh one with no expanded row.
                if ((CurrentTab == 0 && CurrentShort_All != ByDate)
                        || (CurrentTab == 1 && CurrentShort_My != ByDate)) {
                    sesstionAdapter = null;
                }
                performDateFilter();
                break;
            case R.id.sortbytrack:
                LastID = "";
                detail = null;
                Search = "";
                performTrackfilter();
                break;
            case R.id.sortbynote:
                LastID = "";
                detail = null;
                Search = "";
                performNotefilter();
                break;
            default:
                break;
        }
    }

    @Override
    public void PerformCalendarPermissionGrant() {
        // Once calendar permission arrives, the export continues if the fragment still has a
        // context.
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            addToCalenderClick();
    }

    private List<CalendarAccount> getAccountCalendars() {
        // Queries the calendar provider for calendars marked primary and wraps each as a
        // CalendarAccount; the result is empty when none are marked primary.
        String[] projection = new String[]{CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.IS_PRIMARY};

        // Run query
        Cursor cur;
        ContentResolver cr = getContext().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "(" + CalendarContract.Calendars.IS_PRIMARY + " = ?" + ")";
        String[] selectionArgs = new String[]{"1"};


        cur = cr.query(uri, projection, selection, selectionArgs, null);

        List<CalendarAccount> mCalendars = new ArrayList<CalendarAccount>();
        // Use the cursor to step through the returned records
        while (cur.moveToNext()) {
            long calID = 0;
            String displayName = null;
            String accountName = null;
            String ownerName = null;


            // Get the field values
            calID = cur.getLong(0);
            displayName = cur.getString(2);
            accountName = cur.getString(1);
            ownerName = cur.getString(3);
            int calendarColor = cur.getInt(4);
            String IS_PRIMARY = cur.getString(5);

            if (IS_PRIMARY.equalsIgnoreCase("1")) {
                mCalendars.add(new CalendarAccount(calID, accountName, displayName,
                        ownerName));
            }
        }
        return mCalendars;
    }

    public void addToCalenderClick() {
        final ArrayAdapter<CalendarAccount> adapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        builder.setTitle(getMessage(MosaicApplication.getInstance(), "Event_AddCalendar"));
        // With no primary calendars the export runs with -1, which lets saveNativeCalendar choose
        // a calendar. Otherwise a list dialog opens, and each row's text view carries its
        // CalendarAccount as a tag so the click handler can read the ID back.
        List<CalendarAccount> calenderList = getAccountCalendars();
        if (calenderList.isEmpty()) {
            addToCalenderClick(-1);
            return;
        } else {
            adapter = new ArrayAdapter<CalendarAccount>(
                    getContext(),
                    android.R.layout.select_dialog_item,
                    calenderList) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {

                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v
                            .findViewById(android.R.id.text1);
                    tv.setTag(R.id.imgTag, getItem(position));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv.setText("  " + getItem(position).getCALENDAR_DISPLAY_NAME());
                    Drawable drawableChecked = GetDrawableMutate(
                            R.drawable.ic_checked, MainFragment.brandcolor);
                    Drawable drawableUnchecked = GetDrawable(
                            R.drawable.ic_unchecked).mutate();
                    StateListDrawable listDrawable = new StateListDrawable();
                    listDrawable
                            .addState(new int[]{android.R.attr.state_checked},
                                    drawableChecked);
                    listDrawable.addState(StateSet.WILD_CARD,
                            drawableUnchecked);

                    return v;

                }
            };

        }
        // The builder's listener does nothing. Choices are handled by the item listener set on the
        // dialog's ListView after create, which exports to the picked calendar and then dismisses
        // the dialog.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog alertDialog = builder.create();
        ListView lv = alertDialog.getListView();
        lv.setAdapter(adapter);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                CalendarAccount calendar = (CalendarAccount) tv.getTag(R.id.imgTag);
                addToCalenderClick(calendar.getId());
                alertDialog.dismiss();
            }
        });
        lv.setDivider(null);
        lv.setDividerHeight(-1);
        alertDialog.show();
    }

    public void addToCalenderClick(long calenderId) {


        // Exports every My Session to the given calendar. With none, the user is told they are not
        // registered in any session; otherwise a success toast follows the loop.
        List<EventSessions> eventSessionsList = new ArrayList<>();
        EventSessionDB db = new EventSessionDB(getContext());
        eventSessionsList = db.GetMysessions("");
        db.close();
        if (eventSessionsList.size() > 0) {
            for (EventSessions eventSessions : eventSessionsList) {
                saveNativeCalendar(eventSessions, calenderId);
            }
            Toast.makeText(getContext(), getMessage(getContext(), "eventAddSuccess"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getMessage(getContext(), "notRegisterInSession"), Toast.LENGTH_LONG).show();
        }
    }

    public boolean saveNativeCalendar(EventSessions eventSessions, long calenderId) {
        // Writes one session to the device calendar, updating a matching entry instead of adding a
        // duplicate. Times are the session's GMT instants in milliseconds, the title is "TITLE
        // (SESSION)", the HTML description is reduced to plain text, and the zone is GMT. Any
        // exception returns false.
        try {

            {
                java.util.Calendar beginTime = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                ContentResolver cr = getContext().getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, eventSessions.BEGIN_DATE_TIME_GMT.getTime());
                values.put(CalendarContract.Events.DTEND, eventSessions.END_DATE_TIME_GMT.getTime());
                values.put(CalendarContract.Events.LAST_DATE, eventSessions.END_DATE_TIME_GMT.getTime());
                // The same title string is also the key for the third lookup below, so changing
                // its format changes which existing entries are found.
                String TitleCode = eventSessions.TITLE + " (" + eventSessions.SESSION + ")";
                values.put(CalendarContract.Events.TITLE, TitleCode);
                values.put(CalendarContract.Events.DESCRIPTION, HasValue(eventSessions.DESCRIPTION) ? Html.fromHtml(eventSessions.DESCRIPTION).toString() : "");
                values.put(CalendarContract.Events.EVENT_LOCATION, "");
                values.put(CalendarContract.Events.EVENT_TIMEZONE, beginTime.getTimeZone().getID());
                Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");

                String[] CALENDAR_PROJECTION = new String[]{
                        CalendarContract.Calendars._ID,           // 0
                        CalendarContract.Calendars.ACCOUNT_NAME,  // 1
                        CalendarContract.Calendars.IS_PRIMARY     //2
                };
                int PROJECTION_ACCOUNT_ID_INDEX = 0;
                int PROJECTION_ACCOUNT_NAME_INDEX = 1;
                int PROJECTION_IS_PRIMARY_NAME_INDEX = 2;
                ContentResolver contentResolver = getContext().getContentResolver();
                Uri uri = Uri.parse("content://com.android.calendar/calendars");

                // If the calendar query returns no rows, this single default entry stays, so CalID
                // falls back to 1.
                int[] calendarCursorIds = {1};
                String[] calendarAccountNames = null;
                int iA = 0;

                int CalID = -1;
                Cursor calendarCursor = contentResolver.query(uri, CALENDAR_PROJECTION, null, null, null);
                // Reads rows until the first primary calendar and takes its ID: rows (5, not
                // primary) then (9, primary) give 9. When no row is primary, the first row's ID is
                // used.
                if (calendarCursor.moveToFirst()) {
                    calendarAccountNames = new String[calendarCursor.getCount()];
                    calendarCursorIds = new int[calendarCursor.getCount()];
                    for (iA = 0; iA < calendarAccountNames.length; iA++) {
                        calendarCursorIds[iA] = calendarCursor.getInt(PROJECTION_ACCOUNT_ID_INDEX);
                        calendarAccountNames[iA] = calendarCursor.getString(PROJECTION_ACCOUNT_NAME_INDEX);
                        if (calendarCursor.getString(PROJECTION_IS_PRIMARY_NAME_INDEX).equalsIgnoreCase("1")) {
                            CalID = calendarCursor.getInt(PROJECTION_ACCOUNT_ID_INDEX);
                            break;
                        } else {
                            calendarCursor.moveToNext();
                        }
                    }
                }
                // No primary calendar: fall back to the first one
                if (CalID == -1) {
                    CalID = calendarCursorIds[0];
                }
                // -1 means the user did not pick a calendar, so the chosen default is used.
                if (calenderId == -1) {
                    calenderId = CalID;
                    values.put(CalendarContract.Events.CALENDAR_ID, calenderId + "");
                } else {
                    values.put(CalendarContract.Events.CALENDAR_ID, calenderId + "");
                }
                // Update records for Event time zone dates in calendar
                Cursor corsror = getCalendarEntryWithEventTimeZone(EVENTS_URI, eventSessions, calenderId);
                if (corsror != null && corsror.getCount() > 0) {
                    corsror.moveToFirst();
                    String entryID = corsror.getString(corsror.getColumnIndex(CalendarContract.Events._ID));
                    int res = cr.update(EVENTS_URI, values, CalendarContract.Events._ID + "=" + entryID, null);
                    AndroidLog.e("test", "Update records for event time zone dates in calendar: " + res);
                    return true;
                }

                // Update records for Title dates in calendar
                corsror = getCalendarEntryWithTitleTime(EVENTS_URI, eventSessions, calenderId);
                if (corsror != null && corsror.getCount() > 0) {
                    corsror.moveToFirst();
                    String entryID = corsror.getString(corsror.getColumnIndex(CalendarContract.Events._ID));
                    int res = cr.update(EVENTS_URI, values, CalendarContract.Events._ID + "=" + entryID, null);
                    AndroidLog.e("test", "Update records in calendar for title: " + res);
                } else {
                    // Update records with title code in calendar
                    corsror = getCalendarEntryWithSessionTitleCode(EVENTS_URI, calenderId, TitleCode);
                    if (corsror != null && corsror.getCount() > 0) {
                        corsror.moveToFirst();
                        String entryID = corsror.getString(corsror.getColumnIndex(CalendarContract.Events._ID));
                        int res = cr.update(EVENTS_URI, values, CalendarContract.Events._ID + "=" + entryID, null);
                        AndroidLog.e("test", "Update records in calendar for title code: " + res);
                    } else
                        cr.insert(EVENTS_URI, values);           // Insert records in calendar
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    void responceToList() {
        EventSessionDB eventSessionDB = ClientMappingProxyClass.getEventSessionDB(getContext());
        // Loads the distinct days for the current tab (only the user's own when CurrentTab is 1)
        // and the track filter. With no day chosen it picks the first day that daysBetween reports
        // as today or later, else 0: days Mon, Tue, Wed viewed on Tue give 1.
        sessionDates = eventSessionDB.FetchAllDates(CurrentTab == 1, fromTrackModule, trackID);
        eventSessionDB.close();

        if (sessionDates.size() > 0 && CurrDate == -1) {
            CurrDate = 0;
            int i = 0;
            for (Date sessionDate : sessionDates) {
                if (CommonFunctions.daysBetween(new Date(), sessionDate) >= 0) {
                    CurrDate = i;
                    break;
                }
                i++;
            }
        }
        // Clamped to the last day, so an earlier index past the end is pulled back, and an empty
        // list gives -1.
        CurrDate = Math.min(CurrDate, sessionDates.size() - 1);
        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(CurrDate);
    }

    @Override
    public void goSessionBind() {
        // My Sessions reloads its days each time because adding or removing sessions changes which
        // days exist. Other tabs only rebind rows, or do a full bind when no adapter exists yet.
        if (CurrentTab == 1) { // for MySession session data
            responceToList();
            BindEventSessionList();
        } else {
            if (sesstionAdapter == null)
                BindEventSessionList();
            else
                RebindData();
        }
    }

    @Override
    public void goNxt() {
        // After the base step, reloads the event info, stops the refresh spinner and rechecks live
        // sessions. If live sessions appear while only two tabs exist, the tab bar is rebuilt and
        // the method returns. If they vanish, the third tab is removed. On the Live tab the tab
        // set is left alone.
        super.goNxt();
        event = getEventInfo();
        AppSharedPref.putBoolean("MY_SESSION_LOGIN", event.MY_SESSION_LOGIN);

        swipeContainer.setRefreshing(false);

        String startDate = getUTCTime();
        EventSessionDB db = new EventSessionDB(getActivity());

        Cursor liveSessionCursor = db.FetchLiveSessions(Search, startDate);
        if (liveSessionCursor != null) {
            if (liveSessionCursor.getCount() > 0) {
                isLiveSessionEnabled = true;
            } else {
                isLiveSessionEnabled = false;
            }
        }
        db.close();
        if (CurrentTab != 2) {
            if (isLiveSessionEnabled) {
                if (tabLayout.getTabCount() <= 2) {
                    performOncreate();
                    return;
                }
            } else {
                if (tabLayout.getTabCount() > 2)
                    tabLayout.removeTabAt(2);
            }
        }
        // Reloads the current tab with the fresh data; isViewCreated then marks the view as
        // filled.
        OnTabClick(CurrentTab);
        isViewCreated = true;
    }

    void getNxtSession() {
        // Moves one day forward within bounds, showing an alert at the last day, and remembers the
        // result for the current tab. getPreSession mirrors this backwards, stopping at day 0.
        if (CurrDate != sessionDates.size() - 1) {
            CurrDate = CurrDate + 1;
            BindEventSessionList();
        } else {
            ShowAlert(getMessage(getContext(), "sessionEndNext"));
        }
        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }

    void getPreSession() {
        if (CurrDate != 0) {
            CurrDate = CurrDate - 1;
            BindEventSessionList();
        } else {
            ShowAlert(getMessage(getContext(), "sessionEndPrev"));
        }
        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }

    public void BindEventSessionList() {
        // The date strip shows only in date sort, with no search and a chosen day.
        if ((CurrentTab == 0 && CurrentShort_All == ByDate)
                || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
            if (HasValue(Search)
                    || sessionDates.size() == 0
                    || CurrDate == -1) {
                LLDate.setVisibility(View.GONE);
            } else {
                LLDate.setVisibility(View.VISIBLE);
            }

        }
        // Clearing lastid means the rebind starts with no highlighted row. On tablets, bind then
        // marks the row for LastID or, failing that, the first row bound.
        lastid = -1;
        RebindData();
        if (CurrDate != -1)
            recyclerViewDate.scrollToPosition(CurrDate);

        refreshLastView();
    }

    void DeleteMySession(EventSessions eventSessions) {
        // Runs only after the server confirmed the delete. It removes the session from local My
        // Sessions, clears the pending session and redraws.
        MySessionDB mysessionDB = new MySessionDB(getContext());
        mysessionDB.MySessionDelete(eventSessions.SESSION);
        mysessionDB.close();
        sessionDelete = null;
        RebindData();
    }

    @Override
    public void onRefresh() {
        // Hides any error screen and forces a reload of event info; the spinner started here is
        // stopped in goNxt.
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        isViewCreated = false;
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    @Override
    public void onSubSessionClick(EventSubSessions eventSubSessions) {
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(eventSubSessions.SESSION, CurrentTab == 1);
        ShowDetailView(detail, getMessage(getContext(), "APP_SubSession_Details"), true);
    }

    @Override
    public void onSubSessionAdd(ImageView img_add_session, EventSessions eventSubSessions) {
        addToMySession(img_add_session, eventSubSessions);
    }

    private void emptyDecryptedNotes() {
        // Clears decrypted note text kept by NotesDB_16; it runs on pause and at the start of each
        // rebind.
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        notesDB.emptyDecryptedNotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        emptyDecryptedNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        isViewCreated = false;
    }

    public void RebindData() {

        // Reloads the list from the database. The query is chosen in this order: tag search (not
        // on Live), Live sessions, All by track, date sort for the chosen day, location sort, and
        // otherwise note sort. Rows go into sessionsArrayList, the adapter refreshes, and the list
        // scrolls to pos, the row nearest the current time when today is shown.
        hideSessionDetailButtons();
        emptyDecryptedNotes();
        GetListParantView().setVisibility(View.VISIBLE);
        if (CurrentTab == 0 && CurrentShort_All == ByTrack)
            recyclerView.setFastScrollEnabled(false);
        else
            recyclerView.setFastScrollEnabled(false);
        MySessionDB db = new MySessionDB(getActivity());
        // Snapshot later compared in onTabFragmentPresented to decide whether returning to this
        // screen needs a rebind.
        totalMysession = db.GetCount();
        mySessionMaxDate = db.GetMAXDate();
        db.close();
        EventSessionDB db2 = ClientMappingProxyClass.getEventSessionDB(getActivity());
        // In track mode a remembered session that is no longer in the database is forgotten along
        // with its detail view.
        if (HasValue(LastID) && db2.FetchSession(LastID) == null && fromTrackModule) {
            LastID = "";
            detail = null;
        }
        Cursor cursor = null;
        if (CurrentTab != 2 && isTAGSearch) {
            cursor = db2.FetchForTAG(Search, CurrentTab == 1, fromTrackModule, trackID);
        } else if (CurrentTab == 2) {
            cursor = db2.FetchLiveSessions(Search, startDate);
        } else if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
            cursor = db2.FetchTrackSort(Search, CurrentTab == 1);
        } else if ((CurrentTab == 0 && CurrentShort_All == ByDate)
                || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
            // Without a valid day the cursor stays null and the list comes out empty. While
            // searching, the day argument is empty, so the search spans all days.
            if (sessionDates.size() > CurrDate && CurrDate != -1) {
                if (CurrentTab == 1 && (sessionDates.size() > CurrDate && CurrDate != -1)) {


                    cursor = db2
                            .FetchForDate(
                                    HasValue(Search) ? ""
                                            : CommonFunctions
                                            .convertDateToString(
                                                    "yyyy-MM-dd",
                                                    sessionDates
                                                            .get(CurrDate)),
                                    Search, false, CurrentTab == 1, fromTrackModule, trackID);
                    // On My Sessions a day with no rows left is dropped and the bind restarts:
                    // days [d0, d1] with CurrDate 1 empty become [d0] with CurrDate 0. When the
                    // last day goes, CurrDate becomes -1, the next pass skips the query, and the
                    // recursion ends.
                    if (sessionDates.size() > 0 && (cursor == null || cursor.getCount() == 0)) {
                        sessionDates.remove(CurrDate);
                        CurrDate = Math.min(Math.max(CurrDate, 0), sessionDates.size() - 1);
                        if (cursor != null)
                            cursor.close();
                        db2.close();
                        BindEventSessionList();
                        return;
                    }
                } else {
                    cursor = db2
                            .FetchForDate(
                                    HasValue(Search) ? ""
                                            : CommonFunctions
                                            .convertDateToString(
                                                    "yyyy-MM-dd",
                                                    sessionDates
                                                            .get(CurrDate)),
                                    Search, false, CurrentTab == 1, fromTrackModule, trackID);
                }
            }
        } else if ((CurrentTab == 0 && CurrentShort_All == ByLocation)
                || (CurrentTab == 1 && CurrentShort_My == ByLocation)
        ) {
            cursor = db2.FetchForLocationSort(Search, false, CurrentTab == 1, fromTrackModule, trackID);
        } else {
            cursor = db2.FetchNoteSortForMySession(Search, CurrentTab == 1);
        }
        dateSelectAdapter.notifyDataSetChanged();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so
                // dragging down mid-list scrolls the list instead of refreshing.
                swipeContainer.setEnabled(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0);

            }
        });
        int pos = 0;
        // Only today's date view starts at the session nearest the current time; every other case
        // starts at row 0.
        if (isDateSame() && ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) && onSessionClick
                && cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            int currentHour = cal.get(java.util.Calendar.HOUR_OF_DAY);
            int currentMinute = cal.get(java.util.Calendar.MINUTE);
            // recordposition counts rows from 1 as the loop visits them. sameMinutePosition
            // remembers the first of a run of rows starting in the same minute, and has24Hour
            // marks whether a new run may begin.
            int hour = 0, minute, nextHour, nextMinute, recordposition = 0, sameMinutePosition = -1;
            boolean has24Hour = true;

            SimpleDateFormat hourFormat = new SimpleDateFormat("k", setLocale());
            SimpleDateFormat minuteFormat = new SimpleDateFormat("m", setLocale());

            // Find the row closest to the current time; rows sharing a start minute resolve to the first of them
            mainloop:
            do {

                EventSessions session = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList);
                try {
                    hour = Integer.parseInt(hourFormat.format(session.BEGIN_DATE_TIME));
                } catch (Exception e) {
                }
                recordposition++;
                // Rows in the current hour are resolved by minute. At 10:20 with rows 9:00, 10:00,
                // 10:30, row 2 starts at minute 0 and the next at 30; 20 falls between them, so
                // pos is 2.
                if (hour == currentHour) {
                    minute = Integer.parseInt(minuteFormat.format(session.BEGIN_DATE_TIME));
                    // Peeks at the next row's start and steps back, so the outer loop still
                    // advances one row at a time. The last row gets -1 for both next values.
                    if (cursor.moveToNext()) {
                        nextMinute = Integer.parseInt(minuteFormat.format(MainDB.getDate(cursor, "BEGIN_DATE_TIME")));
                        nextHour = Integer.parseInt(hourFormat.format(MainDB.getDate(cursor, "BEGIN_DATE_TIME")));
                        cursor.moveToPrevious();
                    } else {
                        nextMinute = -1;
                        nextHour = -1;
                    }
                    // Rows 10:00, 10:00, 10:30 at 10:15: row 1 matches its neighbour and is
                    // remembered. Row 2 then brackets 15 between 0 and 30, so pos becomes 1, the
                    // first of the tied rows.
                    if (minute == nextMinute && has24Hour) {
                        has24Hour = false;
                        sameMinutePosition = recordposition;
                    } else if (minute != nextMinute) {
                        has24Hour = true;
                    }
                    if (minute == currentMinute) {
                        pos = recordposition;
                        break;
                    } else if (nextMinute != -1 && (currentMinute > minute && currentMinute < nextMinute)) {
                        pos = sameMinutePosition == -1 ? recordposition : sameMinutePosition;
                        break;
                    } else if (nextHour != -1 && nextHour > currentHour) {
                        pos = sameMinutePosition == -1 ? recordposition : sameMinutePosition;
                        break;
                    } else if (nextHour == -1 && nextMinute == -1) {
                        pos = sameMinutePosition == -1 ? recordposition : sameMinutePosition;
                        break;
                    }
                    continue mainloop;
                } else {
                    // The first row in a later hour is taken when nothing in the current hour
                    // decided. If every row is earlier, pos stays 0.
                    if (hour > currentHour) {
                        pos = recordposition;
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }
        sessionsArrayList.clear();
        if (cursor != null && cursor.moveToFirst()) {
            EventSessionDB db1 = new EventSessionDB(getContext());
            // Full rows are read when either tab is in note sort, since grouping by notes needs
            // the Notes field.
            int mode = CurrentShort_My == ByNote || CurrentShort_All == ByNote ? EventSessionDB.ReadFull : EventSessionDB.ReadForList;
            do {
                EventSessions session = EventSessionDB.cursorToSession(cursor, mode);
                AndroidLog.e("SessionList", "Session: " + session.TITLE + ", Track Color: " + session.TRACK_COLOR);
                // The Track_Head column supplies the section name used by track sort.
                session.HEAD = MainDB.getString(cursor, "Track_Head");
                // Sub-sessions are attached only in the plain All Sessions date view, with no
                // search and outside track mode.
                if (!HasValue(Search) && CurrentTab == 0 && CurrentShort_All == ByDate && !fromTrackModule && session.isSubSessionAvailable) {
                    session.setEventSubSessions(db1.fromDatabaseForList(session.SESSION, 0));
                }
                sessionsArrayList.add(session);
            } while (cursor.moveToNext());
            db1.close();
        }
        if (cursor != null)
            cursor.close();
        db2.close();
        // Removing before adding keeps exactly one copy of the decoration; the Live tab ends with
        // none, so it has no headers.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);
        if (CurrentTab == 2)
            recyclerView.removeItemDecoration(sectionItemDecoration);
        // OnTabClick and the date sort drop the adapter when the mode changes, and a new one is
        // created here. Any expanded row is collapsed either way.
        if (sesstionAdapter == null) {
            sesstionAdapter = getNewSessionAdapter();
            recyclerView.setAdapter(sesstionAdapter);
        }
        if (sesstionAdapter != null) {
            this.sesstionAdapter.resetLastExpand();
        }
        recyclerView.setClipChildren(false);
        // A fixed 5dp top padding keeps the first header clear of the list edge, with clipping off
        // so rows can draw into it.
        recyclerView.setPadding(recyclerView.getPaddingStart(), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
        sesstionAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(pos);
        boolean noResult = sesstionAdapter.getItemCount() == 0;

        Pos = 0;
        // A search with no hits shows the no-search screen. Otherwise the message depends on the
        // tab, and the search and sort icons are hidden. On tablets the detail pane is emptied,
        // and the list itself is hidden.
        if (noResult) {
            if (HasValue(Search)) {
                String message = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                String message = "";
                if (CurrentTab == 2) {
                    message = getMessage(getContext(), "noLiveSessions");
                } else {
                    message = CurrentTab == 0 ? getMessage(getContext(), "noSession") : getMessage(getContext(), "notRegisterInSession");
                    if (CurrentTab == 1) {
                        LLDate.setVisibility(View.GONE);
                    }
                }
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, message);
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
            }
            if (isTablet)
                addview("");
            LLlist.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            LLlist.setVisibility(View.VISIBLE);
            // Toolbar icons are changed only when this fragment is on top, because the toolbar
            // belongs to the host and other fragments use it too.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity) {
                if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
                    showFilterOption();
                    showSearchOption();
                } else {
                    showSearchBar(true);
                }
            }
        }
    }

    protected SessionAdapter getNewSessionAdapter() {
        // Factory that subclasses can override to supply their own adapter.
        return new SessionAdapter();
    }

    void refreshLastView() {
        // On tablets, keeps the detail pane in step with the list. The session in LastID opens
        // unless it is already on the detail stack, and an unknown ID opens an empty detail; with
        // no LastID the first session is shown. On phones an open detail reloads itself.
        if (sesstionAdapter != null) {
            if (isTablet) {
                if (HasValue(LastID)) {
                    if (!isStackContainsSession(LastID)) {
                        if (HasValue(LastID)) {
                            EventSessionDB db = new EventSessionDB(getContext());
                            EventSessions session = db.FetchSession(LastID);
                            if (session == null)
                                addview("");
                            else
                                addview(session);
                            db.close();
                        }
                    }
                } else {
                    if (sessionsArrayList != null && !sessionsArrayList.isEmpty())
                        addview(sessionsArrayList.get(0));
                }
            } else {
                if (detail != null)
                    detail.performOncreate();
            }
            sesstionAdapter.notifyDataSetChanged();
        }
    }

    private boolean isStackContainsSession(String sessionID) {
        // Looks through the current detail tab's fragments for one whose eventSession argument
        // equals the ID, ignoring case. A match that is a session detail is toggled, and returning
        // true stops refreshLastView from opening it again.
        HomeScreen homeInstance = getHomeInstance();
        if (homeInstance != null && getHomeInstance().mTabStacker_Detail != null) {
            ArrayList<FragmentInfo> stack = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
            if (stack != null && stack.size() > 0) {
                for (FragmentInfo fragmentInfo : stack) {
                    if (fragmentInfo.mFragment.getArguments() != null && fragmentInfo.mFragment.getArguments().containsKey("eventSession") &&
                            fragmentInfo.mFragment.getArguments().getString("eventSession").equalsIgnoreCase(sessionID)) {
                        if (fragmentInfo.mFragment instanceof EventSessionDetailActivity)
                            ((EventSessionDetailActivity) fragmentInfo.mFragment).toggleSession();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isDateSame() {
        // True when the chosen day is the device's current date, compared as dd/MM/yyyy strings;
        // CurrDate -1 always gives false.
        return CurrDate != -1 && CommonFunctions.getDeviceDate("dd/MM/yyyy").equals(CommonFunctions.convertDateToString("dd/MM/yyyy", sessionDates.get(CurrDate)));
    }


    public void addview(String event) {
        // Opens a detail view for a session code after clearing the detail stack; outside track
        // mode the back stack is popped first. The second argument tells the detail whether it
        // came from a tab other than All. An empty code still opens a detail, which blanks the
        // pane.
        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule)
            popBackStackInclusive();
        if (getHomeInstance() != null && getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        if (isTablet) {
            LastID = event;
        }
        event = HasValue(event) ? event : "";
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(event, CurrentTab != 0);
        ShowDetailView(detail, getMessage(getContext(), "APP_Session_Details"), fromTrackModule, fromTrackModule && isTablet);
    }


    public void addview(EventSessions eventSession) {
        // Same as the method above, but from a row. The title reads as sub-session details when
        // HasDoubleValue accepts MAIN_SESSION_CODE, otherwise as session details.
        if (isAdded() && getBackStackEntryCount() > 0 && !fromTrackModule)
            popBackStackInclusive();
        if (getHomeInstance() != null && getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        if (isTablet) {
            LastID = eventSession.SESSION;
        }
        detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(
                !HasValue(eventSession.SESSION) ? "" : eventSession.SESSION,
                CurrentTab != 0);
        ShowDetailView(detail, CommonFunctions.HasDoubleValue(eventSession.MAIN_SESSION_CODE) ?
                getMessage(getContext(), "APP_SubSession_Details") : getMessage(getContext(), "APP_Session_Details"), fromTrackModule, fromTrackModule && isTablet);

    }

    @Override
    public void PerformLogin() {
        // The open detail is told about the login before this list handles it.
        if (detail != null) {
            detail.PerformLogin();
        }
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        // On phones with a detail open, My Sessions goes back to the list, hides the handout and
        // tweet buttons and drops the selection. On other tabs the detail handles the logout
        // itself.
        if (!isTablet && inDetail()) {
            if (CurrentTab == 1) {
                ShowList(true);
                if (!isTablet && getContext() != null) {
                    getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
                    getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
                }
                LastID = "";
                detail = null;
            } else {
                if (detail != null) {
                    detail.PerformLogout();
                }
            }
        }

        super.PerformLogout();
    }

    @Override
    public boolean performBack() {
        // The first back press closes the search and reloads the full list. If this fragment is
        // alone in its tab stack, back goes to the detail stack when that holds more than one
        // entry, otherwise it opens the host's More menu. true means back was handled.
        if (HasValue(Search) || LLSearch.getVisibility() == View.VISIBLE) {
            Search = "";
            showSearchBar(false);
            PerformListSearch(Search, true);
            return true;
        }
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1)
                return super.performBack();
            else
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        }
        return super.performBack();
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return from another screen, phones drop the detail selection, a view is logged, and
        // the list rebinds only if My Sessions changed: a stored count of 3 against 4 now triggers
        // it. An empty stored max date leaves only the count compared.
        if (TabStacker.PresentReason.BACK == reason) {
            if (!isTablet) {
                detail = null;
                LastID = "";
            }
            updateAnalytics();
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
            MySessionDB db = new MySessionDB(getActivity());
            if (totalMysession != db.GetCount() || (HasValue(mySessionMaxDate) && !mySessionMaxDate.equalsIgnoreCase(db.GetMAXDate())))
                RebindData();
            db.close();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Added sessions and room bookings show a toast,
        // edits do not, and all three refresh My Sessions from the server. The open detail also
        // receives the result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.Logout:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                case Constants.Login:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                case Constants.AddSession:
                case Constants.BookSession:
                case Constants.BookEditSession:
                    if (requestCode != Constants.BookEditSession)
                        Toast.makeText(getContext(), getMessage(getContext(), requestCode == Constants.BookSession ? "roomReservationSucc" : "appointmentSaveSucc"), Toast.LENGTH_LONG).show();
                    GetMySessions();
                    break;
                default:
                    break;
            }
            if (detail != null)
                detail.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void PerformTabClick(int ParentID, int Tab) {
        super.PerformTabClick(ParentID, Tab);
    }

    @Override
    public void OnTabClick(int Tab) {
        // A user tab click closes the search. Leaving a non-date sort drops the adapter. Each tab
        // then restores its remembered day, reloads its days and applies its sort mode.
        if (Tabclicked) {
            isTAGSearch = false;
            showSearchBar(false);
            et_search.setText("");
        }
        if ((CurrentTab == 0 && CurrentShort_All != ByDate) || (CurrentTab == 1 && CurrentShort_My != ByDate)) {
            sesstionAdapter = null;
        }
        switch (Tab) {
            case 0:
                if (Tabclicked)
                    Search = "";
                CurrDate = AllCurrDate;
                if (imgAddCalendar != null && imgAddCalendar.getVisibility() == View.VISIBLE)
                    imgAddCalendar.setVisibility(View.GONE);
                responceToList();
                if (CurrentShort_All == ByDate)
                    performDateFilter();
                else if (CurrentShort_All == ByTrack)
                    performTrackfilter();
                else if (CurrentShort_All == ByLocation)
                    performLocationFilter();
                else
                    performNotefilter();
                HideKeyBord();
                break;
            case 1:

                try {
                    // The check reduces to: login is required and there is no user ID. The login
                    // screen then opens only on the first such visit.
                    if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false)
                            || !HasValue(GetUserID()))) {
                        if (firstTime == true) {
                            startLoginActivityForResult();
                            firstTime = false;
                        }
                    } else {
                        // Personal sessions are fetched from the server only when the local table
                        // is empty, a user ID is known, and the per-event, per-user flag shows no
                        // earlier fetch.
                        boolean isMyWebRequestExecutedOnce = AppSharedPref.getBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), false);
                        MyPersonalSessionDB myPersonalSessionDB = new MyPersonalSessionDB(getContext());
                        int count = myPersonalSessionDB.GetCount();
                        myPersonalSessionDB.close();

                        if (count == 0 && !isMyWebRequestExecutedOnce && HasValue(GetUserID()))
                            GetMySessions();

                        if (Tabclicked)
                            Search = "";
                    }
                    CurrDate = MyCurrDate;
                    responceToList();
                    if (CurrentShort_My == ByDate)
                        performDateFilter();
                    else if (CurrentShort_My == ByNote)
                        performNotefilter();
                    else if (CurrentShort_My == ByLocation)
                        performLocationFilter();
                } catch (Exception ex) {
                }
                HideKeyBord();
                break;
            case 2:
                if (Tabclicked)
                    Search = "";
                // The Live tab has its own remembered day slot, no sort menu and no date strip.
                CurrDate = LiveCurrDate;
                if (imgAddCalendar != null && imgAddCalendar.getVisibility() == View.VISIBLE)
                    imgAddCalendar.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
                responceToList();
                performLiveSessionFilter();
                HideKeyBord();
                break;
            default:
                break;
        }
    }

    private void performLiveSessionFilter() {
        LLDate.setVisibility(View.GONE);
        BindEventSessionList();
        if (pwMore != null)
            pwMore.dismiss();
    }

    private Date convertedDateFormat(Date date) {
        Date convertedDate = CommonFunctions.convertStringToDate(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), date));
        return convertedDate;
    }

    private void HideKeyBord() {
        // Hides the soft keyboard from the search field and drops its focus; any failure is only
        // logged.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectSessionBydate() {
        // Runs after a date chip is picked. It clears the selection and detail, rebinds for the
        // new day, and remembers that day for the current tab.
        LastID = "";
        detail = null;
        BindEventSessionList();
        if (CurrentTab == 0)
            AllCurrDate = CurrDate;
        else
            MyCurrDate = CurrDate;
    }

    /**
     * Return true if section is changed, relative the previous item. First item
     * is always a section.
     */

    private boolean isSection(int position) {
        // Section names 09:00, 09:00, 10:00 give sections at positions 0 and 2.
        return position != 0 ? !getSectionName(position).equals(getSectionName(position - 1)) : true;
    }

    private String getSectionName(int position) {
        // Tag search names every row after the search text. Otherwise the name depends on the
        // sort: track head, start time (weekday plus date while searching), location, or
        // with/without notes. Blank names and "000" become "#"; a 09:30 start with 24-hour time
        // gives "09:30".
        String sectionName = "";
        if (isTAGSearch)
            return Search;
        if (position < sessionsArrayList.size() && position >= 0) {
            EventSessions session = sessionsArrayList.get(position);
            if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                sectionName = session.HEAD;
            } else if ((CurrentTab == 0 && CurrentShort_All == ByDate) || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                String dateformat = is24HourFormat() ? "HH:mm" : "hh:mm a";
                if (HasValue(Search))
                    dateformat = "EEEE, " + AppSharedPref.getAppDateFormat();
                SimpleDateFormat sectionFormat = new SimpleDateFormat(dateformat, setLocale());
                sectionName = sectionFormat.format(session.BEGIN_DATE_TIME);
            } else if ((CurrentTab == 0 && CurrentShort_All == ByLocation) || (CurrentTab == 1 && CurrentShort_My == ByLocation)) {
                if (HasValue(session.LOCATION))
                    sectionName = session.LOCATION;
            } else {
                if (!HasValue(Search))
                    sectionName = HasValue(session.Notes) ? APP_withNote : APP_withoutNotes;
                else
                    sectionName = APP_Search_Result;
            }
        }
        return sectionName.equals("000") || !HasValue(sectionName) ? "#" : sectionName;
    }

    private void addToMySession(ImageView img_add_session, final EventSessions session) {
        // Handles the add/remove button. A locally created session is deleted on the server after
        // confirmation, and runDelete finishes the job. Other sessions must be configurable,
        // complimentary and, when login is required, have a user ID. Then a blank or "D" status
        // adds the session and any other status removes it locally.
        if (session.isLocalyCreated) {
            new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                    getMessage(getContext(), "deleteSessionAlert"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            WSResponce pro = new WSResponce(getContext());
                            WSRequest get = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
                            String REG_CODE = GetUserID();
                            sessionDelete = session;
                            // The server code is the local code without the "_" plus registration
                            // suffix: S1_R9 for user R9 becomes S1.
                            String SESSION_CODE = sessionDelete.SESSION.replace("_" + REG_CODE, "");
                            String RequestParam = CommonFunctions.getDeleteUserSessionParam(SESSION_CODE, REG_CODE);
                            get.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession,EventSessionActivity.this),"","",RequestParam));
                            get.SetUploadJsonResponce(true);
                            pro.AddRequest(get);
                            pro.Start();
                        }

                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

        } else {
            if (session.CONFIGURABLE) {
                if (!session.COMPLIMENTARY) {
                    ShowAlert(getMessage(getContext(), "paidSession"));
                } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false)
                        || !HasValue(GetUserID()))) {
                    ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
                } else {
                    if (!HasValue(session.STATUS) || session.STATUS.equalsIgnoreCase("D")) {
                        EventSessionDB db = new EventSessionDB(getContext());
                        boolean isSessionValid = db.validateSession(session, getContext());
                        db.close();
                        NewEventInfoParser parser = new NewEventInfoParser(getContext());
                        String checkconflict = parser.getString(GetEventCode(), "CONFLICT_CHECK");
                        parser.close();
                        // When validateSession accepts the session, it is added at once. Otherwise
                        // CONFLICT_CHECK "1" asks for confirmation, "2" blocks with an alert, and
                        // any other value does nothing.
                        if (isSessionValid) {
                            // The button is updated first, then the session is stored as added and
                            // a reminder is created under the current event code.
                            setAddToSessionButton(img_add_session, "A", session);

                            session.STATUS = "A";
                            MySessionDB db1 = new MySessionDB(getContext());
                            db1.MySessionInsert(session.SESSION, false, true);
                            db1.close();
                            CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());

                            // When the session has sub-sessions, the user is asked about them.
                            // Once they are added, the row's nested list is found through the
                            // button's grandparent ConstraintLayout and given a new adapter.
                            ArrayList<EventSessions> subsessions = addSubSession(session.SESSION);
                            if (subsessions.size() > 0) {
                                showAddSubSessionConfimationAlert(subsessions, new OnSessionAdded() {
                                    @Override
                                    public void onSessionAdded() {
                                        EventSessionDB db = new EventSessionDB(getContext());
                                        session.setEventSubSessions(db.fromDatabaseForList(session.SESSION, 0));
                                        db.close();
                                        int timeline_color = getResources().getColor(R.color.default_timeline_line_color);
                                        if (img_add_session.getParent() != null && img_add_session.getParent().getParent() != null) {
                                            ConstraintLayout rootView = (ConstraintLayout) img_add_session.getParent().getParent();
                                            RecyclerView rv_sub_session = (RecyclerView) rootView.findViewById(R.id.rv_sub_session);
                                            if (rv_sub_session != null) {
                                                rv_sub_session.setAdapter(new SubSessionTimelineAdapter(getContext(), event, session.getEventSubSessions(), 0, EventSessionActivity.this, MainFragment.brandcolor, false, timeline_color));

                                            }
                                        }
                                    }
                                }, true);
                            }
                        } else {
                            if (checkconflict.equalsIgnoreCase("1")) {
                                new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                                        getMessage(getContext(), "APP_Warning_Alert_Session"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                            public void onPositiveButtonClick(Dialog dialog) {
                                                dialog.dismiss();

                                                // The confirmed path stores the session as added,
                                                // offers its sub-sessions, creates the reminder and
                                                // then redraws the button from the new status.
                                                session.STATUS = "A";
                                                MySessionDB db2 = new MySessionDB(getContext());
                                                db2.MySessionInsert(session.SESSION, false, true);


                                                ArrayList<EventSessions> subsessions = addSubSession(session.SESSION);
                                                if (subsessions.size() > 0) {
                                                    showAddSubSessionConfimationAlert(subsessions, new OnSessionAdded() {
                                                        @Override
                                                        public void onSessionAdded() {
                                                            EventSessionDB db = new EventSessionDB(getContext());
                                                            session.setEventSubSessions(db.fromDatabaseForList(session.SESSION, 0));
                                                            db.close();
                                                            int timeline_color = getResources().getColor(R.color.default_timeline_line_color);
                                                            if (img_add_session.getParent() != null && img_add_session.getParent().getParent() != null) {
                                                                ConstraintLayout rootView = (ConstraintLayout) img_add_session.getParent().getParent();
                                                                RecyclerView rv_sub_session = (RecyclerView) rootView.findViewById(R.id.rv_sub_session);
                                                                if (rv_sub_session != null) {
                                                                    rv_sub_session.setAdapter(new SubSessionTimelineAdapter(getContext(), event, session.getEventSubSessions(), 0, EventSessionActivity.this, MainFragment.brandcolor, false, timeline_color));

                                                                }
                                                            }
                                                        }
                                                    }, true);
                                                }
                                                db2.close();
                                                CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
                                                setAddToSessionButton(img_add_session, session.STATUS, session);

                                                if (LastID.equalsIgnoreCase(session.SESSION) && isTablet) {
                                                    refreshLastView();
                                                }

                                            }

                                            public void onNegativeButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else if (checkconflict.equalsIgnoreCase("2")) {
                                ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                            }
                        }
                    } else {
                        // Removal is local only: status "D", the button reset, the stored status
                        // updated and the reminder deleted.
                        session.STATUS = "D";
                        setAddToSessionButton(img_add_session, "D", session);
                        MySessionDB db4 = new MySessionDB(getContext());
                        db4.updateStatus("D", session.SESSION);
                        db4.close();

                        CommonFunctions.deleteSessionReminder(session.SESSION, AppSharedPref.getString("EventCode", ""), getContext());

                    }
                    // On tablets the detail pane refreshes when it shows this session.
                    if (LastID.equalsIgnoreCase(session.SESSION) && isTablet) {
                        refreshLastView();
                    }

                }
            } else
                ShowAlert(getMessage(getContext(), "notConfigurable"));
        }
    }

    private void setAddToSessionButton(ImageView img_add_session, final String STATUS, EventSessions eventSession) {
        // Non-local sessions that are not configurable or not complimentary get no button. The
        // icon shows the added state for any non-blank status except "D".
        if (!eventSession.isLocalyCreated && (!eventSession.CONFIGURABLE || !eventSession.COMPLIMENTARY)) {
            img_add_session.setEnabled(false);
            img_add_session.setAlpha(0.3f);
            img_add_session.setVisibility(View.GONE);
        } else {
            img_add_session.setEnabled(true);
            img_add_session.setAlpha(1.0f);
            img_add_session.setVisibility(View.VISIBLE);
        }

        if (HasValue(STATUS) && !STATUS.equalsIgnoreCase("D")) {
            img_add_session.setImageDrawable(GetDrawable((R.drawable.ic_my_session), brandcolor));
        } else {
            img_add_session.setImageDrawable(GetDrawable((R.drawable.ic_add_session), brandcolor));
        }
    }

    @Override
    public void updateAnalytics() {
        // Writes one analytics row. The sub-module is TRACKS with the track ID, or SESSION with
        // the tab name; the action is SEARCH with the text while a search is active, else CLICK.
        String subCode = "";
        String subModule = "";
        String subModuleTitle = "";
        if (fromTrackModule) {
            subCode = trackID;
            subModuleTitle = trackTitle;
            subModule = "TRACKS";
        } else {
            subModule = "SESSION";
            if (CurrentTab == 0) {
                subModuleTitle = "ALL SESSION";
            } else if (CurrentTab == 1) {
                subModuleTitle = "MY SESSION";
            } else if (CurrentTab == 2) {
                subModuleTitle = "LIVE SESSION";
            }
        }

        String action = "CLICK";
        String searchText = "";
        if (HasValue(Search)) {
            action = "SEARCH";
            searchText = Search;
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Module, subModule, GetEventCode(), "", action, subCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", HasValue(Constants.selected_source) ? Constants.selected_source : "", searchText, subModuleTitle, Header);
        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The search text is cleared unless the track screen is now on top.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null &&
                !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventTrackActivity) && et_search != null) {
            if (CommonFunctions.HasValue(et_search.getText().toString().trim()))
                et_search.setText("");
        }

    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * List adapter with a banner row (type 0) and session rows (type 1). As a SectionIndexer it
     * offers "#" and A to Z only in track sort, finding each letter's first row by binary search
     * and caching it in mAlphaMap.
     */
    public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
        String mAlphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        /**
         * List index of the single row whose sub-sessions are open, or -1.
         */
        private int lastExpandPos = -1;
        String[] mAlphabetArray = new String[mAlphabet.length()];
        SparseIntArray mAlphaMap;
        private final Collator mCollator;

        public SessionAdapter() {
            for (int i = 0; i < mAlphabet.length(); i++) {
                mAlphabetArray[i] = Character.toString(mAlphabet.charAt(i));
            }
            mCollator = Collator.getInstance();
            // PRIMARY strength compares base letters only, so case and accents do not affect the
            // match.
            mCollator.setStrength(Collator.PRIMARY);
            mAlphaMap = new SparseIntArray(mAlphabetArray.length);
        }

        private void resetLastExpand() {
            lastExpandPos = -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Type 0 inflates the banner with a 10dp bottom margin; type 1 inflates a session row.
            switch (viewType) {
                case 0:
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                    viewHolder = new BannerAdViewHolder(adView);
                    ((BannerAdViewHolder) viewHolder).setBottom_margin(CommonFunctions.convertDpToPixel(10, getContext()));
                    break;
                case 1:
                    viewHolder = new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_list, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    // Type 0 exists only when sponsorship data is non-empty, so the random index
                    // is in range.
                    int random = new Random().nextInt(sponsorshipData.size());
                    BannerAdItemView bannerAdItemView = new BannerAdItemView(getContext(), sponsorshipData.get(random), Module, SubModule, SubCode, false, is5050View);
                    bannerAdItemView.getBannerImage(((BannerAdViewHolder) holder).img_banner);
                    break;
                case 1:
                    // Rows after the banner read one index earlier in sessionsArrayList.
                    int pos = position;
                    if (bannerAdPos < position) {
                        if (sponsorshipData != null && sponsorshipData.size() > 0) {
                            pos = position - 1;
                        }
                    }
                    ((SessionHolder) holder).bind(pos);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            int banneradView = 0;
            if (sponsorshipData != null && sponsorshipData.size() > 0)
                banneradView = 1;
            // With no sessions the count is 0, so a banner never shows on its own.
            return sessionsArrayList != null && sessionsArrayList.size() > 0 ? sessionsArrayList.size() + banneradView : 0;
        }

        @Override
        public int getItemViewType(int position) {

            // The banner takes bannerAdPos only when there are banners; otherwise every position
            // is a session row.
            if (position == bannerAdPos && sponsorshipData != null && sponsorshipData.size() > 0)
                return 0;
            else
                return 1;
        }

        @Override
        public Object[] getSections() {
            // Null means no index. Only track sort gets the alphabet.
            Object[] objectArray = null;
            if ((CurrentTab == 0 && CurrentShort_All == ByDate)
                    || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                if (HasValue(Search)) {
                    return objectArray;
                }
            } else if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                return mAlphabetArray;

            }
            return objectArray;
        }

        @Override
        public int getPositionForSection(int section) {
            int i = 0;
            // Only track sort maps letters to rows; every other case returns 0.
            if ((!HasValue(Search) && ((CurrentTab == 0 && CurrentShort_All == ByDate)))
                    || (CurrentTab == 1 && CurrentShort_My == ByDate)) {
                i = 0;
            } else if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                i = getPositionForSectionForTrack(section);
            }
            return i;
        }

        public int getPositionForSectionForTrack(int section) {
            // Binary search for the first row whose section name starts with the letter. A cached
            // non-negative result returns at once, and the previous letter's cached position
            // bounds the start. Names A, B, B, C searched for B: middle 2 matches and the range
            // moves left; row 0 compares lower, start moves to 1, and the loop ends with 1, which
            // is cached.
            SparseIntArray alphaMap = mAlphaMap;
            String sections = mAlphabet;
            if (sections == null) {
                return 0;
            }

            final int sectionCount = sections.length();

            if (section <= 0) {
                return 0;
            }

            if (section >= sectionCount) {
                section = sectionCount - 1;
            }

            int count = getItemCount();
            int start = 0;
            int end = count;
            char letter = mAlphabet.charAt(section);
            String targetLetter = Character.toString(letter);
            int key = letter;


            int pos = alphaMap.get(key, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != pos) {
                if (pos >= 0) {
                    return pos;
                }
                end = -pos;
            }

            if (section > 0) {
                final int prevLetter = alphaMap.get(mAlphabet.charAt(section - 1),
                        Integer.MIN_VALUE);
                if (prevLetter != Integer.MIN_VALUE) start = Math.abs(prevLetter);
            }


            // Each step halves the remaining range: a lower name moves start past the middle, a
            // higher name pulls end down, and an equal name away from start keeps searching left
            // for an earlier match.
            int movedForward = (end + start) / 2;
            while (movedForward < end) {

                String currentLetter = getSectionName(movedForward);
                if (currentLetter != null) {
                    int diff = compare(currentLetter, targetLetter);
                    if (diff != 0) {
                        if (diff < 0) {
                            if (++movedForward >= count) {
                                break;
                            }
                            start = movedForward;
                        } else {
                            end = movedForward;
                        }
                        movedForward = (end + start) / 2;
                        continue;
                    }
                    if (start != movedForward) {
                        end = movedForward;
                        movedForward = (end + start) / 2;
                        continue;
                    }
                } else if (movedForward != 0) {
                    movedForward--;
                    continue;
                }
                break;
            }

            // The found position is cached under the letter, so the next request for it returns
            // without searching.
            alphaMap.put(key, movedForward);
            pos = movedForward;
            return pos;
        }

        protected int compare(String word, String letter) {
            final String firstLetter;
            // Compares only the first character; an empty word compares as a space.
            if (word.length() == 0) {
                firstLetter = " ";
            } else {
                firstLetter = word.substring(0, 1);
            }

            return mCollator.compare(firstLetter, letter);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the index of the first letter the section name starts with. startsWith is
            // case-sensitive, so names beginning with a lowercase letter or a digit give 0.
            if (CurrentTab == 0 && CurrentShort_All == ByTrack) {
                for (int i = 0; i < mAlphabet.length(); i++) {
                    String letter = Character.toString(mAlphabet
                            .charAt(i));
                    if (getSectionName(position).startsWith(letter)) {
                        return i;
                    }
                }
            }
            return 0;
        }

        public void setSelected(int position) {
            // Stores the row as position plus 500 in lastid, the same offset onSaveInstanceState
            // removes and bind adds; on tablets LastID takes the session code.
            lastid = position + 500;
            if (position >= 0 && position < getItemCount()) {
                if (isTablet)
                    LastID = sessionsArrayList.get(position).SESSION;
            }
            notifyDataSetChanged();
        }

        public String getBeginEndDateTime(Date beginDate, Date endDate) {
            // Begin and end times on two lines, uppercased. bind colours the text from the newline
            // onward as the end time.
            String begintime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(
                    getCurrentHourFormat(), beginDate));
            String txt_end_time = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(
                    getCurrentHourFormat(), endDate));
            String finalDate = begintime + "\n" + txt_end_time;
            return finalDate;
        }

        public String getBeginEndDate(Date beginDate, Date endDate) {
            // Only the begin date is formatted; endDate is not read.
            String date = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(
                    getCurrentDateFormat(), beginDate));
            return date;
        }

        public String getCurrentDateFormat() {
            return AppSharedPref.getAppDateFormat();
        }

        public String getCurrentHourFormat() {
            return AppSharedPref.getAppHourFormat();
        }

        /**
         * Row view for one session. The constructor sets fixed labels and timeline colours once
         * per view, and bind sets everything that changes per session.
         */
        class SessionHolder extends RecyclerView.ViewHolder {
            FrameLayout session_root;
            TextViewPlus txt_session_title, txt_session_time, txt_session_date;
            ImageView img_add_session, img_location;
            TextViewPlus txt_room_name, txt_parent, txt_sub_title, txt_sub_end;
            LinearLayout ll_expand, ll_color_box;
            FlexboxLayout trackColorBox;
            TextViewPlus txt_live;
            View llBadgeContianer;
            AppCompatImageView imgPrice, imgPDF, imgBadge1, imgBadge2, imgBadge3, imgBadge4, imgBadge5, imgBadge6, imgBadge7, imgBadge8, imgBadge9, imgBadge10, img_arrow, img_live_session;
            RelativeLayout rl_session_live;
            TimelineView timelineView;
            RecyclerView rvSubSession;

            public SessionHolder(View itemView) {
                super(itemView);
                session_root = itemView.findViewById(R.id.session_root);
                txt_session_title = itemView.findViewById(R.id.txt_session_title);
                txt_session_time = itemView.findViewById(R.id.txt_session_time);
                txt_session_date = itemView.findViewById(R.id.txt_session_date);
                img_add_session = itemView.findViewById(R.id.img_add_session);
                img_location = itemView.findViewById(R.id.img_location);
                txt_room_name = itemView.findViewById(R.id.txt_room_name);
                txt_parent = itemView.findViewById(R.id.txt_parent);
                txt_sub_title = itemView.findViewById(R.id.txt_sub_title);
                txt_sub_title.setText(APP_sub_sessions);
                txt_sub_end = itemView.findViewById(R.id.txt_sub_end);
                txt_sub_end.setText(APP_end_of_session);
                ll_expand = itemView.findViewById(R.id.ll_expand);
                ll_color_box = itemView.findViewById(R.id.ll_color_box);
                trackColorBox = itemView.findViewById(R.id.trackColorBox);
                txt_live = itemView.findViewById(R.id.txt_live);
                txt_live.setText(APP_LIVE);
                llBadgeContianer = itemView.findViewById(R.id.llBadgeContianer);
                imgPrice = itemView.findViewById(R.id.imgPrice);
                imgPDF = itemView.findViewById(R.id.imgPDF);
                imgBadge1 = itemView.findViewById(R.id.imgBadge1);
                imgBadge2 = itemView.findViewById(R.id.imgBadge2);
                imgBadge3 = itemView.findViewById(R.id.imgBadge3);
                imgBadge4 = itemView.findViewById(R.id.imgBadge4);
                imgBadge5 = itemView.findViewById(R.id.imgBadge5);
                imgBadge6 = itemView.findViewById(R.id.imgBadge6);
                imgBadge7 = itemView.findViewById(R.id.imgBadge7);
                imgBadge8 = itemView.findViewById(R.id.imgBadge8);
                imgBadge9 = itemView.findViewById(R.id.imgBadge9);
                imgBadge10 = itemView.findViewById(R.id.imgBadge10);
                img_arrow  = itemView.findViewById(R.id.img_arrow);
                img_live_session  = itemView.findViewById(R.id.img_live_session);
                rl_session_live = itemView.findViewById(R.id.rl_session_live);
                timelineView = itemView.findViewById(R.id.timeline);
                // Every row starts with the default line colour on both ends and a 1dp marker that
                // is not drawn.
                timelineView.initLine(3);
                timelineView.isCustomMarker(true);
                timelineView.setMainLine(true);
                timelineView.setShouldDrawMarker(false);
                timelineView.setStartLineColor(getResources().getColor(R.color.default_timeline_line_color), 3);
                timelineView.setEndLineColor(getResources().getColor(R.color.default_timeline_line_color), 3);
                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1, getContext()));
                timelineView.setMarkerColor(getResources().getColor(R.color.default_timeline_line_color));
                rvSubSession = itemView.findViewById(R.id.rv_sub_session);
                // The nested sub-session list has a fixed size and no nested scrolling, so it lays
                // out inside the row without scrolling separately.
                rvSubSession.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
                rvSubSession.setLayoutManager(llm);
                rvSubSession.setNestedScrollingEnabled(false);

            }

            void bind(final int pos) {
                final EventSessions session = sessionsArrayList.get(pos);
                txt_session_title.setText(session.TITLE);

                int timeline_color = getResources().getColor(R.color.default_timeline_line_color);
                Date UTCDate = getUTCDate();
                Date session_begin_time = session.BEGIN_DATE_TIME;
                Date session_end_time = session.END_DATE_TIME;

                boolean isLiveSession = false;
                // A session is live when now lies strictly between begin and end. Rows on another
                // day that are not live stay fully opaque; on the same day getSessionPeriodType
                // dims past sessions to 0.3.
                if (UTCDate.after(session_begin_time) && UTCDate.before(session_end_time)) {
                    isLiveSession = true;
                }

                if (!isLiveSession && !CommonFunctions.convertDateToString("dd-MM-YYYY", session_begin_time).equalsIgnoreCase(CommonFunctions.convertDateToString("dd-MM-YYYY", UTCDate))) {
                    session_root.setAlpha(1);
                    timelineView.setStartLineColor(timeline_color, 3);
                    timelineView.setEndLineColor(timeline_color, 3);
                    timelineView.setMarkerColor(timeline_color);
                } else {
                    SessionPeriodType sessionPeriodType = CommonFunctions.getSessionPeriodType(session, getUTCDate());
                    if (sessionPeriodType == SessionPeriodType.PAST) {
                        session_root.setAlpha(0.3f);
                        timelineView.setStartLineColor(timeline_color, 3);
                        timelineView.setEndLineColor(timeline_color, 3);
                        timelineView.setMarkerColor(timeline_color);
                    } else if (sessionPeriodType == SessionPeriodType.CURRENT) {
                        session_root.setAlpha(1);
                        timelineView.setStartLineColor(timeline_color, 3);
                        timelineView.setEndLineColor(timeline_color, 3);
                        timelineView.setMarkerColor(timeline_color);
                    } else if (sessionPeriodType == SessionPeriodType.NEXT) {
                        session_root.setAlpha(1);
                        timelineView.setStartLineColor(timeline_color, 3);
                        timelineView.setEndLineColor(timeline_color, 3);
                        timelineView.setMarkerColor(timeline_color);
                    } else {
                        session_root.setAlpha(1);
                        timelineView.setStartLineColor(timeline_color, 3);
                        timelineView.setEndLineColor(timeline_color, 3);
                        timelineView.setMarkerColor(timeline_color);
                    }
                }

                String sessionTime = getBeginEndDateTime(session.BEGIN_DATE_TIME,
                        session.END_DATE_TIME);
                SpannableString message = new SpannableString(sessionTime);
                // The end time after the newline gets its own colour, so both times read apart on
                // two lines.
                message.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.session_end_time)), sessionTime.indexOf("\n"), sessionTime.length(), 0);
                txt_session_time.setText(message);

                // In date sort the day is already shown by the date strip or, while searching, by
                // the section header, so the row's date label appears only in other sorts and on
                // Live.
                if (CurrentTab == 0 && CurrentShort_All != ByDate
                        || (CurrentTab == 1 && CurrentShort_My != ByDate)
                        || CurrentTab == 2) {
                    String timeZoneAbbr = (HasValue(event.TIME_ZONE_ABBR) ? event.TIME_ZONE_ABBR : "");
                    // Virtual events show the device's time-zone abbreviation; others show the
                    // event's, or nothing when it is blank.
                    String TIME_ZONE_ABBR = event.IS_VIRTUAL ? deviceTimeZoneAbbr : timeZoneAbbr;
                    String sessionDate = getBeginEndDate(session.BEGIN_DATE_TIME, session.END_DATE_TIME) + " " + TIME_ZONE_ABBR;
                    txt_session_date.setText(sessionDate);
                    txt_session_date.setVisibility(View.VISIBLE);
                } else {
                    txt_session_date.setVisibility(View.GONE);
                }

                trackColorBox.removeAllViews();
                if (CommonFunctions.HasValue(session.TRACK_COLOR)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trackColorBox.getLayoutParams();
                    // TRACK_COLOR may list several colours split by "|", giving one chip each.
                    // More than four fixes the box at 65dp so the flex layout wraps them, and a
                    // blank entry uses the brand colour.
                    if (session.TRACK_COLOR.contains("|")) {

                        String[] colors = session.TRACK_COLOR.split("\\|");
                        if (colors.length > 0) {
                            if (colors.length > 4) {
                                params.width = CommonFunctions.convertDpToPixel(65, getContext());
                                trackColorBox.setLayoutParams(params);
                            } else {
                                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                trackColorBox.setLayoutParams(params);
                            }
                            for (String color_code : colors) {
                                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View trackColor = inflater.inflate(R.layout.item_tracks_color_session, ll_color_box, false);
                                trackColor.setBackground(null);
                                MaterialCardView imgTrack = trackColor.findViewById(R.id.card_track);
                                int backgroundColor = MainFragment.brandcolor;
                                if (HasValue(color_code))
                                    backgroundColor = CommonFunctions.GetColor(color_code, MainFragment.brandcolor);
                                imgTrack.setCardBackgroundColor(backgroundColor);
                                trackColorBox.addView(trackColor);
                            }
                        }
                    } else {
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        trackColorBox.setLayoutParams(params);
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View trackColor = inflater.inflate(R.layout.item_tracks_color_session, ll_color_box, false);
                        trackColor.setBackground(null);
                        MaterialCardView imgTrack = trackColor.findViewById(R.id.card_track);
                        int backgroundColor = MainFragment.brandcolor;
                        if (HasValue(session.TRACK_COLOR))
                            backgroundColor = CommonFunctions.GetColor(session.TRACK_COLOR, MainFragment.brandcolor);
                        imgTrack.setCardBackgroundColor(backgroundColor);
                        trackColorBox.addView(trackColor);
                    }
                }

                // The expander appears only when sub-sessions exist, which RebindData loads only
                // in the plain All Sessions date view.
                ll_expand.setVisibility(session.getEventSubSessions().size() > 0 ? View.VISIBLE : View.GONE);
                ll_expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandCollapseView(v, pos, session.getEventSubSessions(), timeline_color);

                    }
                });
                // Recycled rows take their open state from lastExpandPos, so only that row shows
                // its sub-session list.
                if(lastExpandPos==pos) {
                    img_arrow.setSelected(true);
                    txt_sub_title.setSelected(true);
                    ll_expand.setSelected(true);
                    txt_sub_end.setVisibility(View.VISIBLE);
                    SubSessionTimelineAdapter subSessionTimelineAdapter = new SubSessionTimelineAdapter(getContext(), event, session.getEventSubSessions(), 0, EventSessionActivity.this, MainFragment.brandcolor, false, timeline_color);
                    rvSubSession.setAdapter(subSessionTimelineAdapter);
                }else{
                    img_arrow.setSelected(false);
                    txt_sub_title.setSelected(false);
                    ll_expand.setSelected(false);
                    txt_sub_end.setVisibility(View.GONE);
                    rvSubSession.setAdapter(null);
                }

                setAddToSessionButton(img_add_session, session.STATUS, session);
                if (HasValue(session.LOCATION) && !session.LOCATION.startsWith("http") && ((CurrentTab == 0 && CurrentShort_All == ByDate)
                        || (CurrentTab == 2) || (CurrentTab == 1 && CurrentShort_My == ByDate)
                        || (CurrentTab == 0 && CurrentShort_All != ByDate)
                        || (CurrentTab == 1 && CurrentShort_My != ByDate))) {

                    txt_room_name.setText(session.LOCATION);

                    txt_room_name.setVisibility(View.VISIBLE);
                    img_location.setVisibility(View.VISIBLE);
                } else {
                    txt_room_name.setVisibility(View.GONE);
                    img_location.setVisibility(View.GONE);
                }
                // Set after the button icon is chosen, so the icon follows the stored status,
                // while a tap on My Sessions takes the removal branch of addToMySession.
                if (CurrentTab == 1) {
                    session.STATUS = "A";
                }
                img_add_session.setFocusable(false);
                img_add_session.setTag(session.SESSION);
                // A tap records the row in lastid, opens its detail, and on tablets rebinds to
                // move the highlight.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastid = pos + 500;
                        addview(session);
                        if (isTablet)
                            RebindData();
                    }
                });
                img_add_session.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View var) {
                        addToMySession(img_add_session, session);
                    }
                });
                if (isTablet) {
                    itemView.setBackgroundColor(Color.alpha(0));
                    // With no LastID and no lastid, the first row bound is highlighted and sets
                    // lastid, so later rows are not; otherwise the row matching LastID is
                    // highlighted.
                    if ((!HasValue(LastID) && lastid == -1)
                            || (HasValue(LastID) && session.SESSION.equalsIgnoreCase(LastID))) {
                        setBackgroundColor(itemView, R.color.Blue);
                        lastid = pos + 500;
                    }
                }

                // Badges show only with no search, outside My Sessions, with All date-sorted, and
                // outside track and tag modes. Elsewhere the parent titles appear as "MAIN >
                // PARENT", or the main title alone.
                if (!HasValue(Search) && CurrentTab != 1 && CurrentShort_All == ByDate
                        && !fromTrackModule && !isTAGSearch) {
                    bindBadge(session);
                    txt_parent.setVisibility(View.GONE);
                } else {
                    if (CommonFunctions.HasValue(session.MAIN_TITLE) && CommonFunctions.HasValue(session.PARENT_TITLE)) {
                        txt_parent.setText(session.MAIN_TITLE + " > " + session.PARENT_TITLE);
                    } else if (CommonFunctions.HasValue(session.MAIN_TITLE)) {
                        txt_parent.setText(session.MAIN_TITLE);
                    }
                    llBadgeContianer.setVisibility(View.GONE);
                    txt_parent.setVisibility(CommonFunctions.HasValue(session.MAIN_TITLE) ? View.VISIBLE : View.GONE);
                }

                // The live marker uses the same current time as the dimming logic above.
                rl_session_live.setVisibility(isLiveSession(session, getUTCDate()) ? View.VISIBLE : View.GONE);
            }

            private MaterialShapeDrawable getAddToSessionDrawable(boolean status) {
                ShapeAppearanceModel shapeAppearanceModel =
                        new ShapeAppearanceModel()
                                .toBuilder()
                                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                                .build();

                MaterialShapeDrawable shapeDrawable =
                        new MaterialShapeDrawable(shapeAppearanceModel);
                if (status) {
                    shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(),10), (int) CommonFunctions.dp2px(Resources.getSystem(),5), (int) CommonFunctions.dp2px(Resources.getSystem(),10), (int) CommonFunctions.dp2px(Resources.getSystem(),5));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
                } else {
                    shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(),5), (int) CommonFunctions.dp2px(Resources.getSystem(),5), (int) CommonFunctions.dp2px(Resources.getSystem(),10), (int) CommonFunctions.dp2px(Resources.getSystem(),5));
                    shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
                }
                shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, MosaicApplication.getInstance()), 0xFFCDD6DE);
                return shapeDrawable;
            }

            private void expandCollapseView(View v, int pos, ArrayList<EventSubSessions> subSessionsArrayList, int timeline_color) {
                // Toggles the row's expander. Only the newest open row is recorded in
                // lastExpandPos, and other rows pick up the closed state when next bound.
                v.setSelected(!v.isSelected());
                int lastModetedPos = lastExpandPos;
                if (v.isSelected()) {
                    lastExpandPos = pos;
                    txt_sub_end.setVisibility(View.VISIBLE);
                    rvSubSession.setVisibility(View.VISIBLE);
                    rvSubSession.setAdapter(new SubSessionTimelineAdapter(getContext(), event, subSessionsArrayList, 0, EventSessionActivity.this, MainFragment.brandcolor, false, timeline_color));
                } else {
                    lastExpandPos = -1;
                    txt_sub_end.setVisibility(View.GONE);
                    rvSubSession.setVisibility(View.GONE);
                    rvSubSession.setAdapter(null);
                }

            }

            protected void bindBadge(EventSessions session) {
                // Price, handout, badge 1 and badge 2 show whenever set. Badges 3 to 10 show only
                // while fewer than the cap are visible: 5, or 4 on a tablet in portrait. Price,
                // handout and badge 1 make 3, so badges 3 and 4 fit and later ones are hidden.
                int badgeCountMax = 5;
                if (isTablet && Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    badgeCountMax = 4;
                int count = 0;
                if (session.COMPLIMENTARY || session.isLocalyCreated) {
                    imgPrice.setVisibility(View.GONE);
                } else {
                    imgPrice.setVisibility(View.VISIBLE);
                    count = count + 1;
                }
                if (session.HANDOUT_ICON) {
                    imgPDF.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgPDF.setVisibility(View.GONE);
                }
                if (session.BADGE1) {
                    imgBadge1.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge1.setVisibility(View.GONE);
                }
                if (session.BADGE2) {
                    imgBadge2.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge2.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE3) {
                    imgBadge3.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge3.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE4) {
                    imgBadge4.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge4.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE5) {
                    imgBadge5.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge5.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE6) {
                    imgBadge6.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge6.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE7) {
                    imgBadge7.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge7.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE8) {
                    imgBadge8.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge8.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE9) {
                    imgBadge9.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge9.setVisibility(View.GONE);
                }
                if (count < badgeCountMax && session.BADGE10) {
                    imgBadge10.setVisibility(View.VISIBLE);
                    count = count + 1;
                } else {
                    imgBadge10.setVisibility(View.GONE);
                }
                llBadgeContianer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * One chip per session day. The chip at CurrDate is checked and tinted with the brand colour
     * at 10% alpha.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {


        @Override
        public DateSelectAdapter.DateSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new DateSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(DateSelectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);

            }

            void bind(final int pos) {
                customChip.setText(new SimpleDateFormat("EEE, MMM dd", setLocale()).format(sessionDates.get(pos)));
                customChip.setChecked(CurrDate == pos);
                if(CurrDate == pos){
                    customChip.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                }else{
                    customChip.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                }
                customChip.setTextColor(CommonFunctions.getColorStateListChecked(MainFragment.brandcolor, Color.BLACK));
                customChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected chip keeps it checked and reloads nothing. Any
                        // other chip becomes the current day, and the strip scrolls to it and
                        // rebinds.
                        if (CurrDate == pos) {
                            customChip.setChecked(true);
                            return;
                        }
                        CurrDate = pos;
                        dateSelectAdapter.notifyDataSetChanged();
                        recyclerViewDate.scrollToPosition(CurrDate);
                        selectSessionBydate();
                    }
                });
            }

        }
    }

}
