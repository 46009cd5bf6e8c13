package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member directory, a page of the CONNECT module: its list, search, category chips, profiles. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends LocatorPartTest {
    private MemberLocator directory;

    /** Opens CONNECT from the menu and turns to its directory page (forum and directory on: page 1). */
    private void open() {
        ConnectFeedFragment connect = (ConnectFeedFragment) openFromMenu("CONNECT");
        assertTrue(until(() -> connect.view_pager.getAdapter() != null));
        connect.view_pager.setCurrentItem(1, false);
        boolean ok0 = until(() -> ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(1) instanceof MemberLocator);
        ConnectViewPagerAdapter a = (ConnectViewPagerAdapter) connect.view_pager.getAdapter();
        System.out.println("DBG pages " + a.getCount() + " cur=" + connect.view_pager.getCurrentItem());
        for (int i = 0; i < a.getCount(); i++) System.out.println("DBG page " + i + " " + a.getPageTitle(i) + " " + a.getFragment(i));
        System.out.println("DBG requests " + server.getRequests());
        assertTrue(ok0);
        directory = (MemberLocator) ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(1);
        boolean ok = until(() -> lists("Jane Doe"));
        System.out.println("DBG requests " + server.getRequests());
        assertTrue(ok);
    }

    private boolean lists(String text) {
        return directory.getView() != null && find(directory.getView(), text) != null;
    }

    private void search(String text) {
        EditText box = home.findViewById(R.id.LLSearch).findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void directoryListsTheServersMembersAndSearchNarrowsIt() {
        open();
        assertTrue(lists("Sam Lee") && lists("Ann Miller") && lists("Miller Planning"));
        search("ann");
        assertTrue(until(() -> lists("Ann Miller") && !lists("Jane Doe")));
    }

    @Test
    public void searchWithoutMatchShowsTheNoResultView() {
        open();
        search("zzz");
        View error = directory.getView().findViewById(R.id.appError);
        boolean ok = until(() -> error.getVisibility() == View.VISIBLE && lists("No results found."));
        System.out.println("DBG requests " + server.getRequests());
        assertTrue(ok);
        assertFalse(lists("Jane Doe"));
    }

    @Test
    public void categoryChipNarrowsTheList() {
        open();
        assertTrue(until(() -> lists("Association Staff")));
        click(directory.getView(), "Association Staff");
        assertTrue(until(() -> lists("Sam Lee") && !lists("Jane Doe")));
    }

    @Test
    public void memberRowOpensTheMembersProfile() {
        open();
        click(directory.getView(), "Ann Miller");
        assertTrue(until(() -> fragment(NewMemberProfile.class) != null));
        assertTrue(until(() -> shows("Planner")));
    }

    @Test
    public void failedRequestShowsTheNoDataView() {
        server.failRequest("GetMembers");
        ConnectFeedFragment connect = (ConnectFeedFragment) openFromMenu("CONNECT");
        assertTrue(until(() -> connect.view_pager.getAdapter() != null));
        connect.view_pager.setCurrentItem(1, false);
        assertTrue(until(() -> server.getRequests().toString().contains("GetMembers")));
        directory = (MemberLocator) ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(1);
        assertTrue(until(() -> directory.getView().findViewById(R.id.appError).getVisibility() == View.VISIBLE));
        assertFalse(lists("Jane Doe"));
    }
}
