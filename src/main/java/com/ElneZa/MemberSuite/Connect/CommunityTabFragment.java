/*
 * Hosts a two-tab screen for one community page, with a discussions tab backed by
 * ForumListFragment and a details tab backed by CommunityDetailsFragment, both swapped into the
 * ll_message_container child container. newInstance stores the page id and color as arguments,
 * onCreateView reads them back and onViewCreated builds the tabs. Selecting a tab replaces the
 * child fragment through OnTabClick. Login, logout and event binding all go through
 * PerformLoginLogout, which rebuilds the tabs and forwards the event to a request-list child.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

public class CommunityTabFragment extends BaseConnectDetailFragment {
    private static final String TAG = "CommunityTabFragment";

    private View view;
    private TabLayout tabLayout;

    /**
     * Read from the arguments in onCreateView and passed only to the details tab.
     */
    private String communityColor;
    /**
     * Page id passed to both child fragments.
     */
    private String selected_page_id;

    /**
     * When set, the next tab selection does not call OnTabClick.
     */
    private boolean isForceTabClickAvoid = false;

    /**
     * Configures this instance instead of creating a new one, so it must be called on a freshly
     * constructed fragment before it is added; it returns this for chaining.
     */
    public CommunityTabFragment newInstance(String page_id, String color) {
        Bundle bundle = new Bundle();
        bundle.putString("selected_page_id", page_id);
        bundle.putString("communityColor", color);
        setArguments(bundle);

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_tab, null);
        ChangeFontSize = false;

        Bundle bundle = getArguments();

        // Without arguments both fields stay null and are handed to the child fragments as they
        // are.
        if (bundle != null) {
            if (bundle.containsKey("selected_page_id")) {
                selected_page_id = bundle.getString("selected_page_id");
            }
            if (bundle.containsKey("communityColor")) {
                communityColor = bundle.getString("communityColor");
            }
        }

        // The home divider stays hidden while this screen is shown; ShowButtons and a BACK
        // presentation hide it again.
        if (getHomeInstance() != null) {
            View divider = getHomeInstance().findViewById(R.id.divider_root_1);
            divider.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_layout);

        // PerformLoginLogout calls the same reloadData path.
        reloadData();
    }

    private void reloadData() {
        setUpTabs();
    }

    /**
     * Rebuilds both tabs from scratch; this runs again on every login or logout. The selected tab
     * comes from the current child: a ForumListFragment or RequestListFragment gives 0, any other
     * fragment gives 1, and an empty container gives 0.
     */
    private void setUpTabs() {
        FragmentManager fm = getChildFragmentManager();
        MainFragment fragment = null;
        if (fm != null) {
            fragment = (MainFragment) fm.findFragmentById(R.id.ll_message_container);
        }
        if (fragment != null) {
            if (fragment instanceof ForumListFragment || fragment instanceof RequestListFragment) {
                CurrentTab = 0;
            } else {
                CurrentTab = 1;
            }
        } else {
            CurrentTab = 0;
        }
        if (tabLayout != null) {
            // Existing tabs are removed first because this method runs again on every login or
            // logout and would otherwise append duplicates.
            tabLayout.removeAllTabs();

            tabLayout.setSelectedTabIndicatorColor(brandcolor);

            // Unselected tabs use the default color and the selected tab uses brand color.
            tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.top_tab_text_default_color)
                    , brandcolor);

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.layout_tab_item);

            // The custom layout's text view uses android.R.id.text1, so TabLayout's setText writes
            // into it; copying the color state list keeps the selected and unselected colors
            // working.
            TextViewPlus tabText = (TextViewPlus) tab.view.findViewById(android.R.id.text1);
            tabText.setCustomFont(Font.SemiBold);
            tabText.setTextColor(tabLayout.getTabTextColors());

            tab.setText(getMessage(getContext(), "APP_Discussions"));

            ImageView tabIcon = (ImageView) tab.view.findViewById(R.id.ivBadge);
            tabIcon.setVisibility(View.GONE);

            // Only the tab matching CurrentTab is selected as it is added, so the strip matches
            // the child found above.
            tabLayout.addTab(tab, CurrentTab == 0);

            tab = tabLayout.newTab();
            tab.setCustomView(R.layout.layout_tab_item);

            tabText = (TextViewPlus) tab.view.findViewById(android.R.id.text1);
            tabText.setCustomFont(Font.SemiBold);
            tabText.setTextColor(tabLayout.getTabTextColors());
            tab.setText(getMessage(getContext(), "APP_Details"));

            tabIcon = (ImageView) tab.view.findViewById(R.id.ivBadge);
            tabIcon.setVisibility(View.GONE);

            tabLayout.addTab(tab, CurrentTab == 1);

            ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());

            // Clearing before adding leaves exactly one listener after any number of rebuilds.
            tabLayout.clearOnTabSelectedListeners();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // CurrentTab and Tabclicked are set before OnTabClick runs so it sees them.
                    // isForceTabClickAvoid is reset after every selection, so it suppresses at
                    // most one call, and Tabclicked is lowered again once the callback ends.
                    CurrentTab = tab.getPosition();

                    Tabclicked = true;

                    if (!isForceTabClickAvoid)
                        OnTabClick(tab.getPosition());
                    isForceTabClickAvoid = false;

                    setTabTextStyle(tab);

                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raised on resume and left raised until the next tab selection lowers it.
        Tabclicked = true;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            View divider = getHomeInstance().findViewById(R.id.divider_root_1);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnTabClick(int Tab) {
        super.OnTabClick(Tab);

        // With no user id or an opted-out user, only the base handling runs and the child is not
        // replaced.
        if (!CommonFunctions.HasValue(GetUserID()) || isOptOut()) {
            return;
        }

        // Tab 0 loads the forum list for the page and tab 1 loads the details with the page color;
        // other indices change nothing. Each replace discards the previous child.
        switch (Tab) {
            case 0:
                FragmentManager childFragmentManager = getChildFragmentManager();
                MainFragment fragmentMainContentFragment = new ForumListFragment().newInstance(selected_page_id);
                fragmentMainContentFragment.setHeader = false;
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.ll_message_container, fragmentMainContentFragment);
                fragmentTransaction.commit();
                break;
            case 1:
                childFragmentManager = getChildFragmentManager();
                fragmentMainContentFragment = new CommunityDetailsFragment().newInstance(selected_page_id, communityColor);
                fragmentMainContentFragment.setHeader = false;
                fragmentTransaction = childFragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.ll_message_container, fragmentMainContentFragment);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void PerformLoginLogout() {
        reloadData();
        MainFragment fragment = (MainFragment) (getChildFragmentManager().findFragmentById(R.id.ll_message_container));
        if (fragment != null) {
            if (fragment instanceof RequestListFragment) {
                RequestListFragment mFragment = (RequestListFragment) fragment;
                mFragment.PerformLoginLogout();
                mFragment.updateReadStatus();
            } else if (fragment instanceof HLRequestListFragment) {
                HLRequestListFragment mFragment = (HLRequestListFragment) fragment;
                mFragment.PerformLoginLogout();
            }
        }
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
    }

    @Override
    public void goEventBind() {
        PerformLoginLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQ_HL_TOKEN result is handled. With a pending WSResponce.currentReq
        // the result goes to an HLRequestListFragment child, and other children ignore it; with
        // none pending, callConnectWS(false, false) runs.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                MainFragment fragment = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
                if (fragment instanceof HLRequestListFragment) {
                    HLRequestListFragment infoFragment = (HLRequestListFragment) fragment;
                    infoFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                callConnectWS(false, false);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason why) {
        super.onTabFragmentPresented(why);

        // Only BACK is handled: the header is restored, the divider is hidden and the presentation
        // is passed on to the current child.
        switch (why) {
            case BACK:
                setHeader(Header);
                if (getHomeInstance() != null) {
                    View divider = getHomeInstance().findViewById(R.id.divider_root_1);
                    divider.setVisibility(View.GONE);
                }
                MainFragment fragment = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);

                if (fragment != null)
                    fragment.onTabFragmentPresented(why);
                break;

            default:
                break;
        }
    }
}
