package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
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
        MessageListFragment list = new MessageListFragment().newInstance(false);
        open(list);
        list.onRefresh();
        assertTrue(waitFor(() -> shows("Are you coming to the planning meeting?")));

        ((View) find(home.getWindow().getDecorView(), "Ann Miller").getParent().getParent()).performClick();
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
