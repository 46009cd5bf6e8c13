/*
 * Shows a paged grid of dashboard buttons over a background image, with both read from the local
 * dashboard database. refreshView loads every BUTTON row into a list, loads the background from
 * the first IMAGE row, sorts the buttons by item number, and then calls rebindData. rebindData
 * builds a new ViewPager adapter that splits the list into pages of PAGE_SIZE items, with the
 * TabLayout acting as the page indicator. refreshView runs when the view is created, from
 * performOncreate, and after a login or logout result, and each run rebuilds the list and the
 * adapter. The header also offers a menu button that forwards its click to the host screen, and a
 * share button.
 */
package com.ElneZa.MemberSuite.Home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardT3ViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardT3 extends DashboardBase {

    /**
     * Buttons per ViewPager page; rebindData divides the list size by it to get the page count.
     */
    public static int PAGE_SIZE = 9;
    private final String TAG = DashboardT3.class.getSimpleName();
    private DashboardT3ViewPagerAdapter dashboardT3ViewPagerAdapter;
    private ViewPager view_pager;
    private ArrayList<DashboardT3Bean> dashboardT3Beans;
    private TabLayout tabLayout;
    private ImageView imgBackground;
    private RequestManager imageLoader;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // The inflater is cloned with the TabAppTheme wrapper so that views inflated from it pick
        // up that theme, and the same inflater is passed to super.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.TabAppTheme));
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root gets no layout params from XML, and full-size
        // params are set by hand on the next line.
        View rootView = inflater.inflate(R.layout.dashboard_t3, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        imageLoader = Glide.with(this);
        // On tablets the detail pane is hidden and the list pane shown, so this dashboard fills
        // the list pane rather than a split view.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout rlTitleBar = view.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
        // Pushes the title bar down by the stored status bar margin so it sits below the status
        // bar.
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        rlTitleBar.setLayoutParams(layoutParams);

        view_pager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Passing true lets the TabLayout repopulate its tabs whenever the pager's adapter
        // changes, which rebindData does on every refresh.
        tabLayout.setupWithViewPager(view_pager, true);
        imgBackground = view.findViewById(R.id.imgBackground);

        view.findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the host activity's own menu button, so both buttons open
                // the same menu.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });

        view.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        refreshView();
    }


    @Override
    public void performOncreate() {
        super.performOncreate();
        refreshView();
    }

    @Override
    public void onResume() {
        // The ads flag is stored as true before StartAds is called.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        StartAds();
        super.onResume();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        Cursor cursor;
        DashboardDB dashboardDB = new DashboardDB(getContext());

        // The list is cleared in place on later refreshes and only created on the first one.
        if (dashboardT3Beans != null)
            dashboardT3Beans.clear();
        else
            dashboardT3Beans = new ArrayList<>();

        cursor = dashboardDB.FetchItems("BUTTON");
        // Rows are read only if the cursor has rows and an ITEM_PATH column; otherwise the list
        // stays empty and the pager shows no pages. The do-while is valid because the count check
        // guarantees a first row.
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("ITEM_PATH") != -1) {
            cursor.moveToFirst();
            do {
                DashboardT3Bean dashboardT3Bean = new DashboardT3Bean();
                dashboardT3Bean.setBCKGRND_IMAGE(MainDB.getString(cursor, "BCKGRND_IMAGE"));
                dashboardT3Bean.setIS_MODULE(MainDB.getBoolean(cursor, "IS_MODULE"));
                dashboardT3Bean.setITEM_ENABLED(MainDB.getBoolean(cursor, "ITEM_ENABLED"));
                dashboardT3Bean.setITEM_NUMBER(MainDB.getInt(cursor, "ITEM_NUMBER"));
                dashboardT3Bean.setITEM_PATH(MainDB.getString(cursor, "ITEM_PATH"));
                dashboardT3Bean.setITEM_TEXT(MainDB.getString(cursor, "ITEM_TEXT"));
                dashboardT3Bean.setITEM_CODE(MainDB.getString(cursor, "ITEM_CODE"));
                // Colour strings from the row are converted to colour ints by
                // CommonFunctions.GetColor before they are stored on the bean.
                dashboardT3Bean.setITEM_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
                dashboardT3Bean.setHOME_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "HOME_TEXT_COLOR")));
                dashboardT3Bean.setITEM_TYPE(MainDB.getString(cursor, "ITEM_TYPE"));
                dashboardT3Bean.setITEM_URL(MainDB.getString(cursor, "ITEM_URL"));
                dashboardT3Beans.add(dashboardT3Bean);
            } while (cursor.moveToNext());
        }
        // Called whether or not the cursor was null or empty.
        dashboardDB.cursorDeactivate(cursor);

        DashboardDB dashboardDBforImage = new DashboardDB(getContext());
        cursor = dashboardDBforImage.FetchItems("IMAGE");
        // Only the first IMAGE row is used; if there is none, the background keeps whatever image
        // it already had.
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("BCKGRND_IMAGE") != -1) {
            cursor.moveToFirst();
            String bgImage = MainDB.getString(cursor, "BCKGRND_IMAGE");
            imageLoader.load(bgImage)
                    .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .into(imgBackground);
        }
        dashboardDBforImage.cursorDeactivate(cursor);


        if (dashboardT3Beans != null && dashboardT3Beans.size() > 0) {
            // Sorts ascending by ITEM_NUMBER, so for items 7 and 3 the result is 7 - 3 = 4 > 0 and
            // item 3 is placed first.
            Comparator comparator = (Comparator<DashboardT3Bean>) (object, t1) ->
                    (object.getITEM_NUMBER() - t1.getITEM_NUMBER());
            Collections.sort(dashboardT3Beans, comparator);
        }

        rebindData();
    }

    private void rebindData() {
        if (dashboardT3Beans != null) {
            // Rounds up so a partial page still counts; for example, 20 buttons with PAGE_SIZE 9
            // gives ceil(2.22) = 3 pages, and an empty list gives 0.
            int totalPages = (int) Math.ceil((double) dashboardT3Beans.size() / PAGE_SIZE);
            dashboardT3ViewPagerAdapter = new DashboardT3ViewPagerAdapter(getContext().getSupportFragmentManager(), totalPages, dashboardT3Beans);
            view_pager.setAdapter(dashboardT3ViewPagerAdapter);
            dashboardT3ViewPagerAdapter.notifyDataSetChanged();
            // Stops the pager's state being saved and restored with its parent, so a recreated
            // pager starts from the freshly built adapter.
            view_pager.setSaveFromParentEnabled(false);
            view_pager.setOffscreenPageLimit(0);
            // The page indicator is hidden when the adapter reports one page or none, but it still
            // takes up its space because it is INVISIBLE rather than GONE.
            if (dashboardT3ViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.INVISIBLE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void share() {
        // The share is tracked before the chooser opens, so it is counted even if the user
        // cancels.
        MosaicApplication.getInstance().trackAppShare();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Fills the placeholders in the stored message templates: {APP_NAME} from resources, and
        // {ORG_NAME} and {URL} from the organisation settings.
        intent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage")
                .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
                .replace("{URL}", getOrg("APP_SHARE_URL")));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login or logout result reloads the buttons and background from the database.
        if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            refreshView();
        }
    }

    @Override
    public void changeHomeIconColor() {
        GetDrawable(R.drawable.ic_drawer, App_Leftmenu_Color);
        GetDrawable(R.drawable.share_header, App_Leftmenu_Color);
    }
}
