/*
 * Fills the organization info screen from the tblOrganization row whose isSetDefault is '1'. If
 * that query returns null, nothing is bound at all. A read-more link toggles the description
 * container between full height and a clamped height. It shares isReadMore, ScrollX and ScrollY
 * with the parent OrganizationInfoList, and restores the scroll position when collapsing. Staff,
 * web view and contact rows are then set up. The chapter and board sections appear only when a
 * user ID is present. Each contact row is shown only when its field has a value.
 */
package com.ElneZa.MemberSuite;

import android.content.res.Resources;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class OrganizationInfoListProxy extends OrganizationInfoList {

    @Override
    public void BindData(View view) {
        // Every binding below depends on this result, so a null result leaves the parent's views
        // untouched.
        OrganizationDetail = new OrganzationController().GetOrg("select * from tblOrganization where isSetDefault = '1'", getContext());
        if (OrganizationDetail != null) {

            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            txt_readMore.setText(content);
            txt_readMore.setTextColor(brandcolor);
            // isReadMore true means the description is collapsed and the label offers "read more";
            // each click flips it and swaps the label.
            isReadMore = true;

            txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        txt_readMore.setText(content);
                        // Expanding lets the container grow to wrap its whole content.
                        LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        // The collapse branch scrolls back to ScrollX and ScrollY, so resetting
                        // ScrollY here makes that target the top unless ScrollY is reassigned
                        // first.
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        txt_readMore.setText(content);
                        // The clamp uses the current height. For example, with MaxHeight 250 and a
                        // view 600 high, the height becomes 250; with a view 180 high, the params
                        // stay wrap-content.
                        int viewheight = LLDescription.getHeight();
                        int MaxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                        if (MaxHeight < viewheight) {
                            LLDescription.getLayoutParams().height = MaxHeight;
                        }
                        // Posting defers the scroll to the view's message queue, so it runs after
                        // the height change has been queued rather than inside this click.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(ScrollX, ScrollY);
                            }
                        });

                    }
                }
            });

            initWebView();
            initStaffMember();
            getStaffList();

            // Chapter and board member sections are built only for a signed-in user ID; otherwise
            // both containers are hidden.
            if (CommonFunctions.HasValue(GetUserID())) {
                initChapterMember();
                initBoardMember();
            } else {
                ll_chapter_main.setVisibility(View.GONE);
                ll_board_main.setVisibility(View.GONE);
            }

            txt_org_name.setText(OrganizationDetail.Org_Name);
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Address)) {
                txt_org_address.setText(OrganizationDetail.Org_Address);
                txt_org_address.setTag(OrganizationDetail.Org_Address);
                cl_address.setTag(OrganizationDetail.Org_Address);
                cl_address.setVisibility(View.VISIBLE);
            } else {
                cl_address.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Phone)) {
                txt_org_phone.setText(OrganizationDetail.Org_Phone);
                cl_phone.setVisibility(View.VISIBLE);
            } else {
                cl_phone.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Fax)) {
                txt_org_fax.setText(OrganizationDetail.Org_Fax);
                cl_fax.setVisibility(View.VISIBLE);
            } else {
                cl_fax.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Email)) {
                txt_org_mail.setText(OrganizationDetail.Org_Email);
                cl_email.setVisibility(View.VISIBLE);
            } else {
                cl_email.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Website)) {
                txt_org_website.setText(OrganizationDetail.Org_Website);
                cl_web.setVisibility(View.VISIBLE);
            } else {
                cl_web.setVisibility(View.GONE);
            }
            String description = OrganizationDetail.Org_Description;
            // Visibility is decided by HasDoubleValue, but loadWebViewData is still called with
            // the description either way.
            ll_about_main.setVisibility(CommonFunctions.HasDoubleValue(description) ? View.VISIBLE : View.GONE);
            loadWebViewData(description);
            // A missing logo hides the image view instead of leaving an empty slot.
            if (CommonFunctions.HasValue(OrganizationDetail.Org_Logo)) {
                imageLoader.load(OrganizationDetail.Org_Logo).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgOrgLogo);
            } else {
                imgOrgLogo.setVisibility(View.GONE);
            }
        }
    }

}
