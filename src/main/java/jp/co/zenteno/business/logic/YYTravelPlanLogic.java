/*
 * Builds index-keyed JSON bodies for the travel plan and impression endpoints and posts them
 * through the shared YYVolleyRequest. It reports each outcome to the IRequestCompleted listener
 * under a per-operation RequestCode. On success, each callback parses the response with Gson and
 * stores it in a DataManager singleton field before notifying, so listeners read results from
 * DataManager rather than from the callback. getDefaultPlan also writes the fetched sample plan
 * into the local ActiveAndroid tables inside one transaction. getTravelPlanByTime and
 * addPlaceToDay work only on those local tables, and every network method returns once its request
 * is queued.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.db.BaseContent;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.data.entity.YYDataBaseEntity;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.data.entity.YYTravelPlanEntity;
import jp.co.zenteno.data.entity.YYTravelPlanFromGuideEntity;
import jp.co.zenteno.data.entity.YYTravelPlanFromUserEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅行计划逻辑
 * 
 */
public class YYTravelPlanLogic extends YYBaseLogic{

	public YYTravelPlanLogic(IRequestCompleted requestNotify, Context context) {
		super(requestNotify, context);
	}
	
	/**
	 * 同步行程记录
	 * @param userId
	 * @param accessToken
	 * @param plans
	 */
	
	public void syncTravelPlan(int userId, String accessToken, List<TravelPlan> plans) {
		// getInstance returns one process-wide object, so the context given here matters only if
		// this is the first call in the process.
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		// The body already holds fromapp and, when a user id is saved in preferences, me and
		// access_token; the keys below are added beside them.
		JSONObject jsonParams = jsonRequest.jsonParams();
		try {
			// Each plan is keyed by its position in the list; for example, the third plan yields
			// keys such as "travel_plans[2][title]". An empty list sends only the base parameters.
			for (int i = 0; i < plans.size(); i++) {
				// The delete check comes first, so a plan that is both deleted and edited is sent
				// only as a delete, with just its id and deleted flag.
				if (plans.get(i).deleted==1) {
					Log.i("syncTravelPlan", "deleted"+plans.get(i).plan_id);
						jsonParams.put("travel_plans[" + i + "][id]", plans.get(i).plan_id);
						jsonParams.put("travel_plans[" + i + "][deleted]", plans.get(i).deleted);
				} else if(!(plans.get(i).modified.equals(plans.get(i).created))){
					Log.i("syncTravelPlan", "update"+plans.get(i).plan_id);
						jsonParams.put("travel_plans[" + i + "][local_id]", plans.get(i).plan_id);
						jsonParams.put("travel_plans[" + i + "][title]", plans.get(i).title);
						jsonParams.put("travel_plans[" + i + "][start]", plans.get(i).start);
						jsonParams.put("travel_plans[" + i + "][end]", plans.get(i).end);
						// areas is sent as a single element at index 0 rather than as a list.
						jsonParams.put("travel_plans[" + i + "][areas][0]", plans.get(i).areas);
						jsonParams.put("travel_plans[" + i + "][photos]", plans.get(i).photo);
				} else{
					Log.i("syncTravelPlan", "add"+plans.get(i).plan_id);
					jsonParams.put("travel_plans[" + i + "][id]", plans.get(i).plan_id);
					jsonParams.put("travel_plans[" + i + "][title]", plans.get(i).title);
					jsonParams.put("travel_plans[" + i + "][start]", plans.get(i).start);
					jsonParams.put("travel_plans[" + i + "][end]", plans.get(i).end);
					jsonParams.put("travel_plans[" + i + "][areas][0]", plans.get(i).areas);
					jsonParams.put("travel_plans[" + i + "][photos]", plans.get(i).photo);
				}
				
			}
		} catch (JSONException e) {
			// A JSONException only prints its trace, and the request is still sent with whatever
			// keys were added before the failure.
			e.printStackTrace();
		}
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/TravelPlans/sync.json", jsonParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("syncTravelPlan", response.toString());
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(), YYDataBaseEntity.class);
						// The parsed response replaces DataManager's mBaseData before the listener
						// runs, so code that reads mBaseData in RequestSuccessed sees this sync's
						// result.
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.SYNC_TRAVEL_PLAN);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, DataManager is left unchanged and only the error text
						// reaches the listener.
						mRequestNotify.RequestFailed(RequestCode.SYNC_TRAVEL_PLAN, error.toString());
					}
				});
	}

	/**
	 * 同步旅行感想
	 * @param userId
	 * @param accessToken
	 * @param plan
	 * @param pDetails
	 */
	public void syncTravelImpression(int userId, String accessToken, TravelPlan plan, List<TravelPlanDetail> pDetails) {
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonParams = jsonRequest.jsonParams();
		try {
			// the plan's id, as syncTravelPlan sends it (not the ActiveAndroid row id)
			jsonParams.put("travel_plan[id]", plan.plan_id);
			// The plan's start and end memos travel in the same request as its impressions.
			jsonParams.put("travel_plan[start_memo]", plan.start_memo);
			jsonParams.put("travel_plan[end_memo]", plan.end_memo);
			for (int i = 0; i < pDetails.size(); i++) {
				
				// Impressions follow the same rule as plans: a deleted row sends only local_id and
				// the deleted flag, and that check runs before the edit check.
				if (pDetails.get(i).deleted==1) {
					
					jsonParams.put("travel_impressions[" + i + "][local_id]",pDetails.get(i).travel_impression_id);
					jsonParams.put("travel_impressions[" + i + "][deleted]", pDetails.get(i).deleted);
				} else if (!(pDetails.get(i).modified.equals(pDetails.get(i).created))) {
					jsonParams.put("travel_impressions[" + i + "][local_id]",pDetails.get(i).travel_impression_id);
					jsonParams.put("travel_impressions[" + i + "][activity_data]", pDetails.get(i).activity_date);
					jsonParams.put("travel_impressions[" + i + "][content_category]", pDetails.get(i).content_category);
					jsonParams.put("travel_impressions[" + i + "][content_id]", pDetails.get(i).content_id);
					jsonParams.put("travel_impressions[" + i + "][impression]", pDetails.get(i).impression);
					jsonParams.put("travel_impressions[" + i + "][photos][0]", pDetails.get(i).photos);
					jsonParams.put("travel_impressions[" + i + "][stay_time]", pDetails.get(i).stay_time);
				} else{
					jsonParams.put("travel_impressions[" + i + "][local_id]",pDetails.get(i).travel_impression_id);
					jsonParams.put("travel_impressions[" + i + "][activity_data]", pDetails.get(i).activity_date);
					jsonParams.put("travel_impressions[" + i + "][content_category]", pDetails.get(i).content_category);
					jsonParams.put("travel_impressions[" + i + "][content_id]", pDetails.get(i).content_id);
					jsonParams.put("travel_impressions[" + i + "][impression]", pDetails.get(i).impression);
					jsonParams.put("travel_impressions[" + i + "][photos][0]", pDetails.get(i).photos);
					jsonParams.put("travel_impressions[" + i + "][stay_time]", pDetails.get(i).stay_time);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/TravelImpressions/sync.json", jsonParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("syncTravelImpression", response.toString());
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(), YYDataBaseEntity.class);
						// The result is stored in the same mBaseData field that plan sync uses, so
						// a later sync of either kind overwrites it.
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.SYNC_TRAVEL_IMPRESSION);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.SYNC_TRAVEL_IMPRESSION, error.toString());
					}
				});
	}
	
	/**
	 * 分享旅行计划
	 * @param userId
	 * @param accessToken
	 * @param id
	 */
	public void shareTravelPlan(int userId, String accessToken, String id) {
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonParams = jsonRequest.jsonParams();
		try {
			// e.g. id "12" gives "travel_plan[id]" = "12", sent beside "travel_plan[shared]" = 1.
			jsonParams.put("travel_plan[id]", id);
			// shared is always sent as 1; this call never sends any other value.
			jsonParams.put("travel_plan[shared]", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/TravelPlans/share.json", jsonParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("shareTravelPlan", response.toString());
						Gson gson = new Gson();
						YYDataBaseEntity baseData = gson.fromJson(response.toString(), YYDataBaseEntity.class);
						// mBaseData is overwritten here too, so it holds whichever sync or share
						// response arrived last.
						DataManager.getInstance().mBaseData = baseData;
						mRequestNotify.RequestSuccessed(RequestCode.SHARE_TRAVEL_PLAN);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.SHARE_TRAVEL_PLAN, error.toString());
					}
				});
	}

	/**
	 * 拷贝好友行程攻略
	 * @param userId
	 * @param accessToken
	 * @param planId
	 */
	public void copyTravelPlanFromUser(int userId, String accessToken, String planId) {
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonParams = jsonRequest.jsonParams();
		// planId goes into the URL path, so planId "7" posts to
		// ".../TravelJournalStrategies/copy/7.json" with only the base parameters as body.
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/TravelJournalStrategies/copy/" +planId
				+ ".json", jsonParams, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("copyTravelPlanFromUser", response.toString());
				Gson gson = new Gson();
				YYTravelPlanFromUserEntity planFromUser = gson.fromJson(response.toString(),
						YYTravelPlanFromUserEntity.class);
				// The copied plan is kept in its own DataManager field, separate from mBaseData.
				DataManager.getInstance().mPlanFromUserEntity = planFromUser;
				mRequestNotify.RequestSuccessed(RequestCode.COPY_TRAVEL_PLAN_FROM_USER);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestNotify.RequestFailed(RequestCode.COPY_TRAVEL_PLAN_FROM_USER, error.toString());
			}
		});
	}
	
	/**
	 * 拷贝导游行程攻略
	 * @param productId
	 * @param userId
	 * @param accessToken
	 */
	public void copyTravelPlanFromGuide(String productId, int userId, String accessToken) {
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonParams = jsonRequest.jsonParams();
		Log.i("copyTravelPlan", productId);
		// The product id forms the path in the same way, ending in "/copy/<productId>.json".
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_HTTPS_URL + "v1/local_products/copy/" + productId
				+ ".json", jsonParams, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("copyTravelPlanFromGuide", response.toString());
				Gson gson = new Gson();
				YYTravelPlanFromGuideEntity planFromGuide = gson.fromJson(response.toString(),
						YYTravelPlanFromGuideEntity.class);
				// A later guide copy replaces the stored entity, and the user-copy field is left
				// untouched.
				DataManager.getInstance().mPlanFromGuideEntity = planFromGuide;
				mRequestNotify.RequestSuccessed(RequestCode.COPY_TRAVEL_PLAN_FROM_GUIDE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestNotify.RequestFailed(RequestCode.COPY_TRAVEL_PLAN_FROM_GUIDE, error.toString());
			}
		});
	}


	public void getDefaultPlan() {
		YYVolleyRequest jsonRequest = YYVolleyRequest.getInstance(mContext);
		JSONObject jsonParams = jsonRequest.jsonParams();
		jsonRequest.jsonObjectRequest(Request.Method.POST, BASE_URL + "v1/travel_plans/example_plan.json",
				jsonParams, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("getDefaultPlan", response.toString());
						Gson gson = new Gson();
						// Only the first entry of travelPlans is used. The response must contain
						// at least one plan, or get(0) throws inside this callback.
						final YYTravelPlanEntity travelPlan = gson.fromJson(response.toString(), YYTravelPlanEntity.class);
						DataManager.getInstance().mTravelPlan = travelPlan;

						// 将读到的数据逐个存入数据库表
						ActiveAndroid.beginTransaction();
						try {
							// Looking up the row by plan_id makes repeated calls update the same
							// row instead of inserting a duplicate sample.
							TravelPlan item = new Select().from(TravelPlan.class)
									.where("plan_id=?", travelPlan.travelPlans.get(0).id).executeSingle();
							// A new row is flagged as a sample and not deleted. Its created and
							// modified dates are both today, so syncTravelPlan would send it as an
							// add.
							if (item == null) {
								item = new TravelPlan();
								item.plan_id = travelPlan.travelPlans.get(0).id;
								item.photo = travelPlan.travelPlans.get(0).photo;
								item.start = travelPlan.travelPlans.get(0).start;
								item.title = travelPlan.travelPlans.get(0).title;
								item.end = travelPlan.travelPlans.get(0).end;
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								item.created = simpleDateFormat.format(new Date());
								item.modified = simpleDateFormat.format(new Date());
								item.is_sample = 1;
								item.deleted = 0;
								item.save();
							} else {
								item.photo = travelPlan.travelPlans.get(0).photo;
								item.start = travelPlan.travelPlans.get(0).start;
								item.title = travelPlan.travelPlans.get(0).title;
								item.end = travelPlan.travelPlans.get(0).end;
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								item.created = simpleDateFormat.format(new Date());
								item.modified = simpleDateFormat.format(new Date());
								item.save();
							}
							
							// Each impression is matched by its id so that repeated calls update
							// existing detail rows.
							for (YYTravelPlanEntity.TravelImpression impression : travelPlan.travelPlans.get(0).mImpressionList) {
								TravelPlanDetail detailItem = new Select().from(TravelPlanDetail.class)
										.where("impression_id=?", impression.id).executeSingle();
								if (detailItem == null) {
									detailItem = new TravelPlanDetail();
									detailItem.travel_plan_id = travelPlan.travelPlans.get(0).id;
									detailItem.travel_impression_id = impression.id;
									detailItem.activity_date = impression.activity_date;
									detailItem.content_category = impression.detail.content_category;
									detailItem.content_id = impression.detail.id;
									detailItem.impression = impression.impression;
									detailItem.photos = impression.detail.photos;
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									detailItem.created = simpleDateFormat.format(new Date());
									detailItem.modified = simpleDateFormat.format(new Date());
									// A BaseContent row is written only when a detail row is first
									// created, so each impression adds its content record once,
									// not on every refresh.
									detailItem.save();
									
									BaseContent contentItem = new BaseContent();
									contentItem.name = impression.detail.name;
									contentItem.categoryLarge = impression.detail.category_large;
									contentItem.content_category = impression.detail.content_category;
									contentItem.content_id =impression.detail.id;
									contentItem.latitude = impression.detail.latitude;
									contentItem.longitude = impression.detail.longitude;
									contentItem.photos = impression.detail.photos;
									contentItem.save();
								} else {
									detailItem.activity_date = impression.activity_date;
									detailItem.content_category = impression.detail.content_category;
									detailItem.content_id = impression.detail.id;
									detailItem.impression = impression.impression;
									detailItem.photos = impression.detail.photos;
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									detailItem.created = simpleDateFormat.format(new Date());
									detailItem.modified = simpleDateFormat.format(new Date());
									detailItem.save();
								}
							}

							// Reached only if every save above succeeds. endTransaction then
							// commits; if any step throws, it rolls back all rows from this
							// response together.
							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
						}
						// The listener is notified only after the transaction ends, so it can
						// query the saved rows. If a save throws, the exception leaves onResponse
						// and the listener is never notified.
						mRequestNotify.RequestSuccessed(RequestCode.DEFAULT_TRAVEL_PLAN);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRequestNotify.RequestFailed(RequestCode.DEFAULT_TRAVEL_PLAN, error.toString());
					}
				});
	}
	
	// 1为经过的，0为未经过的
	/**
	 * 获取本地存的行程数据（经历过的/未经历过的）
	 * @param flg
	 * @return
	 */
	public List<TravelPlan> getTravelPlanByTime(int flg) {
		// Any flg other than 0 or 1 falls to the default case and returns this empty list.
		List<TravelPlan> tpList = new ArrayList<TravelPlan>();
		switch (flg) {
		// end is compared with today's date as a string, so a plan whose end equals today's date
		// appears in neither list.
		case 0:
			// end is compared as text with today's yyyy-MM-dd date, which follows calendar order.
			tpList = new Select().from(TravelPlan.class).where("end>?", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).execute();
			break;
		case 1:
			// This branch returns plans whose end date sorts before today's date.
			tpList = new Select().from(TravelPlan.class).where("end<?", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).execute();
			break;
		default:
			break;
		}
		return tpList;
	}
	
	/**
	 * 向某天加地点
	 * @param srList
	 * @param date
	 */
	public void addPlaceToDay(List<YYSearchResultEntity.SearchResultItem> srList, String date) {
		// Each search result becomes a new row with travel_order set to its list position,
		// starting at 0. There is no lookup, so calling this twice with the same list inserts
		// duplicates.
		for (int i = 0; i < srList.size(); i++) {
			TravelPlanDetail detail = new TravelPlanDetail();
			// contentCategory and id are strings; a non-numeric value throws
			// NumberFormatException, and rows saved earlier in the loop stay saved.
			detail.content_category = Integer.parseInt(srList.get(i).contentCategory);
			detail.content_id = Integer.parseInt(srList.get(i).id);
			detail.activity_date = date;
			detail.travel_order = i;
			detail.save();
		}
	}
	
	/**
	 * 地点调换
	 */
	 public void exchangePlace() {
		 
	 }
}
