package com.fenravan.utils;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the device's location in the session (SessionManager latitude/longitude, as numeric strings):
 * the last known fix of the GPS or network provider at each start, then every update while it runs.
 */
public class Playlocationbroad extends Service implements LocationListener {

    private static final String TAG = "Playlocationbroad";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long MIN_TIME_MS = 60 * 1000;

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                // Asking again with the same listener replaces the earlier request.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission yet, or no such provider on this device.
                Log.e(TAG, "onStartCommand: " + provider + ": " + e);
            }
        }
        if (last != null) {
            onLocationChanged(last);
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SessionManager session = new SessionManager(this);
        session.setlatitude(String.valueOf(location.getLatitude()));
        session.setlogitude(String.valueOf(location.getLongitude()));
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

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
