package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityTest extends MemberTest {
    private UserProfileActivity profile;

    private String stored(String column) {
        for (Map<String, String> row : server.rows("LoginAuth"))
            if ("1001".equals(row.get("ID"))) return row.get(column);
        return null;
    }

    /** Signs in, opens the profile and its edit icon. */
    private EditUserProfileActivity openEdit() {
        signIn();
        profile = openProfile();
        profile.findViewById(R.id.img_edit).performClick();
        return Robolectric.buildActivity(EditUserProfileActivity.class, next(profile)).setup().get();
    }

    @Test
    public void savedEditIsShownOnTheProfile() {
        EditUserProfileActivity edit = openEdit();
        type(edit, R.id.edit_phone_work, "+1 555 0199");
        type(edit, R.id.edit_first_name, "Mirabel");
        type(edit, R.id.edit_last_name, "Khan-Ortiz");
        type(edit, R.id.edit_city, "Olympia");
        type(edit, R.id.edit_zip, "98501");
        edit.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(edit::isFinishing));
        assertEquals("+1 555 0199", stored("WORK_PHONE"));
        returnResult(profile, edit);
        View shown = profile.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(shown, "Work +1 555 0199") != null));
        // The header's name and the address row follow from the edited parts.
        assertTrue(findText(shown, "Mirabel Khan-Ortiz") != null);
        assertTrue(findText(shown, "200 Oak Avenue, Olympia, WA 98501") != null);
    }

    @Test
    public void emptyLastNameIsRefused() {
        EditUserProfileActivity edit = openEdit();
        type(edit, R.id.edit_last_name, "");
        edit.findViewById(R.id.imgSave).performClick();
        waitFor(() -> false, 500);

        assertFalse(server.getRequests().toString().contains("EditprofileAuth"));
        assertEquals("Doe", stored("LAST_NAME"));
        assertFalse(edit.isFinishing());
    }
}
