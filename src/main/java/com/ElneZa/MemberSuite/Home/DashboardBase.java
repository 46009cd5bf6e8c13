/*
 * Base fragment for the home dashboards: it fetches dashboard data from the server into
 * DashboardDB and turns dashboard items into click actions that open modules, events, links or web
 * pages. When the view is created, most subclasses start getDataFromServer at once; the request's
 * response callback then calls refreshView, which subclasses override to redraw. Click handling
 * funnels through OpenModule, OpenURL, openLinkApp, openEvent and the home instance's event
 * loader, chosen by each item's URL, code and module flag. Back handling and tab re-presentation
 * restore the list view or refetch data depending on the concrete subclass.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Dynamic Dashboard Base Fragment
 */
 public class DashboardBase extends MainFragment {

    /**
     * Tag for the log calls in addHomeAnalytic and getDashboardTheme.
     */
    private final String  TAG = "DashboardBase";
    /**
     * Starts as white and is replaced in onViewCreated with the value read from the
     * "App_Leftmenu_Color" message.
     */
    int App_Leftmenu_Color = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches store true, so ad display is switched on whenever any dashboard is
        // created; on phones OpenURL later switches it off again.
        if(!(this instanceof DashboardT7Fragment) && !(this instanceof DashboardT7PageFragment)) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        }else{
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // White is also passed to GetColor as its fallback argument.
        App_Leftmenu_Color = CommonFunctions.GetColor(getMessage(getContext(), "App_Leftmenu_Color"), Color.WHITE);
        super.onViewCreated(view, savedInstanceState);
        // T3, T3 page, T7 page and T9 widget dashboards skip this automatic fetch; every other
        // subclass requests fresh data each time its view is created.
        if ((!(this instanceof DashboardT3PageFragment) && !(this instanceof DashboardT3)) && !(this instanceof DashboardT7PageFragment) && !(this instanceof DashboardT9Widgets))
            getDataFromServer();
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Handed to the WSRequest in getDataFromServer; when it runs it only calls refreshView, so
     * subclasses react to new data by overriding that method.
     */
    RunnableResponse response = new RunnableResponse() {
        @Override
        public void run() {
            refreshView();
        }
    };

    /**
     * Empty here; a subclass override is what runs after each server fetch.
     */
    public void refreshView(){

    }

    /**
     * Stores one CLICK analytics row per call with the theme as its value. The source is the
     * selected menu when one is set, otherwise "HOME", and the analytics database is opened and
     * closed within the call.
     */
    public void addHomeAnalytic(String theme) {
        AndroidLog.e(TAG, "addHomeAnalytic----" + theme);
        String source = "HOME";
        if (CommonFunctions.HasValue(AppSharedPref.getSelectedMenu()))
            source = AppSharedPref.getSelectedMenu();
        AnalyticsDB db = new AnalyticsDB(getContext());

        // The timestamp is built in GMT with a literal 'T' between date and time.
        db.InsertAnalytics(source, "", "", "", "CLICK", theme, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "HOME");
        db.close();
    }

    /**
     * ITEM_URL and ITEM_CODE are copied out of the current cursor row into final locals, so the
     * listener does not depend on where the cursor is later. No listener is attached when the URL
     * is empty, the module is not visible, or a non-module URL fails isValidURL.
     */
    public void SetClickListner(View v, final Cursor c) {
        final String ITEM_URL = MainDB.getString(c, "ITEM_URL");
        final String ITEM_CODE = MainDB.getString(c, "ITEM_CODE");
        if (CommonFunctions.HasValue(ITEM_URL)) {
            if (MainDB.getBoolean(c, "IS_MODULE")) {
                boolean checkModule;
                MainMenuDB db = new MainMenuDB(getContext());
                checkModule = db.isModuleVisible(ITEM_URL);
                db.close();
                // An EVENTS item with a code bypasses the menu visibility check, so it stays
                // clickable even when the events module is hidden.
                if(ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)){
                    checkModule = true;
                }
                if (checkModule) {
                    // The code is preferred over the URL; the click handler reads this tag back
                    // and passes it on.
                    v.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                            } else {
                                OpenModule(v.getTag().toString());
                            }
                        }
                    });
                }
            } else {
                if (isValidURL(ITEM_URL)) {
                    v.setTag(ITEM_URL);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenURL(v.getTag().toString());
                        }
                    });
                }
            }
        }
    }

    /**
     * Same decision as the cursor version, except that an EVENTS URL counts as a module even when
     * IS_MODULE is false, tags are examined for LINK|, APP| and EVENT| markers, and hidden modules
     * get subclass-specific handling instead of no listener.
     */
    public void performClick(View v, final String ITEM_TEXT, final String ITEM_URL, final String ITEM_CODE, boolean IS_MODULE) {
        if (CommonFunctions.HasValue(ITEM_URL)) {
            if (IS_MODULE || ITEM_URL.equalsIgnoreCase("EVENTS")) {
                boolean checkModule;
                MainMenuDB db = new MainMenuDB(getContext());
                checkModule = db.isModuleVisible(ITEM_URL);
                db.close();
                if(ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)){
                    checkModule = true;
                }
                if (checkModule) {
                    v.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                            } else {
                                String item_code = v.getTag().toString();
                                // contains is used, so a tag such as "LINK|abc" goes to
                                // openLinkApp and "EVENT|abc" goes to openEvent; any other tag is
                                // looked up as a module name.
                                if(item_code.contains("LINK|") || item_code.contains("APP|")) {
                                    openLinkApp(item_code, ITEM_URL, ITEM_TEXT);
                                }else  if(item_code.contains("EVENT|")){
                                    openEvent(item_code);
                                }else {
                                    OpenModule(v.getTag().toString());
                                }
                            }
                        }
                    });
                } else {
                    // For a hidden module, the weather dashboard shows an access-denied toast; T3
                    // page and T6 dashboards open it anyway; other subclasses attach no listener.
                    if (this instanceof DashboardT8Weather) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomToast toast = new CustomToast();
                                toast.showErrorToast(getActivity(), getMessage(MosaicApplication.getInstance(), "APP_Access_denied_module"));
                            }
                        });

                    } else if (this instanceof DashboardT3PageFragment || this instanceof DashboardT6Fragment) {
                        v.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                    getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                                } else {
                                    // The module number comes from the URL and the current user.
                                    // Number 3 on a tablet opens a popup, 30 goes to SetFragment,
                                    // and anything else is shown as a detail fragment.
                                    int mModule = CommonFunctions.getModule(ITEM_URL, GetUserID());
                                    Item item = new Item(null, ITEM_TEXT, ITEM_URL, mModule, ITEM_URL);
                                    if (isTablet && item.mModule == 3)
                                        getHomeInstance().OpenEventPopup(item);
                                    else {
                                        if (mModule == 30)
                                            getHomeInstance().SetFragment(item);
                                        else {
                                            Constants.selected_source = AppSharedPref.getSelectedMenu();
                                            final MainFragment detailFragment = getHomeInstance().getModuleFragment(mModule, ITEM_TEXT);
                                            getHomeInstance().hideHeader();
                                            // Skips showing the detail when getModuleFragment
                                            // hands back this same dashboard instance, so the
                                            // dashboard is not pushed onto itself.
                                            if (detailFragment != DashboardBase.this)
                                                ShowDetailView(detailFragment, ITEM_TEXT);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // For a non-module item, the weather dashboard opens ITEM_CODE as the address when
                // it is a valid URL; otherwise ITEM_URL is used.
                if (this instanceof DashboardT8Weather && isValidURL(ITEM_CODE)) {
                    v.setTag(ITEM_CODE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenURL(v.getTag().toString());
                        }
                    });
                } else if (isValidURL(ITEM_URL)) {
                    v.setTag(ITEM_URL);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenURL(v.getTag().toString());
                        }
                    });
                }
            }
        }
    }

    /**
     * Acts at once instead of attaching a listener, and has no EVENTS or tag-marker handling:
     * visible modules open by URL name and valid URLs open in the web view.
     */
    public void SetClickListner(final CaruselItem c) {
        if (CommonFunctions.HasValue(c.Item_URL)) {
            if (c.is_module) {
                boolean checkModule;
                MainMenuDB db = new MainMenuDB(getContext());
                checkModule = db.isModuleVisible(c.Item_URL);
                db.close();

                if (checkModule) {
                    OpenModule(c.Item_URL);
                }
            } else {
                if (isValidURL(c.Item_URL)) {
                    OpenURL(c.Item_URL);
                }

            }
        }
    }

    /**
     * Scans the home menu for the first entry whose module name matches case-insensitively;
     * nothing happens when none matches. Module 3 on a tablet opens the event popup, 13 starts the
     * profile activity with the Logout request code, 11 starts login, and any other module opens
     * as a detail fragment.
     */
    public void OpenModule(String Module) {

        for (Item item : getHomeInstance().Menu) {
            if (!item.mModuleName.equalsIgnoreCase(Module))
                continue;

            if (isTablet && item.mModule == 3)
                getHomeInstance().OpenEventPopup(item);
            else {
                if (item.mModule == 13)
                    getActivity().
                            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).
                                    putExtra("HeaderText", item.mTitle), Constants.Logout);
                else if (item.mModule == 11) {
                    startLoginActivityForResult();
                } else {

                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    final MainFragment detailFragment = getHomeInstance().getModuleFragment(item.mModule, item.mModuleName);
                    ShowDetailView(detailFragment, item.mTitle, true);
                }

            }

            // Stops after the first match, so duplicate module names open only the earliest entry.
            break;
        }
    }

    /**
     * Wraps the URL in a web view fragment titled with this dashboard's header. On phones the ad
     * is stopped and the showAdds flag is cleared.
     */
    public void OpenURL(String URL) {
        ShowWebViewActivity k = new ShowWebViewActivity().newInstance(URL, this.Header);
        if(!isTablet) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        // The share icon is hidden while the web page is shown.
        getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
        // Widget and weather dashboards push the page as a detail view with the bottom navigation
        // hidden; the others load it into the detail area and call ShowDetail with true only on
        // phones.
        if (this instanceof DashboardT9Widgets || this instanceof DashboardT8Weather) {
            getHomeInstance().hideBottomNavigation();
            ShowDetailView(k, this.Header);
        } else {
            LoadDetailFragment(k);
            ShowDetail(!isTablet);
        }
        ShowBackButtonInBoth();

    }

    /**
     * The T1_New dashboard uses the parent's back handling. Other dashboards that are in detail
     * mode restore the buttons and list and consume the press; returning false lets the caller
     * handle back.
     */
    @Override
    public boolean performBack() {
        if (this instanceof DashboardT1_New)
            return super.performBack();

        if (inDetail()) {
            getHomeInstance().ResetButtonExceptMenu();
            ShowButtons();
            ShowList(true);
            return true;
        } else return false;
    }

    /**
     * Posts a GetData request whose body is built from the GetHomeNew string resource. The
     * DashboardDB object is attached with DeleteAllBeforeInsert set, and response is the callback
     * that leads to refreshView.
     */
    public void getDataFromServer() {
        DashboardDB db = new DashboardDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetHomeNew, this), "", ""));
        request.SetdatabaseObj(db);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Performs the click at once rather than wiring a listener. ITEM_URL must be non-null, since
     * equalsIgnoreCase is called on it before any check.
     */
    public void performItemClick( final String ITEM_TEXT, final String ITEM_URL, final String ITEM_CODE, boolean IS_MODULE) {
        if (IS_MODULE || ITEM_URL.equalsIgnoreCase("EVENTS")) {
            boolean checkModule, checkModule1;
            MainMenuDB db = new MainMenuDB(getContext());
            checkModule = db.isModuleVisible(ITEM_URL);
            // The second visibility query is used only when the first says the module is hidden;
            // it then decides between opening the module fragment and showing the access-denied
            // toast.
            checkModule1 = db.checkModuleVisible(ITEM_URL);
            if(ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)){
                checkModule = true;
            }
            db.close();

            // Example: ITEM_CODE "EVENT|abc" gives the tag "EVENT|abc", which openEvent reduces to
            // "abc"; with an empty code the tag is the URL itself.
            String tag = CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL;
            if (checkModule) {
                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                    getHomeInstance().getEventInfoFromServer(tag, false);
                } else {
                    if(tag.contains("LINK|") || tag.contains("APP|")) {
                        openLinkApp(tag, ITEM_URL, ITEM_TEXT);
                    }else  if(tag.contains("EVENT|")){
                        openEvent(tag);
                    }else {
                        OpenModule(tag);
                    }
                }
            } else {
                // A hidden module still follows the EVENTS, LINK|, APP| and EVENT| routes exactly
                // as a visible one does; only plain module names reach the module-number logic.
                if(ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)){
                    getHomeInstance().getEventInfoFromServer(tag, false);
                }else if(tag.contains("LINK|") || tag.contains("APP|")) {
                    openLinkApp(tag, ITEM_URL, ITEM_TEXT);
                }else  if(tag.contains("EVENT|")){
                    openEvent(tag);
                }else {
                    int mModule = CommonFunctions.getModule(ITEM_URL, GetUserID());
                    Item item = new Item(null, ITEM_TEXT, ITEM_URL, mModule, ITEM_URL);
                    if (isTablet && item.mModule == 3)
                        getHomeInstance().OpenEventPopup(item);
                    else {
                        if (mModule == 30)
                            getHomeInstance().SetFragment(item);
                        else {
                            if (checkModule1) {
                                Constants.selected_source = AppSharedPref.getSelectedMenu();
                                final MainFragment detailFragment = getHomeInstance().getModuleFragment(mModule, ITEM_TEXT);
                                getHomeInstance().hideHeader();
                                ShowDetailView(detailFragment, ITEM_TEXT);
                            } else {
                                CustomToast toast = new CustomToast();
                                toast.showErrorToast(getActivity(), getMessage(MosaicApplication.getInstance(), "APP_Access_denied_module"));
                            }
                        }
                    }
                }
            }
        } else {
            // When ITEM_URL is "URL" in any letter case, ITEM_CODE is opened without the
            // isValidURL check.
            if (ITEM_URL.equalsIgnoreCase("URL") || isValidURL(ITEM_CODE)) {
                OpenURL(ITEM_CODE);
            }
        }
    }

    /**
     * The pipe is escaped because split takes a regular expression. The second segment is passed
     * as the event key, so "EVENT|abc" loads "abc"; a tag without a pipe is ignored.
     */
    private void openEvent(String tag) {
        String[] values = tag.split("\\|");
        if(values.length > 1){
            String item_url = values[1];
            getHomeInstance().getEventInfoFromServer(item_url, false);
        }
    }

    /**
     * The second segment of the tag becomes the item's last field, while the module number is
     * derived from ITEM_URL and not from the tag; the resulting item goes through the home
     * instance's main-menu click path.
     */
    private void openLinkApp(String tag,String ITEM_URL, String title) {

        String[] values = tag.split("\\|");
        if(values.length > 1){
            String item_url = values[1];
            int module = CommonFunctions.getModule(ITEM_URL, GetUserID());
            Item item = new Item(null, title, ITEM_URL, module, item_url);
            getHomeInstance().onMainMenuClick(item);
        }
    }

    /**
     * Returns THEME_TYPE from the first fetched row. It returns an empty string when there are no
     * rows or when any exception is thrown, in which case the exception is logged.
     */
    @Override
    public String getDashboardTheme() {
        String theme = "";
        try {
            DashboardDB db = new DashboardDB(getContext());
            Cursor c = db.Fetch();
            if (c != null && !c.isClosed() && c.getCount() > 0) {
                c.moveToFirst();
                theme = MainDB.getString(c, "THEME_TYPE");
            } else {
                theme = "";
            }
            db.cursorDeactivate(c);
            db.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return theme;
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return via back triggers extra work: widget dashboards drop their detail
        // reference and the weather dashboard refetches its data.
        if (presentReason == TabStacker.PresentReason.BACK) {
            if(this instanceof DashboardT9Widgets){
                detail = null;
            }
            if(this instanceof DashboardT8Weather){
                getDataFromServer();
            }
        }
    }
}
