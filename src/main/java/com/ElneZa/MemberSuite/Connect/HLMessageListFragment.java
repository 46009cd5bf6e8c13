/*
 * Shows a paged, searchable list of inbox or sent messages, loaded page by page from the
 * GetDataConnect web service. onViewCreated wires the views and the adapter and makes the first
 * call to getMessages. getMessages posts a request with the current pageIndex and Search filter,
 * and the startDrawing callback appends each parsed page to messageList and refreshes the adapter,
 * or shows an error screen. Refresh, a new search and rebuildAdapter reset to page 1 and clear the
 * list; scrolling to the end asks for the next page. Login changes go through PerformLoginLogout,
 * and the static Search and selectedMessageInfo fields carry state beyond a single instance.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HLMessageAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.HLMessageParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HLMessageListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; getMessages and startDrawing find the appError view
     * through it, so they need onCreateView to have run.
     */
    private View view;
    private RecyclerView list;
    /**
     * Holds every page loaded so far and is the same list given to the adapter, so resets clear it
     * in place rather than replacing it.
     */
    private ArrayList<HLMessageInfo> messageList;
    private HLMessageAdapter adapter;
    private LinearLayout LLTitle;
    private FloatingActionButton fab_create;

    private final String TAG = HLMessageListFragment.class.getSimpleName();
    /**
     * Read from the "FromEvent" argument; when true, the list is shown only if isREGInEvent()
     * holds.
     */
    private boolean FromEvent;
    /**
     * Last opt-out value seen, compared with the current one in isOptOutChanged.
     */
    private boolean prevOptOutValue = false;
    /**
     * performBack does nothing while false; only the error branch of PerformLoginLogout clears it.
     */
    private boolean isAuthorized = true;
    private MySwipeRefreshLayout swipe_container;
    /**
     * Set by getMessages and cleared by startDrawing; loadMore asks for no page while it is true,
     * so one page is never requested twice at once.
     */
    private boolean isLoading = false;
    /**
     * Set when a response is empty or has ERROR_MESSAGE, and it stops paging until a refresh, a
     * new search, rebuildAdapter or onViewCreated clears it.
     */
    private boolean isErrorFound = false;
    private boolean isForInbox = true;
    private boolean isYM = false;
    /**
     * One-based page number sent with each request.
     */
    private int pageIndex = 1;
    /**
     * Static, so it is shared by every instance and outlives the fragment until performBack clears
     * it; it feeds both the request filter and the analytics row.
     */
    public static String Search = "";
    private ImageView imgSearch;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private ImageView imgSearchBar;
    private LinearLayout LLSearch;
    /**
     * Filled in onCreateView from the cached "Ads" file, keeping entries for "CONNECT/MESSAGES";
     * one random entry goes to each adapter built.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();


    /**
     * Static; addview stores the opened message here, and onTabFragmentPresented writes it back
     * into the list by MESSAGE_KEY when the list is shown again.
     */
    public static HLMessageInfo selectedMessageInfo;

    /**
     * Sets the arguments on this instance and returns it, so it must be called before the fragment
     * is attached; onCreateView reads FOR_INBOX.
     */
    public HLMessageListFragment newInstance(boolean FOR_INBOX) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FOR_INBOX", FOR_INBOX);
        this.setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so that call already sees it false.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the match-parent layout params are set by hand on the next
        // line.
        view = inflater.inflate(R.layout.hl_message_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("HL Messages");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        isYM = isYMLicenced();
        // Cleared so no detail pane counts as open; onResume uses detail to decide whether the
        // search icon shows.
        detail = null;
        if (getArguments() != null && getArguments().containsKey("FOR_INBOX")) {
            isForInbox = getArguments().getBoolean("FOR_INBOX");
        }
        getHomeInstance().hideBottomNavigation();
        updateAnalytics();
        // Runs before onViewCreated, so the sponsor entries are ready when the adapter is built
        // there.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()))).getSponsorshipData("CONNECT/MESSAGES");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the current opt-out value so that a later onResume can tell whether it changed.
        prevOptOutValue = isOptOut();
        startLoginActivityForResult();
        LLTitle = view.findViewById(R.id.LLTitle);
        fab_create = getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HLReplyMessage.class);
                startActivity(intent);
            }
        });
        // The create button exists only for the inbox; toggleEventButtons applies the same rule
        // again when tabs change.
        if (isForInbox) {
            fab_create.setVisibility(View.VISIBLE);
        } else {
            fab_create.setVisibility(View.GONE);
        }
        initSearchBar();
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        list = view.findViewById(R.id.sectioned_recycler_view);
        // Hides the bottom ad while scrolling one way and shows it the other way, and loads the
        // next page from loadMore.
        list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                HLMessageListFragment.this.hideBottomAd();
            }

            @Override
            public void onShow() {
                HLMessageListFragment.this.showBottomAd();
            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Uses the last loaded item to decide whether more rows remain; for example,
                // ROW_NUM 30 with TOTAL_COUNT 75 moves pageIndex from 1 to 2 and fetches, and once
                // ROW_NUM reaches 75 no more pages are requested.
                if (!isLoading && messageList != null && messageList.size() > 0) {
                    HLMessageInfo info = messageList.get(messageList.size() - 1);
                    int total = Integer.parseInt(info.getTOTAL_COUNT());
                    int rowno = Integer.parseInt(info.getROW_NUM());
                    if (rowno < total && !isErrorFound) {
                        pageIndex++;
                        getMessages();
                    }
                }
            }
        });
        // The adapter gets this same list object, and its search callback sends text through
        // executeSearch.
        messageList = new ArrayList<>();
        adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String search, boolean isBack) {
                executeSearch(search);
            }
        }, true, isForInbox, brandcolor);
        // FromEvent and USERID come from the arguments when they exist; a missing FromEvent reads
        // as false.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            LastID = getArguments().getString("USERID");
            getArguments().getInt("CurrentList");
        }

        // Picks one sponsor entry at random; with 3 entries, the index is 0, 1 or 2.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            int index = new Random().nextInt(sponsorshipData.size());
            GetSponsorshipData item = sponsorshipData.get(index);
            adapter.setSponsorshipData(item, Module, SubModule, SubCode);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(mLayoutManager);
        // Divider drawn between rows with 16 on each side.
        list.addItemDecoration(new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 16, 16));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);
        // Clears any error left from an earlier view so paging can start fresh at page 1.
        isErrorFound = false;
        getMessages();
    }

    /**
     * The search views belong to the host activity, not to this layout, so they are shared with
     * other fragments; toggleEventButtons points their listeners back here when this fragment
     * becomes active.
     */
    private void initSearchBar() {
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        // The search icon is never shown when the YM licence is active.
        if(!isYM){
            imgSearch.setVisibility(View.VISIBLE);
        }
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // The cast needs LLSearch to sit in a RelativeLayout; the bar is stretched to full width
        // with 10dp margins on each side.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutparams);
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so the white fill does not change other
        // views that share the same background.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, drawable);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(editorActionListener);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
    }

    /**
     * Handles the search, done and go keys: non-empty text is trimmed and searched, empty text
     * shows a toast, the keyboard is hidden either way, and the key is consumed; any other action
     * is passed on.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO) {
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    getHomeInstance().hideKeyboard();
                    executeSearch(et_search.getText().toString().trim());
                } else {
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                getHomeInstance().hideKeyboard();
                return true;
            }
            return false;
        }
    };

    /**
     * Does nothing when the text matches the current filter, ignoring case; "Budget" after
     * "budget" sends no request. Otherwise it resets to page 1, clears the list, logs analytics
     * and fetches. An empty string removes the filter.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            adapter.setSearchText(Search);
            pageIndex = 1;
            if (messageList != null) {
                messageList.clear();
            }
            updateAnalytics();
            isErrorFound = false;
            getMessages();
        }
    }

    /**
     * A row click opens the detail view; profile clicks are ignored.
     */
    private HLMessageAdapter.ItemClickListener itemClickListener = new HLMessageAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(HLMessageInfo item, boolean updateCount) {
            addview(item);
        }

        @Override
        public void openUserProfile(String userId, String name) {

        }
    };

    /**
     * Remembers the message for the return trip, then opens the detail with the current header.
     */
    void addview(final HLMessageInfo info) {
        selectedMessageInfo = info;
        ShowDetailView(new HLMessageDetail().newInstance(info, isForInbox), Header);
    }

    /**
     * Header text depends on whether this list shows the inbox or the sent items.
     */
    void SetDefaultHeader() {
        if (isForInbox) {
            Header = getMessage(getContext(), "APP_Inbox");
        } else {
            Header = getMessage(getContext(), "APP_Sent_Items");
        }
        setHeader(Header);
    }

    /**
     * Runs only while attached to a context. Access needs a user id and, when opened from an
     * event, registration in it. The success branch shows the list, rebuilds the adapter if the
     * failure branch dropped it, and fetches; the failure branch shows an error and resets the tab
     * state.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (CommonFunctions.HasValue(GetUserID()) && (!FromEvent || isREGInEvent())) {
                is5050View = false;
                isAuthorized = true;
                if (LLTitle != null) {
                    LLTitle.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                showSearchHeader(false);
                Set5050View();
                if (adapter == null) {
                    rebuildAdapter();
                }
                SetView();
            } else {
                SetDefaultHeader();
                if (!FromEvent) {
                    ShowMenuButton();
                }
                // Message key for the error: no user id gives "ConnectLoginRequire"; a user from
                // an event who is not registered gives "NotRegInSession".
                String message = "";
                if (!CommonFunctions.HasValue(GetUserID())) {
                    message = "ConnectLoginRequire";
                } else if (!(isREGInEvent()) && FromEvent) {
                    message = "NotRegInSession";
                }
                isAuthorized = false;
                is5050View = false;
                CurrentTab = -1;
                LastID = "";
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), message));
                list.setVisibility(View.GONE);
                showSearchHeader(false);
                // Dropped so that the next successful login builds a fresh adapter with page 1.
                adapter = null;
                if (LLTitle != null) {
                    LLTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches at the current pageIndex and Search; callers that want a fresh list reset paging
     * first, as rebuildAdapter does.
     */
    void SetView() {
        getMessages();
    }

    /**
     * Resets to page 1, clears the list and error flag, and builds a new adapter with a freshly
     * drawn sponsor entry; it makes no request, so callers follow it with SetView.
     */
    private void rebuildAdapter() {
        pageIndex = 1;
        if (messageList != null) {
            messageList.clear();
        }
        isErrorFound = false;
        adapter = new HLMessageAdapter(getContext(), messageList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String search, boolean isBack) {
                executeSearch(search);
            }
        }, true, isForInbox, brandcolor);
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            adapter.setSponsorshipData(sponsorshipData.get(new Random().nextInt(sponsorshipData.size())), Module, SubModule, SubCode);
        }
        list.setAdapter(adapter);
    }

    /**
     * Hides the error screen, marks loading, shows the refresh spinner and posts one request.
     * Results come back to startDrawing, and the request is kept in WSResponce.currentReq so
     * onActivityResult can send it again after a login.
     */
    private void getMessages() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        if (swipe_container != null) {
            swipe_container.setRefreshing(true);
        }
        WSRequest ws = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", startDrawing, WSResponce.METHOD_POST);
        String searchText = "";
        if (CommonFunctions.HasValue(Search)) {
            // With Search "budget", the filter becomes "SUBJECT=%budget||USER_NAME=%budget",
            // matching subject or sender name.
            searchText = "SUBJECT=%" + Search + "||USER_NAME=%" + Search;
        }
        WSResponce responce = new WSResponce(getContext());
        // The body template is chosen by mode, with the contacts parameter for "YM" or "HL", then
        // the page number and a page size of 30.
        String req = CommonFunctions.getRequestBody(getResourceString(isForInbox ? R.string.ConnectMessages_INBOX_HL : R.string.ConnectMessages_SENT_HL, this),
                searchText,
                CommonFunctions.getContactsReqParam(isYM ? "YM" : "HL"),
                Integer.toString(pageIndex),
                "30");
        ws.AddParameters("request body", req);
        ws.SetUploadJsonResponce(true);
        responce.AddRequest(ws);
        WSResponce.currentReq = ws;
        // No progress dialog, since the swipe spinner already shows progress.
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Callback for getMessages and for the request sent again after login; performRun gives back a
     * status string that decides whether the response is handled.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null)
                swipe_container.setRefreshing(false);
            String status = super.performRun(getContext());

            // statuses "21" and "22" leave the list untouched
            if (!status.equals("21") && !status.equals("22")) {
                // Cleared once a response is handled so onActivityResult does not send it again.
                WSResponce.currentReq = null;
                try {
                    // A valid response appends its page to the list; an empty page leaves the list
                    // as it was.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        HLMessageParser parser = new HLMessageParser(Response);
                        ArrayList<HLMessageInfo> tempList = (ArrayList<HLMessageInfo>) parser.GetList();
                        if (tempList != null && tempList.size() > 0) {
                            if (messageList == null) {
                                messageList = new ArrayList<HLMessageInfo>();
                            }
                            messageList.addAll(tempList);
                        }
                    } else {
                        // An empty or error response stops loadMore from asking for more pages.
                        isErrorFound = true;
                    }
                    // Cleared so the next callback never parses this response again.
                    Response = "";
                } catch (Exception ex) {
                }

                // The list stays visible as long as it holds rows, so a failed later page still
                // shows the earlier pages.
                if (messageList != null && messageList.size() > 0 && (!FromEvent || (isREGInEvent()) && FromEvent)) {
                    if (adapter != null) {
                        adapter.updateList(messageList);
                        adapter.notifyDataSetChanged();
                    }
                    list.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                } else {
                    // Chooses the empty-state screen: by default NO_DATA with "noRecord"; no user
                    // id gives SOMETHING_WENT_WRONG with "ConnectLoginRequire"; an unregistered
                    // event user gives "NotRegInSession"; an active search gives NO_SEARCH with
                    // "APP_No_Result".
                    AppErrorUtility.Error error = AppErrorUtility.Error.NO_DATA;
                    String message = getMessage(getContext(), "noRecord");
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        message = getMessage(getContext(), "ConnectLoginRequire");
                        error = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
                    } else if (!(isREGInEvent()) && FromEvent) {
                        message = getMessage(getContext(), "NotRegInSession");
                    } else {
                        if (CommonFunctions.HasValue(Search)) {
                            message = getMessage(getContext(), "APP_No_Result");
                            error = AppErrorUtility.Error.NO_SEARCH;
                        }
                    }
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), error, message);
                    list.setVisibility(View.GONE);
                }
                isLoading = false;
            }
        }
    };

    /**
     * Acts only when authorized, and it clears the shared Search filter first. On a phone, when
     * the base class does not consume the back press, it rebuilds the list at page 1, fetches,
     * restores the header and menu button, and reports the press as handled.
     */
    @Override
    public boolean performBack() {
        boolean ret = false;
        if (isAuthorized) {
            Search = "";
            ret = super.performBack();
            if (!isTablet) {
                detail = null;
                LastID = "";
            }

            if (!ret || FromEvent) {
                if (!ret && !isTablet) {
                    ret = true;
                    CurrentTab = 1;
                    Header = "";
                    adapter = null;
                    rebuildAdapter();
                    SetView();
                    SetDefaultHeader();
                    ShowMenuButton();
                } else if (!ret && !isTablet) {
                    detail = null;
                }
            }
        }
        return ret;

    }

    /**
     * Refreshes the host's alert count.
     */
    public void Rebind() {
        updateCount();
    }

    public void updateCount() {
        if (getHomeInstance() != null) {
            getHomeInstance().showAlertCount();
        }
    }

    /**
     * On a tablet the open detail is forgotten before the list is shown again for the new login
     * state.
     */
    @Override
    public void PerformLogin() {
        if (isTablet) {
            detail = null;
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void goEventBind() {
        super.goEventBind();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Re-checks access only when the opt-out value changed; the search icon stays hidden while a
     * detail view is open.
     */
    @Override
    public void onResume() {
        if (isOptOutChanged()) {
            SetDefaultHeader();
            PerformLoginLogout();
        }
        if (detail != null) {
            showSearchHeader(false);
        } else
            showSearchHeader(true);
        super.onResume();
    }

    /**
     * Shows the icon only when asked and the YM licence is not active.
     */
    public void showSearchHeader(boolean isShow) {
        if (imgSearch != null) {
            if (isShow && !isYM) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the value it compares, so each change is reported once; going from false to true
     * returns true, and the next call returns false.
     */
    private boolean isOptOutChanged() {
        boolean changed = prevOptOutValue != isOptOut();
        prevOptOutValue = isOptOut();
        return changed;
    }

    /**
     * Shows the menu button with no current tab or with the connect feed on top, and the back
     * button on tablets otherwise. The create button shows only while this inbox list is on top,
     * and the shared search views get their listeners back from other fragments.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") ||
                (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        }
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof HLMessageListFragment && isForInbox) {
            if (fab_create != null) {
                fab_create.setVisibility(View.VISIBLE);
            }
        } else {
            if (fab_create != null) {
                fab_create.setVisibility(View.GONE);
            }
        }
        if (imgSearch != null) {
            imgSearch.setOnClickListener(this);
        }
        if (txtCancelSearch != null) {
            txtCancelSearch.setOnClickListener(this);
        }
        if (et_search != null) {
            et_search.setOnEditorActionListener(editorActionListener);
        }
    }

    /**
     * Hides the header divider after the base class sets up the buttons.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance() != null) {
            View lay = getHomeInstance().findViewById(R.id.divider_root_1);
            lay.setVisibility(View.GONE);
        }
    }

    /**
     * When the list is shown again after the detail closes, the matching row is replaced by the
     * stored message object, and the header and search icon are restored; an active filter reopens
     * the search bar.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
            if (messageList != null && selectedMessageInfo != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    HLMessageInfo info = messageList.get(i);
                    if (info.getMESSAGE_KEY().equalsIgnoreCase(selectedMessageInfo.getMESSAGE_KEY())) {
                        messageList.set(i, selectedMessageInfo);
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            SetDefaultHeader();
            showSearchHeader(true);
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            }
        }
    }

    /**
     * Hides the floating button when another fragment covers this one.
     */
    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        if (reason == TabStacker.DismissReason.OVERLAPPED) {
            if (fab_create != null) {
                fab_create.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-to-refresh starts again at page 1 but keeps the current Search filter.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (messageList != null) {
            messageList.clear();
        }
        isErrorFound = false;
        getMessages();
    }

    /**
     * The search icon opens the bar filled with the current filter. Cancel closes and empties the
     * bar, and when a filter is active it clears it through executeSearch(""), which fetches the
     * list again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    getHomeInstance().hideKeyboard();
                    executeSearch("");
                }
                break;
        }
    }

    /**
     * Opening the bar hides the menu icon or the back button, whichever shows, and tags it with
     * R.id.selected; closing restores the tagged view and clears its tag, so only the view that
     * was hidden comes back.
     */
    private void showSearchBar(boolean showSearch) {
        if (showSearch) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            LinearLayout llMenu = getHomeInstance().findViewById(R.id.llBackButton);
            if (llMenu != null && llMenu.getVisibility() == View.VISIBLE) {
                llMenu.setVisibility(View.GONE);
                View rlMenu = getHomeInstance().findViewById(R.id.LLHeader);
                View txtCountMenu = rlMenu.findViewById(R.id.txtCountMenu);
                txtCountMenu.setVisibility(View.GONE);
                llMenu.setTag(R.id.selected, true);
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            LinearLayout llMenu = getHomeInstance().findViewById(R.id.llBackButton);
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llMenu != null && llMenu.getTag(R.id.selected) != null) {
                llMenu.setVisibility(View.VISIBLE);
                llMenu.setTag(R.id.selected, null);
            }
            if (!isYM) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bottom ads go in the shared bottom container.
     */
    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * Sends the stored request again with a new WSResponce, and its answer goes to startDrawing as
     * before.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // retry the pending request after a successful login
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                WSResponce responce = new WSResponce(getContext());
                responce.AddRequest(WSResponce.currentReq);
                responce.Start();
            }
        }
    }

    /**
     * Writes one analytics row per view or search: ACTION is "CLICK", or "SEARCH" with the search
     * text, together with a GMT timestamp and the inbox or outbox label; the database is opened
     * and closed on each call.
     */
    @Override
    public void updateAnalytics() {
        String ACTION = "CLICK";
        String SUBJECT_COUNT = "";
        String contactClick = isForInbox ? "FORUM INBOX" : "FORUM OUTBOX";
        if (CommonFunctions.HasValue(Search)) {
            ACTION = "SEARCH";
            SUBJECT_COUNT = Search;
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("FORUM", "FORUM MESSAGES", "", "", ACTION, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", SUBJECT_COUNT, "", contactClick);
        db.close();
    }
}
