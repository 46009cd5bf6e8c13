package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipCardsActivityTest extends MemberTest {

    @Test
    public void cardShowsTheSignedInMember() {
        signIn();
        UserInfoParser parser = new UserInfoParser(org.robolectric.RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("User", parser.getUserFromID("1001"));
        parser.close();
        MembershipCardsActivity cards = Robolectric.buildActivity(MembershipCardsActivity.class,
                intent.setClassName("com.ElneZa.MemberSuite", MembershipCardsActivity.class.getName())).setup().get();

        assertTrue(waitFor(() -> {
            TextView name = cards.findViewById(R.id.textFullName);
            return name != null && name.getText().toString().endsWith("Jane Doe");
        }));
    }
}
