package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.PaymentSuccessActivity;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Renewing and joining from the profile's button: cycle, products, Next, then the card form. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardInfoActivityTest extends MemberTest {
    private UserProfileActivity profile;
    private MembershipProdActivity products;

    @After
    public void declineAgain() {
        BluePayHelper.setStandInApproves(false);
    }

    /** The product screen's Next (once its products are in), then the card form filled in. */
    private MembershipCardInfoActivity fillForm(String total) {
        View next = products.findViewById(R.id.imgEdit);
        assertTrue(waitFor(() -> {
            advance(200);
            return next.isEnabled();
        }));
        next.performClick();
        MembershipCardInfoActivity pay = Robolectric.buildActivity(MembershipCardInfoActivity.class, next(products)).setup().get();
        assertTrue(waitFor(() -> total.contentEquals(((TextView) pay.findViewById(R.id.txt_total_value)).getText())));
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

    /** jdoe's renewal: the profile's button opens the products of the member's billing cycle. */
    private MembershipCardInfoActivity openRenewal() {
        signIn();
        profile = openProfile();
        click(profile.getWindow().getDecorView(), "Renew membership");
        products = Robolectric.buildActivity(MembershipProdActivity.class, next(profile)).setup().get();
        return fillForm("150.00");
    }

    private static void swipe(View button) {
        long t = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, button.getWidth(), y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, button.getWidth(), y, 0));
    }

    /** The shown, enabled view with the id under root, or null. */
    private static View enabled(View root, int id) {
        if (root.getId() == id && root.isShown() && root.isEnabled()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = enabled(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void joinFromTheProfileIsDeclinedByTheGateway() {
        signIn("admin", "admin1234");
        profile = openProfile();
        click(profile.getWindow().getDecorView(), "Join now");
        MembershipRegActivity cycles = Robolectric.buildActivity(MembershipRegActivity.class, next(profile)).setup().get();
        assertTrue(waitFor(() -> findText(cycles.getWindow().getDecorView(), "New membership") != null));
        click(cycles.getWindow().getDecorView(), "New membership");
        cycles.findViewById(R.id.imgEdit).performClick();
        products = Robolectric.buildActivity(MembershipProdActivity.class, next(cycles)).setup().get();
        MembershipCardInfoActivity pay = fillForm("120.00");
        swipe(pay.findViewById(R.id.btnSwipe));

        assertTrue(waitFor(() -> pay.findViewById(R.id.view_error).getVisibility() == View.VISIBLE));
        assertTrue(((TextView) pay.findViewById(R.id.txt_title_error)).getText().toString().endsWith("Declined Sale"));
        assertTrue(waitFor(() -> server.rows("MemberOrders").stream()
                .anyMatch(o -> "1002".equals(o.get("ID")) && "CANCELLED".equals(o.get("ORDER_STATUS")))));
    }

    @Test
    public void approvedRenewalIsConfirmedOnTheProfile() {
        BluePayHelper.setStandInApproves(true);
        MembershipCardInfoActivity pay = openRenewal();
        swipe(pay.findViewById(R.id.btnSwipe));

        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, next(pay)).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.view_error).getVisibility());
        // Closing the receipt hands the result back through each screen to the profile.
        success.findViewById(R.id.img_close).performClick();
        returnResult(pay, success);
        returnResult(products, pay);
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        returnResult(profile, products);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thank you. Your membership has been updated.") != null));
        // The profile reloads the member: the card's expiration moved on by the cycle's 12 months.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String expires = LocalDate.now().plusDays(200).plusMonths(12).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        waitFor(() -> false, 1000);
        click(profile.getWindow().getDecorView(), "Tap to see your membership card");
        MembershipCardsActivity card = Robolectric.buildActivity(MembershipCardsActivity.class, next(profile)).setup().get();
        assertTrue(waitFor(() -> findText(card.getWindow().getDecorView(), expires) != null));
    }

    @Test
    public void incompleteCardCannotBeSwiped() {
        MembershipCardInfoActivity pay = openRenewal();
        type(pay, R.id.bt_card_form_card_number, "4111111111111112");
        swipe(pay.findViewById(R.id.btnSwipe));
        waitFor(() -> false, 500);

        assertEquals(View.GONE, pay.findViewById(R.id.view_error).getVisibility());
        assertTrue(server.rows("MemberOrders").stream().noneMatch(o -> "1001".equals(o.get("ID"))));
    }

    /** A voluntary amount typed from a point on (".", ".5", then "25") goes on to the card form. */
    @Test
    public void voluntaryAmountBegunWithAPointGoesOnToTheCardForm() throws Exception {
        useDataCopy("GetBillingProducts.txt", d -> d.replace("PRICE=0\nIS_EDITABLE=1\nIS_SELECTED=0", "PRICE=10\nIS_EDITABLE=1\nIS_SELECTED=1"));
        signIn();
        profile = openProfile();
        click(profile.getWindow().getDecorView(), "Renew membership");
        products = Robolectric.buildActivity(MembershipProdActivity.class, next(profile)).setup().get();
        View next = products.findViewById(R.id.imgEdit);
        assertTrue(waitFor(() -> {
            advance(200);
            return next.isEnabled();
        }));
        EditText amount = (EditText) enabled(products.getWindow().getDecorView(), R.id.edit_price);
        amount.setText(".");
        amount.setText(".5");
        amount.setText("25");
        next.performClick();
        assertEquals(MembershipCardInfoActivity.class.getName(), next(products).getComponent().getClassName());
    }

    /** After an organisation's renewal (its own cycle), the profile's membership row renews the member's own cycle. */
    @Test
    public void profileRenewalAfterAnOrganisationsOpensTheMembersOwnCycle() throws Exception {
        useDataCopy("GetUserOrgs.txt", d -> d.replaceFirst("BILLING_CYCLE=RENEW_ANNUAL", "BILLING_CYCLE=JOIN_ANNUAL"));
        signIn();
        profile = openProfile();
        View shown = profile.getWindow().getDecorView();
        assertTrue(waitFor(() -> enabled(shown, R.id.txt_renew) != null));
        enabled(shown, R.id.txt_renew).performClick();
        assertTrue(waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null));
        assertEquals("JOIN_ANNUAL", shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("CYCLE_NAME"));
        shadowOf(profile).clearNextStartedActivities();

        profile.findViewById(R.id.txt_member_ship).performClick();
        assertTrue(waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null));
        Intent renewal = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("RENEW_ANNUAL", renewal.getStringExtra("CYCLE_NAME"));
        assertEquals("1001", renewal.getStringExtra("USER_ID"));
    }
}
