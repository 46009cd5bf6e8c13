package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Badge and QR code: the user's badge for the event, saving it before checkout, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesBadgeTest extends EventServicesTest {

    private RegBadgeActivity badge() {
        signIn();
        chooseEvent(EVENT);
        RegBadgeActivity screen = Robolectric.buildActivity(RegBadgeActivity.class).setup().get();
        waitFor(() -> text(screen, R.id.txt_first_name).length() > 0);
        return screen;
    }

    private static String text(RegBadgeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void badgeShowsTheServersBadgeAndIsSavedBeforeCheckout() {
        RegBadgeActivity screen = badge();
        assertEquals("Janie", text(screen, R.id.txt_first_name));
        assertEquals("Janie Doe", text(screen, R.id.txt_full_name));
        assertEquals("Riverside Engineering", text(screen, R.id.txt_company));

        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CheckoutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> saved = server.rows("SaveUserBadge");
        assertEquals("Janie", saved.get(saved.size() - 1).get("FIRST_NAME"));
    }

    @Test
    public void withoutAServerBadgeTheProfileIsShown() {
        server.failRequest("SaveUserBadge");
        RegBadgeActivity screen = badge();
        assertEquals("Jane", text(screen, R.id.txt_first_name));
        assertEquals("Riverside Engineering LLC", text(screen, R.id.txt_company));
    }

    @Test
    public void myQrCodeShowsTheMembersCode() {
        signIn();
        ShowQRCode screen = Robolectric.buildActivity(ShowQRCode.class, new Intent()).setup().get();
        assertEquals("Jane Doe", ((TextView) screen.findViewById(R.id.txt_UserName)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgQRCode)).getDrawable());
    }
}
