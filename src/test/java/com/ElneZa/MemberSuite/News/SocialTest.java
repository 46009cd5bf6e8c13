package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends NewsModuleTest {

    @Test
    public void tweetsOfTheOrganisationAreShown() {
        open("Social Media");
        assertTrue(waitFor(() -> shows("Association News Feed")));
        click("Twitter");
        assertTrue(waitFor(() -> shows("Registration for the Annual Conference is open.")));
    }

    @Test
    public void entriesOfAnRssFeedAreListedAndOpened() {
        open("Social Media");
        assertTrue(waitFor(() -> shows("Association News Feed")));
        click("Association News Feed");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof SocialItemDetailActivity
                && shows("Board approves the 2027 budget") && shows("New training courses for operators")));
        click("Board approves the 2027 budget");
        assertTrue(waitFor(() -> find(home.findViewById(R.id.LLRssDetail), "Board approves the 2027 budget") != null));
        assertFalse(shows("New training courses for operators"));
    }
}
