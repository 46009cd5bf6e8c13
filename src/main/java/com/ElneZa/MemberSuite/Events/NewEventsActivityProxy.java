/*
 * Reports whether any event filter is active, by checking two stored boolean flags, the stored
 * event type, the current city, state, region and country, and the default chapter derived from
 * the user's info.
 */
package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class NewEventsActivityProxy extends NewEventsActivity {
    @Override
    protected boolean isFilterApplied() {
        boolean  isSet=false;
        // When userInfo is null, an empty chapter and false are passed in its place, so the
        // default chapter then depends only on the message argument.
        String defaultChapter =memberFilterViewModel.getDefaultChapter(getContext(),userInfo != null ? userInfo.CHAPTER : "", userInfo != null && userInfo.MY_CHAPTER_ITEMS, getMessage(getContext(), "APP_SortMyChapaters"));
        if (!isSet)
            isSet = AppSharedPref.getBoolean("EventMyOnly", false)
                    || AppSharedPref.getBoolean("EventMyBranch", false)
                    || CommonFunctions.HasValue(currentCity)
                    || CommonFunctions.HasValue(AppSharedPref.getString("EventType"))
                    || CommonFunctions.HasValue(currentState)
                    || CommonFunctions.HasValue(currentRegion)
                    || CommonFunctions.HasValue(currentCountry)
                    || CommonFunctions.HasValue(defaultChapter);
        return isSet;


    }
}
