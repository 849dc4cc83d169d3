/*
 * Reads a location from the network provider and keeps the latest fix in a static field shared by
 * all instances. fetchLocation registers this object for updates and returns the last known fix at
 * once. Later onLocationChanged calls overwrite the same field.
 */
package com.renvelor.home.util2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationTracker implements LocationListener
{
 
    private final Context context;
 
    boolean networkEnabled = false;
 
    double latitude;
    double longitude;

    /**
     * Returned by fetchLocation even when the network provider is off, so it may hold a fix from
     * an earlier call or another instance, or null.
     */
    public static Location lastLocation;

 
    protected LocationManager locationManager;
 
    public LocationTracker(Context context) {
        this.context = context;

    }
 
    public Location fetchLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
 
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (networkEnabled) {

                // Asks for updates at most every 60000 ms or every 10 m of movement.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        60000,
                        10, this);
 
                Log.d("Network", "Network");
                if (locationManager != null) {
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // Null when the provider has no cached fix; latitude and longitude then keep
                    // their previous values.
                    if (lastLocation != null) {
                        latitude    = lastLocation.getLatitude();
                        longitude   = lastLocation.getLongitude();
                    }
                }
            }
 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }
 
    @Override
    public void onProviderDisabled(String provider) {
    }
 
 
    @Override
    public void onProviderEnabled(String provider) {
 
    }
 
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
 
    }
 
}
