/*
 * Extends TextInputLayout with its own helper and error labels, TextViewPlus views added below the
 * edit field and used in place of the parent's built-in ones: the overridden color and appearance
 * setters only store values here. Helper and error labels are mutually exclusive, so enabling
 * either one disables the other, and their text fades in or out over 200 ms. setError shows the
 * error label and switches the box stroke to the error color; setErrorEnabled(false) hides the
 * error again, puts back any helper text and restores the normal stroke. The helper color follows
 * brand colors chosen from the EventCode preference.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Extension of TextInputLayout that supports an optional permanently enabled
 * {@link android.widget.TextView} to be displayed directly below the EditText field.
 *
 */
public class CustomTextInputLayout extends TextInputLayout
{
    /** Options to be used with error and helper texts */
    static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();


    /** Set to true when helper text option is enabled */
    private boolean mHelperTextEnabled = false;
    /** Set to true when error text option is enabled */
    private boolean mErrorTextEnabled = false;
    /** Set to true when error option is enabled */
    private boolean mErrorEnabled = false;
    /** Helper text display options */
    private TextViewPlus mHelperView;

    /**
     * Stored and returned by their getters and setters only; neither resource is applied to the
     * helper or error views, which are styled by font, 12sp size and color instead.
     */
    private int mHelperTextAppearance = R.style.HelperTextAppearance;
    private int mErrorTextAppearance = R.style.ErrorTextAppearance;

    /**
     * Null unless set from XML attributes or a setter; a null color leaves the label's default
     * text color.
     */
    private ColorStateList mHelperTextColor;
    private ColorStateList mErrorTextColor;

    /**
     * Kept even while the label is hidden, so disabling the error can bring the helper text back.
     */
    private CharSequence mHelperText;
    private CharSequence mErrorText;
    private TextViewPlus mErrorView;
    /**
     * Constructor.
     *
     * @param _context the current Context.
     */
    public CustomTextInputLayout(Context _context)
    {
        // This constructor and the three-argument one read no attributes, so the helper text and
        // both colors stay null until a setter runs.
        super(_context);

    }

    /**
     * Constructor.
     *
     * @param _context the current Context.
     * @param _attrs the attributes of the tag that are inflated.
     */
    public CustomTextInputLayout(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);
        // The helper color read here is always replaced: by the event brand color when the
        // EventCode preference has a value, otherwise by the brand color.
        final TypedArray a =
                getContext().obtainStyledAttributes(_attrs, R.styleable.CustomTextInputLayout, 0, 0);

        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        try {
            mErrorTextColor = a.getColorStateList(R.styleable.CustomTextInputLayout_inputErrorColor);
            mHelperTextColor = a.getColorStateList(R.styleable.CustomTextInputLayout_inputHelperTextColor);
            if(CommonFunctions.HasValue(AppSharedPref.getString("EventCode", ""))){
                mHelperTextColor = ColorStateList.valueOf(Constants.Eventbrandcolor);
            }else
                mHelperTextColor = ColorStateList.valueOf(Constants.brandcolor);

            // XML helper text is only stored here; it is shown once an EditText child is added.
            mHelperText = a.getText(R.styleable.CustomTextInputLayout_inputHelperText);
        } finally {
            a.recycle();
        }
    }

    /**
     * Constructor.
     *
     * @param _context the current Context.
     * @param _attrs the attributes of the tag that are inflated.
     * @param _defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public CustomTextInputLayout(final Context _context, AttributeSet _attrs, final int _defStyle)
    {
        super(_context, _attrs, _defStyle);

    }

    /**
     * During inflation the EditText child arrives after construction, so the helper text read from
     * XML is shown here, once the field exists, rather than in the constructor.
     */
    @Override
    public void addView(View _child, int _index, ViewGroup.LayoutParams _params)
    {
        super.addView(_child, _index, _params);
        if (_child instanceof EditText)
        {
            if (!TextUtils.isEmpty(mHelperText))
            {
                setHelperText(mHelperText);
            }
        }

    }

    public int getHelperTextAppearance()
    {
        return mHelperTextAppearance;
    }

    public void setHelperTextAppearance(int _helperTextAppearanceResId)
    {
        mHelperTextAppearance = _helperTextAppearanceResId;
    }

    public int getErrorTextAppearance()
    {
        return mErrorTextAppearance;
    }

    /**
     * Stores the id only; super is not called, so the parent's own error appearance stays
     * unchanged.
     */
    @Override
    public void setErrorTextAppearance(int _errorTextAppearanceResId)
    {
        mErrorTextAppearance = _errorTextAppearanceResId;
    }

    /**
     * Only stored here; the helper color reaches the label the next time
     * setHelperTextEnabled(true) runs, and the error color likewise on the next error enable.
     */
    @Override
    public void setHelperTextColor(ColorStateList _helperTextColor)
    {
        mHelperTextColor = _helperTextColor;
    }

    @Override
    public void setErrorTextColor(ColorStateList _errorTextColor)
    {
        mErrorTextColor = _errorTextColor;
    }

    /**
     * Turning on disables the error label first, creates the helper view on first use as an
     * invisible 12sp child, and then on every enable reapplies size, font, color and a 5dp top
     * padding. Turning off removes the view and drops the reference, so the next enable builds a
     * fresh one.
     */
    @Override
    public void setHelperTextEnabled(boolean _enabled)
    {
        if (mHelperTextEnabled == _enabled)
        {
            return;
        }
        // When you add the helper text, we need to remove the error text
        if (_enabled && mErrorTextEnabled)
        {
            setErrorTextEnabled(false);
        }
        if (mHelperTextEnabled != _enabled)
        {
            if (_enabled) {
                if (mHelperView == null) {
                    mHelperView = new TextViewPlus(getContext());
                    mHelperView.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    mHelperView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mHelperView.setTag("donotchangefont");
                    mHelperView.setVisibility(INVISIBLE);
                    addView(mHelperView);
                }
                if (mHelperView != null) {
                    mHelperView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mHelperView.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    if (mHelperTextColor != null) {
                        mHelperView.setTextColor(mHelperTextColor);
                    }

                    ViewCompat.setPaddingRelative(mHelperView,
                            0,
                            CommonFunctions.convertDpToPixel(5,getContext()),
                            0,
                            0);
                }
            } else {
                // After removal the field is null, so anything touching the helper view must
                // enable the label again first, as setHelperText does.
                removeView(mHelperView);
                mHelperView = null;
            }
            mHelperTextEnabled = _enabled;
        }
    }

    /**
     * The text is stored before any check, so an empty value still replaces the old one. While the
     * label is disabled, empty text returns without creating a view and non-empty text enables it.
     * Empty text or the marker "####" fades the label out when it is visible; anything else is
     * shown and faded in.
     */
    @Override
    public void setHelperText(CharSequence _helperText)
    {
        mHelperText = _helperText;

        if (!mHelperTextEnabled) {
            if (TextUtils.isEmpty(_helperText))
            {

               return;
            }
            else
            {
                setHelperTextEnabled(true);
            }
        }

        if (TextUtils.isEmpty(mHelperText) || mHelperText.equals("####"))
        {
            if (mHelperView.getVisibility() == View.VISIBLE)
            {
                ViewCompat.animate(mHelperView)
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                        .setListener(new ViewPropertyAnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(View view)
                            {
                                ((TextViewPlus) view).setText(null);
                                // The text is cleared and the view hidden only once the fade ends,
                                // so the old text stays readable while it fades.
                                view.setVisibility(INVISIBLE);
                            }
                        })
                        .start();
            }
        }
        else
        {
            mHelperView.setText(mHelperText);
            mHelperView.setVisibility(VISIBLE);
            // Alpha is reset to 0 first so the fade-in starts from transparent even when the label
            // was already visible.
            ViewCompat.setAlpha(mHelperView, 0f);
            // setListener(null) matters because the animator keeps its listener per view; a
            // fade-out listener left in place would clear and hide this new text when the fade-in
            // ends.
            ViewCompat.animate(mHelperView)
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(null)
                    .start();
        }

        // Tells accessibility services that the visible content of this layout changed.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }



    /**
     * Mirrors setHelperTextEnabled with one difference when turning off: if helper text exists,
     * the error view is removed and its reference dropped; otherwise it is kept but hidden, ready
     * for the next error.
     */
    public void setErrorTextEnabled(boolean _enabled)
    {
        if (mErrorTextEnabled == _enabled)
        {
            return;
        }
        // When you add the error text, we need to remove the helper text
        if (_enabled && mHelperTextEnabled)
        {
            setHelperTextEnabled(false);
        }
        if (mErrorTextEnabled != _enabled)
        {
            if (_enabled) {
                if (mErrorView == null) {
                    mErrorView = new TextViewPlus(getContext());
                    mErrorView.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mErrorView.setTag("donotchangefont");
                    mErrorView.setVisibility(INVISIBLE);
                    addView(mErrorView);
                }
                if (mErrorView != null) {
                    mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mErrorView.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    if (mErrorTextColor != null) {
                        mErrorView.setTextColor(mErrorTextColor);
                    }

                    final int paddingEnd = getEditText() != null ?
                            ViewCompat.getPaddingEnd(getEditText()) : 0;
                    final int paddingBottom = getEditText() != null ?
                            getEditText().getPaddingBottom() : 0;
                    // Only a 5dp top padding is applied; start, end and bottom padding stay zero.
                    ViewCompat.setPaddingRelative(mErrorView,
                            0,
                            CommonFunctions.convertDpToPixel(5,getContext()),
                            0,
                            0);
                }
            } else if (!TextUtils.isEmpty(mHelperText)){
                removeView(mErrorView);
                mErrorView = null;
            }
            else{
                mErrorView.setVisibility(INVISIBLE);
            }
            mErrorTextEnabled = _enabled;
        }

    }

    /**
     * Same flow as setHelperText, except that only empty text hides the label; there is no "####"
     * case. For example, setErrorText("") while visible fades the label out, and
     * setErrorText("Required") on a disabled layout enables the label and fades the text in.
     */
    public void setErrorText(CharSequence _errorText)
    {
        mErrorText = _errorText;

        if (!mErrorTextEnabled) {
            if (TextUtils.isEmpty(_errorText))
            {

               return;
            }
            else
            {
                setErrorTextEnabled(true);
            }
        }


        if (TextUtils.isEmpty(mErrorText))
        {
            if (mErrorView.getVisibility() == View.VISIBLE)
            {
                ViewCompat.animate(mErrorView)
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                        .setListener(new ViewPropertyAnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(View view)
                            {
                                ((TextViewPlus) view).setText(null);
                                view.setVisibility(INVISIBLE);
                            }
                        })
                        .start();
            }
        }
        else
        {
            mErrorView.setText(mErrorText);
            mErrorView.setVisibility(VISIBLE);
            ViewCompat.setAlpha(mErrorView, 0f);
            ViewCompat.animate(mErrorView)
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(null)
                    .start();
        }

        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * Tracks its own flag and never calls super, so the parent's built-in error area is not
     * toggled. Enabling switches the helper label off and the error label on; disabling does the
     * reverse, shows the stored helper text again and restores the normal border color.
     */
    @Override
    public void setErrorEnabled(boolean enabled)
    {
        // If the error functionality is enabled/disabled, we need to disable
        // the helper text functionality
        if (mErrorEnabled == enabled)
        {
            return;
        }
        mErrorEnabled = enabled;
        if (enabled) {

                if (mHelperTextEnabled) {
                    setHelperTextEnabled(false);
                }
                if (!mErrorTextEnabled) {
                    setErrorTextEnabled(true);
                }
            }
            else
        {
             if (mErrorTextEnabled) {
                setErrorTextEnabled(false);
            }
            if (!TextUtils.isEmpty(mHelperText)) {
                setHelperText(mHelperText);
            }
            setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border));
        }
    }

    /**
     * Sets the flag directly rather than through setErrorEnabled, so a following
     * setErrorEnabled(true) returns early while setErrorEnabled(false) still runs its full reset.
     * The stroke turns to the error color even for empty text: setError(null) fades the label out
     * but keeps the error border until setErrorEnabled(false) is called.
     */
    @Override
    public void setError(CharSequence errorText) {
        mErrorEnabled = true;
        setErrorText(errorText);
        setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border_error));
    }



    /**
     * Changes box colors only and does not call setEnabled, so the field still takes input.
     * Disabling swaps the background and keeps the current stroke color, while enabling also
     * resets the stroke to the normal border.
     */
    public void enableView(boolean isEnabled){
        if(isEnabled) {
            setBoxBackgroundColor(getResources().getColor(R.color.input_text_solid));
           setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border));
        }
        else{
            setBoxBackgroundColor(getResources().getColor(R.color.input_text_solid_disabled));
        }
    }

}
