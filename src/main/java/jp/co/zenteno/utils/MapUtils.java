/*
 * Reports whether the Google Maps package is installed: getApplicationInfo returns for an
 * installed package, and NameNotFoundException means it is absent.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MapUtils {
//  判断是否安装google map
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
