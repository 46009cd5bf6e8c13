/*
 * A fragment that shows the detail card for one member. newInstance stores the UserInfo in the
 * arguments, and once the view exists onViewCreated reads it back and InitialUI builds one
 * labelled row per non-empty field. Address, phone, email and website rows respond to taps through
 * inherited handlers. Address and phone rows also open dialogs on a long press, using the name and
 * address kept in fields by InitialUI.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class MemberDetail extends MainFragment implements View.OnLongClickListener {
    TextView llGetDirection;

    String lat, lng;
    double Curlatitude, Curlongitude;
    TextView txtHeader;

    UserInfo mem;
    String name, address;
    String latitude, longitude;
    /**
     * Stores the last position received into Curlatitude and Curlongitude.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

        @Override
        public void gotLocation(final Location loc) {

            Curlatitude = loc.getLatitude();
            Curlongitude = loc.getLongitude();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This flag is assigned before super.onCreate, so it already holds false while the base
        // class's onCreate runs.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        View view = inflater.inflate(R.layout.locatordetailitem, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ShowBackButtonInMobile();
        return view;
    }

    /**
     * Puts the member into this instance's arguments and returns the same instance rather than a
     * new one. It must be called before the fragment is shown, because onViewCreated reads the
     * "mem" argument.
     */
    public MemberDetail newInstance(UserInfo mem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mem", mem);
        this.setArguments(bundle);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The member has to be read before InitialUI runs, because every row is built from mem.
        mem = (UserInfo) getArguments().getSerializable("mem");
        InitialUI();
        super.onViewCreated(view, savedInstanceState);
    }

    public void InitialUI() {
        llGetDirection = (TextView) getView().findViewById(R.id.llGetDirection);
        llGetDirection.setText(getMessage(getContext(), "APP_GetDirection"));

        LinearLayout llName = (LinearLayout) getView().findViewById(R.id.LLLayout);
        address = "";
        name = mem.FULL_NAME;
        // Clears existing rows first, so calling this method again rebuilds the card instead of
        // appending duplicate rows.
        llName.removeAllViews();
        if (CommonFunctions.HasValue(mem.FULL_NAME)) {
            llName.addView(GetLabelTextView(getMessage(getContext(), "APP_Name_colon"), CommonFunctions.HasValue(mem.FULL_NAME) ? mem.FULL_NAME : ""));
        }
        if (CommonFunctions.HasValue(mem.COMPANY)) {
            llName.addView(GetLabelTextView(getMessage(getContext(), "APP_Company_colon"), CommonFunctions.HasValue(mem.COMPANY) ? mem.COMPANY : ""));
        }
        address = CommonFunctions.FormatAddress(mem.ADDRESS_1, mem.ADDRESS_2, mem.CITY, mem.STATE_PROVINCE, mem.ZIP, mem.COUNTRY);
        lat = String.valueOf(mem.LATITUDE);
        lng = String.valueOf(mem.LONGITUDE);
        // Tappable rows pass "" to GetLabelTextView, so only the label is added there. The value
        // view is then added separately so it can get its own id, listeners and colour.
        if (CommonFunctions.HasValue(address)) {
            LinearLayout ll = GetLabelTextView(getMessage(getContext(), "APP_Address_colon"), "");
            TextView value = GetTextView(address);
            value.setId(R.id.txtAddress);
            value.setOnClickListener(ShowAddress);
            setTextColor(value, R.color.textLabel);
            // The id set above is what onLongClick switches on to pick the dialog.
            value.setOnLongClickListener(this);
            ll.addView(value);
            llName.addView(ll);
        }
        if (CommonFunctions.HasValue(mem.WORK_PHONE)) {
            LinearLayout ll = GetLabelTextView(getMessage(getContext(), "APP_Phone_colon"), "");
            TextView value = GetTextView(mem.WORK_PHONE);
            value.setId(R.id.txtPhone);
            value.setOnClickListener(MakeCall);
            setTextColor(value, R.color.textLabel);
            value.setOnLongClickListener(this);
            ll.addView(value);
            llName.addView(ll);
        }
        if (CommonFunctions.HasValue(mem.FAX)) {
            llName.addView(GetLabelTextView(getMessage(getContext(), "APP_Fax_colon"), CommonFunctions.HasValue(mem.FAX) ? mem.FAX : ""));
        }
        if (CommonFunctions.HasValue(mem.EMAIL)) {
            LinearLayout ll = GetLabelTextView(getMessage(getContext(), "APP_Email_colon"), "");
            TextView value = GetTextView(mem.EMAIL);
            value.setId(R.id.txtEmail);
            value.setOnClickListener(MakeEmail);
            setTextColor(value, R.color.textLabel);
            // Email also registers a long-click listener, but onLongClick has no case for
            // txtEmail, so the press is not consumed.
            value.setOnLongClickListener(this);
            ll.addView(value);
            llName.addView(ll);
        }
        if (CommonFunctions.HasValue(mem.WEBSITE)) {
            LinearLayout ll = GetLabelTextView(getMessage(getContext(), "APP_Website_colon"), "");
            TextView value = GetTextView(mem.WEBSITE);
            value.setId(R.id.txtWebsite);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURLInWebView(mem.WEBSITE);
                }
            });
            setTextColor(value, R.color.textLabel);
            ll.addView(value);
            llName.addView(ll);
        }
        // Always shown, even when the other fields are empty. The distance is formatted to two
        // decimals with a "~" prefix; for example, 3.14159 becomes "~3.14".
        llName.addView(GetLabelTextView(getMessage(getContext(), "APP_Distance_colon"), "~" + String.format("%.2f", mem.DISTANCE)));

        llGetDirection.setVisibility(View.GONE);

    }

    /**
     * Builds a horizontal row holding the label. The value view is added only when text has a
     * value, so an empty text yields a label-only row.
     */
    LinearLayout GetLabelTextView(String Label, String text) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView LabelTV = GetTextView(Label, true);
        Typeface tfRobotoCondensedBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.semi_bold));
        ll.addView(LabelTV);
        if (CommonFunctions.HasValue(text))
            ll.addView(GetTextView(text));
        return ll;
    }

    TextView GetTextView(String text) {
        return GetTextView(text, false);
    }

    /**
     * Labels get 10dp padding on the left and right, while values get 10dp padding on the right
     * and bottom. The bottom padding spaces consecutive rows apart.
     */
    TextView GetTextView(String text, boolean labelView) {

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());

        txtValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int pad = CommonFunctions.convertDpToPixel(10, getContext());
        if (labelView) {
            txtValue.setPadding(pad, 0, pad, 0);
        } else {
            txtValue.setPadding(0, 0, pad, pad);
        }
        txtValue.setText(text);
        txtValue.setHint("Company : ");
        setTextColor(txtValue, R.color.textColor);
        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        return txtValue;
    }

    @Override
    public boolean onLongClick(View v) {
        // Phone and address long presses open their dialogs and return true, which consumes the
        // event. Any other view returns false.
        switch (v.getId()) {
            case R.id.txtPhone:
                showCallDialog(name, mem.COMPANY, mem.WORK_PHONE, address, mem.EMAIL);
                return true;
            case R.id.txtAddress:
                showAddressDialog(name, mem.COMPANY, mem.WORK_PHONE, address, mem.EMAIL);

                return true;

        }
        return false;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public boolean performBack() {
        return false;
    }

}
