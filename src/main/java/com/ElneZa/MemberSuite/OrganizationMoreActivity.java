/*
 * Lists "More" items for the selected menu and opens each one as a web view. On view creation it
 * reads the module code and logs analytics. It then posts a smart-sync request whose startMore
 * callback compares the sync dates returned by the server with the date saved in preferences. That
 * comparison either refetches the MORE data through getFromSrever or draws straight from the local
 * database. Both paths end in startDrawing, which saves the new date after a successful fetch and
 * binds rows filtered by strModule_Code.
 */
package com.ElneZa.MemberSuite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.MoreParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;

public class OrganizationMoreActivity extends ListDetailView {
    /**
     * Called on an existing instance: it stores the module code under "Module" and returns the
     * same object for chaining.
     */
    public OrganizationMoreActivity newInstance(String Module) {

        Bundle args = new Bundle();
        args.putSerializable("Module", Module);
        setArguments(args);

        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // strModule_Code comes from the arguments and later filters the bound rows, while Module
        // always takes the currently selected menu.
        if (getArguments() != null) {
            strModule_Code = getArguments().getString("Module");
        }

        Module = AppSharedPref.getSelectedMenu();
        SubModule = "";
        updateAnalytics();

        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button is shown only when the tab stack holds more than one fragment; otherwise
        // the home screen hides it.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
    }


    private void initializeViewsAndSetListeners() {
        fromModule = 5;

        ExecuteEvent();
    }

    @Override
    public void OnListItemClick(Object Object1) {
        ShowBackButtonInMobile();
        event = (EventMoreDetail) Object1;
        updateDetailAnalytics(event);
        // On tablets the item opens in dialog type 12; otherwise a ShowWebViewActivity is pushed
        // and bottom navigation is hidden. Both pass the URL when isValidURL accepts it, else the
        // raw Contents.
        if (isTablet && event != null) {
            showDialogFragment(12, null, (isValidURL(event.URL) ? event.URL : event.Contents), Header);
        } else {
            show = new ShowWebViewActivity().newInstance((isValidURL(event.URL) ? event.URL : event.Contents), event.Title, event.ID);
            ShowDetailView(show, show.Header, true);
            getHomeInstance().hideBottomNavigation();
        }

        trackView(AppSharedPref.getSelectedMenu() + " Details");

    }

    @Override
    public Object GetObectClicked(Cursor c) {
        Object event = MoreParser.CursorToObj(c);
        return event;
    }

    @Override
    public Object GetObjFromID(String ID) {
        MoreParser parser = new MoreParser(getContext());
        // Looks up a single row by ID for restoring a selection, mapped with the same CursorToObj
        // used for clicks.
        Cursor c = parser.FetchFromID(ID);
        parser.close();
        return MoreParser.CursorToObj(c);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a BACK presentation restores the header and bottom navigation that an item click
        // hid, and logs the list view again.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
            getHomeInstance().showBottomNavigation();
        }

    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs a CLICK with a GMT timestamp formatted as yyyy-MM-dd'T'HH:mm:ss and the current
        // Header.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        db.close();
    }

    private void updateDetailAnalytics(EventMoreDetail moreDetail) {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // The source is recorded only when Constants.selected_source has a value, else an empty
        // string.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", moreDetail.ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", "", moreDetail.Title, "MORE DETAIL");
        db.close();
    }

    //Response end point for MORE SMART SYNC.
    private RunnableResponse startMore = new RunnableResponse() {
        @Override
        public void run() {
            try {
                String DB_Date = "", DB_Redown_Date = "";
                // With an empty response both dates stay "", which makes isNewDownload false and
                // forces a server fetch.
                if (CommonFunctions.HasValue(Response)) {
                    GetSynkDate synk = new GetSynkDate(Response);
                    DB_Date = synk.GetDate("MORE");
                    DB_Redown_Date = synk.GetReDownloadDate("MORE");
                }
                String SERVER_Date = getFromPref(getResourceString(R.string.GetMore));
                // True only when both dates exist and compareDate(SERVER_Date, DB_Date) is
                // zero or positive; an empty saved date makes it false.
                boolean isNewDownload = CommonFunctions.HasValue(SERVER_Date) && CommonFunctions.HasValue(DB_Date) && CommonFunctions.compareDate(SERVER_Date, DB_Date) >= 0;
                // True only when both dates exist and compareDate(SERVER_Date, DB_Redown_Date) is
                // negative.
                boolean isRedownloadNeeded = CommonFunctions.HasValue(SERVER_Date) && CommonFunctions.HasValue(DB_Redown_Date) ? (CommonFunctions.compareDate(SERVER_Date, DB_Redown_Date) >= 0 ? false : true) : false;

                // Fetches when the saved date fails the check, is missing, or a redownload is
                // needed; only otherwise is the local data drawn as is.
                if (!isNewDownload || !CommonFunctions.HasValue(SERVER_Date) || isRedownloadNeeded) {
                    if (CommonFunctions.HasValue(DB_Date) && CommonFunctions.HasValue(DB_Redown_Date)) {
                        // DB_Date is kept when compareDate(DB_Date, DB_Redown_Date) is zero or
                        // positive, else the redownload date wins; that single date is what gets
                        // saved.
                        DB_Date = CommonFunctions.compareDate(DB_Date, DB_Redown_Date) >= 0 ? DB_Date : DB_Redown_Date;
                    }
                    // The chosen date rides on startDrawing.object and is saved only if the fetch
                    // reports success.
                    startDrawing.object = DB_Date;
                    getFromSrever();
                } else {
                    startDrawing.run();
                }
            } catch (Exception d) {
            }

        }
    };

    private void ExecuteEvent() {
        WSResponce newThread = new WSResponce(getContext());
        // The smart-sync response goes to startMore, which decides between cache and fetch.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "SMK_MORE", startMore, WSResponce.METHOD_POST);
        String smartSynk = CommonFunctions.getSmartSyncParam("");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", smartSynk));
        request.SetUploadJsonResponce(true);
        newThread.AddRequest(request);
        newThread.Start();
    }

    //Fetches the MORE data from the web service, stores it locally and then draws it.
    private void getFromSrever() {
        MoreParser parser = new MoreParser(getContext());
        // The parser is handed to the request through SetdatabaseObj with DeleteAllBeforeInsert
        // set, so the response is stored through it before startDrawing reads the table.
        parser.DeleteAllBeforeInsert = true;
        WSResponce newThread = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMore), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        newThread.AddRequest(request);
        newThread.Start();
    }

    //Runs whether the data is cached or fetched from the server; binds the list from the local database.
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {

            //Saving resync date.
            if (isSuccess && object != null && object instanceof String) {
                // It is saved under the same GetMore key that startMore reads as SERVER_Date on
                // the next sync.
                String dates = (String) object;
                SaveToPref(getResourceString(R.string.GetMore), dates);
            }

            MoreParser parser = new MoreParser(getContext());
            // Rows are read back from the local database filtered by strModule_Code, whichever
            // path led here.
            Bind(parser.Fetch(strModule_Code));
            parser.close();
        }
    };

    /**
     * Hold the most recently clicked item and its detail fragment.
     */
    private ShowWebViewActivity show;
    private EventMoreDetail event;

}
