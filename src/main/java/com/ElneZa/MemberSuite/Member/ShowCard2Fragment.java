/*
 * Fragment form of the second membership card, inflated from show_card_2_fragment and hosted
 * through MainFragment. newInstance stores a UserInfo in the fragment's arguments, and
 * onCreateView reads it back and sets the inherited Header text. onViewCreated binds the card,
 * name and details views, then calls populateLayout. populateLayout clears and rebuilds the three
 * rows, so onConfigurationChanged can call it again to pick sizes for the new orientation.
 * shareCard hands the bound card view to the base class's sharing routine.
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

public class ShowCard2Fragment extends MainFragment{

    /**
     * The card container that shareCard passes on, so what is shared is whatever this view draws.
     */
    protected RelativeLayout rl_card;
    /**
     * Keeps its empty default only when the fragment has no arguments; otherwise onCreateView
     * replaces it.
     */
    protected UserInfo User = new UserInfo();
    protected TextView textFullName;
    protected LinearLayout lldetails;
    protected UserInfo userInfo;

    /**
     * Not static: it sets arguments on this instance and returns the same object, so call it on a
     * new fragment before it is added.
     */
    public ShowCard2Fragment newInstance(UserInfo userInfo){
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info",userInfo);
        setArguments(bundle);
        return  this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes from the XML are
        // not applied here.
        View rootView = inflater.inflate(R.layout.show_card_2_fragment,null);
        changeFontSize(getContext());
        // The key must match the one written in newInstance.
        if(getArguments()!=null)
        User = (UserInfo) getArguments().getSerializable("user_info");

        // Header is inherited from MainFragment and is set here, before the view is created.
        Header = getMessage(getContext(),"APP_Membership_Card");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);

        // Runs after all three views are bound, because it writes into textFullName and lldetails.
        populateLayout();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // Runs after the base implementation, so this share icon replaces whatever image the base
        // set on imgShare.
        imgShare.setImageResource(R.drawable.ic_share_forum);
    }

    /**
     * Builds a row like the activity versions, with three differences: the title is 90dp wide on
     * phones, the title is fully centred, and the row has a 10px right margin. The value may wrap.
     * Sizes, in dip: phone landscape 12/16 with 10dp padding, phone portrait 12/14 with 5dp,
     * tablet 120dp title at 16/20 with 15dp.
     */
    protected View getLabelTextView(String title, String Value) {

        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 20);
        linear.setLayoutParams(params);

        TextView txtHeading = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtHeading.setGravity(Gravity.CENTER);

        txtHeading.setTextColor(Color.BLACK);
        txtHeading.setSingleLine(true);
        txtHeading.setText(title);
        linear.addView(txtHeading);

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams paramNonContact = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtValue.setLayoutParams(paramNonContact);
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(false);
        txtValue.setText(Value);
        linear.addView(txtValue);

        if (!CommonFunctions.isTablet(getContext())) {
            // Uses the fragment's resources, so the orientation is the one in effect when
            // populateLayout runs.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
            } else {
                txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                        CommonFunctions.convertDpToPixel(90, getContext()),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            }
        } else {
            txtHeading.setLayoutParams(new LinearLayout.LayoutParams(
                    CommonFunctions.convertDpToPixel(120, getContext()),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtValue.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }

        return linear;
    }

    protected void populateLayout() {

        // 25 dip on tablets, 15 dip otherwise; dip ignores the system font scale.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);

        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        // Clearing first means each call leaves exactly three rows, even after repeated rebuilds.
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(),
                "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        // This screen uses the "APP_Member_Type_Colon" label key, where the activities use
        // "APP_Category_colon".
        lldetails.addView(getLabelTextView(getMessage(getContext(),
                "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(),
                "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(),
                User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any landscape or portrait change rebuilds the rows so getLabelTextView picks the
        // matching widths and sizes. This callback arrives only when the host handles
        // configuration changes itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Shares the rl_card view together with the localized "APP_MBRCARD2" message.
        shareCard(rl_card,getMessage(getContext(),"APP_MBRCARD2"));
    }
}
