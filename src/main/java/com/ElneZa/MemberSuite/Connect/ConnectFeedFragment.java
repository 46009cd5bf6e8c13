/*
 * Builds the Connect screen as a tab pager whose pages are chosen from login state, event and
 * organization flags and licence checks. It then keeps the shared header (search bar, profile
 * picture, bookmark and sort icons) in step with whichever page is current. updateTabs picks the
 * titles and page count and installs a new ConnectViewPagerAdapter. The selected index lives in
 * AppSharedPref under CURRENT_PAGE, which the page listener, the delayed handlers, showSearchBar
 * and updateCount all read back. Searches, login and logout, activity results, push notifications
 * and tab-stack presentation events are passed to the current page after checking its type. The
 * inherited Search string holds the active query and decides whether header icons stay hidden
 * behind the search bar.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself so the header search icons and the cancel text can share
 * one onClick, which tells them apart by view id.
 */
public class ConnectFeedFragment extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * Request code checked first in onActivityResult; a result with it is handed only to a current
     * page that is a feed, forum or community page.
     */
    public static final int REQUEST_CODE_NEW_POST = 101;
    public static final int REQUEST_CODE_EDIT_COMMENT = 102;
    /**
     * Static, so every instance shares it; refreshFragment passes its negation as the first
     * argument of each page's callConnectWS.
     */
    public static boolean WSCalled = false;
    /**
     * Static flag shared by all instances; while it is true, refreshFragment skips callConnectWS
     * on every page type but still runs the page's login/logout refresh.
     */
    public static boolean CONNECT_WS_CALLING = false;
    public static UserInfo selectedUserInfo;
    public static FeedInfo selectedFeedInfo;
    /**
     * AppSharedPref key for the selected page index. It outlives this fragment, so a rebuilt
     * screen reopens on the stored page; performBack and clearAllSearch put it back to 0.
     */
    public static final String CURRENT_PAGE = "CURRENT_PAGE";
    public ViewPager view_pager;
    protected TextViewPlus txtMessage;
    protected LinearLayout LLSearch;
    protected TextViewPlus txtCancelSearch;
    protected ImageView imgSearch;
    protected EditText et_search;
    protected CharSequence[] Titles;
    private LinearLayout llBackButton;
    private ImageView imgMenu;
    private ImageView imgBookmark;
    private ImageView imgClose;
    private String strHeader;
    private ImageView imgSearchBar;
    private boolean inEventMoreDetail = false;
    private ConnectViewPagerAdapter adapter;
    private OrganizationInfo organizationInfo;
    private SlidingTabLayout tabs;
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();
    private MapMarker map;
    private LinearLayout llContentMain;
    private LayoutInflater inflater;
    private String JoinUrl;
    private ImageView imgProfile;
    private RequestManager imageLoader;
    private View appError_feed, LLHeader;
    /**
     * Page count set by updateTabs. Besides sizing the adapter, 0 hides the tab strip, pager and
     * toolbar icons, 1 hides only the strip, and isShowRefreshButtonForEvent requires it above 0.
     */
    protected int Numboftabs = 4;
    private NewEventInfo eventInfo;
    protected boolean FromEvent = false;
    /**
     * -1 means no module was given. Note that onCreateView overwrites it from the arguments, where
     * a missing key reads as 0, so the first newInstance overload leaves it at 0 rather than -1.
     * Only the value 29 changes behaviour, by turning on isfromAppBannerNaviagtion.
     */
    protected int selected_module = -1;
    private boolean isHigherLogic = false;
    private boolean isConnectLicenced = false;
    protected boolean isYM = false;
    /**
     * Chosen in updateTabs from the logged-in user when there is a user ID, otherwise from the
     * organization. If neither is available it keeps whatever value it last had.
     */
    private boolean DIRECTORY_ENABLED = false;
    private boolean isFromHome = false;
    private View viewFifty;
    protected UserInfo loggedInUserInfo;
    /**
     * Shared listener that setEditorActionListener attaches to et_search. It is rebuilt on each
     * pass through showSearchHeader, so the header's search box always reports to this fragment.
     */
    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search, done and go keyboard actions are handled and consumed with true.
            // Any other action returns false so the EditText's default handling still runs.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO)) {
                // Blank text shows the enterSomething toast instead of searching, and the keyboard
                // is hidden in both cases.
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    if (getHomeInstance() != null)
                        getHomeInstance().hideKeyboard();
                    // Searches only when the trimmed text differs from the stored Search, ignoring
                    // case. Pressing search again on the same query, or on the same words in other
                    // letter case, does not reload the page.
                    if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                        Search = et_search.getText().toString().trim();
                        PerformListSearch(Search, false);
                    }
                } else
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                if (getHomeInstance() != null)
                    getHomeInstance().hideKeyboard();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInsta) {
        super.onCreate(savedInsta);
        // Uses the event image colour and turns is5050View off before the view exists, so the
        // inherited layout code sees these values from the start.
        ImageColor = Constants.EventImagecolor;
        is5050View = false;
    }

    /**
     * Sets the arguments on this same instance and returns it, so it must be called before the
     * fragment is added. USERID is stored as an empty string, and selected_module is left out, so
     * onCreateView reads it as 0.
     */
    public ConnectFeedFragment newInstance(boolean fromEvent, boolean isFromHome) {
        Bundle b = new Bundle();
        b.putBoolean("FromEvent", fromEvent);
        b.putBoolean("isFromHome", isFromHome);
        b.putString("USERID", "");
        this.setArguments(b);
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the whole argument bundle, so FromEvent and isFromHome read back as false when this
     * overload is used.
     */
    public ConnectFeedFragment newInstance(int selected_module) {
        Bundle b = new Bundle();
        b.putInt("selected_module", selected_module);
        this.setArguments(b);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so code outside onCreateView can inflate views later with the same inflater.
        this.inflater = inflater;
        View v;
        LastID = "";

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, which drops the root's layout parameters, so MATCH_PARENT
        // parameters are set on the next line by hand.
        v = inflater.inflate(R.layout.event_feed_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Reads flags that the base class and SetDefaultHeader depend on, so this must come before
        // eventInfo, the licence checks and SetDefaultHeader below.
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            isFromHome = getArguments().getBoolean("isFromHome");
            selected_module = getArguments().getInt("selected_module");
        }

        //check event code - start
        if (FromEvent)
            eventInfo = getEventInfo();
        // check event code - end
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        ChangeFontSize = false;

        // The higher-logic and YM licence checks run only when there is no event code. Inside an
        // event both flags keep their false default, so updateTabs and showHideBookmark treat the
        // screen as unlicensed for them.
        if (!CommonFunctions.HasValue(GetEventCode())) {
            isHigherLogic = isHigherLogicLicenced();
            isYM = isYMLicenced();
        }
        isConnectLicenced = isConnectLicenced();
        organizationInfo = getCurrentOrganisazion();

        loggedInUserInfo = getLoggedInUser();

        // Glide bound to this fragment, so image loads follow its lifecycle. showProfileOption
        // swaps in a context-bound loader when a context is available.
        imageLoader = Glide.with(this);

        SetDefaultHeader();

        if (getHomeInstance() != null) {
            imgProfile = getHomeInstance().findViewById(R.id.imgProfile);
            // Profile picture click opens the user profile as a detail view when a user ID exists,
            // and starts login otherwise.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonFunctions.HasValue(GetUserID())) {
                        UserProfileFragment d = ClientMappingProxyClass.getUserProfileFragment();
                        ShowDetailView(d, getMessage(getContext(), "APP_Profile"), true);
                    } else
                        startLoginActivityForResult();
                }
            });
            llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
            imgBookmark = getHomeInstance().findViewById(R.id.imgBookmark);
            viewFifty = getHomeInstance().findViewById(R.id.viewFifty);
            // Hidden because the split layout is off for this screen (is5050View is false).
            viewFifty.setVisibility(View.GONE);
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            // Cancel text and search icons all route to this fragment's onClick, which matches on
            // view id.
            setCancelListener();

            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            if (LLSearch != null) {
                // Widens the shared search bar to fill the header with 10dp margins on both sides;
                // convertDpToPixel gives the pixel size for this screen's density.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
                rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rlp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
                LLSearch.setLayoutParams(rlp);
                imgClose = LLSearch.findViewById(R.id.imgClose);
                imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
                imgSearch.setOnClickListener(this);
                LinearLayout LLhead = LLSearch.findViewById(R.id.LLSearchBar);
                // mutate gives this view its own copy of the background state, so painting it
                // white does not change other views built from the same drawable.
                GradientDrawable gd = (GradientDrawable) LLhead.getBackground().mutate();
                gd.setColor(Color.WHITE);
                ViewCompat.setBackground(LLhead, gd);

                et_search = LLSearch.findViewById(R.id.et_search);
                et_search.setTextColor(Color.BLACK);
                et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
                setEditorActionListener();
                et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                // Removes any icon drawn inside the EditText, since imgSearchBar sits beside it
                // instead.
                et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
                imgSearchBar.setOnClickListener(this);
            }


            // Clearing the box resets the current page's list by running an empty search on it.
            // MessageTabFragment gets clearData set to true, and page types not listed are left
            // alone.
            imgClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (et_search != null)
                        et_search.setText("");
                    if (view_pager != null && view_pager.getAdapter() != null) {
                        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                        if (fragment instanceof ConnectListFragment)
                            ((ConnectListFragment) fragment).executeSearch("");
                        else if (fragment instanceof MessageListFragment)
                            ((MessageListFragment) fragment).executeSearch("");
                        else if (fragment instanceof MessageTabFragment)
                            ((MessageTabFragment) fragment).PerformListSearch("", true);
                        else if (fragment instanceof RequestListFragment)
                            ((RequestListFragment) fragment).executeSearch("");
                        else if (fragment instanceof GroupListFragment)
                            ((GroupListFragment) fragment).executeSearch("");
                    }
                }
            });
        }

        // On tablets the detail pane is hidden and the list pane restored to full width, matching
        // is5050View being false.
        if (isTablet) {
            is5050View = false;
            if (HomeScreen.LLTabDetail != null)
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null)
                getHomeInstance().ResetListDetailWidth();
            if (HomeScreen.LLTabList != null)
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        view_pager = (ViewPager) v.findViewById(R.id.view_pager);
        // The pager does not restore its own selected page with the parent's saved state; the page
        // is restored from CURRENT_PAGE in updateTabs instead.
        view_pager.setSaveFromParentEnabled(false);
        // Leaves the listener added next as the only one on the pager.
        view_pager.clearOnPageChangeListeners();
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The old index must be read before the new one is stored, because the search left
                // on the previous page is cleared through that old index below.
                int oldPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                AppSharedPref.putInt(CURRENT_PAGE, position);
                if (view_pager != null && view_pager.getAdapter() != null) {
                    ConnectViewPagerAdapter a = (ConnectViewPagerAdapter) view_pager.getAdapter();
                    Fragment fm = a.getFragment(position);
                    if (et_search != null) {
                        // The directory page (MemberLocator) gets its own search hint; every other
                        // page shows the generic one.
                        if (fm instanceof MemberLocator) {
                            et_search.setHint(MainDB.getMessage(getContext(), "APP_dirSearchHint"));
                        } else
                            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                    }
                    // Changing page always closes the search bar. When a query was active, it also
                    // clears the box and Search and resets the page that was left. For example,
                    // searching "smith" on page 1 and swiping to page 2 runs an empty search on
                    // page 1.
                    if (CommonFunctions.HasValue(Search)) {
                        showSearchBar(false);
                        if (et_search != null)
                            et_search.setText("");
                        if (CommonFunctions.HasValue(Search)) {
                            if (getHomeInstance() != null)
                                getHomeInstance().hideKeyboard();
                            Search = "";
                            // clear the search on the previously selected page
                            Fragment fragmet = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(oldPosition);
                            if (fragmet instanceof MessageListFragment)
                                ((MessageListFragment) fragmet).executeSearch(Search);
                            else if (fragmet instanceof MessageTabFragment)
                                ((MessageTabFragment) fragmet).PerformListSearch("", true);
                            else if (fragmet instanceof ConnectListFragment)
                                ((ConnectListFragment) fragmet).executeSearch(Search);
                            else if (fragmet instanceof FeedListFragment)
                                ((FeedListFragment) fragmet).executeSearch(Search);
                            else if (fragmet instanceof ForumListFragment)
                                ((ForumListFragment) fragmet).executeSearch(Search);
                            else if (fragmet instanceof GroupListFragment)
                                ((GroupListFragment) fragmet).executeSearch(Search);
                            else if (fragmet instanceof MemberLocator)
                                ((MemberLocator) fragmet).executeSearch(Search);
                        }
                    } else {
                        showSearchBar(false);
                    }
                    // The sort icon belongs to the directory page only, and
                    // showHideFilterSortOptions shows it only for a logged-in user.
                    if (fm instanceof MemberLocator) {
                        showHideFilterSortOptions(true);
                    } else
                        showHideFilterSortOptions(false);
                    // Forum pages always qualify for the bookmark icon. Feed pages qualify only
                    // inside an event whose FEED_PAGE_ALLOWED is set.
                    if (fm instanceof ForumListFragment || (fm instanceof FeedListFragment && FromEvent && eventInfo != null && eventInfo.FEED_PAGE_ALLOWED))
                        showHideBookmark(true);
                    else
                        showHideBookmark(false);
                    // Reloads or refreshes the newly selected page and updates the bottom ad for
                    // its type.
                    refreshFragment(fm);

                    // Runs on this thread's looper after the delay and reads CURRENT_PAGE again
                    // then. If the user swipes further during the 600 ms, the page current at that
                    // time gets the search-icon update, not the one selected here.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            int currentPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                            if (view_pager != null && view_pager.getAdapter() != null) {
                                Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(currentPosition);
                                if (fm instanceof ForumListFragment)
                                    ((ForumListFragment) fm).toggleEventButtons();
                                else if (fm instanceof FeedListFragment) {
                                    // An event feed page with FEED_PAGE_ALLOWED false hides the
                                    // search icon; otherwise the feed page decides on its own
                                    // search option.
                                    if (FromEvent && !eventInfo.FEED_PAGE_ALLOWED && imgSearch != null)
                                        imgSearch.setVisibility(View.GONE);
                                    else
                                        ((FeedListFragment) fm).showSearchOption();
                                } else
                                    showSearchHeader();

                            }
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 600);

                    // An anonymous user is sent to login on any page change. The isLoginOpen flag
                    // on the home activity stops a second login screen from opening while one is
                    // already open.
                    if (!CommonFunctions.HasValue(GetUserID()) && !getHomeInstance().isLoginOpen) {
                        getHomeInstance().isLoginOpen = true;
                        startLoginActivityForResult();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // assigning the Sliding Tab Layout to the view
        tabs = v.findViewById(R.id.tabs);
        // Events get their own gradient behind the tab strip; otherwise the app gradient is used.
        GradientDrawable gradient;
        if (CommonFunctions.HasValue(GetEventCode()))
            gradient = CommonFunctions.getEventGradient();
        else
            gradient = CommonFunctions.getAppGradient();

        tabs.setBackground(gradient);

        // setting custom color to the tabs. Passing custom color using SlidingTabColorizer
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {

                // The tab indicator uses the event brand colour inside an event and the app brand
                // colour elsewhere, for every tab position.
                if (FromEvent)
                    return Constants.Eventbrandcolor;
                else
                    return Constants.brandcolor;
            }

        });


        txtMessage = v.findViewById(R.id.txtMessage);
        appError_feed = v.findViewById(R.id.appError_feed);
        // Must run after txtMessage and appError_feed are found, since updateTabs shows the
        // no-access message through them when there are no tabs.
        updateTabs();

        return v;
    }

    /**
     * Rebuilds the pager from scratch on each call, with new titles, count and adapter. Login,
     * logout and login results call it again, so pages can appear or disappear. It returns early
     * when the fragment is not attached, because getMessage and the child fragment manager need
     * it.
     */
    public void updateTabs() {
        if (!isAdded())
            return;
        //start- set parameters for connect tab pager
        if (loggedInUserInfo != null && CommonFunctions.HasValue(GetUserID())) {
            //Directory tab visible according to logged in user
            DIRECTORY_ENABLED = loggedInUserInfo.DIRECTORY_ENABLED;
        } else if (organizationInfo != null) {
            //if User not logged in, Directory tab visible according to organization
            DIRECTORY_ENABLED = organizationInfo.DIRECTORY_ENABLED;
        }
        // Module 29 sets isfromAppBannerNaviagtion. Below, that flag counts as an enabled
        // directory but removes the groups pages.
        boolean isfromAppBannerNaviagtion = false;
        if (selected_module != -1 && selected_module == 29)
            isfromAppBannerNaviagtion = true;
        // Reset before each rebuild so a count from an earlier call cannot leak into a branch.
        Numboftabs = 4;
        // Event case: FEED_PAGE_ALLOWED adds a leading Feeds page. isEventConnectVisible adds
        // Attendees, Messages and Request. For example, an allowed feed with connect visible gives
        // 4 pages, and neither gives a count of 0.
        if (FromEvent) {
            eventInfo = getEventInfo();
            if (eventInfo != null && eventInfo.FEED_PAGE_ALLOWED) {
                if (isEventConnectVisible()) {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds"), getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 4;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds")};
                    Numboftabs = 1;
                }

            } else {
                if (isEventConnectVisible()) {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 3;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds")};
                    // With a count of 0 the adapter builds no pages, and the no-access message is
                    // shown below even though a Feeds title is set.
                    Numboftabs = 0;
                }

            }

        } else {
            // Because of the final !isfromAppBannerNaviagtion term, this branch needs
            // DIRECTORY_ENABLED true, forums enabled and no module 29. Any licence gives five
            // pages (Groups, Directory, My Contacts, Messages, Request); no licence gives Groups
            // and Directory.
            if ((DIRECTORY_ENABLED || isfromAppBannerNaviagtion) && organizationInfo != null && organizationInfo.FORUM_ENABLED && !isfromAppBannerNaviagtion) {
                if (isConnectLicenced || isHigherLogic || isYM) {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_Directory"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 5;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_Directory")};
                    Numboftabs = 2;
                }
            } else if (organizationInfo != null && organizationInfo.FORUM_ENABLED && !isfromAppBannerNaviagtion) {
                if (isConnectLicenced || isHigherLogic || isYM) {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 4;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups")};
                    Numboftabs = 1;
                }
            } else {
                // No forums, or module 29. Without a directory and without a licence the title
                // list is empty and the count is 0, which later shows the no-access screen.
                if (!((DIRECTORY_ENABLED || isfromAppBannerNaviagtion))) {
                    if (isConnectLicenced || isHigherLogic || isYM) {
                        Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                        Numboftabs = 3;
                    } else {
                        Titles = new CharSequence[]{};
                        Numboftabs = 0;
                    }
                } else {
                    // Directory on, or module 29 forcing it: a licence adds My Contacts, Messages
                    // and Request after Directory. Unlicensed users see the Directory page alone.
                    if (isConnectLicenced || isHigherLogic || isYM) {
                        Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_Directory"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                        Numboftabs = 4;
                    } else {
                        Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_Directory")};
                        Numboftabs = 1;
                    }
                }
            }
        }

        // The feed page id comes only from an event that has one. Otherwise it stays an empty
        // string for the adapter.
        String Page_Id = "";
        if (eventInfo != null && CommonFunctions.HasValue(eventInfo.FEED_PAGE_ID)) {
            Page_Id = eventInfo.FEED_PAGE_ID;
        }
        // The forum and directory flags passed here use the same expressions as the branches
        // above, so the adapter builds pages in the same order as Titles.
        adapter = new ConnectViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs, FromEvent, isHigherLogic, isYM, isConnectLicenced, Page_Id, eventInfo != null && eventInfo.FEED_PAGE_ALLOWED, organizationInfo != null && organizationInfo.FORUM_ENABLED && !isfromAppBannerNaviagtion, (DIRECTORY_ENABLED || isfromAppBannerNaviagtion));
        if (view_pager != null)
            view_pager.setAdapter(adapter);
        // Starts from the stored page so a rebuild after login or back navigation reopens the page
        // the user was on.
        int temp_position = AppSharedPref.getInt(CURRENT_PAGE, 0);
        // Inside this block isfromAppBannerNaviagtion is true, so the first test cannot pass. The
        // stored page becomes 0 when the directory is enabled and is otherwise written back
        // unchanged.
        if (selected_module != -1 && selected_module == 29) {
            if (DIRECTORY_ENABLED && organizationInfo != null && organizationInfo.FORUM_ENABLED && !isfromAppBannerNaviagtion)//directory and group is enabled or not
                temp_position = 1;
            else if (DIRECTORY_ENABLED)//directory only
                temp_position = 0;
            AppSharedPref.putInt(CURRENT_PAGE, temp_position);
        }
        // Keeps the stored index in range. For example, stored page 3 with only 2 pages leaves the
        // pager on its first page, while CURRENT_PAGE still holds 3 until a page is selected.
        if (temp_position < Numboftabs && view_pager != null)
            view_pager.setCurrentItem(temp_position);

        //end- set parameters for connect tab pager
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (view_pager != null && view_pager.getAdapter() != null) {
                    tabs.setSelectedDefaultTab(AppSharedPref.getInt(CURRENT_PAGE, 0));
                    Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt(CURRENT_PAGE, 0));
                    if (fm != null) {
                        if (et_search != null) {
                            if (fm instanceof MemberLocator)
                                et_search.setHint(MainDB.getMessage(getContext(), "APP_dirSearchHint"));
                            else
                                et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                        }


                        refreshFragment(fm);
                        showSearchHeader();

                        if (fm instanceof ForumListFragment || fm instanceof FeedListFragment) {
                            showHideBookmark(true);
                        } else {
                            showHideBookmark(false);
                        }

                        if (fm instanceof MemberLocator) {
                            showHideFilterSortOptions(true);
                        } else
                            showHideFilterSortOptions(false);
                    }
                }
            }
        };
        // Posted 300 ms later so the tab highlight, search hint, search header, bookmark and sort
        // icons are set from CURRENT_PAGE once the new adapter has its pages. Unlike
        // onPageSelected, this shows the bookmark for any feed page, event or not.
        handler.sendEmptyMessageDelayed(0, 300);

        if (tabs != null) {
            // With more than four pages on a phone, tabs are laid out by their own width only on a
            // screen of density 3 that is exactly 1080 pixels wide. Every other case spreads them
            // evenly.
            if (Numboftabs > 4 && !isTablet) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                if(metrics.density== 3 && metrics.widthPixels==1080)
                    tabs.setDistributeEvenly(false);
                else
                    tabs.setDistributeEvenly(true);
            } else
                tabs.setDistributeEvenly(true);
            tabs.setViewPager(view_pager);
            appError_feed.setVisibility(View.GONE);
            // No pages: the strip and pager are hidden, the feed-access message is shown, and the
            // search, filter, sort and refresh toolbar icons are hidden.
            if (Numboftabs <= 0) {
                tabs.setVisibility(View.GONE);
                if (view_pager != null)
                    view_pager.setVisibility(View.GONE);
                if (txtMessage != null) {
                    // No Data Message
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText(getMessage(getContext(), "APP_Feed_Access"));
                    AppErrorUtility.showErrorScreen(appError_feed, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), getMessage(getContext(), "APP_Feed_Access")));

                }

                if (getHomeInstance() != null) {
                    getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
                }
            } else if (Numboftabs == 1) {
                tabs.setVisibility(View.GONE);
            } else {
                tabs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Brings the page selected in the pager up to date. Most connect page types call their web
     * service first, but only when no call is running (CONNECT_WS_CALLING) and a user ID exists.
     * Every listed type then refreshes itself for the current login state.
     */
    protected void refreshFragment(Fragment fm) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The bottom ad is shown for non-feed pages, and the feed and forum branches below take it
        // down again.
        if (!isBottomAdVisible()) {
            showBottomAd();
        }
        if (fm instanceof GroupListFragment)
            ((GroupListFragment) fm).PerformLoginLogout();
        else if (fm instanceof ConnectListFragment) {
            if (!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID()))
                ((ConnectListFragment) fm).callConnectWS(!WSCalled, false);
            ((ConnectListFragment) fm).PerformLoginLogout();
        } else if (fm instanceof MessageListFragment) {
            if (!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID()))
                ((MessageListFragment) fm).callConnectWS(!WSCalled, false);
            ((MessageListFragment) fm).PerformLoginLogout();
        } else if (fm instanceof MessageTabFragment) {
            if (!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID()))
                ((MessageTabFragment) fm).callConnectWS(!WSCalled, false);
            ((MessageTabFragment) fm).PerformLoginLogout();
        } else if (fm instanceof RequestTabFragment) {
            if (!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID()))
                ((RequestTabFragment) fm).callConnectWS(!WSCalled, false);
            // Request pages also refresh the unread badge on the home activity before updating.
            if (getHomeInstance() != null)
                getHomeInstance().showAlertCount();
            ((RequestTabFragment) fm).PerformLoginLogout();
        } else if (fm instanceof RequestListFragment) {
            if (!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID()))
                ((RequestListFragment) fm).callConnectWS(!WSCalled, false);
            if (getHomeInstance() != null)
                getHomeInstance().showAlertCount();
            ((RequestListFragment) fm).updateReadStatus();
            ((RequestListFragment) fm).PerformLoginLogout();
        } else if (fm instanceof HLRequestListFragment)
            ((HLRequestListFragment) fm).PerformLoginLogout();
        else if (fm instanceof HLConnectOptions)
            ((HLConnectOptions) fm).PerformLoginLogout();
        else if (fm instanceof FeedListFragment) {
            // Feed and forum pages hide and stop the bottom ad that the start of this method may
            // have just shown.
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if (isBottomAdVisible()) {
                hideBottomAd();
                stopAdd();
            }
            ((FeedListFragment) fm).PerformLoginLogout();
        } else if (fm instanceof ForumListFragment) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if (isBottomAdVisible()) {
                hideBottomAd();
                stopAdd();
            }
            ((ForumListFragment) fm).PerformLoginLogout();
        } else if (fm instanceof MemberLocator) {
            ((MemberLocator) fm).PerformLoginLogout();
            ((MemberLocator) fm).refreshScreen();
        }
    }

    // update the data base count
    public void updateCount() {
        // Fills in the Request and Messages tab badges. Inside an event both counts come from the
        // local databases filtered by event code; otherwise they come from the whole databases
        // plus any higher-logic counts stored in AppSharedPref.
        RequestsDB rDb = new RequestsDB(getContext());
        int Request_Count = -1;
        if (FromEvent) {
            Request_Count = rDb.GetRequestCount(GetEventCode());
        } else {
            // A stored higher-logic count must hold digits, since it goes straight to
            // Integer.parseInt. An empty value leaves the count at -1.
            if (isHigherLogic) {
                String request_count = AppSharedPref.getHlRequestCount();
                if (CommonFunctions.HasValue(request_count))
                    Request_Count = Integer.parseInt(request_count);
            }
            // Adds the database count to a positive stored count. For example, stored "3" and 2 in
            // the database give 5. A stored "0" or a missing value uses the database count alone.
            if (Request_Count > 0)
                Request_Count = Request_Count + rDb.GetRequestCount();
            else
                Request_Count = rDb.GetRequestCount();

        }
        rDb.close();
        if (tabs != null)
            tabs.updateCount(getMessage(getContext(), "APP_Request"), Request_Count);

        MessagesDB mDB = new MessagesDB(getContext());
        int Message_Count = -1;
        if (FromEvent) {
            Message_Count = mDB.GetNewMessageCount(GetEventCode());
        } else {
            if (isHigherLogic) {
                String message_count = AppSharedPref.getHLUnReadMessageCount();
                if (CommonFunctions.HasValue(message_count))
                    Message_Count = Integer.parseInt(message_count);
            }
            // Same sum for messages, but a stored "0" also takes the adding branch; since 0 plus
            // the database count equals the count alone, the badge comes out the same.
            if (Message_Count >= 0)
                Message_Count = Message_Count + mDB.GetNewMessageCount();
            else
                Message_Count = mDB.GetNewMessageCount();
        }
        mDB.close();
        if (tabs != null)
            tabs.updateCount(getMessage(getContext(), "APP_Messages"), Message_Count);

        // The tab-style message and request pages keep their own inner badges, so the current one
        // is asked to recount as well.
        if (view_pager != null && view_pager.getAdapter() != null) {
            Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt(CURRENT_PAGE, 0));
            if (fm != null) {
                if (fm instanceof MessageTabFragment) {
                    ((MessageTabFragment) fm).updateCount();
                } else if (fm instanceof RequestTabFragment) {
                    ((RequestTabFragment) fm).updateCount();
                }
            }
        }
    }

    /**
     * Sets the toolbar title. Event screens keep the inherited Header. A screen reached from home
     * shows the home label. Otherwise the CONNECT menu name from MainMenuDB is used, or "Connect"
     * when it has none. With module 29, Header keeps its earlier value.
     */
    void SetDefaultHeader() {
        if (!FromEvent) {
            if (isFromHome)
                Header = getMessage(getContext(), "APP_BottomMenuHome");
            else {
                MainMenuDB dt = new MainMenuDB(getContext());
                boolean isfromAppBannerNaviagtion = false;
                if (selected_module != -1 && selected_module == 29)
                    isfromAppBannerNaviagtion = true;
                if (!isfromAppBannerNaviagtion)
                    Header = CommonFunctions.HasValue(dt.FetchName("CONNECT")) ? dt.FetchName("CONNECT") : "Connect";
                if (!isEventConnectVisible() && FromEvent)
                    Header = getMessage(getContext(), "APP_Attendees");
                dt.close();
            }
        }
        setHeader(Header);
    }

    /**
     * method description <br/>
     * Display the Search option for list
     */
    @Override
    public void toggleEventButtons() {
        // Sets the toolbar buttons for this screen after the base class. The menu button is shown
        // when the tab stack reports an empty tab name, or when this fragment is on top of the
        // Connect tab. Otherwise a back button appears on tablets only.
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null && (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")
                    || (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME)
                    && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)))
                getHomeInstance().ShowMenuButton();
            else if (isTablet)
                getHomeInstance().ShowBackButton();
            // With an active query and this fragment on top, the header is set again after 500 ms.
            // The top fragment is checked a second time then, since navigation may have happened
            // in between. Without a query the search bar is closed.
            if (CommonFunctions.HasValue(Search)) {
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                    llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
                    imgMenu = getHomeInstance().findViewById(R.id.imgMenu);
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)
                                showSearchHeader();
                            else
                                hideSearchHeader();
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 500);
                } else
                    showSearchBar(false);
            } else
                showSearchBar(false);

            showHideProfileOption();
        }
        // Runs whether or not the home activity is available, so the tab badges are refreshed on
        // every call.
        updateCount();

    }

    @Override
    public void onStart() {
        super.onStart();
        // hideSearchHeader is overridden with an empty body in this class, so only the show branch
        // changes anything here.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            showSearchHeader();
        } else
            hideSearchHeader();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an empty search box resets the header. A typed query keeps the bar and its text for
        // when the screen returns.
        if (et_search != null && !CommonFunctions.HasValue(et_search.getText().toString())) {
            hideSearchHeader();
            showSearchBar(false);
            if (getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides whether the header search icon appears for the current page. Many page types manage
     * the icon themselves through their own methods; the last branch handles the rest here.
     */
    public void showSearchHeader() {

        Fragment fm = null;
        if (view_pager != null && view_pager.getAdapter() != null) {
            ConnectViewPagerAdapter a = (ConnectViewPagerAdapter) view_pager.getAdapter();
            fm = a.getFragment(view_pager.getCurrentItem());
        }
        // Request pages and the option pages never show search, and neither does any page when no
        // user ID exists.
        if (fm != null && (fm instanceof RequestListFragment || fm instanceof HLRequestListFragment || fm instanceof RequestTabFragment || fm instanceof HLConnectOptions || !CommonFunctions.HasValue(GetUserID()))) {
            if (imgSearch != null)
                imgSearch.setVisibility(View.GONE);
        } else {
            if (fm instanceof ConnectListFragment)
                ((ConnectListFragment) fm).showHideSearch();
            else if (fm instanceof MessageTabFragment)
                ((MessageTabFragment) fm).toggleEventButtons();
            else if (fm instanceof ForumListFragment && isYM)
                imgSearch.setVisibility(View.GONE);
            else if (fm instanceof CommunityHomeFragment)
                imgSearch.setVisibility(View.GONE);
            else if (fm instanceof FeedListFragment) {
                ((FeedListFragment) fm).showSearchOption();
            } else if (fm instanceof MessageListFragment) {
                ((MessageListFragment) fm).showHideSearch(true);
            } else if (fm instanceof GroupListFragment) {
                ((GroupListFragment) fm).showSearchOption();
            } else {
                if (getHomeInstance() != null) {
                    // The fallback shows the icon only when the search bar is closed, this
                    // fragment is on top of the tab stack and at least one page exists.
                    if ((LLSearch != null && LLSearch.getVisibility() != View.VISIBLE) && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment && Numboftabs > 0)
                        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
                    else getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                }

                if (imgSearch != null)
                    imgSearch.setOnClickListener(this);

                // The click and keyboard listeners are attached again so the shared header views
                // report to this fragment even if another screen took them over.
                setCancelListener();
                setEditorActionListener();
            }
        }
        showHideProfileOption();
    }

    /**
     * Guarded because et_search is found only when the home activity and its LLSearch bar exist.
     */
    public void setEditorActionListener() {
        if (et_search != null)
            et_search.setOnEditorActionListener(editorActionListener);
    }

    public void setCancelListener() {
        if (txtCancelSearch != null)
            txtCancelSearch.setOnClickListener(this);
    }

    //to show/hide filter and sort option
    @SuppressWarnings("deprecation")
    protected void showHideFilterSortOptions(boolean shouldShow) {
        // The filter icon is hidden in every case. The sort icon appears, tinted black with the
        // three-dot image, only when asked for and a user ID exists.
        if (getHomeInstance() != null) {
            if (shouldShow && CommonFunctions.HasValue(GetUserID())) {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
                ((ImageView) getHomeInstance().findViewById(R.id.imgSort)).setImageDrawable(GetDrawable(R.drawable.ic_three_dot, getResources().getColor(R.color.black)));
            } else {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bookmark appears only for a logged-in user without the higher-logic or YM licence,
     * whatever the caller asks for.
     */
    protected void showHideBookmark(boolean shouldShow) {
        if (getHomeInstance() != null) {
            if (shouldShow && !isHigherLogic && !isYM && CommonFunctions.HasValue(GetUserID()))
                getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.VISIBLE);
            else
                getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        ResetTheme();
        // Back or pop means this screen is showing again. Buttons, the header, the title and the
        // current page are all brought up to date; presentation as a new fragment does nothing
        // here.
        if (presentReason == TabStacker.PresentReason.BACK || presentReason == TabStacker.PresentReason.POP) {
            // Cleared so the pages load again from the start when this screen returns.
            LastID = "";
            toggleEventButtons();
            if (getHomeInstance() != null) {
                // Bottom navigation is restored only outside events.
                if (!FromEvent)
                    getHomeInstance().showBottomNavigation();
                getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);

                if (isTablet) {
                    is5050View = false;
                    if (HomeScreen.LLTabDetail != null)
                        HomeScreen.LLTabDetail.setVisibility(View.GONE);
                    getHomeInstance().ResetListDetailWidth();
                    if (HomeScreen.LLTabList != null)
                        HomeScreen.LLTabList.setVisibility(View.VISIBLE);
                }
            }
            // Reloaded because the user may have logged in or out on the screen that was on top.
            loggedInUserInfo = getLoggedInUser();
            if (isFromHome)
                showProfileOption();
            showSearchHeader();

            // An active query reopens the bar, and after 100 ms the menu and back buttons are
            // hidden and tagged so showSearchBar(false) can bring them back later.
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, true);
                        }
                        if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                            llBackButton.setVisibility(View.GONE);
                            if (getHomeInstance() != null)
                                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                            llBackButton.setTag(R.id.selected, true);
                        }
                    }
                };
                handler.sendEmptyMessageDelayed(0, 100);
            } else {
                showSearchBar(false);
            }
            SetDefaultHeader();
            // Bookmark and sort are hidden first; the branches below show them again only for
            // their page types and only when no query is active.
            showHideBookmark(false);
            showHideFilterSortOptions(false);

            // The current page gets the same presentation event so it can refresh itself.
            if (view_pager != null && view_pager.getAdapter() != null) {
                ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter) view_pager.getAdapter();
                Fragment fm = adapter.getFragment(view_pager.getCurrentItem());
                if (fm instanceof MessageListFragment) {
                    ((MessageListFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof MessageTabFragment) {
                    ((MessageTabFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof ConnectListFragment) {
                    ((ConnectListFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof FeedListFragment) {
                    ((FeedListFragment) fm).onTabFragmentPresented(presentReason);
                    if (!CommonFunctions.HasValue(Search)) {
                        showHideBookmark(true);
                    }
                } else if (fm instanceof ForumListFragment) {
                    ((ForumListFragment) fm).onTabFragmentPresented(presentReason);
                    if (!CommonFunctions.HasValue(Search)) {
                        showHideBookmark(true);
                    }
                } else if (fm instanceof RequestTabFragment) {
                    ((RequestTabFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof RequestListFragment) {
                    ((RequestListFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof GroupListFragment) {
                    ((GroupListFragment) fm).onTabFragmentPresented(presentReason);
                } else if (fm instanceof MemberLocator) {
                    ((MemberLocator) fm).onTabFragmentPresented(presentReason);
                    if (!CommonFunctions.HasValue(Search)) {
                        showHideFilterSortOptions(true);
                    }
                } else if (fm instanceof CommunityHomeFragment) {
                    ((CommunityHomeFragment) fm).onTabFragmentPresented(presentReason);
                }
            }
        } else if (presentReason == TabStacker.PresentReason.NEW_FRAGMENT) {
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason dismissReason) {
        super.onTabFragmentDismissed(dismissReason);

        // Only an overlapped dismissal, with another screen opening on top, resets the header.
        // hideSearchHeader is empty here, so in practice only showHeader takes effect.
        if (dismissReason == TabStacker.DismissReason.OVERLAPPED) {
            hideSearchHeader();
            showHeader();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // LLItemLists is looked up before performOncreate and before the base class's
        // onViewCreated runs.
        if (getView() != null)
            llContentMain = getView().findViewById(R.id.LLItemLists);
        performOncreate();
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void goNxt() {
        super.goNxt();
        // Shows the profile option again after the base step, through performOncreate.
        performOncreate();
    }

    @Override
    public boolean performBack() {
        // Going back clears the map reference and returns the next visit to the first page with
        // every search cleared.
        map = null;
        AppSharedPref.putInt(CURRENT_PAGE, 0);
        clearAllSearch();

        return super.performBack();
    }

    /**
     * Static, so it can run without an instance. It empties the static search strings of the
     * forum, feed, contact, message and group pages and the two forum tag filters, and puts both
     * page indexes back to 0.
     */
    public static void clearAllSearch() {
        ForumListFragment.SearchFeed = "";
        FeedListFragment.SearchFeed = "";
        ConnectListFragment.Search = "";
        MessageListFragment.Search = "";
        GroupListFragment.Search = "";
        AppSharedPref.putString("forum_selected_tag", "");
        AppSharedPref.putString("forum_bookmark_selected_tag", "");
        AppSharedPref.putInt(CURRENT_PAGE, 0);
        AppSharedPref.putInt("CURRENT_TAB_CONTACT", 0);
    }

    @Override
    public void performOncreate() {
        // Only the home screen copy shows the profile picture in the header.
        if (isFromHome)
            showProfileOption();
    }

    @Override
    public void PerformLogout() {
        // Clearing the user first lets updateTabs choose DIRECTORY_ENABLED from the organization,
        // so pages for logged-in users drop out.
        loggedInUserInfo = null;
        if (isFromHome)
            showProfileOption();
        updateTabs();

        // The stored higher-logic counts are emptied before updateCount, so both badges fall back
        // to the database counts alone. The home activity then refreshes its own badge.
        if (isHigherLogic) {
            //update highlogic unread count - start
            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
            AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", "");
            updateCount();
            // send unread count to TabViewpager
            if (getHomeInstance() != null) {
                getHomeInstance().showAlertCount();
            }
            //update highlogic unread count - end
        }
        // Runs after updateTabs has installed a new adapter, so the page told to log out belongs
        // to the rebuilt pager.
        if (view_pager != null && view_pager.getAdapter() != null) {
            Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fm instanceof GroupListFragment)
                ((GroupListFragment) fm).PerformLogout();
            else if (fm instanceof ConnectListFragment)
                ((ConnectListFragment) fm).PerformLogout();
                //to update message tab/fragment visibility
            else if (fm instanceof MessageListFragment)
                ((MessageListFragment) fm).PerformLogout();
                //to update request tab/fragment visibility
            else if (fm instanceof RequestListFragment)
                ((RequestListFragment) fm).PerformLogout();
                //for higher logic
            else if (fm instanceof HLConnectOptions)
                ((HLConnectOptions) fm).PerformLogout();
            else if (fm instanceof HLMessageListFragment)
                ((HLMessageListFragment) fm).PerformLogout();
            else if (fm instanceof HLRequestListFragment)
                ((HLRequestListFragment) fm).PerformLogout();
                //end-for higher logic
            else if (fm instanceof FeedListFragment)
                ((FeedListFragment) fm).PerformLogout();
            else if (fm instanceof ForumListFragment)
                ((ForumListFragment) fm).PerformLogout();
        }
    }

    @Override
    public void PerformLoginLogout() {
        // Only group and contact pages get this combined refresh; the profile picture is refreshed
        // for the home copy.
        if (view_pager != null && view_pager.getAdapter() != null) {
            ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter) view_pager.getAdapter();
            Fragment fm = adapter.getFragment(view_pager.getCurrentItem());
            if (fm instanceof GroupListFragment) {
                ((GroupListFragment) fm).PerformLoginLogout();
            } else if (fm instanceof ConnectListFragment)
                ((ConnectListFragment) fm).PerformLoginLogout();
        }
        if (isFromHome)
            showProfileOption();
    }

    @Override
    public void PerformLogin() {
        // The user is reloaded before updateTabs so DIRECTORY_ENABLED and the page set follow the
        // new login.
        loggedInUserInfo = getLoggedInUser();
        if (isFromHome)
            showProfileOption();
        updateTabs();
        if (view_pager != null && view_pager.getAdapter() != null) {
            Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fm instanceof GroupListFragment)
                ((GroupListFragment) fm).PerformLogin();
            else if (fm instanceof ConnectListFragment)
                ((ConnectListFragment) fm).PerformLogin();
                //to update message tab/fragment visibility
            else if (fm instanceof MessageListFragment)
                ((MessageListFragment) fm).PerformLogin();
                //to update request tab/fragment visibility
            else if (fm instanceof RequestListFragment)
                ((RequestListFragment) fm).PerformLogin();
                //for higher logic
            else if (fm instanceof HLConnectOptions)
                ((HLConnectOptions) fm).PerformLogin();
            else if (fm instanceof HLMessageListFragment)
                ((HLMessageListFragment) fm).PerformLogin();
            else if (fm instanceof HLRequestListFragment)
                ((HLRequestListFragment) fm).PerformLogin();
                //end-for higher logic
            else if (fm instanceof FeedListFragment) {
                // Feed, forum and directory pages get their header icons back at once, since they
                // are tied to being logged in.
                showHideBookmark(true);
                ((FeedListFragment) fm).PerformLogin();
            } else if (fm instanceof ForumListFragment) {
                showHideBookmark(true);
                ((ForumListFragment) fm).PerformLogin();
            } else if (fm instanceof MemberLocator) {
                showHideFilterSortOptions(true);
                ((MemberLocator) fm).PerformLogin();
            }
        }
    }

    public void showHideProfileOption() {
        // A late call (after a sign-in) changes the header only for the screen in view, as showProfileOption.
        if (!isInView()) return;
        // Only the home copy shows the profile picture, and only while no query is active, since
        // an open search bar hides it.
        if (isFromHome && imgProfile != null && !CommonFunctions.HasValue(Search)) {
            imgProfile.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void showProfileOption() {
        // Shown only when the Home tab holds this screen alone in its stack; in any other case the
        // picture is hidden.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTabSize() == 1
                && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")) {
            if (loggedInUserInfo != null) {
                String name = null;
                // The initial comes from the first name, then the last name, then the full name;
                // "#" means none has a value. For example, an empty first name with last name
                // "Lee" gives "L", coloured by MemberInitialColor.
                if (CommonFunctions.HasValue(loggedInUserInfo.FIRST_NAME))
                    name = loggedInUserInfo.FIRST_NAME;
                else if (CommonFunctions.HasValue(loggedInUserInfo.LAST_NAME))
                    name = loggedInUserInfo.LAST_NAME;
                else if (CommonFunctions.HasValue(loggedInUserInfo.FULL_NAME))
                    name = loggedInUserInfo.FULL_NAME;
                String firstLetter = "#";
                if (CommonFunctions.HasValue(name))
                    firstLetter = name.trim().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));

                // A real picture URL is loaded round, with the initial drawable both while it
                // loads and on error. The placeholder path falls back to the company image when
                // there is no initial but a company, and to the initial otherwise.
                if (!loggedInUserInfo.cPICTURE.endsWith("/no-image-person.png")) {
                    if (getContext() != null)
                        imageLoader = Glide.with(getContext());
                    imageLoader.load(loggedInUserInfo.cPICTURE)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(imgProfile);
                } else if (firstLetter.equals("#") && CommonFunctions.HasValue(loggedInUserInfo.COMPANY)) {
                    CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
                } else
                    imgProfile.setImageDrawable(drawable);
            } else {
                // No user: the default login image is shown round in the same view.
                Glide.with(getContext()).load(R.drawable.ic_login_default).circleCrop()
                        .placeholder(R.drawable.ic_login_default).into(imgProfile);

            }
            imgProfile.setVisibility(View.VISIBLE);
        } else {
            imgProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment f) {
        super.LoadDetailFragment(f);
        // On tablets the loaded detail appears beside the list, with a back button to leave it.
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New-post results go only to a current page that is a feed, forum or community page;
        // other pages never see them.
        if (requestCode == REQUEST_CODE_NEW_POST) {
            if (view_pager != null && view_pager.getAdapter() != null) {
                Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                if (fm instanceof FeedListFragment || fm instanceof ForumListFragment || fm instanceof CommunityHomeFragment) {
                    fm.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            // Login and logout results matter only when the result is OK. The pages are rebuilt
            // first, then the result goes to the current page of the new pager.
            if (resultCode == Activity.RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                updateTabs();
                if (view_pager != null && view_pager.getAdapter() != null) {
                    Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                    if (fm != null) {
                        fm.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } else if (requestCode == Constants.REQ_HL_TOKEN) {
            if (view_pager != null && view_pager.getAdapter() != null) {
                // A successful token result goes to the current page, whatever its type.
                if (resultCode == Activity.RESULT_OK) {
                    Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                    if (fm != null)
                        fm.onActivityResult(requestCode, resultCode, data);
                } else {
                    // A failed result is passed on only when its error_code is one of the three
                    // listed values, and only to a forum page. Other failures, or a result with no
                    // data, are dropped here.
                    String status = "";
                    if (data != null && data.hasExtra("error_code"))
                        status = data.getStringExtra("error_code");
                    if (CommonFunctions.HasValue(status) && (status.equalsIgnoreCase("02") || status.equalsIgnoreCase("03") || status.equalsIgnoreCase("01"))) {
                        Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                        if (fm != null && fm instanceof ForumListFragment)
                            fm.onActivityResult(requestCode, resultCode, data);
                    }

                }
            }
        }
    }

    @Override
    public void onPushNotificationReceive(String Type) {
        // Only a current page that is a BaseConnectDetailFragment hears the push type, and it
        // hears it before the base class does.
        if (view_pager != null && view_pager.getAdapter() != null) {

            Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fm instanceof BaseConnectDetailFragment) {
                ((BaseConnectDetailFragment) fm).onPushNotificationReceive(Type);
            }
        }

        super.onPushNotificationReceive(Type);
    }

    @Override
    public Drawable GetDrawable(int Recource, int brandcolor) {
        // mutate gives this copy its own state, so the colour filter tints only the returned
        // drawable and not others loaded from the same resource.
        Drawable d = AppCompatResources.getDrawable(getContext(), Recource).mutate();
        // SRC_IN keeps the icon's shape and fills it with the given colour;
        // showHideFilterSortOptions uses this to tint the three-dot icon black.
        d.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /**
     * Returns null when the pager or its adapter is missing; otherwise returns the page at the
     * pager's current item.
     */
    public Fragment getCurrentFragment() {
        if (view_pager != null && view_pager.getAdapter() != null) {
            return ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        }
        return null;

    }

    /**
     * Left with an empty body, so calls from onStart, onTabFragmentDismissed and the delayed
     * header check change nothing.
     */
    @Override
    public void hideSearchHeader() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the bar puts the stored query back in the box, so returning to it shows the last
        // search.
        if (id == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (id == R.id.txtCancelSearch) {
            // The box is cleared every time. The page is searched again with clearData set only
            // when a query had been applied.
            et_search.setText("");
            HideKeyBoard();
            if (CommonFunctions.HasValue(Search)) {
                if (getHomeInstance() != null)
                    getHomeInstance().hideKeyboard();
                Search = "";
                PerformListSearch(Search, true);
            }
            showSearchBar(false);
        }
    }

    /**
     * Opens or closes the search bar in the shared header. Any icon hidden to make room gets an
     * R.id.selected tag, and on close only tagged icons are shown again before their tags are
     * cleared. The current page comes from CURRENT_PAGE, not from the pager.
     */
    protected void showSearchBar(boolean showbar) {
        Fragment fm = null;
        if (view_pager != null && view_pager.getAdapter() != null)
            fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt(CURRENT_PAGE, 0));
        if (showbar) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // Menu, bookmark, profile and back are hidden only if they were visible, so closing
            // the bar never reveals an icon that was hidden before.
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (imgBookmark != null && imgBookmark.getVisibility() == View.VISIBLE) {
                imgBookmark.setVisibility(View.GONE);
                imgBookmark.setTag(R.id.selected, true);
            }
            if (imgProfile != null && imgProfile.getVisibility() == View.VISIBLE) {
                imgProfile.setVisibility(View.GONE);
                imgProfile.setTag(R.id.selected, true);
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                if (getHomeInstance() != null)
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            // The search icon is hidden while the bar is open; on close, showSearchHeader decides
            // whether it returns.
            imgSearch.setVisibility(View.GONE);
            if (fm instanceof MemberLocator) {
                showHideFilterSortOptions(false);
            }

        } else {
            // Closing also brings back the directory page's sort option.
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (fm instanceof MemberLocator) {
                showHideFilterSortOptions(true);
            }
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            }
            if (imgBookmark != null && imgBookmark.getTag(R.id.selected) != null) {
                imgBookmark.setVisibility(View.VISIBLE);
                imgBookmark.setTag(R.id.selected, null);
            }
            if (imgProfile != null && imgProfile.getTag(R.id.selected) != null) {
                imgProfile.setVisibility(View.VISIBLE);
                imgProfile.setTag(R.id.selected, null);
            }
            // The back button comes back only when this tab's stack holds more than one screen.
            // Its tag is cleared either way.
            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                    if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                        llBackButton.setVisibility(View.VISIBLE);
                    }
                }
                llBackButton.setTag(R.id.selected, null);
            }
            // The search icon is set again only while this fragment is on top of the tab stack.
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                showSearchHeader();
            }
        }
    }

    /**
     * Sends the query to the page at the pager's current item. clearData reaches only
     * MessageTabFragment, and page types not listed ignore the search.
     */
    @Override
    public void PerformListSearch(String search, boolean clearData) {
        if (view_pager != null && view_pager.getAdapter() != null) {
            Fragment fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fm instanceof MessageListFragment)
                ((MessageListFragment) fm).executeSearch(search);
            else if (fm instanceof MessageTabFragment)
                ((MessageTabFragment) fm).PerformListSearch(search, clearData);
            else if (fm instanceof ConnectListFragment)
                ((ConnectListFragment) fm).executeSearch(search);
            else if (fm instanceof FeedListFragment)
                ((FeedListFragment) fm).executeSearch(search);
            else if (fm instanceof GroupListFragment)
                ((GroupListFragment) fm).executeSearch(search);
            else if (fm instanceof ForumListFragment)
                ((ForumListFragment) fm).executeSearch(search);
            else if (fm instanceof MemberLocator)
                ((MemberLocator) fm).executeSearch(search);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fm = null;
        if (view_pager != null && view_pager.getAdapter() != null)
            fm = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        // The sort option comes back on resume only when this fragment is on top, the current page
        // is the directory and the search bar is closed. Otherwise it is hidden.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment && fm instanceof MemberLocator && LLSearch.getVisibility() != View.VISIBLE) {
            showHideFilterSortOptions(true);
        } else
            showHideFilterSortOptions(false);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (getHomeInstance() != null) {
            // The divider under the header stays hidden on this screen whenever the base class
            // shows its buttons.
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowRefreshButtonForEvent() {
        // No refresh button for an event screen that built no pages, even when the base class
        // would show one.
        return super.isShowRefreshButtonForEvent() && Numboftabs > 0;
    }

}
