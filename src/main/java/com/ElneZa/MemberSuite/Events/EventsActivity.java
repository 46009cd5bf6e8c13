/*
 * Shows stored events under three tabs (past, current, upcoming) in a fragment that runs as a
 * dialog on tablets. A tab click either posts a GetEvents web request, whose response callback
 * startDrawing replaces that tab's stored events and then calls Bind, or calls Bind directly once
 * BindFromLocal is set. Bind loads a cursor for the tab and search text into ListAdapter. On first
 * load, Bind can move from an empty tab to another tab, and it can open straight to the event
 * named by the MEETING argument. Tapping or long-pressing a row loads the event from the cursor,
 * and goNxt then hands this fragment to the home screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventInfo;
import com.ElneZa.MemberSuite.parser.EventInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class EventsActivity extends BaseTabFragment {
    private View v;
    /**
     * The chosen event, set by row taps, long presses and the MEETING lookup in Bind;
     * isDataDownloaded and deleteAllEventData read its meeting code.
     */
    private EventInfo event;


    private LinearLayout LLEventTab;
    /**
     * Stays true until Bind has shown rows or the empty screen once; only while true does an empty
     * Current or Upcoming tab pass on to another tab.
     */
    private boolean firsttime = true;
    /**
     * When true, tab clicks rebind from the local store and skip the web request; goNxt sets it on
     * phones and onViewCreated clears it.
     */
    private boolean BindFromLocal = false;
    private RequestManager imageLoader;

    /**
     * Tab indexes compared with CurrentTab; stored events use index + 1 as their category, so Past
     * is 1, Current 2 and Upcoming 3.
     */
    private final int PastEvents = 0;
    private final int CurrentEvents = 1;
    private final int UpcommingEvents = 2;
    private String noRecord;
    private ListAdapter adapter;

    /**
     * Meeting code passed in the arguments; while it has a value Bind tries to open that event,
     * and goNxt clears it.
     */
    private String MEETING;
    /**
     * Filter text passed to Fetch; every tab click resets it to empty.
     */
    private String Search = "";


    @Override
    public void onCreate(Bundle icicle) {
        // Set before super.onCreate so the flag is already true while the base method runs.
        ShowAsDialog = true;

        super.onCreate(icicle);


    }

    @Override
    public void onPushNotificationReceive(String Type) {
        // Rebinds from the local store so a push shows up at once.
        Bind();
        super.onPushNotificationReceive(Type);
    }

    /**
     * Puts the arguments on this same instance and returns it, rather than building a new
     * fragment.
     */
    public EventsActivity newInstance(String MEETING) {
        Bundle args = new Bundle();
        args.putString("MEETING", MEETING);
        EventsActivity fragment = this;
        setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonFunctions.isTablet(getContext())) {
            getDialog().setCanceledOnTouchOutside(false);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // With no saved state the arguments bundle is used, so arguments must be present, as
        // newInstance sets them.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();
        MEETING = savedInstanceState.getString("MEETING");
        // Blanks MEETING in that bundle so a later recreation from it does not jump to the same
        // event again.
        savedInstanceState.putString("MEETING", "");

        // The header is shown only on phones.
        setHeader = !isTablet;
        v = inflater.inflate(R.layout.event_tabs, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLEventTab = (LinearLayout) v.findViewById(R.id.LLEventTab);
        imageLoader = Glide.with(this);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cleared so the first tab click after the view is built fetches from the server.
        BindFromLocal = false;
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onResume() {
        ChangeFontSize = false;
        super.onResume();
        // Rebinding the rows refreshes unread counts and font sizes after returning to the screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // On tablets the dialog is a square whose side is the smaller screen dimension, e.g. 1200
        // by 1920 gives 1200 by 1200.
        if (CommonFunctions.isTablet(getContext()) && getDialog() != null)
            getDialog().getWindow().setLayout(Math.min(getScreenHeight(), getScreenWidth()), Math.min(getScreenHeight(), getScreenWidth()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the empty-tab message, then posts the GetEvents request with TO_DELETE=0; the response
     * is handed to startDrawing.
     */
    private void ExecuteEvent() {

        if (this.CurrentTab == PastEvents) {
            noRecord = getMessage(getContext(), "noPastEvents");
        } else if (this.CurrentTab == CurrentEvents) {
            noRecord = getMessage(getContext(), "noCurrentEvents");
        } else if (this.CurrentTab == UpcommingEvents) {
            noRecord = getMessage(getContext(), "noUpcomingEvents");
        }


        onConfigurationChanged(getContext().getResources().getConfiguration());

        WSRequest Request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());

        String body = CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", "");
        Request.AddParameters("request body", body);
        Request.SetUploadJsonResponce(true);
        responce.AddRequest(Request);
        responce.Start();

    }

    // Stores the downloaded events for the current tab, then rebinds the list
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // An empty Response leaves stored rows untouched, and Bind still lists what is
                // stored.
                if (CommonFunctions.HasValue(Response)) {
                    EventInfoParser eventinfo = new EventInfoParser(getContext());
                    eventinfo.SetResponse(Response);

                    // Deleting before inserting leaves the category with only the new response; on
                    // the Upcoming tab (2) category 3 is replaced.
                    eventinfo.DeleteEvents((CurrentTab + 1));
                    eventinfo.InsertRecodsFromResponce((CurrentTab + 1));
                    eventinfo.close();
                }
                Bind();
                // Cleared so that PerformListSearch, which calls run directly, only re-filters
                // stored rows and does not import them twice.
                Response = "";
            } catch (Exception e) {
            }

        }
    };

    /**
     * On tablets it marks home module 3 and dismisses the dialog; on phones later tab clicks bind
     * locally. Clearing MEETING stops Bind from redirecting again.
     */
    public void goNxt() {

        if (CommonFunctions.isTablet(getContext())) {
            HomeScreen.CurrentModule = 3;
        }

        getHomeInstance().events = this;
        if (CommonFunctions.isTablet(getContext()))
            dismiss();
        else BindFromLocal = true;
        MEETING = "";


    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // On tablets, cancelling with no event chosen refreshes the home menu before dismissing.
        if (CommonFunctions.isTablet(getContext())) {
            if (event == null)
                getHomeInstance().RefreshMenu();
            dismiss();
        }
        super.onCancel(dialogInterface);
    }

    /**
     * Builds a new adapter each time from category CurrentTab + 1, filtered by Search, and then
     * decides what to show.
     */
    public void Bind() {
        ChangeFontSize = false;

        v.findViewById(R.id.appError).setVisibility(View.GONE);
        listview.ShowHideSearchBar(true);
        EventInfoParser obj = new EventInfoParser(getContext());
        adapter = new ListAdapter(getContext(), obj.Fetch("" + (CurrentTab + 1), Search));
        listview.setAdapter(adapter);


        if (adapter != null && adapter.getCursor() != null && adapter.getCursor().getCount() >= 1) {

            // Opens the named event only if its data is already downloaded; otherwise event is
            // cleared and the list stays shown.
            if (CommonFunctions.HasValue(MEETING)) {
                EventInfoParser eventObj = new EventInfoParser(getContext());
                event = eventObj.getEventFromMeetingCode(MEETING);
                eventObj.close();
                if (isDataDownloaded()) {
                    goNxt();
                } else
                    event = null;

            }
            firsttime = false;
        } else if (CurrentTab == CurrentEvents && firsttime) {
            PerformTabClick(R.id.LLEventTab, UpcommingEvents);
        } else if (CurrentTab == UpcommingEvents && firsttime) {
            PerformTabClick(R.id.LLEventTab, PastEvents);
        } else {
            // Separates an empty search result from an empty tab. The search bar stays visible
            // only while a search is active, so it can still be cleared.
            if (CommonFunctions.HasValue(Search))
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            else
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            firsttime = false;
        }
    }

    /**
     * True when any of the three preference keys built from the event's meeting code holds a
     * value; event must not be null.
     */
    private boolean isDataDownloaded() {

        return CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_SESSION", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_EXHIBITORS", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_SPEAKERS", ""));
    }

    /**
     * Moves the adapter cursor to the tapped row and builds the event from it before any check
     * uses event.
     */
    public void OnListItemClick(int pos) {
        adapter.getCursor().moveToPosition(pos);
        event = EventInfoParser.cursorToObj(adapter.getCursor());
        Constants.IsWSCalled = false;

        // A past event with no downloaded data asks first; No just closes the alert and nothing
        // changes.
        if (CurrentTab == PastEvents && !isDataDownloaded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle(getMessage(getContext(), "alertTitle"));
            builder.setMessage(getMessage(getContext(), "downloadEventData"));

            builder.setPositiveButton(getMessage(getContext(), "APP_Yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goNxt();
                }
            });
            builder.setNegativeButton(getMessage(getContext(), "APP_No"), null);
            builder.show();
        } else
            goNxt();
    }


    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // Re-runs startDrawing, which with an empty Response only rebinds with the new filter.
        this.Search = Search;
        startDrawing.run();
    }

    @Override
    public void performOncreate() {
        if (!isTablet)
            ShowMenuButton();
        isTablet = false;
        // Rebuilds the three tabs; Current is selected both when it is the current tab and when
        // CurrentTab is -1.
        LLEventTab.removeAllViews();
        AddTab(R.id.LLEventTab, getMessage(getContext(), "APP_Tab_Past"), CurrentTab == PastEvents);
        AddTab(R.id.LLEventTab, getMessage(getContext(), "APP_Tab_Current"), CurrentTab == CurrentEvents || CurrentTab == -1);
        AddTab(R.id.LLEventTab, getMessage(getContext(), "APP_Tab_Upcoming"), CurrentTab == UpcommingEvents);

    }

    @Override
    public boolean performBack() {
        return false;
    }

    @Override
    public void onYesButtonClick() {
        // Called from the reset alert raised by a long press, so event is the long-pressed row.
        deleteAllEventData();
        super.onYesButtonClick();
    }

    /**
     * Removes the event's stored data by meeting code, blanks the saved EventCode, then moves on
     * through goNxt; event is read before the null check, so it must be set.
     */
    public void deleteAllEventData() {
        EventsDB dbEvents = new EventsDB(getContext());
        dbEvents.removeEventData(event.MEETING_CODE);
        AppSharedPref.putString("EventCode", "");
        if (event != null)
            goNxt();

    }

    @Override
    public void OnTabClick(int Tab) {
        // Any tab click clears the search, both the field and the box shown in the list.
        Search = "";
        // Only the three known tab indexes start a load.
        if (Tab == PastEvents || Tab == CurrentEvents || Tab == UpcommingEvents) {
            listview.SetSearchText("");
            if (BindFromLocal)
                Bind();
            else
                ExecuteEvent();
        }

    }


    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }


    /**
     * Cursor-backed rows built from event_list_item, created with auto-requery turned off.
     */
    public class ListAdapter extends CursorAdapter {


        public ListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public void bindView(final View view, Context context, Cursor cursor) {

            EventInfo record = EventInfoParser.cursorToObj(cursor);

            String Title = record.TITLE;
            // Uses the meeting image and falls back to the category image when none is set.
            String ImgUrl = CommonFunctions.HasValue(record.MEET_IMAGE) ? record.MEET_IMAGE : record.CATEGORY_IMAGE;
            String Location = "";


            // Joins city, state and country with ", ", skipping blanks and omitting a United
            // States country; e.g. Paris and France give "Paris, France", while Austin, TX and a
            // United States country give "Austin, TX".
            if (CommonFunctions.HasValue(record.CITY))
                Location = Location + record.CITY;

            if (CommonFunctions.HasValue(record.STATE_PROVINCE)) {
                if (CommonFunctions.HasValue(Location)) Location = Location + ", ";
                Location = Location + record.STATE_PROVINCE;
            }

            if (CommonFunctions.HasValue(record.COUNTRY)) {
                if (!CommonFunctions.isUnitedStates(record.COUNTRY)) {
                    if (CommonFunctions.HasValue(Location)) Location = Location + ", ";
                    Location = Location + record.COUNTRY;

                }
            }
            String Date = CommonFunctions.convertDateToString(getCurrentDateFormat(), record.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(getCurrentDateFormat(), record.END_DATE);


            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtLocation = (TextView) view.findViewById(R.id.WebArticle);
            TextView txtDate = (TextView) view.findViewById(R.id.txtEventDate);
            TextView txtConnectCount = (TextView) view.findViewById(R.id.txtConnectCount);
            // Unread message badge per meeting code; the database is opened and closed on every
            // bind.
            MessagesDB MessageObj = new MessagesDB(context);

            int Count = MessageObj.GetNewMessageCount(record.MEETING_CODE);
            MessageObj.close();
            if (Count > 0) {
                txtConnectCount.setText(Count + "");
                txtConnectCount.setVisibility(View.VISIBLE);
            } else
                txtConnectCount.setVisibility(View.GONE);

            ImageView img = (ImageView) view.findViewById(R.id.imgImage);

            txtTitle.setText(Title);
            // On phones the title is 3 sp larger than the other text; on tablets all use
            // TabletFontSize.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 3);
            if (txtLocation != null) {
                txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                txtLocation.setText(Html.fromHtml(Location));
            }
            if (txtDate != null) {
                txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                txtDate.setText(Date);
            }

            txtLocation.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);

            imageLoader.load(ImgUrl).into(img);
            // The row's position is stored in the tag at each bind, so click handlers on recycled
            // views read the current index.
            view.setTag(cursor.getPosition());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int Position = Integer.parseInt(v.getTag().toString());
                    OnListItemClick(Position);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int Position = Integer.parseInt(view.getTag().toString());
                    // A long press loads the row's event; if its data is downloaded the reset
                    // alert is shown, whose Yes goes to onYesButtonClick, otherwise it acts like a
                    // tap.
                    adapter.getCursor().moveToPosition(Position);
                    event = EventInfoParser.cursorToObj(adapter.getCursor());
                    if (isDataDownloaded())
                        ShowAlertWithYesNoButton(getMessage(getContext(), "resetEventData"));
                    else
                        view.performClick();

                    return true;
                }
            });

            // Tints imageView1 with the brand colour on every row.
            MainFragment.brandcolor = Constants.brandcolor;
            ImageColor = MainFragment.brandcolor;
            ChangeImageColor((ImageView) view.findViewById(R.id.imageView1));
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(R.layout.event_list_item, parent, false);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
