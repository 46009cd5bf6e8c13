/*
 * Lists social media entries, either for an event when an event code is present or for the
 * selected menu otherwise. Outside an event, the screen first requests the smart-sync dates. It
 * compares the server's SOCIAL dates with the date saved in preferences, then binds the cached
 * rows or downloads them again. Inside an event, it always downloads. Downloads go through
 * SocialDetailParser, which replaces its table. startDrawingSocial then saves the sync date and
 * binds the rows. A tapped entry is logged and opens an RSS detail, an external app or web page,
 * or a feed view.
 */
package com.ElneZa.MemberSuite.Social;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.SocialDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

public class DashboardSocialActivity extends ListDetailView {

    /**
     * Holds the last detail fragment pushed on phones, so it can be dismissed before leaving for
     * an external URL.
     */
    private MainFragment show;
    private SocialDetail socialItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        trackView(AppSharedPref.getSelectedMenu());
        // Module and SubModule are stored in fields because updateDetailAnalytics reads them
        // later. updateAnalytics works out its own values.
        Module = CommonFunctions.HasValue(GetEventCode()) ? "EVENT" : AppSharedPref.getSelectedMenu();
        SubModule = CommonFunctions.HasValue(GetEventCode()) ? "EVENT DASHBOARD" : "";
        updateAnalytics();
        initializeViewsAndSetListeners();
        if(!CommonFunctions.HasValue(GetEventCode()))
        ShowMenuButton();
        // The base class runs only after the analytics row, the data request and the menu button
        // are in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if(!CommonFunctions.HasValue(GetEventCode())){
            // A Glide SupportRequestManagerFragment on top of the stack counts as an extra
            // fragment, so the threshold rises from 1 to 2. The back button appears only when more
            // fragments than that are stacked.
            int lastIndex = getManager() != null && getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment ? 2 : 1;
        if (getManager() != null && getManager().getFragments() != null && getManager().getFragments().size() > lastIndex)
            ShowBackButtonInBoth();
        else
            ShowMenuButton();

        // This tab-stack check runs after the fragment check, so its result decides whether the
        // back button ends up shown or hidden.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else getHomeInstance().HideBackButton();
    }
    }

    public void initializeViewsAndSetListeners() {

        fromModule = 6;

        if (!CommonFunctions.HasValue(GetEventCode())) {
            ExecuteEvent();
        } else
            getFromSrever();

    }

    /**
     * Sends the smart-sync request with no database object, so startMore receives only the raw
     * Response and reads the SOCIAL dates from it.
     */
    private void ExecuteEvent() {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startMore, WSResponce.METHOD_POST);
        String eventMeetingTypeID = CommonFunctions.getSmartSyncParam("");

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", eventMeetingTypeID));
        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);
        wsResponce.Start();

    }

    /**
     * DeleteAllBeforeInsert makes the downloaded entries replace the parser's table. The request
     * is built from the GetSocial resource and the social parameter for the event code.
     */
    private void getFromSrever() {

        SocialDetailParser svp = new SocialDetailParser(getContext());
        svp.DeleteAllBeforeInsert = true;
        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingSocial, WSResponce.METHOD_POST);
        String eventMeetingTypeID = CommonFunctions.getScoialParam(GetEventCode()) ;

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSocial), "", eventMeetingTypeID));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(svp);
        wsResponce.AddRequest(req);
        wsResponce.Start();

    }

    /**
     * The cache is used only when the saved date and the SOCIAL date are both present,
     * compareDate(saved, date) >= 0, and no redownload is due. A missing response, a missing date
     * or a first run with nothing saved always refetches.
     */
    private RunnableResponse startMore = new RunnableResponse() {
        @Override
        public void run() {
            try {
                String date = "";
                String ReDownloadDate = "";
                if ((CommonFunctions.HasValue(Response))) {
                    GetSynkDate sync = new GetSynkDate(Response);
                    date = sync.GetDate("SOCIAL");
                    ReDownloadDate = sync.GetReDownloadDate("SOCIAL");
                }

                String fromPref = getFromPref(getResourceString(R.string.GetSocial, DashboardSocialActivity.this));
                boolean DateMatched = (CommonFunctions.HasValue(fromPref) && CommonFunctions.HasValue(date)) ? CommonFunctions.compareDate(fromPref, date) >= 0 : false;
                boolean redownload = (CommonFunctions.HasValue(fromPref) && CommonFunctions.HasValue(ReDownloadDate)) ? (CommonFunctions.compareDate(fromPref, ReDownloadDate) >= 0 ? false : true) : false;
                if (DateMatched && (CommonFunctions.HasValue(fromPref)) && !redownload)
                    startDrawingSocial.run();
                else {

                    // When both dates exist and compareDate puts date before ReDownloadDate, the
                    // redownload date is the one kept. A later run then compares the saved value
                    // against it and finds no redownload due.
                    date = (CommonFunctions.HasValue(date) && CommonFunctions.HasValue(ReDownloadDate) && CommonFunctions.compareDate(date, ReDownloadDate) < 0) ? ReDownloadDate : date;
                    // The date travels on the callback object so it is saved to preferences only
                    // after a successful download.
                    startDrawingSocial.object = date;
                    getFromSrever();
                }
            } catch (Exception e) {

            }
        }
    };

    private RunnableResponse startDrawingSocial = new RunnableResponse() {
        @Override
        public void run() {
            // Saves the date only when the request succeeded and a String date was attached.
            if (this.isSuccess && object != null && object instanceof String)
                SaveToPref(getResourceString(R.string.GetSocial, DashboardSocialActivity.this), object.toString());

            // Both the cache path and the download path end here, binding whatever rows the table
            // holds.
            SocialDetailParser svp = new SocialDetailParser(getContext());
            Bind(svp.Fetch());
            svp.close();
        }
    };

    @Override
    public void OnListItemClick(Object object) {

        SocialDetail svd = (SocialDetail) object;
        socialItem = svd;
        // A null item does nothing and logs no analytics.
        if (socialItem != null) {

            updateDetailAnalytics(socialItem);
            if (isTablet) {
                // Tablets open dialogs and phones push detail views. Both check in the same order:
                // RSS entries first, then valid URLs, then a feed view of MEDIA_URL.
                if (!(socialItem.RSS_COUNT.equals("0"))) {
                    showDialogFragment(6, svd, null, socialItem.MEDIA_NAME);

                } else if (isValidURL(socialItem.MEDIA_URL)) {
                    showDialogFragment(12, null, socialItem.MEDIA_URL, socialItem.MEDIA_NAME);
                } else
                    showDialogFragment(6, null, socialItem.MEDIA_URL, socialItem.MEDIA_NAME);

            } else {
                if (!(socialItem.RSS_COUNT.equals("0"))) {
                    show = new SocialItemDetailActivity().newInstance(socialItem);
                    show.Header = socialItem.MEDIA_NAME;

                    // Inside an event, the detail is shown with an empty header; otherwise it uses
                    // the media name.
                    if (CommonFunctions.HasValue(GetEventCode()))
                        ShowDetailView(show, "");
                    else ShowDetailView(show, show.Header);

                } else if (isValidURL(socialItem.MEDIA_URL)) {
                    // Any previously pushed detail is dismissed before handing the URL to another
                    // app or the web view.
                    if (show != null)
                        show.dismiss();

                    openURL(socialItem.MEDIA_URL, socialItem.MEDIA_NAME, socialItem.MEDIA_ID);
                    trackView(AppSharedPref.getSelectedMenu() + " Details");

                } else {
                    show = new TwitterFeeds().newInstance(socialItem.MEDIA_URL);
                    show.Header = socialItem.MEDIA_NAME;
                    trackView(AppSharedPref.getSelectedMenu() + " Details");

                    if (CommonFunctions.HasValue(GetEventCode()))
                        ShowDetailView(show, "");
                    else ShowDetailView(show, show.Header);
                }
            }
        }
    }

    /**
     * When SocialMediaHelper maps the URL to an app package, the intent targets that app. If
     * starting it throws, for example because the app is not installed, the URL opens in
     * LoadWebview with the same extras. URLs without a known package go straight to LoadWebview.
     */
    private void openURL(String URL, String mediaName, String MEDIA_ID) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        String socialPackageName = SocialMediaHelper.getSocialPackageName(URL);
        if (CommonFunctions.HasValue(socialPackageName)) {

            intent.setPackage(socialPackageName);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Intent web = new Intent(getContext(), LoadWebview.class);
                web.putExtra("Data", URL);
                web.putExtra("HeaderText", mediaName);
                web.putExtra("ID", MEDIA_ID);
                web.putExtra("ChangeOri", false);
                startActivity(web);
            }
        } else {
            Intent web = new Intent(getContext(), LoadWebview.class);
            web.putExtra("Data", URL);
            web.putExtra("HeaderText", mediaName);
            web.putExtra("ID", MEDIA_ID);
            web.putExtra("ChangeOri", false);
            startActivity(web);
        }

    }


    @Override
    public Object GetObectClicked(Cursor c) {
        return SocialDetailParser.CursorToObj(c);
    }


    @Override
    public Object GetObjFromID(String ID) {
        // Looks up one row by ID and converts the cursor into a SocialDetail.
        SocialDetailParser svd = new SocialDetailParser(getContext());
        Cursor c = svd.FetchFromID(ID);
        svd.close();
        return SocialDetailParser.CursorToObj(c);

    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return through the back button reapplies the header and logs the screen again.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
        }
    }

    @Override
    public void updateAnalytics() {
        String modlule = CommonFunctions.HasValue(GetEventCode()) ? "EVENT" : AppSharedPref.getSelectedMenu();
        String subModule = CommonFunctions.HasValue(GetEventCode()) ? "EVENT DASHBOARD" : "";
        String PageID = CommonFunctions.HasValue(GetEventCode()) ? GetEventCode() : "";
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(modlule, subModule, PageID, "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analyticsDB.close();
    }

    private void updateDetailAnalytics(SocialDetail socialItem) {
        // Uses the Module and SubModule fields set in onViewCreated. The item's ID and name are
        // recorded as a SOCIAL DETAIL click, with Constants.selected_source when it has a value
        // and "" otherwise.
        String PageID = CommonFunctions.HasValue(GetEventCode()) ? GetEventCode() : "";
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, SubModule, PageID, "", "CLICK", socialItem.MEDIA_ID,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", socialItem.MEDIA_NAME, "SOCIAL DETAIL");
        analyticsDB.close();
    }


}
