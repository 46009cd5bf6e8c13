/*
 * Material button that applies the font named by the customFont attribute of the TextViewPlus
 * styleable when inflated from XML; the context-only constructor sets no font. When
 * Constants.useCustomFont is set, the named asset becomes the typeface; otherwise only the system
 * bold or default face is chosen.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.button.MaterialButton;

public class MaterialButtonPlus extends MaterialButton {
    private static final String TAG = "MaterialButtonPlus";

    public MaterialButtonPlus(Context context) {
        super(context);
    }

    public MaterialButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public MaterialButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // The font asset name is null when the attribute is not set.
        String customFont = a.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(ctx, customFont);
        a.recycle();
    }

    /**
     * Returns false and keeps the current typeface when loading the asset throws, and true in
     * every other case. With custom fonts off, an asset matching the bold or semi_bold string in
     * any letter case gives DEFAULT_BOLD, while null or any other name gives DEFAULT.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        if (Constants.useCustomFont) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                AndroidLog.e(TAG, "Could not get typeface: " + e.getMessage());
                return false;
            }
            setTypeface(typeface);
        }
        else {
            if(asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold)) || asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold))))
                setTypeface(Typeface.DEFAULT_BOLD);
            else
                setTypeface(Typeface.DEFAULT);
        }
        return true;
    }
}
