package com.ElneZa.MemberSuite.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one digit field of the one-time code: a typed digit moves the focus to the next field,
 * an emptied field moves it back to the previous one, and every change asks the listener to
 * validate the whole code.
 */
public class OTPTextWatcher implements TextWatcher {

    public interface ValidateListener {
        void validate();
    }

    private final EditText view;
    private final ValidateListener listener;

    public OTPTextWatcher(EditText view, ValidateListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (view instanceof CustomInputEditText && view.hasFocus()) {
            if (editable.length() > 0) {
                ((CustomInputEditText) view).focusNextView();
            } else {
                ((CustomInputEditText) view).focusPrevView();
            }
        }
        if (listener != null) {
            listener.validate();
        }
    }
}
