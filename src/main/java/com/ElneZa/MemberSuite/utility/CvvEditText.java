package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * Security code field; its length follows the card brand set with setCardType (4 for AMEX, 3 for
 * the others) and it may hide what is typed.
 */
public class CvvEditText extends ErrorEditText {

    private CardType mCardType = CardType.UNKNOWN;
    private String mLabel = "";

    public CvvEditText(Context context) {
        super(context);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    public void setMask(boolean mask) {
        setTransformationMethod(mask ? PasswordTransformationMethod.getInstance() : null);
    }

    /**
     * The label (the code's name) is shown when no invalid message is given.
     */
    public void setErrorMessage(String invalidMessage, String emptyMessage, String label) {
        mLabel = label == null ? "" : label;
        super.setErrorMessage(CommonFunctions.HasValue(invalidMessage) ? invalidMessage : mLabel, emptyMessage);
    }

    public void setCardType(CardType cardType) {
        mCardType = cardType == null ? CardType.UNKNOWN : cardType;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCardType.getSecurityCodeLength())});
        if (getText() != null && getText().length() > mCardType.getSecurityCodeLength()) {
            setText(getText().subSequence(0, mCardType.getSecurityCodeLength()));
        }
    }

    @Override
    protected boolean isFull() {
        return getText() != null && getText().length() >= mCardType.getSecurityCodeLength();
    }

    @Override
    public boolean isValid() {
        return getText() != null && getText().toString().matches("\\d{" + mCardType.getSecurityCodeLength() + "}");
    }
}
