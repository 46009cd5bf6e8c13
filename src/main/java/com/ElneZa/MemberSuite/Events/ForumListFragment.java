/*
 * Shows a paged, searchable list of forum posts for the signed-in user, optionally narrowed to one
 * community, one user's posts or bookmarked posts. After the view is created, performOncreate
 * fetches the community list, which is served first from ForumCommunityDB when isHigherLogic is
 * set. runGroupList stores that list in groupList, and bindData starts retrieveFeedList, which
 * resets paging and calls getFeedPosts. startDrawing then merges each returned page into feedList
 * and refreshes the FeedsAdapter. Scrolling, pull-to-refresh, search and returning from a detail
 * screen all share pageIndex, AD_IDS, isLoading and isErrorFound, and every path that asks for
 * page one resets them first. The static SearchFeed and ConnectFeedFragment.selectedFeedInfo carry
 * the search text and an edited post between fragment instances.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own pull-to-refresh listener. Each newInstance overload sets arguments on this
 * already constructed object and returns it, so callers create it with the constructor and then
 * chain one newInstance call.
 */
public class ForumListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "FeedListFragment";
    /**
     * Search text shared by every instance, empty when no search is active. executeSearch sets it,
     * performBack clears it, and getFeedPosts turns it into a MESSAGE or USER_NAME filter.
     */
    public static String SearchFeed = "";

    //FOR_POSTS
    private RecyclerView recyclerView;
    /**
     * Posts handed to FeedsAdapter.updateList. It grows page by page and is cleared before every
     * page-one request.
     */
    private ArrayList<FeedInfo> feedList;
    private FeedsAdapter feedsAdapter;
    /**
     * One-based page number sent with each post request. loadMore increments it, and every reset
     * path sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * AD_IDS is a comma separated list of ad post ids already received, sent with later page
     * requests and reset to empty together with pageIndex. SOURCE is copied from the last
     * community in the list and is compared with HL when choosing participant screens and search
     * icon behaviour.
     */
    private String AD_IDS = "", SOURCE, APP_All_Tags, APP_All, APP_Communities, APP_Groups, USER_ID, TITLE, APP_Select_Communities;
    /**
     * isLoading is set while a community or post request is in flight, and it blocks both loadMore
     * and the community fetch in performOncreate. isErrorFound stops further paging after a failed
     * post response until a reset clears it.
     */
    protected boolean isLoading = false, isErrorFound = false;

    //FOR_COMMUNITIES
    protected FloatingActionButton fab_create;
    protected BottomSheetDialog bottomSheetDialog;
    private MaterialCardView bottom_sheet;
    private Chip selectedChip;

    protected NewEventInfo eventInfo;
    private String PAGE_ID = "";
    /**
     * groupList is the community list read by bindData, setCategory, getSelectedForumName and the
     * create button. feedListTemp holds the last parsed or cached batch, which is copied into
     * groupList.
     */
    protected ArrayList<FeedGroupInfo> groupList, feedListTemp;
    /**
     * True when this instance lists bookmarked posts only. It comes from the arguments or from the
     * bookmark chip, adds IS_BOOKMARKED=1 to the request filter, and switches which preference key
     * holds the selected community.
     */
    private boolean IS_BOOKMARKED = false;
    protected ChipGroup chip_groupCategory;
    private MySwipeRefreshLayout swipe_container;
    private ChipGroup chipGroup;
    protected boolean isHigherLogic = false;
    private boolean isYM = false;
    /**
     * Selected community in the form PAGE_ID|TITLE, or empty for no selection. It is compared
     * without regard to case against chip tags.
     */
    protected String CurrentCategory = "";
    /**
     * Sponsor entries for the CONNECT area, read from the Ads cache file in onCreateView. One of
     * them is picked at random for the adapter.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Root view inflated in onCreateView. Error screens and chip groups are looked up through it
     * after creation.
     */
    private View v;
    private FeedInfo feedInfo;
    private TextViewPlus txtCancelSearch, txt_info, txt_info_content;
    private MaterialButtonPlus btn_info_ok;
    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearch, imgSearchBar, imgBookmark;
    private HorizontalScrollView hsv_tags;
    public static final int LATEST = 0;
    public static final int POPULAR = 1;
    public static final int BOOKMARK = 2;
    /**
     * Filter chip currently chosen. The chip group listener sets it to LATEST or BOOKMARK.
     */
    private int CURRENT_SELECTION = 0;

    /**
     * Callback for the community list request. Its object field holds the Boolean passed to
     * getFeedGroup, and that value is handed to bindData as the flag that decides whether posts
     * are loaded afterwards.
     */
    private RunnableResponse runGroupList = new RunnableResponse() {
        @Override
        public void run() {
            // Stops the refresh spinner before anything else, so the early return paths also leave
            // it off.
            swipe_container.setRefreshing(false);
            String errorCode = super.performRun(getContext());
            // Error codes 21 and 22 hide the whole screen behind the not-eligible message and skip
            // the response entirely.
            if (errorCode.equals("21") || errorCode.equals("22")) {
                chip_groupCategory.setVisibility(View.GONE);
                hideAllControls(null);
                return;
            }
            // Clears the shared pending request, so a later token result in onActivityResult finds
            // nothing to resend for this call.
            WSResponce.currentReq = null;
            try {
                AndroidLog.e(TAG, "Group Response: " + Response);
                // An empty body, or one that contains ERROR_MESSAGE, is treated as a failed
                // response.
                if (!CommonFunctions.HasValue(Response) || Response.contains("ERROR_MESSAGE")) {
                    // For codes other than 03 and 02, isHigherLogic falls back to the cached
                    // communities and anything else shows the not-eligible screen. For codes 03
                    // and 02, the server's own error message is parsed and shown.
                    if (!errorCode.equals("03") && !errorCode.equals("02")) {
                        if (isHigherLogic) {
                            if (feedListTemp != null && feedListTemp.size() > 0) {
                                feedListTemp.clear();
                            }
                            // Falls back to the communities saved by an earlier successful
                            // response. If that cache is empty too, the screen is hidden.
                            ForumCommunityDB db = new ForumCommunityDB(getContext());
                            feedListTemp = db.getCommunityList();
                            db.close();
                            if (feedListTemp != null && feedListTemp.size() > 0) {
                                if (groupList == null) {
                                    groupList = new ArrayList<>();
                                } else {
                                    groupList.clear();
                                }
                                groupList.addAll(feedListTemp);

                                // Binds the cached communities, and loads posts only when the
                                // original getFeedGroup call asked for it.
                                bindData((Boolean) runGroupList.object);
                            } else {
                                chip_groupCategory.setVisibility(View.GONE);
                                hideAllControls(null);
                            }
                        } else {
                            chip_groupCategory.setVisibility(View.GONE);
                            hideAllControls(null);
                        }
                    } else {
                        ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
                        ErrorInfo errorInfo = errorCodeParser.GetErrorInfo();
                        chip_groupCategory.setVisibility(View.GONE);
                        hideAllControls(errorInfo.getERROR_MESSAGE());
                    }
                    Response = "";
                } else {
                    // Parses the successful response. The parsed list replaces groupList's
                    // contents rather than the list object, so other holders of groupList see the
                    // new entries.
                    FeedGroupParser feedGroupParser = new FeedGroupParser(Response);
                    if (feedListTemp != null && feedListTemp.size() > 0) {
                        feedListTemp.clear();
                    }
                    feedListTemp = (ArrayList<FeedGroupInfo>) feedGroupParser.GetList();
                    if (feedListTemp != null && feedListTemp.size() > 0) {
                        if (groupList == null) {
                            groupList = new ArrayList<>();
                        } else {
                            groupList.clear();
                        }
                        groupList.addAll(feedListTemp);

                        // Only isHigherLogic writes the cache, and it is also the only case in
                        // this class that reads it back.
                        if (isHigherLogic) {
                            ForumCommunityDB db = new ForumCommunityDB(getContext());
                            db.insertCommunities(feedListTemp);
                            db.close();
                        }

                        // With getFeedGroup(false), as in performOncreate after a cache hit, this
                        // only refreshes groupList and SOURCE without reloading posts.
                        bindData((Boolean) runGroupList.object);
                    } else {
                        chip_groupCategory.setVisibility(View.GONE);
                        hideAllControls(null);
                    }
                    Response = "";
                }
            } catch (Exception ex) {
            }
            isLoading = false;
        }
    };

    /**
     * Callback for the post request. Its object field holds the clearList flag set by
     * getFeedPosts.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            String errorCode = super.performRun(getContext());
            // These four error codes end the callback before parsing, leaving the list, the
            // adapter and the loading state as they were.
            if (errorCode.equals("21") || errorCode.equals("22") || errorCode.equals("03") || errorCode.equals("02"))
                return;
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    // A successful response clears the error flag, which lets loadMore request
                    // further pages again.
                    isErrorFound = false;
                    FeedPostParser feedGroupParser = new FeedPostParser(Response);
                    // A local list of posts, separate from the feedListTemp field that holds
                    // communities.
                    ArrayList<FeedInfo> feedListTemp = (ArrayList<FeedInfo>) feedGroupParser.GetList();
                    if (feedListTemp != null && feedListTemp.size() > 0) {
                        if (feedList == null) {
                            feedList = new ArrayList<>();
                        }
                        // A page-one request replaces the shown posts, while a later page is
                        // appended to them.
                        if ((Boolean) startDrawing.object) {
                            feedList.clear();
                        }
                        feedList.addAll(feedListTemp);

                        // Remember the ad post ids for the next page request
                        findAD_IDs(feedListTemp);
                    }
                } else {
                    // Marks the failure so that loadMore stops asking for more pages until a reset
                    // clears the flag.
                    isErrorFound = true;
                }
                Response = "";
            } catch (Exception ex) {
            }

            // The adapter is refreshed even after a failure, so it always reflects the current
            // feedList.
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }

            isLoading = false;

            // When the list is empty, the message depends on the mode: APP_No_Result while
            // searching, noRecord in the bookmark list, and APP_Add_New_Post otherwise. The search
            // icon is hidden in every one of these cases.
            if (feedList == null || feedList.size() == 0) {
                if (recyclerView != null)
                    recyclerView.setVisibility(View.GONE);
                if (CommonFunctions.HasValue(SearchFeed)) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else if (IS_BOOKMARKED) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_Add_New_Post"));
                }
                imgSearch.setVisibility(View.GONE);
            } else {
                if (recyclerView != null)
                    recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                // While a search is active the bar is already shown, so the icon stays hidden.
                // Otherwise the icon comes back only when the bar is closed and the fragment is
                // visible.
                if (CommonFunctions.HasValue(SearchFeed)) {
                    imgSearch.setVisibility(View.GONE);
                } else if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE) {
                    if (imgSearch != null) {
                        if (isVisible())
                            imgSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Handles actions raised by rows of the post list: opening profiles, post details, participant
     * lists and ads, updating bookmarks, and sharing.
     */
    private FeedsAdapter.ItemClickListener itemClickListener = new FeedsAdapter.ItemClickListener() {

        @Override
        public void openUserProfile(String USER_ID, String USER_NAME) {

            String USER_TYPE = "";
            if (CommonFunctions.HasValue(GetUserID()) && GetUserID().equalsIgnoreCase(USER_ID)) {
                USER_TYPE = "LOGGED_IN_USER";
            } else {
                USER_TYPE = "LEFT_CONNECT";
            }

            if (USER_TYPE.equalsIgnoreCase("LOGGED_IN_USER")) {

                startActivityForResult(new Intent(getContext(), UserProfileActivity.class)
                        .putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);

            } else {
                NewMemberProfile newMemberProfile = null;
                if (CommonFunctions.HasValue(USER_ID))
                    newMemberProfile = ClientMappingProxyClass.getNewMemberProfile().newInstance(USER_ID, false, USER_TYPE);
                ShowDetailView(newMemberProfile, getMessage(getContext(), "APP_Profile"));
            }
        }

        @Override
        public void showFeedDetail(FeedInfo feedInfo, boolean ShowKeyboard) {
            ConnectFeedFragment.selectedFeedInfo = feedInfo;
            FeedDetailFragment listFragment = ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo,
                    ShowKeyboard, feedInfo.getPOST_TITLE(), feedInfo.getSOURCE());
            ShowDetailView(listFragment, getMessage(getContext(), "APP_Feed_Detail"), true);
        }

        @Override
        public void showParticipants(String FEED_PAGE_ID, String SOURCE) {
            // A SOURCE equal to HL, compared without regard to case, selects the HL participant
            // list. Any other or empty source uses the general member list.
            if (CommonFunctions.HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL")) {
                HLGroupMemberListFragment memberListFragment = new HLGroupMemberListFragment().newInstance(FEED_PAGE_ID);
                ShowDetailView(memberListFragment, getMessage(getContext(), "APP_Participants"), true);
            } else {
                GroupMemberListFragment memberListFragment = new GroupMemberListFragment().newInstance(FEED_PAGE_ID);
                ShowDetailView(memberListFragment, getMessage(getContext(), "APP_Participants"), true);
            }

        }

        @Override
        public void openAD(String AD_URL, String PostId) {
            // A value starting with http is recorded as a sponsor click and opened in the web
            // view. Any other value goes to the home screen's getEventInfoFromServer with the
            // selected source set to FORUM.
            if (CommonFunctions.HasValue(AD_URL) && AD_URL.startsWith("http")) {
                if (getContext() != null) {
                    new AppAnalytic(getContext()).SendAdClickAnalytic("SPONSOR", "FORUM", "", PostId, "", "", false, false);
                }
                openURLInWebView(AD_URL, "");
            } else {
                Constants.selected_source = "FORUM";
                if (getHomeInstance() != null) {
                    getHomeInstance().getEventInfoFromServer(AD_URL, false, true);
                }
            }
        }

        @Override
        public void onBookmarkResult(FeedInfo feedInfo) {
            if (IS_BOOKMARKED) {
                if (feedList != null) {
                    updateMainFeedList(feedInfo);
                    // Example: one post is left and it has just been unbookmarked, so performBack
                    // closes the now empty bookmark list instead of showing it.
                    if (feedList.size() == 1
                            && !feedList.get(0).isIS_BOOKMARKED()) {
                        performBack();
                    } else {
                        if (!feedInfo.isIS_BOOKMARKED()) {
                            // cnt tracks the index inside the for-each loop. The break right after
                            // remove stops the iteration before the changed list could raise a
                            // ConcurrentModificationException.
                            int cnt = -1;
                            for (FeedInfo info : feedList) {
                                cnt++;
                                if (info != null
                                        && feedInfo.getPOST_ID().equalsIgnoreCase(info.getPOST_ID())) {
                                    feedList.remove(cnt);
                                    break;
                                }
                            }
                            if (feedsAdapter != null) {
                                feedsAdapter.updateList(feedList);
                                feedsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void sharePost(FeedInfo feedInfo) {
            shareFeedPost(feedInfo);
        }
    };

    /**
     * The search icon opens the bar prefilled with the current search. Cancel closes the bar,
     * clears the text and hides the keyboard, and reruns an empty search only if a search was
     * active. The OK button dismisses the instructions sheet.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgSearch) {
                showSearchBar(true);
                et_search.setText(SearchFeed);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(SearchFeed)) {
                    executeSearch("");
                }
            } else if (view == btn_info_ok) {
                bottomSheetDialog.dismiss();
            }
        }
    };

    public ForumListFragment() {
    }

    /**
     * Sets empty arguments, so onCreateView leaves every filter at its default and the general
     * list is shown.
     */
    public ForumListFragment newInstance() {
        Bundle bundle = new Bundle();
        setArguments(bundle);

        return this;
    }

    /**
     * Limits both the post requests and new posts to the given community page id.
     */
    public ForumListFragment newInstance(String PAGE_ID) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", PAGE_ID);
        setArguments(bundle);

        return this;
    }

    /**
     * Builds the bookmark list. The bookmark icon handler in initializeViews opens an instance
     * made this way.
     */
    public ForumListFragment newInstance(boolean IS_BOOKMARKED) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        setArguments(bundle);

        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.forum_list_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Resizes the window for the soft keyboard instead of panning it, so the search bar stays
        // reachable while typing.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        // On tablets, the detail pane is hidden and the list pane is shown, so the forum list has
        // the screen to itself.
        if (isTablet) {
            is5050View = false;
            if (HomeScreen.LLTabDetail != null) {
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
            }
            if (getHomeInstance() != null) {
                getHomeInstance().ResetListDetailWidth();
            }
            if (HomeScreen.LLTabList != null) {
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
        }

        // Only keys present in the arguments override the defaults. USER_ID and TITLE stay null
        // and PAGE_ID stays empty when they are not given.
        if (getArguments() != null) {
            if (getArguments().containsKey("USER_ID"))
                USER_ID = getArguments().getString("USER_ID");

            if (getArguments().containsKey("TITLE"))
                TITLE = getArguments().getString("TITLE");

            if (getArguments().containsKey("PAGE_ID"))
                PAGE_ID = getArguments().getString("PAGE_ID");

            if (getArguments().containsKey("IS_BOOKMARKED"))
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
        }

        trackView(AppSharedPref.getSelectedMenu() + " -  Posts");

        APP_All = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_Groups = getMessage(getContext(), "APP_Groups");
        APP_Communities = getMessage(getContext(), "APP_Communities");
        APP_Select_Communities = getMessage(getContext(), "APP_Select_Communities");
        // The licence flags are read once here. They decide between the Latest/Bookmark chips and
        // no chips, whether the community cache is used, and whether the search and profile
        // options appear.
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();


        // Sponsor data comes from the cached Ads file, not from a network call, and only entries
        // for CONNECT are kept.
        String sponsorJson = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()));
        sponsorshipData = new GetSponsorshipDataParser(sponsorJson).getSponsorshipData("CONNECT");

        initializeViews(v);
        eventInfo = getEventInfo();
        return v;
    }

    /**
     * Binds the header controls owned by the home screen together with this fragment's own views,
     * then sets up the adapter and paging. onCreateView calls it once per view creation.
     */
    private void initializeViews(View v) {

        imgBookmark = (ImageView) getHomeInstance().findViewById(R.id.imgBookmark);

        // Opens a new bookmark-list instance with its stored community selection cleared.
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
                ShowDetailView(ClientMappingProxyClass.getForumListFragment().newInstance(true), getMessage(getContext(), "APP_BookmarkTitle"), true);
            }
        });


        if (getHomeInstance() != null) {
            imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        }

        //Initialise Search View
        if (getHomeInstance() != null && getContext() != null) {
            getHomeInstance().hideBottomNavigation();
            txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);

            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
            LLSearch.setLayoutParams(params);

            LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);

            GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
            drawable.setColor(Color.WHITE);
            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);
        }


        swipe_container = (MySwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        hsv_tags = (HorizontalScrollView) v.findViewById(R.id.hsv_tags);

        chip_groupCategory = (ChipGroup) v.findViewById(R.id.chip_groupCategory);

        fab_create = (FloatingActionButton) v.findViewById(R.id.fab_create);
        fab_create.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        // Copies groupList so the create screen gets its own list of communities. A signed-in user
        // gets the create screen with request code 101, which onActivityResult handles by
        // reloading page one. A signed-out user is sent to login instead.
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String CurrentForum = PAGE_ID;
                ArrayList<FeedGroupInfo> group_list = new ArrayList<>();
                group_list.addAll(groupList);
                if (CommonFunctions.HasValue(GetUserID())) {
                    Intent createIntent = new Intent(getContext(), CreateFeedPostActivity.class);
                    createIntent.putExtra("PAGE_ID", CurrentForum);
                    createIntent.putExtra("SOURCE", SOURCE);
                    createIntent.putExtra("FROM_EVENT", false);
                    createIntent.putExtra("group_list", group_list);
                    startActivityForResult(createIntent, 101);
                } else {
                    startLoginActivityForResult();
                }
            }
        });

        // Pagination on Recycler View
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Only the loadMore hook is used. The hide and show hooks are left empty, so the create
        // button does not react to scrolling.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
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
                // Asks for the next page only when no request is running, the list is not empty,
                // the last post's ROW_NUM is below its TOTAL_COUNT, and the last response
                // succeeded. Example: with 30 posts per page, a last ROW_NUM of 30 and a
                // TOTAL_COUNT of 45 loads page 2, and a ROW_NUM of 45 stops paging.
                if (!isLoading && feedList != null && feedList.size() > 0) {
                    FeedInfo feedInfo = feedList.get(feedList.size() - 1);
                    if (feedInfo != null) {
                        int totalCount = Integer.parseInt(feedInfo.getTOTAL_COUNT());
                        if (Integer.parseInt(feedInfo.getROW_NUM()) < totalCount) {
                            if (!isErrorFound) {
                                pageIndex++;
                                getFeedPosts(PAGE_ID, false);
                            }
                        }
                    }
                }
            }
        });
        // The list is created before the adapter so that the adapter is built with this same list
        // object.
        feedList = new ArrayList<>();
        if (getContext() != null) {

            feedsAdapter = ClientMappingProxyClass.getFeedsAdapter(getContext(), feedList, itemClickListener, new SearchListner() {
                @Override
                public void onSearch(String text, boolean clear) {
                    executeSearch(text);
                }
            },false, "", brandcolor);

            // When the list is restricted to one user, the adapter shows that user's header above
            // the posts.
            if (CommonFunctions.HasValue(USER_ID)) {
                feedsAdapter.setShowUserHeader(true, USER_ID);
            }
            if (CommonFunctions.HasValue(SearchFeed)) {
                feedsAdapter.setSearchText(SearchFeed);
            }

            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                // One sponsor is chosen at random each time the views are built. nextInt(size)
                // gives an index from 0 to size minus 1.
                int randomIndex = new Random().nextInt(sponsorshipData.size());
                feedsAdapter.setSponsorshipData(sponsorshipData.get(randomIndex), Module, SubModule, SubCode);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(feedsAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }


    /**
     * Runs only when neither licence flag is set. It builds a Latest chip, which starts checked,
     * and for signed-in users a Bookmark chip. Switching between them toggles IS_BOOKMARKED and
     * reloads page one.
     */
    private void setUpChips() {
        if (!isHigherLogic && !isYM) {
            chipGroup = (ChipGroup) v.findViewById(R.id.chipGroup);
            chipGroup.removeAllViews();
            Chip chipLatest = new Chip(getContext());
            chipLatest.setId(R.id.chipLatest);
            // Turning off the minimum touch target keeps the chips compact inside the chip group.
            chipLatest.setEnsureMinTouchTargetSize(false);
            Chip chipBookmark = new Chip(getContext());
            chipBookmark.setId(R.id.chipBookmark);
            chipBookmark.setEnsureMinTouchTargetSize(false);

            ColorStateList colorStateList = createDefaultColorStateList(brandcolor, Color.BLACK);
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            chipLatest.setText(getMessage(getContext(), "APP_Latest"));
            chipLatest.setTextColor(colorStateList);
            chipLatest.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
            chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
            chipLatest.setChipDrawable(chipDrawable);
            // The chip is checked before the group listener is attached, so this initial selection
            // does not trigger a load.
            chipLatest.setChecked(true);
            chipGroup.addView(chipLatest);


            if (CommonFunctions.HasValue(GetUserID())) {
                chipBookmark.setText(getMessage(getContext(), "APP_BookmarkTitle"));
                chipBookmark.setTextColor(colorStateList);
                chipBookmark.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                ChipDrawable chipDrawableBookmark = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
                chipDrawableBookmark.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                chipBookmark.setChipDrawable(chipDrawableBookmark);
                chipGroup.addView(chipBookmark);
            }


            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup chipGroup, int id) {
                    AndroidLog.e(TAG, "checked id: " + id);
                    if (id == R.id.chipBookmark) {
                        CURRENT_SELECTION = BOOKMARK;
                        IS_BOOKMARKED = true;
                        // Highlights the chosen chip with a light brand tint and makes the other
                        // chip transparent.
                        chipBookmark.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chipLatest.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                    } else if (id == R.id.chipLatest) {
                        CURRENT_SELECTION = LATEST;
                        IS_BOOKMARKED = false;
                        chipLatest.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chipBookmark.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
                    }
                    toggleEventButtons();
                    // Refreshes the header buttons for the new mode, then reloads page one with
                    // the new bookmark filter.
                    retrieveFeedList();

                }
            });
        }
    }


    @Override
    public void goEventBind() {
        super.goEventBind();
        performOncreate();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();

        eventInfo = getEventInfo();

        setUpChips();

        if (CommonFunctions.HasValue(GetUserID())) {
            isErrorFound = false;
            if (!isLoading) {
                if (isHigherLogic) {
                    ForumCommunityDB db = new ForumCommunityDB(getContext());
                    if (db.getDataCount() > 0) {
                        if (feedListTemp != null && feedListTemp.size() > 0) {
                            feedListTemp.clear();
                        }
                        feedListTemp = db.getCommunityList();
                        db.close();
                        if (feedListTemp != null && feedListTemp.size() > 0) {
                            if (groupList == null) {
                                groupList = new ArrayList<>();
                            } else {
                                groupList.clear();
                            }
                            groupList.addAll(feedListTemp);

                            bindData(true);
                        }
                        // The silent refresh updates groupList without reloading posts, because
                        // the cached bind above has already requested them.
                        getFeedGroup(false);
                    } else {
                        db.close();
                        getFeedGroup(true);
                    }
                } else {
                    getFeedGroup(true);
                }
            }

            // The create button shows only once groupList exists. On a first run without a cache
            // it stays hidden here until bindData shows it.
            if (groupList != null) {
                fab_create.show();
            } else {
                fab_create.hide();
            }
        } else {
            String message = getMessage(getContext(), "ConnectLoginRequire");
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, message);
            fab_create.hide();
        }
    }

    // Show Bottom Sheet Instructions
    protected void showInstructions() {
        // Builds a bottom sheet that cannot be cancelled. Only the OK button, through
        // clickListener, dismisses it.
        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_forum_instruction);
        bottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        txt_info = (TextViewPlus) bottomSheetDialog.findViewById(R.id.txt_info);
        txt_info.setText(getMessage(getContext(), "APP_Information"));

        txt_info_content = (TextViewPlus) bottomSheetDialog.findViewById(R.id.txt_info_content);
        txt_info_content.setText(getMessage(getContext(), "APP_Forum_Instruction"));

        btn_info_ok = bottomSheetDialog.findViewById(R.id.btn_info_ok);
        btn_info_ok.setTag("donotchangefont");
        btn_info_ok.setText(getMessage(getContext(), "APP_OK"));
        btn_info_ok.setOnClickListener(clickListener);
        ViewCompat.setBackgroundTintList(btn_info_ok, ColorStateList.valueOf(Constants.brandcolor));
        bottomSheetDialog.show();
    }

    /**
     * Switches between the expanded search bar and the search icon. Opening the bar also hides the
     * header's count badge.
     */
    private void showSearchBar(boolean showSearch) {
        if (showSearch) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (getHomeInstance() != null
                    && getHomeInstance().findViewById(R.id.LLHeader) != null
                    && getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu) != null) {
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            }
            if (imgSearch != null) {
                imgSearch.setVisibility(View.GONE);
            }
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (imgSearch != null) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets paging and the ad ids, empties the visible list and records analytics, then requests
     * page one with clearList set.
     */
    private void retrieveFeedList() {
        pageIndex = 1;
        AD_IDS = "";
        if (feedList != null) {
            feedList.clear();
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }
            if (fab_create != null)
                fab_create.show();
        }

        updateAnalytics();
        getFeedPosts(PAGE_ID, true);
    }


    /**
     * When the tab stack holds more than one fragment, finds the ForumListFragment on the Connect
     * screen's current pager page. It then replaces or removes the post with the same POST_ID, so
     * that list matches changes made in the bookmark list.
     */
    private void updateMainFeedList(FeedInfo updatedInfo) {
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null
                    && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {

                if (getHomeInstance().getConnectFragmentFromStack() != null) {
                    ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
                    ConnectViewPagerAdapter viewPagerAdapter = null;
                    if (connectFragment != null && connectFragment.view_pager.getAdapter() != null) {
                        viewPagerAdapter = (ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter();
                    }
                    if (connectFragment != null && connectFragment.view_pager != null
                            && viewPagerAdapter != null
                            && viewPagerAdapter.getFragment(connectFragment.view_pager.getCurrentItem()) != null
                            && viewPagerAdapter.getFragment(connectFragment.view_pager.getCurrentItem()) instanceof ForumListFragment) {

                        ForumListFragment forumListFragment = ((ForumListFragment) viewPagerAdapter.getFragment(connectFragment.view_pager.getCurrentItem()));
                        if (forumListFragment != null && forumListFragment.feedList != null) {
                            for (int i = 0; i < forumListFragment.feedList.size(); i++) {
                                FeedInfo feedInfo = forumListFragment.feedList.get(i);
                                if (feedInfo.getPOST_ID().equalsIgnoreCase(updatedInfo.getPOST_ID())) {
                                    // A deleted post is removed, and any other update replaces the
                                    // stored entry. The loop stops after the first match.
                                    if (updatedInfo.isIS_DELETED()) {
                                        forumListFragment.feedList.remove(i);
                                    } else {
                                        forumListFragment.feedList.set(i, updatedInfo);
                                    }
                                    break;
                                }

                            }
                            if (forumListFragment.feedsAdapter != null) {
                                forumListFragment.feedsAdapter.updateList(forumListFragment.feedList);
                                forumListFragment.feedsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }


    }


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else if (getHomeInstance() != null) {
            getHomeInstance().HideBackButton();
            showHideProfile();
        }

        imgBookmark.setVisibility(View.GONE);

        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // Search, Done and Go all submit the query. Empty text shows a toast instead.
                    // The event is consumed either way.
                    if (id == EditorInfo.IME_ACTION_SEARCH
                            || id == EditorInfo.IME_ACTION_DONE
                            || id == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });

            // Reopens the bar when a search is still active, and closes it when posts are already
            // shown.
            if (CommonFunctions.HasValue(SearchFeed)) {
                et_search.setText(SearchFeed);
                showSearchBar(true);
            } else if (feedList != null && feedList.size() > 0) {
                showSearchBar(false);
            }
        }
    }

    /**
     * Shows the search icon only outside the bookmark list, when isYM is not set, and when the tab
     * stack is not empty.
     */
    public void showSearchOption() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTabSize() > 0
                && !IS_BOOKMARKED
                && !isYM) {
            if (imgSearch != null)
                imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same conditions as showSearchOption, and forwards them to the Connect fragment so
     * it can show or hide its profile option.
     */
    private void showHideProfile() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTabSize() > 0
                && !IS_BOOKMARKED
                && !isYM) {
            if (getHomeInstance().getConnectFragmentFromStack() != null) {
                getHomeInstance().getConnectFragmentFromStack().showHideProfileOption();
            }
        }
    }

    /**
     * Marks loading, shows the spinner, and stores clearList on startDrawing before sending the
     * request. Filter example: a search for abc gives MESSAGE=%abc||USER_NAME=%abc. A set USER_ID
     * replaces that with USER_ID=<id>. The bookmark list appends ,IS_BOOKMARKED=1, or uses
     * IS_BOOKMARKED=1 alone when there is no other filter.
     */
    private void getFeedPosts(String CurrentForum, boolean clearList) {
        isLoading = true;
        swipe_container.setRefreshing(true);
        startDrawing.object = clearList;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);

        String filterQuery = "";
        if (CommonFunctions.HasValue(SearchFeed)) {
            filterQuery = "MESSAGE=%" + SearchFeed + "||USER_NAME=%" + SearchFeed;
        }
        // The user filter overrides any search filter instead of combining with it.
        if (CommonFunctions.HasValue(USER_ID)) {
            filterQuery = "USER_ID" + "=" + USER_ID;
        }

        if (IS_BOOKMARKED) {
            if (CommonFunctions.HasValue(filterQuery)) {
                filterQuery += ",IS_BOOKMARKED=1";
            } else {
                filterQuery = "IS_BOOKMARKED=1";
            }
        }
        WSResponce WSres = new WSResponce(getContext());

        // Passes the current community and the ad ids already seen along with the request.
        String influencedExcluededJson = CommonFunctions.getFeedPostParam(CurrentForum, AD_IDS, "", "");

        // Asks for the page given by pageIndex with a page size of 30.
        req.AddParameters("request body", CommonFunctions.getRequestBody(
                getResourceString(R.string.GetFeedPosts, this)
                , filterQuery
                , influencedExcluededJson
                , String.valueOf("" + pageIndex)
                , String.valueOf("30")

        ));
        req.SetUploadJsonResponce(true);
        WSres.AddRequest(req);
        // Keeps the request in the shared slot, so onActivityResult can resend it after a
        // successful REQ_HL_TOKEN result.
        WSResponce.currentReq = req;
        WSres.showProgressDialog(false);
        WSres.Start();
    }

    // Collects the ids of ad posts into AD_IDS
    private void findAD_IDs(ArrayList<FeedInfo> feedList) {
        for (FeedInfo info : feedList) {
            if (CommonFunctions.HasValue(info.getPOST_TYPE())) {
                if (info.getPOST_TYPE().equalsIgnoreCase("AD")) {
                    if (CommonFunctions.HasValue(AD_IDS)) {
                        AD_IDS = AD_IDS + "," + info.getPOST_ID();
                    } else {
                        AD_IDS = info.getPOST_ID();
                    }
                }
            }
        }
    }

    /**
     * Hides the error view, marks loading, and stores showProgress on runGroupList. That stored
     * flag also becomes bindData's loadFeed argument, so a call with false refreshes communities
     * without reloading posts. The request asks only for communities matching ALLOWED=1.
     */
    protected void getFeedGroup(boolean showProgress) {
        v.findViewById(R.id.appError).setVisibility(View.GONE);

        isLoading = true;
        runGroupList.object = showProgress;
        if (showProgress)
            swipe_container.setRefreshing(true);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum", "", runGroupList, WSResponce.METHOD_POST);

        WSResponce WSres = new WSResponce(getContext());
        String forumExcluededJson = CommonFunctions.getForumPostParam("FORUM");

        req.AddParameters("request body",
                CommonFunctions.getRequestBody(
                        getResourceString(R.string.GetFeedGroup, this)
                        , "ALLOWED=1"
                        , forumExcluededJson));
        req.SetUploadJsonResponce(true);
        req.SetReadResponse(true);
        WSResponce.currentReq = req;
        WSres.AddRequest(req);
        WSres.showProgressDialog(false);
        WSres.Start();
    }

    /**
     * Keeps the saved community selection only if it still matches a group. Example: a saved
     * 12|News survives only if some group has PAGE_ID 12 and title News, compared without regard
     * to case; otherwise the preference is cleared. It then takes SOURCE from the last group,
     * optionally reloads posts, and shows the create button.
     */
    protected void bindData(boolean loadFeed) {

        boolean isValidGroup = false;
        String selectedTag = AppSharedPref.getString("forum_selected_tag");
        for (FeedGroupInfo info : groupList) {
            String chipTag = null;
            if (CommonFunctions.HasValue(info.getPAGE_ID())) {
                chipTag = info.getPAGE_ID() + "|" + info.getTITLE();
            }
            if (info != null && CommonFunctions.HasValue(selectedTag) && CommonFunctions.HasValue(chipTag)
                    && selectedTag.equalsIgnoreCase(chipTag)) {
                isValidGroup = true;
                break;
            }
        }
        if (!isValidGroup) {
            AppSharedPref.putString("forum_selected_tag", "");
        }

        if (groupList != null && groupList.size() > 0) {
            SOURCE = groupList.get(groupList.size() - 1).getSOURCE();
        }

        // The community chip row stays hidden after binding.
        chip_groupCategory.setVisibility(View.GONE);

        if (loadFeed) {
            retrieveFeedList();
        }

        fab_create.show();

        v.findViewById(R.id.appError).setVisibility(View.GONE);

    }

    /**
     * Waits 500 ms and then shows the forum instructions once for a signed-in user. It does so
     * only while the preference flag allows it and a ForumListFragment is the Connect screen's
     * current pager page.
     */
    private void showBottomSheet() {
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (getHomeInstance() != null) {
                    if (getHomeInstance().getConnectFragmentFromStack() != null) {

                        ConnectFeedFragment connectFragment = getHomeInstance().getConnectFragmentFromStack();
                        ConnectViewPagerAdapter vpAdapter = null;
                        if (connectFragment != null && connectFragment.view_pager != null) {
                            vpAdapter = (ConnectViewPagerAdapter) connectFragment.view_pager.getAdapter();
                        }
                        if (CommonFunctions.HasValue(GetUserID())) {
                            if (AppSharedPref.showForumInstrPopup()) {

                                if (connectFragment != null && connectFragment.view_pager != null
                                        && vpAdapter != null
                                        && vpAdapter.getFragment(connectFragment.view_pager.getCurrentItem()) instanceof ForumListFragment) {

                                    // The flag is cleared before the sheet is shown, so the
                                    // instructions appear only once even if this runs again.
                                    AppSharedPref.setShowForumInstrPopup(false);
                                    if (bottomSheetDialog == null || !bottomSheetDialog.isShowing()) {
                                        showInstructions();
                                    }
                                }
                            }
                        }

                    }
                }


            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Builds at most two chips: the first community, and a second chip tagged more_tag that opens
     * the full community picker. A single community gets a placeholder titled APP_Communities as
     * the second chip. An empty list gives no chips. The saved selection is read from the key that
     * matches the bookmark mode.
     */
    private void setCategory(List<FeedGroupInfo> sponsor) {
        final List<FeedGroupInfo> list_sponsor = new ArrayList<>();
        list_sponsor.addAll(sponsor);
        selectedChip = null;
        final String sp_tag = IS_BOOKMARKED ? AppSharedPref.getString("forum_bookmark_selected_tag")
                : AppSharedPref.getString("forum_selected_tag");
        CurrentCategory = sp_tag;

        // With no saved selection, the stored key is cleared and SOURCE is taken from the last
        // community.
        if (!CommonFunctions.HasValue(sp_tag)) {
            if (IS_BOOKMARKED) {
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
            } else {
                AppSharedPref.putString("forum_selected_tag", "");
            }
            CurrentCategory = "";

            if (list_sponsor.size() > 0) {
                SOURCE = list_sponsor.get(list_sponsor.size() - 1).getSOURCE();
            }
        }

        chip_groupCategory.removeAllViews();

        // Takes the page id part of CurrentCategory. The literal text null is treated as no id,
        // because onForumSelected joins a null forum into null|title.
        String sponsorId = null;
        if(CommonFunctions.HasValue(CurrentCategory)){
            final String[] mSelected = CurrentCategory.split("\\|");
            if(mSelected.length>0){
                sponsorId = mSelected[0];
                if(CommonFunctions.HasValue(sponsorId) && sponsorId.equalsIgnoreCase("null")){
                    sponsorId=null;
                }
            }
        }

        // The picker list is built before the placeholder is added, and it leaves out every entry
        // without a PAGE_ID.
        final ArrayList<String> catChipList = getAllCommunitiesForChip(list_sponsor);
        if (getContext() != null) {
            if (list_sponsor.size() == 1) {
                FeedGroupInfo sponsorInfo = new FeedGroupInfo();
                sponsorInfo.setTITLE(APP_Communities);
                list_sponsor.add(sponsorInfo);
            }

            for (int i = 0; i < list_sponsor.size(); i++) {
                final String chipTag;
                if (CommonFunctions.HasValue(list_sponsor.get(i).getPAGE_ID())) {
                    chipTag = list_sponsor.get(i).getPAGE_ID() + "|" + list_sponsor.get(i).getTITLE();
                } else {
                    chipTag = null;
                }

                final int finalPosition = i;
                final Chip chip = new Chip(getContext());
                chip.setId(i);

                ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
                // With no selected page id, one chip is checked by default. Without isHigherLogic
                // it is the first entry lacking a PAGE_ID; with isHigherLogic it is the first
                // entry, whose PAGE_ID and tag then become the current selection. Otherwise, the
                // chip whose tag equals CurrentCategory is checked and its PAGE_ID is adopted.
                if (!CommonFunctions.HasValue(sponsorId) && ((!isHigherLogic && !CommonFunctions.HasValue(list_sponsor.get(i).getPAGE_ID()))
                        || (isHigherLogic && (i == 0)))) {
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    chip.setTextColor(brandcolor);
                    chip.setChipDrawable(chipDrawable);
                    chip.setChecked(true);

                    selectedChip = chip;
                    if (isHigherLogic) {
                        PAGE_ID = list_sponsor.get(i).getPAGE_ID();
                        CurrentCategory = chipTag;
                    }
                } else if (CommonFunctions.HasValue(chipTag) && chipTag.equalsIgnoreCase(CurrentCategory)) {
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    chip.setTextColor(brandcolor);
                    chip.setChipDrawable(chipDrawable);
                    chip.setChecked(true);
                    PAGE_ID = list_sponsor.get(i).getPAGE_ID();
                } else {
                    chip.setTextColor(getResources().getColor(R.color.black));
                    chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                    chip.setChipDrawable(chipDrawable);
                }


                // Long titles are cut to 20 characters plus an ellipsis. For example, Regional
                // Chapter Discussions becomes Regional Chapter Dis...
                if (list_sponsor.get(i).getTITLE().length() > 20) {
                    chip.setText(list_sponsor.get(i).getTITLE().trim().substring(0, 20) + "...");
                } else {
                    chip.setText(list_sponsor.get(i).getTITLE());
                }

                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                // Restyles the chip whenever its checked state changes: a brand tint and white
                // text when checked, a transparent background and black text when not.
                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                        ChipDrawable chipDrawable1 = (ChipDrawable) chip.getChipDrawable();

                        if (checked) {
                            chipDrawable1.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                            chip.setChecked(true);
                            chip.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            chip.setChecked(false);
                            chip.setTextColor(getResources().getColor(R.color.black));
                            chipDrawable1.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                            chip.setChipDrawable(chipDrawable1);

                        }

                    }
                });

                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more chip opens the picker with the current selection. A picked
                        // PAGE_ID|TITLE is split, a literal null id becomes null, and the choice
                        // goes to onForumSelected. Dismissing the picker rebuilds the chips from
                        // groupList.
                        if (chip.getTag() != null
                                && chip.getTag().toString().equalsIgnoreCase("more_tag")) {
                            openCategorySelection(catChipList, true, CurrentCategory, APP_Select_Communities, new TagsAdapter.OnTagSelectListner() {
                                @Override
                                public void onTagSelected(String selectedTag) {
                                    AndroidLog.e(TAG, "Selected tag: " + selectedTag);
                                    String PageId=null, title=null;


                                    final String[] mSelected = selectedTag.split("\\|");
                                    if(mSelected.length>0){
                                        PageId = mSelected[0];
                                        if(CommonFunctions.HasValue(PageId) && PageId.equalsIgnoreCase("null")){
                                            PageId=null;
                                        }
                                        if(mSelected.length>1){
                                            title = mSelected[1];
                                        }
                                    }


                                    PAGE_ID = PageId;
                                    onForumSelected(PAGE_ID, title);
                                }

                                @Override
                                public void onDismiss() {
                                    setCategory(groupList);
                                }
                            });
                            return;
                        }

                        // Any other chip selects its own community by position in the list.
                        if (list_sponsor != null && list_sponsor.size() > finalPosition) {
                            PAGE_ID = list_sponsor.get(finalPosition).getPAGE_ID();
                            String title = list_sponsor.get(finalPosition).getTITLE();

                            onForumSelected(PAGE_ID, title);
                        }
                    }
                });

                if (CommonFunctions.HasValue(chipTag) && chipTag.equalsIgnoreCase(CurrentCategory)) {
                    selectedChip = chip;
                }

                // A colour list keyed on the checked state replaces the text colours set above, so
                // checked chips use the brand colour and the others use black.
                chip.setTextColor(CommonFunctions.getColorStateListChecked(brandcolor, getResources().getColor(R.color.black)));

                chip_groupCategory.addView(chip);
                // The checked chip is made non-checkable, so tapping it again cannot uncheck it.
                if (chip.isChecked()) {
                    chip_groupCategory.check(i);
                    chip.setCheckable(false);
                }

                // The second chip becomes the more chip and ends the loop. Its label is the
                // selected title only when a page id and title are selected and, under
                // isHigherLogic, the selection is not the first community; otherwise it reads
                // APP_Communities. If no chip was selected, the group's check is cleared and this
                // chip is highlighted instead.
                if (i == 1) {
                    boolean isChipSelected = true;
                    if (isHigherLogic) {
                        String inactiveChipTag = null;
                        if (CommonFunctions.HasValue(list_sponsor.get(0).getPAGE_ID())) {
                            inactiveChipTag = list_sponsor.get(0).getPAGE_ID() + "|" + list_sponsor.get(0).getTITLE();
                        }
                        if (CommonFunctions.HasValue(inactiveChipTag) && inactiveChipTag.equalsIgnoreCase(CurrentCategory)) {
                            isChipSelected = false;
                        }
                    }

                    if (CommonFunctions.HasValue(CurrentCategory)) {
                        final String[] mSelected = CurrentCategory.split("\\|");
                        String title=null;
                        if(mSelected.length>1){
                            title = mSelected[1];
                        }
                        if (!isChipSelected || !CommonFunctions.HasValue(sponsorId) || !CommonFunctions.HasValue(title)) {
                            chip.setText(APP_Communities);
                        } else {
                            chip.setText(title);
                        }
                    } else {
                        chip.setText(APP_Communities);
                    }

                    chip.setTag("more_tag");
                    if (selectedChip == null) {
                        chip_groupCategory.clearCheck();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                        chip.setTextColor(brandcolor);
                        chip.setChipDrawable(chipDrawable);
                    }
                    break;
                } else {
                    chip.setTag(list_sponsor.get(i).getPAGE_ID());
                }
            }
        }


        // Waits 500 ms so the new chips have been laid out, then scrolls the chip row to the
        // selected chip.
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null && hsv_tags != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                }
            }
        }.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Returns PAGE_ID|TITLE for each community that has a page id, in list order. A null list
     * gives an empty result.
     */
    private ArrayList<String> getAllCommunitiesForChip(List<FeedGroupInfo> catFilterList) {
        ArrayList<String> catChipList = new ArrayList<>();
        if (catFilterList != null) {
            for (int i = 0; i < catFilterList.size(); i++) {
                if (CommonFunctions.HasValue(catFilterList.get(i).getPAGE_ID())) {
                    catChipList.add(catFilterList.get(i).getPAGE_ID() + "|" + catFilterList.get(i).getTITLE());
                }
            }
        }

        return catChipList;
    }

    /**
     * Saves forum|title under the key for the current mode. A null forum is saved as null|title,
     * which the readers of that value treat as no page id. For HL sources, the search icon shows
     * only when a forum is chosen, no search is active and the bar is closed. The chips are then
     * rebuilt and page one is reloaded.
     */
    private void onForumSelected(String forum, String title) {
        String cat = forum + "|" + title;
        if (IS_BOOKMARKED) {
            AppSharedPref.putString("forum_bookmark_selected_tag", cat);
        } else {
            AppSharedPref.putString("forum_selected_tag", cat);
        }
        CurrentCategory = cat;

        if (CommonFunctions.HasValue(SOURCE)
                && SOURCE.equalsIgnoreCase("HL")) {
            if (getHomeInstance() != null) {
                LinearLayout LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
                if (LLSearch != null && imgSearch != null) {
                    if (CommonFunctions.HasValue(forum)
                            && !CommonFunctions.HasValue(SearchFeed)
                            && LLSearch.getVisibility() != View.VISIBLE) {
                        imgSearch.setVisibility(View.VISIBLE);
                    } else {
                        imgSearch.setVisibility(View.GONE);
                    }
                }
            }
        }

        setCategory(groupList);
        retrieveFeedList();
    }


    public void executeSearch(String newSearch) {
        // The comparison ignores case, so retyping the same search with different letter case does
        // not reload the list.
        if (!SearchFeed.equalsIgnoreCase(newSearch)) {
            SearchFeed = newSearch;
            if (feedsAdapter != null) {
                feedsAdapter.setSearchText(newSearch);
            }
            updateAnalytics();


            // A new search starts again from page one, with the ad ids and the error flag reset.
            pageIndex = 1;
            AD_IDS = "";
            if (feedList != null) {
                feedList.clear();
            }
            isErrorFound = false;
            getFeedPosts(PAGE_ID, true);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            if (getHomeInstance() != null) {
                getHomeInstance().removeKeyboardListeners();
            }
            setHeader(Header);
            updateAnalytics();

            if (ConnectFeedFragment.selectedFeedInfo != null && feedList != null) {
                int index = -1;
                for (int cnt = 0; cnt < feedList.size(); cnt++) {
                    FeedInfo info = feedList.get(cnt);
                    if (CommonFunctions.HasValue(info.getPOST_ID())
                            && info.getPOST_ID().equalsIgnoreCase(ConnectFeedFragment.selectedFeedInfo.getPOST_ID())) {
                        index = cnt;
                        break;
                    }
                }
                if (index > -1) {
                    if (ConnectFeedFragment.selectedFeedInfo.isIS_DELETED()) {
                        feedList.remove(index);
                    } else {
                        feedList.set(index, ConnectFeedFragment.selectedFeedInfo);
                    }
                }
                if (feedsAdapter != null) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }

                if (IS_BOOKMARKED && itemClickListener != null) {
                    itemClickListener.onBookmarkResult(ConnectFeedFragment.selectedFeedInfo);
                }
                // Cleared after use so the same edit is not applied again the next time this list
                // is shown.
                ConnectFeedFragment.selectedFeedInfo = null;
            } else if (!IS_BOOKMARKED) {
                if (feedsAdapter != null) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }
            }

            if (IS_BOOKMARKED) {
                pageIndex = 1;
                AD_IDS = "";
                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID, true);
            } else {
                if (getHomeInstance() != null) {
                    getHomeInstance().showBottomNavigation();
                }
            }
        } else if (reason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1;
                AD_IDS = "";
                updateAnalytics();
                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID, true);
            }
        } else if (requestCode == Constants.REQ_HL_TOKEN) {
            if (resultCode == Activity.RESULT_OK) {

                if (WSResponce.currentReq != null) {
                    WSResponce wsres = new WSResponce(getContext());
                    // Setting object to true makes the resent callback act as a page-one request:
                    // startDrawing replaces the list, and runGroupList binds the communities and
                    // loads posts.
                    WSResponce.currentReq.getPerformResponce().object = true;
                    wsres.AddRequest(WSResponce.currentReq);
                    wsres.Start();
                }

            } else if (data != null && data.hasExtra("error_message")) {
                String ErrorMessage = data.getStringExtra("error_message");
                if (CommonFunctions.HasValue(ErrorMessage)) {
                    hideAllControls(ErrorMessage);
                }
            }
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public boolean performBack() {

        SearchFeed = "";


        return super.performBack();
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
    }

    @Override
    public void PerformLoginLogout() {

        if (getContext() != null) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                        && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                    return;
                } else {
                    String msg = "";
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        msg = "ConnectLoginRequire";
                    }
                    is5050View = false;
                    LastID = "";
                    if (recyclerView != null)
                        recyclerView.setVisibility(View.GONE);
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), msg));
                    if (feedList != null) {
                        feedList.clear();
                    }
                    if (feedsAdapter != null) {
                        feedsAdapter.updateList(feedList);
                        feedsAdapter.notifyDataSetChanged();
                    }

                    if (detail != null) {
                        if (detail instanceof FeedDetailFragment) {
                            detail.PerformLoginLogout();
                            return;
                        }
                    }
                }
            } else {
                is5050View = false;
                Set5050View();
                performOncreate();
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (groupList != null && groupList.size() > 0) {
            pageIndex = 1;
            AD_IDS = "";
            isErrorFound = false;
            if (feedList != null) {
                feedList.clear();
            }
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }
            getFeedGroup(true);
        } else {
            swipe_container.setRefreshing(false);
        }
    }


    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            if (!IS_BOOKMARKED)
                getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }

    }


    /**
     * Hides the list and the header controls. An empty message shows the not-eligible access
     * screen. Otherwise, the message is looked up through getMessage and shown as a no-data
     * screen.
     */
    private void hideAllControls(String errorMessage) {
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        imgBookmark.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        fab_create.hide();

        if (!CommonFunctions.HasValue(errorMessage)) {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.ACCESS_DENIED, getMessage(getContext(), "APP_Not_Eligible"));
        } else {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), errorMessage));
        }
    }

    @Override
    public void updateAnalytics() {
        String Action = "CLICK";
        String SearchTerm = "", LocationName = IS_BOOKMARKED ? "BOOKMARK LIST" : "DISCUSSION LIST";

        if (CommonFunctions.HasValue(SearchFeed)) {
            SearchTerm = SearchFeed;
            LocationName = "DISCUSSION LIST";
            Action = "SEARCH";
        }

        AnalyticsDB analyticsTable = new AnalyticsDB(getContext());
        analyticsTable.InsertAnalytics("FORUM"
                , "FORUM POSTS"
                , ""
                , ""
                , Action
                ,
                CommonFunctions.HasValue(PAGE_ID) ? PAGE_ID : ""
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")
                , ""
                , ""
                , SearchTerm
                , LocationName
                , getSelectedForumName()
        );
        analyticsTable.close();
    }

    /**
     * Returns the title of the community whose PAGE_ID matches PAGE_ID without regard to case. It
     * returns an empty string when nothing matches or no page is selected.
     */
    private String getSelectedForumName() {
        String ForumName = "";
        if (groupList != null && groupList.size() > 0 && CommonFunctions.HasValue(PAGE_ID)) {
            for (FeedGroupInfo info : groupList) {
                if (CommonFunctions.HasValue(info.getPAGE_ID())
                        && info.getPAGE_ID().equalsIgnoreCase(PAGE_ID)) {
                    ForumName = info.getTITLE();
                    break;
                }
            }
        }
        return ForumName;
    }

}
