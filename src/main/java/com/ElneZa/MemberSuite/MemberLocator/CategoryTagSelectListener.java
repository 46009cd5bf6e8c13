/*
 * Handles the category picker's result. The picked label is saved as the category description and
 * turned into a category code, or both values are cleared for the "all" label. The member list is
 * then emptied and fetched again from the first page. Dismissing the picker hides the category
 * chips.
 */
package com.ElneZa.MemberSuite.memberlocator;

import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

class CategoryTagSelectListener implements TagsAdapter.OnTagSelectListner {
    final CategoryClickListener categoryClick;

    CategoryTagSelectListener(CategoryClickListener categoryClick) {
        this.categoryClick = categoryClick;
    }

    @Override
    public void onTagSelected(String string) {
        AppSharedPref.putString("MemCategoryDesc", string);

        if (CommonFunctions.HasValue(string)) {
            if (string.equalsIgnoreCase(categoryClick.fragment.APP_All)) {
                AppSharedPref.putString("MemCategory", "");
                AppSharedPref.putString("MemCategoryDesc", "");
            } else {
                // array and arrayCode are parallel lists, so a label's index in array selects its
                // code. The label must appear in array exactly as spelled, because indexOf is
                // case-sensitive and returns -1 for a missing label.
                AppSharedPref.putString("MemCategory", categoryClick.fragment.arrayCode.get(categoryClick.fragment.array.indexOf(string)));
            }
        }

        // Emptying the shown rows before the initial fetch keeps stale members of the old category
        // off screen while the new request runs.
        if (categoryClick.fragment.memberArrayList != null) {
            categoryClick.fragment.memberArrayList.clear();
        }
        categoryClick.fragment.getList(true, "");

    }

    @Override
    public void onDismiss() {
        categoryClick.fragment.setCategory();
    }
}
