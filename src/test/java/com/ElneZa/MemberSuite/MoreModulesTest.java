package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The More list's record screens (MORE rows, About Us' staff, Help, Alerts) and the home ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp") // a phone tall enough to lay out each list whole
public class MoreModulesTest extends MemberTest {

    private static boolean shows(HomeScreen home, String text) {
        return findText(home.findViewById(R.id.LLTabList), text) != null;
    }

    /** The web view of the screen on top of the tab, once it has loaded something. */
    private static WebView page(HomeScreen home) {
        Fragment top = home.mTabStacker.getCurrentTopFragment();
        WebView page = top.getView().findViewById(R.id.webView1);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null || shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return page;
    }

    @Test
    public void moreRowListsItsOwnEntriesAndAnEntryOpensItsPage() {
        HomeScreen home = startHome();
        assertTrue(openFromMore(home, "Governance") instanceof OrganizationMoreActivity);
        assertTrue(waitFor(() -> shows(home, "Code of Ethics")));
        assertTrue(shows(home, "Bylaws") && shows(home, "Board Meeting Minutes"));
        assertTrue("another row's entry is listed", !shows(home, "Insurance Discounts"));
        // An entry without a web address shows its contents, one with an address loads it.
        click(home.findViewById(R.id.LLTabList), "Bylaws");
        assertTrue(shadowOf(page(home)).getLastLoadDataWithBaseURL().data.contains("Article I."));
        home.onBackPressed();
        waitFor(() -> false, 300);
        click(home.findViewById(R.id.LLTabList), "Board Meeting Minutes");
        assertEquals("https://www.rpa.example/governance/minutes", shadowOf(page(home)).getLastLoadedUrl());
    }

    @Test
    public void aboutUsOpensTheStaffDirectoryOfTheOrganisationsGroup() {
        HomeScreen home = startHome();
        openFromMore(home, "About Us");
        assertTrue(waitFor(() -> shows(home, "Staff Directory")));
        click(home.findViewById(R.id.LLTabList), "Staff Directory");
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof StaffDirectoryFragment);
        assertTrue(waitFor(() -> shows(home, "Maria Alvarez")));
        assertTrue(shows(home, "Sam Lee"));
        assertTrue("a board member is listed as staff", !shows(home, "Helen Park"));
    }

    /** A staff member with a Connect record offers a Message on their own row, which opens the conversation. */
    @Test
    public void staffMemberReachedThroughConnectOffersAMessage() throws Exception {
        useDataCopy("GetStaffDirectoryList.txt", data -> data.replace("@default TO_DELETE=0", "@default TO_DELETE=0\n@default CONNECT_ID=1"));
        signIn();
        openFromMore(home, "About Us");
        click(home.findViewById(R.id.LLTabList), "Staff Directory");
        assertTrue(waitFor(() -> shows(home, "Maria Alvarez")));
        View row = findText(home.findViewById(R.id.LLTabList), "Maria Alvarez");
        while (findText(row, "Message") == null && row.getParent() instanceof View) row = (View) row.getParent();
        assertTrue(findText(row, "Maria Alvarez") != null && findText(row, "Tom Becker") == null);
        click(row, "Message");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof MessageDetail));
    }

    /** On a tablet the staff directory's search opens its field. */
    @Test
    @Config(qualifiers = "large-land")
    public void staffDirectorySearchOpensOnATablet() {
        HomeScreen home = startHome();
        openFromMore(home, "About Us");
        click(home.findViewById(R.id.LLTabList), "Staff Directory");
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof StaffDirectoryFragment);
        assertTrue(waitFor(() -> shows(home, "Maria Alvarez")));
        home.findViewById(R.id.imgSearch).performClick();
        assertTrue(home.findViewById(R.id.et_search).isShown());
    }

    @Test
    public void helpListsItsEntriesAndOneOpens() {
        HomeScreen home = startHome();
        openFromMore(home, "Help");
        assertTrue(waitFor(() -> shows(home, "Updating your profile")));
        click(home.findViewById(R.id.LLTabList), "Contact support");
        assertEquals("https://www.rpa.example/support", shadowOf(page(home)).getLastLoadedUrl());
    }

    @Test
    public void alertsListTheSignedInMembersAlertsAndOneOpens() {
        signIn("jdoe", "demo1234");
        HomeScreen home = startHome();
        openFromMore(home, "Alerts");
        assertTrue(waitFor(() -> shows(home, "Your membership renews soon")));
        assertTrue(shows(home, "Welcome to the RPA app"));
        assertTrue("another member's alert is listed", !shows(home, "Staff meeting moved"));
        click(home.findViewById(R.id.LLTabList), "Your membership renews soon");
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof AlertDetail);
        WebView text = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.txtMessageDescription);
        assertTrue(waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null
                && shadowOf(text).getLastLoadDataWithBaseURL().data.contains("keep your member rates")));
    }

    @Test
    public void alertDeletedFromItsDetailReturnsToTheList() {
        signIn("jdoe", "demo1234");
        HomeScreen home = startHome();
        Fragment alerts = openFromMore(home, "Alerts");
        click(home.findViewById(R.id.LLTabList), "Your membership renews soon");
        click(home.findViewById(R.id.LLHeader), "Delete");   // the header's Delete, shown by the detail
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        waitFor(() -> false, 300);
        assertTrue(home.mTabStacker.getCurrentTopFragment() == alerts);
        assertTrue(!shows(home, "Your membership renews soon") && shows(home, "Welcome to the RPA app"));
        // Reopened, the list is fetched again: the deleted alert stays deleted.
        HomeScreen again = startHome();
        openFromMore(again, "Alerts");
        waitFor(() -> false, 500);
        assertTrue(!shows(again, "Your membership renews soon") && shows(again, "Welcome to the RPA app"));
    }

    @Test
    public void guestGetsOnlyTheAlertsForEveryone() {
        HomeScreen home = startHome();
        openFromMore(home, "Alerts");
        assertTrue(waitFor(() -> shows(home, "Welcome to the RPA app")));
        assertTrue("a member's alert is listed", !shows(home, "Your membership renews soon") && !shows(home, "Staff meeting moved"));
    }

    @Test
    public void homeShowsTheAppsBannerAds() {
        HomeScreen home = startHome();
        advance(3500);
        ViewGroup ads = home.findViewById(R.id.flipAdd);
        assertTrue(waitFor(() -> ads.getVisibility() == View.VISIBLE));
        assertEquals(2, ads.getChildCount());
        // A tap on an ad opens its link.
        ads.getChildAt(0).performClick();
        assertEquals("https://www.riverside-bank.example", shadowOf(home).getNextStartedActivity().getStringExtra("Data"));
    }
}
