/*
 * Shows an event's dashboard: a header image (the event image, or the organization logo when the
 * event has none) above a paged grid of tiles in a ViewPager, with TabLayout dots. A Handler
 * message starts the Glide image load and then calls performOncreate. That either asks GetInfo for
 * data when the "EVENT_MORE" preference is empty or calls rebindData directly. When the image
 * arrives, its fitted height decides how many tile rows fit below it, which sets the shared
 * PAGE_SIZE, and the grid is rebuilt. rebindData reads the stored tile list, filters and sorts it
 * by event and user state, and splits it into pages.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventDashboardFragment extends BaseEventDetailFragment {

    private LinearLayout llContentMain;
    private MapMarker map;
    private View view;
    private ImageView imgImage;
    private RequestManager imageLoader;
    private RelativeLayout rlImage;
    private ProgressBar pbarImage;
    /**
     * Posting to this handler restarts the whole image-sizing and data-binding cycle;
     * onViewCreated and onConfigurationChanged both post to it.
     */
    private Handler imageHander;

    private boolean inEventMoreDetail = false;
    private NewEventInfo eventInfo;
    private String JoinUrl;

    TabLayout tabLayout;
    private ViewPager view_pager;
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;
    private int Numoftabs = 2;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares it. Each successful image load overwrites it with rows
     * times columns, and rebindData divides by it to count pages.
     */
    public static int PAGE_SIZE = 12;
    private int infoPage = 0;
    private List<EventMoreDetail> eventMoreList = new ArrayList<>();
    private ArrayList<String> listType = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event image colour is applied before the base class builds any views in
        // onCreateView.
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is wrapped in TabAppTheme so the TabLayout in the inflated layout takes its
        // styling from that theme.
        ContextThemeWrapper newContext = new ContextThemeWrapper(getActivity(), R.style.TabAppTheme);
        layoutInflater = layoutInflater.cloneInContext(newContext);
        this.inflater = layoutInflater;
        trackView("Event-Dashboard - " + GetEventCode());
        SubModule = "More";
        // Clearing LastID here, and again when returning via BACK, stops an earlier selection from
        // carrying over into a new presentation.
        LastID = "";
        super.onCreateView(layoutInflater, container, savedInstanceState);
        view = layoutInflater.inflate(R.layout.event_dashboard_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        Header = getMessage(getContext(), "APP_Dashboard");
        setHeader(Header);
        imageLoader = Glide.with(this);
        // On tablets the detail pane is hidden and the list pane widened, so the dashboard appears
        // as a single full-width pane.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null) {
                getHomeInstance().ResetListDetailWidth();
            }
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        return view;
    }

    @Override
    public void goEventBind() {
        // Refreshes this grid, then passes the rebind to an EventDetailFragment if one is on top
        // of the tab stack, so both views show the same event state.
        eventInfo = getEventInfo();
        rebindData();
        if (getHomeInstance() != null) {
            if (getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
                    ((EventDetailFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventBind();
                }
            }
        }
    }

    @Override
    public void goEventDashboardBind() {
        eventInfo = getEventInfo();
        rebindData();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return via BACK re-applies layout and refresh state; other present reasons just
        // run the base handling.
        if (presentReason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";
            toggleEventButtons();
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                if (getHomeInstance() != null) {
                    getHomeInstance().ResetListDetailWidth();
                }
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }

            if (view_pager != null) {
                if (view_pager.getAdapter() != null) {
                    // The visible page fragment is also told about the BACK return, because it is
                    // not on the tab stack and would not get the call otherwise.
                    Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                    if (fragment instanceof DashboardPageFragment) {
                        ((DashboardPageFragment) fragment).onTabFragmentPresented(presentReason);
                    }
                }
            }


            // Each flag is cleared before its rebind, so one flag setting causes exactly one
            // refresh. If both flags are set, the grid is rebuilt twice.
            if (AppSharedPref.shouldRefreshDashboard()) {
                if (AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                eventInfo = getEventInfo();
                rebindData();
            }

            if (AppSharedPref.getRegPaymentDone()) {
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);
                eventInfo = getEventInfo();
                rebindData();
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        final View view = v;
        llContentMain = view.findViewById(R.id.LLItemLists);
        rlImage = view.findViewById(R.id.rlImage);
        view_pager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // With autoRefresh set to true, the tab dots follow the adapter each time rebindData
        // installs a new one.
        tabLayout.setupWithViewPager(view_pager, true);
        eventInfo = getEventInfo();
        imgImage = view.findViewById(R.id.imgEventImage);
        pbarImage = view.findViewById(R.id.pbarImage);

        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String imgUrl = null;
                // URL choice: event image if present, otherwise the organization logo if present,
                // otherwise nothing. With a null eventInfo the URL is empty and no load starts,
                // but performOncreate still runs.
                if (eventInfo != null && !CommonFunctions.HasValue(eventInfo.MEET_IMAGE)) {
                    OrganizationInfo info = getCurrentOrganisazion();
                    if (info != null && CommonFunctions.HasValue(info.Org_Logo)) {
                        imgUrl = info.Org_Logo;
                    }
                } else if (eventInfo != null && CommonFunctions.HasValue(eventInfo.MEET_IMAGE)) {
                    imgUrl = eventInfo.MEET_IMAGE;
                } else {
                    imgUrl = "";
                }

                if (CommonFunctions.HasValue(imgUrl)) {
                    imageLoader.load(imgUrl)
                            .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ImageView iv = ((DrawableImageViewTarget) target).getView();
                                    Bitmap srcBitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                    iv.setVisibility(View.VISIBLE);
                                    iv.setBackgroundColor(Color.WHITE);
                                    int screenWidth = getScreenWidth();
                                    int screenHeight = getScreenHeight() - getFooterHeight() - getHeaderHeight();
                                    int cols = CommonFunctions.getDashboardCols(getContext());
                                    // Here rows first holds the side of one square tile in pixels.
                                    // Further down it is reused as the number of tile rows that
                                    // fit under the image.
                                    int rows = screenWidth / cols; // creating perfect square with screen width
                                    if (isTablet) {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        // On tablets the tile side is fixed at 150 pixels below
                                        // extra-high density and 250 pixels otherwise, instead of
                                        // being taken from the screen width.
                                        if (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                                            rows = 150;
                                        } else {
                                            rows = 250;
                                        }
                                    }

                                    // Portrait or square images are fitted to the height left
                                    // after one tile row (and, except on landscape tablets, three
                                    // dp_20 paddings). The rows that fit in the remaining space
                                    // are then counted.
                                    if (srcBitmap.getHeight() >= srcBitmap.getWidth()) {
                                        int paddingBottom = (int) getResources().getDimension(R.dimen.dp_20) * 3;
                                        if (isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            srcBitmap = CommonFunctions.fullHeightImage(srcBitmap, screenHeight - rows);
                                        } else {
                                            srcBitmap = CommonFunctions.fullHeightImage(srcBitmap, screenHeight - rows - paddingBottom);
                                        }
                                        rows = (screenHeight - srcBitmap.getHeight()) / rows;
                                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    } else {
                                        // Example for wide images: a 1080-pixel-wide phone with 3
                                        // columns gives a tile side of 360. If the fitted bitmap
                                        // is 540 high in an 1800-pixel area, 540 + 360 fits, so no
                                        // shrink happens. Rows = (1800 - 540) / 360 - 1 = 2,
                                        // giving PAGE_SIZE 6.
                                        srcBitmap = CommonFunctions.fullWidthImage(srcBitmap, screenWidth);
                                        int imgHeight = srcBitmap.getHeight();
                                        // If the full-width image would leave no room for one tile
                                        // row, it is shrunk to the height that leaves one row plus
                                        // 20 dp.
                                        if (imgHeight + rows > screenHeight) {
                                            getResources().getDimension(R.dimen.dp_20);
                                            srcBitmap = CommonFunctions.fullHeightImage(srcBitmap, screenHeight - rows - CommonFunctions.convertDpToPixel(20f, getContext()));
                                        }
                                        rows = ((screenHeight - srcBitmap.getHeight()) / rows) - 1;
                                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }

                                    iv.setImageBitmap(srcBitmap);
                                    PAGE_SIZE = rows * cols;

                                    // A zero or negative row count would break the page division
                                    // in rebindData, so at least one row of columns is kept per
                                    // page.
                                    if (PAGE_SIZE <= 0) {
                                        PAGE_SIZE = cols;
                                    }

                                    rebindData();
                                    return true;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // Returning false leaves failure handling to Glide and the
                                    // request options. PAGE_SIZE keeps its previous value.
                                    return false;
                                }


                            }).into(imgImage);

                }
                performOncreate();
                // Cleared after the first run, so later posts (for example on rotation) are not
                // delayed by the one-second wait.
                Constants.SHOW_EVENT_INFO_DEFAULT = false;
            }
        };


        if (eventInfo != null) {
            int delay = 0;
            // The one-second delay applies only to unregistered events while
            // SHOW_EVENT_INFO_DEFAULT is set; otherwise the message is handled at once.
            if (!eventInfo.IS_REG) {
                if (Constants.SHOW_EVENT_INFO_DEFAULT) {
                    delay = 1 * 1000;
                }
            }
            imageHander.sendEmptyMessageDelayed(0, delay);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebuilds the grid from the database on every call, so it can be called repeatedly: from the
     * image listener, performOncreate, the web-service callback, refresh flags and event rebinds.
     */
    private void rebindData() {
        if (eventMoreList != null) {
            eventMoreList.clear();
        }

        if (listType != null) {
            listType.clear();
        }
        ArrayList<EventMoreDetail> dbList = new EventMoreDB(getContext()).getEventMoreList();
        if (dbList != null && dbList.size() > 0) {
            for (EventMoreDetail detail : dbList) {
                if (detail != null) {
                    // Badge tiles need both a signed-in user and a registration for this event;
                    // otherwise they are skipped.
                    if (detail.Type.equalsIgnoreCase("BADGE")) {
                        if (!CommonFunctions.HasValue(GetUserID())) {
                            continue;
                        }
                        if (eventInfo != null && eventInfo.IS_REG) {
                            eventMoreList.add(detail);
                        } else {
                            continue;
                        }
                    } else if (detail.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                        if (eventInfo != null) {
                            // A nonzero poll survey id always shows the evaluation tile,
                            // relabelled with a registered icon once the poll is completed.
                            // Without one, the tile appears only if an evaluation URL exists.
                            if (CommonFunctions.HasValue(eventInfo.POLL_SURVEY_ID + "") && eventInfo.POLL_SURVEY_ID != 0) {
                                if (!eventInfo.POLL_COMPLETED) {
                                    eventMoreList.add(detail);
                                } else {
                                    // This changes the EventMoreDetail object returned from the
                                    // database for this call. A fresh list is read on each rebind.
                                    detail.Title = getMessage(getContext(), "APP_Eval_Comp");
                                    detail.ImageResource = R.drawable.ic_event_registered;
                                    eventMoreList.add(detail);
                                }
                            } else if (CommonFunctions.HasValue(eventInfo.EVENT_EVAL_URL)) {
                                eventMoreList.add(detail);
                            }
                        } else {
                            continue;
                        }

                    } else if (detail.Type.equalsIgnoreCase("TRACKS")) {
                        eventMoreList.add(detail);
                    } else {
                        eventMoreList.add(detail);
                    }
                }
            }
            Comparator<Object> comparator = new Comparator<Object>() {
                @Override
                public int compare(Object object1, Object object2) {
                    // Ascending by SortOrder. Sorting happens only when the database returned
                    // rows.
                    return ((EventMoreDetail) object1).SortOrder - ((EventMoreDetail) object2).SortOrder;
                }
            };
            Collections.sort(eventMoreList, comparator);
        }

        if (eventInfo != null && !eventInfo.IS_PAST) {
            if (CommonFunctions.HasValue(GetUserID())) {
                if (eventInfo.IS_REG && eventInfo.ALLOW_PURCHASE && eventInfo.REG_ENABLED) {
                    // Inserted after sorting, so the edit-registration tile is always first. It
                    // appears only for current events where the signed-in user is registered,
                    // purchases are allowed and registration is enabled.
                    eventMoreList.add(0, new EventMoreDetail(getMessage(getContext(), "APP_EditRegistration"), "REGISTER", R.drawable.ic_edit_badge));
                }
            }
        }

        if (eventMoreList == null) {
            eventMoreList = new ArrayList<>();
        }

        if (eventMoreList != null && eventMoreList.size() > 0) {
            // Example: 14 tiles with PAGE_SIZE 6 gives ceil(14 / 6) = 3 pages, so three "OTHER"
            // entries are added to listType.
            int numOfPages = (int) Math.ceil((double) eventMoreList.size() / PAGE_SIZE);
            infoPage = 0;
            for (int i = 0; i < numOfPages; i++) {
                listType.add("OTHER");
            }

            // A new adapter is created on every rebind with the full tile list, the page count and
            // one type per page.
            dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getContext().getSupportFragmentManager(), numOfPages, listType, eventMoreList);
            view_pager.setAdapter(dashboardViewPagerAdapter);
            dashboardViewPagerAdapter.notifyDataSetChanged();
            view_pager.setSaveFromParentEnabled(false);
            view_pager.setOffscreenPageLimit(0);

            //tab layout visible invisible
            if (dashboardViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }

            // Each rebind registers another listener; on any page change they all reset the header
            // to the dashboard title.
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Header = getMessage(getContext(), "APP_Dashboard");
                    setHeader(Header);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });
        } else {
            // With no tiles, the error view shows the no-record message instead of the pager.
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
        StartAds();
    }

    /**
     * Callback for the web request in ExecuteEvent; it redraws the grid from the refreshed
     * database.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            rebindData();
        }
    };

    private void ExecuteEvent() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode() + "EventMoreList", startDrawing, WSResponce.METHOD_POST);
        EventMoreDB dbTemp = new EventMoreDB(getContext());
        // The request is given this database object with DeleteAllBeforeInsert set, and the stored
        // events timestamp is cleared first.
        dbTemp.DeleteAllBeforeInsert = true;
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        String params = CommonFunctions.getEventMoreReqParam(GetEventCode());

        // The body is built from the GetEventMore string resource, the TO_DELETE=0 flag and this
        // event's request parameters.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEventMore), "TO_DELETE=0", params));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(dbTemp);
        responce.AddRequest(request);
        responce.Start();
    }

    @Override
    public void goNxt() {
        super.goNxt();
        // Moving to the next item rebinds the dashboard through the same preference check as the
        // image handler.
        performOncreate();
    }

    @Override
    public boolean performBack() {
        map = null;
        // Header, ads and buttons are restored only when no detail view is open. The method always
        // returns false.
        if (!inDetail()) {
            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);
            StartAds();
            if (getHomeInstance() != null) {
                getHomeInstance().ResetButtonExceptMenu();
            }
            // Because && binds tighter than ||, this is true for module 3 on tablets only, and for
            // module 30 on any device.
            if (isTablet && HomeScreen.CurrentModule == 3 || HomeScreen.CurrentModule == 30) {
                ShowMenuButton();
            }
            toggleEventButtons();
        }
        return false;
    }

    @Override
    public void performOncreate() {
        // An empty "EVENT_MORE" preference means the tile data has not been fetched, so GetInfo is
        // called; otherwise the stored list is bound at once.
        if (!CommonFunctions.HasValue(getFromPref("EVENT_MORE"))) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment mainFrag) {
        super.LoadDetailFragment(mainFrag);
        // On tablets the detail pane and back button are shown next to the dashboard, reversing
        // the single-pane state set in onCreateView.
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCodeEvent", resultCode + "");
        // After a successful login or logout the event info is fetched again, since which tiles
        // are shown depends on the signed-in user.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            if (resultCode == Activity.RESULT_OK) {
                GetInfo(getContext(), true);
            }
        }

        // The result is then forwarded to the visible page fragment in every case, because that
        // fragment is not on the tab stack.
        if (view_pager.getAdapter() != null) {
            Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment instanceof DashboardPageFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reposting the message reloads the image for the new screen size. That recomputes
        // PAGE_SIZE and rebuilds the pages, using the same delay rule as onViewCreated.
        if (imageHander != null) {
            int delay = 0;
            if (eventInfo != null && !eventInfo.IS_REG) {
                if (Constants.SHOW_EVENT_INFO_DEFAULT) {
                    delay = 1 * 1000;
                }
            }
            imageHander.sendEmptyMessageDelayed(0, delay);
        }
    }

}
