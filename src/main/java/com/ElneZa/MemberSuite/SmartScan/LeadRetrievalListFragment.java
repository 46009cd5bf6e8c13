/*
 * Shows the scanned leads of the current event as a sectioned list, backed by the local
 * LeadRetrievalDB table and filtered by the inherited Search text. On the first load while the
 * network is up, it chains saveNotesToServer, runSavedNotes, getLeadScanList and runLeadScan. That
 * chain uploads pending notes, downloads the lead list into the local table, rebuilds the note
 * table from it and then calls rebind; offline or later loads only call rebind. The search bar,
 * search icon and share icon belong to the activity header, so this fragment toggles them and
 * remembers which header controls it hid. The share action writes HTML and CSV reports of the
 * listed leads to cache files and opens an email chooser, and on tablets a detail fragment for the
 * chosen or first lead is loaded beside the list.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.LeadRetrievalListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalNoteDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own click listener for the search controls and its own refresh listener for
 * the swipe container, and it exposes itself through a static field while its view exists.
 */
public class LeadRetrievalListFragment extends BaseEventDetailFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LeadRetrievalListFragment";
    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearchBar;
    private ImageView imgSearch;
    private TextViewPlus imgCancel;
    private ImageView imgShare;
    private ImageView imgMenu;
    private TextViewPlus txtCancelSearch;
    private View LLHeader;
    /**
     * Set in onViewCreated and cleared in onDestroy, so callers of getLeadListFragment can receive
     * null once the fragment is destroyed.
     */
    public static LeadRetrievalListFragment leadRetrievalList;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * List position to restore; rebind applies it once through listview.setSelection and then
     * resets it to 0.
     */
    private int Pos = 0;
    /**
     * Stays true until runLeadScan has run once; performOncreate only starts the server sync while
     * it is true and the network is reachable, otherwise it just rebinds local data.
     */
    private boolean firstTime = true;
    /**
     * Localized labels loaded in onCreateView; the report generators use them as column headers
     * and the share email uses APP_Dear and APP_Lead_Mail_body in its text, so they must be loaded
     * before the share icon is tapped.
     */
    private String APP_Name, APP_Company, APP_Email, APP_Phone, APP_Address,
            APP_Remarks, APP_Scan_Time, APP_Scanned_By, APP_Dear, APP_Lead_Mail_body, APP_Title;

    {
        // The instance initializer runs before any lifecycle method, so the base class already
        // sees ChangeFontSize as false in onCreate.
        ChangeFontSize = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's own onCreate sees this fragment as a 50/50
        // view.
        is5050View = true;
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The bundle is null on a fresh creation, in which case Pos keeps its default of 0.
        if (savedInstanceState != null) {
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores lastid minus 500 under "Pos", the key that onViewStateRestored reads back into
        // Pos.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    /**
     * Root view kept so getLeadScanList and rebind can reach the appError view after onCreateView
     * returns.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // On tablets the title bar is filled and the detail pane is loaded for LastID straight
        // away, before the list data arrives.
        if (isTablet) {
            LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_LeadRetrieval")));
            addDetailView(LastID);
        }

        // These controls are looked up in the activity, not in this fragment's layout, so they are
        // shared with other screens; the listeners set below replace whatever was attached before.
        imgShare = ((ImageView) getActivity().findViewById(R.id.imgShare));
        imgMenu = ((ImageView) getActivity().findViewById(R.id.imgMenu));
        imgSearch = ((ImageView) getActivity().findViewById(R.id.imgSearch));
        imgCancel = ((TextViewPlus) getActivity().findViewById(R.id.imgCancel));
        txtCancelSearch = ((TextViewPlus) getActivity().findViewById(R.id.txtCancelSearch));

        LLSearch = ((LinearLayout) getActivity().findViewById(R.id.LLSearch));

        et_search = ((EditText) LLSearch.findViewById(R.id.et_search));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = ((ImageView) LLSearch.findViewById(R.id.imgSearchBar));
        imgSearchBar.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // Stretches the activity's search bar to full width with 10 dp margins on the left and
        // right.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(lp);
        LinearLayout llb = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own copy of the background, so turning it white does not
        // recolor other views that share the same drawable.
        GradientDrawable drawable = (GradientDrawable) llb.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Search, Done and Go keyboard actions all run the search; returning true
                // consumes them, while any other action returns false and keeps its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    // A non-empty query is trimmed into the Search field and the list is rebuilt
                    // from the local DB; an empty query only shows a toast, and the keyboard is
                    // hidden in both cases.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        Search = et_search.getText().toString().trim();
                        rebind();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });

        Header = getMessage(getContext(), "APP_LeadRetrieval");
        APP_Name = getMessage(getContext(), "APP_Name");
        APP_Company = getMessage(getContext(), "APP_Company");
        APP_Email = getMessage(getContext(), "APP_Email");
        APP_Phone = getMessage(getContext(), "APP_Phone");
        APP_Address = getMessage(getContext(), "APP_Address");
        APP_Remarks = getMessage(getContext(), "APP_Remarks");
        APP_Scan_Time = getMessage(getContext(), "APP_Scan_Time");
        APP_Scanned_By = getMessage(getContext(), "APP_Scanned_By");
        APP_Dear = getMessage(getContext(), "APP_Dear");
        APP_Lead_Mail_body = getMessage(getContext(), "APP_Lead_Mail_body");
        APP_Title = getMessage(getContext(), "APP_Title");

        trackView("Event-LeadRetrieval - " + GetEventCode());
        updateAnalytics();


        ChangeFontSize = false;

        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The pull-to-refresh spinner uses the brand color from the base class.
        swipeContainer.setColorSchemeColors(brandcolor);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADJUST_RESIZE makes the window shrink above the soft keyboard, so the search field and
        // list are not covered by it.
        if (getContext() != null)
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this instance as the static list fragment only once its view exists.
        setLeadListFragment();
    }

    private void setLeadListFragment() {
        leadRetrievalList = this;
    }

    public static LeadRetrievalListFragment getLeadListFragment() {
        return leadRetrievalList;
    }

    /**
     * Called by the base class to load data; imgMore is hidden first, then either the full sync
     * chain starts (first load with network) or the list is rebound from the local table.
     */
    @Override
    public void performOncreate() {
        getView().findViewById(R.id.imgMore).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext()) && firstTime) {
            saveNotesToServer();
        } else {
            rebind();
        }
    }

    /**
     * Reads the notes still marked pending; when there are any, it posts them to
     * InsertUpdateRecord with runSavedNotes as the callback, and when there are none it goes
     * straight to getLeadScanList. Any exception thrown here is caught and ignored.
     */
    private void saveNotesToServer() {
        try {
            LeadRetrievalNoteDB lDB = new LeadRetrievalNoteDB(this.getContext());
            ArrayList<LeadRetrieval> lstLR = lDB.FetchPendingNotes();
            // The note DB is closed right after the read; the list it returned stays in memory for
            // the request.
            lDB.close();
            if (lstLR != null && lstLR.size() > 0) {
                WSResponce ws = new WSResponce(getContext());
                WSRequest wsr = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSavedNotes, WSResponce.METHOD_POST);
                // The same list is stored on the callback before the request starts, so
                // runSavedNotes can mark exactly those notes once the server accepts them.
                runSavedNotes.object = lstLR;
                String rbody = CommonFunctions.getInsertPendingLeadNotes(lstLR);
                wsr.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertLeadScan), "", "", rbody));
                wsr.SetUploadJsonResponce(true);
                ws.AddRequest(wsr);
                ws.StartInBackGround();
            } else {
                getLeadScanList();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * On success the uploaded notes get their status updated and the download starts. On failure
     * only an alert is shown: no download happens and firstTime stays true, so the next
     * performOncreate with network tries the upload again.
     */
    RunnableResponse runSavedNotes = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                LeadRetrievalNoteDB lDB = new LeadRetrievalNoteDB(getContext());
                lDB.updateStatusToNotes((ArrayList<LeadRetrieval>) object);
                lDB.close();
                getLeadScanList();
            } else {
                ShowAlert(getMessage(getContext(), "serverError"));
            }
        }
    };

    /**
     * Hides any earlier error screen, starts the spinner and posts a GetData request whose
     * response is handed to the attached LeadRetrievalDB object (with DeleteAllBeforeInsert set);
     * runLeadScan runs when it completes.
     */
    private void getLeadScanList() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        LeadRetrievalDB LeadRetrievalDBobj = new LeadRetrievalDB(getContext());
        LeadRetrievalDBobj.DeleteAllBeforeInsert = true;

        WSResponce ws = new WSResponce(getContext());
        WSRequest wsr = new WSRequest(Constants.WSUrl + "/GetData", "", runLeadScan, WSResponce.METHOD_POST);

        UserInfo user = getLoggedInUser();
        // Prefers CO_ID when it has a value and falls back to ID, or "" with no logged-in user;
        // for example CO_ID "" and ID "42" gives "42".
        String userID = user != null ? CommonFunctions.HasValue(user.CO_ID) ? user.CO_ID : user.ID : "";
        String leadScanParam = CommonFunctions.getLeadScanParam(GetEventCode(), userID);

        wsr.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetLeadScan, this), "", leadScanParam));
        wsr.SetUploadJsonResponce(true);
        wsr.SetdatabaseObj(LeadRetrievalDBobj);
        ws.AddRequest(wsr);
        ws.StartInBackGround();
    }

    /**
     * Runs after the download without reading isSuccess. It clears firstTime, empties the note
     * table, refills it from the lead table and rebinds. From then on performOncreate only
     * rebinds, while a swipe refresh still runs the whole chain.
     */
    RunnableResponse runLeadScan = new RunnableResponse() {
        @Override
        public void run() {
            firstTime = false;
            LeadRetrievalNoteDB lDB = new LeadRetrievalNoteDB(getContext());
            lDB.DeleteAll();
            lDB.insertNotesFromLeadTable(getContext());
            lDB.close();
            rebind();
        }

    };

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return ((LinearLayout) getView().findViewById(R.id.llHeader));
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // LastID is cleared first so rebind does not reopen the previous detail. rebind reads the
        // Search field rather than this parameter, and it runs before the base method does.
        LastID = "";
        rebind(); // run search function in fragment.
        super.PerformListSearch(Search, Clear);
    }

    @Override
    public void ShowButtons() {
        // Ads stay hidden on this screen. The back and email buttons are refreshed, then either
        // the search icon or the already-open search bar is shown, so an open search stays open
        // when the header is rebuilt.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ShowBackButtonInBoth();
        super.ShowButtons();
        showEmailButton();

        if (LLSearch.getVisibility() == View.GONE) {
            showSearchOption();
        } else {
            showSearchBar(true);
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    /**
     * The share icon is shown only when the adapter's cursor has at least one row and the search
     * bar is hidden; with 0 rows or an open search bar it is hidden.
     */
    private void showEmailButton() {
        if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() >= 1) {
            if (LLSearch.getVisibility() != View.VISIBLE) {
                imgShare.setImageDrawable(GetDrawable(R.drawable.ic_mail_lead, Color.parseColor("#000000")));
                imgShare.setVisibility(View.VISIBLE);
            } else {
                imgShare.setVisibility(View.GONE);
            }
        } else {
            imgShare.setVisibility(View.GONE);
        }
    }

    /**
     * On tablets the ID is remembered in LastID and the existing detail is popped before the new
     * one loads. On phones the detail covers the list, so the search bar, share icon and search
     * icon are hidden. A null or empty ID becomes "", giving an empty detail.
     */
    public void addDetailView(String ID) {
        if (isTablet) {
            LastID = ID;
        } else {
            showSearchBar(false);
            imgShare.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        }
        String leadID = !CommonFunctions.HasValue(ID) ? "" : ID;
        // newInstance is called on a freshly built instance and its result is used; the header
        // text is set on the returned fragment before it is loaded.
        LeadRetrievalDetailFragment eDetail = new LeadRetrievalDetailFragment().newInstance(leadID);
        eDetail.Header = getMessage(getContext(), "APP_Details");
        if (isTablet)
            popBackStackInclusive();
        LoadDetailFragment(eDetail, false);
    }

    protected LeadRetrievalListAdapter leadRetrievalListAdapter;

    @Override
    public void onDestroy() {
        // Clears the static reference so getLeadListFragment no longer returns a destroyed
        // fragment.
        leadRetrievalList = null;
        super.onDestroy();
    }

    /**
     * Stops the spinner, then builds a new adapter over lDB.Fetch(Search); tapping a row opens its
     * detail by QR_ID. It then picks which detail to show, sets the share icon or the error
     * screen, and applies Pos once. Any exception is caught and ignored.
     */
    void rebind() {
        swipeContainer.setRefreshing(false);
        try {
            recyclerView.setFastScrollEnabled(false);
            LeadRetrievalDB lDB = new LeadRetrievalDB(getContext());
            leadRetrievalListAdapter = new LeadRetrievalListAdapter(getContext(), lDB.Fetch(Search), new LeadRetrievalListAdapter.ItemClickListener() {
                @Override
                public void onIemClick(LeadRetrieval leadItem) {
                    addDetailView(leadItem.QR_ID);
                }
            });
            recyclerView.setAdapter(leadRetrievalListAdapter);
            // 5 dp of bottom padding for the section decoration, converted with the system display
            // metrics.
            sectionItemDecoration.setPaddingBottom((int) CommonFunctions.dp2px(Resources.getSystem(), 5));
            // While a search is active the share icon is left as it is here, and the row-count
            // block below sets it.
            if (!CommonFunctions.HasValue(Search)) {
                showEmailButton();
            }
            // Keeps LastID only if that lead is still in the table; for example a lead removed by
            // the last download returns null, LastID becomes "", and a tablet falls back to the
            // first row.
            if (CommonFunctions.HasValue(LastID)) {
                LeadRetrieval sessionInfo = lDB.FetchLeadRetrieval(LastID);
                if (sessionInfo == null)
                    LastID = "";
            }
            if (CommonFunctions.HasValue(LastID))
                addDetailView(LastID);
            else {

                // With no remembered lead on a tablet, the first cursor row is shown in the detail
                // pane; an empty cursor fails moveToFirst and skips this.
                if (isTablet) {
                    if (leadRetrievalListAdapter != null) {
                        Cursor cur = leadRetrievalListAdapter.getCursor();
                        if (cur != null && cur.moveToFirst()) {
                            addDetailView(LeadRetrievalDB.cursorToLeadRetrieval(cur).QR_ID);
                        }
                    }
                }
            }
            // At least one row hides the error view, and the share icon is shown unless the search
            // bar is open.
            if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() >= 1) {
                if (LLSearch.getVisibility() != View.VISIBLE) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    imgShare.setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                }
            } else {
                // No rows: a search in progress shows the NO_SEARCH screen with "APP_No_Result",
                // otherwise the NO_DATA screen with "noLeadRetrieval".
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noLeadRetrieval"));
                }
                v.findViewById(R.id.appError).setVisibility(View.VISIBLE);
                // On tablets the detail pane is reloaded with an empty ID so it does not keep
                // showing a lead that is no longer listed.
                if (isTablet)
                    addDetailView(null);
                imgShare.setVisibility(View.GONE);
            }
            // Pos is applied and then reset to 0, so only the first rebind after a restore moves
            // the list.
            if (Pos >= 0) {
                listview.setSelection(Pos);
            }
            Pos = 0;
        } catch (Exception e) {
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the bar on a phone hides the menu icon or the back button (and the count label) and
     * tags the hidden view under R.id.selected. Hiding the bar restores only a tagged view, so a
     * control that was already hidden before the search opened stays hidden. On tablets imgCancel
     * is toggled instead.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (isTablet) {
                imgCancel.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    // The tag records that this fragment, not another screen, hid the menu icon.
                    imgMenu.setTag(R.id.selected, true);
                }
                LinearLayout llBackButton = (LinearLayout) getActivity().findViewById(R.id.llBackButton);
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    (getActivity().findViewById(R.id.LLHeader)).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            imgSearch.setVisibility(View.GONE);
            imgShare.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            showEmailButton();
            if (isTablet) {
                imgCancel.setVisibility(View.VISIBLE);
            } else {
                LinearLayout llBackButton = (LinearLayout) getActivity().findViewById(R.id.llBackButton);
                // The menu icon is checked first; because of the else-if, at most one of the two
                // controls is restored per call.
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
     * The section callbacks read leadRetrievalListAdapter, so they depend on rebind having created
     * the adapter before the decoration draws.
     */
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true,
            new RecyclerSectionItemDecoration.SectionCallback() {
                @Override
                public boolean isSection(int position) {
                    return leadRetrievalListAdapter.isSection(position);
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    return leadRetrievalListAdapter.getSectionName(position);
                }
            });

    @Override
    public void onClick(View v) {
        // Cancel closes the bar, clears the text and the Search filter, and rebinds the full list.
        // The search icon opens the bar pre-filled with the current Search value.
        switch (v.getId()) {
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                rebind();
                break;

            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Unlike performOncreate, a swipe refresh ignores firstTime and reruns the
        // upload-then-download chain whenever the network is reachable; offline it only stops the
        // spinner.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            saveNotesToServer();
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Scans the detail stack of the current tab for a fragment whose "leadID" argument equals the
     * given ID, ignoring case, and returns false when the stack is missing or empty.
     */
    private boolean isStackContainsLead(String sessionID) {
        ArrayList<FragmentInfo> mFragmentStackDetail = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (mFragmentStackDetail != null && mFragmentStackDetail.size() > 0) {
            for (FragmentInfo fInfo : mFragmentStackDetail) {
                if (fInfo.mFragment.getArguments() != null && fInfo.mFragment.getArguments().containsKey("leadID")) {
                    if (fInfo.mFragment.getArguments().getString("leadID").equalsIgnoreCase(sessionID))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The share icon and its listener are set on every start. A tap does nothing unless the list
     * has rows; otherwise it logs the email analytics, builds both reports from the adapter's
     * cursor, writes them to cache files and opens an email chooser with both files attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        AndroidLog.e(TAG, "");
        imgShare.setImageDrawable(GetDrawable(R.drawable.ic_mail_lead, Color.parseColor("#000000")));
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() > 0) {
                    updateAnalytics_Email();
                    Cursor cur = leadRetrievalListAdapter.getCursor();
                    // The cursor is moved to its first row so RECEIVER_NAME for the greeting is
                    // read from the first listed lead; the report generators move back to the
                    // first row on their own.
                    cur.moveToFirst();

                    LeadRetrievalDB leadDb = new LeadRetrievalDB(getContext());
                    // The optional columns are probed once and the same flags go to both
                    // generators, so the HTML and CSV files have the same columns as the table.
                    boolean isCompany = leadDb.field_exists(leadDb.tblTable, "COMPANY");
                    boolean isScanTime = leadDb.field_exists(leadDb.tblTable, "SCAN_TIME");
                    boolean isScanBy = leadDb.field_exists(leadDb.tblTable, "SCAN_BY");
                    boolean isTitle = leadDb.field_exists(leadDb.tblTable, "TITLE");
                    leadDb.close();

                    String leadName = MainDB.getString(cur, "RECEIVER_NAME");
                    NewEventInfo eventInfo = getEventInfo();
                    String dearBy = APP_Dear;
                    String leadMailBody = APP_Lead_Mail_body;
                    String titleBy = eventInfo.TITLE;
                    StringBuilder bodyAttach = new StringBuilder();
                    generateReport(cur, isCompany, isScanTime, isScanBy, isTitle, bodyAttach);
                    StringBuilder bodyAttach1 = new StringBuilder();
                    generateCSVReport(cur, isCompany, isScanTime, isScanBy, isTitle, bodyAttach1);
                    // Both reports are written to files in the cache directory, the CSV under the
                    // localized "APP_Leads_CSV" name, and are then turned into content URIs for
                    // the receiving app.
                    File aFile = CommonFunctions.GetCatcheFilePathWithoutUpdate("Leads.html", getContext());
                    File aFile1 = CommonFunctions.GetCatcheFilePathWithoutUpdate(getMessage(getContext(), "APP_Leads_CSV"), getContext());
                    String dataToConvert = bodyAttach.toString().trim();
                    String dataToConvert1 = bodyAttach1.toString().trim();
                    CommonFunctions.writeToFile(aFile, dataToConvert);
                    CommonFunctions.writeToFile(aFile1, dataToConvert1);
                    String APP_Lead_Sub = eventInfo.TITLE + " - " + getMessage(getContext(), "APP_Lead_Sub");
                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, APP_Lead_Sub);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, dearBy + " " + leadName + ", \n" + leadMailBody + " - " + titleBy);
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.fra.provider", aFile);
                    Uri uri1 = FileProvider.getUriForFile(getContext(), "com.fra.provider", aFile1);
                    // Grants the chosen email app read access to the two content URIs in the
                    // stream list.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    uris.add(uri1);
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    emailIntent.setType("text/plain");
                    startActivity(Intent.createChooser(emailIntent, "Share via"));
                }
            }
        });
    }

    /**
     * Builds an HTML table: one header row of localized labels, then one row per cursor row in the
     * same column order. Empty values become empty cells so the columns stay aligned; for example
     * isTitle true and the other flags false gives six columns: Name, Title, Email, Phone,
     * Address, Remarks.
     */
    private void generateReport(Cursor cur, boolean isCompany, boolean isScanTime, boolean isScanBy, boolean isTitle, StringBuilder bodyAttach) {
        String str = "";
        bodyAttach.append("<html>");
        bodyAttach.append("<head><style>table, th, td {border: 1px solid black;}</style></head>");
        bodyAttach.append("<body>");
        bodyAttach.append("<table>");
        bodyAttach.append("<tr>");
        bodyAttach.append("<th>" + APP_Name + "</th>");
        if (isTitle) {
            bodyAttach.append("<th>" + APP_Title + "</th>");
        }
        if (isCompany) {
            bodyAttach.append("<th>" + APP_Company + "</th>");
        }
        bodyAttach.append("<th>" + APP_Email + "</th>");
        bodyAttach.append("<th>" + APP_Phone + "</th>");
        bodyAttach.append("<th>" + APP_Address + "</th>");
        bodyAttach.append("<th>" + APP_Remarks + "</th>");
        if (isScanTime) {
            bodyAttach.append("<th>" + APP_Scan_Time + "</th>");
        }
        if (isScanBy) {
            bodyAttach.append("<th>" + APP_Scanned_By + "</th>");
        }
        bodyAttach.append("</tr>");

        // An empty cursor fails moveToFirst, leaving only the header row.
        if (cur.moveToFirst()) {
            do {
                bodyAttach.append("<tr>");

                str = MainDB.getString(cur, "FULL_NAME");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach.append("<td>" + str + "</td>");
                } else {
                    bodyAttach.append("<td></td>");
                }
                if (isTitle) {
                    str = MainDB.getString(cur, "TITLE");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach.append("<td>" + str + "</td>");
                    } else {
                        bodyAttach.append("<td></td>");
                    }
                }

                if (isCompany) {
                    str = MainDB.getString(cur, "COMPANY");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach.append("<td>" + str + "</td>");
                    } else {
                        bodyAttach.append("<td></td>");
                    }
                }

                str = MainDB.getString(cur, "EMAIL");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach.append("<td>" + str + "</td>");
                } else {
                    bodyAttach.append("<td></td>");
                }
                str = MainDB.getString(cur, "WORK_PHONE");

                if (CommonFunctions.HasValue(str)) {
                    bodyAttach.append("<td>" + str + "</td>");
                } else {
                    bodyAttach.append("<td></td>");
                }
                str = MainDB.getString(cur, "FULL_ADDRESS");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach.append("<td>" + str + "</td>");
                } else {
                    bodyAttach.append("<td></td>");
                }
                str = MainDB.getString(cur, "NOTES");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach.append("<td>" + str + "</td>");
                } else {
                    bodyAttach.append("<td></td>");
                }
                if (isScanTime) {
                    str = MainDB.getString(cur, "SCAN_TIME");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach.append("<td>" + str + "</td>");
                    } else {
                        bodyAttach.append("<td></td>");
                    }
                }
                if (isScanBy) {
                    str = MainDB.getString(cur, "SCAN_BY");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach.append("<td>" + str + "</td>");
                    } else {
                        bodyAttach.append("<td></td>");
                    }
                }
                bodyAttach.append("</tr>");
            } while (cur.moveToNext());
        }

        bodyAttach.append("</table>");
        bodyAttach.append("</html>");
    }

    /**
     * Builds CSV text: a quoted header row, then each record starts with "\n" and its fields are
     * quoted and joined by commas. An empty field becomes a single space after its comma, so the
     * column positions still line up with the header.
     */
    public void generateCSVReport(Cursor cur, boolean isCompany, boolean isScanTime, boolean isScanBy, boolean isTitle, StringBuilder bodyAttach1) {
        String str = "";
        bodyAttach1.append("\"" + APP_Name + "\"");
        if (isTitle) {
            bodyAttach1.append(",\"" + APP_Title + "\"");
        }
        if (isCompany) {
            bodyAttach1.append(",\"" + APP_Company + "\"");
        }
        bodyAttach1.append(",\"" + APP_Email + "\"");
        bodyAttach1.append(",\"" + APP_Phone + "\"");
        bodyAttach1.append(",\"" + APP_Address + "\"");
        bodyAttach1.append(",\"" + APP_Remarks + "\"");
        if (isScanTime) {
            bodyAttach1.append(",\"" + APP_Scan_Time + "\"");
        }
        if (isScanBy) {
            bodyAttach1.append(",\"" + APP_Scanned_By + "\"\n");
        }
        if (cur.moveToFirst()) {
            do {
                str = MainDB.getString(cur, "FULL_NAME");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach1.append("\n\"" + str + "\"");
                } else {
                    bodyAttach1.append("\n ");
                }
                if (isTitle) {
                    str = MainDB.getString(cur, "TITLE");
                    if (CommonFunctions.HasValue(str)) {
                        // Commas inside TITLE and COMPANY are replaced with spaces.
                        bodyAttach1.append(",\"" + str.replace(",", " ") + "\"");
                    } else {
                        bodyAttach1.append(", ");
                    }
                }
                if (isCompany) {
                    str = MainDB.getString(cur, "COMPANY");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach1.append(",\"" + str.replace(",", " ") + "\"");
                    } else {
                        bodyAttach1.append(", ");
                    }
                }
                str = MainDB.getString(cur, "EMAIL");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach1.append(",\"" + str + "\"");
                } else {
                    bodyAttach1.append(", ");
                }
                str = MainDB.getString(cur, "WORK_PHONE");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach1.append(",\"" + str + "\"");
                } else {
                    bodyAttach1.append(", ");
                }
                str = MainDB.getString(cur, "FULL_ADDRESS");
                if (CommonFunctions.HasValue(str)) {
                    // Line breaks inside the address are replaced with spaces so one lead stays on
                    // one CSV line.
                    bodyAttach1.append(",\"" + str.replaceAll("\n", " ").replaceAll("\r", " ") + "\"");
                } else {
                    bodyAttach1.append(", ");
                }
                str = MainDB.getString(cur, "NOTES");
                if (CommonFunctions.HasValue(str)) {
                    bodyAttach1.append(",\"" + str + "\"");
                } else {
                    bodyAttach1.append(", ");
                }
                if (isScanTime) {
                    str = MainDB.getString(cur, "SCAN_TIME");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach1.append(",\"" + str + "\"");
                    } else {
                        bodyAttach1.append(", ");
                    }
                }
                if (isScanBy) {
                    str = MainDB.getString(cur, "SCAN_BY");
                    if (CommonFunctions.HasValue(str)) {
                        bodyAttach1.append(",\"" + str + "\"");
                    } else {
                        bodyAttach1.append(", ");
                    }
                }
            } while (cur.moveToNext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidLog.e(TAG, "");
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB aDB = new AnalyticsDB(this.getContext());
        aDB.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(),
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        aDB.close();
    }

    private void updateAnalytics_Email() {
        // Same analytics row as updateAnalytics, but with the fixed label "LEAD ANALYTIC MAIL" so
        // that share actions can be counted apart from screen views.
        AnalyticsDB aDB = new AnalyticsDB(this.getContext());
        aDB.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(),
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "",
                "LEAD ANALYTIC MAIL");
        aDB.close();
    }
}
