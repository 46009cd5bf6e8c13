package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Connect.ConnectTest;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The directory and locator tests: the app started, jdoe signed in, a module chosen from the menu. */
public abstract class LocatorPartTest extends ConnectTest {

    /** Opens the menu row named module as HomeScreen's menu does and returns its screen. */
    protected MainFragment openFromMenu(String module) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3500);
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        signIn();
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        for (Item item : home.Menu)
            if (item.mModuleName.equals(module)) home.onMainMenuClick(item);
        MainFragment screen = home.mf;
        assertTrue(until(() -> screen.getView() != null));
        return screen;
    }

    /** As waitFor, letting the screens' delayed posts run too (the first tab opens 100 ms after the view). */
    protected static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            advance(20);
            return condition.getAsBoolean();
        });
    }

    /** Clicks the shown view under root with text (or its nearest clickable parent). */
    protected static void click(android.view.View root, String text) {
        android.view.View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
    }

    /** The fragment of the type anywhere in the main window, or null. */
    protected <T> T fragment(Class<T> type) {
        return fragment(home.getSupportFragmentManager(), type);
    }

    private static <T> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.getHost() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
