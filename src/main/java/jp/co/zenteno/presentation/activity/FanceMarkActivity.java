/*
 * Lists users in one of two modes, chosen by the "flag" extra when the screen opens. With
 * "been_tos" or "want_to_gos", the list comes from a content endpoint keyed by the
 * content_category and content_id extras, and the tabs and search icon are hidden. With any other
 * flag, two tabs switch between a user's followers and followings; each tap calls initData again,
 * which restyles the tabs, rebuilds the URL and replaces the list with the response. The user
 * whose lists are shown defaults to the stored user but can be overridden by a "uid" extra.
 * Leaving through the back button or the back key returns result code 3.
 */
package jp.co.zenteno.presentation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import jp.co.zenteno.business.model.SearchFriendsItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.adapter.YYSearchFriendsAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contain all information of followers and following
 */
public class FanceMarkActivity extends Activity{
    /**接收的标志*/
    private String flag;
    /**返回的按钮*/
    private RelativeLayout back_layout;
    /**followers*/
    private TextView follower;
    /**following*/
    private TextView following;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter  mAdapter ;
    /**查询按钮*/
    private ImageView search_img;
    /**
     * Rebuilt on every initData call, so it always matches the most recent request.
     */
    private String url ;
    /**
     * Replaced by a fresh list on each response, so switching tabs shows only the new results
     * rather than adding to the old ones.
     */
    private List<SearchFriendsItem> list;
    private String access_token;
    /**
     * The user whose followers or followings are listed; a "uid" extra overrides the stored user's
     * id.
     */
    private String uid;
    /**
     * Always the stored user's id; it is sent as "me" even when uid points at another user.
     */
    private String me;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fance_mark_list);
        // Fixed for the life of the screen, and it decides the mode at the check in initData. Tab
        // taps change only the flags argument, never this field.
        flag = getIntent().getStringExtra("flag");
        follower = (TextView)findViewById(R.id.fance);
        follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData("followers");
            }
        });
        following = (TextView)findViewById(R.id.follow);
        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData("followings");
            }
        });
        search_img = (ImageView)findViewById(R.id.search_img);
        // The search icon stays hidden on this screen in every mode.
        search_img.setVisibility(View.GONE);
        //get uid and token
        List<UserItemModel> userItem  = new Select().from(UserItemModel.class).execute();
        // If no user row is stored, uid, me and access_token stay null, and only a "uid" extra can
        // fill uid.
        if(userItem.size()>0){
            UserItemModel userItemModel = userItem.get(0);
            uid = userItemModel.id;
            me = userItemModel.id;
            access_token = userItemModel.access_token;
        }
        // Lets the caller show another user's lists while me and access_token still identify the
        // signed-in user.
        if(getIntent().getStringExtra("uid")!=null){
           uid  = getIntent().getStringExtra("uid");
        }
        back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 3 to the caller, the same code the back key returns in
                // onKeyDown.
                setResult(3,null);
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        // 设置RecyclerView大小是固定的，这样到一定程度上提高效率。
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when scrolling stops. For example, with 10 items and index 9 the
                // last visible, 9 == 10 - 1, so the "no more" toast is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // 滑到最后一项时提示没有更多数据
                    if (lastVisibleItem == (totalItemCount -1) ) {
                        Toast.makeText(FanceMarkActivity.this,"已经没有了~~",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The first load uses the flag extra, so the caller must always pass it; initData calls
        // equals on its argument.
        initData(flag);

    }

    /**
     * 根据传过来的字段进行获取数据
     * @param flags
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initData(String flags){
        // The selected tab gets its drawable background and white text, and the other tab gets a
        // white background with argb(255,88,194,211) text. Any value other than "followers" styles
        // the followings tab, including the content flags, whose tabs are hidden below.
        if(flags.equals("followers")){
            // setBackground needs API 16; the TargetApi annotation only silences the lint check
            // and does not guard older devices.
            follower.setBackground(getResources().getDrawable(R.drawable.select_style));
            following.setBackgroundColor(Color.WHITE);
            following.setTextColor(Color.argb(255,88, 194, 211));
            follower.setTextColor(Color.WHITE);
        }else{
            following.setBackground(getResources().getDrawable(R.drawable.select_style_following));
            follower.setBackgroundColor(Color.WHITE);
            following.setTextColor(Color.WHITE);
            follower.setTextColor(Color.argb(255,88, 194, 211));
        }

        // Tests the field flag rather than the argument flags, so a screen opened in a content
        // mode keeps using the content URL on every call.
        if(flag.equals("been_tos")||flag.equals("want_to_gos")){
            if(flag.equals("been_tos")){//been_toの場合
                search_img.setVisibility(View.GONE);
                follower.setVisibility(View.GONE);
                following.setVisibility(View.GONE);
                // Content mode: the path comes from the content_category and content_id extras,
                // with no me or access_token query parameters.
                url = "http://api.example/v1/been_tos/content/"+Uri.encode(getIntent().getStringExtra("content_category"))+"/"+Uri.encode(getIntent().getStringExtra("content_id"))+"/0.json";
            }else if(flag.equals("want_to_gos")){//want_to_gos的时候
                search_img.setVisibility(View.GONE);
                follower.setVisibility(View.GONE);
                following.setVisibility(View.GONE);
                url = "http://api.example/v1/want_to_gos/content/"+Uri.encode(getIntent().getStringExtra("content_category"))+"/"+Uri.encode(getIntent().getStringExtra("content_id"))+"/0.json";
                Log.i("Url",url);
            }
        }else {
            url = "https://api.example/v1/users/"+Uri.encode(flags)+"/"+Uri.encode(uid)+"/0.json?me="+Uri.encode(me)+"&access_token="+access_token;
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("UserProfile",response.toString());
                        // Reset before parsing, so a failed parse leaves an empty list rather than
                        // the previous results.
                        list = new ArrayList<SearchFriendsItem>();
                        try {
                            // Both modes expect a User array, and each entry must have id, name
                            // and avatar strings.
                            JSONArray User = response.getJSONArray("User");
                            list = new ArrayList<SearchFriendsItem>();
                            for(int i = 0;i<User.length();i++) {
                                JSONObject jsonObject = User.getJSONObject(i);
                                SearchFriendsItem searchFriendsItem = new SearchFriendsItem();
                                searchFriendsItem.setId(jsonObject.getString("id"));
                                searchFriendsItem.setName(jsonObject.getString("name"));
                                searchFriendsItem.setAvatar(jsonObject.getString("avatar"));
                                // The two counts are optional in the response; a missing count is
                                // shown as "0".
                                if(jsonObject.has("follower_count"))
                                    searchFriendsItem.setFollowers(jsonObject.getString("follower_count"));
                                else
                                    searchFriendsItem.setFollowers("0");
                                if(jsonObject.has("following_count"))
                                    searchFriendsItem.setFollowing(jsonObject.getString("following_count"));
                                else
                                    searchFriendsItem.setFollowing("0");
                                list.add(searchFriendsItem);
                            }
                            // A new adapter replaces the old one on every response, which is how a
                            // tab switch swaps the visible rows.
                            mAdapter  = new YYSearchFriendsAdapter(list,FanceMarkActivity.this,"search");
                            mRecyclerView.setAdapter(mAdapter);
                        } catch (JSONException e) {
                            // If parsing fails, the previous adapter stays attached, so the old
                            // rows remain on screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              // Network and server errors are shown to the user as a long toast of the error text.
              Toast.makeText(FanceMarkActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }){  @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> map = new HashMap<>();
            map.put("Accept-Language", "Zh-cn");
            map.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(FanceMarkActivity.this) + " " + System.getProperty("http.agent"));
            return map;
        }};
        // Queued on the shared Volley queue under the tag "json_obj_req".
        VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing opened here is closed in onPause under the same local class name.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        // Ends the page timing opened in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same result code 3 as the back button and consumes the event;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(3,null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
