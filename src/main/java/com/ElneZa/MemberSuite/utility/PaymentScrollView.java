package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the payment form. The SwipeButton inside it asks it not to intercept a drag once
 * the drag starts on the button, so the slider can be pulled sideways.
 */
public class PaymentScrollView extends ScrollView {

    public PaymentScrollView(Context context) {
        super(context);
    }

    public PaymentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
