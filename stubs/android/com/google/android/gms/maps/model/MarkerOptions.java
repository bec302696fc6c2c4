/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String title;

    // where and how a marker is drawn matters only to a renderer: only the title is read back
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public String getTitle() {
        return title;
    }
}
