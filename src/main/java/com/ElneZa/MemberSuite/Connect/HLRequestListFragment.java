/*
 * Shows a member's pending connection requests in two tabs, received and sent, and lets them
 * accept or ignore a received one. The view is set up first, then a login and registration check
 * runs; if it passes, a fetch of received requests starts. When that response is parsed, the
 * callback starts a second fetch for sent requests. When the sent response arrives, a message is
 * posted to mHandler, which builds a new adapter over whichever list the chip selection picks. The
 * callbacks, handler, chip listener and row buttons all share requestList, recievedList,
 * sentArrayList and CURRENT_SELECTION, and the lists are rebuilt from scratch on each load.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HLRequestInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HLRequestListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Values stored in CURRENT_SELECTION; mHandler compares against RECIEVED to choose between the
     * received and sent lists.
     */
    public static final int RECIEVED = 0;
    public static final int SENT = 1;
    ChipGroup chipGroup;
    CustomChip chipRecieved;
    CustomChip chipSent;
    /**
     * Search only changes which empty-state screen is shown and how analytics are labelled;
     * ClickedID holds the tag of the last Accept or Ignore button tapped, read by UpdateStatus.
     */
    private String Search = "", ClickedID = "";
    private RecyclerView recyclerView;
    private View view;
    /**
     * Combined list of received and sent items for the current load; runSent uses its size to
     * choose between handler message 0 and 1.
     */
    private ArrayList<HLRequestInfo> requestList;
    private boolean isLoading = false;
    private MySwipeRefreshLayout swipe_container;
    private ItemRecyclerViewAdapter recyclerViewAdapter;
    private RelativeLayout rlRecyclerView;
    private ProgressBar progress_bar;
    private RequestManager imageLoader;
    private boolean FromEvent, isYM = false;
    private final String TAG = "HLRequestListFragment";
    /**
     * Starts at RECIEVED, which matches the highlighted styling setUpChips gives the received
     * chip.
     */
    private int CURRENT_SELECTION = 0;

    public HLRequestListFragment() {
    }

    /**
     * Instance method: it puts the flag in this fragment's arguments and returns the same object,
     * so it is meant to be called on a freshly constructed fragment. onViewCreated reads the flag
     * back.
     */
    public HLRequestListFragment newInstance( boolean FromEvent)
    {
        Bundle arguments = new Bundle();

        arguments.putBoolean("FromEvent",FromEvent);

        setArguments(arguments);

        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the match-parent layout params are set by hand on the next
        // line.
        view = inflater.inflate(R.layout.request_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        trackView("HL Requests");
        ChangeFontSize=false;
        // Turns the ads flag off in shared preferences each time the view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        imageLoader = Glide.with(getContext());

        isYM = isYMLicenced();

        // Reads the cached ads file and keeps only the sponsorship entries for "CONNECT/REQUESTS".
        // A non-empty result makes the adapter add a banner row at position 0.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()))).getSponsorshipData("CONNECT/REQUESTS");

        return view;
    }

    /**
     * The saved flag replaces whatever the arguments gave; onSaveInstanceState writes the same
     * key.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FromEvent",FromEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        rlRecyclerView = view.findViewById(R.id.rlRecyclerView);
        progress_bar = view.findViewById(R.id.progress_bar);
        setUpChips();
        setUpRecyclerView(view);
        performOncreate();
    }

    /**
     * Coming from an event, the header is the "APP_Connections" message. Otherwise it is the menu
     * database's name for "CONNECT", or "Connect" if that name is empty.
     */
    void SetDefaultHeader(){
        if(FromEvent)
        {
            Header = getMessage(getContext(), "APP_Connections");
        }
        else {
            MainMenuDB mainMenuDB = new MainMenuDB(getContext());
            Header = CommonFunctions.HasValue(mainMenuDB.FetchName("CONNECT")) ? mainMenuDB.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent)
                Header = getMessage(getContext(), "APP_Attendees");

            // The menu database is opened here only for this lookup and closed before the header
            // is set.
            mainMenuDB.close();
        }
        setHeader(Header);
    }

    private void setUpChips() {
        chipGroup = view.findViewById(R.id.chipGroup);
        chipRecieved = view.findViewById(R.id.chipRecieved);
        chipSent = view.findViewById(R.id.chipSent);

        // Checked chips take the brand colour for text and all other states take black, through
        // the state list built below.
        ColorStateList textColorStateList = createDefaultColorStateList(brandcolor, Color.BLACK);

        chipRecieved.setText(getMessage(getContext(), "APP_Received"));
        chipSent.setText(getMessage(getContext(), "APP_sent"));
        chipRecieved.setTextColor(textColorStateList);
        chipSent.setTextColor(textColorStateList);
        chipRecieved.setCustomFont(Font.SemiBold);

        // Initial styling marks the received chip as selected, with a 10% alpha brand background,
        // to match CURRENT_SELECTION's start value.
        chipRecieved.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor,0.1f)));
        chipSent.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));


        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, @IdRes int checkedId) {

                // Switching chips only updates the selection and styling and re-renders the lists
                // already loaded; nothing is fetched from the network.
                switch (checkedId) {
                    case R.id.chipRecieved:
                        CURRENT_SELECTION = RECIEVED;

                        chipRecieved.setCustomFont(Font.SemiBold);
                        chipSent.setCustomFont(Font.Regular);

                        chipRecieved.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor,0.1f)));
                        chipSent.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));

                        break;
                    case R.id.chipSent:
                        CURRENT_SELECTION = SENT;

                        chipSent.setCustomFont(Font.SemiBold);
                        chipRecieved.setCustomFont(Font.Regular);

                        chipSent.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor,0.1f)));
                        chipRecieved.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                        break;

                }
                // Message 0 makes mHandler build a new adapter over the list for the new
                // selection, or show the empty screen if that list has no items.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void performOncreate(){

        SetDefaultHeader();
        PerformLoginLogout();

    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }


    @Override
    public void PerformLoginLogout() {
        if(getContext()==null)
            return;
        // Blocks loading when there is no user id, when opened from an event the member is not
        // registered in, or when the member has opted out. Otherwise it logs analytics and starts
        // the received-then-sent fetch chain.
        if (!CommonFunctions.HasValue(GetUserID()) || (FromEvent && !isREGInEvent()) || isOptOut()) {
            AppErrorUtility.Error noData = AppErrorUtility.Error.NO_DATA;
            String msg = "";
            // The checks run in the order of the guard above, so a missing user id takes priority:
            // it shows SOMETHING_WENT_WRONG with the "ConnectLoginRequire" text.
            if(!CommonFunctions.HasValue(GetUserID()))
            {
                noData = AppErrorUtility.Error.SOMETHING_WENT_WRONG ;
                msg = "ConnectLoginRequire";
            }
            else if(!isREGInEvent() && FromEvent)
            {
                msg = "NotRegInSession";
            }
            else if(isOptOut()){
                msg = getMessage(getContext(), "optOutForConnect");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, msg);
            }

            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), noData, getMessage(getContext(), msg));
            // Hides the list area so the error screen is the only thing visible.
            rlRecyclerView.setVisibility(View.GONE);
        } else {
            updateAnalytics();
            getReceivedRequests();
        }
    }

    /**
     * Reloads both lists, since the received callback goes on to fetch the sent ones;
     * swipe-to-refresh also arrives here.
     */
    public void Rebind() {
        getReceivedRequests();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if(getHomeInstance()!=null) {
            // Shows the menu button when there is no current tab name, or when the Connect tab has
            // ConnectFeedFragment on top; otherwise tablets get a back button.
            if (getHomeInstance().mTabStacker != null &&
                    (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") ||
                    (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME) &&
                            getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment))) {
                getHomeInstance().ShowMenuButton();
            } else if (isTablet)
                getHomeInstance().ShowBackButton();
        }
    }

    @Override
    public ColorStateList createDefaultColorStateList(int brandColorPrimary, int defaultColor) {
        // A state list uses the first state set that matches, so the empty set, which matches
        // everything, has to stay last. Checked chips get brandColorPrimary; disabled and all
        // other chips get defaultColor.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked}, //checked
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{}
        }, new int[]{
                brandColorPrimary, defaultColor, defaultColor
        });
    }

    /**
     * Per-tab lists that the adapters display; runRecv clears both before each load, and the two
     * callbacks refill them.
     */
    ArrayList<HLRequestInfo> sentArrayList = new ArrayList<>();
    ArrayList<HLRequestInfo> recievedList = new ArrayList<>();
    //Calling WEbService methods For Getting data from WebServices

    private RunnableResponse runSent = new RunnableResponse() {

        @Override
        public void run() {
            String ErrorCode = super.performRun(getContext());
            // For error codes "21" and "22", WSResponce.currentReq is left set so that
            // onActivityResult with REQ_HL_TOKEN can replay the request. For every other code it
            // is cleared.
            if (!(ErrorCode.equals("21") || ErrorCode.equals("22"))) {
                WSResponce.currentReq = null;
                try {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<HLRequestInfo> tempclientContactList = (ArrayList<HLRequestInfo>) new HLRequestParser(Response).GetList();
                        if (tempclientContactList != null && tempclientContactList.size() > 0) {
                            for (HLRequestInfo info : tempclientContactList) {
                                // Marks each item as sent, so the adapter tags the row with the
                                // receiver's id and hides the Accept/Ignore buttons.
                                info.setSender(true);
                                requestList.add(info);
                                sentArrayList.add(info);
                            }
                        }
                    }
                    Response = "";
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
            }
            // This callback ends the chain, so it is where the swipe spinner that
            // getReceivedRequests started gets stopped.
            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            // The test uses the combined list. Example: 2 received and 0 sent gives message 0;
            // with the Sent chip selected, the handler then finds sentArrayList empty and shows
            // the empty screen.
            if (requestList != null && requestList.size() > 0)
                mHandler.sendEmptyMessage(0);
            else
                mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Sponsorship entries for this screen; onCreateView replaces them from the ads cache.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();


    private RunnableResponse runRecv = new RunnableResponse() {

        @Override
        public void run() {
            String ErrorCode = "";
            // While a dialog is showing or the Connect feed has its own call in progress,
            // performRun is skipped and the error code is read straight from the response text.
            if (RunnableResponse.isDialogVisible || ConnectFeedFragment.CONNECT_WS_CALLING)
            {
                ErrorInfo errorInfo = new ErrorCodeParser(Response).GetErrorInfo();
                if (errorInfo!=null)
                    ErrorCode=errorInfo.getERROR_CODE();
            }
            else
                ErrorCode = super.performRun(getContext());

            // All three lists are emptied before parsing, so a reload never duplicates items.
            // requestList is created on the first load.
            if (requestList == null)
                requestList = new ArrayList<>();
            else
                requestList.clear();
            recievedList.clear();
            sentArrayList.clear();
            // Parsing goes ahead when there is no error code or the code is not one of "21", "22",
            // "03" or "02"; any of those four codes skips to the else branch.
            if (!CommonFunctions.HasValue(ErrorCode) || !(ErrorCode.equals("21") || ErrorCode.equals("22") || ErrorCode.equals("03") || ErrorCode.equals("02"))) {
                WSResponce.currentReq = null;
                try {
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<HLRequestInfo> tempclientContactList = (ArrayList<HLRequestInfo>) new HLRequestParser(Response).GetList();
                        if (tempclientContactList != null && tempclientContactList.size() > 0) {
                            for (HLRequestInfo info : tempclientContactList) {
                                info.setSender(false);
                                requestList.add(info);
                                recievedList.add(info);
                            }

                            // The received count is stored as text for the alert badge, and an
                            // empty string is stored when nothing was received. Example: 3
                            // received requests store "3".
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "" + tempclientContactList.size());
                        } else
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                    } else
                        AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                    Response = "";
                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();

                    // Chains the sent-list fetch; the swipe spinner keeps going until runSent
                    // finishes.
                    getSentRequests();
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
            } else {
                // Error path: the lists were cleared above and nothing was added, so requestList
                // is empty here and message 1 (the empty screen) is the one posted.
                if (swipe_container != null)
                    swipe_container.setRefreshing(false);

                if (requestList != null && requestList.size() > 0)
                    mHandler.sendEmptyMessage(0);
                else
                    mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Runs on the thread the Handler was created on, so background callbacks go through it to
     * change views. Message 0 renders the current list, 1 shows the empty screen, and 2 sends a
     * mark-as-read call with ids taken from the message bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            // The alert badge is refreshed only when the home screen's main fragment is
            // ConnectFeedFragment with this list as its current page.
            if(getHomeInstance()!=null && getHomeInstance().mf instanceof ConnectFeedFragment && ((ConnectFeedFragment)getHomeInstance().mf).getCurrentFragment() instanceof HLRequestListFragment)
                getHomeInstance().showAlertCount();
            if (msg.what == 0) {

                if (recyclerView != null) {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);

                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is made on every render, so the chips switch the view between
                    // recievedList and sentArrayList without any adapter state to reset.
                    if (CURRENT_SELECTION == RECIEVED) {
                        recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), recievedList, false);
                        if (recievedList.size() == 0)
                            showErrorScreen();
                    } else {
                        recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), sentArrayList, false);
                        if (sentArrayList.size() == 0)
                            showErrorScreen();
                    }
                    recyclerView.setAdapter(recyclerViewAdapter);
                }
            } else if (msg.what == 1) {

                // With a search term set, the empty screen uses the no-results variant; otherwise
                // it uses the no-records one.
                if (CommonFunctions.HasValue(Search))
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError),  AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                else
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));

                if (recyclerView != null)
                    recyclerView.setVisibility(View.GONE);
            }
            else if (msg.what == 2) {
                // Message 2 has to carry a Bundle with both "SENDER_ID" and "RECIEVER_ID" strings.
                Bundle b = msg.getData();
                String senderId = b.getString("SENDER_ID");
                String receId = b.getString("RECIEVER_ID");

                markAsRead(senderId, receId);
            }
        }
    };

    private RunnableResponse runReqUpdate = new RunnableResponse() {

        @Override
        public void run() {
            String ErrorCode = super.performRun(getContext());
            if (!(ErrorCode.equals("21") || ErrorCode.equals("22"))) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (ErrorCode.equalsIgnoreCase("00")) {
                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();

                    getReceivedRequests();

                } else if (!(ErrorCode.equals("21") || ErrorCode.equals("22"))) {
                    String ErrorMSG = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                    ShowAlert(ErrorMSG);

                }
            }
        }
    };
    private RunnableResponse runMarkAsRead = new RunnableResponse() {

        @Override
        public void run() {
            String ErrorCode = super.performRun(getContext());
            if (!(ErrorCode.equals("21") || ErrorCode.equals("22"))) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (ErrorCode.equalsIgnoreCase("00")) {
                    // nothing further to do on success
                }
            }
        }
    };



    /**
     * Called only from runRecv, after the received list is filled. The request body uses the
     * sent-request resource string and YM or HL contact parameters depending on the licence.
     */
    private void getSentRequests() {
        isLoading = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runSent, WSResponce.METHOD_POST);

        WSResponce responce = new WSResponce(getContext());
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_SENT_HL, this), "",
                        CommonFunctions.getContactsReqParam(isYM?"YM":"HL")));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        // Stored globally so onActivityResult can resend this request after a REQ_HL_TOKEN result.
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Starts each load. It hides any earlier error screen and starts the swipe spinner, and
     * runRecv goes on to call getSentRequests.
     */
    private void getReceivedRequests() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);

        isLoading = true;
        if (swipe_container != null)
            swipe_container.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runRecv, WSResponce.METHOD_POST);

        WSResponce responce = new WSResponce(getContext());
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.ConnectRequest_RECEIVED_HL, this), "",
                        CommonFunctions.getContactsReqParam(isYM?"YM":"HL")));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);
        responce.Start();
    }

    private void setUpRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sectioned_recycler_view);

        // Items keep a fixed size, so a new adapter does not make the RecyclerView measure again.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 16, 16);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addItemDecoration(dividerItemDecoration);

        // Scrolling hides or shows the bottom ad through the inherited helpers.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }
        });
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HLRequestInfo> arrayList;
        /**
         * Stored but never read by this adapter; each row's buttons depend on the item's isSender
         * flag.
         */
        private boolean isRec = false;


        public ItemRecyclerViewAdapter(Context context, ArrayList<HLRequestInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh = null;
            View itemView;

            // View type 0 is the banner ad row; every other type is a request row.
            if(viewType == 0){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_banner_ad, parent, false);
                vh = new BannerAdViewHolder(itemView);

            }else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_request, parent, false);
                vh = new ItemViewHolder(itemView);
            }
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be a banner, and only when sponsorship entries exist.
            if (sponsorshipData != null && sponsorshipData.size() > 0 && position==0)
                return 0;

            return 1;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HLRequestInfo hlRequestInfo;

            if(getItemViewType(position) == 0){
                // A random sponsorship entry is picked each time the banner row is bound, so
                // scrolling it back into view can show a different ad.
                Random rand = new Random();
                int  n = rand.nextInt(sponsorshipData.size());
                BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData.get(n), Module, SubModule, SubCode, false);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder)holder).img_banner);

            }else {
                // Request rows shift down by one behind the banner. Example: with a banner and two
                // requests, adapter positions 1 and 2 map to list indexes 0 and 1.
                if (sponsorshipData != null && sponsorshipData.size() > 0)
                    position = position - 1 ;

                if (arrayList != null && arrayList.size() > position)
                    hlRequestInfo = arrayList.get(position);
                else
                    hlRequestInfo = null;

                if (hlRequestInfo == null)
                    return;

                if (hlRequestInfo.isSender())
                    ((ItemViewHolder) holder).rootView.setTag(hlRequestInfo.getRECEIVERID());
                else
                    ((ItemViewHolder) holder).rootView.setTag(hlRequestInfo.getSENDERID());


                String User_Name = hlRequestInfo.getFULL_NAME();

                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.txt_user_name.setText(User_Name);

                final String picProile_Url = hlRequestInfo.getPICTURE();
                String title = CommonFunctions.HasValue(User_Name) ? User_Name : null;
                // Fallback avatar: the first character of the trimmed name, or "#" when the name
                // is empty, drawn in a round badge with a colour keyed on that character.
                String char_Name = CommonFunctions.HasValue(title) ? title.trim().substring(0, 1) : "#";
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(char_Name, MemberInitialColor.getColor(char_Name));

                // Glide loads only a real picture URL, and the initials drawable serves as both
                // placeholder and error image; the generic no-image URL falls back to the initials
                // directly.
                if (CommonFunctions.HasValue(picProile_Url) && !picProile_Url.endsWith("/no-image-person.png")) {
                    imageLoader
                            .load(picProile_Url).placeholder(drawable).error(drawable).circleCrop()
                            .into(itemHolder.imgUser);
                } else {
                    itemHolder.imgUser.setImageDrawable(drawable);
                }

                if (!hlRequestInfo.isSender()) {

                    itemHolder.LLReqButtons.setVisibility(View.VISIBLE);
                    itemHolder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
                    itemHolder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));
                    // The button tag that UpdateStatus sends differs by licence: the sender id for
                    // YM, the friend-request record key for HL.
                    if (isYM) {
                        itemHolder.btnAccept.setTag(hlRequestInfo.getSENDERID());
                        itemHolder.btnIgnore.setTag(hlRequestInfo.getSENDERID());
                    } else {
                        itemHolder.btnAccept.setTag(hlRequestInfo.getFRIEND_REQUEST_RECORD_KEY());
                        itemHolder.btnIgnore.setTag(hlRequestInfo.getFRIEND_REQUEST_RECORD_KEY());
                    }
                } else
                    itemHolder.LLReqButtons.setVisibility(View.GONE);

            }

        }


        @Override
        public int getItemCount() {

            // One extra slot for the banner when sponsorship entries exist. Example: 4 requests
            // and some ads give 5 items; 0 requests with ads give 1, just the banner.
            if(arrayList != null)
                return arrayList.size() + ((sponsorshipData != null && sponsorshipData.size() > 0) ? 1 : 0);
            else
                return 0;
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_user_name, txt_duration, btnAccept, btnIgnore;
            private ImageView imgUser;
            private LinearLayout LLReqButtons;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                txt_user_name = itemView.findViewById(R.id.txt_user_name);
                // The "donotchangefont" tag is set on the name and duration text views.
                txt_user_name.setTag("donotchangefont");
                txt_duration = itemView.findViewById(R.id.txt_duration);
                txt_duration.setTag("donotchangefont");
                imgUser = itemView.findViewById(R.id.imgUser);
                LLReqButtons = itemView.findViewById(R.id.LLReqButtons);
                btnAccept = itemView.findViewById(R.id.btnAccept);
                // The rounded background is set first so the cast to GradientDrawable on the next
                // line holds; it is then tinted with the brand colour.
                btnAccept.setBackground(context.getDrawable(R.drawable.rounded_background_white));
               ((GradientDrawable)btnAccept.getBackground()).setColor(MainFragment.brandcolor);
                btnIgnore = itemView.findViewById(R.id.btnIgnore);

                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null tag means the row was never bound to an item, so the tap is
                        // ignored.
                        if (view.getTag() != null) {
                            Object ID = view.getTag();
                            ClickedID = ID.toString();
                            // "A" accepts and "R" (below) rejects; the status reaches the server
                            // through runReqUpdate.object.
                            UpdateStatus("A");
                        }
                    }
                });
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            Object ID = view.getTag();
                            ClickedID = ID.toString();
                            UpdateStatus("R");
                        }
                    }
                });
                rootView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            Object ID = view.getTag();
                            showDetail(ID.toString(), getMessage(context, "APP_Profile"));
                        }

                    }
                });

            }
        }
    }

    /**
     * Reads currentpos - 1, so callers must pass a position of at least 1. It returns true where
     * sent and received items meet in requestList.
     */
    private boolean isDiffSection(int currentpos) {
        if (requestList != null && requestList.size() > currentpos)
            return !(requestList.get(currentpos).isSender() == requestList.get(currentpos - 1).isSender());
        return false;
    }

    /**
     * Only stores a changed term (compared ignoring case) and drops the adapter reference; nothing
     * is reloaded here.
     */
    public void executeSearch(String searchText) {
        if (!Search.equalsIgnoreCase(searchText)) {
            Search = searchText;
            recyclerViewAdapter = null;
        }
    }

    /**
     * Same empty-state choice as handler message 1, used when the selected tab's list is empty
     * even though the combined list is not.
     */
    private void showErrorScreen() {
        if (CommonFunctions.HasValue(Search))
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError),  AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
        else
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));

        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        Rebind();
    }


    //Opens the profile of the tapped member

    private void showDetail(final String ID, String Header) {
        // Tapping your own row opens UserProfileActivity with request code Constants.Logout. Any
        // other id opens the member profile screen, and an empty id passes null to ShowDetailView.
        if (GetUserID().equalsIgnoreCase(ID)) {
            Intent Intent = new Intent(getContext(), UserProfileActivity.class);
            Intent.putExtra("HeaderText", Header);
            startActivityForResult(Intent, Constants.Logout);

        } else {
            ShowDetailView(CommonFunctions.HasValue(ID) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(ID, false, "HIGHER_LOGIC_MODULE") : null, Header);
        }
    }

    //Update here send value R for REJECT and A for Accept
    private void UpdateStatus(final String Status) {
        // The status is stored on the callback object and read back below to build the YM or HL
        // update parameters from ClickedID.
        runReqUpdate.object = Status;
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

        String contactUpdateReqParams = "";
        if (isYM)
            contactUpdateReqParams = CommonFunctions.getUpdateContactReqYMParam(ClickedID, runReqUpdate.object.toString(), "YM");
        else
            contactUpdateReqParams = CommonFunctions.getUpdateContactReqHLParam(ClickedID, runReqUpdate.object.toString(), "HL");
        request.AddParameters("request body", CommonFunctions
                .getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "",
                        "", contactUpdateReqParams));

        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        // Unlike the list fetches, which turn the progress dialog off, this call turns the
        // no-network message on.
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();

    }


    /**
     * Reached through handler message 2. It sends an InsertUpdateConnect request with status "P"
     * for the given sender and receiver and the meeting code from the hosting HomeScreen.
     */
    private void markAsRead(String senderId, String receId) {
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runMarkAsRead, WSResponce.METHOD_POST);

        String contactUpdateReqParams = CommonFunctions.getSendContactReqParam(senderId, receId, ((HomeScreen) c).GetMeetingCode(), "P", "HL");

        request.AddParameters("request body", CommonFunctions
                .getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "",
                        "", contactUpdateReqParams));

        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    @Override
    protected ViewGroup getAdsParent() {
       return getBottomAdContainer();
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQ_HL_TOKEN result with RESULT_OK resends the request saved in WSResponce.currentReq,
        // which the callbacks keep after error codes "21" or "22". Its original callback then
        // handles the response.
        switch (requestCode) {
            case Constants.REQ_HL_TOKEN:
                if (resultCode == Activity.RESULT_OK && WSResponce.currentReq != null) {
                    WSResponce responce = new WSResponce(getContext());
                    responce.AddRequest(WSResponce.currentReq);
                    responce.Start();

                }
                break;
        }
    }

    @Override
    public void updateAnalytics() {
        // Logged as "CLICK" with an empty label, or as "SEARCH" labelled with the search term when
        // one is set, and stamped with the current GMT time.
        String action = "CLICK";
        String label = "";
        if (CommonFunctions.HasValue(Search)) {
            action= "SEARCH";
            label = Search;
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("FORUM", "FORUM REQUEST", "", "", action, ""
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", label, "", "HL REQUEST LIST");
        db.close();

    }
}
