package com.ElneZa.MemberSuite.utility;

/**
 * Called when the card form changes between valid and invalid.
 */
public interface OnCardFormValidListener {
    void onCardFormValid(boolean valid);
}
