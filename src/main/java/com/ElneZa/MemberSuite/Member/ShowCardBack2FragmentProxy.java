/*
 * Builds the card-back text: the full name, a blank line, then the member ID, member type and
 * expiration lines, each with its label. Any missing value is shown as ---, so every label always
 * appears.
 */
package com.ElneZa.MemberSuite.member;

import com.ElneZa.MemberSuite.Member.ShowCardBack2Fragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardBack2FragmentProxy extends ShowCardBack2Fragment{

    @Override
    protected void populateLayout() {
        String s = "";
        // -- Member(optional) --
        s+=CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---";
        s+= "\n\n";

        // -- Member ID(optional) --
        s+= getMessage(getContext(),"APP_Member_ID_colon");
        // Unlike the front cards, the ID label is written even when the ID is empty.
        s+= CommonFunctions.HasValue(User.ID) ? User.ID+"\n" : "---\n";
        // -- Membership Type (optional) --
        s+= getMessage(getContext(),"APP_Member_Type_Colon");
        s+= CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE+"\n" : "---\n";
        // -- Expiration Date --
        s+= getMessage(getContext(),"APP_Expiration_colon");
        // Only null is checked here, so a Date(0,0,0) value is still formatted and shown.
        s+= (User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU)+"\n" : "---\n");

        textFullName.setText(s);
        // The text size is 25 on tablets and 13 elsewhere.
        textFullName.setTextSize(isTablet?25:13);
    }
}
