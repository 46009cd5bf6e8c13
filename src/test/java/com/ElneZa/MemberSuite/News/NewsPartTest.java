package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.Connect.ConnectTest;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news, jobs and podcast tests: jdoe signed in, the main window open on a module. */
public abstract class NewsPartTest extends ConnectTest {

    /** Starts the app as the launcher does: the splash loads the organisation (its settings, menu) and opens home. */
    protected void startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3500);
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
    }

    /** Starts the app, signs in, opens the module as a menu choice does (HomeScreen.onMainMenuClick) and returns its screen. */
    protected MainFragment openModule(int module, String name) {
        startApp();
        signIn();
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        MainFragment screen = home.getModuleFragment(module, name);
        screen.Header = name;
        home.mTabStacker.push(screen);
        waitFor(() -> screen.getView() != null);
        return screen;
    }

    /** Clicks the view showing text (or its nearest clickable parent). */
    protected void click(String text) {
        android.view.View v = find(home.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
    }
}
