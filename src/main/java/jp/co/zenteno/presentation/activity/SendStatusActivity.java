/*
 * Posts a status share, with or without photos, for the first user stored in the local database.
 * onCreate reads the photo paths from the launching intent, loads that user's id and token, and
 * adds a tappable thumbnail for each photo. Without photos, sending is a single POST to the shares
 * add endpoint. With photos, the add reply gives a share id and one upload token per photo; each
 * photo is uploaded, and once every upload has reported back, the URLs are posted to that share's
 * update_photos endpoint. The fields uid, access_token, share_id, list, url_list and count are
 * shared by these asynchronous callbacks.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.UpPhotos;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendStatusActivity extends Activity {
    private EditText edit_text;
    private TextView send_btn;
    private TextView cancel_btn;
    /**
     * Local file paths of the chosen photos. onCreate replaces this list with the intent extra,
     * which is null when the extra is absent. Index i here matches the id of the i-th thumbnail.
     */
    private ArrayList<String> photo_list = new ArrayList<String>();
    /**
     * If no user row exists, uid and access_token keep the literal four-character text "null", and
     * that text is what gets sent in every request body.
     */
    private String uid = "null";
    private String access_token = "null";
    /**
     * One entry per upload token from the add reply, holding its key, its token and the local path
     * paired with it. It is rebuilt on each photo send.
     */
    private List<UpPhotos> list = new ArrayList<UpPhotos>();
    /**
     * CDN URLs of the uploads that succeeded in the current send, in the order they completed.
     */
    private List<String> url_list;
    /**
     * Number of upload callbacks that have fired in the current send, whether the upload succeeded
     * or failed.
     */
    private int count = 0;
    /**
     * Container for the thumbnail views; it is rebuilt whenever a photo is removed.
     */
    private LinearLayout anogallery;
    /**
     * Share id from the add reply; it becomes part of the update_photos request path.
     */
    private String share_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws, so the
        // order of these calls matters.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_status);
        anogallery = (LinearLayout) this.findViewById(R.id.anogallery);
        photo_list = getIntent().getStringArrayListExtra("photo_list");
        // Reads every stored user row, but only the first is used. With an empty table, the "null"
        // defaults stay in place.
        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
        if (userItem.size() > 0) {
            UserItemModel userItemModel = userItem.get(0);
            uid = userItemModel.id;
            access_token = userItemModel.access_token;
        }
        edit_text = (EditText) this.findViewById(R.id.edit_text);
        send_btn = (TextView) this.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty photo_list means a text-only share, which needs non-blank text.
                // With photos, blank text is accepted and sent as an empty share_text.
                if (photo_list == null || photo_list.isEmpty()) {
                    if (edit_text.getText().toString().trim().equals("")) {
                        Toast.makeText(SendStatusActivity.this, "请输入想说的话~~", Toast.LENGTH_SHORT).show();
                    } else {
                        // Until the reply, a second tap sends nothing, so the share is not posted twice.
                        send_btn.setEnabled(false);
                        url_list = new ArrayList<String>();
                        // Body for the text-only share. A photo_count of 0 marks that no uploads
                        // follow.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("me", uid);
                            params.put("access_token", access_token);
                            params.put("share_text", edit_text.getText().toString().trim());
                            params.put("photo_count", 0);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // The JSON is passed as a String body, so this request sends exactly
                        // params.toString().
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                "https://api.tripnote.example:10443/v1/shares/add.json", params.toString(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The activity closes on any successful reply; the
                                        // response body is not inspected.
                                        Toast.makeText(SendStatusActivity.this, "发送状态成功~~", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Re-enabling the button lets the user retry the same text
                                        // after a network or server error.
                                        send_btn.setEnabled(true);
                                        Toast.makeText(SendStatusActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                headers.put("User-Agent", "Tripnote Custom " + YYUtils.getVersionName(SendStatusActivity.this) + " "
                                        + System.getProperty("http.agent"));
                                return headers;
                            }
                        };
                        // The request is queued under the tag "json_obj_req" in the shared Volley
                        // queue; the reply arrives later through the listeners above.
                        VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
                    }
                } else {
                    // A new list per send, so URLs from an earlier attempt are not resent. Until
                    // every upload of this send is done, a second tap sends nothing.
                    send_btn.setEnabled(false);
                    url_list = new ArrayList<String>();
                    list = new ArrayList<UpPhotos>();
                    count = 0;
                    // Same body as the text-only case, except photo_count is the number of photos
                    // still selected after any removals.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("me", uid);
                        params.put("access_token", access_token);
                        params.put("share_text", edit_text.getText().toString().trim());
                        params.put("photo_count", photo_list.size());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            "https://api.tripnote.example:10443/v1/shares/add.json", params.toString(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Expects a "Share" array whose first object has an "id"
                                        // and an "upload_photo_tokens" object mapping upload keys
                                        // to tokens. If any of these is missing, a JSONException
                                        // jumps to the catch below.
                                        JSONObject jsonObj = response.getJSONArray("Share").getJSONObject(0);
                                        share_id = jsonObj.getString("id");// `Share.id`
                                        JSONObject jsonPhoto = jsonObj.getJSONObject("upload_photo_tokens");
                                        // Tokens are stored in the order the JSON object yields
                                        // its keys. Photos are then paired with them by position,
                                        // not by any key.
                                        Iterator<String> keys = jsonPhoto.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            UpPhotos upPhotos = new UpPhotos();
                                            upPhotos.setKey(key);
                                            upPhotos.setToken(jsonPhoto.getString(key));
                                            list.add(upPhotos);
                                        }
                                        // Photo i gets the i-th token entry. This needs the reply
                                        // to hold at least as many tokens as photo_list has paths.
                                        for (int i = 0; i < photo_list.size(); i++) {
                                            UpPhotos upPhotos = list.get(i);
                                            upPhotos.setUrl(photo_list.get(i));
                                        }
                                        // Each upload starts right away without waiting for the
                                        // previous one, so completions can arrive in any order.
                                        for (int i = 0; i < list.size(); i++) {
                                            UpPhotos upPhotos = list.get(i);
                                            UploadManager uploadManager = new UploadManager();
                                            String key = upPhotos.getKey();
                                            String token = upPhotos.getToken();
                                            // Uploads the local file under the server-given key
                                            // with its token; the trailing null means no extra
                                            // upload options.
                                            uploadManager.put(upPhotos.getUrl(), key, token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String k, ResponseInfo info, JSONObject res) {
                                                    // URLs are appended in the order the uploads
                                                    // complete, not in photo_list order, so the photos
                                                    // array sent to update_photos can differ from the
                                                    // order the user picked. A failed upload adds none.
                                                    if (info.isOK()) {
                                                        url_list.add("http://cdn.tripnote.example/" + k);
                                                    }
                                                    // Counting after both success and failure makes
                                                    // count reach list.size() exactly once, after the
                                                    // last callback. For example, with three photos
                                                    // where one fails, the third callback sees count 3
                                                    // and url_list size 2, which takes the failure
                                                    // branch.
                                                    count++;
                                                    // once every upload is done: a failed one is reported and
                                                    // the share can be sent again; else their URLs are attached
                                                    if (count == list.size() && url_list.size() < list.size()) {
                                                        send_btn.setEnabled(true);
                                                        Toast.makeText(SendStatusActivity.this, "图片上传失败~~", Toast.LENGTH_LONG).show();
                                                    } else if (count == list.size()) {
                                                        // Copies the successful URLs into a JSON array; at
                                                        // this point there is one URL per entry in list.
                                                        JSONArray ar = new JSONArray();
                                                        for (int i = 0; i < url_list.size(); i++) {
                                                            ar.put(url_list.get(i));
                                                        }
                                                        JSONObject param = new JSONObject();
                                                        try {
                                                            param.put("me", uid);
                                                            param.put("access_token", access_token);
                                                            param.put("photos", ar);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The share id from the first reply ties these
                                                        // photos to the share created above.
                                                        String url = "https://api.tripnote.example:10443/v1/shares/update_photos/"
                                                                + share_id + ".json";
                                                        // Unlike the first request, this one takes the
                                                        // JSONObject directly as its body.
                                                        JsonObjectRequest jsonOb = new JsonObjectRequest(Request.Method.POST, url, param,
                                                                new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject result) {
                                                                        // The activity closes only on a non-null reply, with
                                                                        // the same success toast as the text-only path.
                                                                        if (result != null) {
                                                                            Toast.makeText(SendStatusActivity.this, "发送状态成功~~",
                                                                                    Toast.LENGTH_SHORT).show();
                                                                            finish();
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        // After an error, a retry starts over from the add
                                                                        // request with a fresh list, url_list and count.
                                                                        send_btn.setEnabled(true);
                                                                        Toast.makeText(SendStatusActivity.this, error.toString(),
                                                                                Toast.LENGTH_LONG).show();
                                                                    }
                                                                }) {
                                                            @Override
                                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                                HashMap<String, String> headers = new HashMap<String, String>();
                                                                headers.put("Accept-Language", "Zh-cn");
                                                                headers.put(
                                                                        "User-Agent",
                                                                        "Tripnote Custom "
                                                                                + YYUtils.getVersionName(SendStatusActivity.this) + " "
                                                                                + System.getProperty("http.agent"));
                                                                return headers;
                                                            }
                                                        };
                                                        VolleyController.getInstance().addToRequestQueue(jsonOb, "json_obj_req");
                                                    }
                                                }
                                            }, null);
                                        }
                                    } catch (JSONException e) {
                                        // A malformed add reply lets the user send again. Nothing
                                        // is shown beyond the stack trace.
                                        send_btn.setEnabled(true);
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The add request itself failed, so no uploads were started.
                                    send_btn.setEnabled(true);
                                    Toast.makeText(SendStatusActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            headers.put("User-Agent", "Tripnote Custom " + YYUtils.getVersionName(SendStatusActivity.this) + " "
                                    + System.getProperty("http.agent"));
                            return headers;
                        }
                    };
                    VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
                }
            }
        });
        // Each thumbnail's view id is its index in photo_list. The click listener uses that id
        // both to look up the path and as the "viewid" passed to the preview.
        if (photo_list != null) {
            for (int i = 0; i < photo_list.size(); i++) {
                ImageView img = new ImageView(this);
                img.setScaleType(ScaleType.CENTER_CROP);
                // LayoutParams sizes are in pixels, so each thumbnail is 360 by 360 pixels
                // whatever the screen density.
                img.setLayoutParams(new LayoutParams(360, 360));
                img.setPadding(5, 0, 5, 0);
                img.setId(i);
                // The paths are local files, so Picasso loads them through a file: URI.
                Picasso.with(this).load("file://" + photo_list.get(i)).into(img);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SendStatusActivity.this, ShowPictureActivity.class);
                        intent.putExtra("viewid", v.getId());
                        intent.putExtra("url", photo_list.get(v.getId()));
                        // Request code 4 is sent, but onActivityResult checks only the result
                        // code.
                        startActivityForResult(intent, 4);
                    }
                });
                anogallery.addView(img);
            }
        }
        cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2 from the preview means remove the photo whose index comes back as
        // "viewid". In that case data must carry extras.
        if (resultCode == 2) {
            // Removing an element shifts every later index down by one, so the whole strip is
            // rebuilt to match view ids to positions again. For example, [a, b, c] with viewid 1
            // becomes [a, c] with ids 0 and 1.
            anogallery.removeAllViews();
            int imgid = data.getExtras().getInt("viewid");
            // remove(int) deletes by position, not by value, because imgid is a primitive int.
            photo_list.remove(imgid);
            for (int i = 0; i < photo_list.size(); i++) {
                ImageView img = new ImageView(this);
                img.setScaleType(ScaleType.CENTER_CROP);
                img.setLayoutParams(new LayoutParams(360, 360));
                img.setPadding(5, 0, 5, 0);
                img.setId(i);
                Picasso.with(this).load("file://" + photo_list.get(i)).into(img);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SendStatusActivity.this, ShowPictureActivity.class);
                        intent.putExtra("viewid", v.getId());
                        intent.putExtra("url", photo_list.get(v.getId()));
                        startActivityForResult(intent, 4);
                    }
                });
                anogallery.addView(img);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking and session timing are started here and ended in onPause, so each
        // call here needs its counterpart there.
        MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end mirrors onPageStart and uses the same local class name, so the two calls
        // match.
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
