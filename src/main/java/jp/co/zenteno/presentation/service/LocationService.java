/*
 * Looks up the device position from the network location provider, using the system
 * LocationManager taken from the context passed to the constructor. getLocation registers this
 * object for updates and returns the provider's last known fix. stopUpdate unregisters it and
 * stops the service. The listener callbacks leave all state unchanged.
 */
package jp.co.zenteno.presentation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service implements LocationListener {

   
    /**
     * Last fix returned by getLocation; null until then, or when the provider has no cached fix.
     */
    Location location;

    private static final long MIN_DISTANCE_FOR_UPDATE = 10; // 10 meters
    /**
     * 1000 * 60 * 2 = 120000 milliseconds between updates.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2; // 2 minutes

    protected LocationManager locationManager;

    public LocationService(Context context) {

        locationManager = (LocationManager) context.getSystemService(Service.LOCATION_SERVICE);

    }

    public Location getLocation() {
        Log.i("locationService", "getLoacation");

        // With the network provider off, nothing is registered and the method returns null.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Log.i("locationService", "isProviderEnabled");
            // Registers this listener on the calling thread's Looper; without a location
            // permission the framework throws SecurityException.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_FOR_UPDATE,
                    MIN_DISTANCE_FOR_UPDATE, this);

            if (locationManager != null) {
                 Log.i("locationService", "locationManager!=null");

                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                return location;
            }
        }

        return null;
    }

    /**
     * Stops the location updates and this service.
     * */
    public void stopUpdate() {
        locationManager.removeUpdates(LocationService.this);
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;

    }

    @Override
    public void onLocationChanged(Location location) {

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
