package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityTest extends MemberTest {

    private String stored(String column) {
        for (Map<String, String> row : server.rows("LoginAuth"))
            if ("1001".equals(row.get("ID"))) return row.get(column);
        return null;
    }

    @Test
    public void savedEditIsStoredAndShownAgain() {
        signIn();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        assertEquals("Jane", ((android.widget.EditText) edit.findViewById(R.id.edit_first_name)).getText().toString());

        type(edit, R.id.edit_first_name, "Janet");
        edit.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> "Janet".equals(stored("FIRST_NAME"))));
        assertTrue(waitFor(edit::isFinishing));
        UserInfoParser parser = new UserInfoParser(edit);
        UserInfo user = parser.getUserFromID("1001");
        parser.close();
        assertEquals("Janet", user.FIRST_NAME);
    }

    @Test
    public void emptyFirstNameIsNotSent() {
        signIn();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        type(edit, R.id.edit_first_name, "");
        edit.findViewById(R.id.imgSave).performClick();
        waitFor(() -> false, 500);

        assertFalse(server.getRequests().toString().contains("EditprofileAuth"));
        assertEquals("Jane", stored("FIRST_NAME"));
        assertFalse(edit.isFinishing());
    }
}
