/*
 * Lets a member find other members within a chosen radius, either around a typed zip code or
 * country/state/city address, or around the device's current position. The address or position
 * becomes a latitude and longitude, which is posted with the radius to the radius web service. The
 * parsed member list is handed to a map fragment, and clicking a marker's info window opens a
 * LocatorDetail fragment for that member. The country and state pickers are filled from local
 * databases. Picking a country clears state and city and decides whether the state field is a
 * picker or free text.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMBRSWithinRadiusParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MyLocation;

import java.util.ArrayList;
import java.util.List;

public class Locator extends MainFragment  {
    /**
     * The country dialog is built once and reused. The state dialog is set to null whenever a
     * country is picked from the dialog, so it is rebuilt for that country.
     */
    private AlertDialog alertCountry, alertState;
    private EditText etCountry, etZipcode, etState, etCity;
    private TextView LLCurrentLocation, txtOr, txtradius, txtZipCodeLoc, txtCountry, txtradiusStar,txtState,txtCity;
    private TextView llFind;
    private double latitude;
    private double longitude;
    private SeekBar seekbarradius;
    /**
     * Replaced by runRadius with the parsed web service reply and passed to the map fragment in
     * showMap.
     */
    private List<UserInfo> radiusList = new ArrayList<UserInfo>();
    /**
     * The Find click sets this to 1 when the inputs are enough to form an address and to 0
     * otherwise; geocoding runs only on 1.
     */
    private int status = 0;
    private ProgressDialog dataLoadProgress;
    private TextView txtBack;

    {
        // Instance initializer, so the flag is already set before any lifecycle callback of the
        // base class runs.
        isMemberRestrictedModule = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getContext()!=null)
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        trackView(AppSharedPref.getSelectedMenu());
        // Inflating with a null root drops the layout params given in XML, so full-size params are
        // set by hand on the next line.
        View view = inflater.inflate(R.layout.locator, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because InitialUI finds every view through
        // getView(), which is only set after onCreateView returns.
        InitialUI();
        changeFontSize(getContext());
    }

    private MyLocation myLocation;

    @Override
    public void onResume() {
        super.onResume();
    }

    public void InitialUI() {
        // Drops results of an earlier search when the view is rebuilt.
        radiusList.clear();
        myLocation = new MyLocation();
        etZipcode = (EditText) getView().findViewById(R.id.etZipcode);
        etCountry = (EditText) getView().findViewById(R.id.etCountry);
        etState = (EditText) getView().findViewById(R.id.etState);
        etCity = (EditText) getView().findViewById(R.id.etCity);
        txtradius = (TextView) getView().findViewById(R.id.txtradius);
        LLCurrentLocation = (TextView) getView().findViewById(R.id.LLCurrentLocation);
        txtZipCodeLoc = (TextView) getView().findViewById(R.id.txtZipCodeLoc);
        txtCountry = (TextView) getView().findViewById(R.id.txtCountry);
        txtState = (TextView) getView().findViewById(R.id.txtState);
        txtCity = (TextView) getView().findViewById(R.id.txtCity);
        txtradiusStar = (TextView) getView().findViewById(R.id.txtradiusStar);
        llFind = (TextView) getView().findViewById(R.id.llFind);
        txtOr = (TextView) getView().findViewById(R.id.txtOr);
        // The back button lives in the host activity's layout, not in this fragment's view, so it
        // is looked up through getActivity(); showMap makes it visible.
        txtBack = (TextView) getActivity().findViewById(R.id.back);
        seekbarradius = (SeekBar) getView().findViewById(R.id.seekbarradius);

        LLCurrentLocation.setText(getMessage(getContext(), "APP_CurrentLocation"));
        txtZipCodeLoc.setText(getMessage(getContext(), "APP_Zipcode_star"));
        txtCountry.setText(getMessage(getContext(), "APP_Country"));
        txtState.setText(getMessage(getContext(), "APP_State"));
        txtCity.setText(getMessage(getContext(), "APP_City"));
        txtradiusStar.setText(getMessage(getContext(), "APP_Radius_Star"));
        llFind.setText(getMessage(getContext(), "APP_Find"));
        txtOr.setText(getMessage(getContext(), "APP_OR"));

        Actions();
        // Defaults the country. SetCountry then turns the state field into a picker if the states
        // table has rows for that country.
        SetCountry("USA");
    }

    public void Actions() {
        etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count is checked on every touch. If the countries table is empty, the host
                // activity is asked to fetch the list instead of showing an empty dialog.
                CountriesDB db = new CountriesDB(getContext());
                int c = db.GetCount();
                db.close();
                if (c > 0) {
                    ShowCountries();
                } else {
                    ((BaseActivity)Locator.this.getContext()).startGetCountryListThread(Constants.WSUrl, false);
                }
                // Returning false lets the touch continue to the EditText's own handling.
                return false;
            }
        });
        etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no stored states the field stays typable (see SetCountry) and no dialog
                // opens.
                if (getStateCount() > 0)
                    ShowStates();
                return false;
            }
        });
        seekbarradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moves the thumb to the rounded value already shown in txtradius, so the bar and
                // the label agree after release.
                seekBar.setProgress(Integer.parseInt(txtradius.getText().toString()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap the radius to steps of 10
                int pro = progress - (progress % 10);
                // Example: progress 37 gives 37 - 7 = 30, and progress 5 gives 0. On release,
                // setProgress(30) calls this again and leaves 30 unchanged.
                txtradius.setText(String.valueOf(pro));
            }

        });

        getView().findViewById(R.id.llFind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strAddress = null;
                dataLoadProgress = getDialog(getContext());
                // A zip code takes priority. When it has a value, country, state and city are
                // ignored even if they are filled.
                if (CommonFunctions.HasValue(etZipcode.getText().toString())) {
                    strAddress = etZipcode.getText().toString();
                    status = 1;
                } else if (CommonFunctions.HasValue(etCountry.getText().toString()) && CommonFunctions.HasValue(etState.getText().toString()) && CommonFunctions.HasValue(etCity.getText().toString())) {
                    // Joined as country,state,city for geocoding, for example "USA,Texas,Austin";
                    // all three must have a value.
                    strAddress = etCountry.getText().toString() + "," + etState.getText().toString() + "," + etCity.getText().toString();
                    status = 1;
                } else {
                    // The message key depends on what is filled. If the city is filled, the key is
                    // stateORZip. If the city is empty but the state is filled, it is cityORZip.
                    // If both are empty, it is stateCityORZip.
                    String strAddrresMsg = "";
                    if (CommonFunctions.HasValue(etCity.getText().toString())) {
                        strAddrresMsg = "stateORZip";
                    } else if (CommonFunctions.HasValue(etState.getText().toString())) {
                        strAddrresMsg = "cityORZip";
                    } else {
                        strAddrresMsg = "stateCityORZip";
                    }
                    Toast.makeText(getContext(), getMessage(getContext(), strAddrresMsg), Toast.LENGTH_SHORT).show();
                    status = 0;
                }
                if (status == 1) {
                    // Geocodes the text. A null result means no match and shows the no-address
                    // alert.
                    Address address = CommonFunctions.getLocationInfo(strAddress,getContext());

                    if (address != null) {
                        // Any exception while reading the coordinates or starting the request is
                        // reported with the same no-address alert.
                        try {
                            String longitude = String.valueOf(address.getLongitude());
                            String latitude = String.valueOf(address.getLatitude());
                            String Raduis = txtradius.getText().toString();
                            GetRadiusList(latitude, longitude, Raduis);
                        } catch (Exception e) {
                            ShowAlert(getMessage(getContext(), "APP_No_Addr_Found"));
                            e.printStackTrace();
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_No_Addr_Found"));
                    }
                }

                // Runs after every branch, including the toast path, so the progress dialog never
                // stays open from this handler.
                if (dataLoadProgress != null && dataLoadProgress.isShowing()) {
                    dataLoadProgress.dismiss();
                }
            }
        });
        LLCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permission is requested only when both fine and coarse access are missing;
                // either one alone is enough to try for a fix.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // After the user grants access, PerformLocationPermissionGrant replays this
                    // click.
                    requestMapPermission();

                } else {
                    dataLoadProgress = getDialog(getContext());
                    // Whoever dismisses the dialog, the location callback or the user, also
                    // cancels MyLocation's timer1 if one exists.
                    dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (myLocation.timer1 != null) {
                                myLocation.timer1.cancel();
                            }
                        }
                    });
                    // A false return is treated as no usable location source. The dialog closes
                    // and the user is asked to enable GPS.
                    if (!myLocation.getLocation(getContext(), locationResult)) {
                        dataLoadProgress.dismiss();
                        Toast.makeText(getContext(), getMessage(getContext(), "APP_Enable_GPS"), Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    @Override
    public void PerformLocationPermissionGrant() {
        super.PerformLocationPermissionGrant();
        // The null check covers a grant that arrives before InitialUI has bound the views.
        if(LLCurrentLocation!=null)
            LLCurrentLocation.performClick();
    }

    /**
     * Called by MyLocation with the fix. A null location keeps the previous fix's coordinates, or
     * 0.0 if none was ever received, and the search still runs.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location loc) {
            dataLoadProgress.dismiss();
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            }
            GetRadiusList("" + latitude, "" + longitude, txtradius.getText().toString());
        }
    };

    private void GetRadiusList(String latitude, String longitude, String Raduis) {
        // Names and values are parallel arrays, so Radius, Latitude and Longitude must stay in the
        // same order in both. The reply goes to runRadius.
        new WSResponce(Constants.WSUrl + getResourceString(R.string.GetMbrsInRadius), "", new String[]{"Radius", "Latitude", "Longitude"}, new String[]{Raduis, latitude, longitude}, runRadius, WSResponce.METHOD_POST, getContext()).Start();
    }

    /**
     * Parses the reply held in Response into radiusList, then replaces the search screen with the
     * map.
     */
    RunnableResponse runRadius = new RunnableResponse() {
        @Override
        public void run() {
            GetMBRSWithinRadiusParser m = new GetMBRSWithinRadiusParser(Response);
            radiusList = m.GetList();
            showMap();
        }
    };

    private int getStateCount() {
        // Uses getCountry, so a United States spelling with no stored states falls back to one
        // that has states.
        String Country = getCountry();
        StatesDB db = new StatesDB(getContext());
        int c = db.GetStateCount(Country);
        db.close();
        return c;
    }

    /**
     * Returns the trimmed typed country. If it has no states and isUnitedStates accepts it, the
     * first of four common names that has states is returned instead. If none of the four has
     * states, the typed text is returned as is.
     */
    private String getCountry() {
    	String country = etCountry.getText().toString().trim();

    	// check if any state exists for the country name specified, if not then try finding same for other common names of united states
    	StatesDB db = new StatesDB(getContext());
    	if (db.GetStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)){
    		String[] usNames = new String[]{"US", "USA", "United States", "United States of America"};
    		// The order of the names decides which one wins when more than one has stored states.
    		for(int i = 0; i < usNames.length; i++){
    			if(db.GetStateCount(usNames[i]) > 0){
    				country = usNames[i];
    				break;
    			}
    		}
    	}

    	db.close();
    	return country;
	}

    public void ShowCountries() {
        // Built once from the table as it is at first use, then shown again from the cache on
        // later touches.
        if (alertCountry == null) {
            CountriesDB db = new CountriesDB(getContext());
            final String[] list = db.GetCountries();
            db.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(list, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    SetCountry(list[which]);
                    // Forces the next state touch to rebuild the state list for the new country.
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }
        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    void SetCountry(String Country) {
        String old = etCountry.getText().toString();
        etCountry.setText(Country);
        // The comparison ignores case, so picking "usa" over "USA" keeps the state and city.
        if (!old.equalsIgnoreCase(Country)) {
            etState.setText("");
            etCity.setText("");

        }
        if (getStateCount() > 0) {
            // TYPE_NULL stops the soft keyboard, so states come only from the picker. With no
            // stored states, the field becomes plain text and takes focus for typing.
            etState.setInputType(InputType.TYPE_NULL);

        } else {
            etState.setInputType(InputType.TYPE_CLASS_TEXT);
            etState.requestFocus();
        }
    }

    public void ShowStates() {
        // Rebuilt only when null, which a country pick from the dialog causes.
        if (alertState == null) {
            String Country = getCountry();
            StatesDB db = new StatesDB(getContext());
            final String[] listState = db.GetStates(Country);
            db.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void performOncreate() {
    }

    void showMap() {
        // Base-class cleanup runs before the new map fragment is loaded.
        popBackStackInclusive();
        RemoveMap();
        txtBack.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
        MapMarker map = new MapMarker();
        map.setRadislist(radiusList);
        map.SetInfoClickListener(new MapMarker.InfoClickListner() {
            @Override
            public void onClick(Object mem) {
                LocatorDetail n = new LocatorDetail();
                // newInstance stores the member in this same fragment's arguments and returns it,
                // so reassigning n keeps the same object.
                n = n.newInstance((UserInfo) mem);
                n.Header = getMessage(getContext(), "APP_Details");
                LoadDetailFragment(n);
            }
        });
        trackView(AppSharedPref.getSelectedMenu() + "Map");
        LoadDetailFragment(map);
        // Copies this screen's header to the map after it is loaded.
        map.Header = Header;
        // Passes true on phones and false on tablets.
        ShowDetail(!isTablet);

    }

    @Override
    public boolean performBack() {
        // The header is restored only when the base class actually handled the back press.
        if (super.performBack()){
            setHeader(Header);
            return true;
        }
        return false;
    }

}
