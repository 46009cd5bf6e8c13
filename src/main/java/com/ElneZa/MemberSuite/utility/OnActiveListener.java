package com.ElneZa.MemberSuite.utility;

/**
 * Called by SwipeButton once its slider has been pulled to the end.
 */
public interface OnActiveListener {
    void onActive();
}
