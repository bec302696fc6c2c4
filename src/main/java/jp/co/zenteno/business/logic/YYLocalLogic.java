/*
 * Loads the list of available areas in one request, stores the parsed reply on DataManager as
 * mAvailableData, and then reports AVAILABLE_AREA to the listener. Errors go to RequestFailed with
 * the same code.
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
import jp.co.zenteno.data.entity.YYAvailableLocalEntity;

import org.json.JSONObject;

/**
 * 区域信息
 */

public class YYLocalLogic extends YYBaseLogic {

	public YYLocalLogic(IRequestCompleted requestNotify, Context context) {
		super(requestNotify, context);
	}

	/**
	 * 获取所有的available_area
	 */
	public void getAvailableLocal() {
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonObject = request.jsonParams();
		// The request posts the jsonParams() object unchanged to the plain BASE_URL, because no
		// fields are added for this call.
		request.jsonObjectRequest(Request.Method.POST, BASE_URL + "v1/area_masters/available_areas.json", jsonObject,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("getAvailableLocal",response.toString());
						// 正常解析
						Gson gson = new Gson();
						YYAvailableLocalEntity availableData = gson.fromJson(response.toString(),
								YYAvailableLocalEntity.class);
						// The reply is stored before the size checks, so even a reply with a
						// missing or empty availableList still reaches DataManager and the success
						// notice.
						DataManager.getInstance().mAvailableData = availableData;
						// These size logs run before the success notice. They read the first
						// area's popular and other lists, when there is a first area.
						if (availableData.availableList != null && !availableData.availableList.isEmpty()) {
							Log.i("getAvailableLocal",""+DataManager.getInstance().mAvailableData.availableList.size());
							Log.i("getAvailableLocal",""+availableData.availableList.get(0).popular.size());
							Log.i("getAvailableLocal",""+availableData.availableList.get(0).other.size());
						}
						mRequestNotify.RequestSuccessed(RequestCode.AVAILABLE_AREA);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.AVAILABLE_AREA, error.toString());
					}
				});
	}
}
