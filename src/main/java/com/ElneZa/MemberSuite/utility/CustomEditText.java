package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ElneZa.MemberSuite.R;

/**
 * An EditText in the app's regular font (setCustomFont picks another).
 */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
        setCustomFont(context, context.getString(R.string.regular));
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, context.getString(R.string.regular));
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, context.getString(R.string.regular));
    }

    public boolean setCustomFont(Context context, String asset) {
        if (context == null || asset == null || isInEditMode()) return false;
        try {
            setTypeface(TextViewPlus.typeface(context, asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
