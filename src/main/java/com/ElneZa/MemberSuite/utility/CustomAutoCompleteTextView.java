/*
 * An AppCompat auto-complete text field whose typeface follows the global Constants.useCustomFont
 * switch. Every constructor runs init, which loads the regular asset font when the switch is on.
 * The two-argument setTypeface override keeps that font even when a caller or a style passes
 * another one. setCustomFont lets callers pick an asset font, or, with the switch off, the system
 * default or bold face; getTextInputLayoutParent finds an enclosing CustomTextInputLayout.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.ElneZa.MemberSuite.R;

/**
 * Custom AutoCompleteTextView class
 */

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private boolean isRequired = false;
    private boolean isError = false;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        if (Constants.useCustomFont) {
            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(), getContext().getString(R.string.regular));
            setTypeface(tf);
        }
    }

    /**
     * With custom fonts on, the passed typeface is ignored and the regular asset is loaded again
     * on every call, while the style flag still goes to the superclass; with them off, the call
     * passes straight through.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (Constants.useCustomFont) {
            Typeface tfRegular = Typeface.createFromAsset(
                    getContext().getAssets(), getContext().getString(R.string.regular));
            super.setTypeface(tfRegular, style);
        } else {
            super.setTypeface(tf, style);
        }
    }

    /**
     * Returns false only when the asset cannot be loaded with custom fonts on. With them off, an
     * asset name equal, ignoring case, to the bold or semi-bold string resource gives
     * DEFAULT_BOLD, and anything else, null included, gives DEFAULT.
     */
    public boolean setCustomFont(Context ctx, String asset) {

        Typeface typeface = null;
        if (Constants.useCustomFont) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                return false;
            }
            setTypeface(typeface);
        } else {
            if (asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold)) ||
                    asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }

        return true;
    }

    /**
     * Checks the grandparent, not the direct parent, and returns null when the view has no parent
     * or the grandparent is of another type.
     */
    public CustomTextInputLayout getTextInputLayoutParent() {
        if (getParent() != null && getParent().getParent() instanceof CustomTextInputLayout) {
            return (CustomTextInputLayout) getParent().getParent();
        }
        return null;
    }
}
