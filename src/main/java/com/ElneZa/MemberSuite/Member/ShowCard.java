/*
 * Shows a membership card screen from the card_50 layout for the UserInfo passed in the launching
 * intent. onCreate sets up the header and a Cancel label that closes the screen, stores the user
 * and the two views it fills in fields, then calls populateLayout. populateLayout sets the name
 * and appends three label/value rows, each built by getLabelTextView with sizes chosen for tablet,
 * phone landscape or phone portrait. updateStatusBar moves the header and root view clear of the
 * system bars using margins stored in AppSharedPref.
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
 * This class shows the membership card using the card_50 layout.
 */

public class ShowCard extends BaseActivity {

    /**
     * Starts as an empty UserInfo and is replaced in onCreate by the object from the intent;
     * populateLayout reads whatever this holds when it runs.
     */
    protected UserInfo User = new UserInfo();
    protected TextView textFullName;
    /**
     * Receives one row per card field. populateLayout appends to it without clearing, so each call
     * adds another three rows.
     */
    protected LinearLayout lldetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of ChangeOri during the base class's own
        // onCreate already sees false.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        trackView("Membership Card");
        // Must run before every findViewById below; until the layout is set those lookups return
        // null.
        setContentView(R.layout.card_50);
        changeFontSize(ShowCard.this);
        ChangeHeaderColor();
        setHeader(getMessage(ShowCard.this, "APP_Membership_Card"));
        // The imgCancel view is a TextView here: it shows the localized Cancel text, and tapping
        // it finishes this activity.
        TextView textCancel=(TextView)findViewById(R.id.imgCancel);
        textCancel.setText(getMessage(ShowCard.this, "APP_Cancel"));
        textCancel.setVisibility(View.VISIBLE);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Requires the intent to carry extras with a UserInfo under the key "User"; the cast fails
        // on any other type.
        User = (UserInfo) getIntent().getExtras().get("User");

        lldetails = (LinearLayout) findViewById(R.id.LLDetails);
        textFullName = (TextView) findViewById(R.id.textFullName);

        // Runs last because it reads User, textFullName and lldetails, all assigned just above.
        populateLayout();
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header down by the stored status bar margin and lifts the root view off the
        // bottom by the navigation bar margin. The casts require the header's parent to be a
        // RelativeLayout and the root view's parent a FrameLayout.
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
     * Builds one horizontal row: a fixed-width, single-line title, then a value that fills the
     * rest of the width and may wrap. Phone landscape uses a 70dp title at 12 and a value at 16
     * with 20dp left padding. Phone portrait keeps the 70dp title at 12 but uses a value at 14
     * with 5dp padding. Tablet uses a 120dp title at 16 and a value at 20 with 15dp padding.
     */
    protected View getLabelTextView(String title, String Value) {

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 bottom margin is in raw pixels, not dp, so the gap between rows looks smaller on
        // denser screens.
        params.setMargins(0, 0, 0, 20);
        linear.setLayoutParams(params);

        TextView txtHeading = CommonFunctions.getCoustomTextviewRegular(this);
        txtHeading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        txtHeading.setTextColor(Color.BLACK);
        txtHeading.setSingleLine(true);
        txtHeading.setText(title);
        linear.addView(txtHeading);

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(this);
        LinearLayout.LayoutParams paramNonContact = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtValue.setLayoutParams(paramNonContact);
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(false);
        txtValue.setText(Value);
        linear.addView(txtValue);

        // These layout params replace the heading's earlier defaults. Sizes use dip units, so the
        // text does not follow the system font scale.
        if (!CommonFunctions.isTablet(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(20, this), 0, 0, 0);
            } else {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(70, this),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, this), 0, 0, 0);
            }
        } else {
            txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                    CommonFunctions.convertDpToPixel(120, this),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtValue.setPadding(CommonFunctions.convertDpToPixel(15, this), 0, 0, 0);
        }

        return linear;
    }

    protected void populateLayout() {

        // The name is 25 dip on tablets and 15 otherwise.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(this) ? 25 : 15);

        // Each value falls back to "---" when CommonFunctions.HasValue rejects it.
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        lldetails.addView(getLabelTextView(getMessage(ShowCard.this,
                "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(ShowCard.this,
                "APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // The expiry date is checked only for null, then formatted with the activity's current
        // date format.
        lldetails.addView(getLabelTextView(getMessage(ShowCard.this,
                "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(),
                User.PAID_THRU) : "---"));
    }
}
