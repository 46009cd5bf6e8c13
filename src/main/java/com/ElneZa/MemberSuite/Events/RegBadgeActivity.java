/*
 * Shows a preview of an event registration badge, lets the user edit it on a separate screen, and
 * saves it before moving on to checkout. On create it reads the selected registration from the
 * intent and loads the stored user record. It then asks the web service for saved badge data, and
 * the response callback fills the badge from that data or, failing that, from the user record,
 * then adjusts the layout. Next builds badge XML from the displayed text and posts it; a success
 * reply opens checkout, and checkout's OK result finishes this screen with the same data. The edit
 * screen returns its fields through onActivityResult, which rewrites the text views that Next
 * later reads back, so those views are the state the paths share.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.RegBadgeParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.flexbox.FlexboxLayout;

public class RegBadgeActivity extends BaseActivity
{
    private final String TAG = RegBadgeActivity.class.getSimpleName();
    private LinearLayout ll_card_content;
    private ConstraintLayout cl_card_main;
    private MaterialButtonPlus btn_next;
    private RelativeLayout rl_content;
    private TextViewPlus txtFirstName, txtFullName, txtState, txtDivide, txtCity, txtCompany, txtEdit;
    private ImageView img_card;
    /**
     * Filled from the local user store by refreshUserData, and used by showData only when the
     * badge service returned no badge with an ID.
     */
    private UserInfo User = null;

    /**
     * Passed unchanged to the edit and checkout screens. It stays null when the intent carries no
     * SELECTED_BEAN extra, and then BILL_BALANCE stays null too.
     */
    private RegistrationBean selectedRegBean;
    /**
     * APP_Badge is the localized screen title, also used as the last label in the analytics row.
     */
    private String BILL_BALANCE,APP_Badge;
    /**
     * Set only by runData when the response parses. showData then prefers it over the user record
     * if it has an ID.
     */
    private RegBadgeBean infoBean;

    @Override
    public void onStart() {
        // The first start after creation and later starts use mirrored slide animations. Clearing
        // the flag right after means every later start, such as a return from edit or checkout,
        // takes the second pair.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();
        changeFontSize(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already false while the base class runs its
        // own onCreate; transitions here come from onStart instead.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_badge_activity);

        APP_Badge = getMessage(this, "APP_Badge");
        setHeader(APP_Badge);
        // The bean is read only when the SELECTED_BEAN key is present, so a missing extra leaves
        // selectedRegBean null rather than failing.
        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
                selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }
        trackView("Event-Badge - "+GetEventCode());
        updateAnalytics();

        if (selectedRegBean != null){
            BILL_BALANCE = selectedRegBean.getBILL_BALANCE();
        }
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        txtFirstName = (TextViewPlus) findViewById(R.id.txt_first_name);
        // The badge text views and the Next button all get this same tag; adjustLayout sets badge
        // text sizes itself.
        txtFirstName.setTag("donotchangefont");
        txtFullName = (TextViewPlus) findViewById(R.id.txt_full_name);
        txtFullName.setTag("donotchangefont");
        txtState = (TextViewPlus) findViewById(R.id.txt_state);
        txtState.setTag("donotchangefont");
        txtDivide = (TextViewPlus) findViewById(R.id.txtDivide);
        txtDivide.setTag("donotchangefont");
        txtCity = (TextViewPlus) findViewById(R.id.txt_city);
        txtCity.setTag("donotchangefont");
        txtCompany = (TextViewPlus) findViewById(R.id.txt_company);
        txtCompany.setTag("donotchangefont");
        ll_card_content = (LinearLayout) findViewById(R.id.ll_card_content);
        cl_card_main = (ConstraintLayout) findViewById(R.id.cl_card_main);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // The rounded badge background is tinted with the event brand colour, which is also used
        // for the Next button.
        rl_content.setBackground(GetDrawableMutate( R.drawable.round_badge_bg, Constants.Eventbrandcolor));
        img_card = (ImageView) findViewById(R.id.img_card);
        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);
        // The header view imgSave serves as a text Edit button. It shares clickListener with
        // btn_next, and the listener tells the two apart by identity.
        txtEdit = (TextViewPlus) findViewById(R.id.imgSave);
        txtEdit.setCustomFont(this, getString(R.string.semi_bold));
        txtEdit.setText(getMessage(this, "APP_Edit"));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setOnClickListener(clickListener);

        // Must run after every view is bound, because the chain it starts ends in showData and
        // adjustLayout, which write to these views.
        refreshUserData();

    }

    // Tunes badge text sizes and margins for specific screen densities and sizes
    private void adjustLayout() {
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        DisplayMetrics displayMatrix = getResources().getDisplayMetrics();
        // Branches are tested in order and only the first match applies. A 1080x1920 screen at
        // density 3.0 takes this branch. A 1080x2340 screen at density 3.0 fails the height test,
        // and its densityDpi is neither 420 nor 560, so it can only reach the third branch. A
        // screen matching no branch keeps the layout's own sizes.
        if(displayMatrix.density == 3 && displayMatrix.widthPixels == 1080 && displayMatrix.heightPixels < 2000) {
            txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // setMargins takes pixels, so the 10 dp and 5 dp spacings are converted first.
            int topMargin = CommonFunctions.convertDpToPixel(10, this);
            int topMargin1 = CommonFunctions.convertDpToPixel(5, this);
            // These casts assume the name, company and city/state views sit directly inside
            // LinearLayouts; another parent type would throw ClassCastException.
            LinearLayout.LayoutParams fullNamePm = (LinearLayout.LayoutParams) txtFullName.getLayoutParams();
            fullNamePm.setMargins(topMargin, topMargin, topMargin, 0);
            txtFullName.setLayoutParams(fullNamePm);

            LinearLayout.LayoutParams companyPm = (LinearLayout.LayoutParams) txtCompany.getLayoutParams();
            companyPm.setMargins(topMargin, topMargin1, topMargin, 0);
            txtCompany.setLayoutParams(companyPm);

            FlexboxLayout city_stateFbl = (FlexboxLayout) findViewById(R.id.ll_city_state);
            LinearLayout.LayoutParams cityStatePm = (LinearLayout.LayoutParams) city_stateFbl.getLayoutParams();
            cityStatePm.setMargins(topMargin, 0, topMargin, topMargin);
            city_stateFbl.setLayoutParams(cityStatePm);

        }else if (displayMatrix.densityDpi == DisplayMetrics.DENSITY_420 ||
                displayMatrix.densityDpi == DisplayMetrics.DENSITY_560){
            txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            int topMargin = CommonFunctions.convertDpToPixel(10, this);
            int topMargin1 = CommonFunctions.convertDpToPixel(5, this);
            LinearLayout.LayoutParams fullNamePm = (LinearLayout.LayoutParams) txtFullName.getLayoutParams();
            fullNamePm.setMargins(topMargin, topMargin, topMargin, 0);
            txtFullName.setLayoutParams(fullNamePm);

            LinearLayout.LayoutParams companyPm = (LinearLayout.LayoutParams) txtCompany.getLayoutParams();
            companyPm.setMargins(topMargin, topMargin1, topMargin, 0);
            txtCompany.setLayoutParams(companyPm);

            FlexboxLayout city_stateFbl = (FlexboxLayout) findViewById(R.id.ll_city_state);
            LinearLayout.LayoutParams cityStatePm = (LinearLayout.LayoutParams) city_stateFbl.getLayoutParams();
            cityStatePm.setMargins(topMargin, 0, topMargin, topMargin);
            city_stateFbl.setLayoutParams(cityStatePm);
        } else if((displayMatrix.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) && (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
            ConstraintLayout.LayoutParams cardMainConst = (ConstraintLayout.LayoutParams) cl_card_main.getLayoutParams();
            int marginV = CommonFunctions.convertDpToPixel(40, this);
            cardMainConst.setMargins(marginV,0,marginV,CommonFunctions.convertDpToPixel(40, this));
            cl_card_main.setLayoutParams(cardMainConst);
        }

    }

    @Override
    public void updateStatusBar() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams hParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        hParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(hParams);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(params);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btn_next){
                String lastname = txtFullName.getText().toString();
                // The first name is removed only when the full name starts with it, as plain
                // text. For "Ann Lee" with first name "Ann" this leaves " Lee", which trim turns
                // into "Lee".
                String firstname = txtFirstName.getText().toString();
                lastname = (lastname.startsWith(firstname) ? lastname.substring(firstname.length()) : lastname).trim();
                String xmlRequest = "";
                // showData adds ", " after the city when a state exists. Trimming "Paris, " gives
                // "Paris,", and because the comma is then the last character it is cut, sending
                // "Paris". A city like "A,B," keeps its text, since its first comma is not the
                // last character.
                String city = txtCity.getText().toString().trim();
                if (city.contains(",") && city.indexOf(",") == (city.length() - 1))
                    city = city.substring(0, city.indexOf(","));
                // Arguments go in the order company, city, first name, last name, user ID, event
                // code, state. The last name was split using the untrimmed first name before this
                // point.
                xmlRequest = CommonFunctions.getBadgeXMLForCheckout(txtCompany.getText().toString().trim(),
                        city, txtFirstName.getText().toString().trim(),
                        lastname, GetUserID(), GetEventCode(), txtState.getText().toString().trim());
                // The reply is handled by runCartUpdate.
                updateData(xmlRequest);
            } else if (view == txtEdit){
                String lastname = txtFullName.getText().toString();
                String firstname = txtFirstName.getText().toString();
                // Same first-name split as the Next branch, so the edit screen gets only the
                // surname part.
                lastname = (lastname.startsWith(firstname) ? lastname.substring(firstname.length()) : lastname).trim();
                Intent intent = new Intent(RegBadgeActivity.this, RegBadgeMaintenanceActivity.class);
                intent.putExtra("SELECTED_BEAN", selectedRegBean);
                // Values are sent untrimmed here, unlike the Next branch.
                intent.putExtra("FIRST_NAME", txtFirstName.getText().toString());
                intent.putExtra("LAST_NAME", lastname);
                intent.putExtra("COMPANY", txtCompany.getText().toString());
                String city = txtCity.getText().toString();
                // Because the city text is untrimmed here, the suffix checked is ", " at the last
                // two positions: "Paris, " becomes "Paris".
                if (city.contains(",") && city.indexOf(", ") == (city.length() - 2))
                    city = city.substring(0, city.indexOf(", "));
                intent.putExtra("CITY", city);
                intent.putExtra("STATE", txtState.getText().toString());
                // The edited values come back in onActivityResult under REG_BADGE_EDIT.
                startActivityForResult(intent, Constants.REG_BADGE_EDIT);
            }
        }
    };

    /**
     * The user lookup finishes and its parser is closed before the network request starts, so User
     * is set by the time runData calls showData.
     */
    private void refreshUserData(){
        UserInfoParser parser = new UserInfoParser(this);
        User = parser.getUserFromID(GetUserID());
        parser.close();
        getBadgeData();
    }

    private void showData(){
        // Badge data wins only when it has an ID. Any field without a value is left at whatever
        // the view already shows.
        if (infoBean != null && CommonFunctions.HasValue(infoBean.getID())){
            String fullName = "";
            if (CommonFunctions.HasValue(infoBean.getFIRST_NAME())){
                txtFirstName.setText(infoBean.getFIRST_NAME());
                fullName = infoBean.getFIRST_NAME();
            }
            if (CommonFunctions.HasValue(infoBean.getLAST_NAME())){
                // The space is added only when a first name exists: "Ann" and "Lee" give "Ann
                // Lee", while a missing first name gives just "Lee".
                if (CommonFunctions.HasValue(fullName))
                    fullName += " ";
                fullName += infoBean.getLAST_NAME();
            }
            txtFullName.setText(fullName);
            if (CommonFunctions.HasValue(infoBean.getCOMPANY()))
                txtCompany.setText(infoBean.getCOMPANY());
            if (CommonFunctions.HasValue(infoBean.getCITY())){
                // The ", " suffix is added only when a state follows, so "Paris" and "FR" display
                // as "Paris, " and "FR". The Next and Edit handlers strip this suffix again.
                if (CommonFunctions.HasValue(infoBean.getSTATE()))
                    txtCity.setText(infoBean.getCITY()+", ");
                else
                    txtCity.setText(infoBean.getCITY());
            }
            if (CommonFunctions.HasValue(infoBean.getSTATE()))
                txtState.setText(infoBean.getSTATE());
        } else if (User != null){
            if (CommonFunctions.HasValue(User.FIRST_NAME))
                txtFirstName.setText(User.FIRST_NAME);
            // The fallback shows FULL_NAME as it is, so the first-name split on Next removes the
            // first name only if FULL_NAME begins with FIRST_NAME.
            if (CommonFunctions.HasValue(User.FULL_NAME))
                txtFullName.setText(User.FULL_NAME);
            if (CommonFunctions.HasValue(User.COMPANY))
                txtCompany.setText(User.COMPANY);
            if (CommonFunctions.HasValue(User.CITY)){
                if (CommonFunctions.HasValue(User.STATE_PROVINCE))
                    txtCity.setText((User.CITY)+", ");
                else
                    txtCity.setText(User.CITY);
            }
            if (CommonFunctions.HasValue(User.STATE_PROVINCE))
                txtState.setText(User.STATE_PROVINCE);
        }


        calculateTotalPrice();
        // Runs after the text is set, and again each time showData runs.
        adjustLayout();
    }

    private void calculateTotalPrice(){
        float fBalance = 0;
        if (CommonFunctions.HasValue(BILL_BALANCE)){
            // Float.parseFloat throws NumberFormatException when BILL_BALANCE is not numeric text.
            fBalance = Float.parseFloat(BILL_BALANCE);
        }
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        float totalPrice = priceDB.getTotalPrice();
        priceDB.close();
    }

    private void updateData(String XML_PARAM){

        // With no network nothing is posted, and the user sees the retry warning instead.
        if (CommonFunctions.checkNetworkRechability(RegBadgeActivity.this)){
            WSResponce responce = new WSResponce(RegBadgeActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "" , runCartUpdate, WSResponce.METHOD_POST);
            // The body wraps the badge XML with the SaveUserBadge resource string and two empty
            // values.
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", "", XML_PARAM));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        }else {
            RetryDialog(getMessage(RegBadgeActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Requests this user's saved badge for the current event. With no network, runData never runs,
     * so showData is not called from here and the badge keeps the layout's text.
     */
    private void getBadgeData(){
        if (CommonFunctions.checkNetworkRechability(RegBadgeActivity.this)){
            WSResponce responce = new WSResponce(RegBadgeActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "" , runData, WSResponce.METHOD_POST);
            String XML_PARAM = CommonFunctions.getRegBadgeParam(GetUserID(), GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", XML_PARAM));
            request.SetUploadJsonResponce(true);
            request.SetNeedStringResponce(true);
            responce.AddRequest(request);
            responce.Start();
        }else {
            RetryDialog(getMessage(RegBadgeActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            // An empty response does nothing. Success is an error code of "00" or a message equal
            // to "success" ignoring case; anything else shows the returned message.
            if (CommonFunctions.HasValue(Response)) {
                String ERRMSg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (errorCode.equalsIgnoreCase("00") || ERRMSg.equalsIgnoreCase("success")){
                    Intent intent = new Intent(RegBadgeActivity.this, CheckoutActivity.class);
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    // Request code 1010 is matched in onActivityResult to pass checkout's result
                    // back up.
                    startActivityForResult(intent, 1010);
                }else
                    ShowAlert(ERRMSg);
            }
        }
    };

    private RunnableResponse runData = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // Any response whose text contains ERROR_MESSAGE leaves infoBean unchanged.
                // showData still runs, so the user-record fallback fills the badge.
                if (!Response.contains("ERROR_MESSAGE")){
                    RegBadgeParser parser = new RegBadgeParser(Response);
                    infoBean = parser.GetInfo();
                }
            }
            showData();
        }
    };

    /**
     * Shows a warning with localized Retry and Cancel labels; WSFor names the request that failed,
     * and each button dismisses the dialog.
     */
    private void RetryDialog(String sMsg, final String WSFor) {
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), sMsg,
                getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (WSFor.equalsIgnoreCase("CART_UPDATE")){
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from checkout closes this screen, forwarding its data to the caller;
        // other results leave the badge open.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == Constants.REG_BADGE_EDIT && resultCode == RESULT_OK) {
            if (data !=null){
                // The full name is rebuilt as first name plus a space plus last name: "Ann" and
                // "Lee" give "Ann Lee". If only FIRST_NAME comes back it ends with a trailing
                // space, which the Next handler's trim removes.
                String name = "";
                if (data.hasExtra("FIRST_NAME")){
                    txtFirstName.setText(data.getStringExtra("FIRST_NAME"));
                    name = data.getStringExtra("FIRST_NAME")+ " ";
                }
                if (data.hasExtra("LAST_NAME")){
                    name += data.getStringExtra("LAST_NAME");
                }
                txtFullName.setText(name);
                if (data.hasExtra("COMPANY")){
                    txtCompany.setText(data.getStringExtra("COMPANY"));
                }
                if (data.hasExtra("CITY")){
                    // Uses the same ", " convention as showData, so Next's comma stripping still
                    // works on edited values.
                    if (data.hasExtra("STATE"))
                        txtCity.setText(data.getStringExtra("CITY")+", ");
                    else
                        txtCity.setText(data.getStringExtra("CITY"));
                }
                if (data.hasExtra("STATE")){
                    txtState.setText(data.getStringExtra("STATE"));
                }
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Records one click row for the current event, with a GMT timestamp, the selected source
        // (or empty if none), and the badge title. The database is closed right after the insert.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source)
                        ? Constants.selected_source : ""), "", "", APP_Badge);
        analyticsDB.close();
    }
}
