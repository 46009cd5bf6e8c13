package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every screen that runs inside HomeScreen. A screen opens another one with ShowDetailView
 * (pushed on HomeScreen's tab stack, back pops it) or LoadDetailFragment (on a tablet into the
 * detail pane beside the list). It holds the module it belongs to (Module, SubModule, SubCode),
 * its header text, and the helpers the screens share (messages, colours, login, alerts, analytics).
 */
public class MainFragment extends DialogFragment implements TabStacker.TabStackInterface {

    /**
     * Brand colour of the app (or of the selected event), refreshed when a screen is created.
     */
    public static int brandcolor = Color.parseColor("#1565C0");
    /**
     * True while a saved (bookmarked) item is shown.
     */
    public static boolean insaved = false;
    public static boolean isTablet = false;

    public FragmentActivity c;
    public String Header = "";
    public String Search = "";
    public String Module = "", SubModule = "", SubCode = "";
    public String LastID = "";
    public int lastid = -1;
    public String ProcessMessage = "";
    /**
     * False for screens that set the header text themselves.
     */
    public boolean setHeader = true;
    public boolean ChangeFontSize = true;
    public boolean is5050View = false;
    public boolean ShowAsDialog = false;
    public boolean showHelp = true;
    public boolean isEventInfoModule = false;
    public boolean isMemberRestrictedModule = false;
    public boolean isLoginRestrictedModule = false;
    public boolean isScrollForSessionSpeakerHandled = false;
    public int ImageColor = Color.BLACK;
    public int labelColor = Color.BLACK;
    public Uri outputFileUri;
    public ImageView imgMenu, imgShare;
    public LinearLayout.LayoutParams Titleparam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    public RunnableResponse connectWS;
    /**
     * The screen this one opened with ShowDetailView / LoadDetailFragment, and the one that opened
     * this one.
     */
    public MainFragment detail;
    private MainFragment listFragment;

    public View.OnClickListener MakeCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) call(((TextView) v).getText().toString());
        }
    };
    public View.OnClickListener MakeEmail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) Email(((TextView) v).getText().toString());
        }
    };
    public View.OnClickListener ShowAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) ShowMap(((TextView) v).getText().toString());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        c = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = CommonActivity.isTablet;
        brandcolor = CommonFunctions.HasValue(GetEventCode()) ? Constants.Eventbrandcolor : Constants.brandcolor;
        ImageColor = brandcolor;
        if (savedInstanceState != null) Header = savedInstanceState.getString("Header", Header);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Header", Header);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ChangeFontSize) changeFontSize(getContext());
    }

    /**
     * The host activity (all hosts of these screens are activities); after the screen has left it,
     * the activity it ran in (c), which its request callbacks and delayed handlers still use.
     */
    @Override
    public FragmentActivity getContext() {
        return getActivity() != null ? getActivity() : c;
    }

    public BaseActivity getContextBase() {
        return (BaseActivity) getContext();
    }

    /**
     * The main window: this screen's activity, or the HomeScreen running beneath the activity that
     * shows this screen (Constants.HomeInstance, e.g. under LeadRetrievalListActivity).
     */
    public HomeScreen getHomeInstance() {
        if (getContext() instanceof HomeScreen) return (HomeScreen) getContext();
        HomeScreen home = Constants.HomeInstance;
        return home != null && getContext() != null && home.getApplication() == getContext().getApplication() ? home : null;
    }

    public FragmentManager getManager() {
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    // ---- hooks that screens override ----

    /**
     * Builds or refreshes the screen from its data.
     */
    public void performOncreate() {
    }

    /**
     * Records the visit of the screen in the analytics table.
     */
    public void updateAnalytics() {
    }

    /**
     * Leaves this screen: takes it off the stack that holds it (its tab's, or the tablet detail
     * stack). True when it did; false for a tab's first screen, whose back the main window handles.
     */
    public boolean performBack() {
        HomeScreen home = getHomeInstance();
        if (home == null) return false;
        return home.mTabStacker_Detail != null && home.mTabStacker_Detail.remove(this)
                || home.mTabStacker != null && home.mTabStacker.remove(this);
    }

    /**
     * Gone from its stack (however it left): the screen that opened it no longer holds it as its
     * detail, so Back, login and results there act for that screen itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listFragment != null && listFragment.detail == this) listFragment.detail = null;
    }

    /**
     * The main window shows this screen (its tab's top one), or the screen runs outside it.
     */
    public boolean isInView() {
        HomeScreen home = getHomeInstance();
        return home == null || home.mTabStacker == null || home.mTabStacker.getCurrentTopFragment() == this;
    }

    public void PerformLogin() {
    }

    public void PerformLogout() {
    }

    /**
     * After login or logout: the screen rebuilds for the new user (BaseTabFragment builds it again).
     */
    public void PerformLoginLogout() {
    }

    /**
     * After a sign-in or sign-out: the screen's own PerformLogin or PerformLogout, then its
     * rebuild, unless the first has taken the screen away.
     */
    public void afterLoginLogout() {
        shownWhenLeft.clear();   // the new user's screen shows its own header buttons
        if (CommonFunctions.HasValue(GetUserID())) PerformLogin();
        else PerformLogout();
        if (isAdded()) PerformLoginLogout();
    }

    public void ConnectDetailLogout() {
    }

    public void onPushNotificationReceive(String Type) {
    }

    public void PerformStoragePermissionGrant() {
    }

    public void PerformCalendarPermissionGrant() {
    }

    public void PerformLocationPermissionGrant() {
    }

    public void PerformMicrophonePermissionGrant() {
    }

    public void shareCard() {
    }

    /**
     * Shares a picture of the given view (a membership card) with the title as its subject.
     */
    public void shareCard(View card, String title) {
        if (card == null || getContext() == null || card.getWidth() == 0 || card.getHeight() == 0) return;
        try {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(card.getWidth(), card.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            card.draw(new android.graphics.Canvas(bitmap));
            java.io.File file = new java.io.File(getContext().getCacheDir(), "card.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_SUBJECT, title)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, title));
        } catch (Exception e) {
            AndroidLog.e("MainFragment", "" + e.getMessage());
        }
    }

    /**
     * Wipes the web views' cookies (on logout).
     */
    public void clearCookies(Context context) {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        android.webkit.CookieManager.getInstance().flush();
    }

    public void onHideKeyboard() {
    }

    public void onBackPressed() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    public void finish() {
        onBackPressed();
    }

    /**
     * Shows the header buttons of the screen: back when something lies below it, menu otherwise.
     */
    public void ShowButtons() {
        HomeScreen home = getHomeInstance();
        if (home == null) return;
        if (setHeader && CommonFunctions.HasValue(Header)) setHeader(Header);
        if (home.mTabStacker == null || home.mTabStacker.getCurrentTabSize() > 1 || home.shouldShowBackButton())
            home.ShowBackButton();
        else
            home.ShowMenuButton();
        changeHomeIconColor();
    }

    public void changeHomeIconColor() {
        if (imgShare != null) imgShare.setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_IN);
    }

    public String getDashboardTheme() {
        HomeScreen home = getHomeInstance();
        return home != null ? home.getDashboardTheme() : "";
    }

    // ---- TabStacker ----

    /**
     * Shown on the stack before its view existed: the header buttons follow when it resumes.
     */
    private boolean presentPending = false;

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        // A kept screen shown again (a tab switch, a sign-in) is only hidden and shown by the main
        // window: it stops and starts again around it, and so shows its own header buttons (onStart).
        boolean restart = reason == TabStacker.PresentReason.RESTORING_STACK && getView() != null
                && getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        if (restart) onStop();
        if (getView() != null) presentButtons(reason == TabStacker.PresentReason.NEW_FRAGMENT);
        else presentPending = true;
        if (restart) onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presentPending && getView() != null) {
            presentPending = false;
            presentButtons(true);
        }
    }

    /**
     * The header buttons this screen showed when it last left view.
     */
    private ArrayList<View> shownWhenLeft = new ArrayList<>();
    /**
     * The bottom tabs' visibility when this screen last left view; null once it is shown again.
     */
    private Integer tabsWhenLeft;

    /**
     * As the main window shows a screen: its header buttons reset and its header text set, then
     * the screen shows its own buttons (ShowButtons). A new screen's view is made before this
     * (the buttons were reset as the screen below left view): the header buttons it showed then
     * stay shown, as when its buttons are set before its view is made. A kept screen shown again
     * shows again the header buttons and the bottom tabs it showed when it left view. Then the
     * screen's own header colours (changeTheme), as an activity's are set once its view is made.
     */
    private void presentButtons(boolean isNew) {
        HomeScreen home = getHomeInstance();
        ArrayList<View> shownByView = isNew ? shownHeaderButtons(home) : shownWhenLeft;
        shownWhenLeft = new ArrayList<>();
        if (home != null) {
            home.ResetButtonExceptMenu();
            if (setHeader && CommonFunctions.HasValue(Header)) setHeader(Header);
            if (tabsWhenLeft != null) home.findViewById(R.id.llBottomNav).setVisibility(tabsWhenLeft);
        }
        tabsWhenLeft = null;
        ShowButtons();
        for (View button : shownByView) button.setVisibility(View.VISIBLE);
        changeTheme();
    }

    private static ArrayList<View> shownHeaderButtons(HomeScreen home) {
        ArrayList<View> shown = new ArrayList<>();
        if (home != null) for (int id : HomeScreen.HEADER_BUTTONS) {
            View button = home.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) shown.add(button);
        }
        return shown;
    }

    /**
     * Leaving view (covered, popped, another tab shown): its header buttons go, kept for its
     * return with the bottom tabs' visibility (a screen it opens may hide the tabs).
     */
    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        HomeScreen home = getHomeInstance();
        if (home != null && !isHidden()) {
            shownWhenLeft = shownHeaderButtons(home);
            tabsWhenLeft = home.findViewById(R.id.llBottomNav).getVisibility();
            home.ResetButtonExceptMenu();
        }
    }

    @Override
    public View onSaveTabFragmentInstance(Bundle outState) {
        return getView();
    }

    @Override
    public void onRestoreTabFragmentInstance(Bundle savedInstanceState) {
    }

    // ---- opening screens ----

    public void ShowDetailView(MainFragment mf, String Header) {
        ShowDetailView(mf, Header, false);
    }

    public void ShowDetailView(Fragment mf, String Header) {
        ShowDetailView((MainFragment) mf, Header, false);
    }

    /**
     * Opens mf above this screen on HomeScreen's stack; with Removepre the screens this one opened
     * before are closed first. A screen shown in an activity of its own opens mf over itself in
     * that activity (its AddFragment), and the activity's Back returns to this screen.
     */
    public void ShowDetailView(MainFragment mf, String Header, boolean Removepre) {
        if (mf == null) return;
        HomeScreen home = getHomeInstance();
        mf.Header = Header == null ? "" : Header;
        mf.listFragment = this;
        detail = mf;
        if (!(getActivity() instanceof HomeScreen) && getActivity() instanceof CommonActivity && getId() != 0) {
            ((CommonActivity) getActivity()).AddFragment(getId(), mf);
            return;
        }
        if (home == null || home.mTabStacker == null) return;
        if (Removepre) popAbove();
        home.mTabStacker.push(mf);
    }

    public void ShowDetailView(MainFragment mf, String Header, boolean Removepre, boolean animate) {
        ShowDetailView(mf, Header, Removepre);
    }

    public void LoadDetailFragment(MainFragment mf) {
        LoadDetailFragment(mf, true);
    }

    /**
     * Shows mf as the detail of this list: in the detail pane on a tablet, above the list on a
     * phone.
     */
    public void LoadDetailFragment(MainFragment mf, boolean clear) {
        if (mf == null) return;
        HomeScreen home = getHomeInstance();
        if (isTablet && home != null && home.mTabStacker_Detail != null) {
            mf.listFragment = this;
            detail = mf;
            if (clear) home.mTabStacker_Detail.clearTabStack();
            home.mTabStacker_Detail.push(mf);
            ShowDetail();
        } else {
            ShowDetailView(mf, CommonFunctions.HasValue(mf.Header) ? mf.Header : Header, clear);
        }
    }

    /**
     * The list screen that opened this one.
     */
    public MainFragment getListFragment() {
        return listFragment;
    }

    /**
     * True while a screen this one opened is still open.
     */
    public boolean inDetail() {
        return detail != null && detail.isAdded();
    }

    public void ShowDetail() {
        ShowDetail(true);
    }

    public void ShowDetail(boolean animate) {
        if (isTablet && HomeScreen.LLTabDetail != null) HomeScreen.LLTabDetail.setVisibility(View.VISIBLE);
    }

    public void ShowList(boolean animate) {
        if (HomeScreen.LLTabList != null) HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        if (!isTablet && HomeScreen.LLTabDetail != null) HomeScreen.LLTabDetail.setVisibility(View.GONE);
    }

    /**
     * Screens above this one on the stack (on a tablet: in the detail pane).
     */
    public int getBackStackEntryCount() {
        HomeScreen home = getHomeInstance();
        if (home == null) return 0;
        if (isTablet && home.mTabStacker_Detail != null) return home.mTabStacker_Detail.getCurrentTabSize();
        return Math.max(0, screensAbove(home.mTabStacker));
    }

    public void popBackStack() {
        HomeScreen home = getHomeInstance();
        if (home == null) return;
        if (isTablet && home.mTabStacker_Detail != null && home.mTabStacker_Detail.getCurrentTabSize() > 0)
            home.mTabStacker_Detail.pop(1, true);
        else if (screensAbove(home.mTabStacker) > 0) home.mTabStacker.pop(1, true);
    }

    public void popBackStackImmediate() {
        popBackStack();
    }

    public void popBackStackInclusive() {
        ClearStack();
    }

    /**
     * Closes every screen this one opened.
     */
    public void ClearStack() {
        HomeScreen home = getHomeInstance();
        if (home == null) return;
        if (isTablet && home.mTabStacker_Detail != null) home.mTabStacker_Detail.clearTabStack();
        else popAbove();
    }

    private void popAbove() {
        HomeScreen home = getHomeInstance();
        if (home == null || home.mTabStacker == null) return;
        int above = screensAbove(home.mTabStacker);
        if (above > 0) home.mTabStacker.pop(above, false);
    }

    private int screensAbove(TabStacker stacker) {
        if (stacker == null) return 0;
        ArrayList<FragmentInfo> stack = stacker.mStacks.get(stacker.getCurrentTabName());
        if (stack == null) return 0;
        for (int i = 0; i < stack.size(); i++)
            if (stack.get(i).mFragment == this) return stack.size() - 1 - i;
        return 0;
    }

    // ---- header ----

    public void setHeader(String header) {
        if (getActivity() == null) return;
        TextView txtHeader = getActivity().findViewById(R.id.txtHeader);
        if (txtHeader != null) txtHeader.setText(header);
    }

    /**
     * The menu text of the module (MENU_NAME), or Header when the menu has none.
     */
    public String getHeader(String moduleName) {
        MainMenuDB db = new MainMenuDB(MosaicApplication.getInstance());
        String name = db.FetchName(moduleName);
        db.close();
        return CommonFunctions.HasValue(name) ? name : Header;
    }

    public void showBackButton(boolean show) {
        HomeScreen home = getHomeInstance();
        if (home == null) return;
        if (show) home.ShowBackButton();
        else home.ShowMenuButton();
    }

    public void ShowBackButtonInBoth() {
        showBackButton(true);
    }

    public void ShowBackButtonInMobile() {
        if (!isTablet) showBackButton(true);
    }

    public void ShowBackButtonInTablet() {
        if (isTablet) showBackButton(true);
    }

    public void ShowMenuButton() {
        showBackButton(false);
    }

    public void showHeader() {
        if (getActivity() != null && getActivity().findViewById(R.id.LLHeader) != null)
            getActivity().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
    }

    public void hideSearchHeader() {
        if (getActivity() != null && getActivity().findViewById(R.id.LLSearch) != null)
            getActivity().findViewById(R.id.LLSearch).setVisibility(View.GONE);
        showHeader();
    }

    public int getHeaderHeight() {
        View v = getActivity() == null ? null : getActivity().findViewById(R.id.LLHeader);
        return v == null ? 0 : v.getHeight();
    }

    public int getFooterHeight() {
        View v = getActivity() == null ? null : getActivity().findViewById(R.id.LLEventFooter);
        return v == null || v.getVisibility() != View.VISIBLE ? 0 : v.getHeight();
    }

    public void showEventFooter() {
        if (getActivity() != null && getActivity().findViewById(R.id.LLEventFooter) != null)
            getActivity().findViewById(R.id.LLEventFooter).setVisibility(View.VISIBLE);
    }

    public void hideEventFooter() {
        if (getActivity() != null && getActivity().findViewById(R.id.LLEventFooter) != null)
            getActivity().findViewById(R.id.LLEventFooter).setVisibility(View.GONE);
    }

    /**
     * The half-list half-detail layout of a tablet: both panes shown side by side.
     */
    public void Set5050View() {
        if (HomeScreen.LLTabList != null) HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        if (isTablet && HomeScreen.LLTabDetail != null) HomeScreen.LLTabDetail.setVisibility(View.VISIBLE);
    }

    public void Set5050ViewDetailHeader() {
        if (HomeScreen.LLTabDetail == null) return;
        TextView title = HomeScreen.LLTabDetail.findViewById(R.id.tvTitle);
        if (title != null && title.getTag() != null) title.setText(title.getTag().toString());
    }

    public void setViewPaddingForTablet(View view) {
        if (view == null) return;
        int pad = CommonFunctions.convertDpToPixel(isTablet ? 40 : 0, getContext());
        view.setPadding(pad, view.getPaddingTop(), pad, view.getPaddingBottom());
    }

    public void setupTabView(TabLayout tabLayout) {
        if (tabLayout == null) return;
        int color = CommonFunctions.HasValue(GetEventCode()) ? Constants.Eventbrandcolor : Constants.brandcolor;
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(getColor(R.color.top_tab_text_default_color), color);
    }

    public void setTabTextStyle(TabLayout.Tab tab) {
        if (tab == null || tab.getText() == null || getContext() == null) return;
        tab.setText(FontHelper.getInstance(getContext()).getString(tab.getText().toString(), tab.isSelected() ? Font.SemiBold : Font.Regular));
    }

    // ---- user, event, organisation ----

    public String GetUserID() {
        return AppSharedPref.getUserID();
    }

    public String GetUserENID() {
        UserInfo user = getLoggedInUser();
        return user != null && user.ENID != null ? user.ENID : "";
    }

    public int GetUserSecurity() {
        UserInfo user = getLoggedInUser();
        return user != null ? user.SECURITY_LEVEL : 0;
    }

    public UserInfo getLoggedInUser() {
        return MosaicApplication.getInstance().getLoggedInUser();
    }

    public boolean isOptOut() {
        UserInfo user = getLoggedInUser();
        return user != null && user.cOPT_OUT;
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    public String GetMeetingCode() {
        String code = GetEventCode();
        if (BaseActivity.CurrentModule == 8) code = "DIRECTORY_OLD";
        else if (BaseActivity.CurrentModule == 29) code = "DIRECTORY";
        else if (BaseActivity.CurrentModule == 40) code = "DIRECTORY2";
        return code;
    }

    public String GetGameID() {
        return AppSharedPref.getString("GAME_ID", "");
    }

    public NewEventInfo getEventInfo() {
        NewEventInfo eventInfo = new NewEventInfo();
        if (CommonFunctions.HasValue(GetEventCode())) {
            NewEventInfoParser parser = new NewEventInfoParser(MosaicApplication.getInstance());
            eventInfo = parser.getEventFromMeetingCode(GetEventCode());
            parser.close();
        }
        return eventInfo;
    }

    /**
     * True when the user is registered in the selected event.
     */
    public boolean isREGInEvent() {
        NewEventInfoParser parser = new NewEventInfoParser(MosaicApplication.getInstance());
        boolean reg = parser.isVisible(GetEventCode(), "IS_REG");
        parser.close();
        return reg;
    }

    /**
     * True when the data of the event has been downloaded.
     */
    public boolean isDataDownloaded(String meetingCode) {
        return CommonFunctions.HasValue(meetingCode) && CommonFunctions.HasValue(AppSharedPref.getString(meetingCode + "_EVENT", ""));
    }

    public String getFromPref(String table) {
        return AppSharedPref.getString(GetEventCode() + "_" + table, "");
    }

    public boolean isSpecificFooterVisible(String menuItemTag) {
        return MainDB.isSpecificFooterVisible(menuItemTag);
    }

    public boolean isEventConnectVisible() {
        return isSpecificFooterVisible("DISPLAY_CONNECT");
    }

    public boolean isConnectLicenced() {
        return MainDB.isConnectLicenced();
    }

    public boolean isHigherLogicLicenced() {
        return isModuleLicenced("HL_CONNECT");
    }

    public boolean isYMLicenced() {
        return isModuleLicenced("YM_CONNECT");
    }

    private boolean isModuleLicenced(String module) {
        MainMenuDB db = new MainMenuDB(MosaicApplication.getInstance());
        boolean licenced = db.isModuleLicenced(module);
        db.close();
        return licenced;
    }

    public boolean isConnectMainListingScreens() {
        return false;
    }

    public boolean isLeftConnectListingScreens() {
        return false;
    }

    public boolean isFiltered() {
        return false;
    }

    public OrganizationInfo getCurrentOrganisazion() {
        return getActivity() instanceof CommonActivity ? ((CommonActivity) getActivity()).getCurrentOrganisazion() : null;
    }

    public String getOrg(String column) {
        return new com.ElneZa.MemberSuite.Databases.OrganzationController().getString(column, MosaicApplication.getInstance());
    }

    public String getLanguageFullName() {
        String lang = AppSharedPref.getAppLanguage();
        if (!CommonFunctions.HasValue(lang)) lang = "en";
        Locale locale = new Locale(lang);
        return locale.getDisplayLanguage(locale);
    }

    public Locale setLocale() {
        String lang = AppSharedPref.getAppLanguage();
        return CommonFunctions.HasValue(lang) ? new Locale(lang) : Locale.getDefault();
    }

    public String getSubCodeValue(Object item, String id) {
        return id == null ? "" : id;
    }

    // ---- messages, formats, resources ----

    public static String getMessage(Context con, String Code) {
        return CommonActivity.getMessage(con, Code);
    }

    /**
     * The app's text for a code (the code itself when there is none).
     */
    public String getMessage(String code) {
        return getMessage(MosaicApplication.getInstance(), code);
    }

    public static com.ElneZa.MemberSuite.bean.ResourceMessages getResourceMessage(Context con, String Code) {
        return CommonActivity.getResourceMessage(con, Code);
    }

    public String getResourceString(int id) {
        return MosaicApplication.getInstance().getString(id);
    }

    public static String getResourceString(int id, Fragment fragment) {
        return MosaicApplication.getInstance().getString(id);
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    public boolean is24HourFormat() {
        return getCurrentHourFormat().contains("H");
    }

    public String getValueIfNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A stored message: Base64-decoded when it was sent encrypted.
     */
    public String convertBase64ToString(String text, boolean isEncrypted) {
        return isEncrypted ? CommonFunctions.convertBase64ToString(text) : text;
    }

    public String removeSpaces(String value) {
        return value == null ? "" : value.replaceAll("\\s", "");
    }

    public boolean isValidURL(String url) {
        return CommonFunctions.HasValue(url) && android.util.Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public String getCurrentCalss() {
        return getClass().getName();
    }

    public void log(String message) {
        AndroidLog.d("test", message);
    }

    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) getActivity().runOnUiThread(runnable);
    }

    // ---- colours, drawables, sizes ----

    public int getColor(int colorRes) {
        return ContextCompat.getColor(MosaicApplication.getInstance(), colorRes);
    }

    /**
     * colorRes is a colour resource, or a colour itself (brandcolor, Color.BLACK).
     */
    public void setTextColor(TextView txt, int colorRes) {
        if (txt == null) return;
        try {
            txt.setTextColor(getColor(colorRes));
        } catch (android.content.res.Resources.NotFoundException notAResource) {
            txt.setTextColor(colorRes);
        }
    }

    public void setBackgroundColor(View view, int colorRes) {
        if (view != null) view.setBackgroundColor(getColor(colorRes));
    }

    public Drawable GetDrawable(int resource) {
        return AppCompatResources.getDrawable(MosaicApplication.getInstance(), resource);
    }

    public Drawable GetDrawable(int resource, int color) {
        Drawable d = GetDrawable(resource);
        if (d != null) d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    public Drawable GetDrawableMutate(int resource, int color) {
        Drawable d = GetDrawable(resource);
        if (d == null) return null;
        d = d.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }

    public void ChangeImageColor(ImageView imageView) {
        ChangeImageColor(imageView, brandcolor);
    }

    public void ChangeImageColor(ImageView imageView, int color) {
        if (imageView != null) imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setCompoundDrawables(CheckBox checkBox, boolean checked) {
        if (checkBox == null) return;
        Drawable d = checked ? GetDrawableMutate(R.drawable.checked, brandcolor) : null;
        checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
    }

    /**
     * Header text size of the tablet or phone (Constants).
     */
    public void changeFontSize(Context context) {
        if (getActivity() == null) return;
        TextView txtHeader = getActivity().findViewById(R.id.txtHeader);
        if (txtHeader != null)
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public View addVerticleLine() {
        return addVerticleLine(Color.LTGRAY);
    }

    /**
     * A one pixel high separator line in the given colour (0: light grey).
     */
    public View addVerticleLine(int color) {
        View v = new View(getContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(color == 0 ? Color.LTGRAY : color);
        return v;
    }

    public void HideKeyBoard() {
        if (getActivity() == null) return;
        View view = getActivity().getCurrentFocus();
        if (view == null) view = getActivity().getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public ProgressDialog getDialog(Context con) {
        return getActivity() instanceof CommonActivity ? ((CommonActivity) getActivity()).getDialog(con) : null;
    }

    // ---- alerts ----

    public void ShowAlert(String message) {
        ShowAlertSingleButton(message, getMessage(getContext(), "APP_OK"));
    }

    /**
     * An alert with one button (APP_OK when button is empty); the button calls
     * onNeutralButtonClick.
     */
    public void ShowAlertSingleButton(String message, String button) {
        if (getContext() == null) return;
        new CustomDialog().showAlert(getContext(), null, message, CommonFunctions.HasValue(button) ? button : getMessage(getContext(), "APP_OK"),
                new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onNeutralButtonClick();
                    }
                });
    }

    /**
     * A question with Yes and No; the answer calls onYesButtonClick or onNoButtonClick.
     */
    public void ShowAlertWithYesNoButton(String message) {
        showAlertWithTwoButton(null, message, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onYesButtonClick();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onNoButtonClick();
                    }
                });
    }

    public void onNeutralButtonClick() {
    }

    public void onYesButtonClick() {
    }

    public void onNoButtonClick() {
    }

    public void showAlertWithTwoButton(String message, CustomDialog.AlertTwoButtonListener listener) {
        showAlertWithTwoButton(null, message, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), listener);
    }

    public void showAlertWithTwoButton(String title, String message, String positive, String negative, CustomDialog.AlertTwoButtonListener listener) {
        if (getContext() != null)
            new CustomDialog().showAlertWithTwoButton(getContext(), title, message, positive, negative, listener);
    }

    public void showCallDialog(String Name, String Company, String PhoneNumber, String Address, String Email) {
        call(PhoneNumber);
    }

    public void showAddressDialog(String Name, String Company, String PhoneNumber, String Address, String Email) {
        ShowMap(Address);
    }

    /**
     * A popup list of actions under v; the chosen id goes to onMenuClick.
     */
    public void showPopUpWindow(View v, LinkedHashMap<Integer, String> items) {
        if (getContext() != null) BaseActivity.showPopUpWindow(getContext(), v, items, this::onMenuClick);
    }

    public void onMenuClick(int menuId) {
    }

    /**
     * A list of tags to pick one from (the current one ticked); the pick goes to listener.
     */
    public void openCategorySelection(ArrayList<String> tags, boolean showAll, String selected, String title,
                                      final TagsAdapter.OnTagSelectListner listener) {
        if (getContext() == null || tags == null) return;
        final String[] items = tags.toArray(new String[0]);
        int checked = -1;
        for (int i = 0; i < items.length; i++) if (items[i].equalsIgnoreCase(selected)) checked = i;
        new android.app.AlertDialog.Builder(getContext()).setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onTagSelected(items[which]);
                }).show();
    }

    // ---- actions ----

    public void call(String number) {
        if (!CommonFunctions.HasValue(number) || getContext() == null) return;
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
        } catch (Exception e) {
            ShowAlert(getMessage(getContext(), "APP_General_Error"));
        }
    }

    public void Email(String email) {
        if (!CommonFunctions.HasValue(email) || getContext() == null) return;
        try {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
        } catch (Exception e) {
            ShowAlert(getMessage(getContext(), "APP_General_Error"));
        }
    }

    public void ShowMap(String address) {
        if (!CommonFunctions.HasValue(address) || getContext() == null) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        } catch (Exception e) {
            ShowAlert(getMessage(getContext(), "APP_General_Error"));
        }
    }

    public void RemoveMap() {
    }

    public String getAddress(NewEventInfo eventinfo) {
        return getActivity() instanceof CommonActivity ? ((CommonActivity) getActivity()).getAddress(eventinfo) : "";
    }

    public void openURLInWebView(String url) {
        openURLInWebView(url, Header);
    }

    public void openURLInWebView(String url, String header) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).openURLInWebView(url, header);
    }

    /**
     * A session's join link: in the device's browser when external, else in the app's web view.
     */
    public void openURLInWebView(String url, boolean external) {
        if (!external)
            openURLInWebView(url);
        else if (CommonFunctions.HasValue(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ShowAlert(getMessage(getContext(), "APP_General_Error"));
            }
        }
    }

    /**
     * Opens a downloaded file with the app that shows its type.
     */
    public void openFile(File file, String url) {
        if (file == null || getContext() == null) return;
        try {
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, CommonFunctions.getMimeType(url));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            ShowAlert(getMessage(getContext(), "APP_General_Error"));
        }
    }

    public void shareFeedPost(FeedInfo feedInfo) {
        if (feedInfo == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getValueIfNotNull(feedInfo.getMESSAGE()));
        startActivity(Intent.createChooser(share, getMessage(getContext(), "APP_Share")));
    }

    /**
     * The tweets of a Twitter timeline's JSON array (created_at as "EEE MMM dd HH:mm:ss Z yyyy",
     * the author under "user"); an unreadable tweet is left out.
     */
    public java.util.List<com.ElneZa.MemberSuite.bean.Twitter> jSonparser(String json) {
        java.util.List<com.ElneZa.MemberSuite.bean.Twitter> list = new java.util.ArrayList<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.ENGLISH);
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                try {
                    org.json.JSONObject o = array.getJSONObject(i);
                    org.json.JSONObject user = o.optJSONObject("user");
                    com.ElneZa.MemberSuite.bean.Twitter t = new com.ElneZa.MemberSuite.bean.Twitter();
                    t.text = o.optString("text", o.optString("full_text"));
                    t.id_str = o.optString("id_str");
                    if (CommonFunctions.HasValue(o.optString("created_at")))
                        t.created_at = format.parse(o.optString("created_at"));
                    if (user != null) {
                        t.name = user.optString("name");
                        t.at_user = "@" + user.optString("screen_name");
                        t.profile_image_url = user.optString("profile_image_url_https", user.optString("profile_image_url"));
                    }
                    list.add(t);
                } catch (Exception ignored) {
                }
            }
        } catch (org.json.JSONException e) {
            android.util.Log.e("MainFragment", String.valueOf(e.getMessage()));
        }
        return list;
    }

    /** Shares a podcast episode: its title and the link to its page (or its audio file). */
    public void sharePodcast(com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo episode) {
        if (episode == null) return;
        String link = CommonFunctions.HasValue(episode.getWEBSITE()) ? episode.getWEBSITE() : getValueIfNotNull(episode.getFILE_URL());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getValueIfNotNull(episode.getTITLE()))
                .putExtra(Intent.EXTRA_TEXT, getValueIfNotNull(episode.getTITLE()) + "\n" + link);
        startActivity(Intent.createChooser(share, getMessage(getContext(), "APP_Share")));
    }

    /**
     * The profile and survey activities take the results themselves and hand them on to their
     * screen (mf) under the screen's own request code: there a screen starts from the activity.
     * Elsewhere (HomeScreen, BaseActivity's hosts) the results come back through the fragment.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        FragmentActivity host = getActivity();
        if (host instanceof com.ElneZa.MemberSuite.Member.UserProfileActivity || host instanceof com.ElneZa.MemberSuite.surveys.SurveyDetailActivity
                || host instanceof com.ElneZa.MemberSuite.surveys.SurveyQueDetailActivity)
            host.startActivityForResult(intent, requestCode, options);
        else
            super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Starts the login screen; its result comes back to onActivityResult as 2013.
     */
    public void startLoginActivityForResult() {
        if (getContext() == null) return;
        startActivityForResult(new Intent(getContext(), LogInActivity.class), Constants.Login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            HomeScreen home = getHomeInstance();
            // Every screen the main window holds follows the user (onLoginLogoutReturn); a screen
            // outside its stacks (a dialog, another activity's) follows it itself.
            if (home != null) home.onLoginLogoutReturn(requestCode);
            if (home == null || getActivity() != home || ShowAsDialog) afterLoginLogout();
        }
    }

    public void requestStoragePermission() {
        if (getActivity() instanceof CommonActivity) ((CommonActivity) getActivity()).requestStoragePermission();
    }

    public void requestCalenderPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, CommonActivity.RC_HANDLE_CALENDER_PERM);
    }

    public void requestMapPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
    }

    public void requestMicrophonePermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (!granted) return;
        if (requestCode == 3) PerformStoragePermissionGrant();
        else if (requestCode == CommonActivity.RC_HANDLE_CALENDER_PERM) PerformCalendarPermissionGrant();
        else if (requestCode == 4) PerformLocationPermissionGrant();
        else if (requestCode == 5) PerformMicrophonePermissionGrant();
    }

    /**
     * Lets the user pick a picture or take one into outputFileUri.
     */
    public void launchImagePicker() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, getMessage(getContext(), "APP_Select_Image"));
        if (outputFileUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, 2019);
    }

    /**
     * Starts the QR code scanner; its result comes back as 2020.
     */
    public void openQRCodeScanActivity() {
        openQRCodeScanActivity(null);
    }

    public void openQRCodeScanActivity(String type) {
        startActivityForResult(new Intent(getContext(), com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16.class)
                .putExtra("Type", type), Constants.ScanQR);
    }

    public void openOldQRCodeScanActivity() {
        startActivityForResult(new Intent(getContext(), com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity.class), Constants.ScanQR);
    }

    // ---- ads and analytics ----

    public void stopAdd() {
        if (com.ElneZa.MemberSuite.AppAdvertisement.GetInstance() != null)
            com.ElneZa.MemberSuite.AppAdvertisement.GetInstance().stopAdd();
    }

    /**
     * The app's banner ads in the main window's flipper, while ads are on.
     */
    protected void StartAds() {
        com.ElneZa.MemberSuite.AppAdvertisement ads = com.ElneZa.MemberSuite.AppAdvertisement.GetInstance();
        View flipper = getActivity() == null ? null : getActivity().findViewById(R.id.flipAdd);
        if (ads != null && flipper instanceof CustomViewFlipper && AppSharedPref.getShowAdds())
            ads.ShowAds((CustomViewFlipper) flipper, Module, SubModule, SubCode);
    }

    public void trackView(String screenName) {
        MosaicApplication.getInstance().trackScreenView(screenName);
    }

    public void SendAnalytic(String module, String subModule, String subCode) {
        AnalyticsDB db = new AnalyticsDB(MosaicApplication.getInstance());
        db.InsertAnalytics(module, subModule, "", subCode, "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", "");
        db.close();
    }

    public void SendAnalyticClick(String module, String subModule, String subCode, String itemCode) {
        AnalyticsDB db = new AnalyticsDB(MosaicApplication.getInstance());
        db.InsertAnalytics(module, subModule, "", subCode, "CLICK", itemCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", "");
        db.close();
    }

    public void ResetTheme() {
        if (getHomeInstance() != null) getHomeInstance().ResetTheme();
    }

    public void showAlarmPermissionAlert() {
        if (getHomeInstance() != null) getHomeInstance().showAlarmPermissionAlert();
    }

    public void showPermissionDialog(Context context, String msg) {
        if (getActivity() instanceof CommonActivity) ((CommonActivity) getActivity()).showPermissionDialog(context, msg);
    }

    public String replaceAll(String str) {
        if (!CommonFunctions.HasValue(str)) return "";
        return str.replaceAll("\\\\n", "\n");
    }

    /**
     * A title line (the list's caption on a tablet).
     */
    public View addTitle(String title) {
        TextViewPlus txt = new TextViewPlus(getContext());
        txt.setText(title);
        txt.setTextColor(labelColor);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.NormalFontSize);
        int pad = CommonFunctions.convertDpToPixel(8, getContext());
        txt.setPadding(pad, pad, pad, pad);
        return txt;
    }

    /**
     * Colours of a checkable chip: the brand colour when checked, defaultColor otherwise.
     */
    public android.content.res.ColorStateList createDefaultColorStateList(int checkedColor, int defaultColor) {
        return new android.content.res.ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, defaultColor});
    }

    /**
     * Puts fragment into a container of this screen's own layout, or of the main window's (the
     * podcast player's podcastContainer) when this screen's layout has no such container.
     */
    public void LoadFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
        boolean own = getView() != null && getView().findViewById(layoutId) != null;
        androidx.fragment.app.FragmentTransaction ft = (own || getActivity() == null ? getChildFragmentManager()
                : getActivity().getSupportFragmentManager()).beginTransaction();
        ft.replace(layoutId, fragment);
        if (addToBackStack) ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * On a tablet a detail opens as a popup: a web page or text (data), a news item (7, item), or a
     * social feed (6, item).
     */
    public void showDialogFragment(int module, Object item, String data, String header) {
        if (getActivity() == null) return;
        MainFragment fragment;
        if (module == 7 && item instanceof com.ElneZa.MemberSuite.bean.FetchNews)
            fragment = new com.ElneZa.MemberSuite.News.NewsDetail().newInstance((com.ElneZa.MemberSuite.bean.FetchNews) item, "", false);
        else if (module == 6 && item instanceof com.ElneZa.MemberSuite.bean.SocialDetail)
            fragment = new com.ElneZa.MemberSuite.Social.SocialItemDetailActivity().newInstance((com.ElneZa.MemberSuite.bean.SocialDetail) item);
        else
            fragment = new com.ElneZa.MemberSuite.ShowWebViewActivity().newInstance(data, header);
        fragment.Header = header;
        fragment.ShowAsDialog = true;
        fragment.show(getActivity().getSupportFragmentManager(), "DETAIL_DIALOG");
    }

    /**
     * The screen's own header colours, set as the main window shows it.
     */
    public void changeTheme() {
    }

    public void onShowKeyboard(int keyboardHeight) {
    }

    /**
     * A picture the user picked or took.
     */
    public void onImageSelected(Uri uri) {
    }

    /**
     * "date   begin - end" in the user's date and hour formats.
     */
    public String getBeginEndDateTime(java.util.Date begin, java.util.Date end) {
        return CommonFunctions.convertDateToString(getCurrentDateFormat() + "   ", begin)
                + CommonFunctions.convertDateToString(getCurrentHourFormat(), begin).toUpperCase()
                + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), end).toUpperCase();
    }

    /**
     * A value of the selected event kept under key (see getFromPref).
     */
    public void SaveToPref(String key, String value) {
        AppSharedPref.putString(GetEventCode() + "_" + key, value);
    }

    /**
     * The containers of the main window where a screen's banner ads go.
     */
    protected LinearLayout getBottomAdContainer() {
        return getActivity() == null ? null : getActivity().findViewById(R.id.LLBottomAdContainer);
    }

    protected LinearLayout getTopAdContainer() {
        return null;
    }

    /**
     * Banner ads of the selected event (or of the app when no event is selected) in flipper.
     */
    public void ShowAds(CustomViewFlipper flipper, String eventCode, String subModule, String subCode) {
        com.ElneZa.MemberSuite.AppAdvertisement ads = com.ElneZa.MemberSuite.AppAdvertisement.GetInstance();
        if (ads != null && flipper != null) ads.ShowAds(flipper, eventCode, Module, subModule, subCode);
    }

    public void ShowAds(CustomViewFlipper flipper, String subCode) {
        com.ElneZa.MemberSuite.AppAdvertisement ads = com.ElneZa.MemberSuite.AppAdvertisement.GetInstance();
        if (ads != null && flipper != null) ads.ShowAds(flipper, Module, SubModule, subCode);
    }

    public void ShowAds(CustomViewFlipper flipper, String eventCode, String subModule, String subCode, boolean showAds) {
        com.ElneZa.MemberSuite.AppAdvertisement ads = com.ElneZa.MemberSuite.AppAdvertisement.GetInstance();
        if (ads != null && flipper != null) ads.ShowAds(flipper, eventCode, Module, subModule, subCode, showAds);
    }

    /**
     * Shows an icon; a PNG icon with transparent pixels is tinted with themeColor.
     */
    public void colorImage(android.graphics.Bitmap bitmap, ImageView imageView, String imgPath, int themeColor) {
        if (imageView == null) return;
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.no_img);
            return;
        }
        boolean transparent = false;
        if (imgPath != null && imgPath.endsWith(".png"))
            for (int i = 0; i < bitmap.getWidth() && !transparent; i++)
                for (int j = 0; j < bitmap.getHeight() && !transparent; j++)
                    transparent = bitmap.getPixel(i, j) == 0;
        imageView.setColorFilter(null);
        if (transparent) imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        imageView.setImageBitmap(bitmap);
    }

    private final androidx.activity.result.ActivityResultLauncher<String> attachmentImagePicker = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.GetContent(), uri -> {
                if (uri != null)
                    onImageSelected(uri);
            });

    /**
     * Lets the user attach a picture from the gallery (onImageSelected), a photo from the camera
     * (result 123) or any file (result 127); the first two go to a new file of the app,
     * outputFileUri.
     */
    public void openAttachmentPicker() {
        if (getContext() == null)
            return;
        String[] options = {getMessage(getContext(), "APP_Gallery"), getMessage(getContext(), "APP_Camera"), getMessage(getContext(), "APP_Files")};
        new android.app.AlertDialog.Builder(getContext()).setItems(options, (dialog, which) -> {
            if (which == 2) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), Constants.FILE_REQUEST);
                return;
            }
            if (which == 1 && !CommonActivity.isCameraGranted()) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 2);
                return;
            }
            outputFileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider",
                    new java.io.File(getContext().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "" + System.currentTimeMillis()));
            if (which == 0)
                attachmentImagePicker.launch("image/*");
            else
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri), Constants.CAMERA_REQUEST);
        }).show();
    }
}
