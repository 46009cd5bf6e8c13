/*
 * Builds the card-front text in one string: the branch code (or --- when it is missing or "000"),
 * the member ID, the join date and the full name, and puts it into textFullName. JOIN_DATE must be
 * non-null, and it is left out when it equals Date(0,0,0).
 */
package com.ElneZa.MemberSuite.member;

import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Date;

public class ShowCard2FragmentProxy extends ShowCard2Fragment {

    @Override
    protected void populateLayout() {

        String s = "";

        // -- Branch(optional) --
        s += getMessage(getContext(),"APP_BR");
        // A branch code of "000" in any case counts as no branch.
        s += (CommonFunctions.HasValue(User.BRANCH_CODE) && !User.BRANCH_CODE.equalsIgnoreCase("000") ? User.BRANCH_CODE+"\n" : "---\n" );

        // -- Member ID --
        s += CommonFunctions.HasValue(User.ID) ? getMessage(getContext(),"APP_Member_ID_colon")+User.ID+"\n" : "" ;

        // -- Member Since --
        s += (User.JOIN_DATE.compareTo(new Date(0,0,0)) != 0 ?
                getMessage(getContext(),"APP_Member_Since") + CommonFunctions.convertDateToString(getCurrentDateFormat(), User.JOIN_DATE)+"\n" : "" );

        // The name comes last and has no trailing newline.
        s+= User.FULL_NAME;
        textFullName.setText(s);
        // The text size is 25 on tablets and 13 elsewhere.
        textFullName.setTextSize(isTablet?25:13);
    }
}
