package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Home.DashboardBase;
import com.ElneZa.MemberSuite.utility.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start (splash to main window) and a module opened from the home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Before
    public void grantNotifications() {
        // The splash asks for it first on API 33+ and goes on once answered.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3500);
        return splash;
    }

    @Test
    public void splashLoadsTheOrganisationAndOpensHomeWithItsMenu() {
        HomeScreen home = startHome();
        assertEquals(HomeScreen.class.getName(), home.getIntent().getComponent().getClassName());
        assertTrue(server.getRequests().toString().contains("GetMainMenu"));
        // The bottom bar holds the first menu rows the server sent; the home tab shows the
        // dashboard of the organisation's theme.
        ViewGroup bar = home.findViewById(R.id.llBottomNav);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) titles.append(((TextView) bar.getChildAt(i)).getText()).append('|');
        assertTrue(titles.toString(), titles.toString().contains("Events|News|"));
        assertTrue(home.mf instanceof DashboardBase);
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        // The dashboard's tiles name the modules of the server's records.
        View content = home.findViewById(R.id.LLTabList);
        assertTrue(waitFor(() -> hasText(content, "About Us") && hasText(content, "Member Directory"), 5000));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void splashWithoutMenuFromServerShowsServerErrorAndStays() {
        server.failRequest("GetMainMenu");
        SplashActivity splash = startSplash();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(R.id.txt_alert_message);
        assertNotNull(message);
        String stored = CommonActivity.getMessage(splash, "serverError");
        assertEquals(stored.isEmpty()
                ? "The server is returning an error. Please check your connectivity and try again later." : stored,
                message.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void moduleOpensOnTheHomeStackAndBackReturnsToTheDashboard() {
        HomeScreen home = startHome();
        DashboardBase dashboard = (DashboardBase) home.mf;
        dashboard.OpenModule("INFO");
        waitFor(() -> false, 300);
        assertEquals(2, home.mTabStacker.getCurrentTabSize());
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof OrganizationInfoList);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llBackButton).getVisibility());

        home.onBackPressed();
        waitFor(() -> false, 300);
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertSame(dashboard, home.mTabStacker.getCurrentTopFragment());
        assertTrue(!home.isFinishing());
        // Back on another tab's first screen shows the home tab.
        clickTab(home, "Events");
        home.onBackPressed();
        assertEquals(HomeScreen.TAB_HOME, home.mTabStacker.getCurrentTabName());
    }
}
