package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HL resource library (More, "Community Library"): its libraries as folders, and a library's entries. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryHLTest extends ResLibTest {

    @Test
    public void librariesOpenToTheirEntries() {
        open("Community Library");
        assertTrue(until(() -> shows("Community Documents") && shows("Committee Minutes")));
        assertTrue(server.getRequests().contains("GetDataConnect:GetResLibHL"));

        tap("Community Documents");
        assertTrue(until(() -> shows("Volunteer Handbook") && shows("Mentoring Program Guide")));
        assertFalse(shows("Finance Committee Minutes January"));
    }
}
