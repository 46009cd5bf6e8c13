/*
 * Collects card and billing details for an event registration payment, shows the amount due, and
 * runs the charge once the swipe control is activated. The work is a chain of callbacks. The swipe
 * sends an IN_PROGRESS cart update, and its success calls proceedPayment. proceedPayment picks
 * doBluepayTransaction or doPayPalTransaction from the event's merchant name. A successful charge,
 * either directly or after a SAVE_ORDER cart update, clears the local order and cart and opens
 * PaymentSuccessActivity with request code 1010. Every edit of a watched field reruns isValid, and
 * runCartUpdate reads its operation code from the shared runCartUpdate.object that updateUserCart
 * sets just before each request.
 */
package com.ElneZa.MemberSuite.Events;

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

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AesEncrypter;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CardEditText;
import com.ElneZa.MemberSuite.utility.CardType;
import com.ElneZa.MemberSuite.utility.CommonActivity;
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
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own listener for card type changes, focus, clicks, editor actions and text changes;
 * setListeners and the holder-field setup in onCreate register this one instance on every input,
 * so all of those callbacks land in the methods below.
 */
public class RegCardInfoActivity extends BaseActivity implements CardEditText.OnCardTypeChangedListener, View.OnFocusChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher {

	private final String TAG = RegCardInfoActivity.class.getSimpleName();

    private static final CardType[] SUPPORTED_CARD_TYPES =
            new CardType[]{CardType.VISA, CardType.MASTERCARD, CardType.DISCOVER, CardType.AMEX,
                    CardType.DINERS_CLUB, CardType.JCB, CardType.MAESTRO, CardType.UNIONPAY, CardType.HIPER, CardType.HIPERCARD};

    private CardEditText mCardNumber;
    private ExpirationDateEditText mExpiration;
    private CvvEditText mCvv;
    private ImageView mCardNumberIcon;
    private OnCardFormSubmitListener mOnCardFormSubmitListener;
    private OnCardFormValidListener mOnCardFormValidListener;
    private OnCardFormFieldFocusedListener mOnCardFormFieldFocusedListener;
    /**
     * Last result of isValid seen by afterTextChanged; the swipe control is recolored and locked
     * or unlocked only when a new result differs from this stored one, not on every keystroke.
     */
    private boolean mValid = false;
    private CardEditText.OnCardTypeChangedListener mOnCardTypeChangedListener;

    private String Title_Card;
    private String APP_Pay, APP_Total, APP_Card_Holder, APP_CardNumber, APP_Card_Hint, APP_ExprDate, APP_Exp_Date_Hint;
    private String APP_CVC, APP_SliderPay, APP_Name, APP_Billing_Address, APP_City, APP_State, APP_Country;
    private String APP_Profile_Zip, APP_Card_Holder_Name, APP_Address, APP_Currency;
    /**
     * Success text built after an approved charge; the SAVE_ORDER branch of runCartUpdate reads it
     * later, so it must be set before tranSuccess starts that cart update.
     */
    private String msg_trans_success;
    /**
     * The country picker is built once and then reused; the stored dialog is shown again instead
     * of being rebuilt from the database on each tap.
     */
    private AlertDialog alertCountry;
    /**
     * The state picker is cached the same way, but it is cleared when a country is picked in
     * ShowCountries so that the next ShowStates builds a list for the new country.
     */
    private AlertDialog alertState;
    private MaterialCardView card_total, card_info;
    private SwipeButton btnSwipe;
    private View view_error;
    private TextViewPlus txt_title_error, txt_title_error_2;
    private TextViewPlus txt_total_title, txt_total_value, txt_dollar, txt_bill_title;
    private TextViewPlus txt_card_holder_title, txt_card_number_title, txt_card_expiry_title, txt_card_cvv_title;
    private CustomInputEditText edit_card_holder_name, edit_card_holder_address, edit_card_holder_city, edit_card_holder_state;
    private CustomTextInputLayout til_card_holder_name, til_card_holder_address, til_card_holder_city, til_card_holder_state;
    private CustomInputEditText edit_card_holder_zip, edit_card_holder_country;
    private CustomTextInputLayout til_card_holder_zip, til_card_holder_country;
    private CustomTextInputLayout txtILCardNumber, txtILExpDate, txtILCVV;
    private TextViewPlus txtMemberNameLabel;
    private TextViewPlus txtMemberNameValue;
    private TextViewPlus txtMemberAddLabel;
    private TextViewPlus txtMemberAddValue;

    /**
     * CC_NUM_LAST_4 holds the last four card digits saved with a completed order; CART_ID is read
     * from UserCartDB in onCreate and sent with the request built in doPayPalTransaction.
     */
    private String CC_NUM_LAST_4, CART_ID;
    /**
     * Amount to charge: the bill balance plus the session prices. calculateTotalPrice computes it
     * once, and the same value is reused for the displayed total, the charge, the order XML and
     * the saved order.
     */
    private float price;

    /**
     * Static, so one helper is shared by all instances of this screen; doBluepayTransaction
     * replaces it on each attempt whenever event info is present.
     */
    public static BluePayHelper bluePayHelper;

    private RegistrationBean selectedRegBean;
    private NewEventInfo eventInfo;
    private UserInfo loggedInUserInfo;
    /**
     * Balance string taken from the selected registration and parsed in calculateTotalPrice; it
     * stays null when no bean was passed in, which counts as a zero balance.
     */
    private String BILL_BALANCE;
    private PaymentScrollView sv_pay;

    @Override
    public void onStart() {
        // The transition plays only on the first start after creation; isCreated is cleared right
        // after, so returning to this screen from another one starts without it.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        changeFontSize(this);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so any use of the flag during base creation already
        // sees false.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_card_info_activity);

        ChangeHeaderColor();

        Title_Card = getMessage(this, "Title_Card");
        setHeader(Title_Card);

        // SELECTED_BEAN is optional; without it selectedRegBean stays null, BILL_BALANCE is never
        // set, and the total comes from session prices alone.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
                selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        trackView("Event-Payment - " + GetEventCode());
        // Runs after Title_Card is loaded, because the analytics row records that title.
        updateAnalytics();

        if (selectedRegBean != null)
            BILL_BALANCE = selectedRegBean.getBILL_BALANCE();
        // Starts empty; it is filled from the card number only when a transaction method runs, and
        // the swipe handler resets it before each attempt.
        CC_NUM_LAST_4 = "";

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        card_total = findViewById(R.id.card_total);
        // Total card shape: 5dp radius on the top corners and 15dp on the bottom ones, each
        // converted to pixels for the current screen density.
        ShapeAppearanceModel model_total = card_total.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5, RegCardInfoActivity.this))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5, RegCardInfoActivity.this))
                .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, RegCardInfoActivity.this))
                .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, RegCardInfoActivity.this))
                .build();
        card_total.setShapeAppearanceModel(model_total);

        card_info = findViewById(R.id.card_info);
        // Info card shape: 15dp radius on top and square bottom corners, the reverse of the total
        // card's rounding.
        ShapeAppearanceModel model_info = card_info.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, RegCardInfoActivity.this))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15, RegCardInfoActivity.this))
                .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0, RegCardInfoActivity.this))
                .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0, RegCardInfoActivity.this))
                .build();
        card_info.setShapeAppearanceModel(model_info);

        // The cart id is read once here. As with every database helper in this class, the helper
        // is closed immediately after the single call that needs it.
        UserCartDB Ucart = new UserCartDB(this);
        CART_ID = Ucart.getCART_ID();
        Ucart.close();

        UserInfoParser userParser = new UserInfoParser(this);
        loggedInUserInfo = userParser.getUserFromID(GetUserID());
        userParser.close();

        NewEventInfoParser parser = new NewEventInfoParser(this);
        eventInfo = parser.getEventFromMeetingCode(GetEventCode());
        parser.close();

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
        APP_Currency = getMessage(this, "APP_Currency");

        sv_pay = findViewById(R.id.sv_pay);
        // Asks the scroll view's parents not to intercept its touch events, so the scroll view
        // itself receives the gestures made inside the form.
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
        txt_total_title.setText(APP_Total);

        btnSwipe = findViewById(R.id.btnSwipe);
        // The swipe starts grey and cannot be dragged; afterTextChanged colors and unlocks it once
        // every card and billing field passes isValid.
        btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
        btnSwipe.disableTouch();
        btnSwipe.setText(APP_SliderPay);
        btnSwipe.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {
                // Cleared on each attempt and refilled by the transaction method. The card is not
                // charged here: only the IN_PROGRESS cart update starts, and proceedPayment runs
                // when it succeeds.
                CC_NUM_LAST_4 = "";
                initiateOrderWithXML(price, "IN_PROGRESS");
            }
        });

        // The card fields are bound before the holder fields get any text, because every text
        // change calls isValid, which reads the card fields as well as the billing fields.
        mCardNumber = findViewById(R.id.bt_card_form_card_number);
        // Two messages per field, one for an invalid value and one for a missing value; the same
        // second message is shared by all three card fields.
        mCardNumber.setErrorMessage(getMessage(this, "APP_InvalidCardNo"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mCardNumber);
        mCardNumber.setOnCardTypeChangedListener(this);
        mCardNumber.setOnErrorListener(errorListener);

        mExpiration = findViewById(R.id.bt_card_form_expiration);
        mExpiration.setErrorMessage(getMessage(this, "APP_InvalidExpDate"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mExpiration);
        mExpiration.setOnErrorListener(errorListener);

        mCvv = findViewById(R.id.bt_card_form_cvv);
        // The CVV field is masked; its hint is set below to a fixed string rather than a looked-up
        // message.
        mCvv.setMask(true);
        mCvv.setErrorMessage(getMessage(this, "APP_InvalidCVV"), getMessage(this, "APP_ProvideCCInfo"), APP_CVC);
        setListeners(mCvv);
        mCvv.setOnErrorListener(errorListener);

        txtILCardNumber = findViewById(R.id.txtILCardNumber);
        // End icons are turned off on the three card layouts so that no clear or toggle icon sits
        // beside the card inputs.
        txtILCardNumber.setEndIconMode(CustomTextInputLayout.END_ICON_NONE);
        txtILExpDate = findViewById(R.id.txtILExpDate);
        txtILExpDate.setEndIconMode(CustomTextInputLayout.END_ICON_NONE);
        txtILCVV = findViewById(R.id.txtILCVV);
        txtILCVV.setEndIconMode(CustomTextInputLayout.END_ICON_NONE);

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

        edit_card_holder_name = findViewById(R.id.edit_card_holder_name);
        til_card_holder_name = findViewById(R.id.til_card_holder_name);
        edit_card_holder_name.setEnabled(true);
        til_card_holder_name.enableView(true);
        til_card_holder_name.setHelperTextEnabled(false);
        edit_card_holder_name.setHint(APP_Card_Holder_Name);
        // Each holder field feeds afterTextChanged, so editing the billing details updates the
        // swipe control just like editing the card fields does.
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
        // Tapping the state field opens a picker only when states are stored for the current
        // country; otherwise the tap does nothing and the field is typed directly.
        edit_card_holder_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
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
        // The end icon empties the country. If a country was set before, SetCountry's change check
        // also clears the state and city.
        til_card_holder_country.setEndIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SetCountry("");
            }
        });
        edit_card_holder_country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the stored country list, or starts downloading it when none is stored yet.
                countryList(true);
            }
        });

        // Prefills the billing fields from the signed-in user's profile; the whole block is
        // skipped when no profile row is found for the user id.
        if (loggedInUserInfo != null) {
            String Address = "";
            String FullName = "";
            if (CommonFunctions.HasValue(loggedInUserInfo.FULL_NAME)) {
                FullName = loggedInUserInfo.FULL_NAME;
            }
            // The name is set even when empty, and the end icon is hidden so a freshly filled
            // field shows no icon.
            edit_card_holder_name.setText(FullName);
            til_card_holder_name.setEndIconVisible(false);
            // ADDRESS_1 wins; ADDRESS_2 is used only when ADDRESS_1 has no value, and the two are
            // not joined.
            if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_1)) {
                Address += loggedInUserInfo.ADDRESS_1;
            } else if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_2)) {
                Address += loggedInUserInfo.ADDRESS_2;
            }
            edit_card_holder_address.setText(Address);
            til_card_holder_address.setEndIconVisible(false);

            // The country goes first. SetCountry clears the city and the state whenever the
            // country changes, so filling them before this call would wipe them again.
            if (CommonFunctions.HasValue(loggedInUserInfo.COUNTRY)) {
                SetCountry(loggedInUserInfo.COUNTRY);
            }
            if (CommonFunctions.HasValue(loggedInUserInfo.CITY)) {
                edit_card_holder_city.setText(loggedInUserInfo.CITY);
                til_card_holder_city.setEndIconVisible(false);
            }
            // showState runs after the country is set, so its state count and picker choice use
            // the profile country rather than an empty field.
            if (CommonFunctions.HasValue(loggedInUserInfo.STATE_PROVINCE)) {
                showState();
            }
            if (CommonFunctions.HasValue(loggedInUserInfo.ZIP)) {
                edit_card_holder_zip.setText(loggedInUserInfo.ZIP);
                til_card_holder_zip.setEndIconVisible(false);
            }
        }

        // Runs last because it writes to txt_dollar and txt_total_value, which are looked up
        // earlier in this method.
        calculateTotalPrice();

    }

    @Override
    public void updateStatusBar() {
        // Adds a top margin the size of the status bar to the header and a bottom margin the size
        // of the navigation bar to the root. The casts require the header's parent to be a
        // LinearLayout and the root's parent to be a FrameLayout.
        RelativeLayout headerId_rl = findViewById(R.id.headerId);
        LinearLayout.LayoutParams parentRelativeParams = (LinearLayout.LayoutParams) headerId_rl.getLayoutParams();
        parentRelativeParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId_rl.setLayoutParams(parentRelativeParams);

        LinearLayout rootView_ll = findViewById(R.id.rootView);
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) rootView_ll.getLayoutParams();
        parentParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView_ll.setLayoutParams(parentParams);
    }

    protected void SetCountry(String Country) {
        // The comparison ignores case: switching from "usa" to "USA" keeps the state and city,
        // while switching to any other name, or to an empty one, clears both.
        String currentContry = "";
        if (edit_card_holder_country.getText() != null)
            currentContry = edit_card_holder_country.getText().toString();
        edit_card_holder_country.setText(Country);
        if (!currentContry.equalsIgnoreCase(Country)) {
            edit_card_holder_state.setText("");
            edit_card_holder_city.setText("");
        }
        // TYPE_NULL blocks keyboard entry when a state list exists, so the picker opened from the
        // field's click handler becomes the only way to fill it.
        int count = getStateCount();
        if (count > 0) {
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            edit_card_holder_state.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        }
        // A US country gets a numeric zip keyboard; every other country, including an empty one,
        // gets plain text.
        if (CommonFunctions.isUnitedStates(Country)) {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    protected void showState() {
        // Requires loggedInUserInfo to be non-null; the only caller in this class invokes it
        // inside onCreate's null check.
        edit_card_holder_state.setText(loggedInUserInfo.STATE_PROVINCE);
        // The end icon and a non-typing input appear only when a state list exists; otherwise the
        // state stays typeable and the icon is hidden.
        if (getStateCount() > 0) {
            til_card_holder_state.setEndIconVisible(true);
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            til_card_holder_state.setEndIconVisible(false);
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    protected int getStateCount() {
        // Counts states under the alias-resolved name from getCountry, so a US spelling whose
        // states are stored under another spelling still counts as having a list.
        String Country = getCountry();
        StatesDB sDB = new StatesDB(this);
        int cnt = sDB.GetStateCount(Country);
        sDB.close();
        return cnt;
    }

    protected String getCountry() {
        String Country = "";
        if (edit_card_holder_country.getText() != null)
            Country = edit_card_holder_country.getText().toString().trim();

        StatesDB sDB = new StatesDB(this);

        // The fallback applies only when nothing is stored under the trimmed typed name and that
        // name counts as the United States. Example: "United States" has no rows but "US" does, so
        // "US" is returned. The aliases are tried in array order and the first one with states
        // wins.
        if (sDB.GetStateCount(Country) == 0) {
            if (CommonFunctions.isUnitedStates(Country)) {
                String US[] = new String[]{"US", "USA", "United States", "United States of America"};
                for (String element : US) {
                    if (sDB.GetStateCount(element) > 0) {
                        Country = element;
                        break;
                    }
                }
            }
        }
        sDB.close();
        return Country;
    }

    private void calculateTotalPrice() {

        // Example: BILL_BALANCE "12.50" and a session total of 30 give a price of 42.5, displayed
        // as "42.50". A missing balance counts as 0, so the total is then the session total alone.
        float billBalance = (float) 0.0;
        if (CommonFunctions.HasValue(BILL_BALANCE))
            billBalance = Float.parseFloat(BILL_BALANCE);

        price = billBalance;
        UserSessionPriceDB UserPriceDB = new UserSessionPriceDB(RegCardInfoActivity.this);
        price = price + UserPriceDB.getTotalPrice();
        UserPriceDB.close();

        txt_dollar.setText(APP_Currency);
        // The display uses the default locale, so the decimal separator can be a comma; the
        // amounts sent to the server below force Locale.US instead.
        txt_total_value.setText(String.format("%.2f", price));
    }

    private void setListeners(EditText editText) {
        // Registers this activity for focus, click, text and editor-action callbacks on one field;
        // each of the three card fields is wired this way.
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    public void setup() {
        // configure card image
        mCardNumberIcon.setImageResource(R.drawable.bt_ic_card);
        // configure expiration date field
        mExpiration.useDialogForExpirationDateEntry(this, true);

    }

    public void setCardNumberIcon(int resId) {
        mCardNumberIcon.setImageResource(resId);
    }

    public boolean isValid() {
        // The card fields judge their own validity. Then each billing field needs a value, and the
        // zip needs at least 4 characters after trimming: "123" fails, while "1234" passes.
        boolean isValid = mCardNumber.isValid() && mExpiration.isValid() && mCvv.isValid();

        if (!CommonFunctions.HasValue(edit_card_holder_name.getText().toString()))
            isValid = false;
        if (!CommonFunctions.HasValue(edit_card_holder_address.getText().toString()))
            isValid = false;
        if (!CommonFunctions.HasValue(edit_card_holder_city.getText().toString()))
            isValid = false;
        if (!CommonFunctions.HasValue(edit_card_holder_state.getText().toString()))
            isValid = false;
        if (!CommonFunctions.HasValue(edit_card_holder_country.getText().toString()))
            isValid = false;

        String holder_zip = "";
        if (edit_card_holder_zip.getText() != null)
            holder_zip = edit_card_holder_zip.getText().toString().trim();
        if (!CommonFunctions.HasValue(holder_zip) || holder_zip.length() < 4)
            isValid = false;

        return isValid;
    }

    public void validate() {
        // Makes each card field check itself, which shows the field's error message; this is
        // called from proceedPayment when the form is invalid.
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

    public void setCardNumberError(String message) {
        // Also moves focus to the card number field, since it comes first in the form.
        mCardNumber.setError(message);
        CommonFunctions.requestEditTextFocus(mCardNumber, RegCardInfoActivity.this);
    }

    public void setExpirationError(String message) {
        mExpiration.setError(message);
        // Moves focus only when the field does not already hold it, which avoids re-requesting
        // focus on a field being edited.
        if (!mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mExpiration, RegCardInfoActivity.this);
        }
    }

    public void setCvvError(String message) {
        mCvv.setError(message);
        // Focus stays on the card number or the expiry field if either holds it, so an earlier
        // field with an error keeps focus over the CVV.
        if (!(mCardNumber.isFocused() || mExpiration.isFocused())) {
            CommonFunctions.requestEditTextFocus(mCvv, RegCardInfoActivity.this);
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


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputes the whole form's validity after any watched field changes; the listener and
        // the swipe control are updated only on a change from valid to invalid or back.
        boolean isValid = isValid();
        if (mValid != isValid) {
            mValid = isValid;
            if (mOnCardFormValidListener != null) {
                mOnCardFormValidListener.onCardFormValid(mValid);
            }
            if (btnSwipe != null) {
                if (mValid) {
                    // A valid form turns the swipe to the event brand color and lets it be
                    // dragged; an invalid one returns it to the grey divider color and locks it.
                    btnSwipe.changeBgColor(Constants.Eventbrandcolor);
                    btnSwipe.enableTouch();
                } else {
                    btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                    btnSwipe.disableTouch();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View view) {
        // Clicks on the card fields are forwarded to the field-focused listener when one is set;
        // without a listener the click has no effect here.
        if (mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(view);
        }
    }

    private void proceedPayment() {
        // isValid is checked again at charge time. Nothing happens when event info or the merchant
        // name is missing, and any merchant name other than the one compared here goes to
        // doPayPalTransaction.
        if (isValid()) {
            if (eventInfo != null && CommonFunctions.HasValue(eventInfo.PAYMENT_MERCHANT_NAME)) {
                if (eventInfo.PAYMENT_MERCHANT_NAME.equalsIgnoreCase("BLUEPAY")) {
                    doBluepayTransaction();
                } else {
                    doPayPalTransaction();
                }
            }
        } else
            validate();
    }

    private void doBluepayTransaction() {
        // Builds the field map handed to BluePayHelper.doPost; empty billing values are sent as
        // empty strings rather than being left out.
        Map<String, String> bpFields = new HashMap<String, String>();
        bpFields.put("name1", CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "");
        bpFields.put("addr1", CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "");
        bpFields.put("city", CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "");
        bpFields.put("state", CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "");
        bpFields.put("zip", CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "");
        bpFields.put("country", CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "");
        String card_num = getCardNumber();
        bpFields.put("cardNumber", card_num);
        // Keeps the last four digits of the card number for the saved order; a number ending in
        // 1234 gives "1234".
        CC_NUM_LAST_4 = card_num.substring(card_num.length() - 4, card_num.length());
        // The month is padded to two digits, so "3" becomes "03".
        bpFields.put("expMonth", String.format("%02d", Integer.parseInt(getExpirationMonth())));
        String year = getExpirationYear();
        // Two-digit years get the first two digits of the current calendar year: the prefix "20"
        // and the entry "27" make "2027". Four-digit years pass through unchanged.
        if (year.length() == 2) {
            String currentyear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2);
            year = currentyear + year;
        }
        bpFields.put("expYear", year);
        bpFields.put("cvv2", getCvv());

        // Locale.US keeps a period as the decimal separator whatever the device locale, so 42.5 is
        // always sent as "42.50".
        bpFields.put("amount", String.format(Locale.US, "%.2f", price));

        // The account number is also kept as the merchant id stored with a successful order in
        // tranSuccess.
        String MERCH_ID = "";
        if (eventInfo != null) {
            MERCH_ID = eventInfo.PAYMENT_ACCOUNT_NO;
            bluePayHelper = new BluePayHelper(eventInfo.PAYMENT_ACCOUNT_NO,
                    eventInfo.PAYMENT_SECRETE_KEY, eventInfo.PAYMENT_TRANSACTION_MODE, "SALE");
        }
        Map<String, String> response = null;
        if (bluePayHelper != null)
            response = BluePayHelper.doPost(bpFields);
        // Any status other than the three listed below ends in the general failure message; each
        // failure path goes through ShowBluePayError, which also reports the cart as CANCELLED.
        switch (response.get("STATUS")) {
            case "1": // approved
                // Set here so the SAVE_ORDER branch of runCartUpdate can pass the text on to the
                // success screen.
                msg_trans_success = replaceAll(getMessage(this, "APP_TransSuccess")) + response.get("TRANS_ID");
                // The stored transaction id joins TRANS_ID and AUTH_CODE with a "|", so "T1" and
                // "A1" become "T1|A1".
                String TransID = response.get("TRANS_ID") + "|" + response.get("AUTH_CODE");
                tranSuccess(msg_trans_success, TransID, MERCH_ID);
                break;

            case "0": // declined
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " Declined Sale");
                break;

            case "E": // error
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + response.get("MESSAGE"));
                break;

            default:
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " General error.");
                break;
        }
    }

    private void doPayPalTransaction() {
        // The billing values are read the same way as in doBluepayTransaction, with empty fields
        // turned into empty strings.
        String holder_name = CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "";
        String holder_add = CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "";
        String holder_city = CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "";
        String holder_state = CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "";
        String holder_zip = CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "";
        String holder_country = CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "";

        String card_num = getCardNumber();
        CC_NUM_LAST_4 = card_num.substring(card_num.length() - 4, card_num.length());
        // The month is padded and the year from getExpirationYear is appended as it is: "03" and
        // "27" give "0327".
        String CC_Exp = String.format("%02d", Integer.parseInt(getExpirationMonth())) + getExpirationYear();
        String CC_CVV = getCvv();
        String ENCRYPTION_KEY = (eventInfo != null ? eventInfo.ENCRYPTION_KEY : "");

        String isEncrypted = "0";
        // Each value is replaced only when encryption returns text. isEncrypted becomes "1" only
        // when the CVV encryption succeeds, so the flag reflects the CVV result alone.
        if (CommonFunctions.HasValue(ENCRYPTION_KEY)) {
            AesEncrypter aes = new AesEncrypter(ENCRYPTION_KEY);
            String encrypted = aes.encryptData(card_num);
            if (CommonFunctions.HasValue(encrypted))
                card_num = encrypted.trim();

            encrypted = aes.encryptData(CC_Exp);
            if (CommonFunctions.HasValue(encrypted))
                CC_Exp = encrypted.trim();

            encrypted = aes.encryptData(CC_CVV);
            if (CommonFunctions.HasValue(encrypted)) {
                CC_CVV = encrypted.trim();
                isEncrypted = "1";
            }
        }
        String amount = String.format(Locale.US, "%.2f", price);
        String PAYPAL_API_ACCOUNT_USERNAME = eventInfo.PAYMENT_ACCOUNT_ID;
        String PAYMENT_ACCOUNT_NO = eventInfo.PAYMENT_ACCOUNT_NO;
        String MEETING = GetEventCode();
        String ID = GetUserID();
        // Packs the account, event, cart, user, card and billing values and the isEncrypted flag
        // into one XML parameter for the request below.
        String XML_PARAM = CommonFunctions.getEventPaypalParam(PAYMENT_ACCOUNT_NO, MEETING, CART_ID, ID, PAYPAL_API_ACCOUNT_USERNAME,
                card_num, CC_Exp, CC_CVV, amount, holder_name, holder_add, holder_city, holder_state, holder_zip, holder_country, isEncrypted);

        WSResponce responce = new WSResponce(this);
        // Posts to InsertUpdateRecord using the EventPayment request name; the reply arrives in
        // runPaypal.
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runPaypal, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EventPayment), "", "", XML_PARAM));
        request.SetUploadJsonResponce(true);
        request.SetReadResponse(true);
        responce.AddRequest(request);
        responce.Start();
    }

    private RunnableResponse runPaypal = new RunnableResponse() {
        public void run() {
            // An empty response does nothing. "success" in any letter case clears the local order
            // and cart, then opens the success screen; any other ERROR_MESSAGE is appended to the
            // failure text and shown in the error overlay.
            if (CommonFunctions.HasValue(Response)) {
                final String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    String API_TRAN_ID = CommonFunctions.GetFieldFromXML(Response, "API_TRAN_ID");
                    msg_trans_success = replaceAll(CommonActivity.getMessage(RegCardInfoActivity.this, "APP_TransSuccess")) + API_TRAN_ID;

                    CreateOrderDB OrderDB = new CreateOrderDB(RegCardInfoActivity.this);
                    OrderDB.DeleteOrder();
                    OrderDB.close();

                    UserCartDB cartDB = new UserCartDB(RegCardInfoActivity.this);
                    cartDB.DeleteAll();
                    cartDB.close();

                    // proceed next screen
                    Intent intent = new Intent(RegCardInfoActivity.this, PaymentSuccessActivity.class);
                    intent.putExtra("msg_trans", msg_trans_success);

                    // Request code 1010 is matched in onActivityResult, which closes this screen
                    // with the success screen's result data.
                    startActivityForResult(intent, 1010);
                } else {
                    String msg = replaceAll(CommonActivity.getMessage(RegCardInfoActivity.this, "APP_TransFailed")) + ERROR_MESSAGE;
                    showPaypalError(msg);
                }
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is reported; losing focus is ignored, and nothing is reported when no
        // listener is set.
        if (hasFocus && mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(v);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_GO is consumed, and only when a submit listener is set; other actions
        // return false so the default editor handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO && mOnCardFormSubmitListener != null) {
            mOnCardFormSubmitListener.onCardFormSubmit();
            return true;
        }

        return false;
    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        // Passes the detected card type to the CVV field first, then to the outside listener if
        // one is registered.
        mCvv.setCardType(cardType);

        if (mOnCardTypeChangedListener != null) {
            mOnCardTypeChangedListener.onCardTypeChanged(cardType);
        }
    }

    /**
     * Each setter stores a single listener, and a later call replaces the earlier one; null turns
     * that callback off, since every use checks for null.
     */
    public void setOnCardFormValidListener(OnCardFormValidListener listener) {
        mOnCardFormValidListener = listener;
    }

    public void setOnCardFormSubmitListener(OnCardFormSubmitListener listener) {
        mOnCardFormSubmitListener = listener;
    }

    public void setOnFormFieldFocusedListener(OnCardFormFieldFocusedListener listener) {
        mOnCardFormFieldFocusedListener = listener;
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener listener) {
        mOnCardTypeChangedListener = listener;
    }

    /**
     * Sets the color of the inputtextlayout labels
     */
    private void setInputTextLayoutColor(int color, TextInputLayout view) {
        try {
            Field fDefaultTextColor = view.getClass().getDeclaredField("focusedTextColor");
            fDefaultTextColor.setAccessible(true);
            ColorStateList myList = new ColorStateList(
                    new int[][]{
                            new int[0]
                    },
                    new int[]{
                            getResources().getColor(R.color.light_gray_text)
                    }
            );
            fDefaultTextColor.set(view, myList);

            Field fHintColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            fHintColor.setAccessible(true);
            fDefaultTextColor.set(view, new ColorStateList(
                    new int[][]{
                            new int[0]
                    },
                    new int[]{color}
            ));
            fHintColor.set(view, myList);

            Method m = view.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            m.setAccessible(true);
            m.invoke(view, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item XML order record. DISCOUNT is fixed at 0 and the amount uses Locale.US, so
     * 42.5 becomes "42.50".
     */
    private void initiateOrderWithXML(float billAmt, String ORDER_STATUS) {
        String XML_PARAM = "";
        XML_PARAM += "<ROOT><ITEM><ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        XML_PARAM += "<MEETING>" + CommonFunctions.decodeSpecialChars(GetEventCode()) + "</MEETING>";
        XML_PARAM += "<BILL_AMOUNT>" + CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", billAmt)) + "</BILL_AMOUNT>";
        XML_PARAM += "<DISCOUNT>0</DISCOUNT>";//discount
        XML_PARAM += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(ORDER_STATUS) + "</ORDER_STATUS>";
        // CREATED_FROM is the device id plus "|Android", or just "|Android" when no id is
        // available.
        String Android_ID = CommonFunctions.getANDROID_ID(this);
        if (!CommonFunctions.HasValue(Android_ID))
            Android_ID = "";
        Android_ID += "|Android";

        XML_PARAM += "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars(Android_ID) + "</CREATED_FROM>";
        XML_PARAM += "<APP_NAME>MOSAIC365</APP_NAME>";
        XML_PARAM += "</ITEM></ROOT>";

        // ORDER_STATUS doubles as the code that tells runCartUpdate which branch to take when the
        // reply arrives.
        updateUserCart(XML_PARAM, ORDER_STATUS);

    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        public void run() {
            // Branches on the code that updateUserCart stored in runCartUpdate.object. On success,
            // IN_PROGRESS starts the charge, SAVE_ORDER clears the local order and cart and opens
            // the success screen, and CANCELLED does nothing.
            if (CommonFunctions.HasValue(Response)) {
                final String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        proceedPayment();
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {

                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        CreateOrderDB OrderDB = new CreateOrderDB(RegCardInfoActivity.this);
                        OrderDB.DeleteOrder();
                        OrderDB.close();

                        UserCartDB cartDB = new UserCartDB(RegCardInfoActivity.this);
                        cartDB.DeleteAll();
                        cartDB.close();

                        // proceed next screen
                        Intent intent = new Intent(RegCardInfoActivity.this, PaymentSuccessActivity.class);
                        intent.putExtra("msg_trans", msg_trans_success);

                        startActivityForResult(intent, 1010);
                    }
                } else {
                    // On a failed IN_PROGRESS update, ERROR_MESSAGE is looked up as a message key
                    // and shown in a dialog that closes this screen; failed CANCELLED updates are
                    // ignored, and any other failure shows the payment confirmation alert.
                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        String Message = getMessage(RegCardInfoActivity.this, ERROR_MESSAGE);
                        RegChangedDialog(Message);
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {

                    } else {
                        ShowAlertSingleButton(getMessage(RegCardInfoActivity.this, "APP_ConfirmationPayment"),
                                getMessage(RegCardInfoActivity.this, "APP_BackToEvent"));
                    }
                }
            } else {
                if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {
                }
            }
        }
    };

    private void updateUserCart(String XML_PARAM, String FOR_CODE) {
        // Without network reachability no request is sent and the retry dialog appears instead.
        if (CommonFunctions.checkNetworkRechability(this)) {
            // The code is stored on the shared runnable, so the callback always reads the code
            // from the most recent updateUserCart call.
            runCartUpdate.object = FOR_CODE;
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }

    }

    private void ShowBluePayError(final String msg) {
        // Resets the swipe without animation so it can be dragged again after the error overlay is
        // closed.
        if (btnSwipe != null)
            btnSwipe.setDisabledStateNotAnimated();

        if (view_error != null)
            view_error.setVisibility(View.VISIBLE);
        // The close button only hides the overlay; the form keeps all of its entries for another
        // attempt.
        View img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view_error.setVisibility(View.GONE);
            }
        });
        if (txt_title_error != null)
            txt_title_error.setText(msg);
        if (txt_title_error_2 != null) {
            String retry = getMessage(this, "APP_Pay_Retry");
            txt_title_error_2.setText(retry);
        }

        // After a failed charge the in-progress cart is reported as CANCELLED; runCartUpdate takes
        // no action on the reply.
        initiateOrderWithXML(price, "CANCELLED");

    }

    /**
     * Shows the same overlay as ShowBluePayError but sends no CANCELLED cart update.
     */
    private void showPaypalError(final String msg) {
        if (btnSwipe != null)
            btnSwipe.setDisabledStateNotAnimated();

        if (view_error != null)
            view_error.setVisibility(View.VISIBLE);
        View img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view_error.setVisibility(View.GONE);
            }
        });
        if (txt_title_error != null)
            txt_title_error.setText(msg);
        if (txt_title_error_2 != null) {
            String retry = getMessage(this, "APP_Pay_Retry");
            txt_title_error_2.setText(retry);
        }

    }

    private void RegChangedDialog(final String sMsg) {
        // The OK button closes this screen with RESULT_OK and returns the shown message in the
        // ERROR extra.
        ShowAlertSingleButton(getMessage(this, "alertTitle"),
                sMsg, getMessage(this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("ERROR", sMsg);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Pressing the base dialog's neutral button closes this screen with RESULT_OK and no data.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(RESULT_OK);
        finish();
    }

    private void RetryDialog(String sMsg, final String WSFor) {
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"),
                sMsg, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (CommonFunctions.HasValue(WSFor)) {
                            if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Records a completed charge. The order is saved locally with the price, and the SAVE_ORDER
     * cart update runs only when the save returns a positive value and order XML is produced.
     */
    private void tranSuccess(String msg_trans, final String TransID, final String MERCHANT_ID) {
        RegPaymentInfoBean regPayninfo = new RegPaymentInfoBean();
        regPayninfo.setStatus("COMPLETED");
        regPayninfo.setAPIType("BluePay");
        regPayninfo.setAPI_TRAN_ID(TransID);
        regPayninfo.setAPI_STATUS("SUCCESS|ONLINE");
        regPayninfo.setPAYMENT_TYPE("API");

        regPayninfo.setMEETING(GetEventCode());
        regPayninfo.setID(GetUserID());
        regPayninfo.setAPI_ACCOUNT_NO(MERCHANT_ID);
        // Only the last four digits set in doBluepayTransaction are stored with the order.
        regPayninfo.setCARD_NUM(CC_NUM_LAST_4);

        String xmlData = "";
        CreateOrderDB db = new CreateOrderDB(RegCardInfoActivity.this);
        if (db.saveSuccessfullOrder(regPayninfo, price) > 0) {
            xmlData = db.createXMLForOrderData();
        }
        db.close();

        if (CommonFunctions.HasValue(xmlData)) {
            updateUserCart(xmlData, "SAVE_ORDER");
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; "Yes" finishes without setting a result, and "No" only dismisses
        // the dialog.
        CustomDialog cDlg = new CustomDialog();
        cDlg.showAlertWithTwoButton(this, "", getMessage(this, "APP_CancelPayment"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {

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

    @Override
    public void ShowCountries() {
        // The dialog is built once from the stored countries; later calls reuse it and show it
        // only when it is not already visible.
        if (alertCountry == null) {
            CountriesDB cDB = new CountriesDB(this);
            final String list[] = cDB.GetCountries();
            cDB.close();

            AlertDialog.Builder builderState = new AlertDialog.Builder(this);
            builderState.setItems(list, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // The bounds check guards against a tap on a position outside the captured
                    // list.
                    if (list != null && list.length > position) {
                        SetCountry(list[position]);
                    }
                    // Dropping the cached state picker makes the next ShowStates rebuild its list
                    // for the country just chosen.
                    alertState = null; // empty the alert in global variable otherwise
                    // alert will be added into old list

                }
            });
            alertCountry = builderState.create();
        }
        if (alertCountry != null && !alertCountry.isShowing())
            alertCountry.show();
    }

    /**
     * Returns false in every case. When no countries are stored, it starts the download through
     * startGetCountryListThread instead of showing the picker.
     */
    protected boolean countryList(boolean isBack) {
        CountriesDB cDB = new CountriesDB(this);
        int cnt = cDB.GetCount();
        cDB.close();
        if (cnt > 0) {
            ShowCountries();
        } else {
            startGetCountryListThread(Constants.WSUrl, false);
        }
        return false;
    }

    @Override
    public void ShowStates() {
        // Reuses the cached picker until a country choice clears it; the list comes from the
        // alias-resolved country.
        if (alertState == null) {
            String Country = getCountry();
            StatesDB sDB = new StatesDB(this);
            final String listState[] = sDB.GetStates(Country);
            sDB.close();

            AlertDialog.Builder builderState = new AlertDialog.Builder(this);
            builderState.setItems(listState, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    StatesDB sDB = new StatesDB(RegCardInfoActivity.this);
                    // The picker lists state names, while the field receives the matching code
                    // returned by GetStateCode.
                    String stateID = sDB.GetStateCode(listState[position]);
                    sDB.close();
                    edit_card_holder_state.setText(stateID);

                }
            });
            alertState = builderState.create();
        }
        if (alertState != null && !alertState.isShowing())
            alertState.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the success screen; this screen closes and forwards that screen's result data to
        // its own caller.
        if (requestCode == 1010) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Greys and locks the swipe when a card field reports an error, without changing mValid.
     */
    private ErrorEditText.OnErrorListener errorListener = new ErrorEditText.OnErrorListener() {
        @Override
        public void onError() {
            if (btnSwipe != null) {
                btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                btnSwipe.disableTouch();
            }
        }
    };

    @Override
    public void updateAnalytics() {
        // Logs an EVENT/REGISTRATION click for the current event with a GMT timestamp, the
        // selected source when there is one, and the screen title.
        AnalyticsDB aDB = new AnalyticsDB(this);
        aDB.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", Title_Card);
        aDB.close();
    }
}
