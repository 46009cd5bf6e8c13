package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Attendees and appointments: the attendee list and detail; from My Sessions, a personal session
 * with an invited attendee (AddAppointment) and a room reserved (BookAppointment), stored on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventServicesAttendeesTest extends EventServicesTest {

    private HomeScreen home;

    /** My Sessions' menu item with the text, and the screen it starts. */
    private <T extends Activity> T fromMySessions(String item, Class<T> type) {
        home = openEvent();
        selectTab(openTile(home, "Sessions").getView(), "My Sessions");
        home.findViewById(R.id.imgSort).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void pickTime(Activity screen, int field) {
        screen.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void meetingRequestToAnAttendeeIsStored() {
        AddAppointment screen = fromMySessions("Add Personal Session", AddAppointment.class);
        ((EditText) screen.findViewById(R.id.etTitle)).setText("Pipe network review");
        pickTime(screen, R.id.txtTime);
        pickTime(screen, R.id.txtEndTime);

        screen.findViewById(R.id.txtAdd).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.list) != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = shadowOf(picker).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtSpeakerName)).getText().toString().equals("Maria Lopez"))
                row.findViewById(R.id.checkBox1).performClick();
        }
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        screen.findViewById(R.id.txtSave).performClick();
        assertTrue(waitFor(screen::isFinishing));
        Map<String, String> stored = server.rows("GetPersonalSessions").get(0);
        assertEquals("Pipe network review", stored.get("TITLE"));
        assertEquals("4001", stored.get("ATTENDEES"));
    }

    @Test
    public void requestWithoutTitleIsNotSent() {
        AddAppointment screen = fromMySessions("Add Personal Session", AddAppointment.class);
        screen.findViewById(R.id.txtSave).performClick();
        waitFor(() -> false, 500);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(server.getRequests().toString().contains("InsertPersonalSession"));
    }

    private static void setTime(BookAppointment screen, int field, int hour) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void roomReservedForAnHourIsStored() {
        BookAppointment screen = fromMySessions("Reserve a Room", BookAppointment.class);
        assertTrue(readableOnHeader(screen, R.id.txtHeader));
        assertTrue(waitFor(() -> findText(screen.findViewById(R.id.lvRooms), "Meeting Room 201") != null));
        ((EditText) screen.findViewById(R.id.etTitle)).setText("Board meeting");
        ListView rooms = screen.findViewById(R.id.lvRooms);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);   // Meeting Room 201
        setTime(screen, R.id.txtTime, 10);
        setTime(screen, R.id.txtEndTime, 11);

        screen.findViewById(R.id.txtSave).performClick();
        assertTrue(waitFor(screen::isFinishing));
        Map<String, String> stored = server.rows("GetPersonalSessions").get(0);
        assertEquals("Board meeting", stored.get("TITLE"));
        assertEquals("R201", stored.get("ROOM"));
        assertTrue(stored.get("BEGIN_DATE_TIME").endsWith("T10:00:00"));
        assertTrue(stored.get("END_DATE_TIME").endsWith("T11:00:00"));
        // Back on My Sessions, the reservation is read again from the server and listed.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        assertTrue(waitFor(() -> texts(home.mTabStacker.getCurrentTopFragment().getView()).contains("Board meeting")));
    }

    /** The attendee rows of the list (without the list's search header and footer). */
    private static ListAdapter rows(AttendeesActivity list) {
        ListAdapter adapter = list.listview == null ? null : list.listview.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The attendee list of the event's More screen, which nothing in the app opens yet: pushed as that screen would. */
    @Test
    public void attendeeListFromTheServerOpensTheDetail() {
        chooseEvent(EVENT);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        AttendeesActivity list = new AttendeesActivity();
        home.mTabStacker.push(list);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
        assertEquals(3, rows(list).getCount());

        for (int i = 0; i < 3; i++) {
            View row = rows(list).getView(i, null, list.listview);
            if (texts(row).contains("Maria Lopez")) row.performClick();
        }
        waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof AttendeeDetail);
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(texts(detail).contains("maria.lopez@rutil.example"));
    }
}
