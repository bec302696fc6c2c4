/*
 * Shows the status history of one booked inquiry. The caller passes title, type and id extras.
 * onCreate puts the title in the header, checks that a stored user exists (sending the user to
 * login if not), then calls initData. initData requests that inquiry's view by type and id. The
 * response listener uses type to choose which JSON keys to read, turns each status entry into a
 * LocalProductInquiryStatus, and then attaches a BookedItemAdapter. Analytics page tracking is
 * paired across onResume and onPause.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import jp.co.zenteno.business.model.LocalProductInquiryStatus;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.adapter.BookedItemAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contain all information of booked product
 */
public class BookedItemActivity extends Activity{
    /**返回按钮*/
    private RelativeLayout back_layout;
    /**reclclerView*/
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**RecyclerView.Adapter*/
    private RecyclerView.Adapter mAdapter;
    /**用户信息*/
    private List<UserItemModel> userItem;
    /**本地详情页面*/
    private List<LocalProductInquiryStatus>localProductInquiryStatusList;
    /**标题*/
    private TextView locateText;
    /**
     * The window feature must be requested before setContentView. localProductInquiryStatusList is
     * created before initData because the response listener fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booked_item_layout);
        locateText = (TextView)findViewById(R.id.locateText);
        // The header text comes straight from the "title" extra set by the opening screen.
        locateText.setText(getIntent().getStringExtra("title"));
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
        localProductInquiryStatusList = new ArrayList<LocalProductInquiryStatus>();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first stored user supplies the id and access_token for the request URL.
        userItem  = new Select().from(UserItemModel.class).execute();
        // Without a stored user this screen is replaced by login. The return stops initData from
        // calling userItem.get(0) on an empty list.
        if (userItem.size() == 0){
            startActivity(new Intent(this, YYLoginActivity.class));
            finish();
            return;
        }
        // initData builds the path from the "type" and "id" extras, each escaped with Uri.encode,
        // then appends the user's id and token as query parameters.
        initData();
    }
    /**
     * json获取数据以后，在RecyclerView展示
     */
    private void initData(){
        //先获取数据，然后更新recyclerview
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/v1/product_inquiries/view/"+Uri.encode(getIntent().getStringExtra("type"))+"/"+Uri.encode(getIntent().getStringExtra("id"))+".json?me=" + userItem.get(0).id + "&access_token=" + userItem.get(0).access_token, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String inquiryKey,statusKey,idKey;
                                // The caller must supply the "type" extra. "1" selects the local
                                // keys and any other value selects the medical keys. For example,
                                // type "2" reads
                                // MedicalProductInquiry[0].MedicalProductInquiryStatus, and each
                                // status's medical_product_inquiry_id.
                                if(getIntent().getStringExtra("type").equals("1")) {
                                     inquiryKey = "LocalProductInquiry";
                                    statusKey = "LocalProductInquiryStatus";
                                    idKey = "local_product_inquiry_id";
                                }else{
                                    inquiryKey = "MedicalProductInquiry";
                                    statusKey = "MedicalProductInquiryStatus";
                                    idKey = "medical_product_inquiry_id";
                                }
                                JSONArray inquiries = response.getJSONArray(inquiryKey);
                                // Only the first inquiry of the array is read. An empty array
                                // makes getJSONObject(0) throw a JSONException, which is caught
                                // below.
                                JSONObject object = inquiries.getJSONObject(0);
                                JSONArray statuses = object.getJSONArray(statusKey);
                               for (int i=0;i<statuses.length();i++){
                                   LocalProductInquiryStatus status = new LocalProductInquiryStatus();
                                   // The id read with idKey goes into the local_product_inquiry_id
                                   // field for both types, so the one model class holds local and
                                   // medical statuses alike.
                                   status.setLocal_product_inquiry_id(statuses.getJSONObject(i).getString(idKey));
                                   // Each status entry must have status, id, message, created and
                                   // modified strings; a missing field ends the loop through the
                                   // catch.
                                   status.setStatus(statuses.getJSONObject(i).getString("status"));
                                   status.setId(statuses.getJSONObject(i).getString("id"));
                                   status.setMessage(statuses.getJSONObject(i).getString("message"));
                                   status.setCreated(statuses.getJSONObject(i).getString("created"));
                                   status.setModified(statuses.getJSONObject(i).getString("modified"));
                                   localProductInquiryStatusList.add(status);
                                }
                                // The adapter is attached once, after every status has been added.
                                mAdapter = new BookedItemAdapter(localProductInquiryStatusList, BookedItemActivity.this);
                                mRecyclerView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                // If parsing fails, no adapter is set and the list stays empty.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }){    @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the language preference and a User-Agent built from the app label, the
                // version name from YYUtils and the http.agent system property.
                HashMap<String, String> map = new HashMap<>();
                map.put("Accept-Language", "Zh-cn");
                map.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(BookedItemActivity.this) + " " + System.getProperty("http.agent"));
                return map;
            }};
            // Queued on the shared Volley queue under the tag "json_obj_req"; the listener runs
            // after onCreate has returned.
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
        // Ends the page timing started in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
