package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;

/**
 * Background colour of a member's initials badge, the same for the same initials.
 */
public class MemberInitialColor {
    private static final int[] COLORS = {
            Color.parseColor("#E57373"), Color.parseColor("#F06292"), Color.parseColor("#BA68C8"),
            Color.parseColor("#7986CB"), Color.parseColor("#4FC3F7"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#81C784"), Color.parseColor("#FFB74D"), Color.parseColor("#A1887F"),
            Color.parseColor("#90A4AE")};

    public static int getColor(String initials) {
        if (initials == null || initials.length() == 0) return COLORS[COLORS.length - 1];
        return COLORS[Math.abs(initials.toUpperCase().hashCode()) % COLORS.length];
    }
}
