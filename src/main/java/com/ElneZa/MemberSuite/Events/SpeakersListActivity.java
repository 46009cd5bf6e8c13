/*
 * Shows an event's speakers as an alphabetical, letter-sectioned list in a fragment that borrows
 * its search bar from the home screen header. rebind reads speakers from SpeakersDB filtered by
 * the current Search text and groups them by the first letter of their sort column. It sorts those
 * letters and passes the sections to a SpeakersAdapter, which is built once and updated on later
 * calls. Search is shared state: the keyboard action, the adapter's search listener and the cancel
 * button each set it, then call rebind, and two of them also log analytics. On tablets the detail
 * pane follows the list, opening the first speaker after each rebind. Pull-to-refresh calls
 * GetInfo, and goNxt stops the spinner and rebinds.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own click listener for the header search icon and cancel text, and as the refresh
 * listener for the swipe container.
 */
public class SpeakersListActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Restored from the "Pos" bundle key and reset to 0 at the end of every successful rebind.
     */
    private int Pos = 0;
    private TextView txtMessage;
    private SpeakersAdapter speakersAdapter;
    private View v;
    private View LLlist;
    private ImageView imgSearch, imgSearchBar;
    private EditText et_search;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;
    /**
     * Refreshed from the SORT_SPKRS setting on each rebind and handed to the adapter after every
     * rebind.
     */
    private boolean sortByFirstName = false;
    LinearLayout llBackButton;
    /**
     * Created on the first rebind and cleared, not replaced, on later ones; holds one section per
     * first letter, in sorted letter order.
     */
    private ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    MySwipeRefreshLayout swipeContainer;
    boolean Sessiondetail;
    /**
     * Filled in onCreateView from the cached sponsorship file; rebind picks one entry at random
     * when it first builds the adapter.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save the fragment's state here
        outState.putInt("Pos", (lastid - 500));
        // Saves lastid offset by 500 under the same key that onViewStateRestored reads back into
        // Pos.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Speakers - " + GetEventCode());
        // Module and SubModule are reused by updateAnalytics and passed with the sponsorship entry
        // to the adapter.
        Module = "EVENT";
        SubModule = "SPEAKER";

        // Inflated without a parent, so the layout params are set explicitly on the next line.
        v = inflater.inflate(R.layout.fragment_speaker_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (isTablet) {
            LinearLayout LLTitle = (LinearLayout) v.findViewById(R.id.llTitle);
            LLTitle.addView(addTitle(getMessage(getContext(),"APP_Speakers")));

            // On tablets the detail pane is only opened for LastID when the detail stack has no
            // fragment with that speakerID yet, so recreating the view does not push a duplicate.
            if(!isStackContainsSpeaker(LastID)){
                addDetailView(LastID);
            }
        }
        Header = getMessage(getContext(),"APP_Speakers");
        ChangeFontSize = false;

        // Logs one analytics row as soon as the view is built, as SEARCH when Search already has
        // text and as CLICK otherwise.
        updateAnalytics();

        // Reads the cached file named from the event code plus "_ImageSub", parses it, and keeps
        // only the SPEAKERS sub-module entries.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(((CommonFunctions.GetCatcheFilePath(GetEventCode()+"_ImageSub", MosaicApplication.getInstance()))))).getSponsorshipDataSubModule("SPEAKERS");

        txtMessage = (TextView) v.findViewById(R.id.txtNoResult);
        LLlist = v.findViewById(R.id.LLlist);

        // These search views live in the home activity's header, not in this fragment's layout, so
        // their listeners and labels are rewired every time this view is created.
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(),"APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // Stretches the shared search container to full width with 10dp margins on each side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout llSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this background its own drawable state, so painting it white does not
        // change other views that share the same drawable.
        GradientDrawable background = (GradientDrawable) llSearchBar.getBackground().mutate();
        background.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only search, done and go actions are consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO) {
                    // Blank input shows a toast and leaves Search and the list unchanged;
                    // otherwise the trimmed text becomes Search and the list is rebuilt.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        Search = et_search.getText().toString().trim();
                        rebind();
                    } else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden on both branches, so a rejected empty search still
                    // dismisses it.
                    HideKeyBord();

                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The refresh spinner uses the event's brand colour.
        swipeContainer.setColorSchemeColors(brandcolor);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView!=null) {
            // Shows the index bar once the view exists, though rebind hides it again when it first
            // attaches the adapter.
            recyclerView.setIndexBarVisibility(true);
        }
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    @Override
    public void performOncreate() {

        // Only phones get the white list background; tablets keep the layout's own.
        if (!isTablet && listview != null) {
            listview.setBackgroundColor(Color.WHITE);
        }

        // First load of the list happens here through rebind.
        rebind();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            // An empty current tab name brings back the menu button; on any other tab, tablets
            // show the back button instead.
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else if (isTablet) {
                getHomeInstance().ShowBackButton();
            }

            // The search UI is adjusted only while this fragment is on top: a hidden search bar
            // just reveals the search icon, an open one is kept open only when Search has text.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof SpeakersListActivity) {
                if (LLSearch.getVisibility() == View.GONE) {
                    showSearchOption();
                } else {
                    if (CommonFunctions.HasValue(Search)) {
                        showSearchBar(true);
                    } else {
                        showSearchBar(false);
                    }
                }
            }
        }

        // Runs the speakers query with the current Search and hides the search icon when it yields
        // no rows, so a search with no matches also hides the icon.
        SpeakersDB db = new SpeakersDB(getContext());
        Cursor cursor = db.Fetch(Search);
        if (cursor == null || cursor.getCount()==0)
            imgSearch.setVisibility(View.GONE);
        db.close();

    }

    @Override
    public boolean performBack() {
        // When this is the only fragment in its tab, back pops the detail stack if it holds more
        // than one entry, otherwise it clicks the More button and reports the back press as
        // handled.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            } else {
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            }
        }

        return super.performBack();
    }

    @Override
    public LinearLayout GetListParantView() {
        return v.findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return v.findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // Clearing LastID before rebind stops a stale speaker from being kept as the tablet
        // selection.
        LastID = "";
        rebind();
        super.PerformListSearch(Search, Clear);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ShowButtons() {
        // Turns the showAdds preference off before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    private void showSearchOption() {
        if (imgSearch != null) {
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goNxt(){
        super.goNxt();
        // Stops the refresh spinner, closes the search bar only when no detail is open, then
        // reloads the list.
        swipeContainer.setRefreshing(false);
        if(detail==null){
            showSearchBar(false);
        }
        rebind();
    }

    public void addDetailView(String spker) {
        // LastID is only remembered on tablets, where the list and detail are shown side by side.
        if(isTablet) {
            LastID = spker;
        }

        // The detail stack is cleared first, so it only ever holds the speaker just chosen.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();

        // A null or empty speaker ID is passed on as an empty string.
        ShowDetailView(ClientMappingProxyClass.getEventSpeakerDetail().newInstance(!CommonFunctions.HasValue(spker) ? "" : spker), getMessage(getContext(),"APP_Speaker_Detail"));
    }

    /**
     * Rebuilds the sections from the database, switches between list and error screen, then
     * updates or creates the adapter; all work is wrapped in one try block.
     */
    void rebind() {
        try {
            Cursor c = null;
            SpeakersDB db = new SpeakersDB(getContext());
            c = db.Fetch(Search);

            // The sort setting must equal "FIRST_NAME" exactly, case included, for first-name
            // sorting to apply.
            sortByFirstName = db.getFirstSortColumn("SORT_SPKRS").equals("FIRST_NAME");

            if (speakerSectionModelArrayList == null) {
                speakerSectionModelArrayList = new ArrayList<>();
            } else {
                speakerSectionModelArrayList.clear();
            }
            Map<String, ArrayList<EventSpeakers>> speakersMap = new HashMap<>();

            if (c != null && c.getCount() > 0) {
                c.moveToFirst(); // moves to first row

                do {
                    EventSpeakers speakers = SpeakersDB.cursorToSpeaker(c);

                    // Each speaker is filed under the uppercase first letter of its sort column:
                    // "smith" goes under "S", an empty value under "#", and a letter such as "2"
                    // under "#" unless indexSections contains it.
                    String missingLetter = "#";
                    String sortKeyStartLetter = MainDB.getString(c, "sortcolumn");
                    sortKeyStartLetter = (CommonFunctions.HasValue(sortKeyStartLetter) ? sortKeyStartLetter : missingLetter);
                    if (CommonFunctions.HasValue(sortKeyStartLetter)) {
                        String firstLetter = CommonFunctions.convertStringToUpperCase(sortKeyStartLetter.trim().substring(0, 1));
                        // letters outside the index bar are grouped under "#"
                        sortKeyStartLetter = indexSections.contains(firstLetter) ? firstLetter : missingLetter;

                        ArrayList<EventSpeakers> speakersArrayList;
                        // Fetches or creates the bucket for the letter and appends the speaker;
                        // putting an existing bucket back again is harmless.
                        if (speakersMap.containsKey(sortKeyStartLetter)) {
                            speakersArrayList = speakersMap.get(sortKeyStartLetter);
                        } else {
                            speakersArrayList = new ArrayList<>();
                        }

                        if (speakersArrayList != null) {
                            speakersArrayList.add(speakers);
                        }

                        speakersMap.put(sortKeyStartLetter, speakersArrayList);
                    }

                } while (c.moveToNext());

                // HashMap keys have no order, so they are copied and sorted by natural string
                // order; "#" (code 35) sorts before "A" (code 65), so the "#" section comes first.
                if (speakersMap.size() > 0) {

                    //creating set from map by using its keySet method
                    Set<String> keys = speakersMap.keySet();

                    //creating arraylist from set
                    ArrayList<String> keyList = new ArrayList<>(keys);
                    Collections.sort(keyList);

                    //creating linkedhashset from arraylist
                    LinkedHashSet<String> keysLinkedHashSet = new LinkedHashSet<>(keyList);

                    for(Object key: keysLinkedHashSet){

                        // Each section pairs its letter with its speakers in the order the cursor
                        // returned them.
                        speakerSectionModelArrayList.add(new SpeakerSectionModel((String)key, speakersMap.get(key)));
                    }
                }
                // With rows present the error screen is hidden, the list shown and the no-item
                // message cleared.
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                LLlist.setVisibility(View.VISIBLE);
                recyclerView.SetNoItemMessage("", txtMessage);

            } else {

                // With active search text the no-results screen is shown; with none the no-data
                // screen is shown and the search icon hidden, since there is nothing to search.
                if(CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(),"APP_No_Result"));
                    recyclerView.SetNoItemMessage(getMessage(getContext(),"APP_No_Result"), txtMessage);
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(),"noSpeakers"));
                    recyclerView.SetNoItemMessage(getMessage(getContext(),"noSpeakers"), txtMessage);
                    imgSearch.setVisibility(View.GONE);
                }

                LLlist.setVisibility(View.GONE);
            }

            // The cursor is closed once all rows are copied into the sections.
            if (c != null) {
                c.close();
            }

            // The adapter is reused only when it exists and is still attached to recyclerView;
            // otherwise a new one is built and attached.
            if (speakersAdapter != null && recyclerView.getAdapter() != null) {
                speakersAdapter.updateData(speakerSectionModelArrayList);
                speakersAdapter.notifyDataSetChanged();
            } else {
                speakersAdapter = ClientMappingProxyClass.getSpeakersAdapter(getContext(), speakerSectionModelArrayList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String strSearch, boolean close) {
                        // A search from the adapter clears the tablet selection, stores the text,
                        // passes it back to the adapter, rebuilds the list and logs the search.
                        LastID = "";
                        Search = strSearch;
                        speakersAdapter.setSearchText(Search);
                        rebind();
                        updateAnalytics();
                    }
                }, new SpeakersAdapter.ItemClickListener() {
                    @Override
                    public void showDetail(String ID) {
                        addDetailView(ID);
                    }
                });

                // A new adapter is given any active search text, so a list recreated mid-search
                // stays in step with it.
                if (CommonFunctions.HasValue(Search)) {
                    speakersAdapter.setSearchText(Search);
                }
                if (sponsorshipData != null && sponsorshipData.size()>0){
                    // nextInt(size) returns 0 to size-1, so three entries give index 0, 1 or 2;
                    // the pick happens only when a new adapter is built and stays until the next
                    // one.
                    Random randomNumber = new Random();
                    int maxRange = sponsorshipData.size();
                    int randomNum = randomNumber.nextInt(maxRange);
                    speakersAdapter.setSponsorshipData(sponsorshipData.get(randomNum), Module, SubModule, SubCode);
                }
                if(recyclerView != null) {
                    recyclerView.setAdapter(speakersAdapter);
                    recyclerView.setIndexBarVisibility(false);
                }
            }
            // Applied on every rebind, so a changed SORT_SPKRS setting reaches a reused adapter
            // too.
            speakersAdapter.sortByFirstName(sortByFirstName);

            // On tablets the first speaker of the first (lowest) section is opened in the detail
            // pane, replacing whatever detail was showing.
            if(isTablet && speakerSectionModelArrayList != null && speakerSectionModelArrayList.size() > 0){
                ArrayList<EventSpeakers> speakersArrayList = speakerSectionModelArrayList.get(0).getItemArrayList();
                if(speakersArrayList != null && speakersArrayList.size() > 0){
                    addDetailView(speakersArrayList.get(0).ID);
                }
            }
            Pos = 0;
        }
        catch (Exception e) {
            // Any failure during rebuild is logged by message only; the list keeps whatever state
            // it had reached.
            AndroidLog.e("", e.getMessage());
        }
    }

    private boolean isStackContainsSpeaker(String sessionID) {
        // Looks only at the stack of the detail stacker's current tab.
        ArrayList<FragmentInfo> tabStack =  getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (tabStack != null && tabStack.size() > 0) {
            for (FragmentInfo info : tabStack) {
                // Matches when a fragment's arguments hold a "speakerID" equal, ignoring case, to
                // the given ID.
                if(info.mFragment.getArguments() != null && info.mFragment.getArguments().containsKey("speakerID") && info.mFragment.getArguments().getString("speakerID").equalsIgnoreCase(sessionID))
                    return true;
            }
        }
        return  false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                // Opening the search bar pre-fills it with the search already applied.
                showSearchBar(true);
                et_search.setText(Search);
                break;

            case R.id.txtCancelSearch:
                // Cancelling closes the bar, clears the field and hides the keyboard; the list is
                // rebuilt and analytics logged only when a search was active.
                showSearchBar(false);
                et_search.setText("");
                HideKeyBord();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    rebind();
                    updateAnalytics();
                }
                break;
        }
    }

    private void showSearchBar(boolean isVisible) {
        // On phones the menu icon or back button is hidden only if it was visible, and tagged with
        // R.id.selected so closing restores exactly the one that was hidden.
        if (isVisible) {
            if (isTablet) {
                if(llBackButton != null)
                    llBackButton.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE)
                {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE)
                {
                    llBackButton.setVisibility(View.GONE);
                    if(getHomeInstance() != null)
                        (getHomeInstance().findViewById(R.id.LLHeader)).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // The count badge in the home header is hidden while searching.
            if(getHomeInstance() != null)
                (getHomeInstance().findViewById(R.id.LLHeader)).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            if (isTablet) {
                // Tablets always get the back button back, with no tag check.
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null)
                {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            // Closing the bar always shows the search icon again, even if a rebind had hidden it.
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Hides any error screen and shows the spinner before fetching; goNxt later stops the
        // spinner and rebinds.
        if (v!=null) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
        GetInfo(getContext(), true);
    }

    private void HideKeyBord() {
        try {
            // Hides the keyboard with two different flags, then drops focus; any exception, for
            // example from a missing context, is printed and ignored.
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // On returning by back or pop the search bar is restored to match Search and detail is
        // cleared; analytics is logged only for BACK.
        if (presentReason == TabStacker.PresentReason.BACK || presentReason == TabStacker.PresentReason.POP) {
            if(presentReason == TabStacker.PresentReason.BACK) {
                updateAnalytics();
            }
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }

            detail = null;
        }
    }

    @Override
    public void updateAnalytics(){
        // A row is logged as SEARCH with the search text as description, or as CLICK with an empty
        // description, stamped with the current GMT time.
        String action = "";
        String description = "";
        if(CommonFunctions.HasValue(Search)){
            action = "SEARCH";
            description = Search;
        } else{
            action = "CLICK";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // The source field is empty when no selected_source is set, and Header supplies the screen
        // title.
        analyticsDB.InsertAnalytics(Module, SubModule, GetEventCode(), "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", description, "", Header);
        analyticsDB.close();
    }
}
