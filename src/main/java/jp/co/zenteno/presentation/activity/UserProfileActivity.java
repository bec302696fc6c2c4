/*
 * Shows one user's profile. It reads the target user id from the launching intent, fetches that
 * user's profile over HTTP with Volley, and fills in the name, avatar, follower count and
 * following count. When the local ActiveAndroid table holds a signed-in user, the request carries
 * that user's id and token, and tapping the follow area posts an add or delete follow request that
 * flips followed_by_me and adjusts the displayed and stored counts. With no local user, the same
 * tap opens the login screen, and a result code of 1 runs initData again.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.RoundImageView;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息.
 *
 */
public class UserProfileActivity extends Activity {

    private RoundImageView userimg;
    private TextView uname;
    private TextView fance;
    private RelativeLayout fance_layout;
    private RelativeLayout marked_layout;
    private RelativeLayout mark_layout;
    private TextView mark;
    /**
     * Shows the viewed user's following_count string, copied as is from the profile response.
     */
    TextView mark_no;
    /**
     * Shows the viewed user's follower count. After each successful follow or unfollow, its text
     * is parsed as an integer and moved by one, so it must hold a plain number.
     */
    TextView fance_no;
    private RelativeLayout want_to_go_list;
    private RelativeLayout gone_list;
    private RelativeLayout share_layout;
    private RelativeLayout setting_layout;
    private RelativeLayout user_layout;
    /**
     * Label of the follow area. The code sets it to the unfollow text whenever the viewed user is
     * followed, and back to the follow text after an unfollow.
     */
    TextView follow_text;
    /**
     * Id of the profile being viewed, taken from the "user_id" extra. It is put into the profile
     * URL and passed as "userid" or "uid" to the list and follower screens.
     */
    String user_id;
    /**
     * Chooses between the add and delete follow requests. The profile response sets it to true,
     * and each successful follow response flips it.
     */
    boolean followed_by_me = false;

    /**
     * requestWindowFeature must come before setContentView. The content view must exist before
     * initWidget looks up views. initWidget must run before initData, because initData attaches a
     * listener to user_layout and its callbacks write into the bound views.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_self_user);
        initWidget();
        initData();
    }

    /**
     * Starts page-level analytics for this screen. It pairs with the page end recorded in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Binds only the views that the rest of the class reads or writes. It depends on
     * fragment_self_user having been inflated first.
     */
    private void initWidget() {
        fance_no=(TextView) findViewById(R.id.fance_no);
        mark_no=(TextView) findViewById(R.id.mark_no);
        uname = (TextView) findViewById(R.id.username);
        userimg = (RoundImageView) findViewById(R.id.user_img);
        want_to_go_list = (RelativeLayout) findViewById(R.id.want_to_go_list);
        gone_list = (RelativeLayout) findViewById(R.id.gone_list);
        mark_layout = (RelativeLayout) findViewById(R.id.mark_layout);
        fance_layout = (RelativeLayout) findViewById(R.id.fance_layout);
        fance = (TextView) findViewById(R.id.fance);
        marked_layout = (RelativeLayout) findViewById(R.id.marked_layout);
        mark = (TextView) findViewById(R.id.mark);
        user_layout = (RelativeLayout) findViewById(R.id.user_layout);
        follow_text = (TextView) findViewById(R.id.follow_text);
    }

    /**
     * Runs from the profile response callback, so these rows ignore clicks until the profile has
     * loaded and parsed. Each list row opens ListMeActivity with a "from_name" value that selects
     * which list to show, plus the viewed user's id.
     */
    private void registListener() {
        // Sends "want_to_go" as the list selector.
        want_to_go_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserProfileActivity.this,
                        ListMeActivity.class);
                intent.putExtra("from_name", "want_to_go");
                intent.putExtra("userid", user_id);
                startActivity(intent);
            }
        });

        // Sends "BeenTo" as the list selector.
        gone_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserProfileActivity.this,
                        ListMeActivity.class);
                intent.putExtra("from_name", "BeenTo");
                intent.putExtra("userid", user_id);
                startActivity(intent);
            }
        });

        // Sends "mark" as the list selector.
        mark_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserProfileActivity.this,
                        ListMeActivity.class);
                intent.putExtra("from_name", "mark");
                intent.putExtra("userid", user_id);
                startActivity(intent);
            }
        });

         /* 粉丝 */
        fance_layout.setOnClickListener(new View.OnClickListener() {

            // Opens FanceMarkActivity with flag "followers" and the viewed user's id under the key
            // "uid".
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", "followers");
                intent.putExtra("uid", user_id);
                intent.setClass(UserProfileActivity.this,
                        FanceMarkActivity.class);
                startActivity(intent);
            }
        });


        /* 关注 */
        marked_layout.setOnClickListener(new View.OnClickListener() {

            // Same screen as the follower row, but with flag "followings".
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", "followings");
                intent.putExtra("uid", user_id);
                intent.setClass(UserProfileActivity.this,
                        FanceMarkActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Builds the profile URL and the follow-area behavior from the local login state, then issues
     * one GET request. Also runs again from onActivityResult after login, which replaces the
     * follow-area listener.
     */
    private void initData() {


        // Returns null if the extra is absent; that null is concatenated into the URL as text.
        user_id = getIntent().getStringExtra("user_id");
        // Loads every stored UserItemModel row. Only the first row is used, as the signed-in user;
        // an empty list means nobody is signed in.
        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
        String url="";

        if (userItem.size()!=0) {
            // The me and access_token query parameters let the server fill followed_by_me for the
            // signed-in user.
            url=  "https://api.travel-app.example/v2/users/view/"+user_id+".json?me="+userItem.get(0).id+"&access_token="+userItem.get(0).access_token;

            user_layout.setOnClickListener(new View.OnClickListener() {

                // Queried once, when the listener is created, so every click and callback works on
                // these same model instances. Each save() therefore writes back the count the
                // previous click produced.
                List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
                @Override
                public void onClick(View v) {
                    // Not yet following, so this branch sends an add request. The else branch
                    // sends a delete request with identical parameters.
                    if (followed_by_me==false) {
//             新建一个请求json提交的request
                        JSONObject params = new JSONObject();
                        try {
                            // Both follower_id and me are the signed-in user's id; following_id is
                            // the profile being viewed.
                            params.put("follower_id", userItem.get(0).id);
                            params.put("following_id", user_id);
                            params.put("me", userItem.get(0).id);
                            params.put("access_token",userItem.get(0).access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "https://api.travel-app.example/v1/follows/add.json";

                        //请求封装
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, params.toString(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                if(jsonObject!=null) {
                                    follow_text.setText("取消关注");
                                    // The signed-in user's following count is stored as a string,
                                    // and null is treated as "0". For example, "4" becomes 5 and
                                    // is saved as "5", and null becomes "1".
                                    userItem.get(0).following=String.valueOf(Integer.parseInt(userItem.get(0).following == null ? "0" : userItem.get(0).following) +1);
                                    userItem.get(0).save();
                                    followed_by_me=true;
                                    // Adds one to the viewed user's follower count on screen; for
                                    // example, "12" becomes "13".
                                    fance_no.setText(String.valueOf(Integer.parseInt(fance_no.getText().toString().trim())+1));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Shows the Volley error text in a long toast. State and counts
                                // stay unchanged.
                                Toast.makeText(UserProfileActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        ){
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                headers.put("User-Agent",
                                        "Trip Custom "
                                                + YYUtils.getVersionName(UserProfileActivity.this) + " "
                                                + System.getProperty("http.agent"));
                                return headers;
                            }
                        };
                        // 发起请求
                        VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

                    }else {
//             新建一个请求json提交的request
                        JSONObject params = new JSONObject();
                        try {
                            params.put("follower_id", userItem.get(0).id);
                            params.put("following_id", user_id);
                            params.put("me", userItem.get(0).id);
                            params.put("access_token",userItem.get(0).access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "https://api.travel-app.example/v1/follows/delete.json";

                        //请求封装
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, params.toString(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                if(jsonObject!=null) {
                                    follow_text.setText("关注");
                                    // The reverse of the follow case: "5" becomes "4", and a null
                                    // count becomes "-1".
                                    userItem.get(0).following=String.valueOf(Integer.parseInt(userItem.get(0).following == null ? "0" : userItem.get(0).following) -1);
                                    userItem.get(0).save();
                                    followed_by_me=false;
                                    // Subtracts one from the viewed user's follower count on
                                    // screen; for example, "13" becomes "12".
                                    fance_no.setText(String.valueOf(Integer.parseInt(fance_no.getText().toString().trim())-1));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(UserProfileActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        ){
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                headers.put("User-Agent",
                                        "Trip Custom "
                                                + YYUtils.getVersionName(UserProfileActivity.this) + " "
                                                + System.getProperty("http.agent"));
                                return headers;
                            }
                        };
                        // 发起请求
                        VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

                    }


                }
            });
        } else {
            // Anonymous request: without me and access_token, the follow state is not asked for.
            url=  "https://api.travel-app.example/v2/users/view/"+user_id+".json";
            user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Opens login with request code 0. onActivityResult checks only the result code,
                  // not this request code.
                  Intent intent = new Intent();
                  intent.setClass(UserProfileActivity.this,YYLoginActivity.class);
                  startActivityForResult(intent,0);

                }
            });
        }
        // Profile fetch is a GET with no body. Its headers match the follow requests.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Expects a "User" array and reads every field from its first element.
                            // A missing key throws JSONException, which skips the rest of this
                            // block.
                            uname.setText(jsonObject.getJSONArray("User").getJSONObject(0).getString("name"));
                            fance_no.setText(jsonObject.getJSONArray("User").getJSONObject(0).getString("follower_count"));
                            mark_no.setText(jsonObject.getJSONArray("User").getJSONObject(0).getString("following_count"));
                            // The avatar is loaded with Picasso only when the value is non-empty;
                            // otherwise the image view keeps its layout default.
                            if (jsonObject.getJSONArray("User").getJSONObject(0).getString("avatar")!=null && !jsonObject.getJSONArray("User").getJSONObject(0).getString("avatar").equals(""))
                            Picasso.with(UserProfileActivity.this).load(jsonObject.getJSONArray("User").getJSONObject(0).getString("avatar")).into(userimg);
                            // Only the "1" case is handled. Any other value leaves followed_by_me
                            // and the label as they were.
                            if (jsonObject.getJSONArray("User").getJSONObject(0).getString("followed_by_me").equals("1")) {
                                follow_text.setText("取消关注");
                                followed_by_me=true;
                            }
                            // Reached only when every read above succeeded, so the navigation rows
                            // stay inert if parsing fails.
                            registListener();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                headers.put("User-Agent",
                        "Trip Custom "
                                + YYUtils.getVersionName(UserProfileActivity.this) + " "
                                + System.getProperty("http.agent"));
                return headers;
            }
        };
        VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 means login succeeded. Reloading takes the signed-in branch, so the
        // follow area gets the add or delete behavior and the request includes the token.
        if (resultCode==1){
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
