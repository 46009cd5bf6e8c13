package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member directory (menu DIRECTORY): its list, category chips, member profile and empty states. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends LocatorPartTest {

    private MemberLocator open() {
        MemberLocator directory = (MemberLocator) openFromMenu("DIRECTORY");
        boolean ok = until(() -> shows("Jane Doe"));
        System.out.println("DBG requests " + server.getRequests() + " top=" + home.mTabStacker.getCurrentTopFragment() + " dir=" + directory);
        dump(home.getWindow().getDecorView(), "");
        assertTrue(ok);
        return directory;
    }

    static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void directoryListsTheServersMembers() {
        open();
        assertTrue(shows("Sam Lee") && shows("Ann Miller") && shows("Miller Planning"));
        assertTrue(server.getRequests().toString().contains("GetMembers"));
    }

    @Test
    public void categoryChipNarrowsTheList() {
        open();
        assertTrue(until(() -> shows("Association Staff")));
        click("Association Staff");
        assertTrue(until(() -> shows("Sam Lee") && !shows("Jane Doe")));
        click("All");
        assertTrue(until(() -> shows("Jane Doe")));
    }

    @Test
    public void memberRowOpensTheMembersProfile() {
        open();
        click("Ann Miller");
        assertTrue(until(() -> home.mTabStacker.getCurrentTopFragment() instanceof NewMemberProfile));
        assertTrue(until(() -> shows("Planner")));
    }

    @Test
    public void searchWithoutMatchShowsTheNoResultView() {
        MemberLocator directory = open();
        directory.executeSearch("zzz");
        View error = directory.getView().findViewById(R.id.appError);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE && shows("No results found.")));
        assertFalse(shows("Jane Doe"));
    }

    @Test
    public void failedRequestShowsTheNoDataView() {
        server.failRequest("GetMembers");
        MemberLocator directory = (MemberLocator) openFromMenu("DIRECTORY");
        View error = directory.getView().findViewById(R.id.appError);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE));
        assertFalse(shows("Jane Doe"));
    }
}
