package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Event registration as the member walks it from the event's Edit Registration tile: the
 * registration, its programme items (the cart), the badge, checkout and the card payment. The card
 * payment goes to the billing stand-in, which declines unless the test itself lets it approve.
 */
@RunWith(RobolectricTestRunner.class)
public class EventServicesRegistrationTest extends EventServicesTest {

    /** The registration screens from the tile, with Next pressed until a screen of the type shows. */
    private <T extends Activity> T walkTo(Class<T> type) throws Exception {
        HomeScreen home = openEvent();
        openTile(home, "Edit Registration");
        Activity screen = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View first = screen.getWindow().getDecorView();
        waitFor(() -> findText(first, "Full Conference Registration") != null);
        click(first, "Full Conference Registration");
        waitFor(() -> Collections.frequency(server.getRequests(), "GetData:GetUserCart") == 2);   // the choice is in the cart
        waitFor(() -> false, 300);
        while (!type.isInstance(screen)) screen = next(screen);
        return type.cast(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Slides the pay button to its end, as the user does to pay. */
    private static void swipeToPay(RegCardInfoActivity screen) {
        waitFor(() -> false, 300);
        View swipe = screen.findViewById(R.id.btnSwipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 5, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, swipe.getWidth(), 5, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, swipe.getWidth(), 5, 0));
    }

    private RegCardInfoActivity payScreen() throws Exception {
        RegCardInfoActivity screen = walkTo(RegCardInfoActivity.class);
        type(screen, R.id.edit_card_holder_name, "Jane Doe");
        type(screen, R.id.edit_card_holder_address, "200 Oak Avenue");
        type(screen, R.id.bt_card_form_card_number, "4111111111111111");
        type(screen, R.id.bt_card_form_expiration, "12/30");
        type(screen, R.id.bt_card_form_cvv, "123");
        return screen;
    }

    @Test
    public void choosingAProgrammeItemPutsItInTheCart() throws Exception {
        RegProgramActivity1 screen = walkTo(RegProgramActivity1.class);
        View item = findText(screen.getWindow().getDecorView(), "Workshop: Pipe Network Modelling");
        while (item.getId() != R.id.root_view_reg_item) item = (View) item.getParent();
        item.performClick();
        waitFor(() -> server.rows("GetUserCart").stream().anyMatch(r -> "ANNUAL27-WS1".equals(r.get("PRODUCT_CODE"))));

        Map<String, String> stored = server.rows("GetUserCart").get(server.rows("GetUserCart").size() - 1);
        assertEquals("ANNUAL27-WS1", stored.get("PRODUCT_CODE"));
        assertEquals("1", stored.get("QUANTITY_ORDERED"));
        UserCartDB cart = new UserCartDB(app());
        assertEquals("CART-1", cart.getCART_ID());
        cart.close();
    }

    /** Registration and a workshop in the cart, the badge edited, then checkout asks for the two items' sum. */
    @Test
    public void checkoutAsksForTheCartsTotal() throws Exception {
        RegProgramActivity1 programme = walkTo(RegProgramActivity1.class);
        View item = findText(programme.getWindow().getDecorView(), "Workshop: Pipe Network Modelling");
        while (item.getId() != R.id.root_view_reg_item) item = (View) item.getParent();
        item.performClick();
        waitFor(() -> server.rows("GetUserCart").stream().anyMatch(r -> "ANNUAL27-WS1".equals(r.get("PRODUCT_CODE"))));
        RegBadgeActivity badge = (RegBadgeActivity) next(programme);
        badge.findViewById(R.id.imgSave).performClick();
        Intent editing = shadowOf(badge).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(RegBadgeMaintenanceActivity.class, editing).setup().get();
        assertTrue(readableOnHeader(badge, R.id.back, R.id.txtHeader, R.id.imgSave) && readableOnHeader(edit, R.id.txtHeader, R.id.imgSave));
        type(edit, R.id.edit_first_name, "Jan");
        edit.findViewById(R.id.imgSave).performClick();
        shadowOf(badge).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Activity checkout = next(badge);
        waitFor(() -> text(checkout, R.id.btn_next).contains("$"));
        assertEquals("Pay $525.00", text(checkout, R.id.btn_next));
    }

    /** Next on the screen, and the screen it opens. */
    private static Activity next(Activity from) throws Exception {
        from.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> false, 1000);
        return screen;
    }

    @Test
    public void badgeShowsTheServersBadgeAndIsSavedBeforeCheckout() throws Exception {
        RegBadgeActivity screen = walkTo(RegBadgeActivity.class);
        assertEquals("Janie", text(screen, R.id.txt_first_name));
        assertEquals("Janie Doe", text(screen, R.id.txt_full_name));
        assertEquals("Riverside Engineering", text(screen, R.id.txt_company));

        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CheckoutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> saved = server.rows("SaveUserBadge");
        assertEquals("Janie", saved.get(saved.size() - 1).get("FIRST_NAME"));
    }

    /** A last name holding the first name goes whole to the saved badge. */
    @Test
    public void badgeLastNameHoldingTheFirstNameIsSavedWhole() throws Exception {
        RegBadgeActivity badge = walkTo(RegBadgeActivity.class);
        badge.findViewById(R.id.imgSave).performClick();
        Intent editing = shadowOf(badge).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(RegBadgeMaintenanceActivity.class, editing).setup().get();
        type(edit, R.id.edit_first_name, "Ann");
        type(edit, R.id.edit_last_name, "Annan");
        edit.findViewById(R.id.imgSave).performClick();
        shadowOf(badge).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        next(badge);
        List<Map<String, String>> saved = server.rows("SaveUserBadge");
        assertEquals("Ann", saved.get(saved.size() - 1).get("FIRST_NAME"));
        assertEquals("Annan", saved.get(saved.size() - 1).get("LAST_NAME"));
    }

    @Test
    public void withoutAServerBadgeTheProfileIsShown() throws Exception {
        server.failRequest("SaveUserBadge");
        RegBadgeActivity screen = walkTo(RegBadgeActivity.class);
        assertEquals("Jane", text(screen, R.id.txt_first_name));
        assertEquals("Riverside Engineering LLC", text(screen, R.id.txt_company));
    }

    @Test
    public void cardPaymentDeclinedByTheBillingServiceShowsTheError() throws Exception {
        RegCardInfoActivity screen = payScreen();
        swipeToPay(screen);
        View error = screen.findViewById(R.id.view_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(text(screen, R.id.txt_title_error).endsWith("Declined"));
        assertTrue(server.getRequests().toString().contains("EventPayment"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void approvedCardPaymentOpensThePaymentResult() throws Exception {
        server.setPaymentsApproved(true);
        RegCardInfoActivity screen = payScreen();
        swipeToPay(screen);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("msg_trans").length() > 0);
    }

    @Test
    public void incompleteCardKeepsThePayButtonLocked() throws Exception {
        RegCardInfoActivity screen = payScreen();
        type(screen, R.id.bt_card_form_cvv, "");
        swipeToPay(screen);
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("EventPayment"));
    }
}
