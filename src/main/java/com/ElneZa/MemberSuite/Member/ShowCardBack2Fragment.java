/*
 * Shows the back of a membership card: the member's full name over three label/value rows (member
 * ID, member type, expiration), created in code from a UserInfo. onCreateView inflates the layout
 * and reads the user from the arguments. onViewCreated looks up the card views and calls
 * populateLayout. An orientation change calls populateLayout again so row sizes match the new
 * orientation. shareCard sends the whole card view to the base class's share routine.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class ShowCardBack2Fragment extends MainFragment {

    /**
     * Parent of the generated rows; assigned in onViewCreated, so it is null before then.
     */
    protected LinearLayout lldetails;
    protected TextView textFullName;
    /**
     * Defaults to an empty UserInfo so the field is never null at construction; onCreateView swaps
     * in the "user_info" argument when arguments exist.
     */
    protected UserInfo User;
    protected UserInfo userInfo;
    protected RelativeLayout rl_card;

    /**
     * Stores the user in the arguments of this same fragment and returns it, so call it on a
     * freshly constructed instance.
     */
    public ShowCardBack2Fragment newInstance(UserInfo user) {

        Bundle args = new Bundle();

        args.putSerializable("user_info", user);
        setArguments(args);
        return this;
    }

    public ShowCardBack2Fragment() {
        User = new UserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The null root means the inflated root keeps no LayoutParams derived from container; the
        // fragment manager adds the view.
        View V = inflater.inflate(R.layout.show_card_back_2_fragment, null, false);
        changeFontSize(getContext());

        if (getArguments() != null) {
            // Done in onCreateView because it precedes onViewCreated, so populateLayout reads the
            // passed user.
            User = (UserInfo) getArguments().getSerializable("user_info");

        }

        Header = getMessage(getContext(), "APP_Membership_Card");
        return V;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);

        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);
        // Must run after textFullName and lldetails are assigned, since populateLayout
        // dereferences both.
        populateLayout();


    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
    }

    /**
     * Creates a horizontal row with a single-line label of fixed width and a multi-line value
     * taking the rest of the width. The sizes follow the device type and the orientation current
     * at the call. For example, a phone in landscape gives a 90dp label with 12dp text, and a 16dp
     * value padded 10dp on the left.
     */
    protected View getLabelTextView(String Label, String Text) {
        LinearLayout rl = new LinearLayout(getContext());
        rl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 20 below each row and none at the sides.
        rlParams.setMargins(0, 0, 0, 20);
        rl.setLayoutParams(rlParams);

        TextView label = CommonFunctions.getCoustomTextviewRegular(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setSingleLine(true);
        label.setText(Label);
        rl.addView(label);
        TextView valueText = CommonFunctions
                .getCoustomTextviewRegular(getContext());
        valueText.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        valueText.setTextColor(Color.BLACK);
        valueText.setSingleLine(false);
        valueText.setText(Text);

        rl.addView(valueText);

        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                label.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LayoutParams.WRAP_CONTENT));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                valueText.setPadding(
                        CommonFunctions.convertDpToPixel(10, getContext()), 0,
                        0, 0);
            } else {
                label.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LayoutParams.WRAP_CONTENT));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                valueText.setPadding(
                        CommonFunctions.convertDpToPixel(5, getContext()), 0, 0,
                        0);
            }
        } else {
            // On tablets orientation is ignored: the label is 120dp wide with 16dp text, and the
            // value is 20dp with 15dp left padding.
            label.setLayoutParams(new LinearLayout.LayoutParams(
                    CommonFunctions.convertDpToPixel(120, getContext()),
                    LayoutParams.WRAP_CONTENT));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            valueText.setPadding(
                    CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }

        return rl;
    }

    /**
     * Fills the name, then rebuilds the ID, type and expiration rows in that order. A value that
     * CommonFunctions.HasValue rejects, or a null PAID_THRU, shows as "---". The date uses
     * getCurrentDateFormat.
     */
    protected void populateLayout() {
        boolean isTablet = CommonFunctions.isTablet(getContext());

        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,isTablet ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        // Emptying the container first means a second call, for instance after rotation, replaces
        // the rows instead of appending duplicates.
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"),
                CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ?
                User.MEMBER_TYPE : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions
                .convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait trigger a rebuild, which picks row sizes for the new
        // orientation; other orientation values leave the rows as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // The shared image source is the entire rl_card view; the accompanying text comes from
        // this card's message key.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD2"));
    }

    @Override
    public void performOncreate() {

    }
}
