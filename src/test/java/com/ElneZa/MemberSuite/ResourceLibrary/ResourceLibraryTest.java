package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource library of module 28 (ResourceLibFragment): categories as a folder tree with the
 * resources of a category, the list of all resources, and its sort screen.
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
        assertTrue(waitFor(() -> server.getRequests().contains("GetData:GetResLib")));
        waitFor(() -> false, 500);
        assertFalse(shows("Pipe Design Handbook"));
    }

    @Test
    public void sortScreenReturnsTheChosenOrder() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ResourceLibSortActivity.class)
                .putExtra("Sortby ID", 0).putExtra("SortbyType ID", 0);
        ResourceLibSortActivity sort = Robolectric.buildActivity(ResourceLibSortActivity.class, start).setup().get();
        RadioGroup type = sort.findViewById(R.id.rg_sort_type), order = sort.findViewById(R.id.rg_sort_order);
        ((RadioButton) type.getChildAt(2)).setChecked(true);
        ((RadioButton) order.getChildAt(1)).setChecked(true);
        sort.findViewById(R.id.btn_save).performClick();

        Intent result = shadowOf(sort).getResultIntent();
        assertEquals(2, result.getIntExtra("SortbyType ID", -1));
        assertEquals(1, result.getIntExtra("Sortby ID", -1));
        assertTrue(sort.isFinishing());
    }
}
