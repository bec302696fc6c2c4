/*
 * Sends the comment and favorite requests to the server and reports each result by RequestCode
 * through the listener given at construction. Each public request method starts from
 * YYVolleyRequest's base JSON parameters, adds its own fields and posts them. On a response it
 * parses the JSON with Gson into an entity, which replaces the matching field of the DataManager
 * singleton before the listener is told. Saving a comment is a chain: the comment POST, then one
 * storage upload per token returned for that comment, then a POST of the uploaded photo URLs. The
 * upload step shares url_list and count from the base class and resets both for each save.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.model.UpPhotos;
import jp.co.zenteno.data.entity.YYAddCommentEntity;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.data.entity.YYDataBaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYCommentLogic extends YYBaseLogic{

	public YYCommentLogic(IRequestCompleted requestNotify, Context context) {
		super(requestNotify, context);
	}

	/**
	 * The three ints go into the path, so category 2, id 15 and offset 0 give
	 * "v1/comments/index/2/15/0.json"; the body holds only the base parameters.
	 */
	public void getCommentList(int contentCategory, int contentId, int offset){
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject object = request.jsonParams();
		request.jsonObjectRequest(Method.POST, BASE_URL + "v1/comments/index/"+ contentCategory + "/" + contentId + "/" + offset +".json", object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/**
				 *  json数据
				 */
				Log.i("getCommentList", response.toString());
				/**
				 *  将json数据转换为相应对象 
				 */
				Gson gson = new Gson();
				// The parsed entity replaces DataManager's mCommentListData as a whole, so a
				// reference taken before this response still sees the old list.
				YYCommentListEntity commentListData = gson.fromJson(response.toString(), YYCommentListEntity.class);
				/**
				 *  存入全局变量
				 */
				DataManager.getInstance().mCommentListData = commentListData;
				
				Log.i("YYComment", commentListData.commentList.size()+"" );
				/**
				 *  回到主进程，更新画面
				 */
				mRequestNotify.RequestSuccessed(RequestCode.COMMENT_LIST);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestNotify.RequestFailed(RequestCode.COMMENT_LIST, error.toString());
			}
			
		});
	}
	
	public void addLikes(int userId, String token,  int contentCategory, int contentId){
		
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject object = request.jsonParams();
		try {
			// A JSONException here is only printed, and the request is still sent with whatever
			// fields were added before it.
			object.put("content_category", contentCategory);
			object.put("content_id", contentId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The response is parsed as the generic base entity, and it replaces mBaseData, which
		// deleteLikes also writes.
		request.jsonObjectRequest(Method.POST, BASE_URL + "v1/favorites/add.json", object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/**
				 *  json数据
				 */
				Log.i("addLikes", response.toString());
				/**
				 *  将json数据转换为相应对象 
				 */
				Gson gson = new Gson();

				YYDataBaseEntity baseData = gson.fromJson(response.toString(), YYDataBaseEntity.class);
				/**
				 *  存入全局变量
				 */
				DataManager.getInstance().mBaseData = baseData;
				
				/**
				 *  回到主进程，更新画面
				 */
				mRequestNotify.RequestSuccessed(RequestCode.ADD_LIKES);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestNotify.RequestFailed(RequestCode.ADD_LIKES, error.toString());
			}
			
		});
	}
	
	/**
	 * Mirrors addLikes but posts to the favorites delete path and reports DELETE_LIKES.
	 */
	public void deleteLikes(int userId, String token,  int contentCategory, int contentId){
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject object = request.jsonParams();
		try {
			object.put("content_category", contentCategory);
			object.put("content_id", contentId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		request.jsonObjectRequest(Method.POST, BASE_URL + "v1/favorites/delete.json", object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/**
				 *  json数据
				 */
				Log.i("deleteLikes", response.toString());
				/**
				 *  将json数据转换为相应对象 
				 */
				Gson gson = new Gson();

				YYDataBaseEntity baseData = gson.fromJson(response.toString(), YYDataBaseEntity.class);
				/**
				 *  存入全局变量
				 */
				DataManager.getInstance().mBaseData = baseData;
				
				/**
				 *  回到主进程，更新画面
				 */
				mRequestNotify.RequestSuccessed(RequestCode.DELETE_LIKES);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestNotify.RequestFailed(RequestCode.DELETE_LIKES, error.toString());
			}
			
		});
		
	}

	/**
	 * A successful POST here does not notify SAVE_COMMENT; it hands off to uploadPhoto, so the
	 * caller next hears UPLOAD_PHOTOS, either as success or as failure. Only a failure of this
	 * POST is reported as SAVE_COMMENT.
	 */
	public void saveComment(final int userId, final String token, int contentCategory, 
			int contentId, String comment, float rating, int photo_count, final String[] photoUrls, String[] tagNames) {
		
		JSONArray tags = new JSONArray();
		// A null tagNames still sends an empty array under the key "tags[]".
		if(tagNames != null){
			for(int i = 0; i < tagNames.length; i++){
				tags.put(tagNames[i]);
			}
		}
		Log.i("AddComment", photo_count + "" );
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject object = request.jsonParams();
		try {
			object.put("content_category", contentCategory);
			object.put("content_id", contentId);
			object.put("comment", comment);
			object.put("rating", rating);
			object.put("photo_count", photo_count);
			object.put("tags[]", tags);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Unlike the list and favorite calls, the comment save goes to the HTTPS base URL.
		request.jsonObjectRequest(Method.POST, BASE_HTTPS_URL + "v1/comments/add.json", object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/**
				 *  json数据
				 */
				Log.i("AddComment", response.toString());
				/**
				 *  将json数据转换为相应对象 
				 */
				Gson gson = new Gson();

				YYAddCommentEntity items = gson.fromJson(response.toString(), YYAddCommentEntity.class);
				/**
				 *  存入全局变量
				 */
				DataManager.getInstance().mAddCommentData = items;
				
				// The final userId, token and photoUrls parameters are captured here so the upload
				// chain can use them after this method has returned.
				uploadPhoto(items, photoUrls, userId, token);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("AddComment", error.toString());
				mRequestNotify.RequestFailed(RequestCode.SAVE_COMMENT, error.toString());
			}
			
		});
	}

	/**
	 * Reads the domain, comment id and upload tokens from the first comment entry only; an empty
	 * commentList makes get(0) throw.
	 */
	private void uploadPhoto(YYAddCommentEntity items, final String[] photoUrls, final int userId, final String accessToken){
		List<UpPhotos> list = new ArrayList<UpPhotos>();
		final String domin = items.commentList.get(0).uploadPhotoDomain;
		final String commentId = items.commentList.get(0).id;
		// With no token map, nothing is uploaded and UPLOAD_PHOTOS is reported as success right
		// away.
		if(items.commentList.get(0).uploadPhotoTokens != null){
			for(Map.Entry<String, String> e : items.commentList.get(0).uploadPhotoTokens.entrySet()){
				UpPhotos upPhotos = new UpPhotos();
				upPhotos.setKey(e.getKey());
				upPhotos.setToken(e.getValue());
				list.add(upPhotos);
			}
			// The number of tokens, not of photos, is the number of upload callbacks to wait for.
			final int listCount = list.size();
			// each save counts and collects its own uploads
			url_list.clear();
			count = 0;
			// Pairs photoUrls[i] with the i-th token entry in the map's iteration order; a
			// photoUrls array longer than the token list makes list.get(i) throw.
			for(int i = 0; i < photoUrls.length; i++){
				UpPhotos upPhotos= list.get(i);
				upPhotos.setUrl(photoUrls[i]);
			}
			
			for(int i = 0; i < list.size(); i++){
				final UpPhotos upPhotos= list.get(i);
				// Each photo gets its own UploadManager, and the put call returns before the
				// upload completes, so all uploads run at once and finish in any order.
				UploadManager manager = new UploadManager();
				final String key = upPhotos.getKey();
				String token = upPhotos.getToken();
				manager.put(upPhotos.getUrl(), key, token, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						// Only an upload that succeeded records its URL, but every callback counts
						// toward listCount. For example, domain "img.example" with key "a1" gives
						// "img.example/a1".
						if(info.isOK()){
							url_list.add(domin + "/" + key);
						}
						Log.i("url_list", domin + "/" + key);
						count++;
						// once every photo has been uploaded, send the collected URLs; a failed
						// upload is reported instead
						if(count == listCount && url_list.size() < listCount){
							// With 3 tokens and one failed upload, the third callback sees count 3
							// but only 2 URLs, so failure is reported and no update request is
							// sent.
							mRequestNotify.RequestFailed(RequestCode.UPLOAD_PHOTOS, "photo upload failed");
						}else if(count == listCount){
							// The URLs are in the order the uploads completed, which need not
							// match the order of photoUrls.
							JSONArray uploadedUrls = new JSONArray();
							for(int i = 0; i< url_list.size(); i++){
								uploadedUrls.put(url_list.get(i));
							}
							// commentId is the id of the comment just saved. It becomes part of the
							// update path.
							updateCommentPhoto(userId, accessToken, commentId, uploadedUrls);
						}
					}
			    }, null);
			}
			
		}else{
			
			mRequestNotify.RequestSuccessed(RequestCode.UPLOAD_PHOTOS);
		}
	}
	
	/**
	 * Sends the collected photo URLs for comment commentId. Both success and failure are reported
	 * as UPLOAD_PHOTOS.
	 */
	private void updateCommentPhoto(final int userId, String token, String commentId, JSONArray photoUrls){		
		YYVolleyRequest request = YYVolleyRequest.getInstance(mContext);
		JSONObject object = request.jsonParams();
		try {
			// The URL array is sent under the key "photos", next to the base parameters.
			object.put("photos", photoUrls);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A comment id of "42" gives the path "v1/comments/update_photos/42.json" on the HTTPS
		// base.
		request.jsonObjectRequest(Method.POST, BASE_HTTPS_URL + "v1/comments/update_photos/"+ commentId+".json", object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/**
				 *  json数据
				 */
				Log.i("addComment", response.toString());
				
				/**
				 *  回到主进程，更新画面
				 */
				mRequestNotify.RequestSuccessed(RequestCode.UPLOAD_PHOTOS);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("AddComment", error.toString());
				mRequestNotify.RequestFailed(RequestCode.UPLOAD_PHOTOS, error.toString());
			}
			
		});
		
	}
	
	public void savePhotos(final int userId, final String[] urls){
		
	}
}
