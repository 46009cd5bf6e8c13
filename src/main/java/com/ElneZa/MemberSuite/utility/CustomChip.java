/*
 * A Material Chip that applies a font chosen either by a customFont XML attribute or by a Font
 * value, following Constants.useCustomFont. With the switch on, an asset or FontHelper typeface is
 * set; with it off, only the system default or default bold face is used. The XML-inflating
 * constructors read the attribute and apply it, while the context-only constructor leaves the
 * chip's own typeface in place.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.chip.Chip;

/**
 * Customized chip to apply custom font
 */
public class CustomChip extends Chip {

    public CustomChip(Context context) {
        super(context);
    }

    public CustomChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    /**
     * Reads customFont from the TextViewPlus styleable, so a view without that attribute passes a
     * null asset name on. The TypedArray is recycled once the value is read because it is a pooled
     * resource.
     */
    private void setCustomFont(Context ctx, AttributeSet set) {
        TypedArray ta = ctx.obtainStyledAttributes(set, R.styleable.TextViewPlus);
        setCustomFont(ctx, ta.getString(R.styleable.TextViewPlus_customFont));
        ta.recycle();
    }

    /**
     * Logs and returns false when the asset font cannot be created; otherwise returns true. When
     * custom fonts are off, asset names matching bold or semi-bold (ignoring case) map to
     * DEFAULT_BOLD.
     */
    public boolean setCustomFont(Context ctx, String asset) {

        Typeface typeface = null;
        if (Constants.useCustomFont) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                AndroidLog.e("CustomCheckBox", "Could not get typeface: " + e.getMessage());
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
     * Always returns true. With custom fonts off, Bold and SemiBold fall back to DEFAULT_BOLD and
     * every other Font to DEFAULT.
     */
    public boolean setCustomFont(Font font) {

        Typeface typeface;
        if (Constants.useCustomFont) {
            typeface = FontHelper.getInstance(getContext()).getTypeface(font);
            setTypeface(typeface);
        } else {
            if (font == Font.SemiBold || font == Font.Bold) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }

        return true;
    }
}
