package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends ConnectTest {

    private boolean stored(String sender, String receiver, String status) {
        for (Map<String, String> row : server.rows("ConnectReqs"))
            if (sender.equals(row.get("SENDERID")) && receiver.equals(row.get("RECEIVERID")) && status.equals(row.get("REQUEST_STATUS"))) return true;
        return false;
    }

    @Test
    public void acceptedRequestLeavesTheList() {
        openConnect("Request");
        assertTrue(waitFor(() -> find(page(), "Omar Haddad") != null));
        rowOf(page(), "Omar Haddad", R.id.btnAccept).findViewById(R.id.btnAccept).performClick();
        assertTrue(waitFor(() -> stored("1004", "1001", "A")));   // the request it answers
        assertTrue(waitFor(() -> find(page(), "Omar Haddad") == null));
        // The accepted member is among the contacts, read again from the server.
        click(home.findViewById(R.id.tabs), "My contacts");
        work(200);
        assertTrue(waitFor(() -> find(page(), "Omar Haddad") != null && find(page(), "Sam Lee") != null));
    }

    @Test
    public void requestStaysWhenTheAnswerFails() {
        server.failRequest("ConnectReqSend");
        openConnect("Request");
        assertTrue(waitFor(() -> find(page(), "Omar Haddad") != null));
        rowOf(page(), "Omar Haddad", R.id.btnAccept).findViewById(R.id.btnAccept).performClick();
        assertTrue(waitFor(() -> server.getRequests().contains("InsertUpdateConnect:ConnectReqSend")));
        waitFor(() -> false, 500);
        assertTrue(find(page(), "Omar Haddad") != null);
    }

    @Test
    public void requestIsSentFromTheDirectory() {
        openConnect("Directory");
        assertTrue(waitFor(() -> find(page(), "Lucy Brown") != null));
        click(rowOf(page(), "Lucy Brown", R.id.btnStatus), "Connect");
        assertTrue(waitFor(() -> stored("1001", "1005", "S")));
        assertTrue(waitFor(() -> find(rowOf(page(), "Lucy Brown", R.id.btnPending), "Pending") != null));
    }
}
