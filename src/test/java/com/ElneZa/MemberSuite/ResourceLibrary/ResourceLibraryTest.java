package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource library of module 28 (More, "Resource Library"): the resources of all categories,
 * a PDF downloaded and opened in the PDF viewer, the folder tree, and the sort screen of its header.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryTest extends ResLibTest {

    @Test
    public void tappedPdfIsDownloadedIntoThePdfViewer() {
        open("Resource Library");
        assertTrue(until(() -> shows("Pipe Design Handbook") && shows("Trench Safety Guide")));
        tap("Pipe Design Handbook");
        // Downloaded, the file opens in the in-app viewer (PdfViewerTest runs the viewer itself).
        Intent viewer = viewer();
        assertEquals("Pipe Design Handbook", viewer.getStringExtra("header"));
        assertTrue(viewer.getParcelableExtra("uri").toString().endsWith("pipe-design-handbook.pdf"));
        assertTrue(server.getRequests().contains("InsertUpdateRecord:manageUserResources"));
    }

    /** The PDF viewer the main window started, once the download ended. */
    private Intent viewer() {
        Intent viewer = next(home);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    @Test
    public void folderViewShowsTheCategoriesAndTheirResourcesAsATree() {
        MainFragment library = open("Resource Library");
        library.getView().findViewById(R.id.ll_toggle_folder).performClick();
        assertTrue(until(() -> shows("Standards") && shows("Webinar Recordings")));
        assertFalse(shows("Pipe Design Handbook"));

        tap("Standards");
        assertTrue(until(() -> shows("Pipe Design Handbook") && shows("Valve Maintenance Checklist")));
        assertFalse(shows("Water Loss Webinar"));
        tap("Safety Standards");
        assertTrue(until(() -> shows("Trench Safety Guide")));
        tap("Trench Safety Guide");
        assertEquals("Trench Safety Guide", viewer().getStringExtra("header"));
    }

    @Test
    public void failedRequestShowsNoResources() {
        server.failRequest("GetResLib");
        open("Resource Library");
        assertTrue(waitFor(() -> server.getRequests().contains("GetData:GetResLib")));
        waitFor(() -> false, 500);
        assertFalse(shows("Pipe Design Handbook"));
    }

    @Test
    public void sortScreenOfTheHeaderReordersTheList() {
        open("Resource Library");
        assertTrue(until(() -> shows("Pipe Design Handbook")));
        home.findViewById(R.id.imgSort).performClick();
        ResourceLibSortActivity sort = Robolectric.buildActivity(ResourceLibSortActivity.class, next(home)).setup().get();
        RadioGroup order = sort.findViewById(R.id.rg_sort_order);
        ((RadioButton) order.getChildAt(1)).setChecked(true);
        sort.findViewById(R.id.btn_save).performClick();
        assertTrue(sort.isFinishing());
        returnResult(home, sort);
        assertTrue(until(() -> shows("Water Loss Webinar")));
    }
}
