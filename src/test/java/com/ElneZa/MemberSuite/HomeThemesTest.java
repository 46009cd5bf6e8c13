package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ElneZa.MemberSuite.Connect.CommunityTabFragment;
import com.ElneZa.MemberSuite.Events.EventSplashLoad;
import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.Member.MembershipProdActivity;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home dashboard of each theme (HomeScreen.getHomeFragment), each from a copy of
 * the records whose GetHomeNew rows all carry that THEME_TYPE, and the profile it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeThemesTest extends MemberTest {

    /** The records' GetHomeNew rows, all of the theme, and the extra rows. */
    private void useTheme(String theme, String extraRows) throws Exception {
        useDataCopy("GetHomeNew.txt", rows -> rows.replaceAll("(?m)^THEME_TYPE=.*$", "THEME_TYPE=" + theme) + extraRows);
    }

    private View screen() {
        return home.mTabStacker.getCurrentTopFragment().getView();
    }

    private boolean shows(String text) {
        return screen() != null && findText(screen(), text) != null;
    }

    /** The header's profile icon, once shown, opens the member's profile inside the main window. */
    private void openProfileFromTheIcon() {
        View icon = home.findViewById(R.id.imgProfile);
        assertTrue(icon.isShown());
        icon.performClick();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof UserProfileFragment && shows("Jane Doe")));
    }

    @Test
    public void t1HomeShowsTheProfileIconAndMyNewsOfTheMemberSignedInFromMore() throws Exception {
        useTheme("T1", "");
        signIn();
        // The kept T1 home's late answers leave More's header; back in view it shows its search, filter and sort.
        assertFalse(waitFor(() -> home.findViewById(R.id.imgFilter).isShown(), 2000));
        clickTab(home, "Home");
        for (int id : new int[]{R.id.imgSearch, R.id.imgFilter, R.id.imgSort}) assertTrue(home.findViewById(id).isShown());
        // "My news" asks a guest to sign in; the member gets their topics (none chosen yet).
        click(screen(), "My news");
        assertTrue(waitFor(() -> shows("Choose your news topics to see them here.")));
        assertNull(shadowOf(home).getNextStartedActivity());
        openProfileFromTheIcon();
    }

    @Test
    public void t8HomeShowsItsBannerDateAndProfileIconAfterATabSwitch() throws Exception {
        useTheme("T8", "");
        home = startHome();
        advance(1500);   // the banner reads the organisation's ads after 500 ms
        assertTrue(waitFor(() -> screen().findViewById(R.id.img_banner).isShown()));
        assertTrue(screen().findViewById(R.id.txt_time).isShown());
        assertTrue(screen().findViewById(R.id.viewFlipper).getHeight() > 1);
        clickTab(home, "Events");
        clickTab(home, "Home");
        assertTrue(home.findViewById(R.id.imgProfile).isShown());
        home.findViewById(R.id.imgProfile).performClick();   // a guest's icon asks for the sign-in
        assertEquals("com.ElneZa.MemberSuite.Member.LogInActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileInTheMainWindowShowsItsEditAndRenewal() throws Exception {
        useTheme("T8", "");
        signIn();
        clickTab(home, "Home");
        openProfileFromTheIcon();
        home.findViewById(R.id.img_edit).performClick();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class, next(home)).setup().get();
        type(edit, R.id.edit_first_name, "Janet");
        edit.findViewById(R.id.imgSave).performClick();
        assertTrue(waitFor(edit::isFinishing));
        returnResult(home, edit);
        assertTrue(waitFor(() -> shows("Janet Doe")));

        // An approved renewal (the products screen answers OK) is confirmed, and the profile read again.
        click(screen(), "Renew membership");
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult renewal = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MembershipProdActivity.class.getName(), renewal.intent.getComponent().getClassName());
        assertEquals(2010, renewal.requestCode);
        shadowOf(home).receiveResult(renewal.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thank you. Your membership has been updated.") != null));
    }

    @Test
    public void signingOutFromEitherProfileReachesTheKeptScreens() throws Exception {
        useTheme("T8", "");
        signIn();
        clickTab(home, "Home");
        openProfileFromTheIcon();
        // Signed out from More's profile: the profile kept on Home leaves with its member.
        UserProfileActivity profile = openProfile();
        click(profile.getWindow().getDecorView(), "Logout");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(waitFor(profile::isFinishing));
        returnResult(home, profile);
        clickTab(home, "Home");
        assertFalse(home.mTabStacker.getCurrentTopFragment() instanceof UserProfileFragment);
        // Signed out from the profile on Home: the kept More list offers the sign-in again.
        signIn();
        clickTab(home, "Home");
        openProfileFromTheIcon();
        click(screen(), "Logout");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        clickTab(home, "More");
        assertTrue(findText(home.findViewById(R.id.LLTabList), "Login") != null);
    }

    @Test
    public void t9HomeShowsItsWidgets() throws Exception {
        useTheme("T9", "\nTHEME_TYPE=T9\nITEM_TYPE=WIDGETS\nITEM_NUMBER=20\nITEM_TEXT=Event\nITEM_ENABLED=1\n"
                + "\nTHEME_TYPE=T9\nITEM_TYPE=WIDGETS\nITEM_NUMBER=21\nITEM_TEXT=News\nITEM_ENABLED=1\n");
        home = startHome();
        assertTrue(waitFor(() -> shows("Annual Conference 2027") && shows("New rules for water systems take effect")));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        click(screen(), "See all");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof com.ElneZa.MemberSuite.Events.NewEventsActivity));
    }

    @Test
    public void t10HomeListsTheUpcomingEvents() throws Exception {
        useTheme("T10", "");
        home = startHome();
        // The app fetches the events twice at their first show, and a read between the
        // two finds Upcoming empty and moves to Past: the member then taps Upcoming.
        assertTrue(waitFor(() -> shows("Annual Conference 2027") || shows("Winter Gala 2026")));
        if (!shows("Annual Conference 2027")) ((TabLayout) screen().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> shows("Annual Conference 2027")));
        assertEquals(1, ((TabLayout) screen().findViewById(R.id.tab_layout)).getSelectedTabPosition());   // Upcoming
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        click(screen(), "Annual Conference 2027");
        assertEquals(EventSplashLoad.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void t11HomeRebuildsForTheMemberSignedInFromMore() throws Exception {
        useTheme("T11", "");
        home = startHome();
        assertTrue(waitFor(() -> shows("Please log in to connect with other members.")));
        signIn();
        clickTab(home, "Home");
        assertTrue(waitFor(() -> shows("Water Systems")));
        assertTrue(!shows("Please log in to connect with other members."));
        click(screen(), "Water Systems");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof CommunityTabFragment));
    }

    /** The simple home with three of the four buttons enabled (the third not): the three enabled ones show, the disabled one does not. */
    @Test
    public void simpleHomeShowsTheThreeEnabledButtons() throws Exception {
        useDataCopy("GetHome.txt", rows -> rows + "UDB1_ENABLED=1\nUDB1_TEXT=Events\nUDB2_ENABLED=1\nUDB2_TEXT=News\n"
                + "UDB3_ENABLED=0\nUDB3_TEXT=Jobs\nUDB4_ENABLED=1\nUDB4_TEXT=Podcasts\n");
        useTheme("T0", "");
        home = startHome();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof DashbordModule && shows("Events")));
        View buttons = screen().findViewById(R.id.LLButtons);
        assertNotNull(findText(buttons, "News"));
        assertNotNull(findText(buttons, "Podcasts"));
        assertNull(findText(buttons, "Jobs"));
    }
}
