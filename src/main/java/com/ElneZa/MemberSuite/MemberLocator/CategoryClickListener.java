/*
 * Opens the category picker when clicked, offering the fragment's category labels without the
 * "all" label and marking the saved category description as the current choice.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;

import java.util.ArrayList;

class CategoryClickListener implements View.OnClickListener {
    final MemberLocator_LR fragment;

    CategoryClickListener(MemberLocator_LR fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = fragment.getMessage(fragment.getContext(), "APP_Select_Cat");
        // The picker gets a copy, so removing the "all" label leaves fragment.array unchanged.
        // CategoryTagSelectListener later looks labels up by index in that list. remove drops only
        // the first matching entry.
        ArrayList<String> categoryTagsNew = new ArrayList<>();
        categoryTagsNew.addAll(fragment.array);
        categoryTagsNew.remove(fragment.APP_All);

        AppSharedPref.getString("MemCategory", "");
        String categoryDesc = AppSharedPref.getString("MemCategoryDesc", "");

        fragment.openCategorySelection(categoryTagsNew, false, categoryDesc, title, new CategoryTagSelectListener(this));

    }
}
