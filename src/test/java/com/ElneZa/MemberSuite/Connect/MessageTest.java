package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ConnectTest {

    @Test
    public void messagesAreReadAndAnswered() {
        openConnect("Messages");
        assertTrue(waitFor(() -> find(page(), "Are you coming to the planning meeting?") != null));

        click(page(), "Are you coming to the planning meeting?");
        assertTrue(waitFor(() -> home.findViewById(R.id.edit_comment) != null));
        ((EditText) home.findViewById(R.id.edit_comment)).setText("Yes, see you there.");
        home.findViewById(R.id.btn_post).performClick();

        String sent = Base64.encodeToString("Yes, see you there.".getBytes(), Base64.NO_WRAP);
        assertTrue(waitFor(() -> {
            for (Map<String, String> row : server.rows("ConnectMessages"))
                if ("1003".equals(row.get("RECEIVERID")) && sent.equals(row.get("MESSAGE").trim())) return true;
            return false;
        }));
        assertTrue(waitFor(() -> shows("Yes, see you there.")));
    }
}
