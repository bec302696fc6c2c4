/*
 * Loads every saved draft from the local database once in onCreate and gives the list to
 * DraftAdapter for a vertical list; the back button just finishes.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.data.db.LocalDataBaseItem;
import jp.co.zenteno.presentation.adapter.DraftAdapter;

/**
 * The saved drafts (LocalDataBaseItem rows); a tap opens the draft's form again (DraftAdapter).
 */
public class DraftActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示为竖屏
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait lock and the no-title feature are both set before the layout, as
        // requestWindowFeature requires.
        setContentView(R.layout.draft_list);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reads all rows on the main thread with no where or order clause; a draft saved or
        // deleted elsewhere shows only when this screen is created again.
        List<LocalDataBaseItem> drafts = new Select().from(LocalDataBaseItem.class).execute();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DraftAdapter(drafts, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fixed name must match the one passed to onPageEnd so the analytics pair up.
        MobclickAgent.onPageStart("DraftActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DraftActivity");
        MobclickAgent.onPause(this);
    }
}
