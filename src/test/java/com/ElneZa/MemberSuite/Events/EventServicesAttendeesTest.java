package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Attendees: the list and detail, and asking an attendee to a meeting (AddAppointment), stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesAttendeesTest extends EventServicesTest {

    private AddAppointment open() {
        signIn();
        chooseEvent(EVENT);
        return Robolectric.buildActivity(AddAppointment.class).setup().get();
    }

    private static void pickTime(AddAppointment screen, int field) {
        screen.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void meetingRequestToAnAttendeeIsStored() {
        AddAppointment screen = open();
        ((android.widget.EditText) screen.findViewById(R.id.etTitle)).setText("Pipe network review");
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
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        Map<String, String> stored = server.rows("InsertPersonalSession").get(0);
        assertEquals("Pipe network review", stored.get("TITLE"));
        assertEquals("4001", stored.get("ATTENDEES"));
    }

    /** The attendee rows of the list (without the list's search header and footer). */
    private static ListAdapter rows(AttendeesActivity list) {
        ListAdapter adapter = list.listview == null ? null : list.listview.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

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

    @Test
    public void requestWithoutTitleIsNotSent() {
        AddAppointment screen = open();
        screen.findViewById(R.id.txtSave).performClick();
        waitFor(() -> false, 500);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(server.getRequests().toString().contains("InsertPersonalSession"));
    }
}
