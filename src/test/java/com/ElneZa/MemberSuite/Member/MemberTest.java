package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.robolectric.Robolectric;

/** The member tests: each starts at the main window and opens the member screens from its More list. */
public abstract class MemberTest extends AppTest {
    protected HomeScreen home;

    /** The intent of the screen that from started next (waited for). */
    protected static Intent next(Activity from) {
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the app (unless the test has started it) and opens More, "Login". */
    protected LogInActivity openLogin() {
        if (home == null) home = startHome();
        openFromMore(home, "Login");
        return Robolectric.buildActivity(LogInActivity.class, next(home)).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in through More, "Login", and hands the login screen's result back to the main window. */
    protected void signIn(String loginId, String password) {
        LogInActivity login = openLogin();
        type(login, R.id.edit_LoginID, loginId);
        type(login, R.id.edit_Password, password);
        login.findViewById(R.id.btn_LoginIn).performClick();
        assertTrue(waitFor(login::isFinishing));
        returnResult(home, login);
    }

    /** Signs in as the stand-in server's member jdoe (ID 1001). */
    protected void signIn() {
        signIn("jdoe", "demo1234");
        assertEquals("1001", AppSharedPref.getUserID());
    }

    /** Opens More, "My Profile" (after signIn), and waits for the profile to show the member. */
    protected UserProfileActivity openProfile() {
        openFromMore(home, "My Profile");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next(home)).setup().visible().get();
        assertTrue(waitFor(() -> findText(profile.getWindow().getDecorView(), "Logout") != null));
        return profile;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    protected static void returnResult(Activity starter, Activity finished) {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> false, 300);
    }
}
