/*
 * Shows job postings in a paged list, with an All/Favorites tab pair, text search, a country/state
 * filter and featured-employer chips that narrow the list to one employer. onViewCreated chooses
 * between a web-service fetch (getJobsFeedPosts) and reading the JobsDB cache (Bind). The fetch
 * callback startJobs handles the result in one of two ways. For normal feeds it re-reads the cache
 * through Bind. For searches it parses the response straight into jobsFeedList. It then requests
 * featured employers, and runFeatured, getFeatured and setCategory turn those into chips. Screens
 * share state through AppSharedPref keys such as JOB_ID, jobs_selected_tag, jobState, jobCountry,
 * jobFilterApplyed and the feed fetch time, and JobsAdapter draws the rows, with an optional
 * sponsorship banner in the first row.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.JobFeaturedEmployeesDB;
import com.ElneZa.MemberSuite.Databases.JobsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.JobsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Handles clicks on the host toolbar's search, cancel-search and filter controls, and handles
 * pull-to-refresh. Every path that reloads the feed goes back through getJobsFeedPosts, starting
 * again at page 1.
 */
public class JobBoardFragment extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root view inflated in onCreateView; onRefresh, showHideEmptyMsg and the featured-card click
     * look up the appError view through it, so these need onCreateView to have run.
     */
    private View v;
    /**
     * Glide request manager, set only when a context exists at view creation; JobsAdapter loads
     * company logos through it.
     */
    private RequestManager imageLoader;
    private ImageView imgSearch,imgMenu;
    private TextViewPlus txtCancelSearch;
    private TextViewPlus txtMessage;

    /**
     * Replaced with a new adapter whenever the employer filter changes, so code that holds the old
     * reference will not see later updates.
     */
    private JobsAdapter jobAdapter;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipeContainer;
    private ImageView imgSearchBar,  imgSort;
    private EditText et_search;

    private boolean isFilterStarted = false;
    /**
     * Rows currently shown. onRefresh, executeSearch and filter results clear it; Bind fills it
     * from the cache and search responses append to it directly.
     */
    private ArrayList<JobsModel> jobsFeedList;

    private JobsDB jobdb;
    private int TOTAL_PAGE = 0;
    private int position = 0;
    private int totalDownloadedCount = 0;

    private int limit = 500;
    private int offset = 0;
    private int currentPage = 1;
    private int msgPosition = 0;

    Drawable mIcon;
    String  bookmarked,id;
    String searchText = "",
            stateFilter = "";

    /**
     * Committed search text. When it is non-empty, requests switch to search mode: a
     * title/summary/company match, no caching in JobsDB, and the chips no longer swap the list.
     */
    public String Search = "";
    LinearLayout LLSearch, llHeader;
    private TextViewPlus imgCancel;
    private View LLHeader;

    private TabLayout tabLayout;
    /**
     * One-based page number, with pages of 30 rows. It is sent to the server and Bind uses it to
     * pick the cached row range; every full reload resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Set when a feed request starts and cleared at the end of startJobs, so loadMore cannot issue
     * overlapping page requests.
     */
    boolean isLoading = false;
    /**
     * Minutes a cached feed counts as fresh, read from the APP_NewsFeedTimeMin message. If that
     * message is empty it stays 0, and then a cache more than 0 minutes old is refetched.
     */
    private int wsTimeDuration;
    /**
     * Localized "All" label; a jobs_selected_tag equal to it means no employer filter.
     */
    private String APP_ALL;
    TextView txt_featured;
    protected List<JobFeatureEmployees> featuredList = new LinkedList<JobFeatureEmployees>();
    protected ChipGroup chip_groupCategory;
    /**
     * Either the "All" label or "EMPLOYER_ID|COMPANY" for the selected featured employer; it
     * mirrors the jobs_selected_tag preference.
     */
    protected String CurrentCategory = "";
    private Chip selectedChip;
    /**
     * While true, the next tab selection updates CurrentTab and the tab style without calling
     * OnTabClick, and the flag is reset after that one selection.
     */
    private boolean isForceTabClickAvoid = false;
    /**
     * Featured employers read back from JobFeaturedEmployeesDB by getFeatured; the chip click
     * handlers rebuild the chips from this list.
     */
    private ArrayList<JobFeatureEmployees> featuredItems;
    private HorizontalScrollView hsv_tags;
    private FeaturedEmployeesAdapter featuredItemsAdapter;
    private RecyclerView feature_recyclerView;
    /**
     * Sponsorship entries for JOBS. Whether this list is non-empty decides whether JobsAdapter
     * reserves position 0 for a banner.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Entry picked at random in onCreateView and handed to every JobsAdapter created here; it
     * stays null when there are no entries.
     */
    private GetSponsorshipData sponsorshipDataBean;

    /**
     * Clears the inherited login-restriction flag for this screen.
     */
    public JobBoardFragment() {
        this.isLoginRestrictedModule = false;
    }

    /**
     * Inflates the list layout, builds the tabs, reads messages and the cached sponsorship
     * entries, and wires the home activity's toolbar search views to this fragment. Those toolbar
     * views belong to the activity, so this fragment replaces their listeners and layout each time
     * it creates its view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Records the screen view and sets Module; Module is later passed to the banner and to
        // analytics.
        trackView(AppSharedPref.getSelectedMenu());
        Module = AppSharedPref.getSelectedMenu();
        SubModule ="";
        v = inflater.inflate(R.layout.jobs_list_fragment, null);
        tabLayout = v.findViewById(R.id.tab_layout);
        setupTabView(tabLayout);
        setUpTabs();

        APP_ALL = getMessage(getContext(), "APP_All");
        ChangeFontSize = false;
        // The value is parsed only when it is non-empty; otherwise wsTimeDuration keeps its
        // previous value, which starts at 0.
        String timeDuration = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(timeDuration)) {
            wsTimeDuration = Integer.parseInt(timeDuration);
        }

        if (getContext() != null) {
            imageLoader = Glide.with(getContext());
        }
        // pick a random sponsorship banner for this module
        final GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())));
        sponsorshipData = sponsorshipDataParser.getSponsorshipData("JOBS");
        // With three entries, nextInt(3) returns 0, 1 or 2, so each banner is equally likely. With
        // no entries, sponsorshipDataBean stays null.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random random = new Random();
            int Position = random.nextInt(sponsorshipData.size());
            sponsorshipDataBean = sponsorshipData.get(Position);
        }

        // These views are looked up on the home activity, not on v, because they sit in the shared
        // toolbar.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);

        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);


        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // white search bar

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        // Stretches the search container to full width, with a 10dp margin on each side.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(lp);
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the background, so turning it white does not
        // recolor other views that share the same drawable resource.
        GradientDrawable Sbackground = (GradientDrawable) LLSearchBar.getBackground().mutate();
        Sbackground.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, Sbackground);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        // Done, Search and Go on the keyboard all commit the typed query; other actions fall
        // through and return false.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {

                    // Blank input shows the enterSomething toast and sends no request.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        // Only a changed query reloads. The comparison ignores case, so changing
                        // "java" to "Java" sends no request.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();

                            // Search has just been set to the same text, so executeSearch finds no
                            // change and returns; the onRefresh on the next line issues the page-1
                            // request.
                            executeSearch(Search);
                            onRefresh();
                            updateAnalytics();
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }

                    // The keyboard is hidden and the event consumed for every matching action,
                    // including the blank-input case.
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        txt_featured = (TextView) v.findViewById(R.id.txt_featured);
        txt_featured.setText(getMessage(getContext(), "APP_FeaturedEmps"));
        txt_featured.setTag("donotchangefont");
        // -1 means no featured-employer card is highlighted; FeaturedEmployeesAdapter compares
        // this value to each card's position.
        AppSharedPref.putInt("ROW_INDEX", -1);
        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        return v;
    }

    /**
     * Recreates the All and Favorites tabs with All selected. The selection listener is added
     * after both tabs, so adding the selected All tab does not trigger a load.
     */
    private void setUpTabs() {
        CurrentTab = 0;
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            TabLayout.Tab tab_All = tabLayout.newTab();
            tab_All.setText(getMessage(getContext(), "APP_Tab_All"));
            tabLayout.addTab(tab_All, (CurrentTab == 0) ? true : false);

            TabLayout.Tab tab_Favorites = tabLayout.newTab();
            tab_Favorites.setText((getMessage(getContext(), "APP_Tab_Favorites")));
            tabLayout.addTab(tab_Favorites, (CurrentTab == 1) ? true : false);
            setTabTextStyle(tab_All);
            setTabTextStyle(tab_Favorites);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabclicked stays true only while OnTabClick runs, so code reached from it
                    // can tell that a tab tap caused the call.
                    CurrentTab = tab.getPosition();

                    Tabclicked = true;
                    if (isForceTabClickAvoid == false) {
                        OnTabClick(tab.getPosition());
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
    }

    private void showSearchOption() {
        if (imgSearch != null)
            imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Sets one of three toolbar states. A signed-out user on Favorites gets no search or filter
     * controls at all. When flag is true, the search bar shows and the search icon, filter icon
     * and back button hide. When flag is false, the bar hides, the search icon returns, and the
     * back button follows the tab-stack depth.
     */
    private void showSearchBar(boolean flag) {
        if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == 1) {
            imgSearch.setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
        } else if (flag) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);

            // A stack deeper than one fragment means there is a screen to go back to.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                getHomeInstance().ShowBackButton();
            else
                getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.VISIBLE);
            // The filter icon returns only when this board is the top fragment, so a detail screen
            // pushed on top keeps it hidden.
            if (getHomeInstance() != null)
                if (getHomeInstance().mTabStacker != null) {
                    if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof JobBoardFragment)
                        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Calls hideSoftInputFromWindow twice, with two different flags, and then clears focus from
     * the field. If the fragment has no context, the exception is caught and printed.
     */
    private void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses where the first data comes from. With a stored fetch time and cached rows, it calls
     * the service only when the cache is stale and the network is reachable, and otherwise binds
     * the cache. With no fetch time or an empty cache, it always requests.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);

        // setCategory, onFeatureTagSelected and the featured cards read jobdb, so they depend on
        // it being created here.
        jobdb = new JobsDB(getContext());
        if (CommonFunctions.HasValue(AppSharedPref.getJobsFeedWsTime()) && jobdb.getCount() > 0) {
            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                getJobsFeedPosts(true);
            } else {
                Bind();
            }
        } else {
            getJobsFeedPosts(true);
        }
    }

    /**
     * Returns true when the last feed fetch is more than wsTimeDuration minutes old. Both times
     * are in GMT with the same pattern. With a fetch at 10:00:00, now 10:16:00 and a duration of
     * 15, the gap is 16 and the result is true; a gap of exactly 15 gives false.
     */
    private boolean shouldCallNewsFeedWS() {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date a = dateFormatter.parse(AppSharedPref.getJobsFeedWsTime());
            Date b = dateFormatter.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            int mins = CommonFunctions.dateDiffInMin(a, b);
            if (mins > wsTimeDuration)
                return true;
            else
                return false;
        } catch (Exception ex) {
            // A time that fails to parse is logged and treated as fresh, so the caller binds the
            // cache.
            AndroidLog.e("test", "" + ex.getMessage());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a GetData request for page pageIndex, 30 rows, filtered by search text or by country
     * and state, with startJobs as its callback. isRefresh replaces the cache; false appends the
     * next page. Offline, it stops the spinner and refreshes the empty-state view instead.
     */
    public void getJobsFeedPosts(boolean isRefresh) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String state = "", country = "";
            state = AppSharedPref.getString("jobState", "");
            country = AppSharedPref.getString("jobCountry", "");
            // Set before the request starts, so scroll-triggered loadMore calls are ignored until
            // startJobs clears it.
            isLoading = true;
            if (swipeContainer != null)
                swipeContainer.setRefreshing(true);
            final WSResponce responce = new WSResponce(getContext());
            final WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startJobs, WSResponce.METHOD_POST);
            String where = "";
            // In search mode the text matches TITLE, SUMMARY or COMPANY and only state narrows it
            // further. "nurse" with state WA gives
            // "TITLE=%nurse||SUMMARY=%nurse||COMPANY=%nurse,STATE_PROVINCE=WA". Outside search,
            // the filter uses country and state, for example "COUNTRY=US,STATE_PROVINCE=WA".
            if (CommonFunctions.HasValue(Search))
            {
                where = "" + new StringBuilder()
                        .append("TITLE=%" + Search + "||SUMMARY=%" + Search + "||COMPANY=%" + Search)
                        .append((CommonFunctions.HasValue(state)) ? "," + "STATE_PROVINCE=" + state : "");
            } else
            {
                where = "" + new StringBuilder()
                        .append((CommonFunctions.HasValue(country)) ? "COUNTRY=" + country : "")
                        .append((CommonFunctions.HasValue(state)) ? "," + "STATE_PROVINCE=" + state : "");
            }

            final JobsDB db = new JobsDB(getContext());

            // On a refresh the cached jobs are replaced instead of appended, so rows from an
            // earlier filter or tab do not mix in.
            if (isRefresh) db.DeleteAllBeforeInsert = true;
            // search results are kept in memory only, not cached in the database
            if (!CommonFunctions.HasValue(Search))
                request.SetdatabaseObj(db);
            // In search mode the stored employer (JOB_ID) goes into the All-tab parameter, so a
            // search stays limited to the chosen employer; outside search an empty id is passed.
            String jobId = "";
            if (CommonFunctions.HasValue(Search)) {
                jobId = AppSharedPref.getString("JOB_ID", "");
            }

            String param2 = "";

            // The All tab sends the employer parameter; any other tab sends the favorites
            // parameter "1" instead.
            if (CurrentTab == 0) {
                 param2 =  CommonFunctions.getEmployeeIDParam(jobId);
            }else{
                 param2 =  CommonFunctions.getFavParam("1");
            }

            // The page size "30" here must match the 30 used by loadMore and Bind, or page numbers
            // and cached row ranges will not line up.
            String strParams =  CommonFunctions.getRequestBody(getString(R.string.GetJobBoard), where, param2, Integer.toString(pageIndex), "30");
            request.AddParameters("request body", strParams);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);

            // No progress dialog is shown; the swipe spinner started above shows the load.
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            showHideEmptyMsg();
        }
    }


    /**
     * Requests every employer with IS_FEATURED=1, passing "-1" for both paging arguments, and
     * replaces the JobFeaturedEmployeesDB cache; runFeatured reads the cache back. Offline, it
     * only refreshes the empty-state view.
     */
    public void getJobFeaturedEmployees() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            final WSResponce responce = new WSResponce(getContext());
            final WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runFeatured, WSResponce.METHOD_POST);
            JobFeaturedEmployeesDB db = new JobFeaturedEmployeesDB(getContext());
            db.DeleteAllBeforeInsert = true;
            String strParams =  CommonFunctions.getRequestBody(getString(R.string.GetFeaturedEmployees), "IS_FEATURED=1", "", "-1", "-1");
            request.AddParameters("request body", strParams);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);

            responce.showProgressDialog(false);
            responce.Start();
        } else {
            showHideEmptyMsg();

        }
    }

    /**
     * Rebuilds the chips only on success; a failed request leaves the chips as they were.
     */
    private RunnableResponse runFeatured = new RunnableResponse() {
        @Override
        public void run() {
            if (this.isSuccess) {
                getFeatured();
            }
        }
    };

    /**
     * Reads the cached featured employers and shows the chip row only on the All tab, only with
     * more than one employer, and only when jobs are cached or a filter flag is set. One or zero
     * employers, or the Favorites tab, hides the row. txt_featured is hidden in every branch.
     */
    public void getFeatured() {
        JobFeaturedEmployeesDB featuredDb = new JobFeaturedEmployeesDB(getContext());
        featuredItems = new ArrayList<>();
        featuredItems = featuredDb.getTagsList();
        featuredDb.close();
        // Reopened here so the count and the later list reads in setCategory see rows written by
        // the latest fetch.
        jobdb = new JobsDB(getContext());
        if (featuredItems != null && jobdb.getCount() > 0 && CurrentTab == 0) {
            if (featuredItems.size() > 1) {
                setCategory(featuredItems);
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.VISIBLE);

            } else {
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.GONE);
            }
        } else if (AppSharedPref.getBoolean("isFilterApplied", false) && CurrentTab == 0) {
            if (featuredItems != null && featuredItems.size() > 1) {
                setCategory(featuredItems);
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.VISIBLE);

            } else {
                txt_featured.setVisibility(View.GONE);
                chip_groupCategory.setVisibility(View.GONE);
            }

        } else {
            txt_featured.setVisibility(View.GONE);
            chip_groupCategory.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds the employer chips from the stored tag. An empty tag becomes "All" and clears
     * JOB_ID. Index 0 becomes a normal chip; index 1 becomes the chip that opens the full picker,
     * and the loop then stops, so at most two chips are added whatever the list size.
     */
    private void setCategory(final List<JobFeatureEmployees> list_sponsor) {
        List<String> tagNames = new ArrayList<>();
        CurrentCategory = AppSharedPref.getString("jobs_selected_tag");
        String strAll = getMessage(getContext(), "APP_All");
        if (!CommonFunctions.HasValue(CurrentCategory)) {
            // APP_ALL and strAll are read from the same APP_All message, so either can be compared
            // against the tag.
            AppSharedPref.putString("jobs_selected_tag", APP_ALL);
            AppSharedPref.putString("JOB_ID", "");
            CurrentCategory = strAll;
        }
        String selectedCompany = "";
        if (CommonFunctions.HasValue(CurrentCategory)) {
            if (CurrentCategory.equalsIgnoreCase(strAll)) {
                selectedCompany = strAll;
            } else {
                // the selected tag is stored as "EMPLOYER_ID|COMPANY"
                String[] tagParts = CurrentCategory.split("\\|");
                if (tagParts.length > 0) {
                    selectedCompany = tagParts[1];
                }
            }
        }
        chip_groupCategory.removeAllViews();
        for (int i = 0; i < list_sponsor.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);

            // The chip whose company matches the selection, ignoring case, gets the brand color at
            // 10% alpha as background, brand-colored semi-bold text and the checked state; every
            // other chip gets black regular text on a transparent background.
            if (list_sponsor.get(i) != null &&
                    list_sponsor.get(i) != null &&
                    CommonFunctions.HasValue(list_sponsor.get(i).COMPANY) && list_sponsor.get(i).COMPANY.equalsIgnoreCase(selectedCompany)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(chipDrawable);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                chip.setChipDrawable(chipDrawable);
            }

            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // clearCheck() unchecks every chip in the group, including this one, so the chip is
            // checked again right after to keep the tapped chip as the only selection.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable = ((ChipDrawable) chip.getChipDrawable());
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                        chip.setChecked(true);
                        chip.setTextColor(MainFragment.brandcolor);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));

                    } else {
                        chip.setChecked(false);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                        chip.setTextColor(Color.BLACK);
                        chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                        chip.setChipDrawable(chipDrawable);
                    }
                }
            });
            // Outside search mode, each loop pass resets the list from the cache: the whole feed
            // for "All", otherwise the stored employer's jobs. Search results live only in memory,
            // so they are left alone.
            if (!CommonFunctions.HasValue(Search)) {
                if (AppSharedPref.getString("jobs_selected_tag").equalsIgnoreCase(APP_ALL)) {
                    jobAdapter = new JobsAdapter(getContext(), jobdb.getJobsFeedList(), Constants.brandcolor);
                    jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                    recyclerView.setAdapter(jobAdapter);
                } else {
                    jobAdapter = new JobsAdapter(getContext(), jobdb.getJobsList(AppSharedPref.getString("JOB_ID")), Constants.brandcolor);
                    jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                    recyclerView.setAdapter(jobAdapter);
                }
            }

            final int finalI = i;

            chip.setText(CommonFunctions.HasValue(list_sponsor.get(i).COMPANY) ? list_sponsor.get(i).COMPANY : "");
            // Chips other than index 1 select their own employer and then rebuild the chips so the
            // highlight moves.
            if (i != 1) {
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onFeatureTagSelected(list_sponsor.get(finalI).EMPLOYER_ID, list_sponsor.get(finalI).COMPANY);

                        setCategory(featuredItems);
                    }
                });
                chip_groupCategory.addView(chip);
            } else {
                // the second chip opens the full list of featured employers
                chip.setTag("more_tag");
                // This chip shows the featured-employers label while "All" is selected. Otherwise
                // it shows the selected company and is checked; a tag "42|Acme" gives the text
                // "Acme".
                if (CommonFunctions.HasValue(CurrentCategory)) {
                    if (strAll.equals(CurrentCategory)) {
                        chip.setText(getMessage(getContext(), "APP_FeaturedEmps"));
                    } else {
                        String[] tagParts = CurrentCategory.split("\\|");
                        chip.setText(tagParts.length > 0 ? tagParts[1] : null);
                        chip.setChecked(true);
                    }
                }

                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = getMessage(getContext(), "APP_Select_FeatureEmployers");
                        // The picker gets entries of the form "EMPLOYER_ID|COMPANY";
                        // remove(strAll) drops any entry exactly equal to the "All" label.
                        ArrayList<String> values = convertFeatureList(list_sponsor);
                        values.remove(strAll);
                        openCategorySelection(values, true, CurrentCategory, message, new TagsAdapter.OnTagSelectListner() {
                            @Override
                            public void onTagSelected(String Tag) {
                                String selectId = null;
                                String selectTagName = null;
                                // The picked entry is split back into id and company; "42|Acme"
                                // gives id "42" and company "Acme".
                                String[] TagArray = Tag.split("\\|");
                                if (TagArray != null && TagArray.length > 0) {
                                    selectId = TagArray[0];
                                    selectTagName = TagArray[1];
                                }
                                onFeatureTagSelected(selectId, selectTagName);
                            }

                            @Override
                            public void onDismiss() {
                                // Closing the picker rebuilds the chips so their styling matches
                                // whatever tag is now stored.
                                setCategory(featuredItems);
                            }
                        });
                    }
                });

                chip_groupCategory.addView(chip);
                break;
            }
        }
        // After 500 ms, scrolls the chip strip to selectedChip, by which time the new chips have
        // been laid out; when selectedChip is null nothing scrolls.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * Stores the employer filter as JOB_ID and the selection as "EMPLOYER_ID|COMPANY". Choosing
     * "All" (or the All chip without its text) stores an empty tag, which setCategory then turns
     * back into "All".
     */
    public void onFeatureTagSelected(String Feature_id, String Company) {
        List<JobsModel> JobsListfromDB = null;
        if (CommonFunctions.HasValue(Feature_id))
            AppSharedPref.putString("JOB_ID", Feature_id);
        else
            AppSharedPref.putString("JOB_ID", "");


        // A selection is stored as "id|company", for example "42|Acme"; a missing company or the
        // "All" label stores an empty tag.
        if (CommonFunctions.HasValue(Company) && !Company.equalsIgnoreCase(APP_ALL))
            CurrentCategory = (Feature_id + "|" + Company);
        else
            CurrentCategory = "";

        AppSharedPref.putString("jobs_selected_tag", CurrentCategory);
        // While a search is active the list is not swapped, because search results are not in the
        // cache.
        if (!CommonFunctions.HasValue(Search)) {

            if (!CommonFunctions.HasValue(Company) || Company.equalsIgnoreCase(APP_ALL)) {
                AppSharedPref.putString("JOB_ID", Feature_id);
                JobsListfromDB = jobdb.getJobsFeedList();
                jobAdapter = new JobsAdapter(getContext(), JobsListfromDB, Constants.brandcolor);
                jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                recyclerView.setAdapter(jobAdapter);
            } else {
                JobsListfromDB = jobdb.getJobsList(Feature_id);
                jobAdapter = new JobsAdapter(getContext(), JobsListfromDB, Constants.brandcolor);
                jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                recyclerView.setAdapter(jobAdapter);
            }


            // A filter with no cached jobs shows the no-record error in place of an empty list.
            if (JobsListfromDB == null || JobsListfromDB.size() == 0)
                AppErrorUtility.showErrorScreen(getView().findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            else
                getView().findViewById(R.id.appError).setVisibility(View.GONE);
        }

    }

    /**
     * Builds picker entries such as "42|Acme" from EMPLOYER_ID "42" and COMPANY "Acme". Employers
     * without an id are skipped, and a null or empty list gives an empty result.
     */
    private ArrayList<String> convertFeatureList(List<JobFeatureEmployees> category) {
        ArrayList<String> values = new ArrayList<>();
        if (category != null && category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                if (CommonFunctions.HasValue(category.get(i).EMPLOYER_ID))
                    values.add(category.get(i).getEMPLOYER_ID() + "|" + category.get(i).getCOMPANY());
            }
        }
        return values;
    }


    /**
     * First sets the toolbar: a signed-out user on Favorites loses the search controls and the
     * search text is dropped; otherwise the bar shows exactly when a search is active. Then an
     * empty list shows the no-result or no-record message and detaches the adapter, while a
     * non-empty list hides the error and reattaches jobAdapter.
     */
    private void showHideEmptyMsg() {

        if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == 1) {
            imgSearch.setVisibility(View.GONE);
            if (getActivity() != null)
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            // Clearing Search here means the next request is a normal feed request, not a search.
            Search = "";
        } else if (CommonFunctions.HasValue(Search)) {

            showSearchBar(true);
        } else {
            showSearchBar(false);
        }


        if (jobsFeedList == null || jobsFeedList.size() == 0) {
            // The message says no search results while searching, and no records otherwise.
            String msg = getMessage(getContext(), (CommonFunctions.HasValue(Search)) ? "APP_No_Result" : "noRecord");
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
            recyclerView.setAdapter(null);
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            recyclerView.setAdapter(jobAdapter);
        }
    }

    /**
     * Sets up pull-to-refresh, the list, the paging scroll listener and a first adapter bound to
     * jobsFeedList.
     */
    private void initUi(View view) {
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        jobsFeedList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e("test", "Load More...");
                // isLoading blocks a second request while one is in flight, and an empty list has
                // no last row to page from.
                if (!isLoading && jobsFeedList != null && jobsFeedList.size() > 0) {
                    JobsModel obj = jobsFeedList.get(jobsFeedList.size() - 1);
                    int totalCount = obj.getTOTAL_COUNT();
                    int rowNumber = obj.getROW_NUM();
                    if (rowNumber < totalCount) {
                        int pageLen = Integer.parseInt("30");
                        int pageNumber = (int) Math.floor((rowNumber / pageLen)) + 1;
                        pageIndex = pageNumber;
                        if (pageIndex > 1) {
                            // false keeps the cache, so the new page is added to the rows already
                            // stored.
                            getJobsFeedPosts(false);
                        }
                    }
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }
        });

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The first adapter wraps jobsFeedList itself, so later clears and additions show once
        // notifyDataSetChanged runs.
        jobAdapter = new JobsAdapter(getContext(), jobsFeedList, Constants.brandcolor);
        jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
        recyclerView.setAdapter(jobAdapter);

    }

    /**
     * Runs only when the text differs, ignoring case. It hands the text to the adapter, resets to
     * page 1, clears the list and requests with cache replacement.
     */
    public void executeSearch(String searchText) {
       if (!Search.equalsIgnoreCase(searchText)) {
            Search = searchText;
            jobAdapter.setSearchText(searchText);
            pageIndex = 1;
            if (jobsFeedList != null)
                jobsFeedList.clear();
            getJobsFeedPosts(true);
        }

    }

    /**
     * Loads rows from the cache into jobsFeedList. With rows already shown and no employer filter,
     * it reads only the current page's range, so pageIndex 2 reads rows 30 to 60. With JOB_ID set
     * it reads that employer's full list, and otherwise the whole feed. Errors are printed and the
     * list stays as it was.
     */
    public void Bind() {
        try {
            List<JobsModel> JobsListfromDB = null;
            final JobsDB db = new JobsDB(getContext());
            if (jobsFeedList != null && jobsFeedList.size() > 0 && !CommonFunctions.HasValue(AppSharedPref.getString("JOB_ID"))) {
                int pageLen = Integer.parseInt("30");
                int endRange = (pageIndex * pageLen);
                int startRange = endRange - pageLen;
                JobsListfromDB = db.getJobsFeedList(startRange, endRange);

            } else if (CommonFunctions.HasValue(AppSharedPref.getString("JOB_ID"))) {
                JobsListfromDB = db.getJobsList(AppSharedPref.getString("JOB_ID"));
            } else {
                JobsListfromDB = db.getJobsFeedList();
            }
            db.close();
            if (JobsListfromDB != null && JobsListfromDB.size() > 0) {
                if (jobsFeedList == null)
                    jobsFeedList = new ArrayList<>();
                // Page 1, or an employer's whole list (JOB_ID), replaces the list and later pages
                // append to it. An empty read leaves the list as it was.
                if (pageIndex <= 1 || CommonFunctions.HasValue(AppSharedPref.getString("JOB_ID")))
                    jobsFeedList.clear();
                jobsFeedList.addAll(JobsListfromDB);
            }

            // The current adapter may have been built over a chip-filtered list, so it is pointed
            // back at jobsFeedList before refreshing.
            if (jobAdapter != null) {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }


            showHideEmptyMsg();
            isFilterStarted = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens the JobsFilter screen with request code 501; onActivityResult reloads from page 1 when
     * that screen stores jobFilterApplyed as "yes".
     */
    private void startJobFilter() {
        Intent intent = new Intent(getContext(), JobsFilter.class);
        searchText = "Operational";
        stateFilter = "Washington";
        startActivityForResult(intent, 501);
    }


    /**
     * Uses view type 0 for the banner and type 1 for job rows. getItemCount and getItemViewType
     * decide banner presence from the fragment's sponsorshipData list, while row offsets use
     * sponsorshipDataObj. Every adapter here gets sponsorshipDataBean, which is set whenever that
     * list is non-empty.
     */
    private class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private SearchListner searchListner;
        private List<JobsModel> jobsFeedInfoList;
        private AlphabetIndexer mAlphabetIndexer;
        private int brandcolor;
        private GetSponsorshipData sponsorshipDataObj;

        private String Module, Search, SubModule, SubCode;

        public void setSearchText(String text) {
            this.Search = text;
        }

        /**
         * Keeps the given list reference without copying it; callers must call
         * notifyDataSetChanged afterwards.
         */
        public void updateList(ArrayList<JobsModel> jobsList) {
            this.jobsFeedInfoList = jobsList;
        }


        public void setSponsorshipData(GetSponsorshipData obj, String Module, String SubModule, String SubCode) {
            this.sponsorshipDataObj = obj;
            this.Module = Module;
            this.SubModule = SubModule;
            this.SubCode = SubCode;
        }

        public JobsAdapter(Context context, SearchListner listner, List<JobsModel> jobsList, int brandcolor) {
            this.mContext = context;
            this.searchListner = listner;
            this.jobsFeedInfoList = jobsList;
            this.brandcolor = brandcolor;
        }

        public JobsAdapter(Context context, List<JobsModel> jobsList, int brandcolor) {
            this.mContext = context;
            this.jobsFeedInfoList = jobsList;
            this.brandcolor = brandcolor;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                    holder = new BannerAdViewHolder(bannerView);
                    break;
                case 1:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_joblist, parent, false);
                    holder = new MyViewHolder(itemView);
                    break;
            }
            return holder;

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, txtsummary, txtlocation, txtdate, txtCompany;
            public ImageView imglogo, img_fav, img_featured;
            public View view;
            LinearLayout ll_main;
            CardView card_view_event;
            public RelativeLayout relativeLayout;

            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                title = view.findViewById(R.id.txtTitle);
                title.setTag("donotchangefont");

                txtsummary = (TextView) this.view.findViewById(R.id.txtsummary);
                txtsummary.setTag("donotchangefont");

                txtlocation = (TextView) this.view.findViewById(R.id.txtlocation);
                txtlocation.setTag("donotchangefont");

                txtdate = this.view.findViewById(R.id.txtdate);
                txtdate.setTag("donotchangefont");

                txtCompany = this.view.findViewById(R.id.txtCompany);
                txtCompany.setTag("donotchangefont");

                imglogo = (ImageView) this.view.findViewById(R.id.imglogo);
                img_featured = (ImageView) this.view.findViewById(R.id.img_featured);
                img_fav = (ImageView) this.view.findViewById(R.id.img_fav);
                ll_main = this.view.findViewById(R.id.ll_main);
                card_view_event = (CardView) this.view.findViewById(R.id.card_view_event);
                relativeLayout = this.view.findViewById(R.id.jobRel);


                GetDrawable(R.drawable.ic_map_pin_fill, getResources().getColor(R.color.darker_gray));

            }

        }


        /**
         * Binds either the banner (type 0) or a job row (type 1), and attaches the bookmark and
         * open-details click handlers to each job row.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type){
                case 0:
                    new BannerAdItemView(mContext, sponsorshipDataObj, Module, SubModule, SubCode, false).getBannerImage(((BannerAdViewHolder) holder).img_banner);
                    break;
                case 1:
                    // the banner occupies the first row
                    int actualPosition = position;
                    if(sponsorshipDataObj != null){
                        actualPosition = actualPosition -1;
                    }
                    // With a banner present, adapter position 3 shows jobsFeedInfoList item 2.
                    final JobsModel jobsModel = jobsFeedInfoList.get(actualPosition);
                    ((MyViewHolder) holder).img_fav.setTag(R.id.img_bookmark, jobsModel.getIS_BOOKMARKED());
                    ((MyViewHolder) holder).title.setText(!CommonFunctions.HasValue(jobsModel.getTITLE()) ? "" : jobsModel.getTITLE());


                    // Keeps the first two comma-separated parts of the readable posted date and
                    // uppercases the second. If the date fails to parse or has fewer than two
                    // parts, the exception is printed and txtdate is left unchanged.
                    try {
                        String postedDate = jobsModel.getPOSTED_DATE();
                        Date docDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", postedDate);
                        Date recordDateTime = new Date();
                        String finalDate = CommonFunctions.getReadableDate(docDate, recordDateTime);
                        String[] arrDate = finalDate.split(",");
                        String tillPinnedStr = arrDate[0] + "," + arrDate[1].toUpperCase();
                        ((MyViewHolder) holder).txtdate.setText(!CommonFunctions.HasValue(tillPinnedStr) ? "" : tillPinnedStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (CommonFunctions.HasValue(jobsModel.getSUMMARY())) {
                        ((MyViewHolder) holder).txtsummary.setText(jobsModel.getSUMMARY());
                        ((MyViewHolder) holder).txtsummary.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtsummary.setVisibility(View.GONE);
                    }

                    // Joins the non-empty parts with ", ". Location "Downtown", city "Seattle" and
                    // state "WA" give "Downtown, Seattle, WA"; without the location it is
                    // "Seattle, WA".
                    String location = "";
                    location = (CommonFunctions.HasValue(jobsModel.getLOCATION()) ? jobsModel.getLOCATION() : "");
                    if (CommonFunctions.HasValue(jobsModel.getCITY())) {
                        location = (CommonFunctions.HasValue(location) ? location + ", " + jobsModel.getCITY() : jobsModel.getCITY());
                    }
                    if (CommonFunctions.HasValue(jobsModel.getSTATE_PROVINCE())) {
                        location = (CommonFunctions.HasValue(location) ? location + ", " + jobsModel.getSTATE_PROVINCE() : jobsModel.getSTATE_PROVINCE());
                    }
                    ((MyViewHolder) holder).txtlocation.setText(location);

                    if (CommonFunctions.HasValue(jobsModel.getCOMPANY())) {
                        ((MyViewHolder) holder).txtCompany.setText(jobsModel.getCOMPANY());
                        ((MyViewHolder) holder).txtCompany.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtCompany.setVisibility(View.GONE);
                    }

                    // Rows without a logo URL get the default job drawable, so a recycled row
                    // never keeps another job's logo.
                    if (CommonFunctions.HasValue(jobsModel.getLOGO())) {

                        imageLoader.load(jobsModel.getLOGO()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(((MyViewHolder) holder).imglogo);
                        ((MyViewHolder) holder).imglogo.setVisibility(View.VISIBLE);
                    } else
                    {
                        ((MyViewHolder) holder).imglogo.setImageResource(R.drawable.ic_default_job);
                        ((MyViewHolder) holder).imglogo.setVisibility(View.VISIBLE);
                    }
                    // "1" means bookmarked; the filled star is tinted with the brand color and
                    // every other value shows the empty icon.
                    bookmarked = ((MyViewHolder) holder).img_fav.getTag(R.id.img_bookmark).toString();
                    if (bookmarked.equals("1")) {

                        mIcon = GetDrawable(R.drawable.ic_star_selected, brandcolor);
                    } else
                        {
                        mIcon = GetDrawable(R.drawable.ic_unselect_fav);
                    }

                    ((MyViewHolder) holder).img_fav.setImageDrawable(mIcon);

                    ((MyViewHolder) holder).img_fav.setTag(position);
                    ((MyViewHolder) holder).img_fav.setOnClickListener(new View.OnClickListener() {
                        // Signed-out users are sent to login. Otherwise the tap stores the job id
                        // and the bookmark flag before the tap as tags for getFavList, and flips
                        // the model's flag, so "1" becomes "0". On Favorites the row is also
                        // removed from jobsFeedList, then the list redraws and the change is sent
                        // to the server.
                        @Override
                        public void onClick(View v) {
                            if (!CommonFunctions.HasValue(GetUserID())) {
                                startLoginActivityForResult();
                            } else {
                                ((MyViewHolder) holder).img_fav.setTag(R.id.UserId, jobsModel.getJOB_ID());
                                ((MyViewHolder) holder).img_fav.setTag(R.id.isbookmarked, jobsModel.getIS_BOOKMARKED());
                                jobsModel.setIS_BOOKMARKED((jobsModel.getIS_BOOKMARKED().equals("1")) ? "0" : "1");

                                int Position = Integer.valueOf(v.getTag().toString());
                                int filteredPosition = Position;
                                // The tag holds the adapter position, so with a banner it is
                                // shifted down by one to index the job list before the row is
                                // removed from the Favorites list.
                                if(CurrentTab == 1){
                                    int actualPosition = Position;
                                    if (sponsorshipData != null && sponsorshipData.size() > 0) {
                                        actualPosition = actualPosition - 1;
                                        filteredPosition = actualPosition;
                                    }
                                    jobsFeedList.remove(jobsFeedInfoList.get(filteredPosition));
                                }
                                notifyDataSetChanged();
                                getFavList(v);

                                // Unbookmarking the last favorite leaves an empty list, so the
                                // no-record error is shown.
                                if (jobsFeedList == null || jobsFeedList.size() == 0)
                                    AppErrorUtility.showErrorScreen(JobBoardFragment.this.v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                            }
                        }
                    });

                    ((MyViewHolder) holder).card_view_event.setOnClickListener(new View.OnClickListener() {
                        // Logs a detail click and opens the job URL: in a dialog on tablets, or on
                        // phones as a pushed web-view fragment with the bottom navigation hidden.
                        // Signed-in users look up their profile first and pass true to
                        // ShowDetailView; signed-out users open the same fragment without it.
                        @Override
                        public void onClick(View v) {
                            updateDetailAnalytics(jobsModel);

                            if (CommonFunctions.HasValue(GetUserID())) {
                                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                                userInfoParser.getUserFromID(GetUserID());
                                userInfoParser.close();
                                String url = jobsModel.getURL();
                                if (isTablet) {
                                    trackView(AppSharedPref.getSelectedMenu() + " Details");
                                    showDialogFragment(38, null, url, jobsModel.getTITLE());
                                } else {
                                    trackView(AppSharedPref.getSelectedMenu() + " Details");
                                    ShowWebViewActivity showWebViewActivity = new ShowWebViewActivity().newInstance(url, jobsModel.getTITLE());
                                    ShowDetailView(showWebViewActivity, jobsModel.getTITLE(), true);
                                    getHomeInstance().hideBottomNavigation();
                                }
                            } else {
                                trackView(AppSharedPref.getSelectedMenu() + " Details");
                                final ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(jobsModel.getURL(), jobsModel.getTITLE());
                                ShowDetailView(fragment, jobsModel.getTITLE());
                                getHomeInstance().hideBottomNavigation();

                            }
                        }
                    });

                    break;
            }
        }

        /**
         * An empty job list gives 0 even when a banner exists, so the banner never shows alone; 5
         * jobs plus a banner give 6 rows.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if (jobsFeedInfoList != null && jobsFeedInfoList.size() > 0) {
                size = jobsFeedInfoList.size();
                if (sponsorshipData != null && sponsorshipData.size() > 0){
                    size++;
                }
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && sponsorshipData != null && sponsorshipData.size() > 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Shows featured employers as logo cards. Tapping a card toggles the employer filter stored in
     * JOB_ID and ROW_INDEX and puts a new JobsAdapter over the matching cached jobs.
     */
    class FeaturedEmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private com.ElneZa.MemberSuite.Adapter.FeaturedEmployeesAdapter.ItemClickListener itemClickListener;
        int row_index = -1;
        private Context mContext;
        private ArrayList<JobFeatureEmployees> featuredItems;
        private RequestManager imageLoader;

        public FeaturedEmployeesAdapter(Context context, ArrayList<JobFeatureEmployees> featuredItems) {
            this.mContext = context;
            this.featuredItems = featuredItems;
            this.imageLoader = Glide.with(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_employees, parent, false);
            return new DashboardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final JobFeatureEmployees featuredItem = featuredItems.get(position);
            RequestBuilder<Drawable> builder = imageLoader.load(featuredItem.getLOGO());
            final DashboardViewHolder dashboardHolder = (DashboardViewHolder) holder;
            builder.into(dashboardHolder.img_dashboard_item);
            dashboardHolder.card_dashboard_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the tapped card and redraws every card so the highlight stroke
                    // moves.
                    row_index = position;
                    notifyDataSetChanged();
                    id = featuredItem.getEMPLOYER_ID();
                    List<JobsModel> JobsListfromDB;
                    // tapping the selected employer again clears the filter
                    if (id.equals(AppSharedPref.getString("JOB_ID", ""))) {
                        AppSharedPref.putString("JOB_ID", "");
                        AppSharedPref.putInt("ROW_INDEX", -1);
                        JobsListfromDB = jobdb.getJobsFeedList();
                        jobAdapter = new JobsAdapter(getContext(), JobsListfromDB, MainFragment.brandcolor);
                        jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                        recyclerView.setAdapter(jobAdapter);
                    } else {
                        AppSharedPref.putString("JOB_ID", id);
                        AppSharedPref.putInt("ROW_INDEX", row_index);
                        JobsListfromDB = jobdb.getJobsList(id);
                        jobAdapter = new JobsAdapter(getContext(), JobsListfromDB, MainFragment.brandcolor);
                        jobAdapter.setSponsorshipData(sponsorshipDataBean, Module, SubModule, SubCode);
                        recyclerView.setAdapter(jobAdapter);
                    }
                    if (JobsListfromDB == null || JobsListfromDB.size() == 0)
                        AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                    else
                        v.findViewById(R.id.appError).setVisibility(View.GONE);
                }
            });
            // A card is outlined in the brand color only when its position equals the saved
            // ROW_INDEX and the last tapped employer id equals the stored JOB_ID; other cards get
            // a white stroke.
            if (AppSharedPref.getInt("ROW_INDEX", -1) == position && id.equals(AppSharedPref.getString("JOB_ID", ""))) {
                dashboardHolder.card_dashboard_item.setStrokeColor(MainFragment.brandcolor);
            } else {
                dashboardHolder.card_dashboard_item.setStrokeColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return featuredItems != null ? featuredItems.size() : 0;
        }

        public void updateList(ArrayList<JobFeatureEmployees> featuredItems) {
            this.featuredItems = featuredItems;
        }

        /**
         * For .png logos, scans the pixels column by column and stops at the first fully
         * transparent one. Only a logo with transparency is tinted, using SRC_IN so its opaque
         * pixels take the given color. A null bitmap shows the no_img placeholder, and exceptions
         * are ignored.
         */
        private void colorImage(Bitmap bitmap, ImageView view, String imageUri, int color) {
            try {
                if (bitmap != null) {
                    // tint only png logos that contain transparent pixels
                    boolean hasTransparency = false;
                    if (imageUri.endsWith(".png")) {
                        for (int x = 0; x < bitmap.getWidth() && !hasTransparency; x++) {
                            for (int y = 0; y < bitmap.getHeight(); y++) {
                                if (bitmap.getPixel(x, y) == Color.TRANSPARENT) {
                                    hasTransparency = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Clears any earlier tint first, so a recycled view does not keep one meant
                    // for another logo.
                    view.setColorFilter(null);
                    if (hasTransparency) {
                        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(R.drawable.no_img);
                }
            } catch (Exception e) {
            }
        }

        public class DashboardViewHolder extends RecyclerView.ViewHolder {
            private MaterialCardView card_dashboard_item;
            private ImageView img_dashboard_item;

            public DashboardViewHolder(View itemView) {
                super(itemView);
                card_dashboard_item = (MaterialCardView) itemView.findViewById(R.id.card_dashboard_item);
                img_dashboard_item = (ImageView) itemView.findViewById(R.id.img_dashboard_item);
            }
        }
    }

    /**
     * Sends the bookmark change through InsertUpdateRecord for the signed-in user, with no
     * callback; offline it shows the internetUnavailable alert.
     */
    public void getFavList(View view) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            final WSResponce responce = new WSResponce(getContext());
            final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
            final JobsDB db = new JobsDB(getContext());
            // The tag keyed R.id.UserId holds the job id, set by the row's bookmark click handler.
            String user_Id = view.getTag(R.id.UserId).toString();
            String isbookmarked = view.getTag(R.id.isbookmarked).toString();
            // The tag holds the flag from before the tap, so inverting it sends the new state: "1"
            // sends "0".
            String val = (isbookmarked.equals("1")) ? "0" : "1";
            final String param2 = CommonFunctions.getJobFavActionParam(user_Id, GetUserID(), val);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.JobFavActions), "", "", param2));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }


    /**
     * Runs when a feed request completes. A normal feed stores the fetch time and re-reads the
     * cache through Bind. A search parses the response into jobsFeedList, unless the response is
     * empty or contains ERROR_MESSAGE. Either way it refreshes the adapter, requests featured
     * employers, clears isLoading and updates the empty state.
     */
    private RunnableResponse startJobs = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (swipeContainer != null)
                    swipeContainer.setRefreshing(false);

                if (!CommonFunctions.HasValue(Search)) {
                    // Only non-search fetches refresh the time used by shouldCallNewsFeedWS,
                    // because search results are not cached.
                    AppSharedPref.putString(AppSharedPref.JOBS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    // Resetting the flag to "no" makes later updateAnalytics calls log CLICK
                    // instead of FILTER; onActivityResult logs FILTER before the fetch starts.
                    AppSharedPref.putString("jobFilterApplyed", "no");
                    Bind();

                } else if (CommonFunctions.HasValue(this.Response) && !this.Response.contains("ERROR_MESSAGE")) {
                    JobsFeedPostParser parser = new JobsFeedPostParser(Response);

                    ArrayList<JobsModel> list = (ArrayList<JobsModel>) parser.GetList();
                    if (list != null && list.size() > 0) {

                        if (jobsFeedList == null)
                            jobsFeedList = new ArrayList<>();
                        // Search results are appended, so each later search page adds to the rows
                        // already shown.
                        jobsFeedList.addAll(list);
                    }
                }
                this.Response = "";
            } catch (Exception ex) {
                AndroidLog.e("test", "" + ex.getMessage());
            }

            if(jobAdapter != null){
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }

            // Every completed feed request also refreshes the featured employers, so the chips
            // follow the newest cache.
            getJobFeaturedEmployees();

            isLoading = false;
            showHideEmptyMsg();
        }
    };

    /**
     * Treats every tab other than 0 as Favorites and hides the chips there. It clears the search,
     * reloads from page 1 and logs the view.
     */
    @Override
    public void OnTabClick(int Tab) {
        CurrentTab = Tab;
        if (CurrentTab != 0) {
            CurrentTab = 1;
            txt_featured.setVisibility(View.GONE);
            chip_groupCategory.setVisibility(View.GONE);
        }
        Search = "";
        onRefresh();
        updateAnalytics();
    }

    /**
     * The menu button shows only at the root of the tab stack with no back button and no open
     * search bar; otherwise the back button replaces it. While a search is active, the search bar
     * is shown again after a 500 ms delay.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        setHeader(Header);
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() <= 1
                && !getHomeInstance().shouldShowBackButton() && LLSearch.getVisibility() != View.VISIBLE) {
            if (imgMenu != null) {
                imgMenu.setVisibility(View.VISIBLE);
            }
            showBackButton(false);
        } else {
            if (imgMenu != null) {
                imgMenu.setVisibility(View.GONE);
            }
            showBackButton(true);
        }
        if (getHomeInstance().mf != null)
            if (getHomeInstance().mf instanceof JobBoardFragment) {
                if (LLSearch.getVisibility() != View.VISIBLE)
                    getHomeInstance().ShowMenuButton();
            }

        if (getHomeInstance() != null)
            if (getHomeInstance().mf != null)
                if (getHomeInstance().mf instanceof JobBoardFragment) {
                    if (CommonFunctions.HasValue(Search)) {
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                showSearchBar(true);
                            }
                        }.sendEmptyMessageDelayed(0, 500);
                    } else
                        showSearchBar(false);
                }

        // Back buttons follow the tab-stack depth: both show when there is a fragment to return
        // to, otherwise the home back button is hidden.
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                ShowBackButtonInBoth();
            else
                getHomeInstance().HideBackButton();
        }
    }

    /**
     * Shows and wires the filter icon. The filled icon shows when a state or country filter is
     * stored, and the plain one when neither is.
     */
    @Override
    public void ShowButtons() {
        if (getActivity()!= null && getActivity().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
            getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
        }

        String stateValue = AppSharedPref.getString("jobState", "");
        String filterValue = AppSharedPref.getString("jobCountry", "");
        if(CommonFunctions.HasValue(stateValue) || CommonFunctions.HasValue(filterValue)){
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter_filled_new));
        }else{
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter));
        }

        if (getManager() != null) {
            int len = getManager().getFragments().size();
            boolean flag = getManager().getFragments().get(len - 1) instanceof SupportRequestManagerFragment;
        }

        // An active search keeps the bar open; otherwise the search icon shows when the bar is
        // hidden or the user is signed in.
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(true);

        } else if ((LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) || CommonFunctions.HasValue(GetUserID())) {
            showSearchOption();
        }

        // The showAdds preference is set to false before the base class sets up its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.ShowButtons();
        if (getHomeInstance() != null)
       getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
    }

    /**
     * The search icon opens the bar pre-filled with the current search. Cancel hides the bar and,
     * only if a search was active, clears it, reloads the normal feed and logs the view. The
     * filter icon opens the filter screen.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    onRefresh();
                    updateAnalytics();
                }
                break;
            case R.id.imgFilter:
                startJobFilter();
                break;
        }
    }

    /**
     * Restores the toolbar when this board is on top and always refreshes the featured employers.
     * A successful filter result marked "yes" logs FILTER and reloads from page 1. A sign-in
     * result goes to the web-view fragment on top, if there is one.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (getHomeInstance() != null)
            if (getHomeInstance().mTabStacker != null)
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof JobBoardFragment) {
                    ShowButtons();
                }

        getJobFeaturedEmployees();
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (CommonFunctions.HasValue(AppSharedPref.getString("jobFilterApplyed"))) {
                if (AppSharedPref.getString("jobFilterApplyed").equalsIgnoreCase("yes")) {
                    updateAnalytics();
                    pageIndex = 1;
                    if (jobsFeedList != null)
                        jobsFeedList.clear();

                    getJobsFeedPosts(true);
                }
            }
        }
        else if (requestCode == Constants.REQ_SSO_SIGN_IN && getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null)
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ShowWebViewActivity) {
                    ShowWebViewActivity fragment = (ShowWebViewActivity) getHomeInstance().mTabStacker.getCurrentTopFragment();
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    /**
     * Hides any error, resets to page 1, clears the list and requests with cache replacement; v
     * must already exist.
     */
    @Override
    public void onRefresh() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        pageIndex = 1;
        if (jobsFeedList != null)
            jobsFeedList.clear();
        getJobsFeedPosts(true);
    }


    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    /**
     * Returning to this screen brings back the bottom navigation and toolbar buttons. Restoring
     * the tab stack switches back to the All tab and reloads.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        ResetTheme();
        if (presentReason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            ShowButtons();
        }
        if (presentReason == TabStacker.PresentReason.RESTORING_STACK) {
            CurrentTab = 0;
            onRefresh();
        }
    }

    /**
     * Logs SEARCH with the search text, FILTER with the applied filters, or CLICK. A country US
     * and state WA filter is logged as "COUNTRY=US, STATE_PROVINCE=WA".
     */
    @Override
    public void updateAnalytics() {
        String event = "CLICK";
        String searchtxt = "";
        String filtertxt = "";
        if (CommonFunctions.HasValue(Search)) {
            event = "SEARCH";
            searchtxt = Search;
        } else if (AppSharedPref.getString("jobFilterApplyed", "").equalsIgnoreCase("yes")) {
            event = "FILTER";
            String statevalue = AppSharedPref.getString("jobState", "");
            String filtervalue = AppSharedPref.getString("jobCountry", "");
            filtertxt = (CommonFunctions.HasValue(filtervalue)) ? "COUNTRY=" + filtervalue : "";
            if (CommonFunctions.HasValue(statevalue)) {
                filtertxt = (CommonFunctions.HasValue(filtertxt)) ? filtertxt + ", " + "STATE_PROVINCE=" + statevalue : "STATE_PROVINCE=" + statevalue;
            }
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", event, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", searchtxt, filtertxt, Header);
        db.close();
    }

    /**
     * Logs a CLICK on one job with its id and title, under the "JOB DETAIL" label.
     */
    private void updateDetailAnalytics(JobsModel model) {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", model.getJOB_ID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", model.getTITLE(), "JOB DETAIL");
        db.close();
    }

    @Override
    public void performOncreate() {
    }


}
