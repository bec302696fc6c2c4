/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 * The fragment shows a plain view and hands its GoogleMap to getMapAsync callers on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE8F0D8);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    /** The map of this fragment, sized as the screen (in dp) the fragment is on. */
    public GoogleMap getMap() {
        // A map is given at once, even before the view exists, whereas the Maps fragment's getMap
        // gives null until its map is ready.
        if (mMap == null) {
            android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
            mMap = new GoogleMap(dm.widthPixels / dm.density, dm.heightPixels / dm.density);
        }
        return mMap;
    }
}
