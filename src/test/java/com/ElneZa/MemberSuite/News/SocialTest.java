package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends NewsPartTest {

    @Test
    public void tweetsOfTheOrganisationAreShown() {
        openModule(6, "Social Media");
        assertTrue(waitFor(() -> shows("Association News Feed")));
        click("Twitter");
        assertTrue(waitFor(() -> shows("Registration for the Annual Conference is open.")));
    }
}
