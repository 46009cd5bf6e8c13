package com.ElneZa.MemberSuite.utility;

/**
 * Called when the card form is submitted with the keyboard's GO action.
 */
public interface OnCardFormSubmitListener {
    void onCardFormSubmit();
}
