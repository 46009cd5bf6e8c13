/*
 * Shows a membership card as an activity: a header with a Cancel action that finishes the screen,
 * the member's full name, and three label/value rows for member ID, category and expiration date.
 * onCreate does everything in one pass. It reads the UserInfo from the launching intent's "User"
 * extra and builds each row through getLabelTextView. updateStatusBar offsets the header and root
 * view by the system bar margins held in AppSharedPref. Row sizes follow the orientation current
 * when onCreate runs.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCard4 extends BaseActivity {
    /**
     * The empty default is replaced in onCreate; the intent extra is the only source read.
     */
    private UserInfo User = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        trackView("Membership Card");
        // Must be set before the findViewById lookups below, which search this layout.
        setContentView(R.layout.card4_50);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Membership_Card"));
        TextView Cancel = (TextView) findViewById(R.id.imgCancel);
        Cancel.setText(getMessage(this, "APP_Cancel"));
        Cancel.setVisibility(View.VISIBLE);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Precondition: the launching intent carries extras with a "User" entry. Missing extras
        // throw on this line, and a missing entry leaves User null for the field reads below.
        User = (UserInfo) getIntent().getExtras().get("User");
        TextView textFullName = (TextView) findViewById(R.id.textFullName);
        // SP units scale with the user's font-size setting: 25sp on tablets, 15sp on phones.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(this) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        LinearLayout lldetails = (LinearLayout) findViewById(R.id.LLDetails);
        // Clears any children LLDetails holds from the layout, so only the three rows built here
        // remain.
        lldetails.removeAllViews();

        lldetails.addView(getLabelTextView(getMessage(this, "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        // The member type is shown under the Category label on this card.
        lldetails.addView(getLabelTextView(getMessage(this, "APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // A null PAID_THRU shows "---"; otherwise the date is formatted with the base class's
        // current date format.
        lldetails.addView(getLabelTextView(getMessage(this, "APP_Expiration_colon"),
                User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));


    }

    @Override
    public void updateStatusBar() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.headerId);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) header
                .getLayoutParams();
        headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        header.setLayoutParams(headerParams);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();

        layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Builds one label/value row of the card details
    View getLabelTextView(String Label, String Text) {
        // The row spans the full width and has a 20 px bottom margin (raw pixels, not dp) to
        // separate rows.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 20);
        ll.setLayoutParams(param);

        TextView txt = CommonFunctions.getCoustomTextviewRegular(this);
        txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine(true);

        txt.setText(Label);
        ll.addView(txt);

        // Values use the bold text view and stay on one line, so long values do not wrap.
        TextView txt1 = CommonFunctions.getCoustomTextviewbold(this);
        txt1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        txt1.setTextColor(Color.BLACK);
        txt1.setSingleLine(true);
        txt1.setText(Text);
        ll.addView(txt1);

        // Phones use a 70dp label column at 12sp in both orientations; only the value changes, to
        // 16sp with 20dp padding in landscape or 14sp with 13dp in portrait. Tablets ignore
        // orientation: a 120dp label at 16sp and a 20sp value with 15dp padding.
        if (!CommonFunctions.isTablet(this)) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txt.setLayoutParams(new LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txt1.setPadding(CommonFunctions.convertDpToPixel(20, this), 0, 0, 0);
            } else {
                txt.setLayoutParams(new LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                txt1.setPadding(CommonFunctions.convertDpToPixel(13, this), 0, 0, 0);
            }
        } else {
            txt.setLayoutParams(new LayoutParams(
                    CommonFunctions.convertDpToPixel(120, this),
                    LayoutParams.WRAP_CONTENT));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txt1.setPadding(CommonFunctions.convertDpToPixel(15, this), 0, 0, 0);
        }

        return ll;
    }
}
