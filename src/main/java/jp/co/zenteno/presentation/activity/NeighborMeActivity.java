/*
 * Shows one user's activity feed in a pull-to-refresh list and pages older entries in from a
 * remote JSON API. onCreate resolves the user id (an intent extra, or the stored user), wires the
 * buttons and list, and calls initData, which fetches the newest batch and builds a fresh adapter
 * around a fresh list. When scrolling stops at the last row, the scroll listener fetches the batch
 * older than oldest_post and appends it to the same list. Both reply handlers share
 * neighborItemlist, mAdapter and the two cursor ids, and map each "Share" entry to a NeighborItem
 * with the same key-by-key view-type dispatch. Page start and end are reported to Umeng analytics
 * in onResume and onPause.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.NeighborItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.adapter.YYNerghborMeAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain Activity, not an AppCompat one, so the title bar is removed with requestWindowFeature
 * rather than through an action bar.
 */
public class NeighborMeActivity extends Activity{
    private RecyclerView mRecyclerView;
    private RelativeLayout speak_layout;
    private RelativeLayout back_layout;
    private RelativeLayout select_img;
    private RelativeLayout me_layout;
    /**
     * Set only in initData's reply handler, so it stays null until the first newest-batch reply
     * has been parsed; load-more notifies whichever adapter is current.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backs the adapter made in initData; load-more appends to it in place, while a refresh swaps
     * in a new list when its reply arrives.
     */
    private List<NeighborItem> neighborItemlist = new ArrayList<NeighborItem>();

    /**
     * User whose feed is requested; percent-encoded into both request URLs, so a value such as "a
     * b" is sent as "a%20b".
     */
    private String uid;
    /**
     * Raw "userid" intent extra; null when the caller passed none, in which case uid falls back to
     * the stored user.
     */
    private String userid;
    private String access_token;

    /**
     * Id of the first entry of the most recently parsed batch, written by both reply handlers.
     */
    private String newst_post;
    /**
     * Paging cursor: the id of the last entry of the latest parsed batch, used as the path segment
     * of the load-more URL; an empty batch leaves it unchanged.
     */
    private String oldest_post;
    // true while a load-more request is under way, so the list settling again asks no second time
    private boolean loading_more;
    /**
     * Pull-to-refresh wrapper around the list; its listener reruns initData.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Order matters here: the window feature and orientation are set before setContentView, the
     * user row is read before any URL is built, and initData runs before the scroll listener can
     * ask for older entries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView; calling it after the content is
        // set makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_neighbor_moment_me);


        // 获取当前uid
        UserItemModel userItemModel= new Select().from(UserItemModel.class).execute().get(0);
        // The stored-user query just above takes element 0 of the result list, so at least one
        // UserItemModel row must exist or onCreate fails with an index exception.
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        // Example: opened with extra userid "42", the feed of user 42 is shown; opened with no
        // extra, the stored user's own id is used.
        if (userid != null) {
            uid = userid;
        } else {
            uid = userItemModel.id;
        }
        // Always taken from the stored user row, even when another user's feed is shown.
        access_token = userItemModel.access_token;

        // Opens the compose screen; nothing here reloads the feed when that screen returns.
        speak_layout = (RelativeLayout) findViewById(R.id.speak_layout);
        // 发表
        speak_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NeighborMeActivity.this, SendStatusActivity.class);
                startActivity(intent);
            }
        });

        // Opens the photo picker screen with no extras.
        select_img = (RelativeLayout) findViewById(R.id.select_img);
        // 图片
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NeighborMeActivity.this, ChoosePhotosActivity.class);
                startActivity(intent);
            }
        });

        // Closes this screen; the back stack decides what is shown next.
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        // 返回 点击事件
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) this.findViewById(R.id.yy_recycler_view); // 定义recyclerView
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change, which suits the notifyDataSetChanged call in load-more.
        mRecyclerView.setHasFixedSize(true);
        // The layout manager is kept in a field because the scroll listener asks it for the last
        // visible position and item count.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager); // 线性布局
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 初始化刷新器
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // 设置刷新时动画的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.BLUE, Color.YELLOW);
        // Pull-to-refresh reruns initData, which replaces the whole list with the newest batch
        // rather than merging it with the current rows.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // The spinner is hidden as soon as the request is queued, so it does not wait for
                // the reply, and the toast below appears before new data arrives.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(NeighborMeActivity.this,"好友动态已更新~~", Toast.LENGTH_SHORT).show();
            }
        });

        // First load; the list shows nothing until this reply arrives and installs the adapter.
        initData();

        // Load-more is driven by scroll-state changes rather than by each scrolled pixel, so it is
        // checked once per scroll, when the list comes to rest.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            //tag for json obj request
            String tag_json_obj = "json_obj_req";
            // Left empty; only the idle state in onScrollStateChanged matters here.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
            // Only the transition to SCROLL_STATE_IDLE is acted on, so a fling passing the end
            // does not trigger a fetch until it stops.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns RecyclerView.NO_POSITION (-1) when no row is visible.
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // Bottom test below: with 10 rows it passes only when row 9 is visible. With
                    // an empty list the count is 0 and the last visible position is -1, so that
                    // case also passes.
                    int totalItemCount = mLayoutManager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1) && !loading_more) {
                        // 加载更多功能的代码
                        loading_more = true;
                        // Older entries are requested relative to oldest_post; example: if the
                        // last parsed entry had id "28", this asks for
                        // .../user_past/<uid>/28.json.
                        String url2= "http://api.example/v1/shares/user_past/"+Uri.encode(uid)+"/"+Uri.encode(oldest_post)+".json";
                        // A GET with a null body; Volley delivers both listeners on the main
                        // thread, so the list, the adapter and loading_more are only touched from
                        // that thread.
                        JsonObjectRequest jsonRequest= new JsonObjectRequest(Request.Method.GET, url2, (JSONObject) null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Cleared before parsing so that a malformed reply, which
                                        // throws below, still allows the next idle-at-bottom to
                                        // retry.
                                        loading_more = false;
                                        try {
                                            // Throws JSONException if the reply has no "Share"
                                            // array, which skips the whole batch.
                                            JSONArray Share = response.getJSONArray("Share");
                                            // Entries are parsed in reply order and appended in
                                            // that order after the existing rows.
                                            for (int i = 0; i < Share.length(); i++) {
                                                JSONObject result = Share.getJSONObject(i);
                                                NeighborItem neighborItem = new NeighborItem();
                                                // 动态id
                                                if (i == 0) {
                                                    newst_post = result.getString("id");
                                                }
                                                // For a one-entry batch, index 0 is also the last
                                                // index, so both cursors get the same id.
                                                if (i == Share.length() - 1) {
                                                    oldest_post = result.getString("id");
                                                }
                                                // 动态
                                                neighborItem.setId(result.getString("id"));
                                                neighborItem.setUser_id(result.getString("user_id"));
                                                // content_category, content_id and share_text are
                                                // optional and stay unset when absent; deleted,
                                                // created, modified and User.name are required, and
                                                // a missing one throws and ends the loop.
                                                if (result.has("content_category")) {
                                                    neighborItem.setContent_category(result.getString("content_category"));
                                                }
                                                if (result.has("content_id")) {
                                                    neighborItem.setContent_id(result.getString("content_id"));
                                                }
                                                if (result.has("share_text")) {
                                                    neighborItem.setShare_text(result.getString("share_text"));
                                                }
                                                // getString coerces non-string JSON values, so a
                                                // numeric field such as 0 is stored as "0".
                                                neighborItem.setDeleted(result.getString("deleted"));
                                                neighborItem.setCreated(result.getString("created"));
                                                neighborItem.setModified(result.getString("modified"));
                                                // 用户
                                                neighborItem.setUser_name(result.getJSONObject("User").getString("name"));
                                                // The avatar is optional; without it the item keeps
                                                // whatever default NeighborItem gives it.
                                                if (result.getJSONObject("User").has("avatar")) {
                                                    neighborItem.setUser_avatar(result.getJSONObject("User").getString("avatar"));
                                                }

                                                // 根据内容类型设置viewtype
                                                if (result.has("Banner")) {
                                                    // The first matching key wins, checked in this
                                                    // order: Banner, photos, TravelJournal,
                                                    // RecommendRanking, Subject, Guide, DoctorMaster,
                                                    // HospitalMaster, BaseContent, TarvelStrategy. An
                                                    // entry with both "photos" and "Guide" becomes type
                                                    // 1, not 4.
                                                    neighborItem.setViewType(0);
                                                    neighborItem.setBanner_id(result.getJSONObject("Banner").getString("id"));
                                                    neighborItem.setBanner_title(result.getJSONObject("Banner").getString("title"));
                                                    neighborItem.setBanner_cover_photo(result.getJSONObject("Banner").getString("cover_photo"));
                                                    neighborItem.setBanner_url(result.getJSONObject("Banner").getString("url"));
                                                } else if (result.has("photos")) {
                                                    // Photo URLs are copied one by one into a new list,
                                                    // keeping their order; an empty "photos" array still
                                                    // gives type 1 with an empty list.
                                                    neighborItem.setViewType(1);
                                                    // hasPhotos is set only for photo entries. Other view
                                                    // types leave it at the NeighborItem default.
                                                    neighborItem.setHasPhotos(true);
                                                    List<String> photo_list = new ArrayList<String>();
                                                    for (int j= 0; j < result.getJSONArray("photos").length(); j++) {
                                                        photo_list.add(result.getJSONArray("photos").getString(j));
                                                    }
                                                    neighborItem.setPhoto_list(photo_list);
                                                } else if (result.has("TravelJournal")) {
                                                    neighborItem.setViewType(2);
                                                    neighborItem.setTravelJournal_id(result.getJSONObject("TravelJournal").getString("id"));
                                                    neighborItem.setTravelJournal_title(result.getJSONObject("TravelJournal").getString("title"));
                                                    neighborItem.setTravelJournal_cover_photo(result.getJSONObject("TravelJournal").getString("cover_photo"));
                                                    neighborItem.setTravelJournal_url(result.getJSONObject("TravelJournal").getString("url"));
                                                } else if (result.has("RecommendRanking")) {
                                                    // View type numbers do not follow the order of the
                                                    // checks: RecommendRanking is 7, Subject is 8 and
                                                    // HospitalMaster is 9, so the adapter must map them
                                                    // by value.
                                                    neighborItem.setViewType(7);
                                                    neighborItem.setRecommendRanking_id(result.getJSONObject("RecommendRanking").getString("id"));
                                                    neighborItem.setRecommendRanking_title(result.getJSONObject("RecommendRanking").getString("title"));
                                                    neighborItem.setRecommendRanking_cover_photo(result.getJSONObject("RecommendRanking").getString("cover_photo"));
                                                    neighborItem.setRecommendRanking_url(result.getJSONObject("RecommendRanking").getString("url"));
                                                } else if (result.has("Subject")) {
                                                    neighborItem.setViewType(8);
                                                    neighborItem.setSubject_id(result.getJSONObject("Subject").getString("id"));
                                                    neighborItem.setSubject_title(result.getJSONObject("Subject").getString("title"));
                                                    neighborItem.setSubject_cover_photo(result.getJSONObject("Subject").getString("cover_photo"));
                                                    neighborItem.setSubject_url(result.getJSONObject("Subject").getString("url"));
                                                } else if (result.has("Guide")) {
                                                    // Each Guide field is required; a missing one throws
                                                    // and stops the batch at this entry.
                                                    neighborItem.setViewType(4);
                                                    neighborItem.setGuide_id(result.getJSONObject("Guide").getString("id"));
                                                    neighborItem.setGuide_nickname(result.getJSONObject("Guide").getString("nickname"));
                                                    neighborItem.setGuide_avatarURL(result.getJSONObject("Guide").getString("avatarURL"));
                                                    neighborItem.setGuide_work(result.getJSONObject("Guide").getString("work"));
                                                    neighborItem.setGuide_destinations(result.getJSONObject("Guide").getString("destinations"));
                                                    neighborItem.setGuide_watchword(result.getJSONObject("Guide").getString("watchword"));
                                                    neighborItem.setGuide_url(result.getJSONObject("Guide").getString("url"));
                                                } else if (result.has("DoctorMaster")) {
                                                    neighborItem.setViewType(5);
                                                    neighborItem.setDoctorMaster_id(result.getJSONObject("DoctorMaster").getString("id"));
                                                    neighborItem.setDoctorMaster_name(result.getJSONObject("DoctorMaster").getString("name"));
                                                    neighborItem.setDoctorMaster_thumbnail(result.getJSONObject("DoctorMaster").getString("thumbnail"));
                                                    neighborItem.setDoctorMaster_position(result.getJSONObject("DoctorMaster").getString("position"));
                                                    neighborItem.setDoctorMaster_special_area(result.getJSONObject("DoctorMaster").getString("special_area"));
                                                    neighborItem.setDoctorMaster_url(result.getJSONObject("DoctorMaster").getString("url"));
                                                } else if (result.has("HospitalMaster")) {
                                                    // The hospital branch reads introduction instead of
                                                    // the doctor branch's position.
                                                    neighborItem.setViewType(9);
                                                    neighborItem.setHospitalMaster_id(result.getJSONObject("HospitalMaster").getString("id"));
                                                    neighborItem.setHospitalMaster_name(result.getJSONObject("HospitalMaster").getString("name"));
                                                    neighborItem.setHospitalMaster_thumbnail(result.getJSONObject("HospitalMaster").getString("thumbnail"));
                                                    neighborItem.setHospitalMaster_special_area(result.getJSONObject("HospitalMaster").getString("special_area"));
                                                    neighborItem.setHospitalMaster_introduction(result.getJSONObject("HospitalMaster").getString("introduction"));
                                                    neighborItem.setHospitalMaster_url(result.getJSONObject("HospitalMaster").getString("url"));
                                                } else if (result.has("BaseContent")) {
                                                    // BaseContent photos is read as one string, not as
                                                    // an array as the top-level "photos" key is.
                                                    neighborItem.setViewType(6);
                                                    neighborItem.setBaseContent_id(result.getJSONObject("BaseContent").getString("id"));
                                                    neighborItem.setBaseContent_content_category(result.getJSONObject("BaseContent").getString("content_category"));
                                                    neighborItem.setBaseContent_name(result.getJSONObject("BaseContent").getString("name"));
                                                    neighborItem.setBaseContent_category_large(result.getJSONObject("BaseContent").getString("category_large"));
                                                    neighborItem.setBaseContent_photos(result.getJSONObject("BaseContent").getString("photos"));
                                                    neighborItem.setBaseContent_rating(result.getJSONObject("BaseContent").getString("rating"));
                                                } else if (result.has("TarvelStrategy")) {
                                                    // Type 3 is chosen only on the presence of the key;
                                                    // no fields from it are copied onto the item.
                                                    neighborItem.setViewType(3);
                                                } else {
                                                    // Entries matching none of the keys still become
                                                    // rows, with type 10 and only the common fields.
                                                    neighborItem.setViewType(10);
                                                }
                                                // Each item is added as soon as it is parsed, so if
                                                // a later entry throws, the earlier ones of this
                                                // batch are already in the list.
                                                neighborItemlist.add(neighborItem);
                                            }
                                            // A single full refresh after the loop; it is skipped
                                            // when parsing throws, so rows added before the
                                            // failure appear only on the adapter's next redraw.
                                            mAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            // Parse failures are only logged; the user sees no
                                            // message.
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP errors just release the flag, so stopping again
                                // at the bottom retries the same cursor.
                                loading_more = false;
                            }
                        }) {

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // A new header map is built for each request; these headers
                                // replace Volley's default empty set.
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                // The User-Agent combines the app version from YYUtils with the
                                // platform's http.agent system property; only load-more requests
                                // send it.
                                headers.put("User-Agent", "Zenteno Dingzhi "+ YYUtils.getVersionName(NeighborMeActivity.this)+" "+System.getProperty("http.agent"));
                                return headers;
                            }

                        };
                        // Adding request to volley request queue
                        VolleyController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
                    }
                }
            }

        });
    }


    /**
     * Fetches the newest batch for uid and, on success, swaps a new adapter onto the RecyclerView;
     * the pull-to-refresh listener and onCreate both call it.
     */
    private void initData() {
        // tag for json obj request
        String tag_json_obj = "json_obj_req";
        // The trailing "0" segment stays fixed; this URL does not depend on either cursor.
        String url= "http://api.example/v1/shares/user_newest/"+Uri.encode(uid)+"/0.json";
        // Same request shape as load-more, but with no busy flag, so overlapping refreshes each
        // install their own adapter when they complete.
        JsonObjectRequest jsonRequest= new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any JSONException leaves the adapter on screen unchanged, since the new
                        // adapter is only made after the loop.
                        try {
                            // A missing "Share" key throws before the list is replaced.
                            JSONArray Share = response.getJSONArray("Share");
                            // A new list is made when the reply arrives, not when it is asked for: the
                            // adapter on screen keeps its list (and load-more its rows) until then.
                            neighborItemlist = new ArrayList<NeighborItem>();
                            // An empty "Share" array installs an empty adapter and leaves both
                            // cursors as they were.
                            for (int i = 0;i<Share.length();i++) {
                                JSONObject result = Share.getJSONObject(i);
                                NeighborItem neighborItem = new NeighborItem();
                                // 动态id
                                if (i== 0) {
                                    // Resets both cursors from the newest batch; example: for
                                    // entries with ids "30", "29", "28", newst_post becomes "30"
                                    // and oldest_post "28".
                                    newst_post = result.getString("id");
                                }
                                // Load-more uses this value as its next starting point, so after a
                                // refresh paging restarts from the end of this batch.
                                if (i== Share.length() -1) {
                                    oldest_post = result.getString("id");
                                }
                                // 动态
                                neighborItem.setId(result.getString("id"));
                                neighborItem.setUser_id(result.getString("user_id"));
                                if (result.has("content_category")) {
                                    neighborItem.setContent_category(result.getString("content_category"));
                                }
                                if (result.has("content_id")) {
                                    neighborItem.setContent_id(result.getString("content_id"));
                                }
                                if (result.has("share_text")) {
                                    neighborItem.setShare_text(result.getString("share_text"));
                                }
                                // As in load-more, these required fields throw if missing, and the
                                // whole reply is then dropped.
                                neighborItem.setDeleted(result.getString("deleted"));
                                neighborItem.setCreated(result.getString("created"));
                                neighborItem.setModified(result.getString("modified"));
                                // 用户
                                neighborItem.setUser_name(result.getJSONObject("User").getString("name"));
                                // The avatar is optional; the user name above is not.
                                if (result.getJSONObject("User").has("avatar")) {
                                    neighborItem.setUser_avatar(result.getJSONObject("User").getString("avatar"));
                                }

                                // 根据内容类型设置viewtype
                                if (result.has("Banner")) {
                                    // The same key order and type numbers as the load-more
                                    // handler: Banner 0, photos 1, TravelJournal 2, TarvelStrategy
                                    // 3, Guide 4, DoctorMaster 5, BaseContent 6, RecommendRanking
                                    // 7, Subject 8, HospitalMaster 9, otherwise 10.
                                    neighborItem.setViewType(0);
                                    neighborItem.setBanner_id(result.getJSONObject("Banner").getString("id"));
                                    neighborItem.setBanner_title(result.getJSONObject("Banner").getString("title"));
                                    neighborItem.setBanner_cover_photo(result.getJSONObject("Banner").getString("cover_photo"));
                                    neighborItem.setBanner_url(result.getJSONObject("Banner").getString("url"));
                                } else if (result.has("photos")) {
                                    neighborItem.setViewType(1);
                                    neighborItem.setHasPhotos(true);
                                    List<String> photo_list = new ArrayList<String>();
                                    // The "photos" array is looked up again on each pass; the
                                    // element order is kept.
                                    for (int j= 0; j < result.getJSONArray("photos").length(); j++) {
                                        photo_list.add(result.getJSONArray("photos").getString(j));
                                    }
                                    neighborItem.setPhoto_list(photo_list);
                                } else if (result.has("TravelJournal")) {
                                    neighborItem.setViewType(2);
                                    neighborItem.setTravelJournal_id(result.getJSONObject("TravelJournal").getString("id"));
                                    neighborItem.setTravelJournal_title(result.getJSONObject("TravelJournal").getString("title"));
                                    neighborItem.setTravelJournal_cover_photo(result.getJSONObject("TravelJournal").getString("cover_photo"));
                                    neighborItem.setTravelJournal_url(result.getJSONObject("TravelJournal").getString("url"));
                                } else if (result.has("RecommendRanking")) {
                                    neighborItem.setViewType(7);
                                    neighborItem.setRecommendRanking_id(result.getJSONObject("RecommendRanking").getString("id"));
                                    neighborItem.setRecommendRanking_title(result.getJSONObject("RecommendRanking").getString("title"));
                                    neighborItem.setRecommendRanking_cover_photo(result.getJSONObject("RecommendRanking").getString("cover_photo"));
                                    neighborItem.setRecommendRanking_url(result.getJSONObject("RecommendRanking").getString("url"));
                                } else if (result.has("Subject")) {
                                    neighborItem.setViewType(8);
                                    neighborItem.setSubject_id(result.getJSONObject("Subject").getString("id"));
                                    neighborItem.setSubject_title(result.getJSONObject("Subject").getString("title"));
                                    neighborItem.setSubject_cover_photo(result.getJSONObject("Subject").getString("cover_photo"));
                                    neighborItem.setSubject_url(result.getJSONObject("Subject").getString("url"));
                                } else if (result.has("Guide")) {
                                    neighborItem.setViewType(4);
                                    neighborItem.setGuide_id(result.getJSONObject("Guide").getString("id"));
                                    neighborItem.setGuide_nickname(result.getJSONObject("Guide").getString("nickname"));
                                    neighborItem.setGuide_avatarURL(result.getJSONObject("Guide").getString("avatarURL"));
                                    neighborItem.setGuide_work(result.getJSONObject("Guide").getString("work"));
                                    neighborItem.setGuide_destinations(result.getJSONObject("Guide").getString("destinations"));
                                    neighborItem.setGuide_watchword(result.getJSONObject("Guide").getString("watchword"));
                                    neighborItem.setGuide_url(result.getJSONObject("Guide").getString("url"));
                                } else if (result.has("DoctorMaster")) {
                                    neighborItem.setViewType(5);
                                    neighborItem.setDoctorMaster_id(result.getJSONObject("DoctorMaster").getString("id"));
                                    neighborItem.setDoctorMaster_name(result.getJSONObject("DoctorMaster").getString("name"));
                                    neighborItem.setDoctorMaster_thumbnail(result.getJSONObject("DoctorMaster").getString("thumbnail"));
                                    neighborItem.setDoctorMaster_position(result.getJSONObject("DoctorMaster").getString("position"));
                                    neighborItem.setDoctorMaster_special_area(result.getJSONObject("DoctorMaster").getString("special_area"));
                                    neighborItem.setDoctorMaster_url(result.getJSONObject("DoctorMaster").getString("url"));
                                } else if (result.has("HospitalMaster")) {
                                    neighborItem.setViewType(9);
                                    neighborItem.setHospitalMaster_id(result.getJSONObject("HospitalMaster").getString("id"));
                                    neighborItem.setHospitalMaster_name(result.getJSONObject("HospitalMaster").getString("name"));
                                    neighborItem.setHospitalMaster_thumbnail(result.getJSONObject("HospitalMaster").getString("thumbnail"));
                                    neighborItem.setHospitalMaster_special_area(result.getJSONObject("HospitalMaster").getString("special_area"));
                                    neighborItem.setHospitalMaster_introduction(result.getJSONObject("HospitalMaster").getString("introduction"));
                                    neighborItem.setHospitalMaster_url(result.getJSONObject("HospitalMaster").getString("url"));
                                } else if (result.has("BaseContent")) {
                                    neighborItem.setViewType(6);
                                    neighborItem.setBaseContent_id(result.getJSONObject("BaseContent").getString("id"));
                                    neighborItem.setBaseContent_content_category(result.getJSONObject("BaseContent").getString("content_category"));
                                    neighborItem.setBaseContent_name(result.getJSONObject("BaseContent").getString("name"));
                                    neighborItem.setBaseContent_category_large(result.getJSONObject("BaseContent").getString("category_large"));
                                    neighborItem.setBaseContent_photos(result.getJSONObject("BaseContent").getString("photos"));
                                    neighborItem.setBaseContent_rating(result.getJSONObject("BaseContent").getString("rating"));
                                } else if (result.has("TarvelStrategy")) {
                                    neighborItem.setViewType(3);
                                } else {
                                    // Fallback type for entries with none of the known keys.
                                    neighborItem.setViewType(10);
                                }
                                neighborItemlist.add(neighborItem);
                            }

                            // A new adapter is bound to the new list, so the rows from earlier
                            // load-more calls are dropped and the scroll position starts over.
                            mAdapter= new YYNerghborMeAdapter(neighborItemlist, NeighborMeActivity.this);
                            // Replacing the adapter, rather than notifying the old one, also
                            // resets the list's view holders.
                            mRecyclerView.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            // Only logged; the previous list stays on screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored: the list keeps its current contents and the refresh spinner was
            // already hidden.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept-Language is sent here; unlike load-more, this request adds no
                // User-Agent header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                return headers;
            }

        };
        // Adding request to volley request queue
        VolleyController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
    }


    /**
     * Starts the Umeng page timer under the activity's local class name; it is paired with
     * onPageEnd in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart comes before onResume, and the same name string must be passed to onPageEnd.
        MobclickAgent.onPageStart(NeighborMeActivity.this.getLocalClassName());
        MobclickAgent.onResume(NeighborMeActivity.this);
    }
    /**
     * Ends the page timer and session segment started in onResume, each time the activity leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // getLocalClassName gives the same value as in onResume, so start and end events match.
        MobclickAgent.onPageEnd(NeighborMeActivity.this.getLocalClassName());
        MobclickAgent.onPause(NeighborMeActivity.this);
    }

}
