/*
 * Shows one survey's summary: answer counts, expiry date, credit totals and a filterable, sortable
 * list of its questions. It also lets the user open a question, view survey info or obtain a
 * certificate. onCreateView reads the survey from its arguments and calls getSurveyDetail. That
 * response fills the summary and chips, then requests the question list and the info-icon flag.
 * The certificate button may go through a score check, a feedback screen and a user-action update.
 * These end in a certificate request, a file download and a viewer. Each request posts to the same
 * web service, and its RunnableResponse callback updates the views.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SurveyQueListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveySummaryBean;
import com.ElneZa.MemberSuite.parser.SurveyQueListParser;
import com.ElneZa.MemberSuite.parser.SurveySummaryParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Fragment that works either inside the home tab stack or inside a SurveyDetailActivity, chosen by
 * isFromActivity; that choice decides where the sort icon is found, how question detail is opened
 * and how back is handled. It listens for pull-to-refresh and for certificate download events.
 */
public class SurveyDetailFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadTask.DownloadTaskListner {


    /**
     * Log tag string; nothing in the shown code reads it.
     */
    private final String TAG = "SurveyDetailFragment";
    /**
     * Static, so it is shared by every instance; cleared before a question is opened and checked
     * when this fragment comes back into view, where a true value triggers a summary reload.
     */
    public static boolean isQueAnswered;
    /**
     * Root view inflated in onCreateView; every later findViewById for the error panel goes
     * through it, so it must be set before any request method runs.
     */
    private View v;

    private ImageView imgSort;
    /**
     * selectedChip holds the text of the active filter chip and is compared against the tab labels
     * to build the filter; SORT_BY is appended directly to the order column, so it keeps its
     * leading space.
     */
    private String selectedChip, SORT_BY;
    private String APP_Resume_Survey, APP_Que, APP_Answered, APP_Correct, APP_Tab_All, APP_Survey_Info_btn, APP_Credit_1, APP_Credit_2;
    private String APP_Tab_Incorrect, APP_Tab_Unanswered, APP_Tab_Answered, APP_Min_Score_Alert, App_Expires_Colon, APP_Total_Credit_colon;
    /**
     * Backing list handed to the adapter; the question callback clears and refills it in place.
     */
    private ArrayList<SurveyQueBean> surveyQueList;
    /**
     * Filter chip labels in display order: all, unanswered, incorrect, answered.
     */
    private ArrayList<String> chipsList;
    /**
     * Survey passed in through the arguments; its SURVEY_ID is the key for every web request here.
     */
    private SurveyBean surveySelected;
    /**
     * First row of the last survey summary response; the certificate button logic reads its score,
     * claim and feedback fields, so it must be loaded before that button is tapped.
     */
    private SurveySummaryBean surveyDetailBean;
    private HorizontalScrollView hsv_tags;
    private ChipGroup chip_groupCategory;
    private MaterialButtonPlus btn_info, btn_show_certificate;
    private TextViewPlus txt_survey_expire, txt_survey_date, txt_total_answered, txt_total_cme_value, txt_total_asses_value;
    private TextViewPlus txt_total_correct, txt_total_credits, txt_total_incorrect, txt_total_credits_value, txt_total_cme, txt_total_asses;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recycler_view;
    private SurveyQueListAdapter queListAdapter;
    /**
     * Remote certificate URL from the last certificate response, kept so onCompleted can fall back
     * to opening it in a web view.
     */
    private String strCertPath;
    /**
     * True when hosted by SurveyDetailActivity rather than the home screen.
     */
    private boolean isFromActivity = false;

    /**
     * Instance method, not a static factory: it stores the survey and hosting flag as arguments on
     * this same object and returns it, so callers write new
     * SurveyDetailFragment().newInstance(...).
     */
    public SurveyDetailFragment newInstance(SurveyBean surveyBean, boolean isFromActivity) {
        Bundle args = new Bundle();
        args.putSerializable("survey_detail", surveyBean);
        args.putBoolean("isFromActivity", isFromActivity);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no parent layout params apply; the next line sets
        // match-parent params explicitly.
        v = inflater.inflate(R.layout.fragment_survey_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Records a screen view named after the currently selected menu plus " Details".
        trackView(AppSharedPref.getSelectedMenu() + " Details");

        if (getHomeInstance() != null)
            getHomeInstance().hideBottomNavigation();

        // Arguments are read before anything that needs surveySelected; updateAnalytics below
        // sends its survey id or an empty string if none was passed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("survey_detail")) {
                surveySelected = (SurveyBean) bundle.getSerializable("survey_detail");
            }
            if (bundle.containsKey("isFromActivity")) {
                isFromActivity = bundle.getBoolean("isFromActivity");
            }
        }
        ChangeFontSize = false;
        updateAnalytics();
        // All localized labels are fetched once here and reused by showSurveyDetail, the chip
        // filter and the alert text.
        APP_Que = getMessage(getContext(), "APP_Que");
        APP_Resume_Survey = getMessage(getContext(), "APP_Resume_Survey");
        APP_Answered = getMessage(getContext(), "APP_Answered");
        APP_Correct = getMessage(getContext(), "APP_Correct");

        App_Expires_Colon = getMessage(getContext(), "App_Expires_Colon");
        APP_Total_Credit_colon = getMessage(getContext(), "APP_Total_Credit_colon");


        APP_Tab_Incorrect = getMessage(getContext(), "APP_Tab_Incorrect");
        APP_Tab_Unanswered = getMessage(getContext(), "APP_Tab_Unanswered");
        APP_Tab_Answered = getMessage(getContext(), "APP_Tab_Answered");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Survey_Info_btn = getMessage(getContext(), "APP_Survey_Info_btn");

        APP_Credit_1 = getMessage(getContext(), "APP_Credit_1");
        APP_Credit_2 = getMessage(getContext(), "APP_Credit_2");
        APP_Min_Score_Alert = getMessage(getContext(), "APP_Min_Score_Alert");


        // Starts on the All filter with descending question order; getSurveyQues sends no filter
        // for All because no branch there matches it.
        selectedChip = APP_Tab_All;
        SORT_BY = " DESC";
        chipsList = new ArrayList<>();
        chipsList.add(APP_Tab_All);
        chipsList.add(APP_Tab_Unanswered);
        chipsList.add(APP_Tab_Incorrect);
        chipsList.add(APP_Tab_Answered);

        /**
         *  Swipe container with refresh listener and brand color
         * */
        swipe_container = v.findViewById(R.id.swipeContainer);
        // Pulling down reloads the whole summary through onRefresh, not just the question list.
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        btn_info = v.findViewById(R.id.btn_info);
        // This tag, the same one set on each summary label below, marks views as excluded from
        // font size changes.
        btn_info.setTag("donotchangefont");
        btn_info.setText(APP_Survey_Info_btn);
        btn_info.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        // getColor(int) on Resources is the older, theme-less form of the call.
        btn_info.setTextColor(getContext().getResources().getColor(R.color.white));
        btn_info.setOnClickListener(clickListener);

        btn_show_certificate = v.findViewById(R.id.btn_show_certificate);
        btn_show_certificate.setTag("donotchangefont");
        btn_show_certificate.setText(getMessage(getContext(), "APP_Show_Certi"));
        // Unlike the info button, the certificate button uses a fixed black tint rather than the
        // brand colour.
        btn_show_certificate.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.black)));
        btn_show_certificate.setTextColor(getContext().getResources().getColor(R.color.white));
        btn_show_certificate.setOnClickListener(clickListener);

        txt_total_answered = v.findViewById(R.id.txt_total_answered);
        txt_total_answered.setTag("donotchangefont");
        txt_total_correct = v.findViewById(R.id.txt_total_correct);
        txt_total_correct.setTag("donotchangefont");
        txt_total_incorrect = v.findViewById(R.id.txt_total_incorrect);
        txt_total_incorrect.setTag("donotchangefont");


        txt_survey_date = v.findViewById(R.id.txt_survey_date);
        txt_survey_date.setTag("donotchangefont");
        txt_survey_expire = v.findViewById(R.id.txt_survey_expire);
        txt_survey_expire.setTag("donotchangefont");
        txt_total_credits = v.findViewById(R.id.txt_total_credits);
        txt_total_credits.setTag("donotchangefont");
        txt_total_credits_value = v.findViewById(R.id.txt_total_credits_value);
        txt_total_credits_value.setTag("donotchangefont");
        txt_total_cme = v.findViewById(R.id.txt_total_cme);
        txt_total_cme.setTag("donotchangefont");
        txt_total_cme_value = v.findViewById(R.id.txt_total_cme_value);
        txt_total_cme_value.setTag("donotchangefont");
        txt_total_asses = v.findViewById(R.id.txt_total_asses);
        txt_total_asses.setTag("donotchangefont");
        txt_total_asses_value = v.findViewById(R.id.txt_total_asses_value);
        txt_total_asses_value.setTag("donotchangefont");


        // The sort icon belongs to the host's toolbar, not to this fragment's layout, so it is
        // looked up on the SurveyDetailActivity or on the home instance; the cast assumes the
        // context really is that activity when isFromActivity is set.
        imgSort = (isFromActivity ? ((SurveyDetailActivity) getContext()).findViewById(R.id.imgSort) : getHomeInstance().findViewById(R.id.imgSort));
        imgSort.setVisibility(View.VISIBLE);
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_sort, getResources().getColor(R.color.black)));
        // The sort icon, the info button and the certificate button share one listener, which
        // tells them apart by view identity.
        imgSort.setOnClickListener(clickListener);


        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        surveyQueList = new ArrayList<>();
        // Adapter callback for a tapped question; it passes the survey id, question id, total
        // released question count and question number to the question detail fragment.
        queListAdapter = new SurveyQueListAdapter(getContext(), surveyQueList, new SurveyQueListAdapter.ItemClickListener() {
            @Override
            public void showQueDetail(SurveyQueBean surveyQueBean) {
                String questionID = surveyQueBean.getQUESTION_ID();
                String surveyID = surveySelected.getSURVEY_ID();
                String totalQue = Long.toString(surveySelected.getTOTAL_RELEASED_QUESTIONS());
                String questionNumber = surveyQueBean.getQUESTION_NUMBER();

                // Cleared before leaving so that only an answer given on the detail screen can set
                // it and cause a reload when this screen is shown again.
                isQueAnswered = false;

                // In activity mode the detail fragment is added into the activity's container and
                // the sort icon is hidden, since it sits in the shared toolbar; ShowButtons shows
                // it again.
                if (isFromActivity) {
                    imgSort.setVisibility(View.GONE);
                    SurveyQueDetailFragment fragment = new SurveyQueDetailFragment().newInstance(surveyID, questionID, totalQue, questionNumber);
                    fragment.Header = getMessage(getContext(), "APP_Question");
                    ((SurveyDetailActivity) getActivity()).AddFragment(R.id.ll_fragment_view, fragment);
                } else {
                    // In tab mode the shared base method pushes the detail fragment with its
                    // header.
                    ShowDetailView(new SurveyQueDetailFragment().newInstance(surveyID, questionID, totalQue, questionNumber), getMessage(getContext(), "APP_Question"), true);
                }

            }
        });
        recycler_view = v.findViewById(R.id.recycler_view);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(horizontalLayoutManager);
        recycler_view.setAdapter(queListAdapter);

        // Initial load without a certificate request; this starts the summary, questions and
        // info-icon chain.
        getSurveyDetail(false);

        return v;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (imgSort != null)
            imgSort.setVisibility(View.VISIBLE);
    }


    /**
     * Handles the pull-to-refresh request from swipe_container
     */
    @Override
    public void onRefresh() {
        getSurveyDetail(false);

    }

    // Click listener shared by the sort, info and certificate views.
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sort icon opens a popup with ascending and descending entries; the chosen id comes
            // back through onMenuClick.
            if(v == imgSort){
                LinkedHashMap<Integer, String> menuList = new LinkedHashMap<>();
                menuList.put(R.id.sortbyasc,"APP_RL_ASC");
                menuList.put(R.id.sortbydesc,"APP_RL_DES");
                showPopUpWindow(v, menuList);
            } else if (v == btn_info) {
                trackView(AppSharedPref.getSelectedMenu() + "-Details-Info");
                ShowDetailView(new SurveyInfoFragment().newInstance(surveySelected),
                        getMessage(getContext(), "APP_Survey_Info_btn"), true);
            } else if (v == btn_show_certificate) {
                // Certificate flow: credits already claimed go straight to the certificate;
                // otherwise the score gate, then any pending post-survey feedback, then the claim
                // request.
                if (surveyDetailBean.isHAS_CLAIMED_CREDITS()) {
                    getSurveyCertificacte();
                } else {
                    float score = CommonFunctions.getFloatValue(surveyDetailBean.getSCORE());
                    float minScore = CommonFunctions.getFloatValue(surveyDetailBean.getMIN_SCORE_REQUIRED());
                    // The score gate applies only when a positive minimum is set; for example
                    // MIN_SCORE_REQUIRED "70" and SCORE "55" give 55 < 70, so the alert shows with
                    // {MIN_SCORE} replaced by 70 and {USER_SCORE} by 55; a minimum of 0 skips the
                    // gate.
                    if (minScore > 0 && score < minScore) {
                        // The alert text is fetched again if it was empty when the view was
                        // created.
                        if (!CommonFunctions.HasValue(APP_Min_Score_Alert))
                            APP_Min_Score_Alert = getMessage(getContext(), "APP_Min_Score_Alert");
                        String msg = APP_Min_Score_Alert;
                        msg= msg.replace("{MIN_SCORE}",surveyDetailBean.getMIN_SCORE_REQUIRED());
                        msg = msg.replace("{USER_SCORE}",surveyDetailBean.getSCORE());
                        ShowAlert(msg);
                    }else if (!surveyDetailBean.isPOST_SURVEY_COMPLETED() && surveyDetailBean.getPOST_SURVEY_ID() != 0) {
                        Intent intent = new Intent(getContext(), SurveyFeedback.class);
                        intent.putExtra("SurveyID", Integer.toString(surveyDetailBean.getPOST_SURVEY_ID()));
                        intent.putExtra("LMS_SURVEY_ID", surveyDetailBean.getSURVEY_ID());
                        startActivityForResult(intent, Constants.Feedback);
                    } else {
                        // Nothing blocks the claim, so the user action is recorded; its success
                        // callback reloads the summary with the certificate flag set.
                        updateSurveyUserAction();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setHeader(Header);
        // In activity mode the activity's submit view is hidden while this screen is showing.
        if(isFromActivity && getContext() != null) {
            ((SurveyDetailActivity) getContext()).findViewById(R.id.txtSubmit).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the popup choice; either entry updates SORT_BY and reloads only the question list,
     * keeping the current filter.
     */
    @Override
    public void onMenuClick(int value) {
        super.onMenuClick(value);
        switch(value){
            case R.id.sortbyasc:
                SORT_BY = " ASC";
                getSurveyQues();
                break;
            case R.id.sortbydesc:
                SORT_BY = " DESC";
                getSurveyQues();
                break;
        }
    }

    /**
     * Asks the service whether the survey info button should be shown; runs after every summary
     * response, successful or not.
     */
    private void getSurveyIcon() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            // Every request here follows the same steps: build a POST with a JSON request body,
            // set it as WSResponce.currentReq, queue it and start without a progress dialog,
            // relying on the swipe spinner instead.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyIcon, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            String param = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyIcon, this), "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * The info button is visible only when the response carries ICON_VISIBILITY equal to "1"; an
     * empty response, an error or any other value hides it.
     */
    private RunnableResponse runSurveyIcon = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String strVisibility = CommonFunctions.GetFieldFromXML(Response, "ICON_VISIBILITY");
                if (CommonFunctions.HasValue(strVisibility) && strVisibility.equals("1"))
                    btn_info.setVisibility(View.VISIBLE);
                else
                    btn_info.setVisibility(View.GONE);
            } else {
                btn_info.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Loads the survey summary; withCertificate is passed to the callback through the runnable's
     * object field so that a certificate is requested once fresh data has arrived.
     */
    private void getSurveyDetail(boolean withCertificate) {

        // The error panel is hidden up front so a previous no-network or no-data screen does not
        // linger over the new result.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            // The flag is kept on the single runnable instance, so the callback reads whatever the
            // latest call stored.
            runSurveyDetail.object = withCertificate;
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyDetail, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            String param = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveySummary, this), "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
            // Offline, the no-network panel replaces the list; otherwise the list is made visible
            // while the request runs.
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * A response counts as usable when it is non-empty and has no ERROR_MESSAGE text; only the
     * first parsed summary row is used, and the questions are fetched only when at least one row
     * exists.
     */
    private RunnableResponse runSurveyDetail = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                SurveySummaryParser parser = new SurveySummaryParser(Response);
                ArrayList<SurveySummaryBean> list = (ArrayList<SurveySummaryBean>) parser.getList();
                if (list != null && list.size() > 0) {
                    surveyDetailBean = list.get(0);
                    showSurveyDetail();
                    getSurveyQues();
                }
                Boolean value = (Boolean) runSurveyDetail.object;
                // The certificate is requested after the summary is applied, so the button state
                // and counts already reflect the claim.
                if (value) getSurveyCertificacte();
            }
            // Called in every outcome, so the info button is always re-evaluated after a summary
            // load.
            getSurveyIcon();
        }
    };

    /**
     * Loads questions using the active chip as filter and SORT_BY as order; paging arguments "-1",
     * "-1" are sent with it.
     */
    private void getSurveyQues() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            String filterBy = "";
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyQues, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            // The filter is chosen by comparing labels case-insensitively: Answered gives
            // "IS_ANSWERED=1", Unanswered "IS_ANSWERED=0", Incorrect "IS_ANSWERED=1,IS_CORRECT=0",
            // and All leaves it empty.
            if (CommonFunctions.HasValue(selectedChip)) {
                if (selectedChip.equalsIgnoreCase(APP_Tab_Answered)) {
                    filterBy = "IS_ANSWERED=1";
                } else if (selectedChip.equalsIgnoreCase(APP_Tab_Unanswered)) {
                    filterBy = "IS_ANSWERED=0";
                } else if (selectedChip.equalsIgnoreCase(APP_Tab_Incorrect)) {
                    filterBy = "IS_ANSWERED=1,IS_CORRECT=0";
                }
            }
            String param = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            // For example, after choosing ascending this becomes "QUESTION_NUMBER ASC".
            String orderby = "QUESTION_NUMBER" + SORT_BY;
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyQues, this), filterBy, param, "-1", "-1", orderby));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the list before parsing, so an error response shows an empty list instead of stale
     * questions, then pushes the list to the adapter.
     */
    private RunnableResponse runSurveyQues = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            if (surveyQueList != null) {
                surveyQueList.clear();
            } else {
                surveyQueList = new ArrayList<>();
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                SurveyQueListParser parser = new SurveyQueListParser(Response);
                ArrayList<SurveyQueBean> list = (ArrayList<SurveyQueBean>) parser.getList();
                if (list != null && list.size() > 0) {
                    surveyQueList.addAll(list);
                }
            }
            if (queListAdapter != null) {
                queListAdapter.updateList(surveyQueList);
            }
            // An empty result shows the no-record panel and hides the list; any rows hide the
            // panel and show the list.
            if (surveyQueList == null || surveyQueList.size() == 0) {
                if (v != null)
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                if (recycler_view != null)
                    recycler_view.setVisibility(View.GONE);
            } else {
                if (v != null)
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (recycler_view != null)
                    recycler_view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Records the user action for this survey with value "1" at the InsertUpdateRecord endpoint;
     * when offline it shows an alert instead of the error panel, since the summary stays valid.
     */
    private void updateSurveyUserAction() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSurveyAction, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            String param = CommonFunctions.getSurveyActionParam(surveySelected.getSURVEY_ID(), GetUserID(), "1");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.UpdateSurveyUserAction, this), "", "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Unlike the other callbacks, success here means the ERROR_MESSAGE field equals "success" in
     * any case; only then is the summary reloaded with the certificate flag, and a failure does
     * nothing visible.
     */
    private RunnableResponse runSurveyAction = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            boolean issuccess = false;
            if (CommonFunctions.HasValue(Response)) {
                String strSuccess = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (strSuccess.equalsIgnoreCase("success")) {
                    issuccess = true;
                }
            }
            if(issuccess){
                getSurveyDetail(true);
            }
        }
    };


    /**
     * Asks the certificate endpoint for this survey's certificate; the request body carries only
     * the survey parameter. Offline, it just stops the spinner.
     */
    private void getSurveyCertificacte() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GenerateMLSCertificate_SSO", "", runSurveyCert, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            String param = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * A good response yields URL_PATH; the file name from that URL decides the local file path,
     * and a DownloadTask saves it there and reports back through onCompleted. An error response
     * shows the certificate error alert.
     */
    private RunnableResponse runSurveyCert = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                strCertPath = CommonFunctions.GetFieldFromXML(Response, "URL_PATH");
                if (CommonFunctions.HasValue(strCertPath)) {
                    String strPath = CommonFunctions.getFileName(strCertPath);
                    File file = CommonFunctions.getInternalFilePath(strPath, getContext());
                    // Connectivity is checked again before the download starts.
                    if (!CommonFunctions.checkNetworkRechability(getContext())) {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    } else {
                        DownloadTask downloadTask = new DownloadTask(getContext(), file, 0L);
                        downloadTask.SetListner(SurveyDetailFragment.this);
                        downloadTask.execute(strCertPath);
                    }
                }
            } else {
                ShowAlert(getMessage(getContext(), "APP_Survey_Certi_Error"));
            }
        }
    };


    /**
     * Fills the summary panel from surveyDetailBean; does nothing when it is null.
     */
    private void showSurveyDetail() {
        String buf;

        if (surveyDetailBean != null) {

            // A count of zero or less is shown as "0"; for example 4 answered shows "4 " followed
            // by the Answered label.
            if (surveyDetailBean.getTOTAL_ANSWERED() > 0) {
                buf = surveyDetailBean.getTOTAL_ANSWERED()+ " " + APP_Answered;
            } else {
                buf = "0 " + APP_Answered;
            }
            txt_total_answered.setText(buf);

            if (surveyDetailBean.getTOTAL_CORRECT_ANSWERED() > 0) {
                buf = surveyDetailBean.getTOTAL_CORRECT_ANSWERED() + " " + APP_Correct;
            } else {
                buf = "0 " + APP_Correct;
            }
            txt_total_correct.setText(buf);

            if (surveyDetailBean.getTOTAL_INCORRECT_ANSWERED() > 0) {
                buf = surveyDetailBean.getTOTAL_INCORRECT_ANSWERED() + " " + APP_Tab_Incorrect;
            } else {
                buf = "0 " + APP_Tab_Incorrect;
            }
            txt_total_incorrect.setText(buf);

            String online_date = null;
            // The expiry date is taken from the survey passed in, and from the summary only when
            // the passed survey has none; with neither, the expiry label and date keep their
            // previous text.
            if (surveySelected != null && CommonFunctions.HasValue(surveySelected.getEND_DATE_GMT())) {
                online_date = surveySelected.getEND_DATE_GMT();
            } else if(surveyDetailBean != null && CommonFunctions.HasValue(surveyDetailBean.getEND_DATE_GMT())) {
                online_date = surveyDetailBean.getEND_DATE_GMT();
            }
            if (CommonFunctions.HasValue(online_date)) {
                txt_survey_expire.setText(App_Expires_Colon);

                // The GMT string is parsed with the given pattern into local time and shown as a
                // readable date without time, relative to now.
                Date event_sdate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", online_date);
                String eventDate = CommonFunctions.getReadableDateWOTime(event_sdate, new Date());
                txt_survey_date.setText(eventDate);

            }

            float credit1 = surveyDetailBean.getTOTAL_CREDIT1();

            // Credits print with two decimals, so 3.456 shows "3.46"; zero or negative shows
            // "0.00". String.format uses the default locale, so the decimal separator can differ.
            if(credit1 > 0) {
                buf = String.format("%.2f", surveyDetailBean.getTOTAL_CREDIT1());
            } else {
                buf = "0.00";
            }
            txt_total_cme_value.setText(buf);
            txt_total_cme.setText(APP_Credit_1);

            if(surveyDetailBean.getTOTAL_CREDIT2() > 0) {
                buf = String.format("%.2f", surveyDetailBean.getTOTAL_CREDIT2());
            }else{
                buf = "0.00";
            }

            txt_total_asses_value.setText(buf);
            txt_total_asses.setText(APP_Credit_2);

            // Chips are rebuilt on every summary load so the highlight follows selectedChip.
            showChips();


            // The certificate button's visibility follows the summary's SHOW_CERTIFICATE flag.
            if(surveyDetailBean.isSHOW_CERTIFICATE()){
                btn_show_certificate.setVisibility(View.VISIBLE);
            } else {
                btn_show_certificate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one chip per label in chipsList; the chip whose text matches selectedChip gets the
     * tinted brand background and is checked.
     */
    private void showChips() {
        //If it initialized second time, removal is required else duplicacy occurs
        chip_groupCategory.removeAllViews();
        Chip chip = null;
        ChipDrawable chipDrawable = null;
        for (int i = 0; i < chipsList.size(); i++) {
            final String category = chipsList.get(i);

            chip = new Chip(getContext());
            chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);

            if (CommonFunctions.HasValue(selectedChip) && selectedChip.equalsIgnoreCase(category)) {
                // The selected background is the brand colour at 10% alpha.
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                chip.setChipDrawable(chipDrawable);
            }
            chip.setText(category);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
            // The final text colour is a checked-state list built from the brand colour and black,
            // replacing the single colours set above.
            chip.setTextColor(CommonFunctions.getColorStateListChecked(brandcolor, getResources().getColor(R.color.black)));
            final Chip finalChip = chip;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ChipDrawable chip_drawable = (ChipDrawable) finalChip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        chip_drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
                        finalChip.setChecked(true);
                        finalChip.setTextColor(brandcolor);

                        selectedChip = finalChip.getText().toString();
                        hsv_tags.smoothScrollTo(finalChip.getLeft(), finalChip.getTop());
                        // The list is cleared before the request so old rows are not mixed with
                        // the new filter's results.
                        if (surveyQueList != null)
                            surveyQueList.clear();
                        getSurveyQues();

                    } else {
                        finalChip.setChecked(false);
                        finalChip.setTextColor(getResources().getColor(R.color.black));
                        chip_drawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                        finalChip.setChipDrawable(chip_drawable);
                    }
                }
            });
            chip_groupCategory.addView(finalChip);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            ShowButtons();
            setHeader(Header);
            updateAnalytics();
            if(isQueAnswered){
                isQueAnswered = false;
                getSurveyDetail(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateAnalytics();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.Feedback) {
                updateSurveyUserAction();
            }
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", surveySelected != null? surveySelected.getSURVEY_ID() : "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();
    }

    /**
     * Same analytics row, but with an explicit survey id and header, used for certificate views.
     */
    private void updateAnalyticsCertificate(String surveyID, String header) {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", surveyID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", header);
        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getHomeInstance() != null)
            getHomeInstance().showBottomNavigation();

    }


    @Override
    public void onCompleted(File f) {

        if (f.exists()) {
            try {
                if (surveySelected != null)
                    updateAnalyticsCertificate(surveySelected.getSURVEY_ID(), getMessage(getContext(), "APP_Certificate"));

                trackView(AppSharedPref.getSelectedMenu() + "-Certificate");
                Uri contentUri;
                String url = Uri.fromFile(f).toString();
                // The extension taken from the file URI picks the MIME type and the viewer; for
                // example a name ending in .pdf gives "pdf".
                String extension = CommonFunctions.getFileExtensionFromUrl(url);
                String mimetype = "";
                if (extension != null) {
                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A content URI from the app's FileProvider, with read permission granted, lets
                // another app open the internal file.
                contentUri = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, mimetype);
                // PDFs open in the in-app PdfViewerActivity with a share icon; any other type goes
                // to the system ACTION_VIEW intent.
                if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                    Intent pdf = new Intent(getContext(), PdfViewerActivity.class);
                    pdf.putExtra("uri", contentUri);
                    pdf.putExtra("header", getMessage(getContext(), "APP_Certificate"));
                    pdf.putExtra("isShowShareIcon", true);
                    startActivity(pdf);
                } else {
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                openURLInWebView(strCertPath, Header);
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    @Override
    public boolean performBack() {
        if(isFromActivity && detail != null){
            popBackStack();
            return true;
        }
        return super.performBack();
    }

    @Override
    public void performOncreate() {

    }
}
