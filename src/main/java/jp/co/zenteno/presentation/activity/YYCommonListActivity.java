/*
 * Opens the common list screen with a titled action bar and an up button, reads the "parent_cond"
 * string and "parent_type" int extras into fields, and reports page start and end to Umeng
 * analytics in onResume and onPause.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.presentation.adapter.YYCommentListAdapter;

public class YYCommonListActivity extends ActionBarActivity {

	private int mCondType;
	private String mCondName;
	private ListView mListView;
	private YYCommentListAdapter mAdapter;
	private RelativeLayout back_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_list);
		getSupportActionBar().setTitle(R.string.comment_list_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		mCondName = intent.getStringExtra("parent_cond");
		// A missing "parent_type" yields 0, while a missing "parent_cond" leaves mCondName null.
		mCondType = intent.getIntExtra("parent_type", 0);
		if (mCondType == 0) {
		}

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
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

}
