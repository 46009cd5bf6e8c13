/*
 * Shows an event's handouts from the local handout database in three tabs (all, my, downloaded),
 * with search, sort by date or title, pull-to-refresh and an optional sponsorship row. When the
 * database is empty or the user pulls to refresh, getHandouts sends a smart-sync request and
 * registers startSynk as its response runnable; startSynk picks a sync date and queues the handout
 * request. Every list rebuild goes through goHandOutBind, which queries HandOutDB with the shared
 * Search, CurrentSort and CurrentTab values and hands the rows to setAdapter.
 * sectionItemDecoration reads the same adapter and sponsorship list and shifts positions by one
 * when a sponsor row is shown. A clicked handout is stored in handouts, then opened once storage
 * permission is granted.
 */
package com.ElneZa.MemberSuite.handouts;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HandoutsAdapter;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.HandOutDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import static com.ElneZa.MemberSuite.utility.AppErrorUtility.Error.NO_DATA;
import static com.ElneZa.MemberSuite.utility.AppErrorUtility.Error.NO_NETWORK;
import static com.ElneZa.MemberSuite.utility.AppErrorUtility.Error.NO_SEARCH;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.checkNetworkRechability;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.compareDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.determineDateFormat;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getGMTDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getSmartSyncParam;
import static com.ElneZa.MemberSuite.utility.Constants.selected_source;

public class AllHandoutsFragment extends BaseEventDetailFragment implements HandoutsAdapter.OnHandoutClickListner, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private MySwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private TabLayout tabLayout;
    /**
     * Parsed by startSynk to read the HANDOUT sync and re-download dates.
     */
    protected String Response = "";
    /**
     * Static, so the list is shared by every instance; goHandOutBind clears and refills it, and
     * the adapter is built on this same list object.
     */
    public static List<Handout> handoutList = new ArrayList<>();
    private HandoutsAdapter adapter;
    /**
     * Sort codes passed both to HandOutDB.getAllHandout and to the adapter; title sort is the
     * default and is the only mode that shows the fast-scroll index bar.
     */
    public static int SortByDate = 1;
    public static int SortByTitle = 2;
    public int CurrentSort = SortByTitle;
    /**
     * Loaded in onCreateView from the cached sponsorship file; when it is non-empty, one random
     * entry becomes the first list row and section positions shift by one.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    private ImageView imgSearch, imgSort, imgSearchBar;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    /**
     * Appended to every DISPLAY_DATE_TIME built by getBeginEndDateTime.
     */
    String deviceTimeZoneAbbr;


    /**
     * Arguments are set to an empty Bundle so the fragment always has one.
     */
    public static AllHandoutsFragment newInstance() {
        AllHandoutsFragment frag = new AllHandoutsFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_handouts, null);
        trackView("Event-Handouts - " + GetEventCode());

        ChangeFontSize = false;
        tabLayout = view.findViewById(R.id.tab_layout);

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeColors(brandcolor);
        swipeRefreshLayout.setOnRefreshListener(this);

        CurrentTab = 0;
        Module = "EVENT";
        SubModule = "HANDOUT";
        // The search and sort controls belong to the host screen, not this fragment's layout, so
        // their listeners are attached here each time the view is created.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        // search bar
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // Stretches the search bar across the screen with 10dp margins on each side.
        RelativeLayout.LayoutParams LparamsLLSearch = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        LparamsLLSearch.width = ViewGroup.LayoutParams.MATCH_PARENT;
        LparamsLLSearch.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(LparamsLLSearch);

        // get device time zone
        TimeZoneInfoDB timeZoneInfoDB = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = timeZoneInfoDB.getTimeZoneAbbr();
        timeZoneInfoDB.close();

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so painting it white does not recolour
        // other views that share the same background resource.
        GradientDrawable border = (GradientDrawable) LLSearchBar.getBackground().mutate();
        border.setColor(Color.WHITE);

        ViewCompat.setBackground(LLSearchBar, border);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Only the search, done and go keys are handled. Empty text shows a toast. A query that
        // matches the current Search, ignoring case and spaces, is not run again. The event is
        // consumed in every handled case.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                if (HasValue(et_search.getText().toString())) {
                    HideKeyBoard();
                    if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                        Search = et_search.getText().toString().trim();
                        PerformListSearch(Search, false);
                    }

                } else {
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBoard();
                return true;
            }
            return false;
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // get Sponsorship data
        GetSponsorshipDataParser getSponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance())));
        sponsorshipData = getSponsorshipDataParser.getSponsorshipDataSubModule("MH_HANDOUTS");

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        // The spinner stays on until goHandOutBind or the offline branch of getHandouts turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);

        initTabs();
        HandOutDB handOutDB = new HandOutDB(getContext());
        int cnt = handOutDB.GetCount();
        handOutDB.close();
        // An empty handout table triggers a network fetch; otherwise the cached rows are shown at
        // once without syncing.
        if (cnt == 0) {
            getHandouts();
        } else {
            goHandOutBind();
        }
    }


    private void initTabs() {

        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);

        // Existing tabs are removed first so a repeated call does not duplicate them; the tab
        // whose index equals CurrentTab is added as selected.
        tabLayout.removeAllTabs();
        setupTabView(tabLayout);
        TabLayout.Tab tab_1 = tabLayout.newTab().setText(getMessage(getContext(), "APP_All_Handouts"));
        tabLayout.addTab(tab_1, CurrentTab == 0);

        TabLayout.Tab tab_2 = tabLayout.newTab().setText(getMessage(getContext(), "APP_My_Handouts"));
        tabLayout.addTab(tab_2, CurrentTab == 1);

        TabLayout.Tab tab_3 = tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Downloaded"));
        tabLayout.addTab(tab_3, CurrentTab == 2);

        setTabTextStyle(tab_3);
        setTabTextStyle(tab_1);
        setTabTextStyle(tab_2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabclicked is raised only while the tab switch and its analytics entry run, then
                // cleared.
                Tabclicked = true;
                OnTabClick(tab.getPosition());
                updateAnalytics();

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
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return view.findViewById(R.id.LLlist);
    }

    @Override
    public void OnTabClick(int Tab) {
        super.OnTabClick(Tab);
        // Reselecting the current tab does nothing. Any other tab 0 to 2 clears the search, hides
        // the search bar and rebinds; other positions change nothing after that.
        if (Tab == CurrentTab) {
            return;
        }

        Search = "";
        showSearchBar(false);
        switch (Tab) {

            case 0: {
                CurrentTab = Tab;
                goHandOutBind();
            }
            break;
            case 1: {
                CurrentTab = Tab;
                goHandOutBind();
            }
            break;
            case 2: {
                CurrentTab = Tab;
                goHandOutBind();
            }
            break;
        }
    }

    /**
     * Online, POSTs the smart-sync body to the GetData endpoint with startSynk as the response
     * runnable. Offline, it stops the spinner and shows cached rows if any exist. Otherwise it
     * shows NO_SEARCH when a query is active, else NO_NETWORK, and hides the search and sort
     * icons.
     */
    public void getHandouts() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        if (checkNetworkRechability(getContext())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startSynk, WSResponce.METHOD_POST);
            String strSmartsyncParam = getSmartSyncParam(GetEventCode());
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", strSmartsyncParam));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.StartInBackGround();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            HandOutDB handOutDB = new HandOutDB(getContext());
            int cnt = handOutDB.GetCount();
            handOutDB.close();
            if (cnt == 0) {
                AppErrorUtility.Error type = HasValue(Search) ? NO_SEARCH : NO_NETWORK;
                String message = getMessage(getActivity(), HasValue(Search) ? "APP_No_Result" : "internetUnavailable");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), type,
                        message);
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
            } else {
                goHandOutBind();
            }
        }
    }

    @Override
    public void goHandOutBind() {
        super.goHandOutBind();
        swipeRefreshLayout.setRefreshing(false);
        handoutList.clear();
        // The My and Downloaded tabs (1 and 2) need a user ID; without one the list is hidden and
        // a login-required message is shown instead.
        if (!HasValue(GetUserID()) && CurrentTab != 0) {
            AppErrorUtility.Error type = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
            String message = getMessage(getActivity(), "HandOutLoginReq");
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), type,
                    message);
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            HandOutDB handOutDB = new HandOutDB(getContext());
            // "S" and the current Search, sort and tab are passed straight to the database query,
            // so filtering and ordering happen there, not in this class.
            ArrayList<Handout> tempList = handOutDB.getAllHandout(Search, "S", CurrentSort, CurrentTab);
            handOutDB.close();
            for (Handout h:tempList) {
                // Each row's display text uses LAST_UPDATED as the start and END_DATE_TIME as the
                // end, each parsed with the format detected from its own string.
                h.DISPLAY_DATE_TIME = getBeginEndDateTime(CommonFunctions.convertStringToDate(determineDateFormat(h.LAST_UPDATED), h.LAST_UPDATED), CommonFunctions.convertStringToDate(determineDateFormat(h.END_DATE_TIME), h.END_DATE_TIME));
            }
            handoutList.addAll(tempList);
            setAdapter(handoutList, false);
        }
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // After the base class records the search, the list is rebuilt from the database; Clear is
        // handled only by the superclass.
        super.PerformListSearch(Search, Clear);
        goHandOutBind();
    }

    /**
     * A new adapter is built on each call from the static handoutList field, not the argument; the
     * two are the same object when called from goHandOutBind. An empty list shows NO_SEARCH or
     * NO_DATA. Any exception is printed and swallowed, which leaves the screen as it was.
     */
    private void setAdapter(List<Handout> handoutList1, boolean isSearch) {
        try {
            if (handoutList1.size() > 0) {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                    adapter = new HandoutsAdapter(getContext(), handoutList, CurrentSort, this);

                    // Sponsorship
                    if (sponsorshipData != null && sponsorshipData.size() > 0) {
                        Random r = new Random();
                        // One sponsorship entry is picked at random on each rebuild, so the
                        // sponsor row can change between binds.
                        adapter.setSponsorshipData(sponsorshipData.get(r.nextInt(sponsorshipData.size())), Module, SubModule, SubCode);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setIndexBarVisibility(!handoutList.isEmpty() && CurrentSort == SortByTitle);
                    // Removing the decoration before adding it stops repeated rebuilds from
                    // stacking duplicate section headers.
                    recyclerView.removeItemDecoration(sectionItemDecoration);
                    recyclerView.addItemDecoration(sectionItemDecoration);

                    // Listeners are cleared so each rebuild leaves exactly one. The listener
                    // enables pull-to-refresh only while the first row is fully visible, so a
                    // downward swipe in the middle of the list scrolls instead of refreshing.
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            LinearLayoutManager mLayoutManager =
                                    (LinearLayoutManager) recyclerView.getLayoutManager();
                            swipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                        }
                    });
                }
            } else {
                AppErrorUtility.Error type = HasValue(Search) ? NO_SEARCH : NO_DATA;
                String message = getMessage(getActivity(), HasValue(Search) ? "APP_No_Result" : "noRecord");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), type,
                        message);
                imgSearch.setVisibility(View.GONE);
                imgSort.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onHandoutClick(Handout handout) {
        // handouts becomes a one-item list that PerformOpenHandout and onCompleted both use.
        // Opening waits for storage permission; PerformStoragePermissionGrant resumes it.
        handouts = new ArrayList<>();
        handouts.add(handout);
        if (!CommonActivity.isStorageGranted()) {
            requestStoragePermission();
        } else {
            PerformOpenHandout(true);
        }
    }

    /**
     * A handout is invalid only if it needs session registration and the linked session, found by
     * SESSION_OR_EXB, fails checkSessionInMy.
     */
    @Override
    public boolean isInvalidHandout(Handout handout) {
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        EventSessions session = sessionDB.FetchSession(handout.SESSION_OR_EXB);
        sessionDB.close();
        return handout.REG_REQUIRED_SES && !checkSessionInMy(session);
    }

    private boolean checkSessionInMy(EventSessions session) {
        // A session counts as the user's when its STATUS is non-empty and is not "D", ignoring
        // case.
        return HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D");
    }

    @Override
    public void onRefresh() {
        showSearchBar(false);
        et_search.setText("");
        Search = "";
        getHandouts();
    }

    /**
     * _SyncDate becomes the later of the server's HANDOUT sync date and its re-download date.
     * isDbReset stays false only when both the stored preference date and the re-download date
     * exist and the stored date is not earlier. If either is missing, or the stored date is
     * earlier, it resets, and an empty _SyncDate falls back to the fixed earliest date. The
     * handout request always starts from that fixed date and ends at _SyncDate.
     */
    private RunnableResponse startSynk = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            GetSynkDate getSynkDate = new GetSynkDate(Response);
            String _syncedDate = getSynkDate.GetDate("HANDOUT");
            String _reSyncedDate = getSynkDate.GetReDownloadDate("HANDOUT");

            String sqSyncDate = getFromPref("HANDOUT");
            boolean isDbReset = false;
            String _SyncDate = _syncedDate;

            if (HasValue(_SyncDate) && HasValue(_reSyncedDate) && compareDate(_SyncDate, _reSyncedDate) < 0)
                _SyncDate = _reSyncedDate;
            if (HasValue(sqSyncDate) && HasValue(_reSyncedDate) && compareDate(sqSyncDate, _reSyncedDate) >= 0) {
                //No need to reset
            } else {
                isDbReset = true;
            }
            if (isDbReset) {
                // Inside this branch isDbReset is true, so sqSyncDate is always set to the fixed
                // earliest date.
                sqSyncDate = HasValue(sqSyncDate) && !isDbReset ? sqSyncDate : "1900-01-01";
                _SyncDate = HasValue(_SyncDate) ? _SyncDate : sqSyncDate;
            }
            WSResponce wsResponce1 = new WSResponce(getActivity());
            WSRequest req = AddHandout("1900-01-01", _SyncDate);
            req.SetUploadJsonResponce(true);
            wsResponce1.AddRequest(req);
            wsResponce1.StartInBackGround();
        }
    };


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Runs only while this fragment is on top of the tab stack. The bar reopens if it is
        // visible or a search is active, so an applied filter stays on screen; otherwise only the
        // icons return.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof AllHandoutsFragment) {
            boolean isSearchBarHidden = LLSearch.getVisibility() == View.GONE && !HasValue(Search);
            if (isSearchBarHidden) {
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        }
    }

    /**
     * Shows the search and sort icons, with the sort icon tinted black.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSort.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search));
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_sort, getResources().getColor(R.color.black)));
    }

    /**
     * true opens the bar and hides the back button and both icons. false hides the bar and
     * restores the menu button when the current tab name is empty, otherwise the back button, then
     * shows the icons again.
     */
    private void showSearchBar(boolean isClicked) {
        if (isClicked) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            getHomeInstance().HideBackButton();

            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.black)).mutate());
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                if (isTablet) {
                    getHomeInstance().ShowBackButton();
                } else {
                    getHomeInstance().ShowBackButton();
                }
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Search opens the bar prefilled with the active query. Sort opens a popup whose
        // LinkedHashMap keeps date before title. Cancel clears the field and rebinds only if a
        // query was active, avoiding a needless database read.
        switch (view.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.imgSort:
                LinkedHashMap<Integer, String> menu = new LinkedHashMap<>();
                menu.put(R.id.sortbydate, "sortDate");
                menu.put(R.id.sortbytitle, "sortByTitle");
                showPopUpWindow(view, menu);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (HasValue(Search)) {
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
        }
    }

    @Override
    public void onMenuClick(int itemId) {
        super.onMenuClick(itemId);
        // Changing the sort rebinds from the database; title sort also turns on the index bar in
        // setAdapter.
        switch (itemId) {
            case R.id.sortbydate:
                CurrentSort = SortByDate;
                goHandOutBind();
                break;

            case R.id.sortbytitle:
                CurrentSort = SortByTitle;
                goHandOutBind();
                break;

            default:
                break;
        }
    }

    /**
     * When sponsorship data exists, recycler position 0 is the sponsor row and never a section,
     * and later positions map to handout index position minus one, e.g. row 3 asks the adapter
     * about handout 2. Without sponsorship, positions map one to one. The callbacks read adapter
     * and sponsorshipData at draw time, so they follow the latest setAdapter.
     */
    RecyclerSectionItemDecoration sectionItemDecoration =
            new RecyclerSectionItemDecoration(100,
                    com.ElneZa.MemberSuite.R.layout.divider_handouts,
                    true,
                    new RecyclerSectionItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int position) {
                            if (position == 0 && sponsorshipData != null && sponsorshipData.size() > 0) {
                                return false;
                            } else {
                                int sectionPosition = position > 0 && sponsorshipData != null && sponsorshipData.size() > 0 ? position - 1 : position;
                                return adapter != null && adapter.isHandroudSection(sectionPosition);
                            }
                        }

                        @Override
                        public CharSequence getSectionHeader(int position) {
                            int sectionPosition = position > 0 && sponsorshipData != null && sponsorshipData.size() > 0 ? position - 1 : position;
                            // "#" is the header whenever no adapter exists yet.
                            return adapter == null ? "#" : adapter.getSectionName(sectionPosition);
                        }
                    });


    @Override
    public String getBeginEndDateTime(Date begin, Date end) {
        return CommonFunctions.convertDateToString(getCurrentDateFormat() + "   ", begin)
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), begin).toUpperCase()
                + " - " + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), end)).toUpperCase() + " " + deviceTimeZoneAbbr;
    }

    @Override
    public void onCompleted(File file) {
        super.onCompleted(file);
        if (adapter != null) {
            // Marks the single handout stored by onHandoutClick as downloaded and redraws the
            // list, so the Downloaded state shows without a database reload.
            handouts.get(0).DOWNLOADED = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        // Opens the handout only while the fragment still has a context.
        if (getContext() != null) {
            PerformOpenHandout(true);
        }
    }

    @Override
    public void updateAnalytics() {
        // Tabs 0, 1 and 2 map to ALL HANDOUTS, MY HANDOUTS and DOWNLOADED; any other value gives
        // an empty sub-code. An active query is logged as SEARCH with the query text, otherwise as
        // CLICK with an empty value, stamped with the current GMT time.
        String subCode = CurrentTab == 0 ? "ALL HANDOUTS" : CurrentTab == 1 ? "MY HANDOUTS" : CurrentTab == 2 ? "DOWNLOADED" : "";
        String action;
        String value;

        if (HasValue(Search)) {
            action = "SEARCH";
            value = Search;
        } else {
            action = "CLICK";
            value = "";
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, "HANDOUT", GetEventCode(), "", action, "",
                getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                HasValue(selected_source) ? selected_source : "", value, subCode, Header);
        analyticsDB.close();
    }
}
