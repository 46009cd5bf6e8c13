/*
 * Keeps a category chip's look in step with its checked state. Each change is recorded in the
 * fragment's selected flags at the chip's index. A checked chip gets a brand-coloured tint at 10%
 * alpha and brand-coloured text. An unchecked chip gets a transparent background and black text.
 * Both states use the same semi-bold asset typeface, so only the colours differ.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.CompoundButton;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

class ChipCheckedListener implements
    CompoundButton.OnCheckedChangeListener {
    final Chip chip;
    final int position;
    final MemberLocator_LR fragment;

    ChipCheckedListener(MemberLocator_LR fragment, int position, Chip chip) {
        this.fragment = fragment;
        this.position = position;
        this.chip = chip;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // selected must already hold an entry at position; the listener writes into the array and
        // never sizes it.
        fragment.selected[position] = isChecked;
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        if (isChecked) {
            // getColorWithAlpha with 0.1f gives the faint brand tint behind a checked chip, while
            // the text keeps the full brand colour.
            chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
            chip.setChecked(true);
            chip.setTextColor(MainFragment.brandcolor);
            chip.setTypeface(Typeface.createFromAsset(fragment.getContext().getAssets(), fragment.getString(R.string.semi_bold)));
        } else {
            chipDrawable.setChipBackgroundColor(fragment.getResources().getColorStateList(R.color.transparent));
            chip.setChipDrawable(chipDrawable);
            chip.setChecked(false);
            chip.setTypeface(Typeface.createFromAsset(fragment.getContext().getAssets(), fragment.getString(R.string.semi_bold)));
            chip.setTextColor(fragment.getResources().getColor(R.color.black));
        }


    }
}
