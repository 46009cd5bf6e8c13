package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ElneZa.MemberSuite.R;

/**
 * A TextView in one of the app's fonts (attribute customFont: an asset path such as
 * fonts/regular.ttf), with optional customColor and customBackground.
 */
public class TextViewPlus extends AppCompatTextView {
    private static final java.util.Map<String, Typeface> TYPEFACES = new java.util.HashMap<>();

    /**
     * The typeface of an asset font, read once.
     */
    static Typeface typeface(Context context, String asset) {
        Typeface typeface = TYPEFACES.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            TYPEFACES.put(asset, typeface);
        }
        return typeface;
    }
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String font = a.getString(R.styleable.TextViewPlus_customFont);
        if (a.hasValue(R.styleable.TextViewPlus_customColor))
            setTextColor(a.getColor(R.styleable.TextViewPlus_customColor, getCurrentTextColor()));
        if (a.hasValue(R.styleable.TextViewPlus_customBackground))
            setBackgroundColor(a.getColor(R.styleable.TextViewPlus_customBackground, 0));
        a.recycle();
        setCustomFont(context, font != null ? font : context.getString(R.string.regular));
    }

    public void setCustomFont(Font font) {
        setTypeface(FontHelper.getInstance(getContext()).getTypeface(font));
    }

    /**
     * Sets the typeface from the asset path; false when it cannot be read.
     */
    public boolean setCustomFont(Context context, String asset) {
        if (context == null || asset == null || isInEditMode()) return false;
        try {
            setTypeface(typeface(context, asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
