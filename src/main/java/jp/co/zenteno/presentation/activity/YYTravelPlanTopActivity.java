/*
 * Shows the user's travel plans in a list and routes taps to the planning screens. onCreate asks
 * YYTravelPlanLogic for the default plan, and initView builds the list and buttons only when that
 * request reports DEFAULT_TRAVEL_PLAN success; a failure just shows the error message as a toast.
 * The list is read from the local TravelPlan table and can be flipped between current and past
 * plans. travelPlanList always holds the rows that the adapter, the item clicks and the sync all
 * use.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.skyfishjy.library.RippleBackground;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYTravelPlanLogic;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.presentation.adapter.TravelPlanAdapter;
import jp.co.zenteno.presentation.common.RecycleViewItemClickListener;
import jp.co.zenteno.utils.AutoHeightLinearManager;
import jp.co.zenteno.utils.SharedPreferenceUtils;

/**
 * 旅行计划管理Activity
 */
public class YYTravelPlanTopActivity extends AppCompatActivity implements IRequestCompleted,
        RecycleViewItemClickListener {
    private static final String TAG = YYTravelPlanTopActivity.class.getSimpleName();
    /**
     * Built in onCreate with this activity as both context and callback, so its results arrive in
     * RequestSuccessed and RequestFailed.
     */
    YYTravelPlanLogic mLogic;
    RecyclerView mRecyclerView;
    TravelPlanAdapter mAdapter;
    ImageView mOldTravelBtn;
    ImageView mAddTravelBtn;
    /**
     * Replaced rather than changed in place whenever a query runs; onRecyclerClicked and the sync
     * read whichever list is current at click time.
     */
    List<TravelPlan> travelPlanList = new ArrayList<>();
    private RelativeLayout back_layout;//返回键
    private TextView header_text;//页面标题
    private static final int REQUEST_CODE = 1;
    /**
     * False while current plans are shown and true while past ones are; only the old-plans button
     * flips it.
     */
    private boolean isOld = false;
    RippleBackground add_travel_layout;
    ImageView add_travel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tp_top);
        getSupportActionBar().hide(); // hide the title bar
        mLogic = new YYTravelPlanLogic(this,this);
        // The view is not built here but in the success callback, so if this request fails none of
        // the screen's views or listeners are set up.
        mLogic.getDefaultPlan();

    }

    /**
     * Reached only from RequestSuccessed, so every lookup and listener below exists only after the
     * default plan has loaded.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.plan_list);
        mRecyclerView.setLayoutManager(new AutoHeightLinearManager(this));

        // Dates are compared as yyyy-MM-dd text, whose string order matches calendar order; the
        // starting list keeps plans ending after today plus every sample plan, newest start first.
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String todayStr = sf.format(new Date());

        travelPlanList = new Select().from(TravelPlan.class).where("end > ? or is_sample=1", todayStr)
                .orderBy("start desc").execute();
        mAdapter = new TravelPlanAdapter(this, travelPlanList, this);
        mRecyclerView.setAdapter(mAdapter);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id falls back to "0", so parseInt gives 0 when none is stored, and a
                // stored non-numeric value throws before the sync; the token falls back to an
                // empty string.
                mLogic.syncTravelPlan(Integer.parseInt(SharedPreferenceUtils.load(getApplicationContext(), "user_id", "" + 0)), SharedPreferenceUtils.load(getApplicationContext(), "access_token", ""), travelPlanList);
                // then leaves as the BACK key does
                Intent intent = new Intent(YYTravelPlanTopActivity.this, YYTopActivity.class);
                intent.putExtra("current_tab", 3);
                // CLEAR_TOP returns to an existing YYTopActivity and drops the activities above it
                // instead of stacking a new one; current_tab 3 travels with it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        mAddTravelBtn = (ImageView) findViewById(R.id.add_btn);
        mAddTravelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YYTravelPlanTopActivity.this, YYAvailableAreaActivity.class);
                startActivity(intent);
            }
        });

        mOldTravelBtn = (ImageView) findViewById(R.id.old_btn);
        mOldTravelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                String todayStr = sf.format(new Date());
                // Past mode keeps non-sample plans that ended before today, and the else branch
                // repeats the starting query; a plan whose end is exactly today matches neither
                // query.
                if (isOld == false) {
                    travelPlanList = new Select().from(TravelPlan.class)
                            .where("end < ? and is_sample=?", todayStr, 0).orderBy("start desc").execute();
                    // A fresh adapter over the new list keeps the positions given to
                    // onRecyclerClicked in step with the rows on screen.
                    mAdapter = new TravelPlanAdapter(YYTravelPlanTopActivity.this, travelPlanList, YYTravelPlanTopActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    travelPlanList = new Select().from(TravelPlan.class).where("end > ? or is_sample=?", todayStr, 1)
                            .orderBy("start desc").execute();
                    mAdapter = new TravelPlanAdapter(YYTravelPlanTopActivity.this, travelPlanList, YYTravelPlanTopActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                Log.i("travelPlanSize", "" + travelPlanList.size());
                // Flipped only after the swap, so the next tap runs the other query.
                isOld = isOld ? false : true;


            }
        });

        add_travel_layout = (RippleBackground) findViewById(R.id.add_travel_layout);
        add_travel = (ImageView) findViewById(R.id.add_travel);

        Log.i("YYTravelPlanTopActivity", "" + travelPlanList.size());

        // The ripple prompt shows when there are zero or one plans; it is decided only from this
        // first list, and toggling does not change it.
        if (travelPlanList.size() > 1) {
            add_travel_layout.setVisibility(View.GONE);
        } else {
            add_travel_layout.setVisibility(View.VISIBLE);
            add_travel_layout.startRippleAnimation();
            add_travel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YYTravelPlanTopActivity.this, YYAvailableAreaActivity.class);
                    startActivity(intent);
                }
            });
        }


    }


    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        // Only the default-plan result builds the view; every other code is ignored.
        switch (requestCode) {
            case DEFAULT_TRAVEL_PLAN:
                initView();
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRecyclerClicked(View v, int position) {
        Intent intent = new Intent(this, YYTravelPlanDetailEditActivity.class);
        // The plan's id and its list position are what the edit screen receives.
        intent.putExtra("travel_detail_id", travelPlanList.get(position).plan_id);
        intent.putExtra("position", position);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the top screen without syncing first, then still passes the event to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, YYTopActivity.class);
            intent.putExtra("current_tab", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onResume() {
        super.onResume();
        // The page is timed under the local class name; onPause ends the same page name, so the
        // two calls must stay paired.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }



}
