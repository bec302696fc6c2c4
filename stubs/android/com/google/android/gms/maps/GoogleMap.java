/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 * The camera and markers are kept here; camera changes are reported to the listener on the main
 * thread after the move, as a map does once it has drawn the new camera. dragCamera and tapMarker
 * are what the map view calls when the user pans or taps a marker.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener mCameraChangeListener;
    private OnMarkerClickListener mMarkerClickListener;
    private final float mWidthDp;
    private final float mHeightDp;

    GoogleMap(float widthDp, float heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    /**
     * The camera jumps at once, just as in moveCamera, whereas the Maps API moves it over a short
     * animation.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mWidthDp, mHeightDp);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** The user pans the map so that it centres on target (zoom and tilt kept). */
    public void dragCamera(LatLng target) {
        setCamera(new CameraPosition(target, mCamera.zoom, mCamera.tilt, mCamera.bearing));
    }

    /** The user taps a marker on the map; answers what the listener answered. */
    public boolean tapMarker(Marker marker) {
        // Nothing more happens when the listener answers false or none is set, whereas the Maps
        // API then centres the camera on the marker and opens its info window.
        return mMarkers.contains(marker) && mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    private void setCamera(final CameraPosition position) {
        mCamera = position;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }
}
