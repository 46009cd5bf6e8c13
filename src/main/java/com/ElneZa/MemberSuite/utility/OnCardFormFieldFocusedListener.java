package com.ElneZa.MemberSuite.utility;

import android.view.View;

/**
 * Called when one of the card form's fields (number, expiry, cvv) is focused or clicked.
 */
public interface OnCardFormFieldFocusedListener {
    void onCardFormFieldFocused(View field);
}
