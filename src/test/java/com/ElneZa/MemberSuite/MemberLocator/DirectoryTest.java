package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Member.HLNewMemberProfile;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The directories of the More list: the member directory (its list, header search, category
 * chips, profiles), the CONNECT page that shows it too, the secondary directory and the HL
 * community directory with its filter screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DirectoryTest extends LocatorModuleTest {
    private MemberLocator directory;

    /** Opens "Member Directory" from the More list and waits for the server's members. */
    private void open() {
        directory = (MemberLocator) openFromMenu("Member Directory");
        assertTrue(until(() -> names().endsWith("Ann Miller|") && shows("Lucy Brown")));
    }

    /** The names the directory lists, in order. */
    private String names() {
        StringBuilder b = new StringBuilder();
        if (directory.memberArrayList != null) for (UserInfo u : directory.memberArrayList) b.append(u.FULL_NAME).append('|');
        return b.toString();
    }

    /** Types text into the header's search box and presses the keyboard's search key. */
    private void search(String text) {
        EditText box = home.findViewById(R.id.LLSearch).findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> false, 300);
    }

    private long asked(String name) {
        return server.getRequests().stream().filter(name::equals).count();
    }

    /** Opens "Community Directory", asks its filter for the engineers and waits for the list. */
    private void openEngineers() {
        openFromMenu("Community Directory");
        Activity filter = Robolectric.buildActivity(HLMemberFilter.class, next(home)).setup().get();
        ((EditText) filter.findViewById(R.id.edtName)).setText("Engineer");
        filter.findViewById(R.id.txtSearch).performClick();
        returnResult(home, filter);
        assertTrue(until(() -> shows("Grace Kim")));
    }

    @Test
    public void headerSearchNarrowsTheDirectoryAndCancelBringsAllBack() {
        open();
        assertEquals("Lucy Brown|Jane Doe|Omar Haddad|Sam Lee|Ann Miller|", names());
        home.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.LLSearch).getVisibility());
        search("ann");
        assertTrue(until(() -> names().equals("Ann Miller|") && !shows("Lucy Brown")));
        click(home.findViewById(R.id.LLSearch), "Cancel");
        assertTrue(until(() -> names().startsWith("Lucy Brown|Jane Doe")));
        assertEquals(View.GONE, home.findViewById(R.id.LLSearch).getVisibility());
    }

    @Test
    public void emptySearchIsRefusedAndNoMatchShowsTheNoResultView() {
        open();
        home.findViewById(R.id.imgSearch).performClick();
        long before = asked("GetData:GetMembers");
        search("");
        assertEquals("Please enter a value.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, asked("GetData:GetMembers"));
        search("zzz");
        View error = directory.getView().findViewById(R.id.appError);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE && shows("No results found.")));
        assertEquals("", names());
    }

    @Test
    public void categoryChipNarrowsTheList() {
        open();
        click(directory.getView(), "Association Staff");
        assertTrue(until(() -> names().equals("Sam Lee|") && shows("Sam Lee")));
        click(directory.getView(), "All");
        assertTrue(until(() -> names().startsWith("Lucy Brown|Jane Doe")));
    }

    @Test
    public void memberRowOpensTheMembersProfile() {
        open();
        click(directory.getView(), "Ann Miller");
        assertTrue(until(() -> fragment(NewMemberProfile.class) != null));
        assertTrue(until(() -> shows("ann.miller@example.com")));
    }

    @Test
    public void backFromAProfileShowsTheTabs() {
        open();
        click(directory.getView(), "Ann Miller");
        assertTrue(until(() -> shows("ann.miller@example.com")));
        home.findViewById(R.id.llBackButton).performClick();
        assertTrue(until(() -> home.findViewById(R.id.llBottomNav).isShown()));
    }

    @Test
    public void directoryPageOfConnectSearchesToo() {
        openConnect("Directory");
        assertTrue(until(() -> find(page(), "Lucy Brown") != null));
        home.findViewById(R.id.imgSearch).performClick();
        search("ann");
        assertTrue(until(() -> find(page(), "Ann Miller") != null && find(page(), "Lucy Brown") == null));
    }

    @Test
    public void secondaryDirectoryListsItsContactsAndSearchesThem() {
        openFromMenu("Secondary Directory");
        assertTrue(until(() -> shows("Carla Nunez") && shows("Derek Olsen") && shows("Mina Patel")));
        home.findViewById(R.id.imgSearch).performClick();
        search("olsen");
        assertTrue(until(() -> shows("Derek Olsen") && !shows("Carla Nunez")));
        assertTrue(server.getRequests().contains("GetData:GetSecondaryDirectory"));
        search("zzqx");
        assertTrue(until(() -> shows("No results found.")));
        assertFalse(shows("Derek Olsen"));
    }

    @Test
    public void secondaryDirectoryRowOpensTheContactsProfile() {
        click(openFromMenu("Secondary Directory").getView(), "Carla Nunez");
        assertTrue(until(() -> fragment(NewMemberProfile.class) != null));
        View profile = fragment(NewMemberProfile.class).getView();
        assertTrue(until(() -> find(profile, "Carla Nunez") != null && find(profile, "Utility Manager") != null && find(profile, "Coastal Water District") != null));
        // no request of hers is pending, so there is nothing to accept or ignore
        assertTrue(findText(profile, "Accept") == null && findText(profile, "Ignore") == null);
    }

    /** A company has no request to answer; a member whose request waits gets Accept and a readable Ignore. */
    @Test
    public void profileOffersAcceptAndIgnoreOnlyForAPendingRequest() throws Exception {
        useDataCopy("GetMembers.txt", rows -> rows + "\nID=C200\nLAST_NAME=Quinn Analytics\nFULL_NAME=Quinn Analytics\nIS_COMPANY_RECORD=1\n");
        View list = openFromMenu("Member Directory").getView();
        click(list, "Quinn Analytics");
        assertTrue(until(() -> shows("Company roster")));
        assertTrue(!shows("Accept") && !shows("Ignore"));
        home.onBackPressed();
        click(list, "Omar Haddad");
        assertTrue(until(() -> shows("Structural Engineer") && shows("Accept")));
        assertTrue(brightness(findText(fragment(NewMemberProfile.class).getView(), "Ignore").getCurrentTextColor()) < brightness(Color.WHITE) - 125);   // W3C's brightness difference
    }

    @Test
    public void communityDirectoryListsTheMembersOfTheTitleItsFilterAsksFor() {
        openFromMenu("Community Directory");
        // Signed in, the directory opens its filter screen first.
        Activity filter = Robolectric.buildActivity(HLMemberFilter.class, next(home)).setup().get();
        EditText title = filter.findViewById(R.id.edtName);
        title.setText("En");
        filter.findViewById(R.id.txtSearch).performClick();
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please type at least three letters.") != null);
        assertFalse(filter.isFinishing());

        title.setText("Engineer");
        filter.findViewById(R.id.txtSearch).performClick();
        assertTrue(filter.isFinishing());
        returnResult(home, filter);
        assertTrue(until(() -> shows("Grace Kim") && shows("Luis Ortega")));
        assertFalse(shows("Priya Nair"));
    }

    /** Two community profile phone rows of one type each dial their own number. */
    @Test
    public void eachPhoneRowOfOneTypeDialsItsOwnNumber() throws Exception {
        useDataCopy("GetMembers_HL.txt", d -> d.replace("FULL_NAME=Grace Kim\n",
                "FULL_NAME=Grace Kim\nPHONE1_TYPE=Work\nPHONE1=+1 555 0101\nPHONE2_TYPE=Work\nPHONE2=+1 555 0102\n"));
        openEngineers();
        click(home.getWindow().getDecorView(), "Grace Kim");
        assertTrue(until(() -> shows("+1 555 0102")));
        shadowOf(home).clearNextStartedActivities();
        find(home.getWindow().getDecorView(), "+1 555 0101").performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550101", dial.getDataString());
    }

    /** A community profile left before its member arrives ends quietly. */
    @Test
    public void profileLeftBeforeItsMemberArrivesEndsQuietly() {
        openEngineers();
        click(home.getWindow().getDecorView(), "Grace Kim");
        assertTrue(fragment(HLNewMemberProfile.class) != null);
        home.onBackPressed();
        waitFor(() -> false, 2000);
        assertTrue(!home.isFinishing());
    }

    /** The member filter's category chosen back after another was picked is the one it stores. */
    @Test
    public void categoryChosenBackInTheMemberFilterIsTheOneItStores() {
        openFromMenu("Member Directory");
        pickCategory(Robolectric.buildActivity(MemberFilter.class).setup().visible().get(), "Individual Members", true);
        MemberFilter filter = Robolectric.buildActivity(MemberFilter.class).setup().visible().get();
        pickCategory(filter, "Association Staff", false);
        pickCategory(filter, "Individual Members", true);
        assertEquals("IND", AppSharedPref.getString("MemCategory", ""));
        assertEquals("Individual Members", AppSharedPref.getString("MemCategoryDesc", ""));
    }

    /** Ticks only the named row of the filter's category dialog, saves it and, with search, the filter. */
    private void pickCategory(MemberFilter filter, String name, boolean search) {
        View screen = filter.getWindow().getDecorView();
        waitFor(() -> false, 300);   // the categories the screen asked for on opening
        click(screen, "Category");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.getListView();
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.isItemChecked(i) != name.equals(((TextView) rows.getChildAt(i)).getText().toString().trim()))
                rows.performItemClick(rows.getChildAt(i), i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));   // the button's listener runs from the looper
        ShadowAlertDialog.reset();
        if (search) filter.findViewById(R.id.txtSearch).performClick();
    }
}
