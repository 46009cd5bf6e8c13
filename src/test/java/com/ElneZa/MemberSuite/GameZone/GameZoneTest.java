package com.ElneZa.MemberSuite.GameZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Game zone: the event's game on its home, its rules, boards, photos and QR hunt, and a quiz answered and scored. */
@RunWith(RobolectricTestRunner.class)
public class GameZoneTest extends EngageTest {

    @Test
    public void gameZoneShowsTheEventsGame() {
        GameList zone = new GameList();
        open(zone);
        TextView title = zone.getView().findViewById(R.id.txt_game);
        assertTrue(waitFor(() -> "River Quest".contentEquals(title.getText())));
        assertEquals("G1", AppSharedPref.getString("GAME_ID", ""));
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.card_Quiz).getVisibility());
    }

    private HomeScreen quiz() {
        post("GetData", "GetGames", "", CommonFunctions.getMeetingParam(EVENT), new GameDB(app()));
        AppSharedPref.putString("GAME_ID", "G1");
        HomeScreen home = open(new QuizHome());
        assertTrue(waitFor(() -> options(home) == 3));
        return home;
    }

    private static int options(HomeScreen home) {
        View radGP = home.findViewById(R.id.radGP);
        return radGP == null ? 0 : ((ViewGroup) radGP).getChildCount();
    }

    private static void choose(HomeScreen home, int option) {
        ((ViewGroup) home.findViewById(R.id.radGP)).getChildAt(option).performClick();
    }

    @Test
    public void quizAnswersAreScored() {
        HomeScreen home = quiz();
        choose(home, 0);                                    // Nile: right, 20 marks
        home.findViewById(R.id.txtNext).performClick();
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.radGP)).contains("About 30%")));
        choose(home, 1);                                    // About 30%: wrong
        home.findViewById(R.id.txtNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();   // Yes

        assertTrue(waitFor(() -> ((TextView) home.findViewById(R.id.txt_point_earned)).getText().toString().contains("20")));
        List<Map<String, String>> answers = server.rows("SaveSurveyAns").stream()
                .filter(a -> "QZ1".equals(a.get("SURVEY_ID"))).collect(Collectors.toList());
        assertEquals(2, answers.size());
        assertEquals("11", answers.get(0).get("ANSWER"));
        assertEquals(EVENT + "/G1", answers.get(0).get("ITEM_CODE"));
    }

    @Test
    public void mandatoryQuizQuestionLeftUnansweredIsRefused() {
        HomeScreen home = quiz();
        home.findViewById(R.id.txtNext).performClick();
        waitFor(() -> false, 300);
        assertTrue(dialogShows(MainDB.getMessage(app(), "QuestionMandatory")));
        assertTrue(texts(home.findViewById(R.id.radGP)).contains("Nile"));
    }

    private static boolean shows(MainFragment screen, String text) {
        return screen.getView() != null && texts(screen.getView()).contains(text);
    }

    @Test
    public void rulesAndBoardsShowTheGamesRecords() {
        AppSharedPref.putString("GAME_ID", "G1");
        Rules rules = new Rules();
        open(rules);
        assertTrue(waitFor(() -> shows(rules, "Share a photo in the gallery")));
        LeaderBoard leaders = new LeaderBoard();
        open(leaders);
        assertTrue(waitFor(() -> shows(leaders, "Omar Haddad")));
        MyBoard mine = new MyBoard();
        open(mine);
        assertTrue(waitFor(() -> shows(mine, "Scanned the RiverSense booth")));
        assertTrue(shows(mine, "85"));     // the points of all its rows
    }

    @Test
    public void galleryShowsTheEventsPhotos() {
        PhotoGallery gallery = new PhotoGallery();
        open(gallery);
        assertTrue(waitFor(() -> ((android.widget.GridView) gallery.getView().findViewById(R.id.gridview)).getCount() == 1));
    }

    @Test
    public void typedHuntCodeIsStoredAsAGameScan() {
        QrCode hunt = new QrCode();
        open(hunt);
        ((android.widget.EditText) hunt.getView().findViewById(R.id.etQrCode)).setText("BOOTH-7");
        hunt.getView().findViewById(R.id.txtSave).performClick();
        assertTrue(waitFor(() -> server.rows("InsertScanInfoBulk").stream().anyMatch(r ->
                "BOOTH-7".equals(r.get("QR_TEXT")) && "GAME".equals(r.get("MODULE")))));
    }
}
