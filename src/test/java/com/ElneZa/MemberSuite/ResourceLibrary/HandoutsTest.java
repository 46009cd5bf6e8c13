package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The handouts of an event (AllHandoutsFragment), as the event dashboard opens them. */
@RunWith(RobolectricTestRunner.class)
public class HandoutsTest extends ResLibTest {
    static final String EVENT = "ANNUAL27";

    /** Signs in and makes EVENT the chosen event with its sessions stored, as the event screens do. */
    private void chooseEvent() {
        signIn();
        loadOrgSettings();
        post("GetEvents", "MEETING_CODE=" + EVENT, "", ClientMappingProxyClass.getNewEventInfoParser(RuntimeEnvironment.getApplication()));
        AppSharedPref.putString("EventCode", EVENT);
        EventSessionDB sessions = new EventSessionDB(RuntimeEnvironment.getApplication());
        sessions.DeleteAllBeforeInsert = true;
        post("GetSessions", "TO_DELETE=0", CommonFunctions.getMeetingParam(EVENT), sessions);
    }

    @Test
    public void allHandoutsOfTheEventAreListed() {
        chooseEvent();
        show(new AllHandoutsFragment());
        assertTrue(waitFor(() -> shows("Keynote Slides") && shows("Flood Modelling Workbook")));
        assertTrue(server.getRequests().contains("GetData:GetHandouts"));
    }

    @Test
    public void handoutsOfAnotherEventAreNotListed() {
        chooseEvent();
        AppSharedPref.putString("EventCode", "OTHER27");
        show(new AllHandoutsFragment());
        assertTrue(waitFor(() -> server.getRequests().contains("GetData:GetHandouts")));
        waitFor(() -> false, 500);
        assertFalse(shows("Keynote Slides"));
    }
}
