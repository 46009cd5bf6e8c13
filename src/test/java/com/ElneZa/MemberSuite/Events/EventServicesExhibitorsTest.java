package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Exhibitors and sponsors of the event: the lists from the server, an exhibitor's detail and its bookmark. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesExhibitorsTest extends EventServicesTest {

    @Test
    public void listShowsTheServersExhibitorsBySection() {
        ExhibitorsListActivity list = (ExhibitorsListActivity) openTile(openEvent(), "Exhibitors");
        List<String> companies = new ArrayList<>();
        for (ExhibitorSectionModel section : list.exhibitorSectionModels)
            for (ExhibitorsList e : section.getExhibitorsList()) companies.add(e.COMPANY);
        assertEquals(3, companies.size());
        assertTrue(companies.contains("RiverSense Analytics"));
        assertNotNull(findText(list.getView(), "Acme Pipes Inc."));
    }

    /** The exhibitor tapped while the list refreshes stays shown when the refresh ends (it rebinds the detail). */
    @Test
    public void detailShowsTheTappedExhibitor() {
        HomeScreen home = openEvent();
        ExhibitorsListActivity list = (ExhibitorsListActivity) openTile(home, "Exhibitors");
        list.onRefresh();   // pulled down
        click(list.getView(), "Acme Pipes Inc.");
        assertTrue(waitFor(() -> !list.isSyncRunning));
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exb_detail_scroll).getVisibility());
        assertTrue(texts(detail).contains("Acme Pipes Inc."));
        assertTrue(texts(detail).contains("101"));
    }

    @Test
    public void bookmarkFromTheDetailMarksTheExhibitorSelected() {
        HomeScreen home = openEvent();
        click(openTile(home, "Exhibitors").getView(), "Acme Pipes Inc.");
        waitFor(() -> false, 300);
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.img_selected).performClick();
        ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(home);
        ExhibitorsList exhibitor = db.getExhibitorDetails("3001");
        db.close();
        assertEquals("Acme Pipes Inc.", exhibitor.COMPANY);
        assertEquals(1, exhibitor.SELECTED);
    }

    @Test
    public void bookmarkedTabWithoutBookmarksShowsTheEmptyMessage() {
        ExhibitorsListActivity list = (ExhibitorsListActivity) openTile(openEvent(), "Exhibitors");
        selectTab(list.getView(), "Bookmarked");
        assertNotNull(findText(list.getView(), "You have not bookmarked any exhibitors."));
        assertEquals(null, findText(list.getView(), "Acme Pipes Inc."));
    }

    /** A category chosen from the chips keeps the Bookmarked tab to the bookmarked exhibitors of that category. */
    @Test
    public void bookmarkedTabWithACategoryChosenListsNoExhibitorThatIsNotBookmarked() {
        ExhibitorsListActivity list = (ExhibitorsListActivity) openTile(openEvent(), "Exhibitors");
        list.getView().findViewWithTag("more_tag").performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView levels = picker.getListView();
        for (int i = 0; i < levels.getAdapter().getCount(); i++)
            if ("Gold".equals(levels.getAdapter().getItem(i).toString())) levels.performItemClick(null, i, i);
        waitFor(() -> false, 300);
        selectTab(list.getView(), "Bookmarked");
        assertNotNull(findText(list.getView(), "You have not bookmarked any exhibitors."));
        assertNull(findText(list.getView(), "Acme Pipes Inc."));
    }

    /** Each level is readable: the background the list draws behind its word is light all over, not one dark shape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sponsorListShowsTheServersSponsorsByLevel() {
        View list = openTile(openEvent(), "Sponsors").getView();
        assertNotNull(findText(list, "Northbank Pumps"));
        // the level's section header above its sponsors reads on the white list
        assertTrue(brightness(findText(list, "Gold").getCurrentTextColor()) < brightness(Color.WHITE) - 80);
        TextView level = ((View) findText(list, "Cascade Water Works").getParent()).findViewById(R.id.txt_category);
        assertEquals("Platinum", level.getText().toString());
        Bitmap behind = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        behind.eraseColor(Color.WHITE);   // the row's own background
        level.getBackground().setBounds(0, 0, level.getWidth(), level.getHeight());
        level.getBackground().draw(new Canvas(behind));
        for (int x = 0; x < behind.getWidth(); x++)
            for (int y = 0; y < behind.getHeight(); y++)
                assertTrue("dark at " + x + "," + y, brightness(behind.getPixel(x, y)) > brightness(level.getCurrentTextColor()) + 80);
    }
}
