package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.util.TypedValue;

public class ColorUtils {

    /**
     * Returns the color for the theme attr passed as String,
     * or the given color resource if the attr cannot be resolved.
     */
    public static int getColor(final Activity activity, final String themeAttr, final int defaultColor) {
        TypedValue typedValue = new TypedValue();
        try {
            // getIdentifier returns 0 for an unknown name, and resolving 0 fails. An unknown
            // attribute therefore falls through to the default colour, as does any exception.
            int attr = activity.getResources().getIdentifier(themeAttr, "attr", activity.getPackageName());
            if (activity.getTheme().resolveAttribute(attr, typedValue, true)) {
                return typedValue.data;
            }
        } catch (Exception ignored) {}

        return activity.getResources().getColor(defaultColor);
    }
}
