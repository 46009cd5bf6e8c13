/*
 * Shows the default organization stored in the local tblOrganization table: name, logo, contact
 * rows, an HTML description and links to three member directories. Android creates the view, which
 * inflates the layout and records an analytics row; onViewCreated then runs initUI, which finds
 * the views and wires listeners before BindData loads the organization into OrganizationDetail and
 * fills each section. The description sits in a WebView inside LLDescription. After each page load
 * a script reports the content height back through getWebViewHeight, which collapses the box to
 * 100 dp when the content is taller. The read more label toggles isReadMore to expand or collapse
 * it again. When a user ID exists, getStaffList queues web requests for the three directory
 * tables, and their callbacks re-run the matching init method to show or hide each section by its
 * row count.
 */
package com.ElneZa.MemberSuite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class OrganizationInfoList extends MainFragment implements View.OnLongClickListener, View.OnClickListener {

    TextView txt_org_name, txt_org_address, txt_org_phone, txt_org_fax, txt_org_mail, txt_org_website;
    WebView OrgDescription;
    ImageView imgOrgLogo;
    public OrganizationInfo OrganizationDetail;
    /**
     * Scroll position restored after each page load and after collapsing the description;
     * expanding resets ScrollY to 0.
     */
    protected int ScrollX = 0, ScrollY = 0;
    ScrollView scrollView;
    protected LinearLayout ll_about_main, ll_staff_main,ll_chapter_main,ll_board_main;
    /**
     * True while the description is collapsed; onPageFinished and getWebViewHeight read it to pick
     * the collapsed or full height.
     */
    protected boolean isReadMore;
    protected RequestManager imageLoader;
    protected ConstraintLayout cl_email, cl_phone, cl_fax, cl_address, cl_web;
    protected LinearLayout LLDescription, ll_contact_info;
    TextView txt_about_us, txt_contact_info, txt_readMore, txt_staff_dir,txt_chapter_dir,txt_board_dir;


    @Override
    public void performOncreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the showAdds shared preference to true each time this fragment is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the base onCreateView runs, and again in initUI.
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the localized info title only when no header was supplied, so trackView
        // and updateAnalytics below both get a non-empty name.
        if (!CommonFunctions.HasValue(Header)) {
            Header = getMessage(getContext(), "APP_InfoTitle");
        }
        trackView(Header);
        Module = "INFO";
        SubModule = "";
        // Inflated without a parent, so the XML root's layout params are dropped; full-size
        // LinearLayout params are set explicitly just after.
        View view = inflater.inflate(R.layout.organizationinfo, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Glide bound to this fragment, so logo loads follow the fragment's lifecycle.
        imageLoader = Glide.with(this);
        // Runs after Header is resolved above, because the analytics row stores Header.
        updateAnalytics();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    public void initUI(View v) {
        ChangeFontSize = false;
        txt_org_name = v.findViewById(R.id.txt_org_name);
        txt_org_address = v.findViewById(R.id.txt_org_address);
        txt_org_phone = v.findViewById(R.id.txt_org_phone);
        txt_org_fax = v.findViewById(R.id.txt_org_fax);
        txt_org_mail = v.findViewById(R.id.txt_org_mail);
        txt_org_website = v.findViewById(R.id.txt_org_website);
        OrgDescription = v.findViewById(R.id.OrgDescription);

        imgOrgLogo = v.findViewById(R.id.imgOrgLogo);
        scrollView = v.findViewById(R.id.scrollView);
        ll_about_main = v.findViewById(R.id.ll_about_main);
        ll_staff_main = v.findViewById(R.id.ll_staff_main);
        ll_chapter_main = v.findViewById(R.id.ll_chapter_main);
        ll_board_main = v.findViewById(R.id.ll_board_main);
        cl_email = v.findViewById(R.id.cl_email);
        cl_phone = v.findViewById(R.id.cl_phone);
        cl_fax = v.findViewById(R.id.cl_fax);
        cl_address = v.findViewById(R.id.cl_address);
        cl_web = v.findViewById(R.id.cl_web);
        LLDescription = v.findViewById(R.id.LLDescription);
        txt_about_us = v.findViewById(R.id.txt_about_us);
        txt_contact_info = v.findViewById(R.id.txt_contact_info);
        txt_readMore = v.findViewById(R.id.txt_readMore);
        txt_staff_dir = v.findViewById(R.id.txt_staff_dir);
        txt_chapter_dir = v.findViewById(R.id.txt_chapter_dir);
        txt_board_dir = v.findViewById(R.id.txt_board_dir);
        txt_staff_dir.setText( getMessage(getContext(), "APP_StaffDirectory"));
        txt_chapter_dir.setText( getMessage(getContext(), "APP_ChapterMember"));
        txt_board_dir.setText( getMessage(getContext(), "APP_BoardMember"));
        txt_about_us.setText(getMessage(getContext(), "APP_AboutUs"));
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        // The donotchangefont tag marks these labels.
        txt_org_name.setTag("donotchangefont");
        txt_org_address.setTag("donotchangefont");
        txt_org_phone.setTag("donotchangefont");
        txt_org_fax.setTag("donotchangefont");
        txt_org_mail.setTag("donotchangefont");
        txt_org_website.setTag("donotchangefont");
        txt_staff_dir.setTag("donotchangefont");
        txt_chapter_dir.setTag("donotchangefont");
        txt_board_dir.setTag("donotchangefont");
        txt_about_us.setTag("donotchangefont");
        txt_contact_info.setTag("donotchangefont");


        ll_contact_info = v.findViewById(R.id.ll_contact_info);
        cl_address.setOnLongClickListener(this);
        cl_phone.setOnLongClickListener(this);
        cl_email.setOnLongClickListener(this);
        cl_phone.setOnClickListener(this);
        cl_email.setOnClickListener(this);
        cl_address.setOnClickListener(this);
        // Reads OrganizationDetail at click time, so it opens whatever BindData loaded most
        // recently.
        cl_web.setOnClickListener(view -> {
            openURLInWebView(OrganizationDetail.Org_Website);
        });

        // Binding happens last because BindData and the init methods it calls use every view found
        // above.
        BindData(v);
    }

    /**
     * Also called from PerformLoginLogout, so every step here must tolerate running again on the
     * same views. If GetOrg returns null, no section is touched and the views keep their layout
     * defaults.
     */
    public void BindData(View v) {
        OrganzationController controller = new OrganzationController();
        String Query = "select * from tblOrganization where isSetDefault = '1'";
        OrganizationDetail = controller.GetOrg(Query, getContext());
        if (OrganizationDetail != null) {
            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));//ReadMore
            txt_readMore.setText(content);
            txt_readMore.setTextColor(brandcolor);
            // The description starts collapsed; this flag is what the page-load and height
            // callbacks test before shrinking LLDescription.
            isReadMore = true;
            txt_readMore.setOnClickListener(view -> {

                // Expanding sets WRAP_CONTENT and forgets the saved scroll. Collapsing shrinks the
                // box only if its current height exceeds 100 dp, then scrolls back to the saved
                // position. The scroll is posted so it runs after the new height is laid out.
                if (isReadMore) {
                    isReadMore = false;
                    SpannableString readContent = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    txt_readMore.setText(readContent);
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore = true;
                    SpannableString content1 = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    txt_readMore.setText(content1);


                    if (LLDescription != null) {
                        int webViewheight = LLDescription.getHeight();
                        int collapsedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                        if (collapsedHeight < webViewheight)
                            LLDescription.getLayoutParams().height = collapsedHeight;
                    }


                    scrollView.post(() -> scrollView.smoothScrollTo(ScrollX, ScrollY));
                }
            });

            // The WebView is configured before loadWebViewData further down, so the JavaScript
            // bridge and client are in place when the page finishes.
            initWebView();

            // Directory sections exist only for a logged-in user. Each init shows cached rows from
            // its table at once, and getStaffList then refreshes the tables from the server.
            if (CommonFunctions.HasValue(GetUserID())) {
                initStaffMember();
                initChapterMember();
                initBoardMember();
                getStaffList();
            } else {
                ll_staff_main.setVisibility(View.GONE);
                ll_chapter_main.setVisibility(View.GONE);
                ll_board_main.setVisibility(View.GONE);
            }


            txt_org_name.setText(OrganizationDetail.Org_Name);

            // Each contact row is shown only when its field has a value; a hidden row receives no
            // clicks. The address is also stored as the tag of both the row and its text.
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Address)) {
                txt_org_address.setText(OrganizationDetail.Org_Address);
                txt_org_address.setTag(OrganizationDetail.Org_Address);
                cl_address.setTag(OrganizationDetail.Org_Address);
                cl_address.setVisibility(View.VISIBLE);
            } else {
                cl_address.setVisibility(View.GONE);
            }


            if (CommonFunctions.HasValue(OrganizationDetail.Org_Phone)) {
                txt_org_phone.setText(OrganizationDetail.Org_Phone);
                cl_phone.setVisibility(View.VISIBLE);
            } else {
                cl_phone.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(OrganizationDetail.Org_Fax)) {
                txt_org_fax.setText(OrganizationDetail.Org_Fax);
                cl_fax.setVisibility(View.VISIBLE);
            } else {
                cl_fax.setVisibility(View.GONE);
            }

            //   EmailId
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Email)) {
                txt_org_mail.setText(OrganizationDetail.Org_Email);
                cl_email.setVisibility(View.VISIBLE);
            } else {
                cl_email.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Website)) {
                txt_org_website.setText(OrganizationDetail.Org_Website);
                cl_web.setVisibility(View.VISIBLE);
            } else {
                cl_web.setVisibility(View.GONE);
            }


            // The contact block and its heading are hidden only when all five fields are empty;
            // any single value keeps them visible.
            if (!CommonFunctions.HasValue(OrganizationDetail.Org_Address) &&
                    !CommonFunctions.HasValue(OrganizationDetail.Org_Phone) &&
                    !CommonFunctions.HasValue(OrganizationDetail.Org_Fax) &&
                    !CommonFunctions.HasValue(OrganizationDetail.Org_Email) &&
                    !CommonFunctions.HasValue(OrganizationDetail.Org_Website)

            ) {
                ll_contact_info.setVisibility(View.GONE);
                txt_contact_info.setVisibility(View.GONE);
            } else {
                ll_contact_info.setVisibility(View.VISIBLE);
                txt_contact_info.setVisibility(View.VISIBLE);
            }
            // Both branches load the description, so the WebView receives its HTML even while the
            // about section is hidden.
            if (CommonFunctions.HasDoubleValue(OrganizationDetail.Org_Description)) {
                ll_about_main.setVisibility(View.VISIBLE);
                loadWebViewData(OrganizationDetail.Org_Description);
            } else {
                ll_about_main.setVisibility(View.GONE);
                loadWebViewData(OrganizationDetail.Org_Description);
            }
            // The logo is loaded into the view through Glide with the app's shared request
            // options; with no logo URL the image view is removed from the layout.
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Logo)) {

                imageLoader.load(OrganizationDetail.Org_Logo).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgOrgLogo);

            } else {
                imgOrgLogo.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Called from BindData, from getStaffList when GROUP1 is empty, and from staff_response after
     * a refresh. Each call re-attaches the click listener and re-reads the table, so the section's
     * visibility tracks the row count: zero rows hides it, one or more shows it.
     */
    protected void initStaffMember() {
        txt_staff_dir.setOnClickListener(view -> {
            ShowDetailView(new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP1, "STAFF_MEMBERS"), getMessage(getContext(), "APP_StaffDirectory"));
        });
        // Opened only for the count and closed right after, so no handle is held between
        // refreshes.
        StaffDirectoryDB staffDirectoryDB  = new  StaffDirectoryDB(getContext());
        if (staffDirectoryDB.GetCount() ==0) {
            ll_staff_main.setVisibility(View.GONE);
        } else {
            ll_staff_main.setVisibility(View.VISIBLE);
        }
        staffDirectoryDB.close();
    }
    /**
     * Same pattern as initStaffMember for the GROUP2 directory and its ChaptersMemberDB table: the
     * listener opens the directory with key CHAPTER_MEMBERS, and the section is hidden when the
     * table is empty.
     */
    protected void initChapterMember() {
        txt_chapter_dir.setOnClickListener(view -> {
            ShowDetailView(new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP2, "CHAPTER_MEMBERS"), getMessage(getContext(), "APP_ChapterMember"));
        });
        ChaptersMemberDB mChapterDB  = new  ChaptersMemberDB(getContext());
        if (mChapterDB.GetCount() == 0) {
            ll_chapter_main.setVisibility(View.GONE);
        } else {
            ll_chapter_main.setVisibility(View.VISIBLE);
        }
        mChapterDB.close();
    }

    /**
     * Same pattern for GROUP3 and BoardMemberDB; the key passed to the directory fragment is
     * BORAD_MEMBERS as written.
     */
    protected void initBoardMember() {
        txt_board_dir.setOnClickListener(view -> {
            ShowDetailView(new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP3, "BORAD_MEMBERS"), getMessage(getContext(), "APP_BoardMember"));
        });
        BoardMemberDB mBoardDB  = new  BoardMemberDB(getContext());
        if (mBoardDB.GetCount() ==0) {
            ll_board_main.setVisibility(View.GONE);
        } else {
            ll_board_main.setVisibility(View.VISIBLE);
        }
        mBoardDB.close();
    }

    protected void initWebView() {
        WebSettings webSettings = OrgDescription.getSettings();
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // JavaScript must stay enabled for the script injected in onPageFinished, which calls back
        // into getWebViewHeight.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        // Exposes this fragment's JavascriptInterface methods to page scripts under the name
        // Android.
        OrgDescription.addJavascriptInterface(OrganizationInfoList.this, "Android");
        OrgDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores the saved scroll once the page is laid out, posted so it runs after the
                // current layout pass.
                if (scrollView != null) {
                    scrollView.post(() -> scrollView.scrollTo(ScrollX, ScrollY));
                }

                // Zeroes the body padding and margin before reading scrollHeight, so the reported
                // height is the content alone, then passes it to getWebViewHeight.
                view.loadUrl(("javascript:(function(){" +
                        " document.body.style.padding = 0;" +
                        " document.body.style.margin = 0;" +
                        "Android.getWebViewHeight(document.body.scrollHeight);" +
                        "})();"));

                // Collapses right away from the WebView's own measured height, before the script's
                // report arrives; the later report may then adjust it again.
                LLDescription.post(() -> {
                    if (isReadMore) {
                        int webViewheight = view.getHeight();
                        int collapsedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                        if (collapsedHeight < webViewheight)
                            LLDescription.getLayoutParams().height = collapsedHeight;
                    }
                });

            }
        });
    }


    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 100));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the WebView's own content back to its top before the box is resized.
                OrgDescription.pageUp(true);
                int webViewheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                if (webViewheight < height && isReadMore) {
                    LLDescription.getLayoutParams().height = webViewheight;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (webViewheight < height) {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Wraps the description in HTML tinted with the label color, then loads it with no base URL
     * and about:blank as the history URL.
     */
    protected void loadWebViewData(String details) {
        int colorExpandedMessage = getResources().getColor(R.color.label_color);
        // The mask drops the alpha byte, so an opaque 0xFF333333 becomes 0x333333 and yields
        // "#333333".
        String hexColorMessage = "#" + Integer.toHexString(colorExpandedMessage & 0xffffff);
        String data = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), hexColorMessage, details);
        // Configures the WebView here if it is still missing.
        if (OrgDescription == null) {
            initWebView();
        }
        OrgDescription.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");

    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the address or phone opens a dialog titled with the stored organization
        // name and consumes it; other views are ignored and left unconsumed.
        String OrgName = getOrg("ORG_NAME_MASTER");
        switch (view.getId()) {
            case R.id.cl_address:
                showAddressDialog(OrgName, OrgName, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;
            case R.id.cl_phone:
                showCallDialog(OrgName, OrgName, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;
        }
        return false;
    }


    /**
     * Rebinds after login or logout, because the directory sections depend on whether GetUserID
     * has a value.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        BindData(getView());
    }


    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_APP_INFO)) {
            getHomeInstance().ShowMenuButton();
        } else {
            getHomeInstance().ShowBackButton();
        }
    }

    /**
     * Callback for the staff refresh; re-reads the staff table so the section appears or
     * disappears to match the new rows.
     */
    private RunnableResponse staff_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initStaffMember();

        }
    };
    /**
     * Callback for the chapter refresh, re-running initChapterMember against the updated table.
     */
    private RunnableResponse chapters_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initChapterMember();
        }
    };
    /**
     * Callback for the board refresh, re-running initBoardMember against the updated table.
     */
    private RunnableResponse board_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initBoardMember();
        }
    };

    /**
     * Builds three POST requests to GetData, one for each of GROUP1, GROUP2 and GROUP3, each
     * carrying its own table helper and response callback. Only groups with an id are queued. A
     * group with no id has its table cleared and its section re-evaluated at once, which hides it.
     */
    protected void getStaffList() {
        WSResponce mResponce = new WSResponce(getContext());

        StaffDirectoryDB staffdb = new StaffDirectoryDB(getContext());
        // The flag is set on the helper that travels with the request through SetdatabaseObj
        // below.
        staffdb.DeleteAllBeforeInsert = true;
        WSRequest staff_request = new WSRequest(
                Constants.WSUrl + "/GetData",
                "", staff_response,
                WSResponce.METHOD_POST);


        String Query1 = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP1);
        staff_request.AddParameters("request body",
                CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList),
                        "TO_DELETE=0", Query1, "1", "6"));
        staff_request.SetUploadJsonResponce(true);
        staff_request.SetdatabaseObj(staffdb);

        ChaptersMemberDB chaptersdb = new ChaptersMemberDB(getContext());
        chaptersdb.DeleteAllBeforeInsert = true;
        WSRequest chapters_request = new WSRequest(
                Constants.WSUrl + "/GetData",
                "", chapters_response,
                WSResponce.METHOD_POST);


        String Query2 = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP2);
        chapters_request.AddParameters("request body",
                CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList),
                        "TO_DELETE=0", Query2, "1", "6"));
        chapters_request.SetUploadJsonResponce(true);
        chapters_request.SetdatabaseObj(chaptersdb);

        BoardMemberDB boarddb = new BoardMemberDB(getContext());
        boarddb.DeleteAllBeforeInsert = true;
        WSRequest board_request = new WSRequest(
                Constants.WSUrl + "/GetData",
                "", board_response,
                WSResponce.METHOD_POST);


        String Query3 = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP3);
        board_request.AddParameters("request body",
                CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList),
                        "TO_DELETE=0", Query3, "1", "6"));
        board_request.SetUploadJsonResponce(true);
        board_request.SetdatabaseObj(boarddb);

        // Each group is decided independently: with only GROUP2 set, just the chapters request is
        // queued, while the staff and board tables are emptied and their sections hidden.
        if (CommonFunctions.HasValue(OrganizationDetail.GROUP1)) {
            mResponce.AddRequest(staff_request);
        } else {
            staffdb.DeleteAll();
            initStaffMember();
        }

        if (CommonFunctions.HasValue(OrganizationDetail.GROUP2)) {
            mResponce.AddRequest(chapters_request);
        } else {
            chaptersdb.DeleteAll();
            initChapterMember();
        }
        if (CommonFunctions.HasValue(OrganizationDetail.GROUP3)) {
            mResponce.AddRequest(board_request);
        } else {
            boarddb.DeleteAll();
            initBoardMember();
        }
        // Start in the background when any directory already has stored rows
        if (staffdb.GetCount() <= 0 && chaptersdb.GetCount() <= 0 && boarddb.GetCount() <= 0)
            mResponce.Start();
        else
            mResponce.StartInBackGround();
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Buttons and the bottom navigation are restored only when returning to this fragment
        // through a back navigation.
        if (presentReason == TabStacker.PresentReason.BACK) {
            ShowButtons();
            getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void updateAnalytics() {
        // Records one INFO/CLICK row stamped with the current GMT time and the resolved Header,
        // and closes the helper straight after.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("INFO",
                "", "", "",
                "CLICK", ""
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "",
                Header);
        analyticsDB.close();
    }

    @Override
    public void onClick(View v) {
        // Each action uses the text shown in its row, so it acts on the values BindData last
        // wrote; the web row has its own listener in initUI.
        switch (v.getId()) {
            case R.id.cl_email:
                Email(txt_org_mail.getText().toString());
                break;
            case R.id.cl_phone:
                call(txt_org_phone.getText().toString());
                break;
            case R.id.cl_address:
                ShowMap(txt_org_address.getText().toString());
                break;

        }
    }
}
