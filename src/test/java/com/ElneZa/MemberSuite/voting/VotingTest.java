package com.ElneZa.MemberSuite.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Voting from the More list: an open ballot's choices from the server, a vote cast and stored, a closed ballot refusing votes. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest extends EngageTest {

    private ViewGroup choices() {
        return top().getView().findViewById(R.id.radGP);
    }

    /** Opens More, "Voting" and the ballot with the title (under the list's category chip tab, if given). */
    private void openBallot(String tab, String title) {
        openRow("Voting");
        if (tab != null) {
            assertTrue(topShows(tab));
            findText(top().getView(), tab).performClick();   // its category chip
        }
        assertTrue(topShows(title));
        click(top().getView(), title);
        assertTrue(until(() -> top() instanceof VotingDetailFragment && top().getView() != null && choices() != null && choices().getChildCount() > 0));
    }

    @Test
    public void voteIsCastAndStored() {
        openBallot(null, "Board election 2027");
        assertEquals(3, choices().getChildCount());
        assertTrue(texts(choices()).contains("Lucas Meyer"));
        choices().getChildAt(1).performClick();
        home.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> !server.rows("SaveVoteQue").isEmpty()));
        List<Map<String, String>> votes = server.rows("SaveVoteQue");
        assertEquals("9012", votes.get(0).get("ANSWERS"));
        assertEquals("901", votes.get(0).get("QUESTION_ID"));
        assertEquals(AppSharedPref.getUserID(), votes.get(0).get("USER_ID"));
        assertTrue(until(() -> dialogShows(MainDB.getMessage(app(), "APP_Vote_Success"))));
    }

    @Test
    public void closedBallotTakesNoVote() {
        openBallot("Closed", "Venue 2026");
        assertEquals(2, choices().getChildCount());
        assertFalse(home.findViewById(R.id.imgSave).isEnabled());
        assertFalse(choices().getChildAt(0).isEnabled());
    }
}
