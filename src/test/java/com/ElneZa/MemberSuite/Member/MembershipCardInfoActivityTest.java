package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.PaymentSuccessActivity;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipCardInfoActivityTest extends MemberTest {

    @After
    public void declineAgain() {
        BluePayHelper.setStandInApproves(false);
    }

    /** Renewal as the profile starts it: the cycle's products, Next, then the card form. */
    private MembershipCardInfoActivity openFilledForm() {
        signIn();
        Intent intent = new Intent().setClassName("com.ElneZa.MemberSuite", MembershipProdActivity.class.getName())
                .putExtra("CYCLE_NAME", "RENEW_ANNUAL").putExtra("USER_ID", "1001");
        MembershipProdActivity products = Robolectric.buildActivity(MembershipProdActivity.class, intent).setup().get();
        View next = products.findViewById(R.id.imgEdit);
        assertTrue(waitFor(() -> {
            advance(200);
            return next.isEnabled();
        }));
        next.performClick();
        assertTrue(waitFor(() -> shadowOf(products).peekNextStartedActivity() != null));
        Intent checkout = shadowOf(products).getNextStartedActivity();
        assertEquals(MembershipCardInfoActivity.class.getName(), checkout.getComponent().getClassName());

        MembershipCardInfoActivity pay = Robolectric.buildActivity(MembershipCardInfoActivity.class, checkout).setup().get();
        assertTrue(waitFor(() -> server.getRequests().contains("GetData:GetBillingCycle")));
        waitFor(() -> false, 300);
        assertEquals("150.00", ((TextView) pay.findViewById(R.id.txt_total_value)).getText().toString());
        type(pay, R.id.edit_card_holder_name, "Jane Doe");
        type(pay, R.id.edit_card_holder_address, "200 Oak Avenue");
        type(pay, R.id.edit_card_holder_country, "United States");
        type(pay, R.id.edit_card_holder_city, "Riverside");
        type(pay, R.id.edit_card_holder_state, "WA");
        type(pay, R.id.edit_card_holder_zip, "98001");
        type(pay, R.id.bt_card_form_card_number, "4111111111111111");
        type(pay, R.id.bt_card_form_expiration, "1239");
        type(pay, R.id.bt_card_form_cvv, "123");
        return pay;
    }

    private static void swipe(View button) {
        long t = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, button.getWidth(), y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, button.getWidth(), y, 0));
    }

    @Test
    public void cardPaymentIsDeclinedByTheGateway() {
        MembershipCardInfoActivity pay = openFilledForm();
        swipe(pay.findViewById(R.id.btnSwipe));

        assertTrue(waitFor(() -> pay.findViewById(R.id.view_error).getVisibility() == View.VISIBLE));
        assertTrue(((TextView) pay.findViewById(R.id.txt_title_error)).getText().toString().endsWith("Declined Sale"));
        assertTrue(waitFor(() -> server.rows("MemberOrders").stream()
                .anyMatch(o -> "1001".equals(o.get("ID")) && "CANCELLED".equals(o.get("ORDER_STATUS")))));
    }

    @Test
    public void approvedPaymentSavesTheOrderAndShowsSuccess() {
        BluePayHelper.setStandInApproves(true);
        MembershipCardInfoActivity pay = openFilledForm();
        swipe(pay.findViewById(R.id.btnSwipe));

        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(PaymentSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, pay.findViewById(R.id.view_error).getVisibility());
    }

    @Test
    public void incompleteCardCannotBeSwiped() {
        MembershipCardInfoActivity pay = openFilledForm();
        type(pay, R.id.bt_card_form_card_number, "4111111111111112");
        swipe(pay.findViewById(R.id.btnSwipe));
        waitFor(() -> false, 500);

        assertEquals(View.GONE, pay.findViewById(R.id.view_error).getVisibility());
        assertTrue(server.rows("MemberOrders").stream().noneMatch(o -> "1001".equals(o.get("ID"))));
    }
}
