/*
 * Lets the user report an error in a record identified by the "table_name" and "table_id" extras,
 * showing the "report_type" extra as a label. The email field is pre-filled from the first stored
 * UserItemModel. Both the finish button and the Post menu item check that content and email are
 * non-empty, then send the report through YYCommonLogic.findError along with the user_id and
 * access_token loaded from shared preferences. The activity is the request callback and closes
 * itself when FIND_ERROR succeeds.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.SharedPreferenceUtils;

/**
 * Class YYFindErrorActivity
 * 申請iD：100360
 */
public class YYFindErrorActivity extends AppCompatActivity implements IRequestCompleted {

    /**
     * Menu id for the Post item, matched in onOptionsItemSelected.
     */
    private final int MENU_POST = Menu.FIRST;
    private TextView mTxtReportType;
    private EditText mETReportContent;
    private EditText mETEmail;
    String mReportType;
    String mReportContent;
    String mReportFrom;
    String mTableName;
    int mTableId;
    /**
     * Created in initView with this activity as both the context and the IRequestCompleted
     * listener, so request results come back to RequestSuccessed and RequestFailed.
     */
    YYCommonLogic logic;

    private RelativeLayout back_layout;
    private TextView finishBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_100360);
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        logic = new YYCommonLogic(this, this);
        Intent intent = getIntent();
        mTableName = intent.getStringExtra("table_name");
        // Defaults to 0 when the extra is absent.
        mTableId = intent.getIntExtra("table_id", 0);
        mReportType = intent.getStringExtra("report_type");

        finishBtn = (TextView) findViewById(R.id.finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportContent = mETReportContent.getText().toString();
                mReportFrom = mETEmail.getText().toString();
                // Content is checked before email, so only one toast shows even when both fields
                // are empty.
                if (TextUtils.isEmpty(mReportContent)) {
                    Toast.makeText(YYFindErrorActivity.this, "举报信息为空", Toast.LENGTH_LONG).show();
                } else if(TextUtils.isEmpty(mReportFrom)) {
                    Toast.makeText(YYFindErrorActivity.this, "邮件地址为空", Toast.LENGTH_LONG).show();
                } else {
                    // The user_id preference is stored as text and parsed here. The default "0"
                    // gives 0, but a non-numeric stored value would make parseInt throw.
                    logic.findError(Integer.parseInt(SharedPreferenceUtils.load(YYFindErrorActivity.this.getApplicationContext(), "user_id", "0")),
                            SharedPreferenceUtils.load(YYFindErrorActivity.this.getApplicationContext(), "access_token", ""), mTableName, mTableId, mReportType, mReportFrom, mReportContent);
                }
            }
        });

        back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The finish button's listener uses this field even though it is assigned below; that
        // works because the listener only runs on a click, after initView has returned.
        mETReportContent = (EditText) findViewById(R.id.error_content);
        mTxtReportType = (TextView) findViewById(R.id.error_type);

        mTxtReportType.setText(mReportType);

        mETEmail = (EditText) findViewById(R.id.email_content);

        // Pre-fills the email from the first stored UserItemModel, if there is one.
        List<UserItemModel> list = new Select().from(UserItemModel.class).execute();
        if (list.size() > 0) {
            UserItemModel item = list.get(0);
            mETEmail.setText(item.email);
        }
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        // Only a successful FIND_ERROR closes the screen; other request codes are ignored.
        switch (requestCode) {
            case FIND_ERROR:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add 'Post' button to menu.
        MenuItem actionItem = menu.add(Menu.NONE, MENU_POST, Menu.NONE, "Post");
        // make sure this button appears in application icon
        // region all the time.
        actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // set icon for this button.
        actionItem.setIcon(android.R.drawable.ic_menu_share);
        // and return flag which indicate menu exist.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case MENU_POST:
                mReportContent = mETReportContent.getText().toString();
                mReportFrom = mETEmail.getText().toString();
                // This local logic shadows the field, but it is also built with this activity as
                // listener, so its callbacks reach the same handlers.
                YYCommonLogic logic = new YYCommonLogic(this, this);
                if(TextUtils.isEmpty(mReportContent)){
                    Toast.makeText(this,"举报信息为空",Toast.LENGTH_LONG).show();
                }else if(TextUtils.isEmpty(mReportFrom)){
                    Toast.makeText(this,"邮件地址为空",Toast.LENGTH_LONG).show();
                }else{
                    logic.findError(Integer.parseInt(SharedPreferenceUtils.load(this.getApplicationContext(),"user_id","0")),
                            SharedPreferenceUtils.load(this.getApplicationContext(),"access_token",""),mTableName,mTableId,mReportType,mReportFrom,mReportContent);
                }
                break;
            default:
                break;
        }
        finish();
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics use a fixed page name, and onPause ends the page under the same name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
