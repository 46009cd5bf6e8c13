package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.Databases.SessionReminderDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SessionReminderAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;

/** Issue 5: the event list, a session added to my schedule, session Q&A and a session poll. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends EventServicesTest {
    private HomeScreen home;

    private <T extends MainFragment> T open(T screen) {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.mTabStacker.push(screen);
        waitFor(() -> screen.getView() != null);
        advance(200);
        return screen;
    }

    private boolean shows(String text) {
        return texts(home.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The first shown view whose text is text, or null. */
    private static View find(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown() && ((android.widget.TextView) root).getText().toString().equals(text))
            return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The event chosen and its sessions fetched into the local table, as the event sync does. */
    private static void eventWithSessions() {
        signIn();
        chooseEvent(EVENT);
        post("GetData", "GetSessions", "TO_DELETE=0", CommonFunctions.getMeetingParam(EVENT), new EventSessionDB(app()));
        post("GetData", "GetSpeakers", "TO_DELETE=0", CommonFunctions.getMeetingParam(EVENT), new SpeakersDB(app()));
        post("GetData", "GetMapping", "TO_DELETE=0", CommonFunctions.getMeetingParam(EVENT), new MappingDB(app()));
    }

    @Test
    public void eventListShowsTheServerEvents() {
        post("GetData", "GetResources", "", "", new ResourceMessagesDB(app()));
        open(ClientMappingProxyClass.getNewEventsActivity());
        assertTrue(waitFor(() -> shows("Annual Conference 2027")));
        assertTrue(server.getRequests().contains("GetData:GetEvents"));
    }

    @Test
    public void eventListWithoutAnswerFromTheServerShowsNoRecords() {
        post("GetData", "GetResources", "", "", new ResourceMessagesDB(app()));
        server.failRequest("GetEvents");
        open(ClientMappingProxyClass.getNewEventsActivity());
        assertTrue(waitFor(() -> shows("No records found.")));
        assertFalse(shows("Annual Conference 2027"));
    }

    @Test
    public void eventHomeTileOpensItsScreen() {
        eventWithSessions();
        post("GetData", "GetEventMore", "TO_DELETE=0", CommonFunctions.getEventMoreReqParam(EVENT), new EventMoreDB(app()));
        open(new DashboardEventFragment());
        assertTrue(waitFor(() -> find(home.getWindow().getDecorView(), "Speakers") != null));
        View tile = find(home.getWindow().getDecorView(), "Speakers");
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof SpeakersListActivity));
    }

    @Test
    public void agendaShowsTheSessionsOfTheFirstDay() {
        eventWithSessions();
        EventSessionActivity agenda = open(ClientMappingProxyClass.getEventSessionActivity());
        assertTrue(waitFor(() -> shows("Opening Keynote: Rivers of Tomorrow")));
        // the first day holds S101 and S102; S103 is on the next day
        assertEquals(2, agenda.recyclerView.getAdapter().getItemCount());
        assertFalse(shows("Panel: Careers in Engineering"));
    }

    @Test
    public void sessionAddedToMyScheduleIsStoredWithItsReminder() {
        eventWithSessions();
        EventSessionDetailActivity detail = open(ClientMappingProxyClass.getEventSessionDetailActivity().newInstance("S101", false));
        assertTrue(waitFor(() -> shows("Opening Keynote")));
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
        eventWithSessions();
        open(ClientMappingProxyClass.getEventSpeakerDetail().newInstance("2001"));
        assertTrue(waitFor(() -> shows("Maria leads the water department of the city.")));
        assertTrue(shows("Opening Keynote: Rivers of Tomorrow"));
        assertTrue(shows("Panel: Careers in Engineering"));
    }

    @Test
    public void qaListShowsTheSessionsQuestions() {
        eventWithSessions();
        QAListActivity qa = Robolectric.buildActivity(QAListActivity.class, new Intent()
                .putExtra("MEETING", EVENT).putExtra("SESSION", "S101")).setup().get();
        assertTrue(waitFor(() -> texts(qa.getWindow().getDecorView()).contains("How can members join the planning board?")));
    }

    @Test
    public void askedQuestionIsStoredForTheSession() {
        eventWithSessions();
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, new Intent()
                .putExtra("MEETING", EVENT).putExtra("SESSION", "S101")).setup().get();
        View submit = ask.findViewById(R.id.txtSubmit);
        assertFalse(submit.isEnabled());
        ((EditText) ask.findViewById(R.id.etQuestion)).setText("Are the slides shared?");
        submit.performClick();
        assertTrue(waitFor(ask::isFinishing));

        List<Map<String, String>> rows = server.rows("GetQustions");
        Map<String, String> stored = rows.get(rows.size() - 1);
        assertEquals("Are the slides shared?", stored.get("QUESTION"));
        assertEquals("S101", stored.get("SESSION"));
        assertEquals(AppSharedPref.getUserID(), stored.get("USER_ID"));
    }

    @Test
    public void pollIsAnsweredFromTheSessionsPollList() {
        eventWithSessions();
        post("GetData", "GetResources", "", "", new ResourceMessagesDB(app()));
        SessionPollListFragment polls = open(new SessionPollListFragment().newInstance("S101", false));
        assertTrue(waitFor(() -> shows("Which topic should next year's keynote take?")));
        View row = polls.getView().findViewById(R.id.card_survey_item);
        row.findViewById(R.id.btn_poll_1).performClick();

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
