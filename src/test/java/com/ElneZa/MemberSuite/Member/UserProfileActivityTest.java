package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest extends MemberTest {

    @Test
    public void profileShowsTheMembersValues() {
        signIn();
        View profile = openProfile().getWindow().getDecorView();

        for (String shown : new String[]{"Jane Doe", "Project Engineer", "Riverside Engineering LLC", "Renew membership",
                "Tap to see your membership card", "jane.doe@rpa.example", "Work +1 555 0142", "Riverside Professional Association"})
            assertNotNull(shown, findText(profile, shown));
    }
}
