package com.ElneZa.MemberSuite.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One fix of the device's position: the first update from GPS or the network, or after 20 s the
 * last known position (null when there is none), goes to the LocationResult once.
 */
public class MyLocation {
    private static final long TIMEOUT_MS = 20000;

    public Timer timer1;
    private LocationManager lm;
    private LocationResult locationResult;
    private boolean gpsEnabled = false, networkEnabled = false;

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * Starts the request; false when neither GPS nor the network can give a position.
     */
    @SuppressLint("MissingPermission")
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        if (lm == null) lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }
        if (!gpsEnabled && !networkEnabled) return false;
        try {
            if (gpsEnabled)
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
            if (networkEnabled)
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return false;
        }
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(MyLocation.this::useLastKnown);
            }
        }, TIMEOUT_MS);
        return true;
    }

    private void deliver(Location location) {
        if (timer1 != null) timer1.cancel();
        lm.removeUpdates(gpsListener);
        lm.removeUpdates(networkListener);
        LocationResult result = locationResult;
        locationResult = null;
        if (result != null) result.gotLocation(location);
    }

    @SuppressLint("MissingPermission")
    private void useLastKnown() {
        Location gps = null, net = null;
        try {
            if (gpsEnabled) gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (networkEnabled) net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException ignored) {
        }
        if (gps != null && net != null) deliver(gps.getTime() > net.getTime() ? gps : net);
        else deliver(gps != null ? gps : net);
    }

    private final LocationListener gpsListener = new SimpleListener();
    private final LocationListener networkListener = new SimpleListener();

    private class SimpleListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
