/*
 * Displays a membership card as an activity: a header with a Cancel action that finishes the
 * screen, the member's name, and rows for member ID, category and expiration date. Everything is
 * built once in onCreate. It pulls the UserInfo from the intent's "User" extra and adds one
 * getLabelTextView row per field, with "---" for missing values. updateStatusBar applies the
 * status and navigation bar margins from AppSharedPref to the header and root view, and row sizes
 * reflect the orientation at creation time.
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

public class ShowCard5 extends BaseActivity {

    /**
     * Replaced in onCreate by the intent extra, the only source this class reads.
     */
    private UserInfo User = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the base class sees the value during its own onCreate.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        trackView("Membership Card");
        // Has to precede the findViewById calls below, which look inside this layout.
        setContentView(R.layout.card5_50);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Membership_Card"));
        TextView Cancel = findViewById(R.id.imgCancel);
        Cancel.setText(getMessage(this, "APP_Cancel"));
        Cancel.setVisibility(View.VISIBLE);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Requires intent extras with a "User" entry. With no extras this line throws, and without
        // the entry User becomes null before its fields are read.
        User = (UserInfo) getIntent().getExtras().get("User");
        TextView textFullName = findViewById(R.id.textFullName);
        // 25sp on tablets and 15sp on phones; SP follows the user's font-size setting.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(this) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        LinearLayout lldetails = findViewById(R.id.LLDetails);
        lldetails.removeAllViews();

        lldetails.addView(getLabelTextView(getMessage(this, "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        // Member type appears under the Category label here.
        lldetails.addView(getLabelTextView(getMessage(this, "APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // Shows "---" for a null PAID_THRU; otherwise formats it with the base class's current
        // date format.
        lldetails.addView(getLabelTextView(getMessage(this, "APP_Expiration_colon"),
                User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }


    @Override
    public void updateStatusBar() {
        RelativeLayout header = findViewById(R.id.headerId);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) header
                .getLayoutParams();
        headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        header.setLayoutParams(headerParams);

        RelativeLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();

        layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one label/value row: a full-width container with a 20 px bottom margin (not dp), a
     * single-line label and a bold single-line value that does not wrap. Phones use a 70dp, 12sp
     * label in both orientations with a value of 16sp plus 20dp padding in landscape or 14sp plus
     * 13dp in portrait. Tablets use a 120dp, 16sp label and a 20sp value with 15dp padding.
     */
    View getLabelTextView(String Label, String Text) {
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

        // The bold text view sets the value apart from the regular-weight label.
        TextView txt1 = CommonFunctions.getCoustomTextviewbold(this);
        txt1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        txt1.setTextColor(Color.BLACK);
        txt1.setSingleLine(true);
        txt1.setText(Text);
        ll.addView(txt1);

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
