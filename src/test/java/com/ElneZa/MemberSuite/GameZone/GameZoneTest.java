package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Game zone: the event's game on the Game Zone tile of its dashboard and on the More list's row,
 * its rules and boards, its photo gallery, and a quiz answered and scored.
 */
@RunWith(RobolectricTestRunner.class)
public class GameZoneTest extends EngageTest {

    /** The event's dashboard, then its Game Zone tile, with the event's game shown. */
    private GameList openGameZone() {
        openEvent("jdoe", "demo1234");
        GameList zone = (GameList) tile("Game Zone");
        TextView title = zone.getView().findViewById(R.id.txt_game);
        assertTrue(waitFor(() -> "River Quest".contentEquals(title.getText())));
        return zone;
    }

    private boolean shows(String text) {
        return top().getView() != null && texts(top().getView()).contains(text);
    }

    @Test
    public void gameZoneTileShowsTheEventsGame() {
        GameList zone = openGameZone();
        assertEquals("G1", AppSharedPref.getString("GAME_ID", ""));
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.card_Quiz).getVisibility());
    }

    @Test
    public void gameZoneRowShowsAGameOnAFreshStart() {
        GameZomeHomeFragment zone = (GameZomeHomeFragment) openRow("Game Zone");
        TextView title = zone.getView().findViewById(R.id.txt_game);
        assertTrue(waitFor(() -> "River Quest".contentEquals(title.getText())));
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.card_Quiz).getVisibility());
    }

    @Test
    public void gameZoneRowOfTheMenuShowsTheGameOfTheEventLastOpened() {
        openGameZone();
        // Back to the events list, where the main window's bottom bar shows again.
        for (int i = 0; i < 4 && !home.findViewById(R.id.llBottomNav).isShown(); i++) {
            home.onBackPressed();
            waitFor(() -> false, 300);
        }
        GameZomeHomeFragment zone = (GameZomeHomeFragment) openFromMore(home, "Game Zone");
        assertTrue(waitFor(() -> zone.getView() != null));
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.card_Quiz).getVisibility());
        zone.getView().findViewById(R.id.card_rules).performClick();
        assertTrue(waitFor(() -> shows("Share a photo in the gallery")));
    }

    @Test
    public void boardsShowTheGamesRecords() {
        GameList zone = openGameZone();
        zone.getView().findViewById(R.id.card_Leaderboard).performClick();
        assertTrue(waitFor(() -> shows("Omar Haddad")));
        home.onBackPressed();
        waitFor(() -> false, 300);
        zone.getView().findViewById(R.id.card_myBoard).performClick();
        assertTrue(waitFor(() -> shows("Scanned the RiverSense booth")));
        assertTrue(shows("85"));     // the points of all its rows
    }

    @Test
    public void signingOutFromTheHomeTabLeavesTheGameScreensOfTheMoreTab() {
        openRow("Game Zone").getView().findViewById(R.id.card_myBoard).performClick();
        assertTrue(waitFor(() -> shows("Scanned the RiverSense booth")));
        clickTab(home, "Home");
        click(top().getView(), "My Profile");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next(home)).setup().visible().get();
        click(profile.getWindow().getDecorView(), "Logout");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(waitFor(profile::isFinishing));
        returnResult(home, profile);
        clickTab(home, "More");
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertTrue(findText(home.findViewById(R.id.LLTabList), "Login") != null);
    }

    @Test
    public void headerHidesOnlyWhileTheGameHomeIsInView() {
        openRow("Game Zone");
        View header = home.findViewById(R.id.LLHeader);
        assertFalse(header.isShown());
        clickTab(home, "Home");
        assertTrue(header.isShown());
        clickTab(home, "More");
        assertFalse(header.isShown());
        home.onBackPressed();
        waitFor(() -> false, 300);
        assertTrue(header.isShown());
    }

    private void openQuiz() {
        openGameZone().getView().findViewById(R.id.card_Quiz).performClick();
        assertTrue(waitFor(() -> options() == 3));
    }

    private int options() {
        View radGP = home.findViewById(R.id.radGP);
        return radGP == null ? 0 : ((ViewGroup) radGP).getChildCount();
    }

    private void choose(int option) {
        ((ViewGroup) home.findViewById(R.id.radGP)).getChildAt(option).performClick();
    }

    /** Answers the quiz's two questions, the first right, and submits it. */
    private void answerQuiz() {
        openQuiz();
        choose(0);                                    // Nile: right, 20 marks
        home.findViewById(R.id.txtNext).performClick();
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.radGP)).contains("About 30%")));
        choose(1);                                    // About 30%: wrong
        home.findViewById(R.id.txtNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();   // Yes
    }

    @Test
    public void quizAnswersAreScored() {
        answerQuiz();
        assertTrue(waitFor(() -> ((TextView) home.findViewById(R.id.txt_point_earned)).getText().toString().contains("20")));
        List<Map<String, String>> answers = server.rows("SaveSurveyAns").stream()
                .filter(a -> "QZ1".equals(a.get("SURVEY_ID"))).collect(Collectors.toList());
        assertEquals(2, answers.size());
        assertEquals("11", answers.get(0).get("ANSWER"));
        assertEquals(EVENT + "/G1", answers.get(0).get("ITEM_CODE"));
    }

    @Test
    public void backToGameZoneOnTheScoreBoardReturnsToTheGameHome() {
        answerQuiz();
        click(home.findViewById(R.id.LLHeader), "Back to Game Zone");
        waitFor(() -> false, 300);
        assertTrue(top() instanceof GameList);
        home.onBackPressed();                         // the quiz has left: Back leaves the game home
        waitFor(() -> false, 300);
        assertFalse(dialogShows("Do you want to quit the quiz?"));
        assertFalse(top() instanceof GameList);
        assertFalse(home.findViewById(R.id.txtBackGame).isShown());   // nor its score row in the header
    }

    @Test
    public void quizShownAgainAfterATabSwitchKeepsItsSubmit() {
        openRow("Game Zone").getView().findViewById(R.id.card_Quiz).performClick();
        assertTrue(waitFor(() -> options() == 3));
        choose(0);
        home.findViewById(R.id.txtNext).performClick();
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.radGP)).contains("About 30%")));
        clickTab(home, "Home");
        clickTab(home, "More");                       // the quiz's tab
        TextView submit = home.findViewById(R.id.txtNext);
        assertTrue(submit.isShown());
        assertEquals("Submit", submit.getText().toString());
        // on the quiz's own header colour, not on the main window's white
        assertNotEquals(submit.getCurrentTextColor(), ((ColorDrawable) home.findViewById(R.id.LLHeader).getBackground()).getColor());
        assertEquals(submit.getCurrentTextColor(), ((TextView) home.findViewById(R.id.txtHeader)).getCurrentTextColor());   // and its title
    }

    @Test
    public void mandatoryQuizQuestionLeftUnansweredIsRefused() {
        openQuiz();
        home.findViewById(R.id.txtNext).performClick();
        waitFor(() -> false, 300);
        assertTrue(dialogShows(MainDB.getMessage(app(), "QuestionMandatory")));
        assertTrue(texts(home.findViewById(R.id.radGP)).contains("Nile"));
    }

    /** A quiz question whose id list lacks its last choice's id still shows all its choices. */
    @Test
    public void quizQuestionWithoutItsLastChoiceIdShowsAllChoices() throws Exception {
        useDataCopy("GetSurvey.txt", rows -> rows.replace("CHOICE_ID=11|12|13", "CHOICE_ID=11|12|"));
        openQuiz();
        assertTrue(texts(home.findViewById(R.id.radGP)).contains("Niger"));
    }

    @Test
    public void leavingAQuizAsksWhetherToQuit() {
        openQuiz();
        home.onBackPressed();
        assertTrue(until(() -> dialogShows("Do you want to quit the quiz?")));
    }

    @Test
    public void galleryTileShowsTheEventsPhotos() {
        openEvent("jdoe", "demo1234");
        PhotoGallery gallery = (PhotoGallery) tile("Photo Gallery");
        assertTrue(waitFor(() -> ((GridView) gallery.getView().findViewById(R.id.gridview)).getCount() == 1));
    }
}
