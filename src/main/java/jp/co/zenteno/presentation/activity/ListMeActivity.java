/*
 * Shows one of five per-user lists for a user, chosen by the from_name intent extra. The list is
 * fetched as JSON with Volley and shown in a RecyclerView. onCreate picks the user id: the userid
 * extra, or, when that is absent, the first locally stored user read by getMe. It builds the
 * endpoint URL and hands it to one of three loaders, each of which sends a GET request with custom
 * headers. Each loader's listener turns the response array into NeighborItem objects, gives each a
 * view type based on which nested object the row carries, appends them to the shared list and
 * installs a new adapter over it.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import jp.co.zenteno.presentation.adapter.ListMarkHistoryAdapter;
import jp.co.zenteno.presentation.adapter.YYListMeAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads its list once, from onCreate; no other method triggers another request, and the scroll
 * listener only reports that the end has been reached.
 */
public class ListMeActivity extends Activity {

    /**
     * Backing list shared by all three loaders. A response listener appends to it and then wraps
     * the whole list in a new adapter, so rows are never removed from it during the activity's
     * life.
     */
    private List<NeighborItem> neighborItemlist = new ArrayList<NeighborItem>();
    private RecyclerView mRecyclerView;
    /**
     * Typed as the base adapter because it holds a YYListMeAdapter after initData and a
     * ListMarkHistoryAdapter after the other two loaders.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Kept as a field so the scroll listener can ask it for the last visible position and the item
     * count.
     */
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout back_layout;
    /**
     * Copy of the "from_name" extra. onCreate compares it against four fixed keys and sends every
     * other value to the history branch.
     */
    private String from_name;
    private TextView locateText;
    /**
     * Starts as the four-letter text "null", not a null reference. If getMe finds no stored user,
     * the URL becomes, for example, ".../been_tos/user/null/0.json".
     */
    private String uid = "null";
    /**
     * The "userid" extra. When it is null, the list is loaded for the locally stored user that
     * getMe reads instead.
     */
    private String userid;
    /**
     * Set by getMe together with uid. Like uid, it starts as the text "null" and keeps it when no
     * user row exists.
     */
    private String access_token = "null";

    /**
     * Builds the list UI and then sends exactly one request chosen by from_name. The RecyclerView
     * has no data until that request's listener installs an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        // Must come before setContentView, because Android accepts window features only before
        // content is set and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gone_list);

        // Read before the branches below because each of them tests it to choose between the
        // caller's id and the stored user.
        userid = getIntent().getStringExtra("userid");

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        // Tapping the back area finishes the activity, returning to whatever started it.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locateText = (TextView) findViewById(R.id.locateText);
        mRecyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        // Tells RecyclerView that changes in adapter content do not change its own size, so it can
        // skip a full relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reacts only when scrolling stops. onScrolled is left empty, so drags and flings in
        // progress trigger nothing.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                /**
                 * 这里有问题，并没有加载新的内容
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // When scrolling settles with the final adapter position visible, the end
                    // toast is shown. Example: with 12 items and last visible position 11, 11
                    // equals 12 - 1, so it shows; with position 9 it does not. With 0 items the
                    // manager reports NO_POSITION (-1), which also equals 0 - 1.
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (lastVisibleItem == (totalItemCount -1)){
                        Toast.makeText(ListMeActivity.this, "已经没有了~~",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // Precondition: the starting intent must carry "from_name". A missing extra gives null,
        // and the equals() call below then throws NullPointerException.
        from_name = getIntent().getStringExtra("from_name");

        // Matching is exact and case-sensitive. The keys use mixed spellings ("BeenTo",
        // "want_to_go", "mark", "comment"), and any value that matches none of them falls through
        // to the history branch.
        if (from_name.equals("BeenTo")){
            locateText.setText("去过的");

            // getMe runs before the URL is concatenated so that uid holds the stored id rather
            // than its "null" default. Swapping the two lines would request user "null" on this
            // path.
            if (userid == null){
                getMe();
                // The first argument is also the name of the array read from the response, so it
                // must match the key the endpoint returns. A mismatch makes getJSONArray throw,
                // and the list stays empty.
                initData("BeenTo", "http://travelapp.example/v1/been_tos/user/" + uid + "/0.json");
            } else {
                // When the caller supplied a userid, the stored user is never read, so uid and
                // access_token keep their defaults.
                initData("BeenTo", "http://travelapp.example/v1/been_tos/user/" + userid + "/0.json");
            }
        } else if (from_name.equals("want_to_go")){
            // The title text and the response key change together per branch; the request shape is
            // otherwise the same as the branch above.
            locateText.setText("想去的");

            if (userid == null){
                getMe();
                initData("WantToGo", "http://travelapp.example/v1/want_to_gos/user/" + uid + "/0.json");
            } else {
                initData("WantToGo", "http://travelapp.example/v1/want_to_gos/user/" + userid + "/0.json");
            }
        } else if (from_name.equals("mark")){
            locateText.setText("赞过的");

            if (userid == null){
                getMe();
                // Favorites are loaded through initShareMark, which knows more nested row kinds
                // than initData and renders with ListMarkHistoryAdapter.
                initShareMark("Favorite", "http://travelapp.example/v1/favorites/user/" + uid + "/0.json");
            } else {
                initShareMark("Favorite", "http://travelapp.example/v1/favorites/user/" + userid + "/0.json");
            }
        } else if (from_name.equals("comment")){
            locateText.setText("点评过的");

            if (userid == null){
                getMe();
                // The comment list reads its response array under the lowercase key "comment",
                // unlike the capitalized keys used by the other lists.
                initCommentData("comment", "http://travelapp.example/v1/comments/user/" + uid + "/0.json");
            } else {
                initCommentData("comment", "http://travelapp.example/v1/comments/user/" + userid + "/0.json");
            }
        } else {
            // Fallback branch: any from_name not matched above shows the history list.
            locateText.setText("看过的");

            if (userid == null){
                getMe();
                // History shares initShareMark with favorites; only the response key and the
                // endpoint path differ.
                initShareMark("History", "http://travelapp.example/v1/histories/user/" + uid + "/0.json");
            } else {
                initShareMark("History", "http://travelapp.example/v1/histories/user/" + userid + "/0.json");
            }

        }
    }

    /**
     * Loader for the first two branches. Every row gets its common fields. Only rows that carry a
     * BaseContent object get view type 6 and its fields; other rows keep whatever view type
     * NeighborItem starts with. The result is shown through YYListMeAdapter.
     */
    private void initData(final String from, final String url) {
        // Tag passed to the request queue. initCommentData passes the same value, while
        // initShareMark passes the different literal "tag_json_obj".
        String tag_json_obj = "json_obj_req";

        // A null body with GET means no request body is sent. The cast selects the JSONObject-body
        // constructor over the String one.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONArray throws JSONException if the key is absent or is not an
                            // array. The catch below then skips creating the adapter, so nothing
                            // from this response appears.
                            JSONArray jsonArray = response.getJSONArray(from);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject rowObj = jsonArray.getJSONObject(i);

                                NeighborItem item = new NeighborItem();
                                // id, user_id, deleted, created and modified are required:
                                // getString throws if any is missing, which stops the whole loop,
                                // not just this row. content_category and content_id are optional
                                // and stay unset when absent.
                                item.setId(rowObj.getString("id"));
                                item.setUser_id(rowObj.getString("user_id"));
                                if(rowObj.has("content_category")) {
                                    item.setContent_category(rowObj.getString("content_category"));
                                }
                                if(rowObj.has("content_id")) {
                                    item.setContent_id(rowObj.getString("content_id"));
                                }
                                item.setDeleted(rowObj.getString("deleted"));
                                item.setCreated(rowObj.getString("created"));
                                item.setModified(rowObj.getString("modified"));

                                // Within BaseContent, id, content_category, name, photos and
                                // rating are required, and only category_large is guarded. photos
                                // is stored as one raw string, not split into a list.
                                if(rowObj.has("BaseContent")) {
                                    item.setViewType(6);
                                    item.setBaseContent_id(rowObj.getJSONObject("BaseContent").getString("id"));
                                    item.setBaseContent_content_category(rowObj.getJSONObject("BaseContent").getString("content_category"));
                                    item.setBaseContent_name(rowObj.getJSONObject("BaseContent").getString("name"));
                                    if(rowObj.getJSONObject("BaseContent").has("category_large")) {
                                        item.setBaseContent_category_large(rowObj.getJSONObject("BaseContent").getString("category_large"));
                                    }
                                    item.setBaseContent_photos(rowObj.getJSONObject("BaseContent").getString("photos"));
                                    item.setBaseContent_rating(rowObj.getJSONObject("BaseContent").getString("rating"));
                                }

                                // Appended whether or not BaseContent was present, so every row
                                // that parses without an exception becomes a list item.
                                neighborItemlist.add(item);
                            }

                            // The adapter is created only after the loop finishes. A JSONException
                            // partway through the array leaves the earlier rows in
                            // neighborItemlist but never shown by this response.
                            mAdapter = new YYListMeAdapter(neighborItemlist, ListMeActivity.this);
                            mRecyclerView.setAdapter(mAdapter);



                        } catch (JSONException e) {
                            // Parse failures are only printed to the log; the user sees no
                            // message, unlike with network errors below.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures appear as a long toast showing the VolleyError's text.
                Toast.makeText(ListMeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            // Supplies this request's full header map in place of Volley's default empty one.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                // The User-Agent is "Travelapp Client", the app's version name from YYUtils and
                // the platform's http.agent property, joined by single spaces. A null property
                // would appear as the text null.
                headers.put("User-Agent", "Travelapp Client "+ YYUtils.getVersionName(ListMeActivity.this)+" "+System.getProperty("http.agent"));
                return headers;
            }
        };

        // Adding request to request queue
        VolleyController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);



        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Loader for the comment list. An else-if chain tests nested keys in a fixed order, and the
     * first key present decides the view type and which fields are copied. Rows with none of these
     * keys keep NeighborItem's default view type. Its error listener is empty, so failures leave
     * the list blank with no message.
     */
    private void initCommentData(final String from, String url) {
        String tag_json_obj = "json_obj_req";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Logs the whole response body at info level before any parsing, so it
                            // is logged even when parsing later fails.
                            Log.i("initCommentData", response.toString());

                            JSONArray jsonArray = response.getJSONArray(from);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject rowObj = jsonArray.getJSONObject(i);

                                NeighborItem item = new NeighborItem();
                                item.setId(rowObj.getString("id"));
                                item.setUser_id(rowObj.getString("user_id"));
                                if(rowObj.has("content_category")) {
                                    item.setContent_category(rowObj.getString("content_category"));
                                }
                                if(rowObj.has("content_id")) {
                                    item.setContent_id(rowObj.getString("content_id"));
                                }
                                item.setDeleted(rowObj.getString("deleted"));
                                item.setCreated(rowObj.getString("created"));
                                item.setModified(rowObj.getString("modified"));

                                // Priority example: a row holding both "Banner" and "photos"
                                // becomes type 0, and one holding both "photos" and
                                // "TravelJournal" becomes type 1, because the earlier test wins.
                                if(rowObj.has("Banner")) {
                                    item.setViewType(0);
                                    item.setBanner_id(rowObj.getJSONObject("Banner").getString("id"));
                                    item.setBanner_title(rowObj.getJSONObject("Banner").getString("title"));
                                    item.setBanner_cover_photo(rowObj.getJSONObject("Banner").getString("cover_photo"));
                                    item.setBanner_url(rowObj.getJSONObject("Banner").getString("url"));
                                } else if(rowObj.has("photos")) {
                                    item.setViewType(1);
                                    item.setHasPhotos(true);

                                    // Each element of photos is read as a string in array order.
                                    // For example, ["a.jpg","b.jpg"] gives a two-entry photo_list,
                                    // and an empty array gives an empty list with hasPhotos still
                                    // true.
                                    List<String> photo_list = new ArrayList<String>();
                                    for(int j = 0; j < rowObj.getJSONArray("photos").length(); j++) {
                                        photo_list.add(rowObj.getJSONArray("photos").getString(j));
                                    }

                                    item.setPhoto_list(photo_list);
                                } else if(rowObj.has("TravelJournal")) {
                                    item.setViewType(2);
                                    item.setTravelJournal_id(rowObj.getJSONObject("TravelJournal").getString("id"));
                                    item.setTravelJournal_title(rowObj.getJSONObject("TravelJournal").getString("title"));
                                    item.setTravelJournal_cover_photo(rowObj.getJSONObject("TravelJournal").getString("cover_photo"));
                                    item.setTravelJournal_url(rowObj.getJSONObject("TravelJournal").getString("url"));
                                } else if (rowObj.has("RecommendRanking")) {
                                    item.setViewType(7);
                                    item.setRecommendRanking_id(rowObj.getJSONObject("RecommendRanking").getString("id"));
                                    item.setRecommendRanking_title(rowObj.getJSONObject("RecommendRanking").getString("title"));
                                    item.setRecommendRanking_cover_photo(rowObj.getJSONObject("RecommendRanking").getString("cover_photo"));
                                    item.setRecommendRanking_url(rowObj.getJSONObject("RecommendRanking").getString("url"));
                                } else if (rowObj.has("Subject")) {
                                    item.setViewType(8);
                                    item.setSubject_id(rowObj.getJSONObject("Subject").getString("id"));
                                    item.setSubject_title(rowObj.getJSONObject("Subject").getString("title"));
                                    item.setSubject_cover_photo(rowObj.getJSONObject("Subject").getString("cover_photo"));
                                    item.setSubject_url(rowObj.getJSONObject("Subject").getString("url"));
                                } else if (rowObj.has("Guide")) {
                                    // All seven Guide fields are required here; a missing one
                                    // throws and ends parsing of the whole response.
                                    item.setViewType(4);
                                    item.setGuide_id(rowObj.getJSONObject("Guide").getString("id"));
                                    item.setGuide_nickname(rowObj.getJSONObject("Guide").getString("nickname"));
                                    item.setGuide_avatarURL(rowObj.getJSONObject("Guide").getString("avatarURL"));
                                    item.setGuide_work(rowObj.getJSONObject("Guide").getString("work"));
                                    item.setGuide_destinations(rowObj.getJSONObject("Guide").getString("destinations"));
                                    item.setGuide_watchword(rowObj.getJSONObject("Guide").getString("watchword"));
                                    item.setGuide_url(rowObj.getJSONObject("Guide").getString("url"));
                                } else if(rowObj.has("DoctorMaster")) {
                                    // DoctorMaster and the following HospitalMaster branch copy
                                    // six fields each, all read with getString and none optional.
                                    item.setViewType(5);
                                    item.setDoctorMaster_id(rowObj.getJSONObject("DoctorMaster").getString("id"));
                                    item.setDoctorMaster_name(rowObj.getJSONObject("DoctorMaster").getString("name"));
                                    item.setDoctorMaster_thumbnail(rowObj.getJSONObject("DoctorMaster").getString("thumbnail"));
                                    item.setDoctorMaster_position(rowObj.getJSONObject("DoctorMaster").getString("position"));
                                    item.setDoctorMaster_special_area(rowObj.getJSONObject("DoctorMaster").getString("special_area"));
                                    item.setDoctorMaster_url(rowObj.getJSONObject("DoctorMaster").getString("url"));
                                } else if(rowObj.has("HospitalMaster")) {
                                    item.setViewType(9);
                                    item.setHospitalMaster_id(rowObj.getJSONObject("HospitalMaster").getString("id"));
                                    item.setHospitalMaster_name(rowObj.getJSONObject("HospitalMaster").getString("name"));
                                    item.setHospitalMaster_thumbnail(rowObj.getJSONObject("HospitalMaster").getString("thumbnail"));
                                    item.setHospitalMaster_special_area(rowObj.getJSONObject("HospitalMaster").getString("special_area"));
                                    item.setHospitalMaster_introduction(rowObj.getJSONObject("HospitalMaster").getString("introduction"));
                                    item.setHospitalMaster_url(rowObj.getJSONObject("HospitalMaster").getString("url"));
                                } else if(rowObj.has("BaseContent")) {
                                    item.setViewType(6);
                                    item.setBaseContent_id(rowObj.getJSONObject("BaseContent").getString("id"));
                                    item.setBaseContent_content_category(rowObj.getJSONObject("BaseContent").getString("content_category"));
                                    item.setBaseContent_name(rowObj.getJSONObject("BaseContent").getString("name"));
                                    // Unlike the other two loaders, category_large is read without
                                    // a has() check, so a BaseContent without it throws and stops
                                    // parsing of every remaining row.
                                    item.setBaseContent_category_large(rowObj.getJSONObject("BaseContent").getString("category_large"));
                                    item.setBaseContent_photos(rowObj.getJSONObject("BaseContent").getString("photos"));
                                    item.setBaseContent_rating(rowObj.getJSONObject("BaseContent").getString("rating"));
                                } else if(rowObj.has("TarvelStrategy")) {
                                    // For the TarvelStrategy key only the view type is set; none
                                    // of its nested fields are copied.
                                    item.setViewType(3);
                                } else if(rowObj.has("Share")) {
                                    item.setViewType(11);
                                    item.setShare_text(rowObj.getJSONObject("Share").getString("share_text"));

                                    // Overwrites the user_id read from the row with the sharing
                                    // user's id. For example, a row with user_id 5 and
                                    // Share.User.id 9 ends with user id 9.
                                    item.setUser_id(rowObj.getJSONObject("Share").getJSONObject("User").getString("id"));
                                    item.setUser_name(rowObj.getJSONObject("Share").getJSONObject("User").getString("name"));
                                    // The avatar is optional, while the sharing user's id and name
                                    // are required.
                                    if(rowObj.getJSONObject("Share").getJSONObject("User").has("avatar")) {
                                        item.setUser_avatar(rowObj.getJSONObject("Share").getJSONObject("User").getString("avatar"));
                                    }

                                    // The retweet flag is set on both paths, so its value never
                                    // depends on NeighborItem's initial state.
                                    if(rowObj.getJSONObject("Share").has("Retweet")) {
                                        item.setRetweet_flag(true);
                                        item.setRetweet_id(rowObj.getJSONObject("Share").getJSONObject("Retweet").getString("id"));
                                        item.setRetweet_name(rowObj.getJSONObject("Share").getJSONObject("Retweet").getString("name"));
                                    } else {
                                        item.setRetweet_flag(false);
                                    }
                                }

                                neighborItemlist.add(item);
                            }

                            // Comments render through ListMarkHistoryAdapter, the same adapter
                            // initShareMark uses, so view types must mean the same thing in both
                            // loaders.
                            mAdapter = new ListMarkHistoryAdapter(neighborItemlist, ListMeActivity.this);
                            mRecyclerView.setAdapter(mAdapter);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored: a failed request leaves the list empty and shows nothing to the
            // user.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                headers.put("User-Agent", "Travelapp Client "+ YYUtils.getVersionName(ListMeActivity.this)+" "+System.getProperty("http.agent"));
                return headers;
            }
        };

        // Adding request to request queue
        VolleyController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);



    }

    /**
     * Loader for favorites and history. It uses the same first-match chain as initCommentData but
     * has no Banner test and adds MedicalMaster and LocalProduct at the end. BaseContent's
     * category_large and photos are optional here. The request goes to the queue under the literal
     * tag "tag_json_obj".
     */
    private void initShareMark(final String from, String url) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the raw response under the activity's name before parsing starts.
                        Log.i("ListMeActivity", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray(from);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject rowObj = jsonArray.getJSONObject(i);

                                NeighborItem item = new NeighborItem();
                                item.setId(rowObj.getString("id"));
                                item.setUser_id(rowObj.getString("user_id"));
                                if(rowObj.has("content_category")) {
                                    item.setContent_category(rowObj.getString("content_category"));
                                }
                                if(rowObj.has("content_id")) {
                                    item.setContent_id(rowObj.getString("content_id"));
                                }
                                item.setDeleted(rowObj.getString("deleted"));
                                item.setCreated(rowObj.getString("created"));
                                item.setModified(rowObj.getString("modified"));

                                // There is no Banner test in this chain, so a row carrying only a
                                // Banner object keeps the default view type.
                                if(rowObj.has("photos")) {
                                    item.setViewType(1);
                                    item.setHasPhotos(true);

                                    List<String> photo_list = new ArrayList<String>();
                                    for(int j = 0; j < rowObj.getJSONArray("photos").length(); j++) {
                                        photo_list.add(rowObj.getJSONArray("photos").getString(j));
                                    }

                                    item.setPhoto_list(photo_list);
                                } else if(rowObj.has("TravelJournal")) {
                                    item.setViewType(2);
                                    item.setTravelJournal_id(rowObj.getJSONObject("TravelJournal").getString("id"));
                                    item.setTravelJournal_title(rowObj.getJSONObject("TravelJournal").getString("title"));
                                    item.setTravelJournal_cover_photo(rowObj.getJSONObject("TravelJournal").getString("cover_photo"));
                                    item.setTravelJournal_url(rowObj.getJSONObject("TravelJournal").getString("url"));
                                } else if (rowObj.has("RecommendRanking")) {
                                    item.setViewType(7);
                                    item.setRecommendRanking_id(rowObj.getJSONObject("RecommendRanking").getString("id"));
                                    item.setRecommendRanking_title(rowObj.getJSONObject("RecommendRanking").getString("title"));
                                    item.setRecommendRanking_cover_photo(rowObj.getJSONObject("RecommendRanking").getString("cover_photo"));
                                    item.setRecommendRanking_url(rowObj.getJSONObject("RecommendRanking").getString("url"));
                                } else if (rowObj.has("Subject")) {
                                    item.setViewType(8);
                                    item.setSubject_id(rowObj.getJSONObject("Subject").getString("id"));
                                    item.setSubject_title(rowObj.getJSONObject("Subject").getString("title"));
                                    item.setSubject_cover_photo(rowObj.getJSONObject("Subject").getString("cover_photo"));
                                    item.setSubject_url(rowObj.getJSONObject("Subject").getString("url"));
                                } else if (rowObj.has("Guide")) {
                                    item.setViewType(4);
                                    item.setGuide_id(rowObj.getJSONObject("Guide").getString("id"));
                                    item.setGuide_nickname(rowObj.getJSONObject("Guide").getString("nickname"));
                                    item.setGuide_avatarURL(rowObj.getJSONObject("Guide").getString("avatarURL"));
                                    item.setGuide_work(rowObj.getJSONObject("Guide").getString("work"));
                                    item.setGuide_destinations(rowObj.getJSONObject("Guide").getString("destinations"));
                                    item.setGuide_watchword(rowObj.getJSONObject("Guide").getString("watchword"));
                                    item.setGuide_url(rowObj.getJSONObject("Guide").getString("url"));
                                } else if(rowObj.has("DoctorMaster")) {
                                    item.setViewType(5);
                                    item.setDoctorMaster_id(rowObj.getJSONObject("DoctorMaster").getString("id"));
                                    item.setDoctorMaster_name(rowObj.getJSONObject("DoctorMaster").getString("name"));
                                    item.setDoctorMaster_thumbnail(rowObj.getJSONObject("DoctorMaster").getString("thumbnail"));
                                    item.setDoctorMaster_position(rowObj.getJSONObject("DoctorMaster").getString("position"));
                                    item.setDoctorMaster_special_area(rowObj.getJSONObject("DoctorMaster").getString("special_area"));
                                    item.setDoctorMaster_url(rowObj.getJSONObject("DoctorMaster").getString("url"));
                                } else if(rowObj.has("HospitalMaster")) {
                                    item.setViewType(9);
                                    item.setHospitalMaster_id(rowObj.getJSONObject("HospitalMaster").getString("id"));
                                    item.setHospitalMaster_name(rowObj.getJSONObject("HospitalMaster").getString("name"));
                                    item.setHospitalMaster_thumbnail(rowObj.getJSONObject("HospitalMaster").getString("thumbnail"));
                                    item.setHospitalMaster_special_area(rowObj.getJSONObject("HospitalMaster").getString("special_area"));
                                    item.setHospitalMaster_introduction(rowObj.getJSONObject("HospitalMaster").getString("introduction"));
                                    item.setHospitalMaster_url(rowObj.getJSONObject("HospitalMaster").getString("url"));
                                } else if(rowObj.has("BaseContent")) {
                                    item.setViewType(6);
                                    item.setBaseContent_id(rowObj.getJSONObject("BaseContent").getString("id"));
                                    item.setBaseContent_content_category(rowObj.getJSONObject("BaseContent").getString("content_category"));
                                    item.setBaseContent_name(rowObj.getJSONObject("BaseContent").getString("name"));

                                    // Both category_large and photos are guarded here, so a
                                    // BaseContent may omit either; rating is still required.
                                    if(rowObj.getJSONObject("BaseContent").has("category_large")) {
                                        item.setBaseContent_category_large(rowObj.getJSONObject("BaseContent").getString("category_large"));
                                    }
                                    if(rowObj.getJSONObject("BaseContent").has("photos")) {
                                        item.setBaseContent_photos(rowObj.getJSONObject("BaseContent").getString("photos"));
                                    }
                                    item.setBaseContent_rating(rowObj.getJSONObject("BaseContent").getString("rating"));
                                } else if(rowObj.has("TarvelStrategy")) {
                                    item.setViewType(3);
                                } else if(rowObj.has("Share")) {
                                    item.setViewType(11);
                                    item.setShare_text(rowObj.getJSONObject("Share").getString("share_text"));

                                    item.setUser_id(rowObj.getJSONObject("Share").getJSONObject("User").getString("id"));
                                    item.setUser_name(rowObj.getJSONObject("Share").getJSONObject("User").getString("name"));
                                    if(rowObj.getJSONObject("Share").getJSONObject("User").has("avatar")) {
                                        item.setUser_avatar(rowObj.getJSONObject("Share").getJSONObject("User").getString("avatar"));
                                    }

                                    if(rowObj.getJSONObject("Share").has("Retweet")) {
                                        item.setRetweet_flag(true);
                                        item.setRetweet_id(rowObj.getJSONObject("Share").getJSONObject("Retweet").getString("id"));
                                        item.setRetweet_name(rowObj.getJSONObject("Share").getJSONObject("Retweet").getString("name"));
                                    } else {
                                        item.setRetweet_flag(false);
                                    }
                                } else if(rowObj.has("MedicalMaster")) {
                                    // MedicalMaster reuses view type 0 and the Banner_* fields,
                                    // the same type initCommentData gives Banner rows. It also
                                    // stores a type id and product titles.
                                    item.setViewType(0);
                                    item.setBanner_id(rowObj.getJSONObject("MedicalMaster").getString("id"));
                                    item.setBanner_title(rowObj.getJSONObject("MedicalMaster").getString("title"));
                                    item.setBanner_cover_photo(rowObj.getJSONObject("MedicalMaster").getString("cover_photo"));
                                    item.setBanner_url(rowObj.getJSONObject("MedicalMaster").getString("url"));
                                    item.setMedicalTypeId(rowObj.getJSONObject("MedicalMaster").getString("type_id"));

                                    List<String> list = new ArrayList<String>();
                                    // isNull is true both when MedicalProductMaster is absent and
                                    // when it is JSON null, and either case leaves the list empty.
                                    // Otherwise the titles are collected in order; for example,
                                    // [{"title":"A"},{"title":"B"}] gives ["A","B"].
                                    if((rowObj.getJSONObject("MedicalMaster").isNull("MedicalProductMaster") == false) && rowObj.getJSONObject("MedicalMaster").getJSONArray("MedicalProductMaster").length() > 0){
                                        for(int j = 0;j < rowObj.getJSONObject("MedicalMaster").getJSONArray("MedicalProductMaster").length(); j++){
                                            list.add(rowObj.getJSONObject("MedicalMaster").getJSONArray("MedicalProductMaster").getJSONObject(j).getString("title"));
                                        }
                                    }

                                    // typeList is set on every MedicalMaster row, possibly empty
                                    // but never null.
                                    item.setTypeList(list);
                                } else if(rowObj.has("LocalProduct")) {
                                    // LocalProduct rows fill the Banner_* fields; Share rows
                                    // (type 11) fill the share fields instead.
                                    item.setViewType(10);
                                    item.setBanner_id(rowObj.getJSONObject("LocalProduct").getString("id"));
                                    item.setBanner_title(rowObj.getJSONObject("LocalProduct").getString("title"));
                                    item.setBanner_cover_photo(rowObj.getJSONObject("LocalProduct").getString("cover_photo"));
                                    item.setBanner_url(rowObj.getJSONObject("LocalProduct").getString("url"));
                                }

                                // Rows that match no key are still appended, with only their
                                // common fields filled.
                                neighborItemlist.add(item);
                            }

                            // Built over the same shared list as the other loaders, after the
                            // whole array has parsed.
                            mAdapter = new ListMarkHistoryAdapter(neighborItemlist, ListMeActivity.this);
                            mRecyclerView.setAdapter(mAdapter);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header logic is the same as in the other two loaders, so a change to one header
                // map needs the same change in all three.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                headers.put("User-Agent", "Travelapp Client "+ YYUtils.getVersionName(ListMeActivity.this)+" "+System.getProperty("http.agent"));
                return headers;
            }
        };

        // Adding request to request queue
        VolleyController.getInstance().addToRequestQueue(jsonRequest, "tag_json_obj");



    }

    /**
     * Starts page tracking under getLocalClassName() and then session timing. onPause must end
     * them under the same name for the pair to match.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName()); //统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    /**
     * Ends page and session tracking with the same name and in the same order that onResume began
     * them.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Queries every stored UserItemModel row through ActiveAndroid, synchronously on the calling
     * thread, and uses only the first row. With an empty table, uid and access_token keep their
     * "null" text defaults.
     */
    private void getMe(){
        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();

        // The size check guards get(0), which would throw on an empty result.
        if (userItem.size() > 0) {
            UserItemModel userItemModel = userItem.get(0);
            uid = userItemModel.id;
            access_token =  userItemModel.access_token;
        }

    }
}
