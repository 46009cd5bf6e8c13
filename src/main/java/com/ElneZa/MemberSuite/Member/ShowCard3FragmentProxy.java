/*
 * Builds the same card-front text as the other front cards (branch, member ID, join date, name)
 * and then adds an expiration line. Both JOIN_DATE and PAID_THRU must be non-null, and each is
 * left out when it equals Date(0,0,0).
 */
package com.ElneZa.MemberSuite.member;

import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Date;

public class ShowCard3FragmentProxy extends ShowCard3Fragment{
    @Override
    protected void populateLayout() {

        String s = "";

        // -- Branch(optional) --
        s += getMessage(getContext(),"APP_BR");
        // Example: a BRANCH_CODE of "000" or an empty code gives "---" followed by a newline.
        s += (CommonFunctions.HasValue(User.BRANCH_CODE) && !User.BRANCH_CODE.equalsIgnoreCase("000") ? User.BRANCH_CODE+"\n" : "---\n" );

        // -- Member ID --
        s += CommonFunctions.HasValue(User.ID) ? getMessage(getContext(),"APP_Member_ID_colon")+User.ID+"\n" : "" ;

        // -- Member Since --
        s += (User.JOIN_DATE.compareTo(new Date(0,0,0)) != 0 ?
                getMessage(getContext(),"APP_Member_Since") + CommonFunctions.convertDateToString(getCurrentDateFormat(), User.JOIN_DATE)+"\n" : "" );

        // The expiration part starts with its own newline, because the name line does not end with
        // one.
        s+= User.FULL_NAME;

        // Expiration Date
        s+= (User.PAID_THRU.compareTo(new Date(0,0,0)) != 0 ?
                "\n" + getMessage(getContext(),"APP_Expiration_colon") + CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU):"" );

        textFullName.setText(s);
        // The text size is 25 on tablets and 13 elsewhere.
        textFullName.setTextSize(isTablet?25:13);
    }
}
