/*
 * Shows a scrolling feed of shared posts that it fetches as JSON over HTTP with Volley. The user
 * can pull to refresh it, scroll to the bottom to page further back, or open screens for posting,
 * their own posts and choosing photos. onCreate reads the stored user id and access token, wires
 * the header buttons, the list and the refresh control, then calls initData. initData asks for the
 * newest page and installs a fresh adapter over the parsed list. When the list stops at its last
 * row, the scroll listener asks for posts older than oldest_post and appends them to the same list
 * field, with loading_more allowing only one such request at a time.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import jp.co.zenteno.presentation.adapter.YYNerghborAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborActivity extends Activity {

    private RecyclerView mRecyclerView;
    /**
     * Declared as the base adapter type. It is set only in initData's success callback, which
     * builds a new YYNerghborAdapter on every newest-page reply. The load-more callback calls
     * notifyDataSetChanged on it and assumes initData's reply has already arrived.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout speak_layout,back_layout,me_layout,select_img;
    /**
     * Filled from the first stored UserItemModel row in onCreate. If that table is empty, both
     * keep the literal text "null", and that text goes into every request URL as the me and
     * access_token parameters.
     */
    private String uid = "null";
    private String access_token = "null";
    /**
     * Ids of the first and last share in the newest page. oldest_post also moves to the last id of
     * every older page that arrives, and the load-more URL is built from it. An empty Share array
     * leaves both unchanged.
     */
    private String newst_post,oldest_post;
    // true while a load-more request is under way, so the list settling again asks no second time
    private boolean loading_more;
    /**
     * Rows behind the list. initData swaps in a new list when its reply arrives, and the load-more
     * reply appends to whichever list this field holds at that moment.
     */
    private List<NeighborItem> neighborItemlist = new ArrayList<NeighborItem>();
    /**
     * Pull-to-refresh wrapper around the list; its listener reruns initData.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so it is not recreated on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires requestWindowFeature to run before setContentView and throws if the
        // content view has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_neighbor_moment);

        // Views are looked up only after setContentView, since findViewById searches the layout it
        // installed.
        speak_layout = (RelativeLayout) findViewById(R.id.speak_layout);
        // Each header button starts its target screen with an explicit Intent and no extras, and
        // this screen stays on the back stack underneath.
        speak_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_detail = new Intent();
                go_detail.setClass(NeighborActivity.this, SendStatusActivity.class);
                startActivity(go_detail);
            }
        });

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one below it; nothing is saved first.
                finish();
            }
        });
        // Reads every stored UserItemModel row with ActiveAndroid and uses only the first. This
        // must run before the initData call at the end of onCreate, because each request URL is
        // built from uid and access_token at the moment the request is made.
        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
        // With no stored row, the defaults set on the fields stay in place.
        if(userItem.size()>0){
            UserItemModel userItemModel = userItem.get(0);
            uid = userItemModel.id;
            access_token = userItemModel.access_token;

        }

        // Opens NeighborMeActivity, in the same way speak_layout opens SendStatusActivity.
        me_layout = (RelativeLayout) findViewById(R.id.me_layout);
        me_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_detail = new Intent();
                go_detail.setClass(NeighborActivity.this, NeighborMeActivity.class);
                startActivity(go_detail);
            }
        });

        // Opens ChoosePhotosActivity; nothing is read back when that screen closes.
        select_img = (RelativeLayout) findViewById(R.id.select_img);
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_detail = new Intent();
                go_detail.setClass(NeighborActivity.this, ChoosePhotosActivity.class);
                startActivity(go_detail);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        mRecyclerView.setHasFixedSize(true);//设置适配器内容不改变提高效率
        // Kept in a field because the scroll listener reads the last visible position and the item
        // count from it.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // DefaultItemAnimator animates changed rows. The load-more path refreshes the whole list
        // with notifyDataSetChanged rather than range inserts.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // The three colours cycle in the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(android.graphics.Color.GREEN, android.graphics.Color.BLUE,android.graphics.Color.YELLOW);
        // A pull gesture reloads the newest page through initData. This replaces the list and the
        // adapter rather than adding to them.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // initData only queues the request. So the spinner is cleared and the toast shown
                // straight away, before the newest page comes back and also when it fails.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(NeighborActivity.this, "好友动态已更新~~", Toast.LENGTH_SHORT).show();
            }
        });

       // Drives paging: loads older shares when the list comes to rest on its final row.
       // onScrolled is left empty, so nothing happens while the list is still moving.
       mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
           @Override
           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                            }

           @Override
           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               // The bottom test runs only on SCROLL_STATE_IDLE, so it happens once each time the
               // list stops, not on every scrolled pixel.
               if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                       // Example: with 20 rows, the bottom counts as reached when position 19 is
                       // the last visible one, which equals itemCount - 1. With no rows,
                       // findLastVisibleItemPosition gives RecyclerView.NO_POSITION, -1, which
                       // also equals 0 - 1.
                       int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                       int itemCount = mLayoutManager.getItemCount();
                       // 判断是否滚动到底部
                       if (lastVisibleItemPosition == (itemCount - 1) && !loading_more) {
                           // Set before the request is queued. Both the success and the error
                           // callback clear it, so stopping at the bottom again later can send
                           // another request.
                           loading_more = true;

                           // The same tag is used by initData. Both request kinds are queued under
                           // one tag in VolleyController.
                           String tag_json_obj = "json_obj_req";
                           // Asks for shares older than oldest_post, and passes the stored user id
                           // and token as query parameters.
                           String url = "https://shares.example"
                                   + "/v1/shares/past/"+oldest_post+".json?me="+uid+"&access_token="+access_token;

                                    // A GET with no body. Volley delivers both listeners on the
                                    // main thread, so they may touch the views and the list
                                    // directly.
                                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                       url, (JSONObject) null,
                                       new Response.Listener<JSONObject>() {

                                           @Override
                                           public void onResponse(JSONObject response) {
                                               // Cleared before parsing, so a parse failure below
                                               // still lets a later scroll ask again.
                                               loading_more = false;
                                               try {


                                            // A reply without a Share array throws JSONException
                                            // here, and then nothing is appended.
                                            JSONArray json_array =  response.getJSONArray("Share");
                                                   for(int i = 0 ; i<json_array.length();i++){
                                                       JSONObject json_item_array = json_array.getJSONObject(i);

                                                       NeighborItem neighborItem = new NeighborItem();

                                                       // The last share of each page becomes the new
                                                       // cursor. Example: a page holding ids 130, 125 and
                                                       // 120 makes the next load-more ask for past/120.
                                                       if(i==json_array.length()-1){
                                                           oldest_post = json_item_array.getString("id");
                                                       }

                                                       // id, user_id, deleted, created, modified and
                                                       // User.name are read with getString, which throws
                                                       // when the key is absent. content_category,
                                                       // content_id, share_text and User.avatar are guarded
                                                       // with has and stay unset when missing.
                                                       neighborItem.setId(json_item_array.getString("id"));
                                                       neighborItem.setUser_id(json_item_array.getString("user_id"));
                                                       if(json_item_array.has("content_category")) {
                                                           neighborItem.setContent_category(json_item_array.getString("content_category"));
                                                       }

                                                       if(json_item_array.has("content_id")) {
                                                           neighborItem.setContent_id(json_item_array.getString("content_id"));
                                                       }

                                                       if(json_item_array.has("share_text")) {
                                                           neighborItem.setShare_text(json_item_array.getString("share_text"));
                                                       }

                                                       neighborItem.setDeleted(json_item_array.getString("deleted"));
                                                       neighborItem.setCreated(json_item_array.getString("created"));
                                                       neighborItem.setModified(json_item_array.getString("modified"));

                                                       // The User object is required on every share; a
                                                       // share without it stops the page.
                                                       neighborItem.setUser_name(json_item_array.getJSONObject("User").getString("name"));

                                                       if(json_item_array.getJSONObject("User").has("avatar"))
                                                       neighborItem.setUser_avatar(json_item_array.getJSONObject("User").getString("avatar"));


                                                       //判断是否有转发
                                                       if(json_item_array.has("Retweet")){
                                                           // A Retweet object must carry both id and name; if
                                                           // either is missing, getString throws and parsing of
                                                           // the page ends.
                                                           neighborItem.setRetweet_flag(true);
                                                           neighborItem.setRetweet_id(json_item_array.getJSONObject("Retweet").getString("id"));
                                                           neighborItem.setRetweet_name(json_item_array.getJSONObject("Retweet").getString("name"));
                                                       }else{
                                                           neighborItem.setRetweet_flag(false);
                                                       }

                                                       // Only the presence of the Favorite key counts, not
                                                       // its value.
                                                       if(json_item_array.has("Favorite")){
                                                           neighborItem.setFavorite(true);
                                                       }else{
                                                           neighborItem.setFavorite(false);
                                                       }


                                                       // The view type comes from the first key found, in
                                                       // this order: Banner 0, photos 1, TravelJournal 2,
                                                       // RecommendRanking 7, Subject 8, Guide 4,
                                                       // DoctorMaster 5, HospitalMaster 9, BaseContent 6,
                                                       // TarvelStrategy 3, and 10 when none is present.
                                                       // Example: a share with both photos and Guide gets
                                                       // type 1.
                                                       if(json_item_array.has("Banner")){
                                                           neighborItem.setViewType(0);
                                                           /**
                                                           在这里处理Banner的数据
                                                           **/
                                                           neighborItem.setBanner_id(json_item_array.getJSONObject("Banner").getString("id"));
                                                           // All four Banner fields are required; a missing one
                                                           // throws and ends parsing of the page.
                                                           neighborItem.setBanner_title(json_item_array.getJSONObject("Banner").getString("title"));
                                                           neighborItem.setBanner_cover_photo(json_item_array.getJSONObject("Banner").getString("cover_photo"));
                                                           neighborItem.setBanner_url(json_item_array.getJSONObject("Banner").getString("url"));


                                                       }else if(json_item_array.has("photos")){

                                                            /**
                                                            在这里处理Photos的数据
                                                            **/
                                                           neighborItem.setViewType(1);
                                                           // hasPhotos is set only on this branch; other view
                                                           // types leave it at whatever NeighborItem starts
                                                           // with.
                                                           neighborItem.setHasPhotos(true);
                                                           List<String> photo_list = new ArrayList<String>();
                                                           // Copies the photo entries in order as strings. An
                                                           // empty photos array still gives type 1, with an
                                                           // empty list.
                                                           for(int j = 0; j<(json_item_array.getJSONArray("photos").length());j++){
                                                               photo_list.add(json_item_array.getJSONArray("photos").getString(j));
                                                           }
                                                           neighborItem.setPhoto_list(photo_list);



                                                       }else   if(json_item_array.has("TravelJournal")){
                                                           /**
                                                            在这里处理TravelJournal(游记)的数据
                                                            **/
                                                           neighborItem.setViewType(2);

                                                           // TravelJournal, RecommendRanking and Subject each
                                                           // need id, title, cover_photo and url inside their
                                                           // nested object.
                                                           neighborItem.setTravelJournal_id(json_item_array.getJSONObject("TravelJournal").getString("id"));
                                                           neighborItem.setTravelJournal_title(json_item_array.getJSONObject("TravelJournal").getString("title"));
                                                           neighborItem.setTravelJournal_cover_photo(json_item_array.getJSONObject("TravelJournal").getString("cover_photo"));
                                                           neighborItem.setTravelJournal_url(json_item_array.getJSONObject("TravelJournal").getString("url"));

                                                       }
                                                       else   if(json_item_array.has("RecommendRanking")){
                                                           /**
                                                            在这里处理RecommendRanking(推荐排行)的数据
                                                            **/
                                                           neighborItem.setViewType(7);

                                                           neighborItem.setRecommendRanking_id(json_item_array.getJSONObject("RecommendRanking").getString("id"));
                                                           neighborItem.setRecommendRanking_title(json_item_array.getJSONObject("RecommendRanking").getString("title"));
                                                           neighborItem.setRecommendRanking_cover_photo(json_item_array.getJSONObject("RecommendRanking").getString("cover_photo"));
                                                           neighborItem.setRecommendRanking_url(json_item_array.getJSONObject("RecommendRanking").getString("url"));

                                                       }
                                                       else   if(json_item_array.has("Subject")){
                                                           /**
                                                            在这里处理Subject(主题)的数据
                                                            **/
                                                           neighborItem.setViewType(8);

                                                           neighborItem.setSubject_id(json_item_array.getJSONObject("Subject").getString("id"));
                                                           neighborItem.setSubject_title(json_item_array.getJSONObject("Subject").getString("title"));
                                                           neighborItem.setSubject_cover_photo(json_item_array.getJSONObject("Subject").getString("cover_photo"));
                                                           neighborItem.setSubject_url(json_item_array.getJSONObject("Subject").getString("url"));

                                                       }
                                                       else   if(json_item_array.has("Guide")){
                                                           /**
                                                            在这里处理Guide(患者指南)的数据
                                                            **/
                                                           neighborItem.setViewType(4);

                                                           // Guide needs all seven fields listed here,
                                                           // including avatarURL with that spelling.
                                                           neighborItem.setGuide_id(json_item_array.getJSONObject("Guide").getString("id"));
                                                           neighborItem.setGuide_nickname(json_item_array.getJSONObject("Guide").getString("nickname"));
                                                           neighborItem.setGuide_avatarURL(json_item_array.getJSONObject("Guide").getString("avatarURL"));
                                                           neighborItem.setGuide_work(json_item_array.getJSONObject("Guide").getString("work"));
                                                           neighborItem.setGuide_destinations(json_item_array.getJSONObject("Guide").getString("destinations"));
                                                           neighborItem.setGuide_watchword(json_item_array.getJSONObject("Guide").getString("watchword"));
                                                           neighborItem.setGuide_url(json_item_array.getJSONObject("Guide").getString("url"));

                                                       }
                                                       else   if(json_item_array.has("DoctorMaster")){
                                                           /**
                                                            在这里处理DoctorMaster(海外专家)的数据
                                                            **/
                                                           neighborItem.setViewType(5);
                                                           // DoctorMaster needs six fields; HospitalMaster
                                                           // below swaps position for introduction.
                                                           neighborItem.setDoctorMaster_id(json_item_array.getJSONObject("DoctorMaster").getString("id"));
                                                           neighborItem.setDoctorMaster_name(json_item_array.getJSONObject("DoctorMaster").getString("name"));
                                                           neighborItem.setDoctorMaster_thumbnail(json_item_array.getJSONObject("DoctorMaster").getString("thumbnail"));
                                                           neighborItem.setDoctorMaster_position(json_item_array.getJSONObject("DoctorMaster").getString("position"));
                                                           neighborItem.setDoctorMaster_special_area(json_item_array.getJSONObject("DoctorMaster").getString("special_area"));
                                                           neighborItem.setDoctorMaster_url(json_item_array.getJSONObject("DoctorMaster").getString("url"));


                                                       }else   if(json_item_array.has("HospitalMaster")){
                                                           /**
                                                            在这里处理HospitalMaster(海外医院)的数据
                                                            **/
                                                           neighborItem.setViewType(9);

                                                           neighborItem.setHospitalMaster_id(json_item_array.getJSONObject("HospitalMaster").getString("id"));
                                                           neighborItem.setHospitalMaster_name(json_item_array.getJSONObject("HospitalMaster").getString("name"));
                                                           neighborItem.setHospitalMaster_thumbnail(json_item_array.getJSONObject("HospitalMaster").getString("thumbnail"));
                                                           neighborItem.setHospitalMaster_special_area(json_item_array.getJSONObject("HospitalMaster").getString("special_area"));
                                                           neighborItem.setHospitalMaster_introduction(json_item_array.getJSONObject("HospitalMaster").getString("introduction"));
                                                           neighborItem.setHospitalMaster_url(json_item_array.getJSONObject("HospitalMaster").getString("url"));

                                                       }
                                                       else   if(json_item_array.has("BaseContent")){
                                                           /**
                                                            在这里处理BaseContent(物件面诊)的数据
                                                            **/
                                                           neighborItem.setViewType(6);
                                                           // BaseContent's photos value is stored as a single
                                                           // string, unlike the top-level photos array, which
                                                           // is split into a list.
                                                           neighborItem.setBaseContent_id(json_item_array.getJSONObject("BaseContent").getString("id"));
                                                           neighborItem.setBaseContent_content_category(json_item_array.getJSONObject("BaseContent").getString("content_category"));
                                                           neighborItem.setBaseContent_name(json_item_array.getJSONObject("BaseContent").getString("name"));
                                                           neighborItem.setBaseContent_category_large(json_item_array.getJSONObject("BaseContent").getString("category_large"));
                                                           neighborItem.setBaseContent_photos(json_item_array.getJSONObject("BaseContent").getString("photos"));
                                                           neighborItem.setBaseContent_rating(json_item_array.getJSONObject("BaseContent").getString("rating"));


                                                       }else   if(json_item_array.has("TarvelStrategy")){
                                                           /**
                                                            在这里处理TarvelStrategy(攻略)的数据
                                                            **/
                                                           neighborItem.setViewType(3);



                                                       }
                                                       else{
                                                           // Type 10 is the fallback for shares that carry none
                                                           // of the known nested objects.
                                                           neighborItem.setViewType(10);
                                                       }


                                                       // Appended at the end, so the older page follows the
                                                       // rows already shown.
                                                       neighborItemlist.add(neighborItem);
                                                   }
                                               // Reached only when the whole page parsed. If a
                                               // share throws midway, the shares before it are
                                               // already in the list, but the adapter is not
                                               // notified.
                                               mAdapter.notifyDataSetChanged();
                                               } catch (JSONException e) {
                                                                 // A parse failure is only printed; loading_more was
                                                                 // already cleared, so the next stop at the bottom
                                                                 // retries from the same oldest_post.
                                                                 e.printStackTrace();
                                                             }

                                           }
                                       }, new Response.ErrorListener() {

                                           @Override
                                           public void onErrorResponse(VolleyError error) {
                                               loading_more = false;
                                               // Failures are shown as the raw VolleyError text;
                                               // oldest_post is unchanged, so the next attempt asks
                                               // for the same page.
                                               Toast.makeText(NeighborActivity.this,error.toString(),Toast.LENGTH_LONG).show();
                                           }
                                       }) {
                                   /**
                                    * Passing some request headers
                                    */
                                   @Override
                                   public Map<String, String> getHeaders() throws AuthFailureError {
                                       // Both requests send the same two headers: Accept-Language,
                                       // and a User-Agent made of a fixed prefix, the app's
                                       // version name from YYUtils and the device's http.agent
                                       // system property.
                                       HashMap<String, String> headers = new HashMap<String, String>();
                                       headers.put("Accept-Language", "Zh-cn");
                                       headers.put("User-Agent", "Zenteno Dingzhi " +YYUtils.getVersionName(NeighborActivity.this)+" "+ System.getProperty("http.agent"));
                                       return headers;
                                   }

                               };

                               // Adding request to volley request queue
                               VolleyController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
                           }
                       }
           }
       });
                                   // Loads the first page once all listeners are in place. Its
                                   // reply installs the adapter that the load-more path later
                                   // notifies.
                                   initData();

    }

    /**
     * Fetches the newest page, rebuilds the whole list from it and replaces the adapter. It runs
     * at start and on pull to refresh. Unlike the load-more path, it neither reads nor sets
     * loading_more.
     */
    private void initData(){
        String tag_json_obj = "json_obj_req";
        // The path is fixed, so every call asks for the same newest page; newst_post is not part
        // of the URL.
        String  url = "https://shares.example"
                + "/v1/shares/newest/0.json?me="+uid+"&access_token="+access_token;

                             JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Without a Share array this throws before the list field is replaced,
                            // so the list and adapter already shown stay as they are.
                            JSONArray json_array =  response.getJSONArray("Share");
                            // a new list when the reply arrives: until then load-more adds to the one shown
                            neighborItemlist = new ArrayList<NeighborItem>();
                            for(int i = 0 ; i<json_array.length();i++){
                                JSONObject json_item_array = json_array.getJSONObject(i);

                                NeighborItem neighborItem = new NeighborItem();


                                // Index 0 sets newst_post and the last index sets oldest_post, the
                                // cursor load-more starts from. A one-share page sets both to the
                                // same id.
                                if(i==0){
                                    newst_post = json_item_array.getString("id");
                                }
                                if(i==json_array.length()-1){
                                    oldest_post = json_item_array.getString("id");
                                }


                                // The same required and optional fields as the load-more parser. A
                                // change to the reply format has to be made in both places.
                                neighborItem.setId(json_item_array.getString("id"));
                                neighborItem.setUser_id(json_item_array.getString("user_id"));
                                if(json_item_array.has("content_category")) {
                                    neighborItem.setContent_category(json_item_array.getString("content_category"));
                                }

                                if(json_item_array.has("content_id")) {
                                    neighborItem.setContent_id(json_item_array.getString("content_id"));
                                }

                                if(json_item_array.has("share_text")) {
                                    neighborItem.setShare_text(json_item_array.getString("share_text"));
                                }

                                neighborItem.setDeleted(json_item_array.getString("deleted"));
                                neighborItem.setCreated(json_item_array.getString("created"));
                                neighborItem.setModified(json_item_array.getString("modified"));

                                // User.name is required and User.avatar is optional here too.
                                neighborItem.setUser_name(json_item_array.getJSONObject("User").getString("name"));

                                if(json_item_array.getJSONObject("User").has("avatar"))
                                neighborItem.setUser_avatar(json_item_array.getJSONObject("User").getString("avatar"));


                                //判断是否有转发
                                if(json_item_array.has("Retweet")){
                                    neighborItem.setRetweet_flag(true);
                                    neighborItem.setRetweet_id(json_item_array.getJSONObject("Retweet").getString("id"));
                                    neighborItem.setRetweet_name(json_item_array.getJSONObject("Retweet").getString("name"));
                                }else{
                                    neighborItem.setRetweet_flag(false);
                                }

                                if(json_item_array.has("Favorite")){
                                    neighborItem.setFavorite(true);
                                }else{
                                    neighborItem.setFavorite(false);
                                }


                                // The view type is chosen in the same key order as in the
                                // load-more parser, so a share gets the same type whichever
                                // request brought it.
                                if(json_item_array.has("Banner")){
                                    neighborItem.setViewType(0);
                                    /**
                                    在这里处理Banner的数据
                                    **/
                                    neighborItem.setBanner_id(json_item_array.getJSONObject("Banner").getString("id"));
                                    neighborItem.setBanner_title(json_item_array.getJSONObject("Banner").getString("title"));
                                    neighborItem.setBanner_cover_photo(json_item_array.getJSONObject("Banner").getString("cover_photo"));
                                    neighborItem.setBanner_url(json_item_array.getJSONObject("Banner").getString("url"));


                                }else if(json_item_array.has("photos")){

                                     /**
                                     在这里处理Photos的数据
                                     **/
                                    neighborItem.setViewType(1);
                                    // Only photo shares set hasPhotos; the adapter receives the
                                    // list through setPhoto_list.
                                    neighborItem.setHasPhotos(true);
                                    List<String> photo_list = new ArrayList<String>();
                                    for(int j = 0; j<(json_item_array.getJSONArray("photos").length());j++){
                                        photo_list.add(json_item_array.getJSONArray("photos").getString(j));
                                    }
                                    neighborItem.setPhoto_list(photo_list);



                                }else   if(json_item_array.has("TravelJournal")){
                                    /**
                                     在这里处理TravelJournal(游记)的数据
                                     **/
                                    neighborItem.setViewType(2);

                                    // Nested objects in this chain need every field read from
                                    // them; a single missing key ends parsing of the page.
                                    neighborItem.setTravelJournal_id(json_item_array.getJSONObject("TravelJournal").getString("id"));
                                    neighborItem.setTravelJournal_title(json_item_array.getJSONObject("TravelJournal").getString("title"));
                                    neighborItem.setTravelJournal_cover_photo(json_item_array.getJSONObject("TravelJournal").getString("cover_photo"));
                                    neighborItem.setTravelJournal_url(json_item_array.getJSONObject("TravelJournal").getString("url"));

                                }
                                else   if(json_item_array.has("RecommendRanking")){
                                    /**
                                     在这里处理RecommendRanking(推荐排行)的数据
                                     **/
                                    neighborItem.setViewType(7);

                                    neighborItem.setRecommendRanking_id(json_item_array.getJSONObject("RecommendRanking").getString("id"));
                                    neighborItem.setRecommendRanking_title(json_item_array.getJSONObject("RecommendRanking").getString("title"));
                                    neighborItem.setRecommendRanking_cover_photo(json_item_array.getJSONObject("RecommendRanking").getString("cover_photo"));
                                    neighborItem.setRecommendRanking_url(json_item_array.getJSONObject("RecommendRanking").getString("url"));

                                }
                                else   if(json_item_array.has("Subject")){
                                    /**
                                     在这里处理Subject(主题)的数据
                                     **/
                                    neighborItem.setViewType(8);

                                    neighborItem.setSubject_id(json_item_array.getJSONObject("Subject").getString("id"));
                                    neighborItem.setSubject_title(json_item_array.getJSONObject("Subject").getString("title"));
                                    neighborItem.setSubject_cover_photo(json_item_array.getJSONObject("Subject").getString("cover_photo"));
                                    neighborItem.setSubject_url(json_item_array.getJSONObject("Subject").getString("url"));

                                }
                                else   if(json_item_array.has("Guide")){
                                    /**
                                     在这里处理Guide(患者指南)的数据
                                     **/
                                    neighborItem.setViewType(4);

                                    neighborItem.setGuide_id(json_item_array.getJSONObject("Guide").getString("id"));
                                    neighborItem.setGuide_nickname(json_item_array.getJSONObject("Guide").getString("nickname"));
                                    neighborItem.setGuide_avatarURL(json_item_array.getJSONObject("Guide").getString("avatarURL"));
                                    neighborItem.setGuide_work(json_item_array.getJSONObject("Guide").getString("work"));
                                    neighborItem.setGuide_destinations(json_item_array.getJSONObject("Guide").getString("destinations"));
                                    neighborItem.setGuide_watchword(json_item_array.getJSONObject("Guide").getString("watchword"));
                                    neighborItem.setGuide_url(json_item_array.getJSONObject("Guide").getString("url"));

                                }
                                else   if(json_item_array.has("DoctorMaster")){
                                    /**
                                     在这里处理DoctorMaster(海外专家)的数据
                                     **/
                                      neighborItem.setViewType(5);
                                      // DoctorMaster rows take thumbnail, position, special_area
                                      // and url as well as id and name.
                                      neighborItem.setDoctorMaster_id(json_item_array.getJSONObject("DoctorMaster").getString("id"));
                                      neighborItem.setDoctorMaster_name(json_item_array.getJSONObject("DoctorMaster").getString("name"));
                                      neighborItem.setDoctorMaster_thumbnail(json_item_array.getJSONObject("DoctorMaster").getString("thumbnail"));
                                      neighborItem.setDoctorMaster_position(json_item_array.getJSONObject("DoctorMaster").getString("position"));
                                      neighborItem.setDoctorMaster_special_area(json_item_array.getJSONObject("DoctorMaster").getString("special_area"));
                                      neighborItem.setDoctorMaster_url(json_item_array.getJSONObject("DoctorMaster").getString("url"));


                                }else   if(json_item_array.has("HospitalMaster")){
                                    /**
                                     在这里处理HospitalMaster(海外医院)的数据
                                     **/
                                    neighborItem.setViewType(9);

                                    neighborItem.setHospitalMaster_id(json_item_array.getJSONObject("HospitalMaster").getString("id"));
                                    neighborItem.setHospitalMaster_name(json_item_array.getJSONObject("HospitalMaster").getString("name"));
                                    neighborItem.setHospitalMaster_thumbnail(json_item_array.getJSONObject("HospitalMaster").getString("thumbnail"));
                                    neighborItem.setHospitalMaster_special_area(json_item_array.getJSONObject("HospitalMaster").getString("special_area"));
                                    neighborItem.setHospitalMaster_introduction(json_item_array.getJSONObject("HospitalMaster").getString("introduction"));
                                    neighborItem.setHospitalMaster_url(json_item_array.getJSONObject("HospitalMaster").getString("url"));

                                }
                                else   if(json_item_array.has("BaseContent")){
                                    /**
                                     在这里处理BaseContent(物件面诊)的数据
                                     **/
                                    neighborItem.setViewType(6);
                                     // BaseContent needs six fields, and its content_category is
                                     // separate from the share's own optional content_category.
                                     neighborItem.setBaseContent_id(json_item_array.getJSONObject("BaseContent").getString("id"));
                                     neighborItem.setBaseContent_content_category(json_item_array.getJSONObject("BaseContent").getString("content_category"));
                                     neighborItem.setBaseContent_name(json_item_array.getJSONObject("BaseContent").getString("name"));
                                     neighborItem.setBaseContent_category_large(json_item_array.getJSONObject("BaseContent").getString("category_large"));
                                     neighborItem.setBaseContent_photos(json_item_array.getJSONObject("BaseContent").getString("photos"));
                                     neighborItem.setBaseContent_rating(json_item_array.getJSONObject("BaseContent").getString("rating"));


                                }else   if(json_item_array.has("TarvelStrategy")){
                                    /**
                                     在这里处理TarvelStrategy(攻略)的数据
                                     **/
                                    neighborItem.setViewType(3);



                                }
                                else{
                                    neighborItem.setViewType(10);
                                }

                                // Rows keep the order of the Share array.
                                neighborItemlist.add(neighborItem);
                            }

                        // A new adapter over the new list is set each time, so rows from earlier
                        // load-more pages are no longer shown after a refresh.
                        mAdapter = new YYNerghborAdapter(neighborItemlist, NeighborActivity.this);
                        mRecyclerView.setAdapter(mAdapter);
                        } catch (JSONException e) {
                                          // On a parse failure the adapter is not replaced, while
                                          // neighborItemlist already points at the new list
                                          // holding the shares read before the failure.
                                          e.printStackTrace();
                                      }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No flag to clear here; the list and adapter already shown are left
                        // untouched.
                        Toast.makeText(NeighborActivity.this,error.toString(),Toast.LENGTH_LONG).show();
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built anew for each request, so the version name is looked up each time the
                // request is sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                headers.put("User-Agent", "Zenteno Dingzhi " +YYUtils.getVersionName(NeighborActivity.this)+" "+ System.getProperty("http.agent"));
                return headers;
            }

        };

        // Adding request to volley request queue
        VolleyController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart comes before onResume, mirroring onPause, where onPageEnd comes first. The
        // local class name is the page name reported to the analytics SDK.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在onPause 之前调用
        // Paired with onResume's call, so the session time covers only the period this screen is
        // in the foreground.
        MobclickAgent.onPause(this);
    }
}
