/*
 * Shows one conversation with a member whose ID comes from the fragment arguments, reading
 * messages from the local MessagesDB and syncing read status and new messages with the server.
 * Rebind is the hub: it fills or updates the RecyclerView adapter, refreshes the list fragment and
 * alert count, then calls markAsRead. When an unread message exists, markAsRead posts it, and a
 * success reply runs getMessages and marks the conversation read locally. resMess then stores the
 * newest message ID in shared preferences and calls Rebind again. Sending posts the Base64 text,
 * and an ERROR_CODE of 00 triggers the same fetch.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.MessagesDetailAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

public class MessageDetail extends BaseEventDetailFragment {
    /**
     * Bundle key for the member whose conversation is shown; it is written by newInstance and read
     * in onCreateView.
     */
    private final static String ARG_MEMBER_ID ="MemberID";

    /**
     * Rebuilt from MessagesDB on each Rebind, and the adapter receives this list.
     */
    private ArrayList<MessageBean> messagesList ;


    private MessagesDetailAdapter messagesDetailAdapter;
    private IndexableListView list;
    private String MemberID;
    private EditText edMessage;
    private ImageView btnSend;
    private ImageView img_background;
    private CustomTextInputLayout til_comment;
    private RecyclerView recyclerView;



    /**
     * Opens the sender's profile; the origin tag passed along is EVENT_CONNECT when an event code
     * is set and LEFT_CONNECT otherwise.
     */
    private MessagesDetailAdapter.ItemClickListener itemClickListener = new MessagesDetailAdapter.ItemClickListener() {

        @Override
        public void openUserProfile(UserInfo userInfo) {
            NewMemberProfile memberDetail = null;
            String SENDERID = userInfo.SENDERID;
            String UserID = "";
            String eventCode = GetEventCode();
            if (CommonFunctions.HasValue(eventCode)) {
                UserID = "EVENT_CONNECT";
            } else
                UserID = "LEFT_CONNECT";

            // With an empty SENDERID, memberDetail stays null and is still passed to
            // ShowDetailView.
            if (CommonFunctions.HasValue(SENDERID))
                memberDetail = ClientMappingProxyClass.getMemberProfileFragment().newInstance(SENDERID, false, UserID);
            ShowDetailView(memberDetail, getMessage(getContext(), "APP_Profile"));

        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adjust-resize lets the window shrink when the keyboard opens so the message box stays in
        // view; onConfigurationChanged applies it again.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Ads are turned off for this screen before the base onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        // An opted-out user is logged out of the connect detail instead of reloading; otherwise
        // performOncreate reloads the conversation through Rebind.
        if(isOptOut())
            ConnectDetailLogout();
        else
            performOncreate();
        super.onResume();

    }


    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Not static: it stores the member ID in this instance's arguments and returns the same
     * instance, so it is called on an already created fragment.
     */
    public MessageDetail newInstance(String MemberID) {

        Bundle args = new Bundle();
        args.putString(ARG_MEMBER_ID, MemberID);
        setArguments(args);
        return this;

    }


    @Override
    public void onPushNotificationReceive(String Type) {
        // Any push type reloads the conversation from the local database.
        Rebind();
        super.onPushNotificationReceive(Type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;

        if (getArguments() != null) {
            MemberID = getArguments().getString(ARG_MEMBER_ID);

        } else MemberID = "";
        SubCode = getValueIfNotNull(MemberID);


        // Inflated with no parent, so the root's XML layout params are dropped and must be set by
        // hand below.
        View rootView = inflater.inflate(
                R.layout.fragment_message_detail, null);

        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (getHomeInstance() != null)
            getHomeInstance().hideBottomNavigation();

        edMessage = (EditText) rootView.findViewById(R.id.edit_comment);
        edMessage.setHint(getMessage(getContext(), "APP_Write_Message"));

        edMessage.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence charSequence,
                                                  int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence charSequence,
                                              int start, int before, int count) {
                        // The trimmed text decides the icon: it is brand-tinted when any non-space
                        // character is typed, and plain for empty or all-space input such as three
                        // spaces.
                        if (charSequence.toString().trim().length() > 0)
                            btnSend.setImageDrawable(GetDrawable(R.drawable.ic_send_message, MainFragment.brandcolor));
                        else
                            btnSend.setImageDrawable(GetDrawable(R.drawable.ic_send_message));
                    }
                }
        );
        til_comment = (CustomTextInputLayout) rootView.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        img_background = (ImageView) rootView.findViewById(R.id.img_background);

        updateAnalytics();

        return rootView;
    }


    /**
     * Runs on view creation, on resume, on push notifications and after each successful fetch. An
     * empty or null list leaves the adapter and the shown messages untouched, yet the list
     * fragment, alert count and markAsRead still run.
     */
    void Rebind() {
        MessagesDB dbNews = new MessagesDB(getContext());
        messagesList = dbNews.getMessageList(MemberID);
        MessageBean message = dbNews.getLastMessage(MemberID);
        dbNews.close();

        if (messagesList != null && messagesList.size() > 0) {

            // The adapter is created once; later calls swap its list and notify it, and reattach
            // it when the RecyclerView holds another adapter, as after the view is recreated.
            if (messagesDetailAdapter == null) {
                messagesDetailAdapter = new MessagesDetailAdapter(getContext(), messagesList, MemberID,itemClickListener);
                messagesDetailAdapter.updateSenderProfile(message);
                if(recyclerView != null)
                    recyclerView.setAdapter(messagesDetailAdapter);
            } else {
                messagesDetailAdapter.updateMessageList(messagesList);
                messagesDetailAdapter.updateSenderProfile(message);
                messagesDetailAdapter.notifyDataSetChanged();
                if (recyclerView != null && recyclerView.getAdapter() != messagesDetailAdapter)
                    recyclerView.setAdapter(messagesDetailAdapter);
            }

            // Scrolls to the last message; with 5 messages that is position 4.
            if(recyclerView != null)
                recyclerView.scrollToPosition(messagesList.size() - 1);
        }

        // The list fragment behind this detail is refreshed too, whichever of the two known list
        // types it is.
        if(getListFragment() instanceof NewConnectHome)
            ((NewConnectHome)getListFragment()).Rebind();
        else if(getListFragment() instanceof NewMemDirectory)
            ((NewMemDirectory)getListFragment()).RebindData();
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();

        markAsRead();

    }

    /**
     * Without network it only shows an alert. Otherwise it asks MessagesDB for the newest unread
     * message of this member and posts it only when the ID is above 0. A result of 0 or less sends
     * nothing, which ends the cycle through resMsgUpdate, getMessages, resMess and Rebind.
     */
    private void markAsRead() {

        if (CommonFunctions.checkNetworkRechability(getContext())) {
            MessagesDB messagesDB = new MessagesDB(getContext());
            int messageID = messagesDB.getLatestUnreadMessage(MemberID);
            messagesDB.close();
            if (messageID > 0) {
                WSResponce wsResponce = new WSResponce(getContext());
                WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resMsgUpdate,
                        WSResponce.METHOD_POST);
                String message_updatepParam = CommonFunctions.getMessageUpdateParam(messageID, "R", "MOSAIC");

                wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.ConnectMessagesUpdate), "", "", message_updatepParam));
                wsRequest.SetUploadJsonResponce(true);
                wsResponce.AddRequest(wsRequest);
                wsResponce.StartInBackGround();
            }
        } else
            ShowAlert(getMessage(getContext(), "internetUnavailable"));

    }

    /**
     * Fetches messages starting from the last ID saved under ConnectMessage_ plus the user ID, or
     * 0 when none was saved. The request also carries a MessagesDB through SetdatabaseObj, and
     * resMess afterwards reads the newest ID from the database.
     */
    private void getMessages() {

        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMess,
                WSResponce.METHOD_POST);

        // For example, a saved value of 120 becomes the string 120, and a missing key gives 0.
        String LastMessage = "" + AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
        String forumParam = CommonFunctions.getMessagesParam(LastMessage,"MOSAIC");

        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.ConnectMessages), "", forumParam));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(new MessagesDB(getContext()));
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();

    }

    protected RunnableResponse resMess = new RunnableResponse() {

        @Override
        public void run() {
            // After a successful fetch, the locally held sent items are deleted and the database's
            // last ID becomes the starting point saved for the next getMessages call.
            if (isSuccess) {
                MessagesDB mdb = new MessagesDB(getContext());
                mdb.DeleteLocalSendItems();
                int LastID = mdb.GetLastID();
                mdb.close();

                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), LastID);
                Rebind();
            }

        }
    };

    /**
     * On a success reply it starts a fresh fetch and marks the member's messages read in the local
     * database, skipping that step when MemberID is empty; other replies are ignored.
     */
    private RunnableResponse resMsgUpdate = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                String errorMesg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMesg.equalsIgnoreCase("success")) {

                    getMessages();
                    MessagesDB messagesDB = new MessagesDB(getContext());

                    if (CommonFunctions.HasValue(MemberID))
                        messagesDB.MarkAsRead(MemberID);

                    messagesDB.close();
                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();
                }
            }
        }
    };

    /**
     * Handles the send reply: ERROR_CODE 00 triggers getMessages so the sent message appears after
     * the fetch. Any other code shows ERROR_MESSAGE, translated through getMessage when a text
     * exists for it and shown raw otherwise, and an empty reply shows msgNotDeliver.
     */
    RunnableResponse resReq = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (errorCode.equalsIgnoreCase("00")) {
                    getMessages();
                } else {
                    String errorMesg = getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    if (CommonFunctions.HasValue(errorMesg))
                        ShowAlert(errorMesg);
                    else
                        ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                }
            } else
                ShowAlert(getMessage(getContext(), "msgNotDeliver"));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnSend = (ImageView) view.findViewById(R.id.btn_post);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is Base64-encoded before sending, and nothing is sent unless
                // the encoded text has a value.
                String msg = CommonFunctions.convertStringToBase64(edMessage.getText().toString().trim());
                if (CommonFunctions.HasValue(msg)) {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        // The field is cleared before the request is sent, so a failed send does
                        // not bring the text back.
                        edMessage.setText("");

                        // The last fetched message ID from shared preferences goes with the send
                        // request, or 0 when nothing has been fetched yet.
                        int LastMsgId = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
                        WSResponce wsResponce = new WSResponce(getContext());
                        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resReq, WSResponce.METHOD_POST);
                        String strRequest = CommonFunctions.getSendMsgParam(GetUserID(), MemberID, msg, GetMeetingCode(), LastMsgId + "", "1", "P","MOSAIC");
                        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(MessageDetail.this.getString(R.string.ConnectMessageSend), "", "", strRequest));
                        wsRequest.SetUploadJsonResponce(true);
                        wsResponce.AddRequest(wsRequest);
                        wsResponce.SetShowNetNotavalableMessage(true);
                        wsResponce.StartInBackGround();
                    } else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        });

        // Loads the conversation as soon as the views exist, before onResume calls Rebind again.
        Rebind();
    }


    @Override
    public void performOncreate() {
        Rebind();
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only when coming back to this screen: the header is restored, ads stay off and the
        // static memberDetail held by BaseConnectDetailFragment is cleared.
        if (presentReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            hideAds();
            if(BaseConnectDetailFragment.memberDetail != null)
                BaseConnectDetailFragment.memberDetail = null;

        }
    }


    @Override
    public void updateAnalytics() {
        String forumType = "";
        String forumCode = "";
        String activityType = "";
        // With an event code the row is logged as EVENT and CONNECT with that code; otherwise it
        // is logged as FORUM and FORUM MESSAGES with an empty forum code.
        if (CommonFunctions.HasValue(GetEventCode())) {
            forumCode = GetEventCode();
            forumType = "EVENT";
            activityType = "CONNECT";
        } else {
            forumType = "FORUM";
            activityType = "FORUM MESSAGES";
        }

        AnalyticsDB analyticsDB =  new AnalyticsDB(getContext());
        // Each call inserts one CLICK row for this member with the current GMT time and the
        // selected source, or an empty string when no source is set.
        analyticsDB.InsertAnalytics(forumType, activityType, forumCode, "", "CLICK", MemberID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", "", "","MESSAGE DETAILS");
        analyticsDB.close();
    }


}
