/*
 * Shows the polls of one event session in a pull-to-refresh list and lets the user take a poll,
 * while the adapter's other callbacks open or close a poll or show its results. onCreateView reads
 * the session code and speaker flag, records an analytics row, builds the adapter around the
 * shared surveyBeans list, then loads data through getSurveyList. That posts a GetData request
 * whose reply runs runSurvey, which appends parsed beans to surveyBeans and switches between the
 * list and the error view. Open and close actions go through updatePollStatus, and a reply reading
 * success calls onRefresh, which empties surveyBeans before refetching because runSurvey only
 * appends.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SessionPollListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SessionSurveyBean;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.SessionSurveyListParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SessionPollListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener{
    private View v;
    private String session;
    private RecyclerView recycler_view_list;
    private SessionPollListAdapter pollListAdapter;
    /**
     * The one list the adapter is built with and that runSurvey fills; onRefresh empties it in
     * place rather than replacing it.
     */
    private ArrayList<SessionSurveyBean> surveyBeans;
    private MySwipeRefreshLayout swipe_container;
    private String TAG = "SessionPollListFragment";
    private boolean isSpeaker;
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    /**
     * Called on an already created instance: it stores the two values under the keys onCreateView
     * reads and returns that same instance, not a new one.
     */
    public SessionPollListFragment newInstance(String session, boolean isSpeaker) {
        Bundle args = new Bundle();
        args.putString("session", session);
        args.putBoolean("is_speaker", isSpeaker);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_survey_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Clears the inherited ChangeFontSize flag before the view is set up.
        ChangeFontSize = false;

        // Writes false under AppSharedPref.showAdds each time this view is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The arguments are read whenever present. Without them, a non-null saved state must carry
        // the same two keys. Otherwise session stays null and isSpeaker stays false.
        if(getArguments()!=null){
            savedInstanceState=this.getArguments();
        }
        if(savedInstanceState!=null){
            session = savedInstanceState.getString("session");
            isSpeaker = savedInstanceState.getBoolean("is_speaker");
        }

        // Runs after session is read, so the analytics row carries the session code rather than
        // null.
        updateAnalytics();

        // Sponsorship entries come from the cached Ads file rather than the network and are
        // narrowed to the SURVEYS group.
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(
                CommonFunctions.ReadMessageFromFile(
                        CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())
                ));

        sponsorshipData = parser.getSponsorshipData("SURVEYS");
        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        surveyBeans = new ArrayList<>();
        pollListAdapter = new SessionPollListAdapter(getContext(), isSpeaker, surveyBeans, new SessionPollListAdapter.ItemClickListener() {
            @Override
            public void startPoll(SessionSurveyBean surveyBean) {
                // A poll with a survey URL opens in a web view; without one it starts the Feedback
                // activity with IS_Poll set, passing the survey and record IDs, the session code
                // and the title as header.
                if(CommonFunctions.HasValue(surveyBean.getSURVEY_URL())){
                    openURLInWebView(surveyBean.getSURVEY_URL());
                }else {
                    Intent intent= new Intent(getContext(),Feedback.class);
                    intent.putExtra("SurveyID", surveyBean.getSURVEY_ID());
                    intent.putExtra("RECORD_ID", surveyBean.getRECORD_ID());
                    intent.putExtra("SessionCode",session);
                    intent.putExtra("header",surveyBean.getSURVEY_TITLE());

                    intent.putExtra("IS_Poll", true);

                    startActivityForResult(intent,Constants.Feedback);
                }
            }

            @Override
            public void openPoll(SessionSurveyBean surveyBean) {
                // Status code O is sent to open the poll and C to close it; the list refreshes
                // only after the server answers success.
                updatePollStatus(surveyBean.getRECORD_ID(),"O");
            }

            @Override
            public void endPoll(SessionSurveyBean surveyBean) {
                updatePollStatus(surveyBean.getRECORD_ID(),"C");
            }

            @Override
            public void viewPollResult(SessionSurveyBean surveyBean) {
                // The result view gets the poll's current status along with its record ID and
                // title.
                SessionPollResultFragment fragment = new SessionPollResultFragment().newInstance(surveyBean.getRECORD_ID(),surveyBean.getPOLL_STATUS(),surveyBean.getSURVEY_TITLE());
                ShowDetailView(fragment, surveyBean.getSURVEY_TITLE(), true);
            }
        });
        recycler_view_list = v.findViewById(R.id.recycler_view_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_list.setLayoutManager(mLayoutManager);
        recycler_view_list.setAdapter(pollListAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 0, 0);
        recycler_view_list.addItemDecoration(itemDecoration);


        getSurveyList();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader(Header);
    }

    /**
     * Loads the poll list for the current event code and session, showing the swipe spinner while
     * the request runs.
     */
    private void getSurveyList() {
        //hide error screen
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // The swipe spinner is the only progress shown here, since showProgressDialog(false)
            // below suppresses the dialog.
            swipe_container.setRefreshing(true);

            //prepare request
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "",
                    runSurvey, WSResponce.METHOD_POST);
            WSResponce statusReq = new WSResponce(getContext());

            String param= CommonFunctions.getSessionPollListParam(GetEventCode(),session);
            req.AddParameters("request body", CommonFunctions.getRequestBody(
                    getResourceString(R.string.GetSessionSurveys, this), "", param));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);

            // The new request is also stored in the static WSResponce.currentReq.
            WSResponce.currentReq = req;
            //start processing
            statusReq.AddRequest(req);
            statusReq.showProgressDialog(false);
            statusReq.Start();
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError)
                    , AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            // Without a network the list is hidden and the no-network screen takes its place;
            // runSurvey makes the list visible again once data arrives.
            recycler_view_list.setVisibility(View.GONE);
        }
    }
    /**
     * Callback for getSurveyList; Response holds the server reply when run is called.
     */
    private RunnableResponse runSurvey = new RunnableResponse() {
        @Override
        public void run() {

            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            // Any reply containing the text ERROR_MESSAGE is treated as a failure and adds
            // nothing, leaving surveyBeans as it was.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                SessionSurveyListParser parser = new SessionSurveyListParser(Response);
                ArrayList<SessionSurveyBean> temp = (ArrayList<SessionSurveyBean>) parser.getList();
                if (temp != null && temp.size() > 0){
                    if (surveyBeans == null)
                        surveyBeans = new ArrayList<>();

                    // Items are appended, not swapped in, so every caller empties surveyBeans
                    // first: onCreateView starts with a new list and onRefresh clears it.
                    surveyBeans.addAll(temp);
                }
            }

            if (pollListAdapter != null) {
                pollListAdapter.updateList(surveyBeans);
                // The adapter is told its data changed 100 ms after updateList, through a Handler
                // message.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (pollListAdapter != null)
                            pollListAdapter.notifyDataSetChanged();
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 100);
            }

            //if no data found, display no data screen
            if (surveyBeans == null || surveyBeans.size() == 0) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError)
                        , AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
            else {
                if (v != null)
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (recycler_view_list != null)
                    recycler_view_list.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    /**
     * Sends the new status for one poll record to InsertUpdateRecord; unlike loading, this shows a
     * blocking progress dialog.
     */
    private void updatePollStatus(String record_id, String poll_status) {
        //hide error screen
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            //prepare request
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                    runUpdatePoll, WSResponce.METHOD_POST);
            WSResponce statusReq = new WSResponce(getContext());

            String param= CommonFunctions.getSessionPollUpdateParam(record_id,poll_status);
            req.AddParameters("request body", CommonFunctions.getRequestBody(
                    getResourceString(R.string.GetSessionSurveys, this), "", "", param));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);

            WSResponce.currentReq = req;
            //start processing
            statusReq.AddRequest(req);
            statusReq.showProgressDialog(true);
            statusReq.Start();
        } else {
            // Error no internet available
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Callback for updatePollStatus: the ERROR_MESSAGE field of the reply is used as the outcome.
     */
    private RunnableResponse runUpdatePoll = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String result = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                // Only a value equal to success, ignoring case, refreshes the list; any other
                // value leaves the screen unchanged.
                if (result.equalsIgnoreCase("success")) {
                    onRefresh();
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Emptying the list before fetching keeps runSurvey's append from duplicating rows, for
        // example three polls would show as six without this.
        if (surveyBeans != null && surveyBeans.size() > 0)
            surveyBeans.clear();
        getSurveyList();
    }

    @Override
    public void updateAnalytics(){
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // Records a POLL view for this event and session, stamped with the current GMT time in the
        // given pattern, with Constants.selected_source or an empty string as the source and
        // Header as the title.
        analyticsDB.InsertAnalytics("EVENT","SESSION",GetEventCode(), session,"POLL","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"", CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"","","",Header);
        // The database helper is created and closed on each call.
        analyticsDB.close();
    }

}
