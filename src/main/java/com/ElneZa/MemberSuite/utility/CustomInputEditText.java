/*
 * An input field that clears an error on its enclosing CustomTextInputLayout when the user types,
 * picks fonts from assets or system defaults depending on Constants.useCustomFont, and moves focus
 * to neighbouring views. Every constructor registers the view as its own TextWatcher.
 * setErrorMessage raises isError and shows the message on the layout. The next non-empty edit then
 * disables that error. setRequired puts a helper message on the same layout.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputEditText;

public class CustomInputEditText extends TextInputEditText implements TextWatcher {
    private boolean isRequired = false;
    /**
     * Set only by setErrorMessage and cleared in afterTextChanged, so typing turns the layout's
     * error off once per error.
     */
    private boolean isError = false;

    public CustomInputEditText(Context context) {
        super(context);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Constructors given attributes apply the customFont attribute before the watcher is
        // registered.
        setCustomFont(context, attrs);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
        init();
    }

    private void init() {
        this.addTextChangedListener(this);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // with custom fonts enabled, the regular asset font replaces the requested typeface
        if (Constants.useCustomFont){
            // With custom fonts on, the requested typeface is ignored. The regular asset font is
            // used with ligatures disabled.
            tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular));
            this.setFontFeatureSettings("liga 0");
        }
        super.setTypeface(tf, style);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // May be null when the attribute is absent.
        String customFont = a.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(ctx, customFont);
        a.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        if (Constants.useCustomFont){
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                return false;
            }
            setTypeface(tf);
            this.setFontFeatureSettings("liga 0");
        } else{
            // Without custom fonts, an asset name equal, ignoring case, to the bold or semi_bold
            // string maps to the default bold face. Any other name, or null, maps to the default
            // face.
            if (asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold)) || asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))){
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }

        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field to empty leaves a shown error in place.
        if (editable.length() > 0) {
            CustomTextInputLayout textInputLayoutParent = getTextInputLayoutParent();
            if (textInputLayoutParent != null){
                if (isError) {
                    textInputLayoutParent.setErrorEnabled(false);
                    isError = false;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    public void setRequired(String strMessage){
        isRequired = true;
        CustomTextInputLayout textInputLayoutParent = getTextInputLayoutParent();
        if (textInputLayoutParent != null) {
            textInputLayoutParent.setHelperText(strMessage);
        }
    }

    public void setErrorMessage(String strMessage){
        isError = true;
        CustomTextInputLayout textInputLayoutParent = getTextInputLayoutParent();
        if (textInputLayoutParent != null) {
            textInputLayoutParent.setErrorEnabled(true);
            textInputLayoutParent.setError(strMessage);
        }
    }

    public CustomTextInputLayout getTextInputLayoutParent(){
        CustomTextInputLayout textInputLayout = null;
        // Checks only the grandparent. When that is not a CustomTextInputLayout this returns null,
        // and setRequired and setErrorMessage then change only their flags.
        if (getParent() != null && getParent().getParent() instanceof CustomTextInputLayout){
            textInputLayout = (CustomTextInputLayout) this.getParent().getParent();
        }

        return textInputLayout;
    }

    public View focusNextView() {
        // A field whose IME action is GO is treated as the last one, so focus stays here and null
        // is returned.
        if (this.getImeActionId() == EditorInfo.IME_ACTION_GO) {
            return null;
        }

        View next;
        try {
            next = this.focusSearch(View.FOCUS_FORWARD);
        } catch (IllegalArgumentException iae) {
            // If the forward search throws IllegalArgumentException, a downward search is tried
            // instead. The found view is returned only if it accepted focus.
            next = this.focusSearch(View.FOCUS_DOWN);
        }
        if (next != null) {
            if (next.requestFocus()) {
                return next;
            }
        }

        return null;
    }

    public View focusPrevView() {
        if (this.getImeActionId() == EditorInfo.IME_ACTION_GO) {
            return null;
        }

        View prev;
        try {
            prev = this.focusSearch(View.FOCUS_BACKWARD);
        } catch (IllegalArgumentException iae) {
            // Mirrors focusNextView: a failing backward search falls back to an upward one.
            prev = this.focusSearch(View.FOCUS_UP);
        }
        if (prev != null) {
            if (prev.requestFocus()) {
                return prev;
            }
        }

        return null;
    }
}
