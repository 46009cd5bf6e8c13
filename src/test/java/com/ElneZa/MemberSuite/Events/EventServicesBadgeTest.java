package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge card of a registered member on the event's information, and the QR code it opens. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesBadgeTest extends EventServicesTest {

    @Test
    public void badgeCardOfARegisteredMemberOpensHisQrCode() {
        HomeScreen home = openEvent();
        click(openTile(home, "Event Information").getView(), "My Badge");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowQRCode.class.getName(), started.getComponent().getClassName());

        ShowQRCode qr = Robolectric.buildActivity(ShowQRCode.class, started).setup().get();
        assertTrue(readableOnHeader(qr, R.id.txtHeader));
        assertEquals("Jane Doe", ((TextView) qr.findViewById(R.id.txt_UserName)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.imgQRCode)).getDrawable());
    }
}
