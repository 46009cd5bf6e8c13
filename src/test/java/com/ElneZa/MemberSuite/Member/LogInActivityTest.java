package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest extends MemberTest {

    @Test
    public void signInThenSignOutFromTheProfile() {
        signIn();
        UserProfileActivity profile = openProfile();
        click(profile.getWindow().getDecorView(), "Logout");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");

        assertTrue(waitFor(profile::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("", AppSharedPref.getUserID());
        assertNull(profile.getLoggedInUser());
        // Back in the main window the More list offers the sign-in again.
        returnResult(home, profile);
        clickTab(home, "More");
        assertNotNull(findText(home.findViewById(R.id.LLTabList), "Login"));
    }

    @Test
    public void wrongPasswordShowsTheServiceErrorAndStays() {
        LogInActivity login = openLogin();
        type(login, R.id.edit_LoginID, "jdoe");
        type(login, R.id.edit_Password, "wrong");
        login.findViewById(R.id.btn_LoginIn).performClick();

        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Invalid login ID or password.", ((TextView) toast.getView().findViewById(R.id.txt_title)).getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", AppSharedPref.getUserID());
    }

    @Test
    public void emptyPasswordIsMarkedAndNothingIsSent() {
        LogInActivity login = openLogin();
        type(login, R.id.edit_LoginID, "jdoe");
        login.findViewById(R.id.btn_LoginIn).performClick();
        waitFor(() -> false, 500);

        int errorColor = login.getResources().getColor(R.color.edit_text_box_border_error);
        assertEquals(errorColor, ((CustomTextInputLayout) login.findViewById(R.id.til_Password)).getBoxStrokeColor());
        assertNotEquals(errorColor, ((CustomTextInputLayout) login.findViewById(R.id.til_email)).getBoxStrokeColor());
        assertFalse(server.getRequests().toString().contains("LoginAuth"));
        assertFalse(login.isFinishing());
    }
}
