/*
 * Applies a category chip as the directory filter. The chip's tag is stored as the category code,
 * or the code and description are both cleared when the tag is the "all" label. Then the chips are
 * hidden, the shown rows are emptied and a fresh first-page fetch starts.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.google.android.material.chip.Chip;

class ChipClickListener implements
    View.OnClickListener {
    final Chip chip;
    final MemberLocator_LR fragment;

    ChipClickListener(MemberLocator_LR fragment, final Chip chip) {
        this.fragment = fragment;
        this.chip = chip;
    }

    @Override
    public void onClick(View v) {
        // The tag must be set on every chip; its text is used directly as the category code and is
        // compared case-insensitively with the "all" label. The saved description is not touched
        // here unless it is cleared.
        String name = chip.getTag().toString();

        if (CommonFunctions.HasValue(name)) {
            if (name.equalsIgnoreCase(fragment.APP_All)) {
                AppSharedPref.putString("MemCategory", "");
                AppSharedPref.putString("MemCategoryDesc", "");
            } else {
                AppSharedPref.putString("MemCategory", name);
            }
        }

        fragment.setCategory();

        if (fragment.memberArrayList != null) {
            fragment.memberArrayList.clear();
        }

        fragment.getList(true, "");
    }
}
