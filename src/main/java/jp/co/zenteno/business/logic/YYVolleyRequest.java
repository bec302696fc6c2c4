/*
 * A lazily created singleton that wraps Volley's JsonObjectRequest. Every request gets a fixed
 * Accept-Language header and a User-Agent built from the app version name and the system
 * http.agent. Requests are then added to VolleyController's queue under the tag "json_obj_req".
 * jsonParams builds the base body that callers extend before sending.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VolleyRequest
 * 
 */
public class YYVolleyRequest {
	/**
	 * Holds the context from the first getInstance call for the life of the process.
	 */
	private static YYVolleyRequest mJsonRequest;
	private Context mContext;

	private YYVolleyRequest(Context context) {
		this.mContext = context;
	}

	public static YYVolleyRequest getInstance(Context context) {
		// Later contexts are ignored once the instance exists.
		if (mJsonRequest == null) {
			mJsonRequest = new YYVolleyRequest(context);
		}
		return mJsonRequest;
	}
	
	// Json请求
	public void jsonObjectRequest(int method, String url, JSONObject jsonParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(method, url,
				jsonParams, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept-Language", "Zh-cn");
				// The version name is read from the stored context each time headers are built.
				headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(mContext) + " " + System.getProperty("http.agent"));
				return headers;
			}
			
		};
		Log.i("jsonObjectRequest", jsonObjReq.getUrl());
		VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
	}
	
	// Json请求参数
	public JSONObject jsonParams() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("fromapp", 1);
			// Credentials are added only when a non-empty user_id is saved; otherwise the body
			// carries just fromapp=1.
			if (!TextUtils.isEmpty(SharedPreferenceUtils.load(mContext, "user_id", ""))) {
				jsonParams.put("me", SharedPreferenceUtils.load(mContext, "user_id", "0"));
				jsonParams.put("access_token", SharedPreferenceUtils.load(mContext, "access_token", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams;
	}

}
