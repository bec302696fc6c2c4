/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given and equal only themselves, whereas the Maps LatLng clamps latitude,
     * wraps longitude and compares by value.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
