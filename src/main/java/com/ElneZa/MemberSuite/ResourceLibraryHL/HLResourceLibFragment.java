/*
 * Shows a login-restricted resource library with two tabs: on All, categories appear as folder
 * rows that expand into lists of entries, and on Favorites, a flat list of favourite items. Each
 * load sends a POST through WSResponce with a WSRequest that writes the JSON reply into a local
 * database table. A RunnableResponse callback then reads that table back and rebinds the views.
 * CurrentTab, the Search text, selected_category_id and selectedResourceObj are shared between the
 * request builders and these callbacks, and runResLibDocuments.object must name the target list
 * before its request starts. Toggling a favourite posts an update and refreshes the affected
 * adapters.
 */
package com.ElneZa.MemberSuite.ResourceLibraryHL;

import android.app.Activity;
import android.content.Intent;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.HLResLibAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.HLResourceLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.HL_ResourceFavItemDb;
import com.ElneZa.MemberSuite.Databases.HL_ResourceItemDb;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HLResCategoryBean;
import com.ElneZa.MemberSuite.bean.HLResLibSectionModel;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResFileTypeHL;
import com.ElneZa.MemberSuite.bean.ResLibEntryTypeHL;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.treeview.LibEntryNodeBinderHL;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Swipe-to-refresh on swipeContainer calls onRefresh, which drops any active search and reloads
 * the current tab.
 */
public class HLResourceLibFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "ResourceLibFragment";
    /**
     * Backing list for the flat favourites adapter; rebindData swaps in a fresh copy read from
     * HL_ResourceFavItemDb and hands it to the adapter with updateData.
     */
    private ArrayList<HLResourceItem> favResourcesList = new ArrayList<>();
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    /**
     * Localised tab labels loaded in onCreateView; setUpTabs uses the first two as tab text and
     * the analytics methods use all three as tab names.
     */
    private String APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded;
    private String APP_Files;
    private String APP_File;

    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private OrganizationInfo organizationInfo;
    private HLResLibAdapter adapter;
    private ImageView imgSearch, imgSearchBar;

    private RecyclerView recycler_view_list;
    private LinearLayout LLSearch, llBackButton;
    /**
     * These values equal the positions of the two tabs added in setUpTabs, because the tab
     * listener copies tab.getPosition() straight into CurrentTab.
     */
    private final int allTab = 0, favouriteTab = 1;
    private TextViewPlus txtCancelSearch;
    private AppCompatImageView txtCount;
    /**
     * Item whose favourite flag is being toggled; set just before callFavoriteAction and read,
     * then cleared, by resFavorite when the reply arrives.
     */
    private HLResourceItem selectedResourceObj;

    private int pageIndex = 1;
    private int selected_pos = -1;

    private boolean downloadFile = false;
    private boolean isLongClick = false;

    private NestedScrollView sv_folder_view;
    private LinearLayout ll_dir_container;
    private boolean isFolderView = true;
    /**
     * True from the start of a getResLib or performSearch request until a list callback runs; the
     * load-more hook exits early while it is set.
     */
    private boolean isLoading = false;
    /**
     * True while a category folder is open; loadMainCategories reads it to decide whether to hide
     * the search icon and then resets it.
     */
    private boolean isExpanded = false;
    /**
     * Library key of the open folder, or empty. addCategoryView uses it to reopen that folder
     * after the category rows are rebuilt; tab changes and collapsing a folder clear it.
     */
    private String selected_category_id = "";

    private TreeViewAdapter adapter_selected_node;
    private TreeNode node_selected;

    private View rootView;

    /**
     * When true, the next tab selection skips OnTabClicked; the listener resets it after that one
     * selection.
     */
    private boolean isForceTabClickAvoid = false;
    private String JoinUrl;
    private EditText et_search;
    private MySwipeRefreshLayout swipeContainer;
    private TabLayout tabLayout;
    /**
     * Sponsorship entries for this module, read in onCreateView; one is picked at random for the
     * list adapter.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Shared by the header search icon and the cancel button. Opening the bar puts the current
     * Search back into the field; cancelling hides it and, only if a search was active, calls
     * executeSearch("") so the unfiltered data is fetched again.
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
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };

    /**
     * Callbacks from the flat favourites list adapter.
     */
    private HLResLibAdapter.OnResourceItemClick onResourceItemClick = new HLResLibAdapter.OnResourceItemClick() {
        @Override
        public void onItemClick(HLResourceItem selectedRes) {
            // Without storage permission the tap only requests it and returns, so the item opens
            // only on a later tap after the grant.
            if (!CommonActivity.isStorageGranted()) {
                requestStoragePermission();
                return;
            }
            performOnClickImage(selectedRes);
        }

        @Override
        public void performFavorite(HLResourceItem selectedRes, int position) {
            // Without a user ID the login screen is started for result with Constants.Login and
            // nothing is toggled.
            if (!CommonFunctions.HasValue(GetUserID())) {
                Intent intent = new Intent(getContext(), LogInActivity.class);
                getContext().startActivityForResult(intent, Constants.Login);
                return;
            }
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                selectedResourceObj = selectedRes;
                selected_pos = position;
                // The action is the inverse of the item's current state: "0" removes a favourite,
                // "1" adds one; resFavorite applies the same value locally on success.
                callFavoriteAction(selectedRes, selectedRes.isIS_FAVORITES() ? "0" : "1");
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    };

    /**
     * Flags the fragment, through the inherited isLoginRestrictedModule field, as a
     * login-restricted module.
     */
    public HLResourceLibFragment() {
        isLoginRestrictedModule = true;
    }

    /**
     * Runs after a folder's entries are downloaded into HL_ResourceItemDb. object must hold the
     * RecyclerView whose tag is the library key; each entry stored under that key becomes one
     * top-level TreeNode with no children, and a new TreeViewAdapter replaces whatever the list
     * showed before.
     */
    private RunnableResponse runResLibDocuments = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // Loading state is cleared before isSuccess is checked, so the spinner also stops on
            // failed requests.
            isLoading = false;
            swipeContainer.setRefreshing(false);

            if (isSuccess) {
                // The cast holds because object is set only by getLibDetailsFromWeb and
                // performSearch, each time to a RecyclerView.
                RecyclerView recyclerView = (RecyclerView) object;
                HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
                ArrayList<HLResourceItem> libEntries = db.getLibraryEntrys((String) recyclerView.getTag());
                db.close();

                List<TreeNode> data = new ArrayList<>();

                if (libEntries != null && libEntries.size() > 0) {
                    for (int i = 0; i < libEntries.size(); i++) {

                        HLResourceItem resLib = libEntries.get(i);
                        TreeNode<ResLibEntryTypeHL> parentNode = new TreeNode<>(new ResLibEntryTypeHL(resLib));

                        data.add(parentNode);
                    }
                }

                // The list takes no nested scroll gestures itself, leaving scrolling to its
                // parent; a new LinearLayoutManager is set on every load.
                recyclerView.setNestedScrollingEnabled(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HLResourceLibFragment.this.getContext());
                recyclerView.setLayoutManager(linearLayoutManager);

                TreeViewAdapter adapter = new TreeViewAdapter(data, Arrays.<LibEntryNodeBinderHL>asList(new LibEntryNodeBinderHL(HLResourceLibFragment.this.getContext())));

                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                    @Override
                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {

                        // Only nodes with children are toggled, and onToggle below does nothing,
                        // so a tap on a leaf entry goes straight to the open logic.
                        if (!node.isLeaf()) {
                            onToggle(!node.isExpand(), viewHolder);
                        }

                        // A collapsed node opens: entry nodes log detail analytics and show the
                        // detail fragment, while file nodes go through the storage check and
                        // performOnClickImage.
                        if (!node.isExpand()) {

                            if (node.getContent() instanceof ResLibEntryTypeHL) {

                                ResLibEntryTypeHL obj = (ResLibEntryTypeHL) node.getContent();
                                node_selected = node;
                                updateDetailAnalytics(obj.resLib);

                                // Passes false as the second argument here, whereas
                                // performOnClickImage passes true when the Favorites tab is
                                // current.
                                ResourceLibDetailsHLFragment newFragment = new ResourceLibDetailsHLFragment().newInstance(obj.resLib.getDOCUMENT_KEY(), false);
                                ShowDetailView(newFragment, getMessage(getContext(), "APP_Lib_Details"));

                            } else if (node.getContent() instanceof ResFileTypeHL) {

                                if (!CommonActivity.isStorageGranted()) {
                                    requestStoragePermission();
                                    // Returning true reports the tap as handled while the
                                    // permission request is shown.
                                    return true;
                                } else {

                                    ResFileTypeHL obj = (ResFileTypeHL) node.getContent();
                                    HLResourceItem resObj = obj.resLib;
                                    performOnClickImage(resObj);

                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                    }

                    @Override
                    public void performFavorite(TreeNode node) {
                        // Same guards as the flat list: no user ID starts login, and no network
                        // shows an alert.
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            Intent intent = new Intent(getContext(), LogInActivity.class);
                            getContext().startActivityForResult(intent, Constants.Login);
                            return;
                        }
                        if (CommonFunctions.checkNetworkRechability(getContext())) {
                            if (node.getContent() instanceof ResLibEntryTypeHL) {
                                // For tree taps node_selected holds the node's parent rather than
                                // the node itself; only entry nodes can be toggled here.
                                node_selected = node.getParent();
                                ResLibEntryTypeHL obj = (ResLibEntryTypeHL) node.getContent();
                                selectedResourceObj = obj.resLib;
                                callFavoriteAction(obj.resLib, obj.resLib.isIS_FAVORITES() ? "0" : "1");
                            }
                        } else {
                            ShowAlert(getMessage(getContext(), "internetUnavailable"));
                        }
                    }

                    @Override
                    public void performDownload(TreeNode node) {

                    }
                });
                recyclerView.setAdapter(adapter);

                // An empty folder or empty search result shows a one-button dialog; the text is
                // APP_No_Result while Search is set, otherwise chosen by tab, e.g. CurrentTab 0
                // gives noRecord and 1 gives noFavoriteRecord.
                if (libEntries.isEmpty()) {
                    String Message;
                    if (CommonFunctions.HasValue(Search)) {
                        Message = getMessage(getContext(), "APP_No_Result");
                    } else {
                        Message = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                    }
                    ShowAlertSingleButton(Message, getMessage(getContext(), "APP_OK"));
                }
            }
        }
    };

    /**
     * Callback for the category list and the favourites list; both land in rebindData, which picks
     * the view from CurrentTab.
     */
    private RunnableResponse runResLib = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            rebindData();
        }

    };

    /**
     * Callback for getMainCategories; redraws the folder rows from the category table.
     */
    private RunnableResponse runCategories = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };

    /**
     * Handles the reply to a favourite update. The reply's ERROR_MESSAGE field must read success,
     * in any case, before the local flag changes; the new flag is true when the action stored in
     * object was "1" and false for "0". Any other message is shown as an alert, and parse failures
     * are swallowed.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String Message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (Message.equalsIgnoreCase("success")) {
                        selectedResourceObj.setIS_FAVORITES(resFavorite.object.toString().equals("1"));
                    } else {
                        ShowAlert(Message);
                    }
                    Response = "";
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // The tree adapter is found by visibility, so only the open folder's list is
                    // redrawn; closed folders show their stored flags until they are reloaded.
                    TreeViewAdapter adapterCurrent = getCurrentTreeAdapter();
                    if (adapterCurrent != null) {
                        adapterCurrent.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                }
                // Cleared only when the reply had content; an empty Response leaves the item
                // selected.
                selectedResourceObj = null;
            }
        }
    };
    private ArrayList<HLResLibSectionModel> alSectionModels;
    /**
     * Top-level categories last read from HLResourceLibCategoriesDB by loadMainCategories, one
     * folder row each.
     */
    private ArrayList<HLResCategoryBean> resCategoryList;
    private ArrayList<HLResCategoryBean> resourcesList;

    /**
     * Resets the page and clears any active search first, so the favourites request is built
     * without a title filter, then reloads the current tab through getResLib.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (CommonFunctions.HasValue(Search)) {
            showSearchBar(false);
            Search = "";
            et_search.setText("");
            HideKeyBoard();
        }
        getResLib("", true);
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
    public void PerformListSearch(String Search, boolean Clear) {

    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void OnTabClick(int Tab) {

    }

    /**
     * Handles a user tab change. Every branch resets the search state and hides the error screen
     * before reloading, so the favourites request is built from an empty Search; positions 0 and 1
     * reload via performDefaultView, while position 2 only refreshes the header buttons and logs
     * analytics.
     */
    public void OnTabClicked(int Tab) {
        switch (Tab) {
            case allTab:
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                performDefaultView();
                updateAnalytics();
                break;
            case favouriteTab:
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                performDefaultView();
                updateAnalytics();
                break;
            case 2:
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                updateAnalytics();
                break;
        }
    }

    /**
     * Builds the view and wires it to the host activity's header. Order matters: the tab labels
     * must be read before setUpTabs, organizationInfo before setDefaultSort, and swipeContainer
     * before performDefaultView, because getResLib drives its spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        trackView(AppSharedPref.getSelectedMenu());
        ChangeFontSize = false;

        rootView = inflater.inflate(R.layout.fragment_resource_lib_hl, null);

        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");

        organizationInfo = getCurrentOrganisazion();

        setDefaultSort();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        setUpTabs();

        //Collecting Sponsorship data
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads",
                MosaicApplication.getInstance()))).getSponsorshipData("HL_LIBRARY");

        swipeContainer = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = (NestedScrollView) rootView.findViewById(R.id.sv_folder_view);

        recycler_view_list = (RecyclerView) rootView.findViewById(R.id.recycler_view_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recycler_view_list.setItemAnimator(itemAnimator);

        //listen for RecyclerView scrolling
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
                AndroidLog.e(TAG, "Load More...");
                if (isLoading) {
                    return;
                }
            }
        });

        // The adapter starts with the empty favResourcesList; rebindData fills it once favourites
        // arrive.
        adapter = new HLResLibAdapter(getContext(), favResourcesList, onResourceItemClick);

        //Setting sponsorship data on adapter
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            // Picks one entry uniformly, e.g. with three entries the index is 0, 1 or 2.
            int index = new Random().nextInt(sponsorshipData.size());
            GetSponsorshipData ads = sponsorshipData.get(index);
            adapter.setSponsorshipData(ads, AppSharedPref.getSelectedMenu(), SubModule, SubCode);
        }
        recycler_view_list.setAdapter(adapter);

        ll_dir_container = (LinearLayout) rootView.findViewById(R.id.ll_dir_container);

        // The search icon, search bar, cancel button and back button belong to the host activity's
        // header, not to this fragment's layout, so every change made here affects that shared
        // header.
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);

        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        // The cast requires LLSearch's parent to be a RelativeLayout; the bar is stretched to full
        // width with 10 dp side margins converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        // The bar's background is mutated before it is recoloured white, so the fill change does
        // not reach other views sharing the same drawable state.
        LinearLayout llSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);

        ((GradientDrawable) llSearchBar.getBackground().mutate()).setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);

        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        View llHeader = getHomeInstance().findViewById(R.id.LLHeader);
        txtCount = (AppCompatImageView) llHeader.findViewById(R.id.txtCountMenu);

        // Data loads here only for a signed-in user; onViewCreated covers the signed-out case.
        if (CommonFunctions.HasValue(GetUserID())) {
            performDefaultView();

        }
        return rootView;
    }

    /**
     * For a signed-out user, opens the login screen once, using the host's isLoginOpen flag to
     * avoid a second launch. It then shows the requireLogin error screen and hides tabs and
     * disables pull-to-refresh until PerformLoginLogout turns them back on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null && !CommonFunctions.HasValue(GetUserID()) && getHomeInstance() != null) {
            if (!getHomeInstance().isLoginOpen) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    getHomeInstance().isLoginOpen = true;
                    startLoginActivityForResult();
                }
            }
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG,
                    getMessage(getContext(), "requireLogin"));
            tabLayout.setVisibility(View.GONE);
            swipeContainer.setEnabled(false);
        }
    }

    /**
     * CurrentTab is set before the tabs are added so the All tab is added as selected. The
     * listener is attached only after both tabs exist, so that initial selection does not reach
     * OnTabClicked, and clearing old listeners first keeps repeated calls from stacking them.
     */
    private void setUpTabs() {
        CurrentTab = allTab;
        tabLayout.removeAllTabs();
        setupTabView(tabLayout);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(APP_Tab_All);
        tabLayout.addTab(tab1, CurrentTab == allTab ? true : false);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab2, CurrentTab == favouriteTab ? true : false);

        setTabTextStyle(tab1);
        setTabTextStyle(tab2);

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change forgets the open folder, and Tabclicked stays true only while
                // this handler runs.
                selected_category_id = "";
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (!isForceTabClickAvoid) {
                    OnTabClicked(tab.getPosition());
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

    private void performDefaultView() {
        getResLib("", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The pipe is escaped because String.split takes a regular expression; organizationInfo must
     * already be set when this runs.
     */
    protected void setDefaultSort() {

        String[] sort_by = organizationInfo.SORT_RES_LIBRARY.split("\\|");

    }

    /**
     * Acts only when the new text differs ignoring case: with Search "Report",
     * executeSearch("report") does nothing, while executeSearch("") clears an active filter and
     * refetches.
     */
    public void executeSearch(String Search) {
        if (!this.Search.equalsIgnoreCase(Search)) {
            this.Search = Search;
            performSearch();
            updateAnalytics();
        }
    }

    /**
     * Fetches the category list into HLResourceLibCategoriesDB with DeleteAllBeforeInsert set,
     * then redraws the folders through runCategories; no progress dialog is shown.
     */
    private void getMainCategories() {

        HLResourceLibCategoriesDB db = new HLResourceLibCategoriesDB(getContext());
        db.DeleteAllBeforeInsert = true;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runCategories, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibHL), "", getLibParam()));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);

        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Builds {"CONNECT_SOURCE":"HL"}; returns an empty string if the JSON cannot be built.
     */
    public String getLibParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CONNECT_SOURCE", "HL");
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Hides the error screen, starts the spinner and sends one request for the current tab,
     * answered by runResLib. On All the category table is emptied at once, before the reply, and
     * refilled from it. Otherwise the favourites are fetched, filtered by the Search field, e.g.
     * Search "guide" gives the criteria DOCUMENT_TITLE=%guide.
     */
    private void getResLib(String Search, boolean searchFirst) {

        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipeContainer.setRefreshing(true);
        WSResponce responce = new WSResponce(getContext());

        if (CurrentTab == allTab) {

            HLResourceLibCategoriesDB db = new HLResourceLibCategoriesDB(getContext());
            db.DeleteAllBeforeInsert = true;
            db.DeleteAll();

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String params = getLibAttachments();
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibHL), "", params));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);
        } else {

            String criteria = CommonFunctions.HasValue(this.Search) ? "DOCUMENT_TITLE=%" + this.Search : "";
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String params = getLibAttachments();
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), criteria, params));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);
        }

        responce.Start();
    }

    /**
     * Reruns the current tab's request with the Search filter. On All the search is scoped to the
     * one open folder, whose library key is the visible list's tag; with no folder open it just
     * stops the spinner and sends nothing.
     */
    private void performSearch() {

        isLoading = true;
        swipeContainer.setRefreshing(true);
        WSResponce responce = new WSResponce(getContext());

        if (CurrentTab == allTab) {
            String criteria = CommonFunctions.HasValue(Search) ? "DOCUMENT_TITLE=%" + Search : "";

            if (getCurrentRecyclerView() == null) {
                isLoading = false;
                swipeContainer.setRefreshing(false);
                return;
            }
            // object must point at the open list before the request starts so that
            // runResLibDocuments rebinds that same list.
            runResLibDocuments.object = getCurrentRecyclerView();
            HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
            db.DeleteAllBeforeInsert = true;

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLibDocuments, WSResponce.METHOD_POST);
            String params = getLibAttachments((String) getCurrentRecyclerView().getTag());

            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibDetailsHL), criteria, params));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);

        } else {

            String criteria = CommonFunctions.HasValue(Search) ? "DOCUMENT_TITLE=%" + Search : "";
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String params = getLibAttachments();
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), criteria, params));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);
        }
        responce.Start();
    }

    /**
     * Tags the list with its library key before the request, so runResLibDocuments reads the
     * matching rows and performSearch can later recover the key from the tag. Any active Search
     * filter is applied here too.
     */
    private void getLibDetailsFromWeb(String LIBRARY_KEY, RecyclerView recyclerView) {

        String criteria = CommonFunctions.HasValue(Search) ? "DOCUMENT_TITLE=%" + Search : "";
        recyclerView.setTag(LIBRARY_KEY);
        runResLibDocuments.object = recyclerView;
        HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
        db.DeleteAllBeforeInsert = true;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLibDocuments, WSResponce.METHOD_POST);
        String params = getLibAttachments(LIBRARY_KEY);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibDetailsHL), criteria, params));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);

        responce.Start();
    }

    /**
     * Builds {"LibraryKey":key,"CONNECT_SOURCE":"HL"}; returns an empty string if the JSON cannot
     * be built.
     */
    public String getLibAttachments(String LIBRARY_KEY) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LibraryKey", LIBRARY_KEY);
            jsonObject.put("CONNECT_SOURCE", "HL");
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same payload as getLibParam, with no library key.
     */
    public String getLibAttachments() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CONNECT_SOURCE", "HL");
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Switches the visible container to match CurrentTab. On All the folders are rebuilt from the
     * category table. On Favorites the stored favourites replace the adapter's data, and an empty
     * result shows the search or no-data error screen and hides the search icon. Other positions
     * change nothing.
     */
    private void rebindData() {

        if (CurrentTab == allTab) {
            ll_dir_container.setVisibility(View.VISIBLE);
            recycler_view_list.setVisibility(View.GONE);
            loadMainCategories();
        } else if (CurrentTab == favouriteTab) {
            favResourcesList = new HL_ResourceFavItemDb(getContext()).getAttachmets();
            ll_dir_container.setVisibility(View.GONE);
            recycler_view_list.setVisibility(View.VISIBLE);
            adapter.updateData(favResourcesList);

            if (favResourcesList.isEmpty()) {
                String msg;
                if (CommonFunctions.HasValue(Search)) {
                    msg = getMessage(getContext(), "APP_No_Result");
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
                } else {
                    msg = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
                }
                imgSearch.setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws every folder row from the local category table and hides the search bar. The search
     * icon stays visible only if a folder was open before this call, because showSearchBar(false)
     * has just shown it for a signed-in user; isExpanded is then reset.
     */
    private void loadMainCategories() {
        ll_dir_container.setVisibility(View.VISIBLE);
        recycler_view_list.setVisibility(View.GONE);

        // Load all categories from the local database
        HLResourceLibCategoriesDB libCategoriesDB = new HLResourceLibCategoriesDB(getContext());

        resCategoryList = libCategoriesDB.getMainCategory();
        libCategoriesDB.close();

        showSearchBar(false);
        if (!isExpanded) {
            imgSearch.setVisibility(View.GONE);
        }
        isExpanded = false;

        // Old rows are removed first; addCategoryView reopens the row whose key matches
        // selected_category_id.
        ll_dir_container.removeAllViews();
        for (HLResCategoryBean resCategoryBean : resCategoryList) {
            addCategoryView(resCategoryBean);
        }

        if (resCategoryList.isEmpty()) {
            String msg;
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                msg = getMessage(getContext(), CurrentTab == allTab ? "noRecord" : (CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord"));
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
            }
        } else {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one folder row and stores its library key under R.id.selected and its entry count
     * under R.id.total_size. A tap on a closed row collapses every other row before opening this
     * one and loading its entries, so at most one list is visible; getCurrentRecyclerView and
     * getCurrentTreeAdapter depend on that.
     */
    private void addCategoryView(HLResCategoryBean resCategoryBean) {

        String name = resCategoryBean.getLIBRARY_NAME();
        View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib, null, false);
        TextViewPlus textViewPlusTitle = (TextViewPlus) item_dir_view.findViewById(R.id.txt_title_dir);
        textViewPlusTitle.setTag("donotchangefont");
        textViewPlusTitle.setText(name);
        item_dir_view.setTag(R.id.selected, resCategoryBean.getLIBRARY_KEY());
        item_dir_view.setTag(R.id.total_size, Integer.valueOf(resCategoryBean.getLIBRARY_ENTRY_COUNT()));
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView recycler_view = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                ImageView folderImage = (ImageView) item_dir_view.findViewById(R.id.folderImage);

                // Closing resets the arrow and folder icons, hides the search icon and forgets the
                // selected key.
                if (recycler_view.getVisibility() == View.VISIBLE) {
                    recycler_view.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                    isExpanded = false;
                    showSearchBar(false);
                    imgSearch.setVisibility(View.GONE);
                    folderImage.setImageResource(R.drawable.ic_folder_dark);
                    selected_category_id = "";
                } else {
                    isExpanded = true;
                    showSearchBar(false);
                    collapseAllCategories();
                    recycler_view.setVisibility(View.VISIBLE);
                    img_arrow.setSelected(true);
                    img_arrow.setImageResource(R.drawable.ic_arrow_down);
                    folderImage.setImageResource(R.drawable.ic_folder);
                    int total_Size = (int) view.getTag(R.id.total_size);
                    String category_id = view.getTag(R.id.selected).toString();
                    selected_category_id = category_id;
                    getLibDetailsFromWeb(category_id, recycler_view);

                }
            }
        });

        ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
        img_arrow.setVisibility(View.VISIBLE);

        RecyclerView recycler_view = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
        ll_dir_container.addView(item_dir_view);

        // Reopens the folder that was open before the rows were rebuilt and reloads its entries;
        // rows already added are collapsed first.
        if (CommonFunctions.HasValue(selected_category_id) && selected_category_id.equals(resCategoryBean.getLIBRARY_KEY())) {
            collapseAllCategories();
            recycler_view.setVisibility(View.VISIBLE);
            img_arrow.setSelected(true);
            getLibDetailsFromWeb(selected_category_id, recycler_view);
        }
    }

    /**
     * Hides every folder's entry list and deselects its arrow; the icons and selected_category_id
     * are left as they are.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View item_dir_view = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
                recycler_view.setVisibility(View.GONE);
                ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Returns the adapter of the first visible folder list, or null when no folder is open.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View item_dir_view = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    return (TreeViewAdapter) recycler_view.getAdapter();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible folder list, or null when no folder is open; performSearch treats
     * null as a reason to send nothing.
     */
    private RecyclerView getCurrentRecyclerView() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View item_dir_view = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) item_dir_view.findViewById(R.id.recycler_view);
                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    return recycler_view;
                }
            }
        }
        return null;
    }

    /**
     * Logs the detail view, then opens the detail fragment; its second argument is true only when
     * the Favorites tab is current.
     */
    void performOnClickImage(HLResourceItem resObj) {
        updateDetailAnalytics(resObj);
        ResourceLibDetailsHLFragment newFragment = new ResourceLibDetailsHLFragment().newInstance(resObj.getDOCUMENT_KEY(), CurrentTab == favouriteTab);
        ShowDetailView(newFragment, getMessage(getContext(), "APP_Lib_Details"));
    }

    /**
     * ActionValue is stored in resFavorite.object so the reply can apply it locally; the sent
     * value is derived again from the item's current flag, giving the same "0" or "1" that both
     * callers pass. On Favorites a second request in the same batch refetches the favourites, so
     * runResLib rebinds the list after the change.
     */
    private void callFavoriteAction(HLResourceItem resObj, String ActionValue) {
        resFavorite.object = ActionValue;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resFavorite, WSResponce.METHOD_POST);
        String params = CommonFunctions.getHLResourceUpdateParam(resObj.getDOCUMENT_KEY(), resObj.isIS_FAVORITES() ? "0" : "1");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavActionHL), "", "", params));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);

        if (CurrentTab == favouriteTab) {
            String criteria = CommonFunctions.HasValue(Search) ? "DOCUMENT_TITLE=%" + Search : "";
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            db.DeleteAllBeforeInsert = true;

            WSRequest request1 = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runResLib, WSResponce.METHOD_POST);
            String params1 = getLibAttachments();
            request1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLibFavDetailsHL), criteria, params1));
            request1.SetUploadJsonResponce(true);
            request1.SetdatabaseObj(db);

            responce.AddRequest(request1);
        }
        responce.Start();
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
    }

    /**
     * The header views are shared with the host activity, so their listeners are attached again
     * each time the buttons are shown. The search bar reopens with the previous text while a
     * search is active, and the back button appears only when the tab stack holds more than one
     * fragment.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (LLSearch != null) {

            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, Search and Go all submit; a non-empty field is trimmed and passed to
                    // executeSearch, an empty one shows a toast, and the key event is consumed
                    // either way.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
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
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else {
                getHomeInstance().HideBackButton();
            }
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }
    }

    /**
     * Showing the bar hides the menu icon and back button and marks each with R.id.selected so
     * hiding can restore it. On hide the menu icon is checked first; when it was marked, the back
     * button's mark is not read. The search icon returns only for a signed-in user.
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
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                txtCount.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            txtCount.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {

            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {

                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else {
                if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            if (CommonFunctions.HasValue(GetUserID())) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
            HideKeyBoard();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 500 and 501 both log list analytics when the result is RESULT_OK; other
        // results are ignored.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            updateAnalytics();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            updateAnalytics();
        }
    }

    /**
     * After a login the tabs and pull-to-refresh hidden by onViewCreated come back; onRefresh then
     * reloads whether or not a user is signed in.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        if (CommonFunctions.HasValue(GetUserID())) {
            tabLayout.setVisibility(View.VISIBLE);
            swipeContainer.setEnabled(true);
        }
        onRefresh();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return by back navigation restores the bottom navigation, header, buttons and
        // analytics.
        if (presentReason == TabStacker.PresentReason.BACK) {
            if (getHomeInstance() != null) {
                getHomeInstance().showBottomNavigation();
            }
            setHeader(Header);
            ShowButtons();
            updateAnalytics();
        }
    }


    /**
     * Logs a list view: CurrentTab -1 or 0 maps to the All label, 1 to Favorites, anything else to
     * Downloaded. With a Search value the action is SEARCH and the text is recorded, otherwise
     * CLICK; the time is a GMT timestamp.
     */
    @Override
    public void updateAnalytics() {
        String TabName = CurrentTab == -1 || CurrentTab == allTab ? APP_Tab_All : (CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded);
        String Action = "CLICK";
        String SearchText = "";
        if (CommonFunctions.HasValue(Search)) {
            Action = "SEARCH";
            SearchText = Search;
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), TabName, "", "", Action, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", SearchText, "RESOURCE LIBRARY LIST", Header);
        analyticsDB.close();
    }

    /**
     * Logs a CLICK on one document with its key and title, the current tab label and
     * Constants.selected_source when it has a value, and no search text.
     */
    private void updateDetailAnalytics(HLResourceItem resourceItem) {
        String TabName = CurrentTab == -1 || CurrentTab == allTab ? APP_Tab_All : (CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded);
        String Action = "CLICK";
        String SearchText = "";

        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), TabName, "", "", Action, resourceItem.getDOCUMENT_KEY(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                SearchText, resourceItem.getDOCUMENT_TITLE(), getMessage(getContext(), "APP_Lib_Details"));
        analyticsDB.close();
    }
}
