/*
 * Reads and writes string values in one private preferences file, always opened through the
 * application context.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (user_id, access_token, local_city), in one preferences file.
 */
public class SharedPreferenceUtils {
	private static final String NAME = "zenteno";

	public static String load(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void save(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// load right after a save already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
