/*
 * Shows the contacts stored in the local HigherLogic contacts database as a list, and hands the
 * tapped contact back to the caller as the "selected_contact" extra with RESULT_OK. On start, rows
 * already in the table are bound at once; an empty table starts a web-service request for the
 * first page instead. Scrolling to the end asks for the next page, keyed by the ID of the last
 * stored contact. After a successful response, runHLContacts rebuilds the list by reading the
 * database again. The isLoading flag stops the scroll listener from starting overlapping requests,
 * and pull-to-refresh reloads from the first page.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * Acts as its own swipe-refresh listener, so a pull gesture on swipe_container lands in onRefresh.
 */
public class HLContactPickerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = HLContactPickerActivity.class.getSimpleName();

    private MySwipeRefreshLayout swipe_container;
    /**
     * Localized header title, fetched once in onCreate and reused as the label of the analytics
     * record.
     */
    private String APP_Select_Contact;
    private RecyclerView recyclerView;
    private LinearLayout llBackButton;

    /**
     * In-memory copy of the rows read by rebindData; it stays null until the first rebind, which
     * is why the adapter is first built with a null list.
     */
    private ArrayList<UserInfo> alUserInfo;
    private ContactsPickerAdapter contactsPickerAdapter;

    /**
     * Set true when getNextHLData starts a request and back to false at the end of runHLContacts;
     * loadMore does nothing while it is true.
     */
    private boolean isLoading = false;
    /**
     * Set true only when a response failed and no rows were on screen, and false after a
     * successful response.
     */
    private boolean isErrorFound = false;
    private boolean isYM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setHeader and initializeView look up their views.
        setContentView(R.layout.activity_contact_picker_hl);

        APP_Select_Contact = getMessage(this, "APP_Select_Contact");
        setHeader(APP_Select_Contact);
        isYM = isYMLicenced();

        changeFontSize(this);
        ChangeHeaderColor();

        initializeView();

        // The row count picks the path: a non-empty table is shown with no network call, and an
        // empty one requests the first page using an empty key.
        HigherLogicContactsDB db = new HigherLogicContactsDB(this);
        int totalCount = db.getTotalCount();
        db.close();

        if (totalCount > 0)
            rebindData();
        else
            getNextHLData("");

    }

    /**
     * Wires up the back button, the refresh colours, scroll-driven paging and the adapter. The
     * adapter gets alUserInfo while it is still null; getItemCount returns 0 for a null list, so
     * the first layout pass shows nothing.
     */
    private void initializeView() {

        llBackButton = findViewById(R.id.llBackButton);

        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipe_container = findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(Constants.brandcolor);

        recyclerView = findViewById(R.id.recycler_view);

        // Only loadMore does anything here; the hide and show callbacks are left empty.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Paging is skipped while any Connect web call is flagged as running by the static
                // ConnectFeedFragment.CONNECT_WS_CALLING, or while this screen's own request is
                // pending.
                if (!ConnectFeedFragment.CONNECT_WS_CALLING && !isLoading) {

                    HigherLogicContactsDB db = new HigherLogicContactsDB(HLContactPickerActivity.this);

                    // The next page starts after the last stored contact
                    Cursor cursor = db.getLastContact();

                    // The loop visits every row of the cursor, so u ends up holding the final
                    // row's contact.
                    UserInfo u = null;
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            u = ConnectAttendeesDB.UserCursorToObj(cursor, false, false);
                        } while (cursor.moveToNext());
                    }

                    db.close();

                    // An empty table or a blank last ID sends no request, so paging stops there.
                    if (u != null && CommonFunctions.HasValue(u.ID)) {
                        String contact_id = u.ID;
                        getNextHLData(contact_id);
                    }
                }
            }
        });

        contactsPickerAdapter = new ContactsPickerAdapter(this, this.alUserInfo);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, GetDrawable(R.drawable.divider), 16.0F, 16.0F);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactsPickerAdapter);
    }

    /**
     * Callback run once the contacts request completes. It stops the refresh spinner, decides
     * whether the request succeeded and rebinds or shows an error, then clears isLoading.
     */
    private RunnableResponse runHLContacts = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }

            String result = super.performRun(HLContactPickerActivity.this);

            // Result codes "21" and "22" leave WSResponce.currentReq set; any other code clears
            // it.
            if (!result.equals("21") && !result.equals("22")) {
                WSResponce.currentReq = null;
            }

            // A non-empty Response with no ERROR_MESSAGE marker counts as success.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                isErrorFound = false;
                rebindData();
            } else if (alUserInfo == null || alUserInfo.size() == 0) {
                isErrorFound = true;
                AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, CommonActivity.getMessage(HLContactPickerActivity.this, "noRecord"));
            }

            // Cleared last, so loadMore can start another page only after the outcome has been
            // handled.
            isLoading = false;
        }
    };

    /**
     * An empty key requests the first page; otherwise the key is the ID of the last stored
     * contact. The spinner is shown here and hidden by runHLContacts, and the progress dialog is
     * turned off because the spinner already shows progress.
     */
    private void getNextHLData(String AFTER_CONTACT_KEY) {
        isLoading = true;

        if (swipe_container != null) {
            swipe_container.setRefreshing(true);
        }

        WSResponce responce = new WSResponce(this);

        WSRequest request = getHLContactReq(AFTER_CONTACT_KEY, runHLContacts);

        responce.AddRequest(request);
        // Records this request as the one in flight; runHLContacts clears it unless the result is
        // "21" or "22".
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Rebuilds alUserInfo from every stored contact (getAllContactsList is given an empty string)
     * and pushes a copy to the adapter. If no rows come back, the no-result screen is shown.
     */
    private void rebindData() {

        HigherLogicContactsDB db = new HigherLogicContactsDB(this);

        Cursor cursor = db.getAllContactsList("");

        db.close();

        // The list is reused and cleared in place, so each rebind starts from an empty list rather
        // than adding to old rows.
        if (alUserInfo == null)
            alUserInfo = new ArrayList<>();
        else
            alUserInfo.clear();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                UserInfo u = ConnectAttendeesDB.UserCursorToObj(cursor, false, false);

                alUserInfo.add(u);
            } while (cursor.moveToNext());
        }

        // The adapter gets its own copy through updateList, so clearing alUserInfo in onRefresh
        // does not empty the rows on screen until the next rebind.
        ArrayList<UserInfo> alUserInfoTemp = new ArrayList<>();

        if (alUserInfo != null && alUserInfo.size() > 0) {
            alUserInfoTemp.addAll(alUserInfo);

            // initializeView already builds the adapter, so the update branch is the usual path.
            if (contactsPickerAdapter == null) {
                contactsPickerAdapter = new ContactsPickerAdapter(this, this.alUserInfo);
                recyclerView.setAdapter(contactsPickerAdapter);
            } else {
                contactsPickerAdapter.updateList(alUserInfoTemp);
                contactsPickerAdapter.notifyDataSetChanged();
            }

            findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            // With no rows, the adapter is emptied and the "APP_No_Result" message covers the
            // list.
            contactsPickerAdapter.updateList(alUserInfoTemp);
            contactsPickerAdapter.notifyDataSetChanged();

            AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(this, "APP_No_Result"));

        }
    }

    /**
     * Moves the header down by the status bar height and the root view up by the navigation bar
     * height. The casts require the header's parent to be a LinearLayout and the root's parent a
     * FrameLayout; any other parent throws ClassCastException.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout headerLayout = findViewById(R.id.headerId);
        LinearLayout.LayoutParams headerLayoutParam = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(headerLayoutParam);

        LinearLayout rootLayout = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootLayoutParam = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootLayout.setLayoutParams(rootLayoutParam);
    }

    /**
     * Writes one CLICK event under FORUM / FORUM MESSAGES, stamped with the current GMT time in
     * yyyy-MM-dd'T'HH:mm:ss form and labelled with the header title.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("FORUM", "FORUM MESSAGES", "", "",
                "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Select_Contact);
        db.close();
    }

    /**
     * Clears only the in-memory list; the adapter keeps showing its copy until the first-page
     * response triggers a rebind. This path does not check isLoading.
     */
    @Override
    public void onRefresh() {
        if (this.alUserInfo != null)
            this.alUserInfo.clear();
        getNextHLData("");
    }

    /**
     * Keeps its own list of contacts. Each row shows the name, an optional title, company and
     * second line, and an avatar; tapping a row returns the UserInfo bound to it.
     */
    private class ContactsPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RequestManager imageLoader;
        private ArrayList<UserInfo> attendeesList;
        private Context context;

        public ContactsPickerAdapter(Context context, ArrayList<UserInfo> contactsList) {
            this.attendeesList = contactsList;
            imageLoader = Glide.with(context);
            this.context = context;
        }

        /**
         * Replaces the list with a fresh copy, and a null argument gives an empty list. The caller
         * must call notifyDataSetChanged afterwards.
         */
        public void updateList(ArrayList<UserInfo> list) {
            this.attendeesList = new ArrayList<>();
            if (list != null)
                this.attendeesList.addAll(list);
        }

        /**
         * The message and status views are hidden because this list is only for picking.
         * txtCompany is bound to R.id.txtAddress and txtAddress to R.id.txtAddress2, so the field
         * names do not match the view IDs.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextViewPlus txtUserFName, txtConnectStatus, btnStatus, txtTitle, txtCompany, txtAddress;
            private ImageView imgUser;

            private View rootView;

            public ItemViewHolder(View view) {
                super(view);

                txtUserFName = view.findViewById(R.id.txtUserFName);
                txtUserFName.setTag("donotchangefont");
                txtUserFName.setSingleLine(true);

                txtConnectStatus = view.findViewById(R.id.btnMessage);
                txtConnectStatus.setTag("donotchangefont");
                txtConnectStatus.setVisibility(View.GONE);

                btnStatus = view.findViewById(R.id.btnStatus);
                btnStatus.setVisibility(View.GONE);

                txtTitle = view.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                txtTitle.setSingleLine(true);

                txtCompany = view.findViewById(R.id.txtAddress);
                txtCompany.setTag("donotchangefont");

                txtAddress = view.findViewById(R.id.txtAddress2);
                txtAddress.setTag("donotchangefont");

                imgUser = view.findViewById(R.id.imgUser);

                rootView = view;
                // Reads the UserInfo that onBindViewHolder stored as the row's tag, so a tap
                // returns the contact bound at that moment, not the one present when the holder
                // was created.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        UserInfo userInfo = (UserInfo) view.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("selected_contact", userInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attendee, parent, false);

            return new ContactsPickerAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Only ItemViewHolder is ever created, so this cast holds for every position.
            final ContactsPickerAdapter.ItemViewHolder itemholder = (ContactsPickerAdapter.ItemViewHolder) holder;

            // Holders are recycled, so the tag has to be replaced on every bind.
            itemholder.rootView.setTag(attendeesList.get(position));

            final String contact_id = attendeesList.get(position).ID;

            itemholder.txtUserFName.setText(attendeesList.get(position).FIRST_NAME + " " + attendeesList.get(position).LAST_NAME);

            if (CommonFunctions.HasValue(attendeesList.get(position).TITLE)) {
                itemholder.txtTitle.setVisibility(View.VISIBLE);
                itemholder.txtTitle.setText(attendeesList.get(position).TITLE);
            } else {
                itemholder.txtTitle.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(attendeesList.get(position).COMPANY)) {
                itemholder.txtCompany.setText(attendeesList.get(position).COMPANY);
                itemholder.txtCompany.setVisibility(View.VISIBLE);
            } else {
                itemholder.txtCompany.setVisibility(View.GONE);
            }

            // Only LIST_LINE_2 feeds the third text line; when it has no value, the line is
            // hidden.
            String listOtherInfo = null;

            if (CommonFunctions.HasValue(attendeesList.get(position).LIST_LINE_2)) {
                listOtherInfo = attendeesList.get(position).LIST_LINE_2;
            }

            if (CommonFunctions.HasValue(listOtherInfo)) {
                itemholder.txtAddress.setText(listOtherInfo);
                itemholder.txtAddress.setVisibility(View.VISIBLE);
            } else {
                itemholder.txtAddress.setVisibility(View.GONE);
            }

            final String imageToLoad = attendeesList.get(position).cPICTURE;

            // For a company record, the remote image is loaded with the profile icon as
            // placeholder. Any URL containing "no-image-person", or a blank one, falls back to the
            // default company icon.
            if (attendeesList.get(position).IS_COMPANY_RECORD) {
                if (CommonFunctions.HasValue(imageToLoad) && !imageToLoad.contains("no-image-person")) {
                    imageLoader.load(imageToLoad)
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(itemholder.imgUser);
                } else {
                    itemholder.imgUser.setImageResource(R.drawable.ic_company_default);
                }
            } else {
                // For a person, the avatar letter comes from the first name, else the last name,
                // else the full name. For example, "  Ann" is trimmed to "Ann" and gives "A"; if
                // none of the names has a value, the letter is "#". MemberInitialColor picks the
                // circle colour from that letter.
                String displayLetter = null;
                if (CommonFunctions.HasValue(attendeesList.get(position).FIRST_NAME))
                    displayLetter = attendeesList.get(position).FIRST_NAME;
                else if (CommonFunctions.HasValue(attendeesList.get(position).LAST_NAME))
                    displayLetter = attendeesList.get(position).LAST_NAME;
                else if (CommonFunctions.HasValue(attendeesList.get(position).FULL_NAME))
                    displayLetter = attendeesList.get(position).FULL_NAME;

                if (CommonFunctions.HasValue(displayLetter))
                    displayLetter = displayLetter.trim().substring(0, 1);
                else
                    displayLetter = "#";


                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(displayLetter, MemberInitialColor.getColor(displayLetter));

                // This test matches only URLs ending in "/no-image-person.png", unlike the
                // contains test used for companies. The letter drawable serves as placeholder and
                // as error fallback, and the photo is cropped to a circle.
                if (CommonFunctions.HasValue(imageToLoad) && !imageToLoad.endsWith("/no-image-person.png")) {
                    imageLoader
                            .load(imageToLoad)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(itemholder.imgUser);
                } else {
                    itemholder.imgUser.setImageDrawable(drawable);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, which covers the adapter built before the first
            // rebind.
            return this.attendeesList != null && this.attendeesList.size() > 0 ? this.attendeesList.size() : 0;
        }
    }
}
