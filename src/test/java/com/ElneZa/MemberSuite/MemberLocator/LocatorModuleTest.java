package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Connect.ConnectTest;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.function.BooleanSupplier;

/** The directory and locator tests: the app started, jdoe signed in, a module chosen from the More list. */
public abstract class LocatorModuleTest extends ConnectTest {

    /** Signs in, then opens the More list's row with the title and returns its screen. */
    protected MainFragment openFromMenu(String title) {
        signIn();
        MainFragment screen = (MainFragment) openFromMore(home, title);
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
