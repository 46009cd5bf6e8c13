/*
 * Shows a member directory (staff, chapter or board members, chosen by the module argument) from a
 * local database and keeps it in step with the GetData web service. onCreateView reads the
 * arguments and finds the host activity's header and search views. onViewCreated sets up the list
 * and search box, then calls rebind to show cached rows at once and getStaffList(true) to reload
 * page one; each server reply runs staff_response, which rebinds and clears isDataLoading. Paging
 * adds 50 rows per scroll-to-end, the static Search term filters both the query and the request,
 * and a connection request refetches the single affected row.
 */
package com.ElneZa.MemberSuite.info;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.StaffDirectoryAdapter;
import com.ElneZa.MemberSuite.Connect.HLReplyMessage;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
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
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StaffDirectoryFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Static, so one search term is shared by every instance; rebind, both request paths,
     * ShowButtons and updateAnalytics read it, and it is reset by Cancel and by performBack.
     */
    public static String Search = "";
    private static final String TAG = "StaffDirectoryFragment";
    /**
     * module selects which database class is queried and filled, and must arrive through
     * newInstance: onCreateView calls equalsIgnoreCase on it without a null check. GROUP_NUM is
     * passed into the request parameters.
     */
    protected String module, GROUP_NUM;

    private View LLRequest, LLHeader, appError;
    private View view;
    private TextView txtMessage;

    protected StaffDirectoryAdapter staffDirectoryAdapter;
    private ArrayList<UserInfo> staffList;
    private LinearLayout LLTitle;

    private TextViewPlus imgCancel;
    private IndexFastScrollRecyclerView recyclerView;
    private MySwipeRefreshLayout swipe_container;
    private boolean isAuthorized = true;
    private boolean inRequest = false;
    private boolean isConnectLicensed, is_DISPLAY_CONNECT;
    private boolean prevOptOutValue = false;
    /**
     * Member id of the last connection request, kept so runSendReq can record the request and
     * refetch that row once the reply arrives.
     */
    private String ClickedID = "";

    private List<GetSponsorshipData> sponsorshipData = new ArrayList<GetSponsorshipData>();
    private ProgressBar progress_bar;
    private boolean sortByFirstName = false;
    private boolean isHigherLogic = false;

    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    private ImageView imgMenu, imgSearch, imgSearchBar;
    private EditText et_search;
    /**
     * True from the moment a request is started until staff_response finishes, or until paging
     * finds every row already stored; loadMore and pull-to-refresh skip while it is set, so
     * requests never overlap from those paths.
     */
    private boolean isDataLoading = false;
    /**
     * One-based page number sent with each paged request: reset to 1 on a full reload and raised
     * by one for each loadMore page.
     */
    private int CurrentPageIndex = 1;

    /**
     * Not static: it stores GROUP_NUM and module as arguments on this same instance and returns
     * it, so callers must already hold a fragment.
     */
    public StaffDirectoryFragment newInstance(String GROUP_NUM, String module) {
        Bundle args = new Bundle();
        args.putString("GROUP_NUM", GROUP_NUM);
        args.putString("module", module);
        StaffDirectoryFragment fragment = this;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_staff_directory, null);

        if (getArguments() != null) {
            GROUP_NUM = getArguments().getString("GROUP_NUM");
            module = getArguments().getString("module");
        }

        // Module and SubModule label the sponsorship banner in rebind; a module value outside the
        // three listed leaves SubModule unchanged.
        Module = "INFO";
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            SubModule = "STAFF MEMBERS";
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            SubModule = "CHAPTER MEMBERS";
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            SubModule = "BOARD MEMBERS";
        }

        getHomeInstance().hideBottomNavigation();
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        recyclerView = (IndexFastScrollRecyclerView) view.findViewById(R.id.sectioned_recycler_view);

        // Looked up in the activity layout, not the fragment's, so addview can hide the activity's
        // message area on phones.
        LLRequest = getActivity().findViewById(R.id.LLMessages);
        LLTitle = (LinearLayout) view.findViewById(R.id.LLTitle);
        txtMessage = (TextView) view.findViewById(R.id.txtNoResult);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        appError = view.findViewById(R.id.appError);

        // Reaching the end of the list requests the next page unless a request is still running;
        // getStaffList(false) itself stops when all server rows are stored.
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
                if (!isDataLoading) {
                    getStaffList(false);
                }
            }
        });

        // These header and search views belong to the host activity, so visibility changes made
        // here persist after this fragment until showSearchBar(false) restores them.
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);

        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        updateAnalytics();

        // Reads the cached "Ads" file and keeps only INFO sponsorships; rebind shows one of them
        // picked at random.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()))).getSponsorshipData("INFO");

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        prevOptOutValue = isOptOut();

        txtMessage.setTag("donotchangefont");
        // Empty-state text is drawn five units larger than the base font for the device type.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize + 5 : Constants.FontSize + 5);

        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager ll_manager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(ll_manager);
        recyclerView.setIndexTextSize(12);
        recyclerView.setIndexBarColor("#00ffffff");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 0.4);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarWidth(40);
        recyclerView.setPreviewPadding(0);
        recyclerView.setIndexBarTextColor(getResources().getColor(R.color.btn_option_2));
        recyclerView.setPreviewTextSize(60);
        recyclerView.setPreviewColor("#33334c");
        recyclerView.setPreviewTextColor("#FFFFFF");
        recyclerView.setPreviewTransparentValue(0.6f);
        // The fast-scroll index is fully styled above but hidden.
        recyclerView.setIndexBarVisibility(false);
        recyclerView.setIndexbarHighLateTextColor("#33334c");
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15));
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onTopScrolled() {

            }
        });


        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        //---------Search Bar
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);
        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own drawable state, so painting it white does not recolor
        // other views that share the same background drawable.
        GradientDrawable shapeDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        shapeDrawable.setColor(Color.WHITE);

        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        // Go, Search and Done keys all submit. A non-empty term is trimmed into Search, triggers a
        // full reload and logs a SEARCH event, while empty input only shows a toast. Returning
        // true consumes the key; other actions return false for default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        Search = et_search.getText().toString().trim();
                        getStaffList(true);
                        updateAnalytics();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });

        // Cached rows appear at once; the server reload then replaces them, and its reply calls
        // rebind again.
        rebind();
        getStaffList(true);

    }

    /**
     * Queries the database matching module with the current Search term. For any other module the
     * cursor stays null and the empty-state screen is shown.
     */
    protected void rebind() {
        Cursor cur = null;
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB db = new StaffDirectoryDB(getContext());
            cur = db.getAllMembers(Search);
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB db = new ChaptersMemberDB(getContext());
            cur = db.getAllMembers(Search);
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB db = new BoardMemberDB(getContext());
            cur = db.getAllMembers(Search);
        }
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);

        }

        // Positions the cursor on its first row before the adapter reads it; a null or empty
        // cursor is handled by the count check below.
        if (cur != null)
            cur.moveToFirst();

        recyclerView.setVisibility(View.VISIBLE);

        // The adapter is built once and reused; later calls only swap its cursor.
        if (staffDirectoryAdapter == null) {
            staffDirectoryAdapter = new StaffDirectoryAdapter(getContext(), cur, brandcolor, isOptOut(), isHigherLogic, new StaffDirectoryAdapter.ItemClickListener() {
                @Override
                public void showMessageDetailView(String ID, String header) {
                    showMessageDetail(ID, header);
                }

                @Override
                public void sendConnectReq(String ClickedID) {
                    sendConnectionReq(ClickedID);
                }

                @Override
                public void showDetail(String ID, String Header, boolean isCompany, UserInfo selectedUserInfo) {
                    addview(ID, Header, isCompany);
                }


            });
            recyclerView.setAdapter(staffDirectoryAdapter);
        } else {
            // The adapter outlives the view, so a recreated RecyclerView has none attached and
            // gets the existing one back before the cursor swap.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(staffDirectoryAdapter);
                staffDirectoryAdapter.changeCursor(cur);
            } else {
                staffDirectoryAdapter.changeCursor(cur);
            }
        }

        // One ad is picked uniformly: with three ads, nextInt(3) yields 0, 1 or 2. It is placed at
        // position 0, and setShowSearch is true only when an ad exists.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random r = new Random();
            int i1 = r.nextInt(sponsorshipData.size());
            staffDirectoryAdapter.setSponsorshipData(sponsorshipData.get(i1), Module, SubModule, SubCode);
            staffDirectoryAdapter.setShowSearch(true);
            staffDirectoryAdapter.setCustomViewPos(0);
        } else {
            staffDirectoryAdapter.setShowSearch(false);
        }
        // A null cursor or zero rows hides the list. With a search term the NO_SEARCH screen
        // appears; without one, NO_DATA.
        if (cur != null && cur.getCount() > 0) {
            appError.setVisibility(View.GONE);
            swipe_container.setVisibility(View.VISIBLE);
        } else {
            swipe_container.setVisibility(View.GONE);
            if (CommonFunctions.HasValue(Search)) {
                String errMsg = getMessage(MosaicApplication.getInstance(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_SEARCH, errMsg);
            } else {
                String errMsg = getMessage(MosaicApplication.getInstance(), "noRecord");
                AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_DATA, errMsg);

            }
        }
        // The opt-out state is read again on every bind, so the adapter follows changes made while
        // this fragment was in the background.
        staffDirectoryAdapter.updateOptOut(isOptOut());
        staffDirectoryAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner; since each server reply ends in rebind, this is what
        // clears it after a refresh.
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * On phones the activity's message area is hidden first. Tapping the signed-in user opens
     * their own profile activity with request code Constants.Logout; any other id pushes a member
     * profile, and an empty id passes a null fragment to ShowDetailView.
     */
    void addview(String id, String title, boolean isCompany) {
        if (!isTablet)
            LLRequest.setVisibility(View.GONE);
        if (GetUserID().equalsIgnoreCase(id)) {
            Intent i = new Intent(getContext(), UserProfileActivity.class);
            i.putExtra("HeaderText", title);
            startActivityForResult(i, Constants.Logout);
        } else {
            ShowDetailView(CommonFunctions.HasValue(id) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(id, isCompany, module) : null, title);
        }
    }

    /**
     * Opens the HLReplyMessage activity only when isHigherLogic is set and there is no event code;
     * otherwise it pushes a MessageDetail fragment, or null for an empty id.
     */
    private void showMessageDetail(String id, String title) {
        if(isHigherLogic && !CommonFunctions.HasValue(GetEventCode())) {
            Intent i = new Intent(getContext(), HLReplyMessage.class);

            i.putExtra("RECEIVERID", id);
            i.putExtra("DISPLAY_NAME", title);
            startActivity(i);
        }else{
            ShowDetailView(CommonFunctions.HasValue(id) ? new MessageDetail().newInstance(id) : null, title);
        }
    }

    /**
     * The id is stored before the call because the reply handler reads it. The POST to
     * InsertUpdateConnect carries the user id, meeting code, status "S" and "MOSAIC".
     */
    private void sendConnectionReq(String id) {

        this.ClickedID = id;
        WSResponce responce = new WSResponce(c);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);

        String strCon = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), id, ((HomeScreen) c).GetMeetingCode(), "S", "MOSAIC");
        req.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", strCon));

        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();

    }

    /**
     * Does nothing on an empty reply. With ERROR_CODE "00" it records the sent request as "S" in
     * RequestsDB, rebinds, then refetches that one member so the row shows its new state. Any
     * other code shows the server message in an alert, and OK runs the same refresh.
     */
    RunnableResponse runSendReq = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(c);
                    db.SendRequest(ClickedID, "S");
                    db.close();
                    rebind();
                    getStaffList(ClickedID);
                } else {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(StaffDirectoryFragment.this.getContext(), HomeScreen.getMessage(c, "alertTitle"),
                            HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")),
                            StaffDirectoryFragment.this.getMessage(StaffDirectoryFragment.this.getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    rebind();
                                    getStaffList(ClickedID);
                                }
                            });
                }
            }
        }
    };

    /**
     * Reply handler for both getStaffList variants, whose request carries the module's database
     * object. It rebinds from the database first and clears isDataLoading afterwards.
     */
    private RunnableResponse staff_response = new RunnableResponse() {

        @Override
        public void run() {
            super.run();

            rebind();

            isDataLoading = false;
        }
    };

    /**
     * Returns false when the module's table holds exactly 6 rows or the module is unknown, and
     * true otherwise: 6 rows gives false, while 0 or 7 rows gives true.
     */
    protected boolean isAllDataDownloaded() {
        boolean isAllDownloaded = true;
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            StaffDirectoryDB db = new StaffDirectoryDB(getContext());
            if (db.GetCount() == 6) {
                isAllDownloaded = false;
            }
            db.close();
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            ChaptersMemberDB db = new ChaptersMemberDB(getContext());
            if (db.GetCount() == 6) {
                isAllDownloaded = false;
            }
            db.close();
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            BoardMemberDB db = new BoardMemberDB(getContext());
            if (db.GetCount() == 6) {
                isAllDownloaded = false;
            }
            db.close();
        } else {
            isAllDownloaded = false;
        }
        return isAllDownloaded;
    }


    /**
     * A full reload (clearAll) flags the database with DeleteAllBeforeInsert and restarts at page
     * 1. Paging compares the server total stored in the database with the rows held. For example,
     * a total of 120 with 100 rows raises the page from 2 to 3 and requests 50 more, but with 120
     * stored it returns without a request.
     */
    protected void getStaffList(boolean clearAll) {
        // Hides any earlier empty-state screen and shows the list while the new data loads.
        appError.setVisibility(View.GONE);
        swipe_container.setVisibility(View.VISIBLE);
        isDataLoading = true;
        // An unknown module falls back to the staff directory database.
        MainDB db = new StaffDirectoryDB(getContext());
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            db = new StaffDirectoryDB(getContext());
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            db = new ChaptersMemberDB(getContext());
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            db = new BoardMemberDB(getContext());
        }
        int TotalRecordsFromServer = db.getTotalCount();
        int TotalRecordsPresentInDB = db.getMaxRowNum();
        if (clearAll) {
            db.DeleteAllBeforeInsert = true;
            CurrentPageIndex = 1;
        } else {
            if (TotalRecordsPresentInDB >= TotalRecordsFromServer) {
                // Already all records are in Db. So No Need to hit WebService.
                isDataLoading = false;
                return;
            }
            CurrentPageIndex++;
        }

        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", staff_response, WSResponce.METHOD_POST);
        String strCon = CommonFunctions.getStaffDirectoryParam(GROUP_NUM);


        // With a search term the filter matches FULL_NAME or COMPANY against "%" plus the term;
        // both forms exclude TO_DELETE rows and ask for 50 rows of CurrentPageIndex.
        req.AddParameters("request body",
                CommonFunctions.HasValue(Search) ?
                        CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0,FULL_NAME=%" + Search + "||COMPANY=%" + Search, strCon, String.valueOf(CurrentPageIndex), "50") :
                        CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", strCon, String.valueOf(CurrentPageIndex), "50"));
        req.SetUploadJsonResponce(true);

        req.SetdatabaseObj(db);
        responce.AddRequest(req);
        responce.Start();

    }

    /**
     * Fetches one member by ID with no page number or size and no delete flag, so only that row in
     * the database is refreshed. It still sets isDataLoading, which blocks paging until
     * staff_response runs.
     */
    protected void getStaffList(String ID) {
        isDataLoading = true;
        MainDB db = new StaffDirectoryDB(getContext());
        if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
            db = new StaffDirectoryDB(getContext());
        } else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
            db = new ChaptersMemberDB(getContext());
        } else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
            db = new BoardMemberDB(getContext());
        }
        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", staff_response, WSResponce.METHOD_POST);
        String strCon = CommonFunctions.getStaffDirectoryParam(GROUP_NUM);


        req.AddParameters("request body",
                CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "ID=" + ID, strCon));
        req.SetUploadJsonResponce(true);

        req.SetdatabaseObj(db);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * A refresh during a running request starts nothing new; the spinner keeps turning until that
     * request's rebind stops it.
     */
    @Override
    public void onRefresh() {

        if (!isDataLoading) {
            getStaffList(true);
        }
    }

    /**
     * With no search term and the bar closed, only the search icon is offered. Otherwise the bar
     * is reopened, so an active search stays visible when the fragment returns.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        ShowBackButtonInBoth();
        if (!CommonFunctions.HasValue(Search) && LLSearch.getVisibility() == View.GONE) {
            showFilterOption();
            showSearchOption();
        } else {
            showSearchBar(true);
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showFilterOption() {
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * On phones, opening the bar hides whichever of the menu icon or back button is showing and
     * tags it with R.id.selected. Closing restores the tagged one, checking the menu icon first,
     * and then clears the tag.
     */
    private void showSearchBar(boolean isVisible) {
        if (isVisible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.GONE);
            } else {

                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }

                LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    // The menu count badge in the activity header is hidden together with the back
                    // button.
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.VISIBLE);
            } else {
                LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
        }

    }

    /**
     * The search icon opens the bar filled with the current term. Cancel closes it, clears the
     * term, reloads every row and logs a CLICK event, since Search is empty by then.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (id == R.id.txtCancelSearch) {
            showSearchBar(false);
            et_search.setText("");
            HideKeyBoard();
            if (CommonFunctions.HasValue(Search)) {
                Search = "";
            }
            getStaffList(true);
            updateAnalytics();
        }
    }

    /**
     * Clears the shared search term before leaving, so the next directory opened starts
     * unfiltered.
     */
    @Override
    public boolean performBack() {

        Search = "";
        return super.performBack();

    }


    /**
     * Only a return by back navigation restores the header buttons, rebinds from the database to
     * pick up changes made on detail screens, and logs a view.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {

        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
            rebind();
            updateAnalytics();
        }
    }

    /**
     * Logs one analytics row under INFO with the sub-module mapped from module, or an empty one
     * for an unknown module. Action is SEARCH with the term when Search is set, else CLICK, and
     * the time is taken in GMT.
     */
    @Override
    public void updateAnalytics() {
        String search = "";
        String actionType = "CLICK";
        String subModule =
                module.equalsIgnoreCase("STAFF_MEMBERS") ? "STAFF MEMBERS" :
                module.equalsIgnoreCase("CHAPTER_MEMBERS") ? "CHAPTER MEMBERS" :
                        module.equalsIgnoreCase("BORAD_MEMBERS") ? "BOARD MEMBERS" : "";


        if (CommonFunctions.HasValue(Search)) {
            search = Search;
            actionType = "SEARCH";
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("INFO", subModule, "", "", actionType, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", search, "", Header);
        db.close();

    }
}
