/*
 * Shows an event's dashboard as tiles and turns each tile tap into a screen, web page, dialog,
 * server call or local action. onCreateView reads the current event info and the tile list passed
 * in the arguments, sets the shared ads flag and picks the header. onViewCreated builds the
 * adapter with dashboardItemClickListener, which branches on the tapped tile's Type. Many branches
 * push a detail fragment through ShowDetailView and set inEventMoreDetail, and
 * onTabFragmentPresented with BACK clears that state again. Server calls use WSRequest and
 * WSResponce with RunnableResponse callbacks that act on the reply; the user's sessions can also
 * be written into the device calendar, and clicks are logged to AnalyticsDB.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.EventDashboardItemsAdapter;
import com.ElneZa.MemberSuite.AlertActivity;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.AttendeeOptOutFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalDetailFragment;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.DividerItemDecorator;
import com.ElneZa.MemberSuite.utility.GridDividerDecoration;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Many fields used below, such as Header, LastID, SubCode, detail, isTablet, is5050View and
 * brandcolor, come from BaseEventDetailFragment rather than from this class.
 */
public class DashboardPageFragment extends BaseEventDetailFragment {

    private final String TAG = "DashboardPageFragment";
    /**
     * Inflater captured in onCreateView and kept for later use by this fragment.
     */
    private LayoutInflater inflater;
    private RecyclerView rvEventMore;
    private EventDashboardItemsAdapter rAdapter;
    /**
     * Starts as an empty list so the adapter and getEvaluationTitle have a list even when no
     * "DataList" argument was supplied; onCreateView replaces it with the argument list when there
     * is one.
     */
    private ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    private String JoinUrl;
    /**
     * Map screen opened from the MAPS tile. The run callback builds a new marker only while this
     * is null, and BACK presentation sets it to null again, so each visit to the dashboard shows
     * at most one map from that callback.
     */
    private MapMarker map;
    /**
     * Refreshed from getEventInfo in onCreateView, in ShowBadge and at the start of every tile
     * click, so registration or poll changes made elsewhere are picked up.
     */
    private NewEventInfo newEventInfo;
    /**
     * Badge icon that lives in the host activity's header, not in this fragment's layout, so it is
     * looked up through getHomeInstance.
     */
    ImageView img_badge;
    /**
     * Title of the tapped MAPS tile. It is stored before the request starts so that
     * updateAnalytics_Map and the run callback can both label the map with it.
     */
    private String strHeader;
    /**
     * Only used inside emailNotes, where it is opened, read, closed and reset to null.
     */
    EventSessionDB sp;
    /**
     * True while a detail screen opened from a tile is showing. It drives the cleanup at the end
     * of onItemClicked and is cleared only on BACK presentation or when ShowDetail sends the user
     * to login, so it stays true across taps until one of those happens.
     */
    protected boolean inEventMoreDetail = false;
    final int callbackId = 42;

    /**
     * Last tile tapped. runValidation reads its Title and updateAnalytics_Calendar reads it too,
     * so both rely on a click having set it first.
     */
    protected EventMoreDetail selectedEvent;
    /*This method is used to get the instance of DashboardPageFragment*/
    public DashboardPageFragment newInstance(ArrayList<EventMoreDetail> dataList) {

        Bundle args = new Bundle();
        // The key "DataList" must match the key read back in onCreateView.
        args.putSerializable("DataList", dataList);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // Inflated with a null parent, so the fragment container does not influence the root
        // layout parameters.
        View view = inflater.inflate(R.layout.dashboard_page_fragment, null);
        newEventInfo = getEventInfo();//  Get the information of current event
//        show or hide the adds according to the dashboard layout
        if (newEventInfo == null || newEventInfo.DASHBOARD_STYLE == null || !newEventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        } else {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        img_badge = ((ImageView) getHomeInstance().findViewById(R.id.img_badge));
        // Gives the host header's badge icon the QR code image tinted black.
        img_badge.setImageDrawable(GetDrawableMutate(R.drawable.qr_code, getResources().getColor(R.color.black)));

        // Get the list of all dashboard action items
        if (getArguments() != null) {
            // Unchecked cast of the serialized argument; when there are no arguments the empty
            // default list is kept.
            eventMoreList = (ArrayList<EventMoreDetail>) getArguments().getSerializable("DataList");
        }

        // Default header is the localized dashboard title. When the tab stack's top fragment is
        // something other than an EventDashboardFragment, that fragment's Header is used instead,
        // which assumes the top fragment is a MainFragment.
        Header = getMessage(getContext(), "APP_Dashboard");
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment) && getHomeInstance().mTabStacker.getCurrentTopFragment() != null) {
            Header = ((MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).Header;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEventMore = (RecyclerView) view.findViewById(R.id.rvEventMore);
        // The adapter gets the event info and the shared click listener, so every tile tap ends in
        // onItemClicked below.
        rAdapter = new EventDashboardItemsAdapter(getContext(), eventMoreList, newEventInfo, dashboardItemClickListener);
        // Localized labels that the adapter uses for the evaluation tile; "APP_Eval_Comp" is also
        // the title given to that tile in onActivityResult once feedback is completed.
        String strAPP_Eval_Comp = getMessage(getContext(), "APP_Eval_Comp");
        rAdapter.setAPP_Eval_Comp(strAPP_Eval_Comp);
        String strAPP_Event_Eval = getMessage(getContext(), "APP_Event_Eval");
        rAdapter.setAPP_Event_Eval(strAPP_Event_Eval);
        // For the LISTING style, or when the style is unknown, this method sets up no layout
        // manager, decorations or adapter.
        if (newEventInfo == null || newEventInfo.DASHBOARD_STYLE == null || newEventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
            // Do nothing
        } else {
            // Grid layout with a column count taken from CommonFunctions.getDashboardCols, with
            // two divider decorations drawn from separate gradient drawables.
            GridLayoutManager mLayoutManager = new GridLayoutManager(view.getContext(), CommonFunctions.getDashboardCols(getContext()));
            rvEventMore.setLayoutManager(mLayoutManager);
            rvEventMore.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(view.getContext(), R.drawable.gradient1)));
            rvEventMore.addItemDecoration(new GridDividerDecoration(ContextCompat.getDrawable(view.getContext(), R.drawable.gradient2)));
            rvEventMore.setAdapter(rAdapter);
        }
        // The badge is shown from here when the top fragment of the tab stack is a
        // DashboardEventFragment or an EventDetailFragment.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment || getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment)
            ShowBadge();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalListFragment)
                ((LeadRetrievalListFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
            else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof LeadRetrievalDetailFragment) {
                getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
            }
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoGallery)
                ((PhotoGallery) getHomeInstance().mTabStacker.getCurrentTopFragment()).toggleEventButtons();
        }
    }

    @Override
    public void goEventBind() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
    }

    @Override
    public void goEventDashboardBind() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)
            ((DashboardEventFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventDashboardBind();
    }

    /**
     * The badge is visible only when the icon exists, a user is logged in, the event info says the
     * user is registered, the style is LISTING and EventMoreDB reports the badge as visible; every
     * other case hides it. Tapping it logs a view and opens ShowQRCode.
     */
    public void ShowBadge() {
        // Reread because registration state may have changed since the fragment was created.
        newEventInfo = getEventInfo();
        if (img_badge != null && CommonFunctions.HasValue(GetUserID()) && newEventInfo != null && newEventInfo.IS_REG && "LISTING".equalsIgnoreCase(newEventInfo.DASHBOARD_STYLE)) {
            EventMoreDB eDB = new EventMoreDB(getContext());
            if (eDB.isBadgeVisible()) {
                img_badge.setVisibility(View.VISIBLE);
                img_badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackView("Event-Badge - " + GetEventCode());
                        Intent i = new Intent(getContext(), ShowQRCode.class);
                        startActivity(i);
                    }
                });
            } else
                img_badge.setVisibility(View.GONE);
        } else
            img_badge.setVisibility(View.GONE);
    }

    //method to update  the poll status
    protected void updatePollStatus() {
        NewEventInfoParser nDB = new NewEventInfoParser(getContext());
        if (!nDB.field_exists(nDB.tblTable, "POLL_COMPLETED"))
            nDB.addColumn("POLL_COMPLETED");
        nDB.updatePollStatus(1, newEventInfo.MEETING_CODE);
        nDB.close();
        newEventInfo.POLL_COMPLETED = true;
    }

    //instance of RunnableResponse  to validate eval poll status
    private RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response is ignored, so the tap then has no visible effect.
            if (CommonFunctions.HasValue(Response)) {
                String strErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String strErrorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (strErrorCode.equals("0")) {
                    if (CommonFunctions.HasValue(newEventInfo.EVENT_EVAL_URL)) {
                        trackView("Event-Evaluation - " + GetEventCode());
                        openURLInWebView(newEventInfo.EVENT_EVAL_URL);
                    } else {
                        trackView("Event-Evaluation - " + GetEventCode());
                        // Native feedback screen for the event poll. There is no session, so
                        // SessionCode is empty and IS_Poll is true; its result comes back to
                        // onActivityResult under Constants.Feedback.
                        Intent i = new Intent(getContext(), Feedback.class);
                        String pollID = newEventInfo != null ? String.valueOf(newEventInfo.POLL_SURVEY_ID) : "";
                        i.putExtra("SurveyID", pollID);
                        i.putExtra("SessionCode", "");
                        i.putExtra("IS_Poll", true);
                        // The tapped tile's title becomes the feedback header, but only when it
                        // has a value.
                        String action = selectedEvent.Title;
                        if (CommonFunctions.HasValue(action))
                            i.putExtra("header", action);
                        startActivityForResult(i, Constants.Feedback);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), strErrorMsg));
                    // SPAPP_POLL_VALID_ERR means the server does not allow a new evaluation, so
                    // the poll is marked completed locally and the tiles are redrawn to show that
                    // state.
                    if (strErrorMsg.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollStatus();// Update poll complete status
                        rAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    // instance of RunableResponse  to get location map address
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (map == null) {
                // Any existing map is removed before a new one is created and shown.
                RemoveMap();
                {
                    map = new MapMarker().newInstance(Response);
                    map.Header = strHeader;
                    trackView("Event-" + strHeader + " - " + GetEventCode());
                    getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(map, strHeader);
                }
            }
        }
    };

    //instance of EventDashboardItemsAdapter.DashboardItemClickListener which implements method to act on RecyclerView items click
    public EventDashboardItemsAdapter.DashboardItemClickListener dashboardItemClickListener = new EventDashboardItemsAdapter.DashboardItemClickListener() {
        /**
         * A method called when ever an item in the RecyclerView is clicked
         */
        @Override
        public void onItemClicked(EventMoreDetail eventMoreDetail) {
            // Reloaded on each tap so registration and poll flags are current before any branch
            // reads them.
            newEventInfo = getEventInfo();
            selectedEvent = eventMoreDetail;
            if (selectedEvent != null)
                SubCode = getSubCodeValue(selectedEvent, selectedEvent.ID);

            if (getHomeInstance() != null) {
                // The header badge is hidden on every tap because the dashboard is being replaced;
                // ShowBadge brings it back on BACK.
                getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);
            }
            if (selectedEvent != null) {
                // Registration path. Login comes first. When in-app purchase is allowed and
                // registration is open, any pending offline order is sent first; otherwise the
                // registration screen opens. Then come the already-registered notice, an external
                // MEETING_URL and a no-link alert. For example, ALLOW_PURCHASE false with IS_REG
                // true shows "APP_Registered_colon".
                if (selectedEvent.Type.equalsIgnoreCase("REGISTER")) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        if (newEventInfo != null && newEventInfo.ALLOW_PURCHASE) {
                            if (newEventInfo.IS_REG_ALLOWED) {

                                CreateOrderDB orderDB = new CreateOrderDB(getContext());
                                // A locally saved order is sent with the "SAVE_ORDER" action, and
                                // runCartUpdate opens registration after the server accepts it. If
                                // the built XML is empty, nothing further happens on this tap. The
                                // order database is closed on both paths.
                                if (orderDB.isPendingRegistrationSyncData()) {
                                    String userPendingRegistration = orderDB.createXMLForOrderData();
                                    orderDB.close();
                                    if (CommonFunctions.HasValue(userPendingRegistration)) {
                                        updateUserCart(userPendingRegistration, "SAVE_ORDER");
                                    }
                                } else {
                                    orderDB.close();
                                    startRegistrationAct();
                                }


                            } else {
                                ShowAlert(getMessage(getContext(),"APP_Registration_Cap_Full"));
                            }

                        } else if (newEventInfo != null && newEventInfo.IS_REG) {
                            ShowAlert(getMessage(getContext(),"APP_Registered_colon"));
                        } else if (newEventInfo != null && CommonFunctions.HasValue(newEventInfo.MEETING_URL)) {
                            // Logs the registration click before the external registration page
                            // opens in the web view.
                            SendAnalyticClick("EVENT", "EVENT REGISTRATION", newEventInfo.MEETING_CODE, "EVENT REGISTRATION");
                            openURLInWebView(newEventInfo.MEETING_URL);
                        } else {
                            ShowAlert(getMessage(getContext(),"noRegisterlink"));
                        }
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("INFO")) {
                    // Info screen titled with the tile's title.
                    EventDetailFragment iF = new EventDetailFragment();
                    iF.Header = selectedEvent.Title;
                    inEventMoreDetail = true;
                    ShowDetailView(iF, selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("BADGE")) {
                    trackView("Event-Badge - " + GetEventCode());
                    Intent i = new Intent(getContext(), ShowQRCode.class);
                    startActivity(i);
                } else if (selectedEvent.Type.equalsIgnoreCase("FLOORMAP")) {
                    performFloorMapClick(false, true);

                } else if (selectedEvent.Type.equalsIgnoreCase("HOTEL-INFO")) {
                    addHotelNavigate(selectedEvent);

                } else if (selectedEvent.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    // An evaluation is offered only while the local poll flag is not set, and only
                    // after a server validation call; the reply is handled by runValidation.
                    if (newEventInfo != null && !newEventInfo.POLL_COMPLETED) {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                        } else {
                            WSResponce wsResponce = new WSResponce(getContext());
                            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                            // The request body carries the event code, an empty session code and
                            // the poll survey ID.
                            String req_body = CommonFunctions.getEvalValidParam(GetEventCode(), "", String.valueOf(newEventInfo.POLL_SURVEY_ID));
                            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, DashboardPageFragment.this), "", req_body));
                            wsRequest.SetUploadJsonResponce(true);
                            wsResponce.AddRequest(wsRequest);
                            wsResponce.Start();
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_EVAL_COMPLETED"));
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("ATTENDEES")) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        if (getHomeInstance() != null)
                            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        // Attendee list opened through ClientMappingProxyClass; it is shown only
                        // to logged-in users.
                        ShowDetailView(ClientMappingProxyClass.getConnectListFragment().newInstance(true, true), selectedEvent.Title);
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("MAPS")) {
                    // strHeader is set before updateAnalytics_Map, which reads it, and before the
                    // request, whose run callback also reads it.
                    inEventMoreDetail = true;
                    strHeader = selectedEvent.Title;
                    updateAnalytics_Map();
                    WSResponce wsResponce = new WSResponce(getContext());
                    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", run, WSResponce.METHOD_POST);
                    String strParams = CommonFunctions.getMeetingParam(GetEventCode());
                    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMoreAddress), "", strParams));
                    wsRequest.SetUploadJsonResponce(true);
                    wsResponce.AddRequest(wsRequest);
                    wsResponce.Start();

                } else if (selectedEvent.Type.equalsIgnoreCase("SMART_SCAN")) {
                    // The view and scan analytics are recorded before the login check, so a tap is
                    // counted even when it leads to login.
                    trackView("Event-SmartScan - " + GetEventCode());
                    updateAnalytics_Scan();
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        // Staff members get a choice dialog; other users go straight to the QR
                        // scanner.
                        if (isStaff()) {
                            showStaffAlert(selectedEvent.Title);
                        } else {
                            openQRCodeScanActivity_16(null, selectedEvent.Title);
                        }
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("GAME_ZONE")) {
                    // Without a login, a dialog explains that login is needed and its OK button
                    // starts login. Logged-in users must also be registered for the event, checked
                    // with isREGInEvent, before the game list opens.
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        CustomDialog custom = new CustomDialog();
                        custom.showAlert(getContext(), null, getMessage(getContext(), "ConnectLoginRequire"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                startLoginActivityForResult();
                            }
                        });
                    } else if (isREGInEvent()) {
                        inEventMoreDetail = true;
                        ShowDetailView(new GameList(), selectedEvent.Title);
                    } else {
                        ShowAlert(getMessage(getContext(), "NotRegInSession"));
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("GALLERY")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    ShowDetailView(new PhotoGallery(), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("SPEAKERS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(ClientMappingProxyClass.getSpeakersListActivity(), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("EXHIBITORS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(ClientMappingProxyClass.getExhibitorsListActivity(), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("SESSION") || selectedEvent.Type.equalsIgnoreCase("SESSIONS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(ClientMappingProxyClass.getEventSessionActivity(), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("CONNECT")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(ClientMappingProxyClass.getConnectFeedFragment().newInstance(true, false), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("TRACKS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(new EventTrackActivity(), selectedEvent.Title);

                } else if (selectedEvent.Type.equalsIgnoreCase("SPONSORS")) {

                    // The sponsor list opens only when the local sponsor table has at least one
                    // row, and its header is the localized "APP_Sponsor" text rather than the tile
                    // title.
                    EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
                    int totalSponsor = sponsorDB.GetCount();

                    if (totalSponsor > 0) {

                        if (getHomeInstance() != null)
                            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                        inEventMoreDetail = true;
                        ShowDetailView(new SponsorListActivity(), getMessage(getContext(), "APP_Sponsor"));

                    } else {
                        ShowAlert(getMessage(getContext(), "APP_No_Sponsors"));
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("TRAVEL_INFO") && !CommonFunctions.HasValue(selectedEvent.URL) && !CommonFunctions.HasValue(selectedEvent.Contents)) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    ShowDetail("1", selectedEvent);
                } else if (selectedEvent.Type.equalsIgnoreCase("EMAIL_NOTES")) {
                    // Builds and sends notes by email, then records the click.
                    emailNotes(selectedEvent);
                    updateAnalytics_EmailNote();

                } else if (selectedEvent.Type.equalsIgnoreCase("ADDTOCALENDER")) {
                    trackView("Event-" + selectedEvent.Title + " - " + GetEventCode());
                    updateAnalytics_Calendar();
                    // Without calendar permission, the permission is requested and the method
                    // returns early; PerformCalendarPermissionGrant finishes the work once
                    // permission is granted.
                    if (!CommonActivity.isCalendarGranted()) {
                        requestCalenderPermission();
                        return;
                    } else {
                        addToCalenderClick();
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("SOCIAL")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;

                    ShowDetailView(ClientMappingProxyClass.getDashboardSocialActivity(), selectedEvent.Title);
                } else if (selectedEvent.Type.equalsIgnoreCase("ALERTS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    ShowDetailView(new AlertActivity(), selectedEvent.Title);
                } else if (selectedEvent.Type.equalsIgnoreCase("LIVE_STREAMS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    inEventMoreDetail = true;
                    ShowDetailView(new EventSessionLiveStreamList(), selectedEvent.Title);
                } else if (selectedEvent.Type.equalsIgnoreCase("ATTENDEE_PROFILE")) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    } else {
                        // The opt-out profile screen requires the user to be registered for the
                        // event.
                        if (!newEventInfo.IS_REG) {
                            ShowAlert(getMessage(getContext(), "NotRegInSession"));
                        } else {
                            ShowDetailView(new AttendeeOptOutFragment(), selectedEvent.Title);
                        }
                    }
                } else if (selectedEvent.Type.equalsIgnoreCase("MH_HANDOUTS")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                    ShowDetailView(new AllHandoutsFragment(), selectedEvent.Title);
                } else {
                    inEventMoreDetail = true;
                    // Generic tile: its URL or HTML contents are shown in the web view fragment.
                    ShowDetail("2", selectedEvent);
                }
                // Cleanup for a detail screen that replaces the dashboard: event buttons and ads
                // are hidden, and LastID records which tile is open.
                if (inEventMoreDetail) {
                    hideEventButtons();
                    hideAds();
                    LastID = selectedEvent.ID;
                    hideAds();
                }
            }
        }
    };

    // Check with user is staff or not
    public boolean isStaff() {
        boolean isStaffMember = false;
        try {
            if (CommonFunctions.HasValue(GetUserID())) {
                UserInfoParser userInfoDB = new UserInfoParser(getContext());
                isStaffMember = userInfoDB.getUserFromID(GetUserID()).IS_STAFF;
                userInfoDB.close();
            }
        } catch (Exception e) {
        }
        return isStaffMember;
    }

    //Alert for staff members to do when user is staff
    private void showStaffAlert(final String header) {
        String str_StaffAlert = getMessage(getContext(), "APP_StaffAlert");
        String str_AttendeeMessage = getMessage(getContext(), "APP_CheckIn");
        String str_StaffMessage = getMessage(getContext(), "APP_General");
        String str_CancelMessage = getMessage(getContext(), "APP_Cancel");
        CustomDialog custom = new CustomDialog();
        custom.showAlertWithThreeButton(getContext(), "", str_StaffAlert, str_StaffMessage, str_AttendeeMessage, str_CancelMessage, new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                openQRCodeScanActivity_16(null, header);
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (getHomeInstance() != null)
                    getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                inEventMoreDetail = true;
                ShowDetailView(new QrSessionList().newinstance(header), header);
            }
        });
    }

    void ShowDetail(String SelectedItem, EventMoreDetail selectedIMS) {
        if (selectedIMS != null) {
            // The tile click is logged with its title and ID before any login redirect.
            updateAnalytics_LINK(selectedIMS.Title, selectedIMS.ID);
            String strTitle = selectedIMS.Title, strURL = "";
            if (SelectedItem.equals("2")) {
                if (CommonFunctions.HasValue(selectedIMS.URL) && selectedIMS.URL.contains("http")) {
                    if ((selectedIMS.URL.contains("[ENID]") || selectedIMS.URL.contains("I_M_I_S_I_D")) && !CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                        return;
                    }
                    strURL = selectedIMS.URL;
                } else {
                    strURL = selectedIMS.Contents;
                }
            } else if (SelectedItem.equals("1")) {
                strURL = "<a href=\"dismap://" + getAddressForMap(newEventInfo) + "\"> " +
                        "<span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><b style=\"margin: 0px; padding: 0px; \">" + (CommonFunctions.HasValue(newEventInfo.ADDRESS_1) ? newEventInfo.ADDRESS_1 : "") + "</b></span>" +
                        "<span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><br/> " + (CommonFunctions.HasValue(newEventInfo.CITY) ? newEventInfo.CITY : "") + ((CommonFunctions.HasValue(newEventInfo.STATE_PROVINCE)) ? (", " + newEventInfo.STATE_PROVINCE + "<br/> ") : "") +
                        (CommonFunctions.HasValue(newEventInfo.COUNTRY) ? newEventInfo.COUNTRY : "") + "<br/> " + (CommonFunctions.HasValue(newEventInfo.ZIP) ? newEventInfo.ZIP : "") + "</a>";
            }

            // Content with an [OAUTH_TOKEN] placeholder needs a logged-in user. inEventMoreDetail
            // is cleared here because no detail screen is opened.
            if (strURL != null && strURL.contains("[OAUTH_TOKEN]") && !CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                inEventMoreDetail = false;
                return;
            }
            ShowWebViewActivity iF = new ShowWebViewActivity().newInstance(strURL, strTitle);
            // The web view is full-screen content, so ads are turned off before it opens.
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            trackView("Event-" + strTitle + " - " + GetEventCode());
            if (isTablet) {
                ShowBackButtonInTablet();
            }
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            ShowDetailView(iF, selectedIMS.Title);
            // The event footer is hidden after the web view is pushed.
            hideEventFooter();
        }
    }

    /**
     * Joins the non-empty parts in the order address, city, state, country, ZIP, separated by ",
     * ". For example, an empty ADDRESS_1, CITY "Springfield", COUNTRY "USA" and the rest empty
     * give "Springfield, USA". Requires a non-null eventInfo.
     */
    private String getAddressForMap(NewEventInfo eventInfo) {
        String strEventAddress = "";
        strEventAddress = CommonFunctions.HasValue(eventInfo.ADDRESS_1) ? eventInfo.ADDRESS_1 : "";
        if (CommonFunctions.HasValue(eventInfo.CITY))
            strEventAddress += (CommonFunctions.HasValue(strEventAddress) ? ", " : "") + eventInfo.CITY;
        if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE))
            strEventAddress += (CommonFunctions.HasValue(strEventAddress) ? ", " : "") + eventInfo.STATE_PROVINCE;
        if (CommonFunctions.HasValue(eventInfo.COUNTRY))
            strEventAddress += (CommonFunctions.HasValue(strEventAddress) ? ", " : "") + eventInfo.COUNTRY;
        if (CommonFunctions.HasValue(eventInfo.ZIP))
            strEventAddress += (CommonFunctions.HasValue(strEventAddress) ? ", " : "") + eventInfo.ZIP;
        return strEventAddress;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful poll feedback marks the poll done, then renames the first EVENT_EVALUATION
        // tile to the completed label with the registered icon and redraws the tiles. The adapter
        // is given the updated event info first so it sees POLL_COMPLETED.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == Constants.Feedback) {
            updatePollStatus();
            for (int i = 0; i < eventMoreList.size(); i++) {
                EventMoreDetail tempEvent = eventMoreList.get(i);
                if (tempEvent.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    tempEvent.Title = getMessage(getContext(), "APP_Eval_Comp");
                    tempEvent.ImageResource = R.drawable.ic_event_registered;
                    eventMoreList.set(i, tempEvent);
                    // Only the first evaluation tile is changed.
                    break;
                }
            }
            rAdapter.updateEventInfo(newEventInfo);
            rAdapter.updateList(eventMoreList);
            rAdapter.notifyDataSetChanged();
        } else if (resultCode == android.app.Activity.RESULT_OK && requestCode == 1010) {
            GetInfo(getContext(), true);
        } else if (requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) {
            // Image picker and camera results go through the base handler, and then on to the top
            // fragment of the tab stack when that is not this fragment.
            super.onActivityResult(requestCode, resultCode, data);
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != this) {
                getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            // Successful login or logout results are forwarded to the top fragment unless it is
            // the EventDashboardFragment.
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDashboardFragment))
                    getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == Constants.REQ_SSO_SIGN_IN && detail != null && detail instanceof ShowWebViewActivity) {
            // SSO sign-in results go to the web view detail fragment that started the sign-in.
            detail.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Constants.REQ_SSO_SIGN_IN && detail != null && detail instanceof ShowWebViewActivity) {
            detail.onActivityResult(requestCode, resultCode, data);
        }


    }
    /**
     * Reply handler for updateUserCart. The field read is ERROR_MESSAGE, and "success" counts as
     * success in any letter case. The action string was stored in object before the request
     * started. "SAVE_ORDER" deletes the sent local order and then opens registration; "MANAGE" and
     * other actions do nothing further. A failure shows the message looked up by the returned
     * text.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorCode.equalsIgnoreCase("success")) {
                    String strAction = runCartUpdate.object.toString();
                    if (!strAction.equalsIgnoreCase("MANAGE")) {
                        if (strAction.equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB orderDB =   new CreateOrderDB(getContext());
                            orderDB.DeleteOrder();
                            orderDB.close();
                            startRegistrationAct();
                        }

                    }
                } else {
                    String strErrorMessage = getMessage(getContext(), errorCode);
                    ShowAlert(strErrorMessage);
                }
            }

        }
    };

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        if (presentReason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            inEventMoreDetail = false;
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            toggleEventButtons();
            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);
            changeHomeIconColor();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            // Clears the search text kept statically in ConnectListFragment, so the attendee list
            // opens without a filter next time.
            ConnectListFragment.Search = "";

            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                if (getHomeInstance() != null)
                    getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
            ShowBadge();
            if (rAdapter != null)
                rAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The email is built from session, exhibitor and sponsor notes in that order. Four line breaks
     * are added after the text whenever it is non-empty, so with session notes "A", no exhibitor
     * notes and sponsor notes "B", "A" is followed by eight breaks and then "B". When all three
     * are empty, an alert is shown instead of an email.
     */
    private void emailNotes(EventMoreDetail selectedItem) {
        String strMailStatus = "";
        sp = new EventSessionDB(getContext());
        strMailStatus = sp.EmailFromDatabase();
        sp.close();
        sp = null;

        if (CommonFunctions.HasValue(strMailStatus)) {
            strMailStatus = strMailStatus + "<br/><br/><br/><br/>";
        }
        //Get all exhibitor notes from the database
        ExhibitorDB exhibitorNoteDB = new ExhibitorDB(getContext());
        strMailStatus = strMailStatus + exhibitorNoteDB.EmailFromDatabase();
        exhibitorNoteDB.close();

        if (CommonFunctions.HasValue(strMailStatus)) {
            strMailStatus = strMailStatus + "<br/><br/><br/><br/>";
        }
        //Get all sponsor notes from the database
        EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
        strMailStatus = strMailStatus + sponsorDB.EmailFromDatabase();
        sponsorDB.close();
        if (CommonFunctions.HasValue(strMailStatus)) {
            // Uses a fresh copy of the event info for the subject and for the title and date
            // heading.
            NewEventInfo EC = getEventInfo();

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "APP_Notes_for") + " " + EC.TITLE);
            String strBody = "";
            strBody = "<html><body><b>" + EC.TITLE + "</b><br/>";
            // Begin and end dates are formatted with the current date format setting.
            strBody += CommonFunctions.convertDateToString(getCurrentDateFormat(), EC.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(getCurrentDateFormat(), EC.END_DATE) + "<br/>";

            strBody += "<br/>" + strMailStatus + "</body></html>";
            // The plain text extra gets the HTML converted to styled text, and EXTRA_HTML_TEXT
            // carries the raw markup, so email apps can use either one.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strBody));
            intent.putExtra(Intent.EXTRA_HTML_TEXT, strBody);
            trackView("Event-" + selectedItem.Title + " - " + GetEventCode());
            // The chooser is started for a result with request code 20005, which onActivityResult
            // here does not handle.
            startActivityForResult(Intent.createChooser(intent, getMessage(getContext(), "APP_Send_mail_dots")), 20005);

        } else {
            ShowAlert(getMessage(getContext(), "NotesNotAvailable"));
        }
    }

    /**
     * Gives a view a rounded background with a 5 dp radius, in the brand colour when enabled and a
     * fixed grey when disabled. It also sets the view's enabled state.
     */
    private void SetBackground(boolean isEnable, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(isEnable ? brandcolor : Color.parseColor("#999999")); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(gd);
        v.setEnabled(isEnable);
    }

    @Override
    public void PerformCalendarPermissionGrant() {
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            addToCalenderClick();
    }

    /**
     * Writes each of the user's sessions from GetMysessions("") into the device calendar. The
     * boolean result of each save is not checked before the success toast. When the user has no
     * sessions, an error toast is shown instead.
     */
    public void addToCalenderClick() {
        ArrayList<Integer> ids = new ArrayList<>();
        EventSessionDB sessionDB = new EventSessionDB(getContext());
        List<EventSessions> sessionsList = sessionDB.GetMysessions("");
        sessionDB.close();
        if (sessionsList.size() > 0) {
            for (EventSessions session : sessionsList) {
                saveNativeCalendar(session);
            }
            new CustomToast().showToast(getContext(), getMessage(getContext(), "eventAddSuccess"));
        } else {
            new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "notRegisterInSession"));
        }
    }

    /**
     * Adds or updates one device calendar event for a session. It first picks a calendar, then
     * updates an existing matching entry using three lookups in turn, and inserts a new entry only
     * when none match. Any exception is printed and the method returns false; it returns true
     * otherwise.
     */
    public boolean saveNativeCalendar(EventSessions calendar) {
        try {

            Calendar devcie_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            ContentResolver cr = getContext().getContentResolver();
            ContentValues values = new ContentValues();


            // Start and end are epoch milliseconds taken from the GMT date fields; LAST_DATE is
            // set to the end time.
            values.put(CalendarContract.Events.DTSTART, calendar.BEGIN_DATE_TIME_GMT.getTime());
            values.put(CalendarContract.Events.DTEND, calendar.END_DATE_TIME_GMT.getTime());
            values.put(CalendarContract.Events.LAST_DATE, calendar.END_DATE_TIME_GMT.getTime());

            // For example, TITLE "Keynote" with MEETING "CONF" gives "Keynote (CONF)", and the
            // title-code lookup below searches for this same text.
            String title = calendar.TITLE + " (" + calendar.MEETING + ")";
            values.put(CalendarContract.Events.TITLE, title);
            // The HTML description is converted to plain text; an empty description is stored as
            // "".
            values.put(CalendarContract.Events.DESCRIPTION, (CommonFunctions.HasValue(calendar.DESCRIPTION)) ? Html.fromHtml(calendar.DESCRIPTION).toString() : "");
            values.put(CalendarContract.Events.EVENT_LOCATION, "");

            // The time zone ID of a GMT calendar is written, so the stored times are read as UTC.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, devcie_calendar.getTimeZone().getID());

            Uri uri = Uri.parse("content://com.android.calendar/events");
            String[] calendar_projection = {
                    "_id", // 0
                    "account_name",
                    "isPrimary"
            };
            // Lists the device's calendars with their ID, account name and primary flag; this
            // query requires calendar permission.
            Cursor calendars = cr.query(Uri.parse("content://com.android.calendar/calendars"), calendar_projection, null, null, null);

            // -1 means no calendar has been chosen yet. calanderIds starts as {1}, so ID 1 is used
            // when the query returns no rows.
            int i = -1;
            int[] calanderIds = {1};
            String[] calanderEmails = null;

            // prefer the primary calendar, else the first one
            if (calendars.moveToFirst()) {
                calanderIds = new int[calendars.getCount()];
                calanderEmails = new String[calendars.getCount()];
                // Reads rows until it finds the first one whose isPrimary column is "1". For
                // example, rows with ID 3 (not primary) and ID 5 (primary) give i = 5, and when no
                // row is primary, i falls back to the first row's ID.
                for (int j = 0; j < calanderEmails.length; j++) {
                    calanderIds[j] = calendars.getInt(0);
                    calanderEmails[j] = calendars.getString(1);
                    if (calendars.getString(2).equalsIgnoreCase("1")) {
                        i = calendars.getInt(0);
                        break;
                    } else
                        calendars.moveToNext();
                }
            }
            if (i == -1) {
                i = calanderIds[0];
            }

            // The chosen calendar ID is stored as a string.
            values.put(CalendarContract.Events.CALENDAR_ID, i + "");


            Cursor calenderCursor = getCalendarEntryWithEventTimeZone(uri, calendar, i);

            if (calenderCursor != null && calenderCursor.getCount() > 0) {// update an entry matching the session in the event's time zone
                calenderCursor.moveToFirst();
                // The matched row's _id is added to the where clause, so only that one event is
                // updated.
                int res = cr.update(uri, values, "_id=" + calenderCursor.getString(calenderCursor.getColumnIndex("_id")), null);
                AndroidLog.e("test", "Update records for event time zone dates in calendar: " + res);
            } else {

                calenderCursor = getCalendarEntryWithTitleTime(uri, calendar, i);// else update an entry matching title and time
                if (calenderCursor != null && calenderCursor.getCount() > 0) {
                    calenderCursor.moveToFirst();
                    int res = cr.update(uri, values, "_id=" + calenderCursor.getString(calenderCursor.getColumnIndex("_id")), null);
                    AndroidLog.e("test", "Update records in calendar for title: " + res);
                } else {

                    calenderCursor = getCalendarEntryWithSessionTitleCode(uri, i, title);// else update an entry matching title and code
                    if (calenderCursor != null && calenderCursor.getCount() > 0) {
                        calenderCursor.moveToFirst();
                        int res = cr.update(uri, values, "_id=" + calenderCursor.getString(calenderCursor.getColumnIndex("_id")), null);
                        AndroidLog.e("test", "Update records in calendar for title code: " + res);
                    } else {
                        // No existing entry matched, so a new event is created in the chosen
                        // calendar.
                        cr.insert(uri, values);

                    }
                }

            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Permission is granted only when every listed permission is granted, since each check is
     * combined with AND. If any is missing, all of them are requested with the given callback ID;
     * otherwise the sessions are added to the calendar at once.
     */
    private void checkPermissions(int callbackId, String... permissionsId) {
        boolean permissions = true;
        for (String p : permissionsId) {
            permissions = permissions && ContextCompat.checkSelfPermission(getContext(), p) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissions) {
            ActivityCompat.requestPermissions(getContext(), permissionsId, callbackId);
            } else {
            addToCalenderClick();
        }
    }



    /**
     * Runs only when the network is reachable; otherwise nothing is sent and no message is shown.
     * The action code is stored on runCartUpdate before the request starts, so the callback can
     * decide what to do after success.
     */
    private void updateUserCart(String XML_PARAM, String FOR_CODE) {
        if (CommonFunctions.checkNetworkRechability(getContext()))//check Network rechability
        {
            runCartUpdate.object = FOR_CODE;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest SWSRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            // The order XML is sent as the last argument of the body built from the GetUserCart
            // template, to the InsertUpdateRecord endpoint.
            String strParam = CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM);
            SWSRequest.AddParameters("request body", strParam);
            SWSRequest.SetUploadJsonResponce(true);
            SWSRequest.SetReadResponse(true);
            wsResponce.AddRequest(SWSRequest);
            wsResponce.Start();
        }
    }

    /**
     * Clears the local session price and cart tables so registration starts from an empty cart,
     * logs the view, and opens RegistrationActivity for the current meeting. The request code 1010
     * makes onActivityResult reload the event info when it returns OK.
     */
    private void startRegistrationAct() {
        UserSessionPriceDB upDB = new UserSessionPriceDB(getContext());
        upDB.DeleteAll();
        upDB.close();

        UserCartDB cartDB = new UserCartDB(getContext());
        cartDB.DeleteAll();
        cartDB.close();

        trackView("Event-Edit Registration - " + GetEventCode());
        Intent i = new Intent(getContext(), RegistrationActivity.class);
        i.putExtra("MEETING_CODE", newEventInfo.MEETING_CODE);
        startActivityForResult(i, 1010);
    }

    /**
     * Returns the title of the first EVENT_EVALUATION tile, or "" when the list is empty or has no
     * such tile.
     */
    private String getEvaluationTitle() {
        if (eventMoreList != null && eventMoreList.size() > 0) {
            for (EventMoreDetail moreDetail : eventMoreList) {
                if (moreDetail.Type.equalsIgnoreCase("EVENT_EVALUATION"))
                    return moreDetail.Title;
            }
        }
        return "";
    }

    /**
     * Records one CLICK analytics row for the event dashboard with the current GMT timestamp.
     * selected_source is the shared Constants value, or "" when it has no value. The item code is
     * empty, and the label fields carry "EMAIL NOTES".
     */
    private void updateAnalytics_EmailNote() {
        AnalyticsDB noteDB = new AnalyticsDB(getContext());

        String selected_source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            selected_source = Constants.selected_source;
        }
        noteDB.InsertAnalytics("EVENT", "EVENT DASHBOARD"
                , GetEventCode(),
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", selected_source,
                "", "EMAIL NOTES", "EMAIL NOTES");
        noteDB.close();
    }

    /**
     * Same dashboard CLICK row as the other analytics helpers, but with the tile ID as the item
     * code and the tile title in both label fields.
     */
    private void updateAnalytics_LINK(String title, String items_code) {
        AnalyticsDB noteDB = new AnalyticsDB(getContext());
        String selected_source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            selected_source = Constants.selected_source;
        }
        noteDB.InsertAnalytics("EVENT", "EVENT DASHBOARD"
                , GetEventCode(),
                "", "CLICK", items_code,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", selected_source,
                "", title, title);
        noteDB.close();
    }
    /**
     * Calendar click row; the last label is the tapped tile's title, so selectedEvent must already
     * be set.
     */
    private void updateAnalytics_Calendar() {
        AnalyticsDB noteDB = new AnalyticsDB(getContext());

        String selected_source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            selected_source = Constants.selected_source;
        }
        noteDB.InsertAnalytics("EVENT", "EVENT DASHBOARD"
                , GetEventCode(),
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", selected_source,
                "", "ADD TO CALENDAR", selectedEvent.Title);
        noteDB.close();
    }
    /**
     * Scan click row; only the last label field is filled, with "QR SCAN".
     */
    private void updateAnalytics_Scan() {
        AnalyticsDB noteDB = new AnalyticsDB(getContext());

        String selected_source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            selected_source = Constants.selected_source;
        }
        noteDB.InsertAnalytics("EVENT", "EVENT DASHBOARD"
                , GetEventCode(),
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", selected_source,
                "", "", "QR SCAN");
        noteDB.close();
    }
    /**
     * Map click row labelled with strHeader, which the MAPS branch sets just before calling this.
     */
    private void updateAnalytics_Map() {
        AnalyticsDB noteDB = new AnalyticsDB(getContext());

        String selected_source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            selected_source = Constants.selected_source;
        }
        noteDB.InsertAnalytics("EVENT", "EVENT DASHBOARD"
                , GetEventCode(),
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", selected_source,
                "", "", strHeader);
        noteDB.close();
    }

    @Override
    public void ShowButtons() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardPageFragment)){
            return;
        }
        super.ShowButtons();
    }

    public void addHotelNavigate( EventMoreDetail moreDetail){

    }

}
