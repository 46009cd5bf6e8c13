/*
 * Holds one lazily created instance that loads the regular, semi-bold and bold typefaces from
 * assets, reading their asset paths from string resources. It wraps text or menu titles in a
 * CustomTypefaceSpan that covers the whole string.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.ElneZa.MemberSuite.R;

public class FontHelper {
    private static FontHelper instance;

    private Typeface regular;
    private Typeface semibold;
    private Typeface bold;

    private FontHelper(Context context) {
        initFont(context);
    }

    /**
     * Only the first call's context is used to load fonts. Context arguments on later calls are
     * ignored.
     */
    public static FontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontHelper(context);
        }
        return instance;
    }

    public void applyFontToMenuItem(MenuItem mi, Font font) {
        // set new Typeface
        Typeface t = getTypeface(font);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // SPAN_INCLUSIVE_INCLUSIVE extends the typeface to text later inserted at either end of
        // the title.
        mNewTitle.setSpan(new CustomTypefaceSpan("", t), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public CharSequence getRegularString(CharSequence str) {
        return getString(str, Font.Regular);
    }

    public CharSequence getBoldString(CharSequence str) {
        return getString(str, Font.Bold);
    }

    public CharSequence getString(CharSequence str, Font font) {
        Typeface t = getTypeface(font);
        SpannableString mNewTitle = new SpannableString(str);
        mNewTitle.setSpan(new CustomTypefaceSpan("", t), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return mNewTitle;
    }

    // Initialize Font
    public void initFont(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular));
        semibold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.semi_bold));
        bold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.bold));
    }

    // Get Type Face
    public Typeface getTypeface(Font font) {
        Typeface t = regular;
        switch (font) {
            case Regular:
                t = regular;
                break;
            case SemiBold:
                t = semibold;
                break;
            case Bold:
                t = bold;
                break;
        }

        return t;
    }
}
