package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOTPActivityTest extends MemberTest {

    /** More, "Login", the e-mail code button, the address and the code it was sent. */
    private LoginOTPActivity enterCode(String email, String code) {
        LogInActivity login = openLogin();
        login.findViewById(R.id.btn_LoginOTP).performClick();
        LoginOptionActivity option = Robolectric.buildActivity(LoginOptionActivity.class, next(login)).setup().get();
        type(option, R.id.edit_email, email);
        option.findViewById(R.id.btn_submit).performClick();

        Intent codeScreen = next(option);
        assertEquals(email, codeScreen.getStringExtra("email"));
        LoginOTPActivity otp = Robolectric.buildActivity(LoginOTPActivity.class, codeScreen).setup().get();
        int[] digits = {R.id.edit_digit_1, R.id.edit_digit_2, R.id.edit_digit_3, R.id.edit_digit_4, R.id.edit_digit_5};
        for (int i = 0; i < digits.length; i++) type(otp, digits[i], code.substring(i, i + 1));
        otp.findViewById(R.id.btn_submit).performClick();
        return otp;
    }

    @Test
    public void emailedCodeSignsTheMemberIn() {
        LoginOTPActivity otp = enterCode("jane.doe@rpa.example", "24681");

        assertTrue(waitFor(otp::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals("1001", shadowOf(otp).getResultIntent().getStringExtra("selected_id"));
        assertEquals("1001", AppSharedPref.getUserID());
    }

    @Test
    public void addressOfTwoProfilesLetsTheMemberChoose() {
        LoginOTPActivity otp = enterCode("sam.lee@rpa.example", "13579");

        LoginSelectProfileActivity choose = Robolectric.buildActivity(LoginSelectProfileActivity.class, next(otp)).setup().get();
        click(choose.findViewById(R.id.ll_organizations), "Lee Water Consulting");
        assertTrue(waitFor(choose::isFinishing));
        assertEquals("1003", shadowOf(choose).getResultIntent().getStringExtra("selected_id"));
        assertEquals("1003", AppSharedPref.getUserID());
    }
}
