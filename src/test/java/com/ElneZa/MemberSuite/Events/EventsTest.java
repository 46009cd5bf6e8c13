package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.SessionReminderDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.SessionReminderAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The event list, opening an event and its sync, its tiles, the agenda, my schedule, speakers, Q&A and polls. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends EventServicesTest {

    /** A tall screen binds every event of the list, the virtual one with its GMT dates too. */
    @Test
    @Config(qualifiers = "h900dp")
    public void eventListShowsTheServerEvents() {
        HomeScreen home = startHome();
        clickTab(home, "Events");
        View list = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> findText(list, "Annual Conference 2027") != null));
        assertNotNull(findText(list, "Webinar: Water Systems Update"));
    }

    @Test
    public void eventListWithoutAnswerFromTheServerShowsNoRecords() {
        server.failRequest("GetEvents");
        HomeScreen home = startHome();
        clickTab(home, "Events");
        View list = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> findText(list, "No records found.") != null));
        assertEquals(null, findText(list, "Annual Conference 2027"));
    }

    /** The filter's Select Region narrows the list to the events of the regions checked. */
    @Test
    @Config(qualifiers = "h900dp")
    public void eventListFilteredByARegion() {
        HomeScreen home = startHome();
        clickTab(home, "Events");
        View list = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> findText(list, "Annual Conference 2027") != null));
        home.findViewById(R.id.imgFilter).performClick();
        Intent filtering = shadowOf(home).getNextStartedActivity();
        EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, filtering).setup().get();
        filter.findViewById(R.id.txtRegion).performClick();
        Intent choosing = shadowOf(filter).getNextStartedActivity();
        EventRegionActivity region = Robolectric.buildActivity(EventRegionActivity.class, choosing).setup().get();
        assertTrue(readableOnHeader(filter, R.id.txtHeader, R.id.imgSave) && readableOnHeader(region, R.id.txtHeader, R.id.imgSave));
        findText(region.getWindow().getDecorView(), "Online").performClick();
        region.findViewById(R.id.imgSave).performClick();
        shadowOf(filter).receiveResult(choosing, shadowOf(region).getResultCode(), null);
        filter.findViewById(R.id.btnSearch).performClick();
        shadowOf(home).receiveResult(filtering, shadowOf(filter).getResultCode(), null);

        View filtered = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> findText(filtered, "Webinar: Water Systems Update") != null));
        assertEquals(null, findText(filtered, "Annual Conference 2027"));
    }

    /** The event's data is fetched once per opening; the next check waits for the update job's interval. */
    @Test
    public void openingAnEventSyncsItOnce() {
        openEvent();
        advance(60_000);
        waitFor(() -> false, 2000);
        assertEquals(1, Collections.frequency(server.getRequests(), "GetData:GetSessions"));
        assertEquals(1, Collections.frequency(server.getRequests(), "GetData:GetEventMore"));
        assertEquals(1, Collections.frequency(server.getRequests(), "GetData:GetSmartSync"));

        advance(15 * 60_000);
        assertTrue(waitFor(() -> Collections.frequency(server.getRequests(), "GetData:GetSmartSync") == 2));
        assertEquals(1, Collections.frequency(server.getRequests(), "GetData:GetSessions"));
    }

    /** The tile pager takes the rest of a tall screen, so its first page holds and shows every tile. */
    @Test
    @Config(qualifiers = "h900dp")
    public void eventHomeShowsAllItsTilesOnItsFirstPage() {
        HomeScreen home = openEvent();
        ViewPager pager = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && findText(pager, "Sessions") != null));
        View first = ((DashboardViewPagerAdapter) pager.getAdapter()).getFragment(0).getView();
        for (String tile : new String[]{"Edit Registration", "Sessions", "Speakers", "Tracks", "Event Information", "Exhibitors",
                "Sponsors", "Floor Map", "Game Zone", "Handouts", "Lead Retrieval", "Attendees", "Photo Gallery"}) {
            TextView text = findText(first, tile);
            Rect shown = new Rect();
            assertTrue(tile, text != null && text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
        }
    }

    @Test
    public void addedTilesOpenGameZoneHandoutsAndLeadRetrieval() {
        HomeScreen home = openEvent();
        assertTrue(openTile(home, "Game Zone") instanceof GameList);
        back(home);
        assertTrue(openTile(home, "Handouts") instanceof AllHandoutsFragment);
        back(home);
        openTile(home, "Lead Retrieval");
        assertEquals(ScanBarcodeActivity_16.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agendaShowsTheSessionsOfTheFirstDay() {
        EventSessionActivity agenda = (EventSessionActivity) openTile(openEvent(), "Sessions");
        assertNotNull(findText(agenda.getView(), "Opening Keynote: Rivers of Tomorrow"));
        // the first day holds S101 and S102; S103 is on the next day
        assertEquals(2, agenda.recyclerView.getAdapter().getItemCount());
        assertEquals(null, findText(agenda.getView(), "Panel: Careers in Engineering"));
    }

    @Test
    public void searchFindsASessionByAWordOfItsTags() {
        HomeScreen home = openEvent();
        EventSessionActivity agenda = (EventSessionActivity) openTile(home, "Sessions");
        home.findViewById(R.id.imgSearch).performClick();
        EditText box = home.findViewById(R.id.et_search);
        box.setText("hydraulics");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> findText(agenda.getView(), "Workshop: Flood Modelling") != null));
        assertEquals(null, findText(agenda.getView(), "Opening Keynote: Rivers of Tomorrow"));
    }

    private static Fragment openSession(HomeScreen home, String title) {
        click(openTile(home, "Sessions").getView(), title);
        advance(200);
        waitFor(() -> false, 300);
        return home.mTabStacker.getCurrentTopFragment();
    }

    @Test
    public void sessionAddedToMyScheduleIsStoredWithItsReminder() {
        Fragment detail = openSession(openEvent(), "Opening Keynote: Rivers of Tomorrow");
        detail.getView().findViewById(R.id.img_add_session).performClick();
        waitFor(() -> false, 300);

        EventSessionDB db = new EventSessionDB(app());
        assertEquals("A", db.FetchSession("S101").STATUS);
        db.close();
        SessionReminderDB reminders = new SessionReminderDB(app());
        assertFalse(reminders.getSessionReminder("S101", EVENT).isEmpty());
        reminders.close();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(SessionReminderAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void speakerDetailShowsTheSpeakerAndTheSessionsSheGives() {
        HomeScreen home = openEvent();
        click(openTile(home, "Speakers").getView(), "Maria Garcia");
        advance(200);
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> texts(detail).contains("Maria leads the water department of the city.")));
        assertTrue(texts(detail).contains("Opening Keynote: Rivers of Tomorrow"));
        assertTrue(texts(detail).contains("Panel: Careers in Engineering"));
    }

    /** A track stored without a title still opens its sessions when its card is tapped. */
    @Test
    public void trackWithoutATitleOpensItsSessions() throws Exception {
        useDataCopy("GetTracks.txt", rows -> rows + "\nROW_ID=5\nMEETING_CODE=ANNUAL27\nMEETING=ANNUAL27\nTRACK_ID=T4\nSESSION=S103\nTRACK_TITLE=\nTRACK_COLOR=#7F6000\nSORT=4\n");
        HomeScreen home = openEvent();
        EventTrackActivity tracks = (EventTrackActivity) openTile(home, "Tracks");
        assertTrue(waitFor(() -> tracks.getView().findViewWithTag("T4") != null));
        tracks.getView().findViewWithTag("T4").performClick();
        advance(200);
        waitFor(() -> false, 300);
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity);
    }

    /** Resetting an event whose code begins another event's code keeps the other event's data. */
    @Test
    @Config(qualifiers = "h900dp")
    public void resettingAnEventKeepsTheDataOfAnEventWhoseCodeHoldsItsCode() throws Exception {
        useDataCopy("GetEvents.txt", rows -> rows.replace("MEETING_CODE=WEB0427", "MEETING_CODE=ANNUAL"));
        HomeScreen home = openEvent();
        back(home);
        advance(1000);   // the list takes one tap a second
        openEventCard(home, "Webinar: Water Systems Update");
        back(home);
        View card = findText(home.mTabStacker.getCurrentTopFragment().getView(), "Webinar: Water Systems Update");
        while (!card.isLongClickable()) card = (View) card.getParent();
        card.performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        waitFor(() -> false, 300);

        AppSharedPref.putString("EventCode", EVENT);
        EventSessionDB db = new EventSessionDB(app());
        assertNotNull(db.FetchSession("S101"));
        assertFalse(db.Table_exists("Session_ANNUAL"));
        db.close();
    }

    /** The session's questions from Q&A; an empty question is refused, a typed one is stored. */
    @Test
    @Config(qualifiers = "h900dp")
    public void askedQuestionIsStoredForTheSession() {
        HomeScreen home = openEvent();
        click(openSession(home, "Opening Keynote: Rivers of Tomorrow").getView(), "Have a question?");
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        QAListActivity qa = Robolectric.buildActivity(QAListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> texts(qa.getWindow().getDecorView()).contains("How can members join the planning board?")));
        // asked yesterday at 11:00 GMT, shown in the app's date format and the host's zone (GMT)
        String day = new SimpleDateFormat(AppSharedPref.getAppDateFormat(), Locale.US).format(Date.from(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        assertTrue(texts(qa.getWindow().getDecorView()).toString(), texts(qa.getWindow().getDecorView()).contains(day + " at 11:00 AM by Bob Builder"));

        qa.findViewById(R.id.btnAskQuestion).performClick();
        Intent asking = shadowOf(qa).getNextStartedActivityForResult().intent;
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, asking).setup().get();
        View submit = ask.findViewById(R.id.txtSubmit);
        // the header reads on the event's colours: Back and the title on them, Submit on its own ground
        assertTrue(readableOnHeader(ask, R.id.back, R.id.txtHeader, R.id.txtSubmit));
        assertFalse(submit.isEnabled());
        ((EditText) ask.findViewById(R.id.etQuestion)).setText("Are the slides shared?");
        submit.performClick();
        assertTrue(waitFor(ask::isFinishing));

        List<Map<String, String>> rows = server.rows("GetQustions");
        Map<String, String> stored = rows.get(rows.size() - 1);
        assertEquals("Are the slides shared?", stored.get("QUESTION"));
        assertEquals("S101", stored.get("SESSION"));
        assertEquals(AppSharedPref.getUserID(), stored.get("USER_ID"));
        // back on the list, the member's own question names its asker as the others do
        shadowOf(qa).receiveResult(asking, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        assertTrue(waitFor(() -> texts(qa.getWindow().getDecorView()).contains("Are the slides shared?")));
        assertTrue(texts(qa.getWindow().getDecorView()).toString(), texts(qa.getWindow().getDecorView()).toString().contains(" by Jane Doe"));
    }

    @Test
    public void pollIsAnsweredFromTheSessionsPollList() {
        HomeScreen home = openEvent();
        click(openSession(home, "Opening Keynote: Rivers of Tomorrow").getView(), "Session Polls");
        advance(200);
        View polls = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> texts(polls).contains("Which topic should next year's keynote take?")));
        polls.findViewById(R.id.card_survey_item).findViewById(R.id.btn_poll_1).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), started.getComponent().getClassName());
        Feedback poll = Robolectric.buildActivity(Feedback.class, started).setup().get();
        assertTrue(waitFor(() -> poll.findViewById(712) != null));
        ((RadioButton) poll.findViewById(712)).setChecked(true);
        poll.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> server.rows("SaveSurveyAns").stream().anyMatch(a ->
                "712".equals(a.get("ANSWER")) && AppSharedPref.getUserID().equals(a.get("ID")))));
    }
}
