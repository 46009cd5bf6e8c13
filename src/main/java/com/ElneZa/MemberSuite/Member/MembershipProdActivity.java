/*
 * Shows the billing products for one membership cycle and keeps the member's server-side cart in
 * step with what is selected. Each start fetches products over the network. The response callback
 * reads them back from MemberBillingProductsDB, groups them by section, rebuilds the list and then
 * syncs the cart once. Tapping a row flips its selection in the database and resends the cart,
 * whose success triggers another fetch, and IS_CART_UPDATED stops that second fetch from resending
 * the cart again. Editable rows keep a typed amount in mapVoluntary, which replaces the price when
 * the cart XML is built, and the Next action validates selections before opening
 * MembershipCardInfoActivity and passing its OK result back to the caller.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;

public class MembershipProdActivity extends BaseActivity {
    private TextViewPlus txtRegItems, txtRegDesc, txtEdit;
    private MaterialButtonPlus btn_next;
    /**
     * Products keyed by section title, as returned by fetchData; replaced on each successful load
     * and read by reloadProductItems.
     */
    private HashMap<String, ArrayList<MemberBillProductBean>> mapProducts;
    /**
     * Section titles in display order; reloadProductItems draws one block per entry, so a title
     * with no entry in mapProducts still gets its header.
     */
    private ArrayList<String> sectionList;
    private String APP_EmptyCart, APP_Unit_Price, APP_Quantity, APP_Currency, APP_NagetiveAmount;
    private LinearLayout llContent;
    private String CYCLE_NAME, USER_ID, App_Products;
    /**
     * Maps a product code to the amount for editable items. It is seeded once per code during
     * rendering and updated as the user types, and it is never cleared, so typed values survive
     * the redraw that follows each cart sync. A value of zero or below blocks the cart update.
     */
    private HashMap<String, Float> mapVoluntary;
    private final String TAG = MembershipProdActivity.class.getSimpleName();
    /**
     * Set whenever a cart sync is prepared; the next products response consumes it and skips
     * resending the cart, which would otherwise repeat fetch, update, fetch without end.
     */
    private boolean IS_CART_UPDATED = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_prod);
        trackView("Membership-Items");

        App_Products = getMessage(MembershipProdActivity.this, "App_Products");
        setHeader(App_Products);

        Intent intent = getIntent();
        // Both extras are optional; a missing one leaves the field null, and that null is then
        // passed to analytics, the request parameters and checkout.
        if (intent.hasExtra("CYCLE_NAME")) {
            CYCLE_NAME = intent.getStringExtra("CYCLE_NAME");
        }
        if (intent.hasExtra("USER_ID")) {
            USER_ID = intent.getStringExtra("USER_ID");
        }
        // Runs only after the extras and App_Products are read, because the analytics row records
        // CYCLE_NAME and App_Products.
        updateAnalytics();

        APP_EmptyCart = getMessage(MembershipProdActivity.this, "APP_EmptyCart");
        APP_NagetiveAmount = getMessage(MembershipProdActivity.this, "APP_NagetiveAmount");
        App_Unit_Price = getMessage(MembershipProdActivity.this, "App_Unit_Price");
        APP_Quantity = getMessage(MembershipProdActivity.this, "APP_Quantity");
        APP_Currency = getMessage(MembershipProdActivity.this, "APP_Currency");

        mapVoluntary = new HashMap<>();

        // The null check lets this layout omit the back control.
        if(findViewById(R.id.llBackButton)!=null) {
            findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
            findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(CYCLE_NAME);

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(MembershipProdActivity.this, "App_Select_Product"));

        // The header text view acts as the Next button; it starts disabled and greyed until
        // updateNextButton finds a selected item.
        txtEdit = (TextViewPlus) findViewById(R.id.imgEdit);
        txtEdit.setTag("donotchangefont");
        txtEdit.setCustomFont(MembershipProdActivity.this, getString(R.string.bold));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(getMessage(MembershipProdActivity.this, "Btn_Next"));
        txtEdit.setOnClickListener(clickListener);
        txtEdit.setEnabled(false);
        txtEdit.setTextColor(getColor(R.color.btn_disable));

        // Shares clickListener with the header action but is kept hidden, so the header text is
        // the visible way forward.
        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(MembershipProdActivity.this, "Btn_Next"));
        btn_next.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
        btn_next.setOnClickListener(clickListener);
        btn_next.setVisibility(View.GONE);

        llContent = findViewById(R.id.llContent);

    }

    @Override
    public void updateStatusBar() {
        // Pushes the header below the status bar and lifts the root above the navigation bar using
        // margins stored in AppSharedPref; the casts require the header's parent to be a
        // LinearLayout and the root's parent a FrameLayout.
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(params);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(params1);
    }

    @Override
    public void onStart() {
        // The slide transition plays only on the first start after creation; isCreated is cleared
        // so later starts, such as returning from checkout, skip it.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;

        super.onStart();
        changeFontSize(MembershipProdActivity.this);

        // Products are reloaded on every start, so the list reflects the server state each time
        // the screen comes back to the foreground.
        getBillingProducts();
    }

    // ************************  WS Calling Methods ************************ //

    /**
     * Get billing products
     */
    private void getBillingProducts() {
        // Without network a retry dialog tagged SESS_PRICE is shown, and its Retry button calls
        // this method again.
        if (CommonFunctions.checkNetworkRechability(MembershipProdActivity.this)) {
            WSResponce ws = new WSResponce(MembershipProdActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runBillingCycles, WSResponce.METHOD_POST);
            MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);
            billingDB.DeleteAllBeforeInsert = true; //delete all previous data each time

            // The database object is attached to the request; the callback later reads the
            // products back from this table instead of parsing Response.
            request.SetdatabaseObj(billingDB);
            // Both collections are cleared in place before the request, and the callback replaces
            // them with fresh objects from the database.
            if (sectionList != null) {
                sectionList.clear();
            }
            if (mapProducts != null) {
                mapProducts.clear();
            }

            // The parameters carry the cycle name and user id and are wrapped into the request
            // body under the GetBillingProducts string resource.
            String XML_PARAM = CommonFunctions.getBillProductsParam(CYCLE_NAME, USER_ID);
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", XML_PARAM);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            ws.AddRequest(request);
            ws.Start();
        } else {
            RetryDialog(getMessage(MembershipProdActivity.this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    /**
     * ! Result after getting products from Bill by member WS
     */
    private RunnableResponse runBillingCycles = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // An empty response, or one containing ERROR_MESSAGE, is ignored and leaves the
            // previous views on screen.
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);

                    // Runs before fetchData so the fetched beans reflect the updated quantities.
                    billingDB.updateQuantityForSelected();

                    mapProducts = billingDB.fetchData();
                    sectionList = billingDB.getSectionList();
                    billingDB.close();

                    // Views are rebuilt before the cart sync because reloadProductItems is where
                    // mapVoluntary gets seeded, and createCartForSelectedItem reads it.
                    reloadProductItems();

                    // price calculation
                    calculateTotalPrice();

                    // A load that did not follow a cart sync sends the cart; a load triggered by
                    // runCartUpdate only consumes the flag. Example: a row tap sets the flag, the
                    // update succeeds, and this fetch resets it to false and stops.
                    if (IS_CART_UPDATED) {
                        IS_CART_UPDATED = false;
                    } else {
                        //Update cart for selected items
                        createCartForSelectedItem(false);
                    }

                    //Update next button after a one second delay
                    Handler nextButtonTimer = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            updateNextButton();
                        }
                    };
                    nextButtonTimer.sendEmptyMessageDelayed(0, 1000);

                }
            }
        }
    };

    private void calculateTotalPrice() {
    }

    /**
     * update user cart
     *
     * @param XML_PARAM
     */
    private void updateUserCart(String XML_PARAM, boolean isNextBtn) {
        // isNextBtn is stored on the shared callback object so runCartUpdate knows, after the
        // reply, whether to open checkout or refetch; a second call before the reply overwrites
        // it.
        if (CommonFunctions.checkNetworkRechability(MembershipProdActivity.this)) {
            runCartUpdate.object = isNextBtn;

            WSResponce ws = new WSResponce(MembershipProdActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            // Uses the same body builder as the fetch, but with the cart XML in a later argument,
            // and posts to InsertUpdateRecord.
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", XML_PARAM);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            ws.AddRequest(request);
            ws.Start();
        } else {
            RetryDialog(getMessage(MembershipProdActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * ! After Cart updated to server response
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // The server's ERROR_MESSAGE field holds success on a good update; any other value
                // is used as a message key for the alert text.
                String status = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (CommonFunctions.HasValue(status) && status.equalsIgnoreCase("success")) {
                    // Updates started by Next go on to checkout; updates started by a row tap
                    // refetch products, which redraws the list with the new selection.
                    if (runCartUpdate.object != null && (boolean) runCartUpdate.object) {
                        startCheckoutActivity();
                    } else {
                        getBillingProducts();
                    }
                } else {
                    String message = CommonActivity.getMessage(MembershipProdActivity.this, status);
                    ShowAlert(message);
                }
            }

        }
    };

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(MembershipProdActivity.this);
        // Records a MEMBERSHIP click event for this cycle with a GMT timestamp and the selected
        // source, or an empty string when none is set.
        db.InsertAnalytics("MEMBERSHIP", "", CYCLE_NAME, "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", App_Products);
        db.close();
    }

    // ************************ Click Events  ************************ //

    /**
     * * Click events for the next buttons
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_next || v == txtEdit) {
                MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);
                // All three values are read before the database is closed.
                boolean isDueSelected = billingDB.isDueItemSelected();
                String sectionName = billingDB.getDueSectionName();
                boolean isEditableItemSelected = billingDB.isEditableItemSelected();
                billingDB.close();
                // A dues item must be selected first; {DUES} in the message is replaced with the
                // due section name.
                if (!isDueSelected) {
                    String strMsg = getMessage(MembershipProdActivity.this, "APP_Membership_Item_Selection");
                    if (CommonFunctions.HasValue(strMsg)) {
                        strMsg = strMsg.replace("{DUES}", sectionName);
                    }
                    ShowAlert(strMsg);
                } else if (isEditableItemSelected) {
                    createCartForSelectedItem(true);
                } else {
                    startCheckoutActivity();
                }

            }
        }
    };

    /**
     * Rebuilds the whole list: one vertical block per section with a 16sp header and, if the
     * section has products, a card holding one row per product.
     */
    private void reloadProductItems() {
        if (llContent != null) {
            llContent.removeAllViews();
        }

        if (sectionList != null && sectionList.size() > 0) {
            for (String sectionTitle : sectionList) {
                LinearLayout contentView = new LinearLayout(MembershipProdActivity.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, CommonFunctions.convertDpToPixel(5, MembershipProdActivity.this), 0, 0);
                contentView.setLayoutParams(params);

                // Header view
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParam.setMargins(CommonFunctions.convertDpToPixel(10, MembershipProdActivity.this), CommonFunctions.convertDpToPixel(10, MembershipProdActivity.this), 0, 0);
                TextView txtTitle = CommonFunctions.getCoustomTextviewbold(MembershipProdActivity.this);
                txtTitle.setLayoutParams(textParam);
                txtTitle.setGravity(Gravity.CENTER_VERTICAL);
                txtTitle.setTextColor(getResources().getColor(R.color.section_header));
                txtTitle.setText(sectionTitle);
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentView.addView(txtTitle);

                if (mapProducts != null && mapProducts.containsKey(sectionTitle)) {
                    ArrayList<MemberBillProductBean> products = mapProducts.get(sectionTitle);
                    if (products != null && products.size() > 0) {

                        View itemView = ((LayoutInflater) getSystemService(MembershipProdActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_item_layout, null);
                        LinearLayout ll_card_content = itemView.findViewById(R.id.ll_card_content);

                        //ItemLayout
                        for (int i = 0; i < products.size(); i++) {
                            MemberBillProductBean productItem = products.get(i);
                            // Each editable product is seeded once with the cart amount if it is
                            // above zero, else with the list price. Example: price 25.00 with cart
                            // amount 0 seeds 25.0, while cart amount 40.00 seeds 40.0. Existing
                            // keys are kept, so a typed value is not reset on redraw.
                            if (productItem.isIS_EDITABLE() && !mapVoluntary.containsKey(productItem.getPRODUCT_CODE())){
                                if(productItem.getCART_EXTENDED_AMOUNT()>0){
                                    mapVoluntary.put(productItem.getPRODUCT_CODE(), productItem.getCART_EXTENDED_AMOUNT());
                                }else{
                                    mapVoluntary.put(productItem.getPRODUCT_CODE(), productItem.getPRICE());
                                }
                            }
                            // Only the last row gets false, so it has no divider. Example: three
                            // products give true, true, false.
                            addProductItem(productItem, ll_card_content, (i<products.size()-1));
                        }
                        contentView.addView(itemView);
                    }
                }

                if (llContent != null) {
                    llContent.addView(contentView);
                }
            }
        }
    }

    private void addProductItem(MemberBillProductBean itemInfo, LinearLayout ll_card_content, boolean showDivider) {
        View itemView = ((LayoutInflater) getSystemService(MembershipProdActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.membership_product_row, null);
        // The bean is kept as the tag so the click handler reads this row's product.
        itemView.setTag(itemInfo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBillProductBean bean = null;
                if (v.getTag() != null) {
                    bean = (MemberBillProductBean) v.getTag();
                }
                // Rows without a product code, or marked disabled, ignore taps.
                if (bean != null && CommonFunctions.HasValue(bean.getPRODUCT_CODE()) && !bean.isIS_DISABLED()) {
                    // Flips the selection, giving 1 when the row was unselected and 0 when it was
                    // selected; the quantity is updated to match before the cart is resent.
                    int isSelected = !bean.isIS_SELECTED() ? 1 : 0;
                    MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);
                    billingDB.updateProductSelection(bean, isSelected);
                    billingDB.updateQuantity(bean, isSelected != 0);
                    billingDB.close();

                    // The list is not redrawn here; the redraw comes from the products refetch
                    // after a successful cart update.
                    createCartForSelectedItem(false);

                }
            }
        });
        ConstraintLayout itemLayout = itemView.findViewById(R.id.cl_content);
        FrameLayout.LayoutParams itemContentlayout = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();

        // Rows other than the last show a divider; the last drops it and gets a 15dp bottom margin
        // to close the card.
        if(showDivider){
            itemView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            itemContentlayout.setMargins(0, 0, 0, 0);
        }else{
            itemView.findViewById(R.id.view_divider).setVisibility(View.GONE);
            itemContentlayout.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(15, MembershipProdActivity.this));
        }

        MaterialCardView root_view_reg_item = itemView.findViewById(R.id.root_view_reg_item);
        if (itemInfo.isIS_DISABLED()){
            root_view_reg_item.setCardBackgroundColor(getResources().getColor(R.color.divider_color));
        }else {
            root_view_reg_item.setCardBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");
        txtTitle.setText(itemInfo.getTITLE());

        TextView txtRegUnitPrice = (TextView) itemView.findViewById(R.id.txtUnitPrice);
        txtRegUnitPrice.setTag("donotchangefont");
        txtRegUnitPrice.setText(App_Unit_Price);

        // Prices use two decimals. Example: 12.5 shows as the currency label followed by 12.50.
        String priceText = " " + APP_Currency + String.format("%.2f", itemInfo.getPRICE());
        TextView txtRegUnitValue = (TextView) itemView.findViewById(R.id.txtUnitValue);
        txtRegUnitValue.setTag("donotchangefont");
        txtRegUnitValue.setText(priceText);

        String priceText1 = APP_Currency + String.format("%.2f", itemInfo.getCART_EXTENDED_AMOUNT());
        TextView txtRegPrice = (TextView) itemView.findViewById(R.id.txtPrice);
        txtRegPrice.setTag("donotchangefont");
        // The extended amount is shown only for selected rows; unselected rows show zero.
        if (itemInfo.isIS_SELECTED()) {
            txtRegPrice.setText(priceText1);
        } else {
            txtRegPrice.setText(APP_Currency + " 0.00");
        }

        TextView txtRegQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
        txtRegQuantity.setTag("donotchangefont");
        txtRegQuantity.setText(APP_Quantity);

        String finalQuantity;
        // Only a positive ordered quantity is shown, while empty or zero shows 0; a non-empty
        // value goes through parseInt, so it must be an integer string.
        if (CommonFunctions.HasValue(itemInfo.getQUANTITY_ORDERED()) && Integer.parseInt(itemInfo.getQUANTITY_ORDERED()) > 0) {
            finalQuantity = " " + itemInfo.getQUANTITY_ORDERED();
        } else {
            finalQuantity = " 0";
        }
        TextView txtRegQuantityValue = (TextView) itemView.findViewById(R.id.txtQuantityValue);
        txtRegQuantityValue.setTag("donotchangefont");
        txtRegQuantityValue.setText(finalQuantity);

        //Added voluntary view
        CustomInputEditText edit_price = (CustomInputEditText) itemView.findViewById(R.id.edit_price);
        edit_price.setTag(itemInfo);
        // On focus change the current text is also parsed into mapVoluntary; unparsable text keeps
        // the previous amount.
        edit_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getTag() != null) {
                    MemberBillProductBean bean = (MemberBillProductBean) v.getTag();
                    if (bean != null && CommonFunctions.HasValue(bean.getPRODUCT_CODE())) {
                        CustomInputEditText editText = (CustomInputEditText) v;
                        String edittext_value="";
                        if (editText.getText()!=null){
                            edittext_value = editText.getText().toString();
                        }

                        if(CommonFunctions.HasValue(edittext_value)) {
                            try {
                                mapVoluntary.put(bean.getPRODUCT_CODE(), Float.valueOf(edittext_value));
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
        });

        edit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edit_price.getTag() != null) {
                    MemberBillProductBean bean = (MemberBillProductBean) edit_price.getTag();
                    if (bean != null && CommonFunctions.HasValue(bean.getPRODUCT_CODE())) {
                        // Empty text stores nothing, so clearing the field keeps the last amount;
                        // a typed 0 or negative number is stored and later blocks the cart update.
                        if (CommonFunctions.HasValue(s+"")) {
                            try {
                                mapVoluntary.put(bean.getPRODUCT_CODE(), Float.valueOf(s+""));
                            } catch (NumberFormatException e) {
                                // Partial input such as "." or "-" is not stored yet.
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout ll_voluntary_price = (LinearLayout) itemView.findViewById(R.id.ll_voluntary_price);
        ImageView imgSel = (ImageView) itemView.findViewById(R.id.imgRegSelected);
        // Single-selection products show bullets. Other products show checkboxes, and editable
        // ones also swap the unit-price and extended-price views for the amount field.
        if (itemInfo.isIS_SINGLE_SELECTION()) {
            if (itemInfo.isIS_SELECTED()) {
                imgSel.setImageDrawable(GetDrawable(R.drawable.ic_bullet_selected, Constants.brandcolor));
            } else {
                imgSel.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));
            }
        } else {
            if (itemInfo.isIS_EDITABLE()) {
                //Voluntary amount layout
                if (itemInfo.isIS_SELECTED()) {
                    imgSel.setImageDrawable(GetDrawable(R.drawable.ic_check_set_prod, Constants.brandcolor));
                    // The key is present because reloadProductItems seeds it before adding the
                    // row; setText also fires the watcher added above, which stores the same
                    // amount back.
                    edit_price.setText(String.format("%.2f", mapVoluntary.get(itemInfo.getPRODUCT_CODE())));
                    edit_price.setEnabled(true);
                } else {
                    imgSel.setImageDrawable(GetDrawable(R.drawable.ic_check_prod));
                    // Unselected editable rows keep the amount field visible but disabled.
                    edit_price.setEnabled(false);
                }
                ll_voluntary_price.setVisibility(View.VISIBLE);
                txtRegPrice.setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_unit_price).setVisibility(View.GONE);

            } else {
                if (itemInfo.isIS_SELECTED()) {
                    imgSel.setImageDrawable(GetDrawable(R.drawable.ic_check_set_prod, Constants.brandcolor));
                } else {
                    imgSel.setImageDrawable(GetDrawable(R.drawable.ic_check_prod));
                }

            }

        }
        ll_card_content.addView(itemView);
    }

    /**
     * Builds a ROOT XML of every selected item and sends it to the server. A selected item with a
     * mapVoluntary entry uses that amount as its price, and the amount must be above zero; the
     * first failing item stops the loop and its title replaces {TITLE} in the alert. Example:
     * amounts 10 and 0 send nothing and name the second item.
     */
    private void createCartForSelectedItem(boolean isNextPressed){
        // Set even when nothing is sent, so the next products response also skips the cart sync
        // once.
        IS_CART_UPDATED = true;
        MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);
        ArrayList<MemberBillProductBean> quantityItems = billingDB.getSelectedItems();
        if (quantityItems != null && quantityItems.size() > 0) {
            boolean isValid = true;
            String invalidTitle = "";

            String XML_PARAM = "<ROOT>";
            for (MemberBillProductBean selectedItem : quantityItems) {
                if(mapVoluntary.containsKey(selectedItem.getPRODUCT_CODE())){
                    if (mapVoluntary.get(selectedItem.getPRODUCT_CODE())>0) {
                        // The price is overwritten on the bean before getMemberCartXML, so the XML
                        // builder sees the typed amount.
                        selectedItem.setPRICE(mapVoluntary.get(selectedItem.getPRODUCT_CODE()));
                        XML_PARAM = XML_PARAM + CommonFunctions.getMemberCartXML(selectedItem, selectedItem.getQUANTITY_ORDERED(), USER_ID, MembershipProdActivity.this);
                    }else{
                        isValid = false;
                        MemberBillProductBean productBean = billingDB.getProductItem(selectedItem.getPRODUCT_CODE());
                        invalidTitle = productBean.getTITLE();
                        break;
                    }
                }else{
                    XML_PARAM = XML_PARAM + CommonFunctions.getMemberCartXML(selectedItem, selectedItem.getQUANTITY_ORDERED(), USER_ID, MembershipProdActivity.this);
                }
            }
            XML_PARAM = XML_PARAM + "</ROOT>";
            billingDB.close();
            if(isValid){
                updateUserCart(XML_PARAM, isNextPressed);
            }else{
                String strMsg = getMessage(MembershipProdActivity.this, "App_Vol_Price_Mandatory");
                if (CommonFunctions.HasValue(strMsg)) {
                    strMsg = strMsg.replace("{TITLE}", invalidTitle);
                }
                ShowAlert(strMsg);
            }

        } else {
            // With nothing selected, no request is made.
            billingDB.close();
        }
    }

    /**
     * Navigate to checkout screen
     */
    private void startCheckoutActivity() {
        Intent intent = new Intent(MembershipProdActivity.this, MembershipCardInfoActivity.class);
        intent.putExtra("CYCLE_NAME", CYCLE_NAME);
        intent.putExtra("USER_ID", USER_ID);
        // Request code 2010 is matched in onActivityResult.
        startActivityForResult(intent, 2010);
    }

    /**
     * Enable or disable next button
     */
    private void updateNextButton() {
        // Enabled only while at least one item is selected in the database.
        if (txtEdit != null) {
            MemberBillingProductsDB billingDB = new MemberBillingProductsDB(MembershipProdActivity.this);
            ArrayList<MemberBillProductBean> quantityItems = billingDB.getSelectedItems();
            billingDB.close();
            if (quantityItems != null && quantityItems.size() > 0) {
                txtEdit.setEnabled(true);
                txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
            } else {
                txtEdit.setEnabled(false);
                txtEdit.setTextColor(getColor(R.color.btn_disable));
            }
        }
    }

    // ************************ Result  screen  ************************ //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from checkout is passed back unchanged and this screen closes, so the
        // caller sees the completed flow.
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    // ************************ Custom methods  ************************ //

    private void  RetryDialog(String sMsg, final String WSFor) {
        // Shows a two-button warning; Retry refetches products only for the SESS_PRICE tag, and
        // Cancel just dismisses.
        showAlertWithTwoButton(getMessage(MembershipProdActivity.this, "APP_Warning_dots"), sMsg, getMessage(MembershipProdActivity.this, "APP_Retry"), getMessage(MembershipProdActivity.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                if (CommonFunctions.HasValue(WSFor)) {
                    if (WSFor.equalsIgnoreCase("SESS_PRICE")) {
                        getBillingProducts();
                    } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
                        //No action required
                    }
                }

            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }

}
