package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Event registration: choosing programme items, and paying the chosen registration by card. The card payment goes to the
 * billing stand-in, which declines unless the test itself lets it approve.
 */
@RunWith(RobolectricTestRunner.class)
public class EventServicesRegistrationTest extends EventServicesTest {

    /** The event's registration, as RegistrationActivity hands it on, after fetching what the user may buy. */
    private static RegistrationBean registration() {
        signIn();
        chooseEvent(EVENT);
        UserSessionPriceDB prices = new UserSessionPriceDB(app());
        prices.DeleteAllBeforeInsert = true;
        post("GetData", "GetUserSessionPrice", "", CommonFunctions.getUserSessionPriceParam(EVENT), prices);
        prices = new UserSessionPriceDB(app());
        RegistrationBean registration = prices.fetchData().get(0);
        prices.close();
        return registration;
    }

    private RegCardInfoActivity payScreen() {
        Intent intent = new Intent(app(), RegCardInfoActivity.class).putExtra("SELECTED_BEAN", registration());
        RegCardInfoActivity screen = Robolectric.buildActivity(RegCardInfoActivity.class, intent).setup().get();
        type(screen, R.id.edit_card_holder_name, "Jane Doe");
        type(screen, R.id.edit_card_holder_address, "200 Oak Avenue");
        type(screen, R.id.edit_card_holder_city, "Riverside");
        type(screen, R.id.edit_card_holder_state, "WA");
        type(screen, R.id.edit_card_holder_zip, "98001");
        type(screen, R.id.edit_card_holder_country, "United States");
        type(screen, R.id.bt_card_form_card_number, "4111111111111111");
        type(screen, R.id.bt_card_form_expiration, "12/30");
        type(screen, R.id.bt_card_form_cvv, "123");
        return screen;
    }

    private static void type(RegCardInfoActivity screen, int id, String text) {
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

    /** The clickable row (R.id.root_view_reg_item) around the text. */
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            for (View v = view; v != null; v = (View) v.getParent())
                if (v.getId() == R.id.root_view_reg_item) return v;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void choosingAProgrammeItemPutsItInTheCart() {
        Intent intent = new Intent(app(), RegProgramActivity1.class).putExtra("SELECTED_BEAN", registration());
        RegProgramActivity1 screen = Robolectric.buildActivity(RegProgramActivity1.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> rowWithText(root, "Workshop: Pipe Network Modelling") != null);
        rowWithText(root, "Workshop: Pipe Network Modelling").performClick();
        waitFor(() -> !server.rows("GetUserCart").isEmpty());

        assertEquals("ANNUAL27-WS1", server.rows("GetUserCart").get(0).get("PRODUCT_CODE"));
        assertEquals("1", server.rows("GetUserCart").get(0).get("QUANTITY_ORDERED"));
        UserCartDB cart = new UserCartDB(app());
        waitFor(() -> cart.getDataCount() == 1);
        assertEquals("CART-1", cart.getCART_ID());
        cart.close();
    }

    @Test
    public void cardPaymentDeclinedByTheBillingServiceShowsTheError() {
        RegCardInfoActivity screen = payScreen();
        swipeToPay(screen);
        View error = screen.findViewById(R.id.view_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.txt_title_error)).getText().toString().endsWith("Declined"));
        assertTrue(server.getRequests().toString().contains("EventPayment"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void approvedCardPaymentOpensThePaymentResult() {
        server.setPaymentsApproved(true);
        RegCardInfoActivity screen = payScreen();
        swipeToPay(screen);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("msg_trans").length() > 0);
    }

    @Test
    public void incompleteCardKeepsThePayButtonLocked() {
        RegCardInfoActivity screen = payScreen();
        type(screen, R.id.bt_card_form_cvv, "");
        swipeToPay(screen);
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("InsertUpdateRecord"));
    }
}
