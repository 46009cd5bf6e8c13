package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the card form fields: a field that knows whether its text is valid, shows the empty or
 * the invalid message in its CustomTextInputLayout when validated, and tells its OnErrorListener.
 */
public class ErrorEditText extends CustomInputEditText {

    /**
     * Told each time the field is found empty or invalid.
     */
    public interface OnErrorListener {
        void onError();
    }

    private OnErrorListener mOnErrorListener;
    protected String mInvalidMessage = "";
    protected String mEmptyMessage = "";

    public ErrorEditText(Context context) {
        super(context);
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setErrorMessage(String invalidMessage, String emptyMessage) {
        mInvalidMessage = invalidMessage;
        mEmptyMessage = emptyMessage;
    }

    public boolean isValid() {
        return getText() != null && getText().length() > 0;
    }

    /**
     * Shows the message that fits the field's text and tells the listener; a valid field shows
     * none.
     */
    public void validate() {
        if (isValid()) {
            return;
        }
        String message = getText() == null || getText().length() == 0 ? mEmptyMessage : mInvalidMessage;
        setErrorMessage(message);
        if (getTextInputLayoutParent() == null) {
            setError(message);
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError();
        }
    }

    /**
     * A field that is full and still invalid is marked at once; the others once it loses focus.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (isFull() && !isValid()) {
            validate();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && getText() != null && getText().length() > 0 && !isValid()) {
            validate();
        }
    }

    protected boolean isFull() {
        return false;
    }

    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
