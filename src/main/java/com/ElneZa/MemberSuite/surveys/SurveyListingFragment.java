/*
 * Lists the user's surveys in a pull-to-refresh RecyclerView and lets the user open a survey's
 * details or enroll in it. onCreateView records analytics, picks a random sponsorship entry from
 * the cached "Ads" file, wires the header info button and the adapter callbacks, then loads the
 * list only when a user id exists. getSurveyList posts a GetData request whose reply runSurvey
 * parses into surveyBeans; that callback then fires getSurveyIcon, whose reply decides whether the
 * info button shows. Enrollment goes through updateEnrollmentStatus and runEnroll, which reload
 * the list on success. The list is also cleared and reloaded on refresh, on back navigation and
 * after login or logout.
 */
package com.ElneZa.MemberSuite.surveys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SurveyListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.SurveyListParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SurveyListingFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {
    @SuppressWarnings("unused")
    private final String TAG = SurveyListingFragment.class.getSimpleName();
    private RecyclerView recycler_view_list;
    private SurveyListAdapter surveyListAdapter;
    /**
     * Shared with the adapter; each reload clears it first and runSurvey appends the parsed rows,
     * so a reload without the clear would duplicate entries.
     */
    private ArrayList<SurveyBean> surveyBeans;
    private View v;
    /**
     * Replaced in onCreateView by the "SURVEYS" entries parsed from the cached Ads file.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    private MySwipeRefreshLayout swipe_container;
    /**
     * Looked up on the home activity rather than in this fragment's view, and shown or hidden by
     * runSurveyIcon.
     */
    private ImageView imgInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_survey_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        trackView(AppSharedPref.getSelectedMenu());
        updateAnalytics();

        // Sponsorship data comes from the cached file on disk, not from the network; the parser is
        // asked for the "SURVEYS" entries.
        String filePath = CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()).getPath();
        String data = CommonFunctions.ReadMessageFromFile(filePath);
        sponsorshipData = new GetSponsorshipDataParser(data).getSponsorshipData("SURVEYS");

        swipe_container = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        imgInfo = (ImageView) getHomeInstance().findViewById(R.id.imgInfo);
        imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_info_header, Color.parseColor("#000000")));
        // The info button opens SurveyInfoFragment without arguments, so that page shows the
        // module-wide description.
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackView(AppSharedPref.getSelectedMenu() + "-Info");
                ShowDetailView(new SurveyInfoFragment(), getMessage(getContext(), "APP_InfoTitle"), true);
            }
        });

        surveyBeans = new ArrayList<>();
        SurveyListAdapter.ItemClickListener listener = new SurveyListAdapter.ItemClickListener() {
            @Override
            public void showSurveyDetail(SurveyBean surveyBean) {
                // Opens details when enrollment is off, or when it is on and the user is enrolled,
                // and only if at least one question is released; for example, a survey with
                // enrollment on but not joined, or with zero released questions, does nothing on
                // tap.
                if (!surveyBean.isENROLLMENT_ENABLED() | (surveyBean.isENROLLMENT_ENABLED() & surveyBean.isENROLLED())) {
                    if (surveyBean.getTOTAL_RELEASED_QUESTIONS() > 0)
                        ShowDetailView(new SurveyDetailFragment().newInstance(surveyBean, false), getMessage(getContext(), "App_Survey_Details"), true);
                }
            }

            @Override
            public void enrollSurvey(SurveyBean surveyBean) {
                // Expired surveys only show an alert; otherwise a missing user id starts login,
                // whose result comes back through onActivityResult and reloads the list.
                if (surveyBean.isIS_EXPIRED()) {
                    ShowAlert(getMessage(getContext(), "APP_Survey_Expired"));
                } else {
                    if (CommonFunctions.HasValue(GetUserID()))
                        updateEnrollmentStatus(surveyBean);
                    else
                        startLoginActivityForResult();

                }
            }
        };
        surveyListAdapter = new SurveyListAdapter(getContext(), surveyBeans, listener);

        // One sponsorship entry is chosen at random each time the view is created; with a single
        // entry nextInt(1) always yields 0, and with none the adapter gets no sponsorship.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            Random rand = new Random();

            int index = rand.nextInt(sponsorshipData.size());
            surveyListAdapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
        }
        recycler_view_list = (RecyclerView) v.findViewById(R.id.recycler_view_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_view_list.setLayoutManager(mLayoutManager);
        recycler_view_list.setAdapter(surveyListAdapter);

        // Without a user id no request is made and the NO_DATA screen shows the "requireLogin"
        // message.
        if (CommonFunctions.HasValue(GetUserID()))
            getSurveyList();
        else {
            View error_view = v.findViewById(R.id.appError);
            AppErrorUtility.showErrorScreen(error_view, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "requireLogin"));
        }
        return v;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // The back button is shown only when the current tab stack holds more than one fragment;
        // otherwise the home back button is hidden.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else if (getHomeInstance() != null )
            getHomeInstance().HideBackButton();
    }

    @Override
    public void onRefresh() {
        // A pull without a user id just stops the spinner, leaving the list as it was.
        if (CommonFunctions.HasValue(GetUserID())) {
            if (surveyBeans != null)
                surveyBeans.clear();
            getSurveyList();
        } else swipe_container.setRefreshing(false);
    }

    private void updateEnrollmentStatus(SurveyBean surveyBean) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest mRequest_GetSurvey = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runEnroll, WSResponce.METHOD_POST);
            WSResponce mResponceData_GetSurvey = new WSResponce(getContext());

            // The enrollment filter carries the survey id, the user id and "1", and is sent as the
            // fourth argument of getRequestBody to InsertUpdateRecord.
            String searchString = CommonFunctions.getEnrollmentParam(surveyBean.getSURVEY_ID(), GetUserID(), "1");
            String body = getResourceString(R.string.GetSurveyAction, this);
            mRequest_GetSurvey.AddParameters("request body", CommonFunctions.getRequestBody(body, "", "", searchString));
            mRequest_GetSurvey.SetUploadJsonResponce(true);
            mRequest_GetSurvey.SetReadResponse(true);
            WSResponce.currentReq = mRequest_GetSurvey;
            mResponceData_GetSurvey.AddRequest(mRequest_GetSurvey);
            mResponceData_GetSurvey.showProgressDialog(false);
            mResponceData_GetSurvey.Start();
        } else {
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse runEnroll = new RunnableResponse() {
        @Override
        public void run() {
            // ERROR_CODE "00" clears and reloads the list so the new enrollment state shows; any
            // other code stops the spinner and shows the server's ERROR_MESSAGE.
            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

                if (errorCode.equalsIgnoreCase("00")) {
                    if (surveyBeans != null)
                        surveyBeans.clear();
                    getSurveyList();
                } else {
                    if (swipe_container != null)
                        swipe_container.setRefreshing(false);
                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    ShowAlert(errorMessage);
                }
            }
        }
    };

    private void getSurveyList() {
        // Hides any earlier error screen before each load so it does not stay over the new
        // results.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest mRequest_GetSurvey = new WSRequest(Constants.WSUrl + "/GetData", "", runSurvey, WSResponce.METHOD_POST);

            String searchString = "";
            // With a Search value such as "flu" the filter becomes "title=%flu"; with no value the
            // filter is empty and all surveys are requested.
            if (CommonFunctions.HasValue(Search)) {
                searchString = "title=%" + Search;
            }

            WSResponce mResponceData_GetSurvey = new WSResponce(getContext());

            mRequest_GetSurvey.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyList, this), searchString, ""));
            mRequest_GetSurvey.SetUploadJsonResponce(true);
            mRequest_GetSurvey.SetReadResponse(true);
            WSResponce.currentReq = mRequest_GetSurvey;
            mResponceData_GetSurvey.AddRequest(mRequest_GetSurvey);
            mResponceData_GetSurvey.showProgressDialog(false);
            mResponceData_GetSurvey.Start();
        } else {
            // Offline, the spinner stops, the NO_NETWORK screen is shown and the list is hidden.
            swipe_container.setRefreshing(false);
            View error_view = v.findViewById(R.id.appError);
            AppErrorUtility.showErrorScreen(error_view, AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view_list.setVisibility(View.GONE);
        }
    }

    private RunnableResponse runSurvey = new RunnableResponse() {
        @Override
        public void run() {
            // getSurveyIcon runs after every list reply, successful or not, so the info button's
            // visibility is refreshed with each load.
            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            getSurveyIcon();

            // A reply containing "ERROR_MESSAGE" adds no rows; if the list is then empty the
            // "noRecord" screen follows below.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                SurveyListParser surveyListParser = new SurveyListParser(Response);

                ArrayList<SurveyBean> surveyListData = (ArrayList<SurveyBean>) surveyListParser.getList();
                if (surveyListData != null && surveyListData.size() > 0) {

                    if (surveyBeans == null)
                        surveyBeans = new ArrayList<>();

                    surveyBeans.addAll(surveyListData);
                }
            }
            if (surveyListAdapter != null) {
                surveyListAdapter.updateList(surveyBeans);
                // A further notifyDataSetChanged is posted 100 ms later through a Handler on the
                // current thread's looper; it rechecks the adapter because it runs after this
                // callback returns.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (surveyListAdapter != null)
                            surveyListAdapter.notifyDataSetChanged();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 100);
            }

            // An empty or null list shows the "noRecord" screen; otherwise the error view is
            // hidden and the list made visible again, undoing the offline state.
            if (surveyBeans == null || surveyBeans.size() == 0) {
                View error_view = v.findViewById(R.id.appError);
                AppErrorUtility.showErrorScreen(error_view, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            } else {
                if (v != null)
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (recycler_view_list != null)
                    recycler_view_list.setVisibility(View.VISIBLE);
            }
        }
    };


    private RunnableResponse runSurveyIcon = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null)
                swipe_container.setRefreshing(false);

            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String iconVisibility = CommonFunctions.GetFieldFromXML(Response, "ICON_VISIBILITY");
                MainFragment lastFragment = null;
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null)
                    lastFragment = (MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment();

                // The icon shows only when ICON_VISIBILITY is "1" and this listing is still the
                // top fragment of the current tab, so a reply arriving after the user moved on
                // hides it instead.
                if (CommonFunctions.HasValue(iconVisibility) && iconVisibility.equals("1") && lastFragment!= null && lastFragment instanceof SurveyListingFragment)
                    imgInfo.setVisibility(View.VISIBLE);
                else
                    imgInfo.setVisibility(View.GONE);
            } else
                imgInfo.setVisibility(View.GONE);
        }
    };

    private void getSurveyIcon() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // Starts the spinner again for this request; runSurveyIcon stops it, and offline it is
            // stopped right away.
            swipe_container.setRefreshing(true);
            WSRequest mRequest_GetSurvey = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyIcon, WSResponce.METHOD_POST);
            WSResponce mResponceData_GetSurvey = new WSResponce(getContext());

            mRequest_GetSurvey.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyModuleIcon, this), "", ""));
            mRequest_GetSurvey.SetUploadJsonResponce(true);
            mRequest_GetSurvey.SetReadResponse(true);
            WSResponce.currentReq = mRequest_GetSurvey;
            mResponceData_GetSurvey.AddRequest(mRequest_GetSurvey);
            mResponceData_GetSurvey.showProgressDialog(false);
            mResponceData_GetSurvey.Start();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader(Header);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Each time this fragment is presented, the home screen's edit icon is hidden after 300
        // ms.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getHomeInstance() != null)
                    getHomeInstance().findViewById(R.id.img_edit).setVisibility(View.GONE);
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);

        // Only a return through back navigation restores the bottom navigation, buttons and
        // analytics and reloads the list; other present reasons leave the list as it is.
        if (presentReason == TabStacker.PresentReason.BACK) {
            if (getHomeInstance() != null)
                getHomeInstance().showBottomNavigation();

            ShowButtons();
            updateAnalytics();

            if (surveyBeans != null)
                surveyBeans.clear();

            getSurveyList();
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and logout request codes reload the list whatever the result code is; other
        // request codes are ignored.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            if (surveyBeans != null)
                surveyBeans.clear();
            getSurveyList();
        }
    }

    @Override
    public void updateAnalytics() {
        // Writes one CLICK row for the selected menu with the current GMT time formatted as
        // yyyy-MM-dd'T'HH:mm:ss, the selected source or an empty string, and the Header; the
        // database is closed right after.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();
    }
}
