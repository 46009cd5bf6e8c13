package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

/**
 * The messages page of the connect tabs when HigherLogic or YM connect is licensed. Tab 0 holds
 * the app's own messages (MessageListFragment), tab 1 the licensed service's inbox and sent items
 * (HLConnectOptions); a badge marks a tab with unread messages.
 */
public class MessageTabFragment extends BaseConnectDetailFragment {

    private View view;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_message_tab, null);
        ChangeFontSize = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        if (CurrentTab < 0)
            CurrentTab = 0;
        setUpTabs();
        PerformLoginLogout();
    }

    private void setUpTabs() {
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        setupTabView(tabLayout);
        addTab(getMessage(getContext(), "APP_Tab_Mosaic"), CurrentTab == 0);
        addTab(getMessage(getContext(), "APP_Tab_HL"), CurrentTab == 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                OnTabClick(CurrentTab);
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

    private void addTab(String title, boolean selected) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.layout_tab_item);
        TextViewPlus tabText = (TextViewPlus) tab.view.findViewById(android.R.id.text1);
        tabText.setCustomFont(Font.SemiBold);
        tabText.setTextColor(tabLayout.getTabTextColors());
        tab.setText(title);
        ImageView badge = (ImageView) tab.view.findViewById(R.id.ivBadge);
        badge.setImageResource(R.drawable.badge_icon);
        badge.setVisibility(View.GONE);
        tabLayout.addTab(tab, selected);
    }

    /**
     * Puts a new list of the tab into the container; nothing without a signed-in user.
     */
    @Override
    public void OnTabClick(int Tab) {
        super.OnTabClick(Tab);
        if (!CommonFunctions.HasValue(GetUserID()) || !isAdded())
            return;
        MainFragment fragment = Tab == 0 ? new MessageListFragment().newInstance(false) : new HLConnectOptions();
        fragment.setHeader = false;
        getChildFragmentManager().beginTransaction().replace(R.id.ll_message_container, fragment).commitAllowingStateLoss();
    }

    private MainFragment getCurrentPage() {
        return view == null || !isAdded() ? null : (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
    }

    @Override
    public void PerformLoginLogout() {
        if (view == null || getContext() == null)
            return;
        if (!CommonFunctions.HasValue(GetUserID())) {
            tabLayout.setVisibility(View.GONE);
            view.findViewById(R.id.ll_message_container).setVisibility(View.GONE);
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG,
                    getMessage(getContext(), "ConnectLoginRequire"));
            return;
        }
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_message_container).setVisibility(View.VISIBLE);
        MainFragment page = getCurrentPage();
        if (page == null)
            OnTabClick(CurrentTab);
        else
            page.PerformLoginLogout();
        updateCount();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    @Override
    public void PerformListSearch(String search, boolean clear) {
        MainFragment page = getCurrentPage();
        if (page instanceof MessageListFragment)
            ((MessageListFragment) page).executeSearch(search);
    }

    /**
     * Badges: tab 0 while the app's own messages hold unread ones, tab 1 while the licensed
     * service reports unread messages.
     */
    public void updateCount() {
        if (tabLayout == null || getContext() == null)
            return;
        MessagesDB db = new MessagesDB(getContext());
        int count = db.GetNewMessageCount();
        db.close();
        showBadge(0, count > 0);
        String hlCount = AppSharedPref.getHLUnReadMessageCount();
        showBadge(1, CommonFunctions.HasValue(hlCount) && !hlCount.equals("0"));
        MainFragment page = getCurrentPage();
        if (page instanceof MessageListFragment)
            ((MessageListFragment) page).updateCount();
    }

    private void showBadge(int position, boolean show) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null && tab.getCustomView() != null)
            tab.getCustomView().findViewById(R.id.ivBadge).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        MainFragment page = getCurrentPage();
        if (page instanceof MessageListFragment)
            ((MessageListFragment) page).showHideSearch(true);
        else if (page instanceof HLConnectOptions)
            ((HLConnectOptions) page).showHideSearch(false);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        MainFragment page = getCurrentPage();
        if (page != null)
            page.onTabFragmentPresented(presentReason);
    }
}
