package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResLibDetailFragment;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFilterActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource library of module 51 (More, "Document Library", ResourceLibrary2), whose records
 * come from the Retrofit service (MosaicAPIService): its list, a resource's details, a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibrary2Test extends ResLibTest {

    @Test
    public void resourceOfTheListOpensAndIsMadeAFavourite() {
        open("Document Library");
        assertTrue(until(() -> shows("Grant Writing Guide") && shows("Member Safety Manual")));
        assertTrue(server.getRequests().contains("api:resources"));
        tap("Grant Writing Guide");
        assertTrue(until(() -> home.mTabStacker.getCurrentTopFragment() instanceof ResLibDetailFragment && shows("How to write a winning grant proposal.")));

        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.img_favorite).performClick();
        assertTrue(waitFor(() -> server.getRequests().contains("api:resources/favorite")));
    }

    /** A category chosen in the filter that holds no resources lists none. */
    @Test
    public void categoryWithoutResourcesListsNone() throws Exception {
        useDataCopy("api_resources_categories.txt", rows -> rows + "\nid=3\ncategoryName=Policies\norder=3\norgId=1\n");
        open("Document Library");
        assertTrue(until(() -> shows("Grant Writing Guide")));
        home.findViewById(R.id.imgSort).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), MainDB.getMessage(home, "APP_Filter"));
        ResourceLibFilterActivity2 filter = Robolectric.buildActivity(ResourceLibFilterActivity2.class, next(home)).setup().get();
        View categories = filter.findViewById(R.id.ll_dir_container);
        assertTrue(until(() -> findText(categories, "Policies") != null));
        click(categories, "Policies");
        filter.findViewById(R.id.btn_save).performClick();
        returnResult(home, filter);
        // The category's empty list replaces the one shown.
        assertTrue(until(() -> !shows("Grant Writing Guide")));
    }
}
