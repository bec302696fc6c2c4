/*
 * Lets the user edit one travel plan's overall advice and comment text, and lists the plan's
 * per-place comments. The "plan_id" extra read in onCreate drives both database queries in
 * initView. The add button writes the plan-level row, creating it if missing, and closes the
 * screen. Tapping a list row opens YYAddTravelCommentActivity with that row's comment_id. When
 * that screen returns, this activity restarts itself so both queries run again.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.data.db.TravelPlanComment;
import jp.co.zenteno.presentation.adapter.TravelCommentAdapter;
import jp.co.zenteno.presentation.common.RecycleViewItemClickListener;
import jp.co.zenteno.utils.AutoHeightLinearManager;

public class YYTravelCommentListActivity extends AppCompatActivity implements RecycleViewItemClickListener{
    /**
     * Passed to startActivityForResult; onActivityResult reacts to any result without checking it.
     */
    private static final int REQUEST_CODE = 1;
    private static final String TAG = YYTravelCommentListActivity.class.getSimpleName();
    /**
     * Replaced in initView by the query result, which can be null, so the click handler and the
     * prefill both test for null.
     */
    TravelPlanComment mPlanComment = new TravelPlanComment();
    AppCompatEditText mTxtAdvice;
    AppCompatEditText mTxtComment;
    String mPlanId;
    /**
     * The adapter gets this same list and onRecyclerClicked indexes it by position, so positions
     * line up only while the list is not reassigned after setAdapter.
     */
    List<BaseContentComment> mBaseContentComments = new ArrayList<>();
    TextView add_travel;
    RecyclerView mRecyclerView;
    TravelCommentAdapter mAdapter;
    private RelativeLayout back_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tp_comment);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must be read before initView, because both queries there bind it as their argument.
        mPlanId = getIntent().getStringExtra("plan_id");
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.comment_list);
        //set the layout
        mRecyclerView.setLayoutManager(new AutoHeightLinearManager(this));

        mTxtAdvice = (AppCompatEditText)findViewById(R.id.travel_advice);
        mTxtComment = (AppCompatEditText)findViewById(R.id.travel_comment);


        Log.i("commentList",""+ mPlanId);
        // executeSingle yields the matching row, or null when the plan has no comment row yet.
        mPlanComment = new Select().from(TravelPlanComment.class).where("travel_plan_id=?",mPlanId).executeSingle();

        add_travel = (TextView) findViewById(R.id.add_btn);
        add_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plan without a comment row (the sample plan) gets one here.
                if (mPlanComment == null) {
                    mPlanComment = new TravelPlanComment();
                    // A new row gets a random UUID key, and travel_plan_id ties it to the plan so
                    // the query above finds it next time.
                    mPlanComment.comment_id = UUID.randomUUID().toString();
                    mPlanComment.travel_plan_id = mPlanId;
                }
                mPlanComment.advice =mTxtAdvice.getText().toString();
                mPlanComment.comment =mTxtComment.getText().toString();
                // save inserts a new row or updates an existing one, then the screen closes
                // without setting a result.
                mPlanComment.save();
                finish();
            }
        });
        // Fields are prefilled only when a row exists; otherwise they stay empty.
        if(mPlanComment != null){
            mTxtComment.setText(mPlanComment.comment);
            mTxtAdvice.setText(mPlanComment.advice);
        }

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //list comment
        mBaseContentComments = new Select().from(BaseContentComment.class).where("plan_id=?",mPlanId).orderBy("activite_date").execute();
        Log.i("mBaseContentComments",""+mBaseContentComments.size());
        mAdapter = new TravelCommentAdapter(YYTravelCommentListActivity.this,mBaseContentComments,this);
        //set the adapter object to the Recyclerview
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Shows errorMsg as a long toast; requestCode plays no part.
     */
    public void RequestFailed(RequestCode requestCode, String errorMsg){
        Toast.makeText(this,errorMsg,Toast.LENGTH_LONG).show();
    }


    @Override
    public void onRecyclerClicked(View v, int position) {
        Intent intent = new Intent(YYTravelCommentListActivity.this,YYAddTravelCommentActivity.class);
        // position is the adapter position, which maps straight into mBaseContentComments.
        intent.putExtra("comment_id",mBaseContentComments.get(position).comment_id);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes and relaunches with the same intent so initView re-reads both tables; this runs
        // for every result code, cancel included.
        this.finish();
        startActivity(this.getIntent());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart/onResume here and onPageEnd/onPause in onPause,
        // both named by the local class name.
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
