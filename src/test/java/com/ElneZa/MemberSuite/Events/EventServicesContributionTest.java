package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contributions: the contribution notice from the server, confirmed before the programme choice. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesContributionTest extends EventServicesTest {

    @Test
    public void noticeFromTheServerMustBeConfirmedBeforeGoingOn() {
        chooseEvent(EVENT);
        ShowFirepacContributionActivity screen = Robolectric.buildActivity(ShowFirepacContributionActivity.class).setup().get();
        waitFor(() -> texts(screen.findViewById(R.id.llContent)).contains("They are not tax deductible."));
        assertTrue(texts(screen.findViewById(R.id.llContent)).contains("Contributions are voluntary."));

        screen.findViewById(R.id.llNext).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((CheckBox) screen.findViewById(R.id.chkConfirm)).setChecked(true);
        screen.findViewById(R.id.llNext).performClick();
        assertEquals(RegProgramActivity1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
