/*
 * Builds a community home screen that shows up to two community cards and up to two recent
 * discussion posts, each under a header with a See All button. When a user ID is present,
 * performOncreate calls getFeedGroup, and its callback runGroupList fills groupList, caches it in
 * ForumCommunityDB and binds the community widget, or shows an error screen. Every time
 * runGroupList runs, it also calls getFeedPosts(true), whose callback startDrawing fills feedList
 * and rebuilds the discussion widget. Pulling to refresh, returning to this tab with BACK, and a
 * successful create-post result all go back through getFeedGroup. Login and logout either reload
 * both lists or clear them and show a login-required screen.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CommunityColor;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as the swipe-to-refresh listener in initializeView, so a pull gesture reaches
 * onRefresh.
 */
public class CommunityHomeFragment extends MainFragment implements  SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = CommunityHomeFragment.class.getSimpleName();
    private View rootView;
    private MySwipeRefreshLayout swipe_container;
    private LinearLayout ll_community_container;
    private LinearLayout ll_feed_container;
    /**
     * Taken from the last group of the most recent list that loaded from the server, and passed to
     * CreateFeedPostActivity; it stays null until a non-empty group response arrives.
     */
    private String SOURCE;
    protected FloatingActionButton fab_create;
    private RequestManager imageLoader;
    /**
     * Read from the license check in onCreateView; when true, a failed group request falls back to
     * the communities cached in ForumCommunityDB instead of showing the not-eligible screen.
     */
    protected boolean isHigherLogic = false;
    private boolean isYM = false;
    /**
     * Set true when getFeedGroup or getFeedPosts starts a request, and set back to false at the
     * end of runGroupList and startDrawing.
     */
    protected boolean  isLoading = false;
    /**
     * These localized labels are looked up once in onCreateView and reused by the widget builders
     * and by updateAnalytics.
     */
    private String App_See_All;
    private String APP_Header_Communities;
    private String APP_Header_Discussions;
    private String APP_Discussion;
    private String APP_Discussions;
    private String APP_Groups;
    /**
     * Kept as a field so showBottomSheet can see whether an instruction sheet is already showing
     * and not open a second one.
     */
    protected BottomSheetDialog bottomSheetDialog;
    private MaterialButtonPlus btn_info_ok;
    private TextViewPlus txt_info;
    private TextViewPlus txt_info_content;
    /**
     * The list that is rendered and handed to CreateFeedPostActivity; each successful load clears
     * it and refills it from groupListTemp rather than replacing the object.
     */
    protected ArrayList<FeedGroupInfo> groupList;
    /**
     * Holds the parsed or cached list before it is copied into groupList; on a fresh response this
     * is the list written to ForumCommunityDB.
     */
    protected ArrayList<FeedGroupInfo> groupListTemp;
    /**
     * Posts from the GetFeedPosts request; they replace or extend the list depending on the flag
     * stored in startDrawing.object.
     */
    private ArrayList<FeedInfo> feedList;
    /**
     * Sets an empty arguments bundle on this same instance and returns it, so the caller creates
     * the object and chains this call; no new fragment is made here.
     */
    public CommunityHomeFragment newInstance() {
        this.setArguments(new Bundle());
        return this;
    }

    /**
     * Handles the group-list response; its object field carries the isFirst flag that getFeedGroup
     * stored and that is handed on to bindData.
     */
    private RunnableResponse runGroupList = new RunnableResponse() {
        @Override
        public void run() {
            // The spinner is stopped first so it also stops when the code below returns early.
            if(swipe_container!=null)
                swipe_container.setRefreshing(false);
            // performRun yields a status code string; 21 and 22 end with the not-eligible screen,
            // while 02 and 03 mean the response body holds an error to parse.
            String s = super.performRun(getContext());
            // Starting the posts request before the status check means posts are requested after
            // every group response, failed ones included.
            getFeedPosts(true);
            if(s.equals("21") || s.equals("22")){
                hideAllControls(null);
                return;
            }

            // The request has completed, so the shared current-request marker is cleared.
            WSResponce.currentReq = null;
            try{
                AndroidLog.e(TAG, "Group Response: "+Response);
                // A response counts as success only when it is non-empty and does not contain
                // ERROR_MESSAGE; otherwise the else branch chooses between a server error, the
                // cached list and the not-eligible screen.
                if(CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")){
                    FeedGroupParser parser = new FeedGroupParser(Response);
                    // This clears the old temporary list; groupList holds its own copies of the
                    // references through addAll, so it is not emptied by this.
                    if (groupListTemp != null && groupListTemp.size() > 0)
                        groupListTemp.clear();
                    groupListTemp = (ArrayList<FeedGroupInfo>) parser.GetList();
                    if (groupListTemp != null && groupListTemp.size() > 0) {
                        if (groupList == null)
                            groupList = new ArrayList<>();
                        else
                            groupList.clear();

                        groupList.addAll(groupListTemp);

                        // groupListTemp was just checked to be non-empty, so this holds here; with
                        // three groups, SOURCE comes from the element at index 2.
                        if (groupList != null && groupList.size() > 0) {
                            SOURCE = groupList.get(groupList.size() - 1).getSOURCE();
                        }
                        // The fresh list is cached so that a later failed request can fall back to
                        // it when isHigherLogic is set.
                        ForumCommunityDB db = new ForumCommunityDB(getContext());
                        db.insertCommunities(groupListTemp);
                        db.close();

                        bindData((Boolean) runGroupList.object);
                    }else{
                        hideAllControls(null);
                    }
                }else{
                    // Codes 02 and 03 carry an error body; its ERROR_MESSAGE is used as a message
                    // key by hideAllControls and shown as a NO_DATA screen.
                    if (s.equals("03") || s.equals("02")) {
                        ErrorInfo errorInfo = new ErrorCodeParser(Response).GetErrorInfo();
                        hideAllControls(errorInfo.getERROR_MESSAGE());
                    }else{
                        // For any other failure, licensed apps show the communities cached by an
                        // earlier successful load; an empty cache still ends on the not-eligible
                        // screen.
                        if(isHigherLogic){
                            if (groupListTemp != null && groupListTemp.size() > 0)
                                groupListTemp.clear();
                            ForumCommunityDB db = new ForumCommunityDB(getContext());
                            groupListTemp = db.getCommunityList();
                            db.close();
                            if (groupListTemp != null && groupListTemp.size() > 0) {
                                if (groupList == null)
                                    groupList = new ArrayList<>();
                                else
                                    groupList.clear();

                                groupList.addAll(groupListTemp);
                                bindData((Boolean) runGroupList.object);
                            } else{
                                hideAllControls(null);
                            }
                        }
                        else
                            hideAllControls(null);
                    }
                }
                // The shared response text is reset so the next run does not reparse it.
                Response = "";
            }catch (Exception e){}
            isLoading = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its match-parent layout params are set by
        // hand.
        rootView = inflater.inflate(R.layout.community_home_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keyboard appearance resizes the window instead of panning it.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView(AppSharedPref.getSelectedMenu() + " -  Posts");
        ChangeFontSize = false;
        // License flags are read once for each view creation and used by the response handlers.
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();
        App_See_All = getMessage(getContext(),"App_See_All");
        APP_Header_Communities = getMessage(getContext(),"APP_Header_Communities");
        APP_Header_Discussions = getMessage(getContext(),"APP_Header_Discussions");
        APP_Discussion = getMessage(getContext(),"APP_Discussion");
        APP_Discussions = getMessage(getContext(),"APP_Discussions");
        APP_Groups = getMessage(getContext(),"APP_Groups");
        imageLoader = Glide.with(getContext());
        // This must come after the labels are read, because updateAnalytics logs APP_Groups.
        updateAnalytics();
        // Views must be bound before performOncreate, since getFeedGroup uses swipe_container and
        // the not-signed-in branch hides fab_create.
        initializeView();
        performOncreate();
        return rootView;
    }

    /**
     * Binds the containers, spinner and FAB, and tints the spinner and FAB with the brand color.
     */
    private void initializeView(){
        ll_community_container = (LinearLayout)rootView.findViewById(R.id.ll_community_container);
        ll_feed_container = (LinearLayout)rootView.findViewById(R.id.ll_feed_container);
        swipe_container = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        fab_create = (FloatingActionButton)rootView.findViewById(R.id.fab_create);
        fab_create.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAB sends a separate copy of groupList; if groupList is null, an empty list
                // is created first so the copy never fails.
                ArrayList<FeedGroupInfo> tempGroupList = new ArrayList<>();
                if(groupList == null)
                    groupList = new ArrayList<>();
                tempGroupList.addAll(groupList);
                // Signed-in users open the create screen with request code 101, which
                // onActivityResult turns into a refresh on RESULT_OK; everyone else is sent to
                // login.
                if (CommonFunctions.HasValue(GetUserID())) {
                    Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                    intent.putExtra("PAGE_ID", "");
                    intent.putExtra("SOURCE", SOURCE);
                    intent.putExtra("FROM_EVENT", false);
                    intent.putExtra("group_list", tempGroupList);
                    startActivityForResult(intent, 101);
                }
                else
                    startLoginActivityForResult();
            }
        });
    }

    /**
     * Builds the forum instruction sheet from message keys; with the cancel settings below, only
     * its OK button closes it.
     */
    protected void showInstructions(){
        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_forum_instruction);
        Window window = bottomSheetDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        txt_info = bottomSheetDialog.findViewById(R.id.txt_info);
        txt_info.setText(getMessage(getContext(),"APP_Information"));
        txt_info_content = bottomSheetDialog.findViewById(R.id.txt_info_content);
        txt_info_content.setText(getMessage(getContext(),"APP_Forum_Instruction"));
        btn_info_ok = bottomSheetDialog.findViewById(R.id.btn_info_ok);
        btn_info_ok.setTag("donotchangefont");
        btn_info_ok.setText(getMessage(getContext(),"APP_OK"));
        btn_info_ok .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        ViewCompat.setBackgroundTintList(btn_info_ok, ColorStateList.valueOf(Constants.brandcolor));

        bottomSheetDialog.show();
    }

    /**
     * After a 500 ms delay, shows the instructions only if a user is signed in, the preference
     * still allows it, and the Connect view pager's current page is a CommunityHomeFragment.
     */
    private void showBottomSheet(){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The home instance and the Connect fragment are checked again when the message
                // arrives, since they are looked up after the delay.
                if(getHomeInstance() == null)
                    return;
                if(getHomeInstance().getConnectFragmentFromStack() == null)
                    return;
                ConnectFeedFragment connectFeedFragment = getHomeInstance().getConnectFragmentFromStack();
                ConnectViewPagerAdapter adapter = null;
                if(connectFeedFragment!=null && connectFeedFragment.view_pager!=null)
                    adapter = (ConnectViewPagerAdapter) connectFeedFragment.view_pager.getAdapter();
                if(CommonFunctions.HasValue(GetUserID()) && AppSharedPref.showForumInstrPopup() && (connectFeedFragment != null && connectFeedFragment.view_pager != null && adapter !=null && adapter.getFragment(connectFeedFragment.view_pager.getCurrentItem()) instanceof CommunityHomeFragment)){
                    // The preference is turned off before showing, so the sheet appears once until
                    // something sets that preference again.
                    AppSharedPref.setShowForumInstrPopup(false);
                    if(bottomSheetDialog == null || !bottomSheetDialog.isShowing())
                        showInstructions();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0,500 /*delay in msec*/);
    }

    /**
     * Signed-in users trigger the group load with the spinner on; otherwise the login-required
     * error screen is shown and the FAB is hidden.
     */
    @Override
    public void performOncreate() {
        if(CommonFunctions.HasValue(GetUserID())){
            getFeedGroup(true);
        }
        else{
            String errorMsg = getMessage(getContext(),"ConnectLoginRequire");
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, errorMsg);
            fab_create.hide();
        }
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        // If the fragment has no context, nothing below is done.
        if(getContext() == null)
            return;

        if(!CommonFunctions.HasValue(GetUserID())){
            // On logout, when the current tab is named Group, its stack is popped to the top;
            // otherwise this screen clears its state in place.
            if(getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                getHomeInstance().mTabStacker.popToTop(true);
            }else{
                String errorMsg = "";
                // In this branch the user ID is already known to be empty, so errorMsg becomes
                // ConnectLoginRequire.
                if(!CommonFunctions.HasValue(GetUserID())){
                    errorMsg = "ConnectLoginRequire";
                }
                is5050View = false;
                LastID = "";
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(),errorMsg));
                // Both lists are emptied so the FAB and later bindings don't use the signed-out
                // user's data.
                if(feedList != null)
                    feedList.clear();

                if(groupList != null)
                    groupList.clear();

                // An open FeedDetailFragment gets the same login/logout handling.
                if(detail != null && detail instanceof FeedDetailFragment)
                    ((FeedDetailFragment)detail).PerformLoginLogout();
            }
        }
        else{
            // On login, the inherited 5050 view state is reset and rebuilt, then both lists are
            // reloaded through performOncreate.
            is5050View = false;
            Set5050View();
            performOncreate();
        }
    }

    /**
     * Replaces any earlier community widget with a fresh one holding the header, See All button
     * and cards.
     */
    private void loadCommunities(){
        // Clearing first keeps repeated refreshes from stacking duplicate widgets.
        if(ll_community_container !=null && ll_community_container.getChildCount() > 0){
            ll_community_container.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.community_home_item, null, false);

        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setTag("donotchangefont");
        txt_widget_title.setText(APP_Header_Communities);

        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // See All opens the full group list under the APP_Communities title.
                GroupListFragment groupListFragment = ClientMappingProxyClass.getGroupListFragment();
                ShowDetailView(groupListFragment, getMessage(getContext(),"APP_Communities"), true);
            }
        });
        LinearLayout ll_widget_container = (LinearLayout)view.findViewById(R.id.ll_widget_container);
        showCommunities(ll_widget_container);
        ll_community_container.addView(view);
    }

    /**
     * Adds at most two cards: size is the smaller of 2 and the list size, so five groups give two
     * cards and one group gives one.
     */
    private void showCommunities(LinearLayout ll_widget_container){
        if(groupList!=null && groupList.size()>0){
            int size = 2;
            if(groupList.size() < size)
                size = groupList.size();
            for(int i=0;i<size;i++){
                FeedGroupInfo feedInfo = groupList.get(i);
                // A null entry is skipped but still uses one of the two slots.
                if(feedInfo == null)
                    continue;
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View card_item = inflater.inflate(R.layout.item_community, null, false);
                // The color is picked by 1-based position and also stored under R.id.selected, so
                // the click handler opens CommunityTabFragment with the same color as the card.
                String colorCode = CommunityColor.getColor(i+1);
                MaterialCardView card_feed_item = card_item.findViewById(R.id.card_feed_item);
                card_feed_item.setCardBackgroundColor(Color.parseColor(colorCode));
                // The group itself is stored as the card's tag, and the click handler reads it
                // back.
                card_feed_item.setTag(feedInfo);
                card_feed_item.setTag(R.id.selected, colorCode);
                card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedGroupInfo groupInfo = (FeedGroupInfo) view.getTag();
                        String colorCode = (String) view.getTag(R.id.selected);
                        CommunityTabFragment communityTabFragment = new CommunityTabFragment().newInstance(groupInfo.getPAGE_ID(), colorCode);
                        ShowDetailView(communityTabFragment, groupInfo.getTITLE(), true);
                    }
                });

                TextViewPlus txt_feed_title = card_item.findViewById(R.id.txt_feed_title);
                txt_feed_title.setTag("donotchangefont");
                txt_feed_title.setText(feedInfo.getTITLE());

                TextViewPlus txt_content = card_item.findViewById(R.id.txt_content);
                txt_content.setTag("donotchangefont");
                txt_content.setText(feedInfo.getDESCRIPTION());

                TextViewPlus txt_post_count = card_item.findViewById(R.id.txt_post_count);
                txt_post_count.setTag("donotchangefont");
                // The count label is set only when there are posts; one post gives "1 " plus
                // APP_Discussion, and more than one uses the readable count plus APP_Discussions.
                if(feedInfo.getTOTAL_POST()>0){
                    String totalPost = CommonFunctions.getReadableCount(feedInfo.getTOTAL_POST());
                    if (feedInfo.getTOTAL_POST() > 1)
                        txt_post_count.setText(totalPost+" "+APP_Discussions);
                    else
                        txt_post_count.setText(feedInfo.getTOTAL_POST()+" "+APP_Discussion);
                }
                // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as the
                // full month name, a two-digit day and the year, followed by a trailing space.
                String created_date = CommonFunctions.convertDateToString("MMMM dd, yyyy ", CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()));
                TextViewPlus txt_post_date = card_item.findViewById(R.id.txt_post_date);
                txt_post_date.setTag("donotchangefont");
                txt_post_date.setText(created_date);

                MaterialCardView card_participants = card_item.findViewById(R.id.card_participants);
                // The participants badge is shown only for a positive count and hidden otherwise.
                if(feedInfo.getTOTAL_PARTICIPANTS()>0){
                    card_participants.setVisibility(View.VISIBLE);
                    TextViewPlus txt_total_participants = card_item.findViewById(R.id.txt_total_participants);
                    txt_total_participants.setTag("donotchangefont");
                    txt_total_participants.setText(CommonFunctions.getReadableCount(feedInfo.getTOTAL_PARTICIPANTS()));
                }
                else
                    card_participants.setVisibility(View.GONE);
                ll_widget_container.addView(card_item);
            }

        }
    }

    /**
     * Stores isFirst for runGroupList and shows the spinner when it is true, then posts the
     * GetFeedGroup body with "ALLOWED=1" and the FORUM parameters to /GetDataForum.
     */
    protected void getFeedGroup(boolean isFirst) {
        isLoading = true;
        runGroupList.object = isFirst;
        if(isFirst)
            swipe_container.setRefreshing(true);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum","", runGroupList, WSResponce.METHOD_POST);
        WSResponce wsr = new WSResponce(getContext());

        String param = CommonFunctions.getForumPostParam("FORUM");
        req.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedGroup,this),
                        "ALLOWED=1", param));
        req.SetUploadJsonResponce(true);
        req.SetReadResponse(true);
        // The marker is set before Start, and runGroupList clears it once the response is handled.
        WSResponce.currentReq = req;
        wsr.AddRequest(req);
        // No progress dialog is shown; the swipe spinner serves as the loading indicator.
        wsr.showProgressDialog(false);
        wsr.Start();
    }

    /**
     * Keeps the saved forum_selected_tag only if some group's PAGE_ID and TITLE joined by "|"
     * match it, ignoring case; for example, a saved "12|News" survives only while a group with
     * PAGE_ID 12 and title news is present. Otherwise the tag is reset to empty.
     */
    protected void bindData(boolean isFirst) {
            String forum_tag = AppSharedPref.getString("forum_selected_tag");
            boolean found = false;
            for(Iterator<FeedGroupInfo> iterator = groupList.iterator(); iterator.hasNext();){
                final FeedGroupInfo info = iterator.next();
                String tag = null;
                // A tag is built only when PAGE_ID has a value, so groups without one can never
                // match.
                if(CommonFunctions.HasValue(info.getPAGE_ID()))
                    tag = info.getPAGE_ID()+"|"+info.getTITLE();
                if(info != null && CommonFunctions.HasValue(forum_tag) && CommonFunctions.HasValue(tag)) {
                    if (forum_tag.equalsIgnoreCase(tag)) {
                        found = true;
                        break;
                    }
                }
            }
            if(!found) {
                AppSharedPref.putString("forum_selected_tag", "");
            }

        // After the tag check, the community widget is rebuilt, the error view is hidden and the
        // delayed instruction check is scheduled.
        loadCommunities();

        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        showBottomSheet();
    }

    /**
     * Hides the FAB; an empty or null msg shows the ACCESS_DENIED screen with APP_Not_Eligible,
     * while any other msg is used as a message key for a NO_DATA screen.
     */
    private void hideAllControls(String msg) {
        fab_create.hide();
        if(!CommonFunctions.HasValue(msg)){
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.ACCESS_DENIED, getMessage(getContext(),"APP_Not_Eligible"));
        }else
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(),msg));
    }

    /**
     * Works like loadCommunities, but builds the discussions widget, whose See All button opens
     * the forum list.
     */
    private void loadFeedPost(){
        if(ll_feed_container !=null && ll_feed_container.getChildCount() > 0){
            ll_feed_container.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.community_home_item,null, false);

        TextViewPlus txt_widget_title = view.findViewById(R.id.txt_widget_title);
        txt_widget_title.setTag("donotchangefont");
        txt_widget_title.setText(APP_Header_Discussions);

        MaterialButtonPlus btn_see_all = view.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumListFragment forumListFragment = ClientMappingProxyClass.getForumListFragment().newInstance();
                ShowDetailView(forumListFragment, getMessage(getContext(),"APP_Discussions"),true);
            }
        });
        LinearLayout ll_widget_container = (LinearLayout)view.findViewById(R.id.ll_widget_container);
        showFeedPosts(ll_widget_container);
        ll_feed_container.addView(view);
    }

    /**
     * Walks feedList until two views are added, rendering only POST, EVENT and FORUM types in any
     * case; other types are skipped without using a slot, so for types [other, POST, other, FORUM]
     * the entries at indexes 1 and 3 are shown.
     */
    private void showFeedPosts(LinearLayout ll_widget_container) {
        if(feedList!=null && feedList.size()>0){
            int size = 2;
            for(int i=0;i<feedList.size() && ll_widget_container.getChildCount()<size;i++){
                FeedInfo info = feedList.get(i);
                if(info.getPOST_TYPE().equalsIgnoreCase("POST") || info.getPOST_TYPE().equalsIgnoreCase("EVENT") || info.getPOST_TYPE().equalsIgnoreCase("FORUM")){
                    View view = ClientMappingProxyClass.getFeedViewBinder(getContext(), this, feedList.get(i)).bindData();
                    // The tag uses the list index, not the slot, so the second entry shown might
                    // be tagged feed_view_binder3.
                    view.setTag("feed_view_binder"+i);
                    ll_widget_container.addView(view);
                }
            }
        }
    }

    /**
     * Handles the posts response; codes 21, 22, 03 and 02 return at once and leave the current
     * discussion widget untouched.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            String s = super.performRun(getContext());
            if(s.equals("21") || s.equals("22") || s.equals("03") || s.equals("02"))
                return;

            WSResponce.currentReq = null;
            try{
                ArrayList<FeedInfo> feedListTemp;
                if(CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedPostParser feedPostParser = new FeedPostParser(Response);
                    feedListTemp = (ArrayList<FeedInfo>) feedPostParser.GetList();
                    if(feedListTemp!=null && feedListTemp.size()>0){
                        if(feedList == null)
                            feedList = new ArrayList<>();
                        // The flag set in getFeedPosts decides between replacing and appending;
                        // getFeedPosts is only called with true here, so each response replaces
                        // the list.
                        if((boolean)startDrawing.object)
                            feedList.clear();
                        feedList.addAll(feedListTemp);
                    }
                }
                Response = "";
            }catch (Exception e){}
            isLoading = false;
            // The widget is rebuilt whenever feedList has entries, so a failed or empty response
            // redraws the previously loaded posts.
            if(feedList!=null && feedList.size() > 0){
                loadFeedPost();
            }
        }
    };

    /**
     * Stores isFirst for startDrawing and posts the GetFeedPosts body, with empty feed parameters
     * and the values "1" and "30", to /GetDataForum without showing a dialog or spinner.
     */
    private void getFeedPosts(boolean isFirst) {
        isLoading = true;
        startDrawing.object = isFirst;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum","", startDrawing, WSResponce.METHOD_POST);
        WSResponce wsr = new WSResponce(getContext());

        String param = CommonFunctions.getFeedPostParam("", "", "", "");
        req.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts,this),"",
                param, "1", "30"));
        req.SetUploadJsonResponce(true);
        wsr.AddRequest(req);
        WSResponce.currentReq = req;
        wsr.showProgressDialog(false);
        wsr.Start();
    }

    @Override
    public void onRefresh() {
        getFeedGroup(true);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return with BACK restores the header, logs analytics and reloads; other reasons
        // only run the superclass handling.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after a successful result from the create screen (101) or the REQ_HL_TOKEN
        // request; analytics are logged for every result, whether or not it succeeded.
        if ((requestCode == 101 || requestCode == Constants.REQ_HL_TOKEN) && resultCode == Activity.RESULT_OK)
            onRefresh();
        updateAnalytics();
    }

    @Override
    public void updateAnalytics() {
        String dashboardTheme = "";
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            dashboardTheme = getDashboardTheme();
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("FORUM", "FORUM POSTS", "", "", "CLICK", dashboardTheme, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Groups);
        db.close();
    }
}
