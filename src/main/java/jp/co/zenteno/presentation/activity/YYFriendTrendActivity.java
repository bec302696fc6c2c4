/*
 * Shows a comment list with send-photo and chat buttons whose click handlers only log. init binds
 * mCommentAdapter to mListView and attaches those listeners, while onResume and onPause report
 * page start and end to Umeng analytics under the class name.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.presentation.adapter.YYCommentAdapter;

public class YYFriendTrendActivity extends Activity {
    private final String TAG = YYFriendTrendActivity.class.getSimpleName();
    ListView mListView;
    YYCommentAdapter mCommentAdapter;
    RelativeLayout mSendPhotoLayout;
    RelativeLayout mChatLayout;

    /**
     * init calls methods on mListView, mSendPhotoLayout and mChatLayout, so all three must be
     * assigned before it runs.
     */
    void init() {
        mListView.setAdapter(mCommentAdapter);
        mSendPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mSendPhotoLayout Click");
            }
        });
        mChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mChatLayout click");
            }
        });
        Log.d("YYFriendTrendActivity", "mLogic Init");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
