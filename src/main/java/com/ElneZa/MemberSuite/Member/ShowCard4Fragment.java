/*
 * Renders a membership card in a fragment: full name on top, then member ID, member type and
 * expiration rows, each falling back to "---" when empty. The UserInfo travels from newInstance
 * through the arguments bundle into onCreateView. onViewCreated finds the card views and calls
 * populateLayout, which fills them. An orientation change rebuilds the rows with sizes for the new
 * orientation. shareCard passes the card container to the base class with this card's message.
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

public class ShowCard4Fragment extends MainFragment {
    protected UserInfo userInfo;
    /**
     * Empty default keeps populateLayout readable when no arguments exist; onCreateView swaps in
     * the deserialized user.
     */
    protected UserInfo User = new UserInfo();
    /**
     * The view captured for sharing; assigned in onViewCreated and null before it.
     */
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;

    /**
     * Not a static factory: it writes the user into this fragment's own arguments and returns the
     * same instance. Call it on a freshly constructed fragment before the fragment is added, e.g.
     * new ShowCard4Fragment().newInstance(user).
     */
    public ShowCard4Fragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, so the root's layout_ attributes are not applied against container;
        // child lookups happen later in onViewCreated.
        View view = inflater.inflate(R.layout.show_card_4_fragment, null);
        changeFontSize(getContext());
        if (getArguments() != null) {
            // Skipped when newInstance was never called, leaving the empty default user.
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        // Stores the localized card title in the base class's Header field.
        Header = getMessage(getContext(), "APP_Membership_Card");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView) view.findViewById(R.id.textFullName);

        // Has to follow the lookups above, because populateLayout writes into those three views.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // Sets this card's share icon once the base class has finished its own styling.
        imgShare.setImageResource(R.drawable.ic_share_forum);
    }

    /**
     * Returns a horizontal row with a fixed-width, single-line label and a value that takes the
     * remaining width and may wrap. Phone landscape gives a 90dp label at 12dip and a 16dip value
     * with 10dp left padding; phone portrait keeps the label but drops the value to 14dip with 5dp
     * padding. Tablets get 120dp, 16dip, 20dip and 15dp whatever the orientation. Text sizes are
     * in DIP, so font scaling does not change them. The 10 right and 20 bottom row margins are
     * pixels.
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
     * Writes the name and recreates the three detail rows from User. The leading removeAllViews
     * keeps rebuilds from duplicating rows. This requires onViewCreated to have assigned
     * textFullName and lldetails. The expiration row uses the base class's current date format, or
     * "---" when PAID_THRU is null.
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

        // Only a real landscape or portrait value triggers a rebuild, which lets getLabelTextView
        // pick sizes for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Hands the card container and the APP_MBRCARD4 message to the base share routine; needs
        // onViewCreated to have run first.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD4"));
    }

    /**
     * Nothing to do here; view setup lives in onCreateView and onViewCreated.
     */
    @Override
    public void performOncreate() {}
}
