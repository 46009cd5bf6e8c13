// Stand-in for the Google Mobile Vision barcode result (not served here): the text a code holds.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public final String rawValue;
    public final String displayValue;

    public Barcode(String rawValue, String displayValue) {
        this.rawValue = rawValue;
        this.displayValue = displayValue;
    }
}
