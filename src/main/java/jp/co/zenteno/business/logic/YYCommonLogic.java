/*
 * Sends user actions and lookups to the server through YYVolleyRequest: error reports, want-to-go
 * and been-to marks and their removal, app version checks, third-party login and history entries.
 * Each method takes the JSON object returned by request.jsonParams(), adds its own fields and
 * sends one request to an endpoint under BASE_HTTPS_URL or BASE_URL. On success most handlers
 * parse the reply with Gson into an entity and store it on the DataManager singleton. Only then do
 * they call mRequestNotify.RequestSuccessed with the method's RequestCode, so the listener can
 * read the new data from DataManager. On a Volley error every handler calls RequestFailed with the
 * same code and the error text.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.entity.YYAppVersionEntity;
import jp.co.zenteno.data.entity.YYDataBaseEntity;
import jp.co.zenteno.data.entity.YYLoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply from this object reaches the same mRequestNotify, so the listener can tell replies
 * apart only by the RequestCode each method passes.
 */
public class YYCommonLogic extends YYBaseLogic {
	public YYCommonLogic(IRequestCompleted requestNotify, Context context) {
		super(requestNotify, context);
	}
	
	/**
	 * 报告错误
	 * @param user_id
	 * @param access_token
	 * @param table_name
	 * @param table_record_id
	 * @param report_type
	 * @param report_from
	 * @param report_message
	 */
	public void findError(int user_id, String access_token, String table_name,int table_record_id, String report_type, String report_from, String report_message) {
		
		// The body holds only the five report fields added below, on top of whatever jsonParams()
		// already returns.
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			// Android's org.json put drops the key when the value is null, so a null report field
			// is left out of the body rather than sent as null.
			jsonObject.put("table_name", table_name);
			jsonObject.put("table_record_id", table_record_id);
			jsonObject.put("report_type", report_type);
			jsonObject.put("report_from", report_from);
			jsonObject.put("report_message", report_message);
		} catch (JSONException e) {
			// A failed put is only printed, and the request below is still sent with the fields
			// added up to that point.
			e.printStackTrace();
		}
		
		// The reply is parsed as the generic YYDataBaseEntity, the same type used by the four mark
		// methods.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/correction_reports/add.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("FindError",response.toString());
						// 正常解析
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(),
								YYDataBaseEntity.class);
						// findError, wanTo, notWantTo, beenTo and notBeenTo all write this one
						// mBaseData field, so the listener sees whichever of their replies was
						// stored last.
						DataManager.getInstance().mBaseData = baseData;
						// The notice comes after the store, so a listener that reads DataManager
						// on FIND_ERROR gets this reply and not an earlier one.
						mRequestNotify.RequestSuccessed(RequestCode.FIND_ERROR);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i("FindError",error.toString());
						mRequestNotify.RequestFailed(RequestCode.FIND_ERROR, error.toString());
					}
				});
	}
	
	/**
	 * 想去
	 */
	public void wanTo(int user_id, String access_token, int content_category,int content_id) {
		
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			// The content_category and content_id pair names the item in all four mark methods.
			// wanTo and notWantTo send the same body and differ only in the add or delete path and
			// the RequestCode.
			jsonObject.put("content_category", content_category);
			jsonObject.put("content_id", content_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is posted to the HTTPS base. On success the reply overwrites the shared
		// mBaseData before WANT_TO is reported.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/want_to_gos/add.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("wanTo",response.toString());
						// 正常解析
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(),
								YYDataBaseEntity.class);
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.WANT_TO);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.WANT_TO, error.toString());
					}
				});
	}
	
	/**
	 * 取消想去
	 */
	public void notWantTo(int user_id, String access_token,int content_category,int content_id) {
		
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			jsonObject.put("content_category", content_category);
			jsonObject.put("content_id", content_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is the delete path matching wanTo's add. The same pair sent to both endpoints names
		// the same item.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/want_to_gos/delete.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 正常解析
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(),
								YYDataBaseEntity.class);
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.NOT_WANT_TO);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.NOT_WANT_TO, error.toString());
					}
				});
	}
	
	/**
	 * 去过
	 */
	public void beenTo(int user_id, String access_token,int content_category, int content_id) {
		
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			jsonObject.put("content_category", content_category);
			jsonObject.put("content_id", content_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// beenTo and notBeenTo mirror the want-to-go pair, using the been_tos add and delete paths
		// with the BEEN_TO and NOT_BEEN_TO codes.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/been_tos/add.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("beento",response.toString());
						// 正常解析
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(),
								YYDataBaseEntity.class);
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.BEEN_TO);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.BEEN_TO, error.toString());
					}
				});
	}
	
	/**
	 * 取消去过
	 */
	public void notBeenTo(int user_id, String access_token,int content_category, int content_id) {
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			jsonObject.put("content_category", content_category);
			jsonObject.put("content_id", content_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/been_tos/delete.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 正常解析
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(),
								YYDataBaseEntity.class);
						DataManager.getInstance().mBaseData = baseData;
						// Like the other mark methods, this stores the reply in mBaseData before
						// reporting NOT_BEEN_TO.
						mRequestNotify.RequestSuccessed(RequestCode.NOT_BEEN_TO);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.NOT_BEEN_TO, error.toString());
					}
				});
	}
	
	/**
	 * 获取版本
	 */
	public void getAppVersion(String versionName) {
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		// The version goes into the path, not the body. For example, versionName "2.1" gives
		// BASE_URL + "v1/app_versions/android/2.1.json". This request uses GET and the plain
		// BASE_URL, not the HTTPS base.
		request.jsonObjectRequest(Request.Method.GET, BASE_URL + "v1/app_versions/android/" + versionName + ".json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("getAppVersion",response.toString());
					
						// 正常解析
						Gson gson = new Gson();
						YYAppVersionEntity appVersionData = gson.fromJson(response.toString(),YYAppVersionEntity.class);
						DataManager.getInstance().mAppVersionData = appVersionData;
						// The log reads appVersionList.size() before the notice, so
						// RequestSuccessed is reached only when the reply parses to a non-null
						// appVersionList.
						Log.i("YYComment","" + appVersionData.appVersionList.size());
						mRequestNotify.RequestSuccessed(RequestCode.VERSION_CHECK);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.VERSION_CHECK, error.toString());
					}
				});
	}
	
	/**
	 * 通过第三方登陆
	 */
	public void LoginOtherPlatform(String platform,String platform_user_id,String name,String avatar,String token) {
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			// Null values are dropped by put, so any null platform, name, avatar or token argument
			// is left out of the login body entirely.
			jsonObject.put("platform", platform);
			jsonObject.put("platform_user_id", platform_user_id);
			jsonObject.put("name", name);
			jsonObject.put("avatar", avatar);
			jsonObject.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The login is posted to the HTTPS base. Its reply is parsed as YYLoginEntity rather than
		// the generic base entity.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/users/platform_login.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("LoginOtherPlatform",response.toString());
						// 正常解析
						Gson gson = new Gson();
						YYLoginEntity loginData = gson.fromJson(response.toString(),
								YYLoginEntity.class);
						// This is the only method here that writes mLoginData. The listener should
						// read it from DataManager once LOGIN_OTHER_PLATFORM arrives.
						DataManager.getInstance().mLoginData = loginData;
						mRequestNotify.RequestSuccessed(RequestCode.LOGIN_OTHER_PLATFORM);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.LOGIN_OTHER_PLATFORM, error.toString());
					}
				});
	}
	
	/**
	 * 添加历史
	 */
	public void AddHistory(int user_id, String access_token,int content_category, int content_id) {
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		try {
			jsonObject.put("content_category", content_category);
			jsonObject.put("content_id", content_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On success the reply is only logged. Nothing is stored and RequestSuccessed is not
		// called, so the listener hears about ADD_HISTORY only when the request fails.
		request.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/histories/add.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("AddHistory",response.toString());
					 
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i("AddHistory",error.toString());
						mRequestNotify.RequestFailed(RequestCode.ADD_HISTORY, error.toString());
					}
				});
	}

}
