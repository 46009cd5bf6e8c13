package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.ResourceLibraryHL.HLResourceLibFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HL resource library (module 44): its libraries as folders, and a library's entries. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryHLTest extends ResLibTest {

    @Test
    public void librariesOpenToTheirEntries() {
        open(new HLResourceLibFragment());
        assertTrue(waitFor(() -> shows("Community Documents") && shows("Committee Minutes")));
        assertTrue(server.getRequests().contains("GetDataConnect:GetResLibHL"));

        tap("Community Documents");
        assertTrue(waitFor(() -> shows("Volunteer Handbook") && shows("Mentoring Program Guide")));
        assertFalse(shows("Finance Committee Minutes January"));
    }
}
