/*
 * Runs the payment screen for a membership billing cycle: it collects card and billing-address
 * details, reserves a cart entry on the server, charges the card, and records the finished order.
 * onCreate wires the views, fills the address from the stored user, starts an asynchronous fetch
 * of the cycle's payment account into memberBillCycBean, and reads the total into price from the
 * local products table. Every text edit reruns isValid, and only a valid form unlocks the swipe
 * button. A swipe sends an IN_PROGRESS cart update, and that reply leads to proceedPayment, which
 * picks doBluepayTransaction or doPayPalTransaction by account type. A BluePay sale is stored
 * locally and confirmed with a SAVE_ORDER update, while the other path ends in runPaypal. All cart
 * replies go through the shared runCartUpdate callback, which reads its object field to know which
 * step it is answering.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Events.PaymentSuccessActivity;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.MembershipBillingParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AesEncrypter;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CardEditText;
import com.ElneZa.MemberSuite.utility.CardType;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CvvEditText;
import com.ElneZa.MemberSuite.utility.ErrorEditText;
import com.ElneZa.MemberSuite.utility.ExpirationDateEditText;
import com.ElneZa.MemberSuite.utility.OnActiveListener;
import com.ElneZa.MemberSuite.utility.OnCardFormFieldFocusedListener;
import com.ElneZa.MemberSuite.utility.OnCardFormSubmitListener;
import com.ElneZa.MemberSuite.utility.OnCardFormValidListener;
import com.ElneZa.MemberSuite.utility.PaymentScrollView;
import com.ElneZa.MemberSuite.utility.SwipeButton;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own listener for card-type changes, focus, clicks, IME actions and text
 * changes, so every registered field reports back to the same methods below.
 */
public class MembershipCardInfoActivity extends BaseActivity
        implements CardEditText.OnCardTypeChangedListener, View.OnFocusChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher {

    private final String TAG = MembershipCardInfoActivity.class.getSimpleName();

    /**
     * Declared but never looked up in this class; the holder data is shown through the
     * edit_card_holder_* fields instead.
     */
    private TextViewPlus txtMemberNameValue, txtMemberAddValue;
    private TextViewPlus txtMemberNameLabel, txtMemberAddLabel;
    /**
     * Localized strings are fetched once in onCreate through getMessage and reused as labels and
     * hints.
     */
    private String APP_Pay, APP_Total, msg_trans_success;
    private String APP_CardNumber, APP_Card_Hint, APP_Card_Holder, APP_ExprDate, APP_Exp_Date_Hint, APP_CVC, APP_SliderPay;
    private String APP_Name, APP_Address, APP_Card_Holder_Name, APP_Billing_Address, APP_City, APP_State, APP_Country, APP_Profile_Zip;
    private TextViewPlus txt_title_error, txt_title_error_2, txt_bill_title, txt_total_title, txt_total_value,
            txt_dollar, txt_card_holder_title, txt_card_number_title, txt_card_expiry_title, txt_card_cvv_title, txt_notes;

    private View view_error;
    private SwipeButton btnSwipe;
    private MaterialCardView card_info, card_total;
    private CardEditText mCardNumber;
    private ExpirationDateEditText mExpiration;

    private ImageView mCardNumberIcon;
    private CvvEditText mCvv;
    private CustomTextInputLayout txtILCardNumber, txtILExpDate, txtILCVV;
    private CustomInputEditText edit_card_holder_name, edit_card_holder_address, edit_card_holder_city, edit_card_holder_state, edit_card_holder_zip, edit_card_holder_country;
    private CustomTextInputLayout til_card_holder_name, til_card_holder_address, til_card_holder_city, til_card_holder_state, til_card_holder_zip, til_card_holder_country;
    private OnCardFormSubmitListener mOnCardFormSubmitListener;
    private OnCardFormValidListener mOnCardFormValidListener;
    private OnCardFormFieldFocusedListener mOnCardFormFieldFocusedListener;
    private CardEditText.OnCardTypeChangedListener mOnCardTypeChangedListener;
    /**
     * Last validity result seen by afterTextChanged, so the swipe button and the valid-listener
     * are only updated when validity actually flips.
     */
    private boolean mValid = false;

    /**
     * Null until runBillingCycles receives a non-empty list, and proceedPayment does nothing while
     * it is null.
     */
    private MemberBillCycBean memberBillCycBean;
    /**
     * CYCLE_NAME and USER_ID come from the launching Intent and stay null if the extras are
     * missing; CC_NUM_LAST_4 holds the last four card digits for the saved order.
     */
    private String CYCLE_NAME, USER_ID, CC_NUM_LAST_4;
    private String Title_Card;
    /**
     * Order total from MemberBillingProductsDB, used both for display and as the charged amount.
     */
    private float price;
    /**
     * Static, so the helper built for the latest BluePay attempt outlives this instance until the
     * next attempt replaces it.
     */
    public static BluePayHelper bluePayHelper;
    private PaymentScrollView sv_pay;
    private UserInfo loggedInUserInfo;
    /**
     * Passed into the payment parameters, but no code in this class assigns it, so it goes out as
     * null.
     */
    private String CART_ID;
    /**
     * Cached picker dialogs, built on first use; alertState is reset to null when a country is
     * picked so the state list is rebuilt for the new country.
     */
    private AlertDialog alertState;
    private AlertDialog alertCountry;

    // Greys out and locks the pay slider whenever a card field reports an error
    private ErrorEditText.OnErrorListener errorListener = new ErrorEditText.OnErrorListener() {
        // Runs whenever one of the three card fields reports an error. The null check matters
        // because the card fields get this listener before btnSwipe could be missing.
        @Override
        public void onError() {
            if (btnSwipe != null) {
                btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                btnSwipe.disableTouch();
            }
        }
    };

    /**
     * Plays the slide-in transition only on the first start after creation; clearing isCreated
     * stops a later return to the screen from animating again.
     */
    @Override
    public void onStart() {
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

        }
        isCreated = false;
        changeFontSize(this);
        super.onStart();

    }

    /**
     * Moves the header below the status bar and lifts the root above the navigation bar. The casts
     * need the header to sit in a LinearLayout and the root in a FrameLayout, or a
     * ClassCastException is thrown.
     */
    @Override
    public void updateStatusBar() {
        //status bar margin
        RelativeLayout reltiveTop = findViewById(R.id.headerId);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) reltiveTop.getLayoutParams();
        topParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        reltiveTop.setLayoutParams(topParams);

        //navigation bar margin
        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        bottomParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(bottomParams);

    }

    /**
     * Builds the whole form. The order of steps matters: intent extras are read before
     * updateAnalytics and the total title, and the country is set before city and state when
     * prefilling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base activity
        // initialises.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_card_info_activity);
        trackView("Membership-Payment");
        Title_Card = getMessage(this, "Title_Card");

        setHeader(Title_Card);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("CYCLE_NAME")) {
                CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
            }
            if (getIntent().hasExtra("USER_ID")) {
                USER_ID = getIntent().getStringExtra("USER_ID");
            }
        }

        // Placed after CYCLE_NAME and Title_Card are assigned, because the analytics row records
        // both.
        updateAnalytics();

        CC_NUM_LAST_4 = "";
        if (findViewById(R.id.llBackButton) != null) {
            findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
            findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // The two cards get different corner radii: the total card is rounded 5dp on top and 15dp
        // below, the info card 15dp on top and square below.
        card_total = findViewById(R.id.card_total);
        card_total.setShapeAppearanceModel(
                card_total.getShapeAppearanceModel()
                        .toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5, this))
                        .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5, this))
                        .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, this))
                        .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, this))
                        .build());

        card_info = findViewById(R.id.card_info);
        card_info.setShapeAppearanceModel(
                card_info.getShapeAppearanceModel()
                        .toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, this))
                        .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, this))
                        .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0, this))
                        .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0, this))
                        .build());

        // Reads the signed-in user from the local user table to prefill the billing fields; the
        // parser is closed right after the single lookup.
        UserInfoParser cp = new UserInfoParser(this);
        loggedInUserInfo = cp.getUserFromID(GetUserID());
        cp.close();

        APP_Pay = getMessage(this, "APP_Pay");
        APP_Total = getMessage(this, "APP_Total");
        APP_Card_Holder = getMessage(this, "APP_Card_Holder");
        APP_CardNumber = getMessage(this, "APP_CardNumber");
        APP_Card_Hint = getMessage(this, "APP_Card_Hint");
        APP_ExprDate = getMessage(this, "APP_ExprDate");
        APP_Exp_Date_Hint = getMessage(this, "APP_Exp_Date_Hint");
        APP_CVC = getMessage(this, "APP_CVC");
        APP_SliderPay = getMessage(this, "APP_SliderPay");

        APP_Name = getMessage(this, "APP_Name");
        APP_Billing_Address = getMessage(this, "APP_Billing_Address");
        APP_City = getMessage(this, "APP_City");
        APP_State = getMessage(this, "APP_State");
        APP_Country = getMessage(this, "APP_Country");
        APP_Profile_Zip = getMessage(this, "APP_Profile_Zip");

        APP_Card_Holder_Name = getMessage(this, "APP_Card_Holder_Name");
        APP_Address = getMessage(this, "APP_Address");

        sv_pay = findViewById(R.id.sv_pay);
        // Asks the scroll view's ancestors not to intercept touch events.
        sv_pay.requestDisallowInterceptTouchEvent(true);
        view_error = findViewById(R.id.view_error);
        txt_title_error = findViewById(R.id.txt_title_error);
        txt_title_error.setTag("donotchangefont");
        txt_title_error_2 = findViewById(R.id.txt_title_error_2);
        txt_title_error_2.setTag("donotchangefont");

        txt_bill_title = findViewById(R.id.txt_bill_title);
        txt_bill_title.setTag("donotchangefont");
        txt_bill_title.setText(APP_Pay);

        txt_total_title = findViewById(R.id.txt_total_title);
        txt_total_title.setTag("donotchangefont");
        txt_total_title.setText(CYCLE_NAME);

        txt_notes = findViewById(R.id.txt_notes);
        txt_notes.setTag("donotchangefont");

        // The swipe starts greyed out and locked; only afterTextChanged unlocks it once isValid
        // returns true.
        btnSwipe = findViewById(R.id.btnSwipe);
        btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
        btnSwipe.disableTouch();
        btnSwipe.setText(APP_SliderPay);
        // Completing the swipe does not charge right away: it first registers the cart as
        // IN_PROGRESS, and the charge starts only from the successful reply in runCartUpdate.
        btnSwipe.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {
                // Cleared so the saved order can never reuse the last digits of an earlier
                // attempt.
                CC_NUM_LAST_4 = "";
                initiateOrderWithXML(price, "IN_PROGRESS");
            }
        });

        // Each card field gets its error texts, the shared focus/click/text/editor listeners
        // through setListeners, and errorListener so any error locks the swipe again.
        mCardNumber = findViewById(R.id.bt_card_form_card_number);
        mCardNumber.setErrorMessage(getMessage(this, "APP_InvalidCardNo"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mCardNumber);
        mCardNumber.setOnCardTypeChangedListener(this);
        mCardNumber.setOnErrorListener(errorListener);

        mExpiration = findViewById(R.id.bt_card_form_expiration);
        mExpiration.setErrorMessage(getMessage(this, "APP_InvalidExpDate"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mExpiration);
        mExpiration.setOnErrorListener(errorListener);

        mCvv = findViewById(R.id.bt_card_form_cvv);
        mCvv.setMask(true);
        mCvv.setErrorMessage(getMessage(this, "APP_InvalidCVV"), getMessage(this, "APP_ProvideCCInfo"), APP_CVC);
        setListeners(mCvv);
        mCvv.setOnErrorListener(errorListener);

        txtILCardNumber = findViewById(R.id.txtILCardNumber);
        // The default end icons of the card input layouts are turned off.
        txtILCardNumber.setEndIconMode(TextInputLayout.END_ICON_NONE);
        txtILExpDate = findViewById(R.id.txtILExpDate);
        txtILExpDate.setEndIconMode(TextInputLayout.END_ICON_NONE);
        txtILCVV = findViewById(R.id.txtILCVV);
        txtILCVV.setEndIconMode(TextInputLayout.END_ICON_NONE);

        mCardNumber.setHint(APP_Card_Hint);
        mExpiration.setHint(APP_Exp_Date_Hint);
        mCvv.setHint("...");

        txt_total_value = findViewById(R.id.txt_total_value);
        txt_total_value.setTag("donotchangefont");
        txt_dollar = findViewById(R.id.txt_dollar);
        txt_dollar.setTag("donotchangefont");

        txt_card_holder_title = findViewById(R.id.txt_card_holder_title);
        txt_card_holder_title.setTag("donotchangefont");
        txt_card_holder_title.setText(APP_Card_Holder);
        txt_card_number_title = findViewById(R.id.txt_card_number_title);
        txt_card_number_title.setTag("donotchangefont");
        txt_card_number_title.setText(APP_CardNumber);
        txt_card_expiry_title = findViewById(R.id.txt_card_expiry_title);
        txt_card_expiry_title.setTag("donotchangefont");
        txt_card_expiry_title.setText(APP_ExprDate);
        txt_card_cvv_title = findViewById(R.id.txt_card_cvv_title);
        txt_card_cvv_title.setTag("donotchangefont");
        txt_card_cvv_title.setText(APP_CVC);

        // Every holder field registers this activity as its TextWatcher, so typing in any of them
        // reruns isValid through afterTextChanged.
        edit_card_holder_name = findViewById(R.id.edit_card_holder_name);
        til_card_holder_name = findViewById(R.id.til_card_holder_name);
        edit_card_holder_name.setEnabled(true);
        til_card_holder_name.enableView(true);
        til_card_holder_name.setHelperTextEnabled(false);
        edit_card_holder_name.setHint(APP_Card_Holder_Name);
        edit_card_holder_name.addTextChangedListener(this);

        edit_card_holder_address = findViewById(R.id.edit_card_holder_address);
        til_card_holder_address = findViewById(R.id.til_card_holder_address);
        edit_card_holder_address.setEnabled(true);
        til_card_holder_address.enableView(true);
        til_card_holder_address.setHelperTextEnabled(false);
        edit_card_holder_address.setHint(APP_Address);
        edit_card_holder_address.addTextChangedListener(this);

        edit_card_holder_city = findViewById(R.id.edit_card_holder_city);
        til_card_holder_city = findViewById(R.id.til_card_holder_city);
        edit_card_holder_city.setEnabled(true);
        til_card_holder_city.enableView(true);
        til_card_holder_city.setHelperTextEnabled(false);
        edit_card_holder_city.setHint(APP_City);
        edit_card_holder_city.addTextChangedListener(this);

        edit_card_holder_state = findViewById(R.id.edit_card_holder_state);
        til_card_holder_state = findViewById(R.id.til_card_holder_state);
        edit_card_holder_state.setEnabled(true);
        til_card_holder_state.enableView(true);
        til_card_holder_state.setHelperTextEnabled(false);
        edit_card_holder_state.setHint(APP_State);
        edit_card_holder_state.addTextChangedListener(this);
        // The state picker only opens when the local states table has entries for the resolved
        // country; otherwise the field stays plain typed text (see SetCountry).
        edit_card_holder_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getStateCount() > 0) {
                    ShowStates();
                }
            }
        });

        edit_card_holder_zip = findViewById(R.id.edit_card_holder_zip);
        til_card_holder_zip = findViewById(R.id.til_card_holder_zip);
        edit_card_holder_zip.setEnabled(true);
        til_card_holder_zip.enableView(true);
        til_card_holder_zip.setHelperTextEnabled(false);
        edit_card_holder_zip.setHint(APP_Profile_Zip);
        edit_card_holder_zip.addTextChangedListener(this);

        edit_card_holder_country = findViewById(R.id.edit_card_holder_country);
        til_card_holder_country = findViewById(R.id.til_card_holder_country);
        edit_card_holder_country.setEnabled(true);
        til_card_holder_country.enableView(true);
        til_card_holder_country.setHelperTextEnabled(false);
        edit_card_holder_country.setHint(APP_Country);
        edit_card_holder_country.addTextChangedListener(this);

        // The end icon clears the country. Through SetCountry this also clears state and city if a
        // country was shown before.
        til_card_holder_country.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCountry("");
            }
        });
        edit_card_holder_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryList(true);
            }
        });

        // Prefilling goes through setText, which fires afterTextChanged, so a complete stored
        // address can already bring the form close to valid.
        if (loggedInUserInfo != null) {
            String userName = "";
            if (CommonFunctions.HasValue(loggedInUserInfo.FULL_NAME)) {
                userName = loggedInUserInfo.FULL_NAME;
            }
            edit_card_holder_name.setText(userName);
            til_card_holder_name.setEndIconVisible(false);

            // Only one address line is used: ADDRESS_1 if it has a value, otherwise ADDRESS_2,
            // never both joined.
            String address = "";
            if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_1)) {
                address = address + loggedInUserInfo.ADDRESS_1;
            } else if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_2)) {
                address = address + loggedInUserInfo.ADDRESS_2;
            }
            edit_card_holder_address.setText(address);
            til_card_holder_address.setEndIconVisible(false);

            // Set before city and state on purpose: SetCountry clears state and city whenever the
            // country text changes, so doing it later would wipe the values filled in below.
            if (CommonFunctions.HasValue(loggedInUserInfo.COUNTRY)) {
                SetCountry(loggedInUserInfo.COUNTRY);
            }
            //Load city
            if (CommonFunctions.HasValue(loggedInUserInfo.CITY)) {
                edit_card_holder_city.setText(loggedInUserInfo.CITY);
                til_card_holder_city.setEndIconVisible(false);
            }
            //State
            if (CommonFunctions.HasValue(loggedInUserInfo.STATE_PROVINCE)) {
                // showState needs the country already in place, because getStateCount resolves the
                // state list from the country field.
                showState();
            }
            if (CommonFunctions.HasValue(loggedInUserInfo.ZIP)) {
                edit_card_holder_zip.setText(loggedInUserInfo.ZIP);
                til_card_holder_zip.setEndIconVisible(false);
            }
        }

        // The billing-cycle request is asynchronous, while the total and the note come from the
        // local database right away.
        getBillingCycles();
        calculateTotalPrice();
        showCycleNote();
    }

    /**
     * Asks the server for the billing cycle named CYCLE_NAME; runBillingCycles handles the reply.
     * Without a network a retry dialog appears, but its Retry button only closes the dialog.
     */
    private void getBillingCycles() {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce WSR = new WSResponce(MembershipCardInfoActivity.this);
            WSRequest WSR1 = new WSRequest(Constants.WSUrl + "/GetData", "", runBillingCycles, WSResponce.METHOD_POST);
            String XML_PARAM = "CYCLE_NAME=" + CYCLE_NAME;
            WSR1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingCycle), XML_PARAM, ""));
            WSR1.SetUploadJsonResponce(true);
            WSR1.SetReadResponse(true);
            WSR.AddRequest(WSR1);
            WSR.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    /**
     * A reply is treated as failed when it is empty or contains the text ERROR_MESSAGE. Otherwise
     * only the first cycle in the parsed list is kept, and memberBillCycBean stays null when the
     * list is empty.
     */
    private RunnableResponse runBillingCycles = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                MembershipBillingParser billingParser = new MembershipBillingParser(Response);
                ArrayList<MemberBillCycBean> billingCycList = (ArrayList<MemberBillCycBean>) billingParser.GetList();
                if (billingCycList != null && billingCycList.size() > 0) {
                    memberBillCycBean = billingCycList.get(0);
                }
            }
        }
    };

    /**
     * Writes the country text and adjusts the dependent fields. The case-insensitive compare means
     * changing "canada" to "Canada" keeps state and city, while any real change empties both.
     */
    protected void SetCountry(String Country) {
        String OldCountry = "";
        if (edit_card_holder_country.getText() != null) {
            OldCountry = edit_card_holder_country.getText().toString();
        }
        edit_card_holder_country.setText(Country);
        if (!OldCountry.equalsIgnoreCase(Country)) {
            edit_card_holder_state.setText("");
            edit_card_holder_city.setText("");
        }

        // TYPE_NULL stops the keyboard from opening on the state field when a picker list exists,
        // so the value comes from ShowStates instead of typing.
        if (getStateCount() > 0) {
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // For the United States the zip field takes digits only; elsewhere it takes free text,
        // since postal codes elsewhere may contain letters.
        if (CommonFunctions.isUnitedStates(Country)) {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Copies the stored state and then chooses picker or typed entry the same way SetCountry does.
     * It reads loggedInUserInfo without a null check, so only call it after that field is known to
     * be set.
     */
    protected void showState() {
        edit_card_holder_state.setText(loggedInUserInfo.STATE_PROVINCE);
        if (getStateCount() > 0) {
            til_card_holder_state.setEndIconVisible(true);
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            til_card_holder_state.setEndIconVisible(false);
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Opens its own StatesDB, while getCountry opens and closes another one, so each call makes
     * two database passes.
     */
    protected int getStateCount() {
        String counID = getCountry();
        StatesDB statesDB = new StatesDB(this);
        int Count = statesDB.GetStateCount(counID);
        statesDB.close();
        return Count;
    }

    /**
     * Turns the country text into the key the states table uses. If the typed text has no states
     * but counts as United States, it tries "US", "USA", "United States" and "United States of
     * America" in that order and keeps the first key that has states. Example: text "United
     * States" with states stored only under "US" returns "US". If nothing matches, the trimmed
     * text is returned unchanged.
     */
    protected String getCountry() {
        String country_id = "";
        if (edit_card_holder_country.getText() != null) {
            country_id = edit_card_holder_country.getText().toString().trim();
        }
        int dataFound = 0;
        StatesDB statesDB = new StatesDB(this);
        dataFound = statesDB.GetStateCount(country_id);
        if (dataFound == 0 && CommonFunctions.isUnitedStates(country_id)) {
            String Country_USA = "US";
            dataFound = statesDB.GetStateCount(Country_USA);
            if (dataFound > 0) {
                country_id = Country_USA;
            }
            if (dataFound == 0) {
                Country_USA = "USA";
                dataFound = statesDB.GetStateCount(Country_USA);
                if (dataFound > 0) {
                    country_id = Country_USA;
                }
            }
            if (dataFound == 0) {
                Country_USA = "United States";
                dataFound = statesDB.GetStateCount(Country_USA);
                if (dataFound > 0) {
                    country_id = Country_USA;
                }
            }
            if (dataFound == 0) {
                Country_USA = "United States of America";
                dataFound = statesDB.GetStateCount(Country_USA);
                if (dataFound > 0) {
                    country_id = Country_USA;
                }
            }
        }
        statesDB.close();
        return country_id;
    }

    /**
     * Uses the default locale for display, so the shown value may use a comma separator, while
     * every amount sent to the server is formatted with Locale.US.
     */
    private void calculateTotalPrice() {
        MemberBillingProductsDB memberBillingProductsDB = new MemberBillingProductsDB(this);
        price = memberBillingProductsDB.fetchTotalPrice();
        memberBillingProductsDB.close();

        txt_dollar.setText("$");
        txt_total_value.setText(String.format("%.2f", price));
    }

    /**
     * The note row is hidden completely when no cycle note is stored, instead of showing an empty
     * line.
     */
    private void showCycleNote() {
        MemberBillingProductsDB memberBillingProductsDB = new MemberBillingProductsDB(this);
        String CYCLE_NOTE_VALUE = memberBillingProductsDB.getCycleNoteValue();
        memberBillingProductsDB.close();

        if (CommonFunctions.HasValue(CYCLE_NOTE_VALUE)) {
            txt_notes.setText(CYCLE_NOTE_VALUE);
            txt_notes.setVisibility(View.VISIBLE);
        } else {
            txt_notes.setVisibility(View.GONE);
        }
    }

    /**
     * Hooks one card field to this activity for focus, click, text-change and IME events; a null
     * field is skipped.
     */
    private void setListeners(EditText editText) {
        if (editText != null) {
            editText.setOnFocusChangeListener(this);
            editText.setOnClickListener(this);
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(this);
        }
    }

    public void setup() {
        mCardNumberIcon.setImageResource(R.drawable.bt_ic_card);
        mExpiration.useDialogForExpirationDateEntry(this, true);
    }

    public void setCardNumberIcon(@DrawableRes int drawableRes) {
        mCardNumberIcon.setImageResource(drawableRes);
    }

    /**
     * Combines the three card-field checks with a non-empty check on every address field. The zip
     * must be at least four characters after trimming, so "123" fails and "1234" passes. All
     * checks are evaluated together to reach one result.
     */
    public boolean isValid() {
        boolean valid = mCardNumber.isValid() && mExpiration.isValid() && mCvv.isValid();

        if (!CommonFunctions.HasValue(edit_card_holder_name.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_address.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_city.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_state.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_country.getText().toString())) {
            valid = false;
        }
        String zip = edit_card_holder_zip.getText().toString().trim();
        if (!CommonFunctions.HasValue(zip) || zip.length() < 4) {
            valid = false;
        }

        return valid;
    }

    /**
     * Only the card fields are asked to show their errors; empty address fields get no visible
     * message from here.
     */
    public void validate() {
        mCardNumber.validate();
        mExpiration.validate();
        mCvv.validate();
    }

    public CardEditText getCardEditText() {
        return mCardNumber;
    }

    public ExpirationDateEditText getExpirationDateEditText() {
        return mExpiration;
    }

    public CvvEditText getCvvEditText() {
        return mCvv;
    }


    /**
     * The card number always takes focus on error, since it is the first field.
     */
    public void setCardNumberError(String errorMessage) {
        mCardNumber.setError(errorMessage);
        CommonFunctions.requestEditTextFocus(mCardNumber, this);
    }

    /**
     * Takes focus only if it does not already have it, which avoids moving the cursor again.
     */
    public void setExpirationError(String errorMessage) {
        mExpiration.setError(errorMessage);
        if (!mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mExpiration, this);
        }
    }

    /**
     * The CVV takes focus only when neither earlier field is focused, so an error on an earlier
     * field keeps priority.
     */
    public void setCvvError(String errorMessage) {
        mCvv.setError(errorMessage);
        if (!mCardNumber.isFocused() && !mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mCvv, this);
        }
    }


    public void closeSoftKeyboard() {
        mCardNumber.closeSoftKeyboard();
    }

    public String getCardNumber() {
        return mCardNumber.getText().toString();
    }

    public String getExpirationMonth() {
        return mExpiration.getMonth();
    }

    public String getExpirationYear() {
        return mExpiration.getYear();
    }

    public String getCvv() {
        return mCvv.getText().toString();
    }

    /**
     * Only forwards the tapped view to the focus listener when one has been set.
     */
    @Override
    public void onClick(View view) {
        if (mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(view);
        }
    }

    /**
     * Reached only from a successful IN_PROGRESS cart reply. It checks the form again, then
     * dispatches on the account type: "BLUEPAY" in any letter case goes to doBluepayTransaction,
     * any other non-empty type goes to doPayPalTransaction, and a missing cycle or type does
     * nothing.
     */
    private void proceedPayment() {
        if (isValid()) {
            if (memberBillCycBean != null && CommonFunctions.HasValue(memberBillCycBean.getACCOUNT_TYPE())) {
                if (memberBillCycBean.getACCOUNT_TYPE().equalsIgnoreCase("BLUEPAY")) {
                    doBluepayTransaction();
                } else {
                    doPayPalTransaction();
                }
            }
        } else {
            validate();
        }
    }

    /**
     * Builds the flat parameter map for the BluePay sale from the form, then maps the returned
     * STATUS to success or an error banner.
     */
    private void doBluepayTransaction() {
        Map<String, String> inputParams = new HashMap<String, String>();
        String Name = "";
        if (CommonFunctions.HasValue(edit_card_holder_name.getText().toString())) {
            Name = edit_card_holder_name.getText().toString();
        }
        inputParams.put("name1", Name);

        String Address = "";
        if (CommonFunctions.HasValue(edit_card_holder_address.getText().toString())) {
            Address = edit_card_holder_address.getText().toString();
        }
        inputParams.put("addr1", Address);

        String City = "";
        if (CommonFunctions.HasValue(edit_card_holder_city.getText().toString())) {
            City = edit_card_holder_city.getText().toString();
        }
        inputParams.put("city", City);

        String State = "";
        if (CommonFunctions.HasValue(edit_card_holder_state.getText().toString())) {
            State = edit_card_holder_state.getText().toString();
        }
        inputParams.put("state", State);

        String Zip = "";
        if (CommonFunctions.HasValue(edit_card_holder_zip.getText().toString())) {
            Zip = edit_card_holder_zip.getText().toString();
        }
        inputParams.put("zip", Zip);

        String Country = "";
        if (CommonFunctions.HasValue(edit_card_holder_country.getText().toString())) {
            Country = edit_card_holder_country.getText().toString();
        }
        inputParams.put("country", Country);

        String CardNumber = getCardNumber();
        inputParams.put("cardNumber", CardNumber);
        // Keeps only the last four characters for the stored order; for "1234567890123456" this
        // gives "3456".
        CC_NUM_LAST_4 = CardNumber.substring(CardNumber.length() - 4, CardNumber.length());

        // Pads the month to two digits, so "3" becomes "03". A month that is not numeric makes
        // parseInt throw.
        String Month = String.format("%02d", Integer.parseInt(getExpirationMonth()));
        inputParams.put("expMonth", Month);

        String Year = getExpirationYear();
        // Expands a two-digit year using the first two digits of the current year: with a current
        // year starting "20", "27" becomes "2027". Four-digit years pass through unchanged.
        if (Year.length() == 2) {
            String CurrentYear = Calendar.getInstance().get(Calendar.YEAR) + "";
            Year = CurrentYear.substring(0, 2) + Year;
        }
        inputParams.put("expYear", Year);

        String CVVCode = getCvv();
        inputParams.put("cvv2", CVVCode);

        // Locale.US makes the decimal point a dot regardless of device locale, so 12.5 becomes
        // "12.50".
        String Amount = String.format(Locale.US, "%.2f", price);
        inputParams.put("amount", Amount);
        String ACCOUNT_NO = "";
        if (memberBillCycBean != null) {
            ACCOUNT_NO = memberBillCycBean.getACCOUNT_NO();
            // The helper is built from the cycle's account number, secret key and transaction mode
            // as a SALE before the post.
            bluePayHelper = new BluePayHelper(ACCOUNT_NO, memberBillCycBean.getSECRETE_KEY(), memberBillCycBean.getTRANSACTION_MODE(), "SALE");
        }

        Map<String, String> response = null;
        if (null != MembershipCardInfoActivity.bluePayHelper)
            response = BluePayHelper.doPost(inputParams);

        // STATUS "1" is success and records the order, "0" is a decline, "E" carries the gateway's
        // MESSAGE, and any other value gives a general error.
        switch (response.get("STATUS")) {
            case "1":
                msg_trans_success = replaceAll(getMessage(this, "APP_TransSuccess")) + response.get("TRANS_ID");
                // The stored transaction id joins TRANS_ID and AUTH_CODE with a pipe, for example
                // "T123|A9".
                String ATH_TRAN_ID = response.get("TRANS_ID") + "|" + response.get("AUTH_CODE");
                tranSuccess(msg_trans_success, ATH_TRAN_ID, ACCOUNT_NO);
                break;
            case "0":
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " Declined Sale");
                break;
            case "E":
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + response.get("MESSAGE"));
                break;
            default:
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " General error.");
                break;
        }
    }

    /**
     * Sends the card details to the server, which performs the charge; runPaypal handles the
     * reply. Unlike the BluePay path, the year is used as entered, so ExpiryDate is "03" + "27" =
     * "0327" or "03" + "2027" = "032027".
     */
    private void doPayPalTransaction() {
        String Name = "";
        if (CommonFunctions.HasValue(edit_card_holder_name.getText().toString())) {
            Name = edit_card_holder_name.getText().toString();
        }
        String Address = "";
        if (CommonFunctions.HasValue(edit_card_holder_address.getText().toString())) {
            Address = edit_card_holder_address.getText().toString();
        }
        String City = "";
        if (CommonFunctions.HasValue(edit_card_holder_city.getText().toString())) {
            City = edit_card_holder_city.getText().toString();
        }
        String State = "";
        if (CommonFunctions.HasValue(edit_card_holder_state.getText().toString())) {
            State = edit_card_holder_state.getText().toString();
        }
        String Zip = "";
        if (CommonFunctions.HasValue(edit_card_holder_zip.getText().toString())) {
            Zip = edit_card_holder_zip.getText().toString();
        }
        String Country = "";
        if (CommonFunctions.HasValue(edit_card_holder_country.getText().toString())) {
            Country = edit_card_holder_country.getText().toString();
        }

        String CardNumber = getCardNumber();
        CC_NUM_LAST_4 = CardNumber.substring(CardNumber.length() - 4, CardNumber.length());

        String Month = String.format("%02d", Integer.parseInt(getExpirationMonth()));

        String Year = getExpirationYear();
        String ExpiryDate = Month + Year;
        String CVVCode = getCvv();
        String Amount = String.format(Locale.US, "%.2f", price);

        String IS_MCRYPT = "0";
        // memberBillCycBean is known to be non-null here because proceedPayment checked it.
        // Without an encryption key all card fields are sent as plain text.
        String ENCRYPTION_KEY = memberBillCycBean.getENCRYPTION_KEY();
        if (CommonFunctions.HasValue(ENCRYPTION_KEY)) {
            AesEncrypter aesEncrypter = new AesEncrypter(ENCRYPTION_KEY);

            // Each field is encrypted on its own, and an empty encryption result leaves that field
            // in plain text.
            String cardEnc = aesEncrypter.encryptData(CardNumber);
            if (CommonFunctions.HasValue(cardEnc)) {
                CardNumber = cardEnc.trim();
            }

            String expEnc = aesEncrypter.encryptData(ExpiryDate);
            if (CommonFunctions.HasValue(expEnc)) {
                ExpiryDate = expEnc.trim();
            }

            // The request is flagged as encrypted only when the CVV could be encrypted
            String cvvEnc = aesEncrypter.encryptData(CVVCode);
            if (CommonFunctions.HasValue(cvvEnc)) {
                CVVCode = cvvEnc.trim();
                IS_MCRYPT = "1";
            }
        }

        String API_ACCOUNT_ID = memberBillCycBean.getACCOUNT_ID();
        String API_ACCOUNT_NO = memberBillCycBean.getACCOUNT_NO();
        String BILLING_CYCLE = memberBillCycBean.getCYCLE_NAME();

        // All values go into one parameter string built by getMembershipPaypalParam, with
        // IS_MCRYPT telling the server whether the card fields are encrypted.
        String XML_PARAM = CommonFunctions.getMembershipPaypalParam(API_ACCOUNT_NO, "", BILLING_CYCLE, CART_ID,
                USER_ID, API_ACCOUNT_ID, CardNumber, ExpiryDate, CVVCode,
                Amount, Name, Address, City, State, Zip, Country, IS_MCRYPT);

        WSResponce WSR = new WSResponce(MembershipCardInfoActivity.this);
        WSRequest WSR1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runPaypal, WSResponce.METHOD_POST);
        WSR1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EventPayment), "", "", XML_PARAM));

        WSR1.SetUploadJsonResponce(true);
        WSR1.SetReadResponse(true);
        WSR.AddRequest(WSR1);
        WSR.Start();
    }

    /**
     * A reply counts as success only when the ERROR_MESSAGE field reads "success" in any case.
     * Success clears the stored membership order and opens the success screen; anything else shows
     * the error banner. An empty reply does nothing, and unlike ShowBluePayError no CANCELLED
     * update is sent.
     */
    private RunnableResponse runPaypal = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    String API_TRAN_ID = CommonFunctions.GetFieldFromXML(Response, "API_TRAN_ID");
                    msg_trans_success = replaceAll(getMessage(MembershipCardInfoActivity.this, "APP_TransSuccess")) + API_TRAN_ID;
                    MembershipOrderDB memberOrderDB = new MembershipOrderDB(MembershipCardInfoActivity.this);
                    memberOrderDB.DeleteOrder();
                    memberOrderDB.close();
                    openPaymentSuccessActivity();
                } else {
                    String oopsMessage = replaceAll(getMessage(MembershipCardInfoActivity.this, "APP_TransFailed")) + error_message;
                    showPaypalError(oopsMessage);
                }
            }
        }
    };

    /**
     * Reports only gained focus, never lost focus.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b && mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(view);
        }
    }

    /**
     * Consumes the IME Go action only when a submit listener is set, otherwise lets the keyboard
     * handle it.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO && mOnCardFormSubmitListener != null) {
            mOnCardFormSubmitListener.onCardFormSubmit();
            return true;
        }
        return false;
    }

    private static final CardType[] SUPPORTED_CARD_TYPES =
            {CardType.VISA, CardType.MASTERCARD, CardType.DISCOVER, CardType.AMEX, CardType.DINERS_CLUB,
                    CardType.JCB, CardType.MAESTRO, CardType.UNIONPAY, CardType.HIPER, CardType.HIPERCARD};

    /**
     * The detected card type is passed to the CVV field before the external listener hears about
     * it.
     */
    @Override
    public void onCardTypeChanged(CardType cardType) {
        mCvv.setCardType(cardType);
        if (mOnCardTypeChangedListener != null) {
            mOnCardTypeChangedListener.onCardTypeChanged(cardType);
        }
    }

    /**
     * Method which sets a new listener on credit card form that will be called when all fields are
     * considered valid.
     *
     * @param onCardFormValidListener the object whose callback method is invoked
     */
    public void setOnCardFormValidListener(OnCardFormValidListener onCardFormValidListener) {
        mOnCardFormValidListener = onCardFormValidListener;
    }

    /**
     * Method which sets a new listener on credit card form that will be called when the form is
     * submitted by pressing on the keyboard IME action button on last form field.
     *
     * @param onCardFormSubmitListener the object whose callback method is invoked
     */
    public void setOnCardFormSubmitListener(OnCardFormSubmitListener onCardFormSubmitListener) {
        mOnCardFormSubmitListener = onCardFormSubmitListener;
    }

    /**
     * Method which sets a new listener on credit card form that will be called when one of it's
     * fields is focused. Fields are: card number, expiration month & year and cvv.
     *
     * @param onFormFieldFocusedListener the object whose callback method is invoked
     */
    public void setOnFormFieldFocusedListener(OnCardFormFieldFocusedListener onFormFieldFocusedListener) {
        mOnCardFormFieldFocusedListener = onFormFieldFocusedListener;
    }

    /**
     * Method which sets a new listener on credit card form that will be called when card type
     * changes.
     *
     * @param onCardTypeChangedListener the object whose callback method is invoked
     */
    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener onCardTypeChangedListener) {
        mOnCardTypeChangedListener = onCardTypeChangedListener;
    }

    /**
     * Uses reflection on the private focusedTextColor and defaultHintTextColor fields of
     * TextInputLayout, then calls its private updateLabelState(true) to redraw the label. A state
     * set containing one empty array matches every view state, so each list applies one color
     * everywhere. If the library renames any of these members, the exception is printed and the
     * colors stay as they were.
     */
    private void setInputTextLayoutColor(int newColor, TextInputLayout mEditTextLayout) {
        try {
            Field fFocusedTextColor = mEditTextLayout.getClass().getDeclaredField("focusedTextColor");
            fFocusedTextColor.setAccessible(true);

            int[][] states = new int[][]{
                    new int[]{}
            };

            int[] colors = new int[]{
                    getResources().getColor(R.color.light_gray_text)
            };
            ColorStateList myList = new ColorStateList(states, colors);
            fFocusedTextColor.set(mEditTextLayout, myList);


            Field fDefaultHintTextColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            fDefaultHintTextColor.setAccessible(true);

            int[][] states1 = new int[][]{
                    new int[]{}
            };

            int[] colors1 = new int[]{
                    newColor
            };
            ColorStateList myList1 = new ColorStateList(states1, colors1);
            fFocusedTextColor.set(mEditTextLayout, myList1);
            fDefaultHintTextColor.set(mEditTextLayout, myList);

            Method m = mEditTextLayout.getClass().getDeclaredMethod("updateLabelState", new Class[]{boolean.class});
            m.setAccessible(true);
            m.invoke(mEditTextLayout, new Object[]{true});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the one-item ROOT/ITEM XML for the cart update and passes it with FOR_CODE to
     * updateUserCart. Each value goes through decodeSpecialChars, and the amount uses Locale.US,
     * so 12.5 is sent as "12.50".
     */
    private void initiateOrderWithXML(float AMOUNT, String FOR_CODE) {
        String XML_PARAM = "<ROOT><ITEM><ID>" + CommonFunctions.decodeSpecialChars(USER_ID) + "</ID>";

        XML_PARAM = XML_PARAM + "<MEETING></MEETING>";

        XML_PARAM = XML_PARAM + "<BILLING_CYCLE>" + CommonFunctions.decodeSpecialChars(CYCLE_NAME) + "</BILLING_CYCLE>";

        XML_PARAM = XML_PARAM + "<BILL_AMOUNT>" + CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", AMOUNT)) + "</BILL_AMOUNT>";
        XML_PARAM = XML_PARAM + "<DISCOUNT>0</DISCOUNT>";
        XML_PARAM = XML_PARAM + "<APP_NAME>MOSAIC365</APP_NAME>";
        XML_PARAM = XML_PARAM + "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(FOR_CODE) + "</ORDER_STATUS>";

        // CREATED_FROM is the device id followed by "|Android", or just "|Android" when no id is
        // available.
        String creatin = CommonFunctions.getANDROID_ID(this);
        if (!CommonFunctions.HasValue(creatin)) {
            creatin = "";
        }
        creatin = creatin + "|Android";

        XML_PARAM = XML_PARAM + "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars(creatin) + "</CREATED_FROM>";
        XML_PARAM = XML_PARAM + "</ITEM>";
        XML_PARAM = XML_PARAM + "</ROOT>";
        updateUserCart(XML_PARAM, FOR_CODE);
    }

    /**
     * Shared by every cart request; object holds the FOR_CODE set by the most recent
     * updateUserCart call, so the reply is read against that step. On success, IN_PROGRESS starts
     * the charge, SAVE_ORDER clears the local order and opens the success screen, and CANCELLED is
     * ignored. On failure, IN_PROGRESS turns the server's error key into a message and closes the
     * screen through RegChangedDialog, CANCELLED is ignored, and any other step shows the
     * payment-confirmation alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        proceedPayment();
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {

                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        MembershipOrderDB memberOrderDB = new MembershipOrderDB(MembershipCardInfoActivity.this);
                        memberOrderDB.DeleteOrder();
                        memberOrderDB.close();
                        openPaymentSuccessActivity();
                    }
                } else {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        error_message = getMessage(MembershipCardInfoActivity.this, error_message);
                        RegChangedDialog(error_message);
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {

                    } else {
                        String ERROR_MESSAGE = getMessage(MembershipCardInfoActivity.this, "APP_ConfirmationPayment");
                        String APP_CloseThisPage = getMessage(MembershipCardInfoActivity.this, "APP_BackToEvent");
                        ShowAlertSingleButton(ERROR_MESSAGE, APP_CloseThisPage);
                    }
                }
            } else {
                if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {

                }
            }
        }
    };

    /**
     * object is set before the request starts, because runCartUpdate relies on it when the reply
     * arrives.
     */
    private void updateUserCart(String XML_PARAM, String FOR_CODE) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            runCartUpdate.object = FOR_CODE;
            WSResponce WSR = new WSResponce(MembershipCardInfoActivity.this);
            WSRequest WSR1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            WSR1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", XML_PARAM));
            WSR1.SetUploadJsonResponce(true);
            WSR1.SetReadResponse(true);
            WSR.AddRequest(WSR1);
            WSR.Start();
        } else {
            // With no network the cart is not updated and the retry dialog's Retry button only
            // closes the dialog, so an IN_PROGRESS swipe stops here.
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Shows the failure banner with a close icon, resets the swipe without animation, and then
     * reports the cart as CANCELLED, whose reply runCartUpdate ignores.
     */
    private void ShowBluePayError(final String sMsg) {
        btnSwipe.setDisabledStateNotAnimated();
        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_error.setVisibility(View.GONE);
            }
        });
        txt_title_error.setText(sMsg);
        txt_title_error_2.setText(getMessage(this, "APP_Pay_Retry"));

        initiateOrderWithXML(price, "CANCELLED");
    }

    /**
     * Same banner as ShowBluePayError, but it does not send a cart update.
     */
    private void showPaypalError(final String sMsg) {
        btnSwipe.setDisabledStateNotAnimated();
        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_error.setVisibility(View.GONE);
            }
        });
        txt_title_error.setText(sMsg);
        txt_title_error_2.setText(getMessage(this, "APP_Pay_Retry"));
    }

    /**
     * Returns RESULT_OK to the caller with the message in the ERROR extra, then finishes.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg,
                getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("ERROR", sMsg);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Closes the screen with RESULT_OK after the base class handles the neutral button.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Both buttons only close the dialog; the CART_UPDATE branch has no action, so nothing is
     * resent.
     */
    private void RetryDialog(String sMsg, final String WSFor) {
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), sMsg,
                getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Stores the successful BluePay sale as a COMPLETED order for USER_ID and CYCLE_NAME with the
     * last four digits. Only when the save returns a positive status and produces non-empty XML is
     * that XML sent as SAVE_ORDER; otherwise the flow stops here without opening the success
     * screen.
     */
    private void tranSuccess(String msg_trans_success, final String API_TRAN_ID, final String API_ACCOUNT_NO) {
        RegPaymentInfoBean regPaymentInfoBean = new RegPaymentInfoBean();
        regPaymentInfoBean.setStatus("COMPLETED");
        regPaymentInfoBean.setAPIType("BluePay");
        regPaymentInfoBean.setAPI_TRAN_ID(API_TRAN_ID);
        regPaymentInfoBean.setAPI_STATUS("SUCCESS|ONLINE");
        regPaymentInfoBean.setPAYMENT_TYPE("API");
        regPaymentInfoBean.setMEETING("");
        regPaymentInfoBean.setBILLING_CYCLE(CYCLE_NAME);
        regPaymentInfoBean.setID(USER_ID);
        regPaymentInfoBean.setAPI_ACCOUNT_NO(API_ACCOUNT_NO);
        regPaymentInfoBean.setCARD_NUM(CC_NUM_LAST_4);

        String xmlRequest = "";
        MembershipOrderDB membershipOrderDB = new MembershipOrderDB(this);
        int saveStatus = membershipOrderDB.saveSuccessfullOrder(regPaymentInfoBean, price);
        if (saveStatus > 0) {
            xmlRequest = membershipOrderDB.createXMLForOrderData();
        }
        membershipOrderDB.close();
        if (CommonFunctions.HasValue(xmlRequest)) {
            updateUserCart(xmlRequest, "SAVE_ORDER");
        }
    }

    /**
     * Request code 2010 is matched in onActivityResult, which passes the success screen's result
     * up to this screen's caller.
     */
    private void openPaymentSuccessActivity() {
        Intent nxtAct = new Intent(this, PaymentSuccessActivity.class);
        nxtAct.putExtra("msg_trans", msg_trans_success);
        nxtAct.putExtra("IS_MEMBERSHIP", true);
        startActivityForResult(nxtAct, 2010);
    }

    /**
     * Leaving asks for confirmation, and Yes finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        new CustomDialog().showAlertWithTwoButton(this, "", getMessage(this, "APP_CancelPayment"),
                getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The country dialog is built once from CountriesDB and reused. Picking an entry calls
     * SetCountry and drops the cached state dialog so it is rebuilt for the new country.
     */
    @Override
    public void ShowCountries() {
        if (alertCountry == null) {
            CountriesDB countriesDB = new CountriesDB(this);
            final String list[] = countriesDB.GetCountries();
            countriesDB.close();
            // setting the items in the listener dialog
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (list != null && list.length > item) {
                        String country_name = list[item];
                        SetCountry(country_name);
                    }
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }
        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    /**
     * Opens the cached picker when the countries table has rows; otherwise it starts a download of
     * the country list instead of showing anything. It always returns false.
     */
    protected boolean countryList(boolean linkall) {
        CountriesDB country = new CountriesDB(this);
        int dataFound = country.GetCount();
        country.close();
        if (dataFound > 0) {
            ShowCountries();
        } else {
            startGetCountryListThread(Constants.WSUrl, false);
        }
        return false;
    }

    /**
     * The state list is loaded for the country key from getCountry. The selected entry's name is
     * looked up again to store its state code, not its display name, in the field.
     */
    @Override
    public void ShowStates() {
        if (alertState == null) {
            String counID = getCountry();
            StatesDB state = new StatesDB(this);
            final String listState[] = state.GetStates(counID);
            state.close();
            // setting the items in the listener dialog
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setItems(listState, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String State_Code = "";
                    StatesDB state = new StatesDB(MembershipCardInfoActivity.this);
                    State_Code = state.GetStateCode(listState[item]);
                    state.close();
                    edit_card_holder_state.setText(State_Code);
                }
            });
            alertState = builder.create();
        }
        if (alertState != null && !alertState.isShowing()) {
            alertState.show();
        }
    }

    /**
     * Only the success screen's code 2010 is handled: its data is passed on and this screen closes
     * too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reruns the full form check after every edit in any registered field, but acts only when
     * validity flips. Becoming valid paints the swipe in the brand color and unlocks it; becoming
     * invalid greys it out and locks it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        boolean isValid = isValid();
        if (mValid != isValid) {
            mValid = isValid;
            if (mOnCardFormValidListener != null) {
                mOnCardFormValidListener.onCardFormValid(mValid);
            }
            if (mValid) {
                btnSwipe.changeBgColor(Constants.brandcolor);
                btnSwipe.enableTouch();
            } else {
                btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                btnSwipe.disableTouch();
            }
        }
    }

    /**
     * Logs a MEMBERSHIP CLICK row with a GMT timestamp, the cycle name, the screen title and the
     * selected source, or an empty source when none is set.
     */
    @Override
    public void updateAnalytics() {
        // putting into analytics db
        String upgdatedCreated = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String source = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            source = Constants.selected_source;
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("MEMBERSHIP", "", CYCLE_NAME, "", "CLICK", "", upgdatedCreated,
                "", source, "", "", Title_Card);
        analyticsDB.close();
    }
}
