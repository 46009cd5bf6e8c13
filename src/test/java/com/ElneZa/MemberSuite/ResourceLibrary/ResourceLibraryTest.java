package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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

        // Its page is drawn: the file's name on white.
        RecyclerView pages = Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup().get().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> pages.getChildCount() > 0));
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p != pixels[0]));
    }

    @Test
    public void starredDocumentIsListedUnderFavorites() {
        open("Resource Library");
        assertTrue(until(() -> shows("Valve Maintenance Checklist")));
        View row = find(home.getWindow().getDecorView(), "Valve Maintenance Checklist");
        while (row.findViewById(R.id.img_favorite) == null) row = (View) row.getParent();
        row.findViewById(R.id.img_favorite).performClick();
        assertTrue(waitFor(() -> server.getRequests().contains("InsertUpdateRecord:manageUserResources")));
        View tab = find(home.getWindow().getDecorView(), "Favorites");
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        assertTrue(until(() -> shows("Valve Maintenance Checklist")));
        assertFalse(shows("Pipe Design Handbook"));
    }

    @Test
    public void documentsOfTheSameNameInTwoFoldersKeepTheirOwnFiles() throws Exception {
        useDataCopy("GetResLib.txt", s -> s.replace("RESOURCE_PATH=pipe-design-handbook.pdf", "RESOURCE_PATH=Handbooks\\guide.pdf")
                .replace("RESOURCE_PATH=valve-checklist.pdf", "RESOURCE_PATH=Checklists\\guide.pdf"));
        open("Resource Library");
        assertTrue(until(() -> shows("Pipe Design Handbook") && shows("Valve Maintenance Checklist")));
        tap("Pipe Design Handbook");
        Object handbook = viewer().getParcelableExtra("uri");
        tap("Valve Maintenance Checklist");   // downloaded beside the handbook, not over it
        Object checklist = viewer().getParcelableExtra("uri");
        assertNotEquals(handbook, checklist);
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
