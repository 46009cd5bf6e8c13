/*
 * Shows a searchable list of program registration items for one meeting. The user toggles each
 * item into or out of the server-side cart, then moves on to the badge step. On start it either
 * fetches session prices first, to pick the purchased registration option when none was passed in,
 * or goes straight to the user cart. Every cart reply reloads the items from the local price
 * database, filtered by the static search text, then refreshes the adapter and recomputes the
 * total. Tapping a row posts a cart XML, and the reply triggers a new cart fetch, so rows always
 * re-render from freshly stored data rather than local edits.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Relies on inherited helpers used throughout: getMessage for localized text, ShowAlert and the
 * dialog builders, GetDrawable, isTablet, isCreated, and the current date/hour format getters.
 */
public class RegProgramActivity2 extends BaseActivity {

    private final String TAG = RegProgramActivity2.class.getSimpleName();
    private ItemRecyclerViewAdapter adapter;
    private TextViewPlus txtRegItems, txtRegDesc;
    private MaterialButtonPlus btn_next;
    private RegistrationBean selectedRegBean;
    /**
     * Meeting code from the launching intent. It is sent with the session price request, and with
     * the cart request when no selected bean exists.
     */
    private String MEETING_CODE;
    /**
     * Read from UserCartDB in getData and embedded in every cart XML, so it is only filled after
     * the first cart fetch has been stored.
     */
    private String CART_ID;
    /**
     * BILL_BALANCE comes from the first fetched item and feeds both the total and the Next
     * validation. The APP_ strings are localized messages loaded once in onCreate.
     */
    private String BILL_BALANCE, APP_EmptyCart, APP_WorkshopeItemError, APP_NagetiveAmount, APP_Currency;

    /**
     * Null until the first getData call. Each fetch replaces the reference, and the adapter
     * receives the new list through updateList.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * Set while rows are bound and cleared again whenever a cart reply arrives.
     */
    private RegistrationBean purchasedRegItem;
    /**
     * Points at the most recently bound row that is in the cart. It is reset to null on every cart
     * reply.
     */
    private RegistrationBean lastRegItemSelected;

    /**
     * Static, so the filter text is shared by every instance and outlives the activity. getData
     * passes it as the filter, and runCart clears it after every cart reply.
     */
    public static String SearchPro2 = "";
    /**
     * Bill balance plus the database total. A negative value blocks the Next button before any
     * other check runs.
     */
    private float totalPrice;
    private RecyclerView recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        UseActivityAnimation = false;// disable the default activity animation
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        changeFontSize(this);
        setHeader(getMessage(RegProgramActivity2.this, "Title_Programs"));
        // Both extras are optional. Without SELECTED_BEAN, onStart takes the session price path to
        // find one.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
                selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

            if (getIntent().getExtras().containsKey("MEETING_CODE"))
                MEETING_CODE = getIntent().getExtras().getString("MEETING_CODE");
        }
        APP_EmptyCart = getMessage(RegProgramActivity2.this, "APP_EmptyCart");
        APP_WorkshopeItemError = getMessage(RegProgramActivity2.this, "APP_WorkshopeItemError");
        APP_NagetiveAmount = getMessage(RegProgramActivity2.this, "APP_NagetiveAmount");
        APP_Currency = getMessage(RegProgramActivity2.this, "APP_Currency");
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        // Four sp above the base size; for a phone base of 14 sp the heading becomes 18 sp.
        txtRegItems.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 4);
        txtRegItems.setTextColor(this.getResources().getColor(R.color.textColor));
        txtRegItems.setText(getMessage(RegProgramActivity2.this, "App_ProgramItems2"));

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);
        txtRegDesc.setTextColor(this.getResources().getColor(R.color.light_gray_text));
        txtRegDesc.setText(getMessage(RegProgramActivity2.this, "APP_Programs"));

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(RegProgramActivity2.this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);

        GetDrawable(R.drawable.ic_next_reg, getResources().getColor(R.color.grey_bottom_actions));
        GetDrawable(R.drawable.ic_back_reg, Constants.Eventbrandcolor);

        //set data and list adapter
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // alRegItems is still null when the adapter is created below, so getItemCount returns 0
        // and nothing shows until getData supplies a list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 15, 15);
        recycler_view.addItemDecoration(dividerItemDecoration);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        //adapter with a search header row followed by the program items
        adapter = new ItemRecyclerViewAdapter(this, alRegItems, searchListner);
        recycler_view.setAdapter(adapter);
    }

    /* set up margin of header when any device is full screen*/
    @Override
    public void updateStatusBar() {
        // Pushes the header below the status bar and lifts the root view above the navigation bar.
        // The casts require the header's parent to be a LinearLayout and the root's parent a
        // FrameLayout; otherwise they throw ClassCastException.
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(params);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams sessfragParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        sessfragParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(sessfragParams);
    }

    @Override
    public void onStart() {
        // When isCreated is set the left-in/right-out pair is used, otherwise right-in/left-out.
        // Clearing it here means every later restart uses the second pair.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        else
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        isCreated = false;
        super.onStart();
        // Runs on every start, so returning from the badge or info screen also refetches the cart
        // and redraws the list.
        if (selectedRegBean == null)
            getSessionPrice();
        else
            getUserCart();

    }

    /**
     * get Data stored in User session Dabase
     */
    private void getData() {
        // The adapter holds this same list object, so clearing it empties the display until
        // updateList hands over the new list.
        if (alRegItems != null && alRegItems.size() > 0)
            alRegItems.clear();
        UserSessionPriceDB prices = new UserSessionPriceDB(RegProgramActivity2.this);
        // Rows are filtered by the selected registration bean and the current SearchPro2 text.
        alRegItems = prices.fetchDataProgram2(selectedRegBean, SearchPro2);
        prices.close();
        if (alRegItems != null && alRegItems.size() > 0) {
            // Only updated when rows came back; an empty result, for example from a search with no
            // match, keeps the previous balance.
            BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
        }

        UserCartDB cartDB = new UserCartDB(RegProgramActivity2.this);
        CART_ID = cartDB.getCART_ID();
        cartDB.close();
        // The adapter is null only before onCreate has run. The total is recomputed after the list
        // either way.
        if (adapter != null) {
            adapter.updateList(alRegItems);
            adapter.notifyDataSetChanged();
        }
        calculateTotalPrice();
    }

    private void calculateTotalPrice() {
        // With BILL_BALANCE "25" and a database total of 40, totalPrice becomes 65; with no
        // balance it is just 40. A non-numeric balance makes parseFloat throw
        // NumberFormatException.
        totalPrice = CommonFunctions.HasValue(BILL_BALANCE) ? Float.parseFloat(BILL_BALANCE) : 0;
        UserSessionPriceDB db = new UserSessionPriceDB(RegProgramActivity2.this);
        totalPrice += db.getTotalPrice();
        db.close();
    }

    /**
     * Returns true only when no workshop validation message exists and the cart has content. The
     * validation message takes priority over the empty-cart alert.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        UserCartDB cartDB = new UserCartDB(RegProgramActivity2.this);
        int count = cartDB.getDataCount();
        cartDB.close();

        // Valid when the cart has rows or the balance is positive. A count of 0 with balance "10"
        // passes; a count of 0 with balance "0" or null fails.
        if (count > 0 || (BILL_BALANCE != null && Float.parseFloat(BILL_BALANCE) > 0)) {
            isValid = true;
        }
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        // A non-empty result is a timestamp in yyyy-MM-dd'T'HH:mm:ss form. It is rendered in the
        // user's date and hour formats into the {date} and {time} placeholders of the error text.
        String strMsg = priceDB.getSelectedRegItemsProgram2Validation();
        priceDB.close();
        if (CommonFunctions.HasValue(strMsg)) {
            Date sessBeginDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strMsg);
            String dateString = CommonFunctions.convertDateToString(getCurrentDateFormat(), sessBeginDate);
            String timeString = CommonFunctions.convertDateToString(getCurrentHourFormat(), sessBeginDate);

            ShowAlert(APP_WorkshopeItemError
                    .replace("{time}", timeString)
                    .replace("{date}", dateString));
            return false;

        } else if (!isValid) {
            ShowAlert(APP_EmptyCart);
            return false;
        } else
            return true;
    }

    /**
     * Button listeners
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_next) {

                // The negative-total check comes first, so the validation queries are skipped when
                // the total is below zero.
                if (totalPrice < 0)
                    ShowAlert(APP_NagetiveAmount);
                else if (checkValidation()) {
                    Intent intent = new Intent(RegProgramActivity2.this, RegBadgeActivity.class);
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    // Request code 1010 is matched in onActivityResult to pass the badge screen's
                    // success back up the chain.
                    startActivityForResult(intent, 1010);
                }
            }
        }
    };


    /**
     * Posts the GetUserSessionPrice request to the GetData endpoint. UserSessionPriceDB is
     * attached with DeleteAllBeforeInsert set, so earlier price rows are wiped when the reply is
     * stored. runSessionPrice then continues the chain.
     */
    private void getSessionPrice() {

        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce objLogin = new WSResponce(this);
            WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runSessionPrice, WSResponce.METHOD_POST);

            UserSessionPriceDB uspdbObj = new UserSessionPriceDB(this);
            uspdbObj.DeleteAllBeforeInsert = true;
            objRequest.SetdatabaseObj(uspdbObj);

            String requestParam = CommonFunctions.getUserSessionPriceParam(MEETING_CODE);
            objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserSessionPrice), "", requestParam));
            objRequest.SetUploadJsonResponce(true);
            objRequest.SetReadResponse(true);

            objLogin.AddRequest(objRequest);
            objLogin.Start();
        } else {
            // Offline shows a retry dialog tagged SESS_PRICE.
            RetryDialog(getMessage(RegProgramActivity2.this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    private RunnableResponse runSessionPrice = new RunnableResponse() {
        public void run() {
            super.run();
            String response = Response;
            // An empty reply or one containing ERROR_MESSAGE stops the chain here: no cart fetch
            // follows, and the list stays as it was.
            if (CommonFunctions.HasValue(response)) {
                if (!response.contains("ERROR_MESSAGE")) {

                    //get registartion selected bean
                    UserSessionPriceDB priceDB = new UserSessionPriceDB(RegProgramActivity2.this);
                    ArrayList<RegistrationBean> arrayList = priceDB.fetchData();
                    priceDB.close();
                    if (arrayList != null && arrayList.size() > 0) {
                        for (RegistrationBean bean : arrayList) {
                            // The first stored row that is both purchased and a registration
                            // option becomes the selected bean. If none matches it stays null, and
                            // the cart request falls back to MEETING_CODE.
                            if (bean.isIS_PURCHASED() && bean.isIS_REG_OPTION()) {
                                selectedRegBean = bean;
                                break;
                            }
                        }
                    }

                    getUserCart();
                }
            }
        }
    };

    /**
     * Posts the GetUserCart request to GetData, storing the reply into UserCartDB after deleting
     * its rows. runCart then rebuilds the list from the databases.
     */
    private void getUserCart() {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce objLogin = new WSResponce(this);
            WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);

            UserCartDB cartDatabase = new UserCartDB(this);
            cartDatabase.DeleteAllBeforeInsert = true;
            objRequest.SetdatabaseObj(cartDatabase);

            // Prefers the meeting of the selected bean and falls back to the intent's meeting
            // code.
            String requestParam = CommonFunctions.getUserCartParam(selectedRegBean != null ? selectedRegBean.getMEETING() : MEETING_CODE);
            objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", requestParam));
            objRequest.SetUploadJsonResponce(true);
            objRequest.SetReadResponse(true);

            objLogin.AddRequest(objRequest);
            objLogin.Start();
        } else {
            RetryDialog(getMessage(RegProgramActivity2.this, "internetUnavailable"), "CART");
        }
    }

    /**
     * Runs without inspecting the response, so getData reloads from whatever the databases hold
     * even after a failed fetch.
     */
    private RunnableResponse runCart = new RunnableResponse() {
        public void run() {
            super.run();
            if (alRegItems != null)
                alRegItems.clear();
            //reset variables
            purchasedRegItem = null;
            lastRegItemSelected = null;
            // Clearing the search means every cart change shows the unfiltered list again. The
            // adapter's header text is reset to match.
            SearchPro2 = "";
            if (adapter != null)
                adapter.setSearchText(SearchPro2);
            getData();
        }
    };

    /**
     * Picks the quantity to send from two flags. In cart and purchased sends minus the ordered
     * quantity (ordered 2 gives "-2"). In cart and not purchased sends "0", not in cart but
     * purchased sends "0", and neither sends "1". The single item XML is wrapped in a ROOT
     * element.
     */
    private void manageCartItem(RegistrationBean eventBean) {
        String strXML = "";
        if (eventBean.isIN_CART()) {
            if (eventBean.isIS_PURCHASED())
                strXML = "<ROOT>" + CommonFunctions.getUserCartXML(eventBean, "-" + eventBean.getQUANTITY_ORDERED(), CART_ID, this);
            else
                strXML = "<ROOT>" + CommonFunctions.getUserCartXML(eventBean, "0", CART_ID, this);
        } else {
            if (eventBean.isIS_PURCHASED())
                strXML = "<ROOT>" + CommonFunctions.getUserCartXML(eventBean, "0", CART_ID, this);
            else
                strXML = "<ROOT>" + CommonFunctions.getUserCartXML(eventBean, "1", CART_ID, this);
        }
        strXML += "</ROOT>";
        updateUserCart(strXML);
    }

    /**
     * Posts the XML to InsertUpdateRecord without a database object. Local state only changes when
     * runCartUpdate refetches the cart.
     */
    private void updateUserCart(String XML_PARAM) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce objLogin = new WSResponce(this);
            WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM));
            objRequest.SetUploadJsonResponce(true);
            objRequest.SetReadResponse(true);

            objLogin.AddRequest(objRequest);
            objLogin.Start();
        } else {
            RetryDialog(getMessage(RegProgramActivity2.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        public void run() {
            String strResponce = Response;
            if (CommonFunctions.HasValue(strResponce)) {
                // The cart is refetched before the error is examined, so the list refreshes
                // whether or not the update succeeded.
                getUserCart();
                String strError = CommonFunctions.GetFieldFromXML(strResponce, "ERROR_MESSAGE");
                // Any value other than "success", compared case-insensitively, is used as a
                // message key for the localized alert text.
                if (!strError.equalsIgnoreCase("success")) {
                    String strMsg = CommonActivity.getMessage(RegProgramActivity2.this, strError);
                    // This error closes the screen through RegChangedDialog instead of showing a
                    // plain alert.
                    if (strError.equalsIgnoreCase("SP_RegistrationModified"))
                        RegChangedDialog(strMsg);
                    else
                        ShowAlert(strMsg);
                }
            }
        }
    };

    /**
     * After OK, finishes with RESULT_OK and the message in the ERROR extra, so the caller receives
     * it the same way as a badge-screen result.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(RegProgramActivity2.this, "alertTitle"),
                sMsg, getMessage(RegProgramActivity2.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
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
     * Retry acts only on the CART tag by calling getUserCart again. Other tags, like Cancel, just
     * dismiss the dialog.
     */
    private void RetryDialog(String sMsg, final String WSFor) {
        showAlertWithTwoButton(getMessage(RegProgramActivity2.this, "APP_Warning_dots"),
                sMsg,
                getMessage(RegProgramActivity2.this, "APP_Retry"),
                getMessage(RegProgramActivity2.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (CommonFunctions.HasValue(WSFor))
                            if (WSFor.equalsIgnoreCase("CART"))
                                getUserCart();
                            else if (WSFor.equalsIgnoreCase("CART_UPDATE"))
                                ;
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
        // Only a RESULT_OK from the badge screen is forwarded, and this screen closes with it.
        // Other results, including the info screen's, fall through, and onStart refreshes the
        // list.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Position 0 is always the search header, and list item i sits at adapter position i + 1;
     * every index into arrayList subtracts that offset.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<RegistrationBean> arrayList;
        private String APP_To;
        private SearchListner searchListner;
        /**
         * Search text the header shows when it is rebound, kept in step with SearchPro2 by the
         * activity.
         */
        private String Search;

        public ItemRecyclerViewAdapter(Context context,
                                       ArrayList<RegistrationBean> arrayList,
                                       SearchListner searchListner) {
            this.context = context;
            this.arrayList = arrayList;
            this.searchListner = searchListner;
            APP_To = CommonActivity.getMessage(context, "APP_To");
        }

        public void setSearchText(String Search) {
            this.Search = Search;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 gets the search layout and type 1 an item row, as returned by
            // getItemViewType.
            RecyclerView.ViewHolder viewHolder = null;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
            viewHolder = new ItemViewHolder(view);
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    viewHolder = new SearchHeaderViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
                    viewHolder = new ItemViewHolder(view);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // The close icon is visible only while a search text is present.
                    if (CommonFunctions.HasValue(Search)) {
                        ((SearchHeaderViewHolder) holder).et_search.setText(Search);
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchHeaderViewHolder) holder).et_search.setText("");
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (arrayList == null)
                        return;
                    // Offset by one for the header: position 1 binds the first list item.
                    RegistrationBean listBean = arrayList.get(position - 1);
                    ((ItemViewHolder) holder).rootView.setTag(listBean);
                    ((ItemViewHolder) holder).imgInfo.setTag(listBean);
                    ((ItemViewHolder) holder).txtTitle.setText(listBean.getTITLE());

                    if (listBean.getBEGIN_DATE() != null && listBean.getEND_DATE() != null) {
                        // Same-day items show only "start to end" times. Items spanning days show
                        // the start time, then on a new line the end as weekday, date and time.
                        int daysNos = CommonFunctions.daysBetween(listBean.getBEGIN_DATE(), listBean.getEND_DATE());
                        if (daysNos <= 0) {//when dates are in same day
                            //only time
                            String dt = CommonFunctions.convertDateToString(getCurrentHourFormat(), listBean.getBEGIN_DATE()) +
                                    " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), listBean.getEND_DATE());
                            ((ItemViewHolder) holder).txtDuration.setText(dt);
                        } else {//when dates start and end on different dates
                            //Show both dates
                            String dt = CommonFunctions.convertDateToString(getCurrentHourFormat(), listBean.getBEGIN_DATE()) +
                                    " " + APP_To.toLowerCase() + "\n" + CommonFunctions.convertDateToString("EEE, " +
                                    getCurrentDateFormat() + " - " + getCurrentHourFormat(), listBean.getEND_DATE());
                            ((ItemViewHolder) holder).txtDuration.setText(dt);
                        }
                    }

                    float price = 0;
                    // A missing price leaves 0, and the price label below is then left untouched.
                    if (CommonFunctions.HasValue(listBean.getPRICE()))
                        price = Float.parseFloat(listBean.getPRICE());

                    //remember an already purchased registration option
                    if (listBean.isIS_PURCHASED() && listBean.isIS_REG_OPTION()) {
                        // Binding has side effects on the activity: the last purchased
                        // registration option and the last in-cart row bound are remembered here.
                        purchasedRegItem = listBean;
                    }

                    //item is in the cart: show it as selected
                    if (listBean.isIN_CART()) {
                        lastRegItemSelected = listBean;// remember last item selected
                        ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_selected, Constants.Eventbrandcolor));
                        ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());
                    } else {
                        //item is not in the cart: show it as unselected
                        ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_unselected));
                        ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());

                        //check if already purchased
                        if (listBean.isIS_PURCHASED()) {
                            // A purchased item no longer in the cart is shown as a credit: price
                            // "30" displays as -30.00, in red.
                            price = price * (-1);
                            ((ItemViewHolder) holder).txtPrice.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                    //Set new price
                    if (CommonFunctions.HasValue(listBean.getPRICE())) {
                        // Always two decimals after the currency text, so 12.5 shows as 12.50.
                        String strPp = APP_Currency + " " + String.format("%.2f", price);
                        ((ItemViewHolder) holder).txtPrice.setText(strPp);
                    }

                    //set date
                    AppSharedPref.getAppDateFormat();
                    //get current date String
                    String dateString = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), listBean.getBEGIN_DATE());

                    //check upper position date
                    boolean isTodayDate = true;
                    // The day header is shown only when the day differs from the previous item, at
                    // arrayList index position - 2. The first item at position 1 always shows it.
                    if (position > 1) {
                        String dateStringOld = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), arrayList.get(position - 2).getBEGIN_DATE());
                        if (dateString.equals(dateStringOld)) {//these both are same
                            isTodayDate = false;
                        }
                    }

                    if (isTodayDate) {
                        // A formatted day equal to the literal "zzz" is displayed as "#".
                        if (dateString.equals("zzz"))//change zzz date
                            ((ItemViewHolder) holder).txtListHeader.setText("#");
                        else
                            ((ItemViewHolder) holder).txtListHeader.setText(dateString);

                        ((ItemViewHolder) holder).txtListHeader.setTextColor(Constants.Eventbrandcolor);
                        ((ItemViewHolder) holder).txtListHeader.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txtListHeader.setVisibility(View.GONE);
                    }

                    //set Time of current date
                    String dateStringTime = CommonFunctions.convertDateToString(getCurrentHourFormat(), listBean.getBEGIN_DATE()) +
                            " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), listBean.getEND_DATE());

                    //check upper position date
                    isTodayDate = true;
                    // Same grouping for the time range: a row repeats no header when the previous
                    // item has an identical start-to-end text.
                    if (position > 1) {
                        String dateStringOld = CommonFunctions.convertDateToString(getCurrentHourFormat(), arrayList.get(position - 2).getBEGIN_DATE()) +
                                " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), arrayList.get(position - 2).getEND_DATE());

                        if (dateStringTime.equals(dateStringOld)) {//these both are same
                            isTodayDate = false;
                        }
                    }

                    if (isTodayDate) {
                        // The "#" substitution here is keyed off the day string, not the time
                        // string.
                        if (dateString.equals("zzz"))//change zzz date
                            ((ItemViewHolder) holder).txtListHeaderTime.setText("#");
                        else
                            ((ItemViewHolder) holder).txtListHeaderTime.setText(dateStringTime);

                        ((ItemViewHolder) holder).txtListHeaderTime.setTextColor(Constants.Eventbrandcolor);
                        ((ItemViewHolder) holder).txtListHeaderTime.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txtListHeaderTime.setVisibility(View.GONE);
                    }

                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A non-empty list adds one slot for the header. An empty list with an active search
            // still returns 1, so the header stays available to clear the search. An empty list
            // without a search returns 0, which hides the header too.
            int count = 0;
            if (arrayList != null && arrayList.size() > 0) {
                count = arrayList.size() + 1;
            } else if (CommonFunctions.HasValue(Search)) {
                count = 1;
            }
            return count;
        }

        /**
         * Only swaps the reference; the caller must notify the adapter afterwards, as getData
         * does.
         */
        public void updateList(ArrayList<RegistrationBean> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header type; every other position is an item row.
            int type = 1;
            if (position == 0) {
                type = 0;
            }
            return type;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView txtTitle;
            private TextView txtDuration;
            private TextView txtPrice;
            private ImageView imgInfo;
            private ImageView imgRegSelected;
            private TextView txtListHeader;
            private TextView txtListHeaderTime;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

                txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
                txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

                txtListHeaderTime = (TextView) itemView.findViewById(R.id.txtListHeaderTime);
                // Here the tablet size is used as is and only the phone size drops by 2, so a
                // phone base of 14 sp gives 12 sp.
                txtListHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize - 2);

                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);

                txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);

                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the bean set in onBindViewHolder. The info screen opens only
                        // when the item has a description.
                        RegistrationBean eventBean = (RegistrationBean) v.getTag();
                        if (eventBean != null) {
                            if (CommonFunctions.HasValue(eventBean.getDESCRIPTION())) {
                                Intent intent = new Intent(RegProgramActivity2.this, RegSessionInfoActivity.class);
                                intent.putExtra("SELECTED_BEAN", eventBean);
                                startActivityForResult(intent, Constants.REG_SESSION_INFO_REQUEST);
                            }
                        }
                    }
                });

                imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);

                rootView = itemView;
                // A tap changes nothing locally: manageCartItem sends the change, and the row
                // redraws after the cart is refetched.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean eventBean = null;
                        if (v.getTag() != null)
                            eventBean = (RegistrationBean) v.getTag();
                        if (eventBean != null) {
                            //Managing Selecting/ Unselecting an item
                            manageCartItem(eventBean);
                        }
                    }
                });
            }
        }

        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set by any search attempt and cleared by the close icon. It keeps the close icon
             * visible when the field is emptied after a search.
             */
            private boolean isSearched = false;
            private EditText et_search;
            private ImageView imgSearch;
            private ImageView imgClose;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);

                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports an empty search with isClicked true. executeSearch reloads only
                        // if a search text was active, since "" then differs from SearchPro2.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search, Done and Go keyboard actions run the search, and returning true
                        // consumes the event; other actions fall through.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });
                et_search.setHint(MainDB.getMessage(context, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The close icon appears as soon as the first character is typed. It hides
                        // at zero length only if no search was performed.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });
            }

            /**
             * Hides the soft keyboard with both flags, then moves focus to the close icon so the
             * field loses focus; exceptions are only printed.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * isSearched is set even when the field is empty. A non-empty field is trimmed before
             * reporting, so "  abc " searches "abc". An empty field shows a toast, and the
             * keyboard is hidden in both cases.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                } else {
                    Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }
    }

    /**
     * Case-insensitive comparison means typing "Abc" after "abc" does not reload. A changed text
     * refilters from the local database through getData, with no network call.
     */
    public void executeSearch(String searchText) {
        if (!SearchPro2.equalsIgnoreCase(searchText)) {
            SearchPro2 = searchText;
            adapter.setSearchText(SearchPro2);
            getData();
        }
    }

    /**
     * Connects the header's search events to executeSearch. The isClicked flag is not used, so
     * typed searches and the close icon behave the same.
     */
    private SearchListner searchListner = new SearchListner() {

        @Override
        public void onSearch(String search, boolean isClicked) {
            executeSearch(search);
        }
    };


}
