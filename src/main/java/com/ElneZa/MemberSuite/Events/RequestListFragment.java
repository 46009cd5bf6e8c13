/*
 * Shows the current user's connection requests as two lists, received and sent, with a pair of
 * chips to switch between them. Rebind reads both lists from the local requests database on a
 * worker thread. It hands them back through postLists and mHandler, and mHandler then builds an
 * adapter for whichever list CURRENT_SELECTION names, or shows an error screen when there is
 * nothing to show. Accept and Ignore in a row store that row's ID in ClickedID and post a status
 * update to the web service; a successful reply saves the status locally and rebinds. Data is only
 * loaded when shouldAllowData passes: the user is logged in, the user is registered when the
 * screen is opened from an event, and the user has not opted out.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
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
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Also handles swipe-to-refresh. Most of its state is held in fields that are shared by the view
 * callbacks, the loading thread and the handler.
 */
public class RequestListFragment extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * RECIEVED and SENT are the only two values CURRENT_SELECTION takes. mHandler binds
     * recievedList for RECIEVED and sentArrayList for anything else.
     */
    public static final int RECIEVED = 0;
    public static final int SENT = 1;


    /**
     * Read from the "FromEvent" argument in onCreateView and onViewCreated, and from saved state
     * in onViewStateRestored. When true, it changes the tracking label, the module names, the
     * header text and the registration check in shouldAllowData.
     */
    private boolean FromEvent;
    private View v;
    private MySwipeRefreshLayout swipe_container;
    private ProgressBar progress_bar;
    private RelativeLayout rlRecyclerView;
    /**
     * Received entries followed by sent entries, in that order. postLists replaces the whole list
     * at once, and isDiffSection relies on that order.
     */
    private ArrayList<UserInfo> requestList;
    private RecyclerView recyclerView;
    private ItemRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Filter text passed to both RequestsDB.GetRequests queries. A non-empty value also switches
     * the empty-list error to NO_SEARCH and the analytics type to SEARCH.
     */
    private String Search = "";
    /**
     * ID of the row whose Accept or Ignore was tapped last. UpdateStatus sends it, and
     * runReqUpdate reads it again when the reply arrives, to update the same row locally.
     */
    private String ClickedID = "";
    private final String TAG = "RequestListFragment";
    /**
     * Changed only by the chip listener. It decides which of the two loaded lists mHandler hands
     * to the adapter.
     */
    private int CURRENT_SELECTION = RECIEVED;
    ChipGroup chipGroup;
    CustomChip chipRecieved;
    CustomChip chipSent;
    /**
     * Both lists start empty, so the size checks in mHandler never meet null before the first
     * load. postLists swaps them out on each load.
     */
    ArrayList<UserInfo> sentArrayList = new ArrayList<>();
    ArrayList<UserInfo> recievedList = new ArrayList<>();
    /**
     * Filled in onCreateView. When it is non-empty, the adapter puts one banner row at position 0
     * and moves every request row down by one.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * An instance method, not a static factory: it stores the flag as an argument on this object
     * and returns the same object, as in new RequestListFragment().newInstance(true). Keeping the
     * flag in the arguments lets it come back when the fragment is recreated.
     */
    public RequestListFragment newInstance(boolean FromEvent) {
        Bundle b = new Bundle();
        b.putBoolean("FromEvent", FromEvent);
        this.setArguments(b);
        return this;
    }

    public RequestListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params are set by hand to fill the container.
        v = inflater.inflate(R.layout.request_list_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }
        // The tracking label carries the event code when the screen is opened from an event, and
        // the selected menu name otherwise.
        if (FromEvent) {
            trackView("Event-Requests - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + " Requests");
        }

        // Module and SubModule are inherited fields. The adapter also passes them to
        // BannerAdItemView for each banner it binds.
        if (FromEvent) {
            Module = "EVENT";
            SubModule = "REQUESTS";
        } else {
            Module = "FORUM";
            SubModule = "FORUM REQUEST";
        }
        // Turns off the base class font resizing and the shared-preference ad flag while this
        // screen is shown.
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // With an event code, banners come from the cached file "<event code>_ImageSub", filtered
        // by the "CONNECT/REQUESTS" sub-module. Without one, they come from the "Ads" cache
        // through getSponsorshipData, using the same header.
        String fileName = "Ads";
        String header = "CONNECT/REQUESTS";
        if (CommonFunctions.HasValue(GetEventCode())) {
            fileName = GetEventCode() + "_ImageSub";
            GetSponsorshipDataParser getSponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(fileName, MosaicApplication.getInstance())));
            sponsorshipData = getSponsorshipDataParser.getSponsorshipDataSubModule(header);
        } else {
            GetSponsorshipDataParser getSponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(fileName, MosaicApplication.getInstance())));
            sponsorshipData = getSponsorshipDataParser.getSponsorshipData(header);
        }
        return v;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Reads the value that onSaveInstanceState wrote under the same "FromEvent" key.
        if (savedInstanceState != null) {
            FromEvent = savedInstanceState.getBoolean("FromEvent");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("FromEvent", FromEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the argument again so FromEvent is set before performOncreate uses it below.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
        }
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        rlRecyclerView = (RelativeLayout) view.findViewById(R.id.rlRecyclerView);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Order matters: the chips and the RecyclerView must exist before performOncreate, because
        // that may call Rebind, and the handler messages that follow use recyclerView and
        // CURRENT_SELECTION.
        setUpChips();
        setUpRecyclerView(view);
        performOncreate();
    }

    /**
     * Uses v, the view inflated in onCreateView. The Received chip starts highlighted with the
     * brand colour at 0.1 alpha, which matches the initial RECIEVED selection.
     */
    private void setUpChips() {
        chipGroup = v.findViewById(R.id.chipGroup);
        chipRecieved = v.findViewById(R.id.chipRecieved);
        chipSent = v.findViewById(R.id.chipSent);

        ColorStateList colorStateList = createDefaultColorStateList(brandcolor, Color.BLACK);
        chipRecieved.setText(getMessage(getContext(), "APP_Received"));
        chipSent.setText(getMessage(getContext(), "APP_sent"));
        chipRecieved.setTextColor(colorStateList);
        chipSent.setTextColor(colorStateList);
        chipRecieved.setCustomFont(getContext(), getString(R.string.semi_bold));
        chipSent.setCustomFont(getContext(), getString(R.string.semi_bold));
        chipRecieved.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
        chipSent.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
        // Each change updates the selection, moves the highlight and sends message 0. mHandler
        // then rebuilds the adapter from the lists already loaded, without a new database query.
        // Any other checked id, such as View.NO_ID when nothing is checked, leaves the selection
        // and highlight as they were but still redraws.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.chipRecieved:
                        CURRENT_SELECTION = RECIEVED;
                        chipRecieved.setCustomFont(Font.SemiBold);
                        chipSent.setCustomFont(Font.SemiBold);
                        chipRecieved.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chipSent.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                        break;
                    case R.id.chipSent:
                        CURRENT_SELECTION = SENT;
                        chipSent.setCustomFont(Font.SemiBold);
                        chipRecieved.setCustomFont(Font.SemiBold);
                        chipSent.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chipRecieved.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                        break;
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * From an event, the header is the "APP_Connections" message. Otherwise it is the CONNECT menu
     * name from MainMenuDB, falling back to "Connect" when that name is empty.
     */
    void SetDefaultHeader() {
        if (FromEvent) {
            Header = getMessage(getContext(), "APP_Connections");
        } else {
            MainMenuDB db = new MainMenuDB(getContext());
            Header = CommonFunctions.HasValue(db.FetchName("CONNECT")) ? db.FetchName("CONNECT") : "Connect";
            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            db.close();
        }
        setHeader(Header);
    }

    @Override
    public void performOncreate() {
        // Runs in this order: header, then an analytics record, then either loading or the access
        // error screen.
        SetDefaultHeader();
        updateAnalytics();
        PerformLoginLogout();
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }
    }

    @Override
    public void PerformLogin() {
        // Refreshes what this screen shows for the new login state, then lets the base class do
        // its own login handling.
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Does nothing once the fragment has no context. When access is refused, the message comes
     * from the first failing check: no user ID gives ConnectLoginRequire, an unregistered event
     * user gives NotRegInSession, and opt-out gives optOutForConnect with the NO_NETWORK error
     * type instead of NO_DATA.
     */
    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (!shouldAllowData()) {
                boolean isREGinEvent = isREGInEvent();

                AppErrorUtility.Error error = AppErrorUtility.Error.NO_DATA;
                String message = "";

                if (!CommonFunctions.HasValue(GetUserID())) {
                    message = "ConnectLoginRequire";
                } else if (!isREGinEvent && FromEvent) {
                    message = "NotRegInSession";
                } else if (isOptOut()) {
                    error = AppErrorUtility.Error.NO_NETWORK;
                    message = "optOutForConnect";
                }
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), error, getMessage(getContext(), message));
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                // Rebind checks shouldAllowData again and calls back here only when it fails. The
                // two methods call each other only on opposite outcomes of the same check, so they
                // do not repeat while that outcome stays the same.
                Rebind();
            }
        }
    }

    /**
     * True only when a user ID has a value, the user is not an unregistered user on an event
     * screen, and the user has not opted out. For example, FromEvent false, logged in and not
     * opted out gives true whatever the registration state.
     */
    private boolean shouldAllowData() {
        boolean isREGinEvent = isREGInEvent();
        return CommonFunctions.HasValue(GetUserID()) && !(FromEvent && !isREGinEvent) && !isOptOut();
    }

    @Override
    public void toggleEventButtons() {
        // After the base class, shows the back button only when the tab stack holds more than one
        // fragment, and hides it otherwise.
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                getHomeInstance().ShowBackButton();
            } else {
                getHomeInstance().HideBackButton();
            }
        }
    }

    private void setUpRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Hides the bottom ad while the list scrolls one way and shows it again the other way. A
        // scroll to the top has no effect here.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 16f, 16f);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * True when the entry at position and the entry before it differ in whether the current user
     * sent them. In requestList this marks the boundary between received and sent entries. For
     * [received, received, sent], position 2 gives true. The caller must pass a position of at
     * least 1, because position - 1 is read.
     */
    private boolean isDiffSection(int position) {
        if (requestList != null && requestList.get(position).SENDERID.equals(GetUserID()) != requestList.get(position - 1).SENDERID.equals(GetUserID())) {
            return true;
        } else
            return false;
    }


    public void executeSearch(String search) {
        // The comparison ignores case, so changing "ann" to "Ann" does not query again; only a
        // real change in text rebinds.
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            Rebind();
        }
    }

    /**
     * The context must be a HomeScreen. When a pending request exists for the meeting code, it
     * marks that meeting's requests as read in the local database and takes the IDs from the first
     * row. It then sends message 2 so that mHandler reports the read status to the server.
     */
    public void updateReadStatus() {
        if (getContext() != null) {
            RequestsDB db = new RequestsDB(getContext());
            Cursor cursor = db.getPendingRequest(((HomeScreen) getContext()).GetMeetingCode());
            if (cursor != null && cursor.getCount() > 0) {
                db.markRequestAsRead(((HomeScreen) getContext()).GetMeetingCode());
                cursor.moveToFirst();
                UserInfo userInfo = MainDB.UserCursorToObj(cursor);
                db.close();
                String RecieverID = userInfo.ID;
                String SenderID = userInfo.SENDERID;

                Bundle bundle = new Bundle();
                bundle.putString("RECIEVER_ID", RecieverID);
                bundle.putString("SENDER_ID", SenderID);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 2;
                mHandler.sendMessage(msg);
                cursor.close();
            }
        }
    }

    /**
     * Stops the swipe spinner straight away. Loading is shown by progress_bar instead, which
     * mHandler hides again once it gets message 0 or 1.
     */
    public void Rebind() {
        if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }

        // The database reads run on this worker thread. Received requests are read before sent
        // ones, which gives requestList its received-then-sent order.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AndroidLog.e(TAG,"----Start----");
                    RequestsDB db = new RequestsDB(getContext());
                    Cursor cursorRec = db.GetRequests(false, Search);
                    Cursor cursorSent = db.GetRequests(true, Search);
                    db.close();
                    AndroidLog.e(TAG,"----End1----");
                    final ArrayList<UserInfo> newRequestList = new ArrayList<>();
                    final ArrayList<UserInfo> newRecievedList = new ArrayList<>();
                    final ArrayList<UserInfo> newSentList = new ArrayList<>();


                    // If either cursor has rows, the result is message 0, and mHandler picks the
                    // selected list and shows an error only if that list is empty. If both are
                    // empty, the result is message 1 and the error screen. postLists is always
                    // called first: its runnable and the message go onto the same handler queue in
                    // order, so the fields are replaced before handleMessage reads them.
                    if ((cursorRec != null && cursorRec.getCount() > 0) || (cursorSent != null && cursorSent.getCount() > 0)) {

                        if (cursorRec != null && cursorRec.getCount() > 0) {
                            UserInfo userInfo;
                            cursorRec.moveToFirst();
                            do {
                                userInfo = MainDB.getUserInfoForRequest(cursorRec);
                                newRecievedList.add(userInfo);
                                newRequestList.add(userInfo);
                            }
                            while (cursorRec.moveToNext());
                        }

                        if (cursorSent != null && cursorSent.getCount() > 0) {
                            UserInfo userInfo;
                            cursorSent.moveToFirst();
                            do {
                                userInfo = MainDB.getUserInfoForRequest(cursorSent);
                                newSentList.add(userInfo);
                                newRequestList.add(userInfo);
                            }
                            while (cursorSent.moveToNext());
                        }
                        postLists(newRequestList, newRecievedList, newSentList);
                        AndroidLog.e(TAG,"----End2----");
                        mHandler.sendEmptyMessage(0);
                    } else {
                        postLists(newRequestList, newRecievedList, newSentList);
                        AndroidLog.e(TAG,"----End3----");
                        mHandler.sendEmptyMessage(1);
                    }
                    if (cursorRec != null) cursorRec.close();
                    if (cursorSent != null) cursorSent.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The thread is built first but starts only if access is still allowed when Rebind runs.
        if (shouldAllowData()) {
            thread.start();
            if (progress_bar != null) {
                progress_bar.setVisibility(View.VISIBLE);
            }
        } else {
            PerformLoginLogout();
        }
    }

    /**
     * Assigns all three fields on the handler thread, the same thread on which handleMessage reads
     * them. This keeps the swap in order with the message sent right after it.
     */
    private void postLists(final ArrayList<UserInfo> all, final ArrayList<UserInfo> rec, final ArrayList<UserInfo> sent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestList = all;
                recievedList = rec;
                sentArrayList = sent;
            }
        });
    }

    /**
     * With no user ID, shows the login message with the NO_NETWORK type. With search text, shows
     * "APP_No_Result" as NO_SEARCH; otherwise shows "noRecord" as NO_DATA. The list is hidden only
     * in the logged-in branches.
     */
    private void showErrorScreen() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "ConnectLoginRequire"));
        } else {
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clears any error screen before the base class call callConnectWS(false, false) runs;
        // this method does not call Rebind itself.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        callConnectWS(false, false);
    }

    // what: 0 = list loaded, 1 = nothing found, 2 = mark the pending request as read
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress_bar != null && msg.what != 2) {
                progress_bar.setVisibility(View.GONE);
            }
            if (getHomeInstance() != null && getHomeInstance().mf != null && getHomeInstance().mf instanceof ConnectFeedFragment && ((ConnectFeedFragment) getHomeInstance().mf).getCurrentFragment() instanceof RequestListFragment) {
                getHomeInstance().showAlertCount();
            }
            if (msg.what == 0) {
                if (recyclerView != null) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Example: 3 received and 0 sent. The Received chip binds 3 rows. Switching to
                    // Sent binds an empty adapter and showErrorScreen hides the list. Switching
                    // back makes the list visible again through the line above.
                    if (CURRENT_SELECTION == RECIEVED) {
                        recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), recievedList, false);
                        if (recievedList.size() == 0) {
                            showErrorScreen();
                        }
                    } else {
                        recyclerViewAdapter = new ItemRecyclerViewAdapter(getContext(), sentArrayList, false);
                        if (sentArrayList.size() == 0) {
                            showErrorScreen();
                        }
                    }
                    recyclerView.setAdapter(recyclerViewAdapter);
                }
            } else if (msg.what == 1) {
                showErrorScreen();
            } else if (msg.what == 2) {
                Bundle responseBundle = msg.getData();
                String SenderID = responseBundle.getString("SENDER_ID");
                String RecieverID = responseBundle.getString("RECIEVER_ID");
                markAsRead(SenderID, RecieverID);
            }
        }
    };

    /**
     * Rows are an optional banner at position 0, followed by the entries of arrayList. The Glide
     * RequestManager is tied to the given context.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<UserInfo> arrayList;
        private RequestManager imageLoader;
        private boolean isRec;

        public ItemRecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;
            imageLoader = Glide.with(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is the banner layout; every other value is a request row.
            if (viewType == 0) {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                holder = new BannerAdViewHolder(layoutView);
            } else {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);
                holder = new ItemViewHolder(layoutView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
            if (getItemViewType(position) == 0) {
                // Picks a random sponsorship entry on every bind, so the banner can change when
                // the row is bound again.
                Random rand = new Random();
                position = rand.nextInt(sponsorshipData.size());
                BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData.get(position),
                        Module, SubModule, SubCode, false, is5050View);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder) hold).img_banner);
            } else {
                // Moves the position back past the banner row. With a banner and 2 requests,
                // adapter positions 1 and 2 map to list indexes 0 and 1.
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    position = position - 1;
                }

                UserInfo userInfo = null;
                // An index outside the list leaves userInfo null, and the method returns without
                // binding the row.
                if (arrayList != null && arrayList.size() > position) {
                    userInfo = arrayList.get(position);
                }
                if(userInfo == null) return;
                ItemViewHolder holder = (ItemViewHolder) hold;
                holder.rootView.setTag(userInfo);
                String Name = userInfo.FULL_NAME;
                holder.txt_user_name.setText(Name);

                // The GMT request time, in the form yyyy-MM-dd'T'HH:mm:ss, is turned into a local
                // date and shown as the time that has passed since then.
                if (CommonFunctions.HasValue(userInfo.REQUEST_DATE_GMT)) {
                    Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", userInfo.REQUEST_DATE_GMT);
                    String Duration = CommonFunctions.dateBetween(date, new Date(), false);
                    holder.txt_duration.setText(Duration);
                }

                String PictureUrl = userInfo.cPICTURE;
                String FirstCharactor = null;
                TextDrawable textDrawable = null;
                // The initial is the first character, after trimming, of the first non-empty value
                // among first, last and full name. If all three are empty it is "#". A first name
                // of " ann" gives "a", and MemberInitialColor picks the colour from that
                // character.
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                    FirstCharactor = userInfo.FIRST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                    FirstCharactor = userInfo.LAST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                    FirstCharactor = userInfo.FULL_NAME;
                }
                if (CommonFunctions.HasValue(FirstCharactor)) {
                    FirstCharactor = FirstCharactor.trim().substring(0, 1);
                } else {
                    FirstCharactor = "#";
                }

                textDrawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(FirstCharactor, MemberInitialColor.getColor(FirstCharactor));
                // If there is no picture URL, or the URL ends in the default
                // "/no-image-person.png", only the initial is shown. Otherwise Glide loads the
                // picture cropped to a circle and uses the initial as both placeholder and error
                // image.
                if (!CommonFunctions.HasValue(PictureUrl) || PictureUrl.endsWith("/no-image-person.png")) {
                    holder.imgUser.setImageDrawable(textDrawable);
                } else {
                    imageLoader.load(PictureUrl).placeholder(textDrawable).error(textDrawable).circleCrop().into(holder.imgUser);
                }

                // Accept and Ignore appear only when someone other than the current user sent the
                // request. Both buttons carry the user's ID as their tag, which the click handlers
                // read into ClickedID.
                if (arrayList != null && arrayList.size() > position && !arrayList.get(position).SENDERID.equals(GetUserID())) {
                    holder.LLReqButtons.setVisibility(View.VISIBLE);
                    holder.btnAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
                    holder.btnIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));
                    holder.btnAccept.setTag(userInfo.ID);
                    holder.btnIgnore.setTag(userInfo.ID);
                } else {
                    holder.LLReqButtons.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The size of the list plus one banner row when sponsorship data exists. A null list
            // gives 0 rows, even when sponsorship data exists.
            int size = 0;
            if (arrayList != null) {
                size = arrayList.size();
                size = (sponsorshipData != null && sponsorshipData.size() > 0) ? size + 1 : size;
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // The first row is the banner ad when sponsorship data exists
            if (sponsorshipData != null && sponsorshipData.size() > 0 && position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_user_name, txt_duration;
            private TextView btnIgnore, btnAccept;
            private ImageView imgUser;
            View rootView;
            private LinearLayout LLReqButtons;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txt_user_name = itemView.findViewById(R.id.txt_user_name);
                txt_user_name.setTag("donotchangefont");
                txt_duration = itemView.findViewById(R.id.txt_duration);
                txt_duration.setTag("donotchangefont");
                imgUser = itemView.findViewById(R.id.imgUser);
                LLReqButtons = itemView.findViewById(R.id.LLReqButtons);
                btnAccept = itemView.findViewById(R.id.btnAccept);
                // The cast below depends on rounded_background_white loading as a
                // GradientDrawable. Its fill is then set to the brand colour.
                btnAccept.setBackground(context.getDrawable(R.drawable.rounded_background_white));
                GradientDrawable shape = (GradientDrawable) btnAccept.getBackground();
                shape.setColor(brandcolor);
                btnIgnore = itemView.findViewById(R.id.btnIgnore);
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user who has opted out gets an alert and no request is sent. Accept
                        // sends status "A" and Ignore sends "R"; runReqUpdate also saves that
                        // status locally.
                        if (isOptOut()) {
                            ShowAlert(getMessage(getContext(), "optOutForConnect"));
                            return;
                        }
                        if (view.getTag() != null) {
                            ClickedID = view.getTag().toString();
                            UpdateStatus("A");
                        }
                    }
                });
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isOptOut()) {
                            ShowAlert(getMessage(getContext(), "optOutForConnect"));
                            return;
                        }
                        if (view.getTag() != null) {
                            ClickedID = view.getTag().toString();
                            UpdateStatus("R");
                        }
                    }
                });
                rootView = itemView;
                // The root view's tag is the UserInfo set in onBindViewHolder. A tap opens that
                // member's profile.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            UserInfo userInfo = (UserInfo) view.getTag();
                            showDetail(userInfo.ID, getMessage(context, "APP_Profile"), userInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * The user's own ID opens UserProfileActivity for a result with the Constants.Logout request
     * code. Any other ID opens a member profile detail whose source is EVENT_CONNECT when an event
     * code exists and LEFT_CONNECT otherwise. An empty ID passes a null fragment to
     * ShowDetailView.
     */
    private void showDetail(String ID, String header, UserInfo userInfo) {
        if (GetUserID().equalsIgnoreCase(ID)) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", header), Constants.Logout);
        } else {
            String source = CommonFunctions.HasValue(GetEventCode()) ? "EVENT_CONNECT" : "LEFT_CONNECT";
            ShowDetailView(CommonFunctions.HasValue(ID) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(ID, false, source) : null, header);
        }

    }

    /**
     * Its object field holds the status that UpdateStatus sent. An empty response does nothing.
     * ERROR_CODE "00" saves the status for ClickedID, refreshes the count when a
     * ConnectFeedFragment is on top of the tab stack, and reloads. Any other code shows the
     * message looked up from ERROR_MESSAGE.
     */
    private RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String strResponse = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (strResponse.equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(c);
                    db.UpdateStatus(ClickedID, object.toString());
                    db.close();
                    if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                        ((ConnectFeedFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).updateCount();
                    }
                    Rebind();
                } else {
                    ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * Posts to InsertUpdateConnect, with the current user as the first party and ClickedID as the
     * second, plus the meeting code, the status and a fixed source value. The context c must be a
     * HomeScreen.
     */
    private void UpdateStatus(String Status) {
        runReqUpdate.object = Status;
        WSResponce wsResponce = new WSResponce(c);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);
        String strReqSend = CommonFunctions.getSendContactReqParam(((HomeScreen) c).GetUserID(), ClickedID, ((HomeScreen) c).GetMeetingCode(), runReqUpdate.object.toString(), "MOSAIC");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", strReqSend));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }

    private RunnableResponse runMarkAsRead = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String strResponse = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                strResponse.equalsIgnoreCase("00");
            }

        }
    };

    /**
     * Uses the same endpoint and request body as UpdateStatus, but with status "P" and the sender
     * and receiver IDs of the pending request that updateReadStatus found.
     */
    private void markAsRead(String SenderId, String ReceiverId) {

        WSResponce wsResponce = new WSResponce(c);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runMarkAsRead, WSResponce.METHOD_POST);
        String strReqSend = CommonFunctions.getSendContactReqParam(SenderId, ReceiverId, ((HomeScreen) c).GetMeetingCode(), "P", "MOSAIC");
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", strReqSend));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On back navigation, drops the inherited detail and memberDetail references.
        if (reason == TabStacker.PresentReason.BACK) {
            if (detail != null) {
                detail = null;
            }
            if (memberDetail != null) {
                memberDetail = null;
            }
        }
    }

    @Override
    public void updateAnalytics() {
        String EventCode = "";
        String search = "";
        String AnalyticsType = "CLICK";
        String source = "";
        String SubCode = "";
        // These locals hide the inherited Module and SubModule fields. For an event, analytics
        // records module EVENT and sub-module CONNECT, while the banners use the fields' REQUESTS
        // value.
        String Module = "FORUM";
        String SubModule = "FORUM REQUEST";
        String Type = "FORUM REQUEST LIST";
        if (FromEvent) {
            EventCode = GetEventCode();
            Module = "EVENT";
            SubModule = "CONNECT";
            Type = "REQUEST LIST";
        }
        // Search text turns the record into a SEARCH entry that carries that text; otherwise it is
        // a CLICK entry.
        if (CommonFunctions.HasValue(Search)) {
            search = Search;
            AnalyticsType = "SEARCH";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        String stringFormat = "yyyy-MM-dd'T'HH:mm:ss";
        String logDate = CommonFunctions.getGMTDate(stringFormat);
        // The source is Constants.selected_source when it has a value, otherwise empty. The
        // timestamp is the current GMT time in the same yyyy-MM-dd'T'HH:mm:ss form used for
        // request dates.
        source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : source;
        analyticsDB.InsertAnalytics(Module, SubModule, EventCode, SubCode, AnalyticsType, "", logDate, "", source, search, "", Type);
        analyticsDB.close();
    }
}
