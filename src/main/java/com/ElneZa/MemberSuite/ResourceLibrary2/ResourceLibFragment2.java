package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ResLibAdapter2;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibSortActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.ResDirType;
import com.ElneZa.MemberSuite.bean.reslib.ResFileType;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSettingsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.reslib.SingleResLibBean;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder2;
import com.ElneZa.MemberSuite.treeview.FileNodeBinder2;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder2;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.treeview.TreeViewBinder;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileType;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the download task listener (onCompleted, onError), the swipe-to-refresh listener
 * (onRefresh) and the token listener (onTokenReceived, onTokenError) for the work it starts.
 */
public class ResourceLibFragment2 extends BaseTabFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener, TokenRepository.TokenListener {
    private final String TAG = "ResourceLibFragment2";
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    private String APP_Files, APP_File, JoinUrl, APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded, APP_Purshase_alert;
    private String RES_LIBRARY_DEFAULT_VIEW;
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Sort direction id that GetResLibDB.getSortBy turns into the ascDesc text of each list
     * request; it starts at byDESC and is replaced by the result of the sort screen.
     */
    protected int currentSortBy = 1;
    /**
     * Sort field id; getCategoryResourcesData sends "title" only when it equals byTitle (0) and
     * "date" for any other value, so the default 1 sorts by date.
     */
    protected int currentSortByType = 1;
    protected int byTitle = 0;
    protected int byResourceType = 1;
    protected int byDate = 2;
    protected int byDESC = 1;

    private String currentCategory, currentSubCategory;
    private String currentCategoryDesc = "";
    private String currentSubCategoryDesc = "";
    protected String currentSortByDesc, currentSortByTypeDesc;
    /**
     * Tab positions in the order setUpTabs adds the tabs; they are final so they can be the case
     * labels in OnTabClick.
     */
    protected final int allTab = 0;
    protected final int favouriteTab = 1;
    protected final int downloadedTab = 2;
    /**
     * One-based page number for the next list request; each refresh resets it to 1 and the
     * load-more listener increments it.
     */
    protected int pageIndex = 1;
    /**
     * page_size is the limit sent with each list request and the minimum number of shown rows
     * before load-more may fire; currTotal is the total count from the last list response on a tab
     * other than Downloaded.
     */
    private int page_size, currTotal;
    /**
     * Index in resourcesList of the row whose favorite state is being changed, or -1 when none;
     * updateFavoriteCallback and the return from the detail screen read it and set it back to -1.
     */
    private int selected_pos = -1;
    /**
     * Same role as selected_pos but indexing resLibDataMainCat, for folder-view files placed
     * directly under a main category; updateFavoriteCallback looks at it only when selected_pos is
     * -1.
     */
    private int selected_res_main_cat = -1;

    protected LinearLayout ll_toggle_folder, ll_toggle_list, ll_toggle_grid;
    private ImageView img_toggle_folder, img_toggle_list, img_toggle_grid;
    private View divider_toggle_1;
    protected LinearLayout ll_toggle_view;
    /**
     * selectedResourceObj is the resource the current open, download or favorite action works on,
     * and the download callback records it as downloaded; purchaseResourceObj is set when the
     * purchase page is launched and its id is what getPurchasedResourcesData requests.
     */
    private ResLibData selectedResourceObj, purchaseResourceObj;
    protected boolean downloadFile = false;
    protected boolean isLongClick = false;
    /**
     * When true, the next tab selection only updates CurrentTab and the tab style and skips
     * OnTabClick; the tab listener sets it back to false after that one selection.
     */
    protected boolean isForceTabClickAvoid = false;

    private View rootView;
    private TabLayout tabLayout;
    private RecyclerView recycler_view_list;
    private ResLibAdapter2 adapter;
    protected MySwipeRefreshLayout swipeContainer;
    private NestedScrollView sv_folder_view;
    protected LinearLayout ll_dir_container;
    /**
     * Selects tree drawing in rebindData and an unlimited page size in requests; the folder paths
     * set it and the list and grid paths clear it.
     */
    protected boolean isFolderView = false;
    /**
     * True while a request is in flight; the load-more listener asks for no new page while it is
     * set, and the response callbacks clear it.
     */
    protected boolean isLoading = false;
    /**
     * True while the delete bar is shown and the adapter is in its delete selection mode; it is
     * changed through updateDeleteMode.
     */
    private boolean inDeleteMode = false;
    private boolean isSelectAll = false;
    /**
     * One of R.id.lib_folder_view, lib_list_view or lib_grid_view, or -1 before any view is
     * chosen; it is passed to ResLibAdapter2 as the row layout, and any value other than the list
     * id gives the two-column grid in updateToListStyle.
     */
    private int selected_view_type = -1;
    /**
     * Copy of the isRefresh argument of the last list request, so the response can decide whether
     * to clear resourcesList before appending and whether an error shows the empty state.
     */
    private boolean isRefreshReq = false;
    /**
     * Lets showLoginRequired open the login screen at most once for this fragment instance, while
     * the login-required error screen is shown on every call.
     */
    private boolean isLoginScreenOpened = false;

    /**
     * resourcesList holds the list or grid rows and, in folder view, the files of the opened sub
     * folder; resLibDataMainCat holds the files placed directly under the opened main category;
     * resourcesDownloadedTemp is the buffer the repository fills from local storage before it is
     * copied into resourcesList.
     */
    private ArrayList<ResLibData> resourcesList, resLibDataMainCat, resourcesDownloadedTemp;
    /**
     * Main categories from the last category response that had data, one folder row each in
     * ll_dir_container.
     */
    private ArrayList<ResLibCatData> resCategoryList;
    private ArrayList<ResSubCatData> subCatDataList;
    /**
     * Sub folder node whose files were last requested, or the parent of the file last acted on;
     * updateTree and collapseSubFolder find the displayed root with the same CATEGORY_ID and then
     * set this back to null.
     */
    private TreeNode node_selected;


    private TextViewPlus txt_edit, txt_delete, txt_deleteAll;
    private ImageView imgFilter, imgSort, imgSearch, imgSearchBar;
    private LinearLayout LLSearch, llBackButton;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    /**
     * View used when no server setting arrives; a non-empty ResourceLibraryDefaultView from the
     * settings response replaces it.
     */
    private String defaultView = "GRID";
    /**
     * Ids of resources stored locally, refilled by the repository and shared with the adapters and
     * the tree builder to mark rows as downloaded; opening an external link, an image or a
     * finished download also adds the id here directly.
     */
    private List<String> downloadedResIds;
    /**
     * Last server call started here; onTokenReceived replays it after an ERROR_CODE_401 answer led
     * to a new token, so each server request keeps its call in this field.
     */
    private RetrofitCallObject callObject;
    /**
     * Set when a main category folder is opened so the next resources response is read as that
     * category's own files instead of list rows; resDataCallback clears it as soon as it consumes
     * such a response.
     */
    private boolean loadMainCatFiles = false;
    /**
     * Sponsorship entries for this module, parsed from the cached ads file; one entry picked at
     * random is handed to each list adapter built while the list has entries.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Builds the screen once: reads the message texts, sets up tabs, pull-to-refresh, the
     * RecyclerView with load-more, the view toggles and the home activity's header and search
     * views, then loads the locally downloaded ids and requests the library settings, whose answer
     * picks the first view and starts the first data load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the view of the selected menu entry before the layout is inflated.
        trackView(AppSharedPref.getSelectedMenu());
        ChangeFontSize = false;
        rootView = inflater.inflate(R.layout.fragment_resource_lib_2, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");
        APP_Purshase_alert = getMessage(getContext(), "APP_Purshase_alert");

        // page_size ends as 30, the number of rows asked for per list page and the threshold the
        // load-more check compares against.
        if (CommonFunctions.HasValue("30"))
            page_size = Integer.parseInt("30");
        else
            page_size = 30;

        // The default sort must be in place before any request, because getCategoryResourcesData
        // reads currentSortBy and currentSortByType.
        setDefaultSort();

        tabLayout = rootView.findViewById(R.id.tab_layout);
        // The selection listener is registered after the three tabs are added, so adding them does
        // not run OnTabClick.
        setUpTabs();

        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = rootView.findViewById(R.id.sv_folder_view);
        recycler_view_list = rootView.findViewById(R.id.recycler_view_list);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(mgr);
        recycler_view_list.setItemAnimator(new DefaultItemAnimator());
        // Only loadMore does work here; hiding and showing on scroll are left empty.
        recycler_view_list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                // Load-more runs only on the All and Favorites tabs and only when no request is
                // pending; the Downloaded tab shows all local records at once.
                if (!isLoading) {
                    if (CurrentTab == downloadedTab) {
                    } else {
                        if (resourcesList != null && resourcesList.size() > 0) {
                            // More pages are asked for only while the server reported more rows
                            // than are shown and at least one full page is present. Example: with
                            // page_size 30 and currTotal 75, 30 rows request page 2 and 60 rows
                            // request page 3, while at 75 rows 75 > 75 fails and loading stops.
                            if (currTotal > resourcesList.size() && page_size <= resourcesList.size()) {
                                AndroidLog.e(TAG, "Load More...");
                                pageIndex++;
                                getCategoryResourcesData(currentCategory, currentSubCategory, false);
                            }
                        }
                    }
                }
            }
        });

        // The id list must exist before the adapter and the repository are given it, since both
        // work on this same list object.
        downloadedResIds = new ArrayList<>();
        // The first adapter uses the list layout with whatever resourcesList holds now; each later
        // view change builds a new adapter.
        adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds, onResourceItemClick, R.id.lib_list_view);
        // Each adapter gets the user's security level together with whether the user counts as an
        // admin; the same pair is set wherever an adapter is created or the user changes.
        if (isCurrentUserAdmin())
            adapter.updateUserSecurity(GetUserSecurity(), true);
        else
            adapter.updateUserSecurity(GetUserSecurity(), false);

        // A random entry is handed over only when the list is not empty, since Random.nextInt
        // needs a positive bound and returns an index in 0..size-1.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random ram = new Random();
            int pos = ram.nextInt(sponsorshipData.size());
            adapter.setSponsorshipData(sponsorshipData.get(pos), AppSharedPref.getSelectedMenu(), SubModule, SubCode);
        }

        recycler_view_list.setAdapter(adapter);

        ll_dir_container = rootView.findViewById(R.id.ll_dir_container);
        ll_toggle_view = rootView.findViewById(R.id.ll_toggle_view);
        ll_toggle_folder = rootView.findViewById(R.id.ll_toggle_folder);
        ll_toggle_folder.setOnClickListener(clickListener);
        ll_toggle_grid = rootView.findViewById(R.id.ll_toggle_grid);
        ll_toggle_grid.setOnClickListener(clickListener);
        ll_toggle_list = rootView.findViewById(R.id.ll_toggle_list);
        ll_toggle_list.setOnClickListener(clickListener);

        divider_toggle_1 = rootView.findViewById(R.id.divider_toggle_1);
        img_toggle_folder = rootView.findViewById(R.id.img_toggle_folder);
        img_toggle_grid = rootView.findViewById(R.id.img_toggle_grid);
        img_toggle_list = rootView.findViewById(R.id.img_toggle_list);

        resetToggleButton();

        // The edit button lives in the hosting activity's layout, not in rootView, so it is looked
        // up through getActivity().
        txt_edit = (TextViewPlus) getActivity().findViewById(R.id.imgEdit);
        txt_edit.setTag("donotchangefont");
        txt_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);

        txt_edit.setText(getMessage(getContext(), "APP_Edit"));
        txt_edit.setOnClickListener(clickListener);

        txt_delete = (TextViewPlus) rootView.findViewById(R.id.txtDelete);
        txt_delete.setTag("donotchangefont");
        txt_delete.setText(getMessage(getContext(), "APP_Delete"));
        txt_delete.setOnClickListener(clickListener);

        txt_deleteAll = (TextViewPlus) rootView.findViewById(R.id.txtDeleteAll);
        txt_deleteAll.setTag("donotchangefont");
        txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
        txt_deleteAll.setOnClickListener(clickListener);

        // Filter, sort, search, cancel, search bar and back button are header views of the home
        // activity; this fragment keeps references to them and attaches its listeners in
        // ShowButtons.
        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSort.setImageResource(R.drawable.ic_more_header);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // The search bar is widened to its parent with 10 dp side margins; its layout params must
        // be RelativeLayout params for this cast.
        RelativeLayout.LayoutParams LLLP = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        LLLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        LLLP.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(LLLP);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own drawable state, so painting it white does not change
        // other views that share the same background resource.
        GradientDrawable llBGDrawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        llBGDrawable.setColor(Color.WHITE);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        // The sponsorship list is read from the cached "Ads" file and filtered to the
        // "RESOURCE_LIB2" entries.
        GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())));
        sponsorshipData = sponsorshipDataParser.getSponsorshipData("RESOURCE_LIB2");
        // Fills downloadedResIds from local storage before any response marks rows as downloaded.
        new ResourceLibRepository().getDownloadedIds(getContext(), downloadedResIds);
        // The settings answer decides the first view; until it arrives no resources are requested.
        getResLibSettings();

        return rootView;
    }

    /**
     * A user counts as admin only when the local user record is found, its IS_ADMIN flag is set,
     * the organization's ADMIN_IDS value is not empty and contains the user's ID as text. The
     * parser is closed right after the lookup.
     */
    private boolean isCurrentUserAdmin() {
        UserInfoParser userInfoParser = new UserInfoParser(getContext());
        UserInfo userFromID = userInfoParser.getUserFromID(GetUserID());
        userInfoParser.close();
        String adminIds = getOrg("ADMIN_IDS");
        return (userFromID != null && userFromID.IS_ADMIN && CommonFunctions.HasValue(adminIds) && adminIds.contains(userFromID.ID));
    }

    /**
     * Rebuilds the three tabs with All selected; CurrentTab is set to 0 first because addTab uses
     * it to decide which tab starts selected.
     */
    private void setUpTabs() {
        CurrentTab = 0;
        tabLayout.removeAllTabs();
        setupTabView(tabLayout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(APP_Tab_All);
        tabLayout.addTab(tab1, (CurrentTab == 0));
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab2, (CurrentTab == 1));
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(APP_Tab_Downloaded);
        tabLayout.addTab(tab3, (CurrentTab == 2));
        setTabTextStyle(tab1);
        setTabTextStyle(tab2);
        setTabTextStyle(tab3);

        // Each selection stores the new position in CurrentTab and, unless isForceTabClickAvoid
        // was set, reloads through OnTabClick; Tabclicked is true only while that handling runs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (!isForceTabClickAvoid)
                    OnTabClick(tab.getPosition());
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

    /**
     * Requests the library settings when the device has a network and a user is logged in;
     * otherwise the matching error screen is shown and no view is loaded.
     */
    private void getResLibSettings() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                callObject = new ResourceLibRepository().retrieveSettings(resSettingCallback);
            } else {
                showLoginRequired();
            }
        } else {
            showInternetWarning();
        }
    }

    /**
     * Handles the settings answer: a body with a non-empty default view applies it through
     * performDefaultView, an ERROR_CODE_401 answer renews the token so the settings call is
     * replayed from callObject, and any other code stops loading and shows the empty state. A body
     * without a default view only stops the spinner, so no first load starts.
     */
    private Callback<ResLibSettingsBean> resSettingCallback = new Callback<ResLibSettingsBean>() {
        @Override
        public void onResponse(Call<ResLibSettingsBean> call, Response<ResLibSettingsBean> response) {
            if (response != null) {
                if (response.body() != null) {
                    swipeContainer.setRefreshing(false);
                    ResLibSettingsBean resLibSettingsBean = response.body();

                    if (resLibSettingsBean != null) {
                        AndroidLog.e(TAG, "Resources default view : " + resLibSettingsBean.getResourceLibraryDefaultView());

                        if (CommonFunctions.HasValue(resLibSettingsBean.getResourceLibraryDefaultView())) {
                            defaultView = resLibSettingsBean.getResourceLibraryDefaultView();
                            performDefaultView();
                        }
                    }
                } else if (response.code() == Constants.ERROR_CODE_401) {
                    // The token listener is this fragment, so onTokenReceived replays callObject,
                    // which still holds this settings call.
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    showEmptyState();
                }
            }
        }

        // A failed settings call only stops the spinner, so nothing is loaded until the user
        // refreshes, changes tab or picks a view.
        @Override
        public void onFailure(Call<ResLibSettingsBean> call, Throwable t) {
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG, "Error in settings");
        }
    };

    /**
     * Maps the server default to a view: "GRID" and "LIST", in any case, both go through
     * showListView with different layout ids, and any other value, such as "TREE", opens the
     * folder view.
     */
    private void performDefaultView() {
        if (CommonFunctions.HasValue(defaultView) && defaultView.equalsIgnoreCase("GRID")) {
            selected_view_type = R.id.lib_grid_view;
            showListView();
        } else if (CommonFunctions.HasValue(defaultView) && defaultView.equalsIgnoreCase("LIST")) {
            selected_view_type = R.id.lib_list_view;
            showListView();
        } else {
            selected_view_type = R.id.lib_folder_view;
            showFolderView();
        }
    }

    /**
     * Routes clicks by comparing the clicked view with the stored references, except for the sort
     * button, which is matched by its id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ll_toggle_folder) {
                performFolderViewClick();
            } else if (v == ll_toggle_list) {
                performListViewClick();
            } else if (v == ll_toggle_grid) {
                performGridViewClick();
            } else if (v.getId() == R.id.imgSort) {
                // The popup has the sort entry in every case; LinkedHashMap keeps the entries in
                // the order they are added.
                LinkedHashMap<Integer, String> menues = new LinkedHashMap<Integer, String>();
                menues.put(R.id.sortbydate, "APP_RL_SortbyType");
                // The filter entry is added only when the search bar is hidden, the All tab is
                // shown, a user is logged in and the folder view is off.
                if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && CurrentTab != downloadedTab && CurrentTab != favouriteTab && CommonFunctions.HasValue(GetUserID()) && !isFolderView)
                    menues.put(R.id.filter, "APP_Filter");
                showPopUpWindow(v, menues);
            } else if (v == txt_edit) {
                // Leaving delete mode resets both button labels and the select-all flag; entering
                // it only renames the edit button to Cancel.
                if (inDeleteMode) {
                    txt_edit.setText(getMessage(getContext(), "APP_Edit"));
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
                    isSelectAll = false;
                } else {
                    txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
                }

                // Delete mode works in the list layout, so any grid or folder choice is replaced
                // before the adapter switches mode.
                selected_view_type = R.id.lib_list_view;
                updateToListStyle();

                updateDeleteMode(!inDeleteMode);
            } else if (v == txt_delete) {
                isSelectAll = false;
                // Without storage permission the request is started and the click ends;
                // PerformStoragePermissionGrant clicks again once permission is granted while
                // delete mode is still on.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }

                // Deletion needs at least one selected id and a network; otherwise an alert is
                // shown and nothing changes.
                if (adapter.getDeleteItems() != null && adapter.getDeleteItems().size() > 0) {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Delete_Resources"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // For each selected id the local file is removed first when the
                                // resource has a path, then the repository deletes the records and
                                // answers through handlerDeleteDownloaded.
                                ArrayList<String> resToBaDel = adapter.getDeleteItems();
                                if (resToBaDel.size() > 0) {
                                    for (String resId : resToBaDel) {
                                        // getResDataFromId searches resourcesList, which on the
                                        // Downloaded tab holds the local records.
                                        ResLibData resData = getResDataFromId(resId);
                                        if (CommonFunctions.HasValue(resData.getResourcePath())) {

                                            // The local file is located from the stored base path
                                            // plus the resource path, the same key used when the
                                            // file was downloaded.
                                            File file = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resData.getResourcePath());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                    new ResourceLibRepository().deleteResources(getContext(), handlerDeleteDownloaded, resToBaDel);
                                } else {
                                    ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                }
            } else if (v == txt_deleteAll) {
                // Flips select-all, updates the button text and marks or unmarks every row in the
                // adapter.
                isSelectAll = !isSelectAll;
                updateSelectDeselectAll();

                if (adapter != null) {
                    adapter.selectAll(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            } else if (v == imgSearch) {
                // Opens the search bar filled with the active query so it can be edited.
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Closing the bar reloads only when a query was active; executeSearch("") then
                // clears Search and loads page 1 again.
                if (CommonFunctions.HasValue(Search))
                    executeSearch("");
            }
        }
    };

    /**
     * The default order is by date (type 1 is not byTitle) in descending direction; the
     * description texts are only passed on to the sort screen.
     */
    protected void setDefaultSort() {
        currentSortByType = 1;
        currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        currentSortBy = byDESC;
        currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
    }

    private void updateSelectDeselectAll() {
        if (isSelectAll)
            txt_deleteAll.setText(getMessage(getContext(), "APP_DeselectAll"));
        else
            txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
    }

    /**
     * Handles popup entries by id: the three view ids store the choice and run the same switch as
     * the toggles, the sort entry opens the sort screen and the filter entry opens the category
     * filter screen.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        if (id == R.id.lib_folder_view) {
            selected_view_type = id;
            performFolderViewClick();
        } else if (id == R.id.lib_list_view) {
            selected_view_type = id;
            performListViewClick();
        } else if (id == R.id.lib_grid_view) {
            selected_view_type = id;
            performGridViewClick();
        } else if (id == R.id.sortbydate) {
            startSortFilterActivity();
        } else if (id == R.id.filter) {
            startCategoryFilterActivity();
        }
    }

    /**
     * Switches to the folder tree: drops any active search, shows the scroll view instead of the
     * list, hides the error screen and filter button, and reloads the main categories.
     */
    private void performFolderViewClick() {
        selected_view_type = R.id.lib_folder_view;
        updateToggleButton();
        RES_LIBRARY_DEFAULT_VIEW = "TREE";
        isFolderView = true;
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(false);
            Search = "";
            et_search.setText(Search);
            HideKeyBoard();
        }

        sv_folder_view.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);

        // The tree is rebuilt from a fresh category request, which replaces every folder row.
        getMainCategories();
    }

    /**
     * Switches to the one-column list and reloads; the Downloaded tab reads from local storage and
     * the other tabs ask the server for page 1.
     */
    private void performListViewClick() {
        selected_view_type = R.id.lib_list_view;
        updateToListStyle();

        if (CurrentTab == downloadedTab) {
            if (resourcesDownloadedTemp == null)
                resourcesDownloadedTemp = new ArrayList<>();
            else
                resourcesDownloadedTemp.clear();

            new ResourceLibRepository().getDownloadedRes(getContext(), handlerDownloadedData, resourcesDownloadedTemp);
        } else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory, currentSubCategory, true);
        }
    }

    /**
     * Switches to the two-column grid; it builds its own layout manager and adapter instead of
     * going through updateToListStyle, then reloads the same way as the list switch.
     */
    private void performGridViewClick() {
        selected_view_type = R.id.lib_grid_view;
        updateToggleButton();
        // The remembered view name is set only on the All tab.
        if (CurrentTab == 0)
            RES_LIBRARY_DEFAULT_VIEW = "GRID";
        isFolderView = false;
        sv_folder_view.setVisibility(View.GONE);
        recycler_view_list.setVisibility(View.VISIBLE);
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 2);
        recycler_view_list.setLayoutManager(mgr);

        adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds, onResourceItemClick, selected_view_type);
        if (isCurrentUserAdmin())
            adapter.updateUserSecurity(GetUserSecurity(), true);
        else
            adapter.updateUserSecurity(GetUserSecurity(), false);

        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random ram = new Random();
            int pos = ram.nextInt(sponsorshipData.size());
            adapter.setSponsorshipData(sponsorshipData.get(pos), AppSharedPref.getSelectedMenu(), SubModule, SubCode);
        }

        recycler_view_list.setAdapter(adapter);

        updateFilterStatus();

        if (CurrentTab == downloadedTab) {
            if (resourcesDownloadedTemp == null)
                resourcesDownloadedTemp = new ArrayList<>();
            else
                resourcesDownloadedTemp.clear();

            new ResourceLibRepository().getDownloadedRes(getContext(), handlerDownloadedData, resourcesDownloadedTemp);
        } else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory, currentSubCategory, true);
        }
    }

    /**
     * Resets all three icons to black and tints the selected one with the brand color; any value
     * other than the folder or list id, including -1, highlights the grid icon.
     */
    private void updateToggleButton() {
        resetToggleButton();
        if (selected_view_type == R.id.lib_folder_view) {
            img_toggle_folder.setImageResource(R.drawable.ic_folder_view);
            img_toggle_folder.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        } else if (selected_view_type == R.id.lib_list_view) {
            img_toggle_list.setImageResource(R.drawable.ic_list_view);
            img_toggle_list.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        } else {
            img_toggle_grid.setImageResource(R.drawable.ic_grid_view);
            img_toggle_grid.getDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The color filter is applied after setImageResource so it lands on the newly set drawable.
     */
    private void resetToggleButton() {
        img_toggle_folder.setImageResource(R.drawable.ic_folder_view);
        img_toggle_folder.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        img_toggle_grid.setImageResource(R.drawable.ic_grid_view);
        img_toggle_grid.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        img_toggle_list.setImageResource(R.drawable.ic_list_view);
        img_toggle_list.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Shows the RecyclerView with a layout manager that matches selected_view_type and a new
     * adapter over the current resourcesList, then refreshes the toggle and filter icons; it loads
     * no data itself.
     */
    private void updateToListStyle() {
        if (CurrentTab == 0)
            RES_LIBRARY_DEFAULT_VIEW = "LIST";
        isFolderView = false;
        sv_folder_view.setVisibility(View.GONE);
        recycler_view_list.setVisibility(View.VISIBLE);

        // Only the list id gets a LinearLayoutManager; the grid id and any other value get a
        // GridLayoutManager with 2 columns.
        if (selected_view_type == R.id.lib_list_view) {
            LinearLayoutManager mgr = new LinearLayoutManager(getContext());
            recycler_view_list.setLayoutManager(mgr);
        } else {
            GridLayoutManager mgr = new GridLayoutManager(getContext(), 2);
            recycler_view_list.setLayoutManager(mgr);
        }

        adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds, onResourceItemClick, selected_view_type);
        if (isCurrentUserAdmin())
            adapter.updateUserSecurity(GetUserSecurity(), true);
        else
            adapter.updateUserSecurity(GetUserSecurity(), false);

        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random ram = new Random();
            int pos = ram.nextInt(sponsorshipData.size());
            adapter.setSponsorshipData(sponsorshipData.get(pos), AppSharedPref.getSelectedMenu(), SubModule, SubCode);
        }
        recycler_view_list.setAdapter(adapter);

        updateToggleButton();
        updateFilterStatus();
    }

    /**
     * Shows the filled filter icon while a search, category or sub category is active.
     */
    private void updateFilterStatus() {
        if (imgFilter != null) {
            if (isFilteredLib())
                imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
            else
                imgFilter.setImageResource(R.drawable.ic_filter);
        }
    }

    /**
     * Same switch as performFolderViewClick, used when the settings choose the tree; the caller
     * sets selected_view_type before calling.
     */
    private void showFolderView() {
        RES_LIBRARY_DEFAULT_VIEW = "TREE";
        isFolderView = true;
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(false);
            Search = "";
            et_search.setText(Search);
            HideKeyBoard();
        }

        sv_folder_view.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);

        updateToggleButton();

        getMainCategories();
    }

    /**
     * Runs a search only when the query differs from Search ignoring case: with Search "Guide" a
     * query "guide" does nothing, while "" after "Guide" clears the search and reloads. Results
     * are shown in the list layout, and each change is logged to analytics. Search must not be
     * null when this runs.
     */
    public void executeSearch(String query) {
        if (!Search.equalsIgnoreCase(query)) {
            Search = query;

            selected_view_type = R.id.lib_list_view;
            showListView();

            updateAnalytics();
        }
    }

    /**
     * Applies the list layout and loads the current tab's data; on the Downloaded tab a logged-out
     * user gets the login screen instead.
     */
    private void showListView() {
        updateToListStyle();

        if (CurrentTab == downloadedTab) {
            if (CommonFunctions.HasValue(GetUserID())) {
                if (resourcesDownloadedTemp == null)
                    resourcesDownloadedTemp = new ArrayList<>();
                else
                    resourcesDownloadedTemp.clear();

                new ResourceLibRepository().getDownloadedRes(getContext(), handlerDownloadedData, resourcesDownloadedTemp);
            } else {
                showLoginRequired();
            }
        } else {
            pageIndex = 1;
            getCategoryResourcesData(currentCategory, currentSubCategory, true);
        }
    }

    /**
     * Runs after the repository filled resourcesDownloadedTemp from local storage: the records
     * replace resourcesList and are drawn as a refresh. A Handler built with no looper is bound to
     * the looper of the thread that constructs the fragment.
     */
    private Handler handlerDownloadedData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);

            if (resourcesList == null)
                resourcesList = new ArrayList<>();
            else
                resourcesList.clear();

            // The rows are copied rather than shared, so the next clear of the buffer does not
            // empty the shown list.
            resourcesList.addAll(resourcesDownloadedTemp);

            rebindData(true);
        }
    };

    /**
     * Runs after the repository removed the deleted records: rereads the downloaded ids and the
     * list, then leaves delete mode.
     */
    private Handler handlerDeleteDownloaded = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            new ResourceLibRepository().getDownloadedIds(getContext(), downloadedResIds);

            showListView();
            updateDeleteMode(false);
        }
    };

    /**
     * Requests the main categories for the folder view, with the same network and login checks as
     * the other loaders.
     */
    private void getMainCategories() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                isLoading = true;
                callObject = new ResourceLibRepository().retrieveMainCategories(mainCatCallbacck);
            } else {
                showLoginRequired();
            }
        } else {
            showInternetWarning();
        }
    }

    /**
     * Id of the main category whose sub folders were last requested; both response callbacks pass
     * it to updateSubCategories to find the folder row.
     */
    private String selectedMainCatId;

    /**
     * Starts loading the sub folders of a main category. The old list is cleared first, so if the
     * category's files arrive before the sub folders, the tree is built without sub folders left
     * from another category.
     */
    private void getSubCategories(String catId) {
        selectedMainCatId = catId;

        isLoading = true;
        swipeContainer.setRefreshing(true);
        if (subCatDataList != null)
            subCatDataList.clear();

        callObject = new ResourceLibRepository().retrieveSubCategories(catId, callbackSubCat);
    }

    /**
     * Builds and sends one page request for the list, grid or folder tree. The page is "1" for a
     * refresh or when pageIndex is not positive, and pageIndex as text otherwise; empty category
     * or sub category ids become "all". The sort field is "title" only for byTitle and "date"
     * otherwise, the current tab sets the favorite or my-resource flag, and Search is sent as it
     * is.
     */
    private void getCategoryResourcesData(String categoryId, String subcategoryId, boolean isRefresh) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                isLoading = true;
                // Stored before the call, because resDataCallback decides from it whether to clear
                // or append.
                isRefreshReq = isRefresh;

                String sortBy;
                boolean favorite = (CurrentTab == favouriteTab);
                boolean myResource = (CurrentTab == downloadedTab);
                int pageSize;
                String pageIndexToLoad;

                if (isRefresh) {
                    pageIndexToLoad = "1";
                } else if (pageIndex > 0) {
                    pageIndexToLoad = Integer.toString(pageIndex);
                } else {
                    pageIndexToLoad = "1";
                }

                if (!CommonFunctions.HasValue(categoryId)) {
                    categoryId = "all";
                }

                if (!CommonFunctions.HasValue(subcategoryId)) {
                    subcategoryId = "all";
                }

                if (currentSortByType == byTitle) {
                    sortBy = "title";
                } else {
                    sortBy = "date";
                }

                // The direction id is turned into the ascDesc text through the local database.
                String ascDesc = new GetResLibDB(getContext()).getSortBy(currentSortBy);

                pageSize = page_size;

                // folder view loads every resource of the category at once
                if (isFolderView)
                    pageSize = -1;

                ResLibReqDataBean resLibReqDataBean = new ResLibReqDataBean();
                resLibReqDataBean.setCategoryId(categoryId);
                resLibReqDataBean.setSubCategoryId(subcategoryId);
                resLibReqDataBean.setSearchText(Search);
                resLibReqDataBean.setAscDesc(ascDesc);
                resLibReqDataBean.setSortBy(sortBy);
                resLibReqDataBean.setPage(pageIndexToLoad);
                resLibReqDataBean.setLimit(pageSize);
                resLibReqDataBean.setFavorite(favorite);
                resLibReqDataBean.setMyResource(myResource);

                // The call is kept in callObject so it can be replayed after a token renewal.
                callObject = new ResourceLibRepository().retrieveResourcesData(resLibReqDataBean, resDataCallback);
            } else {
                showLoginRequired();
            }
        } else {
            showInternetWarning();
        }
    }

    /**
     * Fetches the single resource held in purchaseResourceObj; the answer replaces the matching
     * row, so purchaseResourceObj must be set before this runs.
     */
    private void getPurchasedResourcesData() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipeContainer.setRefreshing(true);
            isLoading = true;

            callObject = new ResourceLibRepository().getResourceDataForId(purchaseResourceObj.getId(), purchasedResCallback);
        } else {
            showInternetWarning();
        }
    }

    /**
     * Stores the sub folders of the opened main category and stops the spinner; an ERROR_CODE_401
     * answer renews the token, and other codes or failures only stop the spinner.
     */
    private Callback<List<ResSubCatData>> callbackSubCat = new Callback<List<ResSubCatData>>() {
        @Override
        public void onResponse(Call<List<ResSubCatData>> call, Response<List<ResSubCatData>> response) {
            if (response != null) {
                if (response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    subCatDataList = (ArrayList<ResSubCatData>) response.body();
                    // When the opened category's resources arrived first, its tree is built again
                    // with these sub folders.
                    if (isFolderView && !loadMainCatFiles && CommonFunctions.HasValue(selectedMainCatId))
                        updateSubCategories(subCatDataList, selectedMainCatId, resLibDataMainCat);
                } else if (response.code() == Constants.ERROR_CODE_401) {
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                }
            }
        }

        @Override
        public void onFailure(Call<List<ResSubCatData>> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Handles a page of resources. On the Downloaded tab the answer is ignored after the spinner
     * stops, since that tab is filled from local storage. A response to a main-category open fills
     * resLibDataMainCat and rebuilds that category's tree; any other response is appended to
     * resourcesList, after clearing it on a refresh, and drawn through rebindData.
     */
    private Callback<ResLibBean> resDataCallback = new Callback<ResLibBean>() {
        @Override
        public void onResponse(Call<ResLibBean> call, Response<ResLibBean> response) {
            if (response != null) {
                if (response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    ResLibBean rlb = response.body();

                    if (rlb != null && rlb.getData() != null) {
                        if (CurrentTab != downloadedTab) {
                            AndroidLog.e(TAG, "Resources count : " + rlb.getTotalCount());
                            // currTotal feeds the load-more check, and the base path stored here
                            // is put in front of resource paths when files are opened, downloaded
                            // or deleted.
                            currTotal = rlb.getTotalCount();
                            AppSharedPref.putString("RES_LIB_BASE_PATH", rlb.getBasePath());
                        } else {
                            return;
                        }

                        ArrayList<ResLibData> resLibArrayList = (ArrayList<ResLibData>) rlb.getData();

                        // A response with an empty data list is handled like any other, so the
                        // list, the tree and the empty-state screen are updated.
                        if (resLibArrayList != null) {
                            // The flag is cleared as soon as the response is consumed, so later
                            // responses (sub folder files, further pages) take the append path.
                            if (loadMainCatFiles) {
                                loadMainCatFiles = false;
                                if (resLibDataMainCat == null) {
                                    resLibDataMainCat = new ArrayList<>();
                                } else {
                                    resLibDataMainCat.clear();
                                }

                                if (resourcesList != null)
                                    resourcesList.clear();

                                // only resources without a sub category belong directly to the main category
                                for (ResLibData resLib : resLibArrayList) {
                                    // Example: of five resources where three carry sub categories,
                                    // only the two with none are kept, and each of them whose id
                                    // is in downloadedResIds is marked downloaded.
                                    if (resLib.getSubCategoryList() == null || (resLib.getSubCategoryList() != null && resLib.getSubCategoryList().size() == 0)) {
                                        if (downloadedResIds.contains(resLib.getId())) {
                                            resLib.setDOWNLOADED(true);
                                        }
                                        resLibDataMainCat.add(resLib);
                                    }
                                }

                                // The open category's tree is rebuilt with the sub folders known
                                // so far followed by these files.
                                updateSubCategories(subCatDataList, selectedMainCatId, resLibDataMainCat);
                            } else {
                                if (resourcesList == null)
                                    resourcesList = new ArrayList<>();
                                else {
                                    // A load-more page (isRefreshReq false) is added after the
                                    // rows already shown, while a refresh replaces them.
                                    if (isRefreshReq)
                                        resourcesList.clear();
                                }

                                resourcesList.addAll(resLibArrayList);
                                rebindData(isRefreshReq);
                            }
                        }
                    }

                } else if (response.code() == Constants.ERROR_CODE_401) {
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    // On an error code the list view shows the empty state only for a refresh; in
                    // folder view a pending main-category open shows just the sub folders, the
                    // selected sub folder is collapsed, and with no sub folders every category row
                    // is collapsed.
                    if (isRefreshReq && !isFolderView)
                        showEmptyState();
                    else if (isFolderView) {
                        if (loadMainCatFiles) {
                            updateSubCategories(subCatDataList, selectedMainCatId, null);
                        }

                        collapseSubFolder();

                        if (subCatDataList == null || (subCatDataList != null && subCatDataList.size() == 0))
                            collapseAllCategories();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibBean> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Replaces the row whose id matches the returned resource, ignoring case, so the list shows
     * the server's current data for it, and redraws with the isRefreshReq of the last list
     * request; purchaseResourceObj is cleared once a body arrives.
     */
    private Callback<SingleResLibBean> purchasedResCallback = new Callback<SingleResLibBean>() {
        @Override
        public void onResponse(Call<SingleResLibBean> call, Response<SingleResLibBean> response) {
            if (response != null) {
                if (response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    purchaseResourceObj = null;

                    SingleResLibBean rlb = response.body();

                    if (rlb != null && rlb.getData() != null) {
                        AndroidLog.e(TAG, "Resources count : " + rlb.getTotalCount());
                        ResLibData resLibData = rlb.getData();

                        if (resLibData != null) {
                            // resourcesList must be non-null here; a resource that is no longer in
                            // the list changes no row.
                            for (int i = 0; i < resourcesList.size(); i++) {
                                if (resourcesList.get(i).getId().equalsIgnoreCase(resLibData.getId())) {
                                    resourcesList.set(i, resLibData);
                                    break;
                                }
                            }

                            rebindData(isRefreshReq);
                        }
                    }

                } else if (response.code() == Constants.ERROR_CODE_401) {
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    if (isRefreshReq && !isFolderView)
                        showEmptyState();
                    else if (isFolderView) {
                        collapseSubFolder();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<SingleResLibBean> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Picks the message for an empty result: an active search shows the no-result message,
     * otherwise the text depends on the tab, with any tab other than All and Favorites treated as
     * Downloaded.
     */
    private void showEmptyState() {
        if (CommonFunctions.HasValue(Search)) {
            String msg = getMessage(getContext(), "APP_No_Result");
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
        } else {
            String msg;
            if (CurrentTab == allTab)
                msg = getMessage(getContext(), "noRecord");
            else if (CurrentTab == favouriteTab)
                msg = getMessage(getContext(), "noFavoriteRecord");
            else
                msg = getMessage(getContext(), "noDownloadedRecord");

            AppErrorUtility.showErrorScreenWithoutChange(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
        }
    }

    private void showInternetWarning() {
        String msg = getMessage(getContext(), "internetUnavailable");
        AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
    }

    /**
     * Shows the login-required error and, on the first call only, opens the login screen.
     */
    private void showLoginRequired() {
        String msg = getMessage(getContext(), "requireLogin");
        AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);

        if (!isLoginScreenOpened) {
            isLoginScreenOpened = true;
            startLoginActivityForResult();
        }
    }

    /**
     * Draws resourcesList as the files of the selected sub folder in folder view, or as list or
     * grid rows otherwise; in folder view a pending main-category load also rebuilds that
     * category's tree.
     */
    private void rebindData(boolean isRefreshReq) {
        if (isFolderView) {
            updateTree(resourcesList);
            if (CommonFunctions.HasValue(selectedMainCatId) && loadMainCatFiles)
                updateSubCategories(subCatDataList, selectedMainCatId, resLibDataMainCat);
        } else {
            updateListView(resourcesList, isRefreshReq);
        }
    }

    /**
     * Rebuilds the open category's tree after a sub folder's files arrive. The displayed root
     * nodes are walked: the directory whose CATEGORY_ID matches node_selected gets the resources
     * as children and is expanded, with the downloaded, locked and complimentary flags set on
     * each. If no directory matched, files whose first category image id equals the open main
     * category are added as roots. The adapter is then refreshed and the scroll position restored.
     */
    private void updateTree(ArrayList<ResLibData> resLibArrayList) {
        int scrollX = sv_folder_view.getScrollX();
        int scrollY;
        // When a category row is open the target is that row's offset inside the scroll view;
        // otherwise the current vertical position is kept.
        View curView = getCurrentView();
        if (curView == null)
            scrollY = sv_folder_view.getScrollY();
        else
            scrollY = findDistanceToScroll(curView);
        String categoryId = getCurrentMainCategory();

        TreeViewAdapter tva = getCurrentTreeAdapter();

        if (tva != null) {
            Iterator<TreeNode> itr = tva.getDisplayNodesIterator();
            ArrayList<TreeNode> dirs = new ArrayList<>();

            boolean isNodeHasChilds = false;
            int userSecurity = GetUserSecurity();
            boolean isAdmin = isCurrentUserAdmin();
            while (itr.hasNext()) {
                TreeNode node = itr.next();
                // Only root nodes go into the refreshed list; their children come along with them.
                if (node.isRoot()) {
                    if (node_selected != null) {
                        if (node.getContent() instanceof ResDirType) {
                            if (((ResDirType) node.getContent()).CATEGORY_ID.equals(((ResDirType) node_selected.getContent()).CATEGORY_ID)) {
                                // Old children are dropped so a reload does not duplicate files.
                                node.clearChildList();
                                for (int i = 0; i < resLibArrayList.size(); i++) {
                                    ResLibData resLibData = resLibArrayList.get(i);

                                    // Each flag is set both ways, so a value left by an earlier
                                    // pass is overwritten.
                                    if (downloadedResIds.contains(resLibData.getId())) {
                                        resLibData.setDOWNLOADED(true);
                                    } else {
                                        resLibData.setDOWNLOADED(false);
                                    }

                                    // A member resource is locked for a non-admin user below
                                    // security 7: "Member" with user level 5 is locked, while
                                    // level 7 or an admin unlocks it.
                                    if (CommonFunctions.HasValue(resLibData.getResourceSecurity()) && resLibData.getResourceSecurity().equalsIgnoreCase("member") && userSecurity < 7 && !isAdmin) {
                                        resLibData.setIS_LOCKED(true);
                                    } else {
                                        resLibData.setIS_LOCKED(false);
                                    }

                                    // Complimentary is marked only for users at security 7 or
                                    // above and a resource whose complimentary flag is "true",
                                    // ignoring case.
                                    if ((userSecurity >= 7 && CommonFunctions.HasValue(resLibData.getComplimentaryPaidResource()) && resLibData.getComplimentaryPaidResource().equalsIgnoreCase("true")))
                                        resLibData.setIS_COMPLIMANTORY_FOR_FOLDER_VIEW(true);
                                    else
                                        resLibData.setIS_COMPLIMANTORY_FOR_FOLDER_VIEW(false);

                                    node.addChild(new TreeNode<>(new ResFileType(resLibData)));
                                }
                                node.expand();
                                isNodeHasChilds = true;
                            }
                        }
                        // While node_selected is set every root is kept, files included; without
                        // it only directory roots are kept.
                        dirs.add(node);
                    } else {
                        if (node.getContent() instanceof ResDirType) {
                            dirs.add(node);
                        }
                    }
                }
            }

            // With no matching directory, files of the open main category are found through the
            // image id of each resource's first category; the empty id returned when no row is
            // open matches none.
            if (!isNodeHasChilds) {
                for (int i = 0; i < resLibArrayList.size(); i++) {
                    ResLibData resLibData = resLibArrayList.get(i);

                    CategoryImageObj categoryImageObj = null;
                    if (resLibData.getCategoryList() != null && resLibData.getCategoryList().size() > 0) {
                        ResLibCatData resLibCatData = resLibData.getCategoryList().get(0);
                        if (resLibCatData != null && resLibCatData.getCategoryImageObj() != null)
                            categoryImageObj = resLibCatData.getCategoryImageObj();
                    }

                    if (categoryImageObj != null && CommonFunctions.HasValue(categoryImageObj.getId()) && categoryId.equals(categoryImageObj.getId())) {
                        dirs.add(new TreeNode<>(new ResFileType(resLibData)));
                    }
                }
            } else {
                // The selection is used up once its directory was filled.
                node_selected = null;
            }

            tva.refresh(dirs);
        }

        // The position measured before the refresh is applied after it.
        sv_folder_view.smoothScrollTo(scrollX, scrollY);
    }

    /**
     * Updates one file shown directly under a main category after its favorite or download state
     * changed: the root file node with the same id, ignoring case, gets new content wrapping
     * selectedRes, every displayed node, root or child, is handed to the adapter's refresh, and
     * the scroll position is kept as in updateTree.
     */
    private void updateMainCatResources(ResLibData selectedRes) {
        int scrollX = sv_folder_view.getScrollX();
        int scrollY;
        View curView = getCurrentView();
        if (curView == null)
            scrollY = sv_folder_view.getScrollY();
        else
            scrollY = findDistanceToScroll(curView);
        TreeViewAdapter tva = getCurrentTreeAdapter();

        if (tva != null) {
            Iterator<TreeNode> itr = tva.getDisplayNodesIterator();
            ArrayList<TreeNode> dirs = new ArrayList<>();

            while (itr.hasNext()) {
                TreeNode node = itr.next();
                if (node.isRoot()) {
                    if (node.getContent() instanceof ResFileType && ((ResFileType) node.getContent()).resLib.getId().equalsIgnoreCase(selectedRes.getId())) {
                        node.setContent(new ResFileType(selectedRes));
                    } else if (node.getContent() instanceof ResDirType) {
                        List<TreeNode> temp = node.getChildList();
                        node.clearChildList();
                        for (TreeNode child : temp) {
                            node.addChild(child);
                        }
                    }
                }
                dirs.add(node);
            }
            tva.refresh(dirs);
        }

        sv_folder_view.smoothScrollTo(scrollX, scrollY);
    }

    /**
     * Replaces the tree adapter of a category row with the given sub folders as directory nodes
     * followed by the given files, then wires its click, favorite and download handlers. Either
     * list may be null or empty. The row for currentCatId must exist in ll_dir_container, since
     * getCategoryView returns null for an unknown id.
     */
    private void updateSubCategories(ArrayList<ResSubCatData> resLibArrayList, String currentCatId, ArrayList<ResLibData> resLibDataMainCat) {
        View contentView = getCategoryView(currentCatId);
        ImageView img_arrow = contentView.findViewById(R.id.img_arrow);

        List<TreeNode> subcats = new ArrayList<>();

        if (resLibArrayList != null && resLibArrayList.size() > 0) {
            for (int i = 0; i < resLibArrayList.size(); i++) {
                ResSubCatData subCat = resLibArrayList.get(i);
                String title = subCat.getSubCategoryName();
                subcats.add(new TreeNode<>(new ResDirType(title, subCat.getId())));
            }

            img_arrow.setVisibility(View.VISIBLE);
        } else {
            img_arrow.setVisibility(View.VISIBLE);
        }

        if (resLibDataMainCat != null && resLibDataMainCat.size() > 0) {
            for (ResLibData resLibData : resLibDataMainCat) {
                subcats.add(new TreeNode<>(new ResFileType(resLibData)));
            }
        }

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // One binder for each node kind in the tree: files, sub folders and directories.
        TreeViewAdapter adapter = new TreeViewAdapter(subcats, Arrays.asList(new TreeViewBinder[]{new FileNodeBinder2(getContext(), false), new SubDirectoryNodeBinder2(), new DirectoryNodeBinder2(getContext())}));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }

                scrollToCurrentCategory();

                // When isExpand reports true after the click, a directory row is drawn as closed
                // with the forward arrow; otherwise a directory is drawn as open and its files are
                // requested, and a file opens the detail screen.
                if (node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView dir_img;
                        dir_img = ((ImageView) holder.itemView.findViewById(R.id.img_dir));
                        ImageView img_arrow = ((ImageView) holder.itemView.findViewById(R.id.img_arrow));
                        dir_img.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(getContext().getResources().getColor(R.color.text_value));

                    }
                } else {
                    if (node.getContent() instanceof ResDirType) {
                        ResDirType dirType = (ResDirType) node.getContent();
                        ImageView dir_img;
                        dir_img = ((ImageView) holder.itemView.findViewById(R.id.img_dir));
                        ImageView img_arrow = ((ImageView) holder.itemView.findViewById(R.id.img_arrow));
                        dir_img.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);
                        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(Constants.brandcolor);
                        // node_selected is set before the request, because updateTree uses it to
                        // find which directory receives the returned files.
                        node_selected = node;

                        String catId = getCurrentMainCategory();
                        // The sub folder's files are requested as a refresh inside the open main
                        // category, whose id is read from the open row.
                        getCategoryResourcesData(catId, dirType.CATEGORY_ID, true);
                    } else if (node.getContent() instanceof ResFileType) {
                        // Without storage permission the click only starts the permission request
                        // and reports itself handled.
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                            return true;
                        }

                        ResFileType resFile = (ResFileType) node.getContent();
                        ResLibData resLibData = resFile.resLib;

                        // The parent is kept so that returning from the detail screen redraws that
                        // sub folder through updateTree.
                        node_selected = node.getParent();

                        // The detail screen gets the resource, and the static resLibDataDetail
                        // lets onTabFragmentPresented read its favorite state back on BACK.
                        resLibDataDetail = resLibData;
                        if (getHomeInstance() != null)
                            getHomeInstance().hideBottomNavigation();
                        ResLibDetailFragment frag = new ResLibDetailFragment().newInstance(resLibData);
                        ShowDetailView(frag, getMessage(getContext(), "APP_Details"), true);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }

            // Toggles the favorite of a file in the tree: a logged-out user is sent to login and
            // without network only an alert is shown. The index the response will use comes from
            // resourcesList for files with sub categories and from resLibDataMainCat for files
            // directly under the main category.
            @Override
            public void performFavorite(TreeNode node) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }

                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    if (node.getContent() instanceof ResFileType) {
                        node_selected = node.getParent();

                        ResFileType resFile = (ResFileType) node.getContent();
                        selectedResourceObj = resFile.resLib;

                        if (isFolderView) {
                            if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                                selected_pos = getResDataPosition(selectedResourceObj);
                            } else {
                                selected_res_main_cat = getResDataMainCatPosition(selectedResourceObj);
                            }
                        } else {
                            selected_pos = getResDataPosition(selectedResourceObj);
                        }

                        FavoriteBean fb = new FavoriteBean();
                        // The request asks for the opposite of the current flag;
                        // updateFavoriteCallback changes the local copy only after a successful
                        // answer.
                        fb.setFavorite(!selectedResourceObj.isResourceFavorite());
                        fb.setResourceId(selectedResourceObj.getId());
                        callObject = new ResourceLibRepository().updateFavorite(fb, updateFavoriteCallback);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }

            // Prepares the same indexes as performFavorite, then opens or downloads the file
            // through performOnClickImage once storage permission is held; without it only the
            // permission request starts, and the file is opened on a later tap.
            @Override
            public void performDownload(TreeNode node) {
                node_selected = node.getParent();

                ResFileType resFile = (ResFileType) node.getContent();
                selectedResourceObj = resFile.resLib;
                if (isFolderView) {
                    if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                        selected_pos = getResDataPosition(selectedResourceObj);
                    } else {
                        selected_res_main_cat = getResDataMainCatPosition(selectedResourceObj);
                    }
                } else {
                    selected_pos = getResDataPosition(selectedResourceObj);
                }

                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }

                performOnClickImage(selectedResourceObj);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Collapses the directory root matching node_selected, clears node_selected and redraws the
     * open tree; the resources callbacks use it when a sub folder's files could not be loaded.
     */
    private void collapseSubFolder() {
        TreeViewAdapter tva = getCurrentTreeAdapter();
        if (tva != null) {
            Iterator<TreeNode> itr = tva.getDisplayNodesIterator();
            List<TreeNode> dirs = new ArrayList<TreeNode>();

            while (itr.hasNext()) {
                TreeNode node = itr.next();
                if (node.isRoot()) {
                    if (node_selected != null) {
                        if (node.getContent() instanceof ResDirType) {
                            if (((ResDirType) node.getContent()).CATEGORY_ID.equals(((ResDirType) node_selected.getContent()).CATEGORY_ID)) {
                                node.collapse();
                                node_selected = null;
                                break;
                            }
                        }
                    }
                }
            }
            tva.notifyDataSetChanged();
        }
    }

    // sums the top offsets up to the folder scroll view, 0 if it is not found within 10 levels
    private int findDistanceToScroll(View v) {
        int totalDistance = v.getTop();

        ViewParent parent = v.getParent();
        // Example: a row with top 300 inside a container with top 16 whose parent is
        // sv_folder_view gives 300 + 16 = 316.
        for (int i = 0; i < 10; i++) {
            if (parent == sv_folder_view) {
                return totalDistance;
            }
            totalDistance += ((View) parent).getTop();
            parent = parent.getParent();
        }

        return 0;
    }

    /**
     * Scrolls the folder view to the open category row, or keeps the current position when no row
     * is open.
     */
    private void scrollToCurrentCategory() {
        int scrollX = sv_folder_view.getScrollX();
        int scrollY;
        View curView = getCurrentView();
        if (curView == null)
            scrollY = sv_folder_view.getScrollY();
        else
            scrollY = findDistanceToScroll(curView);
        sv_folder_view.smoothScrollTo(scrollX, scrollY);
    }

    /**
     * Shows resourcesList in the list or grid: an existing adapter gets the new rows, layout id
     * and user security, otherwise a new one is built as in onCreateView. It then hides the error
     * screen or shows the empty state, and on the Downloaded tab shows the edit button only when
     * there are rows.
     */
    private void updateListView(ArrayList<ResLibData> resLibArrayList, boolean isRefreshReq) {
        if (adapter == null) {
            adapter = new ResLibAdapter2(getContext(), resourcesList, downloadedResIds, onResourceItemClick, selected_view_type);
            if (isCurrentUserAdmin())
                adapter.updateUserSecurity(GetUserSecurity(), true);
            else
                adapter.updateUserSecurity(GetUserSecurity(), false);

            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                Random ram = new Random();
                int pos = ram.nextInt(sponsorshipData.size());
                adapter.setSponsorshipData(sponsorshipData.get(pos), AppSharedPref.getSelectedMenu(), SubModule, SubCode);
            }

            recycler_view_list.setAdapter(adapter);
        } else {
            if (isCurrentUserAdmin())
                adapter.updateUserSecurity(GetUserSecurity(), true);
            else
                adapter.updateUserSecurity(GetUserSecurity(), false);
            adapter.updateData(resourcesList, selected_view_type);
        }

        if (resourcesList != null && resourcesList.size() > 0) {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyState();
            // On the Favorites tab a logged-out user with no rows also loses the filter button.
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.GONE);
            } else if (CurrentTab == favouriteTab && !CommonFunctions.HasValue(GetUserID())) {
                imgFilter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when a search, category or sub category is active; it decides the filled filter icon.
     */
    public boolean isFilteredLib() {
        return CommonFunctions.HasValue(Search) || CommonFunctions.HasValue(currentCategory) || CommonFunctions.HasValue(currentSubCategory);
    }

    /**
     * Stores the main categories and rebuilds the folder rows; an answer with no categories leaves
     * the previous rows as they are, an ERROR_CODE_401 answer renews the token, and other codes
     * show the empty state.
     */
    private Callback<ResLibCategoryBean> mainCatCallbacck = new Callback<ResLibCategoryBean>() {
        @Override
        public void onResponse(Call<ResLibCategoryBean> call, Response<ResLibCategoryBean> response) {
            if (response != null) {
                if (response.body() != null) {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);

                    ResLibCategoryBean rlb = response.body();
                    if (rlb != null) {
                        AndroidLog.e(TAG, "Resources count : " + rlb.getTotalCount());

                        if (rlb.getData() != null && rlb.getData().size() > 0) {
                            if (resCategoryList == null)
                                resCategoryList = new ArrayList<>();
                            else
                                resCategoryList.clear();

                            resCategoryList.addAll(rlb.getData());

                            loadMainCategories();
                        }
                    }
                } else if (response.code() == Constants.ERROR_CODE_401) {
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                    swipeContainer.setRefreshing(false);
                    showEmptyState();
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibCategoryBean> call, Throwable t) {
            isLoading = false;
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG, "Error");
        }
    };

    /**
     * Recreates one row per main category, then either hides the error screen and, with no search
     * active and this fragment on top of the tab stack, shows search and sort, or shows the
     * no-result or empty message. resCategoryList must be non-null when this runs.
     */
    private void loadMainCategories() {
        ll_dir_container.removeAllViews();
        for (ResLibCatData resLibCatData : resCategoryList) {
            addCategoryView(resLibCatData);
        }

        if (resCategoryList != null && resCategoryList.size() > 0) {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);

            if (!CommonFunctions.HasValue(Search)) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment2) {
                    imgSearch.setVisibility(View.VISIBLE);
                    imgSort.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (CommonFunctions.HasValue(Search)) {
                String msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                String msg;
                if (CurrentTab == allTab)
                    msg = getMessage(getContext(), "noRecord");
                else if (CurrentTab == favouriteTab)
                    msg = getMessage(getContext(), "noFavoriteRecord");
                else
                    msg = getMessage(getContext(), "noDownloadedRecord");

                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
            }
        }
    }

    /**
     * Inflates one folder row for a main category, tags it with the category id and gives it a
     * click handler and an empty tree adapter that updateSubCategories later replaces.
     */
    private void addCategoryView(final ResLibCatData categoryBean) {
        String title = categoryBean.getCategoryName();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View item_dir_view = inflater.inflate(R.layout.item_dir_res_lib2, null, false);

        TextViewPlus title_dir = (TextViewPlus) item_dir_view.findViewById(R.id.txt_title_dir);
        title_dir.setTag("donotchangefont");
        title_dir.setText(title);

        item_dir_view.findViewById(R.id.divider_maincategory).setVisibility(View.VISIBLE);
        // getCategoryView and getCurrentMainCategory find rows and read the category id through
        // this tag.
        item_dir_view.setTag(R.id.selected, categoryBean.getId());
        item_dir_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recyclerView = item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView folderImage = item_dir_view.findViewById(R.id.folderImage);
                TextView txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
                // The visibility of the row's RecyclerView is its open state;
                // getCurrentTreeAdapter, getCurrentView and getCurrentMainCategory take the first
                // visible one, so at most one row should be open.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                    folderImage.setImageResource(R.drawable.ic_folder_main);
                    txt_title_dir.setTextColor(getContext().getResources().getColor(R.color.text_value));
                } else {
                    // Every other row is closed before this one opens.
                    collapseAllCategories();
                    recyclerView.setVisibility(View.VISIBLE);
                    // Scrolling is posted so it runs after the layout pass that gives the opened
                    // row its new size and position.
                    sv_folder_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentCategory();
                        }
                    });
                    img_arrow.setSelected(true);
                    img_arrow.setImageResource(R.drawable.ic_arrow_down);
                    folderImage.setImageResource(R.drawable.ic_folder_main);
                    txt_title_dir.setTextColor(Constants.brandcolor);

                    String catId = v.getTag(R.id.selected).toString();
                    getSubCategories(catId);
                    // Set before getCategoryResourcesData so that response is read as the
                    // category's own files; sub folders and files come from two separate requests
                    // whose answers may arrive in either order.
                    loadMainCatFiles = true;
                    getCategoryResourcesData(catId, null, true);
                }
            }
        });

        final ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
        final ImageView folderImage = item_dir_view.findViewById(R.id.folderImage);
        folderImage.setImageResource(R.drawable.ic_folder_main);

        // The row starts with an empty tree so it has an adapter before any data arrives.
        List<TreeNode> subcats = new ArrayList<>();
        RecyclerView recyclerView = item_dir_view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TreeViewAdapter adapter = new TreeViewAdapter(subcats, Arrays.asList(new TreeViewBinder[]{new FileNodeBinder2(getContext(), false), new SubDirectoryNodeBinder2(), new DirectoryNodeBinder2(getContext())}));

        // Directory clicks, favorites and downloads are handled as in updateSubCategories; this
        // listener is in place until that method replaces the adapter.
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }

                scrollToCurrentCategory();

                if (node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ImageView dir_img;
                        dir_img = ((ImageView) holder.itemView.findViewById(R.id.img_dir));
                        ImageView img_arrow = ((ImageView) holder.itemView.findViewById(R.id.img_arrow));
                        dir_img.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(getContext().getResources().getColor(R.color.text_value));
                    }
                } else {
                    if (node.getContent() instanceof ResDirType) {
                        ResDirType dirType = (ResDirType) node.getContent();
                        ImageView dir_img;
                        dir_img = ((ImageView) holder.itemView.findViewById(R.id.img_dir));
                        ImageView img_arrow = ((ImageView) holder.itemView.findViewById(R.id.img_arrow));
                        dir_img.setImageResource(R.drawable.ic_folder_main);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);
                        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(Constants.brandcolor);
                        node_selected = node;

                        String catId = getCurrentMainCategory();
                        getCategoryResourcesData(catId, dirType.CATEGORY_ID, true);
                    } else if (node.getContent() instanceof ResFileType) {
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                            return true;
                        }

                        ResFileType resFile = (ResFileType) node.getContent();
                        ResLibData resLibData = resFile.resLib;
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }

            @Override
            public void performFavorite(TreeNode node) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }

                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    if (node.getContent() instanceof ResFileType) {
                        node_selected = node.getParent();

                        ResFileType resFile = (ResFileType) node.getContent();
                        selectedResourceObj = resFile.resLib;
                        if (isFolderView) {
                            if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                                selected_pos = getResDataPosition(selectedResourceObj);
                            } else {
                                selected_res_main_cat = getResDataMainCatPosition(selectedResourceObj);
                            }
                        } else {
                            selected_pos = getResDataPosition(selectedResourceObj);
                        }

                        FavoriteBean fb = new FavoriteBean();
                        fb.setFavorite(!selectedResourceObj.isResourceFavorite());
                        fb.setResourceId(selectedResourceObj.getId());
                        callObject = new ResourceLibRepository().updateFavorite(fb, updateFavoriteCallback);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }

            @Override
            public void performDownload(TreeNode node) {
                node_selected = node.getParent();

                ResFileType resFile = (ResFileType) node.getContent();
                selectedResourceObj = resFile.resLib;
                if (isFolderView) {
                    if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                        selected_pos = getResDataPosition(selectedResourceObj);
                    } else {
                        selected_res_main_cat = getResDataMainCatPosition(selectedResourceObj);
                    }
                } else {
                    selected_pos = getResDataPosition(selectedResourceObj);
                }
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }

                performOnClickImage(selectedResourceObj);
            }
        });
        recyclerView.setAdapter(adapter);

        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Closes every category row: hides its tree and resets the arrow, folder icon and title color.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View contentView = ll_dir_container.getChildAt(i);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                recyclerView.setVisibility(View.GONE);
                ImageView img_arrow = contentView.findViewById(R.id.img_arrow);
                ImageView folderImage = contentView.findViewById(R.id.folderImage);
                img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                folderImage.setImageResource(R.drawable.ic_folder_main);
                img_arrow.setSelected(false);
                TextView txt_title_dir = contentView.findViewById(R.id.txt_title_dir);
                txt_title_dir.setTextColor(getContext().getResources().getColor(R.color.text_value));
            }
        }
    }

    /**
     * Returns the tree adapter of the first row whose tree is visible, or null when no row is
     * open.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View contentView = ll_dir_container.getChildAt(i);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                    return (TreeViewAdapter) recyclerView.getAdapter();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first row whose tree is visible, or null; used to measure the scroll target.
     */
    private View getCurrentView() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View contentView = ll_dir_container.getChildAt(i);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                    return contentView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the row tagged with catId, compared ignoring case, or null when none matches.
     */
    private View getCategoryView(String catId) {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View contentView = ll_dir_container.getChildAt(i);
                String id = contentView.getTag(R.id.selected).toString();
                if (id != null && id.equalsIgnoreCase(catId)) {
                    return contentView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the id of the open row, or "" when no row is open or the first open row has an empty
     * id.
     */
    private String getCurrentMainCategory() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View contentView = ll_dir_container.getChildAt(i);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                    String id = contentView.getTag(R.id.selected).toString();
                    if (CommonFunctions.HasValue(id)) {
                        return id;
                    } else {
                        break;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Opens a resource after access checks. A logged-out user goes to login. A resource with a
     * purchase URL and id that is not purchased and not complimentary shows the purchase alert, or
     * the member-only alert for a member resource and a user below 7. Otherwise a member resource
     * blocks non-admin users below 7. After analytics and a check for a download already running,
     * it shows external links in a web view, enlarges images, opens a local copy, offers stream or
     * download for audio and video, or downloads anything else.
     */
    private void performOnClickImage(ResLibData resLibData) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }

        // Complimentary access needs security 7 or above and the resource's complimentary flag
        // "true".
        boolean isComplimentaryAvialible = GetUserSecurity() >= 7 && CommonFunctions.HasValue(resLibData.getComplimentaryPaidResource()) && resLibData.getComplimentaryPaidResource().equalsIgnoreCase("true");
        if (!isComplimentaryAvialible && CommonFunctions.HasValue(resLibData.getAmsResourceUrl()) && CommonFunctions.HasValue(resLibData.getAmsResourceId())) {
            // Only an empty security or the values "member" and "public" stop here; any other
            // security value goes on to open the resource.
            if (!CommonFunctions.HasValue(resLibData.getAmsResourcePurchased()) || !resLibData.getAmsResourcePurchased().equalsIgnoreCase("true")) {
                if (!CommonFunctions.HasValue(resLibData.getResourceSecurity())) {
                    showPurchaseAlert(resLibData);
                    return;
                } else if (resLibData.getResourceSecurity().equalsIgnoreCase("member")) {
                    if (GetUserSecurity() < 7) {
                        ShowAlert(getMessage(getContext(), "memberOnlyResource"));
                        return;
                    }

                    showPurchaseAlert(resLibData);
                    return;
                } else if (resLibData.getResourceSecurity().equalsIgnoreCase("public")) {
                    showPurchaseAlert(resLibData);
                    return;
                }
            }
        } else if (CommonFunctions.HasValue(resLibData.getResourceSecurity()) && resLibData.getResourceSecurity().equalsIgnoreCase("member") && GetUserSecurity() < 7 && !isCurrentUserAdmin()) {
            // Example: a member resource without purchase data and a user at level 5 who is not an
            // admin gets the alert, while the same user as an admin passes.
            ShowAlert(getMessage(getContext(), "memberOnlyResource"));
            return;
        }

        updateDetailAnalytics(resLibData);

        // A resource whose id is in Constants.DownloadingFiles is already downloading, so a second
        // download is refused.
        if (Constants.DownloadingFiles.get(resLibData.getId()) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
            return;
        }

        selectedResourceObj = resLibData;
        int type = FileType.UNKNOWN_TYPE;
        SubCode = getSubCodeValue(resLibData, resLibData.getId());
        File f = null;
        // The local copy is base path plus resource path; f stays null without a path, which skips
        // the local-copy branch.
        if (CommonFunctions.HasValue(selectedResourceObj.getResourcePath())) {

            f = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath());
        }

        if (CommonFunctions.HasValue(selectedResourceObj.getFileName())) {
            String mimeType = CommonFunctions.getMimeType(selectedResourceObj.getFileName());
            String ext = CommonFunctions.getFileExtension(selectedResourceObj.getFileName());
            type = CommonFunctions.getFileType(selectedResourceObj.getFileName());
            // When the name alone gives no type, the MIME type is tried, then the extension: "png"
            // or "jpeg" give an image, "mp4" gives a video, and anything else stays unknown.
            // Example: a name whose MIME type contains "video/mp4" becomes a video.
            if (type == FileType.UNKNOWN_TYPE) {
                if (CommonFunctions.HasValue(mimeType)) {
                    if (mimeType.contains("jpeg") || mimeType.contains("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (mimeType.contains("video/mp4"))
                        type = FileType.VIDEO_TYPE;
                } else if (CommonFunctions.HasValue(ext)) {
                    if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (ext.equalsIgnoreCase("mp4"))
                        type = FileType.VIDEO_TYPE;
                }
            }
        }

        // The branch order sets priority: an external link comes before an image, an image before
        // a local copy, a local copy before streaming, and streaming before a plain download.
        if (CommonFunctions.HasValue(selectedResourceObj.getExternalResourceLink())) {
            downloadFile = false;
            new ResourceLibRepository().insertResourceDownloaded(getContext(), selectedResourceObj);
            downloadedResIds.add(selectedResourceObj.getId());
            openURLInWebView(selectedResourceObj.getExternalResourceLink(), selectedResourceObj.getResourceTitle());
            // After one second the views get the new downloaded id: files in a sub folder are
            // redrawn through rebindData, files under a main category are updated in place, and
            // the list adapter gets the new id set.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (isFolderView) {
                        if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                            rebindData(false);
                        } else {
                            selectedResourceObj.setDOWNLOADED(true);
                            updateMainCatResources(selectedResourceObj);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.updateDownloadIds(downloadedResIds);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else if (type == FileType.IMAGE_TYPE) {
            // Images are recorded as downloaded and shown enlarged from base path plus resource
            // path.
            downloadFile = false;
            new ResourceLibRepository().insertResourceDownloaded(getContext(), selectedResourceObj);
            downloadedResIds.add(selectedResourceObj.getId());
            ImageUtils.enlargeImage(getContext(), AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath(), selectedResourceObj.getResourceTitle());

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (isFolderView) {
                        if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                            rebindData(false);
                        } else {
                            selectedResourceObj.setDOWNLOADED(true);
                            updateMainCatResources(selectedResourceObj);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.updateDownloadIds(downloadedResIds);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else if (f != null && f.exists()) {
            // An existing local copy is opened directly, without network.
            openFileInApp(f);
        } else if (type == FileType.VIDEO_TYPE || type == FileType.AUDIO_TYPE) {
            // Audio or video without a resource path leads to no action; with one, the dialog's
            // first button streams the remote URL in VideoStreamingActivity and the second
            // downloads the file.
            if (CommonFunctions.HasValue(selectedResourceObj.getResourcePath())) {
                new CustomDialog().showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"), getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        String url = AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath();
                        try {
                            Intent playerActivity = new Intent(getContext(), VideoStreamingActivity.class);
                            playerActivity.putExtra("video_url", url);
                            startActivity(playerActivity);
                        } catch (ActivityNotFoundException e) {
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        DownloadFile();
                    }
                });
            }
        } else {
            // Other types, such as documents, are downloaded and then opened.
            performDownloadFile();
        }
    }

    /**
     * Opens or downloads selectedResourceObj, sending a logged-out user to login first.
     */
    private void performDownloadFile() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }

        openDocument(true);
    }

    /**
     * Asks whether to continue to purchase; with a network the resource is kept in
     * purchaseResourceObj and its purchase URL opens in LoadWebview with request code 7010,
     * started through the hosting activity rather than this fragment.
     */
    private void showPurchaseAlert(final ResLibData selectedResLib) {
        new CustomDialog().showAlertWithTwoButtonVertical(getContext(), null, APP_Purshase_alert, getMessage(getContext(), "APP_Continue_purchase"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    dialog.dismiss();

                    purchaseResourceObj = selectedResLib;
                    Intent LWebViewIntent = new Intent(getContext(), LoadWebview.class);
                    LWebViewIntent.putExtra("Data", selectedResLib.getAmsResourceUrl());
                    LWebViewIntent.putExtra("SubCode", "");
                    LWebViewIntent.putExtra("HeaderText", selectedResLib.getResourceTitle());
                    getActivity().startActivityForResult(LWebViewIntent, 7010);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a local file for selectedResourceObj, which must describe f because its name and link
     * decide how: an external link goes to the web view, audio and video play in
     * VideoStreamingActivity from the local path, a PDF opens in PdfViewerActivity, and anything
     * else goes to an ACTION_VIEW intent with a FileProvider URI. A missing file shows the
     * not-found alert.
     */
    void openFileInApp(File f) {
        if (f.exists()) {
            int type = CommonFunctions.getFileType(selectedResourceObj.getFileName());
            if (CommonFunctions.HasValue(selectedResourceObj.getExternalResourceLink())) {
                openURLInWebView(selectedResourceObj.getExternalResourceLink(), selectedResourceObj.getResourceTitle());
            } else if (type == FileType.VIDEO_TYPE || type == FileType.AUDIO_TYPE) {
                try {
                    Intent playerActivity = new Intent(getContext(), VideoStreamingActivity.class);
                    playerActivity.putExtra("video_url", f.getAbsolutePath());
                    startActivity(playerActivity);
                } catch (ActivityNotFoundException e) {
                    ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                }
            } else {
                try {
                    // The MIME type comes from the file's extension. If no extension is found,
                    // mimeType stays empty and the intent is sent with an empty type.
                    String extFromPath = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(f).toString());
                    String mimeType = "";
                    if (extFromPath != null)
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extFromPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content URI together with the read-permission flag lets the receiving
                    // app read the app's own file.
                    Uri path = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(path, mimeType);
                    // PDFs open inside the app; the share icon is shown only when the resource's
                    // AvailableForDownload value is "true".
                    if (CommonFunctions.HasValue(extFromPath) && extFromPath.equalsIgnoreCase("pdf")) {
                        boolean isShowShareIcon = CommonFunctions.HasValue(selectedResourceObj.getAvailableForDownload()) && selectedResourceObj.getAvailableForDownload().equalsIgnoreCase("true");
                        Intent pdfView = new Intent(getContext(), PdfViewerActivity.class);
                        pdfView.putExtra("uri", path);
                        pdfView.putExtra("header", selectedResourceObj.getResourceTitle());
                        pdfView.putExtra("isShowShareIcon", isShowShareIcon);
                        startActivity(pdfView);
                    } else {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // When no app handles the view intent, the resource's external link is opened
                    // in the web view instead.
                    openURLInWebView(selectedResourceObj.getExternalResourceLink(), Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * Opens the local copy when it exists; otherwise, with isRequirePermission true, a resource
     * with an external link offers preview or download and any other resource is downloaded. With
     * isRequirePermission false and no local file, only a missing network is reported.
     */
    private void openDocument(boolean isRequirePermission) {
        File f = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath());
        if (f.exists()) {
            openFileInApp(f);
        } else if (isRequirePermission) {
            if (CommonFunctions.HasValue(selectedResourceObj.getExternalResourceLink())) {
                new CustomDialog().showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"), getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String link = selectedResourceObj.getExternalResourceLink();
                            // Spaces are encoded before parsing, so "my clip.mp4" becomes
                            // "my%20clip.mp4"; other characters are left as they are.
                            link = link.replace(" ", "%20");
                            intent.setDataAndType(Uri.parse(link), "video/*");
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        DownloadFile();
                    }
                });
            } else {
                DownloadFile();
            }
        } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Downloads only when a network is available; otherwise an alert is shown.
     */
    private void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext()))
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        else {
            download();
        }
    }

    /**
     * Starts a DownloadTask that saves base path plus resource path into the local file for
     * selectedResourceObj; this fragment then receives onCompleted or onError.
     */
    private void download() {
        File f = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath());

        DownloadTask dt1 = new DownloadTask(getContext(), f, 0, 1);
        dt1.SetListner(this);
        dt1.execute(AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath());
    }

    /**
     * When the code equals Constants.ERROR_CODE_200, the stored row's favorite flag is set to the
     * opposite of selectedResourceObj's flag, written back into resourcesList or resLibDataMainCat
     * and saved to the local database. Example: a row that was not a favorite becomes one, and on
     * the Favorites tab a row that stops being a favorite is removed. ERROR_CODE_401 renews the
     * token, other codes only clear isLoading, and a failure changes nothing.
     */
    private Callback<Void> updateFavoriteCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response != null) {
                if (response.code() == Constants.ERROR_CODE_200) {
                    isLoading = false;

                    ResLibData resLibData = null;
                    // selected_pos is checked first; the main-category index is used only when no
                    // list index is set, and each is reset to -1 after use.
                    if (selected_pos != -1) {
                        resLibData = resourcesList.get(selected_pos);
                        resLibData.setResourceFavorite(!selectedResourceObj.isResourceFavorite());

                        if (CurrentTab == favouriteTab && !resLibData.isResourceFavorite()) {
                            resourcesList.remove(selected_pos);
                        } else {
                            resourcesList.set(selected_pos, resLibData);
                        }
                        rebindData(false);
                        selected_pos = -1;
                    } else if (selected_res_main_cat != -1) {
                        resLibData = resLibDataMainCat.get(selected_res_main_cat);
                        resLibData.setResourceFavorite(!selectedResourceObj.isResourceFavorite());
                        resLibDataMainCat.set(selected_res_main_cat, resLibData);

                        updateMainCatResources(resLibData);
                        selected_res_main_cat = -1;
                    }

                    if (resLibData != null) {
                        // The local record is updated only when a row was found, so it matches
                        // what the views show.
                        new ResourceLibRepository().updateFavoriteStatusDB(getContext(), resLibData.getId(), resLibData.isResourceFavorite());
                    }
                } else if (response.code() == Constants.ERROR_CODE_401) {
                    new TokenRepository().retrieveToken(getContext(), ResourceLibFragment2.this);
                } else {
                    isLoading = false;
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {

        }
    };

    /**
     * Called when the download finished: records the resource as downloaded, opens the saved file,
     * and after one second updates the downloaded marks in the tree or list in the same way as
     * performOnClickImage.
     */
    @Override
    public void onCompleted(File f) {
        downloadFile = false;
        new ResourceLibRepository().insertResourceDownloaded(getContext(), selectedResourceObj);
        downloadedResIds.add(selectedResourceObj.getId());

        openFileInApp(f);

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (isFolderView) {
                    if (selectedResourceObj.getSubCategoryList() != null && selectedResourceObj.getSubCategoryList().size() > 0) {
                        rebindData(false);
                    } else {
                        selectedResourceObj.setDOWNLOADED(true);
                        updateMainCatResources(selectedResourceObj);
                    }
                } else {
                    if (adapter != null) {
                        adapter.updateDownloadIds(downloadedResIds);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Shows an error toast when the download failed; no state is changed.
     */
    @Override
    public void onError() {
        new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "App_Error_dowloading"));
    }

    /**
     * Handlers called by ResLibAdapter2 for row taps, favorites, downloads and selection changes.
     */
    private ResLibAdapter2.OnResourceItemClick onResourceItemClick = new ResLibAdapter2.OnResourceItemClick() {
        @Override
        public void onItemClick(ResLibData resLibData) {
            // A row tap opens the detail screen; resLibDataDetail carries the resource back to
            // onTabFragmentPresented on BACK.
            resLibDataDetail = resLibData;
            if (getHomeInstance() != null)
                getHomeInstance().hideBottomNavigation();
            ResLibDetailFragment frag = new ResLibDetailFragment().newInstance(resLibData);
            ShowDetailView(frag, getMessage(getContext(), "APP_Details"), true);
        }

        @Override
        public void performFavorite(ResLibData resLibData, int position) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                return;
            }

            if (CommonFunctions.checkNetworkRechability(getContext())) {
                selectedResourceObj = resLibData;
                // The adapter's position is used directly as the index into resourcesList for the
                // response, so both must list the same rows in the same order.
                selected_pos = position;
                FavoriteBean fb = new FavoriteBean();
                fb.setFavorite(!resLibData.isResourceFavorite());
                fb.setResourceId(resLibData.getId());
                isLoading = true;
                callObject = new ResourceLibRepository().updateFavorite(fb, updateFavoriteCallback);
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }

        // Downloads need storage permission; without it only the request starts and the row must
        // be tapped again.
        @Override
        public void performItemDownload(ResLibData resLibData) {
            if (!CommonActivity.isStorageGranted()) {
                requestStoragePermission();
                return;
            }

            performOnClickImage(resLibData);
        }

        // Keeps the select-all flag and button text in step when the adapter changes the selection
        // itself.
        @Override
        public void updateSelectDeselect(boolean isSelectAll) {
            ResourceLibFragment2.this.isSelectAll = isSelectAll;
            updateSelectDeselectAll();
        }
    };

    /**
     * After storage permission is granted in delete mode, the delete or select-all button is
     * clicked again, chosen by isSelectAll.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (inDeleteMode) {
            if (isSelectAll)
                txt_deleteAll.performClick();
            else
                txt_delete.performClick();
        }
    }

    /**
     * Asks whether to download again; yes sets downloadFile and runs the normal download path.
     */
    void ShowReDownloadAlert() {
        showAlertWithTwoButton(getMessage(getContext(), "reDownloadUpFile"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                downloadFile = true;
                performDownloadFile();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Paints a toggle as selected with the brand color and a white icon, or transparent with a
     * transparent icon; each call mutates a fresh copy of the background drawable.
     */
    private void toggleBG(LinearLayout toggleLayout, boolean isSelected) {
        if (isSelected) {
            GradientDrawable backGround = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            backGround.setColor(brandcolor);
            toggleLayout.setBackground(backGround);

            ImageView imgToggle = toggleLayout.findViewById(R.id.img_toggle);
            imgToggle.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            GradientDrawable backGround = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            backGround.setColor(getResources().getColor(R.color.transparent));
            backGround.setStroke(0, Color.TRANSPARENT);
            toggleLayout.setBackground(backGround);

            ImageView imgToggle = toggleLayout.findViewById(R.id.img_toggle);
            imgToggle.getDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Pull-to-refresh hides the error screen and reloads what is shown: main categories in folder
     * view, local records on the Downloaded tab, or page 1 from the server.
     */
    @Override
    public void onRefresh() {
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);

        if (isFolderView) {
            getMainCategories();
        } else {
            if (CurrentTab == downloadedTab) {
                showListView();
            } else {
                pageIndex = 1;
                getCategoryResourcesData(currentCategory, currentSubCategory, true);
            }
        }
    }

    /**
     * Runs on each tab selection. All and Favorites leave delete mode; all three clear the search,
     * hide the keyboard, reload and log analytics. All shows the folder toggle and reruns the
     * default view when no view or the folder view was chosen; Favorites and Downloaded hide the
     * folder toggle and move a folder choice to the list.
     */
    @Override
    public void OnTabClick(int tab) {
        switch (tab) {
            case allTab:
                updateDeleteMode(false);

                ShowButtons();

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText(Search);
                }
                HideKeyBoard();

                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                ll_toggle_folder.setVisibility(View.VISIBLE);
                divider_toggle_1.setVisibility(View.VISIBLE);

                // Example: coming back to All after the folder view was chosen runs
                // performDefaultView again, while a list or grid choice is kept and reloaded.
                if (selected_view_type == -1 || selected_view_type == R.id.lib_folder_view) {
                    performDefaultView();
                } else {
                    showListView();
                }

                updateAnalytics();
                break;
            case favouriteTab:
                updateDeleteMode(false);

                ShowButtons();

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText(Search);
                }
                HideKeyBoard();

                ll_toggle_folder.setVisibility(View.GONE);
                divider_toggle_1.setVisibility(View.GONE);
                if (selected_view_type == R.id.lib_folder_view) {
                    selected_view_type = R.id.lib_list_view;
                    updateToggleButton();
                }

                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                showListView();

                updateAnalytics();
                break;
            case downloadedTab:
                ShowButtons();

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText(Search);
                }
                HideKeyBoard();

                ll_toggle_folder.setVisibility(View.GONE);
                divider_toggle_1.setVisibility(View.GONE);
                if (selected_view_type == R.id.lib_folder_view) {
                    selected_view_type = R.id.lib_list_view;
                    updateToggleButton();
                }

                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                showListView();

                updateAnalytics();
                break;
        }
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void oncancel() {
    }

    /**
     * When no detail screen is shown the header buttons are set up again, and on the Downloaded
     * tab the edit button appears if there are rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (detail == null) {
            ShowButtons();
            if (CurrentTab == downloadedTab) {
                if (resourcesList != null && resourcesList.size() > 0)
                    txt_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the home activity's header for this screen: the back button when the tab stack holds
     * more than one fragment, this fragment's listeners on the shared header views, the search bar
     * from Search, and the toggle, filter, sort and search visibility from the login state and
     * tab.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                ShowBackButtonInBoth();
            else
                getHomeInstance().HideBackButton();
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }
        imgFilter.setOnClickListener(clickListener);
        imgSort.setOnClickListener(clickListener);
        imgSort.setImageResource(R.drawable.ic_more_header);
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            // Search, Done and Go keys run the trimmed query, and an empty field shows a toast
            // instead; those three actions are consumed and other keys pass through.
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

        // The view toggles are shown only to a logged-in user.
        if (CommonFunctions.HasValue(GetUserID()))
            ll_toggle_view.setVisibility(View.VISIBLE);
        else
            ll_toggle_view.setVisibility(View.GONE);

        // The Downloaded tab and logged-out users get no filter, sort or search; otherwise sort is
        // shown when no search is active and this fragment is on top of the tab stack.
        if (CurrentTab == downloadedTab || !CommonFunctions.HasValue(GetUserID())) {
            imgFilter.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            if (!CommonFunctions.HasValue(Search)) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment2) {
                    imgSort.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Turns the delete bar and the adapter's delete mode on or off; leaving it also resets the
     * edit label and shows the edit button only on the Downloaded tab. getView() must be non-null,
     * so this needs the fragment's view to exist.
     */
    private void updateDeleteMode(boolean isDeleteMode) {
        inDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }
        } else {
            getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }

            // inDeleteMode is false in this branch, so the label is set back to Edit.
            if (inDeleteMode)
                txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            else
                txt_edit.setText(getMessage(getContext(), "APP_Edit"));

            if (CurrentTab == downloadedTab)
                txt_edit.setVisibility(View.VISIBLE);
            else
                txt_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index in resourcesList of the row with the same id, ignoring case, or -1 when
     * the resource is null, the list is empty or no id matches.
     */
    private int getResDataPosition(ResLibData resLibData) {
        if (resLibData != null) {
            if (resourcesList != null && resourcesList.size() > 0) {
                for (int i = 0; i < resourcesList.size(); i++) {
                    if (resourcesList.get(i).getId().equalsIgnoreCase(resLibData.getId())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Same search over resLibDataMainCat, returning -1 when nothing matches; resLibData must not
     * be null.
     */
    private int getResDataMainCatPosition(ResLibData resLibData) {
        if (resLibDataMainCat != null && resLibDataMainCat.size() > 0) {
            for (int i = 0; i < resLibDataMainCat.size(); i++) {
                if (resLibDataMainCat.get(i).getId().equalsIgnoreCase(resLibData.getId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the row of resourcesList with the given id, ignoring case, or null when none
     * matches.
     */
    private ResLibData getResDataFromId(String resId) {
        if (resourcesList != null && resourcesList.size() > 0) {
            for (int i = 0; i < resourcesList.size(); i++) {
                if (resourcesList.get(i).getId().equalsIgnoreCase(resId)) {
                    return resourcesList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Opens the sort screen with the current choices; its result comes back with request code 501.
     */
    private void startSortFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibSortActivity.class);
        intent.putExtra("Sortby ID", currentSortBy);
        intent.putExtra("Sortby Desc", currentSortByDesc);
        intent.putExtra("SortbyType ID", currentSortByType);
        intent.putExtra("SortbyType Desc", currentSortByTypeDesc);
        intent.putExtra("IS_RES_LIB_2", true);
        startActivityForResult(intent, 501);
    }

    /**
     * Opens the category filter screen with the current choices; its result comes back with
     * request code 500.
     */
    protected void startCategoryFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibFilterActivity2.class);
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(intent, 500);
    }

    /**
     * Shows or hides the search bar in the home header. Opening hides the menu, filter, sort, edit
     * and back views that were visible and tags them; closing restores the tagged menu or back
     * button, the sort button outside the Downloaded tab and the edit button, and shows the search
     * icon outside the Downloaded tab.
     */
    private void showSearchBar(boolean isVisible) {
        if (isVisible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);

            // header buttons hidden here are tagged so they can be restored when the search bar closes
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }

            if (imgFilter != null && imgFilter.getVisibility() == View.VISIBLE) {
                imgFilter.setVisibility(View.GONE);
                imgFilter.setTag(R.id.selected, true);
            }

            if (imgSort != null && imgSort.getVisibility() == View.VISIBLE) {
                imgSort.setVisibility(View.GONE);
                imgSort.setTag(R.id.selected, true);
            }

            if (txt_edit != null && txt_edit.getVisibility() == View.VISIBLE) {
                txt_edit.setVisibility(View.GONE);
                txt_edit.setTag(R.id.selected, true);
            }

            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }

            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            // Only one of the menu and the back button is restored, with the menu taking
            // precedence.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                llBackButton.setTag(R.id.selected, null);
            }

            if (imgSort != null && imgSort.getTag(R.id.selected) != null && CurrentTab != downloadedTab) {
                imgSort.setVisibility(View.VISIBLE);
                imgSort.setTag(R.id.selected, null);
            }
            if (txt_edit != null && txt_edit.getTag(R.id.selected) != null) {
                txt_edit.setVisibility(View.VISIBLE);
                txt_edit.setTag(R.id.selected, null);
            }

            if (CurrentTab != downloadedTab)
                imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the results of the filter (500), sort (501), login and purchase (7010) screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New filter values are stored, logged and applied by loading page 1; in folder view the
        // screen switches to the list, since the tree requests use the open row's category instead
        // of the filter.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentCategory = data.getStringExtra("Category ID");
                currentCategoryDesc = data.getStringExtra("Category Desc");
                currentSubCategory = data.getStringExtra("SubCategory ID");
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            }

            updateAnalytics();

            if (isFolderView) {
                selected_view_type = R.id.lib_list_view;
                showListView();
            } else {
                updateFilterStatus();
                pageIndex = 1;
                getCategoryResourcesData(currentCategory, currentSubCategory, true);
            }
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Missing extras fall back to direction 1 (byDESC) and sort type 2, which sends
                // "date".
                currentSortBy = data.getIntExtra("Sortby ID", 1);
                currentSortByDesc = data.getStringExtra("Sortby Desc");
                currentSortByType = data.getIntExtra("SortbyType ID", 2);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }

            updateAnalytics();

            if (isFolderView) {
                selected_view_type = R.id.lib_list_view;
                showListView();
            } else {
                pageIndex = 1;
                getCategoryResourcesData(currentCategory, currentSubCategory, true);
            }
        } else if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK) {
            // After a successful login the adapter gets the new security level and admin flag
            // before the header and data are reloaded.
            if (adapter != null) {
                if (isCurrentUserAdmin())
                    adapter.updateUserSecurity(GetUserSecurity(), true);
                else
                    adapter.updateUserSecurity(GetUserSecurity(), false);
            }

            ShowButtons();

            onRefresh();
        } else if (requestCode == 7010) {
            // After the purchase page the result goes to an open detail screen, or the library
            // reloads when none is open.
            ShowButtons();
            if (detail != null)
                detail.onActivityResult(requestCode, resultCode, data);
            else
                onRefresh();
        }
    }

    /**
     * Reloads after login or logout so the rows and locks follow the new user.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        onRefresh();
    }

    /**
     * Runs each time the tab stack shows this fragment. A new or restored fragment resets sort,
     * filter and header; returning with BACK from the detail screen rereads the downloaded ids,
     * copies the favorite state of resLibDataDetail into the matching row and redraws.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        ResetTheme();

        if (presentReason == TabStacker.PresentReason.RESTORING_STACK || presentReason == TabStacker.PresentReason.NEW_FRAGMENT) {
            RES_LIBRARY_DEFAULT_VIEW = null;
            setDefaultSort();
            currentCategory = "";
            currentCategoryDesc = "";
            currentSubCategory = "";
            currentSubCategoryDesc = "";
            setHeader(Header);
        } else if (presentReason == TabStacker.PresentReason.BACK) {
            detail = null;
            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();
            // The downloaded ids are reread from local storage before any row is redrawn.
            new ResourceLibRepository().getDownloadedIds(getContext(), downloadedResIds);
            if (resLibDataDetail != null) {
                if (isFolderView) {
                    if (resLibDataDetail.getSubCategoryList() != null && resLibDataDetail.getSubCategoryList().size() > 0) {
                        selected_pos = getResDataPosition(resLibDataDetail);
                    } else {
                        selected_res_main_cat = getResDataMainCatPosition(resLibDataDetail);
                    }
                } else {
                    selected_pos = getResDataPosition(resLibDataDetail);
                }

                // On the Favorites tab a row whose favorite was removed on the detail screen is
                // dropped from the list.
                if (selected_pos >= 0) {
                    ResLibData resLibData = resourcesList.get(selected_pos);
                    resLibData.setResourceFavorite(resLibDataDetail.isResourceFavorite());

                    if (CurrentTab == favouriteTab && !resLibDataDetail.isResourceFavorite()) {
                        resourcesList.remove(selected_pos);
                    } else {
                        resourcesList.set(selected_pos, resLibData);
                    }
                    selected_pos = -1;
                    rebindData(false);
                } else if (isFolderView) {
                    // In folder view a file directly under the main category is updated in place
                    // through resLibDataMainCat.
                    ResLibData resLibData = resLibDataMainCat.get(selected_res_main_cat);
                    resLibData.setResourceFavorite(resLibDataDetail.isResourceFavorite());
                    resLibDataMainCat.set(selected_res_main_cat, resLibData);
                    updateMainCatResources(resLibData);
                    selected_res_main_cat = -1;
                } else {
                    rebindData(false);
                }
            }

            resLibDataDetail = null;
            updateAnalytics();
            setHeader(Header);
            ShowButtons();
        }
    }

    /**
     * Resource opened on the detail screen, set before the detail opens and cleared after BACK; as
     * a static field it is shared by all instances of this class.
     */
    public static ResLibData resLibDataDetail;

    /**
     * Writes one analytics row for the current tab: SEARCH with the query in Data1, FILTER with
     * the category ids in Data2, or CLICK. Example: category "12" with sub category "4" gives
     * Data2 "categoryId=12subCategoryId=4", and a sub category without a category gives FILTER
     * with an empty Data2. The time is formatted in GMT.
     */
    @Override
    public void updateAnalytics() {
        String activity;
        String Act;
        String Data1 = "", Data2 = "", Data3 = "";
        // A CurrentTab of -1 is logged as the All tab.
        if (CurrentTab == -1 || CurrentTab == allTab) {
            activity = APP_Tab_All;
        } else if (CurrentTab == favouriteTab) {
            activity = APP_Tab_Favorites;
        } else {
            activity = APP_Tab_Downloaded;
        }

        if (CommonFunctions.HasValue(Search)) {
            Act = "SEARCH";
            Data1 = Search;
        } else if (CommonFunctions.HasValue(currentCategory) || CommonFunctions.HasValue(currentSubCategory)) {
            Act = "FILTER";
            if (CommonFunctions.HasValue(currentCategory)) {
                Data2 = "categoryId=" + currentCategory;
                if (CommonFunctions.HasValue(currentSubCategory)) {
                    Data2 += "subCategoryId=" + currentSubCategory;
                }
            }
        } else {
            Act = "CLICK";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        String Time = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), activity, "", "", Act, "", Time, "", "", Data1, Data2, Header);
        db.close();
    }

    /**
     * Writes a CLICK row with the resource id as document name and its title as the last two
     * values.
     */
    private void updateDetailAnalytics(ResLibData resourceData) {
        String activity;
        String Act;
        String docName = "";

        if (CurrentTab == -1 || CurrentTab == allTab) {
            activity = APP_Tab_All;
        } else if (CurrentTab == favouriteTab) {
            activity = APP_Tab_Favorites;
        } else {
            activity = APP_Tab_Downloaded;
        }

        Act = "CLICK";

        docName = resourceData.getId();

        AnalyticsDB db = new AnalyticsDB(getContext());
        String Time = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), activity, "", "", Act, docName, Time, "", "", "", resourceData.getResourceTitle(), resourceData.getResourceTitle());
        db.close();
    }

    /**
     * Replays the stored call with the new token.
     */
    @Override
    public void onTokenReceived(String token) {
        new ResourceLibRepository().executePendingReq(callObject);
    }

    /**
     * Stops loading and reacts to the token error code: "21" logs the user out and, when there is
     * a message, shows it and opens login on OK; "02" shows the message as a toast; "03" shows it
     * in a dialog; other codes show nothing.
     */
    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        isLoading = false;
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);

        String errorCode = errorInfo.getERROR_CODE();
        String message = errorInfo.getERROR_MESSAGE();

        if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
            getHomeInstance().logoutOnError();
            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
            getHomeInstance().mf.PerformLogout();

            if (CommonFunctions.HasValue(message)) {
                new CustomDialog().showAlert(getContext(), "", message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        startLoginActivityForResult();
                    }
                });
            }
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
            if (CommonFunctions.HasValue(message))
                new CustomToast().showToast(getContext(), message);
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
            if (CommonFunctions.HasValue(message)) {
                new CustomDialog().showAlert(getContext(), "", message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Clears the loading state and rebuilds the category rows from resCategoryList.
     */
    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };
}
