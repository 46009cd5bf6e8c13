/*
 * Keeps connect data in step with the web service and draws a member's connect-status control.
 * callConnectWS puts several WSRequests into one WSResponce batch: event attendees or contacts,
 * connect requests, messages and counts. Each request carries its own database object, and some
 * carry callbacks that save sync markers in AppSharedPref so the next call fetches only newer
 * rows. When the batch finishes, bindRecord rebinds whichever list screen is registered in the
 * static connectDetail and reloads the profile held in memberDetail; setConnectListFragment fills
 * both from onViewCreated. Sending or accepting a request posts to InsertUpdateConnect, records
 * the new status in RequestsDB when ERROR_CODE is "00", and then calls refreshPage and
 * refreshData.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLMessageListFragment;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * Inherited members used here include GetUserID, GetEventCode, GetMeetingCode, brandcolor, the
 * licence checks and getHomeInstance. performOncreate and refreshPage are empty hooks for
 * subclasses to fill.
 */
public class BaseConnectDetailFragment extends BaseEventDetailFragment {

    /**
     * Static, so every instance shares them. connectDetail is the last non-profile screen that
     * reached onViewCreated. memberDetail is the last NewMemberProfile and is cleared whenever a
     * non-profile screen registers.
     */
    public static BaseConnectDetailFragment connectDetail, memberDetail;
    /**
     * Label of the CONNECT menu entry, read from MainMenuDB in onViewCreated; it stays empty until
     * then.
     */
    public String CONNECT_TAB_NAME = "";

    /**
     * Type must be non-null because equals is called on it.
     */
    @Override
    public void onPushNotificationReceive(String Type) {
        // Only the four connect types start a sync, run in the background with no loading view;
        // the super call below runs for every type.
        if (Type.equals("CONNECT_MSG") || Type.equals("CONNECT") || Type.equals("CONNECT_REQ") ||
                Type.equals("HLCONNECT")) {
            callConnectWS(false, false);
        }
        super.onPushNotificationReceive(Type);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The database is opened only to read the label and is closed at once.
        MainMenuDB db = new MainMenuDB(getContext());
        CONNECT_TAB_NAME = db.FetchName("CONNECT");
        db.close();
        // Runs on every view creation, so the newest screen takes the static slot that bindRecord
        // and refreshData read.
        setConnectListFragment();
        // Directory and locator screens sync on creation only with a user ID, since the request
        // and message markers are stored per GetUserID.
        if ((this instanceof NewMemDirectory || this instanceof MemberLocator) && CommonFunctions.HasValue(GetUserID())) {
            callConnectWS(false, false);
        }
    }

    /**
     * A NewMemberProfile registers only as memberDetail and leaves connectDetail as it was, so the
     * list behind the profile still gets rebound. Any other screen becomes connectDetail and drops
     * the profile reference.
     */
    public void setConnectListFragment() {
        if (this instanceof NewMemberProfile) {
            memberDetail = this;
        } else {
            connectDetail = this;
            memberDetail = null;
        }
    }

    /**
     * With an event code, the batch syncs attendees incrementally; without one it reloads all
     * contacts and, when licensed, the second contact list. Unless FromLogin is set, it also adds
     * request and message syncs and, outside events, the two counts. bindRecord runs when the
     * whole batch is done.
     */
    public void callConnectWS(boolean showLoading, boolean FromLogin) {
        // Stays true until bindRecord clears it at the end of the batch.
        ConnectFeedFragment.CONNECT_WS_CALLING = true;
        WSResponce responce = new WSResponce(getContext());
        // Stays true only when the table queried is empty. That case forces a foreground Start
        // below even if showLoading is false.
        boolean performInsertOrUpdates = true;
        //Attendees Webservice
        if (CommonFunctions.HasValue(GetEventCode())) {
            ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

            String condition = "", contactKey = "";
            // "1900-01-01" is the marker for "never synced". In that case no filter is sent and
            // the full attendee list comes back.
            String val = db.GetLastModifiedDate();
            // A stored date v becomes the filter LAST_UPDATED>v, so only rows changed since the
            // last sync are returned.
            if (!val.equalsIgnoreCase("1900-01-01"))
                condition = "LAST_UPDATED" + ">" + val;

            contactKey = CommonFunctions.getAttendeesParam(GetEventCode());

            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees),
                    condition, contactKey));
            request.SetUploadJsonResponce(true);


            // An empty attendees table means this is a first load.
            performInsertOrUpdates = db.GetCount() < 1;
            request.SetdatabaseObj(db);
            responce.AddRequest(request);
        } else {
            ConnectContactsDB db = new ConnectContactsDB(getContext());
            // Every row is dropped before the response is inserted, which is why the request sends
            // no condition.
            db.DeleteAllBeforeInsert = true;
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", null, WSResponce.METHOD_POST);

            //No condition is need as deleting all data and inserting all again
            String value = CommonFunctions.getContactsReqParam("MOSAIC");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "",
                    value));
            request.SetUploadJsonResponce(true);

            performInsertOrUpdates = db.GetCount() < 1;
            request.SetdatabaseObj(db);
            responce.AddRequest(request);

            // An empty AFTER_CONTACT_KEY makes getHLContactReq wipe that table too, so the full
            // list is fetched from the start.
            if (isHigherLogicLicenced() || isYMLicenced()) {
                responce.AddRequest(getHLContactReq("", null));
            }

        }

        // On login only contact data is fetched; requests, messages and counts wait for a later
        // call.
        if (!FromLogin) {
            // false tells resReq the sync did not come from a notification, so it calls
            // performOncreate on detail instead of rebinding a Requests list.
            resReq.object = false;
            responce.AddRequest(getRequest());

            // The message callback gets a matching flag, although resMess never reads it.
            resMess.object = false;
            responce.AddRequest(getMessage());

            // Both counts apply only outside an event.
            if (!CommonFunctions.HasValue(GetEventCode())) {
                if (isHigherLogicLicenced()) { //need to get unread count
                    responce.AddRequest(getMessageUnReadCount(null));
                }
                if (isHigherLogicLicenced() || isYMLicenced()) { //need to get request count

                    responce.AddRequest(getHLRequestCount());
                }

            }
        }

        // Runs after every request in the batch, so rebinding sees all tables updated.
        responce.SetRunnableResponce(bindRecord);

        // Example: contacts already stored and showLoading false runs in the background; an empty
        // contacts table runs with Start.
        if (!performInsertOrUpdates && !showLoading)
            responce.StartInBackGround();
        else
            responce.Start();
    }


    /**
     * An empty key clears the table and loads everything; a non-empty key keeps existing rows and
     * sends the key in the request parameters. The source passed is "YM" when isYMLicenced() is
     * true, otherwise "HL". runnableResponse may be null.
     */
    protected WSRequest getHLContactReq(String AFTER_CONTACT_KEY, RunnableResponse runnableResponse) {
        HigherLogicContactsDB db = new HigherLogicContactsDB(getContext());
        if (!CommonFunctions.HasValue(AFTER_CONTACT_KEY))
            db.DeleteAllBeforeInsert = true;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnableResponse, WSResponce.METHOD_POST);

        // YM takes priority when both licences are active.
        String contactKey = CommonFunctions.getContactsReqParam(isYMLicenced() ? "YM" : "HL", AFTER_CONTACT_KEY);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "",
                contactKey));

        request.SetUploadJsonResponce(true);

        request.SetdatabaseObj(db);
        request.SetReadResponse(true);

        return request;
    }

    /**
     * On success, this deletes null rows and saves the newest modified date under
     * ConnectRequest_<userId>, so the next getRequest asks only for newer rows. object must hold a
     * Boolean because it is cast and unboxed below.
     */
    protected RunnableResponse resReq = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                RequestsDB db = new RequestsDB(getContext());
                db.DeleteNullRecords();
                String time = db.GetLastModifiedDate();
                db.close();
                // An empty date leaves the earlier marker in place, so the next sync is not sent
                // back to a full reload.
                if (CommonFunctions.HasValue(time))
                    AppSharedPref.putString("ConnectRequest_" + GetUserID(), time);

                if (getListFragment() instanceof com.ElneZa.MemberSuite.Connect.Requests) {
                    // callConnectWS sets false; GetReqFromServer sets true when it is given a
                    // callback.
                    boolean isFromNotification = (boolean) object;
                    // From a notification, the detail pane is told first and the Requests list is
                    // rebound after it.
                    if (isFromNotification) {
                        if (detail != null)
                            detail.onPushNotificationReceive("");
                        ((com.ElneZa.MemberSuite.Connect.Requests) getListFragment()).Rebind();
                    }
                } else {
                    // When the list is not a Requests screen, only the detail pane is rebuilt.
                    if (detail != null)
                        detail.performOncreate();
                }

            }
        }
    };

    /**
     * On success, this removes locally queued sent items and saves the highest stored message ID
     * as the marker that getMessage sends next time.
     */
    protected RunnableResponse resMess = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                MessagesDB db = new MessagesDB(getContext());
                db.DeleteLocalSendItems();
                int lastID = db.GetLastID();
                db.close();
                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), lastID);
            }
        }
    };

    /**
     * Without a saved date the table is wiped and only rows with TO_DELETE=0 are fetched. With
     * saved date d the condition becomes LAST_UPDATED>d and existing rows are kept.
     */
    protected WSRequest getRequest() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resReq, WSResponce.METHOD_POST);

        // The default equals the "never synced" marker, so a new user ID starts with a full
        // reload.
        String time = AppSharedPref.getString("ConnectRequest_" + GetUserID(), "1900-01-01");
        RequestsDB db = new RequestsDB(getContext());
        String condition = "";
        if (time.equalsIgnoreCase("1900-01-01")) {
            db.DeleteAllBeforeInsert = true;
            condition += "TO_DELETE" + "=0";
        } else {
            condition = "LAST_UPDATED" + ">" + time;
        }
        String value = CommonFunctions.getContactsReqParam("MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectReqs),
                condition, value));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);

        return request;
    }

    protected WSRequest getMessage() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMess, WSResponce.METHOD_POST);

        // 0 when no message sync has been recorded for this user, so the request starts from ID 0.
        int lastid = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
        String value = CommonFunctions.getMessagesParam(lastid + "", "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessages),
                "", value));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new MessagesDB(getContext()));
        return request;
    }

    /**
     * MESSAGE_COUNT is saved only when the response is non-empty, has no ERROR_MESSAGE and its
     * ERROR_CODE is not "21". Otherwise the earlier count stays.
     */
    private RunnableResponse resMessUnreadCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE") && !CommonFunctions.GetFieldFromXML(Response,
                    "ERROR_CODE").equals("21")) {
                AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT"));
            }
        }
    };

    /**
     * A non-null res replaces the default callback. No database object is attached, so the
     * response reaches only that callback.
     */
    protected WSRequest getMessageUnReadCount(RunnableResponse res) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", res == null ? resMessUnreadCount : res, WSResponce.METHOD_POST);

        String value = CommonFunctions.getContactsReqParam("HL");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_UNREAD_COUNT_HL),
                "", value));
        request.SetUploadJsonResponce(true);
        return request;
    }

    /**
     * Count only: there is no database object, and resReqCount turns the parsed list into a
     * number.
     */
    protected WSRequest getHLRequestCount() {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resReqCount, WSResponce.METHOD_POST);
        String value = CommonFunctions.getContactsReqParam(isYMLicenced() ? "YM" : "HL");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectRequest_RECEIVED_HL),
                "", value));
        request.SetUploadJsonResponce(true);
        return request;
    }

    /**
     * Saves the number of parsed items as a string, for example 3 items gives "3". An empty list,
     * an empty response or one with ERROR_MESSAGE stores "". ERROR_CODE "21" leaves the value as
     * it was.
     */
    private RunnableResponse resReqCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                if (!CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {
                    HLRequestParser parser = new HLRequestParser(Response);
                    ArrayList contactList = (ArrayList) parser.GetList();
                    if (contactList != null && contactList.size() > 0) {
                        AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, contactList.size() + "");
                    } else {
                        AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                    }
                }
            } else {
                AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
            }
        }
    };


    /**
     * Runs only the request sync, in the background. A non-null run becomes the batch callback and
     * sets object to true, so resReq also rebinds an open Requests list.
     */
    protected void GetReqFromServer(RunnableResponse run) {
        WSResponce responce = new WSResponce(getContext());
        resReq.object = run != null ? true : false;
        responce.AddRequest(getRequest());
        responce.SetRunnableResponce(run);
        responce.StartInBackGround();
    }

    /**
     * showAlways shows the view even when text is empty; otherwise empty text hides it.
     */
    public void setTextOrHide(TextView tv, String text, boolean showAlways) {
        if (CommonFunctions.HasValue(text) || showAlways) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The container is hidden first, so CONNECT_ID 0 or an unmatched color value leaves it hidden.
     * A member who is neither a contact nor connected through a request gets the message button
     * whatever the color value is. Color 2 shows a gray pending state with no click, and color 3
     * shows a bordered connect button.
     */
    public void setConnectIcon(LinearLayout llStatus, ImageView imgConnect, final UserInfo userInfo) {

        llStatus.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            TextView txtConnectStatus = llStatus.findViewById(R.id.txtConnectStatus);
            ImageView imgStatus = llStatus.findViewById(R.id.imgStatus);
            if ((!userInfo.IS_MYCONTACT && !userInfo.cCONNECT_THRO_REQUEST) || userInfo.CONNECT_ICON_COLOR == 1) {
                txtConnectStatus.setTextColor(getResources().getColor(android.R.color.white));
                txtConnectStatus.setText(getMessage(getContext(), "APP_Message"));
                txtConnectStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getResources().getColor(android.R.color.white)));
                imgStatus.setVisibility(View.VISIBLE);
                llStatus.setVisibility(View.VISIBLE);
                llStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: FIRST_NAME "A" and LAST_NAME "B" give "A B"; only a last name
                        // gives " B". An empty ID passes a null fragment.
                        String name = "";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                            name = userInfo.FIRST_NAME;
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                            name += " " + userInfo.LAST_NAME;
                        ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null, name);
                    }
                });
                // The filled brand-color background marks the message action; the connect case
                // further down uses the bordered style.
                SetBackground(true, llStatus);
            } else if (userInfo.CONNECT_ICON_COLOR == 2) {//SENT CASE
                txtConnectStatus.setTextColor(getResources().getColor(android.R.color.white));
                txtConnectStatus.setText(getMessage(getContext(), "APP_Pending"));

                imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, getResources().getColor(android.R.color.white)).mutate());

                imgStatus.setVisibility(View.VISIBLE);
                txtConnectStatus.setVisibility(View.VISIBLE);
                llStatus.setVisibility(View.VISIBLE);
                llStatus.setBackgroundResource(R.drawable.btn_gray);
                llStatus.setOnClickListener(null);
            } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                txtConnectStatus.setTextColor(brandcolor);
                txtConnectStatus.setText(getMessage(getContext(), "APP_Connect"));

                imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, brandcolor).mutate());

                imgStatus.setVisibility(View.VISIBLE);
                txtConnectStatus.setVisibility(View.VISIBLE);
                llStatus.setVisibility(View.VISIBLE);
                SetBackgroundBorder(true, llStatus);
                llStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendConnectRequest(userInfo.ID);
                    }
                });
            }
        }
    }

    /**
     * The rules are the same as the layout version, plus color 4 for accepting a request. Most
     * click handlers send a signed-out user to login first.
     */
    public void setConnectIcon(MaterialButton btnStatus, final UserInfo userInfo) {

        btnStatus.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            if (!userInfo.IS_MYCONTACT && !userInfo.cCONNECT_THRO_REQUEST) {
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setTextColor(brandcolor);
                // The stroke and fill use brandcolor at 0.1 alpha, giving a light tint behind the
                // brand-colored text.
                btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setStrokeWidth(0);
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setOnClickListener(v -> {
                    // The check runs on click, so a signed-out user still sees the message button.
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                        return;
                    }
                    String name = "";
                    if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                        name = userInfo.FIRST_NAME;
                    if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                        name += " " + userInfo.LAST_NAME;
                    ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null, name);
                });
            } else if (userInfo.CONNECT_ICON_COLOR == 1) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                btnStatus.setText(getMessage(getContext(), "APP_Message"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setStrokeWidth(0);
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = "";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                            name = userInfo.FIRST_NAME;
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                            name += " " + userInfo.LAST_NAME;
                        ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null, name);
                    }
                });
            } else if (userInfo.CONNECT_ICON_COLOR == 2) {//SENT CASE
                // The icon and listener are removed and the button is made non-clickable, so the
                // pending state is display only.
                btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                btnStatus.setIcon(null);
                btnStatus.setOnClickListener(null);
                btnStatus.setClickable(false);
                btnStatus.setVisibility(View.VISIBLE);
            } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                btnStatus.setText(getMessage(getContext(), "APP_Connect"));
                btnStatus.setTextColor(brandcolor);
                btnStatus.setStrokeColor(ColorStateList.valueOf(brandcolor));
                btnStatus.setBackgroundColor(Color.WHITE);
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            startLoginActivityForResult();
                            return;
                        }
                        sendConnectRequest(userInfo.ID);
                    }
                });
            } else if (userInfo.CONNECT_ICON_COLOR == 4) {
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(getMessage(getContext(), "APP_Accept"));
                btnStatus.setTextColor(getContext().getResources().getColor(R.color.white));
                btnStatus.setBackgroundTintList(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1f)));
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        acceptConnectRequest(userInfo.ID);
                    }
                });
            }
        }
    }

    /**
     * White fill, a 2 px stroke in brandcolor when enabled or gray when not, and 5 dp corners.
     * enabled also sets the view's enabled state.
     */
    private void SetBackgroundBorder(boolean enabled, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FFFFFF"));
        shape.setStroke(2, enabled ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(shape);
        v.setEnabled(enabled);
    }

    /**
     * Solid fill in brandcolor, or gray when disabled, with 5 dp corners.
     */
    private void SetBackground(boolean enabled, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(enabled ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(shape);
        v.setEnabled(enabled);
    }

    /**
     * Returns GONE for a null image; otherwise shows it and returns VISIBLE. isNew picks a round
     * bordered background with 9 dp padding; otherwise the background is removed and 5 dp padding
     * is used.
     */
    private int getConnectIconVisibility(ImageView img, int imgId, boolean isColor, boolean isNew) {
        int visibility = View.GONE;
        if (img != null) {
            img.setImageResource(imgId);
            if (isColor)
                GetDrawable(imgId, brandcolor);
            if (isNew)
                setCircleImageBackground(img, imgId);
            else {
                img.setBackground(null);
                setImagePadding(img, 5);
            }
            visibility = View.VISIBLE;
            img.setVisibility(visibility);
        }
        return visibility;
    }

    /**
     * A 17 dp corner radius with a 2 dp brandcolor stroke on white.
     */
    private void setCircleImageBackground(ImageView imageView, int imgId) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(CommonFunctions.convertDpToPixel(17, getContext()));
        bgShape.setStroke(CommonFunctions.convertDpToPixel(2, getContext()), brandcolor);
        bgShape.setColor(Color.WHITE);
        imageView.setBackground(bgShape);
        imageView.setImageResource(imgId);
        setImagePadding(imageView, 9);
        GetDrawable(imgId, brandcolor);
        imageView.setEnabled(true);
    }

    /**
     * dpValue is converted once and applied to all four sides.
     */
    private void setImagePadding(ImageView imageView, int dpValue) {
        int iconSize = CommonFunctions.convertDpToPixel(dpValue, getContext());
        imageView.setPadding(iconSize, iconSize, iconSize, iconSize);
    }

    /**
     * receiverID is stored in the callback so runSendReq knows which member to update. "S" is the
     * status sent with the request, and the same status is recorded locally on success.
     */
    public void sendConnectRequest(String receiverID) {
        runSendReq.object = receiverID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String contactReqParam = CommonFunctions.getSendContactReqParam(GetUserID(), receiverID, GetMeetingCode(), "S",
                "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend),
                "", "", contactReqParam));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * On ERROR_CODE "00", the request is recorded locally as "S", then the page and member data
     * are refreshed. Any other code shows the localized ERROR_MESSAGE. An empty response does
     * nothing.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String result = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (result.equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(getContext());
                    db.SendRequest(object.toString(), "S");
                    db.close();
                    refreshPage();
                    refreshData(object.toString());

                } else {
                    String msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    showErrorAlert(getMessage(getContext(), msg), object.toString());
                }
            }
        }
    };

    RunnableResponse runReqAccept = new RunnableResponse() {
        @Override
        public void run() {
            // The value returned by performRun is handled as the response's error code below.
            String result = super.performRun(getContext());

            // currentReq, set in acceptConnectRequest, is kept only for codes "21" and "22" and
            // cleared for all others.
            if (!result.equals("21") && !result.equals("22")) {
                WSResponce.currentReq = null;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (result.equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(c);
                    // Both the sent and received rows are marked "A" so the two sides agree
                    // locally.
                    db.SendRequest(object.toString(), "A");
                    db.ReceiveRequest(object.toString(), "A", GetMeetingCode());
                    db.close();
                    // The locator's own contact table is also flagged, so the member shows as a
                    // contact without a new sync.
                    if (BaseConnectDetailFragment.this instanceof MemberLocator) {
                        MemberLocatorDB locdb = ClientMappingProxyClass.getMemberLocatorDB(getContext());
                        locdb.UpdateMyContact(object.toString(), "1");
                        locdb.close();
                    }
                    refreshPage();
                    refreshData(object.toString());
                } else {
                    String msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    showErrorAlert(getMessage(c, msg), object.toString());
                }
            }
        }
    };

    /**
     * Sends "A" for ClickedID. currentReq is set before Start, and runReqAccept clears it when the
     * response code is not "21" or "22".
     */
    protected void acceptConnectRequest(String ClickedID) {
        runReqAccept.object = ClickedID;
        WSResponce responce = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqAccept, WSResponce.METHOD_POST);
        String contactReqParam = CommonFunctions.getSendContactReqParam(GetUserID(), ClickedID, GetMeetingCode(), "A",
                "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend),
                "", "", contactReqParam));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * The caller supplies the callback, which receives receiverID in object. The request carries
     * source "YM" or "HL" and no user or meeting code.
     */
    public void sendConnectRequestHL(String receiverID, RunnableResponse runSendReq) {
        runSendReq.object = receiverID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String contactReqParam = CommonFunctions.getSendReqHLParam(receiverID,
                isYMLicenced() ? "YM" : "HL");
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", contactReqParam));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }


    /**
     * Posted through runOnUiThread because the response callbacks call it. The dialog cannot be
     * cancelled, so OK is the only way to close it, and OK refreshes memberID.
     */
    public void showErrorAlert(final String Message, final String memberID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String s = getMessage(getContext(), "alertTitle");
                // The title is set only when the localized alertTitle is non-empty.
                if (CommonFunctions.HasValue(s))
                    builder.setTitle(s);
                builder.setCancelable(false);
                builder.setMessage(Message);
                builder.setNeutralButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        refreshData(memberID);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Picks one screen to reload after a send or accept; the first match wins. A profile reloads
     * the list under it, while plain list screens sync the whole batch again.
     */
    public void refreshData(String memberID) {
        if (getConnectListFragment() instanceof MemberLocator) {
            ((MemberLocator) getConnectListFragment()).getList(false, memberID);
        } else if (this instanceof NewMemberProfile && (
                ((NewMemberProfile) this).module.equalsIgnoreCase("MEMBER_LOCATOR") || ((NewMemberProfile) this).module
                        .equalsIgnoreCase("GROUP_MEMBER"))) {

            // The tab stack must hold more than one fragment, which means the profile was opened
            // on top of a list.
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                if (((NewMemberProfile) this).module.equalsIgnoreCase("MEMBER_LOCATOR")) {

                    if (getHomeInstance().getConnectFragmentFromStack() != null) {
                        ConnectFeedFragment connectFeedFragment = getHomeInstance().getConnectFragmentFromStack();

                        if (connectFeedFragment != null && connectFeedFragment.view_pager != null) {
                            ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter)
                                    connectFeedFragment.view_pager.getAdapter();
                            // Only the page currently shown in the pager is refreshed, and only if
                            // it is a MemberLocator.
                            int currentIndex = connectFeedFragment.view_pager.getCurrentItem();

                            Fragment listFragment = adapter.getFragment(currentIndex);

                            if (listFragment instanceof MemberLocator) {
                                ((MemberLocator) listFragment).getList(false, memberID);
                            }
                        }
                    }
                } else {
                    GroupMemberListFragment groupMemberListFragmentFromStack = getGroupMemberListFragmentFromStack();
                    // The group list refreshes itself, and the connect data is then synced with a
                    // loading view.
                    if (groupMemberListFragmentFromStack != null) {
                        groupMemberListFragmentFromStack.onRefresh();
                        callConnectWS(true, false);
                    }
                }
            }

        } else if (getConnectListFragment() instanceof NewConnectHome || getConnectListFragment() instanceof com.ElneZa.MemberSuite.Connect.ConnectListFragment
                || getConnectListFragment() instanceof MessageListFragment || getConnectListFragment() instanceof GroupMemberListFragment) {
            // These list screens have no per-member reload, so the full sync runs with a loading
            // view.
            callConnectWS(true, false);
        } else if (getConnectListFragment() instanceof CompanyRosterActivity) {//for refreshing company roster
            ((CompanyRosterActivity) getConnectListFragment()).ExecuteEvent(false, memberID);
        } else if (getConnectListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getConnectListFragment()).ExecuteEvent(memberID);
        }
    }

    /**
     * Runs once the batch is finished: sets the WSCalled flags, clears CONNECT_WS_CALLING, rebinds
     * the first matching screen, then reloads the registered profile. Exceptions are printed
     * instead of thrown, so a failed rebind does not reach the caller.
     */
    RunnableResponse bindRecord = new RunnableResponse() {
        @Override
        public void run() {
            // performRun is called only under the licence that also adds the unread count request.
            if (isHigherLogicLicenced()) {
                super.performRun(getContext());
            }
            try {
                NewConnectHome.WSCalled = true;
                ConnectFeedFragment.WSCalled = true;
                ConnectFeedFragment.CONNECT_WS_CALLING = false;
                // Order matters: a registered list screen is checked before this instance, and
                // only the first match is rebound.
                if (getConnectListFragment() instanceof CompanyRosterActivity) {
                    ((CompanyRosterActivity) getConnectListFragment()).RebindData();
                } else if (getConnectListFragment() instanceof NewConnectHome) {
                    ((NewConnectHome) getConnectListFragment()).Rebind();
                } else if (BaseConnectDetailFragment.this instanceof ConnectListFragment) {
                    ((ConnectListFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof MessageTabFragment) {
                    ((MessageTabFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof MessageListFragment) {
                    ((MessageListFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof HLMessageListFragment) {
                    ((HLMessageListFragment) BaseConnectDetailFragment.this).Rebind();
                } else if (getConnectListFragment() instanceof MemberLocator) {
                    ((MemberLocator) getConnectListFragment()).Bind();
                } else if (BaseConnectDetailFragment.this instanceof MemberLocator) {
                    ((MemberLocator) BaseConnectDetailFragment.this).Bind();
                } else if (getConnectListFragment() instanceof NewMemDirectory) {
                    ((NewMemDirectory) getConnectListFragment()).RebindData();
                } else if (getConnectListFragment() instanceof com.ElneZa.MemberSuite.Connect.Requests) {
                    ((com.ElneZa.MemberSuite.Connect.Requests) getConnectListFragment()).Rebind();
                } else if (BaseConnectDetailFragment.this instanceof RequestListFragment) {
                    ((RequestListFragment) BaseConnectDetailFragment.this).Rebind();
                } else if (getConnectListFragment() instanceof HLRequestListFragment) {
                    ((HLRequestListFragment) getConnectListFragment()).Rebind();
                }

                // setConnectListFragment stores only NewMemberProfile instances in memberDetail,
                // which the cast relies on.
                if (memberDetail != null)
                    ((NewMemberProfile) memberDetail).performOncreate();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Contacts are fetched with a loading view and FromLogin set, so request and message syncs are
     * skipped, before the base login handling runs.
     */
    @Override
    public void PerformLogin() {
        callConnectWS(true, true);
        super.PerformLogin();
    }

    /**
     * Falls back to this instance when no screen has registered.
     */
    public BaseConnectDetailFragment getConnectListFragment() {
        if (connectDetail != null)
            return connectDetail;
        else
            return this;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void OnTabClick(int Tab) {
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * Empty hook called after a successful send or accept, before refreshData.
     */
    public void refreshPage() {

    }

    /**
     * Searches the current tab's stack; if several entries match, the last one wins. Returns null
     * when there is no home screen, no stack, or no match.
     */
    public GroupMemberListFragment getGroupMemberListFragmentFromStack() {
        GroupMemberListFragment groupMemberListFragment = null;
        HomeScreen mHomescreen = getHomeInstance();
        if (mHomescreen != null && getHomeInstance().mTabStacker != null) {
            ArrayList<FragmentInfo> stackListForParticularTab = getHomeInstance().mTabStacker.mStacks.get
                    (getHomeInstance().mTabStacker.getCurrentTabName());
            if (stackListForParticularTab != null && stackListForParticularTab.size() > 0) {
                for (FragmentInfo fragmentInfo : stackListForParticularTab) {
                    if (fragmentInfo.mFragment instanceof GroupMemberListFragment) {
                        groupMemberListFragment = (GroupMemberListFragment) fragmentInfo.mFragment;
                    }
                }
            }
        }
        return groupMemberListFragment;
    }
}
