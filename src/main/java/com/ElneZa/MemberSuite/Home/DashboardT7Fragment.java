/*
 * Builds a dashboard screen with a header, a banner carousel that rotates by itself, and
 * quick-action buttons split across swipeable pages. onCreateView binds the views. onViewCreated
 * sets up the banner list, reads the rotation delay and calls refreshView. refreshView loads the
 * BUTTON and AD rows from DashboardDB, sorts them and hands them to rebindData. rebindData updates
 * the banner adapter, the dots and the timer, then calls calculatePages. calculatePages works out
 * how many buttons fit on one page and rebuilds the ViewPager. A Handler on the main looper drives
 * the carousel, and it is cancelled when the view is destroyed.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardT7ViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT7Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.SmoothLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helpers such as brandcolor, GetDrawableMutate, getMessage, getOrg, openURLInWebView and
 * getHomeInstance are called without qualification, so they come from DashboardBase or one of its
 * ancestors.
 */
public class DashboardT7Fragment extends DashboardBase {

    protected RecyclerView banner_recycleView;
    protected CardView card_search;
    protected ViewPager view_pager;
    protected TabLayout tab_layout_banner;
    protected TabLayout tab_layout;
    protected CustomInputEditText edit_search;
    protected CustomTextInputLayout til_search;

    private ImageView img_menu;
    private ImageView img_share;
    private ImageView img_bg_1;
    private ImageView img_bg_2;
    private TextView txt_header;

    /**
     * Holds the number of buttons per ViewPager page. It starts at 9 and is overwritten by each
     * calculatePages call. It is static, so all instances and other classes read the last value
     * computed.
     */
    public static int PAGE_SIZE = 9;
    /*Banner Page*/
    private DashboardT7ViewPagerAdapter dashboardViewPagerAdapter;
    protected BannerHomeT7Adapter bannerHomeT7Adapter;
    /**
     * Holds the quick-action buttons that passed the module-visibility check, sorted by
     * ITEM_NUMBER. The list object is reused and cleared on each refresh.
     */
    private ArrayList<DashboardT7Bean> dashboardItems;
    /**
     * Holds the banner ads in ITEM_NUMBER order; these rows are not filtered by module visibility.
     */
    private ArrayList<DashboardT7Bean> dashboardAdsItems;

    /**
     * Index of the banner the timer last scrolled to; it wraps back to 0 after the last ad.
     */
    private int bannerPos = 0;
    boolean isResized = false;
    /**
     * Delay between automatic banner moves, in milliseconds.
     */
    protected long banner_delay_time = 5000;
    private SmoothLinearLayoutManager bannerLayoutManger;
    /**
     * Selects both the banner height used in calculatePages and the 2:1 or 4:1 aspect ratio.
     */
    boolean isPortrait = true;
    protected View headerId;
    protected int screenWidth;
    private RequestManager imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View view = inflater.inflate(R.layout.fragment_dashboard_t7, container, false);

        this.img_menu = (ImageView)view.findViewById(R.id.img_menu);
        this.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks the host's imgMenu view, so the menu behaviour itself lives in the host
                // screen.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });

        this.img_share = (ImageView) view.findViewById(R.id.img_share);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        this.img_bg_1 = (ImageView) view.findViewById(R.id.img_bg_1);
        img_bg_1.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_1, brandcolor));

        this.img_bg_2 = (ImageView) view.findViewById(R.id.img_bg_2);
        img_bg_2.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_2, brandcolor));

        img_bg_1.setVisibility(View.GONE);
        img_bg_2.setVisibility(View.GONE);

        this.txt_header = (TextView) view.findViewById(R.id.txt_header);
        txt_header.setTag("donotchangefont");
        txt_header.setText(getResourceString(R.string.app_name));

        this.card_search = (CardView) view.findViewById(R.id.card_search);
        this.til_search = (CustomTextInputLayout) view.findViewById(R.id.til_search);
        this.edit_search = (CustomInputEditText) view.findViewById(R.id.edit_search);

        this.banner_recycleView = (RecyclerView) view.findViewById(R.id.banner_recycleView);

        this.view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        this.tab_layout_banner = (TabLayout) view.findViewById(R.id.tab_layout_banner);
        this.tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);

        headerId = view.findViewById(R.id.headerId);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Glide request manager shared by the banner adapter for loading and clearing images; it
        // must exist before refreshView binds any banner.
        imageLoader = Glide.with(view.getContext());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        isResized = false;
        super.onViewCreated(view, savedInstanceState);
        // Orientation is recorded before refreshView, because calculatePages reads it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // Screen width is the basis for both the banner height and the button cell size.
        screenWidth = CommonFunctions.getScreenWidth(getContext());

        // Push the header below the status bar
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(layoutParams);

        // A horizontal layout combined with PagerSnapHelper makes the banner settle on exactly one
        // ad after each swipe.
        bannerLayoutManger = new SmoothLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        banner_recycleView.setLayoutManager(bannerLayoutManger);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(banner_recycleView);

        // The message holds seconds, for example "8" becomes 8000 ms. The long literal makes the
        // multiplication run in long arithmetic. If the value is missing or not a number, the
        // parse throws and the previous value (5000 by default) is kept.
        String bannerTime = getMessage(getContext(), "APP_HomeT7BannerTime");
        try {
            banner_delay_time = Integer.parseInt(bannerTime) * 1000l;
        } catch (Exception ex) {
        }

        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        /*Action Buttons*/
        DashboardDB dashboardDB = new DashboardDB(getContext());
        // Cursor over the quick-action rows; a null or empty cursor leaves the button list empty.
        Cursor csrquickactions = dashboardDB.FetchItems("BUTTON");

        // The lists are cleared rather than replaced. The banner adapter keeps its own copy, so
        // clearing them here does not change what is on screen until rebindData runs.
        if (dashboardItems == null) {
            dashboardItems = new ArrayList<DashboardT7Bean>();
        } else {
            dashboardItems.clear();
        }

        if (dashboardAdsItems == null) {
            dashboardAdsItems = new ArrayList<DashboardT7Bean>();
        } else {
            dashboardAdsItems.clear();
        }

        if ((csrquickactions != null) && (csrquickactions.getCount() > 0)) {
            int itemPath = csrquickactions.getColumnIndex("ITEM_PATH");
            // Rows are read only when the cursor has an ITEM_PATH column. The count check above
            // guarantees at least one row, so moveToFirst followed by do/while is safe.
            if (itemPath != -1) {
                csrquickactions.moveToFirst();
                do {
                    String ITEM_URL = MainDB.getString(csrquickactions, "ITEM_URL");

                    // A MainMenuDB is opened and closed for every row. A button whose ITEM_URL
                    // module is not visible is skipped.
                    MainMenuDB mainMenuDB=new MainMenuDB(getContext());
                    boolean isSHow=mainMenuDB.isModuleVisible(ITEM_URL);
                    mainMenuDB.close();
                    if(isSHow) {
                        DashboardT7Bean dashboardItem = new DashboardT7Bean();
                        dashboardItem.setITEM_TYPE(MainDB.getString(csrquickactions, "ITEM_TYPE"));
                        dashboardItem.setIS_MODULE(MainDB.getBoolean(csrquickactions, "IS_MODULE"));
                        dashboardItem.setITEM_ENABLED(MainDB.getBoolean(csrquickactions, "ITEM_ENABLED"));
                        dashboardItem.setITEM_NUMBER(MainDB.getInt(csrquickactions, "ITEM_NUMBER"));
                        dashboardItem.setITEM_PATH(MainDB.getString(csrquickactions, "ITEM_PATH"));
                        dashboardItem.setITEM_TEXT(MainDB.getString(csrquickactions, "ITEM_TEXT"));
                        dashboardItem.setITEM_CODE(MainDB.getString(csrquickactions, "ITEM_CODE"));
                        dashboardItem.setITEM_URL(ITEM_URL);
                        dashboardItem.setTITLE(MainDB.getString(csrquickactions, "TITLE"));
                        dashboardItems.add(dashboardItem);
                    }
                } while (csrquickactions.moveToNext());
            }
        }
        // Releases the button cursor before the AD query runs on the same DashboardDB.
        dashboardDB.cursorDeactivate(csrquickactions);

        /*Banner Ads*/
        Cursor csrAdCursor = dashboardDB.FetchItems("AD");
        if ((csrAdCursor != null) && (csrAdCursor.getCount() > 0)) {
            int itemPath = csrAdCursor.getColumnIndex("ITEM_PATH");
            if (itemPath != -1) {
                csrAdCursor.moveToFirst();
                do {
                    String ITEM_URL = MainDB.getString(csrAdCursor, "ITEM_URL");
                    DashboardT7Bean dashboardItem = new DashboardT7Bean();
                    dashboardItem.setITEM_TYPE(MainDB.getString(csrAdCursor, "ITEM_TYPE"));
                    dashboardItem.setIS_MODULE(MainDB.getBoolean(csrAdCursor, "IS_MODULE"));
                    dashboardItem.setITEM_ENABLED(MainDB.getBoolean(csrAdCursor, "ITEM_ENABLED"));
                    dashboardItem.setITEM_NUMBER(MainDB.getInt(csrAdCursor, "ITEM_NUMBER"));
                    dashboardItem.setITEM_PATH(MainDB.getString(csrAdCursor, "ITEM_PATH"));
                    dashboardItem.setITEM_TEXT(MainDB.getString(csrAdCursor, "ITEM_TEXT"));
                    dashboardItem.setITEM_CODE(MainDB.getString(csrAdCursor, "ITEM_CODE"));
                    dashboardItem.setITEM_URL(ITEM_URL);
                    dashboardItem.setTITLE(MainDB.getString(csrAdCursor, "TITLE"));
                    dashboardAdsItems.add(dashboardItem);
                } while (csrAdCursor.moveToNext());
            }
        }
        dashboardDB.cursorDeactivate(csrAdCursor);

        Comparator itemOrderWise = new Comparator() {
            @Override
            public int compare(Object one, Object two) {
                // Ascending by ITEM_NUMBER: comparing 3 with 1 returns 2, so 1 sorts first.
                // Collections.sort is stable, so rows with equal numbers keep their cursor order.
                return ((DashboardT7Bean) one).getITEM_NUMBER() - ((DashboardT7Bean) two).getITEM_NUMBER();

            }
        };

        // Sort quickactions based on item order number integers
        if (dashboardItems != null && dashboardItems.size() > 0) {
            Collections.sort(dashboardItems, itemOrderWise);
        }

        // Sort banner ads based on item order number integers
        if (dashboardAdsItems != null && dashboardAdsItems.size() > 0) {
            Collections.sort(dashboardAdsItems, itemOrderWise);
        }
        // Pushes the refreshed lists into the banner and the pager.
        rebindData();
    }

    private void rebindData() {
        // The adapter is created only once; later refreshes copy the new list in through
        // updateItems.
        if (bannerHomeT7Adapter == null) {
            bannerHomeT7Adapter = new BannerHomeT7Adapter(dashboardAdsItems);
            banner_recycleView.setAdapter(bannerHomeT7Adapter);
        } else {
            bannerHomeT7Adapter.updateItems(dashboardAdsItems);
        }
        // Removing the listener before adding it keeps repeated rebinds from stacking duplicate
        // scroll listeners.
        banner_recycleView.removeOnScrollListener(onBannerScrollListener);
        banner_recycleView.addOnScrollListener(onBannerScrollListener);

        // Rebuilds one dot per ad and selects the first. The dots are hidden when there are zero
        // or one ads.
        tab_layout_banner.removeAllTabs();
        if (dashboardAdsItems.size() <= 1) {
            tab_layout_banner.setVisibility(View.GONE);
        } else {
            tab_layout_banner.setVisibility(View.VISIBLE);
            for (int i = 0; i < dashboardAdsItems.size(); i++) {
                TabLayout.Tab tab = tab_layout_banner.newTab();
                tab_layout_banner.addTab(tab, i == 0);
            }
            updateTabIndicator(tab_layout_banner,tab_layout_banner.getSelectedTabPosition());
        }
        tab_layout_banner.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIndicator(tab_layout_banner, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Cancels any pending step before posting a new one, so only one timer chain runs.
        // Automatic rotation starts only with two or more ads.
        bannerHandler.removeCallbacks(runnable);

        if (dashboardAdsItems.size() > 1) {
            bannerHandler.postDelayed(runnable, banner_delay_time);
        }

        calculatePages();
    }

    private void calculatePages() {
        /*Calculate Size*/
        int topHeight = headerId.getHeight() > 0 ? headerId.getHeight() : CommonFunctions.convertDpToPixel(60, MosaicApplication.getInstance());
        int itemPaddingSum = CommonFunctions.convertDpToPixel(30, MosaicApplication.getInstance());
        int adHeight = 0;
        // The banner is as wide as the screen, so a 2:1 ratio gives a height of screenWidth/2 and
        // 4:1 gives screenWidth/4, matching the dimensionRatio set below.
        if (banner_recycleView.getVisibility() == View.VISIBLE) {
            if (isPortrait) {
                adHeight = screenWidth / 2;
            } else {
                adHeight = screenWidth / 4;
            }
        }
        int searchHeight = card_search.getVisibility() == View.VISIBLE ? (int) CommonFunctions.dp2px(Resources.getSystem(), 70) : 0;
        int pageIndicatorHeight = tab_layout.getVisibility() == View.VISIBLE ? (int) CommonFunctions.dp2px(Resources.getSystem(), 20) : 0;
        // Example with assumed pixel values: a screen of 1800 minus top 150, search 210, ad 540,
        // indicator 60 and padding 90 leaves 750.
        int availableHeight = getScreenHeight() - topHeight - searchHeight - adHeight - pageIndicatorHeight - itemPaddingSum;
        int itemHorizontalCount = CommonFunctions.getT7DashboardCols(MosaicApplication.getInstance());
        // Cell size comes from the width minus 40dp, split across the columns. For example, with 3
        // columns, (1080 - 120) / 3 = 320.
        int actual_size = (screenWidth - CommonFunctions.convertDpToPixel(40, MosaicApplication.getInstance())) / itemHorizontalCount;

        // Rows that fit into the available height, times the column count
        PAGE_SIZE = availableHeight / actual_size * itemHorizontalCount;
        // When less than one row fits, or availableHeight is negative, each page still holds one
        // row.
        if (PAGE_SIZE <= 0)
            PAGE_SIZE = itemHorizontalCount;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner_recycleView.getLayoutParams();
        if (isPortrait) {
            params.dimensionRatio = "2:1";
        } else {
            params.dimensionRatio = "4:1";
        }
        banner_recycleView.setLayoutParams(params);

        // Rebuilds the pager, because the page count depends on the new PAGE_SIZE.
        loadDashboardItems();
    }

    /**
     * Bound to the main looper, so the runnable can touch views on the UI thread.
     */
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (bannerHomeT7Adapter != null) {
                // Advances the index and wraps after the last ad; with 3 ads the sequence is 0, 1,
                // 2, 0.
                if (bannerPos < bannerHomeT7Adapter.getItemCount() - 1) {
                    bannerPos = bannerPos + 1;
                } else {
                    bannerPos = 0;
                }
                banner_recycleView.smoothScrollToPosition(bannerPos);
            }
            if (tab_layout_banner != null) {
                // Selecting the matching dot fires onTabSelected, which repaints the indicator.
                tab_layout_banner.selectTab(tab_layout_banner.getTabAt(bannerPos));
            }
            // The runnable re-posts itself, so the chain continues until rebindData or
            // onDestroyView removes it.
            bannerHandler.removeCallbacks(runnable);
            bannerHandler.postDelayed(runnable, banner_delay_time);
        }
    };

    RecyclerView.OnScrollListener onBannerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The flag turns on when a drag starts and turns off only at idle, so it stays true
            // through the fling after a drag. A scroll started by the timer never enters the
            // dragging state, so it leaves the flag false.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isUserScrolling = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isUserScrolling = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isUserScrolling) {
                // While the user is dragging, the dot follows the first visible ad, which is the
                // leftmost one, even if only partly visible.
                int postion = bannerLayoutManger.findFirstVisibleItemPosition();
                tab_layout_banner.getTabAt(postion).select();
            }
        }
    };
    boolean isUserScrolling = false;

    protected class BannerHomeT7Adapter extends RecyclerView.Adapter<BannerHomeT7Adapter.BannerViewHolder> {
        /**
         * The adapter keeps its own copy of the ads, filled by the constructor and by updateItems.
         */
        private ArrayList<DashboardT7Bean> arrayListAds = new ArrayList<>();

        BannerHomeT7Adapter(ArrayList<DashboardT7Bean> arrayListAds) {
            this.arrayListAds.addAll(arrayListAds);
            // Stable ids are simply the item positions, as returned by getItemId.
            setHasStableIds(true);
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_dashboard_t7, parent, false));
        }

        @Override
        public void onBindViewHolder(final BannerViewHolder holder, final int position) {
            final DashboardT7Bean sponsorData = arrayListAds.get(position);
            holder.img_banner.setTag(sponsorData);
            holder.img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = sponsorData.getITEM_URL();
                    // A tap opens the link in the web view only when the URL starts with "http",
                    // which also covers https. Any other value is ignored.
                    if (CommonFunctions.HasValue(url) && url.startsWith("http")) {
                        openURLInWebView(url);
                    }
                }
            });

            String imgUrl = sponsorData.getITEM_PATH();
            // An image is requested only when ITEM_PATH has a value.
            if (CommonFunctions.HasValue(imgUrl)) {
                imageLoader.load(imgUrl)
                        .apply(CommonFunctions.getGlideRequestOptions(holder.img_banner.getContext()))
                        .dontAnimate()
                        .into(holder.img_banner);
            }
        }

        @Override
        public void onViewRecycled(@NonNull BannerViewHolder holder) {
            if (holder.img_banner != null) {
                // Cancels any pending Glide load and releases the image before the holder is
                // reused.
                imageLoader.clear(holder.img_banner);
            }
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return arrayListAds.size();
        }

        public void updateItems(ArrayList<DashboardT7Bean> arrayListAds) {
            this.arrayListAds.clear();
            this.arrayListAds.addAll(arrayListAds);
            // Rebinds every banner, because the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView img_banner;

            public BannerViewHolder(View view) {
                super(view);
                this.img_banner = (ImageView) view.findViewById(R.id.img_banner);
            }
        }
    }



    private void loadDashboardItems() {
        int totalSize = dashboardItems.size();
        // Rounds the page count up: 20 buttons at 6 per page give ceil(3.33) = 4 pages, and 0
        // buttons give 0 pages.
        int count = (int) Math.ceil((double) totalSize / PAGE_SIZE);
        view_pager.setSaveFromParentEnabled(false);
        // ViewPager raises any offscreen limit below 1 to 1, so neighbouring pages are still kept.
        view_pager.setOffscreenPageLimit(0);
        // A new adapter is built on every call, so the page count always follows the current
        // PAGE_SIZE.
        dashboardViewPagerAdapter = new DashboardT7ViewPagerAdapter(getContext().getSupportFragmentManager(), count,dashboardItems);
        view_pager.setAdapter(dashboardViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);

        // The page dots are shown only when there are two or more pages.
        if (count <= 1) {
            tab_layout.setVisibility(View.GONE);
        } else {
            tab_layout.setVisibility(View.VISIBLE);
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIndicator(tab_layout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Repaints every tab: the selected one gets the brand-tinted dot and all others get the
     * default dot.
     */
    private void updateTabIndicator(TabLayout tabLayout, int selectedPosition) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == selectedPosition) {
                tabLayout.getTabAt(i).view.setBackground(GetDrawableMutate(R.drawable.selected_dot, brandcolor));
            } else {
                tabLayout.getTabAt(i).view.setBackground(GetDrawable(R.drawable.default_dot));
            }
        }
    }

    public void share() {

        MosaicApplication.getInstance().trackAppShare();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Fills the subject's {APP_NAME} placeholder, then the message's {ORG_NAME} and {URL}
        // placeholders, and offers the result through the system chooser.
        share.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        share.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops the carousel timer so it no longer scrolls a view that is gone.
        bannerHandler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the width and orientation, then recomputes the page size and the banner ratio
        // for the new layout.
        screenWidth = CommonFunctions.getScreenWidth(getContext());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        calculatePages();
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // Clears the showAdds flag again after the base class shows its buttons, just as
        // onViewCreated does.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }
}
