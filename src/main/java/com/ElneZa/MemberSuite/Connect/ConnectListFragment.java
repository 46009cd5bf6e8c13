/*
 * Shows the signed-in member's contacts, or an event's attendees, as a list built from local
 * database tables, with optional search, sponsor ads, Mosaic/HL tabs and connect requests.
 * PerformLoginLogout decides whether the list or an error screen is shown, and SetView leads to
 * Rebind. Rebind reads the current rows on a background thread into attendeesList and posts
 * message 1 and then message 0 to mHandler, which builds or updates the adapter and picks any
 * empty-state message. Send and accept actions post to the server through WSResponce; their
 * RunnableResponse callbacks write RequestsDB and then call Rebind and callConnectWS. The static
 * Search string, the shared cursor cur and the isDataLoading flag tie these paths together.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * List fragment that also handles its own header clicks and the pull-to-refresh gesture of its
 * swipe container.
 */
public class ConnectListFragment extends BaseConnectDetailFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared-preferences key under which the last selected tab position is stored and later read
     * back by setUpTabs.
     */
    public static final String CURRENT_TAB_CONTACT = "CURRENT_TAB_CONTACT";
    private static final String TAG = ConnectListFragment.class.getSimpleName();
    /**
     * Static, so every instance and every later visit shares one query; an empty string means no
     * filter and selects the no-record message rather than no-search.
     */
    public static String Search = "";
    /**
     * LLRequest is looked up in the host activity, not in this fragment's layout, so it may be
     * null when there is no activity.
     */
    protected View LLRequest, view;
    protected TabLayout tabLayout;
    /**
     * FromEvent switches every query and message to event attendees; FromAttendee turns on the
     * search wiring and the immediate server fetch in onViewCreated.
     */
    protected boolean FromEvent, FromAttendee = false,
            isAuthorized = true, isConnectLicensed, inRequest = false,
            isHigherLogic = false, isYM = false;
    protected TextView txtMessage;
    protected ImageView imgSearch;
    protected LinearLayout LLTitle;
    protected AttendeesAdapter attendeesAdapter;
    /**
     * Written by the Rebind thread and read on the main thread by mHandler, which copies it before
     * passing rows to the adapter.
     */
    ArrayList<UserInfo> attendeesList;
    protected ProgressBar progress_bar;
    protected IndexFastScrollRecyclerView recyclerView;
    LinearLayout llBackButton;
    private ImageView imgSearchBar;
    private EditText et_search;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    private MySwipeRefreshLayout swipe_container;
    /**
     * Opt-out state last seen, compared in isOptOutChanged to find out whether onResume must
     * rebuild the screen.
     */
    private boolean prevOptOutValue = false;
    /**
     * Contact targeted by the last send or accept call; the response callbacks read it to know
     * which RequestsDB row to write.
     */
    private String ClickedID = "";
    /**
     * isDataLoading lets only one Rebind thread run at a time; isLoading does the same for HL
     * paging; isForceTabClickAvoid skips one reload on tab selection.
     */
    private boolean sortByFirstName = false,
            isDataLoading = false, isForceTabClickAvoid = false,
            isLoading = false, isErrorFound = false, is_DISPLAY_CONNECT;
    /**
     * Tab positions; when Connect is not licensed the HL tab sits at position 0, so MOSAIC_TAB is
     * only taken as the Mosaic list together with isConnectLicensed.
     */
    private final int MOSAIC_TAB = 0, HL_TAB = 1;
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * One cursor shared by Rebind, loadMoreEventAttendee, mHandler and onStop; whichever replaces
     * it must close the old one first, as Rebind does.
     */
    private Cursor cur;
    /**
     * Message 1 means a load has started and message 0 means attendeesList is filled. Rebind sends
     * both from its worker thread, and the handler runs them on its looper, so views are only
     * touched here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Load finished: bind the rows, then either show the empty or error state or restore
            // the open profile.
            if (msg.what == 0) {

                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);

                boolean isOptOut = isOptOut();
                boolean hasEventCode = CommonFunctions.HasValue(GetEventCode());
                // The adapter gets its own copy, so a later Rebind clearing and refilling
                // attendeesList on the worker thread does not change rows it is showing.
                ArrayList<UserInfo> updatedlist = new ArrayList<UserInfo>();
                if (attendeesList != null)
                    updatedlist.addAll(attendeesList);

                // The first bind creates the adapter with callbacks that route row actions back
                // into this fragment; later binds only push the new opt-out flag and rows.
                if (attendeesAdapter == null) {
                    attendeesAdapter = new AttendeesAdapter(getContext(), null,
                            updatedlist, brandcolor, new SearchListner() {
                        @Override
                        public void onSearch(String newText, boolean showProgress) {
                            executeSearch(newText);

                        }
                    }, new AttendeesAdapter.ItemClickListener() {
                        @Override
                        public void showMessageDetailView(String ID, String name) {
                            showMessageDetail(ID, name);
                        }

                        @Override
                        public void sendConnectReq(String ClickedID) {
                            sendConnectionReq(ClickedID);

                        }

                        @Override
                        public void showDetail(String ID, String Header, boolean isCompany, UserInfo obj) {
                            addview(ID, Header, isCompany);
                        }

                        @Override
                        public void acceptConnectReq(String ClickedID) {
                            acceptConnectRequest(ClickedID);
                        }
                    }, isOptOut, isHigherLogic, isYM, hasEventCode, sortByFirstName, FromAttendee);
                    if (CommonFunctions.HasValue(Search))
                        attendeesAdapter.setSearchText(Search);

                    attendeesAdapter.shouldShowSearchBox(false);

                    // One sponsor entry is picked at random when the adapter is created; with
                    // three entries nextInt(3) returns 0, 1 or 2.
                    if (sponsorshipData != null && sponsorshipData.size() > 0) {
                        int index = new Random().nextInt(sponsorshipData.size());
                        attendeesAdapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
                    }

                    if (recyclerView != null)
                        recyclerView.setAdapter(attendeesAdapter);

                    // Pull-to-refresh stays enabled only while item 0 is fully visible, so a
                    // downward swipe in the middle of the list scrolls instead of refreshing.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView r, int dx, int dy) {
                            super.onScrolled(r, dx, dy);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) r.getLayoutManager();
                            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            swipe_container.setEnabled(firstVisibleItemPosition == 0);
                        }
                    });
                } else {
                    attendeesAdapter.updateOptOut(isOptOut);
                    attendeesAdapter.updateAttendeesList(updatedlist);
                    attendeesAdapter.notifyDataSetChanged();
                }

                if (recyclerView != null) {
                    recyclerView.setIndexBarVisibility(false);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The sort flag comes from the SORT_ATTENDEES setting that Rebind read.
                attendeesAdapter.sortByFirstName(sortByFirstName);
                view.findViewById(R.id.appError).setVisibility(View.GONE);

                boolean regInEvent = isREGInEvent();

                // Shown as empty when there are no rows or, for an event list outside attendee
                // mode, when the user is not registered; e.g. FromEvent true, regInEvent false and
                // FromAttendee false gives the error screen even with rows.
                if (attendeesList == null || attendeesList.size() <= 0
                        || (FromEvent
                        && !(regInEvent && FromEvent) && !FromAttendee)) {

                    // While the connect web service is still fetching, the error screen is held
                    // back so an empty table does not flash a message before data arrives.
                    if (!ConnectFeedFragment.CONNECT_WS_CALLING) {

                        // Message checks run in order: search, then missing login, then event
                        // registration, then opt-out; with none of these the default noRecord with
                        // NO_DATA stays.
                        AppErrorUtility.Error err = AppErrorUtility.Error.NO_DATA;
                        String errorMessage = getMessage(getContext(),
                                "noRecord");

                        if (CommonFunctions.HasValue(Search)) {
                            errorMessage = getMessage(getContext(),
                                    "APP_No_Result");
                            err = AppErrorUtility.Error.NO_SEARCH;
                        } else if (!CommonFunctions.HasValue(GetUserID())) {
                            errorMessage = getMessage(getContext(),
                                    "ConnectLoginRequire");
                            err = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                        } else if (!regInEvent && FromEvent) {
                            errorMessage = getMessage(getContext(),
                                    "NotRegInSession");
                        } else if (isOptOut()) {
                            err = AppErrorUtility.Error.NO_NETWORK;
                            errorMessage = getMessage(getContext(),
                                    "optOutForConnect");
                        }

                        if (view != null)
                            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), err, errorMessage);
                        if (recyclerView != null)
                            recyclerView.setVisibility(View.GONE);
                        if (imgSearch != null)
                            imgSearch.setVisibility(View.GONE);

                        // Clears the backing list and pushes the copied list back into the
                        // adapter.
                        if (attendeesList != null && attendeesList.size() > 0) {
                            attendeesList.clear();
                            if (attendeesAdapter != null) {
                                attendeesAdapter.updateAttendeesList(updatedlist);
                                attendeesAdapter.notifyDataSetChanged();
                            }
                        }
                        AndroidLog.e(TAG, "Show txtMessage");
                    }

                } else {
                    try {
                        if (cur != null)
                            cur.moveToFirst();
                        // Search icon visibility depends on the row count, so it is rechecked once
                        // rows exist.
                        if (isConnectListInstance())
                            showHideSearch();

                        // No detail open yet: reopen the profile of LastID, which comes from the
                        // USERID argument, unless the request list is showing.
                        if (detail == null) {
                            String ID = "";
                            if (CommonFunctions.HasValue(LastID)) {
                                ID = LastID;
                            }

                            if (CommonFunctions.HasValue(ID)
                                    && (!inRequest)) {

                                // The company flag is read from the cursor's first row after
                                // moveToFirst above.
                                addview(ID, getMessage(getContext(), "APP_Profile"),
                                        cur != null && MainDB.getBoolean(cur, "IS_COMPANY_RECORD"));
                            }
                        }
                    } catch (Exception e) {
                        AndroidLog.e(TAG, e.getMessage() + "");
                    }

                }

                // Releases the guard so the next Rebind call can start a thread.
                isDataLoading = false;

            } else if (msg.what == 1) {
                if (progress_bar != null) {

                    // With more than one item already listed the spinner stays hidden, so a reload
                    // over an existing list shows no spinner.
                    if (attendeesAdapter != null && attendeesAdapter.getItemCount() > 1) {
                        progress_bar.setVisibility(View.GONE);
                    } else {
                        progress_bar.setVisibility(View.VISIBLE);
                        if (view != null)
                            view.findViewById(R.id.appError).setVisibility(View.GONE);
                    }
                }
                isDataLoading = false;
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor for the framework to recreate them; setup
     * goes through newInstance arguments.
     */
    public ConnectListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the base class sees the single-pane state during its
        // own setup.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onViewCreated, so saved FromEvent and inRequest values replace those
        // read from the arguments there.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
            inRequest = savedInstanceState.getBoolean("inRequest");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        outState.putBoolean("inRequest", inRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Module and SubModule decide how sponsor ads and events are labelled for this list.
        FromEvent = getArguments() != null && getArguments().getBoolean("FromEvent");
        if (FromEvent) {
            Module = "EVENT";
            SubModule = "ATTENDEES";
        } else {
            Module = "FORUM";
            SubModule = "FORUM CONTACTS";
        }

        // Inflated without a parent, so no layout params come from the XML root; full-size params
        // are set here instead.
        view = inflater.inflate(R.layout.connect_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        if (FromEvent)
            trackView("Event-Attendees - " + GetEventCode());
        else
            trackView(AppSharedPref.getSelectedMenu() + " Contacts");

        detail = null;

        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();
        isConnectLicensed = isConnectLicenced();
        is_DISPLAY_CONNECT = isSpecificFooterVisible("DISPLAY_CONNECT");

        // On tablets the detail pane is hidden and the list takes the whole width.
        if (isTablet) {
            is5050View = false;
            if (HomeScreen.LLTabDetail != null)
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null)
                getHomeInstance().ResetListDetailWidth();
            if (HomeScreen.LLTabList != null)
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        if (getArguments() != null) {
            FromAttendee = getArguments().getBoolean("FromAttendee");
        }

        // Analytics is written here only when there will be no tabs; with tabs, the tab-selected
        // listener writes it instead.
        if (FromEvent || ((!isHigherLogic && !isYM)))
            updateAnalytics();

        // Picks the cached sponsor file: "Ads" by default, or the event code plus "_ImageSub" when
        // an event is selected.
        String SubCode = "Ads";
        if (CommonFunctions.HasValue(GetEventCode()))
            SubCode = GetEventCode() + "_ImageSub";


        // Event lists use the ATTENDEES sub-module entries, other lists use CONNECT/CONTACTS.
        GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(SubCode, MosaicApplication.getInstance())));
        //check event code
        if (CommonFunctions.HasValue(GetEventCode()))
            sponsorshipData = sponsorshipDataParser.getSponsorshipDataSubModule("ATTENDEES");
        else
            sponsorshipData = sponsorshipDataParser.getSponsorshipData("CONNECT/CONTACTS");
        // The search widgets live in the host activity's header, shared with other screens, so
        // they are restyled each time this view is created.
        if (getHomeInstance() != null) {
            llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
            imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);

            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

            // add margin to search view
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
            LLSearch.setLayoutParams(layoutParams);

            // change background color and text
            LinearLayout llSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
            Drawable drawable = llSearchBar.getBackground();
            // mutate() gives this view its own drawable state, so the white fill does not change
            // other views that share the same background.
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            gradientDrawable.setColor(Color.WHITE);

            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            // Clears any compound icons so only the text shows in the search field.
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);

            // Search buttons and the keyboard action are wired only in attendee mode.
            if (FromAttendee) {
                imgSearch.setOnClickListener(this);
                txtCancelSearch.setOnClickListener(this);
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Search, Done and Go keys all submit; the trimmed text goes into the
                        // static Search and the list is rebound. Empty input only shows a toast,
                        // and the key is consumed in both cases.
                        if (i == EditorInfo.IME_ACTION_SEARCH
                                || i == EditorInfo.IME_ACTION_DONE
                                || i == EditorInfo.IME_ACTION_GO) {
                            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                                onHideKeyboard();
                                ConnectListFragment.Search = et_search.getText().toString().trim();
                                Rebind();
                            } else {
                                Toast.makeText(getContext(), MainDB.getMessage(getContext(),
                                        "enterSomething"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            if (getHomeInstance() != null)
                                getHomeInstance().hideKeyboard();
                            return true;
                        }
                        return false;
                    }
                });
                imgSearchBar.setOnClickListener(this);

            }
        }
        return view;
    }

    /**
     * Configures this same object rather than a new one and returns it; the list starts on all
     * contacts with an empty USERID, so no profile is reopened.
     */
    public ConnectListFragment newInstance(boolean FromEvent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromEvent", FromEvent);
        bundle.putInt("CurrentList", Constants.AllContact);
        bundle.putString("USERID", "");
        setArguments(bundle);
        return this;
    }

    /**
     * Same as the one-argument form, also storing whether the list opens in attendee mode.
     */
    public ConnectListFragment newInstance(boolean FromEvent, boolean isFromAttendee) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromEvent", FromEvent);
        bundle.putInt("CurrentList", Constants.AllContact);
        bundle.putString("USERID", "");
        bundle.putBoolean("FromAttendee", isFromAttendee);
        setArguments(bundle);
        return this;
    }

    /**
     * Header falls back to "Connect" when the menu has no CONNECT name, and event lists without
     * the event connect view use the attendees label.
     */
    void SetDefaultHeader() {
        MainMenuDB menuDb = new MainMenuDB(getContext());
        Header = menuDb.FetchName("CONNECT");
        if (!CommonFunctions.HasValue(Header))
            Header = "Connect";

        if (!isEventConnectVisible() && FromEvent) {
            Header = getMessage(getContext(), "APP_Attendees");
        }
        menuDb.close();
        setHeader(Header);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot taken once the view exists, so the first onResume sees no change.
        prevOptOutValue = isOptOut();

        if (getActivity() != null)
            LLRequest = getActivity().findViewById(R.id.LLMessages);
        LLTitle = (LinearLayout) view.findViewById(R.id.LLTitle);
        txtMessage = (TextView) view.findViewById(R.id.txtNoResult);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        // Refresh spinner uses the brand colour.
        swipe_container.setColorSchemeColors(brandcolor);
        recyclerView = (IndexFastScrollRecyclerView) view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The fast-scroll index bar is styled but hidden; mHandler keeps it hidden on every bind.
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(8);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor("#b7b7c2");
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 60, 0);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Hides the bottom ad while scrolling down, shows it on scrolling back, and loads the next
        // page when the end is reached.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {

            }

            @Override
            public void loadMore() {
                super.loadMore();

                // Event lists page from the local attendee table; the HL list pages from the
                // server, continuing after the last stored HL contact.
                if (FromEvent) {
                    loadMoreEventAttendee();
                } else if (CurrentTab != MOSAIC_TAB || !isConnectLicensed) {
                    // call loadMore for HL contact
                    AndroidLog.e(TAG, "Load More...");
                    // No new page is asked for while the feed's web call or an earlier page
                    // request is still running.
                    if (!ConnectFeedFragment.CONNECT_WS_CALLING
                            && !isLoading) {
                        UserInfo obj = null;
                        HigherLogicContactsDB hlContacts = new HigherLogicContactsDB(getContext());
                        Cursor c = hlContacts.getLastContact();
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            // Walks every row and keeps the last one, whose ID is the point the
                            // next page continues from.
                            do {
                                obj = ConnectAttendeesDB.UserCursorToObj(c, isConnectLicensed, is_DISPLAY_CONNECT);
                            } while (c.moveToNext());
                        }
                        hlContacts.close();

                        if (obj != null && CommonFunctions.HasValue(obj.ID))
                            getNextHLData(obj.ID);
                    }
                }
            }
        });

        // Arguments can open the request list on tab 0 or the message tab 1, and USERID becomes
        // LastID so that profile is reopened after loading.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            LastID = getArguments().getString("USERID");
            int CurrentList = getArguments().getInt("CurrentList");
            FromAttendee = getArguments().getBoolean("FromAttendee");

            if (CurrentList == Constants.Requests) {
                inRequest = true;
                CurrentTab = 0;
            } else if (CurrentList == Constants.Message) {
                CurrentTab = 1;
            }
        }

        if (LLRequest != null)
            LLRequest.setOnClickListener(this);

        // Attendee mode asks the server for fresh data straight away instead of waiting for a
        // pull-to-refresh.
        if (FromAttendee) {
            callConnectWS(false, false);
        }

        // Runs last, when all views and flags are set, because it chooses between the list and the
        // error screen and starts the first Rebind.
        PerformLoginLogout();
    }

    /**
     * The adapter's item count is used as the offset for the next 500 rows; e.g. 500 shown and
     * 1200 matches gives rows 500 to 999 appended to the list.
     */
    private void loadMoreEventAttendee() {
        ConnectAttendeesDB attendeesDB = new ConnectAttendeesDB(getContext());
        int count = attendeesDB.GetCount(Search, false);

        if (attendeesAdapter != null && count > attendeesAdapter.getItemCount()) {
            ArrayList<UserInfo> updatedlist = new ArrayList<UserInfo>();
            // Replaces the shared cursor; the next Rebind closes it.
            cur = attendeesDB.Search(Search, false, attendeesAdapter.getItemCount(), 500);
            sortByFirstName = attendeesDB.getFirstSortColumn(
                    "SORT_ATTENDEES").equals(
                    "FIRST_NAME");

            HashMap<String, Integer> hash2 = new HashMap<>();
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        UserInfo obj = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                        updatedlist.add(obj);
                    } while (cur.moveToNext());
                }
            }
            attendeesAdapter.addtoAttendeesList(updatedlist);
            attendeesAdapter.notifyDataSetChanged();
        }
        attendeesDB.close();
    }


    /**
     * Restores the stored tab, adds a Mosaic tab only when Connect is licensed and an HL tab when
     * HL or YM is on. Without a Connect licence the HL tab is alone at 0 and is selected when the
     * stored value is 0.
     */
    protected void setUpTabs() {
        CurrentTab = AppSharedPref.getInt(CURRENT_TAB_CONTACT,
                MOSAIC_TAB);
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            setupTabView(tabLayout);

            if (isConnectLicensed) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(R.layout.layout_tab_item);
                TextViewPlus tabText = (TextViewPlus) tab.view.findViewById(android.R.id.text1);
                tabText.setCustomFont(Font.SemiBold);
                tabText.setTextColor(tabLayout.getTabTextColors());
                tab.setText(getMessage(getContext(), "APP_Tab_Mosaic"));
                ImageView mBadge = (ImageView) tab.view.findViewById(R.id.ivBadge);
                mBadge.setImageResource(R.drawable.badge_icon);
                mBadge.setVisibility(View.GONE);
                tabLayout.addTab(tab, (CurrentTab == MOSAIC_TAB));
            }


            // add HL contacts and YM contacts
            if (isHigherLogic || isYM) {
                TabLayout.Tab hlTab = tabLayout.newTab();
                hlTab.setCustomView(R.layout.layout_tab_item);
                TextViewPlus tabText = (TextViewPlus) hlTab.view.findViewById(android.R.id.text1);
                tabText.setCustomFont(Font.SemiBold);
                tabText.setTextColor(tabLayout.getTabTextColors());
                hlTab.setText(getMessage(getContext(), "APP_Tab_HL"));
                ImageView mBadge = (ImageView) hlTab.view.findViewById(R.id.ivBadge);
                mBadge.setImageResource(R.drawable.badge_icon);
                mBadge.setVisibility(View.GONE);
                tabLayout.addTab(hlTab, (isConnectLicensed ? CurrentTab == HL_TAB : CurrentTab == MOSAIC_TAB));
            }

            // Attached after the tabs are added, so their initial selection does not trigger a
            // reload. Tabclicked is true only while OnTabClick runs, letting it clear the detail
            // and rebind.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    CurrentTab = tab.getPosition();
                    AppSharedPref.putInt(
                            CURRENT_TAB_CONTACT, CurrentTab);
                    Tabclicked = true;
                    if (!isForceTabClickAvoid) {
                        OnTabClick(tab.getPosition());
                        updateAnalytics();
                    }
                    isForceTabClickAvoid = false;
                    setTabTextStyle(tab);
                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        showHideSearch();

    }

    /**
     * Compared ignoring case, so changing "Smith" to "smith" causes no reload and no analytics
     * row.
     */
    public void executeSearch(String newText) {
        if (!Search.equalsIgnoreCase(newText)) {
            Search = newText;
            if (attendeesAdapter != null)
                attendeesAdapter.setSearchText(newText);
            updateAnalytics();
            Rebind();
        }
    }

    /**
     * The list is shown only when a user is logged in, not opted out, and either not in an event,
     * registered for it, or in attendee mode; otherwise state is reset and an error screen shown.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {

            boolean regInEvent = isREGInEvent();

            if (CommonFunctions.HasValue(GetUserID())
                    && (!FromEvent || regInEvent || FromAttendee)
                    && !isOptOut()) {
                is5050View = false;
                isAuthorized = true;
                if (isOptOut())
                    CurrentTab = 0;
                if (LLTitle != null)
                    LLTitle.setVisibility(View.VISIBLE);

                // Event lists, or setups with a single contact source, show one untabbed list and
                // force tab 0.
                if (FromEvent || (!isHigherLogic && !isYM) || !isConnectLicensed) {
                    if (tabLayout != null)
                        tabLayout.setVisibility(View.GONE);
                    if (view != null)
                        view.findViewById(R.id.divider_root_2).setVisibility(View.GONE);

                    // without HL/YM contacts or without connect licence there is only one tab
                    if ((!isHigherLogic && !isYM) || !isConnectLicensed)
                        CurrentTab = 0;
                } else {
                    setUpTabs();
                }
                // Layout is set before SetView so the rebind draws into the final pane setup.
                Set5050View();
                SetView();
            } else {

                // The message key stays empty if none of the checks below match.
                String Message = "";

                if (!CommonFunctions.HasValue(Header))
                    SetDefaultHeader();

                if (!FromEvent)
                    ShowMenuButton();

                if (!CommonFunctions.HasValue(GetUserID())) {
                    Message = "ConnectLoginRequire";

                    // The host's isLoginOpen flag stops a second login screen from opening while
                    // one is already shown.
                    if (getHomeInstance() != null && !getHomeInstance().isLoginOpen) {
                        getHomeInstance().isLoginOpen = true;
                        startLoginActivityForResult();
                    }

                } else if (!regInEvent && FromEvent) {
                    Message = "NotRegInSession";
                } else if (isOptOut()) {
                    Message = "optOutForConnect";
                }
                isAuthorized = false;
                is5050View = false;
                inRequest = false;
                // -1 matches no tab, so tab-based queries and analytics act as if none is
                // selected.
                CurrentTab = -1;
                LastID = "";
                // The tab bar is still built for non-event HL or YM setups so it stays visible on
                // the error screen.
                if (!FromEvent && (isHigherLogic || isYM)) {
                    setUpTabs();
                }
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), Message));

                if (view != null)
                    view.findViewById(R.id.divider_root_2).setVisibility(View.GONE);

                if (attendeesList != null)
                    attendeesList.clear();

                // The adapter is dropped so the next successful bind creates a new one with the
                // current opt-out and licence flags.
                if (attendeesAdapter != null) {
                    attendeesAdapter.notifyDataSetChanged();
                    attendeesAdapter = null;

                    if (recyclerView != null)
                        recyclerView.setAdapter(null);
                }
                if (recyclerView != null)
                    recyclerView.setVisibility(View.GONE);
                if (imgSearch != null)
                    imgSearch.setVisibility(View.GONE);
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
                if (LLRequest != null)
                    LLRequest.setVisibility(View.GONE);
                if (LLTitle != null)
                    LLTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops any pull-to-refresh spinner before loading again.
     */
    void SetView() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);

        Rebind();
    }

    /**
     * Reads the pending request count; the badge is shown only when it is above zero and the list
     * is not an event list.
     */
    public void updateCount() {
        RequestsDB obj = new RequestsDB(getContext());
        int count = obj.GetRequestCount();
        obj.close();
        String RequestCount = Integer.toString(count);
        if (LLRequest != null) {
            if (count > 0 && !FromEvent) {
                TextView txtCount = ((TextView) LLRequest
                        .findViewById(R.id.txtCount));
                txtCount.setVisibility(View.VISIBLE);
            } else {
                LLRequest.findViewById(R.id.txtCount).setVisibility(View.GONE);
            }
        }
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
    }

    @Override
    public boolean performBack() {
        boolean rv;
        if (isAuthorized) {
            rv = super.performBack();
            if (rv && !isTablet) {
                detail = null;
                LastID = "";
            } else if (!rv && inRequest && !isTablet) {
                inRequest = false;
                CurrentTab = 1;
                Header = "";
                rv = true;
                SetView();
                SetDefaultHeader();
                ShowMenuButton();
                if (!FromEvent && LLRequest != null) {
                    LLRequest.setVisibility(View.VISIBLE);
                }
            } else if (!rv && !isTablet) {
                detail = null;
            }
            updateCount();
        } else {
            rv = super.performBack();
        }
        return rv;
    }

    /**
     * The user's own ID, matched ignoring case, opens the profile screen for a Constants.Logout
     * result. Other IDs open a member profile whose module is EVENT_CONNECT with an event code,
     * LEFT_CONNECT on the licensed Mosaic tab, otherwise HIGHER_LOGIC_MODULE.
     */
    void addview(String ID, String header, boolean isCompany) {
        if (!isTablet && LLRequest != null)
            LLRequest.setVisibility(View.GONE);

        if (GetUserID().equalsIgnoreCase(ID)) {
            startActivityForResult(
                    new Intent(getContext(), UserProfileActivity.class)
                            .putExtra("HeaderText", header), Constants.Logout);
        } else {
            String MODULE = "";
            if (CommonFunctions.HasValue(GetEventCode()))
                MODULE = "EVENT_CONNECT";
            else if (CurrentTab == 0 && isConnectLicensed)
                MODULE = "LEFT_CONNECT";
            else
                MODULE = "HIGHER_LOGIC_MODULE";

            // An empty ID passes a null fragment to ShowDetailView.
            ShowDetailView(CommonFunctions.HasValue(ID)
                    ? ClientMappingProxyClass.getMemberProfileFragment().newInstance(ID, isCompany, MODULE, FromAttendee)
                    : null, header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the request list: clears the open profile, sets tab -1 and asks the server for
            // requests.
            case R.id.LLMessages:

                inRequest = true;
                LastID = "";
                detail = null;
                Header = getMessage(getContext(), "APP_Request");

                setHeader(Header);

                CurrentTab = -1;
                SetView();
                GetReqFromServer(null);
                break;
            case R.id.imgSearch:
                showSearchBar(true);
                // The bar opens with the current query already filled in.
                et_search.setText(Search);
                break;

            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Only a non-empty query needs a reload; cancelling an empty search just closes
                // the bar.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    Rebind();
                    updateAnalytics();
                }

                break;
            // Handled so the click does nothing else.
            case R.id.imgSearchBar:
                break;

        }
    }

    /**
     * Hides the requests button and shows back buttons when leaving the request list through a
     * tab.
     */
    void performShowHideViews() {
        if (LLRequest != null)
            LLRequest.setVisibility(View.GONE);
        ShowBackButtonInBoth();
    }

    /**
     * The list is rebuilt before the base class handles login.
     */
    @Override
    public void PerformLogin() {
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        // The spinner is stopped first because PerformLoginLogout may show an error screen instead
        // of calling SetView.
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        PerformLoginLogout();
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * For error codes "21" and "22" the request stays in WSResponce.currentReq so onActivityResult
     * can resubmit it after a REQ_HL_TOKEN result; any other code clears it.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());

            if (!errorCode.equals("21") && !errorCode.equals("22")) {
                WSResponce.currentReq = null;
            }

            if (CommonFunctions.HasValue(Response)) {
                // "00" is success: the request is recorded as sent ("S") for ClickedID, and the
                // list is rebound and refreshed. Otherwise the server's ERROR_MESSAGE is looked up
                // and shown.
                if (errorCode.equalsIgnoreCase("00")) {
                    RequestsDB obj = new RequestsDB(c);
                    obj.SendRequest(ClickedID, "S");
                    obj.close();
                    Rebind();
                    callConnectWS(true, false);
                } else {
                    showAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * Same flow as runSendReq, but records the request as accepted ("A") both ways, the received
     * side tied to the meeting code.
     */
    RunnableResponse runReqAccept = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            if (!errorCode.equals("21") && !errorCode.equals("22")) {
                WSResponce.currentReq = null;
            }

            if (CommonFunctions.HasValue(Response)) {
                if (errorCode.equalsIgnoreCase("00")) {
                    RequestsDB obj = new RequestsDB(c);
                    obj.SendRequest(ClickedID, "A");
                    obj.ReceiveRequest(ClickedID, "A", GetMeetingCode());
                    obj.close();
                    Rebind();
                    callConnectWS(true, false);
                } else {
                    showAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }

            }

        }
    };

    /**
     * HL paging reply: a non-empty response without ERROR_MESSAGE rebinds from the stored HL
     * table; isLoading is cleared either way so paging can retry.
     */
    private RunnableResponse runHLContacts = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            if (!errorCode.equals("21") && !errorCode.equals("22")) {
                WSResponce.currentReq = null;
            }

            if (CommonFunctions.HasValue(Response)
                    && !Response.contains("ERROR_MESSAGE")) {
                isErrorFound = false;
                Rebind();
            } else {
                isErrorFound = true;
            }
            isLoading = false;
        }
    };

    /**
     * The thread starts only when no load is running; a call made while one runs starts nothing
     * and leaves the running load's result. updateCount always runs on the calling thread.
     */
    public void Rebind() {

        Thread bind = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // The previous cursor is closed before a new query replaces it.
                    if (cur != null) {
                        cur.close();
                        cur = null;
                    }
                    AndroidLog.e(TAG, "-----Start----");
                    // Sent first, so the spinner shows while the queries run.
                    mHandler.sendEmptyMessage(1);

                    if (FromEvent) {

                        // At least 500 rows, or as many as the adapter already shows, so a list
                        // paged further by loadMoreEventAttendee keeps its length; e.g. 1200 shown
                        // gives max(500, 1200) = 1200.
                        int maximumCount = 500;
                        if (attendeesList == null) {
                            attendeesList = new ArrayList<UserInfo>();
                        } else if (attendeesAdapter != null) {

                            maximumCount = Math.max(maximumCount, attendeesAdapter.getItemCount());

                            attendeesList.clear();
                        }

                        ConnectAttendeesDB attendeesDB = new ConnectAttendeesDB(getContext());
                        int count = attendeesDB.GetCount(Search, false);
                        cur = attendeesDB.Search(Search, false, 0, maximumCount);
                        sortByFirstName = attendeesDB.getFirstSortColumn(
                                "SORT_ATTENDEES").equals(
                                "FIRST_NAME");

                        HashMap<String, Integer> hash2 = new HashMap<>();
                        if (cur != null) {
                            if (cur.getCount() > 0) {
                                cur.moveToFirst();
                                do {
                                    UserInfo obj = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                                    attendeesList.add(obj);
                                } while (cur.moveToNext());
                            }
                        }
                        attendeesDB.close();
                    } else if (!FromEvent
                            && ((!isOptOut() && (!isHigherLogic && !isYM)) || (isHigherLogic || isYM))) {

                        // if its connect licensed but its mosaic Tab
                        // other wise its HL contacts
                        if (CurrentTab == MOSAIC_TAB && isConnectLicensed) {
                            ConnectContactsDB obj = new ConnectContactsDB(
                                    getContext());
                            cur = obj.getAllContactsList(Search);
                            obj.close();
                        } else {
                            HigherLogicContactsDB obj = new HigherLogicContactsDB(getContext());
                            cur = obj.getAllContactsList(Search);
                            obj.close();
                        }
                        // Non-event lists take their sort order from the organisation setting
                        // rather than from the attendee table.
                        OrganzationController oController = new OrganzationController();
                        sortByFirstName = oController.getFirstSortColumn(getContext(),
                                "SORT_ATTENDEES")
                                .equals("FIRST_NAME");
                        AndroidLog.e(TAG, "-----End1----");

                        if (attendeesList == null) {
                            attendeesList = new ArrayList<UserInfo>();
                        } else {
                            attendeesList.clear();
                        }

                        HashMap<String, Integer> hash2 = new HashMap<>();
                        if (cur != null) {
                            if (cur.getCount() > 0) {
                                cur.moveToFirst();
                                do {
                                    UserInfo obj = ConnectAttendeesDB.UserCursorToObj(cur, isConnectLicensed, is_DISPLAY_CONNECT);
                                    attendeesList.add(obj);
                                } while (cur.moveToNext());
                            }
                        }
                    }


                    // Posted only after attendeesList is fully rebuilt, so the handler never binds
                    // a half-filled list.
                    mHandler.sendEmptyMessage(0);

                    AndroidLog.e(TAG, "-----End2----");
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidLog.e(TAG, "Error: " + e.getMessage());
                    isDataLoading = false;
                }
            }
        });

        if (!isDataLoading) {
            isDataLoading = true;
            bind.start();
        }

        updateCount();
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Acts only under the same login, registration and opt-out rule as PerformLoginLogout; the
     * case bodies run only when Tabclicked is set by the tab listener or onResume.
     */
    @Override
    public void OnTabClick(int tab) {

        boolean regInEvent = isREGInEvent();

        if (CommonFunctions.HasValue(GetUserID())
                && (!FromEvent || regInEvent || FromAttendee)
                && !isOptOut()) {

            if (inRequest)
                performShowHideViews();
            switch (tab) {
                case 0:
                    if (Tabclicked) {
                        LastID = "";
                        detail = null;
                        // Leaving for tab 0 also marks the feed's web call as not done, so it can
                        // be made again.
                        ConnectFeedFragment.WSCalled = false;
                        SetView();
                        showHideSearch();
                    }

                    break;
                case 1:
                    if (Tabclicked) {
                        LastID = "";
                        detail = null;
                        SetView();
                        showHideSearch();
                    }
                    break;
            }
            if (!CommonFunctions.HasValue(Header))
                SetDefaultHeader();
            super.OnTabClick(tab);
        }
    }

    /**
     * The search icon shows only when this list is the visible page, has rows, the event rule
     * passes, the search bar is closed, and the list is an event list or the licensed Mosaic tab.
     */
    public void showHideSearch() {
        if (imgSearch == null)
            return;

        boolean isCurrentTabSelected = isConnectListInstance();

        boolean isREGInSession = isREGInEvent();

        if (!isCurrentTabSelected || attendeesList == null || attendeesList.size() <= 0 || (FromEvent && !(isREGInSession && FromEvent) && !FromAttendee)) {
            imgSearch.setVisibility(View.GONE);
            return;
        }

        if (LLSearch == null || LLSearch.getVisibility() == View.VISIBLE) {
            imgSearch.setVisibility(View.GONE);
            return;
        }

        // The HL tab never gets the search icon.
        if (!(CommonFunctions.HasValue(GetEventCode()) || (CurrentTab == MOSAIC_TAB && isConnectLicensed))) {
            imgSearch.setVisibility(View.GONE);
            return;
        }

        imgSearch.setOnClickListener(this);

        imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the snapshot as it compares, so each opt-out change is reported once.
     */
    private boolean isOptOutChanged() {
        boolean prevValue = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return prevValue;
    }

    @Override
    public void onResume() {
        // An opt-out change while away rebuilds header, tabs and list; Tabclicked lets OnTabClick
        // rebind.
        if (isOptOutChanged()) {
            Tabclicked = true;
            SetDefaultHeader();
            PerformLoginLogout();
        }
        super.onResume();
        // The header search icon is shown again whenever the search bar's cancel button is not
        // visible.
        if (getHomeInstance() != null && txtCancelSearch != null && txtCancelSearch.getVisibility() != View.VISIBLE)
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                getHomeInstance().ShowBackButton();
            } else {
                getHomeInstance().HideBackButton();
            }
            getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);

            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectListFragment && FromAttendee && !isOptOut()) {

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(true);
                } else {
                    showSearchBar(false);
                }

            } else {
                if (imgSearch != null)
                    imgSearch.setVisibility(View.GONE);
            }

            // When the feed is on top, it restores its own search header.
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment && getHomeInstance().getConnectFragmentFromStack() != null) {
                getHomeInstance().getConnectFragmentFromStack().showSearchHeader();
            }
        }
    }

    /**
     * Opening hides header buttons and tags each one it hid with R.id.selected; closing restores
     * only tagged ones, so buttons hidden by other screens stay hidden. On tablets the back button
     * is hidden and shown without a tag.
     */
    private void showSearchBar(boolean b) {
        ImageView imgBookmark = (ImageView) getHomeInstance().findViewById(R.id.imgBookmark);
        if (b) {
            if (imgBookmark != null) {
                if (imgBookmark.getVisibility() == View.VISIBLE) {
                    imgBookmark.setVisibility(View.GONE);
                    imgBookmark.setTag(R.id.selected, true);
                }
            }

            if (isTablet) {
                if (llBackButton != null) {
                    llBackButton.setVisibility(View.GONE);
                }
            } else {
                if (imgMenu != null) {
                    if (imgMenu.getVisibility() == View.VISIBLE) {
                        imgMenu.setVisibility(View.GONE);
                        imgMenu.setTag(R.id.selected, true);
                    }
                }

                if (llBackButton != null) {
                    if (llBackButton.getVisibility() == View.VISIBLE) {
                        llBackButton.setVisibility(View.GONE);

                        if (getHomeInstance() != null) {
                            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                        }

                        llBackButton.setTag(R.id.selected, true);
                    }
                }
            }
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);

            if (getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            if (imgBookmark != null) {
                if (imgBookmark.getTag(R.id.selected) != null) {
                    imgBookmark.setVisibility(View.VISIBLE);
                    imgBookmark.setTag(R.id.selected, null);
                }
            }

            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                // The menu button is restored in preference to the back button; only one of them
                // comes back.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);

                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The licensed Mosaic tab and event lists open the in-app message thread; HL contacts open the
     * HL reply screen with receiver ID and display name.
     */
    private void showMessageDetail(String ID, String name) {
        if ((CurrentTab == MOSAIC_TAB && isConnectLicensed) || CommonFunctions.HasValue(GetEventCode()))
            ShowDetailView(CommonFunctions.HasValue(ID) ? new MessageDetail().newInstance(ID) : null, name);
        else {
            startActivity(new Intent(getContext(), HLReplyMessage.class).putExtra("RECEIVERID", ID).putExtra("DISPLAY_NAME", name));
        }
    }

    /*
     * Send Connection Request
     */
    private void sendConnectionReq(String ClickedID) {
        this.ClickedID = ClickedID;
        WSResponce responce = new WSResponce(c);
        WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect",
                "", runSendReq, WSResponce.METHOD_POST);

        String RequestBody = CommonFunctions.getSendContactReqParam(
                ((HomeScreen) c).GetUserID(), ClickedID,
                ((HomeScreen) c).GetMeetingCode(), "S", "MOSAIC");

        obj.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend),
                "", "", RequestBody));
        obj.SetUploadJsonResponce(true);
        responce.AddRequest(obj);
        WSResponce.currentReq = obj;
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /*
     * Accept Connection Request from Requests
     */
    @Override
    protected void acceptConnectRequest(String ClickedID) {
        this.ClickedID = ClickedID;
        WSResponce responce = new WSResponce(c);
        WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect",
                "", runReqAccept, WSResponce.METHOD_POST);

        String RequestBody = CommonFunctions.getSendContactReqParam(
                GetUserID(), ClickedID, GetMeetingCode(), "A", "MOSAIC");
        obj.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend),
                "", "", RequestBody));
        obj.SetUploadJsonResponce(true);
        responce.AddRequest(obj);
        WSResponce.currentReq = obj;
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * isLoading stays true until runHLContacts runs, so loadMore asks for no further pages
     * meanwhile.
     */
    private void getNextHLData(String ID) {
        isLoading = true;

        WSResponce responce = new WSResponce(c);

        WSRequest obj = getHLContactReq(ID, runHLContacts);

        responce.AddRequest(obj);
        WSResponce.currentReq = obj;
        responce.Start();
    }

    /**
     * The dialog is built on the UI thread so it can be shown from the response callbacks; OK
     * rebinds and refreshes from the server.
     */
    private void showAlert(final String Message) {
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = HomeScreen.getMessage(c, "alertTitle");
                String OK = HomeScreen.getMessage(c, "APP_OK");
                new CustomDialog().showAlert(c, title, Message, OK, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Rebind();
                        callConnectWS(true, false);

                    }
                });
            }
        });
    }

    /**
     * True when a list fragment is the top fragment, or the top feed's current page is one; it
     * does not check that it is this instance.
     */
    private boolean isConnectListInstance() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {

                // check if ConnectList is the selected page of the feed
                ConnectFeedFragment connectFeedFragment = (ConnectFeedFragment) getHomeInstance().mTabStacker.getCurrentTopFragment();
                ConnectViewPagerAdapter adapter;
                adapter = (ConnectViewPagerAdapter) connectFeedFragment.view_pager.getAdapter();

                if (adapter.getFragment(connectFeedFragment.view_pager.getCurrentItem()) instanceof ConnectListFragment) {
                    return true;
                }
            } else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectListFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentedFrom) {
        super.onTabFragmentPresented(presentedFrom);
        if (presentedFrom == TabStacker.PresentReason.BACK) {
            detail = null;
            updateAnalytics();
            Rebind();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (et_search != null && !CommonFunctions.HasValue(et_search.getText().toString())) {
            if (cur != null) {
                cur.close();
            }
            et_search.setText("");

            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLSearch).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        callConnectWS(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                WSResponce obj = new WSResponce(getContext());
                obj.AddRequest(WSResponce.currentReq);
                obj.Start();
            } else {
                callConnectWS(false, false);
            }
        }
    }

    // insert analytics data
    @Override
    public void updateAnalytics() {

        String Module = "FORUM";
        String eventId = "";
        String subModule = "FORUM CONTACTS";
        String listName = "FORUM CONTACT LIST";
        String SearchType = "CLICK";
        String searchTerm = "";
        String source = "";

        if(FromEvent) {
            eventId = GetEventCode();
            Module = "EVENT";
            subModule = "CONNECT";
            listName = "ATTENDEES LIST";

        } else  if(isHigherLogic && !(CurrentTab == 0 && isConnectLicensed)) {
            listName = "HL CONTACT LIST";

        }

        if(CommonFunctions.HasValue(Search)) {
            SearchType = "SEARCH";
            searchTerm = Search;
        }

        if(CommonFunctions.HasValue(Constants.selected_source)) {
            source = Constants.selected_source;
        }


        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, subModule, eventId, "",
                SearchType, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", source, searchTerm,
                "", listName);
        analyticsDB.close();
    }
}
