/*
 * Binds one row layout to database cursor rows in three modes chosen by Type: contacts, message
 * threads, or connection requests. In contact mode an AlphabetIndexer over "sortcolumn" drives
 * fast-scroll sections, and addHeader shows a letter header where the first letter changes. In
 * message mode rows show decoded text, a date or time, an unread badge, and card-slice corners
 * based on position. A tap on a contact's connect icon stores the row ID in ClickedID and posts to
 * the InsertUpdateConnect web service. The response callback records the status in RequestsDB and
 * then runs the caller's RunnableResponse. Type should be set through ChangeType before
 * changeCursor, because changeCursor keeps the indexer only for contacts.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Date;
import java.util.HashMap;

/**
 * Implements SectionIndexer so a list's fast scroller can jump between letter sections, but only
 * when an indexer exists and Type is Contact.
 */
public class MessageAdapter extends CursorAdapter implements SectionIndexer
{
    /**
     * Values for Type that pick which columns bindView reads and which widgets it shows.
     */
    public static final int Contact = 0;
    public static final int Message = 1;
    public static final int Request = 2;
    /**
     * Results of getItemViewType, used for card-slice styling: a lone row is SINGLE, the first is
     * TOP, the last is BOTTOM and the rest are CENTER.
     */
    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_CENTER = 2;
    private static final int VIEW_TYPE_BOTTOM = 3;
    private static final int VIEW_TYPE_SINGLE = 4;
    private Activity activity;
    private AlphabetIndexer mAlphabetIndexer;
    /**
     * Caches the slice view type per MessageRequestID so a thread keeps the shape computed on its
     * first bind; it is only cleared in the constructor.
     */
    private HashMap<String, Integer> mapType = new HashMap<>();
    private RequestManager imageLoader;
    private Cursor cursor;
    private int brandcolor;
    /**
     * View id (cursor position + 500) of the row selected on tablets; -1 means no row is selected.
     */
    private int lastid = -1;
    /**
     * ID of the selected row on tablets; empty lets bindView choose the row at position 0.
     */
    private String lastSelid = "";
    /**
     * Section letters given to AlphabetIndexer; addHeader maps any first character not in this
     * string to "#".
     */
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Stays -1 until ChangeType is called, and while it is -1 bindView takes none of the mode
     * branches.
     */
    public int Type = -1;
    private String strAppAccept, strAppIgnore;
    private boolean isReceiveReq = false;
    /**
     * Shared between the connect icon click listener and the two web-service callbacks; it must
     * hold the target ID before a request starts.
     */
    private String ClickedID = "";
    /**
     * Reassigned on every bindView, so showConnectIcon and setCircleImageBackground always act on
     * the row bound most recently.
     */
    ImageView imgConnect;
    private String DATE_FORMAT = "dd MMM";

    /**
     * Passes false so the cursor is not requeried automatically; the indexer is only built here
     * when the initial cursor has rows.
     */
    public MessageAdapter(Context context, Cursor c, int brandcolor)
    {
        super(context, c, false);
        this.activity = (Activity) context;
        this.cursor = c;
        this.brandcolor = brandcolor;
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader = Glide.with(context);
        if (c != null && c.getCount() > 0)
        {
            // getColumnIndex returns -1 when the cursor has no "sortcolumn" column.
            mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("sortcolumn") : -1, sections);
            mAlphabetIndexer.setCursor(c);
        }
        strAppAccept = HomeScreen.getMessage(context, "APP_Accept");
        strAppIgnore = HomeScreen.getMessage(context, "APP_Ignore");
        if (mapType != null) mapType.clear();
    }

    /**
     * Selection state is reset after the refresh is requested, so the next tablet bind in the new
     * mode picks the first row or a row chosen later through SetSelection.
     */
    public void ChangeType(int Type)
    {
        this.Type = Type;
        notifyDataSetChanged();
        lastid = -1;
        lastSelid = "";
    }

    public MessageAdapter SetRunnableResponce(RunnableResponse res)
    {
        this.resPonce = res;
        return this;
    }

    public MessageAdapter SetisReceiveReq(boolean isReceiveReq)
    {
        this.isReceiveReq = isReceiveReq;
        return this;
    }

    /**
     * A null or empty cursor leaves the current indexer unchanged. A cursor with rows keeps or
     * creates the indexer only in Contact mode and drops it in every other mode.
     */
    @Override
    public void changeCursor(Cursor cursor)
    {
        if (cursor != null && cursor.getCount() > 0)
        {

            if (Type == Contact)
            {
                if (mAlphabetIndexer == null)
                    mAlphabetIndexer = new AlphabetIndexer(cursor, cursor != null ? cursor.getColumnIndex("sortcolumn") : -1, sections);
                if (mAlphabetIndexer != null) mAlphabetIndexer.setCursor(cursor);
            }
            else
            {
                mAlphabetIndexer = null;
            }
        }
        // The adapter keeps its own reference because getItemViewType counts rows through this
        // field.
        this.cursor = cursor;
        super.changeCursor(cursor);
    }

    @Override
    public int getPositionForSection(int sec)
    {
        // Returns 0 when no indexer exists, so a fast scroll outside contact mode goes to the top.
        return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sec);
    }

    @Override
    public int getSectionForPosition(int pos)
    {
        return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(pos);
    }

    @Override
    public Object[] getSections()
    {
        if (Type == Contact)
        {
            // Returning null outside contact mode leaves the fast scroller with no section labels.
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }
        return null;
    }

    public void SetSelection(String SelID)
    {
        // Setting the ID and refreshing makes bindView on tablets record the matching row as
        // selected.
        lastSelid = SelID;
        this.notifyDataSetChanged();
    }

    /**
     * Only has an effect on tablets, and only when ID differs from the stored view id; unlike the
     * one-argument form it does not refresh the list.
     */
    public void SetSelection(int ID, String SelID)
    {
        if (CommonFunctions.isTablet(activity))
        {
            if (lastid == -1 || (lastid != ID))
            {
                lastid = ID;
                lastSelid = SelID;
            }
        }
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor)
    {
        // The parsed user object is only read in the contact branch, to choose the connect icon.
        UserInfo cobj = MainDB.UserCursorToObj(cursor);
        ImageView imgUser = v.findViewById(R.id.imgUser);
        imgConnect = v.findViewById(R.id.imgConnect);
        TextViewPlus txtUserName = v.findViewById(R.id.txtUserName);
        TextViewPlus txtDate = v.findViewById(R.id.txtDate);
        TextView txtCount = v.findViewById(R.id.txtCount);
        TextViewPlus txtDesc = v.findViewById(R.id.txtDesc);
        TextView txtListHeader = v.findViewById(R.id.txtListHeader);
        TextView txtAccept = v.findViewById(R.id.txtAccept);
        TextView txtIgnore = v.findViewById(R.id.txtIgnore);
        TextView txtLine3 = v.findViewById(R.id.txtLine3);
        String MessageRequestID = "";
        int pos = cursor.getPosition();
        // Row views get ids offset by 500 from their position; lastid holds this value for the
        // selected row.
        v.setId(pos + 500);
        String Photo = MainDB.getString(cursor, "PICTURE");
        String Name = "";
        // Glide shows the profile placeholder until the photo URL loads; rows with no URL get the
        // placeholder directly.
        if (CommonFunctions.HasValue(Photo))
        {
            imageLoader.load(Photo).placeholder(GetDrawable(R.drawable.icon_profile)).into(imgUser);
        }
        else
        {
            imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }
        // Hidden by default because rows are recycled; only the contact branch shows the icon
        // again.
        imgConnect.setVisibility(View.GONE);
        Name = MainDB.getString(cursor, "FULL_NAME");
        // Default row ID; the contact and request modes replace it with the "ID" column.
        MessageRequestID = MainDB.getString(cursor, "USERID");
        txtUserName.setText(Name);

        if (CommonFunctions.HasValue(MainDB.getString(cursor, "LIST_LINE_2")))
        {
            txtDesc.setText(MainDB.getString(cursor, "LIST_LINE_2"));
            txtDesc.setVisibility(View.VISIBLE);
        }

        else
        {
            txtDesc.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(MainDB.getString(cursor, "LIST_LINE_3")))
        {

            txtLine3.setText(MainDB.getString(cursor, "LIST_LINE_3"));
            v.findViewById(R.id.llLine3).setVisibility(View.VISIBLE);

        }
        else
        {
            v.findViewById(R.id.llLine3).setVisibility(View.GONE);

        }
        // Resets widgets a recycled row may carry over from another mode before the mode branches
        // adjust them.
        v.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
        v.findViewById(R.id.LLReqButtons).setVisibility(View.GONE);

        if (Type == Contact)
        {
            MessageRequestID = MainDB.getString(cursor, "ID");
            addHeader(cursor, txtListHeader);
            imgConnect.setTag(MessageRequestID);
            // The icon is hidden for the signed-in user's own row and whenever the user has opted
            // out; isOptOut queries the database on each bind.
            if (!(MessageRequestID.equals(((HomeScreen) activity).GetUserID())) && !isOptOut())
            {
                // With CONNECT_ID 0 the icon stays hidden from the earlier reset. For known or
                // request-based contacts, colour 1 shows a tinted icon with no click, 2 a greyed
                // request icon, and 3 a clickable one that sends a request.
                if (cobj.CONNECT_ID != 0)
                {
                    if (cobj.IS_MYCONTACT || cobj.cCONNECT_THRO_REQUEST)
                    {
                        if (cobj.CONNECT_ICON_COLOR == 1)
                        {
                            showConnectIcon(R.drawable.icon_connect_red, true, true);
                            imgConnect.setOnClickListener(null);
                        }
                        else if (cobj.CONNECT_ICON_COLOR == 2)
                        {
                            showConnectIcon(R.drawable.icon_connect_req, false, true);
                            imgConnect.setOnClickListener(null);
                        }
                        else if (cobj.CONNECT_ICON_COLOR == 3)
                        {
                            showConnectIcon(R.drawable.icon_connect_req, true, true);

                            imgConnect.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The tag holds this row's "ID", set above, so the click
                                    // targets the tapped row and not the last row bound.
                                    ClickedID = v.getTag().toString();
                                    sendConnectRequest();
                                }
                            });
                        }
                    }
                    else
                    {
                        // Contacts that are neither known nor connected through a request get a
                        // messages icon with no click action.
                        showConnectIcon(R.drawable.messages, true, true);
                        imgConnect.setOnClickListener(null);
                    }
                }
            }
            else
            {
                imgConnect.setVisibility(View.GONE);
            }
        }
        else if (Type == Message)
        {
            MessageRequestID = MainDB.getString(cursor, "USERID");
            String SentDate = MainDB.getString(cursor, "SENT_DATE"),
                    Mesg = MainDB.getString(cursor, "MESSAGE"),
                    MessAge = MainDB.getString(cursor, "STATUS");
            boolean isEncrypted = MainDB.getBoolean(cursor, "IS_ENCRYPTED");
            String ConvertedMessage = "";
            // Encrypted messages are stored in Base64 and decoded before display.
            if (isEncrypted)
            {
                ConvertedMessage = CommonFunctions.convertBase64ToString(Mesg);
            }
            else
            {
                ConvertedMessage = Mesg;
            }
            Mesg = ConvertedMessage;
            txtDesc.setVisibility(View.VISIBLE);
            // getMessage blanks the "You are now Connected" notice, so those threads show an empty
            // preview.
            txtDesc.setText(CommonFunctions.unescapeString(getMessage(Mesg)));
            int count = 0;
            // Both strings are parsed with the ISO-like pattern shown. If the date in the app date
            // format equals today's date in that format, the time in the app hour format is shown
            // instead.
            if (CommonFunctions.HasValue(SentDate))
            {
                // Show the time for messages sent today, otherwise the date
                String localEvent = CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat(),
                        CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", SentDate));
                String newDate = CommonFunctions.getLocalDate(AppSharedPref.getAppHourFormat(),
                        CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", SentDate));
                String today = CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat(), new Date());
                if (localEvent.equalsIgnoreCase(today))
                    localEvent = newDate;
                txtDate.setText(localEvent);
            }
            if (CommonFunctions.HasValue(MessAge))
            {

                // Status "P" counts the user's messages through MessagesDB and sets the texts in
                // semi-bold. Any other status uses regular text, and the count stays 0 so no badge
                // appears.
                if (MessAge.equalsIgnoreCase("P"))
                {
                    MessagesDB msgDB = new MessagesDB(activity);
                    count = msgDB.GetUserMessageCount(MessageRequestID);
                    msgDB.close();
                    txtUserName.setCustomFont(activity, activity.getString(R.string.semi_bold));
                    txtDesc.setCustomFont(activity, activity.getString(R.string.semi_bold));
                    txtDate.setCustomFont(activity, activity.getString(R.string.semi_bold));
                    txtDate.setTextColor(activity.getResources().getColor(R.color.textColor));
                }
                else
                {
                    txtUserName.setCustomFont(activity, activity.getString(R.string.regular));
                    txtDesc.setCustomFont(activity, activity.getString(R.string.regular));
                    txtDate.setCustomFont(activity, activity.getString(R.string.regular));
                }

            }
            else
            {
                txtUserName.setCustomFont(activity, activity.getString(R.string.regular));
                txtDate.setTextColor(Color.GRAY);
            }

            // INVISIBLE rather than GONE keeps the badge's space so row layouts stay aligned.
            if (count > 0)
            {
                txtCount.setText(count + "");
                txtCount.setVisibility(View.VISIBLE);
                txtDesc.setTextColor(activity.getResources().getColor(R.color.textColor));
            }
            else
            {
                txtCount.setVisibility(View.INVISIBLE);
            }

            v.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);

            LinearLayout llFrame = v.findViewById(R.id.llFrame);
            Slice slice = new Slice(llFrame);
            slice.setElevation(2.0f);
            int itemViewType;
            // The first type found for a user ID is reused on later binds, even if that user's row
            // later moves to another position.
            if (mapType.containsKey(MessageRequestID))
            {
                itemViewType = mapType.get(MessageRequestID);
            }
            else
            {
                itemViewType = getItemViewType(cursor.getPosition());
                mapType.put(MessageRequestID, itemViewType);
            }
            // Example: with three rows, position 0 is TOP, position 1 is CENTER and position 2 is
            // BOTTOM, giving one continuous card. With one row the card is SINGLE. Each case sets
            // radius, corner rect and edge shadow flags on the Slice to match.
            if (itemViewType == VIEW_TYPE_TOP)
            {
                slice.setRadius(8.0f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(true);
                slice.showLeftBottomRect(true);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(false);

            }
            else if (itemViewType == VIEW_TYPE_BOTTOM)
            {

                slice.setRadius(8.0f);
                slice.showLeftTopRect(true);
                slice.showRightTopRect(true);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(true);

            }
            else if (itemViewType == VIEW_TYPE_CENTER)
            {

                slice.setRadius(0.0f);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(false);

            }
            else if (itemViewType == VIEW_TYPE_SINGLE)
            {

                slice.setRadius(8.0f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(true);

            }
        }
        else if (Type == Request)
        {
            // Accept and ignore views are tagged with the request ID; they are only shown for
            // received requests.
            MessageRequestID = MainDB.getString(cursor, "ID");
            txtAccept.setTag(MessageRequestID);
            txtIgnore.setTag(MessageRequestID);
            v.findViewById(R.id.imageView1).setVisibility(View.GONE);
            if (isReceiveReq)
            {
                v.findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);
            }
            else
            {
                v.findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
            }
        }

        if (CommonFunctions.isTablet(activity))
        {
            if (Type != Request)
            {
                v.setBackgroundColor(Color.TRANSPARENT);
                // && binds before ||, so the row is recorded as selected when it is at position 0
                // with no selection yet, or when its ID matches lastSelid. Example: lastSelid
                // empty and position 0 gives a match.
                if (cursor.getPosition() == 0 && !CommonFunctions.HasValue(lastSelid) || lastSelid.equalsIgnoreCase(MessageRequestID))
                {
                    lastid = v.getId();
                    lastSelid = MessageRequestID;
                }
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; sizes are then set relative to Constants.FontSize, two points
        // larger for the name and two smaller for the date and count.
        View v = inflater.inflate(R.layout.message_row_layout, null);
        TextView txtUserName = v.findViewById(R.id.txtUserName);
        TextView txtDate = v.findViewById(R.id.txtDate);
        TextView txtCount = v.findViewById(R.id.txtCount);
        TextView txtDesc = v.findViewById(R.id.txtDesc);
        TextView txtListHeader = v.findViewById(R.id.txtListHeader);
        TextView txtAccept = v.findViewById(R.id.txtAccept);
        TextView txtIgnore = v.findViewById(R.id.txtIgnore);
        ImageView imageView1 = v.findViewById(R.id.imageView1);
        txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        // The tag stores the view type for the position at inflation time; a recycled view keeps
        // this tag.
        v.setTag(getItemViewType(cursor.getPosition()));
        return v;
    }

    /**
     * Compares the upper-cased first letter of this row's "sortcolumn" with the previous row's and
     * shows the header only when they differ or the row is first. The cursor is moved back
     * afterwards, because bindView reads its position later.
     */
    void addHeader(Cursor c, TextView txtListHeader)
    {
        int pos = c.getPosition();
        String Item = MainDB.getString(c, "sortcolumn");
        String CurrentItem = "";
        String PreviousItem = "";
        boolean isShowHeader = true;
        if (CommonFunctions.HasValue(Item))
        {
            // An empty value leaves CurrentItem as "", which the next check keeps because every
            // string contains "". A name starting with a digit becomes "#".
            CurrentItem = CommonFunctions.convertStringToUpperCase(Item.trim().substring(0, 1));
        }

        if (!sections.contains(CurrentItem)) CurrentItem = "#";
        if (c.moveToPrevious())
        {
            String Item1 = MainDB.getString(c, "sortcolumn");
            if (CommonFunctions.HasValue(Item1))
            {
                PreviousItem = CommonFunctions.convertStringToUpperCase(Item1.trim().substring(0, 1));
            }

            if (!sections.contains(PreviousItem)) PreviousItem = "#";
            // Example: "adams" following "Allen" both give "A", so no header is shown; "Baker"
            // following them gives "B", so the header shows "B".
            isShowHeader = !(CurrentItem.equals(PreviousItem));
        }
        if (isShowHeader)
        {
            txtListHeader.setText(CurrentItem);
            txtListHeader.setTextColor(brandcolor);
            txtListHeader.setVisibility(View.VISIBLE);
        }
        else
        {
            txtListHeader.setVisibility(View.GONE);
        }
        c.moveToPosition(pos);
    }

    /**
     * Caller's callback, run after a connect request completes or after an error alert is
     * dismissed.
     */
    RunnableResponse resPonce;
    /**
     * Runs when the status update returns. ERROR_CODE "00" stores the new status, kept in object,
     * for ClickedID and then notifies the caller. Any other code shows the server's ERROR_MESSAGE
     * in an alert, and the caller is notified when it is dismissed. An empty response does
     * nothing.
     */
    RunnableResponse runReqUpdate = new RunnableResponse()
    {
        @Override
        public void run()
        {
            if (CommonFunctions.HasValue(Response))
            {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00"))
                {
                    RequestsDB DB = new RequestsDB(activity);
                    DB.UpdateStatus(ClickedID, object.toString());
                    DB.close();
                    if (resPonce != null)
                        resPonce.run();
                }
                else
                {
                    showAlert(HomeScreen.getMessage(activity, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };

    /**
     * The status is stored on the callback before the request starts, because the same value is
     * used both in the request body and when runReqUpdate writes RequestsDB.
     */
    void UpdateStatus(String stat)
    {
        runReqUpdate.object = stat;
        WSResponce resp = new WSResponce(activity);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

        String ReqBody = CommonFunctions.getSendContactReqParam(((HomeScreen) activity).GetUserID(), ClickedID, ((HomeScreen) activity).GetMeetingCode(),
                runReqUpdate.object.toString(), "MOSAIC");

        req.AddParameters("request body", CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "", "", ReqBody));

        req.SetUploadJsonResponce(true);
        resp.AddRequest(req);
        resp.SetShowNetNotavalableMessage(true);
        resp.Start();
    }


    /**
     * Posts a connect request with status "S" from the signed-in user to ClickedID for the current
     * meeting code; runSendReq handles the reply.
     */
    void sendConnectRequest()
    {

        WSResponce resp = new WSResponce(activity);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String ReqBody = CommonFunctions.getSendContactReqParam(((HomeScreen) activity).GetUserID(), ClickedID, ((HomeScreen) activity).GetMeetingCode(),
                "S", "MOSAIC");

        req.AddParameters("request body", CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "", "", ReqBody));

        req.SetUploadJsonResponce(true);

        resp.AddRequest(req);
        resp.SetShowNetNotavalableMessage(true);
        resp.Start();
    }

    /**
     * On ERROR_CODE "00" records the sent request in RequestsDB. On either result the caller's
     * callback runs, without an alert; an empty response runs nothing.
     */
    RunnableResponse runSendReq = new RunnableResponse()
    {
        @Override
        public void run()
        {
            if (CommonFunctions.HasValue(Response))
            {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00"))
                {
                    RequestsDB DB = new RequestsDB(activity);
                    DB.SendRequest(ClickedID, "S");
                    DB.close();
                    if (resPonce != null)
                        resPonce.run();
                }
                else
                {
                    if (resPonce != null)
                        resPonce.run();
                }

            }
        }
    };

    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colours with the given colour.
     */
    public Drawable GetDrawable(int Recource, int brandcolor)
    {
        Drawable drawable = GetDrawable(Recource);
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Drawable GetDrawable(int Recource)
    {
        return AppCompatResources.getDrawable(activity, Recource);
    }

    /**
     * Selected views get the brand colour and stay enabled; unselected views turn grey and are
     * disabled. Corners are rounded by 5dp either way.
     */
    private void SetBackground(boolean selected, View v)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(selected ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, activity));
        v.setBackground(shape);
        v.setEnabled(selected);
    }

    /**
     * Builds the dialog through runOnUiThread, so it is shown on the UI thread whichever thread
     * the web-service callback runs on.
     */
    private void showAlert(final String Message)
    {

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String title = HomeScreen.getMessage(activity, "alertTitle");
                new CustomDialog().showAlert(activity, title, Message, HomeScreen.getMessage(activity, "APP_OK"),
                        new CustomDialog.AlertButtonListener()
                        {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog)
                            {
                                dialog.dismiss();
                                if (resPonce != null)
                                    resPonce.run();
                            }
                        });
            }
        });

    }

    /**
     * Matching ignores case; every other message text is returned unchanged.
     */
    public String getMessage(String message)
    {
        if (message.equalsIgnoreCase("You are now Connected")) return "";
        return message;
    }

    /**
     * Does nothing when no row has been bound yet. A disabled icon gets a grey colour filter; when
     * showCircle is false the background is removed and 5dp padding is used.
     */
    private void showConnectIcon(int res, boolean enable, boolean showCircle)
    {
        if (imgConnect != null)
        {
            imgConnect.setImageResource(res);
            if (enable)
            {
                GetDrawable(res, brandcolor);
            }
            else
            {
                imgConnect.setColorFilter(Color.parseColor("#999999"));
            }
            if (showCircle)
                setCircleImageBackground(res, enable);
            else
            {
                imgConnect.setBackground(null);
                setImagePadding(imgConnect, 5);
            }
            imgConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * White rounded shape with a 2dp border, brand-coloured when enabled and grey otherwise, with
     * 9dp padding inside.
     */
    private void setCircleImageBackground(int icon, boolean enable)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(17, activity));
        shape.setStroke(CommonFunctions.convertDpToPixel(2, activity), enable ? brandcolor : Color.parseColor("#999999"));
        shape.setColor(Color.WHITE);
        imgConnect.setBackground(shape);
        imgConnect.setImageResource(icon);
        setImagePadding(imgConnect, 9);
        GetDrawable(icon, brandcolor);
        imgConnect.setEnabled(true);
    }

    private void setImagePadding(ImageView img, int padd)
    {
        // Converts dp to pixels so padding scales with screen density; the same value is applied
        // to all four sides.
        int imgPadding = CommonFunctions.convertDpToPixel(padd, activity);
        img.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
    }

    /**
     * Any exception during the lookup is ignored and the result stays false; with no stored user
     * ID it is also false.
     */
    public boolean isOptOut()
    {
        boolean isOptOut = false;
        try
        {
            if (CommonFunctions.HasValue(AppSharedPref.getUserID()))
            {
                UserInfoParser ui = new UserInfoParser(activity);
                isOptOut = ui.getUserFromID(AppSharedPref.getUserID()).cOPT_OUT;
                ui.close();
            }
        } catch (Exception ex) { }
        return isOptOut;
    }

    //-------------------------Start Card Slice Code--------------------------------------
    @Override
    public int getItemViewType(int position)
    {
        // Uses the cursor field set by the constructor and changeCursor. With one row the result
        // is SINGLE; otherwise the first position is TOP, the last is BOTTOM and all others are
        // CENTER.
        if (this.cursor.getCount() == 1)
        {
            return VIEW_TYPE_SINGLE;
        }
        else
        {
            if (position == 0)
                return VIEW_TYPE_TOP;
            else if (position == (this.cursor.getCount() - 1))
                return VIEW_TYPE_BOTTOM;
            else
                return VIEW_TYPE_CENTER;
        }
    }
    //-------------------------End Card Slice Code--------------------------------------
}
