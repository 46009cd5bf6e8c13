/*
 * Shows the members of a group page, or its chair persons when IS_CHAIR_PERSON is set, as a paged
 * and searchable list. getFeedMembers posts a GetDataForum request and hands the matching local
 * table (ChairPersonsDB or FeedMembersDB) to it. The startDrawing callback then calls Rebind,
 * which reads that table back through a cursor and feeds the AttendeesAdapter. The fields
 * pageIndex, Search and isLoading are shared by the header search bar, swipe refresh,
 * scroll-to-load and login handling. Connect and accept taps post InsertUpdateConnect, record the
 * result in RequestsDB and then rebind.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ChairPersonsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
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
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GroupMemberListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows asked for per page. It is kept as a String because getRequestBody takes the page size
     * as text next to the page index.
     */
    public static final String PAGE_SIZE = "50";
    private final String TAG = "GroupMemberListFragment";
    private AttendeesAdapter attendeesAdapter;
    private ArrayList<FeedGroupInfo> groupList;
    private ArrayList<UserInfo> attendeesList;
    private View view;
    private TextView txtMessage;
    private IndexFastScrollRecyclerView recyclerView;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
    /**
     * Current name filter, where empty means no filter. executeSearch compares it ignoring case,
     * so changing only the case of the text does not refetch.
     */
    private String Search = "";

    private TextViewPlus txtCancelSearch;
    private LinearLayout LLSearch, llBackButton;
    private ImageView imgSearch, imgSearchBar;
    private EditText et_search;
    /**
     * Member ID of the last connect or accept tap. runSendReq and runReqAccept read it back when
     * the response arrives, so a second tap before then replaces the ID they use.
     */
    private String ClickedID = "";
    /**
     * Set by getFeedMembers and cleared in startDrawing. loadMore checks it so that no further
     * page is requested while one is still in flight.
     */
    boolean isLoading = false;
    /**
     * One-based page number sent to the server. Page 1 also makes getFeedMembers replace the local
     * table rather than add to it.
     */
    private int pageIndex = 1;
    private MySwipeRefreshLayout swipe_container;
    private String PAGE_ID;
    /**
     * Chooses ChairPersonsDB and the GetChairPersons request in place of FeedMembersDB and
     * GetFeedMembers, everywhere a table or request is picked.
     */
    private boolean IS_CHAIR_PERSON = false;
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Stores the arguments on this same instance and returns it, so callers chain it after the
     * constructor. IS_CHAIR_PERSON keeps its default of false.
     */
    public GroupMemberListFragment newInstance(String PAGE_ID) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", PAGE_ID);
        this.setArguments(bundle);
        return this;
    }

    /**
     * Same as the one-argument form, but it also stores the chair-person flag that onCreateView
     * reads back.
     */
    public GroupMemberListFragment newInstance(String PAGE_ID, boolean IS_CHAIR_PERSON) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", PAGE_ID);
        bundle.putBoolean("IS_CHAIR_PERSON", IS_CHAIR_PERSON);
        this.setArguments(bundle);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params from the XML, which is why
        // MATCH_PARENT is set by hand on the next line.
        view = inflater.inflate(R.layout.group_members_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }
        trackView(AppSharedPref.getSelectedMenu() + " Members");
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Arguments are read before updateAnalytics runs, because the analytics row records
        // PAGE_ID.
        if (getArguments() != null) {
            if (getArguments().containsKey("PAGE_ID")) {
                PAGE_ID = getArguments().getString("PAGE_ID");
            }
            if (getArguments().containsKey("IS_CHAIR_PERSON")) {
                IS_CHAIR_PERSON = getArguments().getBoolean("IS_CHAIR_PERSON");
            }

        }
        updateAnalytics();
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        // Reads the cached Ads file and keeps only the entries for CONNECT/MEMBERS. Rebind picks
        // one of them at random when it first creates the adapter.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads",MosaicApplication.getInstance()))).getSponsorshipData("CONNECT/MEMBERS");
        initSearchView();
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMessage = view.findViewById(R.id.txtNoResult);
        setUpRecyclerView(view);
        // Forces the first load to be page 1, so the stored table is replaced with this group's
        // rows before anything is shown.
        pageIndex = 1;
        // Runs after setUpRecyclerView because the response path ends in Rebind, which uses
        // recyclerView and txtMessage.
        getFeedMembers();
    }

    /**
     * The search views belong to the host activity's header, not to this fragment's layout. If
     * there is no home instance they stay null, and toggleEventButtons skips all search wiring
     * because it checks LLSearch.
     */
    private void initSearchView() {
        if (getHomeInstance() != null) {
            imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

            if (LLSearch != null) {
                // This cast assumes LLSearch sits inside a RelativeLayout in the header. The bar
                // is then widened to full width with 10dp side margins.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
                LLSearch.setLayoutParams(layoutParams);

                LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
                // mutate() gives this view its own copy of the background, so painting it white
                // does not change other views that share the same drawable state.
                GradientDrawable gd = (GradientDrawable) LLSearchBar.getBackground().mutate();
                gd.setColor(Color.WHITE);

                et_search = LLSearch.findViewById(R.id.et_search);
                et_search.setTextColor(Color.BLACK);
                et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
                et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
                imgSearchBar.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().ResetButton();
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 0) {
                getHomeInstance().ShowBackButton();
            } else {
                getHomeInstance().ShowMenuButton();
            }
        }
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all submit. Empty input shows a toast and leaves Search
                    // unchanged. The keyboard is hidden either way, and returning true consumes
                    // the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }

                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });
            // Reopens the bar with the active filter when the fragment is shown again. For
            // example, after returning from a profile with Search "ann", the field shows "ann" and
            // the bar stays visible.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
    }

    private void setUpRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(brandcolor);
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        // The fast-scroll letter index is configured but kept hidden, so the styling above only
        // matters if this is turned on.
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Needs a non-empty list, so an empty first page never triggers loading more.
                // Together with isLoading, this allows at most one page request at a time.
                if (!isLoading && (attendeesList != null && attendeesList.size() > 0)) {
                    MainDB MyDB;
                    UserInfo lastUser;
                    if (IS_CHAIR_PERSON) {
                        MyDB = new ChairPersonsDB(getContext());
                        lastUser = ((ChairPersonsDB) MyDB).GetLastRecord();
                    } else {
                        MyDB = new FeedMembersDB(getContext());
                        lastUser = ((FeedMembersDB) MyDB).GetLastRecord();
                    }
                    // The table is only needed for its last record, so it is closed before any
                    // request is started.
                    MyDB.close();
                    if (lastUser != null) {
                        int TotalCount = Integer.parseInt(lastUser.TOTAL_COUNT);
                        int RowNum = Integer.parseInt(lastUser.ROW_NUM);
                        if (RowNum < TotalCount) {
                            pageIndex += 1;
                            getFeedMembers();
                        }
                    }
                }
            }
        });
    }

    /**
     * When the bar opens, a visible back button is hidden and tagged with R.id.selected. On close,
     * the button is restored only if that tag is present, so a back button that was already hidden
     * stays hidden.
     */
    private void showSearchBar(boolean isShown) {
        if (isShown) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            if (getHomeInstance() != null) {
                // Hides the menu count badge in the header while searching.
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            }
            if (imgSearch != null)
                imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (llBackButton != null) {
                if (llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            if (imgSearch != null)
                imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search icon: opens the bar prefilled with the current filter. Cancel: closes the bar, clears
     * the field and hides the keyboard.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Refetches only when a filter was active. Otherwise executeSearch("") would find
                // no change and do nothing anyway.
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };

    private void getFeedMembers() {
        // Set before the request so a scroll during the fetch cannot queue another page.
        // startDrawing clears it.
        isLoading = true;
        MainDB MyDB;
        if (IS_CHAIR_PERSON) {
            MyDB = new ChairPersonsDB(getContext());
        } else {
            MyDB = new FeedMembersDB(getContext());
        }
        // Page 1 replaces the local table instead of appending to it. This covers refresh, first
        // load, a new search and login reload. Later pages add to the rows already stored.
        if (pageIndex == 1) {
            MyDB.DeleteAllBeforeInsert = true;
        }
        WSRequest MyReq = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        String FilterBy = "";
        if (CommonFunctions.HasValue(Search)) {
            // With Search "ann", FilterBy becomes "FULL_NAME=%ann". With no search it stays empty
            // and no filter is sent.
            FilterBy = "FULL_NAME=%" + Search;
        }
        WSResponce MyWS = new WSResponce(getContext());
        String feedMemberParam = CommonFunctions.getFeedMemberParam(PAGE_ID);
        // The body combines the member or chair-person request string, the filter, the group
        // parameter built from PAGE_ID, the page number and PAGE_SIZE. For example, the third page
        // sends "3" and "50".
        MyReq.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(IS_CHAIR_PERSON ? R.string.GetChairPersons : R.string.GetFeedMembers, this), FilterBy, feedMemberParam, Integer.toString(pageIndex), PAGE_SIZE));
        MyReq.SetUploadJsonResponce(true);
        MyReq.SetdatabaseObj(MyDB);
        MyWS.AddRequest(MyReq);
        // No blocking dialog is shown. The only loading sign is the swipe spinner, which
        // startDrawing stops.
        MyWS.showProgressDialog(false);
        MyWS.Start();
    }

    /**
     * Stops the spinner, clears the shared Response text, allows the next page load, and redraws
     * from the local table.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            Response = "";
            isLoading = false;
            Rebind();
        }
    };

    /**
     * Rebuilds the whole visible list from the local table filtered by Search, not just from the
     * latest page. Because later pages are added to stored rows, the list grows on each load, up
     * to 100 rows after page 2 of 50.
     */
    private void Rebind() {
        Cursor membersCur = null;
        MainDB MyDB;
        if (IS_CHAIR_PERSON) {
            MyDB = new ChairPersonsDB(getContext());
            membersCur = ((ChairPersonsDB) MyDB).getAllContactsList(Search);
        } else {
            MyDB = new FeedMembersDB(getContext());
            membersCur = ((FeedMembersDB) MyDB).getAllContactsList(Search);
        }
        // Reuses the same list object. The adapter gets a copy (userInfos) when there are rows,
        // but this list itself when there are none.
        if (attendeesList == null) {
            attendeesList = new ArrayList<>();
        } else {
            attendeesList.clear();
        }
        HashMap<String, Integer> mMapIndex = new HashMap<String, Integer>();
        if (membersCur != null && membersCur.getCount() > 0) {
            UserInfo lastUser;
            // moveToFirst followed by do/while is valid here only because the count was checked to
            // be above zero.
            membersCur.moveToFirst();
            do {
                if (IS_CHAIR_PERSON) {
                    lastUser = ChairPersonsDB.UserCursorToObj(membersCur);
                } else {
                    lastUser = FeedMembersDB.UserCursorToObj(membersCur);
                }
                attendeesList.add(lastUser);
            } while (membersCur.moveToNext());
            boolean isOptOut = isOptOut();
            ArrayList<UserInfo> userInfos = new ArrayList<>();
            if (attendeesList != null) {
                userInfos.addAll(attendeesList);
            }
            // The adapter is built once, and later rebinds only swap its rows and opt-out flag.
            // The search text and sponsorship banner are set on creation, and executeSearch
            // updates the search text afterwards.
            if (attendeesAdapter == null) {
                attendeesAdapter = new AttendeesAdapter(getContext(), null, userInfos, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String search,boolean isChange) {
                        executeSearch(search);
                    }
                }, new AttendeesAdapter.ItemClickListener() {
                    @Override
                    public void showMessageDetailView(String ID, String Header) {
                        showMessageDetail(ID,Header);
                    }

                    @Override
                    public void sendConnectReq(String ClickedID) {
                        sendConnectionReq(ClickedID);
                    }

                    @Override
                    public void showDetail(String ID, String Header, boolean isCompany, UserInfo userInfo) {
                        addview(ID,Header,isCompany);
                    }

                    @Override
                    public void acceptConnectReq(String ClickedID) {
                        acceptConnectRequest(ClickedID);
                    }
                }, isOptOut, false,false,false,true);
                if (CommonFunctions.HasValue(Search)) {
                    attendeesAdapter.setSearchText(Search);
                }
                attendeesAdapter.shouldShowSearchBox(false);
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    Random r = new Random();
                    int Low = 0;
                    int High = sponsorshipData.size();
                    // Low is 0, so this picks an index in [0, size). With three sponsorships, it
                    // returns 0, 1 or 2.
                    int index = r.nextInt(High - Low) + Low;
                    attendeesAdapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
                }
                recyclerView.setAdapter(attendeesAdapter);
            } else {
                attendeesAdapter.updateOptOut(isOptOut);
                attendeesAdapter.updateAttendeesList(userInfos);
                attendeesAdapter.notifyDataSetChanged();
            }
            // Hides any earlier no-data or no-result screen now that rows exist.
            view.findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            // No rows: the adapter is emptied, then the error screen shows no-result text when a
            // filter is active, or no-record text otherwise.
            if (attendeesAdapter != null) {
                attendeesAdapter.updateAttendeesList(attendeesList);
                attendeesAdapter.notifyDataSetChanged();
            }
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(),"APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(),"noRecord"));
            }
            // Hides the header search icon whenever the list comes back empty.
            if (imgSearch != null) {
                imgSearch.setVisibility(View.GONE);
            }
        }
    }

    private void showMessageDetail(String ID, String Header) {
        Fragment MyFrag = null;
        // A detail fragment is built only for a non-empty ID. Otherwise null is passed on to
        // ShowDetailView.
        if (CommonFunctions.HasValue(ID))
            MyFrag = new MessageDetail().newInstance(ID);
        ShowDetailView(MyFrag, Header);
    }

    /**
     * When ERROR_CODE is "00", the member in ClickedID is recorded as a sent ("S") request. Either
     * way the list is redrawn and the connect state refreshed. An empty Response does nothing at
     * all.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if ((CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE")).equalsIgnoreCase("00")) {
                    RequestsDB MyDB = new RequestsDB(c);
                    MyDB.SendRequest(ClickedID, "S");
                    MyDB.close();
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                } else {
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                }
            }
        }
    };

    /**
     * Saves the ID for runSendReq, then posts InsertUpdateConnect with action "S". No table is
     * attached to this request, so the member list is not rewritten by it.
     */
    private void sendConnectionReq(String ClickedID) {
        this.ClickedID = ClickedID;
        WSResponce MyWS = new WSResponce(c);
        WSRequest MyReq = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String sendContactReqParam = CommonFunctions.getSendContactReqParam(GetUserID(), ClickedID, GetMeetingCode(), "S", "MOSAIC");
        MyReq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", sendContactReqParam));
        MyReq.SetUploadJsonResponce(true);
        MyWS.AddRequest(MyReq);
        MyWS.SetShowNetNotavalableMessage(true);
        MyWS.Start();
    }


    /**
     * performRun returns the response's error code. Codes 21 and 22 keep WSResponce.currentReq,
     * which acceptConnectRequest set, and every other code clears it.
     */
    RunnableResponse runReqAccept = new RunnableResponse() {
        @Override
        public void run() {
            final String Error_Code = super.performRun(getContext());
            if (!(Error_Code.equals("21") || Error_Code.equals("22"))) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                // On success the request is marked accepted ("A") both as sent and as received,
                // and the member's contact flag is set to "1" in FeedMembersDB. This table is used
                // even in chair-person mode.
                if (Error_Code.equalsIgnoreCase("00")) {//Connected
                    RequestsDB MyDB = new RequestsDB(c);
                    MyDB.SendRequest(ClickedID, "A");
                    MyDB.ReceiveRequest(ClickedID, "A", GetMeetingCode());
                    MyDB.close();

                    FeedMembersDB fDB = new FeedMembersDB(getContext());
                    fDB.UpdateMyContact(ClickedID, "1");//1:connected
                    fDB.close();
                    Rebind();
                    if (attendeesAdapter != null) {
                        callConnectWS(false, false);
                    }
                } else {
                    // The server's ERROR_MESSAGE is used as a message key. The alert's OK button
                    // also redraws the list and refreshes the connect state.
                    showAlert(HomeScreen.getMessage(c,CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    @Override
    protected void acceptConnectRequest(String ClickedID) {
        this.ClickedID = ClickedID;
        WSResponce MyWS = new WSResponce(c);
        WSRequest MyReq = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqAccept, WSResponce.METHOD_POST);
        String sendContactReqParam = CommonFunctions.getSendContactReqParam(GetUserID(), ClickedID, GetMeetingCode(), "A", "MOSAIC");
        MyReq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", sendContactReqParam));
        MyReq.SetUploadJsonResponce(true);
        MyWS.AddRequest(MyReq);
        WSResponce.currentReq = MyReq;
        MyWS.SetShowNetNotavalableMessage(true);
        MyWS.Start();
    }

    private void showAlert(final String Message) {
        // Posts to the activity's UI thread because the response callback may arrive off it.
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String TITLE = getMessage(c, "alertTitle");
                CustomDialog cdd = new CustomDialog();
                cdd.showAlert(c, TITLE, Message, getMessage(c,"APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Rebind();
                        if (attendeesAdapter != null) {
                            callConnectWS(false, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Refetches only when the text changed ignoring case. Starting again from page 1 makes the
     * stored table hold just the new filter's rows. It is called from the keyboard action, from
     * cancel, and from the adapter's own search callback.
     */
    public void executeSearch(String Text) {
        if (!Search.equalsIgnoreCase(Text)) {
            Search = Text;
            if (attendeesAdapter != null)
                attendeesAdapter.setSearchText(Text);
            pageIndex = 1;
            getFeedMembers();
        }
    }

    private void addview(String ID, String Header, boolean IsCompany) {
        Fragment MyFrag = null;
        // Tapping your own entry opens your profile activity with the Logout request code, whose
        // result leads to PerformLoginLogout. Any other entry pushes a member profile tagged
        // GROUP_MEMBER.
        if (CommonFunctions.HasValue(GetUserID()) && GetUserID().equalsIgnoreCase(ID)) { //open personal profile page
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", Header), Constants.Logout);
        } else {
            if (CommonFunctions.HasValue(ID))
                MyFrag = ClientMappingProxyClass.getNewMemberProfile().newInstance(ID,IsCompany,"GROUP_MEMBER");
            ShowDetailView(MyFrag, Header);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Login and Logout codes are forwarded to super and reload. Any other request
        // code is ignored here, including by super.
        if (requestCode == Constants.Login) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        } else if (requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            // With no user ID after logout, the Group tab is popped to its root, leaving this
            // member list. After login, the 50/50 view is reset and page 1 is fetched again.
            if (!CommonFunctions.HasValue(GetUserID())){
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group"))) {
                    getHomeInstance().mTabStacker.popToTop(true);
                }
            } else {
                is5050View = false;
                Set5050View();
                pageIndex = 1;
                getFeedMembers();
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return via Back re-runs this. Ads stay off, the header is restored, and a new
        // analytics row is written, so each return counts as a view.
        if (presentReason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            hideAds();
            setHeader(Header);
            updateAnalytics();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB aUDB = new AnalyticsDB(getContext());
        // Logs a FORUM MEMBER click for this PAGE_ID with the current GMT time and the header
        // text.
        aUDB.InsertAnalytics("FORUM", "FORUM MEMBER", "", "", "CLICK", PAGE_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        aUDB.close();
    }

    @Override
    public void onRefresh() {
        // The visible rows are cleared at once so stale members vanish while page 1 loads. That
        // fetch then replaces the table, and startDrawing stops the spinner.
        pageIndex = 1;
        if (attendeesList != null) {
            attendeesList.clear();
        }
        if (attendeesAdapter != null) {
            attendeesAdapter.updateAttendeesList(attendeesList);
            attendeesAdapter.notifyDataSetChanged();
        }
        getFeedMembers();
    }

}
