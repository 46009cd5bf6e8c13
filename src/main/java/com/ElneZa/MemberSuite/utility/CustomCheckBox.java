package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ElneZa.MemberSuite.R;

/**
 * Check box that applies the app's custom font, read like TextViewPlus from the customFont attribute.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet set) {
        TypedArray ta = ctx.obtainStyledAttributes(set, R.styleable.TextViewPlus);
        String asset = ta.getString(R.styleable.TextViewPlus_customFont);
        ta.recycle();
        setCustomFont(ctx, asset == null ? ctx.getString(R.string.regular) : asset);
    }

    public boolean setCustomFont(Context ctx, String asset) {
        if (Constants.useCustomFont) {
            try {
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), asset));
            } catch (Exception e) {
                AndroidLog.e("CustomCheckBox", "Could not get typeface: " + e.getMessage());
                return false;
            }
        } else if (asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold))
                || asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
        return true;
    }
}
