package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResLibDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
