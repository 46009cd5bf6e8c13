package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HL resource library (More, "Community Library"): its libraries as folders, and a library's entries. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryHLTest extends ResLibTest {

    /** Clicks the tab with the title. */
    private void tab(String title) {
        View tab = find(home.getWindow().getDecorView(), title);
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
    }

    @Test
    public void librariesOpenToTheirEntries() {
        open("Community Library");
        assertTrue(until(() -> shows("Community Documents") && shows("Committee Minutes")));
        assertTrue(server.getRequests().contains("GetDataConnect:GetResLibHL"));

        tap("Community Documents");
        assertTrue(until(() -> shows("Volunteer Handbook") && shows("Mentoring Program Guide")));
        assertFalse(shows("Finance Committee Minutes January"));
    }

    /** A search from the libraries listed again, none open, ends quietly. */
    @Test
    public void searchWithNoLibraryOpenEndsQuietly() {
        open("Community Library");
        assertTrue(until(() -> shows("Community Documents")));
        tap("Community Documents");
        assertTrue(until(() -> shows("Volunteer Handbook")));
        tab("Favorites");
        assertTrue(until(() -> !shows("Community Documents")));
        tab("All");
        // The libraries are listed again, none open, with the search icon still shown.
        View search = home.findViewById(R.id.imgSearch);
        assertTrue(until(() -> shows("Community Documents") && !shows("Volunteer Handbook") && search.isShown()));
        search.performClick();
        EditText text = home.findViewById(R.id.et_search);
        text.setText("Handbook");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> shows("Community Documents")));
    }
}
