/*
 * Stand-in for the JPush Android client (cn.jpush, not served): push delivery is an outside
 * service, so the activity lifecycle reports the app makes are accepted and do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Both calls do nothing here; the JPush client records the activity's resume and pause for its
 * usage statistics.
 */
public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
