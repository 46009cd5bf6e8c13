/*
 * Fragment that shows one attendee's details, read from the local attendees database by the ID set
 * through newInstance. The ID arrives as an argument, is read in onViewCreated and drives
 * BindAttendeesDetail. That method adds a text row for each filled field in a fixed order: name,
 * title, company, city and state, email, phone. Email and phone rows respond to taps by calling
 * Email and call. The showAdds preference is forced to false both when the view is created and
 * when buttons are shown.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

@SuppressLint("InflateParams")
public class AttendeeDetail extends BaseEventDetailFragment {

    private Attendees att;
    private String AttendeeID = "";

    @Override
    public void ShowButtons() {// Always hide the add button
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Attendee Details - " + GetEventCode());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        Header = getMessage(getContext(), "APP_Details");
        View view = inflater.inflate(R.layout.attendee_detail, null);
        // Inflated without a parent, so the full-size layout params are set by hand.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Configures and returns this same instance rather than a new one, so the caller should invoke
     * it on a newly constructed fragment; the ID is read back in onViewCreated.
     */
    public AttendeeDetail newInstance(String AttendeeID) {
        AttendeeDetail ed = this;
        Bundle args = new Bundle();
        args.putString("AttendeeID", AttendeeID);
        ed.setArguments(args);
        return ed;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are expected to exist, as set by newInstance.
        AttendeeID = bundle.getString("AttendeeID");
        SubCode = getValueIfNotNull(AttendeeID);
        BindAttendeesDetail();
    }

    private void BindAttendeesDetail() {
        AttendeesDB dal = new AttendeesDB(getContext());
        att = dal.GetAttendee(AttendeeID);
        dal.close();
        String fullName = att.FULL_NAME;
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ExhibitorLayout);
        if (CommonFunctions.HasValue(fullName)) {
            TextView nameView = GetTextView(fullName);
            // The name is shown slightly larger than the other fields
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
            layout.addView(nameView);
        }
        // Joins city and state with a comma when both are present, e.g. Austin and TX give
        // "Austin, TX"; if only one is present it is used alone; if neither is, no row is added.
        String cityState = "";

        if (CommonFunctions.HasValue(att.TITLE))
            layout.addView(GetTextView(att.TITLE));
        if (CommonFunctions.HasValue(att.COMPANY))
            layout.addView(GetTextView(att.COMPANY));
        if (CommonFunctions.HasValue(att.CITY))
            cityState = att.CITY;
        if (CommonFunctions.HasValue(att.STATE_PROVINCE))
            if (CommonFunctions.HasValue(cityState))
                cityState += ", " + att.STATE_PROVINCE;
            else cityState = att.STATE_PROVINCE;
        if (CommonFunctions.HasValue(cityState))
            layout.addView(GetTextView(cityState));
        // Email and phone use the label colour and respond to taps, unlike the plain rows above.
        if (CommonFunctions.HasValue(att.EMAIL)) {
            TextView tv = GetTextView(att.EMAIL);
            setTextColor(tv, R.color.textLabel);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Email(att.EMAIL);
                }
            });
            layout.addView(tv);
        }
        if (CommonFunctions.HasValue(att.PHONE)) {
            TextView tv = GetTextView(att.PHONE);
            setTextColor(tv, R.color.textLabel);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    call(att.PHONE);
                }
            });
            layout.addView(tv);
        }
    }

    TextView GetTextView(String Value) {
        TextView tv = CommonFunctions.getCoustomTextviewRegular(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 10dp on the sides and bottom with no top padding keeps stacked rows spaced apart.
        int p = CommonFunctions.convertDpToPixel(10, getContext());
        tv.setPadding(p, 0, p, p);
        tv.setText(Value);
        setTextColor(tv, R.color.textColor);
        // Tablets use the larger tablet font size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        return tv;
    }

}
