/*
 * Shows the comment list for one content item, identified by the "content_category" and
 * "content_id" extras, and lets the user add comments or toggle likes. initView stores those
 * extras in fields, then asks YYCommentLogic for the list with this activity as the
 * IRequestCompleted callback. RequestSuccessed attaches a fresh YYCommentListAdapter, and
 * RequestFailed shows the server message. The same two fields feed the add-comment intents, and
 * callers pass their own category and id to the public addLikes and deleteLikes. onResume and
 * onPause report page start and end to Umeng analytics.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.presentation.adapter.YYCommentListAdapter;
import jp.co.zenteno.utils.SharedPreferenceUtils;

public class YYCommentListActivity extends ActionBarActivity implements
		IRequestCompleted {

	private final static String TAG = YYCommentListActivity.class
			.getSimpleName();
	/**
	 * Item id given to the menu entry in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private final int MENU_ADD_COMMENT = 0;
	private ListView mListView;
	private YYCommentListAdapter mAdapter;
	private YYCommentLogic mCommentLogic;
	/**
	 * Both default to 0 when the starting intent lacks the extra.
	 */
	private int mContentCategory, mContentId;
	private ImageView header_text;
	private RelativeLayout back_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_100300);
		getSupportActionBar().hide();

		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.comment_list);
		Intent intent = getIntent();
		mContentCategory = intent.getIntExtra("content_category", 0);
		mContentId = intent.getIntExtra("content_id", 0);

		// The activity is passed twice, as context and as the callback that receives success or
		// failure of every request made through this logic.
		mCommentLogic = new YYCommentLogic(this, this);
		mCommentLogic.getCommentList(mContentCategory, mContentId, 0);

		header_text = (ImageView) findViewById(R.id.header_text);
		header_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断用户是否登录过
				String userId = SharedPreferenceUtils.load(
						getApplicationContext(), "user_id", "");
				// An empty stored user_id, including a missing one that falls back to "", counts
				// as logged out and opens the login screen instead.
				if (TextUtils.isEmpty(userId)) {
					// 没有 跳转登录页面
					Intent intent = new Intent(YYCommentListActivity.this,
							YYLoginActivity.class);
					startActivity(intent);
				} else {
					// 有 跳转到评论页面
					Intent intent = new Intent(YYCommentListActivity.this,
							YYAddCommentActivity.class);
					intent.putExtra("content_category", mContentCategory);
					intent.putExtra("content_id", mContentId);
					startActivity(intent);
				}

			}
		});

		back_layout = (RelativeLayout) findViewById(R.id.back_layout);

		back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD_COMMENT:
			Intent intent = new Intent(YYCommentListActivity.this,
					YYAddCommentActivity.class);
			intent.putExtra("content_category", mContentCategory);
			intent.putExtra("content_id", mContentId);
			startActivity(intent);
			break;
		default:
			Log.i(TAG, "Invalid Menu.");
			break;
		}
		// Runs after either branch, so selecting any item also closes this list.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		switch (requestCode) {
		case COMMENT_LIST:
			Log.i("YYComment", "success");
			// A new adapter replaces any previous one each time a COMMENT_LIST success arrives.
			mAdapter = new YYCommentListAdapter(this);
			mListView.setAdapter(mAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {
		// Any failed request, whether for the comment list or a like, ends here with the server's
		// message.
		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 添加点赞
	 * 
	 * @param contentCategory
	 * @param contentId
	 */
	public void addLikes(int contentCategory, int contentId) {
		// user_id
		// access_token
		// category
		// content_id
		mCommentLogic.addLikes(
				Integer.parseInt(SharedPreferenceUtils.load(
						getApplicationContext(), "user_id", "0")),
				SharedPreferenceUtils.load(getApplicationContext(),
						"access_token", ""),
				contentCategory, contentId);
	}

	/**
	 * Mirrors addLikes: user_id falls back to "0" and is parsed as an int, and access_token falls
	 * back to "". The result arrives through RequestSuccessed or RequestFailed, and a stored id
	 * that isn't a decimal integer makes parseInt throw NumberFormatException.
	 */
	public void deleteLikes(int contentCategory, int contentId) {
		mCommentLogic.deleteLikes(
				Integer.parseInt(SharedPreferenceUtils.load(
						getApplicationContext(), "user_id", "0")),
				SharedPreferenceUtils.load(getApplicationContext(),
						"access_token", ""),
				contentCategory, contentId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem actionItem = menu.add(Menu.NONE, MENU_ADD_COMMENT,
				Menu.NONE, "Add Comment Button");
		// Keeps the add button on the bar rather than in the overflow menu.
		actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem.setIcon(R.drawable.ic_action_content_add);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is paired with the page end in onPause under the same local class name.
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
