/*
 * Sends POST requests for hot keywords, search criteria, search results, map spots and guide lists
 * through YYVolleyRequest. Each reply is parsed with Gson into an entity and stored in the
 * DataManager singleton rather than returned. Each request method follows the same path: array
 * arguments are copied into JSONArrays and added to the base parameters from jsonParams(), and the
 * outcome is reported through mRequestNotify with a RequestCode naming the call.
 * getSearchResultsFirst and getGuideListFirst replace the stored data, while getSearchResults and
 * getGuideList append to lists already held in DataManager, so a paged call needs its first-page
 * call to have succeeded before it. Listeners read the new data from DataManager after the success
 * callback.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.entity.YYGuideListEntity;
import jp.co.zenteno.data.entity.YYHotKeywordEntity;
import jp.co.zenteno.data.entity.YYMapSearchResultEntity;
import jp.co.zenteno.data.entity.YYSearchConditionEntity;
import jp.co.zenteno.data.entity.YYSearchResultEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 検索関係クラス
 */
public class YYSearchLogic extends YYBaseLogic{

    /**
     * Hands the callback and context to YYBaseLogic; the methods below use mRequestNotify,
     * mContext and BASE_URL, none of which is declared in this class.
     */
    public YYSearchLogic(IRequestCompleted requestNotify, Context ctx) {
        super(requestNotify, ctx);
    }

	/**
	 * ホットキーワード取得
	 */
	public void getHotKeywords(int[] category){
		// Every request method gets its YYVolleyRequest this way and takes its starting body from
		// jsonParams() before adding its own keys.
		YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);
		
		// パラメータ生成
		JSONObject params = volleyRequest.jsonParams();
        // Ids are copied in their given order, so {3, 5} is sent as [3,5]; a null or empty array
        // still sends the key with an empty list.
        JSONArray categories = new JSONArray();
        if(category!=null){
            for(int k=0; k<category.length; k++){
                categories.put(category[k]);
            }
        }
        // If this put throws, the exception is only printed and the request is still sent without
        // the contentCategories[] key.
        try {
            params.put("contentCategories[]",categories);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		
		// The reply is handled only in these listeners, so the method returns before any result
		// exists and callers must wait for mRequestNotify.
		volleyRequest.jsonObjectRequest(
				Request.Method.POST,
				BASE_URL + "v1/hot_keywords/index/0.json",
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
						
						Gson gson = new Gson();
						// Gson maps the whole response object onto YYHotKeywordEntity in one pass.
						YYHotKeywordEntity items = gson.fromJson(jsonObject.toString(), YYHotKeywordEntity.class);
						// The earlier hot keyword data is replaced rather than merged, and this
						// happens before the success call, so a listener reading DataManager sees
						// the new value.
						DataManager.getInstance().mHotKeywordData = items;
						mRequestNotify.RequestSuccessed(RequestCode.HOT_KEYWORDS);
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
                        // Only the text of the Volley error is passed on, and DataManager is not
                        // touched, so earlier data stays in place after a failure.
                        mRequestNotify.RequestFailed(RequestCode.HOT_KEYWORDS,error.toString());
					}
				}
		);
	}
	
	/**
	 * 検索データ
	 */
	public void getSearchCondition(){
		YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);
						
		// パラメータ生成
		JSONObject params = volleyRequest.jsonParams();
		
		// Only the base parameters from jsonParams() are sent; this call adds no filters.
		volleyRequest.jsonObjectRequest(
				Request.Method.POST,
				BASE_URL + "v1/base_contents/search_criteria.json",
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
                        Log.i("getSearchCondition",jsonObject.toString());
						Gson gson = new Gson();
						YYSearchConditionEntity items = gson.fromJson(jsonObject.toString(), YYSearchConditionEntity.class);
						// Each success replaces any earlier search criteria in DataManager.
						DataManager.getInstance().mSearchCondition = items;
						mRequestNotify.RequestSuccessed(RequestCode.SEARCH_CONDITION);
					}
				},
				new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequestNotify.RequestFailed(RequestCode.SEARCH_CONDITION,error.toString());
                    }
                }
		);
	}
	
	/**
	 * 検索結果
	 */
	public void getSearchResults(int offset,
								   int limitNumber,
								   int[] contentCategories,
								   String[] regions, 
			                       String[] prefectures,
			                       String[] areas,
								   double latitude, 
								   double longitude, 
								   float distance,
								   String[] categoryLarges,
								   String keyword,
								   int[] excludes,
								   String order_by){

		// A null array becomes an empty JSON array, so every list key sent is always present in
		// the request. As on the first page, prefectures go under "areas".
		JSONArray cateArray = new JSONArray();
        // Category ids are copied in order, so {1, 4} goes into the body as [1,4].
        if(contentCategories!=null){
            for(int k=0; k<contentCategories.length; k++){
                cateArray.put(contentCategories[k]);
            }
        }
        JSONArray regionArr = new JSONArray();
        if(regions!=null){
            for(int k=0; k<regions.length; k++){
                regionArr.put(regions[k]);
            }
        }
        JSONArray prefecturesArr = new JSONArray();
        if(prefectures!=null){
            for(int k=0; k<prefectures.length; k++){
                prefecturesArr.put(prefectures[k]);
            }
        }
        JSONArray areasArr = new JSONArray();
        if(areas!=null){
            for(int k=0; k<areas.length; k++){
                areasArr.put(areas[k]);
            }
        }
        JSONArray largesArr = new JSONArray();
        if(categoryLarges!=null){
            for(int k=0; k<categoryLarges.length; k++){
                largesArr.put(categoryLarges[k]);
            }
        }
        JSONArray excludesArr = new JSONArray();
        if(excludes!=null){
            for(int k=0; k<excludes.length; k++){
                excludesArr.put(excludes[k]);
            }
        }
		
		// params starts from the fields jsonParams() supplies, and the filter keys below are added
		// to it.
		YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);
		
		// パラメータ生成
		JSONObject params = volleyRequest.jsonParams();
        // JSONObject.put(String, double) throws for NaN or infinite values. The catch then only
        // prints the error and skips the remaining keys, so a NaN latitude sends just
        // content_categories and areas, and the request still goes out.
        try {
            params.put("content_categories",cateArray);
            params.put("areas", prefecturesArr);
            params.put("latitude", latitude);
            params.put("longitude",longitude);
            params.put("distance", distance);
            params.put("category_larges",largesArr);
            params.put("keyword",keyword);
            params.put("excludes",excludesArr);
            params.put("order_by", order_by);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// offset and limitNumber both sit in the path, so offset 20 with limitNumber 10 posts to
		// /v1/base_contents/search/20/10.json.
		volleyRequest.jsonObjectRequest(
				Request.Method.POST,
				BASE_URL + "/v1/base_contents/search/" + offset + "/" + limitNumber + ".json",
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
                        Log.i("onLoadMore",jsonObject.toString());
						Gson gson = new Gson();
						YYSearchResultEntity items = gson.fromJson(jsonObject.toString(), YYSearchResultEntity.class);
						// This page is appended both to the stored result list and to the map
						// list. Both must already exist, which holds after a successful
						// getSearchResultsFirst.
						DataManager.getInstance().mSearchResultData.searchResultList.addAll(items.searchResultList);
                        DataManager.getInstance().mMapResultData.mapSearchResult.addAll(items.searchResultList);
						// The success call comes only after both lists have grown, so listeners
						// see all pages loaded so far.
						mRequestNotify.RequestSuccessed(RequestCode.SEARCH_RESULT);
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
                        mRequestNotify.RequestFailed(RequestCode.SEARCH_RESULT,error.toString());
					}
				}
		);
	}

	/**
	 * Loads the first page of a search with the same filters and body keys as getSearchResults.
	 * Its path carries only offset, and its reply replaces the stored results instead of appending
	 * to them.
	 */
	public void getSearchResultsFirst(int offset,
								   int[] contentCategories,
								   String[] regions, 
			                       String[] prefectures,
			                       String[] areas,
								   double latitude, 
								   double longitude, 
								   float distance,
								   String[] categoryLarges,
								   String keyword,
								   int[] excludes,
								   String order_by){

		JSONArray cateArray = new JSONArray();
        if(contentCategories!=null){
            for(int k=0; k<contentCategories.length; k++){
                Log.i("Category",""+contentCategories[k]);
                cateArray.put(contentCategories[k]);
            }
        }
        JSONArray regionArr = new JSONArray();
        if(regions!=null){
            for(int k=0; k<regions.length; k++){
                regionArr.put(regions[k]);
            }
        }
        JSONArray prefecturesArr = new JSONArray();
        if(prefectures!=null){
            for(int k=0; k<prefectures.length; k++){
                Log.i("prefecturesArr",prefectures[k]);
                prefecturesArr.put(prefectures[k]);
            }
        }
        JSONArray areasArr = new JSONArray();
        if(areas!=null){
            for(int k=0; k<areas.length; k++){
                areasArr.put(areas[k]);
            }
        }
        JSONArray largesArr = new JSONArray();
        if(categoryLarges!=null){
            for(int k=0; k<categoryLarges.length; k++){
                largesArr.put(categoryLarges[k]);
            }
        }
        JSONArray excludesArr = new JSONArray();
        if(excludes!=null){
            for(int k=0; k<excludes.length; k++){
                excludesArr.put(excludes[k]);
            }
        }
		
		YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);
		
		// パラメータ生成（都道府県は "areas" として送信）
		JSONObject params = volleyRequest.jsonParams();
        try {
            params.put("content_categories",cateArray);
            params.put("areas", prefecturesArr);
            params.put("latitude", latitude);
            params.put("longitude",longitude);
            params.put("distance", distance);
            params.put("category_larges",largesArr);
            params.put("keyword",keyword);
            params.put("excludes",excludesArr);
            params.put("order_by", order_by);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// There is no limit segment here, unlike getSearchResults, so offset 0 posts to
		// /v1/base_contents/search/0.json.
		volleyRequest.jsonObjectRequest(
				Request.Method.POST,
                BASE_URL + "/v1/base_contents/search/" + offset + ".json",
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
                        Log.i("Category222",jsonObject.toString());
						Gson gson = new Gson();
						YYSearchResultEntity items = gson.fromJson(jsonObject.toString(), YYSearchResultEntity.class);
						// The whole stored result entity is replaced, which drops any pages
						// appended by earlier getSearchResults calls.
						DataManager.getInstance().mSearchResultData = items;
                        // A new map list is created so the map data holds only this first page.
                        // Only the list is replaced, so mMapResultData itself must already hold an
                        // object.
                        DataManager.getInstance().mMapResultData.mapSearchResult = new ArrayList<>();
                        DataManager.getInstance().mMapResultData.mapSearchResult.addAll(items.searchResultList);
						// SEARCH_RESULT_FIRST lets listeners tell a fresh first page from a later
						// SEARCH_RESULT page.
						mRequestNotify.RequestSuccessed(RequestCode.SEARCH_RESULT_FIRST);
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
                        mRequestNotify.RequestFailed(RequestCode.SEARCH_RESULT_FIRST,error.toString());
					}
				}
		);
	}


    /**
     * スポット情報取得
     */
    public void getMapSearchResult(int offset, int[] content_categories,
                                   String[] regions, String[] prefectures, String[] areas,
                                   double latitude, double longitude, float distance,
                                   String[] category_larges, String keyword, int[] contentIds, String order_by){

        // Builds the same body as the list searches, except that the ids given as contentIds are
        // sent under excludes.
        JSONArray cateArray = new JSONArray();
        if(content_categories!=null){
            for(int k=0; k<content_categories.length; k++){
                cateArray.put(content_categories[k]);
            }
        }
        JSONArray regionArr = new JSONArray();
        if(regions!=null){
            for(int k=0; k<regions.length; k++){
                regionArr.put(regions[k]);
            }
        }
        JSONArray prefecturesArr = new JSONArray();
        if(prefectures!=null){
            for(int k=0; k<prefectures.length; k++){
                prefecturesArr.put(prefectures[k]);
            }
        }
        JSONArray areasArr = new JSONArray();
        if(areas!=null){
            for(int k=0; k<areas.length; k++){
                areasArr.put(areas[k]);
            }
        }
        JSONArray largesArr = new JSONArray();
        if(category_larges!=null){
            for(int k=0; k<category_larges.length; k++){
                largesArr.put(category_larges[k]);
            }
        }
        JSONArray excludesArr = new JSONArray();
        if(contentIds!=null){
            for(int k=0; k<contentIds.length; k++){
                excludesArr.put(contentIds[k]);
            }
        }

        YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);

        // パラメータ生成（都道府県は "areas" として送信）
        JSONObject params = volleyRequest.jsonParams();
        try {
            params.put("content_categories",cateArray);
            params.put("areas", prefecturesArr);
            params.put("latitude", latitude);
            params.put("longitude",longitude);
            params.put("distance", distance);
            params.put("category_larges",largesArr);
            params.put("keyword",keyword);
            params.put("excludes",excludesArr);
            params.put("order_by", order_by);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same endpoint and path form as getSearchResultsFirst; only the Gson target type
        // and the DataManager field it fills differ.
        volleyRequest.jsonObjectRequest(
                Request.Method.POST,
                BASE_URL + "/v1/base_contents/search/" + offset + ".json",
                params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("YYSearchLogic",jsonObject.toString());
                        Gson gson = new Gson();
                        YYMapSearchResultEntity items = gson.fromJson(jsonObject.toString(), YYMapSearchResultEntity.class);
                        // All of mMapResultData is replaced, so any map list built by the list
                        // searches is dropped, and a later getSearchResults appends to this new
                        // object's mapSearchResult.
                        DataManager.getInstance().mMapResultData = items;
                        mRequestNotify.RequestSuccessed(RequestCode.MAP_SEARCH_RESULT);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequestNotify.RequestFailed(RequestCode.MAP_SEARCH_RESULT,error.toString());
                    }
                }
        );
    }


	
	
	/**
	 * ガイド一覧
	 */
	public void getGuideListFirst(int offset){
		YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);
		
		// パラメータ生成
		JSONObject params = volleyRequest.jsonParams();
		
		// The offset sits in the path, so offset 0 posts to v1/guides/index/0.json, and the body
		// holds only the base parameters.
		volleyRequest.jsonObjectRequest(
				Request.Method.POST,
				BASE_URL + "v1/guides/index/" + offset + ".json",
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
						
						Gson gson = new Gson();
						YYGuideListEntity items = gson.fromJson(jsonObject.toString(), YYGuideListEntity.class);
						// Replaces the stored guide list, which getGuideList then grows page by
						// page.
						DataManager.getInstance().mGuideListData = items;
						mRequestNotify.RequestSuccessed(RequestCode.GUILD_LIST_FIRST);
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
                        mRequestNotify.RequestFailed(RequestCode.GUILD_LIST_FIRST,error.toString());
					}
				}
		);
	}

    /**
     * ガイド一覧
     */
    public void getGuideList(int offset, int limit){
        YYVolleyRequest volleyRequest = YYVolleyRequest.getInstance(mContext);

        // パラメータ生成
        JSONObject params = volleyRequest.jsonParams();

        // offset and limit both sit in the path, so offset 20 with limit 10 posts to
        // v1/guides/index/20/10.json.
        volleyRequest.jsonObjectRequest(Request.Method.POST,
                BASE_URL + "v1/guides/index/" + offset + "/" + limit + ".json",
                params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Gson gson = new Gson();
                        YYGuideListEntity items = gson.fromJson(jsonObject.toString(), YYGuideListEntity.class);
                        // The new page is appended to the list stored by getGuideListFirst, so
                        // that call must have succeeded first, or mGuideListData has no list to
                        // grow.
                        DataManager.getInstance().mGuideListData.guideItemList.addAll(items.guideItemList);
                        mRequestNotify.RequestSuccessed(RequestCode.GUILD_LIST);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed page leaves the pages already appended in DataManager
                        // unchanged.
                        mRequestNotify.RequestFailed(RequestCode.GUILD_LIST,error.toString());
                    }
                }
        );
    }
}
