/*
 * Shows one member's details as label and value rows built in code from the UserInfo that
 * newInstance stores in the arguments. A row is added only for fields that have a value. Address,
 * phone and email values use click handlers from the base class and long presses through
 * onLongClick. A directions button opens a maps URL aimed at the member's coordinates. newInstance
 * must be called before the fragment is shown, since onViewCreated reads the "mem" argument.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class LocatorDetail extends MainFragment implements View.OnLongClickListener{
    UserInfo mem;
    /**
     * lat and lng are the member's coordinates as text for the directions URL; address holds the
     * formatted address used by the row and the dialogs.
     */
    String address, name, longitude, latitude, lat, lng;
    TextView txtHeader, llGetDirection;
    double Curlatitude;
    double Curlongitude;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own onCreate.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        View v = inflater.inflate(R.layout.locatordetailitem, null);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ShowBackButtonInMobile();
        return v;
    }
    /**
     * An instance method, not a static one: it fills this fragment's arguments and returns the
     * fragment itself, so callers create the instance first.
     */
    public LocatorDetail newInstance(UserInfo user) {
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, so the member survives the fragment being recreated;
        // UserInfo must be Serializable for this.
        args.putSerializable("mem", user);
        setArguments(args);
        return this;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before InitialUI, which dereferences mem for every field.
        mem = (UserInfo) getArguments().getSerializable("mem");
        InitialUI();
        super.onViewCreated(view, savedInstanceState);
    }

    public void InitialUI() {
        llGetDirection = (TextView) getView().findViewById(R.id.llGetDirection);
        llGetDirection.setText(getMessage(getContext(), "APP_GetDirection"));
        LinearLayout l = (LinearLayout) getView().findViewById(R.id.LLLayout);
        address = "";
        // Clears earlier rows so rebuilding the view does not duplicate them.
        l.removeAllViews();
        LinearLayout LLCompany;
        if (CommonFunctions.HasValue(mem.COMPANY)) {
            LLCompany = GetLabelTextView(getMessage(getContext(), "APP_Comp_name_colon"), (CommonFunctions.HasValue(mem.COMPANY) ? mem.COMPANY : ""));
            l.addView(LLCompany);
        }
        // The address row appears only if the formatted result has a value.
        address = (CommonFunctions.FormatAddress(mem.ADDRESS_1, mem.ADDRESS_2, mem.CITY, mem.STATE_PROVINCE, mem.ZIP, mem.COUNTRY));
        lat = String.valueOf(mem.LATITUDE);
        lng = String.valueOf(mem.LONGITUDE);
        LinearLayout LLAddress;
        if (CommonFunctions.HasValue(address)) {
            LLAddress = GetLabelTextView(getMessage(getContext(), "APP_Address_colon"), "");
            TextView txt = GetTextView(address);
            txt.setId(R.id.txtAddress);
            // ShowAddress, MakeCall and MakeEmail are not defined in this class; they come from
            // MainFragment.
            txt.setOnClickListener(ShowAddress);
            setTextColor(txt, R.color.textLabel);
            // Long presses go to onLongClick. The email row also registers one, but onLongClick
            // does nothing for it.
            txt.setOnLongClickListener(this);
            LLAddress.addView(txt);
            l.addView(LLAddress);
        }
        LinearLayout LLPhone;
        if (CommonFunctions.HasValue(mem.WORK_PHONE)) {
            LLPhone = GetLabelTextView(getMessage(getContext(), "APP_Phone_colon"), "");
            TextView txt = GetTextView(mem.WORK_PHONE);
            txt.setId(R.id.txtPhone);
            txt.setOnClickListener(MakeCall);
            setTextColor(txt, R.color.textLabel);
            txt.setOnLongClickListener(this);
            LLPhone.addView(txt);
            l.addView(LLPhone);
        }
        LinearLayout LLFax;
        if (CommonFunctions.HasValue(mem.FAX)) {
            LLFax = GetLabelTextView(getMessage(getContext(), "APP_Fax_colon"), (CommonFunctions.HasValue(mem.FAX) ? mem.FAX : ""));
            l.addView(LLFax);
        }
        LinearLayout LLEmail;
        if (CommonFunctions.HasValue(mem.EMAIL)) {
            LLEmail = GetLabelTextView(getMessage(getContext(), "APP_Email_colon"), "");
            TextView txt = GetTextView(mem.EMAIL);
            txt.setId(R.id.txtEmail);
            txt.setOnClickListener(MakeEmail);
            setTextColor(txt, R.color.textLabel);
            txt.setOnLongClickListener(this);
            LLEmail.addView(txt);
            l.addView(LLEmail);
        }
        LinearLayout LLWebsite;
        // The website row opens the URL in a web view on click and has no long-press handling.
        if (CommonFunctions.HasValue(mem.WEBSITE)) {
            LLWebsite = GetLabelTextView(getMessage(getContext(), "APP_Website_colon"), "");
            TextView txt = GetTextView(mem.WEBSITE);
            txt.setId(R.id.txtWebsite);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURLInWebView(mem.WEBSITE);
                }

            });
            setTextColor(txt, R.color.textLabel);

            LLWebsite.addView(txt);
            l.addView(LLWebsite);
        }
        LinearLayout LLContactName;
        if (CommonFunctions.HasValue(mem.FULL_NAME)) {
            LLContactName = GetLabelTextView(getMessage(getContext(), "APP_ContactNam_colon"), (CommonFunctions.HasValue(mem.FULL_NAME) ? mem.FULL_NAME : ""));
            l.addView(LLContactName);
        }
        // The distance row is hidden when it rounds to 0.00. For example, 0.004 formats as "0.00"
        // and is skipped, while 1.237 shows as "~1.24".
        if ((!String.format("%.2f", Double.valueOf(mem.DISTANCE)).equalsIgnoreCase("0.00"))) {
            LinearLayout LLDistance;
            LLDistance = GetLabelTextView(getMessage(getContext(), "APP_Distance_colon"), "~" + String.format("%.2f", Double.valueOf(mem.DISTANCE)));
            l.addView(LLDistance);
        }
        Action();

    }

    /**
     * Builds a bold label followed by its value. When text is empty no value view is added, which
     * lets callers pass "" and attach their own clickable TextView.
     */
    LinearLayout GetLabelTextView(String Label, String text) {
        LinearLayout LLname = new LinearLayout(getContext());
        LLname.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView txtName = GetTextView(Label, true);
        txtName.setTypeface(Typeface.DEFAULT_BOLD);
        LLname.addView(txtName);
        if (CommonFunctions.HasValue(text)) {
            LLname.addView(GetTextView(text));
        }
        return LLname;
    }

    TextView GetTextView(String text) {
        return GetTextView(text, false);
    }

    /**
     * Labels get left and right padding, while values get right and bottom padding, so the space
     * between rows comes from the value. The 10 dp is converted to pixels for the screen's
     * density.
     */
    TextView GetTextView(String text, boolean isLabel) {
        TextView txt = CommonFunctions.getCoustomTextviewRegular(getContext());
        txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        if (isLabel) {
            txt.setPadding(padding, 0, padding, 0);
        } else {
            txt.setPadding(0, 0, padding, padding);
        }
        txt.setText(text);
        txt.setHint("Company Name: ");
        setTextColor(txt, R.color.textColor);
        // Size is in sp, so it follows the user's font scale; tablets use a separate constant.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet? Constants.TabletFontSize : Constants.FontSize);
        return txt;
    }

    public void Action() {
        llGetDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saddr is left empty, so the maps app or site chooses the start point; the
                // destination is the member's lat,lng.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + "&daddr=" + lat + "," + lng + "&z=0"));
                startActivity(intent);
            }
        });
    }

    /**
     * Stores a received fix in Curlatitude and Curlongitude.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location loc) {
            Curlatitude = loc.getLatitude();
            Curlongitude = loc.getLongitude();
        }
    };

	@Override
	public boolean onLongClick(View v) {
		// The long press is consumed for phone and address, so their click listeners do not also
		// run when the finger lifts; other views leave it unconsumed.
		int id = v.getId();
		if (id == R.id.txtPhone) {
			showCallDialog(name,mem.COMPANY, mem.WORK_PHONE, address,mem.EMAIL);
		} else if (id == R.id.txtAddress) {
			showAddressDialog(name,mem.COMPANY, mem.WORK_PHONE, address,mem.EMAIL);
		}
		return id == R.id.txtPhone || id == R.id.txtAddress;
	}

	@Override
	public void performOncreate() {
	}

	@Override
	public boolean performBack() {
		// Returns false, so this fragment never handles the back press itself.
		return false;
	}

}
