package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Exhibitors: the list of an event's exhibitors from the server, and bookmarking one. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesExhibitorsTest extends EventServicesTest {

    private HomeScreen openList(String event) {
        chooseEvent(event);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        post("GetData", "GetExhibitors", "TO_DELETE=0", CommonFunctions.getMeetingParam(event),
                ClientMappingProxyClass.getExhibitorDB(home));
        ExhibitorsListActivity list = ClientMappingProxyClass.getExhibitorsListActivity();
        home.mTabStacker.push(list);
        waitFor(() -> list.exhibitorSectionModels != null);
        return home;
    }

    @Test
    public void listShowsTheServersExhibitorsBySection() {
        HomeScreen home = openList(EVENT);
        ExhibitorsListActivity list = (ExhibitorsListActivity) home.mTabStacker.getCurrentTopFragment();
        List<String> companies = new ArrayList<>();
        for (ExhibitorSectionModel section : list.exhibitorSectionModels)
            for (ExhibitorsList e : section.getExhibitorsList()) companies.add(e.COMPANY);
        assertEquals(3, companies.size());
        assertTrue(companies.contains("Acme Pipes Inc."));
        assertTrue(companies.contains("RiverSense Analytics"));
        assertTrue(texts(list.getView()).contains("Acme Pipes Inc."));
    }

    @Test
    public void eventWithoutExhibitorsShowsTheEmptyMessage() {
        HomeScreen home = openList("WEB0427");
        ExhibitorsListActivity list = (ExhibitorsListActivity) home.mTabStacker.getCurrentTopFragment();
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.appError).getVisibility());
        assertTrue(texts(list.getView()).contains(list.getMessage(home, "noExhibitors")));
    }

    @Test
    public void bookmarkFromTheDetailMarksTheExhibitorSelected() {
        HomeScreen home = openList(EVENT);
        ExhibitorDetail detail = new ExhibitorDetail().newInstance("3002", false);
        home.mTabStacker.push(detail);
        waitFor(() -> detail.getView() != null);
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.img_selected).performClick();
        ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(home);
        ExhibitorsList exhibitor = db.getExhibitorDetails("3002");
        db.close();
        assertEquals(1, exhibitor.SELECTED);
    }
}
