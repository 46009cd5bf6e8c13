package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.jobs.JobsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends NewsModuleTest {

    @Test
    public void jobBoardFilteredByStateFromTheHeader() {
        open("Job Board");
        assertTrue(waitFor(() -> shows("Water Treatment Operator")));
        assertTrue(shows("Project Engineer, Distribution"));
        assertEquals("Northfield, MN", find(home.getWindow().getDecorView(), ", MN").getText().toString());   // the place once

        home.findViewById(R.id.imgFilter).performClick();
        JobsFilter filter = Robolectric.buildActivity(JobsFilter.class, next(home)).setup().get();
        assertTrue(readableOnHeader(filter, R.id.txtHeader, R.id.txtjobClear));
        ((EditText) filter.findViewById(R.id.etState)).setText("TX");
        filter.findViewById(R.id.txtjobSearch).performClick();
        assertTrue(filter.isFinishing());
        returnResult(home, filter);

        assertTrue(waitFor(() -> !shows("Water Treatment Operator")));
        assertTrue(waitFor(() -> shows("Project Engineer, Distribution")));
        assertFalse(shows("Lab Technician"));
    }

    @Test
    public void jobOpensItsPage() {
        open("Job Board");
        assertTrue(waitFor(() -> shows("Water Treatment Operator")));
        click("Water Treatment Operator");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof ShowWebViewActivity));
        WebView page = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.webView1);
        assertTrue(waitFor(() -> "https://jobs.rpa.example/J100".equals(shadowOf(page).getLastLoadedUrl())));
    }

    @Test
    public void failedJobRequestShowsTheEmptyScreen() {
        server.failRequest("GetJobBoard");
        JobBoardFragment board = (JobBoardFragment) open("Job Board");
        assertTrue(waitFor(() -> board.getView().findViewById(R.id.appError).getVisibility() == View.VISIBLE));
        assertFalse(shows("Water Treatment Operator"));
    }

    @Test
    public void filterAfterALoadMoreStartsAtTheFirstPage() throws Exception {
        useDataCopy("GetJobBoard.txt", t -> {
            StringBuilder more = new StringBuilder(t);
            for (int i = 0; i < 35; i++)   // a second page of the board
                more.append("\nJOB_ID=J2" + (10 + i) + "\nTITLE=Plant Operator " + i + "\nCOMPANY=Northfield Utilities\nEMPLOYER_ID=E1\nCITY=Northfield\nSTATE_PROVINCE=MN\nCOUNTRY=US\nPOSTED_DATE=${DATE-9}\nDATE_CREATED=${DATE-9}\n");
            return more.toString();
        });
        JobBoardFragment board = (JobBoardFragment) open("Job Board");
        assertTrue(waitFor(() -> shows("Water Treatment Operator")));
        RecyclerView list = board.getView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() > 30;
        }));

        home.findViewById(R.id.imgFilter).performClick();
        JobsFilter filter = Robolectric.buildActivity(JobsFilter.class, next(home)).setup().get();
        ((EditText) filter.findViewById(R.id.etState)).setText("TX");
        filter.findViewById(R.id.txtjobSearch).performClick();
        returnResult(home, filter);
        assertTrue(waitFor(() -> shows("Project Engineer, Distribution")));
    }

    @Test
    public void reopenedFilterKeepsATypedState() {
        open("Job Board");
        assertTrue(waitFor(() -> shows("Water Treatment Operator")));
        for (String typed : new String[]{"TX", null}) {   // typed, then searched again as reopened
            home.findViewById(R.id.imgFilter).performClick();
            JobsFilter filter = Robolectric.buildActivity(JobsFilter.class, next(home)).setup().get();
            EditText state = filter.findViewById(R.id.etState);
            if (typed != null) state.setText(typed);
            assertEquals("TX", state.getText().toString());
            filter.findViewById(R.id.txtjobSearch).performClick();
            returnResult(home, filter);
        }
        assertTrue(waitFor(() -> shows("Project Engineer, Distribution")));
        assertFalse(shows("Water Treatment Operator"));
    }
}
