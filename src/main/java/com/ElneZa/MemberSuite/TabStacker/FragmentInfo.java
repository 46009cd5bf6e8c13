package com.ElneZa.MemberSuite.TabStacker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One entry of a tab's fragment stack: the fragment and the state it saved while it was covered.
 */
public class FragmentInfo {
    public Fragment mFragment;
    public Bundle mSavedState;

    public FragmentInfo(Fragment fragment) {
        mFragment = fragment;
    }
}
