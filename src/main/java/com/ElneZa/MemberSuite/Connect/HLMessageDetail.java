package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen for one connect message. isForInbox picks between the sender view with a reply bar
 * and the recipient view without one. isYM picks whether the body is fetched from the server first
 * or shown from the passed-in object.
 */
public class HLMessageDetail extends BaseConnectDetailFragment {

    private HLMessageInfo hlMessageInfo;
    private boolean isForInbox = true,isYM=false;
    private TextViewPlus txtSubject, txtDate,txtFromLable,txtToLable,txtToValue,txtFromValue;
    private LinearLayout llStatus,llFrom,llTo;
    private ImageView imgStatus;
    private WebView txtMessage;
    private TextViewPlus txtConnectStatus;

    /**
     * Sets arguments on this same instance and returns it, so call it before the fragment is
     * added. onCreate reads these two keys back. A missing "FOR_INBOX" leaves the inbox default of
     * true.
     */
    public HLMessageDetail newInstance(HLMessageInfo messageInfo,boolean isForInbox){
        Bundle args = new Bundle();
        args.putSerializable("message_info", messageInfo);
        args.putBoolean("FOR_INBOX", isForInbox);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resize mode is set before super.onCreate and again on every configuration change.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            if(getArguments().containsKey("message_info")) {
                hlMessageInfo = (HLMessageInfo) args.getSerializable("message_info");
            }
            if(getArguments().containsKey("FOR_INBOX")){
                isForInbox = getArguments().getBoolean("FOR_INBOX");
            }
        }
        // Decided once per creation. It selects the load path in performOncreate and the "YM" or
        // "HL" tag sent by markAsRead.
        isYM=isYMLicenced();
    }

    @Override
    public void onResume() {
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
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPushNotificationReceive(String Type) {
        Rebind();
        super.onPushNotificationReceive(Type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        View v = inflater.inflate(R.layout.hl_message_detail_fragment,null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        llStatus = (LinearLayout)v.findViewById(R.id.llStatus);
        // The layout's llStatus background must be a GradientDrawable, or this cast fails. The
        // reply bar is tinted with the brand color.
        GradientDrawable bgShape = (GradientDrawable)llStatus.getBackground();
        bgShape.setColor(Constants.brandcolor);
        llStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads hlMessageInfo at click time, so "message_info" must have been supplied in
                // the arguments.
                Intent i= new Intent(getContext(), HLReplyMessage.class);
                i.putExtra("SUBJECT",hlMessageInfo.getSUBJECT());
                i.putExtra("MESSAGE_KEY",hlMessageInfo.getMESSAGE_KEY());
                i.putExtra("DISPLAY_NAME",hlMessageInfo.getDISPLAY_NAME());
                i.putExtra("SENDER_ID",hlMessageInfo.getSENDERID());
                startActivity(i);

            }
        });
        // Sent messages cannot be replied to, so the reply bar is hidden.
        if(!isForInbox) {
            llStatus.setVisibility(View.GONE);
        }
        llTo=(LinearLayout)v.findViewById(R.id.llTo);
        llFrom=(LinearLayout)v.findViewById(R.id.llFrom);
        return v;
    }
    /*
    * This method will be called to refresh current data
    * */
    void Rebind(){
        // Refreshes the owning list and the alert badge before the fields. This uses views found
        // in onViewCreated, so it must not run before the view exists.
        if(getListFragment() instanceof NewConnectHome) {
            ((NewConnectHome)getListFragment()).Rebind();
        }
        else if(getListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory)getListFragment()).RebindData();
        }
        getHomeInstance().showAlertCount();
        if(hlMessageInfo != null){
            if(isForInbox){
                // An empty display name leaves whatever text the row already holds. Only one of
                // the From and To rows stays visible.
                if(CommonFunctions.HasValue(hlMessageInfo.getDISPLAY_NAME()))
                txtFromValue.setText(hlMessageInfo.getDISPLAY_NAME());
                llTo.setVisibility(View.GONE);
            }else {
                if(CommonFunctions.HasValue(hlMessageInfo.getDISPLAY_NAME()))
                txtToValue.setText(hlMessageInfo.getDISPLAY_NAME());
                llFrom.setVisibility(View.GONE);
            }
            if(CommonFunctions.HasValue(hlMessageInfo.getSUBJECT())){
                txtSubject.setText(hlMessageInfo.getSUBJECT());
            }
            if(CommonFunctions.HasValue(hlMessageInfo.getSENT_ON())){
                Date enDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",hlMessageInfo.getSENT_ON());
                // Uses the app's date format plus its hour format, joined by one space. When no
                // app date format is stored, it falls back to "MM/dd/yyyy hh:mm a".
                String datePattern = CommonFunctions.HasValue(AppSharedPref.getAppDateFormat())?AppSharedPref.getAppDateFormat()+" "+AppSharedPref.getAppHourFormat():"MM/dd/yyyy hh:mm a";
                SimpleDateFormat formatterOut = new SimpleDateFormat(datePattern);
                String date = formatterOut.format(enDate);
                txtDate.setText(date);
            }
            if(CommonFunctions.HasValue(hlMessageInfo.getMESSAGE())) {
                setDescription();
            }
            // Sends the read mark only while IS_READ is false. IS_READ turns true only after the
            // server acknowledges the mark, so later rebinds of an acknowledged message send
            // nothing.
            if(CommonFunctions.HasValue(hlMessageInfo.getMESSAGE_KEY()) && !hlMessageInfo.getIS_READ()) {
                markAsRead(hlMessageInfo.getMESSAGE_KEY());
            }

        }
    }


    private void setDescription() {
        WebSettings webSettings = txtMessage.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        txtMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int Padding = CommonFunctions.convertDpToPixel(10.0f,getContext());
        txtMessage.setPadding(Padding, Padding, Padding, Padding);
        txtMessage.setWebViewClient(new ApplicationWebViewClient(GetUserID(),false));
        // The base URL is null and "about:blank" becomes the history entry. The message HTML is
        // first passed through getSpanableString.
        txtMessage.loadDataWithBaseURL(null, CommonFunctions.getSpanableString(hlMessageInfo.getMESSAGE()), "text/html", "utf-8", "about:blank");

    }




    private RunnableResponse resMsgUpdate = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // Only ERROR_CODE "00" counts as success. Any other reply leaves IS_READ false, so the
            // next Rebind sends the mark again. On success a fresh unread count is requested.
            if (CommonFunctions.HasValue(Response)){
                String Checkcode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if(Checkcode.equalsIgnoreCase("00")) {
                    hlMessageInfo.setIS_READ(true);
                    getMessageUnreadCount();
                }
            }
        }
    };


    private RunnableResponse resMessUnreadCount = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                // A reply counts as usable only if it has no "ERROR_MESSAGE" text anywhere and its
                // ERROR_CODE is not "21". The count is stored as the raw string from the reply.
                if (!Response.contains("ERROR_MESSAGE")) {
                    if (!CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {
                        AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT"));
                        // The home instance is null-checked here, unlike in Rebind.
                        if(getHomeInstance() != null){
                            getHomeInstance().showAlertCount();
                        }

                    }
                }
            }
        }
    };

    private RunnableResponse resMsgDetail = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    // Same acceptance rule as the unread count. The fetched body and sender id
                    // replace the passed-in values. Rebind then shows them and may send the read
                    // mark.
                    if (!CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {
                        String message=CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                        String senderId=CommonFunctions.GetFieldFromXML(Response, "SENDERID");
                        hlMessageInfo.setMESSAGE(message);
                        hlMessageInfo.setSENDERID(senderId);
                        Rebind();
                    }
                }
            }
        }
    };

    private void markAsRead(String MESSAGE_KEY){
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resMsgUpdate, WSResponce.METHOD_POST);
            String params=CommonFunctions.getMessageMarkReadHLParam(MESSAGE_KEY,isYM?"YM":"HL");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_MARK_READ_HL), "", "", params));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        } else {
            // Offline, the user only sees an alert. The message stays unread locally until a later
            // Rebind finds the network available.
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private void getMessageUnreadCount(){
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(getMessageUnReadCount(resMessUnreadCount));
        responce.StartInBackGround();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view != null){
            ChangeFontSize = false;

            txtFromLable = (TextViewPlus) view.findViewById(R.id.txtFromLable);
            txtFromLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtFromLable.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtFromLable.setText(getMessage(getContext(),"APP_From") + ":");

            txtFromValue = (TextViewPlus) view.findViewById(R.id.txtFromValue);
            txtFromValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtFromValue.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtToLable = (TextViewPlus) view.findViewById(R.id.txtToLable);
            txtToLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize );
            txtToLable.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtToLable.setText(getMessage(getContext(),"APP_To") + ":");

            txtToValue = (TextViewPlus) view.findViewById(R.id.txtToValue);
            txtToValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize +2);
            txtToValue.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtSubject = (TextViewPlus) view.findViewById(R.id.txtSubject);
            txtSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
            txtSubject.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtDate = (TextViewPlus) view.findViewById(R.id.txtDate);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 3);
            txtDate.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtMessage = (WebView) view.findViewById(R.id.txtMessage);
            txtConnectStatus = (TextViewPlus) view.findViewById(R.id.txtConnectStatus);
            txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtConnectStatus.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtConnectStatus.setText(getMessage(getContext(), "APP_Reply_Message"));

            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment,getContext().getResources().getColor(android.R.color.white)));
        }
    }
    private void getMessageDetail(String Message_Key){
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMsgDetail, WSResponce.METHOD_POST);
            // The "YM" tag is fixed because this is only called when isYM is set. "1" requests the
            // inbox copy and "0" requests the sent copy.
            String params=CommonFunctions.getMessageDetailYMParam(Message_Key,"YM",isForInbox?"1":"0");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_DETAIL), "", params));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }


    @Override
    public void performOncreate() {
        if(isYM){
            getMessageDetail(hlMessageInfo.getMESSAGE_KEY());
        }else{
            Rebind();
        }
    }

    @Override
    public void updateAnalytics() {
        /*Add Analytics*/
        boolean isFromSearch = isForInbox;
        String RecordKey = hlMessageInfo.getSENDERID();
        String Name = "";
        String actionType = "";
        // A non-empty Search term logs a SEARCH action with the term as the name. Otherwise a
        // CLICK is logged with an empty name. The timestamp is taken in GMT.
        if(CommonFunctions.HasValue(Search)) {
            Name = Search;
            actionType = "SEARCH";
        } else {
            actionType = "CLICK";
        }
        AnalyticsDB  DBHelp = new AnalyticsDB(getContext());
        DBHelp.InsertAnalytics("FORUM","FORUM MESSAGES","",""
                                ,actionType, RecordKey, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","",Name,"","MESSAGE DETAILS");

        // The helper is opened for this single insert and closed right after.
        DBHelp.close();
    }
}
