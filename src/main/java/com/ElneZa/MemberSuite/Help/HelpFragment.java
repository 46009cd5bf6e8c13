/*
 * Shows the help topics list and opens the chosen topic, building on the list/detail behaviour of
 * ListDetailView. onViewCreated sets the header and analytics module, logs a view, then posts a
 * GetHelp request. The response of that request is stored through GetHelpParser (clearing old rows
 * first), and the startDrawing callback then binds parser.Fetch() to the list. Clicking a topic
 * logs a detail click and then opens its URL or inline content. On tablets the topic opens in a
 * dialog; on phones it opens as a ShowWebViewActivity detail view, which hides the bottom
 * navigation until the user comes back.
 */
package com.ElneZa.MemberSuite.Help;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetHelp;
import com.ElneZa.MemberSuite.parser.GetHelpParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

public class HelpFragment extends ListDetailView {

    private ShowWebViewActivity show;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Header and Module are assigned before updateAnalytics, which reads Header as its label.
        Header = getMessage(getContext(), "APP_Help_Title");
        trackView(Header);
        Module = "HELP";
        SubModule = "";
        updateAnalytics();
        initializeViewsAndSetListeners();
        ShowMenuButton();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (!CommonFunctions.HasValue(GetEventCode())) {
            // Glide's headless fragment on top of the stack does not count as a screen
            int plusOne = 1;
            // Worked example: with fragments [Help, Glide manager] the top entry is Glide's, so
            // plusOne becomes 2 and a size of 2 still shows the menu button; with [Other, Help]
            // plusOne stays 1 and a size of 2 shows the back button.
            if (getManager() != null && getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment)
                plusOne = 2;

            if (getManager() == null || getManager().getFragments() == null || getManager().getFragments().size() <= plusOne) {
                ShowMenuButton();
            } else {
                ShowBackButtonInBoth();
            }
        }
    }

    private void initializeViewsAndSetListeners() {
        fromModule = 12;
        ExecuteEvent();
    }

    private void ExecuteEvent() {
        GetHelpParser parser = new GetHelpParser(getContext());
        // Stored help rows are replaced, not appended to, each time the response is saved.
        parser.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);

        WSResponce responce = new WSResponce(getContext());

        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetHelp), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        responce.AddRequest(request);
        responce.Start();
    }


    /**
     * Runs after the GetHelp response is saved, reading the stored rows back into the list.
     */
    RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {

            GetHelpParser parser = new GetHelpParser(getContext());
            Bind(parser.Fetch());
            parser.close();
        }
    };

    @Override
    public void OnListItemClick(Object bean) {
        GetHelp obj = (GetHelp) bean;
        if (show != null)
            show.dismiss();
        updateDetailAnalytics(obj);
        // A topic opens only if it has a URL or inline content; a valid URL is preferred,
        // otherwise HELP_CONTENT is passed in its place.
        if (obj != null && (CommonFunctions.HasValue(obj.HELP_URL) || CommonFunctions.HasValue(obj.HELP_CONTENT))) {
            if (isTablet) {
                showDialogFragment(12, null, isValidURL(obj.HELP_URL) ? obj.HELP_URL : obj.HELP_CONTENT, obj.HELP_NAME);
            } else {
                show = new ShowWebViewActivity().newInstance(true, isValidURL(obj.HELP_URL) ? obj.HELP_URL : obj.HELP_CONTENT, obj.HELP_NAME, obj.HELP_ID
                );
                ShowDetailView
                        (show, show.Header, true);
                if (getHomeInstance() != null)
                    getHomeInstance()
                            .hideBottomNavigation();
            }
        } else {
            if (getHomeInstance() != null)
                getHomeInstance()
                        .ShowBackButton();
        }
    }

    @Override
    public Object GetObectClicked(Cursor cursor) {
        return GetHelpParser.CursorToObj(cursor);
    }

    @Override
    public Object GetObjFromID(String ID) {
        GetHelpParser parser = new GetHelpParser(getContext());
        // Looks up a single help row by its ID and turns it into a GetHelp bean.
        Cursor cursor = parser.FetchFromID(ID);
        parser.close();
        return GetHelpParser.CursorToObj(cursor);
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return via back navigation restores the title, logs the view again and re-shows
        // the bottom navigation.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();

        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("HELP", "", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        db.close();
    }

    private void updateDetailAnalytics(GetHelp obj) {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Records the chosen topic's HELP_ID as the item and its HELP_NAME in both label fields.
        db.InsertAnalytics("HELP", "", "", "", "CLICK", obj.HELP_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", obj.HELP_NAME, obj.HELP_NAME);
        db.close();
    }

}
