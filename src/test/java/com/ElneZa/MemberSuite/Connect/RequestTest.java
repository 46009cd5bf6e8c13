package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends ConnectTest {

    @Test
    public void acceptedRequestLeavesTheList() {
        open(new HLRequestListFragment().newInstance(false));
        assertTrue(waitFor(() -> shows("Lucas Brandt")));

        View row = (View) find(home.getWindow().getDecorView(), "Lucas Brandt").getParent().getParent();
        row.findViewById(R.id.btnAccept).performClick();

        assertTrue(waitFor(() -> server.getRequests().contains("InsertUpdateConnect:ConnectRequest_UPDATE_HL")));
        assertTrue(waitFor(() -> !shows("Lucas Brandt")));
    }

    @Test
    public void requestStaysWhenTheAnswerFails() {
        server.failRequest("ConnectRequest_UPDATE_HL");
        open(new HLRequestListFragment().newInstance(false));
        assertTrue(waitFor(() -> shows("Lucas Brandt")));

        View row = (View) find(home.getWindow().getDecorView(), "Lucas Brandt").getParent().getParent();
        row.findViewById(R.id.btnAccept).performClick();

        assertTrue(waitFor(() -> server.getRequests().contains("InsertUpdateConnect:ConnectRequest_UPDATE_HL")));
        waitFor(() -> false, 500);
        assertTrue(shows("Lucas Brandt"));
    }
}
