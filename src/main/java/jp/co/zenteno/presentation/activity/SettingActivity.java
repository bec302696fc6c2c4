/*
 * Has one action, wired in onCreate, and otherwise only reports page views to analytics. After
 * logout, the caller must rely on the result code, because no data comes back.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.activeandroid.query.Delete;
import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.SharedPreferenceUtils;

/**
 * Settings: log out clears the stored user row and the preferences user_id / access_token and
 * returns result 2, on which my page shows the logged-out header.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示为竖屏
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every row, not just one user's; login deletes before it saves, so at
                // most one row exists.
                new Delete().from(UserItemModel.class).execute();
                // Writes empty strings rather than removing the keys, so code reading them must
                // treat an empty value as logged out.
                SharedPreferenceUtils.save(getApplicationContext(), "user_id", "");
                SharedPreferenceUtils.save(getApplicationContext(), "access_token", "");
                // No data Intent goes with the result; the code alone tells the caller what
                // happened.
                setResult(2);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart pairs with onPageEnd in onPause under the same fixed name.
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }
}
