/*
 * Shows a paged list of job postings in a RecyclerView, with a search box as the first row,
 * pull-to-refresh and a filter screen. onViewCreated either fetches from the web service or binds
 * rows already stored in JobsDB, depending on the stored fetch time and the freshness window in
 * wsTimeDuration. getJobsFeedPosts builds a POST request whose callback, startJobs, handles
 * results in one of two ways. For the unfiltered feed it reads rows back from the database through
 * Bind. For a search it parses the response into the shared jobsFeedList. Search, refresh and the
 * filter result all reset pageIndex to 1, clear the list and reload, while scrolling to the end
 * requests the next page of 30.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.JobsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.JobsModel;
import com.ElneZa.MemberSuite.parser.JobsFeedPostParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FeedDividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsListFragment extends MainFragment implements View.OnClickListener,  SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Root view inflated in onCreateView; getJobsFeedPosts and showHideEmptyMsg find the appError
     * view through it, so they need onCreateView to have run first.
     */
    View v;

    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipeContainer;
    private JobsAdapter jobAdapter;
    private TextView txtjobMessage;
    /**
     * Shared list: initUi hands this same instance to the adapter, so clear() and addAll() here
     * show in the list after notifyDataSetChanged. Bind and startJobs append each page to it.
     */
    private ArrayList<JobsModel> jobsFeedList;
    private JobsDB jobdb;
    /**
     * Minutes the cached feed counts as fresh. It stays 0 when the APP_NewsFeedTimeMin message has
     * no value, so then any elapsed minute makes shouldCallNewsFeedWS return true.
     */
    private int wsTimeDuration;
    private RequestManager imageLoader;
    private boolean isFilterStarted=false;
    private int TOTAL_PAGE=0;
    private int position=0;
    private int totalDownloadedCount=0;
    private int limit=500;
    private int offset=0;
    private int currentPage=1;
    private int msgPosition=0;
    String searchText="";
    String stateFilter="";
    /**
     * Current search term. When it is non-empty, getJobsFeedPosts sends a title/summary filter and
     * skips the database cache, and startJobs parses the response itself instead of calling Bind.
     */
    String Search="";
    /**
     * 1-based page number sent with a page size of 30. Search, refresh and the filter result reset
     * it to 1, and loadMore raises it.
     */
    private int pageIndex = 1;
    /**
     * True while a request is outstanding; loadMore returns early on it so that fast scrolling
     * does not fire overlapping page requests.
     */
    boolean isLoading=false;

    public JobsListFragment()
    {
        isLoginRestrictedModule=false;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // Inflated with no parent, so the next line sets explicit match-parent params; without
        // them the root would get no layout params to fill the container.
        v=inflater.inflate(R.layout.jobs_list_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        String AppJobFeedtime = getMessage(getContext(), "APP_NewsFeedTimeMin");
        // Only a value that is present overrides wsTimeDuration's default of 0.
        if (CommonFunctions.HasValue(AppJobFeedtime))
        {
            wsTimeDuration = Integer.parseInt(AppJobFeedtime);
        }

        // Glide request manager tied to this context; the adapter uses it to load company logos.
        imageLoader=Glide.with(getContext());
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
            // initUi must run before any fetch, because getJobsFeedPosts uses swipeContainer and
            // startJobs uses jobAdapter.
            initUi(view);
            jobdb = new JobsDB(getContext());

            // The cache is used only when a last fetch time is stored and the table has rows. Even
            // then, a stale cache with network access is refetched, and otherwise Bind shows the
            // stored rows. With no time stored or an empty table, the fragment always tries the
            // network, and getJobsFeedPosts shows the retry dialog when offline.
            if (CommonFunctions.HasValue(AppSharedPref.getJobsFeedWsTime()) && jobdb.getCount() > 0) {
                if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext()))
                {
                    getJobsFeedPosts(true);

                } else {
                    Bind();
                }

            } else {
                getJobsFeedPosts(true);
            }
    }
        /**
         * Both the stored fetch time and the current GMT time are parsed with the same pattern,
         * and their difference in minutes must strictly exceed wsTimeDuration. For example, a
         * fetch at 10:00, a current time of 10:16 and a duration of 15 give 16 > 15, so the result
         * is true. Any parse failure is logged and returns false, which keeps the cached rows.
         */
        private boolean shouldCallNewsFeedWS()
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date startDate =format.parse(AppSharedPref.getJobsFeedWsTime());
                Date endDate =format.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                int mins = CommonFunctions.dateDiffInMin(startDate,endDate);
                if(mins> wsTimeDuration)
                {
                    return  true;
                }
                else
                {
                    return  false;
                }
            }
            catch (Exception ex)
            {
                AndroidLog.e("test",""+ex.getMessage());

            }
            return false;
        }

        @Override
        public void onResume()
        {
            super.onResume();
        }

        @Override
        public void performOncreate()
        {}

        /**
         * reload=true marks the database to delete all rows before the response is inserted, which
         * is used for the first page. reload=false, used by loadMore, keeps the earlier pages. The
         * reply is handled by startJobs.
         */
        public void getJobsFeedPosts(boolean reload) {

            // Hides any earlier empty or error screen, so it does not stay visible while the new
            // load is running.
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            if (CommonFunctions.checkNetworkRechability(getContext()))
            {
                // Filter values come from shared preferences; ShowButtons reads the same jobState
                // key to choose the filter icon.
                String jobstate = AppSharedPref.getString("jobState", "");
                String jobCountry = AppSharedPref.getString("jobCountry", "");
                isLoading=true;
               swipeContainer.setRefreshing(true);

                WSResponce responce = new WSResponce(getContext());
                WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startJobs, WSResponce.METHOD_POST);

                // Examples: Search "nurse" with state "WA" gives
                // "TITLE=%nurse||SUMMARY=%nurse,STATE_PROVINCE=WA". With no search, country "US"
                // and state "WA" gives "COUNTRY=US,STATE_PROVINCE=WA". A state alone gives
                // ",STATE_PROVINCE=WA". A country without a state sends no filter at all.
                String filter="";
                if(CommonFunctions.HasValue(Search))
                {
                    filter = "TITLE=%" + Search + "||SUMMARY=%" + Search + (CommonFunctions.HasValue(jobstate) ? ",STATE_PROVINCE=" + jobstate : "");

                }
                else
                {
                    if(CommonFunctions.HasValue(jobstate))
                    {
                        filter=(CommonFunctions.HasValue(jobCountry) ? "COUNTRY=" + jobCountry : "") + ",STATE_PROVINCE=" + jobstate;
                    }
                }

                // A new local JobsDB, separate from the jobdb field, is given to this request.
                JobsDB jobdb=new JobsDB(getContext());
                if(reload)
                {
                    jobdb.DeleteAllBeforeInsert=true;
                }
                // Only the unfiltered feed is cached in the database
                if(!CommonFunctions.HasValue(Search))
                {
                    // This pairs with startJobs, which for the unfiltered feed reads rows back
                    // through Bind instead of parsing Response.
                    request.SetdatabaseObj(jobdb);
                }
                // The page size "30" here must match the 30 used by loadMore and Bind to turn row
                // numbers into page indexes.
                String reqBody=CommonFunctions.getRequestBody(getString(R.string.GetJobBoard),filter,"",Integer.toString(pageIndex),"30");
                request.AddParameters("request body",reqBody);
                request.SetUploadJsonResponce(true);
                responce.AddRequest(request);
                // No modal dialog is shown; the swipe-refresh spinner set above shows progress and
                // is cleared at the start of startJobs.
                responce.showProgressDialog(false);
                responce.Start();
            }
            else
            {
                RetryDialog(getMessage(getContext(), "internetUnavailable"));
            }
        }
    /**
     * Runs when the web service replies, with the body in the inherited Response field. It binds
     * the unfiltered feed from the database or appends the parsed search results, then refreshes
     * the adapter and the empty-state view.
     */
    private RunnableResponse startJobs = new RunnableResponse()
    {
        @Override
        public void run()
        {
            try
            {

                swipeContainer.setRefreshing(false);
                if(!CommonFunctions.HasValue(Search))
                {
                    // Stored in the same pattern that shouldCallNewsFeedWS parses, which starts
                    // the freshness window for the next visit. Only unfiltered loads update it.
                    AppSharedPref.putString(AppSharedPref.JOBS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                    // Resets the flag that onActivityResult checks, so a later filter result
                    // reloads only if the filter screen sets it to "yes" again.
                    AppSharedPref.putString("jobFilterApplyed","no");
                    Bind();
                }
                else
                {
                    // A reply that is empty or contains ERROR_MESSAGE leaves the list unchanged,
                    // so the empty-search screen may follow.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE"))
                    {
                        JobsFeedPostParser parser = new JobsFeedPostParser(Response);
                        List<JobsModel> fInfo = parser.GetList();
                        if (fInfo != null && fInfo.size() > 0)
                        {
                            if (jobsFeedList == null)
                            {
                                jobsFeedList = new ArrayList<>();
                            }
                            jobsFeedList.addAll(fInfo);
                        }
                    }
                }

                // Clearing Response keeps a later run from seeing this reply again.
                Response="";
            }
            catch (Exception ex)
            {
                AndroidLog.e("test", ""+ex.getMessage());
            }

            // This sits outside the try block, so the adapter refresh and the isLoading reset
            // still happen after an exception; otherwise loadMore would stay blocked.
            if(jobAdapter!=null)
            {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            isLoading=false;
            showHideEmptyMsg();
        }
    };


    /**
     * With an empty list, an active search shows the NO_SEARCH screen with APP_No_Result, and
     * otherwise the NO_DATA screen with noRecord. A non-empty list hides the error view.
     */
    private void showHideEmptyMsg() {
        if (jobsFeedList == null || jobsFeedList.size() == 0) {
            if(CommonFunctions.HasValue(Search)){
                String Message = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, Message);
            }
            else{
            String Message = getMessage(getContext(), "noRecord");
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, Message);}
        } else {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }
        private void RetryDialog(String sMsg)
        {
            AlertDialog.Builder dialog=new AlertDialog.Builder(getContext());
            dialog.setTitle(getMessage(getContext(), "APP_Warning_dots"));
            dialog.setMessage(sMsg);
            dialog.setPositiveButton(getMessage(getContext(), "APP_Retry"),new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            dialog.setNegativeButton(getMessage(getContext(), "APP_Cancel"),new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            dialog.show();
        }

         /**
          * Wires pull-to-refresh to onRefresh and creates the adapter over the shared
          * jobsFeedList. The search header's callback goes to executeSearch, and its showSearch
          * flag is not used.
          */
         private void initUi(View v)
         {
             swipeContainer= (MySwipeRefreshLayout)v.findViewById(R.id.swipeContainer);
             swipeContainer.setOnRefreshListener(this);
             swipeContainer.setColorSchemeColors(Constants.brandcolor);
             jobsFeedList=new ArrayList<>();
             jobAdapter = new JobsAdapter(getContext(), new SearchListner() {
                 @Override
                 public void onSearch(String search, boolean showSearch)
                 {
                     executeSearch(search);
                 }
             },jobsFeedList,brandcolor);
             recyclerView=(RecyclerView)v.findViewById(R.id.recycler_view);

             recyclerView.addOnScrollListener(new HidingScrollListener() {
                 @Override
                 public void onHide() {
                 }

                 @Override
                 public void onShow() {
                 }

                 // Triggered by HidingScrollListener near the end of the list. It computes the
                 // next page from the last loaded row and fetches it without clearing the list.
                 @Override
                 public void loadMore()
                 {
                     super.loadMore();

                     AndroidLog.e("test","Load More...");
                     if(isLoading){
                         return;
                     }
                     if(jobsFeedList!=null && jobsFeedList.size()>0)
                     {
                         // The last loaded row tells how far the server list has been read
                         JobsModel model = jobsFeedList.get(jobsFeedList.size() - 1);
                         // For example, 30 rows loaded with ROW_NUM 30 and TOTAL_COUNT 75 give
                         // pageIndex = 30/30 + 1 = 2. At ROW_NUM 60 it is 3, and at ROW_NUM 75 the
                         // count equals the total and nothing is fetched. count/pageSize is
                         // already integer division, so 29 rows give page 1, which the pageIndex >
                         // 1 check skips.
                         int totalCount = model.getTOTAL_COUNT();
                         int count = model.getROW_NUM();
                         if (count < totalCount)
                         {
                             int pageSize= Integer.parseInt("30");
                             pageIndex = (int) Math.floor(count/pageSize) + 1;
                             if (pageIndex > 1) {
                                 getJobsFeedPosts(false);
                             }
                         }
                     }
                 }
             }) ;
             LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
             recyclerView.setLayoutManager(mLayoutManager);
             recyclerView.addItemDecoration(new FeedDividerItemDecoration(getContext(), 0.0F, 0.0F));
             recyclerView.setItemAnimator(new DefaultItemAnimator());
             recyclerView.setAdapter(jobAdapter);

        }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click; only the imgFilter view opens the filter screen.
        HideKeyBoard();
        if(v.getId()==R.id.imgFilter)
        {
              startJobFilter();
        }
    }

    /**
     * A term equal to the current one, ignoring case, does nothing, which avoids a second fetch.
     * Otherwise the page resets to 1, the list is cleared and the first page is reloaded. An empty
     * term sends getJobsFeedPosts back to the unfiltered, cached path.
     */
    public void executeSearch(String search) {
        if (!Search.equalsIgnoreCase(search)) {
            Search = search;
            jobAdapter.setSearchText(Search);
            pageIndex = 1;
            if(jobsFeedList!=null){
                jobsFeedList.clear();
            }
            getJobsFeedPosts(true);
        }
    }

    /**
     * Row 0 is always the search header, and job i is shown at adapter position i + 1, so every
     * job lookup subtracts 1.
     */
    private class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String Search;
        private Context mContext;
        private int brandcolor;
        private SearchListner searchListner;
        private List<JobsModel> jobsFeedInfoList;
        private AlphabetIndexer mAlphabetIndexer;

        public JobsAdapter(Context context, SearchListner searchListner, List<JobsModel> jobsFeedInfoList, int brandColor) {
            this.mContext = context;
            this.searchListner = searchListner;
            this.jobsFeedInfoList = jobsFeedInfoList;
            brandcolor = brandColor;
        }

        public void setSearchText(String search) {
            Search = search;
        }

        /**
         * n jobs give n + 1 rows, counting the header; for example, 30 jobs give 31. An empty list
         * during a search still returns 1, so the header stays visible for clearing the term. An
         * empty list with no search returns 0, which hides the header too.
         */
        @Override
        public int getItemCount() {
            int Count = 0;
            if (jobsFeedInfoList.size() > 0) {
                Count = 1;
                Count = Count + jobsFeedInfoList.size();
            } else {
                if (CommonFunctions.HasValue(Search)) {
                    Count = 1;
                }
            }
            return Count;
        }
        /**
         * Only swaps the reference. Callers pass the fragment's jobsFeedList, which is usually the
         * same instance, and they must still call notifyDataSetChanged.
         */
        public void updateList(ArrayList<JobsModel> jobInfoList) {
            jobsFeedInfoList = jobInfoList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    viewHolder = new JobsAdapter.SearchHeaderViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jobs_item, parent, false);
                    viewHolder = new JobsAdapter.MyViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        /**
         * Sizes are relative to Constants.FontSize; with 14 they are date 12, title 17, summary
         * 16, location 13 and company 14. Applying them on each bind keeps recycled rows in step
         * with the current font size.
         */
        private void updateFontSize(final MyViewHolder myHolder){
            myHolder.txtdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
            myHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 3);
            myHolder. txtsummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            myHolder.txtlocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 1);
            myHolder. txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        }
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            switch (holder.getItemViewType()) {
                case 0:
                    // Recycled headers are reset both ways, so the box shows the active term with
                    // the close icon, or stays empty without it.
                    if(CommonFunctions.HasValue(Search)){
                        SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                        searchHeaderViewHolder.et_search.setText(Search);
                        searchHeaderViewHolder.imgClose.setVisibility(View.VISIBLE);
                    } else {
                        SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                        searchHeaderViewHolder.imgClose.setVisibility(View.GONE);
                        searchHeaderViewHolder.et_search.setText("");
                    }
                    break;
                case 1:
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    updateFontSize(myViewHolder);
                    final JobsModel jobsFeedinfo = jobsFeedInfoList.get(position - 1);
                    myViewHolder.title.setText(jobsFeedinfo.getTITLE());
                    myViewHolder.title.setTextColor(brandcolor);
                    try {
                        // The posted date is parsed in the yyyy-MM-dd'T'HH:mm:ss pattern and
                        // turned into text relative to now. Exceptions are caught, so a bad date
                        // does not stop the rest of the row from binding.
                        String convertedDate= CommonFunctions.dateBetween(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",jobsFeedinfo.getPOSTED_DATE()),new Date(),true);
                        ((MyViewHolder) holder).txtdate.setText(convertedDate);
                    }catch (Exception e)
                    {e.printStackTrace();}

                    // Empty values are written as "" because holders are recycled and would
                    // otherwise keep the previous job's summary.
                    if(CommonFunctions.HasValue(jobsFeedinfo.getSUMMARY()))
                    {  myViewHolder.txtsummary.setText(jobsFeedinfo.getSUMMARY());  }
                    else
                    {  myViewHolder.txtsummary.setText("");  }
                    // Joins LOCATION, CITY and STATE_PROVINCE with commas and skips empty parts.
                    // For example, no location, city "Seattle" and state "WA" give "Seattle,WA".
                    String address = "";
                    if (CommonFunctions.HasValue(jobsFeedinfo.getLOCATION())) {
                        address = jobsFeedinfo.getLOCATION();
                    }
                    if (CommonFunctions.HasValue(jobsFeedinfo.getCITY())) {
                        if (CommonFunctions.HasValue(address)) {
                            address = address + "," + jobsFeedinfo.getCITY();
                        } else {
                            address = jobsFeedinfo.getCITY();
                        }
                    }
                    if (CommonFunctions.HasValue(jobsFeedinfo.getSTATE_PROVINCE())) {
                        if (CommonFunctions.HasValue(address)) {
                            address = address + "," + jobsFeedinfo.getSTATE_PROVINCE();
                        } else {
                            address = jobsFeedinfo.getSTATE_PROVINCE();
                        }
                    }
                    myViewHolder.txtlocation.setText(address);

                    if (CommonFunctions.HasValue(jobsFeedinfo.getCOMPANY())) {
                        myViewHolder.txtCompany.setText(jobsFeedinfo.getCOMPANY());
                        myViewHolder.txtCompany.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.txtCompany.setVisibility(View.GONE);
                    }

                    // When there is no logo, the image view is hidden so a recycled row does not
                    // show another company's logo.
                    if (CommonFunctions.HasValue(jobsFeedinfo.getLOGO())) {
                        imageLoader.load(jobsFeedinfo.getLOGO()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(myViewHolder.imglogo);
                        myViewHolder.imglogo.setVisibility(View.VISIBLE);
                    }else {
                        myViewHolder.imglogo.setVisibility(View.GONE);
                    }

                    if (jobsFeedinfo.getFEATURED()) {
                        myViewHolder.img_featured.setVisibility(View.VISIBLE);
                    }else {
                        myViewHolder.img_featured.setVisibility(View.GONE);
                    }
                    // Each tap logs a "<menu> Details" view. With a user id, the user info parser
                    // is loaded and closed, and the job's URL opens in dialog fragment 38 on
                    // tablets or in a ShowWebViewActivity fragment through LoadDetailFragment on
                    // phones. Without a user id, the same fragment opens through ShowDetailView.
                    holder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (CommonFunctions.HasValue(GetUserID()))
                            {

                                UserInfoParser uip = new UserInfoParser(getContext());
                                uip.getUserFromID(GetUserID());
                                uip.close();

                                String url = jobsFeedinfo.getURL();
                                if (isTablet)
                                {
                                    trackView(AppSharedPref.getSelectedMenu()+" Details");
                                    showDialogFragment(38, null, url, jobsFeedinfo.getTITLE());
                                }
                                else
                                {
                                    trackView(AppSharedPref.getSelectedMenu()+" Details");
                                    ShowWebViewActivity frag = new ShowWebViewActivity().newInstance(url, jobsFeedinfo.getTITLE());
                                    LoadDetailFragment(frag);

                                }
                            }
                            else
                            {
                                trackView(AppSharedPref.getSelectedMenu()+" Details");
                            ShowWebViewActivity frag = new ShowWebViewActivity().newInstance(jobsFeedinfo.getURL(), jobsFeedinfo.getTITLE());
                            ShowDetailView(frag, jobsFeedinfo.getTITLE());
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Every text view is tagged donotchangefont; their sizes are instead set by updateFontSize
         * on each bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title,txtsummary,txtlocation,txtdate,txtCompany;
            public View view;
            public ImageView imglogo,img_featured;
            public RelativeLayout relativeLayout;

            public MyViewHolder(View v) {
                super(v);
                view = v;
                title = (TextView) v.findViewById(R.id.txtTitle);
                title.setTag("donotchangefont");
                txtsummary = (TextView) view.findViewById(R.id.txtsummary);
                txtsummary.setTag("donotchangefont");
                txtlocation = (TextView) view.findViewById(R.id.txtlocation);
                txtlocation.setTag("donotchangefont");
                txtdate = (TextView) view.findViewById(R.id.txtdate);
                txtdate.setTag("donotchangefont");
                txtCompany = (TextView) view.findViewById(R.id.txtCompany);
                txtCompany.setTag("donotchangefont");
                imglogo = (ImageView) view.findViewById(R.id.imglogo);
                img_featured = (ImageView) view.findViewById(R.id.img_featured);
                relativeLayout = (RelativeLayout) view.findViewById(R.id.jobRel);
                GetDrawable(R.drawable.ic_map_pin_fill,getResources().getColor(R.color.darker_gray));
            }

        }
        /**
         * isSearched records that a search was submitted, so clearing the text afterwards keeps
         * the close icon visible until the close icon itself resets it.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder
        {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            private boolean isSearched = false;
            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                // Sends the now-empty text to the listener, and executeSearch then returns to the
                // unfiltered feed if a search was active.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The Search, Done and Go keyboard actions submit the search.
                                // Other actions return false and are left to default handling.
                                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                                    PerformSearch();
                                    return true;
                                }
                                return false;
                            }
                        });

                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The close icon appears when the first character is typed. It hides when
                        // the text becomes empty, but only if no search has been submitted.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0) {
                            if (!isSearched) {
                                imgClose.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
            /**
             * Both hide flags are tried on the search box's window. Focus then moves to the close
             * icon so the edit text no longer holds it.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * Empty text shows the enterSomething toast and triggers no search. Otherwise the
             * trimmed text goes to the listener with showSearch false. The keyboard is hidden in
             * both cases.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }
    }
    private void jsonParsing(String JSONResult)
    {

        Log.e("JOb","Response from url: " + JSONResult);
        if (JSONResult != null) {
            try {
                JSONObject response = new JSONObject(JSONResult);
                JSONArray jobsArray = response.getJSONArray("data");

                Date date = new Date();
                AppSharedPref.putString("jobFilterApplyed","no");
                AppSharedPref.putLong("lastJobApiDate", date.getTime());

                jobdb.deleteJobData();
                Log.e("delet data",""+jobdb.getCount());
                for (int i = 0; i < jobsArray.length(); i++)
                {
                    JSONObject jobsObject = jobsArray.getJSONObject(i);

                    String Jlocation = jobsObject.getString("location");
                    String JlogoUrl = jobsObject.getString("logo");
                    String Job_url = jobsObject.getString("url");
                    String job_country = jobsObject.getString("country");
                    String job_City = jobsObject.getString("city");
                    String job_summary = jobsObject.getString("summary");
                    String job_state_province = jobsObject.getString("state_province");
                    String job_title = jobsObject.getString("title");
                    boolean job_featured=jobsObject.getBoolean("featured");
                    String Job_date = jobsObject.getString("dateTimePosted");
                    Log.e("Api  img_featured",""+job_featured);

                    HashMap<String, String> jobs = new HashMap<>();
                    JobsModel jobModel=new JobsModel();
                }

                       Cursor cursor = jobdb.getList("");
                      recyclerView.setAdapter(jobAdapter);
                  if (cursor.getCount() > 0) {
                             v.findViewById(R.id.appError).setVisibility(View.GONE);
                     }
                        else {
                             AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                            }

            } catch (JSONException e) {
                AndroidLog.e("test","Json parsing error: " + e.getMessage());
            }
        }
    }
    /**
     * Appends rows from the local table. When the list already has rows, it asks for the window of
     * the current page: pageIndex 2 gives skip 60, so the arguments are 30 and 60. When the list
     * is empty, as on first load or after a reset, it reads the whole stored list.
     */
    public void Bind()
    {
        try
        {
            JobsDB jobdb = new JobsDB(getContext());
            ArrayList<JobsModel> fInfo;
            if (jobsFeedList != null && jobsFeedList.size() > 0) {
                int pageSize = Integer.parseInt("30");

                int skip = pageIndex * pageSize;
                fInfo = jobdb.getJobsFeedList(skip - pageSize, skip);

            } else {
                fInfo = jobdb.getJobsFeedList();
            }
            jobdb.close();

            if (fInfo != null && fInfo.size() > 0) {
                if (jobsFeedList == null)
                {
                    jobsFeedList = new ArrayList<>();
                }
                jobsFeedList.addAll(fInfo);

            }
            if (jobAdapter != null)
            {
                jobAdapter.updateList(jobsFeedList);
                jobAdapter.notifyDataSetChanged();
            }
            showHideEmptyMsg();
            isFilterStarted=false;
        }
        catch (Exception ex)
        {ex.printStackTrace();}
    }

    /**
     * Opens JobsFilter with request code 501, which onActivityResult matches.
     */
    private void startJobFilter()
    {
        searchText="Operational";
        stateFilter="Washington";
        Intent intent = new Intent(getContext(), JobsFilter.class);
        startActivityForResult(intent, 501);

    }

    /**
     * Buttons are restored after any returning activity. The list reloads only for code 501 with
     * RESULT_OK when the filter screen has set jobFilterApplyed to "yes".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ShowButtons();
        if (requestCode == 501 && resultCode == Activity.RESULT_OK)
        {
            if(AppSharedPref.getString("jobFilterApplyed","").equalsIgnoreCase("yes"))
            {
                pageIndex = 1;
                if(jobsFeedList!=null){
                    jobsFeedList.clear();
                }
                getJobsFeedPosts(true);
            }
        }
    }

    /**
     * Shows the filter icon and wires it to onClick. The icon is drawn filled when a jobState
     * filter is stored, and drawn plain otherwise.
     */
    @Override
    public void ShowButtons()
    {
        if(getActivity()!=null) {
            if (getActivity().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
            }
        }
        if (CommonFunctions.HasValue(AppSharedPref.getString("jobState","")))
        {
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter_filled_new));
        }
        else
        {
            ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(GetDrawable(R.drawable.ic_filter));
        }

        // When the top fragment is Glide's SupportRequestManagerFragment, it is not counted. For
        // example, [jobs, glide] gives fragCount 2, and size 2 is not above it, so the menu button
        // shows. [jobs, detail] gives 1, and 2 > 1 shows the back button.
        int fragCount = getManager() != null && getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment ? 2 : 1;
        if (getManager() != null && getManager().getFragments() != null && getManager().getFragments().size() > fragCount)
        {
            ShowBackButtonInBoth();
        }
        else
        {
             ShowMenuButton();
        }
        super.ShowButtons();
    }

    /**
     * Pull-to-refresh keeps the current search term and filter, and restarts from page 1 with
     * reload=true, which replaces the cached rows on an unfiltered load.
     */
    @Override
    public void onRefresh()
    {

        pageIndex = 1;
        if(jobsFeedList!=null){
            jobsFeedList.clear();
        }
        getJobsFeedPosts(true);

    }

    private boolean isJobApi24Hour(){
        long pastTime= AppSharedPref.getLong("lastJobApiDate");
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long diffMilli = currentTime - pastTime;
        long diffInHours = diffMilli/1000/60/60;
        if(diffInHours>=24){
            return  true;
        }
        return false;
    }


}
