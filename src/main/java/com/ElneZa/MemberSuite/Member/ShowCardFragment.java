/*
 * Shows the front of a membership card built from a UserInfo in the fragment arguments. Bold
 * labels sit beside regular values, and most text views carry the "donotchangefont" tag. Unlike
 * the back variants, populateLayout only appends rows and never sets the name size.
 * onConfigurationChanged therefore clears the details container itself before repopulating. The
 * share icon is tinted black, and sharing sends the card container.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class ShowCardFragment extends MainFragment
{
    /**
     * Empty default kept when the fragment has no arguments.
     */
    protected UserInfo User = new UserInfo();
    protected UserInfo userInfo;
    protected LinearLayout lldetails;
    protected RelativeLayout rl_card;
    protected TextView textFullName ;

    /**
     * Stores the user on this instance's arguments and returns the same instance. Call it before
     * the view is created.
     */
    public ShowCardFragment newInstance(UserInfo userVal)
    {
        Bundle args = new Bundle();
        args.putSerializable("user_info",userVal);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.show_card_fragment, null);
        changeFontSize(getContext());
        if(getArguments() != null)
            User = (UserInfo)getArguments().getSerializable("user_info");
        Header = getMessage(getContext(),"APP_Membership_Card");
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);
        // The name view is tagged before populateLayout runs, giving it the same marker as the row
        // text views.
        textFullName.setTag("donotchangefont");
        populateLayout();
    }

    @Override
    public void performOncreate()
    {
    }

    @Override
    public void changeHomeIconColor()
    {
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
        // The tint is applied after the icon is set, so the share drawable is drawn in black.
        imgShare.setColorFilter(Color.BLACK);
    }

    /**
     * Each row pairs a bold, left-aligned label sized to its content with a regular, multi-line
     * value filling the rest. The margins are 10 pixels on the right and 20 at the bottom.
     */
    protected View getLabelTextView(String sTextOne, String sTextTwo)
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 20);
        linearLayout.setLayoutParams(layoutParams);
        TextView txt = CommonFunctions.getCoustomTextviewbold(getContext());
        txt.setGravity(Gravity.LEFT);
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine(true);
        txt.setText(sTextOne);
        txt.setTag("donotchangefont");
        linearLayout.addView(txt);
        TextView txt2 = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt2.setLayoutParams(lp2);
        txt2.setTextColor(Color.BLACK);
        txt2.setSingleLine(false);
        txt2.setText(sTextTwo);
        txt2.setTag("donotchangefont");
        linearLayout.addView(txt2);
        // Label and value share one size: 15dip in phone landscape and 14dip in phone portrait,
        // both with 5dp value padding. Tablets use 20dip with 10dp padding.
        if (!CommonFunctions.isTablet(getContext()))
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                txt2.setPadding(CommonFunctions.convertDpToPixel(5f, getContext()),0,0,0);
            }
            else
            {
                txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt2.setPadding(CommonFunctions.convertDpToPixel(5f, getContext()),0,0,0);
            }
        }
        else
        {
            txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txt2.setPadding(CommonFunctions.convertDpToPixel(10f, getContext()),0,0,0);
        }
        return linearLayout;
    }

    /**
     * Appends rows without clearing, so every caller must empty lldetails first, as
     * onConfigurationChanged does. A second call without clearing would show six rows.
     */
    protected void populateLayout()
    {
        // Missing values, as judged by HasValue, display "---".
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // Only a null PAID_THRU falls back to "---".
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Expiration_colon"), (User.PAID_THRU != null) ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // The clear must precede populateLayout, since that method only adds.
            lldetails.removeAllViews();
            populateLayout();
        }
    }

    @Override
    public void shareCard()
    {
        // Sends the rl_card view with the "APP_MBRCARD" message text.
        shareCard(rl_card,getMessage(getContext(),"APP_MBRCARD"));
    }
}
