package com.ElneZa.MemberSuite.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Reads the device position once per intent, turns it into city, state, country and zip through
 * the web service or the local geocoder helper, and saves it with callInsertUserLocation. The
 * fields below are shared between onHandleIntent and the listener callbacks.
 */
public class SendLocationService extends IntentService {
    private static final String TAG = SendLocationService.class.getSimpleName();
    private LocationManager lm;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    boolean isLocationFound = false;
    /**
     * The first fix from either provider removes both listeners, so each request stores at most
     * one listener-delivered location.
     */
    private LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
            storeLocation(location);
            AndroidLog.appendLog(TAG, "GPS Lat: " + location.getLatitude() + ", Lon:" + location.getLongitude());
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Mirrors the GPS listener: a network fix also removes the GPS listener so the two cannot both
     * store.
     */
    private LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
            storeLocation(location);
            AndroidLog.appendLog(TAG, "Network Lat: " + location.getLatitude() + ", Lon:" + location.getLongitude());
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
    /**
     * These hold the coordinates as decimal strings, or empty strings when there is no location.
     * saveAndReschedule reads them, so storeLocation must set them before it calls that method.
     */
    private String Lat = "";
    private String Lon = "";

    public SendLocationService() {
        super(TAG);
    }

    // called asynchronously by Android
    protected void onHandleIntent(Intent intent) {
        AndroidLog.appendLog(TAG, "onHandleIntent");
        isLocationFound = false;

        if (CommonActivity.isLocationGranted()) {
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A thrown exception is swallowed. The flag then keeps the value it held before, which
            // is false on a fresh instance.
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {

            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {

            }

            // Even with no usable provider, a row with empty coordinates and address is still
            // saved.
            if (!gps_enabled && !network_enabled) {
                AndroidLog.appendLog(TAG, "Provider Not Available.");
                storeLocation(null);
            } else {

                Location net_loc = null, gps_loc = null;
                // Updates are requested before the cached fix is read. If a cached fix is found
                // below, both listeners are removed again.
                if (gps_enabled) {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                            locationListenerGps);
                    gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (network_enabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                            locationListenerNetwork);
                    net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // The newer cached fix by getTime wins. On a tie, for example both at 1000, the
                // network fix is stored.
                if (gps_loc != null && net_loc != null) {
                    if (gps_loc.getTime() > net_loc.getTime()) {
                        storeLocation(gps_loc);
                    } else {
                        storeLocation(net_loc);
                    }

                    if (locationListenerGps != null) {
                        lm.removeUpdates(locationListenerGps);
                    }
                    if (locationListenerNetwork != null) {
                        lm.removeUpdates(locationListenerNetwork);
                    }
                } else if (gps_loc != null) {
                    storeLocation(gps_loc);

                    if (locationListenerGps != null) {
                        lm.removeUpdates(locationListenerGps);
                    }
                    if (locationListenerNetwork != null) {
                        lm.removeUpdates(locationListenerNetwork);
                    }
                } else if (net_loc != null) {
                    storeLocation(net_loc);

                    if (locationListenerGps != null) {
                        lm.removeUpdates(locationListenerGps);
                    }
                    if (locationListenerNetwork != null) {
                        lm.removeUpdates(locationListenerNetwork);
                    }
                } else {
                    // With no cached fix the listeners stay registered. Storing then depends on a
                    // callback arriving before onDestroy removes them.
                    AndroidLog.appendLog(TAG, "Location Not Found");
                    cancelScheduled();
                }
            }
        } else {
            // Without permission, an empty location row is still saved.
            AndroidLog.appendLog(TAG, "Permission Not Granted");
            storeLocation(null);
        }

    }


    /**
     * Any listener that has not fired by the time the service is destroyed is removed here and
     * never stores.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidLog.appendLog(TAG, "Destroy");
        if (lm != null) {
            if (locationListenerGps != null)
                lm.removeUpdates(locationListenerGps);
            if (locationListenerNetwork != null)
                lm.removeUpdates(locationListenerNetwork);
        }
    }

    /**
     * Lat and Lon are cleared first, so a null location saves empty coordinates instead of the
     * previous run's values.
     */
    private void storeLocation(Location location) {
        isLocationFound = true;
        Lat = "";
        Lon = "";
        if (location != null) {
            Lat = Double.toString(location.getLatitude());
            Lon = Double.toString(location.getLongitude());
            AndroidLog.appendLog(TAG, "Lat: " + Lat + ", Lon:" + Lon);
            // Only a resource text equal to "1", in any case, selects the web service lookup. Any
            // other value uses the local geocoder helper.
            String APIEnble = getResourceMessage(SendLocationService.this, "APP_Google_API_Enble").RESOURCE_TEXT;
            if (CommonFunctions.HasValue(APIEnble) && APIEnble.equalsIgnoreCase("1")) {
                if (CommonFunctions.checkNetworkRechability(SendLocationService.this)) {
                    String url = Constants.WSUrl + "/GetAddressFromLatLong";
                    WSRequest request = new WSRequest(url, "", null, WSResponce.METHOD_POST);
                    request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getAddFromLatLongParam(Lat, Lon)));
                    request.SetUploadJsonResponce(true);
                    String responseResult = request.excuteRequest(SendLocationService.this);
                    proceedResponse(responseResult);
                } else {
                    // Without a network nothing is saved for this run, and the pending alarm is
                    // cancelled.
                    AndroidLog.appendLog(TAG, "Internet not available so rescheduled...");
                    cancelScheduled();
                }
            } else {
                String CITY = "", STATE = "", COUNTY = "", ZIP = "";

                Address address = CommonFunctions.getLocationInfo(location.getLatitude(), location.getLongitude(), SendLocationService.this);
                // If the geocoder finds nothing, all four fields stay empty strings but the row is
                // still saved.
                if (address != null) {
                    CITY = address.getLocality();
                    STATE = address.getAdminArea();
                    COUNTY = address.getCountryName();
                    ZIP = address.getPostalCode();
                }
                saveAndReschedule(CITY, STATE, COUNTY, ZIP);
            }
        } else {
            saveAndReschedule("", "", "", "");
        }
    }

    /**
     * Records the GMT timestamp in shared preferences, inserts the row, then cancels the pending
     * alarm.
     */
    private void saveAndReschedule(String CITY, String STATE, String COUNTY, String ZIP) {
        String timezoneId = CommonFunctions.getTimeZoneDiff();
        String wsTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        AppSharedPref.putString(AppSharedPref.LOCATION_WS_TIME, wsTime);
        CommonFunctions.callInsertUserLocation(SendLocationService.this, Lat, Lon, wsTime, timezoneId, CITY, STATE, COUNTY, ZIP, null);
        cancelScheduled();
    }

    private void proceedResponse(String Response) {
        String CITY = "", STATE = "", COUNTY = "", ZIP = "";
        // An empty response, or one containing "ERROR_MESSAGE", still saves the coordinates, with
        // empty address fields. COUNTY takes the COUNTRY tag, matching the geocoder path.
        if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
            CITY = CommonFunctions.GetFieldFromXML(Response, "CITY");
            STATE = CommonFunctions.GetFieldFromXML(Response, "STATE");
            COUNTY = CommonFunctions.GetFieldFromXML(Response, "COUNTRY");
            ZIP = CommonFunctions.GetFieldFromXML(Response, "ZIP");

            saveAndReschedule(CITY, STATE, COUNTY, ZIP);
        } else {
            saveAndReschedule(CITY, STATE, COUNTY, ZIP);
        }
    }

    private void scheduleService() {
        String Time_Loc_Min = getResourceMessage(SendLocationService.this, "APP_Time_Loc_Min").RESOURCE_TEXT;
        int Sync_Time_min = 60;
        if (CommonFunctions.HasValue(Time_Loc_Min)) {
            Sync_Time_min = Integer.parseInt(Time_Loc_Min);
        }
        Intent intent = new Intent(getApplicationContext(), SendLocationService.class);
        PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 1111, intent, 0);
        // schedule for current time + the delay set in the preferences
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * Sync_Time_min), pIntent);
    }

    /**
     * The intent must use the same component and request code 1111 as the one in scheduleService,
     * or cancel will not match the alarm.
     */
    private void cancelScheduled() {
        Intent intent = new Intent(getApplicationContext(), SendLocationService.class);
        PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 1111, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    /**
     * Always returns a non-null object. Its fields keep their defaults when the cursor is null or
     * empty, or when reading it fails.
     */
    public ResourceMessages getResourceMessage(Context c, String Code) {
        ResourceMessagesDB messagesDB = new ResourceMessagesDB(c);
        ResourceMessages resourceMessage = null;

        Cursor cur = null;
        cur = messagesDB.FetchResourceMessages(Code);
        resourceMessage = new ResourceMessages();

        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    resourceMessage.RESOURCE_CODE = MainDB.getString(
                            cur, "RESOURCE_CODE");
                    resourceMessage.RESOURCE_TEXT = MainDB.getString(
                            cur, "RESOURCE_TEXT");

                }
            } catch (Exception ex) {

            }
        }

        messagesDB.cursorDeactivate(cur);

        return resourceMessage;
    }

}
