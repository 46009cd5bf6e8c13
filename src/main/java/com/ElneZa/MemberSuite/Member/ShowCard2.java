/*
 * Shows the second membership card style from the card2_50 layout for the UserInfo passed in the
 * launching intent. All filling happens inside onCreate: it sets the header and a Cancel label
 * that closes the screen, writes the member's name, clears the details container and adds three
 * label/value rows from getLabelTextView. The value in each row is bold and kept to one line.
 * Sizes are in sp, so they follow the system font scale. updateStatusBar offsets the header and
 * root view by the stored system-bar margins.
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

public class ShowCard2 extends BaseActivity {
    /**
     * Replaced in onCreate by the UserInfo from the intent; the empty default is never displayed.
     */
    private UserInfo User = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees false during its own setup.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        trackView("Membership Card");
        // Must come before the findViewById calls below, which need this layout to find imgCancel,
        // textFullName and LLDetails.
        setContentView(R.layout.card2_50);
        changeFontSize(ShowCard2.this);
        ChangeHeaderColor();

        setHeader(getMessage(ShowCard2.this, "APP_Membership_Card"));

        TextView textCancel=(TextView)findViewById(R.id.imgCancel);
        textCancel.setText(getMessage(ShowCard2.this, "APP_Cancel"));
        textCancel.setVisibility(View.VISIBLE);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The launching intent must carry extras holding a UserInfo under "User".
        User = (UserInfo) getIntent().getExtras().get("User");

        TextView textFullName = (TextView) findViewById(R.id.textFullName);
        // Uses sp, so the name scales with the user's font setting: 25sp on tablets, 15sp on
        // phones.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(this) ? 25 : 15);

        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        LinearLayout lldetails = (LinearLayout) findViewById(R.id.LLDetails);
        // Clears any children LLDetails already has, so exactly three rows follow.
        lldetails.removeAllViews();

        lldetails.addView(getLabelTextView(getMessage(ShowCard2.this,
                "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(ShowCard2.this,
                "APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // A null expiry date shows "---"; otherwise the date is formatted with the current date
        // format.
        lldetails.addView(getLabelTextView(getMessage(ShowCard2.this,
                "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(),
                User.PAID_THRU) : "---"));
    }

    @Override
    public void updateStatusBar() {
        // Adds the status bar height as a top margin on the header and the navigation bar height
        // as a bottom margin on the root. The casts assume a RelativeLayout parent for the header
        // and a FrameLayout parent for the root.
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
     * Creates one row: a fixed-width regular title, then a bold value filling the remaining width.
     * Both are single-line, so a long value is cut off instead of wrapping. Phone landscape: 70dp
     * title at 12sp, value at 16sp with 20dp padding. Phone portrait: 70dp title at 12sp, value at
     * 14sp with 13dp padding. Tablet: 120dp title at 16sp, value at 20sp with 15dp padding.
     */
    View getLabelTextView(String Label, String Text) {

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 bottom margin is in pixels, not dp.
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

        // The orientation is read once when the row is built; rows are not rebuilt on rotation
        // here.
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
