package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The member directory, a page of the CONNECT module: its list, search, category chips, profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DirectoryTest extends LocatorPartTest {
    private MemberLocator directory;

    /** Opens CONNECT from the menu and turns to its directory page (groups and directory on: page 1). */
    private void open() {
        ConnectFeedFragment connect = (ConnectFeedFragment) openFromMenu("CONNECT");
        assertTrue(until(() -> connect.view_pager.getAdapter() != null));
        connect.view_pager.setCurrentItem(1, false);
        assertTrue(until(() -> ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(1) instanceof MemberLocator));
        directory = (MemberLocator) ((ConnectViewPagerAdapter) connect.view_pager.getAdapter()).getFragment(1);
        assertTrue(until(() -> lists("Lucy Brown")));
    }

    /** The names the directory lists, in order. */
    private String names() {
        StringBuilder b = new StringBuilder();
        if (directory.memberArrayList != null) for (UserInfo u : directory.memberArrayList) b.append(u.FULL_NAME).append('|');
        return b.toString();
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
        assertEquals("Lucy Brown|Jane Doe|Omar Haddad|Sam Lee|Ann Miller|", names());
        assertTrue(lists("Miller Planning"));
        search("ann");
        assertTrue(until(() -> names().equals("Ann Miller|") && lists("Ann Miller")));
    }

    @Test
    public void directoryModuleOfTheMenuListsTheMembersToo() {
        directory = (MemberLocator) openFromMenu("DIRECTORY");
        assertTrue(until(() -> lists("Lucy Brown") && names().endsWith("Ann Miller|")));
    }

    @Test
    public void searchWithoutMatchShowsTheNoResultView() {
        open();
        search("zzz");
        View error = directory.getView().findViewById(R.id.appError);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE && lists("No results found.")));
        assertEquals("", names());
    }

    @Test
    public void categoryChipNarrowsTheList() {
        open();
        assertTrue(until(() -> lists("Association Staff")));
        click(directory.getView(), "Association Staff");
        assertTrue(until(() -> names().equals("Sam Lee|") && lists("Sam Lee")));
        click(directory.getView(), "All");
        assertTrue(until(() -> names().startsWith("Lucy Brown|Jane Doe")));
    }

    @Test
    public void memberRowOpensTheMembersProfile() {
        open();
        click(directory.getView(), "Ann Miller");
        assertTrue(until(() -> fragment(NewMemberProfile.class) != null));
        NewMemberProfile profile = fragment(NewMemberProfile.class);
        assertTrue(until(() -> profile.getView() != null && find(profile.getView(), "Miller Planning") != null));
    }
}
