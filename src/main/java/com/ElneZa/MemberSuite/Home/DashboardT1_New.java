/*
 * Shows a paged news feed in a RecyclerView, with a category chip row, header search, filter and
 * sort icons, and a bookmark-only mode that is a DashboardT1_New opened with IS_BOOKMARKED.
 * Loading runs as a chain: getNewsPreferences asks the server for news preferences, runPreferences
 * reads them from NewsPreferencesDB and calls getNewsFeedPosts, startDrawing merges the answer
 * into newsFeedList or reloads it from NewsFeedDB through rebind, and a refreshing call then
 * fetches tags, whose handler runTags rebuilds the chips with setCategory. Fields shared by these
 * steps shape each request: pageIndex, Search, TAG_SELECTED, isMyNews and the ALL_ filter values.
 * The selected tag is kept in AppSharedPref under a key per MODULE. Taps on posts go through
 * itemClickListener, which checks security level and membership before opening details, links,
 * videos, downloads or shares.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedTagsDB;
import com.ElneZa.MemberSuite.Databases.NewsPreferencesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.News.ChapterInfoFragment;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.News.NewsFilterActivity;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.NewsPreferencesBean;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.NewsRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Dashboard that lists news feed posts with tag chips, search, filter and sort options
 */
public class DashboardT1_New extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used when a preferences JSON text fails to parse.
     */
    private final String TAG_CLASS = DashboardT1_New.class.getSimpleName();
    //region Variables
    private String CHAPTER_CODE, TAG_SELECTED;
    /**
     * CHAPTER_CODE and CHAPTER_NAME mark a chapter feed: a non-null CHAPTER_CODE adds a
     * CHAPTER_CODE condition to every posts request, and either value hides the bookmark icon and
     * shows the info icon. TAG_SELECTED holds the chosen tag, with the All label stored as an
     * empty string so the unfiltered feed sends no tag.
     */
    private String CHAPTER_NAME;
    /**
     * pageIndex is 1-based and is sent as the page number, with a fixed page size of 30.
     * isFeedBookMark is 0 after the bookmark icon started a login, which makes onActivityResult
     * open the bookmark list once the user is signed in; showFeedDetail sets it back to 1.
     */
    private int pageIndex = 1, isFeedBookMark = 1;
    /**
     * True from the start of getNewsFeedPosts until startDrawing finishes, so loadMore does not
     * ask for another page while one is on its way.
     */
    boolean isLoading = false;
    private View rootView;
    /**
     * Label of the chip to highlight; setCategory reads it from the saved tag and turns an empty
     * saved tag into the All label.
     */
    protected String CurrentCategory = "";
    private EditText et_search;
    private HorizontalScrollView hsv_tags;
    /**
     * Static, so every instance shares one value; onCreate resets it and onTabFragmentPresented
     * sets it again from this instance's own arguments on BACK, so a closed bookmark list does not
     * leave the main feed in bookmark mode.
     */
    public static boolean IS_BOOKMARKED = false;
    private OrganizationInfo organizationInfo;

    /**
     * Tags read from NewsFeedTagsDB; runTags builds chips only when there are more than one, and
     * setCategory turns only the first two into chips.
     */
    private ArrayList<String> newsFeedTags;
    /**
     * Posts shown by the adapter, which receives this same list. Later pages are appended, so
     * callers clear it before a fresh first page.
     */
    private ArrayList<NewsFeedInfo> newsFeedList;
    private UserInfo userInfo;

    /**
     * Search bar, cancel text and back button belong to the host activity's header, not to this
     * fragment's layout, so other screens see the same views.
     */
    private LinearLayout LLSearch, llBackButton;
    private TextViewPlus txtCancelSearch;
    private MySwipeRefreshLayout swipeContainer;
    private RequestManager imageLoader;
    private ImageView imgProfile, imgBookmark, imgInfo, imgFilter, imgSort, imgSearch, imgSearchBar;
    //endregion
    protected ChipGroup chip_groupCategory;
    /**
     * Minutes parsed from the APP_NewsFeedTimeMin message; stays 0 when that message is empty.
     */
    private int wsTimeDuration;
    /**
     * Post last opened through showFeedDetail. On BACK, onTabFragmentPresented writes this object
     * over the matching list entry, or removes the entry from a bookmark list when it is no longer
     * bookmarked, and then sets it to null.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    private RecyclerView recyclerView;
    /**
     * Adapter built through ClientMappingProxyClass; it gets newsFeedList, the organization,
     * itemClickListener and a search callback.
     */
    private NewsFeedsAdapter newsFeedsAdapter;
    private Chip selectedChip;
    /**
     * When true, startDrawing clears newsFeedList before adding the answer, so a refresh replaces
     * the posts instead of appending to them; startDrawing then resets it.
     */
    protected boolean isRefreshed = false;
    /**
     * SORT_BY keeps its leading space because it is appended straight after CREATED_ON, giving
     * CREATED_ON DESC or CREATED_ON ASC. The APP_ fields cache message texts looked up by key and
     * compared with tags and modules.
     */
    private String SORT_BY, APP_All_Tags, APP_Tag_List, APP_ALL, APP_My_News, APP_News1, App_Chapter_Filter_Enable;
    /**
     * Preferences row whose VALUE is a JSON text read for the MY_NEWS, MEDIA_TYPE and CHAPTER
     * keys; null until runPreferences or the filter result loads it.
     */
    private NewsPreferencesBean newsPreferences;
    protected String MODULE = "";
    /**
     * Sponsorship entries from the cached Ads file; onCreateView hands one of them, picked at
     * random, to the adapter.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Posts waiting for pdfDownloadHandler. downloadNewsInfo supplies the link for the MIME and
     * web-view fallbacks; a non-null shareNewsInfo makes the finished download be shared instead
     * of opened, and shareNewsInfo(...) sets it back to null.
     */
    private NewsFeedInfo downloadNewsInfo, shareNewsInfo;
    /**
     * isLoginOpen stops the My News chip from starting login twice per created view; isMyNewsBlank
     * blocks pull-to-refresh while My News has no topics; isProfileOpened is set when the header
     * icon opens the profile and cleared on BACK together with My News.
     */
    private boolean isMyNews = false, isLoginOpen = false, isProfileOpened = false, avoidFilter, isMyNewsBlank = false;
    /**
     * Filter values returned by NewsFilterActivity for the All feed; they are read only while
     * isMyNews is false, since My News takes its values from newsPreferences.
     */
    protected String ALL_TOPIC = "", ALL_MEDIA_TYPE = "", ALL_CHAPTER = "";

    //region newInstance
    public DashboardT1_New newInstance(String CHAPTER_CODE, String CHAPTER_NAME, String MODULE) {
        // Stores the values as arguments on this same object and returns it, so callers use it on
        // a fresh instance; onCreate reads the keys back. This form opens the feed of one chapter.
        Bundle args = new Bundle();
        args.putString("CHAPTER_CODE", CHAPTER_CODE);
        args.putString("CHAPTER_NAME", CHAPTER_NAME);
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    public DashboardT1_New newInstance(String TAG, String MODULE) {
        Bundle args = new Bundle();
        args.putString("TAG", TAG);
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    /**
     * Bookmark forms: showOptions and onTabFragmentPresented test whether the IS_BOOKMARKED key is
     * present, not only its value.
     */
    public DashboardT1_New newInstance(String TAG, boolean IS_BOOKMARKED, String MODULE) {
        Bundle args = new Bundle();
        args.putString("TAG", TAG);
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    public DashboardT1_New newInstance(boolean IS_BOOKMARKED, String MODULE) {
        Bundle args = new Bundle();
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    public DashboardT1_New newInstance(String MODULE) {
        Bundle args = new Bundle();
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }
    //endregion

    //region onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fields are reset before the arguments are read, so a missing key leaves them null or
        // false instead of holding values from an earlier create; IS_BOOKMARKED is static and
        // would otherwise keep another instance's value.
        CHAPTER_CODE = null;
        TAG_SELECTED = null;
        IS_BOOKMARKED = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("CHAPTER_CODE")) {
                CHAPTER_CODE = getArguments().getString("CHAPTER_CODE");
            }
            if (getArguments().containsKey("CHAPTER_NAME")) {
                CHAPTER_NAME = getArguments().getString("CHAPTER_NAME");
            }
            if (getArguments().containsKey("TAG")) {
                TAG_SELECTED = getArguments().getString("TAG");
            }
            if (getArguments().containsKey("IS_BOOKMARKED")) {
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
            }
            if (getArguments().containsKey("MODULE")) {
                MODULE = getArguments().getString("MODULE");
            }
        }
        // Every new screen starts sorted newest first.
        SORT_BY = " DESC";
        // Only the value 1 makes the user's own chapter an automatic filter, in isFilterApplied
        // and getNewsFeedPosts.
        App_Chapter_Filter_Enable = getMessage(getContext(), "App_Chapter_Filter_Enable");
        organizationInfo = getCurrentOrganisazion();
        // Glide request manager tied to this fragment's lifecycle; showProfileOption loads the
        // profile picture through it.
        imageLoader = Glide.with(this);
    }
    //endregion

    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        rootView = inflater.inflate(com.ElneZa.MemberSuite.R.layout.dashboard_t6, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden, the list and detail widths reset and the list pane
        // made visible before the feed is drawn.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        getUserInfo();   //Get User info From Database
        updateAnalytics ();

        // Saves the tag from the arguments under the main key of this module; the read-back
        // further down and setCategory both start from this stored value.
        AppSharedPref.putString("news_selected_tag_" + MODULE, TAG_SELECTED);
        isLoginOpen = false;
        // Ads come from a cached file; the module equal to APP_News1 takes the NEWS entries and
        // every other module the NEWS2 entries.
        GetSponsorshipDataParser adsParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())));
        if (MODULE.equalsIgnoreCase (getMessage (getContext (), "APP_News1"))){
            sponsorshipData = adsParser.getSponsorshipData("NEWS");
        }else {
            sponsorshipData = adsParser.getSponsorshipData("NEWS2");
        }
        String timeDuration = getMessage(getContext(), "APP_NewsFeedTimeMin");

        if (CommonFunctions.HasValue(timeDuration))
            wsTimeDuration = Integer.parseInt(timeDuration);

        APP_ALL = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_Tag_List = getMessage(getContext(), "APP_Tag_List");
        APP_My_News = getMessage(getContext(), "APP_My_News");
        APP_News1 = getMessage(getContext(), "APP_News1");
        // With a network, the saved time of the last feed call is cleared, so the branch further
        // down falls through to getNewsPreferences. The local tables are used only when offline
        // and a time is still saved.
        if (CommonFunctions.checkNetworkRechability(getContext()))
            AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, "");

        if (getHomeInstance() != null) {
            // Bookmark lists hide the bottom bar; onTabFragmentPresented shows it again only
            // outside bookmark mode.
            if (IS_BOOKMARKED) {
                getHomeInstance().hideBottomNavigation();
            }
            // imgBookmark comes from this fragment's layout, while info, filter and sort come from
            // the host activity and are shared with other screens.
            imgBookmark = rootView.findViewById(com.ElneZa.MemberSuite.R.id.imgBookmark);
            imgInfo = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.imgInfo);
            imgFilter = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.imgFilter);
            imgSort = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.imgSort);
        }
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-in user gets a bookmark instance whose saved bookmark tag is reset
                // first; a guest is sent to login with isFeedBookMark = 0, so onActivityResult
                // opens that bookmark list after a successful login.
                if (CommonFunctions.HasValue(GetUserID())) {
                    AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, "");
                    ShowDetailView(ClientMappingProxyClass.getDashboardT1_New().newInstance(TAG_SELECTED, true, MODULE), getMessage(getContext(), "APP_BookmarkTitle"), true);
                } else {
                    isFeedBookMark = 0;
                    startLoginActivityForResult();
                }
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment fragment;
                // Chapter feeds open that chapter's info; the main feed opens the organization
                // list.
                if (CommonFunctions.HasValue(CHAPTER_CODE))
                    fragment = new ChapterInfoFragment().newInstance(CHAPTER_CODE);
                else
                    fragment = new OrganizationInfoList();
                ShowDetailView(fragment, getMessage(getContext(), "APP_InfoTitle"), true);
            }
        });

        if (getHomeInstance() != null) {
            imgProfile = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.imgProfile);
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to login instead of the profile screen.
                    if (CommonFunctions.HasValue(GetUserID())) {
                        isProfileOpened = true;
                        UserProfileFragment frg = ClientMappingProxyClass.getUserProfileFragment();
                        ShowDetailView(frg, getMessage(getContext(), "APP_Profile"), true);
                    } else
                        startLoginActivityForResult();
                }
            });
        }

        //region Search Bar UI Setup
        if (getHomeInstance() != null) {
            imgSearch = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.imgSearch);
            txtCancelSearch = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.LLSearch);
            llBackButton = getHomeInstance().findViewById(com.ElneZa.MemberSuite.R.id.llBackButton);
        }
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        // Stretches the shared search bar to full width with 10 dp margins on both sides.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own drawable state, so making it white does not change other
        // views that share the same background.
        GradientDrawable searchBackgroudDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        searchBackgroudDrawable.setColor(Color.WHITE);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);
        //endregion

        swipeContainer = rootView.findViewById(com.ElneZa.MemberSuite.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        hsv_tags = rootView.findViewById(com.ElneZa.MemberSuite.R.id.hsv_tags);
        chip_groupCategory = rootView.findViewById(com.ElneZa.MemberSuite.R.id.chip_groupCategory);

        //region RecyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view);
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
                AndroidLog.e(TAG_CLASS, "Load More...");
                // Works out the next page from the last loaded post: ROW_NUM below TOTAL_COUNT
                // means more exist. With 30 per page, ROW_NUM 30 of 75 gives 30 / 30 + 1 = 2 and
                // ROW_NUM 60 gives 3. A ROW_NUM below 30 gives page 1, which is skipped, because
                // the first page is always fetched elsewhere.
                if (!isLoading && newsFeedList != null && newsFeedList.size() > 0) {
                    NewsFeedInfo post = newsFeedList.get(newsFeedList.size() - 1);
                    int totalPosts = post.getTOTAL_COUNT();
                    int row_num = post.getROW_NUM();
                    if (row_num < totalPosts) {
                        int limit = Integer.parseInt("30");
                        pageIndex = (int) Math.floor(row_num / limit) + 1;
                        if (pageIndex > 1)
                            getNewsFeedPosts(false);
                    }
                }
            }
        });
        newsFeedList = new ArrayList<>();
        // A search typed inside the adapter runs through executeSearch, the same path as the
        // header search box.
        newsFeedsAdapter = ClientMappingProxyClass.getAdapterClass(getContext(), newsFeedList, organizationInfo, itemClickListener, MODULE, new SearchListner() {
            @Override
            public void onSearch(String query, boolean clearSearch) {
                executeSearch(query);
            }
        });
        // nextInt(n) returns 0 to n - 1, so with three entries any of indexes 0, 1 or 2 is shown.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            int adsLen = sponsorshipData.size();
            int position = new Random().nextInt(adsLen);
            newsFeedsAdapter.setSponsorshipData(sponsorshipData.get(position), AppSharedPref.getSelectedMenu(), SubModule, SubCode);
        }
        GridLayoutManager columns = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(columns);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(newsFeedsAdapter);
        //endregion
        TAG_SELECTED = AppSharedPref.getString((IS_BOOKMARKED ? "news_bookmark_selected_tag_" : "news_selected_tag_") + MODULE);
        if (TAG_SELECTED.equalsIgnoreCase(APP_ALL)) {
            TAG_SELECTED = "";
        }
        if (CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1)) {
        }
        avoidFilter = false;
        // With a saved feed time, which only survives offline, a chapter, tag or bookmark feed
        // goes to the server if it is reachable; otherwise the main feed is drawn from NewsFeedDB
        // through rebind and tags are fetched only when none are stored, and a bookmark list just
        // shows its empty state. Without a saved time the chain starts at getNewsPreferences.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime(MODULE))) {
            if ((CHAPTER_CODE != null || CommonFunctions.HasValue(TAG_SELECTED) || IS_BOOKMARKED) && CommonFunctions.checkNetworkRechability(getContext())) {
                getNewsPreferences();
            } else {
                if (!IS_BOOKMARKED) {
                    rebind();
                    NewsFeedTagsDB dbc = new NewsFeedTagsDB(getContext());
                    newsFeedTags = dbc.getNewsFeedTags(true);
                    dbc.close();
                    if (newsFeedTags == null) {
                        getNewsFeedTags();
                    }
                } else {
                    showHideEmptyMsg();
                }
            }
        } else {
            getNewsPreferences();
        }
        return rootView;
    }
    //endregion




    //region onViewCreated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProfileOption();
        showOptions();
    }
    //endregion

    //region onStart
    @Override
    public void onStart() {
        super.onStart();
        // Header icons are restored on start only while detail is null; onTabFragmentPresented
        // sets it to null when the user comes back to this screen.
        if (detail == null) {
            showOptions();
        }
    }
    //endregion

    //region onStop
    @Override
    public void onStop() {
        super.onStop();
    }
    //endregion

    private void showProfileOption() {
        // The avatar shows only on the root of the Home tab. Its letter is the first character of
        // the first, last or full name, in that order, else #. A real picture loads with that
        // letter as placeholder and error image; the default person picture falls back to the
        // company image when there is no name but a company; a guest sees the login icon.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            if (userInfo != null) {
                String name = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                    name = userInfo.FIRST_NAME;
                else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                    name = userInfo.LAST_NAME;
                else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
                    name = userInfo.FULL_NAME;

                String fn = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
                TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(fn, MemberInitialColor.getColor(fn));
                if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    imageLoader.load(userInfo.cPICTURE).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
                } else {
                    if (fn.equals("#") && CommonFunctions.HasValue(userInfo.COMPANY))
                        CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
                    else
                        imgProfile.setImageDrawable(drawable);
                }
            } else if (getContext() != null) {
                Glide.with(getContext()).load(com.ElneZa.MemberSuite.R.drawable.ic_login_default).circleCrop().placeholder(com.ElneZa.MemberSuite.R.drawable.ic_login_default).into(imgProfile);
            }
            imgProfile.setVisibility(View.VISIBLE);
        } else {
            imgProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuClick(int menuID) {
        super.onMenuClick(menuID);
        // Handles the two entries of the sort popup. In My News with no MY_NEWS topics the
        // blank-topics message is shown and nothing reloads; otherwise the order is set, paging
        // restarts at 1 and the list is cleared before a refreshing fetch, which also reloads the
        // tags.
        boolean isCall = false;
        String myNews = "";
        switch (menuID) {
            case com.ElneZa.MemberSuite.R.id.sortbyasc:
                if (isMyNews) {
                    if (newsPreferences != null) {
                        try {
                            // optString gives an empty string for a missing key; a parse failure
                            // is only logged, which leaves myNews empty and so blocks the reload.
                            JSONObject json = new JSONObject(newsPreferences.getVALUE());
                            myNews = json.optString("MY_NEWS");
                        } catch (Exception ex) {
                            AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                        }
                    }
                    if (!CommonFunctions.HasValue(myNews)) {
                        AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Mytopic_Blank"));
                    } else {
                        isCall = true;
                    }
                } else {
                    isCall = true;
                }

                if (isCall) {
                    SORT_BY = " ASC";
                    pageIndex = 1;
                    if (newsFeedList != null) {
                        newsFeedList.clear();
                    }
                    getNewsFeedPosts(true);
                }
                break;
            case com.ElneZa.MemberSuite.R.id.sortbydesc:
                if (isMyNews) {
                    if (newsPreferences != null) {
                        try {
                            JSONObject json = new JSONObject(newsPreferences.getVALUE());
                            myNews = json.optString("MY_NEWS");
                        } catch (Exception ex) {
                            AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                        }
                    }
                    if (!CommonFunctions.HasValue(myNews)) {
                        AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Mytopic_Blank"));
                    } else {
                        isCall = true;
                    }
                } else {
                    isCall = true;
                }

                if (isCall) {
                    SORT_BY = " DESC";
                    pageIndex = 1;
                    if (newsFeedList != null) {
                        newsFeedList.clear();
                    }
                    getNewsFeedPosts(true);
                }
                break;
            default:
                break;
        }
    }

    private void showOptions() {
        // The header icons are shared, so they are only touched while a DashboardT1_New is the top
        // fragment of the tab.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New)) {
            return;
        }
        // The bookmark icon is offered only on the top-level feed: no chapter, not opened as a
        // bookmark list (the key's presence counts, whatever its value), and bookmarks allowed for
        // the organization.
        boolean isBookmarked = getArguments() != null && getArguments().containsKey("IS_BOOKMARKED");
        if (!CommonFunctions.HasValue(CHAPTER_CODE) && !CommonFunctions.HasValue(CHAPTER_NAME) && !isBookmarked && organizationInfo.NEWS_ALLOW_BOOKMARK) {
            if (imgBookmark != null)
                imgBookmark.setVisibility(View.VISIBLE);
        } else {
            if (imgBookmark != null)
                imgBookmark.setVisibility(View.GONE);
        }
        showFilterOption();
        // Bookmark lists get no sort icon.
        if (!IS_BOOKMARKED){
            showSortOption();
        }


        // The info icon shows for chapter feeds; its black-tinted drawable is set through post, so
        // it runs after the view's pending work.
        if ((imgInfo != null && CommonFunctions.HasValue(CHAPTER_CODE)) || CommonFunctions.HasValue(CHAPTER_NAME)) {
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.post(new Runnable() {
                @Override
                public void run() {
                    imgInfo.setImageDrawable(GetDrawable(com.ElneZa.MemberSuite.R.drawable.ic_info_header, Color.parseColor("#000000")));
                }
            });
        } else {
            if (imgInfo != null)
                imgInfo.setVisibility(View.GONE);
        }


        // The shared search box gets this screen's listeners each time the options are shown; a
        // non-empty Search is written back into it and keeps the bar open.
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Search, Done and Go all run the trimmed query; an empty box shows a toast
                    // and runs nothing. Returning true consumes the action, and other actions
                    // return false so the keyboard handles them.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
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
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
    }

    /**
     * Hides the four per-screen header icons; called when this screen is covered or its tab is
     * cleared, and after a RESULT_OK for request 2025.
     */
    private void hideOptions(){
        if (imgBookmark != null){
            imgBookmark.setVisibility(View.GONE);
        }
        if (imgInfo != null){
            imgInfo.setVisibility(View.GONE);
        }
        if (imgFilter != null){
            imgFilter.setVisibility(View.GONE);
        }
        if (imgSort != null){
            imgSort.setVisibility(View.GONE);
        }
    }

    protected boolean isFilterApplied() {
        // Tells whether a filter narrows the feed, which picks the filled filter icon, keeps
        // search and filter visible on an empty list and chooses the FILTER analytics event. My
        // News checks MY_NEWS, MEDIA_TYPE and CHAPTER from the preferences JSON; the All feed
        // checks the ALL_ values. In both, the user's own chapter counts when the chapter-filter
        // message is 1 and the user has a chapter with MY_CHAPTER_ITEMS set.
        boolean isApplied = false;
        String myNews = "";
        String mediaType = "";
        String chapter = "";
        boolean isMyChapter = !avoidFilter && CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS;
        if (isMyNews) {
            if (newsPreferences != null) {
                try {
                    JSONObject json = new JSONObject(newsPreferences.getVALUE());
                    myNews = json.optString("MY_NEWS");
                    mediaType = json.optString("MEDIA_TYPE");
                    if (isMyChapter){
                        chapter = userInfo.CHAPTER;
                    }else {
                        chapter = json.optString("CHAPTER");
                    }
                    if (CommonFunctions.HasValue(myNews) || CommonFunctions.HasValue(mediaType) || CommonFunctions.HasValue(chapter)) {
                        isApplied = true;
                    }
                } catch (Exception ex) {
                    AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                }
            }
        } else {
            if (CommonFunctions.HasValue(ALL_TOPIC) || CommonFunctions.HasValue(ALL_MEDIA_TYPE) || CommonFunctions.HasValue(ALL_CHAPTER) || (isMyChapter && CommonFunctions.HasValue(userInfo.CHAPTER))){
                isApplied = true;
            }
        }
        return isApplied;
    }

    protected void showFilterOption(){
        // A late answer (the preferences after a sign-in) changes the header only for the screen in view.
        if (!isInView()) return;
        // The filter icon needs a user or the All feed, no bookmark mode and a closed search bar;
        // otherwise it is hidden.
        if (((userInfo != null || !isMyNews) && imgFilter != null && !IS_BOOKMARKED && LLSearch.getVisibility() == View.GONE)) {
            imgFilter.setVisibility(View.VISIBLE);
            boolean isFilterApplied = isFilterApplied();
            if (isFilterApplied) {
                imgFilter.setImageResource(com.ElneZa.MemberSuite.R.drawable.ic_filter_filled_new);
            } else {
                imgFilter.setImageResource(com.ElneZa.MemberSuite.R.drawable.ic_filter);
            }
            imgFilter.setOnClickListener(clickListener);
        } else if (imgFilter != null) {
            imgFilter.setVisibility(View.GONE);
        }

    }

    protected void showSortOption(){
        if (imgSort != null && !IS_BOOKMARKED) {
            imgSort.setVisibility(View.VISIBLE);
            imgSort.setImageDrawable(GetDrawable(com.ElneZa.MemberSuite.R.drawable.ic_sort, getResources().getColor(com.ElneZa.MemberSuite.R.color.black)));
            imgSort.setOnClickListener(clickListener);
        }
    }

    /**
     * This function is used to check if more than some specific time period(in minutes) then call the web service else use database
     */
    private boolean shouldCallNewsFeedWS() {
        boolean shouldCall = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = format.parse(AppSharedPref.getNewsFeedWsTime(MODULE));
            Date gmtDate = format.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            long diffMin = CommonFunctions.dateDiffInMin(date, gmtDate);
            if (diffMin > wsTimeDuration)
                shouldCall = true;
        } catch (Exception ex) {
            AndroidLog.e(TAG_SELECTED, "" + ex.getMessage());
        }
        return shouldCall;
    }

    /**
     * This function is used to get User Info from User id form database
     */
    private void getUserInfo() {
        // A user row is loaded only for a signed-in user ID; a guest leaves userInfo null, which
        // showProfileOption, isFilterApplied and showFilterOption test for.
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser obj = new UserInfoParser(getContext());
            userInfo = obj.getUserFromID(GetUserID());
            obj.close();
        } else {
            userInfo = null;
        }
    }

    /**
     * This function is used to filter the global feeds
     */
    public void executeSearch(String text) {
        // Runs only when the text differs, ignoring case, from the current Search, so the same
        // query does not refetch. A new query, or "" to clear one, resets to page 1, clears the
        // list, logs analytics with the new text and fetches a fresh first page.
        if (Search == null)
            Search = "";
        if(!Search.equalsIgnoreCase (text)) {
            Search = text;
            newsFeedsAdapter.setSearchText(Search);
            pageIndex = 1;
            if (newsFeedList != null) {
                newsFeedList.clear();
            }
            updateAnalytics();
            getNewsFeedPosts(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // An empty bookmark list has nothing to search, so the search icon stays hidden.
        if ((newsFeedList == null || newsFeedList.size() == 0) && IS_BOOKMARKED) {
            imgSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void ShowButtons() {
        // The back button shows when the tab stack holds more than this screen; the share icon is
        // always hidden here, and the avatar is worked out again after the base class shows its
        // buttons.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else if (getHomeInstance() != null) {
            getHomeInstance().HideBackButton();
        }
        if (getActivity()!=null) {
            getActivity().findViewById (R.id.imgShare).setVisibility (View.GONE);
        }
        super.ShowButtons();
        // The main window hides the header's profile icon before each screen shows its buttons.
        if (imgProfile != null) showProfileOption();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // A new or restored screen starts on the All feed. BACK is the path that refreshes: it
        // restores state held in static fields and reloads what the closed screen may have
        // changed.
        if (reason == TabStacker.PresentReason.RESTORING_STACK || reason == TabStacker.PresentReason.NEW_FRAGMENT) {
            isMyNews = false;
        } else if (reason == TabStacker.PresentReason.BACK) {
            detail = null;
            ResetTheme();
            if (getHomeInstance() != null) {
                getHomeInstance().removeKeyboardListeners();
            }
            // IS_BOOKMARKED is set again from this instance's arguments; a main feed seen by a
            // guest reloads its posts at once.
            if (getArguments() != null && getArguments().containsKey("IS_BOOKMARKED")) {
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
            } else {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    IS_BOOKMARKED = false;
                    getNewsFeedPosts(true);
                } else {
                    IS_BOOKMARKED = false;
                }
            }
            if (selectedNewsFeedInfo != null) {
                // Searches from the end for the post by ID. In a bookmark list a post that is no
                // longer bookmarked is removed; otherwise the returned object replaces the entry.
                // Only the first match is handled.
                for (int i = newsFeedList.size() - 1; i >= 0; i--) {
                    if (newsFeedList.get(i).getPOST_ID().equalsIgnoreCase(selectedNewsFeedInfo.getPOST_ID())) {
                        if (IS_BOOKMARKED && !selectedNewsFeedInfo.isIS_BOOKMARKED()) {
                            newsFeedList.remove(i);
                        } else {
                            newsFeedList.set(i, selectedNewsFeedInfo);
                        }
                        break;
                    }
                }
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
                selectedNewsFeedInfo = null;
                showHideEmptyMsg();
                // The chip row is hidden once the list is empty.
                if (newsFeedList == null || newsFeedList.size() == 0) {
                    chip_groupCategory.setVisibility(View.GONE);
                } else {
                    chip_groupCategory.setVisibility(View.VISIBLE);
                }
            } else if (!IS_BOOKMARKED && CHAPTER_CODE == null) {
                getUserInfo();
                showProfileOption();
                if (newsFeedList != null) {
                    newsFeedList.clear();
                }
                newsFeedsAdapter.notifyDataSetChanged();
                clearSearch();
                if (isProfileOpened){
                    isMyNews = false;
                    isProfileOpened = false;
                }
                pageIndex = 1;
                isRefreshed = true;
                isMyNews = false;
                getNewsPreferences();
            }
            // Header, analytics and icons are redone, since the closed screen used the same header
            // views.
            setHeader(Header);
            updateAnalytics();
            showOptions();
            ShowButtons();
            showProfileOption();
            if (!IS_BOOKMARKED){
                getHomeInstance().showBottomNavigation();
            }
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        // A covered or cleared screen hides its icons so the next screen's header starts clean;
        // other dismiss reasons leave them.
        if(reason == TabStacker.DismissReason.OVERLAPPED || reason == TabStacker.DismissReason.CLEARING_STACK){
            hideOptions();
        }
    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    @Override
    public void PerformLoginLogout() {
        // Login state changed: the user and avatar are reloaded, the search and My News are
        // dropped, and the feed restarts at page 1 through getNewsPreferences before the base
        // class handles the change.
        getUserInfo();
        showProfileOption();
        clearSearch();
        isRefreshed = true;
        isMyNews = false;
        pageIndex = 1;
        getNewsPreferences();
        super.PerformLoginLogout();
    }

    //region Runnable Methods
    private RunnableResponse runPreferences = new RunnableResponse() {
        @Override
        public void run() {
            // Runs after the preferences call answers. Preferences are read with a flag telling
            // whether this is the APP_News1 module, then the filter icon is redrawn and a
            // refreshing first page fetched, which in turn reloads the tags.
            super.run();
            boolean isModule1 = CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1);
            NewsPreferencesDB dbp = new NewsPreferencesDB(getContext());
            newsPreferences = dbp.getNewsPreferences(isModule1);
            dbp.close();
            showFilterOption();
            getNewsFeedPosts(true);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the preferences call; while My News has no topics it only
        // stops the spinner, as there is nothing to load.
        if (!isMyNewsBlank){
            pageIndex = 1;
            isRefreshed = true;
            getNewsPreferences();
        }else {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
        }
    }

    private void clearSearch() {
        // Clears the query here and in the adapter without fetching; callers fetch afterwards.
        Search = "";
        if (newsFeedsAdapter != null) {
            newsFeedsAdapter.setSearchText(Search);
        }
    }

    private Handler pdfDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles the end of a NewsRepository download. file_name names a cached file; if it
            // exists, a content URI is built through FileProvider and read permission is granted
            // to the opened app. A pending shareNewsInfo turns the download into a share;
            // otherwise a PDF, by extension or MIME type, opens in PdfViewerActivity and other
            // types with ACTION_VIEW.
            if (msg != null && msg.getData() != null) {
                Bundle data = msg.getData();
                String fileName = data.getString("file_name", "");
                String headerTitle = fileName;
                File f = CommonFunctions.GetCatcheFilePathWithoutUpdate(fileName, MainDB.context);

                if (f.exists()) {
                    String extension = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(f).toString());
                    Uri uri = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);
                    if (shareNewsInfo != null){
                        shareNewsInfo(shareNewsInfo, uri);
                    }else {
                        String mimeType = "";
                        // The MIME type comes from the file extension, falling back to one derived
                        // from the post's LINK_URL.
                        if (extension != null) {
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            mimeType = mime.getMimeTypeFromExtension(extension);
                            if (!CommonFunctions.HasValue(mimeType)) {
                                mimeType = CommonFunctions.getMimeType(downloadNewsInfo.getLINK_URL());
                            }
                        }

                        if ((CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) || (CommonFunctions.HasValue(mimeType) && mimeType.contains("pdf"))) {

                            Intent browserIntent = new Intent(getContext(), PdfViewerActivity.class);
                            browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            browserIntent.putExtra("uri", uri);
                            browserIntent.putExtra("header", headerTitle);
                            startActivity(browserIntent);

                        } else {
                            // ACTION_VIEW throws when no app handles the type; the post's link
                            // then opens in the in-app web view.
                            try {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(uri, mimeType);
                                startActivity(intent);
                            } catch (Exception ex) {
                                AndroidLog.e("News", "Error: " + ex.getMessage());
                                if (downloadNewsInfo != null) {
                                    openURLInWebView(downloadNewsInfo.getLINK_URL());
                                }
                            }
                        }
                    }
                }
            } else if (msg.what == 1) {
                ShowAlert (getMessage (getContext (), "APP_General_Error"));
            }
        }
    };
    //endregion

    //region Web Calls

    /**
     * This function is used to get the News Feed posts from the server
     */
    private void getNewsFeedPosts(boolean refresh) {
        // Builds and starts the posts request. The error view is hidden and the spinner shown
        // first; isLoading stays true until startDrawing runs, and refresh is kept on startDrawing
        // so its answer can reload the tags.
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        if (swipeContainer != null)
            swipeContainer.setRefreshing(true);
        startDrawing.object = refresh;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        String search = "";
        // A search matches title, chapter name, short description and tags of searchable posts,
        // then adds the chapter or bookmark condition. For Search x and CHAPTER_CODE C1 the string
        // is
        // TITLE=%x||CHAPTER_NAME=%x||SHORT_DESCRIPTION=%x||TAGS=%x,IS_SEARCHABLE=1,CHAPTER_CODE=C1.
        // Bookmark lists add IS_BOOKMARKED=1,POST_TYPE=!SPONSOR.
        if (CommonFunctions.HasValue(Search)) {
            search = "TITLE=%" + Search + "||CHAPTER_NAME=%" + Search + "||SHORT_DESCRIPTION=%" + Search + "||TAGS=%" + Search + ",IS_SEARCHABLE=1";
            if (CHAPTER_CODE != null) {
                search += ",CHAPTER_CODE=" + CHAPTER_CODE;
            } else if (IS_BOOKMARKED) {
                search += ",IS_BOOKMARKED=1,POST_TYPE=!SPONSOR";
            }
        } else if (CHAPTER_CODE != null) {
            search = "CHAPTER_CODE=" + CHAPTER_CODE;
        } else if (IS_BOOKMARKED) {
            search = "IS_BOOKMARKED=1,POST_TYPE=!SPONSOR";
        }
        //Module(Chapter) Filter
        String myNews = "", topic = "", mediaType = "", chapter = "";
        // My News takes topics and media type from the preferences JSON; the All feed takes the
        // ALL_ values from the filter screen. In either mode, the user's chapter replaces the
        // chosen chapter when the chapter-filter message is 1 and the user has MY_CHAPTER_ITEMS
        // set.
        boolean isMyChapter = !avoidFilter && CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER) && userInfo.MY_CHAPTER_ITEMS;
        if (isMyNews) {
            if (newsPreferences != null) {
                try {
                    JSONObject json = new JSONObject(newsPreferences.getVALUE());
                    myNews = json.optString("MY_NEWS");
                    mediaType = json.optString("MEDIA_TYPE");
                    if (isMyChapter){
                        chapter = userInfo.CHAPTER;
                    }else {
                        chapter = json.optString("CHAPTER");
                    }
                } catch (Exception ex) {
                    AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                }
            }
        } else {
            if(CommonFunctions.HasValue(ALL_TOPIC)){
                topic = ALL_TOPIC;
            }
            if(CommonFunctions.HasValue(ALL_MEDIA_TYPE)){
                mediaType = ALL_MEDIA_TYPE;
            }
            if(isMyChapter){
                chapter = userInfo.CHAPTER;
            }else {
                if(CommonFunctions.HasValue(ALL_CHAPTER)){
                    chapter = ALL_CHAPTER;
                }
            }
        }
        if (!CommonFunctions.HasValue(myNews)) {
            myNews = "";
        }

        WSResponce responce = new WSResponce(getContext());
        // Bookmark answers never touch NewsFeedDB. A refresh empties the module's table first, and
        // the table goes to the request only when there is no search and no tag; when there is
        // also no chapter, startDrawing reads the posts back from it through rebind.
        if (!IS_BOOKMARKED) {
            NewsFeedDB db = new NewsFeedDB(getContext(), MODULE);
            if (refresh)
                db.DeleteAll();
            if (!CommonFunctions.HasValue(search) && !CommonFunctions.HasValue(TAG_SELECTED)) {
                request.SetdatabaseObj(db);
            }
        }
        // The topic sent is MY_NEWS in My News mode and ALL_TOPIC otherwise; the chapter is sent
        // only when HasDoubleValue accepts it.
        String requestBody = CommonFunctions.getNewsFeedPostParam(CommonFunctions.HasDoubleValue(chapter) ? chapter : "", isMyNews ? myNews : topic, MODULE, mediaType);

        String sort = "CREATED_ON" + SORT_BY;
        // pageIndex goes as the page number with 30 as page size, and the sort is CREATED_ON
        // followed by SORT_BY.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(com.ElneZa.MemberSuite.R.string.GetNewsFeedPosts, this), search, requestBody, Integer.toString(pageIndex), "30", sort));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        request.SetReadResponse(true);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Returns the user's chapter, or null for a guest.
     */
    protected String getChapterParam(UserInfo userInfo) {
        if (userInfo != null){
            return userInfo.CHAPTER;
        }
        return null;
    }

    private void getNewsFeedTags() {
        // Requests the module's tags and hands over NewsFeedTagsDB with DeleteAllBeforeInsert set;
        // runTags then reads them back from that table. Offline it only stops the spinner and
        // hides the chip row.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runTags, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            NewsFeedTagsDB db = new NewsFeedTagsDB(getContext());
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String requestBody = CommonFunctions.getNewsTagsParam(MODULE, "");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(com.ElneZa.MemberSuite.R.string.GetNewsFeedTags, this), "", requestBody));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            chip_groupCategory.setVisibility(View.GONE);
        }
    }

    private RunnableResponse runTags = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            NewsFeedTagsDB dbc = new NewsFeedTagsDB(getContext());
            newsFeedTags = dbc.getNewsFeedTags(true);
            dbc.close();
            if (newsFeedTags != null && newsFeedTags.size() > 0)
                AndroidLog.e(TAG_SELECTED, "Tags size: " + newsFeedTags.size());
            // Chips need at least two tags. In a bookmark list the row shows only with posts, a
            // specific saved tag other than All, or a search, so an empty unfiltered bookmark list
            // shows no chips; the main feed always shows it.
            if (newsFeedTags != null && newsFeedTags.size() > 1) {
                setCategory(newsFeedTags);
                if (IS_BOOKMARKED) {
                    if (newsFeedList != null && newsFeedList.size() > 0 || (CommonFunctions.HasValue(AppSharedPref.getString("news_bookmark_selected_tag_" + MODULE)) && !AppSharedPref.getString("news_bookmark_selected_tag_" + MODULE).equalsIgnoreCase(APP_ALL)) || CommonFunctions.HasValue(Search)) {
                        chip_groupCategory.setVisibility(View.VISIBLE);
                    } else {
                        chip_groupCategory.setVisibility(View.GONE);
                    }
                } else {
                    chip_groupCategory.setVisibility(View.VISIBLE);
                }
            } else {
                chip_groupCategory.setVisibility(View.GONE);
            }
        }
    };

    /**
     * This runnable method is called after the response of the posts web call
     * Its object holds whether the tags should be reloaded afterwards
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (swipeContainer != null)
                    swipeContainer.setRefreshing(false);
                // A refresh clears the list only once the answer arrives, so the old posts stay on
                // screen during the call.
                if (isRefreshed) {
                    isRefreshed = false;
                    if (newsFeedList != null) {
                        newsFeedList.clear();
                    }
                }
                // Searches, tags, chapters and bookmarks are parsed straight from Response and
                // appended, so later pages add to the list; an answer with ERROR_MESSAGE adds
                // nothing and, in a bookmark list, hides the search icon. The plain feed instead
                // saves the call time under the module key and reloads from NewsFeedDB through
                // rebind. Response is emptied after use.
                if ((CommonFunctions.HasValue(Search) || CommonFunctions.HasValue(TAG_SELECTED) || CHAPTER_CODE != null || IS_BOOKMARKED)) {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        NewsFeedPostParser parser = new NewsFeedPostParser(Response);
                        ArrayList<NewsFeedInfo> list = (ArrayList<NewsFeedInfo>) parser.GetList();
                        if (list != null && list.size() > 0) {
                            if (newsFeedList == null)
                                newsFeedList = new ArrayList<>();
                            newsFeedList.addAll(list);
                        }
                    } else if (IS_BOOKMARKED) {
                        imgSearch.setVisibility(View.GONE);
                    }
                } else {
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + MODULE, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    rebind();
                }
                Response = "";
            } catch (Exception ex) {

            }
            // The adapter is updated even when parsing failed, and isLoading is released so
            // loadMore can ask for the next page.
            if (newsFeedsAdapter != null) {
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            showHideEmptyMsg();
            // object holds the refresh flag of the call that started this request; only refreshing
            // calls reload the tags.
            if ((boolean) startDrawing.object) {
                getNewsFeedTags();
            }
        }
    };

    /**
     * Make a web service to send a requrest to maek a post as read
     */
    private void markAsRead(String POST_ID) {
        // Sends the post-details request for this post ID in the background with no callback, so
        // its answer is never read here.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String requestBody = CommonFunctions.getFeedCommentPostParam(POST_ID);
        request.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(com.ElneZa.MemberSuite.R.string.GetNewsFeedPostDetails, getContext()), "", requestBody));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    //endregion

    /**
     * This function loads the news feed posts from the local database into the list
     */
    private void rebind() {
        ArrayList<NewsFeedInfo> list = null;
        NewsFeedDB db = new NewsFeedDB(getContext(), MODULE);
        // With posts already shown, the rows of page pageIndex are read: start = pageIndex * 30 -
        // 30 and end = pageIndex * 30, so page 2 gives 30 to 60. An empty list reads every stored
        // row. Rows are appended, the adapter refreshed, and runTags run directly so the chips
        // follow the stored tags.
        if (newsFeedList != null && newsFeedList.size() > 0) {
            int limit = Integer.parseInt("30"), start = ((pageIndex * limit) - limit), end = (pageIndex * limit);
            list = db.getNewsFeedList(start, end);
        } else {
            list = db.getNewsFeedList();
        }
        db.close();
        if (list != null && list.size() > 0) {
            if (newsFeedList == null)
                newsFeedList = new ArrayList<>();
            newsFeedList.addAll(list);
        }
        if (newsFeedsAdapter != null) {
            newsFeedsAdapter.updateList(newsFeedList);
            newsFeedsAdapter.notifyDataSetChanged();
        }
        showHideEmptyMsg();
        runTags.run();
    }

    private void showHideEmptyMsg() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New)) {
            return;
        }
        // An empty list shows the no-result message for a search and the no-record message
        // otherwise, and hides bookmark and sort; search and filter stay while a filter is applied
        // so the user can still change it. A filled list hides the error view, keeps the search
        // bar open only while Search has text, and in the main feed shows the bookmark icon when
        // the info icon is not showing.
        if (newsFeedList == null || (newsFeedList != null && newsFeedList.size() == 0)) {
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
            if (imgBookmark != null)
                imgBookmark.setVisibility(View.GONE);
            if (imgSearch != null && !isFilterApplied()) {
                imgSearch.setVisibility(View.GONE);
            }
            if (imgFilter != null && !isFilterApplied()) {
                imgFilter.setVisibility(View.GONE);
            }
            if (imgSort != null) {
                imgSort.setVisibility(View.GONE);
            }
        } else {
            if (!IS_BOOKMARKED) {
                if (imgInfo == null || imgInfo.getVisibility() != View.VISIBLE) {
                    if (imgBookmark != null)
                        imgBookmark.setVisibility(View.VISIBLE);
                }
            }
            showSearchBar(CommonFunctions.HasValue(Search));
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

    //region getNewsPreferences
    private void getNewsPreferences() {
        // Starts the loading chain only with a network: NewsPreferencesDB is cleared before insert
        // and runPreferences reads it back. Offline it does nothing.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runPreferences, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            NewsPreferencesDB dbc = new NewsPreferencesDB(getContext());
            dbc.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(dbc);
            String requestBody = CommonFunctions.getRequestBody(getString(com.ElneZa.MemberSuite.R.string.GetNewsPreferences), "", "");
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        }
    }
    //endregion

    private void setCategory(List<String> list_sponsor) {
        final List<String> list = new ArrayList<>();
        // Rebuilds the chip row from the saved tag; a missing tag is stored as APP_All and the All
        // label highlighted. Only the first two tags become chips: index 0 keeps its own text and
        // filters by that tag, index 1 is relabelled My News and the loop stops there. A chip is
        // highlighted when its text matches the saved tag, unless My News is active.
        CurrentCategory = AppSharedPref.getString((IS_BOOKMARKED ? "news_bookmark_selected_tag_" : "news_selected_tag_") + MODULE);
        String all = getMessage(getContext(), "APP_All");
        if (!CommonFunctions.HasValue(CurrentCategory)) {
            if (IS_BOOKMARKED) {
                AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, APP_ALL);
            } else {
                AppSharedPref.putString("news_selected_tag_" + MODULE, APP_ALL);
            }
            CurrentCategory = all;
        }

        chip_groupCategory.removeAllViews();
        for (int i = 0; i < list_sponsor.size(); i++) {
            final Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            if (list_sponsor.get(i) != null && list_sponsor.get(i).equalsIgnoreCase(CurrentCategory) && !isMyNews) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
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
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    // Checking a chip clears the group first, so only one chip is tinted with the
                    // brand colour at 10% alpha; unchecking restores the transparent look.
                    if (b) {
                        chip_groupCategory.clearCheck();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
                        chip.setChecked(true);
                        chip.setTextColor(brandcolor);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                    } else {
                        chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                        chip.setChipDrawable(chipDrawable);
                        chip.setChecked(false);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                        chip.setTextColor(Color.BLACK);
                    }
                }
            });
            chip.setText(CommonFunctions.HasValue(list_sponsor.get(i)) ? list_sponsor.get(i) : "");
            // The second chip is My News. A tap clears the saved tag and the list, then loads
            // posts only when the preferences list MY_NEWS topics. A signed-in user without topics
            // gets the blank-topics message and pull-to-refresh is blocked; a guest sees a login
            // prompt and is sent to login at most once per created view.
            if (i == 1) {
                chip.setTag("my_news");
                chip.setText (getMessage (getContext(), "APP_My_News"));
                if (isMyNews) {
                    chip.setChecked(true);
                }
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isMyNews = true;
                        updateAnalytics();
                        String myNews = "";
                        if (newsPreferences != null) {
                            try {
                                JSONObject json = new JSONObject(newsPreferences.getVALUE());
                                myNews = json.optString("MY_NEWS");
                            } catch (Exception ex) {
                                AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                            }
                        }
                        if (IS_BOOKMARKED) {
                            AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, "");
                        } else {
                            AppSharedPref.putString("news_selected_tag_" + MODULE, "");
                        }
                        TAG_SELECTED = "";
                        if (newsFeedList != null) {
                            newsFeedList.clear();
                            newsFeedsAdapter.updateList(newsFeedList);
                            newsFeedsAdapter.notifyDataSetChanged();
                        }
                        showFilterOption();
                        if (CommonFunctions.HasValue(myNews)) {
                            pageIndex = 1;
                            isMyNewsBlank = false;
                            getNewsFeedPosts(true);
                        } else if(CommonFunctions.HasValue(GetUserID())){
                            isMyNewsBlank = true;
                            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Mytopic_Blank"));
                        } else{
                            if (!isLoginOpen){
                                isLoginOpen = true;
                                startLoginActivityForResult();
                            }
                            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Login_Prompt"));
                        }
                    }
                });
                chip_groupCategory.addView(chip);
                break;
            }

            // finalPosition keeps i for the listener. A tap leaves My News, saves the chip text as
            // tag under the bookmark or main key, rebuilds the chips so the highlight moves, turns
            // the All label into an empty tag and fetches a fresh first page.
            final int finalPosition = i;
            chip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isMyNews = false;
                                            updateAnalytics();
                                            if (IS_BOOKMARKED) {
                                                AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, list_sponsor.get(finalPosition));
                                            } else {
                                                AppSharedPref.putString("news_selected_tag_" + MODULE, list_sponsor.get(finalPosition));
                                            }
                                            setCategory(newsFeedTags);
                                            TAG_SELECTED = list_sponsor.get(finalPosition);
                                            if (TAG_SELECTED.equalsIgnoreCase(APP_ALL)) {
                                                TAG_SELECTED = "";
                                            }

                                            showFilterOption();
                                            pageIndex = 1;
                                            if (newsFeedList != null) {
                                                newsFeedList.clear();
                                                newsFeedsAdapter.notifyDataSetChanged();
                                            }
                                            getNewsFeedPosts(true);
                                        }
                                    }
            );

            chip_groupCategory.addView(chip);
        }
        Handler handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null)
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
            }
        };

        handler1.sendEmptyMessageDelayed(0, 500);
    }

    //region Animations and UI Changes
    private void showSearchBar(boolean isShow) {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New)) {
            return;
        }
        // Opening the bar hides header icons and marks each one that was visible by setting its
        // R.id.selected tag; closing shows again only marked ones and clears the marks, so icons
        // hidden for other reasons stay hidden. The back button returns through ShowButtons, and
        // bookmark, search and profile are worked out from the screen state instead of marks.
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(com.ElneZa.MemberSuite.R.id.selected, true);
            }
            if(imgFilter != null && imgFilter.getVisibility() == View.VISIBLE){
                imgFilter.setVisibility(View.GONE);
                imgFilter.setTag(com.ElneZa.MemberSuite.R.id.selected, true);
            }
            if(imgSort != null && imgSort.getVisibility() == View.VISIBLE){
                imgSort.setVisibility(View.GONE);
                imgSort.setTag(com.ElneZa.MemberSuite.R.id.selected, true);
            }
            if (imgInfo != null && imgInfo.getVisibility() == View.VISIBLE) {
                imgInfo.setVisibility(View.GONE);
                imgInfo.setTag(com.ElneZa.MemberSuite.R.id.selected, true);
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(com.ElneZa.MemberSuite.R.id.selected, true);
            }
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility (View.GONE);
            imgProfile.setVisibility (View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (imgMenu != null && imgMenu.getTag(com.ElneZa.MemberSuite.R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(com.ElneZa.MemberSuite.R.id.selected) != null) {
                ShowButtons();
                llBackButton.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            }
            if (imgFilter != null && imgFilter.getTag(com.ElneZa.MemberSuite.R.id.selected) != null) {
                imgFilter.setVisibility(View.VISIBLE);
                imgFilter.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            }
            if (imgSort != null && imgSort.getTag(com.ElneZa.MemberSuite.R.id.selected) != null && !IS_BOOKMARKED) {
                imgSort.setVisibility(View.VISIBLE);
                imgSort.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            }
            // Same bookmark rule as showOptions, except that here the static IS_BOOKMARKED is
            // tested instead of the argument key.
            if (!CommonFunctions.HasValue(CHAPTER_CODE) && !CommonFunctions.HasValue(CHAPTER_NAME) && !IS_BOOKMARKED && organizationInfo.NEWS_ALLOW_BOOKMARK) {
                imgBookmark.setVisibility(View.VISIBLE);
            } else {
                imgBookmark.setVisibility(View.GONE);
            }
            if (imgInfo != null && imgInfo.getTag(com.ElneZa.MemberSuite.R.id.selected) != null && (CommonFunctions.HasValue(CHAPTER_CODE) || CommonFunctions.HasValue(CHAPTER_NAME))) {
                imgInfo.setVisibility(View.VISIBLE);
                imgInfo.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            }
            imgSearch.setVisibility (View.VISIBLE);
            // The avatar returns only on the root of the Home tab, as in showProfileOption.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
                imgProfile.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion

    /**
     * To Share News with friends
     */
    private void shareNewsInfo(NewsFeedInfo info, Uri uri) {
        updateShareAnalytics(info);

        // Share text is the title, then the short description, then the link when it starts with
        // http and the post is not a DOWNLOAD post (those are attached through uri), then
        // ShareAppMessage with {ORG_NAME} and {URL} filled from the host's organization values.
        // The type stays text/plain even with an attached stream.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, info.getTITLE());
        String shareBody = info.getTITLE();
        if (CommonFunctions.HasValue(info.getSHORT_DESCRIPTION()))
            shareBody += "\n\n" + info.getSHORT_DESCRIPTION();
        boolean isLocalFile = (CommonFunctions.HasValue(info.getLINK_TYPE()) && info.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD"));
        if (!isLocalFile && CommonFunctions.HasValue(info.getLINK_URL()) && info.getLINK_URL().startsWith("http")) {
            shareBody += "\n\n" + info.getLINK_URL();
        }
        String shareApp = getMessage(getContext(), "ShareAppMessage");
        shareApp = shareApp.replace("{ORG_NAME}", ((HomeScreen) getContext()).getOrg("ORG_NAME_MASTER"));
        shareApp = shareApp.replace("{URL}", ((HomeScreen) getContext()).getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(shareApp))
            shareBody += "\n\n" + shareApp;
        if (uri != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));

        // Cleared so the next finished download opens the file instead of sharing it.
        shareNewsInfo = null;
    }


    //Listeners
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                // Cancel hides the bar and empties the box, and refetches only when a search was
                // actually applied.
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if(CommonFunctions.HasValue(Search)){
                    executeSearch("");
                }
            } else if (v == imgFilter){
                // The filter screen gets the current mode and the All-feed values and answers on
                // request 5010; in My News a guest is sent to login first.
                if(CommonFunctions.HasValue(GetUserID()) || !isMyNews) {
                    final Intent intent = new Intent(getContext(), NewsFilterActivity.class);
                    intent.putExtra("IS_MYNEWS", isMyNews);
                    intent.putExtra("MODULE", MODULE);
                    intent.putExtra("TOPIC", ALL_TOPIC);
                    intent.putExtra("MEDIA_TYPE", ALL_MEDIA_TYPE);
                    intent.putExtra("CHAPTER", ALL_CHAPTER);
                    startActivityForResult(intent, 5010);
                } else {
                    startLoginActivityForResult();
                }
            } else if(v == imgSort){
                // The popup items carry the same ids that onMenuClick switches on, each paired
                // with a message key.
                LinkedHashMap<Integer, String> popupMenuItem = new LinkedHashMap<>();
                popupMenuItem.put(R.id.sortbyasc, "APP_RL_ASC");
                popupMenuItem.put(R.id.sortbydesc, "APP_RL_DES");
                showPopUpWindow(v, popupMenuItem);
            }
        }
    };

    private NewsFeedsAdapter.ItemClickListener itemClickListener = new NewsFeedsAdapter.ItemClickListener() {

        @Override
        public void openUserProfile(String ChapterCode, String ChapterName) {
            // Opens a new instance limited to ChapterCode, titled with the chapter name or the
            // feed-detail text.
            if (imgMenu != null && imgMenu.getTag(com.ElneZa.MemberSuite.R.id.selected) != null) {
                imgMenu.setTag(com.ElneZa.MemberSuite.R.id.selected, null);
            }
            DashboardT1_New obj = ClientMappingProxyClass.getDashboardT1_New().newInstance(ChapterCode, ChapterName, MODULE);
            ShowDetailView(obj, (CommonFunctions.HasValue(ChapterName) ? ChapterName : getMessage(getContext(), "APP_Feed_Detail")), true);
        }

        @Override
        public void onTagClicked(String Tag, String Title) {
            // Only the more_tag entry reacts, showing the tag list in a dialog that just closes on
            // a tap.
            if (Tag.equalsIgnoreCase("more_tag")) {
                EventTagsDialog dialog = new EventTagsDialog();
                dialog.showTags(getContext(), APP_Tag_List, Title, TAG_SELECTED, brandcolor, new EventTagsDialog.AlertTagClickListener() {
                    @Override
                    public void onTagClick(Dialog dialog, String tag, String tagText) {
                        dialog.dismiss();
                    }
                });


            }
        }

        @Override
        public void showFeedDetail(NewsFeedInfo obj, boolean IS_MESSAGE) {
            // Posts with SECURITY_LEVEL above 0 need a sign-in, and the host's membership check
            // must pass as well; this order is shared by every action below.
            if (obj.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
                return;
            }
            if (!((HomeScreen) getContext()).checkUserMembership(obj.getSECURITY_LEVEL())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
                return;
            }
            // The post is kept before opening so BACK can merge it. A message post for a guest
            // starts login with isFeedBookMark = 1, so no bookmark list opens afterwards.
            selectedNewsFeedInfo = obj;
            if (IS_MESSAGE && !CommonFunctions.HasValue(GetUserID())) {
                isFeedBookMark = 1;
                startLoginActivityForResult();
            } else {
                NewsFeedDetailFragment fragment = ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(obj, IS_MESSAGE, "", MODULE);
                ShowDetailView(fragment, (CommonFunctions.HasValue(obj.getCHAPTER_NAME()) ? obj.getCHAPTER_NAME() : getMessage(getContext(), "APP_Details")), true);
            }
        }

        @Override
        public void performLink(NewsFeedInfo obj) {
            if (obj.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
                return;
            }
            if (!((HomeScreen) getContext()).checkUserMembership(obj.getSECURITY_LEVEL())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
                return;
            }
            // Posts without LINK_URL do nothing. A link is logged as a sponsor click and as a post
            // click, the details request is sent, then http links open in the web view and any
            // other value is looked up as an event through the host.
            if (CommonFunctions.HasValue(obj.getLINK_URL())) {
                AppAnalytic analytics = new AppAnalytic(getContext());
                analytics.SendAdClickAnalytic("SPONSOR", "", "", obj.getPOST_ID(), "", "", false, false);

                markAsRead(obj.getPOST_ID());
                updateClickAnalytics(obj);
                if (obj.getLINK_URL().startsWith("http")) {
                    openURLInWebView(obj.getLINK_URL(), "");
                } else {
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    getHomeInstance().getEventInfoFromServer(obj.getLINK_URL(), false, true);
                }
            }
        }

        @Override
        public void playVideo(NewsFeedInfo obj) {
            if (CommonFunctions.HasValue(obj.getLINK_URL())) {
                if (obj.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
                    ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
                    return;
                }
                if (!((HomeScreen) getContext()).checkUserMembership(obj.getSECURITY_LEVEL())) {
                    ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
                    return;
                }

                updateClickAnalytics(obj);

                String extension;
                extension = CommonFunctions.getMimeType(obj.getLINK_URL());
                String fileExt = CommonFunctions.getFileExtension(obj.getLINK_URL());
                // getFileType gives -1 when it cannot tell; then the MIME type, or failing that
                // the extension, maps jpeg and png to 4 and mp4 to 2. A value still -1 opens in
                // the web view; any other goes to VideoStreamingActivity.
                int fileType = CommonFunctions.getFileType(obj.getLINK_URL());
                if (fileType == -1) {
                    if (CommonFunctions.HasValue(extension)) {
                        if (extension.contains("jpeg") || extension.contains("png")) {
                            fileType = 4;
                        } else if (extension.contains("video/mp4")) {
                            fileType = 2;
                        }
                    } else if (CommonFunctions.HasValue(fileExt)) {
                        if (fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("png")) {
                            fileType = 4;
                        } else if (fileExt.equalsIgnoreCase("mp4")) {
                            fileType = 2;
                        }
                    }
                }
                if (fileType == -1) {
                    openURLInWebView(obj.getLINK_URL());
                } else {
                    Intent videoActivity = new Intent(getContext(), VideoStreamingActivity.class);
                    videoActivity.putExtra("video_url", obj.getLINK_URL());
                    startActivity(videoActivity);
                }
            }
        }

        @Override
        public void onBookmarkResult(NewsFeedInfo newsFeedInfo) {
            // Only bookmark lists react. When the single remaining post is no longer bookmarked
            // the screen goes back instead of showing an empty list; otherwise an unbookmarked
            // post is removed by ID.
            if (IS_BOOKMARKED && newsFeedList != null) {
                if (newsFeedList.size() == 1 && !newsFeedList.get(0).isIS_BOOKMARKED()) {
                    performBack();
                } else {
                    if (!newsFeedInfo.isIS_BOOKMARKED()) {
                        // i is pre-incremented in the test, so the loop runs i = 0 to size - 1;
                        // breaking right after remove keeps the stale size from being used.
                        for (int i = -1, l = newsFeedList.size(); l > ++i; ) {
                            NewsFeedInfo info = newsFeedList.get(i);
                            if (newsFeedInfo.getPOST_ID().equalsIgnoreCase(info.getPOST_ID())) {
                                newsFeedList.remove(i);
                                break;
                            }
                        }
                        if (newsFeedsAdapter != null) {
                            newsFeedsAdapter.updateList(newsFeedList);
                            newsFeedsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void performDownload(NewsFeedInfo obj) {
            if (obj.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
                return;
            }
            if (!((HomeScreen) getContext()).checkUserMembership(obj.getSECURITY_LEVEL())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
                return;
            }
            updateClickAnalytics(obj);
            // Without storage permission it only asks for it, and the user must tap again; with
            // permission the post is kept in downloadNewsInfo for the MIME and web-view fallbacks
            // in pdfDownloadHandler.
            if(!CommonActivity.isStorageGranted()){
                requestStoragePermission();
            }else {
                downloadNewsInfo = obj;
                NewsRepository repo = new NewsRepository();
                repo.downloadFile(getContext(), GetUserID(), obj, pdfDownloadHandler);
            }
        }

        /**
         * To Share News with friends
         */
        @Override
        public void shareNews(NewsFeedInfo obj) {
            if (obj.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
                ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
                return;
            }
            if (!((HomeScreen) getContext()).checkUserMembership(obj.getSECURITY_LEVEL())) {
                ((HomeScreen) getContext()).ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
                return;
            }
            // DOWNLOAD posts are fetched first and shared with the file attached from
            // pdfDownloadHandler; others are shared at once as text.
            boolean isLocalFile = (CommonFunctions.HasValue(obj.getLINK_TYPE()) && obj.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD"));
            if(isLocalFile){
                shareNewsInfo = obj;
                NewsRepository repo = new NewsRepository();
                repo.downloadFile(getContext(), GetUserID(), obj, pdfDownloadHandler);
            }else{
                shareNewsInfo(obj, null);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.Login) {
            // A login started from the bookmark icon, marked by isFeedBookMark 0, opens the
            // bookmark list once a user ID exists.
            if (CommonFunctions.HasValue(GetUserID()) && isFeedBookMark == 0) {
                AppSharedPref.putString("news_bookmark_selected_tag_" + MODULE, "");
                ShowDetailView(ClientMappingProxyClass.getDashboardT1_New().newInstance(true, MODULE), getMessage(getContext(), "APP_BookmarkTitle"), true);
            }
        }else if(requestCode == 5010 && resultCode == Activity.RESULT_OK) {
            // Back from the filter screen: preferences are read again from NewsPreferencesDB and
            // the list is cleared. My News reloads only when MY_NEWS has topics, else shows the
            // blank-topics message.
            boolean isModule1 = CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1);
            NewsPreferencesDB dbp = new NewsPreferencesDB(getContext());
            newsPreferences = dbp.getNewsPreferences(isModule1);
            dbp.close();
            showFilterOption();
            if(newsFeedList != null){
                newsFeedList.clear();
                newsFeedsAdapter.updateList(newsFeedList);
                newsFeedsAdapter.notifyDataSetChanged();
            }
            if(isMyNews){
                String myNews = "";
                if (newsPreferences != null) {
                    try {
                        JSONObject json = new JSONObject(newsPreferences.getVALUE());
                        myNews = json.optString("MY_NEWS");
                    } catch (Exception ex) {
                        AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                    }
                }
                if(CommonFunctions.HasValue(myNews)){
                    pageIndex = 1;
                    isRefreshed = true;
                    getNewsFeedPosts(true);
                }else {
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Mytopic_Blank"));
                }
            }else{
                // The All feed takes TOPIC, MEDIA_TYPE and CHAPTER from the result, keeping the
                // old values when there is no data, and reloads a first page with isRefreshed set.
                if(data != null){
                    ALL_TOPIC = data.getStringExtra("TOPIC");
                    ALL_MEDIA_TYPE = data.getStringExtra("MEDIA_TYPE");
                    ALL_CHAPTER = data.getStringExtra("CHAPTER");
                }
                pageIndex = 1;
                isRefreshed = true;
                getNewsFeedPosts(true);
            }
        }
        // A RESULT_OK for 2025 only hides the icons and is not passed on; every other result,
        // including those handled above, goes to the base class.
        if(requestCode == 2025 && resultCode == Activity.RESULT_OK){
            hideOptions();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateAnalytics() {
        // Writes one analytics row for the current state. FILTER when isFilterApplied, with a
        // category built from the preferences JSON even in the All feed, so MEDIA_TYPE m and
        // CHAPTER c give CATEGORY=m,CHAPTER=c; SEARCH when only a query is set; CLICK otherwise,
        // with subtype BOOKMARK in bookmark lists. My News replaces the subtype with its label,
        // and the theme is sent only from the root of the Home tab.
        String event = "", search = "", mediaType = "", category = "", chapter = "", subType = "";
        if (isFilterApplied()) {
            String myNews = "";
            if(newsPreferences != null){
                try {
                    JSONObject json = new JSONObject(newsPreferences.getVALUE());
                    myNews = json.optString("MY_NEWS");
                    mediaType = json.optString("MEDIA_TYPE");
                    chapter = json.optString("CHAPTER");
                } catch (Exception ex) {
                    AndroidLog.e(TAG_CLASS, "" + ex.getMessage());
                }
            }
            if(CommonFunctions.HasValue(mediaType)){
                category = "CATEGORY=" + mediaType;
            }
            if(CommonFunctions.HasValue(chapter)){
                if(CommonFunctions.HasValue(category)){
                    category += ",";
                }
                category += "CHAPTER=" + chapter;
            }
            event = "FILTER";
            if (CommonFunctions.HasValue(Search)) {
                search = Search;
            }
        }else if (CommonFunctions.HasValue(Search)) {
            search = Search;
            event = "SEARCH";
        } else {
            event = "CLICK";
            if (IS_BOOKMARKED) {
                subType = "BOOKMARK";
            }
        }
        if (isMyNews) {
            subType = APP_My_News;
        }
        String dashboardTheme = "";
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            dashboardTheme = getDashboardTheme();
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), subType, GetEventCode(), "", event, dashboardTheme, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", search, category, Header);
        db.close();
    }

    private void updateShareAnalytics(NewsFeedInfo obj) {
        // Logs a SHARE row with the post ID and title under the current header.
        String Title = obj != null ? obj.getTITLE() : "";
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "SHARE", obj.getPOST_ID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", Title, Header);
        db.close();
    }

    private void updateClickAnalytics(NewsFeedInfo obj) {
        // Logs a CLICK row with the post ID and title, the selected menu as source and the fixed
        // label NEWS DETAIL.
        String Title = obj != null ? obj.getTITLE() : "";
        String appId = obj != null ? obj.getPOST_ID() : "";
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", appId, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", AppSharedPref.getSelectedMenu(), "", Title, "NEWS DETAIL");
        db.close();
    }

}
