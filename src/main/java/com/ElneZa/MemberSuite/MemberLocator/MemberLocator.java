/*
 * Shows the member directory as a scrolling list whose rows sit in a local database filled by a
 * web-service call. getList builds the request from the filter preferences and the current sort
 * and page, and hands the database to it. Afterwards performResponce calls tabClick, whose
 * OnTabClick(0) either downloads afresh or runs Bind, which reads the rows back in sort order into
 * MemberAdapter. Page number and sort are kept in shared preferences, so sort and filter changes
 * reset paging through resetAll, and category or search changes call getList(true), which clears
 * the stored rows first. With sponsorship data, adapter position 0 is a banner and each member row
 * moves down one.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.repositories.CategoryRepository;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLocator extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Preference key for the directory's day stamp. onViewCreated empties it, and an empty value
     * makes OnTabClick(0) delete the cached rows. After a successful download it is passed to
     * storeCurrentDay, and OnTabClick checks it with isNextDay to decide on a daily reload.
     */
    public static final String SP_MEMLOC = "memLocDay";
    /**
     * Preference key for the page number of the next request; getPageNo reads it with a default of
     * 1, performLoadMore raises it by one, resetAll writes 1 and onRefresh removes it.
     */
    public static final String SP_PAGE_NO = "downloadedMLPageNo";
    /**
     * Preference key for the chosen sort; getCurrentSortBy prefers this stored value over the
     * CurrentShort field, and resetAll writes CurrentShort into it.
     */
    public static final String SP_CURRENT_SORT = "currentSortBy";
    /**
     * Page total shown in the "Page x of y" label; Bind takes it from the server's TOTAL_PAGE, or
     * computes it from the downloaded row count while search text is set.
     */
    protected static int totalPages = 0;
    protected final String TAG = "MemberLocator";
    /**
     * Tab indexes compared with CurrentTab (inMessage) and with prevTab in savePosition.
     */
    protected final int ListTab = 0, MapTab = 1, MessageTab = 2;
    protected View view;
    protected LinearLayout LLTab, LLMap, LLPageNo;
    protected ImageView imgSort, imgMore;
    protected MemberAdapter memberAdapter;
    protected String Search = "";
    /**
     * Sort codes: title 0, distance 1, category 2. The code is sent as SORT, getSortOrder turns it
     * into the local order string, and the category code also changes the request's sort fields
     * and switches on section headers.
     */
    protected int ByTitle = 0;
    protected int ByCategory = 2;
    protected int ByDist = 1;
    /**
     * Last chosen sort; it only takes effect once resetAll stores it, because getCurrentSortBy
     * reads the preference first.
     */
    protected int CurrentShort = 0;
    /**
     * Rows read from the local database by Bind; the adapter keeps its own copy, so the adapter
     * sees changes to this list only after setUserInfoArrayList.
     */
    protected ArrayList<UserInfo> memberArrayList;
    /**
     * Row the user tapped; the row click listener sets it just before showDetail reads it.
     */
    protected UserInfo user;
    protected boolean firstTime = true;
    /**
     * Stops a second filter screen from opening while one is already open; onActivityResult clears
     * it.
     */
    protected boolean isFilterStarted = false;
    protected MySwipeRefreshLayout swipeContainer;
    protected ChipGroup chipGroupCategory;
    private boolean goToList = true;
    protected int TOTAL_PAGE = 0;
    /**
     * Paging bookkeeping. position is the saved scroll row, totalDownloadedCount is the number of
     * rows read by the last Bind, and TOTAL_COUNT is the server total from the first row. resetAll
     * sets all three to zero.
     */
    protected int position = 0, totalDownloadedCount = 0, TOTAL_COUNT = 0;
    protected int limit = 500, offset = 0, currentPage = 1;
    private String APP_All, APP_Tab_Directory, App_Chapter_Filter_Enable;
    private int msgPosition = 0, prevTab = 0;
    /**
     * Sent as the page argument in getRequestBody; getList(true) and resetAll set it back to 1,
     * and performLoadMore copies the raised stored page into it.
     */
    protected int pageIndex = 1; // For Pagination
    private TextView txtPageNo;
    /**
     * fromLoadMore marks a bind that follows a load-more request, and isTabChanged marks one that
     * follows savePosition. Bind reads both to choose the saved position and clears both at its
     * end.
     */
    protected boolean fromLoadMore = false, isPageNoNeeded = true, isTabChanged = false;
    private ToolTipView mBlueToolTipView;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    /**
     * isLoading is true from the start of a request until its response or the next Bind, and
     * blocks performLoadMore meanwhile. isErrorFound is set by a failed response and blocks
     * further load-more calls until a later response succeeds.
     */
    protected boolean isLoading = false, isErrorFound = false;
    private boolean showFilterToolTip = true;
    private CategoryRepository mCategoryRepo;
    /**
     * Banner entries for the DIRECTORY module read from the cached ads file; each Bind picks one
     * at random, and while the list is non-empty the section-header callbacks shift positions by
     * one for the banner.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Marks this screen as a member-restricted module for the base fragment.
     */
    public MemberLocator() {
        isMemberRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ads flag is turned off before the base class's onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fonts are left unscaled, the screen view is tracked, and Module and SubModule are set;
        // updateAnalytics and the banner later read these names.
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView("Directory");
        Module = "MEMBER DIRECTORY";
        SubModule = "";

        // Inflated with no parent, so the root gets explicit match-parent layout params on the
        // next line.
        view = inflater.inflate(R.layout.member_locator, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLTab = (LinearLayout) view.findViewById(R.id.llTabEvents);
        LLTab.setVisibility(View.GONE);
        // The tooltip container belongs to the host activity, not to this fragment's layout.
        mToolTipFrameLayout = (ToolTipRelativeLayout) getActivity().findViewById(R.id.ttFrame);
        APP_Tab_Directory = getMessage(getContext(), "APP_Tab_Directory");
        APP_All = getMessage(getContext(), "APP_All");
        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        // Sponsorship entries come from the cached "Ads" file, filtered to the DIRECTORY module.
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())));
        sponsorshipData = parser.getSponsorshipData("DIRECTORY");
        mCategoryRepo = CategoryRepository.getInstance();
        // Starts the category download; the chips are built when the repository has the lists.
        loadCategoryData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Emptying the day stamp makes the next OnTabClick(0) delete the cached rows and reload
        // them from the server.
        AppSharedPref.putString(SP_MEMLOC, "");
        super.onViewCreated(view, savedInstanceState);
        // In the CONNECT pager, turning to the page refreshes it; opened alone (the DIRECTORY
        // module) nothing else opens the list.
        if (getParentFragment() == null)
            view.post(this::refreshScreen);
    }

    /**
     * Shows the one-time filter hint as a tooltip anchored on the host's sort icon; tapping OK or
     * the tooltip itself removes it through hidePopupTip.
     */
    protected void showPopupTip() {
        showFilterToolTip = false;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tooltip, null);
        TextViewPlus txtDesc = view.findViewById(R.id.txtDesc);
        txtDesc.setText(getMessage(getContext(), "APP_Dir_Without_Filter_Alert"));
        txtDesc.setTag("donotchangefont");
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        TextViewPlus txtDone = view.findViewById(R.id.txtDone);
        txtDone.setText(getMessage(getContext(), "APP_OK"));
        txtDone.setOnClickListener(v -> hidePopupTip());
        // Gives the OK text a rounded brand-coloured background and keeps it enabled.
        SetBackground(true, txtDone);
        final ToolTip toolTip = new ToolTip()
                .withContentView(view)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, getHomeInstance().findViewById(R.id.imgSort));
        mBlueToolTipView.setOnToolTipViewClickedListener(v -> hidePopupTip());
        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null-safe, so it can run before any tooltip exists; startMemberFilter and showDetail call it
     * so the hint does not stay over other screens.
     */
    protected void hidePopupTip() {
        if (mBlueToolTipView != null)
            mBlueToolTipView.remove();
        if (mToolTipFrameLayout != null)
            mToolTipFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public LinearLayout GetListParantView() {
        // Container into which the base fragment places the list view.
        return (LinearLayout) view.findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        this.Search = Search;
        Bind();
    }

    /**
     * True only when this row and the previous one both have a non-null CATEGORY_TEXT and the two
     * differ; position 0 and a missing adapter give false. Positions are member indexes, not
     * adapter positions. Example: categories "A", "A", "B" give true only at index 2.
     */
    protected boolean isDiffSection(int position) {
        boolean isSection = false;
        if (memberAdapter == null)
            return isSection;
        UserInfo userInfo = memberAdapter.getItem(position);
        UserInfo userInfoBefore = null;
        if(position > 0)
            userInfoBefore = memberAdapter.getItem(position - 1);
        if (userInfo.CATEGORY_TEXT != null && userInfoBefore != null && userInfoBefore.CATEGORY_TEXT != null && !userInfo.CATEGORY_TEXT.equals(userInfoBefore.CATEGORY_TEXT))
            isSection = true;
        return isSection;
    }

    @Override
    public void performOncreate() {
        // Builds the recycler's section headers and its load-more scroll hook, and looks up the
        // page label, the more and sort icons and the category chip group.
        recyclerView.setFastScrollEnabled(false);
        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15.0F, 15.0F);
        // Category headers 60 high, drawn only while sorted by category; the callbacks map adapter
        // positions back to member indexes.
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(60,
                        true,
                        new RecyclerSectionItemDecoration.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                int pos = position;
                                // With banner data the first adapter position is the banner, so
                                // adapter position 5 maps to member 4, and isDiffSection(4)
                                // compares members 4 and 3.
                                if(position > 0 && sponsorshipData != null && sponsorshipData.size() > 0){
                                    pos = position - 1;
                                }
                                // Position 0 always opens a section in category sort; any other
                                // position does so only where the category changes.
                                return (getCurrentSortBy() == ByCategory && (position == 0
                                        || isDiffSection(pos)));
                            }

                            @Override
                            public CharSequence getSectionHeader(int position) {
                                // An empty list yields an empty header, before any index lookup.
                                if (memberArrayList.size() == 0) {
                                    return "";
                                }
                                String section = "";
                                // Same banner offset as isSection: adapter position p reads member
                                // p - 1 when banner data exists.
                                if(position > 0 && sponsorshipData != null && sponsorshipData.size() > 0){
                                    position = position - 1;
                                }
                                if (getCurrentSortBy() == ByCategory && memberArrayList.get(position).CATEGORY_TEXT != null)
                                    section = memberArrayList.get(position).CATEGORY_TEXT;
                                return section;
                            }
                        });
        // The section decoration is added only while at most one decoration is present, so running
        // this again once it is in place does not add a second header layer.
        if (recyclerView.getItemDecorationCount() <= 1) {
            recyclerView.addItemDecoration(sectionItemDecoration);
        }
        // Only the load-more callback does work; reaching the end of the list asks performLoadMore
        // for the next page.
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
                performLoadMore();
            }
        });


        goToList = true;
        LLMap = (LinearLayout) view.findViewById(R.id.LLMap);
        LLPageNo = (LinearLayout) view.findViewById(R.id.LLPageNo);
        imgMore = (ImageView) view.findViewById(R.id.imgMore);
        // The sort icon lives in the host's header; its clicks reach onClick, which opens the sort
        // and filter menu.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgMore.setVisibility(View.GONE);

        txtPageNo = (TextView) view.findViewById(R.id.txtPageNo);
        txtPageNo.setVisibility(View.GONE);
        imgSort.setOnClickListener(this);
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_three_dot, getColor(R.color.black)));
        // The chip group is filled by setCategory once the category lists arrive.
        chipGroupCategory = (ChipGroup) view.findViewById(R.id.chipGroupCategory);
        chipGroupCategory.setTag("donotchangefont");
    }

    /**
     * With no tab bar it acts as a list-tab click, which downloads or binds the rows, then
     * refreshes the alert count and logs an analytics event.
     */
    public void refreshScreen() {
        if (NoOfTabs == 0) {
            Tabclicked = true;
            OnTabClick(0);
        }
        updateCount();
        updateAnalytics();
    }

    /**
     * Load more records
     */
    protected void performLoadMore() {
        // Ignored while a request is running. More rows exist when the last row's ROW_NUM is below
        // its TOTAL_COUNT. Example: last ROW_NUM 30 and TOTAL_COUNT 75 store page getPageNo() + 1
        // (2 after page 1) and fetch it without clearing the rows already stored.
        if (isLoading)
            return;
        if (memberArrayList != null && memberArrayList.size() > 0) {
            // Both counters are parsed from the row's strings, so a non-numeric value throws
            // NumberFormatException here.
            int totalRec = Integer.parseInt(memberArrayList.get(memberArrayList.size() - 1).TOTAL_COUNT);
            if (Integer.parseInt(memberArrayList.get(memberArrayList.size() - 1).ROW_NUM) < totalRec) {
                if (!isErrorFound) {
                    AndroidLog.e("Member Locator", "Load More...");
                    fromLoadMore = true;
                    // The raised page is stored before getList, because the request's page fields
                    // read getPageNo and pageIndex.
                    AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
                    pageIndex = getPageNo();
                    getList(false, "");
                }
            }
        }
    }

    /**
     * On sign-out the page label is hidden, the message list loses its search bar and scroll
     * listener, and the locally cached members are deleted before the base logout runs.
     */
    @Override
    public void PerformLogout() {
        if (LLPageNo != null)
            LLPageNo.setVisibility(View.GONE);
        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }

        // Deleting here keeps the signed-in session's rows from showing after logout.
        MemberLocatorDB mdb = new MemberLocatorDB(getContext());
        mdb.deleteAllRecords();
        mdb.close();
        // A directory that needs no sign-in lists the members again, as the guest's open does.
        if (!isLoginRequired()) {
            resetAll(false);
            getList(true, "");
        }
        super.PerformLogout();
    }

    /**
     * After the base handling, a user with no ID gets the login screen, opened once thanks to the
     * host's isLoginOpen flag, and the error area shows the sign-in message.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        if (getContext() != null) {
            if (isLoginRequired()) {
                // isLoginOpen is set before starting the activity, so repeated calls while it is
                // open do not start a second login screen.
                if (getHomeInstance() != null && !getHomeInstance().isLoginOpen && !CommonFunctions.HasValue(GetUserID())) {
                    getHomeInstance().isLoginOpen = true;
                    startLoginActivityForResult();
                }
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, GetMemberRestrictionErrorMessage());
            }
        }
    }

    /**
     * Returns the "requireLogin" text when there is no user ID, otherwise an empty string.
     */
    private String GetMemberRestrictionErrorMessage() {
        String message = "";
        if (!CommonFunctions.HasValue(GetUserID()))
            message = getMessage(getContext(), "requireLogin");
        return message;
    }

    /**
     * Once a user ID exists after sign-in, paging is reset and the list is downloaded afresh,
     * deleting the old rows.
     */
    @Override
    public void PerformLogin() {
        super.PerformLogin();
        if (CommonFunctions.HasValue(GetUserID())) {
            resetAll(false);
            getList(true, "");
        }
    }

    /**
     * Open Member Filter Activity
     */
    protected void startMemberFilter() {
        // Opens the filter screen with request code 500, which onActivityResult treats as "filter
        // applied". isFilterStarted blocks a second launch until the result comes back.
        hidePopupTip();
        if (!isFilterStarted) {
            isFilterStarted = true;
            showFilterToolTip = true;
            AppSharedPref.putString("Directory", "1");
            startActivityForResult(
                    new Intent(getContext(), MemberFilterNew.class), 500);
        }
    }

    /**
     * Runs the list-tab logic as if the user had clicked the tab; performResponce uses it to show
     * the rows after a download.
     */
    void tabClick() {
        Tabclicked = true;
        OnTabClick(0);
    }

    protected void updateCount() {
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
    }

    /**
     * True when no user ID is stored; Bind returns early in that case.
     */
    protected boolean isLoginRequired() {
        return !CommonFunctions.HasValue(GetUserID());
    }

    /**
     * Maps the stored sort to the local database order: "CATEGORY", "DISTANCE", or an empty string
     * for title order.
     */
    protected String getSortOrder() {
        String order = "";
        if (getCurrentSortBy() == ByCategory)
            order = "CATEGORY";
        else if (getCurrentSortBy() == ByDist)
            order = "DISTANCE";
        return order;
    }

    /**
     * Reloads the list from the local database, never from the network. It stops the refresh
     * spinner, returns when login is required, reads the rows in sort order, updates the paging
     * values and page label, then refreshes or creates the adapter. Any exception inside is
     * logged, and the alert count and flags are still updated.
     */
    public void Bind() {
        if (swipeContainer != null) {
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
        }
        if (isLoginRequired())
            return;

        ChangeFontSize = false;
        try {
            isLoading = false;
            LLPageNo.setVisibility(View.GONE);
            TextView txtLoadMore = view.findViewById(R.id.txtLoadMore);
            if (txtLoadMore != null && listview != null)
                listview.removeFooterView(txtLoadMore);

            if (!inMessage()) {
                MemberLocatorDB mdb = ClientMappingProxyClass.getMemberLocatorDB(getContext());
                String order = getSortOrder();
                memberArrayList = mdb.GetList(Search, order);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // After a load more the saved position is the row count from before this bind, so
                // the first new row; otherwise the first visible row, unless a tab switch has just
                // saved it in savePosition.
                if (fromLoadMore)
                    position = totalDownloadedCount;
                else if (!isTabChanged)
                    position = layoutManager.findFirstVisibleItemPosition();

                // Page values come from the first row's TOTAL_COUNT and TOTAL_PAGE strings; an
                // empty TOTAL_PAGE keeps the previous value.
                if (memberArrayList != null && memberArrayList.size() > 0) {
                    totalDownloadedCount = memberArrayList.size();
                    if (CurrentTab == 0 && isPageNoNeeded)
                        LLPageNo.setVisibility(View.VISIBLE);

                    TOTAL_COUNT = Integer.parseInt(memberArrayList.get(0).TOTAL_COUNT);
                    if (CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE))
                        TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);
                    // While searching, pages are computed from the rows on hand: 620 rows give
                    // getPageCount(620) = 2.
                    if (CommonFunctions.HasValue(Search))
                        totalPages = getPageCount(totalDownloadedCount);
                    else
                        totalPages = TOTAL_PAGE;
                    // The label's current page comes from the first visible row: rows 0 to 500
                    // show page 1, row 501 shows page 2.
                    if (layoutManager.findFirstVisibleItemPosition() >= 0)
                        setPageText(getPageCount(layoutManager.findFirstVisibleItemPosition()));
                }
            }

            // An attached adapter gets a fresh copy of the rows and a newly drawn random banner
            // each bind; otherwise a new adapter is built and attached.
            if (memberAdapter != null && recyclerView.getAdapter() != null) {
                memberAdapter.setUserInfoArrayList(memberArrayList);
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    Random rand = new Random();
                    int pos = rand.nextInt(sponsorshipData.size());
                    memberAdapter.setSponsorshipData(sponsorshipData.get(pos), Module, SubModule, SubCode);
                }
                memberAdapter.notifyDataSetChanged();
            } else {
                memberAdapter = getAdapter();
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    Random rand = new Random();
                    int pos = rand.nextInt(sponsorshipData.size());
                    memberAdapter.setSponsorshipData(sponsorshipData.get(pos), Module, SubModule, SubCode);
                }
                recyclerView.setAdapter(memberAdapter);
            }
            // With no rows, paging restarts at the first page outside the message tab and the more
            // icon is hidden; with rows, the error view is hidden and the more icon shown.
            if (isAdapterNull()) {
                if (!inMessage()) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    currentPage = 1;
                    LLPageNo.setVisibility(View.GONE);
                }
                imgMore.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        updateCount();
        // Both flags apply to one bind only, so the next bind falls back to the first-visible-row
        // position.
        fromLoadMore = false;
        isTabChanged = false;
    }

    /**
     * Builds the list adapter from the current rows. Its search callback only re-binds locally,
     * the connect and message icons are tinted with the brand colour, and images load through
     * Glide tied to this fragment.
     */
    protected MemberAdapter getAdapter() {
        return new MemberAdapter(getContext(), new SearchListner() {
            @Override
            public void onSearch(String query, boolean isFilterChanged) {
                Search = query;
                Bind();
            }
        }, GetDrawable(R.drawable.ic_plus_new, brandcolor), GetDrawable(R.drawable.ic_comment_new, brandcolor),
                isOptOut(), isConnectLicenced(), Glide.with(this), memberArrayList);
    }


    /**
     * Counts 500-row pages, rounding up and giving at least 1: 0 gives 1, 500 gives 1, 501 gives
     * 2, 1000 gives 2.
     */
    protected int getPageCount(int totalCount) {
        int noOfPages = totalCount / 500;
        int remainder = totalCount % 500;
        if (remainder == 0 && noOfPages != 0) {
        } else
            noOfPages++;
        return noOfPages;
    }

    /**
     * Writes "Page n of totalPages", for example "Page 2 of 5", and records n as currentPage.
     */
    protected void setPageText(int pageNo) {
        if (txtPageNo == null)
            txtPageNo = (TextView) view.findViewById(R.id.txtPageNo);
        String pageInfo = "Page " + pageNo + " of " + totalPages;
        txtPageNo.setText(pageInfo);
        currentPage = pageNo;
    }

    /**
     * performOptout runs before the base onResume; afterwards, unless a detail is open, the host's
     * filter icon shows filled while filters are applied.
     */
    @Override
    public void onResume() {
        // Shows the opt-out message in the message tab, otherwise re-binds the list.
        performOptout();
        super.onResume();
        if (!isAdded()) {
            return;
        }
        if (!inDetail() && getHomeInstance() != null) {
            if (isFiltered())
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            else
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
        }
    }

    /**
     * A stack deeper than one entry, or a missing host or stacker, shows the back button; only the
     * root shows the menu button. A CONNECT feed in the stack gets its search header back.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() == null || getHomeInstance().mTabStacker == null || getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().ShowMenuButton();
        }
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 0) {
            ConnectFeedFragment fragment = getHomeInstance().getConnectFragmentFromStack();
            if (fragment != null) {
                fragment.showSearchHeader();
            }
        }
    }

    /**
     * Returns false when no detail is open, leaving back handling to the host. In the message tab
     * the list is re-bound before the base back runs.
     */
    @Override
    public boolean performBack() {
        if (inDetail()) {
            if (inMessage())
                Bind();
            else if (CurrentTab == 1 && getBackStackEntryCount() < 3) {
                // On tab 1 with fewer than three back-stack entries, the stack is cleared, the
                // list views return with the DIRECTORY header, and back is consumed.
                ClearStack();
                if (HomeScreen.LLTabDetail != null)
                    HomeScreen.LLTabDetail.setVisibility(View.GONE);
                if (HomeScreen.LLTabList != null)
                    HomeScreen.LLTabList.setVisibility(View.VISIBLE);
                if (!CommonFunctions.HasValue(Header)) {
                    Header = getHeader("DIRECTORY");
                }
                setHeader(Header);

                OnTabClick(1);
                return true;
            }
            return super.performBack();
        } else {
            return false;
        }
    }

    /**
     * In the message tab with opt-out, the list drops its search bar and scroll listener and shows
     * the opt-out text; any other case simply re-binds.
     */
    protected void performOptout() {
        if (isOptOut() && inMessage()) {
            if (listview != null) {
                listview.ShowHideSearchBar(false);
                listview.SetNoItemMessage(getMessage(getContext(), "optOutForConnect"));
                listview.setOnScrollListener(null);
            }
        } else {
            Bind();
        }
    }

    /**
     * Resets the request page to 1 before the base refresh, then re-binds from the local rows.
     */
    @Override
    public void refreshPage() {
        pageIndex = 1;
        super.refreshPage();
        Bind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The keyboard is hidden first for every click. The more and sort icons open one menu; the
     * filter icon opens the filter screen; the search icon and Cancel show and hide the host's
     * search box.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {

            case R.id.imgMore:
            case R.id.imgSort:
                // A LinkedHashMap keeps the menu in insertion order: Filter and Name always,
                // Category only when categories are enabled, Distance only with a stored address
                // and location enabled. The ids match the cases in onMenuClick.
                LinkedHashMap<Integer, String> popup = new LinkedHashMap<Integer, String>();
                popup.put(R.id.filter, "APP_Filter");
                popup.put(R.id.sortbytitle, "sortByName");
                if (isCategoryNeeded())
                    popup.put(R.id.btnCategory, "sortByCat");
                String strAddr = AppSharedPref.getString("MemAddress", "");
                if (CommonFunctions.HasValue(strAddr) && AppSharedPref.getBoolean("MemLocationEnabled", false))
                    popup.put(R.id.sortbydist, "sortByDist");

                showPopUpWindow(v, popup);
                break;
            case R.id.imgFilter:
                startMemberFilter();
                break;
            case R.id.imgSearch:
                getHomeInstance().findViewById(R.id.LLSearch).setVisibility(View.VISIBLE);
                break;
            // Cancel hides the box and clears its text; executeSearch("") reloads only if a search
            // was active.
            case R.id.txtCancelSearch:
                getHomeInstance().findViewById(R.id.LLSearch).setVisibility(View.GONE);
                ((TextView) getHomeInstance().findViewById(R.id.LLSearch).findViewById(R.id.et_search)).setText("");
                executeSearch("");
                break;

            default:
                break;
        }
    }

    /**
     * Opened on its own, with no CONNECT screen around it to own the header's search (as it does
     * for its directory page), the header's search icon opens the search box: its text searches
     * the directory, an empty one is refused, and Cancel clears the search.
     */
    protected void showSearchButton() {
        // Returns at once when the host is missing or a CONNECT fragment is on its stack.
        if (getHomeInstance() == null || getHomeInstance().getConnectFragmentFromStack() != null)
            return;
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgSearch).setOnClickListener(this);
        View LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        LLSearch.findViewById(R.id.txtCancelSearch).setOnClickListener(this);
        TextView et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setHint(getMessage(getContext(), "APP_dirSearchHint"));
        // Returning true consumes the editor action whether or not a search ran.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (CommonFunctions.HasValue(v.getText().toString()))
                executeSearch(v.getText().toString().trim());
            else
                Toast.makeText(getContext(), getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
            HideKeyBoard();
            return true;
        });
    }

    /**
     * Each sort choice clears LastID before switching; choosing the sort already in force changes
     * nothing, through resetAllBeforeWSCall.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.sortbydist:
                LastID = "";
                performDistSort();
                break;
            case R.id.sortbytitle:
                LastID = "";
                performTitleSort();
                break;
            case R.id.filter:
                startMemberFilter();
                break;
            case R.id.btnCategory:
                LastID = "";
                performCategorySort();
        }
    }

    /**
     * Switches to distance order and closes the popup.
     */
    public void performDistSort() {
        resetAllBeforeWSCall(ByDist, false);
        if (pwMore != null)
            pwMore.dismiss();

    }

    /**
     * Switches to name order and closes the popup.
     */
    public void performTitleSort() {
        resetAllBeforeWSCall(ByTitle, false);
        if (pwMore != null)
            pwMore.dismiss();

    }

    /**
     * Switches to category order and closes the popup.
     */
    public void performCategorySort() {
        resetAllBeforeWSCall(ByCategory, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * Acts only when the sort really changes. CurrentShort is set before resetAll, because
     * resetAll stores it and getRequestBody reads the stored value while getList builds the
     * request.
     */
    protected void resetAllBeforeWSCall(int sortBy, boolean fromSearch) {
        if (getCurrentSortBy() != sortBy) {
            CurrentShort = sortBy;
            resetAll(fromSearch);
            getList(true, "");
        }
    }

    /**
     * Restores first-page paging in fields and preferences and persists the current sort. With
     * fromSearch it also clears the search text and the list's search box.
     */
    protected void resetAll(boolean fromSearch) {
        if (fromSearch) {
            Search = "";
            if (listview != null)
                listview.SetSearchText("");
        }
        goToList = true;
        offset = 0;
        totalDownloadedCount = 0;
        TOTAL_COUNT = 0;
        currentPage = 1;
        position = 0;
        pageIndex = 1;
        // Storing page 1 here is what makes the next request ask for the first page, since
        // getPageNo reads this key.
        AppSharedPref.putInt(SP_PAGE_NO, 1);
        AppSharedPref.putInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Stored next-request page, 1 when nothing is stored.
     */
    public int getPageNo() {
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    /**
     * @return current sort by e.g By category. by title and by distance.
     */
    protected int getCurrentSortBy() {
        // The preference wins; the field is only the default before any sort has been stored.
        return AppSharedPref.getInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Runs when the directory request ends. A non-empty response without "ERROR_MESSAGE" counts as
     * success; anything else is treated as an error.
     */
    protected RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            isLoading = false;
            // On success the day is stamped under SP_MEMLOC before tabClick, whose OnTabClick(0)
            // reads that key, and the error flag is cleared so load more works again.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                if (getHomeInstance() != null)
                    getHomeInstance().storeCurrentDay(SP_MEMLOC);
                tabClick();
                isErrorFound = false;
                // The filter hint is shown once to a signed-in user, then its preference flag is
                // turned off.
                if (CommonFunctions.HasValue(GetUserID()) && AppSharedPref.showDirectoryTooltip()) {
                    AppSharedPref.setShowDirectoryTooltip(false);
                    showPopupTip();
                }
            } else { // Parsing error or Error
                // On failure with no rows, the error screen shows "no result" while a search or
                // filter is active, otherwise "no record", and the adapter is detached. Existing
                // rows stay visible with the error view hidden.
                isErrorFound = true;
                if (memberArrayList == null || (memberArrayList != null && memberArrayList.size() == 0)) {
                    if (CommonFunctions.HasValue(Search) || isFiltered()) {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    } else {
                        AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    }
                    recyclerView.setAdapter(null);
                } else {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Retry repeats the request, deleting stored rows only when the failure was not a load more,
     * so already loaded pages survive a failed next page. A non-empty iD is sent as the search ID
     * and routes the response to connectWS.
     */
    protected void RetryDialog(String Message, String iD) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), Message, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                getList(!fromLoadMore, CommonFunctions.HasValue(iD) ? iD : "");
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the tapped member. In the message tab it opens a chat titled with the full name;
     * outside it, the user's own row opens the profile activity with the Logout request code, and
     * any other row opens the member profile detail.
     */
    public void showDetail() {
        hidePopupTip();
        if (user != null) {
            if (inMessage()) {
                MessageDetail messageDetail = new MessageDetail().newInstance(user.USERID);
                messageDetail.Header = user.FULL_NAME;
                ShowDetailView(messageDetail, messageDetail.Header);
                updateCount();
            } else {
                // Compares the stored user ID with the row's ID, ignoring case.
                if (GetUserID().equalsIgnoreCase(user.ID)) {
                    if (getContext() != null)
                        getContext().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
                } else {
                    NewMemberProfile profile = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "MEMBER_LOCATOR", user.MAP_PINS);
                    profile.Header = getMessage(getContext(), "APP_Details");
                    ShowDetailView(profile, profile.Header);
                }
            }
        }
    }

    /**
     * Handles every returned screen. isFilterStarted is cleared so the filter can open again, and
     * the stored row count is read first to decide on a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        firstTime = false;
        isFilterStarted = false;
        MemberLocatorDB mdb = new MemberLocatorDB(getContext());
        int count = mdb.GetCount();
        mdb.close();
        // A successful login or logout result resets paging and detaches the message list's scroll
        // listener.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == getActivity().RESULT_OK) {
            offset = 0;
            totalDownloadedCount = 0;
            TOTAL_COUNT = 0;
            currentPage = 1;
            pageIndex = 1;
            AppSharedPref.putInt(SP_PAGE_NO, 1);
            if (listview != null)
                listview.setOnScrollListener(null);
        }
        // Code 500 is the filter screen: sort goes back to name order, search is cleared, and the
        // filter is logged. A download follows on OK, or on cancel when nothing is stored.
        if (requestCode == 500) {
            // Filter Applied
            CurrentShort = ByTitle;
            resetAll(true);
            updateAnalytics();
            if (resultCode == getActivity().RESULT_OK || (resultCode != getActivity().RESULT_OK && count < 1)) {
                getList(true, "");
            }
        } else if (count < 1) {
            // Any other result with an empty store resets to name order and re-binds from the
            // empty store.
            CurrentShort = ByTitle;
            resetAll(true);
            Bind();
        }
    }

    /**
     * No tab bar is provided for this screen.
     */
    @Override
    public LinearLayout GetTabView() {

        return null;
    }

    /**
     * Only the list tab is handled here. Any pushed detail is popped, the map is hidden, and the
     * scroll position is saved.
     */
    @Override
    public void OnTabClick(int Tab) {
        if (Tab == ListTab) {
            if (getBackStackEntryCount() > 0)
                popBackStackImmediate();
            imgMore.setVisibility(View.VISIBLE);
            LLMap.setVisibility(View.GONE);
            savePosition(Tab);
            // An empty day stamp wipes the stored rows, forcing the download below.
            String date = AppSharedPref.getString(SP_MEMLOC);
            if (!CommonFunctions.HasValue(date)) {
                MemberLocatorDB mdb = new MemberLocatorDB(getContext());
                mdb.DeleteAll();
            }

            MemberLocatorDB mdb = new MemberLocatorDB(getContext());
            int count = mdb.GetCount();
            mdb.close();

            // The field is synced with the stored sort before any request reads it.
            CurrentShort = getCurrentSortBy();
            // Nothing loads without a user ID.
            if (CommonFunctions.HasValue(GetUserID())) {
                // An empty store with no stored coordinates (both "0") downloads from the first
                // page.
                if (count == 0 && AppSharedPref.getString("Memlng", "0").equals("0")
                        && AppSharedPref.getString("Memlat", "0").equals("0") && CommonFunctions.HasValue(GetUserID())) {
                    resetAll(false);
                    getList(true, "");
                } else {
                    // Otherwise a new day reloads, and the same day only re-binds the stored rows.
                    if (getHomeInstance().isNextDay(SP_MEMLOC)) {
                        // A new day reloads from page 1, keeping the current sort, and clears the
                        // search text.
                        resetAll(true);
                        getList(true, "");
                    } else
                        Bind();
                }
            }
        }
    }

    /**
     * Saves the scroll position of the tab being left: the recycler's first visible row when
     * leaving the list for messages or map, the message list's when leaving messages for the list
     * or map. Example: list to messages saves position, messages to list saves msgPosition.
     */
    protected void savePosition(int tab) {
        if (recyclerView != null) {
            if ((tab == MessageTab && prevTab != MapTab && prevTab != MessageTab) || (tab == MapTab && prevTab == ListTab)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = (layoutManager.findFirstVisibleItemPosition() >= 0) ? layoutManager.findFirstVisibleItemPosition() : 0;
            } else if ((tab == ListTab && prevTab != MapTab && prevTab != ListTab) || (tab == MapTab && prevTab == MessageTab)) {
                msgPosition = (listview.getFirstVisiblePosition() >= 0) ? listview.getFirstVisiblePosition() : 0;
            }
        }
        // Every call marks a tab change for the next Bind and records the tab as the previous one.
        isTabChanged = true;
        prevTab = tab;
    }

    /**
     * Starts one directory request. Offline, it only stops the spinner and changes nothing else.
     */
    public void getList(boolean isDeleteAll, String searchID) {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            isLoading = true;
            MemberLocatorDB mdb = ClientMappingProxyClass.getMemberLocatorDB(getContext());
            // With isDeleteAll the stored rows are deleted now, and the database is told to delete
            // again before inserting; the request page goes back to 1.
            if (isDeleteAll) {
                mdb.DeleteAllBeforeInsert = true;
                mdb.DeleteAll();
                pageIndex = 1;
            }
            // The database is set to update rows by ID, so a later page merges with the stored
            // rows.
            mdb.UpdateByID = true;
            RunnableResponse runnableResponse;
            WSResponce ws = new WSResponce(getContext());

            // A non-empty search ID routes the reply to connectWS; otherwise performResponce
            // handles it.
            if (CommonFunctions.HasValue(searchID))
                runnableResponse = connectWS;
            else
                runnableResponse = performResponce;

            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runnableResponse, WSResponce.METHOD_POST);
            // The body combines the filter string from getSearchParams with the sort fields and
            // page from getRequestBody.
            req.AddParameters("request body", getRequestBody(getSearchParams()));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            req.SetdatabaseObj(mdb);
            ws.AddRequest(req);
            ws.showProgressDialog(false);
            ws.Start();
        } else
            swipeContainer.setRefreshing(false);
    }

    /**
     * Puts the stored category code under CATEGORY, or an empty string when categories are
     * disabled.
     */
    protected void getParams(JSONObject searchObject) {
        try {
            String appCategory = isCategoryNeeded() ? AppSharedPref.getString("MemCategory", "") : "";
            searchObject.put("CATEGORY", appCategory);
        } catch (JSONException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Requests 30 rows for pageIndex. Category order sorts by CATEGORY_TEXT first, so rows of one
     * category arrive together and the section headers group them; other sorts use last then first
     * name.
     */
    protected String getRequestBody(String search) {
        String fields;
        if (getCurrentSortBy() == ByCategory)
            fields = "CATEGORY_TEXT, LAST_NAME, FIRST_NAME";
        else
            fields = "LAST_NAME, FIRST_NAME";
        return CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers, this), search, "", Integer.toString(pageIndex), "30", fields);
    }

    /**
     * Fills a JSON search object from the filter preferences. Radius, coordinates, zip and address
     * are tried in that order, and only the first that applies adds its fields; blank fields go as
     * empty strings, with "0" coordinates and radius "-1".
     */
    protected void getParams(String searchID, JSONObject searchObject) {
        String name = "", lat = "0", lng = "0", city = "", state = "", zip = "", country = "", chapter = "";
        String radius = "-1";

        name = AppSharedPref.getString("MemTitle", "");
        lng = AppSharedPref.getString("Memlng", "0");
        lat = AppSharedPref.getString("Memlat", "0");
        // Without a stored address the coordinates are sent as "0", whatever is stored.
        if (!CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", "")))
            lat = lng = "0";

        // Example: radius off, coordinates "0", a stored zip: ZIP is set, CITY, STATE and COUNTRY
        // stay empty, and RADIUS stays "-1".
        if (AppSharedPref.getBoolean("MemRadiusEnabled", false)) {
            radius = String.valueOf(AppSharedPref.getInt("MemRadius", -1));
        } else if (CommonFunctions.HasValue(lat) && !lat.equalsIgnoreCase("0") && CommonFunctions.HasValue(lng) && !lng.equalsIgnoreCase("0")) {
            //search by lat, lng
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
            zip = AppSharedPref.getString("MemZip", "");
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
            city = AppSharedPref.getString("MemCity", "");
            country = AppSharedPref.getString("MemCountry", "USA");
            // For the United States the state name becomes its code through StatesDB; elsewhere
            // the stored state goes as is.
            if (CommonFunctions.isUnitedStates(country)) {
                state = AppSharedPref.getString("MemState", "");
                if (CommonFunctions.HasValue(state)) {
                    StatesDB sdb = new StatesDB(getContext());
                    state = sdb.GetStateCode(state);
                    sdb.close();
                }
            } else
                state = AppSharedPref.getString("MemState", "");
        }

        // A chapter is sent only with the chapter-only filter on, APP_ChapterEnable equal to "1",
        // and a logged-in user who has a chapter.
        if (AppSharedPref.getBoolean("MemChapterOnly", false)) {
            String chapterEnabled = getMessage(getContext(), "APP_ChapterEnable");
            UserInfo uInfo = getLoggedInUser();
            if (CommonFunctions.HasValue(chapterEnabled) && chapterEnabled.equals("1") && uInfo != null && CommonFunctions.HasValue(uInfo.CHAPTER))
                chapter = uInfo.CHAPTER;
        }
        try {
            searchObject.put("RADIUS", radius);
            searchObject.put("CURRENT_LAT", lat);
            searchObject.put("CURRENT_LONG", lng);
            searchObject.put("NAME", name);
            searchObject.put("SORT", "" + getCurrentSortBy());
            searchObject.put("PAGE_NUM", "" + getPageNo());
            searchObject.put("SEARCH_ID", !CommonFunctions.HasValue(searchID) ? "" : searchID);
            searchObject.put("CHAPTER", !CommonFunctions.HasValue(chapter) ? "" : chapter);
            searchObject.put("CITY", city);
            searchObject.put("STATE", state);
            searchObject.put("COUNTRY", country);
            searchObject.put("ZIP", zip);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Builds the comma-separated filter string sent with the request; each present filter adds
     * KEY=value. Example: search "Ann Lee" and city "Springfield" give
     * "SEARCH_NAME=%Ann%Lee,CITY=%Springfield".
     */
    protected String getSearchParams() {
        String params = "";
        // Each space in the search text becomes a "%" wildcard, and one "%" is put in front.
        if (CommonFunctions.HasValue(Search))
            params = "SEARCH_NAME=%" + Search.replaceAll(" ", "%");
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
            String zip = AppSharedPref.getString("MemZip", "");

            if (CommonFunctions.HasValue(params))
                params = params + ",ZIP=%" + zip;
            else
                params = "ZIP=%" + zip;
        }
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            String city = AppSharedPref.getString("MemCity", "");
            if (CommonFunctions.HasValue(params))
                params = params + ",CITY=%" + city;
            else
                params = "CITY=%" + city;
        }

        // The country stays empty unless one is stored, and the state branch below depends on it.
        String country = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            country = AppSharedPref.getString("MemCountry", "USA");

            if (CommonFunctions.HasValue(params))
                params = params + ",COUNTRY=%" + country;
            else
                params = "COUNTRY=%" + country;
        }
        // A United States state with a known code goes as STATE_PROVINCE (with "%" only after
        // another filter); without a code, or outside the United States, the name goes as
        // SEARCH_STATE=%name.
        if (CommonFunctions.isUnitedStates(country) && CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");
            String code = "";
            if (CommonFunctions.HasValue(state)) {
                StatesDB sdb = new StatesDB(getContext());
                code = sdb.GetStateCode(state);
                sdb.close();
                state = code;
            }
            if (CommonFunctions.HasValue(params))
                if (CommonFunctions.HasValue(code))
                    params = params + ",STATE_PROVINCE=%" + state;
                else
                    params = params + ",SEARCH_STATE=%" + state;
            else
                if (CommonFunctions.HasValue(code))
                    params = "STATE_PROVINCE=" + state;
                else
                    params = "SEARCH_STATE=%" + state;
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");
            if (CommonFunctions.HasValue(params))
                params = params + ",SEARCH_STATE=%" + state;
            else
                params = "SEARCH_STATE=%" + state;
        }

        // Category is matched exactly, with no "%", and only when categories are enabled.
        String category = "";
        if (isCategoryNeeded())
            category = AppSharedPref.getString("MemCategory", "");
        if (CommonFunctions.HasValue(category))
            if (CommonFunctions.HasValue(params))
                params = params + ",CATEGORY=" + category;
            else
                params = "CATEGORY=" + category;
        UserInfo uInfo = getLoggedInUser();

        // Chapter is added when the app enables chapter filtering and the user has chosen
        // my-chapter items, or when the chapter-only filter is on; either way the user must have a
        // chapter.
        boolean isChapterFilterNeeded = AppSharedPref.getBoolean("MemChapterOnly", false);
        if ((CommonFunctions.HasValue(App_Chapter_Filter_Enable)
                && App_Chapter_Filter_Enable.equalsIgnoreCase("1")
                && uInfo != null && uInfo.MY_CHAPTER_ITEMS) || isChapterFilterNeeded) {
            if (uInfo != null) {
                String chapter = uInfo.CHAPTER;
                if (CommonFunctions.HasValue(chapter))
                    if (CommonFunctions.HasValue(params))
                        params = params + ",CHAPTER=%" + chapter;
                    else
                        params = "CHAPTER=%" + chapter;
            }
        }
        String ccode = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgCode", "")))
            ccode = AppSharedPref.getString("MemOrgCode", "");
        String cname = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc", "")))
            cname = AppSharedPref.getString("MemOrgDesc", "");

        // Organisation filters apply only with a stored description; a stored code then wins as
        // CO_ID, otherwise the description is matched as Company.
        if (CommonFunctions.HasValue(cname))
            if (CommonFunctions.HasValue(ccode))
                if (CommonFunctions.HasValue(params))
                    params = params + ",CO_ID=" + ccode;
                else
                    params = "CO_ID=" + ccode;
            else
                if (CommonFunctions.HasValue(params))
                    params = params + ",Company=%" + cname;
                else
                    params = "Company=%" + cname;
        return params;
    }

    /**
     * Routes the host's filter and sort icons to onClick before the base shows the buttons, then
     * sets up header search.
     */
    @Override
    public void ShowButtons() {
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
            getHomeInstance().findViewById(R.id.imgSort).setOnClickListener(this);
        }
        super.ShowButtons();
        showSearchButton();
        // Hide the top header divider line
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }
    }

    /**
     * True while the message tab is current; several paths change their list, opt-out and detail
     * handling on it.
     */
    public boolean inMessage() {
        return CurrentTab == MessageTab;
    }

    /**
     * Row adapter with two view types: 0 is the banner at position 0 when sponsorship data is set,
     * 1 is a member row. Member index = adapter position - 1 with a banner. Section lookups return
     * null or 0 while no alphabet indexer is set.
     */
    protected class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        protected Context mContext;
        protected ArrayList<UserInfo> userInfoArrayList;
        protected GetSponsorshipData sponsorshipDataBean;
        private String Module;
        private String SubModule;
        private String SubCode;

        private boolean isOptOut;
        private boolean isConnectLicenced;
        private Drawable sendConnectionRequestDrawable;
        private Drawable sendMessageDrawable;
        private SearchListner searchListner;
        private RequestManager glideRequestManager;

        /**
         * Stores the banner entry and the module names the banner view needs; once set, the banner
         * takes position 0.
         */
        public void setSponsorshipData(GetSponsorshipData sponsorshipDataBean, String module, String subModule, String subCode) {
            this.sponsorshipDataBean = sponsorshipDataBean;
            Module = module;
            SubModule = subModule;
            SubCode = subCode;
        }

        /**
         * Copies the given rows into its own list, so later changes to the caller's list are not
         * seen until setUserInfoArrayList.
         */
        public MemberAdapter(Context context, SearchListner searchListner, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable,
                             boolean isOptout, boolean isConnectLicenced, RequestManager glideRequestManager, ArrayList<UserInfo> userInfoArrayList) {
            this.mContext = context;
            this.searchListner = searchListner;
            this.userInfoArrayList = new ArrayList<>();
            this.userInfoArrayList.addAll(userInfoArrayList);
            this.isOptOut = isOptout;
            this.isConnectLicenced = isConnectLicenced;
            this.sendConnectionRequestDrawable = sendConnectionRequestDrawable;
            this.sendMessageDrawable = sendMessageDrawable;
            this.glideRequestManager = glideRequestManager;
        }

        /**
         * Replaces the contents of the adapter's own list in place; the caller must then notify
         * the adapter, as Bind does.
         */
        public void setUserInfoArrayList(ArrayList<UserInfo> userInfoArrayList) {
            this.userInfoArrayList.clear();
            this.userInfoArrayList.addAll(userInfoArrayList);
        }

        /**
         * Holds one member row's views; the status and pending buttons and the text lines are
         * looked up once here.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llFrame;
            public View rowView;
            public TextView txtUser, txtName, txtCompany, txtAddress, txt_list_line_4;
            private MaterialButton btnStatus, btnPending;
            private ImageView imgUser;

            public MyViewHolder(View view) {
                super(view);
                rowView = view;
                llFrame = (LinearLayout) view.findViewById(R.id.llFrame);
                btnStatus = itemView.findViewById(R.id.btnStatus);
                btnStatus.setTag("donotchangefont");
                btnPending = itemView.findViewById(R.id.btnPending);
                btnPending.setTag("donotchangefont");
                txtUser = (TextView) view.findViewById(R.id.txtUser);
                txtName = (TextView) view.findViewById(R.id.txtTitle);
                txtCompany = (TextView) view.findViewById(R.id.txtCompany);
                txtAddress = (TextView) view.findViewById(R.id.txtAddress);
                txt_list_line_4 = (TextView) view.findViewById(R.id.txt_list_line_4);
                txtName.setTag("donotchangefont");
                txtCompany.setTag("donotchangefont");
                txtAddress.setTag("donotchangefont");
                txt_list_line_4.setTag("donotchangefont");
                imgUser = (ImageView) view.findViewById(R.id.imgUser);
            }
        }

        /**
         * Takes a member index, not an adapter position; callers with a banner subtract one first.
         */
        protected UserInfo getItem(int position) {
            return userInfoArrayList.get(position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
            } else {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
                viewHolder = new MyViewHolder(rowView);
            }
            return viewHolder;
        }

        /**
         * Fills the banner or a member row. Member rows read index i - 1 when a banner entry is
         * set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int i) {
            if (getItemViewType(i) == 0) {
                BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) viewholder;
                BannerAdItemView bannerAdItemView = new BannerAdItemView(mContext, sponsorshipDataBean, Module, SubModule, SubCode, false);
                bannerAdItemView.getBannerImage(bannerAdViewHolder.img_banner);
            } else {
                int position = i;
                if(sponsorshipDataBean != null)
                    position = position - 1;
                UserInfo user = userInfoArrayList.get(position);
                final MyViewHolder holder = (MyViewHolder) viewholder;
                holder.txtName.setText(user.FULL_NAME);
                // The second line shows TITLE and the third shows COMPANY; each is hidden when
                // empty.
                if (CommonFunctions.HasValue(user.TITLE)) {
                    holder.txtCompany.setVisibility(View.VISIBLE);
                    holder.txtCompany.setText(user.TITLE);
                } else {
                    holder.txtCompany.setVisibility(View.GONE);
                }
                if (CommonFunctions.HasValue(user.COMPANY)) {
                    holder.txtAddress.setText(user.COMPANY);
                    holder.txtAddress.setVisibility(View.VISIBLE);
                } else
                    holder.txtAddress.setVisibility(View.GONE);

                // Both avatar views are hidden first because holders are recycled; one of the
                // three cases below shows the right one.
                holder.imgUser.setVisibility(View.GONE);
                holder.txtUser.setVisibility(View.GONE);
                // Company records show their picture, or the company default when the picture is
                // missing or is the generic no-image-person file. Initial-name rows show coloured
                // initials, and all others show a circular photo with a default placeholder.
                if (user.IS_COMPANY_RECORD) {
                    holder.imgUser.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(user.cPICTURE)) {
                        if (!user.cPICTURE.endsWith("/no-image-person.png")) {
                            glideRequestManager.load(user.cPICTURE).error(R.drawable.ic_company_default).into(holder.imgUser);
                        } else {
                            glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                        }
                    } else
                        glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                } else if (user.IS_SHOW_INITIAL_CHARACTER_NAME) {
                    holder.txtUser.setVisibility(View.VISIBLE);
                    holder.txtUser.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(user.INITIAL_CHARACTER_NAME)));
                    holder.txtUser.setText(user.INITIAL_CHARACTER_NAME);
                } else {
                    holder.imgUser.setVisibility(View.VISIBLE);
                    glideRequestManager.load(user.cPICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.imgUser);
                }

                // Connect buttons are set only outside the message tab, for users not opted out,
                // and with a Connect licence.
                if (!inMessage() && !isOptOut && isConnectLicenced) {
                    setConnectIcon(holder.btnStatus, user, holder.btnPending, i, sendConnectionRequestDrawable, sendMessageDrawable);
                }

                setTextOrHide(holder.txt_list_line_4, user.LIST_LINE_2, inMessage());

                // The row keeps its user as the tag, so the click reads the user bound to that row
                // at click time.
                holder.rowView.setTag(user);
                holder.rowView.setOnClickListener(v -> {
                    MemberLocator.this.user = (UserInfo) v.getTag();
                    showDetail();
                });
            }
        }

        /**
         * Only position 0 with a banner entry is the banner type.
         */
        @Override
        public int getItemViewType(int position) {
            if (sponsorshipDataBean != null && position == 0)
                return 0;
            else
                return 1;
        }

        /**
         * No rows means zero items even with a banner, so the banner never shows alone; 30 rows
         * with a banner give 31.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if(userInfoArrayList != null && userInfoArrayList.size() > 0) {
                size = userInfoArrayList.size();
                if(sponsorshipDataBean != null)
                    size++;
            }
            return size;
        }

        /**
         * Section lookups go to the alphabet indexer when one is set, otherwise null sections and
         * position 0.
         */
        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
        }
    }

    /**
     * True when there is no adapter or no rows; Bind uses it to reset paging and hide the more
     * icon.
     */
    protected boolean isAdapterNull() {
        if (memberAdapter != null) {
            if (memberArrayList == null || (memberArrayList != null && memberArrayList.size() < 1))
                return true;
            else
                return false;
        } else
            return true;
    }

    /**
     * Categories are enabled whenever the APP_Category_ML message has any value.
     */
    protected boolean isCategoryNeeded() {
        String category = getMessage(getContext(), "APP_Category_ML");
        if (CommonFunctions.HasValue(category))
            return true;
        else
            return false;
    }

    /**
     * Rounds the view's corners by 5dp; true gives the brand colour and enables it, false gives
     * grey and disables it.
     */
    private void SetBackground(boolean isProcess, View v) {
        GradientDrawable shape;
        shape = new GradientDrawable();
        shape.setColor(isProcess ? Constants.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(shape);
        v.setEnabled(isProcess);
    }

    /**
     * Both buttons are hidden first so a recycled row does not keep an old state; rows with
     * CONNECT_ID 0 end with no button.
     */
    public void setConnectIcon(MaterialButton btnStatus, UserInfo mUser, MaterialButton btnPending, int position, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable) {
        btnStatus.setVisibility(View.GONE);
        btnPending.setVisibility(View.GONE);
        if (mUser.CONNECT_ID != 0) {
            // For contacts or request-based connections CONNECT_ICON_COLOR chooses the button: 1
            // Message, 2 a Pending label, 3 Connect, 4 Accept; any other value leaves both hidden.
            // Other members get the Message button.
            if (mUser.IS_MYCONTACT || mUser.cCONNECT_THRO_REQUEST) {

                if (mUser.CONNECT_ICON_COLOR == 1) {
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setText(getMessage(getContext(), "APP_Message"));
                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setStrokeWidth(0);
                    btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    btnStatus.setOnClickListener(view -> {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            // The chat title is "First Last"; with only a last name it starts with
                            // a space, for example " Lee". A missing ID passes a null detail.
                            String nm = "";
                            if (CommonFunctions.HasValue(mUser.FIRST_NAME))
                                nm = mUser.FIRST_NAME;
                            if (CommonFunctions.HasValue(mUser.LAST_NAME))
                                nm = nm + " " + mUser.LAST_NAME;
                            ShowDetailView((CommonFunctions.HasValue(mUser.ID) ? new MessageDetail().newInstance(mUser.ID) : null), nm);
                        }
                    });
                } else if (mUser.CONNECT_ICON_COLOR == 2) {
                    // Pending is a label with no click handler.
                    btnPending.setVisibility(View.VISIBLE);
                    btnPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                } else if (mUser.CONNECT_ICON_COLOR == 3) {
                    // Connect asks for login first when there is no user ID, otherwise sends the
                    // request for this member.
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setText(getMessage(getContext(), "APP_Connect"));
                    btnStatus.setTextColor(brandcolor);
                    btnStatus.setStrokeColor(ColorStateList.valueOf(brandcolor));
                    btnStatus.setBackgroundColor(Color.WHITE);
                    btnStatus.setOnClickListener(view -> {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            sendConnectRequest(mUser.ID);
                        }
                    });
                } else if (mUser.CONNECT_ICON_COLOR == 4) {
                    // Accept accepts the member's request at once, without a login check.
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setText(getMessage(getContext(), "APP_Accept"));
                    btnStatus.setTextColor(getContext().getResources().getColor(R.color.white));
                    btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1f)));

                    btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptConnectRequest(mUser.ID);
                        }
                    });
                }
            } else {
                // Non-contacts get the same Message button, with the same login check and chat
                // title as the first case.
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setStrokeWidth(0);
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setOnClickListener(view -> {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        String nm = "";
                        if (CommonFunctions.HasValue(mUser.FIRST_NAME))
                            nm = mUser.FIRST_NAME;
                        if (CommonFunctions.HasValue(mUser.LAST_NAME))
                            nm = nm + " " + mUser.LAST_NAME;
                        ShowDetailView((CommonFunctions.HasValue(mUser.ID) ? new MessageDetail().newInstance(mUser.ID) : null), nm);
                    }
                });
            }

        }
    }

    /**
     * Logs one directory event: "FILTER" with the filter string stripped of "%" while filters are
     * applied, otherwise "CLICK" with no parameters, stamped with the GMT time and the selected
     * source.
     */
    @Override
    public void updateAnalytics() {
        String searchParams = "";
        String eventType = "CLICK";
        if (isFiltered()) {
            searchParams = getSearchParams().replaceAll("%", "");
            eventType = "FILTER";
        }
        AnalyticsDB adb = new AnalyticsDB(getContext());
        adb.InsertAnalytics(Module, "", "", "", eventType, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), searchParams, "", APP_Tab_Directory);
        adb.close();
    }

    /**
     * Runs only when the query differs from the current one, ignoring case, so repeating the same
     * search or cancelling with none active does nothing. The adapter is dropped so the next Bind
     * builds a new one, and the stored rows are deleted before downloading.
     */
    public void executeSearch(String query) {
        if (!Search.equalsIgnoreCase(query)) {
            Search = query;
            memberAdapter = null;
            if (memberArrayList != null) {
                memberArrayList.clear();
            }
            updateAnalytics();
            getList(true, "");
        }
    }

    /**
     * Category display names and codes kept at matching indexes; setCategory puts the "All" entry
     * at index 0 of both.
     */
    protected List<String> array = new ArrayList<>(), arrayCode = new ArrayList<>();
    /**
     * Checked flag per category index, rebuilt by each setCategory.
     */
    protected boolean selected[] = null;

    /**
     * Rebuilds the category chips from array, arrayCode and the stored selection, or hides the
     * group when categories are disabled.
     */
    protected void setCategory() {
        //Check category module enabled or not
        if (!isCategoryNeeded()) {
            chipGroupCategory.setVisibility(View.GONE);
            return;
        }

        // "All" is inserted at the front of both lists once, only when categories exist; the
        // contains check stops a second insertion on rebuilds.
        if (!array.isEmpty() && !array.contains(APP_All)) {
            array.add(0, APP_All);
            arrayCode.add(0, APP_All);
        }
        if (chipGroupCategory == null) {
            if (array.size() > 0)
                selected = new boolean[array.size()];
            else {
                selected = new boolean[0];
            }
        } else {
            selected = new boolean[array.size()];
            chipGroupCategory.clearCheck();
            chipGroupCategory.removeAllViews();
        }

        // The stored selection may hold several codes joined by "|"; each is matched, ignoring
        // case, against the codes. Nothing stored selects "All".
        String category = AppSharedPref.getString("MemCategory", "");
        if (!CommonFunctions.HasValue(category))
            category = APP_All;
        if (CommonFunctions.HasValue(category)) {
            String[] tmp = category.split("\\|");
            for (int i = 0; i < tmp.length; i++) {
                for (int j = 0; j < arrayCode.size(); j++) {
                    if (tmp[i].equalsIgnoreCase(arrayCode.get(j))) {
                        selected[j] = true;
                    }
                }
            }
        }
        // Each chip shows a name and carries its code as the tag. Checked chips get a light brand
        // background and brand text; others are black on transparent.
        for (int i = 0; i < array.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            if (selected[i]) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(drawable);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                drawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                chip.setChipDrawable(drawable);

            }
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setText(array.get(i));
            chip.setTag(arrayCode.get(i));

            int finalI = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The checked state updates selected and restyles the chip.
                    selected[finalI] = b;
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (b) {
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

            // With more than three entries the second chip becomes a picker and the loop stops, so
            // only "All" and the picker show. Example: "All" plus four names gives two chips;
            // three entries or fewer each get their own chip.
            if (i == 1 && array.size() > 3) {
                chip.setTag("more_tag");
                // The picker shows "select category" while "All" is in force; otherwise it shows
                // the stored description and stays checked.
                if (APP_All.equals(category))
                    chip.setText(getMessage(getContext(), "APP_Select_Cat"));
                else {
                    chip.setText(AppSharedPref.getString("MemCategoryDesc", ""));
                    chip.setChecked(true);
                }
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = getMessage(getContext(), "APP_Select_Cat");
                        ArrayList<String> filterList = new ArrayList<>();
                        // The dialog lists every category except "All".
                        filterList.addAll(array);
                        filterList.remove(APP_All);
                        String categoryCode = AppSharedPref.getString("MemCategory", "");
                        String categoryTitle = AppSharedPref.getString("MemCategoryDesc", "");
                        openCategorySelection(filterList, false, categoryTitle, title, new TagsAdapter.OnTagSelectListner() {
                            @Override
                            public void onTagSelected(String mTag) {
                                // The chosen name is stored; its code is found by the name's index
                                // in array. Choosing "All" clears both values. The rows are then
                                // cleared and downloaded again.
                                AppSharedPref.putString("MemCategoryDesc", mTag);
                                if (CommonFunctions.HasValue(mTag)) {
                                    if (mTag.equalsIgnoreCase(APP_All)) {
                                        AppSharedPref.putString("MemCategory", "");
                                        AppSharedPref.putString("MemCategoryDesc", "");
                                    } else {
                                        AppSharedPref.putString("MemCategory", arrayCode.get(array.indexOf(mTag)));
                                    }
                                }
                                if (memberArrayList != null) {
                                    memberArrayList.clear();
                                }
                                getList(true, "");
                            }

                            // Closing the dialog rebuilds the chips so their checked state follows
                            // the stored category.
                            @Override
                            public void onDismiss() {
                                setCategory();
                            }
                        });
                    }
                });
                chipGroupCategory.addView(chip);

                // The picker is added here, and break skips the add at the loop's end, so it goes
                // in once.
                break;

            } else {
                // A plain chip stores its tag as the category, or clears the category for "All",
                // rebuilds the chips, then clears the rows and downloads again.
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = chip.getTag().toString();
                        if (CommonFunctions.HasValue(tag)) {
                            if (tag.equalsIgnoreCase(APP_All)) {
                                AppSharedPref.putString("MemCategory", "");
                                AppSharedPref.putString("MemCategoryDesc", "");
                            } else {
                                AppSharedPref.putString("MemCategory", tag);
                            }
                        }
                        setCategory();
                        if (memberArrayList != null) {
                            memberArrayList.clear();
                        }
                        getList(true, "");
                    }
                });
            }
            chipGroupCategory.addView(chip);
        }
    }

    /**
     * Starts the category request with a progress dialog. While the repository reports retrieving,
     * it waits for the flag to turn false and then copies names and codes and builds the chips; if
     * the lists are already there, it copies them at once.
     */
    private void loadCategoryData() {
        WSResponce ws = new WSResponce(getContext());
        ws.AddRequest(mCategoryRepo.loadCategories());
        ws.showProgressDialog(true);
        ws.Start();

        // The observer is tied to this fragment's lifecycle, so it stops receiving changes when
        // the fragment is destroyed.
        if (mCategoryRepo.getIsRetrieving() == null || (mCategoryRepo.getIsRetrieving().getValue() != null && mCategoryRepo.getIsRetrieving().getValue())) {
            mCategoryRepo.getIsRetrieving().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isRetrieving) {
                    if (!isRetrieving) {
                        array = new ArrayList<>();
                        array.addAll(mCategoryRepo.getCategories().getValue());

                        arrayCode = new ArrayList<>();
                        arrayCode.addAll(mCategoryRepo.getCategoryCodes().getValue());
                        setCategory();
                    }
                }
            });
        } else {
            array = new ArrayList<>();
            array.addAll(mCategoryRepo.getCategories().getValue());

            arrayCode = new ArrayList<>();
            arrayCode.addAll(mCategoryRepo.getCategoryCodes().getValue());
            setCategory();
        }
    }

    /**
     * Pull-to-refresh removes the stored page, so getPageNo gives 1, and downloads again after
     * deleting the stored rows; sort and filters are kept.
     */
    @Override
    public void onRefresh() {
        AppSharedPref.remove(SP_PAGE_NO);
        getList(true, "");
    }

    /**
     * Labels 10-mile bands up to 100: 25 gives "21 - 30 miles", anything at or below 10 (including
     * 0 and negatives) gives "0 - 10 miles", and above 100 gives an empty string.
     */
    private String getDistanceHeader(int dist) {
        String section = "";
        if (dist <= 10)
            section = "0 - 10 miles";
        else if (dist <= 20)
            section = "11 - 20 miles";
        else if (dist <= 30)
            section = "21 - 30 miles";
        else if (dist <= 40)
            section = "31 - 40 miles";
        else if (dist <= 50)
            section = "41 - 50 miles";
        else if (dist <= 60)
            section = "51 - 60 miles";
        else if (dist <= 70)
            section = "61 - 70 miles";
        else if (dist <= 80)
            section = "71 - 80 miles";
        else if (dist <= 90)
            section = "81 - 90 miles";
        else if (dist <= 100)
            section = "91 - 100 miles";

        return section;
    }

    /**
     * Numbers 1 to 9 map to the drawables m1 to m9; any other number returns 0.
     */
    public int getCategoryIcon(int category_no) {
        int resId = 0;
        switch (category_no) {
            case 1:
                resId = R.drawable.m1;
                break;
            case 2:
                resId = R.drawable.m2;
                break;
            case 3:
                resId = R.drawable.m3;
                break;
            case 4:
                resId = R.drawable.m4;
                break;
            case 5:
                resId = R.drawable.m5;
                break;
            case 6:
                resId = R.drawable.m6;
                break;
            case 7:
                resId = R.drawable.m7;
                break;
            case 8:
                resId = R.drawable.m8;
                break;
            case 9:
                resId = R.drawable.m9;
                break;
            default:
                break;
        }
        return resId;
    }
}
