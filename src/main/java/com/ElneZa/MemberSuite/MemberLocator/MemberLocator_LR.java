/*
 * Shows the member directory as a paged, searchable and filterable list. getList posts a request
 * built from the search text and from the filter values kept in AppSharedPref, and an initial
 * fetch first empties the MemberLocatorLRDB cache. On success performResponce stamps the day and
 * runs tabClick, then OnTabClick, then Bind. Bind reads the cache back and builds a new
 * MemberAdapter, with a random sponsor banner as row 0 when ads exist and category section headers
 * under category sort. Sort mode and page number are kept in AppSharedPref. Scrolling to the end
 * raises the stored page number and fetches the next page without clearing the cache.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberFilterNew;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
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
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the header's search, filter and sort buttons and for the search
 * bar's cancel text. It also serves as the pull-to-refresh listener, whose refresh drops the
 * stored page number and fetches again from page one.
 */
public class MemberLocator_LR extends BaseConnectDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the sort code. getCurrentSortBy prefers this stored value and falls back to
     * CurrentShort only when nothing has been stored yet.
     */
    public static final String SP_CURRENT_SORT = "currentSortBy";
    /**
     * Holds the day stamp written after each successful fetch. OnTabClick deletes the cache when
     * the stamp is empty and refetches when isNextDay reports that the day has changed.
     */
    public static final String SP_MEMLOC = "memLocDay";
    /**
     * Holds the page number sent as PAGE_NUM. It reads as 1 when absent, performLoadMore raises it
     * by one, resetAll sets it back to 1, and onRefresh removes it.
     */
    public static final String SP_PAGE_NO = "downloadedMLPageNo";

    protected final String TAG = "MemberLocator_LR";
    protected final int ListTab = 0;
    protected final int MapTab = 1;
    protected final int MessageTab = 2;
    protected String Search = "";// to save the searched key word
    /**
     * Sort codes sent in SORT and compared by getSortOrder and getRequestBody: 0 by name, 1 by
     * distance, 2 by category.
     */
    protected int ByTitle = 0, ByCategory = 2, ByDist = 1;
    protected int CurrentShort = 0;
    protected boolean firstTime = true, isFilterStarted = false;
    private boolean goToList = true;
    protected int TOTAL_PAGE = 0;
    protected MemberAdapter memberAdapter;
    /**
     * totalDownloadedCount is the number of rows Bind last read from the cache. TOTAL_COUNT is the
     * server total copied from the first cached row, and it is what the filter tooltip shows.
     */
    protected int position = 0, totalDownloadedCount = 0, TOTAL_COUNT = 0, limit = 500, offset = 0;

    protected View view;
    protected LinearLayout LLMap;
    protected LinearLayout LLPageNo, LLTab;
    protected int currentPage = 1;
    protected ImageView imgMore, imgSort;
    protected UserInfo user;
    private int msgPosition = 0;
    private int prevTab = ListTab;
    /**
     * Static, so every instance of this fragment shares the total page count shown in the page
     * text.
     */
    protected static int totalPages;
    protected ArrayList<UserInfo> memberArrayList;
    protected int pageIndex = 1;
    protected boolean fromLoadMore = false;
    protected MySwipeRefreshLayout swipeContainer;
    protected boolean isPageNoNeeded = true;
    protected boolean isTabChanged = false;
    protected boolean isLoading = false;
    protected boolean isErrorFound = false;

    View appError;
    String APP_All;
    private String APP_Tab_Directory;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    /**
     * Sponsor entries for the DIRECTORY placement. When the list is non-empty, Bind puts one entry
     * at adapter row 0, which shifts every member row down by one.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList();
    protected ChipGroup chipGroupCategory;
    /**
     * Category labels and their codes, index-aligned, both taken from CategoryRepository by
     * loadCategoryData.
     */
    protected List<String> array = new ArrayList<>();
    protected List<String> arrayCode = new ArrayList();
    private CategoryRepository mCategoryRepo;
    /**
     * Checked flags per category chip, written by ChipCheckedListener at the chip's index.
     */
    protected boolean[] selected = null;
    private ToolTipView mBlueToolTipView;
    private boolean showFilterToolTip = true;
    private TextView txtPageNo;
    private TextViewPlus txtCancelSearch;
    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearch, imgSearchBar, imgFilter;
    private String App_Chapter_Filter_Enable;

    /**
     * Callback for list fetches started by getList without a search id. It first clears isLoading
     * so that performLoadMore can trigger again, whatever the result.
     */
    RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            isLoading = false;

            // The header filter icon appears filled whenever a filter or a saved ZIP is in effect,
            // and plain otherwise.
            if (!isFiltered() && !CommonFunctions.HasValue(AppSharedPref.getString("MemZip", "")))
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            else
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);

            // A reply counts as successful when it is non-empty and contains no "ERROR_MESSAGE"
            // marker. tabClick then rebinds from the cache handed to the request in getList.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                isErrorFound = false;
                getHomeInstance().storeCurrentDay(SP_MEMLOC);
                tabClick();
            } else {
                // isErrorFound stops performLoadMore from asking for further pages after a failed
                // call, until a later call succeeds.
                isErrorFound = true;
                swipeContainer.setRefreshing(false);

                // Rows already shown stay on failure. The error screen appears only when nothing
                // is listed, with the no-result wording when search text, a filter or a ZIP was in
                // effect, and the list's adapter (a copy of the earlier rows) is detached.
                if (memberArrayList != null && memberArrayList.size() != 0) {
                    appError.setVisibility(View.GONE);
                } else {
                    appError.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(null);

                    if (!CommonFunctions.HasValue(Search) && !isFiltered() && !CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
                        AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    } else {
                        AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    }
                }
            }
        }
    };

    public MemberLocator_LR() {
        isMemberRestrictedModule = false;
    }

    /**
     * Inflates the directory layout and reads the localized labels it needs. It then loads the
     * cached sponsor ads and starts the category download. Finally it takes over the home screen's
     * search bar: it sets the bar's width, colours and hint and routes keyboard search actions
     * into a fresh fetch.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView("Directory");
        Module = "MEMBER DIRECTORY";
        SubModule = "";
        // The layout is inflated without a parent, which drops its root layout parameters, so
        // full-size parameters are set explicitly on the next line.
        view = inflater.inflate(R.layout.member_locator, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LLTab = view.findViewById(R.id.llTabEvents);
        LLTab.setVisibility(View.GONE);

        appError = view.findViewById(R.id.appError);
        mToolTipFrameLayout = getActivity().findViewById(R.id.ttFrame);
        APP_Tab_Directory = getMessage(getContext(), "APP_Tab_Directory");
        APP_All = getMessage(getContext(), "APP_All");
        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        // Sponsor data comes from the cached "Ads" file, filtered to the DIRECTORY placement. If
        // it is empty, no banner row is added.
        String sponsorship = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()));
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(sponsorship);
        sponsorshipData = parser.getSponsorshipData("DIRECTORY");

        mCategoryRepo = CategoryRepository.getInstance();
        loadCategoryData();

        // These views live in the home activity's header rather than in this fragment's layout, so
        // they are looked up through getHomeInstance.
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);

        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // Stretches the search box across the header with 10dp side margins, converted to pixels
        // for the current screen density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this bar its own copy of the background, so painting it white does not
        // recolour other views that share the drawable.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        // Only the search, done and go keyboard actions are consumed; any other action returns
        // false and is left to the system.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {

                    // Non-empty text becomes the trimmed search term. The adapter and shown rows
                    // are dropped, analytics records the search, and an initial fetch runs. Empty
                    // text only shows a toast.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {

                        HideKeyBoard();
                        Search = et_search.getText().toString().trim();

                        memberAdapter = null;
                        if (memberArrayList != null) {
                            memberArrayList.clear();
                        }

                        updateAnalytics();
                        getList(true, "");

                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Blanking the day stamp makes the next list-tab visit in OnTabClick fail its HasValue
        // check and delete the cached rows.
        AppSharedPref.putString(SP_MEMLOC, "");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the white tooltip anchored to the header filter icon and clears showFilterToolTip so
     * that it is not offered again until a new filter session starts. Both the OK text and a tap
     * on the tooltip close it.
     */
    private void showPopupTip(boolean isFilteredApplied) {

        showFilterToolTip = false;

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tooltip, null);
        TextViewPlus txtDesc = contentView.findViewById(R.id.txtDesc);

        String desc;

        // The "[x]" placeholder in the localized alert is replaced by TOTAL_COUNT after rounding
        // by getRoundedCount.
        if (isFilteredApplied) {
            String totalCount = CommonFunctions.getRoundedCount(TOTAL_COUNT);
            desc = getMessage(getContext(), "APP_Dir_With_Filter_Alert").replace("[x]", totalCount);
        } else {
            desc = getMessage(getContext(), "APP_Dir_Without_Filter_Alert");
        }

        txtDesc.setText(desc);
        txtDesc.setTag("donotchangefont");
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        TextViewPlus txtDone = contentView.findViewById(R.id.txtDone);
        txtDone.setText(getMessage(getContext(), "APP_OK"));
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupTip();

            }
        });

        SetBackground(true, txtDone);

        ToolTip toolTip = new ToolTip()
                .withContentView(contentView).withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, getHomeInstance().findViewById(R.id.imgFilter));
        mBlueToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {

                hidePopupTip();

            }
        });

        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    protected void hidePopupTip() {

        if (mBlueToolTipView != null)
            mBlueToolTipView.remove();

        if (mToolTipFrameLayout != null)
            mToolTipFrameLayout.setVisibility(View.GONE);

    }

    @Override
    public LinearLayout GetListParantView() {
        LinearLayout v = (LinearLayout) view.findViewById(R.id.LLListEvents);
        return v;
    }

    /**
     * Changes only the local search term and rebinds. Bind filters the cached rows through
     * MLDB.GetList, so no request is made.
     */
    @Override
    public void PerformListSearch(String search, boolean clear) {
        Search = search;
        Bind();
    }

    /**
     * Tells whether a member starts a new category run. It is true only when both this member and
     * the one before have category text and the two texts differ. For categories A, A, B, index 2
     * gives true. Index 0 and any null text give false.
     */
    protected boolean isDiffSection(int position) {
        boolean isDiffSection = false;

        if (memberAdapter != null) {

            UserInfo userInfo = memberAdapter.getItem(position);
            UserInfo priorItem = null;

            if (position > 0) {
                priorItem = memberAdapter.getItem(position - 1);
            }

            if (userInfo.CATEGORY_TEXT != null && priorItem != null && priorItem.CATEGORY_TEXT != null) {
                if (!userInfo.CATEGORY_TEXT.equals(priorItem.CATEGORY_TEXT))
                    isDiffSection = true;
            }

        }

        return isDiffSection;
    }

    /**
     * Sets up the category section headers, the load-more scroll hook, the page-number bar and the
     * sort icon. The category chips are hidden by default through setCategory.
     */
    @Override
    public void performOncreate() {
        final Drawable divider;
        DividerItemDecoration itemDecoration;
        divider = GetDrawable(R.drawable.divider);
        itemDecoration = new DividerItemDecoration(getContext(), divider, 15, 15);

        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(60,
                true,
                new RecyclerSectionItemDecoration.SectionCallback() {

                    @Override
                    public boolean isSection(int position) {

                        // With a banner, adapter row 0 is the banner and row n maps to member n-1.
                        // Row 0 always starts a section under category sort, and its header comes
                        // from member 0.
                        int realPosition = position;

                        if (position > 0 && sponsorshipData != null && sponsorshipData.size() > 0) {
                            realPosition = position - 1;
                        }

                        return getCurrentSortBy() == ByCategory && (position == 0 || isDiffSection(realPosition));
                    }

                    @Override
                    public CharSequence getSectionHeader(int position) {

                        // An empty member list gives a blank header, so get is never called on an
                        // empty list.
                        if (memberArrayList.size() == 0)
                            return "";

                        int realPosition = position;

                        if (position > 0 && sponsorshipData != null && sponsorshipData.size() > 0) {
                            realPosition = position - 1;
                        }

                        CharSequence res = "";
                        if (getCurrentSortBy() == ByCategory && memberArrayList.get(realPosition).CATEGORY_TEXT != null) {
                            res = memberArrayList.get(realPosition).CATEGORY_TEXT;
                        }

                        return res;
                    }
                });

        // The section decoration is added only while the list has at most one decoration, so
        // running this setup again does not stack a second set of headers.
        if (recyclerView.getItemDecorationCount() <= 1)
            recyclerView.addItemDecoration(sectionItemDecoration);

        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            // Reaching the end of the list asks performLoadMore for the next page; it decides
            // whether there is one.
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
        imgSort = getHomeInstance().findViewById(R.id.imgSort);

        imgMore.setVisibility(View.GONE);
        txtPageNo = (TextView) view.findViewById(R.id.txtPageNo);
        txtPageNo.setVisibility(View.GONE);

        imgSort.setOnClickListener(this);

        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_three_dot, getColor(R.color.black)));
        chipGroupCategory = view.findViewById(R.id.chipGroupCategory);
        chipGroupCategory.setTag("donotchangefont");

    }

    /**
     * When the screen has no tabs, it simulates a list-tab click to rebind or refetch, then
     * refreshes the alert count and logs a view event.
     */
    public void refreshScreen() {

        if (NoOfTabs == 0) {
            Tabclicked = true;
            OnTabClick(0);
        }
        updateCount();

        // Analytics tracking
        updateAnalytics();

    }

    /**
     * Fetches the next page only when no fetch is running, rows are shown, the last row's ROW_NUM
     * is below its TOTAL_COUNT, and the last call did not fail. For example, ROW_NUM 30 of
     * TOTAL_COUNT 95 moves page 1 to page 2.
     */
    protected void performLoadMore() {
        if (!isLoading && memberArrayList != null && memberArrayList.size() > 0) {
            // Both values are strings on the row and are parsed as integers; any text that is not
            // a number makes parseInt throw.
            int TotalCount = Integer.parseInt(memberArrayList.get(memberArrayList.size() - 1).TOTAL_COUNT);
            int RowNum = Integer.parseInt(memberArrayList.get(memberArrayList.size() - 1).ROW_NUM);

            if (RowNum < TotalCount && !isErrorFound) {
                AndroidLog.e("Member Locator", "Load More...");
                fromLoadMore = true;
                // The stored page number is raised first, and pageIndex is copied from it so that
                // getRequestBody sends the same page. getList(false) keeps the cached rows and
                // adds the new page to them.
                AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
                pageIndex = getPageNo();
                getList(false, "");
            }
        }
    }

    /**
     * Hides the page bar, detaches the list scroll hook and wipes the cached directory rows before
     * the inherited logout runs.
     */
    @Override
    public void PerformLogout() {

        if (LLPageNo != null)
            LLPageNo.setVisibility(View.GONE);

        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }

        MemberLocatorLRDB MLDB = new MemberLocatorLRDB(getContext());
        MLDB.deleteAllRecords();
        MLDB.close();

        super.PerformLogout();

    }

    /**
     * Acts only when isLoginRequired is true, which it is not in this class. It then opens login
     * once, using isLoginOpen to block repeat launches, and shows the restriction message on the
     * error screen.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        if (getContext() != null) {
            if (isLoginRequired()) {

                if (getHomeInstance() != null && !getHomeInstance().isLoginOpen && !CommonFunctions.HasValue(GetUserID())) {
                    getHomeInstance().isLoginOpen = true;
                    startLoginActivityForResult();

                }

                View error = view.findViewById(R.id.appError);
                AppErrorUtility.showErrorScreen(error, AppErrorUtility.Error.NO_DATA, GetMemberRestrictionErrorMessage());
            }
        }

    }

    /**
     * Returns the login-required text when no user id is stored, and an empty string otherwise.
     */
    private String GetMemberRestrictionErrorMessage() {

        String sMessage = "";

        if (!CommonFunctions.HasValue(GetUserID())) {
            sMessage = getMessage(getContext(), "requireLogin");
        }

        return sMessage;
    }

    /**
     * After login the paging is reset while the search text is kept, and page one is fetched
     * again.
     */
    @Override
    public void PerformLogin() {
        super.PerformLogin();
        resetAll(false);
        getList(true, "");
    }

    /**
     * isFilterStarted blocks a second launch of the filter screen until onActivityResult clears
     * it. Request code 500 is the code onActivityResult treats as a filter result.
     */
    protected void startMemberFilter() {

        hidePopupTip();

        if (!isFilterStarted) {
            isFilterStarted = true;
            showFilterToolTip = true;
            AppSharedPref.putString("Directory", "2");
            startActivityForResult(new Intent(getContext(), MemberFilterNew.class), 500);
        }

    }

    void tabClick() {
        Tabclicked = true;
        OnTabClick(0);
    }

    protected void updateCount() {

        if (getHomeInstance() != null) {
            (getHomeInstance()).showAlertCount();
        }

    }

    /**
     * Turns the sort code into the cache's order keyword. Category gives "CATEGORY", distance
     * gives "DISTANCE", and any other code, including name sort, gives an empty string.
     */
    protected String getSortOrder() {
        String Sortby = "";
        if (getCurrentSortBy() == ByCategory) {
            Sortby = "CATEGORY";
        } else if (getCurrentSortBy() == ByDist) {
            Sortby = "DISTANCE";
        }
        return Sortby;
    }

    /**
     * Rebuilds the list from the local cache. It computes totals and the page text from the first
     * cached row, then always replaces the adapter with a new one over the rows just read,
     * optionally with a banner. It ends by clearing the one-shot fromLoadMore and isTabChanged
     * flags. Any exception is only logged, and the closing steps still run.
     */
    public void Bind() {

        if (swipeContainer != null && swipeContainer.isRefreshing())
            swipeContainer.setRefreshing(false);


        if (isLoginRequired()) {
            return;
        }

        ChangeFontSize = false;

        try {

            isLoading = false;

            LLPageNo.setVisibility(View.GONE);

            TextView txtLoadMore = (TextView) view.findViewById(R.id.txtLoadMore);

            if (txtLoadMore != null && listview != null) {
                listview.removeFooterView(txtLoadMore);
            }

            // In the message tab the cache is not read, so memberArrayList keeps whatever it held
            // before.
            if (!inMessage()) {

                MemberLocatorLRDB MLDB = new MemberLocatorLRDB(MosaicApplication.getInstance());
                memberArrayList = MLDB.GetList(Search, getSortOrder());

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // After a load-more, position becomes the previous row count, which is the index
                // of the first new row. Otherwise it takes the current first visible row, unless a
                // tab change has already set it through savePosition.
                if (fromLoadMore)
                    position = totalDownloadedCount;
                else if (!isTabChanged)
                    position = linearLayoutManager.findFirstVisibleItemPosition();

                if (memberArrayList != null && memberArrayList.size() > 0) {

                    totalDownloadedCount = memberArrayList.size();

                    if (CurrentTab == ListTab && isPageNoNeeded)
                        LLPageNo.setVisibility(View.VISIBLE);

                    // The totals come from the first cached row. TOTAL_PAGE is kept from the
                    // previous value when that row has none.
                    TOTAL_COUNT = Integer.parseInt(memberArrayList.get(0).TOTAL_COUNT);

                    if (CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE))
                        TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);

                    // With a search term the page count is worked out locally from the cached
                    // rows, in blocks of 500. Without one, the server's TOTAL_PAGE is used.
                    if (CommonFunctions.HasValue(Search)) {
                        totalPages = getPageCount(totalDownloadedCount);
                    } else {
                        totalPages = TOTAL_PAGE;
                    }
                    // The page shown is the block of the first visible row. Row 0 gives page 1,
                    // and row 600 gives page 2.
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= 0) {
                        setPageText(getPageCount(linearLayoutManager.findFirstVisibleItemPosition()));
                    }

                }
            }

            // The adapter copies the list. Its search callback stores the new term and rebinds
            // from the cache.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String string, boolean b) {

                    Search = string;
                    Bind();

                }
            }, GetDrawable(R.drawable.ic_plus_new, brandcolor), GetDrawable(R.drawable.ic_comment_new, brandcolor), isOptOut(), isConnectLicenced(), Glide.with(this), memberArrayList);

            // nextInt(max) picks an index from 0 to max-1, so each bind may show a different
            // sponsor.
            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                int max = sponsorshipData.size();
                Random rand = new Random();
                int i = rand.nextInt(max);
                memberAdapter.setSponsorshipData(sponsorshipData.get(i), Module, SubModule, SubCode);
            }

            recyclerView.setAdapter(memberAdapter);
            // With no rows the paging counters go back to their start (outside the message tab)
            // and the more icon is hidden. With rows the error screen is hidden and the more icon
            // shown.
            if (isAdapterNull()) {

                if (!inMessage()) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    currentPage = 1;

                    LLPageNo.setVisibility(View.GONE);
                }

                imgMore.setVisibility(View.GONE);
            } else {

                View error = view.findViewById(R.id.appError);
                error.setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }

        updateCount();
        fromLoadMore = false;
        isTabChanged = false;

    }

    /**
     * Ceiling of count/500 with a minimum of 1. For example, 0 gives 1, 500 gives 1, 501 gives 2
     * and 1000 gives 2.
     */
    protected int getPageCount(int totalDownloadedCount) {
        int result = totalDownloadedCount / 500;
        if (totalDownloadedCount % 500 != 0 || result == 0) {
            result += 1;
        }
        return result;
    }

    /**
     * The "Page x of y" text is fixed English, and currentPage follows the page shown.
     */
    protected void setPageText(int pageNo) {

        if (txtPageNo == null)
            txtPageNo = view.findViewById(R.id.txtPageNo);

        String finalText = "Page " + pageNo + " of " + totalPages;
        txtPageNo.setText(finalText);
        currentPage = pageNo;

    }

    /**
     * onRefresh runs before super, so every resume drops the stored page number and fetches page
     * one again.
     */
    @Override
    public void onResume() {

        onRefresh();

        super.onResume();

        if (!isAdded())
            return;

        // While no detail view is open, the filter icon is set to match isFiltered.
        if (!inDetail() && getHomeInstance() != null) {

            if (isFiltered())
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            else
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);

        }

    }

    /**
     * Shows the menu button when the current tab stack holds one entry or none, and back buttons
     * otherwise. It then restores the search header of any connect feed on the stack.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() <= 1)
            getHomeInstance().ShowMenuButton();
        else
            ShowBackButtonInBoth();

        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 0) {
            ConnectFeedFragment fragment = getHomeInstance().getConnectFragmentFromStack();
            if (fragment != null) {
                fragment.showSearchHeader();
            }
        }

    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    /**
     * In the message tab with opt-out, the list shows the opt-out notice and loses its search bar
     * and scroll hook. In every other case the list is rebound.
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
     * Resets the page index to 1, runs the inherited refresh and rebinds from the cache.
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
     * Search mode hides the search and filter icons and the count badge. Closing search brings the
     * icons back but leaves the badge hidden.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {

            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgFilter.setVisibility(View.GONE);
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            imgFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is hidden before any button is handled.
     */
    @Override
    public void onClick(View v) {

        HideKeyBoard();

        switch (v.getId()) {

            case R.id.imgMore:
            case R.id.imgSort: {
                // LinkedHashMap keeps insertion order, so the menu always lists filter first and
                // sort by name second.
                LinkedHashMap<Integer, String> list = new LinkedHashMap<>();
                list.put(R.id.filter, "APP_Filter");
                list.put(R.id.sortbytitle, "sortByName");

                // The category sort entry appears only when the localized "APP_Category_ML"
                // message has a value.
                if (isCategoryNeeded()) {
                    list.put(R.id.btnCategory, "sortByCat");
                }

                // Sort by distance is offered only when an address is saved and location use is
                // enabled.
                if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", "")) && AppSharedPref.getBoolean("MemLocationEnabled", false)) {
                    list.put(R.id.sortbydist, "sortByDist");
                }
                showPopUpWindow(v, list);
                break;
            }

            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;

            case R.id.imgFilter:
                startMemberFilter();
                break;

            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // A fetch runs on cancel only when a search term was active, so cancelling an
                // empty search costs no request.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    getList(true, "");
                    updateAnalytics();
                }
                break;
        }

    }

    @Override
    public void onMenuClick(int res) {
        super.onMenuClick(res);
        switch (res) {

            case R.id.sortbytitle:
                LastID = "";
                performTitleSort();
                break;
            case R.id.btnCategory:
                LastID = "";
                performCategorySort();
                break;
            case R.id.sortbydist:
                LastID = ""; // start from beg
                performDistSort();
                break;

            case R.id.filter:
                startMemberFilter();
                break;

        }
    }

    /**
     * Each sort entry fetches again only when it differs from the current sort, as
     * resetAllBeforeWSCall decides. Choosing the active sort only closes the popup.
     */
    public void performDistSort() {
        resetAllBeforeWSCall(ByDist, false);
        if (pwMore != null)
            pwMore.dismiss();

    }

    public void performTitleSort() {
        resetAllBeforeWSCall(ByTitle, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    public void performCategorySort() {
        resetAllBeforeWSCall(ByCategory, false);
        if (pwMore != null)
            pwMore.dismiss();
    }

    /**
     * CurrentShort is set before resetAll, because resetAll stores CurrentShort as the persisted
     * sort.
     */
    protected void resetAllBeforeWSCall(int sortBy, boolean isSearchEmpty) {
        if (getCurrentSortBy() != sortBy) {
            CurrentShort = sortBy;
            resetAll(isSearchEmpty);
            getList(true, "");
        }
    }

    /**
     * Returns paging to its start, writes page 1 and the sort code to AppSharedPref, and clears
     * the search term only when isSearchEmpty is true.
     */
    protected void resetAll(boolean isSearchEmpty) {
        if (isSearchEmpty) {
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
        AppSharedPref.putInt(SP_PAGE_NO, pageIndex);
        AppSharedPref.putInt(SP_CURRENT_SORT, CurrentShort);
    }

    public int getPageNo() {
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    /**
     * The stored sort wins over the field, so CurrentShort only matters before any sort has been
     * saved.
     */
    protected int getCurrentSortBy() {
        return AppSharedPref.getInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Retry repeats the failed fetch as an initial fetch unless it was a load-more, passing the id
     * on to getList when it has one.
     */
    protected void RetryDialog(String sMsg, final String id) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), sMsg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Retry fetches from scratch unless the failed call was a load-more; an empty or
                // missing id is passed on as "".
                getList(!fromLoadMore, CommonFunctions.HasValue(id) ? id : "");

            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Opens the member stored in the user field by a row tap. In the message tab it opens a chat.
     * Otherwise it opens the profile activity when the row is the logged-in user, and the member
     * profile fragment for anyone else.
     */
    public void showDetail() {

        hidePopupTip();

        if (user != null) {

            if (inMessage()) {
                MessageDetail newFragment = new MessageDetail().newInstance(user.USERID);
                newFragment.Header = user.FULL_NAME;
                ShowDetailView(newFragment, newFragment.Header);
                updateCount();
            } else {

                // The ids are compared case-insensitively. A match opens the own-profile screen
                // with the Logout request code, so its result comes back through onActivityResult.
                if (GetUserID().equalsIgnoreCase(user.ID)) {

                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("HeaderText", getMessage(getContext(), "APP_Profile"));
                        (getContext()).startActivityForResult(intent, Constants.Logout);
                    }

                } else {
                    NewMemberProfile newFragment = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "DUP_MEMBER_LOCATOR", user.MAP_PINS);
                    newFragment.Header = getMessage(getContext(), "APP_Details");
                    ShowDetailView(newFragment, newFragment.Header);
                }
            }
        }
    }

    /**
     * Handles results from login, logout, the filter screen and the profile screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity re-enables the filter launch guard.
        firstTime = false;
        isFilterStarted = false;

        // The cached row count is taken once, before the branches, and decides whether an empty
        // cache needs refilling.
        MemberLocatorLRDB listDB = new MemberLocatorLRDB(getContext());
        int listCount = listDB.GetCount();
        listDB.close();

        // A successful login or logout resets paging and detaches the list scroll hook. No fetch
        // starts here.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            offset = 0;
            totalDownloadedCount = 0;
            TOTAL_COUNT = 0;
            currentPage = 1;
            pageIndex = 1;
            AppSharedPref.putInt(SP_PAGE_NO, pageIndex);
            if (listview != null)
                listview.setOnScrollListener(null);
        }

        // A filter result always returns to name sort, clears the search term and logs analytics.
        // It fetches when the filter was applied, or when the cache is empty even after a cancel.
        if (requestCode == 500) {

            CurrentShort = ByTitle;
            resetAll(true);

            // Analytics tracking
            updateAnalytics();

            if (resultCode == Activity.RESULT_OK || (resultCode != Activity.RESULT_OK && listCount < 1)) {
                getList(true, "");
            }
        } else {
            // For other results an empty cache is reset to name sort and rebound, without a
            // request.
            if (listCount < 1) {
                CurrentShort = ByTitle;
                resetAll(true);
                Bind();
            }
        }
    }

    /**
     * Only the list tab is handled. It pops any open detail, hides the map, records the tab change
     * and then chooses between a fresh fetch, a day-change refetch and a rebind from the cache.
     */
    @Override
    public void OnTabClick(int Tab) {
        if (Tab == ListTab) {

            if (getBackStackEntryCount() > 0)
                popBackStackImmediate();

            imgMore.setVisibility(View.VISIBLE);
            LLMap.setVisibility(View.GONE);

            savePosition(Tab);

            // An empty day stamp means the cache is stale, so every cached row is deleted.
            if (!CommonFunctions.HasValue(AppSharedPref.getString(SP_MEMLOC)))
                new MemberLocatorLRDB(getContext()).DeleteAll();

            MemberLocatorLRDB MLDB = new MemberLocatorLRDB(getContext());
            int listCount = MLDB.GetCount();
            MLDB.close();

            CurrentShort = getCurrentSortBy();

            // An empty cache with no stored coordinates (both at their "0" default) leads to a
            // full fetch.
            if (listCount == 0 && AppSharedPref.getString("Memlng", "0").equals("0") && AppSharedPref.getString("Memlat", "0").equals("0")) {
                resetAll(false);
                getList(true, "");
            } else if (getHomeInstance().isNextDay(SP_MEMLOC)) {
                // A new day resets paging and clears the search term. Code 3 matches none of the
                // sort codes, so the refetch happens unless 3 is already stored, and getSortOrder
                // and getRequestBody treat it like name sort.
                resetAllBeforeWSCall(3, true);
            } else
                Bind();

        }
    }

    /**
     * Remembers scroll positions when switching tabs and always marks the change so that the next
     * Bind keeps the saved position.
     */
    protected void savePosition(int currentTab) {

        if (recyclerView != null) {
            // Leaving the list for the message or map tab saves the list's first visible row, or 0
            // when none is visible.
            if ((currentTab == MessageTab && prevTab != MapTab && prevTab != MessageTab) || (currentTab == MapTab && prevTab == ListTab)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = linearLayoutManager.findFirstVisibleItemPosition() >= 0 ? linearLayoutManager.findFirstVisibleItemPosition() : 0;

            } else if ((currentTab == ListTab && prevTab != MapTab && prevTab != ListTab) || (currentTab == MapTab && prevTab == MessageTab)) {
                // Leaving the message tab for the list or map saves the message list's first
                // visible row.
                msgPosition = listview.getFirstVisiblePosition() >= 0 ? listview.getFirstVisiblePosition() : 0;
            }
        }

        isTabChanged = true;
        prevTab = currentTab;

    }

    /**
     * Starts a directory fetch. The error screen is hidden and the spinner shown. Without a
     * network connection it stops the spinner and returns, leaving isLoading unchanged. Otherwise
     * the cache and the request are set up and the request is started.
     */
    public void getList(boolean isInitial, String SearchID) {

        view.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);

        // Without a network connection nothing is fetched, so the cached rows stay as they are.
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            swipeContainer.setRefreshing(false);
            return;
        }

        isLoading = true;
        MemberLocatorLRDB database = new MemberLocatorLRDB(getContext());
        // An initial fetch empties the cache and restarts at page 1 before the request runs. Only
        // the in-memory index is reset; the stored page number is left as it is.
        if (isInitial) {
            database.DeleteAllBeforeInsert = true;
            database.DeleteAll();
            pageIndex = 1;
        }
        database.UpdateByID = true;

        WSResponce wsResponce = new WSResponce(getContext());
        // A search id sends the reply to connectWS, and any other call goes to performResponce.
        RunnableResponse listener = CommonFunctions.HasValue(SearchID) ? connectWS : performResponce;
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", listener, WSResponce.METHOD_POST);
        wsRequest.AddParameters("request body", getRequestBody(getSearchParams()));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetReadResponse(true);
        wsRequest.SetdatabaseObj(database);

        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();

    }

    /**
     * Adds CATEGORY to the JSON parameters. It holds the saved category code only while categories
     * are enabled, and is empty otherwise.
     */
    protected void getParams(JSONObject JsonParams) {

        try {

            JsonParams.put("CATEGORY", isCategoryNeeded() ? AppSharedPref.getString("MemCategory", "") : "");

        } catch (JSONException e1) {
            AndroidLog.e(TAG, e1.getMessage());
        }
    }

    /**
     * Wraps the search string in the request body for page pageIndex with 30 rows per page.
     * Category sort orders by category text and then name; every other sort orders by last and
     * first name.
     */
    protected String getRequestBody(String search) {

        String sort;
        if (getCurrentSortBy() == ByCategory) {
            sort = "CATEGORY_TEXT, LAST_NAME, FIRST_NAME";
        } else {
            sort = "LAST_NAME, FIRST_NAME";
        }

        String body = CommonFunctions.getRequestBody(getResourceString(R.string.GetSecondaryDirectory, this), search, "", Integer.toString(pageIndex), "30", sort);
        return body;
    }

    /**
     * Fills the JSON location, paging and chapter parameters from the saved filter values.
     * Coordinates are zeroed unless an address is saved. Radius comes from the saved setting when
     * enabled, and stays -1 otherwise.
     */
    protected void getParams(String SearchID, JSONObject JsonParams) {
        String MemTitle = AppSharedPref.getString("MemTitle", "");

        String MemLng = AppSharedPref.getString("Memlng", "0");
        String MemLat = AppSharedPref.getString("Memlat", "0");
        String MemRadius = "-1";
        String MemState = "";
        String MemCity = "";
        String MemZip = "";
        String MemCountry = "";

        // Without a saved address the coordinates count as unknown even when latitude and
        // longitude are stored.
        if (!CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
            MemLng = "0";
            MemLat = "0";
        }

        if (AppSharedPref.getBoolean("MemRadiusEnabled", false)) {
            MemRadius = String.valueOf(AppSharedPref.getInt("MemRadius", -1));
        } else {

            // With radius off and no coordinates, a saved ZIP wins. Failing that, a saved address
            // supplies city, country (defaulting to "USA") and state, and a US state name is
            // turned into its code through StatesDB.
            if (!CommonFunctions.HasValue(MemLat) || MemLat.equalsIgnoreCase("0") || !CommonFunctions.HasValue(MemLng) || MemLng.equalsIgnoreCase("0")) {
                if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
                    MemZip = AppSharedPref.getString("MemZip", "");
                } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemAddress", ""))) {
                    MemCity = AppSharedPref.getString("MemCity", "");
                    MemCountry = AppSharedPref.getString("MemCountry", "USA");

                    if (CommonFunctions.isUnitedStates(MemCountry)) {

                        MemState = AppSharedPref.getString("MemState", "");
                        if (CommonFunctions.HasValue(MemState)) {
                            StatesDB DB = new StatesDB(getContext());
                            MemState = DB.GetStateCode(MemState);
                            DB.close();
                        }
                    } else {
                        MemState = AppSharedPref.getString("MemState", "");
                    }
                }
            }
        }

        String AppChapter = null;

        // CHAPTER is sent only when the chapter-only option is on, APP_ChapterEnable is "1", and
        // the logged-in user has a chapter; otherwise it is empty.
        if (AppSharedPref.getBoolean("MemChapterOnly", false)) {

            String verifyChapterIsEnable = getMessage(getContext(), "APP_ChapterEnable");

            UserInfo user = getLoggedInUser();

            if (CommonFunctions.HasValue(verifyChapterIsEnable) && verifyChapterIsEnable.equals("1") && user != null) {
                if (CommonFunctions.HasValue(user.CHAPTER))
                    AppChapter = user.CHAPTER;
            }
        }

        try {
            JsonParams.put("RADIUS", MemRadius);
            JsonParams.put("CURRENT_LAT", MemLat);
            JsonParams.put("CURRENT_LONG", MemLng);
            JsonParams.put("NAME", MemTitle);
            JsonParams.put("SORT", "" + getCurrentSortBy());
            JsonParams.put("PAGE_NUM", "" + getPageNo());
            JsonParams.put("SEARCH_ID", (!CommonFunctions.HasValue(SearchID)) ? "" : SearchID);
            JsonParams.put("CHAPTER", (!CommonFunctions.HasValue(AppChapter)) ? "" : AppChapter);
            JsonParams.put("CITY", MemCity);
            JsonParams.put("STATE", MemState);
            JsonParams.put("COUNTRY", MemCountry);
            JsonParams.put("ZIP", MemZip);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Builds the comma-joined filter string sent with every fetch, with "%" prefixes for partial
     * matches. For example, the search term "new york" gives "SEARCH_NAME=%new%york". ZIP, city,
     * country, state, chapter and organisation pairs are then appended when they are set.
     */
    protected String getSearchParams() {

        String OrgCode = "", OrgDesc = "", SearchParams = "";

        // Each space becomes "%", so every word of the search term can match separately.
        if (CommonFunctions.HasValue(Search))
            SearchParams = "SEARCH_NAME=%" + Search.replaceAll(" ", "%");// replaced spaces with % as wildcard

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
            String Zip = AppSharedPref.getString("MemZip", "");
            if (CommonFunctions.HasValue(SearchParams)) {
                SearchParams += ",ZIP=%" + Zip;
            } else {
                SearchParams = "ZIP=%" + Zip;
            }
        }

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            String City = AppSharedPref.getString("MemCity", "");

            if (CommonFunctions.HasValue(SearchParams)) {
                SearchParams += ",CITY=%" + City;
            } else {
                SearchParams = "CITY=%" + City;
            }
        }

        String MemCountry = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            MemCountry = AppSharedPref.getString("MemCountry", "USA");
            if (CommonFunctions.HasValue(SearchParams)) {
                SearchParams += ",COUNTRY=%" + MemCountry;
            } else {
                SearchParams = "COUNTRY=%" + MemCountry;
            }
        }

        // For the US, a state name found in StatesDB is sent as STATE_PROVINCE with its code. A
        // name that is not found is sent as SEARCH_STATE.
        if (CommonFunctions.isUnitedStates(MemCountry) && CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {

            String MemState = AppSharedPref.getString("MemState", "");
            String StateCode = "";

            if (CommonFunctions.HasValue(MemState)) {
                StatesDB DB = new StatesDB(getContext());
                StateCode = DB.GetStateCode(MemState);
                DB.close();

                MemState = StateCode;
            }

            if (CommonFunctions.HasValue(SearchParams)) {
                if (CommonFunctions.HasValue(StateCode)) {
                    SearchParams += ",STATE_PROVINCE=%" + MemState;
                } else {
                    SearchParams += ",SEARCH_STATE=%" + MemState;
                }
            } else {
                if (CommonFunctions.HasValue(StateCode)) {
                    SearchParams = "STATE_PROVINCE=" + MemState;
                } else {
                    SearchParams = "SEARCH_STATE=%" + MemState;
                }
            }

        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            // For any other country, a saved state goes out unchanged as SEARCH_STATE.
            String MemState = AppSharedPref.getString("MemState", "");
            if (CommonFunctions.HasValue(SearchParams)) {
                SearchParams += ",SEARCH_STATE=%" + MemState;
            } else {
                SearchParams = "SEARCH_STATE=%" + MemState;
            }
        }

        String AppChapter = "";

        UserInfo userInfo = getLoggedInUser();

        // The user's chapter is added when the global chapter-only option is on, or when the
        // chapter filter message is "1" and the user has MY_CHAPTER_ITEMS.
        boolean hasGlobalChapterItemEnabled = AppSharedPref.getBoolean("MemChapterOnly", false);
        boolean canMakeChapterItemsFilterEnabled = CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && userInfo.MY_CHAPTER_ITEMS;
        boolean canShowMyChapterItems = canMakeChapterItemsFilterEnabled || hasGlobalChapterItemEnabled;

        if (canShowMyChapterItems && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) {
            AppChapter = userInfo.CHAPTER;

            if (CommonFunctions.HasValue(AppChapter)) {

                if (CommonFunctions.HasValue(SearchParams))
                    SearchParams += ",CHAPTER=%" + AppChapter;
                else
                    SearchParams = "CHAPTER=%" + AppChapter;
            }
        }

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgCode", ""))) {
            OrgCode = AppSharedPref.getString("MemOrgCode", "");
        }

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc", "")))
            OrgDesc = AppSharedPref.getString("MemOrgDesc", "");

        // An organisation is sent only when its description is saved. A saved code gives an exact
        // CO_ID, and without a code the description is sent as a partial Company match.
        if (CommonFunctions.HasValue(OrgDesc)) {
            if (CommonFunctions.HasValue(OrgCode)) {
                if (CommonFunctions.HasValue(SearchParams))
                    SearchParams += ",CO_ID=" + OrgCode;
                else
                    SearchParams = "CO_ID=" + OrgCode;
            } else {
                if (CommonFunctions.HasValue(SearchParams))
                    SearchParams += ",Company=%" + OrgDesc;
                else
                    SearchParams = "Company=%" + OrgDesc;

            }
        }

        return SearchParams;
    }

    /**
     * Points the header's filter, sort and search buttons at this fragment before the inherited
     * setup, then shows search and filter and hides the header divider.
     */
    @Override
    public void ShowButtons() {

        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
            getHomeInstance().findViewById(R.id.imgSort).setOnClickListener(this);
            getHomeInstance().findViewById(R.id.imgSearch).setOnClickListener(this);
        }

        super.ShowButtons();
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);

        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    /**
     * The message tab is index 2, which is MessageTab.
     */
    public boolean inMessage() {
        return CurrentTab == MessageTab;
    }

    /**
     * Ids 1 to 9 map to drawables m1 to m9, and any other id gives 0.
     */
    public int getCategoryIcon(int id) {
        int res = 0;

        switch (id) {
            case 1:
                res = R.drawable.m1;
                break;
            case 2:
                res = R.drawable.m2;
                break;
            case 3:
                res = R.drawable.m3;
                break;
            case 4:
                res = R.drawable.m4;
                break;
            case 5:
                res = R.drawable.m5;
                break;
            case 6:
                res = R.drawable.m6;
                break;
            case 7:
                res = R.drawable.m7;
                break;
            case 8:
                res = R.drawable.m8;
                break;
            case 9:
                res = R.drawable.m9;
                break;
        }

        return res;
    }

    /**
     * A value in the localized "APP_Category_ML" message turns on the category sort entry and the
     * CATEGORY parameter.
     */
    protected boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(getContext(), "APP_Category_ML"));
    }

    /**
     * True when there is no adapter or no member rows, which Bind treats as an empty list.
     */
    protected boolean isAdapterNull() {
        return !(memberAdapter != null && memberArrayList != null && memberArrayList.size() >= 1);
    }

    /**
     * An enabled view gets the brand colour and a disabled one gets grey, both with 5dp rounded
     * corners.
     */
    private void SetBackground(boolean b, View v) {
        GradientDrawable shape = new GradientDrawable();
        if (b) {
            shape.setColor(Constants.brandcolor);
        } else {
            shape.setColor(Color.parseColor("#999999"));
        }
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(shape);
        v.setEnabled(b);
    }


    /**
     * Sets a row's connect button from the member's connection state. When CONNECT_ID is 0, or
     * CONNECT_ICON_COLOR has a value not handled below, both buttons stay hidden.
     */
    public void setConnectIcon(MaterialButton btnStatus, UserInfo user, MaterialButton btnPending, int position,
                               Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable) {

        // Rows are recycled, so both buttons are hidden first and each case shows only what it
        // needs.
        btnStatus.setVisibility(View.GONE);
        btnPending.setVisibility(View.GONE);

        // A member who is neither a contact nor connected through a request gets the Message
        // button. Otherwise CONNECT_ICON_COLOR chooses: 1 gives Message, 2 gives Pending, 3 gives
        // Connect and 4 gives Accept.
        if (user.CONNECT_ID != 0) {
            if (!user.IS_MYCONTACT && !user.cCONNECT_THRO_REQUEST) {

                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setStrokeWidth(0);
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));

                // open chat
                btnStatus.setOnClickListener(view -> {
                    // The chat title is the first name followed by a space and the last name.
                    // Without a first name the title starts with that space.
                    String userName = "";
                    if (CommonFunctions.HasValue(user.FIRST_NAME))
                        userName += user.FIRST_NAME;
                    if (CommonFunctions.HasValue(user.LAST_NAME))
                        userName += " " + user.LAST_NAME;

                    MessageDetail newFragment = CommonFunctions.HasValue(user.ID) ? new MessageDetail().newInstance(user.ID) : null;
                    ShowDetailView(newFragment, userName);
                });
            } else if (user.CONNECT_ICON_COLOR == 1) {

                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeWidth(0);
                btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));

                // open chat
                btnStatus.setOnClickListener(view -> {
                    String userName = "";
                    if (CommonFunctions.HasValue(user.FIRST_NAME))
                        userName += user.FIRST_NAME;
                    if (CommonFunctions.HasValue(user.LAST_NAME))
                        userName += " " + user.LAST_NAME;

                    MessageDetail newFragment = CommonFunctions.HasValue(user.ID) ? new MessageDetail().newInstance(user.ID) : null;
                    ShowDetailView(newFragment, userName);
                });
            } else if (user.CONNECT_ICON_COLOR == 2) {
                // The Pending state shows only the label, with no click action.
                btnPending.setVisibility(View.VISIBLE);
                btnPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
            } else if (user.CONNECT_ICON_COLOR == 3) {
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Connect"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeColor(ColorStateList.valueOf(brandcolor));
                btnStatus.setBackgroundColor(Color.WHITE);

                // make connection request
                btnStatus.setOnClickListener(view -> {
                    // Connecting needs a logged-in user. Without one, login opens instead.
                    if (CommonFunctions.HasValue(GetUserID())) {
                        sendConnectRequest(user.ID);
                    } else {
                        startLoginActivityForResult();
                    }
                });
            } else if (user.CONNECT_ICON_COLOR == 4) {
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Accept"));
                btnStatus.setTextColor(getContext().getResources().getColor(R.color.white));
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1f)));
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptConnectRequest(user.ID);
                    }
                });
            }
        }
    }

    /**
     * Adapter over a copy of the member rows, with an optional banner as row 0 and directory rows
     * after it.
     */
    protected class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

        private Context mContext;
        private ArrayList<UserInfo> userInfoArrayList;
        private Drawable sendConnectionRequestDrawable, sendMessageDrawable;
        private SearchListner searchListner;
        private boolean isOptOut, isConnectLicenced;

        private AlphabetIndexer mAlphabetIndexer;
        private RequestManager glideRequestManager;

        // banner ad
        private GetSponsorshipData sponsorshipDataBean;
        private String Module, SubModule, SubCode;

        /**
         * Setting a non-null sponsor adds the banner row at position 0 and shifts members down by
         * one, both in getItemViewType and in getItemCount.
         */
        public void setSponsorshipData(GetSponsorshipData sponsorshipDataBean, String Module, String SubModule, String SubCode) {
            this.sponsorshipDataBean = sponsorshipDataBean;
            this.Module = Module;
            this.SubModule = SubModule;
            this.SubCode = SubCode;

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName, txtCompany, txtAddress, txtUser, txt_list_line_4;
            public View rowView;

            private LinearLayout llFrame;
            private MaterialButton btnStatus;
            private MaterialButton btnPending;
            private ImageView imgUser;

            public MyViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;

                llFrame = itemView.findViewById(R.id.llFrame);
                btnStatus = itemView.findViewById(R.id.btnStatus);
                btnStatus.setTag("donotchangefont");
                btnPending = itemView.findViewById(R.id.btnPending);
                btnPending.setTag("donotchangefont");

                txtUser = itemView.findViewById(R.id.txtUser);
                txtName = itemView.findViewById(R.id.txtTitle);

                txtCompany = itemView.findViewById(R.id.txtCompany);
                txtAddress = itemView.findViewById(R.id.txtAddress);
                txt_list_line_4 = itemView.findViewById(R.id.txt_list_line_4);
                txtName.setTag("donotchangefont");
                txtCompany.setTag("donotchangefont");
                txtAddress.setTag("donotchangefont");
                txt_list_line_4.setTag("donotchangefont");
                imgUser = itemView.findViewById(R.id.imgUser);
            }

        }

        public MemberAdapter(Context mContext, SearchListner searchListner,
                             Drawable sendConnectionRequestDrawable,
                             Drawable sendMessageDrawable,
                             boolean isOptOut, boolean isConnectLicenced, RequestManager glideRequestManager,
                             ArrayList<UserInfo> userInfoArrayList) {

            this.mContext = mContext;
            this.searchListner = searchListner;
            // The rows are copied, so clearing the fragment's list later does not empty this
            // adapter. A null list makes addAll throw, and Bind's catch then only logs the error.
            this.userInfoArrayList = new ArrayList<>();
            this.userInfoArrayList.addAll(userInfoArrayList);
            this.isOptOut = isOptOut;
            this.isConnectLicenced = isConnectLicenced;
            this.sendConnectionRequestDrawable = sendConnectionRequestDrawable;
            this.sendMessageDrawable = sendMessageDrawable;
            this.glideRequestManager = glideRequestManager;

        }

        protected UserInfo getItem(int position) {
            return userInfoArrayList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            RecyclerView.ViewHolder holder;

            // View type 0 is the banner layout, and every other type is a directory row.
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_banner_ad, parent, false);
                holder = new BannerAdViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_directory, parent, false);
                holder = new MyViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == 0) {
                BannerAdItemView bannerAdItemView = new BannerAdItemView(mContext, sponsorshipDataBean, Module, SubModule, SubCode, false);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder) holder).img_banner);
            } else {

                // With a banner, adapter position p shows member p-1.
                int normalPosition = position;

                if (sponsorshipDataBean != null) {
                    normalPosition = position - 1;
                }

                final UserInfo userInfo = userInfoArrayList.get(normalPosition);

                MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.txtName.setText(userInfo.FULL_NAME);

                if (CommonFunctions.HasValue(userInfo.TITLE)) {
                    myViewHolder.txtCompany.setVisibility(View.VISIBLE);
                    myViewHolder.txtCompany.setText(userInfo.TITLE);
                } else {
                    myViewHolder.txtCompany.setVisibility(View.GONE);
                }

                if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                    myViewHolder.txtAddress.setText(userInfo.COMPANY);
                    myViewHolder.txtAddress.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.txtAddress.setVisibility(View.GONE);
                }

                // Both picture views are hidden before one is chosen, because holders are reused
                // between rows.
                myViewHolder.imgUser.setVisibility(View.GONE);
                myViewHolder.txtUser.setVisibility(View.GONE);

                // Companies show their picture, or the company default when there is no picture or
                // its URL ends in "/no-image-person.png". People show a coloured initials badge or
                // a circle-cropped photo with the default placeholder.
                if (userInfo.IS_COMPANY_RECORD) {
                    myViewHolder.imgUser.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(userInfo.cPICTURE)) {

                        if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                            glideRequestManager.load(userInfo.cPICTURE).error(R.drawable.ic_company_default).into(myViewHolder.imgUser);
                        } else {
                            glideRequestManager.load(R.drawable.ic_company_default).into(myViewHolder.imgUser);
                        }

                    } else {
                        glideRequestManager.load(R.drawable.ic_company_default).into(myViewHolder.imgUser);
                    }

                } else {
                    if (userInfo.IS_SHOW_INITIAL_CHARACTER_NAME) {

                        myViewHolder.txtUser.setVisibility(View.VISIBLE);
                        myViewHolder.txtUser.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(userInfo.INITIAL_CHARACTER_NAME)));
                        myViewHolder.txtUser.setText(userInfo.INITIAL_CHARACTER_NAME);

                    } else {
                        myViewHolder.imgUser.setVisibility(View.VISIBLE);
                        glideRequestManager.load(userInfo.cPICTURE)
                                .placeholder(R.drawable.ic_default_user).circleCrop().into(myViewHolder.imgUser);
                    }
                }

                // Connect buttons are set only outside the message tab, for members who have not
                // opted out, and when Connect is licensed.
                if (!inMessage() && !isOptOut && isConnectLicenced) {
                    setConnectIcon(myViewHolder.btnStatus, userInfo, myViewHolder.btnPending, position,
                            sendConnectionRequestDrawable, sendMessageDrawable);
                }

                // Only When Message Tab Selected
                setTextOrHide(myViewHolder.txt_list_line_4, userInfo.LIST_LINE_2, inMessage());

                // The row carries its member as its tag, and a tap copies that member into the
                // fragment's user field before showDetail.
                myViewHolder.rowView.setTag(userInfo);
                myViewHolder.rowView.setOnClickListener(view -> {
                    user = (UserInfo) view.getTag();
                    showDetail();
                });
            }

        }

        /**
         * Only position 0 with a sponsor set is a banner; every other position is a member row.
         */
        @Override
        public int getItemViewType(int position) {

            if (sponsorshipDataBean != null) {
                if (position == 0) {
                    return 0;
                }
            }
            return 1;
        }

        /**
         * With no member rows the count is 0, so a banner never appears alone.
         */
        @Override
        public int getItemCount() {

            if (userInfoArrayList != null && userInfoArrayList.size() > 0) {
                if (sponsorshipDataBean != null) {
                    return userInfoArrayList.size() + 1;
                }

                return userInfoArrayList.size();
            }
            return 0;
        }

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
     * Logs a directory analytics event with a GMT timestamp and the selected source as channel. A
     * filtered list logs FILTER together with the search parameters with their "%" signs removed;
     * otherwise CLICK is logged with no search text.
     */
    @Override
    public void updateAnalytics() {

        String LastSearch = "";
        String Event = "CLICK";

        if (isFiltered()) {
            LastSearch = getSearchParams().replaceAll("%", "");
            Event = "FILTER";
        }

        String Channel = "";

        if (CommonFunctions.HasValue(Constants.selected_source)) {
            Channel = Constants.selected_source;
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, "", "", "", Event, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                Channel, LastSearch, "", APP_Tab_Directory);
        analyticsDB.close();
    }

    /**
     * Text equal to the current term, ignoring case, changes nothing. New text clears the shown
     * rows and starts an initial fetch.
     */
    public void executeSearch(String text) {

        if (!Search.equalsIgnoreCase(text)) {
            Search = text;
            memberAdapter = null;
            if (memberArrayList != null) {
                memberArrayList.clear();
            }

            updateAnalytics();
            getList(true, "");
        }

    }

    /**
     * Hides the category chip group; it is also called after a chip click and after the picker
     * closes.
     */
    final void setCategory() {

        if (chipGroupCategory != null)
            chipGroupCategory.setVisibility(View.GONE);

    }

    /**
     * Starts the category download with a progress dialog. When the repository is not retrieving,
     * the labels and codes are read at once. Otherwise they are read when the retrieving flag
     * turns false, and setCategory runs after either path.
     */
    private void loadCategoryData() {

        WSResponce wsResponce = new WSResponce(getContext());
        wsResponce.AddRequest(mCategoryRepo.loadCategories());
        wsResponce.showProgressDialog(true);
        wsResponce.Start();

        // An unset retrieving value counts as not retrieving, so the lists are read right away.
        if (mCategoryRepo.getIsRetrieving() != null && (mCategoryRepo.getIsRetrieving().getValue() == null || !mCategoryRepo.getIsRetrieving().getValue())) {

            array = mCategoryRepo.getCategories().getValue();
            arrayCode = mCategoryRepo.getCategoryCodes().getValue();

            setCategory();

        } else {
            // The observer is tied to this fragment's lifecycle, so it stops reporting once the
            // fragment is destroyed.
            mCategoryRepo.getIsRetrieving().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isRetrieving) {
                    if (!isRetrieving) {

                        array = mCategoryRepo.getCategories().getValue();
                        arrayCode = mCategoryRepo.getCategoryCodes().getValue();

                        setCategory();

                    }
                }
            });
        }
    }

    /**
     * This class never requires login, which makes Bind and PerformLoginLogout skip their login
     * branches.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Removing the stored page number makes getPageNo return 1, and the initial fetch empties the
     * cache.
     */
    @Override
    public void onRefresh() {
        AppSharedPref.remove(SP_PAGE_NO);
        getList(true, "");
    }

    /**
     * When the screen comes back through a back navigation, it restores the search and filter
     * icons, the bottom navigation, the header buttons and the title.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        if (presentReason == TabStacker.PresentReason.BACK) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            getHomeInstance().showBottomNavigation();
            toggleEventButtons();
            setHeader(Header);
        }
    }

    /**
     * Groups distances into 10-mile bands up to 100. For example, 15 gives "11 - 20 miles", 0 or
     * less gives "0 - 10 miles", and anything above 100 gives an empty string.
     */
    private String getDistanceHeader(int distance) {

        if (distance <= 10) {
            return "0 - 10 miles";
        } else if (distance <= 20) {
            return "11 - 20 miles";
        } else if (distance <= 30) {
            return "21 - 30 miles";
        } else if (distance <= 40) {
            return "31 - 40 miles";
        } else if (distance <= 50) {
            return "41 - 50 miles";
        } else if (distance <= 60) {
            return "51 - 60 miles";
        } else if (distance <= 70) {
            return "61 - 70 miles";
        } else if (distance <= 80) {
            return "71 - 80 miles";
        } else if (distance <= 90) {
            return "81 - 90 miles";
        } else if (distance <= 100) {
            return "91 - 100 miles";
        }

        return "";
    }

    /**
     * The directory has no tab strip view, so this returns null.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }

}
