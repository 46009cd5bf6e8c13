package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource library of module 28 (ResourceLibFragment): categories as a folder tree with the
 * resources of a category, and the list of all resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryTest extends ResLibTest {

    @Test
    public void folderViewShowsTheCategoriesAndTheirResourcesAsATree() {
        MainFragment library = ClientMappingProxyClass.getResourceLibActivityFragment();
        open(library);
        library.getView().findViewById(R.id.ll_toggle_folder).performClick();
        assertTrue(waitFor(() -> shows("Standards") && shows("Webinar Recordings")));
        assertTrue(server.getRequests().contains("GetData:getAppResCategories"));
        assertFalse(shows("Pipe Design Handbook"));

        tap("Standards");
        assertTrue(waitFor(() -> shows("Pipe Design Handbook") && shows("Valve Maintenance Checklist")));
        assertTrue(shows("Safety Standards"));
        assertFalse(shows("Water Loss Webinar"));

        tap("Safety Standards");
        assertTrue(waitFor(() -> shows("Trench Safety Guide")));
    }

    @Test
    public void listViewShowsTheResourcesOfAllCategories() {
        open(ClientMappingProxyClass.getResourceLibActivityFragment());
        // Sorted by title, as the organisation's SORT_RES_LIBRARY asks: the first rows of two categories.
        assertTrue(waitFor(() -> shows("Pipe Design Handbook") && shows("Trench Safety Guide")));
        assertTrue(server.getRequests().contains("GetData:GetResLib"));
    }

    @Test
    public void failedRequestShowsNoResources() {
        server.failRequest("GetResLib");
        open(ClientMappingProxyClass.getResourceLibActivityFragment());
        waitFor(() -> false, 1500);
        assertFalse(shows("Pipe Design Handbook"));
    }
}
