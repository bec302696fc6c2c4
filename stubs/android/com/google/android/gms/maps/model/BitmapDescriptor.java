/*
 * Stand-in for Google Maps (play-services-maps draws and calls back only through the Play services
 * app, absent here): a plain map that keeps its camera and markers and calls the app's listeners.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
