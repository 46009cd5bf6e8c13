/*
 * Shows the third membership card style, loading card3_50 and filling it in onCreate from the
 * UserInfo passed in the launching intent. onCreate sets the header and a Cancel label that
 * finishes the activity. It then writes the member's name, clears the details container and adds
 * member ID, category and expiry rows built by getLabelTextView. Rows have a regular title and a
 * bold single-line value sized in sp for tablet, phone landscape or phone portrait.
 * updateStatusBar applies the stored status and navigation bar margins to the header and root
 * view.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * This class loads card3_50 layout.
 */

public class ShowCard3 extends BaseActivity {
    /**
     * Overwritten in onCreate with the intent's UserInfo before any field is read.
     */
    private UserInfo User = new UserInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the base class's setup already sees false.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        trackView("Membership Card");
        // Sets the layout first; the view lookups below depend on it.
        setContentView(R.layout.card3_50);
        changeFontSize(ShowCard3.this);
        ChangeHeaderColor();

        setHeader(getMessage(ShowCard3.this, "APP_Membership_Card"));

        TextView textCancel=(TextView)findViewById(R.id.imgCancel);
        textCancel.setText(getMessage(ShowCard3.this, "APP_Cancel"));
        textCancel.setVisibility(View.VISIBLE);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Needs intent extras holding a UserInfo under the key "User".
        User = (UserInfo) getIntent().getExtras().get("User");

        TextView textFullName = (TextView) findViewById(R.id.textFullName);
        // 25sp on tablets, 15sp on phones, following the user's font scale.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(this) ? 25 : 15);

        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        LinearLayout lldetails = (LinearLayout) findViewById(R.id.LLDetails);
        // Removes any children LLDetails already has, so the card shows only the three rows added
        // next.
        lldetails.removeAllViews();

        lldetails.addView(getLabelTextView(getMessage(ShowCard3.this,
                "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(ShowCard3.this,
                "APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // Only a null expiry date shows "---"; any other date is formatted with
        // getCurrentDateFormat.
        lldetails.addView(getLabelTextView(getMessage(ShowCard3.this,
                "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(),
                User.PAID_THRU) : "---"));
    }

    @Override
    public void updateStatusBar() {
        // The header gets the status bar height as its top margin, and the root view gets the
        // navigation bar height as its bottom margin. The casts depend on the parents being a
        // RelativeLayout and a FrameLayout.
        RelativeLayout rl_Header = (RelativeLayout) findViewById(R.id.headerId);
        RelativeLayout.LayoutParams Parms = (RelativeLayout.LayoutParams) rl_Header
                .getLayoutParams();
        Parms.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        rl_Header.setLayoutParams(Parms);

        RelativeLayout rl_mainLayout=(RelativeLayout)findViewById(R.id.rootView);
        FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams) rl_mainLayout.getLayoutParams();
        Params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rl_mainLayout.setLayoutParams(Params);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns a horizontal row with a fixed-width regular title and a bold value filling the
     * remaining width. Both are single-line, so long values are truncated. Phone landscape: 70dp
     * title at 12sp, value at 16sp with 20dp padding. Phone portrait: 70dp title at 12sp, value at
     * 14sp with 13dp padding. Tablet: 120dp title at 16sp, value at 20sp with 15dp padding.
     */
    View getLabelTextView(String Label, String Text) {

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 bottom margin is raw pixels.
        params.setMargins(0, 0, 0, 20);
        linear.setLayoutParams(params);

        TextView txtHeading = CommonFunctions.getCoustomTextviewRegular(this);
        txtHeading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtHeading.setTextColor(Color.BLACK);
        txtHeading.setSingleLine(true);
        txtHeading.setText(Label);
        linear.addView(txtHeading);

        TextView txtValue = CommonFunctions.getCoustomTextviewbold(this);
        LinearLayout.LayoutParams paramNonContact = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtValue.setLayoutParams(paramNonContact);
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(true);
        txtValue.setText(Text);
        linear.addView(txtValue);

        // The tablet check comes first; orientation matters only on phones, where it changes the
        // value size and padding but not the 70dp title width.
        if (!CommonFunctions.isTablet(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(20, this), 0, 0, 0);
            } else {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(13, this), 0, 0, 0);
            }
        } else {
            txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                    CommonFunctions.convertDpToPixel(120, this),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtValue.setPadding(CommonFunctions.convertDpToPixel(15, this), 0, 0, 0);
        }

        return linear;
    }
}
