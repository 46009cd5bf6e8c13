/*
 * Shows one member alert in a detail fragment, reading it from the local MemberMessagesDB store
 * and, when its description is not stored yet, fetching it from the web service first.
 * onViewCreated reads the alert number and type from the arguments and binds the views. It then
 * either calls LoadAlertDetail directly, or calls getAlertDetails, whose callback saves the
 * description and then calls LoadAlertDetail. LoadAlertDetail shows appointment alerts as labelled
 * rows with Accept and Ignore buttons that post through the shared resRequest callback, and shows
 * other alerts as HTML in a WebView. It also reports the alert as read, and the header delete
 * action confirms, posts a delete and removes the local row.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Date;

public class AlertDetail extends BaseEventDetailFragment {
    /**
     * MESSAGE_ID and ALERT_TYPE come from the fragment arguments. Desc keeps the raw
     * pipe-separated appointment description, which resRequest passes to UpdateStatus after a
     * successful response. Meeting holds the MEETING column, and a non-empty value enables the
     * go-to-event link. alert_title is recorded by updateAnalytics.
     */
    private String MESSAGE_ID, ALERT_TYPE, Desc = "", Meeting = "", alert_title;
    private TextView txtMessageTitle, txtMessageDate, btnGoToDetail, txtType;
    private WebView txtMessageDescription;
    private LinearLayout LLAppointmentContent;
    /**
     * Looked up in the hosting activity rather than in this fragment's layout, so it can be null
     * until onViewCreated or toggleEventButtons resolves it.
     */
    TextView imgDelete;
    View LLGotoDetails;
    ImageView imgEvent, imgEventEnd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final int USER_MOBILE = 0;
    public static final int USER_DESKTOP = 1;

    /**
     * Configures and returns this same instance rather than creating a new one, so it must be
     * called on a fresh fragment before it is attached. The "ALERT_NUM" and "ALERT_TYPE" keys must
     * match the ones onViewCreated reads.
     */
    public AlertDetail newInstance(String ALERT_NUM, String ALERT_TYPE) {
        Bundle argument = new Bundle();
        argument.putString("ALERT_TYPE", ALERT_TYPE);
        argument.putString("ALERT_NUM", ALERT_NUM);
        setArguments(argument);
        return this;
    }

    /**
     * Needs the fragment view to exist, because the Accept and Ignore buttons are looked up
     * through getView() before any null check. It can run more than once: directly from
     * onViewCreated, or later from runAlertDetail after a fetch.
     */
    void LoadAlertDetail() {
        MemberMessagesDB MM = new MemberMessagesDB(getActivity());
        Cursor cursor = MM.MemberMessagesFetch(MESSAGE_ID, ALERT_TYPE);
        MaterialButtonPlus btnAccept = (MaterialButtonPlus) getView().findViewById(R.id.txtAccept);
        // Gives Accept an enabled, rounded, brand-coloured background and then tints it. Ignore
        // instead gets brand-coloured text and stroke, so the two buttons read as primary and
        // secondary.
        SetBackground(true, btnAccept);
        btnAccept.setBackgroundTintList(ColorStateList.valueOf(brandcolor));

        MaterialButtonPlus btnIgnore = (MaterialButtonPlus) getView().findViewById(R.id.txtIgnore);
        btnIgnore.setTextColor(Constants.brandcolor);
        btnIgnore.setStrokeColor(ColorStateList.valueOf(brandcolor));

        // The request buttons are hidden first and shown again only when an appointment
        // description is parsed below, so non-appointment alerts never show Accept or Ignore.
        if (getView() != null) {
            getView().findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
        }
        if (imgDelete != null) {
            imgDelete.setVisibility(View.VISIBLE);
        }
        btnAccept.setText(getMessage(getContext(), "APP_Accept"));
        btnIgnore.setText(getMessage(getContext(), "APP_Ignore"));
        // A null or empty cursor falls through to the else branch, which blanks the title, body
        // and date and hides the delete button.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            alert_title = cursor.getString(cursor.getColumnIndex("ALERT_TITLE"));
            txtMessageTitle.setText(CommonFunctions.HasValue(alert_title) ? alert_title : "");

            txtMessageDate.setVisibility(View.VISIBLE);
            Meeting = cursor.getString(cursor.getColumnIndex("MEETING"));
            String DisplayMonth;
            // SENT_DATE_GMT is used only when the column exists and holds a value. It is parsed
            // with the ISO-like pattern into a local Date. Otherwise SENT_DATE is read through
            // MainDB.getDate. In both cases the current time is passed as the reference for the
            // readable text.
            if (cursor.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) {
                Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")));
                DisplayMonth = CommonFunctions.getReadableDate(date, new Date());
                txtMessageDate.setText(DisplayMonth);
            } else {
                DisplayMonth = CommonFunctions.getReadableDate(MainDB.getDate(cursor, "SENT_DATE"), new Date());
                txtMessageDate.setText(DisplayMonth);
            }
            getView().setTag(cursor.getString(cursor.getColumnIndex("ALERT_NUM")));
            // The type tested here comes from the stored row, while UpdateMemberAlertStatus and
            // updateAlertDelete test the ALERT_TYPE argument.
            if (cursor.getString(cursor.getColumnIndex("ALERT_TYPE")).equalsIgnoreCase("APPOINTMENTS")) {
                if (LLAppointmentContent != null) {
                    // Clears earlier rows so that a second LoadAlertDetail run, for example after
                    // runAlertDetail stores a fetched description, does not add duplicates.
                    LLAppointmentContent.removeAllViews();
                }
                Desc = cursor.getString(cursor.getColumnIndex("ALERT_DESC"));
                if (CommonFunctions.HasValue(Desc)) {
                    // The pipe is escaped because split takes a regex. Index 0 is the identifier
                    // put on both buttons, and indexes 1 to 5 are event, start date, end date,
                    // location and invited. For "42|Review|Mon|Tue|Room 1|Ann" five rows are added
                    // and the tag is "42". For "42||Mon" the event row is skipped but start date
                    // is shown. split drops trailing empty fields, so each length check guards its
                    // index.
                    String[] arrDesc = Desc.split("\\|");
                    if (arrDesc.length > 1) {
                        if (CommonFunctions.HasValue(arrDesc[1])) {
                            LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "App_Event_Colon"), arrDesc[1]));
                        }
                    }

                    if (arrDesc.length > 2) {
                        if (CommonFunctions.HasValue(arrDesc[2])) {
                            LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_StartDate_Colon"), arrDesc[2]));
                        }
                    }
                    if (arrDesc.length > 3) {
                        if (CommonFunctions.HasValue(arrDesc[3])) {
                            LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_EndDate_Colon"), arrDesc[3]));
                        }
                    }
                    if (arrDesc.length > 4) {
                        if (CommonFunctions.HasValue(arrDesc[4])) {
                            LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_Location_Colon"), arrDesc[4]));
                        }
                    }
                    if (arrDesc.length > 5) {
                        if (CommonFunctions.HasValue(arrDesc[5])) {
                            LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_Invited_Colon"), arrDesc[5]));
                        }
                    }
                    // For appointments the labelled rows replace the HTML body entirely.
                    if (txtMessageDescription != null) {
                        txtMessageDescription.setVisibility(View.GONE);
                    }
                    if (LLAppointmentContent != null) {
                        LLAppointmentContent.setVisibility(View.VISIBLE);
                    }
                    if (getView() != null) {
                        getView().findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);
                    }
                    btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
                    btnIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
                    // The identifier is stored on the view so the click handler reads it back from
                    // v.getTag() rather than capturing arrDesc.
                    btnAccept.setTag(arrDesc[0]);
                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // resRequest is one shared field, so each click writes its own object
                            // and id into it before sending. id 0 is what resRequest maps to
                            // status "A" when it updates the local row.
                            resRequest.object = (v.getTag() != null) ? v.getTag().toString() : "";
                            resRequest.id = 0;//ACCEPT
                            WSResponce WSR = new WSResponce(getContext());
                            WSRequest WSReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            // "A" here must agree with the id 0 to "A" mapping inside resRequest,
                            // or the server and the local status would differ.
                            String body = CommonFunctions.getRequestBody(getString(R.string.RespondAppointment), "", "", CommonFunctions.getMeetAppntReqParam((v.getTag() != null) ? v.getTag().toString() : "", GetUserID(), "A"));
                            WSReq.AddParameters("request body", body);
                            WSReq.SetUploadJsonResponce(true);
                            WSR.AddRequest(WSReq);
                            WSR.Start();
                        }
                    });
                    btnIgnore.setTag(arrDesc[0]);
                    btnIgnore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resRequest.object = (v.getTag() != null) ? v.getTag().toString() : "";
                            // id 1 makes resRequest store status "R", matching the "R" sent in the
                            // body below.
                            resRequest.id = 1;//IGNORE
                            WSResponce WSR = new WSResponce(getContext());
                            WSRequest WSReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            String body = CommonFunctions.getRequestBody(getString(R.string.RespondAppointment), "", "", CommonFunctions.getMeetAppntReqParam((v.getTag() != null) ? v.getTag().toString() : "", GetUserID(), "R"));
                            WSReq.AddParameters("request body", body);
                            WSReq.SetUploadJsonResponce(true);
                            WSR.AddRequest(WSReq);
                            WSR.Start();
                        }
                    });
                }
            } else {
                // Any other type is shown as HTML. getHtmlData wraps ALERT_DESC with the given
                // colour value, and the page is loaded with a null base URL and "about:blank" as
                // its history URL.
                String htmlGDVoting = cursor.getString(cursor.getColumnIndex("ALERT_DESC"));
                txtMessageDescription.setHorizontalScrollBarEnabled(false);
                String data = CommonFunctions.getHtmlData(getContext(), "#647787", htmlGDVoting);
                txtMessageDescription.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
                // The go-to-event link appears only when the alert names a meeting and
                // GetEventCode() is empty.
                if (CommonFunctions.HasValue(Meeting) && !CommonFunctions.HasValue(GetEventCode())) {
                    if (LLGotoDetails != null) {
                        LLGotoDetails.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (LLGotoDetails != null) {
                        LLGotoDetails.setVisibility(View.GONE);
                    }
                }

                SpannableString content = new SpannableString(getMessage(getContext(), "APP_GoToEvent"));
                // The underline spans the whole localized label, from 0 to its length.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                btnGoToDetail.setText(content);

                txtType.setBackground(getAlertTypeDrawable());
                txtType.setTextColor(brandcolor);

                if (CommonFunctions.HasValue(Meeting)) {
                    txtType.setVisibility(View.GONE);
                    txtType.setText(getMessage(getContext(), "App_alerttype_events"));
                } else {
                    txtType.setVisibility(View.GONE);
                }
            }
            // The read-status report is sent only with network reachability and a user id. It has
            // no callback, so a failure leaves nothing changed locally.
            if (CommonFunctions.checkNetworkRechability(getActivity())) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    UpdateMemberAlertStatus(cursor.getString(cursor.getColumnIndex("ALERT_NUM")));
                }
            }
        } else {
            txtMessageTitle.setText("");
            txtMessageDescription.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            txtMessageDate.setText("");
            imgDelete.setVisibility(View.GONE);
        }
        // Runs on both branches, so the cursor and database are released whether or not a row was
        // found.
        MM.cursorDeactivate(cursor);
        MM.close();
    }

    /**
     * Same as SetBackground except that it reads the inherited brandcolor instead of
     * Constants.brandcolor.
     */
    private void setBackground(boolean enabled, View btnAccept) {
        GradientDrawable backAccept = new GradientDrawable();
        int backcolor = enabled ? brandcolor : Color.parseColor("#999999");
        backAccept.setColor(backcolor);
        backAccept.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        btnAccept.setBackground(backAccept);
        btnAccept.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        // On tablets the detail pane is hidden and the list pane shown, with widths reset, so this
        // fragment takes the single-pane layout instead of the 50/50 split.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Inflated with a null parent, so the root's XML layout params are ignored; the
        // MATCH_PARENT params built above are applied explicitly.
        View view = inflater.inflate(R.layout.alert_detail, null);
        view.setLayoutParams(param);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        // Assumes arguments were set through newInstance; without them in is null and the next
        // line throws.
        Bundle in = getArguments();
        MESSAGE_ID = in.getString("ALERT_NUM");
        ALERT_TYPE = in.getString("ALERT_TYPE");
        SubCode = getValueIfNotNull(MESSAGE_ID);
        LLAppointmentContent = (LinearLayout) view.findViewById(R.id.LLAppointmentContent);
        LLAppointmentContent.setVisibility(View.GONE);
        LLGotoDetails = view.findViewById(R.id.LLGotoDetails);
        LLGotoDetails.setVisibility(View.GONE);
        txtMessageTitle = (TextView) view.findViewById(R.id.txtMessageTitle);
        txtMessageDescription = (WebView) view.findViewById(R.id.txtMessageDescription);
        txtMessageDate = (TextView) view.findViewById(R.id.txtMessageDate);
        btnGoToDetail = (TextView) view.findViewById(R.id.btnGoToDetail);
        imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
        imgEventEnd = (ImageView) view.findViewById(R.id.imgEventEnd);
        txtType = (TextView) view.findViewById(R.id.txtType);
        imgEvent.setImageDrawable(GetDrawableMutate(R.drawable.ic_calendar, brandcolor));
        imgEventEnd.setImageDrawable(GetDrawableMutate(R.drawable.ic_open_link, brandcolor));
        LLGotoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the alert names a meeting and the home screen is available;
                // the home screen then loads that event's info from the server.
                if (CommonFunctions.HasValue(Meeting) && getHomeInstance() != null) {
                    getHomeInstance().getEventInfoFromServer(Meeting, false);
                }
            }
        });


        btnGoToDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        btnGoToDetail.setTag("donotchangefont");

        txtMessageTitle.setTag("donotchangefont");
        txtMessageDate.setTag("donotchangefont");
        txtMessageDate.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorDate));

        // Keeps the HTML body from rendering text smaller than the app's font size setting.
        txtMessageDescription.getSettings().setMinimumFontSize(Constants.FontSize);
        WebSettings webSettings = txtMessageDescription.getSettings();
        webSettings.setJavaScriptEnabled(true);
        txtMessageDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false));
        txtMessageDescription.setVisibility(View.VISIBLE);

        // The lookup only decides which path to take; the database is closed before either path
        // opens its own connection.
        MemberMessagesDB MM = new MemberMessagesDB(getContext());
        boolean isDescExist = MM.isDescriptionExist(MESSAGE_ID);
        MM.close();

        if (getActivity() != null) {
            imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);
        }

        // With a stored description the alert is shown at once. Otherwise the views keep their
        // defaults until runAlertDetail receives the response and calls LoadAlertDetail.
        if (isDescExist) {
            LoadAlertDetail();
        } else {
            getAlertDetails();
        }
        imgDelete.setText(getMessage(getContext(), "APP_Delete"));
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleletAlert();
            }
        });
        // alert_title is assigned only inside LoadAlertDetail, so this record carries a title only
        // if LoadAlertDetail has already run.
        updateAnalytics();

    }

    /**
     * Calls super.run() first, so Response is filled in before it is read. A response that is
     * empty or contains "ERROR_MESSAGE" is ignored, leaving the description unstored and the
     * detail unloaded. On success the ALERT_DESC field is saved before LoadAlertDetail, so a later
     * visit takes the local path.
     */
    private RunnableResponse runAlertDetail = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                StringBuffer result = new StringBuffer(CommonFunctions.GetFieldFromXML(Response, "ALERT_DESC"));
                MemberMessagesDB mmDB = new MemberMessagesDB(getContext());
                mmDB.updateDescription(MESSAGE_ID, result.toString());
                mmDB.close();
                LoadAlertDetail();
            }
        }
    };

    /**
     * Posts to /GetData with a progress dialog. SetReadResponse(true) is what gives runAlertDetail
     * a Response to parse.
     */
    private void getAlertDetails() {
        WSRequest WSReq = new WSRequest(Constants.WSUrl + "/GetData", "", runAlertDetail, WSResponce.METHOD_POST);
        WSResponce WSR = new WSResponce(getContext());
        String Params = CommonFunctions.getMemberAlertDetailParam(MESSAGE_ID);
        String body = CommonFunctions.getRequestBody(getString(R.string.GetMemberAlertDetail, getContext()), "", Params);
        WSReq.AddParameters("request body", body);
        WSReq.SetUploadJsonResponce(true);
        WSReq.SetReadResponse(true);
        WSR.AddRequest(WSReq);
        WSR.showProgressDialog(true);
        WSR.Start();
    }

    /**
     * Asks for confirmation first. On Yes, the server delete is sent only when a user id exists,
     * but the local row is removed in every case. The alert count is then refreshed and, on
     * phones, the fragment backs out. No only dismisses the dialog.
     */
    private void deleletAlert() {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(getContext(),
                getMessage(getContext(), "alertTitle"),
                getMessage(getContext(), "App_deleteSelectedAlerts"),
                getMessage(getContext(), "APP_Yes"),
                getMessage(getContext(), "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialogInterface) {
                        dialogInterface.dismiss();
                        MemberMessagesDB MM = new MemberMessagesDB(getContext());
                        if (CommonFunctions.HasValue(GetUserID())) {
                            updateAlertDelete(MESSAGE_ID);

                        }
                        MM.MemberMessagesDelete(MESSAGE_ID);
                        MM.close();
                        ((HomeScreen) getContext()).showAlertCount();
                        LastID = "";
                        if (!isTablet) {
                            performBack();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });

    }

    /**
     * Shared by both appointment buttons and relies on the id and object they set just before
     * sending. Success means RESPONCE or ERROR_MESSAGE equals "SUCCESS", ignoring case. Any other
     * non-empty reply shows ERROR_MESSAGE. super.run() is called last, after this handling.
     */
    RunnableResponse resRequest = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "RESPONCE")) || CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"))) {
                    if (CommonFunctions.GetFieldFromXML(Response, "RESPONCE").equalsIgnoreCase("SUCCESS") || CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("SUCCESS")) {
                        MemberMessagesDB MM = new MemberMessagesDB(getActivity());
                        // Desc is the whole pipe-separated ALERT_DESC kept from the last
                        // LoadAlertDetail, not the split identifier that was sent to the server.
                        MM.UpdateStatus(GetUserID(), Desc, id == 0 ? "A" : "R");            // (0 for btnAccept, 1 for btnIgnore)
                        MM.close();

                        ((HomeScreen) getContext()).showAlertCount();
                        // The list is rebound only when the list fragment is an AlertActivity,
                        // with its LastID cleared first so Bind starts over.
                        if (getListFragment() instanceof AlertActivity) {
                            AlertActivity Alert = (AlertActivity) getListFragment();
                            Alert.LastID = "";
                            Alert.Bind();
                        }
                        // Phones leave the detail after responding; on tablets the detail stays on
                        // screen.
                        if (!isTablet) {
                            onBackPressed();
                        }
                    } else {
                        ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    }
                }
            }
            super.run();
        }
    };

    /**
     * Appointment alerts send the meeting parameters with "1" to UpdateApptAlertStatus. Other
     * alerts send the ANDROID_ID plus "|Android", status "R", the alert id and the user id to
     * UpdateMemberAlerts. There is no callback and it runs in the background.
     */
    private void UpdateMemberAlertStatus(String ID) {
        WSResponce WSR = new WSResponce(getContext());
        WSRequest WSReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        // ALERT_TYPE must be non-null here, since equalsIgnoreCase is called on it.
        String UserStatusParam = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? CommonFunctions.getMeetApptAlertParam(ID, GetUserID(), "1") : CommonFunctions.getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "R", ID, GetUserID());
        String body = CommonFunctions.getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? R.string.UpdateApptAlertStatus : R.string.UpdateMemberAlerts, this), "", "", UserStatusParam);
        WSReq.AddParameters("request body", body);
        WSReq.SetUploadJsonResponce(true);
        WSR.AddRequest(WSReq);
        WSR.StartInBackGround();
    }

    /**
     * Built like UpdateMemberAlertStatus, but non-appointment alerts send status "D". For
     * appointment alerts the parameters are identical to the read-status call.
     */
    private void updateAlertDelete(String ID) {
        WSResponce WSR = new WSResponce(getContext());
        WSRequest RequestAlertDelete = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        String DeleteAlertParam = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? CommonFunctions.getMeetApptAlertParam(ID, GetUserID(), "1") : CommonFunctions.getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "D", ID, GetUserID());
        String Body = CommonFunctions.getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? R.string.UpdateApptAlertStatus : R.string.UpdateMemberAlerts, this), "", "", DeleteAlertParam);
        RequestAlertDelete.AddParameters("request body", Body);
        RequestAlertDelete.SetUploadJsonResponce(true);
        WSR.AddRequest(RequestAlertDelete);
        WSR.StartInBackGround();
    }

    @Override
    protected void StartAds() {
        super.StartAds();
    }

    /**
     * Fills the view with Constants.brandcolor when enabled and grey when not, with 5dp corners.
     * It also sets the enabled flag, so the look and the clickable state change together.
     */
    private void SetBackground(boolean enabled, View btnAccept) {
        GradientDrawable backAccept = new GradientDrawable();
        int backcolor = enabled ? Constants.brandcolor : Color.parseColor("#999999");
        backAccept.setColor(backcolor);
        backAccept.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        btnAccept.setBackground(backAccept);
        btnAccept.setEnabled(enabled);
    }

    /**
     * White fill with a coloured outline. setStroke takes pixels, so the width is a raw 5px while
     * the corner radius is converted from 5dp.
     */
    private void SetBackgroundBorder(boolean enabled, View btnAccept) {
        GradientDrawable backAccept = new GradientDrawable();
        backAccept.setColor(Color.parseColor("#FFFFFF"));
        int backcolor = enabled ? Constants.brandcolor : Color.parseColor("#999999");
        backAccept.setStroke(5, backcolor);
        backAccept.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        btnAccept.setBackground(backAccept);
        btnAccept.setEnabled(enabled);
    }

    /**
     * Builds one appointment row: a bold, single-line label and a regular, multi-line value that
     * fills the remaining width, with a 20px bottom margin. The label gets a fixed width so that
     * values line up across rows.
     */
    private View getLabelTextView(String Label, String Text) {
        LinearLayout LLTextview = new LinearLayout(getContext());
        LLTextview.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(0, 0, 0, 20);
        LLTextview.setLayoutParams(layoutparams);

        TextView textviewbold = CommonFunctions.getCoustomTextviewbold(getContext());
        textviewbold.setGravity(Gravity.CENTER_VERTICAL);
        textviewbold.setTextColor(getResources().getColor(R.color.textColor));
        textviewbold.setSingleLine(true);
        textviewbold.setText(Label);
        LLTextview.addView(textviewbold);

        TextView Textview = CommonFunctions.getCoustomTextviewRegular(getContext());
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Textview.setLayoutParams(layoutparams);
        Textview.setTextColor(getResources().getColor(R.color.textColor));
        Textview.setSingleLine(false);
        Textview.setText(Text);
        LLTextview.addView(Textview);
        // Phones get an 80dp label, 16sp text and 5dp value padding. Tablets get 120dp, 20sp and
        // 15dp.
        if (!CommonFunctions.isTablet(getContext())) {
            layoutparams = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(80, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
            textviewbold.setLayoutParams(layoutparams);
            textviewbold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Textview.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
        } else {
            layoutparams = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
            textviewbold.setLayoutParams(layoutparams);
            textviewbold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Textview.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }
        return LLTextview;
    }

    @Override
    public void performOncreate() {

    }


    /**
     * After the base class runs, the home header is made visible and imgDelete is resolved if
     * onViewCreated could not find it. setHeader is always called, even without a home instance.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            if (imgDelete == null && getActivity() != null) {
                imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);
            }
        }
        setHeader(Header);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return through BACK restores the header and shows the activity's delete button
        // again.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            if (imgDelete != null) {
                imgDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Login and Logout results reach the superclass; other request codes are dropped
        // here.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "ALERT", "", "", "CLICK", MESSAGE_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", alert_title, Header);
        analyticsDB.close();
    }

    /**
     * Sizes are converted with the system Resources rather than the context. The result is an 8dp
     * rounded, white badge with 7dp horizontal and 5dp vertical padding and a 1dp outline.
     */
    private MaterialShapeDrawable getAlertTypeDrawable() {
        float radius = CommonFunctions.dp2px(Resources.getSystem(),
                8.0f);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCornerSizes(radius)
                        .build();
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // Set left, top, right, bottom padding
        materialShapeDrawable.setPadding(
                (int) CommonFunctions.dp2px(Resources.getSystem(), 7f),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 5f),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 7f),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 5f)
        );
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(0xFFFFFFFF));
        materialShapeDrawable.setStroke(CommonFunctions.dp2px(Resources.getSystem(), 1f), 0xFFCDD6DE);
        return materialShapeDrawable;
    }

}
