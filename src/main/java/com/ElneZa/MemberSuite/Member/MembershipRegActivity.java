/*
 * Shows the billing cycles a logged-in member can choose when joining or renewing, and passes the
 * chosen cycle on to the product step. Every onStart requests the cycles from the /GetData
 * service, and runBillingCycles reads the stored rows back through MemberBillingCyclesDB into a
 * RecyclerView. Tapping a row sets CYCLE_NAME and selected_pos, which enable the Next button. Next
 * starts MembershipProdActivity with request code 2010, and an OK result from it is handed
 * straight back to this screen's caller before finishing. Without a network, a retry dialog
 * re-runs the request named by its tag.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingCyclesDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * The outer activity and the adapter's view holders share state: the row click listener writes
 * CYCLE_NAME and selected_pos directly, and the Next button reads them.
 */
public class MembershipRegActivity extends BaseActivity
{

    private final String TAG = MembershipRegActivity.class.getSimpleName();
    private TextViewPlus txtEdit, txtRegDesc;
    private RecyclerView recycler_view;
    private UserInfo userInfo;
    /**
     * Null until the first successful billing-cycle response, so until then the adapter reports
     * zero items.
     */
    private ArrayList<MemberBillCycBean> alRegItems;
    private ItemRecyclerViewAdapter adapter;
    /**
     * Cycle name of the tapped row, sent to the product screen as the CYCLE_NAME extra; null until
     * a row is tapped.
     */
    private String CYCLE_NAME;
    /**
     * Adapter index of the tapped row, or -1 for none. updateNextButton enables Next only when it
     * is 0 or more, and onBindViewHolder draws the selected bullet only for the matching row.
     */
    private int selected_pos = -1;
    private String APP_NagetiveAmount;
    private String APP_EmptyCart;
    private String APP_Readmore, APP_Readless;
    private String App_Join_Products;

    @Override
    public void onStart()
    {
        // The push transition is applied only while isCreated is set, and the flag is then
        // cleared, so later restarts skip it.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        super.onStart();
        changeFontSize(this);
        // Runs on every start, so coming back from another screen refetches and redraws the list.
        getBillingCycles();
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        // Cleared before super.onCreate runs; onStart applies its own push transition instead.
        UseActivityAnimation = false;
        super.onCreate(savedInstance);
        trackView("Membership-Registration");
        setContentView(R.layout.activity_membership_reg);

        App_Join_Products = getMessage(MembershipRegActivity.this, "App_Join_Products");
        setHeader(App_Join_Products);
        // Runs after App_Join_Products has been read, because the analytics row stores it as its
        // title.
        updateAnalytics();
        // Reset each time the screen is created, so a payment flag left from an earlier
        // registration does not carry over.
        AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);

        APP_Readmore = CommonActivity.getMessage(this, "APP_Readmore");
        APP_Readless = CommonActivity.getMessage(this, "APP_Readless");

        // getBillingCycles depends on this user and sends no request while it is null.
        userInfo = this.getLoggedInUser();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onBackPressed();

            }
        });

        txtRegDesc = findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(MembershipRegActivity.this, "App_Product_Opt"));

        txtEdit = findViewById(R.id.imgEdit);
        txtEdit.setTag("donotchangefont");
        txtEdit.setCustomFont(MembershipRegActivity.this, getString(R.string.bold));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(getMessage(MembershipRegActivity.this, "Btn_Next"));
        txtEdit.setOnClickListener(clickListener);

        // Starts disabled, and updateNextButton then dims it to half alpha because selected_pos is
        // still -1.
        txtEdit.setEnabled(false);
        txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        updateNextButton();

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManagerOfrecycler_view = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(layoutManagerOfrecycler_view);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // alRegItems is still null here, so the list stays empty until runBillingCycles supplies
        // rows.
        adapter = new ItemRecyclerViewAdapter(this, alRegItems);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void updateStatusBar()
    {
        //Header margin
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        // The casts expect the header's parent to be a LinearLayout and the root's parent to be a
        // FrameLayout; any other parent throws ClassCastException.
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) headerId
                .getLayoutParams();
        // Moves the header down by the stored status-bar height so it is not drawn under the
        // status bar.
        rlp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(rlp);

        //Bottom margin
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams rlp1 = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        // Keeps the bottom of the content above the navigation bar by the stored bar height.
        rlp1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rlp1);
    }

    /**
     * Next button opens the product selection for the chosen billing cycle
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v == txtEdit) {
                Intent intent = new Intent(MembershipRegActivity.this, MembershipProdActivity.class);
                intent.putExtra("CYCLE_NAME", CYCLE_NAME);
                intent.putExtra("USER_ID", GetUserID());
                // Request code 2010 is matched in onActivityResult, which forwards the product
                // screen's result.
                startActivityForResult(intent, 2010);
            }
        }
    };

    /**
     * Retry dismisses the dialog and re-runs the request named by WSFor: "SESS_PRICE" refetches
     * the billing cycles and "CART" refetches the cart. Cancel only closes the dialog.
     */
    private void RetryDialog(String sMsg, final String WSFor)
    {
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), sMsg, getMessage(this, "APP_Retry") , getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener()
        {
            @Override
            public void onPositiveButtonClick(Dialog dialog)
            {
                dialog.dismiss();
                if (CommonFunctions.HasValue(WSFor))
                {
                    if (WSFor.equalsIgnoreCase("SESS_PRICE"))
                        getBillingCycles();
                    else if (WSFor.equalsIgnoreCase("CART"))
                        getUserCart();
                    else if (WSFor.equalsIgnoreCase("CART_UPDATE"))
                    {}
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Calling Web service for getting getBillingCycles
     */
    private void getBillingCycles()
    {
        // Without a network nothing is sent, and the retry dialog is shown with the "SESS_PRICE"
        // tag.
        if (CommonFunctions.checkNetworkRechability(MembershipRegActivity.this))
        {
            WSResponce wsRes = new WSResponce(MembershipRegActivity.this);
            WSRequest wsReq = new WSRequest(Constants.WSUrl + "/GetData", "", runBillingCycles, WSResponce.METHOD_POST);
            // With no logged-in user the method returns before the request is set up or started,
            // so the list keeps whatever it showed before.
            if (userInfo == null)
                return;
            String WHERE_CLAUSE;
            // Members flagged DISPLAY_JOIN are sent the filter IS_JOIN=1; everyone else gets the
            // renewal filter IS_RENEW=1.
            if (userInfo.DISPLAY_JOIN)
                WHERE_CLAUSE = "IS_JOIN=1";
            else
                WHERE_CLAUSE = "IS_RENEW=1";
            MemberBillingCyclesDB membersBillingCycleDB = new MemberBillingCyclesDB(MembershipRegActivity.this);
            membersBillingCycleDB.DeleteAllBeforeInsert = true;
            // The response goes to this database object. runBillingCycles does not parse Response;
            // it reads the rows back through a new MemberBillingCyclesDB.
            wsReq.SetdatabaseObj(membersBillingCycleDB);
            wsReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingCycle), WHERE_CLAUSE, ""));
            wsReq.SetUploadJsonResponce(true);
            wsReq.SetReadResponse(true);
            wsRes.AddRequest(wsReq);
            // The outcome is handled by runBillingCycles, which was passed to the WSRequest above.
            wsRes.Start();
        }
        else
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
    }

    /**
     * Calling Web service for getting Membership getUserCart
     */
    private void getUserCart()
    {
        if (CommonFunctions.checkNetworkRechability(MembershipRegActivity.this))
        {
            WSResponce wsRes = new WSResponce(MembershipRegActivity.this);
            WSRequest wsReq = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);
            UserCartDB userCartDB = new UserCartDB(MembershipRegActivity.this);
            userCartDB.DeleteAllBeforeInsert = true;
            wsReq.SetdatabaseObj(userCartDB);
            wsReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", ""));
            wsReq.SetUploadJsonResponce(true);
            wsReq.SetReadResponse(true);
            wsRes.AddRequest(wsReq);
            wsRes.Start();
        }
        else
            RetryDialog(getMessage(this, "internetUnavailable"), "CART");
    }

    //**Runnable getBillingCycles response
    private RunnableResponse runBillingCycles = new RunnableResponse()
    {
        @Override
        public void run()
        {
            super.run();
            // An empty response, or one containing ERROR_MESSAGE, leaves the current list and
            // selection unchanged.
            if(!CommonFunctions.HasValue(Response) || Response.contains("ERROR_MESSAGE"))
                return;

            MemberBillingCyclesDB membersBillingCycleDB = new MemberBillingCyclesDB(MembershipRegActivity.this);
            // Replaces the list reference, and the adapter receives the same instance through
            // updateList, so the two stay in step.
            alRegItems = membersBillingCycleDB.fetchData();
            membersBillingCycleDB.close();

            if(adapter != null)
            {
                adapter.updateList(alRegItems);
                // Redraws the whole list, because the new rows may differ in count and order from
                // the old ones.
                adapter.notifyDataSetChanged();
            }
            calculateTotalPrice();
            // Re-checks the Next button one second later through this Handler. A reload does not
            // reset selected_pos, so an earlier selection keeps Next enabled.
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateNextButton();
                }
            };
            handler.sendEmptyMessageDelayed(0,1000);
        }
    };

    private RunnableResponse runCart = new RunnableResponse()
    {
        @Override
        public void run()
        {
            super.run();
        }
    };

    private RunnableResponse runCartUpdate = new RunnableResponse()
    {
        @Override
        public void run()
        {
            // An empty response is ignored. Otherwise the ERROR_MESSAGE field decides: "success"
            // refetches the cart, "SP_RegistrationModified" shows a dialog that closes this screen
            // with the message, and any other id is looked up as a message and shown.
            if(CommonFunctions.HasValue(Response))
            {
                String errorMsgId = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (CommonFunctions.HasValue(errorMsgId) && errorMsgId.equalsIgnoreCase("success"))
                    getUserCart();
                else
                {
                    // errorMsgId also serves as the key for the message text that is shown.
                    String errorMsg = CommonActivity.getMessage(MembershipRegActivity.this, errorMsgId);

                    if (CommonFunctions.HasValue(errorMsgId) && errorMsgId.equalsIgnoreCase("SP_RegistrationModified"))
                        RegChangedDialog(errorMsg);
                    else
                        ShowAlert(errorMsg);
                }
            }
        }
    };

    /**
     * RecyclerView adapter
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        private Context context;
        private ArrayList<MemberBillCycBean> arrayList;
        private String APP_To;

        /**
         * Keeps the list reference it is given, which may be null; updateList swaps it later.
         */
        public ItemRecyclerViewAdapter(Context context, ArrayList<MemberBillCycBean> rowListData) {
            this.context = context;
            this.arrayList = rowListData;
            APP_To = CommonActivity.getMessage(context, "APP_To");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType)
        {

            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.membership_reg_row_layout,
                    parent, false);
            return new ItemViewHolder(v);

        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int binderPosition) {

            // Skips binding when the list is null or the position is past its end.
            if(arrayList == null || arrayList.size() <= binderPosition)
                return;

            final MemberBillCycBean rowItem = arrayList.get(binderPosition);

            ((ItemViewHolder) holder).rootView.setTag(rowItem);
            ((ItemViewHolder) holder).rootView.setTag(R.id.imgRegSelected, binderPosition);

            ((ItemViewHolder) holder).txtTitle.setText(rowItem.getDISPLAY_CYCLE_NAME());
            ((ItemViewHolder) holder).txtTitle.setTag("donotchangefont");
            ((ItemViewHolder) holder).txtDesc.setText(rowItem.getDESCRIPTION());
            ((ItemViewHolder) holder).txtDesc.setTag("donotchangefont");
            ((ItemViewHolder) holder).txtDesc.setTag(R.id.contents_text_view,rowItem.getDESCRIPTION());
             ((ItemViewHolder) holder).txtReadMore.setTag("donotchangefont");
            // Restores the read-more label from the R.id.img_selected tag, which holds the label
            // the toggle set last.
            String readMorestring="";
            if(((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected)!=null)
                readMorestring= ((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected).toString();

            ((ItemViewHolder) holder).txtReadMore.setText(readMorestring);
            // Show "read more" only when the description is cut off or already expanded
            ((ItemViewHolder) holder).txtDesc.post(new RunnableResponse()
            {
                @Override
                public void run() {
                    super.run();
                    String readMorestring="";
                    if(((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected)!=null)
                        readMorestring= ((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected).toString();
                    // The link is hidden only when the laid-out text equals the full description
                    // and the row is not expanded. An expanded row keeps the link so it can
                    // collapse again.
                    if(((ItemViewHolder) holder).txtDesc.getLayout().getText().toString().equalsIgnoreCase(((ItemViewHolder) holder).txtDesc.getText().toString()) && !readMorestring.equalsIgnoreCase(APP_Readless))
                        ((ItemViewHolder) holder).txtReadMore.setVisibility(View.GONE);
                    else
                        ((ItemViewHolder) holder).txtReadMore.setVisibility(View.VISIBLE);
                }
            });
            // Only the row at selected_pos gets the brand-colored selected bullet; every other row
            // gets the unselected one.
            if (selected_pos == binderPosition)
                ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_selected, Constants.brandcolor));
            else
                ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));

        }

        @Override
        public int getItemCount() {
            return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
        }

        public void updateList(ArrayList<MemberBillCycBean> alItems)
        {
            // Only swaps the reference. Callers must notify the adapter themselves, as
            // runBillingCycles does.
            arrayList = alItems;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTitle, txtDesc,txtReadMore;
            private ImageView imgRegSelected;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");

                txtReadMore= (TextView)itemView.findViewById(R.id.txtReadMore);
                txtReadMore.setTag("donotchangefont");
                // The R.id.img_selected tag carries the current label, starting as APP_Readmore,
                // so onBindViewHolder can restore the text.
                txtReadMore.setTag(R.id.img_selected,APP_Readmore);
                txtReadMore.setTextColor(Constants.brandcolor);
                txtReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A limit of exactly 3 lines counts as collapsed: it expands to unlimited
                        // lines and the label becomes APP_Readless. Any other limit collapses back
                        // to 3 lines. The label and its tag change together, so a later bind shows
                        // the same text.
                        if (txtDesc.getMaxLines()==3) {
                            txtDesc.setMaxLines(Integer.MAX_VALUE);
                            txtReadMore.setText(APP_Readless);
                            txtReadMore.setTag(R.id.img_selected,APP_Readless);
                        }
                        else {
                            txtDesc.setMaxLines(3);
                            txtReadMore.setText(APP_Readmore);
                            txtReadMore.setTag(R.id.img_selected,APP_Readmore);
                        }

                    }
                });

                // Assigned after the read-more listener is built; the listener reads this field
                // only when clicked, so it is set by then.
                txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
                txtDesc.setTag("donotchangefont");

                imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);
                rootView = itemView.findViewById(R.id.root_view_reg_item);
                rootView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The tag is set in onBindViewHolder, so tapping a row that has not been
                        // bound yet does nothing.
                        if (view.getTag() == null)
                            return;
                        MemberBillCycBean rowdata = (MemberBillCycBean) view.getTag();

                        CYCLE_NAME = rowdata.getCYCLE_NAME();

                        // The position comes from the tag stored at bind time; a missing tag
                        // clears the selection to -1.
                        selected_pos = view.getTag(R.id.imgRegSelected)!=null?(int) view.getTag(R.id.imgRegSelected):-1;
                        // Rebinds every row so the bullet of the row selected before is switched
                        // off.
                        notifyDataSetChanged();

                        updateNextButton();
                    }
                });
            }
        }
    }

    /**
     * Enable the Next button only when a billing cycle is selected
     */
    private void updateNextButton()
    {
        if (txtEdit != null)
        {
            // The text color is the same in both branches; only alpha and the enabled state show
            // whether Next can be tapped.
            if (selected_pos>=0)
            {
                txtEdit.setAlpha(1.0f);
                txtEdit.setEnabled(true);
                txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
            }
            else
            {
                txtEdit.setAlpha(0.5f);
                txtEdit.setEnabled(false);
                txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
            }
        }
    }

    private void updateUserCart(String XML_PARAM)
    {
        if (CommonFunctions.checkNetworkRechability(MembershipRegActivity.this))
        {
            WSResponce wsRes = new WSResponce(MembershipRegActivity.this);
            // Posts XML_PARAM to /InsertUpdateRecord, and runCartUpdate handles the outcome.
            WSRequest wsReq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            wsReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM));
            wsReq.SetUploadJsonResponce(true);
            wsReq.SetReadResponse(true);
            wsRes.AddRequest(wsReq);
            wsRes.Start();
        }
        else
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
    }

    private void RegChangedDialog(final String sMsg)
    {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener()
        {
            @Override
            public void onPositiveButtonClick(Dialog dialog)
            {
                dialog.dismiss();
                Intent intent = new Intent();
                // The caller receives the message under the "ERROR" extra, together with
                // RESULT_OK.
                intent.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void calculateTotalPrice()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Request code 2010 passes the product screen's data on as
        // this screen's result and finishes, 126 is ignored, and any other code falls through.
        if(resultCode == RESULT_OK)
        {
            if (requestCode == 126)
                return;
            else if (requestCode == 2010)
            {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void updateAnalytics()
    {
        AnalyticsDB analyticsDB;
        analyticsDB = new AnalyticsDB(MembershipRegActivity.this);
        // Records one "MEMBERSHIP" CLICK entry with the current GMT time, the selected source (or
        // an empty string when none is set) and the header title.
        analyticsDB.InsertAnalytics("MEMBERSHIP", "", "",
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", "", App_Join_Products);
        analyticsDB.close();
    }
}
