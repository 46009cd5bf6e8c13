/*
 * Shows one directory member's profile and builds its sections from a single web-service lookup.
 * onCreateView reads the member ID from the "ID" argument and loads the localized labels.
 * onViewCreated then finds the section containers and calls initializeConnect, which clears old
 * rows and posts the request in getPersonInfo. When the reply arrives, runnablePersonInfo stores
 * the first parsed member in UserConn and calls showUserPicture, showData and updateAnalytics in
 * that order; showData fills the header and, through setOtherFields, the contact, education, work
 * and demographic rows. The row listeners and the click handlers read UserConn when they fire, and
 * MemberID drives every refresh, so onCreateView must have run before any load.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;
import com.ElneZa.MemberSuite.parser.HL_MemDirParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own click and long-click listener. It handles the roster button and any
 * contact row that addView creates with a nonzero id; onClick and onLongClick branch on
 * isMyProfile.
 */
public class HLNewMemberProfile extends BaseConnectDetailFragment implements View.OnClickListener,View.OnLongClickListener  {

    /**
     * Stays null until a reply parses to at least one member, and each later successful reply
     * replaces it. Row listeners read it at click time, so they always act on the member currently
     * shown.
     */
    private HL_MemDirBean UserConn = null;
    /**
     * Created in onCreateView with Glide.with(this), which ties image loads to this fragment's
     * lifecycle. showUserPicture depends on it having been set.
     */
    private RequestManager imageLoader;
    /**
     * Set in initializeConnect by comparing MemberID with the logged-in user's ID. When true,
     * onClick only offers the edit screen and onLongClick does nothing.
     */
    private boolean isMyProfile=false;
    /**
     * Localized strings, each read once in onCreateView. APP_To_lower and APP_Present build work
     * date ranges. APP_Position_Held, APP_Principal_Exp and APP_Research are both the demographic
     * row labels and the map keys. APP_YouAreBlock and APP_DISTANCE are matched against row text
     * and labels.
     */
    private String APP_YouAreBlock, APP_ADDRESS_1, APP_ADDRESS_2, APP_DISTANCE, APP_CELLPHONE, APP_Workphone, APP_Homephone, APP_Present, APP_To_lower, APP_Position_Held, APP_Principal_Exp, APP_Research;
    /**
     * Read from the "ID" argument. It is used for the lookup request, the own-profile check,
     * analytics SubCode and every refreshData call.
     */
    private  String MemberID;
    private char Status=' ';
    private boolean isHigherLogic = false;
    /**
     * Maps a demographic group label to its comma-joined values. The map is kept between loads and
     * cleared at the start of each demographic pass in setOtherFields, so values from an earlier
     * member never carry over.
     */
    private HashMap<String, String> mapDemographic ;
    private TextView txtRoster;
    ImageView imgUser;
    CardView llconnect;
    /**
     * Each *Fields layout holds generated rows. The matching outer layout (llDesc, llEdu, llWork,
     * llDemo) is shown or hidden from that child count after the rows are added.
     */
    private LinearLayout llContact,llContactFields,llDesc,llEdu,llEduFields,llWork,llWorkFields,llDemo,llDemoFields;
    private TextView txtContactInfo,txtEduTitle,txtDemoTitle,txtWorkTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Stores the ID in this instance's own arguments and returns the same object, so it must be
     * called on a fresh fragment before it is attached; onCreateView reads the value back under
     * the same "ID" key.
     */
    public HLNewMemberProfile newInstance(String MemberID){
        Bundle bundle=new Bundle();
        bundle.putString("ID", MemberID);
        setArguments(bundle);

        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ImageColor= Constants.Eventbrandcolor;
        // getArguments() is only non-null after newInstance (or another caller) has set a bundle,
        // so the fragment cannot be shown without one.
        MemberID = getArguments().getString("ID");

        // Module is later passed as the first argument to InsertAnalytics in updateAnalytics.
        Module="HL DIRECTORY";
        SubModule="";
        SubCode=getValueIfNotNull(MemberID);

        // With no ID, no view is returned, so the framework skips onViewCreated and no lookup is
        // ever sent.
        if (!CommonFunctions.HasValue(MemberID)) {
            return null;
        }

        if(HomeScreen.CurrentModule==29){
            is5050View=false;
        }else {
            is5050View=false;
        }

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view =  inflater.inflate(R.layout.hl_individual_profile, container, false);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setDefaultHeader();
        // All labels are loaded here, before onViewCreated starts the request, so the response
        // handlers and row builders never see them unset.
        APP_YouAreBlock =getMessage(getContext(), "APP_YouAreBlock");
        APP_ADDRESS_1=getMessage(getContext(), "APP_ADDRESS_1");
        APP_ADDRESS_2=getMessage(getContext(), "APP_ADDRESS_2");
        APP_DISTANCE=getMessage(getContext(), "APP_DISTANCE");
        APP_CELLPHONE=getMessage(getContext(), "APP_CELLPHONE");
        APP_Workphone=getMessage(getContext(), "APP_Workphone");
        APP_Homephone=getMessage(getContext(), "APP_Homephone");
        APP_Present=getMessage(getContext(), "APP_Present");
        APP_To_lower=getMessage(getContext(), "APP_To_lower");
        APP_Position_Held=getMessage(getContext(), "APP_Position_Held");
        APP_Principal_Exp=getMessage(getContext(), "APP_Principal_Exp");
        APP_Research=getMessage(getContext(), "APP_Research");
        isHigherLogic = isHigherLogicLicenced();
        imageLoader = Glide.with(this);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view!=null) {
            ChangeFontSize = false;
            Drawable d = GetDrawable(R.drawable.icon_profile);
            d.setColorFilter(null);
            llContactFields = (LinearLayout) view.findViewById(R.id.llContactFields);
            llEduFields = (LinearLayout) view.findViewById(R.id.llEduFields);
            llWorkFields = (LinearLayout) view.findViewById(R.id.llWorkFields);
            llDemoFields = (LinearLayout) view.findViewById(R.id.llDemoFields);

            llconnect =  view.findViewById(R.id.llconnect);

            llDesc =  view.findViewById(R.id.llDesc);
            llEdu =  view.findViewById(R.id.llEdu);
            llWork =view.findViewById(R.id.llWork);

            llDemo =  view.findViewById(R.id.llDemo);
            llconnect =  view.findViewById(R.id.llconnect);


            // The roster button gets its text and an enabled brand-colored background here, but
            // initializeConnect hides it again right afterward.
            txtRoster = (TextView) view.findViewById(R.id.txtRoster);
            txtRoster.setText(getMessage(getContext(), "APP_Roster_List"));

            SetBackground(true, txtRoster);
            imgUser = (ImageView) getView().findViewById(R.id.imgUser);
            GetDrawable(R.drawable.ic_ignore, brandcolor);

            txtRoster.setOnClickListener(this);

            // Starts the first load. This is the same call performOncreate makes on a reload.
            initializeConnect();

        }

    }

    /**
     * Also called from performOncreate. If the fields were never looked up (for example, a call
     * before onViewCreated), the resulting exception is caught, only logged, and no request is
     * sent.
     */
    public void initializeConnect(){
        try{
            // All section rows are cleared before the member is fetched again.
            llContactFields.removeAllViews();
            llEduFields.removeAllViews();
            llWorkFields.removeAllViews();
            llDemoFields.removeAllViews();

            txtRoster.setVisibility(View.GONE);
            // MemberID cannot be null here on the normal path, because onCreateView returns early
            // without it.
            isMyProfile =  MemberID.equals(GetUserID());
            getPersonInfo(MemberID);
        }catch (Exception ex){
            log("new mem profile catch: " + ex.getMessage());
        }
    }

    /**
     * The else branch hides the whole scroll view. runnablePersonInfo only calls this method after
     * UserConn is set.
     */
    private void showData(){
        if(UserConn!=null){
            setUserFields();
            setOtherFields();
        }else{
            getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);
        }
        isTablet = false;

        // isTablet chooses the font size in addTextView and decides in onResume whether LLMessages
        // is hidden.
        isTablet = CommonFunctions.isTablet(getContext());
    }

    /**
     * The base RunnableResponse supplies the reply in Response. An empty reply, or one containing
     * "ERROR_MESSAGE", is ignored, and so is a parse that yields no members. In those cases
     * nothing is redrawn, and the field containers stay as initializeConnect left them.
     */
    private RunnableResponse runnablePersonInfo = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // The request finishes asynchronously, so the fragment's view may already be
            // destroyed; every later step calls getView() and would fail without this check.
            if (getView() == null) return;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                HL_MemDirParser hl_memDirParser = new HL_MemDirParser(Response, true);
                ArrayList<HL_MemDirBean> members = hl_memDirParser.parse();

                if (members != null && members.size() > 0) {
                    // Only the first parsed member is used, even if the reply holds more.
                    UserConn = members.get(0);
                    if(UserConn!=null){
                        // The picture and fields are drawn before analytics, and updateAnalytics
                        // reads UserConn's ID and name, so it must come after the assignment.
                        showUserPicture();
                        showData();

                        updateAnalytics();
                    }
                }
            }

        }
    };

    /**
     * Posts to Constants.WSUrl plus "/GetDataHLMemberDirectory". The request body is built from
     * the GetMembers_DETAIL_HL string resource and the member parameters, and the reply is handed
     * to runnablePersonInfo. A new WSResponce is created for each call.
     */
    private void getPersonInfo(String MemberID) {
        WSRequest wsRequest = new WSRequest(Constants.WSUrl+"/GetDataHLMemberDirectory", "", runnablePersonInfo, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String paramsWithData = CommonFunctions.getMemberDetail_HL_Param(MemberID);
        String sr = CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_DETAIL_HL, HLNewMemberProfile.this), "", paramsWithData);
        wsRequest.AddParameters("request body", sr);
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }
    /**
     * Fills the name and a combined second line. Title "Director" with company "City Library"
     * gives "Director | City Library"; company alone gives "City Library"; neither hides
     * txtCompany. An empty full name leaves txtUserName untouched, so it keeps its previous text.
     */
    private void setUserFields(){
        TextView txtUserName,txtCompany,txtDesignation;
        String user="";
        txtUserName=(TextView)getView().findViewById(R.id.txtUserName);
        txtCompany=(TextView)getView().findViewById(R.id.txtCompany);
        txtDesignation=(TextView)getView().findViewById(R.id.txtDesignation);
        if(CommonFunctions.HasValue(UserConn.getFULL_NAME())){
            user=UserConn.getFULL_NAME();
            txtUserName.setText(user);
        }
        if(CommonFunctions.HasValue(UserConn.getTITLE())){
            user=UserConn.getTITLE();
        }else user="";

        if(CommonFunctions.HasValue(UserConn.getCOMPANY())){
            String Company=UserConn.getCOMPANY();
            if(CommonFunctions.HasValue(user))
                user=  user + " | " + Company;
            else user = Company;
        }
        if(CommonFunctions.HasValue(user)){
            txtCompany.setText(user);
            txtCompany.setVisibility(View.VISIBLE);
        }else{
            txtCompany.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after each reply and on each onResume. If UserConn is null it only makes the image
     * visible. A picture URL ending in "/no-image-person.png" is replaced by the round initial
     * badge; any other URL is loaded circle-cropped, with the badge as the error image. A member
     * with no picture value gets the brand-tinted profile icon.
     */
    private void showUserPicture(){
        imgUser.setVisibility(View.VISIBLE);
        if(UserConn!=null){
            if (CommonFunctions.HasValue(UserConn.getPICTURE())) {

                String initial;
                String initialText = null;
                // The initial comes from the first name, then the last name, then the full name.
                // For first name " anna", the trim gives "anna" and the initial is "a"; with no
                // names at all it is "#". MemberInitialColor picks the badge color from that
                // initial.
                if (CommonFunctions.HasValue(UserConn.getFIRST_NAME()))
                    initialText = UserConn.getFIRST_NAME();
                else if (CommonFunctions.HasValue(UserConn.getLAST_NAME()))
                    initialText = UserConn.getLAST_NAME();
                else if (CommonFunctions.HasValue(UserConn.getFULL_NAME()))
                    initialText = UserConn.getFULL_NAME();

                if (CommonFunctions.HasValue(initialText))
                    initial = initialText.trim().substring(0, 1);
                else initial = "#";

                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initial, MemberInitialColor.getColor(initial));

                if (!UserConn.getPICTURE().endsWith("/no-image-person.png")) {
                    imageLoader.load(UserConn.getPICTURE())
                            .placeholder(R.drawable.ic_default_member)
                            .error(drawable)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    imageLoader.load(drawable)
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(imgUser);
                }
            } else {
                imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile, brandcolor));
            }
        }

    }

    /**
     * Returns null and adds nothing when Text is empty. Otherwise it delegates to addview, which
     * inflates the row and appends it to root.
     */
    View addviewIfValue(ViewGroup root, String Label, String Text) {
        if (CommonFunctions.HasValue(Text))
            return addview(root, Label, Text);
        else return null;
    }
    /**
     * Empty text is shown as "---". The row's look and listeners come from getLabelTextView, and
     * the row is appended to root in call order.
     */
    View addview(ViewGroup root,String Label, String Text) {

        Text = CommonFunctions.HasValue(Text) ? Text : "---";
        View view = getLabelTextView(Label, Text);
        root.addView(view);
        return view;
    }
    /**
     * The education, work and demographic variants follow the same "---" rule and append order.
     * They differ only in the builder used, which sets the value view's id to txtEdu, txtWork or
     * txtDemographic.
     */
    View addEduview(ViewGroup root,String Label, String Text) {

        Text = CommonFunctions.HasValue(Text) ? Text : "---";
        View view = getLabelTextViewEdu(Label, Text);
        root.addView(view);
        return view;
    }
    View addWorkview(ViewGroup root,String Label, String Text) {

        Text = CommonFunctions.HasValue(Text) ? Text : "---";
        View view = getLabelTextViewWork(Label, Text);
        root.addView(view);
        return view;
    }
    View addDemoview(ViewGroup root,String Label, String Text) {

        Text = CommonFunctions.HasValue(Text) ? Text : "---";
        View view = getLabelTextViewDemo(Label, Text);
        root.addView(view);
        return view;
    }


    /**
     * Inflates one contact row. Its icon and listeners are chosen by comparing Label with
     * localized message strings and with the member's phone type labels, so Label must not be
     * null. The text is tinted with the brand color.
     */
    View getLabelTextView(String Label, String Text) {
        View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_profile_new_member_profile, null);

        ImageView img =  view.findViewById(R.id.imgItem);
        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(Constants.brandcolor);

        // An address row opens ShowAddress on click. Its long click opens the call dialog with the
        // fully formatted address and PHONE1, whatever App_ShowAddress holds.
        if (Label.equals(getMessage(getContext(), "APP_Address"))) {
            img.setImageResource(R.drawable.ic_adress);
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String Name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        Name = UserConn.getFULL_NAME();
                    }
                    String address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    showCallDialog(Name, UserConn.getCOMPANY(), UserConn.getPHONE1(), address, UserConn.getEMAIL());
                    return true;
                }
            });
        }
        // A distance row only gets the ShowAddress click, with no icon change or long click.
        if (Label.equalsIgnoreCase(APP_DISTANCE)) {
            txtText.setOnClickListener(ShowAddress);
        }

           // These label checks are separate ifs, not else-ifs. The PHONE2 and PHONE3 blocks also
           // match the row's number, so when two phone types share the same label text, each row
           // keeps the listeners for its own phone.
           if (Label.equals(UserConn.getPHONE1_TYPE())) {
            // A PHONE1 row is matched on its label alone. Its click dials PHONE1, and its long
            // click adds the formatted address to the dialog only when the App_ShowAddress message
            // is exactly "1", case-insensitive.
            img.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from UserConn when the click happens, not from the row
                    // text, so the dialed value never includes the label prefix added below.
                    String num = removeSpaces(UserConn.getPHONE1());
                    call(num);
                }
            });

            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String Name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        Name = UserConn.getFULL_NAME();
                    }
                    String address = "";
                    String str=getMessage(getContext(), "App_ShowAddress");
                    if (CommonFunctions.HasValue(str) && str.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }
                    showCallDialog(Name, UserConn.getCOMPANY(), UserConn.getPHONE1(),address, UserConn.getEMAIL());
                    return true;
                }
            });
        }
        // Same click and long-click pair as the PHONE1 row, but the dialog and the dialing use
        // PHONE2.
        if (Label.equals(UserConn.getPHONE2_TYPE()) && Text.equals(UserConn.getPHONE2())) {
            img.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String num = removeSpaces(UserConn.getPHONE2());
                    call(num);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String Name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        Name = UserConn.getFULL_NAME();
                    }
                    String address = "";
                    String str=getMessage(getContext(), "App_ShowAddress");
                    if (CommonFunctions.HasValue(str) && str.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }
                    showCallDialog(Name, UserConn.getCOMPANY(), UserConn.getPHONE2(), address, UserConn.getEMAIL());

                    return true;
                }
            });
        }

        // Same pair again, for PHONE3. PHONE4 has no block of its own, so a PHONE4 row whose label
        // matches none of the first three types gets neither a call icon nor a listener.
        if (Label.equals(UserConn.getPHONE3_TYPE()) && Text.equals(UserConn.getPHONE3())) {
            img.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String num = removeSpaces(UserConn.getPHONE3());
                    call(num);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String Name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        Name = UserConn.getFULL_NAME();
                    }
                    String address = "";
                    String str=getMessage(getContext(), "App_ShowAddress");
                    if (CommonFunctions.HasValue(str) && str.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }
                    showCallDialog(Name, UserConn.getCOMPANY(), UserConn.getPHONE3(), address, UserConn.getEMAIL());

                    return true;
                }
            });
        }

        // A fax row only gets an icon; tapping it does nothing.
        if (Label.equals(getMessage(getContext(), "APP_Fax"))) {
            img.setImageResource(R.drawable.ic_fax);
        }

        if (Label.equals(getMessage(getContext(), "APP_Email"))) {
            img.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);
        }
        // This match uses the literal "Website" rather than a localized message. The click opens
        // whatever text the row currently displays.
        if (Label.equals("Website")) {
            img.setImageResource(R.drawable.ic_web);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURLInWebView(((TextView) v).getText().toString());
                }
            });
        }


        // phone rows show the label in front of the number
        if (Label.equals(UserConn.getPHONE1_TYPE()) || Label.equals(UserConn.getPHONE2_TYPE()) || Label.equals(UserConn.getPHONE3_TYPE())) {
            // For Label "Mobile" and Text "555-0100", the row shows "Mobile 555-0100": the first 6
            // characters are in text_label color and the rest keep the brand color set above.
            SpannableString ss = new SpannableString(Label + " " + Text);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, Label.length(), 0);

            txtText.setText(ss);
            return view;
        }

        // Any other row shows just the value; the label itself is not displayed.
        txtText.setText(Text);
        return view;
    }

    /**
     * Builds a stacked label/value row with the icon hidden. The label is 14sp in text_label color
     * with a 5dp top margin, and the value is 16sp in text_value color with a 5dp bottom margin,
     * which spaces consecutive entries apart.
     */
    private View getLabelTextViewEdu(String Label, String Text) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_item, null);

        ImageView img = (ImageView) view.findViewById(R.id.imgItem);
        img.setImageDrawable(GetDrawable(R.drawable.ic_education, getColor(R.color.textColor)));
        img.setVisibility(View.GONE);

        LinearLayout linearLayoutLabel = (LinearLayout) view.findViewById(R.id.ll_label);
        // These casts assume ll_label and txtText sit directly inside LinearLayouts in
        // profile_item; the inflate with a null root leaves those children's own layout params
        // intact.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutLabel.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        linearLayoutLabel.setLayoutParams(params);

        TextViewPlus txtLabel = (TextViewPlus) view.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(Label);


        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");

        params = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        params.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(params);

            txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);
        txtText.setId(R.id.txtEdu);
        return view;
    }

    /**
     * Same layout and styling as the education builder; only the hidden icon and the value id
     * txtWork differ.
     */
    private View getLabelTextViewWork(String Label, String Text) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_item, null);

        ImageView img = (ImageView) view.findViewById(R.id.imgItem);
        img.setImageDrawable(GetDrawable(R.drawable.ic_employment, getColor(R.color.textColor)));
        img.setVisibility(View.GONE);

        LinearLayout linearLayoutLabel = (LinearLayout) view.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutLabel.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        linearLayoutLabel.setLayoutParams(params);

        TextViewPlus txtLabel = (TextViewPlus) view.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(Label);


        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");

        params = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        params.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(params);

            txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);
        txtText.setId(R.id.txtWork);
        return view;
    }
    /**
     * Same pattern once more, with the info icon and the value id txtDemographic.
     */
    private View getLabelTextViewDemo(String Label, String Text) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_item, null);

        ImageView img = (ImageView) view.findViewById(R.id.imgItem);
        img.setImageDrawable(GetDrawable(R.drawable.ic_info, getColor(R.color.textColor)));
        img.setVisibility(View.GONE);

        LinearLayout linearLayoutLabel = (LinearLayout) view.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutLabel.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        linearLayoutLabel.setLayoutParams(params);

        TextViewPlus txtLabel = (TextViewPlus) view.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(Label);


        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");

        params = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        params.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(params);

            txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);
        txtText.setId(R.id.txtDemographic);
        txtText.setText(Text);
        return view;
    }


    /**
     * Builds every section below the header. The bio card is shown only when a description exists,
     * and it hides llbio. Contact rows are added in a fixed order: address lines (only when
     * App_ShowAddress is "1"), phones 1 to 4, then email. Each list-based section updates its
     * outer visibility only when the member has at least one entry; with none, that section's
     * visibility is left as it was.
     */
    private void setOtherFields(){
        if(CommonFunctions.HasValue(UserConn.getPROFILE_DESCRIPTION())){
            getView().findViewById(R.id.biocardview).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llbio).setVisibility(View.GONE);
            TextView txtDescription = (TextView) getView().findViewById(R.id.txtDescription);
            txtContactInfo = (TextView) getView().findViewById(R.id.txtContactInfo);
            txtContactInfo.setText(getMessage(getContext(), "APP_BIO"));
            txtDescription.setText(UserConn.getPROFILE_DESCRIPTION());
        }

        TextView txtDescTitle = (TextView) getView().findViewById(R.id.txtDescTitle);
        txtDescTitle.setText(getMessage(getContext(), "APP_Connect_Info"));

        String str=getMessage(getContext(), "App_ShowAddress");
        if (CommonFunctions.HasValue(str) && str.equalsIgnoreCase("1")){
            // Address rows use the APP_ADDRESS_1 and APP_ADDRESS_2 labels, which getLabelTextView
            // does not treat as address rows. They therefore appear as plain text.
            addviewIfValue(llContactFields, APP_ADDRESS_1, UserConn.getADDRESS_1());
            addviewIfValue(llContactFields, APP_ADDRESS_2, UserConn.getADDRESS_2());
        }

        if(CommonFunctions.HasValue(UserConn.getPHONE1()))
            addviewIfValue(llContactFields, UserConn.getPHONE1_TYPE(), UserConn.getPHONE1());

        if(CommonFunctions.HasValue(UserConn.getPHONE2()))
            addviewIfValue(llContactFields, UserConn.getPHONE2_TYPE(), UserConn.getPHONE2());

        if(CommonFunctions.HasValue(UserConn.getPHONE3()))
            addviewIfValue(llContactFields, UserConn.getPHONE3_TYPE(), UserConn.getPHONE3());

        if(CommonFunctions.HasValue(UserConn.getPHONE4()))
            addviewIfValue(llContactFields, UserConn.getPHONE4_TYPE(), UserConn.getPHONE4());
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Email"), UserConn.getEMAIL());

        // llDesc is shown only if at least one contact row was actually added, since
        // addviewIfValue skips empty values.
        if (llContactFields.getChildCount() > 0) {
            llDesc.setVisibility(View.VISIBLE);
        }else{
            llDesc.setVisibility(View.GONE);
        }
        if(UserConn.getEducationEntries() !=null && UserConn.getEducationEntries().size()>0) {
            txtEduTitle = (TextView) getView().findViewById(R.id.txtEduTitle);
            txtEduTitle.setText(getMessage(getContext(), "APP_HL_Dir_Section_Education"));
            HL_Education education;
            // Only entries with a school name become rows. The label is built from the degree:
            // "BSc" with field "Biology" and year 2010 becomes "BSc in Biology (2010)". A year of
            // 0 or less is omitted, and the school name is the value.
            for(int i=0;i<UserConn.getEducationEntries().size();i++){
                education = UserConn.getEducationEntries().get(i);
                if(CommonFunctions.HasValue(education.getSchoolName())){
                    String OrdegreePlusField = education.getDegree();

                    if(CommonFunctions.HasValue(OrdegreePlusField)){
                        OrdegreePlusField = OrdegreePlusField+" in "+education.getFieldOfStudy();
                    }
                    if(education.getDegreeYear() >0){
                        OrdegreePlusField = OrdegreePlusField+" ("+education.getDegreeYear()+")";
                    }
                    addEduview(llEduFields, OrdegreePlusField, education.getSchoolName());
                }

            }
            if (llEduFields.getChildCount() > 0) {
                llEdu.setVisibility(View.VISIBLE);

            }else{
                llEdu.setVisibility(View.GONE);
            }
        }
        HL_Work work;
        if(UserConn.getWorkHistory() !=null && UserConn.getWorkHistory().size()>0) {
            txtWorkTitle = (TextView) getView().findViewById(R.id.txtWorkTitle);
            txtWorkTitle.setText(getMessage(getContext(), "APP_HL_Dir_Section_Employment"));
            // Only entries with a title become rows, with the title as the label. The value is the
            // organization, a newline, the from date, then APP_To_lower followed by either
            // APP_Present or the to date.
            for(int i=0;i<UserConn.getWorkHistory().size();i++){
                work = UserConn.getWorkHistory().get(i);
                if(CommonFunctions.HasValue(work.getTitle())){
                    String Title = work.getTitle();
                    String text="";
                    if(CommonFunctions.HasValue(work.getOrganizationName())){
                        text = work.getOrganizationName();
                    }
                    if(CommonFunctions.HasValue(text)){
                        text = text+"\n";
                    }
                    if(CommonFunctions.HasValue(work.getFromDate())){
                        // Dates arrive as yyyy-MM-dd'T'HH:mm:ss strings and are reformatted with
                        // getCurrentDateFormat(). For example, "2015-03-01T00:00:00" becomes March
                        // 1, 2015 in whatever pattern that returns.
                        text = text+CommonFunctions.convertDateToString(getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",work.getFromDate()));
                    }

                    if(work.isPresent()){
                        text = text+" "+APP_To_lower+" "+APP_Present;
                    }
                    else {

                        text = text+" "+APP_To_lower+" "+CommonFunctions.convertDateToString(getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",work.getToDate()));
                    }
                    addWorkview(llWorkFields, Title, text);
                }

            }
            if (llWorkFields.getChildCount() > 0) {
                llWork.setVisibility(View.VISIBLE);

            }else{
                llWork.setVisibility(View.GONE);
            }
        }
        if(mapDemographic == null)
            mapDemographic = new HashMap<String, String>();
        else mapDemographic.clear();

        HL_Demographic demographic;
        if(UserConn.getDemographics() !=null && UserConn.getDemographics().size()>0) {
            txtDemoTitle = (TextView) getView().findViewById(R.id.txtDemoTitle);
            txtDemoTitle.setText(getMessage(getContext(), "APP_HL_Dir_Section_Demographics"));
            // Only the three recognized groups produce rows; other types and entries without
            // values are skipped. Values of types that share a label are appended to the text
            // already stored under that key. "Principal Role" with ["Teacher"], followed by "Group
            // Leader Positions Held" with ["Chair", "Treasurer"], gives "Teacher, Chair,
            // Treasurer".
            for (int i = 0; i < UserConn.getDemographics().size(); i++) {
                demographic = UserConn.getDemographics().get(i);
                    String demgraphicField="";
                    String text="";

                    if(demographic.getValues()!=null && demographic.getValues().size()>0) {
                        if (CommonFunctions.HasValue(demographic.getDemographicType())) {

                            // several demographic types are grouped under one label
                            if (demographic.getDemographicType().equalsIgnoreCase("Group Leader Positions Held")
                                    || demographic.getDemographicType().equalsIgnoreCase("Principal Work Setting")
                                    || demographic.getDemographicType().equalsIgnoreCase("Principal Role")) {
                                demgraphicField = APP_Position_Held;
                            }else if (demographic.getDemographicType().equalsIgnoreCase("Principal Area")) {
                                demgraphicField = APP_Principal_Exp;
                            }else if (demographic.getDemographicType().equalsIgnoreCase("Research")) {
                                demgraphicField = APP_Research;
                            }


                            if(CommonFunctions.HasValue(demgraphicField)){
                                if(CommonFunctions.HasValue(mapDemographic.get(demgraphicField)))
                                    text = mapDemographic.get(demgraphicField);
                                for(int j=0;j<demographic.getValues().size();j++) {
                                   // Empty values are skipped, and a comma separator is inserted
                                   // only after text already exists, so no leading or doubled
                                   // commas appear.
                                   if(CommonFunctions.HasValue(demographic.getValues().get(j))){
                                       if(CommonFunctions.HasValue(text)){
                                           text = text+", ";
                                       }
                                       text = text+demographic.getValues().get(j);
                                   }
                                }
                                mapDemographic.put(demgraphicField,text);
                            }
                        }
                    }
            }

            if(mapDemographic!=null && mapDemographic.size()>0) {
                // The keys are sorted by String natural order, which is case-sensitive, on the
                // localized label text. The LinkedList and LinkedHashSet keep that sorted order,
                // so demographic rows appear alphabetically by label.
                Set<String> set = mapDemographic.keySet();
                ArrayList<String> myArraylist = new ArrayList<String>(set);
                Collections.sort(myArraylist);
                List<String> newList = new LinkedList<String>(myArraylist);
                Set<String> mysetElements = new LinkedHashSet<String>(newList);

                for (String key : mysetElements){
                    addDemoview(llDemoFields, key, mapDemographic.get(key));
                }

            }
            if (llDemoFields.getChildCount() > 0) {
                llDemo.setVisibility(View.VISIBLE);

            }else{
                llDemo.setVisibility(View.GONE);
            }

        }

    }
    /**
     * Adds nothing for an empty Value. Otherwise it appends two views to llContactFields: a
     * 1-pixel-high, full-width divider with 10dp margins (none on the left), then a horizontal row
     * holding the text and the optional icon. A nonzero id makes this fragment the row's click and
     * long-click handler, so onClick and onLongClick can switch on it.
     */
    private void addView(int id, String Value, int icon) {
        if (CommonFunctions.HasValue(Value)) {
            View v = new View(getContext());

            CommonFunctions.convertDpToPixel(40, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

            int pix = CommonFunctions.convertDpToPixel(10, getContext());
            params.setMargins(0, pix, pix, pix);
            v.setLayoutParams(params);
            llContactFields.addView(v);

            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);

            ll.setOrientation(LinearLayout.HORIZONTAL);
            addTextView(Value, ll);
            addImageView(icon, ll);
            if (id != 0) {
                ll.setId(id);
                ll.setOnClickListener(this);
                ll.setOnLongClickListener(this);
            }
            llContactFields.addView(ll);
        }
    }

    /**
     * The weight of 1 lets the text take the spare width, which pushes the icon added after it to
     * the row's end. A value equal to the APP_YouAreBlock message, case-insensitive, is shown in
     * red; all others use btn_disable.
     */
    private void addTextView(String Value, LinearLayout ll) {

        TextView view = CommonFunctions.getCoustomTextviewRegular(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
        view.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 5, 5, 5);

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

        if (Value.equalsIgnoreCase(APP_YouAreBlock)) {
            view.setTextColor(getResources().getColor(R.color.red));
        }else {
            view.setTextColor(getResources().getColor(R.color.btn_disable));
        }
        view.setText(Value);

        ll.addView(view);
    }

    /**
     * The icon is an 18dp square and is skipped entirely when Icon is 0.
     */
    private void addImageView(int Icon,LinearLayout ll) {
        if (Icon!=0) {
            ImageView view = new ImageView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(18, getContext()), CommonFunctions.convertDpToPixel(18, getContext()));
            params.setMargins(0, 5, 23, 5);
            view.setLayoutParams(params);

            view.setImageResource(Icon);

            GetDrawable(Icon, getColor(R.color.textColor));
            ll.addView(view);
        }
    }

    /**
     * Only the listed ids react; all others, including txtRoster, do nothing. For your own
     * profile, the edit screen is started with request code 205, which onActivityResult waits for.
     */
    @Override
    public void onClick(View v) {
        if (!isMyProfile){
            switch (v.getId()) {
                case R.id.txtAddress1:
                    ShowMap(UserConn.getADDRESS_1());
                    break;
                case R.id.txtAddress2:
                    ShowMap(UserConn.getADDRESS_2());
                    break;
                case R.id.txtEmail:
                    Email(UserConn.getEMAIL());
                    break;


            }
        } else {
            switch (v.getId()) {
                case R.id.imgConnectFields:
                    Intent intent = new Intent(getActivity(), EditUserProfileActivity.class);
                    startActivityForResult(intent, 205);
                    break;
            }
        }
    }

    /**
     * For another member's profile, the dialog's name argument is the ORG_NAME_MASTER value, not
     * the member's name. The fallback address is ADDRESS_1, or ADDRESS_2 when ADDRESS_1 is empty.
     * Phone ids pass the tapped row's own text with spaces removed. Returning false means the long
     * press is never reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!isMyProfile) {

            String org = getOrg("ORG_NAME_MASTER");
            String address = "";
            if(UserConn!=null){
                if (CommonFunctions.HasValue(UserConn.getADDRESS_1())) {
                    address = UserConn.getADDRESS_1();
                } else {
                    address = UserConn.getADDRESS_2();
                }
            }

            switch (v.getId()) {
                case R.id.txtAddress1:
                    showAddressDialog(org, UserConn.getCOMPANY(), "", UserConn.getADDRESS_1(), UserConn.getEMAIL());
                    break;
                case R.id.txtAddress2:
                    showAddressDialog(org, UserConn.getCOMPANY(), "", UserConn.getADDRESS_2(), UserConn.getEMAIL());
                    break;
                case R.id.txtContactPhone:
                    showCallDialog(org, UserConn.getCOMPANY(), removeSpaces(((TextView)v).getText().toString()), address, UserConn.getEMAIL());
                    break;
                case R.id.txtPhone:
                    showCallDialog(org, UserConn.getCOMPANY(), removeSpaces(((TextView)v).getText().toString()), address, UserConn.getEMAIL());
                    break;
                case R.id.txtWorkPhone:
                    showCallDialog(org, UserConn.getCOMPANY(), removeSpaces(((TextView)v).getText().toString()), address, UserConn.getEMAIL());
                    break;
                case R.id.txtHomePhone:
                    showCallDialog(org, UserConn.getCOMPANY(), removeSpaces(((TextView)v).getText().toString()), address, UserConn.getEMAIL());
                    break;

            }
        }

        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen started in onClick, code 205, reloads the
        // member; a cancelled edit leaves the view unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 205) {
                refreshData(MemberID);
            }
        }
    }

    /**
     * The connect-specific teardown in ConnectDetailLogout runs before the base class logout.
     */
    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    /**
     * Logs out through a newly created NewConnectHome, then swaps the home tabs so the detail pane
     * is hidden and the list pane is shown.
     */
    @Override
    public void ConnectDetailLogout() {
        NewConnectHome neHome=new NewConnectHome();
        neHome.PerformLoginLogout();

        getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);

        getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
    }

    /**
     * Header is also stored for updateAnalytics, which records it with each profile view.
     */
    private void setDefaultHeader() {
        Header=getMessage(getContext(), "APP_Profile");
        setHeader(Header);
    }

    @Override
    public void onResume() {
        // isTablet is only set in showData, so before the first reply this check uses whatever
        // value the field already held. Each resume also redraws the picture from the current
        // UserConn.
        if (!isTablet) getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        super.onResume();
        showUserPicture();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    @Override
    public void ShowButtons() {
        // Clears the same ads flag that onCreateView clears, keeping it off whenever the base
        // class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }
    @Override
    public void onPushNotificationReceive(String type) {
        // Only the four connect-related push types trigger a reload of the same member; type must
        // not be null.
        if(type.equals("CONNECT_MSG")||type.equals("CONNECT")||type.equals("CONNECT_REQ") || type.equals("HLCONNECT"))
            refreshData(MemberID);
    }
    @Override
    public void performOncreate() {
        // Reloads this profile first, then forwards the call to the nested detail fragment when
        // one is set.
        initializeConnect();
        if (detail != null)
            detail.performOncreate();
    }
    /**
     * Gives the view a rounded background with 5dp corners: brand color when enabled, otherwise a
     * fixed color parsed from a hex string. It also sets the view's enabled state to match.
     */
    private void SetBackground(boolean isEnable, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isEnable ? Constants.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5,getContext()));
        v.setBackground(shape);
        v.setEnabled(isEnable);
    }
    @Override
    public boolean performBack() {

        return super.performBack();
    }

    @Override
    public void updateAnalytics(){
        super.updateAnalytics();
        AnalyticsDB analyticsDB=new AnalyticsDB(getContext());

        // Records one "CLICK" row with the module, the member's ID, the current GMT time formatted
        // yyyy-MM-dd'T'HH:mm:ss, the selected source (or "" when unset), the member's full name
        // and the header. UserConn must be set, which runnablePersonInfo ensures before calling
        // this.
        analyticsDB.InsertAnalytics(Module,  "", "", "", "CLICK", UserConn.getID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", "", UserConn.getFULL_NAME(), Header);
        analyticsDB.close();
    }


}
