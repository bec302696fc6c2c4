/*
 * Loads the passed path into a full-screen ImageView and offers two exits. Back closes with no
 * result set. Delete echoes back the id the screen was opened with, so the caller knows which
 * photo to remove.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;

/**
 * Shows one picked photo (local path in "url") full size. Delete returns result 2 with the
 * photo's "viewid", on which SendStatusActivity drops it from the share.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_picture);

        // Defaults to 0 when absent, so a caller that leaves it out gets 0 back on delete.
        final int viewid = getIntent().getIntExtra("viewid", 0);
        ImageView picture = (ImageView) findViewById(R.id.picture);
        Picasso.with(this).load("file://" + getIntent().getStringExtra("url")).into(picture);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED, so the photo stays
                // in the share.
                finish();
            }
        });
        // 删除这张照片
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("viewid", viewid);
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart pairs with onPageEnd in onPause under the same name.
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
