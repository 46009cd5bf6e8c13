package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Events.EventSessionActivityCalendar;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.memberlocator.MemberLocator_LR;
import com.ElneZa.MemberSuite.service.SendLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main window's module rows, its web pages and header, and screens left early. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest extends MemberTest {

    @Test
    public void moduleRowsOfEachKindOpenTheirScreenFromTheMoreList() {
        HomeScreen home = startHome();
        Object[][] rows = {{"Members Nearby", Locator.class}, {"Event Locator", NewEventsActivity.class},
                {"Calendar", EventSessionActivityCalendar.class}, {"Secondary Directory", MemberLocator_LR.class},
                {"Member Benefits", OrganizationMoreActivity.class}, {"Settings", OrganizationSettingActivity.class}};
        for (Object[] row : rows) {
            Fragment screen = openFromMore(home, (String) row[0]);
            assertTrue(row[0] + " opened " + screen, ((Class<?>) row[1]).isInstance(screen));
            home.onBackPressed();
            waitFor(() -> false, 300);
        }
        // The main window sets the header of a screen that leaves it to the window (Settings).
        openFromMore(home, "Settings");
        assertEquals("Settings", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        home.onBackPressed();
        // A guest's card row asks for the sign-in first; an event row fetches and opens its event.
        openFromMore(home, "Membership Card");
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        openFromMore(home, "Annual Conference 2027");
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null));
        assertTrue(server.getRequests().contains("GetData:GetEvents"));
    }

    @Test
    public void webPageRowsLoadTheirAddress() {
        HomeScreen home = startHome();
        Fragment website = openFromMore(home, "Our Website");
        WebView page = website.getView().findViewById(R.id.webView1);
        assertEquals("https://www.rpa.example", shadowOf(page).getLastLoadedUrl());
        home.onBackPressed();

        // Settings' acknowledgements row opens the page in the app's web view screen.
        Fragment settings = openFromMore(home, "Settings");
        settings.getView().findViewById(R.id.txt_acknowledgments).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        LoadWebview screen = Robolectric.buildActivity(LoadWebview.class, started).setup().get();
        waitFor(() -> false, 300);
        WebView loaded = screen.findViewById(R.id.webView1);
        assertNotNull(loaded);
        assertEquals("https://www.rpa.example/app/acknowledgements", shadowOf(loaded).getLastLoadedUrl());
    }

    @Test
    public void screenLeftWhileItsRequestRunsEndsItsWorkInTheMainWindow() {
        HomeScreen home = startHome();
        Fragment connect = openFromMore(home, "Connect");
        assertTrue(connect instanceof ConnectFeedFragment);
        home.onBackPressed();
        // Its requests and delayed work end after it left, without a crash.
        waitFor(() -> false, 3000);
        advance(2000);
        assertTrue(connect.isDetached() || !connect.isAdded());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void signInFromMoreReachesTheEventsTab() {
        home = startHome();
        clickTab(home, "Events");
        assertTrue(!home.findViewById(R.id.imgFilter).isShown());
        signIn();
        // The More screen in view keeps its own header: the Events screen's filter icon shows on its tab.
        assertTrue(!home.findViewById(R.id.imgFilter).isShown());
        clickTab(home, "Events");
        assertTrue(home.findViewById(R.id.imgFilter).isShown());
    }

    @Test
    public void directoryKeptOnHomeLeavesTheHeaderOfMoreAfterASignIn() {
        home = startHome();
        click(home.mTabStacker.getCurrentTopFragment().getView(), "Member Directory");
        signIn();
        // The kept directory's list, fetched for the member while More is shown, sets no sort icon there.
        assertTrue(!waitFor(() -> home.findViewById(R.id.imgSort).isShown(), 2000));
        clickTab(home, "Home");
        assertTrue(home.findViewById(R.id.imgSort).isShown());
    }

    @Test
    public void directoryKeptOnHomeShowsAGuestNoMarksOfTheMemberSignedOut() {
        signIn();
        clickTab(home, "Home");
        click(home.mTabStacker.getCurrentTopFragment().getView(), "Member Directory");
        android.view.View list = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> findText(list, "Accept") != null));   // Omar Haddad's request waits for jdoe
        android.app.Activity profile = openProfile();
        click(profile.getWindow().getDecorView(), "Logout");
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        returnResult(home, profile);
        clickTab(home, "Home");
        assertTrue(waitFor(() -> findText(list, "Accept") == null && findText(list, "Omar Haddad") != null));
    }

    /** Before the app starts: Alerts on the bottom bar, in place of News. */
    private void alertsInPlaceOfNews() throws Exception {
        useDataCopy("GetMainMenu.txt", rows -> rows.replace("MENU_TEXT=News\nMENU_TYPE=LICENSE\nMENU_ORDER=3", "MENU_TEXT=News\nMENU_TYPE=LICENSE\nMENU_ORDER=5")
                .replace("MENU_TEXT=Alerts\nMENU_TYPE=SYSTEM\nMENU_ORDER=5", "MENU_TEXT=Alerts\nMENU_TYPE=SYSTEM\nMENU_ORDER=3"));
    }

    @Test
    public void alertsTabCountsTheUnreadAlertsAndTheNotificationsTabListsTheMembers() throws Exception {
        alertsInPlaceOfNews();
        signIn();
        clickTab(home, "Alerts");
        assertTrue(waitFor(() -> findText(home.mTabStacker.getCurrentTopFragment().getView(), "Your membership renews soon") != null));
        // Once the list has loaded, the tab counts the fetched alerts.
        TextView alertsTab = home.findViewById(R.id.llBottomNav).findViewWithTag("ALERTS");
        assertTrue(alertsTab.getText().toString(), waitFor(() -> "Alerts (3)".contentEquals(alertsTab.getText())));
        // The member comes back to the app: the tab counts the unread alerts, jdoe's and everybody's.
        home = startHome();
        TextView tab = home.findViewById(R.id.llBottomNav).findViewWithTag("ALERTS");
        assertEquals("Alerts (3)", tab.getText().toString());
        clickTab(home, "Alerts (3)");
        waitFor(() -> findText(home.mTabStacker.getCurrentTopFragment().getView(), "Your membership renews soon") != null);
        click(home.mTabStacker.getCurrentTopFragment().getView(), "Your membership renews soon");
        assertEquals("Alerts (2)", tab.getText().toString());
        home.onBackPressed();
        waitFor(() -> false, 300);
        Fragment alerts = home.mTabStacker.getCurrentTopFragment();
        ((com.google.android.material.tabs.TabLayout) alerts.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> findText(alerts.getView(), "Your membership can be renewed from today.") != null));
    }

    @Test
    public void guestsAlertsTabShowsTheMembersAlertsAfterASignIn() throws Exception {
        alertsInPlaceOfNews();
        home = startHome();
        clickTab(home, "Alerts");
        Fragment alerts = home.mTabStacker.getCurrentTopFragment();
        assertTrue(waitFor(() -> findText(alerts.getView(), "Conference schedule posted") != null));
        assertTrue(findText(alerts.getView(), "Your membership renews soon") == null);
        signIn();
        // The tab counts the member's alerts, and the kept Alerts screen shows them, with no pull to refresh.
        TextView tab = home.findViewById(R.id.llBottomNav).findViewWithTag("ALERTS");
        assertTrue(waitFor(() -> "Alerts (3)".contentEquals(tab.getText())));
        clickTab(home, "Alerts (3)");
        assertTrue(alerts == home.mTabStacker.getCurrentTopFragment());
        assertTrue(waitFor(() -> findText(alerts.getView(), "Your membership renews soon") != null));
    }

    @Test
    public void signedInMembersStartSendsTheirPosition() {
        // Signed in through the Login row, then the app started again.
        signIn("jdoe", "demo1234");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        startHome();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !SendLocationService.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the splash started no SendLocationService", service);
        Robolectric.buildIntentService(SendLocationService.class, service).create().handleIntent();
        assertTrue(waitFor(() -> server.getRequests().contains("InsertUpdateRecord:InsertUserLocation")));
    }

    /** The alerts list shows a description without the style block it starts with. */
    @Test
    public void alertsListDropsTheStyleBlockOfADescription() throws Exception {
        useDataCopy("GetMemberAlerts.txt", rows -> rows.replace("SHORT_DESC=The sessions of the Annual Conference 2027 are online.",
                "SHORT_DESC=<style>p{color:#333333}</style>The sessions of the Annual Conference 2027 are online."));
        HomeScreen home = startHome();
        Fragment alerts = openFromMore(home, "Alerts");
        assertTrue(waitFor(() -> findText(alerts.getView(), "Conference schedule posted") != null));
        assertTrue(findText(alerts.getView(), "The sessions of the Annual Conference 2027 are online.") != null);
    }
}
