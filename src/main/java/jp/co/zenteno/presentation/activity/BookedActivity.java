/*
 * Shows the signed-in user's booked product inquiries as a vertical list. onCreate builds the
 * screen and reads the stored user row; if there is none, it opens the login screen instead of
 * loading anything. Otherwise initData sends one request carrying that user's id and token. The
 * response listener turns each entry of the ProductInquiry array into a ProductInquiry, and only
 * after the loop does it attach a BookedAdapter over the finished list. Analytics page tracking
 * starts in onResume and ends in onPause.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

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
import jp.co.zenteno.business.model.ProductInquiry;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.adapter.BookedAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contain all information of booked product
 */
public class BookedActivity extends Activity{
    /**返回按钮*/
    private RelativeLayout back_layout;
    /**recyclerView*/
    private RecyclerView mRecyclerView;
    /**LinearLayoutManager*/
    private LinearLayoutManager mLayoutManager;
    /**RecyclerView.Adapter*/
    private RecyclerView.Adapter mAdapter;
    /**UserItemList*/
    private List<UserItemModel> userItem;
    /**返回booked的list*/
    private List<ProductInquiry>productInquiries;

    /**
     * Order matters here: the window feature must be requested before setContentView, and
     * productInquiries must exist before initData, because the response listener appends to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booked_layout);
        back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        // 设置RecyclerView大小是固定的，这样到一定程度上提高效率。
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        productInquiries = new ArrayList<ProductInquiry>();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the first row of UserItemModel is used later, for the id and access_token sent to
        // the server.
        userItem  = new Select().from(UserItemModel.class).execute();
        // With no stored user, the login screen replaces this one. The return skips initData,
        // which would otherwise call userItem.get(0) on an empty list and throw.
        if (userItem.size() == 0){
            startActivity(new Intent(this, YYLoginActivity.class));
            finish();
            return;
        }
        // Sends the request without waiting for it; the list stays empty until the response
        // arrives after onCreate has returned.
        initData();
    }

    /**
     * 解析json返回的数据
     */
    private void initData(){
        //先获取数据，然后更新recyclerview
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/v1/product_inquiries/all.json?me=" + userItem.get(0).id + "&access_token=" + userItem.get(0).access_token, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold a ProductInquiry array, and every element
                            // needs id, type, created, title and status strings. If any of these
                            // is missing, getString throws and the loop stops.
                            JSONArray inquiries = response.getJSONArray("ProductInquiry");
                            for(int i = 0;i<inquiries.length();i++){
                                ProductInquiry productInquiry = new ProductInquiry();
                                productInquiry.setId(inquiries.getJSONObject(i).getString("id"));
                                productInquiry.setType(inquiries.getJSONObject(i).getString("type"));
                                productInquiry.setCreated(inquiries.getJSONObject(i).getString("created"));
                                productInquiry.setTitle(inquiries.getJSONObject(i).getString("title"));
                                productInquiry.setStatus(inquiries.getJSONObject(i).getString("status"));
                                productInquiries.add(productInquiry);
                            }
                            // The adapter is built once, after all rows are collected. For
                            // example, a response of three inquiries yields one adapter over those
                            // three items.
                            mAdapter = new BookedAdapter(productInquiries, BookedActivity.this);
                            mRecyclerView.setAdapter(mAdapter);
                        } catch (JSONException e) {
                            // On a parse failure the adapter is never set, so the list shows
                            // nothing. Any items added before the failure stay in
                            // productInquiries.
                            e.printStackTrace();
                        }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){  @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // These headers go with the request: the language preference, and a User-Agent made of
            // the app label, the version name from YYUtils and the device's http.agent system
            // property.
            HashMap<String, String> map = new HashMap<>();
            map.put("Accept-Language", "Zh-cn");
            map.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(BookedActivity.this) + " " + System.getProperty("http.agent"));
            return map;
        }};
        // Queued on the shared queue that VolleyController holds, under the tag "json_obj_req".
        VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under this activity's local class name; onPause ends it under the
        // same name so the start and end pair up.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing that onResume opened.
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
