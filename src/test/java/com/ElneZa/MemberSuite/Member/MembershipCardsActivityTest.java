package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipCardsActivityTest extends MemberTest {

    @Test
    public void profileCardRowShowsTheMembersCard() {
        signIn();
        UserProfileActivity profile = openProfile();
        click(profile.getWindow().getDecorView(), "Tap to see your membership card");
        MembershipCardsActivity cards = Robolectric.buildActivity(MembershipCardsActivity.class, next(profile)).setup().get();
        // the title and Back read on the header's gradient
        assertTrue(readableOnHeader(cards, R.id.txtHeader, R.id.back));

        assertTrue(waitFor(() -> {
            TextView name = cards.findViewById(R.id.textFullName);
            return name != null && name.getText().toString().endsWith("Jane Doe");
        }));
    }

    @Test
    public void guestIsAskedToSignInForTheCard() {
        home = startHome();
        openFromMore(home, "Membership Card");
        assertEquals(LogInActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
