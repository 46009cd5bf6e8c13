/*
 * Shows a paged list of voting questions for a logged-in user, loaded from a web service and
 * filtered by three category chips (All, Open and Closed). onCreateView builds the chips, picks
 * one cached sponsorship entry, wires the adapter and the scroll listener, and then either
 * requests the first page or shows a login-required error and starts login. getVoteList posts a
 * GetData request whose condition comes from CurrentCategory, and runVoteList parses the reply and
 * replaces, appends or swaps items in votesBeans. Toggling a question goes through
 * updateVoteQueStatus and runUpdateSurvey, which either refetch that one question or drop it from
 * the list. pageIndex, isLoading, isErrorFound and updateVoteListBean are shared by these flows,
 * and updateVoteListBean is cleared on every finished or failed path so that later requests go
 * back to normal paging.
 */
package com.ElneZa.MemberSuite.voting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.VotingListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.VotingListBean;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.VoteListParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own refresh listener, so pull-to-refresh, chip changes, VOTING push
 * notifications and a successful login all reload through onRefresh.
 */
public class VotingListFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected ChipGroup chip_groupCategory;
    private final String TAG = VotingListFragment.class.getSimpleName();
    /**
     * Localized tab labels. The chip text doubles as the category key, and every comparison
     * against these labels ignores case.
     */
    private String APP_Tab_All, APP_Tab_Open, APP_Tab_Close;
    private View v;
    private VotingListAdapter votingListAdapter;
    private MySwipeRefreshLayout swipe_container;
    private RecyclerView recycler_view_list;
    private ArrayList<VotingListBean> votesBeans;
    /**
     * Holds the text of the checked chip. It starts empty, but onCreateView sets it to the Open
     * label before the chips are built.
     */
    protected String CurrentCategory = "";
    /**
     * Non-null only while a status toggle is being handled. While it is set, getVoteList narrows
     * the request to this question and runVoteList swaps one item instead of appending.
     */
    private VotingListBean updateVoteListBean;
    /**
     * One-based page number sent to the service. onRefresh resets it to 1 and loadMore increments
     * it.
     */
    private int pageIndex = 1;
    /**
     * Set by getVoteList and cleared at the start of runVoteList, so loadMore cannot start a
     * second page request while one is pending.
     */
    protected boolean isLoading = false;
    /**
     * Set when a response is empty or contains an error. It blocks loadMore until onRefresh resets
     * it.
     */
    protected boolean isErrorFound = false;
    private Chip selectedChip;
    private HorizontalScrollView hsv_tags;
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the match-parent layout params are set explicitly on the
        // next line.
        v = inflater.inflate(R.layout.fragment_voting_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        trackView(AppSharedPref.getSelectedMenu());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // Reads the cached ads response from file and keeps only the sponsorship entries tagged
        // VOTING.
        String Response = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()));
        sponsorshipData = new GetSponsorshipDataParser(Response).getSponsorshipData("VOTING");


        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Open = getMessage(getContext(), "APP_Tab_Open");
        APP_Tab_Close = getMessage(getContext(), "APP_Tab_Close");

        hsv_tags = v.findViewById(R.id.hsv_tags);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        // Must come before setChips, because setChips draws as checked the chip whose text matches
        // CurrentCategory.
        CurrentCategory = APP_Tab_Open;
        setChips();

        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        votesBeans = new ArrayList<>();

        // Detail clicks open VotingDetailFragment with the survey and question IDs. A toggle first
        // stores the bean so the later responses know which question changed.
        votingListAdapter = new VotingListAdapter(getContext(), brandcolor, votesBeans, new VotingListAdapter.ItemClickListener() {
            @Override
            public void showSurveyDetail(VotingListBean surveyBean) {
                ShowDetailView(new VotingDetailFragment().newInstance(surveyBean.getSURVEY_ID(), surveyBean.getQUESTION_ID()), Header, true);
            }

            @Override
            public void enableDisableVote(VotingListBean votingListBean) {
                updateVoteListBean = votingListBean;
                updateVoteQueStatus(votingListBean);
            }
        });

        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            // Picks one sponsor at random for the adapter. For example, with three entries the
            // index is 0, 1 or 2.
            int index = new Random().nextInt(sponsorshipData.size());
            votingListAdapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
        }

        recycler_view_list = v.findViewById(R.id.recycler_view_list);

        recycler_view_list.addOnScrollListener(new HidingScrollListener() {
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
                // Pages only when no request is pending and something is already loaded, because
                // the paging totals come from the last loaded item.
                if (!isLoading && votesBeans != null && votesBeans.size() > 0) {
                    int loadedRec = 0, totalCount = 0;
                    // The last item carries the running row number and the total. For example,
                    // ROW_NUM 30 with TOTAL_COUNT 45 requests page 2, while ROW_NUM 45 stops. A
                    // missing value stays 0, so 0 < 0 is false and no page is requested.
                    VotingListBean survey = votesBeans.get(votesBeans.size() - 1);
                    if (CommonFunctions.HasValue(survey.getTOTAL_COUNT()))
                        totalCount = Integer.parseInt(survey.getTOTAL_COUNT());
                    if (CommonFunctions.HasValue(survey.getROW_NUM()))
                        loadedRec = Integer.parseInt(survey.getROW_NUM());
                    if (loadedRec < totalCount && !isErrorFound) {
                        pageIndex++;
                        getVoteList(false);
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_list.setLayoutManager(linearLayoutManager);
        recycler_view_list.setAdapter(votingListAdapter);

        updateAnalytics();

        // A user ID is needed because the list is per user. Without one, the error view and hidden
        // chips stay until onActivityResult reports a successful login.
        if (CommonFunctions.HasValue(GetUserID())) {
            if (chip_groupCategory != null) chip_groupCategory.setVisibility(View.VISIBLE);
            getVoteList(true);
        } else {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "requireLogin"));
            if (chip_groupCategory != null) chip_groupCategory.setVisibility(View.GONE);
            startLoginActivityForResult();
        }

        return v;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance() != null) {
            // The back button is shown only when more than one fragment is stacked on the current
            // tab.
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else getHomeInstance().HideBackButton();
        }
    }

    private void setChips() {
        // Clears old chips so rebuilding does not add duplicates.
        if (chip_groupCategory != null) chip_groupCategory.removeAllViews();

        List<String> strings = new ArrayList<>();
        strings.add(APP_Tab_All);
        strings.add(APP_Tab_Open);
        strings.add(APP_Tab_Close);

        for (int i = 0; i < strings.size(); i++) {
            final Chip chip = new Chip(getContext());
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int padding = CommonFunctions.convertDpToPixel(9, getContext());
            drawable.setPadding(0, padding, 0, padding);

            // The selected chip gets a 10%-alpha brand background, semi-bold brand-coloured text
            // and the checked state. The others get black regular text on a transparent
            // background.
            if (strings.get(i).equalsIgnoreCase(CurrentCategory)) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(drawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                drawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                chip.setChipDrawable(drawable);
            }

            chip.setText(strings.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // Checking a chip makes its text the current category, restyles it, logs analytics and
            // reloads from page 1. Unchecking only restores the unselected style.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        CurrentCategory = chip.getText().toString();

                        drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chip.setChecked(true);
                        chip.setTextColor(brandcolor);

                        updateAnalytics();
                        onRefresh();
                    } else {
                        chip.setChecked(false);
                        chip.setTextColor(getResources().getColor(R.color.black));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                        drawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                        chip.setChipDrawable(drawable);
                    }
                }
            });
            if (chip_groupCategory != null) chip_groupCategory.addView(chip);
        }
    }

    private void getVoteList(boolean showProgress) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            isLoading = true;
            // The flag travels to runVoteList through the shared object. True clears the existing
            // items before the new ones are added (a full reload), and false appends them or swaps
            // one item.
            runVoteList.object = showProgress;
            WSRequest mRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runVoteList, WSResponce.METHOD_POST);

            // Default condition for the All tab. The Open and Closed labels replace it below.
            String categoryCondition = "IS_ADMIN=1||IS_PUBLISHED=1||IS_CLOSED=1";

            // For example, the Closed tab sends "IS_CLOSED = 1".
            if (CurrentCategory.equalsIgnoreCase(APP_Tab_Open)) {
                categoryCondition = "IS_PUBLISHED = 1,IS_CLOSED=0";
            } else if (CurrentCategory.equalsIgnoreCase(APP_Tab_Close)) {
                categoryCondition = "IS_CLOSED = 1";
            }

            String PageIndex = Integer.toString(pageIndex);
            // After a status change only the updated question is fetched again
            if (updateVoteListBean != null) {
                // For example, on the Open tab with question 42 the condition becomes
                // "IS_PUBLISHED = 1,IS_CLOSED=0,QUESTION_ID=42", and page 1 is requested whatever
                // pageIndex is.
                categoryCondition = CommonFunctions.HasValue(categoryCondition) ? categoryCondition + ",QUESTION_ID=" + updateVoteListBean.getQUESTION_ID() : "QUESTION_ID=" + updateVoteListBean.getQUESTION_ID();
                PageIndex = "1";
            }

            WSResponce c = new WSResponce(getContext());
            // Requests 30 rows per page, with the page number set above.
            mRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetVotesList, this), categoryCondition, "", PageIndex, "30"));
            mRequest.SetUploadJsonResponce(true);
            mRequest.SetReadResponse(true);
            WSResponce.currentReq = mRequest;
            c.AddRequest(mRequest);
            c.showProgressDialog(false);
            c.Start();
        } else {
            // Offline: stops the spinner and replaces the list with the no-network error view.
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view_list.setVisibility(View.GONE);
        }
    }

    private RunnableResponse runVoteList = new RunnableResponse() {
        @Override
        public void run() {
            // Cleared first so that loadMore can page again whatever the outcome.
            isLoading = false;
            if (swipe_container != null) swipe_container.setRefreshing(false);

            if (CommonFunctions.HasValue(Response)) {
                // Any body that contains ERROR_MESSAGE counts as a failure and sets isErrorFound,
                // which stops further paging.
                if (!Response.contains("ERROR_MESSAGE")) {
                    isErrorFound = false;

                    VoteListParser voteListParser = new VoteListParser(Response);
                    ArrayList<VotingListBean> beans = (ArrayList<VotingListBean>) voteListParser.getList();
                    // An empty result keeps the current items unchanged. In single-question mode
                    // it only ends that mode.
                    if (beans != null && beans.size() > 0) {
                        if (votesBeans == null) {
                            votesBeans = new ArrayList<>();
                        } else if (runVoteList.object != null && (Boolean) runVoteList.object) {
                            votesBeans.clear();
                        }

                        if (updateVoteListBean != null) {
                            if (votesBeans != null) {
                                // Single-question mode: the first returned bean replaces the item
                                // with the same QUESTION_ID. If no item matches, nothing is added.
                                VotingListBean newBean = beans.get(0);
                                for (int i = 0; i < votesBeans.size(); i++) {
                                    if (votesBeans.get(i).getQUESTION_ID().equalsIgnoreCase(newBean.getQUESTION_ID())) {
                                        votesBeans.set(i, newBean);
                                        break;
                                    }
                                }
                            }
                            // Reset so the next getVoteList call sends the normal category
                            // condition and page index.
                            updateVoteListBean = null;
                        } else {
                            votesBeans.addAll(beans);
                        }
                    } else {
                        updateVoteListBean = null;
                    }
                } else {
                    isErrorFound = true;
                    updateVoteListBean = null;
                }
            } else {
                isErrorFound = true;
                updateVoteListBean = null;
            }

            if (votingListAdapter != null) {
                // The adapter gets the new list now, and notifyDataSetChanged runs 100 ms later
                // through a Handler bound to the calling thread's looper.
                votingListAdapter.updateList(votesBeans);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (votingListAdapter != null) {
                            votingListAdapter.notifyDataSetChanged();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }

            updateListVisibility();
        }
    };

    private void updateListVisibility() {
        if (v != null) {
            // An empty list shows the NO_DATA view, with a specific message on the Open tab and a
            // generic one otherwise. The recycler's visibility is not changed here.
            if (votesBeans != null && votesBeans.size() != 0) {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                if (recycler_view_list != null) recycler_view_list.setVisibility(View.VISIBLE);
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, CurrentCategory.equalsIgnoreCase(APP_Tab_Open) ? getMessage(getContext(), "APP_Empty_Open_Vote") : getMessage(getContext(), "noRecord"));
            }
        }
    }

    private void updateVoteQueStatus(VotingListBean surveyBean) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);

            WSRequest mRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runUpdateSurvey, WSResponce.METHOD_POST);
            WSResponce c = new WSResponce(getContext());
            // Parses the answer deadline, which is in GMT, and compares it with the time from
            // getTrueTime.
            Date endDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", surveyBean.getLAST_DATE_OF_ANSWER_GMT());
            Date currentDate = CommonFunctions.getTrueTime();
            // A question that is published, not closed and not past its deadline gets the disable
            // parameters, and any other question gets the enable parameters. For example, an open
            // question due tomorrow is disabled, while a closed one is enabled. If either date is
            // null, the deadline check is skipped.
            String params = (surveyBean.isIS_PUBLISHED() && !surveyBean.isIS_CLOSED()
                    && !(endDate != null && currentDate != null && currentDate.after(endDate)))
                    ? CommonFunctions.getDisableVoteQueParam(surveyBean.getSURVEY_ID(), surveyBean.getQUESTION_ID())
                    : CommonFunctions.getEnableVoteQueParam(surveyBean.getSURVEY_ID(), surveyBean.getQUESTION_ID());

            mRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.UpdateVoteStatus, this), "", "", params));
            mRequest.SetUploadJsonResponce(true);
            mRequest.SetReadResponse(true);
            c.AddRequest(mRequest);
            c.showProgressDialog(false);
            c.Start();
        } else {
            // Clears the pending toggle so the next list request is not narrowed to this question.
            updateVoteListBean = null;
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse runUpdateSurvey = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // Only ERROR_CODE "00" counts as success, and every other outcome just ends the
                // toggle.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    // On the All tab the question stays in the list whatever its state, so only
                    // that question is fetched again. updateVoteListBean is still set, so
                    // getVoteList narrows the request to it.
                    if (CommonFunctions.HasValue(CurrentCategory) && CurrentCategory.equalsIgnoreCase(APP_Tab_All)) {
                        getVoteList(false);
                    } else {
                        String isClosed = CommonFunctions.GetFieldFromXML(Response, "IS_CLOSED");
                        if (CommonFunctions.HasValue(isClosed)) {
                            // If the new state no longer fits the tab, the item is removed locally
                            // without a request. This happens when a question is reopened while
                            // viewing Closed, or closed while viewing Open.
                            if ((isClosed.equalsIgnoreCase("0") && CommonFunctions.HasValue(CurrentCategory) && CurrentCategory.equalsIgnoreCase(APP_Tab_Close))
                                    || (isClosed.equalsIgnoreCase("1") && CommonFunctions.HasValue(CurrentCategory) && CurrentCategory.equalsIgnoreCase(APP_Tab_Open))) {
                                if (votesBeans != null && updateVoteListBean != null) {
                                    for (int i = 0; i < votesBeans.size(); i++) {
                                        if (votesBeans.get(i).getQUESTION_ID().equalsIgnoreCase(updateVoteListBean.getQUESTION_ID())) {
                                            votesBeans.remove(i);
                                            break;
                                        }
                                    }
                                }

                                if (votingListAdapter != null) votingListAdapter.updateList(votesBeans);

                                updateVoteListBean = null;

                                if (swipe_container != null) swipe_container.setRefreshing(false);

                                updateListVisibility();
                            } else {
                                // The item still fits the tab, so it is refetched and swapped in
                                // by runVoteList.
                                getVoteList(false);
                            }
                        } else {
                            // Without IS_CLOSED in the reply, the list cannot tell where the item
                            // belongs, so it is left unchanged.
                            updateVoteListBean = null;
                            if (swipe_container != null) swipe_container.setRefreshing(false);
                        }
                    }
                } else {
                    updateVoteListBean = null;
                    if (swipe_container != null) swipe_container.setRefreshing(false);
                }
            } else {
                updateVoteListBean = null;
                if (swipe_container != null) swipe_container.setRefreshing(false);
            }
        }
    };

    @Override
    public void onRefresh() {
        if (CommonFunctions.HasValue(GetUserID())) {
            pageIndex = 1;
            isErrorFound = false;
            // Cleared before the request, so the list starts empty while the first page loads.
            if (votesBeans != null) votesBeans.clear();
            getVoteList(true);
        } else if (swipe_container != null) {
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void onPushNotificationReceive(String Type) {
        // Only VOTING notifications trigger a reload. Other types and a null type are ignored.
        if (CommonFunctions.HasValue(Type) && Type.equals("VOTING")) {
            onRefresh();
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return by back navigation refreshes the analytics, the buttons and the bottom
        // navigation.
        if (reason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            ShowButtons();
            if (getHomeInstance() != null) getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result shows the chips and loads the list. Cancelling leaves the
        // login-required error in place.
        if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK) {
            if (chip_groupCategory != null) chip_groupCategory.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timer when the fragment is destroyed.
        if (votingListAdapter != null) votingListAdapter.endTimer();
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // Logs one CLICK row with the selected menu, the current category and a GMT timestamp. It
        // runs on creation, on chip selection and on returning by back navigation.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), CurrentCategory, "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analyticsDB.close();
    }
}
