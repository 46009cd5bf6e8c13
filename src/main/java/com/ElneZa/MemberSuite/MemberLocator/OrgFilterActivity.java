/*
 * Lets the user search for an organization by typing in a field and returns the chosen
 * organization's code and description to the calling screen. Each edit of three or more characters
 * restarts a 1.5 second delay on orgHandler; when it fires, getOrgList posts a web request, and
 * runOrgList parses the XML reply through getDropDownList into openDropdownList, which the adapter
 * shows. Tapping a row stores it in selectedOrg and triggers the Save button, whose listener puts
 * the code and description into the result intent and closes the screen. updateSaveButton keeps
 * Save enabled only while the field holds non-blank text.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.OrgFilterAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OrgFilterActivity extends BaseActivity {

    private String TAG = "OrgFilterActivity";
    //AutoCompleteTextView of Organization/Company search
    private AutoCompleteTextView editDropdown;
    private CustomTextInputLayout til_organization;
    private RecyclerView recyclerView;
    private OrgFilterAdapter arrayAdapter;
    private TextViewPlus txtDone;
    private View rootView;
    /*  List of open dropdowns to display in activity */
    private ArrayList<ValidationCodeBean> openDropdownList = new ArrayList<>();
    /**
     * Set only by a tap on a result row and reset to null whenever the text drops below three
     * characters; while null, Save returns empty strings for both code and description.
     */
    private ValidationCodeBean selectedOrg;
    /**
     * Message id used both to queue and to cancel the delayed search, so at most one search is
     * pending at a time.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * The default search trigger delay between each
     * character input (in millisecond).
     */
    private static final long AUTO_COMPLETE_DELAY = 1500;//1.5 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_filter);
        trackView("Directory-Org-Filter");
        rootView = findViewById(R.id.rootView);
        TextViewPlus txtHeader = (TextViewPlus) findViewById(R.id.txtHeader);
        setHeader(getMessage(this, "APP_Organisation_title"));
        txtHeader.setTextSize(18);
        txtHeader.setTag("donotchangefont");
        //----------------------------text change of search
        til_organization = (CustomTextInputLayout) findViewById(R.id.til_organization);
        // The adapter is given the same openDropdownList instance that runOrgList later clears and
        // refills. Its row listener stores the chosen organization and then clicks Save, so one
        // tap both selects a row and returns it.
        arrayAdapter = new OrgFilterAdapter(this, openDropdownList, new OrgFilterAdapter.ClickListener() {
            @Override
            public void onItemSelected(ValidationCodeBean org) {
                selectedOrg = org;
                txtDone.performClick();
            }
        });
        //search text
        editDropdown = (AutoCompleteTextView) findViewById(R.id.edit_org);
        editDropdown.setHint(getMessage(this, "APP_Hint_Orgn_Search"));
        til_organization.setStartIconDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.label_color)));
        editDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "acm" queues a search for 1.5 seconds later; typing "e" within
                // that time removes the queued message and queues a new one, so only "acme" is
                // searched. Text of two characters or fewer never queues a search.
                if (CommonFunctions.HasValue(s.toString()) && s.toString().length() > 2) {
                    orgHandler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    orgHandler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                            AUTO_COMPLETE_DELAY);
                } else {
                    // Short text makes the earlier selection and results meaningless, so both are
                    // dropped and any "no result" screen is hidden.
                    selectedOrg = null;
                    if (openDropdownList != null) {
                        openDropdownList.clear();
                        if (arrayAdapter != null)
                            arrayAdapter.updateList(openDropdownList);
                    }
                    rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                }
                // Runs on every edit, so Save is enabled or disabled as soon as the text changes.
                updateSaveButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //To show back button
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        //button action
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //To show save button
        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        //set font family for text
        txtDone.setCustomFont(this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        //click event handling
        txtDone.setOnClickListener(clickListener);
        txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
        txtDone.setText(getMessage(this, "APP_Save"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0f, 0f));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(arrayAdapter);
        // The field starts empty here, so this call leaves Save dimmed and disabled until
        // something is typed.
        updateSaveButton();
        //------font size change of this screen element------
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header down by the status bar height and lifts the root layout above the
        // navigation bar. The casts require the header to sit in a LinearLayout and the root to
        // sit in a FrameLayout.
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setLayoutParams(layoutParams);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams layoutParams2
                = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams2);
    }

    /* Listener of this activity */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //return the selected organization to the previous screen
            if (v == txtDone) {

                // Empty strings are the default, so a Save with no row chosen still returns
                // RESULT_OK with both extras present.
                String orgId = "", orgName = "";
                if (selectedOrg != null) {
                    orgId = selectedOrg.getCODE();
                    orgName = selectedOrg.getDESCRIPTION();
                }
                Intent i = new Intent();
                // The caller reads the result under the keys "org_code" and "org_desc".
                i.putExtra("org_code", orgId);
                i.putExtra("org_desc", orgName);
                setResult(RESULT_OK, i);
                finish();

            }
        }
    };

    /**
     * Seperate handler to manage the search data API call
     * after predetermented time delay and only after the user
     * has finished typing. The time delay will get reset on
     * each character input
     */
    private Handler orgHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The current field text is read when the message fires rather than when it was
            // queued, so the search always uses the latest text.
            if (CommonFunctions.HasValue(editDropdown.getText().toString())) {
                getOrgList(editDropdown.getText().toString());
            }
        }
    };
    private RunnableResponse runOrgList = new RunnableResponse() {
        @Override
        public void run() {
            // Old results are cleared first, so a failed or empty search leaves an empty list
            // instead of results for an earlier keyword.
            if (openDropdownList != null)
                openDropdownList.clear();
            // A reply containing "ERROR_MESSAGE" anywhere is treated the same as an empty reply
            // and shows the "no result" screen.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                List<ValidationCodeBean> itemList = getDropDownList(Response);
                if (itemList != null && itemList.size() > 0) {
                    openDropdownList.addAll(itemList);
                    rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                } else {
                    // The reply parsed without error but gave no complete items, so the "no
                    // result" screen is shown.
                    AppErrorUtility.showErrorScreen(
                            rootView.findViewById(R.id.appError),
                            AppErrorUtility.Error.NO_SEARCH,
                            CommonActivity.getMessage(OrgFilterActivity.this, "APP_No_Result")
                    );
                }
            } else {
                AppErrorUtility.showErrorScreen(
                        rootView.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_SEARCH,
                        CommonActivity.getMessage(OrgFilterActivity.this, "APP_No_Result")
                );
            }
            // Runs in every branch, so the list view always matches openDropdownList, even when
            // that list is empty.
            arrayAdapter.updateList(openDropdownList);
        }
    };

    //to get list of organizations and company
    private void getOrgList(String KeyWord) {
        // runOrgList is handed to the request and runs with the reply in its Response field once
        // the call completes.
        WSRequest mWSRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
        WSResponce mWSResponce = new WSResponce(this);
        String companyList = CommonFunctions.getValidationCodeParam("COMPANY_LIST");
        // Example: the keyword "acme" gives the filter "DESCRIPTION=%acme". It is sent together
        // with the "COMPANY_LIST" code parameter and the literal values "1" and "20".
        String filter = "DESCRIPTION=%" + KeyWord;
        mWSRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes, this),
                filter, companyList, "1", "20"));
        mWSRequest.SetUploadJsonResponce(true);
        mWSResponce.AddRequest(mWSRequest);
        // The search runs while the user keeps typing, so no progress dialog covers the screen.
        mWSResponce.showProgressDialog(false);
        mWSResponce.Start();
    }

    /**
     * Walks the XML reply with a pull parser and builds one ValidationCodeBean per ITEM element
     * from its CODE and DESCRIPTION child texts. It returns an empty list for an empty reply and
     * the items gathered so far if parsing stops partway.
     */
    List<ValidationCodeBean> getDropDownList(String mResponce) {
        ValidationCodeBean mValidationCodeBean = null;
        List<ValidationCodeBean> list = new ArrayList<>();
        try {
            if (CommonFunctions.HasValue(mResponce)) {
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(new StringReader(mResponce));
                int eventType = xpp.getEventType();
                // A bean exists before any ITEM tag, so CODE or DESCRIPTION tags outside an ITEM
                // fill this spare object instead of hitting null.
                mValidationCodeBean = new ValidationCodeBean();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // errors while reading a single event are skipped
                    try {

                        switch (eventType) {
                            // START_DOCUMENT falls through to the tag checks, but it has no
                            // element name, so none of the checks match.
                            case XmlPullParser.START_DOCUMENT:
                            case XmlPullParser.START_TAG:
                                if ("ITEM".equals(xpp.getName())) {
                                    mValidationCodeBean = new ValidationCodeBean();
                                }
                                if ("DESCRIPTION".equals(xpp.getName())) {
                                    // nextText reads the element's text and moves the parser onto
                                    // the matching end tag, which the next loop step then passes
                                    // over.
                                    mValidationCodeBean.setDESCRIPTION(xpp.nextText());
                                }
                                if ("CODE".equals(xpp.getName())) {
                                    mValidationCodeBean.setCODE(xpp.nextText());
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                if ("ITEM".equals(xpp.getName())) {
                                    // An item is kept only when both its code and its description
                                    // have values, so rows missing either one never appear in the
                                    // list.
                                    if (mValidationCodeBean != null && CommonFunctions.HasValue(mValidationCodeBean.getCODE()) && CommonFunctions.HasValue(mValidationCodeBean.getDESCRIPTION())) {
                                        list.add(mValidationCodeBean);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                    // The parser moves on even after an error inside the try block, so one bad
                    // event skips only that event and not the rest of the reply.
                    eventType = xpp.next();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    private void updateSaveButton() {
        // Text is trimmed first, so blank text disables Save, while the search threshold counts
        // the untrimmed length.
        String strCompany = editDropdown.getText().toString().trim();
        if (strCompany.length() > 0) {
            txtDone.setAlpha(1.0f);
            txtDone.setEnabled(true);

        } else {
            txtDone.setAlpha(0.5f);
            txtDone.setEnabled(false);
            // With the field emptied, the keyboard is closed and focus is released.
            hideKeyboard();
            editDropdown.clearFocus();
        }
    }

}
