/*
 * Looks up an address for a coordinate on a new background thread and reports it to the caller's
 * Handler. From the first Geocoder match, using the Chinese locale, it builds a string array of
 * admin area, locality and feature name. The array goes into a message with what set to 1, under
 * the key "address". The message is sent from the finally block, so the handler gets one whether
 * the lookup finds a match, finds none or throws an IOException.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressUtils {

	private static final String TAG = "LocationAddress";

	public static void getAddressFromLocation(final double latitude,
			final double longitude, final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.CHINESE);
				String[] result = null;
				try {
					List<Address> addressList = geocoder.getFromLocation(
							latitude, longitude, 1);
					if (addressList != null && addressList.size() > 0) {
						Address address = addressList.get(0);
						List<String> parts = new ArrayList<String>();
						parts.add(address.getAdminArea());
						parts.add(address.getLocality());
						parts.add(address.getFeatureName());
						result = parts.toArray(new String[0]);  
					}
				} catch (IOException e) {
					Log.e(TAG, "Unable connect to Geocoder", e);
				} finally {
					Message message = Message.obtain();
					message.setTarget(handler);
					// Both branches set what to 1; when no address came back, the array stored
					// under "address" is null, so the receiver has to check it before use.
					if (result != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putStringArray("address", result);
						message.setData(bundle);
					} else {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putStringArray("address", result);
						message.setData(bundle);
					}
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}

}
