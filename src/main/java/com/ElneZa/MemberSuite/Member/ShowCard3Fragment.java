/*
 * Shows a membership card inside a fragment: the member's full name and three label/value rows for
 * member ID, member type and expiration date, with "---" shown when a value is missing. The caller
 * passes a UserInfo through newInstance. onCreateView reads it back from the arguments bundle, and
 * onViewCreated finds the card views and calls populateLayout to build the rows. populateLayout
 * runs again on orientation changes so row sizes follow the new orientation. shareCard hands the
 * whole card container to the base class.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class ShowCard3Fragment extends MainFragment {
    protected UserInfo userInfo;
    /**
     * Starts as an empty UserInfo so populateLayout has an object to read when no arguments were
     * set; onCreateView replaces it with the deserialized argument.
     */
    protected UserInfo User = new UserInfo();
    /**
     * Card container passed to shareCard; null until onViewCreated assigns it.
     */
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;

    /**
     * This is an instance method, not a static factory. It stores the user in this fragment's own
     * arguments and returns the same instance, so the caller creates the fragment first, e.g. new
     * ShowCard3Fragment().newInstance(user), and calls this before the fragment is added.
     */
    public ShowCard3Fragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // container; view lookups wait for onViewCreated.
        View view = inflater.inflate(R.layout.show_card_3_fragment, null);
        changeFontSize(getContext());
        if (getArguments() != null) {
            // Runs only when newInstance has set arguments; otherwise User keeps its empty
            // default.
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        // Header is a base-class field; it receives the localized card title here.
        Header = getMessage(getContext(), "APP_Membership_Card");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);

        // Must come after the three lookups above, because populateLayout writes straight into
        // those views.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // Swaps in this card's share icon after the base class has applied its own styling.
        imgShare.setImageResource(R.drawable.ic_share_forum);
    }

    /**
     * Builds one horizontal row: a fixed-width, single-line label on the left and a value that
     * fills the rest and may wrap. Sizes depend on device class and current orientation. A phone
     * in portrait gets a 90dp label at 12dip and a 14dip value with 5dp left padding; a tablet
     * gets 120dp, 16dip and 20dip with 15dp padding. DIP units ignore the user's font-scale
     * setting. The row's right margin of 10 and bottom margin of 20 are raw pixels, not dp.
     */
    protected View getLabelTextView(String Label, String Text) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 10, 20);
        ll.setLayoutParams(param);

        TextView txt = CommonFunctions.getCoustomTextviewRegular(getContext());
        txt.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine(true);
        txt.setText(Label);
        ll.addView(txt);

        TextView txt1 = CommonFunctions.getCoustomTextviewRegular(getContext());
        txt1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        txt1.setTextColor(Color.BLACK);
        txt1.setSingleLine(false);
        txt1.setText(Text);
        ll.addView(txt1);

        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                txt.setLayoutParams(new LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txt1.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
            } else {
                txt.setLayoutParams(new LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt1.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);

            }
        } else {
            txt.setLayoutParams(new LayoutParams(
                    CommonFunctions.convertDpToPixel(120, getContext()),
                    LayoutParams.WRAP_CONTENT));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txt1.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }

        return ll;
    }

    /**
     * Sets the name and rebuilds the detail rows from User. removeAllViews comes first, so
     * repeated calls such as those from onConfigurationChanged do not stack duplicate rows. It
     * needs onViewCreated to have run, because textFullName and lldetails are null before then.
     * The expiry row formats PAID_THRU with the base class's current date format and shows "---"
     * when the date is null.
     */
    protected void populateLayout(){

        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"),
                CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"),
                CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        lldetails.addView( getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"),
                User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any other orientation value leaves the rows as they are. Landscape or portrait rebuilds
        // them, and getLabelTextView then reads the new orientation for its sizes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Shares the card container with the APP_MBRCARD3 message text; rl_card is null before
        // onViewCreated.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD3"));
    }

    /**
     * Left empty; all setup happens in onCreateView and onViewCreated.
     */
    @Override
    public void performOncreate() {}
}
