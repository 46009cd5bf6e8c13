/*
 * Fills the user-profile sections with this app's rows: the membership block (ID, type, status,
 * category and branch of service), bio and service-status demographics, and the privacy and
 * connect preference lists. The preference lists appear only when Connect is licensed. Each list
 * is cleared before its rows are added, so a repeated call does not double them. A list and its
 * divider are shown only when at least one row was added.
 */
package com.ElneZa.MemberSuite.member;

import android.view.View;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class UserProfileProxy extends UserProfileFragment {

    @Override
    protected void showMembershipInfo() {

            txt_member_ship_info.setText(getMessage(getContext(),"APP_Membership"));
            // Clearing first keeps rows from piling up when the section is rebuilt.
            ll_membership_info.removeAllViews();

            addMemberShipField(ll_membership_info, getMessage(getContext(),"APP_Member_ID"), User.ID);

            // show is always true here, so all four membership helpers add their rows.
            Boolean show = true;
            membershipType(show,ll_membership_info);
            membershipStatus(show,ll_membership_info);
            membershipCategory(show,ll_membership_info);
            membershipService(show, ll_membership_info);

            // The section is only ever made visible here; it is never hidden when it is empty.
            if(ll_membership_info.getChildCount() > 0)
            {
                ll_membership.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
            }

    }

    /**
     * When show is true, this adds BRANCH_OF_SERVICE under the App_Branch label.
     */
    protected void membershipService(Boolean show, LinearLayout group){
        if(show)
        {
            addMemberShipField(group,getMessage(getContext(),"App_Branch"), User.BRANCH_OF_SERVICE);
        }
    }

    @Override
    protected void demographic() {
        addMemberShipField(ll_demographic_info, getMessage(getContext(),"APP_BIO_CR"), User.BIO);
        addMemberShipField(ll_demographic_info, getMessage(getContext(),"APP_ServiceStatus"), User.SERVICE_STATUS);
    }

    @Override
    protected void showPreferencesInfo() {

        // When Connect is not licensed, none of the preference views are changed.
        if(isConnectLicenced())
        {
            txt_preferences_privacy.setText(getMessage(getContext(),"APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);

            txt_preferences_connect.setText(getMessage(getContext(),"APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);

            ll_display_pref_privacy.removeAllViews();
            ll_display_pref_connect.removeAllViews();

            // Suppressed email is listed whenever the user flag is set, with no app setting
            // needed.
            if(User.cSUPPRESS_EMAIL == true)
                addPreferenceItem(getMessage(getContext(),"supressEmail"), ll_display_pref_privacy);

            // These start false, so a phone is listed only when the app setting and the user flag
            // both allow it.
            boolean APP_SPRES_HOME_PHONE_P = false;
            boolean APP_SPRES_WORK_PHONE_P = false;
            boolean APP_SPRES_MOBILE_PHONE_P = false;

            App_ShowContactPhone = getMessage(getContext(),"App_ShowContactPhone");
            // Example: with App_ShowContactPhone set to "1", APP_SPRES_WORK_PHONE set to "1" and
            // SUPPRESS_WORK_PHONE true, the work-phone row is added; if App_ShowContactPhone is
            // "0", no phone rows are added.
            if(CommonFunctions.HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1"))
            {
                APP_SPRES_HOME_PHONE = getMessage(getContext(),"APP_SPRES_HOME_PHONE");
                APP_SPRES_HOME_PHONE_P = CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1") && User.SUPPRESS_HOME_PHONE;

                APP_SPRES_WORK_PHONE = getMessage(getContext(),"APP_SPRES_WORK_PHONE");
                APP_SPRES_WORK_PHONE_P = CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1") && User.SUPPRESS_WORK_PHONE;

                APP_SPRES_MOBILE_PHONE = getMessage(getContext(),"APP_SPRES_MOBILE_PHONE");
                APP_SPRES_MOBILE_PHONE_P = CommonFunctions.HasValue(APP_SPRES_MOBILE_PHONE) && APP_SPRES_MOBILE_PHONE.equalsIgnoreCase("1") && User.SUPPRESS_MOBILE_PHONE;

            }

            if(APP_SPRES_HOME_PHONE_P)
                addPreferenceItem(getMessage(getContext(),"APP_EDIT_HOME_PHONE"), ll_display_pref_privacy);

            if(APP_SPRES_WORK_PHONE_P)
                addPreferenceItem(getMessage(getContext(),"APP_EDIT_WORK_PHONE"), ll_display_pref_privacy);

            if(APP_SPRES_MOBILE_PHONE_P)
                addPreferenceItem(getMessage(getContext(),"APP_EDIT_MOBILE_PHONE"), ll_display_pref_privacy);

            boolean APP_SPRES_HOME_ADD_P = false;
            App_ShowAddress = getMessage(getContext(),"App_ShowAddress");
            // The address row is gated the same way: App_ShowAddress "1", APP_SPRES_HOME_ADD "1"
            // and SUPPRESS_ADDRESS1 must all hold.
            if(CommonFunctions.HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1"))
            {
                APP_SPRES_HOME_ADD = getMessage(getContext(),"APP_SPRES_HOME_ADD");
                APP_SPRES_HOME_ADD_P = CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1") && User.SUPPRESS_ADDRESS1;
            }

            if(APP_SPRES_HOME_ADD_P)
                addPreferenceItem(getMessage(getContext(),"APP_EDIT_ADDRESS"), ll_display_pref_privacy);

            // The privacy heading, list and divider are shown or hidden together, based on whether
            // any row was added.
            if(ll_display_pref_privacy.getChildCount() > 0)
            {
                ll_display_pref_privacy.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.VISIBLE);
                txt_preferences_privacy.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_display_pref_privacy.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.GONE);
                txt_preferences_privacy.setVisibility(View.GONE);
            }

            // The connect rows depend only on the user's flags, with no app setting checked.
            if(User.cOPT_OUT == true)
                addPreferenceItem(getMessage(getContext(),"optOut"), ll_display_pref_connect);
            if(User.CDO_NOT_DISTURB == true)
                addPreferenceItem(getMessage(getContext(),"doNotDist"), ll_display_pref_connect);
            if(User.cCONNECT_THRO_REQUEST == true)
                addPreferenceItem(getMessage(getContext(),"allowMemReq"), ll_display_pref_connect);

            if(User.NO_MAG == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_NO_MAG"), ll_display_pref_connect);
            if(User.ON_WATCH == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_ON_WATCH"), ll_display_pref_connect);
            if(User.NEWS_BYTE == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_NEWS_BYTE"), ll_display_pref_connect);
            if(User.OPTIN_LEG == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_OPTIN_LEG"), ll_display_pref_connect);
            if(User.OPTIN_BRANCH == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_OPTIN_BRANCH"), ll_display_pref_connect);
            if(User.NO_LABELS == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_NO_LABELS"), ll_display_pref_connect);
            if(User.NO_CALENDAR == true)
                addPreferenceItem(getMessage(getContext(),"APP_PREF_NO_CALENDAR"), ll_display_pref_connect);
            if(User.EXCLUDE_MBR_CARD == true)
                addPreferenceItem(getMessage(getContext(),"APP_unsubsribe_membercard"), ll_display_pref_connect);

            // The connect heading, list and divider are toggled together, based on the row count.
            if(ll_display_pref_connect.getChildCount() > 0)
            {
                ll_display_pref_connect.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.VISIBLE);
                txt_preferences_connect.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_display_pref_connect.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.GONE);
                txt_preferences_connect.setVisibility(View.GONE);
            }

        }
    }
}
