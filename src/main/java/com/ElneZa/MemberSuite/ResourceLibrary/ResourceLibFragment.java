/*
 * Shows a resource library in three tabs (all, favourites, downloaded) and in two forms: a flat
 * list grouped into sections by the current sort key, and a folder tree built from categories.
 * Loading is done by posting a query to the GetData service with a database object attached to the
 * request. The matching RunnableResponse callback then re-reads that database and rebuilds the
 * list or the tree. Favourite, download and delete actions post to InsertUpdateRecord, write the
 * new flag into both local tables, and then refresh the view. Opening an item does one of three
 * things: shows a URL in a web view, opens a local file, or runs a DownloadTask whose callbacks
 * record the file name. Fields such as selectedResourceObj, CurrentTab, Search and the category
 * and sort settings carry state between these steps, so each callback acts on whatever they hold
 * when the response arrives.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ResLibAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.bean.ResDirType;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.FileNodeBinder;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.treeview.TreeViewBinder;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the download listener for DownloadTask and as the pull-to-refresh listener for its own
 * swipe container. Most other behaviour hooks into tab and header callbacks from BaseTabFragment.
 */
public class ResourceLibFragment extends BaseTabFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "ResourceLibFragment";
    /**
     * Letters accepted as section headers when the list is sorted by title. A title whose first
     * character is not in this string, such as a digit, is grouped under the "#" section.
     */
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    //This is our tablayout
    private TabLayout tabLayout;

    private View v;
    /**
     * View chosen in this session, "TREE" or "LIST". When set, it takes priority over the
     * organisation default in performDefaultView. It is reset to null when the fragment is
     * presented as new or restored.
     */
    private String RES_LIBRARY_DEFAULT_VIEW;
    /**
     * Its spinner is driven by getResLib and turned off by the runResLib and runCategories
     * callbacks, as well as by the user's pull gesture.
     */
    protected MySwipeRefreshLayout swipeContainer;

    protected LinearLayout ll_dir_container;
    private RecyclerView recycler_view_list;
    protected LinearLayout ll_toggle_view, ll_toggle_list, ll_toggle_folder;
    private ImageView imgFilter, imgSort, imgSearch, imgSearchBar;
    private TextViewPlus txt_edit, txt_delete, txt_deleteAll;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    private LinearLayout llBackButton;
    private EditText et_search;

    private NestedScrollView sv_folder_view;

    private OrganizationInfo organizationInfo;

    /**
     * Main categories last read from the local category table by loadMainCategories.
     */
    private ArrayList<ResCategoryBean> resCategoryList;
    /**
     * Rows currently shown in list view, in sorted order. loadMore reads the largest ROW_NUM from
     * it to work out the next page.
     */
    private ArrayList<GetResLib> resourcesList;
    /**
     * Section models handed to ResLibAdapter. They are cleared and rebuilt on every updateListView
     * call.
     */
    private ArrayList<ResLibSectionModel> alSectionModels;

    /**
     * Column names passed to updateStatus so that one callback shape can set either the favourite
     * or the downloaded flag.
     */
    private String FAVOURITE = "FAVOURITE", DOWNLOADED = "DOWNLOADED";
    private ResLibAdapter adapter;
    /**
     * Resource that the current open, favourite or download flow works on. The permission and
     * network callbacks read it later, so it must be set before those flows start.
     */
    private GetResLib selectedResourceObj;

    /**
     * Category and subcategory descriptions sent to and received from the filter screen; they are
     * kept only so the filter screen can show the current choice.
     */
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";
    private String APP_Files, APP_File, APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded;
    /**
     * currentSortBy is the order (0 ascending, 1 descending, as set in setDefaultSort).
     * currentSortByType matches byTitle, byResourceType or byDate. The defaults mean newest
     * publish date first.
     */
    protected int currentSortBy = 1, currentSortByType = 2;
    protected String currentSortByDesc, currentSortByTypeDesc;
    /**
     * A value of -1 means no filter. When both are set, the subcategory id is used in requests in
     * place of the category id.
     */
    private int currentCategory = -1, currentSubCategory = -1;
    protected int byTitle = 0, byResourceType = 1, byDate = 2;
    protected int byDESC = 1;
    /**
     * Tab indices match the order in which setUpTabs adds the tabs, so tab.getPosition() can be
     * compared with them directly.
     */
    protected final int allTab = 0, favouriteTab = 1, downloadedTab = 2;
    /**
     * One-based page number for paged list requests of 30 rows. It is reset to 1 whenever the list
     * is reloaded from the start.
     */
    protected int pageIndex = 1;
    private int selected_pos = -1;

    /**
     * downloadFile forces a fresh download even when a local copy exists. It is reset after each
     * completed, failed or declined download.
     */
    protected boolean downloadFile = false, isLongClick = false;
    /**
     * isForceTabClickAvoid makes the next tab selection skip OnTabClick once, and is then cleared.
     * isLoading stays true from getResLib until runResLib runs, which stops loadMore from sending
     * overlapping page requests.
     */
    protected boolean isForceTabClickAvoid = false, isFolderView = false, isLoading = false;
    /**
     * inDeleteMode shows the delete bar and checkboxes. isSelectAll tracks the label and state of
     * the select-all toggle.
     */
    private boolean inDeleteMode = false, isSelectAll = false;

    /**
     * Sub-directory tree node whose files are being fetched. updateTree fills and expands the
     * matching root node and then clears this back to null.
     */
    private TreeNode node_selected;


    @Override
    public void performOncreate() {

    }

    /**
     * Resets search and delete state for the tab just selected, then reloads. The All tab goes
     * back to the default list or tree view. Favourites and Downloaded force the list view and
     * hide the view toggle, because those tabs are only shown as lists. Every branch records a
     * click in analytics.
     */
    @Override
    public void OnTabClick(int Tab) {
        switch (Tab) {
            case allTab:
                updateDeleteMode(false);
                ShowButtons();
                // The search text is cleared before reloading so the new tab is not filtered by
                // text typed on another tab.
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }

                HideKeyBoard();
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                ll_toggle_view.setVisibility(View.VISIBLE);
                // Picks the list or folder view through performDefaultView, which reloads the data
                // by simulating a toggle click.
                performDefaultView();
                updateAnalytics();
                break;
            case favouriteTab:
                updateDeleteMode(false);
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }

                HideKeyBoard();
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                // Simulating a click on the list toggle runs the list branch of clickListener,
                // which resets paging and requests page 1 for this tab.
                ll_toggle_list.performClick();
                ll_toggle_view.setVisibility(View.GONE);
                updateAnalytics();
                break;
            case downloadedTab:
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }

                HideKeyBoard();
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                // The Downloaded tab goes through the same simulated list click, so it reloads
                // from the favourite/download table.
                ll_toggle_list.performClick();
                ll_toggle_view.setVisibility(View.GONE);
                updateAnalytics();
                break;
        }
    }

    /**
     * The Edit button, which opens delete mode, is only offered on the Downloaded tab and only
     * when it has rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        ShowButtons();
        if (CurrentTab == downloadedTab && resourcesList != null && resourcesList.size() > 0) {
            txt_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header views belong to the host activity, not to this fragment. Their listeners and
     * visibility are therefore set again each time this fragment shows its buttons.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            // A back button is shown only when more than one fragment is stacked on the current
            // tab.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else {
                getHomeInstance().HideBackButton();
            }
            // The host header shows divider_root_1 by default; it is hidden for this screen.
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }

        imgFilter.setOnClickListener(clickListener);
        imgSort.setOnClickListener(clickListener);
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_sort, getResources().getColor(R.color.black)));

        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            // Search runs from the search, done or go keys. Blank text shows a toast instead of
            // running a search, and the keyboard is hidden in both cases.
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO)) {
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

            // Puts the search bar back to match Search. For example, returning to this screen with
            // a search still active shows the bar holding that text.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }

        // The Downloaded tab, and the Favourites tab when no user is logged in, offer no filter,
        // sort or search. Elsewhere, while no search is active, sort is shown, and filter is shown
        // only in list view because the tree already groups by category.
        if (CurrentTab == downloadedTab || (CurrentTab == favouriteTab && !CommonFunctions.HasValue(GetUserID()))) {
            imgFilter.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            if (!CommonFunctions.HasValue(Search)) {
                if (!isFolderView) {
                    imgFilter.setVisibility(View.VISIBLE);
                }
                imgSort.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener serves the toggles, delete controls and header buttons. It dispatches on the
     * view instance, or on the id for the sort and filter icons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching to the folder view clears any search because the category request carries
            // no search text. It then asks the server for fresh categories; runCategories builds
            // the folders when they arrive.
            if (view == ll_toggle_folder) {

                RES_LIBRARY_DEFAULT_VIEW = "TREE";
                isFolderView = true;

                toggleBG(ll_toggle_folder, true);
                toggleBG(ll_toggle_list, false);

                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }

                sv_folder_view.setVisibility(View.VISIBLE);
                recycler_view_list.setVisibility(View.GONE);
                v.findViewById(R.id.appError).setVisibility(View.GONE);

                imgFilter.setVisibility(View.GONE);
                getMainCategories();
            } else if (view == ll_toggle_list) {

                // Only the All tab remembers LIST as its choice, since the other tabs force the
                // list view anyway.
                if (CurrentTab == allTab) {
                    RES_LIBRARY_DEFAULT_VIEW = "LIST";
                }

                isFolderView = false;

                toggleBG(ll_toggle_folder, false);
                toggleBG(ll_toggle_list, true);

                sv_folder_view.setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);

                // The filter icon comes back only while the search bar is hidden and not on the
                // Downloaded tab. For a logged-out user on Favourites it stays hidden.
                if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && CurrentTab != downloadedTab) {
                    if (!CommonFunctions.HasValue(GetUserID()) && CurrentTab == favouriteTab) {
                        imgFilter.setVisibility(View.GONE);
                    } else {
                        imgFilter.setVisibility(View.VISIBLE);
                    }
                }

                // A filled filter icon marks an active search or category filter, based on
                // isFilteredLib.
                if (imgFilter != null) {
                    if (isFilteredLib()) {
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                    } else {
                        imgFilter.setImageResource(R.drawable.ic_filter);
                    }
                }

                // Builds the category id for the request. For example, category 4 with subcategory
                // 9 gives "9", category 4 alone gives "4", and no filter gives "".
                String catID = "";
                if (currentCategory != -1) {
                    catID = Integer.toString(currentCategory);
                    if (currentSubCategory != -1) {
                        catID = Integer.toString(currentSubCategory);
                    }
                }

                // Starting again at page 1 with insertIntoDb true makes the All-tab table be
                // replaced rather than appended to.
                pageIndex = 1;
                getResLib(catID, true);
            } else if (view.getId() == R.id.imgSort) {
                startSortFilterActivity();
            } else if (view.getId() == R.id.imgFilter) {
                startCategoryFilterActivity();
            } else if (view == txt_edit) {
                // Leaving delete mode also resets the select-all label and flag, so the next entry
                // starts with nothing selected.
                if (inDeleteMode) {
                    txt_edit.setText(getMessage(getContext(), "APP_Edit"));
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
                    isSelectAll = false;
                } else {
                    txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
                }

                updateDeleteMode(!inDeleteMode);
            } else if (view == txt_delete) {
                isSelectAll = false;
                // Deleting needs storage permission. PerformStoragePermissionGrant clicks this
                // button again once permission is granted, so the user does not have to repeat the
                // action.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else {

                    // An empty selection only shows an alert. A non-empty one needs a network
                    // connection and then a confirmation.
                    if (adapter.getDeleteItems() == null || adapter.getDeleteItems().size() <= 0) {
                        ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                    } else {
                        if (CommonFunctions.checkNetworkRechability(getContext())) {
                            showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Delete_Resources"),
                                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                        @Override
                                        public void onPositiveButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                            //Delete Selected Files
                                            ArrayList<String> delItems = adapter.getDeleteItems();
                                            if (delItems.size() > 0) {
                                                // Joins the selected resource ids with commas. For
                                                // example, ["12","40"] becomes "12,40", which
                                                // deleteDownloadedFiles turns into the request body.
                                                String deletedItems = "";
                                                for (String item : delItems) {
                                                    if (CommonFunctions.HasValue(deletedItems)) {
                                                        deletedItems += ",";
                                                    }
                                                    deletedItems += item;
                                                }

                                                GetFavDownloadResLibDB favDownloadDB = new GetFavDownloadResLibDB(getContext());
                                                String xmlRequest = favDownloadDB.deleteDownloadedFiles(null, deletedItems);
                                                // The local database is closed before the network
                                                // call; runDelete re-reads the data after the server
                                                // replies.
                                                favDownloadDB.close();

                                                callDeleteAction(xmlRequest);

                                                // Delete mode is left straight away, without waiting
                                                // for the server's answer.
                                                updateDeleteMode(false);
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
                    }
                }
            } else if (view == txt_deleteAll) {

                // Flips select-all, updates the label to match, and pushes the new state into
                // every adapter row.
                isSelectAll = !isSelectAll;
                if (isSelectAll)
                    txt_deleteAll.setText(getMessage(getContext(), "APP_DeselectAll"));
                else
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));

                if (adapter != null) {
                    adapter.selectAll(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            } else if (view == imgSearch) {
                // Opens the search bar with any current search text filled in.
                showSearchBar(true);
                et_search.setText(Search);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // The list is requeried only if a search was active; cancelling an empty search
                // bar just closes it.
                if (CommonFunctions.HasValue(Search))
                    executeSearch("");
            }
        }
    };


    /**
     * Builds the three tabs and sets All as the selected tab. The selection listener is added only
     * after the tabs exist, so adding them does not trigger OnTabClick. The first load is started
     * by performDefaultView in onCreateView instead.
     */
    private void setUpTabs() {
        CurrentTab = allTab;//Start on the All tab

        tabLayout.removeAllTabs();
        setupTabView(tabLayout);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(APP_Tab_All);
        // CurrentTab is set before the tabs are added so that the setSelected flag picks the All
        // tab.
        tabLayout.addTab(tab1, CurrentTab == allTab);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab2, CurrentTab == favouriteTab);

        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(APP_Tab_Downloaded);
        tabLayout.addTab(tab3, CurrentTab == downloadedTab);

        setTabTextStyle(tab1);
        setTabTextStyle(tab2);
        setTabTextStyle(tab3);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // CurrentTab is updated before OnTabClick, because the loaders read it to choose
                // the table and filter.
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (!isForceTabClickAvoid) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    OnTabClick(tab.getPosition());
                }
                // The skip flag is consumed here whether or not it was set, so it affects at most
                // one selection.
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
     * Request code 500 returns from the category filter screen and 501 from the sort screen. The
     * codes match startCategoryFilterActivity and startSortFilterActivity. A cancelled result
     * changes nothing. An accepted one reloads page 1 through the list toggle and logs analytics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Missing extras fall back to -1, which means no category or subcategory
                    // filter.
                    currentCategory = data.getIntExtra("Category ID", -1);
                    currentCategoryDesc = data.getStringExtra("Category Desc");

                    currentSubCategory = data.getIntExtra("SubCategory ID", -1);
                    currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
                }

                ll_toggle_list.performClick();
                updateAnalytics();
            }
        } else if (requestCode == 501) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Missing extras fall back to descending order (1) and sort by date (2), the
                    // same as the field defaults.
                    currentSortBy = data.getIntExtra("Sortby ID", 1);
                    currentSortByDesc = data.getStringExtra("Sortby Desc");

                    currentSortByType = data.getIntExtra("SortbyType ID", 2);
                    currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
                }

                ll_toggle_list.performClick();
                updateAnalytics();
            }
        }
    }


    /**
     * Receives taps from list rows. Opening a file needs storage permission; when it is missing,
     * the item is remembered so PerformStoragePermissionGrant can open it after the grant.
     */
    private ResLibAdapter.OnResourceItemClick onResourceItemClick = new ResLibAdapter.OnResourceItemClick() {
        @Override
        public void onItemClick(GetResLib selectedRes) {
            if (!CommonActivity.isStorageGranted()) {
                selectedResourceObj = selectedRes;
                requestStoragePermission();
            } else {
                performOnClickImage(selectedRes);
            }
        }

        @Override
        public void performFavorite(GetResLib selectedRes, int position) {
            // Marking a favourite needs a logged-in user, so without one the login screen opens
            // instead.
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else {
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    selectedResourceObj = selectedRes;
                    selected_pos = position;
                    // The flag sent is the opposite of the current state. A resource that is
                    // already a favourite sends "0" to remove it.
                    String FAV_Flag = selectedResourceObj.FAVOURITE ? "0" : "1";
                    callFavoriteAction(selectedRes, FAV_Flag);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }
    };

    /**
     * The setup order matters. Messages, organisation info and the default sort are read before
     * the tabs exist. Header views are taken from the host activity. performDefaultView runs last
     * because it simulates toggle clicks that need every view and field already assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackView(AppSharedPref.getSelectedMenu());
        // Sets the base-class ChangeFontSize flag to false for this screen.
        ChangeFontSize = false;

        //Inflate the resource library layout
        v = inflater.inflate(R.layout.fragment_resource_lib, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Stores true under AppSharedPref.showAdds whenever this view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");
        organizationInfo = getCurrentOrganisazion();
        // setDefaultSort reads organizationInfo, so it must run after the line above.
        setDefaultSort();

        tabLayout = v.findViewById(R.id.tab_layout);
        setUpTabs();

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = v.findViewById(R.id.sv_folder_view);
        recycler_view_list = v.findViewById(R.id.recycler_view_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(manager);
        recycler_view_list.setItemAnimator(new DefaultItemAnimator());
        // loadMore asks for the next page once the list is scrolled near its end; onHide and
        // onShow do nothing here.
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

                // No request is made while one is still loading or before the first page has rows;
                // getMaxRowNumObject would fail on an empty list.
                if (!isLoading && resourcesList != null && resourcesList.size() > 0) {
                    GetResLib maxRow = getMaxRowNumObject();
                    int totalCount = maxRow.TOTAL_COUNT;
                    int pageSize_rl = Integer.parseInt("30");
                    int row_num = maxRow.ROW_NUM;
                    if (row_num < totalCount) {
                        // Works out the page holding the next row from the highest row number
                        // loaded. For example, ROW_NUM 60 with TOTAL_COUNT 75 gives 60 / 30 + 1 =
                        // 3. ROW_NUM 25 gives page 1, which is not requested again.
                        pageIndex = (int) Math.floor(row_num / pageSize_rl) + 1;
                        if (pageIndex > 1) {
                            // insertIntoDb false keeps the earlier pages in the table, so
                            // rebindData re-reads every row loaded so far.
                            getResLib(currentCategory == -1 ? "" : Integer.toString(currentSubCategory != -1 ? currentSubCategory : currentCategory), false);
                        }
                    }
                }
            }
        });
        // The adapter is created once here; later loads pass new section models through
        // updateData.
        adapter = new ResLibAdapter(getContext(), alSectionModels, onResourceItemClick);
        recycler_view_list.setAdapter(adapter);

        ll_dir_container = v.findViewById(R.id.ll_dir_container);
        ll_toggle_view = v.findViewById(R.id.ll_toggle_view);
        ll_toggle_list = v.findViewById(R.id.ll_toggle_list);
        ll_toggle_list.setOnClickListener(clickListener);
        ll_toggle_folder = v.findViewById(R.id.ll_toggle_folder);
        ll_toggle_folder.setOnClickListener(clickListener);

        // The Edit button lives in the activity layout, not in this fragment's own layout.
        txt_edit = getActivity().findViewById(R.id.imgEdit);
        txt_edit.setTag("donotchangefont");
        txt_edit.setText(getMessage(getContext(), "APP_Edit"));
        txt_edit.setOnClickListener(clickListener);

        txt_delete = v.findViewById(R.id.txtDelete);
        txt_delete.setTag("donotchangefont");
        txt_delete.setText(getMessage(getContext(), "APP_Delete"));
        txt_delete.setOnClickListener(clickListener);

        txt_deleteAll = v.findViewById(R.id.txtDeleteAll);
        txt_deleteAll.setTag("donotchangefont");
        txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
        txt_deleteAll.setOnClickListener(clickListener);

        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // Assumes the search bar's parent is a RelativeLayout. The bar is stretched to full width
        // with 10 dp margins on each side.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        param.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(param);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the drawable, so setting it to white does not
        // recolour other views that share the same resource.
        GradientDrawable bg = (GradientDrawable) LLSearchBar.getBackground().mutate();//Get gradient drawable
        bg.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        // Removes the compound drawables of the search field.
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        performDefaultView();
        return v;
    }

    /**
     * Chooses the starting view. The session choice comes first, then the organisation setting,
     * and any value other than "LIST" (compared ignoring case) opens the folder view. For example,
     * no session choice with an organisation value of "list" opens the list, while an empty
     * organisation value opens the tree.
     */
    private void performDefaultView() {
        String default_view = null;
        if (CommonFunctions.HasValue(RES_LIBRARY_DEFAULT_VIEW)) {
            default_view = RES_LIBRARY_DEFAULT_VIEW;
        } else if (CommonFunctions.HasValue(organizationInfo.RES_LIBRARY_DEFAULT_VIEW)) {
            default_view = organizationInfo.RES_LIBRARY_DEFAULT_VIEW;
        }

        if (CommonFunctions.HasValue(default_view) && default_view.equalsIgnoreCase("LIST")) {
            ll_toggle_list.performClick();
        } else {
            ll_toggle_folder.performClick();
        }
    }

    /**
     * SORT_RES_LIBRARY holds a key and an order separated by "|". The pipe is escaped because
     * split takes a regular expression. Both parts are compared with localised message values, and
     * the setting must contain a "|". An unknown key falls back to sort by date, and an unknown
     * order falls back to descending.
     */
    protected void setDefaultSort() {
        String sort = organizationInfo.SORT_RES_LIBRARY;
        String[] sortValue = sort.split("\\|");
        String sortBy = sortValue[0];
        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(sortBy)) {
            currentSortByType = 0;
            currentSortByTypeDesc = getMessage(getContext(), "sortByTitle");
        } else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(sortBy)) {
            currentSortByType = 1;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_ResType");
        } else {
            currentSortByType = 2;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        }

        String order = sortValue[1];
        if (getMessage(getContext(), "APP_RL_ORDER_ASC").equals(order)) {
            currentSortBy = 0;
            currentSortByDesc = getMessage(getContext(), "APP_RL_ASC");
        } else {
            currentSortBy = 1;
            currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        }
    }

    /**
     * Does nothing when the new text matches the current search, ignoring case. Otherwise it
     * stores the text and reloads through the list toggle, which builds the request from Search.
     * Search must not be null here because equalsIgnoreCase is called on it.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;

            String categoryID = "";
            if (currentCategory != -1) {
                categoryID = Integer.toString(currentCategory);
                if (currentSubCategory != -1) {
                    categoryID = Integer.toString(currentSubCategory);
                }
            }

            ll_toggle_list.performClick();
            updateAnalytics();
        }

    }

    //region Folder View related methods

    private void getMainCategories() {
        // DeleteAllBeforeInsert replaces the stored category table with the server's answer.
        // runCategories then builds the folder views from that table.
        SharingLibCategoriesDB dbCat = new SharingLibCategoriesDB(getContext());
        dbCat.DeleteAllBeforeInsert = true;

        // No progress dialog is shown; the swipe spinner shows that work is under way.
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runCategories, WSResponce.METHOD_POST);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", ""));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(dbCat);

        WSResponce wsResponce = new WSResponce(getContext());
        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Requests resources for the current tab, view, search, category and sort. The response goes
     * into the table that rebindData reads afterwards. insertIntoDb controls whether the All-tab
     * table is cleared first. It is also stored for the callback, which passes it to
     * updateListView.
     */
    protected void getResLib(String catId, boolean insertIntoDb) {
        isLoading = true;
        swipeContainer.setRefreshing(true);

        GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
        // Runs insertLocalFilePathFromOldTable on the favourite/download table before every
        // request.
        dbFav.insertLocalFilePathFromOldTable(getContext());
        dbFav.close();

        // runResLib is a shared field, so when the response arrives it reads the flag from the
        // latest call.
        runResLib.object = insertIntoDb;

        String filter = "";
        String sort = "";

        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runResLib, WSResponce.METHOD_POST);

        MainDB db;
        // Favourites and downloads come from their own table with a filter for either flag being
        // set. That table is never cleared before insert here.
        if (CurrentTab == favouriteTab || CurrentTab == downloadedTab) {
            db = new GetFavDownloadResLibDB(getContext());
            filter = "FAVOURITE=1||DOWNLOADED=1";
        } else {
            db = new GetResLibDB(getContext());
            if (insertIntoDb) { //Webservice is going to insert the records into the database
                db.DeleteAllBeforeInsert = true;
            }
        }

        // Adds the search text as an OR of title and description matches, after any existing
        // filter. For example, Search "tax" on Favourites gives
        // "FAVOURITE=1||DOWNLOADED=1,TITLE=%tax||DESCRIPTION=%tax".
        if (CommonFunctions.HasValue(Search)) {
            if (CommonFunctions.HasValue(filter)) {
                filter += ",TITLE=%" + Search + "||" + "DESCRIPTION=%" + Search;
            } else {
                filter += "TITLE=%" + Search + "||" + "DESCRIPTION=%" + Search;
            }
        }

        catId = CommonFunctions.getCategoryIDParam(catId);

        // Builds the sort clause, for example "PUBLISH_DATE " followed by the database's keyword
        // for the current order. It stays empty only if currentSortByType matches none of the
        // three constants.
        if (currentSortByType == byTitle) {
            sort = "TITLE " + db.getSortBy(currentSortBy);

        } else if (currentSortByType == byDate) {
            sort = "PUBLISH_DATE " + db.getSortBy(currentSortBy);

        } else if (currentSortByType == byResourceType) {
            sort = "RESOURCE_TYPE " + db.getSortBy(currentSortBy);

        }

        // The folder view sends no paging or sort. A sorted list on Favourites or Downloaded sends
        // "-1","-1" for page and size, so the whole set comes back. The All tab sends pageIndex
        // and 30. For example, All tab, page 2, sorted by title gives (GetResLib, filter, catId,
        // "2", "30", "TITLE ...").
        wsRequest.AddParameters("request body", isFolderView ? (CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, catId)) : (CommonFunctions.HasValue(sort) ? (CurrentTab == favouriteTab || CurrentTab == downloadedTab ? CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, catId, "-1", "-1", sort) : CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, catId, Integer.toString(pageIndex), "30", sort)) : CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, catId, Integer.toString(pageIndex), "30")));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(db);

        WSResponce wsResponce = new WSResponce(getContext());
        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Re-reads rows from the local table that the last request filled. Favourites apply sort,
     * search and category locally; Downloaded passes -1 for both category values. The All-tab
     * table is read with only the sort settings, so search and category reach it only through the
     * request that filled it.
     */
    private void rebindData() {
        ArrayList<GetResLib> resourceList;
        if (CurrentTab == favouriteTab || CurrentTab == downloadedTab) {
            GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
            resourceList = dbFav.getResources(CurrentTab, currentSortByType, currentSortBy, Search, CurrentTab == downloadedTab ? -1 : currentCategory, CurrentTab == downloadedTab ? -1 : currentSubCategory);
            dbFav.close();
        } else {
            GetResLibDB db = new GetResLibDB(getContext());
            resourceList = db.getResources(currentSortByType, currentSortBy);
            db.close();
        }

        if (isFolderView) {
            updateTree(resourceList);
        } else {
            // Reads the insertIntoDb flag stored on runResLib by the last getResLib call.
            updateListView(resourceList, ((Boolean) runResLib.object).booleanValue());
        }
    }

    /**
     * Puts fetched file rows into the tree of the open main category while keeping the scroll
     * position. The position is taken from the open category's offset when there is one. If a
     * sub-directory was clicked, its node is refilled and expanded. Otherwise the open category's
     * own files are listed after its directory nodes.
     */
    private void updateTree(ArrayList<GetResLib> resourceList) {

        int scrollX = sv_folder_view.getScrollX();

        View currentView = getCurrentView();
        int scrollY;

        if (currentView == null) {
            scrollY = sv_folder_view.getScrollY();
        } else {
            scrollY = findDistanceToScroll(currentView);
        }

        int currentCategory = getCurrentMainCategory();
        TreeViewAdapter treeAdapter = getCurrentTreeAdapter();
        if (treeAdapter != null) {
            Iterator<TreeNode> iterator = treeAdapter.getDisplayNodesIterator();
            TreeNode node;
            ArrayList<TreeNode> newList = new ArrayList<TreeNode>();
            boolean isChanged = false;
            while (iterator.hasNext()) {
                node = iterator.next();
                // Only root nodes are rebuilt; child nodes in the display list are skipped because
                // they are regenerated from their parent.
                if (node.isRoot()) {
                    if (node_selected != null) {
                        // Matches on CATEGORY_ID and not on node identity, so the right directory
                        // is found even if the adapter holds different node objects.
                        if (node.getContent() instanceof ResDirType && (((ResDirType) node.getContent()).CATEGORY_ID == ((ResDirType) node_selected.getContent()).CATEGORY_ID)) {

                            isChanged = true;
                            node.clearChildList();
                            for (int i = 0; i < resourceList.size(); i++) {
                                GetResLib row = resourceList.get(i);

                                // A sub-directory gets only the rows whose CATEGORY_ID is its own;
                                // rows of sibling directories in the same result are left out.
                                if (((ResDirType) node.getContent()).CATEGORY_ID == row.CATEGORY_ID) {
                                    node.addChild(new TreeNode<>(new ResFileType(row)));
                                }
                            }

                            node.expand();
                        }

                        // While a sub-directory is being filled, every root is kept as it is,
                        // including any file nodes already listed.
                        newList.add(node);
                    } else {
                        // Without a selected sub-directory, old file nodes are dropped here and
                        // rebuilt from resourceList in the step below.
                        if (node.getContent() instanceof ResDirType) {
                            newList.add(node);
                        }
                    }
                }
            }

            if (!isChanged) {
                for (int i = 0; i < resourceList.size(); i++) {
                    GetResLib row = resourceList.get(i);
                    if (currentCategory == row.CATEGORY_ID) {
                        newList.add(new TreeNode<>(new ResFileType(row)));
                    }
                }
            } else {
                // Clearing the selection means the next rebind without a directory click lists the
                // main category's files again.
                node_selected = null;
            }

            treeAdapter.refresh(newList);
        }

        // Scrolling runs whether or not a tree adapter was found, so the folder list does not jump
        // after a refresh.
        sv_folder_view.smoothScrollTo(scrollX, scrollY);
    }

    // Offset of the view inside the folder scroll view, looking up at most 10 parents; 0 if not found
    private int findDistanceToScroll(View view) {
        int y = view.getTop();
        ViewParent current = view.getParent();
        // Adds up each parent's top offset until the scroll view is reached. For example, a view
        // at top 40 inside a container at top 200 that sits directly in the scroll view gives 240.
        for (int i = 0; i < 10; i++) {
            if (current == sv_folder_view) {
                return y;
            }
            y += ((View) current).getTop();
            current = current.getParent();
        }
        return 0;
    }

    /**
     * Scrolls the open category to the top of the folder view, or keeps the current position if no
     * category is open.
     */
    private void scrollToCurrentCategory() {
        int scrollX = sv_folder_view.getScrollX();

        View currentView = getCurrentView();
        int scrollY;

        if (currentView == null) {
            scrollY = sv_folder_view.getScrollY();
        } else {
            scrollY = findDistanceToScroll(currentView);
        }

        sv_folder_view.smoothScrollTo(scrollX, scrollY);
    }

    /**
     * Groups the sorted rows into consecutive sections by the current sort key, closing a section
     * each time the key changes. For example, titles "Apple", "Avocado", "Banana" give A:[Apple,
     * Avocado] and B:[Banana]. It also shows the empty-state screen and sets the header buttons to
     * match whether anything was found.
     */
    private void updateListView(ArrayList<GetResLib> resourceList, boolean isBindList) {
        //region Section models
        if (alSectionModels == null) {
            alSectionModels = new ArrayList<>();
        } else {
            alSectionModels.clear();
        }

        if (resourcesList == null) {
            resourcesList = new ArrayList<>();
        } else {
            resourcesList.clear();
        }

        // resourcesList keeps its own list, copied from the argument, so later clearing here does
        // not touch the list the database returned.
        resourcesList.addAll(resourceList);
        Map<String, ArrayList<GetResLib>> mapOfAllKeys = new HashMap<>();

        ArrayList<GetResLib> resourceForSection;
        ResLibSectionModel regSectionModel;
        String CurrentSection = "";
        for (int i = 0; i < resourcesList.size(); i++) {
            GetResLib row = resourcesList.get(i);
            String section;
            if (currentSortByType == byTitle) {
                // An empty title gives the key "" and is not moved to "#", because every string
                // contains the empty string.
                section = (CommonFunctions.HasValue(row.TITLE) ? CommonFunctions.convertStringToUpperCase(row.TITLE.trim().substring(0, 1)) : "");
                if (!sections.contains(section)) {
                    section = "#";
                }
            } else if (currentSortByType == byDate) {
                // Date sections use the publish date formatted with the client date format, so
                // rows from the same formatted date share one header.
                String dateFormat = ClientMappingProxyClass.getDateFormat();
                String strPublishDate = CommonFunctions.convertDateToString(dateFormat, row.PUBLISH_DATE);

                section = strPublishDate;
            } else if (currentSortByType == byResourceType) {
                section = row.RESOURCE_TYPE;
            } else {
                section = "";
            }

            // The first row with a non-empty key starts the first section.
            if (!CommonFunctions.HasValue(CurrentSection)) {
                CurrentSection = section;
            }

            if (mapOfAllKeys.containsKey(section)) {
                resourceForSection = mapOfAllKeys.get(section);
            } else {
                resourceForSection = new ArrayList<>();
            }

            // When the key differs from the open section, the open section is closed and added
            // before this row starts the next one.
            if (CommonFunctions.HasValue(CurrentSection)) {
                if (!section.equalsIgnoreCase(CurrentSection)) {

                    regSectionModel = new ResLibSectionModel(CurrentSection, mapOfAllKeys.get(CurrentSection));
                    alSectionModels.add(regSectionModel);

                    CurrentSection = section;
                }
            } else {
                CurrentSection = section;
            }

            resourceForSection.add(row);
            mapOfAllKeys.put(section, resourceForSection);

            // The last row always closes the section that is still open, so the final group is not
            // lost.
            if (i == resourcesList.size() - 1) {
                regSectionModel = new ResLibSectionModel(CurrentSection, mapOfAllKeys.get(CurrentSection));
                alSectionModels.add(regSectionModel);
            }
        }

        if (mapOfAllKeys.size() > 0 && alSectionModels.size() == 0) {
            Set s = mapOfAllKeys.keySet();
            ArrayList a = new ArrayList<>(s);

            //Sort Keys
            Collections.sort(a);

            //Keep the sorted order without duplicates
            Set<String> sortedKeys = new LinkedHashSet<>(a);

            for (String key : sortedKeys) {
                regSectionModel = new ResLibSectionModel(key, mapOfAllKeys.get(key));
                alSectionModels.add(regSectionModel);
            }
        }

        // Creates the adapter if it does not exist yet; otherwise it only swaps the data.
        if (adapter == null) {
            adapter = new ResLibAdapter(getContext(), alSectionModels, onResourceItemClick);
            recycler_view_list.setAdapter(adapter);
        } else {
            adapter.updateData(alSectionModels);
        }
        //endregion

        String msg;
        if (resourcesList != null && resourcesList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);

            // On the Downloaded tab, rows make the Edit button available for deleting.
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        } else {
            // With no rows, the message depends on the case: "no results" for a search, otherwise
            // a message for the current tab. Search and sort are hidden because there is nothing
            // to act on.
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                if (CurrentTab == allTab) {
                    msg = getMessage(getContext(), "noRecord");
                } else if (CurrentTab == favouriteTab) {
                    msg = getMessage(getContext(), "noFavoriteRecord");
                } else {
                    msg = getMessage(getContext(), "noDownloadedRecord");
                }

                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
            }

            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.GONE);
            } else if (CurrentTab == favouriteTab && !CommonFunctions.HasValue(GetUserID())) {
                imgFilter.setVisibility(View.GONE);
            }

            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * True when a search or any category filter is active; the filter icon uses it to choose its
     * filled form.
     */
    public boolean isFilteredLib() {
        return CommonFunctions.HasValue(Search) || (currentCategory != -1 || currentSubCategory != -1);
    }

    /**
     * Rebuilds the folder views from the category table that getMainCategories filled, with one
     * expandable view per main category.
     */
    private void loadMainCategories() {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(getContext());
        resCategoryList = categoriesDB.getMainCategory();
        categoriesDB.close();

        ll_dir_container.removeAllViews();
        for (ResCategoryBean rcBean : resCategoryList) {
            addCategoryView(rcBean);
        }

        String msg;
        if (resCategoryList != null && resCategoryList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);

            // Search and sort are shown only when this fragment is on top of the tab stack,
            // because the header belongs to the host activity.
            if (!CommonFunctions.HasValue(Search) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ResourceLibFragment) {
                imgSearch.setVisibility(View.VISIBLE);
                imgSort.setVisibility(View.VISIBLE);
            }
        } else {
            if (CommonFunctions.HasValue(Search)) {
                msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
            } else {
                if (CurrentTab == allTab) {
                    msg = getMessage(getContext(), "noRecord");
                } else if (CurrentTab == favouriteTab) {
                    msg = getMessage(getContext(), "noFavoriteRecord");
                } else {
                    msg = getMessage(getContext(), "noDownloadedRecord");
                }

                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DOCUMENT, msg);
            }

            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one main-category folder. It tags the folder with its category id and total file
     * count, which the click handler and getCurrentMainCategory read back. Its nested RecyclerView
     * holds a tree of sub-directories and files, backed by a TreeViewAdapter whose listener
     * handles opening, favouriting and loading files.
     */
    private void addCategoryView(ResCategoryBean rcBean) {
        String strMainCategoryName = rcBean.getCATEGORY();

        final View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib, null, false);
        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(strMainCategoryName);
        item_dir_view.setTag(R.id.selected, rcBean.getCATEGORY_ID());
        item_dir_view.setTag(R.id.total_size, rcBean.getTOTAL_FILES());
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Views are looked up from item_dir_view on each click because this handler closes
                // over the folder view, not a holder.
                RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView folderImage = item_dir_view.findViewById(R.id.folderImage);
                if (recycler_view.getVisibility() == View.VISIBLE) {
                    recycler_view.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                    folderImage.setImageResource(R.drawable.ic_folder_dark);
                } else {
                    // Other categories are collapsed first, so at most one nested list is visible.
                    // getCurrentTreeAdapter and getCurrentMainCategory depend on that.
                    collapseAllCategories();
                    recycler_view.setVisibility(View.VISIBLE);

                    // The scroll is posted so that it runs after layout, when the expanded height
                    // is known.
                    sv_folder_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentCategory();
                        }
                    });

                    img_arrow.setSelected(true);
                    img_arrow.setImageResource(R.drawable.ic_arrow_down);
                    folderImage.setImageResource(R.drawable.ic_folder);

                    // Files are fetched only for categories that report files. An empty folder
                    // opens without a network call.
                    if ((Integer) view.getTag(R.id.total_size) > 0) {
                        String catId = view.getTag(R.id.selected).toString();
                        getResLib(catId, true);
                    }
                }
            }
        });
        final ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);

        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(getContext());
        ArrayList<ResCategoryBean> subCategoryBeans = categoriesDB.getSubCategories(rcBean.getCATEGORY_ID());
        categoriesDB.close();

        List<TreeNode> dirs = new ArrayList<>();
        boolean excludeMainCategory = false;


        if (subCategoryBeans != null && subCategoryBeans.size() > 0) {
            for (int i = 0; i < subCategoryBeans.size(); i++) {
                ResCategoryBean row = subCategoryBeans.get(i);
                String categoryName = row.getCATEGORY();
                // Adds the file count to the label with the singular or plural word. For example,
                // 1 file gives "Forms (1 " + APP_File + ")" and 3 give "Forms (3 " + APP_Files +
                // ")".
                if (row.getTOTAL_FILES() > 0) {
                    categoryName += " (" + row.getTOTAL_FILES() + " " + (row.getTOTAL_FILES() == 1 ? APP_File : APP_Files) + ")";
                }
                dirs.add(new TreeNode(new ResDirType(categoryName, row.getCATEGORY_ID(), row.getTOTAL_FILES())));
            }

            img_arrow.setVisibility(View.VISIBLE);
        } else if (rcBean.getCATEGORY_ID() == 0 && rcBean.getTOTAL_FILES() <= 0) {
            excludeMainCategory = true;
            img_arrow.setVisibility(View.GONE);
        } else {
            img_arrow.setVisibility(View.VISIBLE);
        }

        RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        // The binders supplied are for file nodes, sub-directory nodes and directory nodes.
        TreeViewAdapter adapter = new TreeViewAdapter(dirs, Arrays.asList(new TreeViewBinder[]{new FileNodeBinder(getContext()), new SubDirectoryNodeBinder(), new DirectoryNodeBinder(getContext())}));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                // For non-leaf nodes, onToggle is called with the inverse of the node's expanded
                // state; the onToggle in this class has an empty body.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }

                scrollToCurrentCategory();

                // A directory reporting not expanded gets the open icons and has its files
                // fetched. node_selected tells updateTree which node to fill.
                if (!node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {

                        ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                        ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                        img_dir.setImageResource(R.drawable.ic_folder);
                        img_arrow.setImageResource(R.drawable.ic_arrow_down);

                        ResDirType resDirType = (ResDirType) node.getContent();
                        node_selected = node;
                        // insertIntoDb false keeps rows already loaded for other directories in
                        // the All-tab table.
                        getResLib(resDirType.CATEGORY_ID + "", false);
                    } else if (node.getContent() instanceof ResFileType) {
                        // Without storage permission the file is remembered and permission is
                        // requested, and true is returned. Otherwise the file is opened as from
                        // the list.
                        if (!CommonActivity.isStorageGranted()) {
                            selectedResourceObj = ((ResFileType) node.getContent()).resLib;
                            requestStoragePermission();
                            return true;
                        } else {
                            ResFileType resFileType = (ResFileType) node.getContent();
                            performOnClickImage(resFileType.resLib);
                        }
                    }
                } else if (node.getContent() instanceof ResDirType) {
                    // An expanded directory gets the closed folder and forward arrow icons.
                    ImageView img_dir = holder.itemView.findViewById(R.id.img_dir);
                    ImageView img_arrow = holder.itemView.findViewById(R.id.img_arrow);
                    img_dir.setImageResource(R.drawable.ic_folder_dark);
                    img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                }

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }

            @Override
            public void performDownload(TreeNode node) {

            }

            // Favouriting a file from the tree sets node_selected to the file's parent directory.
            // After the favourite callback rebinds, updateTree refills that directory with fresh
            // flags.
            @Override
            public void performFavorite(TreeNode node) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {

                        if (node.getContent() instanceof ResFileType) {
                            node_selected = node.getParent();

                            ResFileType row = ((ResFileType) node.getContent());
                            selectedResourceObj = row.resLib;
                            String FAV_Flag = selectedResourceObj.FAVOURITE ? "0" : "1";
                            callFavoriteAction(selectedResourceObj, FAV_Flag);
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        });
        recycler_view.setAdapter(adapter);

        // The folder is added to the container only when it was not marked for exclusion above.
        if (!excludeMainCategory) {
            ll_dir_container.addView(item_dir_view);
        }
    }

    /**
     * Hides every nested list and resets each folder's arrow and icon to the closed state.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {

            ImageView folderImage, img_arrow;
            View v;
            RecyclerView recycler_view;
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                v = ll_dir_container.getChildAt(i);
                recycler_view = v.findViewById(R.id.recycler_view);
                recycler_view.setVisibility(View.GONE);

                img_arrow = v.findViewById(R.id.img_arrow);
                folderImage = v.findViewById(R.id.folderImage);
                img_arrow.setImageResource(R.drawable.ic_arrow_forward);
                folderImage.setImageResource(R.drawable.ic_folder_dark);

                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Returns the adapter of the one open category, or null when every folder is closed.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        if (ll_dir_container != null) {

            View v;
            RecyclerView recycler_view;
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                v = ll_dir_container.getChildAt(i);
                recycler_view = v.findViewById(R.id.recycler_view);

                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {

                    return (TreeViewAdapter) recycler_view.getAdapter();
                }
            }
        }

        return null;
    }

    /**
     * Returns the folder view of the open category, which the scroll helpers measure; null when
     * none is open.
     */
    private View getCurrentView() {
        if (ll_dir_container != null) {

            View v;
            RecyclerView recycler_view;
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                v = ll_dir_container.getChildAt(i);
                recycler_view = v.findViewById(R.id.recycler_view);

                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    return v;
                }

            }
        }

        return null;
    }

    /**
     * Reads the open folder's category id tag. It returns -1 when no folder is open or the tag is
     * empty.
     */
    private int getCurrentMainCategory() {
        if (ll_dir_container != null) {

            View v;
            RecyclerView recycler_view;
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                v = ll_dir_container.getChildAt(i);
                recycler_view = v.findViewById(R.id.recycler_view);

                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    String catID = v.getTag(R.id.selected).toString();
                    if (CommonFunctions.HasValue(catID)) {
                        return Integer.parseInt(catID);
                    }

                    break;
                }

            }
        }

        return -1;
    }

    //endregion

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {

    }

    /**
     * Opening needs a login and is refused while the same resource is still downloading. URL
     * resources are marked downloaded and opened in a web view. A downloaded file with a newer
     * version asks whether to fetch it again or open the local copy. Everything else goes through
     * performDownloadFIle.
     */
    void performOnClickImage(GetResLib getResLib) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else {
            updateDetailAnalytics(getResLib);

            // RESOURCE_ID must hold an integer, because it is the key in
            // Constants.DownloadingFiles and the id given to DownloadTask.
            int docID = Integer.parseInt(getResLib.RESOURCE_ID);
            if (Constants.DownloadingFiles.get(docID) != null) {
                ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
                return;
            }

            selectedResourceObj = getResLib;
            SubCode = getSubCodeValue(getResLib, getResLib.RESOURCE_ID);

            File f = selectedResourceObj.RESOURCE_PATH;
            if(selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);

                GetResLibDB dbObj = new GetResLibDB(getContext());
                dbObj.updateISNEW(selectedResourceObj.RESOURCE_ID);
                dbObj.close();

                GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
                dbFav.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                dbFav.close();

                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else if (selectedResourceObj.ISNEW && selectedResourceObj.DOWNLOADED) {
                // The positive choice forces a fresh download. The negative choice opens the
                // stored local file if it can be found.
                showAlertWithTwoButton(getMessage(getContext(), "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();

                        downloadFile = true;
                        performDownloadFIle();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        //Open downloaded file
                        GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
                        // The cursor lookup gives the stored local file name, which lies in the
                        // resource's own folder.
                        Cursor cur = dbFav.getResourceIdCursor(selectedResourceObj.RESOURCE_ID);
                        // If no row is found or the file is missing on disk, nothing is opened and
                        // no message is shown.
                        File f = null;
                        if (cur != null && cur.moveToFirst()) {
                            String file_name = GetFavDownloadResLibDB.getString(cur, "LOCAL_FILE_PATH");

                            f = new File(selectedResourceObj.RESOURCE_PATH.getParentFile(), file_name);
                        }

                        dbFav.close();

                        if (f != null && f.exists()) {
                            openFileInApp(f);
                        }
                    }
                });
            } else {
                performDownloadFIle();
            }
        }
    }

    /**
     * Checks login again because this is also reached from dialogs, then starts the
     * open-or-download flow with downloading allowed.
     */
    void performDownloadFIle() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else {
            openDocument(true);
        }
    }

    /**
     * Posts a downloaded flag of "1" for the selected resource, keeping its favourite flag;
     * runDownloaded stores the result locally.
     */
    public void UpdateResourceStatus(String Column) {
        callDownloadAction(selectedResourceObj, "1");
    }

    /**
     * Syncs per-user favourite and download records in two steps. With isGetData false, unsent
     * local records are uploaded; startManageUserRes then marks them sent and calls this again to
     * fetch. With isGetData true, only changes newer than the stored date are requested. Nothing
     * is sent offline or without a logged-in user.
     */
    void callManageUserWS(boolean isGetData) {
        ManageUserResDB db = new ManageUserResDB(getContext());
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {

            // When a different user logs in, that user's old records and the sync date are cleared
            // so the next fetch starts from scratch.
            if (!db.getUserIdFromDB().equalsIgnoreCase(GetUserID())) {
                db.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }

            String last_updated_date = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String xmlReq = "";
            if (!isGetData) {
                xmlReq = db.FetchNotUploadedFavResForUser();
            }

            WSResponce ws = new WSResponce(getContext());
            WSRequest ws1 = new WSRequest(Constants.WSUrl + (isGetData ? "/GetData" : "/InsertUpdateRecord"), "", isGetData ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);

            String requestBody;
            if (isGetData) {
                String condition = "";
                // The default date "1900-01-01" means no condition, so everything is fetched. Any
                // other stored date D gives "LAST_UPDATED>D".
                if (!last_updated_date.equalsIgnoreCase("1900-01-01")) {
                    condition = "LAST_UPDATED>" + last_updated_date;
                }
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), condition, "");
            } else {
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", xmlReq);
            }

            ws1.AddParameters("request body", requestBody);
            ws1.SetUploadJsonResponce(true);
            ws1.SetdatabaseObj(db);
            ws.AddRequest(ws1);
            // Runs in the background without a progress dialog.
            ws.StartInBackGround();
        } else {
            db.close();
        }
    }

    /**
     * The new downloaded flag is stored on runDownloaded.object for the callback. The resource's
     * current favourite flag is sent with it so that the update does not change it.
     */
    private void callDownloadAction(GetResLib getResLib, String Downloaded) {
        runDownloaded.object = Downloaded;
        WSResponce ws = new WSResponce(getContext());
        WSRequest ws1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownloaded, WSResponce.METHOD_POST);

        String XMLreq = CommonFunctions.getResourceUpdateParam(getResLib.RESOURCE_ID, getResLib.FAVOURITE ? "1" : "0", Downloaded);

        ws1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", XMLreq));
        ws1.SetUploadJsonResponce(true);


        ws.AddRequest(ws1);
        ws.Start();
    }

    /**
     * Sends the delete request built from the local table; runDelete rebinds the view when the
     * server answers.
     */
    private void callDeleteAction(String XML_Req) {
        runDownloaded.object = DOWNLOADED;
        WSResponce ws = new WSResponce(getContext());
        WSRequest ws1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);

        ws1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", XML_Req));
        ws1.SetUploadJsonResponce(true);


        ws.AddRequest(ws1);
        ws.Start();
    }

    /**
     * Mirrors callDownloadAction for the favourite flag. The current downloaded flag is sent
     * unchanged and resFavorite applies the result.
     */
    private void callFavoriteAction(GetResLib getResLib, String Favorite) {

        resFavorite.object = Favorite;
        WSResponce ws = new WSResponce(getContext());
        WSRequest ws1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resFavorite, WSResponce.METHOD_POST);

        String XMLreq = CommonFunctions.getResourceUpdateParam(getResLib.RESOURCE_ID, Favorite, getResLib.DOWNLOADED ? "1" : "0");

        ws1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", XMLreq));
        ws1.SetUploadJsonResponce(true);


        ws.AddRequest(ws1);
        ws.Start();
    }

    /**
     * URL resources go to the web view. PDFs open in PdfViewerActivity. Other files are offered to
     * any app through ACTION_VIEW with a FileProvider content URI and read permission. If no app
     * can handle the intent, the remote URL opens in the web view instead. A missing file shows an
     * alert.
     */
    void openFileInApp(File f) {
        String extension = "";
        if (f.exists()) {
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                try {
                    // The MIME type comes from the file extension. If no extension is found the
                    // type stays empty, which still lets the view intent be sent.
                    extension = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(f).toString());
                    String mime = "";
                    if (extension != null) {
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, mime);
                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        Intent pdfActi = new Intent(getContext(), PdfViewerActivity.class);
                        pdfActi.putExtra("uri", uri);
                        pdfActi.putExtra("header", selectedResourceObj.TITLE);
                        pdfActi.putExtra("isShowShareIcon", false);
                        startActivity(pdfActi);
                    } else {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException anf) {
                    openURLInWebView(selectedResourceObj.RESOURCE_URL, Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * The local copy is used when the file exists, is marked downloaded and no fresh download is
     * forced. Otherwise, when download is true, audio and video offer to stream or download, URL
     * resources open in the web view, and other types are downloaded. When download is false, only
     * an offline alert may be shown.
     */
    void openDocument(final boolean download) {
        final File f = selectedResourceObj.RESOURCE_PATH;
        if (f.exists() && selectedResourceObj.DOWNLOADED && !downloadFile) {
            openFileInApp(f);
        } else if (download) {
            String mediaType = selectedResourceObj.RESOURCE_TYPE;
            if (mediaType.equalsIgnoreCase("AUDIO") || mediaType.equalsIgnoreCase("VIDEO")) {
                CustomDialog dialog = new CustomDialog();
                // The positive button streams the media, the negative button downloads it, and the
                // third button cancels.
                dialog.showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"), getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        String type = selectedResourceObj.RESOURCE_TYPE;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (type.equalsIgnoreCase("AUDIO")) {
                                // Spaces are escaped so Uri.parse receives a valid address. For
                                // example, "my file.mp3" becomes "my%20file.mp3".
                                intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                            } else {
                                intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                            }
                            startActivity(intent);
                        } catch (ActivityNotFoundException anf) {
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        DownloadFile();
                    }
                });
            } else if(selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                downloadFile = false;
                // Treated as already downloaded: the server flag is set and the stored local path
                // is cleared, since a URL has no file.
                UpdateResourceStatus(DOWNLOADED);

                GetResLibDB dbObj = new GetResLibDB(getContext());
                dbObj.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                dbObj.close();

                ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
                manageUserResDB.updateISNEW(selectedResourceObj.RESOURCE_ID);

                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                DownloadFile();
            }
        } else {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Needs a network. Without Wi-Fi, a FILE_SIZE above 10 asks for confirmation first. FILE_SIZE
     * must parse as a number. Declining clears the forced-download flag.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else if (!CommonFunctions.checkWifiNetwork(getContext()) && Float.parseFloat(selectedResourceObj.FILE_SIZE) > 10) {

            showAlertWithTwoButton(getMessage(getContext(), "largeFileWithoutWifi"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();

                    download();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    downloadFile = false;
                }
            });

        } else {
            download();
        }
    }

    /**
     * DownloadTask writes to RESOURCE_PATH and reports to this fragment through onCompleted or
     * onError.
     */
    void download() {
        File f = selectedResourceObj.RESOURCE_PATH;
        DownloadTask dtask = new DownloadTask(getContext(), f, 0, Integer.parseInt(selectedResourceObj.RESOURCE_ID));
        dtask.SetListner(this);
        dtask.execute(selectedResourceObj.RESOURCE_URL);
    }

    /**
     * Clears the force flag, posts the downloaded status, and stores only the file name, which the
     * re-open path joins with RESOURCE_PATH's folder. It then clears the new-version flag and
     * opens the file.
     */
    @Override
    public void onCompleted(File f) {
        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);

        GetFavDownloadResLibDB dbObj = new GetFavDownloadResLibDB(getContext());
        dbObj.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, f.getName());
        dbObj.close();

        GetResLibDB dbResLib = new GetResLibDB(getContext());
        dbResLib.updateISNEW(selectedResourceObj.RESOURCE_ID);

        openFileInApp(f);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * The force flag is cleared on failure too, so the next tap does not start another forced
     * download.
     */
    @Override
    public void onError() {
        downloadFile = false;
        CustomToast toast = new CustomToast();
        toast.showToast(getContext(), getMessage(getContext(), "App_Error_dowloading"));
    }

    /**
     * Resumes the action that was waiting for storage permission. In delete mode it repeats the
     * select-all or delete click. Otherwise it offers a re-download for a long-pressed downloaded
     * file, or opens selectedResourceObj, which must have been set before the request.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();

        if (inDeleteMode) {
            if (isSelectAll)
                txt_deleteAll.performClick();
            else
                txt_delete.performClick();
        } else {
            File f = selectedResourceObj.RESOURCE_PATH;
            if (selectedResourceObj.DOWNLOADED && f.exists() && isLongClick) {
                isLongClick = false;
                ShowReDownloadAlert();
            } else {
                performOnClickImage(selectedResourceObj);
            }
        }
    }

    /**
     * Confirming forces a fresh download of selectedResourceObj even though a local copy exists.
     */
    void ShowReDownloadAlert() {
        showAlertWithTwoButton(getMessage(getContext(), "reDownloadUpFile"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                downloadFile = true;
                performDownloadFIle();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Marks one view toggle as selected or not. Each call mutates a new copy of the drawable so
     * that the two toggles do not share one background. The selected toggle gets the brand colour
     * with a white icon.
     */
    private void toggleBG(LinearLayout ll, boolean isSelect) {
        if (isSelect) {
            GradientDrawable bg = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();//Get gradient drawable
            bg.setColor(brandcolor);
            ll.setBackground(bg);

            ImageView imageView = ll.findViewById(R.id.img_toggle);
            imageView.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            GradientDrawable bg = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();//Get gradient drawable
            bg.setColor(getResources().getColor(R.color.transparent));
            bg.setStroke(0, Color.TRANSPARENT);
            ll.setBackground(bg);

            ImageView imageView = ll.findViewById(R.id.img_toggle);
            imageView.getDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A pull refresh in folder view reloads the categories. In list view it reloads page 1 with
     * the current category filter, replacing the All-tab table.
     */
    @Override
    public void onRefresh() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);

        if (isFolderView) {
            getMainCategories();
        } else {
            pageIndex = 1;

            String catId = "";
            if (currentCategory != -1) {
                catId = Integer.toString(currentCategory);
                if (currentSubCategory != -1) {
                    catId = Integer.toString(currentSubCategory);
                }
            }

            getResLib(catId, true);
        }
    }

    @Override
    public void oncancel() {

    }

    /**
     * Returns the row with the highest ROW_NUM. Collections.max throws on an empty list, which is
     * why loadMore checks the size first.
     */
    public GetResLib getMaxRowNumObject() {
        return Collections.max(resourcesList, new Comparator<GetResLib>() {
            @Override
            public int compare(GetResLib one, GetResLib two) {
                if (one.ROW_NUM < two.ROW_NUM) {
                    return -1;
                } else if (one.ROW_NUM == two.ROW_NUM) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Runs when a resource request finishes: it ends the loading guard and spinner, then rebuilds
     * the list or tree from the local table.
     */
    protected RunnableResponse runResLib = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            isLoading = false;
            swipeContainer.setRefreshing(false);

            rebindData();
        }
    };

    /**
     * Runs when the category request finishes and rebuilds the folder views from the updated
     * table.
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
     * After an upload, a successful reply marks the local records as sent, and the fetch step then
     * runs. Any exception is dropped, so the chain stops there.
     */
    private RunnableResponse startManageUserRes = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    ManageUserResDB userResDB = new ManageUserResDB(getContext());
                    userResDB.updateUploadedOnServerField();
                }

                Response = "";

                callManageUserWS(true);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Saves the newest LAST_UPDATED date held locally, so the next fetch asks only for later
     * changes.
     */
    private RunnableResponse startManageUserData = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    ManageUserResDB userResDB = new ManageUserResDB(getContext());
                    String last_updated_date = userResDB.GetLastUpdatedDate();
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", last_updated_date);
                }

                Response = "";
            } catch (Exception e) {

            }
        }
    };

    /**
     * On an ERROR_MESSAGE of "success", applies the downloaded flag to the selected resource and
     * both tables. When the favourite/download table has no row to update, the full row is
     * inserted. A Downloaded-tab row whose flag was cleared is dropped by a rebind; other list
     * changes only notify the adapter. Any other message is shown as an alert.
     */
    private RunnableResponse runDownloaded = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            if (CommonFunctions.HasValue(Response)) {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                if (error.equalsIgnoreCase("success")) {
                    selectedResourceObj.DOWNLOADED = runDownloaded.object.toString().equals("1");

                    GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
                    int success = dbFav.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                    // updateStatus returns the number of rows changed, so 0 means the resource was
                    // not in this table yet.
                    if (success == 0) {
                        dbFav.insertResource(selectedResourceObj);
                    }
                    dbFav.close();

                    // The All-tab table is updated only while that tab is showing; the other tabs
                    // read only the favourite/download table.
                    if (CurrentTab == allTab) {
                        GetResLibDB dbRL = new GetResLibDB(getContext());
                        dbRL.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                        dbRL.close();
                    }

                    if (isFolderView) {
                        rebindData();
                    } else {
                        if (CurrentTab == downloadedTab && !selectedResourceObj.DOWNLOADED) {
                            rebindData();
                        }

                        if (resourcesList != null) {
                            //Update View Here...
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ShowAlert(error);
                }

                Response = "";
            }
        }
    };

    /**
     * Rebinds from the local table once the server has answered the delete request.
     */
    private RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            rebindData();
        }
    };

    /**
     * Same flow as runDownloaded for the favourite flag. Unfavouriting on the Favourites tab
     * rebinds so the row disappears. selectedResourceObj is cleared after every non-empty reply.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (error.equalsIgnoreCase("success")) {
                        selectedResourceObj.FAVOURITE = resFavorite.object.toString().equals("1");

                        GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(getContext());
                        int success = dbFav.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);

                        if (success == 0) {
                            dbFav.insertResource(selectedResourceObj);
                        }

                        dbFav.close();

                        if (CurrentTab == allTab) {
                            GetResLibDB dbRL = new GetResLibDB(getContext());
                            dbRL.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                            dbRL.close();
                        }

                        if (isFolderView) {
                            rebindData();
                        } else {
                            if (CurrentTab == favouriteTab && !selectedResourceObj.FAVOURITE) {
                                rebindData();
                            }

                            if (resourcesList != null) {
                                //Update View Here...
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ShowAlert(error);
                    }

                    Response = "";
                } catch (Exception e) {

                }

                selectedResourceObj = null;
            }
        }
    };

    /**
     * Shows or hides the delete bar and row checkboxes. getView() must not be null, so this runs
     * only while the fragment view exists. After leaving delete mode, Edit stays visible only on
     * the Downloaded tab.
     */
    private void updateDeleteMode(boolean showDelOptions) {
        inDeleteMode = showDelOptions;

        if (showDelOptions) {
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

            if (inDeleteMode) {
                txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            } else {
                txt_edit.setText(getMessage(getContext(), "APP_Edit"));
            }

            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            } else {
                txt_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the sort screen with the current choice; the result comes back to onActivityResult
     * with code 501.
     */
    private void startSortFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibSortActivity.class);
        intent.putExtra("Sortby ID", currentSortBy);
        intent.putExtra("Sortby Desc", currentSortByDesc);
        intent.putExtra("SortbyType ID", currentSortByType);
        intent.putExtra("SortbyType Desc", currentSortByTypeDesc);

        startActivityForResult(intent, 501);
    }

    /**
     * Opens the category filter screen with the current choice; the result comes back with code
     * 500.
     */
    protected void startCategoryFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibFilterActivity.class);
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(intent, 500);
    }

    /**
     * Opening the search bar hides each header item that was visible and tags it with
     * R.id.selected. Closing the bar shows only the tagged items again, so items hidden beforehand
     * stay hidden. On the Downloaded tab, filter, sort and search are never brought back.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);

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

            // The menu and back button are restored as alternatives: only one of the two is
            // checked per close.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                llBackButton.setTag(R.id.selected, null);
            }

            if (imgFilter != null && imgFilter.getTag(R.id.selected) != null && CurrentTab != downloadedTab) {
                imgFilter.setVisibility(View.VISIBLE);
                imgFilter.setTag(R.id.selected, null);
            }

            if (imgSort != null && imgSort.getTag(R.id.selected) != null && CurrentTab != downloadedTab) {
                imgSort.setVisibility(View.VISIBLE);
                imgSort.setTag(R.id.selected, null);
            }

            if (txt_edit != null && txt_edit.getTag(R.id.selected) != null) {
                txt_edit.setVisibility(View.VISIBLE);
                txt_edit.setTag(R.id.selected, null);
            }

            if (CurrentTab != downloadedTab) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Favourites and downloads are per user, so logging in or out reloads the current view.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        onRefresh();
    }

    /**
     * A new or restored presentation forgets the session view choice so that the organisation
     * default applies again. Returning with the back button shows the header buttons again. If
     * delete mode is still on, Edit is shown as Cancel.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.RESTORING_STACK || reason == TabStacker.PresentReason.NEW_FRAGMENT) {
            RES_LIBRARY_DEFAULT_VIEW = null;
        }

        ResetTheme();
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
        }

        if (inDeleteMode) {
            txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            txt_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records one screen-level event with its tab, and -1 counts as All. A search is logged first.
     * When there is no search, a category filter is logged, with the subcategory taking priority.
     * Otherwise a plain click is logged. For example, no search with category 4 and subcategory 9
     * logs FILTER with "CATEGORY_ID=9".
     */
    @Override
    public void updateAnalytics() {
        String section = APP_Tab_All;
        if (CurrentTab == allTab || CurrentTab == -1) {
            section = APP_Tab_All;
        } else if (CurrentTab == favouriteTab) {
            section = APP_Tab_Favorites;
        } else {
            section = APP_Tab_Downloaded;
        }

        String operationPerformed, queryText;
        String sortQuery = "";
        if (CommonFunctions.HasValue(Search)) {
            operationPerformed = "SEARCH";
            queryText = Search;
        } else if (currentCategory != -1 || currentSubCategory != -1) {
            operationPerformed = "FILTER";
            queryText = "";
            if (currentCategory != -1) {
                sortQuery = "CATEGORY_ID=" + Integer.toString(currentCategory);
                if (currentSubCategory != -1) {
                    sortQuery = "CATEGORY_ID=" + Integer.toString(currentSubCategory);
                }
            }
        } else {
            operationPerformed = "CLICK";
            queryText = sortQuery = "";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        // The time is stamped in GMT in the pattern yyyy-MM-dd'T'HH:mm:ss.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), section, "", "", operationPerformed, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", queryText, sortQuery, Header);
        db.close();
    }

    /**
     * Records a click on a single resource, with its id and title and the tab it was opened from.
     */
    private void updateDetailAnalytics(GetResLib getResLib) {

        String section = APP_Tab_All;
        if (CurrentTab == allTab || CurrentTab == -1) {
            section = APP_Tab_All;
        } else if (CurrentTab == favouriteTab) {
            section = APP_Tab_Favorites;
        } else {
            section = APP_Tab_Downloaded;
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), section, "", "", "CLICK", getResLib.RESOURCE_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", getResLib.TITLE, getResLib.TITLE);
        db.close();
    }
}
