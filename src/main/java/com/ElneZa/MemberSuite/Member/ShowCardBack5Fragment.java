/*
 * Shows a membership card for the UserInfo passed in the fragment arguments. onCreateView reads
 * the user, and onViewCreated finds the card views and calls populateLayout, which writes the name
 * and rebuilds three label/value rows. getLabelTextView sizes each row from the device type and
 * current orientation, so onConfigurationChanged rebuilds the rows after a rotation. shareCard
 * passes the whole card view to the inherited share routine.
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

public class ShowCardBack5Fragment extends MainFragment
{
    /**
     * Starts as an empty UserInfo so populateLayout has something to read when no arguments exist.
     */
    protected UserInfo User = new UserInfo();
    protected UserInfo userInfo;
    protected LinearLayout lldetails;
    protected RelativeLayout rl_card;
    protected TextView textFullName ;

    /**
     * Puts userVal under "user_info" on this same instance and returns it. It must run before
     * onCreateView, which reads the value back.
     */
    public ShowCardBack5Fragment newInstance(UserInfo userVal)
    {
        Bundle args = new Bundle();
        args.putSerializable("user_info",userVal);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.show_card_back_5_fragment, null);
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
        // All three lookups must precede populateLayout, which writes into each view.
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);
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
        // Runs after the base handling, so this share icon replaces whatever the base set.
        imgShare.setImageResource(R.drawable.ic_share_forum);
    }

    /**
     * Builds one horizontal row: a fixed-width, single-line, centered label, and a multi-line
     * value that fills the remaining width. The 20 bottom margin is in pixels.
     */
    protected View getLabelTextView(String sTextOne, String sTextTwo)
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 20);
        linearLayout.setLayoutParams(layoutParams);

        TextView txt = CommonFunctions.getCoustomTextviewRegular(getContext());
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine(true);
        txt.setText(sTextOne);
        linearLayout.addView(txt);

        TextView txt2 = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt2.setLayoutParams(lp2);
        txt2.setTextColor(Color.BLACK);
        txt2.setSingleLine(false);
        txt2.setText(sTextTwo);
        linearLayout.addView(txt2);

        // Phone landscape gives a 90dp label at 12dip and a value at 16dip with 10dp padding.
        // Phone portrait gives 12/14dip with 5dp padding. Tablets get a 120dp label at 16/20dip
        // with 15dp padding.
        if (!CommonFunctions.isTablet(getContext()))
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                txt.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90f, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txt2.setPadding(CommonFunctions.convertDpToPixel(10f, getContext()),0,0,0);
            }
            else
            {
                txt.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90f, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt2.setPadding(CommonFunctions.convertDpToPixel(5f, getContext()),0,0,0);
            }
        }
        else
        {
            txt.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120f, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txt2.setPadding(CommonFunctions.convertDpToPixel(15f, getContext()),0,0,0);
        }
        return linearLayout;
    }

    protected void populateLayout()
    {
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext())?25:15);
        // Any field that fails HasValue shows "---".
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        // Clearing first lets rotation call this again without stacking duplicate rows.
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // PAID_THRU is only checked for null before it is formatted with the current date format.
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Expiration_colon"), (User.PAID_THRU != null) ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // An undefined orientation leaves the existing rows untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            populateLayout();
    }

    @Override
    public void shareCard()
    {
        // Shares the rl_card container with the "APP_MBRCARD5" message text.
        shareCard(rl_card,getMessage(getContext(),"APP_MBRCARD5"));
    }
}
