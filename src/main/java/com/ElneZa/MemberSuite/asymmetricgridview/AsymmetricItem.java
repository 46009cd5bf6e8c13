package com.ElneZa.MemberSuite.asymmetricgridview;

import android.os.Parcelable;

/**
 * An item of an asymmetric grid: how many columns and rows of the grid it covers.
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
