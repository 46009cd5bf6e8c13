package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest extends MemberTest {

    @Test
    public void signInStoresTheMemberAndCloses() {
        LogInActivity login = openLogin();
        type(login, R.id.edit_LoginID, "jdoe");
        type(login, R.id.edit_Password, "demo1234");
        login.findViewById(R.id.btn_LoginIn).performClick();

        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1001", AppSharedPref.getUserID());
        UserInfoParser parser = new UserInfoParser(login);
        UserInfo user = parser.getUserFromID("1001");
        parser.close();
        assertEquals("Jane Doe", user.FULL_NAME);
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
