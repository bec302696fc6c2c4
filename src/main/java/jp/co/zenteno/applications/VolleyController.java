/*
 * Serves as the process-wide Application: onCreate stores the instance in a static field and
 * initializes ActiveAndroid. After that, the getters hand out one request queue and one image
 * loader, each created on first use and shared by every caller. getInstance returns null until the
 * platform has run onCreate.
 */
package jp.co.zenteno.applications;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: sets up the local database and holds the one Volley request queue and image loader.
 */
public class VolleyController extends Application {
	public static final String TAG = VolleyController.class.getSimpleName();

	/**
	 * Written once in onCreate and nowhere else.
	 */
	private static VolleyController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ActiveAndroid.initialize(this);
	}

	public static synchronized VolleyController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The application context is used so the queue does not hold on to any activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				// LruCache counts each entry as 1 unless sizeOf is overridden, so this keeps at
				// most 20 bitmaps keyed by url and drops the least recently used first.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag becomes TAG, so cancelPendingRequests(TAG) reaches every request
		// queued without its own tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// With no queue yet there is nothing pending, and none is created just to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
