package com.ElneZa.MemberSuite.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Voting: the ballots list, a ballot's choices from the server, a vote cast and stored, a closed ballot refusing votes. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest extends EngageTest {

    private static ViewGroup choices(HomeScreen home) {
        return (ViewGroup) home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.radGP);
    }

    @Test
    public void ballotsListShowsTheServersBallots() {
        VotingListFragment ballots = new VotingListFragment();
        open(ballots);
        assertTrue(waitFor(() -> texts(ballots.getView()).contains("Board election 2027")));
    }

    @Test
    public void voteIsCastAndStored() {
        HomeScreen home = open(new VotingDetailFragment().newInstance("90", "901"));
        assertTrue(waitFor(() -> choices(home).getChildCount() == 3));
        assertTrue(texts(choices(home)).contains("Lucas Meyer"));
        choices(home).getChildAt(1).performClick();
        home.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> !server.rows("SaveVoteQue").isEmpty()));
        List<Map<String, String>> votes = server.rows("SaveVoteQue");
        assertEquals("9012", votes.get(0).get("ANSWERS"));
        assertEquals("901", votes.get(0).get("QUESTION_ID"));
        assertEquals(AppSharedPref.getUserID(), votes.get(0).get("USER_ID"));
        assertTrue(waitFor(() -> dialogShows(MainDB.getMessage(app(), "APP_Vote_Success"))));
    }

    @Test
    public void closedBallotTakesNoVote() {
        HomeScreen home = open(new VotingDetailFragment().newInstance("90", "902"));
        assertTrue(waitFor(() -> choices(home).getChildCount() == 2));
        assertFalse(home.findViewById(R.id.imgSave).isEnabled());
        assertFalse(choices(home).getChildAt(0).isEnabled());
    }
}
