/*
 * Stateless helpers used across the screens: app version, text checks, resource strings, screen
 * and status-bar sizes, a day or night split by hour, Chinese weekday labels, network state, and
 * adding query parameters to the urls of one host.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the screens.
 */
public class YYUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) comes first.
	 */
	private static final String[] YOUBI = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isEmptyOrNull(String value) {
		// The literal text "null" also counts as empty.
		return value == null || value.length() == 0 || "null".equals(value);
	}

	public static String getStringFromResouce(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// The platform dimen is looked up by name; when it is missing, the id is 0 and the height
		// returned is 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 1 by day (6:00 to 18:00), 2 by night. */
	public static int getDayNightType() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// e.g. 5:59 gives 2, 6:00 gives 1, 17:59 gives 1 and 18:00 gives 2, by the device's local
		// time.
		return hour >= 6 && hour < 18 ? 1 : 2;
	}

	/** The weekday label of a "yyyy-MM-dd" date; the text itself when it can't be read. */
	public static String getYoubi(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			return YOUBI[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException | NullPointerException e) {
			return date;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		// A connected mobile network gives false here, though isNetworkAvailable gives true for
		// it.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The url with the parameters added to its query when it points at host; other urls as they are. */
	public static String addURLParameters(String host, String url, HashMap<String, String> parameters) {
		Uri uri = Uri.parse(url);
		// endsWith also matches subdomains of host; a url with no host, such as a relative path,
		// comes back unchanged.
		if (uri.getHost() == null || !uri.getHost().endsWith(host)) {
			return url;
		}
		Uri.Builder builder = uri.buildUpon();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// A key already in the query keeps its value, e.g. an existing id=1 with parameters
			// id=2 and lang=zh adds only lang=zh.
			if (uri.getQueryParameter(entry.getKey()) == null) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return builder.build().toString();
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
