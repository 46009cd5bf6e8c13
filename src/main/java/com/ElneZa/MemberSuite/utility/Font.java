package com.ElneZa.MemberSuite.utility;

/**
 * The app's three typefaces (assets named by R.string.regular, semi_bold and bold), see FontHelper.
 */
public enum Font {
    Regular, SemiBold, Bold
}
