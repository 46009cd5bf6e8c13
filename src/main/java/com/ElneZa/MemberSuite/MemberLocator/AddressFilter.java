/*
 * Lets the user pick one member-location filter from three mutually exclusive modes: the device's
 * current location, a zip code, or a city/state/country triple, with an optional radius slider. On
 * save, the chosen values are written to AppSharedPref and returned to the caller in a RESULT_OK
 * Intent with the extras MemAddr, Memlat and Memlng, and then the screen closes. The three
 * checkboxes drive everything through onCheckedChanged. Checking one unchecks the others, restyles
 * the sections and re-runs changeButtonActions, which enables Save and Reset only when the active
 * mode has usable input. Current-location mode gets a fix from MyLocation, which reports back to
 * locationResult, and may first need the location permission (request code 5) or a trip to the GPS
 * settings screen (GPS_ENABLE_REQUEST). Country and state entry is backed by CountriesDB and
 * StatesDB through cached pick-list dialogs.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MyLocation;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

/**
 * The class is registered as the shared OnCheckedChangeListener for the three mode checkboxes
 * (chkLocation, chkZipcode, chkCountry), so their mutual exclusion lives in onCheckedChanged
 * below.
 */
public class AddressFilter extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RelativeLayout rlEdtZipcode, rlEdtCity, rlEdtState, rlEdtCountry;
    private TextView txtCountry, txtState, txtCity,
            txtradiusStar,
            txtOr, txtOr1, txtOrInstr, txtZipCodeLoc, txtCountryCity, txtCurrentLocation, txtCurrentLocationValue;
    private ImageView imgZipClose, imgCityClose, imgStateClose, imgCountryClose;
    private EditText etZipcode, etCity, etState, etCountry;
    private TextViewPlus txtSave, txtClear;
    private TextView txtradius;
    private SeekBar seekbarradius;
    private UserInfo loggedInUser;
    /**
     * Set to 1 by every performSave branch that reaches a mode with valid input, and to 0 when no
     * mode is selected; anything other than 1 at the end of performSave makes it dismiss the
     * progress dialog.
     */
    private int status = 0;
    /**
     * Spellings tried in order, both when a country equal to "USA" must be matched against the
     * countries table and when a United States name has no states stored under it; the first
     * spelling the database knows wins.
     */
    String[] USA = {"US", "USA", "United States", "United States of America"};
    /**
     * Single progress dialog shared by every location request; each time it is created, its
     * dismiss listener cancels myLocation.timer1, so dismissing the dialog also stops a pending
     * location lookup.
     */
    private ProgressDialog dataLoadProgress;
    private LinearLayout llMainAddFilter, llRdControl, llCityStateCountry, LLCurrentLocation, llZipcode;
    private MyLocation myLocation;
    private double longitude, latitude;
    private CheckBox chkLocation, chkZipcode, chkCountry;
    private ToggleButton tglLocation, tglRadius;
    /**
     * Handles an XML geocode response: it reads LATITUDE, LONGITUDE and ADDRESS and hands them to
     * GetRadiusList together with the radius currently shown in txtradius, which ends the screen
     * as a non-current-location result.
     */
    private RunnableResponse runGeoCode = new RunnableResponse() {
        @Override
        public void run() {

            if (dataLoadProgress != null && dataLoadProgress.isShowing())

                dataLoadProgress.dismiss();

            // An empty response, or one that contains ERROR_MESSAGE, is treated as "no address
            // found".
            if (CommonFunctions.HasValue(Response)
                    && !Response.contains("ERROR_MESSAGE")) {
                String radius = txtradius.getText().toString();
                String lat = CommonFunctions.GetFieldFromXML(Response, "LATITUDE");
                String lng = CommonFunctions.GetFieldFromXML(Response, "LONGITUDE");
                String address = CommonFunctions.GetFieldFromXML(Response, "ADDRESS");
                // Integer.parseInt relies on txtradius always holding digits, which
                // setSeekbarRadius and the seek bar listener both write.
                GetRadiusList(lat, lng, Integer.parseInt(radius), address, false);
            } else {
                ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
            }
        }
    };
    private AlertDialog alertCountry;
    private AlertDialog alertState;
    /**
     * Receives the fix started from chkLocation, tglLocation or onActivityResult, reverse-geocodes
     * it, fills every address field from it and shows a one-line summary in
     * txtCurrentLocationValue.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location loc) {
            // The dialog is dismissed before the null check, so a null fix simply ends the wait
            // without any message, and chkLocation stays checked.
            dataLoadProgress.dismiss();
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();

                Address address = CommonFunctions.getLocationInfo(latitude, longitude, AddressFilter.this);
                if (address != null) {
                    etCity.setText("");
                    etState.setText("");
                    etZipcode.setText("");
                    // SetCountry clears city and state whenever the country text changes, so the
                    // country is set before city and state are written, otherwise the fresh values
                    // would be wiped.
                    SetCountry("USA");
                    try {
                        String strCountry = "";
                        String strCity = "";
                        String strState = "";
                        String strZip = "";


                        strCountry = address.getCountryName();
                        strCity = address.getLocality();
                        strState = address.getAdminArea();
                        strZip = address.getPostalCode();

                        SetCountry(strCountry);
                        etCity.setText(strCity);
                        etState.setText(strState);
                        etZipcode.setText(strZip);


                        // The summary joins the non-empty parts in the order city, state, country,
                        // zip with ", ". For example, city "Austin", an empty state, country
                        // "United States" and zip "78701" give "Austin, United States, 78701".
                        String location = "";
                        if (CommonFunctions.HasValue(strCity)) {
                            location = strCity;
                        }
                        if (CommonFunctions.HasValue(strState)) {
                            if (CommonFunctions.HasValue(location)) {
                                location += ", " + strState;
                            } else {
                                location = strState;
                            }
                        }
                        if (CommonFunctions.HasValue(strCountry)) {
                            if (CommonFunctions.HasValue(location)) {
                                location += ", " + strCountry;
                            } else {
                                location = strCountry;
                            }

                        }
                        if (CommonFunctions.HasValue(strZip)) {
                            if (CommonFunctions.HasValue(location)) {
                                location += ", " + strZip;
                            } else {
                                location = strZip;
                            }

                        }
                        // Geocoder values can contain line breaks; they are turned into spaces so
                        // the summary stays on one line.
                        location = location.replaceAll("\\n", " ");
                        txtCurrentLocationValue.setText(location);
                        txtCurrentLocationValue.setVisibility(View.VISIBLE);
                        // Runs again after the fields are filled because Save depends on
                        // txtCurrentLocationValue, which the text watchers do not observe.
                        changeButtonActions();
                    } catch (Exception ex) {
                        chkLocation.setChecked(false);
                        ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
                        ex.printStackTrace();
                    }
                } else {
                    chkLocation.setChecked(false);
                    ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
                }
            }
        }
    };
    /**
     * Handles an XML reverse-geocode response by copying CITY, STATE and COUNTRY into the fields
     * and a formatted address into txtCurrentLocationValue; unlike runGeoCode it does not close
     * the screen.
     */
    private RunnableResponse runAddress = new RunnableResponse() {
        @Override
        public void run() {
            if (dataLoadProgress != null && dataLoadProgress.isShowing())
                dataLoadProgress.dismiss();
            if (CommonFunctions.HasValue(Response)
                    && !Response.contains("ERROR_MESSAGE")) {
                String radius = txtradius.getText().toString();
                String city = CommonFunctions.GetFieldFromXML(Response, "CITY");

                String state = CommonFunctions.GetFieldFromXML(Response, "STATE");
                String country = CommonFunctions.GetFieldFromXML(Response, "COUNTRY");
                // Country goes first because SetCountry clears city and state when the country
                // changes.
                SetCountry(country);

                etCity.setText(city);
                etState.setText(state);

                String strCalculAddess = CommonFunctions.FormatAddress("", "", city, state, "", country);
                txtCurrentLocationValue.setText(strCalculAddess);

            } else {
                ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
            }
        }
    };
    /**
     * One listener serves the field clear icons, the two section labels (which toggle their
     * checkbox), Save and Reset. enableZip and enableCountry detach it from the clear icons of
     * disabled sections, and changeButtonActions detaches it from Save and Reset.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgZipClose) {
                etZipcode.setText("");
            } else if (v == imgCityClose) {
                etCity.setText("");
            } else if (v == imgStateClose) {
                etState.setText("");
            } else if (v == imgCountryClose) {
                etCountry.setText("");
            } else if (v == txtZipCodeLoc) {
                if (chkZipcode.isChecked()) {
                    chkZipcode.setChecked(false);
                } else {
                    chkZipcode.setChecked(true);
                }
            } else if (v == txtCountryCity) {
                if (chkCountry.isChecked()) {
                    chkCountry.setChecked(false);
                } else {
                    chkCountry.setChecked(true);
                }
            } else if (v == txtSave) {
                performSave();
            } else if (v == txtClear) {
                etCity.setText("");
                etState.setText("");
                etZipcode.setText("");
                SetCountry("");
                AppSharedPref.putBoolean("MemRadiusEnabled", false);

                // Both branches reset the seek bar. Unchecking the toggle reaches
                // setSeekbarRadius(false) through its listener; if the toggle is already off, that
                // listener would not fire, so the preference just written as false is passed in
                // directly.
                if (tglRadius.isChecked()) {
                    tglRadius.setChecked(false);
                } else {
                    setSeekbarRadius(AppSharedPref.getBoolean("MemRadiusEnabled", false));
                }
                // Each setChecked(false) on a checked box re-enters onCheckedChanged, which
                // updates the icons and section styling.
                chkLocation.setChecked(false);
                chkZipcode.setChecked(false);
                chkCountry.setChecked(false);


                AppSharedPref.putBoolean("MemLocationEnabled", false);
                AppSharedPref.putBoolean("MemZipEnabled", false);
                AppSharedPref.putBoolean("MemCountryEnabled", false);
                if (txtCurrentLocationValue != null) {
                    txtCurrentLocationValue.setText("");
                    txtCurrentLocationValue.setVisibility(View.GONE);
                }
                AppSharedPref.putString("MemZip", "");
                AppSharedPref.putString("MemCity", "");
                AppSharedPref.putString("MemState", "");
                AppSharedPref.putString("MemCountry", "");
                // Clears the stored address used for the location summary.
                AppSharedPref.putString("MemAddress", "");
                // With every mode unchecked, this greys out Save and Reset and removes their click
                // handling.
                changeButtonActions();
            }


        }
    };

    /**
     * Save and Reset become active only when the first checked mode, tested in the order location,
     * zip, country, has usable input: a non-blank location summary, a zip of at least 4 characters
     * (for example "123" keeps them disabled and "1234" enables them), or a non-empty country.
     * Disabled buttons are dimmed to 0.3 alpha and lose their listener, so taps do nothing.
     */
    private void changeButtonActions() {
        boolean isValidateField = false;
        if (chkLocation.isChecked() &&
                CommonFunctions.HasValue(txtCurrentLocationValue.getText().toString().trim())) {
            isValidateField = true;
        } else if (chkZipcode.isChecked() &&
                CommonFunctions.HasValue(etZipcode.getText().toString()) && etZipcode.getText().toString().length() >= 4) {
            isValidateField = true;
        } else if (chkCountry.isChecked() &&
                CommonFunctions.HasValue(etCountry.getText().toString())) {
            isValidateField = true;
        }

        if (isValidateField) {
            txtSave.setAlpha((float) 1.0);
            txtSave.setOnClickListener(clickListener);
            txtClear.setAlpha((float) 1.0);
            txtClear.setTextColor(Constants.brandcolor);
            txtClear.setOnClickListener(clickListener);
        } else {
            txtSave.setAlpha((float) 0.3);
            txtSave.setOnClickListener(null);
            txtClear.setAlpha((float) 0.3);
            // Resources.getColor(int) is deprecated from API 23 but still returns the resolved
            // color.
            txtClear.setTextColor(getResources().getColor(R.color.textColor));
            txtClear.setOnClickListener(null);
        }
    }

    /**
     * Builds the result for whichever mode is checked. With the radius toggle on, the mode's
     * address text is forward-geocoded to get lat/lng, and the slider value is used as the radius.
     * With it off, lat and lng are passed empty and the radius stays -1 unless the local radius
     * string passes HasValue. Every successful path ends in GetRadiusList, which finishes the
     * activity.
     */
    private void performSave() {
        if (chkLocation.isChecked()) {

            if (CommonFunctions.HasValue(txtCurrentLocationValue.getText().toString().trim())) {
                status = 1;
                String address = txtCurrentLocationValue.getText().toString();

                if (tglRadius.isChecked()) {
                    // If the geocoder cannot resolve the text, the user sees "no address found"
                    // and stays on the screen; status is still 1, so the progress dialog is not
                    // dismissed at the end.
                    Address addrs = CommonFunctions.getLocationInfo(address, this);
                    String lng, lat;
                    if (addrs != null) {
                        lng = String.valueOf(addrs.getLongitude());
                        lat = String.valueOf(addrs.getLatitude());

                        String radius = txtradius.getText().toString();

                        AppSharedPref.putBoolean("MemZipEnabled", false);
                        AppSharedPref.putBoolean("MemLocationEnabled", true);
                        AppSharedPref.putBoolean("MemCountryEnabled", false);

                        // isCurrentLocation is true here, so GetRadiusList blanks the stored zip
                        // and keeps MemLocationEnabled true.
                        GetRadiusList(lat, lng, Integer.parseInt(radius), address, true);
                    } else {
                        tglLocation.setChecked(false);
                        ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
                    }

                } else {
                    if (dataLoadProgress != null && dataLoadProgress.isShowing()) {
                        dataLoadProgress.dismiss();
                    }
                    String radius = "";
                    int totalradius = -1;
                    if (CommonFunctions.HasValue(radius)) {
                        totalradius = Integer.parseInt(radius);
                    }
                    String lat = "";
                    String lng = "";
                    AppSharedPref.putBoolean("MemZipEnabled", false);
                    AppSharedPref.putBoolean("MemCountryEnabled", false);
                    // MemLocationEnabled is not set in this branch; GetRadiusList sets it to true
                    // because isCurrentLocation is passed as true.
                    GetRadiusList(lat, lng, totalradius, address, true);
                }

            } else {
                tglLocation.setChecked(false);
                ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));

            }
        } else if (chkZipcode.isChecked()) {
            // Same 4-character minimum that changeButtonActions uses, so reaching the alert below
            // requires Save to be triggered some other way, such as the hidden Done button.
            if (CommonFunctions.HasValue(etZipcode.getText().toString()) && etZipcode.getText().toString().length() >= 4) {
                String address = etZipcode.getText().toString();
                status = 1;
                // City and state are cleared before GetRadiusList copies the fields into
                // preferences, so a zip filter is stored without a city or state.
                etCity.setText("");
                etState.setText("");


                if (tglRadius.isChecked()) {
                    Address addrs = CommonFunctions.getLocationInfo(address, this);
                    String lng, lat;
                    if (addrs != null) {
                        lng = String.valueOf(addrs.getLongitude());
                        lat = String.valueOf(addrs.getLatitude());

                        String radius = txtradius.getText().toString();

                        AppSharedPref.putBoolean("MemZipEnabled", true);
                        AppSharedPref.putBoolean("MemLocationEnabled", false);
                        AppSharedPref.putBoolean("MemCountryEnabled", false);

                        // isCurrentLocation is false, so GetRadiusList rewrites MemLocationEnabled
                        // as false.
                        GetRadiusList(lat, lng, Integer.parseInt(radius), address, false);
                    } else {
                        tglLocation.setChecked(false);
                        ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
                    }

                } else {
                    if (dataLoadProgress != null && dataLoadProgress.isShowing()) {
                        dataLoadProgress.dismiss();
                    }
                    String radius = "";
                    int totalradius = -1;
                    if (CommonFunctions.HasValue(radius)) {
                        totalradius = Integer.parseInt(radius);
                    }
                    String lat = "";
                    String lng = "";
                    AppSharedPref.putBoolean("MemZipEnabled", true);
                    AppSharedPref.putBoolean("MemLocationEnabled", false);
                    AppSharedPref.putBoolean("MemCountryEnabled", false);
                    GetRadiusList(lat, lng, totalradius, address, false);
                }
            } else {
                ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_Min_ZipCode"));
            }
        } else if (chkCountry.isChecked() &&
                CommonFunctions.HasValue(etCountry.getText().toString())) {

            // The city, state and country text is merged into one address string by FormatAddress;
            // that string is both what gets geocoded and what is returned as MemAddr.
            String address = CommonFunctions.FormatAddress("", "", etCity.getText().toString().trim(), etState.getText().toString(), "", etCountry.getText().toString());
            status = 1;
            // Clearing the zip means GetRadiusList stores an empty MemZip for this mode.
            etZipcode.setText("");


            if (tglRadius.isChecked()) {
                Address addrs = CommonFunctions.getLocationInfo(address, this);
                String lng, lat;
                if (addrs != null) {
                    lng = String.valueOf(addrs.getLongitude());
                    lat = String.valueOf(addrs.getLatitude());

                    String radius = txtradius.getText().toString();


                    AppSharedPref.putBoolean("MemZipEnabled", false);
                    AppSharedPref.putBoolean("MemLocationEnabled", false);
                    AppSharedPref.putBoolean("MemCountryEnabled", true);

                    GetRadiusList(lat, lng, Integer.parseInt(radius), address, false);
                } else {
                    tglLocation.setChecked(false);
                    ShowAlert(CommonActivity.getMessage(AddressFilter.this, "APP_No_Addr_Found"));
                }

            } else {
                if (dataLoadProgress != null && dataLoadProgress.isShowing()) {
                    dataLoadProgress.dismiss();
                }
                String radius = "";
                int totalradius = -1;
                if (CommonFunctions.HasValue(radius)) {
                    totalradius = Integer.parseInt(radius);
                }
                String lat = "";
                String lng = "";

                AppSharedPref.putBoolean("MemZipEnabled", false);
                AppSharedPref.putBoolean("MemLocationEnabled", false);
                AppSharedPref.putBoolean("MemCountryEnabled", true);
                GetRadiusList(lat, lng, totalradius, address, false);
            }

        } else {
            // Reached only when no mode is checked, or when country mode is checked with an empty
            // country field.
            Toast.makeText(this, getMessage(this, "fillAllRequireFields"), Toast.LENGTH_SHORT).show();
            status = 0;
        }

        if (status != 1) {
            if (dataLoadProgress != null && dataLoadProgress.isShowing())
                dataLoadProgress.dismiss();
        }

    }

    /**
     * Sets up the window so the layout resizes around the keyboard, styles the bottom buttons,
     * then calls InitialUI, which wires the form and restores its state from preferences.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.member_address);
        changeFontSize(this);
        loggedInUser = getLoggedInUser();
        // The drawable returned here is discarded; only the later calls in onCheckedChanged use
        // GetDrawable's result.
        GetDrawable(R.drawable.icon_unchecked, Constants.brandcolor);


        txtSave = (TextViewPlus) findViewById(R.id.txtSave);
        txtSave.setTag("donotchangefont");
        // The "donotchangefont" tag appears to exclude the view from changeFontSize's global
        // scaling, so the explicit size set next is kept.
        txtSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
        txtSave.setText(getMessage(this, "APP_Save"));
        SetBackground(true, txtSave);
        txtSave.setOnClickListener(clickListener);

        // The Done control is hidden, but it still runs the same performSave as Save.
        TextView txtSaveDone = (TextView) findViewById(R.id.imgSave);
        txtSaveDone.setVisibility(View.GONE);
        txtSaveDone.setText(getMessage(this, "APP_Done"));
        txtSaveDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSave();

            }
        });

        txtClear = (TextViewPlus) findViewById(R.id.txtClear);
        txtClear.setTag("donotchangefont");
        txtClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtClear.setTextColor(Constants.brandcolor);
        txtClear.setText(getMessage(this, "APP_Reset_ALL"));
        txtClear.setOnClickListener(clickListener);

        TextView txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtCancel.setText(getMessage(getBaseContext(), "APP_Cancel"));
        SetBackgroundBorder(true, txtCancel);
        txtCancel.setTextColor(Constants.brandcolor);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView back = (TextView) findViewById(R.id.back);
        View llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();


            }
        });

        InitialUI();
        setHeader(getMessage(this, "APP_Location"));
    }

    /**
     * Binds every view, attaches listeners before restoring saved state (so restoring fires them),
     * chooses initial field values from preferences or the logged-in user's profile, and finally
     * hides the keyboard after a short delay.
     */
    public void InitialUI() {
        myLocation = new MyLocation();

        etZipcode = (EditText) findViewById(R.id.etZipcode);
        etZipcode.setHint(getMessage(this, "APP_Enter_Zip"));

        imgZipClose = (ImageView) findViewById(R.id.imgZipClose);
        imgZipClose.setOnClickListener(clickListener);
        // Each field watcher shows its clear icon only while the field has text, and re-checks
        // Save and Reset after every edit, including programmatic setText calls.
        etZipcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    imgZipClose.setVisibility(View.VISIBLE);
                } else if (s.toString().length() == 0) {
                    imgZipClose.setVisibility(View.INVISIBLE);
                }
                changeButtonActions();
            }
        });

        imgStateClose = (ImageView) findViewById(R.id.imgStateClose);
        imgStateClose.setOnClickListener(clickListener);

        imgCountryClose = (ImageView) findViewById(R.id.imgCountryClose);
        imgCountryClose.setOnClickListener(clickListener);

        etCountry = (EditText) findViewById(R.id.etCountry);
        etCountry.setHint(getMessage(this, "APP_Country"));
        etCountry.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    imgCountryClose.setVisibility(View.VISIBLE);
                } else if (s.toString().length() == 0) {
                    imgCountryClose.setVisibility(View.INVISIBLE);
                }
                changeButtonActions();
            }
        });
        etState = (EditText) findViewById(R.id.etState);
        etState.setHint(getMessage(this, "APP_State"));
        etState.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    imgStateClose.setVisibility(View.VISIBLE);
                } else if (s.toString().length() == 0) {
                    imgStateClose.setVisibility(View.INVISIBLE);
                }
                changeButtonActions();
            }
        });


        imgCityClose = (ImageView) findViewById(R.id.imgCityClose);
        imgCityClose.setOnClickListener(clickListener);

        etCity = (EditText) findViewById(R.id.etCity);
        etCity.setHint(getMessage(this, "APP_City"));
        etCity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    imgCityClose.setVisibility(View.VISIBLE);
                } else if (s.toString().length() == 0) {
                    imgCityClose.setVisibility(View.INVISIBLE);
                }
                changeButtonActions();
            }
        });
        txtradius = (TextView) findViewById(R.id.txtradius);
        seekbarradius = (SeekBar) findViewById(R.id.seekbarradius);
        LLCurrentLocation = (LinearLayout) findViewById(R.id.LLCurrentLocation);
        llCityStateCountry = (LinearLayout) findViewById(R.id.llCityStateCountry);
        llZipcode = (LinearLayout) findViewById(R.id.llZipcode);


        LinearLayout llRadius = (LinearLayout) findViewById(R.id.llRadius);
        setRoundBackground(llRadius, true);
        // The radius section is shown only when the message for APP_Radius_Section_Show equals
        // "1", ignoring case; a missing or empty message hides it.
        String strSection = getMessage(this, "APP_Radius_Section_Show");
        if (CommonFunctions.HasValue(strSection)) {
            if (strSection.equalsIgnoreCase("1")) {
                llRadius.setVisibility(View.VISIBLE);
            } else {
                llRadius.setVisibility(View.GONE);
            }
        } else {
            llRadius.setVisibility(View.GONE);
        }
        llRdControl = (LinearLayout) findViewById(R.id.llRdControl);
        llMainAddFilter = (LinearLayout) findViewById(R.id.llMainAddFilter);
        rlEdtZipcode = (RelativeLayout) findViewById(R.id.rlEdtZipcode);
        rlEdtCity = (RelativeLayout) findViewById(R.id.rlEdtCity);
        rlEdtState = (RelativeLayout) findViewById(R.id.rlEdtState);
        rlEdtCountry = (RelativeLayout) findViewById(R.id.rlEdtCountry);

        txtCurrentLocation = (TextView) findViewById(R.id.txtCurrentLocation);

        txtCurrentLocationValue = (TextView) findViewById(R.id.txtCurrentLocationValue);
        txtCurrentLocationValue.setTag("donotchangefont");
        txtCurrentLocationValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtZipCodeLoc = (TextView) findViewById(R.id.txtZipCodeLoc);
        txtZipCodeLoc.setOnClickListener(clickListener);

        txtCountryCity = (TextView) findViewById(R.id.txtCountryCity);
        txtCountryCity.setOnClickListener(clickListener);
        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtState = (TextView) findViewById(R.id.txtState);
        txtCity = (TextView) findViewById(R.id.txtCity);

        txtradiusStar = (TextView) findViewById(R.id.txtradiusStar);

        txtOr = (TextView) findViewById(R.id.txtOr);
        txtOr1 = (TextView) findViewById(R.id.txtOr1);
        txtOrInstr = (TextView) findViewById(R.id.txtOrInstr);
        txtOrInstr.setTag("donotchangefont");
        txtOrInstr.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);


        tglRadius = (ToggleButton) findViewById(R.id.tglRadius);
        // Tints the toggle's background with the brand color when it is on and shows or hides the
        // radius slider. This happens only when the button has a background, so without one the
        // slider does not follow the toggle.
        tglRadius.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (buttonView.getBackground() != null) {
                    if (isChecked) {
                        buttonView.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
                        setSeekbarRadius(true);
                    } else {
                        buttonView.getBackground().setColorFilter(null);
                        setSeekbarRadius(false);
                    }
                }
            }
        });


        // CompoundButton fires its listener only on a change, so restoring false does nothing
        // here; the later setSeekbarRadius call covers that case.
        tglRadius.setChecked(AppSharedPref.getBoolean("MemRadiusEnabled", false));


        tglLocation = (ToggleButton) findViewById(R.id.tglLocation);
        // Turning this toggle on starts the same permission check and location fetch as
        // chkLocation. On a permission request it returns early, and the grant is replayed through
        // LLCurrentLocation, which toggles chkLocation rather than this toggle.
        tglLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (!CommonActivity.isLocationGranted()) {
                        String[] permis = {
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION};

                        ActivityCompat.requestPermissions(AddressFilter.this, permis, 5);
                        return;
                    }
                    dataLoadProgress = getDialog(AddressFilter.this);
                    dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            if (myLocation.timer1 != null)
                                myLocation.timer1.cancel();
                        }
                    });

                    // getLocation returning false is treated as "no provider available", so the
                    // progress dialog is dropped and the user is offered the GPS settings.
                    if (!myLocation.getLocation(AddressFilter.this, locationResult)) {
                        dataLoadProgress.dismiss();
                        showGpsEnableAlert();
                    }
                } else {
                    txtCurrentLocationValue.setText("");
                    txtCurrentLocationValue.setVisibility(View.GONE);
                    changeButtonActions();
                }
            }
        });


        chkLocation = (CheckBox) findViewById(R.id.chkLocation);
        chkZipcode = (CheckBox) findViewById(R.id.chkZipcode);
        chkCountry = (CheckBox) findViewById(R.id.chkCountry);
        chkLocation.setOnCheckedChangeListener(this);
        chkZipcode.setOnCheckedChangeListener(this);
        chkCountry.setOnCheckedChangeListener(this);

        // Restoring a true value here already runs onCheckedChanged, so a saved location mode
        // immediately starts a new location fetch or permission request when the screen opens.
        chkLocation.setChecked(AppSharedPref.getBoolean("MemLocationEnabled", false));
        chkZipcode.setChecked(AppSharedPref.getBoolean("MemZipEnabled", false));
        chkCountry.setChecked(AppSharedPref.getBoolean("MemCountryEnabled", false));
        // Called explicitly because nothing fires a change when all three saved flags are false,
        // and that case is the one that needs the disabled background and all sections enabled.
        changeScreenBG();


        Actions();

        String strCity = "", strZip = "", strCountry = "", strState = "";
        // Profile defaults from loggedInUser are used only when no mode was saved; once any mode
        // is restored, only saved preference values are used.
        boolean isDefaultValueSet = true;


        if (chkCountry.isChecked() || chkZipcode.isChecked() || chkLocation.isChecked()) {
            isDefaultValueSet = false;
        }


        // If defaults apply but the user has no country, the saved MemCountry is still tried next.
        if (isDefaultValueSet && loggedInUser != null && CommonFunctions.HasValue(loggedInUser.COUNTRY)) {
            strCountry = loggedInUser.COUNTRY;
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            strCountry = AppSharedPref.getString("MemCountry", "USA");
        }

        // A country equal to "USA", ignoring case, is replaced by the first alias the countries
        // table knows; if no alias matches, SetCountry is not called and the field keeps its
        // current text.
        if (strCountry.equalsIgnoreCase("USA")) {
            for (int i = 0; i < USA.length; i++) {
                // A new database helper is opened and closed for each alias tried.
                CountriesDB countriesDB = new CountriesDB(this);
                boolean result1 = countriesDB.IsCountryExist(USA[i]);
                countriesDB.close();
                if (result1) {
                    SetCountry(USA[i]);
                    break;
                }
            }
        } else {
            SetCountry(strCountry);
        }


        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            strCity = AppSharedPref.getString("MemCity", "");
        } else if (isDefaultValueSet) {
            if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CITY)) {
                strCity = loggedInUser.CITY;
            }
        }

        // City, state and zip are written after the country, because SetCountry would clear city
        // and state if it ran later with a different value.
        etCity.setText(strCity);


        if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            strState = AppSharedPref.getString("MemState", "");
        } else if (isDefaultValueSet) {
            if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.STATE_NAME)) {
                strState = loggedInUser.STATE_NAME;
            }
        }
        etState.setText(strState);

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
            strZip = AppSharedPref.getString("MemZip", "");
        } else if (isDefaultValueSet) {
            if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.ZIP)) {
                strZip = loggedInUser.ZIP;
            }
        }
        etZipcode.setText(strZip);


        txtCurrentLocation.setText(getMessage(this, "APP_CurrentLocation"));

        // The summary is restored from MemAddr, which GetRadiusList never writes; this field is
        // only ever cleared under the separate MemAddress key.
        String address = AppSharedPref.getString("MemAddr", "");
        txtCurrentLocationValue.setText(address);
        txtZipCodeLoc.setText(getMessage(this, "APP_Enter_Zip"));

        txtCountryCity.setText(getMessage(this, "APP_Enter_City_State_Country"));

        txtCountry.setText(getMessage(this, "APP_Country"));

        txtState.setText(getMessage(this, "APP_State"));
        txtCity.setText(getMessage(this, "APP_City"));

        txtradiusStar.setText(getMessage(this, "APP_Radius_Star"));

        txtOr.setText(getMessage(this, "APP_OR"));
        txtOr1.setText(getMessage(this, "APP_OR"));
        txtOrInstr.setText(getMessage(this, "APP_Dir_Zip_OR_CityStateCountry"));

        // Set previous value ON SeekBar
        setSeekbarRadius(AppSharedPref.getBoolean("MemRadiusEnabled", false));


        // Moves the cursor to the end of the restored city text.
        etCity.setSelection(etCity.getText().length());
        changeButtonActions();
        // The delayed message lets the layout finish before hideKeyboard runs, about 500 ms after
        // setup. The Handler is created with the no-argument constructor, so it posts to this
        // thread's looper.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideKeyboard();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Only restyles the current-location panel; the panel stays clickable in both states.
     */
    private void enableLocation(boolean status) {
        if (status)
            setRoundBackground(LLCurrentLocation, true);
        else
            setRoundBackground(LLCurrentLocation, false);
    }

    /**
     * Disabling greys the zip box and panel, blocks typing and detaches the clear icon's listener
     * so a hidden tap cannot wipe the field.
     */
    private void enableZip(boolean status) {
        if (status) {
            rlEdtZipcode.setBackground(getDrawable(R.drawable.rounded_edittext));
            etZipcode.setEnabled(true);
            imgZipClose.setOnClickListener(clickListener);
            setRoundBackground(llZipcode, true);
        } else {
            rlEdtZipcode.setBackground(getDrawable(R.drawable.rounded_edittext_disable));
            setRoundBackground(llZipcode, false);
            etZipcode.setEnabled(false);
            imgZipClose.setOnClickListener(null);
        }

    }

    /**
     * Enables or disables all three city/state/country fields together, along with their clear
     * icons, their box backgrounds and the panel background.
     */
    private void enableCountry(boolean status) {
        if (status) {

            etCity.setEnabled(true);
            etState.setEnabled(true);
            etCountry.setEnabled(true);
            imgCountryClose.setOnClickListener(clickListener);
            imgStateClose.setOnClickListener(clickListener);
            imgCityClose.setOnClickListener(clickListener);
            setRoundBackground(llCityStateCountry, true);
            rlEdtCountry.setBackground(getDrawable(R.drawable.rounded_edittext));
            rlEdtCity.setBackground(getDrawable(R.drawable.rounded_edittext));
            rlEdtState.setBackground(getDrawable(R.drawable.rounded_edittext));
        } else {
            rlEdtCountry.setBackground(getDrawable(R.drawable.rounded_edittext_disable));
            rlEdtCity.setBackground(getDrawable(R.drawable.rounded_edittext_disable));
            rlEdtState.setBackground(getDrawable(R.drawable.rounded_edittext_disable));
            setRoundBackground(llCityStateCountry, false);
            etCity.setEnabled(false);
            etState.setEnabled(false);
            etCountry.setEnabled(false);
            imgCountryClose.setOnClickListener(null);
            imgStateClose.setOnClickListener(null);
            imgCityClose.setOnClickListener(null);

        }
    }

    /**
     * With any mode checked the page background is white, and section styling is left to
     * onCheckedChanged. With none checked, the page takes the disabled color but all three
     * sections are re-enabled so the user can still pick one.
     */
    private void changeScreenBG() {

        if (chkCountry.isChecked() || chkZipcode.isChecked() || chkLocation.isChecked()) {
            llMainAddFilter.setBackgroundColor(getResources().getColor(android.R.color.white));

        } else {
            llMainAddFilter.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
            enableLocation(true);
            enableZip(true);
            enableCountry(true);
        }
    }

    /**
     * When enabled, the slider shows the saved radius, and a missing (-1) or zero saved value
     * falls back to 30, so the display reads 30. When disabled, the radius is shown as 0 and the
     * slider row is hidden.
     */
    private void setSeekbarRadius(boolean isRadiusEnablde) {
        if (isRadiusEnablde) {

            int totalradius = AppSharedPref.getInt("MemRadius", -1);
            if (totalradius == -1 || totalradius == 0) {
                totalradius = 30;
            }
            txtradius.setText("" + totalradius);
            seekbarradius.setProgress(totalradius);
            seekbarradius.setEnabled(true);
            llRdControl.setVisibility(View.VISIBLE);

        } else {
            txtradius.setText("" + 0);
            seekbarradius.setProgress(0);
            seekbarradius.setEnabled(false);
            llRdControl.setVisibility(View.GONE);
        }
    }


    /**
     * Restyles a panel through Slice with an 8-unit corner radius, all four square-corner
     * overrides off and shadows on the top and bottom edges; a disabled panel also gets the
     * disabled background color.
     */
    private void setRoundBackground(View v, boolean status) {
        Slice slice = null;
        if (status)
            slice = new Slice(v);
        else
            slice = new Slice(v, getResources().getColor(R.color.disabled_bg));

        slice.setRadius(8);
        slice.showLeftTopRect(false);
        slice.showRightTopRect(false);
        slice.showRightBottomRect(false);
        slice.showLeftBottomRect(false);
        slice.showTopEdgeShadow(true);
        slice.showBottomEdgeShadow(true);
    }

    public void Actions() {
        // Runs on every touch event and returns false so the EditText still handles the touch
        // normally. If the countries table is empty, a download is started instead of showing the
        // picker; ShowCountries' isShowing check stops a second touch event from stacking dialogs.
        etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                CountriesDB db = new CountriesDB(AddressFilter.this);
                int count = db.GetCount();
                db.close();
                if (count > 0) {
                    ShowCountries();
                } else {
                    startGetCountryListThread(Constants.WSUrl, false);

                }
                return false;
            }

        });

        // The state picker opens only when states are stored for the resolved country; otherwise
        // SetCountry has left the field as free text.
        etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (getStateCount() > 0) {
                    ShowStates();
                }
                return false;
            }

        });


        seekbarradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // On release, the slider snaps to the rounded value that onProgressChanged wrote into
            // txtradius; for example, letting go at 37 moves it to 30.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int valueset = Integer.parseInt(txtradius.getText().toString());
                seekBar.setProgress(valueset);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Progress is rounded down to a multiple of 10, and while the radius is on it is
                // never below 10: a progress of 47 shows 40, and 7 becomes 0 and is then raised to
                // 10.
                int iValue = progress - progress % 10;
                if (tglRadius.isChecked()) {
                    if (iValue < 10) {
                        iValue = 10;
                    }
                }
                txtradius.setText(String.valueOf(iValue));

            }
        });

        // Tapping the current-location panel flips chkLocation; onRequestPermissionsResult also
        // triggers this through performClick after a grant.
        findViewById(R.id.LLCurrentLocation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chkLocation.isChecked()) {
                    chkLocation.setChecked(false);
                } else {
                    chkLocation.setChecked(true);

                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String msg = "";
        switch (requestCode) {

            // Code 5 is the request made by chkLocation and by tglLocation.
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 0) {
                    // On grant, chkLocation is cleared and the request is sent back through the
                    // LLCurrentLocation click listener, which checks it. An empty result array means the request
                    // was cancelled; it skips straight to the dialog after the switch.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 5) {
                        // The checkbox is usually already checked when the request was made, and
                        // setChecked(true) on a checked box would not fire its listener, which is
                        // why it is cleared before the click.
                        if (findViewById(R.id.LLCurrentLocation) != null) {
                            if (chkLocation.isChecked()) {
                                chkLocation.setChecked(false);
                            }
                            findViewById(R.id.LLCurrentLocation).performClick();
                        }
                        return;
                    } else {
                        msg = "APP_Loc_Perm_Denied";
                    }
                }
                break;
            }

            // Other request codes are passed to the superclass a second time and then return
            // without showing a dialog.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        // Reached on denial, and also on a cancelled request, in which case msg is still the
        // initial empty key.
        showPermissionDialog(this, getMessage(this, msg));

    }

    /**
     * Stores the form fields, the radius state and the radius value under the Mem* keys, then
     * returns the address and coordinates to the caller and closes the screen. The radius argument
     * is stored as given, so a non-radius save records -1, which setSeekbarRadius later turns back
     * into 30.
     */
    private void GetRadiusList(String lat, String lng, int radius, String NewLocation, boolean isCurrentLocation) {

        AppSharedPref.putString("MemCity", etCity.getText().toString().trim());
        AppSharedPref.putString("MemState", etState.getText().toString().trim());
        AppSharedPref.putString("MemZip", etZipcode.getText().toString().trim());
        AppSharedPref.putString("MemCountry", etCountry.getText().toString().trim());

        AppSharedPref.putBoolean("MemRadiusEnabled", tglRadius.isChecked());
        AppSharedPref.putInt("MemRadius", radius);


        // Overrides any MemLocationEnabled value the caller wrote: it ends up true only for
        // current-location saves, and those never keep a zip.
        if (isCurrentLocation) {
            AppSharedPref.putString("MemZip", "");
            AppSharedPref.putBoolean("MemLocationEnabled", isCurrentLocation);
        } else {
            AppSharedPref.putBoolean("MemLocationEnabled", false);
        }
        Intent in = new Intent();
        in.putExtra("MemAddr", NewLocation);
        in.putExtra("Memlat", lat);
        in.putExtra("Memlng", lng);
        // lat and lng are strings, and they are empty when no radius lookup ran.
        setResult(RESULT_OK, in);
        finish();

    }

    /**
     * Counts the states stored for the country resolved by getCountry, so United States spellings
     * fall back to whichever alias actually has states.
     */
    private int getStateCount() {
        String country = getCountry();
        int result = 0;
        StatesDB db = new StatesDB(this);
        result = db.GetStateCount(country);
        db.close();
        return result;
    }

    /**
     * Returns the typed country unless it has no stored states and isUnitedStates accepts it; in
     * that case the first alias in USA that has states is used. For example, a typed "United
     * States", with states stored only under "US", resolves to "US".
     */
    private String getCountry() {
        String country = etCountry.getText().toString().trim();


        StatesDB db = new StatesDB(this);
        if (db.GetStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)) {
            for (int i = 0; i < USA.length; i++) {
                if (db.GetStateCount(USA[i]) > 0) {
                    country = USA[i];
                    break;
                }
            }
        }
        db.close();

        return country;
    }

    @Override
    public void ShowCountries() {
        // The country list is read once and the dialog is cached for the life of the activity, so
        // later changes to CountriesDB do not show up until the screen is recreated.
        if (alertCountry == null) {
            CountriesDB db = new CountriesDB(this);
            final String[] list = db.GetCountries();
            db.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(list, new android.content.DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SetCountry(list[which]);
                    // Dropping the cached state dialog makes the next ShowStates rebuild it for
                    // the newly chosen country. Country changes made through SetCountry elsewhere
                    // do not reset the cache.
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }
        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }


    }

    /**
     * Clears city and state only when the new country differs from the old one, ignoring case, so
     * re-selecting the same country keeps them. When the country has stored states, the state
     * field gets TYPE_NULL so no keyboard appears and entry goes through the picker; otherwise it
     * becomes plain text and takes focus.
     */
    void SetCountry(String country) {
        String old = etCountry.getText().toString();
        etCountry.setText(country);
        if (!old.equalsIgnoreCase(country)) {
            etState.setText("");
            etCity.setText("");
        }
        if (getStateCount() > 0) {
            etState.setInputType(InputType.TYPE_NULL);
        } else {
            etState.setInputType(InputType.TYPE_CLASS_TEXT);
            etState.requestFocus();
        }
    }

    @Override
    public void ShowStates() {
        // Built once for the country resolved at that moment and reused until ShowCountries clears
        // alertState.
        if (alertState == null) {
            String country = getCountry();
            StatesDB db = new StatesDB(this);
            final String[] listState = db.GetStates(country);
            db.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);


            builder.setItems(listState, new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    etState.setText(listState[which]);
                }
            });
            alertState = builder.create();
        }

        if (alertState != null && !alertState.isShowing()) {
            alertState.show();
        }

    }

    @Override
    public void onStart() {
        // isCreated is inherited from the base activity; the slide-in transition is applied only
        // while it is false.
        if (!isCreated)
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        super.onStart();
    }

    /**
     * Fills the view with a rounded rectangle whose corners are 5 dp, converted to pixels, in the
     * brand color when enabled or #999999 when disabled, and sets the view's enabled state to
     * match.
     */
    private void SetBackground(boolean enabled, View v) {
        GradientDrawable g = null;
        g = new GradientDrawable();

        g.setColor(enabled ? Constants.brandcolor : Color.parseColor("#999999"));

        g.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        v.setBackground(g);
        v.setEnabled(enabled);
    }

    /**
     * Same shape as SetBackground but with a white fill and a 2-pixel outline in the brand or
     * disabled color.
     */
    private void SetBackgroundBorder(boolean enabled, View v) {
        GradientDrawable g = null;
        g = new GradientDrawable();

        g.setColor(Color.parseColor("#FFFFFF"));
        g.setStroke(2, enabled ? Constants.brandcolor : Color.parseColor("#999999"));

        g.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        v.setBackground(g);
        v.setEnabled(enabled);
    }

    /**
     * Opens the system location settings; returning from there lands in onActivityResult under
     * GPS_ENABLE_REQUEST.
     */
    private void enableGPS() {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, Constants.GPS_ENABLE_REQUEST);
    }

    private void showGpsEnableAlert() {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(AddressFilter.this, getMessage(AddressFilter.this, "APP_Warning_dots"), getMessage(AddressFilter.this, "APP_Enable_GPS"),
                getMessage(AddressFilter.this, "APP_OK"), getMessage(AddressFilter.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        enableGPS();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();

                    }
                });
    }

    /**
     * Retries the location fetch when the user comes back from the settings screen, whatever the
     * result code, because the settings screen does not report whether GPS was switched on. If
     * still no provider is available, the GPS prompt appears again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == Constants.GPS_ENABLE_REQUEST) {
            dataLoadProgress = getDialog(this);
            dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (myLocation.timer1 != null)
                        myLocation.timer1.cancel();
                }
            });
            if (!myLocation.getLocation(this, locationResult)) {
                dataLoadProgress.dismiss();
                showGpsEnableAlert();
            }
        }
    }

    /**
     * Runs for each of the three mode checkboxes. Checking one calls setChecked(false) on the
     * other two, and each of those calls re-enters this method for the box that changed, so icons,
     * page background and buttons are refreshed again for every box touched. Unchecking the zip or
     * country box only changes its icon and the buttons.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Runs before the other boxes are unchecked; the nested calls run it again with the final
        // state.
        changeScreenBG();

        Drawable draw;
        if (buttonView.getId() == R.id.chkLocation) {
            draw = GetDrawable(isChecked ? R.drawable.icon_checked : R.drawable.icon_unchecked, Constants.brandcolor);
            buttonView.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

            if (isChecked) {
                enableLocation(true);
                enableZip(false);
                chkZipcode.setChecked(false);
                enableCountry(false);
                chkCountry.setChecked(false);
                // Without the permission the method returns before the fetch and before
                // changeButtonActions. A grant re-runs this branch through
                // onRequestPermissionsResult.
                if (!CommonActivity.isLocationGranted()) {


                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                    return;
                }
                dataLoadProgress = getDialog(this);
                dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (myLocation.timer1 != null)
                            myLocation.timer1.cancel();
                    }
                });

                if (!myLocation.getLocation(this, locationResult)) {
                    dataLoadProgress.dismiss();
                    showGpsEnableAlert();
                }
            } else {
                // Leaving location mode clears the summary, so changeButtonActions no longer
                // counts it as valid input.
                txtCurrentLocationValue.setText("");
                txtCurrentLocationValue.setVisibility(View.GONE);
            }
            changeButtonActions();

        } else if (buttonView.getId() == R.id.chkZipcode) {
            draw = GetDrawable(isChecked ? R.drawable.icon_checked : R.drawable.icon_unchecked, Constants.brandcolor);
            buttonView.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

            if (isChecked) {
                enableLocation(false);
                chkLocation.setChecked(false);
                enableZip(true);
                enableCountry(false);
                chkCountry.setChecked(false);
            }
            changeButtonActions();

        } else if (buttonView.getId() == R.id.chkCountry) {
            draw = GetDrawable(isChecked ? R.drawable.icon_checked : R.drawable.icon_unchecked, Constants.brandcolor);
            buttonView.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

            if (isChecked) {
                enableLocation(false);
                chkLocation.setChecked(false);
                enableZip(false);
                chkZipcode.setChecked(false);
                enableCountry(true);
            }
            changeButtonActions();

        }

    }
}
