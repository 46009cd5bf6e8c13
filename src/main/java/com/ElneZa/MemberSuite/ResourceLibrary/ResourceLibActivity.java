/*
 * Presents a resource library as a list with All, Favourites and Downloaded tabs, filtered by
 * category and sorted, read from local tables filled by web service calls. A sync sends five
 * GetData requests, and the startDrawing callback then saves the sync date and binds a cursor into
 * ListAdapter, which draws group headers and a fast-scroll index. Per-user favourite and download
 * flags are uploaded, then fetched back by a chained call. Tapping a row runs permission, lock,
 * new-version and network checks before DownloadTask fetches the file to open. Fields such as
 * resLibObj, CurrentTab and the sort, filter and selection values carry state between handlers,
 * dialogs and callbacks.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.ResLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.ResLibSubCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar, sort and delete buttons, and as the DownloadTask
 * listener, so onCompleted and onError always act on whichever resource resLibObj holds when the
 * download finishes.
 */
public class ResourceLibActivity extends BaseTabFragment implements View.OnClickListener, DownloadTask.DownloadTaskListner {

    /**
     * Tab codes as OnTabClick receives them; code 0 is handled there as the filter icon, which
     * performOncreate adds before the three text tabs.
     */
    final protected int allTab = 1;
    final protected int favouriteTab = 2;
    final protected int downloadedTab = 3;
    /**
     * Stays false until the first sync's startDrawing callback runs; while false, tapping the All
     * tab fetches from the service instead of binding local rows. Login and logout set it back to
     * false.
     */
    protected boolean BindFromLocal = false;
    /**
     * When true, openDocument downloads again even if a local copy exists. The re-download prompts
     * set it, and completion, a download error, declining a large download or opening a URL
     * resource clear it.
     */
    protected boolean downloadFile = false;
    protected TextView imgDelete, imgDeleteAll, imgCancel, imgEdit;
    protected View v;
    private MySwipeRefreshLayout swipeContainer;
    protected String currentCategoryDesc = "";
    protected String currentSubCategoryDesc = "";
    /**
     * A value of -1 means no category or subcategory filter; Bind shows the filled filter icon as
     * soon as either one is set.
     */
    protected int currentCategory = -1, currentSubCategory = -1;
    protected ImageView imgCatFilter;
    /**
     * onCreateView assigns both descriptions again from the localized messages and then from the
     * stored sort setting, so these initial values only stand until then.
     */
    protected String currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
    protected String currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
    /**
     * Sort codes shared with GetResources and the sort screen: the type is 0 title, 1 resource
     * type, 2 date (byTitle, byResourceType, byDate); the order is 0 ascending and 1 descending
     * (byDESC).
     */
    protected int currentSortBy = 1;// 1 - descending by date
    protected int currentSortByType = 2;// 2 - sort by resource date
    protected int byTitle = 0;
    protected int byResourceType = 1;
    protected int byDate = 2;
    private int byDESC = 1;
    /**
     * Used only for descending title sort: index 0 stands for the '#' section and indexes 1 to 26
     * for Z down to A, each holding the row position that section should jump to.
     * ListAdapter.getPositionForSection reads it instead of the AlphabetIndexer.
     */
    protected List<Integer> titleDescPosList = new ArrayList<>();
    protected ListAdapter adapter;
    protected GetResLib resLibObj;
    protected RequestManager imageLoader;
    /**
     * Letters in descending order, the same order the rows follow when sorted by title descending;
     * addPosition walks this array with a running index. Inside ListAdapter a String field of the
     * same name hides it.
     */
    String[] sections = new String[]{"Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q",
            "P", "O", "N", "M", "L", "K", "J", "I", "H", "G", "F", "E", "D", "C", "B", "A"};
    private String JoinUrl;
    private LinearLayout LLHeader;
    /**
     * Used both as the status type passed to UpdateResourceStatus and as the cursor column name
     * read in bindView.
     */
    protected String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    /**
     * Remembers a long press while storage permission is being requested, so
     * PerformStoragePermissionGrant can show the re-download prompt instead of a plain open.
     */
    protected boolean isLongClick = false;
    /**
     * Remembers which delete button triggered a permission request, so the grant callback clicks
     * the same one again.
     */
    boolean isDeleteAllClick = false;

    protected boolean inDeleteMode = false;
    /**
     * Resource ids ticked in delete mode; DoItemSelection toggles entries, and entering or leaving
     * delete mode clears the list so old ticks never carry over.
     */
    protected List<String> IDs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so the flag is already in place during it.
        ShowAsDialog = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reports this screen to analytics under whichever menu entry is currently selected.
        trackView(AppSharedPref.getSelectedMenu());

        // Inflated without a parent, so the layout parameters are set explicitly to fill the
        // container.
        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layoutParams);


        v.findViewById(R.id.LLDelete).setBackgroundColor(brandcolor);

        LLHeader = (LinearLayout) v.findViewById(R.id.llHeader);


        ChangeFontSize = false;
        currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");

        // Tells the app that ads may be shown while this screen is open.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // One Glide request manager for all thumbnails in bindView, tied to this fragment's
        // context.
        imageLoader = Glide.with(getContext());


        //region Get Sort by check
        String ItemSortOrder = new OrganzationController().getString("SORT_RES_LIBRARY", getContext());

        // The organization setting holds two parts separated by '|': the sort type label and the
        // order label, each compared with a localized message. A value of the title label, '|',
        // then the ascending label gives byTitle and order 0, while unmatched parts fall back to
        // date and descending.
        String[] splitValue = ItemSortOrder.split("\\|");

        if (getMessage(getContext(), "APP_RL_SORT_TITLE").equals(splitValue[0])) {

            currentSortByType = byTitle;// 0 - sort by title
            currentSortByTypeDesc = getMessage(getContext(), "sortByTitle");
        } else if (getMessage(getContext(), "APP_RL_SORT_TYPE").equals(splitValue[0])) {


            currentSortByType = byResourceType; // 1 - sort by resource type
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_ResType");

        } else {

            currentSortByType = byDate;// 2 - sort by resource date
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");

        }
        if (getMessage(getContext(), "APP_RL_ORDER_ASC").equals(splitValue[1])) {

            currentSortBy = 0; // 0- ascending

            currentSortByDesc = getMessage(getContext(), "APP_RL_ASC");
        } else {
            currentSortBy = byDESC;// 1 - descending by date
            currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        }
        //endregion Get Sort by check


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to the All tab on the first creation or when no tab has been chosen, and keeps
        // the previous tab when the view is recreated.
        if (!isViewCreated || CurrentTab == -1)
            CurrentTab = allTab;
    }


    @Override
    public void performOncreate() {
        // Finds the views and builds the header tabs; it relies on onCreateView having inflated v
        // and on the host activity providing the imgEdit and imgSave views.
        swipeContainer = getView().findViewById(R.id.swipeContainer);

        // Pull-to-refresh is turned off; data reloads through tab clicks and login changes
        // instead.
        swipeContainer.setEnabled(false);

        // Both buttons belong to the host activity's toolbar, not to this fragment; imgSave is
        // relabelled Cancel and acts as the way out of delete mode.
        imgEdit = getActivity().findViewById(R.id.imgEdit);
        imgCancel = getActivity().findViewById(R.id.imgSave);

        imgCancel.setText(getMessage(getContext(), "APP_Cancel"));


        imgDelete = getView().findViewById(R.id.txtDelete);
        imgDeleteAll = getView().findViewById(R.id.txtDeleteAll);

        if (LLHeader != null && LLHeader.getChildCount() == 2)
            LLHeader.removeViewAt(0);

        // The filter icon is added first and only its image is kept, so Bind can switch it between
        // the empty and filled filter drawables.
        imgCatFilter = (ImageView) AddTab(R.id.llHeader, R.drawable.ic_filter).findViewById(R.id.imgTab);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_All"), true);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_Favorites"), false);
        AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_Downloaded"), false);
        AddLine(R.id.llHeader);

        imgCancel.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDeleteAll.setOnClickListener(this);

        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDeleteAll.setText(getMessage(getContext(), "APP_DeleteAll"));
        imgEdit.setText(getMessage(getContext(), "APP_Edit"));


        inDeleteMode = false;

        ImageView imgMore = getView().findViewById(R.id.imgMore);
        imgMore.setImageDrawable(GetDrawable(R.drawable.ic_event_sort,brandcolor));
        imgMore.setOnClickListener(this);
        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        // imgEdit lives in the host activity, so it is hidden here; otherwise it would stay on
        // screen after this fragment is gone.
        if (imgEdit.getVisibility() == View.VISIBLE)
            imgEdit.setVisibility(View.GONE);
        super.onDestroy();
    }

    protected void ExecuteEvent(String Date) {

        // Reapplies the current configuration before loading, and only when the fragment is
        // attached, since getContext is null otherwise.
        if (getContext() != null) {
            this.onConfigurationChanged(getContext().getResources().getConfiguration());
        }
        getResourceLibraryData(Date);

    }

    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.txtDelete:
                isDeleteAllClick = false;
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else {

                    // Builds a comma-separated id list, adding a comma only once the string
                    // already has a value; ticks of 12 and 7 give "12,7". An empty selection shows
                    // an alert instead.
                    if (IDs.size() > 0) {
                        String finalIDS = "";
                        for (String ID : IDs) {
                            if (CommonFunctions.HasValue(finalIDS))
                                finalIDS += ",";
                            finalIDS += ID;
                        }


                        GetResLibDB resDB = new GetResLibDB(getContext());
                        // A null cursor with the id list deletes only the ticked files; Delete All
                        // passes the current list's cursor with an empty id list instead.
                        resDB.deleteDownloadedFiles(null, finalIDS);
                        resDB.close();
                        // Uploads the changed download flags, then clicks Cancel to leave delete
                        // mode, clear the selection and rebind.
                        callManageUserWS(false);
                        imgCancel.performClick();
                    } else {
                        ShowAlert(getMessage(getContext(), "resourceDeleteZero"));

                    }
                }
                break;
            case R.id.txtDeleteAll:

                // Asks for confirmation, then deletes the downloaded files of every row the
                // current tab, search, filter and sort show, not just the ticked ones.
                isDeleteAllClick = true;
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else {
                    showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteAllResources"),
                            getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    GetResLibDB resDB = new GetResLibDB(getContext());

                                    resDB.deleteDownloadedFiles(resDB.GetResources(Search, CurrentTab,
                                            currentCategory, currentSubCategory, currentSortByType,
                                            currentSortBy), "");
                                    resDB.close();
                                    callManageUserWS(false);
                                    imgCancel.performClick();
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            case R.id.imgMore:
                // Opens the sort screen only when the resource table has rows; an empty library
                // gets an alert instead.
                GetResLibDB resLibDB =new GetResLibDB(getContext());
                int count=resLibDB.GetCount();
                resLibDB.close();
                if(count>0) {
                    startSortFilterActivity();
                }else {
                    ShowAlert(getMessage(getContext(), "noRecordForSort"));
                }
                break;
            case R.id.imgEdit:
                // Enters delete mode: swaps Edit for Cancel, shows the delete bar and rebinds so
                // each row shows its check box.
                inDeleteMode = true;
                imgEdit.setVisibility(View.GONE);
                imgCancel.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
                IDs.clear();
                Bind();

                break;
            // Leaves delete mode and rebinds so the check boxes disappear and the Edit button can
            // return on the Downloaded tab.
            case R.id.imgSave:
                inDeleteMode = false;
                imgCancel.setVisibility(View.GONE);
                getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
                IDs.clear();
                Bind();

                break;

        }
    }




    /**
     * Queries with the fragment's Search and CurrentTab fields together with the given category,
     * subcategory and sort codes.
     */
    protected Cursor getCursorCat(String search, int currentTab, int currentCategory,
                                  int currentSubCategory, int currentSortByType, int currentSortBy) {
        GetResLibDB db = new GetResLibDB(getContext());

        Cursor cursor = db.GetResources(Search, CurrentTab, currentCategory, currentSubCategory,
                currentSortByType, currentSortBy);

        db.close();
        return cursor;
    }

    @Override
    public void onMenuClick(int MenuID) {
        super.onMenuClick(MenuID);

    }

    /**
     * Queues the library, its category and subcategory tables and the two sharing category tables
     * on one WSResponce; startDrawing runs when they finish. The per-user status download starts
     * at the same time in the background.
     */
    private void getResourceLibraryData(String Date) {
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(getResLib(Date));
        responce.AddRequest(getResLibCategories(Date));
        responce.AddRequest(getResLibSubCategories(Date));
        responce.AddRequest(getMainCategories());
        responce.AddRequest(getSubCategories());

        responce.SetRunnableResponce(startDrawing);
        responce.Start();
        callManageUserWS(true);


    }

    /**
     * The default sentinel date means a full reload: if the table already has rows it is emptied
     * before the response is inserted, and the query asks for all rows with TO_DELETE=0. Any other
     * date asks only for rows with LAST_UPDATED after it.
     */
    private WSRequest getResLib(String Date) {
        GetResLibDB resLibDB = new GetResLibDB(getContext());
        if (Date.equalsIgnoreCase("1900-01-01")) {
            int count = resLibDB.GetCount();
            if (count > 0) {
                resLibDB.DeleteAllBeforeInsert = true;


            }
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

        String dateWhere = "";
        if (Date.equalsIgnoreCase("1900-01-01")) {
            dateWhere = "TO_DELETE=0";

        } else {
            dateWhere = "LAST_UPDATED>" + Date;
        }

        String body = CommonFunctions.getRequestBody(getString(R.string.GetResLib), dateWhere, "");

        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        // The response JSON is written straight into this database object when the request
        // completes.
        request.SetdatabaseObj(resLibDB);
        return request;
    }

    /**
     * Same full-or-incremental rule as getResLib, but the date travels as a parameter built by
     * getResLibCatParam rather than as a where clause.
     */
    private WSRequest getResLibCategories(String Date) {
        ResLibCategoriesDB db = new ResLibCategoriesDB(getContext());
        if (Date.equalsIgnoreCase("1900-01-01")) {
            int count = db.GetCount();
            if (count > 0) {
                db.DeleteAllBeforeInsert = true;


            }
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

        String resLibParam = CommonFunctions.getResLibCatParam(Date);
        String body = CommonFunctions.getRequestBody(getString(R.string.getResLibCategories), "", resLibParam);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }

    private WSRequest getResLibSubCategories(String Date) {
        ResLibSubCategoriesDB db = new ResLibSubCategoriesDB(getContext());
        if (Date.equalsIgnoreCase("1900-01-01")) {
            int count = db.GetCount();
            if (count > 0) {
                db.DeleteAllBeforeInsert = true;

            }
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        String resLibParam = CommonFunctions.getResLibCatParam(Date);
        String body = CommonFunctions.getRequestBody(getString(R.string.getResLibSubCategories), "", resLibParam);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;

    }

    /**
     * Always emptied and refilled with no date filter, so these tables are fully replaced on every
     * sync.
     */
    protected WSRequest getMainCategories() {
        SharingLibCategoriesDB resLibDB = new SharingLibCategoriesDB(getContext());
        resLibDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        String body = CommonFunctions.getRequestBody(getString(R.string.getResCategories), "", "");
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(resLibDB);
        return request;
    }

    /**
     * Like getMainCategories, replaced in full on each sync for the subcategory table.
     */
    protected WSRequest getSubCategories() {
        SharingLibSubCategoriesDB resLibDB = new SharingLibSubCategoriesDB(getContext());
        resLibDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        String body = CommonFunctions.getRequestBody(getString(R.string.getResSubCategories), "", "");
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(resLibDB);
        return request;
    }

    /**
     * Full rebind: clears the empty message, shows the search bar, scrolls to the first row and
     * drops the adapter so RebindData builds a new ListAdapter whose index matches the current
     * sort. Use it after sort, filter, tab or mode changes.
     */
    public void Bind() {

        ChangeFontSize = false;
        listview.SetNoItemMessage("");
        listview.ShowHideSearchBar(true);
        listview.setSelectionAfterHeaderView();
        adapter = null;
        if (imgCatFilter != null) {

            // The filled filter icon signals that a category or subcategory filter is active.
            if (currentCategory == -1 && currentSubCategory == -1) {
                imgCatFilter.setImageDrawable(GetDrawableMutate(R.drawable.ic_filter, brandcolor));
            } else {

                imgCatFilter.setImageDrawable(GetDrawableMutate(R.drawable.ic_filter_filled_new,brandcolor));
            }
        }

        RebindData();

    }

    /**
     * Reuses the adapter when one exists and only swaps its cursor, which keeps the scroll
     * position; setPositionForSection must run first so the descending title index matches the new
     * rows.
     */
    public void RebindData() {

        Cursor cursorCat = getCursorCat(Search, CurrentTab,
                currentCategory, currentSubCategory, currentSortByType, currentSortBy);
        setPositionForSection(cursorCat);

        if (adapter == null) {
            adapter = new ListAdapter(getContext(), cursorCat);
            listview.setAdapter(adapter);
        } else {
            // CursorAdapter.changeCursor closes the previous cursor; the indexer is pointed at the
            // new one as well, or its sections would refer to closed data.
            adapter.changeCursor(cursorCat);
            if (adapter.mAlphabetIndexer != null)
                adapter.mAlphabetIndexer.setCursor(cursorCat);
        }


        // Edit is offered only on the Downloaded tab, with rows present and outside delete mode,
        // since deleting works on downloaded files.
        if (adapter != null && adapter.getCursor() != null && adapter.getCursor().getCount() > 0
                && !inDeleteMode && CurrentTab == downloadedTab) {
            imgEdit.setVisibility(View.VISIBLE); // to show edit button if there are downloaded res

        } else {
            imgEdit.setVisibility(View.GONE);
        }
        listview.changeCursor();

        // With no rows, the message is chosen by tab and the search bar stays visible only while a
        // search term is set, so the user can clear it.
        if ((adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1)) {

            String strMessage;
            if (CommonFunctions.HasValue(Search)) {

                strMessage = getMessage(getContext(),
                        CurrentTab == allTab ? "noRecord" : CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord");
            } else
                strMessage = getMessage(getContext(),
                        CurrentTab == allTab ? "noRecord" : CurrentTab == favouriteTab ? "noFavoriteRecord" : "noDownloadedRecord");
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            listview.SetNoItemMessage(strMessage);

        }

    }

    /**
     * Only for descending title sort. Each row's first letter is compared with the previous row's;
     * where it changes and is a letter in the outer sections array, addPosition fills list slots
     * up to that letter. The last row fills the remaining slots with the position past the end.
     * Example: rows starting Y, Y, W give [0, 0, 0, 2, 2], then the fill.
     */
    protected void setPositionForSection(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {

            if (isSortByTitleDesc()) {
                titleDescPosList.clear();
                // Slot 0 is the '#' section, which always jumps to the top.
                titleDescPosList.add(0);
                int alphabet = 0;
                do {
                    String GroupCurr = MainDB.getString(cursor, "TITLE");
                    if (CommonFunctions.HasValue(GroupCurr)) {
                        GroupCurr = GroupCurr.trim().substring(0, 1);
                        GroupCurr = GroupCurr.toUpperCase();
                    } else
                        GroupCurr = "";

                    // Moving back reads the previous title; the moveToNext after it returns to the
                    // current row before any position is recorded.
                    boolean hasPrev = cursor.moveToPrevious();
                    if (hasPrev) {
                        String GroupPrev = MainDB.getString(cursor, "TITLE");
                        if (CommonFunctions.HasValue(GroupPrev)) {
                            GroupPrev = GroupPrev.trim().substring(0, 1);
                            GroupPrev = GroupPrev.toUpperCase();
                        } else
                            GroupPrev = "";
                        cursor.moveToNext();

                        if (Arrays.asList(sections).contains(GroupCurr)) {
                            if (!GroupCurr.equals(GroupPrev)) {
                                // Records the current position for every letter from the running
                                // index up to this one, so letters with no titles jump to the next
                                // group that exists.
                                alphabet = addPosition(cursor, GroupCurr, alphabet);

                            }

                        }
                        // for last item
                        if (!cursor.moveToNext()) {
                            // Runs when no row follows; here getPosition is one past the last row,
                            // so the letters left over point to the list's end.
                            for (; alphabet < 26; alphabet++) {
                                titleDescPosList.add(cursor.getPosition());
                            }
                        }
                        // Undoes the probe forward, so the loop's moveToNext still visits each row
                        // once.
                        cursor.moveToPrevious();
                    } else {
                        // With no previous row the cursor sits before the first row, so it is
                        // moved back to row 0 before recording the first letter.
                        cursor.moveToNext();
                        if (Arrays.asList(sections).contains(GroupCurr))
                            alphabet = addPosition(cursor, GroupCurr, alphabet);

                    }
                } while (cursor.moveToNext());
                // Leaves the cursor on its first row for the adapter.
                cursor.moveToFirst();
            }


        }


    }

    /**
     * Adds the current position for each letter from alphabet onward until GroupCurr matches, and
     * returns the index just past the match. From alphabet 2 with "W" at position 3 it adds 3 for
     * X and for W and returns 4.
     */
    private int addPosition(Cursor cursor, String GroupCurr, int alphabet) {
        for (; alphabet < 26; alphabet++) {
            if (sections[alphabet].equalsIgnoreCase(GroupCurr)) {

                titleDescPosList.add(cursor.getPosition());
                alphabet++;
                break;
            } else {
                titleDescPosList.add(cursor.getPosition());
            }
        }
        return alphabet;
    }

    /**
     * True only for title sort in descending order, the one case that uses titleDescPosList
     * instead of AlphabetIndexer.
     */
    protected boolean isSortByTitleDesc() {
        return (currentSortByType == byTitle && currentSortBy == byDESC);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On tablets the screen is shown as a dialog, so cancelling it also dismisses it.
        if (CommonFunctions.isTablet(getContext())) {
            dismiss();
        }

        super.onCancel(dialog);
    }

    @Override
    public boolean performBack() {

        // Back first leaves delete mode, and only goes back further when delete mode is off.
        if (inDeleteMode) {
            imgCancel.performClick();
            return true;
        } else
            return super.performBack();
    }

    @Override
    public void PerformStoragePermissionGrant() {

        // Replays the action that asked for permission: in delete mode the same delete button is
        // clicked again; otherwise resLibObj, stored by the row click before the request, is
        // opened, or the re-download prompt is shown if it came from a long press on a downloaded
        // file.
        super.PerformStoragePermissionGrant();

        if (inDeleteMode) {
            if (isDeleteAllClick)
                imgDeleteAll.performClick();
            else
                imgDelete.performClick();
        } else {

            File file = resLibObj.RESOURCE_PATH;

            if (resLibObj.DOWNLOADED && file.exists() &&isLongClick) {
                isLongClick = false;
                ShowReDownloadAlert();

            } else
                performOnClickImage(resLibObj);
        }

    }

    /**
     * Confirms a fresh download of a file that is already stored; accepting forces the download
     * even though a local copy exists.
     */
    protected void ShowReDownloadAlert() {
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
     * Toggles one id, so tapping a row twice leaves it unticked.
     */
    protected void DoItemSelection(String ID) {
        if (IDs.contains(ID))
            IDs.remove(ID);
        else
            IDs.add(ID);
    }

    /**
     * A running download for the same resource id, kept in Constants.DownloadingFiles, stops the
     * tap with an alert. Otherwise the resource becomes resLibObj, the current one that later
     * dialogs and download callbacks act on.
     */
    protected void performOnClickImage(GetResLib resLib) {


        if (Constants.DownloadingFiles.get(Integer.parseInt(resLib.RESOURCE_ID)) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
            return;
        }

        this.resLibObj = resLib;

        SubCode = getSubCodeValue(resLib, resLib.RESOURCE_ID);


        File file = resLibObj.RESOURCE_PATH;

        // A newer server version of an already downloaded item: accepting fetches it (a URL
        // resource is just marked and opened), declining opens the stored copy.
        if (resLibObj.ISNEW && resLibObj.DOWNLOADED) {
            showAlertWithTwoButton(getMessage(getContext(), "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();

                    // URL resources have no file: they are marked downloaded with an empty local
                    // path, their new flag is cleared and the page opens in a web view.
                    if (resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                        downloadFile = false;
                        UpdateResourceStatus(DOWNLOADED);
                        GetResLibDB resDB = new GetResLibDB(getContext());
                        resDB.updateLocalFilePath(resLibObj.RESOURCE_ID, "");
                        resDB.close();
                        new ManageUserResDB(getContext()).updateISNEW(resLibObj.RESOURCE_ID);
                        openURLInWebView(resLibObj.RESOURCE_URL, resLibObj.TITLE);

                    } else {
                        downloadFile = true;
                        performDownloadFIle();
                    }
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // The copy was saved under that name in the resource's own folder.
                    File file = new File(resLibObj.RESOURCE_PATH.getParentFile(), resLibObj.LOCAL_FILE_PATH);
                    if (file.exists()) {
                        openFileInApp(file);

                    }
                }
            });

        } else {
            // Resources that are not new or not downloaded go straight to the lock and download
            // checks.
            performDownloadFIle();
        }
    }

    /**
     * Unlocked resources open or download; locked ones need a logged-in user, and a user without
     * access sees a join offer or a member-only message.
     */
    void performDownloadFIle() {
        if (!resLibObj.IS_LOCKED) {
            openDocument(true);

        } else {
            // With no user id the login screen opens, and its result returns under
            // Constants.Login.
            if (!CommonFunctions.HasValue(GetUserID())) {
                Intent intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, Constants.Login);
            } else {

                JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL");
                // A join setting containing "http" is treated as a link; other non-empty text is
                // shown as the alert's message, and an empty setting gives the default member-only
                // text.
                if (CommonFunctions.HasValue(JoinUrl) && JoinUrl.contains("http")) {
                    showAlertWithTwoButton(getMessage(getContext(), "MemberAlert"), getMessage(getContext(), "joinMemberMsg"), getMessage(getContext(), "APP_OK"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // Both placeholder forms in the join link are replaced with the user's
                            // ENID before it opens in a browser.
                            String finalLink = JoinUrl.replace("[ENID]", GetUserENID() + "").replace("U_S_E_R_I_D", GetUserENID() + "");
                            SendAnalytic("Join", "", "");
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(finalLink));
                            startActivity(viewIntent);
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else if (CommonFunctions.HasValue(JoinUrl)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getMessage(getContext(), "MemberAlert"));
                    builder.setMessage(JoinUrl);
                    builder.show();
                } else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), getMessage(getContext(), "MemberAlert"), getMessage(getContext(), "memberOnlyResource"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        }
    }

    void alertDialog(AlertDialog.Builder builder, final String URL, final String Module, String Message) {
        if (CommonFunctions.HasValue(URL) && URL.contains("http")) {
            builder.setPositiveButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openURL(URL, Module);
                }
            });
            builder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
            builder.setMessage(Message);
        } else {
            if (CommonFunctions.HasValue(URL))
                builder.setMessage(URL);
            else
                builder.setMessage(getMessage(getContext(), "memberOnlyResource"));
            builder.setNeutralButton(getMessage(getContext(), "APP_OK"), null);

        }
    }

    void openURL(String URL, String Module) {
        String finalLink = URL.replace("[ENID]", GetUserENID() + "").replace("U_S_E_R_I_D", GetUserENID() + "");
        SendAnalytic(Module, "", "");
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(finalLink));
        startActivity(viewIntent);
    }

    void openDocument(boolean DownloadImg) {
        File file = resLibObj.RESOURCE_PATH;
        // A stored copy is opened directly unless downloadFile forces a new download.
        if (file.exists() && resLibObj.DOWNLOADED && !downloadFile) {
            openFileInApp(file);
        } else {
            if (DownloadImg) {
                String type = resLibObj.RESOURCE_TYPE;
                // Audio and video offer streaming the remote URL, with spaces encoded as %20, or
                // downloading; a missing player app gives an alert.
                if (type.equalsIgnoreCase("AUDIO") || type.equalsIgnoreCase("VIDEO")) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle(getMessage(getContext(), "alertTitle"));
                    alert.setMessage(getMessage(getContext(), "alertMediaFile"));

                    alert.setPositiveButton(getMessage(getContext(), "APP_Preview"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String type = resLibObj.RESOURCE_TYPE;
                            try {
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                if (type.equalsIgnoreCase("AUDIO"))
                                    viewIntent.setDataAndType(Uri.parse(resLibObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                                else
                                    viewIntent.setDataAndType(Uri.parse(resLibObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                                startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                            }

                        }
                    });
                    alert.setNeutralButton(getMessage(getContext(), "APP_Download"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadFile();
                        }
                    });
                    alert.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
                    alert.show();
                } else if (resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                    downloadFile = false;
                    UpdateResourceStatus(DOWNLOADED);
                    GetResLibDB resDB = new GetResLibDB(getContext());
                    resDB.updateLocalFilePath(resLibObj.RESOURCE_ID, "");
                    resDB.close();
                    new ManageUserResDB(getContext()).updateISNEW(resLibObj.RESOURCE_ID);
                    openURLInWebView(resLibObj.RESOURCE_URL, resLibObj.TITLE);
                } else {
                    DownloadFile();

                }
            } else {
                // Without download permission from the caller, only a missing network is reported.
                if (!CommonFunctions.checkNetworkRechability(getContext())) {

                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }


    }

    /**
     * Checks the network, then confirms large downloads made without Wi-Fi; FILE_SIZE is compared
     * as a number, so "12.5" is above 10 and asks first.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            if (!CommonFunctions.checkWifiNetwork(getContext()) && Float.parseFloat(resLibObj.FILE_SIZE) > 10) {
                showAlertWithTwoButton(getMessage(getContext(), "largeFileWithoutWifi"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        download();


                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Declining clears the forced re-download so a later tap opens any stored
                        // copy.
                        downloadFile = false;
                    }
                });

            } else {
                download();

            }
        }
    }

    void download() {
        File file = resLibObj.RESOURCE_PATH;

        // Downloads RESOURCE_URL into RESOURCE_PATH under the resource id; this fragment's
        // onCompleted or onError runs when it ends.
        DownloadTask downloadTask = new DownloadTask(getContext(), file, 0, Integer.parseInt(resLibObj.RESOURCE_ID));
        downloadTask.SetListner(this);
        downloadTask.execute(resLibObj.RESOURCE_URL);
    }

    /**
     * Shows an alert when the file is missing. URL resources open in a web view; other files open
     * in an outside viewer through a FileProvider content URI.
     */
    void openFileInApp(File file) {
        if (file.exists()) {

            if (resLibObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                openURLInWebView(resLibObj.RESOURCE_URL, resLibObj.TITLE);
            } else {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri photoURI;

                    // The MIME type comes from the file's extension; with no extension it stays
                    // empty.
                    String url = Uri.fromFile(file).toString();
                    String extensionURL = CommonFunctions.getFileExtensionFromUrl(url);

                    String mimeStr = "";
                    if (extensionURL != null)
                        mimeStr = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionURL);


                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    // A content URI from the app's FileProvider, plus the read grant flag, lets
                    // the viewer app read the file without direct file-path access.
                    photoURI = FileProvider.getUriForFile(getHomeInstance(),
                            "com.fra.provider",
                            file);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(photoURI, mimeStr);

                    startActivity(intent);


                } catch (ActivityNotFoundException e) {
                    // With no app to view the type, the remote URL opens in a web view instead,
                    // titled with Header.
                    openURLInWebView(resLibObj.RESOURCE_URL, Header);
                }

            }

        } else

            ShowAlert(getMessage(getContext(), "fileNotFound"));

    }


    @Override
    public void OnTabClick(int Tab) {
        switch (Tab) {
            case allTab:

                // Switching to All or Favourites leaves delete mode first, since deleting is only
                // offered on the Downloaded tab.
                if (imgCancel.getVisibility() == View.VISIBLE)
                    imgCancel.performClick();
                CurrentTab = allTab;

                // After the first sync the All tab binds local rows; before it, it syncs from the
                // last saved date, and the default sentinel date means a full load.
                if (BindFromLocal) {
                    Bind();
                } else {
                    String lastUpdatedDate = AppSharedPref.getString("RES_LIB_LAST_DATE", "1900-01-01");
                    ExecuteEvent(lastUpdatedDate);
                }
                break;

            case favouriteTab:
                if (imgCancel.getVisibility() == View.VISIBLE)
                    imgCancel.performClick();
                CurrentTab = favouriteTab;
                Bind();

                break;
            case downloadedTab:
                CurrentTab = downloadedTab;
                Bind();
                break;
            // Tab 0, the filter icon, opens the category filter only when category rows exist and
            // either resources exist or a category filter is already set; otherwise it alerts.
            case 0:
                SharingLibCategoriesDB libCatDB = new SharingLibCategoriesDB(getContext());
                int catCount = libCatDB.GetCount();
                libCatDB.close();
                if (catCount > 0) {
                    GetResLibDB resDB = new GetResLibDB(getContext());
                    int resCount = resDB.GetCount();
                    resDB.close();
                    if (resCount > 0) {
                        startCategoryFilterActivity();
                    } else if (currentCategory != -1) {
                        startCategoryFilterActivity();
                    } else {
                        ShowAlert(getMessage(getContext(), "noRecord"));
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "noRecord"));
                }

                break;
        }

    }

    /**
     * Sends the current filter so the filter screen can preselect it; the result returns under
     * request code 500.
     */
    protected void startCategoryFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibCatFilter.class);


        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(intent, 500);
    }

    /**
     * Sends the current sort codes and labels; the result returns under request code 501.
     */
    private void startSortFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibSortFilter.class);

        intent.putExtra("Sortby ID", currentSortBy);
        intent.putExtra("Sortby Desc", currentSortByDesc);
        intent.putExtra("SortbyType ID", currentSortByType);
        intent.putExtra("SortbyType Desc", currentSortByTypeDesc);

        startActivityForResult(intent, 501);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result changes state, and both results end with Bind so the list and
        // its index are rebuilt. Missing extras fall back to no filter, or to date sort in
        // descending order.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                currentCategory = data.getIntExtra("Category ID", -1);
                currentCategoryDesc = data.getStringExtra("Category Desc");
                currentSubCategory = data.getIntExtra("SubCategory ID", -1);
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");

            }
            Bind();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                currentSortBy = data.getIntExtra("Sortby ID", byDESC);
                currentSortByDesc = data.getStringExtra("Sortby Desc");
                currentSortByType = data.getIntExtra("SortbyType ID", byDate);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }
            Bind();
        }
    }

    /**
     * Works on resLibObj. Favourite flips the stored flag and its change marker; any other type
     * sets the flag and the download change marker to true. A resource with no status row gets a
     * new one, for example favourite true and downloaded false. The list is refreshed and the
     * change uploaded.
     */
    public void UpdateResourceStatus(String type) {
        ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
        Cursor c = manageUserResDB.FetchResExists(resLibObj.RESOURCE_ID);
        if (c.getCount() > 0) {
            c.moveToFirst();
            if (type.equalsIgnoreCase(FAVOURITE)) {
                manageUserResDB.updateStatus(resLibObj.RESOURCE_ID, !MainDB.getBoolean(c, FAVOURITE), type);
                manageUserResDB.updateStatus(resLibObj.RESOURCE_ID, !MainDB.getBoolean(c, "isFavouritedChange"), "isFavouritedChange");
            } else {
                manageUserResDB.updateStatus(resLibObj.RESOURCE_ID, true, type);
                manageUserResDB.updateStatus(resLibObj.RESOURCE_ID, true, "isDownloadedChange");
            }


        } else {
            manageUserResDB.favDownloadedInsert(resLibObj.RESOURCE_ID, type.equalsIgnoreCase(FAVOURITE), type.equalsIgnoreCase(DOWNLOADED));

        }
        manageUserResDB.cursorDeactivate(c);
        manageUserResDB.close();
        RebindData();
        callManageUserWS(false);
    }

    /**
     * Runs only with a network and a user id. True fetches the server's favourite and download
     * flags since the last saved date; false uploads local changes not yet sent, and its callback
     * then fetches. The database object goes to the request, and is closed here only when nothing
     * is sent.
     */
    void callManageUserWS(boolean IsDownload) {

        ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {

            String currentUserID = manageUserResDB.getUserIdFromDB();

            // When the stored rows belong to another user they are wiped and the saved date
            // removed, so the fetch that follows returns the full set.
            if (!currentUserID.equalsIgnoreCase(GetUserID())) {
                manageUserResDB.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");

            }
            String lastUpdatedDate = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String fetchUnploadedFav = "";

            if (!IsDownload) {
                fetchUnploadedFav = manageUserResDB.FetchNotUploadedFavResForUser();
            }

            WSResponce response = new WSResponce(getContext());

            WSRequest request = new WSRequest(Constants.WSUrl + (IsDownload ? "/GetData" : "/InsertUpdateRecord"), "", IsDownload ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);

            String body;
            if (IsDownload) {

                String dateWhere = "";
                // The default sentinel date sends no where clause, so all rows are fetched.
                if (!lastUpdatedDate.equalsIgnoreCase("1900-01-01")) {
                    dateWhere = "LAST_UPDATED>" + lastUpdatedDate;
                }
                body = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), dateWhere, "");


            } else {
                body = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", fetchUnploadedFav);
            }
            request.AddParameters("request body", body);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(manageUserResDB);

            response.AddRequest(request);
            // Runs in the background, so the list is not held up by these status calls.
            response.StartInBackGround();
        } else {
            manageUserResDB.close();
        }
    }

    /**
     * Clears the forced re-download and records only the file name; the copy is looked up by that
     * name in the resource's own folder later.
     */
    @Override
    public void onCompleted(File file) {

        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);
        GetResLibDB resDB = new GetResLibDB(getContext());
        resDB.updateLocalFilePath(resLibObj.RESOURCE_ID, file.getName());
        resDB.close();
        // The new flag is cleared so the next tap opens the stored copy without the new-version
        // prompt.
        new ManageUserResDB(getContext()).updateISNEW(resLibObj.RESOURCE_ID);
        openFileInApp(file);
    }

    @Override
    public void onError() {
        // Clears the forced re-download so a retry behaves like a normal tap.
        downloadFile = false;
        Toast.makeText(getContext(), getMessage(getContext(), "App_Error_dowloading"), Toast.LENGTH_LONG).show();
    }

    /**
     * A user change reloads the library in full and drops the saved status date; PerformLogout and
     * PerformLoginLogout do the same.
     */
    @Override
    public void PerformLogin() {
        BindFromLocal = false;
        this.ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        BindFromLocal = false;
        this.ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLogout();
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    /**
     * LastID is reset and the list rebound; RebindData's query reads the search term from the
     * Search field.
     */
    @Override
    public void PerformListSearch(String search, boolean fromClear) {
        LastID = "";
        Bind();

    }

    @Override
    public void PerformLoginLogout() {
        BindFromLocal = false;
        this.ExecuteEvent("1900-01-01");
        AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        super.PerformLoginLogout();
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Runs after the sync requests finish: saves the newest date from the resource table as the
     * next incremental start, rebinds and switches the All tab to local binding. Exceptions are
     * caught and not shown.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            try {
                AppSharedPref.putString("RES_LIB_LAST_DATE", new GetResLibDB(getContext()).GetLastUplodedDate());
                Bind();
                BindFromLocal = true;
                Response = "";
            } catch (Exception ex) {

            }
        }
    };

    private RunnableResponse startManageUserRes = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // Only a successful upload marks local rows as sent; the fetch runs either way, so
                // the list still receives the server's flags.
                if (isSuccess) {
                    ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
                    manageUserResDB.updateUploadedOnServerField();
                }
                Response = "";
                callManageUserWS(true);
            } catch (Exception ex) {

            }
        }
    };

    /**
     * After a successful fetch the newest status date is saved for the next incremental call; the
     * list is refreshed in either case so favourite and download marks show.
     */
    private RunnableResponse startManageUserData = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess)
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", new ManageUserResDB(getContext()).GetLastUpdatedDate());

                RebindData();
                Response = "";
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Binds resource rows and acts as the list's section indexer. An AlphabetIndexer is made only
     * for title sort with rows; descending order uses titleDescPosList for section positions, and
     * other sorts have no sections.
     */
    public class ListAdapter extends CursorAdapter implements SectionIndexer {
        AlphabetIndexer mAlphabetIndexer;
        public String sections;

        public ListAdapter(Context context, Cursor c) {
            super(context, c, false);
            // Section 0 is '#' for titles that do not start with a letter; descending sort
            // reverses the letters so the section order follows the rows.
            sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            if (c != null && c.getCount() > 0 && currentSortByType == byTitle) {
                if (isSortByTitleDesc())
                    sections = "#ZYXWVUTSRQPONMLKJIHGFEDCBA";
                else
                    sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                mAlphabetIndexer = new AlphabetIndexer(c,
                        c != null ? c.getColumnIndex("TITLE") : -1, sections);
                mAlphabetIndexer.setCursor(c);

            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            return LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.res_lib_list_item, parent, false);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Descending title sort reads the prebuilt list; an index past its end returns 0, the
            // top.
            if (mAlphabetIndexer != null && isSortByTitleDesc()) {
                try {
                    return titleDescPosList.get(sectionIndex);
                } catch (Exception e) {
                    return 0;
                }
            } else if (mAlphabetIndexer != null) {
                return mAlphabetIndexer.getPositionForSection(sectionIndex);
            } else {
                return 0;
            }

        }

        @Override
        public int getSectionForPosition(int position) {
            if (mAlphabetIndexer == null)
                return 0;
            else
                return mAlphabetIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            if (mAlphabetIndexer == null)
                return null;
            else
                return mAlphabetIndexer.getSections();
        }

        /**
         * Turns the row into a GetResLib, then decides a group header by comparing the row with
         * the previous one for the active sort: the first letter of the title, the publish month
         * and year, or the resource type. Click handlers are attached to the row and its favourite
         * icon.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            int position = cursor.getPosition();
            GetResLibDB resLibDB = new GetResLibDB(getContext());
            GetResLib resLibObj = resLibDB.cursorToObj(cursor);

            resLibDB.close();
            String title = resLibObj.TITLE;
            String thumbnailUrl = (CommonFunctions.HasValue(resLibObj.THUMBNAIL) ? resLibObj.THUMBNAIL : "");

            TextView txtTitle = view.findViewById(R.id.txtTitle);
            TextView txtLastUpdateDate = view.findViewById(R.id.txtLastUpdateDate);
            ImageView imgImage = view.findViewById(R.id.imgImage);
            ImageView imgLock = view.findViewById(R.id.imgLock);
            ImageView llFav = view.findViewById(R.id.llFav);


            ImageView imgImageNew = view.findViewById(R.id.imgImageNew);
            ImageView imgDownload = view.findViewById(R.id.imgDownload);

            ImageView imageCheck = view.findViewById(R.id.imageCheck);
            TextView txtListHeader = view.findViewById(R.id.txtListHeader);

            TextView txtDesc = view.findViewById(R.id.txtDesc);

            if (CommonFunctions.HasValue(resLibObj.DESCRIPTION)) {
                txtDesc.setText(resLibObj.DESCRIPTION);
                txtDesc.setVisibility(View.VISIBLE);
            } else
                txtDesc.setVisibility(View.GONE);

            // The favourite icon follows the FAVOURITE column of the row, and is hidden on the
            // Downloaded tab.
            if (MainDB.getBoolean(cursor, FAVOURITE))
                llFav.setImageResource(R.drawable.news_saved);
            else
                llFav.setImageResource(R.drawable.news_save);
            ChangeImageColor(llFav);
            llFav.setVisibility(CurrentTab == downloadedTab ? View.GONE : View.VISIBLE);
            boolean showListHeader = false;
            String strListHeader = "";

            if (currentSortByType == byTitle) {

                String GroupCurr = MainDB.getString(cursor, "TITLE");
                if (CommonFunctions.HasValue(GroupCurr)) {
                    GroupCurr = GroupCurr.trim().substring(0, 1);
                    GroupCurr = CommonFunctions.convertStringToUpperCase(GroupCurr);
                } else
                    GroupCurr = "";

                // Here sections is the adapter's string, so this is a substring test; a first
                // letter outside it, such as a digit, is grouped under '#'.
                if (!sections.contains(GroupCurr))
                    GroupCurr = "#";

                boolean hasPrev = cursor.moveToPrevious();
                if (!hasPrev) {
                    showListHeader = true;
                } else {
                    String GroupPrev = MainDB.getString(cursor, "TITLE");
                    if (CommonFunctions.HasValue(GroupPrev)) {
                        GroupPrev = GroupPrev.trim().substring(0, 1);
                        GroupPrev = CommonFunctions.convertStringToUpperCase(GroupPrev);
                    } else
                        GroupPrev = "";
                    if (!sections.contains(GroupPrev))
                        GroupPrev = "#";
                    // Restores the current row after reading the previous one, so later reads in
                    // the adapter see the right row.
                    cursor.moveToNext();

                    showListHeader = !GroupCurr.equals(GroupPrev);

                }
                strListHeader = GroupCurr;
            } else if (currentSortByType == byDate) {
                // Headers group by month: rows from the same month and year share one header, and
                // the first row of a new month shows it.
                String currentHeader = CommonFunctions.convertDateToString("yyyy, MMMM", resLibObj.PUBLISH_DATE);
                boolean hasPrev = cursor.moveToPrevious();
                if (hasPrev) {
                    Date prevDate = MainDB.getDate(cursor, "PUBLISH_DATE");
                    String previousHeader = CommonFunctions.convertDateToString("yyyy, MMMM", prevDate);
                    cursor.moveToNext();
                    showListHeader = !currentHeader.equals(previousHeader);
                    if (showListHeader) {
                        strListHeader = currentHeader;

                    }
                } else {
                    showListHeader = true;
                    strListHeader = currentHeader;
                }
            } else if (currentSortByType == byResourceType) {
                String currentHeader = MainDB.getString(cursor, "RESOURCE_TYPE");
                boolean hasPrev = cursor.moveToPrevious();
                if (!hasPrev) {
                    showListHeader = true;
                } else {
                    String previousHeader = MainDB.getString(cursor, "RESOURCE_TYPE");
                    cursor.moveToNext();
                    showListHeader = !currentHeader.equals(previousHeader);
                }
                strListHeader = currentHeader;
            }


            if (showListHeader) {
                txtListHeader.setText(strListHeader);
                txtListHeader.setTextColor(MainFragment.brandcolor);
                txtListHeader.setVisibility(View.VISIBLE);
            } else
                txtListHeader.setVisibility(View.GONE);


            txtTitle.setText(title);

            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 3);
            // The trailing dash follows the date only when the new badge is shown next to it.
            txtLastUpdateDate.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), resLibObj.PUBLISH_DATE) + (resLibObj.ISNEW ? " - " : ""));

            // A missing thumbnail loads an empty URL, leaving Glide to show nothing.
            imageLoader.load(thumbnailUrl).into(imgImage);

            imgImageNew.setVisibility(resLibObj.ISNEW ? View.VISIBLE : View.GONE);


            File file = resLibObj.RESOURCE_PATH;

            // The downloaded mark is hidden on the Downloaded tab, where every row is downloaded.
            if (resLibObj.DOWNLOADED && (CurrentTab != downloadedTab))
                imgDownload.setVisibility(View.VISIBLE);
            else
                imgDownload.setVisibility(View.GONE);

            imgLock.setVisibility(resLibObj.IS_LOCKED ? View.VISIBLE : View.GONE);

            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTag(resLibObj);
            view.setId(position + 500);
            // In delete mode a tap toggles the row's tick and redraws; otherwise the row's
            // resource becomes resLibObj before any permission request, so the grant callback
            // opens the same item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLongClick = false;
                    if (inDeleteMode) {
                        DoItemSelection(resLibObj.RESOURCE_ID);
                        adapter.notifyDataSetChanged();
                    } else {
                        ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                        } else {
                            performOnClickImage((GetResLib) v.getTag());
                        }

                    }
                }
            });
            view.setTag(resLibObj);
            // A long press on a downloaded file that exists offers a fresh download; otherwise it
            // acts like a tap.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isLongClick = true;
                    ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                    if (!CommonActivity.isStorageGranted()) {
                        requestStoragePermission();
                    } else {
                        File file = ResourceLibActivity.this.resLibObj.RESOURCE_PATH;
                        if (ResourceLibActivity.this.resLibObj.DOWNLOADED && file.exists()) {
                            ShowReDownloadAlert();
                        } else {
                            performOnClickImage((GetResLib) v.getTag());
                        }
                    }
                    return true;
                }
            });

            // The favourite icon carries its own resource, so a tap toggles that row's favourite
            // and not the last item that was opened.
            llFav.setTag(resLibObj);
            llFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceLibActivity.this.resLibObj = (GetResLib) v.getTag();
                    UpdateResourceStatus(FAVOURITE);
                }
            });

            // Ticked rows are shaded grey and show a selected check; the check box is shown only
            // in delete mode.
            if (inDeleteMode) {
                if (IDs.contains(resLibObj.RESOURCE_ID)) {
                    imageCheck.setSelected(true);
                    view.setBackgroundColor(Color.parseColor("#D9D9D9"));
                } else
                    imageCheck.setSelected(false);

                imageCheck.setVisibility(View.VISIBLE);
            } else
                imageCheck.setVisibility(View.GONE);

        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
    }
}
