package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.jobs.JobsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends NewsPartTest {

    @Test
    public void jobBoardFilteredByState() {
        JobBoardFragment board = (JobBoardFragment) openModule(38, "Job Board");
        assertTrue(waitFor(() -> shows("Water Treatment Operator")));
        assertTrue(shows("Project Engineer, Distribution"));

        home.findViewById(R.id.imgFilter).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(JobsFilter.class.getName(), started.getComponent().getClassName());
        JobsFilter filter = Robolectric.buildActivity(JobsFilter.class, started).setup().get();
        ((EditText) filter.findViewById(R.id.etState)).setText("TX");
        filter.findViewById(R.id.txtjobSearch).performClick();
        assertTrue(filter.isFinishing());
        board.onActivityResult(501, Activity.RESULT_OK, null);

        assertTrue(waitFor(() -> !shows("Water Treatment Operator")));
        assertTrue(waitFor(() -> shows("Project Engineer, Distribution")));
        assertFalse(shows("Lab Technician"));
    }

    @Test
    public void failedJobRequestShowsTheEmptyScreen() {
        server.failRequest("GetJobBoard");
        JobBoardFragment board = (JobBoardFragment) openModule(38, "Job Board");
        assertTrue(waitFor(() -> board.getView().findViewById(R.id.appError).getVisibility() == View.VISIBLE));
        assertFalse(shows("Water Treatment Operator"));
    }
}
