/*
 * Binds one list row layout to rows of a user cursor in one of three modes (contacts, messages,
 * connection requests), picked with ChangeType. In contact mode it keeps an AlphabetIndexer over
 * the "sortcolumn" column for fast-scroll sections and shows a letter header on the first row of
 * each letter group. Message rows show decoded text, a date or time, and a pending count read from
 * MessagesDB; request rows can show Accept and Ignore buttons. Button clicks store the row ID in
 * ClickedID and post to the InsertUpdateConnect web service; a "00" error code updates RequestsDB
 * and runs the callback given to SetRunnableResponce. On tablets the selected row is highlighted
 * through its view ID, set in bindView and moved by SetSelection.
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
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Date;

/**
 * Implements SectionIndexer so a fast-scrolling list can jump by letter, but only contact mode
 * exposes sections.
 */
public class ContactAdapter extends CursorAdapter implements SectionIndexer
{
    private Activity activity;
    private RequestManager imageLoader;
    /**
     * lastid holds the view ID of the highlighted row, -1 for none; view IDs are the cursor
     * position plus 500, set in bindView.
     */
    private int brandcolor,lastid=-1;
    /**
     * ID value of the selected row; while empty, the row at cursor position 0 takes the highlight
     * on tablets.
     */
    private String lastSelid="";
    
    private AlphabetIndexer mAlphabetIndexer;
    /**
     * Section labels handed to AlphabetIndexer; addHeader also tests a row's first letter against
     * this string and falls back to "#" when it is absent.
     */
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final int Contact =0, Message=1,Request=2;
    /**
     * Starts at -1, which matches no case in bindView and makes getSections return null until
     * ChangeType is called.
     */
    public int Type=-1;
    /**
     * Reassigned on every bindView call, so these two fields refer to the most recently bound row;
     * showConnectIcon works on imgConnect.
     */
    ImageView imgConnect;
    private TextView txtConnectStatus;

    /**
     * The context must be an Activity, and later code also casts it to HomeScreen for user ID and
     * meeting code.
     */
    public ContactAdapter(Context context, Cursor c,int brandcolor){
        super(context, c, false);
        activity = (Activity)context;
        this.brandcolor = brandcolor;
        // Clears any color filter on the profile icon drawable before it is used as the row
        // placeholder.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        imageLoader=Glide.with(activity);
        // The indexer is built only for a cursor with rows; otherwise it stays null and the
        // section methods fall back to 0 or null.
        if(c != null && c.getCount()>0) {
            mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("sortcolumn") : -1, sections);
            mAlphabetIndexer.setCursor(c);
        }


    }
    /**
     * Switches mode and redraws; clearing lastid and lastSelid lets the next tablet bind highlight
     * the first row again.
     */
    public void ChangeType(int Type){
        this.Type = Type;
        notifyDataSetChanged();
        lastid = -1;
        lastSelid = "";
    }
    RunnableResponse resPonce;
    /**
     * Chainable setter; the callback runs after a successful accept, ignore or send, after a
     * failed send, and when the error alert is dismissed.
     */
    public ContactAdapter SetRunnableResponce(RunnableResponse resPonce)
    {
        this.resPonce=resPonce;
        return this;
    }
    private boolean isReceiveReq = false;
    /**
     * Chainable setter; in request mode the Accept and Ignore buttons are shown only when this is
     * true.
     */
    public ContactAdapter SetisReceiveReq(boolean isReceiveReq)
    {
        this.isReceiveReq=isReceiveReq;
        return this;
    }
    /**
     * Set Type before swapping cursors: in contact mode the indexer is created or pointed at the
     * new cursor, in other modes it is dropped, and a null or empty cursor leaves it as it was.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        if(cursor != null && cursor.getCount()>0) {
            if (Type == Contact) {
                if (mAlphabetIndexer == null) {
                    mAlphabetIndexer = new AlphabetIndexer(cursor, cursor != null ? cursor.getColumnIndex("sortcolumn") : -1, sections);
                }
                if (mAlphabetIndexer != null) {
                    mAlphabetIndexer.setCursor(cursor);
                }
            } else {
                mAlphabetIndexer = null;
            }
        }
        // CursorAdapter.changeCursor closes the old cursor, so callers must not use it afterwards.
        super.changeCursor(cursor);
    }

    /**
     * With no indexer every section maps to position 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mAlphabetIndexer == null) {
            return 0;
        } else {
            return mAlphabetIndexer.getPositionForSection(section);
        }
    }

    /**
     * With no indexer every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mAlphabetIndexer == null) {
            return 0;
        } else {
            return mAlphabetIndexer.getSectionForPosition(position);

        }
    }

    /**
     * Returning null outside contact mode gives the fast scroller no section labels.
     */
    @Override
    public Object[] getSections() {
        if(Type == Contact) {
            if (mAlphabetIndexer == null) {
                return null;
            } else {
                return mAlphabetIndexer.getSections();
            }
        }
        return null;
    }
    /**
     * Only records the ID; the highlight moves when rows rebind and bindView finds a row whose ID
     * matches.
     */
    public void SetSelection(String SelID){
        lastSelid = SelID;
        notifyDataSetChanged();
    }
    /**
     * Tablet only: moves the highlight straight on the views found by ID in the activity without
     * rebinding, and does nothing when the same ID is passed again.
     */
    public void SetSelection(int ID,String SelID){
        if(CommonFunctions.isTablet(activity)) {
            if (lastid == -1 || lastid != ID) {
                if(activity.findViewById(lastid) != null)
                    activity.findViewById(lastid).setBackgroundColor(Color.TRANSPARENT);

                lastid = ID;
                lastSelid = SelID;
                if(activity.findViewById(lastid) != null)
                    activity.findViewById(lastid).setBackgroundColor(activity.getResources().getColor(R.color.Blue));
            }
        }
    }
    @Override
    public void bindView(View view, Context context, Cursor c) {

        // Parsed user object, used only for the connect-status flags in contact mode.
        UserInfo objUser=MainDB.UserCursorToObj(c);
        ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);
        imgConnect=(ImageView) view.findViewById(R.id.imgConnect);
        txtConnectStatus=(TextView) view.findViewById(R.id.txtConnectStatus);
        txtConnectStatus.setTag("donotchangefont");
        txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        TextView txtUserFName = (TextView) view.findViewById(R.id.txtUserFName);
        TextView txtUserLName = (TextView) view.findViewById(R.id.txtUserLName);
        TextView txtDate  = (TextView) view.findViewById(R.id.txtDate);
        TextView txtCount  = (TextView) view.findViewById(R.id.txtCount);
        TextView txtDesc  = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtHeader  = (TextView) view.findViewById(R.id.txtListHeader);
        TextView txtAccept  = (TextView) view.findViewById(R.id.txtAccept);
        TextView txtIgnore  = (TextView) view.findViewById(R.id.txtIgnore);
        TextView txtLine3=(TextView)view.findViewById(R.id.txtLine3) ;
        // Row at position 3 gets view ID 503; SetSelection and lastid look rows up by this number.
        view.setId(c.getPosition()+500);
        String PICTURE=MainDB.getString(c, "PICTURE");
        // Glide shows the profile icon while the picture loads; rows without a picture get the
        // icon directly.
        if(CommonFunctions.HasValue(PICTURE)){
            imageLoader.load(PICTURE).placeholder(GetDrawable(R.drawable.icon_profile)).into(imgUser);
        } else{
            imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }
        // Row views are recycled, so both connect views are hidden first and only the contact case
        // may show them again.
        imgConnect.setVisibility(View.GONE);
        txtConnectStatus.setVisibility(View.GONE);

        String FirstName=MainDB.getString(c, "FIRST_NAME");
        String LastName=MainDB.getString(c, "LAST_NAME");
        // Default ID used for the tablet highlight match at the end; each mode below replaces it
        // with its own column.
        String ID=MainDB.getString(c, "USERID");
        txtAccept.setText(HomeScreen.getMessage(context,"APP_Accept"));
        txtIgnore.setText(HomeScreen.getMessage(context,"APP_Ignore"));

        txtUserFName.setText(FirstName);
        txtUserLName.setText(LastName);

        // Second and third lines are shown only when their columns hold a value; otherwise their
        // views are removed from the layout.
        if(CommonFunctions.HasValue(MainDB.getString(c,"LIST_LINE_2"))){
            txtDesc.setText(MainDB.getString(c,"LIST_LINE_2"));
            txtDesc.setVisibility(View.VISIBLE);
        }
        else
            txtDesc.setVisibility(View.GONE);

        if(CommonFunctions.HasValue(MainDB.getString(c,"LIST_LINE_3"))){
            txtLine3.setText(MainDB.getString(c,"LIST_LINE_3"));
            (view.findViewById(R.id.llLine3)).setVisibility(View.VISIBLE);
        }
        else
            (view.findViewById(R.id.llLine3)).setVisibility(View.GONE);
        (view.findViewById(R.id.imageView1)).setVisibility(View.VISIBLE);
        (view.findViewById(R.id.LLReqButtons)).setVisibility(View.GONE);
        // With Type still -1 no case runs and the row keeps only the shared fields set above.
        switch (Type){
            case Contact:
                // Contact mode matches selection on the ID column rather than USERID.
                ID = MainDB.getString(c, "ID");
                addHeader(c, txtHeader);
                imgConnect.setTag(ID);
                txtConnectStatus.setTag(R.id.ConnectStatus,ID);
                // No status button on the current user's own row or when the current user has
                // opted out; isOptOut queries the database on every bind.
                if(!ID.equals(((HomeScreen)activity).GetUserID())&&!isOptOut())
                {
                    // A CONNECT_ID of 0 leaves both connect views hidden.
                    if(objUser.CONNECT_ID!=0)
                    {
                        // Someone who is neither a contact nor connected through a request gets
                        // the same white "Message" button as icon color 1.
                        if(!objUser.IS_MYCONTACT&&!objUser.cCONNECT_THRO_REQUEST)
                        {
                            txtConnectStatus.setBackgroundResource(R.drawable.feed_post_btn);
                            txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
                            txtConnectStatus.setText(HomeScreen.getMessage(context,"APP_Message"));
                            txtConnectStatus.setVisibility(View.VISIBLE);
                            // Clears any Connect listener left on a recycled view.
                            txtConnectStatus.setOnClickListener(null);
                        }
                        else if (objUser.CONNECT_ICON_COLOR ==1)
                        {
                            txtConnectStatus.setBackgroundResource(R.drawable.feed_post_btn);
                            txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
                            txtConnectStatus.setText(HomeScreen.getMessage(context,"APP_Message"));
                            txtConnectStatus.setVisibility(View.VISIBLE);
                            txtConnectStatus.setOnClickListener(null);
                        }
                        else if (objUser.CONNECT_ICON_COLOR ==2)
                        {
                            txtConnectStatus.setBackgroundResource(R.drawable.btn_gray);
                            txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
                            txtConnectStatus.setText(HomeScreen.getMessage(context,"APP_Pending"));
                            txtConnectStatus.setVisibility(View.VISIBLE);
                            txtConnectStatus.setOnClickListener(null);
                        }
                        else if (objUser.CONNECT_ICON_COLOR ==3)
                        {
                            txtConnectStatus.setBackgroundResource(R.drawable.btn_white_blue);
                            txtConnectStatus.setTextColor(activity.getResources().getColor(R.color.login));
                            txtConnectStatus.setText(HomeScreen.getMessage(context,"APP_Connect"));
                            txtConnectStatus.setVisibility(View.VISIBLE);

                            txtConnectStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The ID is read from the tag set during this bind, so a
                                    // recycled view sends the row it currently shows.
                                    ClickedID=view.getTag(R.id.ConnectStatus).toString();
                                    sendConnectRequest();
                                }
                            });
                        }
                    }

                }
                else
                {
                    imgConnect.setVisibility(View.GONE);
                    txtConnectStatus.setVisibility(View.GONE);
                }
                break;

            case Message:

                // Message mode matches selection on USERID.
                ID = MainDB.getString(c, "USERID");
                String SentDate = MainDB.getString(c, "SENT_DATE");
                String TextMessage=MainDB.getString(c,"MESSAGE");
                String Status=MainDB.getString(c,"STATUS");
                // Encrypted messages are stored as Base64 and decoded before display.
                if(MainDB.getBoolean(c,"IS_ENCRYPTED")){
                    TextMessage=CommonFunctions.convertBase64ToString(TextMessage);
                }

                txtDesc.setVisibility(View.VISIBLE);

                // getMessage blanks the "You are now Connected" system text so the row shows no
                // preview for it.
                txtDesc.setText(CommonFunctions.unescapeString(getMessage(TextMessage)));
                if(CommonFunctions.HasValue(SentDate)){
                    // SENT_DATE is parsed with the ISO-like pattern and formatted twice: as day
                    // plus short month and as a time in the app's hour format.
                    String ToDate=CommonFunctions.getLocalDate(DATE_FORMAT, CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", SentDate));
                    String Time=CommonFunctions.getLocalDate(AppSharedPref.getAppHourFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", SentDate));
                    // Messages from today show only the time
                    if(ToDate.equalsIgnoreCase(CommonFunctions.convertDateToString(DATE_FORMAT, new Date())))
                    {
                        txtDate.setText(Time);
                    }
                    else
                    {
                        txtDate.setText(ToDate);
                    }
                }

                // The count is looked up only for status "P", opening and closing MessagesDB for
                // each such row.
                int messageCount = 0;
                if(CommonFunctions.HasValue(Status))
                {
                    if(Status.equalsIgnoreCase("P"))
                    {
                        MessagesDB db = new MessagesDB(activity);
                        messageCount = db.GetUserMessageCount(ID);
                        db.close();
                    }

                }

                // Unread rows get black text and a visible count; otherwise text is grey and the
                // count is INVISIBLE, so it still keeps its space.
                if(messageCount>0){
                    txtCount.setText(""+messageCount);
                    txtCount.setVisibility(View.VISIBLE);
                    txtDesc.setTextColor(Color.BLACK);
                    txtDate.setTextColor(Color.BLACK);
                }
                else
                {
                    txtDesc.setTextColor(Color.GRAY);
                    txtDate.setTextColor(Color.GRAY);
                    txtCount.setVisibility(View.INVISIBLE);
                }

                break;

            case Request:
                // Request mode tags both buttons with the row ID; the listeners attached in
                // newView read that tag at click time.
                ID = MainDB.getString(c, "ID");

                (view.findViewById(R.id.imageView1)).setVisibility(View.GONE);
                txtAccept.setTag(ID);
                txtIgnore.setTag(ID);
                if(isReceiveReq){
                    (view.findViewById(R.id.LLReqButtons)).setVisibility(View.VISIBLE);
                }
                else{

                    (view.findViewById(R.id.LLReqButtons)).setVisibility(View.GONE);
                }

                break;
        }
        // With lastSelid empty, the row at position 0 is highlighted and its ID stored, so later
        // binds keep the highlight on the row whose ID matches.
        if(CommonFunctions.isTablet(activity) && Type != Request ) {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (!CommonFunctions.HasValue(lastSelid) && c.getPosition() == 0||lastSelid.equalsIgnoreCase(ID)) {
                lastid = view.getId();
                lastSelid = ID;
                view.setBackgroundColor(activity.getResources().getColor(R.color.Blue));
            }
        }
    }
    /**
     * Day and short month name; bindView compares it against today to choose between time and
     * date.
     */
    private String DATE_FORMAT = "dd MMM";
    /**
     * Inflated without a parent; text sizes follow Constants.FontSize, and the button listeners
     * are attached once per view, relying on tags set in bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.contact_item_new, null);

        TextView txtUserFName = (TextView) v.findViewById(R.id.txtUserFName);
        TextView txtUserLName = (TextView) v.findViewById(R.id.txtUserLName);
        TextView txtDate  = (TextView) v.findViewById(R.id.txtDate);
        TextView txtCount  = (TextView) v.findViewById(R.id.txtCount);
        TextView txtDesc  = (TextView) v.findViewById(R.id.txtDesc);
        TextView txtHeader  = (TextView) v.findViewById(R.id.txtListHeader);
        TextView txtAccept  = (TextView) v.findViewById(R.id.txtAccept);
        TextView txtIgnore  = (TextView) v.findViewById(R.id.txtIgnore);

        txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtUserFName.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize+2);
        txtUserLName.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize+2);

        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize);
        txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize-2);
        txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize-2);
        txtAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize);
        txtIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize);

        // Both buttons get the enabled, brand-colored rounded background.
        SetBackground(true, txtAccept);
        SetBackground(true, txtIgnore);

        txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickedID=view.getTag().toString();
                // "A" accepts the request; Ignore below sends "R".
                UpdateStatus("A");
            }
        });
        txtIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickedID=view.getTag().toString();
                UpdateStatus("R");
            }
        });
        return v;
    }


    // Shows the section letter only on the first row of each letter group
    void addHeader(Cursor c,TextView txtHeader) {
        // The cursor position is saved because the method moves to the previous row and must
        // restore it; bindView reads c.getPosition() again afterwards.
        int pos = c.getPosition();
        String letter = "";
        String sortColumnValue = MainDB.getString(c, "sortcolumn");
        if(CommonFunctions.HasValue(sortColumnValue)) {
            sortColumnValue=sortColumnValue.trim();
            letter = CommonFunctions.convertStringToUpperCase(sortColumnValue.substring(0, 1));

        }
        // A first letter outside the section string, such as a digit, is shown as "#".
        if (!sections.contains(letter)) {
            letter = "#";
        }

        // Example: previous row "adams" gives "A" and this row "Baker" gives "B", so a "B" header
        // shows; a previous "9x" and current "1y" both count as "#", so no header.
        boolean showHeader = false;
        if(c.moveToPrevious()) {

            String previousLetter = "";
            String sortColumnTemp = MainDB.getString(c, "sortcolumn");
            if(CommonFunctions.HasValue(sortColumnTemp)) {
                sortColumnTemp=sortColumnTemp.trim();
                previousLetter = CommonFunctions.convertStringToUpperCase(sortColumnTemp.substring(0, 1));
            }
            if(sections.contains(previousLetter)) {

                if (!letter.equals(previousLetter)) {
                    showHeader = true;
                }
            }
            else
            {
                if (!letter.equals("#")) {
                    showHeader = true;
                }
            }
        }
        else
        {
            // The first row has no previous row and always shows a header.
            showHeader = true;
        }

        if(showHeader) {
            txtHeader.setText(letter);
            txtHeader.setTextColor(brandcolor);
            txtHeader.setVisibility(View.VISIBLE);
        }
        else{
            txtHeader.setVisibility(View.GONE);
        }
        c.moveToPosition(pos);
    }


    /**
     * Shared by all rows: holds the last clicked row ID and is read by the response callbacks, so
     * a second click before a response arrives replaces it.
     */
    String ClickedID = "";
    /**
     * Stores the status in runReqUpdate.object so the callback writes the same value to
     * RequestsDB, then posts the current user, clicked row and meeting code to
     * InsertUpdateConnect.
     */
    void UpdateStatus(String Status)
    {
        runReqUpdate.object=Status;
        WSResponce responce = new WSResponce(activity);
        WSRequest request =new WSRequest(Constants.WSUrl+"/InsertUpdateConnect", "",runReqUpdate,WSResponce.METHOD_POST);
        String URL = CommonFunctions.getSendContactReqParam(((HomeScreen)activity).GetUserID(), ClickedID, ((HomeScreen)activity).GetMeetingCode(),runReqUpdate.object.toString() , "MOSAIC");
        request.AddParameters("request body",CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "","",URL));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }
    /**
     * An empty Response does nothing; ERROR_CODE "00" saves the status locally, and any other code
     * shows ERROR_MESSAGE in an alert.
     */
    RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if(CommonFunctions.HasValue(Response))
            {
                if(CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00"))
                {
                    RequestsDB db = new RequestsDB(activity);
                    db.UpdateStatus(ClickedID,  object.toString());
                    db.close();
                    if(resPonce!=null)
                        resPonce.run();
                }
                else{

                    showAlert(HomeScreen.getMessage(activity,CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }
    };
    /**
     * Same web call as UpdateStatus with fixed status "S" for a new connect request.
     */
    void sendConnectRequest()
    {

        WSResponce responce = new WSResponce(activity);
        WSRequest request =new WSRequest(Constants.WSUrl+ "/InsertUpdateConnect", "",runSendReq,WSResponce.METHOD_POST);
        String URL = CommonFunctions.getSendContactReqParam(((HomeScreen)activity).GetUserID(), ClickedID, ((HomeScreen)activity).GetMeetingCode(),"S" , "MOSAIC");
        request.AddParameters("request body",CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "","",URL));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }
    /**
     * On "00" the request is also recorded locally; the callback runs on success and on failure,
     * but not for an empty response.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if(CommonFunctions.HasValue(Response))
            {
                if(CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00"))
                {
                    RequestsDB db = new RequestsDB(activity);
                    db.SendRequest(ClickedID, "S");
                    db.close();
                    if(resPonce!=null)
                        resPonce.run();
                }
                else if(resPonce!=null)
                    resPonce.run();

            }
        }
    };
    /**
     * mutate gives this drawable its own state, so the SRC_IN tint recolors only its opaque pixels
     * here and leaves other uses of the resource untinted.
     */
    public Drawable GetDrawable(int Res, int Color)
    {
        Drawable drawable = GetDrawable(Res).mutate();
        drawable.setColorFilter(Color, PorterDuff.Mode.SRC_IN);
        return  drawable;
    }
    public Drawable GetDrawable(int Res)
    {
        return AppCompatResources.getDrawable(activity, Res);
    }
    /**
     * Enabled views get the brand color, disabled ones grey, both with 5 dp rounded corners.
     */
    private void SetBackground(boolean isenabled, View v) {
        GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(isenabled? brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, activity));
        v.setBackground(drawable);
        v.setEnabled(isenabled);
    }
    /**
     * Posted through runOnUiThread so it can be called from a response callback on any thread;
     * dismissing with OK runs the callback.
     */
    private void showAlert(final String Message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String title = HomeScreen.getMessage(activity, "alertTitle");
                CustomDialog alert = new CustomDialog();
                alert.showAlert(activity,title, Message, HomeScreen.getMessage(activity,"APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if(resPonce!=null)
                            resPonce.run();
                    }
                });
            }
        });
    }
    /**
     * Only a case-insensitive exact match is blanked; any other text is returned unchanged.
     */
    public String getMessage(String textMessage){
        String x = textMessage;
        if(x.equalsIgnoreCase("You are now Connected"))
        {
            x="";
        }
        return x;
    }
    /**
     * Shows the connect icon either tinted with the brand color or filtered grey; isBG chooses
     * between a circled background and a plain one with 5 dp padding.
     */
    private void showConnectIcon(int aRes,boolean makeBrandColor,boolean isBG)
    {
        if(imgConnect!=null)
        {
            imgConnect.setImageResource(aRes);
            if(makeBrandColor)
            {
                GetDrawable(aRes,brandcolor);
            }
            else
                imgConnect.setColorFilter(Color.parseColor("#999999"));
            if(isBG)
            {
                setCircleImageBackground(aRes,makeBrandColor);
            }
            else
            {
                imgConnect.setBackground(null);
                setImagePadding(imgConnect,5);
            }
            imgConnect.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 17 dp corner radius with a 2 dp brand or grey stroke on white gives a round badge; the icon
     * gets 9 dp padding inside it.
     */
    private void setCircleImageBackground(int aRes,boolean makeBrandColor)
    {
        GradientDrawable normal=new GradientDrawable();
        normal.setCornerRadius(CommonFunctions.convertDpToPixel(17, activity));
        normal.setStroke(CommonFunctions.convertDpToPixel(2, activity), makeBrandColor?brandcolor:Color.parseColor("#999999"));
        normal.setColor(Color.WHITE);
        imgConnect.setBackground(normal);
        imgConnect.setImageResource(aRes);
        setImagePadding(imgConnect,9);
        GetDrawable(aRes,brandcolor);
        imgConnect.setEnabled(true);
    }
    /**
     * The dp value is converted to pixels and applied equally on all four sides.
     */
    private void setImagePadding(ImageView img,int left)
    {
        left=CommonFunctions.convertDpToPixel(left, activity);
        img.setPadding(left, left, left, left);
    }
    /**
     * Reads the current user's cOPT_OUT flag; no stored user ID or any exception during the lookup
     * yields false.
     */
    public boolean isOptOut()
    {
        boolean optOut = false;
        try
        {
            if (CommonFunctions.HasValue(AppSharedPref.getUserID()))
            {
                UserInfoParser parser = new UserInfoParser(activity);
                optOut = parser.getUserFromID(AppSharedPref.getUserID()).cOPT_OUT;
                parser.close();
            }
        }
        catch (Exception ex) { }
        return optOut;
    }
}
