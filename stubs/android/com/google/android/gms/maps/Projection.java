/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 * The projection answers the region the camera shows on a map view of the given size (in dp).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** At zoom z the world (360 degrees) is 256 * 2^z dp wide; latitude spans shrink with cos(lat). */
    public VisibleRegion getVisibleRegion() {
        // Tilt and bearing are ignored, so the region is always an upright rectangle around the
        // target, whereas the Maps API turns and tilts it with the camera.
        double degPerDp = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        double halfLng = widthDp / 2 * degPerDp;
        double halfLat = heightDp / 2 * degPerDp * Math.cos(Math.toRadians(camera.target.latitude));
        double lat = camera.target.latitude, lng = camera.target.longitude;
        return new VisibleRegion(new LatLng(lat - halfLat, lng - halfLng), new LatLng(lat - halfLat, lng + halfLng),
                new LatLng(lat + halfLat, lng - halfLng), new LatLng(lat + halfLat, lng + halfLng));
    }
}
