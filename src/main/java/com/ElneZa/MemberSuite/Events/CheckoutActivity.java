/*
 * Runs the event checkout screen, listing the items in the user's cart and completing free orders
 * or handing paid ones to the card screen. Each time the screen starts, it calls the GetUserCart
 * service and then reads registration and program items back from UserSessionPriceDB. It adds a
 * synthetic unpaid-balance row when one is due, draws each item into its section, totals the
 * price, and labels the next button Pay or Save. The whole cart is then posted back as XML under
 * the MANAGE code. A zero total goes through IN_PROGRESS, then SAVE_ORDER, then the success
 * screen, while a positive total opens RegCardInfoActivity. Which step a response belongs to is
 * read from runCartUpdate.object, which each updateUserCart call overwrites, so only one update
 * may be in flight at a time.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Locale;

public class CheckoutActivity extends BaseActivity {
    private final String TAG = "CheckoutActivity";

    private TextViewPlus txtProgramItems, txtRegItems, txtBillBalance;
    private LinearLayout llProgramItems, llRegItems, llBillBalance;
    private LinearLayout llRegItemsContainer, llProgramItemsContainer, llBillBalanceContainer;

    //Lables
    private String Btn_Pay, Btn_Save, APP_To;
    private String APP_UnpaidBalItem, APP_Item_NotAvailable, APP_Returned;
    private String Title_CheckOut, App_Unit_Price, APP_Quantity;
    private String APP_NagetiveAmount, APP_Currency;
    /**
     * Holds the last nonzero total from calculateTotalPrice. A zero total leaves it unchanged. The
     * Pay click reads it to refuse negative totals.
     */
    private float TOTAL_PRICE = 0.0f;
    /**
     * Reset on every cart response. addDataItem sets it when an ordered row has no available
     * quantity, and runCart reads it after showData to block checkout.
     */
    private boolean isOutOfQty = false;
    /**
     * BILL_BALANCE is copied from the first registration item, or else from the first program
     * item. CART_ID comes from UserCartDB and is stamped into every item of the MANAGE XML.
     */
    private String BILL_BALANCE, CART_ID;

    private ArrayList<RegistrationBean> alRegItems, alProgramItems;
    /**
     * billBalanceBean is the synthetic unpaid-balance row, or null when nothing is owed.
     * selectedRegBean arrives in the intent and is passed unchanged to the card screen.
     */
    private RegistrationBean billBalanceBean, selectedRegBean;

    private MaterialButtonPlus btn_next;

    /**
     * Picks the slide direction from isCreated and then clears the flag. The cart is refetched on
     * every start, so returning from the card or success screen without finishing redraws fresh
     * data.
     */
    @Override
    public void onStart() {
        if (isCreated) {
//		    slide left out -in
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
//		    slide right out -in
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();

        getUserCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);

        // Without the SELECTED_BEAN extra, selectedRegBean stays null, and that null is what the
        // Pay click forwards.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        trackView("Event-Checkout - " + GetEventCode());

        // The click listener matches the button text against Btn_Save and Btn_Pay, so these labels
        // must be the exact strings that calculateTotalPrice writes onto the button.
        APP_To = getMessage(this, "APP_To");
        Btn_Pay = getMessage(this, "Btn_Pay");
        Btn_Save = getMessage(this, "APP_Submit");

        APP_UnpaidBalItem = getMessage(this, "APP_UnpaidBalItem");
        APP_Returned = getMessage(this, "APP_Returned");
        APP_Item_NotAvailable = getMessage(this, "APP_Item_NotAvailable");
        Title_CheckOut = getMessage(this, "Title_CheckOut");
        App_Unit_Price = getMessage(this, "App_Unit_Price");
        APP_Quantity = getMessage(this, "APP_Quantity");
        APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");

        APP_Currency = getMessage(this, "APP_Currency");

        setHeader(Title_CheckOut);//set header title as per labels
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CheckoutActivity.this.onBackPressed();
            }
        });

        btn_next = findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        // Until calculateTotalPrice replaces the Btn_Next text, clickListener finds neither the
        // Save text nor the Pay text, so a click does nothing.
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);

        txtRegItems = findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(this, "APP_RegItems"));

        txtProgramItems = findViewById(R.id.txtProgramItems);
        txtProgramItems.setTag("donotchangefont");
        txtProgramItems.setText(getMessage(this, "APP_ProItems"));

        txtBillBalance = findViewById(R.id.txtBillBalance);
        txtBillBalance.setTag("donotchangefont");
        txtBillBalance.setText(getMessage(this, "APP_UnpaidBalance"));

        llProgramItems = findViewById(R.id.llProgramItems);
        llRegItems = findViewById(R.id.llRegItems);
        llBillBalance = findViewById(R.id.llBillBalance);

        llRegItemsContainer = findViewById(R.id.llRegItemsContainer);
        llProgramItemsContainer = findViewById(R.id.llProgramItemsContainer);
        llBillBalanceContainer = findViewById(R.id.llBillBalanceContainer);

        //change mFont size
        changeFontSize(CheckoutActivity.this);
    }

    /**
     * Pushes the header below the status bar and lifts the root above the navigation bar. The
     * casts only hold if the header's parent is a LinearLayout and rootView's parent is a
     * FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout rlHeader = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlHeader.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        rlHeader.setLayoutParams(layoutParams);

        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootviewlayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootviewlayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootviewlayoutParams);
    }

    /**
     * Start WS Call to = GetUserCart
     */
    private void getUserCart() {
        // When offline, the retry dialog is tagged CART, and pressing Retry calls this method
        // again.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(CheckoutActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                    runCart, WSResponce.METHOD_POST);

            // The request is given a UserCartDB flagged DeleteAllBeforeInsert. runCart does not
            // parse Response itself; it reads the stored cart back through UserSessionPriceDB and
            // UserCartDB.
            UserCartDB db = new UserCartDB(CheckoutActivity.this);
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String param = CommonFunctions.getUserCartParam(GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart),
                    "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            String message = getMessage(this, "internetUnavailable");
            RetryDialog(message, "CART");
        }
    }

    /**
     * Response to = GetUserCart
     */
    private RunnableResponse runCart = new RunnableResponse() {
        public void run() {
            super.run();
            // Response is only checked for having a value. An empty response shows the
            // server-error dialog, which closes the screen.
            if (CommonFunctions.HasValue(Response)) {

                // Lists and flags are reset because this runs on every start; otherwise a reload
                // could keep an old balance row or a stale out-of-stock flag.
                if (alRegItems != null)
                    alRegItems.clear();

                if (alProgramItems != null)
                    alProgramItems.clear();

                billBalanceBean = null;
                boolean isCartHaveItem = false;
                isOutOfQty = false;
                UserSessionPriceDB db = new UserSessionPriceDB(CheckoutActivity.this);
                //Fetch data from Registration table
                alRegItems = db.fetchRegDataForChkout();
                //Fetch data from Program table
                alProgramItems = db.fetchProgramDataForChkout();
                db.close();

                // Registration items take priority over program items. For example, with no
                // registration items and program items whose first row carries "25.00",
                // BILL_BALANCE becomes "25.00". If both lists are empty, BILL_BALANCE is not
                // reassigned.
                if (alRegItems != null && alRegItems.size() > 0) {
                    isCartHaveItem = true;
                    BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
                } else if (alProgramItems != null && alProgramItems.size() > 0) {
                    isCartHaveItem = true;
                    BILL_BALANCE = alProgramItems.get(0).getBILL_BALANCE();
                }

                UserCartDB cartDB = new UserCartDB(CheckoutActivity.this);
                CART_ID = cartDB.getCART_ID();
                cartDB.close();

                //If BILL_BALANCE Amount is greater than "0",
                //create new item having description "Outstanding Balance" / "Unpaid Balance"
                //and display within the items list.
                //The item and its description could be static data.
                if (CommonFunctions.HasValue(BILL_BALANCE) && (Float.parseFloat(BILL_BALANCE) > 0.0f)) {
                    //Create Bean Object and set Values
                    billBalanceBean = new RegistrationBean();
                    // The balance row is built to pass addDataItem's checks. The BALANCE product
                    // code hides its unit-price line, and quantities of 1 mark it ordered and
                    // available. Its price equals the balance, so "25.00" shows as 25.00 × 1.
                    billBalanceBean.setID(GetUserID());
                    billBalanceBean.setPROD_TYPE("MEETING");
                    billBalanceBean.setPRODUCT_CODE("BALANCE");
                    billBalanceBean.setTITLE(APP_UnpaidBalItem);
                    billBalanceBean.setPAID_AMOUNT(BILL_BALANCE);
                    billBalanceBean.setIS_PURCHASED(true);
                    billBalanceBean.setQUANTITY_ORDERED("1");
                    billBalanceBean.setT_QUANTITY_ORDERED("1");
                    billBalanceBean.setAVAILABLE_QTY("1");
                    billBalanceBean.setMEETING(GetEventCode());
                    billBalanceBean.setPRICE(BILL_BALANCE);

                }
                //show data in perticular container
                showData();

                //calculate Total Price
                calculateTotalPrice();

                //If items are out of stock
                if (isOutOfQty || !isCartHaveItem) {
                    // An empty cart or any unavailable item swaps in a listener that only shows
                    // the capacity alert. The else branch restores clickListener, because an
                    // earlier load may have swapped it out.
                    btn_next.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String message = CommonActivity.getMessage(CheckoutActivity.this, "SP_CartFunctionCapacityFull");
                            ShowAlert(message);
                        }
                    });
                } else {
                    btn_next.setOnClickListener(clickListener);
                }

                //If cart having items
                //then move ahead after managing cart items
                if (isCartHaveItem) {
                    // The MANAGE post is sent only when at least one registration or program item
                    // exists.
                    manageCartItem();
                }
            } else {
                String message = CommonActivity.getMessage(CheckoutActivity.this, "APP_CartServerError");
                ErrorDialog(message);
            }
        }
    };

    /**
     * Start WS Call to = InsertUpdateRecord
     */
    private void manageCartItem() {
        // Builds one ROOT holding the balance row first, then every registration item, then every
        // program item. Each fragment comes from getUserCartXMLForCheckout with the same CART_ID.
        String XML_PARAM = "<ROOT>";

        if (billBalanceBean != null) {
            XML_PARAM += CommonFunctions.getUserCartXMLForCheckout(billBalanceBean, CART_ID, CheckoutActivity.this);
        }

        if (alRegItems != null && alRegItems.size() > 0) {
            for (int i = 0; i < alRegItems.size(); i++) {
                XML_PARAM += CommonFunctions.getUserCartXMLForCheckout(alRegItems.get(i), CART_ID, CheckoutActivity.this);
            }
        }

        if (alProgramItems != null && alProgramItems.size() > 0) {
            for (int i = 0; i < alProgramItems.size(); i++) {
                XML_PARAM += CommonFunctions.getUserCartXMLForCheckout(alProgramItems.get(i), CART_ID, CheckoutActivity.this);
            }
        }

        XML_PARAM += "</ROOT>";
        updateUserCart(XML_PARAM, "MANAGE");
    }


    /**
     * Response to = UpdateCart
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        public void run() {
            // An empty Response is ignored without any message. Otherwise ERROR_MESSAGE must equal
            // "success", ignoring case, for the step named in runCartUpdate.object to continue.
            if (CommonFunctions.HasValue(Response)) {
                String ERROR = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR.equalsIgnoreCase("success")) {
                    //Not From CHECKOUT Button
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                    }
                    //Now initiate with IN_PROGRESS
                    else if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        // A successful IN_PROGRESS step records a local COMPLETED order with empty
                        // payment fields and an amount of 0.0f, since this path is only reached
                        // from the Save (zero total) button.
                        RegPaymentInfoBean regPaymentInfoBean = new RegPaymentInfoBean();
                        regPaymentInfoBean.setStatus("COMPLETED");
                        regPaymentInfoBean.setAPIType("");
                        regPaymentInfoBean.setAPI_TRAN_ID("");
                        regPaymentInfoBean.setAPI_STATUS("");
                        regPaymentInfoBean.setPAYMENT_TYPE("");
                        regPaymentInfoBean.setMEETING(GetEventCode());
                        regPaymentInfoBean.setID(GetUserID());
                        regPaymentInfoBean.setAPI_ACCOUNT_NO("");

                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        int SUCCESSFUL_TRANS_NO = createOrderDB.saveSuccessfullOrder(regPaymentInfoBean, 0.0f);

                        String XML_DATA = "";
                        // The order XML is built only when saveSuccessfullOrder returns a positive
                        // number. With no XML, no SAVE_ORDER request is sent and the screen stays
                        // as it is.
                        if (SUCCESSFUL_TRANS_NO > 0) {
                            XML_DATA = createOrderDB.createXMLForOrderData();
                        }
                        createOrderDB.close();

                        if (CommonFunctions.HasValue(XML_DATA)) {
                            // add createSuccess response into DB for insert transaction into server
                            // Service: InsertUpdateRecord
                            updateUserCart(XML_DATA, "SAVE_ORDER");
                        }
                    }
                    //Now initiate with SAVE_ORDER
                    else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        //Delete all the saved order
                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        // After SAVE_ORDER succeeds, the local order rows are deleted before the
                        // success screen opens. That screen uses request code 1010, and its
                        // RESULT_OK closes this screen as well.
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();
                        Intent intent = new Intent(CheckoutActivity.this, PaymentSuccessActivity.class);
                        startActivityForResult(intent, 1010);
                    }
                } else {
                    // The server's error code doubles as the message key. SP_RegistrationModified
                    // also clears the local order and closes the screen through RegChangedDialog;
                    // any other code only shows an alert.
                    String Alert_Message = CommonActivity.getMessage(CheckoutActivity.this, ERROR);
                    if (ERROR.equalsIgnoreCase("SP_RegistrationModified")) {
                        // Delete all the saved order
                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();
                        RegChangedDialog(Alert_Message);
                    } else {
                        ShowAlert(Alert_Message);
                    }
                }
            }
        }

    };

    /**
     * Initiate Order => InsertUpdateRecord
     *
     * @param TOTAL_PRICE  : bill amount
     * @param ORDER_STATUS : IN_PROGRESS
     */
    private void initiateOrderWithXML(float TOTAL_PRICE, String ORDER_STATUS) {

        // Builds a single ITEM, with each value passed through decodeSpecialChars. The parameter
        // TOTAL_PRICE shadows the field. BILL_AMOUNT always uses Locale.US with two decimals, so
        // 0.0f becomes "0.00" whatever the device locale.
        String XML_DATA = "<ROOT><ITEM>";
        XML_DATA += "<ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        XML_DATA += "<MEETING>" + CommonFunctions.decodeSpecialChars(GetEventCode()) + "</MEETING>";
        XML_DATA += "<BILL_AMOUNT>" + CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", TOTAL_PRICE)) + "</BILL_AMOUNT>";
        XML_DATA += "<DISCOUNT>0</DISCOUNT>";
        XML_DATA += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(ORDER_STATUS) + "</ORDER_STATUS>";
        String identifier = CommonFunctions.getANDROID_ID(this);
        // Gives "<id>|Android" when getANDROID_ID returns a value, otherwise just "|Android".
        XML_DATA += "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars((CommonFunctions.HasValue(identifier) ? identifier : "") + "|Android") + "</CREATED_FROM>";
        // A fixed application name, sent without escaping.
        XML_DATA += "<APP_NAME>MOSAIC365</APP_NAME>";
        XML_DATA += "</ITEM>";

        XML_DATA += "</ROOT>";

        // ORDER_STATUS doubles as the FOR_CODE, so an "IN_PROGRESS" post is answered by the
        // IN_PROGRESS branch of runCartUpdate.
        updateUserCart(XML_DATA, ORDER_STATUS);
    }

    /**
     * Start WS Call to = InsertUpdate
     *
     * @param XML_PARAM : Parameter
     * @param FOR_CODE  : one of below given values
     *                  {@value} : MANAGE, IN_PROGRESS, SAVE_ORDER
     */
    private void updateUserCart(String XML_PARAM, String FOR_CODE) {

        if (CommonFunctions.checkNetworkRechability(this)) {
            // Stored on the shared response object just before the request starts. runCartUpdate
            // reads it when the reply arrives, so a second call issued before then would redirect
            // the first reply.
            runCartUpdate.object = FOR_CODE;
            WSResponce responce = new WSResponce(CheckoutActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                    runCartUpdate, WSResponce.METHOD_POST);

            // The body is built with the same GetUserCart string resource as the fetch, an empty
            // third argument, and the XML as the fourth.
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart),
                    "", "", XML_PARAM));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            String message = getMessage(this, "internetUnavailable");
            RetryDialog(message, "CART_UPDATE");
        }
    }

    /**
     * When registration modified by outer method
     *
     * @param sMsg
     */
    private void RegChangedDialog(final String sMsg) {
        // Pressing OK returns RESULT_OK to the caller with the server's message in the ERROR
        // extra, then closes the screen.
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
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
     * After the base class handles the neutral button, the screen closes with RESULT_OK and no
     * data.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * calculateTotalPrice based on
     * SCOPE: BILL_BALANCE + MY_SESSIONS + PROGRAM
     */
    private void calculateTotalPrice() {
        // Total is the bill balance plus the database total. For example, BILL_BALANCE "10.50"
        // plus 39.50 gives 50.00. A balance that is not numeric throws NumberFormatException here.
        float totalPrice = CommonFunctions.HasValue(BILL_BALANCE) ? Float.parseFloat(BILL_BALANCE) : 0.0f;
        UserSessionPriceDB db = new UserSessionPriceDB(CheckoutActivity.this);
        totalPrice = totalPrice + db.getTotalPrice();
        db.close();

        // totalPrice is nonzero
        if (totalPrice > 0.0 || totalPrice < 0.0) {
            // Unlike the order XML, this uses the default locale, so the decimal separator can
            // differ. With a total of 50.00 the text is Btn_Pay, a space, APP_Currency and
            // "50.00", and the bold span runs from the space to the end.
            String ACTUAL_TOTAL_PRICE = APP_Currency + String.format("%.2f", totalPrice);

            Spannable spannableString = new SpannableString(Btn_Pay + " " + ACTUAL_TOTAL_PRICE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), Btn_Pay.length(), spannableString.length(), 0);

            btn_next.setText(spannableString);
            TOTAL_PRICE = totalPrice;
        }
        // totalPrice is zero/free
        else {
            // A zero total shows the bold Save label and leaves TOTAL_PRICE as it was. The click
            // listener then sends IN_PROGRESS with an amount of 0.
            Spannable spannableString = new SpannableString(Btn_Save);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, Btn_Save.length(), 0);
            btn_next.setText(spannableString);
        }

    }

    /**
     * Show All item on the screen
     */
    private void showData() {
        //clear all inner containers
        if (llRegItems != null && llRegItems.getChildCount() > 0) {
            // Rows are removed first because showData runs on every cart load and addDataItem only
            // appends.
            llRegItems.removeAllViews();
        }
        if (llProgramItems != null && llProgramItems.getChildCount() > 0) {
            llProgramItems.removeAllViews();
        }
        if (llBillBalance != null && llBillBalance.getChildCount() > 0) {
            llBillBalance.removeAllViews();
        }

        //Show Balance Bill if have value
        if (billBalanceBean != null) {
            if (llBillBalanceContainer != null) {
                llBillBalanceContainer.setVisibility(View.VISIBLE);
            }
            // The balance section holds a single row, so it is passed as the last item and shows
            // no divider.
            addDataItem(billBalanceBean, llBillBalance, true);
        } else {
            if (llBillBalanceContainer != null) {
                llBillBalanceContainer.setVisibility(View.GONE);
            }
        }

        //Show Reg data if have value
        if (alRegItems != null && alRegItems.size() > 0) {
            if (llRegItemsContainer != null) {
                llRegItemsContainer.setVisibility(View.VISIBLE);
            }
            for (int index = 0; index < alRegItems.size(); index++) {
                // Only the final row of each section hides its divider. With 3 items, the rows at
                // index 0 and 1 keep theirs.
                addDataItem(alRegItems.get(index), llRegItems, (index == alRegItems.size() - 1));
            }
        } else {
            if (llRegItemsContainer != null) {
                llRegItemsContainer.setVisibility(View.GONE);
            }
        }

        //Show Program data if have value
        if (alProgramItems != null && alProgramItems.size() > 0) {
            if (llProgramItemsContainer != null) {
                llProgramItemsContainer.setVisibility(View.VISIBLE);
            }
            for (int index = 0; index < alProgramItems.size(); index++) {
                addDataItem(alProgramItems.get(index), llProgramItems, (index == alProgramItems.size() - 1));
            }
        } else {
            if (llProgramItemsContainer != null) {
                llProgramItemsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show item data in wrapper UI
     *
     * @param bean         : instance of {@link RegistrationBean}
     * @param llParent:    instance of {@link LinearLayout}
     *                     container to show the item data
     * @param isLastItem   : {@value true} while last item of the contaier
     */
    private void addDataItem(RegistrationBean bean, LinearLayout llParent, boolean isLastItem) {
        // Inflated with no parent, so the layout's root layout parameters are dropped. The row is
        // added to llParent only at the end of this method.
        @SuppressLint("InflateParams")
        View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.checkout_item_row_layout, null);

        //Divider
        View divider = row.findViewById(R.id.dividerView);

        //Show hide divider
        if (isLastItem) {
            // INVISIBLE keeps the divider's space; rows that are not last keep the visibility set
            // in the layout.
            divider.setVisibility(View.INVISIBLE);
        }

        TextView txtTitle = row.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");
        TextView txtDuration = row.findViewById(R.id.txtDuration);
        txtDuration.setTag("donotchangefont");
        TextView txtUnitPrice = row.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTag("donotchangefont");
        TextView txtPrice = row.findViewById(R.id.txtPrice);
        txtPrice.setTag("donotchangefont");
        TextView txtReturned = row.findViewById(R.id.txtReturned);
        txtPrice.setTag("donotchangefont");
        TextView txtNoItem = row.findViewById(R.id.txtNoItem);
        txtNoItem.setTag("donotchangefont");

        //Set data
        //Title
        txtTitle.setText(bean.getTITLE());

        //Duration
        if ((bean.getBEGIN_DATE() != null) && (bean.getEND_DATE() != null)) {

            // A span of zero days or less shows on one line, such as "Mon, <date> - 9:00 AM to
            // 5:00 PM". Longer spans put the end day and time on a second line. Rows without both
            // dates, such as the balance row, leave the duration text unset.
            if (CommonFunctions.daysBetween(bean.getBEGIN_DATE(), bean.getEND_DATE()) <= 0) {
                txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(),
                        bean.getBEGIN_DATE()) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(),
                        bean.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + " "
                        + CommonFunctions.convertDateToString(getCurrentHourFormat(),
                        bean.getEND_DATE()).toUpperCase());
            } else {
                txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(),
                        bean.getBEGIN_DATE()) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(),
                        bean.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase()
                        + "\n" + CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(),
                        bean.getEND_DATE()) + " - "
                        + CommonFunctions.convertDateToString(getCurrentHourFormat(),
                        bean.getEND_DATE()).toUpperCase());
            }
        }

        // PRICE must parse as a float; null or text that is not numeric throws here. For the
        // balance row it holds BILL_BALANCE.
        float price = Float.parseFloat(bean.getPRICE());
        float finalPrice = 0.0f;

        //Show returned item
        if (bean.isIS_PURCHASED() && CommonFunctions.HasValue(bean.getT_QUANTITY_ORDERED())
                && (Integer.parseInt(bean.getT_QUANTITY_ORDERED()) < 1)) {

            // A purchased item whose new quantity is below 1 counts as returned and is priced from
            // PAID_AMOUNT. With a paid amount of 20 and a quantity of -1 it shows -20.00; with a
            // quantity of 0 it shows 0.00.
            finalPrice = Float.parseFloat(bean.getPAID_AMOUNT()) * Integer.parseInt(bean.getT_QUANTITY_ORDERED());
            txtReturned.setText(APP_Returned);
            txtReturned.setVisibility(View.VISIBLE);

        } else {
            // Otherwise the price is the unit price times the quantity, so 15 × 2 shows 30.00.
            // T_QUANTITY_ORDERED must parse as an integer here.
            finalPrice = price * Integer.parseInt(bean.getT_QUANTITY_ORDERED());
            txtReturned.setVisibility(View.GONE);
        }

        //Total price
        txtPrice.setText(APP_Currency + String.format("%.2f", finalPrice));

        //Unit Price and Quantity
        if (!bean.getPRODUCT_CODE().equalsIgnoreCase("BALANCE")
                && CommonFunctions.HasValue(bean.getPRICE())) {
            // Unit price and quantity appear together, such as "Unit Price <currency>15.00 |
            // Quantity 2". A quantity that is missing or not positive is shown as 0, and the line
            // is hidden for the balance row.
            String sTotalPrice = App_Unit_Price + " " + APP_Currency + String.format("%.2f", Float.parseFloat(bean.getPRICE()));
            String sQuantity = (CommonFunctions.HasValue(bean.getT_QUANTITY_ORDERED())
                    && (Integer.parseInt(bean.getT_QUANTITY_ORDERED()) > 0)) ? bean.getT_QUANTITY_ORDERED() : "0";
            txtUnitPrice.setText(sTotalPrice + " | " + APP_Quantity + " " + sQuantity);
            txtUnitPrice.setVisibility(View.VISIBLE);
        } else {
            txtUnitPrice.setVisibility(View.GONE);
        }

        //Show Error label if modified quantity and availability not supported
        if (CommonFunctions.HasValue(bean.getT_QUANTITY_ORDERED()) && (Integer.parseInt(bean.getT_QUANTITY_ORDERED()) > 0)) {
            if (!CommonFunctions.HasValue(bean.getAVAILABLE_QTY())
                    || (CommonFunctions.HasValue(bean.getAVAILABLE_QTY())
                    && (Integer.parseInt(bean.getAVAILABLE_QTY()) <= 0))) {
                txtNoItem.setText(APP_Item_NotAvailable);
                txtNoItem.setVisibility(View.VISIBLE);
                isOutOfQty = true;
            } else {
                txtNoItem.setVisibility(View.GONE);
            }
        } else {
            txtNoItem.setVisibility(View.GONE);
        }
        llParent.addView(row);
    }

    /**
     * If any network issue
     *
     * @param sMsg:   message
     * @param WSFor : for which WS call
     */
    private void RetryDialog(String sMsg, final String WSFor) {

        // Retry tagged CART reloads the cart. Cancel only dismisses the dialog and leaves the
        // screen as it is.
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), sMsg, getMessage(this, "APP_Retry"),
                getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (CommonFunctions.HasValue(WSFor)) {
                            if (WSFor.equalsIgnoreCase("CART")) {
                                getUserCart();
                            } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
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
     * If any system error
     *
     * @param sMsg
     */
    private void ErrorDialog(String sMsg) {
        // Pressing OK on a system error closes the checkout screen with no result set.
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 is used for both the card screen and the success screen. RESULT_OK
        // passes the data up and closes this screen; any other result leaves it open, and onStart
        // reloads the cart.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Click listener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The action is chosen from the button text: an exact match with Btn_Save saves, while
            // text containing Btn_Pay pays. This relies on calculateTotalPrice having set one of
            // those texts.
            if (v == btn_next) {
                //Save Btn click
                if (btn_next.getText() != null && btn_next.getText().toString().equalsIgnoreCase(Btn_Save)) {
                    initiateOrderWithXML(0.0f, "IN_PROGRESS");
                }
                //Pay btn click
                else if (btn_next.getText() != null && btn_next.getText().toString().contains(Btn_Pay)) {
                    if (TOTAL_PRICE < 0.0f) {
                        // For example, a total of -5.0 fills {AMOUNT} with "-5.0" from
                        // Float.toString, not with the two-decimal form shown on the button.
                        String sMessage = APP_NagetiveAmount.replace("{AMOUNT}", Float.toString(TOTAL_PRICE));
                        ShowAlert(sMessage);
                    } else {
                        //Check PAYMENT METHOD TYPES
                        Intent intent = new Intent(CheckoutActivity.this, RegCardInfoActivity.class);
                        // Passes along the bean received in this screen's intent, which may be
                        // null.
                        intent.putExtra("SELECTED_BEAN", selectedRegBean);
                        startActivityForResult(intent, 1010);
                    }
                }
            }
        }
    };

    /**
     * update analytics data
     */
    @Override
    public void updateAnalytics() {
        // Logs one EVENT/REGISTRATION click with a GMT timestamp, the selected source or an empty
        // string, and the checkout title. It runs from onCreate after Title_CheckOut is loaded.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("EVENT",
                "REGISTRATION",
                GetEventCode(),
                "",
                "CLICK",
                "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "", Title_CheckOut);
        analyticsDB.close();
    }
}
