/*
 * Lists an event's live-stream sessions, filtered either by a date picked from a horizontal,
 * center-snapping chip strip or by free text typed into the host activity's search bar.
 * onCreateView wires the host's search widgets and the date strip. performOncreate then calls
 * responceToList, which loads the distinct dates from EventSessionDB and picks the selected index.
 * RebindData follows, querying sessions for that date or search term and feeding
 * SessionLiveStreamingAdapter. CurrDate and Search are the shared state: the date adapter reads
 * CurrDate to highlight a chip, and RebindData ignores the date whenever Search has a value.
 * Section headers come from session start times through a RecyclerSectionItemDecoration whose
 * positions shift by one when sponsorship data was loaded.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SessionLiveStreamingAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as click listener for the host's search icon and cancel text, as pull-to-refresh listener,
 * and as the session-tap callback handed to the adapter.
 */
public class EventSessionLiveStreamList extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SessionLiveStreamingAdapter.OnLiveStreamSessionClickListner {
    private TextViewPlus txtCancelSearch;
    private ImageView imgSearch, imgSearchBar;
    private LinearLayout LLSearch;
    protected SessionLiveStreamingAdapter liveStreamingAdapter;
    private EditText et_search;
    protected GravitySnapRecyclerView recyclerViewDate;
    protected DateSelectAdapter dateSelectAdapter;
    /**
     * Distinct live-stream dates from the database; CurrDate indexes into this list.
     */
    private List<Date> sessionDates = new ArrayList<>();
    /**
     * Reused across rebinds; it is cleared and refilled in place, and the section decoration reads
     * it to name headers.
     */
    protected ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();
    private View view, LLHeader;
    /**
     * True when the adapter has no items; it also disables pull-to-refresh.
     */
    private boolean ShowError;
    MySwipeRefreshLayout swipeContainer;
    private LinearLayout llHeader;
    private NewEventInfo event;
    private String APP_Search_Result;
    /**
     * -1 means no date chosen yet, so responceToList picks one; once set, later reloads keep the
     * user's choice, clamped to the list size.
     */
    int CurrDate = -1;
    /**
     * Sponsorship entries for the LIVE_STREAMS sub-module; when non-empty, one is handed to the
     * adapter and the section positions are offset by one.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Stores the header on this same instance and returns it instead of creating a new fragment,
     * so it must be called before the fragment is attached.
     */
    public EventSessionLiveStreamList newinstance(String header) {
        Bundle args = new Bundle();
        args.putString("header", header);
        setArguments(args);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // Module and SubModule are set here and passed to setSponsorshipData when the adapter is
        // first built.
        Module = "EVENT";
        trackView("Event-Sessions-Live - " +  GetEventCode());

        SubModule = "SESSION";

        // Inflated without a parent, so the match-parent layout params are set explicitly below.
        view = inflater.inflate(R.layout.fragment_live_stream_list, null);
        view.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        llHeader = view.findViewById(R.id.llHeader);

        ChangeFontSize = false;

        // These search views belong to the host activity's layout, not this fragment's, so the
        // listeners set here replace any set by other fragments on the same views.
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        //setting LlSearch width
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout layout = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable copy, so turning it white does not recolor
        // other views sharing the same background resource.
        GradientDrawable shape = (GradientDrawable) layout.getBackground().mutate();
        shape.setColor(Color.WHITE);
        ViewCompat.setBackground(layout, shape);

        et_search = LLSearch.findViewById(R.id.et_search);

        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(),R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search, done and go IME actions are consumed; any other action returns
                // false and keeps its default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBoard();
                        // The query runs again only when the trimmed text differs, ignoring case,
                        // from the current Search; with Search "keynote", entering "Keynote " does
                        // nothing.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(),"enterSomething"), Toast.LENGTH_SHORT).show();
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

        event = getEventInfo();

        // Reads the cached sponsorship file named from the event code plus "_ImageSub". It is
        // loaded once per view creation, before the adapter and decoration use it.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance()))).getSponsorshipDataSubModule("LIVE_STREAMS");

        recyclerViewDate = view.findViewById(R.id.recyclerViewDate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(layoutManager);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());

        GravitySnapHelper snapHelper = recyclerViewDate.getSnapHelper();
        snapHelper.setSnapToPadding(false);
        // Centers the snapped chip so the selected date sits in the middle of the strip.
        snapHelper.setGravity(Gravity.CENTER,true);

        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);

        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeColors(brandcolor);

        // The search bar starts hidden and only the search icon shows.
        showSearchBar(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Cached before super.onViewCreated because getSectionName uses it as the single header
        // label while a search is active.
        APP_Search_Result = getMessage(MosaicApplication.getInstance(), "APP_Search_Result");
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        ChangeFontSize = false;

        // Order matters: responceToList must fill sessionDates and set CurrDate before RebindData
        // indexes sessionDates with CurrDate.
        responceToList();
        RebindData();
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        this.Search = Search;
        // An empty search restores the date strip and reloads the dates. A non-empty search hides
        // the strip, because RebindData then ignores the date filter.
        if (!CommonFunctions.HasValue(Search)) {
            responceToList();
            RebindData();
        } else {
            recyclerViewDate.setVisibility(View.GONE);
            RebindData();
        }
        super.PerformListSearch(Search, Clear);
    }

    void responceToList(){
        EventSessionDB db = new EventSessionDB(getContext());
        sessionDates = db.FetchAllDatesForLiveStream();
        db.close();
        // On first load, selects the first date for which daysBetween(now, date) is non-negative.
        // If no date qualifies, index 0 is kept.
        if(sessionDates.size() > 0 && CurrDate == -1) {
            CurrDate = 0;
            int i = 0;
            for (Date day : sessionDates) {
                Date curDate = new Date();
                if (CommonFunctions.daysBetween(curDate, day) >= 0) {
                    CurrDate = i;
                    break;
                }
                i++;
            }
        }
        recyclerViewDate.setVisibility(View.VISIBLE);
        // Keeps CurrDate inside the list after a reload. With CurrDate 4 and three dates it
        // becomes 2, and with no dates it becomes -1.
        CurrDate =  Math.min(CurrDate, sessionDates.size() - 1);
        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(CurrDate);
    }

    private void RebindData() {
        EventSessionDB db = new EventSessionDB(getContext());
        String RetDate = "";
        // The date filter is sent as yyyy-MM-dd only when dates exist and no search is active;
        // otherwise an empty string goes to getLiveStreamSession.
        if (!sessionDates.isEmpty() && !CommonFunctions.HasValue(Search)){
            RetDate = CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate));
        }
        Cursor cursor = db.getLiveStreamSession(Search, RetDate);
        sessionsArrayList.clear();
        // A null or empty cursor leaves sessionsArrayList empty, which leads to the error screen
        // below.
        if (cursor != null && cursor.moveToFirst()) {
            // cursorToSession reads the list columns starting at the ReadForList offset, while the
            // virtual-stream fields are read separately by column name.
            int start = EventSessionDB.ReadForList;
            do {
                EventSessions sl = EventSessionDB.cursorToSession(cursor, start);
                sl.VIRTUAL_URL = MainDB.getString(cursor, "VIRTUAL_URL");
                sl.VIRTUAL_URL_SOURCE = MainDB.getString(cursor, "VIRTUAL_URL_SOURCE");
                sl.IS_VIRTUAL = MainDB.getBoolean(cursor, "IS_VIRTUAL");
                sessionsArrayList.add(sl);
            } while (cursor.moveToNext());
        }
        db.close();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));

        recyclerView.setIndexBarVisibility(false);
        // The existing adapter is reused only while it is still attached; otherwise a new one is
        // built, and only then is a random sponsorship entry chosen.
        if (liveStreamingAdapter != null && recyclerView.getAdapter() != null) {
            liveStreamingAdapter.update(sessionsArrayList);
            liveStreamingAdapter.notifyDataSetChanged();
        } else {
            boolean is_live = false;

            if (event != null && event.IS_LIVE) {
                is_live = event.IS_LIVE;
            }
            liveStreamingAdapter = new SessionLiveStreamingAdapter(getContext(), sessionsArrayList, this, brandcolor, getUTCDateTime(), is_live);
            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                int index = new Random().nextInt(sponsorshipData.size());
                liveStreamingAdapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
            }
            recyclerView.setAdapter(liveStreamingAdapter);
        }
        // Removing before adding stops repeated rebinds from stacking duplicate decorations that
        // would draw headers several times.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);

        if (liveStreamingAdapter.getItemCount() == 0) {
            ShowError = true;
        } else {
            ShowError = false;
        }
        swipeContainer.setEnabled(! ShowError);

        if (ShowError) {
            if (CommonFunctions.HasValue(Search)) {
                // The message depends on mode: a no-result screen while searching, a no-record
                // screen for an empty date.
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
        } else {
            view.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    // Field initializers run before the fragment is attached, so fall back to a fixed pixel height without a context
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(getContext() != null ? CommonFunctions.convertDpToPixel(22, getContext()) : 33, R.layout.divider_session_list, true,
            new RecyclerSectionItemDecoration.SectionCallback() {
                // With sponsorship present, position 0 is never a section. Later positions shift
                // back by one, so position 1 maps to session 0 and always opens a section.
                @Override
                public boolean isSection(int position) {
                    int pos = position;
                    if (position == 0 && (sponsorshipData != null && sponsorshipData.size() > 0)) {
                        return false;
                    }
                    if (pos > 0 && (sponsorshipData != null && sponsorshipData.size() > 0)) {
                        pos = pos - 1;
                    }
                    return isListSection(pos);
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    // Unlike isSection, position 0 is not special-cased here, so it maps to
                    // session 0 even when sponsorship is present.
                    int pos = position;
                    if (pos > 0 && (sponsorshipData != null && sponsorshipData.size() > 0)) {
                        pos = pos - 1;
                    }
                    return getSectionName(pos);
                }
            });


    /**
     * A row starts a section when it is the first row or its name differs from the previous row's;
     * start times 09:00, 09:00, 10:30 put headers at rows 0 and 2.
     */
    private boolean isListSection(int position) {
        boolean isSectionHeader = false;
        if (position == 0)
            isSectionHeader = true;
        else if (!getSectionName(position).equals(getSectionName(position - 1))) {
            isSectionHeader = true;
        }
        return isSectionHeader;
    }

    /**
     * Without a search, the name is the session start time in 24-hour or 12-hour form. With a
     * search, every row gets the same label, so only the first row gets a header. Out-of-range
     * positions and names that are empty or "000" become "#".
     */
    private String getSectionName(int position) {
        String name = "";
        if (position < sessionsArrayList.size() && position >= 0) {
            EventSessions sessions = sessionsArrayList.get(position);
            if (!CommonFunctions.HasValue(Search)) {
                String format = is24HourFormat() ? "HH:mm" : "hh:mma";

                if (CommonFunctions.HasValue(Search)) format = "EEEE, " + AppSharedPref.getAppDateFormat();
                SimpleDateFormat sdf = new SimpleDateFormat(format, setLocale());
                name = sdf.format(sessions.BEGIN_DATE_TIME);
            } else {
                name = APP_Search_Result;
            }
        }
        if (name.equals("000") || !CommonFunctions.HasValue(name)) {
            name = "#";
        }
        return name;
    }

    @Override
    public LinearLayout GetListParantView() {
        // Relies on getView(), so it is only valid after the fragment's view exists.
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }


    /**
     * One chip per entry in sessionDates. The checked state and tint follow CurrDate, and every
     * chip is rebound through notifyDataSetChanged whenever the selection changes.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {

        @NonNull
        @Override
        public DateSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DateSelectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(@NonNull View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);
            }

            /**
             * Colors are reset on each bind because recycled holders keep the previous chip's
             * state.
             */
            void bind(final int pos) {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM dd", setLocale());
                customChip.setText(sdf.format(sessionDates.get(pos)));
                customChip.setChecked(CurrDate == pos);

                if (CurrDate == pos) {
                    customChip.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                } else {
                    customChip.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                }
                customChip.setTextColor(CommonFunctions.getColorStateListChecked(brandcolor, Color.BLACK));
                customChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected chip re-checks it and returns, so there is no
                        // reload. Another chip updates CurrDate, redraws the strip, scrolls to it
                        // and rebinds the list for that date.
                        if (CurrDate == pos) {
                            customChip.setChecked(true);
                            return;
                        } else {
                            CurrDate = pos;
                            dateSelectAdapter.notifyDataSetChanged();
                            recyclerViewDate.scrollToPosition(pos);
                            selectSessionBydate();
                        }
                    }
                });
            }
        }
    }

    /**
     * The search icon opens the bar prefilled with the current Search. Cancel clears and hides it,
     * re-running the query only if a search was active, so the date view comes back.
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
                    HideKeyBoard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
        }
    }

    /**
     * Acts only while this fragment is on top of the tab stack. It shows just the search icon when
     * the bar is hidden and no search is active; otherwise it keeps the bar open.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionLiveStreamList) {
            if((LLSearch.getVisibility() == View.GONE) && !CommonFunctions.HasValue(Search)) {
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }


    /**
     * Hiding shows the menu button when the current tab name is empty and the back button
     * otherwise; showing hides the back button.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                getHomeInstance().ShowBackButton();
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goNxt() {
        // Stops the refresh spinner and reloads the dates and list through performOncreate.
        super.goNxt();
        swipeContainer.setRefreshing(false);
        performOncreate();
    }

    @Override
    public void onRefresh() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    @Override
    public void onSessionClick(EventSessions eventSubSessions) {
        if (CommonFunctions.HasValue(eventSubSessions.VIRTUAL_URL)) {
            openURLInWebView(eventSubSessions.VIRTUAL_URL);
        }
    }
    /**
     * Clears the inherited LastID and detail before rebinding, so no earlier selection carries
     * over to the new date's list.
     */
    private void selectSessionBydate() {
        LastID = "";
        detail = null;
        RebindData();
    }
}
