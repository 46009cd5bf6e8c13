/*
 * Shows an event's program items in date sections and lets the user add, remove or change
 * quantities of them in a server-side cart before the next registration step. Each start fetches
 * the cart from the web service with a UserCartDB attached, and the response callback clears the
 * search text and calls getData. getData reads the items from UserSessionPriceDB, sorted by date
 * or by track, groups them by formatted begin date and hands the sections to ProgramsAdapter. Each
 * section binds a nested ItemRecyclerViewAdapter whose taps build cart XML and post it, and a
 * non-empty reply reloads the cart, which rebuilds the list. The Next button checks for conflicts
 * and an empty cart, then opens the badge or checkout screen and passes a successful result back
 * to the caller.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.RegistrationSectionModel;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class have the functionality for select the Program items.
 */
public class RegProgramActivity1 extends BaseActivity {

    private final String TAG = RegProgramActivity1.class.getSimpleName();
    private RecyclerView recycler_view;

    private ProgramsAdapter adapter;

    /**
     * Flat list of items from the last query, rebuilt by getData and regrouped into
     * alRegSectionModels; runCart clears it before each reload.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * Date sections built by getData. This is null until the first getData, and afterwards the
     * same list is cleared and refilled rather than replaced.
     */
    private ArrayList<RegistrationSectionModel> alRegSectionModels;
    private RegistrationBean selectedRegBean;
    /**
     * Taken from the first loaded item in getData and stays null until items arrive.
     * checkValidation and calculateTotalPrice parse it as a float.
     */
    private String BILL_BALANCE;
    /**
     * Set by calculateTotalPrice to the bill balance plus the session price total held in
     * UserSessionPriceDB.
     */
    private float totalPrice;
    private MaterialButtonPlus btn_next;
    private String Title_Programs, APP_EmptyCart;
    private String APP_NagetiveAmount;
    /**
     * Read from UserCartDB after every getData and passed into each cart XML, so updates target
     * the cart that was last loaded.
     */
    private String CART_ID;
    private TextViewPlus txtRegItems, txtRegDesc;
    private String App_Conflict_Remove;


    /**
     * Holds either R.id.sortDate or R.id.sortTrack and decides which UserSessionPriceDB query
     * getData runs. onMenuClick changes it from the sort popup.
     */
    private int CurrentShort = R.id.sortDate;
    private ImageView imgFilter;
    private String APP_Currency;
    /**
     * During grouping, the last item that is both purchased and a registration option; runCart
     * resets it to null before every reload.
     */
    private RegistrationBean purchasedRegItem;
    /**
     * During grouping, the last item seen with IN_CART set; later in-cart items overwrite earlier
     * ones, and runCart resets it to null.
     */
    private RegistrationBean lastRegItemSelected;

    @Override
    public void onStart() {
        // isCreated picks the transition: the left-in pair plays while it is set, and clearing it
        // below makes later restarts, such as returning from checkout, play the right-in pair.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        }
        isCreated = false;
        super.onStart();
        // The sort button is hidden again on every start; the null check covers a start before
        // onCreate has looked it up.
        if (imgFilter != null) {
            imgFilter.setVisibility(View.GONE);
        }
        // The list gets its first data only through this call's callback (runCart then getData),
        // and repeating it on each start brings in cart changes made on other screens.
        getUserCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; this activity plays its own transitions in onStart
        // instead.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_program_activity);
        setHeader(getMessage(RegProgramActivity1.this, "Title_Programs"));
        // The bean is optional. Without it, queries use an empty product code, analytics fall back
        // to the Programs title, and the Next button never navigates.
        if (getIntent() != null &&
                getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        trackView("Event-Program - " + GetEventCode());
        Title_Programs = getMessage(RegProgramActivity1.this, "Title_Programs");
        APP_EmptyCart = getMessage(RegProgramActivity1.this, "APP_EmptyCart");
        APP_NagetiveAmount = getMessage(RegProgramActivity1.this, "APP_NagetiveAmount");
        App_Conflict_Remove = getMessage(RegProgramActivity1.this, "App_Conflict_Remove");
        APP_Currency = getMessage(this, "APP_Currency");
        // Reads selectedRegBean and Title_Programs, so it has to stay after both are assigned
        // above.
        updateAnalytics();
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // sort menu
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        // The sort icon is tinted white; its taps go through the shared clickListener, which
        // builds the sort popup.
        imgFilter.setImageDrawable(GetDrawable(R.drawable.ic_event_sort, getResources().getColor(android.R.color.white)));
        imgFilter.setOnClickListener(clickListener);

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(RegProgramActivity1.this, "App_ProgramItems"));

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(RegProgramActivity1.this, "APP_Programs"));

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(RegProgramActivity1.this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);
        changeFontSize(this);


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // alRegSectionModels is still null at this point, so the adapter reports zero items until
        // getData passes sections through updateData.
        adapter = new ProgramsAdapter(alRegSectionModels);
        recycler_view.setAdapter(adapter);

        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(clickListener);

        txtCancelSearch = (TextViewPlus) findViewById(R.id.txtCancelSearch);
        txtCancelSearch.setOnClickListener(clickListener);

        LLSearch = (LinearLayout) findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(RegProgramActivity1.this, "APP_Cancel"));

        // The search bar is wired only when the layout contains it; otherwise et_search and
        // imgSearchBar stay unassigned.
        if (LLSearch != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // 10 dp side margins are converted to pixels for the current screen density before
            // being applied to the full-width bar.
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, RegProgramActivity1.this), 0, CommonFunctions.convertDpToPixel(10, RegProgramActivity1.this), 0);
            LLSearch.setLayoutParams(layoutParams);

            LinearLayout ll = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
            // mutate() gives this view its own copy of the background, so setting it white does
            // not recolour other views that share the same drawable.
            GradientDrawable bgShape = (GradientDrawable) ll.getBackground().mutate();
            bgShape.setColor(Color.WHITE);

            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(RegProgramActivity1.this, R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(this, "APP_Search"));
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Search, Done and Go all submit the query and return true to consume the key.
                    // Any other action returns false so the keyboard handles it as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {

                        // Blank text only shows a toast, and the current search in SearchPro1 is
                        // left as it was.
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            hideKeyboard();
                            // The trimmed text goes to executeSearch, which reloads only if it
                            // differs from SearchPro1 when case is ignored.
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(RegProgramActivity1.this, MainDB.getMessage(RegProgramActivity1.this, "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void updateStatusBar() {
        // The header is pushed down by the status-bar height and the root view is lifted by the
        // navigation-bar height. The casts assume the header sits in a LinearLayout and the root
        // in a FrameLayout.
        RelativeLayout normalHeader = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) normalHeader.getLayoutParams();
        layoutParams1.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        normalHeader.setLayoutParams(layoutParams1);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onMenuClick(int id) {
        // super handles the popup first. Only the two sort ids are handled here, and each stores
        // the chosen order and re-queries through getData.
        super.onMenuClick(id);

        switch (id) {
            case R.id.btnDate:
                CurrentShort = R.id.sortDate;
                getData();
                break;
            case R.id.btnTrack:
                CurrentShort = R.id.sortTrack;
                getData();
                break;
        }
    }

    /**
     * This below method validate User request before going to next screen.
     *
     * @return Returns success or failure
     */
    private boolean checkValidation() {
        // The cart is valid when UserCartDB has rows. An empty cart still passes when BILL_BALANCE
        // parses above zero: "25.00" passes, while "0" or null fails and shows the empty-cart
        // alert.
        boolean isValidate = true;
        UserCartDB obj = new UserCartDB(RegProgramActivity1.this);
        int size = obj.getDataCount();
        obj.close();
        if (size <= 0) {
            isValidate = false;
            if (BILL_BALANCE != null && Float.parseFloat(BILL_BALANCE) > 0)
                isValidate = true;
        }
        if (!isValidate) {
            ShowAlert(APP_EmptyCart);
        }
        return isValidate;
    }

    private void getData() {

        if (alRegItems != null && alRegItems.size() > 0) {
            alRegItems.clear();
        }
        // The list is cleared in place. updateData copies it into the adapter, so clearing it here
        // does not empty what is on screen until the next updateData.
        if (alRegSectionModels == null) {
            alRegSectionModels = new ArrayList<>();
        } else {
            alRegSectionModels.clear();
        }
        UserSessionPriceDB obj = new UserSessionPriceDB(RegProgramActivity1.this);
        if (CurrentShort == R.id.sortDate) {
            // The search text and the selected product code filter the query. The sort choice only
            // picks which query runs; grouping below still keys on begin date.
            alRegItems = obj.fetchDataProgram1(SearchPro1, selectedRegBean != null ? selectedRegBean.getPRODUCT_CODE() : "");
        } else {
            alRegItems = obj.fetchDataProgram1ByTrack(SearchPro1, selectedRegBean != null ? selectedRegBean.getPRODUCT_CODE() : "");
        }
        obj.close();

        HashMap<String, ArrayList<RegistrationBean>> hmList = new HashMap<>();

        //group the items by their begin date
        if (alRegItems != null && alRegItems.size() > 0) {
            // Only the first row's balance is read.
            BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
            for (RegistrationBean bean : alRegItems) {

                // The loop overwrites these fields, so when several rows match, the last matching
                // row in query order is kept.
                if (bean.isIS_PURCHASED() && bean.isIS_REG_OPTION()) {
                    purchasedRegItem = bean;
                }
                if (bean.isIN_CART()) {
                    lastRegItemSelected = bean;
                }
                // The key is the begin date rendered in the app's date format, so items whose
                // dates render the same, usually the same day, share a section.
                SimpleDateFormat sdfDate = new SimpleDateFormat(AppSharedPref.getAppDateFormat());
                String strDate = sdfDate.format(bean.getBEGIN_DATE());

                ArrayList<RegistrationBean> list;
                // Get-or-create: the first item for a date starts a new list, and later ones
                // append in query order, so rows inside a section keep the date or track order.
                if (hmList.containsKey(strDate)) {
                    list = hmList.get(strDate);
                } else {
                    list = new ArrayList<>();
                }
                list.add(bean);
                hmList.put(strDate, list);
            }
        }
        if (hmList.size() > 0) {
            // Keys are sorted as plain strings, so sections follow calendar order only when the
            // app date format writes year, then month, then day.
            Set s = hmList.keySet();
            ArrayList<String> myArray = new ArrayList(s);
            Collections.sort(myArray);
            // Map keys are already unique; the LinkedHashSet only keeps the sorted order for the
            // loop below.
            Set<String> uniqueKeys = new LinkedHashSet(myArray);

            //add these items in parent items of section
            for (String key : uniqueKeys) {
                alRegSectionModels.add(new RegistrationSectionModel(key, hmList.get(key)));
            }
        }

        // CART_ID is refreshed on every load so later manageCartItem calls use the current cart.
        UserCartDB objDB = new UserCartDB(RegProgramActivity1.this);
        CART_ID = objDB.getCART_ID();
        objDB.close();

        // The adapter is normally created in onCreate, so this usually takes the updateData path;
        // the null branch only covers getData running without it.
        if (adapter == null) {
            adapter = new ProgramsAdapter(alRegSectionModels);
            recycler_view.setAdapter(adapter);
        } else {
            adapter.updateData(alRegSectionModels);
        }

        calculateTotalPrice();

        // When nothing is left, the error screen shows APP_No_Result if a search is active and
        // noRecord otherwise.
        if (alRegSectionModels == null || alRegSectionModels.size() == 0) {
            String strMessage = getMessage(RegProgramActivity1.this, CommonFunctions.HasValue(SearchPro1) ? "APP_No_Result" : "noRecord");
            AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, strMessage);
        } else {
            findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }

    //This method is for the calculating the total price
    private void calculateTotalPrice() {
        // Example: a balance of "20" and a database total of 35 give 55. With no balance, only the
        // database total is used.
        totalPrice = CommonFunctions.HasValue(BILL_BALANCE) ? Float.parseFloat(BILL_BALANCE) : 0;
        UserSessionPriceDB obj = new UserSessionPriceDB(RegProgramActivity1.this);
        totalPrice += obj.getTotalPrice();
        obj.close();
    }


    /**
     * Adapter for the date sections of the program items
     */
    public class ProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<RegistrationSectionModel> alRegSectionModels;

        public ProgramsAdapter(ArrayList<RegistrationSectionModel> alRegSectionModels) {
            this.alRegSectionModels = alRegSectionModels;
        }

        /**
         * The incoming list is copied, so when getData later clears the activity's list, the rows
         * shown stay intact; notifyDataSetChanged then rebinds every section.
         */
        public void updateData(ArrayList<RegistrationSectionModel> list) {
            this.alRegSectionModels = new ArrayList<>();
            this.alRegSectionModels.addAll(list);
            notifyDataSetChanged();
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {
            private TextView txtListHeader;
            LinearLayout llDividerView;
            private RecyclerView itemRecyclerView;
            private View LLHeaderBlank;

            public SectionViewHolder(View itemView, int viewType) {
                super(itemView);
                this.txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
                this.txtListHeader.setTag("donotchangefont");
                this.llDividerView = (LinearLayout) itemView.findViewById(R.id.llDividerView);
                this.itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
                this.itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);

                this.LLHeaderBlank = itemView.findViewById(R.id.LLHeaderBlank);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_program, parent, false);
            return new SectionViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RegistrationSectionModel section = alRegSectionModels.get(position);
            // The divider and label show only when the section has a non-blank label.
            if (CommonFunctions.HasValue(section.getSectionLabel())) {
                ((SectionViewHolder) holder).txtListHeader.setText(section.getSectionLabel());
                ((SectionViewHolder) holder).txtListHeader.setTag("donotchangefont");
                ((SectionViewHolder) holder).llDividerView.setVisibility(View.VISIBLE);
            } else {
                ((SectionViewHolder) holder).llDividerView.setVisibility(View.GONE);
            }
            ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
            ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);
            // Every bind sets a fresh vertical layout manager. Nested scrolling is off on the
            // inner list, so only the outer list scrolls.
            LinearLayoutManager layoutManager = new LinearLayoutManager(RegProgramActivity1.this, LinearLayoutManager.VERTICAL, false);
            ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(layoutManager);
            // The decoration count is checked because recycled holders are bound again; without
            // the check, each rebind would stack another divider decoration with its 10 px insets.
            if (((SectionViewHolder) holder).itemRecyclerView.getItemDecorationCount() == 0) {
                Drawable dividerDrawable = GetDrawable(R.drawable.divider);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(RegProgramActivity1.this, dividerDrawable, 10, 10);
                ((SectionViewHolder) holder).itemRecyclerView.addItemDecoration(dividerItemDecoration);
            }

            ArrayList<RegistrationBean> itemList = section.getProgramItemList();
            // A new item adapter is built for every bind over this section's list, with a null
            // search listener.
            ItemRecyclerViewAdapter itemRecyclerViewAdapter = new ItemRecyclerViewAdapter(RegProgramActivity1.this, itemList, null);
            ((SectionViewHolder) holder).itemRecyclerView.setAdapter(itemRecyclerViewAdapter);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is null, which is the case before the first load.
            return alRegSectionModels != null ? alRegSectionModels.size() : 0;
        }
    }

    /**
     * Rows of one date section. Each row shows the schedule, prices, quantity and conflict state,
     * and sends cart changes through manageCartItem, whose reply reloads the whole screen.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String APP_To;
        private String App_Conflict;
        private String App_Conflict_Alert;
        private String App_Unit_Price;

        private Context context;
        private ArrayList<RegistrationBean> arrayList;
        private SearchListner searchListner;
        private String Search;

        public void setSearchText(String Search) {
            this.Search = Search;
        }

        /**
         * The four messages are looked up once per adapter, and a new adapter is created on every
         * section bind.
         */
        public ItemRecyclerViewAdapter(Context mContext, ArrayList<RegistrationBean> arrayList, SearchListner searchListner) {
            context = mContext;
            this.arrayList = arrayList;
            this.searchListner = searchListner;
            APP_To = CommonActivity.getMessage(context, "APP_To");
            App_Conflict = CommonActivity.getMessage(context, "App_Conflict");
            App_Conflict_Alert = CommonActivity.getMessage(context, "App_Conflict_Alert");
            App_Unit_Price = CommonActivity.getMessage(context, "App_Unit_Price");
        }

        @Override
        public int getItemCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 1;

            return viewType;
        }

        /**
         * Search header row. Its text field starts unfocusable so the row does not take focus or
         * raise the keyboard when created, and a touch makes it focusable.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose;
            private ImageView imgSearch;
            /**
             * Set by PerformSearch so the close icon stays visible after the text is emptied; the
             * close button resets it.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);
                et_search.setFocusable(false);
                HideKeyBord();

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    et_search.setText("");
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cleared text goes to the listener with isCancel true, which asks for
                        // the filter to be removed.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });

                et_search.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        et_search.setFocusableInTouchMode(true);
                        et_search.setFocusable(true);
                        // Returning false lets the touch reach the EditText as usual, so it still
                        // places the cursor and opens the keyboard now that it is focusable.
                        return false;
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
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
                    public void afterTextChanged(Editable arg0) {
                        et_search.setFocusable(true);
                        // The close icon appears with the first typed character and hides again at
                        // zero length unless a search was performed. Lengths above one leave it
                        // unchanged.
                        if (arg0.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (arg0.toString().length() == 0) {
                            if (!isSearched) {
                                imgClose.setVisibility(View.GONE);
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }
                });
            }

            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Both hide flags are tried in turn. Focus then moves to the close icon so
                        // the field does not take the keyboard back.
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            void PerformSearch() {
                et_search.setFocusable(true);
                // Marked as searched even when the text is blank, which keeps the close icon shown
                // after the field is emptied.
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtTitle;
            private TextView txtListHeader;
            private TextView txtDuration;
            private TextView txtUnitPrice;
            private TextView txtConflict;
            private TextView txtQtyValue;
            private ImageView imgPlus;
            private ImageView imgMinus;
            private TextView txtPrice;
            private ImageView imgInfo;
            private LinearLayout ll_qty;
            private ImageView imgRegSelected;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                this.txtTitle.setTag("donotchangefont");
                this.txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
                this.txtListHeader.setTag("donotchangefont");
                this.txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                this.txtDuration.setTag("donotchangefont");
                this.txtUnitPrice = (TextView) itemView.findViewById(R.id.txtUnitPrice);
                this.txtUnitPrice.setTag("donotchangefont");
                this.txtConflict = (TextView) itemView.findViewById(R.id.txtConflict);
                this.txtConflict.setTag("donotchangefont");
                // The conflict note is stored under the R.id.selected tag during bind, and a tap
                // shows it in an alert only when such a tag is present.
                this.txtConflict.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.id.selected) != null) {
                            String strConflict = v.getTag(R.id.selected).toString();
                            ShowAlert(App_Conflict_Alert, strConflict);
                        }
                    }
                });
                this.txtQtyValue = (TextView) itemView.findViewById(R.id.txtQtyValue);
                this.txtQtyValue.setTag("donotchangefont");

                this.imgPlus = (ImageView) itemView.findViewById(R.id.imgPlus);
                this.imgPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean item = null;
                        if (v.getTag() != null) {
                            item = (RegistrationBean) v.getTag();
                        }

                        // Only items with DISPLAY_OPTION "2" and a per-user maximum respond.
                        // T_QUANTITY_ORDERED is the cart amount (cartQTY) and QUANTITY_ORDERED is
                        // added on top to check the limit.
                        if (item != null && item.getDISPLAY_OPTION().equalsIgnoreCase("2") &&
                                CommonFunctions.HasValue(item.getMAX_QTY_PER_USER())) {

                            int userSelectedQTY = 0;
                            if (CommonFunctions.HasValue(item.getT_QUANTITY_ORDERED())) {
                                userSelectedQTY = Integer.parseInt(item.getT_QUANTITY_ORDERED());
                            }
                            int cartQTY = userSelectedQTY;

                            userSelectedQTY += CommonFunctions.HasValue(item.getQUANTITY_ORDERED()) ? Integer.parseInt(item.getQUANTITY_ORDERED()) : 0;
                            // Example: cart 1, ordered 2, maximum 4 gives a total of 3, which is
                            // below 4, so a cart quantity of 2 is sent. With cart 2 the total
                            // reaches 4 and the limit alert shows instead.
                            if (userSelectedQTY < Integer.parseInt(item.getMAX_QTY_PER_USER())) {
                                userSelectedQTY = cartQTY + 1;
                                manageCartItem(item, userSelectedQTY);
                            } else {
                                ShowAlert(CommonActivity.getMessage(RegProgramActivity1.this, "APP_Max_QTY_LIMIT"));
                            }
                        }
                    }
                });
                this.imgMinus = (ImageView) itemView.findViewById(R.id.imgMinus);
                this.imgMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean item = null;
                        if (v.getTag() != null) {
                            item = (RegistrationBean) v.getTag();
                        }

                        if (item != null && item.getDISPLAY_OPTION().equalsIgnoreCase("2") &&
                                CommonFunctions.HasValue(item.getMAX_QTY_PER_USER())) {

                            int userSelectedQTY = 0;
                            if (CommonFunctions.HasValue(item.getT_QUANTITY_ORDERED())) {
                                userSelectedQTY = Integer.parseInt(item.getT_QUANTITY_ORDERED());
                            }
                            int cartQTY = userSelectedQTY;

                            userSelectedQTY += CommonFunctions.HasValue(item.getQUANTITY_ORDERED()) ? Integer.parseInt(item.getQUANTITY_ORDERED()) : 0;
                            // Only the cart part is decremented, and only while the combined total
                            // is above zero. Example: cart 0 and ordered 2 give 2, so -1 is sent,
                            // which onBindViewHolder prices as a refund.
                            if (userSelectedQTY > 0) {
                                userSelectedQTY = cartQTY - 1;
                                manageCartItem(item, userSelectedQTY);
                            }
                        }

                    }
                });
                this.txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                this.txtPrice.setTag("donotchangefont");
                this.imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                this.imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean model = null;
                        if (v.getTag() != null) {
                            model = (RegistrationBean) v.getTag();
                        }
                        // Opens the info screen only for items that have a description.
                        // onActivityResult acts only on request 1010, so this result does not
                        // close the screen.
                        if (model != null && CommonFunctions.HasValue(model.getDESCRIPTION())) {
                            Intent intent = new Intent(RegProgramActivity1.this, RegSessionInfoActivity.class);
                            intent.putExtra("SELECTED_BEAN", model);
                            startActivityForResult(intent, Constants.REG_SESSION_INFO_REQUEST);
                        }
                    }
                });
                this.ll_qty = (LinearLayout) itemView.findViewById(R.id.ll_qty);
                this.imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);
                rootView = itemView.findViewById(R.id.root_view_reg_item);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean model = null;
                        if (v.getTag() != null) {
                            model = (RegistrationBean) v.getTag();
                        }

                        if (model != null && model.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                            // Clears and hides the activity's own search bar; SearchPro1 itself is
                            // emptied when the cart reply reaches runCart.
                            et_search.setText("");
                            et_search.clearFocus();
                            showSearchBar(false);

                            int newQTY = 0;
                            // Three cases: purchased and in the cart sends minus the ordered
                            // quantity (ordered 3 sends -3); only one of the two sends 0; neither
                            // sends 1 to add the item.
                            if (model.isIS_PURCHASED() && model.isIN_CART()) {
                                //purchased item has been just removed from cart, so we need to perform auto refund
                                newQTY = -1 * Integer.parseInt(model.getQUANTITY_ORDERED());
                                manageCartItem(model, newQTY);
                            } else if (model.isIN_CART() || model.isIS_PURCHASED()) {
                                //new item is added to cart which is already purchased but not refunded yet.
                                newQTY = 0;
                                manageCartItem(model, newQTY);
                            } else {
                                newQTY = 1;
                                manageCartItem(model, newQTY);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // For any view type other than 0 or 1, the row layout inflated before the switch is
            // returned.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
            RecyclerView.ViewHolder holder = new ItemViewHolder(v);
            // 0 is the search header, 1 a program item
            switch (viewType) {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    holder = new SearchHeaderViewHolder(v);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
                    holder = new ItemViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    if (CommonFunctions.HasValue(Search)) {
                        ((SearchHeaderViewHolder) holder).et_search.setText(Search);
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchHeaderViewHolder) holder).et_search.setText("");
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    RegistrationBean itemModel = arrayList.get(position);

                    ((ItemViewHolder) holder).rootView.setTag(itemModel);
                    ((ItemViewHolder) holder).imgPlus.setTag(itemModel);
                    ((ItemViewHolder) holder).imgMinus.setTag(itemModel);
                    ((ItemViewHolder) holder).imgInfo.setTag(itemModel);
                    ((ItemViewHolder) holder).txtTitle.setText(itemModel.getTITLE());

                    // get the format for display the Date
                    if (itemModel.getBEGIN_DATE() != null && itemModel.getEND_DATE() != null) {
                        // A positive day span gives two lines, each with weekday, date and time.
                        // Otherwise a single line shows the start date and time, then "to", then
                        // the end time only. Tracks, when present, are prefixed with " | ".
                        int difference = CommonFunctions.daysBetween(itemModel.getBEGIN_DATE(), itemModel.getEND_DATE());
                        if (difference > 0) {
                            String textContent = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), itemModel.getBEGIN_DATE())
                                    + " - " +
                                    CommonFunctions.convertDateToString(getCurrentHourFormat(), itemModel.getBEGIN_DATE()).toUpperCase() + " "
                                    + APP_To.toLowerCase() + "\n" +
                                    CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), itemModel.getEND_DATE())
                                    + " - " +
                                    CommonFunctions.convertDateToString(getCurrentHourFormat(), itemModel.getEND_DATE()).toUpperCase();
                            if (CommonFunctions.HasValue(itemModel.getTRACKS())) {
                                textContent = itemModel.getTRACKS() + " | " + textContent;
                            }

                            ((ItemViewHolder) holder).txtDuration.setText(textContent);
                        } else {
                            String textContent = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), itemModel.getBEGIN_DATE())
                                    + " - " +
                                    CommonFunctions.convertDateToString(getCurrentHourFormat(), itemModel.getBEGIN_DATE()).toUpperCase() + " "
                                    + APP_To.toLowerCase() + " " +
                                    CommonFunctions.convertDateToString(getCurrentHourFormat(), itemModel.getEND_DATE()).toUpperCase();
                            if (CommonFunctions.HasValue(itemModel.getTRACKS())) {
                                textContent = itemModel.getTRACKS() + " | " + textContent;
                            }

                            ((ItemViewHolder) holder).txtDuration.setText(textContent);
                        }
                    }

                    if (CommonFunctions.HasValue(itemModel.getPRICE())) {
                        // The unit price gets two decimals after the currency text, so "12.5"
                        // shows as 12.50.
                        String unitPrice = App_Unit_Price + " " + APP_Currency + String.format("%.2f", Float.parseFloat(itemModel.getPRICE()));
                        ((ItemViewHolder) holder).txtUnitPrice.setText(unitPrice);
                        ((ItemViewHolder) holder).txtUnitPrice.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txtUnitPrice.setVisibility(View.GONE);
                    }

                    // Line total. With a positive cart quantity: price times cart quantity, plus
                    // paid amount times ordered quantity when paid (price 10, cart 2, paid 8,
                    // ordered 1 gives 28). With a negative cart quantity: a refund, paid amount
                    // times it (paid 8, cart -1 gives -8). Otherwise, with a paid amount: paid
                    // times ordered.
                    float priceQty = 0;
                    if (CommonFunctions.HasValue(itemModel.getT_QUANTITY_ORDERED()) && Integer.parseInt(itemModel.getT_QUANTITY_ORDERED()) > 0) {
                        priceQty = Float.parseFloat(itemModel.getPRICE()) * Integer.parseInt(itemModel.getT_QUANTITY_ORDERED());

                        if (CommonFunctions.HasValue(itemModel.getPAID_AMOUNT())) {
                            //already purchased
                            priceQty += Float.parseFloat(itemModel.getPAID_AMOUNT()) * Integer.parseInt(itemModel.getQUANTITY_ORDERED());
                        }
                    } else if (CommonFunctions.HasValue(itemModel.getT_QUANTITY_ORDERED()) && Integer.parseInt(itemModel.getT_QUANTITY_ORDERED()) < 0) {
                        // add previous paid fee as a refund amount.
                        priceQty = Float.parseFloat(itemModel.getPAID_AMOUNT()) * Integer.parseInt(itemModel.getT_QUANTITY_ORDERED());
                    } else if (CommonFunctions.HasValue(itemModel.getPAID_AMOUNT())) {
                        //QTY_ORDERED IS didn't refunded yet. So simple need to display the price
                        priceQty = Float.parseFloat(itemModel.getPAID_AMOUNT()) * Integer.parseInt(itemModel.getQUANTITY_ORDERED());
                    }

                    int qty = 0;
                    if (CommonFunctions.HasValue(itemModel.getT_QUANTITY_ORDERED())) {
                        qty = Integer.parseInt(itemModel.getT_QUANTITY_ORDERED());
                    }

                    // The displayed quantity is the cart amount plus the ordered amount, so a cart
                    // of -1 with ordered 1 shows 0.
                    qty += CommonFunctions.HasValue(itemModel.getQUANTITY_ORDERED()) ? Integer.parseInt(itemModel.getQUANTITY_ORDERED()) : 0;
                    (((ItemViewHolder) holder).txtQtyValue).setText(Integer.toString(qty));

                    // Three states: in the cart gives a checked icon in the brand colour with
                    // quantity controls; DISPLAY_OPTION other than "2" hides both; otherwise an
                    // unchecked icon with the controls, a transparent info icon, and red price
                    // text when already purchased.
                    if (itemModel.isIN_CART()) {
                        (((ItemViewHolder) holder).imgRegSelected).setImageDrawable(GetDrawable(R.drawable.ic_checked_prg, Constants.Eventbrandcolor));
                        ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());

                        (((ItemViewHolder) holder).imgRegSelected).setVisibility(View.VISIBLE);
                        (((ItemViewHolder) holder).ll_qty).setVisibility(View.VISIBLE);

                    } else if (!itemModel.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                        (((ItemViewHolder) holder).imgRegSelected).setVisibility(View.GONE);
                        (((ItemViewHolder) holder).ll_qty).setVisibility(View.GONE);

                    } else {
                        (((ItemViewHolder) holder).ll_qty).setVisibility(View.VISIBLE);
                        (((ItemViewHolder) holder).imgRegSelected).setVisibility(View.VISIBLE);
                        (((ItemViewHolder) holder).imgRegSelected).setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
                        ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());

                        if (itemModel.isIS_PURCHASED()) {
                            (((ItemViewHolder) holder).txtPrice).setTextColor(getResources().getColor(R.color.red));
                        }
                    }

                    // The price text is set only when the item has a unit price.
                    if (CommonFunctions.HasValue(itemModel.getPRICE())) {
                        String str = APP_Currency + String.format("%.2f", priceQty);
                        (((ItemViewHolder) holder).txtPrice).setText(str);
                    }

                    // The note is kept on the view as a tag so the click listener set in
                    // ItemViewHolder can show it.
                    if (CommonFunctions.HasValue(itemModel.getCONFLICT_NOTE())) {
                        (((ItemViewHolder) holder).txtConflict).setText(App_Conflict);
                        (((ItemViewHolder) holder).txtConflict).setTag(R.id.selected, itemModel.getCONFLICT_NOTE());
                        (((ItemViewHolder) holder).txtConflict).setVisibility(View.VISIBLE);
                    } else {
                        (((ItemViewHolder) holder).txtConflict).setVisibility(View.GONE);
                    }

                    break;
            }
        }

        /**
         * Replaces the list without calling notifyDataSetChanged, so the change appears only on
         * the next rebind.
         */
        public void updateList(ArrayList<RegistrationBean> arrayList) {
            this.arrayList = arrayList;
        }
    }


    /**
     * Posts a GetUserCart request for the current event to /GetData and calls runCart on reply.
     * The attached UserCartDB is flagged DeleteAllBeforeInsert. With no network, a retry dialog
     * offers to call this method again.
     */
    private void getUserCart() {
        if (CommonFunctions.checkNetworkRechability(RegProgramActivity1.this)) {
            WSResponce responce = new WSResponce(RegProgramActivity1.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);
            UserCartDB obj = new UserCartDB(RegProgramActivity1.this);
            obj.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(obj);
            String Param = CommonFunctions.getUserCartParam(GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(
                    getString(R.string.GetUserCart),
                    "",
                    Param));

            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else
            RetryDialog(getMessage(RegProgramActivity1.this, "internetUnavailable"), "CART");
    }

    /**
     * RunnableResponse for UserCart Items
     */
    private RunnableResponse runCart = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            if (alRegItems != null) {
                alRegItems.clear();
            }
            purchasedRegItem = null;
            lastRegItemSelected=null;
            SearchPro1 = "";
            getData();
        }
    };


    /**
     * Wraps one item's cart XML in a ROOT element. The quantity can be positive, zero or negative,
     * as chosen by the row click handlers.
     */
    private void manageCartItem( RegistrationBean regBean, int selectedqty) {
        String xml = "<ROOT>";
        xml = xml + CommonFunctions.getUserCartXML(regBean, Integer.toString(selectedqty), CART_ID, RegProgramActivity1.this);
        xml = xml + "</ROOT>";

        updateUserCart(xml);
    }

    /**
     * Posts the XML to /InsertUpdateRecord and calls runCartUpdate on reply. With no network, the
     * retry dialog is opened with the CART_UPDATE key.
     */
    private void updateUserCart(String XML_PARAM) {
        if (CommonFunctions.checkNetworkRechability(RegProgramActivity1.this)) {
            WSResponce responce = new WSResponce(RegProgramActivity1.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            request.AddParameters("request body", CommonFunctions.getRequestBody(
                    getString(R.string.GetUserCart),
                    "",
                    "",
                    XML_PARAM));

            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(RegProgramActivity1.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * RunnableResponse for UserCart Items Update
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        @Override
        public void run() {
            // An empty reply does nothing, so the list is not refreshed. Otherwise the cart is
            // reloaded first, and ERROR_MESSAGE is then read: "success" in any case stays silent,
            // SP_RegistrationModified closes the screen through RegChangedDialog, and any other
            // key is looked up as message text and shown.
            if (CommonFunctions.HasValue(Response)) {
                //reload the cart, then update the UI
                getUserCart();

                String strMessage = CommonFunctions.GetFieldFromXML(this.Response, "ERROR_MESSAGE");
                if (!strMessage.equalsIgnoreCase("success")) {
                    String strAlert = CommonActivity.getMessage(RegProgramActivity1.this, strMessage);
                    if (strMessage.equalsIgnoreCase("SP_RegistrationModified")) {
                        RegChangedDialog(strAlert);
                    } else {
                        ShowAlert(strAlert);
                    }
                }
            }
        }
    };

    /**
     * Alert dialog shown when a call cannot be made
     *
     * @param sMsg pass the message
     */
    private void RetryDialog(String sMsg, final String WSFor) {
        // Retry dismisses the dialog and, for the CART key, loads the cart again; Cancel only
        // dismisses it.
        showAlertWithTwoButton(getMessage(RegProgramActivity1.this, "APP_Warning_dots"), sMsg, getMessage(RegProgramActivity1.this, "APP_Retry"), getMessage(RegProgramActivity1.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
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

    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(RegProgramActivity1.this, "alertTitle"),
                sMsg,
                getMessage(RegProgramActivity1.this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        // Confirming returns RESULT_OK with the message under ERROR, then closes
                        // this screen so the caller can react to the changed registration.
                        dialog.dismiss();
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("ERROR", sMsg);
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    }
                });
    }

    private LinearLayout LLSearch;
    private LinearLayout llBackButton;
    private TextViewPlus txtCancelSearch;
    private ImageView imgSearch;
    public EditText et_search;
    private ImageView imgSearchBar;
    /**
     * Static, so the search text is shared by every instance and outlives this activity; runCart
     * empties it on each cart load.
     */
    public static String SearchPro1 = "";

    public void executeSearch(String command) {
        // The comparison ignores case, so "Keynote" after "keynote" does not reload. Passing ""
        // while a search is active clears the filter and reloads.
        if (!SearchPro1.equalsIgnoreCase(command)) {
            SearchPro1 = command;
            getData();
        }
    }

    private SearchListner searchListner = new SearchListner() {
        @Override
        public void onSearch(String Search, boolean isCancel) {
            // isCancel is not read; a cancel arrives with empty text, which executeSearch already
            // treats as clearing the filter.
            executeSearch(Search);
        }
    };

    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // On tablets the back button is always hidden. On phones it is hidden only if it was
            // visible, and the R.id.selected tag records that so closing restores it only when
            // this code hid it.
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    View v = findViewById(R.id.LLHeader);
                    v.findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            View v = findViewById(R.id.LLHeader);
            v.findViewById(R.id.txtCountMenu).setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            imgSearch.setVisibility(View.VISIBLE);
            // The sort button stays hidden after closing the search bar too, as well as after
            // opening it.
            imgFilter.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Order of checks: cart conflicts first, then an empty cart without a balance, then a
            // selected bean. Request 1010 is the one onActivityResult forwards.
            if (v == btn_next) {
                UserCartDB db = new UserCartDB(RegProgramActivity1.this);
                boolean isConflict = db.isConflictFound();
                db.close();
                if (isConflict) {
                    ShowAlert(App_Conflict_Remove);
                } else if (checkValidation() && selectedRegBean != null) {
                    Intent intent;
                    // Items that show a badge at purchase go to the badge step before checkout;
                    // all others go straight to checkout.
                    if(selectedRegBean.isDISPLAY_BADGE_IN_PURCHASE()) {
                        intent = new Intent(RegProgramActivity1.this, RegBadgeActivity.class);
                    } else {
                        intent = new Intent(RegProgramActivity1.this, CheckoutActivity.class);
                    }
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    startActivityForResult(intent, 1010);
                }
            } else if (v == imgFilter) {
                // A LinkedHashMap keeps Date above Track in the popup. The values are message
                // keys, and the choice comes back through onMenuClick.
                LinkedHashMap<Integer, String> listMenu = new LinkedHashMap<>();
                listMenu.put(R.id.btnDate, "APP_SortDate");
                listMenu.put(R.id.btnTrack, "sortTrack");
                showPopUpWindow(v, listMenu);
            } else if (v == imgSearch) {
                // The bar opens pre-filled with the active search so it can be edited.
                showSearchBar(true);
                if (et_search != null) {
                    et_search.setText(SearchPro1);
                }
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                if (et_search != null) {
                    et_search.setText("");
                    hideKeyboard(et_search);
                }
                // The list reloads only if a search was active, which avoids a needless query when
                // the bar is closed with no filter.
                if (CommonFunctions.HasValue(SearchPro1)) {
                    executeSearch("");
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 1010 is forwarded to this activity's caller before
        // finishing, so completion passes back up the chain. A cancelled checkout or a return from
        // the info screen leaves this screen open.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void updateAnalytics() {
        // Records one CLICK under EVENT/REGISTRATION with a GMT timestamp. The product code falls
        // back to "", the route name to the Programs title and the source to "" when they are
        // missing.
        AnalyticsDB db = new AnalyticsDB(RegProgramActivity1.this);
        String EventID = GetEventCode();
        String ProductCode = selectedRegBean != null ? selectedRegBean.getPRODUCT_CODE() : "";
        String TimeStamp = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String Source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";
        String RouteNameCode = "EVENT";
        String RouteName = selectedRegBean != null ? selectedRegBean.getTITLE() : getMessage(RegProgramActivity1.this, "Title_Programs");
        db.InsertAnalytics(RouteNameCode, "REGISTRATION", EventID, "", "CLICK",
                ProductCode, TimeStamp, "", Source, "", RouteName, Title_Programs);
        db.close();
    }

}
