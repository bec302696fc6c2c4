/*
 * Shows the details of one content item chosen by the "category" and "content_id" extras. InitView
 * asks YYContentDetailLogic for the details and, for a user with a stored id, records the item in
 * the viewing history. RequestSuccessed then maps the returned request code to the matching detail
 * fragment (restaurant, hotel, onsen, shopping or sightseeing) and places it with pushFragments.
 * Failures show the server message, and onResume and onPause report page start and end to Umeng
 * analytics.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.business.logic.YYContentDetailLogic;
import jp.co.zenteno.presentation.fragment.YYDetailHotelFragment;
import jp.co.zenteno.presentation.fragment.YYDetailOnsenFragment;
import jp.co.zenteno.presentation.fragment.YYDetailRestaurantFragment;
import jp.co.zenteno.presentation.fragment.YYDetailShoppingFragment;
import jp.co.zenteno.presentation.fragment.YYDetailSightSeeingFragment;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.YYUtils;

public class YYContentDetailActivity extends ActionBarActivity implements
		IRequestCompleted {

	/**
	 * Set in InitView before any request is sent, so each success callback builds its fragment for
	 * the same id.
	 */
	private int mContentId = 0;
	private YYContentDetailLogic mLogic;

	public YYContentDetailActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_100140);
		getSupportActionBar().hide();

		InitView();
	}

	private void InitView() {
		Intent intent = getIntent();
		// Both extras default to 1 when absent.
		int category = intent.getIntExtra("category", 1);
		mContentId = intent.getIntExtra("content_id", 1);
		Log.i("requestCode", "" + category);
		mLogic = new YYContentDetailLogic(this, this);
		mLogic.getContentDetail(category, mContentId);
		// a stored user's view goes into the history list (看过的)
		if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(this, "user_id", ""))) {
			// Runs only when user_id is non-empty; the id is parsed as an int, and the request
			// reports back to this activity just like the detail request.
			new YYCommonLogic(this, this).AddHistory(Integer.parseInt(SharedPreferenceUtils.load(this, "user_id", "0")),
					SharedPreferenceUtils.load(this, "access_token", ""), category, mContentId);
		}

	}

	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		Log.i("requestCode", requestCode.toString());
		// Codes with no matching case fall to default and leave the screen unchanged.
		switch (requestCode) {
		case CONTENT_RESTAURANT_DETAIL:
			pushFragments(YYDetailRestaurantFragment.newInstance(mContentId),
					false, null);
			break;
		case CONTENT_HOTAL_DETAIL:
			pushFragments(YYDetailHotelFragment.newInstance(mContentId), false,
					null);
			break;
		case CONTENT_ONSEN_DETAIL:
			pushFragments(YYDetailOnsenFragment.newInstance(mContentId), false,
					null);
			break;
		case CONTENT_SHOPPING_DETAIL:
			pushFragments(YYDetailShoppingFragment.newInstance(mContentId),
					false, null);
			break;
		case CONTENT_SIGHTSEEING_DETAIL:
			pushFragments(YYDetailSightSeeingFragment.newInstance(mContentId),
					false, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {
		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Replaces whatever fragment sits in R.id.detail_fragment. With shouldAnimate true the change
	 * goes on the back stack, so Back undoes it. With false the whole back stack is popped, so
	 * every call from RequestSuccessed leaves only the new fragment.
	 */
	public void pushFragments(Fragment fragment, boolean shouldAnimate,
			String tag) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.detail_fragment, fragment, tag);

		if (shouldAnimate) {
			ft.addToBackStack(null);
		} else {
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item closes the detail screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("YYContentDetailActivity", "onAcitivityResult");
		// The super call lets the support library pass the result on to a fragment that started
		// the request.
		super.onActivityResult(requestCode, resultCode, intent);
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
