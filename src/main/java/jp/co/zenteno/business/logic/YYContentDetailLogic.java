/*
 * Fetches the detail of one place for a content category and stores it on DataManager.
 * getContentDetail reads user_id and access_token through SharedPreferenceUtils and routes the
 * category number to one of five private fetchers: restaurants, sightseeing, shopping, hotels or
 * onsen. Each fetcher uses the HTTPS base when user_id is non-empty and the plain base otherwise,
 * then posts comment_count 2 to the view endpoint for the given id. It parses the reply into its
 * own entity type, stores it in its own DataManager field, and then notifies the listener with its
 * own RequestCode. Errors go to RequestFailed with that same code.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.entity.YYContentHotelDetailEntity;
import jp.co.zenteno.data.entity.YYContentOnsenDetailEntity;
import jp.co.zenteno.data.entity.YYContentRestaurantDetailEntity;
import jp.co.zenteno.data.entity.YYContentShoppingDetailEntity;
import jp.co.zenteno.data.entity.YYContentSightseeingDetailEntity;
import jp.co.zenteno.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取详情信息
 *
 */

public class YYContentDetailLogic extends YYBaseLogic {

    public YYContentDetailLogic(IRequestCompleted requestNotify, Context context) {
        super(requestNotify, context);
    }

    /**
     * Only categories 1 to 5 start a request. Any other number, such as 0 or 6, matches no case,
     * so nothing is sent and the listener is never called.
     */
    public void getContentDetail(int category, int position_id) {
        // Both values are read once here and passed down, so every fetcher decides its URL from
        // the same user_id.
        String user_id = SharedPreferenceUtils.load(mContext, "user_id", "");
        String accessToken = SharedPreferenceUtils.load(mContext, "access_token", "");
        // 1:餐厅 2:观光 3:购物 4:酒店 5:温泉
        switch (category) {
            case 1:
                getRestaurantDetail(position_id, user_id, accessToken);
                break;
            case 2:
                getSightSeeingDetail(position_id, user_id, accessToken);
                break;
            case 3:
                getShoppingDetail(position_id, user_id, accessToken);
                break;
            case 4:
                getHotalDetail(position_id, user_id, accessToken);
                break;
            case 5:
                getOnSenDetail(position_id, user_id, accessToken);
                break;
        }
    }

    /**
     * The restaurant fetcher fills DataManager.mDetailRestaurantData and reports
     * CONTENT_RESTAURANT_DETAIL. The other four fetchers follow the same steps with their own
     * path, entity, field and code.
     */
    private void getRestaurantDetail(int position_id, String user_id, String access_token) {
        YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
        JSONObject jsonObject = request.jsonParams();
        String url;
        // TextUtils.isEmpty is true for both null and empty strings. Example: position_id 12 with
        // a user_id gives BASE_HTTPS_URL + "v1/restaurants/view/12.json", and with no user_id it
        // gives BASE_URL + the same path.
        if (!TextUtils.isEmpty(user_id)) {
            url = BASE_HTTPS_URL + "v1/restaurants/view/" + position_id + ".json";
        } else {
            url = BASE_URL + "v1/restaurants/view/" + position_id + ".json";
        }
        try {
            // comment_count is written separately in each fetcher as 2, so changing it here
            // affects restaurant requests only.
            jsonObject.put("comment_count", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The view endpoint is called with POST so that the body carrying comment_count is sent.
        request.jsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("OnResponse", response.toString());
                        // 正常解析
                        Gson gson = new Gson();
                        YYContentRestaurantDetailEntity detail = gson.fromJson(
                                response.toString(),
                                YYContentRestaurantDetailEntity.class);
                        // The detail is stored before the notice, so the listener reads this reply
                        // from DataManager when CONTENT_RESTAURANT_DETAIL arrives.
                        DataManager.getInstance().mDetailRestaurantData = detail;
                        mRequestNotify
                                .RequestSuccessed(RequestCode.CONTENT_RESTAURANT_DETAIL);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mRequestNotify.RequestFailed(RequestCode.CONTENT_RESTAURANT_DETAIL, error.toString());
            }
        });


    }

    private void getSightSeeingDetail(int position_id, String user_id, String access_token) {
        YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
        JSONObject jsonObject = request.jsonParams();
        String url;
        // The same user_id test as the restaurant fetcher picks the base. For example, position_id
        // 7 gives "v1/sightseeings/view/7.json" under the chosen base.
        if (!TextUtils.isEmpty(user_id)) {
            url = BASE_HTTPS_URL + "v1/sightseeings/view/" + position_id + ".json";
        } else {
            url = BASE_URL + "v1/sightseeings/view/" + position_id + ".json";
        }
        try {
            jsonObject.put("comment_count", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.jsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("OnResponse", response.toString());
                        // 正常解析
                        Gson gson = new Gson();
                        YYContentSightseeingDetailEntity detail = gson.fromJson(response.toString(),
                                YYContentSightseeingDetailEntity.class);
                        // Only the sightseeing field is replaced. The other four detail fields in
                        // DataManager keep whatever they held before.
                        DataManager.getInstance().mDetailSightseeingData = detail;
                        mRequestNotify.RequestSuccessed(RequestCode.CONTENT_SIGHTSEEING_DETAIL);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mRequestNotify.RequestFailed(RequestCode.CONTENT_SIGHTSEEING_DETAIL, error.toString());

            }
        });


    }

    /**
     * Category 4 leads here. The listener must match the CONTENT_HOTAL_DETAIL code as spelled in
     * RequestCode.
     */
    private void getHotalDetail(int position_id, String user_id, String access_token) {
        YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
        JSONObject jsonObject = request.jsonParams();
        String url;
        if (!TextUtils.isEmpty(user_id)) {
            url = BASE_HTTPS_URL + "v1/hotels/view/" + position_id + ".json";
        } else {
            url = BASE_URL + "v1/hotels/view/" + position_id + ".json";
        }

        try {
            jsonObject.put("comment_count", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.jsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("OnResponse", response.toString());
                        // 正常解析
                        Gson gson = new Gson();
                        YYContentHotelDetailEntity detail = gson.fromJson(response.toString(),
                                YYContentHotelDetailEntity.class);
                        // The hotel detail is stored in mDetailHotelData before
                        // CONTENT_HOTAL_DETAIL is reported.
                        DataManager.getInstance().mDetailHotelData = detail;
                        mRequestNotify.RequestSuccessed(RequestCode.CONTENT_HOTAL_DETAIL);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mRequestNotify.RequestFailed(RequestCode.CONTENT_HOTAL_DETAIL, error.toString());

            }
        });
    }

    private void getShoppingDetail(int position_id, String user_id, String access_token) {
        YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
        JSONObject jsonObject = request.jsonParams();
        String url;
        // Shopping uses the "shoppings" path. The base is chosen by the same user_id test as in
        // the other fetchers.
        if (!TextUtils.isEmpty(user_id)) {
            url = BASE_HTTPS_URL + "v1/shoppings/view/" + position_id + ".json";
        } else {
            url = BASE_URL + "v1/shoppings/view/" + position_id + ".json";
        }

        try {
            jsonObject.put("comment_count", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.jsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("OnResponse", response.toString());
                        // 正常解析
                        Gson gson = new Gson();
                        YYContentShoppingDetailEntity detail = gson.fromJson(response.toString(),
                                YYContentShoppingDetailEntity.class);
                        DataManager.getInstance().mDetailShoppingData = detail;
                        // The notice follows the store of mDetailShoppingData, which keeps the
                        // same order as the other fetchers.
                        mRequestNotify.RequestSuccessed(RequestCode.CONTENT_SHOPPING_DETAIL);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mRequestNotify.RequestFailed(RequestCode.CONTENT_SHOPPING_DETAIL, error.toString());
            }
        });
    }

    private void getOnSenDetail(int position_id, String user_id, String access_token) {
        YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
        JSONObject jsonObject = request.jsonParams();
        String url;
        // Onsen is category 5. For example, position_id 3 with no user_id gives BASE_URL +
        // "v1/onsens/view/3.json".
        if (!TextUtils.isEmpty(user_id)) {
            url = BASE_HTTPS_URL + "v1/onsens/view/" + position_id + ".json";
        } else {
            url = BASE_URL + "v1/onsens/view/" + position_id + ".json";
        }
        try {
            jsonObject.put("comment_count", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.jsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("OnResponse", response.toString());
                        // 正常解析
                        Gson gson = new Gson();
                        YYContentOnsenDetailEntity detail = gson.fromJson(
                                response.toString(),
                                YYContentOnsenDetailEntity.class);
                        // This is the last of the five detail fields. The listener reads it from
                        // DataManager after CONTENT_ONSEN_DETAIL arrives.
                        DataManager.getInstance().mDetailOnsenData = detail;
                        mRequestNotify.RequestSuccessed(RequestCode.CONTENT_ONSEN_DETAIL);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mRequestNotify.RequestFailed(RequestCode.CONTENT_ONSEN_DETAIL, error.toString());
            }
        });

    }
}
