package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The member tests: each starts with no service address, so the screens ask GetOrgInfo first. */
public abstract class MemberTest extends AppTest {

    @Before
    public void forgetService() {
        Constants.WSUrl = "";
    }

    /** Opens the sign-in screen and waits for its GetOrgInfo to give the service address. */
    protected LogInActivity openLogin() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertTrue(waitFor(() -> CommonFunctions.HasValue(Constants.WSUrl)));
        return login;
    }

    protected static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in as the stand-in server's member jdoe (ID 1001) through the sign-in screen. */
    protected void signIn() {
        LogInActivity login = openLogin();
        type(login, R.id.edit_LoginID, "jdoe");
        type(login, R.id.edit_Password, "demo1234");
        login.findViewById(R.id.btn_LoginIn).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertTrue("1001".equals(AppSharedPref.getUserID()));
    }
}
